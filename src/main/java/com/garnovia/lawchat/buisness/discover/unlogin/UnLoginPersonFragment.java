/*
 * Shows the personal page to logged-out users as a set of entry points to login and registration.
 * The login and register buttons share the fragment's own onClick, which picks the screen by view
 * id. The plus icon only shows a toast, and the header image opens login.
 */
package com.garnovia.lawchat.buisness.discover.unlogin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.logreg.RegisterActivity;
import com.garnovia.lawchatlib.uitl.ToastUtil;

public class UnLoginPersonFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivPlus;
    private ImageView ivHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_un_login_person, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both buttons use this fragment as listener, so onClick below tells them apart by id.
        getView().findViewById(R.id.industry_login_btn).setOnClickListener(this);
        getView().findViewById(R.id.industry_register_btn).setOnClickListener(this);

        ivPlus = (ImageView) getView().findViewById(R.id.ivPlus);
        ivHeader = (ImageView) getView().findViewById(R.id.ivHeader);

        ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a not-logged-in toast; no screen opens.
                ToastUtil.show("您还没有登录哦！");
            }
        });
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.invoke(getActivity());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.industry_login_btn:
                LoginActivity.invoke(getActivity());
                break;
            case R.id.industry_register_btn:
                RegisterActivity.invoke(getActivity());
                break;
        }
    }
}
