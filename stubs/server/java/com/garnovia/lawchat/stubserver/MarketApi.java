package com.garnovia.lawchat.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.garnovia.lawchat.stubserver.NearApi.eq;
import static com.garnovia.lawchat.stubserver.NearApi.page;
import static com.garnovia.lawchat.stubserver.NearApi.str;
import static com.garnovia.lawchat.stubserver.StubServer.GATE;
import static com.garnovia.lawchat.stubserver.StubServer.REST;

/**
 * Part of the stand-in for the app's servers (see StubServer): the second-hand market
 * (RequestGoods, the market calls of RequestDiscover and RequestNear). Products live in CityApi's
 * "tcProduct", numbered with its ads (the app opens them as ads), as rows with no same-city type:
 * goods/ProductEntity (id, title, price, originalPrice, content, business, productType, location,
 * username, mobile, productImgs = imagepath, sale = isSale, browseCount, updatetime); lists hand
 * them out as SearchList.GoodsEntity {erProduct, map {isFavorite, favoritetotal, wordtotal},
 * userResultVO}. Favourites and leave words are CityApi's "tcFavorite" and "tcLeaveWord" rows, one
 * table each for products and ads; complaints: "erReport" (reason, isReportId, type,
 * username). RequestGoods lists the user's products and ads (findMyProducts) and the favourites of
 * both (selectfavoritProducts). Industries are CirclesApi's
 * "jobstree" rows.
 */
