package com.garnovia.lawchat.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;

import static com.garnovia.lawchat.stubserver.StubServer.GATE;

/**
 * Part of the stand-in for the app's servers (see StubServer): the wallet and red packets
 * (net/request/RequestRedPacket).
 * <p>
 * Money is kept in fen (cents). Table "wallet" holds one row per user (username, balance,
 * paypassword, isBindAlipay, pay_user_id, payNickname), made on first use with balance 0; the user
 * record's "isSetPwd" follows whether a payment password is set. Table "walletBill" holds the
 * bills (username, content, money, type 1 recharge / 2 withdrawal / 3 red packet, createtime);
 * WalletBillEntity reads money as whole yuan. Table "redEnvelope" holds the red packets: amount,
 * total_num, type (1 one person, 2 a group), the portions not yet taken ("left") and the receipts
 * ("receivers", as RedPacket.ReceiveUser, whose "message" the receiver may set with
 * userCommentsRedEnvelope.do). A packet paid from the balance is sent to its receiver as a chat
 * message (type 501) through the Rong relay, and each opening sends its sender the "opened" notice
 * (type 502) from the receiver; portions left EXPIRE_MS after it was paid ("createtime") have
 * expired: isexpire 0, and opening gets nothing (status -5). One ordered for Alipay or WeChat stays
 * unpaid (the payment services are not here), so it is never sent or opened, and no recharge is
 * ever credited. A payment password is set only after the user passed a check (the SMS code of
 * the user's phone, or the current payment password) within 10 minutes.
 */
class WalletApi implements StubServer.Api {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long CHECK_MS = 600000;
    /** A red packet's portions can be opened for 24 hours. */
    private static final long EXPIRE_MS = 24 * 3600000L;
    private StubServer server;
    private Store store;

    @Override
    public void register(StubServer server) {
        this.server = server;
        store = server.store();
        server.any(GATE + "/userwallet/findUserWallet.do", req -> Res.ok(view(wallet(req.param("username")))));
        server.any(GATE + "/userwallet/findUserWalletBill.do", this::bills);
        server.any(GATE + "/userwallet/checkUserPaypwd.do", req -> {
            String username = req.param("username");
            return payPasswordOk(username, req.param("payPassword")) ? checked(username) : Res.err(-1, "支付密码错误");
        });
        server.any(GATE + "/user/checkPhoneToUserWallet.do", req -> {
            String username = req.param("username");
            return phoneOf(username).equals(req.param("phnum")) && codeOk(req.param("phnum"), req.param("code"))
                    ? checked(username) : Res.err(-1, "验证码错误");
        });
        server.any(GATE + "/user/bindPhoneToUserWallet.do", this::bindPhone);
        server.any(GATE + "/userwallet/createUserWallet.do", this::setPayPassword);
        server.any(GATE + "/userwallet/getAlipayParameter.do", req -> {
            long fen = fen(req.param("price"));
            return fen <= 0 ? Res.err(-1, "请输入正确金额")
                    : Res.ok(order("R", req.param("username"), fen, "余额充值"));
        });
        server.any(GATE + "/userwallet/tobindAlipay.do", req -> Res.ok(authInfo(req.param("username"))));
        server.any(GATE + "/userwallet/checkUnbind.do", req -> wallet(req.param("username")).get("isBindAlipay").getAsInt() == 1
                ? Res.ok(authInfo(req.param("username"))) : Res.err(-1, "您还未绑定支付宝"));
        server.any(GATE + "/userwallet/unbindUserAliPay.do", this::unbind);
        server.any(GATE + "/userwallet/toAlipayTransfer.do", this::withdraw);
        server.any(GATE + "/redEnvelope/payCoupon.do", req -> newPacket(req, "balance"));
        server.any(GATE + "/redEnvelope/aliPayCoupon.do", req -> newPacket(req, "alipay"));
        server.any(GATE + "/redEnvelope/wxPayCoupon.do", req -> newPacket(req, "wx"));
        server.any(GATE + "/redEnvelope/frindRedEnvelope.do", req -> {
            JsonObject p = packet(req.param("out_order_no"));
            return p == null ? Res.err(-1, "红包不存在") : Res.ok(packetView(p, req.param("username")));
        });
        server.any(GATE + "/redEnvelope/receiveCoupon.do", this::receive);
        server.any(GATE + "/redEnvelope/userCommentsRedEnvelope.do", req -> {
            JsonObject p = packet(req.param("out_order_no"));
            synchronized (store) {
                JsonObject mine = p == null ? null : receipt(p, req.param("username"));
                if (mine == null) {
                    return Res.err(-1, p == null ? "红包不存在" : "你还没有领取这个红包");
                }
                mine.addProperty("message", req.param("message", ""));
            }
            return Res.ok();
        });
    }

