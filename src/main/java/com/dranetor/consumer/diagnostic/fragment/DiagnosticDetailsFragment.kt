/*
 * Shows the centre's chosen tests from wellBeingService.serviceList in a SelectedTestsAdapter and
 * listens to it for removals. A removal goes through BookingBuilder; the list is then re-read from
 * the same WellBeingServiceResponse and shown again, and when nothing is left the screen closes.
 * The next button forwards that response object and pocTypeCode to FamilySelectionFragment. All
 * state is set through property assignments in Factory.create before the fragment is shown.
 */
package com.dranetor.consumer.diagnostic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.app.ui.FamilySelectionFragment
import com.dranetor.consumer.booking.BookingBuilder
import com.dranetor.consumer.category.adapter.CheckupActionListener
import com.dranetor.consumer.diagnostic.adapter.SelectedTestsAdapter
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.vijayadiagnostic.app.R

/**
 * The tests chosen at one centre: the user can remove tests, then go on to pick the family
 * members and the slot for that centre.
 */
open class DiagnosticDetailsFragment : BaseFragment(), CheckupActionListener {

    var serviceId: Int = 0
    var serviceName: String? = null
    var wellBeingService: WellBeingServiceResponse? = null
    /** 1 for a home collection, 0 for a visit to the centre. */
    var pocTypeCode: Int = 0
    var title: String? = null
    private val testsAdapter = SelectedTestsAdapter(true)

    /**
     * The toolbar title falls back from title to serviceName to the centre's pocName. The host
     * activity must be a BaseActivity, or the cast throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as BaseActivity).setupToolbarWithTitle(title ?: serviceName ?: wellBeingService?.pocName)
        val view = inflater.inflate(R.layout.fragment_diagnostic_details, container, false)
        view.findViewById<TextView>(R.id.textview_poc_name).text = wellBeingService?.pocName
        view.findViewById<RecyclerView>(R.id.recyclerview_selected_tests).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            isNestedScrollingEnabled = false
            adapter = testsAdapter
        }
        testsAdapter.setListener(this)
        testsAdapter.updateData(wellBeingService?.serviceList, null)
        view.findViewById<Button>(R.id.button_next).setOnClickListener { navigateNext() }
        return view
    }

    /**
     * Goes on to the family member and slot selection for this centre.
     */
    protected open fun navigateNext() {
        // Without a service, or with no tests left, the button does nothing.
        val service = wellBeingService ?: return
        if (service.serviceList.isNullOrEmpty()) return
        replaceScreen(R.id.rlayout_container, FamilySelectionFragment.Factory.newInstance(pocTypeCode, service))
    }

    /**
     * The adapter is refreshed from service.serviceList after BookingBuilder.removeService, so the
     * screen shows whatever that call left in the list.
     */
    override fun onItemRemoved(categoryItemResponse: CategoryItemResponse) {
        val service = wellBeingService ?: return
        BookingBuilder.removeService(service, categoryItemResponse.serviceId)
        testsAdapter.updateData(service.serviceList, null)
        // Nothing left to book at this centre: back to the list.
        if (service.serviceList.isNullOrEmpty()) {
            dismissOrPop()
        }
    }

    /**
     * Adding tests and opening details do nothing here; this screen only removes tests.
     */
    override fun onItemAdded(categoryItemResponse: CategoryItemResponse) {
    }

    override fun onDetailsClicked(categoryItemResponse: CategoryItemResponse) {
    }

    companion object Factory {
        /**
         * Lets Java callers reach the companion as DiagnosticDetailsFragment.FACTORY.
         */
        @JvmField
        val FACTORY: Factory = this

        /**
         * Sets pocTypeCode, title and wellBeingService on a new instance. serviceId and
         * serviceName keep their defaults, so when title is null the toolbar falls straight back
         * to pocName.
         */
        fun create(pocTypeCode: Int, title: String?, selectedPackage: SelectedPackageInfo?,
                   wellBeingService: WellBeingServiceResponse?): DiagnosticDetailsFragment {
            return DiagnosticDetailsFragment().also {
                it.pocTypeCode = pocTypeCode
                it.title = title
                it.wellBeingService = wellBeingService
            }
        }
    }
}
