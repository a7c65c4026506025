/*
 * Opens the report screen, with only a static layout set in onCreate; invode passes the target
 * user name as an extra.
 */
package com.garnovia.lawchat.buisness.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

public class ReportFriendActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_report);
	}

	public static void invode(Activity activity, String username) {
		Intent intent = new Intent(activity, ReportFriendActivity.class);

		// An empty or null name adds no extra at all.
		if (!TextUtils.isEmpty(username)) {
			intent.putExtra("username", username);
		}
		activity.startActivity(intent);
	}
}
