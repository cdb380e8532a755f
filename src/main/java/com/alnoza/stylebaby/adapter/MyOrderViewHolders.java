/*
 * Holds direct references to the views of one order row, looked up once by ID when the holder is
 * built. MyOrderAdapter can then fill the total, number, date and status texts and attach the
 * view-button listener on each bind without repeating the lookups. Every field is public and
 * assigned only in the constructor.
 */
package com.alnoza.stylebaby.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.R;

/**
 * View holder for a single order row in the order list.
 */
public class MyOrderViewHolders extends RecyclerView.ViewHolder {

    public TextView order_price_mo,order_no_txt_mo,order_date_mo,order_status_mo;
    public LinearLayout main_layout_mo;
    public RelativeLayout product_price_layout_mo;
    public Button order_view_btn;

    public MyOrderViewHolders(View itemView) {
        super(itemView);
        main_layout_mo = itemView.findViewById(R.id.main_layout_mo);
        product_price_layout_mo = itemView.findViewById(R.id.product_price_layout_mo);
        order_price_mo = itemView.findViewById(R.id.order_price_mo);
        order_no_txt_mo = itemView.findViewById(R.id.order_no_txt_mo);
        order_date_mo = itemView.findViewById(R.id.order_date_mo);
        order_status_mo = itemView.findViewById(R.id.order_status_mo);
        order_view_btn = itemView.findViewById(R.id.order_view_btn);
    }

}
