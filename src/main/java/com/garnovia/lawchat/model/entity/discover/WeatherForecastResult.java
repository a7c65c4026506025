/*
 * Result subtype exposing a list of CountryWeather entries through getResults. The list stays null
 * unless reflection or deserialization fills it.
 */
package com.garnovia.lawchat.model.entity.discover;

import com.garnovia.lawchat.model.entity.Result;

import java.util.List;

public class WeatherForecastResult extends Result {
    private List<CountryWeather> results;

    public List<CountryWeather> getResults() {
        return results;
    }
}
