/*
 * Activity that only inflates the activity_hwnotify layout when created; it holds no state and
 * reads nothing from its intent.
 */
package com.garnovia.lawchat.service;

import android.app.Activity;
import android.os.Bundle;

import com.garnovia.lawchat.R;

public class HWNotifyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwnotify);
    }
}
