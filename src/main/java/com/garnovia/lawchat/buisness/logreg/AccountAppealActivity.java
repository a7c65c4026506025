/*
 * Shows the account appeal form. onCreate inflates the appeal layout, then initUI looks up the
 * back and submit buttons and the nine input fields and keeps them in fields for later use.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

/**
 * 1. 帐号申诉
 * 
 */
public class AccountAppealActivity extends BaseActivity implements View.OnClickListener{
	private Button mBackBtn;// 返回
	private Button mPresentBtn;// 提交申诉

	private EditText mAccountEt, mRegisterPhoneET, mRegisterAdsEt, mUserNameEt, mUserPapersEt;// 用户帐号、手机号码、注册地址、注册姓名、类型、名称
	private EditText mRegisterEmailEt, mFirstPwdEt, mSecondPwdEt, mThridPwdEt;// 邮箱、密保问题、答案
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_appeal);
		// 初始化控件
		initUI();	
	}

	/**
	 * Must run after setContentView, because each findViewById searches the inflated
	 * activity_account_appeal layout and returns null before it exists.
	 */
	private void initUI(){
		mBackBtn = (Button)findViewById(R.id.appeal_back_btn);
		mPresentBtn = (Button)findViewById(R.id.present_appeal_btn);
		
		mAccountEt = (EditText)findViewById(R.id.user_account_number_et);
		mRegisterPhoneET = (EditText)findViewById(R.id.user_register_phone_et);
		mRegisterAdsEt = (EditText)findViewById(R.id.user_register_address_et);
		mUserNameEt = (EditText)findViewById(R.id.user_name_et);
		mUserPapersEt = (EditText)findViewById(R.id.user_papers_et);
		
		mRegisterEmailEt = (EditText)findViewById(R.id.user_register_emial_et);
		mFirstPwdEt = (EditText)findViewById(R.id.first_password_et);
		mSecondPwdEt = (EditText)findViewById(R.id.second_password_et);
		mThridPwdEt = (EditText)findViewById(R.id.thrid_password_et);
		
	}
	
	/**
	 * Chooses what to do from the clicked view's id; both the back-button case and the default
	 * case only break.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appeal_back_btn:
			break;

		default:
			break;
		}
	}
}
