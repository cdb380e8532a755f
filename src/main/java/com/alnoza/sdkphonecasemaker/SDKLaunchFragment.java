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

import com.alnoza.viewadapter.SDKLaunchRecyclerViewAdapter;

/**
 * The home menu: one cell per menu item of PhoneSDKMainActivity.sdkMenuItemList. A tap opens that
 * item's product list through the host.
 */
public class SDKLaunchFragment extends Fragment implements SDKLaunchRecyclerViewAdapter.CallmenuListfragment {
    private OnSDKLaunchInteractionListener mListener;

    public SDKLaunchFragment() {
    }

    /**
     * The two parameters carry nothing (the host passes empty strings).
     */
    public static SDKLaunchFragment newInstance(String param1, String param2) {
        return new SDKLaunchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.sdk_host_list, container, false);
        view.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.setAdapter(new SDKLaunchRecyclerViewAdapter(getActivity(), PhoneSDKMainActivity.sdkMenuItemList, metrics.heightPixels, metrics.widthPixels, this));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnSDKLaunchInteractionListener) context;
    }

    @Override
    public void menuCallBack(int position, String itemType) {
        // The product list is found by the menu item's name, the same name the deep links send.
        mListener.sdkLaunchStartProductDescFragment(PhoneSDKMainActivity.sdkMenuItemList.get(position).getItemName());
    }

    public interface OnSDKLaunchInteractionListener {
        void sdkLaunchStartProductDescFragment(String pType);
    }
}
