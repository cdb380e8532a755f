/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter of the GPUImage library.
 * Contrast 0.0 .. 4.0, 1.0 leaves the image as it is: each channel moves away from (or towards)
 * mid grey, c' = (c - 0.5) * contrast + 0.5.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

    private float mContrast;

    public GPUImageContrastFilter(float contrast) {
        mContrast = contrast;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        float k = mContrast;
        float t = 127.5f * (1f - k);
        applyColorMatrix(pixels, new float[]{
                k, 0, 0, 0, t,
                0, k, 0, 0, t,
                0, 0, k, 0, t,
                0, 0, 0, 1, 0});
    }
}
