/*
 * Drives the effect screen's sticker panel on the CropBlur host through Robolectric, each test
 * opening the effect screen on a freshly saved photo and then tapping the sticker button. The
 * tests cover four paths: a purchase answered back through the host, a sticker placed, dragged and
 * saved with the picture, a 503 answer with and without stored categories, and a panel closed
 * before its answer arrives. openStickerPanel finds the panel by its fragment tag in the host's
 * support fragment manager. runStickerService runs the sticker library's service by hand, and
 * PaidAccount is reset after every test.
 */
package com.alnoza.blured;

import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.blured.watersample.EffectFragment;
import com.alnoza.standin.StandInServer;
import com.alnoza.standin.StandInServerUser;
import com.android.vending.billing.PaidAccount;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.MasterCategory;
import com.evnonex.stickerlib.model.StickerItem;
import com.evnonex.stickerlib.syncdb.StoreStickersService;
import com.evnonex.stickerlib.ui.MainStickerFragment;
import com.out.multitouch.ClipArt;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.blured.AppTestSupport.save;
import static com.alnoza.blured.AppTestSupport.settle;
import static com.alnoza.blured.BlurEditorSupport.*;
import static com.alnoza.blured.StickerTestSupport.answerAll;
import static com.alnoza.blured.StickerTestSupport.awaitStoredCatalogue;
import static com.alnoza.blured.StickerTestSupport.db;
import static com.alnoza.blured.StickerTestSupport.tapIcon;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The sticker panel of the effect screen (crop-blur host): served stickers become ClipArts saved with the picture. */
@RunWith(RobolectricTestRunner.class)
public class EditorStickersTest extends StandInServerUser {

    @After
    public void unpaid() {
        // The purchase test marks the account paid, so this keeps that state from carrying into
        // the next test.
        PaidAccount.reset();
    }

