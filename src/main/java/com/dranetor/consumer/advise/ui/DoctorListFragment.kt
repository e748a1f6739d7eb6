/*
 * Reuses InPersonDoctorFragment's listing to show doctors for in-person consultation. It forces
 * the category to id 3 named "Doctors" and adds participation flags to the request the base class
 * builds. The showTitle flag passed to create decides whether onViewCreated sets a toolbar title
 * or resets the action bar.
 */
package com.dranetor.consumer.advise.ui

import android.os.Bundle
import android.view.View
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.consultation.history.InPersonDoctorFragment
import com.dranetor.consumer.helpers.toTitleCase
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.CategoryServiceRequest

/**
 *  This is a fragment to show list of doctors available for consultation in person.
 */
class DoctorListFragment: InPersonDoctorFragment() {

    private var showTitle = true

    companion object Factory {
        fun create(showTitle: Boolean = true, response: CategoryItemResponse) = DoctorListFragment().apply {
            this.showTitle = showTitle
            // Changes the passed response object itself, so the caller's instance also gets the
            // new category id and name.
            setCategoryItem(response.apply {
                categoryId = 3
                categoryName = "Doctors"
            })
        }
    }

    override fun buildRequest(): CategoryServiceRequest {
        // Keeps every field the base request sets and turns on both participation flags.
        return super.buildRequest().apply {
            participatePhysically = true
            participateVideoLater = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when(showTitle) {
            // The title comes from the category item's service name in title case, not from the
            // forced category name.
            true -> (activity as BaseActivity).setupToolbarWithTitle(title = this.getCategoryItem().serviceName.toTitleCase())
            else -> (activity as BaseActivity).resetActionBar()
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen view is tracked on every resume, not only the first.
        trackScreen("Expert Page")
    }
}
