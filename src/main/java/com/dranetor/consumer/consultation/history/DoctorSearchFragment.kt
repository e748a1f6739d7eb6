/*
 * Doctor search screen on top of the shared search base: search hands the typed query to
 * BookingSubmitter, whose callbacks fill a results adapter that is kept across view recreation.
 * Taps on a result open either doctor details or, when the doctor has POC mappings, the slot
 * screen, each receiving the package and the query the fragment was built with. Its settings come
 * only from newInstance fields and are not written to a Bundle here.
 */
package com.dranetor.consumer.consultation.history

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.adapter.BaseHealthServiceAdapter
import com.dranetor.consumer.adapter.HealthServiceAdapter
import com.dranetor.consumer.advise.model.HealthServiceResponse
import com.dranetor.consumer.app.ui.BaseSearchFragment
import com.dranetor.consumer.booking.consultation.slot.DoctorSlotFragment as DoctorPocDetailsFragment
import com.dranetor.consumer.category.adapter.HighlightedHealthServiceAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.dranetor.consumer.services.wellbeing.BookingSubmitter
import com.dranetor.consumer.util.KeyboardUtils
import com.vijayadiagnostic.app.R

class DoctorSearchFragment : BaseSearchFragment(), HealthServiceAdapter.Listener, HealthServiceAdapter.ResultListener,
    BookingSubmitter.Callback {

    /**
     * Passed to submitSearch and to the details screen; DoctorAppointmentFragment sets it true for
     * every appointmentType but 3.
     */
    private var searchAll = false
    private var categoryId: Long? = 0
    private var query: String? = null
    private var selectedPackage: SelectedPackageInfo? = null
    private var category: CategoryItemResponse? = null
    private var resultsAdapter: BaseHealthServiceAdapter? = null

    companion object {
        fun newInstance(
            searchAll: Boolean = false,
            query: String?,
            categoryId: Long? = 0,
            selectedPackageInfo: SelectedPackageInfo? = null
        ): DoctorSearchFragment {
            val fragment = DoctorSearchFragment()
            fragment.searchAll = searchAll
            fragment.query = query
            fragment.categoryId = categoryId
            fragment.selectedPackage = selectedPackageInfo
            fragment.category = CategoryItemResponse().apply { setCategoryId(3L) }

            return fragment
        }
    }

    /**
     * Hides the keyboard before the screen changes. The details screen gets the field query, not
     * the latest typed text, since search does not store its argument.
     */
    override fun onDoctorClicked(healthServiceResponse: HealthServiceResponse) {
        KeyboardUtils.hideKeyboard(context, searchView)
        replaceScreen(R.id.rlayout_container, DoctorDetailsFragment.newInstance(query, selectedPackage, healthServiceResponse, searchAll))
    }

    override fun onServiceDetailRequested(healthServiceResponse: HealthServiceResponse) {
        showPocDetails(healthServiceResponse, true)
    }

    /**
     * Opens the slot screen only when the doctor has at least one POC mapping; otherwise the tap
     * does nothing. isDetailClicked is true from a detail request and false from a plain
     * selection.
     */
    private fun showPocDetails(healthServiceResponse: HealthServiceResponse, isDetailClicked: Boolean) {
        if (!healthServiceResponse.employeePocMappingList.isNullOrEmpty()) {
            replaceScreen(R.id.rlayout_container,
                DoctorPocDetailsFragment.create(
                    query, selectedPackage, healthServiceResponse, isDetailClicked,
                    healthServiceResponse.nearestPocInfo
                )
            )
        }
    }

    override fun clearViewCache() {
    }

    override fun getSearchHint(): String {
        return getString(R.string.hint_search_doctor)
    }

    /**
     * The parameter shadows the query field, which stays at its factory value. Results arrive
     * through onSuccess, onEmpty or onError below.
     */
    override fun search(query: String) {
        BookingSubmitter().submitSearch(query, searchAll, categoryId, this)
    }

    override fun onBookSlot(healthServiceResponse: HealthServiceResponse) {
    }

    override fun onDoctorSelected(healthServiceResponse: HealthServiceResponse) {
        showPocDetails(healthServiceResponse, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.header_doctor_search))
        logEvent("Doctor Search")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is made once and reused, so results survive the view being destroyed and
        // rebuilt. If it already holds items, the list is shown at once instead of waiting for a
        // new search.
        val adapter = resultsAdapter ?: HighlightedHealthServiceAdapter().apply { resultsAdapter = this }
        adapter.doctorSelectListener = this
        with (adapter) {
            if (itemCount > 0) {
                recyclerView.setVisibility(View.VISIBLE)
            }
            recyclerView.adapter = this
            bookSlotListener = this@DoctorSearchFragment
        }
    }

    override fun onSuccess(result: List<HealthServiceResponse>) {
        // Each callback checks isAdded first, since the search reply may come after the fragment
        // has been removed.
        if (isAdded) {
            showRecyclerView()
            resultsAdapter?.setItems(result)
        }
    }

    override fun onError(error: ResponseException) {
        if (isAdded) {
            showProgress()
            // The progress bar is hidden right after showProgress, leaving no spinner while the
            // toast reports the error.
            progressBar.setVisibility(View.GONE)
            showToast(error.message, Toast.LENGTH_SHORT)
        }
    }

    override fun onEmpty(message: String?) {
        if (isAdded) {
            showNoDataFound()
            logEvent("Doctor Search Empty", itemName = message)
        }
    }
}
