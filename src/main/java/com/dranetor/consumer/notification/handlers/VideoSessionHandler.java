/*
 * Turns a video-session push into a notification for the active profile. process fetches the
 * booking when the body is present. onSlotBooked then checks the session, broadcasts a refresh if
 * the stored session token differs from the new session id, and for subcategory 0 builds a
 * dashboard intent that carries the session as JSON. A missing body, a missing session or any
 * other subcategory each report a 404 to the listener.
 */
package com.dranetor.consumer.notification.handlers;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.gson.Gson;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.fcm.model.PushNotificationItem;
import com.dranetor.consumer.media.model.SessionResponse;
import com.dranetor.consumer.receiver.NotificationDeleteReceiver;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

public final class VideoSessionHandler extends PushHandler {
    @Override
    public void process() {
        if (this.isCurrentProfile(this.getPushItem().getProfileId())) {
            // Without a body there is no booking to fetch, so the listener gets a 404.
            if ((this.getPushItem().getBody()) != null) {
                this.fetchSlotBookings();
            } else {
                PushListener listener = this.getListener();
                if (listener != null) {
                    listener.onFailure(new ResponseException(404));
                }
            }

        }

    }

    @Override
    protected void onSlotBooked(SlotBookingDetails slotBookingDetails) {
        PushListener listener;
        // The intent needs the session, so a booking without one ends here with a 404.
        if (slotBookingDetails.sessionResponse == null) {
            listener = this.getListener();
            if (listener != null) {
                listener.onFailure(new ResponseException(404));
            }

        } else {
            boolean sessionChanged = false;
            // A null stored token leaves sessionChanged false, so no refresh is sent. For example,
            // a stored token "a" and a new sessionId "b" trigger the refresh.
            String sessionToken = AppPreferences.getInstance().getVideoSessionToken();
            if (sessionToken != null) {
                SessionResponse sessionResponse = slotBookingDetails.sessionResponse;
                // When a token is stored, a null sessionId on the response also counts as a
                // change.
                if (!sessionToken.equals(sessionResponse != null ? sessionResponse.sessionId : null)) {
                    sessionChanged = true;
                }
            }

            if (sessionChanged) {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(HSApplication.getInstance()).sendBroadcast(new Intent("INTENT_KEY_VIDEO_SESSION_REFRESH"));
            }

            // The whole session is serialized with Gson and goes under detailsKey as a string
            // extra.
            String sessionJson = (new Gson()).toJson(slotBookingDetails.sessionResponse);
            int subCategory = this.getPushItem().getSubCategory();
            String intentKey = "";
            String detailsKey;
            // Only subcategory 0 gets keys; any other value leaves intentKey empty and takes the
            // 404 branch.
            if (subCategory == 0) {
                intentKey = "INTENT_KEY_MEDIA_VIDEO";
                detailsKey = "INTENT_KEY_MEDIA_VIDEO_DETAILS";
            } else {
                detailsKey = "";
            }

            if (TextUtils.isEmpty(intentKey)) {
                listener = this.getListener();
                if (listener != null) {
                    listener.onFailure(new ResponseException(404));
                }
            } else {
                Intent intent = new Intent(HSApplication.getInstance(), DashboardActivity.class);
                intent.putExtra(intentKey, true);
                intent.putExtra(detailsKey, sessionJson);
                // The delete intent below carries the same id.
                intent.putExtra("INTENT_KEY_NOTIFICATION_ID", 433389);
                intent.putExtra("INTENT_KEY_NOTIFICATION_SOUND", true);
                intent.putExtra("INTENT_KEY_NOTIFICATION_SOUND_RAW_FILE", true);
                // The accept and reject actions are built here but not attached to the notification.
                PendingIntent acceptIntent = PendingIntent.getActivity(HSApplication.getInstance(), subCategory, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                new NotificationCompat.Action.Builder(IconCompat.createWithResource(HSApplication.getInstance(), android.R.drawable.sym_action_call), "Accept", acceptIntent).build();

                // Targets NotificationDeleteReceiver and carries the same notification id as the
                // dashboard intent.
                Intent deleteIntent = new Intent(HSApplication.getInstance(), NotificationDeleteReceiver.class);
                deleteIntent.putExtra("INTENT_KEY_NOTIFICATION_ID", 433389);
                PendingIntent rejectIntent = PendingIntent.getBroadcast(HSApplication.getInstance(), subCategory, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                new NotificationCompat.Action.Builder(IconCompat.createWithResource(HSApplication.getInstance(), R.drawable.ic_advise_reject), "Reject", rejectIntent).build();

                listener = this.getListener();
                if (listener != null) {
                    // Only the dashboard intent is passed to the listener.
                    PushListener.DefaultImpls.showNotification$default(listener, intent, null, null, 6, null);
                }

            }
        }
    }

    @Override
    public void handle(PushNotificationItem item) {
        // Only stores the item for getPushItem; process does the work.
        super.setPushNotificationItem(item);
    }
}
