package com.alnoza.blured;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoza.blured.utils.ImageBlurAppUtils;
import com.alnoza.standin.StandInServerUser;
import com.android.vending.billing.BillingService;
import com.android.vending.billing.PaidAccount;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.blured.AppTestSupport.fetch;
import static com.alnoza.blured.AppTestSupport.grantStorage;
import static com.alnoza.blured.AppTestSupport.makePhoto;
import static com.alnoza.blured.AppTestSupport.nextStarted;
import static com.alnoza.blured.AppTestSupport.nextStartedForResult;
import static com.alnoza.blured.AppTestSupport.pick;
import static com.alnoza.blured.StickerTestSupport.db;
import static com.alnoza.blured.StickerTestSupport.install;
import static com.alnoza.blured.StickerTestSupport.openCategory;
import static com.alnoza.blured.StickerTestSupport.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category detail screen opened from the home screen's list: stickers, and the apply button per lock type. */
@RunWith(RobolectricTestRunner.class)
public class StickerCategoryTest extends StandInServerUser {

    /**
     * Clears the paid state that the purchase test sets with PaidAccount.setPaid, so the next test
     * starts unpaid.
     */
    @After
    public void unpaid() {
        PaidAccount.reset();
    }

    /**
     * The label gives the lock state: it reads "Free" while the category is still locked and
     * "Apply" once it is unlocked.
     */
    private static String applyLabel(Activity detail) {
        return ((Button) detail.findViewById(R.id.sticker_apply_btn)).getText().toString();
    }

    /** Taps apply (after the button's one-second guard has passed). */
    private static void tapApply(Activity detail) {
        // Moving the main looper's clock on by two seconds puts the tap past the guard, so a
        // second tap in the same test is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        detail.findViewById(R.id.sticker_apply_btn).performClick();
        // Runs what the click posted, such as a permission request, a dialog or a started
        // activity, before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's result handed back to the detail screen as Android does: paused while the other screen was on top. */
    private static void returnResult(ActivityController<DetailedStickerAdsActivity> detail, Intent request, int code, Intent data) {
        // Pausing first and resuming after mirrors the detail screen being covered by the other
        // activity, and the final idle lets UI updates such as the new apply label land.
        detail.pause();
        shadowOf(detail.get()).receiveResult(request, code, data);
        detail.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertGalleryOpened(Activity detail) {
        // peek rather than get, so the intent stays queued; ACTION_GET_CONTENT is the gallery
        // picker request.
        ShadowActivity.IntentForResult picker = shadowOf(detail).peekNextStartedActivityForResult();
        assertNotNull("the gallery was not opened", picker);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
    }

    @Test
    public void freeCategoryShowsItsStickersAndTakesAPhotoToTheApplyScreen() throws Exception {
        ActivityController<DetailedStickerAdsActivity> controller = openCategory(5);
        final DetailedStickerAdsActivity detail = controller.get();
        final GridView grid = detail.findViewById(R.id.gridView);
        // The grid gets an adapter only after the stickers have arrived from the server, so this
        // polls instead of asserting at once.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        assertEquals(3, grid.getAdapter().getCount());
        // the stickers fetched from the API are stored by StoreStickersService
        runStartedServices();
        DbDataSource db = db();
        assertEquals(3, db.getImagesByCatId(5, Constants.IMAGE_TYPE_STICKER_IMAGE).length);
        // the next visit shows the stored banner and stickers at once
        DetailedStickerAdsActivity again = Robolectric.buildActivity(DetailedStickerAdsActivity.class, controller.getIntent()).setup().get();
        assertEquals(3, ((GridView) again.findViewById(R.id.gridView)).getAdapter().getCount());
        Bitmap banner = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.bannerImageView)).getDrawable()).getBitmap();
        byte[] served = fetch("http://stickers.example/stickerapi/images/banners/cat5.png");
        // The banner is checked pixel by pixel against the server's image bytes, decoded the same
        // way.
        assertTrue(banner.sameAs(BitmapFactory.decodeByteArray(served, 0, served.length)));

