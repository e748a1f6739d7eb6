/*
 * Runs the dashboard home screen: it works out a delivery address, fetches the dashboard, and
 * shows each section of the response in its own horizontal list or grid. When the view is created,
 * setupAddressHeader reads the saved filter address; with an address it fills the header and calls
 * fetchDashboard, and without one it asks for location permission. A successful fetch passes each
 * list to its setup method, then loads due tests for logged-in users and a service category list
 * whose callback fills the health checkups section. The progress bar, retry view and contentMargin
 * set in setupToolbar are shared by every later step, so setupToolbar must run first.
 */
package com.dranetor.consumer.dashboard

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.material.appbar.AppBarLayout
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.CartMenuFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.advise.model.DoctorImmunizationDetailsResponse
import com.dranetor.consumer.address.ui.AddressListFragment
import com.dranetor.consumer.cache.CartManager2
import com.dranetor.consumer.dashboard.adapter.AilmentAdapter
import com.dranetor.consumer.dashboard.adapter.BannerAdapter
import com.dranetor.consumer.dashboard.adapter.FeatureAdapter
import com.dranetor.consumer.dashboard.adapter.VideoReviewAdapter
import com.dranetor.consumer.dashboard.adapter.VirtualTourAdapter
import com.dranetor.consumer.dashboard.model.NewDashboard
import com.dranetor.consumer.dashboard.model.NewDashboardItem
import com.dranetor.consumer.dashboard.request.manager.DashboardManager
import com.dranetor.consumer.diagnostic.adapter2.DiagnosticListAdapter
import com.dranetor.consumer.diagnostic.adapter2.MostBookedAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AddressUtils
import com.dranetor.consumer.helpers.AppActions
import com.dranetor.consumer.helpers.autoScroll
import com.dranetor.consumer.helpers.clearItemDecorations
import com.dranetor.consumer.helpers.openDashboardItem
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.DueTestResponse
import com.dranetor.consumer.hsservices.model.HSServicesRequest
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.category.adapter.CheckupActionListener
import com.dranetor.consumer.booking2.ImmunizationDialog
import com.dranetor.consumer.diagnostic.fragment.TestListByCategoryFragment
import com.dranetor.consumer.diagnostic.fragment.DiagnosticSearchFragment2
import com.dranetor.consumer.diagnostic.fragment.ServiceDetailsFragment2
import com.dranetor.consumer.services.wellbeing.DueTestLoader
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.ColorDividerDecoration
import com.dranetor.consumer.widget.GridSpacingDecoration
import com.dranetor.consumer.widget.HsSearchView
import com.dranetor.consumer.widget.SpacingItemDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

/**
 * Also serves as the checkup adapters' action listener and as the category callback for
 * HealthServicesRepository, so onDetailsClicked, onItemAdded, onItemRemoved, onSuccess, onEmpty
 * and onError below receive those events.
 */
