/*
 * Shows a doctor's profile, fees and weekly timings at one of their centres, and lets the user
 * switch centres, open a package or go on to slot booking. onCreateView binds the views and the
 * static doctor details, then either redraws an already loaded centre list or asks
 * BookingSubmitter to load one. The result comes back through the SlotLoadListener callbacks,
 * which hand a centre to showPoc to fill in fee, availability and other centres and to enable the
 * book button. healthService, pocList and selectedPoc are shared by these steps, so showPoc only
 * has data to work with once pocList is set. newInstance sets the fields directly and also stores
 * them as JSON in the arguments, and onCreate reads them back when a saved state is present.
 */
package com.dranetor.consumer.consultation.history

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.R.id as ConsumerId
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.adapter.KeyValueAdapter
import com.dranetor.consumer.adapter.PocAdapter
import com.dranetor.consumer.advise.model.HealthServiceResponse
import com.dranetor.consumer.booking.ConsultationFees
import com.dranetor.consumer.booking.consultation.slot.DoctorSlotFragment
import com.dranetor.consumer.booking.DoctorInfoHelper.getDoctorDisplayName
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.NumberUtils
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.hsservices.doctor.model.EmployeePocMapping
import com.dranetor.consumer.hsservices.model.PocInfo
import com.dranetor.consumer.dashboard.adapter.PackageAdapter
import com.dranetor.consumer.packages.data.PackageRepository
import com.dranetor.consumer.packages.fragment.PackageDetailsFragment
import com.dranetor.consumer.packages.model.PackageResponse
import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.dranetor.consumer.services.wellbeing.BookingSubmitter
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.util.DateUtils2
import com.dranetor.consumer.widget.CircularNetworkImageView
import com.dranetor.consumer.widget.DividerItemDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.google.gson.Gson
import com.vijayadiagnostic.app.R
import java.util.LinkedHashMap

/**
 * Much of the text below is built by concatenation or String.format before being set on views, so
 * the lint check on that is silenced for the whole class.
 */
@SuppressLint("SetTextI18n")
class DoctorDetailsFragment : BaseFragment(), BookingSubmitter.SlotLoadListener {

    private lateinit var progressBar: ProgressBar
    private lateinit var retryView: TEmptyView
    private lateinit var iconImage: ImageView
    private lateinit var feeText: TextView
    private lateinit var timingsText: TextView
    private lateinit var addressLayout: LinearLayout
    private lateinit var otherPocsText: TextView
    private lateinit var packageText: TextView
    private var referrer: String? = null
    /**
     * Not shown on this screen; it is only passed through to the slot booking screen.
     */
    private var selectedPackage: SelectedPackageInfo? = null
    /**
     * Must be set before onCreateView runs, either by newInstance or by the restore in onCreate,
     * or the first read throws.
     */
    private  lateinit var healthService: HealthServiceResponse
    /**
     * Chooses between the video and in-clinic label and fee for serviceType 0 in bindFee, and is
     * passed on to slot booking.
     */
    private var videoMode = false
    private lateinit var bookButton: Button
    /**
     * Null until onPocsLoaded runs; once set, onCreateView redraws from it instead of loading
     * again.
     */
    private var pocList: List<PocInfo>? = null
    /**
     * Starts as the doctor's nearest centre; its id is sent with the load request, showPoc
     * replaces it, and the book button passes it to slot booking.
     */
    private var selectedPoc: PocInfo? = null
    private val packageAdapter = PackageAdapter()
    private val pocAdapter = PocAdapter()
    /**
     * Holds the day-to-timings map built by buildTimingMap and feeds the timings list set up in
     * bindDoctorInfo.
     */
    private val slotAdapter = KeyValueAdapter()

    /**
     * serviceType 0 shows the doctor icon with a two-line label and fee, the fee being the
     * video-later or walk-in fee depending on videoMode. serviceType 1 shows the digiroom icon
     * with the video-now fee after a literal "Rs". Any other value makes the icon visible but
     * changes neither the icon nor the fee text.
     */
    private fun bindFee(pocInfo: PocInfo) {
        setVisibility(iconImage, View.VISIBLE)
        when (pocInfo.serviceType) {
            0 -> {
                iconImage.setImageResource(R.drawable.ic_doctor_32)
                feeText.text = String.format(
                    "%s\n%s",
                    getString(if (videoMode) R.string.lbl_video_appointment
                        else R.string.lbl_in_clinic_appointment),
                    NumberUtils.formatRupees(
                        if (videoMode) {
                            ConsultationFees.getVideoLaterFee(healthService, pocInfo)
                        } else {
                            ConsultationFees.getWalkinFee(healthService,
                                pocInfo)
                        }))

            }

            1 -> {
                iconImage.setImageResource(R.drawable.ic_digiroom_booking_40)
                feeText.text = String.format("%s\nRs %s", getString(R.string.lbl_string_inclinic_digiroom),
                    NumberUtils.formatCurrency(ConsultationFees.getVideoNowFee(healthService,
                        pocInfo)))

            }
        }
    }

