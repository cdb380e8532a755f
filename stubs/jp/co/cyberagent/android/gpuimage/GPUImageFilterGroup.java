/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup of the GPUImage library: a
 * filter made of other filters, applied one after the other in the order they were added (each one
 * works on the previous one's output).
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> mFilters = new ArrayList<GPUImageFilter>();

    public void addFilter(GPUImageFilter aFilter) {
        mFilters.add(aFilter);
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        for (GPUImageFilter filter : mFilters) {
            filter.apply(pixels, width, height);
        }
    }
}
