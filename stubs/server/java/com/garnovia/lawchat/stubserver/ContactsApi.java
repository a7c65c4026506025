package com.garnovia.lawchat.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.garnovia.lawchat.stubserver.NearApi.str;
import static com.garnovia.lawchat.stubserver.StubServer.GATE;
import static com.garnovia.lawchat.stubserver.StubServer.REST;
import static com.garnovia.lawchat.stubserver.StubServer.WEB;

/**
 * Part of the stand-in for the app's servers (see StubServer): what the contacts, home page and
 * connections screens call. Friendships are ChatApi's table "roster" (relation 1 = friends, 4 =
 * asked, 3 = to answer), follows NearApi's "following", circles NearApi's "circle" with
 * Store.members, posts NearApi's "topic", work and schools MeApi's "work" and "education" (the
 * blacklist is MeApi's too), media accounts MeApi's "wemedia" (id = sub_id, subname, remark,
 * subimgpath, legalname, totalfollowercnt). Kept here: "wemedia_following" {username,
 * wemediaid}, "tipcontents" (report reasons per tiptype, as Contents: id, dictvalue), "tip"
 * (reports made) and "visits" {username, visited} (who looked at whose page). A profile
 * (findUserInformationEx.do) asked for by another user records the visit and gets pictureList
 * (the heads of their common friends) and friendlevel (1 for friends).
 * <ul>
 * <li>GET /users/roster (username): {rosterItem:[user + markname + subscriptionType]}, the types
 * ItemFriendFragment reads: 3 friends, 0 asked, 4 to answer. DELETE (username, jid2delete) ends
 * a friendship on both sides and sends the other the notice 9923 (Rong relay); POST /users/roster/update_markname (username, friendjid, markname).</li>
 * <li>GET /mucgroup/my (username, grouptype): the rooms of NearApi's "mucgroup" whose members
 * (Store.members(roomName)) hold username, as GroupListResult {chatRoom:[…]}, with owners, admins
 * and ismostuse from the names GroupsApi keeps on the row, and the room's contact as "user".</li>
 * <li>/wemedia/getbyfollower, search (search: in the name, or the number), getdetail (relation 1
 * when username follows), setfollowing, unsetfollowing (username, wemediaid); the account's
 * articles (table "wemedia_article": subId, title, content) as the web page
 * WEB/Page/ms_details/details_message.html?subId=….</li>
 * <li>/tip/getTipContents.do (tiptype), /tip/doTipEx.do (tiperid, tipedid, tiptype, reason).</li>
 * <li>/topic/findNewTopicOfUser.do (username): the user's newest posts with their total.</li>
 * <li>/recommend/*.do (username, myname): common friends, follows, followers and circles of the
 * two, the relation page (findRosterRelation), people of the same company or school (the user
 * record's "company", rows of "work" and "education"; one page of pageNum, pageSize), friends'
 * new friends (findNewFriend), friends of friends (recommendAcquaintances), people whose name or
 * company holds a word (searchUserByKeyWord: my friends in rosterList, the others in
 * recommendList), and who visited username's page (findUserResearcher).</li>
 * <li>/userCircle/findOneUsernameJoinedAllCircle.do (findusername, findedusername): the circles
 * findedusername is in; searchAllCircle.do (username, circleName): the circles whose name holds
 * it; recommendCircleByCategory.do (username, circleNo, category): the circles of its kind, see
 * circles(). Job circles are CirclesApi's "jobstree" (members "jobstreeMember"), city circles
 * GlobalApi's "citycircle" (maker and "citycircleMember"), life circles NearApi's "circle".</li>
 * <li>/usermobilecontact/uploadUsermobilecontact.do (username, usermobilecontactlist: JSON
 * [{contactname, phone}]) replaces the user's phone book; loadUsermobilecontact.do lists it with
 * the users found by those phones.</li>
 * </ul>
 */
