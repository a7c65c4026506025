/*
 * Displays a single screen built only from its layout; nothing is fetched, bound or handled in
 * code.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

/**
 * 平台等级
 */
public class PingtaiGradeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingtai_grade);

        init();
    }

    private void init(){

    }
}
