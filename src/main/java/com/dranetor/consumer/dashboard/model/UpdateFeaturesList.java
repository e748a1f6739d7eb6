/*
 * Pairs a profile id with a list of dashboard items in two public fields.
 */
package com.dranetor.consumer.dashboard.model;

import java.util.List;

public class UpdateFeaturesList {
    public String profileId;
    public List<NewDashboardItem> newDashboardItems;
}
