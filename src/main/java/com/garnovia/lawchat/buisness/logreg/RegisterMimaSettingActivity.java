/*
 * Collects a new password twice, checks it, then passes the phone number, code, password and
 * country to RegisterActivityMessage. invode starts this screen with the phone number and code as
 * extras, but the country goes through a static field, so it holds whatever the latest invode call
 * set. When the next screen returns data for request 73, this screen finishes with RESULT_OK.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.LineEditText;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.ToastUtil;

public class RegisterMimaSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private LineEditText edi_newmima, edi_againmima;
	private Button button_next;

	private String newmima;
	private String againmima;
	private String username = null;
	private String code = null;
	private CustomDialog mDialog;
	/**
	 * Static, so it is shared by every instance and outlives the activity; onClick forwards it
	 * unchanged.
	 */
	private static String stCountry;

	public static void invode(Activity activity, int requestCode, String username, String code, String stCountry) {
		Intent intent = new Intent(activity, RegisterMimaSettingActivity.class);
		intent.putExtra("phnum", username);
		intent.putExtra("code", code);
		RegisterMimaSettingActivity.stCountry = stCountry;
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_acceptnum);
		setTitle("注册");
		initUI();
		setListener();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying data under request code 73 closes this screen, whatever the result
		// code.
		if (null != data && requestCode == 73) {
			Intent intRegist = new Intent(RegisterMimaSettingActivity.this, RegisterActivity.class);
			setResult(RESULT_OK, intRegist);
			this.finish();
		}
	}

	private void setListener() {
		edi_newmima.setOnClickListener(this);
		edi_againmima.setOnClickListener(this);
		button_next.setOnClickListener(this);
	}

	private void initUI() {
		Intent it = getIntent();
		if (null != it) {
			username = it.getStringExtra("phnum");
			code = it.getStringExtra("code");
		}
		edi_newmima = (LineEditText) findViewById(R.id.regn_edi_newmima);
		edi_againmima = (LineEditText) findViewById(R.id.regn_edi_againmima);
		button_next = (Button) findViewById(R.id.regnn_btn_next);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, including clicks on the edit fields themselves, but
		// only the next button acts on them.
		newmima = edi_newmima.getText().toString();
		againmima = edi_againmima.getText().toString();

		if (v.getId() == R.id.regnn_btn_next) {
			// Checks run in order: both fields non-empty, then equal, then length from 6 to 20
			// inclusive. A 5-character match shows the too-short toast, and a 21-character one
			// shows the too-long toast. If the phone number or code is missing, a valid password
			// does nothing.
			if (!"".equals(newmima) && !"".equals(againmima)) {
				if (newmima.equals(againmima)) {
					if (newmima.length() < 6) {
						ToastUtil.show("密码不能小于6位");
					} else if (newmima.length() > 20) {
						ToastUtil.show("密码不能大于20位");
					} else {
						if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(code)) {
							RegisterActivityMessage.invode(this, 73, username, newmima, code, stCountry);
						}
					}
				} else {
					setDialog("密码不一致", "两次输入的密码不一致,请重新输入");
					mDialog.show();
				}
			} else {
				ToastUtil.show("密码输入不能为空");
			}
		}
	}

	/**
	 * Builds the dialog into mDialog but does not show it, so callers must call show. The confirm
	 * button clears both fields so the user retypes them; cancel only dismisses.
	 */
	protected void setDialog(String title, String message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				edi_newmima.setText("");
				edi_againmima.setText("");
				mDialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
			}
		});
		mDialog = builder.create();
	}
}
