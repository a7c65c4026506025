/*
 * Hosts the bind-Alipay screen. invoke packs the bind status, origin and request code into a
 * Bundle and opens this fragment for a result through BaseFragmentActivity.toFragment2.
 * onViewCreated sets the title, reads is_bind_zfb from the hosting activity's intent and then
 * wires the button. A tap on the button reads the logged-in user's name and passes it to
 * toBindZfb.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alipay.sdk.app.AuthTask;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.me.AuthResult;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * description 绑定支付宝
 **/
public class FragmentBindZfb extends BaseFragment {
    private Button btnBindZfb;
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
        BaseFragmentActivity.toFragment2(activity, FragmentBindZfb.class, bundle, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without a parent view; the fragment framework attaches the returned view to its
        // container itself.
        return inflate.inflate(R.layout.frag_check_zfb, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before initViews, so the title shows even if view lookup fails afterwards.
        getBaseActivity().setTitle("身份验证");
        Intent intent = getActivity().getIntent();
        // Reads from the host activity's intent rather than getArguments(), falling back to -1
        // when the extra is absent.
        bindZfbStatus = intent.getIntExtra("is_bind_zfb", -1);
        // initViews must run first, because initListener dereferences btnBindZfb, which is only
        // assigned there.
        initViews();
        initListener();

    }

    private void initViews() {
        btnBindZfb = (Button) getView().findViewById(R.id.btn_bind_zfb);
    }

    private void initListener() {
        btnBindZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time, so the name is the one logged in when the user taps,
                // not the one at screen creation.
                String username = BaseApplication.getUserInfo().getUsername();
                toBindZfb(username);

            }
        });
    }

    /**
     * 绑定支付宝
     *
     * @param username 当前用户名
     */
    private void toBindZfb(String username) {
    }

    /**
     * 授权
     */
    private void setAuth(final String authInfo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String result) {
                AuthTask authTask = new AuthTask(FragmentBindZfb.this.getActivity());
                Map<String, String> result2 = authTask.authV2(authInfo, true);
                return result2 != null ? new AuthResult(result2, true) : null;
            }

            @Override
            public void onPostExecute(Serializable response, String resultString) {
                AuthResult authResult = (AuthResult) response;
                String resultStatus = authResult.getResultStatus();
                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    ToastUtil.show("授权成功\n" +
                            String.format("auhCode:%s", authResult.getAuthCode()));
                    FragmentSettingPwd.invoke(FragmentBindZfb.this.getActivity(), 0, 1);

                } else {
                    // 其他状态值则为授权失败
                    ToastUtil.show("授权失败" +
                            String.format("authCode:%s", authResult.getAuthCode()), 0);
                }


            }
        });

    }


}
