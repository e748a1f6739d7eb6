/*
 * Shows a single order: it loads the order's basket from the server, fills the header, patient,
 * service, slot, payment and invoice views from it, and offers approval, payment, cancellation and
 * tracking actions. The flow is onViewCreated to onLoginSuccess, then the profile callback to
 * loadOrderDetails, then bindBasketRequest, which stores the basket and runs bindOrderDetails, the
 * tracking snackbar and the options menu. Every binder reads the shared basketRequest field and
 * does nothing while it is null. Cancelling runs a server check first and may ask the user again
 * on a conflict. Approval buttons send a status code and hide the approval layout on success.
 */
package com.dranetor.consumer.order.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResponseStatus
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.basket.model.BasketRequest
import com.dranetor.consumer.basket.model.InvoiceBaseDetails
import com.dranetor.consumer.basket.model.InvoiceItem
import com.dranetor.consumer.basket.payment.BasketPaymentFragment
import com.dranetor.consumer.basket.payment.MultipleInvoicesDialog
import com.dranetor.consumer.basket.totals2.BasketTotals as BasketAmounts
import com.dranetor.consumer.basket.totals2.InvoiceCalculator
import com.dranetor.consumer.basket.totals2.InvoiceSummaryBinder
import com.dranetor.consumer.category.adapter.SlotAdapter2
import com.dranetor.consumer.diagnostic.adapter.TestGroupAdapter
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AddressUtils
import com.dranetor.consumer.helpers.FileUrlUtils
import com.dranetor.consumer.helpers.formatRupees
import com.dranetor.consumer.helpers.isHttpUrl
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.setVisibleOrGone
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.SlotSnippet
import com.dranetor.consumer.labtest.RemotePdfFragment
import com.dranetor.consumer.order.request.OrderApi
import com.dranetor.consumer.basket.totals.BasketTotals
import com.dranetor.consumer.adapter2.ProductSummaryAdapter
import com.dranetor.consumer.profile.model.Profile
import com.dranetor.consumer.phlebotracking.PhleboTrackingFragment
import com.dranetor.consumer.phlebotracking.PhlebotomistTrackingFragment
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.DateUtils2
import com.dranetor.consumer.util.PdfViewerFragment
import com.dranetor.consumer.widget.SpacingItemDecoration
import com.dranetor.consumer.widget.SpacingItemDecoration2
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

/**
 * Takes the order id and optional booking reference from Factory.create and shows the order they
 * point to; subclasses can override bindOrderDetails and showTrackSnackbar.
 */
@SuppressLint("SetTextI18n")
open class OrderDetailsFragment : BasketPaymentFragment() {

    /**
     * Use this factory rather than the constructor so that both identifiers are set before the
     * fragment is attached.
     */
    companion object Factory {

        /**
         * slotRef may be null; it is stored as bookingRef and later passed to fetchBasket and to
         * the phlebotomist tracking screen.
         */
        fun create(orderId: String, slotRef: String?) = OrderDetailsFragment().apply {
            setOrderId(orderId)
            setBookingRef(slotRef)
        }
    }

    init {
        ProductSummaryAdapter()
    }

    /**
     * Set by the factory, then replaced in bindBasketRequest by the order id from the loaded
     * basket; it is also used as the action bar title.
     */
    private var orderId: String? = null
    private var bookingRef: String? = null

    protected lateinit var mProgressBar: ProgressBar
    protected lateinit var mTEmptyViewRetry: TEmptyView
    /**
     * Null until the first successful fetch; only bindBasketRequest assigns it. The payment radio
     * group mutates its transactionType in place.
     */
    protected var basketRequest: BasketRequest? = null
        private set
    /**
     * Held so that showTrackSnackbar can replace an older snackbar and onDestroyView can dismiss
     * it.
     */
    private var snackbar: Snackbar? = null
    /**
     * Read from a dimension in onCreateView and used as item spacing for both recycler views; it
     * is 0 until the view is created.
     */
    private var contentTopMargin = 0

