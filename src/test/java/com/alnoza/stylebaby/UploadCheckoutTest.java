/*
 * Drives the shop cart through product upload, the address form and the order summary with
 * Robolectric against a local server, and checks what each step shows and the checkout URL the
 * cart returns. Products come from twoProducts and the address from saveAddress, and openCart,
 * continueAddress and toCheckout move between the cart's screens, which screen finds by tag. The
 * fields cart and summary are set by each test before use. The helpers shown, pay and coupon all
 * read the current summary view, so that view must be fetched again whenever the summary is
 * rebuilt. CartProductList and CheckOutFragment keep static state that lives across tests.
 */
package com.alnoza.stylebaby;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnoza.standin.StandInServerUser;
import com.alnoza.stylebaby.dbutils.ProductDbHandler;
import com.alnoza.stylebaby.localcart.CartProductList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.blured.AppTestSupport.fetch;
import static com.alnoza.blured.AppTestSupport.settle;
import static com.alnoza.stylebaby.CartTestSupport.continueAddress;
import static com.alnoza.stylebaby.CartTestSupport.database;
import static com.alnoza.stylebaby.CartTestSupport.openCart;
import static com.alnoza.stylebaby.CartTestSupport.saveAddress;
import static com.alnoza.stylebaby.CartTestSupport.screen;
import static com.alnoza.stylebaby.CartTestSupport.toCheckout;
import static com.alnoza.stylebaby.CartTestSupport.twoProducts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadCheckoutTest extends StandInServerUser {
    /**
     * The Robolectric application context; every database and preference call in this class goes
     * through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The order summary's root view, set by toCheckout or read again from the CHECKOUT fragment
     * after that fragment's view is rebuilt.
     */
    private View summary;
    private LocalCartActivity cart;

    /**
     * CartProductList keeps its items in static fields, so without this a test would start with
     * the previous test's products.
     */
    @Before
    public void emptyCartList() {
        CartTestSupport.clearCartList();
    }

    /**
     * Reads a TextView's current text from the summary, for example a total shown with its
     * currency sign as "898.0".
     */
    private String shown(int id) {
        return ((TextView) summary.findViewById(id)).getText().toString();
    }

    /** Taps a payment button (after the one-second lock) and answers the checkout URL the cart returned. */
    private Uri pay(int id) {
        // The static flag is set before the tap; the javadoc above ties payment taps to a
        // one-second lock.
        CheckOutFragment.isCheckOutTimer = true;
        summary.findViewById(id).performClick();
        // A payment button ends the cart activity with a result instead of opening anything, so
        // the URL is read back from that result.
        return checkoutUrl();
    }

    /**
     * The cart must be finishing with RESULT_OK, and the URL comes from the result intent's "URL"
     * extra; calling this twice reads the same result again.
     */
    private Uri checkoutUrl() {
        assertTrue(cart.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cart).getResultCode());
        return Uri.parse(shadowOf(cart).getResultIntent().getStringExtra("URL"));
    }

    private void coupon(final String code) throws Exception {
        ((EditText) summary.findViewById(R.id.editor_coupon_editText)).setText(code);
        // The toast count is taken before the tap so the wait below ends only on a toast raised by
        // this coupon check, whether the code is accepted or refused.
        final int toasts = ShadowToast.shownToastCount();
        summary.findViewById(R.id.editor_coupon_Btn).performClick();
        // Waits for the shop's answer; callers then read the latest toast or the new totals.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
    }

    /**
     * Lists each product row as "SYNC_STATUS:SERVER_PRODUCT_ID" in PRODUCT_ID order, joined by
     * spaces, so two unsent products give "0:0 0:0".
     */
    private static String syncStatus(Context app) {
        SQLiteDatabase db = database(app);
        Cursor c = db.rawQuery("SELECT SYNC_STATUS, SERVER_PRODUCT_ID FROM PRODUCT_TABLE ORDER BY PRODUCT_ID", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) rows.append(c.getString(0)).append(':').append(c.getString(1)).append(' ');
        // Both the cursor and the database are closed, so the next call opens the database afresh.
        c.close();
        db.close();
        return rows.toString().trim();
    }

    @Test
    public void eachProductIsUploadedWithItsImagesAndAServerRefusalStopsAndIsShown() throws Exception {
        twoProducts(app);
        // a pin code the shop refuses: the upload stops, says why and goes back to the address
        saveAddress(app, "asha@mail.example", "IN", "Karnataka", "+ 91 -9876543210");
        // Written after saveAddress, so it is the last value under "pincode" when the cart opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pincode", "5600").apply();
        cart = openCart(app);
        // The footer button starts the upload path from the cart screen; continueAddress then
        // submits the address form.
        screen(cart, "CART").getView().findViewById(R.id.footer_checkout_btn).performClick();
        continueAddress(cart);
        // The refusal arrives as a toast, and waiting for its exact text makes sure the server's
        // answer is in before the screen and the table are checked.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "Invalid Zip Code".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(screen(cart, "ADDRESS").isVisible());
        // Neither product was marked synced: both rows still hold status 0 and server id 0.
        assertEquals("0:0 0:0", syncStatus(app));

        // a good pin code: both products go up, each marked synced with the shop's id
        EditText pin = screen(cart, "ADDRESS").getView().findViewById(R.id.editor_delivery_pincodeET);
        // Correcting the pin in the form and continuing again retries the upload in the same
        // activity.
        pin.setText("560001");
        continueAddress(cart);
        screen(cart, "CHECKOUT");
        // Each row now reads "1:" followed by a numeric server id, for example "1:101 1:102".
        assertTrue(syncStatus(app).matches("1:\\d+ 1:\\d+"));
        // The second cart item reports full progress, 100, once its upload is done.
        assertEquals(100, CartProductList.ITEMS.get(1).getProgressValue());
        // the shop holds the design that was sent
        byte[] png = fetch(CartProductList.ITEMS.get(1).getServerProductPreviewUrl());
        Bitmap design = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(Color.BLUE, design.getPixel(10, 10));
    }

    @Test
    public void theUploadedCartMarksEverySyncedProductAndTotalsItsPrices() throws Exception {
        // twoProducts returns the first product's id and the second is taken as the next id, so
        // the two inserts must get consecutive ids.
        long shirt = twoProducts(app), mug = shirt + 1;
        ProductDbHandler products = new ProductDbHandler(app);
        products.openToWrite();
        // Marks each product synced with server ids "101" and "102" directly in the database,
        // without any upload.
        products.updateProductSyncStatus(shirt, "101", "");
        products.updateProductSyncStatus(mug, "102", "");
        // The comma-joined ids ask for both products; true means the list loaded, which fills
        // CartProductList.ITEMS and TOTAL_CART_PRICE as read below.
        assertTrue(products.getProductListToUpload(shirt + "," + mug));
        products.close();
        assertEquals("1", CartProductList.ITEMS.get(0).getAdd_status());
        assertEquals("1", CartProductList.ITEMS.get(1).getAdd_status());
        // The total is kept as a string; the two products' prices add up to 798.0.
        assertEquals("798.0", CartProductList.TOTAL_CART_PRICE);
    }

    @Test
    public void summaryTotalsCouponsAndEveryPaymentButtonMakeTheCheckoutUrl() throws Exception {
        twoProducts(app);
        saveAddress(app, "asha@mail.example", "IN", "Karnataka", "+ 91 -9876543210");
        cart = openCart(app);
        summary = toCheckout(cart);
        // For an Indian address the summary shows subtotal 798.0, shipping 100.0 and a COD charge
        // of 25.0, while the total is 798.0 + 100.0 = 898.0 without the COD charge.
        assertEquals("\u20b9 798.0", shown(R.id.check_sub__total_txt));
        assertEquals("\u20b9 100.0", shown(R.id.footer_shipping_txt));
        assertEquals("\u20b9 25.0", shown(R.id.footer_cod_chrg_txt));
        assertEquals("\u20b9 898.0", shown(R.id.check_total_txt));
        assertTrue(shown(R.id.editor_delivery_address_view_text).contains("12 MG Road, Bengaluru, Karnataka, India - 560001"));
        // PayPal is hidden here; for the US address in a later test it is COD and Paytm that are
        // hidden instead.
        assertEquals(View.GONE, summary.findViewById(R.id.editor_order_btn_paypal).getVisibility());

        // The card URL goes to dev.shop.example on port 81 and carries method, amount, coupon and
        // products; with no coupon, coupon is the empty string and amount is the 898.0 total.
        Uri url = pay(R.id.editor_order_btn_card);
        assertEquals("dev.shop.example", url.getHost());
        assertEquals(81, url.getPort());
        assertEquals("ccavenuepay", url.getQueryParameter("method"));
        assertEquals("898.0", url.getQueryParameter("amount"));
        assertEquals("", url.getQueryParameter("coupon"));
        // products is two numeric server ids joined by a comma.
        assertTrue(url.getQueryParameter("products").matches("\\d+,\\d+"));
        // Paytm takes the same path under its own method name; pay reads the URL again from the
        // cart's result.
        assertEquals("paytm_cc", pay(R.id.editor_order_btn_paytm).getQueryParameter("method"));

        // cash on delivery offers the prepaid offer first; its card price is the one charged
        CheckOutFragment.isCheckOutTimer = true;
        // COD opens a dialog first instead of ending the cart.
        summary.findViewById(R.id.editor_order_btn_cod).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        Button card = offer.findViewById(R.id.sdk_pre_paid_btn);
        // The prepaid price 873.0 is 25.0 below the 898.0 total, the same as the COD charge shown
        // on the summary.
        assertEquals("\u20b9 873.0 Pay by Card", card.getText().toString());
        // Taking the card offer ends the cart with the offer's amount, 873.0.
        card.performClick();
        assertEquals("873.0", checkoutUrl().getQueryParameter("amount"));
        // The COD button in the same dialog replaces that result: method cashondelivery at the
        // full 898.0.
        offer.findViewById(R.id.sdk_cod_btn).performClick();
        assertEquals("cashondelivery", checkoutUrl().getQueryParameter("method"));
        assertEquals("898.0", checkoutUrl().getQueryParameter("amount"));

        // coupons: an unknown one, a prepaid-only one (no cash on delivery), removing it, a COD one
        coupon("NOSUCH");
        assertEquals("Invalid coupon code", ShadowToast.getTextOfLatestToast());
        coupon("PREPAID10");
        // 808.2 is 898.0 x 0.9, and the coupon row becomes visible.
        assertEquals("\u20b9 808.2", shown(R.id.check_total_txt));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.coupon_ly_out).getVisibility());
        CheckOutFragment.isCheckOutTimer = true;
        // With this coupon applied, the COD tap is refused with a toast.
        summary.findViewById(R.id.editor_order_btn_cod).performClick();
        assertEquals("Cash On Delivery is not applicable for Coupon", ShadowToast.getTextOfLatestToast());
        // Removing the coupon brings back the 898.0 total.
        summary.findViewById(R.id.footer_coupon_remove_btn).performClick();
        assertEquals("\u20b9 898.0", shown(R.id.check_total_txt));
        coupon("flat100");
        // flat100 takes 100.0 off: 898.0 - 100.0 = 798.0.
        assertEquals("\u20b9 798.0", shown(R.id.check_total_txt));
        // This coupon allows COD, and the URL is read at once with the code and the reduced amount
        // 798.0.
        url = pay(R.id.editor_order_btn_cod);
        assertEquals("cashondelivery", url.getQueryParameter("method"));
        assertEquals("798.0", url.getQueryParameter("amount"));
        assertEquals("flat100", url.getQueryParameter("coupon"));
    }

    @Test
    public void abroadPricesAreInDollarsWithPayPalAndTheWholesalerGroupPaysNoShipping() throws Exception {
        // COUNTRY_CODE is set before the products are made and the cart opens, and the summary
        // below shows dollar prices.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("COUNTRY_CODE", "US").apply();
        twoProducts(app);
        saveAddress(app, "asha@mail.example", "US", "Texas", "+ 1 -5125550100");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pincode", "73301").apply();
        cart = openCart(app);
        summary = toCheckout(cart);
        // the address can still be changed: back to the form, and on to the summary again
        CheckOutFragment.isCheckOutTimer = true;
        summary.findViewById(R.id.editor_checkout_address_edit_Btn).performClick();
        continueAddress(cart);
        summary = screen(cart, "CHECKOUT").getView();
        // 16.98 subtotal + 10.0 shipping = 26.98.
        assertEquals("$ 16.98", shown(R.id.check_sub__total_txt));
        assertEquals("$ 10.0", shown(R.id.footer_shipping_txt));
        assertEquals("$ 26.98", shown(R.id.check_total_txt));
        // Abroad, COD and Paytm are hidden, and both the card and the PayPal buttons return
        // paypal_express.
        assertEquals(View.GONE, summary.findViewById(R.id.editor_order_btn_cod).getVisibility());
        assertEquals(View.GONE, summary.findViewById(R.id.editor_order_btn_paytm).getVisibility());
        assertEquals("paypal_express", pay(R.id.editor_order_btn_card).getQueryParameter("method"));
        assertEquals("paypal_express", pay(R.id.editor_order_btn_paypal).getQueryParameter("method"));
        // a coupon of another country, then one below its minimum amount
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("countryCode", "IN").apply();
        coupon("WORLD5");
        assertEquals("This coupon is not valid in your country", ShadowToast.getTextOfLatestToast());
        // FLAT100 in capitals is a different code from flat100; its 500.0 minimum is above the
        // 16.98 subtotal, so it is refused.
        coupon("FLAT100");
        assertEquals("This coupon needs an order of at least 500.0", ShadowToast.getTextOfLatestToast());

        // the wholesaler group (India): no shipping, no prepaid offer, cash on delivery at once
        CartTestSupport.clearCartList();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("COUNTRY_CODE", "IN").putString("GROUP_ID", "2")
                .putString("pincode", "560001").apply();
        cart = openCart(app);
        summary = toCheckout(cart);
        // For this group shipping and the COD charge are both 0.0, so the total equals the 798.0
        // subtotal.
        assertEquals("\u20b9 0.0", shown(R.id.footer_shipping_txt));
        assertEquals("\u20b9 0.0", shown(R.id.footer_cod_chrg_txt));
        assertEquals("\u20b9 798.0", shown(R.id.check_total_txt));
        // pay reads a URL at once, which shows that COD skips the prepaid offer dialog for this
        // group.
        Uri url = pay(R.id.editor_order_btn_cod);
        assertEquals("cashondelivery", url.getQueryParameter("method"));
        assertEquals("798.0", url.getQueryParameter("amount"));
    }

    /** Two products in the cart, a saved Indian address, on to the order summary. */
    private void toSummaryInIndia() throws Exception {
        twoProducts(app);
        saveAddress(app, "asha@mail.example", "IN", "Karnataka", "+ 91 -9876543210");
        cart = openCart(app);
        summary = toCheckout(cart);
    }

    @Test
    public void aCouponIsNotKeptHiddenWhenTheSummaryIsShownAgain() throws Exception {
        toSummaryInIndia();
        // flat100 brings the total to 798.0, as in the summary test.
        coupon("flat100");
        assertEquals("\u20b9 798.0", shown(R.id.check_total_txt));
        // the summary leaves the screen and comes back: its view is built anew and shows no coupon
        Fragment checkout = screen(cart, "CHECKOUT");
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view at once
        // while keeping the fragment, so the old summary reference points at a discarded view.
        cart.getSupportFragmentManager().beginTransaction().detach(checkout).commitNow();
        cart.getSupportFragmentManager().beginTransaction().attach(checkout).commitNow();
        summary = screen(cart, "CHECKOUT").getView();
        // The rebuilt view shows 898.0 with no coupon, and the card URL charges that amount with
        // an empty coupon, so the view and the URL agree.
        assertEquals("\u20b9 898.0", shown(R.id.check_total_txt));
        Uri url = pay(R.id.editor_order_btn_card);
        assertEquals("898.0", url.getQueryParameter("amount"));
        assertEquals("", url.getQueryParameter("coupon"));
    }

    @Test
    public void leavingTheSummaryWhileTheCouponIsCheckedIsNoCrash() throws Exception {
        toSummaryInIndia();
        // AsyncTask background work waits in this executor until runAll, which lets the coupon
        // answer arrive after the navigation below.
        PausedExecutorService shop = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(shop);
        ((EditText) summary.findViewById(R.id.editor_coupon_editText)).setText("flat100");
        summary.findViewById(R.id.editor_coupon_Btn).performClick();
        // back closes "Applying Coupon..", back again goes to the address form; then the shop answers
        ShadowDialog.getLatestDialog().onBackPressed();
        cart.onBackPressed();
        // The shop's answer now runs against a summary no longer on screen; settle(0) lets the
        // main thread finish what it posted.
        shop.runAll();
        settle(0);
        // The test passes if nothing threw and the address form is shown.
        assertTrue(screen(cart, "ADDRESS").isVisible());
    }
}
