/*
 * Holds one product's fields, each set only by the constructor because there are no setters. The
 * three prices and the size are kept as the raw strings given, with no parsing or checks. Callers
 * read them back through getters, and isImageDisplay is exposed as a boolean.
 */
package com.alnoza.stylebaby.sdkmodelpojo;

/**
 * A product as the product JSON describes it (productID, productTitle, productDescription, itemType,
 * imageUrl, price, splPrice, sellerPrice, size, isImageDisplay, isAddToMenu).
 */
public class ProductDescription {
    private String productID, productTitle, productDescription, itemType, imageUrl;
    private String price, splPrice, sellerPrice, productSize;
    private boolean isImageDisplay, isAddToMenu;

    /**
     * All eleven arguments are positional (nine strings, then two booleans). Swapping, say, price,
     * splPrice and sellerPrice still compiles and silently stores the wrong values.
     */
    public ProductDescription(String productID, String productTitle, String productDescription, String itemType, String imageUrl, String price, String splPrice, String sellerPrice, String productSize, boolean isImageDisplay, boolean isAddToMenu) {
        this.productID = productID;
        this.productTitle = productTitle;
        this.productDescription = productDescription;
        this.itemType = itemType;
        this.imageUrl = imageUrl;
        this.price = price;
        this.splPrice = splPrice;
        this.sellerPrice = sellerPrice;
        this.productSize = productSize;
        this.isImageDisplay = isImageDisplay;
        this.isAddToMenu = isAddToMenu;
    }

    public String getProductID() {
        return productID;
    }

    public String getSplPrice() {
        return splPrice;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getItemType() {
        return itemType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returned as the stored text, so any number or currency handling is left to the caller.
     */
    public String getPrice() {
        return price;
    }

    public String getSellerPrice() {
        return sellerPrice;
    }

    public String getProductSize() {
        return productSize;
    }

    public boolean isImageDisplay() {
        return isImageDisplay;
    }
}
