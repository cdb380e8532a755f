/*
 * Stand-in for com.out.multitouch.ClipArt, a sticker view of an outside multitouch library. It shows
 * a bitmap at its own pixel size, centred on the point (x, y) of its parent (a FrameLayout), moves
 * with one finger and draws a thin frame round itself while selected. A touch selects it; a tap
 * (press and release without moving) is a click; disableAll() deselects it.
 */
package com.out.multitouch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ClipArt extends View {

    private final Bitmap mBitmap;
    private final Paint mFramePaint = new Paint();
    private final int mTouchSlop;
    private boolean mSelected;
    private float mDownX;
    private float mDownY;
    private float mStartTranslationX;
    private float mStartTranslationY;
    private boolean mMoved;

    /**
     * @param selected whether the new sticker starts selected (frame shown)
     */
    public ClipArt(Context context, Bitmap bitmap, int x, int y, boolean selected) {
        super(context);
        mBitmap = bitmap;
        mSelected = selected;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        setTranslationX(x - bitmap.getWidth() / 2f);
        setTranslationY(y - bitmap.getHeight() / 2f);
    }

    /**
     * Deselects the sticker: the frame is no longer drawn.
     */
    public void disableAll() {
        mSelected = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, null);
        if (mSelected) {
            float half = mFramePaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mFramePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartTranslationX = getTranslationX();
                mStartTranslationY = getTranslationY();
                mMoved = false;
                mSelected = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                if (!mMoved && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                    return true;
                }
                mMoved = true;
                setTranslationX(mStartTranslationX + dx);
                setTranslationY(mStartTranslationY + dy);
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
