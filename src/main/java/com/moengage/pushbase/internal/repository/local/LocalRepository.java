/*
 * Declares the storage operations for push state: notification counts and ids, the push-enabled
 * flag, the push token, and campaigns keyed by string id.
 */
package com.moengage.pushbase.internal.repository.local;

import android.os.Bundle;

import com.moengage.pushbase.model.CampaignPayload;

public interface LocalRepository {

    int getNotificationCount();

    boolean isPushEnabled();

    long insertCampaign(CampaignPayload campaignPayload);

    CampaignPayload getCampaignPayload(String campaignId);

    /**
     * Derives a notification id from a push payload bundle, unlike getNextNotificationId, which
     * takes no input.
     */
    int getNotificationId(Bundle pushPayload);

    int getNextNotificationId();

    String getPushToken();

    void setNotificationCount(int notificationCount);

    long getCampaignTimestamp(String campaignId);

    void setPushEnabled(boolean enabled);


    void deleteCampaign(String campaignId);

    void dismissNotification(int notificationId);

    boolean hasCampaign(String campaignId);
}
