/*
 * Runs a multi-page diet basket: it loads the user's addresses, picks one, then loads product
 * details grouped by string key and shows one CartItemsFragment page per key. Address results
 * arrive through the ProfileApi and AddressListSheet callbacks. Choosing an address starts the
 * product request, whose result lands in onProducts. onProducts seeds each product's quantity into
 * CartManager, builds the pager and recomputes the total, and each later page change to the cart
 * calls onCartChanged again. The pager, step indicator and toolbar title all index the same key
 * order of productMap, and the checkout button steps through the pages before opening the summary
 * screen.
 */
package com.dranetor.consumer.basket.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.consent.repository.ProfileApi
import com.dranetor.consumer.address.ui.AddressFormFragment
import com.dranetor.consumer.address.ui.AddressListSheet
import com.dranetor.consumer.address.ui.AddressTypeFragment
import com.dranetor.consumer.product.request2.ProductDetailsApi
import com.dranetor.consumer.cache.CartManager
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AddressUtils
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.product.model.ProductDetails
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.StepView
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

/**
 * One instance receives the address request, address sheet, address form, product request and cart
 * page callbacks. The `activity as BaseActivity` casts throw if the host activity is missing or of
 * another type.
 */
class DietBasketFragment : BaseFragment(), ProfileApi.AddressListListener,
    AddressListSheet.AddressListListener, AddressFormFragment.AddressSelectionListener,
    ProductDetailsApi.ProductMapListener, CartItemsFragment.ChangeListener {

    private var title: String? = null
    private lateinit var stepsView: StepView
    private lateinit var checkoutButton: Button
    /**
     * Stays 0 unless create sets it. The value is sent to ProductDetailsApi and to
     * BasketSummaryFragment.
     */
    private var customerId: Long? = 0
    private lateinit var deliveryAddressView: TextView
    private lateinit var deliveryAddressLabel: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var retryView: TEmptyView
    /**
     * Null until onProducts runs, and checkout clicks do nothing while it is null. Its key
     * iteration order fixes page, step and title positions.
     */
    private var productMap: Map<String, List<ProductDetails>>? = null
    /**
     * Written only by showDeliveryAddress. Its addressId, or 0 when it is null, goes to the
     * summary screen.
     */
    private var selectedAddress: Address? = null
    private lateinit var viewPager: ViewPager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // No index is passed here, so the default of -1 makes getOrNull return null and the plain
        // basket title is shown.
        updateToolbarTitle()
        val rootView = inflater.inflate(R.layout.fragment_diet_basket, container, false)
        deliveryAddressView = rootView.findViewById(R.id.textview_delivery_address)
        deliveryAddressLabel = rootView.findViewById(R.id.textview_address_label)
        rootView.findViewById<TextView>(R.id.textview_change_address).setOnClickListener {
            openAddressDialog()
        }
        progressBar = rootView.findViewById(R.id.progressbar_product)
        retryView = rootView.findViewById(R.id.temptyview_retry)
        stepsView = rootView.findViewById(R.id.step_view)
        viewPager = rootView.findViewById(R.id.view_pager_diet_basket)
        checkoutButton = rootView.findViewById(R.id.button_proceed_to_checkout)
        checkoutButton.setOnClickListener {
            // Copies the mutable property into a local so the null check can smart-cast it.
            val productMap = productMap ?: return@setOnClickListener
            // With 3 keys the pages are 0..2: page 2 opens the summary and page 0 moves on to page
            // 1. An empty map gives size - 1 = -1, so it opens the summary at once.
            if (viewPager.currentItem >= productMap.size - 1) {
                addScreen(
                    R.id.rlayout_container,
                    BasketSummaryFragment.create(
                        customerId,
                        selectedAddress?.addressId ?: 0
                    )
                )
            } else {
                // The prefix increment writes currentItem + 1 back to the pager, which advances
                // exactly one page.
                viewPager.currentItem = ++viewPager.currentItem
            }
        }

        context?.let {
            // These steps only fill the indicator at first; onProducts replaces them with the map
            // keys when there is more than one key.
            stepsView.state.steps(it.resources.getStringArray(R.array.diet_item_header).toList())
                .commit()
        }
        stepsView.setOnStepClickListener { step ->
            viewPager.setCurrentItem(step)
        }
        // Reuses the data already loaded when the view is recreated. Otherwise it starts the full
        // chain: addresses, then the chosen address, then products.
        val productMap = productMap
        if (selectedAddress == null || productMap == null) {
            fetchProducts()
        } else {
            onProducts(productMap)
        }
        return rootView
    }

    /**
     * Results return through onAddressSelected, onAddNewAddress or onSheetClosed. If no fragment
     * manager is attached, the sheet is simply not shown.
     */
    private fun openAddressDialog() {
        AddressListSheet.newInstance()
            .apply { setListener(this@DietBasketFragment) }
            .show(fragmentManager ?: return, "open delivery address")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows progress and asks ProductDetailsApi for this customer's products. Results arrive in
     * onProducts, onEmpty or onError.
     */
    private fun loadAddresses() {
        setVisibility(progressBar, View.VISIBLE)
        setVisibility(retryView, View.GONE)
        ProductDetailsApi().fetchProductDetails(customerId, this)
    }

    /**
     * Asks ProfileApi for the address list. Results arrive in onAddressesLoaded, onAddressesEmpty
     * or onAddressesError.
     */
    private fun fetchProducts() {
        showMessageRes(R.string.msg_string_progressdialog_loading)
        ProfileApi().fetchAddresses(this)
    }

    /**
     * The adapter gets the keys in the same order that updateToolbarTitle and the step indicator
     * read from productMap, so position n means the same section in all three.
     */
    private fun setupViewPager(productMap: Map<String, List<ProductDetails>>) {
        setVisibility(viewPager, View.VISIBLE)
        val pagerAdapter = DietBasketPagerAdapter(childFragmentManager, productMap, ArrayList(productMap.keys), this)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // The page callback can fire after the fragment is detached, when getString and
                // the activity cast would fail.
                if (isAdded.not()) return
                updateToolbarTitle(position)
                pagerAdapter.getItem(position)
                stepsView.setCurrentStep(position)
            }

        })
    }

    /**
     * Every address choice, whether from the sheet, the loaded list or a new form, ends here and
     * reloads the products.
     */
    override fun onAddressSelected(selectedAddress: Address) {
        showDeliveryAddress(selectedAddress)
        loadAddresses()
    }

    override fun onAddNewAddress() {

    }

    /**
     * Closing the sheet offers to add an address instead. Cancelling that dialog leaves the screen
     * through goBackOrDismiss.
     */
    override fun onSheetClosed() {
        showAddAddressDialog()
    }

    private fun showAddAddressDialog() {
        (activity as BaseActivity).showTwoButtonAlert(
            getString(R.string.msg_header_add_address),
            getString(R.string.lbl_add_address),
            getString(R.string.msg_cancel),
            object : BaseActivity.DialogClickListener {
                override fun onNegativeButtonClick() {
                    goBackOrDismiss()
                }

                override fun onPositiveButtonClick() {
                    val addressForm = AddressTypeFragment.create()
                    addressForm.setAddressSelectionListener(this@DietBasketFragment)
                    addScreen(R.id.rlayout_container, addressForm)
                }

            }
        )
    }

    /**
     * A newly saved address is treated like a picked one, so the products load for it.
     */
    fun onAddressAdded(newAddress: Address) {
        onAddressSelected(newAddress)
    }

    override fun onEmpty() {
        if (isAdded.not()) return
        setVisibility(progressBar, View.GONE)
        retryView.showEmptyView()
    }

    override fun onError(exception: ResponseException) {
        if (isAdded.not()) return
        setVisibility(progressBar, View.GONE)
        // Retry calls loadAddresses, which repeats the product request, not the address request.
        retryView.showError(exception.message) { loadAddresses() }
    }

    /**
     * With no argument the label shows the empty-address text and the address line is hidden. A
     * blank area-and-address string is hidden too.
     */
    private fun showDeliveryAddress(address: Address? = null) {
        selectedAddress = address
        deliveryAddressLabel.text = address?.let {
            AddressUtils.getAddressTypeLabel(it)
        } ?: getString(R.string.msg_header_empty_address)
        val deliveryAddress = address?.let { AddressUtils.getAreaAndAddress1(it) }
        setVisibility(
            deliveryAddressView,
            if (deliveryAddress.isNullOrBlank().not()) View.VISIBLE else View.GONE
        )
        deliveryAddressView.text = deliveryAddress
        view?.findViewById<TextView>(R.id.textview_change_address)?.visibility = View.VISIBLE
    }

    private fun updateToolbarTitle(index: Int = -1) {
        // Index 0 with a first key "A" gives "<basket title> - A". An index out of range falls
        // back to the plain basket title.
        val toolbarTitle = productMap?.keys?.toList()?.getOrNull(index)?.let {
            getString(R.string.lbl_diet_basket).plus(" - ").plus(it)
        } ?: getString(R.string.lbl_diet_basket)
        (activity as BaseActivity).setupToolbarWithTitle(toolbarTitle)
    }

    override fun onAddressesError(error: ResponseException) {
        hideProgress()
        (activity as BaseActivity).showTwoButtonAlert(
            error.message,
            getString(R.string.lbl_alert_retry),
            getString(R.string.lbl_alert_cancel),
            object : BaseActivity.DialogClickListener {
                override fun onNegativeButtonClick() {
                    goBackOrDismiss()
                }

                override fun onPositiveButtonClick() {
                    // Retry runs the address request again from the start.
                    fetchProducts()
                }

            })
    }

    override fun onAddressesEmpty() {
        hideProgress()
        // Clears any stored address before asking the user to add one.
        showDeliveryAddress()
        showAddAddressDialog()
    }

    override fun onAddressesLoaded(responseList: List<Address>) {
        hideProgress()
        val selectedAddress =
            responseList.find { it.addressId == AppPreferences.getInstance().doctorFilter?.address?.addressId }
        // The address matching the one stored in the doctor filter is preferred. Otherwise the
        // first address is used, which assumes a non-empty list, since an empty result goes to
        // onAddressesEmpty instead.
        onAddressSelected(selectedAddress ?: responseList[0])
    }

    override fun onProducts(productMap: Map<String, List<ProductDetails>>) {
        if (isAdded.not()) return
        setVisibility(progressBar, View.GONE)
        this.productMap = productMap
        // The step indicator is only shown and relabelled for two or more keys. With a single key
        // it keeps its layout visibility.
        if (productMap.size > 1) {
            setVisibility(stepsView, View.VISIBLE)
            stepsView.state.steps(productMap.keys.toList()).commit()
        }
        updateToolbarTitle(0)
        productMap.forEach {
            it.value.forEach {
                val quantity =
                    CartManager.getInstance().getBasketItemQuantity(it.productId)
                // The basket's stored quantity wins. Otherwise the item's own positive quantity is
                // kept. Otherwise it becomes 1: cart 3 gives 3, cart 0 with item 2 gives 2, and
                // both 0 gives 1.
                it.quantity = if (quantity > 0) quantity else if (it.quantity > 0) it.quantity else 1
                CartManager.getInstance().putBasketItem(it.productId, it)
            }
        }
        setupViewPager(productMap)
        // Runs once here so the checkout button reflects the seeded quantities before any page
        // reports a change.
        onCartChanged()
    }

    override fun onCartChanged() {
        val completeList = mutableListOf<ProductDetails>()
        var cartTotal = 0.0
        productMap?.forEach {
            completeList.addAll(it.value)
            it.value.forEach {
                // Items of 2 × 50.0 and 1 × 30.0 give 130.0. An empty or null map gives 0.0.
                cartTotal += it.quantity * it.netPrice
            }
        }
        // Checkout stays visible only while the cart total is above zero, so a total of 0.0
        // hides it.
        setCheckoutEnabled(cartTotal > 0.0)
    }

    private fun setCheckoutEnabled(enabled: Boolean) {
        if (enabled) {
            checkoutButton.alpha = 1.0f
            setVisibility(checkoutButton, View.VISIBLE)
        } else {
            checkoutButton.alpha = 0.5f
            setVisibility(checkoutButton, View.GONE)
        }
    }

    /**
     * Inner class, so each instance is tied to this fragment. The pages come from
     * childFragmentManager, and each page reports cart edits to the listener passed in.
     */
    inner class DietBasketPagerAdapter(
        fm: FragmentManager,
        private var productMap: Map<String, List<ProductDetails>>,
        private val keyList: List<String>,
        private val listener: CartItemsFragment.ChangeListener
    ) :
        FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int = productMap.size

        override fun getItem(position: Int): Fragment {
            // Builds a new page for the key at this position with that key's product list. The
            // list is null only if the key list and the map disagree.
            return CartItemsFragment.newInstance(
                keyList[position],
                productMap[keyList[position]],
                listener
            )
        }

    }

    companion object {
        /**
         * Sets the fields directly on the new instance. customerId must be set this way before the
         * fragment's view is created.
         */
        fun create(title: String?, customerId: Long): DietBasketFragment {
            return DietBasketFragment().apply {
                this.title = title
                this.customerId = customerId
            }
        }
    }
}
