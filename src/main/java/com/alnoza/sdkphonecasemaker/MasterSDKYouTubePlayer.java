/*
 * Single-screen activity that loads one URL, taken from the intent that launched it, into a
 * WebView with JavaScript turned on.
 */
package com.alnoza.sdkphonecasemaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays a product video: shows the page of the URL in extra "YOUTUBE_URL".
 */
public class MasterSDKYouTubePlayer extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, links open inside this WebView rather than being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Loads the extra exactly as given, so the caller must put YOUTUBE_URL into the intent.
        webView.loadUrl(getIntent().getStringExtra("YOUTUBE_URL"));
    }
}
