/*
 * Holds one product's data as plain mutable fields: identity, name, type and quantity, image
 * counts with a JSON object of image paths, status strings, prices, server-side identifiers,
 * edit-related URLs, overlay data, and pricing and stock extras. Two constructors fill every field
 * except progressValue; only the first sets productID, which the second leaves at 0 until
 * setProductID is called. No method validates, parses or converts anything, so each getter returns
 * exactly what was stored, and callers must parse the strings that hold prices, quantities and
 * dates.
 */
package com.alnoza.stylebaby.dbutils;

import org.json.JSONObject;

public class Product {

    /**
     * Neither constructor sets this, so every new object starts at 0, and only setProgressValue
     * changes it.
     */
    int progressValue;
    String overlayImageUrl;
    /**
     * Kept independently of overlayImageUrl; nothing here keeps the two consistent, so a product
     * can have hasOverlay true with a null URL, or the reverse.
     */
    boolean hasOverlay;
    /**
     * A long that the second constructor never assigns, so it stays at 0 on those objects until
     * setProductID supplies a value.
     */
    long productID;
    String product_name;
    String product_type;
    /**
     * Quantity is stored as text, not a number, so any arithmetic on it needs parsing by the
     * caller.
     */
    String product_qty;
    /**
     * Stored separately from product_image_path; nothing checks that this count matches the
     * entries in that JSON object.
     */
    int product_image_count;
    /**
     * The constructors and setter store the JSONObject reference they receive without copying it.
     * Changes made through the caller's reference or through getProduct_image_path therefore show
     * up in this product.
     */
    JSONObject product_image_path;
    int product_preview_image_count;
    /**
     * Free-form status text; no set of allowed values is enforced here.
     */
    String add_status;
    String sync_status;
    String product_create_date;
    String previewImage;
    /**
     * Both price fields are strings, so comparing or adding them needs parsing elsewhere.
     */
    String proOrgPrice;
    String proSplPrice;
    String details;
    String serverProductId;
    String serverProductPreviewUrl;
    String editMaskUrl;
    String editCoverUrl;
    String editModelName;

    /**
     * Like the other price fields, these pricing and stock values are held as strings with no
     * format check.
     */
    String productDiscountPrice;
    String productShippingPrice;
    String productCodCharges;
    String productPrepaid_offPrices;
    String productTotal_offPrices;
    String productGroupID;
    String productStockQty;
    String productHold_for_order;

    /**
     * Takes productID first, followed by the same 28 values in the same order as the second
     * constructor, and copies each into its same-named field. Many adjacent parameters are
     * Strings, so swapping two of them at a call site still compiles and silently stores values in
     * the wrong fields.
     */
    public Product(long productID, String product_name, String product_type,
                   String product_qty, int product_image_count, JSONObject product_image_path,
                   int product_preview_image_count, String add_status, String sync_status,
                   String product_create_date, String previewImage,
                   String proOrgPrice, String proSplPrice,
                   String details, String serverProductId,
                   String serverProductPreviewUrl, String editMaskUrl,
                   String editCoverUrl, String editModelName,
                   String overlayImageUrl, boolean hasOverlay,
                   String productDiscountPrice, String productShippingPrice,
                   String productCodCharges, String productPrepaid_offPrices,
                   String productTotal_offPrices, String productGroupID,
                   String productStockQty, String productHold_for_order) {
        this.productID = productID;
        this.product_name = product_name;
        this.product_type = product_type;
        this.product_qty = product_qty;
        this.product_image_count = product_image_count;
        this.product_image_path = product_image_path;
        this.product_preview_image_count = product_preview_image_count;
        this.add_status = add_status;
        this.sync_status = sync_status;
        this.product_create_date = product_create_date;
        this.previewImage = previewImage;
        this.proOrgPrice = proOrgPrice;
        this.proSplPrice = proSplPrice;
        this.details = details;
        this.serverProductId = serverProductId;
        this.serverProductPreviewUrl = serverProductPreviewUrl;
        this.editMaskUrl = editMaskUrl;
        this.editCoverUrl = editCoverUrl;
        this.editModelName = editModelName;
        this.overlayImageUrl = overlayImageUrl;
        this.hasOverlay = hasOverlay;
        this.productDiscountPrice = productDiscountPrice;
        this.productShippingPrice = productShippingPrice;
        this.productCodCharges = productCodCharges;
        this.productPrepaid_offPrices = productPrepaid_offPrices;
        this.productTotal_offPrices = productTotal_offPrices;
        this.productGroupID = productGroupID;
        this.productStockQty = productStockQty;
        this.productHold_for_order = productHold_for_order;

    }

