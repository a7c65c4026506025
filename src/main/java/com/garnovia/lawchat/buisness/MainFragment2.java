package com.garnovia.lawchat.buisness;

import com.garnovia.lawchat.buisness.discover.DiscoverFragment;

/**
 * Tab 1 of the main screen: discover.
 */
public class MainFragment2 extends DiscoverFragment {
}
