/*
 * Registers handlers that answer the city-circle, discover-search and recommendation requests from
 * rows in the shared Store, and builds each reply as Gson JSON through Res. register must run
 * first, because it sets the store field that every handler reads. Circle views, member counts and
 * post lists are worked out again on each call by scanning tables through view, state, members and
 * cityPosts. Feeds reverse the rows that posts or cityPosts return, then take one page with
 * NearApi.page, with pageNum raised to at least 1: pageNum 3 with pageSize 10 starts at row 20.
 */
package com.garnovia.lawchat.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import static com.garnovia.lawchat.stubserver.NearApi.eq;
import static com.garnovia.lawchat.stubserver.NearApi.str;
import static com.garnovia.lawchat.stubserver.StubServer.GATE;
import static com.garnovia.lawchat.stubserver.StubServer.SOAP;

/**
 * Part of the stand-in for the app's servers (see StubServer): the global city circles, the
 * discover search and the recommendations shown before login.
 * <p>
 * City circles are table "citycircle" (id = citycircleId, themename, imagepath, code: the area id
 * of the app's globalcity.txt, pcode: its parent's id, username: the maker); members are
 * "citycircleMember" (username, citycircleId). Area ids nest (a city's id begins with its
 * province's, a province's with its country's), so a query by pcode also finds the circles below
 * it. A city circle's posts are NearApi's "topic" rows of category 16 whose themeNo is the
 * circle's id. Hot cities are the operator's table "hotcity" (cityid, name, type), the ones with
 * the most circles first. Recommended job circles are CirclesApi's "jobstree" rows, life circles
 * its "circle" rows, both the most joined first.
 */
