/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageHueFilter of the GPUImage library.
 * Hue in degrees: every colour is turned that far round the colour wheel, keeping its luminance
 * (the hue-rotate matrix of the SVG/CSS filter specifications). 0 leaves the image as it is.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {

    private float mHue;

    public GPUImageHueFilter(float hue) {
        mHue = hue;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        double rad = Math.toRadians(mHue);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        applyColorMatrix(pixels, new float[]{
                0.213f + cos * 0.787f - sin * 0.213f,
                0.715f - cos * 0.715f - sin * 0.715f,
                0.072f - cos * 0.072f + sin * 0.928f, 0, 0,
                0.213f - cos * 0.213f + sin * 0.143f,
                0.715f + cos * 0.285f + sin * 0.140f,
                0.072f - cos * 0.072f - sin * 0.283f, 0, 0,
                0.213f - cos * 0.213f - sin * 0.787f,
                0.715f - cos * 0.715f + sin * 0.715f,
                0.072f + cos * 0.928f + sin * 0.072f, 0, 0,
                0, 0, 0, 1, 0});
    }
}
