/*
 * Loads the image path passed in the launch intent and decodes it scaled to the screen width. It
 * saves a temporary copy and hosts an effect-editing fragment on it through the platform fragment
 * manager; a sticker picker can be added through the support fragment manager. Stickers picked
 * there are forwarded to the effect fragment. When the effect fragment reports a finished image
 * through backtoblur, the activity stores that path, may show a one-time rating dialog and a
 * loaded interstitial, then swaps in a preview fragment and reveals share buttons that send the
 * stored path to a chosen app through a FileProvider URI. A mirror screen started with request
 * code 9 returns an image that replaces the effect fragment. Back presses step from preview to
 * effects, then close the sticker panel, then ask before exiting.
 */
package com.alnoza.blured;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.alnoza.blured.utils.ImageBlurAppUtils;
import com.alnoza.blured.utils.ResizeImage;
import com.alnoza.blured.utils.ScanFile;
import com.alnoza.blured.watersample.CreateSDKApplication;
import com.alnoza.blured.watersample.EffectFragment;
import com.alnoza.stylebaby.SDKMasterPreviewProFragment;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evnonex.stickerlib.ui.MainStickerFragment;

import java.io.File;
import java.util.Locale;

public class ApplyStickerWithEffectsActivity extends AppCompatActivity implements EffectFragment.BacktoBlurWithfinalimage, EffectFragment.LaunchMirrorclass, SDKMasterPreviewProFragment.OnSDKPreviewFragmentInteractionListener, MainStickerFragment.StickerSelectedListner

