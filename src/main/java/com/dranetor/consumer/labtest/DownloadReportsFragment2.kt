/*
 * Shows downloadable reports or blood sugar history for a profile picked from a spinner, with two
 * tabs switching between them. On each resume, once logged in, profiles are fetched unless the
 * spinner already holds some. A spinner selection sets profileId and a tab selection sets
 * selectedTabIndex; either change rebuilds the matching child fragment in the container. Loading,
 * empty or error, and content states are toggled by hand on three views. bindViews must run before
 * anything else touches the lateinit views.
 */
package com.dranetor.consumer.labtest

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.material.tabs.TabLayout
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.R.id as ConsumerId
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AppActions
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.reports.api.presenter.ReportManager
import com.dranetor.consumer.profile.model.Profile
import com.dranetor.consumer.reports.model.UploadInfo
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R
import lib.download.core.DownloadTask

class DownloadReportsFragment2 : FileViewerBaseFragment() {

    private lateinit var linearLayoutParentView: LinearLayout
    private lateinit var profilesSpinner: SmartMaterialSpinner<Profile>
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyView: TEmptyView
    /**
     * 0 picks reports and 1 picks blood sugar history; -1 (set for a null tab) makes showReports
     * reveal the content layout without replacing the child.
     */
    private var selectedTabIndex = 0
    /**
     * Stays null until a spinner item is selected and is passed as-is to both child factories, so
     * picking a tab first builds a child with a null id.
     */
    private var profileId: String? = null

    /**
     * Set only through the factory; true keeps back navigation and the standard login screen,
     * false disables back and requests a login screen with a cancel callback.
     */
    private var showDefaultTab = true

    private fun setupTabs(view: View) {
        val tabLayout: TabLayout = view.findViewById(ConsumerId.tab_layout_reports)
        val tab1: TabLayout.Tab = tabLayout.newTab()
        tab1.text = this.getString(R.string.lbl_my_reports)
        tabLayout.addTab(tab1)

        val tab2 = tabLayout.newTab()
        tab2.text = this.getString(R.string.lbl_blood_sugar_history)
        tabLayout.addTab(tab2)

        tabLayout.tabGravity = TabLayout.GRAVITY_FILL

        val colorStateList =
            ColorStateList.valueOf(
                AppActions.getColor(
                    requireContext(),
                    R.color.color_secondary_500
                )
            )
        tabLayout.setTabTextColors(colorStateList)
        tabLayout.setSelectedTabIndicatorColor(
            AppActions.getColor(
                requireContext(),
                R.color.color_secondary_500
            )
        )

        // The listener is added after both tabs, so the automatic selection of the first added tab
        // does not reach showReports; selectedTabIndex starts at 0 to match.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectedTabIndex = tab?.position ?: -1
                showReports()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting a tab rebuilds its child fragment, like a fresh selection.
                onTabSelected(tab)
            }

        })
    }

    private fun loadProfiles() {
        // A fetch runs on every resume until one succeeds with a non-empty list; after onEmpty or
        // onFailure the spinner stays empty, so the next resume tries again.
        if (profilesSpinner.getItem().size > 0) {
            return
        }

        setVisibility(progressBar, View.VISIBLE)
        setVisibility(emptyView, View.GONE)

        ReportManager().fetchProfiles(object : ReportManager.ProfilesListener {

            override fun onFailure(error: ResponseException) {
                // Callbacks can arrive after the fragment is detached, when getString and view
                // updates would fail, so each one returns early then.
                if (!isAdded) return
                setVisibility(progressBar, View.GONE)
                // The retry action re-enters loadProfiles, which shows the progress bar again.
                emptyView.showError(error.message) { loadProfiles() }
            }

            override fun onEmpty() {
                if (!isAdded) return

                val message = getString(R.string.msg_empty_profiles)
                showEmptyMessage(message)
                // With no profiles the spinner is made unclickable, so no report can be opened
                // from it.
                profilesSpinner.setClickable(false)
            }

            override fun onSuccess(responseList: List<Profile>) {
                if (!isAdded) return

                profilesSpinner.setItem(responseList)

                val message = getString(R.string.msg_empty_reports)
                // Content stays hidden after loading; only a spinner or tab selection calling
                // showReports reveals it.
                showEmptyMessage(message)
            }
        })
    }

    private fun bindViews(view: View) {
        progressBar = view.findViewById(ConsumerId.progress_bar_reports)
        emptyView = view.findViewById(ConsumerId.temptyview_retry_reports)
        linearLayoutParentView = view.findViewById(ConsumerId.llayout_tab_layouts)
        setupProfileSpinner(view)
        setupTabs(view)

        // The screen starts in the empty-reports state, with the content layout hidden.
        showEmptyMessage(this.getString(R.string.msg_empty_reports))
    }

    private fun showContentLayout() {
        setVisibility(linearLayoutParentView, View.VISIBLE)
        setVisibility(progressBar, View.GONE)
        setVisibility(emptyView, View.GONE)
    }

    private fun showReports() {
        showContentLayout()
        val fragment: BaseFragment?
        // Tab 0 shows the reports, tab 1 the blood sugar history
        when (selectedTabIndex) {
            0 -> {
                fragment =
                    DownloadReportsFragment.Companion.newInstance(listOf(profileId))
            }

            1 -> {
                fragment = BloodSugarHistoryFragment.FACTORY.newInstance(profileId, null, null)
            }

            else -> {
                return
            }
        }

        // Each call swaps in a newly built child, so changing tab or profile never reuses the
        // previous one.
        replaceChildFragment(R.id.rl_child_container, fragment)
    }

    private fun showEmptyMessage(message: String) {
        setVisibility(linearLayoutParentView, View.GONE)
        setVisibility(progressBar, View.GONE)
        setVisibility(emptyView, View.VISIBLE)
        emptyView.setEmptyResponse(message)
    }

    private fun setupProfileSpinner(view: View) {
        profilesSpinner = view.findViewById(R.id.spinner_profiles)

        profilesSpinner.setPaddingRelative(
            0, 0,
            0, 0
        )

        profilesSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {

                val item =
                    profilesSpinner.getItem().getOrNull(position)
                profileId = item?.profileId
                showReports()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                showToast(R.string.lbl_select_patient, Toast.LENGTH_SHORT)
            }
        })
    }

    override fun addLoginScreenIfNeeded() {
        if (showDefaultTab)
            super.addLoginScreenIfNeeded()
        else
            addLoginScreenWithCancelCallBack(true)
    }

    override fun onLoginSuccess() {
        // onResume also calls this, so the check keeps profiles from being fetched while logged
        // out.
        if (AppPreferences.getInstance().isLoggedIn()) {
            loadProfiles()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        val view: View = inflater.inflate(R.layout.fragment_download_reports, container, false)

        (activity as BaseActivity).run {
            resetActionBar()
            setSupportActionBar(view.findViewById<Toolbar>(ConsumerId.toolbar))
            setTitle(R.string.lbl_download_reports)
        }

        setBackEnabled(showDefaultTab)

        bindViews(view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        onLoginSuccess()
    }

    companion object DownloadReportsFragmentFactory {

        fun newInstance(showDefaultTab: Boolean?): DownloadReportsFragment2 {

            val instance = DownloadReportsFragment2()
            // A null argument is treated as true.
            instance.showDefaultTab = showDefaultTab ?: true
            return instance
        }
    }

    override fun onDownloadStatus(downloadTask: DownloadTask?) {
    }

    override fun onUploadCompleted(uploadInfo: UploadInfo) {
    }

    override fun showErrorMessage(errMessage: String?) {
    }

}
