/*
 * Abstract base fragment that runs the checkout of a basket: it validates the basket, loads the
 * profile, addresses and wallet, submits the order, runs a payment gateway and cancels orders. A
 * payment moves through payBasket, processPayment and submitOrder. It then either shows the result
 * at once or starts a gateway, whose success sets the payment status and goes through
 * onOrderPlaced to showOrderResult. The profile, address and paymentMode fields are shared across
 * these calls. paymentMode must be set by startPaymentGateway before onActivityResult can pass on
 * a gateway result. Subclasses react through open hooks such as onBasketReady, onAddressesLoaded,
 * onWalletLoaded and onDialogConfirmed.
 */
package com.dranetor.consumer.basket.payment

import android.content.Intent
import android.widget.Toast
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResponseStatus
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.consent.repository.ProfileApi
import com.dranetor.consumer.address.ui.RelationFragment
import com.dranetor.consumer.basket.model.BasketRequest
import com.dranetor.consumer.basket.model.CartItem
import com.dranetor.consumer.basket.model.InvoiceBaseDetails
import com.dranetor.consumer.basket.model.SlotBookingDetails
import com.dranetor.consumer.basket.model.WalletDetails
import com.dranetor.consumer.calendar.model.CalendarFilter
import com.dranetor.consumer.cache.CartManager2
import com.dranetor.consumer.cache.CartManager
import com.dranetor.consumer.basket.request.service.BasketService
import com.dranetor.consumer.basket.request.service.UnpaidBasketFilter
import com.dranetor.consumer.basket.totals2.InvoiceCalculator
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.order.request.OrderApi
import com.dranetor.consumer.paymentgateway.PaymentGatewayFactory
import com.dranetor.consumer.paymentgateway.PaymentMode
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.profile.model.Profile
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConsumerUtils
import com.vijayadiagnostic.app.R

/**
 * Implements three callback interfaces, so one fragment receives basket, profile and cancel
 * results. The two onSuccess overloads differ by parameter type: ResponseStatus comes from
 * cancelOrder, Profile comes from fetchProfile.
 */
