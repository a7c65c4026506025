package com.garnovia.lawchat.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Part of the stand-in for the app's servers (see StubServer): the Rong IM cloud, as the Rong
 * stand-in (stubs/sdk/java/io/rong/…) reaches it. Tokens are the ones the server issued
 * (login answers' "token", /user/getRYUserToken.do).
 * <ul>
 * <li>POST /rong/connect, form token: {"status":0,"data":"&lt;user id&gt;"}; an unknown token gives
 * status -3.</li>
 * <li>POST /rong/send, form token, targetId, conversationType (PRIVATE/GROUP or 1/3), objectName,
 * content (JSON text), extra: stores the message (table "rong_messages") and queues it for the
 * addressee; for GROUP, for every member of Store.members(targetId) but the sender. Answers
 * {"status":0,"data":{"messageId":…,"sentTime":…}}.</li>
 * <li>GET /rong/poll?token=…[&amp;wait=ms]: returns and removes that user's queued messages,
 * {"status":0,"data":[{messageId, senderUserId, targetId, conversationType, objectName, content,
 * extra, sentTime}]}, oldest first; targetId and content are as sent (content stays JSON text).
 * With wait, an empty queue is waited on up to that many ms (at most 30000).</li>
 * </ul>
 * The server's own notices (a friend request, a join answered, …) go through {@link #notice}.
 */
class RongRelay implements StubServer.Api {

    /** The relay of each server, for the other Apis' notices. */
    private static final Map<Store, RongRelay> relays = new WeakHashMap<>();

    private Store store;
    private final Map<String, JsonArray> queues = new HashMap<>();
    private long lastSent;

    @Override
    public void register(StubServer server) {
        store = server.store();
        synchronized (relays) {
            relays.put(store, this);
        }
        server.post("/rong/connect", req -> {
            String user = store.rongUser(req.param("token"));
            return user == null ? Res.err(-3, "token无效") : Res.ok(user);
        });
        server.post("/rong/send", this::send);
        server.get("/rong/poll", this::poll);
    }

    private Object send(Req req) {
        String sender = store.rongUser(req.param("token"));
        if (sender == null) {
            return Res.err(-3, "token无效");
        }
        String target = req.param("targetId", null);
        String type = req.param("conversationType", "PRIVATE");
        if (target == null) {
            return Res.err(-1, "targetId不能为空");
        }
        return Res.ok(deliver(sender, target, type, req.param("objectName"), req.param("content"), req.param("extra")));
    }

    /**
     * The server's notice from one user to another, as the app reads a received message: a text
     * whose extra is the MessageCon (type msgType, msg the text, the sender's nickname and head).
     */
    static void notice(Store store, String from, String to, int msgType, String msg) {
        JsonObject u = store.user(from), m = new JsonObject(), content = new JsonObject();
        RongRelay relay;
        synchronized (relays) {
            relay = relays.get(store);
        }
        m.addProperty("id", "n" + System.nanoTime());
        m.addProperty("type", msgType);
        m.addProperty("userType", 1);
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("username", to);
        m.addProperty("nickname", u != null && u.has("nickname") ? u.get("nickname").getAsString() : from);
        m.addProperty("avatarfile", u != null ? u.get("avatarfile").getAsString() : "");
        m.addProperty("msg", msg);
        synchronized (relay) {
            // the app takes two messages with one sendTime for one
            relay.lastSent = Math.max(relay.lastSent + 1, System.currentTimeMillis());
            m.addProperty("sendTime", String.valueOf(relay.lastSent));
        }
        content.addProperty("content", "您有一条新消息。");
        content.addProperty("extra", m.toString());
        relay.deliver(from, to, "PRIVATE", "RC:TxtMsg", content.toString(), m.toString());
    }

    /** Stores the message and queues it for its addressee(s); returns its messageId and sentTime. */
    private JsonObject deliver(String sender, String target, String type, String objectName, String content, String extra) {
        JsonObject msg = store.insert("rong_messages", new JsonObject());
        msg.addProperty("messageId", msg.get("id").getAsLong());
        msg.addProperty("senderUserId", sender);
        msg.addProperty("targetId", target);
        msg.addProperty("conversationType", type);
        msg.addProperty("objectName", objectName);
        msg.addProperty("content", content);
        msg.addProperty("extra", extra);
        msg.addProperty("sentTime", System.currentTimeMillis());
        synchronized (this) {
            if (type.equalsIgnoreCase("GROUP") || type.equals("3")) {
                Set<String> members = store.members(target);
                synchronized (store) {
                    for (String m : members) {
                        if (!m.equals(sender)) {
                            queues.computeIfAbsent(m, k -> new JsonArray()).add(msg);
                        }
                    }
                }
            } else {
                queues.computeIfAbsent(target, k -> new JsonArray()).add(msg);
            }
            notifyAll();
        }
        JsonObject sent = new JsonObject();
        sent.add("messageId", msg.get("messageId"));
        sent.add("sentTime", msg.get("sentTime"));
        return sent;
    }

    private synchronized Object poll(Req req) throws InterruptedException {
        String user = store.rongUser(req.param("token"));
        if (user == null) {
            return Res.err(-3, "token无效");
        }
        long until = System.currentTimeMillis() + Math.min(req.longParam("wait", 0), 30000);
        while (!queues.containsKey(user) && System.currentTimeMillis() < until) {
            wait(Math.max(1, until - System.currentTimeMillis()));
        }
        JsonArray out = queues.remove(user);
        return Res.ok(out == null ? new JsonArray() : out);
    }
}
