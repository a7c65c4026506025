/*
 * Shows the activity_switch_to_login layout and adds no behaviour of its own beyond BaseActivity.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.os.Bundle;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

public class SwitchToLoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_to_login);

    }
}
