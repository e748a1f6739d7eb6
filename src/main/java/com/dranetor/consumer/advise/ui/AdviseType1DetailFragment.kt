/*
 * Shows one doctor or symptom advice record, taken from a preloaded response or fetched by id
 * through AdviseRepository with this fragment as the callback. Once a response arrives, it fills
 * the header and patient details and places one child fragment per non-empty section into fixed
 * frame containers. A download area tracks the advice PDF through FileUrlParser, whose listener is
 * registered only between onResume and onPause. Confirming investigations starts a chain: a POC
 * well-being fetch, then a category fetch, then a diagnostics cart screen. Protected accessors let
 * subclasses supply their own views and data.
 */
package com.dranetor.consumer.advise.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.PermissionConstants
import com.dranetor.consumer.advice.preference.InvestigationAdviseFragment
import com.dranetor.consumer.advise.model.AdviseDetailsResponse
import com.dranetor.consumer.advise.network.facade.AdviseRepository
import com.dranetor.consumer.advise.text.AdviceReminderHelper
import com.dranetor.consumer.booking.DoctorInfoHelper
import com.dranetor.consumer.booking.InvestigationPrices
import com.dranetor.consumer.diagnostic.fragment.DiagnosticsCartFragment
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AddressUtils
import com.dranetor.consumer.helpers.setEnabledWithAlpha
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.HSPOCRequest
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.labtest.PdfViewerFragment
import com.dranetor.consumer.model.ReferredByDoctor
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.temptyview.MinorTEmptyView
import com.vijayadiagnostic.app.R
import lib.download.core.DownloadTask
import lib.download.core.FileUrlParser
import lib.download.core.listener.DownloadStatus
import lib.download.core.listener.base.DownloadListenerAdapter

/**
 * The suppression covers the whole class, since several texts are built from templates with fixed
 * English labels such as "Ph No:" and "Address:".
 */
@SuppressLint("SetTextI18n")
open class AdviseType1DetailFragment : BaseFragment(), AdviseRepository.AdviseDetailsCallback {

    companion object Factory {

        /**
         * When advise is left null, showAdviseOrFetch later fetches the record by id instead of
         * binding straight away.
         */
        fun newInstance(id: Long, advise: AdviseDetailsResponse? = null) = AdviseType1DetailFragment().apply {
            this.adviseId = id
            this.advise = advise
            // Kept for a fragment that the system recreates, which fetches the advice again.
            arguments = Bundle().apply { putLong("adviseId", id) }
        }
    }
    
    /**
     * Null until passed to newInstance, set by a subclass or fetched; bindHeader,
     * bindPatientDetails, bindDownloadButtons and downloadPdf all return early while it is null.
     */
    private var advise: AdviseDetailsResponse? = null
    /**
     * Zero means unset, and showAdviseOrFetch then reads it from the arguments. The same value is
     * written to AppPreferences on success and copied into ReferredByDoctor for referrals.
     */
    private var adviseId: Long = 0
    /**
     * Assigned in initViews during onCreateView or through setProgressBar; repository callbacks
     * read it, so it must be set before any fetch begins.
     */
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mTEmptyViewRetry: MinorTEmptyView

    private var medicationFragment: MedicationAdviceFragment? = null
    /**
     * Kept so the selection listener can be attached after the fragment is placed in its
     * container.
     */
    private var investigationFragment: InvestigationAdviseFragment? = null

    /**
     * Carries the first POC well-being result from loadPocs into loadCategories, which replaces
     * its service list before handing it to the cart.
     */
    private var wellBeingResponse: WellBeingServiceResponse? = null

    /**
     * These protected accessors let a subclass inject a response, id or views in place of those
     * set by newInstance and initViews.
     */
    protected fun setAdvise(advise: AdviseDetailsResponse?) {
        this.advise = advise
    }

    protected fun getAdvise() = advise

    protected fun setAdviseId(adviseId: Long) {
        this.adviseId = adviseId
    }

    protected fun getAdviseId() = adviseId
    
    protected fun setProgressBar(progressBar: ProgressBar) {
        this.mProgressBar = progressBar 
    }
    
    protected fun getProgressBar() = mProgressBar
    
    
    protected fun setEmptyView(emptyView: MinorTEmptyView) {
        this.mTEmptyViewRetry = emptyView 
    }
    
    protected fun getEmptyView() = mTEmptyViewRetry
    
