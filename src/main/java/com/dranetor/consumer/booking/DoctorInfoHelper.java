/*
 * Derives display values for a doctor booking screen: a title-cased full name, a comma-joined
 * language list, and availability flags. The three availability checks share one gate: the
 * response must be non-null and its employeePocMappingList non-empty. After that gate they read
 * the participation settings of the single employeePocMapping field, not of the list entries.
 */
package com.dranetor.consumer.booking;

import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.hsservices.doctor.model.Doctor;
import com.dranetor.consumer.hsservices.doctor.model.DoctorParticipationData;
import com.dranetor.consumer.hsservices.model.PocInfo;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Collection;
import java.util.List;

public final class DoctorInfoHelper {
    /**
     * Builds title, a space and the first name. It adds a space and the last name only when
     * lastName is non-null and not blank. For title "dr", first name "asha" and last name "  ",
     * the text before casing is "dr asha". A null doctor yields an empty string passed to
     * toTitleCase.
     */
    public static final String getDoctorDisplayName(Doctor doctor) {
        String str = "";
        if (doctor != null) {
            StringBuilder sb;
            String namePart;
            if (doctor.lastName == null || StringsKt.isBlank(doctor.lastName)) {
                sb = new StringBuilder();
                sb.append((Object) doctor.title);
                sb.append(' ');
                namePart = doctor.firstName;
            } else {
                sb = new StringBuilder();
                sb.append((Object) doctor.title);
                sb.append(' ');
                sb.append((Object) doctor.firstName);
                sb.append(' ');
                namePart = doctor.lastName;
            }
            String fullName = sb.append((Object) namePart).toString();
            if (fullName != null) {
                str = fullName;
            }
        }
        return StringUtilsKt.toTitleCase(str);
    }

    /**
     * Joins each language name with a bare comma, with no spaces, prefix, suffix or limit, so
     * English and Hindi give "English,Hindi". A null response gives a single space rather than
     * null or an empty string.
     */
    public static final String getLanguagesText(HealthServiceResponse healthServiceResponse) {
        String languagesText = null;
        if (healthServiceResponse != null) {
            List<Doctor.IdName> languageList = healthServiceResponse.languageList;
            // A null languageList fails this Kotlin null check with an exception instead of
            // joining to an empty string.
            Intrinsics.checkNotNullExpressionValue(languageList, "this.languageList");
            languagesText = CollectionsKt.joinToString(languageList, ",", "", "", -1, "...", LanguageNameMapper.INSTANCE);
        }
        return languagesText == null ? " " : languagesText;
    }

    public static final boolean isPhysicallyAvailable(HealthServiceResponse healthServiceResponse) {
        DoctorParticipationData doctorParticipationData;
        if (healthServiceResponse != null) {
            Collection collection = healthServiceResponse.employeePocMappingList;
            if (!(collection == null || ((Collection) collection).isEmpty())) {
                PocInfo pocInfo = healthServiceResponse.employeePocMapping;
                if (pocInfo != null && (doctorParticipationData = pocInfo.participationSettings) != null && doctorParticipationData.doctorPhysicallyAvailable) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when either video-later or video-now is enabled. The nested test reaches the video-now
     * check only after video-later was found off or could not be read.
     */
    public static final boolean isVideoAvailable(HealthServiceResponse healthServiceResponse) {
        DoctorParticipationData doctorParticipationData;
        DoctorParticipationData doctorParticipationData2;
        if (healthServiceResponse != null) {
            Collection collection = healthServiceResponse.employeePocMappingList;
            if (!(collection == null || ((Collection) collection).isEmpty())) {
                PocInfo pocInfo = healthServiceResponse.employeePocMapping;
                if (pocInfo == null || (doctorParticipationData2 = pocInfo.participationSettings) == null || !doctorParticipationData2.doctorVideoLaterAvailable) {
                    if (!(pocInfo != null && (doctorParticipationData = pocInfo.participationSettings) != null && doctorParticipationData.doctorVideoNowAvailable)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same gate as isPhysicallyAvailable but reads doctorVideoLaterAvailable. Unlike
     * isVideoAvailable, video-now alone does not make this true.
     */
    public static final boolean isVideoLaterAvailable(HealthServiceResponse healthServiceResponse) {
        DoctorParticipationData doctorParticipationData;
        if (healthServiceResponse != null) {
            Collection collection = healthServiceResponse.employeePocMappingList;
            if (!(collection == null || ((Collection) collection).isEmpty())) {
                PocInfo pocInfo = healthServiceResponse.employeePocMapping;
                if (pocInfo != null && (doctorParticipationData = pocInfo.participationSettings) != null && doctorParticipationData.doctorVideoLaterAvailable) {
                    return true;
                }
            }
        }
        return false;
    }
}
