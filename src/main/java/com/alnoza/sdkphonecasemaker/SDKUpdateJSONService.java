package com.alnoza.sdkphonecasemaker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alnoza.sdk_utils.JsonParser;
import com.alnoza.stylebaby.utils.EditorConstant;
import com.alnoza.utils.MasterConstant;

import org.json.JSONObject;

/**
 * Fetches the current catalogue (menus, products, phone brands) from the server, makes it the
 * local one and records the day of the update in pref UPDATE_JSON_FILE ("dd/MM/yyyy").
 */
public class SDKUpdateJSONService extends IntentService {

    public SDKUpdateJSONService() {
        super("SDKUpdateJSONService");
    }

    /**
     * Starts the update; the two parameters carry nothing (the host passes "TEST").
     */
    public static void startActionFoo(Context context, String param1, String param2) {
        context.startService(new Intent(context, SDKUpdateJSONService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            JSONObject json = new JsonParser().getJSONFromUrl(MasterConstant.SDK_JSON_URL);
            MasterConstant.createLocalJSon(this, json.toString());
            EditorConstant.saveMyValue("UPDATE_JSON_FILE", EditorConstant.getMobileDateAsString("dd/MM/yyyy"), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
