/*
 * Subclass of SlotDetailsFragment that fills in three hooks: loadSlots asks BookingSubmitter for
 * home slots, getLayoutMode returns 1, and createNextFragment builds the next PocSlotFragment in
 * the sequence. The fragment passes itself as the callback for the slot request.
 */
package com.dranetor.consumer.diagnostic.fragment

import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.basket.model.SlotBookingDetails
import com.dranetor.consumer.hsservices.model.CategoryOfFamilyMember
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.services.wellbeing.BookingSubmitter
import com.dranetor.consumer.util.AppPreferences

/**
 * Slot date and time selection for a diagnostic home collection: the slots are those of the
 * centre's collectors for the saved address, from today on.
 */
open class PocSlotFragment : SlotDetailsFragment() {

    override fun loadSlots() {
        val serviceResponse = wellBeingServiceResponse
        // The saved address may be missing; the pin code and area id are then sent as null.
        val address = AppPreferences.getInstance().filterPreference?.address
        val services = serviceResponse.serviceList
        showLoading()
        // The schedule id comes from the first service only, or is 0 when there is none; the
        // current clock time is passed as the start.
        BookingSubmitter().fetchHomeSlots(
            serviceResponse.pocId,
            services?.firstOrNull()?.scheduleId ?: 0L,
            address?.pinCode,
            address?.areaId,
            System.currentTimeMillis(),
            services, this
        )
    }

    /** Home collection is booking sub type 1. */
    override fun getLayoutMode(): Int = 1

    /**
     * E.g. position 2 of count 3 yields a fragment at position 3 with count 3; minVacantSlots,
     * additionalInfo, members and bookings carry over unchanged.
     */
    override fun createNextFragment(): BaseFragment {
        // Same booking state as the slot details screen, one position further.
        return create(
            minVacantSlots = minVacantSlots,
            additionalInfo = additionalInfo,
            wellBeingServiceResponse = wellBeingServiceResponse,
            position = position + 1,
            count = count,
            categoryMembers = categoryMembers,
            slotBookings = slotBookings
        )
    }

    companion object Factory {
        @JvmStatic
        fun create(
            minVacantSlots: Int = 1,
            additionalInfo: String? = null,
            wellBeingServiceResponse: WellBeingServiceResponse,
            position: Int? = 1,
            count: Int? = 1,
            categoryMembers: List<CategoryOfFamilyMember>? = null,
            slotBookings: List<SlotBookingDetails>? = null
        ): PocSlotFragment {
            val fragment = PocSlotFragment()
            fragment.minVacantSlots = minVacantSlots
            fragment.additionalInfo = additionalInfo
            // A null position or count falls back to 1.
            fragment.position = position ?: 1
            fragment.count = count ?: 1
            fragment.wellBeingServiceResponse = wellBeingServiceResponse
            fragment.categoryMembers = categoryMembers
            fragment.slotBookings = slotBookings
            return fragment
        }
    }
}
