/*
 * Lets the user either bind a new phone number to the wallet or confirm the number already on file
 * by SMS code, choosing the layout from the "from" argument: 1 shows the bind form, and any other
 * value shows the verification form and sends a code at once. Both forms share one SMS sender,
 * sendSms, which disables both send buttons for a 30-second countdown and reports the server reply
 * by toast. Text watchers enable the submit buttons only once input is present. subPhoneNum
 * carries the number from the send step to the bind or verify request, and a successful bind or
 * verification moves on to BindAliPayFragment.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.logreg.RegisterCountryActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.login.SendSmsResult;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.RequestRedPacket;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.NumberUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

/**
 * 用户绑定手机
 */
public class FragmentPhoneBind extends BaseFragment {
    private TextView tv_country;
    private Button btn_send_code;
    private RelativeLayout rl_country;
    private Button btnBind;
    private EditText edi_num, et_code;

    private TextView tvBindPhone;
    private EditText ediCode;
    private Button btnNext;
    private TextView tvCantAccept;
    private String[] mCountryCodes = null;

    private boolean authCodeFlag = true;
    private Button btnSendcode;
    private int bindZfbStatus = -1;

    /**
     * Packs the arguments and opens this fragment in a host activity; rCode is both stored under
     * "r_code" and passed as the request code.
     */
    public static void invoke(Activity atv, int isBindZfb, int from, int rCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("r_code", rCode);
        bundle.putInt("is_bind_zfb", isBindZfb);
        BaseFragmentActivity.toFragment2(atv, FragmentPhoneBind.class, bundle, rCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_phone_bind, null);
    }

    private int typeFrom;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing "from" gives -1, which, like any value but 1, selects the verification layout.
        typeFrom = getArguments().getInt("from", -1);
        bindZfbStatus = getActivity().getIntent().getIntExtra("is_bind_zfb", -1);

        initViewsBind();
        initListener();

        LinearLayout rl_layout_bind = (LinearLayout) getView().findViewById(R.id.rl_layout_bind);
        LinearLayout rl_layout_compare = (LinearLayout) getView().findViewById(R.id.rl_layout_compare);

