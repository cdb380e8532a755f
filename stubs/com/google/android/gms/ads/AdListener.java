/*
 * Stand-in for com.google.android.gms.ads.AdListener of Google Mobile Ads (pre-v20 API): the ad
 * events an InterstitialAd reports; every one is empty here, for the app to override.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
