/*
 * Full advice-detail reply. On top of the base advice fields, it groups advice by kind into lists:
 * diet, medication, physical, immunization, screening, procedure, investigation and note entries.
 * It also carries the doctor, POC and consultation details. Gson fills each list from its JSON
 * key, and SerializedName renames several of them.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.annotations.SerializedName;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.reports.model.DiagnosisItem;

import java.util.ArrayList;
import java.util.List;

public class AdviseDetailsResponse extends BaseAdviseDetailsResponse {

    public String advisePdfUrl;
    public ConsultationDetail consultationDetails;
    @SerializedName("dietAdviceList")
    public List<DietAdviceDetailsResponse> dietAdviceDetailsList;
    public List<NewNoteDetailsResponse> dietNotToHaveAdviceList;
    public List<NewNoteDetailsResponse> dietToHaveAdviceList;
    public List<NewNoteDetailsResponse> doctorFollowupAdviceList;
    public HealthServiceResponse doctorDetail;
    @SerializedName("followupQuestionnaire")
    public List<MedicalFollowupResponse> medicalFollowupResponse;
    public List<DoctorImmunizationDetailsResponse> doctorImmunizationAdviceList;
    @SerializedName("nonMedicationAdviceList")
    public List<NewNoteDetailsResponse> nonMedicationAdviceList;
    @SerializedName("pharmacyAdviceList")
    public List<MedicationAdviceDetailsResponse> pharmacyAdviceList;
    @SerializedName("physicalAdviceList")
    public List<PhysicalAdviceDetailsResponse> physicalAdviceDetailsList;
    public BasePocDetails pocDetails;
    /**
     * Starts as an empty list, like investigationAdviceList, so readers get no entries instead of
     * null when the JSON leaves the key out.
     */
    public List<ProcedureResponse> procedureAdviceList = new ArrayList<>();
    @SerializedName("immunizationAdviceList")
    public List<ImmunizationAdviseDetailsResponse> immunizationAdviseDetailsList;
    /**
     * Screening entries use the same element type as the immunization list above.
     */
    @SerializedName("screeningAdviceList")
    public List<ImmunizationAdviseDetailsResponse> screeningAdviceDetailsList;
    public List<InvestigationResponse> investigationAdviceList = new ArrayList<>();
    @SerializedName("noteList")
    public List<NewNoteDetailsResponse> noteList;

    /**
     * Consultation context: the doctor and service by id, the service name, and lists of
     * diagnoses, referral doctors and symptoms.
     */
    public static class ConsultationDetail {

        public List<DiagnosisItem> diagnosisList;
        public long doctorId;
        public List<ReferralDoctor> referralDoctorList;
        public long serviceId;
        public String serviceName;
        public List<SymptomBaseResponse> symptomList;

    }

    public static class Note {
        public long id;
        public String title;
    }

    /**
     * One advice entry with dosage, quantities and times; the JSON key note fills noteList with
     * id-and-title Note items.
     */
    public static class SymptomAdviceDetails {

        public long id;
        public String iconType;
        public String iconUrl;
        @SerializedName("note")
        public List<Note> noteList;
        public String quantityToHave;
        public String skuId;
        public List<Long> times;
        public String title;
        public int totalQuantity;
        public int type;
        public String dosage;
        public int gotoKart;
    }

    public static class ProcedureResponse {
        public long adviceId;
        public long id;
        @SerializedName("procedures")
        public List<Procedure> procedureList;
    }

    /**
     * Investigations under one advice, with the POC they were routed from and the POCs they were
     * routed to.
     */
    public static class InvestigationResponse {
        public long adviceId;
        public long id;
        public List<InvestigationDetails> investigationList;
        public PocInfo routedFromPoc;
        public List<PocInfo> routedToPoc;
    }
}
