/*
 * Offers four material rows; tapping one opens a bottom popup whose options launch
 * ChooseImageActivity with request code 100. typeTag records which row was tapped, and initPop
 * builds a fresh popup and view on every tap. For rows 3 and 4 it swaps the example image. One
 * onClick serves both the rows and the popup buttons, because initPop registers this activity as
 * the listener on the popup's text views. When the picker returns data under code 100, its intent
 * is sent back as RESULT_OK with an "authtype" extra equal to typeTag, and this activity finishes.
 */
package com.garnovia.lawchat.buisness.person.personauthentication;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;

public class AddMatetialActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Stays null until a row is tapped; the popup-button cases use it, and those buttons exist
	 * only in a view that initPop has already built.
	 */
	private SelectPopuwindow aPopuwindow;
	private View aView;
	private LinearLayout ll1, ll2, ll3, ll4;
	/**
	 * Holds 1 to 4, set before the picker is launched and read back in onActivityResult.
	 */
	private int typeTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_matetial);

		ll1 = (LinearLayout) findViewById(R.id.ll_mate_1);
		ll2 = (LinearLayout) findViewById(R.id.ll_mate_2);
		ll3 = (LinearLayout) findViewById(R.id.ll_mate_3);
		ll4 = (LinearLayout) findViewById(R.id.ll_mate_4);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGroup: // 拍照
			// Both picker options use request code 100 and FileUtil.TEMP_IMAGE_PATH and differ
			// only in the fifth argument, true here and false for tvAddGroup.
			ChooseImageActivity.invoke(this, false, 100,
					FileUtil.TEMP_IMAGE_PATH, true, 1);
			aPopuwindow.cancel();
			break;
		case R.id.tvAddGroup: // 从相册选择
			ChooseImageActivity.invoke(this, false, 100,
					FileUtil.TEMP_IMAGE_PATH, false, 1);
			aPopuwindow.cancel();
			break;
		case R.id.tvCancel: // 取消
			aPopuwindow.cancel();
			break;
		// Each row sets typeTag, then rebuilds the popup, then shows it, so the popup always
		// matches the last row tapped.
		case R.id.ll_mate_1:
			typeTag = 1;
			initPop(1);
			aPopuwindow.showPopupWindowAnimationFronBottom(this, aView,
					R.id.vB, R.id.ll);
			break;
		case R.id.ll_mate_2:
			typeTag = 2;
			initPop(2);
			aPopuwindow.showPopupWindowAnimationFronBottom(this, aView,
					R.id.vB, R.id.ll);
			break;
		case R.id.ll_mate_3:
			typeTag = 3;
			initPop(3);
			aPopuwindow.showPopupWindowAnimationFronBottom(this, aView,
					R.id.vB, R.id.ll);
			break;
		case R.id.ll_mate_4:
			typeTag = 4;
			initPop(4);
			aPopuwindow.showPopupWindowAnimationFronBottom(this, aView,
					R.id.vB, R.id.ll);
			break;
		default:
			break;
		}
	}

	private void initPop(int type) {
		// A new popup is created per tap; the previous instance is simply replaced.
		aPopuwindow = new SelectPopuwindow();
		// Rows 2, 3 and 4 share popup_context_auth_matetial2, and rows 3 and 4 replace its example
		// image; callers pass only 1 to 4.
		if (type == 1) {
			aView = LayoutInflater.from(this).inflate(
					R.layout.popup_context_auth_matetial, null);
		} else if (type == 2) {
			aView = LayoutInflater.from(this).inflate(
					R.layout.popup_context_auth_matetial2, null);
		} else if (type == 3) {
			aView = LayoutInflater.from(this).inflate(
					R.layout.popup_context_auth_matetial2, null);
			((ImageView) aView.findViewById(R.id.iv_mate_paishemingpian))
					.setImageDrawable(getResources().getDrawable(
							R.drawable.paieshejiqiaogongpai));
		} else if (type == 4) {
			aView = LayoutInflater.from(this).inflate(
					R.layout.popup_context_auth_matetial2, null);
			((ImageView) aView.findViewById(R.id.iv_mate_paishemingpian))
					.setImageDrawable(getResources().getDrawable(
							R.drawable.paishejiqiaoqiyeyouxiang));
		}
		// The same ids are looked up whichever layout was inflated, so both popup layouts must
		// define tvGroup, tvAddGroup, tvCancel and group_line1.
		TextView tvGroup = (TextView) aView.findViewById(R.id.tvGroup);
		TextView tvAddGroup = (TextView) aView.findViewById(R.id.tvAddGroup);
		TextView tvCancel = (TextView) aView.findViewById(R.id.tvCancel);
		tvGroup.setText("拍照");
		tvAddGroup.setText("从手机相册选择");
		tvGroup.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		aView.findViewById(R.id.group_line1).setVisibility(View.GONE);
		tvAddGroup.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		tvCancel.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		tvAddGroup.setTextSize(17.0f);
		tvGroup.setOnClickListener(this);
		tvAddGroup.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker result without data keeps this screen open; otherwise the picker's own intent,
		// with authtype added, becomes this activity's result.
		if (data != null && requestCode == 100) {
			data.putExtra("authtype", typeTag);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
