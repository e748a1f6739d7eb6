/*
 * Searches wellness services for one POC and lets the user add them to, or remove them from, a
 * booking held in wellBeingServiceResponse. Each search builds a POCBasedServiceRequest for
 * WellnessCategoryLoader, whose callbacks either fill the grid or show the no-data view. Adds and
 * removes edit the booking's serviceList. refreshCart then rebuilds the shared CartManager3
 * singleton from that list and updates the child cart bar, and clicking the bar opens the full
 * cart screen. The fields set by newInstance are read in onViewCreated and search, so they must be
 * set before the fragment is shown.
 */
package com.dranetor.consumer.wellness

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.app.ui.BaseSearchFragment
import com.dranetor.consumer.booking.BookingBuilder
import com.dranetor.consumer.category.adapter.CheckupActionListener
import com.dranetor.consumer.diagnostic.fragment.DiagnosticCartInfoFragment
import com.dranetor.consumer.diagnostic.fragment.DiagnosticsCartFragment
import com.dranetor.consumer.diagnostic.fragment.DiagnosticsTestDetailsFragment
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.POCBasedServiceRequest
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.dashboard.adapter.WellnessPackageAdapter as PackageAdapter
import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.GridSpacingDecoration
import com.dranetor.consumer.wellness.category.WellnessCategoryLoader
import com.dranetor.consumer.wellness.category.WellnessCategoryLoader.ServicesCallback
import com.dranetor.consumer.cache.CartManager3
import com.vijayadiagnostic.app.R

