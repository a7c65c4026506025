package com.garnovia.lawchat.buisness;

import com.garnovia.lawchat.buisness.discover.DiscoverFragment;

/**
 * Tab 1 of the main screen: discover. The page picks its logged-in or logged-out part when its
 * view is made, so a login change makes the view again.
 */
public class MainFragment2 extends DiscoverFragment {

    @Override
    public void replaceFragment() {
        if (getView() != null) {
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        }
    }
}
