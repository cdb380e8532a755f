/*
 * Stand-in for the cross-promotion page of the share screen (http://ads.example/share_ads.php?id=<package>&cat=<cat>,
 * loaded by admobs/Photoshare's WebView): an HTML list of the promoted apps of that category from the table
 * stubs/data/shareads/apps.json, leaving out the asking app itself. Each app links to its store page
 * (market://details?id=<package>), which the share screen opens.
 */
package com.alnoza.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class ShareAds implements HttpHandler {

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/share_ads.php")) {
            StandInServer.sendText(ex, 404, "not found");
            return;
        }
        Map<String, String> query = StandInServer.query(ex);
        try {
            JSONArray apps = new JSONArray(StandInServer.readData("shareads/apps.json"));
            StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><body>\n");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                if (app.getString("cat").equals(query.get("cat")) && !app.getString("package").equals(query.get("id"))) {
                    page.append("<p><a href=\"market://details?id=").append(escape(app.getString("package"))).append("\">")
                            .append(escape(app.getString("name"))).append("</a> ")
                            .append(escape(app.getString("description"))).append("</p>\n");
                }
            }
            page.append("</body></html>\n");
            StandInServer.send(ex, 200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
