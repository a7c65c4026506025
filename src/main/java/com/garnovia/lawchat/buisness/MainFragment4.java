package com.garnovia.lawchat.buisness;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.buisness.contacts.ContactsFragment;

/**
 * Tab 3 of the main screen: holds the contacts, made anew when the login changes (the contacts
 * page shows its logged-out part itself).
 */
public class MainFragment4 extends MainFragment3 {

    @Override
    protected BaseFragment newFragment() {
        return new ContactsFragment();
    }
}