    /**
     * Hides the retry view and shows progress. The outcome arrives later in exactly one of
     * onPocsLoaded, onFetchError or onNoSchedule. With no selected centre, a null centre id is
     * sent.
     */
    private fun fetchPocs() {
        setVisibility(retryView, View.GONE)
        setVisibility(progressBar, View.VISIBLE)
        BookingSubmitter().loadPocs(healthService.empId, healthService.serviceId,
            selectedPoc?.pocId, this)
    }

    private fun formatTime(time: Long): String {
        return DateUtils2.getFormattedString(time, "hh:mm a")
    }


    /**
     * Sorts the list in place, so the centre's own day list is left sorted. It then maps each day
     * to its time ranges, one "from - to" line each, in a LinkedHashMap so the sorted order is
     * kept. slot.day indexes the week_names array, and a second entry for the same day replaces
     * the first. Example: one day with ranges 09:00–12:00 and 17:00–20:00 gives the text "09:00 AM
     * - 12:00 PM\n05:00 PM - 08:00 PM\n". A day whose time list is null maps to an empty string.
     */
    private fun buildTimingMap(list: MutableList<HealthServiceResponse.AvailableDays>): LinkedHashMap<String, String> {
        // Days are ordered in place before the map is built
        list.sort()
        val weekDays = resources.getStringArray(R.array.week_names)
        val timings = LinkedHashMap<String, String>()
        list.forEach { slot ->
            val times = StringBuilder()
            slot.time?.forEach { t ->
                times.append(formatTime(t.from)).append(" - ").append(formatTime(t.to))
                times.append("\n")
            }
            timings[weekDays[slot.day]] = times.toString()
        }
        return timings
    }

    /**
     * Packages load on their own, apart from the centre request. The isAdded check drops a reply
     * that arrives after the fragment is detached. An empty reply or an error leaves the package
     * heading hidden.
     */
    private fun loadPackages() {
        PackageRepository().loadPackages(0, healthService.serviceId, healthService.empId,
            object : PackageRepository.PackageListener {
                override fun onPackages(response: List<PackageResponse>) {
                    if (isAdded && response.isNotEmpty()) {
                        setVisibility(packageText, View.VISIBLE)
                        packageAdapter.setPackages(response)
                    }
                }

                override fun onError(exception: ResponseException) {}

            })
    }

    /**
     * Fills the lateinit view fields that the bind methods use, so it must run before any of them.
     */
    private fun bindViews(view: View) {
        retryView = view.findViewById(ConsumerId.temptyview_retry)
        progressBar = view.findViewById(ConsumerId.progress_bar)
        feeText = view.findViewById(ConsumerId.textview_consultation_fee)
        timingsText = view.findViewById(ConsumerId.textview_timings)
        view.findViewById<TextView>(ConsumerId.textview_poc_title)
        view.findViewById<TextView>(ConsumerId.textview_poc_address)
        otherPocsText = view.findViewById(ConsumerId.textview_also_available)
        iconImage = view.findViewById(ConsumerId.imageview_pic)
        addressLayout = view.findViewById(ConsumerId.llayout_address)
        view.findViewById<LinearLayout>(ConsumerId.layout_doctor_profile)
        packageText = view.findViewById(ConsumerId.textview_package)
    }


    /**
     * The centre list scrolls with the page rather than by itself. Tapping a centre redraws the
     * screen for it through showPoc and shows a confirmation toast.
     */
    private fun setupPocList(view: View) {
        val rv = view.findViewById<RecyclerView>(ConsumerId.recycler_view_poc_list)
        rv.isNestedScrollingEnabled = false
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = pocAdapter
        pocAdapter.setListener(object : PocAdapter.PocSelectionListener {
            override fun onPocSelected(pocInfo: PocInfo) {
                showPoc(pocInfo)
                showToast(R.string.msg_succ_poc_changed, 0)
            }

        })
    }

    /**
     * Horizontal list with dividers. Tapping a package replaces this screen in the container with
     * that package's details.
     */
    private fun setupPackages(view: View) {
        val rv = view.findViewById<RecyclerView>(ConsumerId.recyclerview_packages)
        rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
        rv.addItemDecoration(DividerItemDecoration(rv.context))
        rv.isNestedScrollingEnabled = false
        rv.adapter = packageAdapter
        packageAdapter.setListener(object : ResultCallback<PackageResponse> {
            override fun onResult(data: PackageResponse) {
                replaceScreen(R.id.rlayout_container,
                    PackageDetailsFragment.newInstance(data.packageId))
            }
        })
    }

