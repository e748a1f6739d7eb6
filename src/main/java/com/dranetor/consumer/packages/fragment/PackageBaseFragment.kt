/*
 * Abstract payment fragment that the package screens share. A subclass hands it the loaded package
 * through setPackageResponse. It then calls onBuyClicked to put the package confirmation screen in
 * the container, and isOrderSuccessful to read an order reply.
 */
package com.dranetor.consumer.packages.fragment

import com.dranetor.consumer.basket.model.BasketRequest
import com.dranetor.consumer.basket.model.InvoiceBaseDetails
import com.dranetor.consumer.basket.payment.BasketPaymentFragment
import com.dranetor.consumer.packages.model.PackageResponse
import com.vijayadiagnostic.app.R

/**
 * Base of the package detail screens: holds the package shown and opens its checkout when the
 * user buys it.
 */
abstract class PackageBaseFragment : BasketPaymentFragment() {

    /**
     * Null until setPackageResponse runs; onBuyClicked reads it at click time.
     */
    private var packageResponse: PackageResponse? = null

    fun setPackageResponse(response: PackageResponse) {
        packageResponse = response
    }

    /**
     * Opens the checkout of the package shown; nothing happens before the package has loaded.
     */
    protected fun onBuyClicked() {
        val response = packageResponse ?: return
        replaceScreen(R.id.rlayout_container, PackageConfirmFragment.newInstance(response))
    }

    /**
     * An order went through when the server answered with status 200 or 201.
     */
    protected fun isOrderSuccessful(response: BasketRequest): Boolean {
        // Any other status code, including other 2xx codes, counts as a failure.
        return response.statusCode == InvoiceBaseDetails.RESPONSE_CODE_OK ||
                response.statusCode == InvoiceBaseDetails.RESPONSE_CODE_CREATED
    }

    override fun onLoginSuccess() {
    }
}
