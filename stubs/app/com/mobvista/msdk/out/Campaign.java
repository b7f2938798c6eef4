/*
 * Stand-in for the Mobvista ad SDK (outside code that can't be had here): one native ad.
 */
package com.mobvista.msdk.out;

/**
 * Holds one ad's values exactly as given to the constructor; size starts as "" and is the only
 * field a setter changes.
 */
public class Campaign {
    private String appName;
    private String appDesc;
    private String iconUrl;
    private String imageUrl;
    private String adCall;
    private double rating;
    private String size = "";

    public Campaign(String appName, String appDesc, String iconUrl, String imageUrl, String adCall, double rating) {
        this.appName = appName;
        this.appDesc = appDesc;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.adCall = adCall;
        this.rating = rating;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAdCall() {
        return adCall;
    }

    public double getRating() {
        return rating;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
