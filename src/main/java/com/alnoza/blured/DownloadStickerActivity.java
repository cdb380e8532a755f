package com.alnoza.blured;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Video-ad unlock of a sticker category (started for result by DetailedStickerAdsActivity).
 * Returns RESULT_OK once the ad has been shown and closed; RESULT_CANCELED when the ad could not
 * be loaded or the user left before it was shown.
 */
public class DownloadStickerActivity extends Activity {
    private InterstitialAd mInterstitialAd;
    private boolean adShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdOpened() {
                adShown = true;
            }

            @Override
            public void onAdClosed() {
                if (adShown) {
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Toast.makeText(getApplicationContext(), "Ad not available, try again later", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
