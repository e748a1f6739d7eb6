/*
 * Builds a point-of-care dashboard screen. When the view is created it requests the dashboard data
 * and shows a progress bar. On success it fills six sections: business footer, banners,
 * user-selectable features, advertisements, packages and most-booked tests. Each section is a
 * RecyclerView with its own adapter, and taps either go through openDeepLink or replace the screen
 * in R.id.rlayout_container. Factory.create stores the POC id and brand id in AppPreferences and
 * sets the toolbar title, so it must run before the view is created. Banner auto-scroll runs on an
 * Rx timer kept in disposables, and load errors show a retry view that reloads everything.
 */
package com.dranetor.consumer.diagnostic.fragment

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
import com.dranetor.consumer.category.adapter.CheckupActionListener
import com.dranetor.consumer.dashboard.adapter.BannerAdapter
import com.dranetor.consumer.dashboard.adapter.DashboardFooterAdapter
import com.dranetor.consumer.dashboard.adapter.DiagnosticPackageAdapter
import com.dranetor.consumer.dashboard.adapter.FeatureAdapter as UserSelectedAdapter
import com.dranetor.consumer.dashboard.model.DashBoardRequest
import com.dranetor.consumer.dashboard.model.NewDashboard
import com.dranetor.consumer.dashboard.model.NewDashboardItem
import com.dranetor.consumer.dashboard.request.manager.DashboardManager
import com.dranetor.consumer.deeplink.PathHandlerFactory
import com.dranetor.consumer.deeplink.PathListener
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.BrandIdLoader
import com.dranetor.consumer.helpers.clearItemDecorations
import com.dranetor.consumer.helpers.isValidUri
import com.dranetor.consumer.helpers.openCategory
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.BannerItemDecoration
import com.dranetor.consumer.widget.GridSpacingDecoration
import com.dranetor.consumer.widget.SpacingItemDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

class HospitalDashboardFragment : BaseFragment() {
    /**
     * Assigned in bindViews; loadDashboard touches it at once, so bindViews must run first or the
     * lateinit access throws.
     */
    private lateinit var featuresProgress: ProgressBar
    /**
     * Hidden at the start of every load and when data arrives; shown only through showError when
     * the request fails.
     */
    private lateinit var retryView: TEmptyView
    /**
     * Set only by Factory.create and passed unchanged to the toolbar title, so a fragment built
     * another way shows a null title.
     */
    private var pocName: String? = null

    /**
     * Reached from the packages "view all" label wired up in showPackageList.
     */
    private fun openNestedScreen() = replaceScreen(R.id.rlayout_container,
        PackageTestListFragment.newInstance())

