/*
 * Presents the feedback menu. init registers this activity as the click listener on six rows, and
 * onClick shows a toast naming the tapped row. Only the fault row also navigates, opening
 * FunctionExceptionActivity.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;
import android.view.View;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.uitl.ToastUtil;

/**
 * 意见反馈
 */
public class IdeaFankuiActivity extends BaseActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idea_fankui);
		init();
	}

	/**
	 * Views are looked up and wired without keeping references, since onClick tells the rows apart
	 * by id alone.
	 */
	private void init() {
		findViewById(R.id.rl_zuixin).setOnClickListener(this);
		findViewById(R.id.rl_zixun).setOnClickListener(this);
		findViewById(R.id.rl_tousu).setOnClickListener(this);
		findViewById(R.id.rl_guzhang).setOnClickListener(this);
		findViewById(R.id.rl_zuixin2).setOnClickListener(this);
		findViewById(R.id.rl_my_fankui).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_zuixin:
			ToastUtil.show("最新");
			
			break;
		case R.id.rl_zuixin2:
			ToastUtil.show("最新2");
			
			break;
		case R.id.rl_zixun:
			ToastUtil.show("咨询");
			
			break;
		case R.id.rl_tousu:
			ToastUtil.show("投诉");
			
			break;
		// The toast is shown before FunctionExceptionActivity starts, so it appears as the new
		// screen opens.
		case R.id.rl_guzhang:
			ToastUtil.show("故障");
			toActivity(FunctionExceptionActivity.class);
			break;
		case R.id.rl_my_fankui:
			ToastUtil.show("我的反馈");
			
			break;

		default:
			break;
		}
		
	}
}
