/*
 * Selectable advice type read from JSON, with its vaccine types under the key Vaccines; Gson skips
 * the transient isSelected.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdviseType {
    public static final int DIET = 2;

    /**
     * The immunization constants 0 to 2 reuse values from the kind constants 1 to 6, so read each
     * value in its own context. For example, DIET and HEALTHY_PEDIATRIC_IMMUNIZATION are both 2.
     */
    public static final int DISEASE_ADULT_IMMUNIZATION = 1;
    public static final int HEALTHY_PEDIATRIC_IMMUNIZATION = 2;
    public static final int HEALTHY_ADULT_IMMUNIZATION = 0;
    public static final int IMMUNIZATION = 4;
    public static final int MEDICATION = 1;
    public static final int MEDICATION_FROM_POZ = 6;

    public static final int PHYSICAL_EXERCISE = 3;
    public static final int SCREENING = 5;
    public Integer id;
    public transient boolean isSelected;
    public String title;
    @SerializedName("Vaccines")
    public List<VaccineType> vaccineTypeList;

    public class VaccineType {
        public String answer;
        public int id;
        public String title;

        public VaccineType() {
        }
    }
}
