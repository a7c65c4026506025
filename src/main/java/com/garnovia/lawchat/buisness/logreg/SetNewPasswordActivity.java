/*
 * Last step of the forgot-password flow. invokeForget passes the phone number and code as extras,
 * which onCreate copies into fields. The finish button checks both entries, and only a valid
 * matching pair is sent, encoded with the code by getEncryptionCode. On success the app goes back
 * to LoginActivity through ActivityManager.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class SetNewPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Button mFinishBtn;
    private EditText mNewPWdEt;
    private EditText mAgainNewPwdEt;

    /**
     * Read from the launching intent in onCreate; pNum must be non-empty before any request is
     * sent.
     */
    private String pNum = null;
    private String code = null;

    public static void invokeForget(Activity activity, String pNum, String code) {
        Intent intent = new Intent(activity, SetNewPasswordActivity.class);
        intent.putExtra("pNum", pNum);
        intent.putExtra("code", code);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);

        pNum = getIntent().getStringExtra("pNum");
        code = getIntent().getStringExtra("code");

        setTitle("设置密码");
        initUI();
        setListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initUI() {
        mFinishBtn = (Button) findViewById(R.id.finish_password_btn);
        mNewPWdEt = (EditText) findViewById(R.id.new_password_et);
        mAgainNewPwdEt = (EditText) findViewById(R.id.again_new_password_et);
    }

    private void setListener() {
        mFinishBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_password_btn:
                setNewPassword(mNewPWdEt.getText().toString().trim(), mAgainNewPwdEt.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void setNewPassword(String newPassword, String againPassword) {

        // Only both-empty is caught here; one empty field falls through to the length and match
        // checks. Accepted passwords are 6 to 20 characters and must equal the second entry.
        if ("".equals(newPassword) && "".equals(againPassword)) {
            ToastUtil.show("输入密码不能为空");
        } else if (newPassword.length() < 6) {
            ToastUtil.show("密码不能小于6位");
        } else if (newPassword.length() > 20) {
            ToastUtil.show("密码不能大于20位");
        } else if (newPassword.equals(againPassword)) {
            if (!TextUtils.isEmpty(pNum)) {
                requestSetPaw(newPassword);
            } else {
                ToastUtil.show("电话号码为空");
            }

        } else {
            ToastUtil.show("两次输入密码不同，请重新输入");
        }
    }

    /**
     * 忘记密码时，请求修改密码
     */
    private void requestSetPaw(final String paw) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String param) {
                // The raw password is never sent, only its encoding with the same code that goes
                // in the request.
                return RequestAction.getInstance().setPaw(pNum, code, getEncryptionCode(paw, code));
            }

            @Override
            public void onPostExecute(Serializable result, String param) {
                Result result2 = (Result) result;
                if (result2.getStatus() == 0) {
                    ToastUtil.show("修改密码成功");
                    // On success the stack returns to LoginActivity; on failure the server's info
                    // is shown and the screen stays.
                    ActivityManager.getInstance().goBackTo(LoginActivity.class);
                } else {
                    ToastUtil.show(result2.getInfo());
                }

            }
        });
    }

    /**
     * 将密码与验证码逐字符异或，结果以两位十六进制拼接
     */
    public static String getEncryptionCode(String paw, String code) {
        // The code repeats as a key, e.g. paw "ab" with code "1": 0x61^0x31=0x50 and
        // 0x62^0x31=0x53 give "5053". An empty paw returns "", and an empty code with a non-empty
        // paw throws StringIndexOutOfBoundsException.
        char set[] = new char[paw.length()];
        String str = "";
        for (int i = 0, j = 0; i < paw.length(); i++, j++) {
            if (j == code.length()) {
                j = 0;
            }
            set[i] = (char) (paw.charAt(i) ^ code.charAt(j));
            String s = Integer.toHexString(set[i]);
            // Pads single digits, so 0x5 becomes "05"; results of 0x100 or more give more than two
            // digits.
            if (s.length() == 1) {
                str = str + "0" + s;
            } else {
                str = str + s;
            }
        }
        return str;
    }

}
