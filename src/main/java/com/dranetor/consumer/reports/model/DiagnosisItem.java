/*
 * Holds one diagnosis read from JSON by Gson, with read access to its fields and a setter only for
 * the final-diagnosis flag.
 */
package com.dranetor.consumer.reports.model;

import com.google.gson.annotations.SerializedName;

public final class DiagnosisItem {
    private long id;
    private String name;
    private long serviceId;
    /**
     * It is boxed, so it can hold null if set that way; it stays false when the JSON has no
     * finalDiagnosis key.
     */
    @SerializedName("finalDiagnosis")
    private Boolean isFinalDiagnosis = false;

    public final long getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final long getServiceId() {
        return serviceId;
    }

    public final Boolean isFinalDiagnosis() {
        return isFinalDiagnosis;
    }

    public final void setFinalDiagnosis(Boolean finalDiagnosis) {
        isFinalDiagnosis = finalDiagnosis;
    }
}
