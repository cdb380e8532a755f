/*
 * Shows a list of AdsObj as image tiles in a RecyclerView and passes a tapped item to the
 * CallAdsListfragment callback. The constructor prepares the shared ImageLoader and display
 * options, which onBindViewHolder uses to load each item's child image asynchronously, with a stub
 * drawable while loading, on an empty URI or on failure. Tile sizes are derived from the width
 * passed in. A static flag, shared by every adapter instance, blocks further clicks for delay
 * milliseconds after one is handled, and a one-shot Timer resets it.
 */
package com.alnoza.adsviewadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.adsframe.R;
import com.alnoza.adsviewholders.AdsViewHolders;
import com.alnoza.sdk_utils.AdsObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdsViewAdapter extends RecyclerView.Adapter<AdsViewHolders> {
    private List<AdsObj> itemList;
    int width;
    /**
     * Volatile because the Timer's background thread sets it back to true while the UI thread
     * reads it.
     */
    static volatile boolean isClickEnabled = true;
    CallAdsListfragment callAdsListfragment;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions defaultOptions;
    /**
     * Lockout length in milliseconds, passed to Timer.schedule.
     */
    int delay = 3000;

    public AdsViewAdapter(Context context, List<AdsObj> itemList, int width, CallAdsListfragment callAdsListfragment) {
        this.itemList = itemList;
        this.width = width;
        this.callAdsListfragment = callAdsListfragment;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub)
                .build();
    }

    @NonNull
    @Override
    public AdsViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_view_item, null);
        return new AdsViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdsViewHolders holder, @SuppressLint("RecyclerView") final int position) {



        imageLoader.displayImage(itemList.get(position).getChildImage(), holder.adsImage, defaultOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only a successfully loaded image is stretched to fill the view.
                holder.adsImage.setScaleType(ImageView.ScaleType.FIT_XY);

            }
        });


        // Example: with width 1080 the image is 540 × 0.95 = 513 wide and 1080 / 3.3 ≈ 327 tall,
        // while the layout below is 540 by 1080 / 3.1 ≈ 348. width / 2 is integer division, so
        // 1081 also gives 540.
        holder.adsImage.getLayoutParams().width = (int) ((width / 2) * 0.95);

        holder.adsImage.getLayoutParams().height = (int) (width / 3.3);

        holder.rcyclelayout.getLayoutParams().width = width / 2;

        holder.rcyclelayout.getLayoutParams().height = (int) (width / 3.1);


        holder.rcyclelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore further clicks until the delay has passed
                if (isClickEnabled) {
                    isClickEnabled = false;
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {

                            isClickEnabled = true;
                            // Cancelling after the single run ends the timer's thread.
                            timer.cancel();
                        }
                    }, delay);

                    // Uses the position captured when this row was bound.
                    callAdsListfragment.adsListFragment(itemList.get(position));


                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return this.itemList != null ? this.itemList.size() : 0;
    }


    /**
     * Implemented by the host to receive the tapped ad.
     */
    public interface CallAdsListfragment {

        void adsListFragment(AdsObj adsObj);
    }


}
