/*
 * Lets the user choose a profession by opening CircleListFragmentIndustry's industry list from one
 * button, then passes on what that screen returns: non-null result data is set as RESULT_OK for
 * this screen's caller.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;

//选择职业
public class ChooseProfessionActivity extends Activity {
	
	Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_profession);
		btn= (Button) findViewById(R.id.btn_choose_profession);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CircleListFragmentIndustry.invoke(ChooseProfessionActivity.this, "industry_list","职业圈","");
			}
		});
	}
	/**
	 * Finishes on every return, including a cancel with null data; in that case no result is set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			setResult(RESULT_OK, data);
		}
		finish();
	}

}
