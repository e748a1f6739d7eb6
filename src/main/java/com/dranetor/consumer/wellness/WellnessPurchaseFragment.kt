/*
 * Drives a wellness purchase screen that fetches one service center's wellness offering, then its
 * categories, most-booked services and filterable packages, and keeps the shared CartManager3 cart
 * in step with the chosen services. Control starts in onCreateView, which binds views and
 * adapters, and in onResume, which either asks for location or shows the saved address. When the
 * pin code or the chosen center has changed, onResume resets everything before reloading. The
 * repository callbacks onSuccess, onError and onEmpty handle the top-level fetch, and onSuccess
 * keeps the first result as selectedService and starts the list loads. Adding or removing an item
 * edits selectedService's service list and then rebuilds the cart from that list, so the list
 * decides what the cart holds.
 */
package com.dranetor.consumer.wellness

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.widget.Autocomplete
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.address.ui.AddressFormFragment
import com.dranetor.consumer.address.ui.AddressListSheet
import com.dranetor.consumer.address.ui.AddressTypeFragment
import com.dranetor.consumer.cache.CartManager3
import com.dranetor.consumer.dashboard.adapter.WellnessPackageAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.getAddressLines
import com.dranetor.consumer.helpers.getAddressSummary
import com.dranetor.consumer.helpers.getFullAddress
import com.dranetor.consumer.helpers.saveFilterAddress
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.HSPOCRequest
import com.dranetor.consumer.hsservices.model.POCBasedServiceRequest
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.booking.BookingBuilder
import com.dranetor.consumer.category.adapter.CheckupActionListener
import com.dranetor.consumer.diagnostic.fragment.DiagnosticCartInfoFragment
import com.dranetor.consumer.diagnostic.fragment.DiagnosticsCartFragment
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository
import com.dranetor.consumer.category.adapter.WellnessServicesIconItem as CategoryAdapter
import com.dranetor.consumer.dashboard.adapter.WellnessPackageAdapter as PackageAdapter
import com.dranetor.consumer.wellness.category.WellnessCategoryLoader
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.GridSpacingDecoration
import com.dranetor.consumer.widget.HsSearchView
import com.dranetor.consumer.widget.SpacingItemDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Screen for selecting wellness services and packages.
 */
class WellnessPurchaseFragment : BaseFragment(), HealthServicesRepository.WellBeingCallback, CheckupActionListener {
    /**
     * The current center's wellness response; null means the top-level fetch runs on the next
     * refresh. Its serviceList holds the picked services and is what refreshPocState copies into
     * the cart.
     */
    private var selectedService: WellBeingServiceResponse? = null

    /**
     * lateinit views bound in setupSearchAndOthers during onCreateView; refreshOnResume and the
     * repository callbacks use them, so they need the view to have been created first.
     */
    private lateinit var mProgressBarWellnessServices: ProgressBar
    private lateinit var mTEmptyViewWellnessServices: TEmptyView
    /**
     * Pixel size of content_top_margin_vertical, set in onCreateView before setupMostBooked reads
     * it for item spacing.
     */
    private var topMargin: Int = 0
    /**
     * Child fragment in framelayout_container that shows the cart summary; refreshPocState passes
     * selectedService to it.
     */
    private var pocDetailsFragment: DiagnosticCartInfoFragment? = null
    private lateinit var mTextViewDeliveryAddressLabel:TextView
    private lateinit var mTextViewDeliveryAddress:TextView
    /**
     * Wait of 500 ms before packages reload after a filter change.
     */
    private val delayMillis: Long = 500
    private var categoryAdapter: CategoryAdapter = CategoryAdapter()
    private var popularAdapter: WellnessPackageAdapter = WellnessPackageAdapter()
    private var packageAdapter: PackageAdapter = PackageAdapter()
    /**
     * Category given to newInstance; sent with the services request and with the packages request,
     * where null becomes 0.
     */
    private var categoryId: Long? = 0L
    /**
     * Center picked in the picker and waiting to be applied. A nonzero value makes needsReload
     * true; loadServices then moves it into the request and sets it back to 0, so it affects one
     * fetch only.
     */
    private var pocId: Long = 0
    /**
     * When nonzero and the user is logged in, tapping the address header opens the saved-address
     * sheet; a value of 1 marks packages as home collection. Also passed to the search, filter and
     * cart screens.
     */
    private var visitType:Int = 0
    /**
     * Department filters returned by the filter dialog, keyed 0 to 3 and sent as departmentList1
     * to departmentList4 in loadPackages; reloadAll empties the map.
     */
    private var departmentFilters = HashMap<Int, List<Long>>()
    /**
     * Pin code recorded at the end of the last refreshOnResume; needsReload compares it with the
     * stored filter's pin. It is null until the first resume, so the first check never counts as a
     * pin change.
     */
    private var pinCode: String? = null


