package com.garnovia.lawchat.city.utils;

/**
 * The city the same-city pages show, kept while the app runs.
 */
public class CitySave {

    private static CitySave instance;
    private String cityName;

    public static synchronized CitySave getInstance() {
        if (instance == null) {
            instance = new CitySave();
        }
        return instance;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
