/*
 * Runs a payment checkout in a full-screen WebView and returns the outcome to the calling
 * activity. onCreate gathers the intent extras through collectParams, picks the production or
 * sandbox host, and loads a form that posts itself to that host's _payment endpoint. The page then
 * answers through the PayUMoney JavaScript bridge, or a load error ends the flow. Every exit
 * finishes through the shared handler, with either RESULT_OK and a paymentId extra or
 * RESULT_CANCELED and a message extra.
 */
package com.dranetor.consumer.payu

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dranetor.consumer.helpers.setVisibility

import java.net.URLDecoder

class PayUMoneyGateWayActivity : Activity() {

    /**
     * The env extra chooses one of these hosts, and the form posts to the chosen host plus
     * /_payment.
     */
    private var productionUrl = "https://secure.payu.in"
    private var sandboxUrl = "https://sandboxsecure.payu.in"

    /**
     * It is built with the activity on the main thread, so posted work runs there, including
     * finishes requested from bridge threads.
     */
    private val handler = Handler()

    /**
     * Maps intent extra keys onto gateway field names, for example merchantKey to key and mobile
     * to phone. A required field with a blank value posts an error finish, and an optional field
     * defaults to an empty string. The error is only posted, so collection still runs to the end
     * and the map is returned.
     */
    private fun collectParams(): Map<String, String> {
        val params = hashMapOf<String, String>()
        intent.getExtras()?.run {


            if (getString("merchantKey")?.isBlank() != true) params["key"] = getString("merchantKey")
                    ?: "" else finishWithError("MerchantKey is Missing")

            if (getString("transactionId")?.isBlank() != true)
                params["txnid"] =
                        getString("transactionId")
                                ?: "" else finishWithError("TransactionId is Missing")

            if (getString("firstName")?.isBlank() != true)
                params["firstname"] = getString("firstName")
                        ?: "" else finishWithError("First Name is Missing")

            params["lastname"] = getString("lastname") ?: ""

            if (getString("email")?.isBlank() != true) params["email"] = getString("email")
                    ?: "" else finishWithError("Email is Missing")

            if (getString("mobile")?.isBlank() != true) params["phone"] = getString("mobile")
                    ?: "" else finishWithError("Phone is Missing")

            if (getString("productInfo")?.isBlank() != true)
                params["productinfo"] = getString("productInfo")
                        ?: "" else finishWithError("Product Info is Missing")

            if (getString("amount")?.isBlank() != true) params["amount"] = getString("amount")
                    ?: "" else finishWithError("Amount is Missing")

            params["address1"] = getString("address1") ?: ""
            params["address2"] = getString("address2") ?: ""
            params["city"] = getString("city") ?: ""
            params["state"] = getString("state") ?: ""
            params["country"] = getString("country") ?: ""
            params["zipCode"] = getString("zipCode") ?: ""

            if (getString("surl")?.isBlank() != true) params["surl"] = getString("surl")
                    ?: "" else finishWithError("Success URL is Missing")

            if (getString("furl")?.isBlank() != true) params["furl"] = getString("furl")
                    ?: "" else finishWithError("Failure URL is Missing")

            if (getString("udf1")?.isBlank() != true) params["udf1"] = getString("udf1")
                    ?: "" else finishWithError("UDF1 is Missing")
            params["udf2"] = getString("udf2") ?: ""
            params["udf3"] = getString("udf3") ?: ""
            params["udf4"] = getString("udf4") ?: ""
            params["udf5"] = getString("udf5") ?: ""

            params["pg"] = getString("pg") ?: ""

            params["service_provider"] = "payu_paisa"

            if (getString("hash")?.isEmpty() != true)
                params["hash"] = getString("hash") ?: ""
            else finishWithError("Hash is Missing")
        }
        return params
    }

    /**
     * Defers the cancel result to the handler, so callers on the bridge thread or partway through
     * collection are covered, and the activity finishes after the current work completes.
     */
    private fun finishWithError(error: String?) {
        handler.post { setErrorResultAndFinish(error) }
    }

    /**
     * The message may be null, for example when a failure payload has no error_message.
     */
    private fun setErrorResultAndFinish(error: String?) {
        Intent().apply {
            putExtra("message", error)
            setResult(Activity.RESULT_CANCELED, this)
            this@PayUMoneyGateWayActivity.finish()
        }
    }

