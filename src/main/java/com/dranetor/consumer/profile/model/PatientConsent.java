/*
 * Consent record linking a parent profile and a patient profile over a period, with coded
 * validity, content type, approval type and approval status, plus nested employee and profile
 * details. The codes are int constants grouped by four source-only IntDef annotations nested in
 * Companion, so lint can check the annotated fields and the status setter. Fields are private and
 * read through getters; only the approval status has a setter.
 */
package com.dranetor.consumer.profile.model;

import androidx.annotation.IntDef;

import com.dranetor.consumer.advise.model.HealthServiceResponse;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class PatientConsent {
    /**
     * Holder for the annotation types; its public constructor ignores the DefaultConstructorMarker
     * and only delegates to the private one.
     */
    public static final class Companion {
        /**
         * Source retention keeps these annotations out of the class files, so at run time the
         * codes are plain ints and numbers repeat across groups: VALIDITY_NONE, APPROVAL_NONE and
         * APPROVAL_STATUS_NONE are all 0.
         */
        @SuppressWarnings("WeakerAccess")
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                CONSENT_VALIDITY_NONE,
                CONSENT_VALIDITY_TEMPORARY,
                CONSENT_VALIDITY_PERMANENT,
                CONSENT_VALIDITY_REJECTED
        })
        public @interface Validity{}

        @SuppressWarnings("WeakerAccess")
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                CONSENT_CONTENT_TYPE_PHR,
                CONSENT_CONTENT_TYPE_REPORTS,
                CONSENT_CONTENT_TYPE_VITALS,
                CONSENT_CONTENT_TYPE_INVASIVE,
                CONSENT_CONTENT_TYPE_NON_INVASIVE,
                CONSENT_CONTENT_TYPE_PRESCRIPTION
        })
        public @interface ContentType{}

        @SuppressWarnings("WeakerAccess")
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                CONSENT_APPROVAL_NONE,
                CONSENT_APPROVAL_AUTO,
                CONSENT_APPROVAL_MANUAL,
                CONSENT_APPROVAL_PRIVATE
        })
        public @interface ApprovalType{}

        @SuppressWarnings("WeakerAccess")
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                CONSENT_APPROVAL_STATUS_NONE,
                CONSENT_APPROVAL_STATUS_APPROVED,
                CONSENT_APPROVAL_STATUS_REJECTED
        })
        public @interface Status{}

        /**
         * Private no-argument constructor; code outside PatientConsent reaches it only through the
         * marker constructor.
         */
        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
    /**
     * Single shared instance, built by passing null as the marker.
     */
    public static final Companion Companion = new Companion(null);

    // Consent Validity
    @Companion.Validity
    public static final int CONSENT_VALIDITY_NONE = 0;
    @Companion.Validity
    public static final int CONSENT_VALIDITY_TEMPORARY = 1;
    @Companion.Validity
    public static final int CONSENT_VALIDITY_PERMANENT = 2;
    @Companion.Validity
    public static final int CONSENT_VALIDITY_REJECTED = 3;

    // Consent Content
    @Companion.ContentType
    public static final int CONSENT_CONTENT_TYPE_PHR = 1;
    @Companion.ContentType
    public static final int CONSENT_CONTENT_TYPE_REPORTS = 2;
    @Companion.ContentType
    public static final int CONSENT_CONTENT_TYPE_VITALS = 3;
    @Companion.ContentType
    public static final int CONSENT_CONTENT_TYPE_INVASIVE = 4;
    @Companion.ContentType
    public static final int CONSENT_CONTENT_TYPE_NON_INVASIVE = 5;
    @Companion.ContentType
    public static final int CONSENT_CONTENT_TYPE_PRESCRIPTION = 6;

    // Approval Type
    @Companion.ApprovalType
    public static final int CONSENT_APPROVAL_NONE = 0;
    @Companion.ApprovalType
    public static final int CONSENT_APPROVAL_AUTO = 1;
    @Companion.ApprovalType
    public static final int CONSENT_APPROVAL_MANUAL = 2;
    @Companion.ApprovalType
    public static final int CONSENT_APPROVAL_PRIVATE = 3;

    // Consent Approval Status
    @Companion.Status
    public static final int CONSENT_APPROVAL_STATUS_NONE = 0;
    @Companion.Status
    public static final int CONSENT_APPROVAL_STATUS_APPROVED = 1;
    @Companion.Status
    public static final int CONSENT_APPROVAL_STATUS_REJECTED = 2;

    /**
     * No constructor or setter in this class fills these ids and time values; they are only read
     * through the getters below.
     */
    private long consentRequestId;
    private long parentProfileId;
    private long patientProfileId;
    private long consentFrom;
    private long consentTo;
    /**
     * Holds one Validity code from 0 to 3, where 3 means rejected.
     */
    @Companion.Validity
    private int consentValidity;
    /**
     * Content types start at 1, so a field left at its default 0 matches no content type.
     */
    @Companion.ContentType
    private int consentContentType;
    /**
     * Holds one ApprovalType code from 0 to 3.
     */
    @Companion.ApprovalType
    private int consentApprovalType;
    @Companion.Status
    private int consentApprovalStatus;
    private long createdTimestamp;
    private long updatedTimestamp;
    /**
     * Final fields initialized to 0L; their getters return these boxed values.
     */
    private final Long pocId = 0L;
    private final Long doctorId = 0L;
    private final Long empId = 0L;
    /**
     * Nested employee and profile details, each returned as-is by its getter.
     */
    private HealthServiceResponse employeeDetails;
    private Profile profileDetails;

    /**
     * Getters return raw codes; compare them against the constants above, not literal numbers.
     */
    public final int getConsentApprovalStatus() {
        return consentApprovalStatus;
    }

    public final int getConsentApprovalType() {
        return consentApprovalType;
    }

    public final int getConsentContentType() {
        return consentContentType;
    }

    public final long getConsentFrom() {
        return consentFrom;
    }

    public final long getConsentRequestId() {
        return consentRequestId;
    }

    public final long getConsentTo() {
        return consentTo;
    }

    public final int getConsentValidity() {
        return consentValidity;
    }

    public final long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public final Long getDoctorId() {
        return this.doctorId;
    }

    public final Long getEmpId() {
        return this.empId;
    }

    public final HealthServiceResponse getEmployeeDetails() {
        return employeeDetails;
    }

    public final long getParentProfileId() {
        return parentProfileId;
    }

    public final long getPatientProfileId() {
        return patientProfileId;
    }

    public final Long getPocId() {
        return this.pocId;
    }

    public final Profile getProfileDetails() {
        return profileDetails;
    }

    public final long getUpdatedTimestamp() {
        return updatedTimestamp;
    }

    /**
     * The only mutator; the Status annotation lets lint flag codes outside the approval status
     * group.
     */
    public final void setConsentApprovalStatus(@Companion.Status int status) {
        consentApprovalStatus = status;
    }
}
