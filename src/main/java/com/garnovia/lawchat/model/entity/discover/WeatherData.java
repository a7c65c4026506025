/*
 * Serializable type that declares no fields or methods of its own.
 */
package com.garnovia.lawchat.model.entity.discover;

import java.io.Serializable;

public class WeatherData implements Serializable {
}
