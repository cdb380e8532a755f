/*
 * Shows product cards with an optional image, title, size or volume, a price picked from a JSON
 * price string, and a description that a button folds and unfolds with a rotating arrow. Two
 * shared-preference values set the price: GROUP_ID picks the regular or the seller price, and
 * COUNTRY_CODE picks the key read from it and the currency sign. Card taps and video-link taps go
 * to the SDKProductDescAdapterInterface given to the constructor. Two static flags throttle taps,
 * one for the card and video link and one for the fold controls.
 */
package com.alnoza.viewadapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.sdkphonecasemaker.R;
import com.alnoza.stylebaby.sdkmodelpojo.SimpleProductDescription;
import com.alnoza.viewholders.SDKProDescRecyclerViewHolders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKProductDescRecyclerViewAdapter extends RecyclerView.Adapter<SDKProDescRecyclerViewHolders> {

    ImageLoader imageLoader;
    Context context;
    int height, width;
    private List<SimpleProductDescription> itemList;
    /**
     * Static, so all instances of this adapter share it; it gates card and video-link taps for
     * delay ms.
     */
    static boolean isClickEnabled = true;
    int delay = 3000;
    DisplayImageOptions defaultOptions;
    SDKProductDescAdapterInterface sdkProductDescAdapterInterface;
    /**
     * A separate static gate for the fold controls, held for 500 ms, so toggling a description
     * does not block a card tap.
     */
    static boolean isTimerViewDesc = true;
    /**
     * The preferences are read on every bind, so a change to GROUP_ID or COUNTRY_CODE shows the
     * next time a row is bound.
     */
    SharedPreferences sharedPreferences;

    public SDKProductDescRecyclerViewAdapter(Context context, List<SimpleProductDescription> itemList,
                                      int height, int width,
                                      SDKProductDescAdapterInterface sdkProductDescAdapterInterface) {
        this.imageLoader = ImageLoader.getInstance();
        this.itemList = itemList;
        this.height = height;
        this.width = width;
        this.sdkProductDescAdapterInterface = sdkProductDescAdapterInterface;
        this.imageLoader = ImageLoader.getInstance();
        this.context = context;
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub)
                .build();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public SDKProDescRecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_desc_view_item, parent, false);
        return new SDKProDescRecyclerViewHolders(view);
    }

    @Override
    public void onBindViewHolder(final SDKProDescRecyclerViewHolders holder, final int position) {
        // INVISIBLE rather than GONE keeps the image's space in the layout when an item has no
        // image.
        if (itemList.get(position).isImageDisplay()) {
            holder.brandImage.setVisibility(View.VISIBLE);
            imageLoader.displayImage(itemList.get(position).getImageUrl(),
                    holder.brandImage, defaultOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }
                    });
        } else {
            holder.brandImage.setVisibility(View.INVISIBLE);
        }

        holder.brand_photo_txt.setVisibility(View.VISIBLE);

        // Only the height of the image area is fixed, for example (int)(1080 * 0.52) = 561 for
        // width 1080.
        holder.pro_desc_img_ly.getLayoutParams().height = (int) (width * 0.52);

        holder.pro_name.setText(itemList.get(position).getProductTitle());

        String size_text = "Size: ";

        // Item types that contain "MUGS" get "Volume: " instead of "Size: ". The match is
        // case-sensitive and also hits longer types that contain that text.
        if (itemList.get(position).getItemType().contains("MUGS")) {
            size_text = "Volume: ";
        }

        holder.pro_size.setText(String.format("%s%s", size_text,
                itemList.get(position).getProductSize()));
        try {
            // GROUP_ID "0", which is also the default when it is unset, selects getPrice(). Any
            // other value selects getSellerPrice().
            String GROUP_ID = sharedPreferences.getString("GROUP_ID", "0");
            // This is the fallback: if parsing below throws JSONException, the raw getPrice()
            // string is shown, even when the seller price was selected.
            String price = itemList.get(position).getPrice();
            // A missing COUNTRY_CODE counts as "IN", which reads key "R" and adds the ₹ prefix;
            // any other code reads key "D" and adds the $ prefix. For example, with price
            // {"R":"499","D":"7"} and default preferences the text is "₹ 499".
            if (sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN")) {
                try {
                    price = new JSONObject(("0".equals(GROUP_ID))
                            ? itemList.get(position).getPrice()
                            : itemList.get(position).getSellerPrice()).getString("R");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                holder.pro_price.setText("₹ " + price);
            } else {
                try {
                    price = new JSONObject(("0".equals(GROUP_ID))
                            ? itemList.get(position).getPrice()
                            : itemList.get(position).getSellerPrice()).getString("D");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                holder.pro_price.setText("$ " + price);
            }
        } catch (Exception e) {
            // Any other exception is printed, and pro_price is not set during this bind.
            e.printStackTrace();
        }

        holder.pro_desc_txt.setText(itemList.get(position).getProductDescription());
        // The row and the arrow each get a listener, and both are gated by isTimerViewDesc, so
        // taps on either within 500 ms start only one toggle.
        holder.pro_hidde_details_btn_ly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isTimerViewDesc) {
                    isTimerViewDesc = false;
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            isTimerViewDesc = true;
                            timer.cancel();
                        }
                    }, 500);
                    // Visibility is read at tap time. A visible description rotates the arrow from
                    // 180 to 0 and is then hidden, and a hidden one rotates from 0 to 180 and is
                    // then shown. The 500 ms lock outlasts the 300 ms animation, so the next
                    // accepted tap sees the updated visibility.
                    if (holder.pro_desc_txt.getVisibility() == View.VISIBLE) {
                        rotate(180.0f, 0.0f, holder.pro_hidde_details_btn,
                                holder.pro_desc_txt);
                    } else {
                        rotate(0.0f, 180.0f, holder.pro_hidde_details_btn,
                                holder.pro_desc_txt);
                    }

                }

            }
        });

        // This is the same toggle as the row listener above, and it shares the same lock.
        holder.pro_hidde_details_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isTimerViewDesc) {
                    isTimerViewDesc = false;
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            isTimerViewDesc = true;
                            timer.cancel();
                        }
                    }, 500);
                    if (holder.pro_desc_txt.getVisibility() == View.VISIBLE) {
                        rotate(180.0f, 0.0f, holder.pro_hidde_details_btn,
                                holder.pro_desc_txt);
                    } else {
                        rotate(0.0f, 180.0f, holder.pro_hidde_details_btn,
                                holder.pro_desc_txt);
                    }

                }

            }
        });

        // Card and video taps share isClickEnabled, so a tap on either blocks both for delay ms.
        holder.menu_rcyclelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isClickEnabled) {
                    isClickEnabled = false;
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            isClickEnabled = true;
                            timer.cancel();

                        }
                    }, delay);
                    // Passes the position and item type; the adapter does nothing more with the
                    // tap.
                    sdkProductDescAdapterInterface.productDescCallBack(position,
                            itemList.get(position).getItemType());

                }

            }
        });

        // The link is shown only for a non-empty URL. Its visibility is set on every bind because
        // holders are recycled.
        if (!"".equals(itemList.get(position).getProYouTubeUrl())
                && itemList.get(position).getProYouTubeUrl().length() > 0) {
            holder.pro_video_url_link.setVisibility(View.VISIBLE);
        } else {
            holder.pro_video_url_link.setVisibility(View.GONE);
        }

        holder.pro_video_url_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickEnabled) {
                    isClickEnabled = false;
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isClickEnabled = true;
                            timer.cancel();

                        }
                    }, delay);
                    // Passes the stored URL unchanged to openVideoUrl.
                    sdkProductDescAdapterInterface.openVideoUrl(itemList.get(position).getProYouTubeUrl());
                }

            }
        });
    }

    /**
     * Spins the arrow about its own centre for 300 ms and keeps the end angle through
     * setFillAfter. When the animation ends, it toggles pro_desc_txt between VISIBLE and GONE, so
     * the change in visibility comes one animation length after the tap.
     */
    private void rotate(float fromDegrees, float toDegrees, ImageView pro_hidde_details,
                        final View pro_desc_txt) {
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        pro_hidde_details.startAnimation(rotate);
        rotate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pro_desc_txt.setVisibility(
                        (pro_desc_txt.getVisibility() == View.VISIBLE) ? View.GONE
                                : View.VISIBLE);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (this.itemList != null ? this.itemList.size() : 0);
    }

    /**
     * productDescCallBack handles card taps and openVideoUrl handles video-link taps, each called
     * on the UI thread when a tap passes the shared isClickEnabled lock.
     */
    public interface SDKProductDescAdapterInterface {
        void productDescCallBack(int position, String itemType);

        void openVideoUrl(String url);
    }
}
