/*
 * Shows the pharmacy basket for one advice: it loads the medicines priced for the chosen delivery
 * address, lists them, and turns them into a basket order. newInstance stores the advice id and
 * sub type in productInfo, and onCreateView wires the views. Each address callback (found, none,
 * or picked from the sheet) stores the address with setAddress and, except when there are none,
 * calls reloadProducts, which fetches the medicines. A successful fetch copies them into
 * productInfo and redraws through onRxProductsRemoved. productInfo.pharmacyList is the shared
 * state: the adapter removes from it, and the checks, the Rx list and buildBasketRequest all read
 * it.
 */
package com.dranetor.consumer.basket.summary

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
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.R.id as ConsumerId
import com.dranetor.consumer.adapter2.PharmacyAdapter
import com.dranetor.consumer.address.ui.AddressListSheet
import com.dranetor.consumer.address.ui.AddressTypeFragment
import com.dranetor.consumer.advise.text.PharmacyText
import com.dranetor.consumer.basket.model.BasketRequest
import com.dranetor.consumer.basket.model.CartItem
import com.dranetor.consumer.basket.model.GenericDiscountItem
import com.dranetor.consumer.basket.model.Payment
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AddressUtils
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.packages.model.DiscountResponse
import com.dranetor.consumer.product.model.MedicineRequest
import com.dranetor.consumer.product.model.Pharmacy
import com.dranetor.consumer.product.model.Product
import com.dranetor.consumer.product.model.ProductInfo
import com.dranetor.consumer.product.request2.ProductApi
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConfirmDialogFragment
import com.dranetor.consumer.util.DialogConfig
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.dranetor.consumer.cache.CartManager
import com.vijayadiagnostic.app.R

open class PharmacyBasketFragment : BasePrescriptionFragment() {
    /**
     * Only adviceId and adviceSubType are set before the first fetch; the other fields are copied
     * in when the medicine response arrives.
     */
    protected val productInfo = ProductInfo()

    private val pharmacyAdapter = PharmacyAdapter()

    /**
     * Assigned in setupViews during onCreateView, so reloadProducts or a fetch callback run
     * earlier would throw UninitializedPropertyAccessException.
     */
    protected lateinit var mProgressbarProduct: ProgressBar
    protected lateinit var mTEmptyViewRetry: TEmptyView
    protected lateinit var mLinearLayoutPharmacy: LinearLayout

    /**
     * Here this only sets the cart title; the host activity must be a BaseActivity and attached,
     * or the cast or the !! throws.
     */
    override fun submitPrescription() {
        val baseBaseActivity = activity as BaseActivity?
        baseBaseActivity!!.setupToolbarTitle(R.string.header_mycart)
    }

    override fun getBackgroundColorRes(): Int {
        return R.color.color_background
    }

    /**
     * Used when there is no address and when the address sheet is closed, so the user moves on to
     * choosing an address type.
     */
    private fun showPaymentFragment() {
        replaceScreen(
            R.id.rlayout_container,
            AddressTypeFragment.create()
        )
    }

    private fun showConfirmDialog() {
        val productList = productInfo.pharmacyList
        // A list for which hasOutOfStockItem is true blocks the confirmation dialog and shows a toast
        // instead.
        if (productList != null && PharmacyText.hasOutOfStockItem(productList)) {
            showToast(R.string.msg_err_remove_stock_out_pharmacy, 1)
            return
        }

        val dialogConfigBuilder =
            DialogConfig.Builder(getString(R.string.lbl_disclaimer))
        dialogConfigBuilder.confirmationMessage =
            getString(R.string.msg_confirm_prescription_order_generation)
        dialogConfigBuilder.positiveButtonTitle =
            getString(R.string.header_confirm_booking)
        dialogConfigBuilder.negativeButtonTitle = ""
        val dialogConfig = dialogConfigBuilder.build()

        val confirmDialogFragment =
            ConfirmDialogFragment.newInstance(dialogConfig)
        // Confirming goes through onProceed below, so the prescription upload check still runs
        // after the disclaimer.
        confirmDialogFragment.setListener(object :
            ConfirmDialogFragment.ConfirmListener {
            override fun onConfirm() {
                onProceed()
            }
        })
        confirmDialogFragment.show(
            childFragmentManager,
            "dialog"
        )
    }

