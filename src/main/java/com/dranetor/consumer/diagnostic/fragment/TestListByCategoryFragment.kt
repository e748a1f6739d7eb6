/*
 * Lists the diagnostic tests of one category or department, with a search card, a cart summary
 * child screen and links to the details, search and cart screens. create sets the filters on the
 * fields and mirrors them into the arguments bundle, and onCreate reads that bundle back only when
 * the fragment is restored. onCreateView wires the list, attaches the cart summary and starts
 * loadTests, which gets its request from buildTestRequest using those fields. Adapter taps come
 * back through CheckupActionListener to open details or show a cart message.
 */
package com.dranetor.consumer.diagnostic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.CartMenuFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setViewVisibility
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.POCBasedServiceRequest
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.category.adapter.CheckupActionListener
import com.dranetor.consumer.category.adapter.PackageAdapter
import com.dranetor.consumer.services.wellbeing.BookingSubmitter
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.DividerItemDecoration
import com.dranetor.consumer.widget.HsSearchView
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.google.gson.Gson
import com.vijayadiagnostic.app.R

/**
 * Fragment listing the diagnostic tests of the selected category
 *
 */
class TestListByCategoryFragment : CartMenuFragment(), CheckupActionListener {

    /**
     * Compared with 1 to decide whether the request asks for home collection. It is also passed on
     * to the search, cart info and cart screens.
     */
    private var collectionType: Int = 0
    private var serviceResponse: WellBeingServiceResponse? = null
    private var categoryId: Long = 0
    private var hasCategoryFilter = false
    private var departmentId: Long = 0
    private var hasDepartmentFilter = false
    private var selectedCategory: CategoryItemResponse? = null
    /**
     * Created with the fragment, not with the view, so items loaded earlier are still here when
     * the view is rebuilt. loadTests relies on this to skip a refetch.
     */
    private val adapter = PackageAdapter()
    private var searchFragment: DiagnosticCartInfoFragment? = null

    private fun setupRecycler(v: View) {
        v.findViewById<HsSearchView>(R.id.searchView_diagnostic_services)
            .setOnClickListener { onSearchClicked(v) }

        val recyclerView = v.findViewById<RecyclerView>(R.id.recyclerView_diagnostics_list)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecoration(requireActivity()))