    /**
     * The analytics label comes from getCancelledMessage, which reads the basket still held in
     * memory, and then the screen is closed.
     */
    override fun onDialogConfirmed() {
        trackEvent("Order Cancelled", "Button Click", getCancelledMessage(), basketRequest = basketRequest)
        dismissOrPop()
    }

    /**
     * The order is only fetched after the profile has arrived, so the dashboard profile data used
     * for patient names is available when binding.
     */
    override fun onSuccess(profile: Profile) {
        super.onSuccess(profile)
        loadOrderDetails()
    }


    /**
     * status is 3 for accept and 4 for reject, as passed by showConfirmDialogWithAction. On
     * success only the approval layout is hidden; the basket is not reloaded, so the other views
     * keep their current values.
     */
    private fun submitApproval(status: Int) {
        showMessageRes(R.string.msg_progress_processing_action)
        OrderApi().updateCreditMemo(
            basketRequest,
            status,
            object : OrderApi.InvoiceCallback {
                override fun onError(error: ResponseException) {
                    hideProgress()
                    showToast(error.message, Toast.LENGTH_LONG)
                }

                override fun onSuccess(response: ResponseStatus) {
                    hideProgress()
                    view?.findViewById<View>(R.id.layout_approval)?.visibility = View.GONE
                    showToast(response.statusMessage, Toast.LENGTH_LONG)
                }
            })
    }

    /**
     * The server check decides the path: success cancels at once, a conflict shows the server's
     * message and lets the user go ahead anyway, and an error only shows a toast and cancels
     * nothing.
     */
    private fun checkAndCancelOrder() {
        showMessage(getString(R.string.msg_check_cancelling_order))
        OrderApi().fetchOrderDetails(basketRequest?.slotBookingDetailsList, basketRequest?.cartItemList, object : OrderApi.OrderDetailsCallback {
            override fun onSuccess(response: ResponseStatus) {
                hideProgress()
                cancelOrder(basketRequest)
            }

            override fun onConflict(message: String?) {
                hideProgress()
                showProceedDialog(message)
            }

            override fun onError(error: ResponseException) {
                hideProgress()
                showToast(error.message, Toast.LENGTH_LONG)
            }
        })
    }

    /**
     * Choosing the negative button leaves the order as it is.
     */
    private fun showProceedDialog(message: String?) {
        (activity as BaseActivity).showTwoButtonAlert(message, getString(R.string.msg_string_proceed), getString(R.string.lbl_string_no), object : BaseActivity.DialogClickListener {
            override fun onPositiveButtonClick() {
                cancelOrder(basketRequest)
            }

            override fun onNegativeButtonClick() {

            }
        })
    }

    /**
     * Builds at most two snippets: one from the first booking with a positive primary date and
     * time, and one from the first booking with a positive secondary date and time. The two may
     * come from different bookings. If none qualify, an empty list is shown.
     */
    private fun setupSlotDisplay(view: View) {
        basketRequest?.let {
            val slots = mutableListOf<SlotSnippet>()
            it.slotBookingDetailsList?.find { it.slotDate > 0 && it.slotTime > 0 }?.let {
                slots.add(SlotSnippet(null, it.slotDate, it.slotTime, it.slotExpireTime))
            }
            it.slotBookingDetailsList?.find { it.slotDate2 > 0 && it.slotTime2 > 0 }?.let {
                slots.add(SlotSnippet(null, it.slotDate2, it.slotTime2, it.slotExpireTime2))
            }
            val adapter = SlotAdapter2()
            view.findViewById<RecyclerView>(R.id.recyclerview_slot_display).apply {
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                addItemDecoration(SpacingItemDecoration(contentTopMargin, false))
                this.adapter = adapter
            }
            adapter.setSlots(slots)
        }
    }

