package com.garnovia.lawchat.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.garnovia.lawchat.stubserver.NearApi.eq;
import static com.garnovia.lawchat.stubserver.NearApi.str;
import static com.garnovia.lawchat.stubserver.StubServer.GATE;
import static com.garnovia.lawchat.stubserver.StubServer.REST;

/**
 * Part of the stand-in for the app's servers (see StubServer): what the friends and groups screens
 * (buisness/message/add, contacts/group) call.
 * <p>
 * Rooms are NearApi's table "mucgroup" (roomid, roomName, naturalName, introduction, jointerm,
 * classroot, classsub, locationname, location_x, location_y, grouptype 1 chat room / 2 multi-person
 * chat; roomid from 20000 on), their members Store.members(roomName); kept on the row here: "owner",
 * "admins_names", "muted" (names), "blockall", "nicknames" {name: nickname}. A circle's room (NearApi's
 * "circle" rows: roomName, roomid, themename, createusername as owner) is served as a room too.
 * Friendships are ChatApi's "roster". Names the app sends as "name@server" are cut to "name".
 * <ul>
 * <li>GET /users (search): users whose name, nickname or number holds it, as SearchUser; an empty
 * search is refused.</li>
 * <li>/recommend/recommendRosters.do (username): friends' friends who are not yet friends.</li>
 * <li>POST /mucgroup (CreateGroupEntity JSON): a new room of owners and members; a chat room
 * name (grouptype 1) already taken is refused (409). GET /mucgroup/checkgroupname (roomname).</li>
 * <li>GET /mucgroup/detailbyname (roomName, username): the room as Group, with owners, admins,
 * members and outcasts (the muted) as users; POST /mucgroup/update (roomid; JSON body).</li>
 * <li>DELETE /mucgroup/member/kickout (myusername, roomid, usernames): each one removed gets the
 * notice 206 (chat room) or 207 (multi-person chat), see roomNotice; POST /mucgroup/deleteroom
 * (roomid); POST/DELETE /mucgroup/admins (roomid, username; header account = the owner).</li>
 * <li>POST /mucgroup/block, unblock (username, roomid, membername), blockall, unblockall
 * (roomid, username): owner or admin only. POST /mucgroup/changenickname (username, roomid,
 * newnickname), setmostuse (roomid, username, type); GET /mucgroup/jointime.</li>
 * <li>Pictures uploaded with type 16 (id = roomid, see attach) go on the room's avatarlist;
 * POST /mucgroup/delroompic (roomid, imgpath) takes one off it;
 * /citycircle/modifyCityCircleOrThemeDes.do (id = a life circle's themeNo, content, isCityCircleOrTheme 1).</li>
 * <li>/userCircle/searchCircleByRoomName.do (roomName, username): the circle whose room it is,
 * as CircleDetailEndity; /userCircle/selectAllUserByCircleNo.do (circleNo): its members, as
 * Member.</li>
 * </ul>
 */
class GroupsApi implements StubServer.Api {

