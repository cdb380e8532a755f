/*
 * Lets the user place a gallery photo inside a product mockup (phone case, T-shirt or mug). The
 * photo sits in a frame that carries a mask bitmap, a cover bitmap and an optional overlay. The
 * result is rendered to a PNG and stored as a local product and cart entry. onCreate reads the
 * product images, sizes and prices from the launching intent and builds the frame. A tap on the
 * frame or the gallery button goes through the runtime storage permission check to the image
 * chooser, whose callback rates the photo's resolution, rotates it by EXIF and installs it in an
 * EditorSandboxView. The save button runs SaveImageTask, which captures the frame on the UI
 * thread, writes product and cart rows and opens LocalCartActivity, whose results, and those of
 * the web view that may follow, go back to the caller through setResult and finish.
 */
package com.alnoza.stylebaby;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.adapter.HorizontalWFSizeAdapter;
import com.alnoza.stylebaby.dbutils.LocalCart;
import com.alnoza.stylebaby.dbutils.LocalCartDbHandler;
import com.alnoza.stylebaby.dbutils.Product;
import com.alnoza.stylebaby.dbutils.ProductDbHandler;
import com.alnoza.stylebaby.dbutils.ProductImgPath;
import com.alnoza.stylebaby.gifView.EditorGifDataDownloader;
import com.alnoza.stylebaby.gifView.EditorMasterGifImageView;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.alnoza.stylebaby.utils.EditorMasterException;
import com.alnoza.stylebaby.utils.EditorMasterLogger;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides handling clicks, the activity is the chooser's listener for picked images and the size
 * adapter's callback for T-shirt sizes.
 */
