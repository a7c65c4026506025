/*
 * Lets the user edit a company and position pair and return it to the calling activity. It reads
 * one space-joined "company" extra and prefills both fields from its first two words. Save trims
 * both values, rejects any over 20 characters or either empty, and returns them as "company" and
 * "position" with RESULT_OK.
 */
package com.garnovia.lawchat.buisness.person.personauthentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.person.gestures.AppUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;

/**
 * 公司和职位添加
 * 
 * @ClassName: CompangPositionActivity
 */
public class CompangPositionActivity extends BaseActivity implements
		OnClickListener {
	private EditText etCompany;
	private EditText etPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compang_position);
		findViewById(R.id.tv_company_save).setOnClickListener(this);
		findViewById(R.id.info_back_tv_company).setOnClickListener(this);
		etCompany = (EditText) findViewById(R.id.regmess_tv_company);
		etPosition = (EditText) findViewById(R.id.regmess_tv_position);
		AppUtil.setProhibitEmoji(etCompany);
		AppUtil.setProhibitEmoji(etPosition);
		String company = getIntent().getStringExtra("company");
		// The caller must pass the extra, or split throws. Splitting on every space means "Big
		// Firm Counsel" fills company "Big" and position "Firm" and drops "Counsel".
		String[] strings = company.split(" ");
		if (strings != null) {
			if (strings.length > 0) {
				etCompany.setText(strings[0].toString());
			}
			if (strings.length > 1) {
				etPosition.setText(strings[1].toString());

			}

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.info_back_tv_company:
			finish();
			break;
		case R.id.tv_company_save:
			String company = etCompany.getText().toString().trim();
			String position = etPosition.getText().toString().trim();
			// The length limit is checked before emptiness and applies to the trimmed values.
			if (company.length() > 20 || position.length() > 20) {
				ToastUtil.show("公司和职位不能超过20个字符");
				return;
			}
			if (!TextUtils.isEmpty(company) && !TextUtils.isEmpty(position)) {
				Intent intent = new Intent();
				intent.putExtra("company", company);
				intent.putExtra("position", position);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtil.show("公司和职位不能为空");
			}
			break;
		default:
			break;
		}

	}
}
