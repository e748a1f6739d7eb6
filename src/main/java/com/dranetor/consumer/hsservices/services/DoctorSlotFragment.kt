/*
 * Runs a date-tabbed screen where the user picks one appointment slot; subclasses supply
 * loadSlots, bookSlot and the placeholder image, and fetch results come back through the slot
 * callbacks. Each fetched response is stored by date in slotsByDate and in dateList, whose order
 * matches the tab positions, and one day tab is built per date. Selecting a tab filters that
 * date's slots by vacancy and time, groups the survivors into sections and hands them to
 * SlotAdapter. Picking a slot shows it in the header and notifies the listener. The book button
 * then passes the selected tab's date and slot to bookSlot, so selectedSlot is cleared on every
 * fetch and every real tab change.
 */
package com.dranetor.consumer.hsservices.services

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.R.id as ConsumerId
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.constants.Relationship
import com.dranetor.consumer.category.adapter.SlotAdapter
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AppActions
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.setVisibleOrGone
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.POCSlotItemResponse
import com.dranetor.consumer.hsservices.model.PocInfo
import com.dranetor.consumer.model.Section
import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.dranetor.consumer.services.wellbeing.BookingSubmitter
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.DateUtils2
import com.dranetor.consumer.widget.CircularNetworkImageView
import com.dranetor.consumer.widget.temptyview.MinorTEmptyView
import com.vijayadiagnostic.app.R
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * Subclasses fill in loading, booking and the placeholder image, and can override the open hooks
 * to change labels, slot length, grouping and the empty and error views.
 */
