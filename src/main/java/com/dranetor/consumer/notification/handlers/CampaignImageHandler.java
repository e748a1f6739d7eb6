/*
 * Shows a campaign notification with an optional image. process strips backslashes from the image
 * URL, adds a density suffix and loads it, and the result arrives through onBitmap or onError.
 * Both paths end in showCampaignImage, with no image on error or when the push has no URL. That
 * method builds the dashboard intent with the body's deep link and notification id, then uses the
 * subcategory to decide whether a profile check applies.
 */
package com.dranetor.consumer.notification.handlers;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.fcm.model.PushNotificationItem;
import com.dranetor.consumer.helpers.DashboardItemParserKt;
import com.dranetor.consumer.constants.ImageUrls;

public final class CampaignImageHandler extends PushHandler {
    @Override
    public void process() {
        String imageUrl = this.getPushItem().getImageURL();
        if (imageUrl != null) {
            // For example, a\/b.png becomes a/b.png before the density suffix is added.
            String densityImageUrl = ImageUrls.withDensitySuffix(imageUrl.replace("\\", ""));
            this.loadImage(densityImageUrl);
        } else {
            this.showCampaignImage(null);
        }

    }

    @Override
    protected void onError() {
        // A failed load still shows the notification, just without a picture.
        this.showCampaignImage(null);
    }

    @Override
    protected void onBitmap(Bitmap bitmap) {
        this.showCampaignImage(bitmap);
    }

    private final void showCampaignImage(Bitmap bitmap) {
        String deepLink = DashboardItemParserKt.getDeepLinkFromJson(this.getPushItem().getBody());
        int subCategory = this.getPushItem().getSubCategory();
        long profileId = this.getPushItem().getProfileId();

        Intent intent = new Intent(HSApplication.getInstance(), DashboardActivity.class);
        intent.putExtra("INTENT_KEY_CAMPAIGN", true);
        intent.putExtra("DEEP_LINK", deepLink);
        Long nid = this.getPushItem().getNid();
        // A missing nid becomes 0 instead of leaving the extra out.
        intent.putExtra("INTENT_KEY_CAMPAIGN_IMAGE_ID", (nid == null) ? 0L : nid.longValue());

        PushListener listener;
        // Cases 0 and 2 require the current profile. Case 1 shows for any profile. Case 3 also
        // refreshes tracking status for the current profile. Any other value shows nothing and
        // reports nothing.
        switch(subCategory) {
            case 0:
            case 2:
                if (this.isCurrentProfile(profileId)) {
                    listener = this.getListener();
                    if (listener != null) {
                        PushListener.DefaultImpls.showNotification$default(listener, intent, null, bitmap, 2, null);
                    }
                } else {
                    listener = this.getListener();
                    if (listener != null) {
                        // 401 marks a push addressed to a different profile.
                        listener.onFailure(new ResponseException(401));
                    }
                }
                break;
            case 1:
                listener = this.getListener();
                if (listener != null) {
                    PushListener.DefaultImpls.showNotification$default(listener, intent, null, bitmap, 2, null);
                }
                break;
            case 3:
                if (this.isCurrentProfile(profileId)) {
                    // The refresh broadcast goes out before the notification, and only for the
                    // current profile.
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(HSApplication.getInstance()).sendBroadcast(new Intent("INTENT_KEY_PHLEBO_TRACK_STAUS_REFRESH"));
                    listener = this.getListener();
                    if (listener != null) {
                        PushListener.DefaultImpls.showNotification$default(listener, intent, null, bitmap, 2, null);
                    }
                } else {
                    listener = this.getListener();
                    if (listener != null) {
                        listener.onFailure(new ResponseException(401));
                    }
                }
                break;
        }

    }

    @Override
    public void handle(PushNotificationItem item) {
        super.setPushNotificationItem(item);
    }
}
