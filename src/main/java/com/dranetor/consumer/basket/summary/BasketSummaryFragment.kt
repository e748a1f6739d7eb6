/*
 * Shows a checkout basket of cart products: it picks a delivery address, loads the details for
 * each product id held by CartManager, lists them with quantity controls and supplies the basket
 * request through buildBasketRequest. Once the view exists, a logged-in user's profile is fetched.
 * Choosing an address, whether from the loaded list or the picker sheet, stores it and reloads the
 * products. The loaded details live in productList, which feeds the adapter, getRxProducts and
 * each built cart item, while CartManager holds the quantities. Every quantity change writes
 * CartManager first, then re-runs onRxProductsRemoved to rebind the rows and calls updateBasket.
 */
package com.dranetor.consumer.basket.summary

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.R as ConsumerR
import com.dranetor.consumer.address.ui.AddressListSheet
import com.dranetor.consumer.address.ui.AddressTypeFragment
import com.dranetor.consumer.basket.model.BasketRequest
import com.dranetor.consumer.basket.model.CartItem
import com.dranetor.consumer.basket.model.GenericDiscountItem
import com.dranetor.consumer.cache.CartManager
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AddressUtils
import com.dranetor.consumer.helpers.AppActions
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.packages.model.DiscountResponse
import com.dranetor.consumer.adapter2.ProductSummaryAdapter
import com.dranetor.consumer.product.request2.ProductDetailsApi
import com.dranetor.consumer.product.model.Product
import com.dranetor.consumer.product.model.ProductDetails
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.profile.model.Profile
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.CircularNetworkImageView
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

/**
 * Fills in the BasePrescriptionFragment hooks for product orders: discount type, request contents,
 * product list and order result handling.
 */
class BasketSummaryFragment : BasePrescriptionFragment() {

    private lateinit var mNestedScrollView: NestedScrollView
    private lateinit var mProgressBarGetProducts: ProgressBar
    private lateinit var mTEmptyViewGetProducts: TEmptyView

    /**
     * Stored by create, where a null advice id becomes NO_ID, and copied into the cart item of
     * every built request.
     */
    private var adviceId: Long = 0
    private var packageId: Long = 0


    /**
     * Last profile passed to setProfile2; bindProfileInfo draws nothing while it is null.
     */
    private var profile2: Profile? = null

    /**
     * Product details currently shown, refilled by setProducts and shrunk by onRemove. The same
     * list object is passed to the adapter, to getRxProducts and to each built cart item.
     */
    private val productList: MutableList<ProductDetails> = ArrayList()
    /**
     * Created once with the fragment, so the same adapter instance is attached again whenever the
     * view is rebuilt.
     */
    private val adapter = ProductSummaryAdapter(true)


    override fun getScreenName(): String {
        return "Product Purchase Click"
    }

    override fun getDiscountTypeId(): Int {
        return DiscountResponse.TYPE_PRODUCT_DISCOUNT
    }


    /**
     * The profile may arrive before or after the view exists: if the view is there it is bound
     * now, otherwise onCreateView binds it.
     */
    override fun setProfile2(profile: Profile?) {
        super.setProfile2(profile)
        profile2 = profile
        view?.let { bindProfileInfo(it) }
    }

    private fun bindProfileInfo(view: View) {
        val profile2 = this.profile2 ?: return
        val layout_profile_info = view.findViewById<View>(ConsumerR.id.layout_profile_info)
        setVisibility(layout_profile_info, View.VISIBLE)
        val imageView_profile = view.findViewById<CircularNetworkImageView>(ConsumerR.id.imageview_profile)
        imageView_profile.setImageUrl(
            profile2.profilePic, HSApplication.getInstance().imageLoader
        )
        val textView_name = view.findViewById<TextView>(ConsumerR.id.textview_name)
        textView_name.setText(profile2.firstName)

        val textView_age = view.findViewById<TextView>(ConsumerR.id.textview_age)
        // Produces text such as "34, Male": the age computed from the date of birth, a comma, then
        // the gender.
        textView_age.text = String.format(
            "%s, %s",
            ConsumerUtils.calculateAge(profile2.dob),
            profile2.gender
        )


    }


