/*
 * Shows one advice's details, lets the user accept, reject or discontinue it, and keeps calendar
 * alarms in step; subclasses supply the adapter, type ids, title, day handling and content
 * refresh. onCreateView binds views and lists, then calls onLoginSuccess, which loads details
 * through AdviseRepository with this fragment as the callback. The onSuccess, onError and
 * onMethodNotAllowed callbacks then swap the loading state for content, an error view or the
 * accept/reject buttons. adviceId and profileId are shared state: every request reads them, and
 * each successful load overwrites them from the response.
 */
package com.dranetor.consumer.advise.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.NetworkImageView
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.ResponseStatus
import com.dranetor.consumer.adapter5.AdviceListAdapter
import com.dranetor.consumer.adapter5.CalendarDayAdapter
import com.dranetor.consumer.advise.model.AdviseConfirmationRequest
import com.dranetor.consumer.advise.model.AdviseDetailsResponse
import com.dranetor.consumer.advise.network.facade.AdvicePreferenceService
import com.dranetor.consumer.advise.network.facade.AdviseRepository
import com.dranetor.consumer.constants.ImageUrls
import com.dranetor.consumer.calendar.model.CalendarFilter
import com.dranetor.consumer.database.CalendarRepository
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.CalendarAlarms
import com.dranetor.consumer.util.ConsumerUtils.runInBackground
import com.dranetor.consumer.util.DateUtils2 as DateUtils
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

abstract class AdviceDetailsFragment : AuthRequiredFragment(), AdviseRepository.AdviseDetailsCallback {

    protected lateinit var textViewAdviceRelationship: TextView
    protected lateinit var textViewDateDuration: TextView
    protected lateinit var textViewDetails: TextView
    protected lateinit var textViewSubDetails: TextView
    protected lateinit var textViewNote: TextView
    protected lateinit var progressBar: ProgressBar
    protected lateinit var emptyViewRetry: TEmptyView
    protected lateinit var layoutAcceptReject: LinearLayout
    private lateinit var cardViewDays: CardView
    protected lateinit var recyclerView: RecyclerView

    /**
     * Stays null until onCreateOptionsMenu runs, so the safe calls on it do nothing before then;
     * subclasses can read it but only this class assigns it.
     */
    protected var buyMenuItem: MenuItem? = null
        private set
    private var discontinueMenuItem: MenuItem? = null

    private var adapter: AdviceListAdapter<*>? = null

    /**
     * loadAdviceDetails sends the current value, and onSuccess replaces it with the server's id,
     * so later confirmation and delete requests use the id from the last response.
     */
    protected var adviceId: Long = 0
    protected var profileId: String? = null
    /**
     * Null until the first successful load; only onSuccess assigns it.
     */
    protected var adviceDetails: AdviseDetailsResponse? = null
        private set

    private lateinit var coverImageView: NetworkImageView
    protected lateinit var adviceImageView: ImageView
    /**
     * Must run before any other setup, since the later steps touch these lateinit views and would
     * throw UninitializedPropertyAccessException otherwise.
     */
    private fun bindViews(view: View) {
        cardViewDays = view.findViewById(R.id.cardview_days)
        textViewNote = view.findViewById(R.id.tetxtview_note)
        coverImageView = view.findViewById(R.id.imageview_cover_header_advice)
        adviceImageView = view.findViewById(R.id.imageview_advice)
        textViewAdviceRelationship = view.findViewById(R.id.textview_advice_title)
        textViewDateDuration = view.findViewById(R.id.textview_advice_date_duration)
        textViewDetails = view.findViewById(R.id.textview_advice_details)
        textViewSubDetails = view.findViewById(R.id.textview_advice_subdetails)
        progressBar = view.findViewById(R.id.progressbar_advice)
        emptyViewRetry = view.findViewById(R.id.temptyview_retry)
        layoutAcceptReject = view.findViewById(R.id.layout_accept_reject)
        recyclerView = view.findViewById(R.id.recyclerview_exercises)

    }

    /**
     * The accept/reject buttons are hidden on any successful reply, but only a reply with status 2
     * redraws the screen, shows discontinue and syncs the calendar. On error the buttons stay
     * visible, so the user can try again.
     */
    private fun requestAdviceConfirmation(status: Int){
        showMessageRes(R.string.msg_string_progressdialog_loading)
        val adviseConfirmationRequest = AdviseConfirmationRequest()
        adviseConfirmationRequest.adviceId = adviceId
        adviseConfirmationRequest.status = status

        val  adviseRepository = AdviseRepository()
        adviseRepository.submitAdviseConfirmation(adviseConfirmationRequest, object : AdviseRepository.AdviseSubmitCallback{
            override fun onSuccess(response: AdviseDetailsResponse) {
                hideProgress()
                setVisibility(layoutAcceptReject, View.GONE)
                // status 2: the advice was accepted
                if(response.status == 2){
                    discontinueMenuItem?.setVisible(true)
                    // The qualifier is needed because this anonymous callback has its own
                    // onSuccess; without it the call would recurse into itself instead of
                    // redrawing the fragment.
                    this@AdviceDetailsFragment.onSuccess(response)
                    // An offset of 0 instead of the default 1 goes to the filter's start day, and
                    // reloadOnSuccess makes the subclass refresh its content once the alarms are
                    // handled.
                    fetchCalendar(true, 0)
                    showToast(R.string.msg_success_advice_accepted, Toast.LENGTH_LONG)
                }
            }

            override fun onError(e: Exception) {
                hideProgress()
                showToast(e.message, Toast.LENGTH_SHORT)
            }

        })
    }

