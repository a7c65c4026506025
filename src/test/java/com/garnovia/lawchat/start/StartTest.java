/*
 * Boots the app through LaunchActivity and MainActivity under Robolectric against the test server,
 * and checks what a start leaves behind. The tests cover a guest account registered on the first
 * start and reused on the next, a stored login restored with the relogin service started, a new
 * guest name when the device's id is taken, and the tabs changing when a login finishes on a
 * screen above the main one. start() builds the launcher, reads the intent it fired and builds
 * MainActivity from that intent. Where a test needs an earlier state, it writes settings,
 * preferences or the local database before calling start().
 */
package com.garnovia.lawchat.start;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.LaunchActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.MainFragment3;
import com.garnovia.lawchat.buisness.discover.DiscoverFragment;
import com.garnovia.lawchat.buisness.message.MessageFragment;
import com.garnovia.lawchat.buisness.message.MessageNoLoginFragment;
import com.garnovia.lawchat.buisness.message.receiver.MessageReceiver;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.utils.AppInfoUtil;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /** Starts the launcher and the main screen it opens. */
    private ActivityController<MainActivity> start() {
        // setup() runs the launcher through create, start and resume; its start of MainActivity is
        // only recorded by Robolectric, so the helper builds that activity itself from the
        // recorded intent.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    private static Fragment messageTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment3) {
                // The message tab is a child fragment of MainFragment3, held in
                // main_tab_container; its class tells whether the logged-in view or the
                // not-logged-in view is shown.
                return f.getChildFragmentManager().findFragmentById(R.id.main_tab_container);
            }
        }
        // Null when no MainFragment3 is attached, so the instanceof checks in the tests then fail.
        return null;
    }

    @Test
    public void newUserBecomesGuestAndNextStartReusesIt() {
        Store store = StubServerRule.server().store();
        // the location comes from the settings and is kept for the next start
        System.setProperty("lawchat.latitude", "31.23");
        System.setProperty("lawchat.longitude", "121.47");
        System.setProperty("lawchat.city", "上海市");
        ActivityController<MainActivity> first = start();
        System.clearProperty("lawchat.latitude");
        System.clearProperty("lawchat.longitude");
        System.clearProperty("lawchat.city");
        // The location and the guest registration finish in background work, so Wait.until polls
        // instead of asserting at once.
        Wait.until("the location", () -> "上海市".equals(SharedPreferenceManager.getCity()));
        assertEquals(31.23, SharedPreferenceManager.getLatitude(), 1e-9);
        Wait.until("the guest account", () -> !TextUtils.isEmpty(SharedPreferenceManager.getGuestUserName()));
        String guest = SharedPreferenceManager.getGuestUserName();
        assertNotNull("the server holds the guest", store.user(guest));
        assertTrue(BaseApplication.getUserInfo().isGuest());
        assertFalse(BaseApplication.isLogin());
        ViewPager pager = (ViewPager) first.get().findViewById(R.id.viewpagerMain);
        // Five pages and five radio buttons: the pager and the tab bar must stay the same size.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, first.get().radioGroup.getChildCount());
        // The first main screen is taken down before the second start, as it would be when the app
        // is closed and opened again.
        first.pause().stop().destroy();

        // The user count before the second start; if a second guest were registered, the count
        // would grow by one.
        int users = store.users().size();
        ActivityController<MainActivity> second = start();
        assertEquals(guest, BaseApplication.getUserInfo().getUsername());
        assertTrue(BaseApplication.getUserInfo().isGuest());
        // 500 ms gives any background registration time to reach the server before the counts are
        // compared.
        Wait.forMs(500);
        assertEquals("no second guest account", users, store.users().size());
        assertEquals(guest, SharedPreferenceManager.getGuestUserName());
    }

    @Test
    public void storedUserComesInLoggedIn() {
        Store store = StubServerRule.server().store();
        String name = "start" + System.nanoTime();
        JsonObject account = store.addUser(name, "pw123456");
        // The account object is shared with the server's threads, so it is changed only while
        // holding the store's lock.
        synchronized (store) {
            account.addProperty("nickname", "起点用户");
        }
        // what a login leaves behind: the name and password, and the user's row
        SharedPreferenceManager.setUserName(name);
        SharedPreferenceManager.setUserPassword("pw123456");
        DBHelper.getInstance().createTable(name);
        User user = new User();
        user.setUsername(name);
        new FriendDBManager().saveUser(user, true);

        ActivityController<MainActivity> main = start();
        assertTrue(BaseApplication.isLogin());
        assertEquals(name, BaseApplication.getUserInfo().getUsername());
        assertFalse(BaseApplication.getUserInfo().isGuest());
        // Started services come from a queue; the loop drops those with another target until the
        // relogin start appears, and if it never comes the loop ends on null and the next line
        // fails.
        Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (relogin != null && !"relogin-start".equals(relogin.getStringExtra("target"))) {
            relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(BaseActivity.XMPP_SERVICE, relogin.getComponent().getClassName());
        assertEquals(name, relogin.getStringExtra("name"));
        assertTrue(messageTab(main.get()) instanceof MessageFragment);
        // the me tab asks the server for the user's information
        Wait.until("the server's nickname", () -> "起点用户".equals(BaseApplication.getUserInfo().getNickname()));
        // Starting as a stored user must not register a guest, so no guest name is kept.
        assertTrue(TextUtils.isEmpty(SharedPreferenceManager.getGuestUserName()));
        // a certification message, passed on by the app as it passes on every message, reaches the main screen
        MessageCon certified = new MessageCon();
        certified.setMsgType(104);
        certified.setContent("{\"status\":2}");
        // With the receive action, the receiver passes the message on to the activity; the wait
        // then checks that the user's certificate status took the value in the content.
        new MessageReceiver(main.get()).notifyActivityMsg(main.get(), certified, "msg.receive");
        Wait.until("the certification", () -> BaseApplication.getUserInfo().getCertificateStatus() == 2);
    }

    @Test
    public void takenGuestNameIsReplacedByAnother() {
        // A fixed ANDROID_ID gives getUniqueID a known result; the test registers that name first
        // under another password, so the app's guest registration under it is refused.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-of-start-test");
        String taken = AppInfoUtil.getUniqueID(RuntimeEnvironment.getApplication());
        Store store = StubServerRule.server().store();
        store.addUser(taken, "someone else");
        start();
        Wait.until("the guest account", () -> !TextUtils.isEmpty(SharedPreferenceManager.getGuestUserName()));
        String guest = SharedPreferenceManager.getGuestUserName();
        // The app must end up with a different guest name, one that the server holds and that the
        // app uses as its user.
        assertNotEquals(taken, guest);
        assertNotNull(store.user(guest));
        assertEquals(guest, BaseApplication.getUserInfo().getUsername());
    }

    @Test
    public void loginFromAScreenAboveSwapsTheTabs() {
        ActivityController<MainActivity> main = start();
        Wait.until("the guest account", () -> !TextUtils.isEmpty(SharedPreferenceManager.getGuestUserName()));
        assertTrue(messageTab(main.get()) instanceof MessageNoLoginFragment);
        // A plain BaseActivity on top plays the login screens above the main one; goBackTo must
        // finish it and keep MainActivity open.
        ActivityController<BaseActivity> above = Robolectric.buildActivity(BaseActivity.class).setup();
        String name = "swap" + System.nanoTime();
        StubServerRule.server().store().addUser(name, "pw654321");
        // what the login screens do on success
        SharedPreferenceManager.setUserName(name);
        SharedPreferenceManager.setUserPassword("pw654321");
        // The asserts below expect goBackTo, naming MainActivity, to finish the screen above and
        // leave the main screen running.
        ActivityManager.getInstance().goBackTo(MainActivity.class.getName(), 189121, null);
        assertTrue(above.get().isFinishing());
        assertFalse(main.get().isFinishing());
        Wait.until("the logged-in message tab", () -> messageTab(main.get()) instanceof MessageFragment);
        // The discover fragment is looked up once; the wait then polls its view until the login
        // layout shows after the login state changes.
        Fragment discover = main.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DiscoverFragment).findFirst().get();
        Wait.until("the logged-in discover tab", () -> discover.getView().findViewById(R.id.login_layout).getVisibility() == View.VISIBLE);
    }
}
