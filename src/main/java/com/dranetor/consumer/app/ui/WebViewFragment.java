/*
 * Shows a web page inside the app, with its title in the action bar and a progress bar until
 * loading finishes. newInstance stores the url and title both in fields and in the arguments.
 * onCreateView reads them back, sets up the WebView with JavaScript and DOM storage, and starts
 * the load. The WebView is paused and resumed with the fragment and destroyed with it.
 */
package com.dranetor.consumer.app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dranetor.consumer.BaseFragment;
import com.vijayadiagnostic.app.R;

public class WebViewFragment extends BaseFragment {
    private String url, title;
    private WebView webView;

    public static WebViewFragment newInstance(String mTitle, String Url) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.url = Url;
        fragment.title = mTitle;
        Bundle args = new Bundle();
        args.putString("url", Url);
        args.putString("title", mTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments override the fields, so a fragment the system recreates still knows its
        // page and title.
        if (getArguments() != null) {
            url = getArguments().getString("url");
            title = getArguments().getString("title");
        }
        setActionBarTitleText(title);
        View v = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = v.findViewById(R.id.webview);
        // Wide viewport with overview mode lays out a page at its own width and zooms out to fit
        // the screen.
        if (webView.getSettings() != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDomStorageEnabled(true);
        }
        final ProgressBar progressBar = v.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // WebChromeClient reports 100 when the page has finished, and only then is the bar
                // hidden.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return false;
            }
        });
        webView.loadUrl(url);
        return v;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView.clearFormData();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        // The WebView resumes before super here, the reverse of onPause, where it pauses after
        // super.
        webView.onResume();
        super.onResume();
    }
}