    /**
     * Shows the message as an empty-state response with no retry. The isAdded check keeps views
     * from being touched after the fragment is detached.
     */
    override fun onMethodNotAllowed(message: String?) {
        if (!isAdded) return

        setVisibility(mProgressBar, View.GONE)
        mTEmptyViewRetry.setEmptyResponse(message)
    }


    override fun onError(ex: Exception) {
        if (!isAdded) return

        setVisibility(mProgressBar, View.GONE)
        // Retry re-runs fetchAdvise, which shows the progress bar again and hides this empty view.
        mTEmptyViewRetry.showRetry(ex.message) { fetchAdvise() }
    }


    override fun onSuccess(advise: AdviseDetailsResponse) {
        if (!isAdded) return

        setVisibility(mProgressBar, View.GONE)
        setVisibility(mTEmptyViewRetry, View.GONE)

        // This must be stored before bindResponse, because bindHeader, bindPatientDetails and
        // bindDownloadButtons read the field, not the parameter.
        this.advise = advise

        // The stored value is the requested adviseId, not the adviceId inside the response.
        AppPreferences.getInstance().doctorAdviceId = this.adviseId

        bindResponse(advise)
    }

    /**
     * The host activity must be a BaseActivity, or this cast throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.lbl_prescriptions))

        val root = inflater.inflate(R.layout.fragment_new_symptom_doctor_advise, container, false)
        // This must run before onViewCreated calls showAdviseOrFetch, because fetchAdvise and the
        // callbacks use the progress bar and the empty view.
        initViews(root)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has returned the root, so the bind helpers find a non-null view.
        showAdviseOrFetch()
    }

    /* Private */

    private fun initViews(root: View) {
        mTEmptyViewRetry = root.findViewById(R.id.temptyview_retry)

        mProgressBar = root.findViewById(R.id.progressbar)
    }

    private fun showAdviseOrFetch() {
        // If the arguments are also missing, the id stays 0 and is still sent to the fetch.
        if (adviseId == 0L) adviseId = arguments?.getLong("adviseId") ?: 0L
        // A preloaded response skips the network; unlike onSuccess, this path does not write
        // doctorAdviceId to the preferences.
        if (advise != null) bindResponse(advise!!)
        else fetchAdvise()
    }

    private fun fetchAdvise() {
        setVisibility(mProgressBar, View.VISIBLE)
        setVisibility(mTEmptyViewRetry, View.GONE)
        // The result comes back through onSuccess, onError or onMethodNotAllowed on this fragment.
        AdviseRepository().fetchAdviseDetails(AppPreferences.getInstance().userId, adviseId, 1, this)
    }
    

    private fun bindResponse(advise: AdviseDetailsResponse) {
        // Subtype 1 is logged as "Doctor Prescription Screen"; any other subtype is logged as
        // "Symptom Prescription Screen".
        logScreenView(
            if (advise.adviceSubType == 1)
                "Doctor Prescription Screen"
            else
                "Symptom Prescription Screen",
            itemId = advise.adviceId)
        
        // The header and patient details read this.advise, while the sections use the parameter;
        // both refer to the same response on every call path.
        bindHeader()

        bindPatientDetails()
        bindSections(advise)
    }

    private fun bindHeader() {
        val advise = this.advise ?: return
        val root = view ?: return

        val headerContainer = root.findViewById<View>(R.id.layout_prescription_header_details)
        // Only subtype 1 shows the header, but the texts below are filled in either way.
        val showHeader = advise.adviceSubType == 1

        setVisibility(headerContainer, if (showHeader) View.VISIBLE else View.GONE)
        
        val doctorNameView = root.findViewById<TextView>(R.id.textview_doctor_name)
        doctorNameView.text = advise.doctorDetail?.let(DoctorInfoHelper::getDoctorDisplayName)

        val doctorDetailsView = root.findViewById<TextView>(R.id.textview_doctor_details)
        // Builds three lines, separated by newlines: the first service name, the qualification and
        // the email.
        doctorDetailsView.text = "${advise.doctorDetail?.serviceList?.firstOrNull()?.serviceName}\n" +
                "${advise.doctorDetail?.qualificationName}\n" +
                "${advise.doctorDetail?.emailId}"

        val pocNameView = root.findViewById<TextView>(R.id.textview_poc_name)
        pocNameView.text = advise.pocDetails?.pocName

        // The phone line is added only when a first contact exists, and the email line only when
        // an email exists; the address line is always added. For example, a contact with no email
        // gives two lines, "Ph No: …" and "Address: …".
        val pocDetailsList = mutableListOf<String?>()
        advise.pocDetails?.contactList?.firstOrNull()?.let {
            pocDetailsList.add("Ph No: $it")
        }
        pocDetailsList.add("Address: ${advise.pocDetails?.address?.let(AddressUtils::getFullAddress)}")
        advise.pocDetails?.email?.let { pocDetailsList.add("Email: $it") }
        
        val pocDetailsView = root.findViewById<TextView>(R.id.textview_poc_details)
        pocDetailsView.text = pocDetailsList.filterNotNull().joinToString("\n")
    }

