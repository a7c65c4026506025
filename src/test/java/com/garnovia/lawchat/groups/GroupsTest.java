/*
 * Robolectric tests drive the app's friend, chat room, circle and multi-person chat screens
 * against the stub server from StubServerRule, and check both what the screens show and the rows
 * in the server's store. Static helpers create users with unique account names, rebuild the local
 * state a login leaves, and seed roster, class and circle rows. Other helpers walk chains of
 * screens by taking each started intent from a shadow and building the next activity from it.
 * Screens reach the server asynchronously, so results are polled with Wait.until, and direct edits
 * of stored rows are mostly made under the store's lock. A test switches identity by calling logIn
 * again, and each started intent can be taken only once, so helpers must be called in the order
 * the screens start.
 */
package com.garnovia.lawchat.groups;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.LaunchActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.contacts.group.CreateGroupFragment;
import com.garnovia.lawchat.buisness.contacts.group.GroupAddNameFragment;
import com.garnovia.lawchat.buisness.contacts.group.GroupPerfectInfo;
import com.garnovia.lawchat.buisness.contacts.group.GroupSelectLocationFragment;
import com.garnovia.lawchat.buisness.homepage.SetNickNameInGroupActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.add.FriendSearchActivity;
import com.garnovia.lawchat.buisness.message.add.PhoneBookActivity;
import com.garnovia.lawchat.buisness.message.add.friend.AddFriendActivity;
import com.garnovia.lawchat.buisness.message.add.friend.NewFriendActivity;
import com.garnovia.lawchat.buisness.message.add.group.AddNewMemberActivity;
import com.garnovia.lawchat.buisness.message.add.group.CircleMemberListActivity;
import com.garnovia.lawchat.buisness.message.add.group.CreatChatersGroupActivity;
import com.garnovia.lawchat.buisness.message.add.group.GroupCircleDataActivity;
import com.garnovia.lawchat.buisness.message.add.group.GroupDataActivity;
import com.garnovia.lawchat.buisness.message.add.group.GroupFenLeiActivity;
import com.garnovia.lawchat.buisness.message.add.group.GroupMemberActivity1;
import com.garnovia.lawchat.buisness.message.add.group.GroupMemberActivity2;
import com.garnovia.lawchat.buisness.message.add.group.GroupSettingFragment;
import com.garnovia.lawchat.buisness.message.add.group.GroupShutupMemberActivity;
import com.garnovia.lawchat.buisness.message.add.group.GroupShutupSetActivity;
import com.garnovia.lawchat.buisness.message.add.group.GroupShutupSetTimeActivity;
import com.garnovia.lawchat.buisness.message.add.group.MultiChatDetailActivity;
import com.garnovia.lawchat.buisness.message.add.group.SetNameFragment;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.contacts.group.CreateGroupEntity;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupClassrootResult;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.model.entity.contacts.group.GroupListResult;
import com.garnovia.lawchat.model.entity.msg.GroupNotify;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.stubserver.Store;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends and rooms: add friends, create, join and manage chat rooms and multi-person chats, each
 * from the screen the app opens for it, against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * Helpers do not use this field; they reach the stub server statically through
     * StubServerRule.server().
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Rows and member sets from this store are live objects: tests edit them in place and match
     * them by identity, as the rename check does with r == room.
     */
    static Store store() {
        return StubServerRule.server().store();
    }

    /** A user on the server with this nickname. */
    static String user(String nickname) {
        // The nanoTime suffix gives each call a distinct account name, so users left in the store
        // by earlier runs cause no clash; the nickname passed in may repeat freely.
        String name = "gr" + System.nanoTime();
        JsonObject u = store().addUser(name, "pw123456");
        // The nickname goes onto the stored user object itself, under the store's lock, like the
        // other direct row edits in these tests.
        synchronized (store()) {
            u.addProperty("nickname", nickname);
        }
        return name;
    }

    /** What a login of name leaves behind (as StartTest does). */
    static void logIn(String name) {
        // Account and password go to preferences first, then createTable prepares that user's
        // local tables, and saveUser writes the user's own record.
        SharedPreferenceManager.setUserName(name);
        SharedPreferenceManager.setUserPassword("pw123456");
        DBHelper.getInstance().createTable(name);
        User user = new User();
        user.setUsername(name);
        // The nickname is read back from the server row that user() made, so the user must already
        // exist there when this runs.
        user.setNickname(store().user(name).get("nickname").getAsString());
        new FriendDBManager().saveUser(user, true);
        // initUser runs last, once preferences and the local record are in place; the requests and
        // screens that follow then act as this user.
        BaseApplication.initUser();
    }

    static boolean friends(String a, String b) {
        // True when a roster row runs from a to b with relation 1; only one direction is checked,
        // so tests that need a mutual friendship call it both ways.
        return !store().find("roster", r -> r.get("username").getAsString().equals(a)
                && r.get("jid").getAsString().equals(b) && r.get("relation").getAsInt() == 1).isEmpty();
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each started screen is taken
        // once and the next call sees the one started after it; with nothing started, the null
        // intent fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup carries the activity through creation to a resumed, visible state with the real
        // intent, so the caller's extras reach the new screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void confirmDialog() {
        // Only the latest dialog is looked at, so an earlier dialog still on screen would also end
        // the wait; the click goes to the view with id positiveButton.
        Wait.until("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }


    /** The screen BaseFragmentActivity.toFragment opened from an activity, with the fragment it names. */
    static BaseFragmentActivity host(Activity from, Class<? extends Fragment> fragment) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // BaseFragmentActivity is a generic host whose fragment is named by the fragment_name
        // extra, so the class name is checked there and not on the intent's component.
        assertEquals(fragment.getName(), intent.getStringExtra("fragment_name"));
        return Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
    }

    static Fragment fragment(FragmentActivity a) {
        // Tests call into this fragment directly, for example to hand it an activity result that
        // the host would otherwise pass on.
        return a.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container);
    }

    /** Answers the screen a click started for a result, as that screen would. */
    static void answer(Activity a, int resultCode, String key, String value) {
        // The started intent is taken here and sent back with resultCode and one string extra,
        // reaching the starter's onActivityResult as if the started screen had finished; extras of
        // other types are sent by hand.
        Intent started = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(started, resultCode, new Intent().putExtra(key, value));
    }

    /** A chat room class and one sub class on the server. */
    static void roomClass(String root, String sub) {
        JsonObject r = new JsonObject();
        r.addProperty("classname", root);
        r.addProperty("parentid", 0);
        // insert gives r its id, which is read right after: a root has parentid 0, and the sub
        // class points at the root's id, so a root given id 12 makes the child's parentid 12.
        store().insert("groupclass", r);
        JsonObject c = new JsonObject();
        c.addProperty("classname", sub);
        c.addProperty("parentid", r.get("id").getAsInt());
        store().insert("groupclass", c);
    }

    /** Steps from the category to the name screen, as CreateGroupFragment starts them; returns the name screen. */
    static BaseFragmentActivity toNameStep(String root) {
        // toFragment is called with the application context, so the started intent is recorded on
        // the application's shadow rather than on an activity's.
        BaseFragmentActivity.toFragment(RuntimeEnvironment.getApplication(), CreateGroupFragment.class);
        BaseFragmentActivity first = Robolectric.buildActivity(BaseFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // btnCreateGroup leads to the class list; next asserts that GroupFenLeiActivity is what
        // started.
        first.findViewById(R.id.btnCreateGroup).performClick();
        GroupFenLeiActivity classes = next(first, GroupFenLeiActivity.class);
        ExpandableListView exp = (ExpandableListView) classes.findViewById(R.id.exp_list);
        int g = -1;
        // The class list loads asynchronously, so its groups are scanned every 50 ms for up to 10
        // s until one is named root; g keeps the last match and stays -1 on timeout, which the
        // assert then reports.
        for (long end = System.currentTimeMillis() + 10000; g < 0 && System.currentTimeMillis() < end; ) {
            Wait.forMs(50);
            for (int i = 0; i < exp.getExpandableListAdapter().getGroupCount(); i++) {
                if (root.equals(((GroupClassrootResult.GroupClassroot) exp.getExpandableListAdapter().getGroup(i)).getClassname())) {
                    g = i;
                }
            }
        }
        assertTrue("the class listed", g >= 0);
        // The group is expanded before the click because a child has a flat list position only
        // while its group is open; child 0 is the sub class that roomClass inserted.
        exp.expandGroup(g);
        exp.performItemClick(null, exp.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0)), 0);
        BaseFragmentActivity location = host(classes, GroupSelectLocationFragment.class);
        location.findViewById(R.id.rlLocation).performClick();
        // The location screen's answer comes back with result code 68 under strLocation; this text
        // later becomes the room's locationname.
        answer(location, 68, "strLocation", "深圳南山");
        location.findViewById(R.id.btnNext).performClick();
        // btnNext on the location step starts the name step, which is hosted as
        // GroupAddNameFragment.
        return host(location, GroupAddNameFragment.class);
    }

    /** Two users who are friends on the server (ChatApi's roster rows, as an accepted request leaves them). */
    static void befriend(String a, String b) {
        // Two rows, one per direction, each with relation 1 and empty markname, groupname and
        // noteword, so friends(a, b) and friends(b, a) both hold.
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
        // LaunchActivity is set up only for the intent it starts; that intent, taken from the
        // application's shadow, builds MainActivity, and its target class is not checked here.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** Ticks the rows of these users in CreatChatersGroupActivity's list and confirms. */
    static void pick(CreatChatersGroupActivity picker, String... names) {
        ListView lv = (ListView) picker.findViewById(R.id.lvGroup);
        for (String n : names) {
            int at = -1;
            // Each name is compared with every row's username; the last matching index is kept,
            // and a name with no row fails the assert before any click.
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (n.equals(((User) lv.getAdapter().getItem(i)).getUsername())) {
                    at = i;
                }
            }
            assertTrue(n + " listed", at >= 0);
            // The row view passed to performItemClick is built fresh for that position, and the
            // list's item listener receives it.
            lv.performItemClick(lv.getAdapter().getView(at, null, lv), at, at);
        }
        ViewGroup buttons = (ViewGroup) picker.findViewById(R.id.base_title_btns);
        // The confirm button is the last child of the title bar's button group, the same view
        // titleButton returns.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
    }

    static Set<String> members(String roomName) {
        synchronized (store()) {
            // Copied into a TreeSet under the store's lock: the result is sorted, stays fixed
            // while the server changes the live set, and equals any Set holding the same names.
            return new TreeSet<>(store().members(roomName));
        }
    }

    /** A life circle made by owner with its chat room open (as NearApi's createCricle and CirclesApi leave it). */
    static JsonObject circle(String owner, String name) {
        JsonObject c = new JsonObject();
        c.addProperty("themename", name);
        c.addProperty("createusername", owner);
        c.addProperty("candiscoverjid", 1);
        store().insert("circle", c);
        // The derived keys come from the id that insert assigned, e.g. id 7 gives themeNo Q7,
        // roomName circle7 and roomid 7; they are set on the inserted object, so later lookups of
        // the row see them.
        c.addProperty("themeNo", "Q" + c.get("id").getAsInt());
        c.addProperty("roomName", "circle" + c.get("id").getAsInt());
        c.addProperty("roomid", c.get("id").getAsInt());
        // Only the owner goes into the room's member set; tests add other members where they need
        // them.
        store().members(c.get("roomName").getAsString()).add(owner);
        return c;
    }

    /** The right button of the title bar. */
    static View titleButton(Activity a) {
        ViewGroup buttons = (ViewGroup) a.findViewById(R.id.base_title_btns);
        // The right-most button of the title bar is the child added last to base_title_btns.
        return buttons.getChildAt(buttons.getChildCount() - 1);
    }

    @Test
    public void addFriendBySearchAndTheOtherAccepts() {
        // Both nicknames can repeat across runs; only the account names from user() are unique,
        // and the search below types an account name.
        String me = user("我"), wang = user("王小明");
        logIn(me);
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        add.findViewById(R.id.rl_friendSearch).performClick();
        FriendSearchActivity search = next(add, FriendSearchActivity.class);
        ListView list = (ListView) search.findViewById(R.id.lv_re1);
        EditText field = (EditText) search.findViewById(R.id.edit_friendSearch);
        field.setText(wang); // the whole name: a test run again finds only its own user
        // Results arrive asynchronously, and exactly one row is expected because the full unique
        // name matches only this run's user.
        Wait.until("the user found", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // Tapping add opens a confirmation dialog, and the request is sent only after its positive
        // button is pressed.
        row.findViewById(R.id.tvAddfriend).performClick();
        confirmDialog();
        Wait.until("the request sent", () -> ShadowToast.showedToast("好友请求已发送"));
        // an empty field hides the list and asks nothing
        field.setText("");
        // Clearing the field hides the list as INVISIBLE rather than GONE and also keeps the
        // no-user message hidden.
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tv_no_user).getVisibility());

        // the other user sees the request among the new friends once the contacts list is loaded
        logIn(wang);
        // Starting from LaunchActivity loads wang's contacts, which is how the pending request
        // reaches the local database with RELATION_TYPE_RECEIVE.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Wait.until("the request stored", () -> new FriendDBManager().getUser(me) != null && new FriendDBManager().getUser(me).getRelation() == User.RELATION_TYPE_RECEIVE);
        NewFriendActivity inbox = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        ListView requests = (ListView) inbox.findViewById(R.id.titleListView);
        Wait.until("the request listed", () -> requests.getAdapter().getCount() == 1);
        View req = requests.getAdapter().getView(0, null, requests);
        // item_btn_more on the request row accepts it; the wait then needs roster rows both ways
        // on the server and wang's local record of me changed to RELATION_TYPE_FRIEND.
        req.findViewById(R.id.item_btn_more).performClick();
        Wait.until("accepted", () -> friends(me, wang) && friends(wang, me) && new FriendDBManager().getUser(me).getRelation() == User.RELATION_TYPE_FRIEND);
        // and the asker's contacts list the other as a friend
        logIn(me);
        // Back as me, main() reloads my contacts, so my local record of wang is refreshed from the
        // server.
        main();
        Wait.until("listed as a friend", () -> new FriendDBManager().getUser(wang).getRelation() == User.RELATION_TYPE_FRIEND);
    }

    @Test
    public void phoneBookUploadsTheDeviceContactsAndAddsTheUserFoundByPhone() {
        String me = user("我"), wang = user("王律师");
        // The number is 139 followed by nanoTime modulo 10^8: a remainder of 12345678 gives
        // 13912345678, and a remainder of 345 gives 139345.
        String phone = "139" + System.nanoTime() % 100000000;
        synchronized (store()) {
            // Only wang's server record has this number; the device contact carries another
            // display name, so any match must come from the number.
            store().user(wang).addProperty("mobiles", phone);
        }
        logIn(me);
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        add.findViewById(R.id.rl_phone).performClick();
        // The controller is built but not yet set up, so the cursor can be installed before the
        // activity's creation reads the contacts.
        ActivityController<PhoneBookActivity> open = Robolectric.buildActivity(PhoneBookActivity.class, shadowOf(add).getNextStartedActivity());
        RoboCursor device = new RoboCursor();
        device.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        // The first number has a space after its first three digits, e.g. 139 12345678, and the
        // test still expects it to match the server's number, which has no space.
        device.setResults(new Object[][]{{"老王", phone.substring(0, 3) + " " + phone.substring(3)}, {"Bob", "186-0000-0000"}});
        shadowOf(open.get().getContentResolver()).setCursor(Phone.CONTENT_URI, device);
        ListView book = (ListView) open.setup().get().findViewById(R.id.lv_phone_book);
        // by letter: Bob (no user, to invite), then 老王, found by the phone as 王律师
        Wait.until("the phone book", () -> book.getAdapter().getCount() == 2);
        // Row 0 is Bob, whose number belongs to no user, so it shows the invite label in
        // item_phone_invite.
        assertEquals("邀请", ((TextView) book.getAdapter().getView(0, null, book).findViewById(R.id.item_phone_invite)).getText().toString());
        View found = book.getAdapter().getView(1, null, book);
        // Row 1 shows the matched user's server nickname, not the device's display name.
        assertEquals("王律师", ((TextView) found.findViewById(R.id.item_phone_name)).getText().toString());
        found.findViewById(R.id.item_phone_add).performClick();
        Wait.until("the request sent", () -> ShadowToast.showedToast("已发送好友请求"));
        // Exactly one roster row must lead from wang back to me with relation 3 after the request.
        assertEquals(1, store().find("roster", r -> r.get("username").getAsString().equals(wang)
                && r.get("jid").getAsString().equals(me) && r.get("relation").getAsInt() == 3).size());
    }

    @Test
    public void createChatRoomThroughItsStepsThenItIsListed() {
        String me = user("我");
        logIn(me);
        main(); // the start fetches the gateway token the picture's upload needs
        // The root class name is unique for each run, so the scan in toNameStep finds this run's
        // row.
        String root = "运动" + System.nanoTime();
        roomClass(root, "跑步");
        BaseFragmentActivity name = toNameStep(root);
        // The suffix is at most four digits of nanoTime, e.g. 1234; the first pass only gets
        // through if no existing room already has this name.
        String roomName = "跑团" + (System.nanoTime() % 10000);
        ((EditText) name.findViewById(R.id.etAddName)).setText(roomName);
        // The picture comes straight to the name fragment as a result for request code 100, a list
        // of one path: the app's own package resource file.
        fragment(name).onActivityResult(100, Activity.RESULT_OK, new Intent().putStringArrayListExtra("intent_selected_picture",
                new ArrayList<>(Arrays.asList(RuntimeEnvironment.getApplication().getPackageResourcePath()))));
        name.findViewById(R.id.btnNext).performClick();
        // The name is checked with the server before the next step starts, so the test waits for a
        // started intent rather than taking it at once.
        Wait.until("the name checked", () -> shadowOf(name).peekNextStartedActivity() != null);
        BaseFragmentActivity info = host(name, GroupPerfectInfo.class);
        info.findViewById(R.id.llAddInfo).performClick();
        // Result codes 102 and 103 carry the introduction under type_jieshao and the join
        // condition under type_tiaojian; both reach the room row checked below.
        answer(info, 102, "type_jieshao", "周末一起跑");
        info.findViewById(R.id.llAddRule).performClick();
        answer(info, 103, "type_tiaojian", "爱跑步");
        info.findViewById(R.id.btnCommit).performClick();
        // Idling the main looper lets the DialogFragment tagged adf be added to the fragment's
        // child manager before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment alert = (DialogFragment) fragment(info).getChildFragmentManager().findFragmentByTag("adf");
        alert.getDialog().findViewById(R.id.btnRight).performClick();
        // The room row is found by naturalName, the typed name; its members are kept under the
        // separate roomName field.
        Wait.until("the room made", () -> !store().find("mucgroup", r -> roomName.equals(r.get("naturalName").getAsString())).isEmpty());
        JsonObject room = store().find("mucgroup", r -> roomName.equals(r.get("naturalName").getAsString())).get(0);
        // The four stored fields are joined with bars, so one assert checks the sub class, the
        // location and both texts from the earlier steps.
        assertEquals("跑步|深圳南山|周末一起跑|爱跑步", room.get("classsub").getAsString() + "|" + room.get("locationname").getAsString()
                + "|" + room.get("introduction").getAsString() + "|" + room.get("jointerm").getAsString());
        assertTrue(store().members(room.get("roomName").getAsString()).contains(me));
        // The picture is uploaded after the room exists, so avatarlist is polled until it holds
        // the single picture sent.
        Wait.until("the room's picture", () -> room.has("avatarlist") && room.getAsJsonArray("avatarlist").size() == 1);
        Wait.until("the toast", () -> ShadowToast.showedToast("创建成功" + roomName));
        // the rooms list of the contacts tab asks for the user's rooms (type 1)
        GroupListResult mine = RequestGroup.getInstance().getGroupList(me, 1, 0, 1000);
        // This is the only room the user made, so it is expected at index 0 of the chat rooms
        // returned.
        assertEquals(roomName, mine.getChatRoom().get(0).getNaturalName());

        // a second room of that name is refused at the name step
        BaseFragmentActivity again = toNameStep(root);
        ((EditText) again.findViewById(R.id.etAddName)).setText(roomName);
        // The second pass repeats every step with the same class and name; the refusal shows a
        // toast and starts no screen.
        again.findViewById(R.id.btnNext).performClick();
        Wait.until("refused", () -> ShadowToast.showedToast("这个名字已经存在了,换个名字吧!"));
        assertEquals(null, shadowOf(again).peekNextStartedActivity());
    }

    @Test
    public void multiChatFromFriendsRenamedInviteRemoveAndExit() {
        String me = user("我"), a = user("阿甲"), b = user("阿乙"), c = user("阿丙");
        // These are three mutual friendships on the server, and the picker lists three rows only
        // after main() has loaded them locally.
        befriend(me, a);
        befriend(me, b);
        befriend(me, c);
        logIn(me);
        MainActivity main = main();
        Wait.until("the friends loaded", () -> new FriendDBManager().getUser(c) != null);
        // With an empty name and null extras the picker opens for a new chat; next then asserts
        // that the picker is what started.
        CreatChatersGroupActivity.invoke(main, "", null, null);
        CreatChatersGroupActivity picker = next(main, CreatChatersGroupActivity.class);
        Wait.until("the friends listed", () -> ((ListView) picker.findViewById(R.id.lvGroup)).getAdapter().getCount() == 3);
        pick(picker, a, b);
        // Confirming with two friends creates the chat and then opens ChatActivity; the room row
        // is found by the multi_ plus owner prefix of its roomName.
        Wait.until("the chat opened", () -> shadowOf(picker).peekNextStartedActivity() != null);
        assertEquals(ChatActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        JsonObject room = store().find("mucgroup", r -> r.get("roomName").getAsString().startsWith("multi_" + me)).get(0);
        String roomName = room.get("roomName").getAsString();
        assertEquals(new TreeSet<>(Arrays.asList(me, a, b)), members(roomName));

        // the chat's details: rename
        MultiChatDetailActivity detail = Robolectric.buildActivity(MultiChatDetailActivity.class,
                new Intent().putExtra("roomName", roomName)).setup().get();
        // The exit button's text appears once the details have loaded.
        Wait.until("the details", () -> "删除并退出".equals(((Button) detail.findViewById(R.id.btn_exit_chat)).getText().toString()));
        detail.findViewById(R.id.ll_group_name2).performClick();
        // Result code 101 with type_group_name carries the new name; the row is then found by
        // identity because its name field changes.
        answer(detail, 101, "type_group_name", "周末饭局");
        Wait.until("renamed", () -> "周末饭局".equals(store().find("mucgroup", r -> r == room).get(0).get("naturalName").getAsString()));

        // invite a friend (the add cell is the one before last for the owner)
        GridView grid = (GridView) detail.findViewById(R.id.peoples_user_icon);
        // For the owner the grid ends with an add cell and a remove cell after the member icons,
        // so 3 members give 5 cells and the add cell is at index 3.
        grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0);
        CreatChatersGroupActivity adder = next(detail, CreatChatersGroupActivity.class);
        // All three friends are listed even though two of them are already members, and only c is
        // ticked.
        Wait.until("friends to add", () -> ((ListView) adder.findViewById(R.id.lvGroup)).getAdapter().getCount() == 3);
        pick(adder, c);
        Wait.until("invited", () -> members(roomName).contains(c));
        // Looks up, through StubServerRule.relayed, the message with code 205 relayed to c after
        // the invite; the value is not used.
        StubServerRule.relayed(c, 205);

        // remove a member (the last cell)
        Wait.until("the details reloaded", () -> grid.getAdapter().getCount() == 4 + 2);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        CreatChatersGroupActivity remover = next(detail, CreatChatersGroupActivity.class);
        pick(remover, b);
        confirmDialog();
        Wait.until("removed", () -> !members(roomName).contains(b));
        // The message relayed to b with code 207 is parsed as a GroupNotify, and its room name
        // must be this chat.
        assertEquals(roomName, JsonParser.parse(StubServerRule.relayed(b, 207).getContent(), GroupNotify.class).getRoomname()); // told so

        // a member's exit leaves the chat to the others
        Wait.until("the details reloaded", () -> grid.getAdapter().getCount() == 3 + 2);
        logIn(a);
        MultiChatDetailActivity hers = Robolectric.buildActivity(MultiChatDetailActivity.class,
                new Intent().putExtra("roomName", roomName)).setup().get();
        Wait.until("her details", () -> "删除并退出".equals(((Button) hers.findViewById(R.id.btn_exit_chat)).getText().toString()));
        hers.findViewById(R.id.btn_exit_chat).performClick();
        confirmDialog();
        // Only me and c remain after a leaves, and the chat itself still exists.
        Wait.until("she left", () -> members(roomName).equals(new TreeSet<>(Arrays.asList(me, c))));

        // the owner's exit ends the chat
        logIn(me);
        // logIn(me) ran just before, so the exit on the earlier screen acts as the owner and
        // deletes the room row itself, not just a membership.
        detail.findViewById(R.id.btn_exit_chat).performClick();
        confirmDialog();
        Wait.until("the chat gone", () -> store().find("mucgroup", r -> r == room).isEmpty());
    }

    @Test
    public void viewJoinAndManageARoom() {
        // pal is a friend of the owner only, so pal is the single row the owner's invite picker
        // lists later.
        String owner = user("群主"), me = user("新人"), other = user("路人"), pal = user("好友");
        befriend(owner, pal);
        // The circle's room starts with only the owner as a member, so me is shown the join row.
        String circleRoom = circle(owner, "读书会").get("roomName").getAsString();
        logIn(me);
        GroupDataActivity page = Robolectric.buildActivity(GroupDataActivity.class, new Intent().putExtra("roomName", circleRoom)).setup().get();
        View join = page.findViewById(R.id.ll_group_enjoy);
        Wait.until("the join row", () -> join.getVisibility() == View.VISIBLE);
        join.performClick();
        Wait.until("joined", () -> join.getVisibility() == View.GONE && members(circleRoom).contains(me));
        // After joining, the room is stored locally under its room name with relation 1.
        assertEquals(1, new FriendDBManager().getUser(circleRoom).getRelation());

        // the owner of a chat room opens its settings (edit, then settings)
        logIn(owner);
        main();
        // This wait makes sure pal is in the local database before the invite picker reads the
        // friends.
        Wait.until("the friends loaded", () -> new FriendDBManager().getUser(pal) != null);
        // The room is made through the request rather than the screens, with me and other as
        // members beside the owner.
        String roomName = create("group_" + owner, "茶话会" + System.nanoTime(), owner, me, other).getResultEntity().getRoomName();
        JsonObject room = store().find("mucgroup", r -> roomName.equals(r.get("roomName").getAsString())).get(0);
        GroupDataActivity mine = Robolectric.buildActivity(GroupDataActivity.class, new Intent().putExtra("roomName", roomName)).setup().get();
        // For the owner the footer shows and the join row stays hidden.
        Wait.until("the owner's page", () -> mine.findViewById(R.id.ll_group_foot).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.ll_group_enjoy).getVisibility());
        // The title button is pressed before the settings row is clicked, and that row then opens
        // GroupSettingFragment in a host.
        titleButton(mine).performClick();
        mine.findViewById(R.id.ll_group_setting).performClick();
        BaseFragmentActivity settings = host(mine, GroupSettingFragment.class);

        // a nickname in the group
        settings.findViewById(R.id.ll_group_nickName).performClick();
        SetNickNameInGroupActivity nick = next(settings, SetNickNameInGroupActivity.class);
        ((EditText) nick.findViewById(R.id.remark_et)).setText("老大");
        titleButton(nick).performClick();
        // The nickname is kept on the room row under nicknames, keyed by the owner's account name.
        Wait.until("the nickname kept", () -> room.has("nicknames") && "老大".equals(room.getAsJsonObject("nicknames").get(owner).getAsString()));
        // the settings opened without circle data still open the nickname page, and its done button closes it
        settings.findViewById(R.id.ll_group_nickame).performClick();
        // ll_group_nickame is a separate row from ll_group_nickName; it opens SetNameFragment,
        // whose title-bar button finishes that host.
        BaseFragmentActivity groupNick = host(settings, SetNameFragment.class);
        groupNick.findViewById(R.id.tv_set_name_title_right).performClick();
        assertTrue(groupNick.isFinishing());

        // mute all, then one member for 10 minutes
        settings.findViewById(R.id.ll_group_set_shutup).performClick();
        GroupShutupSetActivity shutup = next(settings, GroupShutupSetActivity.class);
        // svShutup turns on mute-all, which sets blockall true on the room row.
        shutup.findViewById(R.id.svShutup).performClick();
        Wait.until("all muted", () -> room.has("blockall") && room.get("blockall").getAsBoolean());
        shutup.findViewById(R.id.tvMember).performClick();
        GroupShutupMemberActivity pickMuted = next(shutup, GroupShutupMemberActivity.class);
        ListView people = (ListView) pickMuted.findViewById(R.id.lvCL);
        // There are three rows: owner, me and other.
        Wait.until("the members listed", () -> people.getAdapter().getCount() == 3);
        int at = -1;
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            at = other.equals(((User) people.getAdapter().getItem(i)).getUsername()) ? i : at;
        }
        // at holds other's index, the last match, and clicking it starts the time screen for that
        // member.
        people.performItemClick(null, at, at);
        Intent time = shadowOf(pickMuted).getNextStartedActivity();
        assertEquals(GroupShutupSetTimeActivity.class.getName(), time.getComponent().getClassName());
        // The minutes return as an int extra, min 10, which answer() cannot send because it only
        // sends strings.
        shadowOf(pickMuted).receiveResult(time, Activity.RESULT_OK, new Intent().putExtra("min", 10));
        // The muted array is matched as text, so the check only needs other's name to appear
        // somewhere in it.
        Wait.until("muted", () -> room.has("muted") && room.getAsJsonArray("muted").toString().contains(other));

        // the member lists: add members, and make the new member an admin
        settings.findViewById(R.id.ll_grouper_manage).performClick();
        GroupMemberActivity1 list = next(settings, GroupMemberActivity1.class);
        list.findViewById(R.id.tv_setting_add_member).performClick();
        AddNewMemberActivity adder = next(list, AddNewMemberActivity.class);
        // rl_add_member_fabao opens the friend picker; its one row is pal, the owner's only roster
        // friend.
        adder.findViewById(R.id.rl_add_member_fabao).performClick();
        CreatChatersGroupActivity invite = next(adder, CreatChatersGroupActivity.class);
        Wait.until("friends to invite", () -> ((ListView) invite.findViewById(R.id.lvGroup)).getAdapter().getCount() == 1);
        pick(invite, pal);
        Wait.until("invited", () -> members(roomName).contains(pal));
        list.findViewById(R.id.tv_setting_manager).performClick();
        GroupMemberActivity2 manage = next(list, GroupMemberActivity2.class);
        ListView rows = (ListView) manage.findViewById(R.id.lv_group_member);
        int row = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            row = me.equals(((User) rows.getAdapter().getItem(i)).getUsername()) ? i : row;
        }
        // tvGroupManger2 on me's row opens a popup window, and its tvManager item asks for
        // confirmation before me is made an admin.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.tvGroupManger2).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvManager).performClick();
        confirmDialog();
        Wait.until("an admin", () -> room.has("admins_names") && room.getAsJsonArray("admins_names").toString().contains(me));

        // one not in the room sees its join row and joins
        String visitor = user("过客");
        // A new user outside the room sees the join row and no footer, and joining hides the row
        // once the membership is stored.
        logIn(visitor);
        GroupDataActivity theirs = Robolectric.buildActivity(GroupDataActivity.class, new Intent().putExtra("roomName", roomName)).setup().get();
        View enjoy = theirs.findViewById(R.id.ll_group_enjoy);
        Wait.until("the visitor's page", () -> enjoy.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, theirs.findViewById(R.id.ll_group_foot).getVisibility());
        enjoy.performClick();
        Wait.until("the visitor joined", () -> enjoy.getVisibility() == View.GONE && members(roomName).contains(visitor));
    }

    @Test
    public void circleInfoAndItsMembers() {
        String owner = user("圈主"), me = user("圈友");
        JsonObject circle = circle(owner, "山野徒步");
        synchronized (store()) {
            // content is set on the inserted object under the store's lock, and the info screen
            // then shows it.
            circle.addProperty("content", "每月一次");
        }
        String roomName = circle.get("roomName").getAsString();
        // me goes straight into the member set, which gives the circle two members.
        store().members(roomName).add(me);
        logIn(me);
        GroupCircleDataActivity info = Robolectric.buildActivity(GroupCircleDataActivity.class,
                new Intent().putExtra("roomName", roomName)).setup().get();
        TextView name = (TextView) info.findViewById(R.id.tvName);
        Wait.until("the circle's info", () -> "山野徒步".equals(name.getText().toString()));
        // tvCreateName shows the owner's account name, not the nickname, and tvJoinCircle offers
        // to leave because me is a member.
        assertEquals("每月一次|2|" + owner + "|退出圈子", ((TextView) info.findViewById(R.id.tvInfo)).getText() + "|"
                + ((TextView) info.findViewById(R.id.tvMember)).getText() + "|" + ((TextView) info.findViewById(R.id.tvCreateName)).getText()
                + "|" + ((TextView) info.findViewById(R.id.tvJoinCircle)).getText());

        info.findViewById(R.id.llMember).performClick();
        CircleMemberListActivity members = next(info, CircleMemberListActivity.class);
        ListView lv = (ListView) members.findViewById(R.id.lvCL);
        // The rows must come in the order owner, then me.
        Wait.until("the members", () -> lv.getAdapter().getCount() == 2);
        assertEquals(owner, ((User) lv.getAdapter().getItem(0)).getUsername());
        assertEquals(me, ((User) lv.getAdapter().getItem(1)).getUsername());
    }

    /** A room made through the app's request, as GroupPerfectInfo and CreatChatersGroupActivity send it. */
    static GroupEntityResult create(String roomName, String naturalName, String owner, String... members) {
        CreateGroupEntity e = new CreateGroupEntity();
        e.setRoomName(roomName);
        e.setNaturalName(naturalName);
        ArrayList<CreateGroupEntity.GUser> o = new ArrayList<>(), m = new ArrayList<>();
        CreateGroupEntity.GUser g = new CreateGroupEntity.GUser();
        // Owner and members are sent as usernames with a server suffix; the call returns the
        // server's answer directly, so callers read its status or created Group at once.
        g.setUsername(owner + "@chat.example");
        o.add(g);
        // With no members given, only the owner is sent, as the multi_ chats in
        // roomRulesTakenNamesAndWhoMayManage are.
        for (String n : members) {
            CreateGroupEntity.GUser u = new CreateGroupEntity.GUser();
            u.setUsername(n + "@chat.example");
            m.add(u);
        }
        e.setOwners(o);
        e.setMembers(m);
        return RequestGroup.getInstance().creatGroup(e);
    }

    @Test
    public void roomRulesTakenNamesAndWhoMayManage() {
        String owner = user("房主"), member = user("房客");
        String name = "茶馆" + System.nanoTime();
        logIn(owner);
        // The _1 and _2 suffixes keep every roomName distinct, so only the natural name can
        // collide.
        Group room = create("group_" + owner + "_1", name, owner, member).getResultEntity();
        // a chat room name is taken once; multi-person chats may share theirs
        assertTrue(create("group_" + owner + "_2", name, owner).getStatus() != 0);
        // Both multi_ chats share one natural name and still succeed, so the taken-name refusal
        // does not reach them.
        assertEquals(0, create("multi_" + owner + "_1", "甲、乙、", owner).getStatus());
        assertEquals(0, create("multi_" + owner + "_2", "甲、乙、", owner).getStatus());
        // only the owner or an admin kicks, mutes or names admins
        logIn(member);
        // Each call runs as member against the owner's room and must be refused, and the unchanged
        // member set afterwards confirms it.
        assertTrue(RequestGroup.getInstance().kitOupGroup(room.getRoomid(), owner).getStatus() != 0);
        assertTrue(RequestGroup.getInstance().groupBlock(member, room.getRoomid() + "", owner, "10").getStatus() != 0);
        assertTrue(RequestGroup.getInstance().setAdmins(room.getRoomid(), member).getStatus() != 0);
        assertEquals(new TreeSet<>(Arrays.asList(owner, member)), members(room.getRoomName()));
        logIn(owner);
        // As owner, member is made an admin; that admin is the target of the mute below.
        assertEquals(0, RequestGroup.getInstance().setAdmins(room.getRoomid(), member).getStatus());
        // the owner is never kicked; an admin can't be muted
        assertEquals(0, RequestGroup.getInstance().kitOupGroup(room.getRoomid(), owner).getStatus());
        // The mute's status is not checked; the assert on the detail's outcasts list is what tests
        // it.
        RequestGroup.getInstance().groupBlock(owner, room.getRoomid() + "", member, "10");
        Group after = RequestGroup.getInstance().getGroupDetail(room.getRoomName(), owner);
        assertEquals(1, after.getOwners().size());
        assertEquals(1, after.getAdmins().size());
        assertEquals(0, after.getOutcasts().size());
    }

    @Test
    public void userSearchRefusesAnEmptyNameAndLeavesOutTheAsker() {
        String me = user("搜索者" + System.nanoTime());
        logIn(me);
        // An empty name and a blank name are both refused with status -1.
        assertEquals(-1, RequestFriend.getInstance().serachUser("").getStatus());
        assertEquals(-1, RequestFriend.getInstance().serachUser("  ").getStatus());
        // The prefix also matches the asker's own nickname, yet the asker must not appear among
        // the results.
        assertTrue(RequestFriend.getInstance().serachUser("搜索者").getUser().stream().noneMatch(u -> me.equals(u.getUsername())));
    }

    @Test
    public void aDeletedFriendRequestLeavesTheNewFriendsList() {
        String me = user("我"), li = user("李四");
        logIn(li);
        // li sends the request directly through the request layer, so me sees it only after main()
        // loads the contacts.
        assertEquals(0, RequestFriend.getInstance().addFriend(li, me, "", "", "我是李四").getStatus());
        logIn(me);
        main();
        Wait.until("the request stored", () -> new FriendDBManager().getUser(li) != null && new FriendDBManager().getUser(li).getRelation() == User.RELATION_TYPE_RECEIVE);
        NewFriendActivity inbox = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        ListView requests = (ListView) inbox.findViewById(R.id.titleListView);
        Wait.until("the request listed", () -> requests.getAdapter().getCount() == 1);
        // item_btn_delete removes the request row from the new friends list.
        requests.getAdapter().getView(0, null, requests).findViewById(R.id.item_btn_delete).performClick();
        Wait.until("the row gone", () -> requests.getAdapter().getCount() == 0);
        // The local record of li is kept, but its relation drops back to RELATION_TYPE_STRANGER.
        assertEquals(User.RELATION_TYPE_STRANGER, new FriendDBManager().getUser(li).getRelation());
    }

    @Test
    public void aChatWithSevenFriendsOfShortNamesIsMade() {
        String me = user("我");
        String[] pals = new String[7];
        // Seven mutual friends with nicknames 友0 to 友6.
        for (int i = 0; i < pals.length; i++) {
            pals[i] = user("友" + i);
            befriend(me, pals[i]);
        }
        logIn(me);
        MainActivity main = main();
        Wait.until("the friends loaded", () -> Arrays.stream(pals).allMatch(p -> new FriendDBManager().getUser(p) != null));
        CreatChatersGroupActivity.invoke(main, "", null, null);
        CreatChatersGroupActivity picker = next(main, CreatChatersGroupActivity.class);
        Wait.until("the friends listed", () -> ((ListView) picker.findViewById(R.id.lvGroup)).getAdapter().getCount() == 7);
        pick(picker, pals);
        Wait.until("the chat made", () -> !store().find("mucgroup", r -> r.get("roomName").getAsString().startsWith("multi_" + me)).isEmpty());
        String named = store().find("mucgroup", r -> r.get("roomName").getAsString().startsWith("multi_" + me)).get(0).get("naturalName").getAsString();
        // The natural name joins the creator and the seven friends with 、, so it splits into 8
        // parts; split drops trailing empty strings, so a trailing 、 still gives 8.
        assertTrue(named, named.startsWith("我、") && named.split("、").length == 8);
    }

    @Test
    public void theRoomPageReloadsAfterAMemberIsRemoved() {
        String owner = user("群主"), a = user("甲");
        logIn(owner);
        // One member besides the owner.
        String roomName = create("group_" + owner, "小屋" + System.nanoTime(), owner, a).getResultEntity().getRoomName();
        GroupDataActivity page = Robolectric.buildActivity(GroupDataActivity.class, new Intent().putExtra("roomName", roomName)).setup().get();
        GridView grid = (GridView) page.findViewById(R.id.ngv_member_icon);
        // The grid holds the members plus one extra cell: 2 members give 3 cells.
        Wait.until("the owner's page", () -> grid.getAdapter().getCount() == 2 + 1);
        // the owner opens the members, the only member is removed there, and that screen asks for a reload
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent members = shadowOf(page).getNextStartedActivity();
        assertEquals(GroupMemberActivity1.class.getName(), members.getComponent().getClassName());
        // The removal is made directly in the store, so only a reload can bring the grid down to 1
        // + 1.
        synchronized (store()) {
            store().members(roomName).remove(a);
        }
        // is_refresh true together with the room name is the result that makes the page reload its
        // members.
        shadowOf(page).receiveResult(members, Activity.RESULT_OK, new Intent().putExtra("is_refresh", true).putExtra("roomName", roomName));
        Wait.until("reloaded", () -> grid.getAdapter().getCount() == 1 + 1);
    }

    @Test
    public void membersSortByDistanceNearestFirst() {
        String owner = user("群主"), a = user("甲"), b = user("乙"), c = user("丙");
        // Stored in the order c, a, b, so the list does not begin in the expected a, b, c order.
        String[] who = {c, a, b};
        double[] lng = {120.13, 120.0005, 120.02}; // about 12.5 km, 48 m and 1.9 km east of the owner
        // At latitude 30 a degree of longitude is about 111.32 km times cos 30°, about 96.4 km, so
        // the offsets give roughly 12.5 km, 48 m and 1.9 km; all members share the owner's
        // latitude.
        synchronized (store()) {
            for (int i = 0; i < who.length; i++) {
                store().user(who[i]).addProperty("locationX", lng[i]);
                store().user(who[i]).addProperty("locationY", 30.0);
            }
        }
        logIn(owner);
        // The viewer's position is set on BaseApplication, the point the distances are measured
        // from.
        BaseApplication.latitude = 30.0;
        BaseApplication.longitude = 120.0;
        String roomName = create("group_" + owner, "近邻" + System.nanoTime(), owner, c, a, b).getResultEntity().getRoomName();
        GroupDataActivity page = Robolectric.buildActivity(GroupDataActivity.class, new Intent().putExtra("roomName", roomName)).setup().get();
        GridView grid = (GridView) page.findViewById(R.id.ngv_member_icon);
        Wait.until("the owner's page", () -> grid.getAdapter().getCount() == 4 + 1);
        grid.getAdapter().getView(0, null, grid).performClick();
        GroupMemberActivity1 list = next(page, GroupMemberActivity1.class);
        titleButton(list).performClick();
        // tvDistanceMember1 in the title-bar popup sorts the list by distance.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvDistanceMember1).performClick();
        ListView rows = (ListView) list.findViewById(R.id.lv_group_hoster);
        ArrayList<String> order = new ArrayList<>();
        // Only the four member rows are read, and their order must be nearest first.
        for (int i = 0; i < 4; i++) {
            order.add(((User) rows.getAdapter().getItem(i)).getUsername());
        }
        assertEquals(Arrays.asList(a, b, c, owner), order); // the owner, with no place known, last
    }

    @Test
    public void theMemberFoundBySearchIsTheOneRemovedOrMuted() {
        String owner = user("群主"), a = user("张三"), b = user("李四");
        logIn(owner);
        Group room = create("group_" + owner, "书屋" + System.nanoTime(), owner, a, b).getResultEntity();
        // the first row found by a search in the mute list opens the time picker
        GroupShutupMemberActivity pickMuted = Robolectric.buildActivity(GroupShutupMemberActivity.class, new Intent()
                .putExtra("groupId", room.getRoomid() + "").putExtra("groupName", room.getRoomName())).setup().get();
        ListView people = (ListView) pickMuted.findViewById(R.id.lvCL);
        Wait.until("the members listed", () -> people.getAdapter().getCount() == 3);
        ((EditText) pickMuted.findViewById(R.id.etSearch)).setText("李四");
        // After the search filters the list, position 0 is the matched member, and the click must
        // still open the time screen.
        people.performItemClick(null, 0, 0);
        Intent time = shadowOf(pickMuted).getNextStartedActivity();
        assertTrue("the time picker", time != null && GroupShutupSetTimeActivity.class.getName().equals(time.getComponent().getClassName()));

        // in the manage list, a search shows the member who is not first; removing that row removes that member
        GroupDataActivity page = Robolectric.buildActivity(GroupDataActivity.class, new Intent().putExtra("roomName", room.getRoomName())).setup().get();
        GridView grid = (GridView) page.findViewById(R.id.ngv_member_icon);
        Wait.until("the owner's page", () -> grid.getAdapter().getCount() == 3 + 1);
        grid.getAdapter().getView(0, null, grid).performClick();
        GroupMemberActivity1 list = next(page, GroupMemberActivity1.class);
        list.findViewById(R.id.tv_setting_manager).performClick();
        GroupMemberActivity2 manage = next(list, GroupMemberActivity2.class);
        ListView rows = (ListView) manage.findViewById(R.id.lv_group_member);
        // The unfiltered first row decides the search: it names whichever of a and b is not first,
        // so the filtered row 0 is a different member.
        String first = ((User) rows.getAdapter().getItem(0)).getUsername();
        ((EditText) manage.findViewById(R.id.edi_group_seaarch)).setText(first.equals(a) ? "李四" : "张三");
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvGroupManger2).performClick();
        // tvremove in that row's popup removes the filtered row's member, leaving the owner and
        // the unfiltered first member.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvremove).performClick();
        Wait.until("a member removed", () -> members(room.getRoomName()).size() == 2);
        assertEquals(new TreeSet<>(Arrays.asList(owner, first)), members(room.getRoomName()));
    }
}
