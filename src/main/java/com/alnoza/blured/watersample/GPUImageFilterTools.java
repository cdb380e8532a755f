package com.alnoza.blured.watersample;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Hands EffectFragment its GPUImage filters: the adjustment chosen in the adjustment bar
 * (showDialog) and the named effects of the effects gallery (Applyeffects). Both call the listener
 * at once, on the caller's thread.
 */
public class GPUImageFilterTools {

    /**
     * Index 0..5 = contrast, hue, brightness, sepia, sharpen, saturation. The filter only tells
     * EffectFragment which adjustment the slider now drives (it matches the filter's class name);
     * EffectFragment renders with its own stored values, so the filter is made with the value that
     * leaves the image unchanged. Any other index chooses nothing.
     */
    public static void showDialog(final Context context, final int index,
                                  final OnGpuImageFilterChosenListener listener) {
        GPUImageFilter filter;
        switch (index) {
            case 0:
                filter = new GPUImageContrastFilter(1.0f);
                break;
            case 1:
                filter = new GPUImageHueFilter(0.0f);
                break;
            case 2:
                filter = new GPUImageBrightnessFilter(0.0f);
                break;
            case 3:
                filter = new GPUImageSepiaFilter(0.0f);
                break;
            case 4:
                filter = new GPUImageSharpenFilter(0.0f);
                break;
            case 5:
                filter = new GPUImageSaturationFilter(1.0f);
                break;
            default:
                return;
        }
        listener.onGpuImageFilterChosenListener(filter);
    }

