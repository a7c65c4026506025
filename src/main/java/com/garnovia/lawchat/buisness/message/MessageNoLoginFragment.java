/*
 * Placeholder shown instead of the message and contact lists while nobody is logged in. It
 * inflates its own layout and wires its single button to open the login screen through
 * LoginActivity.invoke with the host activity.
 */
package com.garnovia.lawchat.buisness.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;

/**
 * 未登录时代替消息/联系人列表显示，点击登录进入登录页
 */
public class MessageNoLoginFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_message_no_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnNoLoginLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.invoke(getActivity());
            }
        });
    }
}
