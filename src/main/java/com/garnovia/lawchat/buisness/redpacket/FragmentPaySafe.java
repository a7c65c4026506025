/*
 * Shows the payment-security menu. It reads the Alipay bind status from the host intent and shows
 * either the set-password entry or the change and recover entries, based on the logged-in user's
 * isSetPwd flag. Each entry's listener opens the next screen. Phone-bind flows receive the stored
 * bind status and a mode code: 1 or 2 for setting a password, depending on whether a phone number
 * exists, and 3 for recovery.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;

public class FragmentPaySafe extends BaseFragment {
    private TextView tvInitPaw;//设置支付密码

    private TextView tvSetPaw;//修改支付密码

    private TextView tvFindPaw;//找回支付密码

    private TextView tvBind;//绑定支付宝

    /**
     * Stays -1 when the extra is missing; it is passed on unchanged to FragmentPhoneBind.
     */
    private int bindZfbStatus = -1;

    /**
     * @param activity               context
     * @param is_bind_zfb            是否绑定支付宝
     * @param from                   来自哪里
     * @param requestCode            请求码
     */

    public static void invoke(Activity activity, int is_bind_zfb, int from, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("r_code", requestCode);
        bundle.putInt("is_bind_zfb", is_bind_zfb);
        BaseFragmentActivity.toFragment2(activity, FragmentPaySafe.class, bundle, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflate.inflate(R.layout.frag_pay_safe, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().setTitle("支付安全");
        Intent intent = getActivity().getIntent();
        bindZfbStatus = intent.getIntExtra("is_bind_zfb", -1);
        initViews();
        initListener();

    }

    private void initViews() {
        tvInitPaw = (TextView) getView().findViewById(R.id.tvInitPaw);
        tvSetPaw = (TextView) getView().findViewById(R.id.tvSetPaw);
        tvFindPaw = (TextView) getView().findViewById(R.id.tvFindPaw);
        tvBind = (TextView) getView().findViewById(R.id.tvBind);

        // isSetPwd 0 means no password yet, so only "set" stays visible. Any other value hides
        // "set" and keeps "change" and "recover".
        if (BaseApplication.getUserInfo().getIsSetPwd() == 0) {
            // The flag is read once here when the view is created, so visibility does not change
            // while this screen stays open.
            tvSetPaw.setVisibility(View.GONE);
            tvFindPaw.setVisibility(View.GONE);
        } else {
            tvInitPaw.setVisibility(View.GONE);
        }

    }


    private void initListener() {

        tvInitPaw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a phone number bound in between is taken into account.
                String mobiles = BaseApplication.getUserInfo().getMobiles();
                // 未绑定手机号时先绑定手机号
                if (TextUtils.isEmpty(mobiles)) {
                    FragmentPhoneBind.invoke(FragmentPaySafe.this.getActivity(), bindZfbStatus, 1, 0);
                } else {
                    FragmentPhoneBind.invoke(FragmentPaySafe.this.getActivity(), bindZfbStatus, 2, 0);
                }

            }
        });


        tvBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bind screen whatever bindZfbStatus holds.
                BindAliPayFragment.invoke(FragmentPaySafe.this.getActivity(), 0,0);
            }
        });

        tvFindPaw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 3 sends recovery through the same phone-bind screen as the set-password
                // path.
                FragmentPhoneBind.invoke(FragmentPaySafe.this.getActivity(), bindZfbStatus, 3, 0);
            }
        });
        tvSetPaw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the password goes straight to FragmentSettingPwd, with no phone step
                // first.
                FragmentSettingPwd.invoke(FragmentPaySafe.this.getActivity(), 0,0);
            }
        });

    }
}
