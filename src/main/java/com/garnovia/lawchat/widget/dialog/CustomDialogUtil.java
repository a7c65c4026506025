/*
 * Shows one full-screen dialog at a time through a shared instance that getInstance creates on its
 * first call. Each showDialog cancels any dialog still held before building a new one from the
 * given view, and dismissDialog hides the soft keyboard for that view before cancelling. The
 * prompt methods inflate an alert layout, pass it to showDialog, then fill its text and wire its
 * two buttons, which either open another screen and dismiss or only dismiss. Membership choices
 * read the current user from BaseApplication when a button is tapped, not when the dialog is
 * built.
 */
package com.garnovia.lawchat.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.IndustryCircleListActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.buisness.logreg.BindMobileActivity;
import com.garnovia.lawchat.buisness.person.membership.MemberShipOpenActivity;
import com.garnovia.lawchat.utils.KeyBoardUtils;
import com.garnovia.lawchatlib.uitl.ToastUtil;

/**
 * 自定义弹出框公用类
 *
 */
public class CustomDialogUtil {
	/**
	 * Created lazily by getInstance, and every button handler reaches the dialog through it, so
	 * the dialog and view fields are shared by all callers.
	 */
	private static CustomDialogUtil instance;
	/**
	 * The dialog currently or last shown. Cancelling it does not clear this field, so the next
	 * showDialog cancels it again before replacing it.
	 */
	private Dialog dialog;

	/**
	 * Content view of the current dialog, kept so that dismissDialog can close a keyboard opened
	 * from it.
	 */
	private View view;

	public static CustomDialogUtil getInstance() {
		if (instance == null)
			instance = new CustomDialogUtil();
		return instance;
	}

