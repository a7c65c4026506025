/*
 * The third change-phone screen holds a code field and two buttons, and shows a prompt saying
 * where the code SMS will go. Both buttons share one listener, whose bt_ok case does nothing and
 * whose other ids fall to default.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

/**
 * 修改手机第三步确认验证码
 */
public class UpdatePhoneThreeActivity extends BaseActivity {
	
	private TextView tv_phone;
	private Button bt_ok;
	private Button bt_yzm;
	private EditText et_yzm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_phone_three);
		init();
	}
	
	private void init() {
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_yzm = (Button) findViewById(R.id.bt_yzm);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		// Html.fromHtml turns the markup into styled text, giving the line break and the coloured
		// masked number inside a single TextView.
		tv_phone.setText(Html.fromHtml("点击获取验证码按钮,验证码短信将发送到:<br/><font color='#009DE6'>+8615*******59</font>,请在3分钟内输入验证码"));
		bt_ok.setOnClickListener(click);
		bt_yzm.setOnClickListener(click);
		
	}

	/**
	 * Only bt_ok has its own case, and it is empty. bt_yzm and any other id reach default, so no
	 * click here causes any action.
	 */
	private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.bt_ok:

                    break;

                default:
                    break;
            }
        }
    };
	
}
