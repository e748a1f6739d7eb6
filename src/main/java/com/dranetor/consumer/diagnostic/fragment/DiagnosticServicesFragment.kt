/*
 * Shows diagnostic service categories and sends the one the user picks to the next screen.
 * newInstance stores the flow flag, list type, filter text, optional service ids and category, and
 * fetchData turns them into an HSServicesRequest that is handed to the repository with this
 * fragment. A non-empty id list replaces category filtering and hides the search box. In package
 * flow a tap goes through openCategory, and a discount dialog appears once categories are shown.
 * Otherwise listType chooses the next screen. The search box does not filter in place; it opens a
 * separate search screen that carries the same state.
 */
package com.dranetor.consumer.diagnostic.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.basket.payment.AdditionalDiscountDialog
import com.dranetor.consumer.category.adapter.CategoryAdapter
import com.dranetor.consumer.category.adapter.DiagnosticsCategoryAdapter
import com.dranetor.consumer.helpers.openCategory
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.HSServicesRequest
import com.dranetor.consumer.hsservices.services.ServiceCategoryFragment
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository
import com.vijayadiagnostic.app.R

class DiagnosticServicesFragment : ServiceCategoryFragment() {

    /**
     * When true, taps go through openCategory and the additional-discount dialog is shown after
     * the categories load.
     */
    private var isPackageFlow : Boolean = false
    /**
     * 0 opens DiagnosticListingFragment on tap; 1 also requests home collections; any other value
     * opens DiagnosticServiceFragment without home collections.
     */
    private var listType : Int = 0
    private var serviceIdList : List<Long>? = null

    companion object {
        fun newInstance(isPackageFlow : Boolean = false, listType : Int = 0, title: String? = null, serviceIdList : List<Long>? = null, categoryItem: CategoryItemResponse? = CategoryItemResponse()): DiagnosticServicesFragment {
            val fragment = DiagnosticServicesFragment()

            fragment.isPackageFlow = isPackageFlow
            fragment.listType = listType
            fragment.filterText = title
            fragment.serviceIdList = serviceIdList
            fragment.selectedCategory = categoryItem
            fragment.selectedPackage = categoryItem?.selectedPackage
            return fragment
        }
    }

    override fun getNoDataMessage(): String = getString(R.string.msg_err_currently_not_supporting_test)

    override fun createAdapter(): CategoryAdapter = DiagnosticsCategoryAdapter()

    override fun fetchData() {
        (activity as BaseActivity).setupToolbarWithTitle(resources.getString(R.string.lbl_header_diagnostic_services))
        showLoading()
        val request = HSServicesRequest()
        // If serviceId is positive it is used; otherwise categoryId is used, or 0 when no category
        // was given.
        request.categoryId = getSelectedId()
        // An explicit list of service ids replaces the category filter
        serviceIdList?.let {
            // For example, three ids give categoryId 0, those three ids and size 3. An empty list
            // leaves the category filter as it was.
            if(it.isNotEmpty()) {
                request.categoryId = 0L
                request.serviceIdList = it
                request.size = it.size
            }
        }
        // Only listType 1 asks for home collections.
        request.homeCollections = listType == 1

        // This is 0L when no package was selected.
        request.packageId = selectedPackage?.packageId ?: 0L
        HealthServicesRepository().fetchServiceCategories(request, this)
    }

    override fun showDetail(categoryItem: CategoryItemResponse) {
        if(isPackageFlow) {
            openCategory(categoryItem = categoryItem)
        } else {
            // listType 0 goes to the listing screen; any other value goes to the service screen
            // with a null third argument.
            replaceScreen(R.id.rlayout_container, if (listType == 0) DiagnosticListingFragment.newInstance(filterText,
                    categoryItem) else DiagnosticServiceFragment.FACTORY.createInstance(filterText,
                    categoryItem, null))
        }
    }

    /**
     * showDetail does the navigation itself, so no detail fragment is supplied here.
     */
    override fun createDetailFragment(categoryItem: CategoryItemResponse): BaseFragment? = null

    override fun getSearchHint(): CharSequence = getString(R.string.hint_search_diagnostic)
    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onBrowseClicked(view: View?) {
        // The search screen receives the same flow flag, list type, filter, selected id and
        // package, so the search continues in the same context.
        replaceScreen(R.id.rlayout_container, DiagnosticSearchFragment2.newInstance(isPackageFlow, listType, filterText, getSelectedId(), selectedPackage))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).setupToolbarWithTitle(if (!TextUtils.isEmpty(selectedCategory?.serviceName)) selectedCategory?.serviceName else selectedCategory?.categoryName)
        // A fixed list of ids cannot be browsed further, so the search box is hidden.
        if(serviceIdList?.isNotEmpty() == true) {
            setVisibility(searchView, View.GONE)
        }
        searchView.setOnClickListener {
            onBrowseClicked(it)
        }
    }

    /**
     * Example: serviceId 12 and categoryId 4 give 12; serviceId 0 and categoryId 4 give 4.
     */
    private fun getSelectedId(): Long {
        var id: Long = 0
        selectedCategory?.let {
            id = if (it.serviceId > 0) {
                it.serviceId
            } else {
                it.categoryId

            }
        }
        return id
    }

    override fun onCategoriesShown() {
        if(isPackageFlow) {
            // discountPercent is null when no package was selected.
            val dialog = AdditionalDiscountDialog.FACTORY.newInstance(selectedPackage?.discountPercent)
            // The dialog is skipped when fragmentManager is null.
            fragmentManager?.let { dialog.show(it, "Additional Discount") }
        }
    }

}
