package com.alnoza.stylebaby.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.EditorMaskableFrameLayout;
import com.alnoza.stylebaby.R;

/**
 * One share-preview card: the product's background, its cover, the masked user photo and its overlay.
 */
public class EditorSharePreviewViewHolder extends RecyclerView.ViewHolder {
    ImageView bg_image_view;
    RelativeLayout share_bg_ly, mainlayout;
    CardView sdk_pre_card_ly;
    LinearLayout sdk_sshare_product_ly, linearLFrame, overlayframe;
    EditorMaskableFrameLayout frame1;
    Activity activity;

    public EditorSharePreviewViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        sdk_sshare_product_ly = (LinearLayout) itemView.findViewById(R.id.sdk_sshare_product_ly);
        share_bg_ly = (RelativeLayout) itemView.findViewById(R.id.share_bg_ly);
        bg_image_view = (ImageView) itemView.findViewById(R.id.bg_image_view);
        sdk_pre_card_ly = (CardView) itemView.findViewById(R.id.sdk_pre_card_ly);
        mainlayout = (RelativeLayout) itemView.findViewById(R.id.mainlayout);
        linearLFrame = (LinearLayout) itemView.findViewById(R.id.linearLFrame);
        frame1 = (EditorMaskableFrameLayout) itemView.findViewById(R.id.frame1);
        overlayframe = (LinearLayout) itemView.findViewById(R.id.overlayframe);
    }
}
