/*
 * Phone-number and password login screen built on the SMS-login layout. The labels are retitled
 * and the auth-code button is hidden, so the code field takes a password. A country picker dialog
 * is built from the country_codes string array: each entry is split into a display name and a
 * dialling code, and picking one sets tv_country and tv_code. The login button hands the phone and
 * password to LoginBegin. On a status-0 callback the user is saved through FriendDBManager and
 * MainActivity opens; otherwise the server message is shown.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.LoginBegin;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileLoginActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private EditText et_phone, et_pwd;
    private TextView tv_country;
    private TextView tv_code;
    /**
     * Raw picker entries. countrys and codes are parallel arrays of the same length, and index i
     * matches row i of the dialog list.
     */
    private String[] area;
    private String[] countrys;
    private String[] codes;
    private BaseApplication application;
    private CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        application = new BaseApplication();
        initUI();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop closes this screen whenever it stops being visible, so returning to
        // it is not possible.
        finish();
    }

    private void initUI() {
        area = getResources().getStringArray(R.array.country_codes);
        et_phone = (EditText) findViewById(R.id.user_phone_et);
        et_pwd = (EditText) findViewById(R.id.auth_code_et);
        et_pwd.setHint("请输入密码");
        tv_country = (TextView) findViewById(R.id.different_country_tv);
        tv_code = (TextView) findViewById(R.id.different_region_tv);
        ((TextView) findViewById(R.id.login_header_tv)).setText("");
        ((TextView) findViewById(R.id.authcode_tv)).setText("密码");
        ((TextView) findViewById(R.id.login_type_tv)).setText("使用手机号登录");
        findViewById(R.id.get_authcode_btn).setVisibility(View.GONE);
        findViewById(R.id.sms_login).setOnClickListener(this);
        tv_country.setOnClickListener(this);
        // Only sized here and filled in setDialog, which therefore has to run after area is read.
        countrys = new String[area.length];
        codes = new String[area.length];
        setDialog();



    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.different_country_tv:
                dialog.show();
                break;
            case R.id.sms_login:
                mobileLogin(et_phone.getText().toString(), et_pwd.getText().toString());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog rows were built in array order, so position indexes countrys and codes
        // directly.
        if(countrys.length>0){
            tv_country.setText(countrys[position]);
            if(codes.length>0){
                tv_code.setText("+"+codes[position]);
            }
        }
        dialog.cancel();
    }

    private void setDialog() {
        View view = getLayoutInflater().inflate(R.layout.item_dialog_list, null);
        ListView dialogList = (ListView) view.findViewById(R.id.dialog_list);
        Map<String, String> map;
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < area.length; i++) {
            map = new HashMap<>();
            // Each entry must contain "(" with ")" after it, or substring throws. lastIndexOf
            // splits on the last pair, so "Name(86)" gives "Name" and "86", and "A(B)(1)" gives
            // "A(B)" and "1".
            countrys[i] = area[i].substring(0, area[i].lastIndexOf("("));
            // Only the name goes into the row map. The code is kept in codes and read back by
            // position on click.
            map.put("title", countrys[i]);
            codes[i] = area[i].substring(area[i].lastIndexOf("(") + 1, area[i].lastIndexOf(")"));
            list.add(map);
        }
        Logger.i("test", "" + list.size());
        // Binds each row map's "title" value to the R.id.title view of the row layout.
        SimpleAdapter adapter1 = new SimpleAdapter(this, list, R.layout.pop_dynamic_list_item,
                new String[]{"title"}, new int[]{R.id.title});
        dialogList.setAdapter(adapter1);
        dialogList.setOnItemClickListener(this);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContentView(view);
        dialog = builder.create();
        // 设置dialog的大小
        Window window = dialog.getWindow();
        // Limits the dialog height to half of BaseApplication.screenHeigh and centres it.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = BaseApplication.screenHeigh / 2;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

    }


    public void mobileLogin(String phone, String pwd) {
        // Both fields must be non-empty; otherwise only a prompt is shown and LoginBegin is not
        // called.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
            showLoading("登录中...");
            final LoginBegin loginBegin = LoginBegin.getInstance(MobileLoginActivity.this);
            loginBegin.startLogin(phone, pwd);
            loginBegin.addLoginListener(new LoginBegin.LoginCallbackListenner() {
                @Override
                public void onLogin(String mobile, User between) {
                    // Status 0 means success. The user is saved with the flag true, MainActivity
                    // is opened with the "LoginActivity" tag, and this screen finishes without
                    // cancelLoading. On any other status the dialog is dismissed so the user can
                    // retry.
                    if (between.getStatus() == 0) {
                        new FriendDBManager().saveUser(between,true);
                        MainActivity.invoke(MobileLoginActivity.this,"LoginActivity",false);
                        finish();
                    } else {
                        ToastUtil.show(between.getInfo());
                        cancelLoading();
                    }
                }
            });
        } else {
            ToastUtil.show("请输入账号密码");
        }

    }


}
