/*
 * Displays a single screen built only from its inflated layout; no data is loaded or bound in
 * code.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

/**
 * 平台行为规范
 */
public class PingtaiActionStandard extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingtai_action_standard);

        init();
    }

    private void init(){

    }
}