class PocSearchFragment : BaseSearchFragment(), CheckupActionListener,
    ServicesCallback {

    private var title: String? = null

    /**
     * The value is passed to the cart fragments unchanged, and search treats only the value 1 as a
     * home-collection request.
     */
    private var mode: Int = 0
    private var selectedPackageInfo: SelectedPackageInfo? = null

    /**
     * The booking being built. When it is null, the adapter hides add/remove and search falls back
     * to the saved POC id.
     */
    private var wellBeingServiceResponse: WellBeingServiceResponse? = null
    private val searchAdapter: PackageAdapter = PackageAdapter()
    /**
     * Child cart summary created in attachResultsFragment. It is null until the view exists, and
     * refreshCart skips updating it until then.
     */
    private var resultsFragment: DiagnosticCartInfoFragment? = null

    private fun attachResultsFragment() {
        resultsFragment =
            DiagnosticCartInfoFragment.FACTORY.create(true, null, mode, null)
        resultsFragment?.let { el ->
            el.setCartClickEvent(object : ResultCallback<Boolean> {
                override fun onResult(result: Boolean) {
                    openCartFragment(result)
                }

                // Opens the full cart with the current mode and booking, replacing the whole
                // screen container rather than the child frame.
                private fun openCartFragment(result: Boolean) {
                    val fFragment = DiagnosticsCartFragment.create(
                        false,
                        true,
                        mode,
                        null,
                        null,
                        wellBeingServiceResponse
                    )
                    replaceScreen(R.id.rlayout_container, fFragment)
                }

            })
            // Placed in the child frame, whose visibility refreshCart toggles.
            replaceChildFragment(R.id.framelayout_container, el)
        }
    }

    // Rebuilds the cart from the POC's selected services and shows the cart bar only when it has items
    fun refreshCart(){
        // Clearing first makes the singleton mirror serviceList. For example, after one of three
        // services is removed, the cart goes from 3 to 0 to 2, so no stale ids survive; with no
        // booking it ends empty.
        CartManager3.CartSingleton.getInstance().clear()
        wellBeingServiceResponse?.serviceList?.forEach { el ->
            CartManager3.CartSingleton.getInstance().add(el.serviceId)
        }
        resultsFragment?.updateViews(wellBeingServiceResponse)
        // An empty cart hides the whole bar, so it appears only once something is selected.
        view?.findViewById<FrameLayout>(com.dranetor.consumer.R.id.framelayout_container)?.visibility =
            if (CartManager3.CartSingleton.getInstance().size > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    override fun onEmpty() {
        // The isAdded check stops loader callbacks that arrive after the fragment is detached from
        // touching its views.
        if(isAdded){
            showNoDataFound()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        fun newInstance(
            title: String? = null,
            mode: Int = 0,
            selectedPackageInfo: SelectedPackageInfo? = null,
            wellBeingServiceResponse: WellBeingServiceResponse?
        ): PocSearchFragment =
            PocSearchFragment().apply {
                this.title = title
                this.mode = mode
                this.selectedPackageInfo = selectedPackageInfo
                this.wellBeingServiceResponse = wellBeingServiceResponse
            }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every return to the screen, so changes made to the shared booking on the
        // details or cart screens show up here.
        refreshCart()
        trackScreen("Diagnostic POC Search Page")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        (activity as BaseActivity).setupToolbarWithTitle(getSearchHint())

        searchAdapter.apply {
            refresh()
        }

        recyclerView.apply {
            val padding = resources.getDimension(R.dimen.content_edge_margin_horizontal).toInt()
            // A two-column grid, with even spacing from the edge-margin dimension.
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(GridSpacingDecoration(2, padding, true))
            adapter = searchAdapter
        }

        searchAdapter.setAddRemoveVisible(wellBeingServiceResponse != null)
        searchAdapter.setListener(this)

        // The adapter is a field and keeps its items when the view is recreated, so earlier
        // results are shown again without a new search.
        if (searchAdapter.getItemCount() > 0) {
            showRecyclerView()
        }

        // The base setup runs only after the recycler is wired. The child cart is attached last,
        // once its container view exists.
        super.onViewCreated(view, savedInstanceState)
        attachResultsFragment()
    }

    override fun getSearchHint(): String {
        return getString(R.string.hint_search_wellness)
    }

    override fun search(searchTerm: String) {
        val q = POCBasedServiceRequest().apply {
            // Only mode 1 asks for home collection. The schedule comes from the first selected
            // service, or is null when nothing is selected yet.
            this.homeCollections = mode == 1
            this.searchTerm = searchTerm
            this.pocId = wellBeingServiceResponse?.pocId ?: AppPreferences.getInstance().getPocId()
            this.scheduleId = wellBeingServiceResponse?.serviceList?.firstOrNull()?.scheduleId
        }
        WellnessCategoryLoader().fetchWellnessServices(q, this)
    }

    override fun onResult(response: List<CategoryItemResponse>) {
        if (isAdded) {
            showRecyclerView()
            searchAdapter.setListener(this)
            searchAdapter.setItems(response)
        }
    }

    override fun onError(e: ResponseException) {
        if (isAdded) {
            showNoDataFound()
        }
    }

    override fun onDetailsClicked(item: CategoryItemResponse) {
        // The flag is nullable, so both null and false make the tap do nothing.
        if (item.isDisplayDescriptionAvailable == true) {
            replaceScreen(R.id.rlayout_container, DiagnosticsTestDetailsFragment.newInstance(null, item,wellBeingServiceResponse).apply {
                // The details screen reports changes through this callback, which rebuilds the
                // cart so they show here.
                setTestListener(object : ResultCallback<CategoryItemResponse> {
                    override fun onResult(obj: CategoryItemResponse) {
                        refreshCart()
                    }

                })
            })
        }
    }

    override fun onItemRemoved(item: CategoryItemResponse) {
        // Removal goes through BookingBuilder, and nothing happens when there is no booking.
        wellBeingServiceResponse?.let { BookingBuilder.removeService(it, item.serviceId) }
        refreshCart()
    }

    override fun onItemAdded(item: CategoryItemResponse) {
        // Nothing is added when there is no booking or its list is null, but the cart is refreshed
        // either way.
        wellBeingServiceResponse?.serviceList?.add(item)
        refreshCart()
    }

}