@SuppressLint("SetTextI18n")
abstract class DoctorSlotFragment :
    AuthRequiredFragment(),
    TabLayout.OnTabSelectedListener,
    BookingSubmitter.SlotCallbackListener {
    /**
     * Held only to be passed unchanged to SlotSelectionListener.onSlotSelected when a slot is
     * picked.
     */
    private var categories: List<CategoryItemResponse>? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyViewRetry: MinorTEmptyView
    /**
     * Stays null until a slot is picked, and is reset to null by onSlotsFetched and by any change
     * of tab position; the book button refuses to book while it is null.
     */
    private var selectedSlot: POCSlotItemResponse.DateSlot? = null
    private lateinit var tabLayout: TabLayout
    /**
     * Read from a dimension resource in initViews and reused by styleTabs as the horizontal margin
     * around the day tabs.
     */
    private var topMargin = 0f
    /**
     * Maps each date key to that date's slot list, in the order the response listed them;
     * filterAndGroupSlots looks up the entry for the selected tab's date.
     */
    private val slotsByDate = LinkedHashMap<Long, MutableList<POCSlotItemResponse.DateSlot>>()
    /**
     * Holds the date keys in tab order, so index i is the date shown by tab i; onSlotsLoaded fills
     * it in reverse response order.
     */
    private val dateList = ArrayList<Long>()
    /**
     * Copied onto the doctor profile in bindDoctorProfile.
     */
    private var serviceType: Int = 0

    /**
     * Rebuilt on every filterAndGroupSlots pass and passed to SlotAdapter as the section headers
     * for availableSlots.
     */
    private val sections = ArrayList<Section>()
    private fun getSections(): List<Section> = sections

    /**
     * The slots of the selected date that passed filtering, in display order; cleared and refilled
     * on each pass.
     */
    private val availableSlots = ArrayList<POCSlotItemResponse.DateSlot>()
    private var slotAdapter: SlotAdapter? = null
    /**
     * Called only from the book button, with the selected tab's date and the picked slot, and only
     * when canBookSlot returns true.
     */
    protected abstract fun bookSlot(
        date: Long,
        slot: POCSlotItemResponse.DateSlot,
    )

    private lateinit var recyclerViewSlot: androidx.recyclerview.widget.RecyclerView
    private lateinit var buttonBookNow: Button
    private var selectedHealthScore: ProfileHealthScoreResponse? = null
    /**
     * The server time from the last response; the slot filter compares start times against it, and
     * each new SlotAdapter is built with it.
     */
    private var baseTime = 0L
    /**
     * The tab position seen on the last selection event; onTabSelected compares against it so that
     * reselecting the same position keeps the current slot list and choice.
     */
    private var lastTabPosition = 0 // for reset
    /**
     * A slot with fewer vacancies than this is treated as taken; subclasses can raise it with
     * setMinVacantSlots.
     */
    private var minVacantSlots: Int = 1

    private var profileIdFilter: String? = null
    private var selectedPackage: SelectedPackageInfo? = null
    private var listener: SlotSelectionListener? = null
    private lateinit var layoutDocHeader: View
    private lateinit var layoutSlotDetails: LinearLayout
    /**
     * The date key of the selected tab, set by filterAndGroupSlots; it is the date shown in the
     * header and the one passed to bookSlot and the listener.
     */
    private var selectedDateMillis: Long = 0L

    /**
     * Reset to 0 after each grouping pass and compared against the section count in
     * updateArrowVisibility.
     */
    private var selectedTabIndex: Int = 0
    private var title: String? = null

    protected fun setSelectedPackage(pkg: SelectedPackageInfo?) {
        this.selectedPackage = pkg
    }

    override fun onLoginSuccess() {
    }

    /**
     * Lets the host learn when a slot list has been built (onSlotsReady, fired just before the
     * adapter gets its data) and when the user picks a slot.
     */
    interface SlotSelectionListener {
        fun onSlotSelected(
            date: Long,
            slot: POCSlotItemResponse.DateSlot,
            selectedCategories: List<CategoryItemResponse>?,
        )

        fun onSlotsReady()
    }

    private lateinit var mapIcon:ImageView
    private var rootView: View? = null

    /**
     * Binds every lateinit view field, so it must run before any other method that touches the
     * progress bar, empty view, tabs, button or slot list.
     */
    private fun initViews(v: View) {
        mapIcon = v.findViewById(ConsumerId.image_view_map_icon)
        setProgressBar(v.findViewById(ConsumerId.progressbar_slot))
        setEmptyViewRetry(v.findViewById(ConsumerId.temptyview_retry))
        setTabLayout(v.findViewById(ConsumerId.tablayout_slot_dates))
        setBookButton(v.findViewById(ConsumerId.button_book_appointment_with_slot))
        topMargin = this.resources.getDimension(R.dimen.content_top_margin_vertical)
        layoutDocHeader = v.findViewById(ConsumerId.layout_new_doc_booking_header)
        val textViewDetailsTitle =
            v.findViewById<TextView>(ConsumerId.textView_newDoctor_details_header_title)
        layoutSlotDetails = v.findViewById(ConsumerId.llayout_slot_details)
        initSlotRecycler(v)  // ✅ init RecyclerView
        v.findViewById<ImageView>(ConsumerId.imageview_left)
            .setOnClickListener {
                selectNextTab()
            }
        v
            .findViewById<ImageView>(ConsumerId.imageview_right)
            .setOnClickListener {
                selectPreviousTab()
            }
    }
    // ✅ Layout Manager
    private fun createSlotLayoutManager(): LinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    /**
     * Fills the header's slot summary with the selected tab's date and the slot's clock time, then
     * moves the flow on to patient selection.
     */
    private fun showSelectedSlot(slot: POCSlotItemResponse.DateSlot) {
        val slotDetails = layoutDocHeader.findViewById<View>(
            ConsumerId.layout_new_doctor_booking_slot_details
        )
        setVisibility(
            slotDetails.findViewById<ImageView>(ConsumerId.image_check),
            View.VISIBLE
        )

        slotDetails
            .findViewById<TextView>(ConsumerId.textView_doctor_booking_item_title)
            .text = getString(R.string.lbl_preferred_slot)

        slotDetails
            .findViewById<TextView>(ConsumerId.textView_doctor_booking_item)
            .text = DateUtils2.formatDate(selectedDateMillis, "dd MMM yyyy")

        slotDetails
            .findViewById<TextView>(ConsumerId.textView_doctor_booking_item_dec)
            .text = DateUtils2.formatDate(slot.time, "hh:mm a")

        // Simulates a tap on the patient selection view, so whatever its click handler does runs
        // as soon as a slot is picked.
        layoutDocHeader
            .findViewById<View>(ConsumerId.layout_new_doctor_booking_select_patient)
            .performClick()
    }

    /**
     * Chooses a profile only when none is chosen yet. With a profile filter set, it takes the
     * first stored score whose profileId appears within the filter text; with no filter, it takes
     * the first one whose relationship is Self. If nothing matches, selectedHealthScore stays
     * null.
     */
    private fun selectDefaultHealthScore() {
        val healthScoreList = AppPreferences.getInstance().healthScoreList
        if (selectedHealthScore == null) {
            selectedHealthScore = healthScoreList.firstOrNull {
                (!TextUtils.isEmpty(getProfileIdFilter()) && getProfileIdFilter()!!.contains(it.profileId)) ||
                    (TextUtils.isEmpty(getProfileIdFilter()) && it.relationShip == Relationship.Self.code)
            }
            selectedHealthScore?.isSelected = true
        }
    }

    /**
     * Vertical list with nested scrolling off, so it scrolls with the surrounding layout rather
     * than on its own.
     */
    private fun initSlotRecycler(v: View) {
        val recycler = v.findViewById<RecyclerView>(ConsumerId.recyclverview_slots_view)
        recycler.layoutManager =
                createSlotLayoutManager()
        recycler.isNestedScrollingEnabled = false
        recyclerViewSlot = recycler
        // Arrow visibility is rechecked only once scrolling stops, not on every scroll step.
        recyclerViewSlot.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    this@DoctorSlotFragment.updateArrowVisibility()
                }
            }
        })
    }

    /**
     * Entry point for a successful fetch: it drops any earlier pick and restores the slot area
     * before rebuilding tabs and slots from the response.
     */
    override fun onSlotsFetched(response: POCSlotItemResponse) {
        // A response that arrives after the fragment is detached is ignored, since the following
        // steps need resources and views.
        if (!isAdded) return
        selectedSlot = null
        hideSlotDetails()

        onSlotsLoaded(response.currentTime, response.slotList)
    }

    protected fun getEmptyViewRetry(): MinorTEmptyView = emptyViewRetry

    protected abstract fun getPlaceholderImageRes(): Int

    protected fun setBookButton(button: Button) {
        this.buttonBookNow = button
    }

    protected fun getBookButton(): Button = buttonBookNow

    protected fun setProgressBar(progressBar: ProgressBar) {
        this.progressBar = progressBar
    }

    protected fun setEmptyViewRetry(emptyViewRetry: MinorTEmptyView) {
        this.emptyViewRetry = emptyViewRetry
    }

    protected fun setTabLayout(tabLayout: TabLayout) {
        this.tabLayout = tabLayout
    }

    protected fun getTabLayout(): TabLayout = tabLayout

    protected fun setCategories(categories: List<CategoryItemResponse>?) {
        this.categories = categories
    }

    protected fun getCategories(): List<CategoryItemResponse>? = categories

    protected fun setSectionIndex(index: Int) {
        this.selectedTabIndex = index
    }

    protected fun getSelectedTabIndex(): Int = selectedTabIndex

    protected fun getBaseTime(): Long = baseTime

    protected fun getSectionList(): ArrayList<Section> = sections

    protected fun getDateList(): ArrayList<Long> = dateList

    protected fun getProgressBar(): ProgressBar = progressBar

    protected fun getMinVacantSlots(): Int = minVacantSlots

    protected fun setMinVacantSlots(minVacantSlots: Int) {
        this.minVacantSlots = minVacantSlots
    }

    protected fun setProfileIdFilter(profileIdFilter: String?) {
        this.profileIdFilter = profileIdFilter
    }

    /**
     * When true, filterAndGroupSlots splits the slots into up to three headed groups; otherwise
     * all slots share one section headed by the first and last slot times.
     */
    open fun usesTimeOfDaySections(): Boolean = false

    @StringRes
    open fun getBookButtonLabel(): Int = R.string.lbl_continue

    /**
     * Checked after a slot is chosen and the book button is tapped; returning false calls
     * onSlotCleared instead of bookSlot.
     */
    protected open fun canBookSlot(): Boolean = true

    protected fun getProfileIdFilter(): String? = profileIdFilter

    protected fun getSelectedPackage(): SelectedPackageInfo? = selectedPackage

    /**
     * Length added to a slot's start time when the slot has no positive expireTime.
     */
    open fun getDefaultSlotDuration(): Long = TimeUnit.MINUTES.toMillis(5)

    protected fun getSelectedSlot(): POCSlotItemResponse.DateSlot? = selectedSlot

    protected fun getSlotsByDate(): LinkedHashMap<Long, MutableList<POCSlotItemResponse.DateSlot>> = slotsByDate

    /**
     * Hook for subclasses, run when the book button is tapped with a slot selected but canBookSlot
     * returns false.
     */
    protected open fun onSlotCleared() {
    }


    /**
     * Order matters here: initViews binds the lateinit fields before the tab listener and the
     * button handler use them. Slots are loaded later, in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        setActionBarTitleText(getString(R.string.lbl_select_slot))
        val view = inflater.inflate(R.layout.fragment_slot_book_service, container, false)
        initViews(view)
        selectDefaultHealthScore()
        tabLayout.addOnTabSelectedListener(this)

        // Books only with a picked slot. Without one, a toast asks the user to choose, and nothing
        // else happens.
        buttonBookNow.setOnClickListener {
            val slot = selectedSlot
            if (slot == null) {
                showToast(R.string.msg_err_please_select_slot, 0)
                return@setOnClickListener
            }

            if (canBookSlot()) {
                bookSlot(selectedDateMillis, slot)
            } else {
                onSlotCleared()
            }
        }
        setHasOptionsMenu(true)
        rootView = view
        return view
    }

    /**
     * The stored root view is released only when the fragment itself is destroyed, not in
     * onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseViews(rootView)
        rootView = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Starts the subclass fetch once the view exists; its result returns through onSlotsFetched,
     * onLoadError or onSlotsError.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        loadSlots()
    }

    fun setSlotSelectionListener(listener: SlotSelectionListener) {
        this.listener = listener
    }

    /**
     * The title the opener gives this screen, such as the referring service type.
     */
    fun setTitle(title: String?) {
        this.title = title
    }

    fun getTitle(): String? = title

    fun setPackageInfo(packageInfo: SelectedPackageInfo?) {
        setSelectedPackage(packageInfo)
    }

    protected fun setSelectedTabIndex(index: Int) {
        this.selectedTabIndex = index
    }

    protected abstract fun loadSlots()

    /**
     * Loads the profile picture with the subclass placeholder used as both the default and the
     * error image. When a profile is given, it also stamps serviceType onto it and hides the name
     * and map icon.
     */
    open fun bindDoctorProfile(
        view: View,
        profilePic: String?,
        docProfile: PocInfo?
    ) {

        val imgDocProfile = view.findViewById<CircularNetworkImageView>(
            ConsumerId.network_image_view_doc_profile_pic
        )

        imgDocProfile.apply {
            setDefaultImageResId(getPlaceholderImageRes())
            setErrorImageResId(getPlaceholderImageRes())
            setImageUrl(profilePic, HSApplication.getInstance().imageLoader)
        }

        if (docProfile != null) {
            docProfile.serviceType = serviceType
            val textViewDocName = view.findViewById<TextView>(ConsumerId.text_view_poc_name)
            setVisibility(textViewDocName, View.GONE)
            setVisibility(mapIcon, View.GONE)
        }

    }

    /**
     * Hides the slot area and the empty view, shows the progress bar, and detaches the adapter so
     * old slots do not stay visible during the fetch.
     */
    open fun showLoading() {
        setVisibility(layoutSlotDetails, View.GONE)
        setVisibility(getProgressBar(), View.VISIBLE)
        setVisibility(getEmptyViewRetry(), View.GONE)
        recyclerViewSlot.adapter = null
    }

    /**
     * With a null actionLabel, the empty view's content is left unchanged and only the tabs, slot
     * list and arrows are updated. With a label, the last tab shows a plain message and earlier
     * tabs offer a next-day action. With no tabs, selectedTabPosition is -1 and tabCount - 1 is
     * also -1, so the plain message is shown.
     */
    open fun showEmptyState(
        isTabLayoutVisible: Boolean = true,
        actionLabel: String?,
    ) {
        actionLabel?.let {
            if (tabLayout.selectedTabPosition >= tabLayout.tabCount - 1) {
                emptyViewRetry.setEmptyResponse(actionLabel)
            } else {
                emptyViewRetry.showAction(
                    SpannableString(actionLabel),
                    getString(R.string.lbl_next_day)
                ) {
                    tabLayout.getTabAt(tabLayout.selectedTabPosition + 1)?.select()
                }
            }
        }
        tabLayout.setVisibleOrGone(isTabLayoutVisible)
        // Hides the slot list container; filterAndGroupSlots shows it again when a date has
        // available slots.
        view?.findViewById<LinearLayout>(ConsumerId.llayout_slot_view)?.visibility = View.GONE
        this.updateArrowVisibility()
    }

    /**
     * Shows the message with a retry action that reruns the subclass loadSlots.
     */
    protected open fun showError(message: String?) {
        emptyViewRetry.showRetry(message) { loadSlots() }
    }

    /**
     * Shows the slot area and hides the loader, the empty view and the book button; the button
     * reappears only when filtering finds available slots.
     */
    open fun hideSlotDetails() {
        setVisibility(layoutSlotDetails, View.VISIBLE)
        setVisibility(getProgressBar(), View.GONE)
        setVisibility(getEmptyViewRetry(), View.GONE)
        setVisibility(getBookButton(), View.GONE)
    }

    /**
     * Used on a tab change: it clears the current list and button, then filters the newly selected
     * date.
     */
    open fun resetSlotsForTab() {
        setVisibility(getBookButton(), View.GONE)
        setVisibility(getEmptyViewRetry(), View.GONE)
        recyclerViewSlot.adapter = null
        filterAndGroupSlots()
    }

    /**
     * Builds a new adapter on every pass, so each list starts with no row highlighted and uses the
     * current baseTime. A picked row goes to onSlotPicked.
     */
    protected open fun setupSlotAdapter() {
        slotAdapter = SlotAdapter(this.baseTime).apply {
            setListener(object : ResultCallback<POCSlotItemResponse.DateSlot> {
                override fun onResult(model: POCSlotItemResponse.DateSlot) {
                    onSlotPicked(model)
                }
            })
        }

        listener?.onSlotsReady()
        slotAdapter?.setData(this.getSections(), availableSlots)
        recyclerViewSlot.adapter = slotAdapter

        this.updateArrowVisibility()
    }

    /**
     * Rebuilds all per-date state from the response. The loop keys each slot list by actualDate;
     * if two entries share a date, the later list replaces the earlier one in the map, but both
     * dates still go into dateList.
     */
    protected open fun onSlotsLoaded(currentTime: Long, slots: List<POCSlotItemResponse.Slot>) {
        slotsByDate.clear()
        dateList.clear()
        slots.indices.forEach { index ->
            slotsByDate[slots[index].actualDate] = slots[index].dateSlotList
            dateList.add(slots[index].actualDate)
        }
        // Reversing makes the first tab show the last date in the response.
        dateList.reverse()
        this.baseTime = currentTime
        addDayTabs()
        styleTabs()
        filterAndGroupSlots()
    }

    /**
     * Works on the slots of the selected tab's date. It rebases each slot onto that date, decides
     * which ones can be booked, orders the result, builds sections and installs a new adapter.
     */
    protected open fun filterAndGroupSlots() {
        // No selected tab (position -1) or a date with no entry gives null, which ends in the
        // empty state.
        val slots = slotsByDate[dateList.getOrNull(tabLayout.selectedTabPosition)]
        if (slots == null) {
            showEmptyState(actionLabel = getString(R.string.lbl_err_msg_slot_no_found))
            return
        }
        sections.clear()
        availableSlots.clear()
        // The copy holds the same slot objects, so the changes below to times, vacancies and
        // status stay on the entries in slotsByDate.
        ArrayList(slots).run {
            selectedDateMillis = dateList[tabLayout.selectedTabPosition]

            val now = Calendar.getInstance().apply {
                timeInMillis = selectedDateMillis
            }
            val slotCal = Calendar.getInstance()

            // Both thresholds come from DateUtils2.getTimeOfDayToday, and the time filter below
            // compares baseTime and each start time against them.
            val noon = DateUtils2.getTimeOfDayToday(23400000L)
            val evening = DateUtils2.getTimeOfDayToday(45000000L)

            forEach { slot ->
                slotCal.timeInMillis = slot.time
                // Keeps the slot's hour and minute but moves it onto the selected date, with
                // seconds and milliseconds set to zero. For example, a slot at 09:30:45 on another
                // day becomes 09:30:00.000 on the selected date.
                slotCal.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), slotCal.get(Calendar.HOUR_OF_DAY), slotCal.get(Calendar.MINUTE), 0)
                slotCal.set(Calendar.MILLISECOND, 0)

                slot.startTime = slotCal.timeInMillis

                // A positive expireTime is rebased onto the selected date the same way. Otherwise
                // the end is the start plus getDefaultSlotDuration, so 09:30 becomes 09:35 with
                // the default five minutes.
                slot.endTime = if (slot.expireTime > 0L) {
                    slotCal.timeInMillis = slot.expireTime
                    slotCal.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), slotCal.get(Calendar.HOUR_OF_DAY), slotCal.get(Calendar.MINUTE), 0)
                    slotCal.set(Calendar.MILLISECOND, 0)
                    slotCal.timeInMillis
                } else {
                    slotCal.timeInMillis + this@DoctorSlotFragment.getDefaultSlotDuration()
                }

                // An open slot that reports zero vacancies is counted as having one, so it is not
                // rejected by the default minimum of 1.
                if (slot.status == 0 && slot.vacantSlots == 0) {
                    slot.vacantSlots = 1
                }

                // Marks a slot taken when it has too few vacancies. For example, with a minimum of
                // 3, an open slot with 2 vacancies becomes status 1 and is skipped.
                slot.status = if (slot.vacantSlots < this@DoctorSlotFragment.getMinVacantSlots()) 1 else slot.status
                // Keeps an open slot in two cases: it starts no earlier than baseTime while
                // baseTime is below one of the two thresholds, or it starts at or after the second
                // threshold, whatever baseTime is.
                if (slot.status == 0 &&
                    (
                        (this@DoctorSlotFragment.baseTime <= slot.startTime && this@DoctorSlotFragment.baseTime < noon) ||
                            (this@DoctorSlotFragment.baseTime <= slot.startTime && this@DoctorSlotFragment.baseTime >= noon && this@DoctorSlotFragment.baseTime < evening) ||
                            slot.startTime >= evening
                        )
                ) {
                    availableSlots.add(slot)
                }
            }
        }
        // Hides the book button and shows the empty state with a next-day action, so a day with
        // only past or full slots looks the same as a day with none.
        if (availableSlots.isEmpty()) {
            setVisibility(getBookButton(), View.GONE)
            return showEmptyState(actionLabel = getString(R.string.lbl_err_msg_slot_no_found))
        }
        setVisibility(getBookButton(), View.VISIBLE)
        view?.findViewById<LinearLayout>(ConsumerId.llayout_slot_view)?.visibility = View.VISIBLE
        // Reverses the kept slots, which came in response order, to give display order. The
        // section labels below read the first and last slot of each run, so they match their
        // groups only when this order runs from earliest to latest.
        availableSlots.reverse()
        if (this.usesTimeOfDaySections()) {
            // Group slots into Morning, Afternoon, Evening
            val sectionCounts = IntArray(3) // [Morning, Afternoon, Evening]

            // Sorts each slot into a group by comparing its raw time value with the two fixed
            // constants.
            for (i in availableSlots.indices) {
                val start = availableSlots[i].time
                when {
                    start < 23400000L -> sectionCounts[0]++
                    start in 23400000L until 45000000L -> sectionCounts[1]++
                    else -> sectionCounts[2]++
                }
            }

            var currentIndex = 0

            // Each group covers the next run of indices. For example, with counts [2, 1, 2], the
            // morning label reads slots 0 and 1, afternoon reads slot 2, and evening reads slots 3
            // and 4, because currentIndex moves from 0 to 2 to 3.
            if (sectionCounts[0] > 0) {
                this.getSectionList().add(
                    Section(
                        currentIndex, sectionCounts[0],
                        String.format(
                            getString(R.string.lbl_doctor_schedule_morning),
                            DateUtils2.formatDate(availableSlots[0].time, "h:mm a"),
                            DateUtils2.formatDate(
                                availableSlots[sectionCounts[0] - 1].time,
                                "h:mm a"
                            )
                        )
                    )
                )
                currentIndex += sectionCounts[0]
            }

            if (sectionCounts[1] > 0) {
                this.getSectionList().add(
                    Section(
                        currentIndex,
                        currentIndex + sectionCounts[1],
                        String.format(
                            getString(R.string.lbl_doctor_schedule_afternoon),
                            DateUtils2.formatDate(availableSlots[currentIndex].time, "h:mm a"),
                            DateUtils2.formatDate(
                                availableSlots[currentIndex + sectionCounts[1] - 1].time,
                                "h:mm a"
                            )
                        )
                    )
                )
                currentIndex += sectionCounts[1]
            }

            if (sectionCounts[2] > 0) {
                this.getSectionList().add(
                    Section(
                        currentIndex,
                        currentIndex + sectionCounts[2],
                        String.format(
                            getString(R.string.lbl_doctor_schedule_evening),
                            DateUtils2.formatDate(availableSlots[currentIndex].time, "h:mm a"),
                            DateUtils2.formatDate(
                                availableSlots[currentIndex + sectionCounts[2] - 1].time,
                                "h:mm a"
                            )
                        )
                    )
                )
            }
        } else {
            // Without time-of-day grouping, one section spans every kept slot, labelled with the
            // first and last slot times joined by a dash.
            this.getSectionList().add(
                Section(
                    0, availableSlots.size,
                    DateUtils2.formatDate(availableSlots[0].time, "h:mm a") + " - " +
                        DateUtils2.formatDate(
                            availableSlots[availableSlots.size - 1].time, "h:mm a"
                        )
                )
            )
        }

        // Puts the index back on the first section before the adapter and the arrows read it.
        this.setSectionIndex(0)
        this.setupSlotAdapter()
    }

    /**
     * Records the pick before updating the header, so the book button and the listener both see
     * the same slot together with the selected tab's date.
     */
    open fun onSlotPicked(slot: POCSlotItemResponse.DateSlot) {
        selectedSlot = slot
        showSelectedSlot(slot)
        listener?.onSlotSelected(
            selectedDateMillis, slot, categories
        )
    }

    /**
     * Both arrows are set to GONE first, and each check below also sets GONE, so after any call
     * neither arrow is visible.
     */
    open fun updateArrowVisibility() {
        val view = view ?: return
        setVisibility(view.findViewById<ImageView>(ConsumerId.imageview_left), View.GONE)
        setVisibility(view.findViewById<ImageView>(ConsumerId.imageview_right), View.GONE)
        if (getSelectedTabIndex() == 0) {
            setVisibility(view.findViewById<ImageView>(ConsumerId.imageview_left), View.GONE)
        }

        if (getSelectedTabIndex() >= getSectionList().size - 1) {
            setVisibility(view.findViewById<ImageView>(ConsumerId.imageview_right), View.GONE)
        }
    }

    /**
     * Does nothing on the last tab. Selecting a tab triggers onTabSelected, which reloads the slot
     * list.
     */
    open fun selectNextTab() {
        if (tabLayout.tabCount > tabLayout.selectedTabPosition + 1) {
            tabLayout.getTabAt(tabLayout.selectedTabPosition + 1)?.select()
        }
    }

    /**
     * Does nothing on the first tab, where selectedTabPosition - 1 is -1.
     */
    open fun selectPreviousTab() {
        if (tabLayout.selectedTabPosition - 1 > -1) {
            tabLayout.getTabAt(tabLayout.selectedTabPosition - 1)?.select()
        }
    }

    @SuppressLint("CutPasteId")
    protected fun addDayTabs() {
        tabLayout.removeAllTabs()
        for (millis in dateList) {
            val inflate =
                layoutInflater.inflate(R.layout.item_view_days_slots, null)
            val dayName = DateUtils2.formatDate(millis, "EEE")
            val dateFormatted = DateUtils2.formatDate(millis, "dd MMM")
            inflate.findViewById<TextView>(R.id.textView_day_name).text = dayName
            inflate.findViewById<TextView>(R.id.textView_slots).text = dateFormatted
            tabLayout.addTab(tabLayout.newTab().setCustomView(inflate))
        }
    }

    /**
     * Applies colours, then a margin to each tab view: every tab gets topMargin on its right, and
     * only the first also gets it on its left.
     */
    protected open fun styleTabs() {
        tabLayout.setTabTextColors(
            AppActions.getColor(context, R.color.color_neutral_700),
            AppActions.getColor(context, R.color.color_neutral_700)
        )
        tabLayout.setSelectedTabIndicatorColor(
            AppActions.getColor(
                context,
                R.color.color_warning_yellow
            )
        )

        for (i in 0 until tabLayout.tabCount) {
            // Reaches the tab views through the TabLayout's first child, the strip that holds one
            // view per tab.
            val tabView =
                (tabLayout.getChildAt(0) as ViewGroup).getChildAt(i)
            val params = tabView.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(if (i == 0) topMargin.toInt() else 0, 0, topMargin.toInt(), 0)
            ViewCompat.setBackground(
                tabView,
                AppCompatResources.getDrawable(
                    tabView.context,
                    R.drawable.selector_tab
                )
            )
            tabView.requestLayout()
        }
        // Up to three tabs share the width; more tabs scroll.
        tabLayout.tabMode = if (tabLayout.tabCount <= 3) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE
    }

    /**
     * Colours the selected tab's labels. The slot list is rebuilt only when the position differs
     * from the last one recorded, so reselecting the same position keeps the current list and
     * pick.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        val view = tab.customView
        if (view != null) {
            (view.findViewById<View>(R.id.textView_day_name) as TextView).setTextColor(
                AppActions.getColor(
                    view.context,
                    R.color.color_error_red
                )
            )
            (view.findViewById<View>(R.id.textView_slots) as TextView).setTextColor(
                AppActions.getColor(
                    view.context,
                    R.color.color_error_red
                )
            )
        }
        if (lastTabPosition != tabLayout.getSelectedTabPosition()) {
            selectedSlot = null
            resetSlotsForTab()
        }
        lastTabPosition = tabLayout.getSelectedTabPosition()
    }

    /**
     * Returns the tab's labels to the neutral colour, then clears the selection flags on every
     * slot of the date at the tab position read during this call.
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {
        val view = tab.customView
        if (view != null) {
            (view.findViewById<TextView>(R.id.textView_day_name)).setTextColor(
                AppActions.getColor(
                    view.context,
                    R.color.color_neutral_700
                )
            )
            (view.findViewById<View>(R.id.textView_slots) as TextView).setTextColor(
                AppActions.getColor(
                    view.context, R.color.color_neutral_700
                )
            )
        }
        slotsByDate[dateList.getOrNull(tabLayout.selectedTabPosition)]?.forEach { d ->
            d.selectedIndex = -1
            d.isSelected = false
        }
    }

    /**
     * Only reapplies the selected colour; the slots and the current pick stay as they are.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        val view = tab.customView
        if (view != null) {
            (view.findViewById<TextView>(R.id.textView_day_name)).setTextColor(
                AppActions.getColor(
                    view.context,
                    R.color.color_error_red
                )
            )
            (view.findViewById<View>(R.id.textView_slots) as TextView).setTextColor(
                AppActions.getColor(
                    view.context, R.color.color_error_red
                )
            )
        }
    }

    /**
     * A failed fetch shows the error message with a retry action. As with the other callbacks, it
     * is skipped once the fragment is detached.
     */
    override fun onLoadError(error: ResponseException) {
        if (!isAdded) return
        this.hideSlotDetails()
        this.showError(error.message)
    }

    /**
     * A fetch with no usable slots hides the date tabs and shows the not-found message; because
     * this is called with a label, the next-day action is offered unless the last tab is selected.
     */
    override fun onSlotsError() {
        if (!isAdded) return
        this.hideSlotDetails()
        this.showEmptyState(false, getString(R.string.lbl_err_msg_slot_no_found))
    }
}
