/*
 * Shows the products of one local cart in a RecyclerView list or grid, reloads them whenever the
 * fragment resumes, and handles the adapter's delete, checkout and re-edit callbacks.
 * FetchLoaclCartProducts reads the cart's product ids, passes them comma-joined to
 * ProductDbHandler.getProductList, then refreshes the adapter, which is bound to the static
 * CartProductList.ITEMS. A delete runs UpdateLoaclCartProducts, which removes database rows and
 * then starts a new fetch. The host activity must implement LacalCartUpdateInterface to receive
 * the item count and the checkout request. Each task rebuilds a loading dialog with a looping GIF,
 * and isDialogGifanimation tells the GIF's stop callback whether to restart it or dismiss the
 * dialog.
 */
package com.alnoza.stylebaby;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.adapter.LocalCartProductRecyclerViewAdapter;
import com.alnoza.stylebaby.dbutils.LocalCartDbHandler;
import com.alnoza.stylebaby.dbutils.Product;
import com.alnoza.stylebaby.dbutils.ProductDbHandler;
import com.alnoza.stylebaby.dbutils.ProductImgPath;
import com.alnoza.stylebaby.gifView.EditorGifDataDownloader;
import com.alnoza.stylebaby.gifView.EditorMasterGifImageView;
import com.alnoza.stylebaby.localcart.CartProductList;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.alnoza.stylebaby.utils.EditorMasterLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A fragment representing the products of a local cart.
 * <p/>
 * Activities containing this fragment MUST implement the {@link LacalCartUpdateInterface}
 * interface.
 */
public class LacalCartProductFragment extends Fragment implements LocalCartProductRecyclerViewAdapter.CartProductListenerInterFace {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String ARG_CART_ID = "CART_ID";
    /**
     * A value of 1 or less gives a vertical list; a larger value gives a grid with that many
     * columns.
     */
    private int mColumnCount = 1;
    /**
     * Stays "-1" when no arguments are set; it is passed as a string to the cart database, and a
     * delete parses it with Long.valueOf.
     */
    private String cartID = "-1";
    /**
     * Set to this fragment in onCreateView and cleared in onDetach.
     */
    private LocalCartProductRecyclerViewAdapter.CartProductListenerInterFace mListener;
    private LocalCartProductRecyclerViewAdapter cartViewAdapter;

    /**
     * Assigned in onAttach, which throws if the host does not implement the interface.
     */
    LacalCartUpdateInterface updatecallBackInterface;

    Context context;
    RecyclerView recyclerView;
    TextView footer_total_txt;
    Button footer_checkout_btn;


    /**
     * True from initDialogGifView until a task's onPostExecute; while it is true the GIF stop
     * callback restarts the animation instead of dismissing.
     */
    boolean isDialogGifanimation = false;
    EditorMasterGifImageView animationUpload_imageview;
    /**
     * Replaced by a new Dialog on every initDialogGifView call, so each task shows and dismisses
     * its own instance.
     */
    Dialog animationDialog__;


    /**
     * Display width in pixels, read in onCreateView and handed to the adapter.
     */
    int screenWidth;
    View view;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public LacalCartProductFragment() {
    }

    @SuppressWarnings("unused")
    public static LacalCartProductFragment newInstance(int columnCount, String cartID) {
        // Arguments go into a Bundle so the framework can restore them when it recreates the
        // fragment with the empty constructor.
        LacalCartProductFragment fragment = new LacalCartProductFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARG_CART_ID, cartID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, the defaults of one column and cart "-1" remain.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            cartID = getArguments().getString(ARG_CART_ID);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.editor_local_cart_fragment, container, false);
        context = view.getContext();
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        mListener = LacalCartProductFragment.this;


        recyclerView = view.findViewById(R.id.offline_cart_list);
        footer_total_txt = view.findViewById(R.id.footer_total_txt);
        footer_checkout_btn = view.findViewById(R.id.footer_checkout_btn);
        // Example: a column count of 3 gives a three-span GridLayoutManager; 0 or 1 gives a
        // LinearLayoutManager.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

