/*
 * Feedback screen for other faults. It reuses the help layout, hides its ll_help_isshow section
 * and sets the heading, and the commit button answers with a toast.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.uitl.ToastUtil;

/**
 *
 * 类名：OtherExceptionActivity
 * 功能：其他问题
 *
 */

public class OtherExceptionActivity extends BaseActivity implements View.OnClickListener{

    private Button btnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_guzhang);
        init();
        initListener();
    }

    private void initListener() {
        btnCommit.setOnClickListener(this);
    }

    /**
     * init must run before initListener, because initListener uses btnCommit, which stays null
     * until init finds it.
     */
    private void init() {
        ((LinearLayout) findViewById(R.id.ll_help_isshow)).setVisibility(View.GONE);
        btnCommit = (Button) findViewById(R.id.btn_help_commit);
        TextView tvTitle = (TextView) findViewById(R.id.tv_help_title);
        tvTitle.setText("提交反馈-其他故障");
    }

    @Override
    public void onClick(View v) {
        // The activity itself is the click listener, so the id check limits the toast to the
        // commit button.
        if(v.getId() == R.id.btn_help_commit){
            ToastUtil.show("提交");
        }
    }
}
