/*
 * Only inflates the activity_hot_more layout. init attaches no listeners or data, so the screen
 * shows just that layout's static content.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

public class HotMoreActivity extends BaseActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_more);
		init();

	}

	private void init() {

	}

}
