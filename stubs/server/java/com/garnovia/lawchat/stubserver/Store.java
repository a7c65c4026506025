package com.garnovia.lawchat.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

/**
 * Part of the stand-in for the app's servers (see StubServer): everything the server keeps, in
 * memory, for one StubServer. Users are JSON records with the field names of
 * model/entity/user/User and QueryUserInfo.QueryUserData (username, password, nickname,
 * avatarfile, sex, sign, …); other data lives in named tables of JSON rows. Rows handed out are
 * the stored objects: change them inside synchronized (store) { … }.
 */
public class Store {

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> gateTokens = new HashMap<>();
    private final Map<String, String> rongTokens = new HashMap<>();
    private final Map<String, String> rongUsers = new HashMap<>();
    private final Map<String, Set<String>> members = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Long> ids = new HashMap<>();
    private final Map<String, Res.Bytes> files = new HashMap<>();

    /**
     * Called on every user record that findUserInformationEx.do hands out, with the name of the
     * user who asks: an Api adds the fields that depend on both (isfollowing, friendlevel, …).
     */
    public final List<BiConsumer<String, JsonObject>> userViews = new ArrayList<>();

    public synchronized JsonObject user(String username) {
        return username == null ? null : users.get(username);
    }

    /** A new user, or null when the name is taken. */
    public synchronized JsonObject addUser(String username, String password) {
        if (users.containsKey(username)) {
            return null;
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", users.size() + 1);
        u.addProperty("username", username);
        u.addProperty("password", password);
        u.addProperty("createtime", System.currentTimeMillis());
        // no picture yet: an empty name, as the app reads it (never null)
        u.addProperty("avatarfile", "");
        users.put(username, u);
        return u;
    }

    public synchronized List<JsonObject> users() {
        return new ArrayList<>(users.values());
    }

    /** A copy of the record without the password, for answers about a user. */
    public synchronized JsonObject view(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("password");
        return v;
    }

    /** A gateway token (the "token" header the app sends), for the user who asked (may be null). */
    public synchronized String newToken(String username) {
        String t = UUID.randomUUID().toString().replace("-", "");
        gateTokens.put(t, username == null ? "" : username);
        return t;
    }

    public synchronized boolean validToken(String token) {
        return token != null && gateTokens.containsKey(token);
    }

    /** The user's Rong IM token, issued on first use. */
    public synchronized String rongToken(String username) {
        String t = rongTokens.get(username);
        if (t == null) {
            t = "rong" + UUID.randomUUID().toString().replace("-", "");
            rongTokens.put(username, t);
            rongUsers.put(t, username);
        }
        return t;
    }

    /** The user a Rong token was issued to, or null. */
    public synchronized String rongUser(String token) {
        return token == null ? null : rongUsers.get(token);
    }

    /** The members of a group or chat room (filled as rooms and circles are made and joined; read by the Rong relay). */
    public synchronized Set<String> members(String groupId) {
        return members.computeIfAbsent(groupId, k -> new LinkedHashSet<>());
    }

    /** Adds a row; it gets a numeric "id" (1, 2, … per table) unless it has one. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            long id = ids.getOrDefault(table, 0L) + 1;
            ids.put(table, id);
            row.addProperty("id", id);
        }
        tables.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
        return row;
    }

    /**
     * Adds the rows of a JSON object of tables (name: [rows]; other members are notes), as
     * StubServer's reference.json; a row given an id keeps it, the table's next rows get higher ones.
     */
    public synchronized void load(Reader in) {
        for (Map.Entry<String, JsonElement> t : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
            if (t.getValue().isJsonArray()) {
                for (JsonElement r : t.getValue().getAsJsonArray()) {
                    ids.merge(t.getKey(), insert(t.getKey(), r.getAsJsonObject()).get("id").getAsLong(), Math::max);
                }
            }
        }
    }

    /** The rows that match, oldest first. */
    public synchronized List<JsonObject> find(String table, Predicate<JsonObject> match) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : tables.getOrDefault(table, new ArrayList<>())) {
            if (match.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    public synchronized List<JsonObject> rows(String table) {
        return find(table, r -> true);
    }

    /** The newest row, or null. */
    public synchronized JsonObject last(String table) {
        List<JsonObject> rows = tables.get(table);
        return rows == null || rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** Removes the rows that match; returns how many. */
    public synchronized int remove(String table, Predicate<JsonObject> match) {
        List<JsonObject> rows = tables.get(table);
        int before = rows == null ? 0 : rows.size();
        if (rows != null) {
            rows.removeIf(match);
        }
        return before - (rows == null ? 0 : rows.size());
    }

    /** Keeps an uploaded file; returns the name it is served under (URL.IMG_URL + name). */
    public synchronized String saveFile(String filename, String type, byte[] data) {
        long id = ids.getOrDefault("files", 0L) + 1;
        ids.put("files", id);
        String name = id + "_" + (filename == null ? "file" : filename.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(name, Res.bytes(type, data));
        return name;
    }

    public synchronized Res.Bytes file(String name) {
        Res.Bytes f = files.get(name);
        return f != null ? f : Res.bytes("text/plain", null);
    }
}
