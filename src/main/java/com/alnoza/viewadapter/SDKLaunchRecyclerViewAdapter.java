/*
 * Shows the SDK's launch menu, where each item shows its name and, when flagged, a downloaded
 * image, in a cell whose height is a fixed share of the width passed in. Taps go to the listener
 * given to the constructor with the item's position and type. After a tap is accepted, a static
 * flag drops further taps for 1.5 seconds.
 */
package com.alnoza.viewadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.modelpojo.SDKMenuItemPOJO;
import com.alnoza.sdkphonecasemaker.R;
import com.alnoza.viewholders.MenuRecyclerViewHolders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SDKLaunchRecyclerViewAdapter extends RecyclerView.Adapter<MenuRecyclerViewHolders> {
    private int height, width;
    private ImageLoader imageLoader;
    private List<SDKMenuItemPOJO> itemList;
    private Context context;
    private CallmenuListfragment callmenuListfragment;
    /**
     * Static, so every instance of this adapter shares it, separately from the flags in the other
     * adapters.
     */
    private static boolean isClickEnabled = true;
    private DisplayImageOptions defaultOptions;
    private int delay = 1500;

    public SDKLaunchRecyclerViewAdapter(Context context, List<SDKMenuItemPOJO> itemList,
                                 int height, int width, CallmenuListfragment callmenuListfragment) {
        this.imageLoader = ImageLoader.getInstance();
        this.itemList = itemList;
        this.height = height;
        this.width = width;
        this.callmenuListfragment = callmenuListfragment;
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub)
                .build();
    }

    @Override
    public MenuRecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against parent without being attached, so RecyclerView adds it
        // itself, while the root still gets layout params of the parent's type that
        // onBindViewHolder then resizes.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_view_item, parent, false);
        return new MenuRecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(MenuRecyclerViewHolders holders, final int position) {
        // Items without an image use INVISIBLE rather than GONE, so the image view still takes up
        // its space in the layout.
        if (itemList.get(position).isImageDisplay()) {
            holders.brandImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(itemList.get(position).getImageUrl(),
                    holders.brandImage, defaultOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }
                    });
        } else {
            holders.brandImage.setVisibility(View.INVISIBLE);
        }

        // The name is shown in every cell, with or without an image. Its visibility is set again
        // because holders are recycled.
        holders.brand_photo_txt.setVisibility(View.VISIBLE);
        holders.brand_photo_txt.setText(itemList.get(position).getItemName());
        // Only the height is set, and the width is left to the layout. For width 1080 the cell is
        // (int)(1080 * 0.54) = 583 high.
        holders.rcyclelayout.getLayoutParams().height = (int) (width * 0.54);

        holders.rcyclelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickEnabled) {
                    isClickEnabled = false;
                    final Timer timer = new Timer();
                    // After 1500 ms the timer thread resets the flag and cancels itself. The
                    // callback below still runs at once.
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            isClickEnabled = true;
                            timer.cancel();
                        }
                    }, delay);

                    callmenuListfragment.menuCallBack(position, itemList.get(position).getItemType());

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return (this.itemList != null ? this.itemList.size() : 0);
    }

    public interface CallmenuListfragment {
        void menuCallBack(int position, String itemType);
    }
}