    /**
     * With a day list, the timing details block is shown and the adapter gets a fresh map. Without
     * one, the other slot block is shown with a "not mentioned" label. Both lookups go through the
     * fragment's view, so nothing is shown when the view is gone.
     */
    private fun bindAvailability(pocInfo: PocInfo) {
        if (pocInfo.availableDaysList != null) {
            val slotTimingLayout = view?.findViewById<LinearLayout>(ConsumerId.llayout_slot_timing_details)
            (slotTimingLayout)?.visibility = View.VISIBLE
            slotAdapter.setMap(buildTimingMap(pocInfo.availableDaysList))
        } else {
            val llayout_slot = view?.findViewById<LinearLayout>(ConsumerId.llayout_slot)
            (llayout_slot)?.visibility =  View.VISIBLE
            timingsText.setText(R.string.lbl_not_mentioned)
        }
    }

    /**
     * Draws only what comes from healthService and does not depend on the chosen centre. It runs
     * once per view creation.
     */
    private fun bindDoctorInfo(view: View) {
        val doctor = healthService
        (activity as BaseActivity).setupToolbarWithTitle(getDoctorDisplayName(doctor))
        view.findViewById<TextView>(ConsumerId.textview_name).text = getDoctorDisplayName(doctor)
        view.findViewById<TextView>(ConsumerId.textview_qualification).text = doctor.serviceName + " \n" +
                doctor.qualificationName
        // The registration line and the description block stay as the layout left them unless
        // their text is non-empty.
        if (!TextUtils.isEmpty(doctor.registrationNumber)) {
             val textView_doctor_registration =   view.findViewById<TextView>(ConsumerId.textView_doctor_registration)
            setVisibility(textView_doctor_registration, View.VISIBLE)
            view.findViewById<TextView>(ConsumerId.textView_doctor_registration).text = "Registration Code: ${doctor.registrationNumber} "
        }
        view.findViewById<TextView>(ConsumerId.textView_doctor_languages_known).also {
            setVisibility(it, View.VISIBLE)
            it.text = "Speaks : " + doctor.languageList?.joinToString(", ") { it.name }
        }

        if (!TextUtils.isEmpty(doctor.description)) {
            setVisibility(view.findViewById(ConsumerId.llayout_doctor_description),
                View.VISIBLE)
            view.findViewById<TextView>(ConsumerId.textView_doctor_description_header).text =
                "About " + getDoctorDisplayName(doctor)
            view.findViewById<TextView>(ConsumerId.textView_doctor_description_content).text =
                doctor.description
        }

        view.findViewById<Button>(ConsumerId.button_book)
            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_calendar_month_24,
                0,
                0, 0)
        // The price on the label is the nearest centre's video-later fee, set here once; choosing
        // another centre does not change it.
        view.findViewById<Button>(ConsumerId.button_book).text =
            getString(R.string.lbl_book_consultation) + " @ " + getString(R.string.lbl_rupee_symbol) + ConsultationFees.getVideoLaterFee(doctor,doctor.nearestPocInfo)

        view.findViewById<CircularNetworkImageView>(ConsumerId.imageview_profile).apply {
            setDefaultImageResId(R.drawable.ic_default_avatar)
            setErrorImageResId(R.drawable.ic_default_avatar)
            setImageUrl(doctor.imageUrl, HSApplication.getInstance().imageLoader)
        }

        // Tapping the icon starts map navigation to the selected centre's coordinates, and does
        // nothing when that centre has no address.
        view.findViewById<ImageView>(ConsumerId.imageview_icon).also {
            it.setOnClickListener { _ ->
                setVisibility(it, View.VISIBLE)
                selectedPoc?.address?.let {it1->
                    ConsumerUtils.openMapsNavigation(it.context,
                        it1.locationCoordinates.lat,
                        it1.locationCoordinates.lon)
                }
            }
        }

