/*
 * Shows one sticker category's banner and sticker grid, enforces that category's lock rule, and
 * then lets the user pick a gallery image that is passed with the category id to
 * ApplyStickerWithEffectsActivity. Stickers come from the local DbDataSource when the cached count
 * matches the count in the intent; otherwise a Retrofit call fills the grid and starts
 * StoreStickersService to save the result. Every tap goes through checkLockStatusAndShowAd.
 * Depending on the lock type, it opens the gallery, a subscription dialog, a promotional-app
 * dialog or DownloadStickerActivity, and unlocks are written back to the database by
 * onActivityResult or the inventory listener. Image picking runs openGalary, the permission check,
 * chooseImage, onActivityResult with code 291, onImageChosen, verifyImagePath and ShowAd. The
 * database opened in onCreate must stay open for every lock query and is closed, together with the
 * billing helper, in onDestroy.
 */
package com.alnoza.blured;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alnoza.blured.utils.ImageBlurAppUtils;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.evnonex.stickerlib.adapter.StickerAdapter;
import com.evnonex.stickerlib.api.ApiClient;
import com.evnonex.stickerlib.api.ApiInterface;
import com.evnonex.stickerlib.app_util.AppUtils;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.inapp_util.IabHelper;
import com.evnonex.stickerlib.inapp_util.IabResult;
import com.evnonex.stickerlib.inapp_util.Inventory;
import com.evnonex.stickerlib.inapp_util.Purchase;
import com.evnonex.stickerlib.model.Ads_Model;
import com.evnonex.stickerlib.model.StickerItem;
import com.evnonex.stickerlib.model.StickerMain;
import com.evnonex.stickerlib.syncdb.StoreStickersService;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ImageChooserListener so the ImageChooserManager it creates reports the picked image
 * back through onImageChosen or onError.
 */
public class DetailedStickerAdsActivity extends Activity implements ImageChooserListener {

