/*
 * Drives the text screen opened from the effect screen's add-text button through one session. Two
 * texts are typed, and the first is restyled by font, colour and alignment, then adjusted by four
 * sliders while the second stays as it was. The first is then replaced by a new text, and Done
 * hands back a picture with the texts drawn in, which is fed back to the effect screen. A second
 * test blocks the working folder so that saving fails. The helpers type and button reach the
 * screen through its text field and its string-tagged tools. ShadowImagesMedia makes the platform
 * bitmap loader decode real file contents, so pixels survive the round trip.
 */
package com.alnoza.blured;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.alnoza.blured.utils.ImageBlurAppUtils;
import com.alnoza.blured.watersample.EffectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import static com.alnoza.blured.AppTestSupport.save;
import static com.alnoza.blured.BlurEditorSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** TextImageEditScreen from the effect screen: texts typed, styled, adjusted, edited, and drawn into the picture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextEditTest.ShadowImagesMedia.class)
public class TextEditTest {
    /**
     * Background colour that differs from the white of new texts, so a corner pixel equal to it
     * shows no text was drawn there, and white pixels can only come from texts.
     */
    static final int NAVY = Color.rgb(20, 30, 60);

    @Test
    public void typedTextIsStyledAdjustedEditedAndReturnedDrawnIntoThePicture() throws Exception {
        // Opaque 400 x 600 picture filled with one colour, so any white pixel in the returned
        // picture was drawn by a text.
        Bitmap plain = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        plain.eraseColor(NAVY);
        EffectFragment effects = openEffectScreen(save(plain, "text.png"));
        Activity host = effects.getActivity();
        effects.getView().findViewById(R.id.addtextlayout).performClick();
        // Peeked rather than taken, so the same request can be answered at the end through
        // receiveResult with its original intent.
        ShadowActivity.IntentForResult request = shadowOf(host).peekNextStartedActivityForResult();
        // The effect screen must ask for the text screen with request code 2; the result at the
        // end is delivered under it.
        assertEquals(2, request.requestCode);
        TextImageEditScreen text = open(host, TextImageEditScreen.class);
        FrameLayout frame = text.findViewById(R.id.f_layout);

        // A new text starts white, as the next check shows; the white-pixel checks at the end rely
        // on that.
        LetterSpacingTextView first = type(text, "Hi\nthere");
        assertEquals("Hi\nthere", first.getText().toString());
        assertEquals(Color.WHITE, first.getCurrentTextColor());

        // the ten fonts of the font gallery each set their own typeface
        button(text, 600).performClick();
        ViewGroup fonts = text.findViewById(R.id.font_style_gallery);
        assertEquals(10, fonts.getChildCount());
        // Collects the measured width of one string under each font; ten distinct widths show that
        // each of the ten font entries applied a different typeface. Two fonts of equal width
        // would fail this even if their typefaces differ.
        Set<Float> widths = new HashSet<Float>();
        for (int i = 0; i < 10; i++) {
            ((ViewGroup) fonts.getChildAt(i)).getChildAt(0).performClick();
            widths.add(first.getPaint().measureText("Hi there"));
        }
        assertEquals(10, widths.size());

        // colours: red from the gallery, then the picker's colour (it opens on green)
        button(text, 601).performClick();
        ViewGroup colours = text.findViewById(R.id.font_color_gallery);
        ((ViewGroup) colours.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(Color.RED, first.getCurrentTextColor());
        ((ViewGroup) colours.getChildAt(0)).getChildAt(0).performClick();
        // Accepting the picker unchanged applies its opening colour, green; idle lets the dialog's
        // click reach the text before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.GREEN, first.getCurrentTextColor());

        // alignment: the short first line moves from the left to the right of the longer one
        button(text, 602).performClick();
        button(text, 901).performClick();
        idle();
        // Left edge of the short first line, Hi, under left alignment; since Hi is narrower than
        // there, right alignment must push it more than 10 pixels to the right.
        float leftAligned = first.getLayout().getLineLeft(0);
        button(text, 903).performClick();
        idle();
        assertTrue(first.getLayout().getLineLeft(0) > leftAligned + 10);

        // a second text; the first is chosen again by touching it: the sliders change the chosen one only
        button(text, 300).performClick();
        LetterSpacingTextView second = type(text, "Yo");
        // Touching the first text at (5, 5) makes it the chosen one again, so the slider changes
        // below go to it and not to the just-typed second text.
        touch(first, MotionEvent.ACTION_DOWN, 5, 5);
        button(text, 603).performClick();
        button(text, 801).performClick();
        ((SeekBar) text.findViewById(R.id.textgap_seekbar)).setProgress(20);
        button(text, 802).performClick();
        ((SeekBar) text.findViewById(R.id.linegap_seekbar)).setProgress(2);
        button(text, 803).performClick();
        ((SeekBar) text.findViewById(R.id.opacity_seekbar)).setProgress(100);
        button(text, 804).performClick();
        ((SeekBar) text.findViewById(R.id.shadow_seekbar)).setProgress(10);
        // Here each slider maps its progress this way: letter gap 20 gives 0.2, line gap 2 gives a
        // multiplier of 2, opacity 100 gives alpha 100, and shadow 10 gives radius 10.
        assertEquals(0.2f, first.getLetterSpacing(), 0.001f);
        assertEquals(2f, first.getLineSpacingMultiplier(), 0.001f);
        assertEquals(100, Color.alpha(first.getCurrentTextColor()));
        assertEquals(10f, first.getShadowRadius(), 0.001f);
        // The second text keeps the defaults: no letter spacing, single line spacing, full alpha
        // 255 and no shadow.
        assertEquals(0f, second.getLetterSpacing(), 0.001f);
        assertEquals(1f, second.getLineSpacingMultiplier(), 0.001f);
        assertEquals(255, Color.alpha(second.getCurrentTextColor()));
        assertEquals(0f, second.getShadowRadius(), 0.001f);

        // edit: the chosen text goes and is typed anew
        button(text, 605).performClick();
        // Tags number texts as they are added: the first text had 1 and is now removed, and the
        // second had 2, so the retyped text gets 3 rather than reusing 1.
        assertNull(frame.findViewWithTag(1));
        LetterSpacingTextView edited = type(text, "Bye");
        assertEquals(3, edited.getTag());

        // delete asks first (NO stays)
        button(text, 604).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancelling the delete question leaves the screen open.
        assertFalse(text.isFinishing());

        // done closes the open panel first, then returns the picture with the texts drawn in
        button(text, 553).performClick();
        // The first Done only closed the shadow panel still open from the slider steps.
        assertFalse(text.isFinishing());
        button(text, 553).performClick();
        assertTrue(text.isFinishing());
        Intent result = shadowOf(text).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // The returned picture is read back from the path in the imagepath extra; its width must
        // match the text frame's laid-out width.
        Bitmap returned = decode(result.getStringExtra("imagepath"));
        assertEquals(frame.getWidth(), returned.getWidth());
        assertEquals(NAVY, returned.getPixel(2, 2));
        // More than 100 sampled pixels are pure white, and only the drawn texts can supply them.
        assertTrue(whitePixels(returned) > 100);

        // Answers the effect screen's original request with the text screen's own result, as the
        // system would on return.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
        Bitmap onEffectScreen = effectImage(effects);
        assertEquals(returned.getWidth(), onEffectScreen.getWidth());
        // The effect screen must now show the same picture: same width and the same white sample
        // count.
        assertEquals(whitePixels(returned), whitePixels(onEffectScreen));
    }

    @Test
    public void whenThePictureCannotBeSavedDoneReturnsNoPicture() throws Exception {
        // stripes supplies the picture for the effect screen; only the save on Done is made to
        // fail here.
        EffectFragment effects = openEffectScreen(stripes("unsaved.png", 400, 600));
        effects.getView().findViewById(R.id.addtextlayout).performClick();
        TextImageEditScreen text = open(effects.getActivity(), TextImageEditScreen.class);
        type(text, "Hi");
        // a file where the working folder should be: the picture can't be written there
        File temp = new File(ImageBlurAppUtils.FOLDER_NAME_TEMP);
        for (File f : temp.listFiles()) f.delete();
        assertTrue(temp.delete() && temp.createNewFile());
        try {
            button(text, 553).performClick();
        } finally {
            temp.delete();
        }
        // A failed save still closes the screen, and the result intent carries no imagepath.
        assertTrue(text.isFinishing());
        assertNull(shadowOf(text).getResultIntent().getStringExtra("imagepath"));
    }

    /** Types the text into the text field and presses OK; returns the text view it adds. */
    static LetterSpacingTextView type(TextImageEditScreen text, String words) {
        FrameLayout frame = text.findViewById(R.id.f_layout);
        // Typing needs the entry panel to be shown. It is open when the screen starts and again
        // after the add and edit tools, and OK hides it.
        assertEquals(View.VISIBLE, text.findViewById(R.id.eneterfont).getVisibility());
        ((EditText) text.findViewById(R.id.writetext)).setText(words);
        text.findViewById(R.id.btnok).performClick();
        idle();
        assertEquals(View.GONE, text.findViewById(R.id.eneterfont).getVisibility());
        // The newest text is taken as the frame's last child, so this relies on OK appending the
        // text view at the end of the frame.
        return (LetterSpacingTextView) frame.getChildAt(frame.getChildCount() - 1);
    }

    /** The tool with this android:tag (the screen's buttons reach ButtonClick through their tags). */
    static View button(TextImageEditScreen text, int tag) {
        // Tools carry their number as a string tag, and findViewWithTag compares with equals, so
        // the int is turned into its string form; the decor view covers every panel of the window.
        View view = text.getWindow().getDecorView().findViewWithTag(String.valueOf(tag));
        assertNotNull("no tool tagged " + tag, view);
        return view;
    }

    /**
     * Robolectric's own MediaStore.Images.Media.getBitmap gives a blank 100 x 100 bitmap whatever the
     * Uri; this one decodes what the Uri holds, as the platform method does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowImagesMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            InputStream in = resolver.openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally, so the stream is released even if decoding throws.
                in.close();
            }
        }
    }

    /**
     * Counts pixels exactly equal to opaque white on every second row and column, a quarter of the
     * picture; a fully white 400 x 600 picture would give 200 * 300 = 60000. Blended edges of
     * letters are not counted.
     */
    static int whitePixels(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) == Color.WHITE) count++;
            }
        }
        return count;
    }
}
