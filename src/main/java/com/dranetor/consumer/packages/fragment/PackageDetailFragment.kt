/*
 * Shows one package's description images in a horizontal strip, loading the package by id through
 * PackageRepository and receiving the result through the PackageDetailListener callbacks.
 * onCreateView reads the id from the arguments, wires the views, then starts the fetch. Later,
 * onPackage or onError hides the progress bar and either hands the response to the base class and
 * the image adapter or shows a retry view. Tapping any image triggers the base class's buy action.
 */
package com.dranetor.consumer.packages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.adapter4.ImageListAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.updateVisibility
import com.dranetor.consumer.packages.data.PackageRepository
import com.dranetor.consumer.packages.model.PackageResponse
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

class PackageDetailFragment : PackageBaseFragment(), PackageRepository.PackageDetailListener {
    /**
     * Set directly by newInstance but overwritten in onCreateView from the arguments bundle, which
     * is what survives the framework recreating the fragment.
     */
    private var packageId: Long = 0
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mTEmptyViewRetry: TEmptyView
    private val imageAdapter = ImageListAdapter(true)

    /**
     * Shows the progress bar and hides any earlier retry state before each request, so a retry
     * starts from the loading look; the result arrives later through onPackage or onError.
     */
    private fun fetchPackageDetails() {
        mProgressBar.updateVisibility(View.VISIBLE)
        mTEmptyViewRetry.updateVisibility(View.GONE)
        val repository = PackageRepository()
        repository.fetchPackageDetail(packageId, this)
    }

    private fun initViews(view: View) {
        mProgressBar = view.findViewById(R.id.progressbar_image)
        mTEmptyViewRetry = view.findViewById(R.id.temptyview_retry)

        val recyclerImages = view.findViewById<RecyclerView>(R.id.recycler_view_images)
        // Disabled so the strip does not consume nested scroll events meant for an enclosing
        // scrolling parent.
        recyclerImages.isNestedScrollingEnabled = false
        recyclerImages.layoutManager =
            LinearLayoutManager(recyclerImages.context, RecyclerView.HORIZONTAL, false)
        recyclerImages.adapter = imageAdapter
        // The clicked position is ignored, so a tap on any image leads to the same buy action.
        imageAdapter.setListener(object : ResultCallback<Int> {
            override fun onResult(obj: Int) {
                this@PackageDetailFragment.onBuyClicked()
            }
        })
    }

    private fun onRetryClick(view: View) {
        fetchPackageDetails()
    }

    override fun onError(exception: ResponseException) {
        // The reply can arrive after the fragment is detached, when its views and context can no
        // longer be used, so the update is skipped then.
        if (isAdded) {
            mProgressBar.updateVisibility(View.GONE)
            mTEmptyViewRetry.showRetry(exception.message) { onRetryClick(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        packageId = requireArguments().getLong("packageId")
        // Inflate the layout for this fragment
        (activity as BaseActivity).resetActionBar()
        val view = inflater.inflate(R.layout.fragment_multiple_network_image_viewer, container, false)
        initViews(view)
        fetchPackageDetails()
        return view
    }

    override fun onPackage(response: PackageResponse) {
        if (isAdded) {
            mProgressBar.updateVisibility(View.GONE)
            this.setPackageResponse(response)
            imageAdapter.setImageUrls(response.descriptionImageList)
            logScreenView(
                "Package Details",
                itemName = response.name,
                itemId = response.packageId
            )
        }
    }

    companion object Factory  {
        fun newInstance(packageId: Long?): PackageDetailFragment {
            val fragment = PackageDetailFragment()
            // A null id falls back to 1, and the same value goes into the arguments under the key
            // that onCreateView reads.
            fragment.packageId = packageId ?: 1
            fragment.arguments = Bundle().apply { putLong("packageId", fragment.packageId) }
            return fragment
        }
    }
}
