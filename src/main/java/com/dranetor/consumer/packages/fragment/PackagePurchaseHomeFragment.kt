/*
 * Shows a horizontal strip of package categories above a vertical list of packages, and fills both
 * from PackageRepository when the view is created and their adapters are still empty. Tapping a
 * category sets the subheading and reloads the list for that category id. Tapping the search view
 * or a package replaces the screen inside rlayout_container. List loads share the packageRequestId
 * counter, so only the newest request's callback updates the views, while category loads are
 * guarded only by isAdded. The nested CenterLayoutManager makes smooth scrolls in the category
 * strip stop with the target item centred.
 */
package com.dranetor.consumer.packages.fragment

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.R
import com.dranetor.consumer.adapter2.BaseSubcategoryAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.packages.util.PackageBasketKt.openPackageFragment
import com.dranetor.consumer.packages.adapter.CategoryItemBinder
import com.dranetor.consumer.packages.adapter.PackageSearchAdapter
import com.dranetor.consumer.packages.data.PackageRepository
import com.dranetor.consumer.packages.model.PackageResponse
import com.dranetor.consumer.widget.DividerItemDecoration
import com.dranetor.consumer.widget.HorizontalSpacingDecoration
import com.dranetor.consumer.widget.HsSearchView
import com.dranetor.consumer.widget.temptyview.MinorTEmptyView
import com.dranetor.consumer.widget.temptyview.TEmptyView

/**
 * This Fragment fetches and displays the package categories and the packages
 * available to purchase, and opens the selected package or the package search.
 */
class PackagePurchaseHomeFragment : BaseFragment() {
    /**
     * Both adapters belong to the fragment instance rather than to the view, so their items
     * outlive a recreated view; onCreateView relies on this when it checks itemCount before
     * loading.
     */
    private val packageCategoryAdapter: CategoryItemBinder = CategoryItemBinder()
    private val recommendedPackagesAdapter: PackageSearchAdapter = PackageSearchAdapter()
    private lateinit var progressBarPackageCategory: ProgressBar
    private lateinit var tEmptyViewPackageCategory: MinorTEmptyView
    private lateinit var progressBarPackageList: ProgressBar
    private lateinit var tEmptyViewPackageList: TEmptyView
    private lateinit var textViewSubHeading: TextView
    private lateinit var searchViewPackages: HsSearchView
    /**
     * Raised by every loadPackages call and captured by that call's callback; a callback whose
     * captured id no longer matches belongs to a superseded request and is ignored.
     */
    private var packageRequestId = 0

