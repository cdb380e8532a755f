/*
 * Presents a sticker picker that returns the chosen sticker as a Bitmap in this activity's result.
 * It asks a REST API for a master category list, or reads the local database when that request
 * fails, and drops the first four categories. It then shows the first remaining category's banner
 * and stickers, with a horizontal icon list for switching categories. A sticker tap checks the
 * category's lock type and either returns the image or offers an unlock path: a rewarded
 * interstitial, a subscription purchase, or installing a promoted app. currentCatId is shared by
 * the tap, ad, billing and network callbacks, so each unlock applies to whichever category is
 * current when its callback runs.
 */
package com.evnonex.stickerlib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.stickerlib.R;
import com.evnonex.stickerlib.adapter.CatagoryIconsAdapter;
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
import com.evnonex.stickerlib.model.Constants;
import com.evnonex.stickerlib.model.MasterCategory;
import com.evnonex.stickerlib.model.MasterJson;
import com.evnonex.stickerlib.model.StickerItem;
import com.evnonex.stickerlib.model.StickerMain;
import com.evnonex.stickerlib.syncdb.StoreIconBannerService;
import com.evnonex.stickerlib.syncdb.StoreMasterJSONAsynTask;
import com.evnonex.stickerlib.syncdb.StoreStickersService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the icons adapter's click listener, so icon taps arrive in
 * catagoryIconClicked with an index into arrayCategory.
 */