    /** Rooms made here are numbered from here on, apart from the circles' rooms (their ids). */
    private static final int ROOM_IDS = 20000;

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        server.get(REST + "/users", req -> {
            String word = req.param("search", "");
            if (word.trim().isEmpty()) {
                return Res.err(-1, "请输入搜索内容");
            }
            JsonArray found = new JsonArray();
            for (JsonObject u : store.users()) {
                if (!eq(u, "username", cut(req.username())) && (str(u, "username").contains(word)
                        || str(u, "nickname").contains(word) || str(u, "magicno").contains(word))) {
                    found.add(store.view(u));
                }
            }
            JsonObject out = new JsonObject();
            out.add("user", found);
            return Res.flat(out);
        });
        server.any(GATE + "/recommend/recommendRosters.do", req -> {
            String me = cut(req.param("username"));
            Set<String> known = new LinkedHashSet<>();
            for (String f : friends(me)) {
                known.addAll(friends(f));
            }
            known.remove(me);
            known.removeAll(friends(me));
            JsonArray out = new JsonArray();
            for (String k : known) {
                if (store.find("roster", r -> eq(r, "username", me) && eq(r, "jid", k)).isEmpty()) {
                    out.add(user(k));
                }
            }
            return Res.ok(out);
        });
        server.post(REST + "/mucgroup", this::create);
        server.get(REST + "/mucgroup/checkgroupname", req -> {
            JsonObject e = new JsonObject();
            e.addProperty("existed", taken(req.param("roomname", ""), null));
            JsonObject out = Res.ok();
            out.add("resultEntity", e);
            return out;
        });
        server.get(REST + "/mucgroup/detailbyname", req -> {
            JsonObject room = byName(req.param("roomName"));
            return room == null ? Res.err(-1, "聊天室不存在") : Res.flat(detail(room, cut(req.param("username"))));
        });
        server.post(REST + "/mucgroup/update", this::update);
        server.delete(REST + "/mucgroup/member/kickout", req -> {
            JsonObject room = byId(req.param("roomid"));
            if (room == null || !manages(room, req.param("myusername"))) {
                return Res.err(-1, "没有权限");
            }
            for (String n : req.param("usernames", "").split(",")) {
                if (!cut(n).equals(owner(room)) && store.members(str(room, "roomName")).remove(cut(n))) {
                    synchronized (store) {
                        names(room, "admins").remove(cut(n));
                    }
                    roomNotice(store, cut(req.param("myusername")), cut(n), eq(room, "grouptype", "2") ? 207 : 206, room);
                }
            }
            return entity(room, "踢出成功");
        });
        server.post(REST + "/mucgroup/deleteroom", req -> {
            JsonObject room = byId(req.param("roomid"));
            if (room == null) {
                return Res.err(-1, "聊天室不存在");
            }
            store.remove("mucgroup", r -> r == room);
            store.members(str(room, "roomName")).clear();
            return Res.err(0, "解散成功");
        });
        server.post(REST + "/mucgroup/admins", req -> admins(req, true));
        server.delete(REST + "/mucgroup/admins", req -> admins(req, false));
        server.post(REST + "/mucgroup/block", req -> mute(req, true));
        server.post(REST + "/mucgroup/unblock", req -> mute(req, false));
        server.post(REST + "/mucgroup/blockall", req -> muteAll(req, true));
        server.post(REST + "/mucgroup/unblockall", req -> muteAll(req, false));
        server.post(REST + "/mucgroup/changenickname", req -> {
            JsonObject room = byId(req.param("roomid"));
            String me = cut(req.param("username"));
            if (room == null || !store.members(str(room, "roomName")).contains(me)) {
                return Res.err(-1, "不在该聊天室中");
            }
            synchronized (store) {
                if (!room.has("nicknames")) {
                    room.add("nicknames", new JsonObject());
                }
                room.getAsJsonObject("nicknames").addProperty(me, req.param("newnickname", ""));
            }
            return Res.err(0, "修改成功");
        });
        server.post(REST + "/mucgroup/setmostuse", req -> {
            JsonObject room = byId(req.param("roomid"));
            if (room == null) {
                return Res.err(-1, "聊天室不存在");
            }
            synchronized (store) {
                Set<String> most = names(room, "mostuse");
                if (req.intParam("type", 0) == 1) {
                    most.add(cut(req.param("username")));
                } else {
                    most.remove(cut(req.param("username")));
                }
                put(room, "mostuse", most);
            }
            return entity(room, "设置成功");
        });
        server.get(REST + "/mucgroup/jointime", req -> {
            JsonObject room = byName(req.param("roomname"));
            if (room == null || !store.members(str(room, "roomName")).contains(cut(req.param("username")))) {
                return Res.err(-1, "不在该聊天室中");
            }
            JsonObject d = new JsonObject();
            d.addProperty("jointime", str(room, "creationDate"));
            return Res.ok(d);
        });
        server.post(REST + "/mucgroup/delroompic", req -> {
            JsonObject room = byId(req.param("roomid"));
            String pic = req.param("imgpath", "");
            synchronized (store) {
                JsonArray pics = room == null || !room.has("avatarlist") ? new JsonArray() : room.getAsJsonArray("avatarlist");
                return pics.remove(new com.google.gson.JsonPrimitive(pic)) ? Res.err(0, "删除成功") : Res.err(-1, "没有这张图片");
            }
        });
        // a life circle's description (isCityCircleOrTheme 1), the circle found by its themeNo
        server.any(GATE + "/citycircle/modifyCityCircleOrThemeDes.do", req -> {
            List<JsonObject> rows = store.find("circle", c -> eq(c, "themeNo", req.param("id")));
            if (rows.isEmpty() || req.intParam("isCityCircleOrTheme", 0) != 1 || req.param("content", "").isEmpty()) {
                return Res.err(-1, "圈子不存在");
            }
            synchronized (store) {
                rows.get(0).addProperty("content", req.param("content"));
            }
            return Res.err(0, "修改成功");
        });
        server.any(GATE + "/userCircle/searchCircleByRoomName.do", req -> {
            List<JsonObject> rows = store.find("circle", c -> eq(c, "roomName", req.param("roomName"))
                    || str(c, "roomName").startsWith(req.param("roomName", "") + "@"));
            if (rows.isEmpty()) {
                return Res.err(-1, "圈子不存在");
            }
            JsonObject c = rows.get(0), d = new JsonObject();
            String user = cut(req.param("username"));
            d.addProperty("circleNo", str(c, "themeNo"));
            d.addProperty("circleName", str(c, "themename"));
            d.addProperty("category", 3);
            d.addProperty("content", str(c, "content"));
            d.addProperty("imagePath", str(c, "imagepath"));
            d.addProperty("roomName", str(c, "roomName"));
            d.addProperty("roomId", str(c, "id"));
            d.addProperty("createusername", str(c, "createusername"));
            d.addProperty("candiscoverjid", str(c, "candiscoverjid").isEmpty() ? 0 : Integer.parseInt(str(c, "candiscoverjid")));
            d.addProperty("userCount", String.valueOf(store.members(str(c, "roomName")).size()));
            d.addProperty("iscreateorjoin", eq(c, "createusername", user) ? 1 : store.members(str(c, "roomName")).contains(user) ? 2 : 0);
            return Res.ok(d);
        });
        server.any(GATE + "/userCircle/selectAllUserByCircleNo.do", req -> {
            List<JsonObject> rows = store.find("circle", c -> eq(c, "themeNo", req.param("circleNo")));
            if (rows.isEmpty()) {
                return Res.err(-1, "圈子不存在");
            }
            JsonArray list = new JsonArray();
            for (String m : store.members(str(rows.get(0), "roomName"))) {
                JsonObject u = user(m), o = new JsonObject();
                o.addProperty("username", m);
                o.addProperty("nickname", str(u, "nickname"));
                o.addProperty("imagepath", str(u, "avatarfile"));
                list.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("userlist", list);
            return Res.ok(d);
        });
    }

