package com.alnoza.stylebaby.view;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Locale;

/**
 * Looks up the postal address of a place on a background thread and hands it to the handler as
 * message 1 with the Address under "address". When the geocoder knows none, the Address carries the
 * place's coordinates only.
 */
public class LocationAddress {

    public static void getAddressFromLocation(final double latitude, final double longitude, final Context context,
                                              final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                Address address = null;
                try {
                    List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                    if (addresses != null && addresses.size() > 0) {
                        address = addresses.get(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (address == null) {
                    address = new Address(Locale.getDefault());
                    address.setLatitude(latitude);
                    address.setLongitude(longitude);
                }
                Message message = Message.obtain(handler, 1);
                Bundle bundle = new Bundle();
                bundle.putParcelable("address", address);
                message.setData(bundle);
                message.sendToTarget();
            }
        }.start();
    }
}