    @Test
    public void aPurchaseInThePanelUnlocksItsCategoryThroughTheHost() throws Exception {
        Bitmap plain = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        EffectFragment effects = openEffectScreen(save(plain, "purchase.png"));
        final CropBlur host = (CropBlur) effects.getActivity();
        final View panel = openStickerPanel(effects);
        final GridView grid = panel.findViewById(R.id.gridView);
        final RecyclerView icons = panel.findViewById(R.id.recyclerViewIcons);
        // Waits for more than two category icons, so index 2 exists for tapIcon, and for at least
        // one sticker in the grid.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return icons.getChildCount() > 2 && grid.getChildCount() > 0;
            }
        });
        tapIcon(panel, 2); // the purchase category (7)
        // The first sticker of the locked category opens the purchase dialog once the looper has
        // run, and that dialog is then the latest one.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        Dialog purchase = ShadowDialog.getLatestDialog();
        // The account is marked paid with this product and token before Proceed is pressed.
        PaidAccount.setPaid("com.alnoza.lovestickers", "mypurchasetoken");
        purchase.findViewById(R.id.btnProceed).performClick();
        // the purchase screen answers the panel (through its host activity)
        ShadowActivity.IntentForResult buy = shadowOf(host).getNextStartedActivityForResult();
        // No purchase activity is built: its answer is made from the intent the host started and
        // handed back to the host with receiveResult, so the panel hears it only through its host.
        Instrumentation.ActivityResult answer = PaidAccount.answerPurchase(buy.intent);
        shadowOf(host).receiveResult(buy.intent, answer.getResultCode(), answer.getResultData());
        idle();
        DbDataSource db = db();
        // Category 7 must now be unlocked in the sticker database, and the connection is closed so
        // other tests can open it.
        assertTrue(db.isCategoryLockStatusUnlocked(7));
        db.closeDatabase();
    }

    @Test
    public void aTappedStickerLandsOnThePictureMovesWithTheFingerAndIsSavedWithIt() throws Exception {
        Bitmap plain = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        // One dark blue all over, so a red sticker pixel stands out and the background can be
        // compared exactly.
        plain.eraseColor(Color.rgb(20, 30, 60));
        EffectFragment effects = openEffectScreen(save(plain, "stickers.png"));
        final CropBlur host = (CropBlur) effects.getActivity();

        // the sticker button opens the panel, with its close and done buttons
        View panel = openStickerPanel(effects);
        assertEquals(View.VISIBLE, host.findViewById(R.id.sticker_fragment_holder_shape).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.floating_sticker_frag_close_shape).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.floating_sticker_frag_done_shape).getVisibility());
        final GridView grid = panel.findViewById(R.id.gridView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly three stickers must be served for the first category.
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 3;
            }
        });

        // the sticker library's service stores the served stickers in its database
        final StickerItem item = (StickerItem) grid.getAdapter().getItem(0);
        // The service the panel started has to be run by hand, then the test polls until the first
        // sticker's image is stored under its URL.
        runStickerService();
        final DbDataSource db = db();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return db.getImageByUrl(item.getActualitem_url()) != null;
            }
        });
        db.closeDatabase();

        // The click uses a freshly made view for position 0, and frame1 must then hold exactly one
        // child, the ClipArt.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ViewGroup frame = effects.getView().findViewById(R.id.frame1);
        assertEquals(1, frame.getChildCount());
        ClipArt sticker = (ClipArt) frame.getChildAt(0);

        // done closes the panel
        host.findViewById(R.id.floating_sticker_frag_done_shape).performClick();
        idle();
        assertEquals(View.GONE, host.findViewById(R.id.sticker_fragment_holder_shape).getVisibility());
        // Done hides the holder (GONE) but leaves the close button INVISIBLE, so the two are
        // checked with different values.
        assertEquals(View.INVISIBLE, host.findViewById(R.id.floating_sticker_frag_close_shape).getVisibility());

        // drag it 30 px left and 40 px up
        idle();
        float startX = sticker.getX();
        float startY = sticker.getY();
        // Down at (50, 50) and a move to (20, 10) give a step of -30 in x and -40 in y, which the
        // sticker's position must follow to within half a pixel.
        touch(sticker, MotionEvent.ACTION_DOWN, 50, 50);
        touch(sticker, MotionEvent.ACTION_MOVE, 20, 10);
        touch(sticker, MotionEvent.ACTION_UP, 20, 10);
        assertEquals(startX - 30, sticker.getX(), 0.5f);
        assertEquals(startY - 40, sticker.getY(), 0.5f);

        // saved: the sticker's middle is red in the picture, at the place it has on the screen
        effects.getView().findViewById(R.id.effect_save_next_fab_btn).performClick();
        Intent share = shadowOf(host).getNextStartedActivity();
        Bitmap saved = decode(share.getData().getPath());
        // Maps screen coordinates to saved pixels: if the saved picture is 400 px wide and the
        // frame 320, the scale is 1.25, and a sticker centred at (100, 150) on screen is read at
        // (125, 187).
        float scale = saved.getWidth() / (float) frame.getWidth();
        int x = (int) ((sticker.getX() + sticker.getWidth() / 2f) * scale);
        int y = (int) ((sticker.getY() + sticker.getHeight() / 2f) * scale);
        int red = saved.getPixel(x, y);
        assertTrue(Color.red(red) > 200 && Color.green(red) < 100);
        // One scaled sticker height below the centre lies outside the sticker, so the pixel there
        // must be the plain background colour.
        assertEquals(Color.rgb(20, 30, 60), saved.getPixel(x, y + (int) (sticker.getHeight() * scale)));
    }

    @Test
    public void withAnErrorStatusThePanelShowsTheStoredCategoriesOrSaysSo() throws Exception {
        EffectFragment effects = openEffectScreen(save(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888), "down.png"));
        // the home screen stored the catalogue
        DbDataSource db = db();
        // The home screen has to have stored the catalogue before the server is switched to
        // errors, or there would be nothing stored to show.
        awaitStoredCatalogue(db);
        // Every request now gets a 503; the finally block stops this server and starts
        // StandInServer again for the tests after this one.
        HttpServer down = answerAll(503);
        try {
            // the stored categories are shown; their stickers can't be had
            View panel = openStickerPanel(effects);
            final View hint = panel.findViewById(R.id.tvStickerHint);
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return hint.getVisibility() == View.VISIBLE;
                }
            });
            // Four category icons come from the stored catalogue, and no dialog may be left
            // showing.
            assertEquals(4, ((RecyclerView) panel.findViewById(R.id.recyclerViewIcons)).getAdapter().getItemCount());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // no more stored categories than the four it hides: the panel says so
            effects.getActivity().findViewById(R.id.floating_sticker_frag_close_shape).performClick();
            idle();
            // Only one blank category is left in the database, so the panel has nothing to show
            // and must say so with the toast.
            db.deleteImagesAndCategoryTable();
            db.insertIntoCategory(new MasterCategory());
            openStickerPanel(effects);
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return "No internet Connection".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            down.stop(0);
            StandInServer.start();
            db.closeDatabase();
        }
    }

    @Test
    public void anAnswerAfterThePanelIsClosedIsDropped() throws Exception {
        EffectFragment effects = openEffectScreen(save(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888), "closed.png"));
        CropBlur host = (CropBlur) effects.getActivity();
        // the panel asks for the catalogue and is gone before the answer arrives
        effects.getView().findViewById(R.id.btnsticker).performClick();
        // Each pending transaction is run at once, so the panel is added and then removed before
        // any answer comes; settle then lets the late answer arrive, and the test passes as long
        // as nothing throws.
        host.getSupportFragmentManager().executePendingTransactions();
        host.findViewById(R.id.floating_sticker_frag_close_shape).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        settle(1000);
    }

    /** Taps the effect screen's sticker button: the view of the sticker panel it opens. */
    private static View openStickerPanel(EffectFragment effects) {
        effects.getView().findViewById(R.id.btnsticker).performClick();
        idle();
        CropBlur host = (CropBlur) effects.getActivity();
        // The panel is looked up by its class's simple name as the tag, on the host's support
        // fragment manager.
        return host.getSupportFragmentManager().findFragmentByTag(MainStickerFragment.class.getSimpleName()).getView();
    }

    /** Runs the StoreStickersService the sticker panel started (Robolectric starts no service by itself). */
    static void runStickerService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Drains the services the application was asked to start and runs the first
        // StoreStickersService with flags 0 and start id 1; the test fails if there is none.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(StoreStickersService.class.getName())) {
                Robolectric.buildService(StoreStickersService.class, started).create().startCommand(0, 1);
                return;
            }
        }
        fail("the sticker panel started no StoreStickersService");
    }
}
