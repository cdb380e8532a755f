/*
 * Runs the ads strip fragment inside AdsHostActivity under Robolectric and checks it against the
 * ad list the server serves, fetched directly with fetch. The first test covers the strip's size,
 * colours, visible parts, first tile image and how clicks reach the host. The second recreates the
 * strip's view while and after the ads load, asserts no ad is listed twice, then checks that a
 * missing list leaves no title and no list.
 */
package com.alnoza.adsframe;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.standin.StandInServerUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.blured.AppTestSupport.fetch;
import static com.alnoza.blured.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class OtAdsFragmentTest extends StandInServerUser {
    private static final String ADS = "https://ads-host.example/stylebabysdk/mobilecases/ot_ads_json/json/blured_ads.json";

    /**
     * Waits until the list exists, its adapter holds exactly count items and at least one row is
     * laid out, then returns the list; a count that never matches fails through await's time
     * limit.
     */
    private static RecyclerView awaitAds(final AdsHostActivity host, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = host.findViewById(R.id.adsListView);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0;
            }
        });
        return host.findViewById(R.id.adsListView);
    }

    /** Another fragment over the strip on the back stack, then back: the strip's view is made again. */
    private static void showAnotherAndGoBack(AdsHostActivity host) {
        // Replacing the strip with an empty fragment on the back stack and running it at once
        // destroys the strip's view, which the null check confirms; popping immediately brings the
        // fragment back with a fresh view.
        host.getFragmentManager().beginTransaction().replace(AdsHostActivity.ADS_FRAME, new Fragment()).addToBackStack(null).commit();
        host.getFragmentManager().executePendingTransactions();
        assertNull(host.findViewById(R.id.adsListView));
        host.getFragmentManager().popBackStackImmediate();
    }

    @Test
    public void hostShowsTheServedAdsAndGetsTheClickedAdAndSeeMore() throws Exception {
        // Reading the served list here makes the expected counts and URLs come from the same data
        // the strip shows.
        JSONArray served = new JSONObject(new String(fetch(ADS), "UTF-8")).getJSONArray("adList");
        final AdsHostActivity host = Robolectric.buildActivity(AdsHostActivity.class).setup().get();
        RecyclerView list = awaitAds(host, served.length());

        // the strip: 40% of the screen width high, the host's colours, title and "see more" shown
        int screenWidth = host.getWindowManager().getDefaultDisplay().getWidth();
        View strip = host.findViewById(R.id.ads_bg_layout);
        // The height is 40% of the screen width truncated to int; a 480-pixel width gives 192.
        assertEquals((int) (screenWidth * 0.4), strip.getLayoutParams().height);
        assertEquals(Color.parseColor("#263238"), ((ColorDrawable) strip.getBackground()).getColor());
        assertEquals(View.VISIBLE, host.findViewById(R.id.ads_title_textTag).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.loading_bar).getVisibility());

        // the first tile shows the served ad image (not the stub shown while loading)
        final ImageView tile = list.getChildAt(0).findViewById(R.id.ads_photo);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return tile.getScaleType() == ImageView.ScaleType.FIT_XY; // set once the image has loaded
            }
        });
        byte[] image = fetch(served.getJSONObject(0).getString("childImage"));
        Bitmap expected = BitmapFactory.decodeByteArray(image, 0, image.length);
        Bitmap shown = ((BitmapDrawable) tile.getDrawable()).getBitmap();
        // Only the centre pixel is compared, since the shown bitmap may be scaled to the tile and
        // differ in size from the decoded one.
        assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // a tile click hands that ad to the host; "see more" calls the host
        list.getChildAt(1).findViewById(R.id.rcyclelayout).performClick();
        assertEquals(1, host.clickedAds.size());
        // The second tile was clicked, so the host must hold the ad at index 1 of the served list,
        // matched by its childUrl.
        assertEquals(served.getJSONObject(1).getString("childUrl"), host.clickedAds.get(0).getChildUrl());
        host.findViewById(R.id.ads_see_more).performClick();
        assertEquals("Ads FrameWork", host.moreClicks.get(0));
    }

    @Test
    public void aRecreatedViewShowsEachAdOnceAndAMissingListShowsNoStrip() throws Exception {
        int count = new JSONObject(new String(fetch(ADS), "UTF-8")).getJSONArray("adList").length();
        // the strip's view made again while its first fetch waits on a slow network, then once the ads show
        final CountDownLatch slowNetwork = new CountDownLatch(1);
        // Occupies the default serial AsyncTask executor until the latch is counted down, so
        // AsyncTask work queued behind it waits; this keeps the strip's first fetch pending.
        AsyncTask.execute(new Runnable() {
            public void run() {
                try {
                    slowNetwork.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        AdsHostActivity host = Robolectric.buildActivity(AdsHostActivity.class).setup().get();
        // The view is recreated while the first fetch is held; releasing the latch afterwards lets
        // that late result reach the recreated view.
        showAnotherAndGoBack(host);
        slowNetwork.countDown();
        awaitAds(host, count);
        // The pause gives any second, late delivery time to land, so a duplicate would show as an
        // item count above the served one.
        settle(300);
        assertEquals(count, ((RecyclerView) host.findViewById(R.id.adsListView)).getAdapter().getItemCount());
        showAnotherAndGoBack(host);
        awaitAds(host, count);
        settle(300);
        assertEquals(count, ((RecyclerView) host.findViewById(R.id.adsListView)).getAdapter().getItemCount());

        // a list file the server doesn't have: no title, no list
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), AdsHostActivity.class).putExtra("file", "no_such_ads.json");
        final AdsHostActivity other = Robolectric.buildActivity(AdsHostActivity.class, missing).setup().get();
        // The loading bar going away marks the failed load as finished.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return other.findViewById(R.id.loading_bar).getVisibility() == View.GONE;
            }
        });
        // The title is INVISIBLE rather than GONE, and the list never gets an adapter.
        assertEquals(View.INVISIBLE, other.findViewById(R.id.ads_title_textTag).getVisibility());
        assertNull(((RecyclerView) other.findViewById(R.id.adsListView)).getAdapter());
    }
}
