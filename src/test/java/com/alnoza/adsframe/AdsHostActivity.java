/*
 * Hosts the ads strip fragment in a bare frame. It records every ad click and "see more" call the
 * fragment reports in two lists that tests read back.
 */
package com.alnoza.adsframe;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alnoza.sdk_utils.AdsObj;

import java.util.ArrayList;
import java.util.List;

/** A host app's screen as the README shows it: a frame holding OtAdsFragment; it records what the strip hands it. */
public class AdsHostActivity extends Activity implements OtAdsFragment.OtAdsInterFaceInteractionListener {
    /**
     * The frame's view id, set before the fragment transaction so the fragment has a container to
     * be added to; tests reuse it to replace the strip.
     */
    static final int ADS_FRAME = 0x0ad5;
    final List<AdsObj> clickedAds = new ArrayList<>();
    final List<String> moreClicks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(ADS_FRAME);
        setContentView(frame);
        // An optional "file" extra names the ads list file; without it the default list is loaded.
        String file = getIntent().getStringExtra("file");
        getFragmentManager().beginTransaction()
                .add(ADS_FRAME, OtAdsFragment.newInstance(getPackageName(), file == null ? "blured_ads.json" : file, 0, 0, "#263238", "#FFFFFF"))
                .commit();
    }

    @Override
    public void onAppAdClickInteraction(AdsObj obj) {
        clickedAds.add(obj);
    }

    @Override
    public void onClickMoreInteraction(String comingfrom) {
        moreClicks.add(comingfrom);
    }
}
