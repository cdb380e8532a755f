package com.alnoza.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The print SDK's local catalogue file (menus, products, phone brands) and its folders for
 * downloaded masks, case covers and designed images.
 */
public class MasterConstant {

    /** Where SDKUpdateJSONService fetches the current catalogue. */
    public static final String SDK_JSON_URL = "http://www.casemaker.example/sdk/mobilecases/jsonsource/brand_text_test.json";

    private static final String LOCAL_JSON_FILE = "sdk_local_json.json";

    /** Writes the catalogue to the local file and returns it. */
    public static String createLocalJSon(Context context, String json) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), LOCAL_JSON_FILE));
        out.write(json.getBytes("UTF-8"));
        out.close();
        return json;
    }

    /** The local catalogue, or null when there is none yet. */
    public static String readLocalJSONFile(Context context) {
        File file = new File(context.getFilesDir(), LOCAL_JSON_FILE);
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            while (read < buffer.length) {
                read += in.read(buffer, read, buffer.length - read);
            }
            in.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    static String getDirPathForSDK() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "StyleBabySDK";
    }

    /** The folder of the designed images. */
    public static String getDirPathForImage() {
        return getDirPathForSDK() + File.separator + "Images";
    }

    /** The folder of the downloaded masks. */
    public static String getDirPathForMask() {
        return getDirPathForSDK() + File.separator + "Masks";
    }

    /** The folder of the downloaded covers and overlays. */
    public static String getDirPathForCases() {
        return getDirPathForSDK() + File.separator + "Cases";
    }
}
