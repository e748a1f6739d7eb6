/*
 * Runs a two-step booking sheet: pick the patient or patients, then a slot, then confirm to hand
 * the built bookings to the caller's callback. currentStep switches between the two steps, each
 * step swaps its picker into the same container, and the back and continue buttons act on
 * whichever step is current. Picker listeners fill selectedProfileIds, slotTime, selectedSlot and
 * selectedCategories, which submitBooking reads once confirm is pressed with a slot chosen. Inputs
 * arrive through newInstance, which sets the fields and also saves them in the arguments.
 * setBookingCallback must be called before confirming, or the built bookings are dropped.
 */
package com.dranetor.consumer.diagnostic.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.display.ProfileNameUtils
import com.dranetor.consumer.basket.model.SlotBookingDetails
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse
import com.dranetor.consumer.app.ui.FamilyFragment
import com.dranetor.consumer.booking.BookingBuilder
import com.dranetor.consumer.hsservices.services.DoctorSlotFragment
import com.dranetor.consumer.wellness.SlotSelectionFragment
import com.dranetor.consumer.helpers.AddressUtils
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.POCSlotItemResponse
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.util.DateUtils2
import com.google.gson.Gson
import com.vijayadiagnostic.app.R

@SuppressLint("SetTextI18n")
open class DiagnosticSlotSheet : BaseFragment() {

    /**
     * Step indices: the patient step is 0 and slotStep, declared below, is 1; currentStep always
     * holds one of them.
     */
    private val patientStep = 0
    /**
     * Timestamp of the chosen slot's day from the picker, used together with selectedSlot when
     * building bookings.
     */
    private var slotTime = 0L

    private var bookingMode: Int = 0

    private var selectedSlot: POCSlotItemResponse.DateSlot? = null

    /**
     * Categories reported by the slot picker along with the chosen slot; may be null.
     */
    private var selectedCategories: List<CategoryItemResponse>? = null

    private var bookingCallback: ResultCallback<List<SlotBookingDetails>>? = null

    private var serviceResponse: WellBeingServiceResponse? = null

    private var currentStep = patientStep

    /**
     * Decides both how the family picker behaves and whether the patient summary shows a count or
     * one person's details.
     */
    private var multiSelect = false

