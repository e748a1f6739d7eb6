/*
 * Models a service or category entry read by Gson on top of ServiceResponseWithSlot, holding
 * nested lists, diagnostic details, coupon and provider ids, and companion codes for service,
 * collection and diagnostic types. Identity rests only on the inherited serviceId, so two entries
 * that differ in every other field but share a serviceId are equal. Fields marked @Transient are
 * skipped by Gson, so after parsing they keep their initial values.
 */
package com.dranetor.consumer.hsservices.model

import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.google.gson.annotations.SerializedName

open class CategoryItemResponse() : ServiceResponseWithSlot() {

    /**
     * The JSON key appId is read into brandId; when the key is absent from the payload the field
     * keeps its 0 default.
     */
    @SerializedName("appId")
    var brandId: Long? = 0

    /**
     * Nested sub_categories are parsed into this same type, so the category tree can be of any
     * depth.
     */
    @SerializedName("sub_categories")
    var categoryItemResponseList: List<CategoryItemResponse>? = null

    var subServiceList: List<CategoryItemResponse>? = null

    var ailmentList: List<AilmentResponse>? = null
    var homeCollections = 0
    var prescriptionRequired = false

    @Transient
    var selectedPackage: SelectedPackageInfo? = null
    var methodology: String? = null
    var precaution: String? = null

    /**
     * The JSON key displayDescription maps here; the Boolean is nullable, so an explicit null in
     * the payload is kept rather than turned into false.
     */
    @SerializedName("displayDescription")
    var isDisplayDescriptionAvailable: Boolean? = false

    var displayDescriptionList: MutableList<DiagnosticDisplayDescription>? = null

    var isApplicable: Boolean? = false
    var couponCode: String? = null
    var pocId: Long? = 0


    var departmentId4: Long = 0

    @Transient
    var filterCategoryId: Long? = 0

    @Transient
    var consultationType: Int = SERVICE_TYPE_CONSULTATIONS

    var manualAppointmentRequired: Boolean = false

    // Two items are considered equal when they refer to the same service id
    override fun equals(other: Any?): Boolean {
        // Returns false when other is null or not a CategoryItemResponse.
        return other is CategoryItemResponse && serviceId == other.serviceId
    }

    /**
     * Hashes only serviceId so that items equal under equals land in the same bucket, keeping hash
     * sets and maps consistent.
     */
    override fun hashCode(): Int {
        return serviceId.hashCode()
    }

    companion object {
        const val SERVICE_TYPE_PHARMACY = 1
        const val SERVICE_TYPE_DIAGNOSTICS = 2
        const val SERVICE_TYPE_CONSULTATIONS = 3
        const val SERVICE_TYPE_WELLNESS_SERVICES = 4
        const val SERVICE_TYPE_IMMUNIZATION = 5
        const val SERVICE_TYPE_PROCEDURES = 6
        const val SERVICE_TYPE_HEALTH_CHECKUP = 7
        const val SERVICE_TYPE_VIDEO_CONSULTATIONS = 8
        const val SERVICE_TYPE_HOTEL = 6

        const val HOME_COLLECTION = 1
        const val HOME_COLLECTION_ONLY = 2
        const val DIAGNOSTIC_TYPE_PACKAGE = 4L
        const val DIAGNOSTIC_TYPE_PROFILE = 5L
        const val DIAGNOSTIC_TYPE_NORMAL_TEST = 6L
        const val WALKIN = 0

        const val SERVICE_TYPE_DOCTOR_STRING = "Doctors"
        const val SERVICE_TYPE_HOME_CARE_SERVICES = 5

        const val DEPARTMENT2 = 30000L
        const val WELLNESS_DEPARTMENT2 = 20000L

        const val DEPARTMENT3 = 10000L
        const val WELLNESS_DEPARTMENT1 = 10000L

        const val DEPARTMENT4 = 20000L
        const val WELLNESS_DEPARTMENT3 = 30000L

        const val WELLNESS_DEPARTMENT4 = 40000L

        const val SERVICE_TYPE_DIET_EXPERT = 277L
        const val SERVICE_TYPE_DIET_EXPERT_STRING = "Dietitian"
        const val SERVICE_TYPE_YOGA_EXPERT = 288L
        const val SERVICE_TYPE_YOGA_EXPERT_STRING = "Yoga Expert"
        const val SERVICE_TYPE_PHYSICAL_EXPERT = 287L
        const val SERVICE_TYPE_PHYSICAL_EXPERT_STRING = "Fitness Trainer"

        const val SERVICE_TYPE_CLINICS = 15
        const val DEFAULT_ID = -1


    }

}