    // Builds a self-submitting form that posts the payment parameters to the gateway
    private fun loadPaymentForm(view: WebView, baseUrl: String, params: Map<String, String>) {
        // Keys and values are HTML-escaped so that a quote in a value cannot break the hidden
        // input's attribute. The body's onload submits the form at once, which needs the
        // JavaScript enabled in onCreate.
        view.loadData(
            StringBuilder("<html><head></head>").apply {
                append("<body onload='form1.submit()'>")
                append(String.format("<form id='form1' action='%s' method='%s'>", baseUrl, "post"))
                params.forEach { entry ->
                    append(
                        String.format(
                            "<input name='%s' type='hidden' value='%s' />",
                            TextUtils.htmlEncode(entry.key),
                            TextUtils.htmlEncode(entry.value)
                        )
                    )
                }
                append("</form></body></html>")
            }.toString(), "text/html", "utf-8"
        )
    }

    @SuppressLint("JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The settings, client and bridge are installed before loadPaymentForm runs, so the
        // auto-submit has JavaScript and the page's callbacks find PayUMoney already attached.
        WebView(this).also {
            setContentView(it)
            setVisibility(it, View.VISIBLE)
            it.settings?.run {
                it.webViewClient = GatewayWebViewClient()
                javaScriptEnabled = true
                setSupportZoom(true)
                useWideViewPort = false
                loadWithOverviewMode = false
                builtInZoomControls = true
                cacheMode = WebSettings.LOAD_NO_CACHE
                domStorageEnabled = true

                it.clearHistory()
                it.clearCache(true)

            }
            it.addJavascriptInterface(PayUJsBridge() as Any, "PayUMoney")
            val baseUrl = with(intent) {
                // getInt returns 0 when the key is absent, which selects production. Any other
                // value selects sandbox.
                val env = this?.extras?.getInt("env", 0)
                when (env) {
                    0 -> productionUrl
                    else -> sandboxUrl
                }
            }
            loadPaymentForm(it, "$baseUrl/_payment", collectParams())
        }
    }

    private inner class GatewayWebViewClient : WebViewClient() {
        /**
         * This older callback and the newer overload both end the activity, using the error
         * description as the message.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
            finishWithError(description)
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
            finishWithError(error?.description?.toString() ?: "")
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {

            if ( request.url?.path?.startsWith("http") == true) {
                view.loadUrl(request.url?.path ?: "")
                return true
            }

            return false
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            // http and https links load in this same WebView and count as handled. Other schemes
            // return false, so the WebView deals with them itself.
            if ( url.startsWith("http")) {
                view.loadUrl(url)
                return true
            }

            return false
        }
    }

    /**
     * Decodes an ampersand-joined query string, splitting each pair at its first '='. For
     * a=1&b=x%20y the result is {a=1, b=x y}. Pairs without '=' are skipped, and null input or
     * input with no '&' gives an empty map.
     */
    private fun parseParams(data: String?) = mutableMapOf<String, String>().also { result ->
        if (data?.contains("&") == true) {
            data.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().forEach {
                if (it.contains("="))
                    with(it.indexOf("=")) { result[URLDecoder.decode(it.substring(0, this), "UTF-8")] = URLDecoder.decode(it.substring(this + 1), "UTF-8") }
            }
        }
    }

    /**
     * Page scripts call its methods on a WebView thread, not the main thread, so the outcome is
     * posted to the handler.
     */
    private inner class PayUJsBridge {
        @JavascriptInterface
        fun success(id: Long, params: String) {

            handler.post { finishWithPaymentId(params) }
        }

        @JavascriptInterface
        fun failure(id: Long, params: String) {
            // finishWithError posts by itself, so no handler call is needed here.
            finishWithError(parseParams(params)["error_message"])
        }

        private fun finishWithPaymentId(params: String) {
            Intent().apply {
                // The payment id comes from the payuMoneyId field of the success payload and is
                // null if that field is absent.
                putExtra("paymentId", parseParams(params)["payuMoneyId"])
                setResult(Activity.RESULT_OK, this)
                this@PayUMoneyGateWayActivity.finish()
            }
        }
    }
}
