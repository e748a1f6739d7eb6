/*
 * Shows one health package fetched by its id, with its image, description, prices, discount and
 * benefit list, plus two buttons that open the confirmation screen. newInstance stores the id in
 * the arguments, and onCreateView inflates the layout, binds the views, reads the id back and
 * starts loadPackageDetails. The repository callback then either fills the screen through
 * populatePackage or shows an error with a retry action that reruns the same load. The progress
 * bar and error view are shared by each load, and one adapter instance holds the benefit list for
 * the fragment's whole life.
 */
package com.dranetor.consumer.packages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.packages.adapter.PackageBenefitsAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.formatRupees
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.constants.ImageUrls
import com.dranetor.consumer.packages.data.PackageRepository
import com.dranetor.consumer.packages.model.PackageResponse
import com.dranetor.consumer.widget.VolleyNetworkImageView
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

open class HealthCardFragment : BaseFragment() {

    private lateinit var mProgressBar: ProgressBar
    private lateinit var mTEmptyViewCardDetails: TEmptyView
    /**
     * Zero until onCreateView reads it from the arguments; newInstance also sets it directly, but
     * every load uses the value taken from the arguments.
     */
    private var packageId: Long = 0
    /**
     * Created with the fragment rather than with its view, so the same adapter is attached in
     * bindViews and refilled by populatePackage after each successful load.
     */
    private val benefitsAdapter = PackageBenefitsAdapter()

    /**
     * Each call, including a retry, shows the progress bar, hides the error view and starts a
     * fresh request for packageId. The callbacks check isAdded, so a response that arrives after
     * the fragment has been removed changes no views.
     */
    private fun loadPackageDetails() {
        setVisibility(mProgressBar, View.VISIBLE)
        setVisibility(mTEmptyViewCardDetails, View.GONE)
        PackageRepository().fetchPackageDetail(packageId, object : PackageRepository.PackageDetailListener {
            override fun onPackage(packageResponse: PackageResponse) {
                if (isAdded) {
                    setVisibility(mProgressBar, View.GONE)
                    populatePackage(packageResponse)
                }
            }

            override fun onError(e: ResponseException) {
                if (isAdded) {
                    setVisibility(mProgressBar, View.GONE)
                    // The retry action calls loadPackageDetails again, which resets the progress
                    // bar and the error view before refetching.
                    mTEmptyViewCardDetails.showError(e.message) { loadPackageDetails() }
                }
            }
        })
    }

    /**
     * Must run before loadPackageDetails, since the load and its callbacks use the lateinit
     * progress bar and error view assigned here.
     */
    private fun bindViews(rootView: View) {
        mProgressBar = rootView.findViewById(R.id.progressBar_health_card)
        mTEmptyViewCardDetails = rootView.findViewById(R.id.temptyview_health_card_details)
        val benefitsRecyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView_benefits)
        benefitsRecyclerView.layoutManager = LinearLayoutManager(benefitsRecyclerView.context)
        benefitsRecyclerView.setAdapter(benefitsAdapter)
    }

    /**
     * Looks every view up afresh from the current root; when the view is already gone, only the
     * benefit list is updated.
     */
    private fun populatePackage(packageResponse: PackageResponse) {
        val rootView = view
        if (rootView != null) {
            val parentLayout = rootView.findViewById<RelativeLayout>(R.id.llayout_parent)
            // The dimmed background and the scroll body appear only once details have arrived, so
            // a failed load leaves them hidden.
            parentLayout.setBackgroundResource(R.color.color_transparent_black)
            val scrollViewBody = rootView.findViewById<NestedScrollView>(R.id.scrollview_body)
            setVisibility(scrollViewBody, View.VISIBLE)

            val titleTextView = rootView.findViewById<TextView>(R.id.textView_title)
            titleTextView.text = packageResponse.name

            val imageViewNetworkImage = rootView.findViewById<VolleyNetworkImageView>(R.id.networkimageview_card)
            // Default and error images are set before setImageUrl, so they are in place when the
            // load starts.
            imageViewNetworkImage.setDefaultImageResId(R.drawable.img_banner_ad_mcommerce_default)
            imageViewNetworkImage.setErrorImageResId(R.drawable.img_banner_ad_mcommerce_default)

            val detailsImageUrl = ImageUrls.withDensitySuffix(packageResponse.detailsImageUrl)
            imageViewNetworkImage.setImageUrl(
                detailsImageUrl,
                HSApplication.getInstance().imageLoader
            )
            val detailsTextView = rootView.findViewById<TextView>(R.id.textview_details)
            detailsTextView?.text = packageResponse.description

            // The old price and the discount are filled only when there is a real markdown;
            // otherwise those text views keep what the layout gives them. For actual 1200 and
            // final 1000, the discount is 200, and 200 / 1200 * 100 = 16.67 rounds to 17, shown as
            // 17%.
            if (packageResponse.actualPrice > packageResponse.finalPrice) {
                val actualPriceTextView = rootView.findViewById<TextView>(R.id.textview_actual_price)
                val price: String = packageResponse.actualPrice.formatRupees()
                actualPriceTextView.text = price

                val discountTextView = rootView.findViewById<TextView>(R.id.textview_discount_percentage)
                val discountCharges: Double = packageResponse.actualPrice - packageResponse.finalPrice
                val discountPercentage = Math.round(discountCharges / packageResponse.actualPrice * 100).toInt()
                val discountText = (packageResponse.actualPrice - packageResponse.finalPrice.toInt()).formatRupees() +
                    " (" + discountPercentage + "%) OFF"
                discountTextView.text = discountText
            }
            val finalPriceTextView = rootView.findViewById<TextView>(R.id.textview_final_price)
            finalPriceTextView.text = packageResponse.finalPrice.formatRupees()

            val imageViewBack = rootView.findViewById<ImageView>(R.id.imageView_back)
            imageViewBack.setOnClickListener { dismissOrPop() }

            // Both booking buttons open the same confirmation screen for the loaded package in
            // rlayout_container.
            val buttonBookFirst = rootView.findViewById<Button>(R.id.button_first_book)
            setVisibility(buttonBookFirst, View.VISIBLE)
            buttonBookFirst.setOnClickListener {
                replaceScreen(R.id.rlayout_container, PackageConfirmFragment.newInstance(packageResponse))
            }

            val buttonBookNormal = rootView.findViewById<Button>(R.id.button_normal)
            setVisibility(buttonBookNormal, View.VISIBLE)
            buttonBookNormal.setOnClickListener {
                replaceScreen(R.id.rlayout_container, PackageConfirmFragment.newInstance(packageResponse))
            }
        }

        // Placed outside the view check, so the adapter receives the benefits even when the view
        // no longer exists.
        benefitsAdapter.setBenefits(packageResponse.benefitList)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getBackgroundColorRes(): Int {
        return R.color.color_white
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_health_card, container, false)
        (activity as BaseActivity).resetActionBar()
        bindViews(view)
        // requireArguments throws IllegalStateException when no arguments were set, so the
        // fragment has to be created through newInstance.
        packageId = requireArguments().getLong("packageId")
        loadPackageDetails()
        return view
    }

    companion object Factory {
        fun newInstance(packageId: Long): HealthCardFragment {
            val fragment = HealthCardFragment()
            // Kept in the arguments too, so a fragment that the system recreates fetches the same
            // package.
            fragment.packageId = packageId
            fragment.arguments = Bundle().apply { putLong("packageId", packageId) }
            return fragment
        }
    }
}
