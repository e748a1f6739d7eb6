/*
 * Lists wellness services in a two-column grid and keeps a cart summary in sync with the selected
 * services. onCreateView binds the views, adds the cart child fragment and then starts the fetch.
 * WellnessCategoryLoader answers through onResult, onError or onEmpty.
 * wellBeingService.serviceList is the shared cart state: add and remove events change it, and
 * reloadCart copies its ids into the CartManager3 singleton, which decides the cart's visibility
 * and feeds the adapter refresh.
 */
package com.dranetor.consumer.wellness

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.cache.CartManager3
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.booking.BookingBuilder
import com.dranetor.consumer.category.adapter.CheckupActionListener
import com.dranetor.consumer.diagnostic.fragment.DiagnosticCartInfoFragment
import com.dranetor.consumer.diagnostic.fragment.DiagnosticsCartFragment
import com.dranetor.consumer.dashboard.adapter.WellnessPackageAdapter as PackageAdapter
import com.dranetor.consumer.wellness.category.WellnessCategoryLoader
import com.dranetor.consumer.wellness.category.WellnessCategoryLoader.ServicesCallback
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.POCBasedServiceRequest
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.GridSpacingDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

open class WellnessServicesFragment : BaseFragment(), ServicesCallback, CheckupActionListener {
    /**
     * Stays null until setupListFragment runs, and reloadCart skips updating it while it is null.
     */
    private var listFragment: DiagnosticCartInfoFragment? = null

    protected lateinit var mProgressBar: ProgressBar
    protected lateinit var mTEmptyView: TEmptyView
    protected lateinit var mCartLayout: FrameLayout
    /**
     * Built in init, so one adapter lives across view recreations; initViews clears its old items
     * for that reason.
     */
    protected val contentManager: PackageAdapter

    /**
     * Set only by the factory, and passed as serviceMode when the full cart screen opens.
     */
    private var selectedTab = 0
    protected var category: CategoryItemResponse? = null
    protected var wellBeingService: WellBeingServiceResponse? = null

    init {
        contentManager = PackageAdapter()
    }

    /**
     * The lateinit views must already be bound. If wellBeingService has no pocId, the stored
     * preference is used instead.
     */
    open fun loadData() {
        setVisibility(mProgressBar, View.VISIBLE)
        setVisibility(mTEmptyView, View.GONE)
        val listRequest: POCBasedServiceRequest = POCBasedServiceRequest()
        listRequest.pocId = wellBeingService?.pocId ?: AppPreferences.getInstance().getPocId()
        // The filter category decides which department list receives the category id
        category?.let {
            // For example, filterCategoryId 20000 with categoryId 7 sets only departmentList2 to
            // [7]. A null or unlisted filter id fills no department list.
            if (it.filterCategoryId != null && it.filterCategoryId == 10000L) listRequest.setDepartmentList1(
                listOf(it.getCategoryId())
            ) else if (it.filterCategoryId != null && it.filterCategoryId == 20000L) listRequest.setDepartmentList2(
                listOf(it.getCategoryId())
            ) else if (it.filterCategoryId != null && it.filterCategoryId == 30000L) listRequest.setDepartmentList3(
                listOf(it.getCategoryId())
            ) else if (it.filterCategoryId != null && it.filterCategoryId == 40000L) listRequest.setDepartmentList4(
                listOf(it.getCategoryId())
            )
        }
        // Without a category, 0 is sent.
        listRequest.categoryId = category?.categoryId ?: 0L
        listRequest.size = 200
        WellnessCategoryLoader().fetchWellnessServices(listRequest, this)
    }

    /**
     * The boolean passed to the click callback is ignored. Any click swaps the whole
     * rlayout_container for the cart screen, which gets the same wellBeingService object and so
     * sees the same service list.
     */
    protected open fun setupListFragment() {
        listFragment = DiagnosticCartInfoFragment.FACTORY.create(false, true, 0, null)
        listFragment?.setCartClickEvent(object : ResultCallback<Boolean> {
            override fun onResult(result: Boolean) {
                replaceScreen(
                    R.id.rlayout_container,
                    DiagnosticsCartFragment.create(isServices = true, serviceMode = selectedTab,
                        wellBeingResponse = wellBeingService))
            }
        })
        replaceChildFragment(R.id.framelayout_container, listFragment)
    }

