package com.garnovia.lawchat.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.garnovia.lawchat.stubserver.StubServer.REST;

/**
 * Part of the stand-in for the app's servers (see StubServer): what the chat screens call.
 * <ul>
 * <li>POST /files/upload_msgfile (multipart: type, size, file): keeps the file (served under
 * FILES) and answers {"status":0,"filename":…} as UploadFileMsgResult reads it.</li>
 * <li>POST /users/roster (username, jid2add, markname, groupname, noteword): a friend request,
 * table "roster" rows {username, jid, markname, groupname, noteword, relation}: relation 4 on the
 * asker's row (asked), 3 on the other's (to answer), 1 on both once accepted. The other user
 * gets the notice 9921 (msg: the noteword) through the Rong relay.</li>
 * <li>GET /users/roster/accept and /users/roster/reject (username, friendname): answers the
 * request friendname sent to username; an accepted asker gets the notice 9922.</li>
 * <li>GET /kefu/getKefu.do: the next customer service account (users whose record has
 * "kefu":true), in turn; -2 when there is none.</li>
 * <li>POST /mucgroup/member/processapply (username = applicant, roomname, roomid, process 1 agree
 * / 2 reject, noteword): an agreed applicant joins Store.members(roomname); the answer is kept in
 * table "group_apply_answer", and the applicant gets the notice 202 (joined) or 203 (refused)
 * from the user who answered, msg {roomname, naturalName} (GroupNotify).</li>
 * </ul>
 */
class ChatApi implements StubServer.Api {

    private Store store;
    private int nextKefu;

    @Override
    public void register(StubServer server) {
        store = server.store();
        server.post(REST + "/files/upload_msgfile", req -> {
            if (req.files().isEmpty()) {
                return Res.err(-1, "没有文件");
            }
            Req.Upload f = req.files().get(0);
            JsonObject out = Res.ok();
            out.addProperty("filename", store.saveFile(f.filename, f.type, f.data));
            return out;
        });
        server.post(REST + "/users/roster", this::addFriend);
        server.get(REST + "/users/roster/accept", req -> answer(req, true));
        server.get(REST + "/users/roster/reject", req -> answer(req, false));
        server.get(REST + "/kefu/getKefu.do", req -> {
            List<JsonObject> kefu = new ArrayList<>();
            for (JsonObject u : store.users()) {
                if (u.has("kefu") && u.get("kefu").getAsBoolean()) {
                    kefu.add(u);
                }
            }
            if (kefu.isEmpty()) {
                return Res.err(-2, "客服不在线");
            }
            synchronized (this) {
                return Res.ok(kefu.get(nextKefu++ % kefu.size()).get("username").getAsString());
            }
        });
        server.post(REST + "/mucgroup/member/processapply", this::processApply);
    }

    private Object addFriend(Req req) {
        String me = req.param("username", null);
        String jid = req.param("jid2add", null);
        if (me == null || jid == null || store.user(jid) == null) {
            return Res.err(-1, "用户不存在");
        }
        synchronized (store) {
            if (!row(me, jid).isEmpty() && row(me, jid).get(0).get("relation").getAsInt() == 1) {
                return Res.err(-1, "你们已经是好友了");
            }
            put(me, jid, 4, req);
            put(jid, me, 3, req);
        }
        RongRelay.notice(store, me, jid, 9921, req.param("noteword", ""));
        return Res.err(0, "好友请求已发送");
    }

    private Object answer(Req req, boolean agree) {
        String me = req.param("username", null);
        String asker = req.param("friendname", null);
        synchronized (store) {
            List<JsonObject> mine = row(me, asker);
            if (mine.isEmpty() || mine.get(0).get("relation").getAsInt() != 3) {
                return Res.err(-1, "没有该好友请求");
            }
            if (agree) {
                mine.get(0).addProperty("relation", 1);
                for (JsonObject r : row(asker, me)) {
                    r.addProperty("relation", 1);
                }
            } else {
                store.remove("roster", r -> pair(r, me, asker) || pair(r, asker, me));
            }
        }
        if (agree) {
            RongRelay.notice(store, me, asker, 9922, "");
        }
        return Res.err(0, agree ? "已同意" : "已拒绝");
    }

    private Object processApply(Req req) {
        String applicant = req.param("username", null);
        String room = req.param("roomname", null);
        int process = req.intParam("process", 0);
        if (applicant == null || room == null || (process != 1 && process != 2)) {
            return Res.err(-1, "参数错误");
        }
        if (process == 1) {
            synchronized (store) {
                store.members(room).add(applicant);
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("username", applicant);
        row.addProperty("roomname", room);
        row.addProperty("roomid", req.param("roomid"));
        row.addProperty("process", process);
        row.addProperty("noteword", req.param("noteword"));
        store.insert("group_apply_answer", row);
        List<JsonObject> rooms = store.find("mucgroup", r -> room.equals(NearApi.str(r, "roomName")));
        JsonObject notice = new JsonObject();
        notice.addProperty("roomname", room);
        notice.addProperty("naturalName", rooms.isEmpty() ? room : NearApi.str(rooms.get(0), "naturalName"));
        RongRelay.notice(store, req.username(), applicant, process == 1 ? 202 : 203, notice.toString());
        return Res.err(0, process == 1 ? "已同意" : "已拒绝");
    }

    private List<JsonObject> row(String owner, String jid) {
        return store.find("roster", r -> pair(r, owner, jid));
    }

    private static boolean pair(JsonObject r, String owner, String jid) {
        return r.get("username").getAsString().equals(owner) && r.get("jid").getAsString().equals(jid);
    }

    private void put(String owner, String jid, int relation, Req req) {
        store.remove("roster", r -> pair(r, owner, jid));
        JsonObject r = new JsonObject();
        r.addProperty("username", owner);
        r.addProperty("jid", jid);
        r.addProperty("markname", owner.equals(req.param("username")) ? req.param("markname", "") : "");
        r.addProperty("groupname", req.param("groupname", ""));
        r.addProperty("noteword", req.param("noteword", ""));
        r.addProperty("relation", relation);
        store.insert("roster", r);
    }
}
