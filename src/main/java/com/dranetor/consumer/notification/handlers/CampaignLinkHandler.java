/*
 * Shows a campaign notification that carries a deep link from the push body, for the active
 * profile only. process checks the profile, then showCampaignLink builds the dashboard intent
 * under the shared PushHandler lock. It hands the intent to the listener, or reports 401 when the
 * profile does not match.
 */
package com.dranetor.consumer.notification.handlers;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.fcm.model.PushNotificationItem;
import com.dranetor.consumer.helpers.DashboardItemParserKt;

public final class CampaignLinkHandler extends PushHandler {
    private final void showCampaignLink() {
        // Holds the lock shared with the other handlers while it reads the item and notifies the
        // listener.
        synchronized(PushHandler.Companion.getLock()) {
            JsonElement body = this.getPushItem().getBody();
            // A null body gives a null DEEP_LINK extra, and no parse call is made.
            String deepLink = (body != null) ? DashboardItemParserKt.getDeepLinkFromJson(body) : null;
            this.getPushItem().getSubCategory();
            long profileId = this.getPushItem().getProfileId();

            Intent intent = new Intent(HSApplication.getInstance(), DashboardActivity.class);
            intent.putExtra("INTENT_KEY_CAMPAIGN", true);
            intent.putExtra("DEEP_LINK", deepLink);
            PushListener listener;
            // The profile is checked again inside the lock, and a mismatch here reports 401 to the
            // listener.
            if (this.isCurrentProfile(profileId)) {
                listener = this.getListener();
                if (listener != null) {
                    PushListener.DefaultImpls.showNotification$default(listener, intent, null, null, 2, null);
                }
            } else {
                listener = this.getListener();
                if (listener != null) {
                    listener.onFailure(new ResponseException(401));
                }
            }

        }

    }

    @Override
    public void process() {
        if (this.isCurrentProfile(this.getPushItem().getProfileId())) {
            this.showCampaignLink();
        }

    }

    @Override
    public void handle(PushNotificationItem item) {
        super.setPushNotificationItem(item);
    }
}
