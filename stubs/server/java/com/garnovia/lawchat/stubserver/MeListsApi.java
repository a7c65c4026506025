package com.garnovia.lawchat.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.garnovia.lawchat.stubserver.NearApi.eq;
import static com.garnovia.lawchat.stubserver.NearApi.page;
import static com.garnovia.lawchat.stubserver.NearApi.str;
import static com.garnovia.lawchat.stubserver.StubServer.FILES;
import static com.garnovia.lawchat.stubserver.StubServer.GATE;
import static com.garnovia.lawchat.stubserver.StubServer.REST;

/**
 * Part of the stand-in for the app's servers (see StubServer): what the me tab's lists call.
 * <ul>
 * <li>Notes (RequestMe.createUserNote / getUserNotes): table "note", CreateNoteResult.CreateNote
 * rows {uid, type, content, nurl, addx, addy, detail, creatime}, listed newest first, 10 a page.</li>
 * <li>Shake (RequestDiscover.shakeInterest): each shake is kept in table "shake" {username, time,
 * locationX, locationY}; the answer is the other user who shook last within SHAKE_MS, or -1.
 * shakeInterestForGroup answers the "mucgroup" room (see NearApi) with the most members that the
 * asker has not joined, or -1.</li>
 * <li>Video forum (RequestDiscover videoMaterial / vmComment): videos in table "video" as
 * VideoResult.Video rows (id, vname, vurl, vpicurl, brief, authorid, author, visites, creatime,
 * circleNo, …), newest first, 10 a page; likes in "vmlike" {uid, vmid}, collections in
 * "vmcollection" {uid, vmid}, comments in "vmcomment" (VideoComment rows: vmid, pid, observer,
 * observered, content, creatime; listed by likes, or newest first for order 1), comment likes in
 * "vmcommlike" {uid, cid}. A video posted from the app (REST /files/upv: the video, then its first
 * frame, with desc {"desc": {username, usernickname, content, avatar}} and its category) becomes a row.
 * Counts and the
 * asker's flags (isThisUserClicklike, iscollection, isclicklike) are worked out per answer.</li>
 * <li>My posts (RequestMe.findOneUserAllTopic): the "topic" rows (see NearApi) of findedusername,
 * newest first, 10 a page, each as {topic, user, time, createusername}. The cover
 * (getBackgroundImage) is the file name in the user's "backgroundimage" field.</li>
 * <li>Fans (RequestNear.findFansListData, getmyfollowersWeb.do): the "following" rows (see
 * NearApi) whose following is the user, as FansResult.FollowEntity.Fans; removefollower.do drops
 * a fan. recommendfollower.do answers users the asker does not follow yet. findQuestionByUsername.do
 * lists the questions the user follows (CirclesApi's "questionFollow").</li>
 * <li>Circles I created (findCreateAllCircleByUsername): "circle" rows (see NearApi) with
 * createusername = username.</li>
 * <li>deleteCollectionPicture.do drops the "collections" row whose collectionNo is given.</li>
 * </ul>
 */
class MeListsApi implements StubServer.Api {