    override fun onProceed() {
        val products = productInfo.pharmacyList

        // The order stops only when the list holds an Rx drug and uploadAdapter reports exactly
        // one item; any other count, or a list with no Rx drug, passes to the parent's onProceed.
        if (products != null && PharmacyText.hasRxDrug(products) && this.uploadAdapter.itemCount == 1) {
            showToast(R.string.msg_err_upload_prescription, 0)
            return
        }

        super.onProceed()
    }

    /**
     * A null list, or one not seen as a MutableList, yields null rather than a copy.
     */
    override fun getRxProducts(): List<Product>? {
        val productList: List<Product>? = productInfo.pharmacyList
        return if (productList is MutableList<Product>) {
            productList
        } else {
            null
        }
    }

    override fun onNoAddresses() {
        hideProgress()

        setAddressTitle()
        showPaymentFragment()
    }

    /**
     * The address matching the saved doctor filter's addressId wins, otherwise the first; e.g. ids
     * [5, 9] with filter 9 pick 9, and a null filter picks 5. The list must be non-empty, or
     * responseList[0] throws.
     */
    override fun onAddressesLoaded(responseList: List<Address>) {
        val address = (responseList.find {
            it.addressId == AppPreferences.getInstance().doctorFilter?.address?.addressId
        }
            ?: responseList[0])
        setAddressTitle(address)

        reloadProducts()
    }

    override fun getDiscountTypeId(): Int {
        return DiscountResponse.TYPE_PHARMACY_DISCOUNT
    }

    private fun showAddressSelector() {
        val fragment = AddressListSheet.newInstance()
        // Picking an address reloads the medicines for it; closing the sheet opens the address
        // type screen.
        fragment.setListener(object : AddressListSheet.AddressListListener {
            override fun onAddressSelected(address: Address) {
                onDeliveryAddressChosen(address)
            }

            override fun onAddNewAddress() {

            }

            override fun onSheetClosed() {
                showPaymentFragment()
            }
        })
        // With no fragmentManager the sheet is simply not shown.
        fragmentManager?.let { fragment.show(it, "open delivery address") }
    }

    private fun onDeliveryAddressChosen(address: Address) {
        setAddressTitle(address)
        reloadProducts()
    }

    /**
     * setAddress keeps the address for getAddress, which the fetch and the basket request read. A
     * null address, as from onNoAddresses, shows the empty delivery label and hides the full
     * address line, which is also hidden when the text is blank.
     */
    private fun setAddressTitle(address: Address? = null) {
        setAddress(address)

        view?.let {
            it.findViewById<View>(ConsumerId.layout_address_info).visibility = View.VISIBLE

            it.findViewById<TextView>(ConsumerId.textview_address_label).text =
                address?.let { AddressUtils.getAddressSummary(it) }
                    ?: getString(R.string.msg_header_empty_delivery_address)

            val fullAddress = address?.let { AddressUtils.getFullAddress(it) }
            setVisibility(
                it.findViewById<TextView>(ConsumerId.textview_delivery_address),
                if (fullAddress == null || fullAddress.isBlank()) View.GONE else View.VISIBLE
            )
            it.findViewById<TextView>(ConsumerId.textview_delivery_address).text = fullAddress
        }

    }

    private fun setupViews(view: View) {
        mLinearLayoutPharmacy = view.findViewById(ConsumerId.llayout_pharmacy)

        // The progress bar and retry view are bound here, before anything can call reloadProducts.
        setupRecyclerView(view)

        bindViews(view)
        setupChangeAddress(view)
        bindViews(view)
    }