    /* ------ function helpers ------- */
    private fun setupAddressHeader(view: View) {
        // Tapping the address row opens the saved-address sheet only for a nonzero visitType and a
        // logged-in user; every other case opens place autocomplete.
        mTextViewDeliveryAddressLabel = view.findViewById(R.id.textview_toolbar_address_label)
        mTextViewDeliveryAddress = view.findViewById(R.id.textview_toolbar_address1)
        view.findViewById<LinearLayout>(R.id.llayout_toolbar_address).setOnClickListener {
            if (visitType != 0 && AppPreferences.getInstance().isLoggedIn) {
                showAddressDialog()
            } else {
                ConsumerUtils.startPlaceAutocomplete(activity)
            }
        }
    }

    override fun goBackOrDismiss() {
        super.goBackOrDismiss()
        // Leaving the screen also empties the shared cart.
        CartManager3.getInstance().clear()
    }

    private fun updateAddressDisplay() {
        // The whole address row is hidden while a center id is stored in preferences. The label
        // takes the summary, which is null text when no address is saved, and the full-address
        // line is hidden when blank.
        view?.findViewById<LinearLayout>(R.id.llayout_toolbar_address)?.let {
            it.visibility = if (AppPreferences.getInstance().pocId > 0) View.GONE else View.VISIBLE
        }
        val filter = AppPreferences.getInstance().doctorFilter
        val address = filter?.address
        mTextViewDeliveryAddressLabel.text = address?.getAddressSummary()
        val fullAddress = address?.getFullAddress()
        setVisibility(mTextViewDeliveryAddress, if (!fullAddress.isNullOrBlank()) View.VISIBLE else View.GONE)
        mTextViewDeliveryAddress.text = fullAddress
    }

    private fun showAddressDialog() {
        // Picking an address saves it and refreshes through onAddressSelected; closing the sheet
        // opens the address search screen. The sheet is shown only when a fragment manager is
        // available.
        val dialog = AddressListSheet.newInstance()
        dialog.setListener(object : AddressListSheet.AddressListListener {
            override fun onAddressSelected(selectedAddress: Address) {
                this@WellnessPurchaseFragment.onAddressSelected(selectedAddress)
            }

            override fun onAddNewAddress() {
            }

            override fun onSheetClosed() {
                openAddressSearch()
            }
        })
        fragmentManager?.let {

            dialog.show(it, "open delivery address")
        }
    }

    /* --------------------------- Core helpers --------------------------- */
    private fun loadServices() {
            // Shows the spinner and hides any earlier error or empty message before the top-level
            // fetch.
            setVisibility(mProgressBarWellnessServices, View.VISIBLE)
            setVisibility(mTEmptyViewWellnessServices, View.GONE)

            val req = HSPOCRequest().apply {
                // A pending center id goes into the request and is reset to 0. Example: pocId 42
                // gives request.pocId 42, the field becomes 0, and needsReload stops seeing a
                // center change.
                if (this@WellnessPurchaseFragment.pocId > 0) {
                    this.pocId = this@WellnessPurchaseFragment.pocId
                    this@WellnessPurchaseFragment.pocId = 0
                }
                categoryId = this@WellnessPurchaseFragment.categoryId
                // The request also carries the ids currently in the cart.
                serviceIdList = CartManager3.getInstance().getIds()
            }

            // The response comes back through this fragment's onSuccess, onError or onEmpty.
            HealthServicesRepository().fetchWellBeingAdvice(req, this@WellnessPurchaseFragment)

    }