    companion object {
        fun create(): PackagePurchaseHomeFragment {
            return PackagePurchaseHomeFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_package_purchase_home, container, false)
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.lbl_health_packages_ln))
        // Must run before either load, because loadPackages and loadCategories set the visibility
        // of lateinit views straight away.
        initViews(root)
        // When the view is rebuilt and the adapters still hold items, the kept data is shown again
        // without a new request.
        if (packageCategoryAdapter.itemCount == 0) {
            loadCategories()
        }
        if (recommendedPackagesAdapter.itemCount == 0) {
            // With no argument the list is requested with the default category id 0.
            loadPackages()
        }
        return root
    }

    private fun initViews(view: View) {
        textViewSubHeading = view.findViewById(R.id.textview_subheading)
        progressBarPackageCategory = view.findViewById(R.id.progressbar_subcategory)
        tEmptyViewPackageCategory = view.findViewById(R.id.temptyview_retry_subcategory)
        progressBarPackageList = view.findViewById(R.id.progressbar_packages)
        tEmptyViewPackageList = view.findViewById(R.id.temptyview_retry_packages)
        searchViewPackages = view.findViewById(R.id.search_view_packages)
        // Opens the separate search screen on tap instead of taking typed input here.
        searchViewPackages.setOnClickListener {
            replaceScreen(
                R.id.rlayout_container,
                PackageSearchFragment.FACTORY.create()
            )
        }
        val recyclerViewPackageCategory: RecyclerView =
            view.findViewById(R.id.recyclerview_package_category)
        // getDimension returns a float, and toInt truncates it to whole pixels for the spacing
        // between category items.
        val dimensionPixelSize = recyclerViewPackageCategory.resources
            .getDimension(R.dimen.content_top_margin_vertical).toInt()
        val context = recyclerViewPackageCategory.context
        recyclerViewPackageCategory.layoutManager =
            CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Stops this RecyclerView from dispatching nested scroll events to a scrolling parent; the
        // same is set on the package list.
        recyclerViewPackageCategory.isNestedScrollingEnabled = false
        recyclerViewPackageCategory.adapter = packageCategoryAdapter
        recyclerViewPackageCategory.addItemDecoration(HorizontalSpacingDecoration(dimensionPixelSize))
        packageCategoryAdapter.setOnItemClickListener(object :
            BaseSubcategoryAdapter.ItemClickListener<PackageResponse> {
            // The subheading takes the category name at once, and any response still pending for
            // the earlier category is dropped by the request-id check.
            override fun onItemClick(data: PackageResponse) {
                trackEvent("Package Category", "Button Click")
                textViewSubHeading.text = data.categoryName
                loadPackages(data.categoryId)
            }
        })
        val recyclerViewRecommendedPackages: RecyclerView =
            view.findViewById(R.id.recyclerview_recommended_packages)
        val layoutManager = LinearLayoutManager(
            recyclerViewRecommendedPackages.context
        )
        recyclerViewRecommendedPackages.layoutManager = layoutManager
        recyclerViewRecommendedPackages.isNestedScrollingEnabled = false
        recyclerViewRecommendedPackages.adapter = recommendedPackagesAdapter
        recyclerViewRecommendedPackages.addItemDecoration(
            DividerItemDecoration(
                recyclerViewRecommendedPackages.context
            )
        )
        recommendedPackagesAdapter.setOnPackageClickListener { data ->
            replaceScreen(
                R.id.rlayout_container,
                openPackageFragment(data)
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        trackEvent("Package Page")
    }

    /**
     * Clears the list and shows the progress bar before the request, so rows from the previous
     * category never sit under the new subheading while the load runs.
     */
    private fun loadPackages(categoryId: Long = 0L) {
        setVisibility(progressBarPackageList, View.VISIBLE)
        setVisibility(tEmptyViewPackageList, View.GONE)
        recommendedPackagesAdapter.setPackages(emptyList())
        // Example: the first load gets id 1, then a category tap gets id 2; if the reply for
        // request 1 arrives late, 1 != 2, so it is discarded.
        val requestId = ++packageRequestId
        PackageRepository().fetchPackagesByCategory(
            categoryId,
            object : PackageRepository.PackageListener {
                override fun onPackages(response: List<PackageResponse>) {
                    // isAdded skips the update once the fragment is no longer attached to its
                    // activity.
                    if (isAdded && requestId == packageRequestId) {
                        setVisibility(progressBarPackageList, View.GONE)
                        // An empty response shows the empty view and leaves the list cleared, not
                        // an empty list with no message.
                        if (response.isNotEmpty()) {
                            recommendedPackagesAdapter.setPackages(response)
                        } else {
                            tEmptyViewPackageList.showEmptyView()
                        }
                    }
                }

                override fun onError(exception: ResponseException) {
                    if (isAdded && requestId == packageRequestId) {
                        setVisibility(progressBarPackageList, View.GONE)
                        // Retrying repeats the same category and gets a fresh request id, so the
                        // retry supersedes any older request still pending.
                        tEmptyViewPackageList.showError(exception.message) {
                            loadPackages(categoryId)
                        }
                    }
                }

            })
    }

    /**
     * Has no request counter; an empty response only hides the progress bar and leaves the strip
     * empty, with no empty view shown.
     */
    private fun loadCategories() {
        setVisibility(progressBarPackageCategory, View.VISIBLE)
        setVisibility(tEmptyViewPackageCategory, View.GONE)
        PackageRepository().fetchPackagesList(object : PackageRepository.PackageListCallback {
            override fun onPackages(response: List<PackageResponse>) {
                if (isAdded) {
                    setVisibility(progressBarPackageCategory, View.GONE)
                    packageCategoryAdapter.replaceItems(response)
                }
            }

            override fun onError(exception: ResponseException) {
                if (isAdded) {
                    setVisibility(progressBarPackageCategory, View.GONE)
                    // Retrying calls loadCategories again, which shows the progress bar and hides
                    // this error view before it re-requests.
                    tEmptyViewPackageCategory.showError(exception.message) { loadCategories() }
                }
            }

        })
    }

    /**
     * Behaves as a plain LinearLayoutManager except that smooth scrolling centres the target item.
     */
    class CenterLayoutManager : LinearLayoutManager {
        constructor(
            context: Context,
            orientation: Int,
            reverseLayout: Boolean
        ) : super(context, orientation, reverseLayout)

        /**
         * Has the four-argument signature that RecyclerView uses when a layout manager is named in
         * an XML layout attribute.
         */
        constructor(
            context: Context,
            attrs: AttributeSet,
            defStyleAttr: Int,
            defStyleRes: Int
        ) : super(context, attrs, defStyleAttr, defStyleRes)

        /**
         * Ignores state and builds a new CenterSmoothScroller for every call, so each scroll
         * starts without leftover targeting.
         */
        override fun smoothScrollToPosition(
            recyclerView: RecyclerView,
            state: RecyclerView.State,
            position: Int
        ) {
            val smoothScroller = CenterSmoothScroller(recyclerView.context)
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }

        private class CenterSmoothScroller internal constructor(context: Context) :
            LinearSmoothScroller(context) {
            /**
             * Returns how far to move the view so its centre meets the box centre, whatever
             * snapPreference is. Example: with a box of 0..1000 (centre 500) and a view of
             * 800..1000 (centre 900), it returns -400, which moves the view 400 pixels toward the
             * start.
             */
            override fun calculateDtToFit(
                viewStart: Int,
                viewEnd: Int,
                boxStart: Int,
                boxEnd: Int,
                snapPreference: Int
            ): Int {
                // Integer division floors each half-width, so with odd widths both centres can be
                // off by up to half a pixel.
                val boxCenter = boxStart + (boxEnd - boxStart) / 2
                val viewCenter = viewStart + (viewEnd - viewStart) / 2
                return boxCenter - viewCenter
            }
        }

    }
}
