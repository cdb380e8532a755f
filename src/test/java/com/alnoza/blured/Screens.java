/*
 * Rendering and text helpers for Robolectric screens. capture runs the main looper, gives the
 * window's decor view the display size if it has not been laid out, and draws it through draw.
 * writePng stores a bitmap as PNG. dump walks the view tree depth-first and writes one indented
 * line per visible view that shows text, a hint, an edit field or a content description.
 */
package com.alnoza.blured;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Screenshot and text dump of a Robolectric-hosted activity (needs @GraphicsMode(NATIVE) for real pixels). */
public final class Screens {
    /**
     * The private constructor keeps the class static-only.
     */
    private Screens() {}

    public static Bitmap capture(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle(); // let ViewRootImpl measure/layout the window
        View root = activity.getWindow().getDecorView();
        // A zero-sized decor view would make createBitmap throw. The view is therefore measured
        // and laid out at exactly the display's pixel size.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            int h = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        return draw(root);
    }

    /** The view drawn into a bitmap of its laid-out size. */
    public static Bitmap draw(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File writePng(Bitmap bitmap, File file) throws IOException {
        // The result of mkdirs is ignored. A missing folder only shows up when the stream below
        // fails to open.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect. compress reports failure by
            // returning false, which is turned into an exception.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG encoding failed");
            }
        }
        return file;
    }

    /** What a person would read on the screen: visible texts, hints and buttons, indented by depth. */
    public static String dump(Activity activity) {
        StringBuilder sb = new StringBuilder();
        dump(activity.getWindow().getDecorView(), 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        // A hidden view, or one with no part on screen, is skipped together with its whole
        // subtree, since the return comes before the recursion.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        String line = null;
        // The order of the checks matters. EditText is a TextView, so it is tested first and is
        // listed even when empty.
        if (v instanceof TextInputLayout && ((TextInputLayout) v).getHint() != null) {
            line = "[input hint=\"" + ((TextInputLayout) v).getHint() + "\"]";
        } else if (v instanceof EditText) {
            line = "[edit \"" + ((EditText) v).getText() + "\"]";
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String kind = v instanceof android.widget.Button ? "button" : "text";
            CharSequence shown = ((TextView) v).getText();
            if (((TextView) v).getTransformationMethod() != null) { // e.g. textAllCaps on tabs and buttons
                shown = ((TextView) v).getTransformationMethod().getTransformation(shown, v);
            }
            line = "[" + kind + " \"" + shown + "\"]";
        } else if (v.getContentDescription() != null && !(v instanceof ViewGroup)) {
            line = "[" + v.getClass().getSimpleName() + " \"" + v.getContentDescription() + "\"]";
        }
        if (line != null) {
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(line).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children go one level deeper only when this view wrote a line. Silent containers add
            // no indentation.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), line == null ? depth : depth + 1, sb);
        }
    }
}
