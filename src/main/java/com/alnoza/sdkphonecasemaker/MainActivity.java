/*
 * Drives a phone-case picker: once READ_PHONE_STATE is held, a background task downloads a JSON
 * catalogue of brands and their models into a shared list, and then the brand list fragment is
 * shown. Picking a brand adds a model list fragment on top of it. Picking a model starts a second
 * task, which downloads the mask and phone images to local folders and then opens the editor
 * activity with their paths. Both tasks show a non-cancelable dialog with a looping GIF from
 * onPreExecute until onPostExecute. The brand list is the root of the fragment back stack; back
 * presses pop the stack or close the activity, and a successful editor result pops back to the
 * root.
 */
package com.alnoza.sdkphonecasemaker;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoza.viewadapter.BrandRecyclerViewAdapter;
import com.alnoza.viewadapter.ModelRecyclerViewAdapter;
import com.alnoza.utils.MasterLibrary;
import com.alnoza.utils.MasterConstant;
import com.alnoza.stylebaby.EditorFirstActivity;
import com.alnoza.modelpojo.BrandPOJO;
import com.alnoza.stylebaby.gifView.EditorGifDataDownloader;
import com.alnoza.stylebaby.gifView.EditorMasterGifImageView;
import com.alnoza.modelpojo.SumModulePOJO;
import com.alnoza.sdk_utils.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements androidx.appcompat.app.AppCompatCallback,
        BrandRecyclerViewAdapter.CallModelListfragment, ModelRecyclerViewAdapter.CallModelInterFace, WebViewFragment.WebViewHandlerInterface {
    /**
     * Holds the reference that PhoneSDKMainActivity.mainbrandPOJOs had when this class was
     * initialized, so clearing and filling it in BrandLoadTask changes that same list object.
     */
    public static List<BrandPOJO> brands = PhoneSDKMainActivity.mainbrandPOJOs;
    /**
     * Replaced with a new empty map on each initData call.
     */
    public static HashMap<String, List<String>> modelsByBrand;
    /**
     * Created in initData before loadBrands starts the task, so the list already exists when
     * doInBackground adds brand names to it from the background thread.
     */
    List<String> brandNames;
    RelativeLayout rootLayout;
    WebViewFragment webViewFragment;
    /**
     * Minimum width and height handed to the editor as the server_mini_width and
     * server_mini_height extras.
     */
    int miniWidth = 700;
    int miniHeight = 1400;

    /**
     * Loads the brand catalogue. onPreExecute shows the dialog, doInBackground rebuilds brands and
     * returns "OK", "error" or null, and onPostExecute dismisses the dialog and then either shows
     * the brand list or toasts and finishes the activity.
     */
    private class BrandLoadTask extends AsyncTask<Void, Void, String> {
        EditorMasterGifImageView gifView;
        /**
         * Read by the stop listener and written by onPreExecute, onGifLoaded and onPostExecute.
         * While it is true, every stop of the GIF restarts it, so the animation loops until
         * onPostExecute sets it to false.
         */
        boolean animationDone = false;
        /**
         * Built when the task is constructed, and bound to this activity as its context.
         */
        Dialog dialog = new Dialog(MainActivity.this);

        BrandLoadTask() {
        }

        /**
         * Builds the dialog content and wires the GIF callbacks, then loads the GIF bytes
         * asynchronously; until those bytes arrive, the image view has nothing to play.
         */
        void showLoadingDialog() {
            // Window.FEATURE_NO_TITLE must be requested before setContentView.
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setContentView(com.alnoza.stylebaby.R.layout.upload_dialog_view);
            // A transparent background, so only the dialog content shows.
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.gifView = this.dialog.findViewById(com.alnoza.stylebaby.R.id.upload_imageview);
            ((TextView) this.dialog.findViewById(R.id.upload_imageview_tv)).setText("Get details...");
            // Back presses cannot cancel the dialog, so it stays up until onPostExecute dismisses
            // it.
            this.dialog.setCancelable(false);
            // Each decoded frame is passed through unchanged.
            this.gifView.setOnFrameAvailable(new EditorMasterGifImageView.OnFrameAvailable() {
                @Override
                public Bitmap onFrameAvailable(Bitmap bitmap) {
                    return bitmap;
                }
            });
            this.gifView.setOnAnimationStop(new EditorMasterGifImageView.OnAnimationStop() {
                @Override
                public void onAnimationStop() {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // restart the loading animation while the task is still running
                            if (BrandLoadTask.this.animationDone) {
                                BrandLoadTask.this.gifView.resetAnimation();
                                BrandLoadTask.this.gifView.startAnimation();
                            }
                        }
                    });
                }
            });
            // The downloader's onPostExecute hands the loaded bytes to onGifLoaded, which sets
            // them on the view and starts playback.
            new EditorGifDataDownloader(MainActivity.this) {
                protected void onGifLoaded(byte[] data) {
                    BrandLoadTask.this.gifView.setBytes(data);
                    BrandLoadTask.this.gifView.startAnimation();
                    BrandLoadTask.this.animationDone = true;
                }

                @Override
                protected void onPostExecute(byte[] result) {
                    onGifLoaded(result);
                }
            }.execute(new String[]{"cloud_to_device.gif"});
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                JsonParser fetcher = new JsonParser();
                // Clearing first means a repeated load replaces the shared list instead of
                // appending duplicate brands to it.
                if (MainActivity.brands != null && MainActivity.brands.size() > 0) {
                    MainActivity.brands.clear();
                }
                // Each top-level key of the fetched object is a brand name, and its value
                // describes that brand.
                JSONObject root = fetcher.getJSONFromUrl("http://www.casemaker.example/sdk/mobilecases/jsonsource/brand_text.json");
                if (root != null) {
                    Iterator<String> keys = root.keys();
                    while (keys.hasNext()) {
                        String brandName = keys.next();
                        try {
                            // The brand value is re-parsed from its string form. A value that is
                            // not a JSON object throws JSONException, which ends the whole task
                            // with "error".
                            JSONObject brandObj = new JSONObject(root.get(brandName).toString());
                            // Brands with no brand_image key are skipped entirely: they are added
                            // neither to brandNames nor to brands.
                            String brandImage = brandObj.has("brand_image") ? brandObj.get("brand_image").toString() : null;
                            if (brandImage != null) {
                                boolean brandIsImage;
                                MainActivity.this.brandNames.add(brandName);
                                BrandPOJO brand = new BrandPOJO();
                                brand.setBrandName(brandName);
                                brand.setBrandImgUrl(brandImage);
                                // The flag is true only when isImage is present and true; when the
                                // key is missing it is false.
                                if (!brandObj.has("isImage") || !brandObj.getBoolean("isImage")) {
                                    brandIsImage = false;
                                } else {
                                    brandIsImage = true;
                                }
                                brand.setDisplayImage(brandIsImage);
                                List<SumModulePOJO> models = new ArrayList<>();
                                // Walks every key of the brand object, brand_image and isImage
                                // included; only keys whose value is a JSONArray become models.
                                // For example, {"brand_image":"…","isImage":true,"M1":[{…}]}
                                // yields one model, M1.
                                Iterator<String> modelNames = brandObj.keys();
                                // every array entry of a brand describes one model
                                while (modelNames.hasNext()) {
                                    SumModulePOJO model = new SumModulePOJO();
                                    String name = modelNames.next();
                                    if (brandObj.get(name) instanceof JSONArray) {
                                        // Only the first object in the array is read and later
                                        // entries are ignored; an empty array throws
                                        // JSONException, so the task returns "error".
                                        JSONObject modelObj = new JSONArray(brandObj.get(name).toString()).getJSONObject(0);
                                        // model_name, model_image, url_cover_image and url_mask
                                        // are all required, because getString throws when a key is
                                        // missing.
                                        model.setSub_model_name(modelObj.getString("model_name"));
                                        model.setSub_model_image(modelObj.getString("model_image"));
                                        if (!modelObj.has("isImage") || !modelObj.getBoolean("isImage")) {
                                            // The local variable is reused for the model's flag;
                                            // the brand's flag was already stored by
                                            // setDisplayImage, so overwriting the variable here
                                            // does not change the brand.
                                            brandIsImage = false;
                                        } else {
                                            brandIsImage = true;
                                        }
                                        model.setModuleImage(brandIsImage);
                                        model.setUrl_cover_image(modelObj.getString("url_cover_image"));
                                        model.setUrl_mask(modelObj.getString("url_mask"));
                                        models.add(model);
                                    }
                                }
                                brand.setListSumModulePOJO(models);
                                MainActivity.brands.add(brand);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // One malformed brand stops the loop. Brands added before it stay in
                            // the shared list, but the result is "error", so the activity
                            // finishes.
                            return "error";
                        }
                    }
                    // Returned even when no brand had an image, in which case the brand list shows
                    // an empty list.
                    return "OK";
                }
                // A null root means the fetch produced no JSON object.
                return "error";
            } catch (Exception e2) {
                e2.printStackTrace();
                // Any other exception yields null, which onPostExecute handles the same way as
                // "error".
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            this.dialog.show();
            this.animationDone = true;
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Clearing animationDone after the stop means the stop listener, which runs later
            // through runOnUiThread, does not restart the GIF.
            if (this.gifView != null && this.gifView.isAnimating()) {
                this.gifView.stopAnimation();
                this.gifView.clear();
                this.animationDone = false;
            }
            this.dialog.dismiss();
            // The check ignores case; null and "error" both lead to the toast and finish().
            if (result == null || !result.equalsIgnoreCase("OK")) {
                Toast.makeText(MainActivity.this, "Please try again after some time", Toast.LENGTH_SHORT).show();
                MainActivity.this.finish();
                return;
            }
            MainActivity.this.showBrandList();
        }
    }

    /**
     * Downloads the mask and phone images for one model and saves them locally. On success it
     * opens EditorFirstActivity with their file paths; on failure it only shows a toast.
     */
    private class CaseUploadTask extends AsyncTask<String, String, String> {
        EditorMasterGifImageView gifView;
        /**
         * Both file names are set in doInBackground and read in onPostExecute to build the paths
         * passed to the editor.
         */
        String maskFileName;
        String maskImageUrl;
        String phoneFileName;
        String phoneImageUrl;
        String modelName;
        boolean animationDone = false;
        /**
         * Code built from the device identifier and the current time, and passed to the editor as
         * CUSTOM_IMAGE.
         */
        String customImagePath;
        Dialog dialog = new Dialog(MainActivity.this);

        CaseUploadTask(String maskImageUrl, String phoneImageUrl, String modelName) {
            this.maskImageUrl = maskImageUrl;
            this.phoneImageUrl = phoneImageUrl;
            this.modelName = modelName;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                boolean isSuccess = false;
                // The time is formatted ddMMyyyyhhmmss, so codes generated within the same second
                // share the same time part.
                this.customImagePath = Generate10DigitAlphanumericCode.generateAuthCode(MasterLibrary.getIMEI(MainActivity.this), MasterLibrary.getMobileDateAsString("ddMMyyyyhhmmss"));
                // the file name is the last path segment of the URL
                String[] maskContent = this.maskImageUrl.split("[\\\\|/]");
                // The split is on backslash, pipe or slash, and the last piece is kept; for
                // example ".../cases/mask_a.png" gives "mask_a.png".
                this.maskFileName = maskContent[maskContent.length - 1];
                String[] phoneImageContent = this.phoneImageUrl.split("[\\\\|/]");
                this.phoneFileName = phoneImageContent[phoneImageContent.length - 1];
                // loadImageSync blocks the background thread until the image is loaded, and
                // returns null when loading fails.
                Bitmap maskImage = ImageLoader.getInstance().loadImageSync(this.maskImageUrl);
                boolean isMaskSuccess;
                if (maskImage != null) {
                    isMaskSuccess = MasterLibrary.saveImageinSDCard(maskImage, this.maskFileName, MasterConstant.getDirPathForMask());
                } else {
                    isMaskSuccess = false;
                }
                Bitmap phoneImage = ImageLoader.getInstance().loadImageSync(this.phoneImageUrl);
                if (phoneImage != null) {
                    // Success needs both saves. Because of short-circuit evaluation, the phone
                    // image is not saved at all when the mask failed.
                    if (isMaskSuccess && MasterLibrary.saveImageinSDCard(phoneImage, this.phoneFileName, MasterConstant.getDirPathForCases())) {
                        isSuccess = true;
                    }
                } else {
                    // without a phone image only the mask has to be saved
                    isSuccess = isMaskSuccess;
                }
                if (isSuccess) {
                    return "success";
                }
            } catch (Exception e) {
                // Any exception falls through to the final return null, which onPostExecute treats
                // as failure.
                e.getMessage();
            }
            return null;
        }

        /**
         * Builds the same dialog as BrandLoadTask.showLoadingDialog, differing only in its text,
         * and with the same looping-GIF mechanism driven by this task's animationDone.
         */
        void showUploadDialog() {
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setContentView(com.alnoza.stylebaby.R.layout.upload_dialog_view);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.gifView = this.dialog.findViewById(com.alnoza.stylebaby.R.id.upload_imageview);
            ((TextView) this.dialog.findViewById(R.id.upload_imageview_tv)).setText("Downloading...");
            this.dialog.setCancelable(false);
            this.gifView.setOnFrameAvailable(new EditorMasterGifImageView.OnFrameAvailable() {
                @Override
                public Bitmap onFrameAvailable(Bitmap bitmap) {
                    return bitmap;
                }
            });
            this.gifView.setOnAnimationStop(new EditorMasterGifImageView.OnAnimationStop() {
                @Override
                public void onAnimationStop() {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // restart the loading animation while the task is still running
                            if (CaseUploadTask.this.animationDone) {
                                CaseUploadTask.this.gifView.resetAnimation();
                                CaseUploadTask.this.gifView.startAnimation();
                            }
                        }
                    });
                }
            });
            new EditorGifDataDownloader(MainActivity.this) {
                protected void onGifLoaded(byte[] data) {
                    CaseUploadTask.this.gifView.setBytes(data);
                    CaseUploadTask.this.gifView.startAnimation();
                    CaseUploadTask.this.animationDone = true;
                }

                @Override
                protected void onPostExecute(byte[] result) {
                    onGifLoaded(result);
                }
            }.execute(new String[]{"cloud_to_device.gif"});
        }

        @Override
        protected void onPreExecute() {
            showUploadDialog();
            this.dialog.show();
            this.animationDone = true;
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Stopping playback and clearing animationDone together keeps the stop listener from
            // restarting the GIF after the dialog is gone.
            if (this.gifView != null && this.gifView.isAnimating()) {
                this.gifView.stopAnimation();
                this.gifView.clear();
                this.animationDone = false;
            }
            this.dialog.dismiss();
            try {
                if (result == null || !result.equalsIgnoreCase("success")) {
                    // The fragments are left as they are, so the user can pick again.
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Currently not available,Please try again later.", Toast.LENGTH_LONG).show();
                    return;
                }
                new MasterLibrary().isfolderStructureExist();
                // Regenerated here, so the editor receives the code for this moment, not the one
                // computed in doInBackground.
                this.customImagePath = Generate10DigitAlphanumericCode.generateAuthCode(MasterLibrary.getIMEI(MainActivity.this), MasterLibrary.getMobileDateAsString("ddMMyyyyhhmmss"));
                Intent intent = new Intent(MainActivity.this, EditorFirstActivity.class);
                intent.putExtra("callbacktype", "first");
                // Each path joins the same directory and file name that doInBackground passed to
                // saveImageinSDCard.
                intent.putExtra("MASK_IMAGE", MasterConstant.getDirPathForMask() + File.separator + this.maskFileName);
                intent.putExtra("PHONE_IMAGE", MasterConstant.getDirPathForCases() + File.separator + this.phoneFileName);
                intent.putExtra("CUSTOM_MODEL", this.modelName);
                intent.putExtra("CUSTOM_IMAGE", this.customImagePath);
                intent.putExtra("CUSTOM_IMAGE_PATH", MasterConstant.getDirPathForImage());
                intent.putExtra("server_mini_width", MainActivity.this.miniWidth);
                intent.putExtra("server_mini_height", MainActivity.this.miniHeight);
                // onActivityResult checks for this request code to recognize the editor's result.
                MainActivity.this.startActivityForResult(intent, 8080);
                MainActivity.this.overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Creates the brand list fragment with null for all five of its arguments, and puts it in the
     * parenelayout container under the tag and back-stack name "BrandListFragment".
     */
    private void showBrandList() {
        BrandListFragment brandListFragment = BrandListFragment.newInstance(null, null, null, null, null);
        // The brand list is the first back-stack entry, which onBackPressed and closeWebViewCallBack
        // treat as the root.
        getSupportFragmentManager().beginTransaction().add(R.id.parenelayout, brandListFragment, "BrandListFragment").addToBackStack("BrandListFragment").commit();
    }

    /**
     * Called from the brand adapter. The price strings go to the model list fragment and the
     * brand's position and name are set on it; its four animations slide it in from the side on
     * entry and play the reverse slide when the back stack pops it.
     */
    @Override
    public void modellistFragment(int position, String brandName, String pPrice, String pSplPrice, String shipping_price, String cod_charges, String prepaid_off_prices) {
        ModelListFragment modelListFragment = ModelListFragment.newInstance(pPrice, pSplPrice, shipping_price, cod_charges, prepaid_off_prices);
        modelListFragment.setBrand(position, brandName);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit).add(R.id.parenelayout, modelListFragment, "ModelListFragment").addToBackStack("ModelListFragment").commit();
    }

    /**
     * Each model selection starts its own CaseUploadTask with its own dialog; only the two image
     * URLs and the model name reach the task.
     */
    @Override
    public void modelCallBack(String maskImageUrl, String phoneImageUrl, String modelName, String pPrice, String pSplPrice, String shipping_price, String cod_charges, String prepaid_off_prices) {
        new CaseUploadTask(maskImageUrl, phoneImageUrl, modelName).execute(new String[0]);
    }

    /**
     * Looks up the container view, then either starts loading at once or asks for the permission.
     * In the second case loading continues from onRequestPermissionsResult with request code 100.
     */
    public void requestPhonePermission() {
        this.rootLayout = findViewById(R.id.parenelayout);
        // Brands load only once the permission is held.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, 100);
        } else {
            initData();
        }
    }

    /**
     * The order matters: the lists must exist before loadBrands starts the task that fills them.
     */
    void initData() {
        this.brandNames = new ArrayList<>();
        modelsByBrand = new HashMap<>();
        loadBrands();
    }

    public void loadBrands() {
        new BrandLoadTask().execute(new Void[0]);
    }

    /**
     * A denied or empty result does nothing, so the activity stays open with an empty container
     * and no brands loaded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initData();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Pops until one entry is left, the brand list. For example, with 3 entries it pops twice. The
     * count is read once and decremented locally, not re-read after each pop.
     */
    @Override
    public void closeWebViewCallBack() {
        try {
            for (int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount(); backStackEntryCount > 1; backStackEntryCount--) {
                try {
                    getSupportFragmentManager().popBackStackImmediate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns the name of the top back-stack entry. On an empty stack getBackStackEntryAt(-1)
     * throws, which is caught, and null is returned.
     */
    public String currentFragmentName() {
        String fragmentName = null;
        try {
            fragmentName = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragmentName;
    }

    /**
     * Any other request code or result code leaves the back stack as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success the stack returns to the brand list.
        if (requestCode == 8080 && resultCode == RESULT_OK) {
            try {
                closeWebViewCallBack();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // With only the brand list left (or none, when nothing loaded), popping would leave
            // the container empty, so the activity closes instead.
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                finish();
                return;
            }
            // The web view fragment handles the back press only when the top entry is named
            // "WebViewFragment" and the webViewFragment field is set; otherwise the top entry is
            // popped.
            String currentFragmentName = currentFragmentName();
            if (currentFragmentName == null || !"WebViewFragment".equalsIgnoreCase(currentFragmentName) || this.webViewFragment == null) {
                getSupportFragmentManager().popBackStackImmediate();
            } else {
                this.webViewFragment.onBackPressed();
            }
        } catch (Exception e) {
            // Any failure while handling the back press closes the activity.
            finish();
        }
    }

    /**
     * Sets up a full-screen window with no title, then starts the permission check that leads to
     * loading brands.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.stylebabymainactivity);
        requestPhonePermission();
    }

    /**
     * The body is empty and super is not called, so the superclass's saving of view and fragment
     * state does not run.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
