/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter of the GPUImage library.
 * Saturation 0.0 (grey) .. 2.0, 1.0 leaves the image as it is: each colour is mixed with (or pushed
 * away from) its own luminance grey.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageSaturationFilter extends GPUImageFilter {

    private float mSaturation;

    public GPUImageSaturationFilter(float saturation) {
        mSaturation = saturation;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(mSaturation);
        applyColorMatrix(pixels, matrix.getArray());
    }
}
