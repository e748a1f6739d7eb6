/*
 * Shows the diagnostic entries for one category by filling in the hooks of the parent list screen.
 * The parent builds the request and calls loadServices, and rows are drawn by a diagnostics
 * adapter. Use newInstance so that searchTerm, categoryItem and pocId are set before the view is
 * created, because onViewCreated reads categoryItem for the toolbar title. Tapping a row opens
 * either the cart or the details screen, and both are passed pocTypeCode and the category's
 * selected package.
 */
package com.dranetor.consumer.diagnostic.fragment

import android.os.Bundle
import android.view.View
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.category.adapter.DiagnosticsServiceAdapter
import com.dranetor.consumer.category.adapter.WellBeingServiceAdapter
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.HSPOCRequest
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.hsservices.services.HealthServiceListFragment
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository
import com.vijayadiagnostic.app.R

/**
 * A simple [Fragment] subclass.
 * Use the [DiagnosticListingFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
open class DiagnosticListingFragment: HealthServiceListFragment() {


    companion object {
        /**
         * title is stored as searchTerm, and serviceId (0L if omitted) as pocId; categoryItem is
         * required because the toolbar title and both tap handlers read it.
         */
        fun newInstance(title: String? = null, categoryItem: CategoryItemResponse, serviceId : Long? = 0L): DiagnosticListingFragment {

            val fragment = DiagnosticListingFragment()

            fragment.searchTerm = title
            fragment.categoryItem = categoryItem
            fragment.pocId = serviceId
            return fragment
        }
    }

    override fun loadServices(request: HSPOCRequest) {
        // The request comes from the parent, and this fragment is handed to the repository along
        // with it.
        HealthServicesRepository().fetchWellBeingByPoc(request, this)
    }

    override fun getEmptyMessage(): String = getString(R.string.msg_err_not_found_diagnostic)

    override fun createAdapter(): WellBeingServiceAdapter = DiagnosticsServiceAdapter()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The parent's view setup runs first; the cast assumes the host activity is a
        // BaseActivity.
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).setupToolbarWithTitle(categoryItem.serviceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from the cart or details screen is tracked
        // again.
        trackScreen("Diagnostic Listing Page")
    }

    override fun onInfoClicked(wellBeingServiceResponse: WellBeingServiceResponse) {
        // Opens the cart of this centre with its tests, in this screen's collection mode.
        replaceScreen(R.id.rlayout_container, DiagnosticsCartFragment.create(serviceMode = pocTypeCode, selectedPackage = categoryItem.selectedPackage, wellBeingResponse = wellBeingServiceResponse))
    }

    override fun onRemoveClicked(wellBeingServiceResponse: WellBeingServiceResponse) {
        // Unlike the info path, this also passes searchTerm to the details screen.
        replaceScreen(R.id.rlayout_container, DiagnosticDetailsFragment.FACTORY.create(pocTypeCode, searchTerm, categoryItem.selectedPackage,
            wellBeingServiceResponse))
    }
}