    /** The user's wallet row, made on first use. */
    private JsonObject wallet(String username) {
        synchronized (store) {
            List<JsonObject> rows = store.find("wallet", r -> r.get("username").getAsString().equals(username));
            if (!rows.isEmpty()) {
                return rows.get(0);
            }
            JsonObject w = new JsonObject();
            w.addProperty("username", username);
            w.addProperty("balance", 0L);
            w.addProperty("isBindAlipay", 0);
            return store.insert("wallet", w);
        }
    }

    /** As WalletBalenceEntity: balance in yuan, without the password. */
    private JsonObject view(JsonObject w) {
        synchronized (store) {
            JsonObject v = w.deepCopy();
            v.remove("paypassword");
            v.addProperty("user_wallet_id", w.get("id").getAsLong());
            v.addProperty("balance", w.get("balance").getAsLong() / 100.0);
            v.addProperty("isSetPwd", w.has("paypassword") ? 1 : 0);
            return v;
        }
    }

    /** Adds fen to the balance (negative: takes off) and writes the bill. */
    private void book(JsonObject w, long fen, String content, int type) {
        synchronized (store) {
            w.addProperty("balance", w.get("balance").getAsLong() + fen);
            JsonObject bill = new JsonObject();
            bill.addProperty("username", w.get("username").getAsString());
            bill.addProperty("content", content);
            bill.addProperty("fen", fen);
            bill.addProperty("type", type);
            bill.addProperty("createtime", System.currentTimeMillis());
            store.insert("walletBill", bill);
        }
    }

    /** type 0 all, else only that type; newest first. */
    private Object bills(Req req) {
        String username = req.param("username");
        int type = req.intParam("type", 0);
        JsonArray out = new JsonArray();
        for (JsonObject b : store.find("walletBill", r -> r.get("username").getAsString().equals(username)
                && (type == 0 || r.get("type").getAsInt() == type))) {
            JsonObject row = new JsonObject();
            row.add("content", b.get("content"));
            row.add("createtime", b.get("createtime"));
            row.addProperty("money", Math.round(b.get("fen").getAsLong() / 100.0));
            out.add(row);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) {
            newestFirst.add(out.get(i));
        }
        return Res.ok(newestFirst);
    }

    private boolean payPasswordOk(String username, String password) {
        JsonObject w = wallet(username);
        synchronized (store) {
            return w.has("paypassword") && w.get("paypassword").getAsString().equals(password);
        }
    }

    /** Notes that the user passed a check, for setting a payment password. */
    private Object checked(String username) {
        JsonObject row = new JsonObject();
        row.addProperty("username", username);
        row.addProperty("time", System.currentTimeMillis());
        store.insert("walletCheck", row);
        return Res.ok();
    }

    private Object setPayPassword(Req req) {
        String username = req.param("username");
        String password = req.param("paypassword", "");
        if (!password.matches("\\d{6}")) {
            return Res.err(-1, "支付密码为6位数字");
        }
        long since = System.currentTimeMillis() - CHECK_MS;
        if (store.remove("walletCheck", r -> r.get("username").getAsString().equals(username)
                && r.get("time").getAsLong() > since) == 0) {
            return Res.err(-1, "请先验证身份");
        }
        JsonObject w = wallet(username);
        synchronized (store) {
            w.addProperty("paypassword", password);
            markPassword(username, 1);
            JsonObject data = new JsonObject();
            data.addProperty("username", username);
            data.addProperty("balance", w.get("balance").getAsLong() / 100.0);
            JsonObject out = Res.ok(data);
            out.addProperty("info", "支付密码设置成功");
            return out;
        }
    }

    private void markPassword(String username, int isSet) {
        JsonObject user = store.user(username);
        if (user != null) {
            synchronized (store) {
                user.addProperty("isSetPwd", isSet);
            }
        }
    }

