/*
 * Uploads each cart product not yet synced to the server, one multipart POST per product, while a
 * list shows each product's upload progress. onCreateView builds the list over the shared
 * CartProductList.ITEMS and starts an UploadCartProducts task. The task walks ITEMS in order,
 * posts each product whose sync status is "0", and writes the server's product id and URL to the
 * database and back into ITEMS. It then reports through the host's
 * OnProductUplaodInteractionListener whether every product is synced. The task is cancelled in
 * onPause and onDestroyView.
 */
package com.alnoza.stylebaby;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.adapter.LocalCartProductRecyclerViewAdapter;
import com.alnoza.stylebaby.dbutils.Product;
import com.alnoza.stylebaby.dbutils.ProductDbHandler;
import com.alnoza.stylebaby.localcart.CartProductList;
import com.alnoza.stylebaby.utils.EditorAndroidMultiPartEntity;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.alnoza.stylebaby.utils.EditorMasterLogger;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the adapter's click listener, but the click callback is empty, so taps on
 * list rows cause nothing here.
 */
public class ProductUploadFragment extends Fragment implements LocalCartProductRecyclerViewAdapter.CartProductListenerInterFace {


    /**
     * Bundle keys that newInstance writes and onCreate reads back, so the column count and cart id
     * are restored when the fragment is recreated.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String ARG_CART_ID = "CART_ID";
    /**
     * Defaults of 1 column and cart id "-1" stay in force when the fragment has no arguments.
     */
    private int mColumnCount = 1;
    private String cartID = "-1";
    private OnProductUplaodInteractionListener mListener;
    private LocalCartProductRecyclerViewAdapter cartViewAdapter;

    private LocalCartProductRecyclerViewAdapter.CartProductListenerInterFace mListenerAdapter;
    UploadCartProducts uploadCartProducts;
    RecyclerView recyclerView;
    /**
     * Shared static text rewritten on every progress update as a percentage such as "50%"; it
     * holds "10" until the first update arrives.
     */
    public static String PROGRESS_TEXT = "10";
    int screenWidth;
    View view;
    /**
     * Both labels are passed to EditorMasterLogger.sendEMail: the first when the server answers
     * with a non-success status, the second when an exception is thrown.
     */
    final String ERROR_PRODUCT_CREATION_WITH_SERVER_RESPONSE = "ERROR_PRODUCT_CREATION_WITH_SERVER_RESPONSE";
    final String ERROR_PRODUCT_CREATION = "ERROR_PRODUCT_CREATION";
    public ProductUploadFragment() { }