    /**
     * The retry view is hidden and the progress bar shown before the request. The isAdded checks
     * drop callbacks that arrive after the fragment has left its activity. On success the progress
     * bar is hidden inside bindBasketRequest, and the retry action calls this method again.
     */
    private fun loadOrderDetails() {
        setVisibility(mTEmptyViewRetry, View.GONE)
        setVisibility(mProgressBar, View.VISIBLE)
        OrderApi().fetchBasket(orderId, bookingRef, object : OrderApi.CartCallback {
            override fun onSuccess(response: BasketRequest) {
                if (isAdded) {
                    bindBasketRequest(response)
                }
            }

            override fun onError(error: ResponseException) {
                if (isAdded) {
                    setVisibility(mProgressBar, View.GONE)
                    mTEmptyViewRetry.showError(error.message) {
                        loadOrderDetails()
                    }
                }
            }
        })
    }

    /**
     * Later checks override earlier ones. The default label is replaced by the first booking's
     * type (5 or 4), and a first cart item of type 1 wins over both. Example: bookingType 5 and
     * cartItemType 1 give "Package Cancelled".
     */
    private fun getCancelledMessage(): String {
        var message = "Appointment Cancelled"
        basketRequest?.slotBookingDetailsList?.firstOrNull()?.let {
            when(it.bookingType) {
                5 -> message = "Diagnostic Cancelled"
                4 -> message = "Wellness Cancelled"
            }
        }
        basketRequest?.cartItemList?.firstOrNull()?.let {
            if (it.cartItemType == 1) {
                message = "Package Cancelled"
            }
        }
        return message
    }

    /**
     * Uses the paid wording if either the first cart item or the first slot booking has payment
     * status 1; otherwise it keeps the unpaid wording.
     */
    private fun getRejectMessage(): String {
        var message = getString(R.string.msg_details_reject_credit_memo_unpaid)
        // status 1: paid
        basketRequest?.cartItemList?.firstOrNull()?.payment?.let {
            if (it.status == 1) {
                message = getString(R.string.msg_detail_reject_credit_memo)
            }
        }
        basketRequest?.slotBookingDetailsList?.firstOrNull()?.payment?.let {
            if (it.status == 1) {
                message = getString(R.string.msg_detail_reject_credit_memo)
            }
        }
        return message
    }

    /**
     * Maps every slot booking, including those with an empty PDF URL, to an invoice item. It
     * returns null when there is no slot list.
     */
    private fun getInvoiceItems(): List<InvoiceItem>? = basketRequest?.slotBookingDetailsList?.let {
        it.map {
            InvoiceItem(it.invoiceId, it.pdfUrlWithHeader)
        }
    }

    /**
     * Does nothing if the view is gone. The button is shown only when the flag is true, and a
     * click opens the modify dialog.
     */
    private fun setupModifyButton(hasInvoiceAwaitingCompletion: Boolean) {
        view?.run {
            val textview = findViewById<TextView>(R.id.button_modify)
            textview.setOnClickListener {
                ModifyOrderDialogFragment.create().show(childFragmentManager, "Modify Dialog")
            }
            setVisibleOrGone(textview, hasInvoiceAwaitingCompletion)
        }
    }