    /** Two shakes this close together find each other. */
    static final long SHAKE_MS = 60000;

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        server.any(GATE + "/note/createUserNote.do", req -> {
            JsonObject n = new JsonObject();
            n.addProperty("uid", req.param("uid"));
            n.addProperty("type", req.intParam("type", 1));
            n.addProperty("content", req.param("content", ""));
            n.addProperty("nurl", req.param("url", ""));
            n.addProperty("addx", req.doubleParam("addx", 0));
            n.addProperty("addy", req.doubleParam("addy", 0));
            n.addProperty("detail", req.param("detail", ""));
            n.addProperty("creatime", System.currentTimeMillis());
            return Res.ok(store.insert("note", n));
        });
        server.any(GATE + "/note/getUserNotes.do", req -> {
            List<JsonObject> notes = store.find("note", n -> eq(n, "uid", req.param("uid")));
            Collections.reverse(notes);
            return Res.ok(page(notes, (req.intParam("pageNum", 1) - 1) * 10, 10));
        });
        server.any(GATE + "/user/shakeInterest.do", req -> {
            String user = req.param("username");
            long now = System.currentTimeMillis();
            store.remove("shake", s -> eq(s, "username", user));
            JsonObject mine = new JsonObject();
            mine.addProperty("username", user);
            mine.addProperty("time", now);
            mine.addProperty("locationX", req.doubleParam("locationX", 0));
            mine.addProperty("locationY", req.doubleParam("locationY", 0));
            store.insert("shake", mine);
            List<JsonObject> others = store.find("shake", s -> !eq(s, "username", user)
                    && now - s.get("time").getAsLong() <= SHAKE_MS && store.user(str(s, "username")) != null);
            if (others.isEmpty()) {
                return Res.err(-1, "没有摇到同时摇晃手机的用户");
            }
            return Res.ok(store.view(store.user(str(others.get(others.size() - 1), "username"))));
        });
        server.any(GATE + "/user/shakeInterestForGroup.do", req -> {
            String user = req.param("username");
            List<JsonObject> rooms = store.find("mucgroup", r -> !store.members(str(r, "roomName")).contains(user));
            if (rooms.isEmpty()) {
                return Res.err(-1, "没有摇到群");
            }
            rooms.sort((a, b) -> store.members(str(b, "roomName")).size() - store.members(str(a, "roomName")).size());
            JsonObject r = rooms.get(0);
            JsonObject g = new JsonObject();
            for (String k : new String[]{"roomName", "naturalName", "introduction"}) {
                g.addProperty(k, str(r, k));
            }
            g.addProperty("locationX", r.has("location_x") ? r.get("location_x").getAsDouble() : 0);
            g.addProperty("locationY", r.has("location_y") ? r.get("location_y").getAsDouble() : 0);
            g.addProperty("membercnt", String.valueOf(store.members(str(r, "roomName")).size()));
            g.add("avatarlist", r.has("avatarlist") ? r.get("avatarlist") : new JsonArray());
            return Res.flat(g);
        });
            server.any(GATE + "/topic/findOneUserAllTopic.do", req -> {
            String whose = req.param("findedusername");
            List<JsonObject> rows = store.find("topic", t -> eq(t, "username", whose));
            Collections.reverse(rows);
            JsonArray out = new JsonArray();
            for (JsonObject t : page(rows, (req.intParam("pageNum", 1) - 1) * 10, 10)) {
                JsonObject d = new JsonObject();
                synchronized (store) {
                    d.add("topic", t.deepCopy());
                }
                d.add("user", store.view(store.user(whose)));
                d.addProperty("createusername", whose);
                d.addProperty("time", str(t, "createtime"));
                out.add(d);
            }
            return Res.ok(out);
        });
        server.any(GATE + "/pictrue/getBackgroundImage.do", req -> {
            JsonObject u = store.user(req.param("username"));
            if (u == null || str(u, "backgroundimage").isEmpty()) {
                return Res.ok();
            }
            JsonObject p = new JsonObject();
            p.addProperty("imagepath", str(u, "backgroundimage"));
            return Res.ok(p);
        });
        server.any(GATE + "/following/getmyfollowersWeb.do", req -> {
            String user = req.param("username");
            int size = req.intParam("pagesize", 20), pageNum = Math.max(req.intParam("pagenum", 1), 1);
            JsonArray fans = new JsonArray();
            for (JsonObject f : page(store.find("following", f -> eq(f, "following", user)), (pageNum - 1) * size, size)) {
                JsonObject u = store.user(str(f, "username"));
                JsonObject fan = new JsonObject();
                fan.addProperty("id", f.get("id").getAsLong());
                fan.addProperty("blogger", user);
                fan.add("follower", u == null ? new JsonObject() : store.view(u));
                fan.addProperty("ismutual", store.find("following", b -> eq(b, "username", user)
                        && eq(b, "following", str(f, "username"))).isEmpty() ? 0 : 1);
                fans.add(fan);
            }
            JsonObject data = new JsonObject();
            data.add("followerEntities", fans);
            data.addProperty("cursor", pageNum + 1);
            return Res.ok(data);
        });
        server.any(GATE + "/following/removefollower.do", req -> store.remove("following",
                f -> eq(f, "username", req.param("following")) && eq(f, "following", req.param("username"))) == 0
                ? Res.err(-1, "不是你的粉丝") : Res.err(0, "已移除粉丝"));
        // the questions the user follows ("questionFollow" rows of CirclesApi), newest first
        server.any(GATE + "/question/findQuestionByUsername.do", req -> {
            List<JsonObject> follows = store.find("questionFollow", f -> eq(f, "username", req.param("username")));
            Collections.reverse(follows);
            JsonArray out = new JsonArray();
            for (JsonObject f : page(follows, (Math.max(req.intParam("pageNum", 1), 1) - 1) * 20, 20)) {
                String no = str(f, "questionNo");
                for (JsonObject q : store.find("question", r -> eq(r, "questionNo", no))) {
                    JsonObject v = new JsonObject();
                    for (String k : new String[]{"questionNo", "title", "content", "username", "fromtheme"}) {
                        v.addProperty(k, str(q, k));
                    }
                    v.addProperty("answercount", String.valueOf(store.find("questionComment", c -> eq(c, "questionNo", no)).size()));
                    v.addProperty("followcount", String.valueOf(store.find("questionFollow", r -> eq(r, "questionNo", no)).size()));
                    out.add(v);
                }
            }
            JsonObject data = new JsonObject();
            data.add("questionList", out);
            return Res.ok(data);
        });
        server.any(GATE + "/user/recommendfollower.do", req -> {
            String user = req.param("username");
            int size = req.intParam("pageSize", 10);
            JsonArray out = new JsonArray();
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject u : store.users()) {
                if (!eq(u, "username", user) && store.find("following", f -> eq(f, "username", user)
                        && eq(f, "following", str(u, "username"))).isEmpty()) {
                    others.add(u);
                }
            }
            for (JsonObject u : page(others, (Math.max(req.intParam("pageNum", 1), 1) - 1) * size, size)) {
                JsonObject e = new JsonObject();
                e.add("user", store.view(u));
                out.add(e);
            }
            return Res.ok(out);
        });
        server.any(GATE + "/userCircle/findCreateAllCircleByUsername.do", req -> {
            List<JsonObject> mine = store.find("circle", c -> eq(c, "createusername", req.param("username")));
            JsonObject data = new JsonObject();
            data.add("createAllCircleList", Res.tree(page(mine, (req.intParam("pageNum", 1) - 1) * 20, 20)));
            return Res.ok(data);
        });
        server.any(GATE + "/collections/deleteCollectionPicture.do", req -> store.remove("collections",
                c -> eq(c, "collectionNo", req.param("collectionNo"))) == 0 ? Res.err(-1, "收藏不存在") : Res.err(0, "删除成功"));
        server.post(REST + "/files/upv", this::postVideo);
        server.any(GATE + "/videoMaterial/getVmByPage.do", req -> {
            String word = req.param("vname", ""), circle = req.param("circleNo");
            List<JsonObject> rows = store.find("video", v -> str(v, "vname").contains(word)
                    && (circle == null || eq(v, "circleNo", circle)));
            Collections.reverse(rows);
            int size = req.intParam("pageSize", 10);
            return Res.ok(videos(page(rows, (req.intParam("pageNum", 1) - 1) * size, size), req.param("uid")));
        });
        server.any(GATE + "/videoMaterial/getVmcollection.do", req -> {
            String uid = req.param("uid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.find("vmcollection", c -> eq(c, "uid", uid))) {
                rows.addAll(store.find("video", v -> eq(v, "id", str(c, "vmid"))));
            }
            Collections.reverse(rows);
            return Res.ok(videos(page(rows, (req.intParam("pageNum", 1) - 1) * 10, 10), uid));
        });
        server.any(GATE + "/videoMaterial/getVmById.do", req -> {
            String uid = req.param("uid"), vmid = req.param("vmid");
            List<JsonObject> found = store.find("video", v -> eq(v, "id", vmid));
            if (found.isEmpty()) {
                return Res.err(-1, "视频不存在");
            }
            synchronized (store) {
                JsonObject v = found.get(0);
                v.addProperty("visites", v.has("visites") ? v.get("visites").getAsInt() + 1 : 1);
            }
            JsonObject info = video(found.get(0), uid);
            info.addProperty("isclicklike", info.get("isThisUserClicklike").getAsInt());
            info.add("commentList", comments(vmid, "0", uid));
            List<JsonObject> near = store.find("video", v -> !eq(v, "id", vmid));
            Collections.reverse(near);
            info.add("nearVms", videos(page(near, 0, 4), uid));
            return Res.ok(info);
        });
        server.any(GATE + "/videoMaterial/VmClickLike.do", req -> toggle("vmlike", "uid", req.param("uid"), "vmid",
                req.param("vmid"), req.intParam("isClickLike", 0) == 1));
        server.any(GATE + "/videoMaterial/vmcollection.do", req -> toggle("vmcollection", "uid", req.param("uid"), "vmid",
                req.param("vmid"), true));
        server.any(GATE + "/videoMaterial/cancelVmCollection.do", req -> toggle("vmcollection", "uid", req.param("uid"),
                "vmid", req.param("vmid"), false));
        server.any(GATE + "/videoMaterial/deletedVideo.do", req -> store.remove("video", v -> eq(v, "id", req.param("vmid"))
                && eq(v, "authorid", req.param("uid"))) == 0 ? Res.err(-1, "只能删除自己的视频") : Res.ok());
        server.any(GATE + "/vmComment/createVmComment.do", req -> {
            String vmid = req.param("vmid");
            if (store.find("video", v -> eq(v, "id", vmid)).isEmpty()) {
                return Res.err(-1, "视频不存在");
            }
            JsonObject c = new JsonObject();
            c.addProperty("vmid", req.intParam("vmid", 0));
            c.addProperty("pid", req.intParam("pid", 0));
            c.addProperty("observer", req.param("observerid", ""));
            c.addProperty("observered", req.param("observeredid", ""));
            c.addProperty("content", req.param("content", ""));
            c.addProperty("creatime", System.currentTimeMillis());
            store.insert("vmcomment", c);
            return Res.ok(comment(c, req.param("observerid")));
        });
        server.any(GATE + "/vmComment/getVmCommByVmId.do", req -> {
            List<JsonObject> all = new ArrayList<>();
            comments(req.param("vmid"), req.param("pid", "0"), req.username()).forEach(e -> all.add(e.getAsJsonObject()));
            if (req.intParam("order", 0) == 1) {
                Collections.reverse(all);
            } else {
                all.sort((a, b) -> likes(b) - likes(a));
            }
            return Res.ok(page(all, (req.intParam("pageNum", 1) - 1) * 10, 10));
        });
        server.any(GATE + "/vmComment/deleteVmComment.do", req -> {
            String uid = req.param("uid"), id = req.param("vmcommentid");
            if (store.remove("vmcomment", c -> eq(c, "id", id) && eq(c, "observer", uid)) == 0) {
                return Res.err(-1, "只能删除自己的评论");
            }
            store.remove("vmcomment", c -> eq(c, "pid", id));
            return Res.ok();
        });
        server.any(GATE + "/vmComment/vmCommClicklike.do", req -> toggle("vmcommlike", "uid", req.username(), "cid",
                req.param("cid"), store.find("vmcommlike", l -> eq(l, "uid", req.username()) && eq(l, "cid", req.param("cid"))).isEmpty()));
    }

    private int likes(JsonObject comment) {
        return store.find("vmcommlike", l -> eq(l, "cid", str(comment, "id"))).size();
    }

    /** Adds (on) or removes the row {k1: v1, k2: v2}. */
    private JsonObject toggle(String table, String k1, String v1, String k2, String v2, boolean on) {
        store.remove(table, r -> eq(r, k1, v1) && eq(r, k2, v2));
        if (on) {
            JsonObject r = new JsonObject();
            r.addProperty(k1, v1);
            r.addProperty(k2, v2);
            store.insert(table, r);
        }
        return Res.err(0, on ? "成功" : "已取消");
    }

    private Object postVideo(Req req) {
        JsonObject desc = JsonParser.parseString(req.param("desc", "{\"desc\":{}}")).getAsJsonObject().getAsJsonObject("desc");
        if (store.user(str(desc, "username")) == null || req.files().size() < 2) {
            return Res.err(-1, req.files().size() < 2 ? "没有视频文件" : "用户不存在");
        }
        String[] urls = new String[2];
        for (int i = 0; i < 2; i++) {
            Req.Upload f = req.files().get(i);
            urls[i] = "http://" + req.header("Host") + FILES + store.saveFile(f.filename, f.type, f.data);
        }
        JsonObject v = new JsonObject();
        v.addProperty("vname", str(desc, "content"));
        v.addProperty("brief", str(desc, "content"));
        v.addProperty("vurl", urls[0]);
        v.addProperty("vpicurl", urls[1]);
        v.addProperty("authorid", str(desc, "username"));
        v.addProperty("author", str(desc, "usernickname"));
        v.addProperty("authoravatar", str(desc, "avatar"));
        v.addProperty("catetoryId", req.param("category", ""));
        v.addProperty("creatime", System.currentTimeMillis());
        store.insert("video", v);
        return Res.ok();
    }

    private JsonArray videos(List<JsonObject> rows, String uid) {
        JsonArray out = new JsonArray();
        for (JsonObject v : rows) {
            out.add(video(v, uid));
        }
        return out;
    }

    /** A copy of the video with its counts and the asker's flags. */
    private JsonObject video(JsonObject row, String uid) {
        JsonObject v;
        synchronized (store) {
            v = row.deepCopy();
        }
        String id = str(v, "id");
        v.addProperty("clicklikes", store.find("vmlike", l -> eq(l, "vmid", id)).size());
        v.addProperty("comments", store.find("vmcomment", c -> eq(c, "vmid", id)).size());
        v.addProperty("isThisUserClicklike", store.find("vmlike", l -> eq(l, "vmid", id) && eq(l, "uid", uid)).isEmpty() ? 0 : 1);
        int collected = store.find("vmcollection", c -> eq(c, "vmid", id) && eq(c, "uid", uid)).isEmpty() ? 0 : 1;
        v.addProperty("iscollection", collected);
        v.addProperty("isUserCollection", collected);
        return v;
    }

    /** The comments under pid (0: on the video itself), oldest first. */
    private JsonArray comments(String vmid, String pid, String uid) {
        JsonArray out = new JsonArray();
        for (JsonObject c : store.find("vmcomment", c -> eq(c, "vmid", vmid) && eq(c, "pid", pid))) {
            out.add(comment(c, uid));
        }
        return out;
    }

    private JsonObject comment(JsonObject row, String uid) {
        JsonObject c;
        synchronized (store) {
            c = row.deepCopy();
        }
        String id = str(c, "id");
        for (String who : new String[]{"observer", "observered"}) {
            JsonObject u = store.user(str(c, who));
            String nick = u == null ? "" : str(u, "nickname");
            c.addProperty(who + "Name", str(c, who));
            c.addProperty(who + "NickName", nick);
            JsonArray img = new JsonArray();
            if (u != null && !str(u, "avatarfile").isEmpty()) {
                img.add(str(u, "avatarfile"));
            }
            c.add(who + "ImgPath", img);
        }
        c.addProperty("isclicklike", store.find("vmcommlike", l -> eq(l, "cid", id) && eq(l, "uid", uid)).isEmpty() ? 0 : 1);
        c.addProperty("childcommcount", store.find("vmcomment", r -> eq(r, "pid", id)).size());
        return c;
    }
}
