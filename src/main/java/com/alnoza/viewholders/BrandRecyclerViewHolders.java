package com.alnoza.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.sdkphonecasemaker.R;

/**
 * The views of one brand cell (card_view_list): the brand image, or its name, in a clickable cell.
 */
public class BrandRecyclerViewHolders extends RecyclerView.ViewHolder {
    public ImageView brandImage;//ImageView View var
    public TextView brand_photo_txt;//TextView View var
    public RelativeLayout rcyclelayout;//relativelayout View var

    public BrandRecyclerViewHolders(View itemView) {
        super(itemView);
        brandImage = itemView.findViewById(R.id.brand_photo);
        brand_photo_txt = itemView.findViewById(R.id.brand_photo_txt);
        rcyclelayout = itemView.findViewById(R.id.rcyclelayout);
    }
}
