/*
 * Stand-in for android-edittext-validator's FormEditText (com.andreabaccega.widget): an EditText whose
 * testValidity() refuses an empty field and shows the error on it. The app's forms check lengths and
 * the e-mail pattern themselves after this test.
 */
package com.andreabaccega.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FormEditText extends EditText {

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** false (and the error "This field is required") when the field is empty. */
    public boolean testValidity() {
        if (getText().toString().length() == 0) {
            setError("This field is required");
            return false;
        }
        return true;
    }
}
