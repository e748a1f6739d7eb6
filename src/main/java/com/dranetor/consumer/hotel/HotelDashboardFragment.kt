/*
 * Shows a dashboard of health-package banners for one selected POC. The factory writes the POC id
 * and brand id into the shared AppPreferences instance and keeps the POC name for the toolbar.
 * onCreateView inflates the layout and wires the list, and every onResume reloads the dashboard
 * from DashboardManager with service type 6. Results fill the banner adapter, errors show a retry
 * view, and tapping a banner replaces the container with that package's screen.
 */
package com.dranetor.consumer.hotel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.dashboard.model.DashBoardRequest
import com.dranetor.consumer.dashboard.model.NewDashboard
import com.dranetor.consumer.dashboard.request.manager.DashboardManager
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.BrandIdLoader
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.packages.adapter.PackageBannerAdapter
import com.dranetor.consumer.packages.model.PackageResponse
import com.dranetor.consumer.packages.util.PackageBasketKt.openPackageFragment
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.SpacingItemDecoration2
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

class HotelDashboardFragment : BaseFragment() {

    /**
     * Set only by the factory; it stays null when the fragment is built any other way.
     */
    private var pocName: String? = null
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mTEmptyViewRetry: TEmptyView
    /**
     * Created with the fragment, not the view, so the same adapter instance is attached to each
     * new RecyclerView in bindViews.
     */
    private val adapter = PackageBannerAdapter()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Set Title based on Selected POC Name

        (activity as BaseActivity).setupToolbarWithTitle(pocName)

        val view = inflater.inflate(R.layout.fragment_hotel_dashboard_design, container, false)
        bindViews(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from a package screen, so the banners are
        // fetched again each time.
        loadDashboard()
    }

    private fun loadDashboard() {
        setVisibility(mProgressBar, View.VISIBLE)
        setVisibility(mTEmptyViewRetry, View.GONE)
        val request = DashBoardRequest()
        request.serviceType = 6
        DashboardManager().fetchPocHome(request, object : DashboardManager.PocHomeListener {
            override fun onError(exception: ResponseException) {
                // The callback can arrive after the fragment has been detached; in that case the
                // result is dropped and no view is touched.
                if (isAdded) {
                    setVisibility(mProgressBar, View.GONE)
                    // The retry action calls loadDashboard again, which shows the progress bar and
                    // hides this error view before sending the new request.
                    mTEmptyViewRetry.showError(exception.message) {
                        loadDashboard()
                    }
                }
            }

            override fun onSuccess(response: NewDashboard) {
                if (isAdded) {
                    setVisibility(mProgressBar, View.GONE)
                    adapter.setBanners(response.healthPackageList)
                }
            }

        })
    }

    private fun bindViews(view: View) {
        mProgressBar = view.findViewById(R.id.progressbar_poc_dashboard)
        mTEmptyViewRetry = view.findViewById(R.id.temptyview_retry_poc_dashboard)

        val resources = resources
        val topMarging = resources.getDimension(R.dimen.content_top_margin_vertical)

        with(view.findViewById<RecyclerView>(R.id.recyclerview_hotel_package)) {

            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@HotelDashboardFragment.adapter
            isNestedScrollingEnabled = false
            // The spacing dimension is a float in pixels; toInt drops any fraction, so 12.75
            // becomes 12.
            addItemDecoration(SpacingItemDecoration2(topMarging.toInt(), false))
        }

        adapter.setClickListener(object : ResultCallback<PackageResponse> {
            override fun onResult(obj: PackageResponse) {
                val fragment = openPackageFragment(obj)
                replaceScreen(R.id.rlayout_container, fragment)
            }
        })
    }

    companion object Factory {
        fun create(response: WellBeingServiceResponse?): HotelDashboardFragment {
            val fragment = HotelDashboardFragment()
            initCategory(fragment, response)
            return fragment
        }

        private fun initCategory(fragment: HotelDashboardFragment, response: WellBeingServiceResponse?) {
            // These values are written when the fragment is created, not when it is shown. With a
            // null response, pocId becomes 0 and the brand id falls back to BrandIdLoader.
            AppPreferences.getInstance().pocId = response?.pocId ?: 0L
            AppPreferences.getInstance().pocBrandId = response?.brandId ?: BrandIdLoader.loadBrandId()
            fragment.pocName = response?.pocName
        }
    }
}
