package com.alnoza.blured;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.blured.admobs.Photoshare;
import com.alnoza.blured.utils.ImageBlurAppUtils;
import com.alnoza.blured.watersample.EffectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.blured.AppTestSupport.nextStarted;
import static com.alnoza.blured.BlurEditorSupport.*;
import static org.junit.Assert.*;

/** SecondActivity's shape blur and its normal-blur mode (BlurActivity), from the home screen on a striped photo. */
@RunWith(RobolectricTestRunner.class)
public class ShapeBlurTest {

    @Test
    public void aShapeStaysSharpFollowsTheFingerGrowsWithTheSeekBarAndGoesToTheEffectScreen() throws Exception {
        final SecondActivity editor = openEditor(stripes("shape.png", 400, 600));
        ImageView image = editor.findViewById(R.id.imageView);
        editor.findViewById(R.id.shapeblur).performClick();
        idle();
        RecyclerView shapes = editor.findViewById(R.id.recycler_viewshape);
        assertEquals(9, shapes.getAdapter().getItemCount());

        // the heart (first pair): sharp in the middle of the photo, with the notch between its lobes blurred
        tap(editor, shapes, 0);
        Bitmap heart = shown(image);
        Rect box = sharpBox(heart);
        assertEquals(160, box.centerX(), 3);
        assertTrue(blurred(heart.getPixel(box.centerX(), box.top + 2)));
        assertTrue(sharp(heart.getPixel(box.centerX(), box.centerY())));
        assertTrue(blurred(heart.getPixel(30, 30)) && blurred(heart.getPixel(290, 450)));
        // the outline sits at the shape's height (not at the top of the photo)
        RelativeLayout.LayoutParams outline = (RelativeLayout.LayoutParams) editor.imageViewshadow.getLayoutParams();
        assertEquals((int) (editor.centrey * 480 / 720f * 1.22f), outline.topMargin, 1);

        // the square (fifth pair): its top edge is sharp across
        tap(editor, shapes, 4);
        Rect square = sharpBox(shown(image));
        assertTrue(sharp(shown(image).getPixel(square.centerX(), square.top + 2)));

        // dragging moves the sharp square with the finger (view pixels scaled to the photo)
        drag(editor, image, 150, 190);
        Rect first = sharpBox(shown(image));
        drag(editor, image, 190, 230);
        Rect moved = sharpBox(shown(image));
        assertEquals(40 * 320f / image.getWidth(), moved.left - first.left, 2);
        assertEquals(40 * 480f / image.getHeight(), moved.top - first.top, 2);
        assertEquals(first.width(), moved.width(), 2);

        // the seek bar resizes it (the mask side is the progress, in photo pixels)
        ((SeekBar) editor.findViewById(R.id.seekBar)).setProgress(212);
        awaitBlur(editor);
        Rect grown = sharpBox(shown(image));
        assertEquals(2f * moved.width(), grown.width(), 6);
        assertTrue(grown.left >= moved.left && grown.left < moved.centerX());

        // a drag past the corner keeps the shape inside the photo, in the corner
        drag(editor, image, 0, 0);
        Rect corner = sharpBox(shown(image));
        assertEquals(grown.width(), corner.width(), 2);
        assertTrue(corner.left < 30 && corner.top < 30);

        // back shows the three modes again
        editor.findViewById(R.id.floatbackshape).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.text1).getVisibility());
        assertEquals(View.GONE, shapes.getVisibility());

        // done: the blended photo goes to the effect screen
        editor.findViewById(R.id.shapeblur).performClick();
        drag(editor, image, 160, 190);
        Bitmap blended = shown(image);
        editor.findViewById(R.id.floatdoneshape).performClick();
        idle();
        idle();
        assertEquals(View.GONE, editor.findViewById(R.id.mainLayout).getVisibility());
        EffectFragment effects = effectScreen(editor);
        assertNotNull(effects);
        Bitmap onEffectScreen = effectImage(effects);
        // the sharp part is where it was on the editor (scaled to the size the editor showed it at)
        float scale = onEffectScreen.getWidth() / 320f;
        Rect sharpHere = sharpBox(blended);
        assertTrue(sharpRun(onEffectScreen, (int) (sharpHere.centerX() * scale), (int) (sharpHere.centerY() * scale)));
        assertTrue(sharpRun(onEffectScreen, (int) (sharpHere.left * scale) + 2, (int) (sharpHere.top * scale) + 2));
        assertFalse(sharpRun(onEffectScreen, onEffectScreen.getWidth() / 3, onEffectScreen.getHeight() * 6 / 7));

        // back leaves the effect screen and empties the temp folder
        editor.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mainLayout).getVisibility());
        assertFalse(new File(ImageBlurAppUtils.FOLDER_NAME_TEMP).exists());

        // the shape chosen again after the round trip stays where the finger left it
        editor.findViewById(R.id.shapeblur).performClick();
        tap(editor, shapes, 4);
        assertEquals(sharpHere, sharpBox(shown(image)));
    }

    @Test
    public void normalBlurBlursTheWholePhotoAndItsEffectScreenSavesToTheSharePage() throws Exception {
        SecondActivity editor = openEditor(stripes("normal.png", 400, 600));
        editor.findViewById(R.id.normalblur).performClick();
        BlurActivity blur = open(editor, BlurActivity.class);
        idle();
        EffectFragment effects = effectScreen(blur);
        Bitmap shownThere = effectImage(effects);
        assertEquals(320, shownThere.getWidth());
        assertEquals(0, sharpBox(shownThere).width());
        assertTrue(blurred(shownThere.getPixel(160, 240)));

        effects.getView().findViewById(R.id.effect_save_next_fab_btn).performClick();
        Intent share = nextStarted(blur, Photoshare.class);
        Bitmap saved = decode(share.getData().getPath());
        assertEquals(320, saved.getWidth());
        assertTrue(blurred(saved.getPixel(160, 240)));
        assertTrue(blurred(saved.getPixel(40, 40)));
    }

    @Test
    public void anOversizedMaskIsFittedToThePhotoBeforeItIsCut() {
        Bitmap photo = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Bitmap mask = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        Bitmap cut = BitmapUtil.applyMask(photo, mask, 0, 0);
        assertEquals(50, cut.getWidth());
        assertEquals(50, cut.getHeight());
        assertEquals(Color.RED, cut.getPixel(49, 49));

        // on a portrait photo the mask is fitted to the width, the side it overflows more
        photo = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888);
        mask = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        cut = BitmapUtil.applyMask(photo, mask, 0, 0);
        assertEquals(50, cut.getWidth());
        assertEquals(50, cut.getHeight());
    }

    private static void tap(SecondActivity editor, RecyclerView shapes, int position) throws Exception {
        shapes.scrollToPosition(position);
        idle();
        shapes.findViewHolderForAdapterPosition(position).itemView.performClick();
        awaitBlur(editor);
    }

    private static void drag(SecondActivity editor, ImageView image, float x, float y) throws Exception {
        touch(image, MotionEvent.ACTION_MOVE, x, y);
        awaitBlur(editor);
    }

    private static void awaitBlur(final SecondActivity editor) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return editor.blurFinished;
            }
        });
    }

    /** The bounds of the sharp (black or white) pixels, 8 px in from the photo's edges. */
    static Rect sharpBox(Bitmap bitmap) {
        Rect box = null;
        for (int y = 8; y < bitmap.getHeight() - 8; y++) {
            for (int x = 8; x < bitmap.getWidth() - 8; x++) {
                if (sharp(bitmap.getPixel(x, y))) {
                    if (box == null) {
                        box = new Rect(x, y, x + 1, y + 1);
                    }
                    box.union(x, y, x + 1, y + 1);
                }
            }
        }
        return box == null ? new Rect() : box;
    }
}
