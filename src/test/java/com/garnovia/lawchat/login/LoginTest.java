/*
 * Exercises the sign-in, registration, password reset and account security screens end to end
 * under Robolectric, against a stub server whose store the tests both seed and inspect. Each flow
 * opens screens the way the app does: openLogin walks from the launcher to LoginActivity, and
 * started and open pick up the next activity the app launched and build it from that same intent.
 * Helpers type into fields, click views, confirm dialogs and popups, and read SMS codes from the
 * store. back hands a finished child's result to its parent, so multi-screen flows unwind in
 * order. Outcomes are checked both in app state (BaseApplication, SharedPreferenceManager, toasts)
 * and in the server's store rows.
 */
package com.garnovia.lawchat.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.LaunchActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.MainFragment3;
import com.garnovia.lawchat.buisness.MainFragment5;
import com.garnovia.lawchat.buisness.logreg.ForgetPasswordActivity;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.logreg.LoginSelectJobActivity;
import com.garnovia.lawchat.buisness.logreg.LoginSelectLifeActivity;
import com.garnovia.lawchat.buisness.logreg.RegisterActivity;
import com.garnovia.lawchat.buisness.logreg.RegisterActivityMessage;
import com.garnovia.lawchat.buisness.logreg.RegisterActivityNext;
import com.garnovia.lawchat.buisness.logreg.RegisterMimaSettingActivity;
import com.garnovia.lawchat.buisness.logreg.SMSLoginActivity;
import com.garnovia.lawchat.buisness.logreg.SetNewPasswordActivity;
import com.garnovia.lawchat.buisness.logreg.WebLoginConfirmActivity;
import com.garnovia.lawchat.buisness.logreg.InterestCategary;
import com.garnovia.lawchat.buisness.message.MessageFragment;
import com.garnovia.lawchat.buisness.person.AccountSecurityActivity;
import com.garnovia.lawchat.buisness.person.LoginProtectionActivity;
import com.garnovia.lawchat.buisness.person.UpdatePwdActivity;
import com.garnovia.lawchat.buisness.person.redact.ChooseDateActivity;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.service.XmppService;
import com.garnovia.lawchat.stubserver.Store;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.lib.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on the JVM with Robolectric, so activities, toasts, dialogs and popups are shadowed and
 * inspected through shadowOf rather than drawn on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A JUnit rule, so the stub server is prepared around each test method; the screens' requests
     * go to it.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The rows the stub server reads and writes; tests seed users here and read back SMS codes,
     * users and web logins. Unique phone numbers and names keep rows from different tests apart.
     */
    private final Store store = StubServerRule.server().store();
    /**
     * Set only by openLogin; assertLoggedIn and the web-login scan read it, so any test that uses
     * them must call openLogin first.
     */
    private MainActivity main;

    // ---- the app's way in: the launcher, the main screen, LoginActivity.invoke ----

    private LoginActivity openLogin() {
        // The launcher runs first because it is what starts MainActivity; started(MainActivity)
        // then waits for that launch and builds the main screen from the launcher's own intent.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        // LoginActivity is started from the main screen, as the app does it, so the login screen's
        // result later goes back to main.
        LoginActivity.invoke(main);
        return Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
    }

    /** The next activity the app started of that class (others started before it are passed). */
    private static Intent started(Class<? extends Activity> cls) {
        // A one-slot array, because the lambda cannot assign a local variable; it carries the
        // matching intent out of the wait.
        Intent[] found = new Intent[1];
        Wait.until(cls.getSimpleName() + " to start", () -> {
            Intent i;
            // Drains the queue of started activities; intents of other classes are discarded on
            // the way, so a later call cannot find them again.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            // Nothing matched yet; Wait.until calls the lambda again, picking up activities the
            // app starts meanwhile.
            return false;
        });
        return found[0];
    }

    /**
     * Builds and runs the full lifecycle of the activity from the exact intent the app sent, so
     * its extras reach the screen as they would on a device.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** Waits until child finishes and hands its result to parent, as the system does. */
    private static void back(Activity parent, Activity child) {
        // The child finishes on its own after a request completes, so this waits rather than
        // checking once.
        Wait.until(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        // Passes the child's starting intent so Robolectric can match the result to the request
        // that started it, then delivers the child's result code and data to the parent's
        // onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Sets text directly, so any text watchers on the field run just as for typed input.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener is attached, so a view with no
        // handler fails the test here instead of silently doing nothing.
        assertTrue(a.findViewById(id).performClick());
    }

    /**
     * Used where a request's answer arrives asynchronously; fails only if Wait.until gives up.
     */
    private static void waitToast(String text) {
        // any toast shown, not only the latest: an earlier request's answer may be shown after it
        Wait.until("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** Confirms the app's CustomDialog that is showing. */
    private static void confirmDialog() {
        // The dialog is shown after an asynchronous step, so this waits for the latest dialog to
        // exist and be showing before pressing it.
        Wait.until("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // positiveButton is the id of the confirm button inside the app's CustomDialog layout.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick());
    }

    /** The SMS code the server sent to the phone, read as the user reads it from the phone. */
    private String smsCode(String phone) {
        // The server records each sent SMS as an "sms" row with the phone in phnum; the wait lasts
        // until at least one row for this phone exists.
        Wait.until("an SMS to " + phone, () -> !store.find("sms", r -> r.get("phnum").getAsString().equals(phone)).isEmpty());
        List<JsonObject> sent = store.find("sms", r -> r.get("phnum").getAsString().equals(phone));
        // Takes the last matching row, so after a resend the newest code is returned, which is the
        // one the server will accept.
        return sent.get(sent.size() - 1).get("code").getAsString();
    }

    /**
     * Builds an 11-digit number from "139" and the last eight digits of System.nanoTime(),
     * zero-padded; for example nanoTime 12345678901234 gives 78901234 and so "13978901234", and 42
     * would give "13900000042". Each test gets a fresh number, so its SMS rows and user do not mix
     * with other tests'.
     */
    private static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000);
    }

    /** A user who has a job circle (code), so a sign-in goes straight in. */
    private void user(String name, String password) {
        // Creates the user in the store, then edits the returned row under the store's lock, the
        // same lock password() and the assertions take when reading users.
        JsonObject u = store.addUser(name, password);
        synchronized (store) {
            // The nickname is a fixed prefix plus the name's last four characters; for name
            // "pw123456789" the suffix is "6789". The first test checks that sign-in delivers
            // exactly this nickname.
            u.addProperty("nickname", "昵称" + name.substring(name.length() - 4));
            // Setting a code is what makes sign-in skip the job circle and interest pickers;
            // firstSignInWithoutIndustryPicksJobCircleAndInterest uses a phone with no user row to
            // get those pickers.
            u.addProperty("code", "01");
        }
    }

    /**
     * Reads the password as the server stores it, so tests can check what a reset or change
     * actually saved.
     */
    private String password(String name) {
        synchronized (store) {
            return store.user(name).get("password").getAsString();
        }
    }

    /** The main screen after LoginActivity closed with the app's "logged in" result. */
    private void assertLoggedIn(LoginActivity login, String name) {
        // Waits for LoginActivity to finish and hands its result to main, which then switches to
        // its logged-in state.
        back(main, login);
        // The specific result code LoginActivity sets on a successful sign-in; any other code
        // means the screen closed some other way.
        assertEquals(189121, shadowOf(login).getResultCode());
        assertTrue(BaseApplication.isLogin());
        assertEquals(name, BaseApplication.getUserInfo().getUsername());
        assertEquals(name, SharedPreferenceManager.getUserName());
        // The logged-in state is only visible once MainFragment3 has put a MessageFragment into
        // its tab container, which happens after main handles the result.
        Wait.until("the message tab of a logged-in user", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MainFragment3) {
                    return f.getChildFragmentManager().findFragmentById(R.id.main_tab_container) instanceof MessageFragment;
                }
            }
            return false;
        });
    }

    /**
     * Fills both fields before the click, because the login button reads them when pressed.
     */
    private void passwordLogin(LoginActivity login, String name, String password) {
        type(login, R.id.user_account_et, name);
        type(login, R.id.user_password_et, password);
        click(login, R.id.user_login_btn);
    }

    // ---- what a user does ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void passwordLoginShowsLoggedInMainWrongPasswordIsRefusedAndAWebLoginIsConfirmed() throws Exception {
        // nanoTime gives each run a fresh user name, so the user row created below is new.
        String name = "pw" + System.nanoTime();
        user(name, "secret123");
        LoginActivity login = openLogin();

        // A wrong password first: the refusal toast must appear and the screen must stay open and
        // logged out, which proves the later success is due to the right password.
        passwordLogin(login, name, "secret999");
        waitToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(BaseApplication.isLogin());

        // The same screen is reused for the second attempt, as a user would retry.
        passwordLogin(login, name, "secret123");
        assertLoggedIn(login, name);
        assertEquals("昵称" + name.substring(name.length() - 4), BaseApplication.getUserInfo().getNickname());

        // the code a web page shows, scanned from the me tab, logs the page in as this user
        BitMatrix code = new QRCodeWriter().encode("web" + name, BarcodeFormat.QR_CODE, 200, 200);
        // Turns the QR matrix into a 200 by 200 RGB picture: pixel index i maps to x = i % 200 and
        // y = i / 200, so i = 401 is (1, 2); set modules are black (0) and the rest white
        // (0xffffff).
        BufferedImage picture = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 200 * 200; i++) {
            picture.setRGB(i % 200, i / 200, code.get(i % 200, i / 200) ? 0 : 0xffffff);
        }
        // The picture must exist as a file, because only its path is handed on through the system
        // property.
        File png = File.createTempFile("web", ".png");
        ImageIO.write(picture, "png", png);
        // The path is published only while the scan screen opens and is cleared right after, so no
        // other test sees it.
        System.setProperty("lawchat.scan.image", png.getPath());
        // Clicks the scan entry on the me tab fragment, which starts CaptureActivity.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment5) {
                assertTrue(f.getView().findViewById(R.id.rl_saoyisao).performClick());
            }
        }
        // Opening the capture screen with the picture in place leads the app to start
        // WebLoginConfirmActivity with the decoded text.
        open(CaptureActivity.class);
        System.clearProperty("lawchat.scan.image");
        // Pressing login on the confirm screen sends the scanned code to the server with the
        // signed-in user.
        click(open(WebLoginConfirmActivity.class), R.id.btnLogin);
        waitToast("网页登录成功");
        // The server keeps a "webLogin" row keyed by the scanned text ("web" + name); its username
        // must be the user who confirmed.
        assertEquals(name, store.find("webLogin", r -> r.get("qrcodeNo").getAsString().equals("web" + name)).get(0).get("username").getAsString());
    }

    /** The SMS screen: phone, confirm the number, the code from the phone, log in. */
    private SMSLoginActivity smsLogin(LoginActivity login, String phone) {
        // The mobile login button on LoginActivity starts SMSLoginActivity, which open then
        // builds.
        click(login, R.id.mobile_login_btn);
        SMSLoginActivity sms = open(SMSLoginActivity.class);
        type(sms, R.id.user_phone_et, phone);
        // Asking for a code shows a dialog that confirms the number; only after confirming does
        // the server send the SMS, so confirmDialog must come before smsCode.
        click(sms, R.id.get_authcode_btn);
        confirmDialog();
        // The code is read from the store, as the user would read it from the SMS.
        type(sms, R.id.auth_code_et, smsCode(phone));
        click(sms, R.id.sms_login);
        return sms;
    }

    @Test
    public void smsCodeLogin() {
        // The phone number is also the user name here, so the code sign-in matches an existing
        // user with a job circle and goes straight in.
        String phone = newPhone();
        user(phone, "phonepw1");
        LoginActivity login = openLogin();
        SMSLoginActivity sms = smsLogin(login, phone);
        // The SMS screen finishes and passes its result to LoginActivity first, then LoginActivity
        // closes towards main.
        back(login, sms);
        assertLoggedIn(login, phone);
    }

    @Test
    public void firstSignInWithoutIndustryPicksJobCircleAndInterest() {
        // the server's own lists (stubs/server/data), as a fresh server has them
        JsonObject circle = store.rows("jobstree").get(1);
        // Row 1 of the server's interest list, matched to grid position 1 below.
        JsonObject interest = store.rows("themeCatetory").get(1);
        // No user row is created for this phone, so after the code sign-in the app asks for a job
        // circle and an interest.
        String phone = newPhone();

        LoginActivity login = openLogin();
        SMSLoginActivity sms = smsLogin(login, phone);
        LoginSelectJobActivity job = open(LoginSelectJobActivity.class);
        ListView list = (ListView) job.findViewById(R.id.lv_global_new);
        // The list is filled after a request, so the wait lasts until the adapter has rows.
        Wait.until("the job circles", () -> list.getAdapter().getCount() > 0);
        // Builds the row view for position 1 from the adapter; clicking its btn_enjoy button
        // selects that circle through the adapter's own listener.
        View item = list.getAdapter().getView(1, null, list);
        assertTrue(item.findViewById(R.id.btn_enjoy).performClick());
        // Next is enabled only after a circle is selected; this checks the selection took effect.
        assertTrue(job.findViewById(R.id.tvNext).isEnabled());
        click(job, R.id.tvNext);

        LoginSelectLifeActivity life = open(LoginSelectLifeActivity.class);
        android.widget.GridView grid = (android.widget.GridView) life.findViewById(R.id.gridView);
        Wait.until("the interests", () -> grid.getAdapter().getCount() > 0);
        // Selects grid position 1 through the grid's item click listener, without a view.
        grid.performItemClick(null, 1, 1);
        click(life, R.id.textView);
        // Results unwind in the order the screens were stacked: interests to job picker, job
        // picker to SMS screen, SMS screen to login.
        back(job, life);
        back(sms, job);
        back(login, sms);
        assertLoggedIn(login, phone);
        synchronized (store) {
            assertEquals(circle.get("code").getAsString(), store.user(phone).get("code").getAsString());
        }
        String id = interest.get("id").getAsString();
        // Exactly one "userThemeCatetory" row must link this user to the chosen interest id; zero
        // or a duplicate both fail.
        assertEquals(1, store.find("userThemeCatetory", r -> r.get("username").getAsString().equals(phone)
                && r.get("category").getAsString().equals(id)).size());
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        String phone = newPhone();
        LoginActivity login = openLogin();
        // The more button opens a popup window whose register entry starts RegisterActivity.
        click(login, R.id.login_more_btn);
        popupClick(R.id.register_btn);

        RegisterActivity reg = open(RegisterActivity.class);
        type(reg, R.id.reg_edi_number, phone);
        // Requesting the code here sends the SMS without a confirm dialog, unlike the SMS login
        // screen.
        click(reg, R.id.sms_code_btn);
        type(reg, R.id.sms_code, smsCode(phone));
        click(reg, R.id.reg_reg_btn);

        // Both password fields must match and have 6 to 20 characters, as the password rules test
        // checks; "newpass1" has 8.
        RegisterMimaSettingActivity pw = open(RegisterMimaSettingActivity.class);
        type(pw, R.id.regn_edi_newmima, "newpass1");
        type(pw, R.id.regn_edi_againmima, "newpass1");
        click(pw, R.id.regnn_btn_next);

        RegisterActivityMessage msg = open(RegisterActivityMessage.class);
        type(msg, R.id.regmess_tv_nicheng, "新用户");
        click(msg, R.id.regmess_rl_xingbie);
        // The sex choice is made in a popup; its tvGroup entry is the first choice, which the
        // server later stores as the value checked at the end.
        popupClick(R.id.tvGroup);
        click(msg, R.id.regmess_rl_shengri);
        ChooseDateActivity date = open(ChooseDateActivity.class);
        ((DatePicker) date.findViewById(R.id.date)).updateDate(1990, 4, 20);
        click(date, R.id.person_info_choice_birthday);
        // The date screen finishes with the chosen date as its result, which the message screen
        // reads in onActivityResult.
        back(msg, date);
        click(msg, R.id.regmess_tv_xingqu);
        InterestCategary interests = open(InterestCategary.class);
        android.widget.GridView grid = (android.widget.GridView) interests.findViewById(R.id.ngv_life_icon);
        Wait.until("the interests", () -> grid.getCount() > 0);
        // Grid position 2 picks the interest whose id, from row 2 of the server's list, is
        // expected as the only entry of themeCatetoryIdList.
        grid.performItemClick(null, 2, 2);
        click(interests, R.id.ivConfirm);
        back(msg, interests);
        // the job circle chooser lists the server's job circles
        click(msg, R.id.regmess_tv_didian);
        // The job circle chooser is a fragment hosted in BaseFragmentActivity; position 2
        // corresponds to row 2 of the server's jobstree list.
        BaseFragmentActivity chooser = open(BaseFragmentActivity.class);
        ListView jobs = (ListView) chooser.findViewById(R.id.lv_global_new);
        // Waits for more than two rows, since position 2 is clicked next.
        Wait.until("the job circles", () -> jobs.getAdapter().getCount() > 2);
        assertTrue(jobs.getAdapter().getView(2, null, jobs).findViewById(R.id.btn_enjoy).performClick());
        back(msg, chooser);
        // the picture chooser answers as it does when the user picks
        click(msg, R.id.upload_user_header_icon);
        // The popup's tvGroup entry starts the picture chooser, which is not built; its answer is
        // delivered directly below.
        popupClick(R.id.tvGroup);
        File head = File.createTempFile("head", ".png");
        // Writes only the four-byte PNG signature, enough to give the upload a small file to send.
        Files.write(head.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(head.getPath());
        // started(ChooseImageActivity) both consumes the chooser's launch and supplies the intent
        // that identifies the request, so the result arrives as the chooser would send it.
        shadowOf(msg).receiveResult(started(ChooseImageActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("intent_selected_picture", picked));
        click(msg, R.id.regmess_btn_sure);

        // Pressing sure uploads the profile and then logs the new user in, so login state, not a
        // finished activity, marks the end of the flow.
        Wait.until("the new user logged in", BaseApplication::isLogin);
        assertEquals(phone, BaseApplication.getUserInfo().getUsername());
        synchronized (store) {
            JsonObject u = store.user(phone);
            assertEquals("newpass1", u.get("password").getAsString());
            assertEquals("新用户", u.get("nickname").getAsString());
            // The stored code must be that of jobstree row 2, the circle chosen in the chooser.
            assertEquals(store.rows("jobstree").get(2).get("code").getAsString(), u.get("code").getAsString());
            assertEquals("男", u.get("sex").getAsString());
            assertEquals("1990-5-20", u.get("birthday").getAsString());
            // The interest ids are stored as a JSON array; with one chosen interest it serializes
            // to a single quoted id in brackets.
            assertEquals("[\"" + store.rows("themeCatetory").get(2).get("id").getAsString() + "\"]", u.get("themeCatetoryIdList").toString());
            assertTrue(u.has("avatarfile"));
        }
    }

    @Test
    public void rightCodeOnTheSmsCodeStepClosesItAndTellsTheRegistration() {
        String phone = newPhone();
        // A one-slot array so the handler can report back to the test.
        boolean[] told = {false};
        // Starts the code step through its own static entry, passing a handler that the step
        // messages; told becomes true only if the message's what is 0.
        RegisterActivityNext.invode(openLogin(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                told[0] = msg.what == 0;
            }
        }, phone);
        RegisterActivityNext next = open(RegisterActivityNext.class);
        // Sends the code request directly, so the store gets an SMS row for this phone without a
        // button on this screen.
        RequestAction.getInstance().sendPhoneMsgDo(phone, 0);
        type(next, R.id.regn_edi_yanzhengma, smsCode(phone));
        click(next, R.id.regn_btn_next);
        // A right code makes the step finish itself; the handler's flag is checked only after
        // that.
        Wait.until("the code step to close", next::isFinishing);
        assertTrue(told[0]);
    }

    @Test
    public void registrationAgreementKeepsOtherSitesOutOfTheApp() {
        LoginActivity login = openLogin();
        click(login, R.id.login_more_btn);
        popupClick(R.id.register_btn);
        click(open(RegisterActivity.class), R.id.tv_aggrement);
        // The agreement opens in a WebView inside BaseFragmentActivity.
        WebView web = (WebView) open(BaseFragmentActivity.class).findViewById(R.id.webView1);
        // The page can call into the app through a JavaScript interface registered under the name
        // "app".
        assertNotNull(shadowOf(web).getJavascriptInterface("app"));
        // links the page holds, as the view hands them to its client: the app's own page opens in the view,
        // another site's page in the browser
        String help = URL.HOME_URL_WEB + "/Page/help/index.html";
        // The app's own help page is handled by the client and loaded in the same view, so it
        // becomes the last loaded URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, help));
        assertEquals(help, shadowOf(web).getLastLoadedUrl());
        // A link to another site is also claimed by the client (returns true) but is not loaded in
        // the view: the last loaded URL stays the help page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/news.html"));
        assertEquals(help, shadowOf(web).getLastLoadedUrl());
        // Instead the external link is sent out as an activity start whose data is that URL.
        assertEquals(Uri.parse("http://example.org/news.html"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void photoTakenWhileThePickerIsRebuiltIsKept() throws Exception {
        // Opens the picker straight into camera mode, with the folder for the photo taken from the
        // app's files directory.
        ActivityController<ChooseImageActivity> pick = Robolectric.buildActivity(ChooseImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseImageActivity.class).putExtra("camera", true)
                        .putExtra("path", RuntimeEnvironment.getApplication().getFilesDir().getPath())).setup();
        // The camera intent the picker started for a result; its EXTRA_OUTPUT is where the photo
        // must be written.
        Intent camera = shadowOf(pick.get()).getNextStartedActivityForResult().intent;
        // Moves the clock forward between taking the photo and the rebuild.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // Destroys and rebuilds the picker, as a configuration change or process pressure would,
        // while the camera is open.
        pick.recreate();
        // Writes one byte to the output URI, so the photo file exists and is non-empty when the
        // result arrives.
        try (OutputStream out = pick.get().getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[]{1});
        }
        // The camera's result goes to the rebuilt instance, which must still know where the photo
        // went and finish with RESULT_OK.
        shadowOf(pick.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(pick.get()).getResultCode());
    }

    @Test
    public void forgottenPasswordIsReset() {
        String phone = newPhone();
        user(phone, "oldpass1");
        LoginActivity login = openLogin();
        // The question button opens ForgetPasswordActivity.
        click(login, R.id.login_question_btn);
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        type(forget, R.id.et_phonenumber, phone);
        click(forget, R.id.get_sms_code_btn);
        type(forget, R.id.et_yanzhengma, smsCode(phone));
        type(forget, R.id.et_password, "newpass2");
        type(forget, R.id.et_reconfirm_password, "newpass2");
        click(forget, R.id.btn_changepwd);
        waitToast("修改密码成功");
        // The server must hold the new password before the sign-ins below, which check the old one
        // is refused.
        assertEquals("newpass2", password(phone));

        passwordLogin(login, phone, "oldpass1");
        waitToast("用户名或密码错误");
        passwordLogin(login, phone, "newpass2");
        assertLoggedIn(login, phone);
    }

    @Test
    public void resetRequestsCheckTheSmsCodeAndSetThePassword() {
        String phone = newPhone();
        user(phone, "oldpass1");
        // Asks the server directly for a code; the second argument selects the kind of code
        // request, and this value is the one used by the reset flow here.
        RequestAction.getInstance().sendPhoneMsgDo(phone, 2);
        String code = smsCode(phone);
        // Picks a wrong code that is certain to differ from the real one: "000000" unless that is
        // the real code, then "111111".
        String wrong = code.equals("000000") ? "111111" : "000000";
        // Status -1 is the refusal, 0 the acceptance; the wrong code is tried first so a later
        // acceptance cannot be the result of any state the check leaves.
        assertEquals(-1, RequestAction.getInstance().requestCompareVerifyCode(phone, wrong).getStatus());
        assertEquals(0, RequestAction.getInstance().requestCompareVerifyCode(phone, code).getStatus());
        // the new password goes masked with the code, as the reset screens send it
        assertEquals(-1, RequestAction.getInstance().requestForgetPw(phone, wrong, SetNewPasswordActivity.getEncryptionCode("newpass2", wrong)).getStatus());
        assertEquals(0, RequestAction.getInstance().requestForgetPw(phone, code, SetNewPasswordActivity.getEncryptionCode("newpass2", code)).getStatus());
        // Only the request with the right code changed the stored password.
        assertEquals("newpass2", password(phone));
    }

    @Test
    public void thirdPartySignInReportsNotAvailable() {
        LoginActivity login = openLogin();
        for (int id : new int[]{R.id.weixin_icon, R.id.qq_icon, R.id.sina_icon}) {
            // Clears recorded toasts so the latest toast checked below comes from this click only.
            ShadowToast.reset();
            click(login, id);
            Wait.until("the sign-in refusal", () -> ShadowToast.getTextOfLatestToast() != null);
            // With none of the three apps present in the test environment, each button must report
            // that it is not installed and leave the screen open.
            assertTrue(ShadowToast.getTextOfLatestToast().contains("not installed"));
        }
        assertFalse(login.isFinishing());
        assertFalse(BaseApplication.isLogin());
    }

    @Test
    public void accountSecurityChangesPasswordAndSwitchesProtection() {
        String name = "sec" + System.nanoTime();
        user(name, "first123");
        LoginActivity login = openLogin();
        passwordLogin(login, name, "first123");
        assertLoggedIn(login, name);
        // the system binds BaseActivity to the message service
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(main, XmppService.class), Robolectric.setupService(XmppService.class).onBind(null));

        // as the settings screen (me tab) opens it
        ActivityController<AccountSecurityActivity> securityScreen = Robolectric.buildActivity(
                AccountSecurityActivity.class, new Intent(main, AccountSecurityActivity.class)).setup();
        AccountSecurityActivity security = securityScreen.get();
        TextView protectionState = (TextView) security.findViewById(R.id.tv_kaiqi);
        // A fresh user starts with login protection off.
        assertEquals("未开启", protectionState.getText().toString());
        click(security, R.id.rl_dlbh);
        LoginProtectionActivity protection = open(LoginProtectionActivity.class);
        // Flipping the switch stores the setting at once in SharedPreferenceManager.
        assertTrue(protection.findViewById(R.id.mSwithView).performClick());
        assertTrue(SharedPreferenceManager.getIsOpenLoginProtection());
        // The security screen reads the setting when it resumes, so pausing and resuming refreshes
        // the state text.
        securityScreen.pause().resume();
        assertEquals("已开启", protectionState.getText().toString());

        click(security, R.id.rl_mmxg);
        UpdatePwdActivity update = open(UpdatePwdActivity.class);
        // UpdatePwdActivity needs the bound service before saving, so this waits for the binding
        // to arrive.
        Wait.until("the service bound", () -> update.getBindXmpp() != null);
        type(update, R.id.et_old_pwd, "wrong123");
        type(update, R.id.et_new_pwd, "second12");
        type(update, R.id.et_new_pwd1, "second12");
        // The first save uses a wrong old password: the error toast must appear and the stored
        // password must not change.
        save(update);
        waitToast("原密码错误");
        type(update, R.id.et_old_pwd, "first123");
        // Only the old password is corrected; the new password fields keep their earlier text.
        save(update);
        back(security, update);
        assertEquals("second12", password(name));
        // The saved password on the device is updated too, not only on the server.
        assertEquals("second12", SharedPreferenceManager.getUserPassword());
        // The update screen finishes with the result code the security screen defines.
        assertEquals(AccountSecurityActivity.RESULT_CODE, shadowOf(update).getResultCode());
    }

    private static void popupClick(int id) {
        // Clicks a view inside the popup window shown most recently; it fails if that popup has no
        // view with this id.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id).performClick());
    }

    /** The title bar's 保存 button. */
    private static void save(Activity a) {
        // The button has no fixed id here, so it is found by its visible text anywhere in the
        // window.
        List<View> found = new ArrayList<>();
        // findViewsWithText takes an ArrayList; found is one, so the cast holds.
        a.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, "保存", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a second view with the same text fails rather than
        // clicking the wrong one.
        assertEquals(1, found.size());
        assertTrue(found.get(0).performClick());
    }

    // ---- the rules the app keeps ----

    @Test
    public void registrationPasswordsMustMatchAndHave6To20Characters() {
        // Builds the password screen with the extras the registration flow gives it, so no SMS
        // step is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterMimaSettingActivity.class)
                .putExtra("phnum", newPhone()).putExtra("code", "123456");
        RegisterMimaSettingActivity pw = Robolectric.buildActivity(RegisterMimaSettingActivity.class, intent).setup().get();
        // Each case is first password, repeat, expected toast: mismatched entries give no toast
        // but a dialog; "abc12" has 5 characters and is too short; the 21-character text is too
        // long.
        String[][] refused = {{"abcdef1", "abcdef2", null}, {"abc12", "abc12", "密码不能小于6位"},
                {"abcdefghij0123456789x", "abcdefghij0123456789x", "密码不能大于20位"}};
        for (String[] c : refused) {
            type(pw, R.id.regn_edi_newmima, c[0]);
            type(pw, R.id.regn_edi_againmima, c[1]);
            click(pw, R.id.regnn_btn_next);
            if (c[2] != null) {
                assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            } else {
                // A mismatch shows a dialog and clears the first field once it is confirmed.
                confirmDialog();
                assertEquals("", ((TextView) pw.findViewById(R.id.regn_edi_newmima)).getText().toString());
            }
            // No refused case may start the next screen.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // Exactly 20 characters is accepted, the upper limit.
        type(pw, R.id.regn_edi_newmima, "abcdefghij0123456789");
        type(pw, R.id.regn_edi_againmima, "abcdefghij0123456789");
        click(pw, R.id.regnn_btn_next);
        // The next screen receives the accepted password as an extra.
        assertEquals("abcdefghij0123456789", started(RegisterActivityMessage.class).getStringExtra("password"));
    }

    @Test
    public void wrongSmsCodeIsRefusedAndChangesNothing() {
        String phone = newPhone();
        user(phone, "keepme12");
        LoginActivity login = openLogin();
        click(login, R.id.login_question_btn);
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        type(forget, R.id.et_phonenumber, phone);
        click(forget, R.id.get_sms_code_btn);
        String code = smsCode(phone);
        // A code different from the sent one, as chosen in the reset request test.
        type(forget, R.id.et_yanzhengma, code.equals("000000") ? "111111" : "000000");
        type(forget, R.id.et_password, "other123");
        type(forget, R.id.et_reconfirm_password, "other123");
        click(forget, R.id.btn_changepwd);
        waitToast("验证码错误!");
        // The refused reset leaves the stored password as it was.
        assertEquals("keepme12", password(phone));

        // Reuses the login screen, which is still open, to start the SMS login.
        SMSLoginActivity sms = open(SMSLoginActivity.class, login, R.id.mobile_login_btn);
        type(sms, R.id.user_phone_et, phone);
        // No new code is requested here, so the phone's only valid code is the one sent for the
        // reset, and this entry differs from it.
        type(sms, R.id.auth_code_et, code.equals("000000") ? "111111" : "000000");
        click(sms, R.id.sms_login);
        waitToast("验证码错误");
        assertFalse(sms.isFinishing());
        assertFalse(BaseApplication.isLogin());
    }

    /**
     * Clicks the button that starts the activity, then builds the activity from the launch it
     * caused.
     */
    private static <T extends Activity> T open(Class<T> cls, Activity from, int button) {
        click(from, button);
        return open(cls);
    }

    @Test
    public void smsLoginTakesAnotherCountrysCode() {
        LoginActivity login = openLogin();
        SMSLoginActivity sms = open(SMSLoginActivity.class, login, R.id.mobile_login_btn);
        click(sms, R.id.different_country_tv);
        // The country chooser is a dialog shown after the click, so this waits for it.
        Wait.until("the country list", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView countries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Picks list position 1, which must set both the country name and its dialling prefix on
        // the SMS screen.
        countries.performItemClick(null, 1, 1);
        assertEquals("中国香港", ((TextView) sms.findViewById(R.id.different_country_tv)).getText().toString());
        assertEquals("+852", ((TextView) sms.findViewById(R.id.different_region_tv)).getText().toString());
    }
}