    private Object create(Req req) {
        JsonObject body = req.json() != null && req.json().isJsonObject() ? req.json().getAsJsonObject() : new JsonObject();
        String roomName = str(body, "roomName"), name = str(body, "naturalName");
        int type = roomName.startsWith("multi_") ? 2 : 1;
        if (roomName.isEmpty() || byName(roomName) != null) {
            return Res.err(-1, "聊天室已存在");
        }
        if (type == 1 && (name.isEmpty() || taken(name, null))) {
            return Res.err(409, "这个名字已经存在了");
        }
        JsonObject room = new JsonObject();
        for (String k : new String[]{"roomName", "naturalName", "introduction", "jointerm", "classroot", "classsub", "locationname"}) {
            room.addProperty(k, str(body, k));
        }
        room.addProperty("location_x", body.has("locationX") ? body.get("locationX").getAsDouble() : 0);
        room.addProperty("location_y", body.has("locationY") ? body.get("locationY").getAsDouble() : 0);
        room.addProperty("grouptype", type);
        room.addProperty("creationDate", System.currentTimeMillis());
        Set<String> people = new LinkedHashSet<>();
        for (String list : new String[]{"owners", "members"}) {
            if (body.has(list) && body.get(list).isJsonArray()) {
                for (JsonElement g : body.getAsJsonArray(list)) {
                    people.add(cut(str(g.getAsJsonObject(), "username")));
                }
            }
        }
        if (people.isEmpty() || store.user(people.iterator().next()) == null) {
            return Res.err(-1, "用户不存在");
        }
        room.addProperty("owner", people.iterator().next());
        synchronized (store) {
            store.insert("mucgroup", room);
            room.addProperty("roomid", ROOM_IDS + room.get("id").getAsInt());
            store.members(roomName).addAll(people);
        }
        return entity(room, "创建成功");
    }

