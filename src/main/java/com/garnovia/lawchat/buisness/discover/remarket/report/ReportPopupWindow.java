/*
 * Shows the entry sheet for filing a market report. Users without an industry code get a dialog
 * that sends them to pick a career circle. Everyone else gets a full-screen popup with camera and
 * gallery entries, plus a draft entry when a draft is pending. Each entry dismisses the popup and
 * starts ShopReportActivity with its own number, passed in both numeric arguments. The stored
 * context is cast to Activity for every launch, so the class must be built with an Activity.
 */
package com.garnovia.lawchat.buisness.discover.remarket.report;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.buisness.discover.remarket.utils.DensityUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.dialog.CustomDialog;

public class ReportPopupWindow {
	private Context context;

	public ReportPopupWindow(Context context) {
		this.context = context;

	}

	public void showMarketReportPopupWindow() {

		// An empty code on the current user is treated as no career circle set, and the popup is
		// not built at all in that case.
		if (TextUtils.isEmpty(BaseApplication.getUserInfo().getCode())) {
			showJoinIndustryDialog();
			return;
		}

		View outerView = LayoutInflater.from(context).inflate(R.layout.item_market_report_pop, null);
		final PopupWindow popupWindow = new PopupWindow(outerView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 调查报告相机
		LinearLayout reportCamera = (LinearLayout) outerView.findViewById(R.id.market_report_camera);
		// 调查报告照片（图库）
		LinearLayout reportPic = (LinearLayout) outerView.findViewById(R.id.market_report_picture);
		// 调查报告草稿
		LinearLayout reportDraft = (LinearLayout) outerView.findViewById(R.id.market_report_draft);

		reportCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the launch, and the camera entry passes 1001 in
				// both numeric positions.
				popupWindow.dismiss();
				// 1001：相机上报
				ShopReportActivity.invoke((Activity) context, 1001, null, 1001);
			}
		});

		reportPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The gallery entry uses 1000 in both positions.
				ShopReportActivity.invoke((Activity) context, 1000, null, 1000);
			}
		});

		// 中间下部分为草稿，上报部分
		String status = SharedPreferenceManager.getDraft(BaseApplication.getUserInfo().getUserRelativeName());
		// 没有草稿时隐藏草稿入口
		if (TextUtils.isEmpty(status) || TextUtils.equals("1", status)) {
			// A draft status that is empty or "1" counts as no draft. The draft entry is hidden
			// and the gallery entry gets a 60dp left margin, converted to pixels, so the row stays
			// aligned without it.
			reportDraft.setVisibility(View.GONE);
			// 重新拿到重新对齐位置
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) reportPic.getLayoutParams();
			// margins (left, top, right, bottom)
			lp.setMargins(DensityUtil.dip2px(context, 60f), 0, 0, 0);
			reportPic.setLayoutParams(lp);
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable, even an empty ColorDrawable, is what lets a focusable PopupWindow
		// react to outside touches and the back key on older Android versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setAnimationStyle(R.style.marketReport);
		// 点击框外消失
		outerView.setOnTouchListener(new OnTouchListener() {
			// A touch that reaches the outer view itself, not one taken by a child, dismisses the
			// popup; returning false leaves the event unconsumed.
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		// 中间取消框
		outerView.findViewById(R.id.market_cancel_report_iv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 草稿 对话框点击事件
		reportDraft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// 1003 请求草稿标识
				ShopReportActivity.invoke((Activity) context, 1003, null, 1003);
			}
		});

		// 显示在左边
		popupWindow.showAtLocation(outerView, Gravity.START, 0, 0);
	}

	/**
	 * Builds a dialog with a centered message. "设置" closes it and opens the career circle list
	 * with key industry_list and title 职业圈; "取消" only closes it.
	 */
	private void showJoinIndustryDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder((Activity) context);
		builder.setMessageGravity(Gravity.CENTER);
		builder.setMessage("您还没有设置自己的职业圈");
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				CircleListFragmentIndustry.invoke((Activity) context, "industry_list", "职业圈", "");
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog customDialog = builder.create();
		customDialog.show();
	}
}
