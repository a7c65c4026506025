/*
 * Serializable holder of the current city name and a list of WeatherData entries, both read-only;
 * the list is null if unset.
 */
package com.garnovia.lawchat.model.entity.discover;

import java.io.Serializable;
import java.util.List;

public class CountryWeather implements Serializable {
    private String currentCity;
    private List<WeatherData> weather_data;

    public String getCurrentCity() {
        return currentCity;
    }

    public List<WeatherData> getWeather_data() {
        return weather_data;
    }
}