    private fun bindButtons(view: View) {
        // status 2 accepts the advice, status 3 rejects it
        view.findViewById<TextView>(R.id.button_accept).setOnClickListener {
            requestAdviceConfirmation(2)
            // The request is asynchronous, so the event is logged whether or not it later
            // succeeds.
            logEvent("Accept Advice")
        }
        view.findViewById<TextView>(R.id.button_reject).setOnClickListener {
            requestAdviceConfirmation(3)
            logEvent("Reject Advice")
        }
    }

    /**
     * The adapter is a field of the fragment, so it outlives a recreated view; an existing one is
     * reattached, and createAdapter runs only while none exists. If createAdapter returns null,
     * the next call tries again.
     */
    private fun setupRecyclerView() {
        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        if(adapter != null) recyclerView.setAdapter(adapter)

        if (adapter == null) {
            adapter = createAdapter()
            recyclerView.setAdapter(adapter)
        }
    }

    protected abstract fun createAdapter(): AdviceListAdapter<*>?
    protected val dayAdapter = CalendarDayAdapter()

    private fun setupDaysList(view: View) {
        val days = view.findViewById<RecyclerView>(R.id.recyclerview_days)
        days.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
        // Day clicks are passed on as positions to the subclass's selectDay.
        days.setAdapter(dayAdapter).also {
            dayAdapter.setOnDayClickListener { position: Int -> selectDay(position) }
        }
    }

    protected abstract fun selectDay(position: Int)

    /**
     * Uses getAdviseDetails on AdvicePreferenceService with the current id and type. On success it
     * hides discontinue and calls fetchCalendar with the defaults (offset 1, no content reload).
     */
    private fun deleteAdvice() {

        showMessageRes(R.string.msg_updating)
        val advicePreferenceService = AdvicePreferenceService()
        advicePreferenceService.getAdviseDetails(adviceId, getAdviceType(), object : AdvicePreferenceService.AdviceCallback {
            override fun onSuccess(response: ResponseStatus) {
                hideProgress()
                discontinueMenuItem?.setVisible(false)
                fetchCalendar()
                showToast(R.string.msg_deleted_advice, Toast.LENGTH_SHORT)
            }

            override fun onFailure(exception: ResponseException) {
                hideProgress()
                showToast(exception.message, Toast.LENGTH_SHORT)
            }
        })
    }

    private fun confirmDiscontinue() {
        (activity as BaseActivity).showCustomAlert(
            getString(R.string.msg_discontinue_Advice),
            getString(R.string.lbl_confirm_discontinue_advice),
            getString(R.string.lbl_alert_yes),
            getString(R.string.lbl_alert_no), object : BaseActivity.DialogClickListener {
                override fun onPositiveButtonClick() {
                    deleteAdvice()
                    logEvent("Discontinue Advice")
                }

                override fun onNegativeButtonClick() {
                    // Declining only closes the confirmation; the advice stays on screen.
                }

            })
    }


    protected abstract val actionBarTitle: String

    /**
     * The isAdded guard drops replies that arrive after the fragment was detached, so no state or
     * views are updated then. Types 2 and 3 follow the same branch; discontinue is only ever shown
     * here, never hidden, because loadAdviceDetails already hid it.
     */
    override fun onSuccess(response: AdviseDetailsResponse) {
        if (isAdded) {
            setVisibility(progressBar, View.GONE)
            setVisibility(cardViewDays, View.VISIBLE)
            setVisibility(textViewAdviceRelationship, View.VISIBLE)

            adviceDetails = response
            profileId = response.profileId
            adviceId = response.adviceId
            coverImageView.setImageUrl( ImageUrls.withDensitySuffix(response.imageUrl),
                HSApplication.getInstance().imageLoader)

            // advice types 2 and 3 can be discontinued once accepted (status 2)
            when (response.adviceType) {
                2 -> {
                    if (response.status == 2) {
                        discontinueMenuItem?.setVisible(true)
                    }
                }
                3 -> {
                    if (response.status == 2) {
                        discontinueMenuItem?.setVisible(true)
                    }
                }
            }

            // status 1: still waiting for the user to accept or reject
            if (response.status == 1) {
                setVisibility(layoutAcceptReject, View.VISIBLE)
            } else {
                setVisibility(layoutAcceptReject, View.GONE)
            }
        }
    }

