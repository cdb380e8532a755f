/*
 * Looks up the card's child views once, when the holder is built. Code that binds a recycled card
 * can then fill it through these package-private fields without searching the layout again. The
 * activity given at construction is kept alongside.
 */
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
    /**
     * Held for as long as this holder lives.
     */
    Activity activity;

    public EditorSharePreviewViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        // Each id must exist in the inflated item layout; a missing one leaves its field null.
        sdk_sshare_product_ly = itemView.findViewById(R.id.sdk_sshare_product_ly);
        share_bg_ly = itemView.findViewById(R.id.share_bg_ly);
        bg_image_view = itemView.findViewById(R.id.bg_image_view);
        sdk_pre_card_ly = itemView.findViewById(R.id.sdk_pre_card_ly);
        mainlayout = itemView.findViewById(R.id.mainlayout);
        linearLFrame = itemView.findViewById(R.id.linearLFrame);
        frame1 = itemView.findViewById(R.id.frame1);
        overlayframe = itemView.findViewById(R.id.overlayframe);
    }
}
