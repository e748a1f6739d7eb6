/*
 * Lets the user pick a walk-in slot for diagnostic tests, possibly across several slot pages, then
 * sends the bookings to the server before opening the booking overview. loadSlots asks
 * BookingSubmitter for slots of the centre and services in the service response. bookSlot either
 * builds the bookings or fills their second slot, then opens another page of this kind or
 * validates. slotBookings and categoryMembers move from page to page through createNextFragment.
 */
package com.dranetor.consumer.diagnostic.fragment

import android.widget.Toast
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.basket.model.SlotBookingDetails
import com.dranetor.consumer.basket.payment.ServiceBookingOverviewFragment
import com.dranetor.consumer.basket.request.service.BasketService
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.hsservices.model.CategoryOfFamilyMember
import com.dranetor.consumer.hsservices.model.POCSlotItemResponse
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.dranetor.consumer.booking.BookingBuilder
import com.dranetor.consumer.services.wellbeing.BookingSubmitter
import com.dranetor.consumer.wellness.SlotSelectionFragment
import com.vijayadiagnostic.app.R

/**
 * Slot date and time selection screen for Diagnostic walkin service
 *
 */
open class WalkInSlotFragment : SlotSelectionFragment() {

    /**
     * Bookings built on an earlier page and handed to later pages, which fill in the second-slot
     * fields.
     */
    protected var slotBookings: List<SlotBookingDetails>? = null

    /**
     * Family members with their tests. They are read for the night-fasting alert and when building
     * bookings without uploaded documents.
     */
    protected var categoryMembers: List<CategoryOfFamilyMember>? = null

    override fun getPlaceholderImageRes(): Int {
        return R.drawable.ic_diagnostics_32
    }

    override fun getDefaultSlotDuration(): Long {
        // Four hours in milliseconds: 1000 × 60 × 60 × 4 = 14,400,000.
        return 1000 * 60 * 60 * 4
    }

    override fun getListType(): Int {
        return 5
    }

    override fun getBookButtonLabel(): Int {
        return R.string.lbl_continue
    }

    override fun onSlotCleared() {
        // Names the tests whose nightFastingRequired is set, joined by ", " in an OK alert. For
        // example, two such tests A and B give "A, B".
        val tests = nightFastingTestNames()
        val message = "The following tests should be performed in the morning slot only:  $tests"
        (activity as BaseActivity).showOkAlert(message)
    }

    /**
     * Returns the names of the tests which require night fasting
     */
    private fun nightFastingTestNames(): String? {
        return categoryMembers
            ?.filter { it.test.nightFastingRequired }
            ?.joinToString(transform = { it.test.serviceName ?: "" })
    }

    override fun loadSlots() {
        val serviceResponse = wellBeingServiceResponse
        showLoading()
        BookingSubmitter().fetchSlots(
            serviceResponse.pocId,
            serviceResponse.serviceList,
            isSlotRemaining(), this
        )
    }

    override fun bookSlot(dateTime: Long, slot: POCSlotItemResponse.DateSlot) {
        // Example with spanCount 2: a page whose pageSize is 1 builds new bookings and, since 1 ≠
        // 2, opens the next page. A page whose pageSize is 2 writes the chosen date, time and
        // expiry into each carried booking's second slot and, since 2 = 2, validates. With
        // spanCount 1 the bookings are always built here.
        val bookingList: List<SlotBookingDetails>?
        if (spanCount > 1 && pageSize != 1) {
            slotBookings?.forEach { booking ->
                booking.slotDate2 = dateTime
                booking.slotTime2 = slot.time
                booking.slotExpireTime2 = slot.expireTime
            }
            bookingList = slotBookings
        } else {
            bookingList = buildSlotBookings(dateTime, slot)
        }

        // Stored before moving on so that createNextFragment and validateSlotAndProceed both see
        // the result.
        slotBookings = bookingList

        if (pageSize == spanCount) {
            validateSlotAndProceed()
        } else {
            replaceScreen(R.id.rlayout_container, createNextFragment())
        }
    }

    /**
     * Subclasses override this to open a different next page; the default carries the title,
     * package, service response, family members and stored slot bookings forward.
     */
    protected open fun createNextFragment(): BaseFragment {
        val fragment = newInstance(
            title, selectedPackage,
            wellBeingServiceResponse,
            categoryMembers
        )
        // Set after newInstance because the factory has no parameter for bookings.
        fragment.slotBookings = slotBookings
        return fragment
    }

    protected fun isSlotRemaining(): Boolean {
        return pageSize != spanCount
    }

    /**
     * With uploaded documents, the order becomes one booking that carries the document URLs and an
     * empty member list. Otherwise the bookings are built from the family members and categories.
     */
    private fun buildSlotBookings(l: Long, slot: POCSlotItemResponse.DateSlot): List<SlotBookingDetails> {
        val uploadedUrlList = wellBeingServiceResponse.uploadedUrlList
        if (uploadedUrlList != null && uploadedUrlList.isNotEmpty()) {
            return buildBookingsWithUpload(l, slot)
        } else {
            return buildBookingsWithoutUpload(l, slot)
        }
    }

    private fun buildBookingsWithoutUpload(l: Long, slot: POCSlotItemResponse.DateSlot): List<SlotBookingDetails> {
        return BookingBuilder.bookingsByFamilyMember(
            wellBeingServiceResponse, categoryMembers,
            categories, layoutMode, l, slot, getDefaultSlotDuration()
        )
    }

    private fun buildBookingsWithUpload(l: Long, slot: POCSlotItemResponse.DateSlot): List<SlotBookingDetails> {
        val booking = BookingBuilder.createBooking(
            wellBeingServiceResponse, title,
            emptyList(), layoutMode, l,
            slot, getDefaultSlotDuration(), null, null)

        booking.proofDocumentUrlList = wellBeingServiceResponse.uploadedUrlList
        return listOf(booking)
    }

    /**
     * Validates the slots through the server and opens the booking overview
     */
    private fun validateSlotAndProceed() {
        showMessage(getString(R.string.lbl_validating_slot))

        val service = BasketService()
        // The overview receives the server's split result, not the local slotBookings, and gets a
        // copy of that list. Both outcomes hide the progress message first.
        service.splitOrders(slotBookings, object : BasketService.SlotSplitListener {
            override fun onError(exception: ResponseException) {
                hideProgress()
                showToast(exception.message, Toast.LENGTH_LONG)
            }

            override fun onSuccess(slotList: List<SlotBookingDetails>) {
                hideProgress()
                // Proceed to the booking overview page
                replaceScreen(R.id.rlayout_container,
                    ServiceBookingOverviewFragment.newInstance(null, slotList.toList(), null))
            }
        })
    }

    override fun onResume() {
        super.onResume()
        trackEvent("Diagnostic WalkIn Slot")
    }

    companion object {

        fun newInstance(title: String?, packageInfo: SelectedPackageInfo?,
                        serviceResponse: WellBeingServiceResponse, categoryMemberList: List<CategoryOfFamilyMember>?): WalkInSlotFragment {
            val slotFragment = WalkInSlotFragment()
            slotFragment.title = title
            slotFragment.setPackageInfo(packageInfo)
            slotFragment.wellBeingServiceResponse = serviceResponse
            slotFragment.categoryMembers = categoryMemberList
            return slotFragment
        }
    }

}
