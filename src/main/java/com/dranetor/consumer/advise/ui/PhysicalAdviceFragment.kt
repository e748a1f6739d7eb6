/*
 * Shows one physical-exercise plan from an AdviseDetailsResponse. onSuccess keeps the first
 * physical details entry, fills the header texts, gathers each day's timestamp into mDays and
 * selects today's day (or the first) in both dayAdapter and the exercise list. A calendar tap
 * finds matching stored calendar events and submits a follow-up through AdviseRepository. On
 * success it writes the new status to those events and to the row. Confirming the video disclaimer
 * with storage permission downloads the first exercise image and opens the player. details and
 * mDays are set in onSuccess and read later by the listeners and the permission callback.
 */
package com.dranetor.consumer.advise.ui

import android.text.SpannableString
import android.text.format.DateUtils
import android.view.View
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.PermissionConstants
import com.dranetor.consumer.schedule.CalendarEventMapper
import com.dranetor.consumer.adapter5.AdviceListAdapter
import com.dranetor.consumer.adapter5.PhysicalAdviceAdapter
import com.dranetor.consumer.advice.preference.DietViewPagerFragment
import com.dranetor.consumer.advise.model.AdviceFollowUpRequest
import com.dranetor.consumer.advise.model.AdviseDetailsResponse
import com.dranetor.consumer.advise.model.PhysicalAdviceDetailsResponse
import com.dranetor.consumer.advise.network.facade.AdviseRepository
import com.dranetor.consumer.advise.text.ExerciseText
import com.dranetor.consumer.calendar.model.CalendarEvent
import com.dranetor.consumer.calendar.model.CalendarFilter
import com.dranetor.consumer.calendar.model.CalendarShowEvent
import com.dranetor.consumer.database.CalendarRepository
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.CalendarAlarms
import com.dranetor.consumer.util.DateUtils2
import com.vijayadiagnostic.app.R
import lib.download.core.FileUrlParser
import java.util.Locale

open class PhysicalAdviceFragment : AdviceDetailsFragment() {
    private lateinit var mPhysicalAdviceRecyclerAdapter: PhysicalAdviceAdapter
    /**
     * Timestamps of the plan's days, in the same order as details.days, so an index into mDays
     * also indexes details.days. It is assigned only in onSuccess, which is why
     * onPermissionsResult checks isInitialized before using it.
     */
    private lateinit var mDays: List<Long>
    /**
     * First entry of the response's physicalAdviceDetailsList. It stays null until onSuccess finds
     * one, so readers use safe calls or fall back to 0.
     */
    private var details: PhysicalAdviceDetailsResponse? = null

    /**
     * Advice category handed over by the factory (0 when opened without one).
     */
    protected var adviceCategory: Int = 0

    /**
     * The profile whose newly generated exercise plan is opened (see ExerciseAdviseFragment).
     */
    var adviseId: String?
        get() = profileId
        set(value) {
            // adviseId has no storage of its own: reading or writing it goes straight to
            // profileId.
            profileId = value
        }

    override val actionBarTitle: String
        get() = getString(R.string.title_physical_advices)

    /**
     * The same value 3 is written as the request type in buildFollowUpRequest.
     */
    override fun getAdviceType(): Int {
        return 3
    }

    /**
     * Maps the current details to calendar events, stores them in CalendarRepository and then
     * schedules alarms for that same list.
     */
    override fun refreshContent() {
        val mapper = CalendarEventMapper()
        val events = mapper.physicalEvents(details)
        CalendarRepository().updateEvents(events)
        CalendarAlarms.scheduleCalendarAlarms(events)
        for (i in events.indices) {
        }
    }

    /**
     * The adapter is kept in a lateinit field because onSuccess, selectDay and updateAdviceStatus
     * update it later. createAdapter must therefore run before any of them, and all three
     * listeners are attached before the adapter is returned.
     */
    override fun createAdapter(): AdviceListAdapter<*> {
        mPhysicalAdviceRecyclerAdapter = PhysicalAdviceAdapter()
        bindAdviceClickListener(mPhysicalAdviceRecyclerAdapter)
        bindCalendarListener(mPhysicalAdviceRecyclerAdapter)
        bindVideoDisclaimerListener(mPhysicalAdviceRecyclerAdapter)
        return mPhysicalAdviceRecyclerAdapter
    }

