package com.alnoza.blured;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alnoza.blured.BlurEditorSupport.*;
import static org.junit.Assert.*;

/** CropBlur with SomeView: an outline drawn on the photo stays sharp, the rest is blurred; reset; done. */
@RunWith(RobolectricTestRunner.class)
public class CropBlurTest {

    @Test
    public void theOutlinedPartStaysSharpOverTheBlurredPhotoAndGoesToTheEffectScreen() throws Exception {
        SecondActivity editor = openEditor(stripes("crop.png", 400, 600));
        editor.findViewById(R.id.cropblur).performClick();
        CropBlur crop = open(editor, CropBlur.class);
        ImageView result = crop.findViewById(R.id.finalimageview);

        // a box on the left half, then blur: only the box stays sharp; the top-left corner is blurred too
        outline(crop, 40, 100, 140, 260);
        crop.findViewById(R.id.blurimage).performClick();
        assertEquals(View.VISIBLE, result.getVisibility());
        Bitmap first = shown(result);
        assertEquals(320, first.getWidth());
        assertTrue(sharpRun(first, 90, 180));
        assertTrue(sharpRun(first, 44, 104) && sharpRun(first, 135, 255));
        assertTrue(blurred(first.getPixel(30, 180)) && blurred(first.getPixel(150, 180)));
        assertTrue(blurred(first.getPixel(90, 90)) && blurred(first.getPixel(90, 270)));
        assertTrue(blurred(first.getPixel(20, 20)) && blurred(first.getPixel(30, 60)));
        assertTrue(blurred(first.getPixel(240, 400)));

        // reset: the result goes, a fresh outline can be drawn
        crop.findViewById(R.id.resetimage).performClick();
        assertEquals(View.GONE, result.getVisibility());
        outline(crop, 180, 300, 280, 420);
        crop.findViewById(R.id.blurimage).performClick();
        Bitmap second = shown(result);
        assertTrue(sharpRun(second, 230, 360));
        assertTrue(blurred(second.getPixel(90, 180)));

        // done: the effect screen opens on the result
        Bitmap onEffectScreen = effectImage(pressDone(crop));
        assertEquals(320, onEffectScreen.getWidth());
        assertTrue(sharpRun(onEffectScreen, 230, 360));
        assertTrue(blurred(onEffectScreen.getPixel(90, 180)));
    }

    /** Draws the rectangle's outline on the crop view with one finger, 4 px a step, ending at its start. */
    static void outline(CropBlur crop, int left, int top, int right, int bottom) {
        View view = ((ViewGroup) crop.findViewById(R.id.cropeditviewlayout)).getChildAt(0);
        assertTrue(view instanceof SomeView);
        touch(view, MotionEvent.ACTION_DOWN, left, top);
        for (int x = left + 4; x <= right; x += 4) touch(view, MotionEvent.ACTION_MOVE, x, top);
        for (int y = top + 4; y <= bottom; y += 4) touch(view, MotionEvent.ACTION_MOVE, right, y);
        for (int x = right - 4; x >= left; x -= 4) touch(view, MotionEvent.ACTION_MOVE, x, bottom);
        for (int y = bottom - 4; y > top + 4; y -= 4) touch(view, MotionEvent.ACTION_MOVE, left, y);
        touch(view, MotionEvent.ACTION_UP, left, top + 4);
    }
}