        adapter.setActionListener(this)
    }

    private fun onSearchClicked(view: View) {
        trackEvent("Diagnostic Search Click", "Button Click")
        openTestSearch()
    }

    /**
     * Loads the diagnostic tests for the selected category
     */
    private fun loadTests(view: View) {
        // A rebuilt view over an adapter that already has items only needs the search card shown
        // again. An adapter left empty by an earlier load still triggers a new request.
        if (adapter.itemCount > 0) {
            val searchCard = view.findViewById<CardView>(R.id.cardview_search)
            searchCard.setViewVisibility(View.VISIBLE)
            return
        }

        // The progress bar is shown and any earlier error or empty message is hidden before the
        // request, so a retry does not leave the old message showing.
        val progressBar = view.findViewById<ProgressBar>(R.id.progressbar_diagnostic_test_list)
        progressBar.setViewVisibility(View.VISIBLE)

        val emptyView = view.findViewById<TEmptyView>(R.id.temptyView_diagnostic_test_list)
        emptyView.setViewVisibility(View.GONE)

        val service = BookingSubmitter()
        service.fetchServices(buildTestRequest(), object : BookingSubmitter.CartServiceView {
            override fun onServicesLoaded(list: List<CategoryItemResponse>) {
                // Each callback checks isAdded because the response may arrive after the fragment
                // has left its activity. The search card stays hidden unless onServicesLoaded
                // runs.
                if (isAdded) {
                    progressBar.setViewVisibility(View.GONE)
                    val searchCard = view.findViewById<CardView>(R.id.cardview_search)
                    searchCard.setViewVisibility(View.VISIBLE)
                    adapter.setItems(list)
                }
            }

            override fun onError(error: ResponseException) {
                if (isAdded) {
                    progressBar.setViewVisibility(View.GONE)
                    // The retry action calls loadTests again with the same view, which rebuilds
                    // the request from the current fields.
                    emptyView.showError(error.message) { loadTests(view) }
                }
            }

            override fun onEmptyResponse(s: String?) {
                if (isAdded) {
                    progressBar.setViewVisibility(View.GONE)
                    emptyView.setEmptyResponse(context?.getString(R.string.lbl_err_msg_test_no_found))
                }
            }
        })
    }

    /**
     * Creates the service request for loading the tests
     *
     * @return POCBasedServiceRequest
     */
    private fun buildTestRequest(): POCBasedServiceRequest {
        val request = POCBasedServiceRequest()
        request.setHomeCollections(collectionType == 1)
        // The centre from the service response wins; without one, the centre stored in the
        // preferences is used.
        request.setPocId(serviceResponse?.pocId ?: AppPreferences.getInstance().pocId)

        // The two filter flags are independent, so one request can carry both a department list
        // and a category id.
        if (hasDepartmentFilter) {
            request.setDepartmentList3(listOf(departmentId))
        }
        if (hasCategoryFilter) {
            request.setCategoryId(categoryId)
        }

        // The selected category is applied last and picks a department list by its
        // filterCategoryId. For example, filterCategoryId 20000 with categoryId 7 sends
        // departmentList4 = [7], 10000 sends departmentList3, and any other value sends
        // departmentList2. If hasDepartmentFilter is set and filterCategoryId is 10000,
        // setDepartmentList3 is called twice and this call comes second.
        selectedCategory?.let {
            when {
                it.filterCategoryId == 10000L -> request.setDepartmentList3(listOf(it.categoryId))
                it.filterCategoryId == 20000L -> request.setDepartmentList4(listOf(it.categoryId))
                else -> request.setDepartmentList2(listOf(it.categoryId))
            }
        }

        // A single request of up to 200 results; this fragment asks for no further pages.
        request.setSize(200)
        return request
    }

    private fun showSubFragment() {
        // The cart info child gets only the collection type among its arguments. Its cart click
        // opens a full cart screen whatever showCart holds.
        searchFragment = DiagnosticCartInfoFragment.FACTORY.create(false, null, collectionType, null).also {
            it.setCartClickEvent(object : ResultCallback<Boolean> {
                override fun onResult(showCart: Boolean) {
                    // Without a centre the cart holds only the picked test ids, which the cart
                    // screen of the cart menu loads.
                    replaceScreen(
                        R.id.rlayout_container,
                        if (serviceResponse == null) DiagnosticCartFragment.FACTORY.createInstance(collectionType)
                        else DiagnosticsCartFragment.create(
                            false, null, collectionType,
                            wellBeingResponse = serviceResponse
                        )
                    )
                }
            })

            replaceChildFragment(R.id.framelayout_container, it)
        }
    }

    private fun openTestSearch() {
        // Open diagnostic search page
        replaceScreen(
            R.id.rlayout_container,
            DiagnosticSearchFragment2.newInstance(false, collectionType)
        )
    }

    /**
     * Opens the details page with only the tapped item; the factory's other arguments are left
     * null or zero.
     */
    override fun onDetailsClicked(item: CategoryItemResponse) {
        replaceScreen(
            R.id.rlayout_container,
            ServiceDetailsFragment2.FACTORY.newInstance(
                null, 0, null, item, null
            )
        )
    }

    override fun onItemAdded(item: CategoryItemResponse) {
        showCartUpdateMessage(true, item)
    }

    override fun onItemRemoved(item: CategoryItemResponse) {
        showCartUpdateMessage(false, item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fields are read back only on restore, since on first creation create has already set
        // them. Gson turns the stored text "null" back into a null object, so a missing service
        // response or category comes back as null.
        if (savedInstanceState != null) arguments?.let {
            collectionType = it.getInt("collectionType")
            serviceResponse = Gson().fromJson(it.getString("serviceResponse"), WellBeingServiceResponse::class.java)
            selectedCategory = Gson().fromJson(it.getString("categoryItem"), CategoryItemResponse::class.java)
            hasDepartmentFilter = it.getBoolean("departmentFilter")
            hasCategoryFilter = it.getBoolean("categoryFilter")
            categoryId = it.getLong("categoryId")
            departmentId = it.getLong("departmentId")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        (activity as BaseActivity).setupToolbarWithTitle(context?.getString(R.string.lbl_diagnostic_service))
        val v = inflater.inflate(R.layout.fragment_test_list_by_category, parent, false)

        // setupRecycler runs first so the adapter and listener are attached before loadTests can
        // deliver items.
        setupRecycler(v)
        showSubFragment()
        loadTests(v)
        setHasOptionsMenu(true)
        return v
    }

    override fun onResume() {
        super.onResume()
        // The category's filterCategoryId is the label and its categoryId the value, with 0 when
        // no category was given.
        trackEvent("Test By Category page", label = selectedCategory?.filterCategoryId?.toString(),
            value = selectedCategory?.categoryId ?: 0L)
    }

    companion object {

        /**
         * The defaults give an unfiltered list: no department or category filter, no selected
         * category and collection type 0.
         */
        fun create(collectionType: Int = 0, serviceResponse: WellBeingServiceResponse? = null,
                   categoryItem: CategoryItemResponse? = null, departmentFilter: Boolean = false,
                   categoryFilter: Boolean = false, categoryId: Long = 0,
                   departmentId: Long = 0): TestListByCategoryFragment {
            return TestListByCategoryFragment().also {
                it.collectionType = collectionType
                it.serviceResponse = serviceResponse
                it.selectedCategory = categoryItem
                it.hasDepartmentFilter = departmentFilter
                it.departmentId = departmentId
                it.hasCategoryFilter = categoryFilter
                it.categoryId = categoryId
                // Kept for a fragment that the system recreates, which reads them back in onCreate.
                it.arguments = Bundle().apply {
                    putInt("collectionType", collectionType)
                    putString("serviceResponse", Gson().toJson(serviceResponse))
                    putString("categoryItem", Gson().toJson(categoryItem))
                    putBoolean("departmentFilter", departmentFilter)
                    putBoolean("categoryFilter", categoryFilter)
                    putLong("categoryId", categoryId)
                    putLong("departmentId", departmentId)
                }
            }
        }
    }
}
