/*
 * Loads health packages from PackageRepository and shows them in two vertical lists, recommended
 * packages first and the rest below, each with its own adapter and heading. newInstance stores a
 * category id and a package type; loadPackages uses the category when it is positive and the type
 * otherwise. onPackages splits the response by isRecommendedPackage, and onError shows a retry
 * that repeats the load. A tap on a recommended package opens HealthCardFragment, while a tap on
 * any other package opens whatever screen openPackageFragment returns for it.
 */
package com.dranetor.consumer.packages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.updateVisibility
import com.dranetor.consumer.packages.util.PackageBasketKt.openPackageFragment
import com.dranetor.consumer.packages.adapter.PackageSearchAdapter
import com.dranetor.consumer.packages.data.PackageRepository
import com.dranetor.consumer.packages.model.BasePackageResponse
import com.dranetor.consumer.packages.model.PackageResponse
import com.dranetor.consumer.widget.DividerItemDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

class PackageListFragment : BaseFragment(), PackageRepository.PackageListener {
    private var categoryId: Long = 0
    private lateinit var mTextViewRecommended: TextView
    private lateinit var mTextViewOther: TextView
    private lateinit var mRecyclerViewPackages: RecyclerView
    private lateinit var mRecyclerViewRecPackages: RecyclerView
    private lateinit var mTEmptyViewRetry: TEmptyView
    private lateinit var mProgressBarPackage: ProgressBar

    /**
     * Both adapters live as long as the fragment, not its view, so their rows remain when the view
     * is rebuilt and onCreateView can skip the network call.
     */
    private var recommendedAdapter = PackageSearchAdapter()
    private var packagesAdapter = PackageSearchAdapter()
    /**
     * Used only when categoryId is zero or negative; newInstance overwrites it through
     * setPackageType.
     */
    private var packageType = BasePackageResponse.TYPE_ALL_PACKAGE

    /**
     * Each call, including a retry, shows the progress bar and hides the retry view before the
     * request; the third argument to loadPackages is 0 in both branches.
     */
    private fun loadPackages() {
        mProgressBarPackage.updateVisibility(View.VISIBLE)
        mTEmptyViewRetry.updateVisibility(View.GONE)
        val repository = PackageRepository()
        // With a category the repository's default package type is used
        if (categoryId > 0) {
            repository.loadPackages(
                BasePackageResponse.TYPE_ALL_PACKAGE,
                categoryId, 0,
                this
            )
        } else {
            repository.loadPackages(packageType, 0, 0, this)
        }
    }

    private fun onRetryClick(view: View) {
        loadPackages()
    }

    override fun onPackages(response: List<PackageResponse>) {
        // Skipped when the fragment is detached, because its views can no longer be updated
        // safely.
        if (isAdded) {
            mProgressBarPackage.updateVisibility(View.GONE)
            val recommendedPackages: MutableList<PackageResponse> = ArrayList()
            val packages: MutableList<PackageResponse> = ArrayList()
            mRecyclerViewRecPackages.updateVisibility(View.VISIBLE)
            mRecyclerViewPackages.updateVisibility(View.VISIBLE)
            // Response order is kept within each group; for example A (recommended), B, C
            // (recommended) gives recommended [A, C] and other [B].
            for (pkg in response) {
                if (pkg.isRecommendedPackage) {
                    recommendedPackages.add(pkg)
                } else {
                    packages.add(pkg)
                }
            }
            // A heading is made visible only when its group has items, and an empty group leaves
            // its adapter untouched, so whatever that adapter already held is not cleared.
            if (recommendedPackages.size > 0) {
                mTextViewRecommended.updateVisibility(View.VISIBLE)
                recommendedAdapter.setPackages(recommendedPackages)
            }
            if (packages.size > 0) {
                mTextViewOther.updateVisibility(View.VISIBLE)
                packagesAdapter.setPackages(packages)
            }
        }
    }

    protected fun setPackageType(type: Int) {
        this.packageType = type
    }

    override fun onError(exception: ResponseException) {
        if (isAdded) {
            mProgressBarPackage.updateVisibility(View.GONE)
            mTEmptyViewRetry.showRetry(exception.message) { this@PackageListFragment.onRetryClick(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_health_packagelist, container, false)
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.header_packages))
        mRecyclerViewRecPackages = view.findViewById(R.id.recyclerview_recommended_packages)
        // Nested scrolling is turned off on both lists so they do not consume nested scroll events
        // themselves.
        mRecyclerViewRecPackages.setLayoutManager(LinearLayoutManager(mRecyclerViewRecPackages.context))
        mRecyclerViewRecPackages.addItemDecoration(DividerItemDecoration(mRecyclerViewRecPackages.context))
        mRecyclerViewRecPackages.setNestedScrollingEnabled(false)
        mRecyclerViewPackages = view.findViewById(R.id.recyclerview_packages)
        mRecyclerViewPackages.setLayoutManager(LinearLayoutManager(mRecyclerViewPackages.context))
        mRecyclerViewPackages.addItemDecoration(DividerItemDecoration(mRecyclerViewPackages.context))
        mRecyclerViewPackages.setNestedScrollingEnabled(false)
        mTextViewRecommended = view.findViewById(R.id.textview_recommended_packages)
        mTextViewOther = view.findViewById(R.id.textview_packages)
        mProgressBarPackage = view.findViewById(R.id.progressbar_package)
        mTEmptyViewRetry = view.findViewById(R.id.temptyview_retry)
        recommendedAdapter.setOnPackageClickListener(object : ResultCallback<PackageResponse> {
            override fun onResult(obj: PackageResponse) {
                replaceScreen(
                    R.id.rlayout_container,
                    HealthCardFragment.newInstance(obj.packageId)
                )
            }
        })
        mRecyclerViewRecPackages.setAdapter(recommendedAdapter)
        packagesAdapter.setOnPackageClickListener(object : ResultCallback<PackageResponse> {
            override fun onResult(obj: PackageResponse) {
                replaceScreen(
                    R.id.rlayout_container,
                    openPackageFragment(obj)
                )
            }
        })
        mRecyclerViewPackages.setAdapter(packagesAdapter)
        // Empty adapters mean nothing has been shown yet, or the last load returned nothing or
        // failed, so a fetch starts; otherwise the kept rows are shown again without a request.
        if (recommendedAdapter.itemCount == 0 && packagesAdapter.itemCount == 0) {
            loadPackages()
        } else {
            mRecyclerViewRecPackages.updateVisibility(View.VISIBLE)
            mRecyclerViewPackages.updateVisibility(View.VISIBLE)
        }
        return view
    }

    /**
     * Logs the screen view on every resume, not only when the fragment is first created.
     */
    override fun onResume() {
        super.onResume()
        logScreenView("Package Listing Page")
    }

    companion object Factory {
        /**
         * The defaults give all packages with no category; for example newInstance(7) loads
         * category 7 through the first branch of loadPackages, whatever the type argument is.
         */
        fun newInstance(
            categoryId: Long = 0,
            type: Int = BasePackageResponse.TYPE_ALL_PACKAGE
        ): PackageListFragment {
            val fragment = PackageListFragment()
            fragment.categoryId = categoryId
            fragment.setPackageType(type)
            return fragment
        }
    }
}
