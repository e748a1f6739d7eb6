/*
 * Holds the common fields of a package response, with getters and setters, and groups of integer
 * codes for package kind, package type, personal doctor rule and list type. Each group counts up
 * from its first value, so the same numbers appear in several groups and only mean something
 * within their own group. The Companion exposes the same constants through getters.
 */
package com.dranetor.consumer.packages.model;

import com.dranetor.consumer.advise.model.HealthServiceResponse;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class BasePackageResponse {
    public static final Companion Companion = new Companion(null);
    /**
     * PACKAGE_NORMAL is 1, PACKAGE_VALUE 2 and PACKAGE_NORMAL_VALUE 3, each one more than the one
     * before.
     */
    public static final int PACKAGE_NORMAL = 1;
    public static final int PACKAGE_VALUE = (PACKAGE_NORMAL + 1);
    public static final int PACKAGE_NORMAL_VALUE = (PACKAGE_VALUE + 1);
    /**
     * Single is 1 and family is 2.
     */
    public static final int PACKAGE_TYPE_SINGLE = 1;
    public static final int PACKAGE_TYPE_FAMILY = (PACKAGE_TYPE_SINGLE + 1);
    /**
     * Runs 0, 1, 2 from not applicable through applicable to mandatory.
     */
    public static final int PERSONAL_DOCTOR_NOT_APPLICABLE = 0;
    public static final int PERSONAL_DOCTOR_APPLICABLE = (PERSONAL_DOCTOR_NOT_APPLICABLE + 1);
    public static final int PERSONAL_DOCTOR_MANDATORY = (PERSONAL_DOCTOR_APPLICABLE + 1);
    /**
     * Values 0 and 1; the packages fragment passes TYPE_ALL_PACKAGE when it opens the package
     * list.
     */
    public static final int TYPE_ALL_PACKAGE = 0;
    public static final int TYPE_ALL_PERSONAL_PACKAGE = (TYPE_ALL_PACKAGE + 1);
    /**
     * Plain mutable fields with no checks; the setters store whatever they are given, including
     * null for the name and the personal doctor.
     */
    private long brandId;
    private String name;
    private long packageId;
    private HealthServiceResponse personalDoctor;
    private int totalConsultationsCount;
    private int validityDays;

    /**
     * Getter access to the codes above, where each getter returns its matching static constant
     * unchanged.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getPACKAGE_NORMAL() {
            return BasePackageResponse.PACKAGE_NORMAL;
        }

        public final int getPACKAGE_NORMAL_VALUE() {
            return BasePackageResponse.PACKAGE_NORMAL_VALUE;
        }

        public final int getPACKAGE_TYPE_FAMILY() {
            return BasePackageResponse.PACKAGE_TYPE_FAMILY;
        }

        public final int getPACKAGE_TYPE_SINGLE() {
            return BasePackageResponse.PACKAGE_TYPE_SINGLE;
        }

        public final int getPACKAGE_VALUE() {
            return BasePackageResponse.PACKAGE_VALUE;
        }

        public final int getPERSONAL_DOCTOR_APPLICABLE() {
            return BasePackageResponse.PERSONAL_DOCTOR_APPLICABLE;
        }

        public final int getPERSONAL_DOCTOR_MANDATORY() {
            return BasePackageResponse.PERSONAL_DOCTOR_MANDATORY;
        }

        public final int getPERSONAL_DOCTOR_NOT_APPLICABLE() {
            return BasePackageResponse.PERSONAL_DOCTOR_NOT_APPLICABLE;
        }

        public final int getTYPE_ALL_PACKAGE() {
            return BasePackageResponse.TYPE_ALL_PACKAGE;
        }

        public final int getTYPE_ALL_PERSONAL_PACKAGE() {
            return BasePackageResponse.TYPE_ALL_PERSONAL_PACKAGE;
        }
    }

    public final long getBrandId() {
        return this.brandId;
    }

    public final String getName() {
        return this.name;
    }

    public final long getPackageId() {
        return this.packageId;
    }

    public final HealthServiceResponse getPersonalDoctor() {
        return this.personalDoctor;
    }

    public final int getTotalConsultationsCount() {
        return this.totalConsultationsCount;
    }

    public final int getValidityDays() {
        return this.validityDays;
    }

    public final void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public final void setPersonalDoctor(HealthServiceResponse personalDoctor) {
        this.personalDoctor = personalDoctor;
    }

    public final void setTotalConsultationsCount(int totalConsultationsCount) {
        this.totalConsultationsCount = totalConsultationsCount;
    }

    public final void setValidityDays(int validityDays) {
        this.validityDays = validityDays;
    }
}
