/*
 * Shows a grid of one brand's models. The brand is held in a field set by setBrand, not in the
 * arguments, so setBrand must be called before the view is created; after the framework re-creates
 * the fragment, the field falls back to 0, the first brand. The price strings travel in arguments
 * built by priceArguments, which BrandListFragment also uses.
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

import com.alnoza.viewadapter.ModelRecyclerViewAdapter;

/**
 * The models of one brand in a two-column grid; a tap downloads that model's case images and opens
 * the editor (through the host).
 */
public class ModelListFragment extends Fragment {
    /**
     * Index into PhoneSDKMainActivity.mainbrandPOJOs. It defaults to 0 and is saved neither in the
     * arguments nor in the saved state.
     */
    private int brandPosition;

    public ModelListFragment() {
    }

    public static ModelListFragment newInstance(String productPrice, String productSplPrice, String shipping_price, String cod_charges, String prepaid_off_prices) {
        ModelListFragment fragment = new ModelListFragment();
        fragment.setArguments(priceArguments(productPrice, productSplPrice, shipping_price, cod_charges, prepaid_off_prices));
        return fragment;
    }

    /**
     * Package-private so that BrandListFragment builds the same five keys; both onCreateView
     * methods read them back by these exact names. A null price is stored as null and read back as
     * null.
     */
    static Bundle priceArguments(String productPrice, String productSplPrice, String shipping_price, String cod_charges, String prepaid_off_prices) {
        Bundle args = new Bundle();
        args.putString("productPrice", productPrice);
        args.putString("productSplPrice", productSplPrice);
        args.putString("shipping_price", shipping_price);
        args.putString("cod_charges", cod_charges);
        args.putString("prepaid_off_prices", prepaid_off_prices);
        return args;
    }

    /**
     * Chooses the brand (its position in PhoneSDKMainActivity.mainbrandPOJOs) whose models show.
     */
    public void setBrand(int brandPosition, String brandName) {
        // brandName is not kept; only the position chooses the brand.
        this.brandPosition = brandPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.sdk_host_list, container, false);
        view.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // get throws IndexOutOfBoundsException when brandPosition lies outside the brand list. The
        // whole BrandPOJO is passed on, so the adapter reads that brand's model list itself.
        view.setAdapter(new ModelRecyclerViewAdapter(getActivity(), PhoneSDKMainActivity.mainbrandPOJOs.get(brandPosition), metrics.heightPixels, metrics.widthPixels,
                args.getString("productPrice"), args.getString("productSplPrice"), args.getString("shipping_price"), args.getString("cod_charges"), args.getString("prepaid_off_prices")));
        return view;
    }
}
