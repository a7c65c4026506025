/*
 * Collects a red-packet amount, count and greeting for one user or a group, checks them, and opens
 * a checkout fragment whose chosen payment method comes back through startPay. A balance payment,
 * behind a password dialog when one is set, goes through payCoupon. The Alipay path requests an
 * order and runs PayTask in the background. The WeChat path builds a PayReq whose outcome arrives
 * later in onResp. Every successful path ends in createNewMsgSave, which stores a type-501 chat
 * message, returns it with result code 1 and finishes. The fields type, total_num, sendTime and
 * redPacketOrder are set before each payment call and read again when its result arrives.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.SendMessageManager;
import com.garnovia.lawchat.buisness.person.membership.com.alipay.sdk.pay.demo.PayResult;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.AliPayRedPacket;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.RedPacket;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.msg.WxPayRedPacket;
import com.garnovia.lawchat.net.request.RequestRedPacket;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CashierInputFilter;
import com.garnovia.lawchat.utils.NumberUtil;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;

/**
 * Receives the typed password through PawListener.onPaw and the chosen payment method through
 * PayListener.startPay.
 */
public class ActivitySendRedPackge extends BaseActivity implements PasswordView.PawListener, PayListener {
    /**
     * Recipient taken from the launching intent; its user type decides single or group mode, and
     * its names and username go into every payment request.
     */
    private UserLastMsg toUser;
    private Button btnSend;
    /**
     * 发送金额
     */
    private EditText ediSentMoney;
    private EditText edi_content;
    /**
     * 红包个数
     */
    private EditText etCount;
    /**
     * Shows the recipient's nickname in single mode and naturename in group mode, both filled into
     * the R.string.send_u_name pattern.
     */
    private TextView tvReceiverName;
    /**
     * 红包个数
     */
    private int total_num = 1;
    /**
     * 1-个人，2-群组
     */
    private int type = 1;
    /**
     * 微信支付的订单号
     */
    private String redPacketOrder;
    /**
     * Set to the current millisecond time when each payment starts; the same string goes to the
     * server request and to createNewMsgSave, so the request and the saved message carry one
     * value.
     */
    private String sendTime;

    /**
     * 面板跳转入口
     *
     * @param activity
     * @param toUser
     */
    public static void invoke(Activity activity, UserLastMsg toUser) {
        Intent intent = new Intent(activity, ActivitySendRedPackge.class);
        intent.putExtra("toUser", toUser);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packge);
        setTitle("发红包");
        setTitleBackground(R.color.title_red_packge);
        // Cast straight from the serializable extra and dereferenced on the next lines, so callers
        // must go through invoke or supply an equivalent "toUser" extra.
        toUser = (UserLastMsg) getIntent().getSerializableExtra("toUser");

        type = 1;// 个人单发

