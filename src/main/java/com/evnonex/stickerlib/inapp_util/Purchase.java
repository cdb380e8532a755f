/*
 * Parses one purchase's JSON once, in the constructor. It keeps the SKU, developer payload and
 * token beside the untouched JSON and the item type the caller passes in, and toString prints that
 * type with the original JSON.
 */
package com.evnonex.stickerlib.inapp_util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, as the billing service describes it in its purchase data (JSON).
 */
public class Purchase {
    String mItemType;
    String mSku;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;

    Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        // getString throws JSONException when productId is absent, so a purchase without a SKU is
        // never built; the optString calls below leave the payload and token empty instead of
        // failing.
        mSku = o.getString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