class ContactsApi implements StubServer.Api {

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        store.userViews.add((myname, view) -> {
            String visited = str(view, "username");
            if (myname != null && !myname.equals("nouser") && !cut(myname).equals(visited)) {
                JsonObject v = new JsonObject();
                v.addProperty("username", cut(myname));
                v.addProperty("visited", visited);
                store.remove("visits", r -> str(r, "username").equals(cut(myname)) && str(r, "visited").equals(visited));
                store.insert("visits", v);
                JsonArray heads = new JsonArray();
                for (String f : common(friends(visited), friends(cut(myname)))) {
                    heads.add(str(user(f), "avatarfile"));
                }
                view.add("pictureList", heads);
                view.addProperty("friendlevel", friends(cut(myname)).contains(visited) ? 1 : 0);
            }
        });
        server.get(REST + "/users/roster", this::roster);
        server.delete(REST + "/users/roster", req -> {
            String me = cut(req.param("username")), other = cut(req.param("jid2delete"));
            int n = store.remove("roster", r -> pair(r, me, other) || pair(r, other, me));
            if (n > 0) {
                RongRelay.notice(store, me, other, 9923, "");
            }
            return n == 0 ? Res.err(-1, "不是好友") : Res.err(0, "删除成功");
        });
        server.post(REST + "/users/roster/update_markname", req -> {
            List<JsonObject> rows = rows(cut(req.param("username")), cut(req.param("friendjid")));
            if (rows.isEmpty()) {
                return Res.err(-1, "不是好友");
            }
            synchronized (store) {
                rows.get(0).addProperty("markname", req.param("markname", ""));
            }
            return Res.err(0, "修改成功");
        });
        server.any(GATE + "/tip/getTipContents.do", req -> Res.ok(store.find("tipcontents",
                r -> str(r, "tiptype").equals(req.param("tiptype")))));
        server.any(GATE + "/tip/doTipEx.do", req -> {
            if (req.param("tipedid", "").isEmpty() || req.param("reason", "").isEmpty()) {
                return Res.err(-1, "请选择举报原因");
            }
            JsonObject t = new JsonObject();
            for (String k : new String[]{"tiperid", "tipedid", "tiptype", "reason"}) {
                t.addProperty(k, req.param(k));
            }
            store.insert("tip", t);
            return Res.err(0, "举报成功");
        });
        // a media account (type 1) or one of its articles (type 2) reported; wemedia_tip_key: the reason's id
        server.any(WEB + "/report/createArticleReport.do", req -> {
            if (store.find("wemedia", w -> str(w, "id").equals(req.param("subId"))).isEmpty() || req.intParam("wemedia_tip_key", 0) == 0) {
                return Res.err(-1, "请选择投诉原因");
            }
            JsonObject t = new JsonObject();
            for (String k : new String[]{"username", "subId", "articleId", "type", "wemedia_tip_key"}) {
                t.addProperty(k, req.param(k, ""));
            }
            store.insert("wemedia_tip", t);
            return Res.err(0, "投诉成功");
        });
        server.any(GATE + "/topic/findNewTopicOfUser.do", req -> {
            List<JsonObject> posts = store.find("topic", t -> str(t, "username").equals(cut(req.param("username"))));
            JsonArray out = new JsonArray();
            for (int i = posts.size() - 1; i >= 0 && out.size() < req.intParam("pageSize", 3); i--) {
                JsonObject p = new JsonObject();
                p.add("imagepath", posts.get(i).has("imagepath") ? posts.get(i).get("imagepath") : new JsonArray());
                p.addProperty("total", posts.size());
                out.add(p);
            }
            return Res.ok(out);
        });
        server.get(REST + "/mucgroup/my", req -> {
            JsonArray rooms = new JsonArray();
            for (JsonObject r : store.find("mucgroup", r -> store.members(str(r, "roomName")).contains(cut(req.param("username")))
                    && (!r.has("grouptype") || str(r, "grouptype").equals(req.param("grouptype"))))) {
                JsonObject v;
                synchronized (store) {
                    v = r.deepCopy();
                }
                // GroupsApi's row fields: "owner", "admins_names" and "mostuse" hold names
                JsonArray owners = new JsonArray(), admins = new JsonArray();
                if (!str(v, "owner").isEmpty()) {
                    owners.add(user(str(v, "owner")));
                }
                for (com.google.gson.JsonElement a : v.has("admins_names") ? v.getAsJsonArray("admins_names") : new JsonArray()) {
                    admins.add(user(a.getAsString()));
                }
                v.add("owners", owners);
                v.add("admins", admins);
                v.addProperty("ismostuse", v.has("mostuse") && v.getAsJsonArray("mostuse").contains(
                        new com.google.gson.JsonPrimitive(cut(req.param("username")))) ? 1 : 0);
                v.addProperty("membercnt", String.valueOf(store.members(str(r, "roomName")).size()));
                JsonObject contact = new JsonObject(); // the room as the contact the app keeps, as GroupsApi's detail has it
                contact.addProperty("username", str(r, "roomName"));
                contact.addProperty("naturename", str(r, "naturalName"));
                contact.addProperty("userType", "2".equals(str(r, "grouptype")) ? 3 : 2);
                v.add("user", contact);
                rooms.add(v);
            }
            JsonObject out = Res.ok();
            out.add("chatRoom", rooms);
            return out;
        });
        server.any(REST + "/wemedia/getbyfollower", req -> medias(req, m -> following(req.param("username"), m)));
        server.any(REST + "/wemedia/search", req -> medias(req, m -> str(m, "subname").contains(req.param("search", ""))
                || str(m, "id").equals(req.param("search"))));
        server.any(REST + "/wemedia/getdetail", req -> {
            List<JsonObject> m = store.find("wemedia", r -> str(r, "id").equals(req.param("wemediaid")));
            return m.isEmpty() ? Res.err(-1, "公众号不存在") : Res.ok(media(m.get(0), req.param("username")));
        });
        server.get(WEB + "/Page/ms_details/details_message.html", req -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
            for (JsonObject a : store.find("wemedia_article", r -> str(r, "subId").equals(req.param("subId")))) {
                html.append("<h2>").append(str(a, "title")).append("</h2><p>").append(str(a, "content")).append("</p>");
            }
            return Res.bytes("text/html;charset=UTF-8", html.append("</body></html>").toString()
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        server.any(REST + "/wemedia/setfollowing", req -> follow(req, true));
        server.any(REST + "/wemedia/unsetfollowing", req -> follow(req, false));
        server.any(GATE + "/recommend/findRosterRelation.do", this::relation);
        server.any(GATE + "/recommend/findSameRoster.do", req -> {
            JsonObject data = new JsonObject();
            data.add("rosters", people(common(friends(who(req)), friends(me(req))), me(req), "共同好友"));
            return Res.ok(data);
        });
        server.any(GATE + "/recommend/findSameAttention.do", req -> Res.ok(people(
                common(follows(who(req), true), follows(me(req), true)), me(req), "共同关注")));
        server.any(GATE + "/recommend/findSameFollower.do", req -> Res.ok(people(
                common(follows(who(req), false), follows(me(req), false)), me(req), "共同粉丝")));
        server.any(GATE + "/recommend/findSameCircle.do", req -> Res.ok(store.find("circle",
                c -> store.members(str(c, "roomName")).contains(who(req)) && store.members(str(c, "roomName")).contains(me(req)))));
        server.any(GATE + "/recommend/findRosterSameCompany.do", req -> Res.ok(people(page(same("company", req.param("company"), me(req)), req), me(req), "同事")));
        server.any(GATE + "/recommend/findRosterSameSchool.do", req -> Res.ok(people(page(same("school", req.param("school"), me(req)), req), me(req), "校友")));
        server.any(GATE + "/recommend/findUserResearcher.do", req -> {
            Set<String> visitors = new LinkedHashSet<>();
            for (JsonObject v : store.find("visits", r -> str(r, "visited").equals(who(req)))) {
                visitors.add(str(v, "username"));
            }
            visitors.remove(me(req));
            return Res.ok(people(visitors, me(req), "看过TA"));
        });
        server.any(GATE + "/recommend/findNewFriend.do", req -> {
            String me = who(req);
            JsonArray out = new JsonArray();
            for (String f : friends(me)) {
                Set<String> theirs = friends(f);
                theirs.remove(me);
                theirs.removeAll(friends(me));
                if (!theirs.isEmpty()) {
                    JsonObject n = user(f);
                    n.addProperty("headpath", str(n, "avatarfile"));
                    n.add("rosters", people(theirs, me, str(n, "nickname") + "的好友"));
                    out.add(n);
                }
            }
            return Res.ok(out);
        });
        server.any(GATE + "/recommend/searchUserByKeyWord.do", req -> {
            String me = me(req), word = req.param("keyword", "");
            Set<String> found = new LinkedHashSet<>();
            for (JsonObject u : store.users()) {
                if (!word.isEmpty() && (str(u, "nickname").contains(word) || str(u, "username").contains(word)
                        || str(u, "company").contains(word))) {
                    found.add(str(u, "username"));
                }
            }
            found.remove(me);
            Set<String> mine = common(found, friends(me));
            found.removeAll(mine);
            JsonObject data = new JsonObject();
            data.add("rosterList", people(mine, me, "好友"));
            data.add("recommendList", people(found, me, "搜索"));
            return Res.ok(data);
        });
        server.any(GATE + "/userCircle/findOneUsernameJoinedAllCircle.do", req -> {
            String who = cut(req.param("findedusername"));
            JsonArray out = new JsonArray();
            for (int kind = 1; kind <= 3; kind++) {
                out.addAll(circles(kind, (c, in) -> in.contains(who), cut(req.param("findusername"))));
            }
            return Res.ok(out);
        });
        server.any(GATE + "/userCircle/searchAllCircle.do", req -> {
            String word = req.param("circleName", "");
            JsonObject data = new JsonObject();
            String[] lists = {"jobstreelist", "citylist", "ThemeList"};
            for (int kind = 1; kind <= 3; kind++) {
                data.add(lists[kind - 1], circles(kind, (c, in) -> !word.isEmpty() && str(c, "themename").contains(word), cut(req.param("username"))));
            }
            return Res.ok(data);
        });
        // other circles of the kind of circleNo: industries of one parent, city circles of one area, life circles of one catetory
        server.any(GATE + "/userCircle/recommendCircleByCategory.do", req -> {
            int kind = req.intParam("category", 3), size = req.intParam("pageSize", 20);
            String no = req.param("circleNo", "");
            String id = kind == 1 ? "code" : kind == 2 ? "id" : "themeNo", group = kind == 3 ? "catetory" : "pcode";
            List<JsonObject> self = store.find(CIRCLES[kind - 1], c -> str(c, id).equals(no));
            if (self.isEmpty()) {
                return Res.err(-1, "圈子不存在");
            }
            JsonArray all = circles(kind, (c, in) -> c != self.get(0) && str(c, group).equals(str(self.get(0), group)), cut(req.param("username")));
            JsonArray list = new JsonArray();
            for (int i = (Math.max(req.intParam("pageNum", 1), 1) - 1) * size; i < all.size() && list.size() < size; i++) {
                list.add(all.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("circlecategoryList", list);
            data.add("categorycirclelist", list);
            return Res.ok(data);
        });
        // the phone book: the user's uploaded contacts (table "usermobilecontact": username, contactname, phone)
        server.any(GATE + "/usermobilecontact/uploadUsermobilecontact.do", req -> {
            String me = cut(req.param("username"));
            JsonArray list;
            try {
                list = com.google.gson.JsonParser.parseString(req.param("usermobilecontactlist", "")).getAsJsonArray();
            } catch (RuntimeException e) {
                return Res.err(-1, "通讯录格式错误");
            }
            if (store.user(me) == null) {
                return Res.err(-1, "用户不存在");
            }
            store.remove("usermobilecontact", r -> str(r, "username").equals(me));
            for (com.google.gson.JsonElement e : list) {
                JsonObject c = new JsonObject();
                c.addProperty("username", me);
                c.addProperty("contactname", str(e.getAsJsonObject(), "contactname"));
                c.addProperty("phone", str(e.getAsJsonObject(), "phone"));
                store.insert("usermobilecontact", c);
            }
            return Res.err(0, "上传成功");
        });
        server.any(GATE + "/usermobilecontact/loadUsermobilecontact.do", req -> {
            String me = cut(req.param("username"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.find("usermobilecontact", r -> str(r, "username").equals(me))) {
                rows.add(contact(me, c));
            }
            // by the letter of the name, "#" (no latin letter) last
            rows.sort((a, b) -> (str(a, "title").equals("#") ? "~" : str(a, "title")).compareTo(str(b, "title").equals("#") ? "~" : str(b, "title")));
            int size = req.intParam("pageSize", 50);
            return Res.ok(NearApi.page(rows, (Math.max(req.intParam("pageNum", 1), 1) - 1) * size, size));
        });
        server.any(GATE + "/recommend/recommendAcquaintances.do", req -> {
            String me = who(req);
            Set<String> known = new LinkedHashSet<>();
            for (String f : friends(me)) {
                known.addAll(friends(f));
            }
            known.remove(me);
            known.removeAll(friends(me));
            JsonArray out = new JsonArray();
            for (String k : known) {
                out.add(person(k, me, common(friends(k), friends(me)).size() + "个共同好友"));
            }
            return Res.ok(out);
        });
    }

    /** The tables of the circles of kind 1 (job circles), 2 (city circles, GlobalApi's) and 3 (life circles, NearApi's). */
    private static final String[] CIRCLES = {"jobstree", "citycircle", "circle"};

    /**
     * The circles of one kind that match (given the row and its members), as
     * CircleContactsEntity.CircleItem / UserCircle / RecommendCircleResult rows: category 1, 2, 3
     * as the circle screens open them, with whether asker is in (isAttention, userCircleRelation).
     */
    private JsonArray circles(int kind, java.util.function.BiPredicate<JsonObject, Set<String>> match, String asker) {
        JsonArray out = new JsonArray();
        for (JsonObject c : store.rows(CIRCLES[kind - 1])) {
            Set<String> in = new LinkedHashSet<>();
            if (kind == 3) {
                in.addAll(store.members(str(c, "roomName")));
            } else {
                for (JsonObject m : store.find(kind == 1 ? "jobstreeMember" : "citycircleMember",
                        m -> kind == 1 ? str(m, "code").equals(str(c, "code")) : str(m, "citycircleId").equals(str(c, "id")))) {
                    in.add(str(m, "username"));
                }
                if (kind == 2 && !str(c, "username").isEmpty()) {
                    in.add(str(c, "username")); // the maker
                }
            }
            if (!match.test(c, in)) {
                continue;
            }
            JsonObject v = new JsonObject();
            v.addProperty("category", kind);
            for (String k : new String[]{"themename", "imagepath", "code", "themeNo", "roomName", "createusername"}) {
                v.addProperty(k, str(c, k));
            }
            if (kind != 1) {
                v.addProperty(kind == 2 ? "cityCircleId" : "roomid", c.has(kind == 2 ? "id" : "roomid") ? c.get(kind == 2 ? "id" : "roomid").getAsInt() : 0);
            }
            v.addProperty("usercount", in.size());
            v.addProperty("isAttention", in.contains(asker) ? 1 : 0);
            v.addProperty("userCircleRelation", in.contains(asker) ? 1 : 0);
            out.add(v);
        }
        return out;
    }

    /**
     * One uploaded contact as UserContactRead.UserContact: the user with that phone (name or
     * "mobiles") and its relation to me (1 friends, 0 asked, 4 to answer, 5 not yet; -1 no user).
     */
    private JsonObject contact(String me, JsonObject c) {
        JsonObject v = new JsonObject();
        String phone = str(c, "phone"), name = str(c, "contactname");
        v.addProperty("contactname", name);
        v.addProperty("phone", phone);
        // the letter of the name's pinyin (pinyin4j, as the app's CharacterParser)
        String[] py = name.isEmpty() ? null : net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
        char first = name.isEmpty() ? '#' : Character.toUpperCase(py != null && py.length > 0 ? py[0].charAt(0) : name.charAt(0));
        v.addProperty("title", first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
        v.addProperty("relation", -1);
        for (JsonObject u : store.users()) {
            if (!phone.isEmpty() && !str(u, "username").equals(me) && (phone.equals(str(u, "username")) || phone.equals(str(u, "mobiles")))) {
                List<JsonObject> r = rows(me, str(u, "username"));
                int rel = r.isEmpty() ? 0 : r.get(0).get("relation").getAsInt();
                v.addProperty("username", str(u, "username"));
                v.addProperty("nickname", str(u, "nickname"));
                v.addProperty("imageforhead", str(u, "avatarfile"));
                v.addProperty("relation", rel == 1 ? 1 : rel == 4 ? 0 : rel == 3 ? 4 : 5);
            }
        }
        return v;
    }

    /** Media accounts of "wemedia" (MeApi's table) as MediaHomePageDetails, cursor/stepsize paged. */
    private Object medias(Req req, java.util.function.Predicate<JsonObject> match) {
        List<JsonObject> rows = store.find("wemedia", match);
        int cursor = req.intParam("cursor", 0);
        JsonArray list = new JsonArray();
        for (int i = cursor; i < rows.size() && list.size() < req.intParam("stepsize", 20); i++) {
            list.add(media(rows.get(i), req.param("username")));
        }
        JsonObject out = new JsonObject();
        out.add("wmEntities", list);
        out.addProperty("cursor", cursor + list.size());
        return Res.flat(out);
    }

    private JsonObject media(JsonObject row, String username) {
        JsonObject m = new JsonObject();
        m.addProperty("sub_id", row.get("id").getAsInt());
        m.addProperty("subname", str(row, "subname"));
        m.addProperty("subimgpath", str(row, "subimgpath"));
        m.addProperty("introduction", str(row, "remark"));
        m.addProperty("legalname", str(row, "legalname"));
        m.addProperty("type", str(row, "legalname").isEmpty() ? 0 : 1);
        m.addProperty("magicno", str(row, "id"));
        m.addProperty("relation", following(username, row) ? 1 : 0);
        return m;
    }

    private boolean following(String username, JsonObject media) {
        return !store.find("wemedia_following", f -> str(f, "username").equals(cut(username))
                && str(f, "wemediaid").equals(str(media, "id"))).isEmpty();
    }

    private Object follow(Req req, boolean on) {
        String me = cut(req.param("username")), id = req.param("wemediaid", "");
        List<JsonObject> m = store.find("wemedia", r -> str(r, "id").equals(id));
        if (m.isEmpty() || me.isEmpty()) {
            return Res.err(-1, "公众号不存在");
        }
        synchronized (store) {
            boolean was = following(me, m.get(0));
            store.remove("wemedia_following", f -> str(f, "username").equals(me) && str(f, "wemediaid").equals(id));
            if (on) {
                JsonObject f = new JsonObject();
                f.addProperty("username", me);
                f.addProperty("wemediaid", id);
                store.insert("wemedia_following", f);
            }
            int count = m.get(0).has("totalfollowercnt") ? m.get(0).get("totalfollowercnt").getAsInt() : 0;
            m.get(0).addProperty("totalfollowercnt", count + (on && !was ? 1 : !on && was ? -1 : 0));
        }
        return Res.err(0, on ? "关注成功" : "已取消关注");
    }

    private Object roster(Req req) {
        String me = cut(req.param("username"));
        JsonArray items = new JsonArray();
        for (JsonObject r : store.find("roster", r -> str(r, "username").equals(me))) {
            JsonObject u = user(str(r, "jid"));
            int relation = r.get("relation").getAsInt();
            u.addProperty("markname", str(r, "markname"));
            u.addProperty("subscriptionType", relation == 1 ? 3 : relation == 4 ? 0 : 4);
            items.add(u);
        }
        JsonObject out = new JsonObject();
        out.add("rosterItem", items);
        return Res.flat(out);
    }

    private Object relation(Req req) {
        String who = who(req), me = me(req);
        JsonObject data = new JsonObject();
        JsonArray labels = new JsonArray();
        String company = str(user(who), "company");
        if (!company.isEmpty() && same("company", company, who).contains(me)) {
            labels.add("同事:" + company);
        }
        data.add("label", labels);
        JsonObject roster = new JsonObject();
        Set<String> both = common(friends(who), friends(me));
        roster.add("rosters", people(both, me, "共同好友"));
        roster.addProperty("rosterCount", both.size());
        data.add("roster", roster);
        data.add("attention", people(common(follows(who, true), follows(me, true)), me, "共同关注"));
        data.add("follower", people(common(follows(who, false), follows(me, false)), me, "共同粉丝"));
        JsonArray circles = new JsonArray();
        for (JsonObject c : store.find("circle", c -> store.members(str(c, "roomName")).contains(who)
                && store.members(str(c, "roomName")).contains(me))) {
            circles.add(c);
        }
        data.add("circle", circles);
        return Res.ok(data);
    }

    /** The friends of u (relation 1). */
    private Set<String> friends(String u) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject r : store.find("roster", r -> str(r, "username").equals(u) && r.get("relation").getAsInt() == 1)) {
            out.add(str(r, "jid"));
        }
        return out;
    }

    /** Whom u follows (following = true), or who follows u. */
    private Set<String> follows(String u, boolean following) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject f : store.find("following", f -> str(f, following ? "username" : "following").equals(u))) {
            out.add(str(f, following ? "following" : "username"));
        }
        return out;
    }

    /** Users with this company (field "company") or school ("school"), but me. */
    private Set<String> same(String field, String value, String me) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject u : store.users()) {
            if (value != null && !value.isEmpty() && value.equals(str(u, field))) {
                out.add(str(u, "username"));
            }
        }
        for (JsonObject r : store.find(field.equals("company") ? "work" : "education", r -> value != null && value.equals(str(r, field)))) {
            out.add(str(r, "username"));
        }
        out.remove(me);
        return out;
    }

    /** One page (pageNum from 1, pageSize or 20) of names. */
    private static Set<String> page(Set<String> names, Req req) {
        int size = req.intParam("pageSize", 20), from = (Math.max(req.intParam("pageNum", 1), 1) - 1) * size;
        return new LinkedHashSet<>(NearApi.page(new ArrayList<>(names), from, size));
    }

    private static Set<String> common(Set<String> a, Set<String> b) {
        Set<String> out = new LinkedHashSet<>(a);
        out.retainAll(b);
        return out;
    }

    private JsonArray people(Set<String> names, String me, String source) {
        JsonArray out = new JsonArray();
        for (String n : names) {
            out.add(person(n, me, source));
        }
        return out;
    }

    /** A ManKeepUser: the user record with its relation to me. */
    private JsonObject person(String name, String me, String source) {
        JsonObject u = user(name);
        u.addProperty("friendlevel", friends(me).contains(name) ? 1 : 0);
        u.addProperty("isfollowing", follows(me, true).contains(name) ? 1 : 0);
        u.addProperty("isfollower", follows(me, false).contains(name) ? 1 : 0);
        u.addProperty("source", source);
        return u;
    }

    private JsonObject user(String name) {
        JsonObject u = store.user(name);
        if (u == null) {
            JsonObject none = new JsonObject();
            none.addProperty("username", name);
            return none;
        }
        return store.view(u);
    }

    private List<JsonObject> rows(String owner, String jid) {
        return new ArrayList<>(store.find("roster", r -> pair(r, owner, jid)));
    }

    private static boolean pair(JsonObject r, String owner, String jid) {
        return str(r, "username").equals(owner) && str(r, "jid").equals(jid);
    }

    private static String who(Req req) {
        return cut(req.param("username"));
    }

    private static String me(Req req) {
        return cut(req.param("myname"));
    }

    /** The user name without the server part ("name@host" → "name"). */
    private static String cut(String name) {
        return name == null ? "" : name.contains("@") ? name.substring(0, name.indexOf('@')) : name;
    }

}
