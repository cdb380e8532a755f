/*
 * Builds a brand grid from a shared static list and carries five price strings from newInstance,
 * through the fragment arguments, to the adapter. The fragment must be made with newInstance,
 * because onCreateView reads getArguments() without a null check. The argument keys come from
 * ModelListFragment.priceArguments, so both fragments share one argument format.
 */
package com.alnoza.sdkphonecasemaker;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.viewadapter.BrandRecyclerViewAdapter;

/**
 * The phone brands (PhoneSDKMainActivity.mainbrandPOJOs) in a two-column grid. The phone case's
 * prices are handed on to the model list.
 */
public class BrandListFragment extends Fragment {

    /**
     * The framework needs this empty public constructor to re-create the fragment; the prices
     * survive that because they live in the arguments Bundle.
     */
    public BrandListFragment() {
    }

    public static BrandListFragment newInstance(String productPrice, String productSplPrice, String shipping_price, String cod_charges, String prepaid_off_prices) {
        BrandListFragment fragment = new BrandListFragment();
        fragment.setArguments(ModelListFragment.priceArguments(productPrice, productSplPrice, shipping_price, cod_charges, prepaid_off_prices));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The root of the inflated layout must be a RecyclerView, or this cast throws.
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.sdk_host_list, container, false);
        view.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The shared brand list is read when the view is created, not copied, so the grid shows
        // whatever the list holds then. The screen height is passed before the width.
        view.setAdapter(new BrandRecyclerViewAdapter(getActivity(), PhoneSDKMainActivity.mainbrandPOJOs, metrics.heightPixels, metrics.widthPixels,
                args.getString("productPrice"), args.getString("productSplPrice"), args.getString("shipping_price"), args.getString("cod_charges"), args.getString("prepaid_off_prices")));
        return view;
    }
}