    override fun buildBasketRequest(
        item: GenericDiscountItem?, clinicName: String?
    ): BasketRequest {
        val request = BasketRequest()
        val cartItem = CartItem()
        cartItem.cartItemType = 6
        cartItem.productList = productList
        cartItem.patientProfileId = AppPreferences.getInstance().userId
        cartItem.adviceId = adviceId
        // Without a discount item, the package id falls back to NO_ID (0) and the package name to
        // null.
        cartItem.userPackageId = if (item == null) NO_ID else item.id
        cartItem.packageName = if (item == null) null else item.title
        // Earlier basket discounts are cleared first. If that list is null, nothing is cleared or
        // added. A non-blank clinic name adds exactly one discount entry carrying that name.
        cartItem.basketDiscount?.clear()
        if (!clinicName.isNullOrBlank()) {
            val discount = DiscountResponse().BasketDiscount()
            discount.type = 2
            discount.name = clinicName
            cartItem.basketDiscount?.add(discount)
        }
        // Uses whatever address showAddress last stored, which is null after onNoAddresses.
        cartItem.deliveryAddress = getAddress()
        cartItem.deliveryType = 2
        cartItem.deliveryAmount = 49.00
        request.cartItemList = ArrayList()
        request.cartItemList.add(cartItem)
        return request
    }

    @Suppress("UNCHECKED_CAST")
    override fun getRxProducts(): List<Product> ? {
        return productList as? List<Product>
    }


    /**
     * Central refresh: it syncs each row's quantity from CartManager, shows either the list or the
     * empty state, reinstalls the row listener, then recalculates the basket. Every add, reduce
     * and remove ends by calling it again.
     */
    override fun onRxProductsRemoved() {

        if(productList.isNotEmpty()){
            for (product in productList) {
                product.quantity = CartManager.getInstance().getBasketItemQuantity(product.productId)
            }
            setVisibility(mNestedScrollView, View.VISIBLE)
            adapter.setProducts(productList)
        }else {
            setVisibility(mNestedScrollView, View.INVISIBLE)
            showEmptyCartMessage()
        }


        // The listener is replaced on each refresh. It closes over productList, so rows always act
        // on the current list.
        adapter.setListener(object : ProductSummaryAdapter.ProductActionListener {
            override fun onItemClick(product: ProductDetails) {

            }

            override fun onAdd(position: Int, product: ProductDetails) {
                // Counts come from CartManager, not from the row: a stored count of 2 becomes 3
                // and is written back before the refresh.
                val totalQuantity = CartManager.getInstance().getBasketItemQuantity(product.productId) + 1
                product.quantity = totalQuantity
                CartManager.getInstance().putBasketItem(product.productId, product)
                onRxProductsRemoved()
                updateBasket()
            }

            override fun onReduce(position: Int, product: ProductDetails) {
                // A stored count of 1 drops to 0 here, which goes to onRemove instead of storing a
                // zero quantity.
                val totalQuantity = CartManager.getInstance().getBasketItemQuantity(product.productId) - 1
                product.quantity = totalQuantity
                if (totalQuantity > 0) {
                    CartManager.getInstance().putBasketItem(product.productId, product)
                    onRxProductsRemoved()
                    updateBasket()
                } else {
                    onRemove(position, product)
                }
            }

            override fun onRemove(position: Int, product: ProductDetails) {
                // position must index productList as the adapter shows it; the row and its
                // CartManager entry are dropped together.
                productList.removeAt(position)
                CartManager.getInstance().removeBasketItem(product.productId)
                onRxProductsRemoved()
                updateBasket()
            }
        })

        updateVisibility()
        updateBasket()
    }

    /**
     * Only removes the item from CartManager; productList and the adapter keep it until the next
     * refresh.
     */
    override fun removeProductById(productId: Long) {
        CartManager.getInstance().removeBasketItem(productId)
    }

