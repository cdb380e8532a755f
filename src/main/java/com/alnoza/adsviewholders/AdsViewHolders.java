package com.alnoza.adsviewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.adsframe.R;

/**
 * Holds the tile's image and its clickable container, looked up once per inflated view.
 */
public class AdsViewHolders extends RecyclerView.ViewHolder  {
    public ImageView brandImage;
    public RelativeLayout rcyclelayout;

    public AdsViewHolders(View itemView) {
        super(itemView);
        brandImage = (ImageView) itemView.findViewById(R.id.ads_photo);

        rcyclelayout = (RelativeLayout) itemView.findViewById(R.id.rcyclelayout);



    }
}
