/*
 * Supplies grid cells for a fixed array of StickerItem, one cell per element. Each cell's
 * ImageView is found once and kept in a GridViewHolder stored as the view's tag, so recycled views
 * skip inflation and lookup. Stored image bytes are decoded at once; otherwise Picasso fetches the
 * sticker URL with a progress placeholder and an error image, bypassing its memory cache.
 */
package com.evnonex.stickerlib.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnonex.stickerlib.R;
import com.evnonex.stickerlib.model.StickerItem;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

/**
 * The adapter class which  extends BaseAdapter
 */
public class StickerAdapter extends BaseAdapter {

    // Class Variables
    private StickerItem[] listOfStickers;
    private Context context;

    /**
     * @param arrayList list of Stickers
     * @param context
     */
    public StickerAdapter(StickerItem[] arrayList, Context context) {
        listOfStickers = arrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listOfStickers.length;
    }

    @Override
    public Object getItem(int position) {
        return listOfStickers[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, e.g. 3 for the fourth sticker.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder viewHolder;
        final View rowView;
        // A null convertView means there is no cell to reuse, so one is inflated and given a fresh
        // holder; otherwise the holder saved in its tag is reused.
        if (convertView == null) {
            viewHolder = new GridViewHolder();
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false);
            viewHolder.itemView = rowView.findViewById(R.id.stickerItem);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (GridViewHolder) convertView.getTag();
        }

        StickerItem stickerItem = listOfStickers[position];
        try {
            // Stored bytes take priority over the network, and since recycled cells keep their
            // holder, this call replaces whatever image the cell showed for an earlier position.
            if (stickerItem.getImageBytes() != null) {
                viewHolder.itemView.setImageBitmap(BitmapFactory.decodeByteArray(stickerItem.getImageBytes(), 0, stickerItem.getImageBytes().length));
            } else {
                Picasso.with(context).load(stickerItem.getActualitem_url()).placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(viewHolder.itemView);
            }
        } catch (Exception e) {
            // Failures are only printed; the row view is returned either way.
            e.printStackTrace();
        }

        return rowView;
    }

    // Recycle  Holder
    class GridViewHolder {
        public ImageView itemView;
    }

}
