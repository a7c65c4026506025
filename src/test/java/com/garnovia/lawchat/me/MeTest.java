/*
 * Drives the app's me tab end to end under Robolectric with native graphics, against a stub server
 * held by a JUnit rule. Each test creates users and rows in the server's store, starts the
 * launcher, then follows the app from screen to screen by typing into views and clicking them, and
 * finally checks both the screens and the store. open builds each next screen from the intent the
 * app last started, and back hands a finished screen's result to the screen that opened it. Work
 * that waits on the server is checked by polling with Wait.until.
 */
package com.garnovia.lawchat.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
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
import com.garnovia.lawchat.buisness.MainFragment5;
import com.garnovia.lawchat.buisness.person.NoLoginFragment;
import com.garnovia.lawchat.buisness.person.PerfectInformationActivity;
import com.garnovia.lawchat.buisness.person.PersonFragment;
import com.garnovia.lawchat.buisness.person.PrivacyListFragment;
import com.garnovia.lawchat.buisness.person.SettingsActivity;
import com.garnovia.lawchat.buisness.person.ShieldSetFragment;
import com.garnovia.lawchat.buisness.person.dynamic.ChooseIndustryActivity;
import com.garnovia.lawchat.buisness.person.editeducation.EditEducationExperienceActivity;
import com.garnovia.lawchat.buisness.person.editwork.EditWorkExperienceActivity;
import com.garnovia.lawchat.buisness.person.media.MyMediaActivity;
import com.garnovia.lawchat.buisness.person.membership.MemberShipActivity;
import com.garnovia.lawchat.buisness.person.membership.MemberShipFragmentOpen;
import com.garnovia.lawchat.buisness.person.membership.MemberShipOpenActivity;
import com.garnovia.lawchat.buisness.person.personauthentication.AddMatetialActivity;
import com.garnovia.lawchat.buisness.person.personauthentication.AuthentictionActivity;
import com.garnovia.lawchat.buisness.person.redact.ChooseDateActivity;
import com.garnovia.lawchat.buisness.person.redact.EditInfoActivity;
import com.garnovia.lawchat.buisness.person.redact.LabelActivity;
import com.garnovia.lawchat.buisness.person.redact.PersonalitySignatureActivity;
import com.garnovia.lawchat.buisness.person.redact.TwoCodeActivity;
import com.garnovia.lawchat.buisness.person.set.ChatBackgroundActivity;
import com.garnovia.lawchat.buisness.person.set.FunctionRemindActivity;
import com.garnovia.lawchat.buisness.person.set.NewsWarnActivity;
import com.garnovia.lawchat.buisness.person.set.NoTroubleActivity;
import com.garnovia.lawchat.buisness.person.set.PlayVideoActivity;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.stubserver.StubServer;
import com.garnovia.lawchat.stubserver.Store;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.google.gson.JsonObject;
import com.zxing.lib.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab: profile, settings, QR code, certification, membership and media accounts, each from
 * the me tab or the screen that opens it, against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest {

    /**
     * The static helpers reach this rule's server through StubServerRule.server() rather than
     * through this field, which lets them stay static.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The store is shared by app and test: tests insert fixture rows into it and query it
     * afterwards to see what the app sent.
     */
    private static Store store() {
        return StubServerRule.server().store();
    }

    /** A user on the server; with login, what a login leaves behind (as StartTest does). */
    private static String user(String nickname, boolean login) {
        // The fixed first argument "me" is passed through unchanged; the name returned is the key
        // the tests later use for this user in the store.
        return StubServerRule.user("me", nickname, login);
    }

    /**
     * Reads one property of a stored user as a string, giving null both when the key is absent and
     * when it holds JSON null, so a test can assert that a value was never set.
     */
    private static String field(String name, String key) {
        // The lookup and the has/get/getAsString sequence run under the store's own lock, so they
        // act as one step toward any other code locking the same object.
        synchronized (store()) {
            JsonObject u = store().user(name);
            return u.has(key) && !u.get(key).isJsonNull() ? u.get(key).getAsString() : null;
        }
    }

    /**
     * Builds a JSON object from alternating key and value arguments, so row("username", a,
     * "following", b) gives {"username":a,"following":b}; the arguments must come in pairs,
     * because an odd count makes kv[i + 1] run past the end and throw.
     */
    private static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            // Every value goes in as a JSON string; where a number is needed, the caller adds it
            // afterwards, as the screenTopic row does with type.
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** The me tab of the main screen the launcher opens. */
    private static PersonFragment meTab() {
        // Only the launcher is built by hand: its setup must start MainActivity, which open then
        // picks up from the queue of started intents.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        MainActivity main = open(MainActivity.class);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The tab is recognised as a MainFragment5 and then cast to PersonFragment, so it must
            // be both; if no fragment matches, the test fails with "no me tab".
            if (f instanceof MainFragment5) {
                return (PersonFragment) f;
            }
        }
        throw new AssertionError("no me tab");
    }

    /** The screen the app started last, of the given class, set up. */
    private static <T extends Activity> T open(Class<T> cls) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call to open
        // consumes exactly one started intent, in the order they were started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails at once if the app went to a different screen, before that screen is built; if
        // nothing was started, next is null and the test fails with a NullPointerException
        // instead.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The activity is built from that very intent so its extras reach onCreate, and setup
        // takes it through create, start and resume until it is visible.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Returns the first fragment of the host that is an instance of cls, subclasses included, and
     * fails the test when there is none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity host, Class<T> cls) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Hands the finished callee's result back to the caller, as the system does. */
    private static void back(Activity caller, Activity callee) {
        // A callee's result is only settled once it is finishing, so this also catches a screen
        // that was expected to close and did not.
        assertTrue(callee.isFinishing());
        // The callee's launch intent is passed as the request, and ShadowActivity matches it with
        // the caller's earlier startActivityForResult to recover the request code.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * The view is cast to TextView, so the id must name a TextView or a subclass such as EditText.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What the stub server answers to a GET of path. */
    private static byte[] fetch(String path) throws Exception {
        // Joins the stub server's base URL with path; for an error status getInputStream throws,
        // which fails the calling test.
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(StubServerRule.server().baseUrl() + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies the body in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Writes a file into the app's cache directory: the given bytes when there are some, otherwise
     * a generated 40 by 40 PNG, so tests have a real image file to hand to the app.
     */
    private static File png(String name, byte[] data) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (data != null) {
                out.write(data);
            } else {
                // A new ARGB_8888 bitmap holds only transparent pixels; PNG is lossless, so the
                // quality value of 100 has no effect on it.
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return f;
    }

    @Test
    public void meTabShowsTheUserAndLoggedOutTheLogin() {
        // Only the second user logs in; the first user exists so that the following row, in which
        // the fan follows the logged-in user, gives that user one fan and no followings.
        String fan = user("粉丝", false);
        String name = user("我自己", true);
        store().insert("following", row("username", fan, "following", name));
        PersonFragment me = meTab();
        View v = me.getView();
        // The name only appears after the profile has loaded, so the test polls for it instead of
        // reading the view right after setup.
        Wait.until("the user's name", () -> "我自己".equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString()));
        // Each counter view shows its count and its label in one TextView, separated by a newline.
        assertEquals("1\n粉丝", ((TextView) v.findViewById(R.id.person_fans_tv)).getText().toString());
        assertEquals("0\n关注", ((TextView) v.findViewById(R.id.person_attention_tv)).getText().toString());
        assertEquals("普通用户", ((TextView) v.findViewById(R.id.person_status_tv)).getText().toString());

        // logged out (as settings leaves it): the tab shows the login screen
        SharedPreferenceManager.setUserName("");
        // With both the stored name and password empty, replaceFragment is called to decide again
        // which child the tab shows.
        SharedPreferenceManager.setUserPassword("");
        ((MainFragment5) me).replaceFragment();
        // The login child is looked up in the tab's own child fragment manager, and the logged-in
        // scroll view must then be gone.
        Wait.until("the login screen", () -> me.getChildFragmentManager().findFragmentById(R.id.no_login_layout_person) instanceof NoLoginFragment);
        assertEquals(View.GONE, v.findViewById(R.id.login_person_scrollview).getVisibility());
    }

    @Test
    public void myInfoListIsRefilledAfterAPullToRefresh() throws Exception {
        user("资料", true);
        meTab().getView().findViewById(R.id.rl_my_info).performClick();
        PerfectInformationActivity info = open(PerfectInformationActivity.class);
        ListView list = (ListView) info.findViewById(R.id.lv_sw);
        // the pull's listener, as SwipeRefreshLayout calls it
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is a private field of the support SwipeRefreshLayout, so reflection lets the
        // test fire the refresh exactly as a pull would, without simulating a touch gesture.
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(info.findViewById(R.id.swiperefresh))).onRefresh();
        list.scrollListBy(200); // scrolled on while the refill is pending
        // Sixty rows is the exact count expected once the refill lands; if the refill were lost or
        // appended twice, the wait would time out.
        Wait.until("the list refilled", () -> list.getCount() == 60);
    }

    @Test
    public void profileEditsAreSavedAndShowAfterAReload() {
        String name = user("编辑者", true);
        meTab().getView().findViewById(R.id.rl_person_info).performClick();
        EditInfoActivity hub = open(EditInfoActivity.class);
        // The editing hub fills in from the server asynchronously; waiting for the nickname makes
        // sure it has loaded before any of its entries are clicked.
        Wait.until("the profile", () -> "编辑者".equals(text(hub, R.id.edit_nickname_tv)));

        click(hub, R.id.edit_sign_tv);
        PersonalitySignatureActivity sign = open(PersonalitySignatureActivity.class);
        ((EditText) sign.findViewById(R.id.info_et)).setText("天天向上");
        click(sign, R.id.personality_confirm_btn);
        // Each editor returns through back, so the hub's result handling runs as it would after a
        // real finish.
        back(hub, sign);
        // The check reads the store, not the screen, so it passes only once the value has actually
        // been sent to the server.
        Wait.until("the signature on the server", () -> "天天向上".equals(field(name, "sign")));

        click(hub, R.id.edit_label_tv);
        LabelActivity labels = open(LabelActivity.class);
        ViewGroup tags = (ViewGroup) labels.findViewById(R.id.label_tag);
        // Six rounds against the five-label limit: each round types into the last child of the tag
        // container, which must be the input field, and then presses add; the sixth is refused
        // with the toast checked below, which leaves five labels.
        for (int i = 1; i <= 6; i++) {
            ((EditText) tags.getChildAt(tags.getChildCount() - 1)).setText("标签" + i);
            click(labels, R.id.add_label_tv);
        }
        assertEquals("最多编辑5个标签", ShadowToast.getTextOfLatestToast());
        click(labels, R.id.label_finish_btn);
        back(hub, labels);
        // The server keeps the labels as one string, with a comma after each label, the last one
        // included.
        Wait.until("five labels on the server", () -> "标签1,标签2,标签3,标签4,标签5,".equals(field(name, "interestlabel")));

        click(hub, R.id.edit_birthday_tv);
        ChooseDateActivity date = open(ChooseDateActivity.class);
        // One click takes whatever date the picker starts with, so only the presence of a birthday
        // and a star sign on the server is checked, not their values.
        click(date, R.id.person_info_choice_birthday);
        back(hub, date);
        Wait.until("the birthday on the server", () -> field(name, "birthday") != null && field(name, "starsign") != null);

        // The nanoTime suffix keeps these job-circle rows apart from any others in the store; the
        // child row names the parent's code in pcode, and the parent's own pcode is empty.
        String law = "law" + System.nanoTime();
        store().insert("jobstree", row("code", law, "themename", "法律", "pcode", ""));
        store().insert("jobstree", row("code", law + "1", "themename", "律师", "pcode", law));
        click(hub, R.id.edit_industry_tv);
        ChooseIndustryActivity choose = open(ChooseIndustryActivity.class);
        ListView parents = (ListView) choose.findViewById(R.id.left_parent_industry_layout).findViewById(R.id.industry_lv);
        Wait.until("the industries", () -> parents.getAdapter() != null && parents.getAdapter().getCount() > 0);
        // Clicks the row whose code is the new parent, wherever it sits among the other industries
        // in the store.
        for (int i = 0; i < parents.getAdapter().getCount(); i++) {
            if (law.equals(((IndustryResult.Industry) parents.getAdapter().getItem(i)).getCode())) {
                parents.performItemClick(null, i, i);
            }
        }
        ListView children = (ListView) choose.findViewById(R.id.right_child_industry_layout).findViewById(R.id.industry_lv);
        // After the parent click, the right-hand list must show exactly the one child inserted
        // above.
        Wait.until("the sub-industries", () -> children.getAdapter().getCount() == 1);
        children.performItemClick(null, 0, 0);
        // A short fixed pause lets the child selection take effect before the first button of the
        // title bar is pressed to confirm it.
        Wait.forMs(50);
        choose.getBtnLayout().getChildAt(0).performClick();
        back(hub, choose);
        // The stored user must end up with the child's code, and with the child's theme name as
        // the industry.
        Wait.until("the industry on the server", () -> (law + "1").equals(field(name, "code")) && "律师".equals(field(name, "myindustry")));
        // other screens list every job circle: leave none behind for the next test
        store().remove("jobstree", r -> r.get("code").getAsString().startsWith(law));

        click(hub, R.id.edit_add_work_tv);
        EditWorkExperienceActivity work = open(EditWorkExperienceActivity.class);
        click(work, R.id.llCompany); // its edit dialog forces the keyboard up; saving must put it away
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_nickname_et)).setText("某律所");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        // The keyboard is checked right after the dialog's save, before anything else on the
        // screen could hide it.
        assertFalse("keyboard left up", shadowOf(work.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        ((TextView) work.findViewById(R.id.tvPosition)).setText("律师");
        ((TextView) work.findViewById(R.id.tvStartTime)).setText("2015-09");
        ((TextView) work.findViewById(R.id.tvEndTime)).setText("2019-06");
        ((TextView) work.findViewById(R.id.tvDes)).setText("诉讼");
        click(work, R.id.btnSave);
        // Saving is asynchronous, so the test waits for the editor to finish before handing its
        // result back.
        Wait.until("the work entry saved", work::isFinishing);
        back(hub, work);
        // The hub lists one view per work entry under edit_work_layout, so a count of one means
        // the new entry was added once.
        Wait.until("the work entry listed", () -> ((ViewGroup) hub.findViewById(R.id.edit_work_layout)).getChildCount() == 1);

        click(hub, R.id.edit_add_edu_tv);
        EditEducationExperienceActivity edu = open(EditEducationExperienceActivity.class);
        // ids and values are parallel arrays, ids[i] receiving values[i], so both must keep the
        // same length and order.
        int[] ids = {R.id.tvSchool, R.id.tvProfession, R.id.tvEducation, R.id.tvStartTimeInSchool, R.id.tvEndTimeInSchool, R.id.tvDes};
        String[] values = {"某大学", "法学", "本科", "2011-09", "2015-06", "毕业"};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) edu.findViewById(ids[i])).setText(values[i]);
        }
        click(edu, R.id.btnSave);
        Wait.until("the education entry saved", edu::isFinishing);
        back(hub, edu);
        Wait.until("the education entry listed", () -> ((ViewGroup) hub.findViewById(R.id.edit_edu_layout)).getChildCount() == 1);

        // A fresh hub, built without an intent, has to load everything again, which shows that the
        // edits were stored and are not merely still shown in the first hub's views.
        EditInfoActivity reload = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        Wait.until("the saved profile", () -> "天天向上".equals(text(reload, R.id.edit_sign_tv)));
        // The labels come back separated by spaces, without the commas they are stored with.
        assertEquals("标签1 标签2 标签3 标签4 标签5", text(reload, R.id.edit_label_tv));
        // The birthday view may show more after the date, so only its start is compared with the
        // stored value.
        assertTrue(text(reload, R.id.edit_birthday_tv).startsWith(field(name, "birthday")));
        assertEquals("律师", text(reload, R.id.edit_industry_tv));
        // A work row begins with the company and then the position, separated by a space.
        assertTrue(((TextView) ((ViewGroup) reload.findViewById(R.id.edit_work_layout)).getChildAt(0)).getText().toString().startsWith("某律所 律师"));
        // An education row shows school, then subject, then the start and end dates joined by a
        // hyphen.
        assertEquals("某大学 法学 2011-09-2015-06", ((TextView) ((ViewGroup) reload.findViewById(R.id.edit_edu_layout)).getChildAt(0)).getText().toString());
    }

    @Test
    public void settingsListBlockedUsersAndPostsAndChatBackgrounds() {
        String other = user("被拉黑的人", false);
        String name = user("设置者", true);
        // The blacklist row links the logged-in user to the other user; blacktime is passed as a
        // string, like every value row makes.
        store().insert("blacklist", row("username", name, "rostername", other, "blacktime", "1500000000000"));
        // The topic number is made unique with nanoTime, and type is added afterwards as a number
        // rather than a string.
        JsonObject blocked = row("username", name, "topicno", "t" + System.nanoTime(), "screenUsername", other);
        blocked.addProperty("type", 1);
        store().insert("screenTopic", blocked);
        // saveFile stores a one-byte file, and the path it returns becomes the background row's
        // imagepath.
        store().insert("chatBackground", row("imagepath", store().saveFile("bg.png", "image/png", new byte[]{1})));
        meTab().getView().findViewById(R.id.rl_setting).performClick();
        SettingsActivity settings = open(SettingsActivity.class);

        click(settings, R.id.rl_hmd);
        // The blacklist opens inside the generic fragment host, and the list fragment is then
        // found in it by its class.
        BaseFragmentActivity host = open(BaseFragmentActivity.class);
        ListView black = (ListView) fragment(host, PrivacyListFragment.class).getView().findViewById(R.id.listView);
        Wait.until("the blacklist", () -> black.getAdapter().getCount() == 1);
        // The title bar's first button is pressed before the row's cancel icon; the row view comes
        // straight from the adapter, so its click reaches the adapter's listener without the list
        // laying it out.
        host.getBtnLayout().getChildAt(0).performClick();
        black.getAdapter().getView(0, null, black).findViewById(R.id.ivCancel).performClick();
        Wait.until("unblocked", () -> black.getAdapter().getCount() == 0);
        // The store must have lost the row as well, not just the list on screen.
        assertTrue(store().find("blacklist", r -> r.get("username").getAsString().equals(name)).isEmpty());

        click(settings, R.id.tvShield);
        ShieldSetFragment shield = fragment(open(BaseFragmentActivity.class), ShieldSetFragment.class);
        ListView posts = (ListView) shield.getView().findViewById(R.id.listView);
        Wait.until("the blocked posts", () -> posts.getAdapter().getCount() == 1);
        posts.getAdapter().getView(0, null, posts).findViewById(R.id.tvCancel).performClick();
        // Unblocking a post asks for confirmation first; in this test, btnLeft is the dialog
        // button that confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
        Wait.until("post unblocked", () -> posts.getAdapter().getCount() == 0);
        // As with the blacklist, the unblock must also remove the user's screenTopic row on the
        // server.
        assertTrue(store().find("screenTopic", r -> r.get("username").getAsString().equals(name)).isEmpty());

        click(settings, R.id.rl_ltbj);
        ChatBackgroundActivity bg = open(ChatBackgroundActivity.class);
        // The grid counts the default entry and the server's picture as well as the cell for
        // adding a new one.
        GridView grid = (GridView) bg.findViewById(R.id.background_image_gv);
        // the default entry, the server's picture, and the cell that adds one
        Wait.until("the backgrounds", () -> grid.getAdapter().getCount() == 3);
    }

    @Test
    public void settingsNotificationsCacheAndLogout() {
        String name = user("提醒者", true);
        meTab().getView().findViewById(R.id.rl_setting).performClick();
        SettingsActivity settings = open(SettingsActivity.class);

        click(settings, R.id.rl_xxtx);
        NewsWarnActivity warn = open(NewsWarnActivity.class);
        // The flag is read first so the checks hold whichever way it starts; one switch must flip
        // both the remind and the voice flags.
        boolean remind = BaseApplication.getUserInfo().isRemind();
        click(warn, R.id.receive_news_sv);
        assertEquals(!remind, BaseApplication.getUserInfo().isRemind());
        assertEquals(!remind, BaseApplication.getUserInfo().isVoice());
        click(warn, R.id.not_trouble_layout);
        NoTroubleActivity quiet = open(NoTroubleActivity.class);
        // Choosing the night option and coming back must show that time range on the warn screen
        // and turn on the user's trouble flag.
        click(quiet, R.id.no_trouble_night_tv);
        back(warn, quiet);
        assertEquals("22:00-08:00", text(warn, R.id.not_trouble_tv));
        assertTrue(BaseApplication.getUserInfo().isIstrouble());
        // the function reminders are kept on the device when their screen closes
        click(warn, R.id.function_layout);
        // The screen is built by hand instead of through open so that the controller is kept,
        // which lets the test take it through pause, stop and destroy.
        org.robolectric.android.controller.ActivityController<FunctionRemindActivity> reminders = Robolectric.buildActivity(
                FunctionRemindActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        boolean stranger = BaseApplication.getUserInfo().isStranger();
        reminders.get().findViewById(R.id.stranger_news_sv).performClick();
        reminders.pause().stop().destroy();
        // Reloading the user into BaseApplication shows whether the flipped stranger flag was
        // kept, rather than only held in memory.
        BaseApplication.initUser();
        assertEquals(!stranger, BaseApplication.getUserInfo().isStranger());

        // video playback: autoplay on Wi-Fi only, kept in the preferences
        click(settings, R.id.rl_spbf);
        // One tap on the switch must leave the Wi-Fi-only preference set to true.
        click(open(PlayVideoActivity.class), R.id.wifi_play_sv);
        assertTrue(SharedPreferenceManager.getWiFiOption());

        click(settings, R.id.rl_qlhc);
        // Clearing the cache needs confirmation, given here through the dialog's positiveButton.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Wait.until("the cache cleared", () -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));

        click(settings, R.id.rl_login_out);
        assertTrue(settings.isFinishing());
        // Logout must finish settings with exactly this result code for the screen that opened it;
        // after that no one is logged in, and the app's user is no longer the test user.
        assertEquals(189121, shadowOf(settings).getResultCode());
        assertFalse(BaseApplication.isLogin());
        assertFalse(name.equals(BaseApplication.getUserInfo().getUsername()));
    }

    @Test
    public void myQrCodeScansToMyHomePage() throws Exception {
        String name = user("二维码", true);
        meTab().getView().findViewById(R.id.rl_person_info).performClick();
        EditInfoActivity hub = open(EditInfoActivity.class);
        Wait.until("the profile", () -> "二维码".equals(text(hub, R.id.edit_nickname_tv)));
        click(hub, R.id.edit_two_code_tv);
        TwoCodeActivity code = open(TwoCodeActivity.class);
        // Waits until the app's user has a non-empty code path, then keeps it to compare after the
        // save.
        Wait.until("the code made", () -> !TextUtils.isEmpty(BaseApplication.getUserInfo().getCodepath()));
        String path = BaseApplication.getUserInfo().getCodepath();
        click(code, R.id.code_right_iv); // saved to the gallery, the code stays the server's for the next open
        // The right icon opens a popup, and tvTimeFriend is the entry used here to save the
        // picture.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvTimeFriend).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(path, BaseApplication.getUserInfo().getCodepath());
        // Downloads the code image from the stub server's file route, using only the last segment
        // of the path as the file name.
        byte[] picture = fetch(StubServer.FILES + path.substring(path.lastIndexOf('/') + 1));
        // The downloaded code is written to a file and its path put in the lawchat.scan.image
        // property; the property is cleared right after the scanner's next intent is read, so
        // later tests do not see it.
        System.setProperty("lawchat.scan.image", png("code.png", picture).getPath());
        click(code, R.id.code_right_iv);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvFirstA).performClick();
        open(CaptureActivity.class);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.clearProperty("lawchat.scan.image");
        // Scanning the user's own code must open HomePageInfoActivity, with the scanned user as
        // its userjid extra.
        assertEquals(HomePageInfoActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(name, home.getExtras().getString("userjid"));
    }

    @Test
    public void certificationUploadsTheMaterialAndShowsTheState() throws Exception {
        String name = user("认证者", true);
        PersonFragment me = meTab();
        me.getView().findViewById(R.id.rl_my_attest).performClick();
        AuthentictionActivity auth = open(AuthentictionActivity.class);
        assertEquals("未认证", text(auth, R.id.tv_auth));
        // The upload icon starts the material picker; the picker itself is never run, and its
        // result, one file path under intent_selected_picture, is handed straight to the auth
        // screen.
        click(auth, R.id.iv_auth_upload);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddMatetialActivity.class.getName(), pick.getComponent().getClassName());
        Intent picked = new Intent();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png("card.png", null).getPath());
        picked.putStringArrayListExtra("intent_selected_picture", paths);
        shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, picked);
        ((EditText) auth.findViewById(R.id.et_auth_name)).setText("张三");

        // without a job circle the upload asks for one first
        click(auth, R.id.btn_auth_commit);
        // A showing dialog, together with a certificatePath that is still null, confirms that
        // nothing was sent.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, field(name, "certificatePath"));

        // The job circle is set on the in-memory user that BaseApplication hands out, and that is
        // enough for the second commit to go through.
        User user = BaseApplication.getUserInfo();
        user.setCode("c1");
        user.setMyindustry("法律");
        user.setCompany("某律所");
        user.setRealindustry("律师");
        click(auth, R.id.btn_auth_commit);
        // the server's answer, then the app's own state
        Wait.until("the material sent", () -> "1".equals(field(name, "certificateStatus"))
                && BaseApplication.getUserInfo().getCertificateStatus() == 1);
        assertEquals("张三", field(name, "realname"));
        // The stored path must name a non-empty file that the stub server actually serves.
        assertTrue(fetch(StubServer.FILES + field(name, "certificatePath")).length > 0);
        // onResume is called by hand so the me tab refreshes its certification label from the new
        // status.
        me.onResume();
        assertEquals("认证中", ((TextView) me.getView().findViewById(R.id.tv_renzheng)).getText().toString());
    }

    @Test
    public void membershipPaymentEndsUnpaid() {
        String name = user("会员", true);
        PersonFragment me = meTab();
        // Waiting for the status label makes sure the profile has loaded before the membership
        // entry is clicked.
        Wait.until("the profile", () -> "普通用户".equals(((TextView) me.getView().findViewById(R.id.person_status_tv)).getText().toString()));
        me.getView().findViewById(R.id.rl_huiyuan).performClick();
        MemberShipActivity center = open(MemberShipActivity.class);
        click(center, R.id.btn_membership_open);
        MemberShipOpenActivity open = open(MemberShipOpenActivity.class);
        Wait.until("the plans", () -> !open.getSupportFragmentManager().getFragments().isEmpty());
        ListView plans = (ListView) fragment(open, MemberShipFragmentOpen.class).getView().findViewById(R.id.lv_ms);
        // Picks the plan at index 3, passing a view made by the adapter as a real tap would, and
        // the total shown must then read 10.0.
        plans.performItemClick(plans.getAdapter().getView(3, null, plans), 3, 3);
        assertEquals("10.0", text(open, R.id.tv_pay_total));

        // WeChat is not on the device: it says so and nothing is ordered
        click(open, R.id.rl_wechat);
        click(open, R.id.btn_pay);
        // The showing dialog and the absence of any payorder mentioning the user show that nothing
        // was ordered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(store().find("payorder", r -> r.get("orderDetail").getAsString().contains(name)).isEmpty());

        click(open, R.id.rl_ali);
        click(open, R.id.btn_pay);
        // With the other payment choice, exactly one order reaches the server and the payment then
        // fails: a failure toast, the result panel stays hidden, and no VIP level is stored.
        Wait.until("the payment answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, store().find("payorder", r -> r.get("orderDetail").getAsString().contains(name)).size());
        assertEquals(View.GONE, open.findViewById(R.id.include_pay_result).getVisibility());
        assertEquals(null, field(name, "viplevel"));
    }

    @Test
    public void myMediaAccountsAndHelpPages() throws Exception {
        String name = user("自媒体", true);
        // The follower counts are strings like every value row makes, and the account's remark is
        // left empty.
        store().insert("wemedia", row("username", name, "subname", "律师说法", "remark", "", "totalfollowercnt", "3", "newfollowercnt", "1"));
        PersonFragment me = meTab();
        me.getView().findViewById(R.id.rl_zimeiti).performClick();
        MyMediaActivity media = open(MyMediaActivity.class);
        ListView list = (ListView) media.findViewById(R.id.media_lv);
        // One account row inserted means one row listed.
        Wait.until("my media accounts", () -> list.getAdapter().getCount() == 1);

        me.getView().findViewById(R.id.rl_help).performClick();
        // Help opens a web fragment in the generic host, and its URL arrives in the fragment_args
        // bundle.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String url = web.getBundleExtra("fragment_args").getString("url");
        BaseFragmentActivity help = Robolectric.buildActivity(BaseFragmentActivity.class, web).setup().get();
        android.webkit.WebView wv = (android.webkit.WebView) help.findViewById(R.id.webView1);
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        // a link to an app that is not installed leaves the page as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A true result means the WebView does not load the weixin link itself.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "weixin://dl/chat"));
        // The base URL is stripped off to get the path, and the stub server must really serve a
        // help page there.
        assertTrue(new String(fetch(url.substring(StubServerRule.server().baseUrl().length())), "UTF-8").contains("帮助中心"));
    }
}
