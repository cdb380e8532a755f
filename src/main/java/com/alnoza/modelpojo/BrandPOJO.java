/*
 * Plain data holder for one brand, filled through its setters and read back through its getters
 * with no checks. Each field stays null or false until it is set.
 */
package com.alnoza.modelpojo;

import java.util.List;

/**
 * One phone brand of the "PHONE_BRAND" JSON: its name, image and models.
 */
public class BrandPOJO {
    private String brandName;
    private String brandImgUrl;
    private boolean displayImage;
    /**
     * Holds the very list given to the setter, not a copy, so changes made through
     * getListSumModulePOJO show up in this object.
     */
    private List<SumModulePOJO> listSumModulePOJO;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandImgUrl() {
        return brandImgUrl;
    }

    public void setBrandImgUrl(String brandImgUrl) {
        this.brandImgUrl = brandImgUrl;
    }

    public boolean isDisplayImage() {
        return displayImage;
    }

    public void setDisplayImage(boolean displayImage) {
        this.displayImage = displayImage;
    }

    public List<SumModulePOJO> getListSumModulePOJO() {
        return listSumModulePOJO;
    }

    public void setListSumModulePOJO(List<SumModulePOJO> listSumModulePOJO) {
        this.listSumModulePOJO = listSumModulePOJO;
    }
}
