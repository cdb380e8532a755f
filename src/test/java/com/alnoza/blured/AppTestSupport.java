package com.alnoza.blured;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import com.alnoza.blured.utils.ImageBlurAppUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers the tests share: waiting for the app's background work, test photos, permissions, the server's answers, started screens, the system picker. */
public final class AppTestSupport {
    private AppTestSupport() {}

    /** Runs the main looper until the condition holds (background threads and the stand-in server answer meanwhile). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** Lets pending background work and main-looper messages run for a while. */
    public static void settle(int millis) throws Exception {
        for (int t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A PNG photo: left half red, right half blue, a white square in the middle. */
    public static File makePhoto(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(width * 3 / 8f, height * 3 / 8f, width * 5 / 8f, height * 5 / 8f, paint);
        return save(bitmap, name);
    }

    /** Saves the bitmap as a PNG photo in DCIM. */
    public static File save(Bitmap bitmap, String name) throws IOException {
        return Screens.writePng(bitmap, new File(new File(Environment.getExternalStorageDirectory(), "DCIM"), name));
    }

    /** Grants the app the storage permissions (read and write external storage). */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The body the (stand-in) server answers for the URL. */
    public static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The activity's last started intent, for result or not; asserts it targets the given class. */
    public static Intent nextStarted(Activity activity, Class<?> target) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The activity's last intent started for a result; asserts it targets the given class with that request code. */
    public static Intent nextStartedForResult(Activity activity, Class<?> target, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing was started for a result", next);
        assertEquals(target.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /**
     * The platform's rule for apps that target Android 7 or later (this one targets 34): a file://
     * Uri handed to another app makes startActivity throw. On or off.
     */
    public static void fileUriExposureFatal(boolean on) {
        ReflectionHelpers.callStaticMethod(StrictMode.class, on ? "enableDeathOnFileUriExposure" : "disableDeathOnFileUriExposure");
    }

    /**
     * Robolectric gives each test its own external storage, while the app's folders (ImageBlurAppUtils,
     * fixed when first loaded) and FileProvider's roots (kept once read) stay with the first one seen:
     * this test's external storage becomes the app folders' again, and FileProvider reads its roots anew.
     */
    public static void oneExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(new File(ImageBlurAppUtils.FOLDER_NAME).getParentFile().toPath());
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<String, Object>());
    }

    /** Answers the system picker that the activity started for a result with the photo's file Uri. */
    public static void pick(Activity activity, File photo) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker was started", request);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(activity).getNextStartedActivity(); // the same picker intent, off the list of started ones
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }
}
