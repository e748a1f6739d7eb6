/*
 * Hosts a screen with bottom tabs. Each tab tap builds a new child fragment and swaps it into the
 * content frame, and each opening of the side drawer loads a fresh navigation fragment into the
 * drawer frame. The fragment passes itself as a Boolean callback to the dashboard child and to the
 * drawer fragment. While resumed, it listens for a local broadcast that switches back to the
 * test-booking tab. Activity and permission results it receives are passed on to its child
 * fragments.
 */
package com.dranetor.consumer.dashboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.CartMenuFragment
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.centre.ui.FindCentreFragment
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.labtest.DownloadReportsFragment2
import com.dranetor.consumer.app.ui.ProfileHistoryFragment
import com.dranetor.consumer.util.BottomNavigationHelper
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.FullDrawerLayout
import com.vijayadiagnostic.app.R

class DashboardContainerFragment : CartMenuFragment(),
    ResultCallback<Boolean> {

    /**
     * Menu id of the tab last built by createFragmentForMenu. A value of 0 means this instance has
     * not loaded any tab yet, and onCreateView checks for that.
     */
    private var selectedMenuId = 0

    /**
     * On each matching broadcast it rebuilds the test-booking tab in the content frame, which also
     * resets selectedMenuId to that tab.
     */
    private val homeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            replaceChildFragment(
                R.id.framelayout_container,
                createFragmentForMenu(R.id.action_book_a_test)
            )
        }
    }

    /**
     * Every call sets selectedMenuId and returns a new fragment instance, and any id not matched
     * falls to the history screen. The first when only performs the dialer side effect and does
     * not decide which fragment is returned.
     */
    private fun createFragmentForMenu(id: Int): BaseFragment {
        when (id) {
            R.id.action_call -> {
                ConsumerUtils.openDialer(context, getString(R.string.lbl_call_us))
            }
        }

        return when (id) {
            R.id.action_book_a_test -> {
                selectedMenuId = R.id.action_book_a_test
                DashboardFragment.newInstance(this@DashboardContainerFragment)
            }
            R.id.action_our_centers -> {
                selectedMenuId = R.id.action_our_centers
                FindCentreFragment.newInstance(false)
            }
            R.id.action_reports -> {
                selectedMenuId = R.id.action_reports
                DownloadReportsFragment2.newInstance(false)
            }
            else -> {
                selectedMenuId = R.id.action_my_history
                ProfileHistoryFragment.newInstance()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dashboard_container, container, false)
        (activity as BaseActivity).setupToolbar()
        val bottomNavigationView = view.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        setVisibility(bottomNavigationView, View.VISIBLE)
        BottomNavigationHelper.getFirstNavItem(bottomNavigationView)

        // Returning true tells BottomNavigationView to show the tapped item as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            val fragment = createFragmentForMenu(item.itemId)
            replaceChildFragment(R.id.framelayout_container, fragment)
            true
        }
        // On later onCreateView calls for the same instance, selectedMenuId is already nonzero, so
        // no default replace is issued.
        if (selectedMenuId == 0) {
            replaceChildFragment(
                R.id.framelayout_container,
                createFragmentForMenu(R.id.action_book_a_test)
            )
        }
        setUpDrawer(view)
        return view
    }

    private fun setUpDrawer(view: View) {
        val drawerLayout = view.findViewById<FullDrawerLayout>(R.id.drawer_layout_dashboard)
        drawerLayout.apply {
            addDrawerListener(object : DrawerLayout.DrawerListener {
                // Each opening replaces the drawer frame with a newly created navigation fragment,
                // which receives this fragment as its argument.
                override fun onDrawerOpened(drawerView: View) {
                    replaceChildFragment(
                        R.id.frame_layout_navigation,
                        NavigationDrawerFragment.FACTORY.create(this@DashboardContainerFragment)
                    )
                }

                override fun onDrawerClosed(drawerView: View) {

                }

                override fun onDrawerStateChanged(newState: Int) {

                }

                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

                }

            })
        }
    }

    /**
     * The Boolean argument is never read, so any call simply acts as a toggle signal.
     */
    override fun onResult(result: Boolean) {
        view?.let { view ->
            val drawerLayout = view.findViewById<FullDrawerLayout>(R.id.drawer_layout_dashboard)
            // Close the drawer when it is open, otherwise open it
            val isOpen: Boolean = drawerLayout.isDrawerOpen(Gravity.LEFT)
            if (isOpen) drawerLayout.closeDrawer(Gravity.LEFT)
            else drawerLayout.openDrawer(Gravity.LEFT)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        childFragmentManager.fragments.forEach { f ->
            f.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onPermissionsResult(requestCode: Int, permissions: List<String>) {
        // Every child is cast to BaseFragment, so a child of any other type would throw
        // ClassCastException when a permission result arrives.
        childFragmentManager.fragments.forEach { f ->
            (f as BaseFragment).onPermissionsResult(requestCode, permissions)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Restores the back-arrow icon and unregisters the receiver, pairing with onResume so
     * broadcasts are handled only while resumed.
     */
    override fun onPause() {
        (activity as BaseActivity).getToolbar()?.setNavigationIcon(R.drawable.ic_back_24)
        LocalBroadcastManager.getInstance(HSApplication.getInstance())
            .unregisterReceiver(homeReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        // The sender must broadcast this exact action through the application-wide
        // LocalBroadcastManager for homeReceiver to fire.
        intentFilter.addAction("INTENT_KEY_HOME_SCREEN")
        LocalBroadcastManager.getInstance(HSApplication.getInstance())
            .registerReceiver(homeReceiver, intentFilter)
    }

    companion object {

        fun newInstance(): DashboardContainerFragment {
            return DashboardContainerFragment()
        }
    }
}