    private fun setupRecyclerView(view: View) {
        mProgressbarProduct = view.findViewById(ConsumerId.progressbar_product)
        mTEmptyViewRetry = view.findViewById(ConsumerId.temptyview_retry)

        view.findViewById<RecyclerView>(ConsumerId.recycler_view_products).apply {
            layoutManager = LinearLayoutManager(context)
            // With nested scrolling off, the list leaves scrolling to the enclosing layout.
            isNestedScrollingEnabled = false
            adapter = pharmacyAdapter
        }
    }

    private fun setupChangeAddress(view: View) {
        val textviewChangeAddress: TextView = view.findViewById(ConsumerId.textview_change_address)


        textviewChangeAddress.text = getString(R.string.lbl_set_delivery_location)

        textviewChangeAddress.setOnClickListener {
            showAddressSelector()
        }

    }

    /**
     * Builds a request with a single cart item. The original amount is the sum of quantity times
     * gross price, e.g. 2 × 50.0 + 1 × 30.0 = 130.0, or 0.0 when there is no list.
     */
    override fun buildBasketRequest(
        packageInfo: GenericDiscountItem?,
        couponCode: String?
    ): BasketRequest {
        val basketRequest = BasketRequest()

        val cartItem = CartItem()
        cartItem.adviceId = productInfo.adviceId
        cartItem.doctorId = productInfo.doctorId
        cartItem.payment = Payment()

        val totalBeforeDiscount = productInfo.pharmacyList?.sumOf {
            it.quantity * it.grossPrice
        } ?: 0.0

        basketRequest.cartItemList = ArrayList<CartItem>()


        cartItem.cartItemType = 3
        cartItem.pharmacyList = productInfo.pharmacyList ?: ArrayList()
        cartItem.payment.originalAmount = totalBeforeDiscount


        cartItem.patientProfileId = AppPreferences.getInstance().userId
        // Without a package the id falls back to 0 and the name stays null.
        cartItem.userPackageId = packageInfo?.id ?: 0L
        cartItem.packageName = packageInfo?.title

        // Discounts are cleared first, so only the current coupon is sent; a null or blank coupon
        // adds nothing, and a null basketDiscount list takes no discount.
        cartItem.basketDiscount?.clear()
        if (couponCode != null && !couponCode.isBlank()) {
            val discount = DiscountResponse().BasketDiscount()
            discount.type = 2
            discount.name = couponCode

            cartItem.basketDiscount?.add(discount)
        }

        basketRequest.cartItemList.add(cartItem)

        // getAddress may be null when no delivery address was set.
        cartItem.deliveryAddress = getAddress()
        cartItem.deliveryType = 2

        return basketRequest
    }

    /**
     * Redraws from productInfo.pharmacyList. An empty or null list hides the list and payment
     * sections and shows the no-medicine message; otherwise both show and the adapter gets the
     * list.
     */
    override fun onRxProductsRemoved() {
        if (productInfo.pharmacyList.isNullOrEmpty()) {
            setVisibility(mLinearLayoutPharmacy, View.GONE)

            view?.findViewById<LinearLayout>(ConsumerId.llayout_payment)?.visibility = View.GONE

            mTEmptyViewRetry.showError(
                getString(R.string.msg_err_no_medicine_selected_area),
                null
            )
        } else {
            setVisibility(mLinearLayoutPharmacy, View.VISIBLE)

            view?.findViewById<LinearLayout>(ConsumerId.llayout_payment)?.visibility = View.VISIBLE

            pharmacyAdapter.setItems(productInfo.pharmacyList)
        }

        // The listener is set again on every redraw. A removal deletes the item at that position
        // from the shared list before redrawing, so the adapter and productInfo stay in step.
        pharmacyAdapter.setListener(object : PharmacyAdapter.PharmacyAdapterListener {
            override fun onItemClicked(item: Pharmacy) {
                onRxProductsRemoved()
            }

            override fun onItemRemoved(position: Int, item: Pharmacy) {
                productInfo.pharmacyList?.removeAt(position)

                onRxProductsRemoved()
            }
        })

        // Runs after both branches, so the basket totals follow each change to the list.
        updateBasket()
    }

