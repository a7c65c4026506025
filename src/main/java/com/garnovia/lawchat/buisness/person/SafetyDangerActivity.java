/*
 * Shows a single static screen: it only inflates its layout on top of BaseActivity and binds
 * nothing in code.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

/**
 * 安全隐患
 */
public class SafetyDangerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_danger);
    }
}
