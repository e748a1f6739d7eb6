/*
 * Holds the daily step entries that Gson maps to and from the JSON array "activities-steps"; the
 * getter returns the live list, so callers append to it in place.
 */
package com.dranetor.bands.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class ActivityStore {

    @SerializedName("activities-steps")
    private List<ActivityEntry> getActivities = new ArrayList<>();

    public ActivityStore() {
        // allocates a list that is not kept
        new ArrayList<>();
    }

    public final List<ActivityEntry> getActivities() {
        return this.getActivities;
    }
}
