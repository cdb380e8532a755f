package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/** Tests only: a paid account on the billing stand-in, which itself always answers unpaid. */
public final class PaidAccount {

    private PaidAccount() {
    }

    /** The account holds a subscription of sku with developerPayload. */
    public static void setPaid(String sku, String developerPayload) {
        reset();
        own("", sku, "subs", developerPayload);
    }

    /** Back to the stand-in's unpaid account: nothing owned, no buy intent pending. */
    public static void reset() {
        BillingService.reset();
    }

    /** The purchase screen pays: RESULT_OK with INAPP_PURCHASE_DATA of the requested item, which is then owned. */
    public static Instrumentation.ActivityResult answerPurchase(Intent buyIntent) {
        JSONObject request;
        synchronized (BillingService.class) {
            request = BillingService.pendingBuys.remove(buyIntent.getStringExtra(BillingService.EXTRA_REQUEST));
        }
        if (request == null) return BillingService.answerPurchase(buyIntent);
        JSONObject purchase = own(request.optString("packageName"), request.optString("productId"),
                request.optString("type"), request.optString("developerPayload"));
        Intent data = new Intent();
        data.putExtra(BillingService.RESPONSE_CODE, BillingService.BILLING_RESPONSE_RESULT_OK);
        data.putExtra(BillingService.INAPP_PURCHASE_DATA, purchase.toString());
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    private static JSONObject own(String packageName, String sku, String type, String developerPayload) {
        synchronized (BillingService.class) {
            int n = ++BillingService.counter;
            String token = "token." + n;
            try {
                JSONObject purchase = new JSONObject()
                        .put("orderId", "test." + n)
                        .put("packageName", packageName)
                        .put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("developerPayload", developerPayload)
                        .put("purchaseToken", token);
                BillingService.owned.put(token, purchase);
                BillingService.ownedType.put(token, type);
                return purchase;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
