/*
 * Robolectric tests of the second-hand market screens, run against a stub server that
 * StubServerRule starts for each test. The helpers seed data the way another user's app would:
 * user() adds accounts, and product() and ad() post through the gateway with call(). A test then
 * builds a real activity and follows the intents it starts with open() and pick(). It polls with
 * Wait.until for answers that load asynchronously, and asserts on views and on the store's tables.
 * Logged-in state lives in SharedPreferenceManager, the local DB and BaseApplication, so the user
 * a screen should see must be logged in before that screen is built.
 */
package com.garnovia.lawchat.market;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.LocalFragment;
import com.garnovia.lawchat.buisness.discover.oldgoods.FragmentNearGoods;
import com.garnovia.lawchat.buisness.person.MyCollectionActivity;
import com.garnovia.lawchat.buisness.discover.oldgoods.OldGoodsActivity2;
import com.garnovia.lawchat.buisness.discover.remarket.ExtensiveMarketFragment;
import com.garnovia.lawchat.buisness.discover.remarket.SearchGoodsActivity;
import com.garnovia.lawchat.buisness.discover.remarket.ShopInfoViewHolder;
import com.garnovia.lawchat.buisness.discover.remarket.ShowResultActivity;
import com.garnovia.lawchat.buisness.discover.remarket.info.MarketReportActivity;
import com.garnovia.lawchat.buisness.discover.remarket.info.ShopInfoActivity;
import com.garnovia.lawchat.buisness.discover.remarket.info.SuccessReportActivity;
import com.garnovia.lawchat.buisness.discover.remarket.report.SelectLocationActivity;
import com.garnovia.lawchat.buisness.discover.remarket.report.ShopFristClassifyActivity;
import com.garnovia.lawchat.buisness.discover.remarket.report.ShopReportActivity;
import com.garnovia.lawchat.buisness.discover.remarket.report.ShopSecondClassifyActivity;
import com.garnovia.lawchat.buisness.person.mymarket.publish.ActivityMyPublish;
import com.garnovia.lawchat.buisness.person.mymarket.publish.FragmentMyGoods;
import com.garnovia.lawchat.buisness.person.mymarket.publish.FragmentWithdraw;
import com.garnovia.lawchat.city.act.CityDetailsActivity;
import com.garnovia.lawchat.city.act.ShopPublishActivity;
import com.garnovia.lawchat.city.daobean.LiuYanDao;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.discover.market.ShopIndustryResult;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.stubserver.Store;
import com.garnovia.lawchat.stubserver.StubServer;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.lib.ShopImageLayout;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The second-hand market: browse, search, a product's page, publish, complain and my listings,
 * each from the screen the app opens it from, against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    /**
     * Gives each test its own running stub server; store() and call() reach it through
     * StubServerRule.server(), so they work only inside a test run under this rule.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Every direct edit of a store row in this class happens inside synchronized (store()), the
     * same lock used here when user() sets a nickname.
     */
    private static Store store() {
        return StubServerRule.server().store();
    }

    /** A user on the server; with login, what a login leaves behind (as StartTest does). */
    private static String user(String nickname, boolean login) {
        // Passes a null code, so the saved User has none; the publish and my-listings tests use
        // the three-argument form with "0101", which the publish test later expects as the
        // product's business.
        return user(nickname, login, null);
    }

    private static String user(String nickname, boolean login, String code) {
        // The nanoTime suffix gives each call a fresh username, such as "mk" followed by the
        // current nano count, so a seller and a buyer made in one test never share an account.
        String name = "mk" + System.nanoTime();
        JsonObject u = store().addUser(name, "pw123456");
        // The nickname is added to the row addUser returned while holding the store's lock, as
        // every other direct row edit here does.
        synchronized (store()) {
            u.addProperty("nickname", nickname);
        }
        // Only a logged-in user gets local state. The order is preferences, the user's DB tables,
        // the saved User, and then BaseApplication.initUser, which is called last so everything is
        // in place first. A later login call replaces an earlier one, so the logged-in user is
        // whoever was created last with login set.
        if (login) {
            SharedPreferenceManager.setUserName(name);
            SharedPreferenceManager.setUserPassword("pw123456");
            DBHelper.getInstance().createTable(name);
            User user = new User();
            user.setUsername(name);
            user.setNickname(nickname);
            user.setCode(code);
            new FriendDBManager().saveUser(user, true);
            BaseApplication.initUser();
        }
        return name;
    }

    /** A gateway call as another user's app makes it; returns the answer. */
    private static String call(String username, String path, String... params) throws Exception {
        // Params are flat key/value pairs: even indexes are names and odd ones are values, so they
        // must come in pairs. For example ("type", "0", "product", "{}") gives
        // "?type=0&product=%7B%7D", because only the values are URL-encoded.
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            q.append(i == 0 ? "?" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // The request is a plain GET to baseUrl + GATE + path + query. The token header comes from
        // store().newToken(username), so the call counts as that user's without any login step.
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(StubServerRule.server().baseUrl() + StubServer.GATE + path + q).openConnection();
        c.setRequestProperty("token", store().newToken(username));
        c.setRequestProperty("username", username);
        // HttpURLConnection throws from getInputStream on an error status, so a failing gateway
        // call fails the test. A successful body is read whole as UTF-8 text.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** A product published by another user's app (its createErProduct call); returns its id. */
    private static long product(String owner, String title, float price, String type, String location) throws Exception {
        // Builds the erProduct JSON the gateway expects. productType and location are
        // "|"-separated paths such as "相机|单反" and "北京|北京|朝阳区", and the fixed coordinates match the
        // point the geocoding shadow returns. content is the title plus a fixed suffix, which the
        // browse test later reads back in a row.
        JsonObject p = new JsonObject();
        p.addProperty("title", title);
        p.addProperty("price", price);
        p.addProperty("content", title + "，九成新");
        p.addProperty("productType", type);
        p.addProperty("location", location);
        p.addProperty("longitude", 116.44);
        p.addProperty("dimensionality", 39.92);
        p.addProperty("username", owner);
        p.addProperty("isCommit", true);
        String answer = call(owner, "/erProduct/createErProduct.do", "erProduct", p.toString());
        // The answer's data field holds the new product's id; the tests match it against tcProduct
        // rows and pass it to ShopInfoActivity.invoke.
        return com.google.gson.JsonParser.parseString(answer).getAsJsonObject().get("data").getAsLong();
    }

    /**
     * Consumes the next started-activity intent recorded by the application shadow, checks that it
     * targets cls, and builds that activity from the same intent through setup (create, start,
     * resume). If nothing was started, next is null and the call fails with a
     * NullPointerException.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Flattens a list adapter into product titles. Items of the search type take their title from
     * getErProduct(); every other non-null item is cast to ProductEntity, so any other type throws
     * ClassCastException. A null adapter gives an empty list, so Wait.until can poll before the
     * list has an adapter.
     */
    private static List<String> titles(Adapter a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o == null) {
                continue; // a header or footer
            }
            out.add(o instanceof SearchList.GoodsEntity ? ((SearchList.GoodsEntity) o).getErProduct().getTitle()
                    : ((com.garnovia.lawchat.model.entity.goods.ProductEntity) o).getTitle());
        }
        return out;
    }

    // ---- what a user does ----

    @Test
    public void browseMarketShowsRecommendedAndListedProducts() throws Exception {
        // Only the buyer, created last with login set, is logged in; the seller exists only on the
        // server.
        String seller = user("卖家", false);
        product(seller, "旧自行车", 120f, "其他|自行车", "北京|北京|朝阳区");
        product(seller, "二手相机", 800f, "相机|单反", "广东|广州|天河区");
        user("买家", true);
        OldGoodsActivity2 market = Robolectric.buildActivity(OldGoodsActivity2.class).setup().get();
        AdapterView<?> grid = (AdapterView<?>) market.findViewById(R.id.grid_view);
        Wait.until("the recommended products", () -> titles(grid.getAdapter()).contains("旧自行车"));
        // The camera was published after the bike, and the grid is expected to show it first.
        assertEquals("二手相机", titles(grid.getAdapter()).get(0));
        // Every fragment the market hosts is cast to FragmentNearGoods, so any other fragment
        // there would throw; the first one is the tab that lists the whole market.
        List<FragmentNearGoods> tabs = new ArrayList<>();
        for (Fragment f : market.getSupportFragmentManager().getFragments()) {
            tabs.add((FragmentNearGoods) f);
        }
        ListView all = (ListView) tabs.get(0).getView().findViewById(R.id.lv_data);
        Wait.until("the market list", () -> titles(all.getAdapter()).size() >= 2);
        assertTrue(titles(all.getAdapter()).containsAll(java.util.Arrays.asList("旧自行车", "二手相机")));
        View row = all.getAdapter().getView(0, null, all);
        // The row's title view joins the title and the content with two spaces: "二手相机" + "  " +
        // "二手相机，九成新", where the content comes from product()'s suffix.
        assertEquals("二手相机  二手相机，九成新", ((TextView) row.findViewById(R.id.remarket_title_tv)).getText().toString());
    }

    /**
     * Reads the private field travelingList of the results screen by reflection, so renaming that
     * field breaks these tests only at run time; a null list throws in the loop.
     */
    @SuppressWarnings("unchecked")
    private static List<String> results(Activity shown) {
        List<SearchList.GoodsEntity> l = (List<SearchList.GoodsEntity>) ReflectionHelpers.getField(shown, "travelingList");
        List<String> out = new ArrayList<>();
        for (SearchList.GoodsEntity g : l) {
            out.add(g.getErProduct().getTitle());
        }
        return out;
    }

    @Test
    public void searchByKeywordKeepsHistoryAndBrowseByCategory() throws Exception {
        String seller = user("卖家", false);
        product(seller, "旧自行车", 120f, "其他|自行车", "北京|北京|朝阳区");
        product(seller, "二手相机", 800f, "相机|单反", "广东|广州|天河区");
        user("买家", true);
        OldGoodsActivity2 market = Robolectric.buildActivity(OldGoodsActivity2.class).setup().get();
        // performClick returns true only when the view has a click listener, so each assertTrue
        // around it also checks that the control is wired.
        assertTrue(market.findViewById(R.id.rl_ssearch).performClick());
        SearchGoodsActivity search = open(SearchGoodsActivity.class);
        ((EditText) search.findViewById(R.id.edi_search_goods)).setText("相机");
        // Typing into the search box fills this list with category suggestions asynchronously;
        // with an empty box and no saved searches, the same list holds the history instead.
        ListView suggestions = (ListView) search.findViewById(R.id.goods_listview);
        Wait.until("the category suggestions", () -> suggestions.getAdapter().getCount() > 0);
        // the word erased with no history yet: the suggestions go, none is left to tap
        ((EditText) search.findViewById(R.id.edi_search_goods)).setText("");
        // Once the text is cleared, the empty-history layout shows and the list has no rows,
        // because nothing has been searched yet.
        Wait.until("the empty history", () -> search.findViewById(R.id.ll_key_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, suggestions.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.edi_search_goods)).setText("相机");
        Wait.until("the category suggestions", () -> suggestions.getAdapter().getCount() > 0);
        // Searching with the word in the box saves it to history and opens the results screen,
        // where only the camera matches.
        assertTrue(search.findViewById(R.id.tvSearch).performClick());
        ShowResultActivity found = open(ShowResultActivity.class);
        Wait.until("the search results", () -> !results(found).isEmpty());
        assertEquals("[二手相机]", results(found).toString());

        // Reopens search from the market with an empty keyword; the history list now holds exactly
        // the one word searched above, read back through getSearch.
        SearchGoodsActivity.invoke(market, "");
        ListView history = (ListView) open(SearchGoodsActivity.class).findViewById(R.id.goods_listview);
        Wait.until("the search history", () -> history.getAdapter().getCount() == 1);
        assertEquals("相机", ((SearchList.GoodsEntity) history.getAdapter().getItem(0)).getSearch());

        RecyclerView categories = (RecyclerView) market.findViewById(R.id.market_sort_rv);
        // Polls until the category strip has all its entries; the last of them is the one tapped
        // below.
        Wait.until("the categories", () -> categories.getAdapter().getItemCount() == 13);
        // Measured and laid out by hand at 480×2000 so the strip creates view holders;
        // findViewHolderForAdapterPosition returns null for positions that have not been laid out.
        categories.measure(0, 0);
        categories.layout(0, 0, 480, 2000);
        // The last position, for example 12 out of 13, is the "其他" category, whose results should
        // be only the bike, filed under "其他|自行车".
        int other = categories.getAdapter().getItemCount() - 1;
        assertTrue(categories.findViewHolderForAdapterPosition(other).itemView.findViewById(R.id.sort_layout).performClick());
        ShowResultActivity byCategory = open(ShowResultActivity.class);
        Wait.until("the category's products", () -> !results(byCategory).isEmpty());
        assertEquals("[旧自行车]", results(byCategory).toString());
    }

    @Test
    public void browseByIndustryShowsItsTradesWithProductCounts() throws Exception {
        // A fresh industry code per run, for example "9437" when nanoTime ends in 437; its two
        // trades are "943701" and "943702", which point back to it through pcode.
        String code = "9" + (System.nanoTime() % 1000);
        for (String[] j : new String[][]{{code, "法律", ""}, {code + "01", "刑事律师", code}, {code + "02", "民事律师", code}}) {
            JsonObject row = new JsonObject();
            row.addProperty("code", j[0]);
            row.addProperty("themename", j[1]);
            row.addProperty("pcode", j[2]);
            // The rows go straight into the jobstree table with the fields code, themename and
            // pcode, which the industry lists are built from.
            store().insert("jobstree", row);
        }
        String seller = user("卖家", false);
        // Both products get the second trade as business, so the civil trade should report a
        // product count of "2".
        for (long id : new long[]{product(seller, "法律书", 30f, "其他|图书", "北京|北京|东城区"), product(seller, "法典", 90f, "其他|图书", "北京|北京|东城区")}) {
            synchronized (store()) {
                // Edits the first matching tcProduct row in place, under the store's lock.
                store().find("tcProduct", p -> p.get("id").getAsLong() == id).get(0).addProperty("business", code + "02");
            }
        }
        user("买家", true);
        BaseFragmentActivity.toFragment(RuntimeEnvironment.getApplication(), ExtensiveMarketFragment.class);
        BaseFragmentActivity host = open(BaseFragmentActivity.class);
        ListView left = (ListView) host.findViewById(R.id.extensive_lv);
        ListView right = (ListView) host.findViewById(R.id.extensive_market_right_lv);
        // the first industry (the server's own) shows its trades before another is picked
        Wait.until("the industries", () -> left.getAdapter().getCount() > 0 && right.getAdapter() != null && right.getAdapter().getCount() > 0);
        // Scans for the seeded industry's index, keeping the last match. If it is missing, at
        // stays -1 and the item click below does not select it.
        int at = -1;
        for (int i = 0; i < left.getAdapter().getCount(); i++) {
            at = ((IndustryResult.Industry) left.getAdapter().getItem(i)).getCode().equals(code) ? i : at;
        }
        // The click passes a null view, so the list's item listener must rely only on the position
        // and id.
        left.performItemClick(null, at, at);
        Wait.until("the trades of the industry", () -> right.getAdapter().getCount() == 2);
        ShopIndustryResult.SecondIndustry civil = (ShopIndustryResult.SecondIndustry) right.getAdapter().getItem(1);
        assertEquals("民事律师", civil.getName());
        // The count is compared as the string "2" because getReleaseProductCount returns text.
        assertEquals("2", civil.getReleaseProductCount());
        right.performItemClick(null, 1, 1);
        // the trade's market (LocalFragment, type 27) lists its products only, newest first; then by price
        BaseFragmentActivity trade = open(BaseFragmentActivity.class);
        ListView goods = (ListView) trade.findViewById(R.id.circle_shop_lv);
        Wait.until("the trade's products", () -> titles(goods.getAdapter()).size() == 2);
        // Newest first, so "法典", published second, comes before "法律书".
        assertEquals("[法典, 法律书]", titles(goods.getAdapter()).toString());
        // The sort control inside a list row opens the sort list; picking lowest price should put
        // the 30 book before the 90 one.
        assertTrue(goods.getAdapter().getView(0, null, goods).findViewById(R.id.remarket_cir_sort_layout).performClick());
        clickRow((ListView) trade.findViewById(R.id.shop_sort_lv), "价格最低");
        Wait.until("sorted by price", () -> titles(goods.getAdapter()).toString().equals("[法律书, 法典]"));
    }

    @Test
    public void productPageLeaveWordCollectAndUncollect() throws Exception {
        String seller = user("卖家", false);
        long id = product(seller, "旧吉他", 350f, "其他|其他", "北京|北京|朝阳区");
        String buyer = user("买家", true);
        OldGoodsActivity2 market = Robolectric.buildActivity(OldGoodsActivity2.class).setup().get();
        AdapterView<?> grid = (AdapterView<?>) market.findViewById(R.id.grid_view);
        Wait.until("the recommended products", () -> titles(grid.getAdapter()).contains("旧吉他"));
        // Taps the grid's first item, the only product seeded in this test, which should open the
        // product page.
        grid.performItemClick(null, 0, 0);
        ShopInfoActivity page = open(ShopInfoActivity.class);
        TextView title = (TextView) page.findViewById(R.id.remarket_info_title_tv);
        Wait.until("the product", () -> title.getText().toString().startsWith("旧吉他"));
        // The price shows with a "￥" prefix and the float's text form, so 350f becomes "￥350.0".
        assertEquals("￥350.0", ((TextView) page.findViewById(R.id.remarket_info_now_price)).getText().toString());

        // The comment button opens the input bar; sending then adds a word without a parent.
        assertTrue(page.findViewById(R.id.shop_info_comment).performClick());
        ((EditText) page.findViewById(R.id.shop_info_et_Sendmessage)).setText("还能便宜吗？");
        assertTrue(page.findViewById(R.id.shop_info_bottom_send_message_btn).performClick());
        ListView words = (ListView) page.findViewById(R.id.shop_info_listview);
        // The list's count includes its header views, so exactly one word means headers + 1.
        Wait.until("the word listed", () -> words.getAdapter().getCount() == words.getHeaderViewsCount() + 1);
        // Exactly one stored word must carry this content, the buyer as author and this product's
        // id.
        assertEquals(1, store().find("tcLeaveWord", w -> w.get("content").getAsString().equals("还能便宜吗？")
                && w.get("username").getAsString().equals(buyer) && w.get("productId").getAsLong() == id).size());
        // the seller is told (message type 601, read by the messages tab's 留言通知)
        assertTrue(store().find("rong_messages", m -> m.get("targetId").getAsString().equals(seller)
                && m.get("extra").getAsString().contains("\"type\":601")).size() == 1);

        CheckBox collect = (CheckBox) page.findViewById(R.id.shop_info_collection_rb);
        // Each click toggles the favourite. The label turns to collected and a tcFavorite row
        // appears; a second click restores the label and removes the row.
        assertTrue(collect.performClick());
        Wait.until("collected", () -> "已收藏".contentEquals(collect.getText()));
        assertEquals(1, store().find("tcFavorite", f -> f.get("username").getAsString().equals(buyer)).size());
        assertTrue(collect.performClick());
        Wait.until("uncollected", () -> "收藏".contentEquals(collect.getText()));
        assertTrue(store().find("tcFavorite", f -> f.get("username").getAsString().equals(buyer)).isEmpty());
    }

    @Test
    public void aCommentAfterAReplyIsNotAReply() throws Exception {
        String seller = user("卖家", false);
        long id = product(seller, "旧书桌", 80f, "家具|桌椅", "北京|北京|朝阳区");
        // The seller's own opening word, with pid "0", posted through the gateway so that the
        // buyer has a word to reply to.
        JsonObject w = new JsonObject();
        w.addProperty("content", "欢迎询价");
        w.addProperty("productId", String.valueOf(id));
        w.addProperty("pid", "0");
        w.addProperty("username", seller);
        call(seller, "/erLeaveWord/createErLeaveWord.do", "leaveWord", w.toString());
        user("买家", true);
        // Opens the product page straight from a bare activity with the product id and seller,
        // instead of going through the market.
        ShopInfoActivity.invoke(Robolectric.buildActivity(Activity.class).setup().get(), id, seller, 0, 1002);
        ShopInfoActivity page = open(ShopInfoActivity.class);
        ListView words = (ListView) page.findViewById(R.id.shop_info_listview);
        EditText input = (EditText) page.findViewById(R.id.shop_info_et_Sendmessage);
        Wait.until("the seller's word", () -> words.getAdapter().getCount() == words.getHeaderViewsCount() + 1);
        // Tapping the seller's word (the first row after the headers) makes the next send a reply
        // to it.
        words.performItemClick(null, words.getHeaderViewsCount(), 0);
        input.setText("最低多少？");
        assertTrue(page.findViewById(R.id.shop_info_bottom_send_message_btn).performClick());
        Wait.until("the reply listed", () -> words.getAdapter().getCount() == words.getHeaderViewsCount() + 2);
        // The comment button should end reply mode, so this word is stored with pid "0" like a new
        // comment.
        assertTrue(page.findViewById(R.id.shop_info_comment).performClick());
        input.setText("能送货吗？");
        assertTrue(page.findViewById(R.id.shop_info_bottom_send_message_btn).performClick());
        Wait.until("the comment listed", () -> words.getAdapter().getCount() == words.getHeaderViewsCount() + 3);
        assertEquals("0", store().find("tcLeaveWord", x -> x.get("content").getAsString().equals("能送货吗？")).get(0).get("pid").getAsString());
    }

    /**
     * Searches only the most recently shown popup window, so call it right after the click that
     * opens that popup.
     */
    private static void popupClick(int id) {
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id).performClick());
    }

    /** The publish screen as the market's "publish" button opens it, with one picture chosen. */
    private static ShopReportActivity publishScreen() throws Exception {
        // The market's publish button shows a popup whose picture entry opens the publish screen.
        // That screen starts a picture chooser at once, and the chooser's intent is the next one
        // recorded after open().
        OldGoodsActivity2 market = Robolectric.buildActivity(OldGoodsActivity2.class).setup().get();
        assertTrue(market.findViewById(R.id.old_iv_edi).performClick());
        popupClick(R.id.market_report_picture);
        ShopReportActivity report = open(ShopReportActivity.class);
        Intent choose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File pic = File.createTempFile("goods", ".png");
        Files.write(pic.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<String> picked = new ArrayList<>();
        picked.add("file://" + pic.getPath());
        // Delivers the choice as the chooser's result, with RESULT_OK, to the request the report
        // screen started.
        shadowOf(report).receiveResult(choose, Activity.RESULT_OK, new Intent().putStringArrayListExtra("intent_selected_picture", picked));
        return report;
    }

    /** Opens what from's view starts for a result, lets the test pick in it, hands its result back. */
    private static <T extends Activity> void pick(Activity from, int view, Class<T> cls, java.util.function.Consumer<T> choose) {
        // A view of 0 means from has already started the request, as the first category screen
        // does when a row is tapped, so nothing is clicked. Otherwise the click must start an
        // activity for result.
        if (view != 0) {
            assertTrue(from.findViewById(view).performClick());
        }
        Intent req = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chosen screen is built from the recorded intent. The test picks in it, then waits
        // until it finishes on its own, and hands its result code and intent back to from as the
        // framework would. Nested calls work because an inner pick finishes delivering before the
        // outer wait checks its screen.
        T shown = Robolectric.buildActivity(cls, req).setup().get();
        choose.accept(shown);
        Wait.until(cls.getSimpleName() + " to answer", shown::isFinishing);
        shadowOf(from).receiveResult(req, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    /**
     * Waits for rows, then builds each row's view anew with getView. findViewsWithText matches
     * text containing the word, so the first match must also equal it: a row reading "北京市" is
     * skipped when looking for "北京". The click goes to the first exact row, and an AssertionError
     * is thrown if there is none.
     */
    private static void clickRow(ListView list, String text) {
        Wait.until("the row " + text, () -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<View> found = new ArrayList<>();
            row.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty() && ((TextView) found.get(0)).getText().toString().equals(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The platform's geocoding service, which Robolectric does not have: every place is at one point. */
    @Implements(Geocoder.class)
    public static class GeocodingService {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address a = new Address(java.util.Locale.CHINA);
            a.setLatitude(39.92);
            a.setLongitude(116.44);
            return java.util.Collections.singletonList(a);
        }
    }

    @Test
    @Config(shadows = GeocodingService.class)
    public void publishWithCategoryAndPlaceThenItIsListed() throws Exception {
        // Logged in with code "0101", which the published product should carry as its business.
        String me = user("卖家", true, "0101");
        ShopReportActivity report = publishScreen();
        // The category is chosen over two screens. The first list's "其他" row starts the second
        // screen itself, so the inner pick uses view 0 and chooses "自行车" there; the result is
        // stored as "其他|自行车".
        pick(report, R.id.shop_report_classify_layout, ShopFristClassifyActivity.class, first -> {
            clickRow((ListView) first.findViewById(R.id.shop_classify_first_list), "其他");
            pick(first, 0, ShopSecondClassifyActivity.class, second ->
                    clickRow((ListView) second.findViewById(R.id.shop_classify_second_list), "自行车"));
        });
        // Province, city and district are tapped in turn in one list, which reloads its rows
        // between taps, giving "北京|北京市|朝阳区".
        pick(report, R.id.ll_location, SelectLocationActivity.class, where -> {
            ListView places = (ListView) where.findViewById(R.id.listview);
            clickRow(places, "北京");
            clickRow(places, "北京市");
            clickRow(places, "朝阳区");
        });
        type(report, R.id.shop_report_title, "捷安特自行车");
        type(report, R.id.shop_report_describe, "骑了一年，状态很好");
        type(report, R.id.market_report_now_pirce_et, "450");
        assertTrue(report.findViewById(R.id.shop_report_btn).performClick());
        // Peeks without consuming, so that open() can then take the success screen's intent and
        // check it.
        Wait.until("the success screen", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(SuccessReportActivity.class.getName());
        });
        open(SuccessReportActivity.class);
        // The product the logged-in seller published, read straight from the store: its title,
        // price parsed from "450", category, place, business code and one picture.
        JsonObject p = store().find("tcProduct", r -> r.get("username").getAsString().equals(me)).get(0);
        assertEquals("捷安特自行车", p.get("title").getAsString());
        assertEquals(450, p.get("price").getAsInt());
        assertEquals("其他|自行车", p.get("productType").getAsString());
        assertEquals("北京|北京市|朝阳区", p.get("location").getAsString());
        assertEquals("0101", p.get("business").getAsString());
        assertEquals(1, p.getAsJsonArray("productImgs").size());

        // Opens the results for the "其他" category as the circle market does; the new product must
        // appear there.
        ShowResultActivity.invode(report, "circle_market", "其他", 0);
        ShowResultActivity listed = open(ShowResultActivity.class);
        Wait.until("the product listed", () -> results(listed).contains("捷安特自行车"));
    }

    @Test
    public void publishRefusesMissingTitleOrPriceAndKeepsTheDraft() throws Exception {
        String me = user("卖家", true, "0101");
        ShopReportActivity report = publishScreen();
        // A price with no title is refused with the empty-title toast. An empty price is refused
        // with its own toast, and "." and "0" both fall outside the allowed range.
        type(report, R.id.market_report_now_pirce_et, "20");
        assertTrue(report.findViewById(R.id.shop_report_btn).performClick());
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        type(report, R.id.shop_report_title, "旧台灯");
        type(report, R.id.market_report_now_pirce_et, "");
        assertTrue(report.findViewById(R.id.shop_report_btn).performClick());
        assertEquals("价格不能为空", ShadowToast.getTextOfLatestToast());
        type(report, R.id.market_report_now_pirce_et, ".");
        assertTrue(report.findViewById(R.id.shop_report_btn).performClick());
        assertEquals("价格必须在0.01元到1亿之间", ShadowToast.getTextOfLatestToast());
        type(report, R.id.market_report_now_pirce_et, "0");
        assertTrue(report.findViewById(R.id.shop_report_btn).performClick());
        assertEquals("价格必须在0.01元到1亿之间", ShadowToast.getTextOfLatestToast());
        // A fixed wait, so that any request already sent would have reached the store before the
        // check that none was saved.
        Wait.forMs(300);
        assertTrue(store().find("tcProduct", r -> r.get("username").getAsString().equals(me)).isEmpty());

        // finish() on the publish screen brings up a dialog instead of closing at once; its
        // positive button saves the draft, and only then does the screen finish.
        report.finish();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Wait.until("the draft saved", report::isFinishing);
        OldGoodsActivity2 market = Robolectric.buildActivity(OldGoodsActivity2.class).setup().get();
        assertTrue(market.findViewById(R.id.old_iv_edi).performClick());
        // The popup's draft entry reopens the publish screen with the saved title and the one
        // picture, which is read by reflection from its private field data.
        popupClick(R.id.market_report_draft);
        ShopReportActivity draft = open(ShopReportActivity.class);
        Wait.until("the draft", () -> "旧台灯".contentEquals(((TextView) draft.findViewById(R.id.shop_report_title)).getText()));
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(draft, "data")).size());
    }

    @Test
    public void complainAboutAProductNeedsAReason() throws Exception {
        String seller = user("卖家", false);
        long id = product(seller, "假名牌包", 99f, "奢侈名品|名包", "北京|北京|朝阳区");
        String me = user("买家", true);
        // A bare activity is used as the caller, so the product page opens directly by id.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShopInfoActivity.invoke(from, id, seller, 0, 1002);
        ShopInfoActivity page = open(ShopInfoActivity.class);
        Wait.until("the product", () -> ((TextView) page.findViewById(R.id.remarket_info_title_tv)).getText().length() > 0);
        assertTrue(page.findViewById(R.id.shop_info_more).performClick());
        popupClick(R.id.tvAddGroup);
        MarketReportActivity complain = open(MarketReportActivity.class);
        // Sending with no reason chosen is refused with a toast.
        assertTrue(complain.findViewById(R.id.market_report_tv).performClick());
        assertEquals("举报类型不能为空", ShadowToast.getTextOfLatestToast());
        ListView reasons = (ListView) complain.findViewById(R.id.market_report_lv);
        // a reason picked, then another with sub-reasons opened: a sub-reason must be picked first
        clickRow(reasons, "违禁物品");
        clickRow(reasons, "虚假信息");
        // Cleared so that the next assertion reads the toast from this send, not the one left by
        // the first send.
        ShadowToast.reset();
        assertTrue(complain.findViewById(R.id.market_report_tv).performClick());
        assertEquals("举报类型不能为空", ShadowToast.getTextOfLatestToast());
        // With a sub-reason picked, the complaint is sent and the screen finishes. The stored
        // reason joins parent and child with a dot, isReportId holds the product id as text, and
        // type is "1".
        clickRow(reasons, "价格虚假");
        assertTrue(complain.findViewById(R.id.market_report_tv).performClick());
        Wait.until("the complaint sent", complain::isFinishing);
        JsonObject r = store().find("erReport", x -> x.get("username").getAsString().equals(me)).get(0);
        assertEquals("虚假信息.价格虚假", r.get("reason").getAsString());
        assertEquals(String.valueOf(id), r.get("isReportId").getAsString());
        assertEquals("1", r.get("type").getAsString());
    }

    /** A same-city ad of the user, as the same-city publish screen posts it. */
    private static long ad(String owner, String title) throws Exception {
        // Posts a same-city ad the way the same-city publish screen does, with a fixed price and
        // place, through createTcProduct; the answer's data is its id.
        JsonObject p = new JsonObject();
        p.addProperty("title", title);
        p.addProperty("price", 100);
        p.addProperty("content", title + "，自取");
        p.addProperty("productType", "二手物品|家具");
        p.addProperty("type", 3);
        p.addProperty("location", "北京|北京|朝阳区");
        p.addProperty("mobile", "13800000000");
        p.addProperty("username", owner);
        String answer = call(owner, "/tcProduct/createTcProduct.do", "tcProduct", p.toString());
        return com.google.gson.JsonParser.parseString(answer).getAsJsonObject().get("data").getAsLong();
    }

    private static ListView listOf(ActivityMyPublish mine, Class<?> tab) {
        // Returns the publish_listview of the first hosted fragment that is an instance of tab; an
        // AssertionError is thrown if none is hosted.
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.publish_listview);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static List<String> adTitles(ListView list) {
        List<String> out = new ArrayList<>();
        // Unwraps a HeaderViewListAdapter so that headers and footers are neither counted nor
        // cast; each item is a search entry whose title comes from getTcProduct().
        Adapter a = list.getAdapter() instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(((SearchList.GoodsEntity) a.getItem(i)).getTcProduct().getTitle());
        }
        return out;
    }

    /** The row's 管理 button, then one of its menu's entries. */
    private static void manage(ListView list, int row, int entry) {
        // row is a position in the list's own adapter. The row's view is built anew, its settings
        // button opens the menu popup, and entry is clicked in that popup.
        View v = list.getAdapter().getView(row, null, list);
        assertTrue(v.findViewById(R.id.ll_goods_setting).performClick());
        popupClick(entry);
    }

    @Test
    public void collectedProductsAreListedInMyCollections() throws Exception {
        String seller = user("卖家", false);
        long id = product(seller, "收藏的相机", 700f, "相机|微单", "北京|北京|朝阳区");
        // Gives the collected product an original price in the store before it is shown.
        synchronized (store()) {
            store().find("tcProduct", p -> p.get("id").getAsLong() == id).get(0).addProperty("originalPrice", 1299.5);
        }
        product(seller, "没收藏的", 1f, "其他|其他", "北京|北京|朝阳区");
        user("买家", true);
        // a word left and the product collected on the market's page
        ShopInfoActivity.invoke(Robolectric.buildActivity(Activity.class).setup().get(), id, seller, 0, 1002);
        ShopInfoActivity shop = open(ShopInfoActivity.class);
        Wait.until("the product", () -> ((TextView) shop.findViewById(R.id.remarket_info_title_tv)).getText().length() > 0);
        assertTrue(shop.findViewById(R.id.shop_info_comment).performClick());
        ((EditText) shop.findViewById(R.id.shop_info_et_Sendmessage)).setText("能寄顺丰吗？");
        assertTrue(shop.findViewById(R.id.shop_info_bottom_send_message_btn).performClick());
        ListView shopWords = (ListView) shop.findViewById(R.id.shop_info_listview);
        Wait.until("the word listed", () -> shopWords.getAdapter().getCount() == shopWords.getHeaderViewsCount() + 1);
        CheckBox collect = (CheckBox) shop.findViewById(R.id.shop_info_collection_rb);
        assertTrue(collect.performClick());
        Wait.until("collected", () -> "已收藏".contentEquals(collect.getText()));
        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        mine.findViewById(R.id.collection_things_rb).performClick(); // a radio button: the group answers it
        // A one-element array lets the polling lambda keep the list it finds. The fragments are
        // scanned again on each poll because the LocalFragment's view may not exist yet.
        ListView[] list = new ListView[1];
        Wait.until("the collected products", () -> {
            for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
                list[0] = f instanceof LocalFragment && f.getView() != null ? (ListView) f.getView().findViewById(R.id.circle_shop_lv) : list[0];
            }
            return list[0] != null && !titles(list[0].getAdapter()).isEmpty();
        });
        assertEquals("[收藏的相机]", titles(list[0].getAdapter()).toString());
        // the app opens it as a same-city ad, by its id
        assertTrue(list[0].getAdapter().getView(list[0].getHeaderViewsCount(), null, list[0]).performClick());
        CityDetailsActivity details = open(CityDetailsActivity.class);
        TextView title = (TextView) details.findViewById(R.id.remarket_info_title_tv);
        Wait.until("the product's page", () -> title.getText().toString().equals("收藏的相机"));
        // the page shows the favourite and the word of the market's page
        assertEquals("已收藏", ((CheckBox) details.findViewById(R.id.shop_info_collection_rb)).getText().toString());
        ListView words = (ListView) details.findViewById(R.id.shop_info_listview);
        // Waits until the first row after the headers holds a word item, whose content must be the
        // buyer's word.
        Wait.until("the word", () -> words.getAdapter().getItem(words.getHeaderViewsCount()) instanceof LiuYanDao);
        assertEquals("能寄顺丰吗？", ((LiuYanDao) words.getAdapter().getItem(words.getHeaderViewsCount())).getContent());
    }

    @Test
    public void myListingsWithdrawOneAndEditOne() throws Exception {
        String me = user("卖家", true, "0101");
        // Two ads; the list shows the newest first, "[书架, 旧沙发]".
        long sofa = ad(me, "旧沙发");
        ad(me, "书架");
        Robolectric.buildActivity(Activity.class).setup().get().startActivity(
                new Intent(RuntimeEnvironment.getApplication(), ActivityMyPublish.class));
        ActivityMyPublish mine = open(ActivityMyPublish.class);
        ListView onSale = listOf(mine, FragmentMyGoods.class);
        Wait.until("my listings", () -> adTitles(onSale).size() == 2);
        assertEquals("[书架, 旧沙发]", adTitles(onSale).toString());

        // Menu entry on the sofa's row, then the popup's confirm button. The sofa should move to
        // the withdrawn tab, leave the on-sale list, and have sale false in the store.
        manage(onSale, 1, R.id.tvAddGroup);
        popupClick(R.id.tv_goods_d_commit);
        ListView withdrawn = listOf(mine, FragmentWithdraw.class);
        Wait.until("the sofa withdrawn", () -> adTitles(withdrawn).contains("旧沙发"));
        assertEquals("[书架]", adTitles(onSale).toString());
        synchronized (store()) {
            assertTrue(!store().find("tcProduct", p -> p.get("id").getAsLong() == sofa).get(0).get("sale").getAsBoolean());
        }

        // The same menu's other entry on the one remaining row opens the editor, prefilled with
        // the row's title.
        manage(onSale, 0, R.id.tvGroup);
        Wait.until("the edit screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShopPublishActivity editor = Robolectric.buildActivity(ShopPublishActivity.class, edit).setup().get();
        assertEquals("书架", ((TextView) editor.findViewById(R.id.shop_report_title)).getText().toString());
        type(editor, R.id.market_report_now_pirce_et, "80");
        type(editor, R.id.shop_report_lianxiren, "王先生");
        // The location picker is skipped: its result is delivered to onActivityResult by
        // reflection, with these request and result codes and the place in the strLocation extra.
        ReflectionHelpers.callInstanceMethod(editor, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 708),
                ReflectionHelpers.ClassParameter.from(int.class, 709), ReflectionHelpers.ClassParameter.from(Intent.class,
                        new Intent().putExtra("strLocation", "北京|北京市|朝阳区")));
        assertTrue(editor.findViewById(R.id.shop_report_btn).performClick());
        Wait.until("the edit saved", editor::isFinishing);
        // the edit's answer reloads my listings (an ad posted meanwhile shows)
        ad(me, "台灯");
        shadowOf(mine).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Wait.until("my listings reloaded", () -> adTitles(onSale).contains("台灯"));
    }

    @Test
    public void myListingsStayWhenLoadingMoreAfterAWithdrawalFindsNoMore() throws Exception {
        String me = user("卖家", true, "0101");
        // Eleven ads; the first page loaded holds ten of them.
        for (int i = 0; i < 11; i++) {
            ad(me, "旧物" + i);
        }
        Robolectric.buildActivity(Activity.class).setup().get().startActivity(
                new Intent(RuntimeEnvironment.getApplication(), ActivityMyPublish.class));
        ActivityMyPublish mine = open(ActivityMyPublish.class);
        ListView onSale = listOf(mine, FragmentMyGoods.class);
        Wait.until("the first page", () -> adTitles(onSale).size() == 10);
        // Withdrawing one leaves nine on screen, while ten remain on sale on the server.
        manage(onSale, 0, R.id.tvAddGroup);
        popupClick(R.id.tv_goods_d_commit);
        Wait.until("one withdrawn", () -> adTitles(onSale).size() == 9);
        // scrolled to the end: the 11th listing has moved up to page 1, so page 2 is empty
        Fragment goods = mine.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentMyGoods).findFirst().get();
        android.support.v4.widget.SwipeRefreshLayout fresh = (android.support.v4.widget.SwipeRefreshLayout) goods.getView().findViewById(R.id.publish_fresh_layout);
        // The next page is loaded by calling the fragment's private goToNextPage by reflection;
        // the test waits for the refresh indicator to stop, then checks that the list stays
        // visible and still holds nine.
        ReflectionHelpers.callInstanceMethod(goods, "goToNextPage");
        Wait.until("page 2 answered", () -> !fresh.isRefreshing());
        assertEquals(View.VISIBLE, fresh.getVisibility());
        assertEquals(9, adTitles(onSale).size());
    }

    @Test
    public void areaPanelWholeCityOrProvinceKeepsItsNameAndFilter() throws Exception {
        String seller = user("卖家", false);
        product(seller, "北京手风琴", 5f, "乐器|手风琴", "北京|北京市|朝阳区");
        product(seller, "广州手风琴", 6f, "乐器|手风琴", "广东|广州市|天河区");
        user("买家", true);
        // Opens keyword results for "手风琴" from a bare activity; both products, from Beijing and
        // Guangzhou, match at first.
        ShowResultActivity.invode(Robolectric.buildActivity(Activity.class).setup().get(), "multiple", "手风琴", 701);
        ShowResultActivity found = open(ShowResultActivity.class);
        Wait.until("the results", () -> results(found).size() == 2);
        TextView shown = (TextView) found.findViewById(R.id.tv_area);
        ListView cities = (ListView) found.findViewById(R.id.loc_city_lv), areas = (ListView) found.findViewById(R.id.loc_area_lv);
        // 北京 > 北京市 > 全部, then 北京 > 全部 > 全部, then 全部 > 全部 > 全部
        for (String[] c : new String[][]{{"北京", "北京市", "北京市", "[北京手风琴]"}, {"北京", "全部", "北京", "[北京手风琴]"}, {"全部", "全部", "全部", "[广州手风琴, 北京手风琴]"}}) {
            assertTrue(found.findViewById(R.id.ll_area).performClick());
            clickRow((ListView) found.findViewById(R.id.loc_provice_lv), c[0]);
            clickRow(cities, c[1]);
            clickRow(areas, "全部");
            Wait.until(c[0] + " " + c[1] + " listed", () -> results(found).toString().equals(c[3]));
            assertEquals(c[2], shown.getText().toString());
        }
    }

    @Test
    public void productPagePicturesStayInTheirFrameWithoutOverlapping() throws Exception {
        String seller = user("卖家", false);
        user("买家", true);
        // Two products, one with 5 and one with 7 picture entries added to productImgs in the
        // store.
        for (int n : new int[]{5, 7}) {
            long id = product(seller, n + "张图的琴", 9f, "乐器|钢琴", "北京|北京|朝阳区");
            synchronized (store()) {
                for (int i = 0; i < n; i++) {
                    store().find("tcProduct", p -> p.get("id").getAsLong() == id).get(0).getAsJsonArray("productImgs").add("img" + i);
                }
            }
            ShopInfoActivity.invoke(Robolectric.buildActivity(Activity.class).setup().get(), id, seller, 0, 1002);
            ShopInfoActivity page = open(ShopInfoActivity.class);
            // The picture layout is reached through the page's private view holder field vh, read
            // by reflection.
            ShopImageLayout tiles = ((ShopInfoViewHolder) ReflectionHelpers.getField(page, "vh")).shopImageLayout;
            Wait.until("the pictures", () -> tiles.getChildCount() == n);
            // Each tile's bottom must lie within the layout's set height. Each later tile must
            // start at or below an earlier tile's bottom, or lie wholly to the left or right of
            // it.
            for (int i = 0; i < n; i++) {
                View a = tiles.getChildAt(i);
                assertTrue(n + ": " + i, a.getBottom() <= tiles.getLayoutParams().height);
                for (int j = 0; j < i; j++) {
                    View b = tiles.getChildAt(j);
                    assertTrue(n + ": " + i + " on " + j, a.getTop() >= b.getBottom() || a.getLeft() >= b.getRight() || b.getLeft() >= a.getRight());
                }
            }
        }
    }

    // ---- the rules the app keeps ----

    @Test
    public void nearbyTabListsOnlyProductsOfTheUsersDistrict() throws Exception {
        String seller = user("卖家", false);
        // Two-level locations in the same city but different districts; only the one in the
        // buyer's district should be listed nearby.
        product(seller, "朝阳的书桌", 60f, "家具|桌椅", "北京|朝阳区");
        product(seller, "东城的台灯", 20f, "家具|桌椅", "北京|东城区");
        user("买家", true);
        // The user's place is set in BaseApplication's statics before the market is built, and
        // cleared at the end of the test.
        BaseApplication.province = "北京";
        BaseApplication.city = "北京";
        BaseApplication.area = "朝阳区";
        OldGoodsActivity2 market = Robolectric.buildActivity(OldGoodsActivity2.class).setup().get();
        ListView near = null;
        for (Fragment f : market.getSupportFragmentManager().getFragments()) {
            // The tab whose "oldgoods_fragment" argument is 1 is the nearby list; every hosted
            // fragment must have arguments, or getInt throws.
            near = f.getArguments().getInt("oldgoods_fragment") == 1 ? (ListView) f.getView().findViewById(R.id.lv_data) : near;
        }
        ListView nearby = near;
        Wait.until("the nearby products", () -> !titles(nearby.getAdapter()).isEmpty());
        assertTrue(titles(nearby.getAdapter()).contains("朝阳的书桌"));
        assertTrue(!titles(nearby.getAdapter()).contains("东城的台灯"));
        BaseApplication.province = BaseApplication.city = BaseApplication.area = null;
    }

    @Test
    public void sellerCannotCollectOrSendAnEmptyWordAndAWithdrawnProductIsNotListed() throws Exception {
        // Here the seller is the logged-in user viewing their own product.
        String seller = user("卖家", true);
        long id = product(seller, "自己的表", 500f, "奢侈名品|名表", "北京|北京|朝阳区");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShopInfoActivity.invoke(from, id, seller, 0, 1002);
        ShopInfoActivity page = open(ShopInfoActivity.class);
        Wait.until("the product", () -> ((TextView) page.findViewById(R.id.remarket_info_title_tv)).getText().length() > 0);
        // On their own product the favourite box is disabled, and the own-side button is shown in
        // place of the buyer's controls.
        assertTrue(!page.findViewById(R.id.shop_info_collection_rb).isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.shop_info_comment_ownself).getVisibility());
        assertTrue(page.findViewById(R.id.shop_info_comment).performClick());
        // Sending an empty word is refused with a toast; after a short wait, no word for this
        // product should have reached the store.
        assertTrue(page.findViewById(R.id.shop_info_bottom_send_message_btn).performClick());
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        Wait.forMs(200);
        assertTrue(store().find("tcLeaveWord", w -> w.get("productId").getAsLong() == id).isEmpty());

        // the seller takes it off sale: it leaves the market's lists
        assertTrue(page.findViewById(R.id.shop_info_comment_ownself).performClick());
        popupClick(R.id.tvAddGroup);
        Wait.until("withdrawn", () -> !store().find("tcProduct", p -> p.get("id").getAsLong() == id).get(0).get("sale").getAsBoolean());
        assertTrue(!call(seller, "/erProduct/findProductlist.do", "type", "0", "product", "{}").contains("自己的表"));
        assertTrue(!call(seller, "/erProduct/getRecommendProducts.do").contains("自己的表"));
    }

    @Test
    public void searchResultsSortByPriceBothWays() throws Exception {
        String seller = user("卖家", false);
        product(seller, "中价图书", 50f, "其他|图书", "北京|北京|朝阳区");
        product(seller, "低价图书", 5f, "其他|图书", "北京|北京|朝阳区");
        product(seller, "高价图书", 500f, "其他|图书", "北京|北京|朝阳区");
        user("买家", true);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShowResultActivity.invode(from, "multiple", "图书", 701);
        ShowResultActivity found = open(ShowResultActivity.class);
        Wait.until("the results", () -> results(found).size() == 3);
        ListView sorts = (ListView) found.findViewById(R.id.shop_sort_lv);
        // Lowest price must give 5, 50, 500 and highest price the reverse; the filter bar opens
        // the sort list before each pick.
        for (String[] c : new String[][]{{"价格最低", "[低价图书, 中价图书, 高价图书]"}, {"价格最高", "[高价图书, 中价图书, 低价图书]"}}) {
            assertTrue(found.findViewById(R.id.ll_filter).performClick());
            clickRow(sorts, c[0]);
            Wait.until("sorted by " + c[0], () -> results(found).toString().equals(c[1]));
        }
    }
}
