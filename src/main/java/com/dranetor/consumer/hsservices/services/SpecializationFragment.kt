/*
 * Shows doctor specializations with the parent's default adapter and empty message, hides the
 * search view and loads subcategories through the repository. Tapping an item attaches the package
 * to it and opens the in-person, live-video or scheduled-video doctor list, based on the stored
 * service type and live flag.
 */
package com.dranetor.consumer.hsservices.services

import android.os.Bundle
import android.view.View
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.consultation.history.ConnectNowDoctorFragment
import com.dranetor.consumer.consultation.history.InPersonDoctorFragment
import com.dranetor.consumer.consultation.history.VideoLaterDoctorFragment
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository
import com.vijayadiagnostic.app.R

open class SpecializationFragment : ServiceCategoryFragment() {
    val viewCache = mutableMapOf<Int, View>()
    private var liveMode = false
    private var serviceType = 0

    override fun clearViewCache() {
        this.viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, so the screen name is reported each time the fragment returns to
        // the foreground.
        trackScreen("Specialization Page")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after the parent's view setup, which must already provide the search view being
        // hidden.
        getSearchView().setVisibility(View.GONE)
    }

    override fun fetchData() {
        (activity as BaseActivity).setupToolbar()
        showLoading()
        // Passes true only when the type is 8, with the fragment itself as the second argument.
        HealthServicesRepository().fetchSubcategories(serviceType == 8, this)
    }

    override fun getSearchHint(): CharSequence? = getString(R.string.hint_search_doctor)

    override fun createDetailFragment(obj: CategoryItemResponse): BaseFragment? {
        // The package is attached to the item even when no screen results, and types other than 3
        // or 8 return null.
        obj.selectedPackage = selectedPackage
        val serviceType = getServiceType()
        // 3 opens the in-person flow, 8 the video flow (live or scheduled)
        return if (serviceType != 3) {
            if (serviceType != 8) {
                null
            } else {
                if (isLiveMode()) {
                    ConnectNowDoctorFragment.FACTORY4.create(getFilterText(), obj)
                } else {
                    VideoLaterDoctorFragment.FACTORY.create(getFilterText(), obj)
                }
            }
        } else {
            InPersonDoctorFragment.FACTORY.create(getFilterText(), obj)
        }
    }

    protected fun isLiveMode() = this.liveMode

    protected fun getServiceType() = this.serviceType
}
