package com.garnovia.lawchat.stubserver;

import com.google.gson.JsonObject;

import static com.garnovia.lawchat.stubserver.StubServer.FILES;
import static com.garnovia.lawchat.stubserver.StubServer.GATE;
import static com.garnovia.lawchat.stubserver.StubServer.REST;

/**
 * Part of the stand-in for the app's servers (see StubServer): what the start and the login call.
 * MainActivity registers a guest (create_anon_user), asks for an update (table "appversion", rows
 * as VersionInfo.Data: dictvalue, remark1, remark2, description) and for the banner (table
 * "banner", rows as AdInfo's data: showtabbar, showbanner, imagepath); RequestMe logs in with the
 * password as typed and asks for user information; HttpReq fetches gateway tokens; RequestAction
 * fetches Rong tokens. Uploaded files are served back under FILES.
 */
class StartApi implements StubServer.Api {

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        server.post(REST + "/users/create_anon_user", this::createAnonUser);
        server.post(REST + "/huntlawlogin", req -> {
            JsonObject u = login(req);
            return u.has("status") ? u : Res.flat(u);
        });
        server.post(GATE + "/user/loginApp.do", req -> {
            JsonObject u = login(req);
            return u.has("status") ? u : Res.ok(u);
        });
        server.get(GATE + "/user/findUserInformationEx.do", this::userInformation);
        server.post(GATE + "/user/getRYUserToken.do", req -> store.user(req.param("username")) == null
                ? Res.err(-1, "用户不存在") : Res.ok(store.rongToken(req.param("username"))));
        server.get(GATE + "/token/getToken.do", req -> Res.ok(store.newToken(req.username())));
        server.get(GATE + "/appversion/appupdate.do", req -> Res.ok(store.last("appversion")));
        server.post(GATE + "/fixedEightBGImage/getBannerImage.do", req -> Res.ok(store.last("banner")));
        server.get(FILES + "*", req -> store.file(req.rest(FILES)));
    }

    private Object createAnonUser(Req req) {
        String username = req.param("username", null);
        String password = req.param("password", null);
        if (username == null || password == null) {
            return Res.err(-1, "用户名和密码不能为空");
        }
        return store.addUser(username, password) == null ? Res.err(409, "用户已存在") : Res.ok();
    }

    /** The user's record (with its Rong token) when the password matches, else an error answer. */
    private JsonObject login(Req req) {
        JsonObject user = store.user(req.param("username"));
        if (user == null) {
            return Res.err(-1, "用户不存在");
        }
        synchronized (store) {
            if (!user.get("password").getAsString().equals(req.param("password"))) {
                return Res.err(-1, "用户名或密码错误");
            }
            user.addProperty("lastlogintime", System.currentTimeMillis());
        }
        JsonObject view = store.view(user);
        view.addProperty("token", store.rongToken(view.get("username").getAsString()));
        view.add("magicno", view.get("id"));
        return view;
    }

    private Object userInformation(Req req) {
        JsonObject user = store.user(req.param("username"));
        if (user == null) {
            return Res.err(-1, "用户不存在");
        }
        JsonObject view = store.view(user);
        for (java.util.function.BiConsumer<String, JsonObject> v : store.userViews) {
            v.accept(req.param("myname"), view);
        }
        return Res.ok(view);
    }
}
