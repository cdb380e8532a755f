/*
 * Binds each Data_Model's drawable into a fixed-size cell and reports taps back to the hosting
 * context. Cell sizes come from the screen dimensions given to the constructor, not from the
 * layout. A tap casts the context to BlurShapeposition, so a host that does not implement it
 * throws ClassCastException on the first tap.
 */
package com.alnoza.blured.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.blured.R;

import java.util.ArrayList;

/**
 * Horizontal list of blur shapes. A tapped shape reports its position to the context, which must
 * implement BlurShapeposition.
 */
public class RecyclerView_Adapter extends RecyclerView.Adapter<RecyclerView_Adapter.ShapeViewHolder> {
    private Context context;
    private ArrayList<Data_Model> arrayList;
    private int mobHeight;
    private int mobWidth;

    public interface BlurShapeposition {
        int blurShapeposition(int position);
    }

    /**
     * mobHeight and mobWidth are screen pixels; for example, 1080 wide and 1920 high give cells of
     * 180 by 160.
     */
    public RecyclerView_Adapter(Context context, ArrayList<Data_Model> arrayList, int mobHeight, int mobWidth) {
        this.context = context;
        this.arrayList = arrayList;
        this.mobHeight = mobHeight;
        this.mobWidth = mobWidth;
    }

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.blur_shape_item, parent, false);
        // Six shapes across the screen, each a twelfth of the screen high.
        view.getLayoutParams().width = mobWidth / 6;
        view.getLayoutParams().height = mobHeight / 12;
        return new ShapeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShapeViewHolder holder, int position) {
        holder.imageView.setImageResource(arrayList.get(position).getImage());
        // The position is read from the holder when the tap happens rather than captured at bind
        // time, so it matches the item currently shown. The int that blurShapeposition returns is
        // ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BlurShapeposition) context).blurShapeposition(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class ShapeViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ShapeViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.blur_shape_image);
        }
    }
}
