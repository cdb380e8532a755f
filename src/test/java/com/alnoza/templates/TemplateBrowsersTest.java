/*
 * Checks the greetings and template browsers against the JSON they download: a master file lists
 * categories, each with a codefile under baseurl, and each category file holds a categoryname and
 * templates with previews. assertShowsServedCategories fetches the same files itself and compares
 * them with the tabs, the pager's grid pages and the first preview on each page. The template
 * browser's reuse of its download depends on the "time" preference, so one test stops the server
 * or moves that time back to tell cached tabs from fresh ones. The server is started again before
 * each test.
 */
package com.alnoza.templates;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alnoza.standin.StandInServer;
import com.alnoza.standin.StandInServerUser;
import com.alnoza.templates.Activities.GreetingsMainActivity;
import com.alnoza.templates.Activities.TemplateMainActivity;
import com.alnoza.templates.Utils_Classes.AppUtils;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.blured.AppTestSupport.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplateBrowsersTest extends StandInServerUser {

    /** One test stops the server midway: the next ones start it again (a no-op while it runs). */
    @Before
    public void restartStoppedServer() throws Exception {
        StandInServer.start();
    }

    /**
     * The served bytes are decoded as UTF-8 before parsing.
     */
    private static JSONObject fetchJson(String url) throws Exception {
        return new JSONObject(new String(fetch(url), "UTF-8"));
    }

    private static <T extends Activity> T start(Class<T> screen) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and its first loading has begun when this returns.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Waits for the tabs and checks them, and each page's template previews, against the served JSONs. */
    private static void assertShowsServedCategories(final FragmentActivity browser, String masterUrl) throws Exception {
        // The expected data is read from the server, not from the app, so the check follows
        // whatever files the server holds.
        final JSONObject master = fetchJson(masterUrl);
        final JSONArray categories = master.getJSONArray("categories");
        final TabLayout tabs = browser.findViewById(R.id.tabs);
        // The tabs appear once the download is done; waiting on their count avoids comparing
        // against a half-built strip.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() == categories.length();
            }
        });
        ViewPager pager = browser.findViewById(R.id.viewpager);
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = fetchJson(master.getString("baseurl") + categories.getJSONObject(i).getString("codefile"));
            assertEquals(category.getString("categoryname"), tabs.getTabAt(i).getText().toString());
            // Switching without smooth scrolling makes the pager create the page fragment at once,
            // ready for the lookup below.
            pager.setCurrentItem(i, false);
            // Each page's view is a GridView with one item per template in the category file.
            final GridView grid = (GridView) findPage(browser, pager, i).getView();
            JSONArray templates = category.getJSONArray("templates");
            assertEquals(templates.length(), grid.getAdapter().getCount());
            // The first cell's image loads asynchronously, and until it holds a BitmapDrawable
            // there is no pixel to compare.
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0)).getDrawable() instanceof BitmapDrawable;
                }
            });
            byte[] preview = fetch(master.getString("baseurl") + templates.getJSONObject(0).getString("preview"));
            Bitmap served = BitmapFactory.decodeByteArray(preview, 0, preview.length);
            Bitmap shown = ((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap();
            // The served preview's top-left pixel is compared with the shown bitmap's centre, so
            // one colour is checked and not the exact image.
            assertEquals(served.getPixel(0, 0), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
    }

    private static Fragment findPage(FragmentActivity browser, ViewPager pager, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which lets
        // the test reach page i directly.
        return browser.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    @Test
    public void greetingsBrowserShowsOneTabPerServedCategoryWithItsTemplates() throws Exception {
        GreetingsMainActivity greetings = start(GreetingsMainActivity.class);
        assertShowsServedCategories(greetings, AppUtils.GREETINGS_MASTER_JSON_URL);
        // The categories are shown by now, so the latest dialog, the one that showed while
        // fetching, must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the "Fetching" dialog is gone
    }

    @Test
    public void templateBrowserKeepsItsTemplatesForADay() throws Exception {
        TemplateMainActivity fresh = start(TemplateMainActivity.class);
        assertShowsServedCategories(fresh, AppUtils.TEMPLATES_MASTER_JSON_URL);
        TabLayout freshTabs = fresh.findViewById(R.id.tabs);

        // within a day the browser builds its tabs from the cache, without the server
        StandInServer.stop();
        // With the server stopped, this second browser can only build its tabs from what the first
        // one stored.
        TabLayout cachedTabs = start(TemplateMainActivity.class).findViewById(R.id.tabs);
        assertEquals(freshTabs.getTabCount(), cachedTabs.getTabCount());
        for (int i = 0; i < freshTabs.getTabCount(); i++) {
            assertEquals(freshTabs.getTabAt(i).getText(), cachedTabs.getTabAt(i).getText());
        }

        // a day later it downloads again; with no server it says so and closes
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("time", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        final TemplateMainActivity stale = start(TemplateMainActivity.class);
        // With the server down the stale browser closes itself, and the toast names the connection
        // problem.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return stale.isFinishing();
            }
        });
        assertEquals("Problem occurred while connecting to server, please check your internet connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCategoryThatFailsToDownloadIsNotLeftOutForADay() throws Exception {
        // one category file is missing on the server: the browser says so and closes
        File collage = new File(StandInServer.DATA, "templates/templates/collage.json");
        File away = new File(collage.getPath() + ".away");
        assertTrue(collage.renameTo(away));
        try {
            final TemplateMainActivity failed = start(TemplateMainActivity.class);
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return failed.isFinishing();
                }
            });
            assertEquals("Problem while fetching Masterjson data.", ShadowToast.getTextOfLatestToast());
        } finally {
            away.renameTo(collage);
        }
        // the next launch the same day downloads again and shows every category
        assertShowsServedCategories(start(TemplateMainActivity.class), AppUtils.TEMPLATES_MASTER_JSON_URL);
    }

    @Test
    public void offlineStartShowsNoInternetAndOnlyALoadedInterstitialIsShownOnAResult() throws Exception {
        // The current network is saved so it can be put back for the online half.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the browser shows its no-internet view and hides the tabs.
        shadowOf(cm).setActiveNetworkInfo(null);
        GreetingsMainActivity offline = start(GreetingsMainActivity.class);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.rl_nointernet).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.tabs).getVisibility());
        Intent child = new Intent(Intent.ACTION_VIEW);
        // A child activity's result arrives while offline, and no dialog may follow it.
        offline.startActivityForResult(child, 5);
        shadowOf(offline).receiveResult(child, Activity.RESULT_OK, null); // no interstitial offline
        assertNull(ShadowDialog.getLatestDialog());

        // online, a child activity's result shows the interstitial
        shadowOf(cm).setActiveNetworkInfo(network);
        GreetingsMainActivity online = start(GreetingsMainActivity.class);
        assertShowsServedCategories(online, AppUtils.GREETINGS_MASTER_JSON_URL);
        online.startActivityForResult(child, 5);
        shadowOf(online).receiveResult(child, Activity.RESULT_OK, null);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals("Ad", ((TextView) ((ViewGroup) ad.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }
}
