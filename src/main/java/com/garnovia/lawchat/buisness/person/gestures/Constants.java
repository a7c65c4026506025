/*
 * Integer codes for a point's state: normal 0, selected 1, wrong 2.
 */
package com.garnovia.lawchat.buisness.person.gestures;

public class Constants {
    public final static int POINT_STATE_NORMAL = 0;
    public final static int POINT_STATE_SELECTED = 1;
    public final static int POINT_STATE_WRONG = 2;
}
