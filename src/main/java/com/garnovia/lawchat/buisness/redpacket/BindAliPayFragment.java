/*
 * Binds an Alipay account to the wallet, or uses Alipay authorization as an identity check,
 * depending on the "from" argument (0, 1 or 2). The screen reads the shared walletBalenceEntity on
 * ActivityPackge to choose between the bound and unbound states. A bind click runs three
 * background tasks in a chain: fetch an auth string from the server, pass it to the Alipay SDK's
 * AuthTask, then post the returned user id and auth code back to the server. On success the code
 * either stores the new wallet entity and returns to FragmentPaySafe, or opens
 * FragmentSettingPwd2.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.me.ActhorZfbEntity;
import com.garnovia.lawchat.model.entity.me.AuthResult;
import com.garnovia.lawchat.model.entity.me.WalletBalenceEntity;
import com.garnovia.lawchat.net.request.RequestRedPacket;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.Map;

public class BindAliPayFragment extends BaseFragment {


    private Button btnBind;
    private LinearLayout llBind;
    private TextView tvNickName;
    private TextView tvDes;
    /**
     * The caller's "from" value, read in onViewCreated. With 0, binding ends at FragmentPaySafe; 1
     * and 2 lead to FragmentSettingPwd2, and 2 also changes the button label and skips the server
     * bind step.
     */
    private int typeFrom;

    /**
     * Puts from and request_code into the argument bundle and passes the same request_code to
     * toFragment2.
     */
    public static void invoke(Activity activity, int from, int request_code) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("r_code", request_code);
        BaseFragmentActivity.toFragment2(activity, BindAliPayFragment.class, bundle, request_code);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.frag_select_count, null);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // typeFrom must be set before initViews and initListener, because both branch on it.
        typeFrom = getArguments().getInt("from");
        getBaseActivity().setTitle("绑定支付宝");
        initViews();
        initListener();
    }

    private void initViews() {
        btnBind = (Button) getView().findViewById(R.id.btn_bind);
        tvDes = (TextView) getView().findViewById(R.id.tvDes);
        llBind = (LinearLayout) getView().findViewById(R.id.llBind);
        tvNickName = (TextView) getView().findViewById(R.id.tvNickName);
        // An IsBindAlipay of 0 means unbound: the nickname row is hidden and the button reads
        // "bind". Any other value is treated as bound.
        if (ActivityPackge.walletBalenceEntity.getIsBindAlipay() == 0) {
            llBind.setVisibility(View.GONE);
            tvDes.setVisibility(View.VISIBLE);
            btnBind.setText("绑定");
        } else {
            // When an account is already bound, from == 1 skips this screen: it opens
            // FragmentSettingPwd2 and finishes the host activity. The return stops the bound-state
            // views from being filled in, but initListener still runs afterwards.
            if (typeFrom == 1) {
                FragmentSettingPwd2.invoke(getActivity(), 0, 0);
                getActivity().finish();
                return;
            } else if (typeFrom == 2) {
                btnBind.setText("身份验证");
            } else {
                btnBind.setText("解绑");
            }
            llBind.setVisibility(View.VISIBLE);
            tvDes.setVisibility(View.GONE);
            // Shows the Alipay user id when the stored nickname is null or empty.
            if (TextUtils.isEmpty(ActivityPackge.walletBalenceEntity.getPayNickname())) {
                tvNickName.setText(ActivityPackge.walletBalenceEntity.getPay_user_id());
            }else{
                tvNickName.setText(ActivityPackge.walletBalenceEntity.getPayNickname());
            }

        }
    }

    private void initListener() {
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbound accounts go through Alipay authorization, and so does from == 2 even
                // when bound. Every other bound case opens UnBindAliPayFragment.
                if (ActivityPackge.walletBalenceEntity.getIsBindAlipay() == 0) {
                    toBindZfb(BaseApplication.getUserInfo().getUsername());
                } else {
                    if (typeFrom == 2) {
                        toBindZfb(BaseApplication.getUserInfo().getUsername());
                    } else {
                        UnBindAliPayFragment.invoke(getActivity());
                    }
                }
            }
        });
    }

    /**
     * First step of the chain: asks the server for the auth info string for this username. Only a
     * status of 0 moves on to setAuth; any other status ends the flow without a message.
     */
    private void toBindZfb(final String username) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String godd) {
                return RequestRedPacket.getInstance().toBindZfb(username);
            }

            @Override
            public void onPostExecute(Serializable result, String good) {
                ActhorZfbEntity entity = (ActhorZfbEntity) result;
                if (entity.getStatus() == 0) {
                    setAuth(entity.getData());
                }
            }
        });

    }

    /**
     * Second step: authV2 waits until the user finishes in Alipay, so it runs in doInBackground.
     * The returned map is wrapped in an AuthResult.
     */
    private void setAuth(final String authInfo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String good) {
                AuthTask authTask = new AuthTask(getActivity());
                Map<String,String> auth = authTask.authV2(authInfo,true);
                if(auth != null){
                    AuthResult authResult = new AuthResult(auth,true);
                    return authResult;
                }
                return null;
            }

            @Override
            public void onPostExecute(Serializable result, String good) {
                AuthResult authResult = (AuthResult)result;
                String resultStatus = authResult.getResultStatus();
                // Success needs both result status "9000" and result code "200". With from == 2
                // the authorization only serves as a check and leads to FragmentSettingPwd2
                // without binding. Other values go on to bindAlipayAccount with the Alipay user id
                // and auth code.
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    ToastUtil.show("授权成功");
                    if(typeFrom == 2){
                        FragmentSettingPwd2.invoke(getActivity(), 0, 0);
                    }else{
                        bindAlipayAccount(BaseApplication.getUserInfo().getUsername(),authResult.getUserId(),authResult.getAuthCode());
                    }
                } else {
                    // Going by the toasts, status "6001" is reported as cancelled and "4000" as
                    // Alipay not installed. Anything else gets a generic failure message.
                    if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtil.show("授权取消", Toast.LENGTH_SHORT);
                    } else if(TextUtils.equals(resultStatus, "4000")){
                        ToastUtil.show("您还没有安装支付宝，请安装支付宝应用", Toast.LENGTH_SHORT);
                    }else {
                        ToastUtil.show("授权失败", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }


    /**
     * Third step: shows loading, posts the username, Alipay user id and auth code, and gets back
     * an updated WalletBalenceEntity. cancelLoading runs at the end of onPostExecute on both
     * status branches.
     */
    private void bindAlipayAccount(final String userName,final String user_id,final String code) {
        showLoading();
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String good) {
                return RequestRedPacket.getInstance().toBindZfbAccount(userName,user_id,code);
            }

            @Override
            public void onPostExecute(Serializable result, String good) {
                WalletBalenceEntity entity = (WalletBalenceEntity) result;
                if(entity.getStatus() == 0){
                    if(typeFrom == 0){
                        // Only from == 0 replaces the shared wallet entity, so screens that read
                        // ActivityPackge.walletBalenceEntity now see the account as bound.
                        // goBackTo then returns to FragmentPaySafe with RESULT_OK.
                        ActivityPackge.walletBalenceEntity = entity;
                        ActivityManager.getInstance().goBackTo(FragmentPaySafe.class.getName(),
                                Activity.RESULT_OK,null);
                    }else if (typeFrom == 1) {
                        FragmentSettingPwd2.invoke(getActivity(), 0, 0);
                    }else if(typeFrom == 2){
                        FragmentSettingPwd2.invoke(getActivity(), 0, 0);
                    }
                }else{
                    // A non-zero status shows the server's info message and leaves the user on
                    // this screen.
                    ToastUtil.show(entity.getInfo());
                }
                cancelLoading();
            }
        });

    }
}
