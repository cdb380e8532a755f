package com.alnoza.stylebaby;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.blured.Screens;
import com.alnoza.stylebaby.dbutils.LocalCart;
import com.alnoza.stylebaby.dbutils.LocalCartDbHandler;
import com.alnoza.stylebaby.dbutils.Product;
import com.alnoza.stylebaby.dbutils.ProductDbHandler;
import com.alnoza.stylebaby.dbutils.ProductImgPath;
import com.alnoza.stylebaby.localcart.CartProductList;
import com.alnoza.stylebaby.utils.EditorConstant;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;

/** Helpers of the cart tests: cart rows as the editor saves them, a saved address, the cart screen. */
final class CartTestSupport {
    private CartTestSupport() {}

    /**
     * A product as the editor's save leaves it: its design and original photo (PNGs of one colour) and its
     * product and cart rows, through the app's own DB handlers. Answers the product row id.
     */
    static long addToCart(Context context, String name, String type, String price, String shipping, String prepaid,
                          int color) throws Exception {
        return addToCart(context, name, type, price, "0", shipping, prepaid, color);
    }

    static long addToCart(Context context, String name, String type, String price, String splPrice, String shipping,
                          String prepaid, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "PhoneCaseMaker");
        dir.mkdirs();
        File design = png(new File(dir, name.replace(' ', '_') + ".png"), color);
        File original = png(new File(dir, name.replace(' ', '_') + "_org.png"), color);
        ProductImgPath path = new ProductImgPath();
        JSONObject imagePath = EditorConstant.Type.T_SHIRT.toString().equals(type)
                ? path.generateTShirtProductJson(type, design.getPath(), original.getPath(), "1", "M")
                : path.generateMugProductJson(type, design.getPath(), original.getPath(), "1");
        Product product = new Product(name, type, "1", 1, imagePath, 1, "0", "0", EditorConstant.getMobileDateAsString(),
                design.getPath(), price, splPrice, "Custom product", "0", "0", "mask_" + type, "cover_" + type, name, "", false,
                "0", shipping, "{\"R\":40,\"D\":0}", prepaid, "0", "0", "0", "0");
        ProductDbHandler products = new ProductDbHandler(context);
        products.openToWrite();
        long id = products.insert(product);
        products.close();
        LocalCartDbHandler carts = new LocalCartDbHandler(context);
        carts.openToWrite();
        long cartId = carts.addToCart(new LocalCart(-1, new JSONObject(), 1, "1", "0", EditorConstant.getMobileDateAsString()),
                String.valueOf(id));
        carts.close();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("LOCAL_CART_ID", String.valueOf(cartId)).apply();
        return id;
    }

    /** Two products in the cart, a red round-neck T-shirt and a blue coffee mug; answers the T-shirt's product row id. */
    static long twoProducts(Context context) throws Exception {
        long shirt = addToCart(context, "Round neck T-shirt", "T_SHIRT", "{\"R\":499,\"D\":9.99}", "{\"R\":50,\"D\":5}",
                "{\"R\":25,\"D\":0}", Color.RED);
        addToCart(context, "Coffee mug", "MUGS", "{\"R\":299,\"D\":6.99}", "{\"R\":50,\"D\":5}", "{\"R\":15,\"D\":0}", Color.BLUE);
        return shirt;
    }

    private static File png(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return Screens.writePng(bitmap, file);
    }

    /** The address a returning customer saved with the delivery form. */
    static void saveAddress(Context context, String email, String countryCode, String state, String phone) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("userStatus", "1")
                .putString("userEmailID", email).putString("userName", "Asha").putString("lastName", "Rao")
                .putString("street", "12 MG Road").putString("pincode", "560001").putString("city", "Bengaluru")
                .putString("state", state).putString("telephone", phone).putString("countryCode", countryCode).apply();
    }

    /** The cart screen as the editor starts it after a save (EditorFirstActivity.startLocalCartActivity). */
    static LocalCartActivity openCart(Context context) {
        return cart(context).setup().get();
    }

    /** openCart's screen, not yet started. */
    static ActivityController<LocalCartActivity> cart(Context context) {
        String cartId = PreferenceManager.getDefaultSharedPreferences(context).getString("LOCAL_CART_ID", "0");
        Intent intent = new Intent(context, LocalCartActivity.class).putExtra("CART_ID", cartId)
                .putExtra("EDITOR_EDIT_PRODUCT_ID", "0").putExtra("product_size", "S");
        return Robolectric.buildActivity(LocalCartActivity.class, intent);
    }

    /** Waits until the activity's fragment with this tag is resumed with its view, and answers it. */
    static <T extends Fragment> T screen(final FragmentActivity activity, final String tag) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
                return f != null && f.isResumed() && f.getView() != null;
            }
        });
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

    /** Waits until the list shows this many rows. */
    static void awaitRows(final RecyclerView list, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1800);
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count;
            }
        });
    }

    /**
     * From the cart to the order summary for a customer with a saved address: checkout, the address form's
     * Continue, the upload. Answers the summary's view.
     */
    static View toCheckout(LocalCartActivity cart) throws Exception {
        screen(cart, "CART").getView().findViewById(R.id.footer_checkout_btn).performClick();
        continueAddress(cart);
        return screen(cart, "CHECKOUT").getView();
    }

    /** The address form's Continue, once the form shows its states (and after the button's one-second lock). */
    static void continueAddress(LocalCartActivity cart) throws Exception {
        final View form = screen(cart, "ADDRESS").getView();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((Spinner) form.findViewById(R.id.editor_delivery_states_sp)).getSelectedItem() != null;
            }
        });
        pressContinue(form);
    }

    /** The address form's Continue button, tapped after the user waited out its one-second lock. */
    static void pressContinue(View form) {
        AddressFragmentNew.isAddressTimer = true;
        form.findViewById(R.id.editor_delivery_btn).performClick();
    }

    /** The print SDK's product and cart database, opened read-only. */
    static SQLiteDatabase database(Context context) {
        return SQLiteDatabase.openDatabase(context.getDatabasePath("PHONE_CASE_MAKER_V_11").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    static int rowsInTable(Context context, String table) {
        SQLiteDatabase db = database(context);
        Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    /** The cart's products are a static list: no test starts with another's. */
    static void clearCartList() {
        CartProductList.ITEMS.clear();
        CartProductList.ITEM_MAP.clear();
    }
}