    private Object update(Req req) {
        JsonObject room = byId(req.param("roomid"));
        JsonObject body = req.json() != null && req.json().isJsonObject() ? req.json().getAsJsonObject() : new JsonObject();
        if (room == null) {
            return Res.err(-1, "聊天室不存在");
        }
        String name = str(body, "naturalName");
        if (eq(room, "grouptype", "1") && !name.isEmpty() && taken(name, room)) {
            return Res.err(409, "这个名字已经存在了");
        }
        synchronized (store) {
            for (String k : new String[]{"naturalName", "introduction", "jointerm", "classroot", "classsub", "locationname"}) {
                if (!str(body, k).isEmpty()) {
                    room.addProperty(k, str(body, k));
                }
            }
            if (body.has("avatarlist") && body.get("avatarlist").isJsonArray()) {
                room.add("avatarlist", body.get("avatarlist"));
            }
        }
        return entity(room, "修改成功");
    }

    private Object admins(Req req, boolean add) {
        JsonObject room = byId(req.param("roomid"));
        if (room == null || !owner(room).equals(cut(req.header("account")))) {
            return Res.err(-1, "只有群主可以设置管理员");
        }
        synchronized (store) {
            Set<String> admins = names(room, "admins");
            for (String n : req.param("username", "").split(",")) {
                if (add && store.members(str(room, "roomName")).contains(cut(n))) {
                    admins.add(cut(n));
                } else if (!add) {
                    admins.remove(cut(n));
                }
            }
            put(room, "admins", admins);
        }
        return entity(room, add ? "设置成功" : "取消成功");
    }

    private Object mute(Req req, boolean on) {
        JsonObject room = byId(req.param("roomid"));
        String member = cut(req.param("membername"));
        if (room == null || !manages(room, req.param("username"))) {
            return Res.err(-1, "没有权限");
        }
        synchronized (store) {
            Set<String> muted = names(room, "muted");
            for (String m : member.split(",")) {
                if (on && store.members(str(room, "roomName")).contains(cut(m)) && !manages(room, m)) {
                    muted.add(cut(m));
                } else if (!on) {
                    muted.remove(cut(m));
                }
            }
            put(room, "muted", muted);
        }
        return Res.err(0, on ? "禁言成功" : "解除禁言成功");
    }

    private Object muteAll(Req req, boolean on) {
        JsonObject room = byId(req.param("roomid"));
        if (room == null || !manages(room, req.param("username"))) {
            return Res.err(-1, "没有权限");
        }
        synchronized (store) {
            room.addProperty("blockall", on);
        }
        return Res.err(0, on ? "已开启全员禁言" : "已关闭全员禁言");
    }

    /**
     * The room as Group for username: its row, its people as users by role (the muted as outcasts
     * only), and "user", the room as the contact the app keeps for it. A circle's room takes its
     * names from the circle.
     */
    private JsonObject detail(JsonObject room, String username) {
        JsonObject g;
        synchronized (store) {
            g = room.deepCopy();
        }
        boolean circle = !room.has("owner");
        if (circle) {
            g.addProperty("naturalName", str(room, "themename"));
            g.addProperty("circleNo", str(room, "themeNo"));
            g.addProperty("category", 3);
        }
        Set<String> people = store.members(str(room, "roomName"));
        Set<String> admins = names(room, "admins");
        JsonArray owners = new JsonArray(), adminList = new JsonArray(), members = new JsonArray(), outcasts = new JsonArray();
        for (String p : people) {
            JsonObject u = user(p);
            if (room.has("nicknames") && room.getAsJsonObject("nicknames").has(p)) {
                u.addProperty("nickname", room.getAsJsonObject("nicknames").get(p).getAsString());
            }
            (p.equals(owner(room)) ? owners : names(room, "muted").contains(p) ? outcasts
                    : admins.contains(p) ? adminList : members).add(u);
        }
        g.add("owners", owners);
        g.add("admins", adminList);
        g.add("members", members);
        g.add("outcasts", outcasts);
        g.remove("admins_names");
        g.addProperty("membercnt", String.valueOf(people.size()));
        g.addProperty("lOwnerName", owner(room));
        // GroupDataActivity hides its join row when true
        g.addProperty("joinedincircle", people.contains(username));
        JsonObject contact = new JsonObject();
        contact.addProperty("username", str(room, "roomName"));
        contact.addProperty("nickname", str(g, "naturalName"));
        contact.addProperty("naturename", str(g, "naturalName"));
        contact.addProperty("userType", eq(room, "grouptype", "2") ? 3 : 2);
        contact.addProperty("relation", people.contains(username) ? 1 : 0);
        g.add("user", contact);
        g.addProperty("existed", true);
        return g;
    }

