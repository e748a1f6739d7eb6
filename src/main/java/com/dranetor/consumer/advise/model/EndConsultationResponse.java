/*
 * Result of ending a consultation: the invoice id, the parent and patient profile ids, and whether
 * a prescription was generated.
 */
package com.dranetor.consumer.advise.model;

public final class EndConsultationResponse {
    private String invoiceId;
    private String parentProfileId;
    private String patientProfileId;
    private boolean prescriptionGenerated;

    /**
     * The id getters return null for any id that was never set or was absent from the JSON.
     */
    public final String getInvoiceId() {
        return this.invoiceId;
    }

    public final String getParentProfileId() {
        return this.parentProfileId;
    }

    public final String getPatientProfileId() {
        return this.patientProfileId;
    }

    /**
     * The boolean getter uses the get prefix rather than is, and returns false when the value was
     * never set.
     */
    public final boolean getPrescriptionGenerated() {
        return this.prescriptionGenerated;
    }

    public final void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public final void setParentProfileId(String parentProfileId) {
        this.parentProfileId = parentProfileId;
    }

    public final void setPatientProfileId(String patientProfileId) {
        this.patientProfileId = patientProfileId;
    }

    public final void setPrescriptionGenerated(boolean prescriptionGenerated) {
        this.prescriptionGenerated = prescriptionGenerated;
    }
}
