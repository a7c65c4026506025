package com.garnovia.lawchat.buisness.discover.remarket.utils;

/**
 * dp / px conversion for the market screens: the app's DensityUtil under this package's name.
 */
public class DensityUtil extends com.garnovia.lawchatlib.uitl.DensityUtil {
}
