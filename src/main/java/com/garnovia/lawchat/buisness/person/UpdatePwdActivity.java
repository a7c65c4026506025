/*
 * This screen changes the account password. The path depends on whether the "ThirdPartyLogin"
 * preferences hold a platform. With none saved, the user must enter the old password, and it must
 * match the stored one. With a platform saved, the old-password field is hidden, and the user must
 * first pass an OAuth check with that platform whose returned id matches the saved openid. Both
 * paths validate the new password and send it through the bound XMPP service's setPassword. On
 * success they store it with SharedPreferenceManager and finish.
 */
package com.garnovia.lawchat.buisness.person;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.service.Callback;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 修改密码界面
 */
public class UpdatePwdActivity extends BaseActivity{
	
	
    ImageView mImageView;
	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private EditText et_new_pwd1;
	LinearLayout llOldPwd;
	TextView tvNickName;
	TextView tvUserId;
	TextView tvInfo;
	Button btnSign;
	SharedPreferences sharedPreferences;
	RelativeLayout relativeLayout;
	/**
	 * Gate for the third-party save button. It starts false and becomes true only after a matching
	 * OAuth result; the normal-login path sets it true at once.
	 */
	boolean signTag = false;//默认验证失败状态

	private UMShareAPI mShareAPI;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        setTitle("修改密码");
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_update_info);
		llOldPwd = (LinearLayout) findViewById(R.id.ll_old_pwd);
		mImageView  = (ImageView) findViewById(R.id.civHeader);
		tvNickName = (TextView) findViewById(R.id.tvNickName);
		tvUserId = (TextView) findViewById(R.id.tvUserId);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		mShareAPI = UMShareAPI.get(this);
		sharedPreferences = getSharedPreferences("ThirdPartyLogin",Context.MODE_PRIVATE);
		// An empty platform string means a normal login; "QQ", "WEIXIN" or "SINA" select the
		// third-party path.
		final String platForm = sharedPreferences.getString("platform", "");
		if(platForm.equals("")){//正常登录
			relativeLayout.setVisibility(View.GONE);
			signTag = true;//初始化状态true
			init();
		}else{
			// This installs the save button without an old-password check; the header row shown
			// next gives the user the button for verifying.
			initWeixinQq();
			relativeLayout.setVisibility(View.VISIBLE);
			llOldPwd.setVisibility(View.GONE);
			// showImageOnFail is set twice with the same drawable; the image is cached in memory
			// and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_image)
					.showImageForEmptyUri(R.drawable.default_image)
					.showImageOnFail(R.drawable.default_image)
					.cacheInMemory(true)
					.cacheOnDisk(true).build();
			ImageLoader.getInstance().displayImage(URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()), mImageView,options);
			tvNickName.setText(BaseApplication.getUserInfo().getNickname());
			tvUserId.setText(BaseApplication.getUserInfo().getMagicno()+"");
			tvInfo.setText("请验证第三方账号");
			btnSign = (Button) findViewById(R.id.btnSign);
					btnSign.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A stored platform other than these three strings makes the button do
							// nothing, so signTag stays false and saving stays blocked.
							if(platForm.equals("QQ")){
								thridLogin(SHARE_MEDIA.QQ);
							}else if(platForm.equals("WEIXIN")){
								thridLogin(SHARE_MEDIA.WEIXIN);
							}else if(platForm.equals("SINA")){
								thridLogin(SHARE_MEDIA.SINA);
							}
                        }
                    });
		}
    }
	/**
	 * 第三方账号验证
	 */
	private void thridLogin(SHARE_MEDIA share_media) {
		// The OAuth result returns through onActivityResult below, which forwards it to mShareAPI
		// so that this listener is called.
		mShareAPI.doOauthVerify(UpdatePwdActivity.this, share_media, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(final SHARE_MEDIA platform, final int action, final Map<String, String> data) {//还有一个uid

				String openid = sharedPreferences.getString("openid", "");
				String openid2 = data.get("openid");//第三方接口命名不一致
				String uid = data.get("uid");
				// Platforms name the id differently. If the result map has a non-empty "openid" it
				// is used; otherwise "uid" is used. For example, a map holding only uid "AbC"
				// compares against the saved "abc" and succeeds, because both sides are
				// lower-cased.
				String openId = TextUtils.isEmpty(openid2) ? uid : openid2;
				if (sharedPreferences.getString("openid","").toLowerCase().equals(openId.toLowerCase())) {
					tvInfo.setText("验证成功");
					ToastUtil.show("验证成功");
					signTag = true;//验证状态
				}else{
					// A failed match resets signTag, so an earlier success does not survive a
					// later mismatch.
					signTag = false;//验证状态
					ToastUtil.show("验证失败");
				}


			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				// Errors and cancels only log, leaving signTag as it was.
				Logger.i("login", "----------------------" + action);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Logger.i("login", "----------------------" + action);
			}
		});
	}

	/**
	 * Checks run in order and stop at the first failure with a toast. For example, "abc" typed
	 * twice passes the empty, length-20 and match checks, then fails the six-character minimum.
	 * The old password is compared to the locally stored one only after all new-password checks.
	 */
	private void init() {
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd1 = (EditText) findViewById(R.id.et_new_pwd1);

		addTitleRightBtn("保存",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

				 String old_pwd = et_old_pwd.getText().toString();
				 final String new_pwd = et_new_pwd.getText().toString();
				 String new_pwd_again = et_new_pwd1.getText().toString();
				if (TextUtils.isEmpty(old_pwd)) {
					ToastUtil.show("请输入旧密码");
					return;
				}
				if (TextUtils.isEmpty(new_pwd)) {
					ToastUtil.show("请输入新密码");
					return;
				}
				if (TextUtils.isEmpty(new_pwd_again)) {
					ToastUtil.show("请再次输入密码");
					return;
				}
				// This tests the confirmation's length before the two new entries are compared;
				// the same limit is checked on new_pwd below.
				if (new_pwd_again.toString().length()>20) {
					ToastUtil.show("密码长度不能大于20位");
					return;
				}
				if (!new_pwd.equals(new_pwd_again)) {
					ToastUtil.show("新密码输入不一致");
					return;
				}
				if (new_pwd.length()<6) {
					ToastUtil.show("密码不能小于6位");
					return;
				}
				if (new_pwd.length()>20) {
					ToastUtil.show("密码长度不能大于20位");
					return;
				}
						if (!TextUtils.equals(SharedPreferenceManager.getUserPassword(), old_pwd)) {
							ToastUtil.show("原密码错误");
							return;
						}
				try {
					// setPassword may throw if the service binding is unavailable; the catch below
					// only prints the trace, and the screen stays open.
					getBindXmpp().setPassword(new_pwd, new Callback.Stub() {
						@Override
						public void onCallback(final int status, String text) throws RemoteException {
							// The callback comes through a binder Stub, so its work is posted to
							// the UI thread before toasting or finishing.
							UpdatePwdActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (status == 0) {
										// The local copy is updated only on status 0, keeping
										// later old-password checks in step with the new password.
										SharedPreferenceManager.setUserPassword(new_pwd);
										ToastUtil.show("修改密码成功");
										Intent intent = new Intent();
										intent.putExtra("pwd_is_changed", true);
										// The result intent carries pwd_is_changed=true for the
										// caller that uses AccountSecurityActivity.RESULT_CODE.
										setResult(AccountSecurityActivity.RESULT_CODE,intent);
										finish();
									}else {
										ToastUtil.show("修改密码失败");
									}
								}
							});
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Like init, but the old password is neither required nor compared. Saving is refused until
	 * signTag is true, and there is no separate check on the confirmation's length.
	 */
	private void initWeixinQq() {
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd1 = (EditText) findViewById(R.id.et_new_pwd1);

		addTitleRightBtn("保存",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(!signTag){
							ToastUtil.show("验证失败，请先验证");
							return;
						}
						String old_pwd = et_old_pwd.getText().toString();
						final String new_pwd = et_new_pwd.getText().toString();
						String new_pwd_again = et_new_pwd1.getText().toString();
						if (TextUtils.isEmpty(new_pwd)) {
							ToastUtil.show("请输入新密码");
							return;
						}
						if (TextUtils.isEmpty(new_pwd_again)) {
							ToastUtil.show("请再次输入密码");
							return;
						}
						if (!new_pwd.equals(new_pwd_again)) {
							ToastUtil.show("新密码输入不一致");
							return;
						}
						if (new_pwd.length()<6) {
							ToastUtil.show("密码不能小于6位");
							return;
						}
						if (new_pwd.length()>20) {
							ToastUtil.show("密码长度不能大于20位");
							return;
						}
						try {
							getBindXmpp().setPassword(new_pwd, new Callback.Stub() {
								@Override
								public void onCallback(final int status, String text) throws RemoteException {
									UpdatePwdActivity.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (status == 0) {
												SharedPreferenceManager.setUserPassword(new_pwd);
												ToastUtil.show("修改密码成功");
												// Unlike the normal path, this finishes without
												// setting a result.
												finish();
											}else {
												ToastUtil.show("修改密码失败");
											}
										}
									});
								}
							});
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Passing results on to mShareAPI is what lets doOauthVerify deliver onComplete, onError or
	 * onCancel.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

}
