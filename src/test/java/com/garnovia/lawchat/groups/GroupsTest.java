package com.garnovia.lawchat.groups;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.add.group.CreatChatersGroupActivity;
import com.garnovia.lawchat.buisness.message.add.group.MultiChatDetailActivity;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import android.support.v4.app.DialogFragment;
import android.widget.ExpandableListView;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.buisness.contacts.group.CreateGroupFragment;
import com.garnovia.lawchat.buisness.contacts.group.GroupAddNameFragment;
import com.garnovia.lawchat.buisness.contacts.group.GroupPerfectInfo;
import com.garnovia.lawchat.buisness.contacts.group.GroupSelectLocationFragment;
import com.garnovia.lawchat.buisness.message.add.group.GroupFenLeiActivity;
import com.garnovia.lawchat.model.entity.contacts.group.GroupClassrootResult;
import com.garnovia.lawchat.model.entity.contacts.group.GroupListResult;
import com.garnovia.lawchat.net.request.RequestGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.LaunchActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.message.add.FriendSearchActivity;
import com.garnovia.lawchat.buisness.message.add.friend.AddFriendActivity;
import com.garnovia.lawchat.buisness.message.add.friend.NewFriendActivity;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.stubserver.Store;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The groups part's jobs (issue 11), each from the screen the app opens for it, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    static Store store() {
        return StubServerRule.server().store();
    }

    /** A user on the server with this nickname. */
    static String user(String nickname) {
        String name = "gr" + System.nanoTime();
        JsonObject u = store().addUser(name, "pw123456");
        synchronized (store()) {
            u.addProperty("nickname", nickname);
        }
        return name;
    }

    /** What a login of name leaves behind (as StartTest does). */
    static void logIn(String name) {
        SharedPreferenceManager.setUserName(name);
        SharedPreferenceManager.setUserPassword("pw123456");
        DBHelper.getInstance().createTable(name);
        User user = new User();
        user.setUsername(name);
        user.setNickname(store().user(name).get("nickname").getAsString());
        new FriendDBManager().saveUser(user, true);
        BaseApplication.initUser();
    }

    static boolean friends(String a, String b) {
        return !store().find("roster", r -> r.get("username").getAsString().equals(a)
                && r.get("jid").getAsString().equals(b) && r.get("relation").getAsInt() == 1).isEmpty();
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void confirmDialog() {
        Wait.until("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }


    /** The screen BaseFragmentActivity.toFragment opened from an activity, with the fragment it names. */
    static BaseFragmentActivity host(Activity from, Class<? extends Fragment> fragment) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(fragment.getName(), intent.getStringExtra("fragment_name"));
        return Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
    }

    static Fragment fragment(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container);
    }

    /** Answers the screen a click started for a result, as that screen would. */
    static void answer(Activity a, int resultCode, String key, String value) {
        Intent started = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(started, resultCode, new Intent().putExtra(key, value));
    }

    /** A chat room class and one sub class on the server. */
    static void roomClass(String root, String sub) {
        JsonObject r = new JsonObject();
        r.addProperty("classname", root);
        r.addProperty("parentid", 0);
        store().insert("groupclass", r);
        JsonObject c = new JsonObject();
        c.addProperty("classname", sub);
        c.addProperty("parentid", r.get("id").getAsInt());
        store().insert("groupclass", c);
    }

    /** Steps from the category to the name screen, as CreateGroupFragment starts them; returns the name screen. */
    static BaseFragmentActivity toNameStep(String root) {
        BaseFragmentActivity.toFragment(RuntimeEnvironment.getApplication(), CreateGroupFragment.class);
        BaseFragmentActivity first = Robolectric.buildActivity(BaseFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        first.findViewById(R.id.btnCreateGroup).performClick();
        GroupFenLeiActivity classes = next(first, GroupFenLeiActivity.class);
        ExpandableListView exp = (ExpandableListView) classes.findViewById(R.id.exp_list);
        int g = -1;
        for (long end = System.currentTimeMillis() + 10000; g < 0 && System.currentTimeMillis() < end; ) {
            Wait.forMs(50);
            for (int i = 0; i < exp.getExpandableListAdapter().getGroupCount(); i++) {
                if (root.equals(((GroupClassrootResult.GroupClassroot) exp.getExpandableListAdapter().getGroup(i)).getClassname())) {
                    g = i;
                }
            }
        }
        assertTrue("the class listed", g >= 0);
        exp.expandGroup(g);
        exp.performItemClick(null, exp.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0)), 0);
        BaseFragmentActivity location = host(classes, GroupSelectLocationFragment.class);
        location.findViewById(R.id.rlLocation).performClick();
        answer(location, 68, "strLocation", "深圳南山");
        location.findViewById(R.id.btnNext).performClick();
        return host(location, GroupAddNameFragment.class);
    }

    /** Two users who are friends on the server (ChatApi's roster rows, as an accepted request leaves them). */
    static void befriend(String a, String b) {
        for (String[] p : new String[][]{{a, b}, {b, a}}) {
            JsonObject r = new JsonObject();
            r.addProperty("username", p[0]);
            r.addProperty("jid", p[1]);
            r.addProperty("markname", "");
            r.addProperty("groupname", "");
            r.addProperty("noteword", "");
            r.addProperty("relation", 1);
            store().insert("roster", r);
        }
    }

    /** The logged-in app's main screen, as the launcher opens it (it loads the contacts list). */
    static MainActivity main() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** Ticks the rows of these users in CreatChatersGroupActivity's list and confirms. */
    static void pick(CreatChatersGroupActivity picker, String... names) {
        ListView lv = (ListView) picker.findViewById(R.id.lvGroup);
        for (String n : names) {
            int at = -1;
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (n.equals(((User) lv.getAdapter().getItem(i)).getUsername())) {
                    at = i;
                }
            }
            assertTrue(n + " listed", at >= 0);
            lv.performItemClick(lv.getAdapter().getView(at, null, lv), at, at);
        }
        ViewGroup buttons = (ViewGroup) picker.findViewById(R.id.base_title_btns);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
    }

    static Set<String> members(String roomName) {
        synchronized (store()) {
            return new TreeSet<>(store().members(roomName));
        }
    }

    @Test
    public void addFriendBySearchAndTheOtherAccepts() {
        String me = user("我"), wang = user("王小明");
        logIn(me);
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        add.findViewById(R.id.rl_friendSearch).performClick();
        FriendSearchActivity search = next(add, FriendSearchActivity.class);
        ListView list = (ListView) search.findViewById(R.id.lv_re1);
        EditText field = (EditText) search.findViewById(R.id.edit_friendSearch);
        field.setText("王小");
        Wait.until("the user found", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tvAddfriend).performClick();
        confirmDialog();
        Wait.until("the request sent", () -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));
        // an empty field hides the list and asks nothing
        field.setText("");
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tv_no_user).getVisibility());

        // the other user sees the request among the new friends once the contacts list is loaded
        logIn(wang);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Wait.until("the request stored", () -> new FriendDBManager().getUser(me) != null && new FriendDBManager().getUser(me).getRelation() == 3);
        NewFriendActivity inbox = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        ListView requests = (ListView) inbox.findViewById(R.id.titleListView);
        Wait.until("the request listed", () -> requests.getAdapter().getCount() == 1);
        View req = requests.getAdapter().getView(0, null, requests);
        req.findViewById(R.id.item_btn_more).performClick();
        Wait.until("accepted", () -> friends(me, wang) && friends(wang, me));
    }

    @Test
    public void createChatRoomThroughItsStepsThenItIsListed() {
        String me = user("我");
        logIn(me);
        String root = "运动" + System.nanoTime();
        roomClass(root, "跑步");
        BaseFragmentActivity name = toNameStep(root);
        String roomName = "跑团" + (System.nanoTime() % 10000);
        ((EditText) name.findViewById(R.id.etAddName)).setText(roomName);
        name.findViewById(R.id.btnNext).performClick();
        Wait.until("the name checked", () -> shadowOf(name).peekNextStartedActivity() != null);
        BaseFragmentActivity info = host(name, GroupPerfectInfo.class);
        info.findViewById(R.id.llAddInfo).performClick();
        answer(info, 102, "type_jieshao", "周末一起跑");
        info.findViewById(R.id.llAddRule).performClick();
        answer(info, 103, "type_tiaojian", "爱跑步");
        info.findViewById(R.id.btnCommit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment alert = (DialogFragment) fragment(info).getChildFragmentManager().findFragmentByTag("adf");
        alert.getDialog().findViewById(R.id.btnRight).performClick();
        Wait.until("the room made", () -> !store().find("mucgroup", r -> roomName.equals(r.get("naturalName").getAsString())).isEmpty());
        JsonObject room = store().find("mucgroup", r -> roomName.equals(r.get("naturalName").getAsString())).get(0);
        assertEquals("跑步|深圳南山|周末一起跑|爱跑步", room.get("classsub").getAsString() + "|" + room.get("locationname").getAsString()
                + "|" + room.get("introduction").getAsString() + "|" + room.get("jointerm").getAsString());
        assertTrue(store().members(room.get("roomName").getAsString()).contains(me));
        Wait.until("the toast", () -> ("创建成功" + roomName).equals(ShadowToast.getTextOfLatestToast()));
        // the rooms list of the contacts tab asks for the user's rooms (type 1)
        GroupListResult mine = RequestGroup.getInstance().getGroupList(me, 1, 0, 1000);
        assertEquals(roomName, mine.getChatRoom().get(0).getNaturalName());

        // a second room of that name is refused at the name step
        BaseFragmentActivity again = toNameStep(root);
        ((EditText) again.findViewById(R.id.etAddName)).setText(roomName);
        again.findViewById(R.id.btnNext).performClick();
        Wait.until("refused", () -> "这个名字已经存在了,换个名字吧!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(again).peekNextStartedActivity());
    }

    @Test
    public void multiChatFromFriendsRenamedInviteRemoveAndExit() {
        String me = user("我"), a = user("阿甲"), b = user("阿乙"), c = user("阿丙");
        befriend(me, a);
        befriend(me, b);
        befriend(me, c);
        logIn(me);
        MainActivity main = main();
        Wait.until("the friends loaded", () -> new FriendDBManager().getUser(c) != null);
        CreatChatersGroupActivity.invoke(main, "", null, null);
        CreatChatersGroupActivity picker = next(main, CreatChatersGroupActivity.class);
        Wait.until("the friends listed", () -> ((ListView) picker.findViewById(R.id.lvGroup)).getAdapter().getCount() == 3);
        pick(picker, a, b);
        Wait.until("the chat opened", () -> shadowOf(picker).peekNextStartedActivity() != null);
        assertEquals(ChatActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        JsonObject room = store().find("mucgroup", r -> r.get("roomName").getAsString().startsWith("multi_" + me)).get(0);
        String roomName = room.get("roomName").getAsString();
        assertEquals(new TreeSet<>(Arrays.asList(me, a, b)), members(roomName));

        // the chat's details: rename
        MultiChatDetailActivity detail = Robolectric.buildActivity(MultiChatDetailActivity.class,
                new Intent().putExtra("roomName", roomName)).setup().get();
        Wait.until("the details", () -> "删除并退出".equals(((Button) detail.findViewById(R.id.btn_exit_chat)).getText().toString()));
        detail.findViewById(R.id.ll_group_name2).performClick();
        answer(detail, 101, "type_group_name", "周末饭局");
        Wait.until("renamed", () -> "周末饭局".equals(store().find("mucgroup", r -> r == room).get(0).get("naturalName").getAsString()));

        // invite a friend (the add cell is the one before last for the owner)
        GridView grid = (GridView) detail.findViewById(R.id.peoples_user_icon);
        grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0);
        CreatChatersGroupActivity adder = next(detail, CreatChatersGroupActivity.class);
        Wait.until("friends to add", () -> ((ListView) adder.findViewById(R.id.lvGroup)).getAdapter().getCount() == 3);
        pick(adder, c);
        Wait.until("invited", () -> members(roomName).contains(c));

        // remove a member (the last cell)
        Wait.until("the details reloaded", () -> grid.getAdapter().getCount() == 4 + 2);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        CreatChatersGroupActivity remover = next(detail, CreatChatersGroupActivity.class);
        pick(remover, b);
        confirmDialog();
        Wait.until("removed", () -> !members(roomName).contains(b));

        // the owner's exit ends the chat
        Wait.until("the details reloaded", () -> grid.getAdapter().getCount() == 3 + 2);
        detail.findViewById(R.id.btn_exit_chat).performClick();
        confirmDialog();
        Wait.until("the chat gone", () -> store().find("mucgroup", r -> r == room).isEmpty());
    }
}
