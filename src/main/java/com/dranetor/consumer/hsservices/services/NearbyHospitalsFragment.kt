/*
 * Lists nearby hospitals by reusing the point-of-care list screen from its parent. It supplies a
 * hospital adapter, a hospital-specific empty message and a toolbar title, and opens a hospital
 * dashboard when an entry is chosen.
 */
package com.dranetor.consumer.hsservices.services

import android.view.View
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.dashboard.adapter.PopularServicesAdapter
import com.dranetor.consumer.dashboard.HospitalDashboardFragment
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.category.adapter.HospitalListAdapter
import com.vijayadiagnostic.app.R

open class NearbyHospitalsFragment : NearbyPocListFragment() {
    val viewCache = mutableMapOf<Int, View>()
    override fun getEmptyResponse(): String = getString(R.string.msg_err_not_found_hospitals)

    override fun clearViewCache() {
        this.viewCache.clear()
    }

    override fun onPocSelected(item: WellBeingServiceResponse) =
        replaceScreen(R.id.rlayout_container, HospitalDashboardFragment.create(item))

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the parent's teardown, so the map no longer holds Views from the destroyed
        // layout.
        clearViewCache()
    }

    override fun createAdapter(): PopularServicesAdapter = HospitalListAdapter()

    override fun initParams() {
        (this.activity as BaseActivity).setupToolbarWithTitle(getString(R.string.header_nearby_hospitals))
    }

    companion object {
        fun newInstance(serviceType: Int): NearbyHospitalsFragment {
            // serviceType is a property of the parent list fragment, and it is set on the fresh
            // instance before the caller gets it.
            return NearbyHospitalsFragment().apply { this.serviceType = serviceType }
        }
    }
}
