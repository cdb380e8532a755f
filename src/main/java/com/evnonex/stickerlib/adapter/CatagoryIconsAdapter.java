package com.evnonex.stickerlib.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.stickerlib.R;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.MasterCategory;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

/**
 * The adapter class extends <code>RecyclerView.Adapter</code>.
 * <p>
 * Contains Category icons
 */

public class CatagoryIconsAdapter extends RecyclerView.Adapter<CatagoryIconsAdapter.MyViewHolder> {

    /**
     * Position whose indicator is shown. 0 highlights the first icon unless the second constructor
     * passes another value; a value outside the array, such as -1, highlights nothing.
     */
    private int indicatorPosition = 0;

    private MasterCategory[] categoryArrayList;
    private Context context;
    // click listener for category items
    private CatagoryIconsClickListner catagoryClickListner;
    // Database
    private DbDataSource dataSource;


    /* constructor when  category array available*/
    public CatagoryIconsAdapter(MasterCategory[] arrayList, Context context) {
        categoryArrayList = arrayList;
        this.context = context;
        // Each adapter builds its own helper and opens the database writable here, because every
        // bind looks up icon bytes through it.
        dataSource = new DbDataSource(this.context);
        dataSource.openDatabase();
    }

    /* constructor when  category array available and indicator set*/
    public CatagoryIconsAdapter(MasterCategory[] arrayList, Context context, int indicatorPosition) {
        categoryArrayList = arrayList;
        this.context = context;
        this.indicatorPosition = indicatorPosition;
        dataSource = new DbDataSource(this.context);
        dataSource.openDatabase();
    }

    /**
     * The <code>MyViewHolder</code> internally implements the onClick rather than override
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private View viewIndicator;

        //constructor
        MyViewHolder(View view) {
            super(view);
            viewIndicator = view.findViewById(R.id.indicator);
            iconView = view.findViewById(R.id.catIcon);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener receives the position before the indicator moves. While the adapter is
            // being refreshed, getAdapterPosition() returns NO_POSITION (-1); the listener then
            // gets -1 and no icon stays highlighted.
            System.gc();
            if (catagoryClickListner != null)
                catagoryClickListner.catagoryIconClicked(getAdapterPosition());
            indicatorPosition = getAdapterPosition();
            // Rebinding every item is what hides the indicator on the previously selected icon.
            // Notifying only the clicked item would leave the old indicator visible.
            notifyDataSetChanged();
        }

    }

    //create holder and set view item
    @Override
    public CatagoryIconsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cat_icon_item, parent, false);

        return new MyViewHolder(itemView);
    }

    // bind the data
    @Override
    public void onBindViewHolder(CatagoryIconsAdapter.MyViewHolder holder, int position) {
        // On an OutOfMemoryError the holder shows the error image and this position's indicator,
        // not those of its previous position.
        try {
            MasterCategory category = categoryArrayList[position];
            // Bytes stored under the icon URL take precedence. Only when none are stored is the
            // URL loaded through Picasso, which neither reads nor writes its memory cache.
            byte[] bytes = dataSource.getImageByUrl(category.getIcon_Image());
            if (bytes != null) {
                holder.iconView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            } else {
                Picasso.with(context).load(category.getIcon_Image()).placeholder(R.drawable.progress_animation).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .error(R.drawable.error).into(holder.iconView);
            }
            // Both branches are needed because holders are recycled and would otherwise keep a
            // stale indicator.
            if (position == indicatorPosition) {
                holder.viewIndicator.setVisibility(View.VISIBLE);
            } else holder.viewIndicator.setVisibility(View.INVISIBLE);

        } catch (OutOfMemoryError error) {
            holder.iconView.setImageResource(R.drawable.error);
            holder.viewIndicator.setVisibility(position == indicatorPosition ? View.VISIBLE : View.INVISIBLE);
        }
    }

    // The adapter's own database closes when its RecyclerView lets it go: a new adapter, or the
    // screen's end.
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        dataSource.closeDatabase();
    }

    @Override
    public int getItemCount() {
        // categoryArrayList must be non-null, yet getAllCategories returns null rather than an
        // empty array.
        return categoryArrayList.length;
    }

    /**
     * custom interface and a method for onclick of catagory items
     */
    public interface CatagoryIconsClickListner {
        void catagoryIconClicked(int position);
    }

    public void setOnClickListner(CatagoryIconsClickListner catagoryClickListner) {
        this.catagoryClickListner = catagoryClickListner;
    }


}
