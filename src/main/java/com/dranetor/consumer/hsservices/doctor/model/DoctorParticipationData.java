/*
 * Plain holder of a doctor's participation settings: package participation with the chosen package
 * ids, PDF header choices, and which consultation modes are offered. Every flag defaults to false
 * and the id list defaults to null.
 */
package com.dranetor.consumer.hsservices.doctor.model;

import java.util.List;

public class DoctorParticipationData {

    public boolean participateInPackages;
    public boolean canEditPackages;
    public int pdfHeaderType;
    public List<Long> packageIdList;
    public boolean scanAndUploadPrescriptions;
    public boolean doctorPhysicallyAvailable;
    public boolean doctorFollowupDiscountEditable;
    public boolean digitalPrescriptionAvailable;
    public boolean doctorVideoNowAvailable;
    public boolean doctorVideoLaterAvailable;
    public boolean homeConsultationAvailable;
    public boolean doctorDigiAvailable;
    public boolean overridePdfHeader;

}
