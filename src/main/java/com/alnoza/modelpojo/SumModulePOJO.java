/*
 * Mutable holder for one phone model, filled only through its setters, which store values as given
 * without checks. Strings start null and moduleImage starts false.
 */
package com.alnoza.modelpojo;

/**
 * One phone model of a brand: its name, image, and the mask and cover image URLs of its case.
 */
public class SumModulePOJO {
    private boolean moduleImage;
    private String sub_model_name;
    private String sub_model_image;
    /**
     * Kept as a plain string; nothing here checks that it is a well-formed URL.
     */
    private String url_cover_image;
    /**
     * The URL of the mask image of the model's case, kept as a plain string with no check of its
     * form.
     */
    private String url_mask;

    public boolean isModuleImage() {
        return moduleImage;
    }

    public void setModuleImage(boolean moduleImage) {
        this.moduleImage = moduleImage;
    }

    public String getSub_model_name() {
        return sub_model_name;
    }

    public void setSub_model_name(String sub_model_name) {
        this.sub_model_name = sub_model_name;
    }

    public String getSub_model_image() {
        return sub_model_image;
    }

    public void setSub_model_image(String sub_model_image) {
        this.sub_model_image = sub_model_image;
    }

    public String getUrl_cover_image() {
        return url_cover_image;
    }

    public void setUrl_cover_image(String url_cover_image) {
        this.url_cover_image = url_cover_image;
    }

    public String getUrl_mask() {
        return url_mask;
    }

    public void setUrl_mask(String url_mask) {
        this.url_mask = url_mask;
    }
}
