/*
 * Shows the list of service categories for home services. fetchData shows the loader and asks the
 * repository for all categories, with this fragment as the listener. Picking a category replaces
 * the container with a HomeCareFragment for that category. Once the view exists, the search box is
 * hidden and the toolbar takes the home-service label.
 */
package com.dranetor.consumer.homeservice

import android.os.Bundle
import android.view.View
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.services.ServiceCategoryFragment
import com.vijayadiagnostic.app.R

class HomeServiceFragment : ServiceCategoryFragment() {


    override fun getSearchHint(): CharSequence {
        return getString(R.string.lbl_home_Service)
    }

    override fun fetchData() {
        showLoading()
        HealthServicesRepository().fetchAllCategories(this)
    }

    override fun showDetail(response: CategoryItemResponse) {
        // The nullable return follows the base signature; this override always returns a fragment,
        // so the apply block always runs here.
        val fragment = createDetailFragment(response)
        fragment?.apply {
            this@HomeServiceFragment.replaceScreen(R.id.rlayout_container, this)
        }
    }

    override fun createDetailFragment(response: CategoryItemResponse): BaseFragment? {
        return HomeCareFragment.create(response)
    }

    companion object Factory {
        fun create(): HomeServiceFragment {
            val fragment = HomeServiceFragment()
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.lbl_home_Service))
        setVisibility(searchView, View.GONE)
    }
}
