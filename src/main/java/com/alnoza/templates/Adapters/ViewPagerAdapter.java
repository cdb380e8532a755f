/*
 * Feeds a ViewPager one TemplatesFragment per category in the Bundle's "CATEGORY" list, titled by
 * that category's name. getItem, getCount and getPageTitle all index the same list, so page n and
 * title n always match.
 */
package com.alnoza.templates.Adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alnoza.templates.Fragments.TemplatesFragment;
import com.alnoza.templates.POJO_classes.CategoryModel;
import com.alnoza.templates.POJO_classes.MasterJsonModel;

import java.util.ArrayList;

/**
 * One page per category of the Bundle's "CATEGORY" list, titled by the category's name.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<CategoryModel> mCategoryModels;

    @SuppressWarnings("unchecked")
    public ViewPagerAdapter(MasterJsonModel masterJsonModel, Bundle bundle, FragmentManager fm) {
        super(fm);
        // The Bundle must hold an ArrayList of CategoryModel under "CATEGORY". The cast checks
        // only for ArrayList, and a missing key leaves the list null.
        mCategoryModels = (ArrayList<CategoryModel>) bundle.getSerializable("CATEGORY");
    }

    @Override
    public Fragment getItem(int position) {
        return TemplatesFragment.newInstance(mCategoryModels.get(position));
    }

    @Override
    public int getCount() {
        return mCategoryModels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mCategoryModels.get(position).getCatName();
    }
}
