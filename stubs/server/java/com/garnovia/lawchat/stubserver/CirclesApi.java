package com.garnovia.lawchat.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import static com.garnovia.lawchat.stubserver.NearApi.eq;
import static com.garnovia.lawchat.stubserver.NearApi.str;
import static com.garnovia.lawchat.stubserver.StubServer.GATE;
import static com.garnovia.lawchat.stubserver.StubServer.REST;

/**
 * Part of the stand-in for the app's servers (see StubServer): what the discover circles call.
 * <p>
 * Industries are the job circles of table "jobstree" (code, themename, pcode: "" for a first level
 * one, else its parent's code); the ones a user follows are "jobstreeMember" (username, code), as
 * LoginApi keeps them; the user's own industry is its "code" and "myindustry". Posts of an
 * industry are the "topic" rows (see NearApi) with its code.
 * <p>
 * Life circles (themes) are the rows of table "circle" that NearApi's createCricle makes
 * (themename, themeNo, imagepath, catetory: the life category id, createusername, roomName,
 * candiscoverjid: 1 once its chat room is open); their members are Store.members(roomName). A
 * theme's posts are the "topic" rows with its themeNo.
 * <p>
 * Circle Q&amp;A: table "question" (questionNo, title, content, username, fromtheme, code,
 * createtime), its answers "questionComment" (questioncommentNo, questionNo, childusername,
 * parentCommentNo, parentusername, content, createtime), votes on answers "questionCommentClick"
 * (commentNo, username, isclicklike 1 up / 2 down), follows "questionFollow" and hidden questions
 * "questionIgnore" (questionNo, username).
 * <p>
 * Friend labels (who may see a post): table "topicGroup" (username, groupname, members: a JSON
 * array of user names).
 * <p>
 * Videos by category: categories in table "videoCatetory" (id, name, url); the videos are
 * MeListsApi's table "video", each with its "catetoryId".
 * <p>
 * A circle's chat room: POST/DELETE /mucgroup/member (RequestGroup.addToGroup / exitgroup) join
 * and leave Store.members(roomname); findOfmucroomList.do (lightning chat) lists the life and global
 * circles whose room is open.
 */