public class EditorFirstActivity extends Activity implements View.OnClickListener,
        ImageChooserListener, HorizontalWFSizeAdapter.HorizontalWFSizeInterface {


    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code is handed to the superclass.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 777;
    /**
     * Screen size in pixels from the default display, read once in onCreate. initViews, setFrame
     * and the size list scale their layouts from it; for example, a width of 1080 gives a square
     * 1080 frame for unlisted product types.
     */
    private int displayWidth;
    private int displayHeight;
    RecyclerView sizeMyList;
    int currentapiVersion;                                      //current device api level
    ImageLoaderConfiguration.Builder config;
    ImageLoader imageLoader;
    DisplayImageOptions defaultOptions;
    /**
     * Static, so the one-second lock on the save button is shared by every instance of this
     * activity in the process. A Timer thread sets it back to true after delay milliseconds.
     */
    static boolean isTimer = true;

    /**
     * Static suffix for screenshot file names. getScreenShot uses it for both the rendered file
     * and the copied original, then increments it, so names differ for the life of the process.
     */
    static int fileCounter;
    /**
     * Pixel size of the chosen file as read from its bounds, before rotation; used for the quality
     * rating and stored in the phone-case product JSON.
     */
    float master_width = 0, master_height = 0, master_ratio = 0;
    /**
     * Size of the bitmap actually shown, after loading through the image loader and rotating; also
     * stored in the phone-case JSON.
     */
    float master_red_width = 0, master_red_height = 0, master_red_ratio = 0;

    private ImageChooserManager imageChooserManager;
    private boolean hasoverLay;
    private ProgressDialog pDialog;
    private Context context;
    private int chooserType;
    private String filePath = "";
    Bitmap resultBitmap = null;
    private EditorSandboxView editorPanZoomView;
    RelativeLayout parent_rel;
    CardView cardview, cardviewBottom;
    private ImageView editor_info_btn;
    TextView img_rating_txt;
    RatingBar img_ratingBar;
    EditorMasterGifImageView animationUpload_imageview;
    private ImageView galleryImageView;
    private TextView galleryTextView;

    FrameLayout frameLayoutFull;
    LinearLayout linearLFrame;
    FrameLayout rlSelectedFrame;
    EditorMaskableFrameLayout frame1;

    boolean isImageSelected = false, isImageSaved = false;

    /**
     * Counts successful image loads. Together with isImageSelected it gates the save button, and
     * it is reset to zero when a file is rejected or fails to load.
     */
    int imageChosenCount = 0;

    /**
     * tempImageForEdit holds the path of the last loaded photo. getScreenShot copies that file as
     * the product's original image, so getResizedOriginalBitmap must have set it before a save.
     */
    String tempImageForEdit, customModelName;

    Bitmap sampledSrcBitmap = null;
    int delay = 1000;   // delay for 1 sec.
    /**
     * Names or paths from the intent extras; onCreate resolves the mask, phone and overlay either
     * to drawable resources or to files on disk. custom_image serves only as the screenshot
     * file-name prefix.
     */
    String mask_image = null, phone_image = null, custom_image, overlayImage = null;
    SharedPreferences sharedPreferences;
    /**
     * Set for one second after a tap on the frame or gallery button, so a double tap opens the
     * chooser only once.
     */
    private boolean IsClicked = false;
    private String selectedImagePath;
    private String productType, productTShirtSize;
    /**
     * EXIF rotation in degrees for the current photo. getImageOrientation must fill it before
     * getResizedOriginalBitmap, which rotates by it.
     */
    float orientation;

    /**
     * Resolution that earns the full quality rating; onCreate replaces both values with the server
     * values whenever the intent has extras.
     */
    private int MIN_REQ_HEIGHT = 1400, MIN_REQ_WIDTH = 700;
    private Bitmap bitmap_mask_image = null, bitmap_phone_image = null, bitmap_custom_image = null, bitmap_overLay_image = null;
    /**
     * Target folder for screenshots, replaced by the CUSTOM_IMAGE_PATH extra whenever the intent
     * has extras.
     */
    private String storageDir = Environment.getExternalStorageDirectory()
            + "/PhoneCaseMaker.nomedia/";

    LinearLayout editor_size_layout;

    int actionBarHeight;
    TypedValue tv;
    /**
     * Fallback prices, kept only when the intent has no extras. proOrgPrice is later parsed as a
     * JSON object or a plain number when the add-to-cart event is logged.
     */
    private String proOrgPrice = "599", proSplPrice = "699";
    Button save_next_fab_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_firstactivity);
        context = this;
        tv = new TypedValue();

        // actionBarHeight stays 0 if the theme defines no action bar size; initViews sizes the
        // info button and bottom bar from it.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        displayWidth = displayMetrics.widthPixels;

        displayHeight = displayMetrics.heightPixels;

        // Sets up the shared image loader with a disk cache in an imgcachedir folder under
        // external storage, created if missing. LIFO processing loads the most recently requested
        // image first. A failure here is only logged.
        try {
            String extStore = Environment.getExternalStorageDirectory() + File.separator + "PhoneCaseMaker.nomedia";
            File f = new File(extStore + File.separator + "imgcachedir");

            if (!f.exists()) {
                f.mkdir();
            }
            defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .showImageOnLoading(R.drawable.ic_stub)
                    .showImageForEmptyUri(R.drawable.ic_stub)
                    .showImageOnFail(R.drawable.ic_stub).build();

            config = new ImageLoaderConfiguration.Builder(context);
            config.threadPriority(3);
            config.denyCacheImageMultipleSizesInMemory();
            config.diskCacheSize(50 * 1024 * 1024);
            config.tasksProcessingOrder(QueueProcessingType.LIFO);
            config.writeDebugLogs().diskCache(new UnlimitedDiskCache(f));
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config.build());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Missing string keys come back as null and missing int keys as 0, and these values
        // replace the field defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mask_image = extras.getString("MASK_IMAGE");
            phone_image = extras.getString("PHONE_IMAGE");
            custom_image = extras.getString("CUSTOM_IMAGE");
            storageDir = extras.getString("CUSTOM_IMAGE_PATH");

            // These replace the 1400 by 700 defaults used by the quality percentage in
            // verifyImagePath.
            MIN_REQ_HEIGHT = extras.getInt(("server_mini_height"));
            MIN_REQ_WIDTH = extras.getInt(("server_mini_width"));

            customModelName = extras.getString("CUSTOM_MODEL");

            productType = extras.getString(("product_type"));

            if (extras.containsKey("product_size")) {
                productTShirtSize = extras.getString("product_size");
            }
            proOrgPrice = extras.getString("EDITOR_EDIT_PRODUCT_ORG_PRICE");
            proSplPrice = extras.getString("EDITOR_EDIT_PRODUCT_SPL_PRICE");

            // The overlay name is read only when overlay_states is true; otherwise overlayImage
            // stays null and no overlay bitmap is decoded.
            hasoverLay = extras.getBoolean("overlay_states");
            if (hasoverLay) {
                overlayImage = extras.getString("LOAD_OVERLAY_IMAGE");
            }
        }

        // When phone_image names a drawable, that is, when the lookup returns an id above zero,
        // the phone, mask and overlay bitmaps are decoded from resources. Otherwise all three
        // names are treated as file paths. Errors are only logged and leave the bitmaps null.
        try {
            editorConstant = new EditorConstant();
            if (editorConstant.getResourceIDByName(phone_image, "drawable", this) > 0) {

                bitmap_phone_image = BitmapFactory.decodeResource(context.getResources(), editorConstant.getResourceIDByName(phone_image, "drawable", this));
                bitmap_mask_image = BitmapFactory.decodeResource(context.getResources(), editorConstant.getResourceIDByName(mask_image, "drawable", this));
                if (hasoverLay) {

                    bitmap_overLay_image = BitmapFactory.decodeResource(context.getResources(), editorConstant.getResourceIDByName(overlayImage, "drawable", this));
                }
            } else {
                File phoneImage = new File(phone_image);
                File maskImage = new File(mask_image);
                bitmap_phone_image = BitmapFactory.decodeFile(phoneImage.getAbsolutePath());
                bitmap_mask_image = BitmapFactory.decodeFile(maskImage.getAbsolutePath());
                if (hasoverLay) {
                    File overImage = new File(overlayImage);
                    bitmap_overLay_image = BitmapFactory.decodeFile(overImage.getAbsolutePath());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        currentapiVersion = Build.VERSION.SDK_INT;

        // initViews must run first, because setFrame uses cardview, rlSelectedFrame and
        // editor_size_layout, which are looked up there.
        initViews();
        setFrame();

        // Clicks on the frame container and the card are consumed without action
        rlSelectedFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // An edit id of "0" marks a new product, so the button reads Add To Cart; any other value,
        // or none, is a re-edit and shows Done. getScreenShot branches on the same extra.
        String editFlag = getIntent().getStringExtra("EDITOR_EDIT_PRODUCT_ID");
        if (editFlag != null && "0".equals(editFlag)) {
            save_next_fab_btn.setText(" Add To Cart ");
        } else {
            save_next_fab_btn.setText(" Done ");
        }


        // An editorCallBack launch reopens an earlier design. The stored original image path is
        // loaded at once through verifyImagePath, just as if the user had picked it.
        if (extras != null && extras.getString("callbacktype") != null && "editorCallBack".equalsIgnoreCase(extras.getString("callbacktype"))) {
            String path = null;
            if (getIntent().getExtras().getString("EDITOR_EDIT_ORG_IMAGE_URL") != null) {
                path = getIntent().getExtras().getString("EDITOR_EDIT_ORG_IMAGE_URL");
            }
            if (path != null) {
                selectedImagePath = path;
                verifyImagePath(path);
            }
        } else {
            // On a fresh start, the chooser's bichooser folder under external storage is
            // registered for deletion when the VM exits, provided it is a directory.
            try {
                markForDeleteOnExit(new File(Environment.getExternalStorageDirectory() + "/bichooser"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    private void initViews() {

        galleryImageView = findViewById(R.id.imageGallery);
        editor_info_btn = findViewById(R.id.editor_info_btn);

        // The info button is a square of 84 percent of the action bar height; a 168 px bar gives
        // 141 px.
        editor_info_btn.getLayoutParams().height = (int) (actionBarHeight * 0.84);
        editor_info_btn.getLayoutParams().width = (int) (actionBarHeight * 0.84);

        editor_info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSizeInfoMsg();
            }
        });

        galleryTextView = findViewById(R.id.textGallery);
        rlSelectedFrame = findViewById(R.id.rlSelectedFrame);

        editor_size_layout = findViewById(R.id.editor_size_layout);

        LinearLayout btnGallery = findViewById(R.id.btnGallery);
        // The gallery button is a square of 11 percent of the screen height, about 211 px on a
        // 1920 px screen.
        btnGallery.getLayoutParams().width = (int) (displayHeight * 0.11);
        btnGallery.getLayoutParams().height = (int) (displayHeight * 0.11);
        btnGallery.setOnClickListener(this);


        LinearLayout bottomlayout = findViewById(R.id.bottomlayout);
        bottomlayout.getLayoutParams().height = (int) (actionBarHeight * 1.1);
        bottomlayout.getLayoutParams().width = actionBarHeight;


        cardview = findViewById(R.id.cardview);
        img_rating_txt = findViewById(R.id.img_rating_txt);
        img_ratingBar = findViewById(R.id.img_ratingBar);
        img_ratingBar.setVisibility(View.INVISIBLE);
        // The rating bar's layers 2, 1 and 0 are tinted accent, secondary text and dark gray. The
        // two-argument getColor needs API 23, hence the version split.
        LayerDrawable stars = (LayerDrawable) img_ratingBar.getProgressDrawable();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.editor_colorAccent, null), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(getResources().getColor(R.color.editor_colorSecondaryText, null), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(getResources().getColor(R.color.darkgray, null), PorterDuff.Mode.SRC_ATOP);
        } else {

            stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.editor_colorAccent), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(getResources().getColor(R.color.editor_colorSecondaryText), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(getResources().getColor(R.color.darkgray), PorterDuff.Mode.SRC_ATOP);
        }

        save_next_fab_btn = findViewById(R.id.save_next_fab_btn);
        save_next_fab_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lock is taken before any work, so a second tap within delay ms is ignored
                // entirely.
                if (isTimer) {
                    isTimer = false;
                    Timer timer = new Timer();
                    // wait the 1 sec. and make new click action possible
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isTimer = true;
                        }
                    }, delay);

                    // A photo must have been loaded before SaveImageTask runs, either chosen here
                    // or reopened from the edit extras.
                    if (isImageSelected || imageChosenCount > 0) {
                        createLocalProduct();
                    } else {
                        Toast.makeText(EditorFirstActivity.this, "Please select image", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        parent_rel = findViewById(R.id.parent_rel);
        cardviewBottom = findViewById(R.id.cardviewBottom);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Shows a full-screen, untitled dialog with the size chart loaded by the shared image loader.
     * The image view is 40.5 percent of 78 percent of the screen height; on a 1920 px screen that
     * is 1497 px, then 606 px.
     */
    void setSizeInfoMsg() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.editor_size_info);

        dialog.show();

        final ImageView image = dialog.findViewById(R.id.sdk_coupon_img_);
        image.getLayoutParams().height = (int) ((int) (displayHeight * 0.78) * 0.405);

        imageLoader.displayImage("http://www.assets.example/stylebabysdk/mobilecases/info/size_chart_info.webp", image, defaultOptions);
    }

    EditorConstant editorConstant;

    /**
     * Handles both the mask frame and the gallery button, each locked for one second by IsClicked.
     * The frame opens the chooser only while no photo is selected. The gallery button always opens
     * it and also highlights its own icon and label.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frame1) {
            if (IsClicked) {
                return;
            }
            IsClicked = true;
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IsClicked = false;
                }
            }, 1000);
            // From API 23 the storage permissions are granted at runtime, so setCustomPermission
            // decides whether the chooser opens now or after a request.
            if (!isImageSelected) {
                try {
                    if (currentapiVersion >= Build.VERSION_CODES.M) {
                        setCustomPermission();
                    } else {
                        chooseImage();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.btnGallery) {
            if (IsClicked) {
                return;
            }
            IsClicked = true;
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IsClicked = false;
                }
            }, 1000);

            galleryImageView.setImageResource(R.drawable.gallery_act);
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                galleryTextView.setTextColor(getResources().getColor(R.color.yellow, null));
            } else {
                galleryTextView.setTextColor(getResources().getColor(R.color.yellow));
            }
            try {
                if (currentapiVersion >= Build.VERSION_CODES.M) {
                    setCustomPermission();
                } else {
                    chooseImage();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Collects every storage permission not yet granted. A missing permission for which no
     * rationale is due also gets a text label. If there are labels, an OK/Cancel dialog comes
     * first; with both missing it reads "You need to grant access to Read & Write SD card". If
     * permissions are missing but unlabeled, the request goes out directly. If none are missing,
     * the chooser opens immediately.
     */
    @TargetApi(23)
    private void setCustomPermission() {

        final List<String> permissionsList = new ArrayList<String>();
        List<String> permissionsNeeded = new ArrayList<String>();

        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read ");
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("& Write SD card");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {

                // Need Rationale
                String message = "You need to grant access to ";
                // Labels are joined as they are; their own spaces and ampersand form the sentence.
                for (int i = 0; i < permissionsNeeded.size(); i++)
                    message = message + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        });
                return;
            }
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }
        chooseImage();
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Adds the permission to the list whenever it is not granted. Returns false only when it is
     * missing and shouldShowRequestPermissionRationale is false, true in every other case.
     */
    @TargetApi(23)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                // Every key starts as granted and is overwritten by the actual results, so a
                // permission absent from the response counts as granted. Only
                // WRITE_EXTERNAL_STORAGE decides whether the chooser opens; a denied read
                // permission alone does not stop it.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                }
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    chooseImage();
                } else {
                    // Permission Denied
                    Toast.makeText(EditorFirstActivity.this, "Some Permission is Denied", Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Inflates the mask frame layout into rlSelectedFrame and sizes its layers by product type.
     * The card takes the full screen width and 80 percent of the height. Layout errors are only
     * logged.
     */
    public void setFrame() {
        try {
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(displayWidth, (int) (displayHeight * 0.8));
            cardview.setLayoutParams(parms);
            RelativeLayout.LayoutParams paramsFull;
            LinearLayout.LayoutParams paramsWH;
            rlSelectedFrame.setVisibility(View.VISIBLE);
            final View maskFrameView = getLayoutInflater().inflate(R.layout.mask_frame_layout, rlSelectedFrame, false);
            rlSelectedFrame.addView(maskFrameView);

            frame1 = maskFrameView.findViewById(R.id.frame1);
            frameLayoutFull = maskFrameView.findViewById(R.id.frameLayoutFull);
            linearLFrame = maskFrameView.findViewById(R.id.linearLFrame);
            LinearLayout overlayFrameLayout = maskFrameView.findViewById(R.id.overlayFrame);

            RelativeLayout mainlayout = maskFrameView.findViewById(R.id.mainlayout);


            // The mask goes on frame1 and the phone cover on linearLFrame; the overlay is set only
            // when overlay_states was true. verifyImagePath hands the same mask bitmap to frame1
            // again through setMask.
            frame1.setBackground(new BitmapDrawable(context.getResources(), bitmap_mask_image));
            linearLFrame.setBackground(new BitmapDrawable(context.getResources(), bitmap_phone_image));
            if (hasoverLay) {
                overlayFrameLayout.setBackground(new BitmapDrawable(context.getResources(), bitmap_overLay_image));
            }

            editor_size_layout.setVisibility(View.GONE);
            // Phone case: frame and cover at 65 percent of the width by 70 percent of the height,
            // e.g. 702 by 1344 on a 1080 by 1920 screen. The overlay keeps its inflated size.
            if (productType != null && productType.equals(EditorConstant.Type.PHONE_CASE.toString())) {
                double layout_width = (int) (displayWidth * 0.65);
                double layout_height = (int) (displayHeight * 0.7);

                paramsFull = new RelativeLayout.LayoutParams((int) layout_width, (int) layout_height);
                paramsWH = new LinearLayout.LayoutParams((int) (displayWidth * 0.65), (int) (displayHeight * 0.7));
                paramsWH.gravity = Gravity.CENTER;

                linearLFrame.setLayoutParams(paramsFull);
                frame1.setLayoutParams(paramsWH);

            } else if (productType != null && productType.equals(EditorConstant.Type.T_SHIRT.toString())) {

                // T-shirt: all three layers at 84 by 68 percent, e.g. 907 by 1305. The size panel
                // becomes visible at 62 percent of that height (809), and the size list is built.
                editor_size_layout.setVisibility(View.VISIBLE);
                double layout_width = (int) (displayWidth * 0.84);
                double layout_height = (int) (displayHeight * 0.68);
                ViewGroup.LayoutParams params = editor_size_layout.getLayoutParams();
                params.height = (int) (layout_height * 0.62);

                linearLFrame.getLayoutParams().height = (int) layout_height;
                linearLFrame.getLayoutParams().width = (int) layout_width;
                frame1.getLayoutParams().height = (int) layout_height;
                frame1.getLayoutParams().width = (int) layout_width;

                overlayFrameLayout.getLayoutParams().height = (int) layout_height;
                overlayFrameLayout.getLayoutParams().width = (int) layout_width;

                setTSirtSizeList();

            } else if (productType != null && productType.contains(("MUGS"))) {
                // Any type containing MUGS: 92 by 76 percent, e.g. 993 by 1459, with the overlay
                // matching the cover.
                double layout_width = (int) (displayWidth * 0.92);
                double layout_height = (int) (displayHeight * 0.76);

                paramsFull = new RelativeLayout.LayoutParams((int) layout_width, (int) layout_height);
                paramsWH = new LinearLayout.LayoutParams((int) (displayWidth * 0.92), (int) (displayHeight * 0.76));

                paramsWH.gravity = Gravity.CENTER;

                linearLFrame.setLayoutParams(paramsFull);
                frame1.setLayoutParams(paramsWH);
                overlayFrameLayout.setLayoutParams(paramsFull);

            } else {

                // Any other or missing type gets a square the full screen width on every layer,
                // including the outer layout.
                mainlayout.getLayoutParams().height = displayWidth;
                mainlayout.getLayoutParams().width = displayWidth;

                linearLFrame.getLayoutParams().height = displayWidth;
                linearLFrame.getLayoutParams().width = displayWidth;

                frame1.getLayoutParams().height = displayWidth;
                frame1.getLayoutParams().width = displayWidth;

                overlayFrameLayout.getLayoutParams().height = displayWidth;
                overlayFrameLayout.getLayoutParams().width = displayWidth;

            }

            // Taps on the mask frame go to onClick, where they open the chooser until a photo is
            // set.
            frame1.setOnClickListener(this);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the vertical size list at 40 percent of the T-shirt frame height, about 522 px on a
     * 1920 px screen. A size from the intent outside S, M, L and XL, or none at all, becomes S.
     * Its index goes to the adapter together with this activity, which receives later picks
     * through setWFSize.
     */
    void setTSirtSizeList() {

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        sizeMyList = findViewById(R.id.editor_size_selection_list);
        int editor_size_selection_listWidth = sizeMyList.getLayoutParams().width;
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(editor_size_selection_listWidth, (int) ((displayHeight * 0.68) * 0.40));
        sizeMyList.setLayoutParams(params);

        sizeMyList.setLayoutManager(layoutManager);
        final ArrayList<String> horizontalList = new ArrayList<String>() {{
            add(("S"));
            add(("M"));
            add(("L"));
            add(("XL"));
        }};

        if (!horizontalList.contains(productTShirtSize)) {
            productTShirtSize = "S";
        }

        HorizontalWFSizeAdapter horizontalAdapter = new HorizontalWFSizeAdapter(this, horizontalList, actionBarHeight, this, horizontalList.indexOf(productTShirtSize));
        sizeMyList.setAdapter(horizontalAdapter);
    }


    /**
     * Called by the size adapter; the stored size goes into the T-shirt product JSON on save.
     */
    @Override
    public void setWFSize(String size) {
        productTShirtSize = size;
    }


    /**
     * Used by onActivityResult when imageChooserManager is null, so the picked result can still be
     * submitted; it reuses the stored chooser type and file path.
     */
    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this, chooserType, false);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    /**
     * Progress dialog shown while the chooser processes a picked file; dismissDialog closes it
     * from onImageChosen or onError.
     */
    private void showDialog() {

        pDialog = new ProgressDialog(context);
        pDialog.setTitle("Downloading file");
        pDialog.setMessage("please wait..");
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Clears the chooser's old files and launches the picker; the result returns to
     * onActivityResult under code 291.
     */
    protected void chooseImage() {
        // 291 is the image chooser's pick-picture request code
        chooserType = 291;
        imageChooserManager = new ImageChooserManager(this, 291, false);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.clearOldFiles();
        try {
            // filePath keeps what choose returns, so reinitializeImageChooser can rebuild the
            // manager.
            filePath = imageChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles three request codes: 291 for the picked image, 6548 for the LocalCartActivity
     * started after saving, and 3216 for the web view started from the cart's result. A cancelled
     * pick does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 291) {
            if (resultCode == RESULT_OK) {
                try {
                    if (imageChooserManager == null) {
                        reinitializeImageChooser();
                    }
                    // The progress dialog opens before submit because the chooser reports back
                    // through onImageChosen or onError, and both dismiss it.
                    showDialog();
                    imageChooserManager.submit(requestCode, data);
                } catch (Exception e) {
                    Toast.makeText(context, "image not found..", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 3216) {
            // The web view's OK result carries cart_uri, which successCallBack returns to this
            // activity's caller.
            if (resultCode == RESULT_OK) {
                String cartUri = data.getStringExtra("cart_uri");
                successCallBack(cartUri);
            }
        } else if (requestCode == 6548) {

            // From the cart screen, OK leads on to the web view with the returned URL. Result 8080
            // and a cancel are forwarded unchanged to the caller, and this screen closes.
            if (resultCode == RESULT_OK) {
                String uri = data.getStringExtra("URL");
                initWebView(uri);
            } else if (resultCode == 8080) {

                setResult(8080, data);
                finish();
                overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);
            } else if (resultCode == RESULT_CANCELED) {

                setResult(RESULT_CANCELED, data);
                finish();
                overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);
            }

        }
    }

    @Override
    public void onImageChosen(final ChosenImage image) {


        // Closes the progress dialog and passes the original file path to verifyImagePath.
        dismissDialog();
        selectedImagePath = image.getFilePathOriginal();
        verifyImagePath(selectedImagePath);

    }

    /**
     * Accepts only names ending in jpeg, jpg, png or bmp; a rejected file resets imageChosenCount.
     * For an accepted file it rates the resolution, reads the EXIF rotation and loads the rotated
     * bitmap. It then puts the bitmap into frame1 under the mask, replacing any earlier photo. A
     * null path only shows a toast.
     */
    private void verifyImagePath(final String imagePath) {
        if (imagePath != null) {
            if (dontaccept(imagePath)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "This file is not supported..", Toast.LENGTH_SHORT).show();
                        imageChosenCount = 0;
                    }
                });

            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            verifyImageHeightAndWidth(imagePath);
                            // Percentage of the required pixel count. A 700 by 700 photo against
                            // 1400 by 700 gives 50, which rates 5 of 10, halved to 2 stars, shown
                            // as Poor in the accent color. At 1400 by 700 or more the photo gets 5
                            // stars, Best.
                            float percentage = (master_width * master_height) / (MIN_REQ_HEIGHT * MIN_REQ_WIDTH) * 100;
                            int rating = (getUploadedImageRating((int) percentage)) / 2;
                            if (rating < 3) {
                                img_rating_txt.setTextColor(getResources().getColor(R.color.editor_colorAccent));
                            } else {
                                img_rating_txt.setTextColor(getResources().getColor(R.color.black));
                            }
                            img_rating_txt.setText("Photo quality : " + getRatingStatus(rating) + " ");
                            img_ratingBar.setRating(rating);
                            img_ratingBar.setVisibility(View.VISIBLE);
                            img_ratingBar.setIsIndicator(true);

                            // orientation must be set before getResizedOriginalBitmap, which
                            // rotates by it.
                            orientation = getImageOrientation(imagePath);

                            bitmap_custom_image = getResizedOriginalBitmap(imagePath);

                            if (bitmap_custom_image != null) {

                                master_red_width = bitmap_custom_image.getWidth();
                                master_red_height = bitmap_custom_image.getHeight();
                                master_red_ratio = master_red_width / master_red_height;
                                resultBitmap = bitmap_custom_image;

                                // Old children are removed so each new photo replaces the previous
                                // EditorSandboxView instead of stacking on it.
                                frame1.removeAllViews();

                                frame1.setMask(new BitmapDrawable(context.getResources(), bitmap_mask_image));


                                if (bitmap_custom_image != null) {
                                    editorPanZoomView = new EditorSandboxView(context, bitmap_custom_image);
                                    frame1.addView(editorPanZoomView);
                                    isImageSaved = false;
                                }
                                imageChosenCount++;
                                isImageSelected = true;
                            } else {
                                // A failed load clears the selection, so the save button asks for
                                // an image again.
                                Toast.makeText(context, "Problem while loading image..", Toast.LENGTH_SHORT).show();
                                isImageSelected = false;
                                imageChosenCount = 0;
                                frame1.removeAllViews();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "image not found..", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Decodes bounds only, so no pixel memory is allocated; the ratio derived from them is not
     * used elsewhere in this class.
     */
    private void verifyImageHeightAndWidth(String imagePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        master_width = options.outWidth;
        master_height = options.outHeight;
        master_ratio = master_width / master_height;
    }

    /**
     * Takes the integer tenth of the percentage, clamped to 1 through 10; 9 gives 1, 57 gives 5
     * and 250 gives 10.
     */
    public int getUploadedImageRating(final int percentage) {
        int val = percentage / 10;
        if (val < 1) {
            return 1;
        } else if (val > 10) {
            return 10;
        } else {
            return val;
        }


    }

    /**
     * Returns false for names ending in .jpeg, .png, .jpg or .bmp in all lower or all upper case.
     * Any other ending, including mixed case such as .Jpg, returns true.
     */
    private boolean dontaccept(final String imagePath) {
        if (imagePath.endsWith(".JPEG") || imagePath.endsWith(".jpeg")) {
            return false;
        } else if (imagePath.endsWith(".PNG") || imagePath.endsWith(".png")) {
            return false;
        } else if (imagePath.endsWith(".JPG") || imagePath.endsWith(".jpg")) {
            return false;
        } else if (imagePath.endsWith(".bmp") || imagePath.endsWith(".BMP")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Chooser failure callback: closes the progress dialog and shows the same not-found toast as a
     * missing path.
     */
    @Override
    public void onError(final String s) {
        dismissDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "image not found..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dismissDialog() {
        if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
    }

    /**
     * Maps EXIF rotations of 90, 180 and 270 to degrees. Any other value, including flipped
     * orientations or an unreadable file, gives 0.
     */
    private float getImageOrientation(String tempImageForEdit) {
        float degrees = 0;
        try {
            ExifInterface exif = new ExifInterface(tempImageForEdit);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Mug images are always turned 90 degrees, overriding the EXIF value.
        if (productType != null && productType.contains(("MUGS"))) {

            degrees = 90;
        }
        return degrees;
    }

    /**
     * Loads the file synchronously through the shared image loader. It then draws the image into a
     * new bitmap rotated by orientation, with filtering. It also records the path for
     * getScreenShot. Any failure, including a null load result, returns null, so verifyImagePath
     * shows its load error.
     */
    private Bitmap getResizedOriginalBitmap(final String tempImageForEdit) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            FileInputStream in = new FileInputStream(tempImageForEdit);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            sampledSrcBitmap = imageLoader.loadImageSync("file://" + tempImageForEdit);
            this.tempImageForEdit = tempImageForEdit;
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            Bitmap rotatedBitmap = Bitmap.createBitmap(sampledSrcBitmap, 0, 0, sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(), matrix, true);
            sampledSrcBitmap = null;
            return rotatedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Copies with Commons IO. An IOException is only logged, so the caller still goes on to store
     * the product.
     */
    public void copyFile(File src, File dst) {
        try {
            FileUtils.copyFile(src, dst);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers only directories. deleteOnExit removes a directory only if it is empty by the time
     * the VM exits.
     */
    private void markForDeleteOnExit(File fileOrDirectory) {
        try {
            if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
                fileOrDirectory.deleteOnExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Plays the slide transition after finishing and registers the chooser folder for deletion, as
     * onCreate does on a fresh start.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);

        try {
            markForDeleteOnExit(new File(Environment.getExternalStorageDirectory() + "/bichooser"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Renders the view through its drawing cache and writes it as a PNG to the given path,
     * replacing any existing file. getScreenShot calls it on the UI thread. The cache is destroyed
     * in finally in every case, and write errors are only logged.
     */
    public Bitmap saveFrameLayout(View view, String storageDir) {
        Bitmap bitmap = null;
        try {
            try {
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                bitmap = view.getDrawingCache();
                File file = new File(storageDir);
                if (file.exists()) file.delete();
                FileOutputStream out = new FileOutputStream(file);

                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            view.destroyDrawingCache();
        }
        System.gc();
        return bitmap;
    }

    /**
     * Starts a new SaveImageTask on each call; the save button's one-second lock limits repeat
     * calls.
     */
    void createLocalProduct() {
        new SaveImageTask().execute();
    }


    /**
     * Opens the cart for the saved entry. It also rewrites this activity's own intent to a new
     * product with size S, so a later save from this screen inserts another product instead of
     * updating.
     */
    void startLocalCartActivity(long cartId) {
        Intent intent = new Intent(this, LocalCartActivity.class);
        intent.putExtra("CART_ID", Long.toString(cartId));
        intent.putExtra("EDITOR_EDIT_PRODUCT_ID", "0");
        intent.putExtra("product_size", "S");

        getIntent().putExtra("product_size", "S");
        getIntent().putExtra("EDITOR_EDIT_PRODUCT_ID", "0");
        save_next_fab_btn.setText("Add To Cart");

        startActivityForResult(intent, 6548);
        overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);
    }


    /**
     * Background save. It shows the looping GIF dialog and runs getScreenShot off the UI thread.
     * Back on the UI thread it either logs an add-to-cart event when logging is enabled and opens
     * the cart, or shows an error toast when getScreenShot threw.
     */
    private class SaveImageTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Cart id from getScreenShot, -1 until that returns.
         */
        long cartID = -1;

        @Override
        protected void onPreExecute() {
            initDialogGifView("Creating your design...");
            animationDialog__.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {

            try {
                // Any exception, including one raised by the capture on the UI thread, leaves the
                // result null.
                cartID = getScreenShot();
                return "OK";
            } catch (EditorMasterException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String resultCode) {
            super.onPostExecute(resultCode);

            // Clearing the flag before dismiss stops the GIF loop in initDialogGifView from
            // restarting.
            isDialogGifanimation = false;
            animationDialog__.dismiss();
            if (resultCode != null && "OK".equalsIgnoreCase(resultCode)) {
                if (EditorMasterLogger.IS_MASTER_FB_LOGGER_ENABLED) {
                    try {
                        // The country code defaults to IN. proOrgPrice is read as a JSON object,
                        // taking key R for IN and D otherwise, so {"R":"599","D":"9"} gives 599
                        // for IN. A plain value such as 599 fails JSON parsing and falls back to
                        // EditorConstant.getDouble.
                        boolean isCountryCodeIN = sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN");
                        double priceInDolllarORIN;
                        try {
                            priceInDolllarORIN = Float.valueOf(isCountryCodeIN ? new JSONObject(proOrgPrice).getString("R") : new JSONObject(proOrgPrice).getString("D"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            priceInDolllarORIN = EditorConstant.getDouble(proOrgPrice);
                        }

                        String[] content_type__id = new EditorConstant().getMasterContentTypeID(productType);

                        EditorMasterLogger.masterLogger(EditorFirstActivity.this, EditorMasterLogger.LoggerType.AddedToCart.toString(),
                                content_type__id[1], content_type__id[0], isCountryCodeIN ? "\u20B9" : "$",
                                priceInDolllarORIN, "", 0, "", "", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                startLocalCartActivity(cartID);
            } else {
                Toast.makeText(EditorFirstActivity.this, "Sorry!! Some thing went wrong ,Try after some time", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the task's background thread. It captures the frame, copies the original photo and
     * builds the product JSON by type. It then either inserts a new product with a cart row or
     * updates the edited product, and returns the cart id. Failures are thrown as
     * EditorMasterException, so the task reports an error.
     */
    private long getScreenShot() throws Exception {
        // With storageDir /sd/cases, custom_image case and fileCounter 3, this gives
        // /sd/cases/case3.png and the copy below gives /sd/cases/case3_org.png, after which the
        // counter is 4.
        final String screen_shot_path = storageDir + File.separator + custom_image + (fileCounter) + ".png";

        // The frame is captured on the UI thread, which draws it, while this task's thread waits.
        FutureTask<Bitmap> capture = new FutureTask<Bitmap>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                rlSelectedFrame.destroyDrawingCache();
                return saveFrameLayout(rlSelectedFrame, screen_shot_path);
            }
        });
        runOnUiThread(capture);
        // get blocks until the UI thread has run the capture and rethrows its failure wrapped in
        // an ExecutionException, so the screenshot exists before the original is copied.
        capture.get();

        String screen_shot_org_path = storageDir + File.separator + custom_image + (fileCounter) + "_org.png";
        fileCounter++;
        File source = new File(tempImageForEdit);
        File dest = new File(screen_shot_org_path);
        copyFile(source, dest);

        ProductImgPath productImgPath = new ProductImgPath();

        JSONObject productServerJson = null;

        try {
            // Phone cases get layout fields fixed at "0" plus the original and displayed sizes.
            // T-shirts carry the chosen size. Every other type, mugs included, uses the mug JSON.
            if (productType != null && productType.equals(EditorConstant.Type.PHONE_CASE.toString())) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pos_y", "0");
                    jsonObject.put("pos_x", "0");
                    jsonObject.put("view_height", "0");
                    jsonObject.put("view_width", "0");
                    jsonObject.put("scale_factor", "0");
                    jsonObject.put("org_height", "" + master_height);
                    jsonObject.put("org_width", "" + master_width);
                    jsonObject.put("red_height", "" + master_red_height);
                    jsonObject.put("red_width", "" + master_red_width);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                productServerJson = productImgPath.generatePhoneCaseProductJson(productType,
                        screen_shot_path, screen_shot_org_path, "1", jsonObject);
            } else if (productType != null && productType.equals(EditorConstant.Type.T_SHIRT.toString())) {
                productServerJson = productImgPath.generateTShirtProductJson(productType,
                        screen_shot_path, screen_shot_org_path, "1", productTShirtSize);
            } else {
                productServerJson = productImgPath.generateMugProductJson(productType,
                        screen_shot_path, screen_shot_org_path, "1");
            }
        } catch (EditorMasterException e) {
            // An EditorMasterException passes through unchanged; any other error becomes one with
            // a fixed message.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new EditorMasterException("Error while creating product Image path");
        }
        // Same flag as in onCreate, possibly rewritten to "0" by startLocalCartActivity after an
        // earlier save.
        String editFlag = getIntent().getExtras().getString("EDITOR_EDIT_PRODUCT_ID");

        Product product = new Product(customModelName, productType,
                "1", 1, productServerJson, 1, "0", "0",
                EditorConstant.getMobileDateAsString(), screen_shot_path, proOrgPrice, proSplPrice, "Custom phone case",
                "0", "0", getIntent().getExtras().getString("EDITOR_EDIT_MASK_URL"),
                getIntent().getExtras().getString("EDITOR_EDIT_COVER_URL"),
                getIntent().getExtras().getString("EDITOR_EDIT_MODEL_NAME"),
                getIntent().getExtras().getString("OVERLAY_IMAGE"), getIntent().getExtras().getBoolean("overlay_states"), "0",
                getIntent().getExtras().getString("PRODUCT_SHIPPING_PRICE"),
                getIntent().getExtras().getString("PRODUCT_COD_CHARGES"),
                getIntent().getExtras().getString("PRODUCT_PREPAID_OFF_PRICES"), "0", "0", "0", "0");

        ProductDbHandler productDbHandler = new ProductDbHandler(this);
        productDbHandler.openToWrite();
        long rowId;
        // New product: insert it, then add a cart row pointing at its row id. A product id of 0 or
        // less throws, and so does a cart id of 0 or less, which is what remains when addToCart
        // throws.
        if ("0".equals(editFlag)) {
            rowId = productDbHandler.insert(product);
            productDbHandler.close();
            if (rowId > 0) {
                LocalCartDbHandler dbHandler = new LocalCartDbHandler(this);
                dbHandler.openToWrite();
                long cartID = 0;
                try {
                    LocalCart localCart = new LocalCart(-1, new JSONObject(),
                            1, "1", "0", EditorConstant.getMobileDateAsString());
                    cartID = dbHandler.addToCart(localCart, Long.toString(rowId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dbHandler.close();
                if (cartID > 0) {
                    return cartID;
                } else {
                    throw new EditorMasterException("Error while Adding product to cart");
                }
            } else {
                throw new EditorMasterException("Error while creating product");
            }
        } else {
            // Re-edit: updates the product named by the flag and returns the cart id kept in
            // preferences under LOCAL_CART_ID, default 0. Returns -1 when no row was updated.
            rowId = productDbHandler.updateAfterReEdit(product, editFlag);
            if (rowId > 0) {
                return Long.parseLong(sharedPreferences.getString("LOCAL_CART_ID", "0"));
            } else {
                return -1;
            }
        }
    }

    /**
     * Opens the web view at the URL returned by the cart; its OK result comes back under request
     * code 3216.
     */
    void initWebView(final String uri) {
        Intent in = new Intent(this, EditorWebViewActivity.class);
        in.putExtra("web_uri", uri);
        startActivityForResult(in, 3216);
        overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);
    }

    /**
     * Ends the flow by handing cart_uri back with RESULT_OK to the activity that started this
     * editor.
     */
    void successCallBack(final String uri) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("cart_uri", uri);
        setResult(RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(R.anim.editor_slide_in_right, R.anim.editor_slide_out_left);
    }

    android.app.Dialog animationDialog__;
    /**
     * True while a save runs. The stop listener in initDialogGifView replays the GIF while the
     * flag is set and dismisses the dialog once onPostExecute clears it.
     */
    boolean isDialogGifanimation = false;

    /**
     * Builds a non-cancelable, untitled dialog with a transparent background, showing the message
     * and a GIF view. The GIF bytes are fetched asynchronously by name and the animation starts
     * when they arrive, so the dialog can be visible before anything moves.
     */
    void initDialogGifView(String msg) {
        animationDialog__ = new Dialog(EditorFirstActivity.this);
        animationDialog__.requestWindowFeature(Window.FEATURE_NO_TITLE);
        animationDialog__.setContentView(R.layout.upload_dialog_view);

        animationDialog__.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        animationUpload_imageview = animationDialog__.findViewById(R.id.upload_imageview);
        TextView upload_imageview_tv = animationDialog__.findViewById(R.id.upload_imageview_tv);

        upload_imageview_tv.setText(msg);
        animationDialog__.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_left_right;
        animationDialog__.setCancelable(false);

        isDialogGifanimation = true;

        // Each frame is returned unchanged.
        animationUpload_imageview.setOnFrameAvailable(new EditorMasterGifImageView.OnFrameAvailable() {
            @Override
            public Bitmap onFrameAvailable(Bitmap bitmap) {
                return bitmap;
            }
        });
        animationUpload_imageview.setOnAnimationStop(new EditorMasterGifImageView.OnAnimationStop() {
            @Override
            public void onAnimationStop() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Loop the animation while the task runs, otherwise close the dialog
                        if (isDialogGifanimation) {
                            animationUpload_imageview.resetAnimation();
                            animationUpload_imageview.startAnimation();

                        } else {
                            animationDialog__.dismiss();
                        }
                    }
                });
            }
        });

        new EditorGifDataDownloader(EditorFirstActivity.this) {
            @Override
            protected void onPostExecute(byte[] bytes) {
                animationUpload_imageview.setBytes(bytes);
                animationUpload_imageview.startAnimation();
            }
        }.execute("gear_moment_giff.gif");
    }

    /**
     * Maps 5, 4 and 3 stars to Best, Good and Ok; 2, 1 and any other value, such as 0, give Poor.
     */
    public String getRatingStatus(int rating) {

        String status = "Poor";
        if (rating == 5) {
            status = "Best";
        } else if (rating == 4) {
            status = "Good";
        } else if (rating == 3) {
            status = "Ok";
        } else if (rating == 2) {
            status = "Poor";
        } else if (rating == 1) {
            status = "Poor";
        }
        return status;
    }

}
