/*
 * Feeds category rows from an array of MasterCategory, each showing the description, an icon and a
 * banner loaded asynchronously through Universal Image Loader with disk and memory caching. Rows
 * are recycled through a holder kept as the view tag, and the holder records the position it was
 * last bound to so image callbacks arriving for a reused row are dropped. Tapping a row opens
 * DetailedStickerAdsActivity with that category's id, banner address, count and lock type as
 * extras.
 */
package com.alnoza.blured;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoza.blured.utils.ImageBlurAppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evnonex.stickerlib.model.MasterCategory;

class StickerAdsListviewAdapter extends BaseAdapter {
	private MasterCategory[] categoryArrayList;
	private Context context;
	private int screenWidth;
	ImageLoader imageLoader;
	DisplayImageOptions defaultOptions;

	StickerAdsListviewAdapter(MasterCategory[] categories, Context context, int screenWidth) {
		this.categoryArrayList = categories;
		this.context = context;
		this.screenWidth = screenWidth;

		imageLoader = ImageLoader.getInstance();
        // Configures the shared loader singleton from this context; each adapter instance makes
        // this call with the default configuration.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).cacheInMemory(true)
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_stub).build();
	}

	@Override
	public int getCount() {
		return categoryArrayList.length;
	}

	@Override
	public Object getItem(int position) {
		return categoryArrayList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final StickerAdViewHolder viewHolder;
		// A row is inflated and its holder attached as the tag only when no recycled view is
		// offered; otherwise the holder comes back from the tag.
		if (convertView == null) {
			viewHolder = new StickerAdViewHolder();

			convertView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.sticker_ad_layout, parent, false);

			viewHolder.sticker_adBanner = convertView.findViewById(R.id.sticker_ad_banner);
			viewHolder.sticker_adIcon = convertView.findViewById(R.id.sticker_ad_icon);
			viewHolder.sticker_adLevel = convertView.findViewById(R.id.sticker_ad_level);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (StickerAdViewHolder) convertView.getTag();
		}
		// Stamped on each bind so the image callbacks can tell whether the row has since moved to
		// another position.
		viewHolder.position = position;

		// Any exception while binding, such as a failed cast below, silently ends the binding for
		// this row, but the click listener is still set afterwards.
		try {
			viewHolder.sticker_adLevel.setText(categoryArrayList[position].getCat_Desc());
			
			// The callback writes into the holder captured at bind time, not into a view passed to
			// the loader, and only while the row still shows this position (a recycled row may
			// have been bound to another category since).
			imageLoader.loadImage(categoryArrayList[position].getIcon_Image(),defaultOptions, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {	}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,	FailReason failReason) { }
				
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					if (viewHolder.position == position) {
						viewHolder.sticker_adIcon.setImageBitmap(loadedImage);
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {	}
			});
			
			
			ViewGroup.MarginLayoutParams marginParams =	(ViewGroup.MarginLayoutParams) viewHolder.sticker_adBanner.getLayoutParams();
			// Height is the screen width times BANNER_ASPECT_RATIO, truncated; a 1080 px width
			// with a ratio of 0.5 would give 540 px. The cast needs the banner's parent to supply
			// margin layout parameters.
			marginParams.height = (int) (screenWidth * ImageBlurAppUtils.BANNER_ASPECT_RATIO);
			viewHolder.sticker_adBanner.setLayoutParams(marginParams);
			
			String bannerUrl = categoryArrayList[position].getBanner_Image();
			imageLoader.loadImage(bannerUrl,defaultOptions, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {	}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if (viewHolder.position == position) {
						viewHolder.sticker_adBanner.setImageBitmap(loadedImage);
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {				
					
				}
			});
		} catch (Exception e) {	}
		
		// Replaced on every bind; it reads the category for the captured position at click time.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(context, DetailedStickerAdsActivity.class);

				i.putExtra(ImageBlurAppUtils.KEY_STICKER_CAT_ID, categoryArrayList[position].getCat_Id());
				i.putExtra(ImageBlurAppUtils.KEY_STICKER_BANNER_URI, categoryArrayList[position].getBanner_Image());
				i.putExtra(ImageBlurAppUtils.KEY_STICKER_COUNT, categoryArrayList[position].getCount());
				i.putExtra(ImageBlurAppUtils.KEY_STICKER_CATEGORY_LOCK_TYPE, categoryArrayList[position].getLock());
				context.startActivity(i);
			}
		});

		return convertView;
	}

	/**
	 * position is the last bound position, compared by the image callbacks before setting a
	 * bitmap.
	 */
	private class StickerAdViewHolder {
		ImageView sticker_adIcon;
		ImageView sticker_adBanner;
		TextView sticker_adLevel;
		int position;
	}

}