    override fun onError(e: Exception) {
        if (isAdded) {
            setVisibility(progressBar, View.GONE)
            // Retry calls loadAdviceDetails again, which hides this error view and shows the
            // progress bar.
            emptyViewRetry.showError(e.message) { loadAdviceDetails() }
        }
    }

    override fun onMethodNotAllowed(s: String?) {
        if (isAdded) {
            setVisibility(progressBar, View.GONE)
            // A null action is passed, so this error offers no retry from this screen.
            emptyViewRetry.showError(s, null)
        }
    }

    /**
     * Schedules alarms for the filter. When alarms load, entries matching the same filter are
     * deleted from the calendar store, and only after that deletion succeeds does reloadOnSuccess
     * trigger refreshContent. onEmpty refreshes directly. Both error paths are ignored, so no
     * refresh happens after a failure.
     */
    protected open fun fetchCalendar(reloadOnSuccess: Boolean = false, dayOffset: Int = 1) {
        val calendarFilter = buildCalendarFilter(dayOffset)
        CalendarAlarms.scheduleCalendarAlarmsForFilter(
            calendarFilter,
            object : CalendarAlarms.CalendarActionListener {
                override fun onError() {}
                override fun onLoaded() {
                    val calendarRepository = CalendarRepository()
                    calendarRepository.deleteByFilter(calendarFilter,object : CalendarRepository.ResultCallback<Any> {
                        override fun onSuccess(result: Any) {
                            if(reloadOnSuccess) runInBackground{
                                refreshContent()
                            }
                        }
                        override fun onError(e: ResponseException) {}
                    })
                }
                override fun onEmpty() {
                    if(reloadOnSuccess){
                        runInBackground{
                            refreshContent()
                        }
                    }
                }
            }
        )
    }

    /**
     * Called from inside runInBackground, not directly from the network callbacks.
     */
    protected abstract fun refreshContent()

    /**
     * Sent with network requests; the calendar filter uses getAdviceTypeId instead.
     */
    protected abstract fun getAdviceType(): Int

    /**
     * Called directly from onCreateView as well, so a signed-out user sees nothing loaded until
     * this runs again.
     */
    override fun onLoginSuccess() {
        if (AppPreferences.getInstance().isLoggedIn()) {
            loadAdviceDetails()
        }
    }

    /**
     * Resets the screen to a loading state before the request, so a stale error view, buttons or
     * menu items don't show while waiting.
     */
    protected open fun loadAdviceDetails() {
        setVisibility(progressBar, View.VISIBLE)
        setVisibility(emptyViewRetry, View.GONE)
        setVisibility(cardViewDays, View.GONE)
        setVisibility(layoutAcceptReject, View.GONE)
        discontinueMenuItem?.setVisible(false)
        buyMenuItem?.setVisible(false)

        AdviseRepository().fetchAdviseDetails(profileId, adviceId, getAdviceType(), this)
    }

    /**
     * The offset is passed to DateUtils.startOfDay, while the end is always DateUtils.endOfDay(7).
     * For example, an offset of 0 after acceptance and 1 after discontinuing differ only in the
     * start day. A null profileId is put into the list as is.
     */
    protected open fun buildCalendarFilter(dayOffset: Int): CalendarFilter {
        val filter = CalendarFilter()
        filter.adviceTypeList = arrayListOf(getAdviceTypeId())
        filter.startTime = DateUtils.startOfDay(dayOffset)
        filter.endTime = DateUtils.endOfDay(7)
        filter.profileList = arrayListOf(profileId)
        return filter
    }

    protected abstract fun getAdviceTypeId(): Int

    protected fun noOpInt(i: Int) {}

    /**
     * Visibility set on these items before this runs is lost, since the fields were still null
     * then; the next onSuccess sets discontinue again.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_advice_settings, menu)

        buyMenuItem = menu.findItem(R.id.action_buy)
        discontinueMenuItem = menu.findItem(R.id.action_discontinue)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Steps run in this order: views are bound first because the list setup and the load touch
        // them, and the load is started last, once the buttons and menu flag are in place.
        val view = inflater.inflate(R.layout.fragment_physical_exercise_details, container, false)
        (activity as BaseActivity).setupToolbarWithTitle(actionBarTitle)

        bindViews(view)
        setupRecyclerView()
        setupDaysList(view)
        bindButtons(view)

        logScreenView(actionBarTitle)
        setHasOptionsMenu(true)
        onLoginSuccess()

        return view
    }

    /**
     * Hides both items before the fragment goes away, using the last references captured from the
     * menu.
     */
    override fun onDestroy() {
        buyMenuItem?.setVisible(false)
        discontinueMenuItem?.setVisible(false)
        super.onDestroy()
    }

     override fun onDestroyView() {
         super.onDestroyView()
    }

    /**
     * Opening the confirmation does not mark the item as handled; the superclass result is
     * returned in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_discontinue){
            confirmDiscontinue()
        }
        return super.onOptionsItemSelected(item)
    }
}
