package com.evnonex.stickerlib.model;

import java.io.Serializable;

/**
 * The stickers of one category, as the sticker server lists them.
 */
public class StickerMain implements Serializable {

    private int cat_id;
    private StickerItem[] items;

    public StickerItem[] getItems() {
        return items;
    }

    public int getCat_id() {
        return cat_id;
    }
}
