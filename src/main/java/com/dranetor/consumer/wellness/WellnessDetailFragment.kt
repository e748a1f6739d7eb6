/*
 * Specializes the shared service-category screen for wellness services. The base class drives
 * loading, listing and navigation, while this subclass supplies the repository query, the icon
 * adapter, the empty-result and search-hint texts, and the fragment opened for a chosen item.
 * Instances are built through newInstance, which stores the filter text, the selected category and
 * that category's package before the fragment is attached.
 */
package com.dranetor.consumer.wellness

import android.os.Bundle
import android.view.View
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.category.adapter.CategoryAdapter
import com.dranetor.consumer.category.adapter.WellnessServicesIconItem
import com.dranetor.consumer.hsservices.services.ServiceCategoryFragment
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository
import com.vijayadiagnostic.app.R

class WellnessDetailFragment : ServiceCategoryFragment() {

    override fun fetchData() {
        showLoading()
        val apiService = HealthServicesRepository()
        // The query key is the selected category's service name, which may be null when no
        // category is set; this fragment is passed along with it.
        apiService.fetchCategoriesByQuery(getSelectedCategory()?.serviceName, this)
    }

    override fun createAdapter(): CategoryAdapter {
        return WellnessServicesIconItem()
    }

    override fun getNoDataMessage(): String {
        return getString(R.string.msg_err_not_found_wellness)
    }

    override fun createDetailFragment(response: CategoryItemResponse): BaseFragment {
        // The opened screen receives the current filter text together with the tapped response.
        return WellnessCategoryFragment.factory.newInstance(getFilterText(), response)
    }

    companion object {
        fun newInstance(filterText: String?, itemResponse: CategoryItemResponse): WellnessDetailFragment =
            WellnessDetailFragment().apply {
                setFilterText(filterText)
                setSelectedCategory(itemResponse)
                setSelectedPackage(itemResponse.selectedPackage)
            }
    }

    override fun getSearchHint(): CharSequence {
        return getString(R.string.hint_search_wellness)
    }

    val viewCache: MutableMap<Int, View?> = mutableMapOf()

    override fun clearViewCache() {
        viewCache.clear()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after super drops cached views so none outlive the destroyed view hierarchy.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Title falls back to the category name when the service has no name
        (activity as BaseActivity).setupToolbarWithTitle(getSelectedCategory()?.serviceName ?: getSelectedCategory()?.categoryName)
        getSearchView().setOnClickListener {
        }
    }

}
