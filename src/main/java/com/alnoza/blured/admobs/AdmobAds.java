package com.alnoza.blured.admobs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Native ad slot of the share page. The ad service is not available here, so refreshAd shows a
 * plain "Ad" view in the container.
 */
public class AdmobAds {
    private Context context;
    private LinearLayout nativeAdContainer;
    private String adUnitId;

    public AdmobAds(Context context, LinearLayout nativeAdContainer, String adUnitId) {
        this.context = context;
        this.nativeAdContainer = nativeAdContainer;
        this.adUnitId = adUnitId;
    }

    public void refreshAd() {
        TextView adView = new TextView(context);
        adView.setText("Ad");
        adView.setGravity(Gravity.CENTER);
        adView.setTextColor(Color.DKGRAY);
        adView.setBackgroundColor(Color.LTGRAY);
        adView.setPadding(16, 16, 16, 16);
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(adView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
