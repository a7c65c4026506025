package com.garnovia.lawchat.near;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowApplication;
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

/** The nearby part's jobs, each from the screen the app opens it from, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class NearTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static Store store() {
        return StubServerRule.server().store();
    }

    /** A user on the server; with login, what a login leaves behind (as StartTest does). */
    private static String user(String nickname, boolean login) {
        String name = "near" + System.nanoTime();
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

    /** A post made on the server by another user's app (its own createIndexTopic call). */
    private static void post(String username, String content) throws Exception {
        String topic = "{\"topic\":{\"username\":\"" + username + "\",\"content\":\"" + content + "\",\"topictype\":0}}";
        java.net.URL url = new java.net.URL(StubServerRule.server().baseUrl() + StubServer.GATE
                + "/topic/createIndexTopic.do?isRosterAccess=0&imageList=&topic=" + URLEncoder.encode(topic, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestProperty("token", store().newToken(username));
        try (InputStream in = c.getInputStream()) {
            while (in.read() != -1) {
            }
        }
    }

    /** NearFragment with its page arguments, in the screen BaseFragmentActivity.toFragment opens. */
    private static NearFragment feed(Bundle args) {
        BaseFragmentActivity.toFragment(RuntimeEnvironment.getApplication(), NearFragment.class, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof NearFragment) {
                return (NearFragment) f;
            }
        }
        throw new AssertionError("no feed");
    }

    private static Bundle page(int page) {
        Bundle b = new Bundle();
        b.putInt("page", page);
        return b;
    }

    private static Adapter rows(NearFragment f) {
        Adapter a = f.mListView.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static List<String> contents(NearFragment f) {
        List<String> out = new ArrayList<>();
        Adapter a = rows(f);
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(((DynamicTopic) a.getItem(i)).getTopic().getContent());
        }
        return out;
    }

    private static JsonObject topicRow(String content) {
        List<JsonObject> rows = store().find("topic", t -> content.equals(t.get("content").getAsString()));
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void feedShowsServerPostsNewestFirstAndLoadsMore() throws Exception {
        String author = user("作者", false);
        for (int i = 1; i <= 12; i++) {
            post(author, "feed第" + i + "条");
        }
        user("读者", true);
        NearFragment home = feed(page(2010));
        Wait.until("the first page", () -> rows(home) != null && rows(home).getCount() >= 10);
        List<String> first = contents(home);
        assertEquals("feed第12条", first.get(0));
        assertEquals("feed第11条", first.get(1));
        home.onLoad();
        Wait.until("the next page", () -> contents(home).contains("feed第1条"));
        assertTrue(contents(home).indexOf("feed第3条") > contents(home).indexOf("feed第4条"));

        Bundle search = page(1001);
        search.putString("keywords", "feed第1");
        NearFragment found = feed(search);
        Wait.until("search results", () -> rows(found) != null && rows(found).getCount() > 0);
        assertEquals("[feed第12条, feed第11条, feed第10条, feed第1条]", contents(found).toString());
    }

    @Test
    public void openDynamicThenLikeCommentCollectAndSeeLikers() throws Exception {
        String author = user("作者", false);
        post(author, "详情帖子");
        String me = user("读者", true);
        NearFragment home = feed(page(2010));
        Wait.until("the post in the feed", () -> contents(home).contains("详情帖子"));
        ListView list = home.mListView;
        int header = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(header), header, 0);
        Intent open = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(DynamicInfoActivity.class.getName(), open.getComponent().getClassName());
        DynamicInfoActivity info = Robolectric.buildActivity(DynamicInfoActivity.class, open).setup().get();
        CheckBox like = (CheckBox) info.findViewById(R.id.home_dynamic_cb);
        Wait.until("the post shown", () -> "0".equals(like.getText().toString()));

        like.performClick();
        Wait.until("the like counted", () -> "1".equals(like.getText().toString()));
        assertEquals(1, topicRow("详情帖子").get("clickcout").getAsInt());

        ((EditText) info.findViewById(R.id.et_Sendmessage)).setText("写得好");
        info.findViewById(R.id.bottom_send_message_btn).performClick();
        Wait.until("the comment stored", () -> topicRow("详情帖子").get("commentcount").getAsInt() == 1);
        assertEquals("评论 1", ((TextView) info.findViewById(R.id.comment_num_info_tv)).getText().toString());

        info.findViewById(R.id.dynamic_info_attention_iv).performClick();
        PopupWindow menu = ShadowApplication.getInstance().getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.dynamic_collection).performClick();
        Wait.until("the collection stored", () -> !store().find("collections", c -> me.equals(c.get("username").getAsString())).isEmpty());

        info.findViewById(R.id.home_praise_iv1).performClick();
        Intent likers = shadowOf(info).getNextStartedActivity();
        assertEquals(DynamicClickActivity.class.getName(), likers.getComponent().getClassName());
        Activity click = Robolectric.buildActivity(DynamicClickActivity.class, likers).setup().get();
        ListView likerList = (ListView) click.findViewById(R.id.dynamic_click_listview);
        assertEquals(1, likerList.getAdapter().getCount() - likerList.getHeaderViewsCount() - likerList.getFooterViewsCount());

        // opened again, the post comes back from the server with the new counts
        DynamicInfoActivity again = Robolectric.buildActivity(DynamicInfoActivity.class, open).setup().get();
        CheckBox likeAgain = (CheckBox) again.findViewById(R.id.home_dynamic_cb);
        Wait.until("the server's counts", () -> "1".equals(likeAgain.getText().toString()) && likeAgain.isChecked());
        assertEquals("评论 1", ((TextView) again.findViewById(R.id.comment_num_info_tv)).getText().toString());
    }

    @Test
    public void postDynamicWithPicturesIntoCircleAndRefuseEmpty() throws Exception {
        String me = user("发帖人", true);
        JsonObject circle = new JsonObject();
        circle.addProperty("themename", "跑步圈");
        circle.addProperty("category", 1);
        circle.addProperty("code", "RUN");
        circle.addProperty("themeNo", "RUN");
        circle.addProperty("roomName", "runroom");
        store().insert("circle", circle);
        store().members("runroom").add(me);

        NearFragment home = feed(page(2010));
        RecyclerView circles = (RecyclerView) home.getView().findViewById(R.id.recyclerView);
        Wait.until("the user's circles", () -> circles.getAdapter().getItemCount() > 4);
        home.getView().findViewById(R.id.llDynamic).performClick();
        Intent open = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(DynamicAddActivity.class.getName(), open.getComponent().getClassName());
        DynamicAddActivity add = Robolectric.buildActivity(DynamicAddActivity.class, open).setup().get();

        add.findViewById(R.id.tvFabu).performClick();
        assertEquals("必须要有文字、图片或者视频", ShadowToast.getTextOfLatestToast());
        assertTrue(store().find("topic", t -> me.equals(t.get("username").getAsString())).isEmpty());

        ((EditText) add.findViewById(R.id.etContent)).setText("两张图的动态");
        add.toggleToOn(add.findViewById(R.id.add_topic_sv));
        Intent pictures = new Intent();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture("a.png"));
        paths.add(picture("b.png"));
        pictures.putStringArrayListExtra("intent_selected_picture", paths);
        // what the picture picker hands back
        ReflectionHelpers.callInstanceMethod(add, "onActivityResult",
                ClassParameter.from(int.class, DynamicAddActivity.RequestPic),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, pictures));
        add.findViewById(R.id.tvFabu).performClick();
        Wait.until("the post published", () -> add.isFinishing());
        JsonObject row = topicRow("两张图的动态");
        assertEquals(2, row.getAsJsonArray("imagepath").size());
        assertEquals("RUN", row.get("themeNo").getAsString());
        assertEquals(1, row.get("isRosterAccess").getAsInt());

        NearFragment circleFeed = feed(circlePage("RUN"));
        Wait.until("the post in the circle's feed", () -> contents(circleFeed).contains("两张图的动态"));
    }

    private static Bundle circlePage(String circleNo) {
        Bundle b = page(2011);
        b.putString("circleNo", circleNo);
        b.putInt("category", 1);
        return b;
    }

    private static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }
}