    /**
     * The slot list is preferred; the cart list is used only when the slot list is null, not when
     * it is empty. With an empty list the invoice label is left unset, but the name, date and
     * price are still filled. A non-empty referenceId gives the bill number label; otherwise the
     * base invoice id is shown.
     */
    private fun bindHeaderInfo(view: View) {
        basketRequest?.let { request ->
            setVisibility(view.findViewById<View>(R.id.layout_timing_and_location), View.VISIBLE)
            (basketRequest?.slotBookingDetailsList ?: basketRequest?.cartItemList)
            ?.let { list ->
                list.firstOrNull()?.let {
                    view.findViewById<TextView>(R.id.textview_invoice_id).text =
                    if (TextUtils.isEmpty(it.referenceId)) {
                        java.lang.String.format(
                            "%s %s", getString(R.string.lbl_invoice_id),
                            it.baseInvoiceId)
                    } else {
                        java.lang.String.format(
                            "%s %s", getString(R.string.lbl_bill_no),
                            it.referenceId)
                    }
                }
                view.findViewById<TextView>(R.id.textview_family_member_name).text =
                    InvoiceCalculator.getPatientName(list)
                view.findViewById<TextView>(R.id.textview_order_date).text =
                    DateUtils2.formatDate(request.updatedTimestamp, "dd MMM yyyy")
                view.findViewById<TextView>(R.id.textview_final_price).text =
                    BasketTotals.getTotalAmount(request).formatRupees()
            }
        }
    }

    /**
     * The button is visible only when at least one slot booking has a non-empty PDF URL. Its label
     * is reset on every bind.
     */
    private fun bindDownloadButton(view: View) {
        val textview = view.findViewById<Button>(R.id.button_file_download_text)
        val invoices = basketRequest?.slotBookingDetailsList?.filterNot { TextUtils.isEmpty(it.pdfUrlWithHeader) }
        val count = invoices?.size ?: 0
        setVisibleOrGone(textview, count > 0)
        textview.setText(R.string.lbl_view_invoice)
    }

    /**
     * Patient names come from cached dashboard profiles matched by profile id. The set removes
     * duplicates and unmatched ids are skipped. Example: two bookings for the same profile show
     * one name. The last booking then drives the service block and the approval UI, and the slot,
     * service and payment sections are bound after it.
     */
    private fun bindPatientAndService(view: View) {
        basketRequest?.let {
            // Patient names of the booked slots
            val patientNames = mutableSetOf<String?>()
            basketRequest?.slotBookingDetailsList?.forEach { slot ->
                AppPreferences.getInstance().getDashboardData()
                        ?.find { slot.patientProfileId == it.profileId }
                        ?.let {
                            patientNames.add(it.firstName)
                        }
            }
            view.findViewById<TextView>(R.id.textview_patient_name).text = patientNames.toList().joinToString()

            // Service details of the last booked slot
            it.slotBookingDetailsList.lastOrNull()?.let {
                // Sub type 0 shows the lab visit with the collection point's name and address. Any
                // other value shows home collection with the delivery address and its type label.
                if (it.bookingSubType == 0) {
                    view.findViewById<TextView>(R.id.textview_service_header2)
                            .text = getString(R.string.msg_lab_visit)
                    view.findViewById<TextView>(R.id.textview_service_name).text = it.pocDetails?.pocName
                    view.findViewById<TextView>(R.id.textview_service_address)
                            .text = AddressUtils.getFullAddress(it.pocDetails?.address)
                } else {
                    view.findViewById<TextView>(R.id.textview_service_header2)
                            .text = getString(R.string.msg_home_collection)
                    view.findViewById<TextView>(R.id.textview_service_name)
                            .text = AddressUtils.getAddressTypeLabel(it.deliveryAddress)
                    view.findViewById<TextView>(R.id.textview_service_address)
                            .text = AddressUtils.getFullAddress(it.deliveryAddress)
                }
                // isHomeCollection follows the same sub type, so the cash label, the
                // pay-on-delivery group and the awaiting-completion check match the service shown
                // above.
                populateUIForUserApproval(view, isHomeCollection = it.bookingSubType != 0, invoiceBaseDetails = it)
            }

            setupSlotDisplay(view)
            bindSelectedServices(view)
            bindPaymentSummary(view)
        }
    }

