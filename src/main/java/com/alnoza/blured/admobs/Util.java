package com.alnoza.blured.admobs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses Graph responses.
 */
public final class Util {

    /**
     * Returns the response as a JSON object. Throws FacebookError when the object carries an
     * "error" member (its message, type and code when it is an object, else its text).
     */
    public static JSONObject parseJson(String response) throws JSONException, FacebookError {
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            JSONObject error = json.optJSONObject("error");
            if (error != null) {
                throw new FacebookError(error.optString("message"), error.optString("type"), error.optInt("code"));
            }
            throw new FacebookError(json.getString("error"));
        }
        return json;
    }
}
