/*
 * Shows the account-state screen: onCreate inflates activity_zhanghao_state and calls an empty
 * init, so all content comes from the layout.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

/**
 * 账户设定——账号状态
 */
public class ZhanghaoStateActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhanghao_state);
        init();
    }

    private void init() {
    }

}