    /**
     * Cashback is shown only when there is no cancellation and the gross total is positive. The
     * value is rounded up, so 149.2 is shown as "150". The breakdown itself comes from
     * InvoiceSummaryBinder.
     */
    private fun bindPaymentSummary(view: View) {
        setVisibility(view.findViewById<View>(R.id.layout_footer_payment_summary), View.VISIBLE)
        basketRequest?.let { basketRequest ->
            if (!BasketTotals.hasCancellation(basketRequest) && BasketAmounts.grossTotal(basketRequest) > 0) {
                setVisibility(view.findViewById<View>(R.id.layout_cashback_amount), View.VISIBLE)
                view.findViewById<TextView>(R.id.textview_cashback_value).text = (Math.ceil(BasketAmounts.grossTotal(basketRequest)).toInt()).toString()
            } else {
                setVisibility(view.findViewById<View>(R.id.layout_cashback_amount), View.GONE)
            }
            InvoiceSummaryBinder.bindBasketSummary(view.findViewById<View>(R.id.layout_footer_payment_summary).findViewById<View>(R.id.layout_payment_break_down_info),  basketRequest)
            view.findViewById<TextView>(R.id.textview_final_amount).text = BasketTotals.getTotalAmount(basketRequest).formatRupees()
        }
    }

    /**
     * Any non-zero amount, whatever its sign, makes the refundable row visible. A zero amount
     * leaves the row in its current state.
     */
    private fun bindRefundAmount(view: View) {
        val paid = BasketTotals.getPaymentAmountByType(basketRequest)
        if (paid != 0.0) {
            setVisibility(view.findViewById<LinearLayout>(R.id.llayout_refundable_amount), View.VISIBLE)
            view.findViewById<TextView>(R.id.textview_refundable_amount).text = paid.formatRupees()
        }
    }

    /**
     * Groups service lists by family member found in the cached dashboard data, so two bookings
     * for the same member are merged into one group. Bookings whose patient is not cached are left
     * out. The grouping relies on the key type's equals and hashCode, and HashMap gives no fixed
     * group order.
     */
    private fun bindSelectedServices(view: View) {
        basketRequest?.let {
            val servicesMap = HashMap<ProfileHealthScoreResponse, ArrayList<CategoryItemResponse>>()
            basketRequest?.slotBookingDetailsList?.forEach { slotBookingDetail ->
                AppPreferences.getInstance().getDashboardData()
                        ?.find { slotBookingDetail.patientProfileId == it.profileId }
                        ?.let { familyMember ->
                            if (servicesMap[familyMember] == null) {
                                servicesMap[familyMember] = arrayListOf()
                            }
                            servicesMap[familyMember]?.addAll(slotBookingDetail.serviceList)
                        }
            }
            val adapter = TestGroupAdapter()
            view.findViewById<RecyclerView>(R.id.recycler_view_selected_services).apply {
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                addItemDecoration(SpacingItemDecoration2(contentTopMargin, false))
                this.adapter = adapter
            }
            adapter.setGroups(servicesMap)
        }
    }

