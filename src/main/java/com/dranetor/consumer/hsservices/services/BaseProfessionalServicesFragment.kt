/*
 * Shows a paged list of health-service providers for one category item; a subclass fetches each
 * page in loadData. onCreateView builds the list and scroll listener, then either restarts from
 * the first page, when the stored doctor filter's hash differs from the last one seen, or
 * re-renders the services already held. refreshHealthServices shows a spinner (first page) or a
 * footer (next page) before calling loadData. onServicesAppended, onLoadFinished and onError then
 * update the list, stop paging or offer a retry. buildRequest turns the category item, filter
 * preferences, sort order and loaded count into the next page's request. setCategoryItem must run
 * before onCreateView.
 */
package com.dranetor.consumer.hsservices.services

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.R
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.advise.model.HealthServiceResponse
import com.dranetor.consumer.defaultprofile.LoginDialogFragment
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AddressUtils
import com.dranetor.consumer.helpers.clearItemDecorations
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.category.adapter.FilterTitleAdapter
import com.dranetor.consumer.services.wellbeing.BookingSubmitter
import com.dranetor.consumer.adapter.BaseServiceAdapter as DoctorListAdapter
import com.dranetor.consumer.consultation.history.DoctorDetailsFragment
import com.dranetor.consumer.booking.consultation.slot.DoctorSlotFragment
import com.dranetor.consumer.hsservices.doctor.model.FilterItem
import com.dranetor.consumer.booking.DoctorInfoHelper
import com.dranetor.consumer.booking.FilterPreferenceHelper
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.CategoryServiceRequest
import com.dranetor.consumer.packages.fragment.ServiceBasedPackagesFragment
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.HorizontalSpacingDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R as AppR

