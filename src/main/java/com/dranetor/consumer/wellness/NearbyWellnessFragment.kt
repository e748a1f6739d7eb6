/*
 * Specializes the nearby-POC list for wellness by supplying the list adapter, the not-found
 * message and the toolbar title. When a POC is chosen, the screen container is swapped for that
 * POC's wellness dashboard.
 */
package com.dranetor.consumer.wellness

import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.dashboard.adapter.PopularServicesAdapter
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.hsservices.services.NearbyPocListFragment
import com.dranetor.consumer.modules.wellness.adapter.NearbyPocAdapter
import com.vijayadiagnostic.app.R

class NearbyWellnessFragment : NearbyPocListFragment() {

    companion object Factory {
        fun newInstance(serviceType: Int): NearbyWellnessFragment {
            return NearbyWellnessFragment().apply {
                // The service type is set inside apply, right after construction, so the fragment
                // holds it before any lifecycle callback runs.
                this.setServiceType(serviceType)
            } }}

    override fun createAdapter(): PopularServicesAdapter {
        return NearbyPocAdapter()
    }

    override fun getEmptyResponse(): String {
        return getString(R.string.msg_err_not_found_wellness)
    }

    override fun onPocSelected(poc: WellBeingServiceResponse) {
        // The whole chosen response is passed on, and it replaces whatever is in
        // rlayout_container.
        replaceScreen(R.id.rlayout_container, NearbyWellnessDashboardFragment.newInstance(poc))
    }

    override fun initParams() {
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.header_nearby_wellness))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    }