class DashboardFragment : CartMenuFragment() ,
    CheckupActionListener, HealthServicesRepository.CategoryCallback {
    /**
     * Set only by onCreateOptionsMenu; addToCart reads it, so it must be set before a due-test
     * selection is added.
     */
    private lateinit var menu: Menu
    /**
     * Holds the shortcut whose id equals NewDashboardItem.healthCardId from the last fetch, or
     * null if no shortcut matched.
     */
    private var healthCardItem: NewDashboardItem? = null
    private var textList: List<NewDashboardItem>? = null
    /**
     * Held only in memory, not in the fragment arguments; when it is null, navigation clicks do
     * nothing.
     */
    private var navigationCallback: ResultCallback<Boolean>? = null
    private lateinit var progressFeatures: ProgressBar
    private lateinit var retryView: TEmptyView
    /**
     * Pixel spacing read in setupToolbar and passed to every item decoration; it stays 0 if a list
     * is set up before setupToolbar runs.
     */
    private var contentMargin = 0
    companion object {
        fun newInstance(callback: ResultCallback<Boolean>?): DashboardFragment {
            val fragment = DashboardFragment()
            fragment.navigationCallback = callback
            return fragment
        }
    }

    /**
     * Besides the toolbar, this binds progressFeatures and retryView and reads contentMargin,
     * which setupAddressHeader and fetchDashboard rely on right after.
     */
    private fun setupToolbar(view: View) {
        (activity as BaseActivity).setSupportActionBar(view.findViewById(R.id.toolbar))
        contentMargin = resources.getDimension(R.dimen.content_top_margin_vertical).toInt()
        resources.getDimension(R.dimen.content_secondary_edge_margin_horizontal)
        progressFeatures = view.findViewById(R.id.progressbar_dashboard)
        retryView = view.findViewById(R.id.temptyview_retry_dashboard)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onNavigationClicked(it) }
        view.findViewById<HsSearchView>(R.id.search_view_general).setOnClickListener { onSearchClicked(it) }
    }

    /**
     * Tells whoever created the fragment through newInstance that the toolbar navigation button
     * was pressed.
     */
    private fun onNavigationClicked(view: View) {
        navigationCallback?.onResult(true)
    }

    private fun onSearchClicked(it: View) {
        replaceScreen(R.id.rlayout_container, DiagnosticSearchFragment2.newInstance())
    }

    /**
     * Can run again on each dashboard refresh, so decorations are cleared and the snap helper
     * guarded to keep the list from gaining duplicates.
     */
    private fun showBannerList(bannerAdapter: BannerAdapter) {
        view?.let { parentView ->
            val banner = parentView.findViewById<View>(R.id.layout_new_dashboard_banner_list)
            setVisibility(banner, View.VISIBLE)
            val recyclerBanner = parentView.findViewById<RecyclerView>(R.id.recyclerView_banner_list)
            recyclerBanner.layoutManager =  LinearLayoutManager(recyclerBanner.context, RecyclerView.HORIZONTAL, false)
            recyclerBanner.adapter = bannerAdapter
            recyclerBanner.isNestedScrollingEnabled = false
            recyclerBanner.clearItemDecorations()
            // PagerSnapHelper.attachToRecyclerView throws when the RecyclerView already has a
            // fling listener, so a helper is attached only on the first call.
            if (recyclerBanner.onFlingListener == null) {
                val helper = PagerSnapHelper()
                helper.attachToRecyclerView(recyclerBanner)
            }
            // Divider drawn between banners using the two primary colour shades.
            recyclerBanner.addItemDecoration(ColorDividerDecoration(AppActions.getColor(recyclerBanner.context, R.color.color_primary_600), AppActions.getColor(recyclerBanner.context, R.color.color_primary_100)))
            recyclerBanner.autoScroll()
        }
    }

    /**
     * Shows the due tests in a dialog; Continue adds the chosen tests to the cart, and Back only
     * closes the dialog.
     */
    private fun showDueTests(response: DueTestResponse) {
        val dialog = ImmunizationDialog.Companion.newInstance(response)
        dialog.setListener(object : ImmunizationDialog.Listener {
            override fun onContinue(selection: List<DoctorImmunizationDetailsResponse>?) {
                addToCart(selection)
            }

            override fun onBack() {

            }
        })
        dialog.show(childFragmentManager, "Upcoming tests")
    }

    private fun showUserSelectableList(userSelectableList: List<NewDashboardItem>) {
        setupUserSelectedFeatures(userSelectableList)
    }

    /**
     * Logged-in users pick from their saved addresses; others get the place autocomplete screen,
     * whose result onActivityResult handles.
     */
    private fun openLocationPicker() {
        if (AppPreferences.getInstance().isLoggedIn) {
            replaceScreen(R.id.rlayout_container, AddressListFragment.createWith(null, null, true))
        } else {
            ConsumerUtils.startPlaceAutocomplete(activity)
        }
    }

    /**
     * Each banner tap is passed to openDashboardItem, which decides where the banner leads.
     */
    private fun setupBanners(banners: List<NewDashboardItem>) {
        val bannerAdapter = BannerAdapter()
        bannerAdapter.setListener(object : ResultCallback<NewDashboardItem> {
            override fun onResult(banner: NewDashboardItem) {
                openDashboardItem(this@DashboardFragment, banner)
            }
        })
        bannerAdapter.setItems(banners)
        showBannerList(bannerAdapter)
    }


    /**
     * Called from both onCreateView and onViewCreated. Inside onCreateView the fragment's view is
     * not yet set, so that call stops at the null check and the call in onViewCreated does the
     * work.
     */
    private fun setupAddressHeader() {
        val parentView = view ?: return
        val addressContainer = parentView.findViewById<LinearLayout>(R.id.llayout_dashboard_collapsing_container)
        addressContainer.setOnClickListener { onAddressHeaderClicked(it) }

        val filterPreference = AppPreferences.getInstance().getDoctorFilter()
        val address: Address? = filterPreference?.address
        // With a saved address, the header shows its summary and full text and the dashboard is
        // fetched; without one, nothing is fetched until a location or address arrives.
        if (address != null ) {
            val addressTitle = parentView.findViewById<TextView>(R.id.textview_dashboard_collapsing_title)
            addressTitle.text = AddressUtils.getAddressSummary(address)
            parentView.findViewById<TextView>(R.id.textview_dashboard_collapsing_subheader).text = AddressUtils.getFullAddress(address)
            refreshDashboard()
        } else {
            requestLocationPermission(progressFeatures)
        }
    }

    private fun onAddressHeaderClicked(it: View) {
        openLocationPicker()
    }

    @SuppressLint("ResourceAsColor")
    private fun setupMostBookedDiagnostics(services: List<CategoryItemResponse>?) {
        val parentView = view
        // A missing or empty list returns before the section is made visible, so the section keeps
        // its layout visibility.
        if (parentView == null || services.isNullOrEmpty()) {
            return
        }
        val container = parentView.findViewById<View>(R.id.layout_most_booked_diagnostic)
        setVisibility(container, View.VISIBLE)

        val adapter = MostBookedAdapter()
        adapter.setItems(services)

        val recyclerServices = parentView.findViewById<RecyclerView>(R.id.recyclerview_most_booked_diagnostic)
        recyclerServices.layoutManager = LinearLayoutManager(recyclerServices.context, RecyclerView.HORIZONTAL, false)
        recyclerServices.setNestedScrollingEnabled(false)
        recyclerServices.adapter = adapter
        recyclerServices.addItemDecoration(SpacingItemDecoration(contentMargin, false, true))

        // Taps on items reach onDetailsClicked, onItemAdded and onItemRemoved in this fragment.
        adapter.setListener(this)
    }


    /**
     * Reached through onSuccess once fetchServices' category request returns.
     */
    private fun setupHealthCheckups(services: List<CategoryItemResponse>) {
        val parentView = view ?: return
        val container = parentView.findViewById<View>(R.id.layout_new_our_heath_checkups)
        setVisibility(container, View.VISIBLE)
        val adapter = DiagnosticListAdapter()
        adapter.setItems(services)
        // Looks the list up inside the checkups container, so the id resolves to that section's
        // RecyclerView.
        val recyclerServices = parentView.findViewById<View>(R.id.layout_new_our_heath_checkups).findViewById<RecyclerView>(R.id.recyclerview_dashboard_services)
        recyclerServices.layoutManager = LinearLayoutManager(recyclerServices.context, RecyclerView.HORIZONTAL, false)
        recyclerServices.setNestedScrollingEnabled(false)
        recyclerServices.adapter = adapter

        recyclerServices.addItemDecoration(SpacingItemDecoration(contentMargin, false, true))

        adapter.setListener(this)
    }

    private fun setupAilments(ailments: List<NewDashboardItem>) {
        val adapter = AilmentAdapter()
        adapter.setListener(object : ResultCallback<NewDashboardItem> {
            override fun onResult(item: NewDashboardItem) {
                // A tapped ailment opens the test list filtered by its id; an item with no id
                // passes 0.
                replaceScreen(R.id.rlayout_container,  TestListByCategoryFragment.create(0, null, null, true, false, 0L, item.id ?: 0L))
            }
        })
        adapter.setItems(ailments)

        view?.let { parentView ->
            val container = parentView.findViewById<View>(R.id.layout_dashboard_symptoms)
            setVisibility(container, View.VISIBLE)
            val recyclerView = parentView.findViewById<RecyclerView>(R.id.recyclerview_ailments)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.adapter = adapter

            recyclerView.clearItemDecorations()
            recyclerView.addItemDecoration(SpacingItemDecoration(contentMargin, false))
        }
    }

    private fun setupUserSelectedFeatures(userSelectedFeatures: List<NewDashboardItem>) {
        view?.let { parentView ->
            val container = parentView.findViewById<View>(R.id.layout_new_user_selected_feature)
            setVisibility(container, View.VISIBLE)
            val adapter = FeatureAdapter()
            adapter.setListener(object : ResultCallback<NewDashboardItem> {
                override fun onResult(item: NewDashboardItem) {
                    openDashboardItem(this@DashboardFragment, item)
                }
            })

            val recyclerView = parentView.findViewById<RecyclerView>(R.id.recyclerview_new_user_selected_list)
            // Four-column grid; the GridSpacingDecoration span count below must match it so
            // spacing is spread across the same columns.
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 4)
            recyclerView.adapter = adapter
            recyclerView.isNestedScrollingEnabled = false

            recyclerView.clearItemDecorations()
            recyclerView.addItemDecoration(GridSpacingDecoration(4, contentMargin, false))
            // Items are set last, after the layout manager, adapter and decoration are in place.
            adapter.setItems(userSelectedFeatures)
        }
    }

    private fun setupVideoReviews(reviews: List<NewDashboard.VideoReviews>) {
        view?.let { parentView ->
            val container = parentView.findViewById<View>(R.id.layout_video_reviews)
            setVisibility(container, View.VISIBLE)
            val adapter = VideoReviewAdapter()
            adapter.setItems(reviews)
            adapter.setListener(object : ResultCallback<NewDashboard.VideoReviews> {
                override fun onResult(item: NewDashboard.VideoReviews) {
                    // Both video reviews and virtual tour items open the item's link in the
                    // YouTube player.
                    showYoutubePlayer<DashboardFragment>(item.link)
                }
            })

            val recyclerView = parentView.findViewById<RecyclerView>(R.id.recyclerview_video_reviews)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
            recyclerView.adapter = adapter
            recyclerView.isNestedScrollingEnabled = false

            recyclerView.addItemDecoration(SpacingItemDecoration(contentMargin, false))
        }
    }

    private fun setupVirtualTour(tourFeatures: List<NewDashboardItem?>) {
        view?.let { parentView ->
            val container = parentView.findViewById<View>(R.id.layout_virtual_tour)
            setVisibility(container, View.VISIBLE)
            val adapter = VirtualTourAdapter()
            adapter.setItems(tourFeatures)
            adapter.setListener(object : ResultCallback<NewDashboardItem> {
                override fun onResult(item: NewDashboardItem) {
                    showYoutubePlayer<DashboardFragment>(item.link)
                }
            })

            val recyclerView = parentView.findViewById<RecyclerView>(R.id.recyclerview_virtual_tour)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
            recyclerView.adapter = adapter
            recyclerView.isNestedScrollingEnabled = false

            recyclerView.addItemDecoration(SpacingItemDecoration(contentMargin, false))
        }
    }

    /**
     * Each selected test is added to the cart by service id; a null selection adds nothing but
     * still refreshes the menu and shows the success toast.
     */
    private fun addToCart(tests: List<DoctorImmunizationDetailsResponse>?) {
        val manager = CartManager2.getInstance()
        tests?.forEach {
            manager.add(it.serviceId)
        }
        // Prepares the stored menu again so the cart menu from CartMenuFragment reflects the new
        // items.
        onPrepareOptionsMenu(menu)
        showToast(R.string.msg_succ_add_cart, 0)
    }

    private fun showLocationRequired() {
        // The action button calls onLocationRetryClicked, which hides this view and asks for
        // permission again.
        retryView.showWithAction(SpannableString(getString(R.string.msg_location_required)), getString(R.string.lbl_enable_location)  ,this::onLocationRetryClicked)
    }

    private fun onLocationRetryClicked(it: View) {
        setVisibility(retryView, View.GONE)
        requestLocationPermission(progressFeatures)
    }

    /**
     * Shows the progress bar and hides any earlier retry state before the network call.
     */
    private fun fetchDashboard() {
        setVisibility(progressFeatures, View.VISIBLE)
        setVisibility(retryView, View.GONE)
        val manager = DashboardManager()
        manager.fetchDashboard(object : DashboardManager.NewDashboardListener {
            override fun onSuccess(response: NewDashboard) {
                // The callback can arrive after the fragment is detached; isAdded guards every
                // view and resource access.
                if (isAdded) {
                    setVisibility(progressFeatures, View.GONE)
                    setVisibility(retryView, View.GONE)
                    // The app bar and search box become visible only after a successful load.
                    view?.let { parentView ->
                        setVisibility(parentView.findViewById<AppBarLayout>(R.id.appbar_dashboard_collapsing_toolbar), View.VISIBLE)
                        setVisibility(parentView.findViewById(R.id.search_dashboard), View.VISIBLE)
                    }
                    setupBanners(response.bannerList)
                    showUserSelectableList(response.userSelectableList)

                    val shortcutList =  response.shortcutList
                    // first shortcut that is the health card
                    val healthTextDashboard : NewDashboardItem? = shortcutList?.firstOrNull { it.id == NewDashboardItem.healthCardId }
                    healthCardItem = healthTextDashboard

                    setupMostBookedDiagnostics(response.mostBookedDiagnosticList)
                    setupAilments(response.ailmentList)
                    setupVideoReviews(response.videoTestimonialList)
                    setupVirtualTour(response.infoFeatureList)
                    // Stored, but nothing in this fragment reads it yet.
                    textList = response.textList
                    // Due tests and service categories load only after the dashboard succeeds, so
                    // a failed fetch starts neither request.
                    checkAndFetchDueTests()
                    fetchServices()
                }
            }

            override fun onError(exception: ResponseException) {
                if (isAdded) {
                    setVisibility(progressFeatures, View.GONE)
                    // Retrying calls fetchDashboard again, which shows progress and hides this
                    // view before the new request.
                    retryView.showRetry(exception.message) {
                        fetchDashboard()
                    }
                }
            }
        })
    }

    private fun refreshDashboard() {
        fetchDashboard()
    }

    private fun fetchDueTests() {
        val loader = DueTestLoader()
        loader.loadDueTests(object : DueTestLoader.DueTestCallback {
            override fun onDueTestsLoaded(response: DueTestResponse) {
                // Null or empty due-test data shows no dialog; errors are ignored.
                if (isAdded && !response.data.isNullOrEmpty()) {
                    showDueTests(response)
                }
            }

            override fun onDueTestsError(exception: ResponseException) {

            }
        })
    }

    private fun checkAndFetchDueTests() {
        if (AppPreferences.getInstance().isLoggedIn) {
            fetchDueTests()
        }
    }

    /**
     * With no ids the department list is sent empty; this fragment is the callback, so results
     * arrive at onSuccess, onEmpty or onError.
     */
    private fun fetchServices(ids: List<Long>? = null) {
        val request = HSServicesRequest()
        request.categoryId = 4L
        request.departmentList3 = ids ?: emptyList()
        HealthServicesRepository().fetchServiceCategories(request, this)
    }

    override fun onError(errorType: ResponseException) {
    }

    /**
     * Fetches the current address with the shared progress bar when the result carries request
     * code 30821.
     */
    override fun onPermissionsResult(requestCode: Int, permissionGranted: List<String>) {
        if (requestCode == 30821) {
            fetchCurrentAddress(progressFeatures)
        }
    }

    override fun onEmpty() {
    }

    /**
     * Every successful category load adds the health checkups section, bound to this fragment as
     * listener.
     */
    override fun onSuccess(responseList: List<CategoryItemResponse>) {
        setupHealthCheckups(responseList)
    }

    // Keeps the menu that addToCart re-prepares after adding due tests.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        this.menu = menu
    }

    /**
     * Background colour resource used for this screen.
     */
    override fun getBackgroundColorRes(): Int {
        return R.color.color_card_background
    }

    /**
     * Logs a click event with the service name and id, then opens the service details screen in
     * the main container.
     */
    override fun onDetailsClicked(category: CategoryItemResponse) {
        trackEvent("Item Click", "Button Click", category.serviceName, category.serviceId)
        replaceScreen(R.id.rlayout_container, if (category.categoryId == 4L) ServiceDetailsFragment2.FACTORY.newInstance(null, 0, null,
                category, null) else ServiceDetailsFragment2.FACTORY.newInstance(null, 0,
                null, category, null))
    }

    override fun onItemRemoved(category: CategoryItemResponse) {
        showCartUpdateMessage(false, category)
    }

    /**
     * Only a result with request code 2002, RESULT_OK and non-null data is read; the Places
     * autocomplete result is turned into a Place and handed to handlePlaceSelected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2002) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let { intent ->
                    val place = Autocomplete.getPlaceFromIntent(intent)
                    handlePlaceSelected(place)
                }
            }
        }
    }
    /**
     * The coupon and poc preferences are reset every time the dashboard view is built, before the
     * toolbar and header are set up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (activity as BaseActivity).resetActionBar()
        val parentView = inflater.inflate(R.layout.fragment_dashboard, container, false)
        AppPreferences.getInstance().clearCoupon()
        AppPreferences.getInstance().resetPoc()
        setupToolbar(parentView)
        setupAddressHeader()
        setHasOptionsMenu(true)

        return parentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Logs a page view on every resume, including returns from other screens.
        trackEvent("Dashboard Page")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAddressHeader()
    }

    override fun onItemAdded(item: CategoryItemResponse) {
        showCartUpdateMessage(true, item)
    }

    /**
     * A child permission result with request code 30821 shows the location-required prompt with
     * its retry action.
     */
    override fun onChildPermissionsResult(requestCode: Int, permissionGranted: List<String>) {
        super.onChildPermissionsResult(requestCode, permissionGranted)
        if (requestCode == 30821) {
            showLocationRequired()
        }
    }

    /**
     * setupAddressHeader reads the filter address from AppPreferences again; if it now finds one,
     * the header text updates and the dashboard is fetched again.
     */
    override fun onAddressSelected(address: Address) {
        AddressUtils.saveFilterAddress(address)
        setupAddressHeader()
    }

}
