/*
 * Static bitmap helpers for cutting a mask-shaped region out of an image, scaling to fit limits,
 * decoding a mutable resource, blurring with RenderScript and getting a mutable copy. applyMask
 * builds on copy and resizeBitmap. Several methods recycle a bitmap they are given, so callers
 * must keep only the returned one.
 */
package com.alnoza.blured;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapUtil {
	
    public static Bitmap applyMask(Bitmap src, Bitmap mask,
                                   int posX, int posY) {

        // When src is mutable, copy returns src itself; otherwise it returns a new copy and
        // recycles src, so the caller's src is then unusable.
        Bitmap maskedImage = copy(src);
        maskedImage.setHasAlpha(true);
        // Only a mask larger than the source on either side is scaled down, keeping its aspect
        // ratio.
        if(	mask.getWidth()>src.getWidth()
                || mask.getHeight() >src.getHeight())
        {
            mask=resizeBitmap(mask, src
                    .getWidth(), src
                    .getHeight());
        }
        int maskWidth = mask.getWidth();
        int maskHeight = mask.getHeight();
        // The region starts at posX,posY and has the mask's size. If it reaches past the source's
        // edges, Bitmap.createBitmap throws IllegalArgumentException before anything below runs,
        // and BlurTask clamps the position and retries.
        Bitmap newMask=Bitmap.createBitmap(maskedImage, posX,
                posY, maskWidth, maskHeight);
        Canvas canvas = new Canvas(newMask);
        Paint paint = new Paint();
        // DST_IN keeps the cut pixels and scales their alpha by the mask's alpha, so pixels under
        // transparent mask areas become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        // This recycles the caller's mask unless the mask was resized, in which case it recycles
        // the scaled copy.
        mask.recycle();
        return  newMask;

    }
    /**
     * Scales to fit inside the limits and keeps the aspect ratio: the side that is longer relative
     * to its limit matches it. For 400x200 with limits 300x300, the result is 300x150; for 80x80
     * with limits 50x100, it is 50x50. Integer division truncates. A bitmap of the limits' own
     * shape takes the height branch.
     */
    public static Bitmap resizeBitmap(Bitmap sourceBitmap, int newMaxWidth, int newMaxHeight) {

        int initialWidth = sourceBitmap.getWidth();
        int initialHeight = sourceBitmap.getHeight();

        int newWidth;
        int newHeight;
        // Cross-multiplying compares the two width-to-height ratios without division.
        if(initialWidth * newMaxHeight > initialHeight * newMaxWidth) {
            newHeight = initialHeight * newMaxWidth / initialWidth;
            newWidth = newMaxWidth;
        } else {
            newWidth = initialWidth * newMaxHeight / initialHeight;
            newHeight = newMaxHeight;
        }
        return Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight, false);
    }
    public static Bitmap getDrawableAsBitmap(Context context, int drawable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A mutable bitmap can be drawn on with a Canvas. decodeResource returns null if the
        // resource cannot be decoded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(context.getResources(), drawable, options);
    }
    public static Bitmap renderScriptBlur(Bitmap source, Context context, float radius) {
        Bitmap outputBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, source);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25, and throws for other values.
        blurScript.setRadius(radius);
        blurScript.setInput(tmpIn);
        blurScript.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        rs.destroy();
        return outputBitmap;
    }
    public static Bitmap copy(Bitmap CurrentBitmap) {
        Bitmap mutableBitmap;

        if (!CurrentBitmap.isMutable()) {
            mutableBitmap = CurrentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            CurrentBitmap.recycle();
        } else {
            mutableBitmap = CurrentBitmap;
        }
        return mutableBitmap;
    }

}
