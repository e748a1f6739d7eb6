/*
 * Builds the medicine purchase landing screen: a search box, a prescription upload button, a
 * delivery address summary, a cart badge and buy button, and a list of popular medicines. Taps on
 * the search box, upload button, buy button and cart each replace this screen in rlayout_container
 * with another fragment. The address label is read from the doctor filter in AppPreferences when
 * the view is created. It is read again whenever the address sheet or the new-address form reports
 * a selection. Popular medicines come from ProductApi's dashboard call into a single
 * PharmacyAdapter2 that lives as long as the fragment, and quantity changes in it refresh the cart
 * badge.
 */
package com.dranetor.consumer.basket.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.address.ui.AddressFormFragment
import com.dranetor.consumer.address.ui.AddressListSheet
import com.dranetor.consumer.address.ui.AddressTypeFragment
import com.dranetor.consumer.adapter2.PharmacyAdapter2
import com.dranetor.consumer.product.request2.ProductApi
import com.dranetor.consumer.cache.CartManager
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AddressUtils
import com.dranetor.consumer.helpers.getColor
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.product.model.Pharmacy
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.ColorDividerDecoration2
import com.dranetor.consumer.widget.HsSearchView
import com.dranetor.consumer.widget.SpacingItemDecoration2
import com.vijayadiagnostic.app.R

class PharmacyPurchaseHomeFragment : BaseFragment(), PharmacyAdapter2.PharmacyActionListener {
    private var showing = true

    /**
     * Cart menu action view, bound in onPrepareOptionsMenu. While it is null, updateCartBadge
     * skips the badge.
     */
    private var cartView: View? = null
    /**
     * Created with the fragment rather than the view, so it is attached to each new RecyclerView.
     * It keeps its items until the next dashboard response replaces them.
     */
    private var popularAdapter = PharmacyAdapter2()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val activity = activity as BaseActivity
        // The toolbar title is set each time the view is created.
        activity.setupToolbarWithTitle(getString(R.string.lbl_search_results))
        val root =  inflater.inflate(R.layout.fragment_pharmacy_purchase_home, container, false)
        val searchView = root.findViewById<HsSearchView>(R.id.search_view_medicines)
        searchView.setOnClickListener {  view ->
            onSearchViewClicked(view)
        }

        val uploadButton = root.findViewById<Button>(R.id.button_upload_prescription)
        uploadButton.setOnClickListener { view ->
            onUploadPrescriptionClicked(view)
        }

        val buttonBuy : Button =  root.findViewById(R.id.button_buy)
        // The buy button is made visible only if the cart already holds pharmacy items when the
        // view is built. Nothing else in this class changes its visibility, so otherwise it keeps
        // its layout visibility.
        val itemCount = CartManager.getInstance().pharmacyItemCount
        if (itemCount > 0) {
            setVisibility(buttonBuy, View.VISIBLE)
        }
        buttonBuy.setOnClickListener { button ->
            onBuyClicked(button)
        }

