/*
 * Content of the personal page while nobody is logged in. It has two buttons: one opens the login
 * screen and one opens the registration screen, both through the host activity. The fragment
 * itself listens to both and tells them apart by view id.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.logreg.RegisterActivity;

/**
 * 未登录时"我"页面显示的内容：登录、注册。登录后 PersonFragment 重新检查登录状态并显示个人信息。
 */
public class NoLoginFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.no_login_login_btn).setOnClickListener(this);
        view.findViewById(R.id.no_login_register_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view other than the two buttons falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.no_login_login_btn:
                LoginActivity.invoke(getActivity());
                break;
            case R.id.no_login_register_btn:
                RegisterActivity.invoke(getActivity());
                break;
        }
    }
}