class GlobalApi implements StubServer.Api {

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        server.any(GATE + "/citycircle/createCitycircle.do", this::create);
        server.any(GATE + "/citycircle/findCitycircleByCode.do", req -> circlePage(req,
                c -> eq(c, "code", req.param("code"))));
        server.any(GATE + "/citycircle/findCitycircleByPcode.do", req -> circlePage(req, c -> eq(c, "pcode", req.param("pcode"))
                || !req.param("pcode", "").isEmpty() && str(c, "code").startsWith(req.param("pcode"))));
        server.any(GATE + "/citycircle/searchCitycircle.do", req -> req.param("keyword", "").trim().isEmpty()
                ? Res.err(-1, "请输入关键字") : circlePage(req, c -> str(c, "themename").contains(req.param("keyword").trim())));
        server.any(GATE + "/citycircleusermap/joinCitycircle.do", this::join);
        server.any(GATE + "/citycircleusermap/deletejoinCitycircle.do", req -> store.remove("citycircleMember",
                m -> eq(m, "username", req.param("username")) && eq(m, "citycircleId", req.param("citycircleId"))) == 0
                ? Res.err(-1, "未加入该全球圈") : Res.err(0, "退出成功"));
        server.any(GATE + "/citycircleusermap/findJoinedCitycircleByUsername.do", this::joined);
        server.any(GATE + "/globalcity/findHotGlobalCountry.do", req -> {
            List<JsonObject> rows = store.find("hotcity", h -> eq(h, "type", req.param("type")));
            rows.sort((a, b) -> circles(b).size() - circles(a).size());
            int size = req.intParam("pageSize", 15);
            return Res.ok(NearApi.page(rows, (Math.max(req.intParam("pageNum", 1), 1) - 1) * size, size));
        });
        server.any(GATE + "/createTopic/findTopicListOfCityCircle.do", req -> feed(req, cityPosts(Collections.singletonList(req.param("citycircleId", "")))));
        server.any(GATE + "/createTopic/findTopicListOfCityCircleE.do", req -> {
            List<String> ids = new ArrayList<>();
            for (JsonObject c : store.rows("citycircle")) {
                if (state(c, req.param("username")) > 0) {
                    ids.add(str(c, "id"));
                }
            }
            return feed(req, cityPosts(ids));
        });
        server.any(GATE + "/user/searchUserAndTopicByKeyWord.do", this::search);
        server.any(SOAP + "citycircle/getRecommendCityCircle.do", req -> {
            List<JsonObject> rows = store.rows("citycircle");
            rows.sort((a, b) -> members(b).size() - members(a).size());
            JsonArray out = new JsonArray();
            for (JsonObject c : NearApi.page(rows, (Math.max(req.intParam("pageNum", 1), 1) - 1) * 20, 20)) {
                out.add(view(c, null));
            }
            return Res.ok(out);
        });
        server.any(GATE + "/topic/getRecommendCityCircleTopic.do", req -> feed(req, cityPosts(codes(req))));
        server.any(GATE + "/jobstree/getRecommendJobsCircle.do", req -> {
            List<JsonObject> rows = store.find("jobstree", r -> !str(r, "pcode").isEmpty());
            rows.sort((a, b) -> joinedJob(b) - joinedJob(a));
            JsonArray out = new JsonArray();
            for (JsonObject r : NearApi.page(rows, (Math.max(req.intParam("pageNum", 1), 1) - 1) * 20, 20)) {
                JsonObject i = new JsonObject();
                i.addProperty("id", r.get("id").getAsInt());
                i.addProperty("code", str(r, "code"));
                i.addProperty("name", str(r, "themename"));
                i.addProperty("pcode", str(r, "pcode"));
                i.addProperty("usercount", joinedJob(r));
                i.addProperty("topiccnt", store.find("topic", t -> eq(t, "code", str(r, "code"))).size());
                out.add(i);
            }
            return Res.ok(out);
        });
        server.any(GATE + "/topic/getRecommendJobCircleTopic.do", req -> feed(req, posts(codes(req), "code")));
        server.any(GATE + "/theme/getRecommendLifeCircle.do", req -> {
            List<JsonObject> rows = store.rows("circle");
            rows.sort((a, b) -> store.members(str(b, "roomName")).size() - store.members(str(a, "roomName")).size());
            JsonArray out = new JsonArray();
            for (JsonObject t : NearApi.page(rows, (Math.max(req.intParam("pageNum", 1), 1) - 1) * 20, 20)) {
                JsonObject v = new JsonObject();
                for (String k : new String[]{"id", "themename", "themeNo", "imagepath"}) {
                    v.addProperty(k, str(t, k));
                }
                v.addProperty("attentioncount", store.members(str(t, "roomName")).size());
                v.addProperty("topiccount", store.find("topic", p -> eq(p, "themeNo", str(t, "themeNo"))).size());
                out.add(v);
            }
            return Res.ok(out);
        });
        server.any(GATE + "/topic/getRecommendLifeCircleTopic.do", req -> feed(req, posts(codes(req), "themeNo")));
    }

    /** A new circle in an area: a name, unique in its area, and the area are needed. */
    private Object create(Req req) {
        String user = req.param("username"), name = req.param("themename", "").trim(), code = req.param("code", "");
        if (store.user(user) == null) {
            return Res.err(-1, "用户不存在");
        }
        if (name.isEmpty()) {
            return Res.err(-1, "请填写全球圈名字");
        }
        if (code.isEmpty() || code.equals("null")) {
            return Res.err(-1, "请选择圈子地点");
        }
        if (!store.find("citycircle", c -> eq(c, "code", code) && eq(c, "themename", name)).isEmpty()) {
            return Res.err(-1, "该地点已有同名全球圈");
        }
        JsonObject c = new JsonObject();
        c.addProperty("themename", name);
        c.addProperty("imagepath", req.param("imageList", ""));
        c.addProperty("code", code);
        c.addProperty("pcode", req.param("pcode", ""));
        c.addProperty("username", user);
        c.addProperty("createtime", System.currentTimeMillis());
        store.insert("citycircle", c);
        JsonObject o = Res.err(0, "创建成功");
        o.add("data", view(c, user));
        return o;
    }

    private Object join(Req req) {
        String user = req.param("username"), id = req.param("citycircleId");
        List<JsonObject> rows = store.find("citycircle", c -> eq(c, "id", id));
        if (rows.isEmpty() || store.user(user) == null) {
            return Res.err(-1, "全球圈不存在");
        }
        if (eq(rows.get(0), "username", user)) {
            return Res.err(-1, "不能加入自己创建的全球圈");
        }
        synchronized (store) {
            if (state(rows.get(0), user) == 2) {
                return Res.err(-1, "已经加入该全球圈");
            }
            JsonObject m = new JsonObject();
            m.addProperty("username", user);
            m.addProperty("citycircleId", id);
            store.insert("citycircleMember", m);
        }
        return Res.err(0, "加入成功");
    }

    /** The user's circles as AttentionGlobalResult: made ones (iscreateorjoin 1), joined ones (2). */
    private Object joined(Req req) {
        String user = req.param("username");
        JsonArray list = new JsonArray();
        int made = 0, in = 0;
        for (JsonObject c : store.rows("citycircle")) {
            int s = state(c, user);
            if (s > 0) {
                list.add(view(c, user));
                made += s == 1 ? 1 : 0;
                in += s == 2 ? 1 : 0;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("createcount", made);
        data.addProperty("joincount", in);
        data.add("citycirclelist", list);
        return Res.ok(data);
    }

    /** Users whose name or nickname holds the word, and posts whose text holds it (UserTopicEntity). */
    private Object search(Req req) {
        String word = req.param("KeyWord", "").trim();
        if (word.isEmpty()) {
            return Res.err(-1, "请输入关键字");
        }
        int from = (Math.max(req.intParam("pageNum", 1), 1) - 1) * 10;
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject u : store.users()) {
            if (str(u, "nickname").contains(word) || str(u, "username").contains(word)) {
                users.add(u);
            }
        }
        JsonArray userList = new JsonArray();
        for (JsonObject u : NearApi.page(users, from, 10)) {
            JsonObject s = new JsonObject();
            s.addProperty("username", str(u, "username"));
            s.addProperty("nickName", str(u, "nickname"));
            s.addProperty("imagepath", str(u, "avatarfile"));
            s.addProperty("sex", str(u, "sex"));
            s.addProperty("myindustry", str(u, "myindustry"));
            userList.add(s);
        }
        List<JsonObject> topics = store.find("topic", t -> str(t, "content").contains(word));
        Collections.reverse(topics);
        JsonArray topicList = new JsonArray();
        for (JsonObject t : NearApi.page(topics, from, 10)) {
            JsonObject d = dynamic(t);
            d.addProperty("isClickOrCannel", store.find("clicklike", c -> eq(c, "topicNo", str(t, "topicNo"))
                    && eq(c, "username", req.param("username"))).isEmpty() ? 0 : 1);
            topicList.add(d);
        }
        JsonObject data = new JsonObject();
        data.add("userList", userList);
        data.add("topiclist", topicList);
        return Res.ok(data);
    }

    /** A page of circles as CityGlobalResult: each with its newest post. */
    private Object circlePage(Req req, Predicate<JsonObject> match) {
        List<JsonObject> rows = store.find("citycircle", match);
        int size = req.intParam("pageSize", 15), num = Math.max(req.intParam("pageNum", 1), 1);
        JsonArray list = new JsonArray();
        for (JsonObject c : NearApi.page(rows, (num - 1) * size, size)) {
            JsonObject e = new JsonObject();
            e.add("citycircle", view(c, req.param("username")));
            List<JsonObject> posts = cityPosts(Collections.singletonList(str(c, "id")));
            if (!posts.isEmpty()) {
                e.add("topic", dynamic(posts.get(posts.size() - 1)).get("topic"));
            }
            list.add(e);
        }
        JsonObject pages = new JsonObject();
        pages.addProperty("total", rows.size());
        pages.addProperty("pageNum", num);
        pages.addProperty("pageSize", size);
        JsonObject data = new JsonObject();
        data.add("pages", pages);
        data.add("citycirclelist", list);
        return Res.ok(data);
    }

    /** A circle as CityGlobalResult.CityGlobal, seen by user. */
    private JsonObject view(JsonObject c, String user) {
        JsonObject v = new JsonObject();
        v.addProperty("citycircleId", c.get("id").getAsInt());
        for (String k : new String[]{"themename", "imagepath", "code", "pcode", "username"}) {
            v.addProperty(k, str(c, k));
        }
        v.addProperty("createtime", c.has("createtime") ? c.get("createtime").getAsLong() : 0);
        v.addProperty("usercount", members(c).size() + 1);
        v.addProperty("topiccount", cityPosts(Collections.singletonList(str(c, "id"))).size());
        v.addProperty("iscreateorjoin", state(c, user));
        return v;
    }

    /** 1 the user made the circle, 2 joined it, 0 neither. */
    private int state(JsonObject c, String user) {
        return user == null ? 0 : eq(c, "username", user) ? 1 : members(c).contains(user) ? 2 : 0;
    }

    private List<String> members(JsonObject c) {
        List<String> out = new ArrayList<>();
        for (JsonObject m : store.find("citycircleMember", m -> eq(m, "citycircleId", str(c, "id")))) {
            out.add(str(m, "username"));
        }
        return out;
    }

    private List<JsonObject> circles(JsonObject hot) {
        return store.find("citycircle", c -> eq(c, "code", str(hot, "cityid")));
    }

    private int joinedJob(JsonObject job) {
        return store.find("jobstreeMember", m -> eq(m, "code", str(job, "code"))).size();
    }

    /** The "codes" parameter: ids joined by commas. */
    private static List<String> codes(Req req) {
        return Arrays.asList(req.param("codes", "").split(","));
    }

    /** The posts whose key (themeNo of a life circle, code of a job circle) is one of ids, oldest first. */
    private List<JsonObject> posts(List<String> ids, String key) {
        return store.find("topic", t -> !str(t, key).isEmpty() && ids.contains(str(t, key)));
    }

    /** The posts of these city circles (category 16, themeNo the circle's id), oldest first. */
    private List<JsonObject> cityPosts(List<String> ids) {
        return store.find("topic", t -> eq(t, "category", "16") && ids.contains(str(t, "themeNo")));
    }

    /** One page (pageNum from 1, pageSize or 10) of those posts, newest first, as FriendDynamicResult. */
    private Object feed(Req req, List<JsonObject> rows) {
        Collections.reverse(rows);
        int size = req.intParam("pageSize", 10);
        JsonArray out = new JsonArray();
        for (JsonObject t : NearApi.page(rows, (Math.max(req.intParam("pageNum", 1), 1) - 1) * size, size)) {
            out.add(dynamic(t));
        }
        return Res.ok(out);
    }

    /** A post as FriendDynamicResult.DynamicTopic (the likes and comments are NearApi's to show). */
    private JsonObject dynamic(JsonObject t) {
        JsonObject d = new JsonObject(), topic;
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
        if (author != null) {
            d.add("user", store.view(author));
        }
        d.add("clickMaplist", new JsonArray());
        d.add("commentlist", new JsonArray());
        return d;
    }
}
