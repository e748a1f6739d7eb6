/*
 * Shows the list of wellness categories. onCreateView inflates the layout, binds the progress bar
 * and empty view, then starts a load right away. WellnessCategoryLoader answers through onResult,
 * onError or onEmpty, and each one hides the progress bar. It then either fills a vertical list,
 * shows the error with a retry that reloads, or shows a not-found message. Picking a category
 * replaces the main container with WellnessPurchaseFragment for that category's id.
 */
package com.dranetor.consumer.wellness

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.category.adapter.WellnessServicesIconItem as WellnessCategoryAdapter
import com.dranetor.consumer.widget.SpacingItemDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.dranetor.consumer.wellness.category.WellnessCategoryLoader
import com.dranetor.consumer.wellness.category.WellnessCategoryLoader.CategoryCallback
import com.vijayadiagnostic.app.R

class WellnessCategoryFragment2 : BaseFragment() {
    /**
     * Both views are assigned in bindViews and must be bound before loadCategories, which uses
     * them at once.
     */
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mTEmptyView: TEmptyView

    /**
     * Kept as a field, so the same adapter instance is reattached on each successful load.
     */
    private val categoryAdapter: WellnessCategoryAdapter = WellnessCategoryAdapter()

    companion object Factory {
        fun newInstance(): WellnessCategoryFragment2 {
            return WellnessCategoryFragment2()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.header_wellness_services))
        val view = inflater.inflate(R.layout.fragment_new_wellness_category, container, false)
        // This must come before loadCategories, because that call touches the progress bar and
        // empty view immediately.
        bindViews(view)
        loadCategories()
        return view
    }

    private fun bindViews(view: View) {
        mProgressBar = view.findViewById<ProgressBar>(com.dranetor.consumer.R.id.progresssBar_new_wellness_category)
        mTEmptyView = view.findViewById<TEmptyView>(com.dranetor.consumer.R.id.tEmptyView_new_wellness_category)
    }

    private fun loadCategories() {
        // Every load, retries included, starts by showing progress and hiding any earlier error or
        // empty message.
        setVisibility(mProgressBar, View.VISIBLE)
        setVisibility(mTEmptyView, View.GONE)
        val l = WellnessCategoryLoader()
        l.fetchWellnessCategories(0L, object : CategoryCallback {
            override fun onResult(response: List<CategoryItemResponse>) {
                // The isAdded check keeps a late response from updating views after the fragment
                // is detached.
                if (isAdded) {
                    setVisibility(mProgressBar, View.GONE)
                    showCategoryList(response)
                }
            }

            override fun onError(exception: ResponseException) {
                if (isAdded) {
                    setVisibility(mProgressBar, View.GONE)
                    // The retry action calls loadCategories again, which resets progress and the
                    // empty view before fetching again.
                    mTEmptyView.showError(exception.message){
                        loadCategories()
                    }
                }
            }

            override fun onEmpty() {
                if (isAdded) {
                    setVisibility(mProgressBar, View.GONE)
                    mTEmptyView.setEmptyResponse(getString(R.string.msg_err_not_found_wellness_services))
                }
            }
        })
    }

    private fun showCategoryList(items: List<CategoryItemResponse>) {
        // Uses the fragment's current root view. If that view is gone, nothing is shown.
        view?.apply {
            val recyclerView: RecyclerView = findViewById<RecyclerView>(com.dranetor.consumer.R.id.recyclerView_new_wellness_category)
            recyclerView.apply {
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

                setLayoutManager(layoutManager)
                adapter = categoryAdapter
                // With nested scrolling off, the list scrolls together with its enclosing layout.
                isNestedScrollingEnabled = false
                addItemDecoration(SpacingItemDecoration(resources.getDimension(R.dimen.content_top_margin_vertical)))
            }
            categoryAdapter.setItems(items)
            // The listener is set again on every load, replacing the previous one.
            categoryAdapter.setListener(object : ResultCallback<CategoryItemResponse> {
                override fun onResult(obj: CategoryItemResponse) {
                    // Only the tapped category's id is passed on to the purchase screen.
                    replaceScreen(R.id.rlayout_container, WellnessPurchaseFragment.newInstance(obj.categoryId))
                }

            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