    private fun setDownloadText(text: String?) {
        // Does nothing when the view is gone or has no download text view, so download events that
        // arrive late have no effect.
        view?.findViewById<TextView>(R.id.textview_download)?.text = text
    }
    
    /**
     * Each section goes into its own fixed container; a null or empty section leaves its container
     * as laid out. Reminders are scheduled on every bind, including when the view is recreated
     * while the advice is still held.
     */
    private fun bindSections(advise: AdviseDetailsResponse) {

        AdviceReminderHelper.scheduleReminders(advise)

        // med advise
        advise.pharmacyAdviceList?.firstOrNull()?.let { medicationAdvise ->
            val callback = object : MedicationAdviceFragment.OrderConfirmListener {
                // Replaces the whole screen container rather than the child container, keyed by
                // this advice's adviceId.
                override fun onConfirm() {
                    // The progress button opens the day-by-day doses of this advice.
                    replaceScreen(R.id.rlayout_container, PrescriptionAdviceFragment.FACTORY.newInstance(advise.adviceId))
                }

            }
            // Only the first pharmacy advice entry is shown; the subtype and the confirm callback
            // are passed with it.
            medicationFragment = MedicationAdviceFragment.Companion.newInstance(advise.adviceSubType, medicationAdvise, callback)
            replaceChildFragment(
                container = R.id.framelayout_first_child, fragment = medicationFragment!!
            )
        }

        // Non Med Advise
        advise.nonMedicationAdviceList?.let { list ->
            if (list.isNotEmpty()) {
                // The non-medication, note, diet-to-have and diet-not-to-have sections all use
                // NoteListFragment with a different title and container, and each is skipped when
                // its list is empty.
                NoteListFragment.companion.newInstance(getString(R.string.lbl_non_medication), list).also {
                    replaceChildFragment(
                        container = R.id.framelayout_second_child,
                        fragment = it
                    )
                }
            }
        }

        // Note Advise
        advise.noteList?.let { list ->
            if (list.isNotEmpty()) {
                NoteListFragment.companion.newInstance(getString(R.string.lbl_note), list).also {
                    replaceChildFragment(
                        container = R.id.framelayout_third_child,
                        fragment = it
                    )
                }
            }
        }

        // Procedure Advise
        advise.procedureAdviceList?.firstOrNull()?.procedureList?.let { list ->
            if (list.isNotEmpty()) {
                // Only the procedure list of the first procedure advice entry is used.
                ProcedureAdviseFragment.newInstance(getString(R.string.lbl_procedures), list).also {
                    replaceChildFragment(
                        container = R.id.framelayout_forth_child,
                        fragment = it
                    )
                }
            }
        }

        // Investigation Advise
        advise.investigationAdviceList?.firstOrNull()?.let { investigationAdvice ->
            val fragment = InvestigationAdviseFragment.newInstance(
                headerText = getString(R.string.lbl_investigation),
                mode = advise.status,
                patientId = investigationAdvice.adviceId,
                investigations = investigationAdvice.investigationList,
                pocList = investigationAdvice.routedToPoc
            )

            // Held in the field so that the listener below can be attached after the fragment is
            // placed.
            investigationFragment = fragment

            replaceChildFragment(
                container = R.id.framelayout_fifth_child, fragment = investigationFragment!!
            )

            // On confirmation the fragment reports the collection type and the selected ids. The
            // POC is the first routed POC, or 0 when the routed list is empty.
            investigationFragment?.setListener( object: InvestigationAdviseFragment.SelectionListener {
                override fun onConfirmed(collectionType: Int, ids: List<Long>?) {
                    loadPocs(collectionType, ids,  investigationAdvice.routedToPoc.firstOrNull()?.pocId ?: 0)
                }

            })
        }

        // Doctor Followup Advise
        advise.doctorFollowupAdviceList?.let { followUpAdviceList ->
            if (followUpAdviceList.isNotEmpty()) {
                // Follow-ups also receive the doctor details, which may be null.
                FollowUpAdviceFragment.factory.create(followUpAdviceList, advise.doctorDetail)
                    .let { fragment ->
                        replaceChildFragment(
                            container = R.id.framelayout_sixth_child,
                            fragment = fragment
                        )
                    }
            }
        }

        // Referral Doctors
        if (advise.adviceSubType == 1) {
            // Referrals appear only for subtype 1 with a non-empty list. The doctorId falls back
            // to 0 when the consultation has none.
            advise.consultationDetails?.referralDoctorList?.let { list ->
                if (list.isNotEmpty()) {
                    ReferredByDoctor().apply {
                        adviceId = getAdviseId()
                        doctorId = advise.consultationDetails?.doctorId ?: 0L
                    }.let { referredByDoctor ->
                        ReferralDoctorsFragment.factory.newInstance(referredByDoctor, list)
                            .also {
                                replaceChildFragment(
                                    container = R.id.framelayout_seventh_child,
                                    fragment = it
                                )
                            }
                    }
                }
            }
        }

        // Diet to Have
        advise.dietToHaveAdviceList?.let { list ->
            if (list.isNotEmpty()) {
                NoteListFragment.companion.newInstance(getString(R.string.lbl_diet_have), list).also {
                    replaceChildFragment(
                        container = R.id.framelayout_eighth_child,
                        fragment = it
                    )
                }
            }
        }

        // Diet Not to Have
        advise.dietNotToHaveAdviceList?.let { list ->
            if (list.isNotEmpty()) {
                NoteListFragment.companion.newInstance(getString(R.string.lbl_diet_not_have), list).also {
                    replaceChildFragment(
                        container = R.id.framelayout_nine_child,
                        fragment = it
                    )
                }
            }
        }

        // Doctor Immunization Advise
        advise.doctorImmunizationAdviceList?.firstOrNull()?.let { list ->
            ImmunizationAdviceFragment.ImmunizationAdviceFactory.`create$default`(ImmunizationAdviceFragment.factory, null, list, 1, null).also {
                // Only the first immunization advice entry is passed to the factory.
                replaceChildFragment(
                    container = R.id.framelayout_ten_child,
                    fragment = it
                )
            }
        }

        // Runs last, after the sections are placed, and reads this.advise for the PDF URL.
        bindDownloadButtons()
    }

