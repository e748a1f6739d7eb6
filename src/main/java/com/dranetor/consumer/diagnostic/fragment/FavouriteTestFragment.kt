/*
 * Shows favourite diagnostic tests by reusing the list screen of PackageTestListFragment, changing
 * only the toolbar title and the request that fills the list. newInstance stores the keyword, sort
 * type and service response on the instance, and fetchPackages later reads the sort type and
 * centre id from them.
 */
package com.dranetor.consumer.diagnostic.fragment

import android.os.Bundle
import android.view.View
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.services.wellbeing.BookingSubmitter
import com.vijayadiagnostic.app.R

/**
 * Fragment that displays the favourite diagnostic tests
 *
 */
class FavouriteTestFragment : PackageTestListFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.header_favourite_test))
    }

    override fun fetchPackages() {
        // Passes this fragment as the result callback, so the response goes back into the parent's
        // list handling. Without a service response the centre id is sent as null.
        BookingSubmitter().fetchFavouriteTests(
            sortType, wellBeingResponse?.pocId,
            null, this
        )
    }

    companion object {

        /**
         * Returns a new instance of [FavouriteTestFragment]
         *
         * @return instance of FavouriteTestFragment
         */
        fun newInstance(keyWord: String? = null, sortType: Int = 0,
                        wellBeingServiceResponse: WellBeingServiceResponse? = null
        ): FavouriteTestFragment {
            val testFragment = FavouriteTestFragment()
            testFragment.setSubtitle(keyWord)
            testFragment.sortType = sortType
            testFragment.wellBeingResponse = wellBeingServiceResponse
            return testFragment
        }
    }
}
