/*
 * Keeps one process-wide list of campaign records, reached through the single shared instance.
 */
package com.moengage.pushbase.internal.repository;

import com.moengage.pushbase.campaign.CampaignRecord;

import java.util.ArrayList;
import java.util.List;

public final class CampaignRegistry {

    private static final List<CampaignRecord> campaigns = new ArrayList<CampaignRecord>();

    public static final CampaignRegistry instance = new CampaignRegistry();

    private CampaignRegistry() {
    }

    /**
     * Returns the stored list itself, so edits by one caller reach every reader.
     */
    public final List<CampaignRecord> getCampaigns() {
        return campaigns;
    }

}
