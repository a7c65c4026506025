/*
 * Wraps the wallet and red-packet endpoints: paying red packets by balance, Alipay or WeChat Pay,
 * receiving them, reading wallet balance and bills, recharging, binding and unbinding Alipay,
 * withdrawing, and checking pay passwords and phone codes. It follows the same pattern as
 * RequestRecommend. One lazily created instance owns an HttpsReq, each method posts alternating
 * name and value strings to a path under URL.HOME_URL_TOKEN, and JsonParser.parse turns the reply
 * into the return type. Every avatar argument is passed through URL.getFileName before sending.
 * getWXParameter is the one method that also reads the raw JSON itself, to recover the package
 * value.
 */
package com.garnovia.lawchat.net.request;

import android.content.Context;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.me.ActhorZfbEntity;
import com.garnovia.lawchat.model.entity.me.AlipayRechargeEntity;
import com.garnovia.lawchat.model.entity.me.PayPwdEntity;
import com.garnovia.lawchat.model.entity.me.WXRechargeEntity;
import com.garnovia.lawchat.model.entity.me.WalletBalenceEntity;
import com.garnovia.lawchat.model.entity.me.WalletBalenceEntityData;
import com.garnovia.lawchat.model.entity.me.WalletBillEntity;
import com.garnovia.lawchat.model.entity.msg.AliPayRedPacket;
import com.garnovia.lawchat.model.entity.msg.RedPacket;
import com.garnovia.lawchat.model.entity.msg.WxPayRedPacket;
import com.garnovia.lawchat.net.HttpsReq;
import com.garnovia.lawchat.net.JsonParser;

import java.util.Arrays;

import org.json.JSONObject;

public class RequestRedPacket {
    private Context mContext;
    /**
     * Built once in the constructor and shared by every method; this class uses HttpsReq where
     * RequestRecommend uses HttpReq.
     */
    private HttpsReq httpsReq;
    /**
     * The single instance, created on the first getInstance call.
     */
    private static RequestRedPacket requestAction;

    private RequestRedPacket() {
        this.mContext = BaseApplication.getAppContext();
        httpsReq = new HttpsReq(mContext);
    }

    /**
     * Synchronized, so two threads making the first call at once cannot each construct an instance
     * with its own HttpsReq.
     */
    public static synchronized RequestRedPacket getInstance() {
        if (requestAction == null) {
            requestAction = new RequestRedPacket();
        }

        return requestAction;
    }

