/*
 * First step of changing the payment password: the user enters the current password in a
 * PayPwdEditText, it is checked on the server, and only a successful check opens
 * FragmentSettingPwd2. strPwd holds the entry while the check runs and is cleared on either
 * outcome, so a new attempt can be made. The next button stays hidden, which leaves the server
 * check as the only way forward.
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
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.net.request.RequestRedPacket;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.KeyBoardUtils;
import com.garnovia.lawchat.utils.PayPwdEditText;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class FragmentSettingPwd extends BaseFragment {

    private PayPwdEditText payPwdEditText;
    private Button btnPwd;
    private TextView tvTitle;
    private String strPwd = "";

    public static void invoke(Activity atv, int from, int rCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("r_code", rCode);
        BaseFragmentActivity.toFragment2(atv, FragmentSettingPwd.class, bundle, rCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The soft input mode is set on the host window before the fragment is created, so the
        // keyboard appears along with the password field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_setting_pwd, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().setTitle("修改支付密码");
        initViews();
        initListener();
        KeyBoardUtils.showKeyboard(getContext());
    }

    private void initViews() {
        btnPwd = (Button) getView().findViewById(R.id.btn_setting_pwd);
        tvTitle = (TextView) getView().findViewById(R.id.tv_pwd_title);
        tvTitle.setText("请输入当前密码");

        payPwdEditText = (PayPwdEditText) getView().findViewById(R.id.edi_setting_pwd);

        btnPwd.setVisibility(View.GONE);
    }

    private void initListener() {
        payPwdEditText.initStyle(R.color.bg_grayf5, 6, payPwdEditText.getHeight(), R.color.text_blue, R.color.text_gray, 20);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String pwd) {
                // An empty strPwd means no check is running. While one is, further completed
                // entries are ignored, so one entry causes only one request.
                if (TextUtils.isEmpty(strPwd)) {

                    strPwd = pwd;
                    // The field is cleared at once, so after a failed check it is already empty
                    // for the next try.
                    payPwdEditText.clearText();
                    isPayPwdCorrect(BaseApplication.getUserInfo().getUsername(), strPwd);
                }
            }
        });
        btnPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentSettingPwd2.invoke(getActivity(), 0, 0);
            }
        });
    }

    /**
     * 验证用户支付密码
     */
    private void isPayPwdCorrect(final String userName, final String payPassWord) {
        showLoading();
        BaseAsyncTask.Listenner listener = new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                return RequestRedPacket.getInstance().checkUserPaypwd(userName, payPassWord);
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                Result result = (Result) serializable;
                cancelLoading();
                if (result.getStatus() == 0) {
                    // Resetting strPwd on both outcomes reopens the guard in onFinish.
                    strPwd = "";
                    FragmentSettingPwd2.invoke(getActivity(), 0, 0);
                } else {
                    ToastUtil.show(result.getInfo());
                    strPwd = "";
                }
            }
        };
        putAsyncTask(listener);
    }
}