        if (typeFrom == 1) {
            rl_layout_bind.setVisibility(View.VISIBLE);
            rl_layout_compare.setVisibility(View.GONE);
            getBaseActivity().setTitle("手机绑定");
        } else {
            rl_layout_bind.setVisibility(View.GONE);
            rl_layout_compare.setVisibility(View.VISIBLE);
            getBaseActivity().setTitle("身份验证");
            // In verification mode the stored mobile becomes subPhoneNum, so the later resend and
            // verify calls both use it; the first code is sent without waiting for a tap.
            subPhoneNum = BaseApplication.getUserInfo().getMobiles();
            tvBindPhone.setText(subPhoneNum);
            sendSms(BaseApplication.getUserInfo().getMobiles());
        }
    }


    private void initViewsBind() {
        mCountryCodes = getResources().getStringArray(R.array.country_codes);
        rl_country = (RelativeLayout) getActivity().findViewById(R.id.reg_rl_country);
        tv_country = (TextView) getActivity().findViewById(R.id.reg_tv_country);
        edi_num = (EditText) getActivity().findViewById(R.id.reg_edi_number);
        et_code = (EditText) getActivity().findViewById(R.id.sms_code);
        btnBind = (Button) getActivity().findViewById(R.id.reg_reg_btn);
        btnSendcode = (Button) getActivity().findViewById(R.id.sms_code_btn);

        tvBindPhone = (TextView) getView().findViewById(R.id.tv_bind_phone);
        ediCode = (EditText) getView().findViewById(R.id.edi_code);
        btnNext = (Button) getView().findViewById(R.id.btn_compare_body);
        tvCantAccept = (TextView) getView().findViewById(R.id.tv_cant_accept_code);
        btn_send_code = (Button) getView().findViewById(R.id.btn_send_code);
    }

    private void initListener() {
        rl_country.setOnClickListener(onClick);
        tv_country.setOnClickListener(onClick);
        btnBind.setOnClickListener(onClick);
        // setOnClickListener makes a view clickable, so the button is disabled only after its
        // listener is attached; textWatcherCode enables it again once a code is typed.
        btnBind.setClickable(false);

        edi_num.addTextChangedListener(textWatcher);
        et_code.addTextChangedListener(textWatcherCode);

        btnSendcode.setOnClickListener(onClick);
        tvCantAccept.setOnClickListener(onClickCompare);
        btn_send_code.setOnClickListener(onClickCompare);
        btnNext.setOnClickListener(onClickCompare);
        // Same order as for btnBind: the listener comes first, then the button is disabled until
        // textWatcherCompare sees a non-empty code.
        btnNext.setClickable(false);
        ediCode.addTextChangedListener(textWatcherCompare);
    }

    // 输入验证码后才可进行身份验证
    TextWatcher textWatcherCompare = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                btnNext.setClickable(true);
                btnNext.setBackgroundResource(R.drawable.selector_btn2);
            } else {
                btnNext.setClickable(false);
                btnNext.setBackgroundResource(R.drawable.shape_btn_default2);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    // 已输入验证码且手机号有效时才可绑定
    TextWatcher textWatcherCode = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only edits to the code field run this check, and the phone field is read at that
            // moment. A valid number followed by the code "1" enables binding, but changing the
            // number afterwards does not by itself disable the button.
            if (s.length() > 0 && (NumberUtil.isPhone(edi_num.getText().toString().trim()))) {
                btnBind.setClickable(true);
                btnBind.setBackgroundResource(R.drawable.selector_btn2);
            } else {
                btnBind.setClickable(false);
                btnBind.setBackgroundResource(R.drawable.shape_btn_default2);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Number the current code was sent to. It is filled by the bind form's send button or, in
     * verification mode, from the stored profile, and it is read by bindPhone and verifyCode.
     */
    String subPhoneNum = "";
    // 注册点击事件
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sms_code_btn:// 发送验证码
                    subPhoneNum = edi_num.getText().toString();
                    // Only length is checked here: an 11-digit entry is sent, while a 10-digit one
                    // shows a toast and clears the field.
                    if (!TextUtils.isEmpty(subPhoneNum) && subPhoneNum.length() > 10) {
                        sendSms(subPhoneNum);
                    } else {
                        ToastUtil.show("输入正确的手机号");
                        edi_num.setText("");
                    }
                    break;
                case R.id.reg_rl_country:// 选择国家
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), RegisterCountryActivity.class);
                    // Request code 967 is matched in onActivityResult to show the chosen country.
                    getActivity().startActivityForResult(intent, 967);
                    break;
                case R.id.reg_reg_btn:// 完成绑定手机号码
                    String codeText = et_code.getText().toString();
                    // subPhoneNum is set only when a code is sent, so binding uses the number the
                    // code went to rather than whatever edi_num holds now; with no code sent it is
                    // still empty and the bind is refused.
                    if (TextUtils.isEmpty(subPhoneNum)) {
                        ToastUtil.show("请输入手机号");
                        break;
                    }
                    if (TextUtils.isEmpty(codeText)) {
                        ToastUtil.show("请输入验证码");
                        break;
                    }
                    bindPhone(subPhoneNum, codeText);
                    break;
            }
        }
    };

    // 注册点击事件
    View.OnClickListener onClickCompare = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cant_accept_code:
                    ToastUtil.show("无法接收验证码");
                    break;
                case R.id.btn_send_code:// 发送验证码
                    // Resends to subPhoneNum, which in this layout is the stored mobile.
                    sendSms(subPhoneNum);
                    break;
                case R.id.btn_compare_body://验证身份
                    verifyCode();
                    break;
            }
        }
    };


    /**
     * Submits the number and code for the current user on a background task. On status 0 the new
     * number is saved to the cached profile and the local database, BindAliPayFragment is opened
     * and this activity closes; any other status leaves the screen open with the server's message
     * shown.
     */
    public void bindPhone(final String phoneN, final String code) {
        showLoading("绑定中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String arg0) {
                return RequestRedPacket.getInstance().bindPhoneToUserWallet(BaseApplication.getUserInfo().getUsername()
                        , phoneN, code);
            }

            @Override
            public void onPostExecute(Serializable result, String arg1) {
                cancelLoading();
                Result result1 = (Result) result;
                ToastUtil.show(result1.getInfo());
                if (result1.getStatus() == 0) {
                    BaseApplication.getUserInfo().setMobiles(phoneN);
                    BaseApplication.getUserInfo().saveToDB();
                    BindAliPayFragment.invoke(getActivity(), 1, 0);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * 验证手机号
     */
    private void verifyCode() {
        BaseAsyncTask.Listenner listener = new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                // Checks the code typed in ediCode against subPhoneNum for the current user.
                return RequestRedPacket.getInstance().checkPhoneToUserWallet(BaseApplication.getUserInfo().getUsername(), subPhoneNum, ediCode.getText().toString());
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                Result result = (Result) serializable;
                if (result.getStatus() == 0) {
                    // A "from" value of 3 passes 2 to BindAliPayFragment and any other value
                    // passes 1. Unlike bindPhone, this leaves the current screen open.
                    if (typeFrom == 3) {
                        BindAliPayFragment.invoke(getActivity(), 2, 0);
                    } else {
                        BindAliPayFragment.invoke(getActivity(), 1, 0);
                    }
                } else {
                    ToastUtil.show(result.getInfo());
                }
            }
        };
        putAsyncTask(listener);
    }

    /**
     * 发送验证码
     */
    private void sendSms(final String phnum) {
        btn_send_code.setEnabled(false);
        btnSendcode.setEnabled(false);
        // The countdown starts before the request and runs whatever the reply, so both send
        // buttons stay disabled for 30 seconds even on failure. Each tick lowers index before
        // showing it, so the first label is 29.
        new CountDownTimer(30000, 1000) {
            int index = 30;

            public void onTick(long millisUntilFinished) {
                index--;

                btn_send_code.setText(index + "");
                btnSendcode.setText(index + "");
            }

            public void onFinish() {
                btn_send_code.setText("获取验证码");
                btnSendcode.setText("获取验证码");
                btn_send_code.setEnabled(true);
                btnSendcode.setEnabled(true);
            }
        }.start();
        showLoading("发送中...");
        BaseAsyncTask.Listenner listener = new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable obj, String taskId) {
                SendSmsResult result = (SendSmsResult) obj;
                // With status 0, data "N" or "M" each show a warning toast, any other non-empty
                // value clears et_code and reports success, and empty data shows nothing. A
                // non-zero status shows the server's info instead.
                if (result.getStatus() == 0) {
                    String data = result.getData();
                    if (!TextUtils.isEmpty(data)) {
                        if ("N".equals(data)) {
                            ToastUtil.show("该手机号已经被注册了", 0);
                        } else if ("M".equals(data)) {
                            ToastUtil.show("请在1分钟之后再发送验证码", 0);
                        } else {
                            et_code.setText(null);
                            ToastUtil.show("验证码发送成功");
                        }
                    }
                } else {
                    ToastUtil.show(result.getInfo());
                }
                // Runs after every branch, so the loading dialog shown above is dismissed once a
                // reply is handled.
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String taskId) {
                return RequestAction.getInstance().sendPhoneMsgDo(phnum, 2);
            }
        };

        putAsyncTask(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker returns nothing, so it is checked before the
        // "registercountry" extra is read.
        if (data != null && requestCode == 967) {
            tv_country.setText(data.getStringExtra("registercountry"));
        }
    }
}
