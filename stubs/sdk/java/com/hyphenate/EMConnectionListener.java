package com.hyphenate;

/**
 * Stand-in for the Hyphenate (Easemob) SDK's connection listener (the SDK is not available here).
 */
public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
