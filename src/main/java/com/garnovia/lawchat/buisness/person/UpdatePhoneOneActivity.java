/*
 * The first screen of the change-phone flow holds a password field and two tappable views. "Next"
 * opens UpdatePhoneTwoActivity; "forget password" only shows a toast.
 */
package com.garnovia.lawchat.buisness.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.uitl.ToastUtil;

public class UpdatePhoneOneActivity  extends BaseActivity{

	private Button bt_next;	
	private EditText et_login_pwd;
	private TextView tv_forget_pwd;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_phone_one);
		init();
	}
	
	private void init() {
		bt_next = (Button) findViewById(R.id.bt_next);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		
		tv_forget_pwd.setOnClickListener(click);
		bt_next.setOnClickListener(click);
		
		
	}

	/**
	 * One listener serves both views. Each case may build an intent, and only a non-null intent is
	 * started, so the forget-password case and unknown ids stay on this screen.
	 */
	private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = null;
            switch (v.getId()) {

                case R.id.bt_next:
                    intent =new Intent(UpdatePhoneOneActivity.this,UpdatePhoneTwoActivity.class);
                    break;
                case R.id.tv_forget_pwd:
                    ToastUtil.show("忘记密码");
                    break;
                default:
                    break;
            }
            if(intent != null){
                startActivity(intent);
            }
        }
    };
	
	
	
	
}
