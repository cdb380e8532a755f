package com.alnoza.blured;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.alnoza.blured.admobs.Photoshare;
import com.alnoza.blured.watersample.EffectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.blured.AppTestSupport.nextStarted;
import static com.alnoza.blured.AppTestSupport.save;
import static com.alnoza.blured.BlurEditorSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** EffectFragment (on the crop-blur host, from the home screen): adjustments, effects, watermark, rotate, discard, save. */
@RunWith(RobolectricTestRunner.class)
public class EffectScreenTest {
    static final int ORANGE = Color.rgb(200, 100, 50);
    static final int BLUE = Color.rgb(60, 110, 190);
    /** Points of the orange and the blue half in the picture (the photo at the screen's width, 320 x 480). */
    static final int ORANGE_X = 80, BLUE_X = 240, Y = 200;

    @Test
    public void eachAdjustmentChangesThePhotoAsItsNameSays() throws Exception {
        EffectFragment effects = openEffectScreen(patches("adjust.png"));
        Bitmap original = effectImage(effects);
        assertEquals(ORANGE, original.getPixel(ORANGE_X, Y));
        effects.getView().findViewById(R.id.btnEffectsopen).performClick();
        animate();

        // the slider's middle is contrast 1.0 and every other value starts neutral: nothing changes
        Bitmap neutral = adjust(effects, R.id.contrastlayout, 50);
        assertEquals(ORANGE, neutral.getPixel(ORANGE_X, Y));
        assertEquals(BLUE, neutral.getPixel(BLUE_X, Y));
        // contrast 2.0 (the slider's end), applied once: each channel twice as far from mid grey
        Bitmap contrast = adjust(effects, R.id.contrastlayout, 100);
        assertColor(Color.rgb(255, 73, 0), contrast.getPixel(ORANGE_X, Y));
        adjust(effects, R.id.contrastlayout, 50);

        // hue turned 90 degrees: orange becomes green
        int hue = adjust(effects, R.id.huelayout, 100).getPixel(ORANGE_X, Y);
        assertTrue(Color.green(hue) > Color.red(hue) && Color.green(hue) > Color.blue(hue));
        adjust(effects, R.id.huelayout, 0);

        // brightness: every channel up
        int bright = adjust(effects, R.id.brightnesslayout, 50).getPixel(BLUE_X, Y);
        assertTrue(Color.red(bright) > 60 + 100 && Color.green(bright) > 110 + 100 && Color.blue(bright) == 255);
        adjust(effects, R.id.brightnesslayout, 9);

        // sepia: the blue half turns brown
        int sepia = adjust(effects, R.id.sepialayout, 100).getPixel(BLUE_X, Y);
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
        adjust(effects, R.id.sepialayout, 0);

        // sharpen: the soft waves along the bottom get stronger
        int soft = waves(effectImage(effects));
        assertTrue(waves(adjust(effects, R.id.sharpnesslayout, 100)) > soft * 1.4);
        adjust(effects, R.id.sharpnesslayout, 50);

        // saturation 0: grey
        Bitmap grey = adjust(effects, R.id.saturationlayout, 0);
        for (int color : new int[]{grey.getPixel(ORANGE_X, Y), grey.getPixel(BLUE_X, Y)}) {
            assertEquals(Color.red(color), Color.green(color), 1);
            assertEquals(Color.blue(color), Color.green(color), 1);
        }
        // and back to the photo as it was once every slider is neutral again
        assertColor(ORANGE, adjust(effects, R.id.saturationlayout, 50).getPixel(ORANGE_X, Y));
    }

