package com.alnoza.sdk_utils;

/**
 * One entry of the cross-promotion ad list ("adList" of the ads JSON); the fragment shows its image
 * and hands the whole object to the host on a click.
 */
public class AdsObj {
    private String childName;
    private String childPackage;
    private String childIcon;
    private String childImage;
    private String childUrl;
    private String cStatus;
    private String extra1;
    private String extra2;
    private String extra3;

    public AdsObj(String childName, String childPackage, String childIcon, String childImage, String childUrl, String cStatus, String extra1, String extra2, String extra3) {
        this.childName = childName;
        this.childPackage = childPackage;
        this.childIcon = childIcon;
        this.childImage = childImage;
        this.childUrl = childUrl;
        this.cStatus = cStatus;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }

    public String getChildImage() {
        return childImage;
    }

    /** The page the host opens for this ad (e.g. its store page). */
    public String getChildUrl() {
        return childUrl;
    }
}
