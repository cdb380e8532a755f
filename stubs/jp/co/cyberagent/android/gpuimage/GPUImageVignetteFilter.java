/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter of the GPUImage library:
 * darkens (or tints) the image towards its edges. Distances are in image coordinates 0..1 on each
 * axis from the centre point; up to vignetteStart the image is kept, from vignetteEnd on it is the
 * vignette colour (r, g, b in 0..1), and in between the two are mixed along a smooth step.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {

    private PointF mVignetteCenter;
    private float[] mVignetteColor;
    private float mVignetteStart;
    private float mVignetteEnd;

    public GPUImageVignetteFilter(PointF vignetteCenter, float[] vignetteColor,
                                  float vignetteStart, float vignetteEnd) {
        mVignetteCenter = vignetteCenter;
        mVignetteColor = vignetteColor;
        mVignetteStart = vignetteStart;
        mVignetteEnd = vignetteEnd;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        float vr = mVignetteColor[0] * 255f;
        float vg = mVignetteColor[1] * 255f;
        float vb = mVignetteColor[2] * 255f;
        for (int y = 0; y < height; y++) {
            float dy = (y + 0.5f) / height - mVignetteCenter.y;
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f) / width - mVignetteCenter.x;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                float t = (d - mVignetteStart) / (mVignetteEnd - mVignetteStart);
                if (t <= 0f) {
                    continue;
                }
                if (t > 1f) {
                    t = 1f;
                }
                float p = t * t * (3f - 2f * t);
                int i = y * width + x;
                int c = pixels[i];
                int r = clamp(((c >> 16) & 0xFF) * (1f - p) + vr * p);
                int g = clamp(((c >> 8) & 0xFF) * (1f - p) + vg * p);
                int b = clamp((c & 0xFF) * (1f - p) + vb * p);
                pixels[i] = (c & 0xFF000000) | (r << 16) | (g << 8) | b;
            }
        }
    }
}
