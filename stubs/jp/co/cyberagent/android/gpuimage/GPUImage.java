/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage of the GPUImage library, which renders a
 * bitmap through OpenGL ES filters. Here the filters are computed on the CPU: the bitmap's pixels
 * go through the current filter and come back as a new ARGB_8888 bitmap of the same size.
 * No GLSurfaceView is ever attached, so there is no on-screen picture for requestRender to redraw.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private GPUImageFilter mFilter;

    /**
     * The library needs the context for its OpenGL set-up; the CPU rendering needs nothing from it.
     */
    public GPUImage(Context context) {
    }

    /**
     * Sets the filter the next rendering uses; null means no filter (the image as it is).
     */
    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    /**
     * The library keeps the bitmap for its on-screen view; with none here, nothing is kept.
     */
    public void setImage(Bitmap bitmap) {
    }

    public void deleteImage() {
    }

    /**
     * Redraws the attached view. Without a view (the only case here) there is nothing to draw.
     */
    public void requestRender() {
    }

    /**
     * Returns a new bitmap: the given one with the current filter applied. The given bitmap is
     * left unchanged.
     */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        if (mFilter != null) {
            mFilter.apply(pixels, width, height);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
