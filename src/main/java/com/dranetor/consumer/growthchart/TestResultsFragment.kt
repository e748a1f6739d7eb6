/*
 * Shows a profile's test results as tabs in a pager, with an edit action on one tab and an empty
 * state that leads to booking an appointment. Every resume goes through onLoginSuccess, which, for
 * a logged-in user, fills a missing profile id, starts the fetch and enables the options menu. The
 * repository answers with onTestsLoaded, onTestsError or onNoResults, and each first checks that
 * the fragment is still added. Each then swaps the progress bar for tabs, a retry message or an
 * empty state. The selected tab is kept in currentTab and applied again after each load.
 */
package com.dranetor.consumer.growthchart

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.consultation.history.DoctorAppointmentFragment
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AppActions
import com.dranetor.consumer.helpers.setVisibility as applyVisibility
import com.dranetor.consumer.phr.adapter.PhrPagerAdapter
import com.dranetor.consumer.phr.model.TestsResponse
import com.dranetor.consumer.request.repository.PhrRepository
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

/**
 * Shows the test results of a profile in tabs; they are loaded once the user is logged in.
 */
open class TestResultsFragment : AuthRequiredFragment(), PhrRepository.TestsCallback {

    /**
     * Protected so subclasses can read or set it. loadTests needs it set, and onLoginSuccess
     * ensures that before calling it.
     */
    protected lateinit var profileId: String

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var retryView: TEmptyView

    private var editMenuItem: MenuItem? = null
    /**
     * Null until the first load succeeds, and the edit action does nothing until then.
     */
    private var testsResponse: TestsResponse? = null

    /**
     * Index of the page to show. onPageSelected keeps it current, so a reload reopens the same
     * tab.
     */
    private var currentTab = 0
    /**
     * Passed on to setBackEnabled and to the login screen's cancel handling, and create defaults
     * it to true.
     */
    private var autoLoad = false

    // runtime
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as BaseActivity).setupToolbarTitle(R.string.lbl_test_title)
        setBackEnabled(autoLoad)

        val view = inflater.inflate(R.layout.fragment_phr, container, false)

        progressBar = view.findViewById(R.id.progressbar_tests)
        retryView = view.findViewById(R.id.temptyview_retry)

        viewPager = view.findViewById<ViewPager>(R.id.viewpager).apply {
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float,
                               positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    currentTab = position
                    // The edit item is shown only on the page with index 1.
                    editMenuItem?.isVisible = (position == 1)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

            // The pager's own state is not saved through its parent, so the page shown after a
            // reload comes from currentTab instead.
            isSaveFromParentEnabled = false
        }

        tabLayout = view.findViewById(R.id.tabs)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so tests are fetched again each time the screen comes back
        // for a logged-in user.
        onLoginSuccess()
    }

    override fun addLoginScreenIfNeeded() {
        addLoginScreenWithCancelCallBack(autoLoad)
    }

    override fun onLoginSuccess() {
        if (AppPreferences.getInstance().isLoggedIn) {
            // Reading an unset lateinit field would throw, so isInitialized is checked before the
            // empty check.
            if (!::profileId.isInitialized || TextUtils.isEmpty(profileId)) {
                profileId = AppPreferences.getInstance().profileID
            }
            loadTests()
            setHasOptionsMenu(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.run {
            inflater.inflate(R.menu.menu_test_reports, menu)
            editMenuItem = findItem(R.id.menu_edit_reports)?.apply {
                // Each inflation hides the item, and only a later selection of page 1 shows it
                // again.
                setVisible(false)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_edit_reports -> {
                testsResponse?.let {
                    val fragment = EditPhysicalsFragment.newInstance(profileId, it.labsnoninvasive)
                    replaceScreen(R.id.rlayout_container, fragment)
                }
            }
        }
        // Returns true for every item, including ones not matched above.
        return true
    }

    override fun onTestsLoaded(response: TestsResponse) {
        // Answers can arrive after the fragment has been detached, when its resources and views
        // are no longer usable, so they are dropped.
        if (!isAdded) {
            return
        }

        progressBar.applyVisibility(View.GONE)
        tabLayout.applyVisibility(View.VISIBLE)
        showTests(response)
    }

    override fun onTestsError(exception: ResponseException) {
        if (!isAdded) {
            return
        }

        progressBar.applyVisibility(View.GONE)
        // The retry action runs loadTests again with the same profile id.
        retryView.showError(exception.message) { loadTests() }
    }

    // helpers
    private fun loadTests() {
        tabLayout.applyVisibility(View.GONE)
        retryView.applyVisibility(View.GONE)
        progressBar.applyVisibility(View.VISIBLE)

        PhrRepository().fetchTests(profileId, this)
    }

    private fun showTests(testsResponse: TestsResponse) {
        this.testsResponse = testsResponse

        // A new adapter over the child fragment manager is built on every load.
        viewPager.adapter = PhrPagerAdapter(childFragmentManager, viewPager.context, profileId, testsResponse)
        tabLayout.setupWithViewPager(viewPager)

        // Reapplies the remembered tab, and the pager clamps a value past the last page.
        viewPager.currentItem = currentTab
    }

    override fun onNoResults() {
        if (!isAdded) {
            return
        }

        progressBar.applyVisibility(View.GONE)
        tabLayout.applyVisibility(View.GONE)

        val title = resources.getString(R.string.msg_my_testresults_title)
        val text = resources.getString(R.string.msg_my_testresults_body)
        val emptyMessage = SpannableString(title + "\n\n" + text).apply {
            // Only the title is bold. With a 5-character title the span covers 0 to 5, and the two
            // newlines and the body after it stay plain.
            setSpan(StyleSpan(Typeface.BOLD), 0, title.length, 0)
        }
        val actionText = resources.getString(R.string.button_my_testresults)
        // No image is passed when the fragment has no context.
        val image = context?.let { AppActions.getDrawable(it, R.drawable.ic_empty_test_results) }
        retryView.showEmpty(image, emptyMessage, actionText) { onOpenEditClick() }
    }

    // listeners
    private fun onOpenEditClick() {
        replaceScreen(R.id.rlayout_container, DoctorAppointmentFragment.newInstance())
    }

    companion object {
        fun create(currentTab: Int = 0, profileId: String? = null, autoLoad: Boolean? = true): TestResultsFragment {
            val instance = TestResultsFragment()
            instance.currentTab = currentTab
            // A null id falls back to the stored profile id, and a null autoLoad falls back to
            // true.
            instance.profileId = profileId ?: AppPreferences.getInstance().profileID
            instance.autoLoad = autoLoad ?: true
            return instance
        }
    }
}