    private Object bindPhone(Req req) {
        String username = req.param("username");
        String phnum = req.param("phnum", "");
        JsonObject user = store.user(username);
        if (user == null || !codeOk(phnum, req.param("code"))) {
            return Res.err(-1, "验证码错误");
        }
        for (JsonObject u : store.users()) {
            if (u != user && phnum.equals(phoneOf(u.get("username").getAsString()))) {
                return Res.err(-1, "该手机号已绑定其他账号");
            }
        }
        synchronized (store) {
            user.addProperty("mobiles", phnum);
        }
        checked(username);
        JsonObject out = Res.ok();
        out.addProperty("info", "绑定成功");
        return out;
    }

    /** The user's phone: "mobiles", or the user name when it is a phone number. */
    private String phoneOf(String username) {
        JsonObject user = store.user(username);
        synchronized (store) {
            if (user != null && user.has("mobiles") && !user.get("mobiles").getAsString().isEmpty()) {
                return user.get("mobiles").getAsString();
            }
        }
        return username != null && username.matches("1\\d{10}") ? username : "";
    }

    /** The last code LoginApi sent to the phone (table "sms"), within 10 minutes. */
    private boolean codeOk(String phnum, String code) {
        List<JsonObject> sent = store.find("sms", r -> r.get("phnum").getAsString().equals(phnum));
        JsonObject last = sent.isEmpty() ? null : sent.get(sent.size() - 1);
        return last != null && code != null && last.get("code").getAsString().equals(code.trim())
                && System.currentTimeMillis() - last.get("time").getAsLong() < CHECK_MS;
    }

    /** What the Alipay SDK would be handed to sign the user in; the stand-in SDK refuses it. */
    private static String authInfo(String username) {
        return "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get&target_id=" + username;
    }

    /** An order for a payment service, kept unpaid in table "payOrder"; its order string. */
    private String order(String prefix, String username, long fen, String subject) {
        JsonObject o = new JsonObject();
        o.addProperty("username", username);
        o.addProperty("fen", fen);
        o.addProperty("paid", false);
        o.addProperty("out_trade_no", prefix + System.nanoTime());
        store.insert("payOrder", o);
        return "out_trade_no=" + o.get("out_trade_no").getAsString() + "&total_amount="
                + BigDecimal.valueOf(fen, 2).toPlainString() + "&subject=" + subject;
    }

    /** type 1 needs the payment password; the Alipay sign-in route (type 2) can't be proven here. */
    private Object unbind(Req req) {
        String username = req.param("username");
        JsonObject w = wallet(username);
        if (!payPasswordOk(username, req.param("payPassword"))) {
            return Res.err(-1, "支付密码错误");
        }
        synchronized (store) {
            if (w.get("isBindAlipay").getAsInt() != 1) {
                return Res.err(-1, "您还未绑定支付宝");
            }
            w.addProperty("isBindAlipay", 0);
            w.remove("pay_user_id");
            w.remove("payNickname");
            w.remove("paypassword");
        }
        markPassword(username, 0);
        JsonObject out = Res.ok();
        out.addProperty("info", "解绑成功");
        return out;
    }

    /** To the bound Alipay account, from the balance. */
    private Object withdraw(Req req) {
        JsonObject w = wallet(req.param("username"));
        long fen = fen(req.param("amount"));
        synchronized (store) {
            if (w.get("isBindAlipay").getAsInt() != 1 || !w.get("pay_user_id").getAsString().equals(req.param("payee_account"))) {
                return Res.err(-1, "您还未绑定支付宝");
            }
            if (fen <= 0 || fen > w.get("balance").getAsLong()) {
                return Res.err(-1, fen <= 0 ? "请输入正确金额" : "余额不足");
            }
            book(w, -fen, "余额提现", 2);
        }
        JsonObject out = Res.ok();
        out.addProperty("info", "提现成功");
        return out;
    }

