/*
 * Draws one bitmap through a single Matrix that onSizeChanged resets and onTouchEvent then edits
 * in place. Between events it keeps the last pointer position and the last two-finger distance, so
 * each move applies only the change since the previous event. Every move calls invalidate, and
 * onDraw repaints with the updated matrix.
 */
package com.alnoza.stylebaby;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the user's photo in the product frame: at first it covers the whole view, centred; one
 * finger moves it, two fingers zoom it about their midpoint.
 */
public class EditorSandboxView extends View {
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float lastX, lastY, lastDistance;

    public EditorSandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Taking the larger of the two ratios makes the photo cover both sides and crop the other:
        // a 1000x500 bitmap in a 400x400 view gives max(0.4, 0.8) = 0.8, so it is drawn 800x400.
        float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        matrix.setScale(scale, scale);
        // With those numbers the x offset is (400 - 800) / 2 = -200 and the y offset is 0.
        // setScale replaces the whole matrix, so any earlier pan or zoom is lost when the size
        // changes.
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = distance(event);
                    // The zoom builds up step by step from the ratio of the new distance to the
                    // previous one: 200 px followed by 220 px gives 1.1.
                    float factor = distance / lastDistance;
                    matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                    lastDistance = distance;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                // Updated after both branches, so the next one-finger move starts from this point.
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays goes on moving the photo
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
        }
        // Returning true for every event keeps the following MOVE and UP events coming to this
        // view.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
