/*
 * Caches the row's child views in public fields when the holder is created. Binding code can then
 * set the image, the texts and the click targets of a recycled row without calling findViewById
 * each time.
 */
package com.alnoza.stylebaby.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.R;

/**
 * View holder of a product row (layout editor_mydesign_item): image, name, price, quantity text and
 * the delete and add-to-cart icons.
 */
public class MyDesignViewHolders extends RecyclerView.ViewHolder {
    /**
     * Typed as plain View, so binding code can attach listeners or change visibility on them, but
     * needs a cast for any widget-specific method.
     */
    public View product_img_layout_md, mydesign_delete_md, mydesign_addto_cart_md;
    public ImageView product_img_md;
    public TextView product_name_txt_md, product_price_md, product_in_out_stock_txt_md;

    public MyDesignViewHolders(View itemView) {
        super(itemView);
        product_img_layout_md = itemView.findViewById(R.id.product_img_layout_md);
        product_img_md = itemView.findViewById(R.id.product_img_md);
        mydesign_delete_md = itemView.findViewById(R.id.mydesign_delete_md);
        mydesign_addto_cart_md = itemView.findViewById(R.id.mydesign_addto_cart_md);
        product_name_txt_md = itemView.findViewById(R.id.product_name_txt_md);
        product_price_md = itemView.findViewById(R.id.product_price_md);
        product_in_out_stock_txt_md = itemView.findViewById(R.id.product_in_out_stock_txt_md);
    }
}
