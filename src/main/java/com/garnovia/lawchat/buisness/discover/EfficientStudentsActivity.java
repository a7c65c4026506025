/*
 * Activity that only sets its content view to activity_efficient_students and then runs init,
 * whose body is empty.
 */
package com.garnovia.lawchat.buisness.discover;

import android.os.Bundle;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

public class EfficientStudentsActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_efficient_students);
        init();
    }

    private void init() {
    }
}
