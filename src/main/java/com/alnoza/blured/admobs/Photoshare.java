/*
 * Receives an image URI as intent data and lets the user share it through a chooser or straight to
 * two packages, mark it as saved, or leave it to be deleted. onCreate loads a web page of ads into
 * a WebView when any network is connected, shows a native ad through AdmobAds, and starts a media
 * scan whose callback stores a media-store URI in absoluteUri. On API 23 and above the share paths
 * send absoluteUri with a read grant; on older releases they send the raw shareuri. If the
 * activity is destroyed while savedok is false, it removes the file and its media-store entries.
 * Helpers that store Facebook session credentials and post the bitmap through AsyncFacebookRunner
 * sit alongside.
 */
package com.alnoza.blured.admobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.method.BaseKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alnoza.blured.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class Photoshare extends Activity {
    protected static final String TAG = "Photoshare";
    PackageInfo info;
    public static String ADMOB_APP_ID_3 = "YOUR_ADMOB_AD_UNIT_ID";
    private AdChoicesView adChoicesView;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private int rateUsCount;
    private AdmobAds admobAds = null;
    WebView appview;
    private Context context;
    LayoutInflater inflater;
    /**
     * Captured once in onCreate; onDestroy compares it against HONEYCOMB and JELLY_BEAN_MR2 to
     * pick its deletion and rescan paths.
     */
    private int currentapiVersion;
    ImageButton share, save, fbshare, instashare;
    private LinearLayout adView;
    private Facebook facebook;
    /**
     * shareuri is the intent data as received; absoluteUri stays null until the scan started in
     * GetUriFromPath reports back.
     */
    public Uri shareuri = null, absoluteUri = null;
    /**
     * Set only by SaveImage; while it is false, onDestroy deletes the shared file.
     */
    public Boolean savedok = false;
    public String appname = null;
    String packageName = null;
    private String APP_ID = "YOUR_FACEBOOK_APP_ID";
    private String shareAdsUrl = null;
    /**
     * Key names inside the private preferences file named by KEY, shared by saveCredentials and
     * restoreCredentials.
     */
    private final String TOKEN = "access_token";
    private final String EXPIRES = "expires_in";
    private final String KEY = "facebook-credentials";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoshare_activity);
        appview = findViewById(R.id.apps_view);
        facebook = new Facebook(APP_ID);
        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        packageName = getApplicationContext().getPackageName().toString();
        // The ad page URL carries this app's package name as its id parameter and a fixed
        // category.
        shareAdsUrl = "http://ads.example/share_ads.php?id=" + packageName + "&cat=photo";
        share = findViewById(R.id.sharebtn);
        save = findViewById(R.id.savebtn);
        instashare = findViewById(R.id.instagram_btn);
        fbshare = findViewById(R.id.fb_btn);
        nativeAdContainer = findViewById(R.id.nativeAdContainer);
        appname = getString(R.string.app_name).toString();
        context = Photoshare.this;
        // Any exception while setting up the WebView is swallowed, so the rest of onCreate still
        // runs.
        try {
            if (isConnectedToInternet()) {
                appview.getSettings().setJavaScriptEnabled(true);
                appview.getSettings().setLoadWithOverviewMode(true);
                appview.setBackgroundColor(Color.TRANSPARENT);
                appview.loadUrl(shareAdsUrl);
                appview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        String nameStr = url.replace("market://details?id=", "");
                        appview.loadUrl(shareAdsUrl);
                        actionView("market://details?id=" + nameStr);
                        // The base WebViewClient returns false here, so the WebView itself goes on
                        // to handle the tapped URL.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                });
            } else {
                appview.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
        // A missing URI ends the activity, but finish does not return early, so the button wiring
        // and ad loading below still run.
        shareuri = getIntent().getData();
        if (shareuri == null) {
            Log.e("wrong Uri:", "Please send the image uri.");
            finish();
        } else {
            GetUriFromPath();
        }
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareImage();
            }
        });

        instashare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaShare();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveImage();
            }
        });

        fbshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FbShare();
            }
        });
        // The native ad is requested only after all the buttons are wired, and it fills
        // nativeAdContainer.
        admobAds = new AdmobAds(context, nativeAdContainer, ADMOB_APP_ID_3);
        admobAds.refreshAd();
    }


    /**
     * Opens url with ACTION_VIEW only while online. The single URL built from the ad host root is
     * ignored, and a failed start, such as no matching activity, is printed.
     */
    private void actionView(String url) {
        if (isConnectedToInternet()) {
            try {
                if (url.equals("market://details?id=http://ads.example/")) {
                } else {
                    Intent aintent = new Intent(Intent.ACTION_VIEW);
                    aintent.setData(Uri.parse(url));
                    startActivity(aintent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends shareuri as EXTRA_STREAM to the package named here. If the package is absent nothing
     * happens; if it is disabled a failure toast appears.
     */
    private void FbShare() {
        if (verifyAppForSharingImage(context, "com.facebook.katana")) {
            if (checkAppEnabledOrDisable("com.facebook.katana")) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, shareuri);
                share.setPackage("com.facebook.katana");
                startIntentToShareImage(share);
            } else {
                Toast.makeText(getApplicationContext(), "Share Failure", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the package's enabled flag; for an unknown package the lookup error is printed and
     * the result is false.
     */
    private boolean checkAppEnabledOrDisable(String appname) {
        boolean isAppEnabled = false;
        try {
            isAppEnabled = context.getPackageManager().getApplicationInfo(appname, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isAppEnabled;
    }

    /**
     * On API 23 and above, the scanned media-store URI is sent with a read grant; below that, the
     * URI from the intent is sent. Both versions add the app name as subject and sms_body when it
     * is set.
     */
    private void ShareImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent share = new Intent(Intent.ACTION_SEND);
            if (appname != null) {
                share.putExtra("sms_body", appname);
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, appname);
            }
            share.setType("image/png");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, absoluteUri);
            startActivity(Intent.createChooser(share, "Share image by..."));
        } else {
            Intent share = new Intent(Intent.ACTION_SEND);
            if (appname != null) {
                share.putExtra("sms_body", appname);
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, appname);
            }
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, shareuri);
            startActivity(Intent.createChooser(share, "Share image by..."));
        }
    }

    /**
     * Writes nothing to storage; it only sets savedok so onDestroy keeps the file. The first call
     * with a URI shows the success toast, while a repeat call or a null URI shows the
     * already-saved toast.
     */
    private void SaveImage() {
        if (shareuri != null && !savedok) {
            Toast.makeText(getApplicationContext(), "Image Saved successfully.", Toast.LENGTH_SHORT).show();
            savedok = true;
        } else {
            Toast.makeText(getApplicationContext(), "Image already saved in SD card.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves a content URI to a file path through the DATA column, falling back to the URI's own
     * path when the query returns no cursor, no rows, or no such column.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // moveToFirst is checked before getString, so an empty cursor falls back to the URI
            // path instead of throwing.
            String rt = cursor.moveToFirst() && idx != -1 ? cursor.getString(idx) : contentUri.getPath();
            cursor.close();
            return rt;
        }
    }

    /**
     * Uses the same version split as ShareImage but targets one package and starts only if an
     * activity resolves; separate toasts report a missing or a disabled package.
     */
    private void InstaShare() {
        if (verifyAppForSharingImage(context, "com.instagram.android")) {
            if (checkAppEnabledOrDisable("com.instagram.android")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, absoluteUri);
                    share.setPackage("com.instagram.android");
                    startIntentToShareImage(share);

                } else {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, shareuri);
                    share.setPackage("com.instagram.android");
                    startIntentToShareImage(share);
                }

            } else {
                Toast.makeText(getApplicationContext(), "Share Failure",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Instagram is not installed in device.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * resolveActivity returns null when no activity matches, a case in which startActivity would
     * throw ActivityNotFoundException.
     */
    private void startIntentToShareImage(Intent share) {
        if (share.resolveActivity(getPackageManager()) != null) {
            startActivity(share);
        } else {
            Toast.makeText(getApplicationContext(), "Share Failure", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Installed means getPackageInfo succeeds; GET_META_DATA only widens what is returned and does
     * not change the test.
     */
    private boolean verifyAppForSharingImage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns true as soon as any entry from getAllNetworkInfo is CONNECTED; a missing service, a
     * null array or any exception gives false.
     */
    public boolean isConnectedToInternet() {
        boolean isConnected = false;
        try {
            ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connect != null) {
                NetworkInfo[] netInfo = connect.getAllNetworkInfo();
                if (netInfo != null) {
                    for (int nInfo = 0; nInfo < netInfo.length; nInfo++) {
                        if (netInfo[nInfo].getState() == NetworkInfo.State.CONNECTED) {
                            isConnected = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return isConnected;
    }


    /**
     * Stores the token and its expiry in the private preferences file; commit writes synchronously
     * and returns whether the write succeeded.
     */
    public boolean saveCredentials(Facebook facebook) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(TOKEN, facebook.getAccessToken());
        editor.putLong(EXPIRES, facebook.getAccessExpires());
        return editor.commit();
    }


    /**
     * Missing values restore as a null token and expiry 0; the result is whatever isSessionValid
     * reports for the restored pair.
     */
    public boolean restoreCredentials(Facebook facebook) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
        facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
        return facebook.isSessionValid();
    }

    /**
     * Decodes shareuri into a bitmap, encodes it as PNG and posts it with caption, link and the
     * current token. Any decode failure, including OutOfMemoryError, leaves bi null and shows the
     * unsupported-format toast.
     */
    public void postImage() {
        if (shareuri != null) {
            Bitmap bi = null;
            try {
                bi = MediaStore.Images.Media.getBitmap(getContentResolver(), shareuri);
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
            if (bi != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the bytes produced.
                bi.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] byteArray = baos.toByteArray();
                Bundle params = new Bundle();
                params.putString("access_token", facebook.getAccessToken());
                params.putString("method", "photos.upload");
                params.putString("caption", appname);
                params.putString("link", "market://search?q=pub:Sample Publisher");
                params.putByteArray("picture", byteArray);
                // request returns without waiting for the upload, and results reach
                // SampleUploadListener; the success toast below is shown right after the call,
                // before any response.
                AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
                mAsyncRunner.request(null, params, "POST", (AsyncFacebookRunner.RequestListener) new SampleUploadListener(), null);
                Toast.makeText(getApplicationContext(), "Image posted successfully .", Toast.LENGTH_SHORT).show();
                // The pixels are already copied into byteArray, so the bitmap can be recycled at
                // this point.
                if (bi != null && !bi.isRecycled()) {
                    bi.recycle();
                    System.gc();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Image format not supported.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs only when SaveImage was never called with a URI.
        if (savedok == false) {
            try {
                if (shareuri != null) {
                    File f = new File(shareuri.getPath());
                    if (f.exists()) {
                        // From HONEYCOMB on, the file is removed through its media-store rows;
                        // older releases delete the file directly.
                        if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                            deleteFileFromMediaStore(getApplicationContext().getContentResolver(), f);
                        } else {
                            f.delete();
                        }
                    }
                    // On JELLY_BEAN_MR2 and above the path is scanned again, and any entry the
                    // scan creates is deleted in the scan callback.
                    if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        scanFile(shareuri.getPath(), true);
                    }
                    // A media broadcast then refreshes the index: before JELLY_BEAN_MR2 it signals
                    // the whole external storage as mounted, and from that release on it asks for
                    // a scan of this single file.
                    if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    } else {
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(shareuri.getPath()
                                .toString())));
                        sendBroadcast(intent);
                    }
                }
            } catch (NullPointerException n) {
                n.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * The callback captures deleteAfterScan, so the parameter must stay effectively final; when it
     * is true, the URI the scanner assigns is deleted from the provider.
     */
    private void scanFile(String path, boolean deleteAfterScan) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (deleteAfterScan && uri != null) {
                                getApplicationContext()
                                        .getContentResolver()
                                        .delete(uri, null, null);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes rows whose DATA column equals the file's canonical path. If nothing matched and the
     * paths differ, it retries with the absolute path, e.g. when a symbolic link puts /sdcard in
     * front of the real storage path.
     */
    @SuppressLint("NewApi")
    public void deleteFileFromMediaStore(ContentResolver contentResolver,
                                         File file) {
        String canonicalPath;
        try {
            // getCanonicalPath resolves links and may throw IOException, in which case the
            // absolute path is used for the first attempt.
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?",
                new String[]{canonicalPath});
        if (result == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA
                        + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Replaces the VM policy with an empty one, so no VM-level StrictMode checks stay active, then
     * scans the resolved file. The scanner's callback arrives later, asynchronously, and that is
     * the only place absoluteUri is set.
     */
    public void GetUriFromPath() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (shareuri != null) {
            String path = getRealPathFromURI(this.shareuri);
            final File imageFile = new File(path);
            MediaScannerConnection.scanFile(context, new String[]{imageFile.toString()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            System.out.println("------------------------------->" + uri);
                            absoluteUri = uri;
                        }
                    });
        }
    }

    /**
     * Receives the upload result from postImage; only onComplete acts, by logging the response and
     * the src field parsed from it.
     */
    public class SampleUploadListener extends BaseKeyListener implements com.facebook.android.AsyncFacebookRunner.RequestListener {
        @Override
        public void onComplete(String response, Object state) {
            try {
                Log.d("Facebook-Example", "Response: " + response.toString());
                // A JSON error or a FacebookError thrown while parsing is logged at warn level and
                // then swallowed.
                JSONObject json = Util.parseJson(response);
                final String src = json.getString("src").toString().trim();
                Log.d("Facebook-Example", "URL: " + src);
            } catch (JSONException e) {
                Log.w("Facebook-Example", "JSON Error in response");
            } catch (FacebookError e) {
                Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
            }
        }

        @Override
        public void onIOException(IOException e, Object state) {
        }

        @Override
        public void onFileNotFoundException(FileNotFoundException e,
                                            Object state) {
        }

        @Override
        public void onMalformedURLException(MalformedURLException e,
                                            Object state) {
        }

        public Bitmap getInputType(Bitmap bitmap) {
            return bitmap;
        }

        public void onFacebookError(FacebookError e, Object state) {
        }

        @Override
        public void onFacebookError(com.facebook.android.FacebookError facebookError, Object o) {

        }

        /**
         * Required by BaseKeyListener; 0 equals InputType.TYPE_NULL.
         */
        @Override
        public int getInputType() {
            return 0;
        }
    }
}