    override fun getAdviceTypeId(): Int {
        return CalendarEvent.EventType.Physical.intValue
    }

    private fun bindCalendarListener(physicalAdviceAdapter: PhysicalAdviceAdapter) {
        physicalAdviceAdapter.setCalendarClickListener(object : PhysicalAdviceAdapter.CalendarClickListener {
            override fun onCalendarClick(position: Int, status: Int, advice: PhysicalAdviceDetailsResponse.Advice) {
                // The query is limited to physical events of this profile, starting at the advice
                // timestamp. The loaded events are flattened from each CalendarShowEvent's
                // physicalEventList, and null lists are skipped. For example, two show events
                // holding 1 and 2 physical events give 3 candidates.
                val filter = CalendarFilter()
                filter.adviceTypeList = ArrayList()
                filter.adviceTypeList.add(CalendarEvent.EventType.Physical.intValue)
                filter.profileList = ArrayList()
                filter.profileList.add(profileId)

                // With no original model the filter starts at 0L; no stored event matches then, but
                // the follow-up is still sent.
                filter.startTime = advice.original?.timestamp ?: 0L

                CalendarRepository().queryEventsByFilter(filter, object : CalendarRepository.CalendarListener {
                    override fun onEventsLoaded(list: List<CalendarShowEvent>) {
                        val physicalEvents = ArrayList<CalendarEvent>()
                        for (calendarEvent in list) {
                            val currentPhysicalEvents = calendarEvent.physicalEventList
                            if (currentPhysicalEvents != null) {
                                physicalEvents.addAll(currentPhysicalEvents)
                            }
                        }

                        val model = advice.original
                        // The follow-up is sent once; only stored events whose startTime equals the
                        // advice timestamp take the new status.
                        updateAdviceStatus(position, status, advice,
                            if (model == null) emptyList() else physicalEvents.filter { it.startTime == model.timestamp })
                    }

                    override fun onError(e: ResponseException?) {}
                })

            }
        })
    }

    /**
     * Shows a loading message and submits the request from buildFollowUpRequest. That builder has
     * already set advice.followUp to the new status, so updateItem redraws the row with it once
     * the call succeeds.
     */
    private fun updateAdviceStatus(position: Int, status: Int, advice: PhysicalAdviceDetailsResponse.Advice, events: List<CalendarEvent>) {
        showMessageRes(R.string.msg_string_progressdialog_loading)
        AdviseRepository().submitFollowUp(buildFollowUpRequest(status, advice), object : AdviseRepository.FollowUpCallback {
            override fun onSuccess(response: AdviseDetailsResponse) {
                hideProgress()
                events.forEach { it.status = status }
                // Skips the repository write when no stored event matched, as happens when the
                // advice has no original model.
                if (events.isNotEmpty()) CalendarRepository().updateEvents(events)
                mPhysicalAdviceRecyclerAdapter.updateItem(position, advice)
            }

            override fun onError(e: Exception) {
                hideProgress()
            }
        })
    }

    /**
     * Opens PhysicalExerciseFragment for the tapped advice's original model inside
     * rlayout_container.
     */
    private fun bindAdviceClickListener(physicalAdviceAdapter: PhysicalAdviceAdapter) {
        physicalAdviceAdapter.setAdviceClickListener(object : PhysicalAdviceAdapter.AdviceClickListener {
            override fun onAdviceClick(advice: PhysicalAdviceDetailsResponse.Advice) {
                val physicalExerciseFragment = PhysicalExerciseFragment.create(advice.original)
                replaceScreen(R.id.rlayout_container, physicalExerciseFragment)
            }
        })
    }

    private fun bindVideoDisclaimerListener(physicalAdviceAdapter: PhysicalAdviceAdapter) {
        physicalAdviceAdapter.setVideoDisclaimerListener(object : PhysicalAdviceAdapter.VideoDisclaimerListener {
            // Only the positive button continues to openAdviceWithPermission; the negative button
            // does nothing.
            override fun onVideoDisclaimerClick(advice: PhysicalAdviceDetailsResponse.Advice) {
                (activity as BaseActivity).showOkAlertWithListener(
                    getString(R.string.msg_physical_video_disclaimer),
                    object : BaseActivity.DialogClickListener {
                        override fun onPositiveButtonClick() {
                            openAdviceWithPermission(advice)
                        }

                        override fun onNegativeButtonClick() {}
                    })
            }
        })
    }

