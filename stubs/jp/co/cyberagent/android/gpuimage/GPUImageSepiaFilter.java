/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter of the GPUImage library.
 * Intensity 0.0 leaves the image as it is, 1.0 gives full sepia; values between mix the two.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {

    /** The common sepia tone matrix (rows R, G, B of the result). */
    private static final float[] SEPIA = {
            0.393f, 0.769f, 0.189f,
            0.349f, 0.686f, 0.168f,
            0.272f, 0.534f, 0.131f};

    private float mIntensity;

    public GPUImageSepiaFilter(float intensity) {
        mIntensity = intensity;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        float k = mIntensity;
        float[] m = new float[20];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                m[row * 5 + col] = k * SEPIA[row * 3 + col] + (row == col ? 1f - k : 0f);
            }
        }
        m[18] = 1;
        applyColorMatrix(pixels, m);
    }
}
