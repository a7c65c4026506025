/*
 * Runs a balance top-up screen: the user types an amount, confirms it in a popup and pays through
 * Alipay or WeChat. A text watcher marks the button usable, and a click opens the confirmation
 * popup built by showPayMethod. From there the user can switch to the method chooser built by
 * showSelectPayMethod and come back. "Pay now" calls aliPay or doWxPay according to typeP, the
 * selected method, which is kept across popups along with the shared popup instance and the img
 * drawable. A successful Alipay payment finishes with a result for the caller, while WeChat
 * completion is picked up in onActivityResult.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.person.membership.com.alipay.sdk.pay.demo.PayResult;
import com.garnovia.lawchat.model.entity.me.AlipayRechargeEntity;
import com.garnovia.lawchat.model.entity.me.WXRechargeEntity;
import com.garnovia.lawchat.net.request.RequestRedPacket;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.NumberUtil;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;

public class ActivityRecharge extends BaseActivity {

    /**
     * Starts this screen with request code 0, so the calling activity receives the top-up outcome
     * in its own onActivityResult.
     */
    public static void invoke(Activity activity, int from, int rCode) {
        Intent intent = new Intent(activity, ActivityRecharge.class);
        intent.putExtra("from", from);
        intent.putExtra("r_code", rCode);
        activity.startActivityForResult(intent, 0);
    }

    private EditText editText;
    private Button btnRecharge;

    private TextView tvRlue;
    private MyPopupWindow myPopup;

    /**
     * The two type constants are only compared for equality with typeP; their values carry no
     * other meaning in this class.
     */
    private final int TYPE_PAY_ALI = 158;
    private final int TYPE_PAY_WX = 425;
    /**
     * Starts as Alipay and changes only when the method chooser is used; the value persists when
     * the confirmation popup is reopened.
     */
    private int typeP = TYPE_PAY_ALI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_recharge);
        setTitle("余额充值");
        initViews();
        initListener();
    }

    private void initViews() {
        editText = (EditText) findViewById(R.id.edi_recharge_sum);
        btnRecharge = (Button) findViewById(R.id.btn_recharge);
        btnRecharge.setClickable(false);
        tvRlue = (TextView) findViewById(R.id.tv_circle_rule);
        // A single popup instance obtained from getInstance is used for both popups, so each
        // navigation step cancels the current popup before the next one is shown.
        myPopup = MyPopupWindow.getInstance();
    }

    private void initListener() {
        editText.addTextChangedListener(textWatcher);
        btnRecharge.setOnClickListener(onClick);
        tvRlue.setOnClickListener(onClick);
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only checks whether the field is empty; whether the amount is a valid number is
            // checked later in showPayMethod. The two backgrounds give the button its enabled and
            // disabled look.
            if (s.length() > 0) {
                btnRecharge.setClickable(true);
                btnRecharge.setBackgroundResource(R.drawable.selector_btn2);
            } else {
                btnRecharge.setClickable(false);
                btnRecharge.setBackgroundResource(R.drawable.shape_btn_default2);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_recharge:
                    if (btnRecharge.isClickable()) {
                        showPayMethod(typeP);
                    }
                    break;
                case R.id.tv_circle_rule:
                    // Opens the wallet user agreement page; the last two flags are passed straight
                    // to WebviewFragment.invoke.
                    WebviewFragment.invoke(ActivityRecharge.this, URL.getRedPacketProtacol(),
                            "圈子钱包用户协议", false, true);
                    break;
            }
        }
    };

    /**
     * 显示付款确认界面
     */
    private boolean showPayMethod(int typeP) {
        // The string resource is a format pattern, and the trimmed amount is substituted into it
        // for display in the popup.
        String str = getResources().getString(R.string.str_packge_sum_sum);
        String sum = editText.getText().toString().trim();

        String str2 = String.format(str, sum);
        // Rejects anything before a popup is shown; for example, "0" or an amount that getMoney
        // reads as zero or less only produces a toast and returns false.
        if (NumberUtil.getMoney(sum) <= 0) {
            ToastUtil.show("请输入正确金额");
            return false;
        }

        // The popup is shown first and its child views are filled in and wired afterwards, using
        // the same inflated view.
        View view = View.inflate(this, R.layout.pop_red_packge_recharge, null);
        myPopup.showPopupWindowFronCenter(this, view);

        ImageView close = (ImageView) view.findViewById(R.id.iv_delete);
        TextView money = (TextView) view.findViewById(R.id.tv_money_sum_show);
        TextView paymethod = (TextView) view.findViewById(R.id.tv_pay_method);
        TextView payNow = (TextView) view.findViewById(R.id.tv_pay_now);
        money.setText(str2);
        // Picks the icon and label from the method passed in; img is a field, so each call
        // overwrites the previous drawable.
        if (typeP == TYPE_PAY_ALI) {
            img = getResources().getDrawable(R.drawable.qz_xx_zf_zhifubao);
            paymethod.setText("支付宝");
        } else if (typeP == TYPE_PAY_WX) {
            img = getResources().getDrawable(R.drawable.qz_xx_zf_weixin);
            paymethod.setText("微信");
        }
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        paymethod.setCompoundDrawables(img, null, null, null);
        // All three views share popOnClickListener, which tells them apart by view id; the chooser
        // popup's views use the same listener.
        close.setOnClickListener(popOnClickListener);
        paymethod.setOnClickListener(popOnClickListener);
        payNow.setOnClickListener(popOnClickListener);
        return true;
    }

    Drawable img = null;

    /**
     * Drives navigation between the two popups. "Pay method" goes from confirmation to the
     * chooser, while back or a choice returns to confirmation with typeP possibly updated. Every
     * branch cancels the current popup before showing another.
     */
    View.OnClickListener popOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_delete:
                    myPopup.cancel();
                    break;
                case R.id.tv_pay_method:
                    myPopup.cancel();
                    showSelectPayMethod();
                    break;
                case R.id.iv_method_back:
                    myPopup.cancel();
                    showPayMethod(typeP);
                    break;
                case R.id.tv_method_ali:
                    typeP = TYPE_PAY_ALI;
                    myPopup.cancel();
                    showPayMethod(typeP);
                    break;
                case R.id.tv_method_wx:
                    typeP = TYPE_PAY_WX;
                    myPopup.cancel();
                    showPayMethod(typeP);
                    break;
                case R.id.tv_pay_now:
                    if (typeP == TYPE_PAY_ALI) {
                        // Re-reads the amount from the field at payment time rather than using the
                        // value checked in showPayMethod; the user's relative name is sent as the
                        // user id.
                        aliPay(BaseApplication.getUserInfo()
                                .getUserRelativeName(), editText.getText().toString()
                                .trim());
                    } else if (typeP == TYPE_PAY_WX) {
                        if (isWXAppInstalledAndSupported()) {
                            doWxPay(BaseApplication.getUserInfo().getUserRelativeName(), editText.getText()
                                    .toString()
                                    .trim());
                        } else {
                            // When WeChat is missing or unsupported, no payment request is made
                            // and a download prompt is shown instead.
                            showWXUnInstallPop();
                        }

                    }

                    // Runs after every pay branch, so the confirmation popup closes whether a
                    // payment started or the install dialog appeared.
                    myPopup.cancel();
                    break;
            }
        }
    };

    /**
     * 选择付款方式
     */
    private void showSelectPayMethod() {
        View view = View.inflate(this, R.layout.pop_red_packge_recharge_method, null);
        myPopup.showPopupWindowFronCenter(this, view);

        ImageView iv_method_back = (ImageView) view.findViewById(R.id.iv_method_back);
        TextView paymethod = (TextView) view.findViewById(R.id.tv_method_ali);
        TextView paymethodWx = (TextView) view.findViewById(R.id.tv_method_wx);

        iv_method_back.setOnClickListener(popOnClickListener);
        paymethod.setOnClickListener(popOnClickListener);
        paymethodWx.setOnClickListener(popOnClickListener);
    }

    /**
     * 支付宝支付
     */
    private void aliPay(final String userId, final String sum) {
        // Two stages of work run through putAsyncTask. doInBackground fetches order parameters
        // from the server and then runs the Alipay payment, storing the raw result on the entity.
        // onPostExecute parses that result with PayResult and maps its status to a toast or to
        // finishing the screen.
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String dataJson) {
                AlipayRechargeEntity alipayresult = (AlipayRechargeEntity) result;
                // Status 0 means the server returned order data and a payment was attempted; any
                // other status only shows the server's info message.
                if (alipayresult.getStatus() == 0) {
                    PayResult payResult = new PayResult(alipayresult.getAliPayResult());
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show("付款成功");
                        Intent i = new Intent();
                        i.putExtra("pay_success", true);
                        // The caller receives result code 69 together with pay_success=true before
                        // this screen closes.
                        ActivityRecharge.this.setResult(69, i);
                        ActivityRecharge.this.finish();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.show("支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // "6001"代表用户中途取消
                            ToastUtil.show("取消支付");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            // "6002"代表网络连接出错
                            ToastUtil.show("网络连接出错");
                        } else {
                            // 其他值判断为支付失败
                            ToastUtil.show("支付失败");
                        }
                    }
                } else {
                    ToastUtil.show(alipayresult.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String action) {
                // Server status is checked before calling PayTask.pay, so the payment runs only
                // when order data was returned.
                AlipayRechargeEntity result = RequestRedPacket.getInstance()
                        .getAlipayParameter(userId, sum);
                if (result.getStatus() == 0) {
                    // 根据服务端返回的订单信息调用支付宝支付
                    result.setAliPayResult(new PayTask(ActivityRecharge.this).pay(result.getData(), true));
                } else {
                    ToastUtil.show(result.getInfo());
                }
                return result;
            }
        });
    }

    private static final String APP_ID = "YOUR_WX_CHECK_APP_ID";

    private boolean isWXAppInstalledAndSupported() {

        // The API is created without an app id and then registered with APP_ID. The result is true
        // only if WeChat is installed and its API version is supported.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

        msgApi.registerApp(APP_ID);

        boolean sIsWXAppInstalledAndSupported =
                msgApi.isWXAppInstalled()
                        && msgApi.isWXAppSupportAPI();

        return sIsWXAppInstalledAndSupported;
    }

    private void showWXUnInstallPop() {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                this);
        builder.setTitle("提示");
        builder.setMessage("您还未安装微信客户端");
        builder.setMessageGravity(Gravity.CENTER);
        builder.setMessageSize(17);

        // "Download" dismisses the dialog and opens the WeChat website with an ACTION_VIEW intent,
        // so a browser handles it.
        builder.setPositiveButton("去下载",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("http://weixin.qq.com");
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    public void doWxPay(final String userId, final String sum) {
        // The loading indicator stays up until onPostExecute calls cancelLoading, which covers
        // both success and error status.
        showLoading("支付中...");
        final String APP_ID = "YOUR_WX_PAY_APP_ID";
        // msgApi and req are created on the calling thread and captured by the task; req is filled
        // only after the server responds.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        final PayReq req = new PayReq();
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String action) {
                return RequestRedPacket.getInstance().getWXParameter(userId, sum);
            }

            @Override
            public void onPostExecute(Serializable result, String dataJson) {
                // Called before the status check so the loading indicator is hidden on every
                // completed response.
                cancelLoading();
                WXRechargeEntity resoultEntity = (WXRechargeEntity) result;
                if (resoultEntity.getStatus() == 0) {
                    WXRechargeEntity.Data wxData = resoultEntity.getData();
                    // Copies the seven signed prepay fields from the server message into the
                    // request; sendReq hands it to the WeChat app, and the outcome does not come
                    // back to this method.
                    req.appId = wxData.getMsg().getAppid();
                    req.partnerId = wxData.getMsg().getPartnerid();
                    req.prepayId = wxData.getMsg().getPrepayid();
                    req.packageValue = wxData.getMsg().getPackage1();
                    req.nonceStr = wxData.getMsg().getNoncestr();
                    req.timeStamp = wxData.getMsg().getTimestamp();
                    req.sign = wxData.getMsg().getSign();
                    msgApi.sendReq(req);
                    Logger.e(this, "===" + req.packageValue);
                } else {
                    ToastUtil.show(resoultEntity.getInfo());
                }

            }
        });

    }

    private void sendPayReq(final IWXAPI msgApi, PayReq req) {

    }

    // 接受支付结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that arrive without intent data, such as a launched screen closing with nothing
        // set, are ignored.
        if (data==null) {
            return;
        }

        // A missing errCode defaults to -1, so only an explicit 0 closes the screen. Unlike the
        // Alipay path, it closes without calling setResult first.
        int errCode = data.getIntExtra("errCode", -1);
        if (errCode == 0) {
            finish();
        }
    }
}
