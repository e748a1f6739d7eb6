/*
 * Extends Profile with activity and calorie totals, a health record completeness figure, a
 * follow-up request, image and report links and a selection marker, all as public fields. Equality
 * depends only on profileId.
 */
package com.dranetor.consumer.dashboard.model;

import com.dranetor.consumer.advise.model.AdviceFollowUpRequest;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.AppPreferences;

import com.google.gson.annotations.SerializedName;

public class ProfileHealthScoreResponse extends Profile {

    public AdviceFollowUpRequest physicalFollowup;
    public String imageUrl;
    public boolean addedToOnboarding;
    public int caloriesToBeBurned;
    /**
     * Set from AppPreferences when the object is constructed, so it holds the stored user id as of
     * that moment.
     */
    public String parentProfileId=AppPreferences.getInstance().getUserId();
    public long totalNumberOfSteps;
    public long totalBurnedCalories;
    public long totalCalories;
    public long caloriesConsumed;
    public long updatedtime;
    public double phrCompleteness;
    public int phrCompletionType;
    /**
     * Gson maps the JSON key healthscorepdf to this field.
     */
    @SerializedName("healthscorepdf")
    public String pdfURL;
    public String serviceLineType;
    /**
     * transient, so Gson skips it and it stays false after parsing.
     */
    public transient boolean isSelected;
    /**
     * Gson maps the JSON key alcholic to this field.
     */
    @SerializedName("alcholic")
    public boolean isAlcoholic;
    /**
     * Two instances are equal when their profileId values are equal, whatever their other fields
     * hold. Any object that is not a ProfileHealthScoreResponse, even a plain Profile, is unequal.
     * This object's profileId must be non-null, or the call throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ProfileHealthScoreResponse) {
            Profile profile = (ProfileHealthScoreResponse) obj;
            return profileId.equals(profile.profileId);
        }
        return false;
    }
}
