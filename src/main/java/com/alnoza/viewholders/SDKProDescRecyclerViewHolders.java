package com.alnoza.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.sdkphonecasemaker.R;

/**
 * Holds every child view of one product row. Views are looked up once per holder and reused each
 * time the row is rebound.
 */
public class SDKProDescRecyclerViewHolders extends RecyclerView.ViewHolder {
    public ImageView brandImage;//ImageView View var
    public TextView brand_photo_txt;//TextView View var
    public LinearLayout menu_rcyclelayout;//LinearLayout View var
    public RelativeLayout pro_desc_img_ly, pro_hidde_details_btn_ly;//RelativeLayout View var
    /**
     * Held apart from its wrapper layout pro_hidde_details_btn_ly. Both ids must exist in the row
     * layout, or the matching field stays null.
     */
    public ImageView pro_hidde_details_btn;//ImageView View var for Button
    public TextView pro_desc_txt, pro_name, pro_size, pro_price, pro_video_url_link;//TextView View var

    //Custom ViewHolder that binds the item views used by the adapter
    public SDKProDescRecyclerViewHolders(View itemView) {
        // A null itemView makes the base constructor throw, so the lookups below never run without
        // a row view.
        super(itemView);
        //get ImageView View view by id
        brandImage = itemView.findViewById(R.id.menu_brand_photo);
        //get LinearLayout View view by id
        menu_rcyclelayout = itemView.findViewById(R.id.menu_rcyclelayout);
        //get RelativeLayout View view by id
        pro_desc_img_ly = itemView.findViewById(R.id.pro_desc_img_ly);
        //get TextView Static View view by id
        brand_photo_txt = itemView.findViewById(R.id.menu_brand_photo_txt);
        //get RelativeLayout View view by id
        pro_hidde_details_btn_ly = itemView.findViewById(R.id.pro_hidde_details_btn_ly);
        //get ImageView View view by id
        pro_hidde_details_btn = itemView.findViewById(R.id.pro_hidde_details_btn);

        //get TextView Static View view by id
        pro_desc_txt = itemView.findViewById(R.id.pro_desc_txt);
        //get TextView Static View view by id
        pro_name = itemView.findViewById(R.id.pro_name);
        //get TextView Static View view by id
        pro_size = itemView.findViewById(R.id.pro_size);
        //get TextView Static View view by id
        pro_price = itemView.findViewById(R.id.pro_price);
        //get TextView Static View view by id
        pro_video_url_link = itemView.findViewById(R.id.pro_video_url_link);

    }
}
