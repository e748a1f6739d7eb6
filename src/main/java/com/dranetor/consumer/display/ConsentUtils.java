/*
 * Derives the display text for a consent: its remaining validity, a string resource for its
 * content type, and whether it can still be answered.
 */
package com.dranetor.consumer.display;

import com.dranetor.consumer.profile.model.PatientConsent;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

public final class ConsentUtils {

    /**
     * With no end time, the current time is used, which gives a zero-day gap and today's date; a
     * gap above 30 days, for example 45, yields "45 days", while 30 or fewer show the end date as
     * day and month.
     */
    public static final String getExpiryText(PatientConsent consent) {
        Long consentTo = consent == null ? null : consent.getConsentTo();
        long expiryTime = consentTo == null ? System.currentTimeMillis() : consentTo;
        long days = DateUtils2.daysBetween(System.currentTimeMillis(), expiryTime);
        return days > 30L ?
                "" + days + " days" :
                DateUtils2.formatDate(expiryTime, "dd MMM");
    }

    public static final int getConsentTypeLabel(PatientConsent consent) {
        Integer consentContentType = consent == null ? null : consent.getConsentContentType();
        // Codes 1 to 6 each map to their own label; null or any other code falls back to the
        // generic consent_type string.
        return consentContentType != null && consentContentType == 1 ? R.string.phr :
                consentContentType != null && consentContentType == 2 ? R.string.diagnostic_reports :
                        consentContentType != null && consentContentType == 4 ? R.string.invasive :
                                consentContentType != null && consentContentType == 5 ? R.string.non_invasive :
                                        consentContentType != null && consentContentType == 3 ? R.string.vitals :
                                                consentContentType != null && consentContentType == 6 ? R.string.lbl_prescriptions : R.string.consent_type;
    }

    // True when the consent has lapsed or has already been answered.
    public static final boolean isExpired(PatientConsent consent) {
        // A null consent counts as expired because an end time of 0 is always in the past.
        return (consent == null ? 0 : consent.getConsentTo()) < System.currentTimeMillis()
                || (consent == null ? 0 : consent.getConsentApprovalStatus()) > 0;
    }
}
