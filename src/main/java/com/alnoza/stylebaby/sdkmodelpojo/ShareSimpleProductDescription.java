/*
 * Extends the product description with a share background image URL and a position, and orders
 * instances by that position so that sorting a list of them, for example with Collections.sort,
 * puts them in ascending position order.
 */
package com.alnoza.stylebaby.sdkmodelpojo;

/**
 * A simple POJO describing a product.
 */

public class ShareSimpleProductDescription extends SimpleProductDescription implements Comparable{
    String shareBGImage;
    int position;

    /**
     * Calls the parent constructor that also takes maskUrl, coverUrl, overlayUrl and hasOverLay,
     * so all of those are filled here.
     */
    public ShareSimpleProductDescription(String productID, String productTitle, String productDescription, String itemType, String imageUrl, String price, String splPrice, String sellerPrice, String productSize, boolean isImageDisplay, boolean isAddToMenu, String maskUrl, String coverUrl, String overlayUrl,boolean hasOverLay,String shipping_price,String cod_charges,String prepaid_off_prices,String proYouTubeUrl,String shareBGImage,int position) {
        super(productID, productTitle, productDescription, itemType, imageUrl, price, splPrice, sellerPrice, productSize, isImageDisplay, isAddToMenu, maskUrl, coverUrl, overlayUrl, hasOverLay, shipping_price, cod_charges, prepaid_off_prices, proYouTubeUrl);
        this.shareBGImage = shareBGImage;
        this.position = position;
    }

    public String getShareBGImage() {
        return shareBGImage;
    }

    public void setShareBGImage(String shareBGImage) {
        this.shareBGImage = shareBGImage;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int compareTo(Object o) {
        // Negative when this position is smaller: positions 2 and 5 give -3, so this item sorts
        // first. The argument must be this class or the cast throws ClassCastException.
        return this.position - ((ShareSimpleProductDescription)o).position;
    }
}
