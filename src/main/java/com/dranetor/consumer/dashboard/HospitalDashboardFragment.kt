/*
 * Shows a point-of-care home screen built from one dashboard response. Creating the view binds a
 * progress bar and a retry view, then starts the fetch. A successful reply is split into sections
 * (footer grid, auto-scrolling banners, nearby doctors, a three-column feature grid,
 * advertisements and one shared packages strip), and each section is filled by its own show
 * method, which looks its views up from the current root view and returns if there is none.
 * Dashboard item taps go through handleItemClick, which turns a deep link into a fragment; other
 * taps replace the container with a fixed screen.
 */
package com.dranetor.consumer.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.advise.model.HealthServiceResponse
import com.dranetor.consumer.diagnostic.fragment.CategoryBuyNowFragment
import com.dranetor.consumer.diagnostic.fragment.PackageTestListFragment
import com.dranetor.consumer.consultation.history.BrandDoctorFragment
import com.dranetor.consumer.booking.consultation.slot.DoctorSlotFragment
import com.dranetor.consumer.category.adapter.CheckupActionListener
import com.dranetor.consumer.dashboard.model.DashBoardRequest
import com.dranetor.consumer.dashboard.model.NewDashboard
import com.dranetor.consumer.dashboard.model.NewDashboardItem
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.clearItemDecorations
import com.dranetor.consumer.helpers.isValidUri
import com.dranetor.consumer.helpers.loadBrandId
import com.dranetor.consumer.helpers.setViewVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.dashboard.adapter.BannerAdapter
import com.dranetor.consumer.dashboard.adapter.DashboardFooterAdapter
import com.dranetor.consumer.dashboard.adapter.DiagnosticPackageAdapter
import com.dranetor.consumer.dashboard.adapter.DoctorAdapter
import com.dranetor.consumer.dashboard.adapter.PackageAdapter
import com.dranetor.consumer.dashboard.adapter.FeatureAdapter
import com.dranetor.consumer.dashboard.request.manager.DashboardManager
import com.dranetor.consumer.deeplink.PathHandlerFactory
import com.dranetor.consumer.deeplink.PathListener
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.packages.fragment.PackageDetailsFragment
import com.dranetor.consumer.packages.fragment.PackagePurchaseHomeFragment
import com.dranetor.consumer.packages.model.PackageResponse
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.BannerItemDecoration
import com.dranetor.consumer.widget.GridSpacingDecoration
import com.dranetor.consumer.widget.HorizontalSpacingDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Subclasses can change only the request, through buildRequest; all section and loading logic is
 * private.
 */
open class HospitalDashboardFragment : BaseFragment() {

    /**
     * Read once in onCreateView for the toolbar title, so it has to be set through the companion
     * create before the view is created; a plain constructor leaves it null.
     */
    private var pocName: String? = null
    /**
     * Both lateinit views are assigned in bindViews, which onCreateView calls before loadDashboard
     * touches them.
     */
    private lateinit var mProgressFeatures: ProgressBar
    private lateinit var mTEmptyViewRetry: TEmptyView
    protected  fun setPocName(pocName: String?) {
        this.pocName = pocName
    }
    /**
     * Each fetch, including every retry, builds a fresh request from here, so an override affects
     * every load.
     */
    protected open fun buildRequest(): DashBoardRequest {
        val request = DashBoardRequest()
        request.serviceType = 3
        return request
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        (activity as BaseActivity).setupToolbarWithTitle(pocName)
        val view = inflater.inflate(R.layout.fragment_hospital_dashboard_design, container, false)
        bindViews(view)

        // Runs on every view creation, so a recreated view fetches the dashboard again.
        loadDashboard()
        return view
    }

