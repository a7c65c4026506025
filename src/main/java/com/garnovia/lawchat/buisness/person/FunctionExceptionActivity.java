/*
 * Lists six fault categories, each a row handled by one shared listener. By row id the listener
 * shows a toast with the category name and, for every row except login and purchase, opens a
 * detail screen through toActivity.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.uitl.ToastUtil;

/**
 * 
 * @ClassName: FunctionExceptionActivity
 * @Description: 功能异常
 * 
 */
public class FunctionExceptionActivity extends BaseActivity {
	private RelativeLayout rl_login_buy;// 登录和购买
	private RelativeLayout rl_login_lianjie;// 登录和链接
	private RelativeLayout rl_txt_pic_voice_send;// 文字、图片和语音收发
	private RelativeLayout rl_mess_warning;// 消息提示音
	private RelativeLayout rl_shantui;// 闪退
	private RelativeLayout rl_other_exception;// 其他故障

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_function_exception);
		init();
	}

	private void init() {
		rl_login_buy = (RelativeLayout) findViewById(R.id.rl_login_buy);
		rl_login_lianjie = (RelativeLayout) findViewById(R.id.rl_login_lianjie);
		rl_txt_pic_voice_send = (RelativeLayout) findViewById(R.id.rl_txt_pic_voice_send);
		rl_mess_warning = (RelativeLayout) findViewById(R.id.rl_mess_warning);
		rl_shantui = (RelativeLayout) findViewById(R.id.rl_shantui);
		rl_other_exception = (RelativeLayout) findViewById(R.id.rl_other_exception);

		// All six rows share one listener, so a new row needs both a registration here and a case
		// in the switch below.
		rl_login_buy.setOnClickListener(click);
		rl_login_lianjie.setOnClickListener(click);
		rl_txt_pic_voice_send.setOnClickListener(click);
		rl_mess_warning.setOnClickListener(click);
		rl_shantui.setOnClickListener(click);
		rl_other_exception.setOnClickListener(click);
	}

	/**
	 * Chooses the action by view id; an id with no case does nothing.
	 */
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// This row only shows a toast and opens no screen.
			case R.id.rl_login_buy:
				ToastUtil.show("登录和购买");
				break;
			case R.id.rl_login_lianjie:
				ToastUtil.show("登录和链接");
				toActivity(LoginLinkActivity.class);
				break;
			case R.id.rl_txt_pic_voice_send:
				ToastUtil.show("文字、图片和语音收发");
				toActivity(TxtPictureVoiceAcceptActivity.class);
				break;
			case R.id.rl_mess_warning:
				ToastUtil.show("消息提示音");
				toActivity(WarmingToneActivity.class);
				break;
			case R.id.rl_shantui:
				ToastUtil.show("闪退");
				// Opens the crash feedback form in FlashExitActivity.
				toActivity(FlashExitActivity.class);
				break;
			case R.id.rl_other_exception:
				ToastUtil.show("其他故障");
				toActivity(OtherExceptionActivity.class);
				break;
			default:
				break;
			}
		}
	};
}
