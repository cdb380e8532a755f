package com.evnonex.stickerlib.model;

import java.io.Serializable;

/**
 * One sticker: its image URL, and its image bytes once they are stored in the database.
 */
public class StickerItem implements Serializable {

    private String actualitem_url;
    private int item_id;
    // filled from the database only
    private byte[] imageBytes;

    public StickerItem() {
    }

    public String getActualitem_url() {
        return actualitem_url;
    }

    public void setActualitem_url(String actualitem_url) {
        this.actualitem_url = actualitem_url;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }
}
