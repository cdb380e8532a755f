/*
 * Shows a vertical list of share-screen products, each previewed with one user image read from a
 * file path, and opens the product editor for the entry the user picks. When the view is created,
 * the image is decoded once, scaled to a fraction of the screen width and rotated to its EXIF
 * orientation. That bitmap and a shared product list are then handed to the adapter. Each onResume
 * reads a bundled JSON asset and filters its product entries on an AsyncTask, then swaps them into
 * that same list. The adapter calls back startSDKForProduct, which packs the product's URLs and
 * prices into an Intent and passes it to the host activity; the host must implement the listener
 * interface or onAttach throws.
 */
package com.alnoza.stylebaby;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.adapter.EditorSharePreviewAdapter;
import com.alnoza.stylebaby.sdkmodelpojo.ShareSimpleProductDescription;
import com.alnoza.stylebaby.utils.EditorConstant;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKMasterPreviewProFragment extends Fragment implements EditorSharePreviewAdapter.EditorShareInterface {
    /**
     * Bundle key under which newInstance stores the image path and onCreate reads it back.
     */
    private static final String ARG_IMAGE_PATH = "IMAGE_PATH";
    private String imagePath;
    View view;
    TextView error_text;
    EditorSharePreviewAdapter sharePreviewAdapter;
    /**
     * This same list instance is given to the adapter in onCreateView, so GetMenuList refills it
     * in place and only notifies the adapter; it never builds a new adapter.
     */
    List<ShareSimpleProductDescription> productDescriptionList = new ArrayList<>();
    RecyclerView editor_share_preview_recycler_view;
    /**
     * Set in onAttach and cleared in onDetach; startSDKForProduct and the delayed timer task both
     * check it for null before use.
     */
    private OnSDKPreviewFragmentInteractionListener mListener;

    // This knows the width and the height of the current visible screen
    int displayWidth, displayHeight;

    /**
     * The framework re-creates fragments through this no-argument constructor, so the image path
     * must travel in the arguments Bundle rather than in a constructor.
     */
    public SDKMasterPreviewProFragment() {
    }

    /**
     * The image path is stored under IMAGE_PATH. Without arguments imagePath stays null and no
     * preview bitmap is built.
     */
    public static SDKMasterPreviewProFragment newInstance(String imagePath) {
        SDKMasterPreviewProFragment fragment = new SDKMasterPreviewProFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_PATH, imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imagePath = getArguments().getString(ARG_IMAGE_PATH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Screen metrics are read before inflation because the width is needed both for the
        // preview bitmap size and by the adapter.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        try {
            displayWidth = outMetrics.widthPixels;
            displayHeight = outMetrics.heightPixels;
            view = inflater.inflate(R.layout.editor_fragment_sdkmaster_preview, container, false);
            editor_share_preview_recycler_view = view.findViewById(R.id.editor_share_preview_recycler_view);
            error_text = view.findViewById(R.id.error_text);
            // The error text starts hidden and is shown only if GetMenuList finishes without "OK".
            error_text.setVisibility(View.GONE);

            editor_share_preview_recycler_view.setHasFixedSize(false);
            // use a linear layout manager
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            editor_share_preview_recycler_view.setLayoutManager(mLayoutManager);
            // For example, a 1080 px wide display gives (int)(1080 * 0.48) = 518, which
            // getAspectRatio further caps at 80%, i.e. 414.
            int actualWidth = (int) (displayWidth * 0.48);
            // Decoded once here and shared by all rows; it may be null if the path is missing or
            // unreadable.
            Bitmap bitmap = getResizedOriginalBitmap(imagePath, actualWidth);
            // The fragment passes itself as the adapter's EditorShareInterface, so row actions
            // come back to startSDKForProduct. If any step in this block throws, the trace is
            // printed and the view inflated so far (possibly null) is returned.
            sharePreviewAdapter = new EditorSharePreviewAdapter(getActivity(), productDescriptionList, displayWidth, getActivity(), imagePath, SDKMasterPreviewProFragment.this, bitmap);
            editor_share_preview_recycler_view.setAdapter(sharePreviewAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the product list is reloaded each time the fragment returns to
        // the foreground.
        launchFragment();
    }

    public void launchFragment() {
        String json = EditorConstant.readAsset(getActivity().getAssets(), "brand_text_test.json");
        try {
            // The SHARE_SCREEN value is taken as a string; doInBackground parses it again as an
            // object. On a JSONException the trace is printed and no task starts.
            String shareJson = new JSONObject(json).getString("SHARE_SCREEN");
            new GetMenuList(shareJson).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSDKPreviewFragmentInteractionListener) {
            mListener = (OnSDKPreviewFragmentInteractionListener) context;
        } else {
            // Fails fast at attach time so later listener calls can cast without checking the host
            // type.
            throw new RuntimeException(context.toString() + " must implement OnSDKPreviewFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /*
    * To Start the sdk desiged fragment with product*/
    @Override
    public void startSDKForProduct(String maskURL, String coverURL, String overlayURL, String modelName, String callbackType, String imageURL, String editorEditProductID, String itemType,
                                   boolean isHasOverlay, String productPrice, String productSpecialPrice, String shippingPrice, String codCharges, String prepaidOffPrices) {
        // The target activity is named by a class-name string, so it need not be referenced at
        // compile time; the intent is only built here, and the host activity starts it.
        Intent intent = new Intent().setClassName(getActivity().getApplicationContext(), "com.alnoza.sdkphonecasemaker"
                + ".PhoneSDKMainActivity");
        intent.putExtra("callerType", "productSelection");
        intent.putExtra("product_type", itemType);
        intent.putExtra("callbacktype", callbackType);
        intent.putExtra("MASK_IMAGE", maskURL);
        intent.putExtra("PHONE_IMAGE", coverURL);
        intent.putExtra("CUSTOM_MODEL", modelName);
        intent.putExtra("overlay_states",isHasOverlay);
        // overlay_states always carries the flag, but OVERLAY_IMAGE is added only when it is true.
        if(isHasOverlay) {
            intent.putExtra("OVERLAY_IMAGE",overlayURL);
        }
        /*
        * From Editor share screen to sdk fragment
        * */
        intent.putExtra("EDITOR_EDIT_MASK_URL", maskURL);
        intent.putExtra("EDITOR_EDIT_COVER_URL", coverURL);
        intent.putExtra("EDITOR_EDIT_MODEL_NAME", modelName);
        intent.putExtra("EDITOR_EDIT_PRODUCT_ID", editorEditProductID);
        intent.putExtra("EDITOR_EDIT_PRODUCT_ORG_PRICE", productPrice);
        intent.putExtra("EDITOR_EDIT_PRODUCT_SPL_PRICE", productSpecialPrice);
        intent.putExtra("PRODUCT_SHIPPING_PRICE", shippingPrice);
        // The extra keys are filled by position: shippingPrice goes
        // under PRODUCT_SHIPPING_PRICE, codCharges under PRODUCT_COD_CHARGES and
        // prepaidOffPrices under PRODUCT_PREPAID_OFF_PRICES. The receiving activity reads these keys.
        intent.putExtra("PRODUCT_COD_CHARGES", codCharges);
        intent.putExtra("PRODUCT_PREPAID_OFF_PRICES", prepaidOffPrices);
        intent.putExtra("EDITOR_EDIT_ORG_IMAGE_URL", imageURL);
        // Falls back to the host activity if the fragment was detached; this cast has no
        // instanceof check, unlike onAttach.
        if (mListener == null) {
            mListener = (OnSDKPreviewFragmentInteractionListener) getActivity();
        }
        mListener.startSDKForProduct(intent);
    }


    /**
     * Computes a target {width, height} that keeps the image's proportions, using 80% of the given
     * width as the limit. Only the bounds are decoded, so no pixels are loaded.
     */
    private int[] getAspectRatio(String imagePath, int width) {
        final double actualSize = width;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float imageWidth = options.outWidth;
        float imageHeight = options.outHeight;
        float maxWidth = (int) (actualSize * 0.8);

        // Algebraically this equals maxWidth * imageHeight / imageWidth, and the next line equals
        // maxWidth * imageWidth / imageHeight, so actualHeight >= imageHeight holds exactly when
        // imageWidth <= maxWidth.
        float actualHeight = imageHeight - ((imageWidth - maxWidth) / imageWidth) * imageHeight;
        float actualWidth = imageWidth - ((imageHeight - maxWidth) / imageHeight) * imageWidth;
        // Image no wider than the limit: keep the limit as width, otherwise use it as height
        if (actualHeight >= imageHeight) {
            return new int[]{(int) maxWidth, (int) actualHeight};
        }
        // Example with maxWidth 414: a 2000x1000 image gives actualHeight 207 < 1000, so it
        // returns {828, 414}; a 300x600 image gives actualHeight 828 >= 600, so it returns {414,
        // 828}.
        return new int[]{(int) actualWidth, (int) maxWidth};
    }

    /**
     * Returns null when the file cannot be opened or decoded.
     */
    private Bitmap getResizedOriginalBitmap(String imagePath, int width) {

        // Two decoding passes: the first reads only the original size, and the second decodes
        // subsampled pixels, which the matrix then scales to the exact target.
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(imagePath);
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            int origninalImagewidth = o.outWidth, origninalImageHeight = o.outHeight;

            int[] resizedPOints = getAspectRatio(imagePath, width);
            int outwidth = resizedPOints[0];
            int outHeight = resizedPOints[1];
            /**
             * To calculate new Image height and width with multiples of 2
             * *
             */

            int sample = 1;
            // Halves the size while half of it is still wider than the target, so the sampled
            // width stays at or above outwidth. Example: 2000 wide with target 828 → 1000, sample
            // 2, then stops because 500 <= 828. A failed bounds read (-1) stops at once with
            // sample 1.
            while (true) {
                if (origninalImagewidth / 2 <= outwidth) {
                    break;
                }
                origninalImagewidth /= 2;
                origninalImageHeight /= 2;
                sample *= 2;
            }


            // inSampleSize must be set with inJustDecodeBounds off for the second pass to return
            // real pixels.
            o.inJustDecodeBounds = false;
            o.inDither = false;
            o.inSampleSize = sample;
            o.inScaled = true;
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;

            in = new FileInputStream(imagePath);
            Bitmap sampledBitmap = BitmapFactory.decodeStream(in, null, o);
            in.close();

            // Resize
            Matrix matrix = new Matrix();
            // Scales from the sampled size tracked by the loop to the target size. Example:
            // 1000x500 → 828/1000 and 414/500. Rotation is applied after scaling, so the target
            // refers to the stored pixel axes.
            matrix.postScale((float) outwidth / origninalImagewidth, (float) outHeight / origninalImageHeight);
            //propagate the orientation
            matrix.postRotate(getImageOrientation(imagePath));
            // createBitmap applies scale and rotation in one step; the intermediate bitmap is
            // recycled at once to free its memory, since only the transformed copy is returned.
            Bitmap scaledBitmap = Bitmap.createBitmap(sampledBitmap, 0, 0, sampledBitmap.getWidth(), sampledBitmap.getHeight(), matrix, true);
            sampledBitmap.recycle();
            return scaledBitmap;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Method to get actual image orientation
     */
    private float getImageOrientation(String imageURL) {
        // Stays 0 for normal, flipped or unknown orientations and when the EXIF data cannot be
        // read.
        float rotationAngle = 0;
        try {
            ExifInterface ei = new ExifInterface(imageURL);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotationAngle;
    }

    /**
     * Parses the SHARE_SCREEN JSON off the main thread and publishes the result on the main
     * thread. The result string is "OK" on success, "error" on a bad entry and null if localJson
     * itself cannot be parsed.
     */
    private class GetMenuList extends AsyncTask<Void, Void, String> {
        String localJson;
        // Filled off the main thread; the adapter's list takes it over in onPostExecute.
        List<ShareSimpleProductDescription> loadedList = new ArrayList<>();

        GetMenuList(String localJson) {
            this.localJson = localJson;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(Void... params) {
            String result = "OK";
            try {
                JSONObject jsonObject = new JSONObject(localJson);
                // Each top-level value is a category; only categories that have both productName
                // and list contribute items.
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    try {
                        // Re-parsing the value's string form means a value that is not a JSON
                        // object throws here, which ends the whole load with "error".
                        JSONObject categoryObj = new JSONObject(jsonObject.get(key).toString());
                        if (categoryObj.has("productName")
                                && categoryObj.has("list")) {
                            JSONArray listArray = categoryObj.getJSONArray("list");
                            for (int i = 0; i < listArray.length(); i++) {
                                JSONObject item = listArray.getJSONObject(i);
                                // phone cases are not listed on the share screen
                                if (EditorConstant.Type.PHONE_CASE.toString().equals(item.getString("itemType"))) {
                                    continue;
                                }
                                // Only items flagged isAddToMenu are kept; any missing required
                                // key throws and stops the load, keeping items already added to
                                // loadedList.
                                if (item.getBoolean("isAddToMenu")) {
                                    // Optional fields fall back: splPrice to a fixed default
                                    // string, sellerPrice to price, and proYouTubeUrl to an empty
                                    // string.
                                    loadedList.add(
                                            new ShareSimpleProductDescription(item.getString("productID"),
                                                    item.getString("productTitle"),
                                                    item.getString("productDescription"),
                                                    item.getString("itemType"),
                                                    item.getString("imageUrl"),
                                                    item.getString("price"),
                                                    item.has("splPrice") ? item.getString("splPrice") : "{R:0,D:0}",
                                                    item.getString(item.has("sellerPrice") ? "sellerPrice" : "price"),
                                                    item.getString("size"),
                                                    item.getBoolean("isImageDisplay"),
                                                    item.getBoolean("isAddToMenu")
                                                    , item.getString("maskUrl")
                                                    , item.getString("coverUrl")
                                                    , item.getString("overlayUrl")
                                                    , item.getBoolean("hasOverLay")
                                                    , item.getString("shipping_price")
                                                    , item.getString("cod_charges")
                                                    , item.getString("prepaid_off_prices")
                                                    , item.has("proYouTubeUrl") ? item.getString("proYouTubeUrl") : ""
                                                    , item.getString("share_bg")
                                                    , item.getInt("position")
                                            )
                                    );
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Returns at the first bad entry instead of skipping it, so later
                        // categories are never read.
                        e.printStackTrace();
                        result = "error";
                        return result;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Replaced, not appended to, because every onResume runs this task again.
            productDescriptionList.clear();
            productDescriptionList.addAll(loadedList);
            // The list is replaced on every outcome, but it is sorted by the element type's
            // natural ordering and the adapter notified only on "OK".
            if (result != null && result.equalsIgnoreCase("OK")) {
                Collections.sort(productDescriptionList);
                sharePreviewAdapter.notifyDataSetChanged();
                error_text.setVisibility(View.GONE);
                editor_share_preview_recycler_view.setVisibility(View.VISIBLE);
            } else {
                // On failure the list is hidden and the error text shown instead.
                Toast.makeText(getActivity(), "Please try again after some time", Toast.LENGTH_SHORT).show();
                error_text.setVisibility(View.VISIBLE);
                editor_share_preview_recycler_view.setVisibility(View.GONE);
            }
            // About 400 ms after loading ends, the host's animation is stopped. The task runs on
            // the Timer's own thread, not the main thread, and is skipped if the fragment has
            // detached by then.
            new Timer().schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.stopSDKAnimation();
                            }
                        }
                    }, 400);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnSDKPreviewFragmentInteractionListener {

        /**
         * Receives the fully built editor Intent from startSDKForProduct; starting it is left to
         * the host.
         */
        void startSDKForProduct(Intent intent);
        /**
         * Called from the delayed timer task after each list load, whether it succeeded or failed.
         */
        void stopSDKAnimation();
    }


}
