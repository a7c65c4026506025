/*
 * Covers the me tab's list screens end to end against the stub server: notes, shakes, the video
 * forum and its comments, posting and deleting a video, my posts and cover, circles, the industry
 * picker and collections. It also holds the static helpers MeListsFollowsTest imports: store and
 * user seed the server, meTab launches the app to its main screen, open takes the next started
 * intent and builds that activity, back replays a finished screen's result to its caller, and
 * items counts a list's own rows. Tests wait with Wait.until for asynchronous loads, and
 * dropIndustries removes the ml-prefixed rows after each one.
 */
package com.garnovia.lawchat.melists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.LaunchActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.MainFragment5;
import com.garnovia.lawchat.buisness.discover.NewMediaVideoFragment;
import com.garnovia.lawchat.buisness.discover.circle.LocalFragment;
import com.garnovia.lawchat.buisness.discover.circle.MediaVideoFragment;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.buisness.person.MyCollectionActivity;
import com.garnovia.lawchat.buisness.person.MyCreateActivity;
import com.garnovia.lawchat.buisness.person.MyDynamicsActivity;
import com.garnovia.lawchat.buisness.person.circle.PersonIndustryActivity;
import com.garnovia.lawchat.buisness.person.circle.PersonLifeActivity;
import com.garnovia.lawchat.buisness.person.dynamic.ChildIndustryFragment;
import com.garnovia.lawchat.buisness.person.dynamic.ChooseIndustryActivity;
import com.garnovia.lawchat.buisness.person.dynamic.ParentIndustryFragment;
import com.garnovia.lawchat.buisness.person.redact.EditInfoActivity;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.buisness.person.myatt.MyAttIndustryFragment;
import com.garnovia.lawchat.buisness.person.myatt.MyAttentionCircleActivity;
import com.garnovia.lawchat.buisness.person.PersonFragment;
import com.garnovia.lawchat.buisness.person.collection.CollectionImgInfo;
import com.garnovia.lawchat.buisness.person.collection.addNotpageActivity;
import com.garnovia.lawchat.buisness.person.notepad.MyNotePadActivity;
import com.garnovia.lawchat.buisness.person.shake.PersonShakeActivity;
import com.garnovia.lawchat.buisness.person.shake.ShakeAShakeActivity;
import com.garnovia.lawchat.buisness.person.shake.ShakeHistoryActivity;
import com.garnovia.lawchat.buisness.person.shake.ShakeSettingActivity;
import com.garnovia.lawchat.buisness.person.video.LawForumActivity;
import com.garnovia.lawchat.buisness.person.video.MoreCommentActivity;
import com.garnovia.lawchat.buisness.person.video.MoreVideoActivity;
import com.garnovia.lawchat.buisness.person.video.VideoInfoAcitivty;
import com.garnovia.lawchat.buisness.person.video.VideoMoreCommentSecondActivity;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.stubserver.StubServer;
import com.garnovia.lawchat.stubserver.Store;
import com.garnovia.lawchat.utils.ImageSaveUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.LoadingDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's lists, each from the me tab or the screen that opens it, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeListsTest {

    /**
     * Each test talks to the stub server this rule provides; every helper here reaches its store
     * through StubServerRule.server().
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The industries a test adds go again after it, so the next test's main screen starts as on a
     * server without them (with them its tabs show and cancel the loading dialog in an order that
     * adds LoadingDialog twice; reported to the lead).
     */
    @After
    public void dropIndustries() {
        // Industries are matched by the ml prefix the tests put on their codes; a jobstree row is
        // read through get("code") without a has check.
        store().remove("jobstree", r -> r.get("code").getAsString().startsWith("ml"));
        // and so do the videos (the forum counts every video)
        store().remove("video", r -> r.has("authorid") && r.get("authorid").getAsString().startsWith("ml"));
        // Categories are matched by the ml prefix the tests put in their names, as the
        // video-posting test does.
        store().remove("videoCatetory", r -> r.get("name").getAsString().startsWith("ml"));
    }

    /**
     * Every seed and check in both test classes goes through this one store of the running stub
     * server.
     */
    static Store store() {
        return StubServerRule.server().store();
    }

    /** A user on the server; with login, what a login leaves behind. */
    static String user(String nickname, boolean login) {
        // Returns the account name, which tests then use as username, uid or authorid in rows;
        // with login true the app is left as if that user had signed in.
        return StubServerRule.user("ml", nickname, login);
    }

    /** The me tab of the main screen the launcher opens. */
    static PersonFragment meTab() {
        // The launcher is set up only so it starts MainActivity; open then takes that started
        // intent, so no other start may come in between.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        MainActivity main = open(MainActivity.class);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The me tab is found by its MainFragment5 type and cast to PersonFragment; if that
            // cast can't hold, it throws ClassCastException.
            if (f instanceof MainFragment5) {
                return (PersonFragment) f;
            }
        }
        // Reached when the main screen holds no such fragment.
        throw new AssertionError("no me tab");
    }

    static void tap(PersonFragment me, int id) {
        // Clicks a view of the me tab's layout by id; an id the layout lacks gives a
        // NullPointerException.
        me.getView().findViewById(id).performClick();
    }

    /** The screen the app started last, of the given class, set up. */
    static <T extends Activity> T open(Class<T> cls) {
        return start(cls).get();
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> cls) {
        // getNextStartedActivity takes the intent off the queue, so each start can be opened once
        // and starts are consumed in order; with none pending, next is null and this line throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The assertion names both classes when the app started a different screen than the test
        // expects.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building from the real intent keeps its extras for the new screen, and setup runs it
        // through create, start and resume.
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** Hands the finished callee's result back to the caller, as the system does. */
    private static void back(Activity caller, Activity callee) {
        // The callee must have finished; tests wait on isFinishing before calling this.
        assertTrue(callee.isFinishing());
        // The two activities are built separately, so the callee's intent, result code and result
        // data are handed to the caller's onActivityResult here.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    static String text(View v, int id) {
        // Throws ClassCastException when the view isn't a TextView and NullPointerException when
        // the id isn't under v.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list's own rows, without its headers and footers. */
    static int items(ListView list) {
        ListAdapter a = list.getAdapter();
        // -1 marks a list without an adapter yet, so a wait for 0 rows can't pass before the first
        // load; with headers or footers, the wrapped adapter is counted.
        return a == null ? -1 : (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a).getCount();
    }

    private static File png(String name) throws Exception {
        // Writes a blank 40 by 40 PNG into the app's cache directory; tests check its name on the
        // server, not its content.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void notepadKeepsATextNoteAndAPictureNote() throws Exception {
        String name = user("记事者", true);
        tap(meTab(), R.id.rl_jishi);
        MyNotePadActivity pad = open(MyNotePadActivity.class);
        ListView list = (ListView) pad.findViewById(R.id.notepad_listview);

        // The view with id 100 starts the note editor used here for a text note.
        pad.findViewById(100).performClick();
        addNotpageActivity text = open(addNotpageActivity.class);
        ((EditText) text.findViewById(R.id.note_et)).setText("明天开庭");
        // The first child of the editor's button bar saves; the test waits for the editor to
        // finish before handing its result to the pad.
        text.getBtnLayout().getChildAt(0).performClick();
        Wait.until("the text note saved", text::isFinishing);
        back(pad, text);
        Wait.until("the text note listed", () -> items(list) == 1);

        // The view with id 102 starts the editor used here for a picture note.
        pad.findViewById(102).performClick();
        addNotpageActivity picture = open(addNotpageActivity.class);
        // The picture editor starts a picker as it opens; the test answers that start with one
        // cached PNG under intent_selected_picture instead of running the picker.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent picked = new Intent();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png("note.png").getPath());
        picked.putStringArrayListExtra("intent_selected_picture", paths);
        shadowOf(picture).receiveResult(pick, Activity.RESULT_OK, picked);
        picture.getBtnLayout().getChildAt(0).performClick();
        Wait.until("the picture note saved", picture::isFinishing);
        back(pad, picture);
        // The pad reloads after the second result and must now list both notes.
        Wait.until("both notes listed", () -> items(list) == 2);

        // Both notes are stored under the user's uid; the last stored is the picture note, with
        // type 2 and a nurl ending in the file name.
        assertEquals(2, store().find("note", n -> name.equals(n.get("uid").getAsString())).size());
        JsonObject newest = store().last("note");
        assertEquals(2, newest.get("type").getAsInt());
        assertTrue(newest.get("nurl").getAsString().endsWith("note.png"));
        // Raw position 1 of the pad's list holds the text note.
        assertEquals("明天开庭", text(list.getAdapter().getView(1, null, list), R.id.notepad_list_content));
    }

    @Test
    public void aShakeFindsAUserShakingAtTheSameTimeAndTheHistoryKeepsIt() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The shadow sensor manager starts without an accelerometer, so one is added before the
        // shake screen looks for it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        String other = user("同时摇的人", false);
        // A shake row stamped with the current time is another user shaking at the same moment,
        // the one this screen should find.
        JsonObject shake = new JsonObject();
        shake.addProperty("username", other);
        shake.addProperty("time", System.currentTimeMillis());
        store().insert("shake", shake);
        // The signed-in user is made after the other one and before meTab, so the app starts as
        // this user.
        user("摇一摇", true);
        PersonFragment me = meTab();
        tap(me, R.id.rl_yaoyiyao);
        // Kept as a controller so this screen can be paused and stopped before the room shake
        // below.
        ActivityController<ShakeAShakeActivity> shaking = start(ShakeAShakeActivity.class);
        ShakeAShakeActivity screen = shaking.get();

        // A reading of 30 on x with 9.8 of gravity on z stands far above rest and is taken as a
        // shake.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder()
                        .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                        .setValues(new float[]{30f, 0f, 9.8f}).build());
        // The match shows asynchronously, so the wait reads tv_Name from the whole window.
        Wait.until("the user found", () -> "同时摇的人".equals(text(screen.getWindow().getDecorView(), R.id.tv_Name)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shake_near_layout).getVisibility());

        screen.findViewById(R.id.shake_right_tv).performClick();
        ShakeSettingActivity settings = open(ShakeSettingActivity.class);
        settings.findViewById(R.id.history_shake_tv).performClick();
        ShakeHistoryActivity history = open(ShakeHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.shake_history_lv);
        // The history adapter holds plain names: one entry, the found user.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("同时摇的人", list.getAdapter().getItem(0));

        // the shake of the me tab's menu looks for a room
        shaking.pause().stop();
        JsonObject room = row("roomName", "shakeroom" + System.nanoTime(), "naturalName", "摇到的群", "introduction", "欢迎");
        store().insert("mucgroup", room);
        tap(me, R.id.person_header_add);
        // The me tab's add button opens a popup; its person_yaoyiyao entry opens the shake screen
        // that can also search rooms.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.person_yaoyiyao).performClick();
        PersonShakeActivity rooms = open(PersonShakeActivity.class);
        ((android.widget.RadioGroup) rooms.findViewById(R.id.shake_rg)).check(R.id.shake_group_rb);
        // This shake is on y, sent after the mode was switched to rooms.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0f, 30f, 9.8f}).build());
        Wait.until("the room found", () -> "摇到的群".equals(text(rooms.getWindow().getDecorView(), R.id.group_name)));
        // Removes the room once found, matching the very object inserted.
        store().remove("mucgroup", r -> r == room);
        // The settings screen is still alive, so its history entry is tapped again to open a fresh
        // history.
        settings.findViewById(R.id.history_shake_tv).performClick();
        ListView again = (ListView) open(ShakeHistoryActivity.class).findViewById(R.id.shake_history_lv);
        // The newest entry comes first: the room, then the user found before, two in all.
        assertEquals("摇到的群", again.getAdapter().getItem(0));
        assertEquals(2, again.getAdapter().getCount());

        // a person found, then a room: the room is still looked for as the user, not as that person
        JsonObject theirs = row("roomName", "shakeroom" + System.nanoTime(), "naturalName", "同时摇的人的群", "introduction", "欢迎");
        store().insert("mucgroup", theirs);
        // Makes the other user a member of this second room; the group shake that follows finding
        // that user must return it.
        store().members(theirs.get("roomName").getAsString()).add(other);
        // Waits for a registered listener before each shake, so an event sent while detection is
        // off can't be lost.
        Runnable shakeAgain = () -> {
            Wait.until("shake detection on", () -> !shadowOf(sensors).getListeners().isEmpty());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0f, 30f, 9.8f}).build());
        };
        android.widget.RadioGroup modes = (android.widget.RadioGroup) rooms.findViewById(R.id.shake_rg);
        // Person mode first, so the next shake finds the other user again.
        modes.check(R.id.shake_person_rb);
        shakeAgain.run();
        Wait.until("the user found", () -> "同时摇的人".equals(text(rooms.getWindow().getDecorView(), R.id.tv_Name_f)));
        // Back to room mode for the second shake.
        modes.check(R.id.shake_group_rb);
        shakeAgain.run();
        Wait.until("the room found as the user", () -> "同时摇的人的群".equals(text(rooms.getWindow().getDecorView(), R.id.group_name)));
        store().remove("mucgroup", r -> r == theirs);
    }
    /**
     * Builds a JSON row from alternating key and value strings: row("a", "1", "b", "2") gives
     * a:"1", b:"2". An odd count throws ArrayIndexOutOfBoundsException on the last key, and a
     * repeated key keeps the later value.
     */
    static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    @Test
    public void videoForumListsOpensLikesCollectsAndCommentsAVideo() {
        String author = user("讲师", false);
        // Both videos carry an authorid from user, so dropIndustries removes them after the test.
        store().insert("video", row("vname", "合同法讲座", "vurl", "http://127.0.0.1/v1.mp4", "brief", "讲合同", "authorid", author, "author", "讲师"));
        store().insert("video", row("vname", "刑法讲座", "vurl", "http://127.0.0.1/v2.mp4", "brief", "讲刑法", "authorid", author, "author", "讲师"));
        String name = user("看视频的人", true);
        tap(meTab(), R.id.rl_jiangtang);
        LawForumActivity forum = open(LawForumActivity.class);
        ListView videos = (ListView) forum.findViewById(R.id.lv_re);
        Wait.until("the videos", () -> items(videos) == 2);

        // Raw position 1 opens the first video inserted, as the brief the detail wait expects
        // shows.
        videos.performItemClick(videos.getAdapter().getView(1, null, videos), 1, 1);
        VideoInfoAcitivty info = open(VideoInfoAcitivty.class);
        View page = info.getWindow().getDecorView();
        Wait.until("the video's details", () -> "讲合同".equals(text(page, R.id.video_info_tv)));
        ListView related = (ListView) page.findViewById(R.id.video_lv);
        // The related list holds the one video that isn't open.
        Wait.until("the other video as related", () -> items(related) == 1);
        // Clicking raw position 1 of the related list opens MoreVideoActivity, which lists every
        // video.
        related.getAdapter().getView(1, null, related).performClick();
        ListView more = (ListView) open(MoreVideoActivity.class).findViewById(R.id.lv_re);
        Wait.until("all the videos", () -> items(more) == 2);
        // vmid is the id the store gave the open video, read back to match its collection row.
        String vmid = store().find("video", v -> "合同法讲座".equals(v.get("vname").getAsString())).get(0).get("id").getAsString();

        // Liking turns the checkbox text into the like count, 1, and adds one vmlike row under the
        // user's uid.
        page.findViewById(R.id.v_praise_cb).performClick();
        Wait.until("the like", () -> "1".equals(((CheckBox) page.findViewById(R.id.v_praise_cb)).getText().toString()));
        assertEquals(1, store().find("vmlike", l -> name.equals(l.get("uid").getAsString())).size());
        page.findViewById(R.id.collection_video_cb).performClick();
        Wait.until("the collection", () -> !store().find("vmcollection", c -> vmid.equals(c.get("vmid").getAsString())).isEmpty());

        ((EditText) info.findViewById(R.id.et_Sendmessage)).setText("讲得好");
        info.findViewById(R.id.bottom_send_message_btn).performClick();
        ListView comments = (ListView) info.findViewById(R.id.video_comment_lv);
        Wait.until("the comment listed", () -> items(comments) == 1);
        assertEquals("讲得好", store().last("vmcomment").get("content").getAsString());
        // Raw position 1 is the one comment, as its use below shows; clicking position 2, the row
        // after it, opens all comments.
        comments.getAdapter().getView(2, null, comments).performClick();
        ListView all = (ListView) open(MoreCommentActivity.class).findViewById(R.id.video_more_listview);
        Wait.until("all the comments", () -> items(all) == 1);
        View row = comments.getAdapter().getView(1, null, comments);
        // An item click on the comment opens its thread screen.
        comments.performItemClick(row, 1, 1);
        VideoMoreCommentSecondActivity thread = open(VideoMoreCommentSecondActivity.class);
        Wait.until("the comment's thread", () -> text(thread.getWindow().getDecorView(), R.id.mv_comment_info).contains("讲得好"));
        // The user's own comment shows its delete button; deleting it empties both the list and
        // the vmcomment table.
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_comment_delete).getVisibility());
        row.findViewById(R.id.v_comment_delete).performClick();
        Wait.until("the comment deleted", () -> items(comments) == 0);
        assertTrue(store().rows("vmcomment").isEmpty());
    }

    @Test
    public void theEmptyVideoForumLoadsAgainOnATap() {
        user("看视频的人", true);
        tap(meTab(), R.id.rl_jiangtang);
        LawForumActivity forum = open(LawForumActivity.class);
        View empty = forum.findViewById(R.id.empty_layout);
        TextView emptyText = (TextView) forum.findViewById(R.id.empty_tv);
        // the empty view shows before any load, so wait for the first page's answer to fill it
        Wait.until("the empty forum", () -> empty.getVisibility() == View.VISIBLE
                && "数据为空，点击重新获取".contentEquals(emptyText.getText()));
        // The video goes into the store only after the empty state shows, so a tap on the empty
        // view must load again to find it.
        store().insert("video", row("vname", "合同法讲座", "vurl", "http://127.0.0.1/v1.mp4", "authorid", user("讲师", false)));
        empty.performClick();
        ListView videos = (ListView) forum.findViewById(R.id.lv_re);
        // isShown checks that the list, not the empty view, is now on screen.
        Wait.until("the video, listed", () -> items(videos) == 1 && videos.isShown());
    }

    @Test
    public void aCommentPostedUnderAllCommentsKeepsTheHotOnes() {
        // insert returns the stored row, whose id is read for the comment and the Video below.
        JsonObject v = store().insert("video", row("vname", "合同法讲座", "vurl", "http://127.0.0.1/v1.mp4", "authorid", user("讲师", false)));
        store().insert("vmcomment", row("vmid", v.get("id").getAsString(), "pid", "0", "content", "讲得好", "creatime", "1"));
        user("看视频的人", true);
        // MoreCommentActivity is built directly with a Video that carries only the id.
        VideoResult.Video video = new VideoResult.Video();
        video.setId(v.get("id").getAsInt());
        MoreCommentActivity all = Robolectric.buildActivity(MoreCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MoreCommentActivity.class).putExtra("video", video)).setup().get();
        ListView list = (ListView) all.findViewById(R.id.video_more_listview);
        Wait.until("the comment", () -> items(list) == 1);
        ((EditText) all.findViewById(R.id.video_more_comment_et)).setText("同意");
        // With two comments in all, each appears among the hot ones and again among the latest, so
        // the list holds 2 + 2 = 4 rows.
        all.findViewById(R.id.video_more_comment_send_tv).performClick();
        // the two hot ones, then the two latest
        Wait.until("hot and latest comments", () -> items(list) == 4);
        // The comments go here; the video itself goes in dropIndustries by its authorid.
        store().remove("vmcomment", c -> v.get("id").getAsString().equals(c.get("vmid").getAsString()));
    }
    @Test
    public void theAuthorPostsAVideoAndDeletesIt() throws Exception {
        // The ml-prefixed category is the one picked below and is dropped after the test; its id
        // is what the posted video must carry.
        JsonObject category = store().insert("videoCatetory", row("name", "ml讲座", "url", ""));
        String name = user("上传者", true);
        // the video page, as the nearby feed's video entry opens it: publish, pick a video, a category
        BaseFragmentActivity.toFragment(RuntimeEnvironment.getApplication(), NewMediaVideoFragment.class);
        BaseFragmentActivity page = open(BaseFragmentActivity.class);
        ListView list = (ListView) page.findViewById(R.id.lv);
        // Waits until the first row's grid holds categories, so the page's category load has come
        // back before publishing.
        Wait.until("the categories", () -> ((GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.gridView)).getCount() > 0);
        page.findViewById(R.id.ivFaBu).performClick();
        // The publish button opens a popup whose tvFa entry starts the add page.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvFa).performClick();
        BaseFragmentActivity add = open(BaseFragmentActivity.class);
        // A PNG named .mp4 serves as the clip; the retriever shadow gets a frame for its path so a
        // thumbnail can be read from it.
        File video = png("clip.mp4");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // Answers the add page's pending video pick with the path under file.
        shadowOf(add).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().putExtra("file", video.getPath()));
        add.findViewById(R.id.tvCategory).performClick();
        BaseFragmentActivity pick = open(BaseFragmentActivity.class);
        GridView categories = (GridView) pick.findViewById(R.id.gridView);
        // The last grid cell is the category inserted above, as the catetoryId assertion confirms.
        categories.getAdapter().getView(categories.getCount() - 1, null, categories).performClick();
        back(add, pick);
        ((EditText) add.findViewById(R.id.etContent)).setText("我的讲座");
        // The title bar's publish button is found by its text; if none matches, withText returns
        // null and this throws.
        withText(add.findViewById(R.id.base_title_btns), "发布").performClick();
        Wait.until("the video posted", add::isFinishing);
        JsonObject mine = store().last("video");
        // Compares author, title and category in one string, so a failure shows all three.
        assertEquals(name + " 我的讲座 " + category.get("id"), mine.get("authorid").getAsString() + " "
                + mine.get("vname").getAsString() + " " + mine.get("catetoryId").getAsString());

        tap(meTab(), R.id.rl_jiangtang);
        ListView videos = (ListView) open(LawForumActivity.class).findViewById(R.id.lv_re);
        Wait.until("the videos", () -> items(videos) > 0);
        // The top raw row is the video just posted, which opens its details.
        videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
        VideoInfoAcitivty info = open(VideoInfoAcitivty.class);
        // performClick returns true only when a click listener ran, so the author's page must have
        // wired its delete icon.
        assertTrue(info.findViewById(R.id.ivDelete).performClick());
        // The delete asks for confirmation in a dialog; btnRight confirms.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        Wait.until("the video deleted", info::isFinishing);
        assertTrue(store().find("video", v -> v == mine).isEmpty());
    }

    /** A view under root whose text is text. */
    private static View withText(View root, String text) {
        // Depth-first in child order, returns the first TextView, buttons included, whose whole
        // text equals text, or null when none does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void myPostsListTheUsersPostsAndTheCoverCanBeChanged() throws Exception {
        String other = user("别人", false);
        String name = user("发帖人", true);
        // Two posts by the user and one by someone else, in this order; only the user's two should
        // list.
        for (String[] t : new String[][]{{name, "第一条"}, {other, "别人的"}, {name, "第二条"}}) {
            JsonObject topic = row("topicNo", "t" + System.nanoTime(), "username", t[0], "content", t[1]);
            topic.addProperty("createtime", System.currentTimeMillis());
            topic.add("imagepath", new JsonArray());
        topic.add("imagepath", new JsonArray());
            store().insert("topic", topic);
        }
        tap(meTab(), R.id.person_dynamic_tv);
        MyDynamicsActivity posts = open(MyDynamicsActivity.class);
        ListView list = (ListView) posts.findViewById(R.id.lv_re);
        Wait.until("the user's posts", () -> items(list) == 2);
        // Raw position 0 is the cover row long-pressed below, so position 1 holds the newest post,
        // the second one.
        assertEquals("第二条", ((com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic)
                list.getAdapter().getItem(1)).getTopic().getContent());
        // a pull to refresh loads page 1 again, with a post made since
        JsonObject third = row("topicNo", "t" + System.nanoTime(), "username", name, "content", "第三条");
        third.addProperty("createtime", System.currentTimeMillis());
        third.add("imagepath", new JsonArray());
        store().insert("topic", third);
        // onRefresh reloads page 1, which now holds the third post too.
        posts.onRefresh();
        Wait.until("the new post listed", () -> items(list) == 3);

        // Long-pressing the cover in the top row opens a popup whose album entry starts a picker.
        list.getAdapter().getView(0, null, list).findViewById(R.id.dynamic_background_iv).performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        withText(menu, "从相册中选择").performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent picked = new Intent();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png("cover.png").getPath());
        picked.putStringArrayListExtra("intent_selected_picture", paths);
        // Answers the picker with one cached PNG, as the notepad test does.
        shadowOf(posts).receiveResult(pick, Activity.RESULT_OK, picked);
        // The upload is taken as done once the loading dialog is no longer added.
        Wait.until("the cover uploaded", () -> !LoadingDialog.getInstance().isAdded());
        assertTrue(uploaded("cover.png"));
        // The server's user row must point its backgroundimage at the uploaded file.
        assertTrue("the user's cover on the server", store().user(name).get("backgroundimage").getAsString().endsWith("cover.png"));

        // a stranger's posts list their first page only; a pull up at its end loads nothing and its footer goes again
        String stranger = user("路人", false);
        // Eleven posts against a first page of 10, as the wait below expects.
        for (int i = 0; i < 11; i++) {
            JsonObject topic = row("topicNo", "t" + System.nanoTime(), "username", stranger, "content", "路人" + i);
            topic.addProperty("createtime", System.currentTimeMillis());
            topic.add("imagepath", new JsonArray());
            store().insert("topic", topic);
        }
        QueryUserInfo.QueryUserData whose = new QueryUserInfo.QueryUserData();
        whose.setUsername(stranger);
        // invode starts the posts screen for another user from the current one.
        MyDynamicsActivity.invode(posts, whose);
        ListView theirs = (ListView) open(MyDynamicsActivity.class).findViewById(R.id.lv_re);
        Wait.until("the stranger's first page", () -> items(theirs) == 10);
        // Scrolls to the last row so a drag can start at the list's end.
        theirs.setSelection(theirs.getCount() - 1);
        Wait.until("its end shown", () -> theirs.getLastVisiblePosition() == theirs.getCount() - 1);
        // Sends down (0) at y 400, move (2) at 250 and up (1) at 100 to the list's parent: an
        // upward drag at the end, the pull-up that asks for more.
        for (int[] e : new int[][]{{0, 400}, {2, 250}, {1, 100}}) {
            ((View) theirs.getParent()).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
        // A fixed pause for the load attempt, since no screen change marks its end.
        Wait.forMs(300);
        // The footer must be gone and the list still at its 10 rows.
        assertEquals("the loading footer", 0, theirs.getFooterViewsCount());
        assertEquals(10, items(theirs));
    }

    /** Whether the last file the server saved has that name and is served. */
    private static boolean uploaded(String filename) {
        // Saves a probe file to learn the store's next id: the name starts with an id and an
        // underscore, and the file saved just before has one less. If the probe is 42_probe, the
        // cover is asked for as 41_cover.png under FILES.
        String probe = store().saveFile("probe", "text/plain", new byte[]{1});
        long id = Long.parseLong(probe.substring(0, probe.indexOf('_')));
        try {
            HttpURLConnection c = (HttpURLConnection) new java.net.URL(StubServerRule.server().baseUrl()
                    + StubServer.FILES + (id - 1) + "_" + filename).openConnection();
            // 200 means the server serves that file under that name; any exception counts as not
            // uploaded.
            return c.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Returns the first of the host's fragments that is a cls; child fragments aren't searched,
     * and none found fails the test.
     */
    static <T extends Fragment> T fragment(FragmentActivity host, Class<T> cls) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @Test
    public void myCirclesShowMyIndustryTheCirclesIMadeAndTheOnesIFollow() {
        String name = user("圈主", true);
        PersonFragment me = meTab();
        // A parent industry ml1 and its child ml1a, which the user is given below.
        store().insert("jobstree", row("code", "ml1", "themename", "法律", "pcode", ""));
        store().insert("jobstree", row("code", "ml1a", "themename", "律师", "pcode", "ml1"));
        // Changed while holding the store's monitor, as the industry test also does when it reads
        // the user.
        synchronized (store()) {
            store().user(name).addProperty("code", "ml1a");
        }
        store().insert("jobstreeMember", row("username", name, "code", "ml1a"));
        JsonObject circle = row("themename", "读书会", "themeNo", "Qml" + System.nanoTime(), "createusername", name);
        // The circle's room name is built from its themeNo, and the user is added as a member of
        // that room.
        circle.addProperty("roomName", "circle-" + circle.get("themeNo").getAsString());
        store().insert("circle", circle);
        store().members(circle.get("roomName").getAsString()).add(name);

        tap(me, R.id.rl_industry);
        PersonIndustryActivity industry = open(PersonIndustryActivity.class);
        // The industry screen should show the child industry's name set on the user.
        Wait.until("my industry", () -> "律师".equals(text(industry.getWindow().getDecorView(), R.id.per_att_industry_name)));

        tap(me, R.id.rl_create_circle);
        MyCreateActivity created = open(MyCreateActivity.class);
        ListView mine = (ListView) created.findViewById(R.id.lv_create);
        Wait.until("the circle I made", () -> items(mine) == 1);

        tap(me, R.id.per_my_attention_layout);
        MyAttentionCircleActivity followed = open(MyAttentionCircleActivity.class);
        // The followed-industries fragment may have no view yet, so the wait checks for it each
        // time.
        Wait.until("the followed industries", () -> {
            View v = fragment(followed, MyAttIndustryFragment.class).getView();
            return v != null && items((ListView) v.findViewById(R.id.my_att_industry_lv)) == 1;
        });

        tap(me, R.id.rl_life_circle);
        PersonLifeActivity life = open(PersonLifeActivity.class);
        ListView lives = (ListView) fragment(life, NearFragment.class).getView().findViewById(R.id.per_life_lv);
        // The life circle should list the one circle the user belongs to.
        Wait.until("my life circle", () -> items(lives) == 1);
    }
    /** Taps the row of the list whose industry has that name. */
    private static void pickIndustry(ListView list, String name) {
        // Matches by item type and name, then item-clicks the row at that raw position; the first
        // match wins and no match fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof IndustryResult.Industry && name.equals(((IndustryResult.Industry) o).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no industry " + name);
    }

    @Test
    public void theProfileIndustryIsChosenFromTheIndustryTree() {
        String name = user("选行业", true);
        PersonFragment me = meTab();
        // the server's industry tree (stubs/server/data): 金融 02 with 银行 0201 and 证券 0202
        tap(me, R.id.rl_person_info);
        EditInfoActivity hub = open(EditInfoActivity.class);
        Wait.until("the profile", () -> "选行业".equals(text(hub.getWindow().getDecorView(), R.id.edit_nickname_tv)));
        hub.findViewById(R.id.edit_industry_tv).performClick();
        ChooseIndustryActivity choose = open(ChooseIndustryActivity.class);
        // The picker shows parents and children as two fragments, each with its own industry_lv.
        ListView parents = (ListView) fragment(choose, ParentIndustryFragment.class).getView().findViewById(R.id.industry_lv);
        ListView children = (ListView) fragment(choose, ChildIndustryFragment.class).getView().findViewById(R.id.industry_lv);
        Wait.until("the industries", () -> items(parents) > 0);
        pickIndustry(parents, "金融");
        pickIndustry(children, "银行");
        // The grid of chosen industries holds the one pick.
        Wait.until("the pick shown", () -> ((android.widget.GridView) choose.findViewById(R.id.my_industry_gv)).getAdapter().getCount() == 1);
        // the profile has one industry: a second pick is refused
        pickIndustry(children, "证券");
        // A second pick is refused with a toast instead of being added.
        Wait.until("the refusal", () -> "每个人只能有一个行业标签".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((android.widget.GridView) choose.findViewById(R.id.my_industry_gv)).getAdapter().getCount());
        // btnRight confirms the choice, and back hands the result to the profile screen.
        choose.findViewById(R.id.btnRight).performClick();
        back(hub, choose);
        // Read under the store's monitor; myindustry may be missing until the save arrives, hence
        // the has check.
        Wait.until("the industry saved", () -> {
            synchronized (store()) {
                return "银行".equals(store().user(name).has("myindustry") ? store().user(name).get("myindustry").getAsString() : null);
            }
        });
        // The saved code is the child's, 0201, as the tree in the comment above gives it.
        assertEquals("0201", store().user(name).get("code").getAsString());
    }
    @Test
    public void myCollectionsListTheCollectedPostsVideosAndAds() {
        String author = user("作者", false);
        String name = user("收藏者", true);
        String no = "t" + System.nanoTime();
        JsonObject topic = row("topicNo", no, "username", author, "content", "值得收藏的帖子");
        topic.addProperty("createtime", System.currentTimeMillis());
        topic.add("imagepath", new JsonArray());
        store().insert("topic", topic);
        // The collections row links the user to the topic.
        store().insert("collections", row("username", name, "topicNo", no));
        JsonObject video = store().insert("video", row("vname", "收藏的视频", "vurl", "http://127.0.0.1/v3.mp4", "authorid", author));
        // A vmcollection row links the user's uid to the video's id.
        store().insert("vmcollection", row("uid", name, "vmid", video.get("id").getAsString()));
        JsonObject ad = row("username", author, "title", "收藏的同城书桌", "content", "九成新", "productType", "家具", "location", "北京|北京市|朝阳区");
        ad.addProperty("type", 1);
        ad.add("imagepath", new JsonArray());
        ad.addProperty("updatetime", System.currentTimeMillis());
        store().insert("tcProduct", ad);
        // A tcFavorite row links the user to the ad by the id read from ad after insert.
        store().insert("tcFavorite", row("username", name, "productId", ad.get("id").getAsString()));
        tap(meTab(), R.id.person_collection_tv);
        MyCollectionActivity collections = open(MyCollectionActivity.class);

        ListView posts = (ListView) fragment(collections, NearFragment.class).getView().findViewById(R.id.home_lv);
        Wait.until("the collected post", () -> items(posts) == 1);
        // Each radio button switches to its own fragment, whose view may not exist yet when the
        // wait starts.
        collections.findViewById(R.id.collection_video_rb).performClick();
        Wait.until("the collected video", () -> {
            View v = fragment(collections, MediaVideoFragment.class).getView();
            return v != null && items((ListView) v.findViewById(R.id.media_video_listview)) == 1;
        });
        collections.findViewById(R.id.collection_things_rb).performClick();
        Wait.until("the collected same-city ad", () -> {
            View v = fragment(collections, LocalFragment.class).getView();
            return v != null && items((ListView) v.findViewById(R.id.circle_shop_lv)) == 1;
        });
    }

    @Test
    public void aCollectedPictureIsListedOpenedAndDeleted() {
        String name = user("图片收藏者", true);
        PersonFragment me = meTab();
        ArrayList<String> paths = new ArrayList<>();
        paths.add("ml_pic.png");
        // createCollecImg saves a picture collection through the app, which the server stores as a
        // collections row with a collectionNo.
        ImageSaveUtils.createCollecImg(me.getActivity(), "作者", "", "金融", System.currentTimeMillis(), "男", "0", "1", paths);
        Wait.until("the picture stored", () -> store().find("collections", c -> c.has("collectionNo")
                && name.equals(c.get("username").getAsString())).size() == 1);
        tap(me, R.id.person_collection_tv);
        MyCollectionActivity collections = open(MyCollectionActivity.class);

        ListView posts = (ListView) fragment(collections, NearFragment.class).getView().findViewById(R.id.home_lv);
        Wait.until("the collected picture", () -> items(posts) == 1);
        // The first row after the list's headers is the collected picture.
        View row = posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts);
        assertEquals("作者", text(row, R.id.collect_user_name));
        row.findViewById(R.id.ll_collect_layout).performClick();
        CollectionImgInfo info = open(CollectionImgInfo.class);
        assertEquals(1, items((ListView) info.findViewById(R.id.collect_info_listview)));
        info.findViewById(R.id.ll_delete).performClick();
        // The delete action asks through a popup; tv_del confirms.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_del).performClick();
        Wait.until("the picture deleted", info::isFinishing);
        // No collections row remains for the user.
        assertTrue(store().find("collections", c -> name.equals(c.get("username").getAsString())).isEmpty());
        // Handing the detail screen's result back makes the collections list reload without the
        // picture.
        back(collections, info);
        Wait.until("the list without it", () -> items(posts) == 0);
    }
}
