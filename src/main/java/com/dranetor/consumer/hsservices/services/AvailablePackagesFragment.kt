/*
 * Drives a screen that lists bookable packages for one POC. It finds a delivery address, requests
 * POC data for that address's pin code, and lets subclasses load the package list into a shared
 * adapter. Control runs from loadAddress, through applyAddress or the address callbacks, to
 * submitPocRequest and then onSuccess, which stores pocInfo and calls the subclass's loadServices.
 * The serviceList in pocInfo is the record of what is selected: adapter add and remove events edit
 * it, and refreshTotal recomputes the total, rebuilds the CartManager2 singleton from it and
 * updates the cart panel. The lateinit views are bound in onCreateView, so callbacks and totals
 * that touch them need that step to have run first.
 */
package com.dranetor.consumer.hsservices.services

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.consent.repository.ProfileApi
import com.dranetor.consumer.address.ui.AddressFormFragment
import com.dranetor.consumer.address.ui.AddressTypeFragment
import com.dranetor.consumer.cache.CartManager2
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AddressUtils
import com.dranetor.consumer.helpers.NumberUtils
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.HSPOCRequest
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.category.adapter.CheckupActionListener
import com.dranetor.consumer.category.adapter.PackageAdapter
import com.dranetor.consumer.booking.BookingBuilder
import com.dranetor.consumer.diagnostic.fragment.DiagnosticCartInfoFragment
import com.dranetor.consumer.wellness.PocSearchFragment
import com.dranetor.consumer.diagnostic.fragment.PrecautionsBottomSheet
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.HsSearchView
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

/**
 * Subclasses supply loadServices, which runs after a POC response or when the adapter is empty,
 * and navigateNext, which runs from the book button and from the cart panel's click.
 */
