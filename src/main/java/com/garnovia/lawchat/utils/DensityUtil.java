package com.garnovia.lawchat.utils;

/**
 * dp / px conversion; the same helper as com.garnovia.lawchatlib.uitl.DensityUtil, reached under
 * this package's name.
 */
public class DensityUtil extends com.garnovia.lawchatlib.uitl.DensityUtil {
}
