/*
 * Hosts one child page in a FrameLayout it makes itself. onViewCreated calls replaceFragment,
 * which asks newFragment for the page that fits the login state and puts it in the frame, and the
 * same call runs again when the login changes. Page selection, the back check and activity results
 * are passed on to whichever child is current.
 */
package com.garnovia.lawchat.buisness;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.MessageFragment;
import com.garnovia.lawchat.buisness.message.MessageNoLoginFragment;

/**
 * Tab 2 of the main screen: holds the message list, or the logged-out page, and swaps them when
 * the login changes.
 */
public class MainFragment3 extends BaseFragment {

    /**
     * The child now in the frame; null until the first replaceFragment after the view is made.
     */
    private BaseFragment fragment;

    /**
     * Chooses the child by login state; MainFragment4 overrides it to always give the contacts
     * page.
     */
    protected BaseFragment newFragment() {
        return BaseApplication.isLogin() ? new MessageFragment() : new MessageNoLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        // The id is the container the child transaction targets; without it replace has nowhere to
        // put the child.
        layout.setId(R.id.main_tab_container);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        replaceFragment();
    }

    @Override
    public void replaceFragment() {
        // Without a view there is no frame to hold the child, so a login change before the view is
        // made, or after it is gone, does nothing.
        if (getView() == null) {
            return;
        }
        fragment = newFragment();
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // where a plain commit throws.
        getChildFragmentManager().beginTransaction().replace(R.id.main_tab_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onPageSelect() {
        if (fragment != null) {
            fragment.onPageSelect();
        }
    }

    @Override
    public boolean isBack() {
        // With no child yet, back is allowed.
        return fragment == null || fragment.isBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive at this fragment, not at the child, so they are passed down.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
