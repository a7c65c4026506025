package com.garnovia.lawchat.buisness;

import com.garnovia.lawchat.buisness.near.NearFragment;

/**
 * Tab 0 of the main screen: the nearby feed.
 */
public class MainFragment1 extends NearFragment {
}
