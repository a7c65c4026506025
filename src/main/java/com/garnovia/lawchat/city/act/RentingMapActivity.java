/*
 * Screen that only inflates activity_renting_map and has no further code of its own.
 */
package com.garnovia.lawchat.city.act;

import android.os.Bundle;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

public class RentingMapActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renting_map);
    }
}