    private fun loadCategories() {
        // Does nothing without a view; fetches categories for the selected center's pocId, which
        // is null when no service is selected.
        view?.let {rootview ->
            val progress = rootview.findViewById<ProgressBar>(R.id.progressBar_wellness_categories)
            setVisibility(progress, View.VISIBLE)
            HealthServicesRepository().fetchCategoryById(
                selectedService?.pocId,
                object : HealthServicesRepository.CategoryResultCallback {
                    override fun onError(exception: ResponseException) {
                        // Each callback checks isAdded because the response can arrive after the
                        // fragment is detached.
                        if (isAdded) {
                            val progress = rootview.findViewById<ProgressBar>(R.id.progressBar_wellness_categories)
                            setVisibility(progress, View.GONE)
                        }
                    }

                    override fun onSuccess(list: List<CategoryItemResponse>) {
                        if (isAdded) {
                            val progress = rootview.findViewById<ProgressBar>(R.id.progressBar_wellness_categories)
                            setVisibility(progress, View.GONE)
                            // Flattens the response into subservices tagged with their parent's
                            // categoryId; categories whose subServiceList is null are skipped.
                            // Example: category A with 3 subservices and B with none give 3 items,
                            // all tagged with A's id.
                            val categories = ArrayList<CategoryItemResponse>()
                            for (item in list) {
                                for (subServiceList in item.subServiceList?: continue) {
                                    subServiceList.filterCategoryId = item.categoryId
                                    categories.add(subServiceList)
                                }
                            }
                            categoryAdapter.setItems(categories)
                        }
                    }
                }
            )
        }
    }

    /** Loads the lists that are still empty and refreshes the rest of the content */
    private fun refreshContent() {
        view?.findViewById<LinearLayout>(R.id.layout_wellness)?.visibility = View.VISIBLE
        // resetState empties these adapters, and that is what makes the three loads run again
        // after a location or center change.
        if (categoryAdapter.itemCount == 0) {
            loadCategories()
        }
        if (popularAdapter.itemCount==0) {
            loadPopularServices()
        }
        if (packageAdapter.itemCount==0) {
            loadPackages()
        }
        // The video section, search box and cart state are refreshed on every call, whether or not
        // any list loaded.
        setupVideo()
        setupSearch()
        refreshPocState()
    }

    override fun getBackgroundColorRes(): Int {
        return R.color.color_background
    }

    private fun refreshOnResume() {
        val filter = AppPreferences.getInstance().doctorFilter
        if (filter == null || filter.address == null) {
            // With no saved address nothing loads; the permission callbacks for request 30821
            // continue from here.
            requestLocationPermission(mProgressBarWellnessServices)
        } else {
            updateAddressDisplay()
            // Check if location or center changed
            if (needsReload()) {
                // Reset content
                resetState()
            }
            // A service passed to newInstance, or one kept from an earlier load, skips the
            // top-level fetch and only refreshes content.
            if (selectedService == null) {
                loadServices()
            } else {
                refreshContent()
            }
        }
        // Recorded after the checks, so the next resume compares against this pin.
        pinCode = AppPreferences.getInstance().doctorFilter?.address?.pinCode
    }

    private fun needsReload(): Boolean {
        // Elvis binds tighter than ||, so this reads as (pin changed, or false when none was
        // recorded) or a center is pending. Example: recorded pin differs from current gives true;
        // recorded null with pocId 0 gives false.
        return pinCode?.let {// Case: pincode change
            it != AppPreferences.getInstance().doctorFilter?.address?.pinCode } ?: false
                // Case: center change
                || pocId > 0
    }

    /* ------------------------- UI setup helpers ------------------------- */
    //popular services api
    private fun loadPopularServices() {
        // Fetches most-booked services for the selected center; each callback hides the spinner.
        view?.findViewById<ProgressBar>(R.id.progressBar_popular_wellness)?.visibility = View.VISIBLE
        WellnessCategoryLoader().fetchPopularServices(selectedService?.pocId, object :
            WellnessCategoryLoader.ServicesCallback {
            override fun onResult(response: List<CategoryItemResponse>) {
                if (isAdded) {
                    view?.let {
                        val progress = it.findViewById<ProgressBar>(R.id.progressBar_popular_wellness)
                        setVisibility(progress, View.GONE)
                        val progressView = it.findViewById<View>(R.id.layout_most_booked_wellness)
                        setVisibility(progressView, View.VISIBLE)
                        popularAdapter.setItems(response)
                        // The view-all link is shown only for 12 or more results; with 11 or fewer
                        // this call leaves its visibility unchanged.
                        if (response.size > 11) {

                            val viewAll = it.findViewById<TextView>(R.id.textview_most_booked_wellness_view_all)
                            setVisibility(viewAll, View.VISIBLE)
                        }
                    }
                }
            }
            override fun onError(exception: ResponseException) {
                if (isAdded) {
                    view?.let {
                        // On error, and likewise on empty, the whole most-booked section is
                        // hidden.
                        setVisibility(it.findViewById<View>(R.id.layout_most_booked_wellness), View.GONE)
                        val progress = it.findViewById<ProgressBar>(R.id.progressBar_popular_wellness)
                        setVisibility(progress, View.GONE)
                    }
                }

            }

            override fun onEmpty() {
                if (isAdded) {
                    view?.let {
                        val progress = it.findViewById<ProgressBar>(R.id.progressBar_popular_wellness)
                        setVisibility(progress, View.GONE)
                        val progressView = it.findViewById<View>(R.id.layout_most_booked_wellness)
                        setVisibility(progressView, View.GONE)
                    }
                }
            }
        })
    }

