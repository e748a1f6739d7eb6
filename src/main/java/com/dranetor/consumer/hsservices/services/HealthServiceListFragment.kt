/*
 * Shows a paged list of health service providers for one category item, which subclasses must set
 * before the view is created, and loads each page through the subclass's loadServices. Results
 * come back through onSuccess, onEmpty or onError. Those callbacks reset the shared loading flag,
 * append to services and refresh the adapter. onCreateView builds the list and its scroll
 * listener, then either reloads when the stored filter's hash has changed or rebinds the services
 * already kept. Picking a new address saves it and reloads. A reload requested while a page is in
 * flight is deferred through reloadPending, and the stale reply is discarded.
 */
package com.dranetor.consumer.hsservices.services

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.widget.Autocomplete
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.R
import com.dranetor.consumer.category.adapter.WellBeingServiceAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AddressUtils
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.HSPOCRequest
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.packages.fragment.ServiceBasedPackagesFragment
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.dranetor.consumer.cache.CartManager2

/**
 * onActivityResult treats a reply as a picked place only when it carries this request code and
 * RESULT_OK.
 */
private const val NAVIGATION_REQUEST_CODE = 2002

abstract class HealthServiceListFragment : BaseFragment(),
    WellBeingServiceAdapter.WellBeingServiceListener,
    HealthServicesRepository.WellBeingCallback {
    /**
     * With rows already shown, an empty reply means the list has ended, so scroll paging is
     * switched off. reloadServices adds the listener back.
     */
    override fun onEmpty() {
        if (isAdded) {
            setVisibility(progressBar, View.GONE)
            adapter?.refresh(false)

            loading = false

            if (services.size > 0) {
                // No more data
                recyclerView.removeOnScrollListener(scrollListener)
            } else {
                logEvent("Diagnostic Empty", itemName = categoryItem.serviceName,
                    itemId = categoryItem.serviceId)
                retryEmptyView.showMessage(getEmptyMessage(), null)
            }
        }
    }

    /**
     * Text shown when the very first page comes back empty.
     */
    protected abstract fun getEmptyMessage(): String

    /**
     * Keeps the response and its first service entry. onCreateView later trims serviceList back to
     * that entry when the list is rebound.
     */
    override fun onServiceSelected(item: WellBeingServiceResponse) {
        selectedResponse = item
        selectedServiceItem = item.serviceList?.first()
    }

    override fun onAddressSelected(address: Address) {
        AddressUtils.saveFilterAddress(address)

        bindLocationView()

        // Reload data as the location has changed
        reloadServices()
    }

    /**
     * Read in onCreateView for the toolbar title and in buildRequest, so it must be assigned
     * before the view is created.
     */
    protected lateinit var categoryItem: CategoryItemResponse

    protected lateinit var retryEmptyView: TEmptyView

    private lateinit var progressBar: ProgressBar

    private var pagingCallback: ServiceBasedPackagesFragment.Callback? = null

    private lateinit var recyclerView: RecyclerView

    /**
     * Stays null until onCreateView creates it.
     */
    protected var adapter: WellBeingServiceAdapter? = null
        private set

    /**
     * Allows only one page request at a time. Only the load callbacks clear it.
     */
    private var loading = false

    /** Set when the location changes while a page is in flight: that page's reply is dropped. */
    private var reloadPending = false

    /**
     * Accumulates every page received. Only reloadServices clears it.
     */
    protected val services = mutableListOf<WellBeingServiceResponse>()

    /**
     * Always sent as 0 in the request.
     */
    private val pocType = 0

    private var selectedServiceItem: CategoryItemResponse? = null

    private var selectedResponse: WellBeingServiceResponse? = null

    protected var pocTypeCode: Int = 0

    protected var pocId: Long? = 0

    protected var searchTerm: String? = null

    /**
     * onCreateView compares this with the filter's hash. It starts at 0, so the first view
     * creation reloads unless the filter's hash is also 0.
     */
    private var lastPreferenceHash = 0
    private lateinit var scrollListener: RecyclerView.OnScrollListener

    protected open fun createAdapter(): WellBeingServiceAdapter {
        return WellBeingServiceAdapter()
    }

    override fun onSuccess(diagnosticItemResponseList: List<WellBeingServiceResponse>) {
        if (isAdded) {
            // A pending reload means this reply belongs to the old location. It is dropped, and
            // loading is cleared so startLoading can issue the fresh request.
            if (reloadPending) { reloadPending = false; loading = false; startLoading(); return }
            setVisibility(progressBar, View.GONE)
            setVisibility(recyclerView, View.VISIBLE)

            services.addAll(diagnosticItemResponseList)

            // Distances are recomputed for all accumulated rows, not only the new page.
            services.forEach {
                it.distance = ConsumerUtils.calculateDistance(it.address)
            }

            // SET SELECTED STATE FOR THE SELECTED ITEM
            if (adapter?.itemCount == 0) {
                // An empty adapter means this is the first page since a reload, so the initial
                // selection is made only once per load.
                findSelectedService()?.apply {
                    isSelected = true
                    onServiceSelected(this)
                }
            }

            updateButtons()

            adapter?.setServices(services)
            loading = false
        }
    }

    /**
     * With pocId 12, this returns the first service whose pocId is 12. With no match or a null
     * pocId, it falls back to the first service.
     */
    private fun findSelectedService(): WellBeingServiceResponse? {
        return services.firstOrNull { pocId?.let { id -> it.pocId == id }?:false
        }?:services.first()
    }

    /**
     * A failed first page shows the message with a retry action. A failure on a later page only
     * hides the footer, and scrolling can request again.
     */
    override fun onError(exception: ResponseException) {
        if (isAdded) {
            if (reloadPending) { reloadPending = false; loading = false; startLoading(); return }
            setVisibility(progressBar, View.GONE)
            adapter?.refresh(false)
            loading = false

            if (services.size == 0) {
                retryEmptyView.showMessage(exception.message, this::onRetryClick)
            }
        }
    }

    /**
     * Dials only the first number in the list.
     */
    override fun onCallClicked(list: MutableList<String>?) {
        ConsumerUtils.callPhoneNumber(context, list?.first())
    }

    /**
     * The view exists from here on. bindLocationView and updateButtons work through view?.apply,
     * so they would do nothing if called from onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindLocationView()
        updateButtons()
    }

    /**
     * Open so subclasses can change how a load begins. reloadServices and the reload-pending path
     * both go through it.
     */
    open fun startLoading() {
        requestNextPage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            NAVIGATION_REQUEST_CODE -> {
                when(resultCode) {
                    Activity.RESULT_OK -> {
                        data?.let { handlePlaceSelected(Autocomplete.getPlaceFromIntent(it)) }
                    }
                }

            }
        }

    }

    /**
     * Order matters here. The adapter must exist before it is attached, and scrollListener must be
     * assigned before reloadServices, which removes and re-adds it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as BaseActivity).setupToolbarWithTitle(categoryItem.serviceName)

        val view = inflater.inflate(R.layout.fragment_hsservices_services, container, false)

        progressBar = view.findViewById(R.id.progressbar_health_service)

        retryEmptyView = view.findViewById(R.id.temptyview_retry)

        adapter = createAdapter()

        recyclerView = view.findViewById(R.id.recycler_view_services)

        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Nothing to page or expand while the adapter is empty.
                if (adapter?.itemCount == 0) {
                    //nothing to do
                    return
                }
                // Any vertical movement asks the paging callback to run.
                if (dy > 0 || dy < 0) {
                    pagingCallback?.run()
                }

                if (dy > 0) {
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    // This is the count up to the last visible row. With 5 rows visible from
                    // position 15 and 20 items in total, 5 + 15 = 20 ≥ 20, so the next page is
                    // requested.
                    val pastVisibleItems = visibleItemCount + layoutManager.findFirstVisibleItemPosition()
                    if (pastVisibleItems >= totalItemCount) {
                        requestNextPage()
                    }
                }
            }
        }

        recyclerView.addOnScrollListener(scrollListener)

        adapter?.setListener(this)

        // An unchanged filter means the fragment is being shown again. The kept services are
        // rebound instead of fetched anew.
        AppPreferences.getInstance().doctorFilter.let {
            if (lastPreferenceHash != it.hashCode()) {
                lastPreferenceHash = it.hashCode()

                reloadServices()
            } else {
                selectedResponse?.serviceList?.apply {
                    clear()
                    add(selectedServiceItem)
                }
                adapter?.setServices(services)
            }
        }
        initPagingCallback()

        return view
    }

    /**
     * Removing before adding avoids registering the listener twice, and restores it if onEmpty had
     * removed it. If a page is in flight, the reload waits for that reply through reloadPending.
     */
    private fun reloadServices() {
        services.clear()
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
        if (loading) reloadPending = true else startLoading()
    }

    /**
     * Any scroll then calls setListExpanded(1) on a packages fragment built for this category.
     */
    open fun initPagingCallback() {
        val packageFragment = ServiceBasedPackagesFragment.Companion.newInstance(categoryItem.categoryId, 0)
        pagingCallback = PageRequestListener(packageFragment)
    }

    /**
     * Does nothing before the view exists. The label becomes null when the filter has no address.
     */
    private fun bindLocationView() {
        view?.apply {
            val textViewSelectLocation: TextView = findViewById(R.id.textview_select_location)

            textViewSelectLocation.setOnClickListener(this@HealthServiceListFragment::onLocationClick)
            textViewSelectLocation.text = AppPreferences.getInstance().doctorFilter?.address?.let {
                AddressUtils.getAreaAndAddress1(it)
            }
        }
    }

    private fun onLocationClick(view: View) {
        ConsumerUtils.openPlaceAutocomplete(activity)
    }

    protected fun requestNextPage() {
        if (loading) return

        loading = true

        // Later pages show the adapter's footer indicator. A first page shows the full progress
        // bar and empties the adapter, so buildRequest sends from = 0.
        if (services.size > 0) {
            adapter?.refresh(true)
        } else {
            setVisibility(retryEmptyView, View.GONE)
            setVisibility(progressBar, View.VISIBLE)

            adapter?.clearServices()
        }

        loadServices(buildRequest())
    }

    protected open fun buildRequest(): HSPOCRequest {
        val hsPOCRequest = HSPOCRequest()

        hsPOCRequest.searchTerm = categoryItem.serviceName
        hsPOCRequest.type = categoryItem.categoryName
        hsPOCRequest.serviceId = categoryItem.serviceId
        // The offset is the adapter's item count at request time.
        hsPOCRequest.from = adapter?.itemCount?:0
        hsPOCRequest.pocType = pocType

        return hsPOCRequest
    }

    /**
     * Implementations must end in onSuccess, onEmpty or onError. Otherwise loading stays true and
     * no further page or retry is requested.
     */
    protected abstract fun loadServices(request: HSPOCRequest)

    private fun onRetryClick(view: View) {
        requestNextPage()
    }

    /**
     * Passes the current selection to onInfoClicked. Nothing happens before a selection exists.
     */
    private fun onContinueClick(view: View) {
        selectedResponse?.apply {
            onInfoClicked(this)
        }
    }

    /**
     * Passes the current selection to onRemoveClicked.
     */
    private fun onAddMoreClick(view: View) {
        selectedResponse?.apply {
            onRemoveClicked(this)
        }
    }

    /**
     * The button row is shown only once services holds rows. Click listeners are set again on each
     * call.
     */
    open fun updateButtons() {
        view?.apply {
            val buttonLayout : LinearLayout = findViewById(R.id.lllayout_button)
            com.dranetor.consumer.helpers.setVisibility(buttonLayout, if (services.size > 0) View.VISIBLE else View.GONE)

            findViewById<Button>(R.id.button_continue).setOnClickListener(this@HealthServiceListFragment::onContinueClick)
            findViewById<Button>(R.id.button_add_more).setOnClickListener(this@HealthServiceListFragment::onAddMoreClick)
        }
    }

    /**
     * The shared cart is cleared after the base class handles leaving.
     */
    override fun goBackOrDismiss() {
        super.goBackOrDismiss()

        CartManager2.getInstance().clear()
    }

}
