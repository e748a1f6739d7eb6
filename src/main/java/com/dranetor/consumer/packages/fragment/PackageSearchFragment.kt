/*
 * Sends each query to PackageRepository and gets the outcome back through its SearchListener
 * methods. Results fill the package adapter, no results clear it and show the no-data view, and an
 * error shows a retry. Every callback checks isAdded first, because the reply can arrive after the
 * fragment has left.
 */
package com.dranetor.consumer.packages.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.app.ui.BaseSearchFragment
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.packages.adapter.PackageSearchAdapter
import com.dranetor.consumer.packages.data.PackageRepository
import com.dranetor.consumer.packages.model.PackageResponse
import com.dranetor.consumer.packages.util.PackageBasketKt
import com.vijayadiagnostic.app.R

/**
 * Searches the health packages by name; a result opens its details screen.
 */
class PackageSearchFragment : BaseSearchFragment(), PackageRepository.SearchListener {

    /**
     * Kept as a field, so it outlives a view rebuild and its rows come back with the new view.
     */
    private val adapter = PackageSearchAdapter()

    override fun getSearchHint(): String = getString(R.string.hint_search_package)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).setupToolbarWithTitle(getSearchHint())
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnPackageClickListener(object : ResultCallback<PackageResponse> {
            override fun onResult(obj: PackageResponse) {
                replaceScreen(R.id.rlayout_container, PackageBasketKt.openPackageFragment(obj))
            }
        })
        // When the adapter still holds earlier results, the list shows at once instead of the
        // empty state.
        if (adapter.itemCount > 0) {
            showRecyclerView()
        }
    }

    override fun search(query: String) {
        showProgress()
        PackageRepository().searchPackages(query, this)
    }

    override fun onResults(packages: List<PackageResponse>) {
        if (isAdded) {
            showRecyclerView()
            adapter.setPackages(packages)
        }
    }

    override fun onNoResults(searchTerm: String) {
        if (isAdded) {
            adapter.setPackages(emptyList())
            showNoDataFound()
        }
    }

    override fun onError(exception: ResponseException) {
        if (isAdded) {
            showEmptyView()
            // The retry searches again with the text now in the search view, not with the query
            // that failed.
            emptyView.showError(exception.message) { search(mSearchView.query.toString()) }
        }
    }

    companion object Factory {
        /**
         * Lets Java code reach the companion as a static field.
         */
        @JvmField
        val FACTORY: Factory = this

        fun create(): PackageSearchFragment = PackageSearchFragment()
    }
}
