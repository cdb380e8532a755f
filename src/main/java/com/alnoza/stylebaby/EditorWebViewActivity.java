/*
 * Shows a web page taken from the "web_uri" extra, first under a non-cancelable dialog with a
 * looping GIF and, on later loads, under a swipe-to-refresh spinner. MasterWebClient acts on
 * finished URLs. A checkout success page logs purchase events when logging is on, wipes the local
 * cart and returns RESULT_OK with "cart_uri". An empty-cart or failure page logs a cancellation
 * and closes. The static flags isWVDialogGif and swiperefreshBool and the static swipeLayout are
 * shared by the web client, the GIF download callback and onRefresh.
 */
package com.alnoza.stylebaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnoza.stylebaby.dbutils.LocalCartDbHandler;
import com.alnoza.stylebaby.dbutils.Product;
import com.alnoza.stylebaby.dbutils.ProductDbHandler;
import com.alnoza.stylebaby.gifView.EditorGifDataDownloader;
import com.alnoza.stylebaby.gifView.EditorMasterGifImageView;
import com.alnoza.stylebaby.localcart.CartProductList;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.alnoza.stylebaby.utils.EditorMasterLogger;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class EditorWebViewActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    WebView webView;
    int width, height;
    String uri;
    Dialog dialogLoadWebView;
    EditorMasterGifImageView webView_imageview;
    /**
     * True from the moment the GIF bytes are shown until the delayed timer task stops the
     * animation. While it is true, page starts don't turn on the swipe spinner and the GIF
     * restarts each time it ends.
     */
    static boolean isWVDialogGif;
    static SwipeRefreshLayout swipeLayout;
    /**
     * False from a page start until that page finishes; onRefresh reads it to decide whether the
     * spinner stays on.
     */
    static boolean swiperefreshBool;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity_editor);

        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        webView = findViewById(R.id.webView);
        swipeLayout = findViewById(R.id.swipe_container_rc);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_green_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_orange_dark);
        Bundle bundle = getIntent().getExtras();

        // Without extras there is no address to load, so the user gets a toast and the activity
        // closes at once.
        if (bundle != null) {
            uri = bundle.getString("web_uri");
            startWebView(uri);
        } else {
            Toast.makeText(this, "Sorry!!! Please try again something went wrong", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * A swipe never reloads the page; it only mirrors whether a load is running. Once the last
     * page has finished (swiperefreshBool true), the spinner is turned off at once. Otherwise it
     * stays on until onPageFinished clears it.
     */
    @Override
    public void onRefresh() {
        if (swiperefreshBool) {
            swipeLayout.setRefreshing(false);
        } else {
            swipeLayout.setRefreshing(true);
        }
    }


    /**
     * The dialog and its image view must exist before initDialogGifView and MasterWebClient run,
     * because both read dialogLoadWebView and webView_imageview.
     */
    void startWebView(String url) {
        dialogLoadWebView = new Dialog(this);
        dialogLoadWebView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoadWebView.setContentView(R.layout.upload_dialog_view);
        dialogLoadWebView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        webView_imageview = dialogLoadWebView.findViewById(R.id.upload_imageview);
        // The user can't dismiss the dialog. Only a finished page closes it.
        dialogLoadWebView.setCancelable(false);
        dialogLoadWebView.show();

        initDialogGifView();
        webView.setWebViewClient(new MasterWebClient());
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript alerts keep the default WebChromeClient handling; the override only calls
        // through to super.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    public class MasterWebClient extends WebViewClient {
        /**
         * Marks a load as running. The spinner is turned on only when the GIF is not playing and
         * swipeLayout was found.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            swiperefreshBool = false;
            if (!isWVDialogGif&&swipeLayout!=null) {
                swipeLayout.setRefreshing(true);
            }
        }

        /**
         * Every link the page navigates to loads in this same WebView. Returning true tells
         * WebView the host handled the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Pages are told apart by a substring match on the finished URL, so any address
            // containing "checkout/onepage/success" counts as a completed order.
            if (url != null && url.contains("checkout/onepage/success")) {
                if (EditorMasterLogger.IS_MASTER_FB_LOGGER_ENABLED) {
                    try {
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(EditorWebViewActivity.this);
                        // A missing country code defaults to "IN", so the rupee price and symbol
                        // are used.
                        boolean isIndia = sharedPref.getString("COUNTRY_CODE", "IN").equals("IN");
                        for (Product product : CartProductList.ITEMS) {
                            // The per-product try lets a product that fails be skipped while the
                            // rest are still logged.
                            try {
                                double org_amt;
                                // Original prices are stored as JSON with a rupee value under "R"
                                // and a dollar value under "D". For example, {"R":"499","D":"7"}
                                // gives 499.0 for an Indian user. If the string is not such JSON
                                // or the key is absent, the raw string goes through
                                // EditorConstant.getDouble instead.
                                try {
                                    org_amt = Float.valueOf(isIndia ? new JSONObject(product.getProOrgPrice()).getString("R") :
                                            new JSONObject(product.getProOrgPrice()).getString("D"));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    org_amt = EditorConstant.getDouble(product.getProOrgPrice());
                                }
                                String contentTypeID[] = new EditorConstant().getMasterContentTypeID(product.getProduct_type());
                                EditorMasterLogger.masterLogger(EditorWebViewActivity.this, EditorMasterLogger.LoggerType.CustomPurchased.
                                        toString(), contentTypeID[1], contentTypeID[0], isIndia ? "₹" : "$", org_amt, "",
                                        1, "", "", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // After the per-product events, one summary event carries the cart total
                        // and the product count kept in preferences, which defaults to "0".
                        EditorMasterLogger.masterLogger(EditorWebViewActivity.this, EditorMasterLogger.LoggerType.Purchased.
                                toString(), EditorMasterLogger.LoggerType.Purchased.toString(), "Purchase Successful",
                                isIndia ? "₹" : "$", EditorConstant.getDouble(CartProductList.TOTAL_CART_PRICE), "",
                                Integer.parseInt(sharedPref.getString("LOCAL_CART_PRODUCT_COUNT", "0")), "", "", false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Runs after the logging above because it empties CartProductList and resets the
                // total and count that those events read.
                clearCartStatus();
                // The dialog can't be cancelled, so the user must press Ok. Ok returns RESULT_OK
                // with the address this activity was opened with, then slides out.
                AlertDialog.Builder bd = new AlertDialog.Builder(EditorWebViewActivity.this);
                bd.setTitle("Congratulations..!");
                bd.setCancelable(false);
                bd.setMessage("Order has been received \nThank You for Purchase");
                bd.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent();
                        i.putExtra("cart_uri", uri);
                        setResult(Activity.RESULT_OK, i);
                        finish();
                        overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);
                    }
                });
                bd.show();
            } else if (url != null && (url.contains("/index/emptycart") || url.contains("checkout/onepage/failure"))) {
                if (EditorMasterLogger.IS_MASTER_FB_LOGGER_ENABLED) {
                    try {
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(EditorWebViewActivity.this);
                        EditorMasterLogger.masterLogger(EditorWebViewActivity.this, EditorMasterLogger.LoggerType.Purchased.
                                        toString(), EditorMasterLogger.LoggerType.Purchased.toString(), "Purchase Cancelled By User",
                                sharedPref.getString("COUNTRY_CODE", "IN").equals("IN") ? "₹" : "$", EditorConstant.getDouble(CartProductList.TOTAL_CART_PRICE), "",
                                Integer.parseInt(sharedPref.getString("LOCAL_CART_PRODUCT_COUNT", "0")), "", "", false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                finish();
            }

            // The loading dialog is closed only here. isWVDialogGif becomes true once the GIF has
            // downloaded, so the first page that finishes after that closes the dialog 3000 ms
            // later. The work runs on the Timer's thread, not the UI thread. A page that finishes
            // before the GIF arrives closes the dialog at once. Later loads take the else branch
            // and use the swipe indicator instead.
            if (isWVDialogGif) {
                swiperefreshBool = true;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (webView_imageview != null && webView_imageview.isAnimating()) {
                            webView_imageview.stopAnimation();
                            webView_imageview.clear();
                            isWVDialogGif = false;
                        }

                        if (dialogLoadWebView != null && dialogLoadWebView.isShowing()) {
                            dialogLoadWebView.dismiss();
                        }
                    }
                }, 3000);
            } else if (!isWVDialogGif&&swipeLayout!=null) {
                // Marks the load finished so that a later swipe clears the spinner at once.
                swiperefreshBool = true;
                swipeLayout.setRefreshing(false);
                if (dialogLoadWebView != null && dialogLoadWebView.isShowing()) {
                    dialogLoadWebView.dismiss();
                }
            }
        }
    }

    void initDialogGifView() {
        // Frames are passed through unchanged.
        webView_imageview.setOnFrameAvailable(new EditorMasterGifImageView.OnFrameAvailable() {
            @Override
            public Bitmap onFrameAvailable(Bitmap bitmap) {
                return bitmap;
            }
        });
        // Restarts the GIF on the UI thread each time it ends, for as long as isWVDialogGif stays
        // true. Clearing the flag in the timer task ends the loop.
        webView_imageview.setOnAnimationStop(new EditorMasterGifImageView.OnAnimationStop() {
            @Override
            public void onAnimationStop() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isWVDialogGif) {
                            webView_imageview.resetAnimation();
                            webView_imageview.startAnimation();
                        }
                    }
                });

            }
        });

        // The downloader takes the GIF file name and hands the bytes to onPostExecute; until they
        // arrive, the dialog has no animation.
        new EditorGifDataDownloader(this) {
            @Override
            protected void onPostExecute(byte[] bytes) {
                // A page that finished before the bytes arrived has already closed the dialog.
                if (!dialogLoadWebView.isShowing()) {
                    return;
                }
                webView_imageview.setBytes(bytes);
                webView_imageview.startAnimation();
                // The flag is set only once the GIF bytes arrive. A page that finishes before this
                // is treated as a swipe-indicator load.
                isWVDialogGif = true;
            }
        }.execute("gear_moment_giff.gif");
    }

    /**
     * All steps run in order inside one try, and an exception silently skips the rest. If the
     * product table fails, the cart table, preferences and in-memory lists keep their values, and
     * the success dialog still shows.
     */
    void clearCartStatus() {
        // Clears the locally stored cart data
        try {
            ProductDbHandler productDb = new ProductDbHandler(this);
            LocalCartDbHandler localCartDbHandler = new LocalCartDbHandler(this);
            localCartDbHandler.openToWrite();
            productDb.openToWrite();
            productDb.deleteAll();
            productDb.close();
            localCartDbHandler.deleteAll();
            localCartDbHandler.close();
            // Both preference values go back to "0", the same default the logging code uses when a
            // key is missing.
            EditorConstant.saveMyValue("LOCAL_CART_ID", "0", this);
            EditorConstant.saveMyValue("LOCAL_CART_PRODUCT_COUNT", "0", this);
            CartProductList.ITEMS.clear();
            CartProductList.ITEM_MAP.clear();
            CartProductList.TOTAL_CART_PRICE = "0";
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        // Releases the WebView before super.onDestroy. Its child views are removed, its cache
        // (disk files included) and history are cleared, and then it is destroyed. An exception is
        // only logged, so super.onDestroy still runs.
        try {
            if (webView != null) {
                webView.removeAllViews();
                webView.clearCache(true);
                webView.clearHistory();
                webView.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Back walks the WebView history only when the WebView has focus, has history, and the current
     * page is neither the fixed store home address nor the success page. On the success page it
     * returns RESULT_OK like the dialog's Ok button. In every other case the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (webView.isFocused() && webView.canGoBack()
                && !webView.getUrl().equalsIgnoreCase("http://dev.shop.example:81/")
                && !webView.getUrl().contains("checkout/onepage/success")) {
            webView.goBack();
        } else if (webView.isFocused() && webView.canGoBack() && webView.getUrl().contains("checkout/onepage/success")) {
            Intent i = new Intent();
            i.putExtra("cart_uri", uri);
            setResult(Activity.RESULT_OK, i);
            finish();
            overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
