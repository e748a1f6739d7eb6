/*
 * Shows diagnostic test categories in an expandable list and opens a test list for the tapped
 * child category. onCreateView attaches the adapter to the list and requests categories only when
 * the adapter holds no groups. The request callback fills the adapter, hides the progress bar and
 * expands the first group, or shows an error view whose retry runs the request again. categoryMode
 * and serviceResponse are set once in newInstance and feed both the category request and the test
 * list screen.
 */
package com.dranetor.consumer.diagnostic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.category.adapter.CategoryExpandableAdapter
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

class DiagnosticCategoryFragment : BaseFragment() {

    private var categoryMode: Int = 0

    private var serviceResponse: WellBeingServiceResponse? = null

    /**
     * Kept in a field, so it outlives the view: when the view is rebuilt, the same adapter, still
     * holding its groups, is attached again.
     */
    private var categoryAdapter: CategoryExpandableAdapter? = null

    companion object {
        fun newInstance(categoryMode: Int? = 0, serviceResponse: WellBeingServiceResponse? = null): DiagnosticCategoryFragment {
            return DiagnosticCategoryFragment().apply {
                // A null mode passed in becomes 0.
                this.categoryMode = categoryMode ?: 0
                this.serviceResponse = serviceResponse
            }
        }
    }

    private fun setupCategoryList(view: View) {
        // Created once, and only while a context is available; otherwise the list receives a null
        // adapter.
        if (null == categoryAdapter)
            categoryAdapter = context?.let { CategoryExpandableAdapter(it) }

        view.findViewById<ExpandableListView>(R.id.expandable_listView_diagnostic_category).apply {
            this.setAdapter(categoryAdapter)

            this.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
                val organCategory = categoryAdapter?.getChild(groupPosition, childPosition)
                // Tags the tapped child with its group's category id before handing it on, so the
                // test list also knows the parent group.
                organCategory?.filterCategoryId = categoryAdapter?.getGroup(groupPosition)?.getCategoryId()
                val testListByCategory = TestListByCategoryFragment.create(
                    categoryMode,
                    serviceResponse,
                    categoryItem =  organCategory
                )
                replaceScreen(R.id.rlayout_container, testListByCategory)

                // Returning false tells ExpandableListView the click was not consumed.
                false
            }
        }

    }

    private fun loadCategories(view: View) {
        // The progress bar shows and the empty view hides at every start, including a retry from
        // the error view.
        setVisibility(view.findViewById<View>(R.id.progressBar_category_list), View.VISIBLE)
        setVisibility(view.findViewById<TEmptyView>(R.id.temptyView_category_list), View.GONE)
        val healthServicesRepository = HealthServicesRepository()
        HealthServicesRepository.requestCategoryListWithDefaults(healthServicesRepository, categoryMode, serviceResponse?.brandId, null, object : HealthServicesRepository.CategoryResultCallback {
            override fun onError(e: ResponseException) {
                // The reply can arrive after the fragment has left its activity; isAdded stops all
                // view work in that case.
                if (isAdded) {
                    setVisibility(view.findViewById<View>(R.id.progressBar_category_list), View.GONE)
                    setVisibility(view.findViewById<TEmptyView>(R.id.temptyView_category_list), View.VISIBLE)
                    // The retry action calls loadCategories with the same view, which resets the
                    // progress bar and empty view before requesting again.
                    view.findViewById<TEmptyView>(R.id.temptyView_category_list).showError(e.message) {
                        loadCategories(view)
                    }
                }
            }

            override fun onSuccess(categories: List<CategoryItemResponse>) {
                if (isAdded) {
                    setVisibility(view.findViewById<View>(R.id.progressBar_category_list), View.GONE)
                    categoryAdapter?.updateCategories(categories)
                    if (categories.isNotEmpty())
                        // With at least one category the first group opens; for example, three
                        // categories leave groups 1 and 2 collapsed.
                        view.findViewById<ExpandableListView>(R.id.expandable_listView_diagnostic_category).expandGroup(0)
                    else if (categories.size > 1)
                        view.findViewById<ExpandableListView>(R.id.expandable_listView_diagnostic_category).expandGroup(1)
                }
            }
        }, 4, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        (activity as BaseActivity).setupToolbarWithTitle(context?.getString(R.string.lbl_test_category))
        val inflate = inflater.inflate(R.layout.fragment_diagnostic_category_list, container, false)
        setupCategoryList(inflate)
        // A first view has an empty adapter and triggers the request; a rebuilt view whose adapter
        // still has groups reuses them without a new request.
        if ((categoryAdapter?.groupCount ?: 0) == 0)
            loadCategories(inflate)
        return inflate
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        logScreenView("Test Category Page")
    }
}
