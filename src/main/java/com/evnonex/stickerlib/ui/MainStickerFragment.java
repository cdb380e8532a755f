/*
 * Shows a sticker picker. On creation it opens the local database, starts in-app billing setup and
 * requests the master category JSON from the server. That response, or on failure the categories
 * cached in the database, loses its first four entries, fills a horizontal icon strip and loads
 * the chosen category's stickers either from the database or through a second server call. Tapping
 * a sticker reads the category's lock type and then either passes a decoded bitmap to the host
 * activity or opens a purchase or promotion dialog. currentCatId, arrayCategory and dataSource are
 * shared by all of these callbacks, and the database is closed again in onDestroy.
 */
package com.evnonex.stickerlib.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Icon-strip taps arrive through catagoryIconClicked. The hosting activity must implement
 * StickerSelectedListner, or onAttach throws before any view is built.
 */
public class MainStickerFragment extends Fragment implements CatagoryIconsAdapter.CatagoryIconsClickListner {

    /**
     * Used as the log tag for both the billing messages and the master JSON response.
     */
    private static final String TAG = "InAppBilling";
    /**
     * Set in onAttach from the host activity; sendBitmap hands every selected sticker bitmap to
     * it.
     */
    private StickerSelectedListner selectedListner;

    /**
     * Shown from onCreateView and on each category tap, and dismissed by whichever callback or
     * branch finishes the load; because it is not cancelable, a load path that never dismisses it
     * leaves the screen blocked.
     */
    private ProgressDialog progressDialog;

    private GridView gridView;
    private TextView tvHint;
    private RecyclerView recyclerViewIcons;
    /**
     * Categories after the first four are dropped, in icon-strip order, so catagoryIconClicked and
     * showStickerOnCategoryClicked index it by strip position. It stays null until the master
     * response or the database fallback fills it.
     */
    private MasterCategory[] arrayCategory;

    private ApiInterface apiInterface;

