/*
 * Checks the older phone-case screen, this package's MainActivity, and the web page fragment it
 * shares with PhoneSDKMainActivity. One test walks from the served brand list to a model whose
 * mask and cover are downloaded for EditorFirstActivity, then returns to the brands when the
 * editor answers. The other tests add a WebViewFragment on top of a host. They check link
 * handling, back navigation, and that leaving a page mid-load ends its dialog without a later
 * crash. list, row and shows read the current fragment's list, so row lookups are made only once
 * shows has seen the expected fragment and row count.
 */
package com.alnoza.sdkphonecasemaker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.standin.StandInServerUser;
import com.alnoza.stylebaby.EditorFirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.nextStartedForResult;
import static com.alnoza.blured.AppTestSupport.settle;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.ASSETS;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.assertSameImage;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.clickUntil;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.grantPermissions;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.launch;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.open;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.text;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The older phone-case screen (sdkphonecasemaker.MainActivity) and the web page fragment in its hosts. */
@RunWith(RobolectricTestRunner.class)
public class OlderCaseMakerTest extends StandInServerUser {

    @Test
    public void theServedBrandsLeadToAModelWhoseDownloadedCaseOpensTheEditorAndDoneReturnsToTheBrands() throws Exception {
        MainActivity screen = start();
        // Brand rows show their photo, and the second brand is named Beta.
        assertEquals(View.VISIBLE, row(screen, 0, R.id.brand_photo).getVisibility());
        assertEquals("Beta", text(row(screen, 1, R.id.brand_photo_txt)));

        clickUntil(row(screen, 0, R.id.rcyclelayout), shows(screen, "ModelListFragment", 1));
        final ShadowActivity shadow = shadowOf(screen);
        // Clicks the model row until some activity has been started for result; peeking leaves
        // that start recorded so nextStartedForResult below can check it.
        clickUntil(row(screen, 0, R.id.model_rcyclelayout), new Callable<Boolean>() {
            public Boolean call() {
                return shadow.peekNextStartedActivityForResult() != null;
            }
        });
        // The editor must be started for result with request code 8080; its intent is returned for
        // the extras checks.
        Intent editor = nextStartedForResult(screen, EditorFirstActivity.class, 8080);
        assertEquals("Alpha One", editor.getStringExtra("CUSTOM_MODEL"));
        // Only the length, ten characters, is checked.
        assertEquals(10, editor.getStringExtra("CUSTOM_IMAGE").length());
        assertSameImage(ASSETS + "cases/alpha_one_mask.png", editor.getStringExtra("MASK_IMAGE"));
        assertSameImage(ASSETS + "cases/alpha_one_cover.png", editor.getStringExtra("PHONE_IMAGE"));

        // An OK answer from the editor must bring the screen back to the brand list, one back
        // stack entry deep.
        shadow.receiveResult(editor, Activity.RESULT_OK, new Intent());
        assertEquals(1, screen.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("BrandListFragment", screen.currentFragmentName());
    }

    @Test
    public void aWebPageKeepsItsLinksAndBackLeavesItThroughItsHostToTheFirstScreen() throws Exception {
        MainActivity screen = start();
        clickUntil(row(screen, 1, R.id.rcyclelayout), shows(screen, "ModelListFragment", 1));
        // showPage only adds the fragment, so the host's webViewFragment field is set here as the
        // host would set it, for onBackPressed to find.
        screen.webViewFragment = showPage(screen, "http://staging.example:81/order/7");
        WebView page = screen.webViewFragment.webView;
        assertEquals("http://staging.example:81/order/7", shadowOf(page).getLastLoadedUrl());
        // a link opens in the page itself
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://staging.example:81/order/7/items");
        assertEquals("http://staging.example:81/order/7/items", shadowOf(page).getLastLoadedUrl());
        // back leaves the page through its host, down to the host's first screen
        screen.onBackPressed();
        assertEquals("BrandListFragment", screen.currentFragmentName());

        // Same back check on the SDK host: back from the page lands on its home fragment, and the
        // activity stays open.
        PhoneSDKMainActivity sdk = launch();
        open(sdk, 0, R.id.menu_item_rcyclelayout, "ModelListFragment", 1);
        sdk.webViewFragment = showPage(sdk, "http://staging.example:81/");
        sdk.onBackPressed();
        assertEquals("SDKLaunchFragment", sdk.getCurrentFragment());
        assertFalse(sdk.isFinishing());
    }

    @Test
    public void leavingAPageStillLoadingEndsItsLoadingDialog() throws Exception {
        // Any exception left uncaught on any thread is stored here instead of reaching the default
        // handler. A crash in a callback that runs after the test's own steps therefore still
        // fails the final assertion; the previous handler is put back in finally.
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable e) {
                crash[0] = e;
            }
        });
        try {
            PhoneSDKMainActivity sdk = launch();
            final WebViewFragment page = showPage(sdk, "http://staging.example:81/order/7");
            // Waits until the fragment's static flag isWVDialogGif is set, taken here as its
            // loading dialog being up.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return WebViewFragment.isWVDialogGif;
                }
            });
            sdk.webViewFragment = page;
            sdk.onBackPressed();
            assertEquals("SDKLaunchFragment", sdk.getCurrentFragment());
            // Back while the page loads must have dismissed the dialog.
            assertFalse(page.dialogLoadWebView.isShowing());
            // a GIF round that ends after the page has gone, as one under way at that moment does
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    page.webView_imageview.startAnimation();
                    return page.webView_imageview.isAnimating();
                }
            });
            // Lets 1500 ms pass so that round ends; a crash from its end would land in crash[0].
            settle(1500);
            assertNull(crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Starts the screen as its caller does, with its permission granted, and waits for the brands. */
    private static MainActivity start() throws Exception {
        // Permissions are granted first. The screen is then built with an explicit intent, and the
        // helper waits until the brand list shows two rows.
        grantPermissions();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        waitFor(shows(screen, "BrandListFragment", 2));
        return screen;
    }

    /** Puts a web page fragment on top of the host's screens, as its host does. */
    private static WebViewFragment showPage(FragmentActivity host, String url) {
        // initWebViewUrl is called before the fragment is added, so the URL is set before its view
        // is created.
        WebViewFragment fragment = new WebViewFragment();
        fragment.initWebViewUrl(url);
        FragmentManager fm = host.getSupportFragmentManager();
        fm.beginTransaction().add(R.id.parenelayout, fragment, "WebViewFragment").addToBackStack("WebViewFragment").commit();
        // Runs the commit at once, so the fragment's webView exists when this returns.
        fm.executePendingTransactions();
        return fragment;
    }

    private static RecyclerView list(MainActivity screen) {
        // Looks up the fragment by the name currentFragmentName reports and casts its root view;
        // this relies on that name being the fragment's tag and its root being the list.
        return (RecyclerView) screen.getSupportFragmentManager().findFragmentByTag(screen.currentFragmentName()).getView();
    }

    private static View row(MainActivity screen, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // first wait on shows.
        return list(screen).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static Callable<Boolean> shows(final MainActivity screen, final String entry, final int rows) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Both the fragment name and the count of laid-out rows must match; counting rows
                // also waits for the list's data to arrive.
                return entry.equals(screen.currentFragmentName()) && list(screen).getChildCount() == rows;
            }
        };
    }
}
