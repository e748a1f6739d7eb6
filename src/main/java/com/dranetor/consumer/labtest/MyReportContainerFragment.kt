/*
 * Builds the health-records screen, with its own toolbar, tabbed pager of uploaded files and a
 * button for uploading a new file. onCreateView installs the toolbar and title. onViewCreated then
 * calls onLoginSuccess, which fills in the pager, tabs and button only when the user is logged in
 * and the view exists.
 */
package com.dranetor.consumer.labtest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.reports.adapter.UploadedFilesPagerAdapter
import com.dranetor.consumer.util.AppPreferences
import com.vijayadiagnostic.app.R

class MyReportContainerFragment : AuthRequiredFragment() {

    companion object {
        fun newInstance(): MyReportContainerFragment {
            return MyReportContainerFragment()
        }
    }

    /**
     * The index of the current tab becomes the upload screen's typeId, so the second tab opens it
     * with typeId 1.
     */
    private fun openUploadFragment(viewPager: ViewPager, view: View) {
        replaceScreen(
            R.id.rlayout_container,
            UploadReportFragment.newInstance(typeId = viewPager.currentItem)
        )
    }

    override fun onLoginSuccess() {
        // When the user is not logged in, the pager, tabs and button are left unset.
        if (AppPreferences.getInstance().isLoggedIn()) {
            if (view != null) {
                val adapter =
                    UploadedFilesPagerAdapter(childFragmentManager, context)
                val viewPager: ViewPager = view!!.findViewById(R.id.viewpager_uploaded_files)
                // Pages up to two positions away from the current one stay created instead of
                // being destroyed on swipe.
                viewPager.offscreenPageLimit = 2
                viewPager.adapter = adapter
                val tabs = view!!.findViewById<TabLayout>(R.id.tabs)
                tabs.setupWithViewPager(viewPager)
                val btnAdd = view!!.findViewById<Button>(R.id.button_upload_new_file)
                btnAdd.setOnClickListener { openUploadFragment(viewPager, it) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The action bar is reset before this toolbar is installed, and the home button and title
        // are applied only after it becomes the support action bar.
        val view = inflater.inflate(R.layout.fragment_my_report_container, container, false)
        (activity as BaseActivity).resetActionBar()
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        (activity as BaseActivity).setSupportActionBar(toolbar)
        (activity as BaseActivity).showHomeButton()
        (activity as BaseActivity).setTitle(R.string.title_my_health_records)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Running here guarantees the view exists, so the null check in onLoginSuccess passes on
        // this call.
        onLoginSuccess()
    }

}