    /**
     * Holds the latest per-category sticker request; it is reassigned each time a category load
     * goes to the server.
     */
    private Call<StickerMain> callMainSticker;
    private AlertDialog alertDialog;
    /**
     * Replaced by a new helper every time the purchase dialog is dismissed, and disposed and set
     * to null in onDestroy.
     */
    private IabHelper mHelper;
    private String mAdUnitId;
    /**
     * Opened in onCreateView and closed in onDestroy; it supplies categories, sticker images, lock
     * state, ads and the stored version string.
     */
    private DbDataSource dataSource;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sticker_fragment, container, false);
        // The database must be open before the click listeners or the network callbacks run, since
        // each of them reads from it.
        dataSource = new DbDataSource(getActivity());
        dataSource.openDatabase();

        initUi(view);

        // The progress dialog has to exist before the show() call below. Billing setup runs
        // asynchronously and nothing here waits for it.
        initProgressBar();
        setUpInAppBilling();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);

        progressDialog.show();
        // callBackMaster handles both success and failure; the progress dialog stays up until one
        // of its branches dismisses it.
        apiInterface.getMasterJson().enqueue(callBackMaster);

        return view;
    }

    /**
     * Sticker grid taps go to adapterListner; the category icons scroll horizontally in a single
     * row.
     */
    private void initUi(View view){
        gridView= view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(adapterListner);
        tvHint = view.findViewById(R.id.tvStickerHint);
        recyclerViewIcons = view.findViewById(R.id.recyclerViewIcons);
        recyclerViewIcons.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewIcons.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Starts asynchronous billing setup; the result is only logged, so later billing calls are not
     * held back on a failed setup.
     */
    private void setUpInAppBilling(){
        mHelper = new IabHelper(getActivity(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG, "In-app Billing setup failed: " + result);
                } else {
                    Log.d(TAG, "In-app Billing is set up OK");
                }
            }
        });
    }
    /**
     * Category whose stickers are shown and whose lock state sticker taps check. It starts at 5,
     * is replaced by the fragment argument in onCreate and changes on each icon tap.
     */
    private int currentCatId=5;
    /**
     * Asks the helper for owned items; if another asynchronous billing operation is running, the
     * exception is printed and the query is not retried.
     */
    public void querySubScription(){
        try {
            mHelper.queryInventoryAsync(mReceivedInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }
    /**
     * A failed result leaves everything unchanged. Otherwise, if the inventory holds a purchase
     * for the subscription SKU and verifyDeveloperPayload accepts it, the category shown at that
     * moment is unlocked in the database.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            if (result.isFailure())
                return;

            {
                Purchase premiumPurchase =  inventory
                        .getPurchase("com.alnoza.lovestickers");

                Log.d("querySub hasPurchase", inventory.hasPurchase("com.alnoza.lovestickers")+"");
                Log.d("querySubscription pur", premiumPurchase+"");
                if(premiumPurchase!=null)
                if(verifyDeveloperPayload(premiumPurchase)){
                  dataSource.unLockCategory(currentCatId,"");
                }
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            result.isSuccess();
        }
    };

    /**
     * The category's lock type decides each tap: 0 sends the sticker, 2 needs a purchase, 3 may
     * show a promoted app, and 1 unlocks on the first tap and sends on later taps.
     */
    private AdapterView.OnItemClickListener adapterListner=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
            StickerItem stickerItem= (StickerItem) parent.getItemAtPosition(position);
            // When the database reports 11, the lock value comes from the matching entry in
            // arrayCategory instead; if no entry matches, v stays 11, no branch below matches and
            // the tap does nothing.
            int v=dataSource.getCategoryLockType(currentCatId);
            if(v==11)
                for (MasterCategory category : arrayCategory)
                    if (category.getCat_Id() == currentCatId) v = category.getLock();

            if(v==0){
                sendBitmap(stickerItem);
            }else if(v==2){
                // A locked type-2 category opens the purchase dialog, and this tap sends no
                // sticker.
                if(!dataSource.isCategoryLockStatusUnlocked(currentCatId)){
                    showPurchaseDialog();
                }else {
                    sendBitmap(stickerItem);
                }
            }else if(v==3){
                if(!dataSource.isCategoryLockStatusUnlocked(currentCatId)){
                    // showPromotionalAlert returns false when every promoted app is already
                    // installed or there are no ads, so the sticker is sent anyway; when a
                    // promotion dialog opens, this tap sends nothing.
                    if(!showPromotionalAlert()){
                        sendBitmap(stickerItem);
                    }
                }else{
                    sendBitmap(stickerItem);
                }
            }else if(v==1){
                // For type 1, a still-locked category is only marked unlocked on this tap, and the
                // sticker is sent on the next tap.
                if(!dataSource.isCategoryLockStatusUnlocked(currentCatId)){
                    dataSource.unLockCategory(currentCatId,"");
                }else{
                    sendBitmap(stickerItem);
                }
            }
        }
    };

    private void showAccessDialog(){
        if (alertDialog == null) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
            } else {
                builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            }
            builder.setMessage("Watch this ad to unlock this sticker category.").setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        if(AppUtils.isNetworkAvailable(getActivity())) {
                            dataSource.unLockCategory(currentCatId,"");
                        }else{
                            Toast.makeText(getActivity(),"Check your internet connection",Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                   dialog.dismiss();
                }
            }).setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog = builder.create();
        }
        if(!alertDialog.isShowing()){
            alertDialog.show();
        }
    }
    /**
     * Builds a new dialog from the purchase_dialog layout on every call. Proceed starts the
     * subscription flow with request code 10001, and its result returns through onActivityResult
     * to mPurchaseFinishedListener.
     */
    private void showPurchaseDialog(){
        final Dialog   dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog. setContentView(R.layout.purchase_dialog);
        TextView cancelButton =(TextView)dialog.findViewById(R.id.btnCancel);
        TextView proceedButton= (TextView)dialog.findViewById(R.id.btnProceed);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If another billing operation is still running, the exception is printed, no
                    // purchase screen opens and the dialog stays open.
                    mHelper.launchSubscriptionPurchaseFlow(MainStickerFragment.this,"com.alnoza.lovestickers", 10001,
                            mPurchaseFinishedListener, "mypurchasetoken");
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Each dismissal, including the one after a purchase, creates a new helper and
                // runs setup again, replacing mHelper.
                setUpInAppBilling();
            }
        });
        dialog.show();
    }
    // the purchase screen's result ends the billing helper's purchase flow
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The null check covers results that arrive after onDestroy has cleared the helper.
        // Request codes that the helper does not own make handleActivityResult return false, so
        // they go on to the default handling.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A failed result stops here. A purchase of the subscription SKU is handed to consumeAsync,
     * and then the inventory is queried again, which unlocks the current category. Other SKUs are
     * ignored.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                return;
            } else if (purchase.getSku().equals("com.alnoza.lovestickers")) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
                querySubScription();
            }
        }
    };
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        // The developer payload is not checked; every purchase is accepted.
        return true;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here at attach time means sendBitmap can use selectedListner without a null
        // check.
        if (!(context instanceof StickerSelectedListner)) {
            throw new RuntimeException(context.toString() + " must implement StickerSelectedListner");
        } else {
            selectedListner = (StickerSelectedListner) context;
        }
    }



    /**
     * Looks up the stored image bytes by the sticker's actual URL. The tap does nothing if the
     * image has not been stored yet or the bytes do not decode to a bitmap.
     */
    private void sendBitmap(StickerItem stickerItem){
      byte[] imageAsBytes=dataSource.getImageByUrl(stickerItem.getActualitem_url());

        if (imageAsBytes != null) {
            Bitmap bitmap=BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            if(bitmap!=null)
            selectedListner.onStickerSelected(bitmap);
        }

    }
    /**
     * Walks the ads in the order the database returns them and opens a dialog only for the first
     * one whose package is not installed, returning true. It returns false for a null or empty
     * list or when every package is installed, so at most one dialog appears per call.
     */
    private boolean showPromotionalAlert(){


        ArrayList<Ads_Model> listAds = dataSource.getAdsInAscendingOrder();
        if(listAds != null && listAds.size()>0){

            int i=0;
            while (i<listAds.size()) {
                String pkgId = listAds.get(i).getPackage_id();
                PackageManager packageManager = getActivity().getPackageManager();
                if (!AppUtils.isPackageInstalled(pkgId, packageManager)) {
                    final Ads_Model ads_model = listAds.get(i);
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.promotion_ad);

                    TextView tvTitle = (TextView) dialog.findViewById(R.id.adsTitle);
                    tvTitle.setText(ads_model.getName());

                    TextView tvDesc = (TextView) dialog.findViewById(R.id.adsDesc);
                    tvDesc.setText(ads_model.getDescription());

                    ImageView imgIcon = (ImageView) dialog.findViewById(R.id.adsIcon);
                    ImageView imgBanner = (ImageView) dialog.findViewById(R.id.adsBanner);

                    // NO_CACHE and NO_STORE make Picasso skip its memory cache on reads and
                    // writes, so the icon and banner are loaded again each time the dialog opens.
                    Picasso.with(getActivity()).load(ads_model.getIcon_url()).placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imgIcon);
                    Picasso.with(getActivity()).load(ads_model.getBanner_url()).placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imgBanner);

                    Button button = (Button) dialog.findViewById(R.id.adsInstall);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String pkgId = ads_model.getPackage_id();
                            // The package and the current category are recorded before the user
                            // leaves for the store.
                            AppUtils.storePromotionalAppPackageAndCatID(getActivity(), pkgId, currentCatId);
                            try {
                                // The market scheme targets the store app; if launching it throws,
                                // the web store address is opened instead, and the dialog is
                                // dismissed in both cases.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgId)));
                            } catch (Exception el) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgId)));
                            } finally {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();

                    return true;
                }
                i++;
            }

        }



        return false;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Letting the icons adapter go closes its own database.
        if (recyclerViewIcons != null) {
            recyclerViewIcons.setAdapter(null);
        }
        // The database is closed only after the icon adapter has been detached above.
        if (dataSource != null) {
            dataSource.closeDatabase();
        }
        try {
            // If dispose throws, the assignment below is skipped and mHelper stays non-null; the
            // exception is only printed.
            if (mHelper != null) mHelper.dispose();
            mHelper = null;
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable, so the user cannot dismiss the wait message with Back while categories or
     * stickers load.
     */
    private void initProgressBar(){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
    }

    /**
     * Each method returns early when the fragment is no longer attached, so views are not touched
     * after detach. A null body, such as on an error status, goes through onFailure with the HTTP
     * code as the message.
     */
    private Callback<StickerMain> callbackStickers=new Callback<StickerMain>() {
        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {
            if(getActivity()==null) return;
            if(response.body()!=null){
                StickerMain sticker_main= response.body();
                StickerAdapter adapter = new StickerAdapter(sticker_main.getItems(), getActivity());
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(adapter);
                // The full response is passed to StoreStickersService so that the stickers can be
                // saved, while the grid already shows them from the network data.
                Intent stickerDownLoad =new Intent(getActivity(),StoreStickersService.class);
                stickerDownLoad.putExtra("sticker_main",sticker_main);
                getActivity().startService(stickerDownLoad);

                if(progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }else {
                onFailure(call, new Throwable("HTTP " + response.code()));
            }

        }
        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            if(getActivity()==null) return;
            // INVISIBLE keeps the grid's layout space while the hint text takes its place.
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            if(progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    };

    /**
     * Builds the category list from the server response, shows the first category's stickers and
     * then reconciles the stored version with the server's version to decide what to refresh in
     * the database.
     */
    private Callback<MasterJson> callBackMaster=new Callback<MasterJson>() {
        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {
            if(getActivity()==null) return;
            if(response.body()==null){ // an error status: as when the server can't be reached
                onFailure(call, new Throwable("HTTP " + response.code()));
                return;
            }
            Log.i(TAG, "onResponse: "+response.body().toString());
            MasterJson mMasterJson = response.body();
            int length=mMasterJson.getCategories().length;
            // The first four categories are skipped
            arrayCategory = new MasterCategory[Math.max(length-4, 0)];
            int j=0;
            for (int i = 4; i < length; i++) {
                arrayCategory[j] = mMasterJson.getCategories()[i];
                j++;
            }
            // arrayCategory was just assigned, so only the length check matters here.
            if(arrayCategory!=null && arrayCategory.length>0){
                if(isPositionAvailable){

                    // The last category whose id matches sticker_category wins. If none matches,
                    // position stays 0 while sticker_category is still the id that gets loaded.
                    int position=0;
                    for( int i=0; i<arrayCategory.length; i++){
                        if(arrayCategory[i].getCat_Id()==sticker_category){
                            position=i;
                        }
                    }
                    showStickerOnCategoryClicked(sticker_category,position);
                    setUpCategoryIconsRecyclerView(arrayCategory, position);
                }else {
                    showStickerOnCategoryClicked(sticker_category,0);
                    setUpCategoryIconsRecyclerView(arrayCategory, 0);
                }
                // A null stored version counts as a first run, and everything is stored. A version
                // equal to the server's skips all refresh work; a different version is checked
                // part by part.
                String json_version = dataSource.getVersionNameFromInfo();
                String serv_version = mMasterJson.getVersion();
                if(json_version!= null) {
                    if(!json_version.contentEquals(serv_version)){
                        // Ads are replaced only when the trailing number of the server version is
                        // higher than the stored one or cannot be parsed.
                        if (isAdsChanged(json_version, serv_version)) {
                            dataSource.updateAdsTable(mMasterJson.getAds());
                        }

                        if (isCategoryChanged(json_version, serv_version)) {
                            // Stored categories and images are rebuilt, and the icon and banner
                            // download started, only if the old tables were deleted successfully.
                            boolean success = dataSource.deleteImagesAndCategoryTable();
                            if(success) {
                                new StoreMasterJSONAsynTask(getActivity()).execute(response.body());
                                Intent downLoadService = new Intent(getActivity(), StoreIconBannerService.class);
                                downLoadService.putExtra("listCategory", mMasterJson);
                                getActivity().startService(downLoadService);
                            }
                        }
                        // Storing the server version means a later response with the same version
                        // skips all of the refresh work above.
                        dataSource.updateInfoTable(mMasterJson.getCategory_count(), mMasterJson.getType(), serv_version);
                    }
                }else {
                    new StoreMasterJSONAsynTask(getActivity()).execute(response.body());
                    Intent downLoadService = new Intent(getActivity(), StoreIconBannerService.class);
                    downLoadService.putExtra("listCategory", mMasterJson);
                    getActivity().startService(downLoadService);
                }
            }else{
                progressDialog.dismiss();
                Toast.makeText(getActivity(),"No response from server.",Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            }
        }

        // Falls back to the cached categories using the same drop-four rule, but only when more
        // than four are cached; otherwise it shows a toast. Any exception is printed and the wait
        // dialog is still dismissed.
        @Override public void onFailure(Call<MasterJson> call, Throwable t) {
            if (getActivity() == null) return;
            try {
                MasterCategory[] categoryArray = dataSource.getAllCategories();
                if (categoryArray != null && categoryArray.length > 4) {
                    arrayCategory = new MasterCategory[categoryArray.length - 4];
                    int j = 0;
                    for (int i = 4; i < categoryArray.length; i++) {
                        arrayCategory[j] = categoryArray[i];
                        j++;
                    }
                    if (isPositionAvailable) {

                        int position = 0;
                        for (int i = 0; i < arrayCategory.length; i++) {
                            if (arrayCategory[i].getCat_Id() == sticker_category) {
                                position = i;
                            }
                        }
                        showStickerOnCategoryClicked(sticker_category, position);
                        setUpCategoryIconsRecyclerView(arrayCategory, position);
                    } else {
                        showStickerOnCategoryClicked(sticker_category, 0);
                        setUpCategoryIconsRecyclerView(arrayCategory, 0);
                    }
                    Log.i("", "");
                } else {
                    Toast.makeText(getActivity(), "No internet Connection", Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }


            }catch (Exception e){
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            }
        }
    };
    /**
     * Reads the number between index 2 and the first underscore after it. For example "xy12_3"
     * gives "12"; a server value of "xy13_3" gives 13, which is higher, so the result is true. A
     * missing underscore makes indexOf return -1, and substring then throws, so any unparsable
     * version also counts as changed.
     */
    private boolean isCategoryChanged(String json_version,String serv_version){
        boolean isChanged=true;
        try{
            int Category_Version_Local=Integer.parseInt(json_version.substring(2,json_version.indexOf("_",2)));
            int Category_Version_Serv=Integer.parseInt(serv_version.substring(2,serv_version.indexOf("_",2)));
            if(Category_Version_Local>=Category_Version_Serv){
                isChanged=false;
            }
        }catch (Exception e){
            isChanged=true;
        }

        return isChanged;
    }
    /**
     * Reads the number after the last underscore, so "xy12_3" gives 3. An equal or higher local
     * number means unchanged, and a parse failure means changed.
     */
    private boolean isAdsChanged(String json_version,String serv_version){
        boolean isChanged=true;
        try{
            int Ads_Version_Local=Integer.parseInt(json_version.substring(json_version.lastIndexOf("_")+1));
            int Ads_Version_Serv=Integer.parseInt(serv_version.substring(serv_version.lastIndexOf("_")+1));
            if(Ads_Version_Local>=Ads_Version_Serv){
                isChanged=false;
            }
        }catch (Exception e){
            isChanged=true;
        }
        return isChanged;
    }
    /**
     * Creates a new adapter on each call, with position marking the selected icon, and scrolls so
     * that the icon is visible.
     */
    private void setUpCategoryIconsRecyclerView(MasterCategory[] arrayCategory, int position) {
        CatagoryIconsAdapter adapter = new CatagoryIconsAdapter(arrayCategory, getActivity(),position);
        adapter.setOnClickListner(this);
        recyclerViewIcons.setAdapter(adapter);
        recyclerViewIcons.getLayoutManager().scrollToPosition(position);
    }

    @Override
    public void catagoryIconClicked(int position) {
        Log.i("position :",""+position);
        // NO_POSITION (-1) can arrive for a tap on an item that is being removed, and it is
        // ignored.
        if(position!=RecyclerView.NO_POSITION) {
            if(progressDialog!=null)
            progressDialog.show();
            // currentCatId is updated before the load, so later sticker taps check the lock state
            // of the newly chosen category.
            currentCatId = arrayCategory[position].getCat_Id();
            showStickerOnCategoryClicked(currentCatId, position);
        }
    }

    /**
     * For example, a category with count 20 and 12 cached stickers is fetched from the server when
     * online and shows the 12 when offline. A category with nothing cached always goes to the
     * server, and when offline that request ends in callbackStickers.onFailure, which shows the
     * hint.
     */
    private void showStickerOnCategoryClicked(int imageCategory, int position){
        StickerItem[] stickerItemArray=dataSource.getImagesByCatId(imageCategory,Constants.IMAGE_TYPE_STICKER_IMAGE);
        int count=arrayCategory[position].getCount();
        // A count mismatch refreshes from the server only when the network is available; an empty
        // cache also counts as a mismatch whenever count is not zero.
        if (AppUtils.isNetworkAvailable(getActivity())&&(stickerItemArray != null && stickerItemArray.length != count)) {
            callMainSticker=apiInterface.getStickerMain(imageCategory);
            callMainSticker.enqueue(callbackStickers);
        }else if(stickerItemArray!=null && stickerItemArray.length>0){

            StickerAdapter adapter = new StickerAdapter(stickerItemArray, getActivity());
            tvHint.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(adapter);

            if(progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }else {
            callMainSticker=apiInterface.getStickerMain(imageCategory);
            callMainSticker.enqueue(callbackStickers);
        }
    }
    /**
     * Category id to open first; it comes from the fragment arguments and is 5 when there are
     * none.
     */
    private int sticker_category;

    private boolean isPositionAvailable=false;

    /**
     * onCreate runs before onCreateView, so these fields are set before the master request can
     * return.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle =getArguments();
        if (bundle != null){
            isPositionAvailable=true;
            // getInt returns 0 when the bundle has no such key, and that id is then both loaded
            // and checked.
            sticker_category=getArguments().getInt("sticker_category");

            currentCatId=sticker_category;
        }else{
         sticker_category=5;
        }
    }

    /**
     * Implemented by the host activity and given each decoded sticker bitmap.
     */
    public interface StickerSelectedListner {
        void onStickerSelected(Bitmap bitmap);
    }
}
