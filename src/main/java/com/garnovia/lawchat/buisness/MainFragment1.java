package com.garnovia.lawchat.buisness;

import android.os.Bundle;

import com.garnovia.lawchat.buisness.near.NearFragment;

/**
 * Tab 0 of the main screen: the nearby feed.
 */
public class MainFragment1 extends NearFragment {

    public MainFragment1() {
        // the home feed's page, as the discover screens open it
        Bundle bundle = new Bundle();
        bundle.putInt("page", 2010);
        setArguments(bundle);
    }
}
