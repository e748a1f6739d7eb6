/*
 * Builds its list view in code instead of inflating a layout: a wrap-content RecyclerView with
 * nested scrolling turned off, so it scrolls with its parent. Rows are flattened from every
 * display description; e.g. two descriptions holding two and three details give five rows. A null
 * category, description list or detail list contributes no rows.
 */
package com.dranetor.consumer.diagnostic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.diagnostic.adapter.IncludedTestsAdapter
import com.dranetor.consumer.hsservices.model.CategoryItemResponse

/**
 * "Tests included" tab of the test/package details screen (ServiceDetailsFragment2): one row per
 * description detail of the item's display descriptions (a group title and its bulleted tests).
 * Like the overview tab, the item is set only through the factory and bound once at view creation.
 */
class DiagnosticTestsIncludedFragment : BaseFragment() {

    private var category: CategoryItemResponse? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val adapter = IncludedTestsAdapter()
        // The adapter always receives a list, never null.
        adapter.setItems(category?.displayDescriptionList
            ?.flatMap { it.descriptionDetailList.orEmpty() }
            .orEmpty())
        return RecyclerView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutManager = LinearLayoutManager(inflater.context)
            isNestedScrollingEnabled = false
            this.adapter = adapter
        }
    }

    companion object {
        /**
         * The item is kept only in this property, not in the fragment's arguments.
         */
        fun newInstance(category: CategoryItemResponse?): DiagnosticTestsIncludedFragment =
            DiagnosticTestsIncludedFragment().also { it.category = category }
    }
}
