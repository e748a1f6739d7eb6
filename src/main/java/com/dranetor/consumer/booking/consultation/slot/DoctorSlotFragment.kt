/*
 * Shows the bookable time slots for one doctor and turns the picked slot into a booking that opens
 * the booking overview screen. Factory.create must set the service response, POC and prepaid flag
 * before the fragment is shown, since slot loading, view binding and booking all read them.
 * loadSlots asks BookingSubmitter for slots of that POC, service and doctor, passing this fragment
 * to receive them. When a slot is picked, bookSlot packs doctor, POC, date, time and fee into a
 * single SlotBookingDetails. The prepaid flag picks both the booking sub-type and the fee.
 */
package com.dranetor.consumer.booking.consultation.slot

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.R
import com.dranetor.consumer.advise.model.HealthServiceResponse
import com.dranetor.consumer.basket.model.BasketRequest
import com.dranetor.consumer.basket.model.SlotBookingDetails
import com.dranetor.consumer.basket.payment.ServiceBookingOverviewFragment
import com.dranetor.consumer.booking.ConsultationFees
import com.dranetor.consumer.booking.DoctorInfoHelper
import com.dranetor.consumer.services.wellbeing.BookingSubmitter
import com.dranetor.consumer.hsservices.services.DoctorSlotFragment as BaseSlotFragment
import com.dranetor.consumer.helpers.setVisibility as setViewVisibility
import com.dranetor.consumer.hsservices.model.POCSlotItemResponse
import com.dranetor.consumer.hsservices.model.PocInfo
import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.CircularNetworkImageView
import com.vijayadiagnostic.app.R as AppR

class DoctorSlotFragment : BaseSlotFragment() {

    /**
     * Set only in Factory.create; reading it on a fragment built any other way throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHealthServiceResponse: HealthServiceResponse
    /**
     * Stays null when no POC is passed and the response has neither a nearest POC nor any mapped
     * one; bookSlot then sends 0 for the POC and brand ids.
     */
    private var pocInfo: PocInfo? = null
    private var prepaid: Boolean = false

    override fun getPlaceholderImageRes() = AppR.drawable.ic_doctor_32

    override fun bookSlot(slotDate: Long, slot: POCSlotItemResponse.DateSlot) {
        val slotBookingDetails = ArrayList<SlotBookingDetails>()
        val bookingDetails = SlotBookingDetails()
        with(mHealthServiceResponse) {
            bookingDetails.doctorId = empId
            // The same POC id fills both pocId and bookingPocId.
            bookingDetails.pocId = pocInfo?.pocId ?: 0
            bookingDetails.brandId = pocInfo?.brandId ?: 0
            bookingDetails.bookingPocId = pocInfo?.pocId ?: 0
            bookingDetails.serviceId = serviceId
            bookingDetails.serviceName = serviceName
            bookingDetails.slotDate = slotDate
            bookingDetails.slotTime = slot.time
            bookingDetails.digiRoomNumber = slot.digiRoomNumber
            bookingDetails.referredByDoctor = referredByDoctor
            bookingDetails.doctorDetail = this
            bookingDetails.pocDetails = pocInfo
            bookingDetails.bookingType = getBookingType()
            bookingDetails.bookingSubType = getBookingSubType()
            // When payment is null, the safe-call assignment is skipped and getOriginalAmount is
            // not evaluated, so no fee is recorded.
            bookingDetails.payment?.originalAmount = getOriginalAmount()
            bookingDetails.deliveryAddress = AppPreferences.getInstance().doctorFilter?.address
        }
        slotBookingDetails.add(bookingDetails)

        // The one-item list handed to the overview screen is the same list attached to the
        // tracking request below.
        addScreen(AppR.id.rlayout_container, ServiceBookingOverviewFragment.newInstance(getProfileIdFilter(), slotBookingDetails, getSelectedPackage()))
        val request = BasketRequest()
        request.slotBookingDetailsList = slotBookingDetails
        trackEvent("Choose Doctor Slot", "Button Click", null, 0, request)

    }

    protected open fun getBookingType() = 3

    /**
     * Prepaid gives sub-type 2 with the video-later fee; otherwise sub-type 0 with the walk-in
     * fee.
     */
    protected open fun getBookingSubType() = if (prepaid) 2 else 0

