package com.alnoza.stylebaby;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.blured.Screens;
import com.alnoza.standin.StandInServerUser;
import com.alnoza.stylebaby.dbutils.ProductImgPath;
import com.alnoza.stylebaby.utils.EditorMasterException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.blured.AppTestSupport.grantStorage;
import static com.alnoza.blured.AppTestSupport.makePhoto;
import static com.alnoza.blured.AppTestSupport.nextStartedForResult;
import static com.alnoza.blured.AppTestSupport.pick;
import static com.alnoza.stylebaby.CartTestSupport.database;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product editor of the print SDK: photo, rating, mask, sizes, save to the local cart. */
@RunWith(RobolectricTestRunner.class)
public class EditorFirstActivityTest extends StandInServerUser {
    /**
     * The cover's colour. Design pixels that fall outside the mask must show it.
     */
    private static final int COVER = Color.rgb(0, 200, 83);
    private final Context app = RuntimeEnvironment.getApplication();
    private File designs;

    @Before
    public void storage() {
        // Passed to the editor as CUSTOM_IMAGE_PATH, so saved designs land here. Its parent
        // directory holds the mask and cover files.
        designs = new File(Environment.getExternalStorageDirectory(), "designs");
        designs.mkdirs();
    }

    @Test
    public void aPhotoInThePhoneCaseIsZoomedMovedAndSavedToTheCart() throws Exception {
        // With storage already granted, the gallery tap goes straight to the picker and shows no
        // permission rationale.
        grantStorage();
        // This is the same size as the minimum in editorIntent, which is why the rating reads
        // Best.
        File photo = makePhoto("case.png", 700, 1400);
        EditorFirstActivity editor = launch(editorIntent("PHONE_CASE", "0"));
        // A new product, with id "0", shows "Add To Cart". A re-edit and a bare intent both show
        // "Done".
        assertEquals(" Add To Cart ", ((Button) editor.findViewById(R.id.save_next_fab_btn)).getText().toString());
        choose(editor, photo);
        assertEquals("Photo quality : Best ", text(editor, R.id.img_rating_txt));

        // two fingers spread to twice their distance about the middle, then one finger drags right by half the frame
        ViewGroup frame = editor.findViewById(R.id.frame1);
        // The frame's laid-out width and centre. All gesture coordinates are relative to the
        // frame.
        float w = frame.getWidth(), cx = w / 2, cy = frame.getHeight() / 2f;
        touch(frame, MotionEvent.ACTION_DOWN, cx - 20, cy);
        // The second pointer's index is shifted into the action's index bits, so this event means
        // pointer 1 went down while pointer 0 stays at cx - 20.
        touch(frame, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 20, cy, cx + 20, cy);
        // The fingers move from 40 px apart to 80 px apart, a scale of 2 about (cx, cy).
        touch(frame, MotionEvent.ACTION_MOVE, cx - 40, cy, cx + 40, cy);
        touch(frame, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 40, cy);
        touch(frame, MotionEvent.ACTION_UP, cx - 40, cy);
        // A new one-finger gesture that drags w/2 to the right.
        touch(frame, MotionEvent.ACTION_DOWN, cx, cy);
        touch(frame, MotionEvent.ACTION_MOVE, cx + w / 2, cy);
        touch(frame, MotionEvent.ACTION_UP, cx + w / 2, cy);

        Intent cart = save(editor);
        // The progress dialog is still the latest dialog after save returns, so its text can be
        // read here.
        assertEquals("Creating your design...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.upload_imageview_tv)).getText().toString());
        // "0" tells the cart that this is a new product, not a re-edit.
        assertEquals("0", cart.getStringExtra("EDITOR_EDIT_PRODUCT_ID"));

        JSONObject images;
        String productId;
        // try-with-resources closes the cursor and then the read-only database, so the next query
        // opens a fresh handle.
        try (SQLiteDatabase db = database(app); Cursor c = db.rawQuery("SELECT * FROM PRODUCT_TABLE", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // Kept so it can be matched against the cart row's product list below.
            productId = c.getString(c.getColumnIndex("PRODUCT_ID"));
            assertEquals("PHONE_CASE", c.getString(c.getColumnIndex("PRODUCT_TYPE")));
            assertEquals("Galaxy S9", c.getString(c.getColumnIndex("PRODUCT_Name")));
            assertEquals("{\"R\":499,\"D\":9.99}", c.getString(c.getColumnIndex("PRODUCT_ORG_PRICE")));
            images = new JSONObject(c.getString(c.getColumnIndex("PRODUCT_IMAGE_PATH")));
        }
        try (SQLiteDatabase db = database(app); Cursor c = db.rawQuery("SELECT * FROM LOCAL_CART_TABLE", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(cart.getStringExtra("CART_ID"), c.getString(c.getColumnIndex("CART_ID")));
            // The cart row holds its product ids as a JSON array under productIds. One save leaves
            // exactly this product in it.
            assertEquals("[\"" + productId + "\"]", new JSONObject(c.getString(c.getColumnIndex("ADDED_PRODUCT_IDS"))).getJSONArray("productIds").toString());
        }
        assertEquals("PHONE_CASE", images.getString("TYPE"));
        // The original height is stored as a float string, so 1400 becomes "1400.0".
        assertEquals("1400.0", images.getJSONObject("IMAGE_EDITOR_INFO").getString("org_height"));
        File design = new File(images.getString("MASK_IMG"));
        assertEquals(designs, design.getParentFile());
        // The file at ORG_MASK holds the picked photo's exact bytes.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(images.getString("ORG_MASK")).toPath()));

        // the design: the cover outside the mask, the photo (red | white square | blue) zoomed x2 and moved right by w/2
        Bitmap png = BitmapFactory.decodeFile(design.getPath());
        // Frame positions are shifted by the frame's offset inside rlSelectedFrame, and the design
        // PNG is read in that shifted space.
        int[] at = offset(frame, editor.findViewById(R.id.rlSelectedFrame));
        // Two pixels in from the frame's corner lies inside the mask's transparent border, so the
        // cover shows there.
        assertEquals(COVER, png.getPixel(at[0] + 2, at[1] + 2));
        // With the photo as wide as the frame, which placed ensures, a photo x of u ends at cx +
        // 2(u − cx) + w/2. So cx + 0.3w comes from u = 0.4w, and cx − 0.3w comes from u = 0.1w,
        // near the photo's left edge.
        assertEquals(Color.WHITE, png.getPixel(at[0] + (int) (cx + 0.3f * w), at[1] + (int) cy));
        assertEquals(Color.RED, png.getPixel(at[0] + (int) (cx - 0.3f * w), at[1] + (int) cy));

        // the cart's checkout URL goes to the web checkout, whose "cart_uri" result ends the editor
        String url = "http://dev.shop.example:81/checkout/cart/";
        ShadowActivity shadow = shadowOf(editor);
        // The cart's RESULT_OK with a URL makes the editor start the web view for result, with
        // that URL in web_uri.
        shadow.receiveResult(cart, Activity.RESULT_OK, new Intent().putExtra("URL", url));
        ShadowActivity.IntentForResult web = shadow.getNextStartedActivityForResult();
        assertEquals(EditorWebViewActivity.class.getName(), web.intent.getComponent().getClassName());
        assertEquals(url, web.intent.getStringExtra("web_uri"));
        // The web view's cart_uri result finishes the editor, which passes the same URL back as
        // its own RESULT_OK.
        shadow.receiveResult(web.intent, Activity.RESULT_OK, new Intent().putExtra("cart_uri", url));
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(url, shadow.getResultIntent().getStringExtra("cart_uri"));
    }

    @Test
    public void reEditingACartProductUpdatesItsRow() throws Exception {
        grantStorage();
        Intent cart = save(choose(launch(editorIntent("PHONE_CASE", "0")), makePhoto("first.png", 700, 1400)));
        String productId, firstDesign, original;
        try (SQLiteDatabase db = database(app); Cursor c = db.rawQuery("SELECT PRODUCT_ID, PRODUCT_IMAGE_PATH FROM PRODUCT_TABLE", null)) {
            c.moveToFirst();
            productId = c.getString(0);
            firstDesign = new JSONObject(c.getString(1)).getString("MASK_IMG");
            original = new JSONObject(c.getString(1)).getString("ORG_MASK");
        }
        // the cart screen keeps its id; the re-edit request comes back with the product's id and original photo
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("LOCAL_CART_ID", cart.getStringExtra("CART_ID")).commit();
        // The product's id and callbacktype "editorCallBack" make this launch a re-edit.
        // EDITOR_EDIT_ORG_IMAGE_URL points at the first save's original photo, so no gallery pick
        // is needed.
        Intent reEdit = editorIntent("PHONE_CASE", productId).putExtra("callbacktype", "editorCallBack")
                .putExtra("EDITOR_EDIT_ORG_IMAGE_URL", original);
        final EditorFirstActivity editor = launch(reEdit);
        // placed waits only for the photo loaded from the intent to fill the frame.
        placed(editor);
        assertEquals(" Done ", ((Button) editor.findViewById(R.id.save_next_fab_btn)).getText().toString());
        assertEquals(cart.getStringExtra("CART_ID"), save(editor).getStringExtra("CART_ID"));

        try (SQLiteDatabase db = database(app); Cursor c = db.rawQuery("SELECT PRODUCT_ID, PRODUCT_IMAGE_PATH FROM PRODUCT_TABLE", null)) {
            // There is still one row with the same id, so the save updated it in place; its design
            // path points to a new file.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(productId, c.getString(0));
            String design = new JSONObject(c.getString(1)).getString("MASK_IMG");
            assertTrue(!design.equals(firstDesign) && new File(design).isFile());
        }
    }

    @Test
    public void aTShirtTakesTheTappedSizeAndShowsTheServedSizeChart() throws Exception {
        grantStorage();
        // product_size "M" preselects position 1 of the four sizes.
        final EditorFirstActivity editor = launch(editorIntent("T_SHIRT", "0").putExtra("product_size", "M"));
        RecyclerView sizes = editor.findViewById(R.id.editor_size_selection_list);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_size_layout).getVisibility());
        assertEquals(4, sizes.getAdapter().getItemCount());
        assertTrue(sizes.findViewHolderForAdapterPosition(1).itemView.isSelected());
        // Position 3 may not be laid out yet. Scrolling and idling make its view holder exist.
        sizes.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View xl = sizes.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("XL", ((TextView) xl.findViewById(R.id.size_sel_item)).getText().toString());
        // This tap is what makes the saved SIZE read XL later on.
        xl.performClick();

        editor.findViewById(R.id.editor_info_btn).performClick();
        final ImageView chart = ShadowDialog.getLatestDialog().findViewById(R.id.sdk_coupon_img_);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return chart.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) chart.getDrawable()).getBitmap().getPixel(5, 5) == Color.rgb(38, 166, 154);
            }
        });
        ShadowDialog.getLatestDialog().dismiss();

        // The photo is picked after the size tap, and the saved row still carries XL.
        save(choose(editor, makePhoto("shirt.png", 700, 1400)));
        try (SQLiteDatabase db = database(app); Cursor c = db.rawQuery("SELECT PRODUCT_IMAGE_PATH FROM PRODUCT_TABLE", null)) {
            c.moveToFirst();
            assertEquals("XL", new JSONObject(c.getString(0)).getString("SIZE"));
        }
    }

    @Test
    public void thePickerNeedsTheStoragePermissionRefusesOtherFileTypesAndRatesByTheMinimumSize() throws Exception {
        // Storage is not granted yet, so the gallery tap shows the rationale dialog instead of the
        // picker.
        EditorFirstActivity editor = launch(editorIntent("PHONE_CASE", "0"));
        editor.findViewById(R.id.btnGallery).performClick();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to grant access to Read & Write SD card", shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The test answers the permission request itself, with request code 777 and both
        // permissions denied.
        editor.onRequestPermissionsResult(777, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
        // After the denial no picker was started.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        grantStorage();
        final ViewGroup frame = editor.findViewById(R.id.frame1);
        // clickGallery waits out the lock left by the first tap before it taps again.
        clickGallery(editor);
        // A .gif file is refused with a toast, and the frame stays empty.
        pick(editor, makePhoto("clip.gif", 700, 1400));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "This file is not supported..".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(0, frame.getChildCount());

        // 350 x 700 is 25% of the 700 x 1400 minimum, 700 x 840 is 60%
        choose(editor, makePhoto("small.png", 350, 700));
        // This compares pixel areas with the 700 x 1400 minimum of 980,000. 245,000 (25%) rates
        // Poor, 588,000 (60%) rates Ok, and the first test's full 980,000 rates Best.
        assertEquals("Photo quality : Poor ", text(editor, R.id.img_rating_txt));
        choose(editor, makePhoto("medium.png", 700, 840));
        assertEquals("Photo quality : Ok ", text(editor, R.id.img_rating_txt));
    }

    @Test
    public void theEditorOpensWithoutExtras() {
        // An intent with none of the host's extras still opens the editor. With no product id, the
        // button reads "Done".
        EditorFirstActivity editor = launch(new Intent(app, EditorFirstActivity.class));
        assertEquals(" Done ", ((Button) editor.findViewById(R.id.save_next_fab_btn)).getText().toString());
    }

    @Test(expected = EditorMasterException.class)
    public void aProductWithAnEmptyTypeIsRefused() throws Exception {
        // An empty product type makes generateMugProductJson throw EditorMasterException, which
        // the expected clause checks.
        new ProductImgPath().generateMugProductJson("", "design.png", "photo.png", "1");
    }

    /** The extras PhoneSDKMainActivity's GetCustomImageForPhonecase gives the editor after downloading a mask and cover. */
    private Intent editorIntent(String productType, String productId) throws Exception {
        // The mask and the cover are both written to the parent of the designs directory.
        File mask = new File(designs.getParentFile(), "mask_s9.png");
        File cover = new File(designs.getParentFile(), "cover_s9.png");
        Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // The default Paint fills in opaque black. 8 of 100 and 16 of 200 are each 8% of their
        // side.
        new Canvas(bitmap).drawRect(8, 16, 92, 184, paint); // opaque black inside an 8% transparent border
        Screens.writePng(bitmap, mask);
        // The same bitmap is reused: eraseColor paints all of it COVER, after the mask has already
        // been written out.
        bitmap.eraseColor(COVER);
        Screens.writePng(bitmap, cover);
        // server_mini_width and server_mini_height set the minimum that photo ratings are measured
        // against. The prices are passed as the same JSON strings that later appear in
        // PRODUCT_TABLE.
        return new Intent(RuntimeEnvironment.getApplication(), EditorFirstActivity.class)
                .putExtra("product_type", productType).putExtra("callbacktype", "first")
                .putExtra("MASK_IMAGE", mask.getPath()).putExtra("PHONE_IMAGE", cover.getPath())
                .putExtra("CUSTOM_MODEL", "Galaxy S9").putExtra("overlay_states", false)
                .putExtra("CUSTOM_IMAGE", "A1B2C3D4E5").putExtra("CUSTOM_IMAGE_PATH", designs.getPath())
                .putExtra("server_mini_width", 700).putExtra("server_mini_height", 1400)
                .putExtra("EDITOR_EDIT_MASK_URL", "http://www.assets.example/stylebabysdk/mobilecases/mask/mask_s9.png")
                .putExtra("EDITOR_EDIT_COVER_URL", "http://www.assets.example/stylebabysdk/mobilecases/cover/cover_s9.png")
                .putExtra("EDITOR_EDIT_MODEL_NAME", "Galaxy S9").putExtra("EDITOR_EDIT_PRODUCT_ID", productId)
                .putExtra("EDITOR_EDIT_PRODUCT_ORG_PRICE", "{\"R\":499,\"D\":9.99}")
                .putExtra("EDITOR_EDIT_PRODUCT_SPL_PRICE", "{\"R\":399,\"D\":7.99}")
                .putExtra("PRODUCT_SHIPPING_PRICE", "{\"R\":50,\"D\":5}").putExtra("PRODUCT_COD_CHARGES", "{\"R\":40,\"D\":0}")
                .putExtra("PRODUCT_PREPAID_OFF_PRICES", "{\"R\":25,\"D\":0}");
    }

    private static EditorFirstActivity launch(Intent intent) {
        EditorFirstActivity editor = Robolectric.buildActivity(EditorFirstActivity.class, intent).setup().get();
        // Idles the main looper so that work posted during setup runs before the test reads any
        // views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return editor;
    }

    /** Taps the gallery button once its one-second lock from an earlier tap has passed. */
    private static void clickGallery(Activity editor) {
        // 1100 ms is just past the button's one-second lock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        editor.findViewById(R.id.btnGallery).performClick();
    }

    /** Picks the photo through the gallery button and waits until it is in the frame. */
    private static EditorFirstActivity choose(EditorFirstActivity editor, File photo) throws Exception {
        final ViewGroup frame = editor.findViewById(R.id.frame1);
        // Remembers the current photo view, so a second pick waits for a new view and not the old
        // one.
        final View before = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
        clickGallery(editor);
        pick(editor, photo);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one child that differs from the earlier one means the pick replaced the
                // photo.
                return frame.getChildCount() == 1 && frame.getChildAt(0) != before;
            }
        });
        placed(editor);
        return editor;
    }

    private static void placed(EditorFirstActivity editor) throws Exception {
        final ViewGroup frame = editor.findViewById(R.id.frame1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The looper is idled inside each poll so layout passes run. The wait ends once
                // the photo view is exactly as wide as the frame.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return frame.getChildCount() == 1 && frame.getChildAt(0).getWidth() == frame.getWidth();
            }
        });
    }

    /**
     * Taps "Add To Cart" / "Done" once the button's one-second lock from an earlier tap has passed and returns
     * the local cart screen's intent, which it starts for result 6548.
     */
    private static Intent save(final EditorFirstActivity editor) throws Exception {
        // Without this wait, a tap made during the lock starts nothing, and the second await below
        // would time out.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return EditorFirstActivity.isTimer;
            }
        });
        editor.findViewById(R.id.save_next_fab_btn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued. nextStartedForResult then takes it and checks its
                // class and its request code 6548.
                return shadowOf(editor).peekNextStartedActivityForResult() != null;
            }
        });
        return nextStartedForResult(editor, LocalCartActivity.class, 6548);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view's top-left corner inside the ancestor. */
    private static int[] offset(View view, View ancestor) {
        // Both locations are window coordinates, so their difference is the view's position inside
        // the ancestor, whatever views lie between them.
        int[] a = new int[2], b = new int[2];
        view.getLocationInWindow(a);
        ancestor.getLocationInWindow(b);
        return new int[]{a[0] - b[0], a[1] - b[1]};
    }

    /** A touch event with one pointer per (x, y) pair, in the view's coordinates. */
    private static void touch(View view, int action, float... xy) {
        // Coordinates come in x, y pairs; integer division ignores an odd value left at the end.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0..n-1 equal their indices. The pointer index shifted into POINTER_DOWN
            // and POINTER_UP actions relies on this.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The down time and the event time are both the current uptime.
        long now = SystemClock.uptimeMillis();
        // The event has pressure and size 1, no meta state, buttons or flags, and a touchscreen
        // source.
        MotionEvent event = MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        // The event goes through the view's normal touch dispatch, and recycle then returns it to
        // MotionEvent's pool.
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