    override fun getBackgroundColorRes() = R.color.color_prescription_background

    /**
     * Called on every bind and again from the listener's onCompleted, so the label and the share
     * state follow the current download status.
     */
    private fun bindDownloadButtons() {
        val advise = this.advise ?: return
        val view = this.view ?: return

        val pdfLayout = view.findViewById<LinearLayout>(R.id.layout_prescription_bottom)
        // The layout is hidden when the URL is null or empty, but the click listeners below are
        // still attached.
        setVisibility(pdfLayout, if (TextUtils.isEmpty(advise.advisePdfUrl)) View.GONE else View.VISIBLE)

        // A null result counts as not downloaded, which leaves share disabled and the label set to
        // download.
        val fileDownloadPdf = FileUrlParser.parse(advise.advisePdfUrl)
        // status 5 means the file has been fully downloaded
        val pdfDownloaded = fileDownloadPdf?.getStatus() == 5

        val shareButton = view.findViewById<TextView>(R.id.textview_share)
        setEnabledWithAlpha(shareButton, pdfDownloaded)
        shareButton.setOnClickListener {
            sharePdf(shareButton, advise)
        }

        val downloadButton = view.findViewById<TextView>(R.id.textview_download)
        // Example: once the record reaches status 5, the label switches to view PDF and clicking
        // opens the viewer through downloadPdf.
        downloadButton.text = getString(if (pdfDownloaded) R.string.lbl_view_pdf else R.string.lbl_download)

        downloadButton.setOnClickListener {
            downloadPdf()
        }
    }

