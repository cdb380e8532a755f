/*
 * Holds one cart record in memory. The constructor takes every column at once, and afterwards only
 * the id and the product-id JSON have setters; the count, both statuses and the date can only be
 * read.
 */
package com.alnoza.stylebaby.dbutils;

import org.json.JSONObject;

/**
 * One row of LOCAL_CART_TABLE: the cart's id, its product ids ({"productIds":[..]}), product count,
 * updated and sync status and creation date.
 */
public class LocalCart {
    private long cartId;
    /**
     * The JSONObject is stored as given and the getter returns that same object, so a caller that
     * edits it changes this cart's ids. cartProductCount is not kept in step with it here.
     */
    private JSONObject addedProductIds;
    private int cartProductCount;
    private String cartUpdatedStatus;
    private String cartSyncStatus;
    private String cartCreateDate;

    public LocalCart(long cartId, JSONObject addedProductIds, int cartProductCount, String cartUpdatedStatus,
                     String cartSyncStatus, String cartCreateDate) {
        this.cartId = cartId;
        this.addedProductIds = addedProductIds;
        this.cartProductCount = cartProductCount;
        this.cartUpdatedStatus = cartUpdatedStatus;
        this.cartSyncStatus = cartSyncStatus;
        this.cartCreateDate = cartCreateDate;
    }

    public long getCartId() {
        return cartId;
    }

    public void setCartId(long cartId) {
        this.cartId = cartId;
    }

    public JSONObject getAddedProductIds() {
        return addedProductIds;
    }

    public void setAddedProductIds(JSONObject addedProductIds) {
        this.addedProductIds = addedProductIds;
    }

    public int getCartProductCount() {
        return cartProductCount;
    }

    public String getCartUpdatedStatus() {
        return cartUpdatedStatus;
    }

    public String getCartSyncStatus() {
        return cartSyncStatus;
    }

    public String getCartCreateDate() {
        return cartCreateDate;
    }
}
