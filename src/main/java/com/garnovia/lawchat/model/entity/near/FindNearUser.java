/*
 * Carries one user record from the nearby lookup. Only the location pair can be changed in code;
 * the other fields get their values by reflection, as JsonParser's Gson does, with each field name
 * matching the JSON key it reads.
 */
package com.garnovia.lawchat.model.entity.near;

import java.io.Serializable;

public class FindNearUser implements Serializable {
    private String address;
    private String age;
    /**
     * juli is an int, so it is 0 when the key is missing. A non-integer value makes Gson throw,
     * and JsonParser.parse then returns an empty FindNearUser with no error status, since this
     * class is not a Result.
     */
    private int juli;
    /**
     * locationX and locationY have setters, so code can place this user after parsing; both stay
     * 0.0 when absent.
     */
    private double locationX;
    private double locationY;
    private String myindustry;
    private String sex;
    private String sign;
    private String starsign;

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public int getJuli() {
        return juli;
    }

    public double getLocationX() {
        return locationX;
    }

    public void setLocationX(double locationX) {
        this.locationX = locationX;
    }

    public double getLocationY() {
        return locationY;
    }

    public void setLocationY(double locationY) {
        this.locationY = locationY;
    }

    public String getMyindustry() {
        return myindustry;
    }

    public String getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public String getStarsign() {
        return starsign;
    }
}
