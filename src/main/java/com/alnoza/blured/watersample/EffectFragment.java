/*
 * Hosts an image editing screen that loads one image file and lets the user stack six tone
 * adjustments and one preset effect on it through GPUImage. The user can also rotate it, add
 * stickers and text, and place a watermark; the composite is then saved and its path handed back
 * to the host activity. Every render starts again from a file on disk: the cropped copy if one
 * exists, otherwise the source rotated by angleCount quarter turns. It runs a filter group built
 * from the stored slider values, applies selectedEffectFilter on top when one is set, and stores
 * the outcome in resultBitmap for display in rlSelectedFrame. After each new image is shown, a
 * one-shot layout listener sizes frame1 to the visible picture and calls setWaterMark so overlays
 * line up with it. onCreateView must run initViewFraSize before initViews, because the panel sizes
 * and the image loader used by every render come from it.
 */
package com.alnoza.blured.watersample;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.alnoza.blured.ApplyStickerWithEffectsActivity;
import com.alnoza.blured.BlurActivity;
import com.alnoza.blured.CropBlur;
import com.alnoza.blured.R;
import com.alnoza.blured.SecondActivity;
import com.alnoza.blured.TextImageEditScreen;
import com.alnoza.blured.utils.ImageBlurAppUtils;
import com.alnoza.blured.utils.ScanFile;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.out.multitouch.ClipArt;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

/**
 * The host activity must implement BacktoBlurWithfinalimage for the save button and
 * LaunchMirrorclass for the mirror button, because both casts are made without a check. The
 * sticker button only responds when the host is one of the four activity types tested there. Most
 * view fields are bound in initViews and stay null until onCreateView has run, so the public
 * active* helpers must not be called before then.
 */