    /**
     * With storage permission held, it starts downloading the first exercise image and opens
     * ExercisePlayerFragment. The player gets the profile id from details, a follow-up request
     * with status 2 and the original model. Without permission it asks for it and shows a
     * rationale.
     */
    private fun openAdviceWithPermission(advice: PhysicalAdviceDetailsResponse.Advice) {
        if ((activity as BaseActivity).hasPermissions(PermissionConstants.PERMISSION_EXTERNAL_STORAGE)) {
            val adviseAdviceModel = advice.original
            var exercise: PhysicalAdviceDetailsResponse.Exercise? = null
            if (adviseAdviceModel != null) {
                // Only the first exercise is taken. A null or empty exercise list passes null to
                // FileUrlParser.download.
                if (adviseAdviceModel.exercises != null && adviseAdviceModel.exercises.size > 0) {
                    exercise = adviseAdviceModel.exercises[0]
                }
            }

            FileUrlParser.download(if (exercise == null) null else ExerciseText.buildImageUrl(exercise))

            // buildFollowUpRequest(2, advice) also sets advice.followUp to 2 right here, before
            // the player screen opens.
            val fragment = ExercisePlayerFragment.newInstance(details?.profileId ?: null, buildFollowUpRequest(2, advice), advice.original)
            replaceScreen(R.id.rlayout_container, fragment)
        } else {
            (activity as BaseActivity).requestPermissions(PermissionConstants.PERMISSION_EXTERNAL_STORAGE, getString(R.string.rationale_external_storage_permissions), 30821)
        }
    }

    /**
     * Runs for every request code. After the base handling, if onSuccess has filled mDays, it
     * downloads the images of every exercise on today's day, or on day 0 when no day is today.
     */
    override fun onPermissionsResult(requestCode: Int, permissions: List<String>) {
        super.onPermissionsResult(requestCode, permissions)
        if (::mDays.isInitialized) {
            prepareExercisesForDay(findTodayIndex())
        }
    }

    /**
     * Returns when details, days or the indexed day is missing; getOrNull turns an out-of-range
     * index into null. Advices without an original model or exercise list are skipped.
     */
    private fun prepareExercisesForDay(dayIndex: Int) {
        val dayList = details?.days?.getOrNull(dayIndex)
        val advices = dayList?.advices ?: return
        for (advice in advices) {
            val exercises = advice.original?.exercises ?: continue
            for (exercise in exercises) {
                FileUrlParser.download(ExerciseText.buildImageUrl(exercise))
            }
        }
    }

    /**
     * Scans in order and returns the first index that DateUtils.isToday accepts, or 0 when none
     * matches or mDays is empty. For example, days Mon, Tue, Wed with today Tue give 1, and a plan
     * that ended last week gives 0.
     */
    private fun findTodayIndex(): Int {
        for (i in mDays.indices) {
            if (DateUtils.isToday(mDays[i])) {
                return i
            }
        }

        return 0
    }

    /**
     * Fills id from details (0 while details is null), type 3, the day selected in dayAdapter as
     * the first id and the advice id as the second. It also sets advice.followUp to
     * followUpStatus, so calling it changes the displayed item even before any request is sent.
     */
    private fun buildFollowUpRequest(followUpStatus: Int, advice: PhysicalAdviceDetailsResponse.Advice): AdviceFollowUpRequest {
        val request = AdviceFollowUpRequest()
        request.id = if (details == null) 0 else details!!.id
        request.type = 3
        request.firstArrayId = dayAdapter.selectedDayId
        request.secondArrayId = advice.id
        request.followupStatus = followUpStatus
        advice.followUp = followUpStatus
        return request
    }

    /**
     * On a status change with no deactivated advice, the calendar is rebuilt locally through
     * refreshContent instead of the base fetch; every other case goes to the base.
     * deactivatedAdvice is cleared after every branch, so it affects only this call.
     */
    override fun fetchCalendar(isStatusChanged: Boolean, position: Int) {
        if (isStatusChanged) {
            if (details?.deactivatedAdvice != null) {
                super.fetchCalendar(isStatusChanged, position)
            } else {
                refreshContent()
            }
        } else {
            super.fetchCalendar(isStatusChanged, position)
        }

        details?.deactivatedAdvice = null
    }