    private fun setupMostBooked(view: View) {
        // Horizontal list backed by popularAdapter with add/remove buttons; this fragment receives
        // the add and remove events.
        view.findViewById<RecyclerView>(R.id.recyclerview_most_booked_wellness).also {
            val horiMgr=LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
            it.layoutManager = horiMgr
            it.adapter = popularAdapter
            it.isNestedScrollingEnabled = false
            it.addItemDecoration(SpacingItemDecoration(topMargin, false))
            popularAdapter.setAddRemoveVisible(true)
            popularAdapter.setListener(this@WellnessPurchaseFragment)
        }
        view.findViewById<TextView>(R.id.textview_most_booked_wellness_view_all).setOnClickListener {
            // View-all opens the details screen for the current selectedService.
            replaceScreen(R.id.rlayout_container, WellBeingDetailsFragment.factory.newInstance(null, null, selectedService))
        }
    }

    //package details api
    private fun loadPackages() {
        // Clears first so old packages are gone while the new request runs.
        packageAdapter.clearItems()
        view?.findViewById<ProgressBar>(R.id.progressBar_wellness_packages)?.visibility = View.VISIBLE
        val packageRequest = POCBasedServiceRequest().apply {
            homeCollections = visitType == 1
            // Uses the selected service's center, or the center id stored in preferences when none
            // is selected.
            pocId = selectedService?.pocId ?: AppPreferences.getInstance().pocId // selected POC or the stored one
            // Schedule comes from the first selected service and is null when the list is empty or
            // missing.
            scheduleId = selectedService?.serviceList?.firstOrNull()?.scheduleId
            // Filter keys 0 to 3 map to the four department lists; a missing key sends null.
            departmentList1 = departmentFilters[0]
            departmentList2 = departmentFilters[1]
            departmentList3 = departmentFilters[2]
            departmentList4 = departmentFilters[3]
            categoryId = this@WellnessPurchaseFragment.categoryId ?: 0L
        }
        WellnessCategoryLoader().fetchWellnessServices(packageRequest, object :
            WellnessCategoryLoader.ServicesCallback {
            override fun onResult(response: List<CategoryItemResponse>) {
                if (isAdded) {
                    view?.let {
                        val progress = it.findViewById<ProgressBar>(R.id.progressBar_wellness_packages)
                        setVisibility(progress, View.GONE)
                        val progressView = it.findViewById<View>(R.id.layout_wellness_poc_packages)
                        setVisibility(progressView, View.VISIBLE)
                    }
                    packageAdapter.setItems(response)
                }
            }

            override fun onError(exception: ResponseException) {
                if (isAdded) {
                    view?.let {
                        val progress = it.findViewById<ProgressBar>(R.id.progressBar_wellness_packages)
                        setVisibility(progress, View.GONE)
                    }
                }
            }

            override fun onEmpty() {
                if (isAdded) {
                    view?.let {
                        val progress = it.findViewById<ProgressBar>(R.id.progressBar_wellness_packages)
                        setVisibility(progress, View.GONE)
                    }
                }
            }
        })    }

    /** Reloads the packages after [delayMillis]. */
    private fun scheduleDelayedLoad() {
        // Emits one value, only if the fragment is still added at subscription, delays it 500 ms,
        // delivers it on the main thread and then calls loadPackages. The subscription is kept in
        // disposables.
        disposables.add(
            Observable.create<Int> { subscriber ->
                if (isAdded) {
                    subscriber.onNext(1)
                }
            }.delay(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loadPackages() }
        )
    }