class CirclesApi implements StubServer.Api {

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        server.any(GATE + "/jobstree/findFirstLevelIndustry.do", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : store.find("jobstree", r -> str(r, "pcode").isEmpty())) {
                out.add(industry(row, null));
            }
            return Res.ok(out);
        });
        server.any(GATE + "/jobstree/findSecondLevelIndustryAndTopic.do", req -> industries(req.param("username"),
                store.find("jobstree", r -> eq(r, "pcode", req.param("pcode")))));
        server.any(GATE + "/jobstree/findSecondLevelIndustryAndTopicForRegister.do", req -> industries(null,
                store.find("jobstree", r -> eq(r, "pcode", req.param("pcode")))));
        server.any(GATE + "/jobstree/searchJobstree.do", req -> industries(null, store.find("jobstree",
                r -> !str(r, "pcode").isEmpty() && str(r, "themename").contains(req.param("keyword", "")))));
        server.any(GATE + "/jobstree/findJoinedJobstree.do", req -> followed(req.param("username")));
        server.any(GATE + "/attention/findAttentionJobstree.do", req -> followed(req.param("username")));
        server.any(GATE + "/jobstree/findMyIndustryAndTopic.do", req -> {
            JsonObject user = store.user(req.param("username"));
            String code = user == null ? "" : str(user, "code");
            return industries(req.param("username"), store.find("jobstree", r -> eq(r, "code", code)));
        });
        server.any(GATE + "/jobstree/updateJobStreeByCodes.do", req -> {
            String user = req.param("username");
            if (store.user(user) == null) {
                return Res.err(-1, "用户不存在");
            }
            JsonArray codes = JsonParser.parseString(req.param("codes", "[]")).getAsJsonArray();
            for (JsonElement c : codes) {
                if (store.find("jobstree", r -> eq(r, "code", c.getAsString())).isEmpty()) {
                    return Res.err(-1, "职业圈不存在");
                }
            }
            store.remove("jobstreeMember", m -> eq(m, "username", user));
            for (JsonElement c : codes) {
                follow(user, c.getAsString());
            }
            return Res.ok();
        });
        server.any(GATE + "/createAttentionOnebyOne.do", req -> {
            if (store.user(req.param("username")) == null
                    || store.find("jobstree", r -> eq(r, "code", req.param("code"))).isEmpty()) {
                return Res.err(-1, "职业圈不存在");
            }
            follow(req.param("username"), req.param("code"));
            return Res.ok();
        });
        StubServer.Handler unfollow = req -> store.remove("jobstreeMember", m -> eq(m, "username", req.param("username"))
                && eq(m, "code", req.param("code"))) == 0 ? Res.err(-1, "未关注该职业圈") : Res.ok();
        server.any(GATE + "/jobstree/deleteJoinedJobStree.do", unfollow);
        server.any(GATE + "/attention/deleteAttention.do", unfollow);

        server.any(GATE + "/theme/findAllThemeE.do", req -> themePage(req, t -> true));
        server.any(GATE + "/theme/searchTheme.do", req -> themePage(req, t -> str(t, "themename").contains(req.param("keyword", ""))));
        server.any(GATE + "/theme/findMyTheme.do", req -> themes(req.param("username"),
                store.find("circle", t -> store.members(str(t, "roomName")).contains(req.param("username")))));
        server.any(GATE + "/theme/getCirclesByCatetory.do", req -> {
            int size = 20, from = (Math.max(req.intParam("pageNum", 1), 1) - 1) * size;
            return themes(req.param("username"), NearApi.page(store.find("circle", t -> eq(t, "catetory", req.param("catetory"))), from, size));
        });
        server.any(GATE + "/theme/findOneTheme.do", req -> {
            JsonObject t = theme(req.param("themeNo"));
            return t == null ? Res.err(-1, "圈子不存在") : Res.ok(themeView(t, req.param("username")));
        });
        server.any(GATE + "/theme/createThemeofusermap.do", req -> {
            JsonObject t = theme(req.param("themeNo"));
            if (req.param("themeNo", "").isEmpty()) {
                return Res.ok(); // a chat room of no circle (GroupDataActivity's join): nothing to join
            }
            if (t == null || store.user(req.param("username")) == null) {
                return Res.err(-1, "圈子不存在");
            }
            return store.members(str(t, "roomName")).add(req.param("username")) ? Res.ok() : Res.err(-1, "已经加入该圈子了");
        });
        server.any(GATE + "/theme/dropThemeofusermap.do", req -> {
            JsonObject t = theme(req.param("themeNo"));
            if (t == null) {
                return Res.err(-1, "圈子不存在");
            }
            if (eq(t, "createusername", req.param("username"))) {
                return Res.err(-1, "您是创建者，不能退出该圈子");
            }
            // the app leaves the circle's room first (exitgroup), so the user may be out already
            store.members(str(t, "roomName")).remove(req.param("username"));
            return Res.ok();
        });
        server.any(GATE + "/userCircle/searchCircle.do", this::circleDetail);
        // RequestGroup.addToGroup: joining a circle's room
        server.post(REST + "/mucgroup/member", req -> store.user(req.param("username")) == null ? Res.err(-1, "用户不存在")
                : store.members(req.param("roomname", "")).add(req.param("username")) ? Res.ok() : Res.err(-1, "Already in the room"));
        server.any(GATE + "/mucgroup/findOfmucroomList.do", this::chatRooms);
        registerQuestions(server);
        server.any(GATE + "/userTopicgroup/handlerUserTopicGroup.do", this::labels);
        server.any(GATE + "/videoCatetory/getAllVideoCatetories.do", req -> Res.ok(store.rows("videoCatetory")));
        server.any(GATE + "/videoMaterial/getVideosOfIndex.do", req -> videos(store.rows("video"), 0, Integer.MAX_VALUE));
        server.any(GATE + "/videoMaterial/getVideoByCatetory.do", req -> videos(store.find("video", v -> eq(v, "catetoryId", req.param("catetory"))),
                (Math.max(req.intParam("pageNum", 1), 1) - 1) * 10, 10));
        // RequestGroup.exitgroup: leaving a circle's room (no other Api answers it)
        server.delete(REST + "/mucgroup/member", req -> store.members(req.param("roomname", "")).remove(req.param("username"))
                ? Res.ok() : Res.err(-1, "不在该群中"));
        server.any(GATE + "/citycircle/modifyCityCircleOrThemeInfo.do", req -> {
            // isCityCircleOrTheme 1: a life circle, 2: a city circle (GlobalApi's "citycircle", maker in "username")
            int kind = req.intParam("isCityCircleOrTheme", 0);
            List<JsonObject> city = store.find("citycircle", c -> eq(c, "id", req.param("id")));
            JsonObject t = kind == 1 ? theme(req.param("id")) : kind == 2 && !city.isEmpty() ? city.get(0) : null;
            if (t == null) {
                return Res.err(-1, "圈子不存在");
            }
            if (!eq(t, kind == 1 ? "createusername" : "username", req.param("username"))) {
                return Res.err(-1, "只有创建者可以修改圈子");
            }
            synchronized (store) {
                for (String k : new String[]{"themename", "catetory", "content", "candiscoverjid"}) {
                    if (req.param(k) != null && !req.param(k).equals("-1") && !req.param(k).equals("null")) {
                        t.addProperty(k, req.param(k));
                    }
                }
            }
            return Res.err(0, "修改成功");
        });
    }

    private void registerQuestions(StubServer server) {
        server.any(GATE + "/question/createQuestion.do", req -> {
            JsonElement e = JsonParser.parseString(req.param("question", "{}"));
            JsonObject q = e.isJsonObject() && e.getAsJsonObject().has("question") ? e.getAsJsonObject().getAsJsonObject("question") : null;
            if (q == null || store.user(str(q, "username")) == null || str(q, "title").trim().isEmpty()) {
                return Res.err(-1, "请输入标题");
            }
            JsonObject row = new JsonObject();
            for (String k : new String[]{"title", "content", "username", "fromtheme", "code"}) {
                row.addProperty(k, str(q, k));
            }
            row.addProperty("createtime", System.currentTimeMillis());
            synchronized (store) {
                store.insert("question", row);
                row.addProperty("questionNo", "W" + row.get("id").getAsLong());
            }
            return Res.ok();
        });
        // catetory 1: the most answered first, 2: the newest first
        server.any(GATE + "/question/findAllQuestionList.do", req -> {
            String user = req.param("username"), code = req.param("jobcode", "");
            List<JsonObject> rows = store.find("question", q -> (code.isEmpty() || eq(q, "code", code))
                    && store.find("questionIgnore", i -> eq(i, "questionNo", str(q, "questionNo")) && eq(i, "username", user)).isEmpty());
            java.util.Collections.reverse(rows);
            if (req.intParam("catetory", 2) == 1) {
                rows.sort((a, b) -> answers(str(b, "questionNo")).size() - answers(str(a, "questionNo")).size());
            }
            JsonArray out = new JsonArray();
            for (JsonObject q : NearApi.page(rows, (Math.max(req.intParam("pageNum", 1), 1) - 1) * 20, 20)) {
                out.add(question(q, user));
            }
            return Res.ok(out);
        });
        server.any(GATE + "/question/findQuestionByQuestionNo.do", req -> {
            JsonObject q = questionRow(req.param("questionNo"));
            return q == null ? Res.err(-1, "问题不存在") : Res.ok(question(q, req.param("username")));
        });
        server.any(GATE + "/question/createQuestionComment.do", req -> {
            String no = req.param("questionNo"), user = req.param("childusername");
            if (questionRow(no) == null || store.user(user) == null || req.param("content", "").trim().isEmpty()) {
                return Res.err(-1, "评论失败");
            }
            JsonObject c = new JsonObject();
            c.addProperty("questionNo", no);
            c.addProperty("childusername", user);
            c.addProperty("content", req.param("content"));
            for (String k : new String[]{"parentCommentNo", "parentusername"}) {
                c.addProperty(k, req.param(k, ""));
            }
            c.addProperty("createtime", System.currentTimeMillis());
            synchronized (store) {
                store.insert("questionComment", c);
                c.addProperty("questioncommentNo", "A" + c.get("id").getAsLong());
            }
            return Res.flat(answer(c, user));
        });
        server.any(GATE + "/question/followQuestion.do", req -> mark("questionFollow", req, true));
        server.any(GATE + "/question/unFollowQuestion.do", req -> mark("questionFollow", req, false));
        server.any(GATE + "/question/ignoreQuestion.do", req -> mark("questionIgnore", req, true));
        server.any(GATE + "/question/clickOrStamp.do", req -> {
            JsonElement e = JsonParser.parseString(req.param("questionCommentClick", "{}"));
            JsonObject c = e.isJsonObject() && e.getAsJsonObject().has("questionCommentClick")
                    ? e.getAsJsonObject().getAsJsonObject("questionCommentClick") : new JsonObject();
            String user = str(c, "username"), no = str(c, "commentNo");
            int vote = c.has("isclicklike") ? c.get("isclicklike").getAsInt() : 0;
            if (store.find("questionComment", a -> eq(a, "questioncommentNo", no)).isEmpty() || vote == 0) {
                return Res.err(-1, "回答不存在");
            }
            store.remove("questionCommentClick", v -> eq(v, "commentNo", no) && eq(v, "username", user));
            if (vote > 0) {
                JsonObject v = new JsonObject();
                v.addProperty("commentNo", no);
                v.addProperty("username", user);
                v.addProperty("isclicklike", vote);
                store.insert("questionCommentClick", v);
            }
            return Res.ok();
        });
    }

    /**
     * The circles' open chat rooms (candiscoverjid 1) as LightChatResult: type 1 job, 2 global
     * circles' rooms; 3 the most members first, 6 the fewest first; 4 the most posts first; 5 the
     * names with keyword.
     */
    private Object chatRooms(Req req) {
        String user = req.param("username"), word = req.param("keyword", "");
        int type = req.intParam("type", 3);
        List<JsonObject> rows = store.find("circle", t -> eq(t, "candiscoverjid", "1"));
        for (JsonObject c : store.find("citycircle", c -> eq(c, "candiscoverjid", "1"))) { // global circles' open rooms, as circleDetail tells them
            JsonObject t = new JsonObject();
            t.add("id", c.get("id"));
            for (String[] k : new String[][]{{"roomName", "citycircle" + str(c, "id")}, {"themename", str(c, "themename")}, {"themeNo", str(c, "id")},
                    {"category", "2"}, {"createusername", str(c, "username")}, {"citycircleId", str(c, "id")}}) {
                t.addProperty(k[0], k[1]);
            }
            rows.add(t);
        }
        rows.removeIf(t -> !((type != 5 || str(t, "themename").contains(word))
                && (type != 1 && type != 2 || eq(t, "category", String.valueOf(type)))));
        java.util.Comparator<JsonObject> members = java.util.Comparator.comparingInt(t -> roomMembers(t).size());
        if (type == 3) {
            rows.sort(members.reversed());
        } else if (type == 6) {
            rows.sort(members);
        } else if (type == 4) {
            rows.sort(java.util.Comparator.comparingInt((JsonObject t) -> store.find("topic", p -> eq(p, "themeNo", str(t, "themeNo"))).size()).reversed());
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : NearApi.page(rows, (Math.max(req.intParam("pageNum", 1), 1) - 1) * 20, 20)) {
            JsonObject r = new JsonObject();
            r.addProperty("id", t.get("id").getAsInt());
            r.addProperty("roomid", t.get("id").getAsInt());
            r.addProperty("name", str(t, "roomName"));
            r.addProperty("naturalname", str(t, "themename"));
            r.addProperty("circleNo", str(t, "themeNo"));
            r.addProperty("category", str(t, "category").isEmpty() ? 3 : Integer.parseInt(str(t, "category")));
            r.addProperty("candiscoverjid", 1);
            r.addProperty("membercnt", roomMembers(t).size());
            r.addProperty("isJoined", roomMembers(t).contains(user));
            r.add("avatarlist", new JsonArray());
            JsonArray owners = new JsonArray(), others = new JsonArray();
            for (String m : roomMembers(t)) {
                JsonObject u = store.user(m);
                (m.equals(str(t, "createusername")) ? owners : others).add(u == null ? new JsonObject() : store.view(u));
            }
            r.add("owners", owners);
            r.add("admins", new JsonArray());
            r.add("members", others);
            r.add("outcasts", new JsonArray());
            out.add(r);
        }
        JsonObject data = new JsonObject();
        data.add("chatRoom", out);
        return Res.ok(data);
    }

    /** Who is in an open room: a global circle's maker and its "citycircleMember" rows, else Store.members(roomName). */
    private java.util.Collection<String> roomMembers(JsonObject t) {
        if (!t.has("citycircleId")) {
            return store.members(str(t, "roomName"));
        }
        List<String> out = new java.util.ArrayList<>(java.util.Collections.singletonList(str(t, "createusername")));
        store.find("citycircleMember", m -> eq(m, "citycircleId", str(t, "citycircleId"))).forEach(m -> out.add(str(m, "username")));
        return out;
    }

    /** handlertype 0 adds a label, 2 deletes one, 7 renames one and sets its members, 6 lists them. */
    private Object labels(Req req) {
        String user = req.param("username"), name = req.param("groupname", "");
        JsonElement e = JsonParser.parseString(req.param("rosternamelist", "{}"));
        JsonArray members = e.isJsonObject() && e.getAsJsonObject().has("rosternamelist")
                ? e.getAsJsonObject().getAsJsonArray("rosternamelist") : new JsonArray();
        java.util.function.Predicate<JsonObject> mine = g -> eq(g, "username", user) && eq(g, "groupname", name);
        switch (req.intParam("handlertype", -1)) {
            case 0:
                if (store.user(user) == null || name.isEmpty() || !store.find("topicGroup", mine).isEmpty()) {
                    return Res.err(-1, "标签已存在");
                }
                JsonObject g = new JsonObject();
                g.addProperty("username", user);
                g.addProperty("groupname", name);
                g.add("members", members);
                store.insert("topicGroup", g);
                break;
            case 2:
                if (store.remove("topicGroup", mine) == 0) {
                    return Res.err(-1, "标签不存在");
                }
                break;
            case 7:
                List<JsonObject> rows = store.find("topicGroup", mine);
                if (rows.isEmpty()) {
                    return Res.err(-1, "标签不存在");
                }
                synchronized (store) {
                    rows.get(0).addProperty("groupname", req.param("newgroupname", name));
                    rows.get(0).add("members", members);
                }
                break;
            case 6:
                break;
            default:
                return Res.err(-1, "未知操作");
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : store.find("topicGroup", r -> eq(r, "username", user))) {
            JsonArray roster = new JsonArray();
            for (JsonElement m : g.getAsJsonArray("members")) {
                JsonObject u = store.user(m.getAsString());
                JsonObject r = new JsonObject();
                r.addProperty("username", m.getAsString());
                r.addProperty("nickname", u == null ? "" : str(u, "nickname"));
                roster.add(r);
            }
            JsonObject v = new JsonObject();
            v.addProperty("groupname", str(g, "groupname"));
            v.add("rostermap", roster);
            out.add(v);
        }
        return Res.ok(out);
    }

    /** Videos as VideoResult, newest first, each with its category's name. */
    private Object videos(List<JsonObject> rows, int from, int size) {
        java.util.Collections.reverse(rows);
        JsonArray out = new JsonArray();
        for (JsonObject v : NearApi.page(rows, from, Math.min(size, rows.size()))) {
            JsonObject o;
            synchronized (store) {
                o = v.deepCopy();
            }
            List<JsonObject> c = store.find("videoCatetory", r -> eq(r, "id", str(v, "catetoryId")));
            o.addProperty("catetoryName", c.isEmpty() ? "" : str(c.get(0), "name"));
            out.add(o);
        }
        return Res.ok(out);
    }

    private Object mark(String table, Req req, boolean on) {
        String no = req.param("questionNo"), user = req.param("username");
        if (questionRow(no) == null) {
            return Res.err(-1, "问题不存在");
        }
        store.remove(table, r -> eq(r, "questionNo", no) && eq(r, "username", user));
        if (on) {
            JsonObject r = new JsonObject();
            r.addProperty("questionNo", no);
            r.addProperty("username", user);
            store.insert(table, r);
        }
        return Res.ok();
    }

    private JsonObject questionRow(String no) {
        List<JsonObject> rows = store.find("question", q -> eq(q, "questionNo", no));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<JsonObject> answers(String questionNo) {
        return store.find("questionComment", c -> eq(c, "questionNo", questionNo));
    }

    /** A question as AttentionQuestionEntity.QuestionEntity, with its answers, seen by user. */
    private JsonObject question(JsonObject q, String user) {
        String no = str(q, "questionNo");
        JsonObject v = new JsonObject();
        for (String k : new String[]{"questionNo", "title", "content", "username", "fromtheme"}) {
            v.addProperty(k, str(q, k));
        }
        List<JsonObject> answers = answers(no);
        v.addProperty("answercount", String.valueOf(answers.size()));
        v.addProperty("followcount", String.valueOf(store.find("questionFollow", f -> eq(f, "questionNo", no)).size()));
        v.addProperty("isfollow", store.find("questionFollow", f -> eq(f, "questionNo", no) && eq(f, "username", user)).isEmpty() ? 0 : 1);
        JsonArray list = new JsonArray();
        for (JsonObject a : answers) {
            list.add(answer(a, user));
        }
        v.add("questionCommentlist", list);
        return v;
    }

    /** An answer as AttentionQuestionEntity.QuesstionListEntity, seen by user. */
    private JsonObject answer(JsonObject a, String user) {
        JsonObject v;
        synchronized (store) {
            v = a.deepCopy();
        }
        String no = str(a, "questioncommentNo");
        JsonObject u = store.user(str(a, "childusername"));
        JsonObject cu = new JsonObject();
        cu.addProperty("username", str(a, "childusername"));
        cu.addProperty("nickname", u == null ? "" : str(u, "nickname"));
        cu.addProperty("userimagepath", u == null ? "" : str(u, "avatarfile"));
        v.add("commentuser", cu);
        for (int kind = 1; kind <= 2; kind++) {
            int k = kind;
            List<JsonObject> votes = store.find("questionCommentClick", c -> eq(c, "commentNo", no) && c.get("isclicklike").getAsInt() == k);
            v.addProperty(kind == 1 ? "isclickCount" : "isstampCount", String.valueOf(votes.size()));
            boolean mine = votes.stream().anyMatch(c -> eq(c, "username", user));
            v.addProperty(kind == 1 ? "isclick" : "isstamp", mine ? kind : 0);
        }
        return v;
    }

    private JsonObject theme(String themeNo) {
        List<JsonObject> rows = store.find("circle", t -> eq(t, "themeNo", themeNo));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A theme as CreateLifeResult.Themes, seen by user. */
    private JsonObject themeView(JsonObject t, String user) {
        JsonObject v = new JsonObject();
        v.addProperty("id", str(t, "id"));
        for (String k : new String[]{"themename", "themeNo", "imagepath"}) {
            v.addProperty(k, str(t, k));
        }
        v.addProperty("type", "3");
        v.addProperty("attentioncount", store.members(str(t, "roomName")).size());
        v.addProperty("topiccount", store.find("topic", p -> eq(p, "themeNo", str(t, "themeNo"))).size());
        v.addProperty("isAttention", store.members(str(t, "roomName")).contains(user) ? 1 : 0);
        return v;
    }

    private Object themes(String user, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject t : rows) {
            out.add(themeView(t, user));
        }
        return Res.ok(out);
    }

    /** A page of themes as LifeCircleResult: {"ThemeList":[…],"pages":{…}}. */
    private Object themePage(Req req, java.util.function.Predicate<JsonObject> match) {
        List<JsonObject> rows = store.find("circle", match);
        int size = req.intParam("pageSize", 20), num = Math.max(req.intParam("pageNum", 1), 1);
        JsonObject data = new JsonObject();
        data.add("ThemeList", ((JsonObject) themes(req.param("username"), NearApi.page(rows, (num - 1) * size, size))).get("data"));
        JsonObject pages = new JsonObject();
        pages.addProperty("pageNum", num);
        pages.addProperty("pageSize", size);
        pages.addProperty("total", rows.size());
        data.add("pages", pages);
        return Res.ok(data);
    }

    /** One circle as CircleDetail: catetory 1 a job circle (by code), 2 a city circle (by id), 3 a life circle (by themeNo). */
    private Object circleDetail(Req req) {
        String user = req.param("username"), no = req.param("circleName");
        JsonObject d = new JsonObject();
        d.addProperty("circleNo", no);
        if (req.intParam("catetory", 0) == 1) {
            List<JsonObject> rows = store.find("jobstree", r -> eq(r, "code", no));
            if (rows.isEmpty()) {
                return Res.err(-1, "圈子不存在");
            }
            d.addProperty("circleName", str(rows.get(0), "themename"));
            d.addProperty("code", no);
            d.addProperty("roomName", "jobstree" + no);
            d.addProperty("userCount", String.valueOf(store.find("jobstreeMember", m -> eq(m, "code", no)).size()));
            d.addProperty("iscreateorjoin", store.find("jobstreeMember", m -> eq(m, "code", no) && eq(m, "username", user)).isEmpty() ? 0 : 2);
        } else if (req.intParam("catetory", 0) == 2 && !store.find("citycircle", c -> eq(c, "id", no)).isEmpty()) {
            // a city circle of GlobalApi's table "citycircle", members in "citycircleMember"
            JsonObject c = store.find("citycircle", r -> eq(r, "id", no)).get(0);
            List<JsonObject> members = store.find("citycircleMember", m -> eq(m, "citycircleId", no));
            d.addProperty("circleName", str(c, "themename"));
            d.addProperty("code", str(c, "code"));
            d.addProperty("imagePath", str(c, "imagepath"));
            d.addProperty("roomName", "citycircle" + no);
            d.addProperty("username", str(c, "username"));
            d.addProperty("userCount", String.valueOf(members.size()));
            d.addProperty("candiscoverjid", str(c, "candiscoverjid").isEmpty() ? 0 : Integer.parseInt(str(c, "candiscoverjid")));
            d.addProperty("iscreateorjoin", eq(c, "username", user) ? 1 : members.stream().anyMatch(m -> eq(m, "username", user)) ? 2 : 0);
        } else if (req.intParam("catetory", 0) == 3 && theme(no) != null) {
            JsonObject t = theme(no);
            d.addProperty("circleName", str(t, "themename"));
            d.addProperty("code", str(t, "code"));
            d.addProperty("imagePath", str(t, "imagepath"));
            d.addProperty("roomName", str(t, "roomName"));
            d.addProperty("username", str(t, "createusername"));
            d.addProperty("candiscoverjid", str(t, "candiscoverjid").isEmpty() ? 0 : Integer.parseInt(str(t, "candiscoverjid")));
            d.addProperty("userCount", String.valueOf(store.members(str(t, "roomName")).size()));
            d.addProperty("iscreateorjoin", eq(t, "createusername", user) ? 1 : store.members(str(t, "roomName")).contains(user) ? 2 : 0);
        } else {
            return Res.err(-1, "圈子不存在");
        }
        d.addProperty("activeCount", "0");
        return Res.ok(d);
    }

    private void follow(String user, String code) {
        if (store.find("jobstreeMember", m -> eq(m, "username", user) && eq(m, "code", code)).isEmpty()) {
            JsonObject row = new JsonObject();
            row.addProperty("username", user);
            row.addProperty("code", code);
            store.insert("jobstreeMember", row);
        }
    }

    /** The industries the user follows, as AttentionIndustryResult. */
    private Object followed(String user) {
        JsonArray out = new JsonArray();
        for (JsonObject m : store.find("jobstreeMember", r -> eq(r, "username", user))) {
            for (JsonObject row : store.find("jobstree", r -> eq(r, "code", str(m, "code")))) {
                out.add(industry(row, user));
            }
        }
        return Res.ok(out);
    }

    private Object industries(String user, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(industry(row, user));
        }
        return Res.ok(out);
    }

    /** A job circle as IndustryResult.Industry / IndustryDynamic / AttentionIndustry, seen by user. */
    private JsonObject industry(JsonObject row, String user) {
        String code = str(row, "code");
        JsonObject i = new JsonObject();
        i.addProperty("id", row.get("id").getAsInt());
        i.addProperty("code", code);
        i.addProperty("name", str(row, "themename"));
        i.addProperty("pcode", str(row, "pcode"));
        i.addProperty("roomName", "jobstree" + code);
        i.addProperty("usercount", store.find("jobstreeMember", m -> eq(m, "code", code)).size());
        List<JsonObject> topics = store.find("topic", t -> eq(t, "code", code));
        i.addProperty("topiccnt", topics.size());
        if (!topics.isEmpty()) {
            synchronized (store) {
                i.add("topicVO", topics.get(topics.size() - 1).deepCopy());
            }
        }
        i.addProperty("isJoinOrAttention", store.find("jobstreeMember",
                m -> eq(m, "username", user) && eq(m, "code", code)).isEmpty() ? 0 : 1);
        return i;
    }
}
