package com.garnovia.lawchat.utils;

import android.location.Address;
import android.location.Geocoder;

import com.garnovia.lawchat.app.BaseApplication;

import java.util.List;

/**
 * Finds the coordinates of a written address with the platform geocoder.
 */
public class MapUtils {

    /**
     * @return {longitude, latitude} as text, or null when the address is not found
     */
    public Object[] getCoordinate(String address) throws Exception {
        if (address == null || !Geocoder.isPresent()) {
            return null;
        }
        List<Address> list = new Geocoder(BaseApplication.getAppContext()).getFromLocationName(address, 1);
        if (list == null || list.isEmpty()) {
            return null;
        }
        Address a = list.get(0);
        return new Object[]{String.valueOf(a.getLongitude()), String.valueOf(a.getLatitude())};
    }
}
