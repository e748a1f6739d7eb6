/*
 * Carries a list of diagnosis items together with one generation timestamp, mapped from JSON where
 * the list arrives under the key diagnosisList.
 */
package com.dranetor.consumer.reports.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class DiagnosisResponse {
    private long adviseGeneratedTime;
    /**
     * Starts as an empty list, so a response without the key yields no items, though the setter
     * can still replace it with null.
     */
    @SerializedName("diagnosisList")
    private List<DiagnosisItem> diagnosisItemList = new ArrayList<>();

    public final long getAdviseGeneratedTime() {
        return this.adviseGeneratedTime;
    }

    public final List<DiagnosisItem> getDiagnosisItemList() {
        return this.diagnosisItemList;
    }

    public final void setAdviseGeneratedTime(long adviseGeneratedTime) {
        this.adviseGeneratedTime = adviseGeneratedTime;
    }

    public final void setDiagnosisItemList(List<DiagnosisItem> list) {
        this.diagnosisItemList = list;
    }
}