@SuppressLint("SetTextI18n")
abstract class BaseProfessionalServicesFragment : BaseFragment(),
        DoctorListAdapter.DoctorSelectListener, DoctorListAdapter.BookSlotListener,
        BookingSubmitter.ServiceListView {

    /**
     * Assigned through setCategoryItem; onCreateView reads serviceName straight away, so it must
     * be set before the view is created or the lateinit access throws.
     */
    protected lateinit var mCategoryItemResponse: CategoryItemResponse
    protected lateinit var mDoctorListAdapter: DoctorListAdapter
    /**
     * Set by subclasses and read by buildRequest on every page request, so changing it only
     * affects pages fetched afterwards.
     */
    protected var sortOrder: Int = 0
    protected var isFromPackage: Boolean = false
    private var scrollCallback: ServiceBasedPackagesFragment.Callback? = null
    /**
     * Filter hash seen at the last onCreateView. It starts at 0, so a first view creation whose
     * filter hash is non-zero goes through clearServices rather than re-rendering.
     */
    private var preferenceHash = 0
    private lateinit var mProgressbarHealthService: ProgressBar
    protected var healthServiceType: String? = null
    protected lateinit var mTEmptyViewRetry: TEmptyView
    private lateinit var mRecyclerViewServices: RecyclerView
    /**
     * Kept in a field so it can be detached: onLoadFinished removes it to stop paging, and
     * clearServices attaches it again.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Every service loaded so far across all pages. Its size is the offset sent in buildRequest,
     * and refreshHealthServices uses emptiness to tell a first-page load from a next-page load.
     */
    protected val healthServices = mutableListOf<HealthServiceResponse>()

    /**
     * Fetches the next page; the onServicesAppended, onLoadFinished and onError handlers below
     * update the list.
     */
    protected abstract fun loadData()

    /**
     * Set by a factory when the list starts out allowing a further page.
     */
    var hasMore: Boolean = false

    fun getCategoryItem(): CategoryItemResponse = mCategoryItemResponse

    fun setCategoryItem(categoryItem: CategoryItemResponse) {
        mCategoryItemResponse = categoryItem
    }

    /**
     * Restarts paging from the first page. The listener is removed before being added so it is
     * never attached twice, whether or not onLoadFinished had already removed it. With the list
     * now empty, refreshHealthServices takes its first-page path.
     */
    private fun clearServices() {
        healthServices.clear()
        scrollListener?.let {
            mRecyclerViewServices.removeOnScrollListener(it)
            mRecyclerViewServices.addOnScrollListener(it)
        }
        refreshHealthServices()
    }

    /**
     * Only request code 2002 with RESULT_OK and non-null data is handled; the chosen place goes to
     * handlePlaceSelected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2002 && resultCode == Activity.RESULT_OK && data != null) {
            val place = Autocomplete.getPlaceFromIntent(data)
            handlePlaceSelected(place)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setActionBarTitle(mCategoryItemResponse.serviceName as String?)
        val view = inflater.inflate(AppR.layout.fragment_professional_services, container, false)
        val filter = AppPreferences.getInstance().doctorFilter
        mProgressbarHealthService = view.findViewById(R.id.progressbar_health_service)
        mTEmptyViewRetry = view.findViewById(R.id.temptyview_retry)
        // The adapter must exist before the RecyclerView is configured with it and before the
        // select and book listeners are assigned below.
        mDoctorListAdapter = createAdapter()
        val spacing = resources.getDimension(AppR.dimen.list_normal_padding_vertical).toInt()
        mRecyclerViewServices = view.findViewById<RecyclerView>(R.id.recycler_view_services).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = mDoctorListAdapter
            clearItemDecorations(this)
            addItemDecoration(HorizontalSpacingDecoration(spacing))
        }
        // Runs after mRecyclerViewServices is assigned, because setupScrollListener attaches to
        // that field.
        setupScrollListener()
        mDoctorListAdapter.doctorSelectListener = this
        mDoctorListAdapter.bookSlotListener = this
        // The fragment's view property is still null inside onCreateView, so this returns early
        // here; onViewCreated repeats it once the view exists.
        setupLocationView()
        // If the filter changed since the last view, for example after the user edited it
        // elsewhere, the held services are discarded and page one is requested. Otherwise the held
        // services are shown again without a new request.
        if (preferenceHash != filter.hashCode()) {
            preferenceHash = filter.hashCode()
            clearServices()
        } else {
            loadHealthServices()
        }
        setHasOptionsMenu(true)
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return true
    }

    protected open fun createAdapter(): DoctorListAdapter {
        return DoctorListAdapter()
    }

    /**
     * Any vertical movement runs scrollCallback. Only downward scrolling, with at least one
     * adapter item, can request another page.
     */
    open fun setupScrollListener() {
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 || dy < 0) {
                    scrollCallback?.run()
                }
                if (dy <= 0) {
                    return
                }
                if (mDoctorListAdapter.itemCount == 0) {
                    return
                }
                // Example: 10 items, 4 children visible, first visible position 6 gives 4 + 6 = 10
                // ≥ 10, so the next page is requested. Repeated scroll events while the footer is
                // showing are ignored by refreshHealthServices.
                val manager = mRecyclerViewServices.layoutManager as LinearLayoutManager
                val visibleItemCount = manager.childCount
                val totalItemCount = manager.itemCount
                // Load the next page once the last item becomes visible
                if (visibleItemCount + manager.findFirstVisibleItemPosition() >= totalItemCount) {
                    refreshHealthServices()
                }
            }
        }
        mRecyclerViewServices.addOnScrollListener(scrollListener as RecyclerView.OnScrollListener)
    }

    protected open val noDoctorsMessage: String
        get() = getString(AppR.string.msg_err_no_doctors_area)

    /**
     * Returns when there is no view yet. Tapping the label starts place autocomplete, whose result
     * comes back through onActivityResult. The label shows the area and first address line of the
     * filter's address, or no text when the filter has no address.
     */
    protected open fun setupLocationView() {
        val locationView = view ?: return
        val selectLocationView = locationView.findViewById<TextView>(R.id.textview_select_location)
        selectLocationView.setOnClickListener { ConsumerUtils.startPlaceAutocomplete(activity) }
        val filter = AppPreferences.getInstance().doctorFilter
        var addressTitle: String? = null
        filter?.address?.let {
            addressTitle = AddressUtils.getAreaAndAddress1(it)
        }
        selectLocationView.text = addressTitle
    }

    /**
     * Passed to DoctorDetailsFragment when a provider is opened.
     */
    protected open val isLocationRequired: Boolean
        get() = false

    private class BooleanCallback : ResultCallback<Boolean> {
        override fun onResult(result: Boolean) {}
    }

    private fun hideFilterText(view: View) {
        setVisibility(view.findViewById(R.id.textview_filter), View.GONE)
    }

    /**
     * Builds the chips for the active doctor filter. Removing a chip clears that filter entry,
     * rebuilds this panel on the same view and reloads from the first page. The header is hidden
     * only when the filter yields an empty item list; a null filter leaves it visible. The count
     * text is filled in but kept hidden.
     */
    private fun setupFilterPanel(view: View) {
        val mFilterFab = view.findViewById<FloatingActionButton>(R.id.fab_professional_services)
        setVisibility(mFilterFab, View.GONE)
        val filter = AppPreferences.getInstance().doctorFilter
        val filterItems = if (filter == null) null else FilterPreferenceHelper.buildFilterItems(filter)
        val filterAdapter = FilterTitleAdapter()
        filterAdapter.setListener(object : ResultCallback<FilterItem> {
            override fun onResult(obj: FilterItem) {
                FilterPreferenceHelper.clearFilter(obj)
                setupFilterPanel(view)
                clearServices()
            }
        })
        val textViewFilter = view.findViewById<TextView>(R.id.textview_header_filter)
        textViewFilter.visibility = if (filterItems != null && filterItems.isEmpty()) View.GONE else View.VISIBLE
        val s10 = resources.getDimension(AppR.dimen.content_top_margin_vertical_group)
        val recyclerViewFilter = view.findViewById<RecyclerView>(R.id.recylerview_filter)
        recyclerViewFilter.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        recyclerViewFilter.adapter = filterAdapter
        clearItemDecorations(recyclerViewFilter)
        recyclerViewFilter.addItemDecoration(HorizontalSpacingDecoration(s10.toInt()))
        filterAdapter.setItems(filterItems)
        view.findViewById<AppCompatTextView>(R.id.textView_filter_count_services).visibility = View.GONE
        view.findViewById<AppCompatTextView>(R.id.textView_filter_count_services).text =
                filterItems?.size?.toString()
    }

    /**
     * Saves the address into the filter, then refreshes the label and reloads from page one,
     * because buildRequest takes latitude and longitude from the filter's address.
     */
    override fun onAddressSelected(address: Address) {
        AddressUtils.saveFilterAddress(address)
        setupLocationView()
        clearServices()
    }

    /**
     * Calls onFilterChanged directly when logged in. Otherwise it first shows the login dialog,
     * whose result callback calls onFilterChanged.
     */
    private fun showLocationPicker() {
        if (!AppPreferences.getInstance().isLoggedIn) {
            addScreenReset(AppR.id.rlayout_container, LoginDialogFragment.newInstance(object : ResultCallback<Boolean> {
                override fun onResult(result: Boolean) {
                    onFilterChanged()
                }
            }, BooleanCallback()))
        } else {
            onFilterChanged()
        }
    }

    private fun onFilterChanged() {}

    /**
     * The view exists now, so the location label can be filled. The filter text is hidden and the
     * filter panel is built.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLocationView()
        hideFilterText(view)
        setupFilterPanel(view)
    }

    protected open fun setActionBarTitle(title: String?) {
        val baseActivity = activity as BaseActivity
        baseActivity.setupToolbarWithTitle(title)
    }

    open fun buildRequest(): CategoryServiceRequest {
        val request = CategoryServiceRequest()
        request.serviceId = mCategoryItemResponse.serviceId
        request.serviceName = mCategoryItemResponse.serviceName
        request.categoryId = mCategoryItemResponse.categoryId
        request.categoryName = mCategoryItemResponse.categoryName
        // Sends 0 when no package is selected.
        request.packageId = mCategoryItemResponse.selectedPackage?.packageId ?: 0L
        request.participatePhysically = true
        val filter = AppPreferences.getInstance().doctorFilter
        // Coordinates are set only when the filter's address has a location.
        filter?.address?.location?.latLng?.let {
            request.latitude = it.latitude
            request.longitude = it.longitude
        }
        // All four flags are reset first, so at most one is set below. Any other sortOrder, such
        // as the default 0, sends no sort.
        request.sortPriceAsc = false
        request.sortPriceDesc = false
        request.sortExperienceAsc = false
        request.sortExperienceDesc = false
        // Sort order: 1 price ascending, 3 price descending, 4 experience ascending, 2 experience descending
        if (sortOrder == 1) {
            request.sortPriceAsc = true
        }
        if (sortOrder == 3) {
            request.sortPriceDesc = true
        }
        if (sortOrder == 4) {
            request.sortExperienceAsc = true
        }
        if (sortOrder == 2) {
            request.sortExperienceDesc = true
        }
        val filterPreference = AppPreferences.getInstance().doctorFilter
        request.distance = filterPreference.distance
        request.minExperience = filterPreference.minExperience
        request.maxExperience = filterPreference.maxExperience
        request.consultationFee = filterPreference.maxPrice
        // A null language list stays null rather than becoming empty.
        request.languageIdList = filterPreference.languageList?.map { it.id }
        request.genderFilter = filterPreference.genderPreference
        // The offset is 0 for the first page and otherwise the loaded count; with 10
        // loaded, the next request uses from = 10.
        request.from = if (healthServices.size > 0) healthServices.size else 0
        return request
    }

    /**
     * With services loaded, a visible footer means a page load is already in flight, so it returns
     * to avoid a duplicate request. Otherwise it shows the footer. With nothing loaded, it hides
     * the retry view, shows the spinner and empties the adapter. Either way it then calls
     * loadData.
     */
    fun refreshHealthServices() {
        if (healthServices.size > 0) {
            if (mDoctorListAdapter.isFooterVisible) {
                return
            }
            mDoctorListAdapter.setFooterVisible(true)
        } else {
            setVisibility(mTEmptyViewRetry, View.GONE)
            setVisibility(mProgressbarHealthService, View.VISIBLE)
            mDoctorListAdapter.clearItems()
        }
        loadData()
    }

    /**
     * Selecting and requesting details both open the slot screen; only the details request passes
     * showAddPackage = true.
     */
    override fun onDoctorSelected(item: HealthServiceResponse) {
        openSlotBookScreen(item)
    }

    override fun onServiceDetailRequested(item: HealthServiceResponse) {
        openSlotBookScreen(item, true)
    }

    /**
     * Logs the selection under the provider's display name, then opens the details screen.
     */
    override fun onDoctorClicked(item: HealthServiceResponse) {
        logEvent("Doctor Select", itemName = DoctorInfoHelper.getDoctorDisplayName(item))
        replaceScreen(AppR.id.rlayout_container, DoctorDetailsFragment.newInstance(healthServiceType, mCategoryItemResponse.selectedPackage, item, isLocationRequired))
    }

    /**
     * Does nothing when the provider has no POC mappings, either null or empty.
     */
    private fun openSlotBookScreen(healthService: HealthServiceResponse, showAddPackage: Boolean = false) {
        if (healthService.employeePocMappingList == null || healthService.employeePocMappingList.isEmpty()) {
            return
        }
        replaceScreen(AppR.id.rlayout_container, DoctorSlotFragment.create(
                healthServiceType,
                mCategoryItemResponse.selectedPackage,
                healthService,
                showAddPackage,
                healthService.nearestPocInfo))
    }

    /**
     * Results arriving after the fragment is detached are dropped. Otherwise the page is appended
     * and the whole list is rendered again.
     */
    override fun onServicesAppended(response: List<HealthServiceResponse>) {
        if (!isAdded) {
            return
        }
        healthServices.addAll(response)
        loadHealthServices()
    }

    /**
     * Display names are resolved on a background thread. The Handler binds to the calling thread's
     * Looper, so the runnable touches views back on that thread. The runnable re-checks isAdded
     * because the fragment may detach meanwhile. An empty result shows the filter-result message
     * and hides the list.
     */
    protected open fun loadHealthServices() {
        var filterList = ArrayList<HealthServiceResponse>()
        val handler = Handler()
        val runnable = Runnable {
            if (!isAdded) {
                return@Runnable
            }
            setVisibility(mProgressbarHealthService, View.GONE)
            if (filterList.size > 0) {
                setVisibility(mTEmptyViewRetry, View.GONE)
                setVisibility(mRecyclerViewServices, View.VISIBLE)
                mDoctorListAdapter.setItems(filterList)
            } else {
                mTEmptyViewRetry.showMessage(getString(AppR.string.lbl_filter_result), null)
                setVisibility(mRecyclerViewServices, View.GONE)
            }
        }
        ConsumerUtils.runInBackground {
            // The lambda reassigns the captured filterList before posting, so the runnable reads
            // the background result.
            filterList = healthServicesWithNames
            handler.post(runnable)
        }
    }

    /**
     * Removing the scroll listener stops further page requests until clearServices attaches it
     * again. With an empty adapter, it logs an empty event for the service and shows
     * noDoctorsMessage, which subclasses may override.
     */
    override fun onLoadFinished() {
        if (!isAdded) {
            return
        }
        setVisibility(mProgressbarHealthService, View.GONE)
        mDoctorListAdapter.setFooterVisible(false)
        scrollListener?.let { mRecyclerViewServices.removeOnScrollListener(it) }
        if (mDoctorListAdapter.itemCount == 0) {
            logEvent("Doctor Empty", itemName = mCategoryItemResponse.serviceName, itemId = mCategoryItemResponse.serviceId)
            mTEmptyViewRetry.showMessage(noDoctorsMessage, null)
        }
    }

    /**
     * The error and retry action are shown only when the adapter is empty. If items are already
     * displayed, the footer is simply hidden. Retry goes back through refreshHealthServices.
     */
    override fun onError(error: ResponseException) {
        if (!isAdded) {
            return
        }
        setVisibility(mProgressbarHealthService, View.GONE)
        mDoctorListAdapter.setFooterVisible(false)
        if (mDoctorListAdapter.itemCount == 0) {
            mTEmptyViewRetry.showMessage(error.message) { refreshHealthServices() }
        }
    }

    /**
     * Sets each held response's serviceName, in place, to the name of the serviceList entry whose
     * serviceId matches its own. When there is no match or no list, serviceName becomes null.
     * Returns a new list holding the same objects.
     */
    private val healthServicesWithNames: ArrayList<HealthServiceResponse>
        get() {
            val updatedServices = ArrayList<HealthServiceResponse>()
            for (healthService in healthServices) {
                var displayName = healthService.serviceList?.find { it.serviceId == healthService.serviceId }?.serviceName
                healthService.serviceName = displayName
                updatedServices.add(healthService)
            }
            return updatedServices
        }

    /**
     * The booked item is not used; this only goes to showLocationPicker.
     */
    override fun onBookSlot(item: HealthServiceResponse) {
        showLocationPicker()
    }
}
