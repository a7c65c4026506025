package com.garnovia.lawchat.buisness;

import com.garnovia.lawchat.buisness.person.PersonFragment;

/**
 * Tab 4 of the main screen: me. The page shows its logged-in or logged-out part itself.
 */
public class MainFragment5 extends PersonFragment {

    @Override
    public void replaceFragment() {
        if (getView() != null) {
            // No request has this code: only the login check at the top runs.
            onActivityResult(-1, 0, null);
        }
    }
}
