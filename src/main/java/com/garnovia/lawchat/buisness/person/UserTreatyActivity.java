/*
 * Shows the user agreement screen: onCreate inflates activity_user_treaty and calls an empty init,
 * so all content comes from the layout.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

/**
 * 用户协议
 */
public class UserTreatyActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_treaty);
        init();
    }

    private void init() {
    }
}
