/*
 * Shows the activity_current_version layout; the activity sets nothing up beyond inflating it.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

/**
 * @ClassName: CurrentVersionActivity
 * @Description: 当前版本
 * 
 */
public class CurrentVersionActivity extends BaseActivity {

    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_version);
        
        init();
    }

    private void init() {
        
    }
}
