package com.alnoza.stylebaby.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The country and state spinners' adapter: the names of the list it is given, one row each.
 */
public class EditorCountryAdapter extends ArrayAdapter<String> {

    public EditorCountryAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
    }
}
