/*
 * Drives the FAQ search screen. On first creation only, onViewCreated makes the adapter and
 * requests the category list, then it attaches the adapter to the base fragment's RecyclerView.
 * search sends each query to a new FaqPresenter. Results replace the adapter's items, an empty
 * result shows the no-data view, and errors show a toast. Every callback returns early once the
 * fragment is no longer added.
 */
package com.dranetor.consumer.faq.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.app.ui.BaseSearchFragment
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.faq.adapter.FaqAdapter
import com.dranetor.consumer.faq.model.FaqListItem
import com.dranetor.consumer.faq.model.FaqQuestionsList
import com.dranetor.consumer.faq.network.client.FaqPresenter
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.vijayadiagnostic.app.R

/**
 * Reuses the BaseSearchFragment list, progress and empty views. The FAQ categories show until a
 * search lists its questions; a tapped category opens its questions. Results arrive through
 * FaqSearchListener and FaqListListener callbacks on this fragment.
 */
class FaqSearchFragment : BaseSearchFragment(), FaqPresenter.FaqSearchListener, FaqPresenter.FaqListListener {
    private var adapter: FaqAdapter? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter outlives the view, so when the view is recreated on the same instance the
        // existing categories or results are reused and no new fetch is made.
        if (adapter == null) {
            adapter = FaqAdapter()
            FaqPresenter().fetchFaqList(this)
        }
        // Set again on every view creation. A tapped item opens its category's questions, and a
        // null title is passed as an empty string.
        adapter?.setCallback(object : ResultCallback<FaqListItem> {
            override fun onResult(result: FaqListItem) {
                replaceScreen(R.id.rlayout_container, FaqDetailsFragment.newInstance(result.categoryId, result.title.orEmpty()))
            }
        })
        // The elvis operator binds before the comparison, so this reads as (itemCount or 0) > 0.
        // It makes the list visible at once when a reused adapter already has items.
        if (adapter?.itemCount ?: 0 > 0) {

            setVisibility(recyclerView, View.VISIBLE)
        }
        recyclerView.adapter = adapter
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun getSearchHint(): String {

        return getString(R.string.hint_faq_search)
    }

    override fun onResume() {

        super.onResume()
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.title_faq))
    }

    override fun search(query: String) {
        FaqPresenter().searchFaq(query, this)
    }

    override fun onNoSearchResults(query: String) {
        if (isAdded) {
            showNoDataFound()
        }
    }

    override fun onSearchResults(results: List<FaqQuestionsList>) {
        if (isAdded) {
            showRecyclerView()
            adapter?.setItems(results)
        }

    }

    override fun onSearchError(e: ResponseException) {
        if (isAdded) {
            showProgress()
            setVisibility(progressBar, View.GONE)
            showToast(e.message, Toast.LENGTH_SHORT)
        }
    }

    override fun onFaqListReceived(list: List<FaqListItem>) {
        if (isAdded) {
            showRecyclerView()
            adapter?.setCategories(list)
        }
    }

    /**
     * An empty category list changes nothing on screen.
     */
    override fun onFaqListEmpty() {
    }

    override fun onFaqListError(exception: ResponseException) {
        if (isAdded) {
            showToast(exception.message, Toast.LENGTH_SHORT)
        }
    }

    companion object Factory {
        @JvmStatic
        fun newInstance(): FaqSearchFragment {
            return FaqSearchFragment()
        }
    }
}
