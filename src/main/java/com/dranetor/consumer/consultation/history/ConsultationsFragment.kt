/*
 * Hosts the user's consultations as swipeable tabs: a ViewPager filled by
 * ConsultationsPagerAdapter, with a TabLayout linked to it. The pager is wired in onLoginSuccess,
 * which onViewCreated calls, and it does nothing unless the user is logged in and the view exists.
 * Page changes are forwarded to the adapter, and a flag set by the factory can open the last tab.
 */
package com.dranetor.consumer.consultation.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.R.id as ConsumerId
import com.dranetor.consumer.adapter.ConsultationsPagerAdapter
import com.dranetor.consumer.util.AppPreferences
import com.vijayadiagnostic.app.R

class ConsultationsFragment : AuthRequiredFragment(), ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    private var pagerAdapter: ConsultationsPagerAdapter ? = null
    private var selectLastTab = false
    private lateinit var tabLayout: TabLayout

    override fun onTabSelected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Lets the adapter react to the newly shown page. The adapter is created before this listener
     * is added, so the non-null assertion holds, and isAdded skips calls that arrive after
     * detachment.
     */
    override fun onPageSelected(position: Int) {
        if (isAdded) {
            pagerAdapter!!.onPageSelected(position)
        }
    }

    override fun onLoginSuccess() {
        if (AppPreferences.getInstance().isLoggedIn) {
            val view = view
            if (view != null) {
                tabLayout = view.findViewById(ConsumerId.tablayout_consultations)
                val viewPager: ViewPager = view.findViewById(ConsumerId.viewpager_consultations)
                // Created once and reused if this runs again. It takes the child fragment manager
                // because its pages are fragments nested in this one.
                if (pagerAdapter == null) {
                    pagerAdapter = ConsultationsPagerAdapter(activity, childFragmentManager)
                }
                viewPager.addOnPageChangeListener(this)
                viewPager.setAdapter(pagerAdapter)
                tabLayout.setupWithViewPager(viewPager)

                // Jumps to the last page: with an adapter of 3 pages, count - 1 selects index 2.
                if (selectLastTab) {
                    val count = if (pagerAdapter == null) 1 else pagerAdapter!!.count
                    viewPager.setCurrentItem(count - 1)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.title_my_consultations))

        return inflater.inflate(R.layout.fragment_my_consultations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onLoginSuccess()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object FACTORY {
        /**
         * Lets Java callers use ConsultationsFragment.newInstance() with no argument as well as
         * with the boolean.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(selectLastTab: Boolean = false): ConsultationsFragment {
            val fragment = ConsultationsFragment()
            fragment.selectLastTab = selectLastTab
            return fragment
        }
    }
}
