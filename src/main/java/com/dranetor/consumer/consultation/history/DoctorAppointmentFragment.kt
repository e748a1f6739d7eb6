/*
 * Shows the doctor booking screen: a search entry, an optional horizontal strip of popular
 * specializations, and two tabs whose content is swapped into a child container. Settings sit in
 * fields from newInstance and are partly restored in onCreate. onCreateView wires the views,
 * starts the strip fetch when shouldLoad is set, and selects the starting tab, which builds the
 * first child. appointmentType steers the branches: the search and fetch flags, and the screen a
 * specialization tap opens.
 */
package com.dranetor.consumer.consultation.history

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.adapter.PopularSpecializationAdapter as SpecializationAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.services.PackageSpecializationFragment
import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository
import com.dranetor.consumer.widget.HsSearchView
import com.dranetor.consumer.widget.SpacingItemDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

open class DoctorAppointmentFragment : BaseFragment() {
    /**
     * False for a directly built fragment and true by default through newInstance; onCreateView
     * fetches the popular strip only when it is set.
     */
    private var shouldLoad = false

    /**
     * Lives with the fragment, not the view, so each successful load reattaches it to the current
     * RecyclerView and replaces its items.
     */
    private val specializationAdapter = SpecializationAdapter()

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            selectedTabPosition: Int = 0, title: String? = null,
            appointmentType: Int = 3, selectedPackageInfo: SelectedPackageInfo? = null,
            shouldLoad: Boolean = true, profileId: String? = null
        ): DoctorAppointmentFragment {
            // The arguments are held in fields rather than in a Bundle. The fields other than the
            // package are written to the saved state and read back when the system recreates it.
            return DoctorAppointmentFragment().apply {
                this.selectedTabPosition = selectedTabPosition
                categoryTitle = title
                this.appointmentType = appointmentType
                selectedPackage = selectedPackageInfo
                this.shouldLoad = shouldLoad
                this.profileId = profileId
            }
        }
    }

    /**
     * Passed to each tab fragment that showTabContent builds. It is not saved, so after recreation
     * it starts again at false.
     */
    protected var connectNow = false
    /**
     * The family member the opener books for, when it names one.
     */
    protected var profileId: String? = null
    /**
     * Not written to the saved state, so it is null after the system recreates the fragment.
     */
    protected var selectedPackage: SelectedPackageInfo? = null
    protected var categoryTitle: String? = null
    /**
     * 0 is specializations and 1 is ailments. Only newInstance and restored state set it; tab taps
     * do not write it back.
     */
    private var selectedTabPosition = 0
    /**
     * The field default 0 holds only for a directly built fragment, since newInstance defaults to
     * 3. buildItemFragment maps 3 and 8 to screens, and every value but 3 passes true as the
     * search's searchAll and as the fetch flag.
     */
    protected var appointmentType = 0
    private lateinit var tabLayout: TabLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var temptyView: TEmptyView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each key falls back to the current field, so a missing key keeps the factory value.
        savedInstanceState?.let {
            selectedTabPosition = it.getInt("selectedTabPosition", selectedTabPosition)
            categoryTitle = it.getString("categoryTitle", categoryTitle)
            appointmentType = it.getInt("appointmentType", appointmentType)
            shouldLoad = it.getBoolean("shouldLoad", shouldLoad)
            profileId = it.getString("profileId", profileId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selectedTabPosition", selectedTabPosition)
        outState.putString("categoryTitle", categoryTitle)
        outState.putInt("appointmentType", appointmentType)
        outState.putBoolean("shouldLoad", shouldLoad)
        outState.putString("profileId", profileId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.header_book_appointment))
        val view = inflater.inflate(R.layout.fragment_doctor_appointment, container, false)
        val searchView = view.findViewById<HsSearchView>(R.id.searchView_doctor_services)
        searchView.setOnClickListener { onSearchClicked(it) }

        progressBar = view.findViewById(R.id.progressBar_popular_doctor_specializations)
        temptyView = view.findViewById(R.id.temptyView_doctor_specialization)
        // The fetch starts before the tabs are built; its callbacks touch only the progress bar,
        // empty view and strip, all of which are looked up already.
        if (shouldLoad) {
            loadPopularSpecializations()
        }
        val tabLayout = view.findViewById<TabLayout>(R.id.tablayout_appointment)
        val tabSpecializations  = tabLayout.newTab()
        tabSpecializations.text = getString(R.string.tab_text_doctor_speciality)
        // The first tab added to an empty TabLayout is selected automatically, before the listener
        // below is attached.
        tabLayout.addTab(tabSpecializations)

        val tabAilment = tabLayout.newTab()
        tabAilment.text = getString(R.string.tab_text_doctor_ailment)
        tabLayout.addTab(tabAilment)
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        tabLayout.context?.let {
            val colorStateList = ColorStateList.valueOf(ContextCompat.getColor(it, R.color.color_normal))
            tabLayout.setTabTextColors(colorStateList)
        }
        this.tabLayout = tabLayout
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                showTabContent(tab?.position ?: -1)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                showTabContent(tab?.position ?: -1)
            }
        })
        // Builds the first child through the listener. For 0 the tab is already selected, so
        // TabLayout reports a reselection, which is why onTabReselected also shows content; 1 is a
        // normal selection. An index past the two tabs gives null and the child container stays
        // empty.
        tabLayout.getTabAt(selectedTabPosition)?.select()
        setHasOptionsMenu(true)
        return view
    }

    /**
     * With appointmentType 3, search runs with searchAll false; the category title becomes the
     * starting query and categoryId stays at its default 0.
     */
    private fun onSearchClicked(view: View) {
        replaceScreen(
            R.id.rlayout_container,
            DoctorSearchFragment.newInstance(appointmentType != 3, categoryTitle,
                selectedPackageInfo = selectedPackage))
    }

    /**
     * Replaces the child container on each call, so the new fragment reads the current connectNow;
     * positions other than 0 and 1, including -1 for a null tab, do nothing.
     */
    private fun showTabContent(tabPosition: Int) {
        val fragment = when(tabPosition) {
            0 -> PackageSpecializationFragment.newInstance(categoryTitle, appointmentType, connectNow, selectedPackage)
            1 -> AilmentListFragment.FACTORY.create(categoryTitle, appointmentType, connectNow, selectedPackage)
            else -> null
        }
        fragment?.let { replaceChildFragment(R.id.rl_child_container, fragment) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun clearViewCache() {
    }

    /**
     * Every callback checks isAdded, since it may arrive after the fragment has left its activity.
     * On empty only the spinner is hidden and the strip stays as laid out; on error the empty view
     * shows the message and its action reruns this method, which hides it again.
     */
    private fun loadPopularSpecializations() {
        progressBar.setVisibility(View.VISIBLE)
        temptyView.setVisibility(View.GONE)
        HealthServicesRepository().fetchCategoriesByIndex(0, appointmentType != 3, object :
            HealthServicesRepository.CategoryCallback {
            override fun onEmpty() {
                if (isAdded) {
                    progressBar.setVisibility(View.GONE)
                }
            }

            override fun onSuccess(responseList: List<CategoryItemResponse>) {
                if (isAdded) {
                    progressBar.setVisibility(View.GONE)
                    showPopularSpecializations(responseList)
                }
            }

            override fun onError(error: ResponseException) {
                if (isAdded) {
                    progressBar.setVisibility(View.GONE)
                    temptyView.showMessage(error.message) {
                        loadPopularSpecializations()
                    }
                }
            }
        })
    }

    /**
     * 3 opens the in-person list and 8 the video-later list; any other appointmentType returns
     * null and the tap does nothing.
     */
    private fun buildItemFragment(categoryItem: CategoryItemResponse): BaseFragment? {
        return when(appointmentType) {
            3 -> InPersonDoctorFragment.FACTORY.create(null, categoryItem)
            8 -> VideoLaterDoctorFragment.FACTORY.create(null, categoryItem)
            else -> null
        }
    }

    /**
     * Returns early when the view is gone or the list is empty. Otherwise it reveals the strip,
     * lays the list out horizontally, and gives the shared adapter the items and a click handler
     * that opens buildItemFragment's screen over the whole container.
     */
    private fun showPopularSpecializations(categories: List<CategoryItemResponse>) {
        if (view == null || categories.isNullOrEmpty()) {
            return
        }
        val container = requireView().findViewById<RelativeLayout>(R.id.rlayout_popular_doctor_specializations)
        container.setVisibility(View.VISIBLE)

        val title = requireView().findViewById<TextView>(R.id.textView_specialization_title)
        title.text = context?.getString(R.string.title_popular_specializations)

        val spacing = resources.getDimension(R.dimen.content_top_margin_vertical).toInt()

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView_popular_specializations)
        val layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        with(recyclerView) {
            isNestedScrollingEnabled = false
            adapter = specializationAdapter
            addItemDecoration(SpacingItemDecoration(spacing, false))
        }

        specializationAdapter.setItems(categories)
        specializationAdapter.setClickListener(object : ResultCallback<CategoryItemResponse> {
            override fun onResult(result: CategoryItemResponse) {
                val fragment = buildItemFragment(result)
                fragment?.let { replaceScreen(R.id.rlayout_container, it) }
            }
        })
    }

    /**
     * Rebuilds the shown tab so it picks up the new connectNow; every item, this one included,
     * also goes to the superclass, whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_connect_now) {
            connectNow = !connectNow
            showTabContent(tabLayout.selectedTabPosition)
        }
        return super.onOptionsItemSelected(item)
    }
}
