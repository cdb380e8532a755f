/*
 * Shows the sub-models of one brand, taken from the BrandPOJO passed in, as cells that hold either
 * a full-width downloaded image or the sub-model name as text. Tapping a cell hands that
 * sub-model's mask URL, cover image URL and name, plus the five price strings given at
 * construction, to the activity, which must implement CallModelInterFace. Images go through the
 * shared Universal Image Loader singleton with a stub placeholder. After a tap is accepted, a
 * static flag drops further taps for three seconds.
 */
package com.alnoza.viewadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.modelpojo.BrandPOJO;
import com.alnoza.modelpojo.SumModulePOJO;
import com.alnoza.sdkphonecasemaker.R;
import com.alnoza.viewholders.ModelRecyclerViewHolders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ModelRecyclerViewAdapter extends RecyclerView.Adapter<ModelRecyclerViewHolders> {

    List<SumModulePOJO> itemList;
    CallModelInterFace interFace;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    DisplayImageOptions defaultOptions;
    int height, width;
    String productPrice, productSplPrice, shipping_price, cod_charges,
            prepaid_off_prices;

    public ModelRecyclerViewAdapter(Activity context, BrandPOJO brandpojo,
                                    int height, int width,
                                    String productPrice,
                                    String productSplPrice,
                                    String shipping_price,
                                    String cod_charges,
                                    String prepaid_off_prices) {

        this.itemList = brandpojo.getListSumModulePOJO();
        this.context = context;
        this.height = height;
        this.width = width;
        // The cast happens at construction, so an activity that does not implement
        // CallModelInterFace fails here with ClassCastException.
        interFace = (CallModelInterFace) context;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
        // NONE_SAFE keeps the decoded image at full size unless it is too large for the device to
        // draw. The other adapters use the loader's default scale type.
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub)
                .imageScaleType(ImageScaleType.NONE_SAFE).build();

        this.productPrice = productPrice;
        this.productSplPrice = productSplPrice;
        this.shipping_price = shipping_price;
        this.cod_charges = cod_charges;
        this.prepaid_off_prices = prepaid_off_prices;
    }

    @Override
    public ModelRecyclerViewHolders onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.mobile_view_list, null);
        return new ModelRecyclerViewHolders(layoutView);
    }

    /**
     * Static and separate from the brand adapter's flag, so a tap here is blocked only by an
     * earlier tap in any model list, not by a brand tap.
     */
    static boolean isTimerModel = true;
    int delay = 3000;

    @Override
    public void onBindViewHolder(final ModelRecyclerViewHolders holder, int i) {

        // The item is read once into a final local so the listener below can use it. Each rebind
        // sets a new listener with the newly bound item.
        final SumModulePOJO sumModulePOJO = itemList.get(i);

        if (sumModulePOJO.isModuleImage()) {
            // Image cells fill their column and are 0.69 of the width high (745 for 1080). The width
            // is set back because a recycled view may keep a text cell's half width.
            ViewGroup.LayoutParams params = holder.rcyclelayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int)(width * 0.69);

            holder.modellistImage.setVisibility(View.VISIBLE);
            holder.model_photo_txt.setVisibility(View.GONE);
            imageLoader.displayImage(sumModulePOJO.getSub_model_image(),
                    holder.modellistImage, defaultOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            // The scale type switches to FIT_XY only after loading completes, so
                            // the stub is drawn with the layout's own scale type.
                            holder.modellistImage.setScaleType(ImageView.ScaleType.FIT_XY);

                        }
                    });
        }

        else {
            // Text cells are half the width wide and width / 3.1 high, for example 540 by 348 for
            // 1080. Setting the width here also undoes the MATCH_PARENT width that a recycled
            // image cell leaves behind.
            holder.rcyclelayout.getLayoutParams().width = (width / 2);

            holder.rcyclelayout.getLayoutParams().height = (int) (width / 3.1);


            holder.modellistImage.setVisibility(View.GONE);
            holder.model_photo_txt.setVisibility(View.VISIBLE);
            holder.model_photo_txt.setText(sumModulePOJO.getSub_model_name());
        }

        holder.rcyclelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isTimerModel) {
                    isTimerModel = false;
                    final Timer timer = new Timer();
                    // After delay ms the timer thread sets the flag back and cancels the timer.
                    // The callback below is not delayed.
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            isTimerModel = true;
                            timer.cancel();
                        }
                    }, delay);
                    // Unlike the brand adapter, no position is passed; the receiver gets the
                    // sub-model's mask and cover URLs, its name and the stored price strings.
                    interFace.modelCallBack(sumModulePOJO.getUrl_mask(),
                            sumModulePOJO.getUrl_cover_image(),
                            sumModulePOJO.getSub_model_name(), productPrice,
                            productSplPrice, shipping_price, cod_charges,
                            prepaid_off_prices);

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * Implemented by the activity passed to the constructor; modelCallBack runs on the UI thread
     * for each accepted tap.
     */
    public interface CallModelInterFace {
        public void modelCallBack(String url_mask, String url_cover_image,
                                  String subModelName, String productPrice,
                                  String productSplPrice, String shipping_price,
                                  String cod_charges, String prepaid_off_prices);
    }
}
