/*
 * Clips its children to a mask by drawing them into an offscreen layer and then drawing the mask
 * over that layer with DST_IN. DST_IN keeps each child pixel scaled by the mask's alpha. The mask
 * is turned into a bitmap the size of the view, and that bitmap is rebuilt only when the mask is
 * replaced or the view changes size.
 */
package com.alnoza.stylebaby;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children show only where its mask drawable is opaque (the product's printable
 * area); the mask is stretched over the whole layout.
 */
public class EditorMaskableFrameLayout extends FrameLayout {
    private Drawable mask;
    /**
     * Cached bitmap of the mask at the view's current size; null means it must be rebuilt on the
     * next draw.
     */
    private Bitmap maskBitmap;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public EditorMaskableFrameLayout(Context context) {
        super(context);
        // DST_IN keeps the children's pixels scaled by the mask's alpha: a mask alpha of 128
        // roughly halves a child pixel's opacity, and an alpha of 0 removes it.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public EditorMaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Drawable drawable) {
        mask = drawable;
        // Dropping the cache makes the next draw turn the new drawable into a bitmap.
        maskBitmap = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no mask the children draw unclipped. A zero size is skipped because createBitmap
        // throws for a width or height of 0.
        if (mask == null || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        if (maskBitmap == null || maskBitmap.getWidth() != getWidth() || maskBitmap.getHeight() != getHeight()) {
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mask.setBounds(0, 0, getWidth(), getHeight());
            mask.draw(new Canvas(maskBitmap));
        }
        // The layer holds only the children, so DST_IN cuts them and not what the parent drew
        // underneath.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        // Restoring the canvas draws the masked layer onto the real canvas.
        canvas.restoreToCount(saved);
    }
}
