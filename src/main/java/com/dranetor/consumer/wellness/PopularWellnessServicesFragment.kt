/*
 * Shows popular wellness services instead of the category-filtered list. It reuses the parent
 * screen's views, callbacks and cart handling, and changes only the data request and the toolbar
 * title. Results come back through the parent's ServicesCallback methods, since this instance is
 * passed as the callback.
 */
package com.dranetor.consumer.wellness

import android.os.Bundle
import android.view.View
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.wellness.category.WellnessCategoryLoader
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.vijayadiagnostic.app.R

open class PopularWellnessServicesFragment : WellnessServicesFragment() {
    override fun loadData() {
        setVisibility(mProgressBar, View.VISIBLE)
        setVisibility(mTEmptyView, View.GONE)
        WellnessCategoryLoader().fetchPopularServices(wellBeingService?.pocId, this)
    }

    /**
     * Runs after the parent's onCreateView has already set a title, so the popular-services title
     * replaces it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.title_popular_wellness_services))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * Only wellBeingService is set here; the parent's private selectedTab keeps its default of
         * 0, and category stays null.
         */
        fun newInstance(wellBeingService: WellBeingServiceResponse?): PopularWellnessServicesFragment {
            val fragment = PopularWellnessServicesFragment()
            fragment.wellBeingService = wellBeingService
            return fragment
        }
    }
}