    private fun setupPackages(v: View) {
        packageAdapter.clearItems()
        v.findViewById<RecyclerView>(R.id.recyclerView_wellness_packages).also {
            // Two-column grid spaced by content_edge_margin_horizontal; package add and remove
            // events also come to this fragment.
            val margin = it.resources.getDimension(R.dimen.content_edge_margin_horizontal).toInt()
            it.layoutManager = GridLayoutManager(it.context, 2)
            it.addItemDecoration(GridSpacingDecoration(2, margin, true))
            it.isNestedScrollingEnabled = false
            it.adapter = packageAdapter
            packageAdapter.setAddRemoveVisible(true)
            packageAdapter.setListener(this)
        }
        v.findViewById<ImageView>(R.id.imageView_diagnostics_test_filter).setOnClickListener {
            // The filter dialog opens with the current filters; its result replaces the whole map
            // and reloads packages after the delay.
            val wellBeingServicesFragment = WellBeingServicesFragment.factory.newInstance(visitType,selectedService, departmentFilters)
            wellBeingServicesFragment.setSelectionListener(object :
                ResultCallback<HashMap<Int, List<Long>>> {
                override fun onResult(obj: HashMap<Int, List<Long>>) {
                    departmentFilters = obj
                    scheduleDelayedLoad()
                }
            })
            fragmentManager?.let {

                wellBeingServicesFragment.show(it, "diagnostic Filter")
            }
        }
    }

    private fun setupVideo() {
        view?.let {
            // The video section shows only when displayDescriptionList is non-empty; title and
            // link come from the first description.
            setVisibility(it.findViewById<View>(R.id.layout_service_video), if (
                selectedService?.displayDescriptionList.isNullOrEmpty())
                View.GONE else View.VISIBLE)
            it.findViewById<TextView>(R.id.textView_video_text).text =
                selectedService?.displayDescriptionList?.firstOrNull()?.title
            it.findViewById<TextView>(R.id.textview_video_link).setOnClickListener {
                // The link opens the first content entry of the first description.
                ConsumerUtils.openUrl(
                    context,
                    selectedService
                        ?.displayDescriptionList?.firstOrNull()
                        ?.contentList?.firstOrNull()
                )
            }
        }
    }

    private fun setupSearch() {
        view?.let {v ->
            setVisibility(v.findViewById<HsSearchView>(R.id.searchView_wellness_services), View.VISIBLE)
            v.findViewById<HsSearchView>(R.id.searchView_wellness_services).setOnClickListener {
                openSearch()
            }
        }
    }

    fun openSearch() {
        // Logs the click as an analytics event, then replaces the screen with search for the
        // current visitType and service.
        trackEvent(
            "Wellness Search Click",
            "Button Click"
        )
        replaceScreen(
            R.id.rlayout_container, PocSearchFragment.newInstance(
                mode = visitType,
                wellBeingServiceResponse = selectedService
            )
        )
    }
    private fun refreshPocState() {
        // Rebuilds the cart from scratch with one add per serviceId in
        // selectedService.serviceList; a null service or list leaves it empty. onItemAdded and
        // onItemRemoved edit that list and then call here.
        CartManager3.getInstance().clear()
        selectedService?.let {
            for (item in it.serviceList ?: return@let) {
                CartManager3.getInstance().add(item.serviceId)
            }
        }
        pocDetailsFragment?.updateViews(selectedService)
        // The cart summary container appears only while the cart holds at least one item.
        view?.findViewById<FrameLayout>(R.id.framelayout_container)?.visibility =
            if (CartManager3.getInstance().getSize() > 0) View.VISIBLE else View.GONE
        // Both adapters redraw so their add/remove state follows the rebuilt cart.
        popularAdapter.refresh()
        packageAdapter.refresh()
    }

    override fun onResume() {
        super.onResume()
        refreshOnResume()
    }

    override fun onAddressSelected(address: Address) {
        // Saves the address as the filter address, then reruns the resume logic, which resets
        // content if the pin code changed.
        saveFilterAddress(address)
        refreshOnResume()
    }

