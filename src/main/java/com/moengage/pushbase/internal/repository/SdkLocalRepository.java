/*
 * Passes every LocalRepository call straight through to the repository given at construction and
 * returns its result unchanged. No method adds checks, caching or state of its own. Behavior on
 * null ids, missing campaigns or storage failures is therefore whatever the wrapped repository
 * does.
 */
package com.moengage.pushbase.internal.repository;

import android.os.Bundle;

import com.moengage.core.internal.model.SdkInstance;
import com.moengage.pushbase.model.CampaignPayload;
import com.moengage.pushbase.internal.repository.local.LocalRepository;

public final class SdkLocalRepository implements LocalRepository {
    /**
     * Receives every call; it is set once in the constructor and never replaced.
     */
    private final LocalRepository delegate;

    /**
     * A null localRepository is not rejected here, so the first forwarded call would throw
     * NullPointerException.
     */
    public SdkLocalRepository(LocalRepository localRepository, SdkInstance sdkInstance) {
        this.delegate = localRepository;
    }


    @Override
    public int getNotificationCount() {
        return this.delegate.getNotificationCount();
    }

    @Override
    public boolean isPushEnabled() {
        return this.delegate.isPushEnabled();
    }

    @Override
    public long insertCampaign(CampaignPayload campaignPayload) {
        return this.delegate.insertCampaign(campaignPayload);
    }

    @Override
    public CampaignPayload getCampaignPayload(String campaignId) {
        return this.delegate.getCampaignPayload(campaignId);
    }

    @Override
    public int getNotificationId(Bundle pushPayload) {
        return this.delegate.getNotificationId(pushPayload);
    }

    /**
     * Which id comes next, and whether ids repeat, is decided entirely by the delegate.
     */
    @Override
    public int getNextNotificationId() {
        return this.delegate.getNextNotificationId();
    }

    @Override
    public String getPushToken() {
        return this.delegate.getPushToken();
    }

    @Override
    public void setNotificationCount(int notificationCount) {
        this.delegate.setNotificationCount(notificationCount);
    }

    @Override
    public long getCampaignTimestamp(String campaignId) {
        return this.delegate.getCampaignTimestamp(campaignId);
    }

    @Override
    public void setPushEnabled(boolean enabled) {
        this.delegate.setPushEnabled(enabled);
    }


    /**
     * Deletion is only forwarded, so whether hasCampaign then reports false depends on the
     * delegate.
     */
    @Override
    public void deleteCampaign(String campaignId) {
        this.delegate.deleteCampaign(campaignId);
    }

    @Override
    public void dismissNotification(int notificationId) {
        this.delegate.dismissNotification(notificationId);
    }

    @Override
    public boolean hasCampaign(String campaignId) {
        return this.delegate.hasCampaign(campaignId);
    }
}
