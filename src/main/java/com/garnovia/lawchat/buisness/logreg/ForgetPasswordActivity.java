/*
 * Resets a forgotten password by phone. The SMS button goes to sendSms, which checks the number,
 * starts the 60-second countdown in setAuthCode and asks the server to send a code. The confirm
 * button goes to setNewPassword, which validates the fields and then calls requestSetPaw. That
 * sends the account, the code and the password XOR-encoded as hex with the code as the key, and
 * returns to LoginActivity on status 0. setAuthCode and onDestroy share smsTimer.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.login.SendSmsResult;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.AuthCode;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private Button mGetSMSCodeBtn, mCannoutGetCodeBtn, btnConfirm, mNextBtn;// 短信验证码;获取短信验证码btn;无法获取验证码btn
	private ImageView mAuthCodeIv;	//图形验证码
	private LinearLayout sendLayout;// 验证码点击试图父布局
	private RelativeLayout accountLayout;//调查表模块
	private EditText mAccountEditText,mAuthCodeEditText;// 调查表EditText

	private TextView mUserPhoneNumberTv;// 用户手机号码

	private AuthCode authCode;// 图形验证码
	private String strAuthCode = null;
	private boolean authCodeFlag = true;
	private CountDownTimer smsTimer;
	private boolean finishFlag = true;// 是否获得短信验证码标志
	private String phone = null;
	private EditText etPhonenumber, etYanzhengma, etPassword, etReconfirmPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		setTitle("找回密码");
		initUI();

		setListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so onTick stops touching the button after the activity is
		// destroyed.
		if (smsTimer != null) {
			smsTimer.cancel();
		}
		super.onDestroy();
	}
	/********************************************** 初始化 ********************************************************/
	/**
	 * 初始化UI
	 */
	private void initUI(){		
		// Must follow setContentView, since each id is looked up in activity_forget_password.
		etPhonenumber = (EditText) findViewById(R.id.et_phonenumber);
		etYanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		etPassword = (EditText) findViewById(R.id.et_password);
		etReconfirmPassword = (EditText) findViewById(R.id.et_reconfirm_password);
		
		// 获取短信验证码 btn
		mGetSMSCodeBtn = (Button) findViewById(R.id.get_sms_code_btn);

		// 确认
		btnConfirm = (Button) findViewById(R.id.btn_changepwd);
		
	}
	
	/**
	 * 添加监听事件
	 */
	private void setListener() {
		// Relies on initUI having already set both buttons; otherwise these calls would hit null.
		mGetSMSCodeBtn.setOnClickListener(this);// 获取短信验证码
		btnConfirm.setOnClickListener(this);// 确认


	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.get_sms_code_btn: {// 获取验证码
			
			// Trimming keeps spaces from counting toward the 11-character minimum.
			sendSms(etPhonenumber.getText().toString().trim());
			break;
		}
		case R.id.btn_changepwd:
			
			setNewPassword(etPassword.getText().toString().trim(), etReconfirmPassword.getText().toString().trim());
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 设置验证码倒计时
	 */
	private void setAuthCode(){
		
		if (authCodeFlag) {			
			authCodeFlag = false;
			// Locks the button and swaps its background until onFinish restores both.
			mGetSMSCodeBtn.setClickable(false);
			mGetSMSCodeBtn.setBackgroundResource(R.drawable.shape_sms_btn);
			smsTimer = new CountDownTimer(60000, 1000) {  
				@Override  
				public void onTick(long millisUntilFinished) {  
					// Truncating division shows "45s" at 45,300 ms left.
					mGetSMSCodeBtn.setText(millisUntilFinished / 1000 + "s");  
					
				}  
				@Override  
				public void onFinish() {					
					mGetSMSCodeBtn.setText("获取验证码");
					authCodeFlag = true;
					mGetSMSCodeBtn.setClickable(true);
					mGetSMSCodeBtn.setBackgroundResource(R.drawable.shape_login_btn);
				}  
			}.start(); 
			
		}
	}
	
	/**
	 * 发送短信
	 * @param phnum
	 */
	private void sendSms(final String phnum){
		// Rejects empty input and anything shorter than 11 characters, such as a 7-character
		// entry.
		if(TextUtils.isEmpty(phnum)||(phnum.length()<11)){
			ToastUtil.show("请输入正确手机号");
			return;
		}
		// The countdown starts before the request is sent, so the button stays locked even if the
		// send fails.
		setAuthCode();
		this.putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable r,  String arg) {
				
				SendSmsResult result = (SendSmsResult) r;
				if(result.getStatus() ==0){
					ToastUtil.show("验证码发送成功");
				}else{
					ToastUtil.show(result.getInfo());
				}
				cancelLoading();
			}
			
			@Override
			public Serializable doInBackground(String arg) {
				return RequestAction.getInstance().sendPhoneMsgDo(phnum,2);
			}
		});
	}

	/**
	 * 反馈确认密码
	 */
	private void setNewPassword(String password, String reconfirmPassword) {
		String phone=etPhonenumber.getText().toString().trim();
		String code=etYanzhengma.getText().toString().trim();
		
		
		if (phone.equals("")) {
			ToastUtil.show("手机号不能为空");
			return;
		}
		if (code.equals("")) {
			ToastUtil.show("验证码不能为空");
			return;
		}
		
		if (TextUtils.isEmpty(phone)||(phone.length()<11)) {
			ToastUtil.show("请输入正确手机号");
			return;
		}
		// The empty message appears only when both fields are empty; otherwise the password must
		// be 6 to 20 characters and both entries must match. For example, a 5-character password
		// hits the first limit, and "abc123" typed twice passes.
		if ("".equals(password) && "".equals(reconfirmPassword)) {
			ToastUtil.show("输入密码不能为空");
		} else if (password.length() < 6) {
			ToastUtil.show("密码不能小于6位");
		}   else if (password.length() > 20) {
			ToastUtil.show("密码不能大于20位");
		}  else if (!password.equals(reconfirmPassword)) {
			ToastUtil.show("两次输入密码不同，请重新输入");
		}  else if (!TextUtils.isEmpty(etPhonenumber.getText().toString().trim())) {
			requestSetPaw(phone, password,code);
		}
	}
	private void requestSetPaw(final String account,final String paw,final String code){
		this.putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result,  String arg) {
				Result re = (Result) result;
				// Status 0 returns to LoginActivity through ActivityManager; -1 and -2 show their
				// own messages, and any other status shows nothing.
				if(re.getStatus()==0){
					ToastUtil.show("修改密码成功");
					ActivityManager.getInstance().goBackTo(LoginActivity.class);
				}else if(re.getStatus()==-1){
					ToastUtil.show("验证码错误!");
				}else if(re.getStatus()==-2){
					ToastUtil.show("请求超时!");
				}
			}
			
			@Override
			public Serializable doInBackground( String arg) {
				// The new password is passed as the text to encode, and the SMS code as the
				// repeating key.
				return RequestAction.getInstance().setPaw(account, code, getEncryptionCode(paw,code));
			}
		});
	}

	/**
	 * XORs each character of the first argument with the second argument's characters, restarting
	 * the key through j, and appends each result as lowercase hex. For example, text "ab" with key
	 * "1" gives 0x61^0x31=0x50 and 0x62^0x31=0x53, so the result is "5053". Empty text returns "",
	 * and an empty key makes charAt(0) throw.
	 */
	private String getEncryptionCode(String code,String passWord){
		char[] chars = new char[code.length()];
		String result = "";
		int j = 0;
		for (int i = 0; i < code.length(); i++) {
			if (j == passWord.length()) {
				j = 0;
			}
			chars[i] = (char) (code.charAt(i) ^ passWord.charAt(j));
			String hex = Integer.toHexString(chars[i]);
			// Pads values below 0x10 to two digits, so 0x5 becomes "05"; values above 0xFF give
			// more than two digits.
			if (hex.length()==1) {
				hex = "0"+hex;
			}
			result = result+hex;
			j++;
		}
		return result;
	}
}
