/*
 * Fills the base service-list screen for one home-care category. It fetches well-being POC
 * services for the given request and shows them through a default category adapter. Paging, row
 * removal, the info action and the button bar are all turned off. The factory stores the chosen
 * category before the fragment is shown, and onViewCreated later reads its service name for the
 * toolbar title.
 */
package com.dranetor.consumer.homeservice

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.category.adapter.WellBeingServiceAdapter
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository
import com.dranetor.consumer.servicecategory.adapter.DefaultServiceCategoryAdapter
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.HSPOCRequest
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.hsservices.services.HealthServiceListFragment
import com.vijayadiagnostic.app.R

class HomeCareFragment : HealthServiceListFragment() {

    override fun getEmptyMessage(): String {
        return getString(R.string.msg_err_not_found_home_service)
    }

    override fun loadServices(request: HSPOCRequest) {
        // The fragment itself is handed to the repository as the result listener, so results
        // arrive through callbacks rather than a return value.
        HealthServicesRepository().fetchWellBeingPocServices(request, this)
    }

    override fun createAdapter(): WellBeingServiceAdapter {
        return DefaultServiceCategoryAdapter()
    }

    override fun initPagingCallback() {
        // Nothing to page here
    }

    override fun updateButtons() {
        // If the view is null, because it is not created yet or already destroyed, the safe calls
        // do nothing; otherwise the whole button row is removed from layout.
        view?.findViewById<LinearLayout>(R.id.lllayout_button)?.visibility = View.GONE
    }

    override fun onRemoveClicked(item: WellBeingServiceResponse) {
        // nothing to remove
    }

    override fun onInfoClicked(item: WellBeingServiceResponse) {
        // Nothing to show
    }

    companion object Factory {

        /**
         * Build the fragment through this method rather than the constructor, because it sets
         * categoryItem, which onViewCreated dereferences.
         */
        fun create(categoryItem: CategoryItemResponse): HomeCareFragment {
            val fragment = HomeCareFragment()
            initCategory(fragment, categoryItem)
            return fragment
        }

        private fun initCategory(fragment: HomeCareFragment, categoryItemResponse: CategoryItemResponse) {
            fragment.categoryItem = categoryItemResponse
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set Title based on Service
        (activity as BaseActivity).setupToolbarWithTitle(categoryItem.serviceName)
    }

    override fun onResume() {
        super.onResume()
        logScreenView("HomeCare Page")
    }
}