        // the storage permission first, then the gallery
        tapApply(detail);
        // Storage has not been granted yet, so the first tap must request WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(detail).getNextStartedActivityForResult(); // the permission dialog
        // Clears the plain start queue, so the await below only fires on an activity started after
        // the pick.
        shadowOf(detail).getNextStartedActivity();
        grantStorage();
        // Robolectric does not answer the request, so the grant is delivered by hand with request
        // code 100.
        detail.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        File photo = makePhoto("party.png", 300, 400);
        pick(detail, photo);
        // The apply screen starts only after the picked file has been handled, so this polls for
        // it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(detail).peekNextStartedActivity() != null;
            }
        });
        Intent apply = nextStarted(detail, ApplyStickerWithEffectsActivity.class);
        assertEquals(photo.getAbsolutePath(), apply.getStringExtra("image_path"));
        assertEquals(5, apply.getIntExtra("sticker_category", 0));
        // The detail screen finishes once it hands the photo on.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void gifsAndUndecodableFilesAreRefused() throws Exception {
        // Granting storage up front means each tap goes straight to the gallery.
        grantStorage();
        final DetailedStickerAdsActivity detail = openCategory(5).get();
        File gif = makePhoto("anim.gif", 50, 50);
        // A text file given a .png name cannot be decoded, while the gif is refused for its
        // format.
        File broken = new File(gif.getParentFile(), "broken.png");
        FileOutputStream out = new FileOutputStream(broken);
        out.write("not an image".getBytes("UTF-8"));
        out.close();
        for (File refused : new File[]{gif, broken}) {
            // Reset per file, so the await waits for this file's toast and not the previous one.
            ShadowToast.reset();
            tapApply(detail);
            pick(detail, refused);
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getLatestToast() != null;
                }
            });
            assertEquals("Image format not supported..", ShadowToast.getTextOfLatestToast());
            // A refused file starts no screen and leaves the detail screen open.
            assertNull(shadowOf(detail).peekNextStartedActivity());
            assertFalse(detail.isFinishing());
        }
    }

    @Test
    public void aCategoryTheServerNoLongerHasShowsTheHint() throws Exception {
        Intent gone = new Intent().putExtra(ImageBlurAppUtils.KEY_STICKER_CAT_ID, 99)
                .putExtra(ImageBlurAppUtils.KEY_STICKER_BANNER_URI, "http://stickers.example/stickerapi/images/banners/cat5.png");
        final DetailedStickerAdsActivity detail = Robolectric.buildActivity(DetailedStickerAdsActivity.class, gone).setup().get();
        // the server answers 404 for it
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A hidden grid marks that the load failed and the screen gave up.
                return detail.findViewById(R.id.gridView).getVisibility() == View.INVISIBLE;
            }
        });
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvStickerHint).getVisibility());
    }

    @Test
    public void videoAdCategoryIsUnlockedOnceTheAdWasWatched() throws Exception {
        grantStorage();
        ActivityController<DetailedStickerAdsActivity> controller = openCategory(6);
        DetailedStickerAdsActivity detail = controller.get();
        // Category 6 reads "Free" although it is locked behind a video ad.
        assertEquals("Free", applyLabel(detail));
        tapApply(detail);
        // The tap must start DownloadStickerActivity for result with request code 145.
        Intent request = nextStartedForResult(detail, DownloadStickerActivity.class, 145);

        // Robolectric does not launch the started activity, so it is built here from the request
        // intent.
        DownloadStickerActivity download = Robolectric.buildActivity(DownloadStickerActivity.class, request).setup().get();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue("the ad is shown", ad.isShowing());
        assertFalse(download.isFinishing());
        // Dismissing the ad counts as watching it: the download screen finishes with RESULT_OK.
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(download.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());

        // The download screen's own result code and data are passed back to the detail screen.
        returnResult(controller, request, shadowOf(download).getResultCode(), shadowOf(download).getResultIntent());
        assertEquals("Apply", applyLabel(detail));
        tapApply(detail);
        assertGalleryOpened(detail);
    }

    @Test
    public void purchaseCategoryStaysLockedUnpaidAndIsUnlockedByAPurchase() throws Exception {
        grantStorage();
        ActivityController<DetailedStickerAdsActivity> controller = openCategory(7);
        DetailedStickerAdsActivity detail = controller.get();
        tapApply(detail);
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertTrue(purchase.isShowing());
        // btnProceed in the purchase dialog starts the Play purchase flow.
        TextView proceed = purchase.findViewById(R.id.btnProceed);

        // unpaid: the Play purchase screen is left without paying
        proceed.performClick();
        // 10001 is the request code the purchase flow is started with.
        ShadowActivity.IntentForResult buy = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(10001, buy.requestCode);
        // BillingService answers as for an account that has not paid, so the category must stay
        // locked.
        Instrumentation.ActivityResult answer = BillingService.answerPurchase(buy.intent);
        returnResult(controller, buy.intent, answer.getResultCode(), answer.getResultData());
        assertEquals("Free", applyLabel(detail));
        assertFalse(db().isCategoryLockStatusUnlocked(7));

        // paid: the purchase goes through and unlocks the category
        PaidAccount.setPaid("com.alnoza.lovestickers", "mypurchasetoken");
        proceed.performClick();
        buy = shadowOf(detail).getNextStartedActivityForResult();
        // The dialog must allow a second purchase attempt after the first one was abandoned.
        assertNotNull("a second purchase can be started", buy);
        answer = PaidAccount.answerPurchase(buy.intent);
        assertEquals(Activity.RESULT_OK, answer.getResultCode());
        returnResult(controller, buy.intent, answer.getResultCode(), answer.getResultData());
        assertTrue(db().isCategoryLockStatusUnlocked(7));
        assertEquals("Apply", applyLabel(detail));
        // The dialog is closed before the next tap, so the tap reaches the gallery.
        purchase.dismiss();
        tapApply(detail);
        assertGalleryOpened(detail);
    }

    @Test
    public void promotionCategoryIsUnlockedWhileThePromotedAppIsInstalled() throws Exception {
        grantStorage();
        // Both promoted apps are installed, so no promotion is pending and category 8 is free.
        install("com.example.promoapp", true);
        install("com.example.secondapp", true);
        ActivityController<DetailedStickerAdsActivity> controller = openCategory(8);
        DetailedStickerAdsActivity detail = controller.get();
        // every promoted app installed: no ad pending, the category is free
        tapApply(detail);
        assertGalleryOpened(detail);
        // Empties both start queues, so the later store intent is the next one read.
        shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).getNextStartedActivity();

        // the first promoted app (by priority) that isn't installed is advertised
        install("com.example.secondapp", false);
        tapApply(detail);
        Dialog promotion = ShadowDialog.getLatestDialog();
        assertTrue(promotion.isShowing());
        assertEquals("Second App", ((TextView) promotion.findViewById(R.id.adsTitle)).getText().toString());
        // The install button opens the store page for the missing package.
        promotion.findViewById(R.id.adsInstall).performClick();
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.secondapp", store.getDataString());
        assertEquals("Free", applyLabel(detail));

        // the receiver unlocks the category when the app arrives, and locks it when it goes
        controller.pause().stop();
        install("com.example.secondapp", true);
        // The receiver reports the unlock with a toast.
        assertEquals("Category is successfully unlocked", ShadowToast.getTextOfLatestToast());
        // Restarting and resuming lets the screen show the unlocked label.
        controller.restart().resume();
        assertEquals("Apply", applyLabel(detail));
        install("com.example.secondapp", false);
        // Removing the app again relocks the category in the DB.
        assertFalse(db().isCategoryLockStatusUnlocked(8));
    }
}
