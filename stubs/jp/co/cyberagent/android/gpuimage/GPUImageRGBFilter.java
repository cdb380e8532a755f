/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter of the GPUImage library: each
 * colour channel is multiplied by its own factor (1.0 keeps it), which tints the image.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageRGBFilter extends GPUImageFilter {

    private float mRed;
    private float mGreen;
    private float mBlue;

    public GPUImageRGBFilter(float red, float green, float blue) {
        mRed = red;
        mGreen = green;
        mBlue = blue;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        applyColorMatrix(pixels, new float[]{
                mRed, 0, 0, 0, 0,
                0, mGreen, 0, 0, 0,
                0, 0, mBlue, 0, 0,
                0, 0, 0, 1, 0});
    }
}
