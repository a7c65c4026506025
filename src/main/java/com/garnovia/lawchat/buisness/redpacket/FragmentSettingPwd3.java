/*
 * Second step of setting a payment password. The first entry arrives in the arguments, the user
 * types it again in a PayPwdEditText, and a button press compares the two. When they match, the
 * password is sent with the user's relative name in a background task. A reply status of 0 marks
 * the local user info as having a password, saves it and returns to ActivityPackge. A mismatch
 * clears only the second entry so it can be typed again.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.me.PayPwdEntity;
import com.garnovia.lawchat.net.request.RequestRedPacket;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.KeyBoardUtils;
import com.garnovia.lawchat.utils.PayPwdEditText;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class FragmentSettingPwd3 extends BaseFragment {
    private Button btnPwd;
    private TextView tvTitle;
    private PayPwdEditText payPwdEditText;

    private String strPwd1 = "";
    private String strPwd2 = "";

    /**
     * The first password goes under "paw", which onViewCreated reads back; rc is stored under
     * "r_code" and is also passed to toFragment2 as the request code.
     */
    public static void invoke(Activity activity, String pwd,int rc) {
        Bundle args = new Bundle();
        args.putString("paw",pwd);
        args.putInt("r_code",rc);
        BaseFragmentActivity.toFragment2(activity, FragmentSettingPwd3.class, args, rc);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Asks for the soft keyboard to be visible when this window gets focus; onViewCreated also
        // opens it directly through KeyBoardUtils.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_setting_pwd, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().setTitle("设置支付密码");
        // strPwd1 holds the first entry and is compared with the latest completed second entry
        // each time the button is pressed.
        strPwd1 = getArguments().getString("paw");
        initViews();
        initListener();
        KeyBoardUtils.showKeyboard(getContext());
    }

    private void initViews(){
        btnPwd = (Button)getView().findViewById(R.id.btn_setting_pwd);
        tvTitle = (TextView)getView().findViewById(R.id.tv_pwd_title);
        payPwdEditText = (PayPwdEditText)getView().findViewById(R.id.edi_setting_pwd);
    }
    private void initListener(){

        payPwdEditText.initStyle(R.color.bg_grayf5,6,payPwdEditText.getHeight(),R.color.text_blue,R.color.text_gray,20);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                // The most recently completed entry is kept, replacing any earlier one.
                strPwd2 = str;
                // The confirm button becomes clickable and takes the active style only once a full
                // entry has been reported.
                btnPwd.setClickable(true);
                btnPwd.setBackgroundResource(R.drawable.selector_btn2);

            }
        });
        //设置支付密码点击事件
        btnPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.equals compares content and accepts null on either side, so a missing
                // "paw" argument does not throw here.
                if (TextUtils.equals(strPwd1,strPwd2)){
                    settingPayPwd(BaseApplication.getUserInfo().getUserRelativeName(),strPwd2);
                }else{
                    // On a mismatch the second entry is discarded and its box emptied; the first
                    // entry stays to be matched again.
                    payPwdEditText.clearText();
                    strPwd2 = "";
                    ToastUtil.show("两次输入的密码不一致，请重新输入");

                }
            }
        });

    }

    /**
     * Shows the loading indicator and runs the request in doInBackground off the UI thread;
     * onPostExecute cancels loading before it reacts to the reply.
     */
    private void settingPayPwd(final String userName, final String payPassWord){
        showLoading();
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String params) {
                return RequestRedPacket.getInstance().creatWalletPwd(userName,payPassWord);
            }

            @Override
            public void onPostExecute(Serializable tag, String params) {
                // The Serializable returned by doInBackground is cast to PayPwdEntity, and the
                // server's info text is shown whatever the status is.
                PayPwdEntity entity = (PayPwdEntity)tag;
                cancelLoading();
                ToastUtil.show(entity.getInfo());
                // Only status 0 counts as success: the entry is cleared, the user record is
                // flagged with setIsSetPwd(1) and saved so the flag persists, then navigation goes
                // back to ActivityPackge. Any other status leaves this screen open with only the
                // toast shown.
                if (entity.getStatus() == 0){
                    payPwdEditText.clearText();
                    BaseApplication.getUserInfo().setIsSetPwd(1);
                    BaseApplication.getUserInfo().saveToDB();
                    ActivityManager.getInstance().goBackTo(ActivityPackge.class.getName(),null);
                }

            }
        });
    }
}
