/*
 * Robolectric tests of the share page started with the intent the effect screen sends after
 * saving. ShadowScanner stands in for the media scanner through @Config. It records each scanned
 * path's content Uri in its static URIS map and posts the callback to the main looper, so the page
 * learns the Uri only after the looper runs. The first test follows the normal path through share,
 * the two app buttons, the promotion page and save. The second covers a missing network,
 * uninstalled apps and an empty intent. The third covers a content link whose cursor has no path
 * column, with a scan that reports null.
 */
package com.alnoza.blured;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnoza.blured.admobs.Photoshare;
import com.alnoza.blured.watersample.EffectFragment;
import com.alnoza.standin.StandInServerUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.alnoza.blured.AppTestSupport.fetch;
import static com.alnoza.blured.AppTestSupport.nextStarted;
import static com.alnoza.blured.BlurEditorSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The share page (admobs/Photoshare) on the image the effect screen saved: share, Instagram, Facebook, save, promotion. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SharePageTest.ShadowScanner.class)
public class SharePageTest extends StandInServerUser {

    @Test
    public void theSavedImageIsSharedKeptAndShownWithThePromotionPage() throws Exception {
        // This runs the editor and the effect screen, then keeps the intent that would open the
        // share page.
        Intent started = savedFromEffectScreen();
        String saved = started.getData().getPath();
        // The two packages are installed before the page is built, so they are present whenever
        // the page looks them up.
        install("com.instagram.android");
        install("com.facebook.katana");
        ActivityController<Photoshare> controller = Robolectric.buildActivity(Photoshare.class, started).setup();
        Photoshare share = controller.get();
        // The scan callback is posted rather than called at once, so the page's Uri is only
        // checked after this idle.
        idle();
        // URIS is keyed by file path, so the Uri the page received is the one recorded for the
        // saved file.
        Uri scanned = ShadowScanner.URIS.get(saved);
        assertNotNull(scanned);

        // share: the chooser over an image/png ACTION_SEND of the saved image
        share.findViewById(R.id.sharebtn).performClick();
        // getNextStartedActivity removes each intent as it is read, so every click's intent is
        // checked in the order the clicks happen.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(scanned, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Instagram and Facebook get it straight
        share.findViewById(R.id.instagram_btn).performClick();
        Intent instagram = shadowOf(share).getNextStartedActivity();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals(scanned, instagram.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.fb_btn).performClick();
        Intent facebook = shadowOf(share).getNextStartedActivity();
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        // This button's stream is compared by file path, while the other two are compared with the
        // scanned content Uri.
        assertEquals(saved, ((Uri) facebook.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // the native ad and the promotion page of the other photo apps; a tap on one opens its store page
        ViewGroup ad = share.findViewById(R.id.nativeAdContainer);
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
        WebView promotion = share.findViewById(R.id.apps_view);
        String page = shadowOf(promotion).getLastLoadedUrl();
        // The promotion page address carries this app's package id and its category.
        assertEquals("http://ads.example/share_ads.php?id=com.alnoza.blured&cat=photo", page);
        String html = new String(fetch(page), "UTF-8");
        Matcher link = Pattern.compile("href=\"(market://details\\?id=[^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // The page must not promote this app itself. The check looks for its id followed directly
        // by a closing quote.
        assertFalse(html.contains("id=com.alnoza.blured\""));
        // Calling the client's shouldOverrideUrlLoading directly stands for a tap on the link. The
        // page must then start an activity whose data is that link.
        shadowOf(promotion).getWebViewClient().shouldOverrideUrlLoading(promotion, link.group(1));
        assertEquals(link.group(1), shadowOf(share).getNextStartedActivity().getDataString());

        // save keeps the image when the page closes
        share.findViewById(R.id.savebtn).performClick();
        assertEquals("Image Saved successfully.", ShadowToast.getTextOfLatestToast());
        // The second save must be recognised from state the page kept after the first.
        share.findViewById(R.id.savebtn).performClick();
        assertEquals("Image already saved in SD card.", ShadowToast.getTextOfLatestToast());
        // The full teardown checks that closing the page does not delete the saved file.
        controller.pause().stop().destroy();
        assertTrue(new File(saved).exists());
    }

    @Test
    public void withoutTheAppsOrANetworkOrAnImageThePageSaysSo() throws Exception {
        Intent started = savedFromEffectScreen();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active default network, the promotion web view is hidden.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        Photoshare share = Robolectric.buildActivity(Photoshare.class, started).setup().get();
        assertEquals(View.GONE, share.findViewById(R.id.apps_view).getVisibility());
        // This test installs neither package, so the first button shows a toast and the second
        // starts nothing.
        share.findViewById(R.id.instagram_btn).performClick();
        assertEquals("Instagram is not installed in device.", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.fb_btn).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());

        // An intent with no data makes the page finish during setup.
        Photoshare empty = Robolectric.buildActivity(Photoshare.class, new Intent()).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void aContentLinkWithoutAFilePathAndAFailedScanLeaveThePageOpen() throws Exception {
        Uri link = Uri.parse("content://gallery.example/images/7");
        // The cursor has only an _id column, so no file path can be read from it.
        RoboCursor noPath = new RoboCursor();
        noPath.setColumnNames(Arrays.asList("_id"));
        noPath.setResults(new Object[][]{{7}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(link, noPath);
        // Because the path is already a key, scanFile keeps the null instead of assigning a new
        // Uri, and the callback reports null.
        ShadowScanner.URIS.put(link.getPath(), null); // the media scanner finds nothing there
        Photoshare share = Robolectric.buildActivity(Photoshare.class, new Intent().setData(link)).setup().get();
        idle();
        // The page must close the cursor even though it found no path.
        assertTrue(noPath.getCloseWasCalled());
        assertNull(share.absoluteUri);
        assertFalse(share.isFinishing());
    }

    /** Home screen → crop blur → done → save on the effect screen: the intent that opens the share page. */
    static Intent savedFromEffectScreen() throws Exception {
        EffectFragment effects = openEffectScreen(stripes("share.png", 400, 600));
        effects.getView().findViewById(R.id.effect_save_next_fab_btn).performClick();
        return nextStarted(effects.getActivity(), Photoshare.class);
    }

    /** Installs an app that takes image/* ACTION_SENDs. */
    static void install(String packageName) {
        // A minimal enabled package is registered so that the package manager knows it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The receiving activity is named after the package, for example
        // "com.instagram.android.ShareActivity".
        ComponentName receiver = new ComponentName(packageName, packageName + ".ShareActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(receiver);
        // Implicit activity intents match only filters with CATEGORY_DEFAULT, so both the action
        // and the category are needed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(receiver, filter);
    }

    /**
     * The device's media scanner: it indexes the file and reports its content Uri to the callback
     * afterwards (Robolectric's own scanner never calls back).
     */
    @Implements(MediaScannerConnection.class)
    public static class ShadowScanner {
        /**
         * Maps a scanned path to its content Uri. A key with a null value means the scan found
         * nothing. The map is static, so it is shared by every test in the class.
         */
        static final Map<String, Uri> URIS = new HashMap<String, Uri>();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       final MediaScannerConnection.OnScanCompletedListener callback) {
            for (final String path : paths) {
                // A new path gets the media-store prefix followed by size+1, so the first path
                // ends in 1 and the second in 2. An existing entry, including a null one, is kept.
                if (!URIS.containsKey(path)) {
                    URIS.put(path, Uri.parse("content://media/external/images/media/" + (URIS.size() + 1)));
                }
                if (callback != null) {
                    // Posting makes the callback run after scanFile returns, once the main looper
                    // is run.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            // The Uri is read when the runnable runs, not when it is posted.
                            callback.onScanCompleted(path, URIS.get(path));
                        }
                    });
                }
            }
        }
    }
}
