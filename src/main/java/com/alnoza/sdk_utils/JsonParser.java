/*
 * Blocking HTTP GET whose whole response body is read, joined line by line and parsed as one JSON
 * object. Network and parse failures reach the caller as IOException or JSONException.
 */
package com.alnoza.sdk_utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a JSON object from a URL (call it off the main thread).
 */
public class JsonParser {

    public JSONObject getJSONFromUrl(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Decodes the body as UTF-8 whatever charset the response declares. getInputStream
            // throws IOException on an HTTP error status, so only a successful body is parsed.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line breaks, so one newline is added back; JSON treats it as
                // whitespace.
                sb.append(line).append('\n');
            }
            reader.close();
            // Throws JSONException when the body is not a single JSON object, for example an
            // array.
            return new JSONObject(sb.toString());
        } finally {
            // Releases the connection whether reading and parsing succeed or throw.
            connection.disconnect();
        }
    }
}
