/*
 * Verifies the payment password to unbind the user's Alipay account. The password field is set up
 * with length 6 and the keyboard shown; on finish the entry goes with the wallet's pay user id to
 * the unbind request. On status 0 it clears the password-set flag on the saved user info and the
 * bound and password flags on ActivityPackge's wallet entity, then returns to FragmentPaySafe.
 * Whatever the status, it resets the pending password and toasts the server's info.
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
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.net.request.RequestRedPacket;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.KeyBoardUtils;
import com.garnovia.lawchat.utils.PayPwdEditText;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class UnBindAliPayByPawFragment extends BaseFragment {

    private Button btnPwd;
    private TextView tvTitle;
    private PayPwdEditText payPwdEditText;
    /**
     * Holds the password while a request is pending. While it is non-empty, further finished
     * entries are ignored until onPostExecute resets it to "".
     */
    private String strPwd = "";

    public static void invoke(Activity activity) {
        BaseFragmentActivity.toFragment2(activity, UnBindAliPayByPawFragment.class, new Bundle(), 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The soft input mode is set on the host window before super.onCreate so the keyboard
        // opens with the screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frag_setting_pwd, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().setTitle("验证支付密码");
        initViews();
        initListener();
        KeyBoardUtils.showKeyboard(getContext());
    }


    private void initViews() {
        btnPwd = (Button) getView().findViewById(R.id.btn_setting_pwd);
        tvTitle = (TextView) getView().findViewById(R.id.tv_pwd_title);
        tvTitle.setText("请输入当前密码");
        payPwdEditText = (PayPwdEditText) getView().findViewById(R.id.edi_setting_pwd);
        // The button that would open FragmentSettingPwd2 stays hidden; entry is by finishing the
        // password field only.
        btnPwd.setVisibility(View.GONE);
    }

    private void initListener() {
        payPwdEditText.initStyle(R.color.bg_grayf5, 6, payPwdEditText.getHeight(), R.color.text_blue, R.color.text_gray, 20);

        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                // Guards against sending a second request while one is in flight.
                if (TextUtils.isEmpty(strPwd)) {
                    strPwd = str;
                } else {
                    return;
                }
                // Clears the field so a retry starts from an empty entry.
                payPwdEditText.clearText();
                unBindAffirm(strPwd);
            }
        });
        btnPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentSettingPwd2.invoke(getActivity(), 0, 0);
            }
        });
    }

    private void unBindAffirm(final String paw) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Nullable
            @Override
            public Serializable doInBackground(String action) {
                // ActivityPackge.walletBalenceEntity must already be set when this runs. The pay
                // user id is sent as a string along with the constant "1".
                return RequestRedPacket.getInstance().unbindUserAliPay(BaseApplication.getUserInfo().getUsername(),
                        paw, ActivityPackge.walletBalenceEntity.getPay_user_id() + "", "1");
            }

            @Override
            public void onPostExecute(@Nullable Serializable result, String action) {
                Result bean = (Result) result;
                if (bean.getStatus() == 0) {
                    BaseApplication.getUserInfo().setIsSetPwd(0);
                    BaseApplication.getUserInfo().saveToDB();
                    ActivityPackge.walletBalenceEntity.setIsBindAlipay(0);
                    ActivityPackge.walletBalenceEntity.setIsSetPwd(0);
                    ActivityManager.getInstance().goBackTo(FragmentPaySafe.class.getName(), 0, null);
                }
                // Reset on every status so the user can enter the password again after a failure.
                strPwd = "";
                ToastUtil.show(bean.getInfo());
            }
        });
    }

}
