/*
 * Runs the app's own request classes against the server that StubServerRule starts, under
 * Robolectric so that Android types such as Handler and Looper work. One test takes a fresh
 * account through registration, a refused second registration, password login, the token call, a
 * query made with no token, and token login. Another reaches the token endpoint through HttpsReq
 * with two request types. The last starts a download over a partial ".tmp" file and checks that
 * the file holds the whole content exactly once.
 */
package com.garnovia.lawchat.server;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.ResultToken;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.HttpsReq;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The server's start, login and file calls, as RequestMe, RequestAction, HttpReq and HttpsReq make them. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void registeredGuestLogsInWithItsPasswordOnly() {
        // System.nanoTime keeps the name unused, so the first registration returns 0 and only the
        // second one meets the duplicate.
        String name = "guest" + System.nanoTime();
        RequestMe me = RequestMe.getInstance();
        assertEquals(0, me.requestRegisterJingMo(name, "123456_123").getStatus());
        // A second registration under the same name is refused with 409 even with another
        // password, so the first password stays the account's.
        assertEquals(409, me.requestRegisterJingMo(name, "other").getStatus());

        // -1 is what a wrong password gets; the login right after shows that the refusal left the
        // account usable.
        assertEquals(-1, me.requestLogin(name, "other").getStatus());
        User user = me.requestLogin(name, "123456_123");
        assertEquals(0, user.getStatus());
        assertEquals(name, user.getUsername());
        // The token in the login reply must equal the data that the token call returns for the
        // same name.
        assertEquals(user.getToken(), RequestAction.getInstance().reequestToken(name).getData());

        // a ".do" call with no token yet: -3, HttpReq fetches one and asks again
        BaseApplication.token = null;
        QueryUserInfo info = me.requestQueryInfo(name, name);
        assertEquals(0, info.getStatus());
        assertEquals(name, info.getData().getUsername());
        // After the retry the static token is set again, which shows that HttpReq stored the token
        // it fetched.
        assertNotNull(BaseApplication.token);
        assertEquals(-1, me.requestLoginToken(name, "other").getStatus());
        assertEquals(name, me.requestLoginToken(name, "123456_123").getData().getUsername());
    }

    @Test
    public void httpsReqReachesTheSamePort() {
        String json = new HttpsReq(RuntimeEnvironment.getApplication())
                .requesJSONData(URL.HOME_URL_TOKEN + "/token/getToken.do", HttpsReq.GET, false);
        ResultToken token = JsonParser.parse(json, ResultToken.class);
        // The raw JSON is the failure message, so a wrong status shows the whole reply.
        assertEquals(json, 0, token.getStatus());
        assertFalse(token.getData().isEmpty());
        // the OTHER type: a GET with its params as path segments (none here)
        json = new HttpsReq(RuntimeEnvironment.getApplication())
                .requesJSONData(URL.HOME_URL_TOKEN + "/token/getToken.do", HttpsReq.OTHER, false);
        assertEquals(json, 0, JsonParser.parse(json, ResultToken.class).getStatus());
    }

    @Test
    public void downloadAfterAnInterruptedOneGivesTheFileOnce() throws Exception {
        String name = StubServerRule.server().store().saveFile("note.txt", "text/plain", "the whole file".getBytes(StandardCharsets.UTF_8));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // the first try stopped after 6 bytes; the server answers the range request with the whole file
        Files.write(new File(file.getPath() + ".tmp").toPath(), "the wh".getBytes(StandardCharsets.UTF_8));
        // A one-element array lets the anonymous Handler write msg.what back where the test can
        // read it, because a captured local must be effectively final.
        int[] last = {0};
        new HttpReq(RuntimeEnvironment.getApplication()).download(StubServerRule.server().baseUrl() + StubServer.FILES + name,
                file.getPath(), new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        last[0] = msg.what;
                    }
                });
        // The wait treats 100 as done and -1 as failed; either one ends it, and the content check
        // below tells them apart.
        Wait.until("download", () -> last[0] == 100 || last[0] == -1);
        assertEquals("the whole file", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
