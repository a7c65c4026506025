/*
 * Second step of changing the payment password: the user types a new password, and the button that
 * becomes active after a completed entry hands it to FragmentSettingPwd3. It reuses the layout of
 * FragmentSettingPwd with a different title, and nothing here is sent to the server.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.utils.KeyBoardUtils;
import com.garnovia.lawchat.utils.PayPwdEditText;

public class FragmentSettingPwd2 extends BaseFragment {

    private PayPwdEditText payPwdEditText;
    private Button btnPwd;
    private TextView tvTitle;
    private String strPwd1 = "";

    public static void invoke(Activity atv, int from, int rCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("r_code", rCode);
        BaseFragmentActivity.toFragment2(atv, FragmentSettingPwd2.class, bundle, rCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Asks the host window to show the soft keyboard, set before the fragment is created.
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
        getBaseActivity().setTitle("设置支付密码");
        initViews();
        initListener();
        KeyBoardUtils.showKeyboard(getContext());
    }

    private void initViews() {
        btnPwd = (Button) getView().findViewById(R.id.btn_setting_pwd);
        tvTitle = (TextView) getView().findViewById(R.id.tv_pwd_title);
        payPwdEditText = (PayPwdEditText) getView().findViewById(R.id.edi_setting_pwd);
        tvTitle.setText("请输入新支付密码");
    }

    private void initListener() {
        payPwdEditText.initStyle(R.color.bg_grayf5, 6, payPwdEditText.getHeight(), R.color.text_blue, R.color.text_gray, 20);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String pwd) {
                // The most recently completed entry is kept, replacing any earlier one.
                strPwd1 = pwd;
                // The button is enabled only here, so it cannot be pressed before a full entry
                // exists.
                btnPwd.setClickable(true);
                btnPwd.setBackgroundResource(R.drawable.selector_btn2);
            }
        });
        btnPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over whatever entry was completed last, as kept in strPwd1.
                FragmentSettingPwd3.invoke(getActivity(), strPwd1, 0);
            }
        });
        // setOnClickListener makes a view clickable, so disabling must come after it; otherwise
        // the button would work before any password is entered.
        btnPwd.setClickable(false);
    }
}