    /**
     * Fills patient name, gender and age, symptoms and diagnosis from the held advice, skipping
     * when either the advice or the view is missing.
     */
    private fun bindPatientDetails() {
        val advise = this.advise
        advise ?: return

        val root = view
        root ?: return

        val patientDetailsContainer = root.findViewById<View>(R.id.layout_prescription_patient_details)
        setVisibility(patientDetailsContainer, View.VISIBLE)

        root.findViewById<TextView>(R.id.textview_patient_name).text =
            if (TextUtils.isEmpty(advise.lastName)) advise.firstName else "${advise.firstName} ${advise.lastName}"

        // Gender and age appear only when a dashboard profile matches the advice's profileId;
        // otherwise the details text keeps its layout value.
        AppPreferences.getInstance().dashboardData?.find { it.profileId == advise.profileId }?.let {
            val patientDetailsList = mutableListOf<String?>()
            patientDetailsList.add(it.gender)
            // joinToString uses ", " as its separator, so gender "F" and an age of 30 show as "F,
            // 30".
            patientDetailsList.add(ConsumerUtils.calculateAge(it.dob).toString())
            root.findViewById<TextView>(R.id.textview_patient_details).text =
                patientDetailsList.filterNotNull().joinToString()
        }
        // The symptom view is looked up as nullable, so layouts without it are skipped. A null
        // list shows "----", while an empty list shows an empty string.
        root.findViewById<TextView?>(R.id.textview_symptom)?.run {
            text = advise.consultationDetails?.symptomList?.joinToString { it.name } ?: "----"
        }

        // Only the first diagnosis is used. The label says final only when isFinalDiagnosis is
        // true; null or false gives the provisional label.
        val diagnosisItem = advise.consultationDetails?.diagnosisList?.firstOrNull()
        root.findViewById<TextView>(R.id.textview_diagnosis_type).text =
            if (diagnosisItem?.isFinalDiagnosis == true) getString(R.string.lbl_diagnosis_final)
            else getString(R.string.lbl_diagnosis_provision)

        root.findViewById<TextView>(R.id.textview_diagnosis).run {
            text = diagnosisItem?.name ?: "----"
        }
    }

    private fun sharePdf(shareButton: TextView, advise: AdviseDetailsResponse) {
        // The file path comes from the parsed download record and is null when no record exists
        // for the URL.
        ConsumerUtils.sharePdfFile(
            shareButton.context, FileUrlParser.parse(advise.advisePdfUrl)?.getFilePath()
        )
    }

    private fun downloadPdf() {
        val advise = this.advise
        advise ?: return

        val downloadUrl = advise.advisePdfUrl
        // A null or blank URL ends the call without a toast or a permission request.
        if (downloadUrl.isNullOrBlank()) return

        val activity = activity as BaseActivity
        // Without storage permission, the request below uses code 30821, which onPermissionsResult
        // matches to call this method again.
        if (activity.hasPermissions(PermissionConstants.PERMISSION_EXTERNAL_STORAGE)) {
            val fileDownloadPdf = FileUrlParser.parse(downloadUrl)
            if (fileDownloadPdf != null) {
                // A completed record opens the viewer; a record in any other status only shows the
                // already-added toast, so no second download starts.
                if (fileDownloadPdf.getStatus() == 5) {
                    replaceScreen(R.id.rlayout_container, PdfViewerFragment.newInstance(fileDownloadPdf.getFilePath()))
                }
                else showToast(R.string.msg_download_already_added, Toast.LENGTH_SHORT)
            } else {
                showToast(R.string.msg_download_added, Toast.LENGTH_SHORT)
                // With no record for the URL yet, a download starts into the path stored in the
                // preferences; later progress reaches the listener below.
                FileUrlParser.download(downloadUrl, AppPreferences.getInstance().downloadPath)
            }
        } else activity.requestPermissions(
            PermissionConstants.PERMISSION_EXTERNAL_STORAGE, getString(R.string.rationale_external_storage_permissions),
            30821
        )
    }
    
    override fun onPermissionsResult(requestCode: Int, permissions: List<String>) {
        // Calling downloadPdf again re-checks the permission before going down either branch.
        if (30821 == requestCode)
            downloadPdf()
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered only while the fragment is resumed, so download events during
        // a pause are not received; the label is refreshed at the next bind or event.
        FileUrlParser.addListener(downloadListener)
    }

    override fun onPause() {
        FileUrlParser.removeListener(downloadListener)
        super.onPause()
    }

