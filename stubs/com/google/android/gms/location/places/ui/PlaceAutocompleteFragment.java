/*
 * Stand-in for Google Places' autocomplete search box (com.google.android.gms.location.places.ui), a
 * Google service: a plain search field. The stand-in knows no map, so the place it reports when the user
 * submits a search is the typed text itself, at coordinates 0,0; an empty search reports an error.
 */
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * Submitting a search with the search key reports the typed text as the chosen place, at
 * coordinates 0,0. In Google Places, the fragment instead opens an autocomplete screen and reports
 * a matched place with its real coordinates.
 */
public class PlaceAutocompleteFragment extends Fragment {
    private PlaceSelectionListener listener;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        input = new EditText(getActivity());
        input.setSingleLine(true);
        input.setHint("Search your address");
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final String name = v.getText().toString();
                if (listener == null) return false;
                if (name.length() == 0) {
                    listener.onError(new Status(13, "Enter a place to search"));
                } else {
                    listener.onPlaceSelected(new Place() {
                        public CharSequence getName() {
                            return name;
                        }

                        public LatLng getLatLng() {
                            return new LatLng(0, 0);
                        }
                    });
                }
                return true;
            }
        });
        return input;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    public void setHint(CharSequence hint) {
        if (input != null) input.setHint(hint);
    }

    public void setText(CharSequence text) {
        if (input != null) input.setText(text);
    }
}
