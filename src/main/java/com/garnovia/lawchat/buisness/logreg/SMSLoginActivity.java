/*
 * Signs a user in with a phone number and an SMS verification code. The get-code button checks the
 * number, asks for confirmation in a dialog, sends the SMS request in the background and then
 * starts a 60-second countdown. The login button sends phone and code to the server. The password
 * in the reply either goes to requestLogin or, when the user's code field is empty, is handed to
 * LoginSelectJobActivity. A successful login stores the user, builds per-user tables and a folder,
 * starts RongCloud and returns RESULT_OK, and brMsg (registered in onCreate, unregistered in
 * onDestroy) can end the screen the same way.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.Manifest;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.LoginBegin;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.login.SendSmsResult;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements both listener interfaces so that onClick serves the buttons and onItemClick serves
 * the area list inside the dialog.
 */
public class SMSLoginActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView mDifferentAreaTv;
    private Button mGetAuthCodeBtn;
    private EditText mUserPhoneEt;
    private EditText mAuthCodeEt;
    private TextView mAreaCodeTv;
    private FriendDBManager friendDB;
    private CustomDialog dialog;

    /**
     * True while a new countdown may start; setAuthCode sets it false and the timer's onFinish
     * sets it back to true, so only one countdown runs at a time.
     */
    private boolean authCodeFlag = true;
    private CountDownTimer mAuthCodeTimer;
    private String userName;// 用户名
    /**
     * Set, together with userName and paw, only inside requestLogin's success branch.
     */
    private User loginResult;
    private String paw;// 用户密码

    private BaseApplication application;

    /**
     * Raw entries of R.array.country_codes; countrys and codes are parallel arrays of the same
     * length, filled by setDialog, and indexed by list position in onItemClick.
     */
    private String[] area;
    private String[] countrys;
    private String[] codes;

    /**
     * Finishes the calling activity right after starting this one, so Back does not return to it.
     */
    public static void invoke(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SMSLoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        // Only read for screenHeigh when setDialog sizes the area dialog.
        application = new BaseApplication();
        friendDB = new FriendDBManager();

        initUI();
        setListener();

        try {
            // Passing APP_BROADCAST means only senders holding that permission reach brMsg, and
            // the null handler runs onReceive on the main thread; a failure is only logged so the
            // screen still opens.
            registerReceiver(brMsg, new IntentFilter("garnovia.lawchat.msg.login.type"), Manifest.permission.APP_BROADCAST, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick no longer writes to the button after the activity is gone.
        if (mAuthCodeTimer != null) {
            mAuthCodeTimer.cancel();
        }
        try {
            // Wrapped because unregistering a receiver that never got registered throws
            // IllegalArgumentException.
            unregisterReceiver(brMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Must run before setListener, and the arrays must be sized before setDialog, which fills
     * them.
     */
    private void initUI() {
        area = getResources().getStringArray(R.array.country_codes);
        mGetAuthCodeBtn = (Button) findViewById(R.id.get_authcode_btn);
        mUserPhoneEt = (EditText) findViewById(R.id.user_phone_et);
        mAuthCodeEt = (EditText) findViewById(R.id.auth_code_et);
        mDifferentAreaTv = (TextView) findViewById(R.id.different_country_tv);
        mAreaCodeTv = (TextView) findViewById(R.id.different_region_tv);

        ((TextView) findViewById(R.id.login_header_tv)).setText("登录");
        ((TextView) findViewById(R.id.authcode_tv)).setText("验证码");
        ((TextView) findViewById(R.id.login_type_tv)).setText("通过短信验证码登录");

        countrys = new String[area.length];
        codes = new String[area.length];

        setDialog();
    }

    private void setListener() {
        mGetAuthCodeBtn.setOnClickListener(this);
        mDifferentAreaTv.setOnClickListener(this);
        Button submitBtn = (Button) findViewById(R.id.sms_login);
        submitBtn.setOnClickListener(this);
        // These icons do not log in here: each only returns RESULT_OK with its own flag and
        // finishes, leaving the caller to act on it.
        findViewById(R.id.weixin_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("isLoginWX", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.qq_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("isLoginQQ", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.sina_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("isLoginSINA", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Any request code is accepted; a result carrying non-empty "user" and "paw" extras starts a
     * full login with them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String userPhone = data.getStringExtra("user");
            String paw = data.getStringExtra("paw");
            if (!TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(paw)) {
                requestLogin(userPhone, paw);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_authcode_btn:
                String userPhone = mUserPhoneEt.getText().toString().trim();
                String areaCode = mAreaCodeTv.getText().toString().trim();
                getAuthCodeDialog(userPhone);
                break;
            case R.id.sms_login:
                getPawAndLogin(mUserPhoneEt.getText().toString().trim(), mAuthCodeEt.getText().toString().trim());
                break;
            case R.id.different_country_tv:
                // The same dialog, built once in setDialog, is shown each time.
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the code before the phone and then logs in by code. For example, a reply
     * {"data":{"user":{"password":"p","code":""}}} opens LoginSelectJobActivity with the phone and
     * "p", while a non-empty code calls requestLogin(phone, "p"). A missing user or an empty
     * password shows the reply's "info" text.
     */
    public void getPawAndLogin(final String phone, final String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请填写验证码");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请填写手机号");
            return;
        }
        // Hidden on the failure branches below, or later by requestLogin's callback or brMsg.
        showLoading("登录中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String param) {
                return RequestAction.getInstance().loginByCode(phone, code);
            }

            @Override
            public void onPostExecute(Serializable result, String param) {
                try {
                    // The result must be a JSON string; a failed cast or parse lands in the catch,
                    // which only hides the loading view.
                    String strResultUserInfo = (String) result;
                    JSONObject jsonResult = new JSONObject(strResultUserInfo);
                    JSONObject jsonData = jsonResult.optJSONObject("data");
                    JSONObject jsonUser = jsonData == null ? null : jsonData.optJSONObject("user");
                    if (jsonUser != null) {
                        // The password from the server becomes the credential for the normal
                        // login, so the user never types one here.
                        String paw = jsonData.optJSONObject("user").optString("password");
                        String realName = jsonData.optJSONObject("user").optString("code");
                        if (!TextUtils.isEmpty(paw)) {
                            if (!TextUtils.isEmpty(realName)) {
                                requestLogin(phone, paw);
                            } else {
                                QueryUserInfo.QueryUserData queryUserData = new QueryUserInfo.QueryUserData();
                                queryUserData.setUsername(phone);
                                queryUserData.setPassword(paw);
                                LoginSelectJobActivity.invoke(SMSLoginActivity.this, queryUserData);
                            }
                        } else {
                            String info = jsonResult.getString("info");
                            ToastUtil.show(info);
                            cancelLoading();
                        }
                    } else {
                        String info = jsonResult.getString("info");
                        ToastUtil.show(info);
                        cancelLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelLoading();
                }
            }
        });
    }

    /**
     * An empty phone number gives a toast; a number that passes isMobileNO gets a confirmation
     * dialog; anything else gets a short error toast.
     */
    private void getAuthCodeDialog(final String userPhone) {

        if ("".equals(userPhone)) {
            ToastUtil.show("请填写手机号");
        } else if (isMobileNO(userPhone)) {
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
            customBuilder.setTitle("确认手机号码");
            customBuilder.setContentGravity(Gravity.CENTER);
            customBuilder.setMessage("我们将发送验证码短信到这个号码： " + userPhone);
            customBuilder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The SMS is requested only after the user confirms the number.
                            sendSms(userPhone);
                            dialog.dismiss();
                        }
                    });

            customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                }
            });

            customBuilder.create().show();
        } else {
            Toast.makeText(SMSLoginActivity.this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ignored while a countdown is running. The button shows whole seconds left, e.g. 45500 ms
     * remaining shows "45 s", until onFinish restores the label and clears the guard.
     */
    private void setAuthCode() {
        if (authCodeFlag) {
            authCodeFlag = false;
            ToastUtil.show("发送成功");

            mAuthCodeTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    mGetAuthCodeBtn.setText(millisUntilFinished / 1000 + " s");
                }

                @Override
                public void onFinish() {
                    mGetAuthCodeBtn.setText("获取验证码");
                    authCodeFlag = true;
                }

            }.start();
        }
    }

    /**
     * Requests the SMS in the background. Status 0 with data "N" or "M" shows a refusal toast, any
     * other non-empty data starts the countdown, and empty data shows nothing; a non-zero status
     * shows the server's info.
     */
    private void sendSms(final String phnum) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String param) {
                return RequestAction.getInstance().sendPhoneMsgDo(phnum, 2);
            }

            @Override
            public void onPostExecute(Serializable result, String param) {
                SendSmsResult pt = (SendSmsResult) result;
                if (pt.getStatus() == 0) {
                    String status = pt.getData();
                    if (!TextUtils.isEmpty(status)) {
                        if ("N".equals(status)) {
                            ToastUtil.show("该手机号已经被注册了", Toast.LENGTH_SHORT);
                        } else if ("M".equals(status)) {
                            ToastUtil.show("请在1分钟之后再发送验证码", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.show("验证码发送成功");
                            setAuthCode();
                        }

                    }
                } else {
                    ToastUtil.show(pt.getInfo());
                }
                // Reached on every branch, so the loading view is always hidden after the reply.
                cancelLoading();
            }
        });
    }

    /**
     * Handles the login outcome broadcast. Type "true" sends "httpLoginReceiver" and finishes with
     * isFinish, like requestLogin's success path. A type containing "401" clears the stored name,
     * password and user info. Other types only hide the loading view.
     */
    BroadcastReceiver brMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1 != null && !"com.garnovia.lawchat.buisness.message.receiver.MessageReceiver".equals(arg1.getAction())) {
                if ("garnovia.lawchat.msg.login.type".equals(arg1.getAction())) {
                    String type = arg1.getStringExtra("type");
                    if ("true".equals(type)) {
                        sendBroadcast(new Intent("httpLoginReceiver"));
                        try {
                            ToastUtil.show("登录成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent();
                        intent.putExtra("isFinish", true);
                        SMSLoginActivity.this.setResult(RESULT_OK, intent);
                        SMSLoginActivity.this.finish();
                    } else if (type.contains("401")) {
                        SharedPreferenceManager.setUserName("");
                        SharedPreferenceManager.setUserPassword("");
                        BaseApplication.setUserInfo(null);
                        ToastUtil.show("用户名或密码错误。");
                    }
                    cancelLoading();
                }

            }
        }
    };

    /**
     * 验证手机号码
     */
    public boolean isMobileNO(String tel) {

        // Long.valueOf rejects non-digit text and numbers too large for a long, both ending in the
        // catch. Digit strings of 11 or more characters pass, e.g. 11 digits gives true and 10
        // digits gives false.
        try {
            Long.valueOf(tel);
            if (tel.length() > 10) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;

    }

    /**
     * The position indexes countrys and codes in list order, e.g. code "86" shows as "+86".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (countrys.length > 0) {
            mDifferentAreaTv.setText(countrys[position]);

            if (codes.length > 0) mAreaCodeTv.setText("+" + codes[position]);
        }
        dialog.cancel();
    }

    /**
     * Each entry must contain "(" and ")", because a missing "(" makes substring throw. The name
     * is the text before the last "(" and the code is the text between it and the last ")", so
     * "Name(86)" gives "Name" and "86".
     */
    private void setDialog() {
        View view = getLayoutInflater().inflate(R.layout.item_dialog_list, null);
        ListView listView = (ListView) view.findViewById(R.id.dialog_list);

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        for (int i = 0; i < area.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            countrys[i] = area[i].substring(0, area[i].lastIndexOf("("));
            map.put("title", countrys[i]);
            codes[i] = area[i].substring(area[i].lastIndexOf("(") + 1, area[i].lastIndexOf(")"));
            data.add(map);
        }

        Logger.i("test", "" + data.size());

        // Only the "title" key is bound, into R.id.title; codes never appear in the list.
        SimpleAdapter adapter = new SimpleAdapter(this, (List<? extends Map<String,?>>) data, R.layout.pop_dynamic_list_item,
                new String[]{"title"}, new int[]{R.id.title});

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setContentView(view);

        dialog = customBuilder.create();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Makes the dialog half the screen height.
        lp.height = application.screenHeigh / 2;

        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Ends any current XMPP session first; a failure there is only logged so the login still
     * proceeds. The LoginBegin callback then either stores the session or shows the server's info
     * and hides the loading view.
     */
    public void requestLogin(String strPhone, String strPw) {
        if (TextUtils.isEmpty(strPhone) || TextUtils.isEmpty(strPw)) {
            ToastUtil.show("请输入账号密码");
            return;
        }
        try {
            getBindXmpp().logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String strPhoneResult = strPhone;
        final String strPwResult = strPw;
        LoginBegin loginBegin = LoginBegin.getInstance(this);
        loginBegin.startLogin(strPhone, strPw);
        loginBegin.addLoginListener(new LoginBegin.LoginCallbackListenner() {
            @Override
            public void onLogin(String resultString, User user) {
                if (user.getStatus() == 0) {
                    userName = strPhoneResult;
                    paw = strPwResult;
                    loginResult = user;
                    // 记录用户信息、密码
                    BaseApplication.setUserInfo(loginResult);
                    SharedPreferenceManager.setUserName(userName);
                    SharedPreferenceManager.setUserPassword(paw);
                    // 创建数据库
                    DBHelper.getInstance().createTable(userName);
                    DBHelper.getInstance().updateTables(userName);
                    MessageDBManager.initSQLWhere();
                    // 保存或修改用户信息
                    loginResult = friendDB.saveSelfInternetOnly(loginResult);
                    // 创建本地文件夹
                    FileUtil.makeDir(BaseApplication.getAppContext(), userName);
                    //融云登录
                    loginRongCloud(BaseApplication.getUserInfo());

                    // Returns RESULT_OK with isFinish true, the same result brMsg sends on
                    // success.
                    Intent intent = new Intent();
                    intent.putExtra("isFinish", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.show(user.getInfo());
                    cancelLoading();
                }
            }
        });
    }

    /**
     * Starts RongCloud through the application singleton; the passed user is not read here.
     */
    private void loginRongCloud(User loginResult) {
        BaseApplication.getInstance().initRongCloud();
    }
}
