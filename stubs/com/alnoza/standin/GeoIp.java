/*
 * Stand-in for the geo-IP lookup (http://ip-api.com/json): answers the country of the caller's address
 * from the table stubs/data/geoip.json ({"<address>": {"country": ..., "countryCode": ...}}).
 */
package com.alnoza.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

final class GeoIp implements HttpHandler {

    /** Address → country; tests may place an address elsewhere. */
    static final JSONObject TABLE = load();

    private static JSONObject load() {
        try {
            return new JSONObject(StandInServer.readData("geoip.json"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        JSONObject place = TABLE.optJSONObject(ip);
        try {
            JSONObject answer = new JSONObject().put("query", ip);
            if (place == null) {
                answer.put("status", "fail").put("message", "reserved range");
            } else {
                answer.put("status", "success").put("country", place.optString("country"))
                        .put("countryCode", place.optString("countryCode"));
            }
            StandInServer.sendJson(ex, 200, answer.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