    companion object {
        const val ARG_MULTI_SELECT = "multiSelect"
        const val ARG_BOOKING_MODE = "bookingMode"
        const val ARG_PROFILE = "subscribedProfile"
        const val ARG_SERVICE = "serviceResponse"

        fun newInstance(
            multiSelect: Boolean,
            bookingMode: Int,
            subscribedProfile: String? = null,
            serviceResponse: WellBeingServiceResponse?
        ): DiagnosticSlotSheet {
            // Fields are set directly on the new instance and kept in the arguments too, for a
            // fragment that the system recreates from saved state.
            return DiagnosticSlotSheet().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_MULTI_SELECT, multiSelect)
                    putInt(ARG_BOOKING_MODE, bookingMode)
                    putString(ARG_PROFILE, subscribedProfile)
                    putString(ARG_SERVICE, Gson().toJson(serviceResponse))
                }
                this.multiSelect = multiSelect
                this.setBookingMode(bookingMode)
                subscribedProfile?.let {
                    // The subscribed profile starts off the selection list.
                    getSelectedProfileIds().add(it)
                }
                this.setServiceResponse(serviceResponse)
            }
        }
    }

    private val slotStep = patientStep + 1

    private val selectedProfileIds: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet that the system recreates takes its inputs back from its arguments, once.
        if (savedInstanceState != null) arguments?.let {
            multiSelect = it.getBoolean(ARG_MULTI_SELECT)
            bookingMode = it.getInt(ARG_BOOKING_MODE)
            it.getString(ARG_PROFILE)?.let { profileId -> selectedProfileIds.add(profileId) }
            // A null service was saved by Gson as JSON null and comes back as null.
            serviceResponse = Gson().fromJson(it.getString(ARG_SERVICE), WellBeingServiceResponse::class.java)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast requires the base dialog to be a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Open the sheet fully expanded once it is shown
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // If the Material container id is not found, the sheet keeps its default state.
            bottomSheet?.let {
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_new_design_diagnostic_slots, container, false)
        // Set the style to custom bottom sheet style
        setStyle(STYLE_NO_TITLE, R.style.CustomBottomSheetStyle)

        // Set up click listeners for the layout buttons
        bindStepClicks(view)

        // The cart summary goes into its own container, apart from flayout_slots, where the step
        // pickers are swapped.
        showProfileList()

        setAddressLabel(view)

        bindButtons(view)
        return view
    }

    open fun setAddressLabel(view: View) {
        val labelAddress = view.findViewById<TextView>(R.id.textView_label_address)
        // Mode 0 shows the service's pocName; other modes show the full address of the saved
        // doctor filter, or nothing when the filter or its address is null.
        val addressLbl = when (bookingMode) {
            0 -> serviceResponse?.pocName
            else -> AppPreferences.getInstance().getDoctorFilter()
                ?.address?.let { AddressUtils.getFullAddress(it) }
        }
        labelAddress.text = addressLbl
    }

    private fun bindButtons(view: View) {
        val btBack: Button = view.findViewById(R.id.button_back)
        btBack.setOnClickListener {
            // From the patient step, back closes the sheet; from the slot step it returns to the
            // patient step, which clears the chosen patients.
            when (currentStep) {
                patientStep -> {
                    dismiss()
                }
                else -> {
                    showPatientStep(view)
                }
            }
        }


        val btContinue: Button = view.findViewById(R.id.button_continue)
        btContinue.setOnClickListener {
            // Continue moves from patients to slots, and from slots to confirmation; no other step
            // value is handled.
            when (currentStep) {
                patientStep -> {
                    showSlotStep(view)
                }
                slotStep -> {
                    onConfirmClicked()
                }
            }
        }
    }

    private fun onConfirmClicked() {
        // Without a slot, a toast is shown and the sheet stays open.
        if (selectedSlot == null) {
            showToast(R.string.msg_err_please_select_slot, 0)
            return
        } else {
            // The bookings reach the callback before the sheet is dismissed.
            submitBooking()
            dismiss()
        }
    }

    private fun showProfileList() {
        val profileList = DiagnosticCartInfoFragment.FACTORY.create(
            false,
            false,
            bookingMode,
            serviceResponse
        )
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.framelayout_container, profileList)

        fragmentTransaction.commit()
    }

    // Bind click listeners to the layout buttons
    private fun bindStepClicks(view: View) {
        val titleStepLayout = view.findViewById<LinearLayout>(R.id.layout_family_details)
        val openStudiesLayout = view.findViewById<LinearLayout>(R.id.layout_time_slots)

        // Set click listeners for the layouts
        titleStepLayout.setOnClickListener { showPatientStep(view) }
        openStudiesLayout.setOnClickListener { showSlotStep(view) }
        // The simulated tap opens the patient step as soon as the view is built, so currentStep,
        // the highlighting and the family picker all start at step 0.
        titleStepLayout.performClick()
    }


    private fun showPatientStep(view: View) {
        // Reset the border for both layouts to deselected state
        currentStep = patientStep
        resetStepHighlight(view)
        val titleStepLayout = view.findViewById<LinearLayout>(R.id.layout_family_details)
        view.findViewById<TextView>(R.id.textview_header).text =
            getString(R.string.lbl_identify_patient)

        view.findViewById<TextView>(R.id.textView_label_patient).text =
            getString(R.string.lbl_patient)

        // Set the selected background to indicate selection
        titleStepLayout.setBackgroundResource(R.drawable.background_on_select)
        showPatientSelector()
    }

    private fun showPatientSelector() {
        // Selection restarts from empty each time this step opens; the listener below rebuilds it
        // as the user taps.
        selectedProfileIds.clear()
        val family = FamilyFragment.FACTORY.newInstance(
            getString(R.string.lbl_appointment_is_for),
            multiSelect,
            selectedProfileIds.getOrNull(0),
            false,
            true
        )

        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.flayout_slots, family)
        fragmentTransaction.commit()

        // Each tap in the family picker is passed on to updateSelectedProfiles.
        family.setSelectionListener(object : ResultCallback<ProfileHealthScoreResponse> {
            override fun onResult(obj: ProfileHealthScoreResponse) {
                updateSelectedProfiles(obj)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun updateSelectedProfiles(profile: ProfileHealthScoreResponse) {
        // In multi-select, a deselected profile is removed and a selected one appended; in
        // single-select, the list is cleared first, so it holds just the tapped profile.
        if (multiSelect && !profile.isSelected)
            selectedProfileIds.remove(profile.profileId)
        else {
            if (!multiSelect) {
                selectedProfileIds.clear()
            }
            selectedProfileIds.add(profile.profileId)
        }

        // In multi-select the summary is only a count, for example "2 Member(s)" after two picks;
        // otherwise it is the tapped profile's display name, with age and gender on a second line.
        val patientDetails =
            if (multiSelect)
                "${selectedProfileIds.size} Member(s)"
            else
                "${ProfileNameUtils.getDisplayName(profile)} \n${
                    ConsumerUtils.calculateAge(
                        profile.dob
                    )
                }, ${profile.gender}"
        setPatientDetails(patientDetails)
    }

    private fun setPatientDetails(details: String?) {
        // Uses the fragment's current view, so nothing happens when no view exists.
        view?.findViewById<TextView>(R.id.textView_patient_details)?.text = details
    }

    private fun showSlotStep(view: View) {
        // The previous slot is dropped, so confirm needs a slot picked during this visit to the
        // step.
        selectedSlot = null
        currentStep = slotStep
        resetStepHighlight(view)
        val titleStepLayout = view.findViewById<LinearLayout>(R.id.layout_time_slots)
        val header = view.findViewById<TextView>(R.id.textview_header)
        header.text = getString(R.string.lbl_continue)
        setVisibility(header, View.GONE)
        view.findViewById<TextView>(R.id.textView_label_time_slots).text =
            getString(R.string.lbl_time_slots)

        // Set the selected background to indicate selection
        titleStepLayout.setBackgroundResource(R.drawable.background_on_select)

        showSlotPicker()
    }

    private fun resetStepHighlight(view: View) {
        // Reset the border for both layouts to deselected state
        view.findViewById<LinearLayout>(R.id.layout_family_details)
            .setBackgroundResource(R.drawable.background_on_deselect)
        view.findViewById<LinearLayout>(R.id.layout_time_slots)
            .setBackgroundResource(R.drawable.background_on_deselect)

    }

    private fun showSlotPicker() {
        // Without a service response no picker is shown and no slot can be chosen, so confirm
        // keeps showing the toast.
        serviceResponse?.let { hsServiceResponse ->
            val slotFragment = createSlotFragment(hsServiceResponse)
            slotFragment.setSlotSelectionListener(object : DoctorSlotFragment.SlotSelectionListener {
                override fun onSlotSelected(
                    timestamp: Long,
                    slotDetails: POCSlotItemResponse.DateSlot,
                    filterCategoryList: List<CategoryItemResponse>?
                ) {
                    showSlotDetails(timestamp, slotDetails, filterCategoryList)
                }

                override fun onSlotsReady() {
                    // When the picker reports its slots are ready, any earlier selection is
                    // cleared.
                    setSelectedSlot(null)
                }
            })
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.flayout_slots, slotFragment)
            fragmentTransaction.commit()
        }
    }

    /**
     * The picker receives the patient count and the first profile id. Mode 0 (the centre) uses the
     * slot details picker, any other mode (home collection) the home slot picker.
     */
    protected open fun createSlotFragment(wellBeingServiceResponse: WellBeingServiceResponse): SlotSelectionFragment {
        // Built each time the slot step opens, so it gets the patient count and first id as they
        // stand then; for example, two selected patients pass 2 and the first id.
        return when (bookingMode) {
            0 -> {
                SlotDetailsFragment.create(
                    selectedProfileIds.size,
                    selectedProfileIds.getOrNull(0),
                    wellBeingServiceResponse,
                )
            }
            else -> PocSlotFragment.create(
                selectedProfileIds.size,
                selectedProfileIds.getOrNull(0),
                wellBeingServiceResponse,
            )
        }
    }

    private fun showSlotDetails(
        timestamp: Long,
        slotDetails: POCSlotItemResponse.DateSlot,
        filterCategoryList: List<CategoryItemResponse>?
    ) {
        // These three values are what submitBooking reads.
        this.slotTime = timestamp
        this.selectedSlot = slotDetails
        this.selectedCategories = filterCategoryList

        val slotDetailsView = view?.findViewById<TextView>(R.id.textView_time_slot)
        // Shows the day as day and short month, then on a second line the slot time in 12-hour
        // form with AM or PM.
        slotDetailsView?.text =
            "${DateUtils2.formatDate(timestamp, "dd MMM")} \n${
                DateUtils2.formatDate(
                    slotDetails.time,
                    "hh:mm a"
                )
            }"
    }

    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.parent as View).setBackgroundColor(Color.TRANSPARENT)
    }

    protected fun setBookingMode(mode: Int) {
        this.bookingMode = mode
    }

    protected fun setSelectedSlot(selectedSlot: POCSlotItemResponse.DateSlot?) {
        this.selectedSlot = selectedSlot
    }

    protected fun setServiceResponse(serviceResponse: WellBeingServiceResponse?) {
        this.serviceResponse = serviceResponse
    }

    /**
     * If this stays null, submitBooking still builds the bookings but hands them to no one.
     */
    fun setBookingCallback(callback: ResultCallback<List<SlotBookingDetails>>?) {
        bookingCallback = callback
    }

    open fun submitBooking() {
        // Nothing is built without a service response; a new empty DateSlot is passed when no slot
        // is set, and a null result from the builder skips the callback.
        serviceResponse?.let { service ->
            val bookings = BookingBuilder.bookingsForPatients(
                service,
                selectedProfileIds,
                selectedCategories,
                getBookingModeIndex(),
                slotTime,
                selectedSlot ?: POCSlotItemResponse().DateSlot(),
                0
            )
            bookings?.let { getBookingCallback()?.onResult(it) }
        }
    }

    protected fun getBookingCallback(): ResultCallback<List<SlotBookingDetails>>? {
        return bookingCallback
    }

    protected fun getSlotTime(): Long {
        return slotTime
    }

    /**
     * Returns the live list, not a copy, so callers such as newInstance change the selection
     * directly.
     */
    protected fun getSelectedProfileIds(): MutableList<String> {
        return selectedProfileIds
    }

    protected fun getSelectedSlot(): POCSlotItemResponse.DateSlot? {
        return selectedSlot
    }

    protected fun getServiceResponse(): WellBeingServiceResponse? {
        return serviceResponse
    }

    /**
     * Collapses the mode to two values: 0 stays 0, and any other mode, for example 2, becomes 1.
     */
    protected fun getBookingModeIndex() =
        if (bookingMode == 0) 0 else 1

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
