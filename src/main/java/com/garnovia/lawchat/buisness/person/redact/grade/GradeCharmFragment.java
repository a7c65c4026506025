/*
 * Shows one line with the current user's VIP level, read from the application-wide user object
 * only when the view is created, so later changes appear only after the view is rebuilt.
 */
package com.garnovia.lawchat.buisness.person.redact.grade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;

/**
 * 等级经验"魅力值"页：显示当前用户的会员等级
 */
public class GradeCharmFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grade_item, container, false);
        ((TextView) view.findViewById(R.id.grade_item_tv)).setText("魅力值等级：VIP" + BaseApplication.getUserInfo().getViplevel());
        return view;
    }
}
