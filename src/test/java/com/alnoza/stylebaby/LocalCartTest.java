/*
 * Tests the local cart screen. It is filled by helpers that write products into the cart tables,
 * and it shows them in a list inside the fragment named "CART". The first test checks the rows,
 * prices, total and design thumbnail, then deletes and edits products and checks the result each
 * action hands back. Two tests hold back AsyncTasks with a replaced executor to force the order in
 * which the cart load and the loading GIF finish. The last sets the country preference to show
 * dollar prices and the special-price rule.
 */
package com.alnoza.stylebaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.dbutils.LocalCartDbHandler;
import com.alnoza.stylebaby.gifView.EditorMasterGifImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.blured.AppTestSupport.settle;
import static com.alnoza.stylebaby.CartTestSupport.addToCart;
import static com.alnoza.stylebaby.CartTestSupport.awaitRows;
import static com.alnoza.stylebaby.CartTestSupport.cart;
import static com.alnoza.stylebaby.CartTestSupport.openCart;
import static com.alnoza.stylebaby.CartTestSupport.screen;
import static com.alnoza.stylebaby.CartTestSupport.twoProducts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalCartTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyCartList() {
        // Runs before each test so the static cart list starts empty.
        CartTestSupport.clearCartList();
    }

    /**
     * getChildAt only reaches rows that have been laid out, so callers wait with awaitRows first.
     */
    private static String text(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void cartShowsItsProductsDeletesAndEditsThemAndEndsWhenEmpty() throws Exception {
        // twoProducts returns the T-shirt's product id, which the edit intent later carries as a
        // string.
        long shirt = twoProducts(app);
        LocalCartActivity cart = openCart(app);
        final RecyclerView rows = screen(cart, "CART").getView().findViewById(R.id.offline_cart_list);
        awaitRows(rows, 2);
        assertEquals("My Cart (2)", ((TextView) cart.findViewById(R.id.local_cart_title)).getText().toString());
        assertEquals("Round neck T-shirt", text(rows, 0, R.id.product_name));
        // The T-shirt row adds its size on a second line; the mug row has no size line.
        assertEquals("\u20b9 499.0\nSize: M", text(rows, 0, R.id.pro_price));
        assertEquals("\u20b9 299.0", text(rows, 1, R.id.pro_price));
        // The footer total is 499.0 + 299.0 = 798.0.
        assertEquals("798.0", ((TextView) cart.findViewById(R.id.footer_total_txt)).getText().toString());
        // the thumbnail is the saved design
        final ImageView thumb = rows.getChildAt(1).findViewById(R.id.product_image);
        // The thumbnail loads after the rows, so the check polls until pixel (5, 5) of the bitmap
        // has the colour the mug design was saved in.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return thumb.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(5, 5) == Color.BLUE;
            }
        });

        // delete the mug: its cart entry and its product row go, the total follows
        rows.getChildAt(1).findViewById(R.id.pro_delete_ic).performClick();
        awaitRows(rows, 1);
        // After the delete, the total drops by the mug's 299.0: 798.0 − 299.0 = 499.0.
        assertEquals("499.0", ((TextView) cart.findViewById(R.id.footer_total_txt)).getText().toString());
        assertEquals(1, CartTestSupport.rowsInTable(app, "PRODUCT_TABLE"));
        // Opened for reading only to count the products left in the cart, then closed.
        LocalCartDbHandler carts = new LocalCartDbHandler(app).openToRead();
        assertEquals(1, carts.getProductCountByCartId());
        carts.close();
        // The first line logged under the "EditorMasterLogger" tag records the removal.
        assertTrue(ShadowLog.getLogsForTag("EditorMasterLogger").get(0).msg.startsWith("RemovedFromCart"));

        // edit the T-shirt: back to the editor (8080) with its photo and settings
        settle(1000);
        rows.getChildAt(0).findViewById(R.id.pro_edit_ic).performClick();
        assertTrue(cart.isFinishing());
        // An edit finishes the cart with result code 8080, not RESULT_OK, so the caller can tell
        // it from a checkout.
        assertEquals(8080, shadowOf(cart).getResultCode());
        Intent edit = shadowOf(cart).getResultIntent();
        assertEquals(String.valueOf(shirt), edit.getStringExtra("EDITOR_EDIT_PRODUCT_ID"));
        assertTrue(edit.getStringExtra("EDITOR_EDIT_ORG_IMAGE_URL").endsWith("Round_neck_T-shirt_org.png"));
        assertEquals("T_SHIRT", edit.getStringExtra("product_type"));
        assertEquals("M", edit.getStringExtra("product_size"));
        assertEquals("mask_T_SHIRT", edit.getStringExtra("EDITOR_EDIT_MASK_URL"));
        // R is the rupee price and D the dollar price: India shows ₹ 499.0 from R, and the last
        // test shows $ 7.99 from D.
        assertEquals("{\"R\":499,\"D\":9.99}", edit.getStringExtra("EDITOR_EDIT_PRODUCT_ORG_PRICE"));

        // deleting the last product empties the cart: it says so and is cancelled
        settle(1000);
        // A new cart instance, whose only row is the T-shirt left after the mug was deleted.
        final LocalCartActivity again = openCart(app);
        final RecyclerView againRows = screen(again, "CART").getView().findViewById(R.id.offline_cart_list);
        awaitRows(againRows, 1);
        againRows.getChildAt(0).findViewById(R.id.pro_delete_ic).performClick();
        // The delete is not finished when the click returns, so the test polls until the activity
        // is finishing.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return again.isFinishing();
            }
        });
        assertEquals("Cart is Empty", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertEquals(0, CartTestSupport.rowsInTable(app, "PRODUCT_TABLE"));
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(app).getString("LOCAL_CART_PRODUCT_COUNT", null));
    }

    @Test
    public void leavingTheCartWhileItLoadsEndsQuietly() throws Exception {
        twoProducts(app);
        PausedExecutorService background = new PausedExecutorService();
        // The cart load waits in this executor until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // the user leaves the cart before its load (held back here) ends
        cart(app).setup().pause().stop().destroy();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the held load has run, the loading dialog must not be left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGifReadAfterTheCartLoadedPlaysOnceAndLoopsNoMore() throws Exception {
        twoProducts(app);
        final List<Runnable> background = new ArrayList<>();
        // Records each AsyncTask in the order it was submitted and runs none of them on its own:
        // index 0 reads the GIF, index 1 loads the cart.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        LocalCartActivity cart = openCart(app);
        // the cart's load (queued second) ends before the dialog's GIF bytes are read
        background.remove(1).run();
        shadowOf(Looper.getMainLooper()).idle();
        background.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        EditorMasterGifImageView gif = ShadowDialog.getLatestDialog().findViewById(R.id.upload_imageview);
        settle(1500);
        assertFalse(gif.isAnimating());
        // After the settle, both the view and the fragment's flag show the animation stopped
        // rather than looping.
        assertFalse(((LacalCartProductFragment) screen(cart, "CART")).isDialogGifanimation);
    }

    @Test
    public void pricesOutsideIndiaAreInDollarsAndASpecialPriceCountsWhenLower() throws Exception {
        // A country other than India switches prices to dollars, read from the D values.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("COUNTRY_CODE", "US").apply();
        // Mug: dollar price 6.99, special 5.49; the special is lower, so the row shows "Spl price
        // : $ 5.49".
        addToCart(app, "Coffee mug", "MUGS", "{\"R\":299,\"D\":6.99}", "{\"R\":249,\"D\":5.49}", "{\"R\":50,\"D\":5}",
                "{\"R\":15,\"D\":0}", Color.BLUE);
        // Phone case: special 8.99 is above the original 7.99, so the row shows the original
        // price.
        addToCart(app, "Phone case", "PHONE_CASE", "{\"R\":399,\"D\":7.99}", "{\"R\":499,\"D\":8.99}", "{\"R\":50,\"D\":5}",
                "{\"R\":15,\"D\":0}", Color.GREEN);
        LocalCartActivity cart = openCart(app);
        RecyclerView rows = screen(cart, "CART").getView().findViewById(R.id.offline_cart_list);
        awaitRows(rows, 2);
        assertEquals("Spl price : $ 5.49", text(rows, 0, R.id.pro_price));
        // a special price above the original one doesn't count
        assertEquals("$ 7.99", text(rows, 1, R.id.pro_price));
        // The total adds what each row shows: 5.49 + 7.99 = 13.48.
        assertEquals("13.48", ((TextView) cart.findViewById(R.id.footer_total_txt)).getText().toString());
    }
}
