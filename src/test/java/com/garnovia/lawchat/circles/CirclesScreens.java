/*
 * Static helpers for the circles tests, in two groups. One group seeds the stub server's Store
 * directly with users, roster rows and circles, and can post as another user over real HTTP. The
 * other finds and drives app screens, lists and fragments under Robolectric. Fields added to a row
 * after store().insert are set while synchronized on the store. The screen helpers consume
 * Robolectric's queue of started intents, so callers must open screens in the order the app
 * started them.
 */
package com.garnovia.lawchat.circles;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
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
import com.garnovia.lawchat.buisness.discover.LightningChatListActivity;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.stubserver.StubServer;
import com.garnovia.lawchat.stubserver.Store;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the circles tests do with the app's screens and the stub server's data. */
final class CirclesScreens {

    private CirclesScreens() {
    }

    static Store store() {
        return StubServerRule.server().store();
    }

    /** A user on the server; with login, what a login leaves behind. */
    static String user(String nickname, boolean login) {
        // Passes "circ" as StubServerRule.user's first argument and returns the username that the
        // other helpers take as a key.
        return StubServerRule.user("circ", nickname, login);
    }

    /** A row in a server table. */
    static JsonObject row(String table, String... kv) {
        JsonObject r = new JsonObject();
        // kv is read as key, value pairs, all stored as strings. For example,
        // row("roster","username","a","jid","b") inserts {username:"a",jid:"b"}. An odd-length kv
        // throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            r.addProperty(kv[i], kv[i + 1]);
        }
        return store().insert(table, r);
    }

    /** a and b friends on the server (both sides' roster rows, relation 1). */
    static void friends(String a, String b) {
        // Two rows are inserted, one per direction, so each user finds the other in their own
        // roster.
        for (String[] p : new String[][]{{a, b}, {b, a}}) {
            JsonObject r = row("roster", "username", p[0], "jid", p[1]);
            synchronized (store()) {
                // relation is added after insert as the number 1, not a string, while holding the
                // store's lock.
                r.addProperty("relation", 1);
            }
        }
    }

    /** A post made by another user's app through the server (topicJson: the fields of its "topic"). */
    static void post(String path, String username, String topicJson) throws Exception {
        // topicJson is spliced in without escaping and must be bare JSON members, for example
        // "\"content\":\"hi\"". A username containing a quote would break the JSON.
        String topic = "{\"topic\":{\"category\":1,\"username\":\"" + username + "\"," + topicJson + "}}";
        java.net.URL url = new java.net.URL(StubServerRule.server().baseUrl() + StubServer.GATE + path
                + "?isRosterAccess=0&imageList=&topic=" + URLEncoder.encode(topic, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // The token is issued by the store for username, so the server handles the post as that
        // user.
        c.setRequestProperty("token", store().newToken(username));
        // getInputStream sends the request and throws on an HTTP error status. Reading the body to
        // the end means the server has answered before the helper returns.
        try (InputStream in = c.getInputStream()) {
            while (in.read() != -1) {
            }
        }
    }

    /** The next screen the app started (from the screen from), built and shown. */
    static <T extends Activity> T opened(Activity from, Class<T> cls) {
        // getNextStartedActivity removes and returns the oldest started intent not yet taken, so a
        // leftover intent from an earlier click would be built instead.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen opened", next);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T child(Fragment parent, int id) {
        // The cast is unchecked; a fragment of another type fails only where the caller uses it,
        // and a missing one yields null.
        return (T) parent.getChildFragmentManager().findFragmentById(id);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> cls) {
        return fragment(a.getSupportFragmentManager(), cls);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(android.support.v4.app.FragmentManager fm, Class<T> cls) {
        // Returns the first fragment of type cls, including subclasses.
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        // A ListView with header or footer views wraps its adapter, so unwrapping keeps positions
        // counting data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row position of a list, drawn by its adapter. */
    static View rowView(ListView list, int position) {
        // With a null convertView the adapter draws a fresh row, not the one on screen, but it has
        // the same click listeners.
        return rows(list).getView(position, null, list);
    }

    static List<String> contents(NearFragment f) {
        return contents(f.mListView);
    }

    /** The post contents a feed list shows. */
    static List<String> contents(ListView list) {
        List<String> out = new ArrayList<>();
        // A null list yields an empty result instead of failing.
        Adapter a = list == null ? null : rows(list);
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Every item must be a DynamicTopic, otherwise this throws ClassCastException.
            out.add(((DynamicTopic) a.getItem(i)).getTopic().getContent());
        }
        return out;
    }

    static DynamicTopic shown(ListView list, String content) {
        Adapter a = rows(list);
        for (int i = 0; i < a.getCount(); i++) {
            // Returns the first row whose content matches exactly; a null content argument throws.
            if (content.equals(((DynamicTopic) a.getItem(i)).getTopic().getContent())) {
                return (DynamicTopic) a.getItem(i);
            }
        }
        throw new AssertionError("not shown: " + content);
    }

    static List<JsonObject> rowsOf(String table, String key, String value) {
        // Compares getAsString, so a stored number 1 matches the value "1".
        return store().find(table, r -> r.has(key) && value.equals(r.get(key).getAsString()));
    }

    /** A life circle (a "circle" row as NearApi's createCricle makes it), its maker in its room. */
    static JsonObject lifeCircle(String name, String maker, String category) {
        JsonObject t = row("circle", "themename", name, "createusername", maker, "catetory", category);
        synchronized (store()) {
            // Both names derive from the id the store generated: id 7 gives themeNo "L7" and
            // roomName "life7".
            t.addProperty("themeNo", "L" + t.get("id").getAsLong());
            t.addProperty("roomName", "life" + t.get("id").getAsLong());
        }
        // Puts the maker into the member set of the room named in roomName.
        store().members("life" + t.get("id").getAsLong()).add(maker);
        return t;
    }

    /** The lightning chat list that queries with type. */
    static ListView roomList(LightningChatListActivity chat, int type) {
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            // A fragment without arguments would make getArguments() null and throw here.
            if (f instanceof LightningChatListActivity.ItemFragment && f.getArguments().getInt("type") == type) {
                return (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no list of type " + type);
    }

    /** Clicks the view of a screen that shows text (a title bar button has no id). */
    static void clickText(Activity a, String text) {
        // Breadth-first search from the decor view. The first shown TextView, Buttons included,
        // whose text equals text exactly is clicked. Hidden matches are skipped because isShown is
        // false for them.
        List<View> views = new ArrayList<>();
        views.add(a.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.remove(0);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
                v.performClick();
                return;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The app from its launcher, on the discover tab. */
    static DiscoverFragment discoverTab() {
        // Setting up the launcher starts MainActivity, whose intent is then taken from the queue
        // and built.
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
    static void switchTabs(View root) {
        ViewPager pager = (ViewPager) root.findViewById(R.id.circle_viewPager);
        int[] tabs = {R.id.friend_rb, R.id.industry_rb, R.id.attent_rb, R.id.city_rb};
        // Tabs are clicked from last to first, each followed by a 50 ms wait. The expected page is
        // capped at the pager's last page: with 3 pages, city_rb (i = 3) expects item 2.
        for (int i = tabs.length - 1; i >= 0; i--) {
            root.findViewById(tabs[i]).performClick();
            Wait.forMs(50);
            assertEquals(Math.min(i, pager.getAdapter().getCount() - 1), pager.getCurrentItem());
        }
    }
}