    private ImageView imgViewBanner;
    private ApiInterface apiInterface;
    private GridView gridView;
    private TextView tvHint;
    private Button btnStickerApply;
    /**
     * Starts at 5 and is replaced in onCreate by the intent extra, whose default is also 5; every
     * lock query, unlock write and sticker fetch uses this id.
     */
    private int currentCatId = 5;
    private AlertDialog alertDialog;
    /**
     * Read from the database for the current category, with 11 replaced by the intent value.
     * checkLockStatusAndShowAd only acts on 0, 1, 2 and 3, so any other value makes taps do
     * nothing.
     */
    private int lockType;
    private static final int DOWNLOAD_STICKER_REQUEST_CODE = 145;
    private String mAdUnitId;
    private ProgressDialog progressDialog;
    /**
     * Set by onImageChosen and read by ShowAd, which uses this field rather than its own
     * parameter.
     */
    private String selectedImagePath;
    /**
     * Path returned by imageChooserManager.choose(), handed to reinitialize whenever the chooser
     * is rebuilt.
     */
    private String filePath;
    private ImageChooserManager imageChooserManager;
    /**
     * Stays 0 until chooseImage sets it to 291, so the rebuild in onCreate passes 0 the first
     * time.
     */
    private int chooserType;
    private static final String TAG = "InAppBilling";
    private DbDataSource dataSource;
    private Call<StickerMain> callMainSticker;
    /**
     * openGalary checks only the first entry but requests the whole array;
     * onRequestPermissionsResult likewise reads only the first grant result.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.LOCATION_HARDWARE};
    private static final int PERMISSIONS_EXTERNAL_STORAGE = 100;
    private IabHelper mHelper;

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
            }
        }
    };

    /**
     * For a successful purchase of the subscription SKU, starts consuming it and then queries
     * inventory; the inventory listener performs the actual unlock. A failed result returns with
     * nothing changed.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                return;
            }
            if (purchase.getSku().equals("com.alnoza.lovestickers")) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
                querySubScription();
            }
        }
    };

    /**
     * On a successful query that holds the subscription purchase, unlocks currentCatId in the
     * database and switches the button to "Apply" at once, without waiting for onResume. A failed
     * query leaves the lock as it was.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
            } else {
                Purchase purchase = inventory.getPurchase("com.alnoza.lovestickers");
                Log.d("querySub hasPurchase", inventory.hasPurchase("com.alnoza.lovestickers") + "");
                Log.d("querySubscription pur", purchase + "");
                if ((purchase != null) && verifyDeveloperPayload(purchase)) {
                    dataSource.unLockCategory(currentCatId, "");
                    btnStickerApply.setText("Apply");
                }
            }
        }
    };

    /**
     * Debounce flag. openGalary sets it and clears it 1000 ms later, so a second tap within that
     * second is ignored.
     */
    private boolean isClicked = false;
    /**
     * Both the grid and the button route to the same check, so tapping any sticker behaves exactly
     * like pressing the apply button.
     */
    private AdapterView.OnItemClickListener adapterListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            checkLockStatusAndShowAd();
        }
    };

    private View.OnClickListener btnApplyListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            checkLockStatusAndShowAd();
        }
    };

    /**
     * When the category is already unlocked, types 1, 2 and 3 all open the gallery just as type 0
     * does. When it is locked, type 2 shows the subscription dialog and type 1 starts
     * DownloadStickerActivity. Type 3 tries a promotional dialog first. For example, if every
     * advertised package is already installed, showPromotionalAlert returns false and the gallery
     * opens anyway.
     */
    private void checkLockStatusAndShowAd() {
        if (lockType == 0) {
            openGalary();
        } else if (lockType == 2) {
            if (!dataSource.isCategoryLockStatusUnlocked(currentCatId)) {
                showPurchaseDialog();
            } else {
                openGalary();
            }
        } else if (lockType == 3) {
            if (!dataSource.isCategoryLockStatusUnlocked(currentCatId)) {
                boolean isAlertShowing = showPromotionalAlert();
                if (!isAlertShowing) {
                    openGalary();
                }
            } else {
                openGalary();
            }
        } else if (lockType == 1) {
            if (!dataSource.isCategoryLockStatusUnlocked(currentCatId)) {
                Intent intent = new Intent(DetailedStickerAdsActivity.this, DownloadStickerActivity.class);
                startActivityForResult(intent, DOWNLOAD_STICKER_REQUEST_CODE);
            } else {
                openGalary();
            }
        }
    }

    /**
     * Handles the network result for the current category. A non-empty body replaces the grid's
     * adapter and dismisses any progress dialog.
     */
    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {
            if (response != null && response.body() != null) {
                StickerMain stickerMain = response.body();
                StickerAdapter adapter = new StickerAdapter(stickerMain.getItems(), DetailedStickerAdsActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(adapter);

                // Hands the whole StickerMain to the service for storing, so a later visit can
                // find a cached count that matches and skip the network.
                Intent storeSticker = new Intent(DetailedStickerAdsActivity.this, StoreStickersService.class);
                storeSticker.putExtra("sticker_main", stickerMain);
                startService(storeSticker);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                // A null body is routed into onFailure, so the screen shows the hint and hides the
                // grid, just as it does for a network error.
                onFailure(call, new IllegalStateException("empty response"));
            }
        }

        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    private Uri outputFileUri = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the purchase screen's result ends the billing helper's purchase flow
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // Only RESULT_OK unlocks. onResume runs after this callback and then sets the button text
        // to "Apply".
        if (requestCode == DOWNLOAD_STICKER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                dataSource.unLockCategory(currentCatId, "");
            }
        } else if (requestCode == 291) {
            try {
                // Rebuilds the chooser with the saved filePath when the field is null before the
                // result is submitted.
                if (imageChooserManager == null) {
                    reinitializeImageChooser();
                }
                showDialog();
                // If the picker returns no intent, data is null and this line throws. The catch
                // then dismisses the progress dialog and shows the "image not found" toast.
                outputFileUri = data.getData();
                imageChooserManager.submit(requestCode, data);
            } catch (Exception e) {
                dismissDialog();
                Toast.makeText(DetailedStickerAdsActivity.this, "image not found..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Blocks the screen with a non-cancelable dialog while the chooser processes the image. The
     * dialog is closed by verifyImagePath's finally block or by the catch in onActivityResult.
     */
    private void showDialog() {
        progressDialog = new ProgressDialog(DetailedStickerAdsActivity.this);
        progressDialog.setTitle("Downloading file");
        progressDialog.setMessage("please wait.");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    /**
     * Swallows any exception, for example when progressDialog was never created and is still null.
     */
    private void dismissDialog() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Debounces taps and, on API 23 and later, requests storage permission before picking. When
     * permission is missing it returns after the request, and onRequestPermissionsResult continues
     * with chooseImage once the first permission is granted.
     */
    private void openGalary() {
        if (isClicked) return;
        isClicked = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClicked = false;
            }
        }, 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(PERMISSIONS_STORAGE[0])) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                        PERMISSIONS_EXTERNAL_STORAGE);
                return;
            } else {
                chooseImage();
            }
        } else {
            chooseImage();
        }
    }

    /**
     * Builds a fresh chooser on every call with request code 291, so onActivityResult recognises
     * the result. It also clears the chooser's old files before launching. Any exception from
     * choose() is printed and the method returns without a path.
     */
    private void chooseImage() {
        chooserType = 291;
        imageChooserManager = new ImageChooserManager(this,
                291, false);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.clearOldFiles();
        try {
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true without asking.
     */
    private boolean hasPermission(String permission) {
        if (isAboveLollipop()) {
            return ActivityCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * True for SDK 23 and above, since LOLLIPOP_MR1 is API 22; this matches the M check in
     * openGalary.
     */
    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_EXTERNAL_STORAGE: {
                // An empty results array, as when the request is interrupted, or a denial of the
                // first permission leaves the picker unopened.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseImage();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * initUi must run before the apply listener is set, and the database must be opened before
     * getCategoryLockType and before showBannerAndStickers read from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.detailed_sticker_ads_activity);
        initUi();
        setUpInAppBilling();
        reinitializeImageChooser();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        dataSource = new DbDataSource(this);
        dataSource.openDatabase();
        currentCatId = getIntent().getIntExtra(ImageBlurAppUtils.KEY_STICKER_CAT_ID, 5);
        String bannerUri = getIntent().getStringExtra(ImageBlurAppUtils.KEY_STICKER_BANNER_URI);
        // Defaults to 0 and is compared with the cached sticker count to decide whether to fetch
        // from the network.
        int stickerCount = getIntent().getIntExtra(ImageBlurAppUtils.KEY_STICKER_COUNT, 0);
        lockType = dataSource.getCategoryLockType(currentCatId);
        // lock type 11 defers to the lock type passed in the intent
        if (lockType == 11) {
            lockType = getIntent().getIntExtra(ImageBlurAppUtils.KEY_STICKER_CATEGORY_LOCK_TYPE, 1);
        }
        btnStickerApply.setOnClickListener(btnApplyListner);
        showBannerAndStickers(currentCatId, bannerUri, stickerCount);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Rebuilds the chooser with the current chooserType and filePath and re-registers this
     * activity as its listener, so a result submitted afterwards still reaches onImageChosen.
     */
    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this,
                chooserType, false);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    /**
     * Refreshes the button label each time the screen returns. This picks up unlocks made by the
     * download screen, the purchase flow or elsewhere: "Free" while locked, "Apply" once unlocked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!dataSource.isCategoryLockStatusUnlocked(currentCatId)) {
            btnStickerApply.setText("Free");
        } else {
            btnStickerApply.setText("Apply");
        }
    }

    private void initUi() {
        imgViewBanner = findViewById(R.id.bannerImageView);
        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(adapterListner);

        tvHint = findViewById(R.id.tvStickerHint);
        btnStickerApply = findViewById(R.id.sticker_apply_btn);
    }

    /**
     * Creates a new IabHelper and replaces mHelper on every call; the setup result is only logged.
     * It is called from onCreate and again whenever the purchase dialog is dismissed.
     */
    private void setUpInAppBilling() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG, "In-app Billing setup failed: " +
                            result);
                } else {
                    Log.d(TAG, "In-app Billing is set up OK");
                }
            }
        });
    }

    /**
     * Starts an asynchronous inventory query whose result goes to mReceivedInventoryListener. If
     * the helper reports another async operation in progress, the exception is printed and no
     * query is made.
     */
    public void querySubScription() {
        try {
            mHelper.queryInventoryAsync(mReceivedInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }


    private void showAccessDialog() {
        if (alertDialog == null) {
            AlertDialog.Builder accessDialogBuilder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                accessDialogBuilder = new AlertDialog.Builder(DetailedStickerAdsActivity.this, R.style.MyDialogTheme);
            } else {
                accessDialogBuilder = new AlertDialog.Builder(DetailedStickerAdsActivity.this, 5);
            }
            accessDialogBuilder.setMessage("Download stickers to use.")
                    .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(DetailedStickerAdsActivity.this, DownloadStickerActivity.class);
                            startActivityForResult(intent, DOWNLOAD_STICKER_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog = accessDialogBuilder.create();
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }

    }

    /**
     * The Proceed button launches the subscription flow with request code 10001. Its result comes
     * back through onActivityResult, where mHelper.handleActivityResult consumes it and calls
     * mPurchaseFinishedListener. Dismissing the dialog, by Cancel or otherwise, rebuilds the
     * billing helper.
     */
    private void showPurchaseDialog() {
        final Dialog dialog = new Dialog(DetailedStickerAdsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.purchase_dialog);
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView btnProceed = dialog.findViewById(R.id.btnProceed);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mHelper.launchSubscriptionPurchaseFlow(DetailedStickerAdsActivity.this, "com.alnoza.lovestickers", 10001, mPurchaseFinishedListener, "mypurchasetoken");
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setUpInAppBilling();
            }
        });
        dialog.show();
    }

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    /**
     * Walks the ads in the order the database returns them and shows a dialog for the first one
     * whose package is not installed, then returns true. It returns false when the list is null or
     * empty, or when every package is installed. For example, with ads A and B where A is
     * installed, B's dialog is shown.
     */
    private boolean showPromotionalAlert() {
        ArrayList<Ads_Model> models = dataSource.getAdsInAscendingOrder();
        if (models != null && models.size() > 0) {
            for (int j = 0; j < models.size(); j++) {
                boolean isPackageInstalled = AppUtils.isPackageInstalled(models.get(j).getPackage_id(), getPackageManager());
                if (!isPackageInstalled) {
                    final Ads_Model ads_model = models.get(j);
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.promotion_ad);
                    TextView tvTitle = (TextView) dialog.findViewById(R.id.adsTitle);
                    tvTitle.setText(ads_model.getName());
                    TextView tvDesc = (TextView) dialog.findViewById(R.id.adsDesc);
                    tvDesc.setText(ads_model.getDescription());
                    ImageView imgAdsIcon = (ImageView) dialog.findViewById(R.id.adsIcon);
                    ImageView imgAdsBanner = (ImageView) dialog.findViewById(R.id.adsBanner);
                    Picasso.with(this).load(ads_model.getIcon_url()).placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imgAdsIcon);
                    Picasso.with(this).load(ads_model.getBanner_url()).placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imgAdsBanner);
                    Button btnInstallApp = (Button) dialog.findViewById(R.id.adsInstall);
                    btnInstallApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String pckg_id = ads_model.getPackage_id();
                            // Records the advertised package together with the current category
                            // through AppUtils before leaving for the store.
                            AppUtils.storePromotionalAppPackageAndCatID(DetailedStickerAdsActivity.this, pckg_id, currentCatId);

                            try {
                                // Tries the market URI first; if starting it throws, opens the web
                                // store URL instead. The finally block dismisses the dialog either
                                // way.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + pckg_id)));
                            } catch (Exception e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + pckg_id)));
                            } finally {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Closes the database opened in onCreate and disposes the billing helper. mHelper is set to
     * null so it is not disposed twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataSource != null) {
            dataSource.closeDatabase();
        }
        try {
            if (mHelper != null) {
                mHelper.dispose();
                mHelper = null;
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }

    }

    private boolean isCategoryChanged(String latestVersion, String previousVersion) {
        try {
            int latestVersionNumber = Integer.parseInt(latestVersion.substring(2, latestVersion.indexOf("_", 2)));
            int previousVersionNumber = Integer.parseInt(previousVersion.substring(2, previousVersion.indexOf("_", 2)));
            if (latestVersionNumber >= previousVersionNumber) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }

    private boolean isAdsChanged(String latestVersion, String previousVersion) {
        try {
            int previousNumber = Integer.parseInt(previousVersion.substring(previousVersion.lastIndexOf("_") + 1));
            int latestNumber = Integer.parseInt(latestVersion.substring(latestVersion.lastIndexOf("_") + 1));
            if (previousNumber > latestNumber) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Prefers banner bytes stored in the database. Only when none exist does it load the URI with
     * Picasso, bypassing the memory cache. An OutOfMemoryError while decoding is swallowed, which
     * leaves the banner without an image.
     */
    private void showBannerImage(String bannerUri) {
        try {
            byte[] imageByte = dataSource.getImageByUrl(bannerUri);
            if (imageByte != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                imgViewBanner.setImageBitmap(bitmap);
            } else {
                Picasso.with(this).load(bannerUri).placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.error).into(imgViewBanner);
            }
        } catch (OutOfMemoryError e) {

        }
    }

    /**
     * Traces for numberOfStickers 12. With 10 cached items and a network connection, it fetches
     * from the server. With 10 cached items and no connection, it shows the 10 cached items. With
     * a null result, or with zero cached items and a count of 0, it falls to the last branch and
     * fetches whatever the connection state; offline, that call fails and shows the hint.
     */
    private void showBannerAndStickers(int currentCatId, String stickerBannerUri, int numberOfStickers) {
        showBannerImage(stickerBannerUri);
        StickerItem[] stickerItems = dataSource.getImagesByCatId(currentCatId, 3);
        if (AppUtils.isNetworkAvailable(DetailedStickerAdsActivity.this) && stickerItems != null && stickerItems.length != numberOfStickers) {
            callMainSticker = apiInterface.getStickerMain(currentCatId);
            callMainSticker.enqueue(callbackStickers);
        } else if (stickerItems != null && stickerItems.length > 0) {
            StickerAdapter adapter = new StickerAdapter(stickerItems, this);
            tvHint.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(adapter);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            callMainSticker = apiInterface.getStickerMain(currentCatId);
            callMainSticker.enqueue(callbackStickers);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stores the original file path in the field before verification, because ShowAd reads the
     * field.
     */
    @Override
    public void onImageChosen(ChosenImage chosenImage) {
        selectedImagePath = chosenImage.getFilePathOriginal();
        verifyImagePath(selectedImagePath);
    }


    @Override
    public void onError(String s) {

    }

    /**
     * Rejects a null path, GIF files and files whose bounds cannot be read. Each rejection shows
     * the same toast. The toast and the navigation are posted with runOnUiThread, so they run on
     * the main thread whichever thread delivers the chosen image.
     */
    private void verifyImagePath(String selectedImagePath) {

        try {
            if (selectedImagePath != null) {
                if (dontaccept(selectedImagePath)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(DetailedStickerAdsActivity.this, "Image format not supported..", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }

                boolean isImageOK = verifyImageHeightAndWidth(selectedImagePath);
                if (!isImageOK) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(DetailedStickerAdsActivity.this, "Image format not supported..", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        ShowAd(selectedImagePath);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(DetailedStickerAdsActivity.this, "Image format not supported..", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every outcome, including early returns and exceptions, so the progress
            // dialog shown in onActivityResult is always closed here.
            dismissDialog();
        }
    }

    /**
     * Checks only the ".GIF" and ".gif" suffixes; it does not inspect the file contents.
     */
    public boolean dontaccept(String file) {
        if (file.endsWith(".GIF") || file.endsWith(".gif"))
            return true;
        else
            return false;
    }

    /**
     * Finishing after the start means pressing back in the effects screen does not return to this
     * sticker screen.
     */
    public void ShowAd(String selectedImagePath) {
        Intent intent = new Intent(DetailedStickerAdsActivity.this, ApplyStickerWithEffectsActivity.class);
        intent.putExtra("image_path", this.selectedImagePath);
        intent.putExtra("sticker_category", currentCatId);
        startActivity(intent);
        finish();
    }

    /**
     * inJustDecodeBounds reads only the image dimensions without allocating pixels. A missing file
     * leaves outWidth and outHeight at their initial values, so the check below rejects it.
     */
    private boolean verifyImageHeightAndWidth(String selectedImagePath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inScaled = false;
        bounds.inJustDecodeBounds = true;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(selectedImagePath);
            BitmapFactory.decodeStream(inputStream, null, bounds);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // a file that can't be decoded gives -1, a missing one leaves 0
        if ((bounds.outWidth <= 0) || (bounds.outHeight <= 0)) {
            return false;
        } else {
            return true;
        }
    }
}
