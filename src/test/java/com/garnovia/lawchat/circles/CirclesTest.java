package com.garnovia.lawchat.circles;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.LaunchActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.discover.DiscoverFragment;
import com.garnovia.lawchat.buisness.discover.circle.IndustryChoiceFragment;
import com.garnovia.lawchat.buisness.discover.circle.IndustryCircleFragment;
import com.garnovia.lawchat.buisness.discover.circle.IndustryClassifyDynamicActivity;
import com.garnovia.lawchat.buisness.discover.circle.LifeCircleFragment;
import com.garnovia.lawchat.buisness.discover.circle.LifeThemeFragment;
import com.garnovia.lawchat.buisness.discover.circle.MoreLifeCirlceActivity;
import com.garnovia.lawchat.buisness.discover.circle.NoRegisterIndustryFragment;
import com.garnovia.lawchat.buisness.discover.TopicItemActivity;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.buisness.discover.friends.FriendDynamicInfoActivity;
import com.garnovia.lawchat.buisness.near.FriendDynamicFragment;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.stubserver.StubServer;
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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circles part's jobs, from the discover tab or the screen that opens them, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static Store store() {
        return StubServerRule.server().store();
    }

    /** A user on the server; with login, what a login leaves behind. */
    private static String user(String nickname, boolean login) {
        String name = "circ" + System.nanoTime();
        JsonObject u = store().addUser(name, "pw123456");
        synchronized (store()) {
            u.addProperty("nickname", nickname);
        }
        if (login) {
            SharedPreferenceManager.setUserName(name);
            SharedPreferenceManager.setUserPassword("pw123456");
            DBHelper.getInstance().createTable(name);
            User user = new User();
            user.setUsername(name);
            user.setNickname(nickname);
            new FriendDBManager().saveUser(user, true);
            BaseApplication.initUser();
        }
        return name;
    }

    /** A row in a server table. */
    private static JsonObject row(String table, String... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            r.addProperty(kv[i], kv[i + 1]);
        }
        return store().insert(table, r);
    }

    /** A post made by another user's app through the server (topicJson: the fields of its "topic"). */
    private static void post(String path, String username, String topicJson) throws Exception {
        String topic = "{\"topic\":{\"category\":1,\"username\":\"" + username + "\"," + topicJson + "}}";
        java.net.URL url = new java.net.URL(StubServerRule.server().baseUrl() + StubServer.GATE + path
                + "?isRosterAccess=0&imageList=&topic=" + URLEncoder.encode(topic, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestProperty("token", store().newToken(username));
        try (InputStream in = c.getInputStream()) {
            while (in.read() != -1) {
            }
        }
    }

    /** The next screen the app started (from the screen from), built and shown. */
    private static <T extends Activity> T opened(Activity from, Class<T> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen opened", next);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T child(Fragment parent, int id) {
        return (T) parent.getChildFragmentManager().findFragmentById(id);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> cls) {
        return fragment(a.getSupportFragmentManager(), cls);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(android.support.v4.app.FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row position of a list, drawn by its adapter. */
    private static View rowView(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    private static List<String> contents(NearFragment f) {
        return contents(f.mListView);
    }

    /** The post contents a feed list shows. */
    private static List<String> contents(ListView list) {
        List<String> out = new ArrayList<>();
        Adapter a = list == null ? null : rows(list);
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(((DynamicTopic) a.getItem(i)).getTopic().getContent());
        }
        return out;
    }

    private static DynamicTopic shown(ListView list, String content) {
        Adapter a = rows(list);
        for (int i = 0; i < a.getCount(); i++) {
            if (content.equals(((DynamicTopic) a.getItem(i)).getTopic().getContent())) {
                return (DynamicTopic) a.getItem(i);
            }
        }
        throw new AssertionError("not shown: " + content);
    }

    private static List<JsonObject> rowsOf(String table, String key, String value) {
        return store().find(table, r -> r.has(key) && value.equals(r.get(key).getAsString()));
    }

    /** A life circle (a "circle" row as NearApi's createCricle makes it), its maker in its room. */
    private static JsonObject lifeCircle(String name, String maker, String category) {
        JsonObject t = row("circle", "themename", name, "createusername", maker, "catetory", category);
        synchronized (store()) {
            t.addProperty("themeNo", "L" + t.get("id").getAsLong());
            t.addProperty("roomName", "life" + t.get("id").getAsLong());
        }
        store().members("life" + t.get("id").getAsLong()).add(maker);
        return t;
    }

    private static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(rowView((ListView) list, position), position, position);
    }

    /** The app from its launcher, on the discover tab. */
    private static DiscoverFragment discoverTab() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.rbDiscover).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverFragment) {
                return (DiscoverFragment) f;
            }
        }
        throw new AssertionError("no discover tab");
    }

    /** Clicks each circle tab of a discover screen and checks the page it shows. */
    private static void switchTabs(View root) {
        ViewPager pager = (ViewPager) root.findViewById(R.id.circle_viewPager);
        int[] tabs = {R.id.friend_rb, R.id.industry_rb, R.id.attent_rb, R.id.city_rb};
        for (int i = tabs.length - 1; i >= 0; i--) {
            root.findViewById(tabs[i]).performClick();
            Wait.forMs(50);
            assertEquals(Math.min(i, pager.getAdapter().getCount() - 1), pager.getCurrentItem());
        }
    }

    @Test
    public void discoverTabSwitchesCircleTabsLoggedOutAndIn() {
        DiscoverFragment out = discoverTab();
        assertEquals(View.GONE, out.getView().findViewById(R.id.login_layout).getVisibility());
        Fragment unlogin = out.getChildFragmentManager().findFragmentById(R.id.no_login_layout);
        assertTrue(unlogin instanceof NoRegisterIndustryFragment);
        switchTabs(unlogin.getView());

        user("发现者", true);
        DiscoverFragment in = discoverTab();
        assertEquals(View.VISIBLE, in.getView().findViewById(R.id.login_layout).getVisibility());
        switchTabs(in.getView());
    }

    @Test
    public void industryCirclesJoinFollowWithinTheVipCapAndBrowseOne() throws Exception {
        row("jobstree", "code", "91", "themename", "法律", "pcode", "");
        row("jobstree", "code", "9101", "themename", "律师", "pcode", "91");
        row("jobstree", "code", "9102", "themename", "法官", "pcode", "91");
        String me = user("律师甲", true);
        DiscoverFragment tab = discoverTab();
        tab.getView().findViewById(R.id.industry_rb).performClick();
        IndustryCircleFragment industries = fragment(tab.getChildFragmentManager(), IndustryCircleFragment.class);
        Wait.until("the industry chooser", () -> child(industries, R.id.layout_attention) instanceof IndustryChoiceFragment);
        IndustryChoiceFragment chooser = child(industries, R.id.layout_attention);
        ListView jobs = (ListView) chooser.getView().findViewById(R.id.classify_right_layout).findViewById(R.id.industry_child_lv);
        Wait.until("the second level industries", () -> rows(jobs).getCount() == 2);
        chooser.getView().findViewById(R.id.industry_choice_tv).performClick();
        rowView(jobs, 0).findViewById(R.id.industry_add).performClick();
        TextView save = (TextView) tab.getView().findViewById(R.id.circle_report_tv);
        assertEquals("保存", save.getText().toString());
        save.performClick();
        Wait.until("my industry saved", () -> "9101".equals(store().user(me).get("code").getAsString()));
        assertEquals("律师", BaseApplication.getUserInfo().getMyindustry());

        // following more industries: a user without VIP may follow one
        IndustryChoiceFragment.invokeAdd(tab.getActivity());
        android.support.v4.app.FragmentActivity add = opened(tab.getActivity(), com.garnovia.lawchat.BaseFragmentActivity.class);
        IndustryChoiceFragment follow = fragment(add, IndustryChoiceFragment.class);
        ListView list = (ListView) follow.getView().findViewById(R.id.industry_child_lv);
        Wait.until("the industries to follow", () -> rows(list).getCount() == 2);
        follow.getView().findViewById(R.id.industry_choice_tv).performClick();
        rowView(list, 1).findViewById(R.id.industry_attention).performClick();
        rowView(list, 0).findViewById(R.id.industry_attention).performClick();
        assertNotNull("the VIP cap shows its dialog", ShadowDialog.getLatestDialog());
        add.findViewById(R.id.choice_industry_header_btn).performClick();
        Wait.until("the follow saved", add::isFinishing);
        assertEquals(1, store().find("jobstreeMember", m -> me.equals(m.get("username").getAsString())).size());
        assertEquals("9102", store().find("jobstreeMember", m -> me.equals(m.get("username").getAsString())).get(0).get("code").getAsString());

        // one industry's feed
        String judge = user("法官乙", false);
        post("/topic/createIndustryTopic.do", judge, "\"content\":\"今日开庭\",\"code\":\"9102\"");
        IndustryResult.Industry industry = new IndustryResult.Industry();
        industry.setCode("9102");
        industry.setName("法官");
        IndustryClassifyDynamicActivity.invode(tab.getActivity(), industry);
        IndustryClassifyDynamicActivity feed = opened(tab.getActivity(), IndustryClassifyDynamicActivity.class);
        assertEquals("法官", ((TextView) feed.findViewById(R.id.industry_classify_name)).getText().toString());
        NearFragment posts = fragment(feed, NearFragment.class);
        Wait.until("the industry's post", () -> contents(posts).contains("今日开庭"));
    }

    @Test
    public void friendsFeedShowsAFriendsPostAndOnesOwnIsLikedCommentedAndDeleted() throws Exception {
        String friend = user("好友丙", false);
        post("/createTopic/createRosterTopic.do", friend, "\"content\":\"好友的动态\"");
        String me = user("本人丁", true);
        post("/createTopic/createRosterTopic.do", me, "\"content\":\"我的动态\"");
        DiscoverFragment tab = discoverTab();
        FriendDynamicFragment feed = fragment(tab.getChildFragmentManager(), FriendDynamicFragment.class);
        Wait.until("the friend's post", () -> contents(feed.mListView).contains("好友的动态"));

        FriendDynamicInfoActivity.invode(tab.getActivity(), 69, shown(feed.mListView, "我的动态"), 0, 0);
        FriendDynamicInfoActivity info = opened(tab.getActivity(), FriendDynamicInfoActivity.class);
        info.findViewById(R.id.comment_parse_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.praise_iv_f).performClick();
        Wait.until("the like stored", () -> rowsOf("clicklike", "username", me).size() == 1);
        ((EditText) info.findViewById(R.id.friend_et_Sendmessage)).setText("自己评论");
        info.findViewById(R.id.friend_bottom_send_message_btn).performClick();
        Wait.until("the comment stored", () -> rowsOf("comment", "content", "自己评论").size() == 1);
        info.findViewById(R.id.delete_tv_f).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Wait.until("the post deleted", () -> rowsOf("topic", "content", "我的动态").isEmpty());
        assertEquals(1, rowsOf("topic", "content", "好友的动态").size());
    }

    @Test
    public void lifeCirclesByCategoryAndSearchJoinShowTheirFeedAndQuit() throws Exception {
        row("themeCatetory", "id", "71", "name", "运动", "count", "2", "url", "");
        String maker = user("圈主", false);
        JsonObject run = lifeCircle("跑步圈", maker, "71");
        lifeCircle("篮球圈", maker, "71");
        post("/topic/createThemeTopic.do", maker, "\"content\":\"周末约跑\",\"themeNo\":\"" + run.get("themeNo").getAsString() + "\"");
        String me = user("跑友", true);
        DiscoverFragment tab = discoverTab();
        tab.getView().findViewById(R.id.attent_rb).performClick();
        LifeCircleFragment life = fragment(tab.getChildFragmentManager(), LifeCircleFragment.class);
        Wait.until("the life circle chooser", () -> child(life, R.id.life_dy_layout) instanceof LifeThemeFragment);
        LifeThemeFragment chooser = child(life, R.id.life_dy_layout);
        ListView recommended = (ListView) chooser.getView().findViewById(R.id.recommend_life_lv);
        recommended.getAdapter().getView(0, null, recommended).findViewById(R.id.tvMore).performClick();

        CircleCategaryActivity categories = opened(tab.getActivity(), CircleCategaryActivity.class);
        AdapterView<?> grid = (AdapterView<?>) categories.findViewById(R.id.ngv_life_icon);
        Wait.until("the categories", () -> grid.getAdapter().getCount() == 1);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.sort_layout).performClick();
        MoreLifeCirlceActivity more = opened(categories, MoreLifeCirlceActivity.class);
        ListView circles = (ListView) more.findViewById(R.id.per_recommend_lv);
        Wait.until("the category's circles", () -> rows(circles).getCount() == 2);
        ((EditText) more.findViewById(R.id.edit_more_theme)).setText("篮球");
        Wait.until("the search result", () -> rows(circles).getCount() == 1
                && "篮球圈".equals(((CreateLifeResult.Themes) rows(circles).getItem(0)).getThemename()));
        ((EditText) more.findViewById(R.id.edit_more_theme)).setText("");
        Wait.until("all circles again", () -> rows(circles).getCount() == 2);
        rowView(circles, 0).findViewById(R.id.life_attention_btn).performClick();
        Wait.until("joined", () -> store().members(run.get("roomName").getAsString()).contains(me)
                && ((CreateLifeResult.Themes) rows(circles).getItem(0)).getIsAttention() == 1);

        CreateLifeResult.Themes theme = (CreateLifeResult.Themes) rows(circles).getItem(0);
        TopicItemActivity.invode(more, theme, 1009);
        TopicItemActivity feed = opened(more, TopicItemActivity.class);
        NearFragment posts = fragment(feed, NearFragment.class);
        Wait.until("the circle's post", () -> contents(posts).contains("周末约跑"));
        feed.findViewById(R.id.tv_topic_attention).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvAddGroup).performClick();
        Wait.until("quit", () -> !store().members(run.get("roomName").getAsString()).contains(me));
    }
}