        // User types 2 and 3 are both handled as a group; any other value stays single.
        if (toUser.getUserType() == 2 || toUser.getUserType() == 3)// 群组
            type = 2;
        // Must run after type is settled, because initViews picks the layout variant from it.
        initViews();
        initListener();
        setTitleRightBtn("红包规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewFragment.invoke(ActivitySendRedPackge.this, URL.getRedPacketRule(), "红包规则", false, true);
            }
        });
    }

    private void initViews() {
        btnSend = (Button) findViewById(R.id.btn_send_red_p);
        ediSentMoney = (EditText) findViewById(R.id.edi_red_p_count);
        edi_content = (EditText) findViewById(R.id.edi_content);
        etCount = (EditText) findViewById(R.id.etCount);
        tvReceiverName = (TextView) findViewById(R.id.tv_send_u_name);

        // Group mode reveals the count row, hides the single-send hint and fills the group hint
        // with the number of headers.
        if (type == 2) {
            TextView tvGroupHint = (TextView) findViewById(R.id.tvGroupHint);
            if (toUser.getHeaders() != null && toUser.getHeaders().size() > 0) {
                tvGroupHint.setVisibility(View.VISIBLE);
                String tip = tvGroupHint.getText().toString();
                // The hint's own layout text is used as the format pattern, so it must contain a
                // placeholder that accepts an int.
                String convert = String.format(tip, toUser.getHeaders().size());
                tvGroupHint.setText(convert);
            }
            findViewById(R.id.llRedPCount).setVisibility(View.VISIBLE);
            tvReceiverName.setText(String.format(getResources().getString(R.string.send_u_name), toUser.getNaturename()));
            findViewById(R.id.tvSingleHint).setVisibility(View.GONE);
        } else {
            tvReceiverName.setText(String.format(getResources().getString(R.string.send_u_name), toUser.getNickName()));
        }
        // 加载接收人头像
        CircleImageView circleImageView = (CircleImageView) findViewById(R.id.civHeader);
        // The same placeholder drawable is used while loading, on failure and for an empty URI, so
        // the avatar slot is never blank.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.morentouxiang)
                .showImageOnLoading(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang).cacheInMemory
                        (true).cacheOnDisk(true).
                        build();
        ImageLoader.getInstance().displayImage(URL.getFileUrl(toUser.getHead()), circleImageView, options);
    }

    private void initListener() {
        btnSend.setOnClickListener(onClickListener);

        // The amount field passes through a CashierInputFilter plus a 7-character cap, so
        // "5000.00" fits but any longer text is cut off.
        InputFilter[] filters = {new CashierInputFilter(7), new InputFilter.LengthFilter(7)};
        ediSentMoney.setFilters(filters);
        ediSentMoney.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * 发送红包
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_send_red_p:
                    // The greeting is checked by character count, so 21 characters are refused
                    // before any amount check runs.
                    if (edi_content.getText().toString().length() > 20) {
                        ToastUtil.show("祝福语不能超过20个字");
                        return;
                    }
                    /** 输入金额 */
                    String strMoney = ediSentMoney.getText().toString();
                    if (TextUtils.isEmpty(strMoney)) {
                        ToastUtil.show("请输入红包金额");
                        return;
                    }

                    // Parsed from the raw text only after the empty check, and the minimum of 1
                    // below applies in both single and group mode.
                    double sentMoney = NumberUtil.getMoneyDouble(strMoney);

                    if (sentMoney < 1) {
                        ToastUtil.show("红包金额太少了~至少1元");
                        return;
                    }
                    /** 如果是群组红包：1:输入红包个数并输入金额 */
                    if (type == 2) {
                        // A blank or non-positive count is rejected; a count of 1 is accepted.
                        int money_count = NumberUtil.getInt(etCount.getText().toString().trim());
                        if (money_count <= 0) {
                            ToastUtil.show("红包个数至少大于1个");
                            return;
                        }
                        // Group totals may go up to 5000, while single sends stop at 200, so an
                        // amount of 250 passes here but fails in the single branch.
                        if (sentMoney > 5000) {
                            ToastUtil.show("输入有误,请更新输入");
                            return;
                        }
                        // total_num is stored only after every group check passes, so a rejected
                        // attempt leaves the previous count in place.
                        total_num = money_count;
                    } else {
                        /** 2:如果不是群组红包（一个人）的最多显示输入200块钱 */
                        if (sentMoney > 200) {
                            ToastUtil.show("输入有误,请更新输入");
                            return;
                        }
                    }

                    // 弹出收银台
                    CheckoutCounterFragment.invoke(ActivitySendRedPackge.this, R.id.flFragment, ediSentMoney.getText()
                            .toString());
                    break;
                default:
                    break;
            }
        }
    };

    /***
     * 调用接口请求支付操作
     */
    public void payCoupon(final String pwd) {
        // Balance payment; pwd is an empty string when the user has not set a payment password.
        showLoading("发送中...");
        sendTime = "" + System.currentTimeMillis();
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String taskName) {
                // 红包接收者名字：群组取 naturename，否则取昵称
                String sendName = toUser.getNickName();
                if (type == 2)
                    sendName = toUser.getNaturename();
                // Amount and greeting are read from the fields on the background thread, so they
                // are the values on screen when the task runs.
                return RequestRedPacket.getInstance().payCoupon(BaseApplication.getUserInfo().getUsername(),
                        toUser.getUserName(), BaseApplication.getUserInfo().getNickname(), sendName,
                        edi_content.getText().toString(),
                        ediSentMoney.getText().toString(), type, total_num, pwd, BaseApplication.getUserInfo()
                                .getAvatarfile(), sendName, "" + sendTime);
            }

            @Override
            public void onPostExecute(Serializable obj, String taskName) {
                // Status 0 means the server accepted the payment; any other status only shows the
                // server's message and keeps the screen open.
                RedPacket.RedPacketResult bean = (RedPacket.RedPacketResult) obj;
                cancelLoading();
                if (bean.getStatus() == 0) {
                    createNewMsgSave(bean.getData().getOut_order_no(), "" + sendTime);
                } else
                    ToastUtil.show(bean.getInfo());
            }
        });


    }

    /***
     * 生成一条新的消息
     *
     * @param orderId
     */
    public void createNewMsgSave(String orderId, String sendTime) {
        // An empty order number stops here with a toast, so the activity stays open and no message
        // is stored.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtil.show("订单号错误或空");
            return;
        }
        SendMessageManager mManger = new SendMessageManager(this);
        // 501 is the message type passed to SendMessageManager when it builds the red-packet
        // message.
        MessageCon messageCon = mManger.getMessageCon(BaseApplication.getUserInfo(), toUser, 501);
        messageCon.setSendState(1);
        messageCon.setSendTime(sendTime);
        messageCon.setOut_order_no(orderId);
        messageCon.setContent(edi_content.getText().toString());
        // Single packets are stored with the flag false and group packets with true.
        if (type == 1)
            messageCon.setGetRedPacket(false);
        else if (type == 2)
            messageCon.setGetRedPacket(true);
        MessageDBManager manager = new MessageDBManager();
        // An update is tried first and an insert happens only when it changes no row, so repeated
        // calls with one message do not add a second copy.
        if (manager.updateChatConByTime(messageCon) <= 0)
            manager.saveChatCon(messageCon);

        Intent intent = new Intent();
        intent.putExtra("msg", messageCon);
        // Result code 1 together with the "msg" extra is what the screen that called invoke reads.
        setResult(1, intent);

        finish();
    }

