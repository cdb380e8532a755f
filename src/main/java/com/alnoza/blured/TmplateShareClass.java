package com.alnoza.blured;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.alnoza.blured.utils.ImageBlurAppUtils;
import com.alnoza.stylebaby.SDKMasterPreviewProFragment;
import com.alnoza.stylebaby.utils.EditorConstant;

import java.io.File;

public class TmplateShareClass extends AppCompatActivity implements SDKMasterPreviewProFragment.OnSDKPreviewFragmentInteractionListener {
    /**
     * Package names passed to getApplicationInfo and setPackage; verificaShareApp compares the
     * chosen name against INSTAGRAM and EMAIL, ignoring case, to decide how the intent is built.
     */
    private static final String WHATSAPP = "com.whatsapp";
    public static final String EMAIL = "com.google.android.gm";
    public static final String INSTAGRAM = "com.instagram.android";
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String TWITTER = "com.twitter.android";

    private TypedValue tv;
    /**
     * Height in pixels, left at 0 when the theme does not resolve actionBarSize, in which case
     * every share button is sized to 0.
     */
    int actionBarHeight;

    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.templatesharescreen);
        tv = new TypedValue();
        // With resolveRefs true, references are followed so tv.data holds a complex dimension;
        // complexToDimensionPixelSize converts it for this display, e.g. 56dp at density 3.0 gives
        // 168 pixels.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        // May be null when the extra is absent; every click listener captures this same path and
        // later wraps it in a File.
        String imagePath = getIntent().getStringExtra("image");
        initSocialButtons(imagePath);
        SDKMasterPreviewProFragment fragment = SDKMasterPreviewProFragment.newInstance(imagePath);
        // If the fragment currently on top carries the preview tag, it is popped at once so the
        // add below does not stack a second preview over it.
        String currentTag = EditorConstant.getCurrentFragment(getSupportFragmentManager());
        if (null != currentTag) {
            if (currentTag.equalsIgnoreCase(SDKMasterPreviewProFragment.class.getSimpleName())) {
                getSupportFragmentManager().popBackStackImmediate();
            }}
        // The four animations cover enter and exit for this add and for the back-stack pop; adding
        // to the back stack lets Back remove the preview again.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.editor_old_fragment_slide_left_enter, R.anim.editor_old_fragment_slide_left_exit,
                        R.anim.editor_old_fragment_slide_right_enter, R.anim.editor_old_fragment_slide_right_exit)
                .add(R.id.dailyorderlayout, fragment, SDKMasterPreviewProFragment.class.getSimpleName())
                .addToBackStack(SDKMasterPreviewProFragment.class.getSimpleName()).commit();

    }
    private void initSocialButtons(final String imagePath) {
        // Buttons are 70 percent of the action bar height, truncated to int, e.g. 168 pixels gives
        // 117.
        int size = (int) (actionBarHeight * 0.7);
        final ImageView btnInsta = findViewById(R.id.pv_instagram);
        btnInsta.getLayoutParams().height = size;
        btnInsta.getLayoutParams().width = size;

        final ImageView btnFacebook = findViewById(R.id.pv_facebook);
        btnFacebook.getLayoutParams().height = size;
        btnFacebook.getLayoutParams().width = size;

        final ImageView btnTwitter = findViewById(R.id.pv_twitter);
        btnTwitter.getLayoutParams().height = size;
        btnTwitter.getLayoutParams().width = size;

        final ImageView btnEmail = findViewById(R.id.pv_mail);
        btnEmail.getLayoutParams().height = size;
        btnEmail.getLayoutParams().width = size;


        final ImageView btnWhatsapp = findViewById(R.id.pv_whatapp);
        btnWhatsapp.getLayoutParams().height = size;
        btnWhatsapp.getLayoutParams().width = size;

        // The INSTAGRAM, FACEBOOK and TWITTER listeners show a short toast naming the target
        // first; the EMAIL and WHATSAPP listeners share without one.
        btnInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(TmplateShareClass.this, "Instagram", Toast.LENGTH_SHORT).show();
                verificaShareApp(INSTAGRAM, imagePath);
            }
        });

        btnFacebook.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               Toast.makeText(TmplateShareClass.this, "Facebook", Toast.LENGTH_SHORT).show();
                                               verificaShareApp(FACEBOOK, imagePath);
                                           }
                                       }
        );

        btnTwitter.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              Toast.makeText(TmplateShareClass.this, "Twitter", Toast.LENGTH_SHORT).show();
                                              verificaShareApp(TWITTER, imagePath);
                                          }
                                      }
        );

        btnEmail.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            verificaShareApp(EMAIL, imagePath);
                                        }
                                    }
        );

        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               verificaShareApp(WHATSAPP, imagePath);
                                           }
                                       }
        );
    }
    /**
     * Sets ACCELEROMETER_ROTATION to 1 or 0; any exception from the write is printed and ignored,
     * so the share that called this still goes ahead.
     */
    private void setAutoOrientationEnabled(Context context, boolean enabled) {
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean verificaShareApp(final String packagename, String imagePath) {
        // Auto-rotation is switched off at the start of every share attempt, whatever the outcome
        // below.
        setAutoOrientationEnabled(this, false);
        boolean installed = false;
        try {
            // NameNotFoundException from this lookup is the only test for whether the package is
            // installed; the returned info is not used.
            getPackageManager().getApplicationInfo(packagename,
                    PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {

            Intent it = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK launches the market page in its own task.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setData(Uri.parse("market://details?id=" + packagename));
            startActivity(it);

            installed = false;
        }

        if (installed) {
            if (packagename.equalsIgnoreCase(INSTAGRAM)) {

                // getUriForFile maps the path to a content URI under the authority from
                // ImageBlurAppUtils; the path has to lie in a directory that provider declares.
                Uri imageUri = FileProvider.getUriForFile(this, ImageBlurAppUtils.FILE_PROVIDER_AUTHORITY, new File(imagePath));
                if (imageUri != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    // Grants the receiving app temporary read access to the content URI in
                    // EXTRA_STREAM.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, imageUri);
                    share.setPackage(INSTAGRAM);
                    startActivity(share);
                }
            } else {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.setPackage(packagename);
                // Only the EMAIL target gets a subject and text extra; the others receive just the
                // image.
                if (packagename.equalsIgnoreCase(EMAIL)) {
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, "StyleBaby Support");
                    i.putExtra(Intent.EXTRA_TEXT, Uri.parse("https://play.google.com/store/apps/details?id=com.evnonex.totaltoysmobilecover"));
                }
                // If building the URI throws, the error is printed and the method returns false
                // without starting any intent.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, ImageBlurAppUtils.FILE_PROVIDER_AUTHORITY, new File(imagePath)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
                i.setType("image/png");
                startActivity(i);
            }
        }
        // For an installed INSTAGRAM target this is true even when the URI was null and nothing
        // was started.
        return installed;
    }

    @Override
    public void onBackPressed() {
        // Calling finish after the default handling closes the whole activity even when the press
        // only popped the preview fragment.
        super.onBackPressed();
        finish();
    }

    @Override
    public void startSDKForProduct(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);
    }

    @Override
    public void stopSDKAnimation() {

    }
}
