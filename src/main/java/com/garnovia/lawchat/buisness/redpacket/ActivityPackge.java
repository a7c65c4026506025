/*
 * Runs the wallet screen. It fetches the current user's balance in the background, writes it into
 * the sum label, and sends taps on the recharge, withdraw, send-packet, VIP and bill rows, plus a
 * "more" popup, to other screens. onCreate finds the views and attaches listeners before building
 * the popup and starting the wallet request. The fetched entity and the Alipay-binding flag are
 * kept in static fields, which the click handler passes on. The balance is fetched again each time
 * a launched screen returns a result.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.ForwardMessageActivity;
import com.garnovia.lawchat.buisness.person.membership.MemberShipActivity;
import com.garnovia.lawchat.model.entity.me.WalletBalenceEntity;
import com.garnovia.lawchat.model.entity.me.WalletBalenceEntityData;
import com.garnovia.lawchat.net.request.RequestRedPacket;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class ActivityPackge extends BaseActivity {
    private RelativeLayout rlRecharge;
    private RelativeLayout rlrDrawCash;
    private RelativeLayout rlSendRedPackge;
    private RelativeLayout rlRechargeVip;
    private RelativeLayout rlBill;

    private TextView tvSum;
    private TextView tvRight;
    private View viewPop;

    private MyPopupWindow mpopuwindow;

    /**
     * Format pattern for the balance label, loaded once from a string resource in initViews and
     * given the balance as its single argument.
     */
    private String temp;


    /**
     * Static, so it is shared by all instances; it stays null until a fetch returns status 0, and
     * the withdraw row hands it on as it stands.
     */
    public static WalletBalenceEntity walletBalenceEntity;
    /**
     * Stays at its default of 0 until a successful fetch sets it; it is passed to both the bills
     * and the pay-safety screens.
     */
    public static int isBindAlipay;
    /**
     * Holds the same balance value as the label, for the bills screen.
     */
    private double totalM;


    /**
     * Stores the caller's type under the "send_from" extra; nothing in this class reads that extra
     * back.
     */
    public static void invokePackge(Activity activity, int type) {
        Intent intent = new Intent(activity, ActivityPackge.class);
        intent.putExtra("send_from", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_packge);
        setTitle("钱包");

        initViews();
        initListener();
        // The title-button listener uses mpopuwindow and viewPop, which initPop sets on the next
        // line; a tap can only come after onCreate finishes, so both are set by then.
        setRightListener("更多");
        initPop();
        // The loading indicator is dismissed in onPostExecute on both the success and the failure
        // branch.
        showLoading("数据读取中...");
        getUserWallet(BaseApplication.getUserInfo().getUserRelativeName());
    }

    private void initPop() {
        // Uses a shared instance instead of creating a new popup; each popup action cancels it
        // after acting.
        mpopuwindow = MyPopupWindow.getInstance();
        viewPop = View.inflate(this, R.layout.popup_context_manager, null);
        ((TextView) viewPop.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
        ((TextView) viewPop.findViewById(R.id.tvTrans)).setVisibility(View.GONE);
        ((TextView) viewPop.findViewById(R.id.tvLimitWords)).setVisibility(View.GONE);
        ((TextView) viewPop.findViewById(R.id.tvremove)).setVisibility(View.GONE);
        TextView tvManager = (TextView) viewPop.findViewById(R.id.tvManager);
        TextView tvJuBao = (TextView) viewPop.findViewById(R.id.tvJuBao);
        TextView tvCancel = (TextView) viewPop.findViewById(R.id.tvCancel);
        tvManager.setText("支付安全");
        tvManager.setBackgroundResource(R.drawable.selector_pop_top_buttom);
        tvJuBao.setText("帮助");
        tvManager.setOnClickListener(onClick);
        tvJuBao.setOnClickListener(onClick);
        tvCancel.setOnClickListener(onClick);
    }

    private void initViews() {
        rlRecharge = (RelativeLayout) findViewById(R.id.rl_p_recharge);
        rlrDrawCash = (RelativeLayout) findViewById(R.id.rl_p_draw_cash);
        rlSendRedPackge = (RelativeLayout) findViewById(R.id.rl_p_send);
        rlRechargeVip = (RelativeLayout) findViewById(R.id.rl_p_recharge_membership);
        rlBill = (RelativeLayout) findViewById(R.id.rl_p_bill);
        tvSum = (TextView) findViewById(R.id.tv_packge_sum);
        // Loads the pattern only when it is still empty, so a value already set is kept.
        if (TextUtils.isEmpty(temp)) {
            temp = getResources().getString(R.string.str_packge_sum_sum);
        }
    }

    private void initListener() {
        rlRecharge.setOnClickListener(onClick);
        rlrDrawCash.setOnClickListener(onClick);
        rlSendRedPackge.setOnClickListener(onClick);
        rlRechargeVip.setOnClickListener(onClick);
        rlBill.setOnClickListener(onClick);
    }

    public void setRightListener(String rightListenerName) {
        // The guard stops repeated calls from adding a second title button.
        if (tvRight == null) {
            tvRight = addTitleRightBtn(rightListenerName, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mpopuwindow.showAsPopuWindow(ActivityPackge.this, viewPop, 1, R.id.llManager);
                }
            });
        }
    }

    /**
     * A single listener serves the five wallet rows and the three popup items, choosing the action
     * by the tapped view's id; ids not listed fall to default and do nothing.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_p_recharge:
                    ActivityRecharge.invoke(ActivityPackge.this, 1, 0);//充值
                    break;
                case R.id.rl_p_draw_cash:
                    FragmentDrawCash.invoke(ActivityPackge.this, 1, walletBalenceEntity, 0);//提现

                    break;
                case R.id.rl_p_send:
                    ForwardMessageActivity.invokeSendRP(ActivityPackge.this);//发红包

                    break;
                case R.id.rl_p_recharge_membership:
                    //开通VIP跳转到VIP 界面
                    MemberShipActivity.invoke(ActivityPackge.this, BaseApplication.getUserInfo().getSex(), BaseApplication.getUserInfo().getLevel(), BaseApplication.getUserInfo().getViplevel());
                    break;
                case R.id.rl_p_bill:
                    FragmentBills.invoke(ActivityPackge.this, 1, isBindAlipay, totalM, 0);//账单
                    break;

                // Each popup item launches its screen first and then closes the popup; Cancel only
                // closes it.
                case R.id.tvManager:
                    FragmentPaySafe.invoke(ActivityPackge.this, isBindAlipay, 1, 0);//支付安全
                    mpopuwindow.cancel();

                    break;
                case R.id.tvJuBao:
                    WebviewFragment.invoke(ActivityPackge.this, URL.getRedPacketHelp(), "帮助", false, true);//帮助
                    mpopuwindow.cancel();

                    break;
                case R.id.tvCancel:
                    mpopuwindow.cancel();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs the network call in doInBackground and handles the reply in onPostExecute. Status 0
     * counts as success and fills the label and the static fields. Any other status shows the
     * server's info text in a toast and closes the activity.
     */
    private void getUserWallet(final String userName) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String param) {
                return RequestRedPacket.getInstance().getUserWallet(userName);
            }

            @Override
            public void onPostExecute(Serializable result, String error) {
                WalletBalenceEntityData obj = (WalletBalenceEntityData) result;
                cancelLoading();
                if (obj.getStatus() == 0) {
                    walletBalenceEntity = obj.getData();
                    double balence = obj.getData().getBalance();
                    // Boxing the balance gives String.format an object argument. For example, with
                    // a pattern like %.2f, a balance of 12.5 would show as 12.50.
                    String tempTv = String.format(temp, (Double) balence);
                    tvSum.setText(tempTv);
                    isBindAlipay = obj.getData().getIsBindAlipay();
                    totalM = obj.getData().getBalance();
                } else {
                    ToastUtil.show(obj.getInfo());
                    finish();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the wallet whatever the request and result codes are, so a balance changed by
        // a recharge, a withdrawal or another launched screen is shown again.
        getUserWallet(BaseApplication.getUserInfo().getUserRelativeName());
    }
}
