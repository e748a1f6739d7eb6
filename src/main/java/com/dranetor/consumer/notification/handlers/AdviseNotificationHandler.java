/*
 * Turns an advice push into a dashboard notification for the active profile. process checks the
 * push's profile, then handleAdvise picks an intent key from the subcategory, attaches either the
 * advice id or the raw body JSON, and asks the listener to show the notification. Subcategory 3
 * also broadcasts a video-card refresh and fetches advice details so that
 * ScheduleRemindersCallback can schedule reminders. An unmatched subcategory reports a 404 failure
 * to the listener.
 */
package com.dranetor.consumer.notification.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.advise.model.AdviceSnippetResponse;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.advise.network.facade.AdviseRepository;
import com.dranetor.consumer.advise.text.AdviceReminderHelper;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.fcm.model.PushNotificationItem;
import com.dranetor.consumer.util.AppPreferences;

public final class AdviseNotificationHandler extends PushHandler {

    @Override
    public void process() {
        // A push for another profile is dropped with no listener call.
        if (this.isCurrentProfile(this.getPushItem().getProfileId())) {
            this.handleAdvise();
        }

    }

    private final void handleAdvise() {
        // Serialized up front as the fallback extra for cases that carry no advice id, such as
        // subcategory 7.
        String escapedJson = (new Gson()).toJson(this.getPushItem().getBody());
        String intentKey = "";
        // Default extra key for the advice id; case 7 and the default case replace it.
        String extraKey = "INTENT_KEY_ADVISE_ID";
        long adviceId = 0L;

        int subCategory = this.getPushItem().getSubCategory();
        // Cases 1, 2, 3, 6 and 8 parse the body as AdviceSnippetResponse to read the id. Case 7
        // keeps adviceId at 0. Any other value, such as 4 or 5, leaves intentKey empty.
        switch(subCategory) {
            case 1:
                adviceId = ((new Gson()).fromJson(this.getPushItem().getBody(), AdviceSnippetResponse.class)).getAdviceId$app_vijayadiagnosticsRelease();
                intentKey = "INTENT_KEY_PHYSICAL_ADVISES";
                break;
            case 2:
                adviceId = ((new Gson()).fromJson(this.getPushItem().getBody(), AdviceSnippetResponse.class)).getAdviceId$app_vijayadiagnosticsRelease();
                intentKey = "INTENT_KEY_DIET_ADVISES";
                break;
            case 3:
                adviceId = ((new Gson()).fromJson(this.getPushItem().getBody(), AdviceSnippetResponse.class)).getAdviceId$app_vijayadiagnosticsRelease();
                // The broadcast and the reminder fetch happen only for subcategory 3, and the
                // fetch result does not change the notification built below.
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(HSApplication.getInstance()).sendBroadcast(new Intent("INTENT_KEY_VIDEO_CARD"));
                this.fetchAdviseDetails(adviceId, 1);
                intentKey = "INTENT_KEY_MEDICAL_ADVISES";
                break;
            case 6:
                adviceId = ((new Gson()).fromJson(this.getPushItem().getBody(), AdviceSnippetResponse.class)).getAdviceId$app_vijayadiagnosticsRelease();
                intentKey = "INTENT_KEY_MEDICAL_FOLLOWUP";
                break;
            case 7:
                intentKey = "INTENT_KEY_DOCTOR_FOLLOWUP";
                extraKey = "INTENT_KEY_DOCTOR_FOLLOWUP_DETAILS";
                break;
            case 8:
                adviceId = ((new Gson()).fromJson(this.getPushItem().getBody(), AdviceSnippetResponse.class)).getAdviceId$app_vijayadiagnosticsRelease();
                intentKey = "INTENT_KEY_DOCTOR_EMERGENCY_MEDICAL_ADVISE";
                break;
            default:
                extraKey = "";
                break;
        }

        if (TextUtils.isEmpty(intentKey)) {
            PushListener listener = this.getListener();
            if (listener != null) {
                listener.onFailure(new ResponseException(404));
            }
        } else {
            Intent intent = new Intent(HSApplication.getInstance(), DashboardActivity.class);
            intent.putExtra(intentKey, true);
            // An id of 0 or less falls back to the body JSON; for example, case 7 puts the JSON
            // under INTENT_KEY_DOCTOR_FOLLOWUP_DETAILS.
            if (adviceId > 0L) {
                intent.putExtra(extraKey, adviceId);
            } else {
                intent.putExtra(extraKey, escapedJson);
            }

            PushListener listener = this.getListener();
            if (listener != null) {
                PushListener.DefaultImpls.showNotification$default(listener, intent, null, null, 6, null);
            }
        }

    }

    /**
     * Requests details for the stored user id with the given source; subcategory 3 passes source
     * 1.
     */
    private final void fetchAdviseDetails(long adviseId, int adviceSource) {
        (new AdviseRepository()).fetchAdviseDetails(AppPreferences.getInstance().getUserId(), adviseId, adviceSource, new AdviseNotificationHandler.ScheduleRemindersCallback());
    }

    @Override
    public void handle(PushNotificationItem item) {
        // Only stores the item for getPushItem; process does the work.
        super.setPushNotificationItem(item);
    }

    /**
     * Receives the details fetch: a success schedules reminders from the response, while
     * method-not-allowed and errors are ignored.
     */
    public static final class ScheduleRemindersCallback implements AdviseRepository.AdviseDetailsCallback {
        ScheduleRemindersCallback() {}

        @Override
        public void onSuccess(AdviseDetailsResponse response) {
            AdviceReminderHelper.scheduleReminders(response);
        }

        @Override
        public void onMethodNotAllowed(String message) {
        }

        @Override
        public void onError(Exception e) {
        }
    }
}
