/*
 * Signs the user in on a web page inside a WebView and returns the authorisation code to the
 * calling activity. onCreate builds the page address with AuthUrlBuilder from the client key
 * stored in SmartronPreferences and loads it. The WebView client ends the flow at the first
 * navigation whose URL holds "code=", passing the value to returnCode.
 */
package com.dranetor.bands.smartron

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.dranetor.bands.R

class SmartonAuthenticationActivity : AppCompatActivity() {
    private var preferences: SmartronPreferences? = null
    private var webView: WebView? = null

    /**
     * Sets RESULT_OK with the code under "BAND_CODE" and finishes, so the caller's result handler
     * receives it.
     */
    private fun returnCode(code: String) {
        val resultIntent = Intent()
        resultIntent.putExtra("BAND_CODE", code)
        setResult(RESULT_OK, resultIntent)
        finish()
    }



    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)
        preferences = SmartronPreferences.getInstance(applicationContext)
        webView = findViewById(R.id.wvAuthorise)
        // Setup and loading all happen inside let, so if the layout has no such view nothing loads
        // and the activity stays open.
        webView?.let {
            it.settings.apply {
                javaScriptEnabled = true
            }

            it.webChromeClient = WebChromeClient()

            it.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // Any URL containing "code=", whatever its host, ends the flow; all other URLs
                    // go to the default handling.
                    if (url.contains("code=")) {
                        // The value after the first "code=" is returned, up to the next parameter or
                        // fragment; a URL ending in "code=" yields an empty code.
                        val code = url.substringAfter("code=").substringBefore('&').substringBefore('#')
                        returnCode(code)
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }

            }
            // The client is installed before loading, so a code in the very first redirect is
            // still caught.
            val clientKey = preferences?.getString("PREFERENCE_KEY_SMARTRON_CLIENT_KEY")
            val url = AuthUrlBuilder(clientKey, "https://api.example/smartron/callback").buildUrl()
            it.loadUrl(url)
        }
    }
}
