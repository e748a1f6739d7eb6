/*
 * Pairs a list of health tips with a numeric parent profile ID. Here the ID is a long, while
 * HealthTips keeps its parentProfileId as a String, so moving the value between the two needs a
 * conversion.
 */
package com.dranetor.consumer.social.model;

import java.util.List;

public final class HealthTipsUserData {
    private List<HealthTips> healthTips;
    private long parentProfileId;

    public final List<HealthTips> getHealthTips() {
        return this.healthTips;
    }

    public final long getParentProfileId() {
        return this.parentProfileId;
    }

    public final void setHealthTips(List<HealthTips> healthTips) {
        this.healthTips = healthTips;
    }

    public final void setParentProfileId(long parentProfileId) {
        this.parentProfileId = parentProfileId;
    }
}