abstract class BasketPaymentFragment : AuthRequiredFragment(), BasketService.BasketListener,
    ProfileApi.ProfileFetchListener, OrderApi.CalendarCallback {

    /**
     * Cached profile. While it is null, fetchProfile asks the server; refreshProfile clears it to
     * force a new fetch.
     */
    private var profile: Profile? = null
    /**
     * Kept so onActivityResult can hand the activity result to the gateway; each
     * startPaymentGateway call replaces it.
     */
    private var paymentMode: PaymentMode? = null
    /**
     * Only written and read through setAddress and getAddress.
     */
    private var address: Address? = null

    open fun showErrorDialog(errorMsg: String?) {
        showAlert(getString(R.string.lbl_alert), errorMsg)
    }

    open fun onBasketReady(basketRequest: BasketRequest) {}

    /**
     * Result of validateCart. Callbacks that arrive after the fragment is detached are dropped.
     */
    override fun onBasketSuccess(basketRequest: BasketRequest) {
        if (isAdded) {
            hideProgress()
            // The cart item message replaces the slot message whenever cartItemList is non-null,
            // even if that list is empty. For example, slot message "A" with an empty cart list
            // leaves errMsg null.
            var errMsg =
                basketRequest.slotBookingDetailsList?.firstOrNull()?.statusMessage
            if (basketRequest.cartItemList != null) {
                errMsg =
                    basketRequest.cartItemList?.firstOrNull()?.statusMessage
            }
            // The subclass hook runs before any toast or coupon change, so it sees every
            // successful basket.
            onBasketReady(basketRequest)
            // Both branches show the same toast. The stored coupon is kept only when the basket is
            // valid and its message-display flag is set; otherwise it is cleared.
            if (isBasketValid(basketRequest) && basketRequest.isMessageDisplay()) {
                showToast(errMsg, Toast.LENGTH_LONG)
            } else {
                showToast(errMsg, Toast.LENGTH_LONG)
                AppPreferences.getInstance().clearCoupon()
            }
        }
    }

    /**
     * Shows the failure twice, as a short toast and as an alert dialog, and drops the applied
     * coupon.
     */
    override fun onBasketError(exception: ResponseException) {
        if (isAdded) {
            hideProgress()
            showToast(exception.message, Toast.LENGTH_SHORT)
            showErrorDialog(exception.message)
            AppPreferences.getInstance().clearCoupon()
        }
    }

    /**
     * Reply to cancelOrder. The host activity must be a BaseActivity. Only the positive button
     * reaches the onDialogConfirmed hook; the negative button does nothing.
     */
    override fun onSuccess(response: ResponseStatus) {
        hideProgress()
        val alert: BaseActivity = activity as BaseActivity
        alert.showOkAlertWithCancel(response.statusMessage, false, object : BaseActivity.DialogClickListener {
            override fun onPositiveButtonClick() {
                onDialogConfirmed()
            }
            override fun onNegativeButtonClick() {}
        })
    }

    open fun onDialogConfirmed() {}
    override fun onCancelError(error: ResponseException) {
        hideProgress()
        showToast(error.message, Toast.LENGTH_LONG)
    }

    /**
     * Shows a progress message and then asks BasketService to recalculate. The answer returns
     * through onBasketSuccess or onBasketError.
     */
    open fun validateCart(basketRequest: BasketRequest) {
        val thisMsg = getString(R.string.lbl_validating_cart)
        showMessage(thisMsg)
        val basketService = BasketService()
        basketService.calculateBasket(basketRequest, this)
    }

    /**
     * When slotBookingDetailsList is non-null, only slot entries are checked and cart items are
     * ignored; otherwise cart items are checked. Null or empty lists count zero invalid entries
     * and pass. Example: slots [valid, invalid] give invalidCount 1, so the result is false.
     */
    fun isBasketValid(request: BasketRequest): Boolean {
        val invalidCount: Int =
            if (request.slotBookingDetailsList == null) request.cartItemList.orEmpty()
                .count { !it.isValid() }
            else request.slotBookingDetailsList.orEmpty().count { !it.isValid() }
        return invalidCount == 0
    }

    /**
     * Wallet errors are ignored. A success reaches onWalletLoaded only while the fragment is still
     * added.
     */
    private fun loadWallet() {
        val basketService = BasketService()
        basketService.fetchWallet(object: BasketService.WalletListener {
            override fun onWalletSuccess(walletDetails: WalletDetails) {
                if (isAdded)
                    onWalletLoaded(walletDetails)
            }

            override fun onWalletError(exception: ResponseException) {}
        })
    }

    open fun onWalletLoaded(details: WalletDetails) {}
    /**
     * Only the first booking's type matters: type 5 empties CartManager2, and any other type
     * leaves the caches alone.
     */
    private fun trackBookingEvent(bookingDetailsList: List<SlotBookingDetails>?) {
        val item = bookingDetailsList?.firstOrNull() ?: return
        when (item.bookingType) {
            // diagnostic booking
            5 -> CartManager2.getInstance().clear()
        }
    }

    /**
     * Only the first cart item's type matters: 6 clears basket items, 3 clears pharmacy items, and
     * other types do nothing.
     */
    private fun trackCartItemEvent(cartItemList: List<CartItem>?) {
        val item = cartItemList?.firstOrNull() ?: return
        when (item.cartItemType) {
            // product item
            6 -> CartManager.getInstance().clearBasketItems()
            // pharmacy item
            3 -> CartManager.getInstance().clearPharmacyItems()
        }
    }

    /**
     * Sets the status on every entry that has a payment object, skipping null payments, then hands
     * the request to onOrderPlaced.
     */
    private fun applyPaymentStatus(request: BasketRequest, status: Int) {
        request.slotBookingDetailsList.orEmpty().forEach {
            it.payment?.status = status
        }
        request.cartItemList.orEmpty().forEach {
            it.payment?.status = status
        }
        onOrderPlaced(request)
    }

    /**
     * The last assignment wins. Cart items are walked after slots, so any cart item overrides the
     * slot name. Example: slots [type 5] and cart [type 1] give "Package Payment Succeed". Returns
     * null when both lists are null or empty.
     */
    private fun succeedEventName(request: BasketRequest?): String? {
        var eventName: String? = null
        request?.slotBookingDetailsList?.onEach {
            eventName = when (it.bookingType) {
                5 -> "Diagnostic Payment Succeed"
                4 -> "Wellness Payment Succeed"
                else -> "Doctor Payment Succeed"
            }
        }
        request?.cartItemList?.onEach {
            eventName = when (it.cartItemType) {
                1 -> "Package Payment Succeed"
                else -> "Product Payment Succeed"
            }
        }
        return eventName
    }

    /**
     * Cart item types other than 1, 3 and 6 leave the name set by the slots, or null. Example:
     * slots [type 4] and cart [type 2] give "Wellness Payment Cancel".
     */
    private fun cancelEventName(request: BasketRequest?): String? {
        var eventName: String? = null
        request?.slotBookingDetailsList?.onEach {
            eventName = when (it.bookingType) {
                5 -> "Diagnostic Payment Cancel"
                4 -> "Wellness Payment Cancel"
                else -> "Doctor Payment Cancel"
            }
        }
        request?.cartItemList?.onEach {
            when (it.cartItemType) {
                1 -> {
                    eventName = "Package Payment Cancel"
                }
                3 -> {
                    eventName = "Pharmacy Payment Cancel"
                }
                6 -> {
                    eventName = "Product Payment Cancel"
                }
            }
        }
        return eventName
    }

    /**
     * Same last-wins walk as cancelEventName, with order-placed names. Here the request itself is
     * non-null.
     */
    private fun placedEventName(request: BasketRequest): String? {
        var eventName: String? = null
        request.slotBookingDetailsList?.onEach {
            eventName = when (it.bookingType) {
                5 -> "Diagnostic Order Placed"
                4 -> "Wellness order Placed"
                else -> "Doctor Order Placed"
            }
        }
        request.cartItemList?.onEach {
            when (it.cartItemType) {
                1 -> {
                    eventName = "Package Order PLaced"
                }
                3 -> {
                    eventName = "Pharmacy Order Placed"
                }
                6 -> {
                    eventName = "Product Order Placed"
                }
            }
        }
        return eventName
    }

    /**
     * The coupon and the local cart caches are cleared before the validity check, so they are
     * cleared even for an invalid response.
     */
    open fun showOrderResult(response: BasketRequest) {
        AppPreferences.getInstance().clearCoupon()
        trackCartItemEvent(response.cartItemList)
        trackBookingEvent(response.slotBookingDetailsList)
        if (isBasketValid(response)) {
            val note = response.run {
                slotBookingDetailsList?.firstOrNull()?.note
            }
            // With a note from the first slot, the confirmation screen opens only after the
            // positive button; the negative button leaves the user on this screen.
            if (!note.isNullOrBlank()) {
                val alert: BaseActivity = activity as BaseActivity
                alert.showOkAlertWithCancel(note, false, object : BaseActivity.DialogClickListener {
                    override fun onPositiveButtonClick() {
                        replaceScreen(R.id.rlayout_container, BookingConfirmationFragment.FACTORY.newInstance(response))
                    }
                    override fun onNegativeButtonClick() {}
                })
            } else
                replaceScreen(R.id.rlayout_container, BookingConfirmationFragment.FACTORY.newInstance(response))
            // Fires right away and does not wait for the note dialog.
            trackEvent(placedEventName(response),
                label = response.orderId, basketRequest = response, adjust = true
            )
        } else {
            // An invalid response that carries a statusMessage shows nothing here.
            if (response.statusMessage == null) {
                showToast(getString(R.string.msg_err_no_data), Toast.LENGTH_LONG)
            }
        }
    }

    /**
     * Sets paymentSource on the nested payment objects. processPayment separately sets it on the
     * entries themselves.
     */
    private fun submitOrder(request: BasketRequest, isNeedToFetchCalendar: Boolean) {
        request.slotBookingDetailsList?.forEach {
            it.payment?.paymentSource = 1
        }
        request.cartItemList?.forEach {
            it.payment?.paymentSource = 1
        }
        showMessageRes(R.string.msg_process_order)
        val filter = UnpaidBasketFilter()
        filter.submitFilteredBasket(request, object: UnpaidBasketFilter.FilterListener {
            override fun onSuccess(response: BasketRequest) {
                // A reply that arrives after the fragment is detached is dropped before any UI
                // call.
                if (!isAdded)
                    return
                hideProgress()
                // true shows the order result without any gateway; false sends the submitted
                // basket to startPaymentGateway.
                if (isNeedToFetchCalendar)
                    showOrderResult(response)
                else
                    startPaymentGateway(response)
            }

            override fun onError(error: ResponseException) {
                hideProgress()
                showToast(error.message, Toast.LENGTH_SHORT)
            }
        })
    }

    open fun onNoAddresses() {}
    /**
     * Caches the profile and picks the address hook, then loads the wallet. This also happens when
     * fetchProfile replays a cached profile.
     */
    override fun onSuccess(profile: Profile) {
        hideProgress()
        setProfile2(profile)
        val addresses = profile.contactInfo?.addresses
        if (addresses.isNullOrEmpty())
            onNoAddresses()
        else
            onAddressesLoaded(addresses)
        loadWallet()
    }

    open fun onAddressesLoaded(responseList: List<Address>) {}
    /**
     * Open so subclasses can react whenever the cached profile changes, including when it is set
     * to null.
     */
    protected open fun setProfile2(profile: Profile?) {
        this.profile = profile
    }

    protected fun setAddress(address: Address?)  {
        this.address = address
    }
    protected open fun getProfile(): Profile? {
        return profile
    }

    protected fun getAddress() : Address? {
        return address
    }

    /**
     * The profile fetch failed. Retry runs fetchProfile again; cancel leaves the screen.
     */
    override fun onError(exception: ResponseException) {
        hideProgress()
        val alert: BaseActivity = activity as BaseActivity
        alert.showTwoButtonAlert(
            exception.message,
            getString(R.string.lbl_alert_retry),
            getString(R.string.lbl_alert_cancel),
            object : BaseActivity.DialogClickListener {
                override fun onPositiveButtonClick() {
                    fetchProfile()
                }

                override fun onNegativeButtonClick() {
                    goBackOrDismiss()
                }

            })
    }

    protected fun refreshProfile() {
        setProfile2(null)
        fetchProfile()
    }

    /**
     * Does nothing when the user is not logged in. A cached profile is delivered at once through
     * onSuccess, so the address hooks and the wallet load run just as after a network fetch.
     */
    protected fun fetchProfile() {
        if (!AppPreferences.getInstance().isLoggedIn())
            return
        val profile = getProfile()
        if (profile == null) {
            showMessage(getString(R.string.msg_fetching_profile))
            val profileService = ProfileApi()
            profileService.fetchDefaultProfile(this)
        } else
            onSuccess(profile)
    }

    /**
     * The invoiceId starts from the first slot and is replaced by the last cart item's invoiceId
     * when one exists. The start-time filter comes only from the slot. Example: slot invoice "A"
     * and cart items ending in "B" give invoiceId "B", orderType 1, and the slot's start time.
     */
    protected fun cancelOrder(request: BasketRequest?) {
        var invoiceId: String? = null
        var filter: CalendarFilter? = null
        val slotDetails = request?.slotBookingDetailsList?.firstOrNull()
        if (slotDetails != null) {
            invoiceId = slotDetails.invoiceId
            filter = CalendarFilter()
            filter.startTime = ConsumerUtils.parseDateTime(slotDetails.slotDate, slotDetails.slotTime)
        }
        // 1 when the order holds a cart item, 0 otherwise
        var orderType = 0
        val cartItem = request?.cartItemList?.lastOrNull()
        if (cartItem != null) {
            orderType = 1
            invoiceId = cartItem.invoiceId
        }
        showMessage(getString(R.string.msg_calncelling_order))
        val orderApi = OrderApi()
        orderApi.fetchCalendarSlots(invoiceId, request?.orderId, orderType, filter, this)
    }

    /**
     * A positive cashback sum is used in preference to the type-2 discount sum. The dialog's first
     * argument says which one applies, and the dialog appears only when the amount is above zero.
     * Example: cashback 0 and type-2 sum 50 open the dialog with (false, name, 50).
     */
    protected fun showCouponDiscount(invoiceDetailList: List<InvoiceBaseDetails>?) {
        val activeDiscount = InvoiceCalculator.findActiveType2Discount(invoiceDetailList)
        if (activeDiscount != null) {
            var discountAmt = 0.0
            discountAmt = if (InvoiceCalculator.sumCashbackAmount(invoiceDetailList) > 0) InvoiceCalculator.sumCashbackAmount(invoiceDetailList) else invoiceDetailList?.run {
                InvoiceCalculator.sumType2DiscountAmount(this)
            } ?: 0.0
            if (discountAmt > 0) {
                val couponDiscountDialog = CouponDialog.create(InvoiceCalculator.sumCashbackAmount(invoiceDetailList) > 0, activeDiscount.name, discountAmt)
                couponDiscountDialog.show(childFragmentManager, "Coupon Discount")
            }
        } else {
            invoiceDetailList?.firstOrNull()?.statusMessage
        }
    }

    /**
     * With no gateway started, paymentMode is null and nothing is forwarded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        paymentMode?.onPaymentResult(requestCode, resultCode, data)
    }
    /**
     * Reached after a gateway success through applyPaymentStatus.
     */
    open fun onOrderPlaced(response: BasketRequest) {
        if (isAdded) {
            hideProgress()
            showOrderResult(response)
        }
    }
    /**
     * The gateway is chosen by paymentGatewayParameters.paymentGateway, or 0 when that is absent.
     */
    open fun startPaymentGateway(response: BasketRequest) {
        if (activity == null)
            return
        val paymentGatewayFactory = PaymentGatewayFactory()
        paymentMode = paymentGatewayFactory.createPayment(
            activity!!,
            response.paymentGatewayParameters?.paymentGateway ?: 0
        )
        paymentMode?.startPayment(response)
        paymentMode?.setListener(object: PaymentMode.PaymentListener {
            // Tracks the success, marks every payment status 1, then goes on through onOrderPlaced
            // to showOrderResult.
            override fun successPayment(amt: String?) {
                trackEvent(succeedEventName(response),
                    "Paid Done",
                    response.orderId,
                    basketRequest = response)
                applyPaymentStatus(response, 1)

            }
            override fun onPaymentStarted() {}
            // A failed payment is only tracked and announced; the order result is not shown.
            override fun onPaymentFailed(error: ResponseException) {
                trackEvent(cancelEventName(response),
                    "Button Click",
                    response.orderId,
                    basketRequest = response)
                showToast(R.string.msg_payment_cancel, Toast.LENGTH_LONG)
            }
            override fun onPaymentInitFailed(error: ResponseException) {
                showToast(error.message, Toast.LENGTH_LONG)
            }
        })
    }

    /**
     * Cash with the flag false (the default) sets transactionType 3 and goes on to the gateway.
     * Cash with the flag true sets 2 and shows the result directly. Non-cash sets 2, marks the
     * first slot and first cart payment status 1, and always passes true, so no gateway starts.
     */
    fun payBasket(payByCash: Boolean? = true, request: BasketRequest?, isNeedToFetchAppointment: Boolean = false) {
        if (request == null)
            return
        if (payByCash == true) {
            request.transactionType =
                if (!isNeedToFetchAppointment) 3 else 2
            processPayment(request, isNeedToFetchAppointment)
        } else {
            request.transactionType = 2
            request.slotBookingDetailsList?.firstOrNull()?.payment?.status = 1
            request.cartItemList?.firstOrNull()?.payment?.status = 1
            processPayment(request, true)
        }
    }

    /**
     * Sets paymentSource on the entries themselves. Without a cached profile the order is
     * submitted directly. A profile lacking basic information opens RelationFragment; its result
     * is cached and this method runs again, repeating until the information is present.
     */
    fun processPayment(request: BasketRequest?, isNeedToFetchAppointment: Boolean) {
        if (request == null)
            return
        request.slotBookingDetailsList?.forEach {
            it.paymentSource = 1
        }
        request.cartItemList?.forEach {
            it.paymentSource = 1
        }
        val profile = getProfile()
        if (profile == null) {
            submitOrder(request, isNeedToFetchAppointment)
            return
        }
        if (!profile.isBasicInformationAvailable()) {
            val callback = object : ResultCallback<Profile> {
                override fun onResult(basicProfile: Profile) {
                    setProfile2(basicProfile)
                    processPayment(request, isNeedToFetchAppointment)
                }
            }
            val myProfileDialog = RelationFragment.newInstance(callback)
            myProfileDialog.show(childFragmentManager, "Update Profile")
            return
        }
        submitOrder(request, isNeedToFetchAppointment)
    }
}