    /**
     * Listeners are set first, and accept and reject start hidden. Later steps reveal controls
     * according to the invoice's cancellation, completion and payment state.
     */
    private fun populateUIForUserApproval(view: View, isHomeCollection: Boolean = false, invoiceBaseDetails: InvoiceBaseDetails) {
        val buttonPayNow = view.findViewById<TextView>(R.id.button_pay_now)
        buttonPayNow.setOnClickListener { v: View? ->

            val paymentAmount: Double? = if (BasketTotals.getTotalPaid(basketRequest) > 0) {
                invoiceBaseDetails.payment?.finalAmount?.minus(BasketTotals.getTotalPaid(basketRequest))
            } else {
                invoiceBaseDetails.payment?.finalAmount
            }
            if (paymentAmount == 0.0) {

            }
            // The flag is true whenever finalAmount is not exactly 0.0, which includes a null
            // payment or amount.
            payBasket(invoiceBaseDetails.payment?.finalAmount != 0.0, basketRequest)
        }
        val buttonAccept = view.findViewById<TextView>(R.id.button_accept)
        setVisibility(buttonAccept, View.GONE)
        // Accept sends status 3 and reject sends status 4 through submitApproval after
        // confirmation.
        buttonAccept.setOnClickListener { v: View? -> showConfirmDialogWithAction(getString(R.string.msg_detail_accept_credit_memo), 3) }
        val buttonReject = view.findViewById<TextView>(R.id.button_reject)
        setVisibility(buttonReject, View.GONE)
        buttonReject.setOnClickListener { v: View? -> showConfirmDialogWithAction(this.getRejectMessage(), 4) }
        val radioCash = view.findViewById<RadioButton>(R.id.radio_button_cash)
        // The cash option reads as cash on delivery for home collection and as pay on visit
        // otherwise.
        radioCash.text = context?.getString(if (isHomeCollection) R.string.lbl_cash_on_delivery else R.string.lbl_pay_onvisit)
        // Picking a mode writes transactionType onto the shared basket (2 for cash, 3 for pay
        // now), the same object later passed to payBasket. It also swaps which of accept and pay
        // now is visible.
        view.findViewById<RadioGroup>(R.id.radiogroup_payment_mode).setOnCheckedChangeListener { group, checkedId ->
            run {
                val basket = basketRequest
                if (checkedId == R.id.radio_button_cash) {
                    // cash
                    basket?.transactionType = 2
                    setVisibility (buttonAccept, View.VISIBLE)
                    setVisibility (buttonPayNow, View.GONE)
                } else {
                    // pay now
                    basket?.transactionType = 3
                    setVisibility(buttonAccept, View.GONE)
                    setVisibility(buttonPayNow, View.VISIBLE)

                }
            }
        }

        // Nothing in the approval area is revealed for an invoice with a non-zero cancellation
        // status.
        if (invoiceBaseDetails.cancellationStatus == 0) {
            // Awaiting completion counts only for home collection, so a lab visit never sets this
            // flag.
            val hasInvoiceAwaitingCompletion = InvoiceCalculator.isInvoiceAwaitingCompletion(invoiceBaseDetails) && isHomeCollection
            // This flag is true when there are pending invoices, and it alone is enough to show
            // the approval layout and the modify button.
            val hasDueInvoices = BasketAmounts.hasPendingInvoices(basketRequest)
            if (InvoiceCalculator.isOnlineInvoiceCompleted(invoiceBaseDetails) || hasInvoiceAwaitingCompletion
                    || InvoiceCalculator.isPaymentPending(invoiceBaseDetails) || hasDueInvoices) {
                val approvalLayout = view.findViewById<View>(R.id.layout_approval)
                setVisibility(approvalLayout, View.VISIBLE)
                // The payment-mode group appears only for home collection where the collection
                // point allows pay on delivery.
                if (InvoiceCalculator.isPaymentPending(invoiceBaseDetails)) {
                    if (isHomeCollection) {
                        if (invoiceBaseDetails.pocDetails?.payOnDeliveryAvailable == true) {
                            val paymentGroup = view.findViewById<RadioGroup>(R.id.radiogroup_payment_mode)
                            setVisibility(paymentGroup, View.VISIBLE)
                        }
                    }
                    // && binds tighter than ||, so reject shows when the invoice is neither
                    // online-completed nor awaiting completion, or when deliveryType is not 2.
                    // Example: deliveryType 2 with an online-completed invoice keeps reject
                    // hidden. Cash is hidden if the payment is already type 2.
                    if (!InvoiceCalculator.isOnlineInvoiceCompleted(invoiceBaseDetails) && !hasInvoiceAwaitingCompletion
                            || invoiceBaseDetails.deliveryType != 2) {
                        setVisibleOrGone(buttonReject, true)
                        setVisibility(radioCash,
                                if (invoiceBaseDetails.payment?.transactionType == 2) View.GONE else View.VISIBLE)
                    }
                } else {
                    // When no payment is pending, accept stays hidden.
                    setVisibleOrGone(buttonAccept, false)
                }
                // The modify button follows only the pending-invoice flag, not the other
                // conditions that opened the approval layout.
                setupModifyButton(hasDueInvoices)
            }
        }
        // This runs last, so isPayable sets pay now's initial visibility whatever the branches
        // above did. Later radio changes can still toggle it.
        setVisibleOrGone(buttonPayNow, basketRequest?.isPayable)
    }

