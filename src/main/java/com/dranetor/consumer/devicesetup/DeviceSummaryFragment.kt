/*
 * Shows the logged-in user's daily fitness dashboard, with a horizontal strip of today's advice
 * follow-up events above it. Creating the view binds every widget and then calls onLoginSuccess.
 * That method reads the stored tracker type and either connects that band or opens a band picker.
 * Once the base class reports a connection, one summary request fills the step, heart-rate, sleep
 * and weight sections. Tapping an event fetches its advice details and, with storage permission,
 * opens the exercise player; changing an event's status submits it, stores it locally and reloads
 * the strip. Most repository callbacks check isAdded before touching views, because responses can
 * arrive after the fragment has left its activity.
 */
package com.dranetor.consumer.devicesetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.snackbar.Snackbar
import com.dranetor.bands.BandFactory.BandType
import com.dranetor.bands.exception.BandException
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.PermissionConstants
import com.dranetor.consumer.advise.model.AdviseDetailsResponse
import com.dranetor.consumer.advise.model.PhysicalAdviceDetailsResponse
import com.dranetor.consumer.advise.network.facade.AdviseRepository
import com.dranetor.consumer.advise.text.ExerciseText
import com.dranetor.consumer.advise.ui.ExercisePlayerFragment
import com.dranetor.consumer.calendar.model.CalendarEvent
import com.dranetor.consumer.calendar.model.CalendarFilter
import com.dranetor.consumer.calendar.model.CalendarShowEvent
import com.dranetor.consumer.dashboard.adapter.CalendarAdapter
import com.dranetor.consumer.database.CalendarRepository
import com.dranetor.consumer.device.model.DailySleepRecord
import com.dranetor.consumer.device.model.HeartRate
import com.dranetor.consumer.device.model.ProgressItem
import com.dranetor.consumer.device.model.SummaryDashboard
import com.dranetor.consumer.device.model.WeightBmiRecords
import com.dranetor.consumer.device.model.WorkOut
import com.dranetor.consumer.fitness.controller.FitnessDeviceController
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.DurationFormatter
import com.dranetor.consumer.helpers.NumberUtils
import com.dranetor.consumer.helpers.createSmallSpan
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.SpacingItemDecoration2
import com.dranetor.consumer.widget.SleepSeekBar
import com.vijayadiagnostic.app.R
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.utils.EntryXComparator
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale

/**
 * Activity summary fragment which implements the device connectivity functionalities.
 */
