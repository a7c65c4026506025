/*
 * Shows the account-binding screen. onCreate sets the layout, initUI looks up the five binding
 * status text views, and setListener registers this activity as the click listener on each, so
 * every tap arrives in onClick, which switches on the view id. initUI must run after
 * setContentView; otherwise findViewById returns null and setListener fails.
 */
package com.garnovia.lawchat.buisness.person.set;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

//绑定账户
public class AccountBoundActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_alipay;	//支付宝TextView
	private TextView tv_weixin; //微信TextView
	private TextView tv_qq; 	//QQ TextView
	private TextView tv_sina;   //新浪微博TextView
	private TextView tv_contact;  //通讯录TextView
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_bound);
		initUI();
	}
	private void initUI() {
		tv_alipay=(TextView) findViewById(R.id.alipay_bound_status_tv);
		tv_weixin=(TextView) findViewById(R.id.weixin_bound_status_tv);
		tv_qq=(TextView) findViewById(R.id.qq_bound_status_tv);
		tv_sina=(TextView) findViewById(R.id.sina_bound_status_tv);
		tv_contact=(TextView) findViewById(R.id.contact_bound_status_tv);
		setListener();
	}
	private void setListener() {
		tv_alipay.setOnClickListener(this);
		tv_weixin.setOnClickListener(this);
		tv_qq.setOnClickListener(this);
		tv_sina.setOnClickListener(this);
		tv_contact.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alipay_bound_status_tv:

			break;
		case R.id.weixin_bound_status_tv:
			
			break;
		case R.id.qq_bound_status_tv:
			
			break;
		case R.id.sina_bound_status_tv:
			
			break;
		case R.id.contact_bound_status_tv:
			
			break;
		default:
			break;
		}
	}
}
