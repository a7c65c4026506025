/*
 * Robolectric tests that drive the app's city circle, job circle and discover search screens as a
 * user would, against a stub server reached through StubServerRule. Helpers seed the server's
 * Store with users, circles and posts, then open screens the way the app does: the launcher,
 * intents taken from the start queue, and fragments hosted in BaseFragmentActivity. Each test
 * clicks views, polls with Wait.until for the asynchronous replies, and checks both what the lists
 * show and which rows the Store holds afterwards. opened and hosted consume the most recently
 * started intent, so each must follow the click or invoke that started its screen. List helpers
 * unwrap header adapters and render rows through the adapter, so they read adapter data rather
 * than what is laid out on screen.
 */
package com.garnovia.lawchat.global;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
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
import com.garnovia.lawchat.buisness.LaunchActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.discover.DiscoverFragment;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.ChangeCityFragment;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleCreatActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentGlobal;
import com.garnovia.lawchat.buisness.discover.globalcircle.FragmentHotCity;
import com.garnovia.lawchat.buisness.discover.globalcircle.GlobalChildRightFragment;
import com.garnovia.lawchat.buisness.discover.globalcircle.GlobalCircleCreateFirst;
import com.garnovia.lawchat.buisness.discover.globalcircle.GlobalChoiceCityFragment;
import com.garnovia.lawchat.buisness.discover.globalcircle.GlobalFragment;
import com.garnovia.lawchat.buisness.discover.globalcircle.GlobalReportChoiceActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.GlobalSingleDynamicActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.SearchGlobalCityActivity;
import com.garnovia.lawchat.buisness.discover.search.FindDynamicFragment;
import com.garnovia.lawchat.buisness.discover.search.FindPeopleFragment;
import com.garnovia.lawchat.buisness.discover.search.NewDiscoverSearchFragment;
import com.garnovia.lawchat.buisness.discover.unlogin.TopicListOfIndustryActivity;
import com.garnovia.lawchat.buisness.logreg.LoginSelectJobActivity;
import com.garnovia.lawchat.buisness.discover.unlogin.TuiJianMoreCircleActivity;
import com.garnovia.lawchat.buisness.discover.unlogin.UnLoginFriendFragment;
import com.garnovia.lawchat.buisness.discover.unlogin.UnLoginGlobalFragment;
import com.garnovia.lawchat.buisness.discover.unlogin.UnLoginLifeFragment;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.stubserver.Store;
import com.garnovia.lawchat.stubserver.StubServer;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Global city circles: choose a city, create, join and post to a circle, and the discover search,
 * from the screen the app opens for each, against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

    /**
     * A fresh rule per test; the static helpers reach the same server through
     * StubServerRule.server() instead of this field, which lets them stay static.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Looks the store up through the rule on each call instead of caching it, so it always goes
     * through StubServerRule.server().
     */
    private static Store store() {
        return StubServerRule.server().store();
    }

    /** A user on the server; with login, what a login leaves behind. */
    private static String user(String nickname, boolean login) {
        // The returned string is compared against the "username" fields of store rows. One test
        // also takes its last four characters as a per-run suffix, so the value must be at least
        // four characters long.
        return StubServerRule.user("glob", nickname, login);
    }

    /** A city circle made on the server by maker (area code under pcode, ids of globalcity.txt). */
    private static JsonObject circle(String name, String code, String pcode, String maker) {
        // The four properties are the ones the list and search tests filter on: the name shown in
        // rows, and the area code paired with its parent code, e.g. "1201" under "12".
        JsonObject c = new JsonObject();
        c.addProperty("themename", name);
        c.addProperty("code", code);
        c.addProperty("pcode", pcode);
        c.addProperty("username", maker);
        // Callers read "id" from the returned row and use it as a post's themeNo or a member's
        // citycircleId, so the row handed back must already carry the id the store assigned.
        return store().insert("citycircle", c);
    }

    /** A post made by a user's app through the server (its createCircleTopic call). */
    private static void post(String username, String topicJson) throws Exception {
        // topicJson is a bare list of members without braces, spliced after the username.
        // post("u", "\"category\":16,\"content\":\"x\"") sends
        // {"topic":{"username":"u","category":16,"content":"x"}}. The username is not escaped, so
        // it must contain no quote characters.
        String topic = "{\"topic\":{\"username\":\"" + username + "\"," + topicJson + "}}";
        // The whole topic goes URL-encoded in the query string, with an empty image list, to the
        // server's base URL plus its GATE path.
        java.net.URL url = new java.net.URL(StubServerRule.server().baseUrl() + StubServer.GATE
                + "/createTopic/createCircleTopic.do?isRosterAccess=0&imageList=&topic=" + URLEncoder.encode(topic, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // A token minted by the store for this username lets the server attribute the post to that
        // user without any login through the app.
        c.setRequestProperty("token", store().newToken(username));
        // getInputStream sends the request and throws on an error status, so a rejected post fails
        // the test here. Reading to the end means the reply has fully arrived before the test
        // looks for the post in the store.
        try (InputStream in = c.getInputStream()) {
            while (in.read() != -1) {
            }
        }
    }

    private static List<JsonObject> members(String user) {
        // Each join adds one row per circle, so the list's size is the number of circles the user
        // belongs to. Every citycircleMember row must carry a username, because each row's field
        // is read without a null check.
        return store().find("citycircleMember", m -> user.equals(m.get("username").getAsString()));
    }

    /** The app from its launcher, on the discover tab. */
    private static DiscoverFragment discoverTab() {
        // Users are seeded before this call in every test that logs in; the logged-out test seeds
        // none and then expects the not-logged-in layout on the tab.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // getNextStartedActivity removes the intent from the queue, so a later opened() sees only
        // the screens started after this one.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.rbDiscover).performClick();
        // Only fragments added to the main screen's own manager are searched, not those nested in
        // child managers.
        return (DiscoverFragment) find(main.getSupportFragmentManager().getFragments(), DiscoverFragment.class);
    }

    private static Fragment find(List<Fragment> fragments, Class<?> cls) {
        // The first match wins, and subclasses of cls match as well. An empty list, or one with no
        // instance of cls, ends in the AssertionError below.
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        // Fails with the simple name, e.g. "no DiscoverFragment", so a missing fragment is
        // reported as a test failure rather than a null.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The next screen the app started, built and shown. */
    private static <T extends Activity> T opened(Class<T> cls) {
        // Consumes the queued intent; calling this when nothing was started fails on the
        // assertNotNull instead of building a screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen opened", next);
        // The names must match exactly, so a subclass of cls, or a different screen started first,
        // fails here.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The screen is built with the very intent the app sent, so its extras and request reach
        // it, and setup takes it through to resumed.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The main screen, as the launcher opens it. */
    private static MainActivity main() {
        // The launcher must start MainActivity next, or opened fails its class check.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return opened(MainActivity.class);
    }

    /** The fragment of a screen hosted by BaseFragmentActivity that the app opened last. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T hosted(Class<T> cls) {
        // opened requires the started screen to be exactly BaseFragmentActivity. The unchecked
        // cast cannot fail, because find has already checked isInstance against cls.
        return (T) find(opened(BaseFragmentActivity.class).getSupportFragmentManager().getFragments(), cls);
    }

    /**
     * The city chooser as the joined circles' list opens it (GlobalHomeAdapter: type 1026). (Not from
     * MainActivity: the create screen goes back to it with result 81032, which MainActivity hands
     * to its home feed too, and NearFragment then fails.)
     */
    private static GlobalChoiceCityFragment chooser() {
        // The screen reads "type" from these arguments; the value is the one the existing comment
        // names.
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("type", 1026);
        // Starting from the application context queues the intent, which hosted then takes and
        // builds.
        BaseFragmentActivity.toFragment(RuntimeEnvironment.getApplication(), GlobalChoiceCityFragment.class, args);
        return hosted(GlobalChoiceCityFragment.class);
    }

    private static int count(ListView list) {
        // Counts the wrapped adapter, so header and footer rows are left out. A list with one
        // header and 15 circles reads 15 here, where getAdapter().getCount() would read 16. A list
        // that has no adapter yet counts as empty.
        return rows(list) == null ? 0 : rows(list).getCount();
    }

    private static String text(View v, int id) {
        // A view that is missing fails with a NullPointerException, and one that is not a TextView
        // with a ClassCastException.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        // ListView wraps its adapter once headers or footers are added; unwrapping gives positions
        // without the header offset.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The names a circle list shows (view id: the name's). */
    private static List<String> names(ListView list, int id) {
        // Each row is rendered anew through the adapter, so the names follow the adapter's data at
        // the moment of the call, in adapter order.
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    private static View row(ListView list, int position) {
        // With a null convertView, getView builds a fresh row and binds it. The tests click
        // buttons inside such rows and rely on the listeners set during that binding.
        return rows(list).getView(position, null, list);
    }

    /**
     * Seeds three circles under three parent codes, logs in, picks a city through the city search,
     * joins that city's circle from the chooser, then leaves it from the circle's own screen.
     */
    @Test
    public void chooseCityJoinItsCircleAndLeave() {
        String maker = user("圈主", false);
        circle("广州美食", "1201", "12", maker);
        circle("东京生活", "2101", "21", maker);
        circle("北京烤鸭", "1101", "11", maker);
        String me = user("旅人", true);
        DiscoverFragment tab = discoverTab();
        tab.getView().findViewById(R.id.city_rb).performClick();
        GlobalFragment global = (GlobalFragment) find(tab.getChildFragmentManager().getFragments(), GlobalFragment.class);
        // The chooser is put into the tab's layout asynchronously, so the test polls for it
        // instead of reading it once.
        Wait.until("the city chooser", () -> global.getChildFragmentManager()
                .findFragmentById(R.id.global_circle_layout) instanceof GlobalChoiceCityFragment);
        GlobalChoiceCityFragment chooser = (GlobalChoiceCityFragment) global.getChildFragmentManager()
                .findFragmentById(R.id.global_circle_layout);
        GlobalChildRightFragment right = (GlobalChildRightFragment) chooser.getChildFragmentManager()
                .findFragmentById(R.id.global_choice_city_right_layout);
        ListView circles = (ListView) right.getView().findViewById(R.id.global_choice_right_lv);
        // first shown: all of China (the first area's "全部")
        Wait.until("China's circles", () -> names(circles, R.id.child_industry_name).containsAll(java.util.Arrays.asList("广州美食", "北京烤鸭")));
        // The "东京生活" circle is seeded under parent code "21", while the two circles listed first
        // sit under "12" and "11".
        assertTrue(!names(circles, R.id.child_industry_name).contains("东京生活"));

        // choosing Guangzhou through the city search
        chooser.getView().findViewById(R.id.global_choice_header_search_tv).performClick();
        // The header's search text starts the search screen, which opened checks and builds.
        SearchGlobalCityActivity search = opened(SearchGlobalCityActivity.class);
        ((EditText) search.findViewById(R.id.global_choice_search_et)).setText("广州");
        search.findViewById(R.id.global_choice_search_btn).performClick();
        ListView found = (ListView) search.findViewById(R.id.global_choice_search_lv);
        // Exactly one city must match "广州" before the row can be tapped at position 0.
        Wait.until("the city found", () -> found.getAdapter().getCount() == 1);
        // The click passes a freshly rendered row view, with position 0 and row id 0.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        Wait.until("the city chosen", search::isFinishing);
        Intent result = shadowOf(search).getResultIntent();
        // The second and third entries of the chosen city, 12 and 1201, are the parent code and
        // code of the "广州美食" circle seeded above.
        assertEquals("[1, 12, 1201]", String.valueOf(result.getSerializableExtra("city")));
        // Robolectric does not hand a finished screen's result back by itself. receiveResult
        // matches the search's intent to the request the tab's host screen made and delivers
        // RESULT_OK with the city.
        shadowOf(tab.getActivity()).receiveResult(search.getIntent(),
                Activity.RESULT_OK, result);
        Wait.until("Guangzhou's circles", () -> names(circles, R.id.child_industry_name).contains("广州美食")
                && !names(circles, R.id.child_industry_name).contains("北京烤鸭"));

        // The row is looked up by name because the test does not fix the order of the circles.
        row(circles, names(circles, R.id.child_industry_name).indexOf("广州美食")).findViewById(R.id.industry_add).performClick();
        // Both the server's member row and the app's cached count must change before the tab's
        // view of joined circles is checked.
        Wait.until("joined", () -> members(me).size() == 1 && BaseApplication.getUserInfo().getFollowing_gcircles_cnt() == 1);
        // with a circle joined, the tab shows the joined circles' feed
        Wait.until("the joined circles", () -> global.nearFragment != null && global.nearFragment.mFullListView != null
                && global.nearFragment.mFullListView.getAdapter().getCount() == 1);

        // leaving it from the circle's own screen
        row(global.nearFragment.mFullListView, 0).findViewById(R.id.global_list_att_layout).performClick();
        // Tapping the row's attention area opens the circle's own screen, whose title button reads
        // "退出" for a member.
        GlobalSingleDynamicActivity single = opened(GlobalSingleDynamicActivity.class);
        TextView leave = (TextView) single.findViewById(R.id.tv_global_title_guanzhu);
        assertEquals("退出", leave.getText().toString());
        leave.performClick();
        // Leaving goes through a popup; the tap on its tvAddGroup view is what sends the leave.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvAddGroup).performClick();
        // The button label turns back to "加入" only once the store has no membership left for the
        // user.
        Wait.until("left", () -> members(me).isEmpty() && "加入".equals(leave.getText().toString()));
        assertEquals(0, BaseApplication.getUserInfo().getFollowing_gcircles_cnt());
        // having left, the circle no longer takes the user's posts
        single.findViewById(R.id.add_topic_layout_global).performClick();
        // A non-member tapping the post button gets this toast.
        assertEquals("加入圈子才能发表动态哦~", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Passes when nothing was started or when the started screen is not the post editor, so
        // either way no post can be written.
        assertTrue(next == null || !DynamicAddActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /**
     * Creates a circle through the three-column place picker, checks the stored row, then has a
     * second user find it by name and join it.
     */
    @Test
    public void createGlobalCircleThenAnotherUserFindsAndJoinsIt() {
        String me = user("创建者", true);
        String name = "读书会" + me.substring(me.length() - 4); // a test run again finds only its own circle
        GlobalChoiceCityFragment chooser = chooser();
        // The create screen is built through an ActivityController and kept, so the picker's
        // answer can be delivered to this same instance later.
        chooser.getView().findViewById(R.id.btn_create_global).performClick();
        ActivityController<CircleCreatActivity> create = Robolectric.buildActivity(CircleCreatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // the place is picked in the three-column picker: 中国, 广东, 广州市
        create.get().findViewById(R.id.tvCity).performClick();
        // Tapping the city field opens the picker hosted in BaseFragmentActivity.
        GlobalCircleCreateFirst picker = hosted(GlobalCircleCreateFirst.class);
        ListView provinces = (ListView) picker.getView().findViewById(R.id.lvProvince);
        ListView cities = (ListView) picker.getView().findViewById(R.id.lvCity);
        // The province column fills asynchronously; three entries must be there before position 1
        // is tapped.
        Wait.until("the places", () -> provinces.getAdapter().getCount() == 3);
        provinces.performItemClick(null, 1, 0);
        // The city column fills at once from the tapped province, so no wait is needed here.
        assertEquals(2, cities.getAdapter().getCount());
        cities.performItemClick(null, 0, 0);
        // Picking a city starts the create screen again, carrying the place as extras.
        Intent place = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CircleCreatActivity.class.getName(), place.getComponent().getClassName());
        // newIntent hands the picker's intent to the running create screen through onNewIntent,
        // instead of building a second screen.
        create.newIntent(place);
        // The label joins the province and city names with a space.
        assertEquals("广东 广州市", text(create.get().getWindow().getDecorView(), R.id.tvCity));

        ((EditText) create.get().findViewById(R.id.life_title_et)).setText(name);
        create.get().findViewById(R.id.create_life_btn).performClick();
        // Polls the cached create count and the server row together, since both change only after
        // the server replies.
        Wait.until("the circle made and counted", () -> BaseApplication.getUserInfo().getCreate_gcircles_cnt() == 1
                && !store().find("citycircle", c -> me.equals(c.get("username").getAsString())).isEmpty());
        JsonObject made = store().find("citycircle", c -> me.equals(c.get("username").getAsString())).get(0);
        assertEquals(name, made.get("themename").getAsString());
        // "1201" under "12" is the same pair the city search returned for "广州" in the first test.
        assertEquals("1201", made.get("code").getAsString());
        assertEquals("12", made.get("pcode").getAsString());

        // another user finds it in the global circle list by a word, and joins it
        String other = user("读者", true);
        BaseApplication.country = null; // not located: the list shows only what is searched
        // invoke queues the hosted list screen, which hosted then builds.
        CircleListFragmentGlobal.invoke(create.get(), "global_list", "全球圈", "");
        CircleListFragmentGlobal list = hosted(CircleListFragmentGlobal.class);
        ListView found = (ListView) list.getView().findViewById(R.id.lv_global_new);
        ((EditText) list.getView().findViewById(R.id.edit_search_circle)).setText(name);
        // The per-run suffix in the name means exactly one circle can match, even when earlier
        // runs left circles behind.
        Wait.until("the circle found", () -> count(found) == 1);
        View row = row(found, 0);
        assertEquals("加入", text(row, R.id.btn_enjoy));
        row.findViewById(R.id.btn_enjoy).performClick();
        Wait.until("joined", () -> members(other).size() == 1);
        // The membership must point at the id of the circle created above, not at some other
        // circle.
        assertEquals(made.get("id").getAsString(), members(other).get(0).get("citycircleId").getAsString());
    }

    /**
     * Covers the city circle list: the located city first, search and clearing it, hot cities, a
     * circle's own feed, posting there, the city history, and paging.
     */
    @Test
    public void cityCircleFeedHotCitiesAndCityHistory() throws Exception {
        String maker = user("圈主", false);
        JsonObject hutong = circle("胡同串子", "1101", "11", maker);
        circle("广州美食", "1201", "12", maker);
        // A seeded post in the "胡同串子" circle, so its own feed later has exactly one row before the
        // user posts.
        post(maker, "\"category\":16,\"themeNo\":\"" + hutong.get("id").getAsString() + "\",\"content\":\"后海划船\"");
        // the server's hot cities (stubs/server/data), those with circles first: 北京市, 广州市, …, 更多
        int hotCities = store().find("hotcity", h -> h.get("type").getAsString().equals("1")).size();
        String me = user("游客", true);
        // Set before the list opens, so the list starts from the located country's circles; the
        // previous test sets it to null for the opposite case.
        BaseApplication.country = "中国";
        MainActivity main = main();
        CircleListFragmentGlobal.invoke(main, "global_list", "全球圈", "");
        CircleListFragmentGlobal list = hosted(CircleListFragmentGlobal.class);
        ListView circles = (ListView) list.getView().findViewById(R.id.lv_global_new);
        // the located city's circles first (Beijing), then a hot city's
        Wait.until("Beijing's circles", () -> names(circles, R.id.tv_item_name).equals(java.util.Arrays.asList("胡同串子")));
        // a search shows only what it finds; clearing the box shows Beijing's circles again
        EditText search = (EditText) list.getView().findViewById(R.id.edit_search_circle);
        search.setText("广州");
        Wait.until("the found circle", () -> names(circles, R.id.tv_item_name).equals(java.util.Arrays.asList("广州美食")));
        // Clearing the box must bring back the located city's list, not leave the search result
        // showing.
        search.setText("");
        Wait.until("Beijing's circles again", () -> names(circles, R.id.tv_item_name).equals(java.util.Arrays.asList("胡同串子")));
        // The hot city grid is a child fragment of the list screen.
        FragmentHotCity hot = (FragmentHotCity) find(list.getChildFragmentManager().getFragments(), FragmentHotCity.class);
        android.widget.GridView grid = (android.widget.GridView) hot.getView().findViewById(R.id.grid_view_hot_city);
        Wait.until("the hot cities", () -> grid.getAdapter().getCount() == hotCities);
        assertEquals("广州市", text(grid.getAdapter().getView(1, null, grid), R.id.tv_city_name));
        assertEquals("更多", text(grid.getAdapter().getView(hotCities - 1, null, grid), R.id.tv_city_name));
        // Index 1 is 广州市, so the list switches to the circle under "12".
        grid.performItemClick(null, 1, 0);
        Wait.until("Guangzhou's circles", () -> names(circles, R.id.tv_item_name).contains("广州美食")
                && !names(circles, R.id.tv_item_name).contains("胡同串子"));
        // a hot city without circles: the list is emptied and the no-circle picture shown under it
        grid.performItemClick(null, 2, 0);
        // Index 2 is a hot city with no seeded circle, so the list drops to zero rows.
        Wait.until("no circles", () -> count(circles) == 0);
        // The feed screen is opened only after a short pause following the empty city.
        Wait.forMs(100);

        // the circle's own feed, joined from there
        CityGlobalResult.CityGlobal city = new CityGlobalResult.CityGlobal();
        city.setCitycircleId(hutong.get("id").getAsInt());
        city.setThemename("胡同串子");
        GlobalSingleDynamicActivity.invoke(main, city, 1031);
        GlobalSingleDynamicActivity single = opened(GlobalSingleDynamicActivity.class);
        NearFragment feed = (NearFragment) find(single.getSupportFragmentManager().getFragments(), NearFragment.class);
        // One row: the post seeded into this circle at the start of the test.
        Wait.until("the circle's posts", () -> feed.mListView != null && count(feed.mListView) == 1);
        single.findViewById(R.id.tv_global_title_guanzhu).performClick();
        // The same title button joins, then reads "退出", matching the label the first test sees for
        // a member.
        Wait.until("joined", () -> members(me).size() == 1 && "退出".equals(text(single.getWindow().getDecorView(), R.id.tv_global_title_guanzhu)));
        // a member posts into the circle
        single.findViewById(R.id.add_topic_layout_global).performClick();
        // As a member, the post button now opens the editor instead of showing the toast the first
        // test gets.
        DynamicAddActivity add = opened(DynamicAddActivity.class);
        ((EditText) add.findViewById(R.id.etContent)).setText("鼓楼看日落");
        add.findViewById(R.id.tvFabu).performClick();
        Wait.until("the post published", add::isFinishing);
        JsonObject posted = store().find("topic", t -> "鼓楼看日落".equals(t.get("content").getAsString())).get(0);
        assertEquals(hutong.get("id").getAsString(), posted.get("themeNo").getAsString());
        // Category 16 and the circle id as themeNo are the same values the seeded posts use for a
        // city circle.
        assertEquals(16, posted.get("category").getAsInt());
        // the screen's result tells the circle's feed a post was made (request 1028)
        Intent result = shadowOf(add).getResultIntent();
        assertTrue(result.getBooleanExtra("report", false));
        // The editor's result is handed to the circle's screen by hand, as in the first test.
        shadowOf(single).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), result);
        // (NearFragment also reloads the recommended feed on any RESULT_OK: the two replies race)
        Wait.until("the post in the circle's feed", () -> "鼓楼看日落".equals(
                ((FriendDynamicResult.DynamicTopic) rows(feed.mListView).getItem(0)).getTopic().getContent()));

        // "更多" opens the city list; a city picked from a search is kept in the history
        grid.performItemClick(null, hotCities - 1, 0);
        ChangeCityFragment change = hosted(ChangeCityFragment.class);
        ((EditText) change.getView().findViewById(R.id.edi_search_city)).setText("深圳");
        ListView cities = (ListView) change.getView().findViewById(R.id.listview);
        Wait.until("the city found", () -> cities.getAdapter() != null && count(cities) == 1);
        // ListView positions count header rows, so the first search result sits after them. With
        // one history header, position 1 is the first city found.
        cities.performItemClick(null, cities.getHeaderViewsCount(), 0);
        // Choosing a city finishes the city list screen.
        assertTrue(change.getActivity().isFinishing());
        // Reopened with 1205, the screen shows the city chosen before as one header row.
        ChangeCityFragment.invoke(main, "change_city", 1205);
        ChangeCityFragment again = hosted(ChangeCityFragment.class);
        ListView history = (ListView) again.getView().findViewById(R.id.listview);
        Wait.until("the history", () -> history.getHeaderViewsCount() == 1);
        assertEquals("深圳市", text(again.getView(), R.id.tv_city));

        // load-more adds the next page of the city shown: the located one's, then a hot city's
        for (int i = 1; i <= 15; i++) {
            circle("京" + i, "1101", "11", maker);
            circle("穗" + i, "1201", "12", maker);
        }
        CircleListFragmentGlobal.invoke(main, "global_list", "全球圈", "");
        CircleListFragmentGlobal second = hosted(CircleListFragmentGlobal.class);
        View two = second.getView();
        ListView all = (ListView) two.findViewById(R.id.lv_global_new);
        // The load listener is a private field, so it is read by reflection and called directly;
        // scrolling a list to its end is not simulated.
        java.lang.reflect.Field load = com.garnovia.lawchatlib.listview.RefreshLayout.class.getDeclaredField("onLoadListener");
        load.setAccessible(true);
        com.garnovia.lawchatlib.listview.RefreshLayout.OnLoadListener more =
                (com.garnovia.lawchatlib.listview.RefreshLayout.OnLoadListener) load.get(two.findViewById(R.id.rl_global_new));
        Wait.until("Beijing's first page", () -> count(all) == 15);
        com.garnovia.lawchatlib.listview.RefreshLayout pull = (com.garnovia.lawchatlib.listview.RefreshLayout) two.findViewById(R.id.rl_global_new);
        // a circle opened and Back: the list still loads more
        second.onPause(); // as the host screen passes them on
        second.onResume();
        // isLoadingMore is read here as "more pages can still be loaded", the sense the assertion
        // messages give it.
        assertTrue("more to load after Back", pull.isLoadingMore());
        // a search that finds nothing, the box cleared: Beijing's list still loads more
        EditText box = (EditText) two.findViewById(R.id.edit_search_circle);
        box.setText("无此圈");
        // A search with no result turns the flag off; the next step checks that clearing the box
        // turns it on again.
        Wait.until("nothing found", () -> !pull.isLoadingMore());
        box.setText("");
        assertTrue("more to load", pull.isLoadingMore());
        more.onLoad(); // what the RefreshLayout calls when the list is scrolled to its end
        // 15 from the first page and 1 from the second: Beijing's 16 circles.
        Wait.until("Beijing's second page", () -> count(all) == 16);
        android.widget.GridView cells = (android.widget.GridView) two.findViewById(R.id.grid_view_hot_city);
        Wait.until("the hot cities", () -> cells.getAdapter().getCount() == hotCities);
        cells.performItemClick(null, 1, 0);
        // The Guangzhou cell resets the list to that city's first page of 15, with 穗1 among them.
        Wait.until("Guangzhou's first page", () -> count(all) == 15 && names(all, R.id.tv_item_name).contains("穗1"));
        more.onLoad();
        // Every row must belong to Guangzhou, so no Beijing row is left over from the earlier
        // pages.
        Wait.until("Guangzhou's second page", () -> count(all) == 16 && names(all, R.id.tv_item_name).stream()
                .allMatch(n -> n.startsWith("穗") || n.equals("广州美食")));
        // a hot city tapped during a search: its circles shown, a tap joins the circle tapped
        box.setText("穗1");
        // The word "穗1" matches 穗1 and 穗10 to 穗15, so 穗10 shows up among the found rows.
        Wait.until("the found circles", () -> names(all, R.id.tv_item_name).contains("穗10"));
        // Cell 0 is the located city; tapping it in the middle of a search must show its circles.
        cells.performItemClick(null, 0, 0);
        Wait.until("Beijing's circles", () -> names(all, R.id.tv_item_name).contains("京1"));
        row(all, names(all, R.id.tv_item_name).indexOf("京1")).findViewById(R.id.btn_enjoy).performClick();
        String jing1 = store().find("citycircle", c -> "京1".equals(c.get("themename").getAsString())).get(0).get("id").getAsString();
        // The join is checked by circle id, looked up in the store by name, because the user
        // already belongs to "胡同串子".
        Wait.until("京1 joined", () -> members(me).stream().anyMatch(m -> jing1.equals(m.get("citycircleId").getAsString())));
        // Removes only the 30 circles added for paging: the pattern matches 京1 to 京15 and 穗1 to
        // 穗15, not "胡同串子" or "广州美食".
        store().remove("citycircle", c -> c.get("themename").getAsString().matches("[京穗]\\d+"));
    }

    /**
     * Checks that a circle's detail feed appends its second page and does not repeat the first.
     */
    @Test
    public void aCityCirclesFeedLoadsItsNextPage() throws Exception {
        String maker = user("圈主", false);
        // The circle gets area codes that no other test's circle uses.
        String id = circle("翻页圈", "9901", "99", maker).get("id").getAsString();
        // 16 posts: a full first page of 15 and a second page holding 1.
        for (int i = 1; i <= 16; i++) {
            post(maker, "\"category\":16,\"themeNo\":\"" + id + "\",\"content\":\"第" + i + "帖\"");
        }
        // A logged-in user is needed, but the test never uses the name.
        user("翻页者", true);
        // a city circle's detail screen, as GlobleOrLifeCircleDetailsActivity.invoke opens it (category 2)
        CircleContactsEntity.CircleItem item = new CircleContactsEntity.CircleItem();
        item.setThemeNo(id);
        // Category 2 and an item carrying only the circle's themeNo are what this screen is opened
        // with.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GlobleOrLifeCircleDetailsActivity.class)
                .putExtra("category", 2).putExtra("data", item);
        GlobleOrLifeCircleDetailsActivity detail = Robolectric.buildActivity(GlobleOrLifeCircleDetailsActivity.class, open).setup().get();
        NearFragment feed = (NearFragment) find(detail.getSupportFragmentManager().getFragments(), NearFragment.class);
        Wait.until("the first page of 15", () -> feed.mListView != null && count(feed.mListView) == 15);
        // Called directly, as the existing comment says, since scrolling to the end is not
        // simulated.
        feed.onLoad(); // what the list's RefreshLayout calls when scrolled to its end
        Wait.until("the second page appended", () -> count(feed.mListView) == 16);
        java.util.Set<Object> distinct = new java.util.HashSet<>();
        for (int i = 0; i < 16; i++) {
            distinct.add(((FriendDynamicResult.DynamicTopic) rows(feed.mListView).getItem(i)).getTopic().getContent());
        }
        // Sixteen different contents prove the second page holds new posts; if it repeated "第1帖"
        // the set would hold 15.
        assertEquals(16, distinct.size());
    }

    /**
     * The discover search: an empty word, a word matching both a user and a post, the per-kind
     * result screens, a word that matches no user, and a refresh with no word.
     */
    @Test
    public void discoverSearchFindsUsersAndPostsAndRefusesAnEmptyWord() throws Exception {
        String lawyer = user("王律师", false);
        // Category 0 and no themeNo: a post outside any circle.
        post(lawyer, "\"category\":0,\"content\":\"律师事务所招人\"");
        String me = user("读者", true);
        JsonObject like = new JsonObject(); // a post the searcher liked earlier
        like.addProperty("username", me);
        // The like row is keyed by the searcher's name and the topicNo the server gave the seeded
        // post, read back from the store.
        like.addProperty("topicNo", store().find("topic", t -> "律师事务所招人".equals(t.get("content").getAsString())).get(0).get("topicNo").getAsString());
        store().insert("clicklike", like);
        MainActivity main = main();
        BaseFragmentActivity.toFragment(main, NewDiscoverSearchFragment.class);
        NewDiscoverSearchFragment empty = hosted(NewDiscoverSearchFragment.class);
        TextView go = (TextView) empty.getView().findViewById(R.id.tv_cancel);
        // With no word typed, the button acts as cancel and closes the screen.
        go.performClick();
        assertTrue("an empty word closes the search", empty.getActivity().isFinishing());

        BaseFragmentActivity.toFragment(main, NewDiscoverSearchFragment.class);
        NewDiscoverSearchFragment search = hosted(NewDiscoverSearchFragment.class);
        ((EditText) search.getView().findViewById(R.id.edi_search_new_disc)).setText("律师");
        go = (TextView) search.getView().findViewById(R.id.tv_cancel);
        // With a word typed, the same view reads "搜索" and runs the search.
        assertEquals("搜索", go.getText().toString());
        go.performClick();
        ListView posts = (ListView) search.getView().findViewById(R.id.rv_circle_new_search);
        ListView people = (ListView) search.getView().findViewById(R.id.search_header_lv);
        // "律师" matches both the user "王律师" and the post "律师事务所招人", one of each.
        Wait.until("users and posts", () -> count(people) == 1 && count(posts) == 1);
        // The checkbox reflects the like row inserted before the search.
        assertTrue("shown as liked by the searcher", ((android.widget.CheckBox) row(posts, 0).findViewById(R.id.home_dynamic_cb)).isChecked());

        search.getView().findViewById(R.id.tv_find_people).performClick();
        // The "people" link opens a hosted screen listing the matching users.
        FindPeopleFragment more = hosted(FindPeopleFragment.class);
        ListView users = (ListView) more.getView().findViewById(R.id.listview_user);
        Wait.until("the users", () -> count(users) == 1);

        search.getView().findViewById(R.id.tv_find_dongtai).performClick();
        FindDynamicFragment dynamics = hosted(FindDynamicFragment.class);
        ((EditText) dynamics.getView().findViewById(R.id.edi_search_goods)).setText("事务所");
        // The post search runs with its own word, "事务所", typed into its own box.
        dynamics.getView().findViewById(R.id.tvSearch).performClick();
        Wait.forMs(100);
        // The result feed is searched among the host screen's fragments, and only after a short
        // pause.
        NearFragment found = (NearFragment) find(dynamics.getActivity().getSupportFragmentManager().getFragments(), NearFragment.class);
        Wait.until("the posts", () -> found.mListView != null && count(found.mListView) == 1);
        // a second word that finds posts but no one: the user row of the first word goes
        ((EditText) search.getView().findViewById(R.id.edi_search_new_disc)).setText("事务所");
        go.performClick();
        // "事务所" matches the post but not "王律师", so the user list must lose its earlier row.
        // Checking the child count too makes sure no stale row view is left on screen.
        Wait.until("no user row left", 5000, () -> count(people) == 0 && people.getChildCount() == 0);
        // the word cleared, then the results pulled down: the server refuses, and the screen says so
        ((EditText) search.getView().findViewById(R.id.edi_search_new_disc)).setText("");
        // The refresh listener is private, so it is read by reflection and called as a pull-down
        // would call it.
        java.lang.reflect.Field pull = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(search.getView().findViewById(R.id.refreshlayout))).onRefresh();
        // With the box empty, the refresh gets this toast.
        Wait.until("the refusal", () -> "请输入关键字".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A logged-out user browses the discover tab: tapping the user icon, joining a circle, and
     * reading circle posts, with a dialog shown where login is needed.
     */
    @Test
    public void loggedOutBrowsingAsksToLogIn() throws Exception {
        String maker = user("圈主", false);
        JsonObject circle = circle("东京生活", "2101", "21", maker);
        for (int i = 0; i < 3; i++) {
            // the most joined circle is recommended first
            JsonObject m = new JsonObject();
            // user is called on each pass, so each member row gets its own user; with the maker
            // this makes the four counted below.
            m.addProperty("username", user("粉丝", false));
            m.addProperty("citycircleId", circle.get("id").getAsString());
            store().insert("citycircleMember", m);
        }
        post(maker, "\"category\":16,\"themeNo\":\"" + circle.get("id").getAsString() + "\",\"content\":\"樱花开了\"");
        // No logged-in user was seeded, so the tab shows the not-logged-in layout.
        DiscoverFragment tab = discoverTab();
        Fragment unlogin = tab.getChildFragmentManager().findFragmentById(R.id.no_login_layout);
        UnLoginFriendFragment friends = (UnLoginFriendFragment) find(unlogin.getChildFragmentManager().getFragments(), UnLoginFriendFragment.class);
        friends.getView().findViewById(R.id.user_icon_iv).performClick();
        // Tapping a user's icon while logged out shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // its life and global tabs show their pages
        unlogin.getView().findViewById(R.id.city_rb).performClick();
        // The city button moves the pager to page 3.
        assertEquals(3, ((android.support.v4.view.ViewPager) unlogin.getView().findViewById(R.id.circle_viewPager)).getCurrentItem());
        // Called only for its check: find fails the test if either tab fragment is missing.
        find(unlogin.getChildFragmentManager().getFragments(), UnLoginLifeFragment.class);
        find(unlogin.getChildFragmentManager().getFragments(), UnLoginGlobalFragment.class);

        // recommended city circles and their posts
        BaseFragmentActivity.toFragment(tab.getActivity(), UnLoginGlobalFragment.class);
        UnLoginGlobalFragment global = hosted(UnLoginGlobalFragment.class);
        ListView posts = (ListView) global.getView().findViewById(R.id.unlogin_listview);
        // The one post seeded into the recommended circle.
        Wait.until("the recommended posts", () -> count(posts) == 1);

        // Opens the recommended circles with argument 23, as the test passes it.
        TuiJianMoreCircleActivity.invoke(global.getActivity(), 23);
        TuiJianMoreCircleActivity more = opened(TuiJianMoreCircleActivity.class);
        ListView list = (ListView) more.findViewById(R.id.unlogin_listview);
        Wait.until("the recommended circles", () -> names(list, R.id.life_title_tv).contains("东京生活"));
        View row = row(list, names(list, R.id.life_title_tv).indexOf("东京生活"));
        // its maker and three joined, one post
        assertTrue(((TextView) row.findViewById(R.id.life_content_tv)).getText().toString().startsWith("4人加入 | 1人活跃"));
        // Resetting means the next check sees a dialog from the join button alone, not the one
        // from the icon tap.
        ShadowDialog.reset();
        row.findViewById(R.id.life_attention_btn).performClick();
        assertTrue("joining asks to log in", ShadowDialog.getLatestDialog().isShowing());
        // Still the three seeded members: the logged-out tap added none.
        assertEquals(3, store().find("citycircleMember", m -> circle.get("id").getAsString().equals(m.get("citycircleId").getAsString())).size());
        // A tap on the row, outside its join button, opens that circle's posts.
        row.performClick();
        TopicListOfIndustryActivity topics = opened(TopicListOfIndustryActivity.class);
        ListView circlePosts = (ListView) topics.findViewById(R.id.unlogin_listview);
        Wait.until("the circle's posts", () -> count(circlePosts) == 1);

        // recommended life circles and the posts of the first
        JsonObject life = new JsonObject();
        // A life circle lives in the "circle" table and is matched by its themeNo, "LRUN".
        life.addProperty("themename", "跑步");
        life.addProperty("themeNo", "LRUN");
        life.addProperty("roomName", "lrun");
        store().insert("circle", life);
        // Category 1 with "LRUN" as themeNo makes this a life circle post.
        post(maker, "\"category\":1,\"themeNo\":\"LRUN\",\"content\":\"晨跑五公里\"");
        UnLoginLifeFragment.invoke(tab.getActivity());
        UnLoginLifeFragment lifes = hosted(UnLoginLifeFragment.class);
        ListView lifePosts = (ListView) lifes.getView().findViewById(R.id.unlogin_listview);
        Wait.until("the life circle's posts", () -> count(lifePosts) == 1);
    }

    /**
     * Checks the name rules at creation: an empty name, an 8-character name and a 4-character
     * name. Also checks that the maker may not join their own circle.
     */
    @Test
    public void aCircleNeedsAShortNameAndItsMakerCannotJoinIt() {
        String me = user("圈主", true);
        GlobalChoiceCityFragment chooser = chooser();
        // Opens the create screen with a place already chosen: parent code "21", code "2102" and
        // its label.
        CircleCreatActivity.invoke(chooser.getActivity(), "21", "2102", "日本 大阪");
        CircleCreatActivity create = opened(CircleCreatActivity.class);
        View button = create.findViewById(R.id.create_life_btn);
        // the first press asks to confirm the place; later presses check the name
        button.performClick();
        // The confirm dialog is dismissed, and the presses that follow reach the name check.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) create.findViewById(R.id.life_title_et)).setText("");
        button.performClick();
        // An empty name gives this toast.
        assertEquals("请填写全球圈名字", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.life_title_et)).setText("大阪的八个字的圈");
        button.performClick();
        // "大阪的八个字的圈" has 8 characters, one over the limit of 7 the toast names.
        assertEquals("全球圈名字不能大于7个字", ShadowToast.getTextOfLatestToast());
        Wait.forMs(200);
        // After a short pause, no circle exists for the maker, so neither rejected press reached
        // the server.
        assertTrue(store().find("citycircle", c -> me.equals(c.get("username").getAsString())).isEmpty());
        ((EditText) create.findViewById(R.id.life_title_et)).setText("大阪美食");
        button.performClick();
        // "大阪美食" has 4 characters, within the limit, so exactly one circle is created.
        Wait.until("the circle made", () -> store().find("citycircle", c -> me.equals(c.get("username").getAsString())).size() == 1);

        // its maker sees it among Osaka's circles, but may not join it
        GlobalChildRightFragment right = (GlobalChildRightFragment) chooser.getChildFragmentManager()
                .findFragmentById(R.id.global_choice_city_right_layout);
        com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal osaka =
                new com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal();
        osaka.setPid("21");
        osaka.setId("2102");
        // Instead of choosing a city through the chooser, the right pane is told directly to show
        // "21"/"2102".
        right.updata(osaka);
        ListView circles = (ListView) right.getView().findViewById(R.id.global_choice_right_lv);
        // The exact list shows only the circle just created.
        Wait.until("Osaka's circles", () -> names(circles, R.id.child_industry_name).equals(java.util.Arrays.asList("大阪美食")));
        row(circles, 0).findViewById(R.id.industry_add).performClick();
        // The maker's join is refused in the app with a toast.
        assertEquals("不能加入自己创建的全球圈", ShadowToast.getTextOfLatestToast());
        Wait.forMs(200);
        // After a pause, the store still has no membership for the maker.
        assertTrue(members(me).isEmpty());
    }

    /**
     * Posts to a joined circle from the city tab's post button, picking the circle from the list
     * of joined circles.
     */
    @Test
    public void postToAJoinedCircleFromTheGlobalTab() {
        String maker = user("圈主", false);
        JsonObject circle = circle("浅草寺", "2101", "21", maker);
        String me = user("游客", true);
        JsonObject m = new JsonObject();
        m.addProperty("username", me);
        m.addProperty("citycircleId", circle.get("id").getAsString());
        // The membership is written straight into the store, without any join through the app.
        store().insert("citycircleMember", m);
        DiscoverFragment tab = discoverTab();
        // Since no join ran, the app's cached count is set by hand before the city tab is shown;
        // the first test sees this count rise on joining.
        BaseApplication.getUserInfo().setFollowing_gcircles_cnt(1);
        tab.getView().findViewById(R.id.city_rb).performClick();
        // The post button on the city tab opens the joined circles to choose from.
        tab.getView().findViewById(R.id.circle_report_iv).performClick();
        GlobalReportChoiceActivity choice = opened(GlobalReportChoiceActivity.class);
        ListView circles = (ListView) choice.findViewById(R.id.global_choice_lv);
        Wait.until("the joined circles", () -> count(circles) == 1);
        // Position 0 is the only joined circle, "浅草寺".
        circles.performItemClick(null, 0, 0);
        DynamicAddActivity add = opened(DynamicAddActivity.class);
        ((EditText) add.findViewById(R.id.etContent)).setText("断桥残雪");
        add.findViewById(R.id.tvFabu).performClick();
        Wait.until("the post published", add::isFinishing);
        JsonObject posted = store().find("topic", t -> "断桥残雪".equals(t.get("content").getAsString())).get(0);
        // The post goes to the chosen circle's id with category 16, as the other city circle posts
        // do.
        assertEquals(circle.get("id").getAsString(), posted.get("themeNo").getAsString());
        assertEquals(16, posted.get("category").getAsInt());
    }

    /**
     * Lists job circles holding a null content and a numeric content, on both screens that show
     * them, and renders every row.
     */
    @Test
    public void jobCirclesWithoutTopicOrWithNonTextContentStillList() {
        // circles as the server may send them: no topic yet (no content), or content that is no text
        JsonObject none = new JsonObject(), number = new JsonObject();
        none.addProperty("code", "9901");
        none.addProperty("pcode", "99");
        // An explicit JSON null, not a missing field, is what this row sends.
        none.add("circletopicanycontent", JsonNull.INSTANCE);
        number.addProperty("code", "9902");
        number.addProperty("pcode", "99");
        number.addProperty("circletopicanycontent", 7);
        store().insert("jobstree", none);
        store().insert("jobstree", number);
        // The finally clause removes the two rows even when a wait or a row fails.
        try {
            String me = user("择业者", true);
            QueryUserInfo.QueryUserData who = new QueryUserInfo.QueryUserData();
            // Only the username is set; the screen is given this object as its "user" extra.
            who.setUsername(me);
            // as a first sign-in opens it (LoginSelectJobActivity.invoke), and the job circle list
            ListView first = (ListView) Robolectric.buildActivity(LoginSelectJobActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LoginSelectJobActivity.class)
                            .putExtra("user", who)).setup().get().findViewById(R.id.lv_global_new);
            // The job circle list opened from the main screen, the second place these rows appear.
            CircleListFragmentIndustry.invoke(main(), "industry_list", "职业圈", "");
            ListView list = (ListView) hosted(CircleListFragmentIndustry.class)
                    .getView().findViewById(R.id.lv_global_new);
            for (ListView l : new ListView[]{first, list}) {
                // Each list must show every jobstree row in the store, these two included.
                Wait.until("the job circles", () -> count(l) == store().rows("jobstree").size());
                for (int i = 0; i < count(l); i++) {
                    // Rendering each row through its adapter is the check itself: a row that
                    // cannot handle a null or numeric content would throw here and fail the test.
                    row(l, i);
                }
            }
        } finally {
            // Rows are compared by reference, so only the two objects inserted here are removed,
            // even if another row holds equal fields.
            store().remove("jobstree", r -> r == none || r == number);
        }
    }
}
