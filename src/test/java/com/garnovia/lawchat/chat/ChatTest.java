package com.garnovia.lawchat.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.buisness.LaunchActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.MainFragment3;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.MessageFragment;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.stubserver.Store;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The messages tab and the chat screen of a logged-in user, with a second user (the peer) who
 * talks to the Rong relay of stubs/server directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private Store store;
    private String me, peer;
    private MainActivity main;
    private final List<MessageCon> peerInbox = new ArrayList<>();

    @Before
    public void logIn() {
        store = StubServerRule.server().store();
        me = "me" + System.nanoTime();
        peer = "peer" + System.nanoTime();
        store.addUser(me, "pw123456");
        store.addUser(peer, "pw123456");
        SharedPreferenceManager.setUserName(me);
        SharedPreferenceManager.setUserPassword("pw123456");
        DBHelper.getInstance().createTable(me);
        User user = new User();
        user.setUsername(me);
        user.setNickname("我");
        new FriendDBManager().saveUser(user, true);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void conversationListShowsUnreadMarksReadAndDeletes() throws Exception {
        peerSends("第一条");
        peerSends("第二条");
        ListView list = conversations();
        Wait.until("the peer's conversation with 2 unread", () -> row(list) != null && row(list).getNewCount() == 2);
        assertEquals("第二条", row(list).getContent());

        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(100).performClick();
        assertEquals(0, row(list).getNewCount());
        assertEquals(0, new MessageDBManager().getMessageCount());

        list.getChildAt(0).findViewById(101).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new MessageDBManager().getChatCon(peer, 0, true, 20).isEmpty());
    }

    @Test
    public void receivedMessageIsStoredListedShownAndNotified() throws Exception {
        peerSends("你好");
        ListView list = conversations();
        Wait.until("the conversation", () -> row(list) != null);
        assertEquals(1, row(list).getNewCount());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        ChatActivity chat = openChat(list);
        assertEquals("你好", chat.al.get(chat.al.size() - 1).getContent());
        peerSends("还在吗");
        Wait.until("the open chat shows it", () -> "还在吗".equals(chat.al.get(chat.al.size() - 1).getContent()));
        assertEquals(0, chat.al.get(chat.al.size() - 1).getType());
    }

    @Test
    public void textWithEmojiIsSentStoredAndReachesThePeer() throws Exception {
        peerSends("在吗");
        ListView list = conversations();
        Wait.until("the conversation", () -> row(list) != null);
        ChatActivity chat = openChat(list);

        EditText et = (EditText) chat.findViewById(R.id.etSendmessage);
        et.setText("晚上好");
        View grid = chat.findViewById(R.id.gridview);
        ((android.widget.GridView) grid).performItemClick(null, 0, 0);
        String sent = et.getText().toString();
        assertEquals("晚上好[e1]", sent);
        chat.findViewById(R.id.btnSend).performClick();

        MessageCon mine = chat.al.get(chat.al.size() - 1);
        assertEquals(sent, mine.getContent());
        Wait.until("the sent state", () -> mine.getSendState() == 1);
        Wait.until("the peer gets it", () -> !peerPoll().isEmpty());
        assertEquals(sent, peerInbox.get(0).getContent());
        assertEquals(me, peerInbox.get(0).getFromUser());
        assertEquals(1, new MessageDBManager().isContain(mine).getSendState());
    }

    private ListView conversations() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment3) {
                MessageFragment mf = (MessageFragment) f.getChildFragmentManager().findFragmentById(R.id.main_tab_container);
                return (ListView) mf.getView().findViewById(R.id.lvMsg);
            }
        }
        throw new AssertionError("no messages tab");
    }

    private UserLastMsg row(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            UserLastMsg um = (UserLastMsg) list.getAdapter().getItem(i);
            if (peer.equals(um.getUserName())) {
                return um;
            }
        }
        return null;
    }

    private ChatActivity openChat(ListView list) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, it).setup().get();
    }

    /** The peer's client sends a text message to me, the way SendMessageManager builds it. */
    private void peerSends(String text) throws Exception {
        MessageCon m = new MessageCon();
        m.setId("m" + System.nanoTime());
        m.setSendTime("" + System.currentTimeMillis());
        m.setType(1);
        m.setUserType(1);
        m.setFromUser(peer);
        m.setToUser(me);
        m.setUsername(me);
        m.setNickname("对方");
        m.setContent(text);
        String extra = JsonParser.toJsonStr(m);
        JsonObject content = new JsonObject();
        content.addProperty("content", "您有一条新消息。");
        content.addProperty("extra", extra);
        http("/rong/send", "token=" + enc(store.rongToken(peer)) + "&targetId=" + enc(me)
                + "&conversationType=PRIVATE&objectName=RC:TxtMsg&content=" + enc(content.toString())
                + "&extra=" + enc(extra));
    }

    /** What has reached the peer since the last poll. */
    private List<MessageCon> peerPoll() {
        try {
            JsonArray data = http("/rong/poll?token=" + enc(store.rongToken(peer)), null).getAsJsonArray("data");
            for (JsonElement e : data) {
                peerInbox.add(JsonParser.parse(e.getAsJsonObject().get("extra").getAsString(), MessageCon.class));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return peerInbox;
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static JsonObject http(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServerRule.server().baseUrl() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return com.google.gson.JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        }
    }
}
