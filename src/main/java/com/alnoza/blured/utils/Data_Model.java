package com.alnoza.blured.utils;

/**
 * One entry of the shape list: the drawable shown for the shape.
 */
public class Data_Model {
    private Integer image;

    public Data_Model(Integer image) {
        this.image = image;
    }

    public Integer getImage() {
        return image;
    }
}
