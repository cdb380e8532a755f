package com.alnoza.stylebaby.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentManager;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constants and small helpers shared by the editor SDK screens.
 */
public class EditorConstant {

    /** The shop server's endpoints (multipart POSTs): product upload, coupon check, order list, user group. */
    public String API_BASE_URL = "http://api.shop.example/shopapi/product/upload";
    public String API_LIVE_COUPON_URL = "http://api.shop.example/shopapi/coupon/validate";
    public String API_LIVE_ORDER_LIST_URL = "http://api.shop.example/shopapi/order/list";
    public String API_LIVE_USER_GROUP_DETAILS_URL = "http://api.shop.example/shopapi/customer/group";

    /** The value rounded half up to the given decimal places, e.g. (2, 499.456) gives 499.46. */
    public static double round(int places, double value) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /** A date written in inPattern re-written in outPattern; null when it can't be read. */
    public static String getorderDateAsString(String date, String outPattern, String inPattern) {
        try {
            return new SimpleDateFormat(outPattern, Locale.US).format(new SimpleDateFormat(inPattern, Locale.US).parse(date));
        } catch (Exception e) {
            return null;
        }
    }

    /** The device id sent with uploads: the IMEI where the phone-state permission allows, else the Android id. */
    public static String getIMEI(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (imei != null) return imei;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "";
    }

    /** The device's own phone number, or null when it isn't known or may not be read. */
    public static String getPhoneNo(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (Exception e) {
            return null;
        }
    }

    /** The country whose key ("name", "code") has the value, from country_states_list.json's "CountryCodes". */
    private static JSONObject findCountry(AssetManager assetManager, String key, String value) {
        try {
            JSONArray countries = new JSONObject(readAsset(assetManager, "country_states_list.json")).getJSONArray("CountryCodes");
            for (int i = 0; i < countries.length(); i++) {
                if (countries.getJSONObject(i).getString(key).equals(value)) return countries.getJSONObject(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The name of a country code, e.g. "IN" gives "India"; null if unknown. */
    public static String getCountryName(AssetManager assetManager, String code) {
        JSONObject country = findCountry(assetManager, "code", code);
        return country == null ? null : country.optString("name");
    }

    /** The code of a country name, e.g. "India" gives "IN"; null if unknown. */
    public static String getCountryCode(AssetManager assetManager, String name) {
        JSONObject country = findCountry(assetManager, "name", name);
        return country == null ? null : country.optString("code");
    }

    /** The telephone prefix of a country code, e.g. "IN" gives "91"; null if unknown. */
    public static String getCountryISDCode(Context context, String code) {
        JSONObject country = findCountry(context.getAssets(), "code", code);
        return country == null ? null : country.optString("isd");
    }

    /** Product types as the product JSON names them in "itemType". */
    public enum Type {
        PHONE_CASE, T_SHIRT
    }

    /** The name of the top back-stack entry, or null when the stack is empty. */
    public static String getCurrentFragment(FragmentManager fragmentManager) {
        int count = fragmentManager.getBackStackEntryCount();
        return count > 0 ? fragmentManager.getBackStackEntryAt(count - 1).getName() : null;
    }

    /** The whole text of an asset file, or null when it can't be read. */
    public static String readAsset(AssetManager assetManager, String fileName) {
        try {
            InputStream is = assetManager.open(fileName);
            byte[] buffer = new byte[is.available()];
            int read = 0;
            while (read < buffer.length) {
                read += is.read(buffer, read, buffer.length - read);
            }
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Saves a string in the default shared preferences. */
    public static void saveMyValue(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /** The device's current date and time as "yyyy-MM-dd HH:mm:ss". */
    public static String getMobileDateAsString() {
        return getMobileDateAsString("yyyy-MM-dd HH:mm:ss");
    }

    /** The device's current date and time in the given pattern, e.g. "dd/MM/yyyy". */
    public static String getMobileDateAsString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** A price text such as "499" or "9.99" as a number; 0 when it isn't one. */
    public static double getDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A cart price: the value under currencyKey ("R" for India, "D" otherwise) of a JSON price
     * such as {"R":"499","D":"7"}, else the text as a plain number such as "499", else 0.
     */
    public static float getPrice(String price, String currencyKey) {
        try {
            return Float.valueOf(new JSONObject(price).getString(currencyKey));
        } catch (NumberFormatException | JSONException e) {
            return (float) getDouble(price);
        }
    }

    /** The analytics content type [0] and content id [1] of a product type. */
    public String[] getMasterContentTypeID(String productType) {
        return new String[]{"product", productType};
    }

    /** The id of a bundled resource given by name, e.g. ("sdk_mug_mask", "drawable"); 0 if none. */
    public int getResourceIDByName(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
