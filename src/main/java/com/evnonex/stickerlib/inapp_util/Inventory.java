/*
 * Keeps owned purchases in a map keyed by SKU for lookup and membership tests. Adding a purchase
 * whose SKU is already present replaces the earlier one.
 */
package com.evnonex.stickerlib.inapp_util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the account owns, by SKU.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