    private JsonObject entity(JsonObject room, String info) {
        JsonObject out = Res.err(0, info);
        out.add("resultEntity", detail(room, owner(room)));
        return out;
    }

    /** Whether another chat room (grouptype 1) than except has this name. */
    private boolean taken(String name, JsonObject except) {
        return !store.find("mucgroup", r -> r != except && !eq(r, "grouptype", "2") && eq(r, "naturalName", name)).isEmpty();
    }

    /** The owner: the maker of a room, or of the circle whose room it is. */
    private static String owner(JsonObject room) {
        return room.has("owner") ? str(room, "owner") : str(room, "createusername");
    }

    private boolean manages(JsonObject room, String name) {
        return owner(room).equals(cut(name)) || names(room, "admins").contains(cut(name));
    }

    /** A room of "mucgroup", else a circle's room ("circle"). */
    private JsonObject byName(String roomName) {
        List<JsonObject> rows = store.find("mucgroup", r -> eq(r, "roomName", cut(roomName)));
        rows.addAll(store.find("circle", r -> eq(r, "roomName", cut(roomName))));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private JsonObject byId(String roomid) {
        return byId(store, roomid);
    }

    private static JsonObject byId(Store store, String roomid) {
        List<JsonObject> rows = store.find("mucgroup", r -> eq(r, "roomid", roomid));
        rows.addAll(store.find("circle", r -> eq(r, "roomid", roomid)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Tells user to of a room they were put in or taken out of (204/205 invited into a chat room /
     * multi-person chat, 206/207 removed from one): roomname, naturalName and operatornickname.
     */
    static void roomNotice(Store store, String from, String to, int type, JsonObject room) {
        JsonObject msg = new JsonObject(), u = store.user(from);
        msg.addProperty("roomname", str(room, "roomName"));
        msg.addProperty("naturalName", room.has("owner") ? str(room, "naturalName") : str(room, "themename"));
        msg.addProperty("operatornickname", u == null ? from : str(u, "nickname"));
        RongRelay.notice(store, from, to, type, msg.toString());
    }

    /** Pictures uploadFile.do got with type 16 (id = roomid): added to the room's avatarlist, which the room screens show. */
    static void attach(Store store, String roomid, int type, JsonArray names) {
        JsonObject room = type == 16 ? byId(store, roomid) : null;
        if (room != null) {
            synchronized (store) {
                if (!room.has("avatarlist")) {
                    room.add("avatarlist", new JsonArray());
                }
                room.getAsJsonArray("avatarlist").addAll(names);
            }
        }
    }

    /** A list of names kept on the row under key (kept as "key_names" where Group has a field of users). */
    private static Set<String> names(JsonObject room, String key) {
        Set<String> out = new LinkedHashSet<>();
        JsonElement a = room.get(key.equals("admins") ? "admins_names" : key);
        if (a != null && a.isJsonArray()) {
            for (JsonElement e : a.getAsJsonArray()) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    private static void put(JsonObject room, String key, Set<String> names) {
        JsonArray a = new JsonArray();
        for (String n : names) {
            a.add(n);
        }
        room.add(key.equals("admins") ? "admins_names" : key, a);
    }

    private Set<String> friends(String u) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject r : store.find("roster", r -> eq(r, "username", u) && r.get("relation").getAsInt() == 1)) {
            out.add(str(r, "jid"));
        }
        return out;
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

    /** "name@server" → "name". */
    private static String cut(String name) {
        return name == null ? "" : name.contains("@") ? name.substring(0, name.indexOf('@')) : name;
    }
}