    /** Yuan as text to fen; -1 when it is not an amount. */
    private static long fen(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_DOWN).longValueExact();
        } catch (Exception e) {
            return -1;
        }
    }

    /** A red packet: from the balance (with the payment password) it is paid and sent at once. */
    private Object newPacket(Req req, String pay) throws Exception {
        String from = req.param("fromusername");
        long fen = fen(req.param("amount", ""));
        int type = req.intParam("type", 1);
        int count = type == 2 ? req.intParam("total_num", 0) : 1;
        String title = req.param("title", "");
        if (fen < 100 || fen > (type == 2 ? 500000 : 20000) || count < 1 || fen < count || title.length() > 20) {
            return Res.err(-1, title.length() > 20 ? "祝福语不能超过20个字" : "红包金额或个数有误");
        }
        JsonObject p = new JsonObject();
        p.addProperty("out_order_no", "RP" + System.nanoTime());
        for (String k : new String[]{"fromusername", "fromnickname", "tousername", "avatarfile", "naturename", "sendTime"}) {
            p.addProperty(k, req.param(k, ""));
        }
        p.addProperty("title", title);
        p.addProperty("fen", fen);
        p.addProperty("total_num", count);
        p.addProperty("type", type);
        p.add("left", split(fen, count));
        p.add("receivers", new JsonArray());
        p.addProperty("paid", false);
        p.addProperty("createtime", System.currentTimeMillis());
        JsonObject data = new JsonObject();
        if (pay.equals("balance")) {
            JsonObject w = wallet(from);
            synchronized (store) {
                if (!payPasswordOk(from, req.param("paypassword"))) {
                    return Res.err(-1, w.has("paypassword") ? "支付密码错误" : "请先设置支付密码");
                }
                if (w.get("balance").getAsLong() < fen) {
                    return Res.err(-1, "余额不足");
                }
                book(w, -fen, "发红包", 3);
                p.addProperty("paid", true);
            }
            store.insert("redEnvelope", p);
            sendMessage(p);
            return Res.ok(packetView(p, from));
        }
        store.insert("redEnvelope", p);
        data.add("envelope", packetView(p, from));
        if (pay.equals("alipay")) {
            data.addProperty("sing", order("H", from, fen, "红包"));
        } else {
            JsonObject msg = new JsonObject();
            msg.addProperty("prepayid", order("W", from, fen, "红包"));
            msg.addProperty("noncestr", Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36));
            msg.addProperty("timestamp", Long.toString(System.currentTimeMillis() / 1000));
            msg.addProperty("package", "Sign=WXPay");
            data.add("msg", msg);
        }
        return Res.ok(data);
    }

    /** count random portions of fen, each at least 1 fen. */
    private static JsonArray split(long fen, int count) {
        JsonArray out = new JsonArray();
        for (int n = count; n > 1; n--) {
            long most = Math.min(fen - (n - 1), 2 * fen / n);
            long part = 1 + (long) (RANDOM.nextDouble() * Math.max(1, most - 1));
            out.add(part);
            fen -= part;
        }
        out.add(fen);
        return out;
    }

    /** Who may open it: the receiver of a one-person packet, a member of the group's. */
    private boolean mayOpen(JsonObject p, String username) {
        String to = p.get("tousername").getAsString();
        return p.get("type").getAsInt() == 2 ? store.members(to).contains(username) : to.equals(username);
    }

    private Object receive(Req req) throws Exception {
        String username = req.param("username");
        JsonObject p = packet(req.param("out_order_no"));
        if (p == null || !mayOpen(p, username)) {
            return Res.err(-1, p == null ? "红包不存在" : "这个红包不是给你的");
        }
        synchronized (store) {
            JsonArray left = p.getAsJsonArray("left");
            if (receipt(p, username) != null) {
                JsonObject out = Res.ok(packetView(p, username));
                out.addProperty("status", -2);
                out.addProperty("info", "你已经领取过这个红包了");
                return out;
            }
            if (left.size() == 0) {
                JsonObject out = Res.ok(packetView(p, username));
                out.addProperty("status", -4);
                out.addProperty("info", "红包已被领完");
                return out;
            }
            if (expired(p)) {
                JsonObject out = Res.ok(packetView(p, username));
                out.addProperty("status", -5);
                out.addProperty("info", "红包已过期");
                return out;
            }
            long part = left.remove(RANDOM.nextInt(left.size())).getAsLong();
            JsonObject r = new JsonObject();
            r.addProperty("toUsername", username);
            r.addProperty("toNickname", req.param("nickname", ""));
            r.addProperty("toUserImagePath", req.param("avatarfile", ""));
            r.addProperty("portion", BigDecimal.valueOf(part, 2).toPlainString());
            r.addProperty("fen", part);
            r.addProperty("message", "");
            r.addProperty("updatetime", System.currentTimeMillis());
            p.getAsJsonArray("receivers").add(r);
            book(wallet(username), part, "领取红包", 3);
        }
        sendOpened(p, req);
        return Res.ok(packetView(p, username));
    }

    private JsonObject packet(String outOrderNo) {
        List<JsonObject> rows = store.find("redEnvelope", r -> r.get("out_order_no").getAsString().equals(outOrderNo)
                && r.get("paid").getAsBoolean());
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JsonObject receipt(JsonObject p, String username) {
        for (JsonElement e : p.getAsJsonArray("receivers")) {
            if (e.getAsJsonObject().get("toUsername").getAsString().equals(username)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Portions still left EXPIRE_MS after the packet was paid. */
    private static boolean expired(JsonObject p) {
        return p.getAsJsonArray("left").size() > 0 && System.currentTimeMillis() - p.get("createtime").getAsLong() > EXPIRE_MS;
    }

    /** As RedPacket, for the user who asks; isexpire 0: expired. */
    private JsonObject packetView(JsonObject p, String username) {
        synchronized (store) {
            JsonObject v = new JsonObject();
            long left = 0;
            for (JsonElement e : p.getAsJsonArray("left")) {
                left += e.getAsLong();
            }
            JsonObject mine = receipt(p, username);
            v.add("out_order_no", p.get("out_order_no"));
            v.addProperty("amount", BigDecimal.valueOf(p.get("fen").getAsLong(), 2).toPlainString());
            v.addProperty("balance", BigDecimal.valueOf(left, 2).toPlainString());
            v.add("count", p.get("total_num"));
            v.addProperty("remainder", p.getAsJsonArray("left").size());
            v.add("fromNickname", p.get("fromnickname"));
            v.add("title", p.get("title"));
            v.addProperty("isexpire", expired(p) ? 0 : 1);
            v.addProperty("receiveAmount", mine == null ? "" : mine.get("portion").getAsString());
            v.add("receiveUserList", p.getAsJsonArray("receivers").deepCopy());
            return v;
        }
    }

    /** The red-packet chat message (MessageCon, type 501) from the sender to the receiver or group. */
    private void sendMessage(JsonObject p) throws Exception {
        String from = p.get("fromusername").getAsString(), to = p.get("tousername").getAsString();
        boolean group = p.get("type").getAsInt() == 2;
        JsonObject m = new JsonObject();
        m.addProperty("id", "rp" + p.get("out_order_no").getAsString());
        m.addProperty("type", 501);
        m.addProperty("sendType", 1);
        m.addProperty("userType", group ? 2 : 1);
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("username", to);
        m.add("nickname", p.get("fromnickname"));
        m.add("avatarfile", p.get("avatarfile"));
        m.add("naturename", p.get("naturename"));
        m.add("msg", p.get("title"));
        m.add("sendTime", p.get("sendTime"));
        m.add("redEnvelopeId", p.get("out_order_no"));
        relay(from, to, group, m, "[红包]" + p.get("title").getAsString());
    }

    /**
     * The "opened" notice (MessageCon, type 502) from the receiver to the packet's sender only, in
     * the chat the packet came in (the group's for a group packet), with what receiveCoupon.do was
     * given: the receiver's nickname, avatar and sendTime.
     */
    private void sendOpened(JsonObject p, Req req) throws Exception {
        String from = req.param("username"), sender = p.get("fromusername").getAsString();
        if (from.equals(sender)) {
            return;
        }
        boolean group = p.get("type").getAsInt() == 2;
        JsonObject m = new JsonObject();
        m.addProperty("id", "rpo" + p.get("out_order_no").getAsString() + from);
        m.addProperty("type", 502);
        m.addProperty("userType", group ? 2 : 1);
        m.addProperty("from", from);
        m.addProperty("to", group ? p.get("tousername").getAsString() : sender);
        m.addProperty("nickname", req.param("nickname", ""));
        m.addProperty("avatarfile", req.param("avatarfile", ""));
        m.addProperty("naturename", req.param("naturename", ""));
        m.addProperty("msg", req.param("nickname", "") + "领取了你的红包");
        m.addProperty("sendTime", req.param("sendTime", Long.toString(System.currentTimeMillis())));
        m.add("redEnvelopeId", p.get("out_order_no"));
        relay(from, sender, false, m, m.get("msg").getAsString());
    }

    /** Sends m as a Rong text message (its extra) from one user to a user or group. */
    private void relay(String from, String to, boolean group, JsonObject m, String text) throws Exception {
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        content.addProperty("extra", m.toString());
        String form = "token=" + enc(store.rongToken(from)) + "&targetId=" + enc(to) + "&conversationType="
                + (group ? "GROUP" : "PRIVATE") + "&objectName=RC:TxtMsg&content=" + enc(content.toString())
                + "&extra=" + enc(m.toString());
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(server.baseUrl() + "/rong/send").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            Req.readAll(in);
        }
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
