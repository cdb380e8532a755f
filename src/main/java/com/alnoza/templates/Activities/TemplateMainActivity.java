/*
 * Shows a tabbed browser of template categories. When a network is available, it sets up an
 * interstitial ad and then gets the category data. If the stored "time" is less than a day old, it
 * rebuilds the data from Gson strings cached in the default SharedPreferences; otherwise it
 * downloads a master JSON on an AsyncTask. fetchJsonData reads the master JSON's category list and
 * then fetches each category's own JSON into mCategoryModels. It caches the master model and the
 * list for later launches. Either path ends by wrapping the list in a Bundle, handing it with the
 * master model to ViewPagerAdapter, and binding that to the TabLayout.
 */
package com.alnoza.templates.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alnoza.templates.Adapters.ViewPagerAdapter;
import com.alnoza.templates.POJO_classes.CategoryModel;
import com.alnoza.templates.POJO_classes.MasterJsonModel;
import com.alnoza.templates.R;
import com.alnoza.templates.Utils_Classes.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TemplateMainActivity extends AppCompatActivity {

    /**
     * Static so other code can read it without an instance; it is set only in the connected branch
     * of onCreate and stays 0 until then.
     */
    public static int mWatermarkDrawable;

    private Context context;
    /**
     * Either replaced wholesale by the cached Gson list or appended to by fetchJsonData; it
     * reaches the fragments through the Bundle key "CATEGORY".
     */
    private ArrayList<CategoryModel> mCategoryModels = new ArrayList<>();
    public static int CALLING_MASKINGSAMPLE = 101;
    private RelativeLayout mNoInternet;
    private MasterJsonModel masterJsonModel;
    private SharedPreferences mSharedPreferences;
    /**
     * Prefix joined by plain concatenation onto every category codefile and template
     * preview/metafile path; it is also stored under "BASEURL".
     */
    public String mBaseUrl = null;  //get url

    private InterstitialAd mInterstitialAd;

    // ViewPager and TabLayout
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the order here
        // matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.template_activity_main);
        context = this;
        // The views have to be found before the branches below, because every branch touches
        // tabLayout, viewPager or mNoInternet.
        initViews();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Everything after this depends on connectivity; offline, no ad is created and no data is
        // read or fetched.
        if (isConnectedToInternet()) {
            mWatermarkDrawable = R.mipmap.watermark;
            //ads code
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(AppUtils.FULL_SCREEN_AD_ID);
            requestNewInterstitial();
            // Each close triggers a fresh load, so a loaded ad can be ready for the next
            // onActivityResult.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
            // use the cached data if it was fetched less than a day ago
            if ((System.currentTimeMillis() - mSharedPreferences.getLong("time", 0)) < (24 * 60 * 60 * 1000)) {
                Gson gson = new Gson();
                try {
                    // A missing key gives null here, and Gson returns null for null input, which
                    // leads to the download branch below.
                    masterJsonModel = gson.fromJson(mSharedPreferences.getString("MasterJsonModelObject", null), MasterJsonModel.class);
                    if (masterJsonModel != null) {
                        mBaseUrl = masterJsonModel.getBaseUrl();
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        // The base URL is saved again under "BASEURL" even when it comes from the
                        // cache, so readers of that key see the current value.
                        editor.putString("BASEURL", mBaseUrl);
                        editor.commit();

                        // A TypeToken is needed because generic type erasure would otherwise hide
                        // the element type CategoryModel from Gson.
                        mCategoryModels = gson.fromJson(mSharedPreferences.getString("ArrayListCategoryModelObject", null), new TypeToken<ArrayList<CategoryModel>>() {
                        }.getType());
                        if (mCategoryModels != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("CATEGORY", mCategoryModels);
                            adapter = new ViewPagerAdapter(masterJsonModel, bundle, getSupportFragmentManager());
                            viewPager.setAdapter(adapter);
                            tabLayout.setupWithViewPager(viewPager);
                        } else {
                            // A master model without a cached category list is treated like stale
                            // data: stamp the time and download again.
                            SharedPreferences.Editor editor2 = mSharedPreferences.edit();
                            editor2.putLong("time", System.currentTimeMillis());
                            editor2.commit();
                            new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.TEMPLATES_MASTER_JSON_URL);
                        }
                    } else {
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putLong("time", System.currentTimeMillis());
                        editor.commit();
                        new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.TEMPLATES_MASTER_JSON_URL);
                    }
                } catch (Exception e) {
                    // Any failure while parsing the cache falls back to a fresh download instead
                    // of leaving the screen empty.
                    e.printStackTrace();
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putLong("time", System.currentTimeMillis());
                    editor.commit();
                    new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.TEMPLATES_MASTER_JSON_URL);
                }
            } else {
                // The timestamp is written before the download starts, not after it succeeds.
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putLong("time", System.currentTimeMillis());
                editor.commit();
                new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.TEMPLATES_MASTER_JSON_URL);
            }
        } else {
            // Offline, the tabs are hidden and the no-internet layout is shown in their place.
            tabLayout.setVisibility(View.GONE);
            mNoInternet.setVisibility(View.VISIBLE);
        }
    }

    void initViews() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        mNoInternet = findViewById(R.id.rl_nointernet);
    }

    private void requestNewInterstitial() {
        // Builds a new request on each call, tagged with a test-device id string.
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build());
    }

    /**
     * Called from doInBackground, so it runs on the worker thread. It expects "version",
     * "baseurl", "category_count" and a "categories" array whose entries have "Cat_Name" and
     * "codefile". For example, baseurl B and codefile c.json give the category URL "Bc.json", so
     * any separator must already be part of baseurl.
     */
    private void fetchJsonData(String output) {
        try {
            JSONObject mHeaderJSONObject = new JSONObject(output);

            masterJsonModel = new MasterJsonModel();
            masterJsonModel.setVersion(mHeaderJSONObject.getString("version"));
            masterJsonModel.setBaseUrl(mHeaderJSONObject.getString("baseurl"));
            mBaseUrl = masterJsonModel.getBaseUrl();
            // This one editor holds BASEURL and the two cached strings, and only the commit at the
            // end writes them. An exception anywhere before that commit leaves none of them saved.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("BASEURL", mBaseUrl);
            masterJsonModel.setCategoryCount(mHeaderJSONObject.getInt("category_count"));

            List<MasterJsonModel.Category> categoryList = new ArrayList<>();
            // getJSONArray("categories") is looked up again on every pass and throws a
            // JSONException if the key is missing, which ends the whole parse.
            for (int i = 0; i < mHeaderJSONObject.getJSONArray("categories").length(); i++) {
                MasterJsonModel.Category category = new MasterJsonModel.Category();
                category.setCategoryName(mHeaderJSONObject.getJSONArray("categories").getJSONObject(i).getString("Cat_Name"));
                category.setCategoryUrl(mBaseUrl + mHeaderJSONObject.getJSONArray("categories").getJSONObject(i).getString("codefile"));
                categoryList.add(category);
            }
            masterJsonModel.setCategoryArray(categoryList);

            List<MasterJsonModel.Category> mList = masterJsonModel.getCategoryList();
            // Categories are fetched one after another on this thread, one GET each, with 10 s
            // connect and read timeouts per request.
            for (int i = 0; i < mList.size(); i++) {
                try {
                    // A permit-all thread policy keeps StrictMode from flagging the network I/O
                    // done on this thread.
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                    URL url = new URL(mList.get(i).getCategoryUrl());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setDoOutput(false);
                    urlConnection.connect();

                    InputStream inputStream = urlConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer stringBuffer = new StringBuffer();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuffer.append(line + "\n");
                    }
                    // The variable now holds the category document, so the master JSON is no
                    // longer reachable from here on.
                    mHeaderJSONObject = new JSONObject(stringBuffer.toString());

                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setCatName(mHeaderJSONObject.getString("categoryname"));
                    categoryModel.setCatCount(mHeaderJSONObject.getInt("count"));

                    List<CategoryModel.Templates> templateList = new ArrayList<>();

                    // For each template, preview and metafile get the base URL prefix and lock is
                    // read as an int; a missing key throws and ends the fetch.
                    for (int j = 0; j < mHeaderJSONObject.getJSONArray("templates").length(); j++) {
                        CategoryModel.Templates template = new CategoryModel.Templates();
                        template.setTemplatePreview(mBaseUrl + mHeaderJSONObject.getJSONArray("templates").getJSONObject(j).getString("preview"));
                        template.setTemplateMetafile(mBaseUrl + mHeaderJSONObject.getJSONArray("templates").getJSONObject(j).getString("metafile"));
                        template.setTemplateLock(mHeaderJSONObject.getJSONArray("templates").getJSONObject(j).getInt("lock"));
                        templateList.add(template);
                    }
                    categoryModel.setTemplateArray(templateList);
                    // Appended in master order. A category whose URL is malformed is logged and
                    // skipped, while the remaining categories still load.
                    mCategoryModels.add(categoryModel);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Rethrowing sends the I/O failure to the outer catch, which shows a toast and
                    // finishes the activity before anything is cached.
                    throw e;
                }
            }
            Gson gson = new Gson();
            editor.putString("MasterJsonModelObject", gson.toJson(masterJsonModel));
            editor.putString("ArrayListCategoryModelObject", gson.toJson(mCategoryModels));
            editor.commit();
        } catch (Exception e) {
            // Toasts must be shown from the main thread, so the message is posted with
            // runOnUiThread. finish() then closes the activity.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, "Problem while fetching Masterjson data.", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Returns true only when a ConnectivityManager exists and its active network reports
     * connected. A missing service, no active network or any exception gives false.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
                return activeNetwork != null && activeNetwork.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs for every returned result whatever the request code, and shows the interstitial only if
     * one has finished loading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (mInterstitialAd != null) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * onPreExecute shows a blocking dialog, doInBackground downloads the master JSON and runs
     * fetchJsonData, and onPostExecute builds the tabs. The String result is always null; data
     * moves between the steps through the activity's fields.
     */
    class DownloadMasterJsonFileFromServer extends AsyncTask<String, String, String> {

        MaterialDialog dialog;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by touch or back, so only this task's code closes it.
            dialog = new MaterialDialog.Builder(context)
                    .backgroundColor(ContextCompat.getColor(context, R.color.white))
                    .title(R.string.fetching)
                    .titleColor(ContextCompat.getColor(context, R.color.textColorSecondary))
                    .content(R.string.please_wait)
                    .contentColor(ContextCompat.getColor(context, R.color.textColorSecondary))
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // args[0] is the master JSON URL passed to executeOnExecutor by onCreate.
                URL url = new URL(args[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.setDoOutput(false);
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line + "\n");
                }
                String output = stringBuffer.toString();
                if (output != null) {
                    fetchJsonData(output);
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, "Problem occurred while connecting to server, please try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // When the activity is already finishing, the method returns early without
                    // dismissing the dialog or calling finish again.
                    if (isFinishing()) {
                        return null;
                    }
                    dialog.dismiss();
                    finish();
                }
            } catch (SocketTimeoutException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "Connection time out, please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
                if (isFinishing()) {
                    return null;
                }
                dialog.dismiss();
                finish();
            } catch (IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "Problem occurred while connecting to server, please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                });
                if (isFinishing()) {
                    return null;
                }
                dialog.dismiss();
                finish();
                e.printStackTrace();
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "Problem occurred while connecting to server, please try after some time.", Toast.LENGTH_SHORT).show();
                    }
                });
                if (isFinishing()) {
                    return null;
                }
                dialog.dismiss();
                finish();
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread. The tabs are built only when masterJsonModel is set and
         * mCategoryModels is non-null; mCategoryModels starts as an empty list, so it is null only
         * after a cache load produced null.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (masterJsonModel != null) {
                    if (mCategoryModels != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("CATEGORY", mCategoryModels);
                        adapter = new ViewPagerAdapter(masterJsonModel, bundle, getSupportFragmentManager());
                        viewPager.setAdapter(adapter);
                        tabLayout.setupWithViewPager(viewPager);
                        // The adapter is set before this check, so a finishing activity still gets
                        // its tabs bound, but the dialog is left alone.
                        if (isFinishing()) {
                            return;
                        }
                        dialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (isFinishing()) {
                    return;
                }
                // A failure while building the tabs closes the dialog, explains the problem in a
                // toast and leaves the screen.
                dialog.dismiss();
                Toast.makeText(context, "Problem occurred while connecting to server, please try again.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
