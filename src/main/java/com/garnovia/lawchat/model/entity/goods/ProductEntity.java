/*
 * Product bean that also extends Result, combining text, location, pricing, image, video and
 * numeric fields. Most fields have a getter and setter that store values exactly as given. Several
 * fields have getters only, so only reflection or deserialization fills them. Setters neither
 * validate nor copy, so list arguments are shared by reference.
 */
package com.garnovia.lawchat.model.entity.goods;

import com.garnovia.lawchat.model.entity.Result;

import java.util.ArrayList;

public class ProductEntity extends Result {
    /**
     * A String rather than a number, so arithmetic on it needs parsing first.
     */
    private String browseCount;
    private String business;
    private boolean commit;
    private String content;
    private double dimensionality;
    /**
     * Primitive long, unlike Shop's boxed Long, so a missing id reads as 0 instead of null.
     */
    private long id;
    private String location;
    private double longitude;
    private String mobile;
    /**
     * originalPrice is a primitive double while price is a boxed Float. An unset originalPrice
     * reads 0.0 and an unset price reads null, and unboxing a null price throws
     * NullPointerException.
     */
    private double originalPrice;
    private Float price;
    /**
     * setProductImgs keeps the caller's list reference, so later edits to that list show through
     * getProductImgs.
     */
    private ArrayList<String> productImgs;
    private String productType;
    private boolean sale;
    private String title;
    private int type;
    /**
     * Primitive long with no setter; reads 0 when not filled.
     */
    private long updatetime;
    private String username;
    private String videourl;
    private String price2;

    public String getBrowseCount() {
        return browseCount;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public boolean isCommit() {
        return commit;
    }

    public void setCommit(boolean commit) {
        this.commit = commit;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getDimensionality() {
        return dimensionality;
    }

    public void setDimensionality(double dimensionality) {
        this.dimensionality = dimensionality;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public ArrayList<String> getProductImgs() {
        return productImgs;
    }

    public void setProductImgs(ArrayList<String> productImgs) {
        this.productImgs = productImgs;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public boolean isSale() {
        return sale;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }
}
