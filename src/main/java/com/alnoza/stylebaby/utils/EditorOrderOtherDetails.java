package com.alnoza.stylebaby.utils;

/**
 * A row of the order detail besides its products: a title ("Delivery Address", "Payment Details"),
 * its text and its icon.
 */
public class EditorOrderOtherDetails {
    String title, label;
    int imageId;

    public EditorOrderOtherDetails(String title, String label, int imageId) {
        this.title = title;
        this.label = label;
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public int getImageId() {
        return imageId;
    }
}
