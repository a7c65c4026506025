package com.garnovia.lawchat.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import static com.garnovia.lawchat.stubserver.StubServer.GATE;
import static com.garnovia.lawchat.stubserver.StubServer.REST;

/**
 * Part of the stand-in for the app's servers (see StubServer): what the nearby tab calls
 * (RequestNear, and the room and circle queries of its screens). Dynamics live in table "topic"
 * as FriendDynamicResult.DynamicTopic.Topic rows (topicNo, username, content, imagepath, themeNo,
 * visiblity, createtime, …, stick and isChoice once set); likes in "clicklike", comments in
 * "comment" (CommentResult.CommentData rows), collections in "collections" (a picture
 * collection, type 2: content and collectionNo), follows in "following" (username → following;
 * a new one sends the followed user the notice 301 through the Rong relay).
 * Each list answer is built per asker: isClickOrCannel, isCollections and the likers/comments of
 * each post.
 * Chat rooms are read from table "mucgroup" (rows as contacts/group/Group: roomName, naturalName,
 * classroot, classsub, location_x, location_y, …; members in Store.members(roomName)), room classes
 * from "groupclass" (GroupClassrootResult.GroupClassroot rows: id, classname, parentid). Life
 * circles made here go to table "circle" (CircleContactsEntity.CircleItem rows), their members in
 * Store.members(roomName); global ones (choose 2) to GlobalApi's "citycircle".
 */
class NearApi implements StubServer.Api {