    protected open fun getOriginalAmount() = if (prepaid) {
        ConsultationFees.getVideoLaterFee(mHealthServiceResponse, pocInfo)
    } else {
        ConsultationFees.getWalkinFee(mHealthServiceResponse, pocInfo)
    }

    override fun updateArrowVisibility() {
        // Hides both arrows; does nothing if the fragment's view does not exist yet.
        view?.apply {
            findViewById<ImageView>(R.id.imageview_left).setViewVisibility(View.GONE)
            findViewById<ImageView>(R.id.imageview_right).setViewVisibility(View.GONE)
        }
    }

    override fun loadSlots() {
        // The loader is shown before the request starts; this fragment is the callback for the
        // result.
        showLoading()
        // The POC id can be null here when no POC was resolved.
        BookingSubmitter().fetchSlots(pocInfo?.pocId, mHealthServiceResponse.serviceId,
                mHealthServiceResponse.empId, this)
    }

    protected open fun getImageUrl() = mHealthServiceResponse.imageUrl

    override fun onResume() {
        super.onResume()
        trackEvent("Doctor Slot Page")
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view.findViewById<LinearLayout>(R.id.llayout_slot_view).layoutParams as ViewGroup.MarginLayoutParams)
                .apply {
                    // The slot container keeps its layout params but gets the same margin on all
                    // four sides.
                    val spacing = resources.getDimension(AppR.dimen.content_edge_margin_horizontal).toInt()
                    setMargins(spacing, spacing, spacing, spacing)
                }
        with(mHealthServiceResponse) {

            with(view.findViewById<CircularNetworkImageView>(R.id.network_image_view_doc_profile_pic)) {
                setDefaultImageResId(getPlaceholderImageRes())
                setErrorImageResId(getPlaceholderImageRes())
                // Qualified with the fragment label so the fragment's getImageUrl is used inside
                // the image view's scope.
                setImageUrl(this@DoctorSlotFragment.getImageUrl(), HSApplication.getInstance().imageLoader)
            }

            view.findViewById<TextView>(R.id.text_view_doctor_name).text = DoctorInfoHelper.getDoctorDisplayName(this)
            // Joins qualification and service with a comma, e.g. "MBBS, Cardiology".
            view.findViewById<TextView>(R.id.text_view_specialist_experience).text = String.format("%s, %s", qualificationName, serviceName)
        }
        // The base fragment binds its own profile views with the same image URL and POC.
        bindDoctorProfile(view, getImageUrl(), pocInfo)
        val headerView = view.findViewById<View>(R.id.layout_new_doc_booking_header)
        bindDoctorHeader(headerView)
    }

    private fun bindDoctorHeader(view: View) {
        with(mHealthServiceResponse) {
            // Both header texts and the check mark come from the doctor's service response.
            view.findViewById<ImageView>(R.id.image_check).setViewVisibility(View.VISIBLE)
            view.findViewById<TextView>(R.id.textView_doctor_booking_item_title).text = getString(AppR.string.doctor_details)
            view.findViewById<TextView>(R.id.textView_doctor_booking_item).text = DoctorInfoHelper.getDoctorDisplayName(this)
            view.findViewById<TextView>(R.id.textView_doctor_booking_item_dec).text = serviceName
        }
    }

    companion object Factory {
        /**
         * The only place that sets the service response, POC and prepaid flag, so it is how the
         * fragment must be created; prepaid defaults to false.
         */
        fun create(title: String? = null, packageInfo: SelectedPackageInfo? = null,
                   serviceResponse: HealthServiceResponse, prepaid: Boolean = false, pocInfo: PocInfo? = null): DoctorSlotFragment {
            val fragment = DoctorSlotFragment()
            fragment.setTitle(title)
            fragment.setPackageInfo(packageInfo)
            fragment.mHealthServiceResponse = serviceResponse
            // Without an explicit POC, use the nearest one, then the first mapped one
            fragment.pocInfo = pocInfo ?: serviceResponse.nearestPocInfo ?: serviceResponse.employeePocMappingList?.firstOrNull()
            fragment.prepaid = prepaid
            return fragment
        }
    }
}