    @Suppress("deprecation")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result with data for request code 2002 is read as a Places Autocomplete place
        // and handed to handlePlaceSelected.
        if (requestCode == 2002 && resultCode == Activity.RESULT_OK && data != null) {
            val place = Autocomplete.getPlaceFromIntent(data)
            handlePlaceSelected(place)
        }
    }


    private fun showPocFragment() {

        // Creates the cart summary child; its cart click opens the cart screen for the current
        // selectedService and visitType.
        pocDetailsFragment = DiagnosticCartInfoFragment.FACTORY.create(
            true, true,
            0, null
        )
        pocDetailsFragment?.setCartClickEvent(object : ResultCallback<Boolean> {
            override fun onResult(result: Boolean) {
                val serviceResponse = selectedService
                replaceScreen(R.id.rlayout_container,
                    DiagnosticsCartFragment.create(
                        isServices = true,
                       serviceMode =  visitType,
                        wellBeingResponse = serviceResponse
                    ))
            }
        })
        replaceChildFragment(R.id.framelayout_container, pocDetailsFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity as BaseActivity).resetActionBar()
        // Inflates the layout and installs its toolbar as the activity's action bar, with home
        // button and title.
        val view = inflater.inflate(R.layout.fragment_wellness_purchase, container, false)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar_diagnostic)
        (activity as BaseActivity).setSupportActionBar(toolbar)
        (activity as BaseActivity).showHomeButton()
        (activity as BaseActivity).title = (activity as BaseActivity)
            .resources.getString(R.string.header_diagnostic_walkin)
        val r = resources
        // Set before setupSearchAndOthers, since setupMostBooked reads topMargin for spacing.
        topMargin = r.getDimension(R.dimen.content_top_margin_vertical).toInt()
        setupSearchAndOthers(view)
        return view
    }

    private fun setupSearchAndOthers(view: View) {
        // The progress and empty views are bound first because later setup and the load paths use
        // them.
        mProgressBarWellnessServices = view.findViewById(R.id.progressBar_wellness_services)
        mTEmptyViewWellnessServices = view.findViewById(R.id.tEmptyView_wellness_services)
        setupAddressHeader(view)
        setupMostBooked(view)
        setupPackages(view)
        showPocFragment()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private fun resetState() {
        // Empties all three lists, with categories set to null, and drops the service, so the next
        // refresh fetches everything again.
        categoryAdapter.setItems(null)
        popularAdapter.clearItems()
        packageAdapter.clearItems()
        selectedService = null
        view?.findViewById<View>(R.id.layout_diagnostic_lab_details)?.setVisibility(View.GONE)
        // With selectedService now null, this empties the cart and hides the cart summary.
        refreshPocState()
    }


    override fun onSuccess(diagnosticItemResponseList: List<WellBeingServiceResponse>) {
        if (isAdded) {
            setVisibility(mProgressBarWellnessServices, View.GONE)
            // Only the first response is kept; its service list is cleared so the cart starts
            // empty when refreshContent runs refreshPocState.
            selectedService = diagnosticItemResponseList.firstOrNull()
            selectedService?.serviceList?.clear()
            reloadAll()
        }
    }

    override fun onError(exception: ResponseException) {
        if (isAdded) {
            setVisibility(mProgressBarWellnessServices, View.GONE)
            // The error view offers a retry that runs loadServices again.
            mTEmptyViewWellnessServices.setErrorResponse(exception.message) { loadServices() }
        }
    }

    override fun onEmpty() {
        if (isAdded) {
            setVisibility(mProgressBarWellnessServices, View.GONE)
            mTEmptyViewWellnessServices.setEmptyResponse(getString(R.string.msg_err_not_found_wellness))
            // An empty result also empties the cart.
            CartManager3.getInstance().clear()
        }
    }

    override fun onChildPermissionsResult(reqId: Int, permissions: List<String>) {
        super.onChildPermissionsResult(reqId, permissions)
        // For request id 30821 coming from a child, shows the location-required message.
        if (reqId == 30821) showLocationRequired()
    }

    override fun onPermissionsResult(reqId: Int, permissions: List<String>) {
        // For request id 30821, fetches the current address, passing the services spinner along.
        if (reqId == 30821) fetchCurrentAddress(mProgressBarWellnessServices)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills the lab card right away when a service already exists, such as one passed to
        // newInstance.
        updateLabDetails()
    }

    override fun onDetailsClicked(item: CategoryItemResponse) {

    }

    override fun onItemRemoved(item: CategoryItemResponse) {

            // BookingBuilder removes the service from selectedService, then the cart is rebuilt
            // from what remains.
            selectedService?.let { BookingBuilder.removeService(
                it, item.serviceId ) }

        refreshPocState()
    }

    override fun onItemAdded(item: CategoryItemResponse) {

            // Appends to the selected list; nothing is added when no service is selected, so the
            // cart stays as rebuilt.
            selectedService?.serviceList?.add(item)

            refreshPocState()
    }

    private fun reloadAll() {
        // Clears department filters before reloading for the new service.
        departmentFilters.clear()
        updateLabDetails()
        refreshContent()
    }

    private fun updateLabDetails() {
        // Needs both a selected service and a view, otherwise returns without changes.
        val service = selectedService ?: return
        val v = view ?: return
        val detailView = v.findViewById<View>(R.id.layout_diagnostic_lab_details)
        setVisibility(detailView, View.VISIBLE)
        v.findViewById<TextView>(R.id.textview_lab_name).text = service.pocName
        v.findViewById<TextView>(R.id.textView_label_address).text =
            service.address?.getAddressLines()
        // Set up change button
        v.findViewById<Button>(R.id.button_change).setOnClickListener {
            // With items in the cart, changing center first asks for confirmation; an empty cart
            // goes straight to the picker.
            if (CartManager3.getInstance().getSize() > 0) {
                showChangeCenterDialog()
            } else {
                openPocPicker()
            }
        }
        // The change button is INVISIBLE, keeping its layout space, whenever a center id is stored
        // in preferences.
        setVisibility(v.findViewById<Button>(R.id.button_change), if (AppPreferences.getInstance().pocId != 0L) View.INVISIBLE else View.VISIBLE)
    }

    private fun showChangeCenterDialog() {
        (activity as BaseActivity).showAlertInternal(
            getString(R.string.alert_center_change),
            getString(R.string.msg_center_change),
            getString(R.string.lbl_string_yes),
            getString(R.string.lbl_string_no),
            false,
            object : BaseActivity.DialogClickListener {
                override fun onPositiveButtonClick() {
                    openPocPicker()
                }

                override fun onNegativeButtonClick() {
                    // No action needed
                }
            }
        )
    }

    private fun openPocPicker() {
        // Opens the center picker for the current center and category.
        val centerFragment = WellnessCenterFragment.newInstance(selectedService?.pocId, categoryId)
        centerFragment.setSelectionListener(object : ResultCallback<Long> {
            override fun onResult(id: Long) {
                // Picking the current center stores 0, so no reload; any other id is kept, and the
                // next refreshOnResume resets the screen and fetches for it.
                pocId = if (selectedService?.pocId == id) 0 else id
            }
        })

        replaceScreen(
            R.id.rlayout_container,
            centerFragment
        )
    }

    private fun openAddressSearch() {
        // Opens the address type screen; a chosen address goes through onAddressSelected like one
        // from the sheet.
        replaceScreen(
            R.id.rlayout_container,
            AddressTypeFragment.create().apply {
                setAddressSelectionListener(object : AddressFormFragment.AddressSelectionListener {
                    override fun onAddressSelected(newAddress: Address) {
                        this@WellnessPurchaseFragment.onAddressSelected(newAddress)
                    }
                })
            }
        )
    }

    /**
     * Shows the location-required message with an action to enable location.
     */
    private fun showLocationRequired() {
        // The enable action hides the message and asks for location permission again.
        mTEmptyViewWellnessServices.setEmptyResponseWithAction(
            SpannableString(getString(R.string.msg_location_required)),
            getString(R.string.button_enable)
        ) {
            setVisibility(mTEmptyViewWellnessServices, View.GONE)
            requestLocationPermission(mProgressBarWellnessServices)
        }
    }

    companion object {
        /**
         * Sets categoryId and a preselected service directly on the new fragment; defaults are 0
         * and null. With a service given, the first resume skips the top-level fetch.
         */
        fun newInstance(
            categoryId: Long? = 0L,
            selected: WellBeingServiceResponse? = null
        ): WellnessPurchaseFragment {
            val fragment = WellnessPurchaseFragment()
            fragment.categoryId = categoryId
            fragment.selectedService = selected
            return fragment
        }
    }

}
