/*
 * Loads the user's addresses through ProfileApi with the fragment itself as the callback, then
 * shows them, an empty state or an error with retry. The creation options live in plain fields
 * that createWith sets before the fragment is shown. A pick from the adapter goes through
 * onAddressPicked, which records it, dismisses the screen and tells the listener; edit and add
 * both replace the container with the address-type screen. The picked flag links the pick to
 * onDestroy, which reports a cancel only when nothing was picked.
 */
package com.dranetor.consumer.address.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.adapter3.AddressAdapter
import com.dranetor.consumer.consent.repository.ProfileApi
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AddressUtils
import com.dranetor.consumer.helpers.applyVisibility
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

/**
 * The user's saved addresses to pick one from; each can be edited, and a new one added. The
 * pick goes to the listener. As the location picker, the pick is also saved as the filter
 * address, which the screens below read for the current location.
 */
class AddressListFragment : BaseFragment(), ProfileApi.AddressListListener {

    interface AddressSelectionListener {
        fun onAddressSelected(address: Address)

        fun onSelectionCancelled()
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun createWith(
            title: String? = null,
            selectedAddress: Address? = null,
            isLocationPicker: Boolean = false
        ): AddressListFragment {
            return AddressListFragment().apply {
                this.title = title
                this.selectedAddress = selectedAddress
                this.isLocationPicker = isLocationPicker
            }
        }

        /**
         * Shorthand for a plain list: no preselected address and not a location picker, so a pick
         * is not saved as the filter address.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(title: String? = null): AddressListFragment = createWith(title)
    }

    private var title: String? = null
    private var selectedAddress: Address? = null
    private var isLocationPicker = false
    private var listener: AddressSelectionListener? = null
    /**
     * Set only by onAddressPicked and read in onDestroy to decide whether the caller hears of a
     * cancel.
     */
    private var picked = false

    private val adapter = AddressAdapter()
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyView: TEmptyView

    fun setListener(listener: AddressSelectionListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as BaseActivity).setupToolbarWithTitle(title ?: getString(R.string.lbl_select_address))
        val view = inflater.inflate(R.layout.fragment_address_list, container, false)
        progressBar = view.findViewById(R.id.progressbar_address_list)
        emptyView = view.findViewById(R.id.temptyview_address_list)
        view.findViewById<RecyclerView>(R.id.recyclerview_address_list).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@AddressListFragment.adapter
        }
        // Edit opens the address-type screen with the address and add opens it empty; both replace
        // this screen in the same container.
        adapter.setListener(object : AddressAdapter.AddressListener {
            override fun onAddressSelected(address: Address) {
                onAddressPicked(address)
            }

            override fun onEditAddress(address: Address) {
                replaceScreen(R.id.rlayout_container, AddressTypeFragment.create(address))
            }
        })
        view.findViewById<Button>(R.id.button_add_address).setOnClickListener {
            replaceScreen(R.id.rlayout_container, AddressTypeFragment.create())
        }
        fetchAddresses()
        return view
    }

    private fun fetchAddresses() {
        // The empty view is hidden on each fetch, so a retry after an error clears the error state
        // while loading.
        progressBar.applyVisibility(View.VISIBLE)
        emptyView.applyVisibility(View.GONE)
        ProfileApi().fetchAddresses(this)
    }

    private fun onAddressPicked(address: Address) {
        // Set first so that onDestroy, whenever it runs, sees a pick and does not report a cancel;
        // the listener is called after dismissOrPop.
        picked = true
        if (isLocationPicker) {
            AddressUtils.saveFilterAddress(address)
        }
        dismissOrPop()
        listener?.onAddressSelected(address)
    }

    override fun onAddressesLoaded(addresses: List<Address>) {
        // Results that arrive after the fragment is removed are dropped, so a late response does
        // not update a screen that is no longer shown.
        if (!isAdded) return
        progressBar.applyVisibility(View.GONE)
        // Only the address whose addressId matches the preselected one is flagged; when no address
        // was passed in, the flags are left as loaded.
        selectedAddress?.let { selected ->
            addresses.forEach { it.isSelected = it.addressId == selected.addressId }
        }
        adapter.setAddresses(addresses)
    }

    override fun onAddressesEmpty() {
        if (!isAdded) return
        progressBar.applyVisibility(View.GONE)
        // getString throws when the fragment is not attached, which is why the guard above comes
        // first; the empty state's action opens the add-address screen.
        emptyView.showEmptyState(null, getString(R.string.lbl_no_address_added),
            getString(R.string.lbl_add_address)) {
            replaceScreen(R.id.rlayout_container, AddressTypeFragment.create())
        }
    }

    override fun onAddressesError(resultError: ResponseException) {
        if (!isAdded) return
        progressBar.applyVisibility(View.GONE)
        // The retry action refetches, which shows the progress bar and hides this error again.
        emptyView.showErrorState(resultError.message) { fetchAddresses() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // leaving without a pick tells the caller the selection was cancelled
        if (!picked) {
            listener?.onSelectionCancelled()
        }
    }
}
