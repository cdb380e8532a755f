package com.alnoza.standin;

import org.json.JSONObject;

/** Tests of the print SDK place this machine's address (127.0.0.1) in a country of the geo-IP stand-in. */
public final class GeoIpPlaces {
    private GeoIpPlaces() {}

    public static void placeHere(String country, String countryCode) throws Exception {
        GeoIp.TABLE.put("127.0.0.1", new JSONObject().put("country", country).put("countryCode", countryCode));
    }
}
