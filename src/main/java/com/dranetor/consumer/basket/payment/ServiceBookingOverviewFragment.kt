/*
 * Drives the final booking confirmation screen for one or more slot bookings, whether doctor
 * consultations or booking types 4 and 5. onCreateView binds the patient, visit type, address,
 * slots and grouped services, then starts an asynchronous dashboard load, while onViewCreated
 * starts the privilege card load. Both loads converge on refreshPrivilegeSection, which shows
 * either the applied card or the add offer. Files the user picks are queued on the shared
 * PrescriptionUploadService, and its callbacks update the adapter rows. On proceed, the alternate
 * mobile, terms, disclaimer, manual appointment and prescription checks run before the parent's
 * onProceed, and buildBasketRequest and onBeforeSubmit shape the request sent.
 */
package com.dranetor.consumer.basket.payment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.basket.model.BasketRequest
import com.dranetor.consumer.basket.model.GenericDiscountItem
import com.dranetor.consumer.basket.model.SlotBookingDetails
import com.dranetor.consumer.basket.totals2.BookingUtilsKt.getAppointmentNote
import com.dranetor.consumer.basket.totals2.BookingUtilsKt.getBookingMessage
import com.dranetor.consumer.basket.totals2.BookingUtilsKt.getBookingType
import com.dranetor.consumer.app.ui.FileChooserFragment
import com.dranetor.consumer.category.adapter.CheckupActionListener
import com.dranetor.consumer.category.adapter.SlotAdapter2
import com.dranetor.consumer.diagnostic.adapter.TestGroupAdapter
import com.dranetor.consumer.booking.CategoryItemFilters.getPrescriptionRequiredServices
import com.dranetor.consumer.booking.CategoryItemFilters.hasManualAppointmentRequired
import com.dranetor.consumer.booking.CategoryItemFilters.hasPrescriptionRequired
import com.dranetor.consumer.constants.Relationship
import com.dranetor.consumer.consent.repository.ProfileApi
import com.dranetor.consumer.dashboard.model.DashBoardRequest
import com.dranetor.consumer.dashboard.model.DashBoardResponse
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse
import com.dranetor.consumer.dashboard.request.manager.DashboardManager
import com.dranetor.consumer.display.ProfileNameUtils
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AppActions
import com.dranetor.consumer.helpers.formatRupees
import com.dranetor.consumer.helpers.getAddressTypeLabel
import com.dranetor.consumer.helpers.getFullAddress
import com.dranetor.consumer.helpers.setTypeCharacterListener
import com.dranetor.consumer.helpers.setVisibility as applyVisibility
import com.dranetor.consumer.helpers.setVisibleOrGone
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.SlotSnippet
import com.dranetor.consumer.packages.adapter.PrivilegeCardBenefitsAdapter
import com.dranetor.consumer.packages.data.PackageRepository
import com.dranetor.consumer.packages.fragment.PrivilegeCardDetailFragment
import com.dranetor.consumer.packages.model.BasePrivilegeResponse
import com.dranetor.consumer.packages.model.DiscountResponse
import com.dranetor.consumer.packages.model.PrivilegeCardDetails
import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.dranetor.consumer.phr.model.PHRAnswersRequest
import com.dranetor.consumer.profile.model.Profile
import com.dranetor.consumer.reports.adapter.FileInfoAdapter
import com.dranetor.consumer.reports.model.FileInfo
import com.dranetor.consumer.reports.model.UploadInfo
import com.dranetor.consumer.labtest.ImageViewerFragment
import com.dranetor.consumer.labtest.PdfViewerFragment
import com.dranetor.consumer.request.repository.PhrRepository
import com.dranetor.consumer.service.PrescriptionUploadService
import com.dranetor.consumer.service.UploadService
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConfirmDialogFragment
import com.dranetor.consumer.util.DialogConfig
import com.dranetor.consumer.util.NumberUtils
import com.dranetor.consumer.widget.SpacingItemDecoration
import com.dranetor.consumer.widget.SpacingItemDecoration2
import com.vijayadiagnostic.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Checkout step built on AbstractCheckoutFragment. It answers the confirm dialog through
 * ConfirmListener and file row actions through FileInfoAdapter.Listener. The parent calls the
 * overrides below for labels, discount lookups, the basket request and the order result.
 */
