/*
 * Binds a phone number to the logged-in user. btnSMSGet opens a confirmation dialog through
 * getAuthCodeDialog, and confirming calls sendSms; if the send succeeds, setAuthCode locks that
 * button for a 60-second countdown. btnOk runs requestBind, which sends the phone, code, username
 * and password in a background task. On status 0 the number is written into the shared user info
 * and saved through FriendDBManager, and the activity finishes with RESULT_OK. setAuthCode and
 * onDestroy share smsTimer, and onDestroy cancels it.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.login.SendSmsResult;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class BindMobileActivity extends BaseActivity{

	private Button btnOk,btnSMSGet;
	private EditText etPaw,etPhoneNum, etSMSCode;
	private ImageView ivPawShow ;
	private boolean isShowPaw ; 
	private FriendDBManager friendDB ;
	
	/**
	 * Starts with request code 0, so the caller's onActivityResult receives RESULT_OK after a
	 * successful bind.
	 */
	public static void invoke(Activity activity){
		Intent intent = new Intent(activity,BindMobileActivity.class);
		activity.startActivityForResult(intent, 0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile);
		setTitle("绑定手机");
		friendDB = new FriendDBManager();
		etPhoneNum = (EditText) findViewById(R.id.etPhoneNum);
		etSMSCode = (EditText) findViewById(R.id.etSMSCode);
		btnSMSGet = (Button) findViewById(R.id.btnSMSGet);
		etPaw = (EditText) findViewById(R.id.etPaw);
		ivPawShow = (ImageView) findViewById(R.id.ivPawShow);
		btnOk = (Button) findViewById(R.id.btnOk);
		
		
		btnSMSGet.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the number when the button is clicked, so the dialog confirms whatever is
				// typed at that moment.
				getAuthCodeDialog(etPhoneNum.getText().toString());
			}
		});
		ivPawShow.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches between input types 129 and 145 and swaps the eye icon to match; any
				// other starting type falls to the else branch and becomes 129.
				if(etPaw.getInputType() == 129){
					etPaw.setInputType(145);
					ivPawShow.setImageResource(R.drawable.bd_xianshimima);
				}else {
					ivPawShow.setImageResource(R.drawable.bd_yincangmima);
					etPaw.setInputType(129);
				}
			}
		});
		
		btnOk.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestBind();
			}
		});
	}
	/***
	 * 绑定手机
	 */
	private void requestBind(){
		// Checks phone, then code, then password, and stops at the first empty one, so at most one
		// toast is shown.
		if(TextUtils.isEmpty(etPhoneNum.getText().toString())){
			ToastUtil.show("请填写手机号码");
			return ;
		}else if(TextUtils.isEmpty(etSMSCode.getText().toString())){
			ToastUtil.show("请填写验证码");
			return ;
		}else if(TextUtils.isEmpty(etPaw.getText().toString())){
			ToastUtil.show("请填写密码");
			return ;
		}
		
		// The spinner is dismissed at the start of onPostExecute, so it closes for every status.
		showLoading("绑定中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable result,  String arg) {
				cancelLoading();
				
				Result re = (Result) result;
				// The server's info text is shown for every status; only status 0 is treated as
				// success.
				ToastUtil.show(re.getInfo());
				if(re.getStatus() == 0){
					// Updates the in-memory user before saveSelfInternetOnly so the stored copy
					// carries the new number; RESULT_OK then tells the caller of invoke that the
					// bind worked.
					BaseApplication.getUserInfo().setMobiles(etPhoneNum.getText().toString());
					friendDB.saveSelfInternetOnly(BaseApplication.getUserInfo());
					setResult(RESULT_OK);
					finish();
				}
			}
			
			@Override
			public Serializable doInBackground( String arg) {
				// Reads the three fields again instead of capturing them earlier, and adds the
				// current username taken from BaseApplication.
				return RequestAction.getInstance().bindPhone(etPhoneNum.getText().toString(),etSMSCode.getText().toString(), BaseApplication.getUserInfo().getUsername(), etPaw.getText().toString());
			}
		});
	}
	
	/*************************************************************************** 短信验证码 ************************************************************************************/
	private boolean authCodeFlag = true;
	/**
	 * Kept in a field so onDestroy can cancel it; otherwise onTick would go on updating btnSMSGet
	 * after the activity is gone.
	 */
	private CountDownTimer smsTimer;

	@Override
	protected void onDestroy() {
		if (smsTimer != null) {
			smsTimer.cancel();
		}
		super.onDestroy();
	}

	private void getAuthCodeDialog(final String userPhone){
		if (TextUtils.isEmpty(userPhone)) {
			ToastUtil.show("请填写手机号");
			return;
		}
		// Only entries of 11 or more characters reach the dialog; a 10-character entry gets the
		// toast instead.
		if (userPhone.length()>=11) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("确认手机号码");
			builder.setContentGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			builder.setMessage("我们将发送验证码短信到这个号码： "+userPhone);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// sendSms runs before dismiss; the negative button only dismisses.
							sendSms(userPhone);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else{
			Toast.makeText(BindMobileActivity.this, "请填写正确的手机号", 0).show();
			return;
		}
	}
	
	/**
	 * 设置验证码倒计时
	 */
	private void setAuthCode(){
		
		// authCodeFlag stops a second timer from starting while one is running, and onFinish
		// resets it after 60 s.
		if (authCodeFlag) {			
			authCodeFlag = false;
			Toast toast =new Toast(BindMobileActivity.this);
			btnSMSGet.setClickable(false);
			btnSMSGet.setBackgroundResource(R.drawable.shape_sms_btn);
			toast.setGravity(Gravity.CENTER, 0, 0);
			smsTimer = new CountDownTimer(60000, 1000) {  
				@Override  
				public void onTick(long millisUntilFinished) {  
					// Integer division truncates, so at 45,300 ms left the button reads "45 s".
					btnSMSGet.setText(millisUntilFinished / 1000 + " s");  
					
				}  
				@Override  
				public void onFinish() {					
					btnSMSGet.setText("获取验证码");
					btnSMSGet.setClickable(true);
					btnSMSGet.setBackgroundResource(R.drawable.selector_btn_green_no_shap);
					authCodeFlag = true;
				}  
			}.start(); 
			
		}
	}
	
	/**
	 * 发送短信
	 * @param phnum
	 */
	private void sendSms(final String phnum){
		this.showLoading("发送验证码中...");
		this.putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable r,  String arg) {
				
				SendSmsResult result = (SendSmsResult) r;
				// On status 0, the data field decides the outcome: "N" and "M" each only show a
				// toast, any other non-empty value starts the countdown, and empty data does
				// nothing.
				if(result.getStatus()==0){
					String data = result.getData();
					if(!TextUtils.isEmpty(data)){
						if("N".equals(data)){
							ToastUtil.show("该手机号已经被注册了",0);
						}else if("M".equals(data)){
							ToastUtil.show("请在1分钟之后再发送验证码",0);
						}else{
							ToastUtil.show("验证码发送成功");
							setAuthCode();
						}
					}
				}else{
					ToastUtil.show(result.getInfo());
				}
				// Runs after every branch, so the loading spinner closes whatever the server
				// returns.
				cancelLoading();
			}
			
			@Override
			public Serializable doInBackground( String arg) {
				// Passes type 2, the same value that ForgetPasswordActivity sends.
				return RequestAction.getInstance().sendPhoneMsgDo(phnum,2);
			}
		});
	}


	
	
}
