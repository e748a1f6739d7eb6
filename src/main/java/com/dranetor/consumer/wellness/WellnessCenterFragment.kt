/*
 * Lists wellness centers as a picker, reusing the diagnostic listing's paging and display but
 * loading wellbeing data for one category through HealthServicesRepository. Tapping a center's
 * info reports its POC id to the selection listener and then closes the screen. Back closes the
 * screen the same way but reports nothing.
 */
package com.dranetor.consumer.wellness

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.diagnostic.adapter.WellBeingServicesAdapter
import com.dranetor.consumer.category.adapter.WellBeingServiceAdapter
import com.dranetor.consumer.diagnostic.fragment.DiagnosticListingFragment
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.HSPOCRequest
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository
import com.vijayadiagnostic.app.R

class WellnessCenterFragment : DiagnosticListingFragment(){

    private var selectionListener: ResultCallback<Long>? = null
    /**
     * Defaults to 0, but newInstance overwrites it, possibly with null.
     */
    private var categoryId: Long? = 0

    companion object Factory {
        fun newInstance(pocId: Long?,categoryId: Long?): WellnessCenterFragment{
            return  WellnessCenterFragment().apply{
                this.pocId = pocId
                this.categoryId = categoryId
                // An empty CategoryItemResponse is set for the base listing, since only a category
                // id is known here.
                this.categoryItem = CategoryItemResponse()
            }
        }}

    fun setSelectionListener(selectionListener: ResultCallback<Long>) {
        this.selectionListener = selectionListener
    }

    override fun updateButtons() {
        super.updateButtons()
        // This runs after the base class has set its buttons, so the add-more button stays hidden.
        view?.findViewById<Button>(com.dranetor.consumer.R.id.button_add_more)?.visibility = View.GONE
    }

    override fun onInfoClicked(item: WellBeingServiceResponse) {
        // The listener is optional. Without one, the tap only closes the screen.
        selectionListener?.onResult(item.pocId)
        dismissOrPop()
    }

    override fun loadServices(request: HSPOCRequest) {
        HealthServicesRepository().fetchWellBeingAdvice(request, this)
    }

    override fun buildRequest(): HSPOCRequest {
        val l = HSPOCRequest().apply {
            this.categoryId = this@WellnessCenterFragment.categoryId
            // The current row count is the offset, so each request continues where the list ends:
            // 0 for the first page, 20 after a first page of 20.
            this.from = adapter?.itemCount ?: 0
        }
        return l
    }
    override fun getEmptyMessage(): String {
        return getString(R.string.msg_err_not_found_wellness)

    }

    override fun createAdapter(): WellBeingServiceAdapter {
        return WellBeingServicesAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.header_change_wellness_center))
    }

    override fun goBackOrDismiss() {
        dismissOrPop()
    }
}
