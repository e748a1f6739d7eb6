/*
 * Shows the confirmation screen after a promotional package order: the package name, its image and
 * a button that opens package utilization for that product. newInstance stores the image URL and
 * basket in fields, and onCreateView then reads the basket, picks the product, sets the toolbar
 * title, binds the views and logs an analytics event. The product picked in onCreateView is kept
 * in productDetails, which bindViews and the button handler read afterwards, so they rely on
 * onCreateView running first.
 */
package com.dranetor.consumer.basket.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.android.volley.toolbox.NetworkImageView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.R.id as ConsumerId
import com.dranetor.consumer.constants.ImageUrls
import com.dranetor.consumer.basket.model.BasketRequest
import com.dranetor.consumer.basket.model.CartItem
import com.dranetor.consumer.packages.fragment.PackageUtilizationFragment
import com.dranetor.consumer.product.model.ProductDetails
import com.dranetor.consumer.util.NumberUtils
import com.vijayadiagnostic.app.R

class PromotionalPackageConfirmationFragment : BaseFragment() {
    private var mBasketResponse: BasketRequest? = null
    private var mImageUrl: String? = null
    private var productDetails: ProductDetails? = null

    private fun onBookNowClicked(v: View) {
      // The product's referenceId is parsed to a Long and passed to the utilization screen, which
      // replaces this one in rlayout_container.
      replaceScreen(R.id.rlayout_container, PackageUtilizationFragment.newInstance(NumberUtils.parseLong(productDetails?.referenceId)))
    }

    private fun bindViews(rootView: View) {
        val packageName = rootView.findViewById<TextView>(ConsumerId.textView_you_have_bought)
        packageName.text = productDetails?.productName
        rootView.findViewById<Button>(ConsumerId.button_book_now).setOnClickListener { v: View ->
            this.onBookNowClicked(
                v
            )
        }

        val packageImage = rootView.findViewById<NetworkImageView>(ConsumerId.network_imageView_bought_package)
        // The same placeholder is shown while the image loads and when loading fails.
        packageImage.setDefaultImageResId(R.drawable.img_placeholder)
        packageImage.setErrorImageResId(R.drawable.img_placeholder)
        // The stored URL gets a density suffix before it is loaded through the app-wide image
        // loader.
        packageImage.setImageUrl(
            ImageUrls.withDensitySuffix(mImageUrl),
            HSApplication.getInstance().imageLoader
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_promotional_package_confirmation, container, false)
        // mBasketResponse is set only by newInstance and kept in a plain field, not in arguments,
        // so a fragment recreated without newInstance shows an empty screen here.
        val basketResponse = mBasketResponse ?: return view
        // Only the first cart item and its first product are used, and a null or empty list leaves
        // productDetails null, so the name text and toolbar title get null.
        val cartItem: CartItem? = basketResponse.cartItemList?.firstOrNull()
        productDetails = cartItem?.productList?.firstOrNull()
        (activity as BaseActivity).setupToolbarWithTitle(productDetails?.productName)
        bindViews(view)

        // Report the placed package order for analytics
        val orderId = basketResponse.orderId
        logAnalyticsEvent(
           "Package Order PLaced",
            orderId = orderId,
            basketRequest = basketResponse
        )
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun goBackOrDismiss() {
        popBackStackTo(1)
    }

    companion object {
        /**
         * This is the only place the basket and image URL are set, so create the fragment through
         * it.
         */
        fun newInstance(
            imageUrl: String?,
            basketResponse: BasketRequest
        ): PromotionalPackageConfirmationFragment {
            val promotionalPackageConfirmationFragment = PromotionalPackageConfirmationFragment()

            promotionalPackageConfirmationFragment.mImageUrl = imageUrl
            promotionalPackageConfirmationFragment.mBasketResponse = basketResponse
            return promotionalPackageConfirmationFragment
        }
    }
}
