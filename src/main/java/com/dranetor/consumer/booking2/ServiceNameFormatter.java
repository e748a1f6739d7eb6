/*
 * Formats one immunization detail as a bulleted line for joinToString in ImmunizationDialog; the
 * single shared INSTANCE holds no state.
 */
package com.dranetor.consumer.booking2;

import com.dranetor.consumer.advise.model.DoctorImmunizationDetailsResponse;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ServiceNameFormatter extends Lambda<CharSequence> implements Function1<DoctorImmunizationDetailsResponse, CharSequence> {
    public static final ServiceNameFormatter INSTANCE = new ServiceNameFormatter();

    ServiceNameFormatter() {
        super(1);
    }

    @Override
    public final CharSequence invoke(DoctorImmunizationDetailsResponse doctorImmunizationResponse) {
        Intrinsics.checkNotNullParameter(doctorImmunizationResponse, "it");
        // Prepends two spaces and a bullet, so a serviceName of "CBC" becomes "  • CBC".
        return Intrinsics.stringPlus("  \u2022 ", doctorImmunizationResponse.serviceName);
    }
}
