/*
 * Carries one stored image, namely its raw bytes, an int type code, its source URL and a category
 * id, each set and read through plain accessors.
 */
package com.evnonex.stickerlib.model;

import java.io.Serializable;

/**
 * A row of the images table: a downloaded banner, icon or sticker (see Constants.IMAGE_TYPE_*).
 */
public class ImageModel implements Serializable {

    private byte[] imageBytes;
    private int type;
    private String url;
    private int cat_id;

    public ImageModel() {
    }

    /**
     * Returns the stored array itself rather than a copy, so a caller that changes it changes this
     * model too.
     */
    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }
}
