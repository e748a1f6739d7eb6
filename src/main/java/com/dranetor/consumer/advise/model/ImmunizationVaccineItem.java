/*
 * Extends the profile health score response with a vaccine catalogue entry whose vaccines list
 * holds per-vaccine dosage counts and taken-dose history.
 */
package com.dranetor.consumer.advise.model;

import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImmunizationVaccineItem extends ProfileHealthScoreResponse {

    public String description;
    public long id;
    public int type;
    public String displayTitle;
    @SerializedName("vaccines")
    public List<VaccineType> vaccineTypeList;

    public int immunizationType;

    public class VaccineType {
        @SerializedName("displayTitle")
        public String title;
        public int id;
        public int status;
        public int noOfDosage;
        /**
         * Every new VaccineType starts with a two-element array of zeros.
         */
        public int[] indexes = new int[]{0, 0};
        public List<TakenInfo> takenInfoList;
    }

    public class TakenInfo {
        public long takenDate;
        public int takenDosage;
    }

    /**
     * Hashes the Gson JSON text of this object, so any change to a serialized field changes the
     * hash; a new Gson instance is built on each call.
     */
    @Override
    public int hashCode() {
        return new Gson().toJson(this).hashCode();
    }
}
