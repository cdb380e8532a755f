/*
 * Loads the picture named by the "image" intent extra, shows it at screen width, and lets the user
 * place a shape-outlined blur region on it. onCreate blurs a full copy once, with radius 70. It
 * picks a mask and overlay pair by index from two parallel resource arrays. Each drag, seek bar
 * change or shape pick then hands the sharp image, the blurred copy, the scaled mask and a
 * position to a BlurTask. The done button saves a snapshot of the picture area to a temp folder
 * and opens an EffectFragment on it. A mirror result (request code 9) reopens that fragment on the
 * returned path, and back press empties the temp folder. Mask size is shared through progressSize
 * and maskScaleBitmap, and its position through centrex/centrey and prevPosx/prevposY;
 * firsttimemask and seekBoolean decide which position a redraw uses.
 */
package com.alnoza.blured;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.blured.admobs.Photoshare;
import com.alnoza.blured.utils.BlurFilter;
import com.alnoza.blured.utils.Data_Model;
import com.alnoza.blured.utils.ImageBlurAppUtils;
import com.alnoza.blured.utils.RecyclerView_Adapter;
import com.alnoza.blured.utils.ResizeImage;
import com.alnoza.blured.utils.ScanFile;
import com.alnoza.blured.watersample.CreateSDKApplication;
import com.alnoza.blured.watersample.EffectFragment;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evnonex.stickerlib.ui.MainStickerFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SecondActivity extends AppCompatActivity implements RecyclerView_Adapter.BlurShapeposition, EffectFragment.BacktoBlurWithfinalimage, EffectFragment.LaunchMirrorclass, MainStickerFragment.StickerSelectedListner {

    public static final String EMAIL = "com.google.android.gm";
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String[] TITLES = new String[]{"Hood", "Full Sleeve Shirt", "Shirt", "Jean Jacket", "Jacket"};
    /**
     * Parallel to MASK_IMAGES: both hold nine entries, and the recycler list is built from this
     * array, so an adapter position 0..8 indexes both arrays. Index 0 is the default pair loaded
     * in onCreate.
     */
    public static final Integer[] OVERLAY_IMAGES = {

            R.drawable.heartoverlay,
            R.drawable.octagonoverlay,
            R.drawable.diamondoverlay,
            R.drawable.pentagonoverlay,
            R.drawable.sqaureoverlay,
            R.drawable.staroverlay,
            R.drawable.staroverlay5,
            R.drawable.trapezoidoverlay,
            R.drawable.startoverlay};

    /**
     * Mask at index i belongs to overlay at index i; blurShapeposition loads both with the same
     * position.
     */
    public static final Integer[] MASK_IMAGES = {
            R.drawable.heartmask,
            R.drawable.octagonmask,
            R.drawable.diamondmask,
            R.drawable.pentagonmask,
            R.drawable.sqauremask,
            R.drawable.starmask,
            R.drawable.starmaskmask5,
            R.drawable.trapezoidmask,
            R.drawable.starmask4};
    private static final String WHATSAPP = "com.whatsapp";



    private static final String FACEBOOK = "com.facebook.katana";
    private static final String TWITTER = "com.twitter.android";
    Button blurButton;
    BlurFilter blurFilter;
    /**
     * True when the latest change came from the seek bar; refreshImageView then keeps
     * prevPosx/prevposY instead of recomputing them from the touch point, so resizing does not
     * move the mask.
     */
    boolean seekBoolean = false;
    boolean adjustmask = false;
    /**
     * Stays true until the first drag after a shape is picked; while it is true, seek changes and
     * shape picks draw the mask at centrex/centrey.
     */
    boolean firsttimemask = false;
    /**
     * Set by blurShapeposition; drags on the image are ignored until a shape has been chosen.
     */
    boolean shapebuttonclick = false;
    /**
     * Mask position in topImage pixel coordinates, derived from the last touch in
     * refreshImageView.
     */
    int prevPosx = 0;
    int prevposY = 0;
    FloatingActionButton floatbackshape;
    public ImageView imageViewshadow;
    LinearLayout bottomlayout;
    /**
     * Request code compared in onActivityResult for picked-image results.
     */
    int SELECT_IMAGE = 10;

    int height;
    int mobHeight;
    int mobWidth;
    RelativeLayout eidtlayout;
    ScanFile scanFile;
    RelativeLayout screenshotlayout;
    RelativeLayout seekbarlayout;
    /**
     * Shorter side of topImage, or the height for a square picture; it is the seek bar maximum,
     * and a third of it is the smallest mask size.
     */
    int maxSize = 0;
    /**
     * Shorter side of the picture as drawn on screen, known only after layout; a third of it sizes
     * the overlay.
     */
    int maxSizeshadow = 0;
    int progressSize;
    int progressSizeshadow;
    TextView textView1;
    TextView textView2;
    RecyclerView recyclerView;
    RelativeLayout shadowlayout;
    Button shapeblurButton;
    private TypedValue typedValue;
    private int actionBarHeight;
    private FloatingActionButton stickerCancel;
    private FloatingActionButton stickerDone;
    FloatingActionButton done;
    /**
     * refreshImageView does nothing until this is true; onCreate sets it at the end of a
     * successful setup.
     */
    public boolean blurFinished;
    /**
     * diff turns seek progress into overlay size; diffx and diffy are handed to every BlurTask.
     */
    float diff = 0.0f;
    float diffx = 0.0f;
    float diffy = 0.0f;
    private SeekBar seekBar;
    private Bitmap blurredBitmap;
    /**
     * -1 in either coordinate means no touch recorded yet, and refreshImageView then skips the
     * redraw.
     */
    private int lastTouchedPositionX;
    private int lastTouchedPositionY;

    private Bitmap maskBitmap;
    private Bitmap maskScaleBitmap;
    private String imagePath;
    private String imagepathfromtextscreen;
    RelativeLayout mainlayout;
    private Bitmap overlaybitmap;
    private Bitmap overlaybitmapresize;
    private ImageView imageView;
    int imageviewWidth;
    int imageviewheight;
    private Bitmap topImage;
    int seekprevious;
    int width;
    boolean maskposchange;

    RelativeLayout effects_layout;
    private EffectFragment effectFragment;
    RelativeLayout mainLayout;
    String tempimagepath;

    private InterstitialAd mInterstitialAd;
    private boolean isIntersticialShown = false;
    ResizeImage resizeImage;

    /**
     * Runs the setup in order. It sizes layouts from the screen, wires the buttons and loads and
     * blurs the picture. It then sets the initial mask size and centre, and installs the layout,
     * touch and seek listeners. If the picture cannot be loaded, the activity finishes before any
     * of the image setup.
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.shapeblur);
        // The interstitial is only shown when the application already has one loaded; otherwise
        // nothing is waited for.
        mInterstitialAd = ((CreateSDKApplication) getApplication()).getInterstitialAd();
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mobWidth = dm.widthPixels;
        mobHeight = dm.heightPixels;
        textView1 = findViewById(R.id.text1);
        textView2 = findViewById(R.id.text2);
        eidtlayout = findViewById(R.id.eidtlayout);
        eidtlayout.getLayoutParams().width = mobWidth;
        // The edit area is as wide as the screen and one eighth of the screen height taller; on a
        // 720x1280 screen that is 720 x (720 + 160) = 720 x 880.
        eidtlayout.getLayoutParams().height = mobWidth + mobHeight / 8;
        screenshotlayout = findViewById(R.id.screenshotlayout);
        imageViewshadow = findViewById(R.id.imageViewshadow);
        shadowlayout = findViewById(R.id.shadowlayout);
        firsttimemask = true;
        bottomlayout = findViewById(R.id.bottomlayout);
        bottomlayout.getLayoutParams().height = mobHeight / 6;
        recyclerView = findViewById(R.id.recycler_viewshape);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SecondActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        typedValue = new TypedValue();
        // If the theme has no action bar size, actionBarHeight keeps its default of 0.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        // Needs recyclerView and its layout manager set above, since it attaches the adapter
        // directly.
        populatRecyclerView(mobHeight, mobWidth);

        effects_layout = findViewById(R.id.effects_layout);
        effects_layout.setVisibility(View.GONE);
        scanFile = new ScanFile();
        mainLayout = findViewById(R.id.mainLayout);
        mainlayout = findViewById(R.id.mainlayout);
        stickerDone = findViewById(R.id.floating_sticker_frag_done_shape);
        stickerDone.setOnClickListener(floatingListner);
        stickerCancel = findViewById(R.id.floating_sticker_frag_close_shape);
        stickerCancel.setOnClickListener(floatingListner);
        // Must follow the two lookups above, because hideStickerLayout sets the visibility of both
        // sticker buttons.
        hideStickerLayout();
        Intent in = getIntent();
        imagePath = in.getStringExtra("image");

        blurButton = findViewById(R.id.normalblur);
        blurButton.getLayoutParams().height = mobHeight / 30;
        blurButton.getLayoutParams().width = mobHeight / 30;
        // floatbackshape and done are only assigned further down in onCreate; this works because
        // clicks arrive after onCreate has finished.
        blurButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                floatbackshape.setVisibility(View.INVISIBLE);
                done.setVisibility(View.INVISIBLE);

                Intent in = new Intent(SecondActivity.this, BlurActivity.class);
                in.putExtra("image", imagePath);
                startActivity(in);
            }
        });


        LinearLayout layout2 = findViewById(R.id.layout2);
        layout2.getLayoutParams().width = mobWidth / 3;
        // Same action as blurButton: a second touch target that opens BlurActivity on the same
        // path.
        layout2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                floatbackshape.setVisibility(View.INVISIBLE);
                done.setVisibility(View.INVISIBLE);

                Intent in = new Intent(SecondActivity.this, BlurActivity.class);
                in.putExtra("image", imagePath);
                startActivity(in);
            }
        });


        LinearLayout layout3 = findViewById(R.id.layout3);
        layout3.getLayoutParams().width = mobWidth / 3;
        // Opens CropBlur on the unchanged source path, as cropblurButton does.
        layout3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent in = new Intent(SecondActivity.this, CropBlur.class);
                in.putExtra("image", imagePath);
                startActivity(in);
            }
        });


        Button cropblurButton = findViewById(R.id.cropblur);
        cropblurButton.getLayoutParams().height = mobHeight / 30;
        cropblurButton.getLayoutParams().width = mobHeight / 30;
        cropblurButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent in = new Intent(SecondActivity.this, CropBlur.class);
                in.putExtra("image", imagePath);
                startActivity(in);
            }
        });

        floatbackshape = findViewById(R.id.floatbackshape);
        // Leaves shape mode. The bottom bar goes back to a sixth of the screen and the mode
        // buttons and labels return. The shape list and seek bar are hidden, and done ends hidden
        // because its later GONE overrides the VISIBLE.
        floatbackshape.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"RestrictedApi"})
            public void onClick(View v) {
                bottomlayout.getLayoutParams().height = mobHeight / 6;
                blurButton.setVisibility(View.VISIBLE);
                textView1.setVisibility(View.VISIBLE);
                textView2.setVisibility(View.VISIBLE);
                done.setVisibility(View.VISIBLE);
                shapeblurButton.setVisibility(View.VISIBLE);
                floatbackshape.setVisibility(View.GONE);
                done.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                seekbarlayout.setVisibility(View.GONE);


            }
        });
        // Back and done stay hidden until shape mode is entered.
        floatbackshape.setVisibility(View.INVISIBLE);
        done = findViewById(R.id.floatdoneshape);
        done.setVisibility(View.INVISIBLE);
        // Snapshots the picture area, resets the controls and saves the snapshot to the temp
        // folder. It then replaces any EffectFragment on top of the back stack with a new one on
        // the saved file, hiding the main layout and showing effects_layout.
        done.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"ResourceType"})
            public void onClick(View v) {
                imageView.invalidate();
                imageViewshadow.invalidate();
                BitmapDrawable bitdraw = (BitmapDrawable) imageView.getDrawable();
                bitdraw.getBitmap();
                screenshotlayout.setDrawingCacheEnabled(true);
                // screenshotlayout was sized to the drawn picture in the global layout listener,
                // so the snapshot covers the picture and its shadow overlay only.
                Bitmap screenshot = Bitmap.createBitmap(screenshotlayout.getDrawingCache());


                blurButton.setVisibility(View.VISIBLE);
                textView1.setVisibility(View.VISIBLE);
                textView2.setVisibility(View.VISIBLE);
                done.setVisibility(View.VISIBLE);
                shapeblurButton.setVisibility(View.VISIBLE);
                floatbackshape.setVisibility(View.GONE);
                done.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                seekBar.setVisibility(View.INVISIBLE);
                seekbarlayout.setVisibility(View.INVISIBLE);

                eidtlayout.refreshDrawableState();
                eidtlayout.invalidate();
                eidtlayout.setDrawingCacheEnabled(true);

                eidtlayout.buildDrawingCache();
                // Null when the saved file cannot be found; the fragment is then created with a
                // null path.
                tempimagepath = saveImageAndGetPath(ImageBlurAppUtils.FOLDER_NAME_TEMP, screenshot);
                // Pops only when the top entry's name is the EffectFragment tag, so at most one
                // such fragment stays stacked from this button.
                if (getFragmentManager().getBackStackEntryCount() > 0) {

                    String tag = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
                    if (tag != null) {
                        if (tag.equals(EffectFragment.class.getSimpleName())) {
                            getFragmentManager().popBackStackImmediate();
                        }
                    }
                }

                mainLayout.setVisibility(View.GONE);
                effects_layout.setVisibility(View.VISIBLE);


                effectFragment = EffectFragment.newInstance(getApplicationContext().getPackageName(), tempimagepath);
                // The tag and back stack name are the same string, matching the check above and
                // the lookup in onStickerSelected; commitAllowingStateLoss lets the commit proceed
                // even after the state has been saved.
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit).add(R.id.effects_layout, effectFragment, EffectFragment.class.getSimpleName()).addToBackStack(EffectFragment.class.getSimpleName()).commitAllowingStateLoss();


            }
        });

        shapeblurButton = findViewById(R.id.shapeblur);
        shapeblurButton.getLayoutParams().height = mobHeight / 30;
        shapeblurButton.getLayoutParams().width = mobHeight / 30;
        // Enters shape mode. The bottom bar grows to mobHeight / 4.5, which is 284 px on a 1280 px
        // screen. The shape list and the back and done buttons appear, but the seek bar stays
        // invisible until blurShapeposition shows it.
        shapeblurButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"RestrictedApi"})
            public void onClick(View view) {


                bottomlayout.getLayoutParams().height = (int) (mobHeight / 4.5d);
                textView1.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                shapeblurButton.setVisibility(View.GONE);
                blurButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.INVISIBLE);
                seekbarlayout.setVisibility(View.VISIBLE);

                floatbackshape.setVisibility(View.VISIBLE);
                done.setVisibility(View.VISIBLE);


            }
        });

        LinearLayout layout1 = findViewById(R.id.layout1);
        layout1.getLayoutParams().width = mobWidth / 3;
        // Same as shapeblurButton, except the seek bar container is left invisible rather than
        // visible.
        layout1.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"RestrictedApi"})
            public void onClick(View view) {
                bottomlayout.getLayoutParams().height = (int) (mobHeight / 4.5d);
                textView1.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                shapeblurButton.setVisibility(View.GONE);
                blurButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.INVISIBLE);
                seekbarlayout.setVisibility(View.INVISIBLE);

                floatbackshape.setVisibility(View.VISIBLE);
                done.setVisibility(View.VISIBLE);

            }
        });


        resizeImage = new ResizeImage(getApplicationContext());
        if (topImage != null) {
            topImage.recycle();
            topImage = null;
        }
        // The picture is decoded to fit the screen width; a null result means the file could not
        // be read.
        topImage = resizeImage.getBitmap(imagePath, mobWidth);

        // Finishing here skips the rest of setup, so seekBar, imageView and the listeners are
        // never assigned.
        if (topImage == null) {
            Toast.makeText(getApplicationContext(), "Image not suported", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            blurFilter = new BlurFilter();
            // Blurred once for the whole picture; every BlurTask receives this same copy, and
            // onActivityResult rebuilds it when the picture changes.
            blurredBitmap = blurFilter.fastblur(topImage, 70);
            if (maskBitmap != null) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
            maskBitmap = BitmapUtil.getDrawableAsBitmap(this, MASK_IMAGES[0]);
            overlaybitmapresize = BitmapUtil.getDrawableAsBitmap(this, OVERLAY_IMAGES[0]);


            // True only for portrait pictures, making the inner check always true. On other
            // screens a 720x1280 picture gives diffy = 1280 / 720 * 1.22 = 2.17. Square and
            // landscape pictures use factors of 1.
            if (topImage.getHeight() >= topImage.getWidth() && topImage.getHeight() != topImage.getWidth()) {
                if (topImage.getHeight() > topImage.getWidth()) {
                    maxSize = topImage.getWidth();
                    // Only an exact 720x1184 display uses 1.2 for diffx and diffy; every other
                    // portrait case uses 1.22.
                    if (mobWidth == 720 && mobHeight == 1184) {
                        diff = 1.23f;
                        diffx = (float) 1.2d;
                        // A 1000 px height gives 1000 / 720 * 1.2 = 1.67.
                        diffy = (float) ((topImage.getHeight() / 720d) * 1.2d);
                    } else {
                        diff = 1.23f;
                        diffx = (float) 1.22d;
                        diffy = (float) ((topImage.getHeight() / 720d) * 1.22d);
                    }
                }
            } else {
                maxSize = topImage.getHeight();
                diff = 1.0f;
                diffx = 1.0f;
                diffy = 1.0f;
            }

            // Starting mask side is a third of the short side; a 720 px wide portrait picture
            // gives 240.
            progressSize = maxSize / 3;

            // Top-left corner that centres the mask: for 720x1000 and side 240, centrex = 360 -
            // 120 = 240 and centrey = 500 - 120 = 380.
            centrex = topImage.getWidth() / 2 - progressSize / 2;
            centrey = topImage.getHeight() / 2 - progressSize / 2;
            maskScaleBitmap = scaleBitmap(maskBitmap, progressSize, progressSize);
            // The shadow view takes the mask's size so the overlay drawn in it matches the blurred
            // shape.
            imageViewshadow.getLayoutParams().width = maskScaleBitmap.getWidth();
            imageViewshadow.getLayoutParams().height = maskScaleBitmap.getHeight();
            imageViewshadow.requestLayout();
            maskposchange = true;
            imageView = findViewById(R.id.imageView);
            imageView.setImageBitmap(topImage);

            // Runs once, since it removes itself on first call. It finds the drawn size by mapping
            // the drawable's intrinsic bounds through the image matrix: a matrix that scales
            // 720x1000 by 0.8 gives 576x800. Then maxSizeshadow = 576 and progressSizeshadow =
            // 192. The shadow and screenshot layouts are sized to match.
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onGlobalLayout() {

                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    imageviewWidth = imageView.getMeasuredWidth();
                    imageviewheight = imageView.getMeasuredHeight();

                    RectF r = new RectF();
                    r.right = imageView.getDrawable().getIntrinsicWidth();
                    r.bottom = imageView.getDrawable().getIntrinsicHeight();
                    imageView.getImageMatrix().mapRect(r);
                    width = (int) r.width();
                    height = (int) r.height();
                    if (height < width) {
                        maxSizeshadow = height;
                    } else {
                        maxSizeshadow = width;
                    }


                    progressSizeshadow = maxSizeshadow / 3;

                    shadowlayout.getLayoutParams().height = height;
                    shadowlayout.getLayoutParams().width = width;

                    screenshotlayout.getLayoutParams().height = height;
                    screenshotlayout.getLayoutParams().width = width;

                }
            });
            // Only ACTION_MOVE is acted on, but returning true for every event keeps the gesture,
            // so move events keep arriving after the down. Moves before a shape is chosen only
            // clear the flags.
            imageView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        adjustmask = true;
                        maskposchange = false;
                        seekBoolean = false;

                        if (shapebuttonclick) {
                            firsttimemask = false;
                            lastTouchedPositionX = (int) motionEvent.getX();
                            lastTouchedPositionY = (int) motionEvent.getY();
                            refreshImageView();
                        }
                    }
                    return true;
                }
            });
            seekBar = findViewById(R.id.seekBar);
            seekbarlayout = findViewById(R.id.seekbarlayout);
            seekbarlayout.getLayoutParams().height = mobHeight / 8;
            // Progress can reach the short side; anything below a third of it is clamped in
            // onProgressChanged.
            seekBar.setMax(maxSize);

            seekprevious = (maxSize / 3) + 1;
            seekBar.setVisibility(View.GONE);
            seekbarlayout.setVisibility(View.GONE);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Clamps the mask to at least a third of maxSize. With maxSize 720, progress 100
                // gives progressSize 240 and the overlay maxSizeshadow / 3. Progress 300 gives 300
                // and an overlay of (int) (300 * 1.23) = 369.
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    seekBoolean = true;

                    if (progress >= maxSize / 3) {
                        seekBoolean = true;
                        progressSize = progress;
                        progressSizeshadow = (int) (((float) progress) * diff);
                    } else {
                        seekBoolean = true;
                        progressSize = maxSize / 3;
                        progressSizeshadow = maxSizeshadow / 3;
                    }


                    maskScaleBitmap = scaleBitmap(maskBitmap, progressSize, progressSize);

                    // Before the first drag the resized mask is redrawn at the centre, afterwards
                    // at the last dragged position.
                    if (firsttimemask) {
                        refreshImageViewFirst();
                    } else {
                        refreshImageView();
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    adjustmask = false;
                }
            });
            // Only reached after a successful load; enables refreshImageView and marks that no
            // touch has been recorded.
            blurFinished = true;
            lastTouchedPositionX = -1;
            lastTouchedPositionY = -1;
        }


    }


    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Uses the support fragment manager, unlike the effect screens, and removes the sticker
     * fragment only when one is attached. The holder and both sticker buttons are hidden either
     * way.
     */
    private void hideStickerLayout() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainStickerFragment.class.getSimpleName());
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        findViewById(R.id.sticker_fragment_holder_shape).setVisibility(View.GONE);
        stickerCancel.setVisibility(View.INVISIBLE);
        stickerDone.setVisibility(View.INVISIBLE);
    }

    /**
     * Close and done both just hide the sticker panel; any other view id does nothing.
     */
    private View.OnClickListener floatingListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.floating_sticker_frag_close_shape) {
                hideStickerLayout();

            } else if (v.getId() == R.id.floating_sticker_frag_done_shape) {
                hideStickerLayout();
            }

        }
    };

    /**
     * Returns a new bitmap of bmp1's size and config, with bmp1 at the origin and bmp2 drawn at
     * the given offset; parts of bmp2 outside bmp1 are cut off.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2, int marginleft, int marginTop) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, marginleft, marginTop, null);
        return bmOverlay;
    }


    /**
     * One model per overlay resource, in array order, so the adapter position reported to
     * blurShapeposition is the index into both arrays.
     */
    private void populatRecyclerView(int mobHeight2, int mobWidth2) {
        ArrayList<Data_Model> allImages = new ArrayList<>();
        for (int i = 0; i < OVERLAY_IMAGES.length; i++) {
            allImages.add(new Data_Model(OVERLAY_IMAGES[i]));
        }

        RecyclerView_Adapter mAdapter = new RecyclerView_Adapter(this, allImages, mobHeight2, mobWidth2);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Also stores the saved path in tempimagepath as a side effect. It returns the path resolved
     * through the content resolver when the file exists, or shows a toast and returns null when it
     * does not.
     */
    private String saveImageAndGetPath(String foldername, Bitmap bitmaptoshare) {
        tempimagepath = scanFile.saveImageSdcard(this, foldername, 100, bitmaptoshare);

        File savedFile = new File(tempimagepath);
        Uri savedUri = null;
        if (savedFile.exists()) {
            savedUri = Uri.fromFile(savedFile);
        }
        String imagelocalpath;
        if (savedUri != null) {
            imagelocalpath = getRealPathFromURI(savedUri);
        } else {

            Toast.makeText(getApplicationContext(), "Problem while loading image", Toast.LENGTH_SHORT).show();
            imagelocalpath = null;
        }
        System.gc();
        return imagelocalpath;
    }

    /**
     * When the query gives no cursor it falls back to the URI's own path; otherwise it reads the
     * DATA column of the first row and closes the cursor.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String result;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);

            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }


    /**
     * super runs first, so the activity or top fragment is already handled. The main layout is
     * then shown again and the temp folder emptied and removed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        hideStickerLayout();
        mainLayout.setVisibility(View.VISIBLE);


        // The folder name is used directly as a file path here.
        File folder = new File(ImageBlurAppUtils.FOLDER_NAME_TEMP);
        // File.delete removes only an empty directory, so the files go first.
        if (folder.isDirectory()) {
            String[] children = folder.list();
            for (int i = 0; i < children.length; i++) {
                new File(folder, children[i]).delete();
            }
        }
        if (folder.exists()) {
            folder.delete();
        }
        // A file that has just been deleted no longer exists, so refreshGallery takes its branch
        // that removes the matching MediaStore row.
        if (tempimagepath != null) {
            refreshGallery(tempimagepath);
        }
    }

    /**
     * From KitKat on, an existing file is sent to the media scanner, while a missing one has its
     * MediaStore row deleted by its _data path. Older versions get a media-mounted broadcast for
     * the path instead.
     */
    public void refreshGallery(String filePath) {
        File f = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (f.exists()) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(filePath));
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                return;
            }
            try {
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{new File(filePath).getPath()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + f.getAbsolutePath())));
        }
    }

    /**
     * Handles two request codes. SELECT_IMAGE replaces topImage with a mutable copy of the picked
     * picture and rebuilds the blurred copy. Code 9 reopens the effect screen on the path the
     * mirror activity returned.
     */
    @SuppressLint({"ResourceType"})
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == SELECT_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                        topImage = bm.copy(bm.getConfig(), true);
                        blurredBitmap = blurFilter.fastblur(topImage, 70);
                        imageView.setImageBitmap(topImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {

                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }

        // Matches the code used in launchMirrorClass; a missing "imagepath" extra leaves
        // tempimagepath null for the new fragment.
        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                tempimagepath = null;
                if (data != null) {
                    tempimagepath = data.getStringExtra("imagepath");
                }
                if (getFragmentManager().getBackStackEntryCount() > 0) {

                    String tag = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
                    if (tag != null) {
                        if (tag.equals(EffectFragment.class.getSimpleName())) {
                            getFragmentManager().popBackStackImmediate();
                        }
                    }
                }
                effectFragment = EffectFragment.newInstance(getApplicationContext().getPackageName(), tempimagepath);
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit).add(R.id.effects_layout, effectFragment, EffectFragment.class.getSimpleName()).addToBackStack(EffectFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }

    }


    /**
     * Filtered scaling to an exact size; Bitmap.createScaledBitmap throws IllegalArgumentException
     * when a target side is 0 or less.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        return Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, true);
    }

    /**
     * Top-left corner of a mask centred on topImage, in bitmap pixels; set once in onCreate.
     */
    int centrex;
    int centrey;

    /**
     * Draws the mask at the centre position, for use before the first drag.
     */
    private void refreshImageViewFirst() {
        BlurTask task = new BlurTask(this, imageView, topImage, centrex, centrey, maskScaleBitmap, blurredBitmap, imageViewshadow, eidtlayout, progressSizeshadow, diffx, diffy, seekBoolean, firsttimemask);
        task.execute(new Void[0]);
    }

    /**
     * Moves the touch point back by half the mask so the touch is the mask's centre, then scales
     * it from view to bitmap pixels. With a 240 px mask, a touch at x 400 becomes 280, and a 720
     * px view over a 720 px bitmap keeps 280. During a seek change the stored position is kept.
     * The task gets each coordinate minus 70, and the lastTouched fields are changed in place.
     */
    private void refreshImageView() {

        if (lastTouchedPositionX != -1 && lastTouchedPositionY != -1 && blurFinished) {
            lastTouchedPositionX -= maskScaleBitmap.getWidth() / 2;
            lastTouchedPositionY -= maskScaleBitmap.getHeight() / 2;
            if (!seekBoolean) {
                prevPosx = (lastTouchedPositionX * topImage.getWidth()) / imageView.getWidth();
                prevposY = (lastTouchedPositionY * topImage.getHeight()) / imageView.getHeight();
            }

            new BlurTask(this, imageView, topImage, prevPosx - 70, prevposY - 70, maskScaleBitmap, blurredBitmap, imageViewshadow, eidtlayout, progressSizeshadow, diffx, diffy, seekBoolean, firsttimemask).execute(new Void[0]);
            return;
        }

    }


    /**
     * Called with the picked adapter position. It shows the seek bar, marks a shape as chosen and
     * loads the mask and overlay pair at that index. It scales them to the current sizes and draws
     * at the centre before any drag, otherwise at the last position. Always returns 0.
     */
    @Override
    public int blurShapeposition(int position) {
        seekBar.setVisibility(View.VISIBLE);
        seekbarlayout.setVisibility(View.VISIBLE);
        shapebuttonclick = true;
        maskBitmap = BitmapUtil.getDrawableAsBitmap(this, MASK_IMAGES[position]);
        overlaybitmap = BitmapUtil.getDrawableAsBitmap(this, OVERLAY_IMAGES[position]);
        overlaybitmapresize = scaleBitmap(overlaybitmap, progressSizeshadow, progressSizeshadow);
        maskScaleBitmap = scaleBitmap(maskBitmap, progressSize, progressSize);
        imageViewshadow.setImageBitmap(overlaybitmapresize);
        if (firsttimemask) {
            prevPosx = (int) imageViewshadow.getX();
            prevposY = (int) imageViewshadow.getY();
            new BlurTask(this, imageView, topImage, centrex, centrey, maskScaleBitmap, blurredBitmap, imageViewshadow, eidtlayout, progressSizeshadow, diffx, diffy, seekBoolean, firsttimemask).execute(new Void[0]);
        } else {
            new BlurTask(this, imageView, topImage, prevPosx - 70, prevposY - 70, maskScaleBitmap, blurredBitmap, imageViewshadow, eidtlayout, progressSizeshadow, diffx, diffy, seekBoolean, firsttimemask).execute(new Void[0]);

        }

        return 0;
    }

    /**
     * Adds the sticker fragment and shows its panel when none is attached; otherwise
     * showStickerLayout shows the existing one.
     */
    @SuppressLint({"RestrictedApi"})
    public void showStickerFragment() {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainStickerFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new MainStickerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.sticker_fragment_holder_shape, fragment, MainStickerFragment.class.getSimpleName()).commitAllowingStateLoss();
            findViewById(R.id.sticker_fragment_holder_shape).setVisibility(View.VISIBLE);
            stickerCancel.setVisibility(View.VISIBLE);
            stickerDone.setVisibility(View.VISIBLE);


        } else {
            showStickerLayout();

        }
    }

    @SuppressLint({"RestrictedApi"})
    private void showStickerLayout() {
        MainStickerFragment fragment = (MainStickerFragment) getSupportFragmentManager().findFragmentByTag(MainStickerFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new MainStickerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.sticker_fragment_holder_shape, fragment, MainStickerFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
        findViewById(R.id.sticker_fragment_holder_shape).setVisibility(View.VISIBLE);
        stickerCancel.setVisibility(View.VISIBLE);
        stickerDone.setVisibility(View.VISIBLE);

    }

    /**
     * The result arrives in onActivityResult under request code 9.
     */
    public void launchMirrorClass(String path) {
        Intent intent = new Intent(this, MirrorClass.class);
        intent.putExtra("imagepath", path);
        startActivityForResult(intent, 9);
    }

    /**
     * Passes the picked sticker to the EffectFragment found by its tag in the platform fragment
     * manager; the sticker is dropped when no such fragment is attached.
     */
    @Override
    public void onStickerSelected(Bitmap bitmap) {
        EffectFragment fragment = (EffectFragment) getFragmentManager().findFragmentByTag(EffectFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.addStickerToLayout(bitmap);
        }
    }

    /**
     * Opens Photoshare with the path as both an extra and a file URI, only on API 18 and above; on
     * older versions the call does nothing.
     */
    public void backtoblur(String imagepathforfilters) {
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent in = new Intent(SecondActivity.this, Photoshare.class);
            in.putExtra("imagepath", imagepathforfilters);
            in.setData(Uri.fromFile(new File(imagepathforfilters)));
            startActivity(in);
        }
    }

}
