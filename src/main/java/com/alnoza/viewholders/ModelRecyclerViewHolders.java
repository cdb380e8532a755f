package com.alnoza.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.sdkphonecasemaker.R;

/**
 * Child views are found once here, so rebinding a recycled item reuses these references. An id
 * absent from the inflated layout leaves its field null.
 */
public class ModelRecyclerViewHolders extends RecyclerView.ViewHolder {
    public ImageView modellistImage;//ImageView View var
    public TextView model_photo_txt;//TextView View var
    public RelativeLayout rcyclelayout;//relativelayout View var

    //Custom ViewHolder that binds the item views used by the adapter
    public ModelRecyclerViewHolders(View itemView) {
        super(itemView);
        //get ImageView View view by id
        modellistImage = itemView.findViewById(R.id.model_photo);
        //get RelativeLayout View view by id
        rcyclelayout = itemView.findViewById(R.id.model_rcyclelayout);
        //get TextView Static View view by id
        model_photo_txt = itemView.findViewById(R.id.model_photo_txt);
    }
}
