/*
 * Shows the activity_sys layout and adds nothing beyond what BaseActivity provides.
 */
package com.garnovia.lawchat.buisness.message.add;

import android.os.Bundle;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

public class SaoYiSaoActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_sys);
  }
}