    /**
     * Fills the footer grid with one column per item, so four items give one row of four; taps go
     * to handleItemClick.
     */
    private fun showFooter(list: List<NewDashboardItem>?) {
        val rootView = view ?: return
        val adapter = DashboardFooterAdapter()
        adapter.setListener(object : ResultCallback<NewDashboardItem> {
            override fun onResult(obj: NewDashboardItem) {
                handleItemClick(obj)
            }
        })
        val spacing = resources.getDimension(R.dimen.content_top_margin_vertical)

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerview_new_dashboard_footer)
        // a grid needs at least one span, also for an empty list
        val spanCount = list?.size?.takeIf { it > 0 } ?: 1
        recyclerView.layoutManager = GridLayoutManager(activity,
                spanCount)
        // The decoration uses the same span count as the layout manager so spacing matches the
        // columns.
        recyclerView.addItemDecoration(GridSpacingDecoration(spanCount, spacing.toInt(), true))
        recyclerView.adapter = adapter
        adapter.setItems(list)
        val layout = rootView.findViewById<View>(R.id.layout_new_dashboard_footer)
        // A null or empty list hides the whole footer block, while the recycler still gets its
        // adapter.
        layout.setViewVisibility(if (list != null && list.isNotEmpty())
            View.VISIBLE
        else
            View.GONE)
    }
    /**
     * Fills the shared packages strip with health packages; an empty or null list hides the strip.
     */
    private fun showPackages(list: List<PackageResponse>?) {
        val rootView = view ?: return

        val layout = rootView.findViewById<View>(R.id.layout_dashboard_packages)
        layout.setViewVisibility(if (list != null && !list.isEmpty())
            View.VISIBLE
        else
            View.GONE)

        val viewAll = rootView.findViewById<TextView>(R.id.textview_package_header)
        // This header and the adapter set below are replaced if showDiagnosticPackages runs next
        // with items.
        viewAll.text = context?.getString(R.string.header_dashboard__packages)
        val adapter = PackageAdapter()
        adapter.setListener(object : ResultCallback<PackageResponse> {
            override fun onResult(obj: PackageResponse) {
                // Logs the tap with the package id before opening its details screen.
                logEvent(obj.name, "Button Click", itemId = obj.packageId)
                replaceScreen(R.id.rlayout_container,
                        PackageDetailsFragment.newInstance(obj.packageId))
            }
        })

        adapter.setPackages(list)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerview_dashboard_packages)
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.getContext(),
                LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        val view = rootView.findViewById<TextView>(R.id.textview_view_all)
        // The view-all link is made visible even for an empty list, but its parent layout is gone
        // in that case.
        view.setViewVisibility(View.VISIBLE)
        view.setOnClickListener { replaceScreen(R.id.rlayout_container,
                PackagePurchaseHomeFragment.create()) }
    }

    /**
     * Returning early on an empty list leaves the health packages, or the hidden strip, as
     * showPackages set them.
     */
    private fun showDiagnosticPackages(list: List<CategoryItemResponse>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        val rootView = view ?: return

        val viewAll = rootView.findViewById<TextView>(R.id.textview_package_header)
        viewAll.text = context?.getString(R.string.header_diagnostic_packages)
        val layout = rootView.findViewById<View>(R.id.layout_dashboard_packages)
        // Forced visible because showPackages may have hidden the strip when there were no health
        // packages.
        layout.setViewVisibility(View.VISIBLE)
        val adapter = DiagnosticPackageAdapter(false)
        adapter.setListener(object : CheckupActionListener {
            override fun onItemAdded(item: CategoryItemResponse) {

            }

            override fun onItemRemoved(item: CategoryItemResponse) {

            }

            // Only this action opens a screen, a buy-now page built from the tapped item.
            override fun onDetailsClicked(item: CategoryItemResponse) {
                replaceScreen(R.id.rlayout_container,
                        CategoryBuyNowFragment.FACTORY.newInstance(item))
            }
        })

        adapter.setItems(list)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerview_dashboard_packages)
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.getContext(),
                LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        val view = rootView.findViewById<TextView>(R.id.textview_view_all)
        view.setViewVisibility(View.VISIBLE)
        view.setOnClickListener { replaceScreen(R.id.rlayout_container,
                PackageTestListFragment.newInstance()) }
    }

    /**
     * Shows user-selectable features in a fixed three-column grid, so seven items take three rows
     * of three, three and one.
     */
    private fun showUserSelectedFeatures(list: List<NewDashboardItem>?) {
        val rootView = view ?: return
        val count = 3
        val layout = rootView.findViewById<View>(R.id.layout_user_selected_feature)
        layout.setViewVisibility(if (list != null && list.isNotEmpty())
            View.VISIBLE
        else
            View.GONE)

        val adapter = FeatureAdapter()

        adapter.setListener(object : ResultCallback<NewDashboardItem> {
            override fun onResult(obj: NewDashboardItem) {
                handleItemClick(obj)
            }
        })
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerview_user_selected_list)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, count)
        recyclerView.adapter = adapter
        recyclerView.setNestedScrollingEnabled(false)
        // Dividers in both orientations together draw the lines between columns and between rows.
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.HORIZONTAL))
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))
        adapter.setItems(list)
    }

    /**
     * Shows the spinner and hides any earlier error before the request, so a retry starts from the
     * loading state.
     */
    private fun loadDashboard() {
        mProgressFeatures.setViewVisibility(View.VISIBLE)
        mTEmptyViewRetry.setViewVisibility(View.GONE)
        // A new manager is created per load; nothing keeps it after the call.
        val service = DashboardManager()
        service.fetchPocHome(buildRequest(),
                object : DashboardManager.PocHomeListener {
                    override fun onError(exception: ResponseException) {
                        // The reply can arrive after the fragment was removed; touching its views
                        // or resources then would fail, so late replies are dropped.
                        if (!isAdded) {
                            return
                        }
                        mProgressFeatures.setViewVisibility(View.GONE)
                        // The retry button calls loadDashboard again, which hides this error view
                        // and shows the spinner.
                        mTEmptyViewRetry.showError(exception.message, View.OnClickListener {
                            loadDashboard()
                        })
                    }

                    override fun onSuccess(response: NewDashboard) {
                        if (!isAdded) {
                            return
                        }
                        // Both the spinner and the retry view are hidden before the sections are
                        // filled.
                        mProgressFeatures.setViewVisibility(View.GONE)
                        mTEmptyViewRetry.setViewVisibility(View.GONE)
                        showFooter(response.businessList)
                        showBanners(response.bannerList)
                        showNearbyDoctors(response.nearbyDoctorsList)
                        showUserSelectedFeatures(response.userSelectableList)
                        showAdvertisements(response.advertisementUrlList)
                        // Diagnostic packages and health packages share one header, recycler and
                        // layout. showDiagnosticPackages runs last, so diagnostic packages, when
                        // there are any, take the section over from the health packages.
                        showPackages(response.healthPackageList)
                        showDiagnosticPackages(response.diagnosticPackagesList)
                    }
                })
    }

    private fun bindViews(view: View) {
        mProgressFeatures = view.findViewById<ProgressBar>(R.id.progressbar_poc_dashboard)
        mTEmptyViewRetry = view.findViewById<TEmptyView>(R.id.temptyview_retry_poc_dashboard)
    }

    /**
     * The adapter is attached and auto-scroll starts here, after showBanners has filled the adapter.
     */
    private fun setupBannerList(adapter: BannerAdapter) {
        // Returns without attaching anything if the view is already gone.
        val rootView = view ?: return
        val layoutView = rootView.findViewById<View>(R.id.layout_new_dashboard_banner_list)
        layoutView.setViewVisibility(View.VISIBLE)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView_banner_list)
        val layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.setNestedScrollingEnabled(false)
        // Clearing first keeps exactly one BannerItemDecoration on this recycler even when it is
        // set up again.
        recyclerView.clearItemDecorations()
        recyclerView.addItemDecoration(BannerItemDecoration())
        startAutoScroll(recyclerView, layoutManager)
    }

    // Moves the banner list on every 5 seconds while more than one banner is shown.
    private fun startAutoScroll(recyclerView: RecyclerView, layoutManager: LinearLayoutManager) {
        // A mutable int holder shared by every tick of one subscription, so the scroll position
        // persists between ticks.
        val position = Ref.IntRef()
        // With one banner or none there is nothing to rotate and no timer is started.
        if (recyclerView.adapter?.getItemCount()?:0 > 1) {
            val observable = Observable.timer(5000L, TimeUnit.MILLISECONDS)
            // The subscription goes into disposables inherited from BaseFragment.
            disposables.add(observable
                    .subscribeOn(Schedulers.io())
                    .repeat()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { tick ->
                        this@HospitalDashboardFragment.scrollBanner(position, layoutManager, recyclerView, tick)
                    })
        }

    }
    /**
     * The tick value is unused; only the held position and the list state decide the next target.
     */
    private fun scrollBanner(position: Ref.IntRef, layoutManager: LinearLayoutManager?, recyclerView: RecyclerView, l: Long?) {
        // True when the last banner is on screen, whichever position the user scrolled to by hand.
        val isLast = layoutManager?.findLastVisibleItemPosition() == (recyclerView.adapter?.getItemCount()?:0) - 1
        // With three banners the position goes 1, 2, then, once banner 2 is visible and the
        // position is above 0, back to 0, so the rotation wraps around.
        position.element = if (isLast && position.element > 0) 0 else position.element + 1

        // Skips the scroll when the incremented position has run past the last index.
        if (position.element <= (recyclerView.adapter?.getItemCount()?:0) - 1) {
            recyclerView.smoothScrollToPosition(position.element)
        }

    }

    /**
     * Null items are ignored; items without a usable deep link still store their coupon and log
     * the tap.
     */
    private fun handleItemClick(item: NewDashboardItem?) {
        if (item != null) {
            // The coupon is stored before the link is checked, so it is set even if no screen
            // opens.
            AppPreferences.getInstance().setCoupon(item.couponCode)
            logEvent(item.header, "Button Click")
            val url = item.deepLink
            // Only links that pass isValidUri are parsed, which keeps the URI constructor from
            // getting unchecked text.
            if (url != null && url.isValidUri()) {
                val uri = URI(url)
                // The handler is chosen by the link's authority and path; a null result means no
                // handler and the tap does nothing more.
                PathHandlerFactory.create(uri.authority,
                        uri.path)?.apply {
                    setListener(object : PathListener {
                        override fun onError(exception: ResponseException) {
                            showToast(exception.message, Toast.LENGTH_SHORT)
                        }

                        override fun onResult(fragment: BaseFragment) {
                            replaceScreen(R.id.rlayout_container, fragment)
                        }
                    })

                    // Runs only after the listener is set, so a result or error has somewhere to
                    // go.
                    handle()
                }
            }
        }
    }

    /**
     * Advertisements use the banner adapter in a vertical list; taps go to handleItemClick.
     */
    private fun showAdvertisements(list: List<NewDashboardItem>?) {
        val rootView = view ?: return
        val adapter = BannerAdapter()
        adapter.setListener(object : ResultCallback<NewDashboardItem> {
            override fun onResult(obj: NewDashboardItem) {
                handleItemClick(obj)
            }
        })
        adapter.setItems(list)
        val view = rootView.findViewById<RecyclerView>(R.id.recyclerview_adv)
        // With no items the recycler gets no layout manager or adapter and stays as laid out.
        if (adapter.getItemCount() > 0) {
            view.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            view.adapter = adapter
            view.setNestedScrollingEnabled(false)
        }
    }

    /**
     * With a null or empty list the banner layout's visibility is not touched and no timer starts.
     */
    private fun showBanners(list: List<NewDashboardItem>?) {
        if (list != null && list.isNotEmpty()) {
            val adapter = BannerAdapter()
            adapter.setListener(object : ResultCallback<NewDashboardItem> {
                override fun onResult(obj: NewDashboardItem) {
                    handleItemClick(obj)
                }
            })

            adapter.setItems(list)
            // Called after setItems so the item count checked in startAutoScroll is already final.
            setupBannerList(adapter)
        }
    }

    /**
     * Fills the nearby doctors row; a tap on a doctor opens that doctor's slot screen.
     */
    private fun showNearbyDoctors(list: List<HealthServiceResponse>?) {
        val rootView = view ?: return

        // The section and its view-all link are only made visible here; an empty list leaves their
        // visibility as laid out.
        if (list != null && list.isNotEmpty()) {
            var layout = rootView.findViewById<View>(R.id.layout_most_booked_doctor)
            layout.setViewVisibility(View.VISIBLE)
            layout = rootView.findViewById<View>(R.id.textview_most_booked_specialist_view_all)
            layout.setViewVisibility(View.VISIBLE)
            layout.setOnClickListener {
                replaceScreen(R.id.rlayout_container,
                        BrandDoctorFragment.FACTORY5.create(CategoryItemResponse()))
            }
        }
        // The adapter and decoration are attached even when the list is empty.
        val adapter = DoctorAdapter()

        adapter.setOnItemClickListener(object : ResultCallback<HealthServiceResponse> {
            override fun onResult(obj: HealthServiceResponse) {
                replaceScreen(R.id.rlayout_container,
                        DoctorSlotFragment.create(serviceResponse = obj)
                )
            }
        })

        val spacing = resources.getDimension(R.dimen.content_edge_margin_horizontal).toInt()
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerview_most_booked_doctor)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context,
                LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(HorizontalSpacingDecoration(spacing, 0))
        recyclerView.adapter = adapter
        adapter.setItems(list)
    }
    /**
     * The only place that sets pocName, and it also writes shared preferences that later screens
     * read.
     */
    companion object Factory {

        fun create(response: WellBeingServiceResponse?): HospitalDashboardFragment {
            val fragment = HospitalDashboardFragment()
            // A null response stores 0 as the POC id.
            AppPreferences.getInstance().setPocId(response?.pocId ?: 0L)
            // Without a brand id in the response, the brand id from loadBrandId is stored instead.
            AppPreferences.getInstance().setPocBrandId(response?.brandId?:loadBrandId())

            fragment.setPocName(response?.pocName)
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