class DeviceSummaryFragment : DeviceConnectFragment(),
    CalendarAdapter.CalendarActionListener {

    /**
     * Step progress indicator. bindViews sets its max to 8000, so a day with 8000 or more steps
     * fills it completely and fewer steps fill it in proportion.
     */
    private lateinit var pieChartStepCount: ProgressBar
    private lateinit var heartRateChart: LineChart
    private lateinit var weightChart: LineChart
    /**
     * Filled by showSleepSummary from coloured ProgressItem segments, with one progress unit per
     * minute record.
     */
    private lateinit var sleepSeekBar: SleepSeekBar

    private lateinit var stepCountText: TextView
    private lateinit var exerciseCaloriesText: TextView
    private lateinit var stepCaloriesText: TextView
    private lateinit var activitiesCaloriesText: TextView
    private lateinit var heartRateText: TextView
    private lateinit var weightText: TextView
    private lateinit var bmiText: TextView
    private lateinit var kmsWalkedText: TextView
    private lateinit var calsBurnedText: TextView

    /**
     * Show the light-sleep, deep-sleep and awake totals, built from per-minute counts.
     */
    private lateinit var lightSleepCountText: TextView
    private lateinit var deepSleepCountText: TextView
    private lateinit var awakeCountText: TextView

    /**
     * Used as the anchor view for the registration Snackbar.
     */
    private lateinit var summaryContainer: LinearLayout
    /**
     * Hidden when today's events hold no physical events; shown only when at least one of them has
     * status 0 or 1.
     */
    private lateinit var calendarEventsLayout: LinearLayout
    private lateinit var calendarEventsRecycler: RecyclerView

    /**
     * Kept so a later showRegistrationSnackbar call can dismiss the indefinite Snackbar once the
     * device connects; it is null until one is first shown.
     */
    private var snackbar: Snackbar? = null
    /**
     * Belongs to the fragment instance rather than to a view, so the same adapter and its listener
     * are attached to each new RecyclerView and reattached after a status change.
     */
    private val calendarEventsAdapter = CalendarAdapter()

    /**
     * Invoked when user clicks on a calendar event.
     *
     * @param calendarEvent The calendar event clicked.
     */
    override fun onModify(calendarEvent: CalendarEvent) {
        // A tapped event is not opened directly: its advice details are fetched first, so the
        // follow-up's stored indices can be resolved to one concrete advice.
        loadAdviceDetails(calendarEvent)
    }

    /**
     * Gets advice details.
     *
     * @param dialogEvent The calendar event that has been clicked.
     */
    private fun loadAdviceDetails(dialogEvent: CalendarEvent) {
        // Each of the three callback paths below hides this progress message, but only while the
        // fragment is still added.
        showMessageRes(R.string.msg_string_progressdialog_loading)

        val adviseRepository = AdviseRepository()
        adviseRepository.fetchAdviseDetails(
            dialogEvent.profileId,
            dialogEvent.referenceId,
            3,
            object : AdviseRepository.AdviseDetailsCallback {

                override fun onSuccess(adviseDetailsResponse: AdviseDetailsResponse) {
                    // Hiding progress and showing a toast both need an attached fragment; a late
                    // response is dropped.
                    if (isAdded) {
                        hideProgress()

                        val physicalDetailsList = adviseDetailsResponse.physicalAdviceDetailsList

                        // With no physical details there are no days to index into, so the user
                        // gets the no-data toast.
                        if (physicalDetailsList.isNullOrEmpty()) {
                            showToast(R.string.msg_err_no_data, Toast.LENGTH_LONG)
                            return
                        }

                        // Only the first physical details entry is used. firstArrayId picks a day
                        // from its days list and secondArrayId picks an advice within that day.
                        // For example, indices 1 and 0 over three days select the first advice of
                        // the second day.
                        dialogEvent.followup?.let {
                            val followup = it
                            val firstArrayId = followup.firstArrayId
                            val physicalAdvicesList = physicalDetailsList[0].days

                            // Both indices are checked against their list sizes. A value of -1, or
                            // any index past the end, falls through to the no-data toast below
                            // instead of throwing IndexOutOfBoundsException.
                            if (firstArrayId > -1 && firstArrayId < physicalAdvicesList.size) {
                                val secondArrayId = followup.secondArrayId
                                val adviceList = physicalAdvicesList[firstArrayId]

                                if (secondArrayId > -1 && secondArrayId < adviceList.advices.size) {
                                    val physicalAdvice = adviceList.advices[secondArrayId]
                                    startAdviceFollowUp(physicalAdvice, dialogEvent)
                                    // Returning here skips the no-data toast that follows.
                                    return
                                }
                            }

                        }

                        // Reached when the event has no followup or when either index is out of
                        // range.
                        showToast(R.string.msg_err_no_data, Toast.LENGTH_LONG)
                    }
                }

                override fun onError(exception: Exception) {
                    if (isAdded) {
                        hideProgress()
                        showToast(exception.message, Toast.LENGTH_LONG)
                    }
                }

                // This outcome only clears the progress message; the user sees no text.
                override fun onMethodNotAllowed(errorMessage: String?) {
                    if (isAdded) {
                        hideProgress()
                    }
                }
            })
    }

    /**
     * Starts advice follow-up.
     *
     * @param physicalAdvice The physical advice.
     * @param calendarEvent The calendar event, which is clicked.
     */
    private fun startAdviceFollowUp(
        physicalAdvice: PhysicalAdviceDetailsResponse.Advice,
        calendarEvent: CalendarEvent
    ) {
        // The cast throws ClassCastException if the host is not a BaseActivity, which is where the
        // permission and dialog helpers used here live.
        val activity = activity as BaseActivity

        if (activity.hasPermissions(PermissionConstants.PERMISSION_EXTERNAL_STORAGE)) {

            var videoURL: String? = null
            val exerciseList = physicalAdvice.original?.exercises

            // Only the first exercise is used to build the URL. With no exercises, videoURL stays
            // null and is passed to download as null.
            if (!exerciseList.isNullOrEmpty()) {
                val exercise = exerciseList[0]

                videoURL = ExerciseText.buildImageUrl(exercise)
            }
            // The download is started before the player screen replaces this one.
            lib.download.core.FileUrlParser.download(videoURL)

            calendarEvent.followup?.let {
                val followup = it
                // The status is set on the event's own followup object, which is then handed to
                // the player; this method does not submit it to the server.
                followup.followupStatus = 2

                val playerFragment = ExercisePlayerFragment.newInstance(
                    calendarEvent.profileId, followup, physicalAdvice.original)
                // The player replaces the content of rlayout_container. An event without a
                // followup still triggers the download, but the screen does not change.
                replaceScreen(R.id.rlayout_container, playerFragment)
            }

        } else {
            // Without permission nothing is downloaded or opened. The call only asks for
            // permission, with a rationale string, and returns.
            activity.requestPermissions(
                PermissionConstants.PERMISSION_EXTERNAL_STORAGE,
                getString(R.string.rationale_external_storage_permissions),
                30821)
        }
    }

    /**
     * Updates status on an advice follow-up.
     *
     * @param calendarEvent The calendar event to update.
     * @param status The new status to be updated.
     */
    override fun onStatusChanged(calendarEvent: CalendarEvent, status: Int) {
        // The !! throws NullPointerException for an event that has no followup. The new status is
        // written onto the request before it is sent, so the followup keeps it even if the request
        // fails.
        val adviceFollowUpRequest = calendarEvent.followup!!
        adviceFollowUpRequest.followupStatus = status

        showMessageRes(R.string.msg_string_progressdialog_loading)
        val adviseRepository = AdviseRepository()

        adviseRepository.submitFollowUp(adviceFollowUpRequest,
            object : AdviseRepository.FollowUpCallback {

                override fun onSuccess(adviseDetailsResponse: AdviseDetailsResponse) {
                    if (isAdded) {
                        hideProgress()

                        // The event's own status changes only after the server accepts the
                        // request, and it is then persisted locally through updateEvents.
                        calendarEvent.status = status
                        val calendarEvents = ArrayList<CalendarEvent>()
                        calendarEvents.add(calendarEvent)

                        val calendarRepository = CalendarRepository()
                        calendarRepository.updateEvents(calendarEvents)

                        // Reload the calendar events.
                        calendarEventsRecycler.adapter = calendarEventsAdapter
                        // Reassigning the adapter just above makes the RecyclerView rebind from
                        // scratch. The reload then filters again, so an event whose new status is
                        // neither 0 nor 1 leaves the strip.
                        loadCalendarEvents()
                    }
                }

                override fun onError(exception: Exception) {
                    if (isAdded) {
                        hideProgress()
                        showToast(exception.message, Toast.LENGTH_LONG)
                    }
                }
            })
    }

    /**
     * Sets up the calendar events and the fitness device when the user is logged in.
     */
    override fun onLoginSuccess() {
        val preferences = AppPreferences.getInstance()

        // When the user is logged out nothing is set up: there is no event strip, no connection
        // attempt and no options menu.
        if (preferences.isLoggedIn) {
            setupCalendarRecycler()

            // deviceType is held by the base class. The stored code decides here whether to
            // connect or to ask the user to pick a band.
            deviceType = preferences.stepTracker

            // A band other than the pedometer is selected; otherwise let the user choose one.
            if (deviceType > BandType.PEDOMETER.code) {
                // This goes through the app-install check, which either prompts the user or calls
                // connectDevice.
                checkDeviceAppInstalled()
            } else {
                showBandSelector()
            }

            // Turns on the options menu so the device-selection item added in onCreateOptionsMenu
            // appears.
            setHasOptionsMenu(true)
        }
    }

    private fun setupCalendarRecycler() {
        // Sets up a horizontal list with edge spacing and a LinearSnapHelper, so a fling comes to
        // rest with one card centred.
        calendarEventsRecycler.layoutManager = LinearLayoutManager(
            calendarEventsRecycler.context,
            LinearLayoutManager.HORIZONTAL, false
        )

        calendarEventsRecycler.addItemDecoration(
            SpacingItemDecoration2(
                calendarEventsRecycler.resources.getDimension(R.dimen.content_edge_margin_horizontal)
            )
        )

        LinearSnapHelper().attachToRecyclerView(calendarEventsRecycler)
        calendarEventsRecycler.adapter = calendarEventsAdapter
        // Taps and status changes from the cards are routed back to onModify and onStatusChanged
        // on this fragment.
        calendarEventsAdapter.setActionListener(this)

        // Loads today's events as soon as the list is ready.
        loadCalendarEvents()
    }

    /**
     * Loads the calendar events.
     */
    private fun loadCalendarEvents() {
        // Builds today's window in the default time zone. Milliseconds are cleared first, so both
        // ends keep 0 ms. For example, a call at 14:30 queries from 00:00:00.000 to 23:59:59.000
        // of that same day.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        val filter = CalendarFilter()
        filter.startTime = calendar.timeInMillis
        // Only the logged-in user's own profile is queried.
        filter.profileList.add(AppPreferences.getInstance().userId)

        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)

        filter.endTime = calendar.timeInMillis

        val repository = CalendarRepository()

        repository.queryEventsByFilter(filter, object : CalendarRepository.CalendarListener {
            override fun onEventsLoaded(calendarShowEvents: List<CalendarShowEvent>?) {
                if (isAdded) {

                    val calendarEvents = ArrayList<CalendarEvent>()

                    // A null or empty result changes nothing, so any events already shown stay on
                    // screen.
                    if (!calendarShowEvents.isNullOrEmpty()) {
                        // Collects the physical events of every show event that has any, keeping
                        // their order. Show events holding 2, 0 and 1 physical events give a
                        // combined list of 3.
                        val indices = ArrayList<Int>()
                        for (i in calendarShowEvents.indices) {
                            if (!calendarShowEvents[i].physicalEventList.isNullOrEmpty())
                                indices.add(i)
                        }

                        indices.forEach {
                            calendarEvents.addAll(calendarShowEvents[it].physicalEventList)
                        }

                        if (calendarEvents.size == 0) {
                            setVisibility(calendarEventsLayout, View.GONE)

                        } else {
                            val scheduledEvents = ArrayList<CalendarEvent>()

                            calendarEvents.forEach {
                                // Only events with status 1 or 0 are kept. If events exist but
                                // none qualifies, the layout's visibility is left as it was and
                                // the adapter receives an empty list.
                                if (it.status == 1 || it.status == 0) {
                                    scheduledEvents.add(it)
                                }
                            }

                            if (scheduledEvents.size > 0)
                                setVisibility(calendarEventsLayout, View.VISIBLE)

                            calendarEventsAdapter.setEvents(scheduledEvents)
                        }
                    }
                }
            }

            // On error the strip is left as it was; only the progress message is hidden.
            override fun onError(exception: ResponseException) {
                hideProgress()
            }
        })
    }

    /**
     * This method is overridden to update the view after device is connected and data is fetched.
     */
    override fun onConnected() {
        // Runs on every connection the base class reports: the registration check comes first,
        // then a fresh summary request.
        showRegistrationSnackbar()
        loadDashboardSummary()
    }

    override fun onConnectionError(exception: BandException) {
    }

    /**
     * Loads the fitness summary of the user and shows it.
     */
    private fun loadDashboardSummary() {
        val profileId = AppPreferences.getInstance().userId
        val type = deviceType
        val controller = FitnessDeviceController()
        // The request is keyed by the user id and by deviceType as it stands at call time, so
        // after a band change it covers the newly chosen type.
        controller.fetchSummary(profileId, type,
            object : FitnessDeviceController.SummaryListener {

                override fun onSuccess(response: SummaryDashboard) {
                    // Each section handles a null part in its own way: the workout text keeps its
                    // old values, the heart-rate and weight charts are cleared, and the sleep bar
                    // is emptied.
                    if (isAdded) {
                        showWorkOut(response.workOut)
                        showHeartRate(response.heartRate)
                        showSleepSummary(response.sleep)
                        showWeightBmi(response.weightBmiRecords)
                    }
                }

                override fun onError(error: ResponseException) {
                    if (isAdded) {
                        showToast(error.message, Toast.LENGTH_SHORT)
                    }
                }
            })
    }

    /**
     * This method initializes the views.
     *
     * @param bandView The view of the fragment.
     */
    private fun bindViews(bandView: View) {
        // Must run before onLoginSuccess. The lateinit fields assigned here are read there and in
        // later callbacks, and an unassigned one throws UninitializedPropertyAccessException.
        pieChartStepCount = bandView.findViewById(R.id.pie_chart_step_count)
        pieChartStepCount.max = 8000

        heartRateChart = bandView.findViewById(R.id.line_chart_heart_beat)
        weightChart = bandView.findViewById(R.id.line_chart_weight)
        sleepSeekBar = bandView.findViewById(R.id.seekBar_sleep)

        stepCountText = bandView.findViewById(R.id.textview_step_count)
        exerciseCaloriesText = bandView.findViewById(R.id.textview_exercise_calories)
        stepCaloriesText = bandView.findViewById(R.id.textview_step_calories)
        activitiesCaloriesText = bandView.findViewById(R.id.textview_activies_calories)
        heartRateText = bandView.findViewById(R.id.textview_heart_rate_per_minute)
        weightText = bandView.findViewById(R.id.textview_weight)
        bmiText = bandView.findViewById(R.id.textview_bmi)
        kmsWalkedText = bandView.findViewById(R.id.textview_step_kms)
        calsBurnedText = bandView.findViewById(R.id.textview_cal_burned_vs_tot_cal)

        lightSleepCountText = bandView.findViewById(R.id.textview_light_sleep_count)
        deepSleepCountText = bandView.findViewById(R.id.textview_deep_sleep_count)
        awakeCountText = bandView.findViewById(R.id.textview_awake_count)

        summaryContainer = bandView.findViewById(R.id.layout_device_summary_container)
        val configDeviceLayout = bandView.findViewById<RelativeLayout>(R.id.rl_configure_device_layout)

        val configureDeviceButton = bandView.findViewById<Button>(R.id.btn_configdevice)
        calendarEventsLayout = bandView.findViewById(R.id.linearlayout_calendar_event)
        calendarEventsRecycler = bandView.findViewById(R.id.recyclerViewForDashboardCalenderEvents)
        // Turns off nested scrolling, so the horizontal list does not pass nested-scroll events to
        // its scrolling parent.
        calendarEventsRecycler.isNestedScrollingEnabled = false
    }

    /**
     * This method sets distance, calorie, step count for the graph.
     *
     * @param workOut The WorkOut type object which has the data to be set.
     */
    fun showWorkOut(workOut: WorkOut?) {
        // For a null workout nothing is touched, so the values from the previous load stay
        // visible.
        workOut?.let {
            pieChartStepCount.progress = NumberUtils.longToInt(it.steps)
            stepCountText.text = it.steps.toString()
            stepCaloriesText.text = NumberUtils.doubleToFloat(it.stepsBurnedCalories).toString()
            activitiesCaloriesText.text =
                NumberUtils.doubleToFloat(it.activitiesBurnedCalories).toString()
            exerciseCaloriesText.text =
                NumberUtils.doubleToFloat(it.exerciseBurnedCalories).toString()
            // The "kms" suffix is appended directly after the formatted distance, with no space
            // between them.
            kmsWalkedText.text =
                String.format("%s%s", NumberUtils.formatCurrency(it.distance), "kms")
            // Reads as calories burned over the target, followed by "Cal".
            calsBurnedText.text = String.format(
                "%s/%s %s", NumberUtils.doubleToFloat(it.totalCaloriesBurned),
                NumberUtils.doubleToFloat(it.totalCaloriesToBeBurn), "Cal"
            )
        }
    }

    /**
     * This method shows the heart rate and its chart.
     *
     * @param heartRate The HeartRate type object which has the data to be set.
     */
    fun showHeartRate(heartRate: HeartRate?) {
        // Clearing first means a null heart rate, or one without records, leaves an empty chart
        // instead of the previous data.
        heartRateChart.clear()

        heartRate?.let {
            heartRateText.text = String.format("%s", it.finalHeartRate)

            if (!it.heartRecords.isNullOrEmpty()) {

                val list = ArrayList<Entry>()

                it.heartRecords!!.forEach {
                    // x is the record timestamp, which TimeAxisFormatter reads as epoch
                    // milliseconds; y is the resting heart rate.
                    val x = it.timestamp.toFloat()
                    val y = it.restingHeartRate.toFloat()
                    list.add(Entry(x, y))
                }

                // Sorted by x because MPAndroidChart line data sets expect ascending x values for
                // drawing and entry lookup.
                Collections.sort(list, EntryXComparator())
                // The axes are configured from the entry count before any data is assigned.
                configureHeartRateAxes(list.size)
                // Initialize the LineDataSet.
                val set1 = LineDataSet(list, "")
                set1.setDrawCircles(false)
                set1.setDrawCircleHole(false)
                val lineData: ChartData<*> = LineData(set1)
                // Turns off value labels on points, so only the line is drawn.
                lineData.setDrawValues(false)
                heartRateChart.data = lineData as LineData?
                heartRateChart.data.notifyDataChanged()
            }
        }
        (heartRateChart).notifyDataSetChanged()
    }

    /**
     * This method sets weight and body mass index.
     *
     * @param weightBmiRecords The WeightBmiRecords type object which has the data to be set.
     */
    fun showWeightBmi(weightBmiRecords: WeightBmiRecords?) {
        weightChart.clear()

        weightBmiRecords?.let {
            // The label joins the final weight and its unit with a space, as in "72.5 kg".
            weightText.text = createSmallSpan(String.format("%s %s", it.finalWeight, it.weightUnit))
            bmiText.text = it.finalBmi.toString()

            if (!it.weightBmi.isNullOrEmpty()) {
                val list = ArrayList<Entry>()
                it.weightBmi!!.forEach {
                    // x is the record's update time in epoch milliseconds, read by
                    // DayMonthAxisFormatter; y is the weight.
                    val x = it.updatedTime.toFloat()
                    val y = it.weight.toFloat()
                    list.add(Entry(x, y))
                }

                // To make the line reach last x point
                val calendar = Calendar.getInstance()
                // Adds one extra entry at the current time, which stretches the line to today.
                val x = calendar.timeInMillis.toFloat()
                // Its weight comes from index 0 of the records in the order they were received,
                // before sorting.
                val y = it.weightBmi!![0].weight.toFloat()
                list.add(Entry(x, y))

                // Sorting happens after the extra point is added, so that point falls into its
                // time position.
                Collections.sort(list, EntryXComparator())

                // The count includes the extra point: three records produce four entries and four
                // x labels.
                configureWeightChart(list.size)

                // Initialize the LineDataSet.
                val set1 = LineDataSet(list, "")

                set1.setDrawCircles(false)
                set1.setDrawCircleHole(false)

                val lineData: ChartData<*> = LineData(set1)
                lineData.setDrawValues(false)
                weightChart.data = lineData as LineData?
                weightChart.data.notifyDataChanged()
            }
        }

        (weightChart).notifyDataSetChanged()
    }


    /**
     * Configure right and left and bottom axis of the heart rate chart.
     *
     * @param count The number of chart entries.
     */
    private fun configureHeartRateAxes(count: Int) {
        val chart = heartRateChart

        // Adds padding around the plot so the edge time labels and inside axis labels are not cut
        // off.
        heartRateChart.setExtraOffsets(20f, 10f, 20f, 10f)
        heartRateChart.description.setEnabled(false)

        val xAxis = chart.getXAxis()

        if (xAxis != null) {
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            xAxis.setTextSize(10f)
            xAxis.setDrawAxisLine(false)
            xAxis.setDrawGridLines(false)
            xAxis.setCenterAxisLabels(false)
            // Forces exactly count + 1 labels, evenly spaced between the first and last x, so
            // labels need not line up with readings. Four readings give five time labels.
            xAxis.setLabelCount(count + 1, true)
            xAxis.setGranularity(1f)

            xAxis.setValueFormatter(TimeAxisFormatter())

            val leftAxis: YAxis? = chart.getAxisLeft()
            if (leftAxis != null) {
                leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
                leftAxis.setSpaceTop(100f)
                leftAxis.setDrawGridLines(true)
                // The left axis also gets count + 1 forced labels across the fixed 60–90 range.
                // Five readings give labels at 60, 66, 72, 78, 84 and 90.
                leftAxis.setLabelCount(count + 1, true)
                leftAxis.setGranularityEnabled(true)
                leftAxis.setSpaceTop(100f)
                // The range is fixed, so readings below 60 or above 90 fall outside the plotted
                // area.
                leftAxis.setAxisMinimum(60.0f)
                leftAxis.setAxisMaximum(90.0f)
                leftAxis.setYOffset(-9f)
            }

            val rightAxis: YAxis? = chart.getAxisRight()
            if (rightAxis != null) {
                // The right axis is hidden, leaving only the left labels drawn inside the chart.
                rightAxis.setEnabled(false)
            }
        }
    }

    /**
     * Configure right and left and bottom axis of the weight chart.
     *
     * @param count The number of chart entries.
     */
    private fun configureWeightChart(count: Int) {
        val chart = weightChart

        // The legend is turned off here for the weight chart only; the heart-rate chart keeps its
        // default legend.
        val legend = chart.getLegend()
        if (legend != null) {
            legend.setEnabled(false)
        }

        chart.getDescription().setEnabled(false)
        chart.setExtraOffsets(5f, 10f, 10f, 10f)

        chart.setBackgroundColor(
            ContextCompat.getColor(
                chart.getContext(),
                R.color.color_weight_summary_light_blue
            )
        )

        val xAxis = chart.getXAxis()

        if (xAxis != null) {
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
            xAxis.setTextSize(12f)
            xAxis.setDrawAxisLine(false)
            xAxis.setDrawGridLines(false)
            xAxis.setValueFormatter(DayMonthAxisFormatter())
            // Forces count labels, evenly spaced from the earliest x to the current-time point.
            xAxis.setLabelCount(count, true)
        }

        val leftAxis: YAxis? = chart.getAxisLeft()
        if (leftAxis != null) {
            leftAxis.setDrawTopYLabelEntry(false)
            leftAxis.setDrawZeroLine(false)
            leftAxis.setDrawAxisLine(false)
            leftAxis.setGranularityEnabled(true)
            leftAxis.setSpaceTop(100f)
            // The minimum is fixed at 0, so weights are plotted above a zero baseline and the
            // labels are spread from 0 upward.
            leftAxis.setLabelCount(count, true)
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            leftAxis.setDrawGridLines(false)

            leftAxis.setYOffset(-9f)

            leftAxis.setAxisMinimum(.0f)
        }

        val rightAxis: YAxis? = chart.getAxisRight()
        if (rightAxis != null) {
            rightAxis.setEnabled(false)
        }
    }

    /**
     * This method shows the sleep summary.
     *
     * @param dailySleepRecord The DailySleepRecord type object which has the data to be set.
     */
    private fun showSleepSummary(dailySleepRecord: DailySleepRecord?) {
        // Resets the bar to empty first, so a null record or an empty minute list clears the old
        // segments.
        sleepSeekBar.initData(ArrayList())

        dailySleepRecord?.let {

            val sleeps = it.minuteDataList

            if (!sleeps.isNullOrEmpty()) {

                // One unit per minute record, so each segment's width is its run length in
                // minutes.
                sleepSeekBar.setMax(sleeps.size)
                val progressItemList = ArrayList<ProgressItem>()

                // maintain a list of ProgressItem to be displayed in the sleep
                // bar

                var previousState = 0
                var lightSleepCount = 0
                var deepSleepCount = 0
                var wakeUpCount = 0

                // Holds the segment being built. A new segment starts at each change of value.
                var item = ProgressItem()

                for (minuteData in sleeps) {

                    // Whenever the value changes, the finished segment is kept only if the
                    // previous state was positive, which drops the empty starting item. Minutes
                    // [1,1,2,2,2,3] give segments deep 2, light 3 and awake 1, and the same minute
                    // counts.
                    if (previousState != minuteData.value) {

                        if (previousState > 0) {
                            progressItemList.add(item)
                        }

                        item = ProgressItem()
                        previousState = minuteData.value
                    }

                    // Values 1, 2 and 3 count as deep, light and awake minutes and are painted
                    // dark blue, light blue and orange. Any other value still starts a new segment
                    // but adds no minutes to any count.
                    when (minuteData.value) {
                        1 -> {
                            deepSleepCount++
                            context?.let {
                                item.color = ContextCompat.getColor(it, R.color.color_sleep_summary_dark_blue)
                            }
                            item.progressCount++
                        }

                        2 -> {
                            lightSleepCount++
                            context?.let {
                                item.color = ContextCompat.getColor(it, R.color.color_sleep_sumary_light_blue)
                            }

                            item.progressCount++
                        }

                        3 -> {
                            wakeUpCount++
                            context?.let {
                                item.color = ContextCompat.getColor(it, R.color.color_sleep_summary_orange)
                            }

                            item.progressCount++
                        }

                        else -> {}
                    }
                }

                // The loop stores a segment only when the value changes, so the last run is added
                // here, and only if it counted any minutes.
                if (item.progressCount > 0) {
                    progressItemList.add(item)
                }
                // Each count is a number of minutes; DurationFormatter turns it into display text.
                lightSleepCountText.text = DurationFormatter.formatDuration(lightSleepCount)
                deepSleepCountText.text = DurationFormatter.formatDuration(deepSleepCount)
                awakeCountText.text = DurationFormatter.formatDuration(wakeUpCount)
                sleepSeekBar.initData(progressItemList)
            }
        }
    }

    /**
     * Show device register on device specific mobile app.
     */
    private fun showRegistrationSnackbar() {
        // The check runs only when the band vendor's app package is installed; otherwise no
        // Snackbar is shown or dismissed.
        if (ConsumerUtils.isPackageInstalled("com.fitbit.FitbitMobile")) {
            // When connected, any Snackbar this fragment showed earlier is dismissed.
            if (getConnected()) {
                snackbar?.dismiss()

            } else {
                summaryContainer.let {
                    // An indefinite Snackbar stays up until its action is tapped or it is
                    // dismissed on a later connected check.
                    snackbar = Snackbar.make(
                        it,
                        R.string.msg_err_no_device_registration,
                        Snackbar.LENGTH_INDEFINITE
                    )

                    snackbar?.let {
                        // The register action dismisses the Snackbar and tries connectDevice
                        // again.
                        it.setAction(R.string.lbl_register) { _ ->
                            // Dismiss the Snackbar
                            it.dismiss()
                            connectDevice()
                        }

                        it.show()
                    }
                }
            }
        }
    }

    /**
     * Formats heart-rate x values, read as epoch milliseconds, as "hh:mm". This is a 12-hour clock
     * with no AM/PM marker, so a reading at 14:05 shows "02:05".
     */
    class TimeAxisFormatter : IAxisValueFormatter {

        /**
         * SimpleDateFormat keeps mutable state, so a new instance is built for every label instead
         * of sharing one.
         */
        private fun createFormat(): SimpleDateFormat {
            return SimpleDateFormat("hh:mm", Locale.getDefault())
        }

        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            // The float is truncated to whole milliseconds before formatting.
            return createFormat().format(Date(value.toLong()))
        }
    }

    /**
     * Formats weight-chart x values, read as epoch milliseconds, as day and two-digit month in the
     * default locale; 5 March shows "5/03".
     */
    class DayMonthAxisFormatter : IAxisValueFormatter {

        private fun createFormat(): SimpleDateFormat {
            return SimpleDateFormat("d/MM", Locale.getDefault())
        }

        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            return createFormat().format(Date(value.toLong()))
        }
    }

    /**
     * Show device specific band selector.
     */
    private fun showBandSelector() {
        // The picker starts on the base class's initial device type. A pick marks the fragment as
        // not connected, stores the new code and then takes the same install-check path as
        // startup.
        val bandSelectFragment = DeviceSelectFragment.FACTORY.newInstance(getInitialDeviceType(),
            object : DeviceSelectFragment.OnDeviceSelectedListener {
                override fun onDeviceSelected(bandType: BandType) {
                    setConnected(false)
                    deviceType = bandType.code
                    // Persisted, so the next onLoginSuccess goes straight to connecting when the
                    // code is above the pedometer's.
                    AppPreferences.getInstance().setStepTracker(deviceType)
                    checkDeviceAppInstalled()
                }
            })

        val manager = fragmentManager
        // If the fragment has no fragment manager, the picker is not shown.
        manager?.let {
            bandSelectFragment.show(it, "Open")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Adds the device-selection item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_device_selection, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {

        val activity = activity as BaseActivity
        // Sets the toolbar title on the host activity each time the view is created.
        activity.setupToolbarWithTitle(getString(R.string.header_workout_summary))

        val bandView = inflater.inflate(R.layout.fragment_device_summary, container, false)

        // Views must be bound before the login path runs; see bindViews.
        bindViews(bandView)
        // Runs every time the view is created, so the event setup and connection attempt repeat
        // whenever the view is recreated.
        onLoginSuccess()
        return bandView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Opens the band picker, then still returns the superclass result.
        if (item.itemId == R.id.action_device_selection) {
            showBandSelector()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onResume() {
        super.onResume()
        // Checks registration again on resume, for example after returning from the vendor app. It
        // is skipped for the pedometer and for any code at or below it.
        if (deviceType > BandType.PEDOMETER.code) {
            showRegistrationSnackbar()
        }
    }

    /**
     * Checks whether Fitbit app is installed or not.
     */
    private fun checkDeviceAppInstalled() {
        // Only the band whose code matches FITBIT needs its companion app; every other type goes
        // straight to connectDevice.
        if (deviceType == BandType.FITBIT.code && !ConsumerUtils.isPackageInstalled(
                "com.fitbit.FitbitMobile")) {
            val activity = activity as BaseActivity
            activity.showConfirmAlert(
                getString(R.string.msg_install_fitbit),
                getString(R.string.lbl_install_app), getString(R.string.lbl_not_now),
                false, object : BaseActivity.DialogClickListener {

                    override fun onPositiveButtonClick() {
                        // Opens the app store listing for the required app package.
                        ConsumerUtils.openPlayStore(context, "com.fitbit.FitbitMobile")
                    }

                    override fun onNegativeButtonClick() {
                        // Declining leaves this screen through dismissOrPop, without attempting a
                        // connection.
                        dismissOrPop()
                    }
                })
        } else {
            connectDevice()
        }
    }

    companion object {
        /**
         * Takes no arguments; the fragment reads its state from AppPreferences when its view is
         * created.
         */
        fun newInstance(): DeviceSummaryFragment {
            return DeviceSummaryFragment()
        }
    }
}
