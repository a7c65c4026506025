/*
 * A crash feedback form with three question rows, each answered through one shared
 * SelectPopuwindow. Tapping a row opens either the frequency view or the yes/no view and sets one
 * of three flags to mark that row. Tapping a choice in the popup sends its label to isRecover,
 * which writes it into the marked row's text. The commit button only shows a toast.
 */
package com.garnovia.lawchat.buisness.person;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.uitl.ToastUtil;

/**
 * 
 * @ClassName: FlashExitActivity
 * @Description: 闪退
 * 
 */
public class FlashExitActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rlIsPhoneStoneOpen;
	private RelativeLayout rlIsSystemOpen;
	private RelativeLayout rlIsFabaoOpen;
	private TextView tvFlashExit;
	private TextView tvIsShuaJi;
	private TextView tvIsCleanCache;

	private LayoutInflater inflater;
	private SelectPopuwindow mpopupWindiw;
	/**
	 * Inflated once in init and reused for both the jailbreak and cache questions, which is why
	 * the flags are needed to route the answer.
	 */
	private View vYesNo;
	private View vPinLv;
	private LinearLayout llYes;
	private LinearLayout llNo;
	private LinearLayout llPinlv1;
	private LinearLayout llPinlv2;
	private LinearLayout llPinlv3;
	private Button btnCommit;
	/**
	 * The three flags mark which row opened the popup; each row click sets its own flag and clears
	 * the other two.
	 */
	private boolean isShanTui = false;
	private boolean isShuaJi = false;
	private boolean isCleanCache = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_guzhang);
		init();
		// init must run first, since initListener attaches click handlers to children of the
		// inflated popup views.
		initListener();
	}

	private void initListener() {
		rlIsPhoneStoneOpen.setOnClickListener(this);
		rlIsSystemOpen.setOnClickListener(this);
		rlIsFabaoOpen.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		llYes.setOnClickListener(this);
		llNo.setOnClickListener(this);
		llPinlv1.setOnClickListener(this);
		llPinlv2.setOnClickListener(this);
		llPinlv3.setOnClickListener(this);
	}

	private void init() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rlIsPhoneStoneOpen = (RelativeLayout) findViewById(R.id.rl_help1);
		rlIsSystemOpen = (RelativeLayout) findViewById(R.id.rl_help2);
		rlIsFabaoOpen = (RelativeLayout) findViewById(R.id.rl_help3);
		btnCommit = (Button) findViewById(R.id.btn_help_commit);
		((TextView) findViewById(R.id.tv_help_title)).setText("提交反馈-闪退");
		((TextView) findViewById(R.id.tv_help1)).setText("闪退频率？");
		((TextView) findViewById(R.id.tv_help2)).setText("手机是否越狱或者刷机？");
		((TextView) findViewById(R.id.tv_help3)).setText("是否清理缓存？");

		tvFlashExit = (TextView) findViewById(R.id.tv_select1);
		tvIsShuaJi = (TextView) findViewById(R.id.tv_select2);
		tvIsCleanCache = (TextView) findViewById(R.id.tv_select3);
		mpopupWindiw = new SelectPopuwindow();
		// The popup layouts are inflated with no parent, so their ids are looked up on vYesNo and
		// vPinLv rather than in the activity.
		vYesNo = inflater.inflate(R.layout.activity_item_select_yes_no, null);
		llYes = (LinearLayout) vYesNo.findViewById(R.id.ll_yes);
		llNo = (LinearLayout) vYesNo.findViewById(R.id.ll_no);

		vPinLv = inflater.inflate(R.layout.activity_item_pinlv, null);
		llPinlv1 = (LinearLayout) vPinLv.findViewById(R.id.ll_pinlv1);
		llPinlv2 = (LinearLayout) vPinLv.findViewById(R.id.ll_pinlv2);
		llPinlv3 = (LinearLayout) vPinLv.findViewById(R.id.ll_pinlv3);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_help1:
			ToastUtil.show("闪退频率");
			mpopupWindiw.showPopupWindow2(FlashExitActivity.this, vPinLv,
					R.id.ll_falsh_pinlv);
			// The flag is set right after the popup opens; it stays valid until the user picks a
			// choice in it.
			isShanTui = true;
			isShuaJi = false;
			isCleanCache = false;

			break;
		case R.id.rl_help2:
			ToastUtil.show("是否越狱或者刷机");
			mpopupWindiw.showPopupWindow2(FlashExitActivity.this, vYesNo,
					R.id.changenetYes);
			isShanTui = false;
			isShuaJi = true;
			isCleanCache = false;

			break;
		case R.id.rl_help3:
			ToastUtil.show("是否清理缓存");
			mpopupWindiw.showPopupWindow2(FlashExitActivity.this, vYesNo,
					R.id.changenetYes);
			isShanTui = false;
			isShuaJi = false;
			isCleanCache = true;

			break;
		case R.id.btn_help_commit:
			ToastUtil.show("提交");

			break;
		// Both yes/no and frequency choices go to isRecover, which puts the label into whichever
		// row opened the popup.
		case R.id.ll_yes:
			ToastUtil.show("Yes");
			isRecover("Yes");
			break;
		case R.id.ll_no:
			ToastUtil.show("No");
			isRecover("No");
			break;
		case R.id.ll_pinlv1:
			ToastUtil.show("每次");
			isRecover("每次");
			break;
		case R.id.ll_pinlv2:
			ToastUtil.show("经常");
			isRecover("经常");
			break;
		case R.id.ll_pinlv3:
			ToastUtil.show("偶尔");
			isRecover("偶尔");
			break;
		default:
			break;
		}

	}

	/**
	 * Checks the flags in a fixed order, but only one can be true at a time; if no row has been
	 * tapped yet, all are false and the label is dropped.
	 */
	private void isRecover(String str) {
		if (isShuaJi) {
			tvIsShuaJi.setText(str);
		} else if (isCleanCache) {
			tvIsCleanCache.setText(str);
		} else if (isShanTui) {
			tvFlashExit.setText(str);
		}
	}
}