    /**
     * Removal goes to the cart cache's pharmacy items only.
     */
    override fun removeProductById(id: Long) {
        CartManager.getInstance().removePharmacyItem(id)
    }

    override fun bindSummaryLabels(view: View) {
        super.bindSummaryLabels(view)
        // Checkout always passes through the disclaimer dialog, which first refuses out of stock
        // lists.
        view.findViewById<Button>(ConsumerId.button_proceed_checkout).setOnClickListener {
            showConfirmDialog()
        }
    }

    /**
     * State and city come from the current address and are null when none is set; subclasses may
     * override how products are fetched.
     */
    protected open fun fetchPharmacyProducts() {
        val medicineReq = MedicineRequest(
            adviceId = productInfo.adviceId,
            adviceSubTypeId = productInfo.adviceSubType,
            stateId = getAddress()?.stateId,
            cityId = getAddress()?.cityId
        )

        ProductApi().postMedicine(medicineReq, object : ProductApi.ProductInfoListener {
            override fun onProductInfo(productInfoResp: ProductInfo) {
                // The response may arrive after the fragment is detached, when views and getString
                // are no longer usable, so it is dropped then.
                if (isAdded) {
                    setVisibility(mProgressbarProduct, View.GONE)
                    setVisibility(mLinearLayoutPharmacy, View.VISIBLE)

                    // The patient profile id is taken from the returned profile and is null when
                    // the profile is absent.
                    productInfo.patientProfileId = productInfoResp.profile?.profileId
                    productInfo.doctorId = productInfoResp.doctorId
                    productInfo.profile = productInfoResp.profile
                    productInfo.pharmacyList = productInfoResp.pharmacyList
                    onRxProductsRemoved()
                }
            }

            override fun onError(error: ResponseException) {
                if (isAdded) {
                    setVisibility(mProgressbarProduct, View.GONE)
                    // The retry action reruns reloadProducts, which hides this error view and
                    // shows the progress bar again.
                    mTEmptyViewRetry.showError(error.message) {
                        reloadProducts()
                    }
                }
            }
        })
    }

    /**
     * Needs the views from setupViews; the progress bar stays visible until one of the fetch
     * callbacks hides it.
     */
    protected fun reloadProducts() {
        setVisibility(mProgressbarProduct, View.VISIBLE)
        setVisibility(mTEmptyViewRetry, View.GONE)
        fetchPharmacyProducts()
    }

    override fun getScreenName(): String {
        return "Pharmacy Purchase Click"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Sets the cart title before inflating.
        submitPrescription()
        val rootView: View = inflater.inflate(R.layout.fragment_basket_kotlin, container, false)
        setupViews(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        logScreenView(
            "Pharmacy Purchase Screen",
            itemId = productInfo.adviceId
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the parent's onViewCreated; the profile is refreshed only for a logged-in
        // user.
        onLoginSuccess()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onLoginSuccess() {
        if (AppPreferences.getInstance().isLoggedIn) {
            refreshProfile()
        }
    }

    override fun showOrderResult(response: BasketRequest) {
        super.showOrderResult(response)

        // After the parent shows the result, the cached pharmacy items are cleared.
        CartManager.getInstance().clearPharmacyItems()
    }

    companion object {
        /**
         * adviceSubType defaults to 1; both values go into every medicine request.
         */
        fun newInstance(adviceId: Long, adviceSubType: Int = 1): PharmacyBasketFragment {
            val basketFragment = PharmacyBasketFragment()

            basketFragment.productInfo.adviceId = adviceId
            basketFragment.productInfo.adviceSubType = adviceSubType

            return basketFragment
        }
    }
}
