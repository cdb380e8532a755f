/*
 * Adds presentation and pricing values to the fields the parent constructor stores: mask, cover
 * and overlay image URLs, an overlay flag, the shipping_price, cod_charges and prepaid_off_prices
 * strings, and proYouTubeUrl. The two constructors differ only in whether the image URLs and the
 * flag are filled. Every added field then has a getter and setter that read or replace it with no
 * checks.
 */
package com.alnoza.stylebaby.sdkmodelpojo;

/**
 * A simple POJO describing a product.
 */

public class SimpleProductDescription extends ProductDescription {
    /**
     * Null unless given to the longer constructor or a setter.
     */
    private String maskUrl, coverUrl, overlayUrl;
    /**
     * Defaults to false, and no code ties it to overlayUrl, so callers must keep the two
     * consistent themselves.
     */
    private boolean hasOverLay;
    /**
     * Amounts are kept as strings exactly as passed; nothing here parses or validates them, so
     * null or non-numeric text is stored unchanged.
     */
    private String shipping_price, cod_charges, prepaid_off_prices;
    private String proYouTubeUrl;

    /**
     * Shorter form: maskUrl, coverUrl and overlayUrl stay null and hasOverLay stays false.
     */
    public SimpleProductDescription(String productID, String productTitle, String productDescription, String itemType, String imageUrl, String price, String splPrice, String sellerPrice, String productSize, boolean isImageDisplay, boolean isAddToMenu, String shipping_price, String cod_charges, String prepaid_off_prices,String proYouTubeUrl) {
        super(productID, productTitle, productDescription, itemType, imageUrl, price, splPrice, sellerPrice, productSize, isImageDisplay, isAddToMenu);
        this.shipping_price = shipping_price;
        this.cod_charges = cod_charges;
        this.prepaid_off_prices = prepaid_off_prices;
        this.proYouTubeUrl = proYouTubeUrl;
    }

    /**
     * Full form, used by ShareSimpleProductDescription; its parameters match the shorter form with
     * the three image URLs and hasOverLay inserted before shipping_price.
     */
    public SimpleProductDescription(String productID, String productTitle, String productDescription, String itemType, String imageUrl, String price, String splPrice, String sellerPrice, String productSize, boolean isImageDisplay, boolean isAddToMenu, String maskUrl, String coverUrl, String overlayUrl, boolean hasOverLay,String shipping_price, String cod_charges, String prepaid_off_prices,String proYouTubeUrl) {
        super(productID, productTitle, productDescription, itemType, imageUrl, price, splPrice, sellerPrice, productSize, isImageDisplay, isAddToMenu);
        this.maskUrl = maskUrl;
        this.coverUrl = coverUrl;
        this.overlayUrl = overlayUrl;
        this.hasOverLay = hasOverLay;
        this.shipping_price = shipping_price;
        this.cod_charges = cod_charges;
        this.prepaid_off_prices = prepaid_off_prices;
        this.proYouTubeUrl = proYouTubeUrl;
    }

    public String getProYouTubeUrl() {
        return proYouTubeUrl;
    }

    public void setProYouTubeUrl(String proYouTubeUrl) {
        this.proYouTubeUrl = proYouTubeUrl;
    }

    public String getShipping_price() {
        return shipping_price;
    }

    public void setShipping_price(String shipping_price) {
        this.shipping_price = shipping_price;
    }

    public String getCod_charges() {
        return cod_charges;
    }

    public void setCod_charges(String cod_charges) {
        this.cod_charges = cod_charges;
    }

    public String getPrepaid_off_prices() {
        return prepaid_off_prices;
    }

    public void setPrepaid_off_prices(String prepaid_off_prices) {
        this.prepaid_off_prices = prepaid_off_prices;
    }

    public String getMaskUrl() {
        return maskUrl;
    }

    public void setMaskUrl(String maskUrl) {
        this.maskUrl = maskUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getOverlayUrl() {
        return overlayUrl;
    }

    public void setOverlayUrl(String overlayUrl) {
        this.overlayUrl = overlayUrl;
    }

    /**
     * Returns only the stored flag, not whether overlayUrl is non-null.
     */
    public boolean isHasOverLay() {
        return hasOverLay;
    }

    public void setHasOverLay(boolean hasOverLay) {
        this.hasOverLay = hasOverLay;
    }

}
