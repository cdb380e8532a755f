package com.alnoza.stylebaby.gifView;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a GIF bundled in the assets (e.g. "gear_moment_giff.gif") off the UI thread and hands its
 * bytes to onPostExecute; null when it can't be read.
 */
public class EditorGifDataDownloader extends AsyncTask<String, Void, byte[]> {

    private final Context context;

    public EditorGifDataDownloader(Context context) {
        this.context = context;
    }

    @Override
    protected byte[] doInBackground(String... names) {
        try {
            InputStream in = context.getAssets().open(names[0]);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
