/*
 * Shows a calendar screen that hosts one of three child calendar pages (day, three-day or week),
 * chosen from the options menu, with a badge showing the child page's filter count. Logged-in
 * users start on the day page, while logged-out users see an empty view with a login button and no
 * filter button. applyViewMode is the single path that swaps pages: it records viewMode, makes
 * this fragment the new page's count listener, clears the badge and replaces the child fragment.
 * While the fragment is resumed, a local broadcast forces the day page to be rebuilt.
 */
package com.dranetor.consumer.calendar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.helpers.getDrawable
import com.dranetor.consumer.helpers.getLoginMessage
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

class CalendarFragment : AuthRequiredFragment(), BaseCalendarFragment.CountListener {
    /**
     * Starts at 1, which is not ACTION_DAY, so the first applyViewMode call for the day item
     * always builds a page.
     */
    private var viewMode = 1
    private var initialArg = 0
    private val calendarReceiver = CalendarReceiver()
    /**
     * Stays null until applyViewMode first runs, so on the logged-out screen the filter button has
     * no page to act on.
     */
    private var currentPage: BaseCalendarFragment? = null
    /**
     * Assigned in onCreateView, so onCountChanged must not run before that.
     */
    protected lateinit var mTextViewFilterCount: TextView
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_calendar, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_calendar_container, container, false)
        (activity as BaseActivity).resetActionBar()
        (activity as BaseActivity).setSupportActionBar(view.findViewById(R.id.toolbar_main))
        activity?.setTitle(R.string.lbl_calendar)
        (activity as BaseActivity).setupToolbar()
        mTextViewFilterCount = view.findViewById(R.id.textview_filter_count_health)
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        applyViewMode(item.itemId)
        // Returning false leaves the menu item unconsumed, so other handlers can still see it.
        return false
    }

    private fun applyViewMode(itemId: Int) {
        val mode = when (itemId) {
            R.id.action_day -> ACTION_DAY
            R.id.action_threeday -> ACTION_THREE_DAY
            R.id.action_week -> ACTION_WEEK
            // any other item keeps the current page
            else -> viewMode
        }
        // A new page is built only when the mode changes. Choosing the current mode again keeps
        // the same page instance but still resets the badge and repeats the replace below.
        if (mode == ACTION_DAY && viewMode != ACTION_DAY) {
            trackScreenView("Calendar Day Page")
            currentPage = DayCalendarFragment.newInstance()
            viewMode = ACTION_DAY
        } else if (mode == ACTION_THREE_DAY && viewMode != ACTION_THREE_DAY) {
            trackScreenView("Calendar 3Day Page")
            currentPage = ThreeDayCalendarFragment.newInstance()
            viewMode = ACTION_THREE_DAY
        } else if (mode == ACTION_WEEK && viewMode != ACTION_WEEK) {
            trackScreenView("Calendar 7Day Page")
            currentPage = WeekCalendarFragment.newInstance()
            viewMode = ACTION_WEEK
        }
        currentPage?.setCountListener(this)
        // Clears the badge because the new page has not reported a count yet.
        onCountChanged(0)
        replaceChildFragment(R.id.rlayout_container, currentPage)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (AppPreferences.getInstance().isLoggedIn()) {
            applyViewMode(R.id.action_day)
            setHasOptionsMenu(true)
        } else {
            val spannable = SpannableString(context?.let { getLoginMessage(it) })
            spannable.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, 0)
            // The whole login message is bolded, and the button opens the login screen.
            view.findViewById<TEmptyView>(R.id.teemptyView_calendar).setEmptyContent(context?.let { getDrawable(it, R.drawable.img_empty_screen) }, spannable, getString(R.string.lbl_login)) { addLoginScreenNoCallback() }
            view.findViewById<TEmptyView>(R.id.teemptyView_calendar).setShowIcon(true)
        }
        val fab = view.findViewById<FloatingActionButton>(R.id.fab)
        fab.setOnClickListener { currentPage?.showFilterDialog() }
        // The button is hidden for logged-out users, which matches currentPage staying null for
        // them.
        setVisibility(fab, if (AppPreferences.getInstance().isLoggedIn()) View.VISIBLE else View.GONE)
    }

    override fun onResume() {
        super.onResume()
        trackScreenView("Calendar Page")
        try {
            // Registered here and removed in onPause, so broadcasts are handled only while the
            // fragment is resumed.
            LocalBroadcastManager.getInstance(this.requireContext()).registerReceiver(calendarReceiver, IntentFilter().also { it.addAction("ACTION_CALENDAR_NOTIFICATION_CALL") })
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            LocalBroadcastManager.getInstance(this.requireContext()).unregisterReceiver(calendarReceiver)
        } catch (e: Exception) {
        }
    }

    inner class CalendarReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Resetting to 1 (three-day) lets the day check in applyViewMode pass even when the
            // day page is already showing, so a fresh day page replaces it.
            viewMode = 1
            applyViewMode(R.id.action_day)
        }
    }

    override fun addLoginScreenIfNeeded() {
    }

    override fun onLoginSuccess() {
    }

    /**
     * Re-attaches this screen's toolbar and title, in the same order as onCreateView, when the
     * data is refreshed.
     */
    override fun onRefreshData() {
        (activity as BaseActivity).resetActionBar()
        (activity as BaseActivity).setSupportActionBar(view?.findViewById(R.id.toolbar_main))
        activity?.setTitle(R.string.lbl_calendar)
    }

    companion object Factory {
        /**
         * Exposes the companion object to Java callers as a static field.
         */
        @JvmField
        val FACTORY: Factory = this

        private const val ACTION_DAY = 0
        private const val ACTION_THREE_DAY = 1
        private const val ACTION_WEEK = 2

        fun newInstance(mode: Int): CalendarFragment {
            val f = CalendarFragment()
            f.initialArg = mode
            return f
        }
    }

    override fun getBackgroundColorRes(): Int {
        return R.color.color_card_background
    }

    /**
     * For example, a count of 3 shows "3", while zero or a negative count hides the badge.
     */
    override fun onCountChanged(count: Int) {
        if (count > 0) {
            setVisibility(mTextViewFilterCount, View.VISIBLE)
            mTextViewFilterCount.text = "$count"
        } else {
            setVisibility(mTextViewFilterCount, View.GONE)
        }
    }
}
