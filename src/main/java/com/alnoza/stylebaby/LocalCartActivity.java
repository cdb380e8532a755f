package com.alnoza.stylebaby;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alnoza.stylebaby.dbutils.Product;
import com.alnoza.stylebaby.localcart.CartProductList;

/**
 * The local cart, started with "CART_ID" (request 6548). Its screens follow one another: the cart's
 * products (LacalCartProductFragment) → the delivery address (AddressFragmentNew) → the upload of the
 * products (ProductUploadFragment) → the order summary (CheckOutFragment). The chosen payment becomes
 * the checkout page's URL, returned as RESULT_OK with "URL". A product's edit (8080) and an empty cart
 * (RESULT_CANCELED) are returned by the cart fragment itself.
 */
public class LocalCartActivity extends AppCompatActivity implements LacalCartProductFragment.LacalCartUpdateInterface,
        AddressFragmentNew.OnAddressFragmentInteractionListener, ProductUploadFragment.OnProductUplaodInteractionListener,
        CheckOutFragment.OnCheckOutInteractionListener {

    /** The shop's checkout page; the payment method, amount, coupon, e-mail and products are its query. */
    static final String CHECKOUT_URL = "http://dev.shop.example:81/checkout/cart/place";

    String cartID;
    TextView local_cart_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_local_cart_activity);
        local_cart_title = findViewById(R.id.local_cart_title);
        cartID = getIntent().getStringExtra("CART_ID");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.local_cart_container, LacalCartProductFragment.newInstance(1, cartID), "CART").commit();
        }
    }

    /**
     * The cart fragment stays attached under the next screens (replace keeps it on the back stack), so
     * the products it loaded into CartProductList.ITEMS remain for the upload and the summary.
     */
    void showScreen(Fragment fragment, String name) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.local_cart_container, fragment, name).addToBackStack(name).commit();
    }

    @Override
    public void lacalCartUpdateCount(int count) {
        local_cart_title.setText("My Cart (" + count + ")");
    }

    @Override
    public void startAdressFragmentCalBack() {
        local_cart_title.setText("Delivery Address");
        showScreen(AddressFragmentNew.newInstance("", ""), "ADDRESS");
    }

    @Override
    public void onAddressUploadProductCallBack() {
        local_cart_title.setText("Uploading your design");
        showScreen(ProductUploadFragment.newInstance(1, cartID), "UPLOAD");
    }

    /** The upload screen leaves the back stack either way: on to the summary, or back to the address. */
    @Override
    public void onUploadCallBack(boolean status, String messageInfo) {
        getSupportFragmentManager().popBackStack();
        if (status) {
            local_cart_title.setText("Order Summary");
            showScreen(CheckOutFragment.newInstance(cartID, CartProductList.TOTAL_CART_PRICE), "CHECKOUT");
        } else {
            local_cart_title.setText("Delivery Address");
            Toast.makeText(this, messageInfo, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void editAddressCallBackListener() {
        local_cart_title.setText("Delivery Address");
        getSupportFragmentManager().popBackStack("ADDRESS", 0);
    }

    @Override
    public void liveCartCallBackListener(String method, double amount, String coupon) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        StringBuilder products = new StringBuilder();
        for (Product product : CartProductList.ITEMS) {
            products.append(products.length() > 0 ? "," : "").append(product.getServerProductId());
        }
        Uri url = Uri.parse(CHECKOUT_URL).buildUpon()
                .appendQueryParameter("method", method)
                .appendQueryParameter("amount", String.valueOf(amount))
                .appendQueryParameter("coupon", coupon)
                .appendQueryParameter("email", sharedPreferences.getString("userEmailID", ""))
                .appendQueryParameter("products", products.toString())
                .build();
        Intent intent = new Intent();
        intent.putExtra("URL", url.toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