    @Test
    public void theSixteenEffectsEachGiveTheirOwnPictureAndOriginalUndoesThem() throws Exception {
        EffectFragment effects = openEffectScreen(patches("effects.png"));
        Bitmap original = effectImage(effects);
        effects.getView().findViewById(R.id.btnEffects).performClick();
        Gallery gallery = effects.getView().findViewById(R.id.effectsGallery);
        assertEquals(17, gallery.getAdapter().getCount());

        Set<String> seen = new HashSet<String>();
        seen.add(signature(original));
        for (int position = 1; position <= 16; position++) {
            Bitmap picture = effect(effects, position);
            assertTrue("effect " + position + " repeats another", seen.add(signature(picture)));
            int color = picture.getPixel(ORANGE_X, Y);
            float blueToRed = Color.blue(color) / (float) Color.red(color);
            if (position == 6) { // Hudson: cold
                assertTrue(blueToRed > 50 / 200f + 0.1f);
            } else if (position == 7) { // Inkwell: black and white
                assertTrue(Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color));
            } else if (position == 9) { // LordKelvin: warm
                assertTrue(blueToRed < 50 / 200f - 0.1f);
            }
        }
        assertEquals(signature(original), signature(effect(effects, 0)));
    }

    @Test
    public void theChosenWatermarkRotationAndSaveReachTheSharePageAndDiscardAsksFirst() throws Exception {
        EffectFragment effects = openEffectScreen(patches("save.png"));
        View screen = effects.getView();
        CropBlur host = (CropBlur) effects.getActivity();
        assertEquals(host.getResources().getDisplayMetrics().heightPixels / 6,
                screen.findViewById(R.id.subbottomlayout).getLayoutParams().height);

        // the wide watermark (blurred_b), shown in the picture's bottom-right corner, 18 px in
        screen.findViewById(R.id.btn_water_mrk).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bg_Layout).getVisibility());
        Gallery marks = screen.findViewById(R.id.bg_Gallery);
        marks.performItemClick(null, 11, 11);
        idle();
        ImageView mark = screen.findViewById(R.id.water_mark_img);
        Bitmap wide = BitmapFactory.decodeResource(host.getResources(), R.drawable.blurred_b);
        assertTrue(shown(mark).sameAs(wide));
        assertEquals(shownRect(effects).right - 18, mark.getRight(), 3);
        assertEquals(shownRect(effects).bottom - 18, mark.getBottom(), 3);

        // rotate: a quarter turn clockwise, the left (orange) half on top
        screen.findViewById(R.id.imagerotatelayout).performClick();
        idle();
        Bitmap turned = effectImage(effects);
        assertEquals(480, turned.getWidth());
        assertEquals(ORANGE, turned.getPixel(240, 60));
        assertEquals(BLUE, turned.getPixel(240, 260));
        assertEquals(shownRect(effects).right - 18, mark.getRight(), 3);

        // save: the picture with the mark 20 px in from its bottom-right corner goes to the share page
        screen.findViewById(R.id.effect_save_next_fab_btn).performClick();
        Intent share = nextStarted(host, Photoshare.class);
        assertEquals(share.getData().getPath(), share.getStringExtra("imagepath"));
        Bitmap saved = decode(share.getData().getPath());
        assertEquals(480, saved.getWidth());
        assertEquals(320, saved.getHeight());
        assertEquals(ORANGE, saved.getPixel(240, 60));
        int left = 480 - 20 - wide.getWidth();
        int top = 320 - 20 - wide.getHeight();
        assertEquals(wide.getPixel(6, 32), saved.getPixel(left + 6, top + 32));
        assertEquals(wide.getPixel(wide.getWidth() - 7, 32), saved.getPixel(left + wide.getWidth() - 7, top + 32));
        assertEquals(BLUE, saved.getPixel(left - 6, top + 32));

        // discard asks first: NO stays, YES leaves
        screen.findViewById(R.id.btndelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(host.isFinishing());
        screen.findViewById(R.id.btndelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(host.isFinishing());
    }

    /** Where the picture is drawn inside the effect screen's image card. */
    static RectF shownRect(EffectFragment effects) {
        ImageView picture = effects.getView().findViewById(R.id.rlSelectedFrameEffect);
        RectF rect = new RectF(0, 0, picture.getDrawable().getIntrinsicWidth(), picture.getDrawable().getIntrinsicHeight());
        picture.getImageMatrix().mapRect(rect);
        return rect;
    }

    /** Taps the effect in the gallery (after the gallery's 900 ms guard) and waits for its rendering. */
    static Bitmap effect(EffectFragment effects, int position) throws Exception {
        Thread.sleep(950);
        Gallery gallery = effects.getView().findViewById(R.id.effectsGallery);
        gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, position);
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        return effectImage(effects);
    }

    /** The colours of both halves, a corner and the waves: what tells two renderings apart. */
    static String signature(Bitmap bitmap) {
        StringBuilder sb = new StringBuilder();
        for (int[] p : new int[][]{{ORANGE_X, Y}, {BLUE_X, Y}, {5, 5}, {300, 470}, {100, 450}}) {
            sb.append(Integer.toHexString(bitmap.getPixel(p[0], p[1]))).append(' ');
        }
        return sb.toString();
    }

    /** Chooses the adjustment, slides the slider to the progress and lets go; returns the picture shown then. */
    static Bitmap adjust(EffectFragment effects, int adjustment, int progress) {
        View screen = effects.getView();
        if (screen.findViewById(R.id.seekbareffectlayout).getVisibility() == View.VISIBLE) {
            screen.findViewById(R.id.fab_close_effectfillter).performClick();
            animate();
        }
        screen.findViewById(adjustment).performClick();
        animate();
        SeekBar seek = screen.findViewById(R.id.seekBarsam);
        float x = seek.getPaddingLeft() + progress * (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) / 100f;
        touch(seek, MotionEvent.ACTION_DOWN, x, seek.getHeight() / 2f);
        touch(seek, MotionEvent.ACTION_UP, x, seek.getHeight() / 2f);
        assertEquals(progress, seek.getProgress());
        idle();
        return effectImage(effects);
    }

    /** How strong the waves along the bottom are: their darkest to lightest step along one row. */
    static int waves(Bitmap bitmap) {
        int min = 255;
        int max = 0;
        for (int x = 20; x < 300; x++) {
            min = Math.min(min, Color.red(bitmap.getPixel(x, 450)));
            max = Math.max(max, Color.red(bitmap.getPixel(x, 450)));
        }
        return max - min;
    }

    /** Orange left half, blue right half, soft grey waves (16 px long) along the bottom sixth. */
    static File patches(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(ORANGE);
        canvas.drawRect(0, 0, 200, 500, paint);
        paint.setColor(BLUE);
        canvas.drawRect(200, 0, 400, 500, paint);
        for (int x = 0; x < 400; x++) {
            int grey = (int) (128 + 50 * Math.sin(x * Math.PI / 8));
            paint.setColor(Color.rgb(grey, grey, grey));
            canvas.drawRect(x, 500, x + 1, 600, paint);
        }
        return save(bitmap, name);
    }
}
