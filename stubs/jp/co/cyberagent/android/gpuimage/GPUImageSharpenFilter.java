/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter of the GPUImage library.
 * Sharpness -4.0 .. 4.0, 0.0 leaves the image as it is. A 3x3 convolution: each pixel is
 * c * (1 + 4s) - s * (left + right + top + bottom); positive values sharpen, negative ones blur.
 * Pixels at the border repeat the nearest edge pixel.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {

    private float mSharpness;

    public GPUImageSharpenFilter(float sharpness) {
        mSharpness = sharpness;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        float s = mSharpness;
        if (s == 0f) {
            return;
        }
        int[] src = pixels.clone();
        float centre = 1f + 4f * s;
        for (int y = 0; y < height; y++) {
            int up = (y > 0 ? y - 1 : y) * width;
            int down = (y < height - 1 ? y + 1 : y) * width;
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int left = x > 0 ? x - 1 : x;
                int right = x < width - 1 ? x + 1 : x;
                int c = src[row + x];
                int l = src[row + left];
                int r = src[row + right];
                int u = src[up + x];
                int d = src[down + x];
                int result = c & 0xFF000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int sum = ((l >> shift) & 0xFF) + ((r >> shift) & 0xFF)
                            + ((u >> shift) & 0xFF) + ((d >> shift) & 0xFF);
                    result |= clamp(((c >> shift) & 0xFF) * centre - sum * s) << shift;
                }
                pixels[row + x] = result;
            }
        }
    }
}
