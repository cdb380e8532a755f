/*
 * Exercises PhoneSDKMainActivity from each way in: a product card of the share preview, the home
 * menu reached after the permission question, and the toolbar. Started intents are read back from
 * the shadow activity to check the extras the editor, cart, video player and support actions
 * receive. Some tests then build the started activity or service and check what it shows or
 * stores. Default shared preferences carry the country code, user group, cart and catalogue update
 * date between launches in one test. GeoIpPlaces sets the country the prices follow.
 */
package com.alnoza.sdkphonecasemaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.blured.Screens;
import com.alnoza.blured.TmplateShareClass;
import com.alnoza.standin.GeoIpPlaces;
import com.alnoza.standin.StandInServerUser;
import com.alnoza.stylebaby.EditorFirstActivity;
import com.alnoza.stylebaby.LocalCartActivity;
import com.alnoza.utils.MasterConstant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.fetch;
import static com.alnoza.blured.AppTestSupport.makePhoto;
import static com.alnoza.blured.AppTestSupport.nextStarted;
import static com.alnoza.blured.AppTestSupport.nextStartedForResult;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.ASSETS;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.assertSameImage;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.clickUntil;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.editorIntent;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.grantPermissions;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.launch;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.listed;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.open;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.row;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.startedForResult;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.switched;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.text;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.title;
import static com.alnoza.sdkphonecasemaker.PhoneSDKTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The print SDK host (PhoneSDKMainActivity): home menu, product lists, brand and model picker, toolbar. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSDKTest extends StandInServerUser {

    @Test
    public void aProductCardOfTheSharePreviewOpensTheEditorWithThePhotoInThatMask() throws Exception {
        grantPermissions();
        // A 400 x 600 photo whose path the share preview gets in its image extra; the editor later
        // gets the same path back.
        File photo = makePhoto("preview.png", 400, 600);
        TmplateShareClass share = Robolectric.buildActivity(TmplateShareClass.class,
                new Intent().putExtra("image", photo.getPath())).setup().get();
        final RecyclerView cards = share.findViewById(R.id.editor_share_preview_recycler_view);
        // Waits for both product cards to be laid out; positions are valid only after that.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cards.getChildCount() == 2;
            }
        });
        // the cards go by position: the mug, then the T-shirt
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sdk_sshare_product_ly).performClick();
        // The card must start PhoneSDKMainActivity; its intent is handed to launch below to start
        // the host the way the card does.
        Intent product = nextStarted(share, PhoneSDKMainActivity.class);
        assertEquals("productSelection", product.getStringExtra("callerType"));

        // editorIntent reads the editor start from the host launched with the card's intent. The
        // mask URL passes through unchanged, and callbacktype is editorCallBack, where starts from
        // the home menu carry first.
        Intent editor = editorIntent(launch(product));
        assertEquals("T_SHIRT", editor.getStringExtra("product_type"));
        assertEquals(product.getStringExtra("EDITOR_EDIT_MASK_URL"), editor.getStringExtra("MASK_IMAGE"));
        assertEquals("editorCallBack", editor.getStringExtra("callbacktype"));
        assertEquals(photo.getPath(), editor.getStringExtra("EDITOR_EDIT_ORG_IMAGE_URL"));
        // S is also the size a T-shirt gets from the home menu.
        assertEquals("S", editor.getStringExtra("product_size"));

        // the editor shows the photo (red | white | blue) inside the T-shirt's print area only
        EditorFirstActivity first = Robolectric.buildActivity(EditorFirstActivity.class, editor).setup().get();
        final ViewGroup frame = first.findViewById(R.id.frame1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return frame.getChildCount() > 0 && frame.getWidth() > 0;
            }
        });
        // Screens.draw renders the frame into a bitmap. A fully transparent corner shows the photo
        // is clipped to the mask's print area, and the centre must be one of the photo's three
        // colours.
        Bitmap shown = Screens.draw(frame);
        assertEquals(0, Color.alpha(shown.getPixel(2, 2)));
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The hex of the centre pixel is the failure message, showing which colour came out.
        assertTrue(Integer.toHexString(middle), Arrays.asList(Color.RED, Color.WHITE, Color.BLUE).contains(middle));
    }

    @Test
    public void theHostAsksItsPermissionsWithAReasonThenShowsTheHomeMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Built without granting permissions, so the host first shows its reason dialog.
        PhoneSDKMainActivity sdk = Robolectric.buildActivity(PhoneSDKMainActivity.class).setup().get();
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        // The message is compared exactly as it stands, double spaces included.
        assertEquals("You need to grant access to Phone Status,  Read  & Write SD card", shadowOf(reason).getMessage().toString());
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the positive click leads on to the permission request.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(sdk).getLastRequestedPermission();
        // The host asks with request code 352, and the results below are sent back under it.
        assertEquals(352, request.requestCode);

        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // One denial among the three requested permissions gives the toast and leaves no fragment
        // shown.
        sdk.onRequestPermissionsResult(352, request.requestedPermissions, new int[]{granted, denied, granted});
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
        assertNull(sdk.getCurrentFragment());

        // With all three granted, the home menu appears with three entries.
        sdk.onRequestPermissionsResult(352, request.requestedPermissions, new int[]{granted, granted, granted});
        waitFor(listed(sdk, "SDKLaunchFragment", 3));
        assertEquals("Home", title(sdk));
        assertEquals("Phone Cases", text(row(sdk, 0, R.id.menu_photo_txt)));
        assertEquals("T-Shirts", text(row(sdk, 1, R.id.menu_photo_txt)));
        assertEquals("Mugs", text(row(sdk, 2, R.id.menu_photo_txt)));
        // The host has stored the country code IN in default shared preferences.
        assertEquals("IN", PreferenceManager.getDefaultSharedPreferences(app).getString("COUNTRY_CODE", null));

        // the day's catalogue update: the served catalogue becomes the local one
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(SDKUpdateJSONService.class.getName(), update.getComponent().getClassName());
        Robolectric.buildService(SDKUpdateJSONService.class, update).create().startCommand(0, 1);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Same day pattern the service stores; UPDATE_JSON_FILE defaults to 0 here, so the wait
        // ends only once today's date is written.
        final String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return today.equals(prefs.getString("UPDATE_JSON_FILE", "0"));
            }
        });
        JSONObject served = new JSONObject(new String(fetch(MasterConstant.SDK_JSON_URL), "UTF-8"));
        // Both sides are parsed and written back the same way, so whitespace in the raw texts does
        // not count.
        assertEquals(served.toString(), new JSONObject(MasterConstant.readLocalJSONFile(app)).toString());
    }

    @Test
    public void theReasonWaitsForItsOkAndBackAfterADenialLeavesTheEmptyScreen() throws Exception {
        PhoneSDKMainActivity sdk = Robolectric.buildActivity(PhoneSDKMainActivity.class).setup().get();
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        // Back must not close the reason dialog; only its OK moves on.
        reason.onBackPressed();
        assertTrue(reason.isShowing());
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int denied = PackageManager.PERMISSION_DENIED;
        // All three are denied, so nothing is shown, and back on the empty screen finishes the
        // host.
        sdk.onRequestPermissionsResult(352, shadowOf(sdk).getLastRequestedPermission().requestedPermissions, new int[]{denied, denied, denied});
        sdk.onBackPressed();
        assertTrue(sdk.isFinishing());
    }

    @Test
    public void aMenuItemListsItsProductsWithPriceAndVideoAndATShirtOpensTheEditorAtOnce() throws Exception {
        final PhoneSDKMainActivity sdk = launch();
        // Opens the second menu entry, T-Shirts, and waits for the product list with one row.
        open(sdk, 1, R.id.menu_item_rcyclelayout, "ModelListFragment", 1);
        assertEquals("T-Shirts", title(sdk));
        assertEquals("Round neck T-shirt", text(row(sdk, 0, R.id.pro_name)));
        assertEquals("Size: S,M,L,XL", text(row(sdk, 0, R.id.pro_size)));
        // The price is shown with the rupee sign and the whole amount 499, the R amount of the
        // price extra checked below.
        assertEquals("₹ 499", text(row(sdk, 0, R.id.pro_price)));

        // Clicks the video link until some activity start is recorded.
        clickUntil(row(sdk, 0, R.id.pro_video_url_link), new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(sdk).peekNextStartedActivity() != null;
            }
        });
        Intent video = nextStarted(sdk, MasterSDKYouTubePlayer.class);
        shadowOf(sdk).getNextStartedActivityForResult(); // plain starts are recorded there too
        assertEquals("https://www.youtube.example/watch?v=tshirt-print", video.getStringExtra("YOUTUBE_URL"));
        // The player loads the URL from its YOUTUBE_URL extra into its WebView.
        MasterSDKYouTubePlayer player = Robolectric.buildActivity(MasterSDKYouTubePlayer.class, video).setup().get();
        assertEquals(video.getStringExtra("YOUTUBE_URL"), shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());

        // the T-shirt's mask is bundled: the editor opens without a download
        clickUntil(row(sdk, 0, R.id.menu_rcyclelayout), startedForResult(sdk));
        Intent editor = editorIntent(sdk);
        // Bundled images arrive as resource names, not paths or URLs, unlike the downloaded mug
        // and case images.
        assertEquals("share_tshirt_mask", editor.getStringExtra("MASK_IMAGE"));
        assertEquals("share_tshirt_cover", editor.getStringExtra("PHONE_IMAGE"));
        assertEquals("S", editor.getStringExtra("product_size"));
        assertEquals("first", editor.getStringExtra("callbacktype"));
        assertEquals("0", editor.getStringExtra("EDITOR_EDIT_PRODUCT_ID"));
        // The original price goes to the editor as JSON with an R and a D amount, here 499 and
        // 9.99; the R amount is the one shown in the list above.
        assertEquals("{\"R\":499,\"D\":9.99}", editor.getStringExtra("EDITOR_EDIT_PRODUCT_ORG_PRICE"));
        assertEquals(700, editor.getIntExtra("server_mini_width", 0));
        // Only the length of CUSTOM_IMAGE, ten characters, is checked.
        assertEquals(10, editor.getStringExtra("CUSTOM_IMAGE").length());
    }

    @Test
    public void pricesFollowTheCountryAndTheUserGroupAndAMugDownloadsItsImages() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        try {
            // In the United States the mug costs $ 6.99; the finally block puts India back for the
            // other tests.
            GeoIpPlaces.placeHere("United States", "US");
            PhoneSDKMainActivity sdk = launch();
            open(sdk, 2, R.id.menu_item_rcyclelayout, "ModelListFragment", 1);
            assertEquals("$ 6.99", text(row(sdk, 0, R.id.pro_price)));
            assertEquals("Volume: 330 ml", text(row(sdk, 0, R.id.pro_size)));

            // the mug's images are on the server: mask, cover and overlay are downloaded for the editor
            clickUntil(row(sdk, 0, R.id.menu_rcyclelayout), startedForResult(sdk));
            Intent editor = editorIntent(sdk);
            assertEquals("MUGS", editor.getStringExtra("product_type"));
            // A mug has an overlay. OVERLAY_IMAGE keeps the server URL, while LOAD_OVERLAY_IMAGE
            // points at a downloaded copy with the same pixels as the served image.
            assertTrue(editor.getBooleanExtra("overlay_states", false));
            assertEquals(ASSETS + "mugs/mug_overlay.png", editor.getStringExtra("OVERLAY_IMAGE"));
            assertSameImage(ASSETS + "mugs/mug_mask.png", editor.getStringExtra("MASK_IMAGE"));
            assertSameImage(ASSETS + "mugs/mug_cover.png", editor.getStringExtra("PHONE_IMAGE"));
            assertSameImage(ASSETS + "mugs/mug_overlay.png", editor.getStringExtra("LOAD_OVERLAY_IMAGE"));

            // a wholesaler group sees the seller price, in the currency of its country
            prefs.edit().putString("GROUP_ID", "4").commit();
            sdk = launch();
            open(sdk, 2, R.id.menu_item_rcyclelayout, "ModelListFragment", 1);
            assertEquals("$ 5.49", text(row(sdk, 0, R.id.pro_price)));
            // Moving the same group to India switches the currency too, giving ₹ 249.
            GeoIpPlaces.placeHere("India", "IN");
            sdk = launch();
            open(sdk, 2, R.id.menu_item_rcyclelayout, "ModelListFragment", 1);
            assertEquals("₹ 249", text(row(sdk, 0, R.id.pro_price)));
        } finally {
            GeoIpPlaces.placeHere("India", "IN");
        }
    }

    @Test
    public void aPhoneCaseGoesThroughBrandAndModelToItsDownloadedMaskInTheEditor() throws Exception {
        final PhoneSDKMainActivity sdk = launch();
        open(sdk, 0, R.id.menu_item_rcyclelayout, "ModelListFragment", 1);
        // The first menu entry leads through a one-row list to the brand list with two brands.
        open(sdk, 0, R.id.menu_rcyclelayout, "BrandListFragment", 2);
        assertEquals("Mobile Brands", title(sdk));
        assertEquals(View.VISIBLE, row(sdk, 0, R.id.brand_photo).getVisibility());
        assertEquals("Beta", text(row(sdk, 1, R.id.brand_photo_txt)));

        open(sdk, 0, R.id.rcyclelayout, "ModelListFragment", 1);
        // The toolbar title becomes the chosen brand's name.
        assertEquals("Alpha", title(sdk));
        clickUntil(row(sdk, 0, R.id.model_rcyclelayout), startedForResult(sdk));
        Intent editor = editorIntent(sdk);
        assertEquals("PHONE_CASE", editor.getStringExtra("product_type"));
        assertEquals("first", editor.getStringExtra("callbacktype"));
        assertEquals("Alpha One", editor.getStringExtra("CUSTOM_MODEL"));
        // The editor gets both the mask's server URL and, in MASK_IMAGE, a downloaded copy with
        // the same pixels.
        assertEquals(ASSETS + "cases/alpha_one_mask.png", editor.getStringExtra("EDITOR_EDIT_MASK_URL"));
        assertEquals("{\"R\":399,\"D\":7.99}", editor.getStringExtra("EDITOR_EDIT_PRODUCT_ORG_PRICE"));
        // The shipping price is sent in the same R and D form: 50 and 5.
        assertEquals("{\"R\":50,\"D\":5}", editor.getStringExtra("PRODUCT_SHIPPING_PRICE"));
        assertSameImage(ASSETS + "cases/alpha_one_mask.png", editor.getStringExtra("MASK_IMAGE"));
        assertSameImage(ASSETS + "cases/alpha_one_cover.png", editor.getStringExtra("PHONE_IMAGE"));

        // a model whose cover can't be had opens no editor and says so
        sdk.modelCallBack(ASSETS + "cases/beta_max_mask.png", ASSETS + "cases/no_such_cover.png", "Beta Max",
                "{\"R\":399,\"D\":7.99}", "{\"R\":0,\"D\":0}", "{\"R\":50,\"D\":5}", "{\"R\":40,\"D\":0}", "{\"R\":20,\"D\":0}");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Currently not available,Please try again later.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No editor start may be recorded after the failed download.
        assertNull(shadowOf(sdk).getNextStartedActivityForResult());
    }

    @Test
    public void theToolbarOpensTheCartUserDetailsAndSupportAndGoesBack() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        final PhoneSDKMainActivity empty = launch();
        // With no cart saved in preferences, the cart button only shows the empty-cart toast.
        clickUntil(empty.findViewById(R.id.editor_tl_cartbutton), new Callable<Boolean>() {
            public Boolean call() {
                return "Cart is empty".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(empty).getNextStartedActivityForResult());

        // A saved cart id and product count. commit makes them visible to the next launch, which
        // shows the count on the cart badge.
        prefs.edit().putString("LOCAL_CART_ID", "12").putString("LOCAL_CART_PRODUCT_COUNT", "2").commit();
        final PhoneSDKMainActivity sdk = launch();
        assertEquals("2", text(switched(sdk, R.id.editor_cart_count)));
        clickUntil(sdk.findViewById(R.id.editor_tl_cart_icon_layout), startedForResult(sdk));
        // The cart opens for result with request code 6548 and the stored cart id.
        Intent cart = nextStartedForResult(sdk, LocalCartActivity.class, 6548);
        assertEquals("12", cart.getStringExtra("CART_ID"));

        open(sdk, 1, R.id.menu_item_rcyclelayout, "ModelListFragment", 1);
        // Back from the product list returns to the home menu, whose title is Home again.
        sdk.onBackPressed();
        waitFor(listed(sdk, "SDKLaunchFragment", 3));
        assertEquals("Home", title(sdk));
        // the title keeps the bold of its text appearance
        assertTrue(((TextView) switched(sdk, R.id.editor_tl_title_txt)).getTypeface().isBold());

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // clickMenuItem returns whether the item was found and handled, so it is retried
                // until the options menu is ready.
                return shadowOf(sdk).clickMenuItem(R.id.sdk_action_CustomerService);
            }
        });
        AlertDialog support = ShadowAlertDialog.getLatestAlertDialog();
        support.findViewById(R.id.landlineTv).performClick();
        Intent dial = shadowOf(sdk).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-010-0199", dial.getDataString());
        support.findViewById(R.id.mailTv).performClick();
        // The mail action starts a chooser, so the mail intent is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(sdk).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"care@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Back on the home menu finishes the host with RESULT_OK.
        sdk.onBackPressed();
        assertTrue(sdk.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sdk).getResultCode());

        // The first host, launched without a cart, is still live; its user-details button opens
        // the order fragment titled User Details.
        empty.findViewById(R.id.editor_account_user_details).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "EditorOrderFragment".equals(empty.getCurrentFragment());
            }
        });
        assertEquals("User Details", title(empty));
    }
}