    /**
     * Only sets the toolbar title to the order summary; onCreateView calls it each time the view
     * is built.
     */
    override fun submitPrescription() {
        (activity as BaseActivity).setupToolbarTitle(R.string.lbl_order_summary)
    }


    /**
     * Only the first cart item is checked. A missing item shows a no-data toast, an invalid one
     * shows its status message, and only a valid one reaches the base class.
     */
    override fun showOrderResult(response: BasketRequest) {
        val item = response.cartItemList?.firstOrNull()
        if (item == null) {
            showToast(R.string.msg_err_no_data, Toast.LENGTH_SHORT)
            return
        }

        if (item.isValid) {
            super.showOrderResult(response)
        } else {
            showToast(item.statusMessage, Toast.LENGTH_SHORT)
        }
    }

    override fun getBackgroundColorRes(): Int {
        return R.color.color_background
    }

    /**
     * The toolbar title is set before inflating. Profile info is bound here in case setProfile2
     * ran before the view existed.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        submitPrescription()
        val view = inflater.inflate(R.layout.fragment_product_basket_summary, container, false)
        mNestedScrollView = view.findViewById(ConsumerR.id.nestedscrollview_products)
        bindProductViews(view)
        bindProfileInfo(view)
        bindChangeAddressClick(view)
        bindViews(view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * onLoginSuccess runs after the views are bound, so fetched data can be drawn right away.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onLoginSuccess()
    }

    /**
     * Matches by address id against the doctor filter's saved address. With no match or no saved
     * address, the first entry is used, so the list must hold at least one address.
     */
    override fun onAddressesLoaded(responseList: List<Address>) {
        // Prefer the address saved in the filter preference, otherwise the first one
        val selectedAddress = responseList.firstOrNull {
            it.addressId == AppPreferences.getInstance().doctorFilter?.address?.addressId
        }

        applyAddress(selectedAddress ?: responseList[0])
    }

    /**
     * With no saved addresses, the label shows the empty-address text and the user is sent to the
     * address type screen; products are not loaded on this path.
     */
    override fun onNoAddresses() {
        hideProgress()
        showAddress(null)
        replaceWithNextFragment()
    }


    private fun bindProductViews(view: View) {
        mProgressBarGetProducts = view.findViewById(ConsumerR.id.progressbar_get_products)
        mTEmptyViewGetProducts = view.findViewById(ConsumerR.id.temptyview_get_products)

        val recyclerView = view.findViewById<RecyclerView>(ConsumerR.id.recycler_view_pharmacy)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Lets the list scroll as part of the surrounding NestedScrollView instead of scrolling on
        // its own.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = adapter
    }


    private fun bindChangeAddressClick(footerView: View) {
        val textView_change_address = footerView.findViewById<TextView>(ConsumerR.id.textview_change_address)
        textView_change_address.setOnClickListener { showAddressPicker() }
    }

    /**
     * A picked address goes through applyAddress, so it also reloads products; asking for a new
     * address opens the address type screen.
     */
    private fun showAddressPicker() {
        val addressSheet: AddressListSheet = AddressListSheet.newInstance()
        addressSheet.setListener(object : AddressListSheet.AddressListListener {
            override fun onAddNewAddress() {
                replaceWithNextFragment()
            }

            override fun onAddressSelected(selectedAddress: Address) {
                applyAddress(selectedAddress)
            }

            override fun onSheetClosed() {
            }
        })

        val fragmentManager = fragmentManager
        // fragmentManager is null when the fragment is detached, and then the sheet is not shown.
        fragmentManager?.let { addressSheet.show(it, "open delivery address") }
    }

    private fun showAddress(address: Address?) {
        // The address is stored before the view check, so buildBasketRequest gets it even when no
        // view exists yet.
        setAddress(address)

        val view = view
        if (view == null) {
            return
        }

        val layout_address_info = view.findViewById<View>(ConsumerR.id.layout_address_info)
        layout_address_info.visibility = View.VISIBLE

        val textView_address_label = view.findViewById<TextView>(ConsumerR.id.textview_address_label)
        val addressSummary =
            if (address == null) null else AddressUtils.getAddressSummary(address)
        textView_address_label.text =
            if (addressSummary == null) getString(R.string.msg_header_empty_address) else addressSummary

        val addressInfo = if (address == null) null else AddressUtils.getFullAddress(address)
        val textView_delivery_address = view.findViewById<TextView>(ConsumerR.id.textview_delivery_address)
        // The full address line is hidden when null or blank, while the label above falls back to
        // the empty-address text.
        setVisibility(textView_delivery_address, if (addressInfo.isNullOrBlank()) View.GONE else View.VISIBLE)
        textView_delivery_address.text = addressInfo
    }

