/*
 * Holds the parsed master JSON: the category array, a separate category count, a type and version
 * string, and the ads array. It has getters only, so the JSON reader fills every field.
 */
package com.evnonex.stickerlib.model;

import java.io.Serializable;

/**
 * The sticker server's master JSON: all categories, the cross-promotion ads and the version
 * string ("<2 chars><category version>_..._<ads version>").
 */
public class MasterJson implements Serializable {

    private MasterCategory[] categories;
    private int category_count;
    private String type;
    private String version;
    private Ads_Model[] ads;

    public MasterCategory[] getCategories() {
        return categories;
    }

    public int getCategory_count() {
        return category_count;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public Ads_Model[] getAds() {
        return ads;
    }

    @Override
    public String toString() {
        // Prints array lengths rather than contents and counts a null array as 0; with three
        // categories and no ads the text ends "categories=3, ads=0}".
        return "MasterJson{version=" + version + ", type=" + type + ", category_count=" + category_count
                + ", categories=" + (categories == null ? 0 : categories.length)
                + ", ads=" + (ads == null ? 0 : ads.length) + "}";
    }
}