    /**
     * Only the positive button sends the status; the negative button does nothing.
     */
    private fun showConfirmDialogWithAction(message: String, status: Int) {
        (activity as BaseActivity).showCustomAlert(getString(R.string.lbl_alert),
                message,
                getString(R.string.lbl_string_yes),
                getString(R.string.lbl_string_no),
                object : BaseActivity.DialogClickListener {
                    override fun onPositiveButtonClick() {
                        submitApproval(status)
                    }

                    override fun onNegativeButtonClick() {

                    }
                })
    }

    /**
     * Shown only when rescheduling is allowed. Any earlier snackbar is dismissed first. The action
     * opens booking-based tracking with orderId and bookingRef when slot bookings exist, and
     * order-based tracking with orderId otherwise.
     */
    protected open fun showTrackSnackbar() {
        basketRequest?.let {
            if (BasketTotals.isRescheduleAllowed(it)) {
                view?.run {
                    // The snackbar is kept in a field so that onDestroyView can dismiss it; being
                    // indefinite, it would otherwise stay on screen.
                    this@OrderDetailsFragment.snackbar?.dismiss()
                    this@OrderDetailsFragment.snackbar = Snackbar.make(findViewById<View>(R.id.layout_approval), R.string.msg_track_order, Snackbar.LENGTH_INDEFINITE).apply {
                        setAction(R.string.lbl_track) {
                            val fragment = if (basketRequest?.slotBookingDetailsList?.isNotEmpty() == true)
                                PhleboTrackingFragment.newInstance(orderId, bookingRef)
                            else
                                PhlebotomistTrackingFragment.create(orderId)
                            replaceScreen(R.id.rlayout_container, fragment)
                        }
                        anchorView = findViewById<View>(R.id.layout_approval)
                        show()
                    }
                }
            }
        }
    }

    /**
     * Order matters: the basket is stored before binding, and setHasOptionsMenu comes last so that
     * onCreateOptionsMenu sees isCancellable on the loaded basket.
     */
    protected fun bindBasketRequest(basketRequest: BasketRequest) {
        setVisibility(mProgressBar, View.GONE)
        this.basketRequest = basketRequest
        orderId = basketRequest.orderId
        bindOrderDetails()
        showTrackSnackbar()
        setHasOptionsMenu(true)
    }

    /**
     * When logged out, nothing is loaded. A basket kept from an earlier view is rebound without
     * another request; otherwise the profile is fetched, which leads to the order fetch.
     */
    override fun onLoginSuccess() {
        setActionBarTitleText(orderId.toString())
        if (AppPreferences.getInstance().isLoggedIn) {
            if (basketRequest == null) {
                fetchProfile()
            } else {
                bindBasketRequest(basketRequest!!)
            }
        }
    }

    override fun getBackgroundColorRes(): Int {
        return R.color.color_card_background
    }

