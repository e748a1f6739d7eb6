/*
 * Two-tab screen that installs its own toolbar as the activity's action bar. It swaps the child
 * container between the meal preference form (tab 0) and a doctor list for the dietitian service
 * (tab 1). The tab listener stores the position in selectedTab and shows the matching content. A
 * null tab gives position -1, which matches no branch and leaves the container unchanged.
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
import java.util.Objects

class MealPreferenceTabsFragment : BaseFragment() {

    /**
     * Index of the tab whose content is shown. It starts at 0 so the form appears first, and it
     * keeps its value when this instance rebuilds its view.
     */
    private var selectedTab: Int = 0

    private fun showTabContent(position: Int) {
        when (position) {
            0 ->
                replaceChildFragment(R.id.rl_child_container,
                    MealAdvisePreferenceFragment.create())
            1 ->
                replaceChildFragment(R.id.rl_child_container,
                    DoctorListFragment.create(false, CategoryItemResponse().apply {
                        // The doctor tab gets a category filled with a fixed service id and the
                        // name Dietitian.
                        serviceId = 277L
                        serviceName = "Dietitian"
                    }))
        }
    }

    companion object Factory {
        fun create(): MealPreferenceTabsFragment {
            return MealPreferenceTabsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        (Objects.requireNonNull(activity) as BaseActivity).resetActionBar()
        val view = inflater.inflate(R.layout.fragment_diet_viewpager, container, false)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar_advice_preference)
        (Objects.requireNonNull(activity) as BaseActivity).setSupportActionBar(toolbar)
        activity?.setTitle(R.string.title_meal_preference)
        (Objects.requireNonNull(activity) as BaseActivity).showHomeButton()
        val tabLayout = view.findViewById<TabLayout>(R.id.tablayout_advice_preference)
        tabLayout.addTab(
            tabLayout.newTab().apply {
                setText(getString(R.string.lbl_self))
            })
        tabLayout.addTab(
            tabLayout.newTab().apply {
                setText(getString(R.string.lbl_diet_expert))
            })
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(selectedTab: TabLayout.Tab?) {
                this@MealPreferenceTabsFragment.selectedTab = selectedTab?.position ?: -1
                showTabContent(this@MealPreferenceTabsFragment.selectedTab)
            }

            // Unselecting a tab runs the same code as selecting it, so the old tab's position is
            // stored and its content is shown. TabLayout reports the unselect before the select,
            // so the new tab's content replaces it straight after.
            override fun onTabUnselected(unselectTab: TabLayout.Tab?) {
                this.onTabSelected(unselectTab)
            }

            // Reselecting the current tab keeps its content as it is.
            override fun onTabReselected(reselectedTab: TabLayout.Tab?) {

            }
        })
        // Reselects the stored tab, 0 on first creation, so its content is shown as soon as the
        // view is built; the first tab is already selected when added, so its content is shown directly.
        val tab = tabLayout.getTabAt(selectedTab)
        if (tab?.isSelected == true) showTabContent(selectedTab) else tab?.select()
        return view
    }
}
