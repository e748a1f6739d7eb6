/*
 * Runs a sign-in page for the band's web account inside a WebView and hands the resulting
 * authorisation code back to the calling activity. onCreate builds the sign-in address with a
 * scribe ServiceBuilder from the key, secret and code stored in FitbitPrefs, then loads it. The
 * WebView client watches every navigation, and the first one in the "health:" scheme ends the flow
 * through finishWithCode.
 */
package com.dranetor.bands.fitbit

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.dranetor.bands.R
import org.scribe.builder.ServiceBuilder
import org.scribe.model.Token

class FitBitAuthenticationActivity : AppCompatActivity() {

    private var preferences: FitbitPrefs? = null

    /**
     * Returns the code to the caller of startActivityForResult under the extra "BAND_CODE" with
     * RESULT_OK, then closes the activity; only the redirect handler calls it.
     */
    fun finishWithCode(response: String) {
        val resultIntent = Intent()
        resultIntent.putExtra("BAND_CODE", response)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)
        preferences = FitbitPrefs.getInstance(this)
        val webView = findViewById<WebView>(R.id.wvAuthorise)
        if (webView != null) {
            webView.settings.javaScriptEnabled = true
            webView.webChromeClient = WebChromeClient()
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // Only the "health:" scheme counts as the redirect; returning false lets the
                    // WebView load every other page itself, so the sign-in pages navigate
                    // normally.
                    val isRedirect = url.startsWith("health:")
                    if (isRedirect) {
                        // The code is the part after "code=", up to the next parameter or "#", so
                        // "health:cb?code=abc#_=_" yields "abc"; a missing code yields "".
                        val code = url.substringAfter("code=", "").substringBefore('&').substringBefore('#')
                        finishWithCode(code)
                        return true
                    }
                    return false
                }
            }
        }

        val builder = ServiceBuilder()
        // Each setting is read from preferences; the service is built only after provider, key,
        // secret, callback and scope are all set.
        builder.provider(FitbitAuthUrlBuilder(preferences?.getString("PREFERENCE_KEY_FITBIT_CODE")))
        builder.apiKey(preferences?.getString("PREFERENCE_KEY_FITBIT_API_KEY"))
        builder.apiSecret(preferences?.getString("PREFERENCE_KEY_FITBIT_SECRET_KEY"))
        builder.callback(FitbitConstants.redirectUri)
        builder.scope(FitbitConstants.scopes)

        // The WebView client is already installed at this point, so a redirect from the very first
        // page load is still caught.
        val url = builder.build().getAuthorizationUrl(authCallback)
        webView.loadUrl(url)
    }

    companion object {
        private val authCallback: Token? = null
    }

}
