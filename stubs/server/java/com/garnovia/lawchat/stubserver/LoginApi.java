package com.garnovia.lawchat.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import static com.garnovia.lawchat.stubserver.StubServer.GATE;
import static com.garnovia.lawchat.stubserver.StubServer.WEB;

/**
 * Part of the stand-in for the app's servers (see StubServer): SMS codes, sign-up, log-in by SMS
 * code, password reset and change, phone binding, and the first-time setup (job circle, interest
 * category, avatar upload).
 * <p>
 * An SMS code is made here and kept in table "sms" (rows phnum, code, time), where a test reads
 * it as a user reads the phone. Job circles are table "jobstree" (code, themename, as CirclesApi
 * keeps them; handed out as IndustryEntity.JobTree), who joined which is "jobstreeMember"
 * (username, code); interest categories are "themeCatetory" (rows as LifeCategory: id, name,
 * count, url), chosen ones "userThemeCatetory" (username, category). A user's phone is its
 * username or its "mobiles" field; its job circle is its "code" and "myindustry".
 * A user's magicno (the number the log-in answers give) is its "id"; a web log-in confirmed from
 * the app by scanning the web page's code is kept in table "webLogin" (qrcodeNo, username, time),
 * where the web page finds who logged in.
 */
class LoginApi implements StubServer.Api {

