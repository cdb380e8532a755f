package com.alnoza.stylebaby;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the SDK's toolbar titles; its look comes from the text appearance it is given.
 */
public class EditorMasterCustomTextView extends TextView {

    public EditorMasterCustomTextView(Context context) {
        super(context);
    }

    /** Inflated from a layout (the order detail's row titles). */
    public EditorMasterCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
