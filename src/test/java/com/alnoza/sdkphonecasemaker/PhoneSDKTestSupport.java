package com.alnoza.sdkphonecasemaker;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.EditorFirstActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.fetch;
import static com.alnoza.blured.AppTestSupport.grantStorage;
import static com.alnoza.blured.AppTestSupport.nextStartedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the print SDK host's tests: waiting, its screens' lists, debounced clicks. */
public final class PhoneSDKTestSupport {
    static final String ASSETS = "http://www.assets.example/stylebabysdk/";

    private PhoneSDKTestSupport() {}

    /** Runs the main looper and its clock (so animations and delays end) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Clicks until the click takes effect (the screens ignore taps for a while after one). */
    static void clickUntil(View view, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 12 && !done.call(); i++) {
            view.performClick();
            for (int j = 0; j < 10 && !done.call(); j++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(30);
            }
        }
        assertTrue("the click took no effect", done.call());
    }

    /** The permissions the SDK host asks for: the phone's state and storage. */
    public static void grantPermissions() {
        grantStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts the SDK host with its permissions granted and waits for the home menu. */
    static PhoneSDKMainActivity launch(Intent intent) throws Exception {
        grantPermissions();
        PhoneSDKMainActivity sdk = Robolectric.buildActivity(PhoneSDKMainActivity.class, intent).setup().get();
        waitFor(listed(sdk, "SDKLaunchFragment", 3));
        return sdk;
    }

    static PhoneSDKMainActivity launch() throws Exception {
        return launch(new Intent(RuntimeEnvironment.getApplication(), PhoneSDKMainActivity.class));
    }

    /** The list of the fragment on top. */
    static RecyclerView topList(PhoneSDKMainActivity sdk) {
        List<Fragment> fragments = sdk.getSupportFragmentManager().getFragments();
        return (RecyclerView) fragments.get(fragments.size() - 1).getView();
    }

    /** True once the back-stack entry on top is the given one and its list shows that many rows. */
    static Callable<Boolean> listed(final PhoneSDKMainActivity sdk, final String entry, final int rows) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return entry.equals(sdk.getCurrentFragment()) && topList(sdk) != null && topList(sdk).getChildCount() == rows;
            }
        };
    }

    /** The view of a row of the top list. */
    static View row(PhoneSDKMainActivity sdk, int position, int id) {
        return topList(sdk).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps a row and waits for the next screen's list. */
    static void open(PhoneSDKMainActivity sdk, int position, int id, String entry, int rows) throws Exception {
        clickUntil(row(sdk, position, id), listed(sdk, entry, rows));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The view holding the text a TextSwitcher was last given. Under Robolectric, whose ViewAnimator
     * shadow keeps the real displayed-child index at 0, setText always writes into the next view.
     */
    static View switched(PhoneSDKMainActivity sdk, int id) {
        return ((TextSwitcher) sdk.findViewById(id)).getNextView();
    }

    static String title(PhoneSDKMainActivity sdk) {
        return text(switched(sdk, R.id.editor_tl_title_txt));
    }

    static Callable<Boolean> startedForResult(final PhoneSDKMainActivity sdk) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(sdk).peekNextStartedActivityForResult() != null;
            }
        };
    }

    /** The editor the host started, for result 8080. */
    static Intent editorIntent(PhoneSDKMainActivity sdk) throws Exception {
        waitFor(startedForResult(sdk));
        return nextStartedForResult(sdk, EditorFirstActivity.class, 8080);
    }

    /** The file the app saved has the pixels of the served image. */
    static void assertSameImage(String url, String path) throws Exception {
        byte[] png = fetch(url);
        Bitmap served = BitmapFactory.decodeByteArray(png, 0, png.length);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(served.getWidth(), saved.getWidth());
        for (int[] at : new int[][]{{1, 1}, {served.getWidth() / 2, served.getHeight() / 2}}) {
            assertEquals(served.getPixel(at[0], at[1]), saved.getPixel(at[0], at[1]));
        }
        assertFalse(path.startsWith("http"));
    }
}
