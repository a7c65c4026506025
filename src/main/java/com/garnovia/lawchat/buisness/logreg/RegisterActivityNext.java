/*
 * Shows a phone number, counts down 60 seconds for an SMS code, then lets the user submit the
 * typed code for a server check. invode sets the static resultHandler before starting the screen.
 * When the check returns status 0, a message to the local handler finishes the page and passes a
 * message 0 to resultHandler. A text watcher on the code field switches btn_next to submitting.
 * When the countdown ends, the button's listener is replaced by one that only shows a resend
 * toast.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.login.SendSmsResult;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.LineEditText;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class RegisterActivityNext extends BaseActivity{
	private TextView tv_haoma;
	private TextView tv_show;
	private LineEditText edi_yanzm;
	private Button btn_next;
	private String phnum=null;
	/**
	 * Static so invode can set it before the activity exists; every instance sees the value from
	 * the last invode call.
	 */
	private static Handler resultHandler;
	
	/**
	 * 收到消息 0 时关闭页面并通知 resultHandler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				finish();
				
				if (resultHandler != null) {
					Message m2 = Message.obtain();
					m2.what = 0;
					// Calls handleMessage directly, so it runs at once on this thread instead of
					// being queued on resultHandler's looper.
					resultHandler.handleMessage(m2);
				}
				break;
			default:
				break;
			}
		}
	};
	
	public static void invode(Activity act, Handler resultHandler, String phnum){
		Intent intent = new Intent(act, RegisterActivityNext.class);
		intent.putExtra("phnum", phnum);
		// Set before startActivity so the value is in place by the time the new screen can finish.
		RegisterActivityNext.resultHandler = resultHandler;
		act.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_next);
		setTitle("注册");
		phnum = getIntent().getStringExtra("phnum");
		initUI();
		
		// When the countdown ends, onFinish binds btn_next to onClickSendMsg, replacing onClick;
		// typing in the code field later binds onClick again.
		CountDownTimer timer=new CountDownTimer(60*1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_show.setText("接收短信大约需要"+(millisUntilFinished/1000)+"秒");
			}
			@Override
			public void onFinish() {
				tv_show.setText("收不到验证码");
				btn_next.setBackgroundResource(R.drawable.selector_btn1);
				btn_next.setText("点击重新发送验证码");
				btn_next.setOnClickListener(onClickSendMsg);
			}
		};
		timer.start();
	}
	
	View.OnClickListener onClickSendMsg = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only shows a toast with the number; no request is made here.
			ToastUtil.show("正在向 " + phnum+" 重新发送验证码...");
		}
	};
	
	private void initUI() {
		tv_haoma = (TextView) findViewById(R.id.regn_tv_haoma);
		tv_show = (TextView) findViewById(R.id.regn_tv_show);
		edi_yanzm = (LineEditText) findViewById(R.id.regn_edi_yanzhengma);
		btn_next = (Button) findViewById(R.id.regn_btn_next);
		// The "+86 " prefix is fixed and does not depend on any chosen country.
		tv_haoma.setText("+86 "+phnum);
		edi_yanzm.addTextChangedListener(textWatcher);
	}
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String trim = edi_yanzm.getText().toString();
			if (!TextUtils.isEmpty(trim)) {
				// With no number from the Intent, a typed code is silently not sent.
				if (!TextUtils.isEmpty(phnum)) {
					checkSmsCode(phnum, trim);
				}
				
			}else {
				ToastUtil.show("请输入验证码");
			}
		}
	};
	
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// setOnClickListener also makes the button clickable; clearing the text only turns
			// clickable off and keeps the listener, so typing again re-enables it.
			if (s.length()>0) {
				btn_next.setBackgroundResource(R.drawable.selector_btn1);
				btn_next.setOnClickListener(onClick);
			}else {
				btn_next.setBackgroundResource(R.drawable.shape_btn_default2);
				btn_next.setClickable(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * 检测验证码
	 */
	private void checkSmsCode(final String phnum,final String code) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public  Serializable   doInBackground(String url) {
				return RequestAction.getInstance().checkPhoneMsg(phnum ,code);
			}
			
			@Override
			public void onPostExecute(Serializable obj, String url) {
				SendSmsResult res = (SendSmsResult) obj;
				// 0 closes the page and tells resultHandler; only -2 shows a message, and other
				// statuses leave the screen as it is.
				switch (res.getStatus()) {
				case 0:
					// Goes through handler so finishing and notifying run from its message loop
					// rather than inside this callback.
					handler.sendEmptyMessage(0);
					break;
				case -2:
					ToastUtil.show("网络超时",Toast.LENGTH_SHORT);
					return;
				default:
					return;
				}
				
			}
		});
	}
	
}
