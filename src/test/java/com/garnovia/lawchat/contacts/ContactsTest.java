/*
 * Robolectric tests that drive the contacts features through the app's own screens. Each test
 * seeds rows into the stub server's store (users, roster rows, rooms, posts, circles, media
 * accounts), opens the app from LaunchActivity into MainActivity's contacts tab, and clicks views,
 * following each started activity with next. Replies arrive asynchronously, so every check waits
 * with Wait.until on a list adapter, a view or a store row. Results are then asserted both on
 * screen and in the rows the server wrote. Static helpers build seed rows, unwrap header adapters,
 * find fragments, and walk view trees for dialog buttons and web views.
 */
package com.garnovia.lawchat.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.LaunchActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.MainFragment4;
import com.garnovia.lawchat.buisness.contacts.CircleContactsSearchActivity;
import com.garnovia.lawchat.buisness.contacts.ContactsFragment;
import com.garnovia.lawchat.buisness.contacts.ItemCGroupFragment;
import com.garnovia.lawchat.buisness.contacts.ItemFriendFragment;
import com.garnovia.lawchat.buisness.contacts.groupsearch.TuiJianGroupActivity;
import com.garnovia.lawchat.buisness.contacts.subscriber.MediaSearchActivity;
import com.garnovia.lawchat.buisness.contacts.subscriber.SubscriberActivity;
import com.garnovia.lawchat.buisness.contacts.subscriber.SubscriberAuthorHomepageActivity;
import com.garnovia.lawchat.buisness.contacts.subscriber.TouSuFragment;
import com.garnovia.lawchat.buisness.homepage.GoodFriendSettingActivity;
import com.garnovia.lawchat.buisness.homepage.SettingFriendRemarkActivity;
import com.garnovia.lawchat.buisness.homepage.search.HomePageSearchActivity;
import com.garnovia.lawchat.buisness.mankeep.FriendRelationListActivity;
import com.garnovia.lawchat.buisness.mankeep.ManKeepListActivity;
import com.garnovia.lawchat.buisness.mankeep.ManKeepSearchActivity;
import com.garnovia.lawchat.buisness.mankeep.SameCircleListActivity;
import com.garnovia.lawchat.buisness.mankeep.SameCompanyListActivity;
import com.garnovia.lawchat.buisness.mankeep.SameShoolListActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.add.group.GroupDataActivity;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.RecommendCircleResult;
import com.garnovia.lawchat.model.entity.media.MediaHomePageDetailsResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.RequestNear;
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

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contacts: friends, home pages, connections, media accounts, search, rooms and circles, each from
 * the screen the app opens it from, against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * JUnit applies this rule around each test. The static helpers below do not use this field;
     * they reach the server through StubServerRule.server().
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Every seed row and every server-side check in this class goes through this store. Rows are
     * JsonObjects kept in named tables, such as "roster", "mucgroup" and "topic".
     */
    static Store store() {
        return StubServerRule.server().store();
    }

    /** A user on the server; with login, what a login leaves behind (as StartTest does). */
    static String user(String nickname, boolean login) {
        // Every user made here gets the "ct" argument. The people search in the connections test
        // relies on the word "ct" matching all of them.
        return StubServerRule.user("ct", nickname, login);
    }

    /** Two users who are friends on the server (ChatApi's roster rows, as an accepted request leaves them). */
    static void friends(String a, String b) {
        // Relation 1 in both directions, so each user sees the other as a friend.
        roster(a, b, 1, 1);
    }

    /** Roster rows of a and b with their relations (1 friends, 4 asked, 3 to answer). */
    static void roster(String a, String b, int ab, int ba) {
        // Builds one row per direction. Example: roster(me, x, 4, 3) inserts {username me, jid x,
        // relation 4} and {username x, jid me, relation 3}. The relation travels as a string in
        // the array and is parsed back, so the stored value is a number that getAsInt can read.
        for (String[] p : new String[][]{{a, b, "" + ab}, {b, a, "" + ba}}) {
            JsonObject r = new JsonObject();
            r.addProperty("username", p[0]);
            r.addProperty("jid", p[1]);
            // The empty fields are still written because later predicates call getAsString on
            // markname and noteword for every roster row. A missing field would make
            // JsonObject.get return null and the predicate throw.
            r.addProperty("markname", "");
            r.addProperty("groupname", "");
            r.addProperty("noteword", "");
            r.addProperty("relation", Integer.parseInt(p[2]));
            store().insert("roster", r);
        }
    }

    /**
     * Checks one direction only: a row with username a and jid b. Any relation counts, so a
     * pending request also makes this true.
     */
    static boolean areFriends(String a, String b) {
        return !store().find("roster", r -> r.get("username").getAsString().equals(a)
                && r.get("jid").getAsString().equals(b)).isEmpty();
    }

    /**
     * Unwraps a HeaderViewListAdapter so that positions and counts cover data rows only. For
     * example, on a list with one header, item 0 is the first friend, not the header.
     */
    static Adapter rows(ListView lv) {
        Adapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Re-reads the adapter on every call, so polling it inside Wait.until sees the latest data.
     * Each entry is the letter, then "|" when that row shows its letter title or a space
     * otherwise, then the shown name, e.g. "A|alice".
     */
    static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(lv).getCount(); i++) {
            User u = (User) rows(lv).getItem(i);
            out.add(u.getFirstAsc() + (u.isShowFirstAscInTitle() ? "|" : " ") + u.getShowName());
        }
        return out;
    }

    /**
     * getNextStartedActivity pops the intent, so two calls on the same activity return successive
     * starts. If nothing was started, the intent is null and the next line throws. The activity is
     * built from that same intent so its extras reach it.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The app's start, as the launcher opens it, and the fragment of the contacts tab. */
    static ContactsFragment contactsTab() {
        // LaunchActivity's start is read from the application's shadow, and MainActivity is then
        // built from that intent. The contacts fragment is the child of MainFragment4 placed in
        // main_tab_container.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment4) {
                return (ContactsFragment) f.getChildFragmentManager().findFragmentById(R.id.main_tab_container);
            }
        }
        throw new AssertionError("no contacts tab");
    }

    /**
     * Returns the first child fragment of the tab that is an instance of cls. A subclass would
     * also match.
     */
    static <T extends Fragment> T page(ContactsFragment tab, Class<T> cls) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    static ItemFriendFragment friendsPage(ContactsFragment tab) {
        return page(tab, ItemFriendFragment.class);
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.tvName)).getText().toString();
    }

    /**
     * Both timestamps are the current uptime, and x is the view's horizontal centre, so only y
     * chooses where the touch lands.
     */
    static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0));
    }

    @Test
    public void contactsTabListsServerFriendsByLetterAndDeletesOne() {
        // The logged-in user, whose contacts the tab loads.
        String me = user("我", true);
        String zhang = user("张三", false), alice = user("alice", false), digits = user("123", false);
        friends(me, zhang);
        friends(me, alice);
        friends(me, digits);
        // A pending request, with relation 4 from me and 3 toward me. The list must not show it,
        // which is why the wait below expects 3 names and not 4.
        roster(me, user("还没通过", false), 4, 3);
        JsonObject room = new JsonObject();
        // The nanoTime suffix makes the room name unique.
        room.addProperty("roomName", "myroom" + System.nanoTime());
        room.addProperty("naturalName", "我的聊天室");
        room.addProperty("owner", me);
        store().insert("mucgroup", room);
        // Adding me to the room's members is what makes the rooms page list it.
        store().members(room.get("roomName").getAsString()).add(me);
        ContactsFragment tab = contactsTab();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.contacts_login_layout).getVisibility());
        ItemFriendFragment page = friendsPage(tab);
        ListView lv = (ListView) page.getView().findViewById(R.id.lvCL);
        // grouped by the first letter of the pinyin, "#" last, one title per letter; a request
        // not yet answered is no friend
        Wait.until("the server's friends", () -> names(lv).size() == 3);
        assertEquals("[A|alice, Z|张三, #|123]", names(lv).toString());

        // the side bar moves the list to the friends of a letter (below the header rows)
        View bar = page.getView().findViewById(R.id.sideBar);
        // 25.5/27 of the height is the middle of slot 25 of 27 equal slots, counting from 0. The
        // next line expects that slot to select Z.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 25.5f / 27);
        assertEquals("Z", ((TextView) page.getView().findViewById(R.id.overlay)).getText().toString());
        // Runs the main looper's pending work so that the selection posted by the side bar is
        // applied before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Z is data row 1, after alice at row 0, so its list position is 1 plus the header rows.
        assertEquals(1 + lv.getHeaderViewsCount(), lv.getSelectedItemPosition());
        touch(bar, MotionEvent.ACTION_UP, 0);

        // a long press on a friend offers to delete; the server ends the friendship
        View row = rows(lv).getView(0, null, lv);
        row.findViewById(R.id.rlContent).performLongClick();
        // The long press shows a popup window, and its tvDelete view is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvDelete).performClick();
        Wait.until("the friend gone", () -> names(lv).size() == 2);
        assertEquals("[Z|张三, #|123]", names(lv).toString());
        // Both directions of the roster are checked, since deleting has to remove the pair.
        assertTrue(!areFriends(me, alice) && !areFriends(alice, me));
        assertEquals(me, StubServerRule.relayed(alice, 9923).getFromUser()); // the server tells the one deleted

        // the rooms page lists the rooms the user is in, under what they are to the user
        ListView rooms = (ListView) page(tab, ItemCGroupFragment.class).getView().findViewById(R.id.lv);
        Wait.until("my room", () -> rooms.getAdapter().getCount() == 1);
        Group mine = (Group) rooms.getAdapter().getItem(0);
        // The title shown is the one for a room the user owns, because the room's owner is me.
        assertEquals("我的聊天室 我创建的聊天室", mine.getNaturalName() + " " + mine.getGroupTitle());

        // put into another room, the page lists it when the notice (204) comes through Rong
        JsonObject other = store().insert("mucgroup", new JsonObject());
        other.addProperty("roomName", "zroom" + System.nanoTime());
        other.addProperty("naturalName", "张三的聊天室");
        other.addProperty("roomid", 700000 + other.get("id").getAsInt());
        other.addProperty("owner", zhang);
        // The invitation goes through the app's own request call with the new roomid, me as
        // invitee and zhang as inviter.
        RequestGroup.getInstance().inviteIntoGroup(other.get("roomid").getAsInt(), me, zhang, 1);
        Wait.until("the room I was put in", () -> rooms.getAdapter().getCount() == 2);

    }

    @Test
    public void multiChatsPageListsEachChatWithItsPeople() {
        String me = user("我", true);
        JsonObject chat = new JsonObject();
        chat.addProperty("roomName", "multi" + System.nanoTime());
        chat.addProperty("naturalName", "周末聚会");
        // Marked with grouptype "2", this room is expected on the multi-chats page rather than as
        // an ordinary room.
        chat.addProperty("grouptype", "2");
        chat.addProperty("owner", user("张三", false));
        store().insert("mucgroup", chat);
        store().members(chat.get("roomName").getAsString()).add(me);
        ItemFriendFragment page = friendsPage(contactsTab());
        ListView friends = (ListView) page.getView().findViewById(R.id.lvCL);
        ((HeaderViewListAdapter) friends.getAdapter()).getView(0, null, friends).findViewById(R.id.llPeopleChat).performClick();
        ListView chats = (ListView) next(page.getActivity(), BaseFragmentActivity.class).findViewById(R.id.lv_people_chat_layout);
        Wait.until("the multi chat", () -> chats.getAdapter().getCount() == 1);
        View row = chats.getAdapter().getView(0, null, chats);
        // The member text is expected to be the owner's name, the only other person in the chat.
        assertEquals("周末聚会: 张三", ((TextView) row.findViewById(R.id.tv_people_name)).getText() + ": "
                + ((TextView) row.findViewById(R.id.tv_people_member)).getText());
    }

    @Test
    public void contactsTabLoggedOutShowsTheLoginPage() {
        // No user() call with login true precedes this, so the tab starts logged out.
        ContactsFragment tab = contactsTab();
        assertEquals(View.GONE, tab.getView().findViewById(R.id.contacts_login_layout).getVisibility());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.contacts_no_login_layout).getVisibility());
    }

    /** A friend's home page, opened from the contacts list as the app does. */
    static HomePageInfoActivity homePage(ItemFriendFragment page, ListView lv, int row) {
        // Clicks the rlContent view of a data row, the same target the long press used for
        // deleting.
        rows(lv).getView(row, null, lv).findViewById(R.id.rlContent).performClick();
        return next(page.getActivity(), HomePageInfoActivity.class);
    }

    @Test
    public void friendSettingsSetRemarkBlacklistReportAndDelete() {
        String me = user("我", true);
        String zhang = user("张三", false);
        friends(me, zhang);
        ItemFriendFragment page = friendsPage(contactsTab());
        ListView lv = (ListView) page.getView().findViewById(R.id.lvCL);
        Wait.until("the friend", () -> names(lv).size() == 1);
        HomePageInfoActivity home = homePage(page, lv, 0);
        Wait.until("the friend's profile", () -> "张三".equals(((TextView) home.findViewById(R.id.home_page_name)).getText().toString()));
        // For a friend, the page shows the more button and hides the add-friend layout.
        assertEquals(View.VISIBLE, home.findViewById(R.id.h_more_tv).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.add_friend_layout).getVisibility());
        home.findViewById(R.id.h_more_tv).performClick();
        GoodFriendSettingActivity settings = next(home, GoodFriendSettingActivity.class);

        // remark name: more than 6 characters is refused, a short one is stored on the server
        settings.findViewById(R.id.friend_setting_nickname_tv).performClick();
        SettingFriendRemarkActivity remark = next(settings, SettingFriendRemarkActivity.class);
        // The save action is the first child of the title bar's button group.
        View save = ((ViewGroup) remark.findViewById(R.id.base_title_btns)).getChildAt(0);
        ((EditText) remark.findViewById(R.id.remark_et)).setText("一二三四五六七");
        save.performClick();
        assertEquals("备注名不能超过6个字符", ShadowToast.getTextOfLatestToast());
        ((EditText) remark.findViewById(R.id.remark_et)).setText("老张");
        save.performClick();
        // Reads the markname of the me-to-zhang row, the direction the remark belongs to.
        Wait.until("the remark stored", () -> "老张".equals(store().find("roster", r -> r.get("username").getAsString().equals(me)
                && r.get("jid").getAsString().equals(zhang)).get(0).get("markname").getAsString()));

        // blacklist, after the confirmation
        settings.findViewById(R.id.set_hide_tv).performClick();
        confirm("确定");
        Wait.until("on the blacklist", () -> !store().find("blacklist", b -> b.get("username").getAsString().equals(me)).isEmpty());

        // report the user with a reason the server lists (its reasons for users, stubs/server/data)
        settings.findViewById(R.id.report_tv).performClick();
        FragmentActivity report = next(settings, BaseFragmentActivity.class);
        ListView reasons = (ListView) report.findViewById(R.id.lv_setting_item);
        // The reasons expected on screen are the store's tipcontents rows with tiptype "2", and
        // the wait compares counts against them.
        List<JsonObject> listed = store().find("tipcontents", r -> r.get("tiptype").getAsString().equals("2"));
        Wait.until("the reasons", () -> reasons.getAdapter() != null && rows(reasons).getCount() == listed.size());
        // Selects position 1, the second reason. The check below expects listed.get(1)'s dictvalue
        // as the stored reason.
        reasons.performItemClick(null, 1, 1);
        // Position listed.size() on the outer adapter is the row just after the last reason, and
        // that row holds the report button. For example, with 5 reasons the button is at position
        // 5.
        reasons.getAdapter().getView(listed.size(), null, reasons).findViewById(R.id.btn_setting_jubao).performClick();
        confirm("确定");
        Wait.until("the report stored", () -> !store().find("tip", t -> t.get("tipedid").getAsString().equals(zhang)
                && t.get("reason").getAsString().equals(listed.get(1).get("dictvalue").getAsString())).isEmpty());

        // a complaint against a room: the typed text and the room reach the server, and the page says so
        TouSuFragment.invoke(settings, "", "room9");
        FragmentActivity complain = next(settings, BaseFragmentActivity.class);
        ((EditText) complain.findViewById(R.id.edit_complain)).setText("广告太多");
        complain.findViewById(R.id.btn_submit).performClick();
        Wait.until("the complaint stored", () -> !store().find("tip", t -> t.get("tipedid").getAsString().equals("room9")
                && t.get("reason").getAsString().equals("广告太多")).isEmpty());
        Wait.until("the success page", () -> complain.findViewById(R.id.ll_father_success).getVisibility() == View.VISIBLE);

        // delete the friend
        settings.findViewById(R.id.delete_friend_btn).performClick();
        confirm("删除");
        // Deleting ends with the settings screen finishing, so the wait polls isFinishing before
        // checking the roster.
        Wait.until("the friendship ended", settings::isFinishing);
        assertTrue(!areFriends(me, zhang) && !areFriends(zhang, me));
    }

    /** A post of username on the server (NearApi's topic rows). */
    static void post(String username, String content) {
        JsonObject t = new JsonObject();
        // The nanoTime suffix keeps each topicNo distinct. An empty imagepath array makes the post
        // text-only.
        t.addProperty("topicNo", "t" + System.nanoTime());
        t.addProperty("username", username);
        t.addProperty("content", content);
        t.add("imagepath", new com.google.gson.JsonArray());
        store().insert("topic", t);
    }

    /**
     * One following row, meaning who follows whom. The connections test builds common follows and
     * fans from these rows.
     */
    static void follow(String who, String whom) {
        JsonObject f = new JsonObject();
        f.addProperty("username", who);
        f.addProperty("following", whom);
        store().insert("following", f);
    }

    /** Someone's home page, opened from the main screen with the app's own call. */
    static HomePageInfoActivity homePageOf(String username, String nickname) {
        // The home page is started from the contacts tab's activity through
        // HomePageInfoActivity.invode, the app's own call, with 0 and null as its last arguments.
        Activity main = contactsTab().getActivity();
        HomePageInfoActivity.invode(main, username, nickname, 0, null);
        HomePageInfoActivity home = next(main, HomePageInfoActivity.class);
        // The wait ends once the page shows the nickname, which means the profile reply has
        // arrived.
        Wait.until("the profile", () -> nickname.equals(((TextView) home.findViewById(R.id.home_page_name)).getText().toString()));
        return home;
    }

    @Test
    public void homePageShowsInfoAndPostsThenFollowAddFriendAndChat() {
        String me = user("我", true);
        String li = user("李四", false);
        post(li, "第一条");
        post(li, "第二条");
        HomePageInfoActivity home = homePageOf(li, "李四");
        // Both seeded posts belong to li, so the count shown is "2".
        Wait.until("the posts' count", () -> "2".equals(((TextView) home.findViewById(R.id.personal_dynamic_tv)).getText().toString()));
        // li is not my friend, so the add-friend layout is visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.add_friend_layout).getVisibility());

        home.findViewById(R.id.home_attention_layout).performClick();
        Wait.until("followed", () -> !store().find("following", f -> f.get("username").getAsString().equals(me)
                && f.get("following").getAsString().equals(li)).isEmpty());

        home.findViewById(R.id.add_friend_layout).performClick();
        // A request from me leaves li's row toward me with relation 3, meaning li has to answer.
        Wait.until("the friend request", () -> !store().find("roster", r -> r.get("username").getAsString().equals(li)
                && r.get("jid").getAsString().equals(me) && r.get("relation").getAsInt() == 3).isEmpty());

        home.findViewById(R.id.send_message_layout).performClick();
        // Only the class of the started chat is checked; the chat activity is not built.
        assertEquals(ChatActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectionsListCommonFriendsFollowsFansCirclesAndPeopleToKnow() {
        String me = user("我", true);
        String li = user("李四", false), wang = user("王五", false), star = user("明星", false), fan = user("粉丝", false);
        friends(me, li);
        friends(me, wang);
        friends(li, wang);
        friends(li, user("赵六", false));
        follow(me, star);
        follow(li, star);
        follow(fan, me);
        follow(fan, li);
        JsonObject circle = new JsonObject();
        circle.addProperty("themename", "法律圈");
        circle.addProperty("category", 2);
        circle.addProperty("roomName", "lawroom" + System.nanoTime());
        store().insert("circle", circle);
        // Both users join the circle, which makes it a circle they have in common.
        store().members(circle.get("roomName").getAsString()).add(me);
        store().members(circle.get("roomName").getAsString()).add(li);

        HomePageInfoActivity home = homePageOf(li, "李四");
        assertEquals(View.VISIBLE, home.findViewById(R.id.seeOurRelation).getVisibility());
        home.findViewById(R.id.seeOurRelation).performClick();
        Activity relation = next(home, FriendRelationListActivity.class);
        ListView lv = (ListView) relation.findViewById(R.id.listView);
        // One common person of each kind: wang as a common friend, the star as a common follow and
        // the fan as a common fan. The assertion fixes that order.
        Wait.until("the common people", () -> rows(lv).getCount() == 3);
        List<String> people = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            people.add(name(rows(lv).getView(i, null, lv)));
        }
        assertEquals("[王五, 明星, 粉丝]", people.toString());

        relation.findViewById(R.id.tvMoreSameCircle).performClick();
        Activity circles = next(relation, SameCircleListActivity.class);
        ListView cl = (ListView) circles.findViewById(R.id.listView);
        Wait.until("the common circle", () -> cl.getAdapter().getCount() == 1);
        assertEquals("法律圈", ((TextView) cl.getAdapter().getView(0, null, cl).findViewById(R.id.tvCircleName)).getText().toString());

        // the circles of the home page's user, marked as joined by me
        home.findViewById(R.id.rl_layout_circle).performClick();
        ListView his = (ListView) next(home, BaseFragmentActivity.class).findViewById(R.id.list_view);
        Wait.until("his circle", () -> his.getAdapter().getCount() == 1);
        View row = his.getAdapter().getView(0, null, his);
        assertEquals("法律圈 进入", ((TextView) row.findViewById(R.id.life_title_tv)).getText() + " " + ((TextView) row.findViewById(R.id.life_attention_btn)).getText());

        // people I may know: friends of my friends, and found by a word
        Intent open = new Intent(home, ManKeepListActivity.class);
        // This list is built straight from an intent instead of being opened by a click.
        Activity known = Robolectric.buildActivity(ManKeepListActivity.class, open).setup().get();
        ListView kl = (ListView) known.findViewById(R.id.listView);
        // Friends of friends minus my own friends: li's friends are me, wang and 赵六, and wang's
        // friends are me and li, which leaves only 赵六.
        Wait.until("friends of friends", () -> rows(kl).getCount() == 1);
        assertEquals("赵六", name(rows(kl).getView(0, null, kl)));
        // Row 0 of the outer adapter is the header that holds the search field.
        kl.getAdapter().getView(0, null, kl).findViewById(R.id.edit_friendSearch).performClick();
        Activity search = next(known, ManKeepSearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_friendSearch)).setText("赵");
        ListView sl = (ListView) search.findViewById(R.id.listView);
        Wait.until("the people found", () -> sl.getAdapter().getCount() >= 1);
        // Checks the last row, because the search may list other rows before the person found.
        assertEquals("赵六", name(sl.getAdapter().getView(sl.getAdapter().getCount() - 1, null, sl)));
        // a word that finds no one lists no one, not the friends the word before found ("ct"
        // finds every user, as user() names them)
        ((EditText) search.findViewById(R.id.edit_friendSearch)).setText("ct");
        // "ct" matches every user made by user(), so more than two rows come back. This way the
        // next word starts from a non-empty list.
        Wait.until("my friends and others", () -> sl.getAdapter().getCount() > 2);
        ((EditText) search.findViewById(R.id.edit_friendSearch)).setText("无此人");
        Wait.until("no one", () -> sl.getAdapter().getCount() == 0);
    }

    @Test
    public void homePageWorkAndSchoolOpenThePeopleOfTheSameCompanyAndSchool() {
        String me = user("我", true);
        String li = user("李四", false);
        // Both users get the same company and the same school, so each list from my home page
        // should contain exactly li.
        for (String who : new String[]{me, li}) {
            for (String[] t : new String[][]{{"work", "company", "华律所"}, {"education", "school", "政法大学"}}) {
                JsonObject r = new JsonObject();
                r.addProperty("username", who);
                r.addProperty(t[1], t[2]);
                r.addProperty("beginTime", "2010-09");
                r.addProperty("endTime", "2014-06");
                store().insert(t[0], r);
            }
        }
        HomePageInfoActivity home = homePageOf(me, "我");
        // Each pair is a view id on the home page and the activity its first entry opens.
        for (Object[] s : new Object[][]{{R.id.llWorkList, SameCompanyListActivity.class}, {R.id.llEducationList, SameShoolListActivity.class}}) {
            ((ViewGroup) home.findViewById((Integer) s[0])).getChildAt(0).performClick();
            @SuppressWarnings("unchecked")
            Activity same = next(home, (Class<Activity>) s[1]);
            ListView lv = (ListView) same.findViewById(R.id.listView);
            Wait.until("the other user", () -> lv.getAdapter().getCount() == 1);
            assertEquals("李四", name(lv.getAdapter().getView(0, null, lv)));
            // Tapped once per list, yet the wait below expects one roster row from li to me, not
            // two.
            lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvAddFriend).performClick(); // not a friend: ask
        }
        // The greeting is "我是" followed by my nickname, so the nickname "我" gives "我是我".
        Wait.until("the request, greeting with my name", () -> store().find("roster", r -> r.get("username").getAsString().equals(li)
                && r.get("jid").getAsString().equals(me) && r.get("noteword").getAsString().equals("我是我")).size() == 1);
    }

    @Test
    public void theSameCompanyListLoadsMoreAgainAfterARefresh() throws Exception {
        String me = user("我", true), company = "华律所" + System.nanoTime();
        // 22 work rows for one company: i = 0 is me and i = 1 to 21 are colleagues. The list shows
        // the 21 others, 20 on the first page and 1 more after loading.
        for (int i = 0; i <= 21; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("username", i == 0 ? me : user("同事" + i, false));
            r.addProperty("company", company);
            r.addProperty("beginTime", "2010-09");
            r.addProperty("endTime", "2014-06");
            store().insert("work", r);
        }
        HomePageInfoActivity home = homePageOf(me, "我");
        ((ViewGroup) home.findViewById(R.id.llWorkList)).getChildAt(0).performClick();
        Activity same = next(home, SameCompanyListActivity.class);
        ListView lv = (ListView) same.findViewById(R.id.listView);
        Wait.until("the first page", () -> rows(lv).getCount() == 20);
        // The SwipeRefreshLayout's listener is read through reflection so that a refresh can be
        // fired without a pull gesture.
        java.lang.reflect.Field pull = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        // paged to the end, then pulled down at the top: the full first page lets the end load the rest again
        for (int round = 0; round < 2; round++) {
            // Scrolls to the last row so that the drag below happens at the list's end.
            lv.setSelection(lv.getCount() - 1);
            Wait.until("the list's last row shown", () -> lv.getLastVisiblePosition() >= rows(lv).getCount() - 1);
            // Sends ACTION_DOWN (0) at y 400, ACTION_MOVE (2) at y 250 and ACTION_UP (1) at y 100
            // to the list's parent. That is an upward drag of 300 pixels, which loads the next
            // page.
            for (int[] e : new int[][]{{0, 400}, {2, 250}, {1, 100}}) {
                ((View) lv.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
            }
            Wait.until("the last colleague", () -> rows(lv).getCount() == 21);
            lv.setSelection(0);
            Wait.until("the list's top shown", () -> lv.getFirstVisiblePosition() == 0);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(lv.getParent())).onRefresh();
            Wait.until("the first page again", () -> rows(lv).getCount() == 20);
        }
    }

    @Test
    public void mediaAccountsSearchFollowReadAndUnfollow() throws Exception {
        String me = user("我", true);
        String owner = user("律师", false);
        JsonObject media = new JsonObject();
        media.addProperty("username", owner);
        media.addProperty("subname", "法律讲堂");
        media.addProperty("remark", "每天一个法律小知识");
        store().insert("wemedia", media);
        JsonObject other = new JsonObject();
        other.addProperty("username", owner);
        other.addProperty("subname", "美食日记");
        // A second account with the same owner, so the search below has to filter down to one.
        store().insert("wemedia", other);

        ItemFriendFragment page = friendsPage(contactsTab());
        View header = ((HeaderViewListAdapter) ((ListView) page.getView().findViewById(R.id.lvCL)).getAdapter()).getView(0, null, null);
        header.findViewById(R.id.llSubscriberNo).performClick();
        Activity list = next(page.getActivity(), SubscriberActivity.class);
        list.findViewById(R.id.add_media_iv).performClick();
        Activity search = next(list, MediaSearchActivity.class);
        ListView found = (ListView) search.findViewById(R.id.media_search_list_lv);
        // the screen opens listing every account; typed before that reply, a word gets it added to its results
        Wait.until("the accounts", () -> rows(found).getCount() == 2);
        ((EditText) search.findViewById(R.id.media_search_et)).setText("法律");
        Wait.until("the search result", () -> found.getAdapter() != null && rows(found).getCount() == 1);
        // Position getHeaderViewsCount() is the first data row.
        found.performItemClick(null, found.getHeaderViewsCount(), 0);
        Activity author = next(search, SubscriberAuthorHomepageActivity.class);
        TextView enter = (TextView) author.findViewById(R.id.btn_enter_sub);
        // "关注" shows that the account is not yet followed, and "进入公众号" after the click shows that
        // it is.
        Wait.until("the account's page", () -> "关注".equals(enter.getText().toString()));
        assertEquals("法律讲堂", ((TextView) author.findViewById(R.id.tv_media_name)).getText().toString());

        enter.performClick();
        Wait.until("followed", () -> "进入公众号".equals(enter.getText().toString()));
        assertEquals(1, store().find("wemedia_following", f -> f.get("username").getAsString().equals(me)).size());

        // the account's articles open as its web page
        JsonObject article = new JsonObject();
        // The article is tied to the account through the id the store gave the media row.
        article.addProperty("subId", media.get("id").getAsString());
        article.addProperty("title", "合同的五个要点");
        store().insert("wemedia_article", article);
        author.findViewById(R.id.sub_history_tv).performClick();
        // Finds the WebView inside the opened page and takes the URL it last loaded. The page is
        // then fetched from that URL to check it lists the article title.
        String url = shadowOf(webView(next(author, BaseFragmentActivity.class).getWindow().getDecorView())).getLastLoadedUrl();
        // The \A delimiter makes Scanner return the whole stream as a single token.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(in.next().contains("合同的五个要点"));
        }

        author.findViewById(R.id.iv_setting).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sub_tv_not_attention).performClick();
        Wait.until("unfollowed", () -> "关注".equals(enter.getText().toString()));
        assertTrue(store().find("wemedia_following", f -> f.get("username").getAsString().equals(me)).isEmpty());

        author.findViewById(R.id.iv_setting).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sub_tv_complain).performClick();
        ListView reasons = (ListView) next(author, BaseFragmentActivity.class).findViewById(R.id.lv_setting_item);
        // Selects the reason at position 1 before pressing the button in row 10 of the outer
        // adapter.
        reasons.performItemClick(null, 1, 0);
        reasons.getAdapter().getView(10, null, reasons).findViewById(R.id.btn_setting_jubao).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Wait.until("the report stored", () -> store().find("wemedia_tip", t -> t.get("wemedia_tip_key").getAsString().equals("149")).size() == 1);

        // its messages are cleared, though the account has no friend record
        com.garnovia.lawchat.model.entity.msg.MessageCon msg = new com.garnovia.lawchat.model.entity.msg.MessageCon();
        msg.setUsername("法律讲堂");
        msg.setContent("欢迎关注");
        new com.garnovia.lawchat.model.db.MessageDBManager().saveChatCon(msg);
        author.findViewById(R.id.iv_setting).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sub_tv_clear_content).performClick();
        confirm("清空内容");
        Wait.until("the messages cleared", () -> ShadowToast.showedToast("记录清除成功"));

        // the search of the followed accounts filters them here: a pull up at the results' end loads nothing and its footer goes again
        MediaHomePageDetailsResult.MediaHomePageDetails mine = new MediaHomePageDetailsResult.MediaHomePageDetails();
        mine.setSubname("法律讲堂");
        // Opens the search with a list holding one followed account, so matching is done over that
        // list on this screen.
        MediaSearchActivity.invoke(list, new ArrayList<>(java.util.Collections.singletonList(mine)), 41);
        Activity local = next(list, MediaSearchActivity.class);
        ((EditText) local.findViewById(R.id.media_search_et)).setText("法律");
        ListView hits = (ListView) local.findViewById(R.id.media_search_list_lv);
        // Dragging is only valid once the single result is laid out as the last visible row,
        // position 0.
        Wait.until("the followed account found", () -> rows(hits).getCount() == 1 && hits.getLastVisiblePosition() == 0);
        for (int[] e : new int[][]{{0, 400}, {2, 250}, {1, 100}}) {
            ((View) hits.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
        // A fixed pause instead of a wait, because what is checked is that no footer is left
        // afterwards.
        Wait.forMs(300);
        assertEquals("the loading footer", 0, hits.getFooterViewsCount());
    }

    /**
     * Returns null until the search activity has added its NearFragment, so callers poll it.
     */
    static NearFragment results(Activity search) {
        for (Fragment f : ((FragmentActivity) search).getSupportFragmentManager().getFragments()) {
            if (f instanceof NearFragment) {
                return (NearFragment) f;
            }
        }
        return null;
    }

    @Test
    public void keywordSearchFindsPostsAndKeepsThenClearsHistory() {
        user("我", true);
        String author = user("律师", false);
        post(author, "合同纠纷怎么办");
        post(author, "今天天气很好");
        Activity main = contactsTab().getActivity();
        HomePageSearchActivity.invoke(main, 10012);
        Activity search = next(main, HomePageSearchActivity.class);
        ((EditText) search.findViewById(R.id.edi_search_homepage)).setText("合同");
        // With the word typed, tvCancel is the view whose click runs the search.
        search.findViewById(R.id.tvCancel).performClick();
        Wait.until("the results page", () -> results(search) != null);
        ListView posts = results(search).mListView;
        // rows(posts) can be null before the results adapter is set, hence the null check inside
        // the wait.
        Wait.until("the matching post", () -> rows(posts) != null && rows(posts).getCount() == 1);
        assertEquals("合同纠纷怎么办", ((FriendDynamicResult.DynamicTopic)
                rows(posts).getItem(0)).getTopic().getContent());

        // the next search screen lists the word; clearing empties the history
        HomePageSearchActivity.invoke(main, 10012);
        Activity again = next(main, HomePageSearchActivity.class);
        ListView history = (ListView) again.findViewById(R.id.goods_listview);
        // The one word searched before is the single entry in the history.
        Wait.until("the history", () -> history.getAdapter() != null && rows(history).getCount() == 1);
        again.findViewById(R.id.tv_clean_record2).performClick();
        Wait.until("the history cleared", () -> again.findViewById(R.id.ll_key_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(history).getCount());
    }

    @Test
    public void recommendedRoomsFromTheRoomsPageOpenARoomsPreview() {
        user("我", true);
        for (String[] r : new String[][]{{"lawroom", "律师交流群"}, {"foodroom", "美食群"}}) {
            JsonObject room = new JsonObject();
            room.addProperty("roomName", r[0] + System.nanoTime());
            room.addProperty("naturalName", r[1]);
            // nanoTime % 100000 keeps each roomid between 0 and 99999.
            room.addProperty("roomid", (int) (System.nanoTime() % 100000));
            store().insert("mucgroup", room);
        }
        ContactsFragment tab = contactsTab();
        ItemCGroupFragment rooms = page(tab, ItemCGroupFragment.class);
        rooms.getView().findViewById(R.id.button1).performClick();
        FragmentActivity find = next(tab.getActivity(), BaseFragmentActivity.class);
        ListView hot = (ListView) find.findViewById(R.id.group_header_lv);
        Wait.until("the hot rooms", () -> rows(hot).getCount() >= 2);
        Adapter withFooter = hot.getAdapter();
        // The last row of the outer adapter holds group_tv, which opens the full recommended list.
        withFooter.getView(withFooter.getCount() - 1, null, hot).findViewById(R.id.group_tv).performClick();
        Activity tuijian = next(find, TuiJianGroupActivity.class);
        ListView list = (ListView) tuijian.findViewById(R.id.listView);
        // The count before typing. Filtering is expected to be synchronous, so the smaller count
        // is asserted without a wait.
        int all = list.getAdapter().getCount();
        ((EditText) tuijian.findViewById(R.id.edi_search_g_tuijian)).setText("律师");
        assertTrue(list.getAdapter().getCount() < all);
        String name = ((Group) list.getAdapter().getItem(0)).getNaturalName();
        assertEquals("律师交流群", name);
        list.performItemClick(null, 0, 0);
        Intent preview = shadowOf(tuijian).getNextStartedActivity();
        assertEquals(GroupDataActivity.class.getName(), preview.getComponent().getClassName());
    }

    @Test
    public void circleContactsListTheJoinedCirclesByLetter() {
        // The tag suffix makes the circle names unique, and it is stripped from the text before
        // the assertion.
        String me = user("我", true), other = user("别人", false), tag = "" + System.nanoTime();
        // Three circles, two made by me. Each maker joins their own circle, so my list should show
        // exactly two.
        for (String[] c : new String[][]{{me, "跑步圈"}, {me, "Apple圈"}, {other, "其他人的圈"}}) {
            // life circles, made as CreateLifeAcitivity makes them (choose 1), joined by their maker
            RequestNear.getInstance().createCircle(c[0], c[1] + tag, "", 5, "", 1, null, null, 0);
        }
        ItemFriendFragment page = friendsPage(contactsTab());
        ListView friends = (ListView) page.getView().findViewById(R.id.lvCL);
        ((HeaderViewListAdapter) friends.getAdapter()).getView(0, null, friends).findViewById(R.id.llCircleContacts).performClick();
        FragmentActivity circles = next(page.getActivity(), BaseFragmentActivity.class);
        ListView lv = (ListView) circles.findViewById(R.id.lvCircle);
        Wait.until("the joined circles", () -> lv.getAdapter().getCount() == 2);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            shown.add(((TextView) row.findViewById(R.id.tvPersonGroup)).getText() + " " + ((TextView) row.findViewById(R.id.tvCircleName)).getText());
        }
        // Sorted and titled by first letter: A for Apple圈 and P for 跑步圈.
        assertEquals("[A Apple圈, P 跑步圈]", shown.toString().replace(tag, ""));
        // a life circle opens as one (3), not as a job circle (1)
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.rlContent).performClick();
        assertEquals(3, shadowOf(circles).getNextStartedActivity().getIntExtra("category", 0));

        // the search finds circles of each kind by a word of their name, under the kind's title;
        // a life circle opens its page, which recommends the other circles of its kind
        String word = "律" + System.nanoTime();
        // Four circles in three tables: a city circle, a job circle and two life circles. Every
        // name starts with the same unique word, so one search finds all four.
        for (String[] k : new String[][]{{"citycircle", "城市"}, {"jobstree", "行业"}, {"circle", "生活"}, {"circle", "家庭"}}) {
            JsonObject c = new JsonObject();
            c.addProperty("themename", word + k[1]);
            c.addProperty("themeNo", word + k[1]);
            c.addProperty("catetory", word);
            c.addProperty("roomName", word + k[1]);
            store().insert(k[0], c);
        }
        circles.findViewById(R.id.llSearch).performClick();
        CircleContactsSearchActivity search = next(circles, CircleContactsSearchActivity.class);
        ((EditText) search.findViewById(R.id.etSearch)).setText(word);
        ListView found = (ListView) search.findViewById(R.id.lvSearch);
        Wait.until("the circles found", () -> found.getAdapter().getCount() == 4);
        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            CircleContactsEntity.CircleItem c = (CircleContactsEntity.CircleItem) found.getAdapter().getItem(i);
            kinds.add((c.isShowFirstAscInTitle() ? c.getFirstAsc() + ":" : "") + c.getThemename().replace(word, ""));
        }
        // Only the first row of each kind shows its kind's title. 家庭 has none because it follows
        // 生活 in the same kind.
        assertEquals("[职业圈:行业, 生活圈:生活, 家庭, 全球圈:城市]", kinds.toString());
        // Position 1 is the 生活 circle, the first life circle.
        found.performItemClick(null, 1, 0);
        Activity detail = next(search, GlobleOrLifeCircleDetailsActivity.class);
        Wait.until("the circle's page", () -> detail.findViewById(R.id.tv_life_name) != null
                && (word + "生活").equals(((TextView) detail.findViewById(R.id.tv_life_name)).getText().toString()));
        detail.findViewById(R.id.rl_disc3).performClick();
        ListView others = (ListView) next(detail, BaseFragmentActivity.class).findViewById(R.id.listView);
        // The recommendation is the other life circle, 家庭, and not the circle being viewed.
        Wait.until("the recommended circle", () -> others.getAdapter().getCount() == 1);
        assertEquals(word + "家庭", ((RecommendCircleResult.RecommendCircleEntity) others.getAdapter().getItem(0)).getThemename());
    }

    /** Presses the button with this text in the dialog on screen. */
    static void confirm(String text) {
        // Searches the latest dialog's whole view tree, so the button is found by its text
        // wherever the layout puts it.
        assertTrue("a button " + text, click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /**
     * Depth-first search that returns the first WebView found, or null if there is none.
     */
    static android.webkit.WebView webView(View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /**
     * Depth-first search for a clickable TextView whose text matches exactly; buttons match
     * because Button extends TextView. The result is whatever performClick returns, so a match
     * without a click listener gives false and the search moves on to the next sibling.
     */
    static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isClickable()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void homePageOfAnUnknownUserStopsLoadingAndIgnoresTaps() {
        user("我", true);
        Activity main = contactsTab().getActivity();
        // The nanoTime suffix gives a username that no user in the store has.
        HomePageInfoActivity.invode(main, "gone" + System.nanoTime(), "不存在", 0, null);
        HomePageInfoActivity home = next(main, HomePageInfoActivity.class);
        // The wait ends when the loading dialog is no longer added, which shows the failed lookup
        // closed it.
        Wait.until("the loading closed", () -> !com.garnovia.lawchat.widget.LoadingDialog.getInstance().isAdded());
        home.findViewById(R.id.rl_layout_goods).performClick();
        home.findViewById(R.id.rl_layout_circle).performClick();
        // After the failed load, neither tap starts any activity.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