    /**
     * Every address change triggers a fresh product load.
     */
    private fun applyAddress(address: Address?) {
        showAddress(address)
        loadProducts()
    }



    private fun replaceWithNextFragment() {
        addScreen(R.id.rlayout_container, AddressTypeFragment.create())
    }

    override fun onLoginSuccess() {
        if (AppPreferences.getInstance().isLoggedIn) {
            fetchProfile()
        }
    }

    /**
     * Fetches details for every product id currently in the CartManager basket. Callbacks that
     * arrive after the fragment is detached are dropped, since its views may no longer be usable.
     */
    private fun loadProducts() {
        setVisibility(mTEmptyViewGetProducts, View.GONE)
        setVisibility(mProgressBarGetProducts, View.VISIBLE)
        val rxProductList = ArrayList<Long>()
        rxProductList.addAll(CartManager.getInstance().getBasketItemIds())
        ProductDetailsApi().fetchProductsByIds(rxProductList, object : ProductDetailsApi.ProductDetailsCallback {
            override fun onProducts(nonMutableProductList: List<ProductDetails>) {
                if (!isAdded) {
                    return
                }
                setVisibility(mProgressBarGetProducts, View.GONE)
                setProducts(nonMutableProductList)
                // setProducts has already refreshed the basket once; this second update passes the
                // saved coupon.
                updateBasket(coupon = AppPreferences.getInstance().coupon)
            }

            override fun onError(exception: ResponseException) {
                if (!isAdded) {
                    return
                }
                setVisibility(mProgressBarGetProducts, View.GONE)
                // The error view's retry action repeats the whole load, including hiding the error
                // and showing the progress bar.
                mTEmptyViewGetProducts.showError(
                    exception.message
                ) {
                    loadProducts()
                }
            }
        })
    }

    /**
     * Clears and refills the field rather than replacing it, so every holder of the productList
     * reference sees the new contents.
     */
    private fun setProducts(productList: List<ProductDetails>) {
        this.productList.clear()
        this.productList.addAll(productList)
        onRxProductsRemoved()
    }

    private fun showEmptyCartMessage() {
        val title = resources.getString(R.string.title_empty_cart)
        val message = resources.getString(R.string.msg_empty_cart)
        // Only the title is bold: a 12-character title gets the span over indices 0 to 12, while
        // the blank line and the message stay plain.
        val builder = SpannableString("$title\n\n$message")
        builder.setSpan(
            StyleSpan(Typeface.BOLD), 0, title.length, 0
        )
        val context = context
        // Without a context, no drawable is loaded and the empty state shows no image.
        val drawable = if (context == null) null else AppActions.getDrawable(
            context, R.drawable.ic_empty_packages
        )
        mTEmptyViewGetProducts.showEmptyState(
            drawable,
            builder,
            getString(R.string.msg_empty_cart),
            null
        )
    }

    override fun onResume() {
        super.onResume()

        // The empty cart message is set up on resume only when no products are present.
        if (productList.isEmpty()) {
            showEmptyCartMessage()
        }
    }

    companion object
    {

        // 0 marks a missing advice or package id.
        private const val NO_ID: Long = 0

        // A null adviceId is accepted and stored as NO_ID; both ids are set directly on the new
        // instance.
        fun create(adviceId: Long? = NO_ID, packageId: Long = NO_ID): BasketSummaryFragment {
            val fragment = BasketSummaryFragment()
            fragment.adviceId = adviceId ?: NO_ID
            fragment.packageId = packageId
            return fragment
        }
    }
}
