/*
 * Shows the help and settings menu. init registers this activity as the click listener on seven
 * rows and writes BaseApplication.versionName into the version label. onClick maps each row id to
 * the screen opened with toActivity.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
	/** 意见反馈 */
	private RelativeLayout rl_fankui;
	private RelativeLayout rluser_xieyi,rl_version_jieshao,rl_pingtai_guifan,rl_fabao_pingfen,rl_new_jiance,rl_current_version;
	private ImageView iv_add;
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		init();
	}

	/**
	 * Every row registered here needs a matching case in onClick. Otherwise a tap falls through to
	 * the default branch and does nothing.
	 */
	private void init() {
		rl_fankui = (RelativeLayout) findViewById(R.id.rlh_help_fankui);
		rluser_xieyi = (RelativeLayout) findViewById(R.id.rlh_user_xieyi);
		rl_version_jieshao = (RelativeLayout) findViewById(R.id.rlh_versoins_jieshao);
		rl_pingtai_guifan = (RelativeLayout) findViewById(R.id.rlh_pingtai_guifan);
		rl_fabao_pingfen = (RelativeLayout) findViewById(R.id.rlh_fb_pingfen);
		rl_new_jiance = (RelativeLayout) findViewById(R.id.rlh_net_jiance);
		rl_current_version = (RelativeLayout) findViewById(R.id.rlh_current_vewsion);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		
		rl_fankui.setOnClickListener(this);
		rluser_xieyi.setOnClickListener(this);
		rl_version_jieshao.setOnClickListener(this);
		rl_pingtai_guifan.setOnClickListener(this);
		rl_fabao_pingfen.setOnClickListener(this);
		rl_new_jiance.setOnClickListener(this);
		rl_current_version.setOnClickListener(this);
		tvVersion.setText(BaseApplication.versionName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlh_current_vewsion:
			toActivity(CurrentVersionActivity.class);
			break;
		case R.id.rlh_fb_pingfen:
			toActivity(PingtaiGradeActivity.class);
			break;
		// The feedback row opens UserHelpActivity, while each other row opens the screen matching
		// its id.
		case R.id.rlh_help_fankui:
			toActivity(UserHelpActivity.class);
			break;
		case R.id.rlh_net_jiance:
			toActivity(NewJianceActivity.class);
			break;
		case R.id.rlh_pingtai_guifan:
			toActivity(PingtaiActionStandard.class);
			break;
		case R.id.rlh_user_xieyi:
			toActivity(UserTreatyActivity.class);
			break;
		case R.id.rlh_versoins_jieshao:
			toActivity(VersionExplainActivity.class);
			break;
		default:
			break;
		}
	}

}
