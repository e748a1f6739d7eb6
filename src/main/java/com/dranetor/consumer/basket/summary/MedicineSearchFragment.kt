/*
 * Searches pharmacy products as the user types and lists the results, in one of two modes fixed by
 * purchaseEnabled when the fragment is created. Each search sends a ProductSearchRequest through
 * ProductApi, which reports back to this fragment's onPharmacies, onEmpty or onError, and each of
 * these does nothing once the fragment is detached. In purchase mode the fragment shows a cart
 * menu and a buy button whose count comes from CartManager, and quantity changes in the list
 * refresh them. Otherwise, picking an item hands it to the registered ResultCallback and closes
 * the screen.
 */
package com.dranetor.consumer.basket.summary

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.adapter2.MedicineGridAdapter
import com.dranetor.consumer.adapter2.PharmacyAdapter2
import com.dranetor.consumer.product.request2.ProductApi
import com.dranetor.consumer.cache.CartManager
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.getColor
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.product.model.Pharmacy
import com.dranetor.consumer.product.model.ProductSearchRequest
import com.dranetor.consumer.app.ui.BaseSearchFragment
import com.dranetor.consumer.widget.ColorDividerDecoration2
import com.vijayadiagnostic.app.R

class MedicineSearchFragment : BaseSearchFragment(), PharmacyAdapter2.PharmacyActionListener,
    ProductApi.SearchListener {

    /**
     * Created once per fragment instance and reused when the view is rebuilt, so results already
     * loaded survive. Its concrete class depends on purchaseEnabled.
     */
    private var adapter: PharmacyAdapter2? = null

    /**
     * Action view of the cart menu item. It stays null until onPrepareOptionsMenu runs, which
     * needs the options menu that only purchase mode requests.
     */
    private var cartView: View? = null

    /**
     * Receives the chosen item in picker mode. It may stay null, and then a selection only closes
     * the screen.
     */
    private var listener: ResultCallback<Pharmacy>? = null
    /**
     * Defaults to true and is set only through newInstance. It is read when building requests,
     * choosing the adapter and deciding whether to show the menu.
     */
    private var purchaseEnabled = true

    override fun search(newText: String) {
        val request = ProductSearchRequest().apply {
            searchTerm = newText
            // The qualified this is needed because the request has its own purchaseEnabled
            // property, which would otherwise be assigned to itself.
            purchaseEnabled = this@MedicineSearchFragment.purchaseEnabled
            aliasSearchType = 1
            searchCriteria = 2
        }
        // Results arrive asynchronously in onPharmacies, onEmpty or onError below.
        ProductApi().searchPharmacies(request,this)
    }

    override fun getSearchHint(): String {
        return getString(R.string.header_medicine_search)
    }

    override fun onResume() {
        super.onResume()
        val activity = activity as BaseActivity
        activity.setupToolbarWithTitle(getString(R.string.lbl_medicine_result))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()

        val buttonBuy : Button =  view.findViewById(R.id.button_buy)
        buttonBuy.setOnClickListener { button ->
            onBuyClicked(button)
        }
        // The cart menu, and with it the cart badge, exists only in purchase mode.
        setHasOptionsMenu(purchaseEnabled)
    }

    private fun setupRecyclerView() {
        if(adapter == null) {
            // In picker mode MedicineGridAdapter is used. Because it is stored in a
            // PharmacyAdapter2 field, it must be a subclass of that adapter.
            adapter = if(purchaseEnabled){
                PharmacyAdapter2()
            } else {
                MedicineGridAdapter()
            }
        }
        val recyclerView = recyclerView
        val itemDecoration = ColorDividerDecoration2(
            getColor(
                recyclerView.context,
                R.color.color_secondary_very_light_transparent
            ),
            getColor(
                recyclerView.context,
                R.color.color_white
            )
        )
        recyclerView.addItemDecoration(itemDecoration)

        recyclerView.adapter = adapter

        // Shows the list straight away when the reused adapter already holds items, such as when
        // the view is rebuilt. With a fresh adapter itemCount is 0, so visibility is left to the
        // search callbacks.
        if (adapter?.itemCount?:0 > 0) {
            setVisibility(recyclerView, View.VISIBLE)
        }
        // Registers this fragment for onItemSelected and onQuantityChanged.
        adapter?.setListener(this)
    }

    private fun onBuyClicked(button: View?) {
        replaceScreen(R.id.rlayout_container, PharmacyListFragment.newInstance())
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
        val cartMenu = menu.findItem(R.id.action_cart)
        bindCartMenuItem(cartMenu)
    }

    private fun bindCartMenuItem(cartMenu: MenuItem) {
        cartView = cartMenu.actionView
        cartView?.setOnClickListener { v ->
            onCartActionClicked(v)
        }
        updateCartBadge()
    }

    private fun onCartActionClicked(v: View) {
        val itemCount = CartManager.getInstance().pharmacyItemCount
        // With an empty cart the tap does nothing. With, say, 2 pharmacy items it opens
        // PharmacyListFragment.
        if (itemCount > 0) {
            replaceScreen(R.id.rlayout_container, PharmacyListFragment.newInstance())
        }
    }

    override fun onQuantityChanged(pharmacy: Pharmacy) {
        updateCartBadge()
    }

    /**
     * Reads the count fresh on every call. The badge is updated only once cartView is bound, while
     * the buy button is updated whenever the view exists. Both are shown for a count above 0 and
     * gone at 0, and the badge text is set even when hidden.
     */
    override fun updateCartBadge() {
        val itemCount = CartManager.getInstance().pharmacyItemCount
        if (cartView != null) {
            val countView = cartView?.findViewById<TextView>(R.id.textView_cart_count)
            countView?.apply {
                setVisibility(this, if (itemCount > 0) View.VISIBLE else View.GONE)
                text = itemCount.toString()
            }
        }
        val buttonBuy = view?.findViewById<Button>(R.id.button_buy)
        buttonBuy?.apply {
            visibility = if (itemCount > 0) View.VISIBLE else View.GONE
        }
    }

    override fun onItemSelected(item: Pharmacy) {
        // Selection acts only in picker mode. In purchase mode, selecting an item does nothing
        // here.
        if(!purchaseEnabled) {
            listener?.onResult(item)
            dismissOrPop()
        }
    }

    fun setListener(listener: ResultCallback<Pharmacy>) {
        this.listener = listener
    }

    override fun onPharmacies(result: List<Pharmacy>) {
        // Guards the callback because the response can arrive after the fragment is removed, when
        // its views and context are no longer usable.
        if(this.isAdded) {
            showRecyclerView()
            adapter?.setPharmacies(result)
        }
    }

    override fun onError(error: ResponseException) {
        if(this.isAdded) {
            showEmptyView()
            emptyView.showErrorState(error.message, null)
        }
    }

    override fun onEmpty() {
        if(this.isAdded) {
            showNoDataFound()
        }
    }

    companion object {
        /**
         * The mode is stored on the field directly. Callers wanting picker mode pass false and
         * then call setListener.
         */
        fun newInstance(purchaseEnabled: Boolean = true): MedicineSearchFragment {
            val fragment = MedicineSearchFragment()
            fragment.purchaseEnabled = purchaseEnabled
            return fragment
        }
    }
}