    private static final SecureRandom RANDOM = new SecureRandom();
    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        server.any(GATE + "/checkUser/sendPhoneMsg.do", this::sendSms);
        server.any(GATE + "/checkUser/checkPhoneCode.do", req -> codeOk(req.param("phnum"), req.param("code"))
                ? Res.ok() : Res.err(-1, "验证码错误"));
        server.any(GATE + "/user/checkPhoneCodeAndLoginByPhone.do", this::loginByCode);
        server.any(GATE + "/user/createUserInformation.do", this::createUser);
        server.any(GATE + "/user/updateUserInformation.do", this::updateUser);
        server.any(GATE + "/user/chmodpwd.do", this::changePassword);
        server.any(GATE + "/user/bindPhoneToUser.do", this::bindPhone);
        server.any(GATE + "/jobstree/recommendJobStreeCircleByUsernameEX.do", this::jobCircles);
        server.any(GATE + "/jobstree/joinedJobStree.do", this::joinJobCircles);
        server.any(GATE + "/themeCatetory/getAllThemeCatetories.do", req -> Res.ok(store.rows("themeCatetory")));
        server.any(GATE + "/themeCatetory/insertUserThemeCatetory.do", req -> {
            for (JsonElement c : JsonParser.parseString(req.param("category", "[]")).getAsJsonArray()) {
                JsonObject row = new JsonObject();
                row.addProperty("username", req.param("username"));
                row.addProperty("category", c.getAsString());
                store.insert("userThemeCatetory", row);
            }
            return Res.ok();
        });
        server.post(GATE + "/file/uploadFile.do", this::upload);
        server.post(WEB + "/webqrcodel/webloginByQrcode.do", this::webLogin);
    }

    private Object webLogin(Req req) {
        JsonObject user = null;
        for (JsonObject u : store.users()) {
            synchronized (store) {
                user = u.get("id").getAsString().equals(req.param("magicno")) ? u : user;
            }
        }
        if (user == null || req.param("qrcodeNo", "").isEmpty()) {
            return Res.err(-1, user == null ? "用户不存在" : "二维码无效");
        }
        JsonObject row = new JsonObject();
        row.addProperty("qrcodeNo", req.param("qrcodeNo"));
        row.add("username", user.get("username"));
        row.addProperty("time", System.currentTimeMillis());
        store.insert("webLogin", row);
        return Res.err(0, "网页登录成功");
    }

    /** smeth 0 is for sign-up: a phone already taken gets "N". A second code within 60 s gets "M". */
    private Object sendSms(Req req) {
        String phnum = req.param("phnum", "");
        if (!phnum.matches("\\d{11}")) {
            return Res.err(-1, "手机号格式不正确");
        }
        if (req.intParam("smeth", 0) == 0 && byPhone(phnum) != null) {
            return Res.ok("N");
        }
        JsonObject last = lastCode(phnum);
        if (last != null && System.currentTimeMillis() - last.get("time").getAsLong() < 60000) {
            return Res.ok("M");
        }
        JsonObject row = new JsonObject();
        row.addProperty("phnum", phnum);
        row.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        row.addProperty("time", System.currentTimeMillis());
        store.insert("sms", row);
        return Res.ok("Y");
    }

    /** A phone not yet known becomes a new user without a job circle (the app then asks for one). */
    private Object loginByCode(Req req) {
        String phnum = req.param("phnum");
        if (!codeOk(phnum, req.param("code"))) {
            return Res.err(-1, "验证码错误");
        }
        JsonObject user = byPhone(phnum);
        if (user == null) {
            user = store.addUser(phnum, Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36));
            synchronized (store) {
                user.addProperty("mobiles", phnum);
            }
        }
        JsonObject data = new JsonObject();
        synchronized (store) {
            data.add("user", user.deepCopy());
            data.getAsJsonObject("user").add("magicno", user.get("id"));
        }
        return Res.ok(data);
    }

    private Object createUser(Req req) {
        String phnum = req.param("username");
        if (!codeOk(phnum, req.param("code"))) {
            return Res.err(-1, "验证码错误");
        }
        String password = req.param("password", "");
        if (password.length() < 6 || password.length() > 20) {
            return Res.err(-1, "密码长度为6-20位");
        }
        JsonObject user = byPhone(phnum) == null ? store.addUser(phnum, password) : null;
        if (user == null) {
            return Res.err(-1, "该手机号已经被注册了");
        }
        synchronized (store) {
            user.addProperty("mobiles", phnum);
        }
        return Res.ok();
    }

    /** paramuserVO: {"user": {...}}; the given fields replace the user's (never name or password). */
    private Object updateUser(Req req) {
        JsonObject vo = JsonParser.parseString(req.param("paramuserVO", "{}")).getAsJsonObject();
        JsonObject fields = vo.has("user") ? vo.getAsJsonObject("user") : new JsonObject();
        JsonObject user = store.user(fields.has("username") ? fields.get("username").getAsString() : null);
        if (user == null) {
            return Res.err(-1, "用户不存在");
        }
        synchronized (store) {
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
                if (!e.getKey().equals("username") && !e.getKey().equals("password")) {
                    user.add(e.getKey(), e.getValue());
                }
            }
        }
        return Res.ok();
    }

    /**
     * The new password comes masked with the code (each character XOR the code's, cycled, as two
     * hex digits). The code is the one sent to the phone, or, from a logged-in user, the current
     * password.
     */
    private Object changePassword(Req req) {
        JsonObject user = byPhone(req.param("username", ""));
        String code = req.param("code", "");
        if (user == null) {
            return Res.err(-1, "用户不存在");
        }
        synchronized (store) {
            if (code.isEmpty() || !codeOk(req.param("username"), code) && !code.equals(user.get("password").getAsString())) {
                return Res.err(-1, "验证码错误");
            }
            String hex = req.param("password", "");
            StringBuilder password = new StringBuilder();
            for (int i = 0; i + 1 < hex.length(); i += 2) {
                password.append((char) (Integer.parseInt(hex.substring(i, i + 2), 16) ^ code.charAt(i / 2 % code.length())));
            }
            if (password.length() < 6 || password.length() > 20) {
                return Res.err(-1, "密码长度为6-20位");
            }
            user.addProperty("password", password.toString());
        }
        return Res.ok();
    }

    private Object bindPhone(Req req) {
        String phnum = req.param("phnum");
        JsonObject user = store.user(req.param("userName"));
        if (!codeOk(phnum, req.param("code"))) {
            return Res.err(-1, "验证码错误");
        }
        synchronized (store) {
            if (user == null || !user.get("password").getAsString().equals(req.param("password"))) {
                return Res.err(-1, "用户名或密码错误");
            }
            if (byPhone(phnum) != null) {
                return Res.err(-1, "该手机号已绑定其他账号");
            }
            user.addProperty("mobiles", phnum);
        }
        return Res.ok();
    }

    private Object jobCircles(Req req) {
        String username = req.param("username");
        int size = req.intParam("pageSize", 20);
        int from = (req.intParam("pageNum", 1) - 1) * size;
        List<JsonObject> rows = store.rows("jobstree");
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
            JsonObject row;
            synchronized (store) {
                row = rows.get(i).deepCopy();
            }
            String code = row.get("code").getAsString();
            List<JsonObject> members = store.find("jobstreeMember", m -> m.get("code").getAsString().equals(code));
            row.addProperty("usercount", members.size());
            row.addProperty("isAttention", members.stream().anyMatch(m -> m.get("username").getAsString().equals(username)) ? 1 : 0);
            if (!row.has("circletopicanycontent")) {
                row.addProperty("circletopicanycontent", "");
            }
            out.add(row);
        }
        return Res.ok(out);
    }

    /** codes: a JSON array; the first becomes the user's own job circle. */
    private Object joinJobCircles(Req req) {
        JsonObject user = store.user(req.param("username"));
        JsonArray codes = JsonParser.parseString(req.param("codes", "[]")).getAsJsonArray();
        if (user == null || codes.size() == 0) {
            return Res.err(-1, user == null ? "用户不存在" : "请选择职业圈");
        }
        for (JsonElement c : codes) {
            String code = c.getAsString();
            List<JsonObject> circle = store.find("jobstree", r -> r.get("code").getAsString().equals(code));
            if (circle.isEmpty()) {
                return Res.err(-1, "职业圈不存在");
            }
            String username = user.get("username").getAsString();
            if (store.find("jobstreeMember", m -> m.get("username").getAsString().equals(username)
                    && m.get("code").getAsString().equals(code)).isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("username", username);
                row.addProperty("code", code);
                store.insert("jobstreeMember", row);
            }
            if (c == codes.get(0)) {
                synchronized (store) {
                    user.addProperty("code", code);
                    user.addProperty("myindustry", circle.get(0).get("themename").getAsString());
                }
            }
        }
        return Res.ok();
    }

    /** type 2 is the user's head picture (id is the user name). */
    private Object upload(Req req) {
        if (req.files().isEmpty()) {
            return Res.err(-1, "没有文件");
        }
        JsonArray names = new JsonArray();
        for (Req.Upload f : req.files()) {
            names.add(store.saveFile(f.filename, f.type, f.data));
        }
        JsonObject user = store.user(req.param("id"));
        int type = req.intParam("type", 0);
        if ((type == 2 || type == 128) && user != null) {
            synchronized (store) {
                // 2: the avatar; 128: the cover picture of the user's posts
                user.addProperty(type == 2 ? "avatarfile" : "backgroundimage", names.get(0).getAsString());
            }
        }
        CityApi.attach(store, req.param("id"), type, names);
        GroupsApi.attach(store, req.param("id"), type, names);
        return Res.ok(names);
    }

    private JsonObject byPhone(String phnum) {
        JsonObject user = store.user(phnum);
        if (user != null) {
            return user;
        }
        for (JsonObject u : store.users()) {
            synchronized (store) {
                if (u.has("mobiles") && u.get("mobiles").getAsString().equals(phnum)) {
                    return u;
                }
            }
        }
        return null;
    }

    private JsonObject lastCode(String phnum) {
        List<JsonObject> sent = store.find("sms", r -> r.get("phnum").getAsString().equals(phnum));
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** The last code sent to the phone, within 10 minutes. */
    private boolean codeOk(String phnum, String code) {
        JsonObject last = phnum == null ? null : lastCode(phnum);
        return last != null && code != null && last.get("code").getAsString().equals(code.trim())
                && System.currentTimeMillis() - last.get("time").getAsLong() < 600000;
    }
}
