/*
 * Lets the user place styled, draggable text over an image passed as the launching intent's data
 * URI, then returns a flattened copy of the result. onCreate loads the image, fills the color and
 * font galleries, and opens the text entry panel. After that, ButtonClick handles every toolbar
 * tap, choosing the action from the integer in the tapped view's tag. Each committed text becomes
 * a LetterSpacingTextView added to f_layout with a rising integer tag. Touching one copies that
 * tag into textViewId, and every style control (seekbars, galleries, alignment, color picker) uses
 * textViewId to find its target. The final done tap snapshots f_layout, saves it through ScanFile,
 * returns the saved path under the "imagepath" extra, and deletes the input file and its media
 * entries.
 */
package com.alnoza.blured;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alnoza.blured.utils.ImageBlurAppUtils;
import com.alnoza.blured.utils.ScanFile;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * All editor state lives in fields of this activity. tv being non-null is the signal that at least
 * one text has been committed, and most style handlers do nothing until then.
 */
@SuppressLint({"InflateParams", "NewApi"})
public class TextImageEditScreen extends Activity {
    // Input image decoded from the intent URI. It stays null when loading throws, and onCreate
    // then skips showing it and building both galleries.
    private Bitmap mBitmap = null;
    // Snapshot of f_layout's drawing cache taken on the final done tap. callGc drops this
    // reference and destroys the cache that backs it.
    private Bitmap mFinalBitmap = null;
    private ImageView mImageView = null;
    // Panels that ButtonClick shows and hides. Only the color and text style galleries get
    // children from code, each filled once in onCreate.
    private LinearLayout mWatermarkGalleryLayout, mTextStylesGalleryLayout, mColorGalleryLayout, mAlignmentLayout;
    // addeditedphoto is the container searched with findViewWithTag(textViewId) by every handler
    // that styles the selected text.
    private LinearLayout mAdjustmentLayout, addeditedphoto;
    private FloatingActionButton doneBtn;
    private LinearLayout fontLayout;
    ImageView btnfont, btncolor, btnalignment, btnadjusment, btnfontdelete, edidttext, btntextgap, btnlinegap, btnopacity, btnshadow,
            btnleftalignment, btncenteralignment, btnrightalignment;
    /**
     * Menu tags
     */
    private final int     FONTCLICK = 300,
            WATERMARK = 301,
            DELETECLICK = 302,
            TEXTCLICK = 600,
            COLORCLICK = 601,
            LEFTALIGNMENT = 901,
            RIGHTALIGNMENT = 903,
            CENTERALIGNMENT = 902,
            ALIGNMENT = 602,
            ADJUSTCLICK = 603,
            FONTDELETECLICK = 604,
            EDITTExT = 605,
            FONTOKCLICK = 701,
            FONTCANCELCLICK = 702,
            TEXTGAPCLICK = 801,
            LINEGAPCLICK = 802,
            OPACITYCLICK = 803,
            SHADOWCLICK = 804,
            FINALDONEBTN = 553;
    // activeColor and deactiveColor are read from resources in onCreate and used by all highlight
    // methods. actionBarHeight is resolved from the theme in initViews and stays 0 if the
    // attribute does not resolve.
    int actionBarHeight, activeColor, deactiveColor;
    TypedValue typedvalue;
    TextView textFont, textColor, textAlignment, textadjustment, textDelete, lefttext, centertext, righttext;
    TextView textgaptext, linegaptext, opacitytext, shadowtext;
    Dialog dialog;
    /**
     * Font layout
     */
    private LinearLayout eneterfontLayout;
    // Parent of all the panels. Each panel case in ButtonClick makes it visible first, and
    // FINALDONEBTN treats a panel as open only while this frame is visible.
    private FrameLayout layoutSecondFrame;
    /**
     * Adjusting Layout
     */
    private SeekBar textgap_seekbar, linegap_seekbar, opacity_seekbar, shadow_seekbar;
    /**
     * Getting text from edittext
     */
    private EditText writeText;
    // SDK level captured in onCreate. getImage uses it to choose between removing the media store
    // row and deleting the file directly.
    private int mCurrentApiVersion;

    // Most recently created text view, null until the first text is committed with OK. Style
    // handlers test it and then look up the selected view by textViewId, so nothing can be styled
    // before a text exists.
    private LetterSpacingTextView tv ;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Frame layout
     */
    private FrameLayout f_layout;
    /**
     * cancel and done button in text
     */
    private Button okBtn, cancelBtn;
    // Fetched again from the system service before each use, so it never has to be set before a
    // handler runs.
    private InputMethodManager imm;
    // Width and height of f_layout, read when a text is committed. MyOnTouch uses them as drag
    // bounds, and they are 0 until the first commit.
    private int               screenWidth, screenHeight;
    private ImageView watermarkImageview;
    private long mLastClickTime = 0;

    // Counter used as the tag of each new text view. It is incremented before use, so texts get
    // tags 1, 2, 3 and so on, and a tag is never reused after its text is removed.
    private int TagTextview = 0;
    // Tag of the currently selected text view. It starts at 1, matching the first committed text,
    // and MyOnTouch overwrites it on every touch event of any text view.
    private int textViewId = 1;
    private int TagImageView = 0;
    // Static typeface used as scratch space. Each font change loads an asset into it and applies
    // it at once, so its value only means something right after assignment.
    private static Typeface externalFont;
    private Integer   smallWatermarkGrids[]={
    };
    // Thumbnail drawables for the color gallery. Their indices 0 to 4 become the view ids that
    // setColorBackground's click listener switches on.
    private Integer   smallColorGrids[] = {R.drawable.color1,
                                           R.drawable.color2,
                                           R.drawable.color3,
                                           R.drawable.color4,
                                           R.drawable.color5};
    // Ten placeholder labels. setTextStyles creates one button per entry and replaces each label
    // with the font name of that index.
    private String    smallTextStyleGrids[] = {"Sample 1", "Sample 2", "Sample 3", "Sample 4", "Sample 5",
                                               "Sample 6", "Sample 7", "Sample 8", "Sample 9", "Sample 10",
    };
    // Intent data URI of the input image. It is kept so the final done path and showAccessDialog1
    // can delete the file at its path.
    private Uri imageUri=null;
    String imagepath;
    // Requires an intent data URI; without one the activity finishes at once. initViews must run
    // before the galleries are filled, because it looks up the two gallery layouts that
    // setColorBackground and setTextStyles append to.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textimageeditscreen);
        // Sets the full-screen window flag so the status bar is hidden while editing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mCurrentApiVersion = Build.VERSION.SDK_INT;
        activeColor = getResources().getColor(R.color.green);
        deactiveColor = getResources().getColor(R.color.colorSecondaryText);

