/*
 * Runs the first registration step: the user picks a country, enters a phone number, requests an
 * SMS code and submits the number and code for a server check. Picking a country and setting the
 * password are separate screens, started for result with request codes 77 and 74. onActivityResult
 * copies the chosen country into tv_country, or ends this screen once the password step returns. A
 * successful send starts a 60-second countdown on the code button, guarded by authCodeFlag and
 * stopped in onDestroy. initUI depends on the inflater fetched earlier in onCreate.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.login.SendSmsResult;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
	
	/**
	 * Backs the pop-up ListView with the country_codes string array loaded in initUI.
	 */
	ArrayAdapter<String > adapterCountry;
	private RelativeLayout rl_country;
	private Button btn_code;
	private Button btn_register;
	private TextView tv_country;
	private EditText edi_num;
	private EditText et_code;
	
	/**国际区号*/
	String[] mCountryCodes = null;
	LayoutInflater inflater ;
	
	private TextView tvAggrement;
	
	SelectPopuwindow countryPop = new SelectPopuwindow();
	/**
	 * True while no countdown runs; setAuthCode clears it and onFinish restores it, so a second
	 * successful send during the countdown starts no second timer.
	 */
	private boolean authCodeFlag=true;
	/**
	 * Kept as a field so onDestroy can cancel it.
	 */
	private CountDownTimer timer;
	
	View viewListView;
	ListView listView;
	
	/**
	 * Uses request code 333; the caller gets whatever this screen later passes to setResult, such
	 * as 189121 after the password step.
	 */
	public static void invoke(Activity act)
	{
		Intent intent = new Intent();
		intent.setClass(act, RegisterActivity.class);
		act.startActivityForResult(intent, 333);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an Intent is ignored entirely, including one from the password or
		// country screen.
		if(data!=null){
		// 74 is the code checkSmsCode passes to RegisterMimaSettingActivity.invode; its return is
		// forwarded to this screen's caller as 189121.
		if(requestCode==74){
                    setResult(189121);
                    finish();
                }
		// 77 is the code used by the country row click; the chosen text arrives under
		// "registercountry".
		if(requestCode==77){
			tv_country.setText(data.getStringExtra("registercountry"));
		}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitle("注册");
		
		// Must come before initUI, which inflates the pop-up list with it.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		initUI();
		setListener();
	}
	
	
	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching the code button after the screen is
		// gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	private void setListener() {
		rl_country.setOnClickListener(this);
		tv_country.setOnClickListener(this);
		edi_num.setOnClickListener(this);
		tvAggrement.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		// Only the number field is watched, so the register button's state follows it and not the
		// code field.
		edi_num.addTextChangedListener(this);
		
		btn_code.setOnClickListener(this);
	}
	
	private void initUI() {
		mCountryCodes = getResources().getStringArray(R.array.country_codes);
		rl_country = (RelativeLayout) findViewById(R.id.reg_rl_country);
		tv_country = (TextView) findViewById(R.id.reg_tv_country);
		tvAggrement = (TextView)findViewById(R.id.tv_aggrement);
		edi_num = (EditText) findViewById(R.id.reg_edi_number);
		et_code = (EditText)findViewById(R.id.sms_code);
		btn_register = (Button) findViewById(R.id.reg_reg_btn);
		btn_code = (Button) findViewById(R.id.sms_code_btn);
		
		viewListView = inflater.inflate(R.layout.item_pop_list, null);
		listView = (ListView) viewListView.findViewById(R.id.item_listview);
		
		adapterCountry = new ArrayAdapter<>(
				this, android.R.layout.simple_spinner_item, mCountryCodes);
		listView.setAdapter(adapterCountry);
	}
	
	/**
	 * 发送短信
	 */
	private void sendSms(final String phnum) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable obj, String url) {
				// With status 0, data "N" and "M" map to the two warning toasts, and any other
				// non-empty data counts as sent; status 0 with empty data shows nothing. Any other
				// status shows the server's info text.
				SendSmsResult res = (SendSmsResult) obj;
				if (res.getStatus() == 0) {
					String data = res.getData();
					if (!TextUtils.isEmpty(data)) {
						if ("N".equals(data)) {
							ToastUtil.show("该手机号已经被注册了",Toast.LENGTH_SHORT);
						}else if ("M".equals(data)){
							ToastUtil.show("请在1分钟之后再发送验证码",Toast.LENGTH_SHORT);
						}else {
							// Clears any earlier code so an old one is not submitted with the new
							// request.
							et_code.setText(null);
							ToastUtil.show("验证码发送成功");
							setAuthCode();
						}
					}
				}else {
					ToastUtil.show(res.getInfo());
				}
				// Closes the indicator opened in onClick before sendSms.
				cancelLoading();
			}
			
			@Override
			public Serializable doInBackground(String url) {
				return RequestAction.getInstance().sendPhoneMsgDo(phnum ,0 );
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		String s = edi_num.getText().toString().trim();
		switch (v.getId()) {
		case R.id.reg_rl_country:
			Intent intent2 = new Intent();
			intent2.setClass(RegisterActivity.this, RegisterCountryActivity.class);
			startActivityForResult(intent2, 77);
			break;
		case R.id.sms_code_btn:
			String phnum = edi_num.getText().toString();
			// The length is taken on the untrimmed text, so spaces count: "1380013800" (10
			// characters) fails and clears the field.
			if (phnum.length() == 11){
				showLoading("发送中...");
				sendSms(phnum);
			}else {
				ToastUtil.show("输入手机号位数不对");
				edi_num.setText(null);
			}
			break;
		case R.id.reg_reg_btn:
			String mPhone = edi_num.getText().toString();
			String yzm = et_code.getText().toString();
				// The two fields are not trimmed, so a lone space counts as filled; only when both
				// are non-empty is the code checked.
				if (!"".equals(mPhone) && !"".equals(yzm)) {
					//成功
					checkSmsCode(mPhone,yzm);
				}else if ("".equals(mPhone) && !"".equals(yzm)) {
					ToastUtil.show("手机号不能为空");
				}else if (!"".equals(mPhone) && "".equals(yzm)) {
					ToastUtil.show("验证码不能为空");
				}else {
					ToastUtil.show("手机号和验证码不能为空");
				}
			
			break;
		case R.id.tv_aggrement:
			WebviewFragment.invoke(URL.HOME_URL_WEB+"/Page/agreement/agreement.html", this, false);
			break;
		default:
			break;
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any text, even one character, makes the register button clickable with the active
		// background.
		if (s.length()>0) {
			btn_register.setClickable(true);
			btn_register.setBackgroundResource(R.drawable.selector_btn2);
		}else {
			btn_register.setClickable(false);
			btn_register.setBackgroundResource(R.drawable.shape_btn_default2);
		}
		
	}
	/*获取验证码按钮倒计时*/
	private void setAuthCode() {
		if (authCodeFlag) {
			authCodeFlag=false;
			Toast toast=new Toast(this);
			btn_code.setClickable(false);
			btn_code.setBackgroundResource(R.drawable.shape_sms_btn);
			toast.setGravity(Gravity.CENTER, 0, 0);
			
			// 60000 ms in 1000 ms ticks; integer division drops the fraction, so 59999 ms left
			// shows "59 s".
			timer=new CountDownTimer(60*1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					btn_code.setText((millisUntilFinished/1000) + " s");
				}
				
				@Override
				public void onFinish() {
					btn_code.setText("获取验证码");
					btn_code.setClickable(true);
					btn_code.setBackgroundResource(R.drawable.selector_sms_code);
					authCodeFlag=true;
				}
			};
			timer.start();
		}
	 }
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
				// Status 0 opens the password step; -1 and -2 show messages, and any other status
				// leaves the screen unchanged.
				switch (res.getStatus()) {
				case 0:
					// Passes whatever tv_country currently shows, the layout's text or the value
					// returned for request 77.
					RegisterMimaSettingActivity.invode(RegisterActivity.this, 74, phnum,code,tv_country.getText().toString());
					break;
				case -1:
					ToastUtil.show("验证码错误！！！");
					return;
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
