/*
 * Shows a mixed list in a RecyclerView: OrderProduct entries become product cards and
 * EditorOrderOtherDetails entries become rows with a label, a title and an icon. getItemViewType
 * picks the kind from each element's class, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder reads the kind back from the holder and sends it to the matching configure
 * method. Product cards are sized from the screen width and action bar height given at
 * construction, and their price sign comes from the COUNTRY_CODE preference.
 */
package com.alnoza.stylebaby.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.EditorMasterCustomTextView;
import com.alnoza.stylebaby.R;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.alnoza.stylebaby.utils.EditorOrderOtherDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class EditorOrderDetailProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept, not copied, so clearAllData empties the caller's list too.
     */
    private List<Object> items;
    private Context context;

    DisplayImageOptions defaultOptions;
    ImageLoader imageLoader;
    SharedPreferences sharedPreferences;
    int screenWidth;
    int screenHeight;
    int actionBarHeight;


    /**
     * View-type codes from getItemViewType; any other element class gives -1, and both
     * onCreateViewHolder and onBindViewHolder treat that as a product card.
     */
    private final int PRODUCT_LIST = 0,OTHERS=1;


    public EditorOrderDetailProductAdapter(Context context, List<Object> objects, int screenHeight, int screenWidth,int actionBarHeight) {
        this.items = objects;
        this.context = context;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.actionBarHeight=actionBarHeight;
        // The image loader is one shared instance, set up here with its default configuration;
        // product pictures are cached on disk and in memory, and the stub drawable shows while
        // loading, for an empty URL and on failure.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        defaultOptions = new DisplayImageOptions.Builder().
                cacheOnDisk(true).cacheInMemory(true).showImageOnLoading(R.drawable.ic_stub).
                showImageForEmptyUri(R.drawable.ic_stub).showImageOnFail(R.drawable.ic_stub).
                build();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView;
        RecyclerView.ViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case PRODUCT_LIST:
                layoutView = inflater.inflate(R.layout.editor_mydesign_item, parent, false);
                viewHolder = new MyDesignViewHolders(layoutView);
                break;
            case OTHERS:
                layoutView = inflater.inflate(R.layout.editor_order_rcyc_part_view, parent, false);
                viewHolder = new OrderPartViewHolder(layoutView);
                break;
            // Unknown view types, including the -1 from getItemViewType, fall back to the product
            // layout, so a holder is always returned.
            default:
                layoutView = inflater.inflate(R.layout.editor_mydesign_item, parent, false);
                viewHolder = new MyDesignViewHolders(layoutView);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which also makes clearAllData do nothing.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // The kind comes from each element's runtime class, so the order of the list alone decides
        // where product cards and detail rows appear.
        if (items.get(position) instanceof OrderProduct) {
            return PRODUCT_LIST;
        } else if (items.get(position) instanceof EditorOrderOtherDetails) {
            return OTHERS;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The kind is read from the holder, not recomputed, so the cast below matches the layout
        // that onCreateViewHolder inflated for it.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case PRODUCT_LIST:
                configureMyDesignViewHolders((MyDesignViewHolders) holder, position);
                break;
            case OTHERS:
                configureOrderPartViewHolder((OrderPartViewHolder) holder, position);
                break;
            default:
                configureMyDesignViewHolders((MyDesignViewHolders) holder, position);
                break;
        }


    }

    void configureOrderPartViewHolder(OrderPartViewHolder holder, int position) {
        EditorOrderOtherDetails currentItem = (EditorOrderOtherDetails) items.get(position);

        holder.rcyc_view_text_view.setText(currentItem.getLabel());
        holder.rcyc_view_title_label.setText(currentItem.getTitle());
        holder.rcyc_view_img_view.setImageResource(currentItem.getImageId());
    }

    private void configureMyDesignViewHolders(final MyDesignViewHolders myDesignViewHolders, final int position) {
        final OrderProduct orderProduct = (OrderProduct) items.get(position);

        // Sizes are set on every bind because recycled holders keep their params; a screenWidth of
        // 1080 gives a 360 by 400 frame and a 308 by 337 picture, and an actionBarHeight of 168
        // gives 100-pixel buttons.
        myDesignViewHolders.product_img_layout_md.getLayoutParams().width = screenWidth / 3;
        myDesignViewHolders.product_img_layout_md.getLayoutParams().height = (int) (screenWidth / 2.7);

        myDesignViewHolders.product_img_md.getLayoutParams().width = (int) (screenWidth / 3.5);
        myDesignViewHolders.product_img_md.getLayoutParams().height = (int) (screenWidth / 3.2);

        myDesignViewHolders.mydesign_delete_md.getLayoutParams().height = (int) (actionBarHeight * 0.6);
        myDesignViewHolders.mydesign_delete_md.getLayoutParams().width = (int) (actionBarHeight * 0.6);

        myDesignViewHolders.mydesign_addto_cart_md.getLayoutParams().height = (int) (actionBarHeight * 0.6);


        imageLoader.displayImage(orderProduct.getImage_url(), myDesignViewHolders.product_img_md, defaultOptions);

        myDesignViewHolders.product_name_txt_md.setText((orderProduct.getName()));

        // A missing COUNTRY_CODE counts as "IN", so the rupee sign is the default; any other code
        // puts a dollar sign before the raw price text.
        if ((sharedPreferences.getString("COUNTRY_CODE", "IN")).equals("IN")) {
            myDesignViewHolders.product_price_md.setText("  \u20B9 " + orderProduct.getPrice());
        } else {
            myDesignViewHolders.product_price_md.setText(String.format("  $%s", orderProduct.getPrice()));
        }
        myDesignViewHolders.product_price_md.setTextColor(Color.BLACK);
        // The subtotal multiplies price and quantity as converted by EditorConstant.getDouble,
        // passes the result through EditorConstant.round with 2, and narrows it to float before it
        // is shown under the quantity.
        float subTotal = (float) EditorConstant.round(2, (EditorConstant.getDouble(orderProduct.getPrice()) * EditorConstant.getDouble(orderProduct.getQty())));
        myDesignViewHolders.product_in_out_stock_txt_md.setText(" Qty " + orderProduct.getQty() + "\n Sub Total: " + subTotal);
        myDesignViewHolders.product_in_out_stock_txt_md.setTextColor(Color.BLACK);
        // INVISIBLE hides the delete and add-to-cart buttons but keeps their space, so the card
        // keeps the sizes set above.
        myDesignViewHolders.mydesign_delete_md.setVisibility(View.INVISIBLE);
        myDesignViewHolders.mydesign_addto_cart_md.setVisibility(View.INVISIBLE);

        myDesignViewHolders.product_img_layout_md.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        myDesignViewHolders.mydesign_addto_cart_md.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });


        myDesignViewHolders.mydesign_delete_md.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


    }

    /**
     * The count is taken before the loop because getItemCount shrinks with each removal; removing
     * index 0 that many times empties the list, and one range notification tells the RecyclerView
     * that every row from 0 is gone.
     */
    public void clearAllData() {
        int size = this.getItemCount();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.items.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Holds the label, title and icon views of one detail row, looked up once when the row is
     * inflated.
     */
    class OrderPartViewHolder extends RecyclerView.ViewHolder {

        TextView rcyc_view_text_view;
        EditorMasterCustomTextView rcyc_view_title_label;

        ImageView rcyc_view_img_view;

        public OrderPartViewHolder(View itemView) {
            super(itemView);
            rcyc_view_text_view = itemView.findViewById(R.id.rcyc_view_text_view);
            rcyc_view_title_label = itemView.findViewById(R.id.rcyc_view_title_label);
            rcyc_view_img_view = itemView.findViewById(R.id.rcyc_view_img_view);
        }

    }


}