public class MainStickerActivity extends Activity
        implements CatagoryIconsAdapter.CatagoryIconsClickListner {
    /**
     * Used as the log tag for both billing messages and the master response dump.
     */
    private static final String TAG = "InAppBilling";
    /**
     * Created in setUpInAppBilling, replaced each time the purchase dialog is dismissed, and
     * disposed in onDestroy.
     */
    private IabHelper mHelper;

    /**
     * Runs after consumeAsync completes; it changes no state, so unlocking is left to the
     * inventory query.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            result.isSuccess();
        }
    };

    /**
     * Reached through handleActivityResult once the purchase screen returns; a failed result ends
     * here without unlocking anything.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                return;
            } else if (purchase.getSku().equals("com.alnoza.lovestickers")) {
                try {
                    // If another billing operation is already running, this throws and the
                    // purchase is not consumed, but the inventory query below still runs.
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
                // give user access to premium content and update the UI
                querySubScription();
            }
        }
    };


    private ImageView imgViewBanner;
    private GridView gridView;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    /**
     * Holds the categories from index four onward, in the same order as the icon adapter, so an
     * icon position indexes straight into it.
     */
    private MasterCategory[] arrayCategory;

    private DbDataSource dataSource;
    /**
     * Passed to each InterstitialAd created in showVideoAd.
     */
    private String mAdUnitId;

    private RecyclerView recyclerViewIcons;

    private ApiInterface apiInterface;
    /**
     * Keeps only the most recent sticker request; each new category request overwrites it.
     */
    private Call<StickerMain> callMainSticker;

    private TextView tvHint;

    /**
     * Starts at 5 and is replaced by the first shown category's id once categories load; every
     * unlock and every sticker tap targets this id.
     */
    private int currentCatId = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker);
        initUi();
        initProgressBar();
        setUpInAppBilling();

        // The progress dialog is not cancelable, so it stays up until a master or sticker callback
        // dismisses it.
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        progressDialog.show();
        apiInterface.getMasterJson().enqueue(callBackMaster);

        // Opened after the request is enqueued, but Retrofit posts its callbacks to the main
        // thread after onCreate returns, so the database is open when they read it.
        dataSource = new DbDataSource(this);
        dataSource.openDatabase();
    }

    private void initUi() {
        //Banner Image
        imgViewBanner = findViewById(R.id.bannerImageView);
        gridView = findViewById(R.id.gridView);
        // adapterListner is a field initializer, so it is already assigned by the time onCreate
        // runs.
        gridView.setOnItemClickListener(adapterListner);
        tvHint = findViewById(R.id.tvStickerHint);

        recyclerViewIcons = findViewById(R.id.recyclerViewIcons);
        // Horizontal and not reversed, so icon position 0 sits at the left edge.
        recyclerViewIcons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewIcons.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Creates a fresh helper on every call and only logs the setup outcome. Purchase launches made
     * before setup finishes depend on the helper's own state checks.
     */
    private void setUpInAppBilling() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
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
     * Starts an asynchronous inventory query whose result arrives in mReceivedInventoryListener.
     * If another billing operation is running, the exception is printed and no query happens.
     */
    public void querySubScription() {
        try {
            mHelper.queryInventoryAsync(mReceivedInventoryListener);

        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the query succeeds, this looks up the subscription SKU. It unlocks the current category
     * only when a purchase exists and its developer payload matches the one sent at launch.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (!result.isFailure()) {
                String sku = "com.alnoza.lovestickers";
                // Purchase is null when the inventory holds no purchase for this SKU, which skips
                // the unlock below.
                Purchase purchase = inventory.getPurchase(sku);
                Log.d("querySub hasPurchase", inventory.hasPurchase(sku) + "");
                Log.d("querySubscription pur", purchase + "");
                if (purchase != null && verifyDeveloperPayload(purchase)) {
                    dataSource.unLockCategory(currentCatId, "");
                }
            }
        }
    };


    // Create listener
    private AdapterView.OnItemClickListener adapterListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            StickerItem item = (StickerItem) adapterView.getItemAtPosition(i);
            // When the database returns 11, the lock type is read instead from the matching
            // arrayCategory entry. If no entry matches, the value stays 11, no branch below runs,
            // and the tap does nothing.
            int lockCategory = dataSource.getCategoryLockType(currentCatId);
            if (lockCategory == 11){
                // The loop does not break, so if two entries share the id, the later one's lock
                // value wins.
                for (MasterCategory category : arrayCategory) {
                    if (category.getCat_Id() == currentCatId) lockCategory = category.getLock();
                }
            }
            //Lock Type Request Code
            //FREE_CATEGORY       0
            //ACCESS_LOCK         1
            //IN_APP_PURCHASE     2
            //PROMOTIONAL_LOCK    3
            if (lockCategory == 0) {
                // Type 0 needs no unlock, so the sticker is returned at once.
                sendBitmap(item);

            } else if (lockCategory == 2) {
                // For a type 2 category the purchase dialog is shown until the database marks the
                // category unlocked.
                if (!dataSource.isCategoryLockStatusUnlocked(currentCatId)) {
                    //show in_app_purchase dialog
                    showPurchaseDialog();
                } else {
                    sendBitmap(item);  // Category has already unlocked.
                }

            } else if (lockCategory == 3) {
                if (!dataSource.isCategoryLockStatusUnlocked(currentCatId)) {
                    //show promotional adsDialog
                    if (!showPromotionalAlert()) {
                        sendBitmap(item);  //send Bitmap.
                    }
                } else {
                    sendBitmap(item);  // Category is unlocked now send bitmap.
                }

            } else if (lockCategory == 1) {
                // For a type 1 category, watching an ad is required until the database reports it
                // unlocked.
                if (!dataSource.isCategoryLockStatusUnlocked(currentCatId)) {
                    showAccessDialog();
                } else {
                    sendBitmap(item);
                }

            }

        }
    };


    /**
     * Builds the dialog only once and reuses it afterwards; the isShowing check stops a second tap
     * from stacking another show call.
     */
    private void showAccessDialog() {
        if (alertDialog == null) {
            AlertDialog.Builder builder;
            // Uses the custom dialog theme from Lollipop on, and the light device-default theme on
            // older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            } else {
                builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            }
            builder.setMessage("Watch this ad to unlock this sticker category.")
                    .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try{
                                // Offline, only a toast is shown and no ad is requested, so the
                                // category stays locked.
                                if(!AppUtils.isNetworkAvailable(MainStickerActivity.this)){
                                    Toast.makeText(MainStickerActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else {
                                    showVideoAd();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert);
            // Create the AlertDialog object
            alertDialog = builder.create();
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    // the ad unlocks the current category once it has been shown and closed
    private void showVideoAd() {
        // Creates a new interstitial on every request. The listener shows it as soon as it loads,
        // so the user gets no second prompt.
        final InterstitialAd videoAd = new InterstitialAd(this);
        videoAd.setAdUnitId(mAdUnitId);
        videoAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                videoAd.show();
            }

            @Override
            public void onAdClosed() {
                // AdListener's other callbacks are not overridden, so an ad that fails to load
                // never reaches this line and nothing is unlocked.
                dataSource.unLockCategory(currentCatId, "");
            }
        });
        videoAd.loadAd(new AdRequest.Builder().build());
    }

    private void showPurchaseDialog() {
        // Builds a new dialog on each call, unlike the cached access dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.purchase_dialog);
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView btnProceed = dialog.findViewById(R.id.btnProceed);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Request code 10001 comes back through onActivityResult into mHelper. The
                    // payload string here must match the one verifyDeveloperPayload compares
                    // against, or the inventory query will not unlock.
                    mHelper.launchSubscriptionPurchaseFlow(MainStickerActivity.this, "com.alnoza.lovestickers", 10001,
                            mPurchaseFinishedListener, "mypurchasetoken");

                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });

        // Any dismissal, including Cancel, replaces mHelper with a newly set-up helper.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setUpInAppBilling();
            }
        });
        dialog.show();
    }

    /**
     * Calling equals on the literal makes a null payload return false instead of throwing.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return "mypurchasetoken".equals(payload);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the purchase screen's result so the billing helper can finish its flow and call
        // mPurchaseFinishedListener.
        super.onActivityResult(requestCode, resultCode, data);
        // the purchase screen's result ends the billing helper's purchase flow
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Letting the icons adapter go closes its own database.
        recyclerViewIcons.setAdapter(null);

        if (dataSource != null) {
            dataSource.closeDatabase();
        }
        try {
            // If dispose throws, the assignment below is skipped and mHelper keeps the disposed
            // reference.
            if (mHelper != null) mHelper.dispose();
            mHelper = null;
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }

    }

    /**
     * Not cancelable, so only the code paths that call dismiss can remove it.
     */
    private void initProgressBar() {
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");

    }

    /**
     * Reads the full-size image from the database by the item's actual URL; if those bytes are not
     * stored yet, the tap is silently ignored.
     */
    private void sendBitmap(StickerItem item) {

        byte[] imageBytes = dataSource.getImageByUrl(item.getActualitem_url());
        if (imageBytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            Intent intent = new Intent();
            // Bitmap is Parcelable, so the decoded image travels in the result Intent under the
            // key stickerImage.
            intent.putExtra("stickerImage", bitmap);
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    /**
     * Walks the ads in the order the database returns them and shows a dialog for the first one
     * whose package is not installed, then stops. For example, with ads [A installed, B not
     * installed, C not installed], B is shown and true is returned. With none or all installed,
     * the flag ends false.
     */
    private boolean showPromotionalAlert() {
        boolean createdForPromotionalAd = false;
        ArrayList<Ads_Model> listAds = dataSource.getAdsInAscendingOrder();
        if (listAds != null && listAds.size() > 0) {
            for (int i = 0; i < listAds.size(); i++) {
                //check app is installed or not if not displayAd else next ad.
                createdForPromotionalAd = !AppUtils.isPackageInstalled(listAds.get(i).getPackage_id(), getPackageManager());
                if (createdForPromotionalAd) {
                    final Ads_Model ads_model = listAds.get(i);
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.promotion_ad);

                    TextView textViewTitle = dialog.findViewById(R.id.adsTitle);
                    textViewTitle.setText(ads_model.getName());

                    TextView textViewDesc = dialog.findViewById(R.id.adsDesc);
                    textViewDesc.setText(ads_model.getDescription());

                    ImageView imgViewIcon = dialog.findViewById(R.id.adsIcon);
                    ImageView imgViewBanner = dialog.findViewById(R.id.adsBanner);

                    // Both caching policies are turned off, so each dialog fetches the icon and
                    // banner again over the network.
                    Picasso.with(this).load(ads_model.getIcon_url()).placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(imgViewIcon);

                    Picasso.with(this).load(ads_model.getBanner_url()).placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(imgViewBanner);
                    Button btnInstall = (Button) dialog.findViewById(R.id.adsInstall);
                    btnInstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String PackageId = ads_model.getPackage_id();
                            // The package and the current category id are saved before the store
                            // opens, so they are on record before the user leaves the app.
                            AppUtils.storePromotionalAppPackageAndCatID(MainStickerActivity.this, PackageId, currentCatId);

                            try {
                                // Tries the store app's market URI first; if starting it throws,
                                // the web details page is opened. The dialog is dismissed either
                                // way.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageId)));
                            } catch (Exception ex) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PackageId)));
                            } finally {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                    break;
                }
            }
        }

        return createdForPromotionalAd;
    }

    /**
     * Compares the integer that starts at index 2 and runs to the next underscore. For example,
     * local v_3_9 against server v_4_9 gives 3 < 4, so the result is true. Any parse failure,
     * including a missing underscore (indexOf returns -1 and substring throws), counts as changed.
     */
    private boolean isCategoryChanged(String localVersion, String serverVersion) {
        int localCatVersion;
        int serverCatVersion;
        boolean catChangestatus = true;

        int firstIndex = 2;

        try {
            int lastIndex = localVersion.indexOf("_", firstIndex);
            localCatVersion = Integer.parseInt(localVersion.substring(firstIndex, lastIndex));
            serverCatVersion = Integer.parseInt(serverVersion.substring(firstIndex, serverVersion.indexOf("_", firstIndex)));

            // A local number equal to or above the server's means the category tables are kept.
            if (localCatVersion >= serverCatVersion) {
                catChangestatus = false;
            } else {
                catChangestatus = true;
            }
        } catch (Exception ex) {
            catChangestatus = true; //any parsing exception ,download the data and override the table.
        }

        return catChangestatus;
    }

    /**
     * Compares the integer after the last underscore in each version. For example, old v_3_9
     * against new v_3_10 gives 10 > 9, so the result is true. Without an underscore the whole
     * string is parsed, and any failure counts as changed.
     */
    private boolean isAdsChanged(String oldVersion, String newVersion) {

        int adsIdOld;
        int adsIdNew;
        boolean adStatus = true;

        try {
            adsIdOld = oldVersion.lastIndexOf("_");
            adsIdOld = Integer.parseInt(oldVersion.substring(adsIdOld + 1));

            adsIdNew = newVersion.lastIndexOf("_");
            adsIdNew = Integer.parseInt(newVersion.substring(adsIdNew + 1));

            if (adsIdNew <= adsIdOld) {
                adStatus = false;
            }
        } catch (Exception ex) {
            adStatus = true;
        }
        return adStatus;
    }

    /**
     * Makes arrayCategory[0] the current category, shows its banner and the icon list, then fills
     * the grid. Stickers come from the database when present, otherwise from the network. Only the
     * local path dismisses the progress dialog here; the network path leaves that to
     * callbackStickers.
     */
    private void showFirstCategoryItems() {
        if (arrayCategory != null && arrayCategory.length > 0) { //Check the list must be not null.
            MasterCategory category = arrayCategory[0];
            currentCatId = category.getCat_Id();
            showBannerImage(category.getBanner_Image());
            //Set up CategoryIcons Recyler

            if (arrayCategory != null && arrayCategory.length > 0) { //Check the list must be not null.
                setUpCategoryIconsRecyclerView(arrayCategory);
            }

            // A null or empty local result means this category's stickers were never stored, so
            // they are fetched instead.
            StickerItem[] items = dataSource.getImagesByCatId(category.getCat_Id(), Constants.IMAGE_TYPE_STICKER_IMAGE);
            if (items != null && items.length > 0) {
                StickerAdapter stickerAdapter = new StickerAdapter(items, MainStickerActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(stickerAdapter);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                callMainSticker = apiInterface.getStickerMain(category.getCat_Id());

                callMainSticker.enqueue(callbackStickers);
            }
        }
    }

    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {
        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {
            // Guards against a response that arrives after onDestroy has closed the database and
            // released the views.
            if (isDestroyed()) return;
            if (response.body() == null) { // an error status: as when the server can't be reached
                // A null body is routed to onFailure, so the local categories are used as the
                // fallback.
                onFailure(call, new Throwable("HTTP " + response.code()));
                return;
            }
            Log.i(TAG, "onResponse: " + response.body().toString());

            MasterJson masterJson = response.body();
            int TotalCategory = masterJson.getCategories().length;
            // Skips the first four server categories; for example, 10 categories give a 6-element
            // array filled from indices 4 to 9. Math.max keeps the size from going negative when
            // fewer than four arrive.
            arrayCategory = new MasterCategory[Math.max(TotalCategory - 4, 0)];   //we have to ignore four category
            for (int i = 4, j = 0; i < TotalCategory; i++, j++) {
                arrayCategory[j] = masterJson.getCategories()[i];
            }
            // arrayCategory is never null here, so only a server list of four or fewer categories
            // ends the activity.
            if (arrayCategory == null || arrayCategory.length <= 0) {
                Toast.makeText(MainStickerActivity.this, "No response from server.", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();

            } else {
                // The UI is built from the categories just received before any database sync
                // starts below.
                showFirstCategoryItems();
                //get Local DB info.
                String localVersion = dataSource.getVersionNameFromInfo();
                String serverVersion = masterJson.getVersion();
                boolean isNewDataUpdated = false;

                // A null local version means nothing has been stored yet, so the whole master list
                // and its icons and banners are stored.
                if (localVersion != null) {
                    // Ads and categories are checked separately, so either table can be refreshed
                    // without touching the other.
                    if (!localVersion.contentEquals(serverVersion)) {//if not identical
                        //Check for Ads table change
                        if (isAdsChanged(localVersion, serverVersion)) {
                            //Update ADS table
                            dataSource.updateAdsTable(masterJson.getAds());

                        }
                        //Check for CategoryChanged
                        if (isCategoryChanged(localVersion, serverVersion)) {
                            // The new master data is stored only if the old images and categories
                            // were deleted; the info table below is updated in either case.
                            isNewDataUpdated = dataSource.deleteImagesAndCategoryTable();

                            if (isNewDataUpdated) {
                                // The parsed body is saved by an AsyncTask while
                                // StoreIconBannerService receives the same MasterJson through the
                                // Intent.
                                new StoreMasterJSONAsynTask(MainStickerActivity.this).execute(response.body());
                                Intent serviceIntent = new Intent(MainStickerActivity.this, StoreIconBannerService.class);
                                serviceIntent.putExtra("listCategory", masterJson);
                                startService(serviceIntent);
                            }
                        }
                        //Finally
                        dataSource.updateInfoTable(masterJson.getCategory_count(), masterJson.getType(), serverVersion);

                    }

                } else {
                    new StoreMasterJSONAsynTask(MainStickerActivity.this).execute(response.body());
                    Intent serviceIntent = new Intent(MainStickerActivity.this, StoreIconBannerService.class);
                    serviceIntent.putExtra("listCategory", masterJson);
                    startService(serviceIntent);
                }

            }


        }

        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {
            // The fallback reads every local category and drops the first four, the same way the
            // server path does.
            if (isDestroyed()) return;
            //check database
            MasterCategory[] localCategory = dataSource.getAllCategories(); // Get All Data from Category Table locally
            // More than four are needed so at least one category is left after the drop; for
            // example, 5 local categories leave 1.
            if (localCategory != null && localCategory.length > 4) {
                arrayCategory = new MasterCategory[localCategory.length - 4];   //we have to ignore four category
                for (int i = 4, j = 0; i < localCategory.length; i++, j++) {
                    arrayCategory[j] = localCategory[i];
                }
                showFirstCategoryItems();

                Log.i("", "");
            } else {
                Toast.makeText(MainStickerActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
            // Dismissed here in every case. A sticker request started by showFirstCategoryItems
            // also dismisses it later, and the isShowing check keeps a second dismiss harmless.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    };

    /**
     * Receives stickers for both the first category and icon-click requests; it shows them at once
     * and hands them to a service to persist.
     */
    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        @Override
        public void onResponse(Call<StickerMain> call, retrofit2.Response<StickerMain> response) {
            if (isDestroyed()) return;
            if (response.body() != null) {
                StickerMain stickerMain = response.body();
                // The grid shows server items straight away, but sendBitmap reads images from the
                // database, so a tap returns a sticker only once its bytes are stored there.
                StickerAdapter stickerAdapter = new StickerAdapter(stickerMain.getItems(), MainStickerActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(stickerAdapter);
                //Store the stickers in a background service
                Intent serviceIntent = new Intent(MainStickerActivity.this, StoreStickersService.class);
                serviceIntent.putExtra("sticker_main", stickerMain);
                startService(serviceIntent);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                // A null body, such as from an error status, is handled like a network failure.
                onFailure(call, new Throwable("HTTP " + response.code()));
            }

        }

        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            // Hides the grid and shows the hint text in its place, so the grid keeps no stale
            // stickers.
            if (isDestroyed()) return;
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    @Override
    public void catagoryIconClicked(int position) {
        Log.i("position :", "" + position);
        // NO_POSITION arrives when the tapped item has no adapter position, and it is ignored.
        if (position != RecyclerView.NO_POSITION) {
            if (progressDialog != null)
                progressDialog.show();
            // The position indexes arrayCategory because the same array was given to the icon
            // adapter.
            currentCatId = arrayCategory[position].getCat_Id();
            showStickerOnCategoryClicked(currentCatId, position);
        }

    }

    /**
     * Prefers banner bytes stored in the database and falls back to Picasso loading the URL. An
     * OutOfMemoryError while decoding is swallowed and leaves the previous banner in place.
     */
    private void showBannerImage(String bannerJsonURL) {
        try {
            byte[] bannerImgBytes = dataSource.getImageByUrl(bannerJsonURL);
            if (bannerImgBytes != null) {
                imgViewBanner.setImageBitmap(BitmapFactory.decodeByteArray(bannerImgBytes, 0, bannerImgBytes.length));

            } else {
                Picasso.with(this).load(bannerJsonURL).placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .error(R.drawable.error).into(imgViewBanner);

            }
        } catch (OutOfMemoryError ex) {

        }
    }

    private void setUpCategoryIconsRecyclerView(MasterCategory[] categoriesList) {
        // The adapter is rebuilt from the given array, and this activity is set as its click
        // listener.
        CatagoryIconsAdapter catagoryIconsAdapter = new CatagoryIconsAdapter(categoriesList, this);
        catagoryIconsAdapter.setOnClickListner(this);
        recyclerViewIcons.setAdapter(catagoryIconsAdapter);
    }


    /**
     * Refetches when online and the stored count differs from the category's declared count;
     * otherwise it shows the local stickers. For example, with a count of 20 and 12 stored, it
     * fetches online and shows the 12 offline. With none stored it requests anyway, and a failure
     * shows the hint.
     */
    private void showStickerOnCategoryClicked(int catId, int position) {
        //Set the new banner bitmap here
        showBannerImage(arrayCategory[position].getBanner_Image());

        StickerItem[] items = dataSource.getImagesByCatId(catId, Constants.IMAGE_TYPE_STICKER_IMAGE);

        int StickerCount = arrayCategory[position].getCount();
        // A null local result skips this branch and the next, so it always falls through to the
        // final request.
        if (AppUtils.isNetworkAvailable(MainStickerActivity.this) && items != null && (items.length != StickerCount)) {
            callMainSticker = apiInterface.getStickerMain(catId);
            callMainSticker.enqueue(callbackStickers);

        } else if (items != null && items.length > 0) {
            StickerAdapter stickerAdapter = new StickerAdapter(items, MainStickerActivity.this);
            tvHint.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(stickerAdapter);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            // Reached when nothing is stored for this category; offline, the request fails and
            // callbackStickers shows the hint text.
            callMainSticker = apiInterface.getStickerMain(catId);
            callMainSticker.enqueue(callbackStickers);
        }


    }



}
