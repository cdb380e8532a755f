/*
 * Stand-in for the Google Play in-app billing service (version 3, the Play Store's "InAppBillingService"
 * that IabHelper of com.evnonex.stickerlib.inapp_util talks to) and for the Play purchase screen that its
 * buy intent opens. The Play Store can't be had here.
 *
 * The account is UNPAID: billing is supported, the account owns no purchase, and the purchase screen is
 * always left without paying (RESULT_CANCELED, "user canceled"). Nothing here can make a purchase succeed
 * or own an item; getPurchases reads the store of owned purchases, which only the tests' paid account fills.
 *
 * No signatures: the placeholder key of the app could not verify any.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class BillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

    /** Action of the buy intent (the Play purchase screen). */
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    static final String EXTRA_REQUEST = "com.android.vending.billing.REQUEST";

    // purchase token -> purchase data (JSON) with its item type
    static final Map<String, JSONObject> owned = new HashMap<>();
    static final Map<String, String> ownedType = new HashMap<>();
    // buy intents handed out and not yet answered: request id -> request
    static final Map<String, JSONObject> pendingBuys = new HashMap<>();
    static int counter;

    private BillingService() {
    }

    /** Back to the start: nothing owned, no buy intent pending. */
    static synchronized void reset() {
        owned.clear();
        ownedType.clear();
        pendingBuys.clear();
    }

    // ---- the service ----

    public static synchronized int isBillingSupported(String packageName, String type) {
        return "inapp".equals(type) || "subs".equals(type)
                ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    /** RESPONSE_CODE, and BUY_INTENT: the intent of the purchase screen, to start for a result. */
    public static synchronized Bundle getBuyIntent(String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (isBillingSupported(packageName, type) != BILLING_RESPONSE_RESULT_OK || sku == null) {
            answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
            return answer;
        }
        String requestId = "buy." + (++counter);
        try {
            pendingBuys.put(requestId, new JSONObject().put("packageName", packageName).put("productId", sku)
                    .put("type", type).put("developerPayload", developerPayload == null ? "" : developerPayload));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent buyIntent = new Intent(ACTION_PURCHASE);
        buyIntent.setPackage("com.android.vending");
        buyIntent.putExtra(EXTRA_REQUEST, requestId);
        answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        answer.putParcelable(BUY_INTENT, buyIntent);
        return answer;
    }

    /** RESPONSE_CODE and INAPP_PURCHASE_DATA_LIST: the purchase data (JSON) of the owned items of a type. */
    public static synchronized Bundle getPurchases(String packageName, String type) {
        Bundle answer = new Bundle();
        ArrayList<String> data = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : owned.entrySet()) {
            if (ownedType.get(e.getKey()).equals(type)) data.add(e.getValue().toString());
        }
        answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        answer.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
        return answer;
    }

    /** Consumes an owned one-time item; subscriptions can't be consumed. */
    public static synchronized int consumePurchase(String packageName, String purchaseToken) {
        if (purchaseToken == null || !owned.containsKey(purchaseToken)) return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
        if (!"inapp".equals(ownedType.get(purchaseToken))) return BILLING_RESPONSE_RESULT_DEVELOPER_ERROR;
        owned.remove(purchaseToken);
        ownedType.remove(purchaseToken);
        return BILLING_RESPONSE_RESULT_OK;
    }

    // ---- the purchase screen ----

    /**
     * What the purchase screen opened by buyIntent gives back to the activity that started it (pass it on
     * with the activity's onActivityResult): RESULT_CANCELED with RESPONSE_CODE "user canceled", or
     * "developer error" for a buy intent that was not handed out or was answered already.
     */
    public static synchronized Instrumentation.ActivityResult answerPurchase(Intent buyIntent) {
        JSONObject request = buyIntent == null ? null : pendingBuys.remove(buyIntent.getStringExtra(EXTRA_REQUEST));
        Intent data = new Intent();
        data.putExtra(RESPONSE_CODE, request == null ? BILLING_RESPONSE_RESULT_DEVELOPER_ERROR : BILLING_RESPONSE_RESULT_USER_CANCELED);
        return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
    }
}
