/*
 * Shows a searchable list of category items in a PackageAdapter. Each search builds an
 * HSServicesRequest from the typed text, categoryId and home-collection flag, and submits it
 * through a new BookingSubmitter with this fragment as the view. Results come back through
 * onServicesLoaded or onError. Cart add and remove events from the adapter are shown as messages.
 * Subclasses set the category and collection fields.
 */
package com.dranetor.consumer.hsservices.services

import android.os.Bundle
import android.view.View
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.category.adapter.CheckupActionListener
import com.dranetor.consumer.category.adapter.PackageAdapter
import com.dranetor.consumer.services.wellbeing.BookingSubmitter
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.HSServicesRequest
import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.dranetor.consumer.app.ui.BaseSearchFragment
import com.dranetor.consumer.widget.SpacingItemDecoration2
import com.vijayadiagnostic.app.R

abstract class BaseServiceListFragment : BaseSearchFragment(), BookingSubmitter.CartServiceView, CheckupActionListener {
    /**
     * Only the value 1 makes search request home collections.
     */
    protected var homeCollectionType: Int = 0
    protected var categoryId: Long = 0
    protected var selectedPackage: SelectedPackageInfo? = null
    protected var categoryName: String? = null
    /**
     * The same adapter instance survives view recreation, so onViewCreated can show its existing
     * items straight away.
     */
    protected open val serviceAdapter = PackageAdapter()

    /**
     * Ignored once detached. The action listener is attached before the items are set.
     */
    override fun onServicesLoaded(list: List<CategoryItemResponse>) {
        if (isAdded) {
            showRecyclerView()
            serviceAdapter.setActionListener(this)
            serviceAdapter.setItems(list)
        }
    }

    override fun onDetailsClicked(item: CategoryItemResponse) {

    }

    /**
     * Any error is shown as the no-data state, and only while the fragment is attached.
     */
    override fun onError(error: ResponseException) {
        if (isAdded) {
            showNoDataFound()
        }
    }

    /**
     * showCartUpdateMessage gets false for an addition and true for a removal.
     */
    override fun onItemAdded(item: CategoryItemResponse) {
        showCartUpdateMessage(false, item)
    }

    override fun onItemRemoved(item: CategoryItemResponse) {
        showCartUpdateMessage(true, item)
    }

    /**
     * The adapter and spacing are attached before super.onViewCreated runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as BaseActivity).setupToolbarWithTitle(getSearchHint())
        val spacing = resources.getDimension(R.dimen.divider_height).toInt()
        with(recyclerView) {
            adapter = serviceAdapter
            addItemDecoration(SpacingItemDecoration2(spacing, true))
        }
        if (serviceAdapter.itemCount > 0) {
            showRecyclerView()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Ignores the search text and only shows the no-data state.
     */
    open fun onRefresh(search: String?) {
        if (isAdded) {
            showNoDataFound()
        }
    }

    /**
     * Builds a new request and a new BookingSubmitter on every call.
     */
    override fun search(newText: String) {
        val categoryServiceRequest = HSServicesRequest()
        categoryServiceRequest.homeCollections = homeCollectionType == 1
        categoryServiceRequest.searchTerm = newText
        categoryServiceRequest.categoryId = categoryId
        BookingSubmitter().submitRequest(categoryServiceRequest, this)
    }
}
