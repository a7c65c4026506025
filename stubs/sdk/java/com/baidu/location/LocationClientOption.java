package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's client options (the SDK is not available here): the
 * position comes from settings (see LocationClient), so no option changes it.
 */
public class LocationClientOption {

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }
}
