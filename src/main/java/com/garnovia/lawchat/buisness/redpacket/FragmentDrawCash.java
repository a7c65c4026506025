/*
 * Runs the balance-withdrawal screen, paying out to an Alipay account. initViews takes the wallet
 * entity from the host intent, copies the balance, bind flag and payee account into fields, and
 * renders the account label and balance text. A TextWatcher enables the withdraw button only while
 * the amount field has text, and one shared click listener dispatches on the view id. A withdrawal
 * runs RequestRedPacket.toAlipayTransfer on a background task, and on status 0 returns result code
 * 549 to the caller and finishes. onActivityResult switches the screen into bound state when a
 * bind screen reports success with result code 46.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.me.WalletBalenceEntity;
import com.garnovia.lawchat.net.request.RequestRedPacket;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

/**
 * description 提现
 **/
public class FragmentDrawCash extends BaseFragment {


    private Button btnRecharge;

    private LinearLayout llSelectAccount;

    private TextView tvSelectCount;

    private TextView tvShowAccount;

    private TextView tvRlue;

    private TextView tvSum;

    private TextView tvDrawAll;

    private EditText editText;//提现金额

    /**
     * Stays 0.0 when no wallet extra was passed; this value fills the balance text and the "draw
     * all" shortcut.
     */
    private double total;//账户总金额

    /**
     * Defaults to 0, so a missing wallet is treated as unbound. Both the click handler and
     * onActivityResult read it and update it.
     */
    private int isBindAlipay;//0未绑定支付宝，1已绑定

    /**
     * The Alipay account id sent as the payee in the transfer; null until a wallet or a bind
     * result provides it.
     */
    private String payee_account;//支付宝id、

    /**
     * Stored as a field so the click handler can pass it to drawCashToZfb without another lookup.
     */
    private String userName;//当前用户名

    private WalletBalenceEntity walletE;//钱包实体类

    /**
     * @param activity      context
     * @param from          来自哪里
     * @param walletE       钱包实体类
     * @param requestCode   请求码
     */

