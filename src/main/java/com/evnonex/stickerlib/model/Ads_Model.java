/*
 * Holds one cross-promoted app as a plain bean: name, description, destination URL, package id,
 * icon and banner URLs, and a priority. The no-argument constructor with one setter per field lets
 * a reader fill it field by field, and being Serializable lets a whole instance be written out as
 * one object.
 */
package com.evnonex.stickerlib.model;

import java.io.Serializable;

/**
 * A cross-promoted app of the master JSON or of the ads table.
 */
public class Ads_Model implements Serializable {

    private String name;
    private String description;
    private String destination_url;
    private String package_id;
    // lower values are shown first
    private int priority;
    private String icon_url;
    private String banner_url;

    public Ads_Model() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDestination_url() {
        return destination_url;
    }

    public void setDestination_url(String destination_url) {
        this.destination_url = destination_url;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * No range check is made: any int, negative included, is stored, and ordering by it is left to
     * callers.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }
}
