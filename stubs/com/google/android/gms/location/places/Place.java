/*
 * Stand-in for Google Places' Place (com.google.android.gms.location.places): a chosen place's name and
 * coordinates.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    LatLng getLatLng();
}
