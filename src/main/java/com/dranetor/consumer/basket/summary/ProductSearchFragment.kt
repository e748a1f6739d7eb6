/*
 * Runs the shared product search screen for one search id and shows its title in the toolbar. The
 * title and id come from the arguments set by create(), and every search sends that id with the
 * typed term.
 */
package com.dranetor.consumer.basket.summary

import android.os.Bundle
import android.view.View
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.product.model.ProductSearchRequest
import com.dranetor.consumer.product.request2.ProductDetailsApi
import com.dranetor.consumer.product.ui.ProductSearchFragment as ProductSearchFragment2

open class ProductSearchFragment : ProductSearchFragment2() {

    private var title: String? = null
    private var searchId : Long = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = requireArguments().getString("title")
        searchId = requireArguments().getLong("searchId")
        val activity = getActivity() as BaseActivity
        activity.setupToolbarWithTitle(title)
        // Searches with an empty term only when the adapter has no items, so a recreated view that
        // still has results does not fetch again.
        if (adapter!!.itemCount == 0)
            search("")
    }

    override fun search( query: String) {
        showProgress()
        val request = ProductSearchRequest()
        request.id = searchId
        request.searchTerm = query
        // Passes this fragment as the callback, so the inherited result handling shows the
        // results.
        ProductDetailsApi().searchProducts(request, this)
    }

    companion object {

        /**
         * Sets the fields and also stores both values in arguments, which onViewCreated reads
         * back.
         */
        fun create(health: String?, id: Long) = ProductSearchFragment().apply {
            title = health
            searchId = id
            arguments = Bundle().apply { putString("title", health); putLong("searchId", id) }
        }
    }
}
