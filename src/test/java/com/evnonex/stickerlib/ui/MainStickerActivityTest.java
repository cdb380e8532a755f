/*
 * Runs the sticker library's picker activity against the local server at SERVER and checks the
 * sticker it returns, its category locks, the catalogue sync into DbDataSource and its behaviour
 * on server errors. The picker reads the catalogue, stores it, and hands back stickers that the
 * started background services have stored, so tests call runStartedServices before tapping one.
 * Purchases go through BillingService and PaidAccount, whose paid state is reset after each test.
 */
package com.evnonex.stickerlib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.standin.StandInServer;
import com.alnoza.standin.StandInServerUser;
import com.android.vending.billing.BillingService;
import com.android.vending.billing.PaidAccount;
import com.evnonex.stickerlib.R;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.Constants;
import com.evnonex.stickerlib.model.MasterCategory;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.blured.AppTestSupport.fetch;
import static com.alnoza.blured.AppTestSupport.settle;
import static com.alnoza.blured.StickerTestSupport.answerAll;
import static com.alnoza.blured.StickerTestSupport.awaitStoredCatalogue;
import static com.alnoza.blured.StickerTestSupport.db;
import static com.alnoza.blured.StickerTestSupport.runStartedServices;
import static com.alnoza.blured.StickerTestSupport.tapIcon;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's stand-alone sticker picker, started for a result, and the catalogue sync it runs. */
@RunWith(RobolectricTestRunner.class)
public class MainStickerActivityTest extends StandInServerUser {
    /**
     * The base of the URLs used here; tests fetch the same files to compare with what the picker
     * shows or stores.
     */
    private static final String SERVER = "http://stickers.example/stickerapi/";

    @After
    public void unpaid() {
        // PaidAccount's purchases live in BillingService's static state, so without this a paid
        // test would leave later tests paid.
        PaidAccount.reset();
    }

