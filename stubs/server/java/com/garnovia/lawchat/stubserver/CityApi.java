package com.garnovia.lawchat.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.garnovia.lawchat.stubserver.NearApi.eq;
import static com.garnovia.lawchat.stubserver.NearApi.page;
import static com.garnovia.lawchat.stubserver.NearApi.str;
import static com.garnovia.lawchat.stubserver.StubServer.GATE;

/**
 * Part of the stand-in for the app's servers (see StubServer): same-city classified ads
 * (city/request/RequestCity and RequestProduct). Ads live in table "tcProduct" as the JSON the app
 * posts (title, price, originalPrice, content, type 1 job / 2 rental / 3 second-hand / 4 household
 * / 5 business, productType, location "省|市|区", address, mobile, otMobile, contacts, username,
 * longitude, dimensionality) plus id, imagepath = productImgs, sale, isSale, deleted, browseCount,
 * updatetime; MarketApi keeps its products in the same table (one numbering) without a type, and
 * lists both for the user's own listings. Favourites of both, MarketApi's too: "tcFavorite" (username,
 * productId); leave words on both: "tcLeaveWord" (id, productId, pid, username, content, createtime);
 * searched words: "tcTopSearch" (name, type). The category tree is "tcProductType" (classname,
 * type, subTcProductTypes), filled when the server starts: the server's reference data.
 */
class CityApi implements StubServer.Api {

    private static final String[][] TYPES = {
            {"职位", "销售", "客服", "司机", "厨师", "文员"},
            {"租房", "整租", "合租", "短租", "商铺"},
            {"二手物品", "手机", "电脑/配件", "3C数码", "家居用品", "家用电器", "女装", "男装"},
            {"家政", "搬家", "保姆/月嫂", "家庭维修", "清洗/疏通", "其他家政"},
            {"商务服务", "企业服务", "IT/会计", "维修服务", "咨询/翻译", "其他商务服务"},
    };