    /**
     * 领取红包
     *
     * @param username
     * @param out_order_no
     * @param sendTime
     * @param isRead
     * @return RedPacketResult
     */
    public RedPacket.RedPacketResult receiveCoupon(String username, String out_order_no, int isRead, String avatarfile,
                                                   String nickname, String naturename, String sendTime) {
        // isRead is sent as text under the key "type", and avatarfile is replaced by
        // URL.getFileName(avatarfile) before sending; the other arguments go out unchanged.
        return JsonParser.parse(
                httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/redEnvelope/receiveCoupon.do", 1, false, "username", username,
                        "out_order_no", out_order_no, "type", isRead + "", "avatarfile", URL.getFileName(avatarfile), "nickname", nickname,
                        "naturename", naturename, "sendTime", sendTime),
                RedPacket.RedPacketResult.class);
    }

    /**
     * 查看红包领取情况/查看发红包剩余金额
     *
     * @param username
     * @param out_order_no
     * @return RedPacketResult
     */
    public RedPacket.RedPacketResult frindRedEnvelope(String username, String out_order_no) {
        // Takes the same out_order_no that receiveCoupon sends and parses the reply into the same
        // RedPacketResult type.
        return JsonParser.parse(
                httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/redEnvelope/frindRedEnvelope.do", 1, false, "username",
                        username, "out_order_no", out_order_no),
                RedPacket.RedPacketResult.class);
    }

    /**
     * 余额支付红包
     *
     * @param fromUsername
     * @param toUsername
     * @param fromNickName
     * @param toNickName
     * @param acthor
     * @param amount
     * @param total_num
     * @param passWord
     * @return RedPacketResult
     */
    public RedPacket.RedPacketResult payCoupon(String fromUsername, String toUsername, String fromNickName, String toNickName, String acthor,
                                               String amount, int type, int total_num, String passWord, String filePath, String naturename,
                                               String sendTime) {

        // Pairs are laid out name first, then value. acthor is sent as "title", and the two int
        // arguments become decimal text, so a total_num of 3 goes out as "3".
        String[] params = new String[]{"fromusername", fromUsername, "tousername", toUsername, "fromnickname", fromNickName,
                "tonickname", toNickName, "title", acthor, "amount", amount, "type", type + "", "total_num",
                total_num + "", "avatarfile", URL.getFileName(filePath), "naturename", naturename, "sendTime", sendTime};

        // Grows the array by two slots and fills them with the pay-password pair, so paypassword
        // is always the last pair sent. This keeps the number of entries even, so every name still
        // has a value. Dropping either assignment would leave a null in a trailing slot, because
        // Arrays.copyOf pads with null.
        params = Arrays.copyOf(params, params.length + 2);
        params[params.length - 2] = "paypassword";
        params[params.length - 1] = passWord;
        return JsonParser
                .parse(httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/redEnvelope/payCoupon.do", 1, false, params),
                        RedPacket.RedPacketResult.class);
    }

    /**
     * 支付宝支付红包
     *
     * @param fromUsername
     * @param toUsername
     * @param fromNickName
     * @param toNickName
     * @param acthor
     * @param amount
     * @param total_num
     * @return AliPayRedPacket
     */
    public AliPayRedPacket aliPayCoupon(String fromUsername, String toUsername, String fromNickName, String toNickName, String acthor,
                                        String amount, int type, int total_num, String filePath, String naturename, String sendTime) {
        // Sends the same pairs as payCoupon minus paypassword; the reply is parsed into
        // AliPayRedPacket rather than RedPacketResult.
        return JsonParser
                .parse(httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/redEnvelope/aliPayCoupon.do", 1, false, "fromusername",
                        fromUsername, "tousername", toUsername, "fromnickname", fromNickName, "tonickname", toNickName, "title", acthor, "amount",
                        amount, "type", type + "", "total_num", total_num + "", "avatarfile", URL.getFileName(filePath), "naturename", naturename,
                        "sendTime", sendTime), AliPayRedPacket.class);
    }

    /**
     * 微信支付红包
     *
     * @param fromUsername
     * @param toUsername
     * @param fromNickName
     * @param toNickName
     * @param acthor
     * @param amount
     * @param total_num
     * @return WxPayRedPacket
     */
    public WxPayRedPacket wxPayCoupon(String fromUsername, String toUsername, String fromNickName, String toNickName, String acthor,
                                      String amount, int type, int total_num, String filePath, String naturename, String sendTime) {
        // Uses a field list identical to aliPayCoupon's; only the endpoint path and the parsed
        // WxPayRedPacket type differ.
        return JsonParser
                .parse(httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/redEnvelope/wxPayCoupon.do", 1, false, "fromusername",
                        fromUsername, "tousername", toUsername, "fromnickname", fromNickName, "tonickname", toNickName, "title", acthor, "amount",
                        amount, "type", type + "", "total_num", total_num + "", "avatarfile", URL.getFileName(filePath), "naturename", naturename,
                        "sendTime", sendTime), WxPayRedPacket.class);
    }

    /**
     * 用户点赞发红包
     *
     * @param fromUsername
     * @param out_order_no
     * @param img
     * @param avatarfile
     * @param naturename
     * @return Result
     */
    public Result userCommentsRedEnvelope(String fromUsername, String out_order_no, String img, String avatarfile, String naturename) {
        // The img argument travels under the key "message", and fromUsername under "username".
        return JsonParser.parse(httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/redEnvelope/userCommentsRedEnvelope.do", 1, false,
                "username", fromUsername, "out_order_no", out_order_no, "message", img, "avatarfile", URL.getFileName(avatarfile),
                "naturename", naturename), Result.class);
    }

    /**
     * 获取用户钱包
     *
     * @param username
     * @return WalletBalenceEntityData
     */
    public WalletBalenceEntityData getUserWallet(String username) {
        // Parsed into WalletBalenceEntityData, while toBindZfbAccount below parses into
        // WalletBalenceEntity.
        return JsonParser.parse(
                httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/userwallet/findUserWallet.do", 1, true, "username", username),
                WalletBalenceEntityData.class);
    }

    /**
     * 开通钱包，设置密码
     *
     * @param username
     * @param paypassword
     * @return PayPwdEntity
     */
    public PayPwdEntity creatWalletPwd(String username, String paypassword) {
        // The pay password is sent exactly as given; this method does no hashing and no format
        // check.
        return JsonParser.parse(
                httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/userwallet/createUserWallet.do", 1, true, "username", username,
                        "paypassword", paypassword), PayPwdEntity.class);
    }

    /**
     * 获取支付宝充值支付信息
     *
     * @param username
     * @return AlipayRechargeEntity
     */
    public AlipayRechargeEntity getAlipayParameter(String username, String price) {
        return JsonParser.parse(
                httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/userwallet/getAlipayParameter.do", 1, true, "username", username,
                        "price", price), AlipayRechargeEntity.class);
    }

    /**
     * 获取微信充值支付信息
     *
     * @param username
     * @param price
     * @return WXRechargeEntity
     */
    public WXRechargeEntity getWXParameter(String username, String price) {
        // Default for the package value; it is kept when the block below cannot read the reply.
        String packageStr = "";
        // The body is held as a string because it is read twice: once by org.json for the package
        // value and once by JsonParser for the entity.
        String json = httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/userwallet/getWXParameter.do", 1, true, "username", username,
                "price", price);

        try {
            JSONObject jsonObject = new JSONObject(json);
            // Walks data, then msg, then package. getJSONObject and getString throw when a key is
            // missing or has the wrong type, and the catch then keeps the default. The entity
            // exposes this field through setPackage1, so the value is copied across by hand after
            // parsing.
            packageStr = jsonObject.getJSONObject("data").getJSONObject("msg").getString("package");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Parsing runs whether or not the package lookup succeeded, so a reply without the package
        // key still yields an entity.
        WXRechargeEntity result = JsonParser.parse(json, WXRechargeEntity.class);

        // The package value is copied only when getData() and getMsg() are present. A reply without
        // "data" or "msg" is returned as parsed.
        if (result.getData() != null && result.getData().getMsg() != null) {
            result.getData().getMsg().setPackage1(packageStr);
        }

        return result;
    }

    /**
     * 判断用户是否绑定支付宝
     *
     * @param username
     * @return ActhorZfbEntity
     */
    public ActhorZfbEntity toBindZfb(String username) {
        // The reply type ActhorZfbEntity is shared with checkUnbind below.
        return JsonParser.parse(httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/userwallet/tobindAlipay.do", 1, true, "username",
                username), ActhorZfbEntity.class);
    }

    /**
     * 绑定支付宝账号
     *
     * @param username
     * @return WalletBalenceEntity
     */
    public WalletBalenceEntity toBindZfbAccount(String username, String user_id, String code) {
        // user_id and code are forwarded as given.
        return JsonParser.parse(httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/userwallet/bindAlipayAccount.do", 1, true,
                "username", username, "user_id", user_id, "code", code), WalletBalenceEntity.class);
    }

    /**
     * 解绑支付宝账号
     *
     * @param username
     * @param payPassword
     * @param userid
     * @return Result
     */
    public Result unbindUserAliPay(String username, String payPassword, String userid, String type) {
        // The password key here is camel-cased "payPassword", unlike "paypassword" in payCoupon
        // and creatWalletPwd. Keys are sent exactly as written, so changing their case changes the
        // request.
        return JsonParser.parse(
                httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/userwallet/unbindUserAliPay.do", 1, true, "username", username,
                        "payPassword", payPassword, "userid", userid, "type", type), Result.class);
    }

    /*
     * 判断用户时候绑定支付宝
     * 
     * @param username
     * 
     * @return ActhorZfbEntity
     */
    public ActhorZfbEntity checkUnbind(String username, String type) {
        // Sends type as a string parameter beside username; unlike with findUserWalletBill, the
        // caller supplies it already as text.
        return JsonParser.parse(
                httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/userwallet/checkUnbind.do", 1, true, "username", username, "type",
                        type), ActhorZfbEntity.class);
    }

    /**
     * 用户支付宝提现
     *
     * @param username
     * @param amount
     * @param payee_account
     * @return Result
     */
    public Result toAlipayTransfer(String username, String amount, String payee_account) {
        // amount goes out as the caller's string, with no numeric parsing or range check here.
        return JsonParser.parse(
                httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/userwallet/toAlipayTransfer.do", 1, true, "username", username,
                        "amount", amount, "payee_account", payee_account), Result.class);
    }

    /**
     * 获取钱包流水
     *
     * @param username
     * @return WalletBillEntity
     */
    public WalletBillEntity findUserWalletBill(String username, int type) {
        // type is an int here and is converted with String.valueOf, so 2 is sent as "2".
        return JsonParser.parse(
                httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/userwallet/findUserWalletBill.do", 1, true, "username", username,
                        "type", String.valueOf(type)), WalletBillEntity.class);
    }


    /**
     * 验证支付密码
     *
     * @param username
     * @param password
     * @return Result
     */
    public Result checkUserPaypwd(String username, String password) {
        // Uses the same camel-cased payPassword key as unbindUserAliPay.
        return JsonParser.parse(
                httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/userwallet/checkUserPaypwd.do", 1, true, "username", username, "payPassword", password), Result.class);
    }

    /**
     * 绑定手机到用户账号
     * @param username
     * @param phnum
     * @param code
     * @return
     */
    public Result bindPhoneToUserWallet(String username, String phnum, String code) {
        // Posts to the /user path rather than /userwallet, as checkPhoneToUserWallet below does;
        // both send the same three fields.
        return JsonParser.parse(
                httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/bindPhoneToUserWallet.do", 1, true, "username", username, "phnum", phnum, "code", code), Result.class);
    }

    /**
     * 提现验证手机验证码
     * @param username
     * @param phnum
     * @param code
     * @return
     */
    public Result checkPhoneToUserWallet(String username, String phnum, String code) {
        // Sends the same fields under the same path prefix as bindPhoneToUserWallet; only the
        // endpoint name differs.
        return JsonParser.parse(
                httpsReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/checkPhoneToUserWallet.do", 1, true, "username", username, "phnum", phnum, "code", code), Result.class);
    }
}
