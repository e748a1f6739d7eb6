/*
 * Drives the checkout screen between building the basket and paying for it. It fetches the
 * available discounts, lets the user pick a package discount, enter or discard a coupon and spend
 * wallet balance, and shows the resulting price breakdown. Every such change goes through
 * updateBasket, which asks the subclass for a fresh BasketRequest, puts the wallet amount on it
 * and passes it to validateCart. The validated request arrives in onBasketReady, which stores it
 * and renders it. The fields totalAmount, basketRequest, pendingCoupon and termsAccepted are
 * shared across these callbacks, and onProceed reads them when it hands the request to payBasket.
 */
package com.dranetor.consumer.basket.payment

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.adapter6.PackageDiscountAdapter
import com.dranetor.consumer.basket.model.BasketRequest
import com.dranetor.consumer.basket.model.GenericDiscountItem
import com.dranetor.consumer.basket.model.InvoiceBaseDetails
import com.dranetor.consumer.basket.model.WalletDetails
import com.dranetor.consumer.basket.totals2.BasketTotals
import com.dranetor.consumer.basket.totals2.DiscountItemBuilder
import com.dranetor.consumer.basket.totals2.InvoiceSummaryBinder
import com.dranetor.consumer.basket.totals2.InvoiceCalculator.findActiveType2Discount
import com.dranetor.consumer.basket.totals2.InvoiceCalculator.findFirstType0Discount
import com.dranetor.consumer.basket.totals2.InvoiceCalculator.getUserPackageId
import com.dranetor.consumer.basket.totals2.InvoiceCalculator.sumCashbackAmount
import com.dranetor.consumer.basket.totals2.InvoiceCalculator.sumPackageDiscount
import com.dranetor.consumer.basket.totals2.InvoiceCalculator.sumType0DiscountAmount
import com.dranetor.consumer.basket.totals2.InvoiceCalculator.sumType2DiscountAmount
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.changeVisibility
import com.dranetor.consumer.helpers.formatAmount
import com.dranetor.consumer.helpers.getColorCompat
import com.dranetor.consumer.helpers.setEnabledWithAlpha
import com.dranetor.consumer.helpers.setVisibleOrGone
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.packages.data.PackageRepository
import com.dranetor.consumer.packages.model.DiscountResponse
import com.dranetor.consumer.app.ui.WebViewFragment
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.KeyboardUtils
import com.dranetor.consumer.util.parseDouble
import com.dranetor.consumer.util.toLongOrZero
import com.vijayadiagnostic.app.R
import kotlin.math.ceil

/**
 * Base checkout screen: discounts, coupon, wallet and terms handling before payment.
 */