////////////////////////////////////////////支付宝、微信支付start//////////////////////////////////////////////////////

    /**
     * 调用支付宝支付
     */
    private void aliPay() {
        // Unlike the other two paths, no loading dialog is shown while the order is requested.
        sendTime = "" + System.currentTimeMillis();
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String taskName) {
                AliPayRedPacket aliPayRedPacket = RequestRedPacket.getInstance().aliPayCoupon(BaseApplication
                                .getUserInfo().getUsername(), toUser.getUserName(),
                        BaseApplication.getUserInfo().getNickname(),
                        toUser.getNickName(),
                        edi_content.getText().toString(),
                        ediSentMoney.getText().toString(), type,
                        total_num, BaseApplication.getUserInfo().getAvatarfile(), toUser.getNaturename(), ""+sendTime);
// 构造PayTask 对象
                PayTask alipay = new PayTask(ActivitySendRedPackge.this);
                // The payment sheet opens only when the server created the order; otherwise the
                // object is returned unchanged and its info is shown.
                if (aliPayRedPacket.getStatus() == 0) {
                    String result = alipay.pay(aliPayRedPacket.getData().getSing(), true);
                    aliPayRedPacket.setPayResult(result);
                }
                return aliPayRedPacket;
            }

            @Override
            public void onPostExecute(Serializable obj, String taskName) {
                AliPayRedPacket aliPayRedPacket = (AliPayRedPacket) obj;
                if (aliPayRedPacket.getStatus() == 0) {
                    // PayResult splits the raw result string so that resultStatus can be compared
                    // with the codes below.
                    PayResult payResult = new PayResult(aliPayRedPacket.getPayResult());
// 调用请求成功 ，返回结果支付结果
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
// 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show("付款成功");
                        // The order number comes from the envelope inside the response data, not
                        // from a top-level field.
                        createNewMsgSave(aliPayRedPacket.getData().getEnvelope().getOut_order_no(), "" + sendTime);
                    } else {
// 判断resultStatus 为非“9000”则代表可能支付失败
// “8000” 代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.show("支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {// 用户中途取消
                            ToastUtil.show("取消支付");
                        } else if (TextUtils.equals(resultStatus, "6002")) {// 网络连接出错
                            ToastUtil.show("网络连接出错");
                        } else {// 其它值就可以判断为支付失败，
                            ToastUtil.show("支付失败");
                        }
                    }
                } else {
                    ToastUtil.show(aliPayRedPacket.getInfo());
                }

            }
        });

    }

    /***
     * 微信支付
     */
    public void doWxPay() {
        // WeChat payment has two steps: this method gets a signed order from the server and hands
        // it to WeChat, and the outcome comes back later through onResp.
        sendTime = "" + System.currentTimeMillis();
        showLoading("支付中...");
        // The API is created without an app id, which registerApp then supplies before any request
        // is sent.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String taskName) {
                return RequestRedPacket.getInstance().wxPayCoupon(BaseApplication.getUserInfo().getUsername(),
                        toUser.getUserName(), BaseApplication.getUserInfo().getNickname(),
                        toUser.getNickName(),
                        edi_content.getText().toString(),
                        ediSentMoney.getText().toString(), type,
                        total_num, BaseApplication.getUserInfo().getAvatarfile(), toUser.getNaturename(), "" +
                                sendTime);
            }

            @Override
            public void onPostExecute(Serializable obj, String taskName) {
                cancelLoading();
                WxPayRedPacket weixinPacket = (WxPayRedPacket) obj;
                if (weixinPacket.getStatus() == 0) {
                    PayReq payReq = new PayReq();
                    // Kept in a field because onResp runs in a later callback and needs this order
                    // number to build the message.
                    redPacketOrder = weixinPacket.getData().getEnvelope().getOut_order_no();
                    // Each signing field is copied unchanged from the server response into the
                    // PayReq, so the server-side signature still matches.
                    payReq.appId = weixinPacket.getData().getMsg().getAppid();
                    payReq.partnerId = weixinPacket.getData().getMsg().getPartnerid();
                    payReq.prepayId = weixinPacket.getData().getMsg().getPrepayid();
                    payReq.packageValue = weixinPacket.getData().getMsg().getPackage1();
                    payReq.nonceStr = weixinPacket.getData().getMsg().getNoncestr();
                    payReq.timeStamp = weixinPacket.getData().getMsg().getTimestamp();
                    payReq.sign = weixinPacket.getData().getMsg().getSign();
                    msgApi.sendReq(payReq);
                    Logger.e(this, "===" + payReq.packageValue);
                } else {
                    ToastUtil.show(weixinPacket.getInfo());
                }
            }
        });
    }

    /**
     * Only ERR_OK creates the message, using redPacketOrder and sendTime from the latest doWxPay;
     * every other code shows a toast and leaves the screen open.
     */
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                createNewMsgSave(redPacketOrder, sendTime);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.show("取消支付");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                ToastUtil.show("支付失败");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:

                ToastUtil.show("支付失败");
                break;
            default:
                ToastUtil.show("支付失败");
                break;
        }
    }
////////////////////////////////////////////支付宝、微信支付end//////////////////////////////////////////////////////


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPaw(String content) {
        payCoupon(content);
    }

    /***
     * 具体的支付方式
     *
     * @param type
     */
    @Override
    public void startPay(String type) {
        // The method is picked by comparing its exact label, so an unknown label does nothing.
        if ("支付宝".equals(type)) {
            aliPay();
        } else if ("微信".equals(type)) {
            doWxPay();
        } else if ("余额".equals(type)) {

            // A value of 1 shows the password dialog, whose onPaw then calls payCoupon; any other
            // value pays from the balance at once with an empty password.
            if (BaseApplication.getUserInfo().getIsSetPwd() == 1)
                PasswordView.show(this, this);
            else
                payCoupon("");
        }
    }
}
