/*
 * Lets the user unbind their Alipay account either by payment password or by Alipay authorization.
 * The password route only opens UnBindAliPayByPawFragment. The Alipay route chains three
 * background tasks: checkUnbind asks the server for an auth string, setAuth hands that string to
 * the Alipay SDK, and a successful authorization leads to unBindAffirm, which asks the server to
 * unbind. Each task's onPostExecute starts the next, so they run in that order. All three read the
 * shared ActivityPackge.walletBalenceEntity and the logged-in user from BaseApplication.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.me.ActhorZfbEntity;
import com.garnovia.lawchat.model.entity.me.AuthResult;
import com.garnovia.lawchat.net.request.RequestRedPacket;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.Map;

public class UnBindAliPayFragment2 extends BaseFragment {
    private LinearLayout llVerifyPaw, llVerifyAliPay;

    public static void invoke(Activity activity) {
        BaseFragmentActivity.toFragment2(activity, UnBindAliPayFragment2.class, new Bundle(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_un_bind_ali_pay2, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().setTitle("解绑支付宝");
        llVerifyPaw = (LinearLayout) view.findViewById(R.id.llVerifyPaw);
        llVerifyAliPay = (LinearLayout) view.findViewById(R.id.llVerifyAliPay);
        // walletBalenceEntity is read here without a null check, so it must be filled before this
        // screen opens. A value of 0 or less hides the password option, which leaves only Alipay
        // verification.
        if (ActivityPackge.walletBalenceEntity.getIsSetPwd() <= 0) {
            llVerifyPaw.setVisibility(View.GONE);
        }
        llVerifyPaw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnBindAliPayByPawFragment.invoke(getActivity());
            }
        });
        llVerifyAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUnbind(BaseApplication.getUserInfo().getUsername());
            }
        });
    }

    private void checkUnbind(final String username) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String param) {
                // The same "2" argument is passed again to unbindUserAliPay in unBindAffirm.
                return RequestRedPacket.getInstance().checkUnbind(username,"2");
            }

            @Override
            public void onPostExecute(Serializable serializable, String param) {
                ActhorZfbEntity entity = (ActhorZfbEntity) serializable;
                // Status 0 means the server returned an auth string in data, and that string
                // drives the Alipay step. Any other status only shows the server's message, and
                // the chain stops there.
                if (entity.getStatus() == 0) {
                    setAuth(entity.getData());
                } else {
                    ToastUtil.show(entity.getInfo());
                }
            }
        });
    }

    private void setAuth(final String authInfo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String param) {
                //新建任务
                AuthTask alipay = new AuthTask(getActivity());
                // authV2 waits for the Alipay authorization to finish, so it runs inside
                // doInBackground. The true flag asks the SDK to show its loading indicator. A null
                // map makes this task return null to onPostExecute.
                Map<String, String> authResult = alipay.authV2(authInfo, true);
                if (authResult != null) {
                    return new AuthResult(authResult, true);
                }
                return null;

            }

            @Override
            public void onPostExecute(Serializable serializable, String param) {
                AuthResult authResult = (AuthResult) serializable;
                String resultStatus = authResult.getResultStatus();
                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    ToastUtil.show("授权成功");
                    unBindAffirm();
                } else {
                    // 其他状态值则为授权失败
                    if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtil.show("授权取消", Toast.LENGTH_SHORT);
                    } else {
                        String extInfo = String.format("authCode:%s", authResult.getAuthCode());
                        ToastUtil.show("授权失败" + extInfo, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    private void unBindAffirm() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String param) {
                // The second argument is sent empty. The Alipay user id comes from the cached
                // wallet entity, so that entity must still hold the bound account when this runs.
                return RequestRedPacket.getInstance().unbindUserAliPay(BaseApplication.getUserInfo().getUsername(), "", ActivityPackge.walletBalenceEntity.getPay_user_id(), "2");
            }

            @Override
            public void onPostExecute(Serializable serializable, String param) {
                Result result = (Result) serializable;
                // On success the local copies are brought in line with the server: the user's
                // isSetPwd flag is reset and saved to the database, the wallet entity is marked
                // unbound, and the back stack is unwound to FragmentPaySafe. The server's info
                // message is shown whatever the status.
                if (result.getStatus() == 0) {
                    BaseApplication.getUserInfo().setIsSetPwd(0);
                    BaseApplication.getUserInfo().saveToDB();
                    ActivityPackge.walletBalenceEntity.setIsBindAlipay(0);
                    ActivityManager.getInstance().goBackTo(FragmentPaySafe.class.getName(), 0, null);
                }
                ToastUtil.show(result.getInfo());
            }
        });
    }


}
