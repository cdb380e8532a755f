package com.alnoza.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.sdkphonecasemaker.R;

/**
 * The views of one home menu cell (menu_view_item): the menu image and name in a clickable cell.
 */
public class MenuRecyclerViewHolders extends RecyclerView.ViewHolder {
    public ImageView brandImage;//ImageView View var
    public TextView brand_photo_txt;//TextView View var
    public RelativeLayout rcyclelayout;//relativelayout View var

    public MenuRecyclerViewHolders(View itemView) {
        super(itemView);
        brandImage = itemView.findViewById(R.id.menu_photo);
        brand_photo_txt = itemView.findViewById(R.id.menu_photo_txt);
        rcyclelayout = itemView.findViewById(R.id.menu_item_rcyclelayout);
    }
}
