/*
 * Holds a user's search filters: delivery address, gender, price, distance, experience and
 * languages, with each range defaulting to its widest bounds. resetWithoutLocation restores those
 * defaults but keeps the address, and hashCode is computed from the object's JSON form.
 */
package com.dranetor.consumer.hsservices.doctor.model;

import com.dranetor.consumer.model.LanguagePreference;
import com.dranetor.consumer.profile.model.Address;
import com.vijayadiagnostic.app.R;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilterPreference {

    public static final int MINIMUM_EXPERIENCE = 1;
    public static final int MAXIMUM_EXPERIENCE = 70;

    public static final int MINIMUM_PRICE = 0;
    public static final int MAXIMUM_PRICE = 5000;

    public static final int MAXIMUM_DISTANCE = 200;
    private static final int MEDICATION_TYPE_ALLOPATHY = 1;
    private static final int MEDICATION_TYPE_AYURVEDIC = 2;
    private static final int MEDICATION_TYPE_HOMEOPATHIC = 3;
    public static final int[] MEDICATION_BACKGROUND_DRAWABLES = {
            R.drawable.background_allopathy_icon,
            R.drawable.background_ayurveda_icon,
            R.drawable.background_homeopathy_icon
    };

    @SerializedName("deliveryAddress")
    public Address address;
    public String genderPreference;
    public int minPrice = MINIMUM_PRICE;
    public int maxPrice = MAXIMUM_PRICE;
    public int distance = MAXIMUM_DISTANCE;
    public int minExperience = MINIMUM_EXPERIENCE;
    public int maxExperience = MAXIMUM_EXPERIENCE;
    public List<LanguagePreference> languageList = null;

    @Override
    public int hashCode() {
        // Serializes the whole object with a fresh Gson, so any change to a serialized field,
        // including the address, changes the hash; each call builds the full JSON.
        return new Gson().toJson(this).hashCode();
    }

    /**
     * Sets the same values the field initializers use and leaves address untouched; for example,
     * minPrice 500 and distance 20 become 0 and 200.
     */
    public void resetWithoutLocation() {
        genderPreference = null;
        minPrice = MINIMUM_PRICE;
        maxPrice = MAXIMUM_PRICE;
        distance = MAXIMUM_DISTANCE;
        minExperience = MINIMUM_EXPERIENCE;
        maxExperience = MAXIMUM_EXPERIENCE;
        languageList = null;
    }
}
