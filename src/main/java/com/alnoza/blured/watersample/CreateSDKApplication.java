package com.alnoza.blured.watersample;

import com.alnoza.blured.AppController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's Application: AppController's setup plus the two interstitials that the editor
 * (getInterstitialAd) and the share step (getInterstitialsharepage) show when already loaded.
 * Each is loaded here and loaded again after it has been closed.
 */
public class CreateSDKApplication extends AppController {
    private InterstitialAd mInterstitialAd;
    private InterstitialAd mInterstitialsharepage;

    @Override
    public void onCreate() {
        super.onCreate();
        mInterstitialAd = newInterstitial("YOUR_ADMOB_AD_UNIT_ID");
        mInterstitialsharepage = newInterstitial("YOUR_ADMOB_SHARE_AD_UNIT_ID");
    }

    private InterstitialAd newInterstitial(String adUnitId) {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    public InterstitialAd getInterstitialAd() {
        return mInterstitialAd;
    }

    public InterstitialAd getInterstitialsharepage() {
        return mInterstitialsharepage;
    }
}
