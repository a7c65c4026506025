package com.garnovia.lawchat.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import static com.garnovia.lawchat.stubserver.NearApi.eq;
import static com.garnovia.lawchat.stubserver.NearApi.str;
import static com.garnovia.lawchat.stubserver.StubServer.FILES;
import static com.garnovia.lawchat.stubserver.StubServer.GATE;
import static com.garnovia.lawchat.stubserver.StubServer.REST;
import static com.garnovia.lawchat.stubserver.StubServer.WEB;

/**
 * Part of the stand-in for the app's servers (see StubServer): what the me tab calls (RequestMe,
 * the work/education calls of RequestRecommend, certification, blacklist and blocked posts), and
 * the HOME_URL_WEB help pages its web views open.
 * <p>
 * A user's profile answer (findUserInformationEx.do) gets here its head pictures (imgforheadlist,
 * from "avatarfile"), work and education lists (tables "work", "education", rows as
 * WorkExperience / EduationExperience with "username", each with rosterHeadPath: the heads of the
 * other users with the same company or school), counts (topics, follows, collections) and
 * its media count. Industries are the job circles of table "jobstree" (pcode "" or the parent's
 * code). Blacklist: table "blacklist" (username, rostername, blacktime); blocked posts:
 * "screenTopic" (username, topicno, screenUsername, type). Chat backgrounds: file names in table
 * "chatBackground" (imagepath). Media accounts: table "wemedia" (username, subname, remark,
 * subimgpath, totalfollowercnt, newfollowercnt). Membership orders go to "payorder" and stay
 * unpaid: the payment itself happens in the Alipay/WeChat stand-ins, which never pay.
 */
class MeApi implements StubServer.Api {