    /**
     * Adds one subtype to the base filter's subtype list, when that list exists. It uses the
     * deactivated advice's subtype while one is set, and otherwise the plan's exerciseType.
     */
    override fun buildCalendarFilter(count: Int): CalendarFilter {
        var filter = CalendarFilter()
        filter = super.buildCalendarFilter(count)
        filter.adviceSubTypeList?.add(details?.deactivatedAdvice?.adviceSubType
                ?: details?.exerciseType)
        return filter
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Physical Details Page", adviceId = adviceId)
    }

    /**
     * Ignores responses that arrive once the fragment is no longer added. If the physical details
     * list is missing or empty, processing stops after the icon is set and details keeps its
     * previous value.
     */
    override fun onSuccess(response: AdviseDetailsResponse) {
        if (!isAdded) {
            return
        }
        super.onSuccess(response)

        adviceImageView.setImageResource(R.drawable.ic_fitness_plans_40)

        val detailsList = response.physicalAdviceDetailsList ?: return
        details = detailsList.getOrNull(0) ?: return

        // Note titles are joined with newlines and shown with a "* " prefix, but only when the
        // joined text is not blank. Otherwise the note view's visibility is left as it was.
        val notes = details!!.noteList
        if (notes != null) {
            val noteDesc = notes.joinToString("\n") { it.title }
            if (!noteDesc.isBlank()) {
                setVisibility(textViewNote, View.VISIBLE)
                textViewNote.text = String.format("* %s", noteDesc)
            }
        }

        textViewAdviceRelationship.text = getString(R.string.lbl_physical)
        textViewDetails.text = String.format(Locale.getDefault(), " %s %d %s", getString(R.string.lbl_days_week), details?.days?.size, getString(R.string.lbl_days))
        // Start and end dates are shown as day and short month, for example "03 Mar - 30 Mar".
        textViewSubDetails.text = String.format("%s - %s", DateUtils2.formatDate(details!!.startTime, "dd MMM"), DateUtils2.formatDate(details!!.endTime, "dd MMM"))

        mPhysicalAdviceRecyclerAdapter.setStatus(response.status)
        dayAdapter.status = response.status

        // mDays is reset to an empty list first so it is initialized even when days is null. For
        // example, seven day entries give seven timestamps; if the fourth is today, index 3 is
        // marked in dayAdapter and its advices are shown.
        mDays = ArrayList()
        details!!.days?.let { allDayData ->
            val timeStamps = ArrayList<Long>(allDayData.size)
            for (day in allDayData) {
                timeStamps.add(day.timestamp)
            }

            mDays = timeStamps
            val index = findTodayIndex()
            dayAdapter.setDays(mDays, index)
            selectDay(index)
        }
    }

    /**
     * Indexes outside days are ignored. A valid index shows that day's advices and scrolls the
     * list back to the top.
     */
    override fun selectDay(dayIndex: Int) {
        val dayList = details?.days ?: return
        if (dayIndex in dayList.indices) {
            mPhysicalAdviceRecyclerAdapter.setAdvices(dayList[dayIndex].advices)
            recyclerView.scrollToPosition(0)
        }
    }


    override fun onMethodNotAllowed(message: String?) {
        if (!isAdded) {
            return
        }
        // Hides the progress bar and shows the message with a generate button, which stacks
        // DietViewPagerFragment into rlayout_container.
        setVisibility(progressBar, View.GONE)
        emptyViewRetry.showError(SpannableString(message), getString(R.string.lbl_generate)) { replaceScreenStacked(R.id.rlayout_container, DietViewPagerFragment.create(), false) }
    }

    companion object Factory {
        @JvmField
        val FACTORY: Factory = this

        /**
         * profileId defaults to the stored user id, and adviceType is stored as adviceCategory.
         */
        fun newInstance(profileId: String? = AppPreferences.getInstance().userId, adviceId: Long = 0, adviceType: Int = 0): PhysicalAdviceFragment {
            val fragment = PhysicalAdviceFragment()
            fragment.profileId = profileId
            fragment.adviceId = adviceId
            fragment.adviceCategory = adviceType
            return fragment
        }
    }
}