    /**
     * Effect 0..15 = "1977", "Amaro", "Brannan", "Earlybird", "Hefe", "Hudson", "Inkwell", "Lomo",
     * "LordKelvin", "Nashville", "Rise", "Sierra", "Sutro", "Toaster", "Valencial", "Xproll"
     * (EffectFragment's gallery names after "Original"). Each effect is a filter group of its own
     * anonymous class: EffectFragment.switchFilterToImage ignores a filter of the same class as the
     * current effect, so two effects must never share a class. Any other index chooses nothing.
     */
    public void Applyeffects(int effect, Context context, OnGpuImageFilterChosenListener listener) {
        GPUImageFilterGroup group;
        switch (effect) {
            case 0: // 1977: rosy, brighter
                group = new GPUImageFilterGroup() {
                };
                add(group, new GPUImageContrastFilter(1.1f), new GPUImageBrightnessFilter(0.08f),
                        new GPUImageHueFilter(350f), new GPUImageRGBFilter(1.12f, 0.92f, 1.0f),
                        new GPUImageSaturationFilter(1.2f));
                break;
            case 1: // Amaro: light, cool, vivid, soft vignette
                group = new GPUImageFilterGroup() {
                };
                add(group, new GPUImageBrightnessFilter(0.06f), new GPUImageContrastFilter(1.15f),
                        new GPUImageSaturationFilter(1.25f), new GPUImageRGBFilter(1.0f, 1.02f, 1.1f),
                        vignette(0.4f, 0.9f, 0f, 0f, 0f));
                break;
            case 2: // Brannan: hard, pale, metallic yellow
                group = new GPUImageFilterGroup() {
                };
                add(group, new GPUImageContrastFilter(1.4f), new GPUImageSaturationFilter(0.6f),
                        new GPUImageRGBFilter(1.06f, 1.04f, 0.85f));
                break;
            case 3: // Earlybird: half sepia, warm, vignette
                group = new GPUImageFilterGroup() {
                };
                add(group, new GPUImageSepiaFilter(0.45f), new GPUImageContrastFilter(1.1f),
                        new GPUImageRGBFilter(1.08f, 1.0f, 0.9f), vignette(0.35f, 0.85f, 0f, 0f, 0f));
                break;
            case 4: // Hefe: strong contrast and colour, warm, vignette
                group = new GPUImageFilterGroup() {
                };
                add(group, new GPUImageContrastFilter(1.3f), new GPUImageSaturationFilter(1.4f),
                        new GPUImageRGBFilter(1.1f, 1.0f, 0.88f), vignette(0.35f, 0.8f, 0f, 0f, 0f));
                break;
            case 5: // Hudson: bright and cold
                group = new GPUImageFilterGroup() {
                };
                add(group, new GPUImageBrightnessFilter(0.1f), new GPUImageContrastFilter(1.1f),
                        new GPUImageRGBFilter(0.9f, 1.0f, 1.2f));
                break;
            case 6: // Inkwell: black and white
                group = new GPUImageFilterGroup() {
                };
                add(group, new GPUImageSaturationFilter(0.0f), new GPUImageContrastFilter(1.25f));
                break;
            case 7: // Lomo: saturated, hard, sharp, dark corners
                group = new GPUImageFilterGroup() {
                };
                add(group, new GPUImageSaturationFilter(1.5f), new GPUImageContrastFilter(1.4f),
                        new GPUImageSharpenFilter(0.5f), vignette(0.25f, 0.75f, 0f, 0f, 0f));
                break;
            case 8: // LordKelvin: strong orange warmth
                group = new GPUImageFilterGroup() {
                };
                add(group, new GPUImageRGBFilter(1.25f, 1.05f, 0.75f), new GPUImageContrastFilter(1.1f),
                        new GPUImageSaturationFilter(1.2f));
                break;
            case 9: // Nashville: faded, peach
                group = new GPUImageFilterGroup() {
                };
                add(group, new GPUImageContrastFilter(0.8f), new GPUImageBrightnessFilter(0.06f),
                        new GPUImageRGBFilter(1.12f, 0.98f, 0.95f), new GPUImageSaturationFilter(0.9f));
                break;
            case 10: // Rise: soft warm glow
                group = new GPUImageFilterGroup() {
                };
                add(group, new GPUImageBrightnessFilter(0.08f), new GPUImageSepiaFilter(0.2f),
                        new GPUImageSaturationFilter(1.1f), new GPUImageContrastFilter(0.95f));
                break;
            case 11: // Sierra: faded, muted, light vignette
                group = new GPUImageFilterGroup() {
                };
                add(group, new GPUImageContrastFilter(0.85f), new GPUImageSaturationFilter(0.8f),
                        new GPUImageSepiaFilter(0.15f), vignette(0.45f, 0.95f, 0f, 0f, 0f));
                break;
            case 12: // Sutro: dark, muted, purple-brown, vignette
                group = new GPUImageFilterGroup() {
                };
                add(group, new GPUImageBrightnessFilter(-0.08f), new GPUImageSaturationFilter(0.5f),
                        new GPUImageRGBFilter(1.0f, 0.9f, 1.05f), vignette(0.3f, 0.8f, 0f, 0f, 0f));
                break;
            case 13: // Toaster: burnt orange, brown corners
                group = new GPUImageFilterGroup() {
                };
                add(group, new GPUImageRGBFilter(1.2f, 1.0f, 0.8f), new GPUImageContrastFilter(1.2f),
                        new GPUImageBrightnessFilter(0.05f), vignette(0.3f, 0.8f, 0.3f, 0.1f, 0f));
                break;
            case 14: // Valencial: faded warm
                group = new GPUImageFilterGroup() {
                };
                add(group, new GPUImageSepiaFilter(0.3f), new GPUImageContrastFilter(0.9f),
                        new GPUImageBrightnessFilter(0.05f), new GPUImageSaturationFilter(1.1f));
                break;
            case 15: // Xproll: very hard, vivid, yellow-green highlights, vignette
                group = new GPUImageFilterGroup() {
                };
                add(group, new GPUImageContrastFilter(1.5f), new GPUImageSaturationFilter(1.3f),
                        new GPUImageRGBFilter(1.0f, 1.05f, 0.85f), vignette(0.3f, 0.85f, 0f, 0f, 0f));
                break;
            default:
                return;
        }
        listener.onGpuImageFilterChosenListener(group);
    }

    private static void add(GPUImageFilterGroup group, GPUImageFilter... filters) {
        for (GPUImageFilter filter : filters) {
            group.addFilter(filter);
        }
    }

    /**
     * Corners fade to the colour (red, green, blue in 0..1) from start to end, measured from the
     * image centre.
     */
    private static GPUImageVignetteFilter vignette(float start, float end, float red, float green, float blue) {
        return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{red, green, blue}, start, end);
    }

    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    /**
     * EffectFragment declares a field of this type and never uses it.
     */
    public static class FilterAdjuster {
    }
}