{
    /**
     * Package names used both to test whether the target app is installed and to address the share
     * intent to it.
     */
    private static final String INSTAGRAM = "com.instagram.android";
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String TWITTER = "com.twitter.android";
    private static final String EMAIL = "com.google.android.gm";
    private static final String WHATSAPP = "com.whatsapp";
    /**
     * Path of the latest finished image, set only by backtoblur. The share buttons, the back
     * handler and the exit dialog read it, and it stays null until the effect fragment first
     * reports a result.
     */
    String tempimagepath;
    private com.alnoza.blured.utils.ScanFile scanFile;
    /**
     * Kept so onBackPressed can hand the last finished image back to it. onActivityResult replaces
     * it with a new instance, so it always points at the most recently created effect fragment.
     */
    private EffectFragment effectFragment;
    /**
     * Display width in pixels, read once in onCreate, for example 1080 on a 1080x1920 screen. It
     * is the target width for decoding the input image and the base for the rating dialog's sizes.
     */
    private int screenWidth;
    private InterstitialAd mInterstitialAdshare;
    private SharedPreferences prefs;
    private LinearLayout socialmedialayout;
    /**
     * Built by showRateDialog; its button and key handlers dismiss the dialog through this field.
     */
    private AlertDialog alertDialog;
    /**
     * Shown just before the preview opens; stopSDKAnimation is the only place here that dismisses
     * it.
     */
    private ProgressDialog advdialog;
    private FloatingActionButton stickerDone;
    private FloatingActionButton stickerCancel;


    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_apply_sticker_with_effects);
        // The share row views are looked up here, so this must follow setContentView.
        initSocialButtons();
        stickerCancel = findViewById(R.id.floating_sticker_frag_done);
        stickerDone = findViewById(R.id.floating_sticker_frag_close);
        // Both floating buttons share one listener, so either one hides the sticker panel.
        stickerDone.setOnClickListener(floatingListner);
        stickerCancel.setOnClickListener(floatingListner);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        scanFile = new ScanFile();

        try {
            // Without an image_path extra nothing is loaded and the container stays empty. Any
            // exception in this block is swallowed, which leaves the activity open with whatever
            // fragments were already added.
            if ((getIntent() != null) && getIntent().hasExtra("image_path")) {
                String imagePath = getIntent().getStringExtra("image_path");
                ResizeImage resizeImage = new ResizeImage(getApplicationContext());
                // A null bitmap, meaning the file could not be decoded, shows a toast and closes
                // the activity.
                Bitmap bitmap = resizeImage.getBitmap(imagePath, screenWidth);
                if (bitmap == null) {

                    Toast.makeText(this, "Image not supported", Toast.LENGTH_SHORT).show();
                    finish();
                } else {

                    // The effect fragment receives the path of the saved scaled copy, not the
                    // caller's original path. If saving fails, the path is the empty string.
                    String tempImagepath = saveImageAndGetPath(ImageBlurAppUtils.FOLDER_NAME_TEMP, bitmap);
                    effectFragment = EffectFragment.newInstance(getApplicationContext().getPackageName(), tempImagepath);
                    // The back stack entry is named with the fragment's simple class name so
                    // onActivityResult can recognise it and pop it later.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit).add(R.id.fragment_container, effectFragment,
                            EffectFragment.class.getSimpleName()).addToBackStack(EffectFragment.class.getSimpleName()).commitAllowingStateLoss();
                    // The picker appears only when the caller sends a category. The default 5
                    // applies only if the extra exists but does not hold an int.
                    if ((getIntent() != null) && getIntent().hasExtra("sticker_category")) {
                        int category = getIntent().getIntExtra("sticker_category", 5);
                        MainStickerFragment fragment = new MainStickerFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("sticker_category",category);
                        fragment.setArguments(bundle);
                        // The picker goes into the support manager, a separate stack from the
                        // effect fragment, and is not added to the back stack. onBackPressed
                        // therefore removes it itself through hideStickerLayout.
                        getSupportFragmentManager().beginTransaction().add(R.id.sticker_fragment_holder, fragment, MainStickerFragment.class.getSimpleName()).commitAllowingStateLoss();
                    } else {
                        // With no category the holder and both buttons are GONE. onBackPressed
                        // then skips the sticker branch and, unless a preview is open, goes
                        // straight to the exit prompt.
                        stickerDone.setVisibility(View.GONE);
                        stickerCancel.setVisibility(View.GONE);
                        findViewById(R.id.sticker_fragment_holder).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Writes the bitmap through ScanFile at quality 100 into folderName, then turns the saved file
     * into a path through getRealPathFromURI. When the saved file is not found, it shows a toast
     * and returns the empty string.
     */
    private String saveImageAndGetPath(String folderName, Bitmap bitmap) {
        String pathofImage = "";
        String fileName = scanFile.saveImageSdcard(ApplyStickerWithEffectsActivity.this, folderName, 100, bitmap);
        File file = new File(fileName);
        Uri imageUri = null;
        if (file.exists()) {
            imageUri = Uri.fromFile(file);
        }
        if (imageUri != null) {
            pathofImage = getRealPathFromURI(imageUri);
        } else {
            Toast.makeText(getApplicationContext(), "Problem while loading image", Toast.LENGTH_SHORT).show();
        }
        System.gc();
        return pathofImage;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



    /**
     * A file: URI has no content provider, so query returns null and the URI's own path is
     * returned. A content URI instead yields the DATA column of its first row.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String result;
        Cursor cursor = this.getContentResolver().query(contentUri, null, null,
                null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * Each handler passes tempimagepath as it stands at click time, so a click before backtoblur
     * has run passes null.
     */
    private void initSocialButtons() {
        socialmedialayout = findViewById(R.id.socialmedialayout);
        ImageView pvInstagram = findViewById(R.id.pv_instagram);
        ImageView pvFacebook = findViewById(R.id.pv_facebook);
        ImageView pvTwitter = findViewById(R.id.pv_twitter);
        ImageView pvEmail = findViewById(R.id.pv_mail);
        ImageView pvWhatsapp = findViewById(R.id.pv_whatapp);

        pvInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(ApplyStickerWithEffectsActivity.this, "Instagram", Toast.LENGTH_SHORT).show();
                verificaShareApp(INSTAGRAM, tempimagepath);
            }
        });
        pvFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ApplyStickerWithEffectsActivity.this, "Facebook", Toast.LENGTH_SHORT).show();
                verificaShareApp(FACEBOOK, tempimagepath);
            }
        });

        pvTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ApplyStickerWithEffectsActivity.this, "Twitter", Toast.LENGTH_SHORT).show();
                verificaShareApp(TWITTER, tempimagepath);
            }
        });
        pvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verificaShareApp(EMAIL, tempimagepath);
            }
        });

        pvWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verificaShareApp(WHATSAPP, tempimagepath);
            }
        });
    }


    /**
     * First writes the system auto-rotate setting off. It then probes the package with
     * getApplicationInfo; if the package is missing, it opens that package's store page and
     * returns false without sharing. Instagram gets a generic image type with a read grant. Other
     * apps get image/png, and the email target also gets a subject and link text. If building the
     * URI throws in the non-Instagram branch, the error is logged and the method returns false.
     */
    private boolean verificaShareApp(String packagename, String imagepath) {
        setAutoOrientationEnabled(ApplyStickerWithEffectsActivity.this, false);
        boolean installed = false;
        try {
            getPackageManager().getApplicationInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // installed stays false here, so the share block below is skipped.
            intent.setData(Uri.parse("market://details?id=" + packagename));
            startActivity(intent);

        }
        if (installed) {
            if (packagename.equalsIgnoreCase(INSTAGRAM)) {

                // A content URI from the app's FileProvider authority plus
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read a file it does not
                // own.
                Uri uri = FileProvider.getUriForFile(this, ImageBlurAppUtils.FILE_PROVIDER_AUTHORITY, new File(imagepath));
                if (uri != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setPackage(INSTAGRAM);
                    startActivity(share);
                }
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage(packagename);
                if (packagename.equalsIgnoreCase(EMAIL)) {

                    intent.putExtra(Intent.EXTRA_SUBJECT, "StyleBaby Support");
                    intent.putExtra(Intent.EXTRA_TEXT, Uri.parse("https://play.google.com/store/apps/details?id=com.evnonex.totaltoysmobilecover"));
                }
                try {
                    // The read grant is added only on API 23 and above.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    final Uri uri = FileProvider.getUriForFile(this, ImageBlurAppUtils.FILE_PROVIDER_AUTHORITY, new File(imagepath));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                intent.setType("image/png");
                startActivity(intent);
            }
        }
        return installed;
    }

    /**
     * Writes ACCELEROMETER_ROTATION as 1 or 0, changing auto-rotate for the whole device. Writing
     * Settings.System needs the WRITE_SETTINGS grant; without it putInt throws, and the catch only
     * logs the error.
     */
    private void setAutoOrientationEnabled(Context context, boolean enabled) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the effect fragment with the finished image. The steps run in this order: store
     * the path, show the one-time rating dialog, show the interstitial if it is loaded, then open
     * the progress dialog and the preview. Below API 18 only the path is stored and the other
     * steps run.
     */
    @Override
    public void backtoblur(String imagePath) {
        tempimagepath = imagePath;

        // The dialogueboolean preference defaults to true, so the first call shows the rating
        // dialog and writes false. Every later call skips it.
        Boolean firsttime = prefs.getBoolean("dialogueboolean", true);
        if (firsttime != null) {
            if (firsttime) {
                // commit writes synchronously, so the flag is already stored when the dialog
                // appears, even if backtoblur runs again at once.
                prefs.edit().putBoolean("dialogueboolean", false).commit();
                showRateDialog();
            }
        }
        // The interstitial belongs to the application object and is never loaded here; it is shown
        // only when already loaded.
        mInterstitialAdshare = ((CreateSDKApplication) getApplication()).getInterstitialsharepage();
        if (mInterstitialAdshare != null) {
            if (mInterstitialAdshare.isLoaded()) {

                mInterstitialAdshare.show();
            }
        }

        // Build.VERSION.SDK is the API level as text; for example "28" parses to 28, which is at
        // least 18, so the preview opens.
        if (Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            showDialog();
            startShare(imagePath);
        }


    }

    /**
     * Neither a back press nor an outside touch can close this dialog, so it stays up until
     * stopSDKAnimation runs.
     */
    private void showDialog() {
        advdialog = new ProgressDialog(this);
        advdialog.setTitle("Loading Please Wait");
        advdialog.setCanceledOnTouchOutside(false);
        advdialog.setIndeterminate(false);
        advdialog.setCancelable(false);
        advdialog.show();
    }

    /**
     * If a preview is already on top it is popped first, so repeated shares leave one preview
     * entry. The new preview replaces the container's support-manager content and is added to the
     * back stack so onBackPressed can pop it.
     */
    public void startShare(String imagePath) {
        SDKMasterPreviewProFragment fragment = SDKMasterPreviewProFragment.newInstance(imagePath);
        String currentFragmentName = EditorConstant.getCurrentFragment(getSupportFragmentManager());
        if (currentFragmentName != null && currentFragmentName.equalsIgnoreCase(SDKMasterPreviewProFragment.class.getSimpleName())) {
            getSupportFragmentManager().popBackStackImmediate();
        }

        socialmedialayout.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.editor_old_fragment_slide_left_enter, R.anim.editor_old_fragment_slide_left_exit, R.anim.editor_old_fragment_slide_right_enter, R.anim.editor_old_fragment_slide_right_exit)
                .replace(R.id.fragment_container, fragment, SDKMasterPreviewProFragment.class.getSimpleName())
                .addToBackStack(SDKMasterPreviewProFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            String imagePath = null;
            if (data != null) {
                imagePath = data.getStringExtra("imagepath");
            }
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                int index = getFragmentManager().getBackStackEntryCount() - 1;
                FragmentManager.BackStackEntry backEntry = getFragmentManager().getBackStackEntryAt(index);
                String tag = backEntry.getName();
                if (tag != null && tag.equals(EffectFragment.class.getSimpleName())) {
                    getFragmentManager().popBackStackImmediate();
                }
            }
            effectFragment = EffectFragment.newInstance(getApplicationContext().getPackageName(), imagePath);
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit)
                    .replace(R.id.fragment_container, effectFragment, EffectFragment.class.getSimpleName())
                    .addToBackStack(EffectFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void launchMirrorClass(String imagePath) {
        Intent intent = new Intent(ApplyStickerWithEffectsActivity.this, MirrorClass.class);
        intent.putExtra("imagepath", imagePath);
        // The result comes back to onActivityResult under this same request code, 9.
        startActivityForResult(intent, 9);

    }

    @Override
    public void startSDKForProduct(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);
    }

    @Override
    public void stopSDKAnimation() {
        if (advdialog != null)
            advdialog.dismiss();
    }

    /**
     * The handler checks in this order: open preview, visible sticker holder, then the exit
     * prompt. The default back behaviour is never called, so stacks are popped only here and the
     * activity finishes only through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        String currentFragmentName = EditorConstant.getCurrentFragment(getSupportFragmentManager());
        if (currentFragmentName != null && currentFragmentName.equalsIgnoreCase(SDKMasterPreviewProFragment.class.getSimpleName())) {
            getSupportFragmentManager().popBackStackImmediate();
            socialmedialayout.setVisibility(View.GONE);
            if (effectFragment != null) {
                // The effect fragment resumes with the last finished image, which may be null if
                // backtoblur never ran.
                effectFragment.onResumeblur(tempimagepath);
            }
        } else if (findViewById(R.id.sticker_fragment_holder).getVisibility() == View.VISIBLE) {
            hideStickerLayout();
        } else {
            callAllertToExit();
        }
    }

    /**
     * Removes the picker fragment if it exists, so a later showStickerFragment builds a fresh one
     * without a category. The buttons become INVISIBLE here, not GONE as in onCreate, so they keep
     * their layout space.
     */
    private void hideStickerLayout() {
        MainStickerFragment fragment = (MainStickerFragment) getSupportFragmentManager().findFragmentByTag(MainStickerFragment.class.getSimpleName());
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        findViewById(R.id.sticker_fragment_holder).setVisibility(View.GONE);
        stickerCancel.setVisibility(View.INVISIBLE);
        stickerDone.setVisibility(View.INVISIBLE);
    }

    /**
     * YES clears the temporary folder, refreshes the gallery for the shared image if there is one,
     * and finishes the activity. NO only closes the dialog.
     */
    public void callAllertToExit() {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ApplyStickerWithEffectsActivity.this);
        alert.setTitle("Are you sure?");
        alert.setMessage("You will loose all of your changes!!")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        File dir = new File(ImageBlurAppUtils.FOLDER_NAME_TEMP);
                        if (dir.exists()) {
                            dir.delete();
                        }
                        if (dir.isDirectory()) {
                            String[] children = dir.list();
                            for (int j = 0; j < children.length; j++) {
                                new File(dir, children[j]).delete();
                            }
                        }
                        // no shared image exists yet when leaving before the share step
                        if (tempimagepath != null) {
                            refreshGallery(tempimagepath);
                        }
                        ApplyStickerWithEffectsActivity.this.finish();
                    }
                }).setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
        android.app.AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * From API 19, an existing file is sent to the media scanner so the gallery indexes it. A
     * missing file has its MediaStore row deleted by matching the DATA path, which drops a stale
     * gallery entry. Below API 19, a MEDIA_MOUNTED broadcast for the path is sent instead.
     */
    public void refreshGallery(String filePath) {
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (file.exists()) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File f = new File(filePath);
                Uri contentUri = Uri.fromFile(f);
                mediaScanIntent.setData(contentUri);
                ApplyStickerWithEffectsActivity.this.sendBroadcast(mediaScanIntent);
            } else {
                try {
                    String selectionClause = MediaStore.Images.Media.DATA + "=?";
                    String[] selectionArgs = new String[]{new File(filePath).getPath()};
                    ContentResolver contentResolver = getContentResolver();
                    contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selectionClause, selectionArgs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + file.getAbsolutePath())));

        }

    }

    /**
     * A custom dialog that cannot be cancelled, sized from screenWidth. With a width of 1080, the
     * button row is 216 tall and each button is 327 wide (1080 / 3.3 = 327.27, truncated) and 135
     * tall.
     */
    public void showRateDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.appratealert_dialogue, null);

        LinearLayout buttonlayout = dialogView.findViewById(R.id.bttnlayout);
        buttonlayout.getLayoutParams().height = screenWidth / 5;

        ImageView rateimage = dialogView.findViewById(R.id.rateimg);
        Button suggestionbtn = dialogView.findViewById(R.id.sugestionbtn);
        suggestionbtn.getLayoutParams().width = (int) (screenWidth / 3.3);
        suggestionbtn.getLayoutParams().height = screenWidth / 8;
        suggestionbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The feedback mail describes the device using getDeviceName, the numeric API
                // level and the country from getUserCountry.
                String deviceName = getDeviceName();
                String osVersion = String.valueOf(Build.VERSION.SDK_INT);
                String locale = getUserCountry(ApplyStickerWithEffectsActivity.this);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage("com.google.android.gm");
                if (EMAIL != null && (EMAIL.equalsIgnoreCase("com.google.android.gm"))) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Blurred Support");
                    intent.putExtra(Intent.EXTRA_TEXT, Uri.parse("https://play.google.com/store/apps/details?id=com.alnoza.blured"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
                }
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both putExtra calls use EXTRA_TEXT, so the report text replaces the store link
                // set above. The locale line appears only when getUserCountry found a two-letter
                // code.
                if (locale != null && !locale.equals("")) {
                    intent.putExtra(Intent.EXTRA_TEXT, "App name: Blurred\nDevice : " + deviceName + "\n OS Version: " + osVersion + "\n Locale: " + locale);
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, "App name: Blurred\nDevice : " + deviceName + "\n OS Version: " + osVersion);
                }

                intent.setType("text/plain");
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        Button ratebtn = dialogView.findViewById(R.id.ratebtn);
        ratebtn.getLayoutParams().width = (int) (screenWidth / 3.3);
        ratebtn.getLayoutParams().height = screenWidth / 8;
        ratebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=com.alnoza.blured"));
                startActivity(intent);

                alertDialog.dismiss();
            }
        });
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
        // Returning true consumes every key. Back dismisses the dialog, and every other key is
        // ignored.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.dismiss();
                }

                return true;
            }
        });
    }

    /**
     * Prefers the SIM country and falls back to the network country only on non-CDMA phones. Codes
     * are lowercased with Locale.US, so "GB" becomes "gb" whatever the device language. The method
     * returns null when neither code has two letters or when any exception occurs, such as a
     * missing telephony service.
     */
    public static String getUserCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For manufacturer "Google" and model "Pixel 5" it returns "Google Pixel 5". For model "Google
     * Pixel" the prefix matches, so the result is "Google Pixel" without the name twice.
     * startsWith is case-sensitive: "samsung" with "SM-G960F" gives "Samsung SM-G960F".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Uppercases the first letter at the start and after each whitespace character; null or empty
     * input is returned unchanged. The flag clears only on a letter, so leading digits do not
     * consume it. For example, "lg 1st gen" becomes "Lg 1St Gen".
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    @Override
    public void onStickerSelected(Bitmap bitmap)
    {
        EffectFragment fragment = (EffectFragment)getFragmentManager().findFragmentByTag(EffectFragment.class.getSimpleName());
        if(fragment != null){
            fragment.addStickerToLayout(bitmap);
        }
    }
    /**
     * Reuses the picker found by tag or adds a new one without a category argument, then shows the
     * holder and both buttons.
     */
    public void showStickerFragment(){
        MainStickerFragment stickerFragment = (MainStickerFragment)getSupportFragmentManager().findFragmentByTag(MainStickerFragment.class.getSimpleName());
        if(stickerFragment == null) {
            stickerFragment = new MainStickerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.sticker_fragment_holder, stickerFragment, MainStickerFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
        findViewById(R.id.sticker_fragment_holder).setVisibility(View.VISIBLE);
        stickerCancel.setVisibility(View.VISIBLE);
        stickerDone.setVisibility(View.VISIBLE);
    }
    /**
     * Hides only the holder and the buttons and leaves the picker fragment attached, unlike
     * hideStickerLayout. showStickerFragment can then reveal it again with its state intact.
     */
    private View.OnClickListener floatingListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            findViewById(R.id.sticker_fragment_holder).setVisibility(View.GONE);
            stickerCancel.setVisibility(View.INVISIBLE);
            stickerDone.setVisibility(View.INVISIBLE);
        }
    };
}
