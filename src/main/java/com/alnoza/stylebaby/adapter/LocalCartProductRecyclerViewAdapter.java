/*
 * Binds a list of cart products to RecyclerView rows in one of two modes chosen at construction:
 * an editable mode with delete and edit icons, or an upload view that shows each product's sync
 * state and progress. Each row loads its preview through the shared ImageLoader, from the server
 * URL once synced or from a local file otherwise. It also formats a price in rupees or dollars,
 * chosen by the COUNTRY_CODE preference. Clicks go to the CartProductListenerInterFace as an
 * action string plus the cart ID. A static isTimer flag, shared by every button and every adapter
 * instance, lets one click through per 900 ms window.
 */
package com.alnoza.stylebaby.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.R;
import com.alnoza.stylebaby.dbutils.Product;
import com.alnoza.stylebaby.dbutils.ProductImgPath;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Product} and makes a call to the
 * specified {@link CartProductListenerInterFace}.
 */
public class LocalCartProductRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type that onCreateViewHolder maps to the footer layout; any other value gets a product
     * row.
     */
    private static final int TYPE_FOOTER = 100;
    /**
     * Kept by reference, so what the caller puts in this list is what getItemCount and
     * onBindViewHolder see; the adapter itself never adds or removes items.
     */
    private final List<Product> mValues;
    private final CartProductListenerInterFace mListener;
    private Context context;
    /**
     * Pixel width used to size each row's image box: a quarter of it wide and roughly 27% of it
     * tall.
     */
    private int screenWidth;
    private ImageLoader imageLoader;
    private DisplayImageOptions defaultOptions;
    ProductImgPath imgPath;
    SharedPreferences sharedPreferences;
    /**
     * Static, so one value is shared by every adapter instance; a footer shows whatever was set
     * last, or no text if it was never set.
     */
    private static String grandTotal;
    private boolean editableCart = true;
    /**
     * Passed back unchanged with every listener call so the receiver knows which cart the action
     * applies to.
     */
    private String cartID ;
    /**
     * Click gate shared across all instances: a click that finds it true sets it false and a Timer
     * sets it back after delay ms, so a second tap on any delete, edit or checkout button inside
     * that window is ignored.
     */
    static boolean isTimer = true;
    /**
     * Length of the isTimer gate window in milliseconds.
     */
    int delay = 900;

    /**
     * editableCart true means an editable cart: delete and edit icons are shown and the upload
     * status is hidden. False means an upload view: the status is shown and there is no delete or
     * edit.
     */
    public LocalCartProductRecyclerViewAdapter(Context context,String cartID,List<Product> items, CartProductListenerInterFace listener, int screenWidth, boolean editableCart) {
        mValues = items;
        mListener = listener;
        this.context = context;
        this.screenWidth = screenWidth;
        imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so every adapter built here shares its memory
        // and disk caches.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        this.cartID = cartID;
        this.editableCart = editableCart;
        // One options set for every row: images are cached in memory and on disk, and the ic_stub
        // drawable is shown while loading, for an empty URI and on failure.
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub).build();
        imgPath = new ProductImgPath();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Static setter; the value reaches every adapter's footer the next time that footer is bound.
     */
    public static void setGrandTotal(String grandTotal) {
        LocalCartProductRecyclerViewAdapter.grandTotal = grandTotal;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_cart_footer, null);
            return new FooterViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lacalcart_product_item, null);
            return new ViewHolder(view);
        }

    }

    private boolean isPositionFooter(int position) {
        return false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return (mValues != null) ? mValues.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        if (isPositionFooter(position)){
            return TYPE_FOOTER;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Dispatches on the holder's class, so the branch always matches what onCreateViewHolder
        // built for this view type.
        if (viewHolder instanceof ViewHolder) {
            try {
                // Skips binding when the list is empty; otherwise position is within range because
                // getItemCount reports the list size.
                if (mValues.size() > 0){
                    final ViewHolder holder = (ViewHolder) viewHolder;
                    // Stored on the holder so the click listeners below report the product bound
                    // at click time, even after the holder is recycled for another row.
                    holder.mItem = mValues.get(position);
                    // Hidden first because holders are recycled: a row last bound to an unsynced
                    // product would otherwise keep its bar visible.
                    holder.upload_progress_bar.setVisibility(View.GONE);
                    if (editableCart){
                        holder.pro_upload_status.setVisibility(View.GONE);
                        holder.pro_delete_ic.setVisibility(View.VISIBLE);
                        holder.pro_edit_ic.setVisibility(View.VISIBLE);
                    }else {
                        holder.pro_upload_status.setVisibility(View.VISIBLE);
                        holder.pro_delete_ic.setVisibility(View.GONE);
                        holder.pro_edit_ic.setVisibility(View.GONE);

                        // Sync status "1" is treated as synced and gets the active waiting icon
                        // with no bar; any other value gets the inactive icon and the bar set to
                        // getProgressValue().
                        if ( mValues.get(position).getSync_status().equals("1")){
                            holder.pro_upload_status.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.waiting_act));
                        }else {
                            holder.pro_upload_status.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.waiting_inact));
                            holder.upload_progress_bar.setVisibility(View.VISIBLE);
                            holder.upload_progress_bar.setProgress(mValues.get(position).getProgressValue());
                        }
                    }

                    if ( mValues.get(position).getSync_status().equals("1")){
                        imageLoader.displayImage(mValues.get(position).getServerProductPreviewUrl(), holder.product_image, defaultOptions);
                    } else {
                        imageLoader.displayImage("file://" + mValues.get(position).getPreviewImage(), holder.product_image, defaultOptions);
                    }

                    // Example: screenWidth 1080 gives a box 270 px wide and (int)(1080 / 3.7) =
                    // 291 px tall.
                    holder.product_img_layout.getLayoutParams().width = screenWidth / 4;
                    holder.product_img_layout.getLayoutParams().height = (int) (screenWidth/3.7);

                    /* SET PRODUCT PRICE */
                    String tShirtSize = "";
                    // Size is appended only when the product's image-path JSON has a SIZE key; if
                    // extraction throws, tShirtSize stays empty and the price shows without a
                    // size.
                    if (mValues.get(position).getProduct_image_path().has("SIZE")){
                        try {
                            tShirtSize = imgPath.getTShirtSizeFromJSON(mValues.get(position).getProduct_image_path());
                            tShirtSize = "\nSize: "+ tShirtSize;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A failure in this block is logged and only skips the price text; the name
                    // and click handlers below are still bound.
                    try {
                        // A missing COUNTRY_CODE defaults to IN, so the rupee branch is used until
                        // another code is stored.
                        if (sharedPreferences.getString("COUNTRY_CODE","IN").equals("IN")){
                            // India
                            float indOrgPrice = EditorConstant.getPrice(mValues.get(position).getProOrgPrice(), "R");
                            float indSplPrice = EditorConstant.getPrice(mValues.get(position).getProSplPrice(), "R");

                            // The special price is used only when positive and below the original:
                            // if getPrice gives 499 and 399 the text is "Spl price : ₹ 399.0"
                            // (float concatenation adds .0), while a special of 0 or 599 shows "₹
                            // 499.0".
                            if (indSplPrice > 0 && indSplPrice < indOrgPrice){
                                holder.pro_price.setText("Spl price : ₹ " + indSplPrice+tShirtSize);
                            }else {
                                holder.pro_price.setText("₹ "+indOrgPrice+tShirtSize);
                            }
                        }else {
                            // Dollar
                            float orgPrice = EditorConstant.getPrice(mValues.get(position).getProOrgPrice(), "D");
                            float splPrice = EditorConstant.getPrice(mValues.get(position).getProSplPrice(), "D");
                            if (splPrice > 0 && splPrice < orgPrice){
                                holder.pro_price.setText( "Spl price : $ " + splPrice+tShirtSize);
                            }else {
                                holder.pro_price.setText("$ "+orgPrice+tShirtSize);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    /*-- END PRODUCT PRICE --*/

                    holder.mContentView.setText(mValues.get(position).getProduct_name());

                    // Listeners are set again on every bind, each replacing the one left on the
                    // recycled view.
                    holder.pro_delete_ic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //SET TIME FOR BUTTON CLICK
                            if (isTimer){
                                isTimer = false;
                                final Timer buttonTimer = new Timer();
                                buttonTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        isTimer = true;
                                        // Cancelling the Timer ends its background thread once the
                                        // flag is reset.
                                        buttonTimer.cancel();
                                    }
                                }, delay);

                                // Sends DELETE with the holder's current item and this cart's ID;
                                // with no listener the click only closes the gate for the window.
                                if (null != mListener) {
                                    mListener.onCartProductClickListener(holder.mItem,"DELETE", cartID);
                                }
                            }

                        }
                    });

                    // Same gate as delete, but reports EDIT_IMAGE for the bound product.
                    holder.pro_edit_ic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //SET TIME FOR BUTTON CLICK
                            if (isTimer){
                                isTimer = false;
                                final Timer buttonTimer = new Timer();
                                buttonTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        isTimer = true;
                                        buttonTimer.cancel();
                                    }
                                }, delay);

                                if (null != mListener) {
                                    mListener.onCartProductClickListener(holder.mItem,"EDIT_IMAGE", cartID);
                                }
                            }
                        }
                    });

                }

            }catch (NumberFormatException e){
                // Only NumberFormatException is caught and logged here; other exceptions thrown
                // while binding propagate to the caller.
                e.printStackTrace();
            }

        }else if (viewHolder instanceof FooterViewHolder) {
            final FooterViewHolder footerHolder = (FooterViewHolder) viewHolder;
            // Reads the static grandTotal at bind time, so a later setGrandTotal shows only after
            // this row is bound again.
            footerHolder.footer_total_txt.setText(grandTotal);
            footerHolder.footer_checkout_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //SET TIME FOR BUTTON CLICK
                    if (isTimer){
                        isTimer = false;
                        Timer buttonTimer = new Timer();
                        buttonTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                isTimer = true;
                            }
                        }, delay);

                        // Checkout reports ADDRESS with a null product and only the cart ID.
                        mListener.onCartProductClickListener(null,"ADDRESS", cartID);
                    }
                }
            });

        }
    }

    /**
     * One callback for every row action; this adapter sends DELETE or EDIT_IMAGE with a product,
     * or ADDRESS with a null product.
     */
    public interface CartProductListenerInterFace {
        void onCartProductClickListener(Product product, String action, String cartID);
    }

    /**
     * Views of one product row, looked up once in the constructor, plus mItem, the product last
     * bound to it.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        public final TextView pro_price;
        final TextView mContentView;
        RelativeLayout product_img_layout;
        ImageView product_image;
        RelativeLayout rgt_ly;
        ImageView pro_delete_ic;
        ImageView pro_upload_status;
        public final TextView pro_edit_ic;
        ProgressBar upload_progress_bar;
        Product mItem;

        ViewHolder(View view) {
            super(view);
            mView = view;
            pro_price = view.findViewById(R.id.pro_price);
            mContentView =  view.findViewById(R.id.product_name);
            product_img_layout =  view.findViewById(R.id.product_img_layout);
            product_image =  view.findViewById(R.id.product_image);
            rgt_ly =  view.findViewById(R.id.rgt_ly);
            pro_delete_ic =  view.findViewById(R.id.pro_delete_ic);
            pro_upload_status =  view.findViewById(R.id.pro_upload_status);
            pro_edit_ic = view.findViewById(R.id.pro_edit_ic);
            upload_progress_bar = view.findViewById(R.id.upload_progress_bar);
        }

        @Override
        public String toString() {
            // Debug text: the base holder description followed by the product name in quotes.
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }

    /**
     * Footer row views, the total text and the checkout button, looked up once per holder.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView footer_total_txt;
        Button footer_checkout_btn;
        FooterViewHolder(View itemView) {
            super(itemView);
            footer_total_txt = itemView.findViewById(R.id.footer_total_txt);
            footer_checkout_btn = itemView.findViewById(R.id.footer_checkout_btn);
        }
    }
}
