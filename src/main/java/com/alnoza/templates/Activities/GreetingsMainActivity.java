/*
 * Loads a greetings catalogue and shows it as tabbed pages, plus a full-screen ad that reloads
 * after each close. When a network is present, onCreate either rebuilds the master model and
 * category list from Gson strings cached in default SharedPreferences, if the stored timestamp is
 * under a day old, or starts DownloadMasterJsonFileFromServer. That task shows a blocking dialog
 * and fetches the master JSON, and fetchJsonData then fetches each category file and caches both.
 * onPostExecute feeds masterJsonModel and mCategoryModels, which are shared with the background
 * thread through fields, into ViewPagerAdapter and binds the tabs. Without a network it hides the
 * tabs and shows a no-internet layout instead.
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
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GreetingsMainActivity extends AppCompatActivity
{
     /**
      * Taken from the master JSON "baseurl", persisted under "BASEURL", and prefixed to every
      * category and template path; it stays null until a cached or downloaded model is read.
      */
     public String mBaseUrl = null;

    private SharedPreferences mSharedPreferences; 
    private Context context;

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private TabLayout tabLayout;
    /**
     * Filled either all at once from the cached Gson string or one category at a time by
     * fetchJsonData, then handed to the adapter inside a Bundle under "CATEGORY".
     */
    private ArrayList<CategoryModel> mCategoryModels = new ArrayList<>();
    private MasterJsonModel masterJsonModel;

    /**
     * mInterstitialAd is created only on the online path, so it stays null offline, which
     * onActivityResult checks.
     */
    private InterstitialAd mInterstitialAd, mInterstitialAdloading;
    /**
     * Public and static, and assigned the watermark mipmap only on the online path in onCreate, so
     * it stays 0 until then.
     */
    public static int mWatermarkDrawable;
    private RelativeLayout mNoInternet;

    private  RelativeLayout adLoadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set view
        setContentView(R.layout.greetings_activity_main);

        // Kept so the AsyncTask and the runnables can build toasts and the dialog against this
        // activity.
        context = this;


        // The views must be looked up before the branches below touch viewPager, tabLayout and
        // mNoInternet.
        initViews();


        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        
        if (isConnectedToInternet()) {
            mWatermarkDrawable = R.mipmap.watermark;
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(AppUtils.FULL_SCREEN_AD_ID);
            requestNewInterstitial();
            // Requesting a fresh ad after each close keeps one loaded for the next
            // onActivityResult.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed()
                {
                    requestNewInterstitial();
                }
            });

            // Use the cached data if it is less than a day old
            if ((System.currentTimeMillis() - mSharedPreferences.getLong("greetings_time",0)) < 86400000L) {
                // Any failure while parsing the cached strings falls to the catch, which refetches
                // just like a cache miss.
                try
                {
                    Gson gson = new Gson();
                    // On a first run nothing is cached, so getString gives null and Gson returns
                    // null for null input, which leads to the else branch that downloads.
                    masterJsonModel = gson.fromJson(mSharedPreferences.getString("GreetingsMasterJsonModelObject", null), MasterJsonModel.class);
                    if (masterJsonModel != null) {
                        mBaseUrl = masterJsonModel.getBaseUrl();
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        // Re-persisted so "BASEURL" matches the cached model being used.
                        editor.putString("BASEURL", mBaseUrl);
                        editor.commit();

                        String mCategoryModelsObject = mSharedPreferences.getString("GreetingsArrayListCategoryModelObject", null);
                        Type type = new TypeToken<ArrayList<CategoryModel>>() {}.getType();
                        // The TypeToken keeps the generic element type, so Gson builds
                        // CategoryModel objects rather than untyped maps.
                        mCategoryModels = gson.fromJson(mCategoryModelsObject, type);

                        if (mCategoryModels != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("CATEGORY", mCategoryModels);
                            adapter = new ViewPagerAdapter(masterJsonModel, bundle, getSupportFragmentManager());

                            viewPager.setAdapter(adapter);
                            tabLayout.setupWithViewPager(viewPager);

                        } else {
                            SharedPreferences.Editor editor2 = mSharedPreferences.edit();
                            // The timestamp is written when the download starts, not when the
                            // cache is filled by fetchJsonData.
                            editor2.putLong("greetings_time", System.currentTimeMillis());
                            editor2.commit();

                            // THREAD_POOL_EXECUTOR runs this task on the shared pool rather than
                            // the serial default executor.
                            new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.GREETINGS_MASTER_JSON_URL);
                        }
                    } else {
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putLong("greetings_time", System.currentTimeMillis());
                        editor.commit();
                        new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.GREETINGS_MASTER_JSON_URL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putLong("greetings_time", System.currentTimeMillis());
                    editor.commit();
                    new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.GREETINGS_MASTER_JSON_URL);

                }
            } else {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putLong("greetings_time", System.currentTimeMillis());
                editor.commit();
                new DownloadMasterJsonFileFromServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.GREETINGS_MASTER_JSON_URL);
            }

        } else {
            // Offline there is no ad and no data load; only the no-internet layout is shown.
            tabLayout.setVisibility(View.GONE);
            mNoInternet.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Must run after setContentView, since findViewById searches the inflated layout.
     */
    void initViews()
    {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        mNoInternet = findViewById(R.id.rl_nointernet);
    }
    // Request for new full screen ad
    private void requestNewInterstitial() {

        // The added test-device ID makes requests from that one device test requests.
        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("145F0EEFE89FAB2CB4AC6CE0CFD2E328").build());
    }
    // Fetching Data
    class DownloadMasterJsonFileFromServer extends AsyncTask<String, String, String> {

        /**
         * Built in onPreExecute on the UI thread before doInBackground starts, so the later
         * dismiss calls find it set.
         */
        MaterialDialog dialog;

        @Override
        protected String doInBackground(String... params)
        {

            try {
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Connect and read each allow 10000 ms; running out raises SocketTimeoutException,
                // which has its own catch below.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(false);
                conn.connect();

                // Read data from website
                InputStream inputStream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                // readLine strips line endings, so each line gets "\n" back; the JSON parser
                // ignores the extra whitespace.
                StringBuffer buffer = new StringBuffer();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                // Json text of data
                String json = buffer.toString();


                if (json != null) {
                    // Runs on this background thread, so the per-category requests in
                    // fetchJsonData are also made off the UI thread.
                    fetchJsonData(json);
                } else {
                    // Toasts must be shown on the UI thread, hence runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Problem occurred while connecting to server, please try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Check whether activity is running or not
                    if (isFinishing()) {

                    } else {
                        // The dialog is dismissed and the activity closed only when it isn't
                        // already finishing.
                        dialog.dismiss();
                        finish();
                    }
                }
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is a subclass of IOException, so this catch must come
                // before the IOException one to get its own message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Connection time out, please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
                // Check whether activity is running or not
                if (isFinishing()) {

                } else {
                    dialog.dismiss();
                    finish();
                }
            } catch (IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Problem occurred while connecting to server, please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                });
                // Check whether activity is running or not
                if (isFinishing()) {

                } else {
                    dialog.dismiss();
                    finish();
                }
                e.printStackTrace();
            } catch (Exception e) {
                // Catches whatever is neither a timeout nor another IOException, with the same
                // toast, dismiss and finish pattern.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Problem occurred while connecting to server, please try after some time.", Toast.LENGTH_SHORT).show();
                    }
                });
                // Check whether activity is running or not
                if (isFinishing()) {

                } else {
                    dialog.dismiss();
                    finish();
                }
                e.printStackTrace();
            }
            // The return value goes unused; onPostExecute reads masterJsonModel and
            // mCategoryModels instead.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Neither cancelable nor closed by outside touches, so the user waits until the
            // download ends or fails.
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // Builds the adapter exactly as the cached path in onCreate does, so both sources
                // produce the same tabs.
                if (masterJsonModel != null && mCategoryModels != null) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CATEGORY", mCategoryModels);
                    adapter = new ViewPagerAdapter(masterJsonModel, bundle, getSupportFragmentManager());

                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);

                    // Check whether the activity is running or not
                    if (isFinishing()) {
                    } else {
                        // Dismissed only after the pager and tabs are bound.
                        dialog.dismiss();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Check whether activity is running or not
                if (isFinishing()) {

                } else {
                    dialog.dismiss();
                    Toast.makeText(context, "Problem occurred while connecting to server, please try again.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    // Fetching Json data and saving it in object
    private void fetchJsonData(String masterJson) {

        // Any parsing or download failure reaches the outer catch; the editor is committed only at
        // the end, so an interrupted run stores neither string.
        try {

            // Expects keys "version", "baseurl", "category_count" and a "categories" array of
            // objects with "Cat_Name" and "codefile"; URLs are joined by plain concatenation, so
            // baseurl "B/" with codefile "a.json" gives "B/a.json".
            JSONObject mJsonObject = new JSONObject(masterJson);

            masterJsonModel = new MasterJsonModel();
            masterJsonModel.setVersion(mJsonObject.getString("version"));
            masterJsonModel.setBaseUrl(mJsonObject.getString("baseurl"));
            mBaseUrl = masterJsonModel.getBaseUrl();

            // The editor is opened here but committed only after all categories have been read.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("BASEURL", mBaseUrl);
            // category_count is stored as given; the loop below goes by the real length of the
            // "categories" array.
            masterJsonModel.setCategoryCount(mJsonObject.getInt("category_count"));

            List<MasterJsonModel.Category> mCategoryArray = new ArrayList<>();
            for (int i = 0; i < mJsonObject.getJSONArray("categories").length(); i++) {

                MasterJsonModel.Category mCategory = new MasterJsonModel.Category();
                mCategory.setCategoryName(mJsonObject.getJSONArray("categories").getJSONObject(i).getString("Cat_Name"));
                mCategory.setCategoryUrl(mBaseUrl + mJsonObject.getJSONArray("categories").getJSONObject(i).getString("codefile"));
                mCategoryArray.add(mCategory);
            }
            masterJsonModel.setCategoryArray(mCategoryArray);


            List<MasterJsonModel.Category> mCategory = masterJsonModel.getCategoryList();
            for (int i = 0; i < mCategory.size(); i++) {

                try {

                    // Sets a thread policy that permits every operation, including network access,
                    // for the current thread before each category request.
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

                    URL mUrl = new URL(mCategory.get(i).getCategoryUrl());
                    HttpURLConnection mConnection = (HttpURLConnection) mUrl.openConnection();
                    mConnection.setRequestMethod("GET");
                    mConnection.setConnectTimeout(10000);
                    mConnection.setReadTimeout(10000);
                    mConnection.setDoOutput(false);
                    mConnection.connect();

                    InputStream mInputStream = mConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(mInputStream));
                    StringBuffer mBuffer = new StringBuffer();

                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        mBuffer.append(line + "\n");
                    }

                    // Each category file must hold "categoryname", "count" and a "templates"
                    // array, or getString, getInt or getJSONArray throws and the outer catch ends
                    // the fetch.
                    JSONObject categoryObject = new JSONObject(mBuffer.toString());

                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setCatName(categoryObject.getString("categoryname"));
                    categoryModel.setCatCount(categoryObject.getInt("count"));

                    List<CategoryModel.Templates> mArrayListTemplates = new ArrayList<>();
                    for (int j = 0; j < categoryObject.getJSONArray("templates").length(); j++) {

                        CategoryModel.Templates template = new CategoryModel.Templates();
                        // Preview and metafile are relative paths prefixed with mBaseUrl; lock is
                        // stored as the int read from the JSON.
                        template.setTemplatePreview(mBaseUrl + categoryObject.getJSONArray("templates").getJSONObject(j).getString("preview"));
                        template.setTemplateMetafile(mBaseUrl + categoryObject.getJSONArray("templates").getJSONObject(j).getString("metafile"));
                        template.setTemplateLock(categoryObject.getJSONArray("templates").getJSONObject(j).getInt("lock"));
                        mArrayListTemplates.add(template);
                    }
                    categoryModel.setTemplateArray(mArrayListTemplates);
                    // Categories are appended in the order of the master "categories" array. A
                    // category whose URL is malformed is simply absent; one that fails to download
                    // fails the whole fetch, and nothing is cached.
                    mCategoryModels.add(categoryModel);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }

            Gson gson = new Gson();
            // These keys match the ones read in onCreate's cache path; renaming either side leaves
            // the cache unread.
            editor.putString("GreetingsMasterJsonModelObject", gson.toJson(masterJsonModel));
            editor.putString("GreetingsArrayListCategoryModelObject", gson.toJson(mCategoryModels));

            editor.commit();

        } catch (Exception e) {

            // Posted to the UI thread because this method runs inside doInBackground.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Problem while fetching Masterjson data." + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            e.printStackTrace();
            // The activity is finished from here; onPostExecute still runs afterwards for the same
            // task.
            finish();
        }
    }


    /**
     * Returns true only when an active network exists and reports connected; getActiveNetworkInfo
     * gives null when none is active, and any exception also yields false.
     */
    public boolean isConnectedToInternet() {
        boolean has_connection = false;
        try {
            ConnectivityManager check_connection = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = check_connection.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                has_connection = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return has_connection;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the preloaded ad whenever any started activity returns, whatever the requestCode
        // or result; the null check covers the offline path where no ad was created.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