public class EffectFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key for the package name passed to newInstance; onCreate reads only the image path
     * key back.
     */
    private static final String ARG_PACKAGE_NAME = "param1";
    /**
     * Bundle key under which newInstance stores the image file path that onCreate copies into
     * sourceImagePath.
     */
    private static final String ARG_IMAGE_PATH = "param2";
    /**
     * Request code whose result onActivityResult treats as a crop: either a bitmap in the "data"
     * extra or, with no extras, an image URI in the intent data. Request code 2, used for the text
     * editor, is handled in a separate branch there.
     */
    protected static final int CROP_PIC = 1;
    /**
     * Gate for the effects gallery; it is false while a click is being debounced. Because it is
     * static, it is shared by every instance of this fragment, so a click in one instance blocks
     * clicks in the others for the same period.
     */
    static boolean isTimer = true;
    /**
     * Debounce period in milliseconds for effects gallery clicks; the TimerTask scheduled on each
     * accepted click sets isTimer back to true after this long.
     */
    int delay = 900;
    ImageView Brightnessbutton;
    ImageView Huebutton;
    ImageView Saturationbutton;
    ImageView Sepiabutton;
    ImageView Sharpenbutton;
    /**
     * Height of the theme's action bar in pixels, read in initViewFraSize. Both gallery adapters
     * use it as the side of each square thumbnail, and it stays 0 if the theme does not resolve
     * actionBarSize.
     */
    int actionBarHeight;
    /**
     * Label colours for the highlighted and the normal state, read from resources in onCreateView
     * before initViews, so every active* helper can use them.
     */
    int activeColor;
    private TextView add_text;
    ImageView addtext;
    Gallery backgroundGallery;
    private LinearLayout backgroundlayout;
    private LinearLayout bottomlayout;
    private LinearLayout bottomlayout1;
    CardView bottomlayout1_card;
    TextView brighnesstext;
    private LinearLayout brightnesslayout;
    private LinearLayout btnEffectsopen;
    private LinearLayout btn_mirror_effect;
    private LinearLayout btn_water_mrk;
    private LinearLayout btnsticker;
    RelativeLayout cardview;
    RelativeLayout cardviewBottom;
    /**
     * Builder for the ImageLoader configuration; imageLoaderinit fills it and passes the built
     * configuration to the singleton's init.
     */
    ImageLoaderConfiguration.Builder config;
    ImageView contrastbutton;
    private LinearLayout contrastlayout;
    TextView contrasttext;
    int deactiveColor;
    DisplayImageOptions defaultOptions;
    private LinearLayout deleteButton;
    private ImageView deleteImageView;
    private TextView deleteTextView;
    Dialog dialog;
    /**
     * Display size in pixels, set by initViewFraSize. initViews derives most panel heights from
     * displayHeight, so initViewFraSize must run first or those heights come out as 0.
     */
    int displayHeight;
    int displayWidth;
    private LinearLayout effectLinearLayout;
    RelativeLayout effectmainlayout;
    private LinearLayout effectsButton;
    private ImageView effectsButtonBtn;
    Gallery effectsGallery;
    private ImageView effectsImageView;
    private LinearLayout effectsLayout;
    private TextView effectsTextView;
    FloatingActionButton fab_close_effectfillter;
    FrameLayout frame1;
    Handler handler;
    private LinearLayout huelayout;
    TextView huetext;
    int i;
    /**
     * Process-wide ImageLoader singleton, initialised in imageLoaderinit; getResizedOriginalBitmap
     * uses it to decode the source of every render.
     */
    ImageLoader imageLoader;
    private ImageView image_mirror_effect;
    private ImageView image_water_mrk;
    /**
     * Path of the most recent file written by saveImageAndGetPath. It is returned again when a
     * later save does not produce a file.
     */
    private String imagepath;
    /**
     * Path of the saved crop result. Once it is non-null, every re-render loads this file instead
     * of sourceImagePath and skips the angleCount rotation.
     */
    private String imagepathCrop;
    private LinearLayout imagerotatelayout;
    /**
     * Path of the image being edited. It is set from the fragment arguments and replaced by the
     * text editor's result in onActivityResult.
     */
    private String sourceImagePath;
    /**
     * Progress dialog for ApplyEffectsTask; showEffectsDialog creates a new one for each run.
     */
    private ProgressDialog pDialog;
    ImageView rotateButton;
    private LinearLayout saturationlayout;
    TextView saturationtext;
    FloatingActionButton save_next_fab_btn;
    /**
     * A new ScanFile is assigned on every save.
     */
    private ScanFile scanFile;
    private LinearLayout seekbareffectlayout;
    private LinearLayout sepialayout;
    TextView sepiatext;
    /**
     * file: URI of the last file saved by saveImageAndGetPath, or null if that save produced no
     * file; both text buttons pass it to the editor as intent data.
     */
    Uri share_imageuri;
    private LinearLayout sharpnesslayout;
    TextView sharpnesstext;
    ImageView stickerimage;
    private TextView textEffectsopen;
    private TextView text_imagerotate;
    private TextView text_mirror_effect;
    TextView text_sticker;
    private TextView text_water_mrk;
    private LinearLayout textlayout;
    TypedValue tv;
    /**
     * Observer used for the most recent one-shot layout listener. Each listener removes itself on
     * its first call, so it runs once per image change.
     */
    ViewTreeObserver vto;
    ImageView water_mark_img;
    /**
     * Measured width and height of rlSelectedFrame, refreshed in each one-shot layout listener;
     * setWaterMark uses them as the view size when fitting the picture.
     */
    int watermarkX;
    int watermarkY;
    private String storageDir = Environment.getExternalStorageDirectory() + "/Stylebaby/";
    /**
     * GPUImage renderer. switchFilterTo, switchFilterToImage and the Original effect each replace
     * it with a new instance, and the slider's re-render reuses whichever instance is current.
     */
    private GPUImage gpuImage;
    /**
     * Adjustment most recently chosen from a dialog. Only its toString text is used, to decide
     * which stored value the slider edits; this filter object itself is never rendered.
     */
    private GPUImageFilter mFilter;
    /**
     * Preset effect chosen in the gallery, or null for Original. When it is set, every re-render
     * applies it after the adjustment group.
     */
    private GPUImageFilter selectedEffectFilter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private int REQUEST_CODE_TEXT = 500;
    /**
     * Current rendered image. It is shown in rlSelectedFrame and is the base for saving,
     * mirroring, text editing and rotating. Several paths recycle the old bitmap before assigning
     * a new one, so a reference to it kept elsewhere can become unusable.
     */
    Bitmap resultBitmap = null;
    int c = 0;
    /**
     * Last slider position for each adjustment, on the 0 to 100 scale that brightnessRange
     * expects. switchFilterTo restores the matching position when the user changes adjustment, and
     * the defaults of 50 sit at the middle of each range.
     */
    int contrastprogress = 50;
    int hueprogress = 0;
    int brightnessprogress = 0;
    int sepiaprogress = 0;
    int sharpenprogress = 50;
    int saturationprogress = 50;
    int vignetteprogres = 0;
    //Gpuimagefilters(seekvalues)
    float brightnessseekvalue = 0.0f;
    /**
     * Filter parameters rebuilt into a GPUImageFilterGroup on every render. The defaults match
     * brightnessRange at the default slider positions: contrast and saturation map 50 on 0..2 to
     * 1.0, and sharpness maps 50 on -4..4 to 0.0.
     */
    float contrastseekvale = 1.0f;
    float hueseekvale = 0.0f;
    float sepiaseekvalue = 0.0f;
    float sharpnessseekvalue = 0.0f;
    float saturationseekvalue = 1.0f;
    float vegnetteseekvalue = 0.5f;
    /**
     * Number of quarter turns applied through the rotate buttons, kept in 0..3. Re-renders from
     * the source file rotate it by angleCount * 90 degrees, so 2 gives 180.
     */
    int angleCount = 0;
    /**
     * One-shot flag set by the rotate buttons so that the next imageRotate call counts a turn.
     * imageRotate clears it, so the calls made during re-renders leave angleCount unchanged.
     */
    boolean angleRotate = false;
    int screenWidth;
    int screenHeight;
    View view;
    ImageView rlSelectedFrame;
    /**
     * Id for the next sticker added to frame1; it starts at 1000 and grows by one per sticker, so
     * each sticker gets its own id.
     */
    private int nextStickerId = 1000;
    /**
     * API level as text and as a number, read in onCreateView; initViews uses the number to hide
     * the effects button on older platforms.
     */
    String versionstr;
    int versionint;
    SeekBar seekBarsam;
    /**
     * Index into waterMarkS of the watermark shown on screen and drawn into the saved image; the
     * watermark gallery sets it.
     */
    private int selectedWaterMark = 0;
    /**
     * Effects gallery thumbnails, in the same order as filterNames. EffectsAdapter sizes the list
     * by this array and indexes filterNames by the same position, so both arrays must keep the
     * same length. Position 0 is Original and clears the effect; any position n above 0 asks
     * GPUImageFilterTools for effect n - 1.
     */
    private Integer[] filters = {R.drawable.orginal, R.drawable.old, R.drawable.amaro,
            R.drawable.brannan, R.drawable.earlybird, R.drawable.hefe, R.drawable.hudson,
            R.drawable.inkwell, R.drawable.lomo, R.drawable.lord_kelvin, R.drawable.nashville,
            R.drawable.rise, R.drawable.sierra, R.drawable.sutro, R.drawable.toaster,
            R.drawable.valencial, R.drawable.xproll};
    private String[] filterNames = {"Original", "1977", "Amaro", "Brannan", "Earlybird", "Hefe", "Hudson", "Inkwell", "Lomo", "LordKelvin", "Nashville", "Rise", "Sierra", "Sutro", "Toaster", "Valencial", "Xproll"};
    /**
     * Watermark images for the watermark gallery. selectedWaterMark indexes this array, and entry
     * 0 is shown before the user makes any choice.
     */
    private Integer[] waterMarkS = {R.drawable.blurred_a, R.drawable.blurred_aa, R.drawable.blurred_ab, R.drawable.blurred_ac,
            R.drawable.blurred_ad, R.drawable.blurred_ae, R.drawable.blurred_af, R.drawable.blurred_ag, R.drawable.blurred_ah,
            R.drawable.blurred_ai, R.drawable.blurred_aj, R.drawable.blurred_b, R.drawable.blurred_c, R.drawable.blurred_d,
            R.drawable.blurred_e, R.drawable.blurred_f, R.drawable.blurred_g, R.drawable.blurred_h, R.drawable.blurred_i,
            R.drawable.blurred_j, R.drawable.blurred_k, R.drawable.blurred_l, R.drawable.blurred_m,
            R.drawable.blurred_n, R.drawable.blurred_o, R.drawable.blurred_p, R.drawable.blurred_q, R.drawable.blurred_r,
            R.drawable.blurred_s, R.drawable.blurred_t, R.drawable.blurred_u, R.drawable.blurred_v, R.drawable.blurred_w,
            R.drawable.blurred_x, R.drawable.blurred_y, R.drawable.blurred_z};


    public EffectFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param packageName the host package name.
     * @param imagePath the image file path.
     * @return A new instance of fragment EffectFragment.
     */
    public static EffectFragment newInstance(String packageName, String imagePath) {
        // imagePath must be the image file path; onCreate reads it back as sourceImagePath.
        EffectFragment fragment = new EffectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PACKAGE_NAME, packageName);
        args.putString(ARG_IMAGE_PATH, imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only ARG_IMAGE_PATH is read. It is the path of the image being edited, used by
            // verifyImagePath and by every re-render while no cropped file exists.
            sourceImagePath = getArguments().getString(ARG_IMAGE_PATH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_effect, container, false);
        // The screen size read here sets screenWidth and screenHeight, which initViews uses for
        // icon sizes and for the card and bottom layout heights. initViewFraSize reads the same
        // metrics again into displayWidth and displayHeight.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Build.VERSION.SDK holds the API level as a string, so parsing it gives the same number
        // as SDK_INT.
        versionstr = Build.VERSION.SDK;
        versionint = Integer.parseInt(versionstr);
        activeColor = getResources().getColor(R.color.green);
        deactiveColor = getResources().getColor(R.color.colorSecondaryText);
        // initViewFraSize must run before initViews because it fills displayHeight and starts the
        // ImageLoader that every render needs.
        initViewFraSize();
        initViews();
        return view;
    }

    /**
     * Highlights the contrast control and resets the other five adjustment icons and labels, plus
     * the sticker and mirror controls, to their normal state. It only changes icons and colours;
     * the dialog and filter work happen in the click handlers.
     */
    public void activeContrst() {
        stickerimage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stickerbutton));
        contrastbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.contrastactive));
        Huebutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hue));
        Brightnessbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.brightness));
        Sepiabutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sepia));
        Sharpenbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sharpness));
        Saturationbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.saturation));
        text_mirror_effect.setTextColor(deactiveColor);
        image_mirror_effect.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mirror));
        text_sticker.setTextColor(deactiveColor);
        contrasttext.setTextColor(activeColor);
        huetext.setTextColor(deactiveColor);
        brighnesstext.setTextColor(deactiveColor);
        sepiatext.setTextColor(deactiveColor);
        sharpnesstext.setTextColor(deactiveColor);
        saturationtext.setTextColor(deactiveColor);
    }

    /**
     * Highlights the sticker button and resets the effect, filter, watermark, delete, text, rotate
     * and mirror controls of the bottom toolbar. The adjustment icons are left as they are.
     */
    public void activeSticker() {
        stickerimage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stickeractive));
        effectsButtonBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.effecticon));
        effectsImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.filter));
        image_water_mrk.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.watermark));
        deleteImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.delete));
        addtext.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.edittext));
        rotateButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.undo));
        text_mirror_effect.setTextColor(deactiveColor);
        image_mirror_effect.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mirror));
        text_sticker.setTextColor(activeColor);
        textEffectsopen.setTextColor(deactiveColor);
        effectsTextView.setTextColor(deactiveColor);
        text_water_mrk.setTextColor(deactiveColor);
        deleteTextView.setTextColor(deactiveColor);
        add_text.setTextColor(deactiveColor);
        text_imagerotate.setTextColor(deactiveColor);
    }

    /**
     * Same pattern as activeContrst, with the hue control highlighted.
     */
    public void activeHue() {
        stickerimage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stickerbutton));
        contrastbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.contrast));
        Huebutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hueactive));
        Brightnessbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.brightness));
        Sepiabutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sepia));
        Sharpenbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sharpness));
        Saturationbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.saturation));
        text_mirror_effect.setTextColor(deactiveColor);
        image_mirror_effect.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mirror));
        text_sticker.setTextColor(deactiveColor);
        contrasttext.setTextColor(deactiveColor);
        huetext.setTextColor(activeColor);
        brighnesstext.setTextColor(deactiveColor);
        sepiatext.setTextColor(deactiveColor);
        sharpnesstext.setTextColor(deactiveColor);
        saturationtext.setTextColor(deactiveColor);
    }

    /**
     * Same pattern as activeContrst, with the brightness control highlighted.
     */
    public void activeBrigthness() {
        stickerimage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stickerbutton));
        contrastbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.contrast));
        Huebutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hue));
        Brightnessbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.brightnessactive));
        Sepiabutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sepia));
        Sharpenbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sharpness));
        Saturationbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.saturation));
        text_mirror_effect.setTextColor(deactiveColor);
        image_mirror_effect.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mirror));
        text_sticker.setTextColor(deactiveColor);
        contrasttext.setTextColor(deactiveColor);
        huetext.setTextColor(deactiveColor);
        brighnesstext.setTextColor(activeColor);
        sepiatext.setTextColor(deactiveColor);
        sharpnesstext.setTextColor(deactiveColor);
        saturationtext.setTextColor(deactiveColor);
    }

    /**
     * Same pattern as activeContrst, with the sepia control highlighted.
     */
    public void activeSepia() {
        stickerimage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stickerbutton));
        contrastbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.contrast));
        Huebutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hue));
        Brightnessbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.brightness));
        Sepiabutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sepiaactive));
        Sharpenbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sharpness));
        Saturationbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.saturation));
        text_mirror_effect.setTextColor(deactiveColor);
        image_mirror_effect.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mirror));
        text_sticker.setTextColor(deactiveColor);
        contrasttext.setTextColor(deactiveColor);
        huetext.setTextColor(deactiveColor);
        brighnesstext.setTextColor(deactiveColor);
        sepiatext.setTextColor(activeColor);
        sharpnesstext.setTextColor(deactiveColor);
        saturationtext.setTextColor(deactiveColor);
    }

    /**
     * Same pattern as activeContrst, with the sharpness control highlighted.
     */
    public void activeSharpness() {
        stickerimage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stickerbutton));
        contrastbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.contrast));
        Huebutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hue));
        Brightnessbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.brightness));
        Sepiabutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sepia));
        Sharpenbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sharpnessactive));
        Saturationbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.saturation));
        text_mirror_effect.setTextColor(deactiveColor);
        image_mirror_effect.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mirror));
        text_sticker.setTextColor(deactiveColor);
        contrasttext.setTextColor(deactiveColor);
        huetext.setTextColor(deactiveColor);
        brighnesstext.setTextColor(deactiveColor);
        sepiatext.setTextColor(deactiveColor);
        sharpnesstext.setTextColor(activeColor);
        saturationtext.setTextColor(deactiveColor);
    }

    /**
     * Same pattern as activeContrst, with the saturation control highlighted.
     */
    public void activeSaturation() {
        stickerimage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stickerbutton));
        contrastbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.contrast));
        Huebutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hue));
        Brightnessbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.brightness));
        Sepiabutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sepia));
        Sharpenbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sharpness));
        Saturationbutton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.saturationactive));
        text_mirror_effect.setTextColor(deactiveColor);
        image_mirror_effect.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mirror));
        text_sticker.setTextColor(deactiveColor);
        contrasttext.setTextColor(deactiveColor);
        huetext.setTextColor(deactiveColor);
        brighnesstext.setTextColor(deactiveColor);
        sepiatext.setTextColor(deactiveColor);
        sharpnesstext.setTextColor(deactiveColor);
        saturationtext.setTextColor(activeColor);
    }

    /**
     * Highlights the rotate control and resets the rest of the bottom toolbar; both rotate
     * handlers call it after turning the image.
     */
    public void activerotate() {
        stickerimage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stickerbutton));
        effectsButtonBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.effecticon));
        effectsImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.filter));
        image_water_mrk.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.watermark));
        deleteImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.delete));
        addtext.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.edittext));
        rotateButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.undoactive));
        text_mirror_effect.setTextColor(deactiveColor);
        image_mirror_effect.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mirror));
        text_sticker.setTextColor(deactiveColor);
        textEffectsopen.setTextColor(deactiveColor);
        effectsTextView.setTextColor(deactiveColor);
        text_water_mrk.setTextColor(deactiveColor);
        deleteTextView.setTextColor(deactiveColor);
        add_text.setTextColor(deactiveColor);
        text_imagerotate.setTextColor(activeColor);
    }

    /**
     * Highlights the add-text control and resets the rest of the bottom toolbar; both text
     * handlers call it before saving and opening the editor.
     */
    public void activeAddtext() {
        stickerimage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stickerbutton));
        effectsButtonBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.effecticon));
        effectsImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.filter));
        image_water_mrk.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.watermark));
        deleteImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.delete));
        addtext.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.edittextactive));
        rotateButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.undo));
        text_mirror_effect.setTextColor(deactiveColor);
        image_mirror_effect.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mirror));
        text_sticker.setTextColor(deactiveColor);
        textEffectsopen.setTextColor(deactiveColor);
        effectsTextView.setTextColor(deactiveColor);
        text_water_mrk.setTextColor(deactiveColor);
        deleteTextView.setTextColor(deactiveColor);
        add_text.setTextColor(activeColor);
        text_imagerotate.setTextColor(deactiveColor);
    }

    /**
     * Opens the watermark panel. It hides the main bottom card and the effects panel, shows the
     * watermark gallery inside bottomlayout1, and swaps the save button for the close button
     * before highlighting the watermark control. The last branch of the close button's handler
     * reverses these visibility changes.
     */
    @SuppressLint("RestrictedApi")
    public void activeWatermark() {
        stickerimage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stickerbutton));
        cardviewBottom.setVisibility(View.INVISIBLE);
        effectsLayout.setVisibility(View.GONE);
        backgroundlayout.setVisibility(View.VISIBLE);
        save_next_fab_btn.setVisibility(View.INVISIBLE);
        fab_close_effectfillter.setVisibility(View.VISIBLE);
        bottomlayout1.setVisibility(View.VISIBLE);
        bottomlayout1_card.setVisibility(View.VISIBLE);
        text_mirror_effect.setTextColor(deactiveColor);
        image_mirror_effect.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mirror));
        text_sticker.setTextColor(deactiveColor);
        effectsButtonBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.effecticon));
        effectsImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.filter));
        image_water_mrk.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.watermarkactive));
        deleteImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.delete));
        addtext.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.edittext));
        rotateButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.undo));
        textEffectsopen.setTextColor(deactiveColor);
        effectsTextView.setTextColor(deactiveColor);
        text_water_mrk.setTextColor(activeColor);
        deleteTextView.setTextColor(deactiveColor);
        add_text.setTextColor(deactiveColor);
        text_imagerotate.setTextColor(deactiveColor);
    }

    /**
     * Resets every bottom toolbar icon and label to normal and is called before the delete
     * confirmation. The mirror controls are not changed here.
     */
    public void deactiveAll() {
        stickerimage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stickerbutton));
        effectsButtonBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.effecticon));
        effectsImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.filter));
        image_water_mrk.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.watermark));
        deleteImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.delete));
        addtext.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.edittext));
        rotateButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.undo));
        text_sticker.setTextColor(deactiveColor);
        textEffectsopen.setTextColor(deactiveColor);
        effectsTextView.setTextColor(deactiveColor);
        text_water_mrk.setTextColor(deactiveColor);
        deleteTextView.setTextColor(deactiveColor);
        add_text.setTextColor(deactiveColor);
        text_imagerotate.setTextColor(deactiveColor);
    }

    /**
     * Opens the adjustment strip. It slides the main bottom layout down, slides effectLinearLayout
     * up and shows the close button; the close button's first branch reverses both slides.
     */
    @SuppressLint("RestrictedApi")
    public void activeFilter() {
        fab_close_effectfillter.setVisibility(View.VISIBLE);
        SlideToDown(bottomlayout);
        SlideToAbove(effectLinearLayout);
        text_mirror_effect.setTextColor(deactiveColor);
        image_mirror_effect.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mirror));
        stickerimage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stickerbutton));
        effectsButtonBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.effecticonactive));
        effectsImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.filter));
        image_water_mrk.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.watermark));
        deleteImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.delete));
        addtext.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.edittext));
        rotateButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.undo));
        text_sticker.setTextColor(deactiveColor);
        textEffectsopen.setTextColor(activeColor);
        effectsTextView.setTextColor(deactiveColor);
        text_water_mrk.setTextColor(deactiveColor);
        deleteTextView.setTextColor(deactiveColor);
        add_text.setTextColor(deactiveColor);
        text_imagerotate.setTextColor(deactiveColor);
    }

    /**
     * Highlights the mirror control; the mirror click handler calls it before capturing the frame.
     */
    public void activeMirror() {
        text_sticker.setTextColor(deactiveColor);
        image_mirror_effect.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mirror1active));
        stickerimage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stickerbutton));
        effectsButtonBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.effecticon));
        effectsImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.filter));
        image_water_mrk.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.watermark));
        deleteImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.delete));
        addtext.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.edittext));
        rotateButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.undo));
        text_mirror_effect.setTextColor(activeColor);

        textEffectsopen.setTextColor(deactiveColor);
        effectsTextView.setTextColor(deactiveColor);
        text_water_mrk.setTextColor(deactiveColor);
        deleteTextView.setTextColor(deactiveColor);
        add_text.setTextColor(deactiveColor);
        text_imagerotate.setTextColor(deactiveColor);
    }

    /**
     * Opens the effects gallery panel. It follows activeWatermark but shows effectsLayout and
     * hides the watermark gallery, so only one of the two panels is visible at a time.
     */
    @SuppressLint("RestrictedApi")
    public void activeEffect() {
        cardviewBottom.setVisibility(View.INVISIBLE);
        effectsLayout.setVisibility(View.VISIBLE);
        backgroundlayout.setVisibility(View.GONE);
        save_next_fab_btn.setVisibility(View.INVISIBLE);
        fab_close_effectfillter.setVisibility(View.VISIBLE);
        bottomlayout1.setVisibility(View.VISIBLE);
        bottomlayout1_card.setVisibility(View.VISIBLE);
        text_sticker.setTextColor(deactiveColor);
        text_mirror_effect.setTextColor(deactiveColor);
        image_mirror_effect.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mirror));
        stickerimage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.stickerbutton));
        effectsButtonBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.effecticon));
        effectsImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.filteractive));
        image_water_mrk.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.watermark));
        deleteImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.delete));
        addtext.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.edittext));
        rotateButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.undo));
        textEffectsopen.setTextColor(deactiveColor);
        effectsTextView.setTextColor(activeColor);
        text_water_mrk.setTextColor(deactiveColor);
        deleteTextView.setTextColor(deactiveColor);
        add_text.setTextColor(deactiveColor);
        text_imagerotate.setTextColor(deactiveColor);
    }

    /**
     * Binds every view, sizes the icons and panels from the screen size and wires every click
     * handler. It relies on screenHeight and displayHeight already being set. Icons get a square
     * side of screenHeight / 30, which is 64 px on a 1920 px tall screen, and toolbar buttons get
     * displayHeight * 0.11, which is 211 px there.
     */
    private void initViews() {
        // Disable when click on cardview_
        view.findViewById(R.id.cardview_).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disableall();
                // Returning false leaves the touch unconsumed, so it still reaches its normal
                // handlers after the stickers have been deselected.
                return false;
            }
        });
        // For text
        contrasttext = view.findViewById(R.id.contrasttext);
        huetext = view.findViewById(R.id.huetext);
        brighnesstext = view.findViewById(R.id.brighnesstext);
        sepiatext = view.findViewById(R.id.sepiatext);
        sharpnesstext = view.findViewById(R.id.sharpnesstext);
        saturationtext = view.findViewById(R.id.saturationtext);
        text_sticker = view.findViewById(R.id.text_sticker);
        // Main frame layout
        frame1 = view.findViewById(R.id.frame1);
        effectmainlayout = view.findViewById(R.id.effectmainlayout);
        // Secound layout below main layout .... filder or seekbar for adjustments
        seekbareffectlayout = view.findViewById(R.id.seekbareffectlayout);
        // The slider panel and the adjustment strip each take a sixth of the display height, 320
        // px on a 1920 px display. Both start invisible until activeFilter or an adjustment choice
        // slides them in.
        seekbareffectlayout.getLayoutParams().height = displayHeight / 6;
        seekbareffectlayout.setVisibility(View.INVISIBLE);

        effectLinearLayout = view.findViewById(R.id.bottomlayouteffect);
        effectLinearLayout.getLayoutParams().height = displayHeight / 6;
        effectLinearLayout.setVisibility(View.INVISIBLE);

        // Side length shared by every square toolbar icon; on a 1920 px tall screen 1920 / 30
        // gives 64 px.
        int iconmgWidthHeight = screenHeight / 30;
        textEffectsopen = view.findViewById(R.id.textEffectsopen);
        add_text = view.findViewById(R.id.add_text);
        text_imagerotate = view.findViewById(R.id.text_imagerotate);
        text_mirror_effect = view.findViewById(R.id.text_mirror_effect);
        // For Filters
        effectsButtonBtn = view.findViewById(R.id.effectsfilter);
        effectsButtonBtn.getLayoutParams().height = iconmgWidthHeight;
        effectsButtonBtn.getLayoutParams().width = iconmgWidthHeight;
        effectsButtonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeFilter();
            }
        });
        // For Contrast
        contrastlayout = view.findViewById(R.id.contrastlayout);
        contrastlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activeContrst();
                // Each adjustment passes its own index to showDialog: 0 here for contrast, then 1
                // to 5 below for hue, brightness, sepia, sharpen and saturation. The listener
                // receives the filter the user picked.
                GPUImageFilterTools.showDialog(getActivity(), 0,
                        new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                            @Override
                            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                                // switchFilterTo only records which adjustment the slider now
                                // edits and restores that adjustment's slider position. Nothing is
                                // re-rendered until the user next releases the slider.
                                switchFilterTo(filter);
                                // When the adjustment strip is showing, it is swapped for the
                                // slider panel. Both floating buttons are made unclickable so the
                                // panels cannot be toggled during the slide, and SlideToAbove's
                                // end listener makes them clickable again. For contrast, the
                                // slider panel is made visible only inside this branch.
                                if (effectLinearLayout.getVisibility() == View.VISIBLE) {
                                    fab_close_effectfillter.setClickable(false);
                                    save_next_fab_btn.setClickable(false);
                                    SlideToAbove(seekbareffectlayout);
                                    SlideToDown(effectLinearLayout);
                                    seekbareffectlayout.setVisibility(View.VISIBLE);// seekbar layouts everything  are disable to enable
                                }
                            }
                        });
            }
        });
        // The icon repeats the handler of its surrounding layout, so a tap on either opens the
        // same dialog; the other five adjustments follow the same layout-and-icon pairing.
        contrastbutton = view.findViewById(R.id.contrast);
        contrastbutton.getLayoutParams().height = iconmgWidthHeight;
        contrastbutton.getLayoutParams().width = iconmgWidthHeight;
        contrastbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activeContrst();
                GPUImageFilterTools.showDialog(getActivity(), 0,
                        new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                            @Override
                            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                                switchFilterTo(filter);
                                if (effectLinearLayout.getVisibility() == View.VISIBLE) {
                                    fab_close_effectfillter.setClickable(false);
                                    save_next_fab_btn.setClickable(false);
                                    SlideToAbove(seekbareffectlayout);
                                    SlideToDown(effectLinearLayout);
                                    seekbareffectlayout.setVisibility(View.VISIBLE);// seekbar layouts everything  are disable to enable
                                }
                            }
                        });
            }
        });
        // For Hue
        huelayout = view.findViewById(R.id.huelayout);
        huelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activeHue();
                GPUImageFilterTools.showDialog(getActivity(), 1,
                        new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                            @Override
                            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                                switchFilterTo(filter);
                                // For this adjustment and the four after it, the slider panel is
                                // made visible before the check, so it appears even when the
                                // adjustment strip is not showing.
                                seekbareffectlayout.setVisibility(View.VISIBLE);// seekbar layouts everything  are disable to enable
                                if (effectLinearLayout.getVisibility() == View.VISIBLE) {
                                    fab_close_effectfillter.setClickable(false);
                                    save_next_fab_btn.setClickable(false);
                                    SlideToAbove(seekbareffectlayout);
                                    SlideToDown(effectLinearLayout);
                                }
                            }
                        });
            }
        });
        Huebutton = view.findViewById(R.id.hue);
        Huebutton.getLayoutParams().height = iconmgWidthHeight;
        Huebutton.getLayoutParams().width = iconmgWidthHeight;
        Huebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activeHue();
                GPUImageFilterTools.showDialog(getActivity(), 1,
                        new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                            @Override
                            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                                switchFilterTo(filter);
                                seekbareffectlayout.setVisibility(View.VISIBLE);// seekbar layouts everything  are disable to enable
                                if (effectLinearLayout.getVisibility() == View.VISIBLE) {
                                    fab_close_effectfillter.setClickable(false);
                                    save_next_fab_btn.setClickable(false);
                                    SlideToAbove(seekbareffectlayout);
                                    SlideToDown(effectLinearLayout);
                                }
                            }
                        });
            }
        });
        // for sticker one Of the ImageView of sticker

        stickerimage = view.findViewById(R.id.stickerimage);
        stickerimage.getLayoutParams().height = iconmgWidthHeight;
        stickerimage.getLayoutParams().width = iconmgWidthHeight;
        // for sticker bottommost layout button where are placed stickerlayout,text , filters ,eraaser,undo etc . . .
        btnsticker = view.findViewById(R.id.btnsticker);
        // Toolbar buttons are squares of 11% of the display height, for example (int) (1920 *
        // 0.11) = 211 px.
        btnsticker.getLayoutParams().width = (int) (displayHeight * 0.11);
        btnsticker.getLayoutParams().height = (int) (displayHeight * 0.11);
        btnsticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activeSticker();
                try {
                    // Stickers are offered only when a network connection is available. The host
                    // activity is asked to show its sticker fragment, and a host of any other type
                    // gets no response.
                    if (isNetworkAvailable()) {
                        if (getActivity() instanceof ApplyStickerWithEffectsActivity) {
                            ((ApplyStickerWithEffectsActivity) getActivity()).showStickerFragment();
                        } else if (getActivity() instanceof BlurActivity) {
                            ((BlurActivity) getActivity()).showStickerFragment();
                        } else if (getActivity() instanceof SecondActivity) {
                            ((SecondActivity) getActivity()).showStickerFragment();
                        } else if (getActivity() instanceof CropBlur) {
                            ((CropBlur) getActivity()).showStickerFragment();
                        }

                    } else {
                        Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                    }

                } catch (ClassCastException e) {
                    // Only logged; the instanceof checks above already pick the matching type for
                    // each downcast.
                    e.printStackTrace();
                }
            }
        });
        // For Brightness
        brightnesslayout = view.findViewById(R.id.brightnesslayout);
        brightnesslayout.setOnClickListener(new View.OnClickListener() {
            // brightness On click Listener
            @Override
            public void onClick(View arg0) {
                activeBrigthness();
                GPUImageFilterTools.showDialog(getActivity(), 2,
                        new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                            @Override
                            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                                switchFilterTo(filter);
                                seekbareffectlayout.setVisibility(View.VISIBLE);// seekbar layouts everything  are disable to enable
                                if (effectLinearLayout.getVisibility() == View.VISIBLE) {
                                    fab_close_effectfillter.setClickable(false);
                                    save_next_fab_btn.setClickable(false);
                                    SlideToAbove(seekbareffectlayout);
                                    SlideToDown(effectLinearLayout);
                                }
                            }
                        });
            }
        });
        Brightnessbutton = view.findViewById(R.id.brightness);
        Brightnessbutton.getLayoutParams().height = iconmgWidthHeight;
        Brightnessbutton.getLayoutParams().width = iconmgWidthHeight;
        Brightnessbutton.setOnClickListener(new View.OnClickListener() {
            // brightness On click Listener
            @Override
            public void onClick(View arg0) {
                activeBrigthness();
                GPUImageFilterTools.showDialog(getActivity(), 2,
                        new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                            @Override
                            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                                switchFilterTo(filter);
                                seekbareffectlayout.setVisibility(View.VISIBLE);// seekbar layouts everything  are disable to enable
                                if (effectLinearLayout.getVisibility() == View.VISIBLE) {
                                    fab_close_effectfillter.setClickable(false);
                                    save_next_fab_btn.setClickable(false);
                                    SlideToAbove(seekbareffectlayout);
                                    SlideToDown(effectLinearLayout);
                                }
                            }
                        });
            }
        });
        // For Sepia
        sepialayout = view.findViewById(R.id.sepialayout);
        sepialayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activeSepia();
                GPUImageFilterTools.showDialog(getActivity(), 3,
                        new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                            @Override
                            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                                switchFilterTo(filter);
                                seekbareffectlayout.setVisibility(View.VISIBLE);// seekbar layouts everything  are disable to enable
                                if (effectLinearLayout.getVisibility() == View.VISIBLE) {
                                    fab_close_effectfillter.setClickable(false);
                                    save_next_fab_btn.setClickable(false);
                                    SlideToAbove(seekbareffectlayout);
                                    SlideToDown(effectLinearLayout);
                                }
                            }
                        });
            }
        });
        Sepiabutton = view.findViewById(R.id.sepia);
        Sepiabutton.getLayoutParams().height = iconmgWidthHeight;
        Sepiabutton.getLayoutParams().width = iconmgWidthHeight;
        Sepiabutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activeSepia();
                GPUImageFilterTools.showDialog(getActivity(), 3,
                        new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                            @Override
                            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                                switchFilterTo(filter);
                                seekbareffectlayout.setVisibility(View.VISIBLE);// seekbar layouts everything  are disable to enable
                                if (effectLinearLayout.getVisibility() == View.VISIBLE) {
                                    fab_close_effectfillter.setClickable(false);
                                    save_next_fab_btn.setClickable(false);
                                    SlideToAbove(seekbareffectlayout);
                                    SlideToDown(effectLinearLayout);
                                }
                            }
                        });
            }
        });
        // For Sharpen
        sharpnesslayout = view.findViewById(R.id.sharpnesslayout);
        sharpnesslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activeSharpness();
                GPUImageFilterTools.showDialog(getActivity(), 4,
                        new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                            @Override
                            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                                switchFilterTo(filter);
                                seekbareffectlayout.setVisibility(View.VISIBLE);// seekbar layouts everything  are disable to enable
                                if (effectLinearLayout.getVisibility() == View.VISIBLE) {
                                    fab_close_effectfillter.setClickable(false);
                                    save_next_fab_btn.setClickable(false);
                                    SlideToAbove(seekbareffectlayout);
                                    SlideToDown(effectLinearLayout);
                                }
                            }
                        });
            }
        });
        Sharpenbutton = view.findViewById(R.id.sharpness);
        Sharpenbutton.getLayoutParams().height = iconmgWidthHeight;
        Sharpenbutton.getLayoutParams().width = iconmgWidthHeight;
        Sharpenbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activeSharpness();
                GPUImageFilterTools.showDialog(getActivity(), 4,
                        new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                            @Override
                            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                                switchFilterTo(filter);
                                seekbareffectlayout.setVisibility(View.VISIBLE);// seekbar layouts everything  are disable to enable
                                if (effectLinearLayout.getVisibility() == View.VISIBLE) {
                                    fab_close_effectfillter.setClickable(false);
                                    save_next_fab_btn.setClickable(false);
                                    SlideToAbove(seekbareffectlayout);
                                    SlideToDown(effectLinearLayout);
                                }
                            }
                        });
            }
        });
        // For Saturation
        saturationlayout = view.findViewById(R.id.saturationlayout);
        saturationlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activeSaturation();
                GPUImageFilterTools.showDialog(getActivity(), 5,
                        new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                            @Override
                            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                                switchFilterTo(filter);
                                seekbareffectlayout.setVisibility(View.VISIBLE);// seekbar layouts everything  are disable to enable
                                if (effectLinearLayout.getVisibility() == View.VISIBLE) {
                                    fab_close_effectfillter.setClickable(false);
                                    save_next_fab_btn.setClickable(false);
                                    SlideToAbove(seekbareffectlayout);
                                    SlideToDown(effectLinearLayout);
                                }
                            }
                        });
            }
        });
        Saturationbutton = view.findViewById(R.id.saturation);
        Saturationbutton.getLayoutParams().height = iconmgWidthHeight;
        Saturationbutton.getLayoutParams().width = iconmgWidthHeight;
        Saturationbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activeSaturation();
                GPUImageFilterTools.showDialog(getActivity(), 5,
                        new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                            @Override
                            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                                switchFilterTo(filter);
                                seekbareffectlayout.setVisibility(View.VISIBLE);// seekbar layouts everything  are disable to enable
                                if (effectLinearLayout.getVisibility() == View.VISIBLE) {
                                    fab_close_effectfillter.setClickable(false);
                                    save_next_fab_btn.setClickable(false);
                                    SlideToAbove(seekbareffectlayout);
                                    SlideToDown(effectLinearLayout);
                                }
                            }
                        });
            }
        });
        // For Selected frame
        rlSelectedFrame = view.findViewById(R.id.rlSelectedFrameEffect);
        // adjustment seek bar
        seekBarsam = view.findViewById(R.id.seekBarsam);
        seekBarsam.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This callback fires once, when the finger is lifted, so the costly re-render
                // runs once per drag rather than on every progress step; onProgressChanged is left
                // empty.
                int progress2 = seekBar.getProgress();
                // The adjustment is identified by matching its toString text against each name in
                // turn, and the first match wins.
                if (mFilter != null) {
                    // BRGIHTNESS
                    if (mFilter.toString().contains("Brightness")) {
                        // brightnessRange maps progress 0..100 linearly onto each range.
                        // Brightness spans -0.1 to 1.0, so 50 gives 0.45; contrast and saturation
                        // span 0 to 2, so 50 gives 1.0; hue spans 0 to 90, so 50 gives 45; sharpen
                        // spans -4 to 4, so 50 gives 0.
                        brightnessseekvalue = brightnessRange(progress2, -0.1f, 1.0f);
                        brightnessprogress = progress2;
                    } // CONTRAST
                    else if (mFilter.toString().contains("Contrast")) {
                        contrastseekvale = brightnessRange(progress2, 0f, 2f);
                        contrastprogress = progress2;
                    } // HUE
                    else if (mFilter.toString().contains("Hue")) {
                        hueseekvale = brightnessRange(progress2, 0f, 90f);
                        hueprogress = progress2;
                    } // SEPIA
                    else if (mFilter.toString().contains("Sepia")) {
                        sepiaseekvalue = brightnessRange(progress2, 0f, 1.0f);
                        sepiaprogress = progress2;
                    } // SHARPEN
                    else if (mFilter.toString().contains("Sharpen")) {
                        sharpnessseekvalue = brightnessRange(progress2, -4.0f, 4.0f);
                        sharpenprogress = progress2;
                    } // SATURATION
                    else if (mFilter.toString().contains("Saturation")) {
                        saturationseekvalue = brightnessRange(progress2, 0f, 2.0f);
                        saturationprogress = progress2;
                    } // VIGNETTE
                    else if (mFilter.toString().contains("Vignette")) {
                        vegnetteseekvalue = brightnessRange(progress2, 0f, 1f);
                    }
                }
                // Rebuild all adjustments from the stored seek values
                final GPUImageFilterGroup group = new GPUImageFilterGroup();
                // The group is rebuilt from all six stored values, not only the one just changed,
                // so earlier adjustments are kept. The filters run in the order contrast,
                // brightness, hue, sepia, sharpen, saturation, and changing that order changes the
                // output.
                final GPUImageContrastFilter filter = new GPUImageContrastFilter(contrastseekvale);
                group.addFilter(filter);
                final GPUImageBrightnessFilter filter1 = new GPUImageBrightnessFilter(brightnessseekvalue);
                group.addFilter(filter1);
                final GPUImageHueFilter filter2 = new GPUImageHueFilter(hueseekvale);
                group.addFilter(filter2);
                final GPUImageSepiaFilter filter3 = new GPUImageSepiaFilter(sepiaseekvalue);
                group.addFilter(filter3);
                final GPUImageSharpenFilter filter4 = new GPUImageSharpenFilter(sharpnessseekvalue);
                group.addFilter(filter4);
                final GPUImageSaturationFilter filter5 = new GPUImageSaturationFilter(saturationseekvalue);
                group.addFilter(filter5);
                Bitmap original = null;
                // The render always starts from a fresh decode of a file, never from resultBitmap,
                // so repeated slider moves do not compound. Without a crop, the source is rotated
                // by angleCount quarter turns; imageRotate also writes resultBitmap and schedules
                // a display update.
                if (imagepathCrop != null) {
                    original = getResizedOriginalBitmap(imagepathCrop);
                } else {
                    original = getResizedOriginalBitmap(sourceImagePath);
                    original = imageRotate(angleCount * 90, original);
                }
                gpuImage.setImage(original);
                gpuImage.setFilter(group);
                gpuImage.requestRender();
                // rotatedimage1 carries the adjustments only; when an effect is selected, it
                // becomes the input of the second pass.
                Bitmap rotatedimage1 = gpuImage.getBitmapWithFilterApplied(original);
                // Apply the selected effect on top of the adjustments
                if (selectedEffectFilter != null) {
                    gpuImage.setImage(rotatedimage1);
                    gpuImage.setFilter(selectedEffectFilter);
                    gpuImage.requestRender();
                }
                if (resultBitmap != null) {
                    resultBitmap.recycle();
                    resultBitmap = null;
                }
                resultBitmap = selectedEffectFilter != null ? gpuImage.getBitmapWithFilterApplied(rotatedimage1) : rotatedimage1;
                rlSelectedFrame.setImageBitmap(null);
                rlSelectedFrame.setImageBitmap(resultBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            }
        });
        // Waits for the first layout so rlSelectedFrame has a measured size before the image is
        // loaded and the watermark placed. The listener removes itself, so this runs only once.
        vto = rlSelectedFrame.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                rlSelectedFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                watermarkX = rlSelectedFrame.getMeasuredWidth();
                watermarkY = rlSelectedFrame.getMeasuredHeight();
                // The first image load happens here rather than in onCreateView because the layout
                // step in verifyImagePath and setWaterMark both need measured sizes.
                verifyImagePath(sourceImagePath);
            }
        });
        effectsImageView = view.findViewById(R.id.effectsimage);// for
        // effects
        // image
        effectsImageView.getLayoutParams().width = iconmgWidthHeight;
        effectsImageView.getLayoutParams().height = iconmgWidthHeight;
        effectsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeEffect();
            }
        });
        // for Effects text
        effectsTextView = view.findViewById(R.id.textEffects);// TEXT
        text_water_mrk = view.findViewById(R.id.text_water_mrk);
        // FOR WATERMARK
        image_water_mrk = view.findViewById(R.id.image_water_mrk);
        image_water_mrk.getLayoutParams().width = iconmgWidthHeight;
        image_water_mrk.getLayoutParams().height = iconmgWidthHeight;
        // FOR MIRROR EFFECT
        image_mirror_effect = view.findViewById(R.id.image_mirror_effect);
        image_mirror_effect.getLayoutParams().width = iconmgWidthHeight;
        image_mirror_effect.getLayoutParams().height = iconmgWidthHeight;
        // For delete image

        deleteImageView = view.findViewById(R.id.deleteimage);// delete
        deleteTextView = view.findViewById(R.id.text_delete);// delete
        deleteImageView.getLayoutParams().width = iconmgWidthHeight;
        deleteImageView.getLayoutParams().height = iconmgWidthHeight;
        // Effecrs Layout / whole layout
        effectsLayout = view.findViewById(R.id.effectsLayout);
        effectsLayout.setVisibility(View.GONE);
        // For water mark Change backgroundLayout
        backgroundlayout = view.findViewById(R.id.bg_Layout);
        backgroundlayout.setVisibility(View.GONE);
        // For card Viewcardview_
        cardview = view.findViewById(R.id.cardview_);
        cardview.getLayoutParams().width = screenWidth;
        // The card takes the full width and three quarters of the height, for example 1920 - 480 =
        // 1440 px on a 1920 px tall screen.
        cardview.getLayoutParams().height = screenHeight - screenHeight / 4;
        // Watermark layout in which we draw main watermark
        water_mark_img = view.findViewById(R.id.water_mark_img);
        // The first watermark is shown before any gallery choice, matching selectedWaterMark's
        // default of 0.
        water_mark_img.setImageBitmap(BitmapFactory.decodeResource(getResources(), waterMarkS[0]));
        // Main bottom layout in which seekbar/filter showing
        bottomlayout = view.findViewById(R.id.mainbottomlayout);
        bottomlayout.getLayoutParams().height = screenHeight / 6;
        // Base bottom layout in which sticker/ text / filter / instafilter etc.
        final LinearLayout bottomlayout2 = view.findViewById(R.id.subbottomlayout);
        bottomlayout2.getLayoutParams().height = screenHeight / 6;
        // The base toolbar slides in from 150 px left of its place when the screen opens.
        SlideToLeft(bottomlayout2);
        cardviewBottom = view.findViewById(R.id.cardviewBottom);
        // For example, 1920 / 5.7 is 336.8, which the cast truncates to 336 px.
        cardviewBottom.getLayoutParams().height = (int) (displayHeight / 5.7);
        // bottom layout which showing after click on filter layout
        bottomlayout1_card = view.findViewById(R.id.bottomlayout1_card);
        bottomlayout1 = view.findViewById(R.id.bottomlayout1_);
        bottomlayout1.getLayoutParams().height = displayHeight / 6;
        bottomlayout1.setVisibility(View.INVISIBLE);
        bottomlayout1_card.setVisibility(View.INVISIBLE);
        // For filters on bottom
        effectsButton = view.findViewById(R.id.btnEffects);
        effectsButton.getLayoutParams().width = (int) (displayHeight * 0.11);
        effectsButton.getLayoutParams().height = (int) (displayHeight * 0.11);
        // The effects button is hidden on platforms older than API 18 (JELLY_BEAN_MR2).
        if (versionint < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            effectsButton.setVisibility(View.GONE);
        }
        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activeEffect();
            }
        });
        // For filter text on bottom
        btnEffectsopen = view.findViewById(R.id.btnEffectsopen);
        btnEffectsopen.getLayoutParams().width = (int) (displayHeight * 0.11);
        btnEffectsopen.getLayoutParams().height = (int) (displayHeight * 0.11);
        btnEffectsopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activeFilter();

            }
        });

        // For WaterMark on bottom
        btn_water_mrk = view.findViewById(R.id.btn_water_mrk);
        btn_water_mrk.getLayoutParams().height = (int) (displayHeight * 0.11);
        btn_water_mrk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activeWatermark();
            }
        });
        // For MIRROR on bottom
        btn_mirror_effect = view.findViewById(R.id.btn_mirror_effect);
        btn_mirror_effect.getLayoutParams().height = (int) (displayHeight * 0.11);
        btn_mirror_effect.getLayoutParams().width = (int) (displayHeight * 0.11);
        btn_mirror_effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activeMirror();
                // Stickers are deselected first so their selection handles are not captured in the
                // drawing cache.
                disableall();
                frame1.refreshDrawableState();
                frame1.invalidate();
                // Enabling the drawing cache makes getDrawingCache return a bitmap of frame1's
                // current contents, stickers included.
                frame1.setDrawingCacheEnabled(true);
                // The capture is scaled to resultBitmap's pixel size so overlayBitmap can draw it
                // at the origin over the full-resolution image; for example, a 1080x540 capture
                // over a 2160x1080 image is doubled in both directions. resultBitmap must already
                // be set.
                Bitmap newimage = Bitmap.createBitmap(frame1.getDrawingCache());
                Bitmap scaledbitmap = Bitmap.createScaledBitmap(newimage, resultBitmap.getWidth(), resultBitmap.getHeight(), false);
                Bitmap rotatedimage = overlayBitmap(resultBitmap, scaledbitmap);
                // The composite is saved to FOLDER_NAME, and its path is passed to the host, which
                // must implement LaunchMirrorclass.
                String mirrored_image_path = saveImageAndGetPath(ImageBlurAppUtils.FOLDER_NAME, rotatedimage);
                ((LaunchMirrorclass) getActivity()).launchMirrorClass(mirrored_image_path);
            }
        });
        // For addtextblur
        textlayout = view.findViewById(R.id.addtextlayout);
        textlayout.getLayoutParams().width = (int) (displayHeight * 0.11);
        textlayout.getLayoutParams().height = (int) (displayHeight * 0.11);
        textlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activeAddtext();
                // stores the saved image's uri in share_imageuri
                saveImageAndGetPath(ImageBlurAppUtils.FOLDER_NAME_TEMP,
                        resultBitmap);
                Intent intent = new Intent(getActivity(), TextImageEditScreen.class);
                // share_imageuri was just set by saveImageAndGetPath, so the editor receives the
                // file saved above.
                intent.setData(share_imageuri);
                // Request code 2 routes the editor's result to the branch of onActivityResult that
                // reloads the edited file.
                startActivityForResult(intent, 2);
            }
        });
        // For delete on bottom
        deleteButton = view.findViewById(R.id.btndelete);
        deleteButton.getLayoutParams().width = (int) (displayHeight * 0.11);
        deleteButton.getLayoutParams().height = (int) (displayHeight * 0.11);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                deactiveAll();
                // Asks for confirmation; answering yes finishes the host activity and drops all
                // edits.
                callAllertToExit();
            }
        });
        //FOR ROTATE

        rotateButton = view.findViewById(R.id.imagerotateimage);
        rotateButton.getLayoutParams().width = iconmgWidthHeight;
        rotateButton.getLayoutParams().height = iconmgWidthHeight;
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Setting angleRotate makes imageRotate count this turn in angleCount. The current
                // resultBitmap, with its adjustments and effect already applied, is turned a
                // further 90 degrees. imageRotate stores and displays the result itself, so its
                // return value is not needed.
                angleRotate = true;
                imageRotate(90, resultBitmap);
                activerotate();
            }
        });
        // ADD TEXT
        addtext = view.findViewById(R.id.addtext);
        addtext.getLayoutParams().height = iconmgWidthHeight;
        addtext.getLayoutParams().width = iconmgWidthHeight;
        addtext.getLayoutParams().width = iconmgWidthHeight;
        addtext.getLayoutParams().height = iconmgWidthHeight;
        addtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activeAddtext();
                // stores the saved image's uri in share_imageuri
                saveImageAndGetPath(ImageBlurAppUtils.FOLDER_NAME_TEMP,
                        resultBitmap);
                // Same flow as the text layout handler: resultBitmap is saved to the temp folder,
                // and the editor receives its URI.
                Intent intent = new Intent(getActivity(), TextImageEditScreen.class);
                intent.setData(share_imageuri);
                startActivityForResult(intent, 2);
            }
        });
        //FOR ROTATE
        imagerotatelayout = view.findViewById(R.id.imagerotatelayout);
        imagerotatelayout.getLayoutParams().width = (int) (displayHeight * 0.11);
        imagerotatelayout.getLayoutParams().height = (int) (displayHeight * 0.11);
        imagerotatelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                angleRotate = true;
                imageRotate(90, resultBitmap);
                activerotate();
            }
        });
        /*******SAVE BUTTON*********/
        save_next_fab_btn = view.findViewById(R.id.effect_save_next_fab_btn);
        // The fragment itself handles the save button, in onClick.
        save_next_fab_btn.setOnClickListener(this);
        //Top Slide Hidden Layout
        fab_close_effectfillter = view.findViewById(R.id.fab_close_effectfillter);
        fab_close_effectfillter.setVisibility(View.INVISIBLE);
        fab_close_effectfillter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The close button backs out one level at a time. It goes from the adjustment
                // strip to the main toolbar, or from the slider panel to the adjustment strip;
                // otherwise it closes the effects or watermark panel opened by activeEffect or
                // activeWatermark.
                if (effectLinearLayout.getVisibility() == View.VISIBLE) {
                    SlideToDown(effectLinearLayout);
                    SlideToAbove(bottomlayout);
                    save_next_fab_btn.setVisibility(View.VISIBLE);
                    fab_close_effectfillter.setVisibility(View.INVISIBLE);
                } else if (seekbareffectlayout.getVisibility() == View.VISIBLE) {
                    SlideToDown(seekbareffectlayout);
                    SlideToAbove(effectLinearLayout);
                    effectLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    backgroundlayout.setVisibility(View.GONE);
                    effectsLayout.setVisibility(View.GONE);
                    fab_close_effectfillter.setVisibility(View.INVISIBLE);
                    cardviewBottom.setVisibility(View.VISIBLE);
                    save_next_fab_btn.setVisibility(View.VISIBLE);
                    bottomlayout1.setVisibility(View.INVISIBLE);
                    bottomlayout1_card.setVisibility(View.INVISIBLE);
                }
            }
        });
        // GALLERY OF EFFECTS
        effectsGallery = view.findViewById(R.id.effectsGallery);
        effectsGallery.setAdapter(new EffectsAdapter(getActivity()));
        // setSelection only moves the highlight and does not fire the item click listener, so no
        // effect is applied at start.
        effectsGallery.setSelection(2);
        effectsGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ignore clicks until the delay has passed
                if (isTimer) {
                    isTimer = false;
                    // A new Timer is created for each accepted click, and its task sets the shared
                    // flag back after delay ms. For example, a tap at 0 ms is applied, a tap at
                    // 500 ms is ignored, and a tap at 1000 ms is applied.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isTimer = true;
                        }
                    }, delay);
                    // The effect is applied off the UI thread by ApplyEffectsTask, which shows a
                    // progress dialog in the meantime.
                    new ApplyEffectsTask().execute(new Integer(position));
                }
            }
        });
        backgroundGallery = view.findViewById(R.id.bg_Gallery);
        backgroundGallery.setAdapter(new WaterMarkAdapter(getActivity()));
        backgroundGallery.setSelection(2);
        backgroundGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The index is stored before setWaterMark runs because setWaterMark computes the
                // margins from waterMarkS[selectedWaterMark]; the saved image uses the same index.
                selectedWaterMark = position;
                water_mark_img.setImageBitmap(BitmapFactory.decodeResource(getResources(), waterMarkS[position]));
                setWaterMark();
            }
        });
    }

    /**
     * Adds a sticker bitmap to frame1 as a ClipArt created at the screen centre and gives it a
     * unique id from nextStickerId. Because stickers are children of frame1, the drawing cache
     * captures them when saving or mirroring. Clicking a sticker deselects all stickers.
     */
    public void addStickerToLayout(Bitmap sticker) {
        ClipArt clipArt = new ClipArt(getActivity(),
                sticker, screenWidth / 2, screenHeight / 2, true);
        frame1.addView(clipArt);
        clipArt.setId(nextStickerId++);
        clipArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                disableall();
            }
        });
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, so the result is false both
     * then and when the active network is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * For animation of Base bottom layout slides from Left to Right
     */
    public void SlideToLeft(final View v) {
        // Slides the view in from 150 px left of its place over two seconds. fillAfter keeps the
        // end position until the listener clears the animation, and the view is made visible at
        // once so it is drawn during the slide.
        TranslateAnimation animate = new TranslateAnimation(
                -150,                 // fromXDelta
                0,                 // toXDelta
                0,  // fromYDelta
                0);                // toYDelta
        animate.setDuration(2000);
        animate.setFillAfter(true);
        v.startAnimation(animate);
        v.setVisibility(View.VISIBLE);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Renders the text with a temporary TextView laid out as a square half the display width on
     * each side, 540 px on a 1080 px wide display, and returns the view's drawing cache. A
     * textColor of 0 is treated as no colour given and becomes white.
     */
    public Bitmap textAsBitmap(String text, float textSize, int textColor,
                               Typeface tf) {
        TextView tv1 = new TextView(getActivity());
        tv1.setTextColor(Color.WHITE);
        tv1.setTypeface(tf);
        tv1.setTextSize(textSize);
        tv1.setTextColor(textColor == 0 ? Color.WHITE : textColor);
        Bitmap b = Bitmap.createBitmap(displayWidth / 2, displayWidth / 2,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        tv1.layout(0, 0, displayWidth / 2, displayWidth / 2);
        tv1.draw(c);
        tv1.setDrawingCacheEnabled(true);
        return tv1.getDrawingCache();
    }

    /**
     * Builds a yes or no dialog. Yes finishes the host activity without saving; no only closes the
     * dialog.
     */
    public void callAllertToExit() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("Are you sure?");
        dialog.setMessage("You will loose all of your changes!!");
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Copies bmp1 into a new bitmap of the same size and config, then draws bmp2 so that its
     * bottom-right corner sits 20 px inside bmp1's. For a 1000x800 base and a 100x40 mark, left =
     * 1000 - 120 = 880 and top = 800 - 60 = 740. A mark larger than the base gets negative offsets
     * and is clipped.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        int left = bmp1.getWidth() - (bmp2.getWidth() + 20);
        int top = bmp1.getHeight() - (bmp2.getHeight() + 20);
        canvas.drawBitmap(bmp2, left, top, null);
        return bmOverlay;
    }

    /**
     * Resolves a URI to a file path. ContentResolver has no provider for a file: URI, such as the
     * save helpers build, so the query returns null and the URI's own path is returned. For a
     * content URI, the "_data" column of the first row is read.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex("_data");
            String imagepath = cursor.getString(column_index);
            cursor.close();
            return imagepath;
        }
    }

    /**
     * Writes the bitmap into the given folder through ScanFile, returns the file's path and leaves
     * the file's URI in share_imageuri for the text buttons. share_imageuri is cleared first, so a
     * failed save cannot leave the previous file's URI in place, but imagepath is overwritten only
     * when the new file exists.
     */
    private String saveImageAndGetPath(String folder, Bitmap image) {
        share_imageuri = null;
        scanFile = new ScanFile();
        // 3lines are for save image into local folder and getting PATH of
        // that resource
        String path = scanFile.saveImageSdcard(getActivity(), folder, 100, image);
        File file = new File(path);
        if (file.exists()) {
            share_imageuri = Uri.fromFile(file);
        }
        if (share_imageuri != null) {
            imagepath = getRealPathFromURI(share_imageuri);
        }
        System.gc();
        return imagepath;
    }

    /**
     * Like saveImageAndGetPath, but records the path in imagepathCrop and returns the URI, which
     * is null when the file is missing.
     */
    private Uri saveimage_tocrop(String folder, Bitmap image) {
        Uri uri = null;
        scanFile = new ScanFile();
        // 3lines are for save image into local folder and getting PATH of
        // that resource
        String path = scanFile.saveImageSdcard(getActivity(), folder, 100, image);
        File file = new File(path);
        if (file.exists()) {
            uri = Uri.fromFile(file);
        }
        imagepathCrop = getRealPathFromURI(uri);
        System.gc();
        return uri;
    }

    /**
     * Writes the system auto-rotate setting, 1 for accelerometer rotation on and 0 for off.
     * Writing system settings needs the WRITE_SETTINGS permission, so a failure such as a
     * SecurityException is caught and only logged.
     */
    void setAutoOrientationEnabled(Context context, boolean enabled) {
        try {
            Settings.System.putInt(
                    context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION,
                    enabled ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the view up from its own height below its place over one second. The end listener
     * makes both floating buttons clickable again, undoing the lock set by the adjustment
     * handlers. It then replaces the layout params with RelativeLayout params aligned to the
     * parent bottom, so the parent must be a RelativeLayout. A view that has not been laid out yet
     * has height 0 and does not move.
     */
    public void SlideToAbove(final View v) {
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                v.getHeight(),  // fromYDelta
                0);                // toYDelta
        animate.setDuration(1000);
        animate.setFillAfter(true);
        v.startAnimation(animate);
        v.setVisibility(View.VISIBLE);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                fab_close_effectfillter.setClickable(true);
                save_next_fab_btn.setClickable(true);
                v.clearAnimation();
                // The width and height are read at the end of the animation, so the view keeps its
                // laid-out pixel size in place of its earlier layout rules.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(v.getWidth(), v.getHeight());
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                v.setLayoutParams(lp);
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imagereturnIntent) {
        super.onActivityResult(requestCode, resultCode, imagereturnIntent);
        // A crop result arrives either as a bitmap in the "data" extra or, with no extras, as a
        // URI in the intent data.
        if (requestCode == CROP_PIC) {
            if (imagereturnIntent != null) {
                //get the returned data
                Bundle extras = imagereturnIntent.getExtras();
                if (extras != null) {
                    //get the cropped bitmap
                    if (resultBitmap != null) {
                        resultBitmap.recycle();
                        resultBitmap = null;
                    }
                    resultBitmap = extras.getParcelable("data");
                    // The cropped bitmap is saved to the temp folder and its path kept in
                    // imagepathCrop. From then on, every re-render starts from this file instead
                    // of sourceImagePath.
                    saveimage_tocrop(ImageBlurAppUtils.FOLDER_NAME_TEMP, resultBitmap);
                    rlSelectedFrame.setImageBitmap(null);
                    rlSelectedFrame.setImageBitmap(resultBitmap);
                    rlSelectedFrame.invalidate();
                    // Once the new bitmap is laid out, frame1 is resized to the rectangle the
                    // picture actually covers, found by mapping the drawable bounds through the
                    // view's image matrix, so stickers and the watermark line up with it.
                    vto = rlSelectedFrame.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @SuppressWarnings("deprecation")
                        public void onGlobalLayout() {
                            rlSelectedFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            watermarkX = rlSelectedFrame.getMeasuredWidth();
                            watermarkY = rlSelectedFrame.getMeasuredHeight();
                            RectF drawableRect = new RectF();
                            drawableRect.right = rlSelectedFrame.getDrawable()
                                    .getIntrinsicWidth();
                            drawableRect.bottom = rlSelectedFrame.getDrawable()
                                    .getIntrinsicHeight();
                            rlSelectedFrame.getImageMatrix().mapRect(drawableRect);
                            int vwidth = (int) drawableRect.width();
                            int vhieght = (int) drawableRect.height();
                            frame1.getLayoutParams().height = vhieght;
                            frame1.getLayoutParams().width = vwidth;
                            setWaterMark();
                        }
                    });
                } else {
                    // In this branch the decoded image is only displayed: resultBitmap and the
                    // source paths stay unchanged, and frame1 takes the view's measured size
                    // rather than the mapped picture rectangle.
                    if (!imagereturnIntent.toString().isEmpty()) {//check if select image resource is available or not
                        Uri selectedImage = imagereturnIntent.getData();
                        if (selectedImage != null) {
                            try {
                                // The descriptor is opened read-only and closed after decoding and
                                // registering the listener; an IOException from opening or closing
                                // it is only logged.
                                ParcelFileDescriptor parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(selectedImage, "r");
                                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                                Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                                rlSelectedFrame.setImageBitmap(null);
                                rlSelectedFrame.setImageBitmap(image);
                                rlSelectedFrame.invalidate();

                                vto = rlSelectedFrame.getViewTreeObserver();
                                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                                    @SuppressWarnings("deprecation")
                                    public void onGlobalLayout() {
                                        rlSelectedFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        watermarkX = rlSelectedFrame.getMeasuredWidth();
                                        watermarkY = rlSelectedFrame.getMeasuredHeight();
                                        frame1.getLayoutParams().height = rlSelectedFrame.getMeasuredHeight();
                                        frame1.getLayoutParams().width = rlSelectedFrame.getMeasuredWidth();
                                        setWaterMark();
                                    }
                                });
                                parcelFileDescriptor.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // Result of the text editor started with request code 2. Its "imagepath" extra names the
        // edited file, which becomes the new source.
        if (requestCode == 2) {
            if (imagereturnIntent != null) {
                String result = imagereturnIntent.getStringExtra("imagepath");
                if (result != null) {
                    sourceImagePath = result;
                    if (sourceImagePath != null) {
                        File imgFile = new File(sourceImagePath);
                        if (imgFile.exists()) {
                            // The edited file was saved from the already rotated resultBitmap, so
                            // the quarter-turn count restarts at 0 to avoid rotating it a second
                            // time. imagepathCrop is left unchanged.
                            angleCount = 0;
                            resultBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            rlSelectedFrame.setImageBitmap(null);
                            rlSelectedFrame.setImageBitmap(resultBitmap);
                            rlSelectedFrame.invalidate();
                            vto = rlSelectedFrame.getViewTreeObserver();
                            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                                @SuppressWarnings("deprecation")
                                public void onGlobalLayout() {
                                    rlSelectedFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    watermarkX = rlSelectedFrame.getMeasuredWidth();
                                    watermarkY = rlSelectedFrame.getMeasuredHeight();
                                    setWaterMark();
                                }
                            });
                        }
                    }
                }

            }
        }
    }

    // Deselects every sticker in the main frame
    public void disableall() {
        // Only ClipArt children are changed; other children of frame1 are skipped by the
        // instanceof check.
        for (int i = 0; i < frame1.getChildCount(); i++) {
            if (frame1.getChildAt(i) instanceof ClipArt) {
                ClipArt clipArt = (ClipArt) frame1
                        .getChildAt(i);
                clipArt.disableAll();
            }
        }
    }

    /**
     * Slides the view down by its own height over one second. At the end it clears the fill-after
     * transform and hides the view with GONE, so the view does not stay drawn at the offset. Like
     * SlideToAbove, it sets RelativeLayout params aligned to the parent bottom.
     */
    public void SlideToDown(final View v) {
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                0,                 // fromYDelta
                v.getHeight());  // toYDelta
        animate.setDuration(1000);
        animate.setFillAfter(true);
        v.startAnimation(animate);
        v.setVisibility(View.VISIBLE);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(v.getWidth(), v.getHeight());
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                v.setLayoutParams(lp);
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Loads the image at path into rlSelectedFrame and makes it resultBitmap. A null path shows an
     * image-not-found message, and a name without a supported extension shows a not-supported
     * message. runOnUiThread runs the block at once here because the only caller is a layout
     * callback that is already on the UI thread.
     */
    private void verifyImagePath(final String path) {
        if (path != null) {
            if (dontaccept(path)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "This file is not supported..", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        try {
                            File filePath = new File(path);
                            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                            // inScaled false keeps the full pixel size whatever the screen
                            // density, and ARGB_8888 uses four bytes per pixel, so a 4000x3000
                            // photo takes 48,000,000 bytes.
                            bitmapOptions.inScaled = false;
                            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            final Bitmap bitmap_custom_image = BitmapFactory
                                    .decodeStream(new FileInputStream(
                                            filePath), null, bitmapOptions);
                            rlSelectedFrame.setImageBitmap(bitmap_custom_image);
                            vto = rlSelectedFrame.getViewTreeObserver();
                            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @SuppressWarnings("deprecation")
                                public void onGlobalLayout() {
                                    rlSelectedFrame.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                    watermarkX = rlSelectedFrame
                                            .getMeasuredWidth();
                                    watermarkY = rlSelectedFrame
                                            .getMeasuredHeight();
                                    RectF drawableRect = new RectF();
                                    drawableRect.right = rlSelectedFrame
                                            .getDrawable()
                                            .getIntrinsicWidth();
                                    drawableRect.bottom = rlSelectedFrame
                                            .getDrawable()
                                            .getIntrinsicHeight();
                                    // Maps the drawable's bounds through the image matrix to get
                                    // the on-screen rectangle of the picture, and frame1 is sized
                                    // to match it. For example, a 2000x1000 drawable shown at
                                    // scale 0.54 maps to 1080x540.
                                    rlSelectedFrame.getImageMatrix().mapRect(drawableRect);
                                    int vwidth = (int) drawableRect.width();
                                    int vhieght = (int) drawableRect.height();
                                    frame1.getLayoutParams().height = vhieght;
                                    frame1.getLayoutParams().width = vwidth;
                                    setWaterMark();
                                    // The decoded bitmap becomes resultBitmap only after layout,
                                    // and the previous resultBitmap is recycled first.
                                    if (bitmap_custom_image != null) {
                                        if (resultBitmap != null) {
                                            resultBitmap.recycle();
                                            resultBitmap = null;
                                        }
                                        resultBitmap = bitmap_custom_image;
                                        setWaterMark();
                                    } else {
                                        Toast.makeText(getActivity(), "Problem while loading image..", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "image not found..", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shows again the main layout and save button that onClick hides for
     * ApplyStickerWithEffectsActivity and BlurActivity hosts. It calls the framework's onResume
     * directly rather than through the lifecycle.
     */
    @SuppressLint("RestrictedApi")
    public void onResumeblur(String result) {
        super.onResume();
        effectmainlayout.setVisibility(View.VISIBLE);
        save_next_fab_btn.setVisibility(View.VISIBLE);
    }


    /**
     * Saves the final image. It deselects stickers, captures frame1, scales the capture to
     * resultBitmap's pixel size and draws it over resultBitmap, then draws the selected watermark
     * resource near the bottom-right corner with overlay. The file goes to FOLDER_NAME, and its
     * path goes to the host, which must implement BacktoBlurWithfinalimage.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.effect_save_next_fab_btn) {
            disableall();
            frame1.refreshDrawableState();
            frame1.invalidate();
            frame1.setDrawingCacheEnabled(true);
            if (getActivity() instanceof ApplyStickerWithEffectsActivity ||
                    getActivity() instanceof BlurActivity) {
                save_next_fab_btn.setVisibility(View.VISIBLE);
                // For these two hosts the editing layout is hidden while the host takes over;
                // onResumeblur shows it again.
                effectmainlayout.setVisibility(View.INVISIBLE);
            }
            Bitmap newimage = Bitmap.createBitmap(frame1.getDrawingCache());
            Bitmap scaledbitmap = Bitmap.createScaledBitmap(newimage,
                    resultBitmap.getWidth(),
                    resultBitmap.getHeight(), false);
            Bitmap watermarkbitmap = overlayBitmap(resultBitmap, scaledbitmap);
            // The saved watermark is the resource bitmap at its own pixel size, 20 px in from the
            // image's corner, whatever position water_mark_img has on screen.
            Bitmap finalbitmap = overlay(watermarkbitmap, BitmapFactory.decodeResource(getResources(), waterMarkS[selectedWaterMark]));
            String result = saveImageAndGetPath(ImageBlurAppUtils.FOLDER_NAME, finalbitmap);
            ((BacktoBlurWithfinalimage) getActivity()).backtoblur(result);
        }
    }

    /**
     * Progress dialog shown while ApplyEffectsTask runs; dismissDialog closes it in onPostExecute.
     */
    private void showEffectsDialog() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setTitle("Applying effects");
        pDialog.setMessage("please wait..");
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Errors while dismissing, such as a null dialog or a window that is already gone, are
     * ignored.
     */
    private void dismissDialog() {
        try {
            pDialog.dismiss();
        } catch (Exception e) {
        }
    }

    // WATERMARK
    private Bitmap overlayBitmap(Bitmap bmp1, Bitmap bmp2) {
        // Draws bmp2 at the origin over a copy of bmp1. Both are drawn with an identity matrix, so
        // bmp2 lines up with bmp1 only if it has already been scaled to bmp1's size, as both
        // callers do.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        return bmOverlay;
    }

    /**
     * Runs on ApplyEffectsTask's background thread. Position 0 clears the effect and re-renders
     * the adjustments alone into resultBitmap. Any other position asks GPUImageFilterTools for
     * effect pos - 1, and the listener passes that effect to switchFilterToImage. An
     * OutOfMemoryError during this work is caught and only logged.
     */
    public void applyEffects(int pos) {
        try {
            if (pos != 0) {
                new GPUImageFilterTools().Applyeffects(pos - 1, getActivity().getApplicationContext(),
                        new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
                            @Override
                            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                                switchFilterToImage(filter);
                                gpuImage.requestRender();
                            }
                        });

            } else {
                selectedEffectFilter = null;
                final GPUImageFilterGroup group = new GPUImageFilterGroup();
                final GPUImageContrastFilter filter = new GPUImageContrastFilter(contrastseekvale);
                group.addFilter(filter);
                final GPUImageBrightnessFilter filter1 = new GPUImageBrightnessFilter(brightnessseekvalue);
                group.addFilter(filter1);
                final GPUImageHueFilter filter2 = new GPUImageHueFilter(hueseekvale);
                group.addFilter(filter2);
                final GPUImageSepiaFilter filter3 = new GPUImageSepiaFilter(sepiaseekvalue);
                group.addFilter(filter3);
                final GPUImageSharpenFilter filter4 = new GPUImageSharpenFilter(sharpnessseekvalue);
                group.addFilter(filter4);
                final GPUImageSaturationFilter filter5 = new GPUImageSaturationFilter(saturationseekvalue);
                group.addFilter(filter5);
                Bitmap original = null;
                if (imagepathCrop != null) {
                    original = getResizedOriginalBitmap(imagepathCrop);
                } else {
                    original = getResizedOriginalBitmap(sourceImagePath);
                    original = imageRotate(angleCount * 90, original);
                }
                // A fresh GPUImage is created for this render, and the next slider re-render
                // reuses it.
                gpuImage = new GPUImage(getActivity());
                gpuImage.setImage(original);
                gpuImage.setFilter(group);
                gpuImage.requestRender();
                resultBitmap = gpuImage.getBitmapWithFilterApplied(original);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Rotates a copy of original by angle degrees, stores the copy in resultBitmap and returns it.
     * A turn is counted only when angleRotate is set, and the count wraps from 4 back to 0, so
     * four taps on rotate give angleCount 1, 2, 3, 0. A null original returns the current
     * resultBitmap unchanged. Display and frame1 sizing are posted to the UI thread because
     * applyEffects also calls this from a background thread.
     */
    public Bitmap imageRotate(int angle, Bitmap original) {
        if (original != null) {
            if (angleRotate) {
                angleCount++;
            }
            angleRotate = false;
            if (angleCount > 3) {
                angleCount = 0;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            Bitmap cropImage = Bitmap.createScaledBitmap(original, original.getWidth(), original.getHeight(), true);
            // With a 90 or 270 degree matrix, createBitmap swaps the dimensions, so a 2000x1000
            // image becomes 1000x2000.
            resultBitmap = Bitmap.createBitmap(cropImage, 0, 0, cropImage.getWidth(), cropImage.getHeight(), matrix, true);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rlSelectedFrame.setImageBitmap(null);
                    rlSelectedFrame.setImageBitmap(resultBitmap);
                    rlSelectedFrame.invalidate();
                    vto = rlSelectedFrame.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        public void onGlobalLayout() {
                            rlSelectedFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            watermarkX = rlSelectedFrame.getMeasuredWidth();
                            watermarkY = rlSelectedFrame.getMeasuredHeight();
                            RectF drawableRect = new RectF();
                            drawableRect.right = rlSelectedFrame.getDrawable()
                                    .getIntrinsicWidth();
                            drawableRect.bottom = rlSelectedFrame.getDrawable()
                                    .getIntrinsicHeight();
                            rlSelectedFrame.getImageMatrix().mapRect(drawableRect);
                            int vwidth = (int) drawableRect.width();
                            int vhieght = (int) drawableRect.height();
                            frame1.getLayoutParams().height = vhieght;
                            frame1.getLayoutParams().width = vwidth;
                            setWaterMark();
                        }
                    });
                }
            });
        }
        return resultBitmap;
    }

    /**
     * Places water_mark_img near the bottom-right corner of the picture as it is fitted inside
     * rlSelectedFrame. It needs watermarkX and watermarkY from a completed layout and a drawable
     * with a non-zero intrinsic size, because the sizes are divided by.
     */
    public void setWaterMark() {
        int view_width = watermarkX;
        int view_height = watermarkY;
        // Original height & width of the shown image
        int original_height = rlSelectedFrame.getDrawable().getIntrinsicHeight();
        int original_width = rlSelectedFrame.getDrawable().getIntrinsicWidth();
        // Difference of heights
        int differenceHeight = (view_height - original_height) * 100 / original_height;
        // The fit is computed in integer percentages: newwidth is the width if the image is scaled
        // to fill the view's height, and newheight is the height if it is scaled to fill the
        // width, and the pair that fits is kept. For a 1000x800 view and a 400x400 drawable, the
        // height grows 100%, giving a width of 800. The width grows 150%, giving a height of 1000,
        // which exceeds 800, so the fitted size is 800x800.
        int newwidth = (differenceHeight * original_width / 100) + original_width;
        // Difference of widths
        int differenceWidth = (view_width - original_width) * 100 / original_width;
        int newheight = (differenceWidth * original_height / 100) + original_height;
        // watermark
        if (newheight > view_height) {
            newheight = view_height;
        } else {
            newwidth = view_width;
        }
        // x and y are the bottom-right corner of the fitted picture centred in the view; in the
        // 1000x800 example they are 500 + 400 = 900 and 400 + 400 = 800.
        int x = (view_width / 2) + newwidth / 2;
        int y = (view_height / 2) + newheight / 2;
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The margins move the watermark's top-left corner so that its bottom-right corner sits 18
        // px inside the image corner, by the size of the selected watermark. With a 100x40
        // watermark, the example gives margins of 900-118 = 782 and 800-58 = 742.
        params.setMargins(x - ((BitmapFactory.decodeResource(getResources(), waterMarkS[selectedWaterMark]).getWidth()) + 18),
                y - ((BitmapFactory.decodeResource(getResources(), waterMarkS[selectedWaterMark]).getHeight()) + 18), 0, 0);
        water_mark_img.setLayoutParams(params);
    }

    /**
     * Same guard for gallery effects: choosing the current effect class again does nothing. The
     * effect is kept in selectedEffectFilter so later slider changes reapply it on top of the adjustments.
     */
    private void switchFilterToImage(final GPUImageFilter filter) {
        if (selectedEffectFilter == null
                || (filter != null && !selectedEffectFilter.getClass().equals(filter.getClass()))) {
            selectedEffectFilter = filter;
            // A new GPUImage is created for each effect change; the filter set on it here is
            // replaced before the first render below.
            gpuImage = new GPUImage(getActivity());
            gpuImage.setFilter(selectedEffectFilter);
            // The render is posted to the UI thread. Like the slider's re-render, it runs the
            // adjustment group first and the effect second, then writes resultBitmap without
            // displaying it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GPUImageFilterGroup group = new GPUImageFilterGroup();
                    final GPUImageContrastFilter filter = new GPUImageContrastFilter(contrastseekvale);
                    group.addFilter(filter);
                    final GPUImageBrightnessFilter filter1 = new GPUImageBrightnessFilter(brightnessseekvalue);
                    group.addFilter(filter1);
                    final GPUImageHueFilter filter2 = new GPUImageHueFilter(hueseekvale);
                    group.addFilter(filter2);
                    final GPUImageSepiaFilter filter3 = new GPUImageSepiaFilter(sepiaseekvalue);
                    group.addFilter(filter3);
                    final GPUImageSharpenFilter filter4 = new GPUImageSharpenFilter(sharpnessseekvalue);
                    group.addFilter(filter4);
                    final GPUImageSaturationFilter filter5 = new GPUImageSaturationFilter(saturationseekvalue);
                    group.addFilter(filter5);
                    Bitmap original = null;
                    if (imagepathCrop != null) {
                        original = getResizedOriginalBitmap(imagepathCrop);
                    } else {
                        original = getResizedOriginalBitmap(sourceImagePath);
                        original = imageRotate(angleCount * 90, original);
                    }
                    gpuImage.setImage(original);
                    gpuImage.setFilter(group);
                    gpuImage.requestRender();
                    Bitmap rotatedimage1 = gpuImage.getBitmapWithFilterApplied(original);
                    // Apply the selected effect on top of the adjustments
                    gpuImage.setImage(rotatedimage1);
                    gpuImage.setFilter(selectedEffectFilter);
                    gpuImage.requestRender();
                    resultBitmap = gpuImage.getBitmapWithFilterApplied(rotatedimage1);
                }
            });
        }
    }

    /**
     * Records the chosen adjustment and restores the slider to that adjustment's last position. A
     * choice of the same class as mFilter is ignored, so the slider keeps its position. Otherwise
     * gpuImage is replaced by a new instance with no image or filter, which the next slider
     * release fills in.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            gpuImage = null;
            gpuImage = new GPUImage(getActivity());
            gpuImage.deleteImage();
            gpuImage.setFilter(null);
            if (seekBarsam != null) {
                // SeekBar.setProgress only triggers onProgressChanged, which is empty here, so
                // restoring the position does not re-render.
                if (mFilter.toString().contains("Contrast")) {
                    seekBarsam.setProgress(contrastprogress);
                } else if (mFilter.toString().contains("Hue")) {
                    seekBarsam.setProgress(hueprogress);
                } else if (mFilter.toString().contains("Brightness")) {
                    seekBarsam.setProgress(brightnessprogress);
                } else if (mFilter.toString().contains("Sepia")) {
                    seekBarsam.setProgress(sepiaprogress);
                } else if (mFilter.toString().contains("Sharpen")) {
                    seekBarsam.setProgress(sharpenprogress);
                } else if (mFilter.toString().contains("Saturation")) {
                    seekBarsam.setProgress(saturationprogress);
                } else if (mFilter.toString().contains("Vignette")) {
                    seekBarsam.setProgress(vignetteprogres);
                }
            }
        }
    }

    /**
     * Loads the file at full size and turns it upright according to its EXIF orientation. The
     * bounds-only decode reads the pixel size without allocating pixels, and that size is passed
     * to ImageLoader as the target. imageLoader must already be initialised by imageLoaderinit.
     * Any exception, such as a path that cannot be opened, returns null; in the no-crop branch,
     * callers pass that to imageRotate, which then returns the current resultBitmap.
     */
    private Bitmap getResizedOriginalBitmap(String imgPath) {
        try {
            BitmapFactory.Options options_ = new BitmapFactory.Options();
            options_.inScaled = false;
            options_.inJustDecodeBounds = true;
            FileInputStream fileInputStream = new FileInputStream(imgPath);
            BitmapFactory.decodeStream(fileInputStream, null,
                    options_);
            ImageSize imageSize_ = new ImageSize(options_.outWidth, options_.outHeight);
            Bitmap original = imageLoader.loadImageSync("file://" + imgPath, imageSize_);
            Matrix mtx = new Matrix();
            mtx.postRotate(getImageOrientation(imgPath));
            original = Bitmap.createBitmap(original, 0, 0,
                    original.getWidth(), original.getHeight(), mtx, true);
            return original;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts the EXIF orientation tag to clockwise degrees: 90, 180 or 270 for the three rotate
     * values, and 0 for normal or mirrored values, an absent tag or an unreadable file.
     */
    private float getImageOrientation(String path) {
        float orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int exifOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                orientation = 90;
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                orientation = 180;
            } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                orientation = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * Returns true for any path that does not end in one of the listed extensions. The test is
     * case-sensitive and lists only all-lower and all-upper forms, so photo.jpg and photo.JPG are
     * accepted, while photo.Jpg and a path with no extension are rejected.
     */
    private boolean dontaccept(String path) {
        if (!path.endsWith(".JPEG") && !path.endsWith(".jpeg") && !path.endsWith(".PNG") && !path.endsWith(".png") && !path.endsWith(".JPG") && !path.endsWith(".jpg") && !path.endsWith(".bmp") && !path.endsWith(".BMP")) {
            return true;
        }
        return false;
    }

    // resizing image height width etc . . .
    void initViewFraSize() {
        // Reads the action bar height used for gallery thumbnails; it stays 0 when the theme does
        // not resolve actionBarSize. It then reads the display size into displayWidth and
        // displayHeight and initialises the image loader, all before initViews runs.
        tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize,
                tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    tv.data, getResources().getDisplayMetrics());
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        imageLoaderinit();
    }

    /**
     * Configures the process-wide ImageLoader singleton with a disk cache of 50 * 1024 * 1024
     * bytes, newest-first task order, lowered thread priority and one cached size per image in
     * memory. Exceptions are only logged.
     */
    void imageLoaderinit() {
        try {
            defaultOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true)
                    .showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_stub)
                    .showImageOnFail(R.drawable.ic_stub).build();
            config = new ImageLoaderConfiguration.Builder(getActivity());
            config.threadPriority(Thread.NORM_PRIORITY - 2);
            config.denyCacheImageMultipleSizesInMemory();
            config.diskCacheSize(50 * 1024 * 1024);
            config.tasksProcessingOrder(QueueProcessingType.LIFO);
            // Get singleton instance of ImageLoader
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Contract the host implements to receive the path of the saved final image from the save
     * button.
     */
    public interface BacktoBlurWithfinalimage {
        void backtoblur(String result);
    }

    /**
     * Contract the host implements to receive the path of the captured composite from the mirror
     * button.
     */
    public interface LaunchMirrorclass {
        void launchMirrorClass(String path);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps a slider position in 0..100 linearly onto [beginRange, endRange]: 0 gives beginRange
     * and 100 gives endRange. For -4 to 4, position 75 gives 8 * 75 / 100 - 4 = 2. Positions
     * outside 0..100 extrapolate beyond the range.
     */
    protected float brightnessRange(int val, float beginRange, float endRange) {
        return (((endRange - beginRange) * val) / 100) + beginRange;
    }

    /**
     * Supplies the effects gallery with one thumbnail and name per entry of filters. The position
     * serves as both the item and its id, and the click handler passes it to ApplyEffectsTask.
     */
    class EffectsAdapter extends BaseAdapter {
        Context ctx;

        public EffectsAdapter(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return filters.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            ViewHolder holder;
            // convertView is reused through the ViewHolder kept in its tag, so inflation and
            // sizing the icon to actionBarHeight happen only for newly created views.
            if (convertView == null)

            {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.gallery_item_blur, null);
                holder = new ViewHolder();
                holder.filterIcon = convertView.findViewById(R.id.filterImage);
                holder.filterIcon.getLayoutParams().height = actionBarHeight;
                holder.filterIcon.getLayoutParams().width = actionBarHeight;
                holder.filterTitle = convertView.findViewById(R.id.filterTitle);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // display featured items icons
            holder.filterIcon.setImageResource(filters[position]);
            holder.filterTitle.setText(filterNames[position]);
            return convertView;
        }

    }

    // THE VIEWHOLDER
    class ViewHolder {
        /**
         * Views of one gallery_item_blur row. Both adapters share this type, and the watermark
         * adapter never sets the title.
         */
        private TextView filterTitle;
        private ImageView filterIcon;
    }

    /**
     * Supplies the watermark gallery with one tile per entry of waterMarkS; the clicked position
     * becomes selectedWaterMark.
     */
    class WaterMarkAdapter extends BaseAdapter {
        Context ctx;

        public WaterMarkAdapter(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return waterMarkS.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            ViewHolder holder;
            if (convertView == null) {

                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.gallery_item_blur, null);
                holder = new ViewHolder();

                holder.filterIcon = (ImageView) convertView
                        .findViewById(R.id.filterImage);
                holder.filterIcon.getLayoutParams().height = actionBarHeight;
                holder.filterIcon.getLayoutParams().width = actionBarHeight;
                holder.filterTitle = (TextView) convertView
                        .findViewById(R.id.filterTitle);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // display featured items icons
            Drawable drawable = getResources().getDrawable(waterMarkS[position]);
            // LightingColorFilter multiplies each colour channel by the first colour and adds the
            // second. With both set to opaque black, every colour channel becomes 0 while alpha is
            // kept, so each watermark is drawn as a black silhouette.
            drawable.setColorFilter(new LightingColorFilter(0xFF000000, 0xFF000000));
            // The drawable is set as the view background, so it stretches to fill the square view.
            holder.filterIcon.setBackground(drawable);
            return convertView;
        }

    }

    /**
     * Applies the clicked gallery effect off the UI thread. onPreExecute shows the progress
     * dialog, doInBackground runs applyEffects with the position, and onPostExecute closes the
     * dialog and shows resultBitmap.
     */
    class ApplyEffectsTask extends AsyncTask<Integer, Integer, Void> {
        int pos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showEffectsDialog();
        }

        @Override
        protected Void doInBackground(Integer... pos_) {
            // Only the first argument is read; the gallery click handler passes exactly one
            // position.
            this.pos = pos_[0];
            applyEffects(pos);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissDialog();
            // Shows whatever resultBitmap holds once the background work has returned.
            rlSelectedFrame.setImageBitmap(resultBitmap);
            effectsGallery.setEnabled(true);
        }

    }


}
