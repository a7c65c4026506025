/*
 * Shows a password strength grade and a login protection status, and opens the screens for login
 * protection, password change and phone binding. passwordStrong sorts the stored password into a
 * length band and a character-class case, returns a grade label and leaves a score in GRADE_SCORE.
 * setContant then formats the label into the text view and colours and fills the progress bar from
 * that score. The grade is computed again only when a launched screen returns RESULT_CODE with
 * "pwd_is_changed" true, and the protection label is refreshed on every resume.
 */
package com.garnovia.lawchat.buisness.person;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.logreg.ForgetPasswordActivity;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.uitl.Logger;

/**
 * 
 * @ClassName: AccountSecurityActivity
 * @Description: 帐号安全与设备
 * 
 */
public class AccountSecurityActivity extends BaseActivity {
    private TextView tv_aqdj;
    private TextView tv_kaiqi;
    private RelativeLayout rl_dlbh;
    private RelativeLayout rl_mmxg;
    private RelativeLayout rl_sjbd;
    private ProgressBar progressBar;
    /**
     * Score from 0 to 98 written by passwordStrong as a side effect; setContant reads it, so it
     * must run after passwordStrong.
     */
    private int GRADE_SCORE=0;
    /**
     * Length band of the last checked password: under 4 characters, 4 to 6, or 7 and more; exactly
     * one is set on each non-empty check.
     */
    boolean flagL, flagM, flagH;
    /**
     * All three rows are launched with this one request code, so onActivityResult cannot tell
     * which screen replied and relies on the extra alone.
     */
    private final int REQUEST_CODE=1000;
    /**
     * Public so a launched screen can reply with it; only this value together with REQUEST_CODE
     * triggers a new grade.
     */
    public final static int RESULT_CODE=1003;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_and_security);
        // The grade is computed before the views exist, but it is shown only after init(), because
        // setContant writes to tv_aqdj and progressBar.
        String grade=passwordStrong(SharedPreferenceManager.getUserPassword());
        Logger.e(this,"password="+SharedPreferenceManager.getUserPassword().length());
        init();       
        setContant(grade);
    }
    /**
     * Skips the update for an empty grade; otherwise the label fills the str_password_grade format
     * string and the bar shows the current GRADE_SCORE.
     */
    private void setContant(String grade ){
        if(!TextUtils.isEmpty(grade)) {
            grade=String.format(getResources().getString(R.string.str_password_grade),grade);
            tv_aqdj.setText(grade);
            setProgressBarColour(GRADE_SCORE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, so a change made in LoginProtectionActivity shows
        // without a restart.
        tv_kaiqi.setText(SharedPreferenceManager.getIsOpenLoginProtection() ? "已开启" : "未开启");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The grade is redone only if the result carries data, comes from one of the rows and has
        // code 1003, and then only when "pwd_is_changed" is true.
        if (null != data && requestCode == REQUEST_CODE
                && resultCode == RESULT_CODE) {

            boolean pwdChanged = data.getBooleanExtra("pwd_is_changed", false);
            if(pwdChanged){
                String grade=passwordStrong(SharedPreferenceManager.getUserPassword());
                setContant(grade);
            }
        }

    }

    private void init() {
        tv_aqdj = (TextView) findViewById(R.id.tv_aqdj);
        tv_kaiqi = (TextView) findViewById(R.id.tv_kaiqi);
        rl_dlbh = (RelativeLayout) findViewById(R.id.rl_dlbh);
        rl_mmxg = (RelativeLayout) findViewById(R.id.rl_mmxg);
        rl_sjbd = (RelativeLayout) findViewById(R.id.rl_sjbd);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        rl_dlbh.setOnClickListener(click);
        rl_mmxg.setOnClickListener(click);
        rl_sjbd.setOnClickListener(click);
        findViewById(R.id.tvForget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(ForgetPasswordActivity.class);
            }
        });
    }

    /**
     * One listener for all three rows; it picks the target screen by view id and starts it for a
     * result.
     */
    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.rl_dlbh:
                    intent = new Intent(AccountSecurityActivity.this,
                            LoginProtectionActivity.class);
                    break;
                case R.id.rl_mmxg:
                    intent = new Intent(AccountSecurityActivity.this,
                            UpdatePwdActivity.class);
                    break;
                case R.id.rl_sjbd:
                    intent = new Intent(AccountSecurityActivity.this,
                            MobileBindingActivity.class);
                    break;
                default:
                    break;
            }
            if(intent!=null)startActivityForResult(intent, REQUEST_CODE);
        }
    };


    /**
     * 检测密码强度
     * 
     * @param password
     * @return
     */
    private String passwordStrong(String password) {

        // An empty password returns a fixed label at once, without setting the flags or
        // GRADE_SCORE.
        if (TextUtils.equals("", password)) {
            return "出现故障";
        }

        // 每次检测前清除上一次的长度标记
        flagL = false;
        flagM = false;
        flagH = false;

        String grade = ""; // 用来存放等级，如:高，中，低
        // Bands by length: "abc" is low, "abc123" is medium, "abc12345" is high.
        if (password.length() < 4) {
            flagL = true;
        } else {
            if (password.length() < 7) {
                flagM = true;
            } else {
                flagH = true;
            }
        }
        String regex = "\\d*";
        // 字符串由数字组成，如 012345
        if (password.matches(regex)) {
            if (flagL) {
                grade = "低";
                GRADE_SCORE=10;
            } else if (flagM) {
                grade = "低";
                GRADE_SCORE=20;
            } else if (flagH) {
                grade = "低";
                GRADE_SCORE=30;
            }

            return grade;
        }

        regex = "[a-zA-Z]+";
        // 字符串由字母组成
        if (password.matches(regex)) {
            if (flagL) {
                grade = "低";
                GRADE_SCORE=10;
            } else if (flagM) {
                grade = "低";
                GRADE_SCORE=20;
            } else if (flagH) {
                grade = "低";
                GRADE_SCORE=30;
            }

            return grade;
        }
        regex = "\\W+$";
        // 字符串由特殊字符组成，如：`~！
        if (password.matches(regex)) {
            if (flagL) {
                grade = "低";
                GRADE_SCORE=10;
            } else if (flagM) {
                grade = "低";
                GRADE_SCORE=20;
            } else if (flagH) {
                grade = "低";
                GRADE_SCORE=30;
            }

            return grade;
        }
        regex = "\\D*";
        // 字符串不含数字
        if (password.matches(regex)) {
            if (flagL) {
                grade = "低";
                GRADE_SCORE=30;
                return grade;
            } else if (flagM) {
                grade = "中";
                GRADE_SCORE=60;
                return grade;
            } else if (flagH) {
                grade = "中";
                GRADE_SCORE=80;
                return grade;
            }
        }

        regex = "[\\d\\W]*";
        // 字符串由数字、特殊字符组成
        if (password.matches(regex)) {
            if (flagL) {

                grade = "低";
                GRADE_SCORE=30;
                return grade;
            } else if (flagM) {
                grade = "中";
                GRADE_SCORE=60;
                return grade;
            } else if (flagH) {
                grade = "中";
                GRADE_SCORE=80;
                return grade;
            }
        }
        regex = "\\w*";
        // 字符串由字母、数字、下划线组成
        if (password.matches(regex)) {
            if (flagL) {
                grade = "低";
                GRADE_SCORE=30;
                return grade;
            } else if (flagM) {
                grade = "中";
                GRADE_SCORE=60;
                return grade;
            } else if (flagH) {
                grade = "中";
                GRADE_SCORE=85;
                return grade;
            }
        }

        regex = "[\\w\\W]*";
        // 字符串由字母、数字、特殊字符组成
        if (password.matches(regex)) {
            if (flagL) {
                grade = "低";
                GRADE_SCORE=30;
            } else if (flagM) {
                grade = "中";
                GRADE_SCORE=70;
            } else if (flagH) {
                grade = "强";
                GRADE_SCORE=98;
            } else {
                grade = "高";

            }

            return grade;
        }
        return password;
    }
    /**
     * Below 30 is red, 30 to 69 orange, 70 and up green; the ClipDrawable is revealed from the
     * left in proportion to the progress value.
     */
    private void  setProgressBarColour(int progress){
        int color;
        if(progress<30){
            color = getResources().getColor(R.color.bg_red);
        }else if(progress<70){
            color = getResources().getColor(R.color.bg_orangef);
        }else{
            color = getResources().getColor(R.color.bg_green11);
        }
        ClipDrawable d = new ClipDrawable(new ColorDrawable(color), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(d);
        progressBar.setProgress(progress);
    }
}
