package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's position fix (the SDK and the device's positioning are not
 * available here). LocationClient fills it from settings.
 */
public class BDLocation {

    double latitude;
    double longitude;
    String country;
    String province;
    String city;
    String district;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
