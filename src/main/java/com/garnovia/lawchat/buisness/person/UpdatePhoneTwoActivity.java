/*
 * The second change-phone screen holds a phone field and an address row. The shared click listener
 * moves to UpdatePhoneThreeActivity only when "next" is pressed.
 */
package com.garnovia.lawchat.buisness.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

/**
 * 修改手机的界面第二步
 */
public class UpdatePhoneTwoActivity extends BaseActivity{
	
	private EditText et_phone;
	private RelativeLayout rl_phone_address;
	private Button bt_next; 		//下一步
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_phone_two);
		init();
	}
	
	private void init() {
		bt_next = (Button) findViewById(R.id.bt_next);
		et_phone = (EditText) findViewById(R.id.et_phone);
		rl_phone_address = (RelativeLayout) findViewById(R.id.rl_phone_address);
		bt_next.setOnClickListener(click);
		rl_phone_address.setOnClickListener(click);
	}


	/**
	 * An intent is built only for bt_next. A click on rl_phone_address reaches default, intent
	 * stays null, and nothing is started.
	 */
	private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = null;
            switch (v.getId()) {

                case R.id.bt_next:
                    intent = new Intent(UpdatePhoneTwoActivity.this,UpdatePhoneThreeActivity.class);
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
