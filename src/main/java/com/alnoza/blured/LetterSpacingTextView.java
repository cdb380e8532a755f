package com.alnoza.blured;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * TextView placed over the photo in TextImageEditScreen, with setters for the letter gap and the
 * text opacity driven by seek bars.
 */
public class LetterSpacingTextView extends TextView {

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    /**
     * Letter gap from a seek bar's progress: each step adds a hundredth of the text size.
     */
    public void setSpacing(int spacing) {
        setLetterSpacing(spacing / 100f);
    }

    /**
     * Opacity of the text from 0 (clear) to 255 (opaque), applied to the current text colour.
     */
    @Override
    public boolean onSetAlpha(int alpha) {
        int color = getCurrentTextColor();
        setTextColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        return true;
    }
}