        if(getIntent().getData() !=null)
        {
            initViews();
// Get the original image
            getImage();

            // The galleries are built only when decoding succeeded, so a failed load leaves an
            // empty editor with the entry panel open.
            if (mBitmap != null) {
                mImageView.setImageBitmap(mBitmap);
                setColorBackground();
                setTextStyles();
            }
        }
        else {
            // No image URI to edit, so the screen closes without setting a result, which the
            // caller receives as RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // Looks up and sizes the toolbar views from the display metrics, attaches the four adjustment
    // seekbar listeners, and leaves the screen in text entry mode with the keyboard requested.
    // Sizes are fractions of the screen height: for a 1920 px tall display each icon is 1920/30 =
    // 64 px square, each tab cell 1920*0.11 = 211 px, and the bottom bar, galleries and adjust
    // bars are 1920/6 = 320 px tall.
    @SuppressLint("ClickableViewAccessibility")
    void initViews() {
        typedvalue = new TypedValue();

        // resolveAttribute returns false when the theme lacks the attribute, and actionBarHeight
        // then keeps its default of 0.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedvalue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedvalue.data, getResources().getDisplayMetrics());
        }
        ((InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int Height = displayMetrics.heightPixels;
        int iconSize = Height/30;

        textgaptext = findViewById(R.id.textgaptext);
        linegaptext = findViewById(R.id.linegaptext);
        opacitytext = findViewById(R.id.opacitytext);
        shadowtext = findViewById(R.id.shadowtext);
        textFont = findViewById(R.id.textFont);
        textColor = findViewById(R.id.textColor);
        textAlignment = findViewById(R.id.textAlignment);
        textadjustment = findViewById(R.id.textadjustment);
        textDelete = findViewById(R.id.textDelete);
        lefttext = findViewById(R.id.lefttext);
        centertext = findViewById(R.id.centertext);
        righttext = findViewById(R.id.righttext);

        /////Shadow....
        btnshadow = findViewById(R.id.btnshadow);
        btnshadow.getLayoutParams().height = iconSize;
        btnshadow.getLayoutParams().width = iconSize;
        /////Opacity.....
        btnopacity = findViewById(R.id.btnopacity);
        btnopacity.getLayoutParams().height = iconSize;
        btnopacity.getLayoutParams().width = iconSize;
        ////Line gap....
        btnlinegap = findViewById(R.id.btnlinegap);
        btnlinegap.getLayoutParams().height = iconSize;
        btnlinegap.getLayoutParams().width = iconSize;
        ////text gap.....
        btntextgap = findViewById(R.id.btntextgap);
        btntextgap.getLayoutParams().height = iconSize;
        btntextgap.getLayoutParams().width = iconSize;
        ////Right Alignment.......
        btnrightalignment = findViewById(R.id.btnrightalignment);
        btnrightalignment.getLayoutParams().height = iconSize;
        btnrightalignment.getLayoutParams().width = iconSize;
        ////Center Alignment
        btncenteralignment = findViewById(R.id.btncenteralignment);
        btncenteralignment.getLayoutParams().height = iconSize;
        btncenteralignment.getLayoutParams().width = iconSize;
        /////left Alignment......
        btnleftalignment = findViewById(R.id.btnleftalignment);
        btnleftalignment.getLayoutParams().height = iconSize;
        btnleftalignment.getLayoutParams().width = iconSize;
        ////delete....
        btnfontdelete = findViewById(R.id.btnfontdelete);
        btnfontdelete.getLayoutParams().height = iconSize;
        btnfontdelete.getLayoutParams().width = iconSize;
        ////edit Text...
        edidttext  = findViewById(R.id.edidttext);
        edidttext.getLayoutParams().height = iconSize;
        edidttext.getLayoutParams().width = iconSize;
        LinearLayout ll_fontsize = findViewById(R.id.layout_text);
        ViewGroup.LayoutParams params_fontsize = ll_fontsize.getLayoutParams();
        // The cast truncates, so a 1280 px tall screen gives 1280*0.11 = 140.8, stored as 140 px.
        int pop_fontsize = (int) (Height*0.11);
        params_fontsize.width = pop_fontsize;
        ll_fontsize.getLayoutParams().height = pop_fontsize;
        /////font
        btnfont = findViewById(R.id.btntext);
        btnfont.getLayoutParams().height = iconSize;
        btnfont.getLayoutParams().width = iconSize;
        ////color.....
        btncolor = findViewById(R.id.btncolor);
        btncolor.getLayoutParams().height = iconSize;
        btncolor.getLayoutParams().width = iconSize;
        ////tabs.....
        LinearLayout ll_color = findViewById(R.id.layout_color);
        ll_color.getLayoutParams().width = pop_fontsize;
        ll_color.getLayoutParams().height = pop_fontsize;
        LinearLayout ll_alignment = findViewById(R.id.layout_alignment);
        ll_alignment.getLayoutParams().width = pop_fontsize;
        ll_alignment.getLayoutParams().height = pop_fontsize;
        LinearLayout ll_adjust = findViewById(R.id.layout_adjusment);
        ll_adjust.getLayoutParams().width = pop_fontsize;
        ll_adjust.getLayoutParams().height = pop_fontsize;
        LinearLayout ll_fontdelete = findViewById(R.id.layout_fontdelete);
        ll_fontdelete.getLayoutParams().width = pop_fontsize;
        ll_fontdelete.getLayoutParams().height = pop_fontsize;
        LinearLayout ll_edit = findViewById(R.id.layout_edittext);
        ll_edit.getLayoutParams().width = pop_fontsize;
        ll_edit.getLayoutParams().height = pop_fontsize;
        ////alignment.....
        btnalignment = findViewById(R.id.btnalignment);
        btnalignment.getLayoutParams().height = iconSize;
        btnalignment.getLayoutParams().width = iconSize;
        ////adjustment...
        btnadjusment = findViewById(R.id.btnadjusment);
        btnadjusment.getLayoutParams().height = iconSize;
        btnadjusment.getLayoutParams().width = iconSize;
        LinearLayout ll_bottombar = findViewById(R.id.bottombar);
        ViewGroup.LayoutParams params_bottombar = ll_bottombar.getLayoutParams();
        // The existing LayoutParams object is changed in place. This takes effect at the first
        // layout pass, since onCreate runs before the views are laid out.
        params_bottombar.height = Height / 6;
        layoutSecondFrame = findViewById(R.id.secondframelayout);
        mImageView = findViewById(R.id.frameImageview);

        // The toolbar is shown here; committing a text later replays it with the SlideToLeft
        // animation.
        fontLayout = findViewById(R.id.fontbar);
        fontLayout.setVisibility(View.VISIBLE);

        mColorGalleryLayout = findViewById(R.id.font_color_gallery);
        mColorGalleryLayout.getLayoutParams().height = Height / 6;
        mWatermarkGalleryLayout = findViewById(R.id.watermarklayout);
        mTextStylesGalleryLayout = findViewById(R.id.font_style_gallery);
        mTextStylesGalleryLayout.getLayoutParams().height = Height / 6;

        LinearLayout ll_adjustbar = findViewById(R.id.adjustbar);
        ll_adjustbar.getLayoutParams().height = Height/6;
        // Consumes clicks so they do not reach the views below
        ll_adjustbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mAlignmentLayout = findViewById(R.id.alignmentbar);
        mAdjustmentLayout = findViewById(R.id.adjustlayout);
        mAdjustmentLayout.getLayoutParams().height = Height/6;

        /**
         * @param textgap_seekbar adjusting the gap between the letters of text
         * @param linegap_seekbar adjusting the gap between the lines of text
         */

        textgap_seekbar = findViewById(R.id.textgap_seekbar);
        linegap_seekbar = findViewById(R.id.linegap_seekbar);
        // The line gap, opacity and shadow seekbars start hidden. Each adjustment case in
        // ButtonClick later sets exactly one of the four visible and the other three gone.
        linegap_seekbar.setVisibility(View.GONE);
        opacity_seekbar = findViewById(R.id.opacity_seekbar);
        // Progress starts at 255, the top of the 0 to 255 alpha scale that the listener passes to
        // onSetAlpha.
        opacity_seekbar.setProgress(255);
        opacity_seekbar.setVisibility(View.GONE);
        shadow_seekbar = findViewById(R.id.shadow_seekbar);
        shadow_seekbar.setVisibility(View.GONE);
        eneterfontLayout = findViewById(R.id.eneterfont);
        okBtn = findViewById(R.id.btnok);
        cancelBtn = findViewById(R.id.btncancel);
        writeText = findViewById(R.id.writetext);
        // Loads the default font asset for the entry field; committed texts start with the same
        // asset.
        externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "framifyfonts/BebasNeue.otf");
        writeText.setTypeface(externalFont);
        addeditedphoto = findViewById(R.id.addeditedphoto);
        f_layout = findViewById(R.id.f_layout);
        watermarkImageview = findViewById(R.id.watermark);
        doneBtn = findViewById(R.id.textimageeditdoneBtn);
        // Kept invisible until the first text is committed with OK, so the screen cannot be saved
        // before any text exists.
        doneBtn.setVisibility(View.INVISIBLE);
        /**
         * text Gap
         */

        textgap_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            // Each seekbar listener applies progress to the selected text view, found by tag
            // textViewId under addeditedphoto. If tv is null or no view has that tag, the change
            // is dropped. In this listener, progress is passed to setSpacing as the letter gap.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (tv != null) {
                    final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                    if (tv1 != null) {
                        tv1.setSpacing(progress);
                    }
                }
            }
        });

        /**
         * line gap
         */

        linegap_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (tv != null) {
                    final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                    if (tv1 != null) {
                        // Converts progress to a float and uses it as the line spacing multiplier,
                        // with zero added extra. Progress 2 asks for lines twice the normal
                        // height, and progress 0 gives a zero multiplier.
                        float s = Float.parseFloat(String.valueOf(progress));
                        tv1.setLineSpacing(0, s);
                    }
                }
            }
        });


        /**
         * opacity
         */
        opacity_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (tv != null) {
                    final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                    if (tv1 != null) {
                        // Progress is handed straight to onSetAlpha as the alpha value of the
                        // selected text.
                        tv1.onSetAlpha(progress);
                    }
                }
            }
        });

        /**
         * shadow
         */

        shadow_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (tv != null) {
                    try {
                        final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                        if (tv1 != null) {
                            // Progress becomes the shadow blur radius, with zero offset and a dark
                            // gray color. At progress 0 the radius is zero, and TextView then
                            // draws no shadow.
                            tv1.setShadowLayer(progress, 0, 0, Color.DKGRAY);
                        }
                    }
                catch (Exception e)
                {
                  e.printStackTrace();
                }
                }
            }
        });

        // Same state as the FONTCLICK branch of ButtonClick: every gallery and bar hidden, the
        // entry panel shown with an empty field, and the keyboard requested.
        layoutSecondFrame.setVisibility(View.VISIBLE);
        mColorGalleryLayout.setVisibility(View.GONE);
        mWatermarkGalleryLayout.setVisibility(View.GONE);
        mTextStylesGalleryLayout.setVisibility(View.GONE);
        mAlignmentLayout.setVisibility(View.GONE);
        mAdjustmentLayout.setVisibility(View.GONE);
        fontLayout.setVisibility(View.VISIBLE);
        eneterfontLayout.setVisibility(View.VISIBLE);
        writeText.requestFocus();
        writeText.setText("");
        writeText.clearComposingText();
        writeText.getBackground().clearColorFilter();
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(writeText, InputMethodManager.SHOW_IMPLICIT);


    }

    ///////////////////Text Gap///////////////////
    @SuppressLint("ResourceType")
    public void activeTextgap() {
        // Marks the letter gap tool active by swapping in its active icon and setting its label to
        // activeColor. The other three adjustment tools get their normal icons and deactiveColor.
        // The next three methods do the same for line gap, opacity and shadow.
        btntextgap.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.text_gapactive));
        btnlinegap.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.line_gap));
        btnopacity.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.opacity));
        btnshadow.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.shadow));

        textgaptext.setTextColor(activeColor);
        linegaptext.setTextColor(deactiveColor);
        opacitytext.setTextColor(deactiveColor);
        shadowtext.setTextColor(deactiveColor);

    }

    ///////////////////Line Gap///////////////////
    public void activeLinegap() {
        btntextgap.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.text_gap));
        btnlinegap.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.line_gapactive));
        btnopacity.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.opacity));
        btnshadow.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.shadow));

        textgaptext.setTextColor(deactiveColor);
        linegaptext.setTextColor(activeColor);
        opacitytext.setTextColor(deactiveColor);
        shadowtext.setTextColor(deactiveColor);

    }

    ///////////////////opacity///////////////////
    public void activeOpacity() {
        btntextgap.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.text_gap));
        btnlinegap.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.line_gap));
        btnopacity.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.opacityactive));
        btnshadow.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.shadow));

        textgaptext.setTextColor(deactiveColor);
        linegaptext.setTextColor(deactiveColor);
        opacitytext.setTextColor(activeColor);
        shadowtext.setTextColor(deactiveColor);

    }

    ///////////////////sadow///////////////////
    public void activeShadow() {
        btntextgap.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.text_gap));
        btnlinegap.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.line_gap));
        btnopacity.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.opacity));
        btnshadow.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.shadowactive));


        textgaptext.setTextColor(deactiveColor);
        linegaptext.setTextColor(deactiveColor);
        opacitytext.setTextColor(deactiveColor);
        shadowtext.setTextColor(activeColor);

    }

    ///////////////////text align///////////////////
    public void activeLeftAlignButton(){
        // The alignment highlight methods follow the same pattern for the left, center and right
        // buttons. They change only the toolbar; ButtonClick sets the text gravity itself.
        btnleftalignment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.leftactive));
        btncenteralignment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.center));
        btnrightalignment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.right));

        lefttext.setTextColor(activeColor);
        centertext.setTextColor(deactiveColor);
        righttext.setTextColor(deactiveColor);
    }
    public void activecenterAlignButton(){
        btnleftalignment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.left));
        btncenteralignment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.centeractive));
        btnrightalignment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.right));

        lefttext.setTextColor(deactiveColor);
        centertext.setTextColor(activeColor);
        righttext.setTextColor(deactiveColor);
    }
    public void activerightAlignButton(){
        btnleftalignment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.left));
        btncenteralignment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.center));
        btnrightalignment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.rightactive));

        lefttext.setTextColor(deactiveColor);
        centertext.setTextColor(deactiveColor);
        righttext.setTextColor(activeColor);
    }

    //////////////////font///////////////////
    public void activeFont() {
        // Main toolbar highlight. It swaps icon drawables and label colors so that only the named
        // tool among font, color, alignment, adjustment and delete looks selected. The edit text
        // icon is left alone here; FONTCLICK and EDITTExT tint it with setColorFilter instead.
        btnfont.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.fontactive));
        btncolor.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.brush));
        btnalignment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.alignment));
        btnadjusment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.adjust));
        btnfontdelete.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.delete));

        textFont.setTextColor(activeColor);
        textColor.setTextColor(deactiveColor);
        textAlignment.setTextColor(deactiveColor);
        textadjustment.setTextColor(deactiveColor);
        textDelete.setTextColor(deactiveColor);

    }

    ///////////////////// color ///////////////////
    public void activeColor(){
        btnfont.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.font));
        btncolor.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.brushactive));
        btnalignment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.alignment));
        btnadjusment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.adjust));
        btnfontdelete.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.delete));

        textFont.setTextColor(deactiveColor);
        textColor.setTextColor(activeColor);
        textAlignment.setTextColor(deactiveColor);
        textadjustment.setTextColor(deactiveColor);
        textDelete.setTextColor(deactiveColor);

    }

    ///////////////////// alignment ///////////////////
    public void activeAlignemen(){
        btnfont.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.font));
        btncolor.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.brush));
        btnalignment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.alignmentactive));
        btnadjusment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.adjust));
        btnfontdelete.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.delete));

        textFont.setTextColor(deactiveColor);
        textColor.setTextColor(deactiveColor);
        textAlignment.setTextColor(activeColor);
        textadjustment.setTextColor(deactiveColor);
        textDelete.setTextColor(deactiveColor);

    }
    ///////////////////// adjustment ///////////////////
    public void activeAdjustment(){
        btnfont.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.font));
        btncolor.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.brush));
        btnalignment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.alignment));
        btnadjusment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.adjustactive));
        btnfontdelete.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.delete));

        textFont.setTextColor(deactiveColor);
        textColor.setTextColor(deactiveColor);
        textAlignment.setTextColor(deactiveColor);
        textadjustment.setTextColor(activeColor);
        textDelete.setTextColor(deactiveColor);

    }
    ///////////////////// delete ///////////////////
    public void activeDelete(){
        btnfont.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.font));
        btncolor.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.brush));
        btnalignment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.alignment));
        btnadjusment.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.adjust));
        btnfontdelete.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.deleteactive));

        textFont.setTextColor(deactiveColor);
        textColor.setTextColor(deactiveColor);
        textAlignment.setTextColor(deactiveColor);
        textadjustment.setTextColor(deactiveColor);
        textDelete.setTextColor(activeColor);

    }

    /**
     * @param view to slide the layouts
     */

    public void SlideToLeft(View view) {
        // Slides the view in from 150 px left of its place to its place over 2000 ms. Fill-after
        // holds the end position until the listener clears the animation when it ends.
        TranslateAnimation anim = new TranslateAnimation(-150, 0, 0, 0);
        anim.setDuration(2000);
        anim.setFillAfter(true);
        view.startAnimation(anim);
        view.setVisibility(View.VISIBLE);

        anim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();

            }
        });

    }

    /**
     * get the original image
     */

    private void getImage() {
        // Decodes the full bitmap from the intent URI through the content resolver. If that URI's
        // path also names an existing file, it then removes the file's media store entry (API 11
        // and up) or deletes the file. Any exception is swallowed and leaves mBitmap null, so
        // onCreate just skips image setup.
        try {

            imageUri = getIntent().getData();
            if (imageUri != null) {
                mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                if (mBitmap == null) {
                    Toast.makeText(getApplicationContext(), "in sufficient Memory", Toast.LENGTH_SHORT).show();
                }
                // When the URI's path does not exist as a plain file, nothing is removed and the
                // loaded bitmap is still used.
                File f = new File(imageUri.getPath());
                if (f.exists()) {
                    // On API 11 and up, only the media store row is removed; the file stays on
                    // disk until the final done tap deletes it.
                    if (mCurrentApiVersion >= Build.VERSION_CODES.HONEYCOMB)
                        deleteFileFromMediaStore(getApplicationContext().getContentResolver(), f);
                    else
                        f.delete();
                }
            }
        } catch (Exception e) {
        }
    }

    // Single click handler for the toolbar. The tapped view's tag must parse as an int, or
    // parseInt throws; numbers that match no constant fall to default and do nothing. Panel cases
    // show layoutSecondFrame plus one panel and switch the done button to the back icon.
    // FINALDONEBTN then closes whatever panel is open before it will save.
    public void ButtonClick(View v) {
        int id = Integer.parseInt(v.getTag().toString());
        Log.i("TAG", "buttonTag = "+id );
        switch (id) {
            // Asks for confirmation; confirming finishes the screen without a result.
            case DELETECLICK:{
                showAccessDialog();
            }
            break;
            case FONTCLICK:{
                btnfont.setColorFilter( activeColor );
                btncolor.setColorFilter( deactiveColor );
                btnalignment.setColorFilter( deactiveColor );
                btnadjusment.setColorFilter( deactiveColor );
                btnfontdelete.setColorFilter( deactiveColor );
                edidttext.setColorFilter( deactiveColor );
                doneBtn.setImageResource(R.drawable.back);
                layoutSecondFrame.setVisibility(View.VISIBLE);
                mColorGalleryLayout.setVisibility(View.GONE);
                mWatermarkGalleryLayout.setVisibility(View.GONE);
                mTextStylesGalleryLayout.setVisibility(View.GONE);
                mAlignmentLayout.setVisibility(View.GONE);
                mAdjustmentLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.VISIBLE);
                eneterfontLayout.setVisibility(View.VISIBLE);
                // Focuses and empties the entry field so the next text starts blank, and clears
                // any tint left on the field's background.
                writeText.requestFocus();
                writeText.setText("");
                writeText.clearComposingText();
                writeText.getBackground().clearColorFilter();
                imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(writeText, InputMethodManager.SHOW_IMPLICIT);
            }
            break;
            // Shows the watermark panel. This panel is not in FINALDONEBTN's check, so it does not
            // hold back saving.
            case WATERMARK:{
                doneBtn.setImageResource(R.drawable.back);
                layoutSecondFrame.setVisibility(View.VISIBLE);
                mColorGalleryLayout.setVisibility(View.GONE);
                mWatermarkGalleryLayout.setVisibility(View.VISIBLE);
                mTextStylesGalleryLayout.setVisibility(View.GONE);
                mAlignmentLayout.setVisibility(View.GONE);
                mAdjustmentLayout.setVisibility(View.GONE);
            }
            break;

            case COLORCLICK:{
                activeColor();
                doneBtn.setImageResource(R.drawable.back);
                layoutSecondFrame.setVisibility(View.VISIBLE);
                mWatermarkGalleryLayout.setVisibility(View.GONE);
                mAlignmentLayout.setVisibility(View.GONE);
                mAdjustmentLayout.setVisibility(View.GONE);
                mTextStylesGalleryLayout.setVisibility(View.GONE);
                mColorGalleryLayout.setVisibility(View.VISIBLE);

            }
            break;
            case ALIGNMENT:{
                activeAlignemen();
                doneBtn.setImageResource(R.drawable.back);
                layoutSecondFrame.setVisibility(View.VISIBLE);
                mWatermarkGalleryLayout.setVisibility(View.GONE);
                mColorGalleryLayout.setVisibility(View.GONE);
                mTextStylesGalleryLayout.setVisibility(View.GONE);
                mAdjustmentLayout.setVisibility(View.GONE);
                mAlignmentLayout.setVisibility(View.VISIBLE);

            }
            break;
            case ADJUSTCLICK:{
                activeAdjustment();
                doneBtn.setImageResource(R.drawable.back);
                layoutSecondFrame.setVisibility(View.VISIBLE);
                mWatermarkGalleryLayout.setVisibility(View.GONE);
                mColorGalleryLayout.setVisibility(View.GONE);
                mTextStylesGalleryLayout.setVisibility(View.GONE);
                mAlignmentLayout.setVisibility(View.GONE);
                mAdjustmentLayout.setVisibility(View.VISIBLE);

            }
            break;
            // Opens the font gallery and also resets the selected text view to the default font
            // asset.
            case TEXTCLICK:{
                activeFont();
                doneBtn.setImageResource(R.drawable.back);
                layoutSecondFrame.setVisibility(View.VISIBLE);
                mWatermarkGalleryLayout.setVisibility(View.GONE);
                mAlignmentLayout.setVisibility(View.GONE);
                mAdjustmentLayout.setVisibility(View.GONE);
                mColorGalleryLayout.setVisibility(View.GONE);
                mTextStylesGalleryLayout.setVisibility(View.VISIBLE);
                if (tv != null)
                {
                    final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                    externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "framifyfonts/BebasNeue.otf");

                    if (tv1 != null)
                        tv1.setTypeface(externalFont);
                }
            }
            break;
            // Commits the typed text as a new text view only if it has at least one character
            // other than a plain space. For "  a " the count is 1 and the text is added; for "   "
            // it is 0 and a toast asks for text. Tabs and line breaks count as characters.
            case FONTOKCLICK:{
                String text1 = writeText.getText().toString();
                    // Count the non-space characters of the entered text
                    int i,sum=0;
                    for (i = 0; i < text1.length(); i++)
                        if (text1.charAt(i) != ' ')
                            sum++;
                    if ((writeText.getText() != null) && sum != 0){
                    doneBtn.setVisibility(View.VISIBLE);
                    // The toolbar slides back in, the keyboard is hidden, and the entry panel
                    // closes as the text is placed.
                    SlideToLeft(fontLayout);
                    imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(writeText.getWindowToken(), 0);
                    eneterfontLayout.setVisibility(View.GONE);
                    // f_layout's laid-out size is read here and becomes both the drag bounds and
                    // the new text's maximum width.
                    screenWidth = f_layout.getWidth();
                    screenHeight = f_layout.getHeight();
                    Log.i("TAG", "ButtonClick: "+writeText.getText());

                    // Wrap-content with centered gravity, so each new text starts in the middle of
                    // the frame.
                    FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity= Gravity.CENTER;
                    tv = new LetterSpacingTextView(this);
                    tv.setLayoutParams(params);
                    Log.i("TAG", "ButtonClick: "+screenWidth);
                    tv.setMaxWidth(screenWidth);
                    externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "framifyfonts/BebasNeue.otf");
                    tv.setTypeface(externalFont);
                    tv.setText(writeText.getText());
                    // Pre-increment makes tags 1, 2, 3. textViewId is not changed here, so a new
                    // text becomes the styling target only once touched, unless its tag already
                    // equals textViewId, as it does for the first text (tag 1).
                    TagTextview++;
                    tv.setTag(TagTextview);
                    // The size 60 is in scaled pixels, the unit that setTextSize(float) uses.
                    tv.setTextSize(60);
                    tv.setTextColor(Color.WHITE);
                    // Each text gets its own MyOnTouch instance, so drag offsets are kept per
                    // view.
                    tv.setOnTouchListener(new MyOnTouch());

                    f_layout.addView(tv);
                }
                else{
                    Toast.makeText(getApplicationContext(), "Please enter the text", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            // Cancel on the entry panel leaves the whole screen after hiding the keyboard, without
            // setting a result.
            case FONTCANCELCLICK:{
                imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(writeText.getWindowToken(), 0);
                eneterfontLayout.setVisibility(View.GONE);
                finish();
            }
            break;
            // Highlights the delete tool, then asks the same confirmation as DELETECLICK.
            case FONTDELETECLICK:{
                activeDelete();

                showAccessDialog();
            }
            break;
            case LEFTALIGNMENT: {
                activeLeftAlignButton();
                doneBtn.setImageResource(R.drawable.back);
                // Gravity aligns the lines inside the text view's own bounds; the view's position
                // in the frame does not change.
                if (tv != null) {

                    final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                    if (tv1 != null) {
                        tv1.setGravity(Gravity.LEFT);
                    }
                }
            }
            break;
            case RIGHTALIGNMENT: {
                activerightAlignButton();
                doneBtn.setImageResource(R.drawable.back);
                if (tv != null) {

                    final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                    if (tv1 != null)
                        tv1.setGravity(Gravity.RIGHT);
                }
            }
            break;
            case CENTERALIGNMENT: {
                activecenterAlignButton();
                doneBtn.setImageResource(R.drawable.back);
                if (tv != null) {

                    final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                    if (tv1 != null)
                        tv1.setGravity(Gravity.CENTER);
                }
            }
            break;
            // Removes the selected text view from f_layout and reopens the entry panel, so the
            // text can be typed again and committed as a new view with a new tag. The tag test
            // works because tags are stored as Integer and textViewId is boxed to Integer for
            // equals.
            case EDITTExT: {
                btnfont.setColorFilter( deactiveColor );
                btncolor.setColorFilter( deactiveColor );
                btnalignment.setColorFilter( deactiveColor );
                btnadjusment.setColorFilter( deactiveColor );
                btnfontdelete.setColorFilter( deactiveColor );
                edidttext.setColorFilter( activeColor );

                if (tv != null) {
                    // Remove the selected text view so it can be entered again
                    for (int i=0;i<f_layout.getChildCount();i++){
                        if (f_layout.getChildAt(i) instanceof TextView){
                            Log.i("TAG", "tag: "+f_layout.getChildAt(i).getTag());
                            Log.i("TAG", "tv: "+tv);
                            Log.i("TAG", "textViewId: "+textViewId);
                            if (f_layout.getChildAt(i).getTag().equals(textViewId))
                            {
                                f_layout.removeView(f_layout.getChildAt(i));
                                f_layout.invalidate();
                                // The done icon is restored only when a matching view was actually
                                // removed.
                                doneBtn.setImageResource(R.drawable.imageblur_done);
                            }
                        }
                    }
                }
                // Unlike FONTCLICK, the field is not cleared here, so it still holds the last
                // committed text for editing.
                eneterfontLayout.setVisibility(View.VISIBLE);
                ((InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
            break;
            // Each of the four adjustment cases highlights its tool and leaves only its own
            // seekbar visible.
            case TEXTGAPCLICK:{
                activeTextgap();
                doneBtn.setImageResource(R.drawable.back);
                textgap_seekbar.setVisibility(View.VISIBLE);
                linegap_seekbar.setVisibility(View.GONE);
                opacity_seekbar.setVisibility(View.GONE);
                shadow_seekbar.setVisibility(View.GONE);

            }
            break;
            case LINEGAPCLICK:{
                activeLinegap();
                doneBtn.setImageResource(R.drawable.back);
                textgap_seekbar.setVisibility(View.GONE);
                linegap_seekbar.setVisibility(View.VISIBLE);
                opacity_seekbar.setVisibility(View.GONE);
                shadow_seekbar.setVisibility(View.GONE);
            }
            break;
            case OPACITYCLICK:{
                activeOpacity();
                doneBtn.setImageResource(R.drawable.back);
                textgap_seekbar.setVisibility(View.GONE);
                linegap_seekbar.setVisibility(View.GONE);
                opacity_seekbar.setVisibility(View.VISIBLE);
                shadow_seekbar.setVisibility(View.GONE);
            }
            break;
            case SHADOWCLICK:{
                activeShadow();
                doneBtn.setImageResource(R.drawable.back);
                textgap_seekbar.setVisibility(View.GONE);
                linegap_seekbar.setVisibility(View.GONE);
                opacity_seekbar.setVisibility(View.GONE);
                shadow_seekbar.setVisibility(View.VISIBLE);
            }
            break;
            // Two-step done. While layoutSecondFrame shows any of the color, alignment,
            // adjustment, entry or font style panels, a tap only closes them and restores the done
            // icon. A tap with none of those open saves the result.
            case FINALDONEBTN:
                if ((layoutSecondFrame.getVisibility() == View.VISIBLE)
                        && ((mColorGalleryLayout.getVisibility() == View.VISIBLE)
                        || (mAlignmentLayout.getVisibility() == View.VISIBLE)
                        || (mAdjustmentLayout.getVisibility() == View.VISIBLE)
                        || (eneterfontLayout.getVisibility() == View.VISIBLE)
                        || (mTextStylesGalleryLayout.getVisibility() == View.VISIBLE))) {
                    mColorGalleryLayout.setVisibility(View.GONE);
                    mTextStylesGalleryLayout.setVisibility(View.GONE);
                    mAlignmentLayout.setVisibility(View.GONE);
                    mAdjustmentLayout.setVisibility(View.GONE);
                    eneterfontLayout.setVisibility(View.GONE);
                    doneBtn.setImageResource(R.drawable.imageblur_done);
                } else {
                    // The drawing cache renders f_layout with the image and every text view on it.
                    // The saved picture is therefore the frame as shown, at the frame's pixel size
                    // rather than the bitmap's original size.
                    f_layout.setDrawingCacheEnabled(true);
                    mFinalBitmap = f_layout.getDrawingCache();
                    imagepath = saveImageAndGetPath(ImageBlurAppUtils.FOLDER_NAME_TEMP, mFinalBitmap);
                    // The result reuses the launching intent, so the caller gets its own data URI
                    // back along with the new "imagepath" extra.
                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("imagepath", imagepath);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                    // finish() only schedules the close, so this still runs and deletes the input
                    // file and its gallery entries. imageUri is non-null here because onCreate
                    // only continues when the intent has data.
                    TextImageEditScreen.this.DeleteRecursive(new File(imageUri.getPath()));
                }

                break;
            default:
                break;
        }
    }

    // Writes finalBitmap as a JPEG at the given quality to a new UUID-named file under FolderName
    // on external storage. It then asks the media scanner to index the file and releases the
    // snapshot through callGc. The path is returned as soon as it is built, so a returned path
    // does not prove the file was written.
    private String saveImage(String FolderName, int quality, Bitmap finalBitmap) {

        String imagelocation = Environment.getExternalStorageDirectory() + File.separator + FolderName + File.separator;
        // The result of mkdirs is ignored, so an already existing folder is fine.
        new File(imagelocation).mkdirs();
        String    filepath                     = null;
        FileOutputStream filestream      ;
        BufferedOutputStream bof ;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;
            filepath = imagelocation + UUID.randomUUID().toString() + ".jpg";
            File f = new File(filepath);
            // If a file with the generated name already exists, it is deleted and created again so
            // the write starts from an empty file.
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {

                f.delete();
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            filestream = (new FileOutputStream(f));
            bof = (new BufferedOutputStream(filestream));
            try {
                // A null bitmap makes compress throw NullPointerException, which is swallowed. The
                // empty file is still closed, scanned and returned.
                finalBitmap
                        .compress(Bitmap.CompressFormat.JPEG, quality, bof);
                bof.flush();
            }catch (NullPointerException e){

            }
            bof.close();

            // The scan callback is empty; the scan only serves to index the new file.
            MediaScannerConnection.scanFile(this, new String[]{f.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {

                }
            });

            callGc();
        } catch (IOException e) {
        }
        return filepath;
    }
    // Acts only after a snapshot exists. It drops the reference, clears disappearing children,
    // destroys f_layout's drawing cache that holds the snapshot's pixels, and requests a
    // collection.
    private void callGc() {
        if (mFinalBitmap != null) {
            mFinalBitmap = null;
            f_layout.clearDisappearingChildren();
            f_layout.destroyDrawingCache();
            System.gc();
        }
    }

    // Back closes the screen directly, with no confirmation and no result, so the caller sees
    // RESULT_CANCELED.
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    // Fills the font gallery with ten buttons, one per smallTextStyleGrids entry. Button i shows
    // its label in font asset i and gets id i, and the click listener maps the same ids to the
    // same assets, so the two if-chains must stay in the same order. An entry past index 9 would
    // keep its placeholder label and do nothing when tapped.
    @SuppressLint("ResourceType")
    private void setTextStyles() {
        for (int i = 0; i < smallTextStyleGrids.length; i++)
        {
            // Inflated without a parent, which the class's InflateParams suppression allows. The
            // root's XML layout params are therefore not applied.
            View     layout   = getLayoutInflater().inflate(R.layout.textstyle_bg_layout, null);
            Button   bgButton = layout.findViewById(R.id.bg_icon_btn);
            bgButton.setTextColor(Color.BLACK);
            int width = actionBarHeight;
            bgButton.setId(i);
            bgButton.setText(smallTextStyleGrids[i]);
            if (i == 0){
                externalFont=Typeface.createFromAsset(getApplicationContext().getApplicationContext().getAssets(), "framifyfonts/BebasNeue.otf");

                bgButton.setTypeface(externalFont);
                bgButton.setText("Bebas Neue");
            }
            else if (i == 1){
                externalFont=Typeface.createFromAsset(getApplicationContext().getApplicationContext().getAssets(), "framifyfonts/AmaticRegular.ttf");
                bgButton.setTypeface(externalFont);
                bgButton.setText("Amatic Regular");
            }
            else if (i == 2){
                externalFont=Typeface.createFromAsset(getApplicationContext().getApplicationContext().getAssets(), "framifyfonts/BeltaRegular.ttf");
                bgButton.setTypeface(externalFont);
                bgButton.setText("Belta Regular");
            }
            else if (i == 3){
                externalFont=Typeface.createFromAsset(getApplicationContext().getApplicationContext().getAssets(), "framifyfonts/CenturyGothicBold.ttf");
                bgButton.setTypeface(externalFont);
                bgButton.setText("CenturyGothic Bold");
            }
            else if (i == 4){
                externalFont=Typeface.createFromAsset(getApplicationContext().getApplicationContext().getAssets(), "framifyfonts/ComfortaaBold.ttf");
                bgButton.setTypeface(externalFont);
                bgButton.setText("Comfortaa Bold");
            }
            else if (i == 5){
                externalFont=Typeface.createFromAsset(getApplicationContext().getApplicationContext().getAssets(), "framifyfonts/ComicAndy.ttf");
                bgButton.setTypeface(externalFont);
                bgButton.setText("Comic Andy");
            }
            else if (i == 6){
                externalFont=Typeface.createFromAsset(getApplicationContext().getApplicationContext().getAssets(), "framifyfonts/deftonestylus.otf");
                bgButton.setTypeface(externalFont);
                bgButton.setText("Deftone Stylus");
            }
            else if (i == 7){
                externalFont=Typeface.createFromAsset(getApplicationContext().getApplicationContext().getAssets(), "framifyfonts/DistrictThin.otf");
                bgButton.setTypeface(externalFont);
                bgButton.setText("District Thin");
            }
            else if (i == 8){
                externalFont=Typeface.createFromAsset(getApplicationContext().getApplicationContext().getAssets(), "framifyfonts/MonotonRegular.ttf");
                bgButton.setTypeface(externalFont);
                bgButton.setText("Monoton");
            }else if (i == 9){
                externalFont=Typeface.createFromAsset(getApplicationContext().getApplicationContext().getAssets(), "framifyfonts/BUBBLEBOY2.ttf");
                bgButton.setTypeface(externalFont);
                bgButton.setText("Bubble Boyz");
            }
            mTextStylesGalleryLayout.addView(layout);
            bgButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceType")
                public void onClick(View v) {
                    // A tap loads the chosen font asset again and applies it to the selected text
                    // view. As elsewhere, nothing happens until a text exists and some view
                    // carries tag textViewId.
                    if (v.getId() == 0) {
                        if (tv != null) {
                            final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                            externalFont=Typeface.createFromAsset(getApplicationContext().getApplicationContext().getAssets(), "framifyfonts/BebasNeue.otf");
                            if (tv1 != null)
                                tv1.setTypeface(externalFont);
                        }
                    }
                    else if (v.getId() == 1) {
                        if (tv != null) {
                            final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                            externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "framifyfonts/AmaticRegular.ttf");
                            if (tv1 != null)
                                tv1.setTypeface(externalFont);
                        }
                    }
                    else if (v.getId() == 2) {
                        if (tv != null) {
                            final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                            externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "framifyfonts/BeltaRegular.ttf");
                            if (tv1 != null)
                                tv1.setTypeface(externalFont);
                        }
                    }
                    else if (v.getId() == 3) {
                        if (tv != null) {
                            final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                            externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "framifyfonts/CenturyGothicBold.ttf");
                            if (tv1 != null)
                                tv1.setTypeface(externalFont);
                        }
                    }
                    else if (v.getId() == 4) {
                        if (tv != null) {
                            final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                            externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "framifyfonts/ComfortaaBold.ttf");
                            if (tv1 != null)
                                tv1.setTypeface(externalFont);
                        }
                    }
                    else if (v.getId() == 5) {
                        if (tv != null) {
                            final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                            externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "framifyfonts/ComicAndy.ttf");
                            if (tv1 != null)
                                tv1.setTypeface(externalFont);
                        }
                    }
                    else if (v.getId() == 6) {
                        if (tv != null) {
                            final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                            externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "framifyfonts/deftonestylus.otf");
                            if (tv1 != null)
                                tv1.setTypeface(externalFont);
                        }
                    }
                    else if (v.getId() == 7) {
                        if (tv != null) {
                            final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                            externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "framifyfonts/DistrictThin.otf");
                            if (tv1 != null)
                                tv1.setTypeface(externalFont);
                        }
                    }
                    else if (v.getId() == 8) {
                        if (tv != null) {
                            final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                            externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "framifyfonts/MonotonRegular.ttf");
                            if (tv1 != null)
                                tv1.setTypeface(externalFont);
                        }
                    }else if (v.getId() == 9) {
                        if (tv != null) {
                            final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                            externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "framifyfonts/BUBBLEBOY2.ttf");
                            if (tv1 != null)
                                tv1.setTypeface(externalFont);
                        }

                    }
                }
            });
        }
    }

    /**
     * Fills the color gallery; the first entry opens the color picker,
     * the others set a fixed color on the selected text view.
     */
    @SuppressLint("ResourceType")
    private void setColorBackground() {
        for (int i = 0; i < smallColorGrids.length; i++)
        {
            View layout   = getLayoutInflater().inflate(R.layout.color_bg_layout, null);
            ImageView bg_iv = layout.findViewById(R.id.bg_icon_iv);
            // The index becomes the view id, so id 0 opens the picker and ids 1 to 4 map to red,
            // blue, green and yellow. A sixth drawable would add a thumbnail with no action.
            bg_iv.setId(i);
            bg_iv.setImageResource(smallColorGrids[i]);
            mColorGalleryLayout.addView(layout);
            bg_iv.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceType")
                public void onClick(View v) {
                    if (v.getId() == 0) {
                        colorPicker();
                    }
                    else if (v.getId() == 1) {
                        if (tv != null) {
                            final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                            if (tv1 != null)
                                tv1.setTextColor(Color.RED);
                        }
                    }
                    else if (v.getId() == 2) {
                        if (tv != null) {
                            final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                            if (tv1 != null)
                                tv1.setTextColor(Color.BLUE);
                        }
                    }
                    else if (v.getId() == 3) {
                        if (tv != null) {
                            final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                            if (tv1 != null)
                                tv1.setTextColor(Color.GREEN);
                        }
                    }
                    else if (v.getId() == 4) {
                        if (tv != null) {
                            final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                            if (tv1 != null)
                                tv1.setTextColor(Color.YELLOW);
                        }
                    }
                }

            });
        }
    }

    // Opens the AmbilWarna color picker with green preselected. OK applies the chosen color to the
    // selected text view; Cancel does nothing.
    @SuppressLint("ResourceType")
    protected void colorPicker() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            public void onOk(AmbilWarnaDialog dialog, int color) {
                if (tv != null) {
                    final LetterSpacingTextView tv1 = addeditedphoto.findViewWithTag(textViewId);
                    if (tv1 != null)
                        tv1.setTextColor(color);
                }
            }

            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        dialog.show();
    }

    private void setWatermarkStyles() {


    }
    // Saves the bitmap at quality 100 through ScanFile into the given folder. It then turns the
    // returned path into a file URI and resolves it back to a path with getRealPathFromURI. The
    // result is also stored in the imagepath field, and it is null when no file exists at the
    // returned path.
    private String saveImageAndGetPath(String picfoldername,Bitmap mBitmap){
        ScanFile scanFile=new ScanFile();
        String path   =scanFile.saveImageSdcard(this,picfoldername,100,mBitmap);
        //Get the saved image from SDcard as uri
        File savedFile = new File(path);
        Uri savedUri;
        if(savedFile.exists()){
            savedUri=Uri.fromFile(savedFile);
        }else{
            savedUri=null;
        }
        imagepath            =savedUri != null ? getRealPathFromURI(savedUri) : null;
        System.gc();
        return imagepath;
    }
    // Returns the URI's own path when the resolver query gives no cursor. Otherwise it reads the
    // DATA column of the first row, which needs that row and column to exist.
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor        = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int    index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path  = cursor.getString(index);
            cursor.close();
            return path;
        }
    }
    // Writes the system auto-rotate setting, 1 for on and 0 for off. Failures are printed and
    // ignored, so the caller cannot tell whether the change took effect.
    void setAutoOrientationEnabled(Context context, boolean enabled) {
        try{
            Settings.System.putInt( context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0 );
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    // Turns auto-rotate off, then checks whether packageName is installed. If it is not, opens
    // that package's store page and returns false. If it is, sends FilePath as an image share
    // aimed only at that package and returns true, except that a failure while attaching the
    // stream returns false without sending.
    private boolean verificaShareApp(String packageName,String FilePath){
        boolean result = true;
        setAutoOrientationEnabled(this,false);
        try {
            getPackageManager().getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }

        if(!result){
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse("market://details?id="+packageName));
            startActivity(i);
        }else{

            // One hard-coded package gets a bare image share, with read permission granted on the
            // file URI.
            if(packageName.equalsIgnoreCase("com.instagram.android")){
                Uri uri = Uri.fromFile(new File(FilePath));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setPackage("com.instagram.android");
                startActivity(shareIntent);
            }else {
                //image with text
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setPackage(packageName);
                // For another hard-coded package, a subject and a store-page URI are added as
                // extras alongside the image.
                if (packageName.equalsIgnoreCase("com.google.android.gm")) {
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "StyleBaby Support");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,Uri.parse("https://play.google.com/store/apps/details?id=com.example.sampleapp"));

                }
                try{
                    // The read permission flag is added only on Android M and newer.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(FilePath)));
                }catch (Exception e){
                    e.printStackTrace();
                    return false;
                }
                shareIntent.setType("image/png");
                startActivity(shareIntent);
            }
        }
        return result;
    }

    /**
     * Asks for confirmation; YES finishes the activity, NO keeps the user on this screen.
     */
    public void showAccessDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(TextImageEditScreen.this);
        builder.setTitle("Are you sure?");
        builder.setMessage("You will loose all of your changes!!").setPositiveButton(
                "YES", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();

                    }
                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }


    // Removes the media store row whose DATA column equals the file's canonical path; if
    // getCanonicalPath fails, the absolute path is used instead. If nothing was deleted and the
    // absolute path differs, as with a path through a symbolic link, it tries again with the
    // absolute path. Only index rows are removed; the file itself is left on disk.
    private void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{ canonicalPath });
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }
    // Leave-page confirmation. Yes deletes the input file and its gallery entries, returns
    // RESULT_OK with an empty intent, and finishes; No lets the dialog close. On Lollipop and
    // newer the dialog is built with the app theme style.
    private void showAccessDialog1() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(TextImageEditScreen.this, R.style.AppTheme);
        else
            builder = new AlertDialog.Builder(TextImageEditScreen.this);

        builder.setTitle("Confirm")
                .setMessage("Are you sure you want to leave this page ?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        TextImageEditScreen.this.DeleteRecursive(new File(imageUri.getPath()));
                        final Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        System.gc();
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
    // Deletes a file, or a directory depth first, and removes each deleted path from the media
    // store. A final scan of the top path lets the scanner drop its record too.
    private void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                DeleteRecursive(child);
                deleteFromGallery(child.getPath());
            }
        }
        // The file is deleted before deleteFromGallery runs, so that method can still remove the
        // row by path even though the file is gone.
        fileOrDirectory.delete();
        deleteFromGallery(fileOrDirectory.getPath());
        MediaScannerConnection.scanFile(this, new String[]{fileOrDirectory.getPath().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String s, Uri uri) {

            }
        });
    }
    // Looks up the image row whose DATA equals path and, if one is found, deletes it through its
    // id URI. Otherwise it deletes the file itself and lets refreshGallery bring the media store
    // up to date.
    private void deleteFromGallery(String path) {
        String[] mediaColumns = {MediaStore.Images.Media._ID};
        String whereClauseof1 = MediaStore.Images.Media.DATA + " = ?";
        String[] whereArgs1 = {path};
        Uri uriMedia = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(uriMedia, mediaColumns, whereClauseof1, whereArgs1, null);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            long id = cursor.getLong(columnIndex);
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
        } else {
            File file = new File(path);
            file.delete();
            ScanFile scanner = new ScanFile();
            refreshGallery(path);
        }
        // The cursor is closed after both branches.
        cursor.close();
    }
    // On KitKat and newer, an existing file is rescanned by broadcast, and a missing one has its
    // image row deleted by path. Older versions broadcast a media-mounted intent for the file URI
    // to trigger a rescan.
    public void refreshGallery(String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (file.exists()) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(path));
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                try {
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{new File(path).getPath()});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + file.getAbsolutePath())));
        }
    }
    /**
        * ontouch to selectingtext box
        */
    private class MyOnTouch implements View.OnTouchListener {
        /**
         * Offsets from the finger to the view, recorded on ACTION_DOWN, and the candidate position
         * computed on each move. They are kept per listener instance, one per text view.
         */
        float  newX,newY;
        float  dx,dy;

        /**
         * Every touch event, not only down, makes the touched view the selected one by copying its
         * integer tag into textViewId. It always returns true, so the view keeps receiving the
         * rest of the gesture.
         */
        public boolean onTouch(View v, MotionEvent event) {
            // Remember the touched text view as the selected one
            textViewId=Integer.parseInt(v.getTag().toString());
            Log.i("TAG", "onTouch: "+textViewId);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                {
                    // Offset between the finger's screen position and the view's position, so the
                    // same point stays under the finger. A view at x 100 touched at raw x 300
                    // gives dx -200; moving the finger to 350 then gives newX 150.
                    dx     = v.getX() - event.getRawX();
                    dy     = v.getY() - event.getRawY();
                    break;

                }case MotionEvent.ACTION_MOVE:
                {
                    newX = event.getRawX() + dx;
                    newY = event.getRawY() + dy;
                    // A text as wide as the frame can only move vertically. Its limit screenWidth
                    // - width is 0, so every newX is either <= 0 or >= 0 and the combined check
                    // below always fails. This branch therefore sets Y alone, within 0 < newY <
                    // screenHeight - height.
                    if (screenWidth == v.getWidth()) {
                        Log.i("TAG", "onTouch: X"+newX+"    Y"  +newY);
                        if (newY <= 0 || newY >=screenHeight-v.getHeight()){
                            f_layout.invalidate();
                            return true;
                        }
                        v.setY(newY);
                    }

                    // Move only while the view stays inside the frame
                    if (!(newX <= 0 || newX >= screenWidth-v.getWidth() ||
                            newY <= 0 || newY >= screenHeight-v.getHeight())) {
                        // Both coordinates are applied only while the view stays strictly inside
                        // the frame. A move past any edge leaves the view where it was instead of
                        // clamping it to the edge.
                        v.setX(newX);
                        v.setY(newY);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                {

                    break;
                }
            }
            // Redraws the frame after every event so moved or reselected text shows at once.
            f_layout.invalidate();
            return true;
        }

    }

}