        // Starts empty; bindAvailability fills it through slotAdapter.
        view.findViewById<RecyclerView>(ConsumerId.recyclerView_slot_Timings).also {rV->
            rV.layoutManager = LinearLayoutManager(rV.context)
            rV.isNestedScrollingEnabled = false
            rV.adapter = slotAdapter
        }
    }

    /**
     * Lists every centre except the one on display, and only when there are at least two. Example:
     * with centres A, B and C while B is shown, the list holds A and C. With one centre, the list
     * and heading keep their previous state.
     */
    private fun bindOtherPocs(pocInfo: PocInfo) {
        if ((pocList?.size ?: 0) > 1) {
            pocAdapter.setItems(pocList?.filter { it.pocId != pocInfo.pocId })
            setVisibility(otherPocsText, View.VISIBLE)
        }
    }

    /**
     * A null argument falls back to the first loaded centre. The book button becomes fully opaque
     * and enabled only once a centre is drawn, so booking always has a centre to pass on.
     */
    private fun showPoc(pocInfo: PocInfo?) {
        val pocInfo = pocInfo ?: pocList?.first()
        selectedPoc = pocInfo
        pocInfo?.let {
            bindFee(it)
            hideAddress(it)
            bindAvailability(it)
            bindOtherPocs(it)
            bookButton.alpha = 1f
            bookButton.isEnabled = true
        }
    }

    /**
     * Hides the address block for every centre.
     */
    private fun hideAddress(pocInfo: PocInfo) {
        setVisibility(addressLayout, View.GONE)
    }

    /**
     * The retry action calls fetchPocs again, which hides this message and shows progress.
     */
    override fun onFetchError(exception: ResponseException) {
        if (isAdded) {
            setVisibility(progressBar, View.GONE)
            retryView.showMessage(exception.message) { fetchPocs() }
        }
    }

    /**
     * The isAdded guard drops replies that arrive after detach. showPoc(null) then shows the first
     * centre in the new list, not the earlier selection.
     */
    override fun onPocsLoaded(list: List<PocInfo>) {
        if (isAdded) {
            setVisibility(progressBar, View.GONE)
            pocList = list
            // The fees are read from the doctor's centres, so the loaded centres replace them.
            healthService.employeePocMappingList = list.filterIsInstance<EmployeePocMapping>()
            showPoc(null)
        }
    }

    /**
     * The message has no retry action, since there is nothing to load again.
     */
    override fun onNoSchedule() {
        if (isAdded) {
            setVisibility(progressBar, View.GONE)
            retryView.showMessage(getString(R.string.err_msg_doctor_no_schedule), null)
        }
    }

    override fun getBackgroundColorRes(): Int {
        return R.color.color_background
    }

    /**
     * Only a restore reads the arguments; a fresh instance already has its fields from
     * newInstance. The selected centre falls back to the nearest one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) requireArguments().let {
            referrer = it.getString("referrer")
            selectedPackage = Gson().fromJson(it.getString("selectedPackage"), SelectedPackageInfo::class.java)
            healthService = Gson().fromJson(it.getString("healthService"), HealthServiceResponse::class.java)
            selectedPoc = healthService.nearestPocInfo
            videoMode = it.getBoolean("videoMode")
        }
    }

    /**
     * Hides any edit action already in the menu, then adds the done action.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.findItem(R.id.action_edit)?.also {
            it.isVisible = false
        }
        inflater.inflate(R.menu.menu_done, menu)
    }

    /**
     * bindViews must come first, since the setup and bind calls below use its fields. The book
     * button reads selectedPoc when tapped, so it uses whatever centre was last shown.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_doctor_details, container, false)
        bindViews(view)
        setupPocList(view)
        setupPackages(view)
        bindDoctorInfo(view)
        bookButton = view.findViewById(ConsumerId.button_book)
        bookButton.setOnClickListener {
            replaceScreen(R.id.rlayout_container,
                DoctorSlotFragment.create(referrer, selectedPackage, healthService,
                    videoMode, selectedPoc))
        }
        // When the view is rebuilt on the same instance, the centres already loaded are reused
        // instead of requested again.
        if (pocList != null) {
            showPoc(selectedPoc)
        } else {
            fetchPocs()
        }
        // Packages are requested again each time the view is created.
        loadPackages()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The done action closes or pops this screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            dismissOrPop()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The header is set on every resume, so it is correct again after returning from the screens
     * opened here.
     */
    override fun onResume() {
        super.onResume()
        setHeader("Doctor Details", title = getDoctorDisplayName(healthService), doctorId = healthService.empId)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            referrer: String? = null,
            selectedPackage: SelectedPackageInfo? = null,
            healthService: HealthServiceResponse,
            videoMode: Boolean = false
        ): DoctorDetailsFragment {
            // Fields are set directly, so a new fragment works without reading its arguments.
            val fragment = DoctorDetailsFragment()
            fragment.referrer = referrer
            fragment.selectedPackage = selectedPackage
            fragment.healthService = healthService
            fragment.selectedPoc = healthService.nearestPocInfo
            fragment.videoMode = videoMode
            // Also kept in the arguments, which onCreate of a fragment that the system recreates
            // reads back.
            fragment.arguments = Bundle().apply {
                putString("referrer", referrer)
                putString("selectedPackage", Gson().toJson(selectedPackage))
                putString("healthService", Gson().toJson(healthService))
                putBoolean("videoMode", videoMode)
            }
            return fragment
        }
    }
}