class MarketApi implements StubServer.Api {

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        server.any(GATE + "/erProduct/getRecommendProducts.do", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : page(newest(store.find("tcProduct", MarketApi::onSale)), 0, 10)) {
                out.add(p);
            }
            return Res.ok(out);
        });
        server.any(GATE + "/erProduct/findProductlist.do", req -> list(req, NearApi.obj(req.param("product")), req.param("keyword", "")));
        server.any(GATE + "/erProduct/findProductsByCondition.do", req -> list(req, NearApi.obj(req.param("product")), ""));
        server.any(GATE + "/erProduct/findProductsByWord.do", req -> list(req, new JsonObject(), req.param("keyword", "")));
        server.any(GATE + "/erProduct/selectErProductById.do", req -> {
            JsonObject p = product(req.param("productId"));
            if (p == null) {
                return Res.err(-1, "商品不存在");
            }
            synchronized (store) {
                p.addProperty("browseCount", p.get("browseCount").getAsInt() + 1);
            }
            return Res.ok(goods("erProduct", p, req.param("username")));
        });
        server.any(GATE + "/erProduct/createErProduct.do", req -> {
            JsonObject p = NearApi.obj(req.param("erProduct"));
            if (str(p, "title").trim().isEmpty() || str(p, "price").isEmpty() || str(p, "username").isEmpty()) {
                return Res.err(-1, "标题和价格不能为空");
            }
            p.add("commit", p.remove("isCommit"));
            JsonArray imgs = new JsonArray();
            p.add("productImgs", imgs);
            p.add("imagepath", imgs); // the same list, under the name CityDetailsActivity reads
            p.addProperty("sale", true);
            p.addProperty("isSale", true);
            p.addProperty("browseCount", 0);
            p.addProperty("updatetime", System.currentTimeMillis());
            return Res.ok(store.insert("tcProduct", p).get("id").getAsString());
        });
        server.any(GATE + "/erProduct/updateErProduct.do", req -> {
            JsonObject in = NearApi.obj(req.param("product"));
            JsonObject p = product(str(in, "id"));
            if (p == null || !eq(p, "username", req.username())) {
                return Res.err(-1, "商品不存在");
            }
            synchronized (store) {
                int type = req.intParam("type", 0); // 0 edit, 1 withdraw, 2 delete, 3 back on sale
                if (type == 0) {
                    in.add("commit", in.remove("isCommit"));
                    in.entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
                } else if (type == 2) {
                    store.remove("tcProduct", r -> r == p);
                } else {
                    p.addProperty("sale", type == 3);
                    p.addProperty("isSale", type == 3);
                }
                p.addProperty("updatetime", System.currentTimeMillis());
                return Res.flat(p.deepCopy());
            }
        });
        // RequestAction.requestUpFiles: the files of a post (id, type); type 1024 are a product's pictures
        server.post(REST + "/files/upload", req -> {
            JsonObject p = req.intParam("type", 0) == 1024 ? product(req.param("id")) : null;
            if (req.files().isEmpty() || req.intParam("type", 0) == 1024 && p == null) {
                return Res.err(-1, "上传失败");
            }
            JsonArray names = new JsonArray();
            for (Req.Upload f : req.files()) {
                names.add(store.saveFile(f.filename, f.type, f.data));
            }
            if (p != null) {
                synchronized (store) {
                    p.getAsJsonArray("productImgs").addAll(names);
                }
            }
            JsonObject o = Res.ok();
            o.add("filename", names);
            return o;
        });
        server.any(GATE + "/erFavorite/insertErFavorite.do", req -> {
            JsonObject f = NearApi.obj(req.param("erFavorite"));
            if (product(str(f, "productId")) == null || str(f, "username").isEmpty()) {
                return Res.err(-1, "商品不存在");
            }
            if (favorite(str(f, "username"), str(f, "productId"))) {
                return Res.err(-1, "已收藏");
            }
            store.insert("tcFavorite", f);
            return Res.ok();
        });
        server.any(GATE + "/erFavorite/updateErFavorite.do", req -> store.remove("tcFavorite",
                f -> eq(f, "username", req.param("username")) && eq(f, "productId", req.param("productId"))) > 0
                ? Res.ok() : Res.err(-1, "未收藏"));
        server.any(GATE + "/tcFavorite/selectfavoritProducts.do", req -> {
            String user = req.param("username");
            int type = req.intParam("type", 0); // 0 all, else the same-city type (MyCollectionActivity's filter)
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : store.find("tcFavorite", f -> eq(f, "username", user))) {
                JsonObject p = product(str(f, "productId"));
                if (p != null && (type == 0 || eq(p, "type", String.valueOf(type)))) {
                    out.add(goods(p.has("type") ? "tcProduct" : "erProduct", p, user));
                }
            }
            return paged(req, out);
        });
        server.any(GATE + "/tcProduct/findMyProducts.do", req -> {
            boolean sale = req.intParam("isSale", 1) == 1;
            return paged(req, newest(store.find("tcProduct", p -> eq(p, "username", req.param("username")) && !eq(p, "deleted", "1")
                    && str(p, "sale").equals(String.valueOf(sale)))).stream()
                    .map(p -> goods("tcProduct", p, req.param("username"))).collect(Collectors.toList()));
        });
        server.any(GATE + "/erLeaveWord/createErLeaveWord.do", req -> {
            JsonObject w = NearApi.obj(req.param("leaveWord"));
            if (str(w, "content").trim().isEmpty() || product(str(w, "productId")) == null) {
                return Res.err(-1, "留言不能为空");
            }
            w.addProperty("createtime", System.currentTimeMillis());
            JsonObject saved = store.insert("tcLeaveWord", w);
            String owner = str(product(str(w, "productId")), "username");
            if (!owner.equals(str(w, "username"))) { // the product's owner is told of the word (type 601)
                JsonObject n = new JsonObject(), u = store.user(str(w, "username"));
                n.addProperty("nickname", u != null && u.has("nickname") ? u.get("nickname").getAsString() : str(w, "username"));
                n.addProperty("productId", str(w, "productId"));
                n.addProperty("username", str(w, "username"));
                RongRelay.notice(store, str(w, "username"), owner, 601, n.toString());
            }
            return Res.ok(word(saved));
        });
        server.any(GATE + "/erLeaveWord/selectLeaveWords.do", req -> Res.ok(page(newest(store.find("tcLeaveWord",
                w -> eq(w, "productId", req.param("productId")))), (req.intParam("pageNum", 1) - 1) * req.intParam("pageSize", 10),
                req.intParam("pageSize", 10)).stream().map(this::word).collect(Collectors.toList())));
        server.any(GATE + "/erLeaveWord/deleteLeaveWord.do", req -> {
            JsonObject p = product(req.param("productId"));
            String user = req.param("username");
            return store.remove("tcLeaveWord", w -> eq(w, "id", req.param("id")) && eq(w, "productId", req.param("productId"))
                    && (eq(w, "username", user) || p != null && eq(p, "username", user))) > 0 ? Res.ok() : Res.err(-1, "删除失败");
        });
        server.any(GATE + "/erReport/createErReport.do", req -> {
            JsonObject r = NearApi.obj(req.param("erReport"));
            if (str(r, "reason").isEmpty() || str(r, "isReportId").isEmpty()) {
                return Res.err(-1, "请选择举报原因");
            }
            store.insert("erReport", r);
            return Res.ok();
        });
        server.any(GATE + "/erBusiness/findBusinessByCode.do", req -> Res.ok(store.find("jobstree",
                j -> eq(j, "pcode", req.param("code"))).stream().map(j -> {
                    JsonObject s = new JsonObject();
                    s.addProperty("code", str(j, "code"));
                    s.addProperty("name", str(j, "themename"));
                    List<JsonObject> ps = store.find("tcProduct", p -> !p.has("type") && eq(p, "business", str(j, "code")));
                    s.addProperty("releaseProductCount", String.valueOf(ps.size()));
                    s.addProperty("popularityCount", String.valueOf(ps.stream().mapToInt(p -> p.get("browseCount").getAsInt()).sum()));
                    return s;
                }).collect(Collectors.toList())));
    }

    /** The products on sale that match the filters (product JSON and keyword), sorted as MarketPopupWindow names it. */
    private Object list(Req req, JsonObject f, String keyword) {
        Predicate<JsonObject> match = p -> onSale(p)
                && (str(f, "business").isEmpty() || eq(p, "business", str(f, "business")))
                && (str(f, "productType").isEmpty() || ("|" + str(p, "productType") + "|").contains("|" + str(f, "productType") + "|"))
                && (str(f, "location").isEmpty() || str(p, "location").contains(str(f, "location")))
                && (keyword.isEmpty() || (str(p, "title") + str(p, "content")).contains(keyword));
        List<JsonObject> rows = newest(store.find("tcProduct", match));
        int sort = req.intParam("sort", 0);
        if (sort == 3 || sort == 4) {
            Comparator<JsonObject> byPrice = Comparator.comparingDouble(p -> p.get("price").getAsDouble());
            rows.sort(sort == 3 ? byPrice : byPrice.reversed());
        }
        String user = req.param("username", str(f, "username"));
        return paged(req, rows.stream().map(p -> goods("erProduct", p, user)).collect(Collectors.toList()));
    }

    private static Object paged(Req req, List<JsonObject> all) {
        int size = req.intParam("pageSize", 10);
        JsonObject o = Res.ok(page(all, (req.intParam("pageNum", 1) - 1) * size, size));
        o.addProperty("total", all.size());
        return o;
    }

    private JsonObject goods(String table, JsonObject p, String asker) {
        String id = str(p, "id");
        JsonObject map = new JsonObject();
        map.addProperty("isFavorite", favorite(asker, id));
        map.addProperty("favoritetotal", store.find("tcFavorite", f -> eq(f, "productId", id)).size());
        map.addProperty("wordtotal", store.find("tcLeaveWord", w -> eq(w, "productId", id)).size());
        JsonObject g = new JsonObject();
        synchronized (store) {
            g.add(table, p.deepCopy());
            if (table.equals("erProduct")) {
                g.add("tcProduct", p.deepCopy()); // the market's list rows (circle/RemarketAdapter) read it here
            }
            JsonObject owner = store.user(str(p, "username"));
            if (owner != null) {
                g.add("userResultVO", store.view(owner));
            }
        }
        g.add("map", map);
        return g;
    }

    /** ShopComment: the word and its writer; sname is the nickname of the writer of the word it answers. */
    private JsonObject word(JsonObject w) {
        JsonObject vo = w.deepCopy();
        List<JsonObject> parent = store.find("tcLeaveWord", x -> eq(x, "id", str(w, "pid")));
        JsonObject out = new JsonObject();
        synchronized (store) {
            JsonObject writer = store.user(str(w, "username"));
            JsonObject to = parent.isEmpty() ? null : store.user(str(parent.get(0), "username"));
            vo.addProperty("sname", to == null ? "" : str(to, "nickname"));
            out.add("userResultVO", writer == null ? new JsonObject() : store.view(writer));
        }
        out.add("erLeaveWordVO", vo);
        return out;
    }

    private boolean favorite(String user, String productId) {
        return !store.find("tcFavorite", f -> eq(f, "username", user) && eq(f, "productId", productId)).isEmpty();
    }

    /** A market product on sale: CityApi's ads, in the same table, have a type. */
    private static boolean onSale(JsonObject p) {
        return !p.has("type") && CityApi.live(p);
    }

    private JsonObject product(String id) {
        List<JsonObject> rows = store.find("tcProduct", p -> eq(p, "id", id));
        return rows.isEmpty() ? null : rows.get(0);
    }

    static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparingLong((JsonObject r) -> r.has("updatetime") ? r.get("updatetime").getAsLong()
                : r.has("createtime") ? r.get("createtime").getAsLong() : 0).thenComparingLong(r -> r.get("id").getAsLong()).reversed());
        return rows;
    }

}
