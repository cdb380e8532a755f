/*
 * Shows a list of orders, one row per order with its total, order number, formatted date and
 * status. A tap on a row's view button goes to the hosting fragment as the row's position. The
 * fragment passed in must implement MyOrderViewHoldersInterface, because the constructor casts it
 * and throws ClassCastException otherwise. The adapter keeps the caller's list by reference, and
 * clearAllData empties that same list while telling the RecyclerView which range was removed.
 */
package com.alnoza.stylebaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.stylebaby.R;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link OrderInfo}.
 */
public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderViewHolders> {

    private List<OrderInfoDetails> orderList;
    private Context context;
    int screenWidth,screenHeight;
    ImageLoader imageLoader;
    DisplayImageOptions defaultOptions;
    MyOrderAdapter.MyOrderViewHoldersInterface viewHoldersInterface;

    public MyOrderAdapter(Context context, Fragment fragment, List<OrderInfoDetails> orders, int screenHeight,int screenWidth) {
        orderList = orders;
        this.context = context;
        this.viewHoldersInterface = (MyOrderAdapter.MyOrderViewHoldersInterface) fragment;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub).build();
    }

    @Override
    public MyOrderViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorder_item, parent,  false);
        return new MyOrderViewHolders(view);
    }

    @Override
    public void onBindViewHolder(final MyOrderViewHolders holder, int position) {

        // The holder's adapter position is used for both the lookup and the click callback, and is
        // captured as a final value at bind time.
        final int adapterPosition = holder.getAdapterPosition();

        final OrderInfo orderInfo = orderList.get(adapterPosition);
        holder.order_price_mo.setText("Total: "+orderInfo.getTotalPrice());
        holder.order_no_txt_mo.setText("Order # "+orderInfo.getOrder_id());

        // A null result from the date helper is shown as "-".
        String formatDate = EditorConstant.getorderDateAsString(orderInfo.getDate(),"dd/MM/yy", "yyyy-MM-dd hh:mm:ss");
        holder.order_date_mo.setText("Date: "+((formatDate == null)?"-":formatDate));

        holder.order_status_mo.setText("Status: "+orderInfo.getStatus());

        holder.order_view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind, not one read at click time.
                viewHoldersInterface.viewOrderDetails(adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (orderList != null) ? orderList.size() : 0;
    }

    /**
     * Removes the first element size times, emptying the shared list, then sends one range-removed
     * notice; e.g. 3 orders give three remove(0) calls and notifyItemRangeRemoved(0, 3). An empty
     * or null list does nothing.
     */
    public void clearAllData(){
        int size = getItemCount();
        if (size > 0){
            for (int i=0;i<size;i++){
                orderList.remove(0);
            }

            // notify the removed item range
            notifyItemRangeRemoved(0,size);
        }
    }

    /**
     * Implemented by the fragment given to the constructor, which receives the tapped row's
     * position.
     */
    public interface MyOrderViewHoldersInterface {
        void viewOrderDetails(int position);
    }

}