abstract class AvailablePackagesFragment : BaseFragment(), ProfileApi.AddressListListener,
    HealthServicesRepository.WellBeingCallback {
    /**
     * Written by showAddress and applyAddress; its pinCode is the only part of it sent in the POC
     * request.
     */
    protected var address: Address? = null
        private set
    /**
     * Passed unchanged to the adapter, the cart fragment and PocSearchFragment.
     */
    protected var mode = 0
    protected var pocCode: String? = null
    protected var selectedPackage: SelectedPackageInfo? = null
    /**
     * Child fragment in framelayout_container that mirrors the cart.
     */
    private var serviceSearchFragment: DiagnosticCartInfoFragment? = null
    /**
     * First entry of the last POC response, or null before onSuccess and after an empty response.
     * Its serviceList is edited in place as items are added or removed.
     */
    protected var pocInfo: WellBeingServiceResponse? = null
    protected lateinit var mProgressBarSlot: ProgressBar
    protected lateinit var mTEmptyViewRetry: TEmptyView
    private lateinit var mSubmitButton: Button
    private lateinit var mTextViewDeliveryAddress: TextView
    /**
     * Created with the fragment rather than with the view, so its items outlive a view rebuild,
     * which restoreSelection relies on.
     */
    private val packageAdapter = PackageAdapter()

    /**
     * BookingBuilder edits the POC's service list first, so the cart rebuild inside filterData no
     * longer holds the removed id.
     */
    private fun removeServiceFromPoc(item: CategoryItemResponse) {
        pocInfo?.let { BookingBuilder.removeService(it, item.serviceId) }
        filterData(item, false)
    }

    abstract fun loadServices()

    protected abstract fun navigateNext()

    /**
     * Must run on the main thread after onCreateView, since it notifies the adapter and writes
     * mSubmitButton.
     */
    private fun refreshTotal() {
        packageAdapter.notifyDataSetChanged()
        val pocInfo = pocInfo
        // Sums netPrice over the selected services. For two services at 250.0 and 100.5 the total
        // is 350.5; with no POC or no list it stays 0.0.
        var net = 0.0
        pocInfo?.serviceList?.let { serviceList ->
            for (item in serviceList) {
                net += item.netPrice
            }
        }
        // The button shows the book label on one line and, on the next, the total label followed
        // by the formatted amount.
        mSubmitButton.text = "${getString(R.string.button_book)}\n${
            String.format(getString(R.string.lbl_total))
        } ${String.format(getString(R.string.lbl_string_currency_string), NumberUtils.formatCurrency(net))}"

        updateCartState()
    }

    /**
     * Used for both a stored and a fetched address. A null address still sends a request, with a
     * null pin code.
     */
    private fun applyAddress(address: Address?) {
        this.address = address
        showAddress(address)
        submitPocRequest()
    }

    private fun updatePocName(pocName: String?) {
        val activity = (activity as BaseActivity)
        activity.setupToolbarWithTitle(pocInfo?.pocName)
    }

    /**
     * Clears the shared cart and re-adds one id per selected service, so after this call the cart
     * matches pocInfo. The cart panel shows only while at least one id is present.
     */
    private fun updateCartState() {
        CartManager2.getInstance().clear()
        pocInfo?.let {
            it.serviceList?.forEach { item -> CartManager2.getInstance().add(item.serviceId) }
        }
        serviceSearchFragment?.updateViews(pocInfo)
        view?.findViewById<FrameLayout>(R.id.framelayout_container)?.visibility =
            if (CartManager2.getInstance().getSize() > 0) View.VISIBLE else View.GONE
    }

    /**
     * Places the cart fragment in framelayout_container. Clicking the cart reuses navigateNext,
     * the same step the book button takes.
     */
    private fun setupSearchFragment() {
        serviceSearchFragment =
            DiagnosticCartInfoFragment.FACTORY.create(false, true, mode, null).also {
                it?.setCartClickEvent(object : ResultCallback<Boolean> {
                    override fun onResult(result: Boolean) {
                        navigateNext()
                    }
                })
            }
        replaceChildFragment(R.id.framelayout_container, serviceSearchFragment)
    }

    /**
     * isChecked defaults to true for additions, and removals pass false. Only the adapter row with
     * the same serviceId is updated, and refreshTotal then rebuilds the cart again and redraws the
     * list.
     */
    private fun filterData(item: CategoryItemResponse, isChecked: Boolean = true) {
        CartManager2.getInstance().clear()
        pocInfo?.let {
            it.serviceList?.forEach { item -> CartManager2.getInstance().add(item.serviceId) }
        }
        packageAdapter.getItems()?.find { it.serviceId == item.serviceId }?.isChecked = isChecked
        refreshTotal()
    }

    private fun setupRecyclerView(view: View) {
        view.findViewById<RecyclerView>(R.id.recycler_view_packages).apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(activity)
            adapter = packageAdapter
            // Evaluated only when the view is built, so pocInfo is null here unless a POC response
            // or a subclass set it earlier.
            packageAdapter.setPocAvailable(pocInfo != null)
            packageAdapter.setMode(mode)
            packageAdapter.setActionListener(object :
                CheckupActionListener {
                override fun onDetailsClicked(item: CategoryItemResponse) {
                }

                override fun onItemRemoved(item: CategoryItemResponse) {
                    removeServiceFromPoc(item)
                }

                // The item is appended to the POC's list before filterData runs, so the cart
                // rebuild includes it.
                override fun onItemAdded(item: CategoryItemResponse) {
                    pocInfo?.serviceList?.add(item)
                    filterData(item)
                }
            })
            // Tapping a row opens the precautions sheet with that item's notes.
            packageAdapter.setItemListener(object : ResultCallback<CategoryItemResponse> {
                override fun onResult(obj: CategoryItemResponse) {
                    PrecautionsBottomSheet.newInstance(obj.noteList)
                        .show(childFragmentManager, "precautions")
                }
            })
        }
    }

    private fun refreshPackageList(selectedPackages: MutableList<CategoryItemResponse>?) {
        // The list arrives by a post from a worker thread and may land after the fragment is
        // detached.
        if (isAdded) {
            packageAdapter.setItems(selectedPackages)
            refreshTotal()
        }
    }

    /**
     * Offered when the account has no addresses. Accepting opens address type selection, whose
     * result reaches AddressSelectHandler; declining calls goBackOrDismiss.
     */
    protected fun showAddAddressDialog() {
        (activity as BaseActivity).showTwoButtonAlert(
            getString(R.string.msg_header_add_address),
            getString(R.string.lbl_add_address),
            getString(R.string.msg_cancel),
            object : BaseActivity.DialogClickListener {
                override fun onPositiveButtonClick() {
                    val fragment = AddressTypeFragment.create().apply {
                        setAddressSelectionListener(AddressSelectHandler(this@AvailablePackagesFragment))
                    }
                    addScreen(
                        R.id.rlayout_container,
                        fragment
                    )
                }

                override fun onNegativeButtonClick() {
                    goBackOrDismiss()
                }
            })
    }

    /**
     * Falls back to the add-address prompt when address is null. It sends no request, so callers
     * that need fresh POC data call submitPocRequest after it.
     */
    protected fun showAddress(address: Address?) {
        this.address = address
        mTextViewDeliveryAddress.text =
            address?.let { AddressUtils.getAddressTypeLabel(it) }
                ?: getString(R.string.msg_header_add_address)
    }

    /**
     * Each callback here checks isAdded first, because responses can come back after the fragment
     * has been detached.
     */
    override fun onAddressesEmpty() {
        if (!isAdded) return
        setVisibility(mProgressBarSlot, View.GONE)
        showAddAddressDialog()
    }

    /**
     * Marks the selection in MarkSelectionThread, then hands the list to refreshPackageList on the
     * main looper. With shouldCheckFirst true, the POC's first service is also checked and put at
     * the front of the list.
     */
    protected fun markedCheckedSelectedService(
        selectedTests: MutableList<CategoryItemResponse>?, shouldCheckFirst: Boolean = true
    ) {
        val mainHandler = Handler(Looper.getMainLooper())
        val runnable = Runnable {
            refreshPackageList(selectedTests)
        }
        MarkSelectionThread(selectedTests, this, mainHandler, runnable, shouldCheckFirst).start()
    }

    /**
     * Only the first address is used; an empty list gives a null address.
     */
    override fun onAddressesLoaded(responseList: MutableList<Address>) {
        if (!isAdded) return

        applyAddress(responseList.firstOrNull())
    }

    override fun onEmpty() {
        if (!isAdded) return
        setVisibility(mProgressBarSlot, View.GONE)
        mTEmptyViewRetry.showError(
            getString(R.string.msg_err_not_found_diagnostic),
            null
        )
    }

    /**
     * Shows the progress bar and hides both the retry view and the book button until onSuccess or
     * onError. The request always asks for home collection at the address's pin code.
     */
    protected fun submitPocRequest() {
        setVisibility(mProgressBarSlot, View.VISIBLE)
        setVisibility(mTEmptyViewRetry, View.GONE)
        setVisibility(mSubmitButton, View.GONE)
        val request = HSPOCRequest()
        request.pinCode = address?.pinCode
        request.homeCollections = true
        HealthServicesRepository().fetchWellBeingByPoc(request, this)
    }

    /**
     * Retry restarts address loading, not only the POC request.
     */
    override fun onAddressesError(error: ResponseException) {
        if (!isAdded) return
        setVisibility(mProgressBarSlot, View.GONE)
        mTEmptyViewRetry.showError(
            error.message
        ) { loadAddress() }
    }

    protected fun loadAddress() {
        // A saved filter address with an id above zero is used without any network call. A missing
        // address or id counts as 0, which fetches the account's addresses through ProfileApi
        // instead.
        if ((AppPreferences.getInstance().doctorFilter?.address?.addressId ?: 0L) > 0L) {
            applyAddress(AppPreferences.getInstance().doctorFilter?.address)
        } else {
            setVisibility(mProgressBarSlot, View.VISIBLE)
            setVisibility(mTEmptyViewRetry, View.GONE)
            val api = ProfileApi()
            api.fetchAddresses(this)
        }
    }

    /**
     * Only the first POC in the response is kept. An empty list leaves pocInfo null, and
     * loadServices still runs; the book button and the search card are shown either way.
     */
    override fun onSuccess(diagnosticItemResponseList: List<WellBeingServiceResponse>) {

        if (!isAdded) {
            return
        }
        setVisibility(mProgressBarSlot, View.GONE)
        setVisibility(mSubmitButton, View.VISIBLE)

        pocInfo = diagnosticItemResponseList.firstOrNull()
        updatePocName(pocInfo?.pocName)

        view?.let {
            it.findViewById<CardView>(R.id.cardview_services_search)
                ?.let { searchCard -> setVisibility(searchCard, View.VISIBLE) }
        }

        loadServices()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Sets the toolbar title from the current pocInfo before inflating. It casts the host
        // activity to BaseActivity, so the fragment must be hosted by one.
        updatePocName(pocInfo?.pocName)
        val view = inflater.inflate(R.layout.fragment_hsservices_available_package, container, false)
        // Tapping search replaces this screen with PocSearchFragment, passing the current code,
        // mode, package and POC data.
        view.findViewById<HsSearchView>(R.id.searchView_diagnostic_services).setOnClickListener {
            replaceScreen(
                R.id.rlayout_container, PocSearchFragment.newInstance(
                    pocCode, mode, selectedPackage, pocInfo
                )
            )
        }
        setupRecyclerView(view)

        mProgressBarSlot = view.findViewById(R.id.progressbar_service)
        mTEmptyViewRetry = view.findViewById(R.id.temptyview_retry)
        mSubmitButton = view.findViewById(R.id.button_book)
        mTextViewDeliveryAddress = view.findViewById(R.id.textview_delivery_address)

        // Proceeds only when the POC has at least one selected service; otherwise a toast asks the
        // user to select a test.
        mSubmitButton.setOnClickListener {
            if (pocInfo?.serviceList?.isNotEmpty() == true) {
                navigateNext()
            } else {
                showToast(R.string.lbl_select_test_proceed, 0)
            }
        }

        return view
    }

    /**
     * The cart fragment is added only once the view exists, because its container is inside that
     * view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSearchFragment()
        restoreSelection(view)
    }

    /**
     * After a view rebuild the adapter still holds its items, so the selection is re-marked
     * without adding the first service again. A fresh fragment calls loadServices instead.
     */
    protected open fun restoreSelection(view: View) {
        if (packageAdapter.itemCount > 0) {
            markedCheckedSelectedService(packageAdapter.getItems()?.toMutableList(), false)
        } else {
            loadServices()
        }
    }

    /**
     * Retry sends the POC request again with the current address.
     */
    override fun onError(exception: ResponseException) {
        if (!isAdded) return
        setVisibility(mProgressBarSlot, View.GONE)
        mTEmptyViewRetry.showError(
            exception.message
        ) { submitPocRequest() }
    }

    /**
     * Handed to the address screen; it routes the new address back to showAddress and then
     * submitPocRequest.
     */
    private class AddressSelectHandler(private val fragment: AvailablePackagesFragment) :
        AddressFormFragment.AddressSelectionListener {
        override fun onAddressSelected(newAddress: Address) {
            fragment.showAddress(newAddress)
            fragment.submitPocRequest()
        }
    }

    // Marks the given tests that are already in the POC's service list as checked, off the main thread.
    private class MarkSelectionThread(
        private val selectedTests: MutableList<CategoryItemResponse>?,
        private val fragment: AvailablePackagesFragment,
        private val handler: Handler,
        private val runnable: Runnable,
        private val shouldCheckFirst: Boolean

    ) : Thread() {
        /**
         * Resets every given test to unchecked, then checks those whose serviceId is in the POC's
         * list, so the flags follow pocInfo rather than any earlier state. For tests A, B and C
         * with a POC list of [B], only B ends checked.
         */
        override fun run() {
            selectedTests?.forEach { it.isChecked = false }

            fragment.pocInfo?.let {
                it.serviceList?.forEach { item ->
                    selectedTests?.find { search -> item.serviceId == search.serviceId }
                        ?.apply {
                            isChecked = true
                        }
                }

                if (shouldCheckFirst) {
                    it.serviceList?.firstOrNull()?.apply {
                        isChecked = true
                        // The POC's first service object itself is checked and inserted at index 0
                        // of selectedTests.
                        selectedTests?.add(0, this)
                    }
                }
            }
            // Posting the runnable returns to the main thread, where refreshPackageList touches
            // the views.
            handler.post(runnable)
        }
    }
}