    /**
     * The cancel menu is added only for a loaded basket marked cancellable.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (basketRequest != null && basketRequest!!.isCancellable) {
            inflater.inflate(R.menu.menu_order_details, menu)
        }
    }

    /**
     * The title is set from the factory's order id before the basket loads. Picking an invoice
     * opens an HTTP URL in the PDF viewer directly; any other value is treated as a path and
     * turned into a file URL for the remote PDF screen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstance: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_single_order_details, container, false)
        setActionBarTitleText(orderId.toString())
        contentTopMargin = resources.getDimension(R.dimen.content_top_margin_vertical).toInt()
        mProgressBar = root.findViewById(R.id.progressbar_order_details)
        mTEmptyViewRetry = root.findViewById(R.id.temptyview_retry_order_details)
        root.findViewById<Button>(R.id.button_file_download_text).setOnClickListener {
            MultipleInvoicesDialog.create(getInvoiceItems()).apply {
                setListener(object : ResultCallback<InvoiceItem> {
                    override fun onResult(obj: InvoiceItem) {
                        this@OrderDetailsFragment.replaceScreen(R.id.rlayout_container,
                            if (obj.invoiceURL.isHttpUrl())
                                PdfViewerFragment.create(obj.invoiceCount, false, obj.invoiceURL)
                            else
                                RemotePdfFragment.Companion.newInstance(FileUrlUtils.buildFileUrl(obj.invoiceURL), null)
                        )
                    }

                })
            }.show(childFragmentManager, "dialog")
        }
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The snackbar is indefinite and anchored to a view in this layout, so it is dismissed before
     * the view is destroyed.
     */
    override fun onDestroyView() {
        snackbar?.dismiss()
        snackbar = null
        super.onDestroyView()
    }

    /**
     * A confirmed cancel runs the server check in checkAndCancelOrder. The superclass result is
     * returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_cancel) {
            (activity as BaseActivity).showTwoButtonAlert(getString(R.string.msg_cancel_order),
                    getString(R.string.lbl_string_yes),
                    getString(R.string.lbl_string_no),
                    object : BaseActivity.DialogClickListener {
                        override fun onPositiveButtonClick() {
                            checkAndCancelOrder()
                        }

                        override fun onNegativeButtonClick() {

                        }
                    })
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onResume() {
        super.onResume()
        // Sends the page view each time the fragment resumes, not only on the first load.
        trackEvent("Order Details Page")
    }

    override fun onViewCreated(view: View, savedInstance: Bundle?) {
        super.onViewCreated(view, savedInstance)
        // Runs on every view creation, so a recreated view is bound again from the stored basket
        // or a fresh fetch.
        onLoginSuccess()
    }

    /**
     * Called by the factory before attachment; subclasses can also set it.
     */
    protected fun setOrderId(orderId: String?) {
        this.orderId = orderId
    }

    protected fun setBookingRef(bookingRef: String?) {
        this.bookingRef = bookingRef
    }

    /**
     * Rows here are only made visible, never hidden. The paid row needs a total paid above 0. The
     * payable amount is total minus paid, shown when positive and there is no cancellation.
     * Example: total 1200 and paid 500 show 700 payable.
     */
    open fun bindOrderDetails() {
        val root = view
        root?.let {
            setVisibility(it.findViewById<RelativeLayout>(R.id.rlayout_order_details), View.VISIBLE)
            bindHeaderInfo(root)
            bindPatientAndService(root)
            bindDownloadButton(root)
            if (BasketTotals.getTotalPaid(basketRequest) > 0) {
                setVisibility(it.findViewById<View>(R.id.view_border2), View.VISIBLE)
                setVisibility(it.findViewById<LinearLayout>(R.id.llayout_paid_amount), View.VISIBLE)
                it.findViewById<TextView>(R.id.textview_amount_paid).text =
                    BasketTotals.getTotalPaid(basketRequest).formatRupees()
            }
            val payableAmount = BasketTotals.getTotalAmount(basketRequest) - BasketTotals.getTotalPaid(basketRequest)
            if (payableAmount > 0 &&
                    !BasketTotals.hasCancellation(basketRequest)) {
                setVisibility(it.findViewById<View>(R.id.view_border1), View.VISIBLE)
                setVisibility(it.findViewById<LinearLayout>(R.id.llayout_payable_amount), View.VISIBLE)
                it.findViewById<TextView>(R.id.textview_payable_amount).text =
                    payableAmount.formatRupees()
            }
            bindRefundAmount(root)
        }
    }
}
