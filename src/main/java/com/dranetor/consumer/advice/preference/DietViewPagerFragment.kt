/*
 * Hosts a two-tab screen whose selected tab decides which child fragment fills the shared child
 * container. It sets the toolbar as the action bar, builds the tabs and listens for selection
 * changes. Each change records the tab position in selectedTab and passes it to selectTab, which
 * builds the matching child and replaces the container contents.
 */
package com.dranetor.consumer.advice.preference

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.advise.ui.DoctorListFragment
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.vijayadiagnostic.app.R

class DietViewPagerFragment : BaseFragment() {

    companion object FACTORY {
        fun create(): DietViewPagerFragment {
            return DietViewPagerFragment()
        }
    }

    /**
     * Starts at 0, so the first tab and its child are shown when the view is first built.
     */
    private var selectedTab = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_diet_viewpager, container, false)

        (activity as BaseActivity).resetActionBar()
        view.findViewById<Toolbar>(R.id.toolbar_advice_preference).let {
            (activity as BaseActivity).setSupportActionBar(it)
            activity?.setTitle(R.string.title_exercise_preferences)
            (activity as BaseActivity).showHomeButton()
        }

        view.findViewById<TabLayout>(R.id.tablayout_advice_preference).apply {
            addTab(newTab().apply { text = getString(R.string.lbl_self) })
            addTab(newTab().apply { text = getString(R.string.lbl_physical_expert) })
            tabGravity = TabLayout.GRAVITY_FILL
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    onTabSelected(tab)
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // A null tab gives -1, which selectTab treats as unknown and ignores, leaving
                    // the current child in place.
                    selectedTab = tab?.position ?: -1
                    selectTab(selectedTab)
                }
            })
            // The first added tab is usually already selected before the listener exists.
            // Selecting it again does not call onTabSelected, so that tab's child is set here.
            if (selectedTabPosition == selectedTab) selectTab(selectedTab)
            // Marks the remembered tab as selected in the tab strip.
            getTabAt(selectedTab)?.select()
        }

        return view
    }

    /**
     * Position 0 builds the exercise preference child and position 1 builds a doctor list for a
     * fixed category. Any other position, such as -1, returns before anything is replaced.
     */
    private fun selectTab(position: Int) {

        val f = when (position) {
            0 -> ExercisePreferenceFragment.FACTORY.create()
            1 -> DoctorListFragment.create(false,
                CategoryItemResponse().apply {
                    serviceId = 287L
                    serviceName = "Fitness Trainer"
                })
            else -> return
        }
        // Each call replaces whatever child the container held, so only one tab's child exists at
        // a time.
        replaceChildFragment(R.id.rl_child_container, f)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
