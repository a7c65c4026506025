/*
 * Confirms a login from another device by sending a code back to the server for the signed-in
 * phone user. The code arrives as the "code" intent extra and is read in onCreate. A logged-out
 * user is sent straight back out, and the buttons are never wired. Pressing login runs a
 * background request that sends the code together with the user's magicno. Only a status of 0
 * closes the screen.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

/**
 * 网页登录界面
 */
public class WebLoginConfirmActivity extends BaseActivity {

	private Button btnLogin;
	private TextView tcQuitLogin;

	private String code;

	/**
	 * Puts the code under the "code" key, which onCreate reads back with getStringExtra.
	 */
	public static void invoke(Activity from,String code) {
		Intent i = new Intent(from, WebLoginConfirmActivity.class);
		i.putExtra("code",code);
		from.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web_login_confirm);

		btnLogin = (Button) findViewById(R.id.btnLogin);
		tcQuitLogin = (TextView) findViewById(R.id.tcQuitLogin);

		code = getIntent().getStringExtra("code");

		this.setTitle("网页登录");

		// The return ends onCreate here, so for a logged-out user neither click listener is
		// attached.
		if(!BaseApplication.getUserInfo().isLogin()){
			ToastUtil.show("请先登录");
			finish();
			return;
		}

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLoginForWindows();
			}
		});
		tcQuitLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void requestLoginForWindows() {


		// The loading indicator stays up until onPostExecute calls cancelLoading, which happens
		// after any reply, success or not.
		showLoading("请求中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable serializable, String sError) {
				Result result = ((Result) serializable);
				// The server's info text is shown for every reply. Any status other than 0 keeps
				// the screen open, so the user can press login again.
				ToastUtil.show(result.getInfo());
				if (0 == result.getStatus())
					finish();
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String sError) {
				// Concatenating with the empty string turns magicno into the string argument the
				// request takes.
				return RequestAction.getInstance().webloginByQrcode(code,""+BaseApplication.getUserInfo().getMagicno());
			}
		});


	}

}