    /**
     * Same as the first constructor without the productID parameter. It suits a product whose ID
     * is not known yet, which setProductID can fill in later.
     */
    public Product(String product_name, String product_type,
                   String product_qty, int product_image_count, JSONObject product_image_path,
                   int product_preview_image_count, String add_status, String sync_status,
                   String product_create_date, String previewImage,
                   String proOrgPrice,
                   String proSplPrice,
                   String details, String serverProductId,
                   String serverProductPreviewUrl, String editMaskUrl,
                   String editCoverUrl, String editModelName,
                   String overlayImageUrl, boolean hasOverlay,
                   String productDiscountPrice, String productShippingPrice,
                   String productCodCharges, String productPrepaid_offPrices,
                   String productTotal_offPrices, String productGroupID,
                   String productStockQty, String productHold_for_order) {

        // productID is deliberately absent from these assignments, so it keeps Java's default of
        // 0.
        this.product_name = product_name;
        this.product_type = product_type;
        this.product_qty = product_qty;
        this.product_image_count = product_image_count;
        this.product_image_path = product_image_path;
        this.product_preview_image_count = product_preview_image_count;
        this.add_status = add_status;
        this.sync_status = sync_status;
        this.product_create_date = product_create_date;
        this.previewImage = previewImage;
        this.proOrgPrice = proOrgPrice;
        this.proSplPrice = proSplPrice;
        this.details = details;
        this.serverProductId = serverProductId;
        this.serverProductPreviewUrl = serverProductPreviewUrl;
        this.editMaskUrl = editMaskUrl;
        this.editCoverUrl = editCoverUrl;
        this.editModelName = editModelName;
        this.overlayImageUrl = overlayImageUrl;
        this.hasOverlay = hasOverlay;
        this.productDiscountPrice = productDiscountPrice;
        this.productShippingPrice = productShippingPrice;
        this.productCodCharges = productCodCharges;
        this.productPrepaid_offPrices = productPrepaid_offPrices;
        this.productTotal_offPrices = productTotal_offPrices;
        this.productGroupID = productGroupID;
        this.productStockQty = productStockQty;
        this.productHold_for_order = productHold_for_order;
    }

    /**
     * This is the only way to give an ID to an object built with the second constructor.
     */
    public void setProductID(long productID) {
        this.productID = productID;
    }

    /**
     * The following getters and setters each read or replace one field directly, with no
     * validation or side effects.
     */
    public String getProductDiscountPrice() {
        return productDiscountPrice;
    }

    public void setProductDiscountPrice(String productDiscountPrice) {
        this.productDiscountPrice = productDiscountPrice;
    }

    public String getProductShippingPrice() {
        return productShippingPrice;
    }

    public void setProductShippingPrice(String productShippingPrice) {
        this.productShippingPrice = productShippingPrice;
    }

    public String getProductCodCharges() {
        return productCodCharges;
    }

    public void setProductCodCharges(String productCodCharges) {
        this.productCodCharges = productCodCharges;
    }

    public String getProductPrepaid_offPrices() {
        return productPrepaid_offPrices;
    }

    public void setProductPrepaid_offPrices(String productPrepaid_offPrices) {
        this.productPrepaid_offPrices = productPrepaid_offPrices;
    }

    public String getProductTotal_offPrices() {
        return productTotal_offPrices;
    }

    public void setProductTotal_offPrices(String productTotal_offPrices) {
        this.productTotal_offPrices = productTotal_offPrices;
    }

    public String getProductGroupID() {
        return productGroupID;
    }

    public void setProductGroupID(String productGroupID) {
        this.productGroupID = productGroupID;
    }

    public String getProductStockQty() {
        return productStockQty;
    }

    public void setProductStockQty(String productStockQty) {
        this.productStockQty = productStockQty;
    }

    public String getProductHold_for_order() {
        return productHold_for_order;
    }

