/*
 * Lists nearby hotel POCs on the base nearby-POC screen, with a hotel-specific empty message, a
 * McommerceBannerAd adapter and the nearby-hotel toolbar title. Choosing a POC replaces the
 * container with a HotelDashboardFragment built for it. The factory sets serviceType from the
 * given id.
 */
package com.dranetor.consumer.hotel

import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.dashboard.adapter.PopularServicesAdapter
import com.dranetor.consumer.bannerad.McommerceBannerAd
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.hsservices.services.NearbyPocListFragment
import com.vijayadiagnostic.app.R

class HotelFragment: NearbyPocListFragment() {

    override fun getEmptyResponse(): String {
        return getString(R.string.msg_err_not_found_hotel)
    }

    override fun onPocSelected(item: WellBeingServiceResponse) {
        // Open Dashboard : Show the selected POC Information
        val fragment = HotelDashboardFragment.create(item)
        replaceScreen(R.id.rlayout_container, fragment)
    }

    override fun createAdapter(): PopularServicesAdapter {
       return McommerceBannerAd()
    }

    override fun initParams() {
        // Set the screen title
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.header_nearby_hotel))
    }

    companion object Factory {
        fun create(serviceId: Int): HotelFragment {
            val fragment = HotelFragment()
            selectCategory(fragment, serviceId)
            return fragment
        }

        private fun selectCategory(fragment: HotelFragment, serviceId: Int) {
            // The id is assigned directly on the new instance, before it is attached, rather than
            // passed through arguments.
            fragment.serviceType = serviceId
        }
    }
}
