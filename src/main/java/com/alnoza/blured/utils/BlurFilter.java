package com.alnoza.blured.utils;

import android.graphics.Bitmap;

/**
 * Stack blur on the CPU. Each pixel becomes the weighted mean of its neighbours within radius,
 * with weights falling off linearly (radius + 1 at the centre, 1 at the edge), first along the
 * rows and then along the columns. Edge pixels are repeated beyond the borders.
 */
public class BlurFilter {

    /**
     * Works on a copy, so the given bitmap is left unchanged. Returns a new mutable ARGB_8888
     * bitmap of the same size; a radius below 1 returns the copy unblurred.
     */
    public Bitmap fastblur(Bitmap sentBitmap, int radius) {
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int[] line = new int[Math.max(w, h)];
        int[] blurred = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            System.arraycopy(pix, y * w, line, 0, w);
            blurLine(line, blurred, w, radius);
            System.arraycopy(blurred, 0, pix, y * w, w);
        }
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                line[y] = pix[y * w + x];
            }
            blurLine(line, blurred, h, radius);
            for (int y = 0; y < h; y++) {
                pix[y * w + x] = blurred[y];
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs the first n pixels of in into out. The weighted sum for pixel x is kept in sum; moving
     * to x + 1 adds the plain sum of the pixels x+1 .. x+r+1 (sumIn) and takes away the plain sum
     * of x-r .. x (sumOut), and both plain sums then slide one pixel on.
     */
    private static void blurLine(int[] in, int[] out, int n, int r) {
        int div = (r + 1) * (r + 1);
        int[] sum = new int[4];
        int[] sumIn = new int[4];
        int[] sumOut = new int[4];
        for (int k = -r; k <= r; k++) {
            add(sum, in[clamp(k, n)], r + 1 - Math.abs(k));
        }
        for (int k = -r; k <= 0; k++) {
            add(sumOut, in[clamp(k, n)], 1);
        }
        for (int k = 1; k <= r + 1; k++) {
            add(sumIn, in[clamp(k, n)], 1);
        }
        for (int x = 0; x < n; x++) {
            out[x] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | (sum[3] / div);
            for (int c = 0; c < 4; c++) {
                sum[c] += sumIn[c] - sumOut[c];
            }
            int next = in[clamp(x + 1, n)];
            add(sumOut, next, 1);
            add(sumOut, in[clamp(x - r, n)], -1);
            add(sumIn, in[clamp(x + r + 2, n)], 1);
            add(sumIn, next, -1);
        }
    }

    private static void add(int[] sums, int color, int weight) {
        sums[0] += ((color >>> 24) & 0xff) * weight;
        sums[1] += ((color >> 16) & 0xff) * weight;
        sums[2] += ((color >> 8) & 0xff) * weight;
        sums[3] += (color & 0xff) * weight;
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }
}
