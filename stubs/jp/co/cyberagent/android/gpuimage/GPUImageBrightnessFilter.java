/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter of the GPUImage library.
 * Brightness -1.0 .. 1.0, 0.0 leaves the image as it is: the value is added to each channel
 * (1.0 = full white).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    private float mBrightness;

    public GPUImageBrightnessFilter(float brightness) {
        mBrightness = brightness;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        float t = mBrightness * 255f;
        applyColorMatrix(pixels, new float[]{
                1, 0, 0, 0, t,
                0, 1, 0, 0, t,
                0, 0, 1, 0, t,
                0, 0, 0, 1, 0});
    }
}
