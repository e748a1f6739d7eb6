/*
 * Fetches an advertise response for interestId and shows its images as a horizontal, one-at-a-time
 * pager of banners. loadImages shows the spinner and starts the request; DashboardManager answers
 * through onSuccess, which fills the adapter, toolbar title and proceed button, or through
 * onError, which shows a retry view that calls loadImages again. The imageItems list saved in
 * onSuccess is the state both click paths read: a tapped banner arrives as an index through
 * onResult, and the proceed button uses the fully visible position.
 */
package com.dranetor.consumer.app.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.adapter4.ImageListAdapter
import com.dranetor.consumer.dashboard.model.AdvertiseResponse
import com.dranetor.consumer.dashboard.request.manager.DashboardManager
import com.dranetor.consumer.dashboard.model.NewDashboardItem
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.openDashboardItem
import com.dranetor.consumer.helpers.updateVisibility
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.GridSpacingDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

/**
 * Display a collection of images loaded from network as banner.
 */
class ImageViewerFragment : BaseFragment(), DashboardManager.AdvertiseListener, ResultCallback<Int> {

    /**
     * Set only by newInstance and passed unchanged to fetchAdvertise; an instance built any other
     * way requests with 0L.
     */
    private var interestId: Long? = 0L
    /**
     * Null until the first successful response, so a tap before then resolves to a null item
     * through getOrNull.
     */
    private var imageItems: List<NewDashboardItem>? = null
    private lateinit var mProgressbarInterest: ProgressBar
    private lateinit var mTEmptyViewRetry: TEmptyView
    /**
     * Created with the fragment rather than the view, so the same adapter is attached to each
     * RecyclerView made in onCreateView.
     */
    private val imageAdapter = ImageListAdapter(false)

    /**
     * The result comes back asynchronously through onSuccess or onError, which hide the spinner
     * again.
     */
    private fun loadImages() {
        // show loading sign
        mProgressbarInterest.updateVisibility(View.VISIBLE)
        mTEmptyViewRetry.updateVisibility(View.GONE)
        DashboardManager().fetchAdvertise(interestId, this)
    }

    private fun onRetryClick(view: View) {
        loadImages()
    }

    /**
     * The adapter is given this fragment as its listener in onCreateView; obj is the index of the
     * tapped image.
     */
    override fun onResult(obj: Int) {
        onImageSelected(obj)
    }

    /**
     * getOrNull gives null for a missing list or an out-of-range index, and that null is passed on
     * to openDashboardItem as is.
     */
    private fun onImageSelected(index: Int) {
        // select the banner
        openDashboardItem(this, imageItems?.getOrNull(index))
    }

    /**
     * A null or empty text hides the button; for example a header of "Book now" shows the button
     * with that label.
     */
    private fun showProceedButton(buttonText: String?) {
        view?.let {
            val button = it.findViewById<Button>(R.id.button_proceed)
            button.updateVisibility(if (TextUtils.isEmpty(buttonText)) View.GONE else View.VISIBLE)
            button.text = buttonText
            val layoutManager = it.findViewById<RecyclerView>(R.id.recycler_view_images)
                    .layoutManager as LinearLayoutManager
            // The layout manager is captured now, but the position is read at click time; with no
            // fully visible item it returns -1, which getOrNull turns into null.
            button.setOnClickListener {
                // open the currently visible banner
                openDashboardItem(this,imageItems?.getOrNull(layoutManager.findLastCompletelyVisibleItemPosition()))
            }
        }
    }

    override fun onSuccess(response: AdvertiseResponse) {
        // The response can arrive after the fragment is detached, and then all view and activity
        // work is skipped.
        if (isAdded) {
            // hide loading
            mProgressbarInterest.updateVisibility(View.GONE)
            // update the title
            if (!TextUtils.isEmpty(response.title)) {
                val activity = activity as com.dranetor.consumer.BaseActivity
                activity.setupToolbarWithTitle(response.title)
            }
            // Saved before the adapter update so later taps index into this response's list.
            imageItems = response.imageList
            // load the data of banner;
            imageAdapter.setImageUrls(response.imageList?.mapNotNull { item -> item.imageURL })
            // show bottom button if needed;
            showProceedButton(response.imageList?.getOrNull(0)?.header)
            // The coupon code is saved on every successful response, whether or not a title or
            // images are present.
            AppPreferences.getInstance().setCoupon(response.couponCode)
        }
    }

    override fun onError(exception: ResponseException) {
        if (isAdded) {
            // hide loading
            mProgressbarInterest.updateVisibility(View.GONE)
            // The retry click runs loadImages, which hides this view again and shows the spinner.
            mTEmptyViewRetry.showRetry(exception.message) { view -> onRetryClick(view) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val activity = activity as BaseActivity
        activity.resetActionBar()
        val rootView = inflater.inflate(R.layout.fragment_multiple_network_image_viewer,
                container, false)
        mProgressbarInterest = rootView.findViewById(R.id.progressbar_image) as ProgressBar
        mTEmptyViewRetry = rootView.findViewById<TEmptyView>(R.id.temptyview_retry)
        // The horizontal layout plus PagerSnapHelper make the list settle on one banner at a time.
        with(rootView.findViewById<RecyclerView>(R.id.recycler_view_images)) {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = imageAdapter
            // set the padding
            addItemDecoration(GridSpacingDecoration())
            // snap scrolling to whole items
            PagerSnapHelper().attachToRecyclerView(this)
        }
        imageAdapter.setListener(this)
        // A new request starts every time the view is created.
        loadImages()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         */
        fun newInstance(interestId: Long?): ImageViewerFragment {
            return ImageViewerFragment().apply { this.interestId = interestId }
        }
    }
}
