/*
 * Shows a list of brands in which each cell holds either a downloaded logo or the brand name as
 * text, with cell sizes worked out from the width passed in. Tapping a cell hands its position,
 * the brand name and the five price strings given at construction to the context, which must
 * implement CallModelListfragment. Logos are fetched, cached and given a placeholder through the
 * Universal Image Loader singleton. After a tap is accepted, a static flag drops further taps for
 * three seconds.
 */
package com.alnoza.viewadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.modelpojo.BrandPOJO;
import com.alnoza.sdkphonecasemaker.R;
import com.alnoza.viewholders.BrandRecyclerViewHolders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BrandRecyclerViewAdapter extends RecyclerView.Adapter<BrandRecyclerViewHolders> {

	private List<BrandPOJO> itemList = null;
	CallModelListfragment callModelListfragment;
	int height, width;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions defaultOptions;
     String productPrice,productSplPrice,shipping_price,cod_charges,prepaid_off_prices;

	public BrandRecyclerViewAdapter(Context context, List<BrandPOJO> itemList,
			int height, int width,
                                    String productPrice,
                                    String productSplPrice,
                                    String shipping_price,
                                    String cod_charges,
                                    String prepaid_off_prices) {
		this.itemList = itemList;
		this.height = height;
		this.width = width;
		// The cast happens here, so a context that does not implement CallModelListfragment fails
		// with ClassCastException when the adapter is built, not on the first tap.
		callModelListfragment = (CallModelListfragment) context;
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, and once it has a configuration, later init
		// calls keep the first one, so every adapter shares the same loader and caches.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Caches on disk and in memory, and shows ic_stub while loading, for an empty URL and when
		// loading fails.
		defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_stub).build();

        this.productPrice = productPrice;
        this.productSplPrice = productSplPrice;
        this.shipping_price = shipping_price;
        this.cod_charges = cod_charges;
        this.prepaid_off_prices = prepaid_off_prices;

	}

	@Override
	public BrandRecyclerViewHolders onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View layoutView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.card_view_list, null);
		return new BrandRecyclerViewHolders(layoutView);
	}

	/**
	 * Static, so every instance of this adapter shares it: a tap in one brand list also blocks
	 * taps in another until the timer resets it.
	 */
	static boolean isTimerBrand = true;
	int delay = 3000;

	@Override
	public void onBindViewHolder( final BrandRecyclerViewHolders holder,
			final int position) {
		// A recycled holder may last have shown the other kind of cell, so both branches set the
		// visibility of the image view and of the text view.
		if (itemList.get(position).isDisplayImage()) {
			holder.brandImage.setVisibility(View.VISIBLE);
			holder.brand_photo_txt.setVisibility(View.GONE);
			imageLoader.displayImage(itemList.get(position).getBrandImgUrl(),
					holder.brandImage, defaultOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// FIT_XY is applied only once the bitmap has loaded, so the stub keeps
							// the layout's own scale type while it is on screen.
							holder.brandImage.setScaleType(ImageView.ScaleType.FIT_XY);
						}
					});
			// width / 2 is integer division before the 0.95 factor is applied. For width 1080 the
			// logo is (int)(540 * 0.95) = 513 wide and (int)(1080 / 3.3) = 327 high.
			holder.brandImage.getLayoutParams().width = (int) (((width / 2)) * (0.95));
			holder.brandImage.getLayoutParams().height = (int) (width / 3.3) ;
		} else {
			holder.brandImage.setVisibility(View.GONE);
			holder.brand_photo_txt.setVisibility(View.VISIBLE);
			holder.brand_photo_txt.setText(itemList.get(position)
					.getBrandName());
		}

		// The cell is half the width and width / 3.1 high, for example 540 by 348 for 1080, which
		// is a little larger than the 513 by 327 logo inside it.
		holder.rcyclelayout.getLayoutParams().width = (width / 2);

        holder.rcyclelayout.getLayoutParams().height = (int) (width / 3.1);


        holder.rcyclelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isTimerBrand) {
					isTimerBrand = false;
					final Timer timer = new Timer();
					// After delay ms the timer's own thread sets the flag back and cancels the
					// timer, which ends that thread. The callback below runs at once on the tap.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							isTimerBrand = true;
							timer.cancel();
						}
					}, delay);
					// The brand name is sent as the title, and the price strings are passed on
					// unchanged from the constructor.
					callModelListfragment.modellistFragment(position,
							itemList.get(position).getBrandName(),
                            productPrice, productSplPrice,
                            shipping_price,
                            cod_charges, prepaid_off_prices);

				}

			}
		});

	}

	@Override
	public int getItemCount() {
		return this.itemList.size();
	}

	public interface CallModelListfragment {
		public void modellistFragment(int position, String title,
                                      String productPrice, String productSplPrice,
                                      String shipping_price, String cod_charges,
                                      String prepaid_off_prices);
	}
}
