/*
 * Shows one share-preview card per product description, each with the same user bitmap inside a
 * masked frame, plus the product's cover, an optional overlay and a background image. initView
 * does all the work for each card. It starts the background load, sizes the card by item type,
 * turns the cover, overlay and mask names into drawables through EditorConstant, and sets the
 * click that hands the card's settings to the EditorShareInterface host. The image path and bitmap
 * given at construction are shared by every card, and the path is only passed on in the callback.
 */
package com.alnoza.stylebaby.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.R;
import com.alnoza.stylebaby.sdkmodelpojo.ShareSimpleProductDescription;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class EditorSharePreviewAdapter extends RecyclerView.Adapter<EditorSharePreviewViewHolder> {

    private List<ShareSimpleProductDescription> descriptionList;
    private Context context;
    private String imagePath;
    private Bitmap imageBitMap;
    private int screenWidth;
    private Activity activity;
    private DisplayImageOptions defaultOptions;
    private ImageLoader imageLoader;
    /**
     * The host that receives startSDKForProduct when a card's product area is tapped.
     */
    private EditorShareInterface editorShareInterface;

    public EditorSharePreviewAdapter(Context context, List<ShareSimpleProductDescription> descriptionList, int screenWidth, Activity activity, String imagePath, EditorShareInterface editorShareInterface, Bitmap imageBitMap) {
        this.descriptionList = descriptionList;
        this.context = context;
        this.imagePath = imagePath;
        this.imageBitMap = imageBitMap;
        this.screenWidth = screenWidth;
        this.activity = activity;
        // Sets up the shared image loader with its default configuration; background images are
        // cached on disk and in memory, and the stub drawable shows while loading, for an empty
        // URL and on failure.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        defaultOptions = new DisplayImageOptions.Builder().
                cacheOnDisk(true).cacheInMemory(true).showImageOnLoading(R.drawable.ic_stub).
                showImageForEmptyUri(R.drawable.ic_stub).showImageOnFail(R.drawable.ic_stub).
                build();
        this.editorShareInterface = editorShareInterface;
    }


    @NonNull
    @Override
    public EditorSharePreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.editor_sdk_master_preview, parent, false);

        return new EditorSharePreviewViewHolder(v, this.activity);
    }

    @Override
    public int getItemCount() {
        return descriptionList != null ? descriptionList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull EditorSharePreviewViewHolder holder, int position) {

        final ShareSimpleProductDescription description = descriptionList.get(position);
        initView(holder, description);
    }

    private void initView(final EditorSharePreviewViewHolder holder, final ShareSimpleProductDescription description) {

        // Any exception here is printed and swallowed, so only the steps after the failing one are
        // skipped, and only for that card; for example, a null item type throws at the equals call
        // before any sizing is done.
        try {

            imageLoader.displayImage(description.getShareBGImage(), holder.bg_image_view, defaultOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    holder.share_bg_ly.setBackgroundDrawable(new BitmapDrawable(context.getResources(), loadedImage));
                    holder.bg_image_view.setVisibility(View.GONE);
                }

            });

            int width, height;

            // With screenWidth 1080, a T-shirt frame is 496 by 626 with a 734-tall background and
            // a 520 by 719 card; any other type gets a 518-pixel square frame, a 626-tall
            // background and a 543-pixel square card.
            if (description.getItemType().equals(EditorConstant.Type.T_SHIRT.toString())) {
                width = (int) (this.screenWidth * 0.46);
                height = (int) (this.screenWidth * 0.58);
                holder.share_bg_ly.getLayoutParams().height = (int) (this.screenWidth * 0.68);
                // A new RelativeLayout.LayoutParams replaces the card's params, so layout rules
                // from XML are not carried over.
                holder.sdk_pre_card_ly.setLayoutParams(new RelativeLayout.LayoutParams((int) (width * 1.05), (int) (height * 1.15)));
            } else {
                width = (int) (this.screenWidth * 0.48);
                height = (int) (this.screenWidth * 0.48);
                holder.share_bg_ly.getLayoutParams().height = (int) (this.screenWidth * 0.58);
                holder.sdk_pre_card_ly.setLayoutParams(new RelativeLayout.LayoutParams((int) (width * 1.05), (int) (width * 1.05)));
            }
            // The outer frame, cover, mask frame and overlay all take the same width and height,
            // so they stack exactly on top of each other.
            holder.mainlayout.getLayoutParams().height = height;
            holder.mainlayout.getLayoutParams().width = width;

            EditorConstant constant = new EditorConstant();

            // Cover, overlay and mask are drawable names, turned into resource ids at bind time by
            // EditorConstant.getResourceIDByName.
            holder.linearLFrame.setBackgroundResource(constant.getResourceIDByName(description.getCoverUrl(), "drawable", context));
            // Visibility is set in both branches because a recycled holder keeps the previous
            // card's overlay state.
            if (description.isHasOverLay()) {
                holder.overlayframe.setVisibility(View.VISIBLE);
                holder.overlayframe.setBackgroundResource(constant.getResourceIDByName(description.getOverlayUrl(), "drawable", context));
            } else {
                holder.overlayframe.setVisibility(View.GONE);
            }

            holder.linearLFrame.getLayoutParams().height = height;
            holder.linearLFrame.getLayoutParams().width = width;

            holder.frame1.getLayoutParams().height = height;
            holder.frame1.getLayoutParams().width = width;

            holder.overlayframe.getLayoutParams().height = height;
            holder.overlayframe.getLayoutParams().width = width;

            // The mask drawable is used twice: as frame1's background and, decoded to a bitmap, as
            // the mask passed to setMask.
            Bitmap masks = BitmapFactory.decodeResource(context.getResources(), constant.getResourceIDByName(description.getMaskUrl(), "drawable", context));
            holder.frame1.setBackgroundResource(constant.getResourceIDByName(description.getMaskUrl(), "drawable", context));
            holder.frame1.setMask(new BitmapDrawable(context.getResources(), masks));


            holder.sdk_sshare_product_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback tag, product id "0" and special price "0" are fixed here. The price
                    // is passed as text.
                    editorShareInterface.startSDKForProduct(description.getMaskUrl(), description.getCoverUrl(), description.getOverlayUrl(), description.getProductTitle(), "editorCallBack", imagePath, "0", description.getItemType(), description.isHasOverLay(), description.getPrice().toString(), "0", description.getShipping_price(), description.getCod_charges(), description.getPrepaid_off_prices());
                }
            });


            // A new ImageView holding the shared bitmap is made on each bind and centre-cropped to
            // fill the masked frame.
            ImageView imgContent = new ImageView(context);
            imgContent.setImageBitmap(imageBitMap);
            imgContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // a recycled card drops the image of its previous bind
            holder.frame1.removeAllViews();
            holder.frame1.addView(imgContent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gets the card's drawable names, title, callback tag, image path and pricing fields in this
     * order; every parameter except hasOverlay is a string.
     */
    public interface EditorShareInterface {
        void startSDKForProduct(String maskUrl, String coverUrl, String overlayUrl,
                                String title, String editorCallBack, String imagePath,
                                String productId, String itemType, boolean hasOverlay,
                                String price, String specialPrice, String shippingPrice, String cod_charges, String prepaid_off_prices);
    }
}