    /**
     * Hides the whole section for a null or empty list, but still builds the adapter and hands it
     * the list, so the grid stays empty rather than stale.
     */
    private fun showUserSelectedFeatures(userSelectedList: List<NewDashboardItem>?) {
        view?.let {
            setVisibility(it.findViewById<View>(R.id.layout_user_selected_feature),
                if (userSelectedList.isNullOrEmpty()) View.GONE else View.VISIBLE
            )
            val adapter = UserSelectedAdapter()
            adapter.setListener(object : ResultCallback<NewDashboardItem> {
                override fun onResult(obj: NewDashboardItem) {
                    openDeepLink(obj)
                }
            })
            val recyclerView = it.findViewById<RecyclerView>(R.id.recyclerview_user_selected_list)
            // Three columns; horizontal and vertical dividers together draw grid lines between the
            // cells.
            val gridLayoutManager = GridLayoutManager(recyclerView.context, 3)
            recyclerView.layoutManager = gridLayoutManager
            recyclerView.adapter = adapter
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, RecyclerView.HORIZONTAL))
            recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, RecyclerView.VERTICAL))
            adapter.setItems(userSelectedList)
        }
    }

    /**
     * Shows the progress bar, then asks DashboardManager for the home data; the result arrives
     * later in one of the two listener methods below.
     */
    private fun loadDashboard() {
        setVisibility(featuresProgress, View.VISIBLE)
        setVisibility(retryView, View.GONE)
        val request = DashBoardRequest()
        request.serviceType = 2
        DashboardManager().fetchPocHome(request, object :
            DashboardManager.PocHomeListener {
            override fun onSuccess(newDashboard: NewDashboard) {
                // The reply can arrive after the fragment is detached, when its view and resources
                // are gone, so both callbacks do nothing unless isAdded.
                if (isAdded) {
                    setVisibility(featuresProgress, View.GONE)
                    setVisibility(retryView, View.GONE)
                    // Each show method decides its own visibility, so a section with no data stays
                    // hidden or empty without affecting the others.
                    showNewDashboardFooter(newDashboard?.businessList)
                    showBannerList(newDashboard?.bannerList)
                    showUserSelectedFeatures(newDashboard?.userSelectableList)
                    showAdvertisementList(newDashboard?.advertisementUrlList)
                    showPackageList(newDashboard?.diagnosticPackagesList)
                    showMostBookedTests(newDashboard?.mostBookedDiagnosticList)
                }
            }

            override fun onError(e: ResponseException) {
                if (isAdded) {
                    setVisibility(featuresProgress, View.GONE)
                    // The retry action calls loadDashboard again, which shows the progress bar and
                    // hides this view before the new request.
                    retryView.showError(e.message) { loadDashboard() }
                }
            }
        })

    }

    private fun bindViews(view: View) {
        featuresProgress = view.findViewById(R.id.progressbar_poc_dashboard)
        retryView = view.findViewById(R.id.temptyview_retry_poc_dashboard)
    }

    /**
     * Makes the banner section visible and sets up a horizontal list; called only by
     * showBannerList after the adapter already holds its items.
     */
    private fun setupBannerList(adapter: BannerAdapter) {
        view?.let {
            val bannerListView = it.findViewById<View>(R.id.layout_new_dashboard_banner_list)
            setVisibility(bannerListView, View.VISIBLE)

            val recyclerView = it.findViewById<RecyclerView>(R.id.recyclerView_banner_list)
            val linearLayoutManager = LinearLayoutManager(recyclerView.context,
                LinearLayoutManager.HORIZONTAL, false)
            recyclerView.layoutManager = linearLayoutManager
            recyclerView.adapter = adapter
            recyclerView.isNestedScrollingEnabled = false
            // Removing old decorations first keeps exactly one BannerItemDecoration when the
            // banners are set up again.
            clearItemDecorations(recyclerView)
            recyclerView.addItemDecoration(BannerItemDecoration())

            // Auto scroll banner
            startBannerAutoScroll(recyclerView, linearLayoutManager)
        }
    }
    
    /**
     * Auto-scroll starts only for more than one banner. The timer fires once after 5000 ms, and
     * repeat subscribes again after each firing, so a tick arrives about every 5 seconds. Each
     * tick is handled on the main thread, because scrolling touches views.
     */
    private fun startBannerAutoScroll(recyclerView: RecyclerView, layoutManager: LinearLayoutManager) {
        if ((recyclerView.adapter?.itemCount ?: 0) > 1) {
            // A mutable box captured by the subscriber, holding the current banner position across
            // ticks; it starts at 0.
            val ref = Ref.IntRef()
            // Added to the fragment's disposables so the timer can be disposed together with the
            // fragment's other subscriptions.
            disposables.add(Observable.timer(5000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .repeat()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { scrollBannerStep(ref, layoutManager, recyclerView, it) })
        }
    }

    // Moves to the next banner, going back to the first one once the last is shown
    private fun scrollBannerStep(ref: Ref.IntRef, layoutManager: LinearLayoutManager?, recyclerView: RecyclerView, l: Long?) {
        // Compares the last completely visible position with the last adapter index; a missing layout
        // manager counts as not at the end.
        val isLastItemVisible = layoutManager
            ?.let {it.findLastCompletelyVisibleItemPosition() == ((recyclerView.adapter?.itemCount ?: 0) - 1)}
            ?: false
        // Example with 3 banners, one fully visible at a time: ticks move ref to 1 and then to 2;
        // once index 2 is fully visible, the next tick resets ref to 0. The ref.element > 0 check
        // keeps the first tick from resetting to 0 when every banner already fits on screen; the
        // list then alternates between 1 and 0.
        val nextItemPosition = if (isLastItemVisible && ref.element > 0) {
            0
        } else {
            ref.element + 1
        }
        ref.element = nextItemPosition
        // The counter can pass the last index when b2() never reports the end; the position is
        // then skipped rather than handed to smoothScrollToPosition(), and it keeps climbing.
        if (ref.element <= ((recyclerView.adapter?.itemCount ?: 0) - 1)) {
            recyclerView.smoothScrollToPosition(ref.element)
        }
    }

    /**
     * Stores the item's coupon code and logs the click before the link is checked, so items
     * without a usable link still update the coupon.
     */
    private fun openDeepLink(item: NewDashboardItem?) {
        item?.let {
            AppPreferences.getInstance().setCoupon(it.couponCode)
            trackEvent(it.header, "Button Click")
            val link = it.deepLink
            if (link != null && isValidUri(link)) {
                // The URI authority and path pick the handler; when the factory returns null,
                // nothing further happens.
                val fragmentType = URI(link)
                var pathHandler = PathHandlerFactory.create(fragmentType.authority, fragmentType.path)
                pathHandler?.let {
                    // The handler reports back through this listener: a fragment replaces the
                    // current screen, and an error becomes a short toast.
                    it.setListener(object : PathListener {
                        override fun onResult(baseFragment: BaseFragment) =
                            replaceScreen(R.id.rlayout_container, baseFragment)
                        override fun onError(ie: ResponseException) =
                            showToast(ie.message, Toast.LENGTH_SHORT)
                    })
                    pathHandler.handle()
                }
            }
        }
    }

    /**
     * Needs both a context and a view. The list is attached only when the adapter holds at least
     * one item, so an empty or null list leaves the RecyclerView as it was.
     */
    private fun showAdvertisementList(advertisementUrlList: List<NewDashboardItem>?) {
        context?.let {
            val adapter = BannerAdapter()
            adapter.setListener(object : ResultCallback<NewDashboardItem> {
                override fun onResult(obj: NewDashboardItem) {
                    openDeepLink(obj)
                }
            })
            adapter.setItems(advertisementUrlList)
            val layoutView = view ?: return@let
            val advertisementsView = layoutView.findViewById<RecyclerView>(R.id.recyclerview_adv)
            if (advertisementsView != null && adapter.itemCount > 0) {
                advertisementsView.layoutManager = LinearLayoutManager(
                    it, LinearLayoutManager.VERTICAL, false)
                advertisementsView.adapter = adapter
                advertisementsView.isNestedScrollingEnabled = false
            }
        }
    }

    /**
     * A null or empty list skips the section entirely, so the banner layout is never made visible
     * and no auto-scroll timer starts.
     */
    private fun showBannerList(bannerList: List<NewDashboardItem>?) {
        if (!bannerList.isNullOrEmpty()) {
            val adapter = BannerAdapter()
            adapter.setListener(object : ResultCallback<NewDashboardItem> {
                override fun onResult(obj: NewDashboardItem) {
                    openDeepLink(obj)
                }
            })
            // The items are set before the adapter is attached and auto scroll is set up, so
            // startBannerAutoScroll sees the full item count.
            adapter.setItems(bannerList)
            setupBannerList(adapter)
        }
    }

    private fun showNewDashboardFooter(businessList: List<NewDashboardItem>?) {
        view?.let {
            val adapter = DashboardFooterAdapter()
            adapter.setListener(object : ResultCallback<NewDashboardItem> {
                override fun onResult(obj: NewDashboardItem) {
                    openDeepLink(obj)
                }
            })
            // The dimension comes back in pixels and is truncated to an int for the spacing
            // decoration.
            val bGap = resources.getDimension(R.dimen.content_top_margin_vertical)
            val recyclerView = it.findViewById<RecyclerView>(R.id.recyclerview_new_dashboard_footer)
            // One grid column per business item, so all items sit in a single row; a null or empty
            // list falls back to 1 column, as GridLayoutManager needs a positive span count.
            val count = businessList?.size?.takeIf { it > 0 } ?: 1
            recyclerView.layoutManager = GridLayoutManager(activity, count)
            // Built with the same count as the grid, so the spacing matches the number of columns.
            recyclerView.addItemDecoration(GridSpacingDecoration(count, bGap.toInt(), true))
            recyclerView.adapter = adapter
            // Items are set after the adapter is attached; the footer container is then shown only
            // if the list has entries.
            adapter.setItems(businessList)
            val footerView = it.findViewById<View>(R.id.layout_new_dashboard_footer)
            setVisibility(footerView, if (businessList.isNullOrEmpty()) View.GONE else View.VISIBLE)
        }
    }

    /**
     * Does nothing for a null or empty list, leaving the section hidden or as it was.
     */
    private fun showMostBookedTests(mostBookedTests: List<CategoryItemResponse>?) {
        if (!mostBookedTests.isNullOrEmpty()) {
            view?.let {
                val mostBookedParentView = it.findViewById<View>(R.id.layout_most_booked_diagnostic_tests)
                setVisibility(mostBookedParentView, View.VISIBLE)
                val listener = object : CheckupActionListener {
                    override fun onDetailsClicked(categoryItem: CategoryItemResponse) {
                        // Items with categoryId 4 open the buy-now screen directly; every other
                        // category goes through openCategory.
                        if (categoryItem.categoryId == 4L) {
                            replaceScreen(R.id.rlayout_container,
                                CategoryBuyNowFragment.FACTORY.newInstance(categoryItem))
                        } else {
                            openCategory(this@HospitalDashboardFragment, categoryItem)
                        }
                    }

                    // Adding and removing items are deliberately ignored in this list; only the
                    // details action does something.
                    override fun onItemAdded(categoryItem: CategoryItemResponse) {
                    }

                    override fun onItemRemoved(categoryItem: CategoryItemResponse) {
                    }
                }
                val bGap = resources.getDimension(R.dimen.content_top_margin_vertical).toInt()
                val mostBookedAdapter = DiagnosticPackageAdapter(false)
                mostBookedAdapter.setItems(mostBookedTests)
                mostBookedAdapter.setListener(listener)
                val mostBookedListView = it.findViewById<RecyclerView>(R.id.recyclerview_most_booked_diagnostic_tests)
                mostBookedListView.layoutManager = LinearLayoutManager(mostBookedListView.context,
                    LinearLayoutManager.HORIZONTAL, false)
                mostBookedListView.adapter = mostBookedAdapter
                mostBookedListView.isNestedScrollingEnabled = false
                mostBookedListView.addItemDecoration(SpacingItemDecoration(bGap, false))
                val viewAllText = it.findViewById<TextView>(R.id.textview_most_booked_tests_view_all)
                // The "view all" label appears only for more than 11 tests: 11 hides it, 12 shows
                // it.
                setVisibility(viewAllText, if (mostBookedTests.size <= 11) View.GONE else View.VISIBLE)
                viewAllText.setOnClickListener { openAllMostBooked() }
            }
        }
    }

    /**
     * Target of the most-booked "view all" label.
     */
    private fun openAllMostBooked() {
        replaceScreen(R.id.rlayout_container,
            FavouriteTestFragment.newInstance())
    }

    private fun showPackageList(packageList: List<CategoryItemResponse>?) {
        if (!packageList.isNullOrEmpty()) {
            view?.let {
                val tvPackageheader = it.findViewById<TextView>(R.id.textview_package_header)
                // The header text is set from a string resource each time packages are shown, not
                // from the response.
                tvPackageheader.text = context?.getString(R.string.header_diagnostic_packages)

                val packageParentView = it.findViewById<View>(R.id.layout_dashboard_packages)
                setVisibility(packageParentView, View.VISIBLE)

                val listener: CheckupActionListener = object : CheckupActionListener {
                    // Unlike the most-booked list, every package opens the buy-now screen,
                    // whatever its category.
                    override fun onDetailsClicked(categoryItem: CategoryItemResponse) {
                        replaceScreen(R.id.rlayout_container,
                            CategoryBuyNowFragment.FACTORY.newInstance(categoryItem))
                    }

                    override fun onItemAdded(categoryItem: CategoryItemResponse) {}
                    override fun onItemRemoved(categoryItem: CategoryItemResponse) {}
                }
                val adapter = DiagnosticPackageAdapter(false)
                adapter.setListener(listener)
                val packageListView = it.findViewById<RecyclerView>(R.id.recyclerview_dashboard_packages)
                packageListView.isNestedScrollingEnabled = false
                packageListView.layoutManager = LinearLayoutManager(packageListView.context,
                    LinearLayoutManager.HORIZONTAL, false)
                // Items are set before the adapter is attached, so the list lays out with full
                // data on its first pass.
                adapter.setItems(packageList)
                packageListView.adapter = adapter

                val packageViewAllLabel = it.findViewById<TextView>(R.id.textview_view_all)
                // The label is shown whenever there is at least one package, with no count
                // threshold.
                setVisibility(packageViewAllLabel, View.VISIBLE)
                packageViewAllLabel.setOnClickListener { openNestedScreen() }
            }
        }
    }

    /**
     * The host activity must be a BaseActivity, or the cast throws. The toolbar title is set
     * before inflation, and loadDashboard runs on every view creation, so a recreated view fetches
     * the data again.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as BaseActivity).setupToolbarWithTitle(pocName)

        val view = inflater.inflate(R.layout.fragment_hospital_dashboard_design, container, false)
        bindViews(view)
        loadDashboard()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * Writes the POC id and brand id to the shared AppPreferences when the fragment is
         * created, not when it is shown. A null service stores 0 as the POC id and uses
         * BrandIdLoader.loadBrandId() for the brand id.
         */
        fun create(service: WellBeingServiceResponse?): HospitalDashboardFragment {
            val hospitalDashboardFragment = HospitalDashboardFragment()
            AppPreferences.getInstance().setPocId(service?.pocId ?: 0)
            AppPreferences.getInstance().setPocBrandId(service?.brandId ?: BrandIdLoader.loadBrandId())
            hospitalDashboardFragment.pocName = service?.pocName
            return hospitalDashboardFragment
        }
    }
}