    override fun onResult(response: List<CategoryItemResponse>) {
        // Loader callbacks can arrive after the fragment has been detached. Without this check,
        // views or getString would be used without a host.
        if (!isAdded) return
        setVisibility(mProgressBar, View.GONE)
        showServices(response)
        // Runs after the items are set, so the refresh and the cart reflect the current selection.
        reloadCart()
    }

    override fun onError(exception: ResponseException) {
        if (!isAdded) return
        setVisibility(mProgressBar, View.GONE)
        // The retry calls loadData again, which shows the progress bar and hides this view.
        mTEmptyView.showError(exception.message, View.OnClickListener { loadData() })
    }

    override fun onEmpty() {
        if (!isAdded) return
        setVisibility(mProgressBar, View.GONE)
        mTEmptyView.setEmptyResponse(getString(R.string.msg_no_services))
    }

    private fun initViews(view: View) {
        mProgressBar = view.findViewById(R.id.progressBar_wellness_services)
        mTEmptyView = view.findViewById(R.id.tEmptyView_wellness_services)
        mCartLayout = view.findViewById(R.id.framelayout_container)
        contentManager.clearItems()
        val service = view.findViewById<RecyclerView>(R.id.recyclerView_wellness_services)
        val spacing = service.getResources().getDimension(R.dimen.content_edge_margin_horizontal)
            .toInt()
        service.setLayoutManager(GridLayoutManager(service.context, 2))
        service.addItemDecoration(GridSpacingDecoration(2, spacing, true))
        service.setNestedScrollingEnabled(false)
        service.setAdapter(contentManager)
        contentManager.setListener(this)
    }

    /**
     * initViews must run before loadData, because loadData and its callbacks use the lateinit
     * views. setupListFragment must also run before loadData, so that a result can update
     * listFragment.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        (this.activity as BaseActivity).setupToolbarWithTitle(category?.getCategoryName() ?: getString(
            R.string.lbl_wellness_service))

        val view = inflater.inflate(R.layout.fragment_wellness_services, container, false)
        initViews(view)
        setupListFragment()

        loadData()
        return view
    }

    override fun onResume() {
        super.onResume()
        // Picks up changes made to serviceList on the cart screen after returning to this one.
        reloadCart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Empty by default; onDetailsClicked routes item taps here for subclasses.
     */
    open fun onServiceSelected(item: CategoryItemResponse) {}
    override fun onItemAdded(item: CategoryItemResponse) {
        // If wellBeingService or its list is null, nothing is recorded, and the cart stays hidden
        // after the reload.
        wellBeingService?.serviceList?.add(item)
        reloadCart()
    }

    override fun onItemRemoved(item: CategoryItemResponse) {
        wellBeingService?.let {
            BookingBuilder.removeService(it, item.serviceId)
        }
        reloadCart()
    }

    override fun onDetailsClicked(item: CategoryItemResponse) {
        onServiceSelected(item)
    }

    /**
     * Clears the singleton and then adds back the id of each item in serviceList, so its contents
     * match that list exactly. It then updates the cart fragment, the cart visibility and the
     * adapter in that order.
     */
    private fun reloadCart() {
        CartManager3.CartSingleton.getInstance().clear()
        wellBeingService?.serviceList?.forEach { service ->
            CartManager3.CartSingleton.getInstance().add(service.getServiceId())
        }
        listFragment?.updateViews(wellBeingService)
        updateCartVisibility()
        contentManager.refresh()
    }

    private fun showServices(services: List<CategoryItemResponse>) {
        contentManager.setItems(services)
        showContent()
    }

    open fun showContent() {
        contentManager.setLoaded(true)
    }

    open fun updateCartVisibility() {
        // For example, two selected services give size 2 and show the cart, while an empty or
        // missing list hides it.
        mCartLayout.setVisibility(if (CartManager3.CartSingleton.getInstance().getSize() > 0) View.VISIBLE else View.GONE)
    }

    override fun getBackgroundColorRes(): Int =
            R.color.color_background

    companion object Factory {
        /**
         * Every argument has a default, so newInstance() gives tab 0, no category (categoryId 0
         * and no department list) and the pocId from preferences.
         */
        fun newInstance(
            tab: Int = 0,
            category: CategoryItemResponse? = null,
            pocInfo: WellBeingServiceResponse? = null,
        ): WellnessServicesFragment {
            val fragment = WellnessServicesFragment()
            fragment.selectedTab = tab
            fragment.category = category
            fragment.wellBeingService = pocInfo
            return fragment
        }
    }
}
