/*
 * Mutable, Serializable bean for a market listing. It holds contact and location strings, two
 * doubles, prices, an image list, a commit flag and a username. Each field has a plain getter and
 * setter that store and return values unchanged, with no validation or copying. Because of that,
 * the productImgs list is shared with whoever passed it in, and later changes on either side are
 * visible to both.
 */
package com.garnovia.lawchat.model.entity.discover.market;

import java.io.Serializable;
import java.util.ArrayList;

public class Shop implements Serializable {
    private String address;
    private String business;
    /**
     * Primitive boolean, so it reads false until setCommit(true) is called.
     */
    private boolean commit;
    private String contacts;
    private String content;
    /**
     * dimensionality and longitude are primitive doubles. An unset value reads as 0.0, which
     * cannot be told apart from a real zero.
     */
    private double dimensionality;
    /**
     * Boxed Long, null until assigned. Auto-unboxing a null id into a long throws
     * NullPointerException.
     */
    private Long id;
    private String location;
    private double longitude;
    private String mobile;
    /**
     * Both prices are boxed Float, so they can be null, unlike the doubles above. price2 is an
     * independent String, and nothing in this class keeps it in step with price.
     */
    private Float originalPrice;
    private String otMobile;
    private Float price;
    private String price2;
    /**
     * Declared as ArrayList rather than List, so callers of setProductImgs must pass that concrete
     * type.
     */
    private ArrayList<String> productImgs;
    private String productType;
    private String title;
    private String username;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public Float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getOtMobile() {
        return otMobile;
    }

    public void setOtMobile(String otMobile) {
        this.otMobile = otMobile;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
