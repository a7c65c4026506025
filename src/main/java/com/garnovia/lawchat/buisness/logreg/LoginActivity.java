/*
 * Runs the login screen: password login, an SMS-login screen, a "more" popup for switching account
 * or registering, and third-party login through the Umeng share SDK. Clicks go to onClick.
 * Password logins and successful third-party lookups both end in requestLogin, which hands the
 * credentials to the LoginBegin singleton. On success its callback stores the user globally and in
 * the local database, starts a profile refresh, initialises the Rong Cloud connection, and
 * finishes with result code 189121. Broadcasts on BR_MSG report the later connection outcome
 * through brMsg. popFlags, reset in onStart, decides whether the popup buttons relabel the popup
 * or navigate away.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.Manifest;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.LoginBegin;
import com.garnovia.lawchat.buisness.LoginBegin.LoginCallbackListenner;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupListResult;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo.QueryUserData;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask.Listenner;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class LoginActivity extends BaseActivity implements OnClickListener{

	/**
	 * Latest successful login result; it is replaced by the value saveSelfInternetOnly returns.
	 */
	private User loginResult;
	private Button loginBtn;
	private EditText user_account_et;
	private EditText mUserPasswordEdit;
	private Button moreBtn;
	private Button questionBtn;
	private Button mSMSLoginBtn;
	private CircleImageView userCircleImageView;
	private ImageView weixinCircleImageView;
	private ImageView qqCircleImageView;
	private ImageView sinaCircleImageView;

	private PopupWindow mPopupWindow;
	private int width;
	private Button changeAccountBtn;
	private Button registerBtn;
	private Button cancleBtn;
	private View mDialogView;
	private Dialog mDialog;
	private TextView mUserAccouuntTextView;
	/**
	 * True while the popup is in its first state. The change-account and register buttons act on
	 * the first press and set it false, and a second press sets it back to true. onStart, the
	 * cancel button and a backdrop touch also set it true.
	 */
	private boolean popFlags;
	private UMShareAPI mShareAPI;

	/**
	 * Username from the login response and the password that was submitted, both kept after a
	 * successful login.
	 */
	private String userName, paw;
	/**
	 * Set only by the login button and reset on every click. The onLogin callback reads it later
	 * to copy the username into the mobile field.
	 */
	private boolean isPhoneLogin;
	FriendDBManager friendDB;

	/**
	 * Opened in onCreate on the "ThirdPartyLogin" file; getInfo records the platform and
	 * lower-cased openid here after each third-party profile fetch.
	 */
	SharedPreferences sharedPreferences;
	Editor editor;
	/**
	 * Starts this screen for result with request code 666; FLAG_ACTIVITY_CLEAR_TOP brings an
	 * existing LoginActivity in the task to the top instead of stacking another.
	 */
	public static void invoke(Activity activity) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(activity, LoginActivity.class);
		activity.startActivityForResult(intent, 666);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// The Umeng API must exist before any click, because onActivityResult and every
		// third-party step go through it.
		mShareAPI = UMShareAPI.get(this);




		// init must run before setListener and showPopupWindow, since both use the views and the
		// inflated popup layout that init creates.
		init();
		setListener();
		new BaseApplication();
		showPopupWindow(BaseApplication.screenHeigh, BaseApplication.screenWidth);

		// 获取 SharedPreferences 实例
		sharedPreferences = getSharedPreferences("ThirdPartyLogin",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit(); // 获取编辑器

	}

	@Override
	protected void onDestroy() {
		// brMsg is registered only once requestLogin has run, so unregistering can throw if no
		// login was attempted; the exception is caught so destruction continues.
		try {
			unregisterReceiver(brMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		popFlags = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void init() {
		loginBtn = (Button) findViewById(R.id.user_login_btn);
		moreBtn = (Button) findViewById(R.id.login_more_btn);
		questionBtn = (Button) findViewById(R.id.login_question_btn);
		mSMSLoginBtn = (Button) findViewById(R.id.mobile_login_btn);
		userCircleImageView = (CircleImageView) findViewById(R.id.user_header_icon);
		weixinCircleImageView = (ImageView) findViewById(R.id.weixin_icon);
		qqCircleImageView = (ImageView) findViewById(R.id.qq_icon);
		sinaCircleImageView = (ImageView) findViewById(R.id.sina_icon);
		mUserAccouuntTextView = (TextView) findViewById(R.id.user_account);
		mUserPasswordEdit = (EditText) findViewById(R.id.user_password_et);

		// The popup layout is inflated once with no parent and reused by showPopupWindow, so its
		// three buttons can be wired in setListener before the popup exists.
		mDialogView = this.getLayoutInflater().inflate(R.layout.item_login_more_dialog, null);
		changeAccountBtn = (Button) mDialogView.findViewById(R.id.change_account_btn);
		registerBtn = (Button) mDialogView.findViewById(R.id.register_btn);
		cancleBtn = (Button) mDialogView.findViewById(R.id.cancel_btn);

		user_account_et = (EditText) findViewById(R.id.user_account_et);
		friendDB = new FriendDBManager();
	}

	private void showPopupWindow(int heigh, int width) {

		// PopupWindow浮动下拉框布局
		mPopupWindow = new PopupWindow(mDialogView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		// A ViewGroup's own touch listener runs only when no child consumes the event. A touch on
		// the backdrop closes the popup and resets the state, while taps on its buttons still
		// reach onClick. Returning false leaves the event unconsumed.
		mDialogView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					popFlags = true;
					setBackGroundAlpha(1.0f);
				}
				return false;
			}
		});

	}

	private void setListener() {
		// 浮动下拉框监听
		loginBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		questionBtn.setOnClickListener(this);
		mSMSLoginBtn.setOnClickListener(this);
		userCircleImageView.setOnClickListener(this);
		weixinCircleImageView.setOnClickListener(this);
		qqCircleImageView.setOnClickListener(this);
		sinaCircleImageView.setOnClickListener(this);
		changeAccountBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Umeng SDK needs this forwarded result to finish OAuth flows it started from this
		// activity.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
		
		// Results from the SMS-login screen and other children may carry several flags, and each
		// is checked on its own. Example: isFinish true passes 189121 to this screen's caller and
		// finishes. A non-empty user and paw pair also starts a password login.
		if (resultCode == RESULT_OK&& data != null) {
			if(data.getBooleanExtra("isFinish", false)){
				setResult(189121);
				finish();
			}

			if (data.getBooleanExtra("isLoginWX", false)) {
				thridLogin(SHARE_MEDIA.WEIXIN);
			}

			if (data.getBooleanExtra("isLoginQQ", false)) {
				thridLogin(SHARE_MEDIA.QQ);
			}

			if (data.getBooleanExtra("isLoginSINA", false)) {
				thridLogin(SHARE_MEDIA.SINA);
			}

			String user = data.getStringExtra("user");
			String paw = data.getStringExtra("paw");

			if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(paw)) {
				requestLogin(user, paw);
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, though only the login button uses them.
		String userName = user_account_et.getText().toString();
		String userPassword = mUserPasswordEdit.getText().toString();
		isPhoneLogin = false;
		switch (v.getId()) {

			// 当前账号登录
			case R.id.user_login_btn:
				isPhoneLogin = true;
				requestLogin(userName, userPassword);
				break;

			// 跳转到更多
			case R.id.login_more_btn:
				// Restores the first-state labels, since setChangeType may have relabelled the
				// same buttons earlier.
				changeAccountBtn.setText("切换账号");
				registerBtn.setText("注册");
				mPopupWindow.showAtLocation(moreBtn, Gravity.BOTTOM, 0, 0);
				break;

			// 切换账号
			case R.id.change_account_btn:
				setChangeType();
				break;

			// 账号切换后注册功能 ---- 动态变化的注册 或者 直接注册
			case R.id.register_btn:
				setLoginAndRegisterType();
				break;

			case R.id.cancel_btn:
				mPopupWindow.dismiss();
				popFlags = true;
				break;

			// 跳转到直接登录到短信确认登录
			case R.id.mobile_login_btn:
				startActivityForResult(new Intent(this, SMSLoginActivity.class), 0);
				break;

			// 跳转到忘记密码
			case R.id.login_question_btn:
				toActivity(ForgetPasswordActivity.class);
				break;

			// The avatar shows a fixed toast.
			case R.id.user_header_icon:
				Toast.makeText(this, "haha", Toast.LENGTH_SHORT).show();
				break;
			// 第三方登录
			case R.id.weixin_icon:
				thridLogin(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.qq_icon:
				thridLogin(SHARE_MEDIA.QQ);
				break;

			case R.id.sina_icon:
				thridLogin(SHARE_MEDIA.SINA);
				break;
		}

	}

	/**
	 * Step one of third-party login. It shows loading, releases earlier SDK state, then runs OAuth
	 * for the platform. Only onComplete continues, to getUserInfo, and the loading indicator stays
	 * up until a later step hides it. onError and onCancel hide it.
	 */
	private void thridLogin(SHARE_MEDIA platform) {
		showLoading("登录中..");
		mShareAPI.release();
		mShareAPI.doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
				Logger.e(this, "on start");
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Logger.i("login", "----onError------------------" + action);
				LoginActivity.this.cancelLoading();
				ToastUtil.show(t.getMessage());
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				// 然后开始获取用户信息
				getUserInfo(platform);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Logger.i("login", "----------------------" + action);
				LoginActivity.this.cancelLoading();
			}
		});
	}

	/**
	 * Step two: fetches the authorised account's profile; a null profile map or a failure hides
	 * the loading indicator, otherwise the map goes to getInfo.
	 */
	private void getUserInfo(SHARE_MEDIA platform) {
		mShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				LoginActivity.this.cancelLoading();
				Logger.i("login", "----------onError------------" + action);
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				Logger.i("login", "------------onComplete----------" + data);
				if (data != null) {
					getInfo(platform, data);
				} else {
					LoginActivity.this.cancelLoading();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				LoginActivity.this.cancelLoading();
				Logger.i("login", "-----------onCancel-----------" + action);
			}
		});
	}

	/**
	 * Maps each platform's profile keys onto one upload call and records the platform and openid
	 * in preferences. QQ passes gender through as given. WeChat and Sina turn "sex" == "1" into
	 * one gender label and any other value into the other. A missing city or location becomes the
	 * literal text "null". Sina sends its uid as both openid (lower-cased) and unionid. The
	 * platform codes sent are 1, 2 and 3 for QQ, WeChat and Sina. Other platforms do nothing, so
	 * loading stays shown.
	 */
	private void getInfo(SHARE_MEDIA mplatform, Map<String, String> data) {
		if (mplatform == SHARE_MEDIA.QQ) {
			String icon = data.get("profile_image_url");

			String address1 = "null";
			String address = !TextUtils.isEmpty(data.get("city"))?data.get("city"):address1;
			String openid = data.get("openid").toLowerCase();
			String unionid = data.get("unionid");
			thridLoginNewUpLoadInfo(openid, unionid, data.get("screen_name"), 1, icon, 0,
					data.get("gender"), "null", address);
			editor.putString("platform", "QQ");
			editor.putString("openid", openid);
			editor.commit();
		} else if (mplatform == SHARE_MEDIA.WEIXIN) {
			String icon = data.get("profile_image_url");


			String gender = TextUtils.equals("1", data.get("sex"))?"男":"女";
			String address1 = "null";
			String address = !TextUtils.isEmpty(data.get("city"))?data.get("city"):address1;
			String openid = data.get("openid").toLowerCase();// 微信端
			String unionid = data.get("unionid");// 微信端
			thridLoginNewUpLoadInfo(openid, unionid, data.get("screen_name"), 2, icon, 0,
					gender, "null", address);
			editor.putString("platform", "WEIXIN");
			editor.putString("openid", openid);
			editor.commit();
		} else if (mplatform == SHARE_MEDIA.SINA) {
			String icon = data.get("avatar_large");

			
			String gender = TextUtils.equals("1", data.get("sex"))?"男":"女";
			String address1 = "null";
			String address = !TextUtils.isEmpty(data.get("location"))?data.get("location"):address1;
			String openid = data.get("uid").toLowerCase();
			thridLoginNewUpLoadInfo(openid, data.get("uid"), data.get("screen_name"), 3, icon, 0,
					gender, "null", address);
			editor.putString("platform", "SINA");
			editor.putString("openid", openid);
			editor.commit();
		}
	}

	/**
	 * Uploads the third-party profile in the background. On status 0 with data, it logs in with
	 * the returned username lower-cased and the returned password. The server's info message is
	 * toasted whatever the status.
	 */
	private void thridLoginUpLoadInfo(final String openid, final String nikename, final int comefrom, final String images,
			final int age, final String gender, final String birth, final String address) {

		putAsyncTask(new Listenner() {

			@Override
			public Serializable doInBackground(String taskName) {
				return RequestAction.getInstance().thridLogin(openid, nikename, comefrom, images, age, gender, birth, address);
			}

			@Override
			public void onPostExecute(Serializable object, String taskName) {
				QueryUserInfo result = (QueryUserInfo) object;
				LoginActivity.this.cancelLoading();
				ToastUtil.show(result.getInfo());
				if (result.getStatus() == 0) {
					QueryUserData userData = result.getData();
					if (userData != null) {
						requestLogin(userData.getUsername().toLowerCase(), userData.getPassword());
					}
				}
			}
		});

	}

	/**
	 * Variant that also sends the unionid. On status 0, it logs in when the response carries a
	 * non-empty code. Otherwise it opens LoginSelectJobActivity with the returned data, which may
	 * be null. Loading is hidden first, and requestLogin shows it again.
	 */
	private void thridLoginNewUpLoadInfo(final String openid,final String unionid, final String nikename, final int comefrom, final String images,
			final int age, final String gender, final String birth, final String address) {

		putAsyncTask(new Listenner() {

			@Override
			public Serializable doInBackground(String taskName) {
				return RequestAction.getInstance().thridLoginNew(openid,unionid, nikename, comefrom, images, age, gender, birth, address);
			}

			@Override
			public void onPostExecute(Serializable object, String taskName) {
				QueryUserInfo result = (QueryUserInfo) object;
				LoginActivity.this.cancelLoading();
				ToastUtil.show(result.getInfo());
				if (result.getStatus() == 0) {
					QueryUserData userData = result.getData();

					if (userData != null && !TextUtils.isEmpty(userData.getCode())) {
						requestLogin(userData.getUsername().toLowerCase(), userData.getPassword());
					} else {
						LoginSelectJobActivity.invoke(LoginActivity.this,userData);
					}

				}
			}
		});

	}

	/**
	 * Same flow as thridLoginUpLoadInfo, but it sends the unionid through the
	 * thridLoginNewFaceChat request.
	 */
	private void thridLoginNewUpLoadInfoForSina(final String openid,final String unionid, final String nikename, final int comefrom, final String images,
			final int age, final String gender, final String birth, final String address) {

		putAsyncTask(new Listenner() {

			@Override
			public Serializable doInBackground(String taskName) {
				return RequestAction.getInstance().thridLoginNewFaceChat(openid,unionid, nikename, comefrom, images, age, gender, birth, address);
			}

			@Override
			public void onPostExecute(Serializable object, String taskName) {
				QueryUserInfo result = (QueryUserInfo) object;
				LoginActivity.this.cancelLoading();
				ToastUtil.show(result.getInfo());
				if (result.getStatus() == 0) {
					QueryUserData userData = result.getData();
					if (userData != null) {
						requestLogin(userData.getUsername().toLowerCase(), userData.getPassword());
					}
				}
			}
		});

	}

	/**
	 * 切换账号类型
	 */
	private void setChangeType() {
		// First press in the popup's first state: close the popup, relabel both buttons to the
		// switch-account choices, and reopen it. Example: popFlags true, so SMS login is not
		// opened yet and popFlags becomes false.
		if (popFlags) {
			popFlags = false;
			mPopupWindow.dismiss();
			changeAccountBtn.setText("短信验证登录");
			registerBtn.setText("手机号/邮箱/猎律网用户名");
			mPopupWindow.showAtLocation(changeAccountBtn, Gravity.BOTTOM, 0, 0);
		} else {
			popFlags = true;
			startActivityForResult(new Intent(this, SMSLoginActivity.class), 0);
		}
	}

	/**
	 * 更多按钮 -- 用户登录 或者 注册功能
	 */
	private void setLoginAndRegisterType() {
		// In the first state this opens registration. After setChangeType has run, the same button
		// instead starts a new LoginActivity, for account and password login, and closes the
		// popup.
		if (popFlags) {
			popFlags = false;
			toActivity(RegisterActivity.class);
		} else {
			popFlags = true;
			toActivity(LoginActivity.class);
			mPopupWindow.dismiss();
		}
	}


	/**
	 * 设置屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	private void setBackGroundAlpha(float bgAlpha) {
		// Alpha is applied to the whole window attributes, range 0.0 to 1.0; the backdrop-touch
		// path restores it to fully opaque.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * 普通登录，第三方登录
	 * 
	 * @param accountStr
	 * @param pawStr
	 */
	public void requestLogin(final String accountStr, final String pawStr){
		// The receiver is registered before the input check, so it is active for this attempt.
		// Only broadcasters holding the app's APP_BROADCAST permission can reach it.
		IntentFilter msgFilter = new IntentFilter(BR_MSG);
		registerReceiver(brMsg, msgFilter, Manifest.permission.APP_BROADCAST, null);
		if (!TextUtils.isEmpty(accountStr) && !TextUtils.isEmpty(pawStr)) {
			showLoading("登录中...");
			
			// The login is started on the shared LoginBegin instance, and then this screen's
			// callback is added to it.
			LoginBegin loginBegin = LoginBegin.getInstance(this);
			loginBegin.startLogin(accountStr, pawStr);
			loginBegin.addLoginListener(new LoginCallbackListenner() {
				@Override
				public void onLogin(String account, User result) {
					// Status 0 means success. The user becomes global, the credentials are saved,
					// per-user tables and a per-user directory are made, and the profile refresh
					// starts. Then Rong Cloud is initialised and the screen finishes with 189121.
					// The refresh runs on after finish().
					if (result.getStatus() == 0) {
						userName = result.getUsername();
						paw = pawStr;
						loginResult = result;// 将返回结果复制给全局变量
						if (isPhoneLogin) {
							loginResult.setMobiles(userName);
						}

						BaseApplication.setUserInfo(loginResult);
						SharedPreferenceManager.setUserName(userName);
						SharedPreferenceManager.setUserPassword(paw);

						// The per-user database tables must exist before message queries are set
						// up and the self record is saved.
						DBHelper.getInstance().createTable(userName);
						DBHelper.getInstance().updateTables(userName);
						MessageDBManager.initSQLWhere();

						// 保存登录用户到好友与群组user表中
						loginResult = friendDB.saveSelfInternetOnly(loginResult);

						FileUtil.makeDir(BaseApplication.getAppContext(),userName);
						QueryUserInfo();

						BaseApplication.getInstance().initRongCloud();
						setResult(189121);
						finish();

					} else {
						// Any non-zero status hides loading and shows the server's message; the
						// screen stays open.
						cancelLoading();
						ToastUtil.show(result.getInfo());
					}
				}
			});
		} else {
			ToastUtil.show("请输入账号密码");
		}
	}

	/**
	 * Background refresh of the logged-in user's profile, with the username passed as both
	 * arguments. On status 0, industry and VIP level are merged into the global user, which is
	 * then saved again. Any exception, such as a null result, is caught and only printed.
	 */
	private void QueryUserInfo() {
		putAsyncTask(new Listenner() {

			@Override
			public void onPostExecute(Serializable object, String taskName) {
				try {
					QueryUserInfo qui = (QueryUserInfo) object;
					if (qui.getStatus() == 0) {
						QueryUserData userData = qui.getData();
						if(userData!=null){
							BaseApplication.getUserInfo().setMyindustry(userData.getMyindustry());
							BaseApplication.getUserInfo().setViplevel(userData.getViplevel());
							FriendDBManager mFriendDBManager = new FriendDBManager();
							mFriendDBManager.saveUser(BaseApplication.getUserInfo(), true);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public Serializable doInBackground(String arg0) {
				return RequestMe.getInstance().requestQueryInfo(BaseApplication.getUserInfo().getUsername(), BaseApplication.getUserInfo().getUsername());
			}
		});
	}

	/**
	 * Runs an empty background task; nothing is requested and nothing happens after it.
	 */
	private void loginAfter() {
		putAsyncTask(new Listenner() {
			@Override
			public Serializable doInBackground(String taskName) {
				return null;
			}

			@Override
			public void onPostExecute(Serializable object, String taskName) {

			}
		});
	}


	protected static final String BR_MSG = "garnovia.lawchat.msg.login.type";
	/**
	 * Handles the connection outcome. MessageReceiver actions are ignored. A type of "true" or
	 * "relogin_true" sends the "httpLoginReceiver" broadcast and shows a toast. Other types that
	 * contain not-authorized or SASLErrorException clear the saved username, password and global
	 * user. For every BR_MSG broadcast it hides loading.
	 */
	BroadcastReceiver brMsg = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& !("com.garnovia.lawchat.buisness.message.receiver.MessageReceiver"
							.equals(intent.getAction()))) {
				if (BR_MSG.equals(intent.getAction())) {
					String type = intent.getStringExtra("type");
					if ("true".equals(type) || "relogin_true".equals(type)) {
						sendBroadcast(new Intent("httpLoginReceiver"));
						try {
							ToastUtil.show("登录成功");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (type.contains("not-authorized") || type.contains("SASLErrorException")) {
							SharedPreferenceManager.setUserName("");
							SharedPreferenceManager.setUserPassword("");
							BaseApplication.setUserInfo(null);
							ToastUtil.show("用户名或密码错误。");
						}
					}
					LoginActivity.this.cancelLoading();
				}
			}
		}
	};

	// 将返回的群组资料保存到数据库
	private void saveGroup(GroupListResult res) {
		Group grp;
		for (int i = 0; i < res.getChatRoom().size(); i++) {
			grp = res.getChatRoom().get(i);

			grp.setRoomName(UserNameUtil.getCutName(grp.getRoomName()));
			User user = friendDB.getUser(grp.getRoomName());
			if (user == null) {
				user = new User();
				user.setUsername(UserNameUtil.getCutName(grp.getRoomName()));
			}
			ArrayList<String> avatarlist = grp.getAvatarlist();
			if (avatarlist != null && avatarlist.size() > 0) {
				user.setAvatarfile(avatarlist.get(0));
			}
			user.setUserType(2);
			user.setRelation(1);
			friendDB.saveUserInternetOnly(user);
		}

	}

	/**
	 * Inits the Rong IM kit, then connects with the user's token. With no token, the application
	 * fetches one and connects instead. A null user does nothing.
	 */
	private void loginRongCloud(User friendResult) {
		if (null == friendResult){
			return;
		}

		RongIM.init(LoginActivity.this);

		if(TextUtils.isEmpty(friendResult.getToken())){
			BaseApplication.getInstance().getTokenAndConnectRN();
		}else{
			RongIMClient.connect(friendResult.getToken(), BaseApplication.getInstance().cc);
		}


	}
}
