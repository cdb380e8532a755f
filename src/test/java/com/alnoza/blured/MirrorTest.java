package com.alnoza.blured;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.alnoza.blured.watersample.EffectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

import static com.alnoza.blured.AppTestSupport.save;
import static com.alnoza.blured.BlurEditorSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** MirrorClass from the effect screen: every mode, a drag, done back to a new effect screen. */
@RunWith(RobolectricTestRunner.class)
public class MirrorTest {
    static final int[] BUTTONS = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
            R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11};

    @Test
    public void everyModeMirrorsTheHalvesItsOwnWayAndDoneOpensANewEffectScreenOnIt() throws Exception {
        EffectFragment effects = openEffectScreen(gradient("mirror.png"));
        Activity host = effects.getActivity();
        effects.getView().findViewById(R.id.btn_mirror_effect).performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).peekNextStartedActivityForResult();
        assertEquals(9, request.requestCode);
        MirrorClass mirror = open(host, MirrorClass.class);

        Set<String> seen = new HashSet<String>();
        for (int i = 0; i < BUTTONS.length; i++) {
            mirror.findViewById(BUTTONS[i]).performClick();
            idle();
            Bitmap shown = capture(mirror);
            assertTrue("mode of button" + (i + 1) + " repeats another", seen.add(signature(shown)));
            if (i == 0 || i == 1) { // side by side, mirrored about the middle
                assertColor(shown.getPixel(40, 100), shown.getPixel(279, 100));
            } else if (i == 2 || i == 3) { // one above the other, mirrored about the middle
                assertColor(shown.getPixel(100, 40), shown.getPixel(100, 279));
            } else if (i == 8 || i == 9) { // side by side, not mirrored
                assertEquals(shown.getPixel(40, 100), shown.getPixel(200, 100));
            } else if (i == 10) { // one above the other, not mirrored
                assertEquals(shown.getPixel(100, 40), shown.getPixel(100, 200));
            }
        }

        // the first mode again; dragging right pans both halves and keeps them mirrored
        mirror.findViewById(R.id.button1).performClick();
        idle();
        Bitmap before = capture(mirror);
        View left = mirror.findViewById(R.id.imageView1);
        touch(left, MotionEvent.ACTION_DOWN, 100, 100);
        touch(left, MotionEvent.ACTION_MOVE, 140, 100);
        idle();
        Bitmap panned = capture(mirror);
        assertNotEquals(before.getPixel(40, 100), panned.getPixel(40, 100));
        assertColor(panned.getPixel(40, 100), panned.getPixel(279, 100));

        // done returns the picture; the host opens a new effect screen on it
        mirror.findViewById(R.id.finaldone).performClick();
        assertTrue(mirror.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mirror).getResultCode());
        Intent result = shadowOf(mirror).getResultIntent();
        Bitmap returned = decode(result.getStringExtra("imagepath"));
        assertEquals(panned.getPixel(40, 100), returned.getPixel(40, 100));
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
        idle();
        EffectFragment next = effectScreen(host);
        assertNotSame(effects, next);
        Bitmap onEffectScreen = effectImage(next);
        assertEquals(320, onEffectScreen.getWidth());
        assertEquals(320, onEffectScreen.getHeight());
        assertEquals(returned.getPixel(40, 100), onEffectScreen.getPixel(40, 100));
        assertEquals(returned.getPixel(279, 100), onEffectScreen.getPixel(279, 100));
    }

    /** What the mirror screen shows: the visible one of its two layouts. */
    static Bitmap capture(MirrorClass mirror) {
        View layout = mirror.findViewById(R.id.mainlayout1);
        if (layout.getVisibility() != View.VISIBLE) {
            layout = mirror.findViewById(R.id.mainlayout2);
        }
        return Screens.draw(layout);
    }

    static String signature(Bitmap bitmap) {
        StringBuilder sb = new StringBuilder();
        for (int y = 20; y < bitmap.getHeight(); y += 90) {
            for (int x = 20; x < bitmap.getWidth(); x += 90) {
                sb.append(Integer.toHexString(bitmap.getPixel(x, y))).append(' ');
            }
        }
        return sb.toString();
    }

    /** Red grows to the right, blue grows downwards: every point of the photo has its own colour. */
    static java.io.File gradient(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 400; x++) {
                bitmap.setPixel(x, y, Color.rgb(x * 255 / 399, 100, y * 255 / 599));
            }
        }
        return save(bitmap, name);
    }
}
