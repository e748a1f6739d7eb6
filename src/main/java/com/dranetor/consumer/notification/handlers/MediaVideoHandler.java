/*
 * Shows a notification that opens the dashboard when a media video push arrives for the active
 * profile. process checks the profile, then showMediaVideo, under the shared PushHandler lock,
 * builds a plain dashboard intent and passes it to the listener.
 */
package com.dranetor.consumer.notification.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.fcm.model.PushNotificationItem;

public final class MediaVideoHandler extends PushHandler {
    private final void showMediaVideo() {
        synchronized(PushHandler.Companion.getLock()) {
            (new Gson()).toJson(this.getPushItem().getBody());
            this.getPushItem().getSubCategory();
            String intentKey = "INTENT_KEY_MEDIA_VIDEO";
            PushListener listener;
            if (TextUtils.isEmpty(intentKey)) {
                listener = this.getListener();
                if (listener != null) {
                    listener.onFailure(new ResponseException(404));
                }
            } else {
                // The intent carries no extras; intentKey only decides between notifying and
                // reporting a 404.
                Intent intent = new Intent(HSApplication.getInstance(), DashboardActivity.class);
                listener = this.getListener();
                if (listener != null) {
                    PushListener.DefaultImpls.showNotification$default(listener, intent, null, null, 6, null);
                }

            }
        }
    }

    @Override
    public void process() {
        // A push for another profile is ignored with no listener call.
        if (this.isCurrentProfile(this.getPushItem().getProfileId())) {
            this.showMediaVideo();
        }

    }

    @Override
    public void handle(PushNotificationItem item) {
        super.setPushNotificationItem(item);
    }
}
