/*
 * Each query builds an HSServicesRequest from the fixed options given to newInstance and sends it
 * through BookingSubmitter, with this fragment as the CartServiceView; the results come back to
 * onServicesLoaded or onError. All adapter access goes through getServiceAdapter, so a subclass
 * can swap in its own PackageAdapter. Cart changes reported by the adapter only show a message
 * here.
 */
package com.dranetor.consumer.diagnostic.fragment

import android.os.Bundle
import android.view.View
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.app.ui.BaseSearchFragment
import com.dranetor.consumer.category.adapter.CheckupActionListener
import com.dranetor.consumer.category.adapter.PackageAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.HSServicesRequest
import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.dranetor.consumer.services.wellbeing.BookingSubmitter
import com.vijayadiagnostic.app.R

/**
 * Searches diagnostic tests by name, within the collection type, category and package it was
 * opened with; results can be added to the cart or opened.
 */
open class DiagnosticSearchFragment2 : BaseSearchFragment(), BookingSubmitter.CartServiceView, CheckupActionListener {
    private var isPackageFlow: Boolean = false
    // 1 asks for home-collection tests only.
    private var listType: Int = 0
    private var filterText: String? = null
    /**
     * Category id for the request; 0 unless newInstance is given one.
     */
    private var selectedId: Long = 0
    private var selectedPackage: SelectedPackageInfo? = null
    private val adapter = PackageAdapter()

    open fun getServiceAdapter(): PackageAdapter = adapter

    override fun getSearchHint(): String = getString(R.string.hint_search_diagnostic)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).setupToolbarWithTitle(filterText ?: getSearchHint())
        getServiceAdapter().setActionListener(this)
        recyclerView.adapter = getServiceAdapter()
        // The adapter lives as long as the fragment, so results from an earlier search are shown
        // again when the view is recreated.
        if (getServiceAdapter().itemCount > 0) {
            showRecyclerView()
        }
    }

    override fun search(query: String) {
        val request = HSServicesRequest()
        request.searchTerm = query
        // E.g. listType 1 with no package sends homeCollections true and packageId 0.
        request.homeCollections = listType == 1
        request.categoryId = selectedId
        request.packageId = selectedPackage?.packageId ?: 0L
        // A new BookingSubmitter is made for every query, and its reply goes to the callbacks
        // below.
        BookingSubmitter().submitRequest(request, this)
    }

    override fun onServicesLoaded(list: List<CategoryItemResponse>) {
        // Replies that arrive after the fragment is detached are ignored.
        if (isAdded) {
            if (list.isEmpty()) {
                showNoDataFound()
            } else {
                showRecyclerView()
                // The action listener is set again before the items, so every bound row reports to
                // this fragment.
                getServiceAdapter().setActionListener(this)
                getServiceAdapter().setItems(list)
            }
        }
    }

    override fun onError(error: ResponseException) {
        if (isAdded) {
            showEmptyView()
            // Retry repeats the search with whatever text is in the search view at that moment.
            emptyView.showRetry(error.message) { search(mSearchView.query.toString()) }
        }
    }

    override fun onDetailsClicked(detailedItem: CategoryItemResponse) {
        // The details screen gets the tapped item and the current package; the other arguments are
        // passed empty.
        replaceScreen(R.id.rlayout_container,
                ServiceDetailsFragment2.FACTORY.newInstance(null, 0, selectedPackage, detailedItem, null))
    }

    override fun onItemAdded(item: CategoryItemResponse) {
        // Only a message is shown; nothing is reloaded.
        showCartUpdateMessage(true, item)
    }

    override fun onItemRemoved(item: CategoryItemResponse) {
        showCartUpdateMessage(false, item)
    }

    companion object Factory {
        @JvmField
        val FACTORY: Factory = this

        /**
         * isPackageFlow marks a search opened while building a package; the package itself comes
         * in selectedPackage.
         */
        fun newInstance(isPackageFlow: Boolean = false, listType: Int = 0, filterText: String? = null,
                        selectedId: Long = 0L, selectedPackage: SelectedPackageInfo? = null): DiagnosticSearchFragment2 {
            return DiagnosticSearchFragment2().also {
                it.isPackageFlow = isPackageFlow
                it.listType = listType
                it.filterText = filterText
                it.selectedId = selectedId
                it.selectedPackage = selectedPackage
            }
        }
    }
}
