/*
 * Tests the template share screen TmplateShareClass, opened with a photo path in its "image"
 * extra. The preview fragment lists print products showing the photo, and tapping one starts
 * PhoneSDKMainActivity with fields that firstSharedProduct reads on its own from the bundled
 * brand_text_test.json asset. An undecodable photo must still list the products. Each share button
 * must send a FileProvider URI to an installed app, or open the store page when the app is
 * missing.
 */
package com.alnoza.blured;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.blured.utils.ImageBlurAppUtils;
import com.alnoza.sdkphonecasemaker.PhoneSDKMainActivity;
import com.alnoza.stylebaby.SDKMasterPreviewProFragment;
import com.alnoza.stylebaby.utils.EditorConstant;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.blured.AppTestSupport.fileUriExposureFatal;
import static com.alnoza.blured.AppTestSupport.makePhoto;
import static com.alnoza.blured.AppTestSupport.nextStarted;
import static com.alnoza.blured.AppTestSupport.oneExternalStorage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplateShareTest {

    private static TmplateShareClass open(File photo) {
        // The screen takes the photo as an absolute path string, not as a URI.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TmplateShareClass.class).putExtra("image", photo.getAbsolutePath());
        return Robolectric.buildActivity(TmplateShareClass.class, intent).setup().get();
    }

    @Test
    public void theImageIsPreviewedOnTheProductsAndAProductOpensThePrintSdk() throws Exception {
        File photo = makePhoto("template.png", 300, 400);
        final TmplateShareClass share = open(photo);
        assertTrue(share.getSupportFragmentManager().findFragmentByTag("SDKMasterPreviewProFragment") instanceof SDKMasterPreviewProFragment);
        final RecyclerView products = share.findViewById(com.alnoza.stylebaby.R.id.editor_share_preview_recycler_view);
        // Rows are bound after the screen is set up, so this polls until the list shows at least
        // one.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return products.getChildCount() > 0;
            }
        });

        // the first product (lowest position) shows the photo inside its masked frame
        ViewGroup frame = products.getChildAt(0).findViewById(com.alnoza.stylebaby.R.id.frame1);
        Bitmap shown = ((BitmapDrawable) ((ImageView) frame.getChildAt(0)).getDrawable()).getBitmap();
        // Red near the top-left and blue near the top-right of the shown bitmap; the points sit an
        // eighth in from the edges, e.g. (37, 50) on a 300x400 bitmap.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 8, shown.getHeight() / 8));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() * 7 / 8, shown.getHeight() / 8));

        // Tapping the product's layout is what starts the print SDK screen.
        products.getChildAt(0).findViewById(com.alnoza.stylebaby.R.id.sdk_sshare_product_ly).performClick();
        Intent started = nextStarted(share, PhoneSDKMainActivity.class);
        // The SDK activity runs inside this app's own package.
        assertEquals("com.alnoza.blured", started.getComponent().getPackageName());
        assertEquals("productSelection", started.getStringExtra("callerType"));
        // The expected extras come from the asset and not from the screen, so a product taken from
        // the wrong item fails.
        JSONObject product = firstSharedProduct(share);
        assertEquals(product.getString("itemType"), started.getStringExtra("product_type"));
        assertEquals(product.getString("maskUrl"), started.getStringExtra("EDITOR_EDIT_MASK_URL"));
        assertEquals(product.getString("coverUrl"), started.getStringExtra("EDITOR_EDIT_COVER_URL"));
        assertEquals(photo.getAbsolutePath(), started.getStringExtra("EDITOR_EDIT_ORG_IMAGE_URL"));
    }

    @Test
    public void aPhotoThatCannotBeDecodedStillListsTheProducts() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        // The file holds text, so decoding it fails.
        Files.write(photo.toPath(), "not a picture".getBytes());
        final RecyclerView products = open(photo).findViewById(com.alnoza.stylebaby.R.id.editor_share_preview_recycler_view);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly two rows must appear even though the photo cannot be shown.
                return products.getChildCount() == 2;
            }
        });
    }

    /** The share screen's product with the lowest position in the bundled SHARE_SCREEN list (phone cases aren't listed). */
    private static JSONObject firstSharedProduct(TmplateShareClass share) throws Exception {
        // The SHARE_SCREEN value is itself a JSON string, so it is parsed a second time.
        JSONObject shareScreen = new JSONObject(new JSONObject(EditorConstant.readAsset(share.getAssets(), "brand_text_test.json")).getString("SHARE_SCREEN"));
        JSONObject first = null;
        for (java.util.Iterator<String> keys = shareScreen.keys(); keys.hasNext(); ) {
            JSONArray list = shareScreen.getJSONObject(keys.next()).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // Strict less-than keeps the earliest item seen when positions tie; the result is
                // null if every item is a phone case.
                if (!"PHONE_CASE".equals(item.getString("itemType")) && (first == null || item.getInt("position") < first.getInt("position"))) {
                    first = item;
                }
            }
        }
        return first;
    }

    @Test
    public void eachShareButtonSendsTheImageToItsAppOrOpensTheStoreWhenMissing() throws Exception {
        // The apps and buttons arrays are paired by index.
        String[] apps = {"com.instagram.android", "com.facebook.katana", "com.twitter.android", "com.google.android.gm", "com.whatsapp"};
        int[] buttons = {R.id.pv_instagram, R.id.pv_facebook, R.id.pv_twitter, R.id.pv_mail, R.id.pv_whatapp};
        for (int i = 0; i < 4; i++) { // every app but WhatsApp is installed
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        oneExternalStorage();
        File photo = makePhoto("card.png", 200, 200);
        TmplateShareClass share = open(photo);
        // The taps run with fileUriExposureFatal switched on, and it is switched off at the end so
        // later tests are not affected.
        fileUriExposureFatal(true);
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            // The first four apps are installed, so they get a targeted ACTION_SEND; WhatsApp,
            // index 4, is missing, so its button opens the store.
            if (i < 4) {
                assertEquals(Intent.ACTION_SEND, sent.getAction());
                assertEquals(apps[i], sent.getPackage());
                // The stream must be the content URI FileProvider makes for the same file under
                // the app's authority.
                assertEquals(FileProvider.getUriForFile(share, ImageBlurAppUtils.FILE_PROVIDER_AUTHORITY, photo), sent.getParcelableExtra(Intent.EXTRA_STREAM));
            } else {
                assertEquals(Intent.ACTION_VIEW, sent.getAction());
                assertEquals(Uri.parse("market://details?id=com.whatsapp"), sent.getData());
            }
        }
        fileUriExposureFatal(false);
    }
}