    /**
     * Maps download events to the download label. The task is not compared with this advice's URL,
     * so any event that FileUrlParser reports updates the label.
     */
    private val downloadListener = object : DownloadListenerAdapter() {
        override fun onAdded(downloadTask: DownloadTask?) {
            if (isAdded)
                // An added task is shown the same way as a started one, with the waiting text.
                onStarted(downloadTask)
        }

        override fun onStarted(downloadTask: DownloadTask?) {
            if (isAdded) {
                val advise = this@AdviseType1DetailFragment.advise
                // Skips the label when there is no advice or no PDF URL.
                if (advise === null || advise.advisePdfUrl.isNullOrBlank()) return
                setDownloadText(text = getString(R.string.msg_status_waiting))
            }
        }

        override fun onProgress(
            downloadTask: DownloadTask?,
            estimatedTimeRemaining: Float,
            downloadedBytesPerSecond: Long
        ) {
            if (isAdded) {
                val advise = this@AdviseType1DetailFragment.advise
                if (advise === null || advise.advisePdfUrl.isNullOrBlank()) return
                setDownloadText(text = getString(R.string.lbl_downloading))
            }
        }

        override fun onError(
            downloadUrl: String?, downloadTask: DownloadTask?, e: DownloadStatus.DownloadError?
        ) {
            // On error or cancel, the label returns to download so the user can start again
            // through downloadPdf.
            if (isAdded) setDownloadText(getString(R.string.lbl_download))
        }

        override fun onCompleted(downloadTask: DownloadTask?) {
            if (isAdded)
                // Rebinding re-reads the status, which enables share and switches the label to
                // view PDF.
                bindDownloadButtons()
        }

        override fun onCancelled(downloadTask: DownloadTask?) {
            if (isAdded)
                setDownloadText(getString(R.string.lbl_download))
        }

        // Retries and pauses leave the label as it is.
        override fun onRetry(downloadTask: DownloadTask?, statusCode: Int) { }

        override fun onPaused(downloadTask: DownloadTask?) { }
    }

    /**
     * First step after investigations are confirmed: collection type 1 sets homeCollections to
     * true, no service ids are sent, and the routed POC id is used.
     */
    private fun loadPocs(collectionType: Int, ids: List<Long>?, pocId: Long) {

        setVisibility(mProgressBar, View.VISIBLE)

        val request = HSPOCRequest().apply {
            homeCollections = collectionType == 1
            serviceIdList = emptyList()
            specialDiagnosticPartner = false
            setPocId(pocId)
        }

        HealthServicesRepository().fetchWellBeingByPoc(request, object : HealthServicesRepository.WellBeingCallback {
            override fun onEmpty() {
                setVisibility(mProgressBar, View.GONE)
                // The progress bar is hidden before the isAdded check, so only the toast is
                // skipped once detached.
                if (!isAdded) return

                showToast(getString(R.string.err_msg_for_empty_tests_in_poc), Toast.LENGTH_SHORT)
            }

            override fun onSuccess(response: List<WellBeingServiceResponse>) {
                setVisibility(mProgressBar, View.GONE)

                // An empty response list leaves this null, so loadCategories then sets the service
                // list on nothing and the cart receives null.
                wellBeingResponse = response.firstOrNull()

                loadCategories(collectionType, ids, pocId)
            }

            override fun onError(ex: ResponseException) {
                if (!isAdded) return

                setVisibility(mProgressBar, View.GONE)
                // Retry re-runs the whole POC step, not just the category step.
                mTEmptyViewRetry.showRetry(ex.message) { loadPocs(collectionType, ids, pocId) }
            }
        })
    }

    private fun loadCategories(collectionType: Int, ids: List<Long?>?, pocId: Long) {
        setVisibility(mProgressBar, View.VISIBLE)

        val homeCollection = collectionType == 1
        // Ids [12, 40] become "12,40"; a null list becomes an empty string.
        val testIds = ids?.joinToString(",") ?: ""
        AdviseRepository().fetchCategoryList(pocId, testIds, homeCollection, object : AdviseRepository.CategoryCallback {
            override fun onError(ex: Exception) {
                mTEmptyViewRetry.showRetry(ex.message) { loadCategories(collectionType, ids, pocId) }
            }

            override fun onSuccess(response: List<CategoryItemResponse>) {
                setVisibility(mProgressBar, View.VISIBLE)

                // The POC's own service list is replaced by the category response, and each item's
                // net price is then recomputed for the chosen collection type.
                wellBeingResponse?.serviceList = response

                wellBeingResponse?.serviceList?.forEach {
                    it.netPrice = InvestigationPrices.getNetPriceForType(it, collectionType)
                }

                // Opens the cart over the whole screen container with the add-test option hidden,
                // and passes the collection type as the service mode.
                replaceScreen(
                    R.id.rlayout_container, DiagnosticsCartFragment.create(
                        showAddTest = false,
                        serviceMode = collectionType,
                        wellBeingResponse = wellBeingResponse
                    )
                )
            }
        })
    }
}
