/*
 * Mutable Serializable pair of doubles, locationX and locationY, stored and returned unchanged.
 * Both start at 0.0, which is indistinguishable from a real zero.
 */
package com.garnovia.lawchat.model.entity.location;

import java.io.Serializable;

public class PoiAddressEntity implements Serializable {
    private double locationX;
    private double locationY;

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
}