        // The adapter shows the shared static CartProductList.ITEMS list, so the fetch task's
        // refresh and the clear in onDetach change what it displays.
        cartViewAdapter = new LocalCartProductRecyclerViewAdapter(context, cartID, CartProductList.ITEMS, mListener, screenWidth, true);
        recyclerView.setAdapter(cartViewAdapter);

        // Checkout goes through the same callback as the adapter, with a null item and the
        // "ADDRESS" operation.
        footer_checkout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCartProductClickListener(null, "ADDRESS", cartID);
            }
        });

        // Persists the current cart id under LOCAL_CART_ID through EditorConstant.saveMyValue.
        EditorConstant.saveMyValue("LOCAL_CART_ID", String.valueOf(cartID), getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which also builds and shows a new loading dialog each time.
        new FetchLoaclCartProducts().execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LacalCartUpdateInterface) {
            updatecallBackInterface = (LacalCartUpdateInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement CartProductListenerInterFace");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Clears the static item list before dropping the adapter, so a later instance does not
        // start with this cart's stale items.
        if (cartViewAdapter != null) {
            if (CartProductList.ITEMS != null && CartProductList.ITEMS.size() > 0) {
                CartProductList.ITEMS.clear();
            }
            cartViewAdapter.notifyDataSetChanged();
            cartViewAdapter = null;
        }
    }

    @Override
    public void onCartProductClickListener(Product item, String operation, String cartid) {
        // "DELETE" needs a cartid that Long.valueOf can parse, or it throws; "ADDRESS" hands off
        // to the host; "EDIT_IMAGE" returns the item to the caller; any other string does nothing.
        if ("DELETE".equals(operation)) {
            new UpdateLoaclCartProducts(item, operation, Long.valueOf(cartid)).execute();
        } else if ("ADDRESS".equals(operation)) {
            updatecallBackInterface.startAdressFragmentCalBack();
        } else if ("EDIT_IMAGE".equals(operation)) {
            // The activity's own launching intent is reused, so any extras it already carries are
            // returned along with these.
            Intent intent = getActivity().getIntent();
            // Any exception here, for example from JSON parsing or a null product type, stops
            // adding further extras, but the result is still set and the activity still finishes.
            try {
                intent.putExtra("EDITOR_EDIT_ORG_IMAGE_URL", new ProductImgPath().getProductOrgImageFromJSON(item.getProduct_image_path()));
                intent.putExtra("product_type", item.getProduct_type());
                intent.putExtra("EDITOR_EDIT_MASK_URL", item.getEditMaskUrl());
                intent.putExtra("EDITOR_EDIT_COVER_URL", item.getEditCoverUrl());
                intent.putExtra("EDITOR_EDIT_MODEL_NAME", item.getEditModelName());
                intent.putExtra("EDITOR_EDIT_PRODUCT_ID", String.valueOf(item.getProductID()));
                // The size extra is added only for the T_SHIRT type.
                if (item.getProduct_type().equals(EditorConstant.Type.T_SHIRT.toString())) {
                    intent.putExtra("product_size", new ProductImgPath().getTShirtSizeFromJSON(item.getProduct_image_path()));
                }
                intent.putExtra("OVERLAY_IMAGE", item.getOverlayImageUrl());
                intent.putExtra("overlay_states", item.isHasOverlay());
                intent.putExtra("EDITOR_EDIT_PRODUCT_ORG_PRICE", String.valueOf(item.getProOrgPrice()));
                intent.putExtra("EDITOR_EDIT_PRODUCT_SPL_PRICE", String.valueOf(item.getProSplPrice()));
                intent.putExtra("PRODUCT_SHIPPING_PRICE", item.getProductShippingPrice());
                intent.putExtra("PRODUCT_COD_CHARGES", item.getProductCodCharges());
                intent.putExtra("PRODUCT_PREPAID_OFF_PRICES", item.getProductPrepaid_offPrices());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Hand the product back to the editor for re-editing
            getActivity().setResult(8080, intent);
            getActivity().finish();
        }
    }

    /**
     * Returns "OK" when products were found, "EMPTY" when the cart has no ids or no matching
     * products, and null when there is no cart record or an exception occurs.
     */
    private class FetchLoaclCartProducts extends AsyncTask<Integer, Integer, String> {
        /**
         * Number of ids in the cart record; it stays 0 when no record is found or an exception
         * occurs before the count is read.
         */
        int cartProductCount = 0;

        @Override
        protected void onPreExecute() {
            initDialogGifView("Please Wait...");
            if (animationDialog__ != null) {
                animationDialog__.show();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                LocalCartDbHandler cartDbHandler = new LocalCartDbHandler(getActivity());
                cartDbHandler.openToRead();
                JSONObject cartObject = cartDbHandler.getCartProductIds(cartID);
                // The cart handler is closed before the product handler is opened, so only one is
                // open at a time.
                cartDbHandler.close();

                if (cartObject != null) {
                    JSONArray productIds = cartObject.getJSONArray("productIds");
                    cartProductCount = productIds.length();
                    if (productIds != null && productIds.length() > 0) {
                        // Joins the ids with commas and no trailing separator, for example
                        // ["12","7","30"] gives "12,7,30".
                        StringBuilder proudctIds = new StringBuilder();
                        for (int index = 0; index < productIds.length(); index++) {
                            if (index < productIds.length() - 1) {
                                proudctIds.append(productIds.getString(index));
                                proudctIds.append(",");
                            } else {
                                proudctIds.append(productIds.getString(index));
                            }
                        }
                        ProductDbHandler dbHandler = new ProductDbHandler(getActivity());
                        dbHandler.openToRead();
                        // A false return is mapped to "EMPTY", so a cart whose ids match no
                        // product rows is treated as empty.
                        boolean isFetchProductDone = dbHandler.getProductList(proudctIds.toString());
                        if (isFetchProductDone) {
                            dbHandler.close();
                            return "OK";
                        } else {
                            dbHandler.close();
                            return "EMPTY";
                        }

                    } else {
                        return "EMPTY";
                    }

                } else {
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The flag is cleared first so that a later GIF stop dismisses the dialog instead of
            // restarting the animation.
            isDialogGifanimation = false;
            if (animationDialog__ != null && animationDialog__.isShowing()) {
                animationDialog__.dismiss();
            }
            // The user left the screen while the cart loaded.
            if (getActivity() == null) {
                return;
            }
            // The count is saved and sent to the host before the result is checked, so even a
            // failed load reports a count, which is 0 if the failure came before the ids were
            // read.
            EditorConstant.saveMyValue("LOCAL_CART_PRODUCT_COUNT", String.valueOf(cartProductCount), getActivity());
            updatecallBackInterface.lacalCartUpdateCount(cartProductCount);
            if (result != null && "OK".equalsIgnoreCase(result)) {
                // The total from CartProductList goes both to the adapter's static grand total and
                // to the footer text.
                LocalCartProductRecyclerViewAdapter.setGrandTotal(CartProductList.TOTAL_CART_PRICE);
                footer_total_txt.setText(CartProductList.TOTAL_CART_PRICE);
                cartViewAdapter.notifyDataSetChanged();
            } else if (result != null && "EMPTY".equalsIgnoreCase(result)) {
                Toast.makeText(getActivity(), "Cart is Empty", Toast.LENGTH_SHORT).show();
                // An empty cart closes the activity with RESULT_CANCELED and returns its own
                // intent.
                getActivity().setResult(Activity.RESULT_CANCELED, getActivity().getIntent());
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), "Sorry!! Some thing went wrong ,Try after some time", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class UpdateLoaclCartProducts extends AsyncTask<Integer, Integer, String> {
        /**
         * Shadows the fragment's String cartID; this one is the parsed long used for the delete.
         */
        long cartID = -1;
        Product product;
        String action;

        UpdateLoaclCartProducts(Product product, String action, long cartID) {
            this.cartID = cartID;
            this.product = product;
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            initDialogGifView("updating your cart...");
            // No null check is needed because initDialogGifView has just assigned a new Dialog.
            animationDialog__.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... strings) {
            try {
                LocalCartDbHandler dbHandler = new LocalCartDbHandler(getActivity());
                dbHandler.openToWrite();
                // The product row is deleted only when at least one cart row was removed.
                Long updatedRows = dbHandler.removeProductbyID(String.valueOf(cartID), String.valueOf(product.getProductID()));
                dbHandler.close();

                // Both branches return "OK", so a delete that removes no cart rows still counts as
                // a success and only skips the product-table delete.
                if (updatedRows > 0) {
                    ProductDbHandler productDbHandler = new ProductDbHandler(getActivity());
                    productDbHandler.openToWrite();
                    productDbHandler.removeProduct(String.valueOf(product.getProductID()));
                    productDbHandler.close();
                    return "OK";
                } else {
                    return "OK";
                }
            } catch (Exception e) {
                // An exception falls through to the null return, which shows the retry toast.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            isDialogGifanimation = false;
            animationDialog__.dismiss();
            if (getActivity() == null) {
                return;
            }
            if (result != null && "OK".equalsIgnoreCase(result)) {
                Toast.makeText(getActivity(), "Product is removed successfully.\nPlease wait refreshing cart", Toast.LENGTH_SHORT).show();
                // The removal event is logged only when the static logger flag is on, and logging
                // errors are caught so they cannot block the refresh.
                if (EditorMasterLogger.IS_MASTER_FB_LOGGER_ENABLED) {
                    try {
                        EditorMasterLogger.masterLogger(
                                getActivity(),
                                "RemovedFromCart",
                                "RemovedFromCart",
                                "Product is removed",
                                "\u20b9",
                                0.00,
                                "",
                                0,
                                "",
                                "",
                                false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Sorry..!! Please Try again later", Toast.LENGTH_SHORT).show();
            }
            // A reload runs whatever the result, so the list, count and total always match the
            // database afterwards.
            new FetchLoaclCartProducts().execute();
        }
    }


    /**
     * Builds an untitled, transparent, non-cancelable dialog with the given message but does not
     * show it; the callers do.
     */
    void initDialogGifView(String msg) {
        animationDialog__ = new Dialog(getActivity());
        animationDialog__.requestWindowFeature(Window.FEATURE_NO_TITLE);
        animationDialog__.setContentView(R.layout.upload_dialog_view);
        animationDialog__.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        animationUpload_imageview = animationDialog__.findViewById(R.id.upload_imageview);

        TextView upload_imageview_tv = animationDialog__.findViewById(R.id.upload_imageview_tv);
        upload_imageview_tv.setText(msg);

        animationDialog__.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_left_right;
        // The dialog cannot be cancelled, so the back key cannot close it while a task runs.
        animationDialog__.setCancelable(false);

        isDialogGifanimation = true;
        // Returns each frame unchanged.
        animationUpload_imageview.setOnFrameAvailable(new EditorMasterGifImageView.OnFrameAvailable() {
            @Override
            public Bitmap onFrameAvailable(Bitmap bitmap) {
                return bitmap;
            }
        });

        // The stop callback moves to the UI thread; while a task runs the GIF restarts, otherwise
        // the dialog currently held in the field is dismissed.
        animationUpload_imageview.setOnAnimationStop(new EditorMasterGifImageView.OnAnimationStop() {
            @Override
            public void onAnimationStop() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDialogGifanimation) {
                            if (animationUpload_imageview != null) {
                                try {
                                    animationUpload_imageview.resetAnimation();
                                    animationUpload_imageview.startAnimation();
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        } else {
                            animationDialog__.dismiss();
                        }
                    }
                });
            }
        });

        // The GIF bytes load asynchronously, so the dialog can show before the animation starts.
        // Bytes that arrive after the task has ended play once, and their stop dismisses the dialog.
        new EditorGifDataDownloader(getActivity()) {
            @Override
            protected void onPostExecute(byte[] gifData) {
                // gifData downloaded. Set it to the view:
                animationUpload_imageview.setBytes(gifData);

                animationUpload_imageview.startAnimation();
            }
        }.execute("gear_moment_giff.gif");
    }

    /**
     * Only asks the adapter to redraw, if the fragment still holds one.
     */
    void onBackPress() {
        if (cartViewAdapter != null)
            cartViewAdapter.notifyDataSetChanged();
    }

    /**
     * lacalCartUpdateCount receives the cart's id count after every fetch, and
     * startAdressFragmentCalBack is called on checkout.
     */
    interface LacalCartUpdateInterface {
        void lacalCartUpdateCount(int count);

        void startAdressFragmentCalBack();
    }
}
