/*
 * Lets the user enter a phone number and a verification code to recover an account. Every click
 * reads both fields first and then, by view id, shows a toast: a prompt for the code, a notice on
 * submit, or a country code hint.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.uitl.ToastUtil;

/**
 * 
 * @ClassName: FindZhanghaoActivity
 * @Description: 找回账号重置密码
 * 
 */
public class FindZhanghaoActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText ediNewnum;
	private EditText ediYanzhengma;
	private TextView tvCountryNum;
	private TextView tvYanzhengma;
	private Button btnUanzheng;
	String strNewphone, strYanzhengma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_zhanghao);
		init();
		initListener();
	}

	private void initListener() {
		// The phone field is registered too, but no case in onClick matches its id, so tapping it
		// only reads the fields.
		ediNewnum.setOnClickListener(FindZhanghaoActivity.this);
		btnUanzheng.setOnClickListener(FindZhanghaoActivity.this);
		tvYanzhengma.setOnClickListener(FindZhanghaoActivity.this);
		tvCountryNum.setOnClickListener(this);
	}

	private void init() {
		ediNewnum = (EditText) findViewById(R.id.ediNewnum);
		ediYanzhengma = (EditText) findViewById(R.id.ediYanzhengma);
		tvCountryNum = (TextView) findViewById(R.id.tvCountryNum);
		tvYanzhengma = (TextView) findViewById(R.id.tvYanzhengma);
		btnUanzheng = (Button) findViewById(R.id.btnYanzheng);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on each click, even for actions that ignore them.
		strNewphone = ediNewnum.getText().toString();
		strYanzhengma = ediYanzhengma.getText().toString();
		switch (v.getId()) {
		case R.id.tvYanzhengma:// 获取验证码
			ToastUtil.show("点我获取验证码");
			break;
		case R.id.btnYanzheng:// 提交验证
			// TextUtils.isEmpty tests only for null or zero length, so a number or code made of
			// spaces counts as filled in.
			if (!TextUtils.isEmpty(strNewphone) && !TextUtils.isEmpty(strYanzhengma)) {
				ToastUtil.show("提交验证");
			} else {
				ToastUtil.show("申述的手机号或者验证码不能为空！");
			}
			break;
		case R.id.tvCountryNum:// 给国家编号提示
			ToastUtil.show("中国的代号是+86");
			break;
		}
	}
}
