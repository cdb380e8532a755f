/*
 * Entry of the home menu whose eight fields are all set once by the constructor and never changed,
 * since there are no setters. Its product list is shared with whoever passed it in.
 */
package com.alnoza.modelpojo;

import com.alnoza.stylebaby.sdkmodelpojo.SimpleProductDescription;

import java.util.List;

/**
 * One entry of the home menu ("HOME_SCREEN"): a product group with its image, price and products.
 * Menus sort by position.
 */
public class SDKMenuItemPOJO implements Comparable<SDKMenuItemPOJO> {
    private String itemName;
    private boolean imageDisplay;
    private String itemType;
    private String imageUrl;
    private String price;
    private boolean addToMenu;
    private List<SimpleProductDescription> productList;
    private int position;

    public SDKMenuItemPOJO(String itemName, boolean imageDisplay, String itemType, String imageUrl, String price, boolean addToMenu, List<SimpleProductDescription> productList, int position) {
        this.itemName = itemName;
        this.imageDisplay = imageDisplay;
        this.itemType = itemType;
        this.imageUrl = imageUrl;
        this.price = price;
        this.addToMenu = addToMenu;
        this.productList = productList;
        this.position = position;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isImageDisplay() {
        return imageDisplay;
    }

    public String getItemType() {
        return itemType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<SimpleProductDescription> getProductList() {
        return productList;
    }

    @Override
    public int compareTo(SDKMenuItemPOJO o) {
        // Sorts ascending by position: positions 2 and 5 give -3, so the first sorts earlier, and
        // equal positions give 0. This stays correct only while the difference fits in an int.
        return this.position - o.position;
    }
}
