/*
 * Shows the products of the menu item whose name came in as an argument and routes taps to the
 * host activity, which must implement OnProductDescInteractionListener. onCreateView looks the
 * list up once in the shared static menu list. That same list instance feeds both the adapter and
 * productDescCallBack, so a position from the adapter indexes it directly. A phone case passes its
 * prices on, while any other product carries everything the editor needs to start a new design.
 */
package com.alnoza.sdkphonecasemaker;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.modelpojo.SDKMenuItemPOJO;
import com.alnoza.stylebaby.sdkmodelpojo.SimpleProductDescription;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.alnoza.viewadapter.SDKProductDescRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of one home menu item. A phone case goes on to the brand list, any other product
 * to the editor; the video link opens the product video.
 */
public class SDKProductDescFragment extends Fragment implements SDKProductDescRecyclerViewAdapter.SDKProductDescAdapterInterface {
    private static final String ARG_PRODUCT_NAME = "productName";
    /**
     * Starts out empty, so a name that matches no menu item shows an empty list instead of
     * failing.
     */
    private List<SimpleProductDescription> productList = new ArrayList<>();
    private OnProductDescInteractionListener mListener;

    public SDKProductDescFragment() {
    }

    public static SDKProductDescFragment newInstance(String pType) {
        SDKProductDescFragment fragment = new SDKProductDescFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_NAME, pType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is read without a null check, so the fragment must be made with
        // newInstance.
        String productName = getArguments().getString(ARG_PRODUCT_NAME);
        for (SDKMenuItemPOJO item : PhoneSDKMainActivity.sdkMenuItemList) {
            // Every item is checked with no break, so when two menu items share a name the last
            // one wins. A menu item with a null name makes equals throw.
            if (item.getItemName().equals(productName)) {
                // Keeps the menu item's own list, not a copy; if that list is null, the field
                // becomes null.
                productList = item.getProductList();
            }
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.sdk_host_list, container, false);
        view.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.setAdapter(new SDKProductDescRecyclerViewAdapter(getActivity(), productList, metrics.heightPixels, metrics.widthPixels, this));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException at attach time when the host does not implement the listener.
        mListener = (OnProductDescInteractionListener) context;
    }

    @Override
    public void productDescCallBack(int position, String itemType) {
        // position comes from the adapter, which was built on this same list.
        SimpleProductDescription product = productList.get(position);
        // With the constant first, a null itemType compares as false and goes to the editor
        // branch. That branch takes the text before the first comma of the product size, so
        // "S,M,L" gives "S" and a size with no comma is passed whole; the size must not be null.
        if (EditorConstant.Type.PHONE_CASE.toString().equals(itemType)) {
            mListener.onPhoneCaseProDescCallBackListener(product.getProductID(), product.getPrice(), product.getSplPrice(), product.getShipping_price(), product.getCod_charges(), product.getPrepaid_off_prices());
        } else {
            // A new design ("first", product id "0") of the product's first listed size.
            mListener.onSimpleProDescCallBackListener(product.getMaskUrl(), product.getCoverUrl(), product.getOverlayUrl(), product.getProductTitle(), "first", null, "0", itemType, product.isHasOverLay(), product.getPrice(), product.getSplPrice(), product.getShipping_price(), product.getCod_charges(), product.getPrepaid_off_prices(), "SDK", product.getProductSize().split(",")[0]);
        }
    }

    @Override
    public void openVideoUrl(String url) {
        // Only forwards the URL; opening the video is left to the host.
        mListener.openVideoUrl(url);
    }

    /**
     * Implemented by the host activity. Most parameters of onSimpleProDescCallBackListener are
     * positional strings, so callers must keep exactly this argument order.
     */
    public interface OnProductDescInteractionListener {
        void onPhoneCaseProDescCallBackListener(String proID, String pPrice, String pSplPrice, String shipping_price, String cod_charges, String prepaid_off_prices);

        void onSimpleProDescCallBackListener(String mask_url, String cover_url, String overlay_url, String customModel, String callbackType, String orgImageURL, String editProductID, String proType, boolean hasOverLay, String proOrgPrice, String proSplPrice, String shipping_price, String cod_charges, String prepaid_off_prices, String caller, String productSize);

        void openVideoUrl(String url);
    }
}