    public void setProductHold_for_order(String productHold_for_order) {
        this.productHold_for_order = productHold_for_order;
    }

    /**
     * Returns 0 for an object from the second constructor until setProductID has been called.
     */
    public long getProductID() {
        return productID;
    }

    public String getOverlayImageUrl() {
        return overlayImageUrl;
    }

    public void setOverlayImageUrl(String overlayImageUrl) {
        this.overlayImageUrl = overlayImageUrl;
    }

    /**
     * The "isHas" prefix comes from applying the boolean getter pattern to a field already named
     * hasOverlay.
     */
    public boolean isHasOverlay() {
        return hasOverlay;
    }

    public void setHasOverlay(boolean hasOverlay) {
        this.hasOverlay = hasOverlay;
    }

    /**
     * Returns 0 unless setProgressValue has stored another value, because neither constructor
     * touches this field.
     */
    public int getProgressValue() {
        return progressValue;
    }

    /**
     * Accepts any int; nothing limits it to a percentage range.
     */
    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
    }

    public String getEditMaskUrl() {
        return editMaskUrl;
    }

    public void setEditMaskUrl(String editMaskUrl) {
        this.editMaskUrl = editMaskUrl;
    }

    public String getEditCoverUrl() {
        return editCoverUrl;
    }

    public void setEditCoverUrl(String editCoverUrl) {
        this.editCoverUrl = editCoverUrl;
    }

    public String getEditModelName() {
        return editModelName;
    }

    public void setEditModelName(String editModelName) {
        this.editModelName = editModelName;
    }

    public String getServerProductId() {
        return serverProductId;
    }

    public void setServerProductId(String serverProductId) {
        this.serverProductId = serverProductId;
    }

    public String getServerProductPreviewUrl() {
        return serverProductPreviewUrl;
    }

    public void setServerProductPreviewUrl(String serverProductPreviewUrl) {
        this.serverProductPreviewUrl = serverProductPreviewUrl;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getProOrgPrice() {
        return proOrgPrice;
    }

    public void setProOrgPrice(String proOrgPrice) {
        this.proOrgPrice = proOrgPrice;
    }

    public String getProSplPrice() {
        return proSplPrice;
    }

    public void setProSplPrice(String proSplPrice) {
        this.proSplPrice = proSplPrice;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getProduct_qty() {
        return product_qty;
    }

    public void setProduct_qty(String product_qty) {
        this.product_qty = product_qty;
    }

    /**
     * Returns the stored count as-is; it is not derived from product_image_path.
     */
    public int getProduct_image_count() {
        return product_image_count;
    }

    /**
     * Does not update product_image_path, so the count and the JSON can drift apart if only one of
     * them is changed.
     */
    public void setProduct_image_count(int product_image_count) {
        this.product_image_count = product_image_count;
    }

    /**
     * Returns the same JSONObject instance the product holds, so edits through the result change
     * this product.
     */
    public JSONObject getProduct_image_path() {
        return product_image_path;
    }

    /**
     * Replaces the stored reference only; product_image_count and product_preview_image_count keep
     * their old values.
     */
    public void setProduct_image_path(JSONObject product_image_path) {
        this.product_image_path = product_image_path;
    }

    /**
     * Tracked separately from product_image_count; the two counts are never compared or combined
     * here.
     */
    public int getProduct_preview_image_count() {
        return product_preview_image_count;
    }

    public void setProduct_preview_image_count(int product_preview_image_count) {
        this.product_preview_image_count = product_preview_image_count;
    }

    public String getAdd_status() {
        return add_status;
    }

    /**
     * Stores any string, including null; no transition rules between add states are checked.
     */
    public void setAdd_status(String add_status) {
        this.add_status = add_status;
    }

    public String getSync_status() {
        return sync_status;
    }

    /**
     * Like add_status, this overwrites the value with no check of its previous state.
     */
    public void setSync_status(String sync_status) {
        this.sync_status = sync_status;
    }

    /**
     * The date stays in whatever string format it was stored in; no parsing happens here.
     */
    public String getProduct_create_date() {
        return product_create_date;
    }

    /**
     * Any string is accepted, so callers reading the date must handle whatever format was stored.
     */
    public void setProduct_create_date(String product_create_date) {
        this.product_create_date = product_create_date;
    }

}