    public static void invoke(Activity activity, int from, WalletBalenceEntity walletE, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("r_code", requestCode);
        bundle.putSerializable("wallet", walletE);
        BaseFragmentActivity.toFragment2(activity, FragmentDrawCash.class, bundle, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        return inflate.inflate(R.layout.pop_red_packge_draw_cash, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().setTitle("余额提现");
        // Uses getUserRelativeName, not getUsername, and this is the name sent with the transfer
        // request.
        userName = BaseApplication.getUserInfo().getUserRelativeName();
        initViews();
        initListener();

    }

    private void initViews() {

        llSelectAccount = (LinearLayout) getView().findViewById(R.id.ll_select_account);
        tvSelectCount = (TextView) getView().findViewById(R.id.tv_select_count);
        tvShowAccount = (TextView) getView().findViewById(R.id.tv_user_name);
        editText = (EditText) getView().findViewById(R.id.edi_draw_cash_sum);
        btnRecharge = (Button) getView().findViewById(R.id.btn_draw_cash);
        tvRlue = (TextView) getView().findViewById(R.id.tv_circle_rule);
        tvDrawAll = (TextView) getView().findViewById(R.id.tv_draw_all);
        tvSum = (TextView) getView().findViewById(R.id.tv_cash_sum);

        // A format resource that takes the balance as its only argument; it is filled at the end
        // of this method.
        String temp = getResources().getString(R.string.str_packge_sum_sum_draw);
        Intent intent = getActivity().getIntent();
        walletE = (WalletBalenceEntity) intent.getSerializableExtra("wallet");
        if (walletE != null) {
            total = walletE.getBalance();
            isBindAlipay = walletE.getIsBindAlipay();
            payee_account = walletE.getPay_user_id();
        }

        // Any flag value other than 0 or 1 leaves both labels as the layout defines them.
        if (isBindAlipay == 0) {
            tvSelectCount.setText("请选择到账账户");
        } else if (isBindAlipay == 1) {
            tvSelectCount.setText("到账账户");
            // Prefers the nickname held in ActivityPackge's static wallet entity and falls back to
            // the raw payee account id when that entity or its nickname is missing.
            if (ActivityPackge.walletBalenceEntity != null && !TextUtils.isEmpty(ActivityPackge.walletBalenceEntity.getPayNickname()))
                tvShowAccount.setText("支付宝账户(" + ActivityPackge.walletBalenceEntity.getPayNickname() + ")");
            else
                tvShowAccount.setText("支付宝账户(" + payee_account + ")");
        }
        String format = String.format(temp, total);
        tvSum.setText(format);
    }

    private void initListener() {
        editText.addTextChangedListener(textWatcher);
        btnRecharge.setOnClickListener(onClick);
        tvRlue.setOnClickListener(onClick);
        llSelectAccount.setOnClickListener(onClick);
        tvDrawAll.setOnClickListener(onClick);
    }

    /**
     * Toggles the button on every edit. Any non-empty text enables it, e.g. "abc" too, because the
     * amount is not parsed here or before sending.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                btnRecharge.setBackgroundResource(R.drawable.selector_btn2);
                btnRecharge.setClickable(true);
            } else {
                btnRecharge.setBackgroundResource(R.drawable.shape_btn_default2);
                btnRecharge.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };


    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_draw_cash:

                    // Needs both the bound flag and a non-empty payee account; a bound wallet with
                    // an empty account does nothing on tap.
                    if (isBindAlipay == 1) {
                        if (!TextUtils.isEmpty(payee_account)) {

                            // Sent as the trimmed string, so the server is left to judge the
                            // amount's format and its limit against the balance.
                            String amount = editText.getText().toString().trim();
                            drawCashToZfb(userName, amount, payee_account);
                        }

                    } else {
                        ToastUtil.show("您还未绑定支付宝");
                    }

                    break;

                case R.id.ll_select_account:

                    // Only an unbound user is sent to bind; a bind that succeeds comes back
                    // through onActivityResult.
                    if (isBindAlipay == 0) {
                        BindAliPayFragment.invoke(FragmentDrawCash.this.getActivity(), 0, 1);
                    } else if (isBindAlipay == 1) {

                        if (!TextUtils.isEmpty(payee_account)) {
                            ToastUtil.show("您已绑定过支付宝");
                        }
                    }

                    break;
                case R.id.tv_circle_rule:
                    // Opens the wallet agreement page in a WebView screen with the given title.
                    String protacol = URL.getRedPacketProtacol();

                    WebviewFragment.invoke(FragmentDrawCash.this.getActivity(), protacol, "圈子钱包协议", false, true);

                    break;
                case R.id.tv_draw_all:
                    // String.valueOf gives Java's double text, e.g. 12.5 becomes "12.5" and 10
                    // becomes "10.0". setText fires the TextWatcher, which enables the button.
                    String input = String.valueOf(total);
                    editText.setText(input);
                    break;
            }
        }
    };


    /**
     * 提现到支付宝
     */

    private void drawCashToZfb(final String userName, final String amount, final String payee_account) {
        // Paired with cancelLoading in onPostExecute, which runs after the result toast.
        showLoading();

        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String result) {
                return RequestRedPacket.getInstance().toAlipayTransfer(userName, amount, payee_account);
            }

            @Override
            public void onPostExecute(Serializable response, String resultString) {
                Result result = (Result) response;
                // Status 0 means success: the caller gets result code 549 with draw_cash_status
                // true. The server's info message is shown in both outcomes.
                if (result.getStatus() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("draw_cash_status", true);
                    FragmentDrawCash.this.getActivity().setResult(549, intent);
                    FragmentDrawCash.this.getActivity().finish();
                }
                ToastUtil.show(result.getInfo());
                cancelLoading();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {//获取下级ui返回结果
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 46 and the is_auth and user_name extras form the contract with the bind
        // screen; any other code or status is ignored.
        if (data != null && resultCode == 46) {
            String status = data.getStringExtra("is_auth");
            if (TextUtils.equals(status, "bind_success")) {
                isBindAlipay = 1;
                payee_account = data.getStringExtra("user_name");
                tvSelectCount.setText("到账账户");
                // Shows the raw account id returned by the bind screen, since the nickname from
                // initViews is not part of this result.
                tvShowAccount.setText("支付宝账户(" + payee_account + ")");

            }

        }
    }
}
