/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilter of the GPUImage library (an OpenGL ES
 * image filter). Here a filter works on the CPU: GPUImage hands it the image's ARGB pixels and the
 * filter changes them in place. This base filter leaves the image as it is. The pixel methods are
 * package-private: the app only builds filters and hands them to GPUImage.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    /**
     * Filters the width x height pixels (packed ARGB, not premultiplied, row by row) in place.
     */
    void apply(int[] pixels, int width, int height) {
    }

    /**
     * Applies a 4x5 colour matrix in android.graphics.ColorMatrix layout (rows R, G, B, A; the fifth
     * column adds 0..255) to the colour channels. Alpha is kept, as the GPU filters keep it.
     */
    static void applyColorMatrix(int[] pixels, float[] m) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int a = c >>> 24;
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = c & 0xFF;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            pixels[i] = (a << 24) | (nr << 16) | (ng << 8) | nb;
        }
    }

    /**
     * Rounds a channel value and keeps it in 0..255, as an 8-bit frame buffer does between passes.
     */
    static int clamp(float v) {
        int i = Math.round(v);
        return i < 0 ? 0 : (i > 255 ? 255 : i);
    }
}