    /**
     * Use this factory rather than the empty constructor so that the column count and cart id
     * travel in the arguments bundle.
     */
    public static ProductUploadFragment newInstance(int columnCount, String _cartID) {
        ProductUploadFragment fragment = new ProductUploadFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARG_CART_ID, _cartID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            cartID = getArguments().getString(ARG_CART_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the list and starts the upload every time the view is created, so returning to
        // the fragment after onDestroyView runs the upload again.
        view = inflater.inflate(R.layout.editor_fragment_product_upload, container, false);
        Context context = view.getContext();
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        mListenerAdapter = this;
        recyclerView = view.findViewById(R.id.offline_pro_upload_list);
        // A count of 0, 1 or less gives a single-column linear list; 2 or more gives a grid with
        // that many columns.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // The adapter and the upload task share CartProductList.ITEMS, so a product's position in
        // that list is also its adapter position.
        cartViewAdapter = new LocalCartProductRecyclerViewAdapter(getActivity(), cartID, CartProductList.ITEMS, mListenerAdapter, screenWidth, false);
        recyclerView.setAdapter(cartViewAdapter);
        // Stores the current cart id under "LOCAL_CART_ID" before the upload begins.
        EditorConstant.saveMyValue("LOCAL_CART_ID", String.valueOf(cartID), getActivity());
        uploadCartProducts = new UploadCartProducts();
        uploadCartProducts.execute();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling lets the background loop stop before the next product. It also makes
        // AsyncTask call onCancelled instead of onPostExecute, so the listener is not told about a
        // stopped upload.
        if (uploadCartProducts != null && !uploadCartProducts.getStatus().equals(AsyncTask.Status.FINISHED)) {
            uploadCartProducts.cancel(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the callback interface; any other host fails fast here.
        if (context instanceof OnProductUplaodInteractionListener) {
            mListener = (OnProductUplaodInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnProductUplaodInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Same cancellation as in onPause, guarded because it runs during teardown.
            if (uploadCartProducts != null && !uploadCartProducts.getStatus().equals(AsyncTask.Status.FINISHED)) {
                uploadCartProducts.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is no longer referenced by this fragment.
        mListener = null;
    }

    @Override
    public void onCartProductClickListener(Product pro, String productClickFlag, String cartID) {

    }

    /**
     * The upload outcome is reported here: status is true only when every product is synced, and
     * messageInfo carries the task's errorMsg.
     */
    interface OnProductUplaodInteractionListener {
        void onUploadCallBack(boolean status, String messageInfo);
    }

    /**
     * Fields are read on both threads: itemUpdating and totalSize are written in doInBackground
     * and read by the progress callbacks.
     */
    private class UploadCartProducts extends AsyncTask<Integer, Integer, String> {
        float totalSize;
        String result = "error";
        /**
         * Index into ITEMS of the product being posted; onProgressUpdate uses it to choose which
         * row to refresh.
         */
        int itemUpdating = 0;
        ProductDbHandler productDbHandler;
        /**
         * The message sent to the listener unless a recognised server error replaces it.
         */
        String errorMsg = "Sorry,Please try again after some time";

        @Override
        protected void onPreExecute() {
            // The database handler is created on the UI thread before doInBackground opens it for
            // writing.
            productDbHandler = new ProductDbHandler(getActivity());
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // For example, 50 becomes "50%" in PROGRESS_TEXT, and the row at itemUpdating is
            // refreshed with the value stored on its product.
            ProductUploadFragment.PROGRESS_TEXT = "" + values[0] + "%";
            cartViewAdapter.notifyItemChanged(itemUpdating);
            CartProductList.ITEMS.get(itemUpdating).setProgressValue(values[0]);
        }

        @Override
        protected String doInBackground(Integer... params) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Builds a contact summary from preferences that is attached to every error email; any
            // missing key shows as "INVALID".
            String userInfo = "Not Available";
            try {
                userInfo = settings.getString("userEmailID", "INVALID") +
                        "\n" + settings.getString("userName", "INVALID") +
                        " , " + settings.getString("lastName", "INVALID") +
                        "\n" + settings.getString("street", "INVALID") +
                        "\n" + settings.getString("city", "INVALID") +
                        ", " + settings.getString("state", "INVALID") +
                        "\n" + settings.getString("countryCode", "INVALID") +
                        "- " + settings.getString("pincode", "INVALID") +
                        "\nMobile No: " + settings.getString("telephone", "INVALID");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                productDbHandler.openToWrite();
                int count = 0;
                for (Product pro : CartProductList.ITEMS) {
                    if (isCancelled()) {
                        break;
                    }
                    // Products with any other sync status are skipped, but count still advances,
                    // so it always matches the product's index in ITEMS.
                    if (pro.getSync_status().equals("0")) {
                        itemUpdating = count;
                        try {
                            HttpClient client = new DefaultHttpClient();
                            HttpPost post = new HttpPost(new EditorConstant().API_BASE_URL);
                            EditorAndroidMultiPartEntity entity = new EditorAndroidMultiPartEntity(
                                    new EditorAndroidMultiPartEntity.ProgressListener() {

                                        @Override
                                        public void transferred(long num) {
                                            // totalSize is a float, so the division is fractional:
                                            // 512000 of 1024000 bytes sent gives 0.5 * 100 = 50.
                                            publishProgress((int) ((num / totalSize) * 100));
                                        }
                                    });
                            try {
                                String variantSize = "";
                                // For example, a product named "Tee" with SIZE "M" is sent as
                                // deviceName "Tee- Size: M".
                                if (pro.getProduct_image_path().has("SIZE")) {
                                    try {
                                        variantSize = "- Size: " + pro.getProduct_image_path().getString("SIZE");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                String IMEINumber = EditorConstant.getIMEI(getActivity());
                                entity.addPart("consumerKey", new StringBody("YOUR_CONSUMER_KEY", ContentType.TEXT_PLAIN));
                                entity.addPart("consumerSecret", new StringBody("YOUR_CONSUMER_SECRET", ContentType.TEXT_PLAIN));
                                entity.addPart("packageId", new StringBody(getActivity().getApplicationContext().getApplicationInfo().packageName, ContentType.TEXT_PLAIN));
                                entity.addPart("attribute_id", new StringBody(pro.getProduct_type(), ContentType.TEXT_PLAIN));
                                entity.addPart("deviceId", new StringBody(IMEINumber, ContentType.TEXT_PLAIN));
                                String modifiedName = pro.getProduct_name() + variantSize;
                                entity.addPart("deviceName", new StringBody(modifiedName, ContentType.TEXT_PLAIN));
                                entity.addPart("emailId", new StringBody(settings.getString("userEmailID", "INVALID"), ContentType.TEXT_PLAIN));
                                entity.addPart("fName", new StringBody(settings.getString("userName", "INVALID"), ContentType.TEXT_PLAIN));
                                entity.addPart("lName", new StringBody(settings.getString("lastName", "INVALID"), ContentType.TEXT_PLAIN));
                                entity.addPart("street0", new StringBody(settings.getString("street", "INVALID"), ContentType.TEXT_PLAIN));
                                entity.addPart("street1", new StringBody("", ContentType.TEXT_PLAIN));
                                entity.addPart("city", new StringBody(settings.getString("city", "INVALID"), ContentType.TEXT_PLAIN));
                                entity.addPart("region", new StringBody(settings.getString("state", "INVALID"), ContentType.TEXT_PLAIN));
                                entity.addPart("country", new StringBody(settings.getString("countryCode", "INVALID"), ContentType.TEXT_PLAIN));
                                entity.addPart("postcode", new StringBody(settings.getString("pincode", "INVALID"), ContentType.TEXT_PLAIN));
                                entity.addPart("mobileNo", new StringBody(settings.getString("telephone", "INVALID"), ContentType.TEXT_PLAIN));
                                // The two image paths come from the product's JSON; if a key is
                                // missing, getString throws JSONException, the error is emailed
                                // and this product stays unsynced.
                                entity.addPart("imgName", new FileBody(new File(pro.getProduct_image_path().getString("MASK_IMG"))));
                                entity.addPart("imgOriginalName", new FileBody(new File(pro.getProduct_image_path().getString("ORG_MASK"))));
                                entity.addPart("imageEffect", new StringBody("EFFECT", ContentType.TEXT_PLAIN));
                                entity.addPart("productType", new StringBody(pro.getProduct_type(), ContentType.TEXT_PLAIN));
                                String message = "";
                                if (pro.getProduct_image_path().has("IMAGE_EDITOR_INFO")) {
                                    message = pro.getProduct_image_path().getString("IMAGE_EDITOR_INFO");
                                }
                                entity.addPart("comment", new StringBody(message, ContentType.TEXT_PLAIN));
                                // The content length must be known before execute starts
                                // streaming, because the progress listener divides by it.
                                totalSize = entity.getContentLength();
                                post.setEntity(entity);
                                // A status other than 200 does nothing further, so the product
                                // keeps sync status "0" and the final result is a failure.
                                HttpResponse response = client.execute(post);
                                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                    String fullString = EntityUtils.toString(response.getEntity());
                                    // A success reply is expected to carry a "product" object with
                                    // "productId" and "productUrl"; other replies are expected to
                                    // carry a "message".
                                    String status = new JSONObject(fullString).getString("status");
                                    if (status.equalsIgnoreCase("success")) {
                                        JSONObject serverProduct = new JSONObject(fullString).getJSONObject("product");
                                        System.out.println("productUrl:" + serverProduct.toString());
                                        // The database row is updated before the in-memory
                                        // product, and the product is written back into ITEMS at
                                        // the same index.
                                        productDbHandler.updateProductSyncStatus(pro.getProductID(),
                                                serverProduct.getString("productId"),
                                                serverProduct.getString("productUrl"));
                                        result = "OK";
                                        pro.setSync_status("1");
                                        pro.setServerProductId(serverProduct.getString("productId"));
                                        pro.setServerProductPreviewUrl(serverProduct.getString("productUrl"));
                                        CartProductList.ITEMS.set(count, pro);
                                        try {
                                            // doInBackground runs off the main thread, so the list
                                            // refresh is posted to the main looper; it is skipped
                                            // if the task was cancelled in the meantime.
                                            new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!isCancelled()) {
                                                        cartViewAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {

                                        }
                                    } else {
                                        String errorResponse = new JSONObject(fullString).getString("message");
                                        EditorMasterLogger.sendEMail(getActivity(), ERROR_PRODUCT_CREATION_WITH_SERVER_RESPONSE, "Server has responded error:" + errorResponse, userInfo);
                                        if (errorResponse != null) {
                                            // Only these three messages stop the whole loop and
                                            // are shown to the user; any other server error is
                                            // emailed, and the loop moves on to the next product.
                                            if (errorResponse.equals("Invalid email address") || errorResponse.equals("Invalid Zip Code") || errorResponse.equals("Delivery is not available for current Address")) {
                                                errorMsg = errorResponse;
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (IOException | JSONException e) {
                                EditorMasterLogger.sendEMail(getActivity(), ERROR_PRODUCT_CREATION, "Error: " + e.getMessage(), userInfo);
                                e.printStackTrace();
                            } finally {
                                // Each product's client is shut down with its connections, read or not.
                                client.getConnectionManager().shutdown();
                            }
                        } catch (Exception e) {
                            EditorMasterLogger.sendEMail(getActivity(), ERROR_PRODUCT_CREATION, "Error: " + e.getMessage(), userInfo);
                            e.printStackTrace();
                        }
                    }
                    count++;
                }
                // A cancelled run returns null without closing the database; onCancelled closes it
                // instead.
                if (isCancelled()) {
                    return null;
                }
                // Success is judged over the whole list, not this run: every product, including
                // ones synced earlier, must now have status "1".
                boolean isSync = true;
                for (Product pro : CartProductList.ITEMS) {
                    if (pro.getSync_status().equals("0")) {
                        isSync = false;
                    }
                }
                productDbHandler.close();
                if (isSync) {
                    return "OK";
                }
            } catch (Exception e) {
                EditorMasterLogger.sendEMail(getActivity(), ERROR_PRODUCT_CREATION, "Error: " + e.getMessage(), userInfo);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Closes the database only if doInBackground left it open.
            if (productDbHandler != null && productDbHandler.isOpen()) {
                productDbHandler.close();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The listener receives true with errorMsg only for "OK"; for a null result it
            // receives false with either the default message or the recognised server error.
            if (!isCancelled()) {
                if (s != null && s.equals("OK")) {
                    mListener.onUploadCallBack(true, errorMsg);
                } else if (!isCancelled()) {
                    mListener.onUploadCallBack(false, errorMsg);
                }
            }
        }
    }
}
