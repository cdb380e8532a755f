/*
 * Holds a row's ad image and its enclosing layout, looked up once per inflated view so the adapter
 * can resize both and attach a click handler on every bind.
 */
package com.alnoza.adsviewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.adsframe.R;

public class AdsViewHolders extends RecyclerView.ViewHolder  {
    public ImageView adsImage;
    public RelativeLayout rcyclelayout;

    public AdsViewHolders(View itemView) {
        super(itemView);
        adsImage = itemView.findViewById(R.id.ads_photo);

        rcyclelayout = itemView.findViewById(R.id.rcyclelayout);



    }
}