    /** The help pages: path under WEB, title. */
    private static final String[][] PAGES = {
            {"/Page/help/index.html", "帮助中心"},
            {"/Page/helpCenter/media_number.html", "什么是自媒体号"},
            {"/Page/toRelease/toRelease.html", "申请自媒体号"},
            {"/Page/vip/user_vipmember/memberCenter.html", "会员中心"},
            {"/Page/vip/user_vipmember/vipAgreement.html", "会员服务协议"},
            {"/Page/vip/user_vipmember/vipDetails.html", "会员特权"},
            {"/Page/vip/user_common/vipDetails.html", "会员特权"},
            {"/Page/myRank/ordinary_user.html", "我的等级"},
            {"/Page/userInfo/index.html", "个人名片"},
    };

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        store.userViews.add(this::profile);
        server.any(GATE + "/jobstree/findAllJobstree.do", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : store.rows("jobstree")) {
                JsonObject i = new JsonObject();
                i.addProperty("code", str(row, "code"));
                i.addProperty("name", str(row, "themename"));
                i.addProperty("pcode", row.has("pcode") ? str(row, "pcode") : "");
                out.add(i);
            }
            return Res.ok(out);
        });
        server.any(GATE + "/qrcode/handlerQrcode.do", this::qrcode);
        server.any(GATE + "/fixedEightBGImage/getFixedEightBackgroundImage.do", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : store.rows("chatBackground")) {
                out.add(base(req) + FILES + str(row, "imagepath"));
            }
            return Res.ok(out);
        });
        server.any(REST + "/wemedia/getbyowner", req -> {
            List<JsonObject> rows = store.find("wemedia", r -> eq(r, "username", req.param("username")));
            int from = req.intParam("cursor", 0);
            JsonArray out = new JsonArray();
            for (int i = from; i < rows.size() && i < from + req.intParam("stepsize", 20); i++) {
                out.add(rows.get(i));
            }
            JsonObject o = new JsonObject();
            o.add("wmEntities", out);
            return Res.flat(o);
        });
        server.any(REST + "/pay/getAliPayInfo", req -> {
            JsonObject order = order(req);
            // The order string carries only out_trade_no, total_amount and subject, with no app id
            // or signature, so unlike an order string signed for the Alipay app SDK, the app
            // cannot complete a payment with it.
            return Res.ok("out_trade_no=" + str(order, "orderNo") + "&total_amount=" + str(order, "price") + "&subject=VIP");
        });
        server.any(REST + "/pay/getWXPayInfo", req -> {
            JsonObject order = order(req);
            JsonObject o = new JsonObject();
            // appid and partnerid are the fixed text "stub" and sign is left empty, unlike a
            // WeChat Pay app request, which needs a merchant's signature; the WeChat SDK will not
            // carry out a payment from these values.
            o.addProperty("appid", "stub");
            o.addProperty("partnerid", "stub");
            o.addProperty("prepayid", str(order, "orderNo"));
            o.addProperty("package", "Sign=WXPay");
            o.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            o.addProperty("sign", "");
            return Res.ok(o);
        });
        server.any(GATE + "/certification/handlerCertification.do", req -> {
            JsonObject user = store.user(req.param("username"));
            if (user == null) {
                return Res.err(-1, "用户不存在");
            }
            if (req.param("certificatePath", "").isEmpty() || req.param("realname", "").isEmpty()) {
                return Res.err(-1, "请上传认证材料并填写真实姓名");
            }
            synchronized (store) {
                user.addProperty("certificateStatus", 1);
                user.addProperty("certificatePath", req.param("certificatePath"));
                user.addProperty("certificateType", req.intParam("certificateType", 1));
                user.addProperty("realname", req.param("realname"));
                user.addProperty("updatetime", String.valueOf(System.currentTimeMillis()));
            }
            return Res.ok();
        });
        server.any(GATE + "/certification/getCertificationInfo.do", req -> {
            JsonObject user = store.user(req.param("username"));
            if (user == null || !user.has("certificatePath")) {
                return Res.err(-1, "没有认证信息");
            }
            JsonObject o = new JsonObject();
            synchronized (store) {
                o.addProperty("certificatePath", str(user, "certificatePath"));
                o.addProperty("updatetime", str(user, "updatetime"));
            }
            return Res.ok(o);
        });
        server.any(GATE + "/blacklist/getUserblacklist.do", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : store.find("blacklist", r -> eq(r, "username", req.param("username")))) {
                JsonObject u = store.user(str(row, "rostername"));
                if (u != null) {
                    JsonObject v = store.view(u);
                    v.addProperty("blackId", row.get("id").getAsInt());
                    v.addProperty("blacktime", row.get("blacktime").getAsLong());
                    v.addProperty("headPath", str(v, "avatarfile"));
                    out.add(v);
                }
            }
            return Res.ok(out);
        });
        server.any(GATE + "/blacklist/insertUserblack.do", req -> {
            String user = req.param("username"), roster = req.param("rostername");
            if (store.user(roster) == null) {
                return Res.err(-1, "用户不存在");
            }
            if (store.find("blacklist", r -> eq(r, "username", user) && eq(r, "rostername", roster)).isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("username", user);
                row.addProperty("rostername", roster);
                row.addProperty("blacktime", System.currentTimeMillis());
                store.insert("blacklist", row);
            }
            return Res.ok();
        });
        server.any(GATE + "/blacklist/removeUserblack.do", req -> store.remove("blacklist",
                r -> eq(r, "username", req.param("username")) && eq(r, "rostername", req.param("rostername"))) == 0
                ? Res.err(-1, "不在黑名单中") : Res.ok());
        server.any(GATE + "/topic/userScreenTopic.do", req -> {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"username", "topicno", "screenUsername"}) {
                row.addProperty(k, req.param(k, ""));
            }
            row.addProperty("type", req.intParam("type", 0));
            store.remove("screenTopic", r -> same(r, req));
            store.insert("screenTopic", row);
            return Res.ok();
        });
        server.any(GATE + "/topic/findUserScreenTopic.do", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : store.find("screenTopic", r -> eq(r, "username", req.param("username")))) {
                JsonObject u = store.user(str(row, "screenUsername"));
                List<JsonObject> topics = store.find("topic", t -> eq(t, "topicNo", str(row, "topicno")));
                JsonObject topic = topics.isEmpty() ? new JsonObject() : topics.get(0).deepCopy();
                topic.addProperty("topicNo", str(row, "topicno"));
                JsonObject st = new JsonObject();
                st.add("topic", topic);
                st.add("type", row.get("type"));
                st.add("user", u == null ? new JsonObject() : store.view(u));
                profile(null, st.getAsJsonObject("user"));
                out.add(st);
            }
            return Res.ok(out);
        });
        server.any(GATE + "/topic/deleteScreenTopic.do", req -> store.remove("screenTopic", r -> same(r, req)) == 0
                ? Res.err(-1, "没有屏蔽") : Res.ok());
        experience("work", "/user/addUserWorkExperience.do", "/user/updateUserWorkExperience.do",
                "/user/findUserWorkExperience.do", "/user/deleteUserWorkExperience.do", "id", server);
        experience("education", "/user/addUserEduation.do", "/user/updateUserEduation.do",
                "/user/findUserEduation.do", "/user/deleteUserEduation.do", "eid", server);
        for (String[] page : PAGES) {
            String html = "<html><head><meta charset=\"utf-8\"><title>" + page[1] + "</title></head><body><h1>"
                    + page[1] + "</h1></body></html>";
            server.get(WEB + page[0], req -> Res.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** Adds what the me tab reads to a user's profile answer. */
    private void profile(String asker, JsonObject v) {
        String name = str(v, "username");
        if (name.isEmpty()) {
            return;
        }
        if (!v.has("imgforheadlist") && v.has("avatarfile")) {
            JsonArray heads = new JsonArray();
            JsonObject head = new JsonObject();
            head.addProperty("imagepath", str(v, "avatarfile"));
            heads.add(head);
            v.add("imgforheadlist", heads);
        }
        v.add("magicno", v.get("id"));
        v.add("userWorkExperienceList", withHeads("work", "company", name));
        v.add("userEduationList", withHeads("education", "school", name));
        v.addProperty("topictotal", store.find("topic", r -> eq(r, "username", name)).size());
        v.addProperty("followingcnt", store.find("following", r -> eq(r, "username", name)).size());
        v.addProperty("followercnt", store.find("following", r -> eq(r, "following", name)).size());
        v.addProperty("mycollectiontotal", store.find("collections", r -> eq(r, "username", name)).size());
        v.addProperty("mywemediacnt", store.find("wemedia", r -> eq(r, "username", name)).size());
    }

    /** name's rows of table, each with the heads (rosterHeadPath) and count of the other users whose rows share its field. */
    private JsonArray withHeads(String table, String field, String name) {
        JsonArray out = new JsonArray();
        for (JsonObject r : store.find(table, r -> eq(r, "username", name))) {
            JsonArray heads = new JsonArray();
            for (JsonObject o : store.find(table, o -> !eq(o, "username", name) && !str(r, field).isEmpty() && str(o, field).equals(str(r, field)))) {
                JsonObject u = store.user(str(o, "username"));
                heads.add(u == null ? "" : str(u, "avatarfile"));
            }
            JsonObject e = r.deepCopy();
            e.add("rosterHeadPath", heads);
            e.addProperty("rosterCount", heads.size());
            out.add(e);
        }
        return out;
    }

    /** Add, update, list and delete of one user's work or education entries (key: the id field). */
    private void experience(String table, String add, String update, String find, String delete, String key,
                            StubServer server) {
        server.any(GATE + add, req -> {
            store.insert(table, fill(new JsonObject(), req, key, store.rows(table).size() + 1));
            return Res.err(0, "添加成功");
        });
        server.any(GATE + update, req -> {
            List<JsonObject> rows = store.find(table, r -> eq(r, "username", req.param("username")) && eq(r, key, req.param("id")));
            if (rows.isEmpty()) {
                return Res.err(-1, "记录不存在");
            }
            synchronized (store) {
                fill(rows.get(0), req, key, rows.get(0).get(key).getAsInt());
            }
            return Res.err(0, "修改成功");
        });
        server.any(GATE + find, req -> Res.ok(store.find(table, r -> eq(r, "username", req.param("username")))));
        server.any(GATE + delete, req -> store.remove(table, r -> eq(r, "username", req.param("username"))
                && eq(r, key, req.param("id"))) == 0 ? Res.err(-1, "记录不存在") : Res.err(0, "删除成功"));
    }

    private static JsonObject fill(JsonObject row, Req req, String key, int id) {
        row.addProperty(key, id);
        row.addProperty("username", req.param("username"));
        for (String k : new String[]{"company", "position", "school", "specialty", "education", "description"}) {
            if (req.param(k) != null) {
                row.addProperty(k, req.param(k));
            }
        }
        row.addProperty("beginTime", req.param("begintime", ""));
        row.addProperty("endTime", req.param("endtime", ""));
        return row;
    }

    private static boolean same(JsonObject row, Req req) {
        return eq(row, "username", req.param("username")) && eq(row, "topicno", req.param("topicno"))
                && eq(row, "screenUsername", req.param("screenUsername")) && eq(row, "type", req.param("type"));
    }

    /** A membership order; it stays unpaid until a payment is confirmed, which no stand-in does. */
    private JsonObject order(Req req) {
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", UUID.randomUUID().toString().replace("-", ""));
        order.addProperty("orderType", req.param("orderType", ""));
        order.addProperty("orderDetail", req.param("orderDetail", ""));
        order.addProperty("price", req.param("price", ""));
        order.addProperty("paid", false);
        return store.insert("payorder", order);
    }

    /** A QR code picture of the link to the user's card page (…?username=NAME). */
    private Object qrcode(Req req) throws Exception {
        String username = req.param("username");
        JsonObject user = store.user(username);
        if (user == null) {
            return Res.err(-1, "用户不存在");
        }
        BitMatrix m = new QRCodeWriter().encode(base(req) + WEB + "/Page/userInfo/index.html?username=" + username,
                BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        String name = store.saveFile("qrcode_" + username + ".png", "image/png", png.toByteArray());
        JsonObject data = new JsonObject();
        data.addProperty("imagepath", name);
        data.addProperty("qrcodeNo", name);
        data.addProperty("type", req.intParam("type", 1));
        synchronized (store) {
            user.addProperty("qrcodeNo", name);
        }
        return Res.ok(data);
    }

    /** The server's own address as the app reached it. */
    private static String base(Req req) {
        return "http://" + req.header("Host");
    }
}