    /** Starts the picker and waits for its icon strip and the first category's stickers. */
    private static MainStickerActivity startPicker() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainStickerActivity.class);
        // Fails with "in the manifest" if the activity can't be resolved from the intent.
        assertNotNull("in the manifest", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(start, 0));
        final MainStickerActivity picker = Robolectric.buildActivity(MainStickerActivity.class, start).setup().get();
        // Ready means both the icon strip and the first category's sticker grid have children.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) picker.findViewById(R.id.recyclerViewIcons)).getChildCount() > 0 && grid(picker).getChildCount() > 0;
            }
        });
        return picker;
    }

    private static GridView grid(Activity picker) {
        return picker.findViewById(R.id.gridView);
    }

    private static void tapSticker(Activity picker, int position) {
        GridView grid = grid(picker);
        // The child view, its position and the position as id make the item click; idling the main
        // looper runs what the click posted.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertReturned(Activity picker, String stickerPath) throws Exception {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The bitmap comes in the "stickerImage" extra and must be sameAs the PNG served at that
        // path.
        Bitmap returned = shadowOf(picker).getResultIntent().getParcelableExtra("stickerImage");
        byte[] png = fetch(SERVER + stickerPath);
        assertTrue(returned.sameAs(BitmapFactory.decodeByteArray(png, 0, png.length)));
    }

    @Test
    public void aTappedStickerIsReturnedAsTheResult() throws Exception {
        MainStickerActivity picker = startPicker();
        // the first four categories are hidden; the first shown one's stickers come first
        assertEquals(4, ((RecyclerView) picker.findViewById(R.id.recyclerViewIcons)).getAdapter().getItemCount());
        assertEquals(3, grid(picker).getAdapter().getCount());
        // the stickers are stored in the background; the picker hands on stored ones
        runStartedServices();
        // The second sticker, position 1, must come back as images/stickers/5/2.png.
        tapSticker(picker, 1);
        assertReturned(picker, "images/stickers/5/2.png");
    }

    @Test
    public void lockedCategoriesAreUnlockedByAPurchaseOrAnAd() throws Exception {
        // the catalogue's version is known but its categories aren't stored yet: the lock type comes
        // from the category list
        JSONObject master = new JSONObject(new String(fetch(SERVER + "master.json"), "UTF-8"));
        DbDataSource db = db();
        // Only the info row is stored, with the server's current version, and no categories yet.
        db.insertIntoInfoTable(8, "1", master.getString("version"));
        MainStickerActivity picker = startPicker();

        // purchase category: unpaid, the purchase screen ends without a purchase
        tapIcon(picker.getWindow().getDecorView(), 2);
        tapSticker(picker, 0);
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertNotNull(purchase.findViewById(R.id.btnProceed));
        purchase.findViewById(R.id.btnProceed).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(picker).getNextStartedActivityForResult();
        // BillingService answers for an unpaid account, so the result carries no purchase and
        // category 7 stays locked.
        Instrumentation.ActivityResult answer = BillingService.answerPurchase(buy.intent);
        shadowOf(picker).receiveResult(buy.intent, answer.getResultCode(), answer.getResultData());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(db.isCategoryLockStatusUnlocked(7));
        // paid: the purchase unlocks it
        PaidAccount.setPaid("com.alnoza.lovestickers", "mypurchasetoken");
        purchase.findViewById(R.id.btnProceed).performClick();
        buy = shadowOf(picker).getNextStartedActivityForResult();
        assertNotNull("a second purchase can be started", buy);
        answer = PaidAccount.answerPurchase(buy.intent);
        shadowOf(picker).receiveResult(buy.intent, answer.getResultCode(), answer.getResultData());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.isCategoryLockStatusUnlocked(7));
        purchase.dismiss();

        // video-ad category: the ad unlocks it once watched, then its sticker is returned
        tapIcon(picker.getWindow().getDecorView(), 1);
        tapSticker(picker, 0);
        assertNull(shadowOf(picker).getResultIntent());
        AlertDialog access = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button starts the ad, which must be a new dialog and not the question
        // itself.
        access.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue("the ad is shown", ad != access && ad.isShowing());
        assertFalse(db.isCategoryLockStatusUnlocked(6));
        // Only once the ad is dismissed is category 6 unlocked.
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.isCategoryLockStatusUnlocked(6));
        // The category's stickers are stored before the tap, and the first one,
        // images/stickers/6/1.png, is returned.
        runStartedServices();
        tapSticker(picker, 0);
        assertReturned(picker, "images/stickers/6/1.png");
    }

    @Test
    public void aNewServerVersionRefreshesTheStoredAdsAndCatalogue() throws Exception {
        final String version = new JSONObject(new String(fetch(SERVER + "master.json"), "UTF-8")).getString("version");
        // stored: the current categories' version with older ads (none), and a category the server no longer has
        final DbDataSource db = db();
        // Keeps the server version up to its last '_' and ends it with 0, so a version "a_b_3" is
        // stored as "a_b_0" and only the last part differs.
        db.insertIntoInfoTable(8, "1", version.substring(0, version.lastIndexOf('_') + 1) + "0");
        // A category with id 99, which the server's list lacks.
        MasterCategory gone = new MasterCategory();
        gone.setCat_Id(99);
        db.insertIntoCategory(gone);
        startPicker();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return version.equals(db.getVersionNameFromInfo());
            }
        });
        // After the sync the version matches and two ads are stored with com.example.promoapp
        // first, while the categories were left alone: only the stored 99 is there.
        assertEquals(2, db.getAdsInAscendingOrder().size());
        assertEquals("com.example.promoapp", db.getAdsInAscendingOrder().get(0).getPackage_id());
        assertEquals(1, db.getAllCategories().length);

        // an older categories' version: the categories are stored anew, their banners and icons too
        db.updateInfoTable(8, "1", "sv0_8_1");
        // The next start finds this older version and stores the categories again.
        startPicker();
        await(new Callable<Boolean>() {
            public Boolean call() {
                MasterCategory[] stored = db.getAllCategories();
                // Ready once the version matches and exactly 8 categories are stored.
                return version.equals(db.getVersionNameFromInfo()) && stored != null && stored.length == 8;
            }
        });
        // Asked for id 99 after the re-store, the DB answers lock type 11.
        assertEquals(11, db.getCategoryLockType(99));
        runStartedServices();
        // For each category 1 to 8, the first stored banner and icon must equal the bytes served
        // under images/banners and images/icons.
        for (int catId = 1; catId <= 8; catId++) {
            assertArrayEquals(fetch(SERVER + "images/banners/cat" + catId + ".png"), db.getImagesByCatId(catId, Constants.IMAGE_TYPE_BANNER_IMAGE)[0].getImageBytes());
            assertArrayEquals(fetch(SERVER + "images/icons/cat" + catId + ".png"), db.getImagesByCatId(catId, Constants.IMAGE_TYPE_ICON_IMAGE)[0].getImageBytes());
        }
    }

    @Test
    public void anErrorStatusShowsTheStoredCategoriesOrClosesThePicker() throws Exception {
        // a first visit stores the catalogue
        startPicker();
        DbDataSource db = db();
        // Waits until the first visit's catalogue is in the DB before the server is swapped.
        awaitStoredCatalogue(db);
        // Every request now gets status 503; the finally block stops this server and starts the
        // usual one again.
        HttpServer down = answerAll(503);
        try {
            // the stored categories are shown; their stickers can't be had
            final MainStickerActivity picker = Robolectric.buildActivity(MainStickerActivity.class).setup().get();
            // The hint view appearing marks the end of the failed load; the four stored categories
            // are shown, the dialog is closed and the picker stays open.
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return picker.findViewById(R.id.tvStickerHint).getVisibility() == View.VISIBLE;
                }
            });
            assertEquals(4, ((RecyclerView) picker.findViewById(R.id.recyclerViewIcons)).getAdapter().getItemCount());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(picker.isFinishing());

            // no more stored categories than the four it hides: the picker closes
            db.deleteImagesAndCategoryTable();
            db.insertIntoCategory(new MasterCategory());
            final MainStickerActivity none = Robolectric.buildActivity(MainStickerActivity.class).setup().get();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return none.isFinishing();
                }
            });
            assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
        } finally {
            down.stop(0);
            StandInServer.start();
        }
    }

    @Test
    public void anAnswerAfterThePickerIsGoneIsDropped() throws Exception {
        // The activity is destroyed right after create, before any answer arrives; settle(1000)
        // lets late answers run, and the test passes if none of them throws.
        Robolectric.buildActivity(MainStickerActivity.class).create().destroy();
        settle(1000);
    }
}
