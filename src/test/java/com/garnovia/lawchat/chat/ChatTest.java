/*
 * Drives the messages tab and the chat screens end to end under Robolectric against the stub
 * server, with a freshly logged-in user and a peer that are both registered in the stub Store
 * before each test. The peer's messages are injected with peerSends, which posts to the stub's
 * /rong/send, and what the app sends to the peer is read back through peerPoll, which drains
 * /rong/poll into peerInbox. Wait.until keeps the main looper turning while background tasks
 * finish. Every screen the app starts is built by hand from the shadow's next started intent, so
 * each step has to follow the action that launched it.
 */
package com.garnovia.lawchat.chat;

import android.app.NotificationManager;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.buisness.LaunchActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.MainFragment3;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.DynamicMsgFragment;
import com.garnovia.lawchat.buisness.message.ForwardMessageActivity;
import com.garnovia.lawchat.buisness.message.chatcontent.ChatContentActivity;
import com.garnovia.lawchat.buisness.message.chatsetting.ChatFileActivity;
import com.garnovia.lawchat.buisness.message.history.HistoryMsgActivity;
import com.garnovia.lawchat.buisness.message.history.HistoryMsgDetail;
import com.garnovia.lawchat.buisness.message.stranger.StrangerChatSettingActivity;
import com.garnovia.lawchat.buisness.message.translate.TranslateChoiceGroupActivity;
import com.garnovia.lawchat.buisness.message.MessageFragment;
import com.garnovia.lawchat.buisness.message.SubscribeSearchActivity;
import com.garnovia.lawchat.buisness.message.VideoConfirmActivity;
import com.garnovia.lawchat.buisness.message.bottomfunction.FriendLocationFragment;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.stubserver.Store;
import com.garnovia.lawchat.stubserver.StubServer;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.PicConfirmActivity;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imlib.RongIMClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

    /**
     * The stub server's data, shared by all tests in the JVM; tests insert into it and query it
     * directly.
     */
    private Store store;
    /**
     * Both names get a nanoTime suffix, so tests sharing the one server never collide on users,
     * rosters or relay queues.
     */
    private String me, peer;
    private MainActivity main;
    /**
     * Grows with every peerPoll and is never cleared within a test, so its size and indexes count
     * everything that reached the peer since the test began.
     */
    private final List<MessageCon> peerInbox = new ArrayList<>();

    @Before
    public void logIn() {
        store = StubServerRule.server().store();
        me = "me" + System.nanoTime();
        peer = "peer" + System.nanoTime();
        store.addUser(me, "pw123456");
        store.addUser(peer, "pw123456");
        // Puts on the device what a login leaves behind: the stored credentials, the user's tables
        // and the user's own row. MainActivity then starts as an already logged-in session.
        SharedPreferenceManager.setUserName(me);
        SharedPreferenceManager.setUserPassword("pw123456");
        DBHelper.getInstance().createTable(me);
        User user = new User();
        user.setUsername(me);
        user.setNickname("我");
        new FriendDBManager().saveUser(user, true);
        // LaunchActivity runs first; the intent it starts is taken from the application's shadow
        // and handed to MainActivity, so MainActivity gets the extras LaunchActivity set.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void conversationListShowsUnreadMarksReadAndDeletes() throws Exception {
        peerSends("第一条");
        peerSends("第二条");
        ListView list = conversations();
        // Both messages must have arrived before the clicks below; checking only for the row would
        // race the second message.
        Wait.until("the peer's conversation with 2 unread", () -> row(list) != null && row(list).getNewCount() == 2);

        // The shadow fills in the list's child views, so getChildAt(0) returns a real row instead
        // of null.
        shadowOf(list).populateItems();
        // After a click on the row's view with id 100, the row's unread count and the database's
        // message count must both be zero.
        list.getChildAt(0).findViewById(100).performClick();
        assertEquals(0, row(list).getNewCount());
        assertEquals(0, new MessageDBManager().getMessageCount());

        // The row's view with id 101 must remove the conversation from the list and its messages
        // from the database.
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
        // Exactly one notification for the first message of the conversation.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        ChatActivity chat = openChat(list);
        assertEquals("你好", chat.al.get(chat.al.size() - 1).getContent());
        peerSends("还在吗");
        // The open chat must pick up a new message without being reopened.
        Wait.until("the open chat shows it", () -> "还在吗".equals(chat.al.get(chat.al.size() - 1).getContent()));
        assertEquals(0, chat.al.get(chat.al.size() - 1).getType());
    }

    @Test
    public void friendsStillNotifyWhenStrangersAreMutedAndShieldedStayRead() throws Exception {
        User friend = new User();
        friend.setUsername(peer);
        friend.setUserType(User.USER_TYPE_USER);
        friend.setRelation(User.RELATION_TYPE_FRIEND);
        // The peer is saved as a friend before any message, so the notification rule sees a friend
        // and not a stranger.
        new FriendDBManager().saveUser(friend);
        BaseApplication.getUserInfo().setStranger(false); // no notices from strangers
        peerSends("你好");
        ListView list = conversations();
        Wait.until("the conversation", () -> row(list) != null);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notice is still posted even though strangers are muted, because the sender is a
        // friend.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // The row is re-read from the database, so the shield flag is saved together with whatever
        // the app already stored for that user.
        friend = new FriendDBManager().getUser(peer);
        friend.setShield(true); // the friend's notices are shielded
        new FriendDBManager().saveUser(friend);
        peerSends("还在吗");
        // A shielded message changes nothing visible, so the wait is on the stored chat history
        // reaching two entries.
        Wait.until("the second message", () -> new MessageDBManager().getChatCon(peer, 0, true, 20).size() == 2);
        // The message count stays at one: the shielded message does not add to it.
        assertEquals(1, new MessageDBManager().getMessageCount());
    }

    @Test
    public void textWithEmojiIsSentStoredAndReachesThePeer() throws Exception {
        // openChat opens the first conversation row, and a row exists only once the peer has
        // written.
        peerSends("在吗");
        ListView list = conversations();
        Wait.until("the conversation", () -> row(list) != null);
        ChatActivity chat = openChat(list);

        EditText et = (EditText) chat.findViewById(R.id.etSendmessage);
        et.setText("晚上好");
        // The cursor is placed at the end, so the emoji code is inserted after the text.
        et.setSelection(et.length());
        chat.findViewById(R.id.ivExpression).performClick();
        // The emoji grid exists only after the expression button has been tapped.
        Wait.until("the emoji grid", () -> chat.findViewById(R.id.gridview) != null);
        ((GridView) chat.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        String sent = et.getText().toString();
        // Tapping the grid's first item appends the code [e1] at the cursor.
        assertEquals("晚上好[e1]", sent);
        chat.findViewById(R.id.btnSend).performClick();

        MessageCon mine = chat.al.get(chat.al.size() - 1);
        assertEquals(sent, mine.getContent());
        // Waits for the message's send state to reach 1 before polling the peer; the database copy
        // of the message must show the same state.
        Wait.until("the sent state", () -> mine.getSendState() == 1);
        Wait.until("the peer gets it", () -> !peerPoll().isEmpty());
        assertEquals(sent, peerInbox.get(0).getContent());
        assertEquals(me, peerInbox.get(0).getFromUser());
        assertEquals(1, new MessageDBManager().isContain(mine).getSendState());
    }

    @Test
    public void pictureVoiceVideoAndLocationAreUploadedAndReachThePeer() throws Exception {
        ChatActivity chat = chatWithPeer();
        // Each file holds the text "content of <name>", so what the server later serves can be
        // compared with it.
        String pic = file("pic.png"), voice = file("voice.amr"), video = file("video.mp4"), map = file("map.png");
        chat.findViewById(R.id.btnMore).performClick();
        Wait.until("the more panel", () -> chat.findViewById(R.id.tvIconZhaoPian) != null);
        chat.findViewById(R.id.tvIconYuYinCall).performClick(); // calls need a device
        assertTrue(ShadowToast.showedToast("通话功能不可用"));
        chat.findViewById(R.id.tvIconZhaoPian).performClick();
        // answer replies to the picker the chat has just started for a result, with the chosen
        // file path in the list extra the chat reads.
        answer(chat, Activity.RESULT_OK, new Intent().putStringArrayListExtra("intent_selected_picture",
                new ArrayList<>(Collections.singletonList(pic))));
        chat.sendMessageAudio(voice, 3); // what the recorder hands on when recording stops
        // Registers a frame for the video path with Robolectric's MediaMetadataRetriever shadow,
        // so a frame lookup for that path returns an 8x8 bitmap.
        ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        VideoConfirmActivity.invoke(chat, 1118, FileUtil.MSG_VIDEO_PATH, false); // the video alert's choice
        // The started confirmation screen is answered with result code 888, the recorded file and
        // its length in the data.
        answer(chat, 888, new Intent().putExtra("file", video).putExtra("time", 5));
        chat.findViewById(R.id.tvIconWeiZhi).performClick();
        answer(chat, ChatActivity.REQUEST_CODE_LOCATION, new Intent().putExtra("path", map)
                .putExtra("location", "31.2,121.4").putExtra("address", "人民广场"));

        // Exactly four messages must reach the peer: picture, voice, video and location.
        Wait.until("four messages at the peer", () -> peerPoll().size() == 4);
        // Indexed by message type and giving the file name sent with that type. The image type is
        // not compared against it.
        String[] sentByType = {null, null, "voice.amr", "map.png", "video.mp4"};
        for (MessageCon got : peerInbox) {
            // A null form makes fetch do a GET. Every message's file must be downloadable from the
            // stub server under its fileUrl.
            String served = fetch("/files/" + got.getFileUrl(), null); // the picture is sent re-encoded
            if (got.getMsgType() != MessageCon.MSG_TYPE_IMG) {
                assertEquals("content of " + sentByType[got.getMsgType()], served);
            }
            if (got.getMsgType() == MessageCon.MSG_TYPE_LOCATION) {
                assertEquals("人民广场", got.getAddress());
            }
        }
    }

    @Test
    public void aSharedLocationsMapIsPausedAndFreedWhenLeft() {
        Bundle args = new Bundle(); // what tapping a location message passes
        args.putString("location", "121.4,31.2");
        args.putString("address", "人民广场");
        // toFragment starts a BaseFragmentActivity that hosts FriendLocationFragment with these
        // arguments; that activity is built from main's next started intent.
        BaseFragmentActivity.toFragment(main, FriendLocationFragment.class, args);
        ActivityController<BaseFragmentActivity> page = Robolectric.buildActivity(BaseFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        View map = page.get().findViewById(R.id.bmapView);
        page.pause();
        // The map view's paused and destroyed fields are read by reflection, to check that the
        // page's pause and destroy reached the map.
        assertTrue((Boolean) ReflectionHelpers.getField(map, "paused"));
        page.stop().destroy();
        assertTrue((Boolean) ReflectionHelpers.getField(map, "destroyed"));
    }

    @Test
    public void copyRevokeForwardAndDeleteFromTheMessageMenu() throws Exception {
        ChatActivity chat = chatWithPeer();
        ((EditText) chat.findViewById(R.id.etSendmessage)).setText("撤回我");
        chat.findViewById(R.id.btnSend).performClick();
        // The message must have reached the peer before the menu actions, so the revocation below
        // refers to a message that was delivered.
        Wait.until("the peer gets it", () -> peerPoll().size() == 1);
        ListView lv = (ListView) chat.findViewById(R.id.recView);

        // Index 0 is the peer's opening message from chatWithPeer, and index 1 is the one sent
        // just now.
        choose(lv, 0, R.id.rlConReceive, "复制");
        ClipboardManager cm = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("在吗", cm.getPrimaryClip().getItemAt(0).getText().toString());

        MessageCon mine = chat.al.get(1);
        String sentAt = mine.getSendTime();
        // Backdates the send time by 61000 ms, just past the one-minute window, so the revoke is
        // refused with an alert.
        mine.setSendTime("" + (Long.parseLong(sentAt) - 61000)); // a minute on, it can't be revoked
        choose(lv, 1, R.id.rlConSend, "撤销");
        Wait.until("the alert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        assertEquals("您只能撤销1分钟之内的消息", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // With the real send time restored, the second revoke falls inside the window and goes
        // through.
        mine.setSendTime(sentAt);
        choose(lv, 1, R.id.rlConSend, "撤销");
        Wait.until("the peer gets the revocation", () -> peerPoll().size() == 2);
        assertEquals(MessageCon.MSG_TYPE_REVOCATION, peerInbox.get(1).getMsgType());
        // The revocation carries the id of the message it revokes.
        assertEquals(peerInbox.get(0).getId(), peerInbox.get(1).getId());

        choose(lv, 0, R.id.rlConReceive, "转发");
        ForwardMessageActivity fwd = Robolectric.buildActivity(ForwardMessageActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ListView targets = (ListView) fwd.findViewById(R.id.lvForward);
        // The only forward target is the conversation with the peer.
        Wait.until("the forward targets", () -> targets.getAdapter().getCount() == 1);
        targets.getAdapter().getView(0, null, targets).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Wait.until("the peer gets the forwarded text", () -> peerPoll().size() == 3);
        assertEquals("在吗", peerInbox.get(2).getContent());

        MessageCon received = chat.al.get(0);
        // Deleting the received message leaves one entry in the chat and removes the message from
        // the database.
        choose(lv, 0, R.id.rlConReceive, "删除");
        assertEquals(1, chat.al.size());
        assertEquals(null, new MessageDBManager().isContain(received));
    }

    @Test
    public void aChatRoomIsListedToForwardToAndGetsThePicture() throws Exception {
        JsonObject room = new JsonObject();
        room.addProperty("roomName", "room" + System.nanoTime());
        room.addProperty("naturalName", "一号聊天室");
        room.addProperty("grouptype", "1");
        // The chat room is created straight in the stub Store, with both users as members, so the
        // app finds it when it loads the rooms.
        store.insert("mucgroup", room);
        store.members(room.get("roomName").getAsString()).add(me);
        store.members(room.get("roomName").getAsString()).add(peer);
        ChatActivity chat = chatWithPeer();
        chat.sendMessageImg("0", file("pic.png"), false);
        Wait.until("the peer gets the picture", () -> peerPoll().size() == 1);
        // Index 1 is the picture; index 0 is the peer's opening message.
        choose((ListView) chat.findViewById(R.id.recView), 1, R.id.rlConSend, "转发");
        ForwardMessageActivity fwd = Robolectric.buildActivity(ForwardMessageActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        fwd.findViewById(R.id.tran_choice_group_tv).performClick();
        TranslateChoiceGroupActivity picker = Robolectric.buildActivity(TranslateChoiceGroupActivity.class,
                shadowOf(fwd).getNextStartedActivityForResult().intent).setup().get();
        ExpandableListView lv = (ExpandableListView) picker.findViewById(R.id.translate_group_lv);
        Wait.until("the chat room", () -> lv.getExpandableListAdapter().getGroupCount() == 1);
        lv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 320, 400); // the stub layout leaves the list no height
        // Goes down near the bottom at y 399, moves to y 2 and lifts there, which must leave the
        // first group expanded.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 399}, {MotionEvent.ACTION_MOVE, 2}, {MotionEvent.ACTION_UP, 2}}) {
            lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 5, e[1], 0)); // a drag up, lifted over the pinned header
        }
        assertTrue(lv.isGroupExpanded(0));
        View row = lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv);
        assertEquals("一号聊天室", ((TextView) row.findViewById(R.id.tran_group_name)).getText().toString());
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Wait.until("the room gets the forwarded picture", () -> peerPoll().size() == 2);
        // The room gets the same file URL as the peer, so the forward reuses the uploaded picture
        // instead of uploading it again.
        assertEquals(peerInbox.get(0).getFileUrl(), peerInbox.get(1).getFileUrl());
        ((EditText) picker.findViewById(R.id.etSearch)).setText("二号");
        // A query that matches no room leaves the section header as group 0.
        assertEquals("聊天室", lv.getExpandableListAdapter().getGroup(0)); // its section, empty now
    }

    @Test
    public void failedMessageIsResentFromItsFailMark() throws Exception {
        ChatActivity chat = chatWithPeer();
        // With the client logged out, the send below has to fail.
        RongIMClient.getInstance().logout(); // the connection drops
        ((EditText) chat.findViewById(R.id.etSendmessage)).setText("重发我");
        chat.findViewById(R.id.btnSend).performClick();
        MessageCon mine = chat.al.get(chat.al.size() - 1);
        // A failed send is marked with state 2 on screen and in the database.
        Wait.until("the failed state", () -> mine.getSendState() == 2);
        assertEquals(2, new MessageDBManager().isContain(mine).getSendState());

        // Reconnects before the resend, so the retry can succeed.
        BaseApplication.getInstance().initRongCloud(); // back online
        ListView lv = (ListView) chat.findViewById(R.id.recView);
        // A freshly built row at header count plus one, the message just sent after the peer's
        // opening one; its fail mark opens a confirmation popup.
        lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv).findViewById(R.id.ivMsgFail).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvConfirm).performClick();
        Wait.until("the peer gets it", () -> peerPoll().size() == 1);
        assertEquals("重发我", peerInbox.get(0).getContent());
        Wait.until("the sent state", () -> new MessageDBManager().isContain(mine).getSendState() == 1);
    }

    @Test
    public void chatSettingsPinSearchFilesAndClearHistory() throws Exception {
        // A POST adds the peer to my roster, and a GET accepts on the peer's behalf, so the server
        // pushes the acceptance to the app.
        fetch(StubServer.REST + "/users/roster", "username=" + me + "&jid2add=" + peer);
        fetch(StubServer.REST + "/users/roster/accept?username=" + peer + "&friendname=" + me, null);
        peerSends("在吗");
        ListView list = conversations();
        // the server's push: the peer accepted me
        Wait.until("a friend's conversation", () -> row(list) != null && new FriendDBManager().getUser(peer).getRelation() == User.RELATION_TYPE_FRIEND
                && new MessageDBManager().getChatCon(peer, 0, true, 20).stream().anyMatch(m -> m.getMsgType() == MessageCon.MSG_TYPE_ADD_USER_AGREE));
        ChatActivity chat = openChat(list);
        chat.sendMessageImg("0", file("pic.png"), false);
        // The first button in the chat's title bar opens the chat settings page.
        chat.getBtnLayout().getChildAt(0).performClick();
        BaseFragmentActivity settings = Robolectric.buildActivity(BaseFragmentActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();

        settings.findViewById(R.id.chat_setTop_sv).performClick();
        // Pinning must raise the priority of the conversation that heads the last-message list.
        assertTrue(new MessageDBManager().getUserLastMsgList().get(0).getPriority() > 0);

        settings.findViewById(R.id.check_chat_info_tv).performClick();
        ChatContentActivity search = Robolectric.buildActivity(ChatContentActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.chat_setting_search_et)).setText("在");
        ListView found = (ListView) search.findViewById(R.id.chat_setting_search_lv);
        Wait.until("the search result", () -> found.getAdapter().getCount() == 1);
        assertEquals("在吗", ((UserLastMsg) found.getAdapter().getItem(0)).getContent());
        // A message saved under another user also contains the query "别处". The empty view must
        // still show, so the search covers only this conversation.
        User other = new User(); // another conversation's message matches, this one's don't
        other.setUsername("other" + System.nanoTime());
        other.setUserType(User.USER_TYPE_USER);
        new FriendDBManager().saveUser(other);
        MessageCon elsewhere = new MessageCon();
        elsewhere.setUsername(other.getUsername());
        elsewhere.setContent("别处的话");
        elsewhere.setSendTime("" + System.currentTimeMillis());
        new MessageDBManager().saveChatCon(elsewhere);
        ((EditText) search.findViewById(R.id.chat_setting_search_et)).setText("别处");
        Wait.until("no result here", () -> search.findViewById(R.id.chat_content_search_empty).getVisibility() == View.VISIBLE);

        settings.findViewById(R.id.chat_file_tv).performClick();
        ChatFileActivity files = Robolectric.buildActivity(ChatFileActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) files.findViewById(R.id.gridview_chat_file);
        // The picture sent earlier in the chat is the only file listed.
        Wait.until("the chat's picture", () -> grid.getAdapter().getCount() == 1);

        settings.findViewById(R.id.delete_chat_info_tv).performClick();
        // The popup's confirming view clears the history; the wait ends once the stored chat with
        // the peer is empty.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvAddGroup).performClick();
        Wait.until("the history is cleared", () -> new MessageDBManager().getChatCon(peer, 0, true, 20).isEmpty());
    }

    @Test
    public void historySearchFindsTheMessageAndOpensItsChat() throws Exception {
        peerSends("明天下午开会");
        ListView list = conversations();
        Wait.until("the conversation", () -> row(list) != null);
        messages().getView().findViewById(R.id.ll_msg_search).performClick();
        HistoryMsgActivity history = Robolectric.buildActivity(HistoryMsgActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) history.findViewById(R.id.edi_search)).setText("开会");
        ListView found = (ListView) history.findViewById(R.id.listView);
        Wait.until("the found message", () -> found.getAdapter().getCount() == 1);
        // Tapping a found message opens that conversation's chat, which must end with the message
        // searched for.
        found.getAdapter().getView(0, null, found).findViewById(R.id.rlContent).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        assertEquals("明天下午开会", chat.al.get(chat.al.size() - 1).getContent());

        // The contact matches the query through its nickname, but its remark is what the row shows
        // as subtitle.
        User colleague = new User(); // shown by a remark that lacks the nickname's match
        colleague.setUsername("c" + System.nanoTime());
        colleague.setUserType(User.USER_TYPE_USER);
        colleague.setNickname("会议达人小王");
        colleague.setMarkname("王");
        new FriendDBManager().saveUser(colleague);
        ((EditText) history.findViewById(R.id.edi_search)).setText("达人");
        Wait.until("the contact under its remark", () -> "王".equals(((TextView) found.getAdapter()
                .getView(0, null, found).findViewById(R.id.tv_sub_title)).getText().toString()));
        // A contact without a remark is listed under its nickname and comes first in the detail
        // list.
        User noRemark = new User(); // all the contacts: one has no remark
        noRemark.setUsername("n" + System.nanoTime());
        noRemark.setUserType(User.USER_TYPE_USER);
        noRemark.setNickname("会议达人小李");
        new FriendDBManager().saveUser(noRemark);
        // Opens the detail screen for the query with request code 501 and no item; it is built
        // from history's next started intent.
        HistoryMsgDetail.invoke(history, "达人", 501, null);
        HistoryMsgDetail contacts = Robolectric.buildActivity(HistoryMsgDetail.class, shadowOf(history).getNextStartedActivity()).setup().get();
        ListView people = (ListView) contacts.findViewById(R.id.listView);
        Wait.until("both contacts", () -> people.getAdapter().getCount() == 2);
        assertEquals("会议达人小李", ((TextView) people.getAdapter().getView(0, null, people).findViewById(R.id.tv_sub_title)).getText().toString());

        // Same detail screen with request code 502 and an empty ItemEntity.
        HistoryMsgDetail.invoke(history, "开会", 502, new HistoryMsgActivity.ItemEntity()); // all the chat records
        HistoryMsgDetail more = Robolectric.buildActivity(HistoryMsgDetail.class, shadowOf(history).getNextStartedActivity()).setup().get();
        ListView all = (ListView) more.findViewById(R.id.listView);
        Wait.until("the records", () -> all.getAdapter().getCount() == 1);
        ((EditText) more.findViewById(R.id.edi_search)).setText("没有这句");
        // The main looper does not run during this sleep, while the search continues in the
        // background. The list's count must still match its adapter's, so the data did not change
        // without the list being told.
        Thread.sleep(500); // the search runs in the background meanwhile
        assertEquals(all.getCount(), all.getAdapter().getCount()); // no change the list was not told of
        Wait.until("no records", () -> all.getAdapter().getCount() == 0);
    }

    @Test
    public void notificationInboxesListJoinRequestsDynamicsAndSubscriptions() throws Exception {
        // Four notices of different message types come from the peer, each with a JSON body.
        peerSends(201, "{\"applicant\":\"" + peer + "\",\"applicantnickname\":\"对方\",\"roomname\":\"room1\",\"roomid\":7,\"naturalName\":\"一号聊天室\"}");
        peerSends(101, "{\"content\":\"对方赞了你的动态\",\"topicNo\":\"t1\",\"time\":" + System.currentTimeMillis() + "}");
        peerSends(401, "{\"content\":\"新文章\",\"subscript\":{\"subId\":3,\"subname\":\"法律日报\"}}");
        peerSends(601, "{\"nickname\":\"对方\",\"productId\":\"42\",\"username\":\"" + peer + "\"}");
        ListView list = conversations();
        // The four notices make only three rows, named in the wait's text; the dynamics notice is
        // opened through DynamicMsgFragment below.
        Wait.until("the join requests, subscriptions and market words rows", () -> list.getAdapter().getCount() == 3);

        ListView words = openInbox(list, User.USER_TYPE_MARKET_NOTIFY);
        assertEquals("对方给你留言了", ((TextView) words.getAdapter().getView(0, null, words).findViewById(R.id.tvCon)).getText().toString());
        words.performItemClick(null, 0, 0);
        // The tapped market row must start a screen with the product id, the "42" of the notice
        // read as a long.
        Intent product = shadowOf((Activity) words.getContext()).getNextStartedActivity();
        assertEquals(42L, product.getLongExtra("productId", 0));

        ListView joins = openInbox(list, User.USER_TYPE_GROUP_NOTIFY);
        joins.getAdapter().getView(0, null, joins).findViewById(R.id.btnAgree).performClick();
        // The answer is stored under the system group conversation, and the stub Store must list
        // the applicant as a room member.
        Wait.until("the request answered", () -> new MessageDBManager().getChatCon("--sytemmsg--group", 0, true, 20).get(0).getMsgType() == MessageCon.MSG_TYPE_GROUP_I_ACCEPT);
        assertEquals(View.GONE, joins.getAdapter().getView(0, null, joins).findViewById(R.id.btnAgree).getVisibility()); // redrawn
        assertTrue(store.members("room1").contains(peer));
        // Once the request is accepted, the applicant must be sent a notice.
        Wait.until("the applicant told", () -> peerPoll().stream().anyMatch(m -> m.getMsgType() == MessageCon.MSG_TYPE_GROUP_APPLY_ACCEPT));

        DynamicMsgFragment.invoke(main, peer); // what the friends' feed notice banner opens
        ListView dynamics = inboxList(R.id.lvListView);
        assertEquals("对方赞了你的动态", ((TextView) dynamics.getAdapter().getView(0, null, dynamics).findViewById(R.id.tvCon)).getText().toString());

        ListView subscriptions = openInbox(list, User.USER_TYPE_SUBSCRIPTION);
        assertEquals(1, subscriptions.getAdapter().getCount());
        Activity inbox = (Activity) subscriptions.getContext();
        inbox.findViewById(R.id.ll_sub_search).performClick();
        SubscribeSearchActivity search = Robolectric.buildActivity(SubscribeSearchActivity.class,
                shadowOf(inbox).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.edi_search)).setText("新文章");
        assertEquals(1, ((ListView) search.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void strangerChatAcceptsTheFriendRequest() throws Exception {
        // The peer asks to become my friend with a note, and the server pushes that request to the
        // app.
        fetch(StubServer.REST + "/users/roster", "username=" + peer + "&jid2add=" + me + "&noteword=" + enc("我是对方"));
        peerSends("你好");
        ListView list = conversations();
        // the server's push of the request
        Wait.until("the request", () -> row(list) != null && new FriendDBManager().getUser(peer).getRelation() == User.RELATION_TYPE_RECEIVE
                && new FriendDBManager().getAddFriendMessageCount() == 1);
        ChatActivity chat = openChat(list);
        TextView accept = (TextView) chat.findViewById(R.id.msg_stranger_chat_add_friend);
        assertEquals("同意", accept.getText().toString());
        accept.performClick();
        // Both roster rows, mine and the peer's, must reach relation 1 on the server.
        Wait.until("friends on the server", () -> store.find("roster", r -> (r.get("username").getAsString().equals(me)
                || r.get("username").getAsString().equals(peer)) && r.get("relation").getAsInt() == 1).size() == 2);
        Wait.until("a friend here", () -> new FriendDBManager().getUser(peer).getRelation() == User.RELATION_TYPE_FRIEND);
        // Half a second more with the looper running, so a late reload would show up as a
        // duplicate before the count is checked.
        Wait.forMs(500);
        assertEquals(1, chat.al.stream().filter(m -> "你好".equals(m.getContent())).count()); // shown once, not reloaded
    }

    @Test
    public void strangerSettingsAskToBeFriendsAndFollow() throws Exception {
        ChatActivity chat = chatWithPeer();
        chat.getBtnLayout().getChildAt(0).performClick();
        // The stranger settings page is started for a result, so its intent comes from that queue.
        StrangerChatSettingActivity settings = Robolectric.buildActivity(StrangerChatSettingActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        // The button gets its listener only once the stranger's page has loaded; clicking earlier
        // would do nothing.
        Wait.until("the stranger's page", () -> settings.findViewById(R.id.msg_stranger_add_friend).hasOnClickListeners());
        settings.findViewById(R.id.msg_stranger_add_friend).performClick();
        // The request is stored as the peer's roster row pointing at me with relation 3.
        Wait.until("the request on the server", () -> store.find("roster", r -> r.get("username").getAsString().equals(peer)
                && r.get("jid").getAsString().equals(me) && r.get("relation").getAsInt() == 3).size() == 1);
        settings.findViewById(R.id.msg_stranger_add_attention).performClick();
        Wait.until("following on the server", () -> !store.find("following", f -> f.toString().contains(peer)).isEmpty());
    }

    /** Opens the inbox row of that user type; its list once it has loaded. */
    private ListView openInbox(ListView list, int userType) {
        // Clicks every row of that user type; the inbox list is then built from main's next
        // started intent.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((UserLastMsg) list.getAdapter().getItem(i)).getUserType() == userType) {
                list.performItemClick(null, i, 0);
            }
        }
        // The subscription inbox keeps its list under a different id from the other inboxes.
        return inboxList(userType == User.USER_TYPE_SUBSCRIPTION ? R.id.lv_sub : R.id.lvListView);
    }

    private ListView inboxList(int listId) {
        BaseFragmentActivity inbox = Robolectric.buildActivity(BaseFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) inbox.findViewById(listId);
        // Waits until the list has an adapter with at least one row; an empty inbox makes the wait
        // time out after 30 s.
        Wait.until("the inbox list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv;
    }

    /** Long-presses the message's view and picks the action from the menu that pops up. */
    private static void choose(ListView lv, int index, int viewId, String action) {
        // getView builds a new row for the message, offset past the header views, and a long press
        // on it opens the popup menu.
        lv.getAdapter().getView(lv.getHeaderViewsCount() + index, null, lv).findViewById(viewId).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu's items are taken to be TextViews inside the first child of the popup's content
        // view, matched by their text.
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (action.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no item has that text.
        throw new AssertionError("no " + action + " in the menu");
    }

    private ChatActivity chatWithPeer() throws Exception {
        // A conversation row appears only after the peer writes, so the chat is opened through it.
        peerSends("在吗");
        ListView list = conversations();
        Wait.until("the conversation", () -> row(list) != null);
        return openChat(list);
    }

    /** The screen the chat started for a result answers it. */
    @Test
    public void picturesPickedToSendOutliveTheScreenTurning() {
        // The confirm screen, started with these extras, starts a picture picker as it is created.
        ActivityController<PicConfirmActivity> confirm = Robolectric.buildActivity(PicConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PicConfirmActivity.class).putExtra("code", 7).putExtra("isPic", true)).setup();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Feeds the picked path back as the picker's result before the screen is recreated.
        shadowOf(confirm.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("intent_selected_picture",
                new ArrayList<>(Collections.singletonList("/sdcard/a.png"))));
        confirm.recreate();
        // After the recreate, no new picker must be started and the counter must still read 1/1,
        // so the pick was kept.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // no second picker
        assertEquals("1/1", ((TextView) confirm.get().findViewById(R.id.tvNum)).getText().toString());
    }

    private static void answer(Activity chat, int resultCode, Intent data) {
        // Pops the latest activity started for a result and delivers the result under its request
        // code; each call uses up one pending start.
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(started, resultCode, data);
    }

    private static String file(String name) throws Exception {
        // Written to the app's cache dir, so the app can read it.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    private ListView conversations() {
        return (ListView) messages().getView().findViewById(R.id.lvMsg);
    }

    private MessageFragment messages() {
        // The messages tab is a child of MainFragment3, held in its main_tab_container.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment3) {
                return (MessageFragment) f.getChildFragmentManager().findFragmentById(R.id.main_tab_container);
            }
        }
        throw new AssertionError("no messages tab");
    }

    /**
     * Returns the peer's conversation row, or null while the list does not show it.
     */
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
        // Fills in the child views and clicks the first row, so the peer's conversation must be
        // listed first.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent it = shadowOf(main).getNextStartedActivity();
        // The click must start ChatActivity, which is then built with that intent.
        assertEquals(ChatActivity.class.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, it).setup().get();
    }

    /** The peer's client sends a text message to me, the way SendMessageManager builds it. */
    private void peerSends(String text) throws Exception {
        peerSends(MessageCon.MSG_TYPE_TXT, text);
    }

    private void peerSends(int msgType, String text) throws Exception {
        // Without the pause, two quick sends could share a sendTime, and the app would take them
        // as one message.
        Thread.sleep(5); // the app takes two messages with one sendTime for the same message
        MessageCon m = new MessageCon();
        m.setMsgType(msgType);
        m.setId("m" + System.nanoTime());
        m.setSendTime("" + System.currentTimeMillis());
        m.setType(1);
        m.setUserType(1);
        m.setFromUser(peer);
        m.setToUser(me);
        m.setUsername(me);
        m.setNickname("对方");
        m.setContent(text);
        // The message is sent as JSON in the extra, both inside the content object and as the
        // extra parameter.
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
            // Each poll returns what arrived since the last poll, appended to peerInbox, so the
            // returned list holds everything the peer received.
            JsonArray data = http("/rong/poll?token=" + enc(store.rongToken(peer)), null).getAsJsonArray("data");
            for (JsonElement e : data) {
                peerInbox.add(JsonParser.parse(e.getAsJsonObject().get("extra").getAsString(), MessageCon.class));
            }
        } catch (Exception e) {
            // Network or parse failures fail the test at once instead of making a wait loop throw.
            throw new AssertionError(e);
        }
        return peerInbox;
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static JsonObject http(String path, String form) throws Exception {
        return com.google.gson.JsonParser.parseString(fetch(path, form)).getAsJsonObject();
    }

    private static String fetch(String path, String form) throws Exception {
        // A non-null form is POSTed url-encoded; a null form makes a GET.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServerRule.server().baseUrl() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws an IOException here for an error status, which fails the test.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            // The body is read to the end and decoded as UTF-8.
            return body.toString("UTF-8");
        }
    }

    /** What tapping a video message does (ChatMiddleFragment): after a failed load, and twice while the video loads. */
    @Test
    public void aVideoPlaysOnEveryScreenOpenedWhileItLoadsAndAfterALoadFailed() {
        Class<com.garnovia.lawchat.buisness.near.info.VideoViewInfoActivity> screen = com.garnovia.lawchat.buisness.near.info.VideoViewInfoActivity.class;
        // Creates the user's directories the way a login does, so the video screen has somewhere
        // to store the download.
        FileUtil.makeDir(RuntimeEnvironment.getApplication(), me); // as a login does
        String path = "/videos/" + System.nanoTime() + ".mp4";
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        java.util.concurrent.CountDownLatch bothOpen = new java.util.concurrent.CountDownLatch(1);
        // The first request to the path gets a response with null bytes. Each later request blocks
        // until both screens are open, for at most 10 s, then gets the video.
        StubServerRule.server().get(path, req -> {
            if (asked.incrementAndGet() == 1) {
                return com.garnovia.lawchat.stubserver.Res.bytes("video/mp4", null); // the first load fails
            }
            bothOpen.await(10, java.util.concurrent.TimeUnit.SECONDS);
            return com.garnovia.lawchat.stubserver.Res.bytes("video/mp4", "a video".getBytes(StandardCharsets.UTF_8));
        });
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", StubServerRule.server().baseUrl() + path);
        Robolectric.buildActivity(screen, tap).setup();
        // Waits until the failed load has been answered and no task is running, so its result has
        // been handled.
        Wait.until("the failed load", () -> asked.get() == 1 && ((java.util.concurrent.ThreadPoolExecutor) com.garnovia.lawchat.task.BaseAsyncTask.pool).getActiveCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Both screens open while the second load is blocked by the latch.
        android.widget.VideoView first = Robolectric.buildActivity(screen, tap).setup().get().findViewById(R.id.page_videoView);
        android.widget.VideoView second = Robolectric.buildActivity(screen, tap).setup().get().findViewById(R.id.page_videoView);
        bothOpen.countDown();
        // Once the latch is released, both screens must get a video path.
        Wait.until("the video playing on both screens", () -> shadowOf(first).getVideoPath() != null && shadowOf(second).getVideoPath() != null);
    }
}
