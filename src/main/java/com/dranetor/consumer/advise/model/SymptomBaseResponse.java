/*
 * A symptom with its images and medication type choices; selection state lives in transient fields
 * that Gson skips.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SymptomBaseResponse {

    public long id;
    public String title;

    public String name;

    /**
     * Static, so Gson neither reads nor writes it; every instance shares the value 1.
     */
    public static final int type = 1;

    public transient boolean isSelected;

    public transient long selectedMedicationId;
    /**
     * The imageUrls and medicationType keys fill the two lists.
     */
    @SerializedName("imageUrls")
    public List<ImageResponse> imageResponseList;
    @SerializedName("medicationType")
    public List<MedicationType> medicationTypeList;

    public class ImageResponse {
        public int id;
        @SerializedName("imageUrl")
        public String url;
    }

    public class MedicationType {
        public int id;
        public String title;
        public transient boolean isSelected;
    }
}