        // Starts the dashboard request as part of building the view.
        setupPopularList(root)
        // Requests the options menu, so the cart item is inflated and then bound in
        // onPrepareOptionsMenu.
        setHasOptionsMenu(true)
        return root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_cart, menu)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Runs each time the menu is prepared, rebinding the click handler and refreshing the
        // badge count.
        val cartMenu = menu.findItem(R.id.action_cart)
        bindCartMenuItem(cartMenu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The address views are wired here, after onCreateView has returned the root, so
        // updateAddressLabel can reach them through view.
        bindAddressClick(view)
        updateAddressLabel()
    }

    private fun bindAddressClick(view: View) {
        view.findViewById<View>(R.id.llayout_address_info).setOnClickListener { layout ->
            onAddressInfoClicked(layout)
        }
    }

    private fun bindCartMenuItem(cartMenu: MenuItem) {
        cartView = cartMenu.actionView
        cartView?.setOnClickListener { v ->
            onCartClicked(v)
        }
        updateCartBadge()
    }

    private fun onCartClicked(v: View) {
        val itemCount = CartManager.getInstance().pharmacyItemCount
        // With an empty cart the tap does nothing, while any positive count opens the pharmacy
        // list.
        if (itemCount > 0) {
            replaceScreen(
                R.id.rlayout_container,
                PharmacyListFragment
                    .newInstance()
            )
        }
    }

    private fun onAddressInfoClicked(view: View) {
        val loggedIn = AppPreferences.getInstance().isLoggedIn()
        // Users who are not logged in get the login prompt instead of the address sheet.
        if (!loggedIn) {
            ConsumerUtils.showLoginPrompt(activity)
            return
        }
        showDeliveryAddressSheet()

    }

    private fun showDeliveryAddressSheet() {
        val addressListSheet = AddressListSheet.newInstance()
        // In the sheet's callbacks, choosing an address refreshes the label and closing the sheet
        // opens the new-address form. The add-new callback does nothing.
        addressListSheet.setListener(object : AddressListSheet.AddressListListener {
            override fun onAddressSelected(selectedAddress: Address) {
                updateAddressLabel()
            }

            override fun onSheetClosed() {
                openNewAddressForm()
            }

            override fun onAddNewAddress() {}
        })
        val fragmentManager = fragmentManager
        // Without a fragment manager, such as when the fragment is not attached, the sheet is not
        // shown.
        if (fragmentManager != null) {
            addressListSheet.show(fragmentManager, "open delivery address")
        }

    }

    private fun onSearchViewClicked(view: View) {
        // Calling newInstance with no argument keeps purchase mode on, so the search screen shows
        // the cart and buy button.
        val searchFragment = MedicineSearchFragment.newInstance()
        replaceScreen(R.id.rlayout_container, searchFragment)
    }

    private fun onUploadPrescriptionClicked(view: View) {
        replaceScreen(R.id.rlayout_container, PrescriptionUploadFragment.newInstance())
    }

    private fun onBuyClicked(button: View?) {
        replaceScreen(R.id.rlayout_container, PharmacyListFragment.newInstance())
    }

    private fun openNewAddressForm() {
        // The form's selection callback only refreshes the label, and the address itself is read
        // back from AppPreferences.
        val fragment = AddressTypeFragment.create()
        val selectionListener = object : AddressFormFragment.AddressSelectionListener {
            override fun onAddressSelected(newAddress: Address) {
                updateAddressLabel()
            }
        }
        fragment.setAddressSelectionListener(selectionListener)
        replaceScreen(R.id.rlayout_container, fragment)
    }

    private fun updateAddressLabel() {
        val view = view
        // Callbacks from the sheet or form can call this at any time, so a missing view is
        // ignored.
        if (view != null) {
            // With no filter or no address, both texts become null: the summary label goes blank
            // and the delivery line is hidden. A blank full address also hides that line.
            val filter = AppPreferences.getInstance().getDoctorFilter()
            val address = filter?.address
            val addressLabel = address?.let { AddressUtils.getAddressSummary(it) }
            val textViewAddress = view.findViewById<TextView>(R.id.textview_address_label)
            textViewAddress.text = addressLabel
            val fullAddress = address?.let { AddressUtils.getFullAddress(it) }
            val textViewDeliveryAddress = view.findViewById<TextView>(R.id.textview_delivery_address)
            setVisibility(textViewDeliveryAddress, if (fullAddress.isNullOrBlank()) View.GONE else View.VISIBLE)
            textViewDeliveryAddress.text = fullAddress
        }
    }

    /**
     * Only the badge is updated here, not the buy button.
     */
    private fun updateCartBadge() {
        if (cartView != null) {
            val countView = cartView?.findViewById<TextView>(R.id.textView_cart_count)
            countView?.apply {
                val itemCount = CartManager.getInstance().pharmacyItemCount
                setVisibility(this, if (itemCount > 0) View.VISIBLE else View.GONE)
                text = itemCount.toString()
            }
        }
    }

    private  fun setupPopularList(root: View) {
        val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerview_popular_medicine)
        val resources = recyclerView.resources
        // Row spacing comes from divider_height, converted from a float pixel dimension to whole
        // pixels by truncation.
        val dividerHeight = resources.getDimension(R.dimen.divider_height).toInt()
        recyclerView.adapter = popularAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val itemDecoration = SpacingItemDecoration2(
            dividerHeight, false
        )
        recyclerView.addItemDecoration(itemDecoration)
        // A colour divider is added after the spacing decoration, and decorations apply in the
        // order added.
        val colorDividerDecoration = ColorDividerDecoration2(
            getColor(
                recyclerView.context,
                R.color.color_secondary_very_light_transparent
            ),
            getColor(
                recyclerView.context,
                R.color.color_white
            )
        )
        recyclerView.addItemDecoration(colorDividerDecoration)
        // Registers this fragment for selection and quantity callbacks, which keeps the cart badge
        // in step with the list.
        popularAdapter.setListener(this)
        loadPopularMedicines(root)
    }

    override fun onItemSelected(item: Pharmacy) {
        if (!showing) {
            dismissOrPop()
        }
    }

    override fun onQuantityChanged(pharmacy: Pharmacy) {
        updateCartBadge()
    }

    private fun loadPopularMedicines(root: View) {
        // The callbacks work on the root passed in when the list was set up, not on the fragment's
        // current view.
        ProductApi().fetchDashboard(object : ProductApi.PharmacyListener  {
            override fun onPharmacies(medicineList: List<Pharmacy>) {
                // The popular section is revealed only when medicines arrive. On empty or error it
                // keeps its layout visibility, and the adapter keeps any earlier items.
                setVisibility(root.findViewById<View>(R.id.layout_popular_medicine), View.VISIBLE)
                popularAdapter.setPharmacies(medicineList)
            }

            override fun onEmpty() {}
            override fun onError(hsException: ResponseException) {}
        })
    }

    companion object {
        /**
         * Takes no arguments. The screen gets its data from CartManager, AppPreferences and
         * ProductApi.
         */
        fun create(): PharmacyPurchaseHomeFragment {
            return PharmacyPurchaseHomeFragment()
        }
    }
}
