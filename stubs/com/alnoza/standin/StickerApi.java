/*
 * Stand-in for the sticker server of com.evnonex.stickerlib (http://stickers.example/, ApiClient/ApiInterface):
 *   GET /stickerapi/master.json           the master JSON: all categories (with their sticker count), the
 *                                         cross-promotion ads, category_count, type and the version string
 *                                         "sv<category_version>_<category count>_<ads_version>"
 *   GET /stickerapi/stickers?cat_id=N     the stickers of category N ({"cat_id":N,"items":[{"item_id","actualitem_url"}]});
 *                                         404 for an unknown category, 400 without a numeric cat_id
 *   GET /stickerapi/images/<path>         the image files (icons, banners, stickers, ad art)
 * Everything is built from stubs/data/stickers/catalogue.json (read on every request) and the files under
 * stubs/data/stickers/images/; the catalogue names the images by their full URLs.
 */
package com.alnoza.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

final class StickerApi implements HttpHandler {

    static final File DIR = new File(StandInServer.DATA, "stickers");
    private static final String IMAGES = "/stickerapi/images/";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!"GET".equals(ex.getRequestMethod())) {
            StandInServer.sendText(ex, 405, "GET only");
            return;
        }
        try {
            if (path.equals("/stickerapi/master.json")) {
                StandInServer.sendJson(ex, 200, master(catalogue()).toString());
            } else if (path.equals("/stickerapi/stickers")) {
                stickers(ex, catalogue());
            } else if (path.startsWith(IMAGES)) {
                StandInServer.sendFile(ex, new File(new File(DIR, "images"), path.substring(IMAGES.length())));
            } else {
                StandInServer.sendText(ex, 404, "not found");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject catalogue() throws IOException, JSONException {
        return new JSONObject(StandInServer.readData("stickers/catalogue.json"));
    }

    /** The catalogue's categories without their sticker lists but with their count, and the ads. */
    static JSONObject master(JSONObject catalogue) throws JSONException {
        JSONArray categories = new JSONArray();
        JSONArray source = catalogue.getJSONArray("categories");
        for (int i = 0; i < source.length(); i++) {
            JSONObject c = source.getJSONObject(i);
            categories.put(new JSONObject()
                    .put("cat_Id", c.getInt("cat_Id"))
                    .put("cat_Name", c.getString("cat_Name"))
                    .put("cat_Desc", c.getString("cat_Desc"))
                    .put("lock", c.getInt("lock"))
                    .put("icon_Image", c.getString("icon_Image"))
                    .put("banner_Image", c.getString("banner_Image"))
                    .put("inapp_product_id", c.optString("inapp_product_id"))
                    .put("count", c.getJSONArray("stickers").length()));
        }
        String version = "sv" + catalogue.getInt("category_version") + "_" + categories.length()
                + "_" + catalogue.getInt("ads_version");
        return new JSONObject()
                .put("categories", categories)
                .put("category_count", categories.length())
                .put("type", catalogue.getString("type"))
                .put("version", version)
                .put("ads", catalogue.getJSONArray("ads"));
    }

    private static void stickers(HttpExchange ex, JSONObject catalogue) throws IOException, JSONException {
        String catId = StandInServer.query(ex).get("cat_id");
        int id;
        try {
            id = Integer.parseInt(catId);
        } catch (NumberFormatException e) {
            StandInServer.sendText(ex, 400, "bad cat_id: " + catId);
            return;
        }
        JSONArray categories = catalogue.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            if (c.getInt("cat_Id") != id) continue;
            JSONArray urls = c.getJSONArray("stickers");
            JSONArray items = new JSONArray();
            for (int j = 0; j < urls.length(); j++) {
                items.put(new JSONObject().put("item_id", id * 100 + j + 1).put("actualitem_url", urls.getString(j)));
            }
            StandInServer.sendJson(ex, 200, new JSONObject().put("cat_id", id).put("items", items).toString());
            return;
        }
        StandInServer.sendText(ex, 404, "no such category: " + id);
    }
}
