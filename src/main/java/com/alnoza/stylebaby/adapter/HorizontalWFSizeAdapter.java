/*
 * Shows a horizontal row of size labels as circular chips, one of which is marked as selected.
 * Binding styles each chip from selected_position. A click moves the selection, rebinds only the
 * old and new chips, and then reports the tapped label to the host that was passed in as
 * objectContext.
 */
package com.alnoza.stylebaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.R;

import java.util.List;

public class HorizontalWFSizeAdapter extends RecyclerView.Adapter<HorizontalWFSizeAdapter.WFViewHolder> {

    private int selected_position = 0;
    private int actionBarHeight;
    private List<String> horizontalList;
    private Context context;

    /**
     * Comes from casting objectContext in the constructor, so that object must implement
     * HorizontalWFSizeInterface or construction throws ClassCastException.
     */
    private HorizontalWFSizeInterface tSizeInterface;

    public HorizontalWFSizeAdapter(Context context, List<String> horizontalList, int actionBarHeight, Context objectContext, int select_position) {
        this.actionBarHeight = actionBarHeight;
        this.horizontalList = horizontalList;
        this.context = context;
        tSizeInterface = (HorizontalWFSizeInterface) objectContext;
        // There is no range check: a position outside the list leaves every chip unselected until
        // the first click.
        this.selected_position = select_position;
    }

    @Override
    public WFViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.editor_horizontal_item_view, parent, false);

        return new WFViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final WFViewHolder holder, final int position) {

        // Both the selected flag and the colours below are set on every bind, so a recycled chip
        // loses its old highlight.
        holder.itemView.setSelected(selected_position == position);
        holder.size_sel_item.setText(horizontalList.get(position));

        // Chips are square at 84% of the action bar height, so 168 gives 141 pixels.
        holder.size_sel_item_ly.getLayoutParams().height = (int) (actionBarHeight * 0.84);
        holder.size_sel_item_ly.getLayoutParams().width = (int) (actionBarHeight * 0.84);

        if (selected_position == position) {
            holder.size_sel_item.setTextColor(context.getResources().getColor(R.color.editor_colorAccent));
            holder.size_sel_item_ly.setBackground(ContextCompat.getDrawable(context, R.drawable.editor_circle_selected));
        } else {
            holder.size_sel_item.setTextColor(context.getResources().getColor(R.color.editor_colorSecondaryText));
            holder.size_sel_item_ly.setBackground(ContextCompat.getDrawable(context, R.drawable.editor_circle));
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null here.
        return horizontalList.size();
    }

    class WFViewHolder extends RecyclerView.ViewHolder {

        TextView size_sel_item;
        RelativeLayout size_sel_item_ly;

        WFViewHolder(final View itemView) {

            super(itemView);
            size_sel_item = itemView.findViewById(R.id.size_sel_item);
            size_sel_item_ly = itemView.findViewById(R.id.size_sel_item_ly);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The old position is notified before selected_position changes, so that chip
                    // rebinds as unselected; getLayoutPosition gives the row as it is currently
                    // laid out.
                    notifyItemChanged(selected_position);
                    selected_position = getLayoutPosition();
                    notifyItemChanged(selected_position);
                    // The label is read back from the chip's TextView, so the host receives
                    // exactly the string shown.
                    tSizeInterface.setWFSize(size_sel_item.getText().toString());
                }
            });
        }
    }
    public interface HorizontalWFSizeInterface{
        void setWFSize(String WFSize);
    }

}
