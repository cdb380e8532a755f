package com.alnoza.blured;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alnoza.blured.watersample.EffectFragment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.blured.AppTestSupport.grantStorage;
import static com.alnoza.blured.AppTestSupport.nextStarted;
import static com.alnoza.blured.AppTestSupport.pick;
import static com.alnoza.blured.AppTestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the blur editor's tests share: a striped photo, the way in from the home screen, pixel tests. */
public final class BlurEditorSupport {
    private BlurEditorSupport() {}

    /** A PNG photo of 8 px black and white stripes: a blur turns it mid grey, sharp parts stay black or white. */
    public static File stripes(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        for (int x = 0; x < width; x += 16) {
            canvas.drawRect(x, 0, x + 8, height, paint);
        }
        return save(bitmap, name);
    }

    /** Home screen → pick the photo → the shape-blur editor it opens, started with the home screen's intent. */
    public static SecondActivity openEditor(File photo) throws Exception {
        grantStorage();
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.pick_photo).performClick();
        pick(home, photo);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        SecondActivity editor = open(home, SecondActivity.class);
        idle();
        return editor;
    }

    /** The activity that `from` started last (for a result or not), created with that very intent. */
    public static <T extends Activity> T open(Activity from, Class<T> target) {
        T activity = Robolectric.buildActivity(target, nextStarted(from, target)).setup().get();
        idle();
        return activity;
    }

    /**
     * Home screen → crop blur → done with no outline: the effect screen on the photo itself (resized
     * to the screen width), once it shows the photo.
     */
    public static EffectFragment openEffectScreen(File photo) throws Exception {
        SecondActivity editor = openEditor(photo);
        editor.findViewById(R.id.cropblur).performClick();
        return pressDone(open(editor, CropBlur.class));
    }

    /** Done on the crop screen: the effect screen it opens on its result (the photo itself with no outline). */
    public static EffectFragment pressDone(CropBlur crop) {
        crop.findViewById(R.id.donebutton).performClick();
        idle();
        idle();
        EffectFragment effects = effectScreen(crop);
        assertNotNull(effects.getView());
        return effects;
    }

    /** The effect screen the activity shows (null if none). */
    public static EffectFragment effectScreen(Activity host) {
        return (EffectFragment) host.getFragmentManager().findFragmentByTag(EffectFragment.class.getSimpleName());
    }

    /** The picture the effect screen shows. */
    public static Bitmap effectImage(EffectFragment effects) {
        return shown(effects.getView().findViewById(R.id.rlSelectedFrameEffect));
    }

    /** Lets running animations end (the effect screen's panels slide for one second). */
    public static void animate() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Runs what is due on the main looper (layout passes, posted work). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    public static Bitmap decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        assertNotNull("no image at " + path, bitmap);
        return bitmap;
    }

    /** Black or white: a pixel of the stripes as they are. */
    public static boolean sharp(int color) {
        int r = Color.red(color);
        return r < 40 || r > 215;
    }

    /** Whether one of the 8 pixels from (x, y) to the right is sharp (one stripe is 8 px wide or less). */
    public static boolean sharpRun(Bitmap bitmap, int x, int y) {
        for (int i = 0; i < 8; i++) {
            if (sharp(bitmap.getPixel(x + i, y))) {
                return true;
            }
        }
        return false;
    }

    /** Colours equal to within 2 on each channel. */
    public static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 2);
        assertEquals(Color.green(expected), Color.green(actual), 2);
        assertEquals(Color.blue(expected), Color.blue(actual), 2);
    }

    /** Mid grey: a pixel of the blurred stripes. */
    public static boolean blurred(int color) {
        int r = Color.red(color);
        return r > 80 && r < 175;
    }
}
