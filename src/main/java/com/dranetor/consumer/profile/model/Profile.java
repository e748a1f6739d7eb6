/*
 * JSON-mapped profile holding names, birth data, contact and emergency details, brand, credentials
 * and social info. Equality and change detection both rest on a hash of the object's Gson JSON, so
 * transient fields are ignored by them. Profiles sort by first name.
 */
package com.dranetor.consumer.profile.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.constants.Relationship;
import com.dranetor.consumer.brand.model.BrandDetailsWithReferralCode;
import com.dranetor.consumer.model.LanguagePreference;
import com.dranetor.consumer.model.S3Credential;
import com.dranetor.consumer.util.AppPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Profile extends ResponseStatus implements Comparable<Profile> {

    public long createdTime;

    @SerializedName("profileId")
    public String profileId;
    public String referenceId;
    public String referenceId2;

    public long relationShipId;

    public boolean providedOnlyAge;
    public String serviceLine;

    public List<Integer> privilegeType;

    /**
     * JSON keys fName and lName map to these names; weight, height and lastVerified below are
     * renamed the same way.
     */
    @SerializedName("fName")
    public String firstName;
    @SerializedName("lName")
    public String lastName;
    public String displayName;

    public String title;
    public String gender;
    public long dob;
    /**
     * Transient, like relationship, selectedAddress and authenticType, so it is neither serialized
     * nor counted in hashCode.
     */
    public transient Age age;

    public String employerName;
    public String memberShipId;

    @SerializedName("profilePic")
    public String profilePic;

    @SerializedName("relationShip")
    public int relationShip;

    public transient Relationship relationship;

    public String otpNumber;
    public String referralCode;
    public String consumerEmployeeId;

    public transient Address selectedAddress;
    public S3Credential s3Credential;
    public Contact contactInfo;
    public EmergencyContact emergencyContact;
    public transient int authenticType;
    public String bloodGroupName;
    public long bloodGroup;
    public BrandDetailsWithReferralCode brandDetails;
    public long brandId;
    public boolean primaryUser;
    public boolean updateMobile;
    /**
     * Defaults to true, and the proof URL list below starts empty, unless JSON supplies other
     * values.
     */
    public boolean updateEmail = true;

    @SerializedName("weightValue")
    public String weight;
    @SerializedName("heightValue")
    public String height;
    public long healthScore;
    public List<String> proofDocumentUrlList = new ArrayList<>();

    public SocialProfile social;
    @SerializedName("updatedTime")
    public long lastVerified;
    public OtherInfo others;
    public List<LanguagePreference> languagePreferenceList;

    public Profile() {
        // Every new Profile, including ones Gson builds through this constructor, starts with the
        // stored POC brand id.
        brandId = AppPreferences.getInstance().getPocBrandId();
    }

    @Override
    public boolean equals(Object obj) {
        // Two profiles are equal when their JSON hashes match.
        return obj != null && hashCode() == obj.hashCode();
    }

    public boolean isBasicInformationAvailable() {
        // All three are required; a dob of 0 counts as missing.
        return !TextUtils.isEmpty(firstName)
                && !TextUtils.isEmpty(gender)
                && dob != 0;
    }

    public boolean hasChanged(int hashcode) {
        // Pass a hashCode() taken earlier; any change to a serialized field since then gives true.
        return hashCode() != hashcode;
    }

    // Hash of the JSON form, so any field change gives a new value
    @Override
    public int hashCode() {
        // A new Gson serializes the whole object on every call, so cost grows with the nested
        // lists.
        return new Gson().toJson(this).hashCode();
    }

    @Override
    public int compareTo(Profile another) {
        // Sort ignores case; a null firstName on either side sorts as an empty name.
        String mine = this.firstName == null ? "" : this.firstName;
        String theirs = another.firstName == null ? "" : another.firstName;
        return mine.toUpperCase().compareTo(theirs.toUpperCase());
    }

    @NonNull
    @Override
    public String toString() {
        return firstName;
    }
}