abstract class AbstractCheckoutFragment :
    BasketPaymentFragment(),
    PackageRepository.DiscountListener {

    /**
     * Written only by the agree checkbox listener, which setupPrivacyPolicy attaches from
     * onBasketReady. Until a basket has been validated once, it stays false and onProceed refuses
     * to pay.
     */
    private var termsAccepted = false
    /**
     * Set when the user applies a coupon by hand. The next bindDiscounts run consumes it to show
     * the coupon result once, then clears it. A coupon restored from preferences or kept while
     * changing wallet use does not set it, so no result is shown for those.
     */
    private var pendingCoupon = false

    /**
     * A single adapter instance survives across re-validations, so bindDiscounts can move its
     * selection without rebuilding the list.
     */
    private val packageAdapter = PackageDiscountAdapter()

    /**
     * Built by onDiscount, which groups the response by profileId. Both maps stay null until the
     * first discount response arrives, and until then the lookups return null, which counts as no
     * discounts.
     */
    private var packageDiscountsByProfile: Map<Long, List<DiscountResponse.BookedHsPackage>>? = null
    private var otherDiscountsByProfile: Map<Long, List<DiscountResponse.BasketDiscount>>? = null

    /**
     * Recomputed in two places: resetDiscounts sets it to the pre-discount subtotal, and
     * onBasketReady sets it to the taxable total. onProceed tells payBasket whether it is above
     * zero, and setTotalAmount lets callers override it, with null stored as 0.0.
     */
    private var totalAmount = 0.0
    /**
     * The last request returned by validation. resetDiscounts clears it, so onProceed then falls
     * back to building an undiscounted request.
     */
    private var basketRequest: BasketRequest? = null
    // -----------------------------
    // Contracts to be implemented by subclasses
    // -----------------------------
    abstract fun getScreenName(): String
    /**
     * Any value above -1 makes fetchDiscounts call the discount service. For example, 0 fetches
     * discounts, while -1 skips them and validates the basket straight away.
     */
    abstract fun getDiscountTypeId(): Int

    /** Build the latest BasketRequest from UI state. */
    abstract fun buildBasketRequest(
        selectedPackage: GenericDiscountItem? = null,
        coupon: String? = null
    ): BasketRequest

    /** Optional hooks with sensible defaults. */
    open fun getDiscountSlotDate(): Long? = 0L
    /**
     * Passed to the package adapter to preselect an item when the list is first filled. The
     * default of 0L is what bindDiscounts also passes when it selects the follow-up entry.
     */
    open fun getSelectedPackageId(): Long? = 0L
    /**
     * The discount maps are looked up by this key after toLongOrZero converts it. For example, a
     * user id of "42" reads the lists stored under profile 42L.
     */
    protected open fun getSelectedProfileKey(): String? = AppPreferences.instance.userId
    protected open fun getTotalAmountLabel(): Int = R.string.lbl_pay_amount
    protected open fun getDeliveryChargesLabel(): Int = R.string.lbl_delivery_charges

    /** Called right before payment submission. */
    protected open fun onBeforeSubmit(basketRequest: BasketRequest?) {}

    /**
     * Wires the coupon, discard and proceed controls, then shows the undiscounted totals.
     * Discounts appear only after a subclass calls fetchDiscounts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Two separate controls apply a coupon, this text view and the button nested inside
        // layout_apply_discount. Both read the same edit text and go through applyCoupon.
        view.findViewById<TextView>(R.id.textview_apply_coupon).setOnClickListener {
            val code = view.findViewById<EditText>(R.id.edit_text_coupon_code).text.toString()
            applyCoupon(code)
        }
        // Discarding re-validates with no package and no coupon, which drops both the coupon and
        // any selected package discount.
        view.findViewById<TextView>(R.id.text_view_discard_coupon).setOnClickListener {
            updateBasket(selectedPackage = null, coupon = null)
        }
        view.findViewById<Button>(R.id.button_proceed_checkout).setOnClickListener { onProceed() }

        view.findViewById<View>(R.id.layout_apply_discount)
            .findViewById<LinearLayout>(R.id.llayout_apply_coupon)
            .findViewById<Button>(R.id.button_apply_coupon_code)
            .setOnClickListener {
                val code =
                    view.findViewById<EditText>(R.id.edit_text_coupon_code).text.toString()
                applyCoupon(code)
            }

        // The labels are bound before resetDiscounts so that both the titles and the amounts are
        // in place before the first validation.
        bindSummaryLabels(view)
        resetDiscounts()
    }

    /**
     * Subclasses can override this to relabel the total and delivery rows through
     * getTotalAmountLabel and getDeliveryChargesLabel.
     */
    protected open fun bindSummaryLabels(view: View) {
        view.findViewById<TextView>(R.id.textview_total_amount_title)
            .setText(getString(getTotalAmountLabel()))
        view.findViewById<TextView>(R.id.textView_delivery_charges_title)
            .setText(getString(getDeliveryChargesLabel()))

        updateProceedButton(view, totalAmount > 0.0)
    }

    /** Fetches discounts when a discount type is set, otherwise validates the basket directly. */
    protected fun fetchDiscounts(item: InvoiceBaseDetails? = null) {
        // When the type id allows fetching, this shows a progress message and the result arrives
        // in onDiscount or onError. Otherwise updateBasket runs with no package and no coupon.
        if (getDiscountTypeId()> -1) {
            showMessageRes(R.string.msg_fetching_discount)
            PackageRepository()
                .fetchDiscount(item, getDiscountTypeId(), getDiscountSlotDate(), this)
        } else {
            updateBasket()
        }
    }

    /**
     * Hides the progress shown by fetchDiscounts and replaces both per-profile maps. A null list
     * in the response leaves its map null. The screen then restores a saved coupon or shows the
     * package choices.
     */
    override fun onDiscount(response: DiscountResponse) {
        hideProgress()
        packageDiscountsByProfile =
            response.packageDiscountList?.groupBy { it.profileId }
        otherDiscountsByProfile =
            response.otherDiscountList?.groupBy { it.profileId }
        applySavedCoupon()
    }

    /**
     * The retry button calls fetchDiscounts with no item, so a retry never resends the
     * InvoiceBaseDetails the first call used. Cancel leaves the screen.
     */
    override fun onError(error: ResponseException) {
        hideProgress()
        (activity as BaseActivity).showTwoButtonAlert(
            error.message,
            getString(R.string.lbl_alert_retry),
            getString(R.string.lbl_alert_cancel),
            object : BaseActivity.DialogClickListener {
                override fun onPositiveButtonClick() {
                    fetchDiscounts()
                }

                override fun onNegativeButtonClick() {
                    goBackOrDismiss()
                }
            }
        )
    }

    /** Restore saved coupon or show package list. */
    protected fun applySavedCoupon() {
        // TextUtils.isEmpty treats both null and "" as having no saved coupon.
        val saved = AppPreferences.instance.coupon
        if (TextUtils.isEmpty(saved)) {
             setupPackageList()
        } else {
            // A saved coupon takes priority. It is validated with no package selected, and in this
            // branch the package list is not set up.
            updateBasket(coupon = saved)
        }
    }

    /**
     * Only the currently selected profile's lists count. Discounts stored for other profiles do
     * not.
     */
    private fun hasAnyDiscounts(): Boolean =
        !getBookedPackageDiscounts().isNullOrEmpty() || !getOtherDiscounts().isNullOrEmpty()

    /** Show package + other discounts UI. */
    private fun setupPackageList() {
        // If the fragment has no view, nothing happens and the basket is not validated.
        val view = view ?: return
        if (hasAnyDiscounts()) {
            view.findViewById<LinearLayout>(R.id.llayout_apply_package)
                .changeVisibility(View.VISIBLE)
            view.findViewById<RecyclerView>(R.id.recyclerView_package_info).apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = packageAdapter
            }
            // Picking an item re-validates with that item and no coupon, so selecting a package
            // drops a typed coupon from the request.
            packageAdapter.setListener(object : PackageDiscountAdapter.SelectionListener {
                override fun onItemSelected(selectedPackage: GenericDiscountItem) {
                    updateBasket(selectedPackage = selectedPackage)
                }
            })
            // The booked-package and other discounts are merged into one list by
            // DiscountItemBuilder, and the item matching getSelectedPackageId is preselected.
            packageAdapter.setItemsAndSelect(
                getSelectedPackageId(),
                DiscountItemBuilder.buildDiscountItems(
                    getBookedPackageDiscounts(),
                    getOtherDiscounts()
                )
            )
        } else {
            // With no discounts for the profile, the list is hidden and the plain basket is
            // validated, so onBasketReady still runs.
            view.findViewById<LinearLayout>(R.id.llayout_apply_package)
                .changeVisibility(View.GONE)
            updateBasket()
        }
    }

    // -----------------------------
    // Basket update/apply
    // -----------------------------
    protected fun updateBasket(
        selectedPackage: GenericDiscountItem? = null,
        coupon: String? = null
    ) {
        // The keyboard is hidden first because this runs straight from coupon and button taps.
        KeyboardUtils.hideKeyboard(context, view)
        val request = buildBasketRequest(selectedPackage, coupon)
        // Read from the wallet checkbox and amount text at call time, so every re-validation
        // reflects the current wallet choice.
        val walletUsed = getWalletAmountUsed()

        // Wallet usage goes on the first visit and on the first cart item
        request.slotBookingDetailsList?.firstOrNull()?.payment?.usedWalletAmount = walletUsed
        // A null list or an empty list skips the assignment, leaving the request without a wallet
        // amount.
        request.cartItemList?.firstOrNull()?.payment?.usedWalletAmount = walletUsed

        // The request is not stored here. basketRequest is set only once validation returns it to
        // onBasketReady.
        validateCart(request)
    }

    /**
     * Returns the whole displayed balance or nothing. The text view holds walletBalance as written
     * by onWalletLoaded, so with the box checked and "150.0" shown, the method returns 150.0, and
     * with it unchecked it returns 0.0.
     */
    private fun getWalletAmountUsed(): Double {
        val view = view ?: return 0.0
        val isFullChecked = view.findViewById<CheckBox>(R.id.checkBox_full_wallet_amount).isChecked
        return if (isFullChecked)
            parseDouble(
                view.findViewById<TextView>(R.id.textview_wallet_amount).text.toString()
            ).toDouble()
        else 0.0
    }

    /**
     * Tells the user what the coupon just entered gives (the checkout's coupon dialog).
     */
    private fun applyCouponDiscounts(invoiceBaseDetails: List<InvoiceBaseDetails>) {
        // Called only from bindDiscounts while pendingCoupon is set, so the result is shown once
        // per manual apply.
        showCouponDiscount(invoiceBaseDetails)
    }

    private fun applyCoupon(coupon: String?) {
        // A blank code such as "  " only shows a hint and sends nothing. A null code skips the
        // check and validates the basket without a coupon.
        if (coupon != null && coupon.isBlank()) {
            showToast(R.string.hint_enter_coupon_code, android.widget.Toast.LENGTH_SHORT)
            return
        }
        pendingCoupon = true
        updateBasket(coupon = coupon)
    }

    /** Reset UI back to pre-discount state. */
    protected fun resetDiscounts() {
        // Returns without changing anything, the stored request included, when there is no view.
        val view = view ?: return
                basketRequest = null
        // Besides clearing the view, this restores the coupon field to editable, because
        // bindDiscounts locks it once a coupon is applied.
        packageAdapter.clearSelection()
        val couponEdit = view.findViewById<EditText>(R.id.edit_text_coupon_code)
        couponEdit.setText("")
        couponEdit.isEnabled = true
        view.findViewById<View>(R.id.layout_cashback_amount).changeVisibility(View.GONE)

        // Totals are taken from an undiscounted request built fresh here, not from the last
        // validated one. The promotional row is shown only when that request's discountTotal is
        // above zero.
        val req = buildBasketRequest(null, null)
        view.findViewById<TextView>(R.id.textview_consultation_fee)
            .setText(
                BasketTotals.subtotal(req).formatAmount()
            )
        view.findViewById<TextView>(R.id.textView_promotional_discount_amount)
            .setText(
                BasketTotals.discountTotal(req).formatAmount()
            )
        if (BasketTotals.discountTotal(req) > 0.0) {
            view.findViewById<LinearLayout>(R.id.layout_promotional_discount)
                .changeVisibility(View.VISIBLE)
        } else {
            view.findViewById<LinearLayout>(R.id.layout_promotional_discount)
                .changeVisibility(View.GONE)
        }
        view.findViewById<TextView>(R.id.textview_hspackage_discount_amount)
            .setText(0.0.formatAmount())
        view.findViewById<TextView>(R.id.textview_other_discount_amount)
            .setText(0.0.formatAmount())
        view.findViewById<TextView>(R.id.text_view_coupon_discount_amount)
            .setText(0.0.formatAmount())
        view.findViewById<LinearLayout>(R.id.layout_wallet_amount)
            .changeVisibility(View.GONE)
        view.findViewById<TextView>(R.id.textview_delivery_charges)
            .setText(0.0.formatAmount())

        // The pre-discount subtotal becomes the payable total. onBasketReady later replaces it
        // with the taxable total.
        totalAmount = BasketTotals.subtotal( req)
        view.findViewById<TextView>(R.id.textview_package_service_total_amount)
            .setText(
                totalAmount.formatAmount()
            )
        updateProceedButton(view, totalAmount > 0.0)
        // Puts the apply control back in place of discard, undoing the swap bindDiscounts makes
        // when a coupon is active.
        view.findViewById<TextView>(R.id.text_view_discard_coupon).changeVisibility(View.GONE)
        view.findViewById<TextView>(R.id.textview_apply_coupon).changeVisibility(View.VISIBLE)
    }

    /** Show breakdown after validation. */
    override fun onBasketReady(basketRequest: BasketRequest) {
        val view = view ?: return
// Stored before rendering, so onProceed pays with exactly the request shown here.
this.basketRequest = basketRequest
        // shared summary renderer
        InvoiceSummaryBinder.bindBasketSummary(view.findViewById(R.id.layout_payment_break_down_info), basketRequest)

        // The partial-wallet control is enabled only when the net payable of the validated request
        // is zero or less.
        view.findViewById<TextView>(R.id.textview_apply_partial_wallet).setEnabledWithAlpha(
            BasketTotals.netPayable(basketRequest) <= 0.0
        )

        // The taxable total, not the subtotal, is what onProceed later checks against zero.
        totalAmount = BasketTotals.taxableTotal(basketRequest)
        view.findViewById<TextView>(R.id.textview_package_service_total_amount)
            .setText(
                BasketTotals.taxableTotal(basketRequest).formatAmount()
            )

        // Slot bookings take precedence. The cart items are used only when the booking list is
        // null or empty.
        val invoices = basketRequest.slotBookingDetailsList?.takeIf { it.isNotEmpty() }
            ?: basketRequest.cartItemList
        bindDiscounts(invoices)

        updateProceedButton(view, totalAmount > 0.0)
        setupPrivacyPolicy(view)
    }

    /**
     * Runs the package, follow-up, coupon and cashback checks one after another. When both a
     * package discount and a follow-up discount exist, the follow-up branch runs second and its
     * label and amount replace the package ones.
     */
    private fun bindDiscounts(invoiceBaseDetails: List<InvoiceBaseDetails>) {
        val view = view ?: return

        // The adapter's selection is moved to the user's package id taken from the invoices, so
        // the list agrees with what the server applied.
        if (sumPackageDiscount(invoiceBaseDetails) > 0) {
            packageAdapter.selectItem(
                true, getUserPackageId(invoiceBaseDetails)
            )
            view.findViewById<TextView>(R.id.textView_hspackage_discount).text =
                getString(R.string.lbl_package_discount)
            view.findViewById<TextView>(R.id.textview_hspackage_discount_amount).text =
                sumPackageDiscount(invoiceBaseDetails).formatAmount()
            view.findViewById<LinearLayout>(R.id.llayout_apply_package)
                .changeVisibility(View.VISIBLE)
        }
        val followUp = findFirstType0Discount(invoiceBaseDetails)
        if (followUp != null) {
            // A follow-up discount is marked as selected through the adapter with id 0L, and its
            // amount is the sum over all type 0 discounts.
            packageAdapter.selectItem(
                false, 0L
            )
            view.findViewById<TextView>(R.id.textView_hspackage_discount).text =
                getString(R.string.lbl_follow_up_discount)
            view.findViewById<TextView>(R.id.textview_hspackage_discount_amount).text =
                sumType0DiscountAmount(invoiceBaseDetails).formatAmount()
            view.findViewById<LinearLayout>(R.id.llayout_apply_package)
                .changeVisibility(View.VISIBLE)
        }

        val type2 = findActiveType2Discount(invoiceBaseDetails)
        if (type2 != null) {
            // An active type 2 discount is treated as the applied coupon. Its name fills the
            // field, the field is locked, and apply is swapped for discard until resetDiscounts
            // reverses this.
            val couponEdit = view.findViewById<EditText>(R.id.edit_text_coupon_code)
            couponEdit.isEnabled = false
            couponEdit.setText(type2.name)
            view.findViewById<TextView>(R.id.text_view_coupon_discount_amount).text =
                sumType2DiscountAmount(invoiceBaseDetails).formatAmount()
            view.findViewById<TextView>(R.id.textview_apply_coupon)
                .changeVisibility(View.GONE)
            view.findViewById<TextView>(R.id.text_view_discard_coupon)
                .changeVisibility(View.VISIBLE)
        }

        // Cashback is shown rounded up to a whole number, so a sum of 12.3 displays as "13". Zero
        // or less hides the row.
        if (sumCashbackAmount(invoiceBaseDetails) > 0.0) {
            view.findViewById<View>(R.id.layout_cashback_amount).changeVisibility(View.VISIBLE)
            view.findViewById<TextView>(R.id.textview_cashback_value).text =
                "${
                    ceil(sumCashbackAmount(invoiceBaseDetails)).toInt()
                }"
        } else {
            view.findViewById<View>(R.id.layout_cashback_amount)
                .changeVisibility(View.GONE)
        }

        // The flag is cleared only after the dialog is shown, so a manual apply is shown once.
        // Validations that do not reach bindDiscounts leave the flag set for the next result.
        if (pendingCoupon) {
            applyCouponDiscounts(invoiceBaseDetails)
            pendingCoupon = false
        }
    }

    // -----------------------------
    // Wallet handling for partial amount
    // -----------------------------
    override fun onWalletLoaded(walletDetails: WalletDetails) {
        // The wallet section is shown only for a positive balance. The balance text written here
        // is later parsed by getWalletAmountUsed.
        val view = view ?: return

        view.findViewById<View>(R.id.layout_wallet).setVisibleOrGone(
            walletDetails.walletBalance > 0
        )
        view.findViewById<TextView>(R.id.textview_wallet_amount)
            .text =
            walletDetails.walletBalance.toString()

        // Only unchecking acts here. It re-validates with the current package and the coupon text,
        // which now carry no wallet amount, and re-enables the partial-wallet control. Checking
        // the box takes effect only after the partial-wallet control is tapped.
        view.findViewById<CheckBox>(R.id.checkBox_full_wallet_amount)
            .setOnCheckedChangeListener { _, checked ->
                if (!checked) {
                    updateBasket(
                        selectedPackage = packageAdapter.getSelectedItem(),
                        coupon = view.findViewById<EditText>(R.id.edit_text_coupon_code).text.toString()
                    )
                    view.findViewById<TextView>(R.id.textview_apply_partial_wallet)
                        .setEnabledWithAlpha(true)
                }
            }

        // A tap with the box checked disables the control and re-validates with the full balance.
        // A tap with it unchecked only shows a warning.
        view.findViewById<TextView>(R.id.textview_apply_partial_wallet)
            .setOnClickListener { apply ->
                val checked =
                    view.findViewById<CheckBox>(R.id.checkBox_full_wallet_amount).isChecked
                if (checked) {
                    apply.setEnabledWithAlpha(false)
                    updateBasket(
                        selectedPackage = packageAdapter.getSelectedItem(),
                        coupon = view.findViewById<EditText>(R.id.edit_text_coupon_code).text.toString()
                    )
                } else {
                    showToast(R.string.msg_err_not_check_wallet_money, android.widget.Toast.LENGTH_LONG)
                }
            }
    }

    // -----------------------------
    // Submit flow
    // -----------------------------
    private fun updateProceedButton(view: View, enabled: Boolean) {
        // Called after every reset, label binding and validation to make the proceed button
        // visible with the payment label.
        val btn = view.findViewById<Button>(R.id.button_proceed_checkout)
        btn.changeVisibility(View.VISIBLE)
        btn.setText(R.string.lbl_proceed_to_payment)
    }

    /**
     * Payment requires termsAccepted. The last validated request is preferred, and the same
     * request goes to onBeforeSubmit, payBasket and the analytics event.
     */
    protected open fun onProceed() {
        if (isTermsAccepted()) {
            // After a reset or before any validation, the stored request is null, so an
            // undiscounted request is built here.
            val req = basketRequest ?: buildBasketRequest()
            onBeforeSubmit(req)
            payBasket(totalAmount > 0.0, req, false)
            logEvent(getScreenName(), "Button Click", basketRequest = req)
        } else {
            showToast(R.string.msg_err_read_terms_condition, android.widget.Toast.LENGTH_SHORT)
        }
    }

    protected fun isTermsAccepted(): Boolean =
        termsAccepted

    // -----------------------------
    // Privacy policy (shared)
    // -----------------------------
    private fun setupPrivacyPolicy(view: View) {
        // Runs on every onBasketReady, rebuilding the text and reattaching the listeners each
        // time.
        view.findViewById<View>(R.id.layout_privacy_policy).changeVisibility(View.VISIBLE)
        val tv = view.findViewById<AppCompatTextView>(R.id.textview_agree_privacy_poclicy)
        val span = SpannableStringBuilder()
            .append("I have read and agreed to")
            .append(" ")
        val underline = UnderlineSpan()
        // start and start2 are taken at the same length, so the colour and the underline cover
        // exactly the same range: only the appended terms title, not the leading sentence.
        val start = span.length
        val color = requireContext().getColorCompat(R.color.color_accent)
        val colorSpan = ForegroundColorSpan(color)
        val start2 = span.length
        span.append(getString(R.string.terms_conditions))
        span.setSpan(colorSpan, start2, span.length, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(underline, start, span.length, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)
        tv.text = span
        // The terms link opens in a WebViewFragment inside rlayout_container.
        tv.setOnClickListener {
            val f = WebViewFragment.newInstance(
                getString(R.string.lbl_terms_and_condition),
                "https://clinic.example/terms-condition/"
            )
            replaceScreen(R.id.rlayout_container, f)
        }

        // Only this listener writes termsAccepted, and it stores whatever the checkbox reports.
        view.findViewById<AppCompatCheckBox>(R.id.checkbox_agree)
            .setOnCheckedChangeListener { _, checked -> termsAccepted = checked }
    }

    /** Clears applied discounts, then hands the request to the base class. */
    override fun onBasketSuccess(basketRequest: BasketRequest) {
        // The reset runs before the base class handles the success, so the discount UI is already
        // back to its undiscounted state at that point.
        resetDiscounts()
        super.onBasketSuccess(basketRequest)
    }

    /** Shows the error through the base class, then clears applied discounts. */
    override fun showErrorDialog(message: String?) {
        super.showErrorDialog(message)
        // After an error, the screen falls back to the undiscounted totals, and the stored request
        // is dropped through resetDiscounts.
        resetDiscounts()
    }

    protected open fun refreshPage() {
        // Subclasses can override this to reload more than the profile.
        fetchProfile()
    }

    /** After logging in, the checkout loads the user's profile and then its discounts. */
    override fun onLoginSuccess() {
        refreshPage()
    }
    protected fun getOtherDiscounts():List<DiscountResponse.BasketDiscount>?{
       // Returns null when no discounts have been fetched or when the profile has no entry.
       return otherDiscountsByProfile?.get( getSelectedProfileKey().toLongOrZero())
    }
    private fun getBookedPackageDiscounts(): List<DiscountResponse.BookedHsPackage>? =
        packageDiscountsByProfile?.get(getSelectedProfileKey().toLongOrZero())
    fun setTotalAmount(amount: Double?) {
        // A null amount is stored as 0.0, so onProceed then reports a non-positive total to
        // payBasket.
        this.totalAmount = amount ?: 0.0
    }

    override fun getBackgroundColorRes(): Int {
        return R.color.color_card_background
    }
}
