/*
 * Gson-mapped record of one doctor consultation. It holds order, patient, doctor, diagnosis and
 * advice-PDF details, plus local download progress, and sorts with the newest advice first.
 */
package com.dranetor.consumer.hsservices.doctor.model;

import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.reports.model.DiagnosisItem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConsultationHistoryResponse implements Comparable<ConsultationHistoryResponse> {

    public static final int CONSULTATION_UPCOMING = 0;
    public static final int CONSULTATION_COMPLETED = 1;
    public static final int CONSULTATION_CANCELLED = 2;

    public String orderId;
    public String patientId;
    public String patientFirstName;
    public String patientLastName;
    public String serviceName;
    public long doctorId;
    @SerializedName("diagnosisList")
    public List<DiagnosisItem> diagnosisItemList;
    public HealthServiceResponse doctorDetail;
    public long serviceId;
    public int status;
    public long adviseGeneratedTime;
    @SerializedName("advisePdfUrlWithHeader")
    public String advisePdfUrl;
    /**
     * Gson skips transient fields, so the local PDF path and the downloaded flag are never read
     * from or written to JSON; downloadPercent is not transient and is serialized.
     */
    public transient String advisePDFPath;
    public float downloadPercent;
    public transient boolean isPDFDownloaded;

    public long remainingTime;


    /**
     * Orders newer advice first: if the other record's time is greater, this record sorts after
     * it. Equal times compare as 0.
     */
    @Override
    public int compareTo(ConsultationHistoryResponse consult) {
        // Example: with this record at 100 and the other at 200, Long.compare(200, 100) returns 1,
        // placing this record after the newer one.
        return Long.compare(consult.adviseGeneratedTime, adviseGeneratedTime);
    }
}
