package com.alnoza.stylebaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnoza.standin.StandInServerUser;
import com.alnoza.stylebaby.localcart.CartProductList;
import com.alnoza.stylebaby.utils.EditorAndroidMultiPartEntity;
import com.alnoza.stylebaby.utils.EditorConstant;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.blured.AppTestSupport.settle;
import static com.alnoza.stylebaby.CartTestSupport.addToCart;
import static com.alnoza.stylebaby.CartTestSupport.openCart;
import static com.alnoza.stylebaby.CartTestSupport.saveAddress;
import static com.alnoza.stylebaby.CartTestSupport.toCheckout;
import static com.alnoza.stylebaby.CartTestSupport.twoProducts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorWebViewTest extends StandInServerUser {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyCartList() {
        CartTestSupport.clearCartList();
    }

    /** The web checkout as the editor opens it with the cart's URL (EditorFirstActivity.initWebView). */
    private EditorWebViewActivity open(String url) {
        // The activity reads the address to load from the "web_uri" extra.
        Intent intent = new Intent(app, EditorWebViewActivity.class).putExtra("web_uri", url);
        return Robolectric.buildActivity(EditorWebViewActivity.class, intent).setup().get();
    }

    /** The page the shop sends the browser on to from this address. */
    private static String redirect(String url) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // With redirects off, the connection returns the shop's 302 itself, so its Location header
        // names the page that a browser would go to next.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        return page.getHeaderField("Location");
    }

    /** What the WebView reports when it reaches a page (under Robolectric it loads nothing itself). */
    private static void reach(EditorWebViewActivity web, String url) {
        WebView view = web.findViewById(R.id.webView);
        // Uses the client the activity set on its WebView and reports a start, then a finish, as a
        // real load would.
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
    }

    private int cartRows() {
        // Counts the rows in both cart tables; one added product makes 2, a product row plus its
        // cart entry, as the second test shows.
        return CartTestSupport.rowsInTable(app, "PRODUCT_TABLE") + CartTestSupport.rowsInTable(app, "LOCAL_CART_TABLE");
    }

    @Test
    public void theSuccessPageClearsTheCartAndOkReturnsTheOrderPlaced() throws Exception {
        twoProducts(app);
        saveAddress(app, "meera@mail.example", "IN", "Karnataka", "+ 91 -9876543210");
        LocalCartActivity cart = openCart(app);
        // Sets the checkout fragment's static flag before the order button is clicked.
        CheckOutFragment.isCheckOutTimer = true;
        toCheckout(cart).findViewById(R.id.editor_order_btn_card).performClick();
        // The cart returns the checkout URL to its caller in the "URL" extra, and this test passes
        // it to the web view.
        String url = shadowOf(cart).getResultIntent().getStringExtra("URL");

        EditorWebViewActivity web = open(url);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        String next = redirect(url);
        // Uses the redirect target as the failure message, so a wrong page is shown in the
        // failure.
        assertTrue(next, next.contains("checkout/onepage/success"));
        reach(web, next);
        assertEquals(0, cartRows());
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(app).getString("LOCAL_CART_ID", null));
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(app).getString("LOCAL_CART_PRODUCT_COUNT", null));
        assertTrue(CartProductList.ITEMS.isEmpty());
        // The success page opens this alert, and its OK button below finishes the activity.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Congratulations..!", shadowOf(done).getTitle().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(0);
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // The result hands back the URL the page was opened with, under "cart_uri".
        assertEquals(url, shadowOf(web).getResultIntent().getStringExtra("cart_uri"));

        // the shop has the order: the customer's, paid by card, with both products
        HttpPost post = new HttpPost(new EditorConstant().API_LIVE_ORDER_LIST_URL);
        // Builds the same multipart form as the app, with a listener that ignores progress, and
        // posts it to the order list URL.
        EditorAndroidMultiPartEntity form = new EditorAndroidMultiPartEntity(new EditorAndroidMultiPartEntity.ProgressListener() {
            public void transferred(long num) {
            }
        });
        form.addPart("emailId", new StringBody("meera@mail.example", ContentType.TEXT_PLAIN));
        post.setEntity(form);
        JSONArray orders = new JSONArray(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()));
        // The shop holds exactly one order for this email, the one just placed.
        assertEquals(1, orders.length());
        JSONObject order = orders.getJSONObject(0);
        assertEquals("CCAvenue", order.getString("payment_title"));
        assertEquals(898.0, order.getDouble("total_price"), 0);
        assertEquals(2, order.getJSONArray("product_list").length());
        assertEquals("12 MG Road", order.getJSONArray("shipping_address").getJSONObject(0).getString("street"));
    }

    @Test
    public void theEmptyCartAndPaymentFailurePagesCancelAndKeepTheCart() throws Exception {
        // One product makes two cart rows, which both cancel paths must leave in place.
        addToCart(app, "Coffee mug", "MUGS", "{\"R\":299,\"D\":6.99}", "{\"R\":50,\"D\":5}", "{\"R\":15,\"D\":0}", Color.BLUE);
        // nothing uploaded: the shop's cart is empty
        String url = LocalCartActivity.CHECKOUT_URL + "?method=paytm_cc&amount=349.0&coupon=&products=";
        EditorWebViewActivity web = open(url);
        reach(web, redirect(url));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        assertEquals(2, cartRows());

        web = open(url);
        // The failure page is reached directly, with no redirect.
        reach(web, "http://dev.shop.example:81/checkout/onepage/failure");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        assertEquals(2, cartRows());
    }

    @Test
    public void aPageThatFinishesBeforeTheLoadingAnimationIsReadClosesTheDialog() throws Exception {
        EditorWebViewActivity.isWVDialogGif = false; // shared by every checkout page: an earlier one may have left it set
        // AsyncTasks wait in this executor until runAll, so the page below finishes before the GIF
        // bytes are read.
        PausedExecutorService files = new PausedExecutorService(); // the animation's bytes are read when the test says
        ShadowPausedAsyncTask.overrideExecutor(files);
        String url = "http://dev.shop.example:81/";
        EditorWebViewActivity web = open(url);
        reach(web, url);
        files.runAll();
        settle(0);
        // Whatever order the page and the GIF arrive in, the loading dialog must end up closed.
        assertFalse(web.dialogLoadWebView.isShowing());
    }

    @Test
    public void aPullAfterTheFirstPageStopsItsSpinner() throws Exception {
        String url = "http://dev.shop.example:81/";
        final EditorWebViewActivity web = open(url);
        // Waits until the loading animation plays, so the first page is reached after the GIF was
        // read.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return web.webView_imageview.isAnimating();
            }
        });
        reach(web, url);
        // what a pull does: the spinner shows, then the activity hears of the refresh
        SwipeRefreshLayout swipe = web.findViewById(R.id.swipe_container_rc);
        // Shows the spinner as a pull would; onRefresh must then turn it off.
        swipe.setRefreshing(true);
        web.onRefresh();
        assertFalse(swipe.isRefreshing());
    }
}
