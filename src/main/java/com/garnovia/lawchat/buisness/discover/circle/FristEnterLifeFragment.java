/*
 * Shows an entry screen with a fixed image and a clickable text. Clicking the text hands control
 * to the LifeCircleFragment supplied through setFragment by calling its choiceLife method.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;

public class FristEnterLifeFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_frist_enter_industry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view built in onCreateView, so these lookups read the same
        // hierarchy as the view parameter.
        ImageView iv = (ImageView) getView().findViewById(R.id.frist_enter_iv);
        TextView tv = (TextView) getView().findViewById(R.id.frist_enter_tv);
        iv.setImageResource(R.drawable.qz_shenghuoquan_1);
        tv.setText("进入生活圈");
        tv.setOnClickListener(this);
    }

    /**
     * The owner sets this before clicks arrive; while it is null, onClick returns without doing
     * anything.
     */
    private LifeCircleFragment fragment;

    public LifeCircleFragment getFragment() {
        return fragment;
    }

    public void setFragment(LifeCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (getFragment() == null) return;
        getFragment().choiceLife();
    }
}