    private static final String[] CREATE = {"/topic/createIndexTopic.do", "/createTopic/shareIndexTopic.do",
            "/topic/createIndustryTopic.do", "/topic/createThemeTopic.do", "/createTopic/createCircleTopic.do",
            "/createTopic/createRosterTopic.do"};
    private static final String[] FEEDS = {"/topic/recommendTopicByUsername.do", "/topic/recommendTopic.do",
            "/topic/findIndexTopics.do", "/theme/findAttentionThemeTopics.do"};

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        for (String p : CREATE) {
            server.any(GATE + p, this::createTopic);
        }
        for (String p : FEEDS) {
            server.any(GATE + p, req -> feed(req, t -> true));
        }
        // the friends' feed: the asker's own posts and those of its friends (ChatApi's "roster", relation 1)
        server.any(GATE + "/topic/findTopicListOfRosterCircle.do", req -> feed(req, t -> eq(t, "username", req.param("username", req.username()))
                || !store.find("roster", r -> eq(r, "username", req.param("username", req.username())) && eq(r, "jid", str(t, "username"))
                && eq(r, "relation", "1")).isEmpty()));
        // type 3 is one industry's feed (filtercode: its code); the other types show every post
        server.any(GATE + "/topic/findTopicListOfIndustryCircle.do", req -> feed(req,
                t -> req.intParam("type", 0) != 3 || eq(t, "code", req.param("filtercode"))));
        server.any(GATE + "/topic/findTopicListOfThemeCircle.do", req -> feed(req, t -> eq(t, "themeNo", req.param("themeNo"))));
        server.any(GATE + "/topic/selectStickTopic.do", req -> feed(req, t -> eq(t, "themeNo", req.param("circleNo"))));
        server.any(GATE + "/topic/searchTopicByCategoryAndKeyWord.do", req -> feed(req,
                t -> str(t, "content").contains(req.param("keyword", ""))));
        server.any(GATE + "/topic/findTopic.do", this::findTopic);
        // stick and choice: 1 sets, 0 clears, anything else (the app sends 3) leaves it as it is
        server.any(GATE + "/topic/stickOrChoiceTopic.do", req -> {
            JsonObject t = topic(req.param("topicNo"));
            if (t == null) {
                return Res.err(-1, "帖子不存在");
            }
            int stick = req.intParam("stick", 3), choice = req.intParam("choice", 3);
            synchronized (store) {
                if (stick == 0 || stick == 1) {
                    t.addProperty("stick", stick);
                }
                if (choice == 0 || choice == 1) {
                    t.addProperty("isChoice", choice);
                }
            }
            return Res.err(0, stick == 1 ? "置顶成功" : stick == 0 ? "取消置顶" : choice == 1 ? "精选成功" : "取消精选");
        });
        server.any(GATE + "/topic/deleteTopic.do", req -> {
            String no = req.param("topicNo");
            return store.remove("topic", t -> eq(t, "topicNo", no)) == 0 ? Res.err(-1, "帖子不存在") : Res.ok();
        });
        server.any(GATE + "/clicklike/handlerClickLike.do", this::clickLike);
        server.any(GATE + "/comment/createComment.do", this::createComment);
        server.any(GATE + "/comment/deleteComment.do", req -> {
            String no = req.param("commentNo");
            if (store.remove("comment", c -> eq(c, "commentNo", no)) == 0) {
                return Res.err(-1, "评论不存在");
            }
            countComments(req.param("topicNo"));
            return Res.ok();
        });
        server.any(GATE + "/collections/createCollections.do", req -> {
            String user = req.param("username"), no = req.param("topicNo");
            if ("2".equals(req.param("type"))) { // pictures: topicNo holds their {"data":[…]}
                JsonObject c = new JsonObject();
                c.addProperty("username", user);
                c.addProperty("content", no);
                c.addProperty("collectionNo", java.util.UUID.randomUUID().toString());
                store.insert("collections", c);
                return Res.err(0, "收藏成功");
            }
            if (topic(no) == null) {
                return Res.err(-1, "帖子不存在");
            }
            if (store.find("collections", c -> eq(c, "username", user) && eq(c, "topicNo", no)).isEmpty()) {
                JsonObject c = new JsonObject();
                c.addProperty("username", user);
                c.addProperty("topicNo", no);
                c.addProperty("title", req.param("title", ""));
                store.insert("collections", c);
            }
            return Res.err(0, "收藏成功");
        });
        server.any(GATE + "/collections/deleteCollections.do", req -> {
            String user = req.param("username"), no = req.param("topicNo");
            store.remove("collections", c -> eq(c, "username", user) && eq(c, "topicNo", no));
            return Res.err(0, "取消收藏");
        });
        server.any(GATE + "/collections/findCollections.do", req -> {
            String user = req.param("username");
            JsonObject res = (JsonObject) feed(req, t -> !store.find("collections",
                    c -> eq(c, "username", user) && eq(c, "topicNo", str(t, "topicNo"))).isEmpty());
            // collected pictures follow as rows of isCollections 100, their collectionNo as remark
            for (JsonObject c : store.find("collections", c -> eq(c, "username", user) && c.has("collectionNo"))) {
                JsonObject p = new JsonObject(), t = new JsonObject();
                t.addProperty("content", str(c, "content"));
                p.add("topic", t);
                p.addProperty("isCollections", 100);
                p.addProperty("remark", str(c, "collectionNo"));
                res.getAsJsonArray("data").add(p);
            }
            return res;
        });
        server.any(GATE + "/following/setfollowing.do", req -> {
            String user = req.param("username"), following = req.param("following");
            if (store.user(following) == null) {
                return Res.err(-1, "用户不存在");
            }
            if (store.find("following", f -> eq(f, "username", user) && eq(f, "following", following)).isEmpty()) {
                JsonObject f = new JsonObject();
                f.addProperty("username", user);
                f.addProperty("following", following);
                store.insert("following", f);
                // the followed user's new fans page reads the notice as FansResult.FollowEntity.Fans
                JsonObject fan = new JsonObject();
                fan.addProperty("blogger", following);
                fan.add("follower", store.user(user) == null ? new JsonObject() : store.view(store.user(user)));
                RongRelay.notice(store, user, following, 301, fan.toString());
            }
            // the follow screens relabel the row from info: "1" mutual, "0" one-way
            return Res.err(0, store.find("following",
                    f -> eq(f, "username", following) && eq(f, "following", user)).isEmpty() ? "0" : "1");
        });
        server.any(GATE + "/following/unsetfollowing.do", req -> {
            String user = req.param("username"), following = req.param("following");
            store.remove("following", f -> eq(f, "username", user) && eq(f, "following", following));
            return Res.err(0, "取消关注");
        });
        server.any(GATE + "/following/getmyfollowings.do", req -> {
            String user = req.param("username");
            JsonArray list = new JsonArray();
            List<JsonObject> rows = store.find("following", f -> eq(f, "username", user));
            // cursor is the page (the follow screens start at 1; 0 also means the first page)
            int cursor = req.intParam("cursor", 0), step = req.intParam("stepsize", 20);
            for (JsonObject f : page(rows, (Math.max(cursor, 1) - 1) * step, step)) {
                JsonObject u = store.user(str(f, "following"));
                JsonObject a = new JsonObject();
                a.add("blogger", u == null ? new JsonObject() : store.view(u));
                a.addProperty("ismutual", store.find("following",
                        b -> eq(b, "username", str(f, "following")) && eq(b, "following", user)).isEmpty() ? 0 : 1);
                list.add(a);
            }
            JsonObject data = new JsonObject();
            data.add("followerEntities", list);
            data.addProperty("cursor", Math.max(cursor, 1) + 1);
            return Res.ok(data);
        });
        server.post(REST + "/files/uptopicfiles", req -> {
            JsonObject o = Res.ok();
            JsonArray names = new JsonArray();
            for (Req.Upload f : req.files()) {
                names.add(store.saveFile(f.filename, f.type, f.data));
            }
            if (names.size() == 0) {
                return Res.err(-1, "没有文件");
            }
            // a circle's icon (type 128) or new picture (16), RequestNear.upLoadSingleFile: UpResult, one name
            o.add("filename", req.intParam("type", 0) == 128 || req.intParam("type", 0) == 16 ? names.get(0) : names);
            return o;
        });
        server.any(GATE + "/userCircle/createCricle.do", this::createCircle);
        // a circle's new picture (circleNo: its themeNo; imagename: the uploaded file's name)
        server.any(GATE + "/utils/updateCircleImage.do", req -> {
            List<JsonObject> rows = store.find("circle", c -> eq(c, "themeNo", req.param("circleNo")));
            if (rows.isEmpty() || req.param("imagename", "").isEmpty()) {
                return Res.err(-1, "圈子不存在");
            }
            synchronized (store) {
                rows.get(0).addProperty("imagepath", req.param("imagename"));
            }
            return Res.err(0, "修改成功");
        });
        server.any(GATE + "/userCircle/findJoinedAllCircleByUsername.do", req -> Res.ok(circles(req.param("username"))));
        server.any(GATE + "/userCircle/indexfindJoinedAllCircleByUsername.do", req -> Res.ok(circles(req.param("username"))));
        server.any(GATE + "/user/findUserForNear.do", this::nearUsers);
        server.get(REST + "/mucgroup/querybydistance", req -> {
            double x = req.doubleParam("locationX", 0), y = req.doubleParam("locationY", 0);
            List<JsonObject> rooms = store.rows("mucgroup");
            rooms.sort((a, b) -> Double.compare(dist(a, "location_x", "location_y", x, y), dist(b, "location_x", "location_y", x, y)));
            return rooms(page(rooms, 0, 20));
        });
        server.get(REST + "/mucgroup/gethot", req -> {
            List<JsonObject> rooms = store.rows("mucgroup");
            rooms.sort((a, b) -> store.members(str(b, "roomName")).size() - store.members(str(a, "roomName")).size());
            return rooms(page(rooms, req.intParam("cursor", 0), req.intParam("stepsize", 20)));
        });
        server.get(REST + "/mucgroup/querybyclass", req -> rooms(store.find("mucgroup", r -> req.param("classsub") != null
                ? eq(r, "classsub", req.param("classsub")) : eq(r, "classroot", req.param("classroot")))));
        // search: each room also tells where the word is in its name (keyoffset: start, length; -1 none)
        server.get(REST + "/mucgroup", req -> {
            String word = req.param("search", "");
            JsonObject o = rooms(page(store.find("mucgroup", r -> str(r, "naturalName").contains(word) || str(r, "roomName").contains(word)),
                    req.intParam("cursor", 0), req.intParam("stepsize", 20)));
            for (JsonElement r : o.getAsJsonArray("chatRoom")) {
                JsonArray off = new JsonArray();
                String name = str(r.getAsJsonObject(), "naturalName");
                off.add(name.isEmpty() ? str(r.getAsJsonObject(), "roomName").indexOf(word) : name.indexOf(word));
                off.add(word.length());
                r.getAsJsonObject().add("keyoffset", off);
            }
            return o;
        });
        server.post(REST + "/mucgroup/member/invite", req -> {
            List<JsonObject> rooms = store.find("mucgroup", r -> eq(r, "roomid", req.param("roomid")));
            rooms.addAll(store.find("circle", r -> eq(r, "roomid", req.param("roomid")))); // a circle's room
            if (rooms.isEmpty() || store.user(req.param("invitername")) == null) {
                return Res.err(-1, "聊天室不存在");
            }
            for (String name : req.param("usernames", "").split(",")) {
                if (store.user(name) != null && store.members(str(rooms.get(0), "roomName")).add(name)) {
                    GroupsApi.roomNotice(store, req.param("invitername"), name, eq(rooms.get(0), "grouptype", "2") ? 205 : 204, rooms.get(0));
                }
            }
            JsonObject o = Res.err(0, "邀请成功");
            o.add("resultEntity", rooms(rooms).getAsJsonArray("chatRoom").get(0));
            return o;
        });
        server.get(REST + "/mucgroup/classall", req -> {
            JsonObject o = Res.ok();
            o.add("list", Res.tree(store.rows("groupclass")));
            return o;
        });
        // hot search words: each top class with the names of its sub classes
        server.get(REST + "/mucgroup/gethotsearch", req -> {
            JsonArray data = new JsonArray();
            List<JsonObject> classes = store.rows("groupclass");
            for (JsonObject root : classes) {
                if (str(root, "parentid").equals("0")) {
                    JsonArray words = new JsonArray();
                    for (JsonObject c : classes) {
                        if (eq(c, "parentid", str(root, "id"))) {
                            words.add(str(c, "classname"));
                        }
                    }
                    JsonObject g = new JsonObject();
                    g.addProperty("cls", str(root, "classname"));
                    g.add("search", words);
                    data.add(g);
                }
            }
            return Res.ok(data);
        });
    }

    /** Rooms as NearGroupResult: {"chatRoom":[…]} with each room's member count. */
    private JsonObject rooms(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject v;
            synchronized (store) {
                v = r.deepCopy();
            }
            v.addProperty("membercnt", String.valueOf(store.members(str(r, "roomName")).size()));
            out.add(v);
        }
        JsonObject o = Res.ok();
        o.add("chatRoom", out);
        return o;
    }

    /** Other users with a location, nearest to filteruser's locationX/locationY first, 20 a page. */
    private Object nearUsers(Req req) {
        JsonObject f = obj(req.param("filteruser"));
        double x = f.has("locationX") ? f.get("locationX").getAsDouble() : 0;
        double y = f.has("locationY") ? f.get("locationY").getAsDouble() : 0;
        String sex = str(f, "sex");
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject u : store.users()) {
            if (u.has("locationX") && !eq(u, "username", req.username()) && (sex.isEmpty() || eq(u, "sex", sex))) {
                users.add(u);
            }
        }
        users.sort((a, b) -> Double.compare(dist(a, "locationX", "locationY", x, y), dist(b, "locationX", "locationY", x, y)));
        JsonArray out = new JsonArray();
        for (JsonObject u : page(users, (Math.max(req.intParam("pageNum", 1), 1) - 1) * 20, 20)) {
            JsonObject n = new JsonObject();
            JsonObject v = store.view(u);
            if (!v.has("avatarfile")) {
                v.addProperty("avatarfile", "");
            }
            n.add("user", v);
            out.add(n);
        }
        return Res.ok(out);
    }

    /** A new circle (table "circle", rows as CircleContactsEntity.CircleItem), joined by its maker. */
    private Object createCircle(Req req) {
        String user = req.param("username"), name = req.param("circlename", "");
        if (store.user(user) == null) {
            return Res.err(-1, "用户不存在");
        }
        if (name.isEmpty() || req.intParam("choose", 1) != 2 && !store.find("circle", c -> eq(c, "themename", name)).isEmpty()) {
            return Res.err(-1, "圈子名称已存在");
        }
        // a life circle comes without a code (the app sends "null"); its posts carry the code as themeNo
        String code = req.param("code", "null");
        if (req.intParam("choose", 1) == 2) { // a global circle is a city circle: GlobalApi's table, row and rules
            if (code.isEmpty() || code.equals("null")) {
                return Res.err(-1, "请选择圈子地点");
            }
            if (!store.find("citycircle", c -> eq(c, "code", code) && eq(c, "themename", name)).isEmpty()) {
                return Res.err(-1, "该地点已有同名全球圈");
            }
            JsonObject g = new JsonObject(), o = Res.err(0, "创建成功"), data = new JsonObject();
            g.addProperty("themename", name);
            g.addProperty("imagepath", req.param("imagepath", ""));
            g.addProperty("code", code);
            g.addProperty("pcode", req.param("pcode", ""));
            g.addProperty("username", user);
            g.addProperty("createtime", System.currentTimeMillis());
            data.addProperty("roomName", "citycircle" + store.insert("citycircle", g).get("id").getAsLong());
            data.addProperty("naturalName", name);
            o.add("data", data);
            return o;
        }
        JsonObject c = new JsonObject();
        c.addProperty("themename", name);
        c.addProperty("imagepath", req.param("imagepath", ""));
        // as the circle screens open a life circle: category 3
        c.addProperty("category", 3);
        c.addProperty("catetory", req.param("catetory", ""));
        c.addProperty("content", req.param("content", ""));
        c.addProperty("createusername", user);
        c.addProperty("isAttention", 1);
        synchronized (store) {
            store.insert("circle", c);
            c.addProperty("themeNo", "Q" + c.get("id").getAsLong());
            c.addProperty("code", code.equals("null") ? str(c, "themeNo") : code);
            c.addProperty("roomName", "circle" + c.get("id").getAsLong());
            c.addProperty("roomid", c.get("id").getAsInt());
        }
        store.members(str(c, "roomName")).add(user);
        JsonObject data = new JsonObject();
        data.addProperty("roomName", str(c, "roomName"));
        data.addProperty("naturalName", name);
        JsonObject o = Res.err(0, "创建成功");
        o.add("data", data);
        return o;
    }

    /** The circles whose room the user is in, as CircleContactsEntity data. */
    private List<JsonObject> circles(String username) {
        return store.find("circle", c -> store.members(str(c, "roomName")).contains(username));
    }

    private static double dist(JsonObject o, String kx, String ky, double x, double y) {
        double dx = o.has(kx) ? o.get(kx).getAsDouble() - x : 1e9, dy = o.has(ky) ? o.get(ky).getAsDouble() - y : 1e9;
        return dx * dx + dy * dy;
    }

    /** A new post from the "topic" JSON ({"topic":{…}}) and "imageList" ({"imageList":[…]}). */
    private Object createTopic(Req req) {
        JsonObject wrap = obj(req.param("topic"));
        JsonObject t = wrap.has("topic") ? wrap.getAsJsonObject("topic") : wrap;
        JsonObject images = obj(req.param("imageList"));
        JsonArray paths = images.has("imageList") ? images.getAsJsonArray("imageList") : new JsonArray();
        String username = str(t, "username").isEmpty() ? req.username() : str(t, "username");
        if (username == null || store.user(username) == null) {
            return Res.err(-1, "用户不存在");
        }
        if (str(t, "content").trim().isEmpty() && paths.size() == 0 && str(t, "videourl").isEmpty()
                && str(t, "sourceTopicNo").isEmpty()) {
            return Res.err(-1, "内容不能为空");
        }
        JsonObject row = new JsonObject();
        for (String k : new String[]{"content", "title", "address", "videourl", "visiblity", "machine", "themeNo",
                "themename", "code", "sourceTopicNo", "userNo"}) {
            row.addProperty(k, str(t, k));
        }
        row.addProperty("username", username);
        row.addProperty("category", t.has("category") ? t.get("category").getAsInt() : 0);
        row.addProperty("topictype", t.has("topictype") ? t.get("topictype").getAsInt() : 0);
        row.addProperty("locationX", t.has("locationX") ? t.get("locationX").getAsDouble() : 0);
        row.addProperty("locationY", t.has("locationY") ? t.get("locationY").getAsDouble() : 0);
        row.add("imagepath", paths);
        row.addProperty("isRosterAccess", req.intParam("isRosterAccess", 0));
        // {"rosterList":[…]}: who besides the author may see the post (none: everyone)
        row.add("rosterList", obj(req.param("rosterList")).get("rosterList"));
        row.addProperty("clickcout", 0);
        row.addProperty("commentcount", 0);
        row.addProperty("readcount", "0");
        row.addProperty("createtime", System.currentTimeMillis());
        synchronized (store) {
            store.insert("topic", row);
            row.addProperty("topicNo", "T" + row.get("id").getAsLong());
        }
        JsonObject data = new JsonObject();
        for (String k : new String[]{"address", "category", "content", "themename", "themeNo", "title", "topicNo",
                "username", "userNo", "videourl", "visiblity", "clickcout", "commentcount", "readcount", "topictype"}) {
            data.addProperty(k, row.get(k).getAsString());
        }
        data.addProperty("updatetime", row.get("createtime").getAsString());
        return Res.ok(data);
    }

    /** One page (pageNum from 1, pageSize or 10) of the matching posts, newest first. */
    private Object feed(Req req, Predicate<JsonObject> match) {
        String asker = req.param("username", req.username());
        List<JsonObject> rows = store.find("topic", t -> match.test(t) && sees(t, asker));
        Collections.reverse(rows);
        int size = req.intParam("pageSize", 10);
        int from = (Math.max(req.intParam("pageNum", 1), 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            out.add(dynamic(rows.get(i), asker));
        }
        return Res.ok(out);
    }

    /** A post with a roster is seen by its author and the users in it only. */
    private static boolean sees(JsonObject t, String asker) {
        JsonElement to = t.get("rosterList");
        return to == null || !to.isJsonArray() || to.getAsJsonArray().size() == 0 || eq(t, "username", asker)
                || to.getAsJsonArray().contains(new JsonPrimitive(String.valueOf(asker)));
    }

    private Object findTopic(Req req) {
        JsonObject t = topic(req.param("topicNo"));
        if (t == null) {
            return Res.err(-1, "查找一个帖子--findTopic:---null");
        }
        synchronized (store) {
            t.addProperty("readcount", String.valueOf(Integer.parseInt(str(t, "readcount")) + 1));
        }
        return Res.ok(dynamic(t, req.param("username", req.username())));
    }

    /** isClickOrCancel 1 likes, anything else takes the like back. */
    private Object clickLike(Req req) {
        String user = req.param("username"), no = req.param("topicNo");
        JsonObject t = topic(no);
        if (t == null || store.user(user) == null) {
            return Res.err(-1, "帖子不存在");
        }
        Predicate<JsonObject> mine = c -> eq(c, "username", user) && eq(c, "topicNo", no);
        boolean like = req.intParam("isClickOrCancel", 0) == 1;
        if (like && store.find("clicklike", mine).isEmpty()) {
            JsonObject c = new JsonObject();
            c.addProperty("username", user);
            c.addProperty("topicNo", no);
            store.insert("clicklike", c);
        } else if (!like) {
            store.remove("clicklike", mine);
        }
        synchronized (store) {
            t.addProperty("clickcout", store.find("clicklike", c -> eq(c, "topicNo", no)).size());
        }
        return Res.err(0, like ? "点赞成功" : "取消点赞");
    }

    private Object createComment(Req req) {
        String no = req.param("topicNo"), user = req.param("childusername");
        if (topic(no) == null || store.user(user) == null) {
            return Res.err(-1, "帖子不存在");
        }
        if (req.param("content", "").trim().isEmpty()) {
            return Res.err(-1, "评论内容不能为空");
        }
        JsonObject c = new JsonObject();
        c.addProperty("topicNo", no);
        c.addProperty("childusername", user);
        c.addProperty("content", req.param("content"));
        c.addProperty("parentCommentNo", req.param("parentCommentNo", ""));
        c.addProperty("parentusername", req.param("parentusername", ""));
        c.addProperty("createTime", (int) (System.currentTimeMillis() / 1000));
        synchronized (store) {
            store.insert("comment", c);
            c.addProperty("commentNo", "C" + c.get("id").getAsLong());
        }
        countComments(no);
        JsonObject o = Res.err(0, "评论成功");
        o.add("commentData", comment(c));
        return o;
    }

    private void countComments(String topicNo) {
        JsonObject t = topic(topicNo);
        if (t != null) {
            synchronized (store) {
                t.addProperty("commentcount", store.find("comment", c -> eq(c, "topicNo", topicNo)).size());
            }
        }
    }

    /** A post as FriendDynamicResult.DynamicTopic, seen by asker. */
    private JsonObject dynamic(JsonObject t, String asker) {
        String no = str(t, "topicNo");
        JsonObject d = new JsonObject();
        JsonObject topic;
        JsonObject author = store.user(str(t, "username"));
        synchronized (store) {
            topic = t.deepCopy();
        }
        topic.addProperty("nickname", author == null ? "" : str(author, "nickname"));
        d.add("topic", topic);
        d.addProperty("circleNo", str(t, "themeNo"));
        d.addProperty("fromCircleName", str(t, "themename"));
        d.addProperty("createusername", str(t, "username"));
        d.addProperty("time", str(t, "createtime"));
        d.addProperty("stick", topic.has("stick") ? topic.get("stick").getAsInt() : 0);
        d.addProperty("isChoice", topic.has("isChoice") ? topic.get("isChoice").getAsInt() : 0);
        if (author != null) {
            d.add("user", store.view(author));
        }
        JsonArray likers = new JsonArray();
        boolean liked = false;
        for (JsonObject c : store.find("clicklike", c -> eq(c, "topicNo", no))) {
            JsonObject u = store.user(str(c, "username"));
            JsonObject l = new JsonObject();
            l.addProperty("username", str(c, "username"));
            l.addProperty("nickname", u == null ? "" : str(u, "nickname"));
            l.addProperty("headimg", u == null ? "" : str(u, "avatarfile"));
            likers.add(l);
            liked |= eq(c, "username", asker);
        }
        d.add("clickMaplist", likers);
        d.addProperty("isClickOrCannel", liked ? 1 : 0);
        JsonArray comments = new JsonArray();
        for (JsonObject c : store.find("comment", c -> eq(c, "topicNo", no))) {
            comments.add(comment(c));
        }
        d.add("commentlist", comments);
        d.addProperty("isCollections", store.find("collections",
                c -> eq(c, "topicNo", no) && eq(c, "username", asker)).isEmpty() ? 0 : 1);
        d.addProperty("ismutual", 0);
        return d;
    }

    /** A comment row as CommentResult.CommentData. */
    private JsonObject comment(JsonObject c) {
        JsonObject o;
        synchronized (store) {
            o = c.deepCopy();
        }
        o.add("commentuser", person(str(c, "childusername"), ""));
        if (!str(c, "parentusername").isEmpty()) {
            o.add("parentcommentuser", person(str(c, "parentusername"), "parent"));
        }
        return o;
    }

    private JsonObject person(String username, String prefix) {
        JsonObject u = store.user(username);
        JsonObject p = new JsonObject();
        p.addProperty(prefix + "username", username);
        p.addProperty(prefix + "nickname", u == null ? "" : str(u, "nickname"));
        p.addProperty(prefix + "imagepath", u == null ? "" : str(u, "avatarfile"));
        return p;
    }

    private JsonObject topic(String topicNo) {
        List<JsonObject> rows = store.find("topic", t -> eq(t, "topicNo", topicNo));
        return rows.isEmpty() ? null : rows.get(0);
    }

    static boolean eq(JsonObject o, String key, String value) {
        return value != null && value.equals(str(o, key));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A JSON object parameter; a missing or malformed one is empty. */
    static JsonObject obj(String s) {
        try {
            JsonElement e = JsonParser.parseString(s == null ? "{}" : s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static <T> List<T> page(List<T> rows, int cursor, int size) {
        return new ArrayList<>(rows.subList(Math.min(cursor, rows.size()), Math.min(cursor + size, rows.size())));
    }
}
