/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list and runs the order-cancel
 * flow. onCreateView wires the views, then starts the first load. fetchOrderList sends one
 * OrderApi request at a time, guarded by isLoading. The answer comes back through onLoaded,
 * onEmpty or onLoadError, which merge the new orders, deduplicate them by base invoice id and
 * toggle the views. Cancelling goes through these steps in order: confirm, fetchOrderDetails, an
 * optional conflict confirmation, fetchCalendarSlots, and finally a success alert that clears the
 * list and reloads it.
 */
package com.dranetor.consumer.order.page

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResponseStatus
import com.dranetor.consumer.basket.model.BasketRequest
import com.dranetor.consumer.calendar.model.CalendarFilter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.orderhistory.adapter.OrderHistoryAdapter
import com.dranetor.consumer.order.request.OrderApi
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

/**
 * Subclasses may override fetchOrderList and createOrderDetailFragment and may read or set page;
 * the class itself is both the list callback and the cancel callback passed to OrderApi.
 */
abstract class BaseOrderListFragment : BaseFragment(), OrderApi.CartListCallback,
    OrderApi.CalendarCallback {

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: TEmptyView
    private lateinit var progressBar: ProgressBar
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var adapter: OrderHistoryAdapter? = null

    /**
     * Set in fetchOrderList and cleared first thing in each of the three list callbacks, before
     * the isAdded check, so a reply arriving after detach still unlocks later loads.
     */
    private var isLoading = false

    /**
     * Remembers the replace flag of the request in flight so onLoaded knows whether to prepend or
     * append.
     */
    private var replaceExisting = false

    /**
     * Passed unchanged to fetchCartList; nothing here changes it, so any paging by number is left
     * to subclasses.
     */
    protected var page: Int = 0

    /**
     * A var because removeDuplicateOrders swaps in a new list each time.
     */
    private var orders = mutableListOf<BasketRequest>()

    /**
     * Kept as a field so onEmpty can detach it; it is only added again when the view is rebuilt.
     */
    private lateinit var onScrollListener: RecyclerView.OnScrollListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_order_list, container, false)

        progressBar = view.findViewById(R.id.progressbar_order_history)
        emptyView = view.findViewById(R.id.temptyview_retry_order_history)
        recyclerView = view.findViewById(R.id.recyclerView_order_history_details)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_order)
        // Pull-to-refresh uses the default replace = true, so fresh results are put in front of
        // the current ones.
        swipeRefreshLayout.setOnRefreshListener {
            fetchOrderList()
        }

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = getOrCreateAdapter()

        onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Nothing is loaded yet, so there is nothing to page past.
                if (adapter?.getItemCount() == 0) return

                if (dy > 0) {
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()

                    // Example: 5 visible rows, first visible at 15 and 20 items gives 20 >= 20, so
                    // the next batch is appended. Repeated scroll events are dropped by the
                    // isLoading guard.
                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                        fetchOrderList(replace = false)
                    }
                }
            }
        }
        recyclerView.addOnScrollListener(onScrollListener)

        adapter?.setListener(object : OrderHistoryAdapter.OrderActionListener {

            override fun onOrderClick(item: BasketRequest) {
                // Uses the base invoice id of the first slot booking, or else of the first cart
                // item. If neither exists the click does nothing. removeDuplicateOrders uses the
                // same lookup.
                var baseInvoiceId = item.slotBookingDetailsList?.let {
                    if (it.isNotEmpty()) it[0].baseInvoiceId else null
                }
                if (TextUtils.isEmpty(baseInvoiceId)) {
                    item.cartItemList?.let {
                        if (it.isNotEmpty()) baseInvoiceId = it[0].baseInvoiceId
                    }
                }
                baseInvoiceId?.also { baseId ->
                    replaceScreen(
                        R.id.rlayout_container,
                        createOrderDetailFragment(item.orderId, baseId)
                    )
                }
            }

            override fun onCancelClick(item: BasketRequest) {
                (activity as BaseActivity).showTwoButtonAlert(
                    getString(R.string.msg_cancel_order),
                    getString(R.string.lbl_alert_yes),
                    getString(R.string.lbl_alert_no),
                    object : BaseActivity.DialogClickListener {
                        override fun onNegativeButtonClick() {
                            // no op.
                        }

                        override fun onPositiveButtonClick() {
                            // The analytics event is sent before the cancel requests start.
                            trackEvent("Order Cancelled", "Button Click", getCancelReason(item), 1L)
                            cancelOrder(item)
                        }
                    })
            }
        })

        fetchOrderList()
        return view
    }

    /**
     * Creates the adapter only once and keeps it in the fragment, so a rebuilt view reuses it
     * along with its orders.
     */
    protected fun getOrCreateAdapter() =
        adapter ?: OrderHistoryAdapter().also { adapter = it }

    open fun fetchOrderList(replace: Boolean = true) {
        // Returns without touching isLoading or any view.
        if (!AppPreferences.getInstance().isLoggedIn) return
        if (isLoading)
            return
        isLoading = true
        replaceExisting = replace

        // If orders are already shown the list stays on screen. Otherwise the list is hidden
        // behind the full-screen progress bar.
        if (orders.isNotEmpty()) {
            setVisibility(swipeRefreshLayout, View.VISIBLE)
        } else {
            setVisibility(swipeRefreshLayout, View.GONE)
            setVisibility(progressBar, View.VISIBLE)
            setVisibility(emptyView, View.GONE)
        }

        // The reply arrives in onLoaded, onEmpty or onLoadError.
        OrderApi().fetchCartList(page, replace, 0, this)
    }

    override fun onEmpty() {
        isLoading = false
        if (!isAdded)
            return
        swipeRefreshLayout.isRefreshing = false
        setVisibility(progressBar, View.GONE)
        // The empty message replaces the list only when nothing is shown; otherwise the current
        // orders stay.
        if (adapter?.getItemCount() == 0) {
            setVisibility(swipeRefreshLayout, View.GONE)
            emptyView.setEmptyResponse(getString(R.string.msg_empty_order))
        }

        adapter?.setProgressVisible(false)
        // Stops endless-scroll loading after an empty reply. Pull-to-refresh still works.
        recyclerView.removeOnScrollListener(onScrollListener)
    }

    override fun onLoadError(error: ResponseException) {
        isLoading = false
        if (!isAdded)
            return
        adapter?.setProgressVisible(false)
        swipeRefreshLayout.isRefreshing = false
        // If orders are already shown they stay, and only the spinners are cleared; the retry view
        // appears only when the list is empty.
        if (adapter?.getItemCount() == 0) {
            setVisibility(progressBar, View.GONE)
            setVisibility(swipeRefreshLayout, View.GONE)
            emptyView.setErrorWithRetry(error.message) {
                fetchOrderList()
            }
        }
    }

    override fun onLoaded(response: MutableList<BasketRequest>) {
        isLoading = false
        if (!isAdded)
            return
        setVisibility(emptyView, View.GONE)
        setVisibility(progressBar, View.GONE)

        swipeRefreshLayout.isRefreshing = false
        setVisibility(swipeRefreshLayout, View.VISIBLE)
        // On a refresh new results go first, and deduplication keeps the first copy. Example:
        // [A(id1), B(id2)] plus reply [A'(id1), C(id3)] gives [A', C, A, B], then [A', C, B].
        if (replaceExisting && orders.isNotEmpty()) {
            orders.addAll(0, response)
        } else {
            orders.addAll(response)
        }
        removeDuplicateOrders()
        adapter?.setOrders(orders)
    }

    /**
     * Keeps the first order seen for each base invoice id, using the same lookup as onOrderClick;
     * orders with no id from either list are dropped.
     */
    private fun removeDuplicateOrders() {
        val ordersWithoutDuplicates = mutableListOf<BasketRequest>()
        val processed = mutableSetOf<String>()
        orders.forEach { basketRequest ->
            var baseInvoiceId = basketRequest.slotBookingDetailsList?.let {
                if (it.size > 0) it[0].baseInvoiceId else null
            }
            if (TextUtils.isEmpty(baseInvoiceId)) {
                basketRequest.cartItemList?.also { itemList ->
                    if (itemList.size > 0)
                        baseInvoiceId = itemList[0].baseInvoiceId
                }
            }
            // Only ids not yet seen pass; a null id skips the order.
            baseInvoiceId?.takeIf {
                !processed.contains(it)
            }?.also {
                processed.add(it)
                ordersWithoutDuplicates.add(basketRequest)
            }
        }
        // The adapter is then given this new list in onLoaded.
        orders = ordersWithoutDuplicates
    }

    /**
     * Checks first whether the order can be cancelled. Success cancels at once, a conflict asks
     * again with the server's message, and an error shows a toast. hideProgress runs in every
     * branch.
     */
    private fun cancelOrder(request: BasketRequest) {
        showMessage(getString(R.string.msg_check_cancelling_order))
        OrderApi().fetchOrderDetails(
            request.slotBookingDetailsList,
            request.cartItemList,
            object : OrderApi.OrderDetailsCallback {
                override fun onSuccess(response: ResponseStatus) {
                    hideProgress()
                    cancelOrderRequest(request)
                }

                override fun onConflict(message: String?) {
                    hideProgress()
                    showCancelConfirmation(message, request)
                }

                override fun onError(error: ResponseException) {
                    hideProgress()
                    showToast(error.message, Toast.LENGTH_LONG)
                }
            })
    }

    /**
     * Second confirmation, shown with the conflict message from fetchOrderDetails; No leaves the
     * order as it is.
     */
    private fun showCancelConfirmation(message: String?, request: BasketRequest) {
        (activity as BaseActivity).showTwoButtonAlert(
            message,
            getString(R.string.msg_string_proceed),
            getString(R.string.lbl_string_no),
            object : BaseActivity.DialogClickListener {

                override fun onNegativeButtonClick() {
                    // no op
                }

                override fun onPositiveButtonClick() {
                    cancelOrderRequest(request)
                }
            })
    }

    /**
     * Builds the cancel request. The first slot booking supplies an invoice id and a start time
     * from slotDate plus slotTime. If cart items exist, the last one then replaces the invoice id
     * and sets itemType to 1, keeping that time filter. A null request sends null ids with
     * itemType 0.
     */
    protected fun cancelOrderRequest(request: BasketRequest?) {
        var cancellingInvoiceID: String? = null
        var cancellingOrderID: String? = request?.orderId
        var timeFilter: CalendarFilter? = null
        var itemType = 0
        request?.slotBookingDetailsList?.also {
            it.firstOrNull()?.also {
                cancellingInvoiceID = it.invoiceId
                timeFilter = CalendarFilter()
                timeFilter?.startTime =
                    ConsumerUtils.combineDateTime(it.slotDate, it.slotTime)
            }
        }
        request?.cartItemList?.also {
            it.lastOrNull()?.also {
                itemType = 1
                cancellingInvoiceID = it.invoiceId
            }
        }

        showMessage(getString(R.string.msg_calncelling_order))
        // The answer arrives in onSuccess or onCancelError of this fragment.
        OrderApi().fetchCalendarSlots(
            cancellingInvoiceID,
            cancellingOrderID,
            itemType,
            timeFilter,
            this
        )
    }

    /**
     * A failed cancel only shows the server message; the list is left as it is.
     */
    override fun onCancelError(error: ResponseException) {
        hideProgress()
        showToast(error.message, Toast.LENGTH_LONG)
    }

    /**
     * The alert cannot be dismissed by tapping outside it. Only OK reloads the list, and as? skips
     * the alert when no BaseActivity is attached.
     */
    override fun onSuccess(response: ResponseStatus) {
        hideProgress()
        (activity as? BaseActivity)?.showOkAlertWithCancel(
            response.statusMessage,
            isCancellable = false,
            listener = object : BaseActivity.DialogClickListener {
                override fun onNegativeButtonClick() {
                    // no op
                }

                override fun onPositiveButtonClick() {
                    clearAndRefetch()
                }

            })
    }

    /**
     * Clearing first makes the reload act as a first load: the full-screen progress shows and
     * onLoaded appends instead of prepending.
     */
    private fun clearAndRefetch() {
        orders.clear()
        fetchOrderList()
    }

    /**
     * The first slot booking's bookingType picks the label: 4 and 5 get their own text, and any
     * other value, say 3, keeps the default. Only with no slot bookings can a first cart item of
     * type 1 give the package label.
     */
    fun getCancelReason(basketRequest: BasketRequest): String {
        var cancelReason = "Appointment Cancelled"
        val slotBookingDetailsList = basketRequest.slotBookingDetailsList
        if (slotBookingDetailsList != null && slotBookingDetailsList.isNotEmpty()) {
            when (slotBookingDetailsList[0].bookingType) {
                4 -> {
                    cancelReason = "Wellness Cancelled"
                }
                5 -> {
                    cancelReason = "Diagnostic Cancelled"
                }
            }
        } else {
            basketRequest.cartItemList?.also {
                it.firstOrNull()?.also {
                    if (it.cartItemType == 1)
                        cancelReason = "Package Cancelled"
                }
            }
        }

        return cancelReason
    }

    /**
     * Hook that lets subclasses open a different detail screen for the same order and base invoice
     * id.
     */
    open fun createOrderDetailFragment(
        orderID: String, baseInvoiceId: String?
    ): OrderDetailsFragment {
        return OrderDetailsFragment.create(orderID, baseInvoiceId)
    }
}