    /** The price menus' rows as [from, to] (0 = open); BUSINESS row 1 is "negotiable". */
    private static final double[][] RENT = {{0, 0}, {0, 500}, {500, 1000}, {1000, 2000}, {2000, 3000}, {3000, 0}};
    private static final double[][] SHOP = {{0, 0}, {0, 100}, {100, 500}, {500, 1000}, {1000, 0}};
    private static final double[][] BUSINESS = {{0, 0}, {-1, -1}, {0, 1000}, {1000, 5000}, {5000, 0}};

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        for (int t = 0; t < TYPES.length; t++) {
            JsonObject top = new JsonObject();
            top.addProperty("classname", TYPES[t][0]);
            top.addProperty("type", t + 1);
            JsonArray subs = new JsonArray();
            for (int i = 1; i < TYPES[t].length; i++) {
                JsonObject s = new JsonObject();
                s.addProperty("classname", TYPES[t][i]);
                subs.add(s);
            }
            top.add("subTcProductTypes", subs);
            store.insert("tcProductType", top);
        }
        server.any(GATE + "/tcProduct/selectTcProductType.do", req -> Res.ok(store.find("tcProductType",
                t -> req.intParam("type", 0) == 0 || eq(t, "type", req.param("type")))));
        server.any(GATE + "/tcProduct/createTcProduct.do", req -> {
            JsonObject p = NearApi.obj(req.param("tcProduct"));
            if (str(p, "title").trim().isEmpty() || str(p, "username").isEmpty() || str(p, "mobile").isEmpty()) {
                return Res.err(-1, "标题和手机号不能为空");
            }
            // a price left empty is sent as "面议" (negotiable): kept as 0, which the lists show as 面议
            p.addProperty("price", price(p));
            if (!p.has("type")) {
                p.addProperty("type", typeOf(str(p, "productType")));
            }
            JsonArray imgs = new JsonArray();
            p.add("imagepath", imgs);
            p.add("productImgs", imgs); // the same list, under the name the market's beans read
            p.addProperty("sale", true);
            p.addProperty("isSale", true);
            p.addProperty("browseCount", 0);
            p.addProperty("updatetime", System.currentTimeMillis());
            return Res.ok(store.insert("tcProduct", p).get("id").getAsLong());
        });
        server.any(GATE + "/tcProduct/tcHotRecommendProductsList.do", this::list);
        server.any(GATE + "/tcProduct/tcHotRecommend.do", req -> paged(req, MarketApi.newest(store.find("tcProduct", p -> ad(p)
                && inCity(p, req.param("cityName")) && !eq(p, "username", req.param("myname"))
                && (req.param("themeName", "").isEmpty() || eq(p, "productType", req.param("themeName"))))), req.param("myname")));
        server.any(GATE + "/tcProduct/findTcProductList.do", req -> paged(req, MarketApi.newest(store.find("tcProduct",
                p -> ad(p) && eq(p, "username", req.param("username")))), req.username()));
        server.any(GATE + "/tcProduct/groupByKeyWord.do", req -> {
            String key = req.param("keyWord", "");
            List<JsonObject> found = store.find("tcProduct", p -> ad(p) && inCity(p, req.param("sameCity")) && matches(p, key));
            Map<String, JsonObject> byClass = new LinkedHashMap<>();
            for (JsonObject p : found) {
                JsonObject c = byClass.computeIfAbsent(str(p, "productType"), k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("classname", k);
                    o.addProperty("type", p.get("type").getAsInt());
                    o.addProperty("count", "0");
                    return o;
                });
                c.addProperty("count", String.valueOf(c.get("count").getAsInt() + 1));
            }
            JsonObject data = new JsonObject();
            data.addProperty("countKeyWord", String.valueOf(found.size()));
            JsonArray list = new JsonArray();
            byClass.values().forEach(list::add);
            data.add("tcProductList", list);
            return Res.ok(data);
        });
        server.any(GATE + "/tcProduct/selectTcProductByProductId.do", req -> {
            JsonObject p = product(req.param("productId"));
            if (p == null || !live(p) && !eq(p, "username", req.param("username"))) {
                return Res.err(-1, "该信息不存在");
            }
            synchronized (store) {
                p.addProperty("browseCount", p.get("browseCount").getAsInt() + 1);
            }
            String id = str(p, "id");
            JsonObject data = new JsonObject();
            data.addProperty("favorite", favorite(req.param("username"), id));
            data.addProperty("leaveWordTotal", store.find("tcLeaveWord", w -> eq(w, "productId", id)).size());
            synchronized (store) {
                data.add("tcProduct", p.deepCopy());
            }
            data.add("user", user(str(p, "username")));
            data.add("tcProductVOList", items(MarketApi.newest(store.find("tcProduct", o -> ad(o) && o != p
                    && eq(o, "username", str(p, "username")))), req.param("username")));
            data.add("interestedProductList", items(page(MarketApi.newest(store.find("tcProduct", o -> live(o) && o != p
                    && eq(o, "type", str(p, "type")) && !eq(o, "username", str(p, "username")))), 0, 5), req.param("username")));
            return Res.ok(data);
        });
        server.any(GATE + "/tcProduct/updateTcProductStatus.do", req -> {
            JsonObject p = product(req.param("productId"));
            if (p == null || !eq(p, "username", req.username())) {
                return Res.err(-1, "该信息不存在");
            }
            synchronized (store) {
                if (req.intParam("type", 0) == 2) {
                    p.addProperty("deleted", 1);
                } else {
                    boolean sale = req.intParam("isSale", 0) == 1;
                    p.addProperty("sale", sale);
                    p.addProperty("isSale", sale);
                }
                p.addProperty("updatetime", System.currentTimeMillis());
                return Res.flat(p.deepCopy());
            }
        });
        server.any(GATE + "/tcTopSearch/createTopSearch.do", req -> {
            if (req.param("name", "").trim().isEmpty()) {
                return Res.err(-1, "关键字不能为空");
            }
            JsonObject s = new JsonObject();
            s.addProperty("name", req.param("name").trim());
            s.addProperty("type", req.intParam("type", 0));
            store.insert("tcTopSearch", s);
            return Res.ok();
        });
        server.any(GATE + "/tcTopSearch/selectProducts.do", req -> {
            // the most searched words of the type, most first
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject s : store.find("tcTopSearch", s -> req.intParam("type", 0) == 0 || eq(s, "type", req.param("type")))) {
                counts.merge(str(s, "name"), 1, Integer::sum);
            }
            return Res.ok(counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                    .limit(req.intParam("pageSize", 10)).map(e -> {
                        JsonObject o = new JsonObject();
                        o.addProperty("name", e.getKey());
                        return o;
                    }).collect(Collectors.toList()));
        });
        server.any(GATE + "/tcFavorite/createTcFavorite.do", req -> {
            String user = req.param("username"), id = req.param("productId");
            if (product(id) == null || user == null || user.isEmpty()) {
                return Res.err(-1, "该信息不存在");
            }
            if (favorite(user, id)) {
                return Res.err(-1, "已收藏");
            }
            JsonObject f = new JsonObject();
            f.addProperty("username", user);
            f.addProperty("productId", id);
            f.addProperty("type", req.intParam("type", 0));
            store.insert("tcFavorite", f);
            return Res.ok();
        });
        server.any(GATE + "/tcFavorite/deleteTcFavorite.do", req -> store.remove("tcFavorite",
                f -> eq(f, "username", req.param("username")) && eq(f, "productId", req.param("productId"))) > 0
                ? Res.ok() : Res.err(-1, "未收藏"));
        server.any(GATE + "/tcLeaveWord/create.do", req -> {
            if (req.param("content", "").trim().isEmpty() || product(req.param("productId")) == null) {
                return Res.err(-1, "留言不能为空");
            }
            JsonObject w = new JsonObject();
            w.addProperty("productId", req.param("productId"));
            w.addProperty("pid", req.intParam("pid", 0));
            w.addProperty("username", req.param("username"));
            w.addProperty("content", req.param("content"));
            w.addProperty("createtime", System.currentTimeMillis());
            store.insert("tcLeaveWord", w);
            return Res.ok(new JsonObject());
        });
        server.any(GATE + "/tcLeaveWord/select.do", req -> {
            // words on the ad, newest first, each with its answers (pid = the word's id) in "list"
            List<JsonObject> all = store.find("tcLeaveWord", w -> eq(w, "productId", req.param("productId")));
            JsonArray out = new JsonArray();
            for (JsonObject w : MarketApi.newest(new ArrayList<>(all))) {
                if (w.get("pid").getAsLong() == 0) {
                    JsonObject o = word(w);
                    JsonArray answers = new JsonArray();
                    for (JsonObject a : all) {
                        if (eq(a, "pid", str(w, "id"))) {
                            JsonObject ao = word(a);
                            ao.addProperty("repliedGuyName", str(o, "nickName"));
                            answers.add(ao);
                        }
                    }
                    o.add("list", answers);
                    out.add(o);
                }
            }
            return Res.ok(out);
        });
        server.any(GATE + "/tcLeaveWord/delete.do", req -> {
            JsonObject p = product(req.param("productId"));
            String user = req.param("username"), id = req.param("id");
            return store.remove("tcLeaveWord", w -> (eq(w, "id", id) || eq(w, "pid", id)) && eq(w, "productId", req.param("productId"))
                    && (eq(w, "username", user) || p != null && eq(p, "username", user))) > 0 ? Res.ok() : Res.err(-1, "删除失败");
        });
    }

    /** The list of CityToSecondActivity and the recommendations: RecommendFragment sends only type, city and paging. */
    private Object list(Req req) {
        int type = req.intParam("type", 0);
        String key = req.param("keyWord", "null").equals("null") ? "" : req.param("keyWord", "");
        String position = req.param("position", "");
        // a price menu row (charter for rentals, businessService for type 5, housewiferyPrice for
        // the others) is sent as its index in the app's menu; the custom row with stratPrice/endPrice
        String field = type == 2 ? "charter" : type == 5 ? "businessService" : "housewiferyPrice";
        double[][] rows0 = type == 2 ? RENT : type == 5 ? BUSINESS : SHOP;
        int code = req.intParam(field, 0);
        double from = code > 0 && code < rows0.length ? rows0[code][0] : req.doubleParam("stratPrice", 0);
        double to = code > 0 && code < rows0.length ? rows0[code][1] : req.doubleParam("endPrice", 0);
        Predicate<JsonObject> match = p -> ad(p) && (type == 0 || p.get("type").getAsInt() == type)
                && inCity(p, req.param("cityName")) && matches(p, key)
                && (position.isEmpty() || position.equals("不限") || eq(p, "productType", position))
                && (req.param("areaName", "").isEmpty() || (str(p, "location") + str(p, "address")).contains(req.param("areaName")))
                && (req.param("stopNames", "").isEmpty() || (str(p, "address") + str(p, "location")).contains(req.param("stopNames")))
                && (from < 0 ? price(p) == 0 : (from == 0 || price(p) >= from) && (to == 0 || price(p) <= to));
        List<JsonObject> rows = MarketApi.newest(store.find("tcProduct", match));
        if (req.intParam("sort", 0) == 1 || req.intParam("sort", 0) == 2) {
            Comparator<JsonObject> byPrice = Comparator.comparingDouble(CityApi::price);
            rows.sort(req.intParam("sort", 0) == 1 ? byPrice : byPrice.reversed());
        }
        if (rows.isEmpty() && req.param("keyWord") != null) {
            // CityToSecondActivity tells an empty search by this text
            JsonObject o = Res.ok(new JsonArray());
            o.addProperty("info", "暂无符合条件的数据");
            o.addProperty("total", 0);
            return o;
        }
        return paged(req, rows, req.param("username"));
    }

    private Object paged(Req req, List<JsonObject> all, String asker) {
        int size = req.intParam("pageSize", 20);
        JsonObject o = Res.ok(items(page(all, (req.intParam("pageNum", 1) - 1) * size, size), asker));
        o.addProperty("total", all.size());
        return o;
    }

    /** Recommand.DataBean rows: {favorite, leaveWordTotal, tcProductFavoriteTotal, tcProduct, user}. */
    private JsonArray items(List<JsonObject> rows, String asker) {
        JsonArray out = new JsonArray();
        for (JsonObject p : rows) {
            String id = str(p, "id");
            JsonObject d = new JsonObject();
            d.addProperty("favorite", favorite(asker, id));
            d.addProperty("leaveWordTotal", String.valueOf(store.find("tcLeaveWord", w -> eq(w, "productId", id)).size()));
            d.addProperty("tcProductFavoriteTotal", String.valueOf(store.find("tcFavorite", f -> eq(f, "productId", id)).size()));
            synchronized (store) {
                d.add("tcProduct", p.deepCopy());
            }
            d.add("user", user(str(p, "username")));
            out.add(d);
        }
        return out;
    }

    private JsonObject user(String username) {
        JsonObject u = new JsonObject();
        synchronized (store) {
            JsonObject row = store.user(username);
            u.addProperty("username", username);
            if (row != null) {
                u.addProperty("nickname", str(row, "nickname"));
                u.addProperty("sex", str(row, "sex"));
                JsonArray heads = new JsonArray();
                if (!str(row, "avatarfile").isEmpty()) {
                    JsonObject h = new JsonObject();
                    h.addProperty("imagepath", str(row, "avatarfile"));
                    heads.add(h);
                }
                u.add("imgforheadlist", heads);
            }
        }
        return u;
    }

    /** LiuYanBean.DataBean: the word with its writer's nickName and headProtrait. */
    private JsonObject word(JsonObject w) {
        JsonObject o;
        synchronized (store) {
            o = w.deepCopy();
            JsonObject writer = store.user(str(w, "username"));
            o.addProperty("nickName", writer == null ? str(w, "username") : str(writer, "nickname"));
            o.addProperty("headProtrait", writer == null ? "" : str(writer, "avatarfile"));
        }
        return o;
    }

    /** Keeps the files uploadFile.do got for an ad: 1024 its pictures, 512 its video and a frame of it. */
    static void attach(Store store, String productId, int type, JsonArray names) {
        for (JsonObject p : store.find("tcProduct", r -> eq(r, "id", productId))) {
            synchronized (store) {
                if (type == 1024) {
                    p.getAsJsonArray("imagepath").addAll(names);
                } else if (type == 512 && names.size() > 1) {
                    p.addProperty("videourl", names.get(0).getAsString());
                    p.getAsJsonArray("imagepath").add(names.get(1));
                }
            }
        }
    }

    /** A price the app sent as text ("面议" for negotiable) counts as 0. */
    private static double price(JsonObject p) {
        try {
            return Double.parseDouble(str(p, "price"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean live(JsonObject p) {
        return !eq(p, "deleted", "1") && p.get("sale").getAsBoolean();
    }

    /** A live ad: the market's products (MarketApi), in the same table, have no type. */
    private static boolean ad(JsonObject p) {
        return p.has("type") && live(p);
    }

    /** "北京市" matches a location "北京|北京市|朝阳区"; an empty or "null" city matches all. */
    private static boolean inCity(JsonObject p, String city) {
        if (city == null || city.isEmpty() || city.equals("null")) {
            return true;
        }
        String c = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        return str(p, "location").contains(c);
    }

    private static boolean matches(JsonObject p, String key) {
        return key == null || key.isEmpty() || (str(p, "title") + str(p, "content") + str(p, "productType")).contains(key);
    }

    private static int typeOf(String classname) {
        for (int t = 0; t < TYPES.length; t++) {
            for (String c : TYPES[t]) {
                if (c.equals(classname)) {
                    return t + 1;
                }
            }
        }
        return 0;
    }

    private boolean favorite(String user, String productId) {
        return user != null && !store.find("tcFavorite", f -> eq(f, "username", user) && eq(f, "productId", productId)).isEmpty();
    }

    private JsonObject product(String id) {
        List<JsonObject> rows = store.find("tcProduct", p -> eq(p, "id", id));
        return rows.isEmpty() ? null : rows.get(0);
    }

}
