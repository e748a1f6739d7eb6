/*
 * Request for advice on a symptom. The chosen symptom and exercise options travel as two lists
 * that start empty. The JSON keys key, symptomId and medicationId map onto the renamed Java
 * fields.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AdviseRequest {
    @SerializedName("symptomAnswers")
    public List<SymptomQuestionnaireItemResponse.Option> symptomAnswersList = new ArrayList<>();
    @SerializedName("exerciseAnswers")
    public List<SymptomQuestionnaireItemResponse.Option> exerciseAnswersList = new ArrayList<>();
    @SerializedName("key")
    public String concatanedSelectedOption;
    @SerializedName("symptomId")
    public long id;
    @SerializedName("medicationId")
    public long selectedMedicationId;
    public long genderId;
    public String profileId;
}
