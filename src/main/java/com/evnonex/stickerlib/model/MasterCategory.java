/*
 * Describes one sticker category: name, description, id, lock kind, icon and banner images, in-app
 * product id, sticker count and a lock status. Because the master JSON is read by field name, the
 * field names double as JSON keys. The in-app product id and count have getters only, so they are
 * filled by that reading, while the lock status can only be set.
 */
package com.evnonex.stickerlib.model;

import java.io.Serializable;

/**
 * One sticker category of the master JSON (Gson reads the fields by their names) or of the
 * category table.
 */
public class MasterCategory implements Serializable {

    /**
     * Renaming any of these fields changes the JSON key it is read from, so its value would
     * silently stay at the Java default.
     */
    private String cat_Name;
    private String cat_Desc;
    private int cat_Id;
    // 0 free, 1 video ad, 2 in-app purchase, 3 cross-promotion
    private int lock;
    private String icon_Image;
    private String banner_Image;
    private String inapp_product_id;
    // number of stickers in the category
    private int count;
    private int lock_Status;

    public MasterCategory() {
    }

    public String getCat_Name() {
        return cat_Name;
    }

    public void setCat_Name(String cat_Name) {
        this.cat_Name = cat_Name;
    }

    public String getCat_Desc() {
        return cat_Desc;
    }

    public void setCat_Desc(String cat_Desc) {
        this.cat_Desc = cat_Desc;
    }

    public int getCat_Id() {
        return cat_Id;
    }

    public void setCat_Id(int cat_Id) {
        this.cat_Id = cat_Id;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public String getIcon_Image() {
        return icon_Image;
    }

    public void setIcon_Image(String icon_Image) {
        this.icon_Image = icon_Image;
    }

    public String getBanner_Image() {
        return banner_Image;
    }

    public void setBanner_Image(String banner_Image) {
        this.banner_Image = banner_Image;
    }

    public String getInapp_product_id() {
        return inapp_product_id;
    }

    public int getCount() {
        return count;
    }

    public void setLock_Status(int lock_Status) {
        this.lock_Status = lock_Status;
    }
}
