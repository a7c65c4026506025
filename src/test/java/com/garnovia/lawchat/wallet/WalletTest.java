/*
 * Drives the wallet and red-packet screens end to end against the server's store, whose rows the
 * tests write and read directly to set balances and check results. Helpers come in two layers.
 * user, wallet, balance, payPassword, http and redPacketsFor set up or inspect server state, or
 * act as another user's app over plain HttpURLConnection. startApp, walletScreen, chatWith, open,
 * screen and the click and typing helpers drive this app, taking each started activity or fragment
 * screen from Robolectric's queue and building it. Each test calls user(..., true) for the acting
 * user before starting the app.
 */
package com.garnovia.lawchat.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.LaunchActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.MainFragment5;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.redpacket.ActivityPackge;
import com.garnovia.lawchat.buisness.redpacket.ActivityRecharge;
import com.garnovia.lawchat.buisness.redpacket.ActivitySendRedPackge;
import com.garnovia.lawchat.buisness.redpacket.BindAliPayFragment;
import com.garnovia.lawchat.buisness.redpacket.FragmentBills;
import com.garnovia.lawchat.buisness.redpacket.FragmentDrawCash;
import com.garnovia.lawchat.buisness.redpacket.FragmentPaySafe;
import com.garnovia.lawchat.buisness.redpacket.FragmentPhoneBind;
import com.garnovia.lawchat.buisness.redpacket.FragmentSettingPwd;
import com.garnovia.lawchat.buisness.redpacket.FragmentSettingPwd2;
import com.garnovia.lawchat.buisness.redpacket.FragmentSettingPwd3;
import com.garnovia.lawchat.buisness.redpacket.GetRedBagFragment;
import com.garnovia.lawchat.buisness.redpacket.RedBagDetailsFragment;
import com.garnovia.lawchat.buisness.redpacket.UnBindAliPayByPawFragment;
import com.garnovia.lawchat.buisness.redpacket.UnBindAliPayFragment;
import com.garnovia.lawchat.buisness.redpacket.UnBindAliPayFragment2;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.stubserver.Store;
import com.garnovia.lawchat.stubserver.StubServer;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet and red packets, from the me tab's wallet row and the chat's red-packet button, against
 * stubs/server (WalletApi). Balances are set on the server by the tests (the only way money gets
 * in here: the payment stand-ins never pay).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The server's tables; rows already in it are changed only while holding its lock, because the
     * server's threads read the same objects.
     */
    private final Store store = StubServerRule.server().store();
    /**
     * Set by startApp; the chat and wallet screens are opened from it.
     */
    private MainActivity main;

    // ---- users, wallets and the server ----

    /** A user on the server (phone number as name); with login, what a login leaves behind. */
    private String user(String nickname, boolean login) {
        // "138" followed by the last eight digits of nanoTime, padded with zeros, gives an
        // 11-digit phone-style name; for example, nanoTime 1234567890123 gives 13867890123.
        String name = "138" + String.format("%08d", System.nanoTime() % 100000000);
        JsonObject u = store.addUser(name, "pw123456");
        synchronized (store) {
            u.addProperty("nickname", nickname);
            // The phone number equals the name, so smsCode can find the code sent for this user by
            // the name.
            u.addProperty("mobiles", name);
            u.addProperty("avatarfile", "head.png"); // registration always uploads one
        }
        if (login) {
            SharedPreferenceManager.setUserName(name);
            SharedPreferenceManager.setUserPassword("pw123456");
            // The login state that start() restores: the credentials in preferences, the user's
            // tables and the user's row.
            DBHelper.getInstance().createTable(name);
            User user = new User();
            user.setUsername(name);
            user.setNickname(nickname);
            user.setAvatarfile("head.png");
            new FriendDBManager().saveUser(user, true);
            // initUser loads the stored user into BaseApplication now, so the screens built later
            // see that user.
            BaseApplication.initUser();
        }
        return name;
    }

    /** The user's wallet on the server: fen in it, a payment password, an Alipay account bound. */
    private JsonObject wallet(String name, long fen, String payPassword, String alipay) {
        JsonObject w = new JsonObject();
        w.addProperty("username", name);
        // The balance is in fen: 1250 shows as 12.5 on the wallet screen.
        w.addProperty("balance", fen);
        // isBindAlipay is 1 only when an account id is given, and pay_user_id is written only
        // then.
        w.addProperty("isBindAlipay", alipay == null ? 0 : 1);
        if (alipay != null) {
            w.addProperty("pay_user_id", alipay);
        }
        if (payPassword != null) {
            w.addProperty("paypassword", payPassword);
            synchronized (store) {
                // Setting a payment password also marks isSetPwd 1 on the user row, which startApp
                // copies into the app's user info.
                store.user(name).addProperty("isSetPwd", 1);
            }
        }
        // The stored object is returned, so a test can change it later under the lock or read back
        // what the app changed.
        return store.insert("wallet", w);
    }

    private long balance(String name) {
        synchronized (store) {
            // Reads the first wallet row of the user; if wallet(...) was never called for that
            // name, get(0) throws IndexOutOfBoundsException.
            return store.find("wallet", r -> r.get("username").getAsString().equals(name)).get(0).get("balance").getAsLong();
        }
    }

    private String payPassword(String name) {
        synchronized (store) {
            JsonObject w = store.find("wallet", r -> r.get("username").getAsString().equals(name)).get(0);
            // Null when this wallet has no payment password.
            return w.has("paypassword") ? w.get("paypassword").getAsString() : null;
        }
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** A gateway or relay call as another user's app makes it. */
    private JsonObject http(String path, String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(StubServerRule.server().baseUrl() + path).openConnection();
        // Each call takes a new token for the given user from the store, so the server handles the
        // request as that user's.
        c.setRequestProperty("token", store.newToken(user));
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads the body in 8 KB chunks until end of stream, then decodes it as UTF-8 and
            // parses it as one JSON object; a reply that is not an object throws.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return com.google.gson.JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The red-packet messages (type 501) the relay holds for a user, taken from the queue. */
    private List<MessageCon> redPacketsFor(String name) throws Exception {
        List<MessageCon> out = new ArrayList<>();
        // Each relay entry carries the app's message as a JSON string under extra; it is parsed
        // into a MessageCon and kept only when its type is the red-packet type.
        for (JsonElement e : http("/rong/poll?token=" + enc(store.rongToken(name)), name).getAsJsonArray("data")) {
            MessageCon m = JsonParser.parse(e.getAsJsonObject().get("extra").getAsString(), MessageCon.class);
            if (m.getMsgType() == MessageCon.MSG_TYPE_RED_PACKET) {
                out.add(m);
            }
        }
        return out;
    }

    // ---- the app's screens ----

    /** The launcher and the main screen, with the user's isSetPwd as the start's login (XmppService) sets it. */
    private void startApp() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        main = open(MainActivity.class);
        // Looked up by the name the app started as; a user missing on the server, or one without
        // isSetPwd, gives 0.
        JsonObject u = store.user(BaseApplication.getUserInfo().getUsername());
        synchronized (store) {
            BaseApplication.getUserInfo().setIsSetPwd(u != null && u.has("isSetPwd") ? u.get("isSetPwd").getAsInt() : 0);
        }
    }

    /** The wallet, from the me tab's wallet row. */
    private ActivityPackge walletScreen() {
        startApp();
        // The wallet row's click starts ActivityPackge, which open then takes from the queue and
        // builds.
        Tabs.meTab(main).findViewById(R.id.rl_qianbao).performClick();
        return open(ActivityPackge.class);
    }

    /** Views of the app's fragments (kept apart so support types stay out of this class's signatures). */
    private static class Tabs {
        static View meTab(MainActivity main) {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MainFragment5) {
                    return f.getView();
                }
            }
            // Fails the test when MainFragment5 is not among the main screen's fragments.
            throw new AssertionError("no me tab");
        }

        static View fragmentView(Object host, Class<?> cls) {
            // host is passed as Object and cast here; the first fragment of the class is returned,
            // and the test fails when there is none.
            for (Fragment f : ((BaseFragmentActivity) host).getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f)) {
                    return f.getView();
                }
            }
            throw new AssertionError("no " + cls.getSimpleName());
        }
    }

    /** The next screen the app started of that class (others started before it are passed). */
    private static Intent started(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        Wait.until(cls.getSimpleName() + " to start", () -> {
            Intent i;
            // Each poll empties the started-activity queue up to a match, dropping intents for
            // other classes and those without a component; dropped intents are not seen by later
            // calls.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The screen BaseFragmentActivity opens for a fragment class; its view. */
    private static View screen(Class<?> fragment) {
        Intent[] found = new Intent[1];
        Wait.until(fragment.getSimpleName() + " to open", () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Screens hosted by BaseFragmentActivity are told apart only by the fragment_name
                // extra, which holds the fragment's class name.
                if (fragment.getName().equals(i.getStringExtra("fragment_name"))) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The host is built from that intent, and setup attaches the fragment whose view is
        // returned.
        Object host = Robolectric.buildActivity(BaseFragmentActivity.class, found[0]).setup().get();
        return Tabs.fragmentView(host, fragment);
    }

    private static void click(View root, int id) {
        // performClick returns false when no click listener is set, so a button that does nothing
        // fails here.
        assertTrue(root.findViewById(id).performClick());
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Clicks the view showing that text (a title-bar button). */
    private static void clickText(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must show the label; none, or more than one, fails the test.
        assertEquals(label, 1, found.size());
        assertTrue(found.get(0).performClick());
    }

    private static void popupClick(int id) {
        // Clicks inside the popup window shown last, such as the menu of 更多 or 筛选.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id).performClick());
    }

    private static void waitToast(String text) {
        // Only the newest toast counts, so an earlier toast with the same text no longer satisfies
        // the wait once another has shown.
        Wait.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the password on the keypad dialog PasswordView shows. */
    private static void keypad(String digits) {
        Wait.until("the keypad", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        int[] keys = {R.id.tv0, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9};
        for (char c : digits.toCharArray()) {
            // keys[c - '0'] maps a digit to its key, so '7' - '0' is 7 and gives tv7; any
            // character other than 0 to 9 falls outside the array.
            assertTrue(d.findViewById(keys[c - '0']).performClick());
        }
    }

    private static String smsCode(Store store, String phone) {
        Wait.until("an SMS to " + phone, () -> !store.find("sms", r -> r.get("phnum").getAsString().equals(phone)).isEmpty());
        List<JsonObject> sent = store.find("sms", r -> r.get("phnum").getAsString().equals(phone));
        // When several codes were sent to the number, the last one is used.
        return sent.get(sent.size() - 1).get("code").getAsString();
    }

    /** The chat with the peer, as the app opens it for a person (ChatActivity.invoke). */
    private ChatActivity chatWith(String peer) {
        startApp();
        UserLastMsg to = new UserLastMsg();
        to.setUserName(peer);
        to.setNickName("收红包的人");
        to.setUserType(User.USER_TYPE_USER);
        // invoke only records the start intent; open then builds the chat from it.
        ChatActivity.invoke(main, to);
        return open(ChatActivity.class);
    }

    /** The red-packet screen from the chat's more panel. */
    private static ActivitySendRedPackge redPacketButton(ChatActivity chat) {
        chat.findViewById(R.id.btnMore).performClick();
        // The red-packet button exists only once the more panel is built, so the wait polls for
        // it.
        Wait.until("the more panel", () -> chat.findViewById(R.id.tvIconRedPacket) != null);
        chat.findViewById(R.id.tvIconRedPacket).performClick();
        return open(ActivitySendRedPackge.class);
    }

    /** Amount and greeting typed key by key, then 塞钱进红包. */
    private static void fill(ActivitySendRedPackge send, String amount, String greeting) {
        EditText money = (EditText) send.findViewById(R.id.edi_red_p_count);
        // Appending one character at a time runs the amount field's input handling on each
        // keystroke, as typing does; for example, typing 0.999 leaves 0.99.
        money.setText("");
        for (char c : amount.toCharArray()) {
            money.append(String.valueOf(c));
        }
        type(root(send), R.id.edi_content, greeting);
        click(root(send), R.id.btn_send_red_p);
    }

    /** The checkout counter's pay button, with the payment chosen first when not null. */
    private static void pay(ActivitySendRedPackge send, int payment) {
        Wait.until("the checkout counter", () -> send.findViewById(R.id.tvPay) != null);
        // 0 keeps the default payment, the balance, which asks for the keypad password; any other
        // value is the view id clicked in the payment dialog.
        if (payment != 0) {
            click(root(send), R.id.tvSelecectPay);
            Wait.until("the payment choice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(ShadowDialog.getLatestDialog().findViewById(payment).performClick());
        }
        click(root(send), R.id.tvPay);
    }

    // ---- what a user does ----

    @Test
    public void walletShowsBalanceAndFiltersBills() {
        String me = user("钱包主人", true);
        wallet(me, 1250, null, null);
        // Each row holds content, fen and type: two red-packet rows of type 3 and one withdrawal
        // of type 2, with amounts of 500, -300 and -800 fen.
        String[][] bills = {{"领取红包", "500", "3"}, {"余额提现", "-300", "2"}, {"发红包", "-800", "3"}};
        for (String[] b : bills) {
            JsonObject row = new JsonObject();
            row.addProperty("username", me);
            row.addProperty("content", b[0]);
            row.addProperty("fen", Long.parseLong(b[1]));
            row.addProperty("type", Integer.parseInt(b[2]));
            // The rows get almost the same createtime; the list must show the last inserted one
            // first, as the check on row 0 expects.
            row.addProperty("createtime", System.currentTimeMillis());
            store.insert("walletBill", row);
        }
        ActivityPackge wallet = walletScreen();
        Wait.until("the balance", () -> text(root(wallet), R.id.tv_packge_sum).contains("12.5"));

        click(root(wallet), R.id.rl_p_bill);
        View bill = screen(FragmentBills.class);
        ListView list = (ListView) bill.findViewById(R.id.lv_bill);
        Wait.until("all bills", () -> list.getAdapter().getCount() == 3);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("发红包", text(newest, R.id.tv_rp_title));
        // -800 fen is shown as -￥8.
        assertEquals("-￥8", text(newest, R.id.tv_rp_amount));

        clickText(bill.getRootView(), "筛选");
        popupClick(R.id.tvremove);
        Wait.until("red-packet bills only", () -> list.getAdapter().getCount() == 2);
        clickText(bill.getRootView(), "筛选");
        popupClick(R.id.tvTrans);
        // The transfer filter leaves no rows here, and the empty view must then show.
        Wait.until("no recharge bills", () -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, bill.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void redPacketFromTheBalanceIsPaidWithThePasswordAndSent() throws Exception {
        String peer = user("收红包的人", false);
        String me = user("发红包的人", true);
        wallet(me, 2000, "135790", null);
        ChatActivity chat = chatWith(peer);
        ActivitySendRedPackge send = redPacketButton(chat);
        // The chat started the send screen for a result; the request is kept so the send screen's
        // result can be given back to the chat below.
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        // deleting the 1 of 100 would leave the amount 00
        EditText money = (EditText) send.findViewById(R.id.edi_red_p_count);
        money.append("100");
        money.getText().delete(0, 1);
        assertEquals("100", money.getText().toString());

        fill(send, "8", "恭喜发财");
        pay(send, 0);
        keypad("111111");
        waitToast("支付密码错误");
        // A wrong password leaves the balance at 2000 fen and keeps the send screen open for
        // another try.
        assertEquals(2000, balance(me));
        assertFalse(send.isFinishing());

        fill(send, "8", "恭喜发财");
        pay(send, 0);
        keypad("135790");
        Wait.until("the packet sent", send::isFinishing);
        // 2000 fen less ¥8, which is 800 fen, leaves 1200.
        assertEquals(1200, balance(me));
        // The result is handed to the chat by hand, and the chat then adds the sent packet as the
        // last item of al.
        shadowOf(chat).receiveResult(request, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        MessageCon mine = chat.al.get(chat.al.size() - 1);
        assertEquals(MessageCon.MSG_TYPE_RED_PACKET, mine.getMsgType());
        assertEquals("恭喜发财", mine.getContent());
        // The local database copy of the sent message must have send state 1.
        assertEquals(1, new MessageDBManager().isContain(mine).getSendState());

        // The peer's relay queue must hold exactly this packet, matched by order number, sender
        // and greeting.
        List<MessageCon> got = redPacketsFor(peer);
        assertEquals(1, got.size());
        assertEquals(mine.getOut_order_no(), got.get(0).getOut_order_no());
        assertEquals(me, got.get(0).getFromUser());
        assertEquals("恭喜发财", got.get(0).getContent());

        // the peer's app opens it (RequestRedPacket.receiveCoupon): the open chat shows the notice
        http(StubServer.GATE + "/redEnvelope/receiveCoupon.do?type=1&username=" + peer + "&out_order_no=" + mine.getOut_order_no()
                + "&nickname=" + enc("收红包的人") + "&sendTime=" + System.currentTimeMillis(), peer);
        // After the peer's receive call the server tells the sender, and the open chat's last
        // message becomes the acknowledgement type.
        Wait.until("the opened notice", () -> chat.al.get(chat.al.size() - 1).getMsgType() == MessageCon.MSG_TYPE_RED_PACKET_ACK);
        assertTrue(chat.al.get(chat.al.size() - 1).getContent().startsWith("收红包的人领取了你的"));
    }

    /** Packets of ¥6.66 the sender's app pays from the balance (RequestRedPacket.payCoupon), as the receiver's chat stores them (type 0). */
    private List<MessageCon> packets(String sender, String to, String receiver, int portions, int packets) throws Exception {
        for (int i = 0; i < packets; i++) {
            // Each call pays 6.66 with the password that wallet() set; type is 2 when the packet
            // is split into several portions, otherwise 1.
            JsonObject paid = http(StubServer.GATE + "/redEnvelope/payCoupon.do?fromusername=" + sender + "&tousername=" + to
                    + "&fromnickname=" + enc("发红包的人") + "&tonickname=" + enc("收红包的人") + "&title=" + enc("大吉大利")
                    + "&amount=6.66&type=" + (portions > 1 ? 2 : 1) + "&total_num=" + portions + "&avatarfile=head.png&naturename=&sendTime="
                    + System.currentTimeMillis() + "&paypassword=135790", sender);
            assertEquals(0, paid.get("status").getAsInt());
        }
        List<MessageCon> got = redPacketsFor(receiver);
        for (MessageCon m : got) {
            m.setType(0);
        }
        return got;
    }

    /** Opens the packet as its chat bubble does (GetRedBagFragment.invoke, ChatMiddleFragment); the details' list. */
    private static ListView openPacket(ChatActivity chat, MessageCon msg) {
        GetRedBagFragment.invoke(chat, msg);
        View open = screen(GetRedBagFragment.class);
        // The open button shows once the packet's state has loaded.
        Wait.until("the packet", () -> open.findViewById(R.id.ivGet).getVisibility() == View.VISIBLE);
        assertEquals("大吉大利", text(open, R.id.tvMsgBtn));
        click(open, R.id.ivGet);
        // Tapping open goes on to the details screen; the tests read the amounts from its list.
        return (ListView) screen(RedBagDetailsFragment.class).findViewById(R.id.listView);
    }

    @Test
    public void redPacketOpenedAddsToTheReceiverOnce() throws Exception {
        String sender = user("发红包的人", false);
        String me = user("收红包的人", true);
        wallet(sender, 5000, "135790", null);
        // taken from the relay before the app starts (its own Rong client would take them then)
        List<MessageCon> got = packets(sender, me, me, 1, 2);
        ChatActivity chat = chatWith(sender);
        // Opening the same packet twice must pay it only once, so the balance is still 666 fen
        // after the second round.
        for (int round = 1; round <= 2; round++) {
            ListView list = openPacket(chat, got.get(0));
            Wait.until("the amount received", () -> "6.66".equals(text(list.getAdapter().getView(0, null, list), R.id.tvPrice)));
            assertEquals(666, balance(me));
        }
        // Both packets were paid, 5000 - 2 × 666 = 3668 fen, even though only one was opened; the
        // receiver has a single bill row.
        assertEquals(3668, balance(sender));
        assertEquals(1, store.find("walletBill", b -> b.get("username").getAsString().equals(me)).size());

        // the other one, left unopened for a day, has expired: opening it gets nothing
        synchronized (store) {
            // Setting createtime to 0 on the last redEnvelope row, the second packet paid, dates
            // it far in the past.
            store.last("redEnvelope").addProperty("createtime", 0L);
        }
        ListView late = openPacket(chat, got.get(1));
        Wait.until("expired", () -> "已过期".equals(text(late.getAdapter().getView(0, null, late), R.id.tvMoneyEmpty)));
        assertEquals(666, balance(me));
    }

    @Test
    public void groupPacketReceiverLeavesAMessageThatTheDetailsShow() throws Exception {
        String sender = user("发红包的人", false);
        String me = user("收红包的人", true);
        wallet(sender, 3000, "135790", null);
        synchronized (store) {
            // Both users join the group named "g" plus the receiver's name, so a packet paid to
            // that group reaches the receiver through the relay.
            store.members("g" + me).add(sender);
            store.members("g" + me).add(me);
        }
        // Two portions make it a split packet (type 2), of which the receiver takes one.
        MessageCon got = packets(sender, "g" + me, me, 2, 1).get(0);
        ChatActivity chat = chatWith(sender);
        ListView list = openPacket(chat, got);
        Wait.until("my receipt", () -> list.getAdapter().getCount() == 3); // with the header and footer
        // Row 1 is the receiver's entry, between the header and the footer; its message button
        // opens the input bar used next.
        click(list.getAdapter().getView(1, null, list), R.id.tvMsgBtn);
        type(list.getRootView(), R.id.etSendmessage, "谢谢老板");
        click(list.getRootView(), R.id.btnSend);
        Wait.until("the message sent", () -> "谢谢老板".equals(text(list.getAdapter().getView(1, null, list), R.id.tvComment)));

        RedBagDetailsFragment.invoke(chat, got, true); // the title bar's 红包详情
        // A newly opened details screen must also show the message, with the same three rows.
        ListView again = (ListView) screen(RedBagDetailsFragment.class).findViewById(R.id.listView);
        Wait.until("the message shown", () -> again.getAdapter().getCount() == 3
                && "谢谢老板".equals(text(again.getAdapter().getView(1, null, again), R.id.tvComment)));
    }

    @Test
    public void paymentPasswordIsSetAfterTheSmsCodeThenChanged() {
        String me = user("设密码的人", true);
        wallet(me, 0, null, "alipay-" + me);
        ActivityPackge wallet = walletScreen();
        // walletBalenceEntity is static and is set when the wallet's data has loaded; the menu
        // steps below wait for it.
        Wait.until("the wallet", () -> ActivityPackge.walletBalenceEntity != null);
        clickText(root(wallet), "更多");
        popupClick(R.id.tvManager);
        View safe = screen(FragmentPaySafe.class);
        // With no password set, the change-password entry is hidden and only the first-setting
        // entry can be used.
        assertEquals(View.GONE, safe.findViewById(R.id.tvSetPaw).getVisibility());
        click(safe, R.id.tvInitPaw);
        View phone = screen(FragmentPhoneBind.class);
        // The code is read from the server's SMS table under the phone number, which user() made
        // equal to the name.
        type(phone, R.id.edi_code, smsCode(store, me));
        click(phone, R.id.btn_compare_body);
        screen(BindAliPayFragment.class); // the bound account goes straight on to the new password
        // The first retyping differs and must be refused with the mismatch toast; the second one
        // matches.
        newPassword("246810", "246801", "246810");
        waitToast("支付密码设置成功");
        assertEquals("246810", payPassword(me));
        assertEquals(1, BaseApplication.getUserInfo().getIsSetPwd());

        clickText(root(wallet), "更多");
        popupClick(R.id.tvManager);
        View changeSafe = screen(FragmentPaySafe.class);
        click(changeSafe, R.id.tvSetPaw);
        View current = screen(FragmentSettingPwd.class);
        type(current, R.id.edi_setting_pwd, "111111");
        waitToast("支付密码错误");
        type(current, R.id.edi_setting_pwd, "246810");
        screen(FragmentSettingPwd2.class); // left by back: the current password is asked again
        type(current, R.id.edi_setting_pwd, "246810");
        newPassword("135791", "135791");
        Wait.until("the new password", () -> "135791".equals(payPassword(me)));

        // a password typed over before going on: the last one typed counts, on both steps
        clickText(root(wallet), "更多");
        popupClick(R.id.tvManager);
        click(screen(FragmentPaySafe.class), R.id.tvSetPaw);
        type(screen(FragmentSettingPwd.class), R.id.edi_setting_pwd, "135791");
        View first = screen(FragmentSettingPwd2.class);
        type(first, R.id.edi_setting_pwd, "975312");
        type(first, R.id.edi_setting_pwd, "975310");
        click(first, R.id.btn_setting_pwd);
        View second = screen(FragmentSettingPwd3.class);
        type(second, R.id.edi_setting_pwd, "975312");
        type(second, R.id.edi_setting_pwd, "975310");
        click(second, R.id.btn_setting_pwd);
        Wait.until("the last one typed", () -> "975310".equals(payPassword(me)));
    }

    /** The new password (FragmentSettingPwd2), then each retyping on FragmentSettingPwd3; a slip is refused. */
    private static void newPassword(String pw, String... again) {
        View first = screen(FragmentSettingPwd2.class);
        type(first, R.id.edi_setting_pwd, pw);
        click(first, R.id.btn_setting_pwd);
        View second = screen(FragmentSettingPwd3.class);
        for (String typed : again) {
            type(second, R.id.edi_setting_pwd, typed);
            click(second, R.id.btn_setting_pwd);
            // Only a retyping that differs from pw is checked for the mismatch toast; a matching
            // one ends the steps.
            if (!typed.equals(pw)) {
                waitToast("两次输入的密码不一致，请重新输入");
            }
        }
    }

    @Test
    public void rechargeAndRedPacketsByAlipayOrWechatStayUnpaid() throws Exception {
        String peer = user("收红包的人", false);
        String me = user("充值的人", true);
        wallet(me, 500, "135790", null);
        ActivityPackge wallet = walletScreen();
        click(root(wallet), R.id.rl_p_recharge);
        ActivityRecharge recharge = open(ActivityRecharge.class);
        // 50 is paid first with the default method, which must end in the failure toast; WeChat is
        // then chosen from the method popup.
        type(root(recharge), R.id.edi_recharge_sum, "50");
        click(root(recharge), R.id.btn_recharge);
        popupClick(R.id.tv_pay_now);
        waitToast("支付失败");
        click(root(recharge), R.id.btn_recharge);
        popupClick(R.id.tv_pay_method);
        popupClick(R.id.tv_method_wx);
        popupClick(R.id.tv_pay_now);
        // A dialog shows instead of a payment, and the recharge screen stays open.
        Wait.until("WeChat missing", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(recharge.isFinishing());

        ActivitySendRedPackge send = redPacketButton(chatWith(peer));
        fill(send, "10", "");
        // The choice with id tvZFB ends in the failure toast; tvWX then leaves the send screen
        // open.
        pay(send, R.id.tvZFB);
        waitToast("支付失败");
        fill(send, "10", "");
        pay(send, R.id.tvWX);
        Wait.forMs(500);
        assertFalse(send.isFinishing());
        // Neither way moved money: the balance stays at 500 fen, the peer got no packet, and no
        // paid redEnvelope row exists for the sender.
        assertEquals(500, balance(me));
        assertTrue(redPacketsFor(peer).isEmpty());
        assertTrue(store.find("redEnvelope", r -> r.get("fromusername").getAsString().equals(me)
                && r.get("paid").getAsBoolean()).isEmpty());
    }

    @Test
    public void withdrawNeedsABoundAlipayWhichTheStandInRefusesAndUnbindTakesThePassword() {
        String me = user("提现的人", true);
        JsonObject w = wallet(me, 2000, "135790", null);
        ActivityPackge wallet = walletScreen();
        Wait.until("the wallet", () -> ActivityPackge.walletBalenceEntity != null);
        click(root(wallet), R.id.rl_p_draw_cash);
        View cash = screen(FragmentDrawCash.class);
        type(cash, R.id.edi_draw_cash_sum, "5");
        click(cash, R.id.btn_draw_cash);
        // The check happens right on the click, so the toast is read at once without waiting.
        assertEquals("您还未绑定支付宝", ShadowToast.getTextOfLatestToast());
        click(cash, R.id.ll_select_account);
        View bind = screen(BindAliPayFragment.class);
        assertEquals("绑定", text(bind, R.id.btn_bind));
        click(bind, R.id.btn_bind);
        waitToast("您还没有安装支付宝，请安装支付宝应用");
        // Without the Alipay app the binding fails, and the wallet row stays unbound.
        assertEquals(0, w.get("isBindAlipay").getAsInt());

        // bound earlier (outside this app): the balance goes to that account
        synchronized (store) {
            w.addProperty("isBindAlipay", 1);
            w.addProperty("pay_user_id", "2088000" + me);
        }
        ActivityPackge bound = walletScreen();
        // walletBalenceEntity is static and may still hold the first load, so the wait is for the
        // reload that shows the binding.
        Wait.until("the bound wallet", () -> ActivityPackge.walletBalenceEntity.getIsBindAlipay() == 1);
        click(root(bound), R.id.rl_p_draw_cash);
        View cash2 = screen(FragmentDrawCash.class);
        type(cash2, R.id.edi_draw_cash_sum, "5");
        click(cash2, R.id.btn_draw_cash);
        waitToast("提现成功");
        // 5 yuan is 500 fen, so 2000 - 500 = 1500.
        assertEquals(1500, balance(me));
        type(cash2, R.id.edi_draw_cash_sum, "16");
        click(cash2, R.id.btn_draw_cash);
        // 16 yuan is 1600 fen, more than the 1500 left, so the withdrawal is refused and the
        // balance does not change.
        waitToast("余额不足");
        assertEquals(1500, balance(me));

        clickText(root(bound), "更多");
        popupClick(R.id.tvManager);
        click(screen(FragmentPaySafe.class), R.id.tvBind);
        View unbind = screen(BindAliPayFragment.class);
        assertEquals("解绑", text(unbind, R.id.btn_bind));
        click(unbind, R.id.btn_bind);
        // Unbinding passes through two more screens before the password one.
        click(screen(UnBindAliPayFragment.class), R.id.btnUnBind);
        click(screen(UnBindAliPayFragment2.class), R.id.llVerifyPaw);
        View pw = screen(UnBindAliPayByPawFragment.class);
        type(pw, R.id.edi_setting_pwd, "111111");
        waitToast("支付密码错误");
        type(pw, R.id.edi_setting_pwd, "135790");
        waitToast("解绑成功");
        // The unbind is checked on the same object w that the store holds.
        assertEquals(0, w.get("isBindAlipay").getAsInt());
    }

    // ---- the rules the app keeps ----

    @Test
    public void redPacketAmountsUnder1OrOverTheCapAndLongGreetingsAreRefused() throws Exception {
        String peer = user("收红包的人", false);
        String me = user("发红包的人", true);
        wallet(me, 50000, "135790", null);
        ActivitySendRedPackge send = redPacketButton(chatWith(peer));

        fill(send, "0.999", "恭喜发财");
        // The field keeps two decimals, so the third digit of 0.999 is dropped, leaving 0.99,
        // which is under 1 and is refused.
        assertEquals("0.99", text(root(send), R.id.edi_red_p_count));
        assertEquals("红包金额太少了~至少1元", ShadowToast.getTextOfLatestToast());
        fill(send, "200.01", "恭喜发财");
        // 200.01 is over the cap; 200 is the most a packet may hold, as the fill below shows.
        assertEquals("输入有误,请更新输入", ShadowToast.getTextOfLatestToast());
        fill(send, "200", "一二三四五六七八九十一二三四五六七八九十一");
        // The 21-character greeting is refused; the 20-character one below is accepted.
        assertEquals("祝福语不能超过20个字", ShadowToast.getTextOfLatestToast());
        // None of the refused fills reached the checkout counter.
        assertEquals(null, send.findViewById(R.id.tvPay));

        fill(send, "200", "一二三四五六七八九十一二三四五六七八九十");
        pay(send, 0);
        keypad("135790");
        Wait.until("the packet sent", send::isFinishing);
        // 50000 fen less ¥200, which is 20000 fen, leaves 30000.
        assertEquals(30000, balance(me));
    }
}
