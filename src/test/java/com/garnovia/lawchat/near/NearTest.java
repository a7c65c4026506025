/*
 * Robolectric tests for the nearby tab's screens, each run against a stub HTTP server whose store
 * the tests seed and then inspect. A test first creates users and posts through the helpers, or
 * inserts rows straight into the store, and always creates the logged-in user before building any
 * screen. It then opens a screen by capturing the Intent the app starts and building that activity
 * with Robolectric. It polls with Wait.until until the asynchronous loads show up in the views,
 * and checks both the views and the stored rows. Some tests set the static location in
 * BaseApplication before building screens that read it.
 */
package com.garnovia.lawchat.near;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.LaunchActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.MainFragment1;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.buisness.near.info.DynamicClickActivity;
import com.garnovia.lawchat.buisness.near.info.DynamicInfoActivity;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The nearby tab: the feed, a post's page, posting, rooms nearby, life circles and cards, each
 * from the screen the app opens it from, against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class NearTest {

    /**
     * As a JUnit rule field, the stub server is set up and torn down around each test method, so
     * no test sees rows stored by another.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * A shortcut to the running stub server's data store, which the helpers and assertions query
     * and change directly.
     */
    private static Store store() {
        return StubServerRule.server().store();
    }

    /** A user on the server; with login, what a login leaves behind (as StartTest does). */
    private static String user(String nickname, boolean login) {
        // Hands "near" to StubServerRule.user along with the nickname and login flag; the tests
        // use the result as the username in store lookups and tokens.
        return StubServerRule.user("near", nickname, login);
    }

    /** A post made on the server by another user's app (its own createIndexTopic call). */
    private static void post(String username, String content) throws Exception {
        // The post's JSON is built by string splicing, so the content must not hold double quotes
        // or backslashes. Posts made here always carry topictype 0, the value a plain-text post is
        // later checked for.
        String topic = "{\"topic\":{\"username\":\"" + username + "\",\"content\":\"" + content + "\",\"topictype\":0}}";
        // The JSON is URL-encoded into the query string of a direct GET to the server's
        // createIndexTopic endpoint, so the post exists before any screen loads.
        java.net.URL url = new java.net.URL(StubServerRule.server().baseUrl() + StubServer.GATE
                + "/topic/createIndexTopic.do?isRosterAccess=0&imageList=&topic=" + URLEncoder.encode(topic, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // The request is sent as the given user by giving it a fresh token that the store issues
        // for that username.
        c.setRequestProperty("token", store().newToken(username));
        // getInputStream throws an IOException on an HTTP error status, so a rejected post fails
        // the test here.
        try (InputStream in = c.getInputStream()) {
            // Reading the body through to its end makes sure the request has finished before the
            // caller goes on.
            while (in.read() != -1) {
            }
        }
    }

    /** NearFragment with its page arguments, in the screen BaseFragmentActivity.toFragment opens. */
    // (values of the app's screen and fragment types are not handed on as framework types:
    // surefire loads this class without the support library on its class path)
    private static Object feed(Bundle args) {
        // toFragment starts the host screen from the application context, so the started Intent is
        // taken from the application's shadow, not from an activity's.
        BaseFragmentActivity.toFragment(RuntimeEnvironment.getApplication(), NearFragment.class, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the host through create, start and resume, which attaches the fragment
        // named in the Intent.
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        // The fragment manager is searched rather than indexed, since the host may hold other
        // fragments as well.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof NearFragment) {
                return f;
            }
        }
        throw new AssertionError("no feed");
    }

    /** The nearby tab of the main screen that the launcher opens. */
    private static Object nearbyTab() {
        // The launcher is built only for the Intent it starts, which is expected to open
        // MainActivity as the next started activity.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Clicking the nearby radio button is what attaches the tab's fragment, which is then
        // looked up by type.
        main.findViewById(R.id.rbNearby).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment1) {
                return f;
            }
        }
        throw new AssertionError("no nearby tab");
    }

    /**
     * Puts the given number under the "page" key; the tests pass the numbers as the app's screens
     * expect them.
     */
    private static Bundle page(int page) {
        Bundle b = new Bundle();
        b.putInt("page", page);
        return b;
    }

    /** A finger drawn up over the list's refresh layout, as at the list's end. */
    private static void pullUp(ListView list) {
        // Each row is {action, y}: ACTION_DOWN at y 400, ACTION_MOVE to 250, ACTION_UP at 100, all
        // at x 10. The finger moves 300 pixels upward, and the events go to the list's parent,
        // which handles the gesture.
        for (int[] e : new int[][]{{0, 400}, {2, 250}, {1, 100}}) {
            ((View) list.getParent()).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
    }

    private static Adapter rows(ListView list) {
        // With headers or footers the ListView wraps the adapter in a HeaderViewListAdapter;
        // unwrapping it gives positions and counts for the data rows only.
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static List<String> contents(ListView list) {
        List<String> out = new ArrayList<>();
        Adapter a = rows(list);
        // A list that has no adapter yet yields an empty list, so Wait.until predicates can poll
        // before the first load.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(((DynamicTopic) a.getItem(i)).getTopic().getContent());
        }
        return out;
    }

    private static JsonObject topicRow(String content) {
        // Matches stored topic rows on exact content; the first match is returned, and null when
        // there is none.
        List<JsonObject> rows = store().find("topic", t -> content.equals(t.get("content").getAsString()));
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void feedShowsServerPostsNewestFirstAndLoadsMore() throws Exception {
        // Twelve posts are more than one page. The assertions below expect the first page to hold
        // at least ten rows, with the rest coming on the next page.
        String author = user("作者", false);
        for (int i = 1; i <= 12; i++) {
            post(author, "feed第" + i + "条");
        }
        user("读者", true);
        NearFragment home = (NearFragment) nearbyTab();
        ListView list = home.mListView;
        // Polls until the unwrapped adapter exists and holds at least ten rows.
        Wait.until("the first page", () -> rows(list) != null && rows(list).getCount() >= 10);
        List<String> first = contents(list);
        // Newest first: the last post made, number 12, heads the list, followed by 11.
        assertEquals("feed第12条", first.get(0));
        assertEquals("feed第11条", first.get(1));
        // scrolled to the end, a pull up there makes the list's RefreshLayout ask for the next page
        list.setSelection(list.getCount() - 1);
        Wait.until("the list's end shown", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        pullUp(list);
        Wait.until("the next page", () -> contents(list).contains("feed第1条"));
        // Post 1 only shows up after the next page loads, and 3 sitting below 4 shows the appended
        // page keeps newest-first order too.
        assertTrue(contents(list).indexOf("feed第3条") > contents(list).indexOf("feed第4条"));

        // The search feed gets the keywords "feed第1". That matches posts 12, 11, 10 and 1 by
        // substring, and the assertion expects them newest first.
        Bundle search = page(1001);
        search.putString("keywords", "feed第1");
        ListView found = ((NearFragment) feed(search)).mListView;
        Wait.until("search results", () -> rows(found) != null && rows(found).getCount() > 0);
        assertEquals("[feed第12条, feed第11条, feed第10条, feed第1条]", contents(found).toString());
    }

    @Test
    public void openDynamicThenLikeCommentCollectAndSeeLikers() throws Exception {
        String author = user("作者", false);
        post(author, "详情帖子");
        // The reader is logged in after the author posts, so the feed is loaded as that reader.
        String me = user("读者", true);
        NearFragment home = (NearFragment) feed(page(2010));
        ListView list = home.mListView;
        Wait.until("the post in the feed", () -> contents(list).contains("详情帖子"));
        // getChildAt(header) is the first row view after the headers, and it sits at adapter
        // position header, so the click opens the first post.
        int header = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(header), header, 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DynamicInfoActivity.class.getName(), open.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(DynamicInfoActivity.class, open).setup().get();
        CheckBox like = (CheckBox) info.findViewById(R.id.home_dynamic_cb);
        // The like checkbox's text is the like count; "0" means the detail screen has loaded this
        // post.
        Wait.until("the post shown", () -> "0".equals(like.getText().toString()));

        like.performClick();
        Wait.until("the like counted", () -> "1".equals(like.getText().toString()));
        // The like reached the server: the stored row's clickcout field went from 0 to 1.
        assertEquals(1, topicRow("详情帖子").get("clickcout").getAsInt());

        ((EditText) info.findViewById(R.id.et_Sendmessage)).setText("写得好");
        info.findViewById(R.id.bottom_send_message_btn).performClick();
        // Waits on the stored commentcount, then expects the screen's counter to read "评论 1".
        Wait.until("the comment stored", () -> topicRow("详情帖子").get("commentcount").getAsInt() == 1);
        assertEquals("评论 1", ((TextView) info.findViewById(R.id.comment_num_info_tv)).getText().toString());

        info.findViewById(R.id.dynamic_info_attention_iv).performClick();
        // Tapping the attention icon opens a popup menu; the latest popup window is taken and its
        // collection entry tapped.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.dynamic_collection).performClick();
        // The collection is checked by finding any collections row that has this reader's
        // username.
        Wait.until("the collection stored", () -> !store().find("collections", c -> me.equals(c.get("username").getAsString())).isEmpty());

        info.findViewById(R.id.home_praise_iv1).performClick();
        // The likers screen is started from the detail activity, so its Intent is read from that
        // activity's shadow.
        Intent likers = shadowOf(info).getNextStartedActivity();
        assertEquals(DynamicClickActivity.class.getName(), likers.getComponent().getClassName());
        Activity click = Robolectric.buildActivity(DynamicClickActivity.class, likers).setup().get();
        ListView likerList = (ListView) click.findViewById(R.id.dynamic_click_listview);
        // Headers and footers are subtracted from the adapter count, leaving the single liker.
        assertEquals(1, likerList.getAdapter().getCount() - likerList.getHeaderViewsCount() - likerList.getFooterViewsCount());
        // a pull up at the list's end: the likers come whole, so no loading footer stays
        pullUp(likerList);
        assertEquals(0, likerList.getFooterViewsCount());

        // the feed, refreshed, has the post back from the server with the new counts
        Object shown = rows(list).getItem(0);
        home.onRefresh();
        Wait.until("the refreshed feed", () -> rows(list).getCount() > 0 && rows(list).getItem(0) != shown);
        DynamicTopic fresh = (DynamicTopic) rows(list).getItem(0);
        assertEquals(1, fresh.getTopic().getClickcout());
        assertEquals(1, fresh.getTopic().getCommentcount());
        // Besides the counts, the refreshed row carries this reader's own state: liked
        // (getIsClickOrCannel 1) and collected (getIsCollections 1).
        assertEquals(1, fresh.getIsClickOrCannel());
        assertEquals(1, fresh.getIsCollections());
    }

    @Test
    public void tappingAPostInACirclesFeedOpensThatPost() throws Exception {
        String author = user("作者", false);
        post(author, "圈内旧帖");
        post(author, "圈内新帖");
        // Both posts are tagged with the same themeNo that the feed's arguments name, so the
        // circle's feed holds exactly these two.
        topicRow("圈内旧帖").addProperty("themeNo", "TAPCIRCLE");
        topicRow("圈内新帖").addProperty("themeNo", "TAPCIRCLE");
        user("读者", true);
        Bundle args = page(93);
        args.putString("themeNo", "TAPCIRCLE");
        ListView list = ((NearFragment) feed(args)).mListView;
        Wait.until("the circle's posts", () -> contents(list).size() == 2);
        // the circle's details header sits above the first post
        int header = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(header), header, 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The opened Intent carries the tapped DynamicTopic under "topic". Its content must equal
        // the first data row's content, which shows the header offset was applied.
        assertEquals(contents(list).get(0), ((DynamicTopic) open.getSerializableExtra("topic")).getTopic().getContent());
    }

    @Test
    public void fullTextToggleAfterALikeDoesNotLikeAgain() throws Exception {
        // The text is 130 repeated characters followed by the nanosecond clock. It is long enough
        // that the full-text toggle is expected to be visible, and unique so topicRow matches this
        // post alone.
        String text = new String(new char[130]).replace('\0', '长') + System.nanoTime();
        post(user("作者", false), text);
        user("读者", true);
        Activity host = host(com.garnovia.lawchat.buisness.near.professioncircle.ProfessionCircleFragment.class, page(98));
        ListView list = (ListView) host.findViewById(R.id.lv_re_d);
        Wait.until("the post", () -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        // The first child row is liked, and the wait makes sure the like is stored before the
        // toggle is tapped.
        row.findViewById(R.id.praise_cb).performClick();
        Wait.until("the like counted", () -> topicRow(text).get("clickcout").getAsInt() == 1);
        View toggle = row.findViewById(R.id.limit_tv);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        // A fixed pause gives any request triggered by the toggle time to reach the server before
        // the count is checked again.
        Wait.forMs(300);
        // The count is still 1, so the toggle tap did not send a second like.
        assertEquals(1, topicRow(text).get("clickcout").getAsInt());
    }

    @Test
    public void deletingOwnCommentDoesNotReportThePostDeleted() throws Exception {
        post(user("作者", false), "留言帖子");
        user("读者", true);
        ListView list = ((NearFragment) feed(page(2010))).mListView;
        Wait.until("the post in the feed", () -> contents(list).contains("留言帖子"));
        int header = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(header), header, 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity info = Robolectric.buildActivity(DynamicInfoActivity.class, open).setup().get();
        ((EditText) info.findViewById(R.id.et_Sendmessage)).setText("说错了");
        info.findViewById(R.id.bottom_send_message_btn).performClick();
        Wait.until("the comment stored", () -> topicRow("留言帖子").get("commentcount").getAsInt() == 1);
        // a long press on the comment, then "删除" in its menu
        ListView comments = (ListView) info.findViewById(R.id.dynamic_info_lv);
        // The long-click listener is called directly with position 1 and a null view, the way a
        // long press on that comment row would call it.
        comments.getOnItemLongClickListener().onItemLongClick(comments, null, 1, 0);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.view.ViewGroup) ((android.view.ViewGroup) menu).getChildAt(0)).getChildAt(1).performClick();
        Wait.until("the comment deleted", () -> "评论 0".equals(((TextView) info.findViewById(R.id.comment_num_info_tv)).getText().toString()));
        info.finish();
        // After finish the result Intent reports a change.
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("isChange", false));
        // isDelete is read with true as its default, so the check passes only when the extra is
        // present and false: a removed comment must not mark the post deleted.
        assertTrue(!shadowOf(info).getResultIntent().getBooleanExtra("isDelete", true));
    }

    @Test
    public void postDynamicWithPicturesIntoCircleAndRefuseEmpty() throws Exception {
        String me = user("发帖人", true);
        // The circle row and the membership of its room make the circle one of this user's
        // circles, which raises the circle row's item count above four.
        JsonObject circle = new JsonObject();
        circle.addProperty("themename", "跑步圈");
        circle.addProperty("category", 1);
        circle.addProperty("code", "RUN");
        circle.addProperty("themeNo", "RUN");
        circle.addProperty("roomName", "runroom");
        store().insert("circle", circle);
        store().members("runroom").add(me);

        NearFragment home = (NearFragment) feed(page(2010));
        View circles = home.getView().findViewById(R.id.recyclerView);
        Wait.until("the user's circles", () -> ((RecyclerView) circles).getAdapter().getItemCount() > 4);
        home.getView().findViewById(R.id.llDynamic).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DynamicAddActivity.class.getName(), open.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(DynamicAddActivity.class, open).setup().get();

        // Publishing with no text, picture or video must show the toast and store no topic under
        // this user.
        add.findViewById(R.id.tvFabu).performClick();
        assertEquals("必须要有文字、图片或者视频", ShadowToast.getTextOfLatestToast());
        assertTrue(store().find("topic", t -> me.equals(t.get("username").getAsString())).isEmpty());

        ((EditText) add.findViewById(R.id.etContent)).setText("两张图的动态");
        ((DynamicAddActivity) add).toggleToOn(add.findViewById(R.id.add_topic_sv));
        Intent pictures = new Intent();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture("a.png"));
        paths.add(picture("b.png"));
        pictures.putStringArrayListExtra("intent_selected_picture", paths);
        // what the picture picker hands back
        result(add, DynamicAddActivity.RequestPic, Activity.RESULT_OK, pictures);
        // the place picker opens; with the map search finding nothing it lists no place, so back leaves none
        add.findViewById(R.id.rlPlace).performClick();
        // The place picker is started for a result from the add screen, so its Intent comes from
        // that screen's shadow.
        Intent place = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity poi = Robolectric.buildActivity(com.garnovia.lawchat.buisness.near.info.PoiSearchAddressActivity.class, place).setup().get();
        Wait.until("the picker loaded", () -> ((android.support.v4.app.FragmentActivity) poi).getSupportFragmentManager().findFragmentByTag("loading") == null);
        assertEquals(0, ((ListView) poi.findViewById(R.id.lv_address_search)).getAdapter().getCount());
        poi.findViewById(R.id.tv_closed).performClick();
        // The picker's result code and Intent are delivered back to the add screen, as the
        // framework would on return.
        shadowOf(add).receiveResult(place, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
        assertEquals("", ((TextView) add.findViewById(R.id.tvShowAddress)).getText().toString());
        add.findViewById(R.id.tvFabu).performClick();
        Wait.until("the post published", add::isFinishing);
        JsonObject row = topicRow("两张图的动态");
        // The stored post keeps both pictures, the circle's themeNo, the roster-access flag and an
        // empty address.
        assertEquals(2, row.getAsJsonArray("imagepath").size());
        assertEquals("RUN", row.get("themeNo").getAsString());
        assertEquals(1, row.get("isRosterAccess").getAsInt());
        assertEquals("", row.get("address").getAsString());

        // The feed is refreshed so the new post comes back from the server and can be found among
        // the rows.
        home.onRefresh();
        Wait.until("the post in the feed", () -> contents(home.mListView).contains("两张图的动态"));
        // its maker sticks it to the top from the post's menu
        home.mListView.getChildAt(home.mListView.getHeaderViewsCount()).findViewById(R.id.home_dyanmic_show).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dynamic_top).performClick();
        // Polls the row found earlier until it carries stick 1.
        Wait.until("stuck", () -> row.has("stick") && row.get("stick").getAsInt() == 1);
    }

    @Test
    public void textPostAfterQuittingAPicturePostIsText() throws Exception {
        user("发帖人", true);
        // A bare activity serves only as the caller, so the add screen's Intent can be taken from
        // its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicAddActivity.invoke(from, 11, null);
        Intent open = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity first = Robolectric.buildActivity(DynamicAddActivity.class, open).setup().get();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture("q.png"));
        // The first add screen gets one picture, so it holds a picture post when it is quit.
        result(first, DynamicAddActivity.RequestPic, Activity.RESULT_OK, new Intent().putStringArrayListExtra("intent_selected_picture", paths));
        // back, then "quit" in the dialog that asks
        first.finish();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvQuit).performClick();
        assertTrue(first.isFinishing());

        // A fresh add screen is built from the same Intent. With only text, the stored topictype
        // must be 0, so nothing from the quit picture post carries over.
        Activity add = Robolectric.buildActivity(DynamicAddActivity.class, open).setup().get();
        ((EditText) add.findViewById(R.id.etContent)).setText("只有文字");
        add.findViewById(R.id.tvFabu).performClick();
        Wait.until("the post published", add::isFinishing);
        assertEquals(0, topicRow("只有文字").get("topictype").getAsInt());
    }

    @Test
    public void findRoomsNearbyHotByClassAndSearch() {
        user("找群的人", true);
        // The first room is 0.001 degrees from the location set below and the second is 0.5 away,
        // so by distance the first comes first.
        store().insert("mucgroup", room(9001, "room9001", "近处跑团", 100.001, 20.001));
        store().insert("mucgroup", room(9002, "room9002", "远方书社", 100.5, 20.5));
        // Two members make the far room the more popular one, and the hot list is expected to rank
        // it above the near room.
        store().members("room9002").add("someone");
        store().members("room9002").add("another");
        // The test location is set in the static fields the room screens read; the rooms' x and y
        // are measured against it.
        BaseApplication.longitude = 100.0;
        BaseApplication.latitude = 20.0;

        Activity host = host(com.garnovia.lawchat.buisness.near.ItemGroupFragment.class, null);
        ListView near = (ListView) host.findViewById(R.id.group_lv);
        ListView hot = (ListView) host.findViewById(R.id.group_header_lv);
        Wait.until("nearby and hot rooms", () -> roomNames(near).size() >= 2 && roomNames(hot).contains("近处跑团"));
        assertEquals("[近处跑团, 远方书社]", roomNames(near).subList(0, 2).toString());
        assertTrue(roomNames(hot).indexOf("远方书社") < roomNames(hot).indexOf("近处跑团"));
        // Position 2 in the nearby list is expected to open the far room, whose roomName arrives
        // in the started Intent.
        near.performItemClick(near, 2, 0);
        Intent room = shadowOf(host).getNextStartedActivity();
        assertEquals("room9002", room.getStringExtra("roomName"));

        // the server's room classes (stubs/server/data): the third top class is the rooms' 生活
        Wait.until("the classes", () -> "生活".equals(((TextView) host.findViewById(R.id.group_classify_tv3)).getText().toString()));
        // The tapped class screen is expected to list the near room, since room() puts every room
        // under the class 生活.
        host.findViewById(R.id.life_layout).performClick();
        Intent classify = shadowOf(host).getNextStartedActivity();
        Activity byClass = Robolectric.buildActivity(com.garnovia.lawchat.buisness.near.groupclassify.GroupClassifyActivity.class, classify).setup().get();
        ListView classRooms = (ListView) byClass.findViewById(R.id.lv_re);
        Wait.until("the class's rooms", () -> classRooms.getAdapter() != null && roomNames(classRooms).contains("近处跑团"));

        // Opening search and typing "书社" should leave exactly one result, the far room.
        host.findViewById(R.id.search_layout).performClick();
        ((EditText) host.findViewById(R.id.search_et)).setText("书社");
        Wait.until("search results", () -> {
            ListView found = (ListView) host.findViewById(R.id.group_search_lv);
            return found != null && found.getAdapter().getCount() == 1;
        });
    }

    @Test
    public void createLifeCircleThenItIsListed() throws Exception {
        String me = user("建圈人", true);
        NearFragment home = (NearFragment) feed(page(2010));
        View circles = home.getView().findViewById(R.id.recyclerView);
        // Position 0 of the circle row is the entry that opens the create screen, so the wait is
        // for its view holder.
        Wait.until("the circle row", () -> ((RecyclerView) circles).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) circles).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity create = Robolectric.buildActivity(com.garnovia.lawchat.buisness.near.life.CreateLifeAcitivity.class, open).setup().get();

        create.findViewById(R.id.rl_creat_circle_choose).performClick();
        // Choosing the life circle kind in the popup comes before the results below are fed in.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_life_circle).performClick();
        // what the name, category, introduction and picture screens hand back
        result(create, 1201, 1202, new Intent().putExtra("creat_circle_name", "晨跑"));
        result(create, 1201, 1203, new Intent().putExtra("circle_categary_name", "运动").putExtra("circle_categary_id", 5));
        result(create, 1207, 102, new Intent().putExtra("type_jieshao", "每天早上一起跑"));
        ArrayList<String> icon = new ArrayList<>();
        icon.add(picture("icon.png"));
        result(create, 94, Activity.RESULT_OK, new Intent().putStringArrayListExtra("intent_selected_picture", icon));
        create.findViewById(R.id.btn_create_circle).performClick();
        Wait.until("the circle created", create::isFinishing);
        List<JsonObject> made = store().find("circle", c -> c.has("createusername") && me.equals(c.get("createusername").getAsString()));
        assertEquals(1, made.size());
        assertEquals("每天早上一起跑", made.get(0).get("content").getAsString());
        // Only the start of the themename is checked, so a stored name with text added after "晨跑"
        // still passes.
        assertTrue(made.get(0).get("themename").getAsString().startsWith("晨跑"));
        // listed under its category, as the category's circle list asks
        assertTrue(com.garnovia.lawchat.net.request.RequestNear.getInstance().getCirclesByCatetory(me, 1, "5").getData().stream()
                .anyMatch(t -> t.getThemename().equals(made.get(0).get("themename").getAsString())));

        View listed = ((NearFragment) feed(page(2010))).getView().findViewById(R.id.recyclerView);
        // A newly built feed must show five items in the circle row now that the user has created
        // a circle.
        Wait.until("the new circle in the user's circles", () -> ((RecyclerView) listed).getAdapter().getItemCount() == 5);

        // a global circle: "全球圈" in the pop-up, then its place in the picker that opens (中国, 广东, 广州市)
        Activity global = Robolectric.buildActivity(com.garnovia.lawchat.buisness.near.life.CreateLifeAcitivity.class, open).setup().get();
        global.findViewById(R.id.rl_creat_circle_choose).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_global_circle).performClick();
        global.findViewById(R.id.rl_creat_circle_categary).performClick();
        Intent pick = shadowOf(global).getNextStartedActivityForResult().intent;
        BaseFragmentActivity picker = Robolectric.buildActivity(BaseFragmentActivity.class, pick).setup().get();
        View place = picker.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container).getView();
        ListView provinces = (ListView) place.findViewById(R.id.lvProvince), cities = (ListView) place.findViewById(R.id.lvCity);
        // Waits for three provinces, then takes province 1 and city 0; the picker's result goes
        // back to the create screen.
        Wait.until("the places", () -> provinces.getAdapter().getCount() == 3);
        provinces.performItemClick(null, 1, 0);
        cities.performItemClick(null, 0, 0);
        shadowOf(global).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        result(global, 1201, 1202, new Intent().putExtra("creat_circle_name", "江边夜跑"));
        result(global, 94, Activity.RESULT_OK, new Intent().putStringArrayListExtra("intent_selected_picture", icon));
        global.findViewById(R.id.btn_create_circle).performClick();
        Wait.until("the global circle created", global::isFinishing);
        // A global circle is stored in citycircle, not circle, under the creator's username, with
        // the picked place's code "1201".
        JsonObject city = store().find("citycircle", c -> me.equals(c.get("username").getAsString())).get(0);
        assertEquals("1201", city.get("code").getAsString());
        assertTrue(city.get("themename").getAsString().startsWith("江边夜跑"));
        // listed where the app lists a city's global circles
        assertTrue(com.garnovia.lawchat.net.request.RequestDiscover.getInstance().findCitycircleByCode(1, 15, me, "1201").getData()
                .getCitycirclelist().stream().anyMatch(e -> e.getCitycircle().getCitycircleId() == city.get("id").getAsInt()));
    }

    @Test
    public void followingARecommendedLifeCircleTellsItsListsAtOnce() {
        // The nanosecond clock makes the themeNo and room name unique, so the recommended row
        // found below is this test's circle alone.
        String no = "REC" + System.nanoTime();
        JsonObject circle = new JsonObject();
        circle.addProperty("themeNo", no);
        circle.addProperty("roomName", "room" + no);
        store().insert("circle", circle);
        String me = user("读者", true);
        Activity host = host(com.garnovia.lawchat.buisness.near.ItemCustomerFragment.class, null);
        // The recommend list is read from the fragment's private field by reflection.
        ListView recommend = ReflectionHelpers.getField(((BaseFragmentActivity) host).getSupportFragmentManager().getFragments().get(0), "lv_recommend");
        // A one-element array holds the found index, since the lambda can only capture effectively
        // final locals. The last matching position wins, and it stays -1 while none matches.
        int[] at = {-1};
        Wait.until("the recommended circle", () -> {
            for (int i = 0; i < rows(recommend).getCount(); i++) {
                at[0] = no.equals(((com.garnovia.lawchat.model.entity.near.CreateLifeResult.Themes) rows(recommend).getItem(i)).getThemeNo()) ? i : at[0];
            }
            return at[0] >= 0;
        });
        // a pull up at the list's end loads more: the footer goes when it answers, no circle shown twice
        ListView life = ReflectionHelpers.getField(((BaseFragmentActivity) host).getSupportFragmentManager().getFragments().get(0), "lv_life");
        int shown = rows(recommend).getCount();
        pullUp(life);
        // The footer is shown as soon as the pull-up asks for more, and must go once the answer
        // comes.
        assertEquals(1, life.getFooterViewsCount());
        Wait.until("the next page answered", () -> life.getFooterViewsCount() == 0);
        // The recommend list's row count is unchanged after the extra page, so no circle was added
        // twice.
        assertEquals(shown, rows(recommend).getCount());
        int toasts = ShadowToast.shownToastCount();
        // The row view is made straight from the adapter at the found index, and its follow button
        // is tapped. A new toast marks the answer, and membership in the circle's room is then
        // checked.
        rows(recommend).getView(at[0], null, recommend).findViewById(R.id.life_attention_btn).performClick();
        Wait.until("the follow answered", () -> ShadowToast.shownToastCount() > toasts);
        assertTrue(store().members("room" + no).contains(me));
        // the lists are emptied for the reload; the list views must know it before it answers
        assertEquals(recommend.getAdapter().getCount(), recommend.getCount());
    }

    @Test
    public void inviteNearbyUsersIntoRoom() {
        String me = user("群主", true);
        String near = user("附近的人", false);
        // The user row is changed while holding the store's monitor, so the change does not
        // interleave with other code that locks the same store.
        synchronized (store()) {
            // The invited user is placed 0.01 degrees from the room and from the test location,
            // close enough to be listed as nearby.
            store().user(near).addProperty("locationX", 120.01);
            store().user(near).addProperty("locationY", 30.01);
        }
        store().insert("mucgroup", room(9101, "room9101", "邀请测试群", 120.0, 30.0));
        store().members("room9101").add(me);
        BaseApplication.longitude = 120.0;
        BaseApplication.latitude = 30.0;

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The invite screen is opened for room id 9101 and name room9101 through the fragment's
        // own invode entry point.
        com.garnovia.lawchat.buisness.near.ItemLawPersonFragment.invode(from, 10, 9101, "room9101");
        Intent open = shadowOf(from).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(BaseFragmentActivity.class, open).setup().get();
        ListView people = (ListView) page.findViewById(R.id.lv_re);
        // Waits until the adapter holds more than its footers, meaning at least one nearby user
        // row.
        Wait.until("nearby users", () -> people.getAdapter().getCount() > people.getFooterViewsCount());
        int at = -1;
        // Finds the invited user's row by username, skipping items that are not NearUser; the last
        // match wins.
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            Object o = people.getAdapter().getItem(i);
            if (o instanceof com.garnovia.lawchat.model.entity.near.NearUserResult.NearUser
                    && near.equals(((com.garnovia.lawchat.model.entity.near.NearUserResult.NearUser) o).getUser().getUsername())) {
                at = i;
            }
        }
        people.performItemClick(people, at, 0);
        page.findViewById(R.id.near_user_save).performClick();
        Wait.until("the member added", () -> store().members("room9101").contains(near));

        // a pull to refresh empties the list for the reload; the list must know it at once
        ReflectionHelpers.callInstanceMethod(((BaseFragmentActivity) page).getSupportFragmentManager().getFragments().get(0), "onRefresh");
        // Advancing the main looper's clock by two seconds runs any task posted with a delay up to
        // then, so the reload has started before the counts are compared.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        assertEquals(people.getAdapter().getCount(), people.getCount());
    }

    @Test
    public void sendPersonRoomAndMediaCardsToFriendAreStoredInChat() {
        user("发名片的人", true);
        // connected to Rong as the app connects at start
        ((BaseApplication) RuntimeEnvironment.getApplication()).initRongCloud();
        // Waits until the user info holds a token, which comes from the connect queued by
        // initRongCloud.
        Wait.until("the Rong token (its connect is queued before any send)", () -> BaseApplication.getUserInfo().getToken() != null);
        String friend = user("好友", false);
        User f = new User();
        f.setUsername(friend);
        f.setNickname("好友");
        f.setRelation(User.RELATION_TYPE_FRIEND);
        f.setUserType(User.USER_TYPE_USER);
        // Saving the user as a friend in the local database makes it the single row the send
        // screen lists.
        new FriendDBManager().saveUser(f);
        com.garnovia.lawchat.buisness.near.sendcards.Cards card = new com.garnovia.lawchat.buisness.near.sendcards.Cards();
        card.setUsername("cardowner");
        card.setNickname("名片主人");
        com.garnovia.lawchat.buisness.near.sendcards.Cards room = new com.garnovia.lawchat.buisness.near.sendcards.Cards();
        room.setUsername("cardroom");
        room.setNickname("名片群");
        com.garnovia.lawchat.buisness.contacts.subscriber.Medias media = new com.garnovia.lawchat.buisness.contacts.subscriber.Medias();
        media.setSub_id(7);
        media.setSubname("cardmedia");
        // a person's (39), a room's (0x25, as GroupCircleDataActivity) and a media account's (38) card: message kinds 20, 21, 23
        Object[][] sends = {{card, 39, 20, "cardowner"}, {room, 0x25, 21, "cardroom"}, {media, 38, 23, "cardmedia"}};
        com.garnovia.lawchat.model.db.MessageDBManager messages = new com.garnovia.lawchat.model.db.MessageDBManager();
        for (Object[] s : sends) {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            com.garnovia.lawchat.buisness.near.sendcards.SendMyCardsActivity.invoke(from, s[0], (int) s[1]);
            Intent open = shadowOf(from).getNextStartedActivityForResult().intent;
            Activity send = Robolectric.buildActivity(com.garnovia.lawchat.buisness.near.sendcards.SendMyCardsActivity.class, open).setup().get();
            Wait.until("the friends", () -> {
                ListView l = (ListView) send.findViewById(R.id.send_card_lv);
                return l != null && l.getAdapter().getCount() == 1;
            });
            ListView friends = (ListView) send.findViewById(R.id.send_card_lv);
            friends.performItemClick(friends, 0, 0);
            // Tapping the friend brings up a confirm dialog, and its positive button sends the
            // card.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            // Done means the screen is finishing and the local chat holds a message of the
            // expected kind, with send state 1 and content containing the card's name.
            Wait.until("the card sent", () -> send.isFinishing() && messages.getChatCon(friend, 0, 20).stream()
                    .anyMatch(m -> m.getMsgType() == (int) s[2] && m.getSendState() == 1 && m.getContent().contains((String) s[3])));
            // The card also reached the stub server: some stored message's extra field contains
            // the card's name.
            assertTrue(store().rows("rong_messages").stream().anyMatch(m -> m.get("extra").getAsString().contains((String) s[3])));
        }
        // Three sends leave exactly three messages in the chat with this friend.
        assertEquals(3, messages.getChatCon(friend, 0, 20).size());
        // Logs out of the IM session opened by initRongCloud above.
        io.rong.imlib.RongIMClient.getInstance().logout();
    }

    /**
     * Collects the display names of the list's Group items in adapter order, skipping any other
     * item.
     */
    private static List<String> roomNames(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof com.garnovia.lawchat.model.entity.contacts.group.Group) {
                out.add(((com.garnovia.lawchat.model.entity.contacts.group.Group) o).getNaturalName());
            }
        }
        return out;
    }

    /**
     * Builds a stored room row with the given id, names and coordinates. Every room gets the class
     * 生活 and subclass 跑步, which the class screen test relies on.
     */
    private static JsonObject room(int id, String roomName, String name, double x, double y) {
        JsonObject r = new JsonObject();
        r.addProperty("roomid", id);
        r.addProperty("roomName", roomName);
        r.addProperty("naturalName", name);
        r.addProperty("classroot", "生活");
        r.addProperty("classsub", "跑步");
        r.addProperty("location_x", x);
        r.addProperty("location_y", y);
        return r;
    }

    /** A fragment in the screen BaseFragmentActivity.toFragment opens, as the app's menus do. */
    private static Activity host(Class<?> fragment, Bundle args) {
        BaseFragmentActivity.toFragment(RuntimeEnvironment.getApplication(), fragment, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
    }

    /**
     * onActivityResult is protected on Activity, so it is called by reflection to deliver a result
     * as if a started screen had returned.
     */
    private static void result(Activity a, int request, int code, Intent data) {
        ReflectionHelpers.callInstanceMethod(a, "onActivityResult", ClassParameter.from(int.class, request),
                ClassParameter.from(int.class, code), ClassParameter.from(Intent.class, data));
    }

    /**
     * Writes a 40 by 30 ARGB PNG under the given name in the app's cache directory and returns its
     * absolute path. Calling it again with the same name overwrites the file.
     */
    private static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }
}
