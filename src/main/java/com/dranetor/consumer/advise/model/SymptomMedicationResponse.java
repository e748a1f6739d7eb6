/*
 * Result of a symptom medication step on top of the response status: the service, the referral
 * doctor, consultation data, the follow-up question tree and the chosen medication.
 */
package com.dranetor.consumer.advise.model;

import com.dranetor.consumer.ResponseStatus;

public class SymptomMedicationResponse extends ResponseStatus {
    public String serviceId;
    public ReferralDoctor referralDoctor;
    public DoctorConsultation consultationData;
    public String serviceName;
    public long genderId;

    public int symptomId;
    public SymptomQuestionnaireItemResponse symptomQuestion;
    public String symptomType;
    public String medicationType;
    /**
     * Medication type codes: ayurveda 0, allopathy 1.
     */
    public static final int MEDICATION_TYPE_AYURVEDA = 0;
    public static final int MEDICATION_TYPE_ALLOPATHY = 1;
    public int medicationId;
}
