/*
 * Shows one category's template previews in a two-column grid. newInstance stores the
 * CategoryModel as a serializable argument. onCreateView reads it back, builds the grid, and gives
 * it an inline adapter that loads each preview URL into an ImageView through Universal Image
 * Loader.
 */
package com.alnoza.templates.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alnoza.templates.POJO_classes.CategoryModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * A page of the template browsers: the preview images of one category's templates in a grid.
 */
public class TemplatesFragment extends Fragment {
    private static final String ARG_CATEGORY = "CATEGORY";

    public static TemplatesFragment newInstance(CategoryModel categoryModel) {
        TemplatesFragment fragment = new TemplatesFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CATEGORY, categoryModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments set by newInstance are required here. A fragment created any other way has
        // none, and this line throws.
        final List<CategoryModel.Templates> templates = ((CategoryModel) getArguments().getSerializable(ARG_CATEGORY)).getTemplateArray();
        final ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader must be initialised before the displayImage calls in getView.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // Each cell's height is 60% of the screen width, whatever the column width. For example, a
        // 1080 px wide screen gives 648 px cells.
        final int cellHeight = (int) (getResources().getDisplayMetrics().widthPixels * 0.6);
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(2);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return templates.size();
            }

            @Override
            public Object getItem(int position) {
                return templates.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Grid cells are recycled. A non-null convertView is reused as it is, and only a
                // new view gets the fixed height and FIT_CENTER scaling.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(getActivity());
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                // This runs on every bind, including reused views, so a recycled cell is pointed
                // at its new position's preview.
                imageLoader.displayImage(templates.get(position).getTemplatePreview(), imageView);
                return imageView;
            }
        });
        return gridView;
    }
}
