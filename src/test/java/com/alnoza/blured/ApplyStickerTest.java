/*
 * Drives the apply-sticker screen end to end under Robolectric. openApplyScreen opens category 5's
 * detail screen, lets its services run, picks a generated photo and builds the apply activity from
 * the intent it starts. The first test places a sticker, saves through the rate dialog and
 * interstitial, checks the product previews, shares the saved file to each social app as a content
 * Uri, and exits through the dialog that empties the temp folder. The second checks the rate
 * button and that the rate dialog is asked only once.
 */
package com.alnoza.blured;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.blured.utils.ImageBlurAppUtils;
import com.alnoza.standin.StandInServerUser;
import com.alnoza.stylebaby.SDKMasterPreviewProFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.blured.AppTestSupport.fileUriExposureFatal;
import static com.alnoza.blured.AppTestSupport.grantStorage;
import static com.alnoza.blured.AppTestSupport.makePhoto;
import static com.alnoza.blured.AppTestSupport.nextStarted;
import static com.alnoza.blured.AppTestSupport.oneExternalStorage;
import static com.alnoza.blured.AppTestSupport.pick;
import static com.alnoza.blured.BlurEditorSupport.idle;
import static com.alnoza.blured.StickerTestSupport.install;
import static com.alnoza.blured.StickerTestSupport.openCategory;
import static com.alnoza.blured.StickerTestSupport.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The apply-sticker screen, reached from a free category with a photo from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ApplyStickerTest extends StandInServerUser {
    private static final int STICKER = Color.rgb(0xE5, 0x39, 0x35); // the free category's stickers

    /** The apply screen as the detail screen of the free category starts it for a photo of the gallery. */
    private static ActivityController<ApplyStickerWithEffectsActivity> openApplyScreen() throws Exception {
        grantStorage();
        final DetailedStickerAdsActivity detail = openCategory(5).get();
        final GridView grid = detail.findViewById(R.id.gridView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        // Runs the services the detail screen started, so their work is finished before the apply
        // button is used.
        runStartedServices();
        detail.findViewById(R.id.sticker_apply_btn).performClick();
        // The photo is 300 by 400 pixels with a red left half, which the product checks later look
        // for.
        pick(detail, makePhoto("portrait.png", 300, 400));
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Peeks rather than takes the intent, so nextStarted below can still take it and
                // check its target.
                return shadowOf(detail).peekNextStartedActivity() != null;
            }
        });
        return Robolectric.buildActivity(ApplyStickerWithEffectsActivity.class,
                nextStarted(detail, ApplyStickerWithEffectsActivity.class)).setup();
    }

    /**
     * Finds a dialog by a view it contains rather than by its place in the shown list; returns
     * null when no showing dialog has that view.
     */
    private static Dialog shownDialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) return dialog;
        }
        return null;
    }

    /**
     * Scans every pixel and counts those whose red, green and blue differences from the colour add
     * up to less than 30. For a target of (200, 50, 50), a pixel of (190, 55, 50) differs by 15
     * and counts, while (170, 50, 50) differs by 30 and does not.
     */
    private static int countNear(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 30) n++;
            }
        }
        return n;
    }

    /**
     * Samples at truncated fractions of the width and height; on a 200-pixel-wide bitmap x = 0.3
     * reads column 60. Fractions must stay below 1, or the pixel falls outside the bitmap.
     */
    private static int at(Bitmap bitmap, double x, double y) {
        return bitmap.getPixel((int) (bitmap.getWidth() * x), (int) (bitmap.getHeight() * y));
    }

    @Test
    public void aStickerGoesOntoThePhotoThatIsThenPreviewedOnTheProductsAndShared() throws Exception {
        ActivityController<ApplyStickerWithEffectsActivity> controller = openApplyScreen();
        final ApplyStickerWithEffectsActivity apply = controller.get();
        // the photo in the editor, the chosen category's stickers beside it
        final ImageView photo = apply.findViewById(R.id.rlSelectedFrameEffect);
        final GridView stickers = apply.findViewById(R.id.gridView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return photo.getDrawable() != null && stickers.getChildCount() == 3;
            }
        });
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
        idle();
        // One child in frame1 shows the clicked sticker was placed over the photo.
        assertEquals(1, ((ViewGroup) apply.findViewById(R.id.frame1)).getChildCount());

        // save: the rate dialog (the first time), the interstitial, then the share preview
        apply.findViewById(R.id.effect_save_next_fab_btn).performClick();
        idle();
        String saved = apply.tempimagepath;
        // More than 100 near-sticker pixels in the file at tempimagepath show the sticker was
        // drawn into the saved image, not only shown above it.
        assertTrue("the sticker is on the saved photo", countNear(BitmapFactory.decodeFile(saved), STICKER) > 100);
        Dialog rate = shownDialogWith(R.id.sugestionbtn);
        assertNotNull(rate);
        // The suggestion button starts an ACTION_SEND mail intent aimed at one mail app's package,
        // carrying the feedback address.
        rate.findViewById(R.id.sugestionbtn).performClick();
        Intent mail = shadowOf(apply).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.google.android.gm", mail.getPackage());
        assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The interstitial is taken as the dialog second from the end of the shown list. It must
        // differ from the rate dialog and from any progress dialog.
        Dialog ad = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertTrue("the interstitial is shown", ad != rate && !(ad instanceof ProgressDialog) && ad.isShowing());
        ad.dismiss();

        final RecyclerView products = apply.findViewById(R.id.editor_share_preview_recycler_view);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return products != null && products.getChildCount() == 2;
            }
        });
        assertEquals(View.VISIBLE, apply.findViewById(R.id.socialmedialayout).getVisibility());
        // each product (the mug first, by position) shows the photo inside its printable area
        Bitmap mug = Screens.draw(products.getChildAt(0).findViewById(R.id.mainlayout));
        Bitmap shirt = Screens.draw(products.getChildAt(1).findViewById(R.id.mainlayout));
        // At 0.3 of each card the photo's red left half shows inside the printable area, while the
        // edge samples hit the product's own colours outside it.
        assertEquals(Color.RED, at(mug, 0.3, 0.3));
        assertEquals(Color.RED, at(shirt, 0.3, 0.3));
        assertEquals(Color.rgb(0xBC, 0xAA, 0xA4), at(mug, 0.05, 0.5));
        assertEquals(Color.rgb(0x5D, 0x40, 0x37), at(mug, 0.85, 0.5));
        assertEquals(Color.rgb(0x90, 0xA4, 0xAE), at(shirt, 0.1, 0.5));
        // coming back to the screen binds the cards again, each still with one photo
        controller.pause().resume();
        idle();
        assertEquals(1, ((ViewGroup) products.getChildAt(0).findViewById(R.id.frame1)).getChildCount());

        // the social buttons send the saved image to their apps
        int[] buttons = {R.id.pv_instagram, R.id.pv_facebook, R.id.pv_twitter, R.id.pv_mail, R.id.pv_whatapp};
        String[] apps = {"com.instagram.android", "com.facebook.katana", "com.twitter.android", "com.google.android.gm", "com.whatsapp"};
        // Makes FileProvider's roots and the app's folders agree on one external storage, so the
        // expected content Uri below can be built for the saved file.
        oneExternalStorage();
        fileUriExposureFatal(true);
        for (int i = 0; i < buttons.length; i++) {
            // Each target app is installed before its button is clicked, and the intent must name
            // that app's package and carry the saved file's content Uri.
            install(apps[i], true);
            apply.findViewById(buttons[i]).performClick();
            Intent share = shadowOf(apply).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(apps[i], share.getPackage());
            assertEquals(FileProvider.getUriForFile(apply, ImageBlurAppUtils.FILE_PROVIDER_AUTHORITY, new File(saved)),
                    share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Turned off again so the rule does not carry into later tests.
        fileUriExposureFatal(false);

        // back closes the preview, then the sticker panel; the exit dialog empties the temp folder
        apply.onBackPressed();
        idle();
        assertNull(apply.getSupportFragmentManager().findFragmentByTag(SDKMasterPreviewProFragment.class.getSimpleName()));
        assertEquals(View.GONE, apply.findViewById(R.id.socialmedialayout).getVisibility());
        apply.onBackPressed();
        assertEquals(View.GONE, apply.findViewById(R.id.sticker_fragment_holder).getVisibility());
        File temp = new File(com.alnoza.blured.utils.ImageBlurAppUtils.FOLDER_NAME_TEMP);
        // Saving left files in the temp folder, so the empty folder checked after the exit dialog
        // shows its positive button deleted them.
        assertTrue(temp.list().length > 0);
        apply.onBackPressed();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, temp.list().length);
        assertTrue(apply.isFinishing());
    }

    @Test
    public void theRateDialogComesOnlyOnceAndItsRateButtonOpensTheStore() throws Exception {
        final ApplyStickerWithEffectsActivity apply = openApplyScreen().get();
        final ImageView photo = apply.findViewById(R.id.rlSelectedFrameEffect);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return photo.getDrawable() != null;
            }
        });
        apply.findViewById(R.id.effect_save_next_fab_btn).performClick();
        idle();
        // The rate button opens the store page for the app's own package and closes the dialog.
        shownDialogWith(R.id.ratebtn).findViewById(R.id.ratebtn).performClick();
        Intent store = shadowOf(apply).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alnoza.blured", store.getDataString());
        assertNull(shownDialogWith(R.id.ratebtn));

        apply.onBackPressed();
        // Back, then a second of main-looper time, lets delayed work run before the second save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        apply.findViewById(R.id.effect_save_next_fab_btn).performClick();
        idle();
        assertNull("asked only once", shownDialogWith(R.id.ratebtn));
        // The preference, read with a default of true, is stored false once the dialog has been
        // shown.
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(apply).getBoolean("dialogueboolean", true));
    }
}