@SuppressLint("SwitchIntDef", "SetTextI18n", "UseSparseArrays")
class ServiceBookingOverviewFragment : AbstractCheckoutFragment(),
    ConfirmDialogFragment.ConfirmListener, FileInfoAdapter.Listener {
    
    /**
     * Set only by newInstance and read by nearly every method, so a fragment built any other way
     * throws on first access. The buildBasketRequest method writes into these same objects in
     * place.
     */
    private lateinit var slotBookingDetails: List<SlotBookingDetails>
    /**
     * Filled by loadPrivilegeCards; only the first card is shown, and the whole list is passed to
     * the card detail screen.
     */
    private var privilegeCards: List<PrivilegeCardDetails>? = null
    /**
     * Set once by selectDefaultProfile and used as the patient for doctor bookings in
     * buildBasketRequest and as the parent's selected profile key.
     */
    private var selectedProfile:ProfileHealthScoreResponse? = null //Init with self
    private var itemSpacing: Int = 0
    /**
     * Turned on by the card detail callback in onAddToCartClick and off by onRemoveClick. It
     * decides the card fields in the basket request and which of the add/remove buttons is
     * visible.
     */
    private var privilegeCardChosen: Boolean = false
    private var listener: CheckupActionListener? = null

    private var profileId:String? = null
    private var selectedPackage : SelectedPackageInfo? = null
    /**
     * Health score list from the dashboard response, used to decide whether any family profile
     * already holds a privilege card.
     */
    private var healthScores: List<ProfileHealthScoreResponse>? = null
    private var phrRequest: PHRAnswersRequest? = null

    // File uploading section ------------------------------------------------------------------
    private val fileAdapter = FileInfoAdapter()
    /**
     * Next sequence number for a picked file, starting at 1 and incremented once per accepted file
     * in addFile.
     */
    private var nextSequence = 1
    /**
     * Picked files keyed by the hash of their local path, so addFile can reject a path that is
     * already present.
     */
    private val uploadedFiles: MutableMap<Int, FileInfo> = mutableMapOf()
    // -----------------------------------------------------------------------------------------
    
    companion object Factory {
        
        // Copies the inputs into fields rather than into fragment arguments. It seeds the parent's
        // total with the first booking's original payment amount, or null when the list is empty
        // or has no payment.
        fun newInstance(profileId :String? = null, request: List<SlotBookingDetails>, selectedPackage : SelectedPackageInfo? = null): ServiceBookingOverviewFragment {
            val fragment = ServiceBookingOverviewFragment()
            fragment.profileId = profileId
            fragment.slotBookingDetails = request
            fragment.selectedPackage = selectedPackage
            fragment.setTotalAmount(fragment.slotBookingDetails.firstOrNull()?.payment?.originalAmount)
            return fragment
        }
    }

    /**
     * Resets the action bar title when the parent asks the page to refresh.
     */
    override fun onRefreshData() {
        setActionBarTitleText(getString(R.string.lbl_confirm_booking))
    }

    override fun getDeliveryChargesLabel(): Int {
        return R.string.lbl_sample_collection_charges
    }

    override fun getSelectedPackageId(): Long? {
        return selectedPackage?.packageId
    }

    override fun getDiscountSlotDate(): Long? {
        return slotBookingDetails.firstOrNull()?.slotDate
    }

    override fun getDiscountTypeId(): Int {
        // Maps the booking type to a discount category: 4 gives wellness, 5 gives diagnostic, and
        // any other value gives consultation.
        return when (getBookingType(slotBookingDetails)) {
            4 -> {
                DiscountResponse.TYPE_WELLNESS_DISCOUNT
            }
            5 -> {
                DiscountResponse.TYPE_DIAGNOSTIC_DISCOUNT
            }
            else -> {
                DiscountResponse.TYPE_CONSULTATION_DISCOUNT
            }
        }
    }

    /**
     * Callbacks from the shared upload service. They are registered in onResume and removed in
     * onDestroyView, and every event is matched back to adapter rows by local file path.
     */
    private val uploadListener = object : UploadService.UploadListener {

        override fun onUploadFailed(uploadInfo: UploadInfo, error: String) {
            // Refreshes the page before the error toast, then resets the row's progress, because a
            // state other than IN_PROGRESS sets the percentage to 0.
            refreshPage()
            showToast(error, Toast.LENGTH_LONG)
            updateFileUploadState(uploadInfo)
            trackEvent(screen = "File Upload Error", label = uploadInfo.fileURL)
        }

        // Refreshes the page, then stores the row's uploaded URL, which onBeforeSubmit later sends
        // as proof.
        override fun onUploadSucceeded(uploadInfo: UploadInfo) {
            refreshPage()
            updateFileUploadState(uploadInfo)
            trackEvent(screen = "File Upload Success", label = uploadInfo.fileURL)
        }

        override fun onFileUpdated(uploadInfo: UploadInfo) {
            updateFileUploadState(uploadInfo)
        }
    }

    /**
     * Copies upload progress onto every adapter row whose path matches and whose sequence number
     * is not negative. For example, an IN_PROGRESS event at 40 sets the row to 40 percent, while a
     * COMPLETED event sets the percentage to 0, marks the row complete and keeps the file URL.
     */
    private fun updateFileUploadState(info: UploadInfo) {
        fileAdapter.files?.filter { it.sequenceNumber > -1 && it.filePath == info.localFilePath }?.forEach {
            it.uploadingPercentage = if (info.state == TransferState.IN_PROGRESS) info.percentage else 0
            it.isUploadingComplected = info.state == TransferState.COMPLETED
            it.uploadingURL = info.fileURL
            fileAdapter.notifyDataSetChanged()
        }
    }

    /**
     * After a successful order, pushes the current profile to the profile API with no callback. It
     * does nothing when the parent has no profile loaded.
     */
    private fun sendProfileAnalytics() {
        getProfile()?.let {
            ProfileApi().updateProfile(it, null)
        }
    }

    /**
     * Upload the given file.
     */
    private fun retryFileUpload(item: FileInfo) {
        // Shows the uploading message, then queues a single UploadInfo built from the row's
        // sequence, path, type and name. The isUpdateToServer flag is set to false.
        showMessageRes(R.string.msg_err_file_uploading)
        val info = UploadInfo().apply {
            sequenceNumber = item.sequenceNumber
            fileType = FileInfo.fileType(item.filePath)
            localFilePath = item.filePath
            fileName = FileInfo.fileName(localFilePath)
            isUpdateToServer = false
        }
        PrescriptionUploadService.getInstance().uploadFiles(listOf(info))
    }

    /**
     * Analytics screen name chosen by booking type: 5 is diagnostic, 4 is wellness, and anything
     * else counts as a doctor booking.
     */
    override fun getScreenName(): String {
        return if (getBookingType(slotBookingDetails) == 5) {
            "Diagnostic Purchase Click"
        } else if (getBookingType(slotBookingDetails) == 4) {
            "Wellness Purchase Click"
        } else {
            "Doctor Purchase Click"
        }
    }

    /**
     * Types 4 and 5 are the only non-doctor bookings. This decides the total label and whether the
     * patient id is overwritten in buildBasketRequest.
     */
    private fun isNonDoctorBooking(): Boolean {
        val t = getBookingType(slotBookingDetails)
        return  (t == 5 || t ==4)
    }

    /**
     * Uses the same type mapping as getScreenName, but gives the confirmation page name tracked in
     * onResume.
     */
    private fun confirmationPageName(): String {
        return if (getBookingType(slotBookingDetails) == 5) {
            "Diagnostic Confirmation Page"
        } else if (getBookingType(slotBookingDetails) == 4) {
            "Wellness Confirmation Page"
        } else {
            "Doctor Confirmation Page"
        }
    }

    /**
     * True while no dashboard profile has a non-empty privilege type, including before the
     * dashboard loads, because a null list counts as 0.
     */
    private fun allowsExtraFamilyMembers(): Boolean {
        return (healthScores?.count { !it.privilegeType.isNullOrEmpty() } ?: 0) < 1
    }

    private fun removeFile(info: FileInfo) {
        // Drops only the duplicate-check entry; the adapter row is handled by the adapter that
        // reported the removal.
        uploadedFiles.remove(info.filePath.hashCode())
    }

    /**
     * Create slots from [slotBookingDetails] and bind with [view].
     */
    private fun setupSlotDisplay(view: View) {

        // Builds at most two chips. The first comes from the first booking with a positive
        // slotDate and slotTime, and the second from the first booking with a positive slotDate2
        // and slotTime2. A booking with only a first slot yields one chip.
        val slots = mutableListOf<SlotSnippet>()
        slotBookingDetails.firstOrNull { it.slotDate > 0L && it.slotTime > 0L }?.let {
            slots.add(SlotSnippet(slotDate = it.slotDate, slotTime = it.slotTime, endTime = it.slotExpireTime))
        }
        slotBookingDetails.firstOrNull { it.slotDate2 > 0L && it.slotTime2 > 0L }?.let {
            slots.add(SlotSnippet(slotDate = it.slotDate2, slotTime = it.slotTime2, endTime = it.slotExpireTime2))
        }

        val slotAdapter = SlotAdapter2()
        with(view.findViewById<RecyclerView>(R.id.recyclerview_slot_display)) {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            // itemSpacing must already be read from resources, which onCreateView does before
            // binding.
            addItemDecoration(SpacingItemDecoration(itemSpacing, false))
            adapter = slotAdapter
        }
        slotAdapter.setSlots(slots)
    }

    /**
     * Group the selected services by patient and bind them with [view].
     */
    private fun setupSelectedServices(view: View) {
        // Bookings are matched to patients through the stored health score list; a booking whose
        // patient id is not found there is left out. Two bookings for the same patient merge their
        // service lists under one group.
        val servicesByProfile = HashMap<ProfileHealthScoreResponse, MutableList<CategoryItemResponse>>()
        slotBookingDetails.forEach { slotBookingDetail ->
            AppPreferences.getInstance().healthScoreList?.firstOrNull {
                slotBookingDetail.patientProfileId == it.profileId
            }?.let { profile ->
                if (servicesByProfile[profile] == null) {
                    servicesByProfile[profile] = ArrayList()
                }
                servicesByProfile[profile]?.addAll(slotBookingDetail.serviceList)
            }
        }

        val selectedServicesAdapter = TestGroupAdapter()
        with(view.findViewById<RecyclerView>(R.id.recycler_view_selected_services)) {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            addItemDecoration(SpacingItemDecoration2(itemSpacing, false))
            adapter = selectedServicesAdapter
        }
        selectedServicesAdapter.setGroups(servicesByProfile)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title is set before inflating. Later, onRefreshData replaces it with the confirm
        // booking label.
        setActionBarTitleRes(R.string.header_confirm_booking)
        val view = inflater.inflate(R.layout.fragment_service_book_overview, container, false)
        itemSpacing = resources.getDimension(R.dimen.content_top_margin_vertical).toInt()
        AppActions.getColor(context, R.color.color_accent)
        // The default profile is chosen before anything else so that buildBasketRequest, called
        // later from refreshPrivilegeSection, already has a patient.
        selectDefaultProfile()
        bindBookingDetails(view)
        setupUploadSection(view)
        // This is asynchronous; its result feeds healthScores and re-renders the privilege
        // section.
        loadDashboard()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the family frame and refreshes the page once the view exists, since
        // setupFamilySection reads the fragment's view.
        setupFamilySection()
        loadPrivilegeCards()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops upload callbacks once the views they update are gone.
        PrescriptionUploadService.getInstance().removeListener(uploadListener)
    }

    /**
     * Public entry for the host to re-run the family section setup, which hides the frame again
     * and refreshes.
     */
    fun onPageReady() {
        setupFamilySection()
    }

    private fun loadPrivilegeCards() {
        // Requests privilege cards with argument 1. Errors are ignored, so the section keeps
        // whatever it last showed.
        PackageRepository().fetchPrivilegeCardDetails(1, object : PackageRepository.PrivilegeCardListener {
            override fun onCards(response: List<PrivilegeCardDetails>) {
                // Skips the update when the fragment has been detached before the response
                // arrived.
                if (isAdded) {
                    privilegeCards = response
                    refreshPrivilegeSection()
                }

            }

            override fun onError(exception: ResponseException) {

            }
        })
    }

    private fun loadDashboard() {
        with(DashboardManager()) {
            fetchDashBoardResponse(DashBoardRequest(), object : DashboardManager.DashBoardResponseListener {
                override fun onSuccess(response: DashBoardResponse) {
                    // Stores the health scores only while attached, then re-renders the privilege
                    // section with the new card ownership data.
                    if (isAdded) {
                        healthScores = response.healthScoreList
                        refreshPrivilegeSection()
                    }
                }

                override fun onError(error: ResponseException) {
                    showToast(error.message, Toast.LENGTH_LONG)
                }

            })
        }
    }

    /**
     * Setup proof uploading section.
     */
    private fun setupUploadSection(view: View) {
        // Uploading
        view.findViewById<View>(R.id.layout_upload_prescription).setVisibleOrGone(hasPrescriptionRequired(slotBookingDetails))
        // Lists each service that needs a prescription as a bullet line, using an empty name when
        // a service has none.
        view.findViewById<View>(R.id.layout_upload_prescription).findViewById<TextView>(R.id.text_view_diagnostic_tests).text =
            getPrescriptionRequiredServices(slotBookingDetails).joinToString("\n",  transform = { " \u2022 " + (it.serviceName ?: "") })

        // The adapter is created with the fragment and reused for the view, so picked files
        // survive view recreation within the same instance.
        view.findViewById<View>(R.id.layout_upload_prescription).findViewById<RecyclerView>(R.id.recyclerview_files).adapter = fileAdapter
        fileAdapter.setListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the upload button state from the current file count, treating a null list as
        // zero.
        with(fileAdapter.files) {
            updateUploadButtons(this?.size ?: 0)
        }
        // Re-registers the upload listener on every resume; onDestroyView is where it is removed.
        PrescriptionUploadService.getInstance().addListener(uploadListener)
        trackEvent(screen = confirmationPageName())
    }

    /**
     * With three or more files, both add controls stop taking clicks. Below that, they are made
     * clickable and given the chooser click handler.
     */
    private fun updateUploadButtons(itemCount: Int) {
        view?.let {
            if (itemCount >= 3) {
                it.findViewById<ImageView>(R.id.image_view_upload_reports).isClickable = false
                it.findViewById<View>(R.id.layout_new_upload_prescription).isClickable = false
            } else {
                it.findViewById<ImageView>(R.id.image_view_upload_reports).isClickable = true
                it.findViewById<View>(R.id.layout_new_upload_prescription).isClickable = true
                it.findViewById<ImageView>(R.id.image_view_upload_reports).setOnClickListener(::onUploadPrescriptionClick)
                it.findViewById<View>(R.id.layout_new_upload_prescription).setOnClickListener(::onUploadPrescriptionClick)
            }
        }
    }

    /**
     * Called by the adapter when the user deletes a row, so the same path can be picked again.
     */
    override fun onFileRemoved(fileInfo: FileInfo) {
        removeFile(fileInfo)
    }

    private fun openFileChooser() {
        // Opens the chooser as a child dialog. The chosen path is handled on the main dispatcher
        // because addFile touches the adapter.
        FileChooserFragment.FACTORY.create(false, false, object : ResultCallback<String> {

            override fun onResult(obj: String) {
                CoroutineScope(Dispatchers.Main).launch {
                    addFile(obj)
                }
            }

        }).show(childFragmentManager, null)
    }

    /**
     * Open file chooser when add file button is clicked.
     */
    private fun onUploadPrescriptionClick(v: View?) {
        openFileChooser()
    }

    /**
     * The adapter's own add action opens the same chooser as the upload controls.
     */
    override fun onAddFileClicked() {
        openFileChooser()
    }

    /**
     * Stores a listener that is not read anywhere in this fragment.
     */
    fun setListener(listener: CheckupActionListener) {
        this.listener = listener
    }

    /**
     * Add file to uploaded list.
     */
    private fun addFile(filePath: String?) {
        //Not add existing items.
        if (uploadedFiles.containsKey(filePath.hashCode()) || TextUtils.isEmpty(filePath)) {
            return
        }

        //add file info to list
        with(FileInfo()) {
            // Each accepted file gets the next sequence number, which updateFileUploadState
            // requires to be non-negative.
            sequenceNumber = nextSequence++
            contentType = FileInfo.fileType(filePath)
            this.filePath = filePath
            fileName = FileInfo.fileName(filePath)
            // The file is registered, shown and queued for upload in one step, so progress
            // callbacks can find its row by path.
            uploadedFiles[filePath.hashCode()] = this
            fileAdapter.addFile(this)
            retryFileUpload(this)
        }
    }

    override fun onFileClicked(info: FileInfo) {
        //Open information to a preview screen.
        //Display error if file is not supported.
        val type: Int = FileInfo.fileType(info.filePath)
        if (type > -1) {
            addScreen(R.id.rlayout_container, if (type == 2) {
                PdfViewerFragment.newInstance(info.filePath)
            } else {
                ImageViewerFragment.FACTORY.newInstance(info.filePath, null)
            })
        } else {
            showToast(R.string.msg_err_no_extension, Toast.LENGTH_SHORT)
        }
    }

    /**
     * Called by the parent before submitting. It clears every booking's proof list, then adds
     * every finished upload URL to every booking, so two uploaded files give each booking the same
     * two URLs. Rows still uploading have no URL and are skipped.
     */
    override fun onBeforeSubmit(basketRequest: BasketRequest?) {
        basketRequest?.slotBookingDetailsList?.forEach {
            it.proofDocumentUrlList?.clear()
        }

        fileAdapter.files?.forEach {
            val uploadURL = it.uploadingURL
            if (uploadURL != null) {
                basketRequest?.slotBookingDetailsList?.forEach { b->
                    b.proofDocumentUrlList?.add(uploadURL)
                }

            }
        }
    }

    /**
     * Once the parent has loaded the profile, the alternate mobile field can be prefilled and
     * discounts fetched for the first booking.
     */
    override fun onSuccess(response: Profile) {
        super.onSuccess(response)
        setupAlternateMobile()
        fetchDiscounts(slotBookingDetails.firstOrNull())
    }

    override fun getTotalAmountLabel(): Int {
        // Non-doctor bookings keep the parent's label; doctor bookings show the consultation fee
        // label instead.
        return if (isNonDoctorBooking()) {
            super.getTotalAmountLabel()
        } else {
            R.string.header_consultation_fee
        }
    }

    /**
     * The parent reads the patient profile id chosen by selectDefaultProfile.
     */
    override fun getSelectedProfileKey(): String? {
        return selectedProfile?.profileId
    }

    /**
     * Builds one request holding every booking and overwrites their fields in place, so each call
     * discards what the previous call set. A coupon takes priority: the code "SAVE10" becomes a
     * single discount of type 2 named "SAVE10", and basketDiscount is ignored. Without a coupon, a
     * package discount sets the package id, name and discount type but adds no discount item. A
     * non-package discount adds the first of the parent's other discounts.
     */
    override fun buildBasketRequest(basketDiscount: GenericDiscountItem?, couponCode: String?): BasketRequest {

        // Add basket request as a booking for each slot details
        return BasketRequest().apply {
            slotBookingDetails.forEach {

                // The parent profile is the logged-in user, parsed from the stored user id.
                it.parentProfileId =
                    NumberUtils.parseLong(AppPreferences.getInstance().userId)

                //Consultation Type Booking
                if (!isNonDoctorBooking()) {
                    // Only doctor bookings take the selected profile as patient; types 4 and 5
                    // keep the patient set on each booking.
                    it.patientProfileId = selectedProfile?.profileId
                }

                it.privilegeCardChosen = privilegeCardChosen
                // The type is 1 when the card is chosen and 0 otherwise.
                it.privilegeCardType = if (privilegeCardChosen) 1 else 0

                //Init user package ID and discounts,
                it.userPackageId = 0
                it.packageName = null
                it.basketDiscount?.clear()

                //Get discounts applied.
                var discount: DiscountResponse.BasketDiscount? = null

                //Promo code
                if (!couponCode.isNullOrBlank()) {
                    discount = DiscountResponse().BasketDiscount()
                    discount.type = 2
                    discount.name = couponCode
                }
                //Basket discount
                else if(basketDiscount != null) {
                    if (basketDiscount.isPackage) {
                        it.userPackageId = basketDiscount.id
                        it.discountType = selectedPackage?.discountType ?: 0
                        it.packageName = basketDiscount.title
                    } else {
                        discount = getOtherDiscounts()?.firstOrNull()
                    }
                }

                //Add discounts
                if (discount != null) {
                    it.basketDiscount?.add(discount)
                }
                slotBookingDetailsList.add(it)
            }
        }

    }

    /**
     * Sends the stored PHR answers, if any, tagged with the booking's patient and invoice. There
     * is no callback, so the result is not observed.
     */
    private fun sendPhrAnswers(details: SlotBookingDetails) {
        phrRequest?.let {
            it.profileId = details.patientProfileId
            it.invoiceId = details.invoiceId
            PhrRepository().savePhrAnswers(it, null)
        }
    }

    /**
     * Only the first returned booking decides the outcome. If it is valid, the parent shows the
     * result and the PHR answers and profile are sent. If it is invalid, its status message is
     * shown. If the list is empty, a no-data error is shown.
     */
    override fun showOrderResult(response: BasketRequest) {
        val first = response.slotBookingDetailsList?.firstOrNull()
        if (first != null) {
            if (first.isValid()) {
                super.showOrderResult(response)
                sendPhrAnswers(first)
                sendProfileAnalytics()
            } else {
                showToast(first.statusMessage, Toast.LENGTH_SHORT)
            }
        } else {
            showToast(R.string.msg_err_no_data, Toast.LENGTH_LONG)
        }

    }

    /**
     * Display booking details like Service Type (Home collections/ Lab visit) and Address.
     */
    @SuppressLint("SetTextI18n")
    private fun bindBookingDetails(view: View) {

        //Set patient
        val patientNames = LinkedHashSet<String>()
        slotBookingDetails.forEach { sb ->
            AppPreferences.getInstance().healthScoreList?.firstOrNull {
                sb.patientProfileId == it.profileId
            }?.let {
                patientNames.add(ProfileNameUtils.getFullNameWithTitle(it))
            }
        }
        view.findViewById<TextView>(R.id.textview_patient_name).text = patientNames.toList().joinToString()

        //Service type and address
        slotBookingDetails.firstOrNull()?.let {
            // Sub type 0 shows the lab's name and address as a lab visit. Any other sub type shows
            // the delivery address as a home collection.
            if (it.bookingSubType == 0) {
                view.findViewById<TextView>(R.id.textview_service_header2).text = getString(R.string.msg_lab_visit)
                view.findViewById<TextView>(R.id.textview_service_name).text = it.pocDetails?.pocName
                view.findViewById<TextView>(R.id.textview_service_address).text = getFullAddress(it.pocDetails?.address)
            } else {
                view.findViewById<TextView>(R.id.textview_service_header2).text = getString(R.string.msg_home_collection)
                view.findViewById<TextView>(R.id.textview_service_name).text = getAddressTypeLabel(it.deliveryAddress)
                view.findViewById<TextView>(R.id.textview_service_address).text = getFullAddress(it.deliveryAddress)
            }
        }

        // Slots and services are bound last because both read the spacing already taken from
        // resources.
        setupSlotDisplay(view)
        setupSelectedServices(view)
    }

    /**
     * Puts one benefit per line, giving an empty string when there are none.
     */
    private fun joinBenefits(benefits: List<String>?) = benefits?.joinToString("\n") ?: ""

    /**
     * Hide the family section and refresh the page.
     */
    private fun setupFamilySection() {
        // The family frame is always hidden here; refreshPage then runs the parent's refresh.
        view?.findViewById<FrameLayout>(R.id.framelayout_family)?.applyVisibility(View.GONE) // Hide this section
        refreshPage()
    }

    /**
     * Renders only when the privilege card preference is on. It is called after each of the two
     * loads and after a basket update, so it must handle either field still being null. In that
     * case, price, benefits and discounts bind as empty or null.
     */
    private fun refreshPrivilegeSection() {
        if(AppPreferences.getInstance().privilegeCardStatus) {
            view?.let {
                val privilegeCard = privilegeCards?.firstOrNull()
                // If a family profile already holds a card, the applied layout shows, plus the add
                // member row while allowsExtraFamilyMembers holds. Otherwise, the offer shows and
                // a saving estimate is requested for the current basket.
                if (hasPrivilegeCard()) {
                    it.findViewById<View>(R.id.layout_vdc_privilege_card)
                        .applyVisibility(View.GONE)
                    it.findViewById<View>(R.id.layout_vdc_privilege_card_applied)
                        .applyVisibility(View.VISIBLE)

                    //Family extra section.
                    it.findViewById<LinearLayoutCompat>(R.id.llayout_add_extra_family_member)
                        .setVisibleOrGone(allowsExtraFamilyMembers())
                    it.findViewById<TextView>(R.id.textview_add_family_member_button)
                        .setOnClickListener(::onAddFamilyClick)
                } else {
                    // Calls buildBasketRequest with the parent's default arguments, which rewrites
                    // the booking fields in place before the request is sent.
                    fetchPrivilegeSaving(buildBasketRequest())
                    it.findViewById<View>(R.id.layout_vdc_privilege_card)
                        .applyVisibility(View.VISIBLE)
                    it.findViewById<View>(R.id.layout_vdc_privilege_card_applied)
                        .applyVisibility(View.GONE)
                }

                //Bind information.
                it.findViewById<TextView>(R.id.textview_privilege_card_price).text =
                    privilegeCard?.value.formatRupees()

                it.findViewById<TextView>(R.id.textview_privilege_card_description).text =
                    joinBenefits(privilegeCard?.benefits)

                //Bind buttons;
                val buttonAddToCart = it.findViewById<Button>(R.id.button_add_to_cart)
                val buttonRemove = it.findViewById<Button>(R.id.button_remove)
                buttonAddToCart.setOnClickListener(::onAddToCartClick)
                buttonRemove.setOnClickListener(::onRemoveClick)
                // While the card is chosen, the saving text and add button hide and the remove
                // button shows; otherwise the reverse.
                it.findViewById<TextView>(R.id.textview_privilege_card_saving_amount)
                    .setVisibleOrGone(!privilegeCardChosen)
                buttonAddToCart.setVisibleOrGone(!privilegeCardChosen)
                buttonRemove.setVisibleOrGone(privilegeCardChosen)

                setupBenefits(it)
            }
        }
    }

    private fun fetchPrivilegeSaving(basketRequest: BasketRequest) {
        with(PackageRepository()) {
            fetchBasketPrivileges(basketRequest, object : PackageRepository.BasePrivilegeListener {
                override fun onPrivilege(response: BasePrivilegeResponse) {
                    // Shows the saving only when it is positive. The amount is formatted with
                    // toString, so 250.0 is placed into the message as "250.0".
                    if (response.data > 0.0) {
                        //Bind amount.
                        view?.findViewById<TextView>(R.id.textview_privilege_card_saving_amount)
                            ?.let { textview ->
                                val finalValue = String.format(getString(R.string.msg_privilege_card_saving_amount), response.data.toString())
                                textview.text = finalValue
                        }
                    }
                }

                override fun onError(exception: ResponseException) {
                    showToast(exception.message, Toast.LENGTH_SHORT)
                }

            })
        }
    } 
    /**
     * Bind the privilege card benefits with [view].
     */
    private fun setupBenefits(view: View) {
        val benefitsAdapter = PrivilegeCardBenefitsAdapter()
        // Lists the discounts of the first card only, or nothing before cards load.
        benefitsAdapter.setDiscounts(privilegeCards?.firstOrNull()?.discountsList)

        //Bind
        val verticalSpacing = resources.getDimension(R.dimen.content_top_margin_vertical)
        with(view.findViewById<RecyclerView>(R.id.recyclerview_benefits_applied)) {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = benefitsAdapter
            isNestedScrollingEnabled = false
            // Each refresh adds another spacing decoration to the same list.
            addItemDecoration(SpacingItemDecoration2(verticalSpacing.toInt(), false))
        }
    }

    private fun hasPrivilegeCard(): Boolean {
        // A profile counts as holding a card when its privilege type collection contains 1; a null
        // list or null types count as none.
        return healthScores?.any { hs -> hs.privilegeType?.any { it == 1 } == true } ?: false
    }

    /**
     * Open the privilege card details.
     */
    private fun onAddFamilyClick(view: View) {
        // Replaces the page with the card detail screen for the loaded cards.
        replaceScreen(R.id.rlayout_container, PrivilegeCardDetailFragment.FACTORY.newInstance(privilegeCards))
    }

    /**
     * Remove privilege card from basket.
     */
    private fun onRemoveClick(view: View) {
        // Clears the choice, then submits the rebuilt basket; the section re-renders only after
        // the server accepts it.
        privilegeCardChosen = false
        updateBasket()
    }

    private fun selectDefaultProfile() {
        with(AppPreferences.getInstance().healthScoreList) {
            // Runs only once, so a profile chosen earlier is kept. With a profileId, the first
            // stored profile whose id is contained in that string wins, so "12,34" matches a
            // profile with id "34". Without one, the profile marked with the Self relationship is
            // chosen.
            if (selectedProfile == null) {

                //Selected patients
                val profile = firstOrNull { dp ->
                    (!TextUtils.isEmpty(profileId) && profileId.orEmpty().contains(dp.profileId)) ||
                    (TextUtils.isEmpty(profileId) && dp.relationShip == Relationship.Self.code)
                }
                selectedProfile = profile
                // Marks the chosen profile on the shared stored list as selected.
                profile?.isSelected = true
            }
        }
    }

    private fun updateBasket() {
        PackageRepository().submitBasket(buildBasketRequest(), object: PackageRepository.BasketListener {
            override fun onBasket(basketRequest: BasketRequest) {
                if (isAdded) {
                    // Once the basket is accepted, discounts computed for the old basket are reset
                    // before the section re-renders.
                    resetDiscounts()
                    refreshPrivilegeSection()
                }
            }

            override fun onError(exception: ResponseException) {
                if (isAdded) {
                    onBasketError(exception)
                }
            }

        })
    }

    /**
     * The parent's onProceed is deliberately deferred. It runs in proceedToPayment only after the
     * disclaimer, the manual appointment note and the prescription prompt have been passed.
     */
    @Suppress("MissingSuperCall")
    override fun onProceed() {
        //Validate the alternative mobile if required.
        if (validateAlternateMobile()) {

            //Confirm the booking once the terms and conditions are accepted.
            if (isTermsAccepted()) {
                // The disclaimer text comes from the bookings; confirming it calls onConfirm
                // through ConfirmListener.
                val config = DialogConfig.Builder(getString(R.string.lbl_disclaimer))
                config.confirmationMessage = getBookingMessage(this.slotBookingDetails, context)
                config.positiveButtonTitle = getString(R.string.header_confirm_booking)
                ConfirmDialogFragment.newInstance(config.build()).apply {
                    setListener(this@ServiceBookingOverviewFragment)
                }.show(childFragmentManager, "dialog")
            } else {
                showToast(R.string.msg_err_read_terms_condition, Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * Validates the patient and home collection visits having alternate mobile number are never same.
     */
    private fun validateAlternateMobile(): Boolean {

        //Home collections need a valid alternate number.
        view?.let {
            slotBookingDetails.firstOrNull()?.let {
                if (it.bookingSubType == 1) {
                    val mobileText = view?.findViewById<EditText>(R.id.edittext_alternate_mobile)
                    if (mobileText?.text.toString().length != 10) {
                        showToast(context?.getString(R.string.msg_err_mobile_number), Toast.LENGTH_SHORT)
                        mobileText?.requestFocus()
                        return false
                    } else if (mobileText?.text.toString() == getProfile()?.contactInfo?.mobile) {
                        showToast(context?.getString(R.string.msg_same_number), Toast.LENGTH_SHORT)
                        mobileText?.requestFocus()
                        return false
                    }
                }
            }
        }

        return true
    }

    /**
     * Show the alternate mobile section for home collections and keep the profile updated.
     */
    private fun setupAlternateMobile() {
        // The card shows only for home collections (sub type 1). Only complete 10-character
        // entries are written to the profile's alternate mobile.
        view?.let {
            it.findViewById<CardView>(R.id.cardview_alternative_mobile_number)
                .setVisibleOrGone(slotBookingDetails.firstOrNull()?.bookingSubType == 1)
            setTypeCharacterListener(it.findViewById<EditText>(R.id.edittext_alternate_mobile)) { number ->
                if (number.length == 10) {
                    getProfile()?.contactInfo?.alternateMobile = number
                }
            }
            // Prefills a stored alternate number, or focuses the empty field. Nothing happens when
            // the profile has no alternate value at all.
            getProfile()?.contactInfo?.alternateMobile?.let { alternateMobile ->
                val mobileText = it.findViewById<EditText>(R.id.edittext_alternate_mobile)
                if (alternateMobile.isEmpty()) {
                    mobileText.requestFocus()
                } else {
                    mobileText.setText(getProfile()?.contactInfo?.alternateMobile)
                }
            }
        }
    }

    override fun onConfirm() {
        // Bookings needing a manual appointment first show the appointment note; the prescription
        // check follows from that dialog.
        if (hasManualAppointmentRequired(slotBookingDetails)) {
            showConfirmDialog(getAppointmentNote(slotBookingDetails))
        } else {
            validatePrescriptions()
        }
    }

    /**
     * When prescriptions are required and the adapter reports exactly one item, the walk-in or
     * home collection message is shown by sub type. Either dialog button still continues to
     * payment.
     */
    fun validatePrescriptions() {
        //Validate prescription uploaded.
        if (hasPrescriptionRequired(slotBookingDetails) && fileAdapter.itemCount == 1) {
            showMessageDialog(if (slotBookingDetails.firstOrNull()?.bookingSubType == 0)
                getString(R.string.msg_prescription_required_walkin) else getString(R.string.msg_prescription_required_homecollection))
        } else {
            proceedToPayment()
        }
    }

    /**
     * Single exit to the parent's submit flow, used by every dialog branch.
     */
    fun proceedToPayment() {
        super.onProceed()
    }

    /**
     * Show prompt that a prescription is required.
     */
    private fun showMessageDialog(message: String?) {
        (activity as BaseActivity)
            .showOkAlertWithListener(message, object: BaseActivity.DialogClickListener {

                // Both buttons continue, so the prompt only informs and never blocks payment.
                override fun onNegativeButtonClick() {
                    proceedToPayment()
                }

                override fun onPositiveButtonClick() {
                    proceedToPayment()
                }
            })
    }

    /**
     * Show prompt to make manual booking.
     */
    private fun showConfirmDialog(message: String?) {
        (activity as BaseActivity)
            .showOkAlertWithListener(message, object: BaseActivity.DialogClickListener {
                // The negative button goes straight to payment and skips the prescription check;
                // the positive button runs that check first.
                override fun onNegativeButtonClick() {
                    proceedToPayment()
                }

                override fun onPositiveButtonClick() {
                    validatePrescriptions()
                }
            })
    }

    /**
     * Opens the card detail screen. Its result only sets the chosen flag, without submitting the
     * basket, and that flag is read on the next build or refresh.
     */
    private fun onAddToCartClick(v: View) {
        val frag = PrivilegeCardDetailFragment.FACTORY.newInstance(privilegeCards)
        frag.setCallback(object : ResultCallback<Boolean> {

            override fun onResult(data: Boolean) {
                privilegeCardChosen = data
            }

        })
        replaceScreen(R.id.rlayout_container, frag)
    }
}
