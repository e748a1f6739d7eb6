/*
 * Shows the nearby-provider list for diagnostics by filling in the hooks of NearbyPocListFragment:
 * the not-found message, an AlternatingRowAdapter for rows, the toolbar title, and the screen
 * opened when a row is picked.
 */
package com.dranetor.consumer.diagnostic.fragment

import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.dashboard.adapter.PopularServicesAdapter
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.hsservices.services.NearbyPocListFragment
import com.dranetor.consumer.diagnostic.adapter.AlternatingRowAdapter
import com.vijayadiagnostic.app.R

class NearbyDiagnosticsFragment : NearbyPocListFragment() {
    override fun getEmptyResponse(): String {
        return getString(R.string.msg_err_not_found_diagnostic)
    }

    /**
     * Replaces the content of rlayout_container with a HospitalDashboardFragment built from the
     * chosen row's item.
     */
    override fun onPocSelected(item: WellBeingServiceResponse) {
        replaceScreen(
            R.id.rlayout_container, HospitalDashboardFragment.create(
                item
            )
        )
    }

    override fun createAdapter(): PopularServicesAdapter {
        return AlternatingRowAdapter()
    }

    override fun initParams() {
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.header_naerby_diagnostics))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * The index goes to setServiceType on the new instance before it is returned, so it is set
         * before any lifecycle callback runs.
         */
        fun create(index: Int): NearbyDiagnosticsFragment {
            val fragment = NearbyDiagnosticsFragment()
            fragment.setServiceType(index)
            return fragment
        }
    }
}
