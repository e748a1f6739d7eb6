/*
 * Per-profile diet preferences: checked meal styles and types, an active flag, and the basket-plan
 * flag read into foodType.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dranetor.consumer.profile.model.Profile;

import java.util.List;

public class DietPreferenceItem extends Profile {
    public boolean active;
    @SerializedName("basketPlan")
    public boolean foodType;
    public transient int index;
    public transient boolean isSelf;
    public List<Preference> mealStyle;
    public List<Preference> mealType;

    /**
     * The hash comes from the full Gson JSON, so any serialized change alters it, and the
     * transient index and isSelf are ignored.
     */
    @Override
    public int hashCode() {
        return new Gson().toJson(this).hashCode();
    }

    public class Preference {
        public long id;
        @SerializedName("checked")
        public boolean isChecked;
        public String name;
    }
}