	/**
	 * @param context
	 * @param view    显示一个对话框
	 */
	public void showDialog(Context context, View view) {
		// Cancelling an older dialog can throw. The exception is swallowed so that the new dialog
		// is still shown.
		if (dialog != null) {
			try {
				dialog.cancel();
			} catch (Exception e) {

			}
			dialog = null;
		}
		dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		this.view = view;
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Works like the two-argument form, but sets the listener after show, so it runs whenever this
	 * dialog closes, including when a later showDialog cancels it.
	 */
	public void showDialog(Context context, View view, DialogInterface.OnDismissListener onDismissListener) {
		if (dialog != null) {
			try {
				dialog.cancel();
			} catch (Exception e) {

			}
			dialog = null;
		}
		dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		// Records the view that dismissDialog uses to hide the keyboard.
		this.view = view;
		dialog.setContentView(view);
		dialog.show();
		dialog.setOnDismissListener(onDismissListener);
	}

	/**
	 * 隐藏一个对话框
	 */
	public void dismissDialog() {
		// Does nothing if no dialog has been shown yet. The field stays set, so a second call
		// cancels the same dialog again.
		if (dialog != null) {
			if (view != null) {
				KeyBoardUtils.hideKeyboard(dialog.getContext(), view);
			}
			dialog.cancel();
		}
	}


	/**
	 * 提示加入职业圈
	 *
	 */
	public void showDialogIndustry(final Activity activity) {
		// Delegates with showChangeIdentity set to false. The two-argument method never reads that
		// flag.
		showDialogIndustry(activity,false);
    }

    /**
     * 提示加入职业圈
     *
     */
    public void showDialogIndustry(final Activity activity, boolean showChangeIdentity) {
        View view = View.inflate(activity, R.layout.view_alert_addjobchat, null);
        getInstance().showDialog(activity, view);
        TextView tvContent= (TextView) view.findViewById(R.id.tvContent);
        tvContent.setText(activity.getResources().getString(R.string.alet_zhiyequan));
        view.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IndustryCircleListActivity.invoke(activity,
                        "industry_list", "职业圈", "");
                CustomDialogUtil.getInstance().dismissDialog();
            }
        });
        Button btnRight=(Button) view.findViewById(R.id.btnRight);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right button routes by VIP level read at tap time: 0 or below opens the
                // membership screen with 706, 1 or 2 opens it with 707, and 3 or more only shows a
                // toast and leaves the dialog open. For example, viplevel 2 fails the first test,
                // passes the second and sends 707.
                if(BaseApplication.getUserInfo().getViplevel()<=0){
                    MemberShipOpenActivity.invoke(activity, 706,
                            BaseApplication.getUserInfo().getSex(),BaseApplication.getUserInfo().getLevel(),BaseApplication.getUserInfo().getViplevel());
                    CustomDialogUtil.getInstance().dismissDialog();
                }else if(BaseApplication.getUserInfo().getViplevel()<3) {
                    MemberShipOpenActivity.invoke(activity, 707,
                            BaseApplication.getUserInfo().getSex(),BaseApplication.getUserInfo().getLevel(),BaseApplication.getUserInfo().getViplevel());
                    CustomDialogUtil.getInstance().dismissDialog();
                }else{
                    ToastUtil.show("您已是最高等级");
                }
            }
        });
    }
	
	/**
	 * 提示加入更多职业圈
	 *
	 */
	public void showDialogIndustryChat(final Activity activity, String viplevel) {
		View view = View.inflate(activity, R.layout.view_alert_addjobchat, null);
		showDialog(activity, view);
		TextView tvContent= (TextView) view.findViewById(R.id.tvContent);
		// viplevel is substituted into the string resource by String.format, so the resource needs
		// a matching placeholder.
		tvContent.setText(String.format(activity.getResources().getString(R.string.alet_shanliao),viplevel));
		view.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IndustryCircleListActivity.invoke(activity,
						"industry_list", "职业圈", "");
				CustomDialogUtil.getInstance().dismissDialog();
			}
		});
		Button btnRight=(Button) view.findViewById(R.id.btnRight);
		// At VIP level 3 or above the right button is only greyed out and gets no listener, so
		// tapping it does nothing.
		if(BaseApplication.getUserInfo().getViplevel() >=3){
				btnRight.setTextColor(activity.getResources().getColor(R.color.text_gray));
		}else {
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Unlike showDialogIndustry, this branch tests getLevel, not getViplevel:
					// level 0 or below sends 706, and any other level sends 707.
					if(BaseApplication.getUserInfo().getLevel()<=0){
						MemberShipOpenActivity.invoke(activity, 706,
								BaseApplication.getUserInfo().getSex(),BaseApplication.getUserInfo().getLevel(),BaseApplication.getUserInfo().getViplevel());
						CustomDialogUtil.this.dismissDialog();
					}else {
						MemberShipOpenActivity.invoke(activity, 707,
								BaseApplication.getUserInfo().getSex(),BaseApplication.getUserInfo().getLevel(),BaseApplication.getUserInfo().getViplevel());
						CustomDialogUtil.this.dismissDialog();
					}
				}
			});
		}
	}
	
	/**
	 * @return true 绑定 ;false 去绑定
	 */
	public boolean showDialogBindPhone(final Activity activity) {
		// 未绑定手机号码的账户，则做提示
		if (TextUtils.isEmpty(BaseApplication.getUserInfo().getMobiles())) {
			// The prompt is shown only when the mobile number is empty or null, and the method
			// then returns false. Otherwise no dialog appears and it returns true, so callers
			// proceed only on true.
			View view = View.inflate(activity, R.layout.view_alert_addjob, null);
			showDialog(activity, view);
			TextView tvContent= (TextView) view.findViewById(R.id.tvContent);
			tvContent.setText("手机验证号码，加入更多职业圈");
			Button btnLeft= (Button) view.findViewById(R.id.btnLeft);
			btnLeft.setText("手机验证");
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CustomDialogUtil.this.dismissDialog();
					BindMobileActivity.invoke(activity);
				}
			});
			Button btnRight= (Button) view.findViewById(R.id.btnRight);
			btnRight.setText("取消");
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CustomDialogUtil.this.dismissDialog();
				}
			});

			return false;
		}
		return true;
	}

	/**
	 * 强制选择职业圈
	 *
	 */
	public boolean showDialogMustIndustry(final Activity activity) {
			// Shows the prompt unconditionally and returns false every time, whichever button is
			// tapped later.
			View view = View.inflate(activity, R.layout.view_alert_addjob, null);
			showDialog(activity, view);
			TextView tvContent= (TextView) view.findViewById(R.id.tvContent);
			tvContent.setText("您好,您至少需要选择一个所属职业圈");
			Button btnLeft= (Button) view.findViewById(R.id.btnLeft);
			btnLeft.setText("选择职业");
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens CircleListFragmentIndustry with the same arguments that the other
					// prompts pass to IndustryCircleListActivity.
					CircleListFragmentIndustry.invoke(activity, "industry_list", "职业圈", "");
					CustomDialogUtil.this.dismissDialog();
				}
			});
			Button btnRight= (Button) view.findViewById(R.id.btnRight);
			btnRight.setText("取消");
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CustomDialogUtil.this.dismissDialog();
				}
			});
			return false;
	}
}
