/*
 * End-to-end Robolectric tests of the same-city classified-ad screens, run against an in-process
 * stub server whose Store holds the rows each screen loads and saves. Each test seeds users and
 * ads straight into the store. It then opens screens the way the app does: it takes the Intent a
 * click started from the shadow application or activity and builds the next activity from that
 * Intent. Before it asserts on views or store rows, it waits with Wait.until for background loads.
 * Helpers reach private fields and onActivityResult of the screens by name through
 * ReflectionHelpers, so renaming those members breaks these tests. The store is the only state the
 * tests share, and noAds empties its ad tables before each test.
 */
package com.garnovia.lawchat.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.StubServerRule;
import com.garnovia.lawchat.Wait;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.buisness.discover.remarket.info.MarketReportActivity;
import com.garnovia.lawchat.buisness.person.mymarket.publish.ActivityMyPublish;
import com.garnovia.lawchat.city.act.AddressActivity;
import com.garnovia.lawchat.city.act.ChooseCategoryActivity;
import com.garnovia.lawchat.city.act.ClassiFied;
import com.garnovia.lawchat.city.act.ShopPublishActivity;
import com.garnovia.lawchat.city.act.SuccessActivity;
import com.garnovia.lawchat.city.act.CityDetailsActivity;
import com.garnovia.lawchat.city.act.HeIssueActivity;
import com.garnovia.lawchat.city.act.CityToSecondActivity;
import com.garnovia.lawchat.city.act.SearchCityActivity;
import com.garnovia.lawchat.city.daobean.GroupKeyWord;
import com.garnovia.lawchat.city.act.SameCityActivity;
import com.garnovia.lawchat.city.daobean.Recommand;
import com.garnovia.lawchat.city.view.ComPopWindowView;
import com.garnovia.lawchat.city.view.ListSelectPopWindow;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.entity.discover.market.city.City;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.stubserver.Store;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Same-city classified ads: browse, search, an ad's page, publish and edit, each from the screen
 * the app opens it from, against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class CityTest {

    /**
     * The rule object is kept, but the helpers below reach the server through the static
     * StubServerRule.server() rather than through this field.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Each test starts with no ads (the server lives as long as the JVM). */
    @Before
    public void noAds() {
        // Each predicate accepts every row, so all rows of these four tables go; user rows are
        // left in place.
        store().remove("tcProduct", r -> true);
        store().remove("tcTopSearch", r -> true);
        store().remove("tcLeaveWord", r -> true);
        store().remove("tcFavorite", r -> true);
    }

    /**
     * Looked up on every call, so helpers and lambdas run on other threads see the same store the
     * rule's server uses.
     */
    private static Store store() {
        return StubServerRule.server().store();
    }

    /** A user on the server; with login, what a login leaves behind (as NearTest does). */
    private static String user(String nickname, boolean login) {
        // The returned string is the username that rows store in their "username" field; the tests
        // compare it against rows and intent extras.
        return StubServerRule.user("city", nickname, login);
    }

    /** An ad as another user's app posted it (the fields createErProduct sends). */
    private static JsonObject ad(String username, int type, String productType, String title, double price, String location) {
        // Fills in the fields a posted ad carries; callers pick owner, type, category, title,
        // price and a "province|city|district" location string.
        JsonObject p = new JsonObject();
        p.addProperty("username", username);
        p.addProperty("type", type);
        p.addProperty("productType", productType);
        p.addProperty("title", title);
        // The content is derived from the title, so searches that hit the title may also hit the
        // content.
        p.addProperty("content", title + "，详情请联系");
        p.addProperty("price", price);
        p.addProperty("mobile", "13800000000");
        p.addProperty("contacts", "王先生");
        p.addProperty("location", location);
        // Every seeded ad shares these coordinates, so nothing in these tests tells ads apart by
        // position.
        p.addProperty("longitude", 116.4);
        p.addProperty("dimensionality", 39.9);
        p.add("imagepath", new JsonArray());
        p.addProperty("sale", true);
        p.addProperty("isSale", true);
        p.addProperty("browseCount", 0);
        // Adding the current row count keeps updatetime increasing even when several ads are
        // inserted in the same millisecond: three inserts at time t onto an empty table get t, t+1
        // and t+2.
        p.addProperty("updatetime", System.currentTimeMillis() + store().rows("tcProduct").size());
        // The returned object is used as the stored row: tests read its "id" and later add fields
        // to it (address, sale) expecting the server to see the change.
        return store().insert("tcProduct", p);
    }

    /** SameCityActivity, opened as the nearby feed's same-city entry opens it. */
    private static ActivityController<SameCityActivity> sameCity() {
        Bundle b = new Bundle();
        // Page 2010 is the value the nearby feed is opened with here; the number is passed through
        // unchanged.
        b.putInt("page", 2010);
        BaseFragmentActivity.toFragment(RuntimeEnvironment.getApplication(), NearFragment.class, b);
        // toFragment starts an activity instead of returning one, so its Intent is taken from the
        // application's started-activity queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity host = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        RecyclerView circles = (RecyclerView) host.findViewById(R.id.recyclerView);
        // The recycler fills in asynchronously; position 1 is the same-city entry this helper
        // relies on, and it has no view holder until bound.
        Wait.until("the entries", () -> circles.findViewHolderForAdapterPosition(1) != null);
        circles.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Guards against a different entry being at position 1, which would otherwise fail later
        // in a harder-to-read way.
        assertEquals(SameCityActivity.class.getName(), open.getComponent().getClassName());
        // setup() drives create, start and resume, so the screen's first load is already on its
        // way when this returns.
        return Robolectric.buildActivity(SameCityActivity.class, open).setup();
    }

    /**
     * A null adapter yields an empty list, so a wait on titles simply keeps polling until the list
     * has an adapter.
     */
    private static List<String> titles(Adapter a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(((Recommand.DataBean) a.getItem(i)).getTcProduct().getTitle());
        }
        return out;
    }

    /**
     * A ListView with header views wraps its adapter in HeaderViewListAdapter, whose count
     * includes the headers; unwrapping gives the data rows alone.
     */
    private static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Four Beijing ads and one Shanghai ad: the Beijing page must show exactly the four, then the
     * rentals screen is filtered by price, slider, area and subway, then the city is switched to
     * Shanghai.
     */
    @Test
    public void browseSameCityByCategoryAndFiltersThenChangeCity() {
        String seller = user("卖家", false);
        ad(seller, 3, "手机", "九成新手机低价出", 800, "北京|北京市|朝阳区");
        ad(seller, 2, "整租", "海淀两居室整租", 2500, "北京|北京市|海淀区").addProperty("address", "中关村南大街");
        ad(seller, 2, "合租", "国贸合租单间出租", 1800, "北京|北京市|朝阳区").addProperty("address", "国贸地铁站旁");
        ad(seller, 2, "整租", "三里屯一居室整租", 4500, "北京|北京市|朝阳区").addProperty("address", "三里屯SOHO");
        ad(seller, 3, "手机", "上海的二手手机", 500, "上海|上海市|徐汇区");
        // The viewer is created with login after the seller, so the app's session belongs to the
        // viewer and not to the seller of every ad.
        user("看客", true);
        ActivityController<SameCityActivity> home = sameCity();
        Activity city = home.get();
        ListView list = (ListView) city.findViewById(R.id.lv_data);
        // Four, not five: the Shanghai ad must be filtered out by the default city.
        Wait.until("the city's ads", () -> rows(list).getCount() == 4);
        // 三里屯 is the last Beijing ad inserted, so it has the largest updatetime of the four.
        assertEquals("三里屯一居室整租", titles(rows(list)).get(0));
        // an ad's avatar opens its poster's page
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.remark_icon_iv).performClick();
        // The row view is built straight from the adapter at the first data position (after the
        // headers) rather than taken from the laid-out list.
        assertEquals(HomePageInfoActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // rentals, with the area, subway and rent menus
        ((View) ReflectionHelpers.getField(fragment(city), "headView")).findViewById(R.id.same_zf_rl).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The rentals screen lists type-2 ads only, so the three rentals show and the phone ads do
        // not.
        Activity rent = Robolectric.buildActivity(CityToSecondActivity.class, open).setup().get();
        // and no load still out: a later opening of the screen loads twice, and a late answer would undo the pick
        Wait.until("the rentals", () -> second(rent).size() == 3 && ((ThreadPoolExecutor) BaseAsyncTask.pool).getActiveCount() == 0);
        // Price menu row 4: of rents 2500, 1800 and 4500, the wait below expects only the 2500 one
        // to remain.
        filter(rent, 4);
        Wait.until("rent 2000-3000", () -> second(rent).toString().equals("[海淀两居室整租]"));
        // Row 0 lifts the price limit again, bringing all three rentals back.
        filter(rent, 0);
        Wait.until("any rent", () -> second(rent).size() == 3);
        // a range on the slider with only its upper end dragged, to 2000, and then no limit again
        rent.findViewById(R.id.ll_filter).performClick();
        // The popup's content is measured and laid out by hand at 480x800, so the slider has a
        // real width for the touch coordinates below.
        View prices = ((ListSelectPopWindow) ReflectionHelpers.getField(rent, "selectPopwindow")).getContentView();
        prices.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        prices.layout(0, 0, 480, 800);
        View slider = prices.findViewById(R.id.seek_bar);
        // r is 8 dp converted to pixels, used as the inset at each end of the slider's track.
        float r = 8 * slider.getResources().getDisplayMetrics().density;
        // The press starts at the slider's right edge, so the drag moves the upper end and leaves
        // the lower end where it was.
        slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth(), 0, 0));
        // The move lands one fifth of the way along the track between the two insets: with density
        // 1 and a 400 px slider that is 8 + 384/5 = 84.8 px, which the wait below expects to mean
        // rents up to 2000.
        slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, r + (slider.getWidth() - 2 * r) / 5, 0, 0));
        prices.findViewById(R.id.selete_tv_ok).performClick();
        // Of 2500, 1800 and 4500 only the 1800 shared room is at most 2000.
        Wait.until("rent up to 2000", () -> second(rent).toString().equals("[国贸合租单间出租]"));
        filter(rent, 0);
        Wait.until("any rent again", () -> second(rent).size() == 3);
        // 三里屯 matches the address added to that ad's row at insert; the two other rentals have
        // other addresses.
        area(rent, "区域", "朝阳区", "三里屯");
        Wait.until("the area's rentals", () -> second(rent).toString().equals("[三里屯一居室整租]"));
        // The subway path picks the stop whose name matches the shared room's address, 国贸地铁站旁.
        area(rent, "地铁", "地铁1号线", "国贸");
        Wait.until("the stop's rentals", () -> second(rent).toString().equals("[国贸合租单间出租]"));

        // another city
        city.findViewById(R.id.now_address_ll).performClick();
        // The city picker is started for a result from the activity, so its Intent sits in the
        // activity's for-result queue rather than the application's queue.
        Intent change = shadowOf(city).getNextStartedActivityForResult().intent;
        Activity cities = Robolectric.buildActivity(BaseFragmentActivity.class, change).setup().get();
        ListView names = (ListView) cities.findViewById(R.id.listview);
        // More than two rows is taken as the city list having loaded, not just its first rows.
        Wait.until("the cities", () -> names.getAdapter() != null && names.getAdapter().getCount() > 2);
        // The fragment's own list is read to find the index, because the row labels are not read
        // from views here.
        List<City> listed = ReflectionHelpers.getField(fragment(cities), "listCity");
        for (int i = 0; i < listed.size(); i++) {
            if (listed.get(i).getName().startsWith("上海")) {
                // performItemClick positions count header views, so the header count is added to
                // the data index.
                names.performItemClick(null, i + names.getHeaderViewsCount(), 0);
            }
        }
        Intent picked = shadowOf(cities).getResultIntent();
        // The page is paused before the result and resumed after, the order in which a returning
        // result reaches a real activity.
        home.pause();
        // Request 1205 and result code 0 (the value of RESULT_CANCELED) are passed with the picked
        // data; the wait below shows the page acts on the data with these codes.
        ReflectionHelpers.callInstanceMethod(city, "onActivityResult", ClassParameter.from(int.class, 1205),
                ClassParameter.from(int.class, 0), ClassParameter.from(Intent.class, picked));
        home.resume();
        // Only the Shanghai ad should remain once the page reloads for the new city.
        Wait.until("the other city's ads", () -> titles(rows(list)).toString().equals("[上海的二手手机]"));
        // and its rentals' area menu lists that city's districts
        ((View) ReflectionHelpers.getField(fragment(city), "headView")).findViewById(R.id.same_zf_rl).performClick();
        Activity there = Robolectric.buildActivity(CityToSecondActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The districts load asynchronously; 浦东新区 appearing shows the area list now follows the
        // new city.
        Wait.until("the districts", () -> ((List<?>) ReflectionHelpers.getField(there, "areaList")).contains("浦东新区"));
        // Only two taps: the third list is checked for its content instead of being tapped.
        area(there, "区域", "浦东新区");
        assertEquals("陆家嘴", ((ComPopWindowView) ReflectionHelpers.getField(there, "shop_sort_linearylayout")).getListViewThree().getAdapter().getItem(0));

        // turned, the page keeps the other city and shows its list once
        Activity turned = home.recreate().get();
        assertTrue(((TextView) turned.findViewById(R.id.now_address_tv)).getText().toString().startsWith("上海"));
        // One child in the recommendation container shows the list was added once, not again on
        // recreation.
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.same_tj_ll)).getChildCount());
    }

    /**
     * Two of three ads mention 沙发, one of them a rental, so a search finds two, narrowing to 整租
     * leaves one, and the word is then stored as history and as a hot word.
     */
    @Test
    public void searchAdsKeepsHistoryAndHotWordsThenNarrowsByCategory() {
        String seller = user("卖家", false);
        ad(seller, 3, "家具", "实木沙发便宜转让", 900, "北京|北京市|朝阳区");
        ad(seller, 2, "整租", "带沙发的一居室", 3000, "北京|北京市|海淀区");
        ad(seller, 3, "手机", "全新手机出售了", 1500, "北京|北京市|朝阳区");
        user("找东西的人", true);
        Activity city = sameCity().get();
        ((View) ReflectionHelpers.getField(fragment(city), "headView")).findViewById(R.id.rl_ssearch).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(SearchCityActivity.class, open).setup().get();
        EditText box = (EditText) search.findViewById(R.id.edi_search_goods);
        box.setText("沙发");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key; no button is
        // involved.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals("沙发", result.getStringExtra("keyWords"));
        Activity found = Robolectric.buildActivity(CityToSecondActivity.class, result).setup().get();
        // Both the type-3 sofa and the type-2 flat with a sofa match, as the search spans
        // categories.
        Wait.until("the matches", () -> second(found).size() == 2);
        assertEquals("在“沙发”下共2条搜索信息", ((TextView) found.findViewById(R.id.jieguo_tv_count)).getText().toString());

        // narrowed to one category
        found.findViewById(R.id.jieguo_tv).performClick();
        // The category chooser is started for a result, so its Intent is taken from the results
        // screen's for-result queue.
        Intent choose = shadowOf(found).getNextStartedActivityForResult().intent;
        Activity groups = Robolectric.buildActivity(ChooseCategoryActivity.class, choose).setup().get();
        ListView classes = (ListView) groups.findViewById(R.id.choose_lv);
        // Two categories, one for each match: 家具 and 整租.
        Wait.until("the categories", () -> classes.getAdapter().getCount() == 2);
        assertEquals("共2条", ((TextView) groups.findViewById(R.id.count_tv)).getText().toString());
        // The order of the two categories is not fixed by this test, so the 整租 row is found by
        // name.
        for (int i = 0; i < 2; i++) {
            if (((GroupKeyWord.DataBean.TcProductListBean) classes.getAdapter().getItem(i)).getClassname().equals("整租")) {
                classes.performItemClick(null, i, 0);
            }
        }
        // The chooser's result intent is delivered by hand with its request code and RESULT_OK, as
        // the framework would on return.
        ReflectionHelpers.callInstanceMethod(found, "onActivityResult", ClassParameter.from(int.class, ChooseCategoryActivity.REQUEST_CODE),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, shadowOf(groups).getResultIntent()));
        Wait.until("the category's match", () -> second(found).toString().equals("[带沙发的一居室]"));

        // the search screen again: the word is in the history and among the hot words
        Wait.until("the hot word stored", () -> !store().rows("tcTopSearch").isEmpty());
        // Built from the same Intent as the first search screen, so it is a fresh instance that
        // must read history and hot words anew.
        Activity again = Robolectric.buildActivity(SearchCityActivity.class, open).setup().get();
        ListView history = (ListView) again.findViewById(R.id.goods_listview);
        Wait.until("the history", () -> history.getAdapter().getCount() == 1);
        ViewGroup hot = (ViewGroup) again.findViewById(R.id.search_fl);
        Wait.until("the hot words", () -> hot.getChildCount() == 1);
        TextView word = (TextView) hot.getChildAt(0).findViewById(R.id.fl_tv_item);
        assertEquals("沙发", word.getText().toString());
        // Tapping a hot word starts the search with that word, as typing it did.
        word.performClick();
        assertEquals("沙发", shadowOf(again).getNextStartedActivity().getStringExtra("keyWords"));
    }

    /**
     * From the city list into one ad's page: leave and delete a word, favourite and undo, open the
     * seller's other ads, report the ad, then start a chat.
     */
    @Test
    public void adPageLeaveWordFavouriteOtherAdsReportAndChat() {
        String seller = user("卖家", false);
        // The stored user row is edited under the store's monitor, as every edit of a stored row
        // in these tests is.
        synchronized (store()) {
            store().user(seller).addProperty("avatarfile", "seller.png");
        }
        // Four cleaning ads plus the desk make five of the seller's ads; the desk is inserted
        // last, so it has the largest updatetime.
        for (int i = 1; i <= 4; i++) {
            ad(seller, 4, "保洁", "家庭保洁服务第" + i + "家", 100, "北京|北京市|东城区");
        }
        JsonObject row = ad(seller, 3, "家具", "九成新书桌便宜卖", 300, "北京|北京市|朝阳区");
        String me = user("买家", true);
        Activity city = sameCity().get();
        ListView list = (ListView) city.findViewById(R.id.lv_data);
        Wait.until("the ads", () -> rows(list).getCount() == 5);
        // The first data row after the headers is expected to be the desk, which the id check
        // below confirms.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The ad's page is keyed by the productId extra, so it must equal the stored desk row's
        // id.
        assertEquals(row.get("id").getAsLong(), open.getLongExtra("productId", 0));
        Activity page = Robolectric.buildActivity(CityDetailsActivity.class, open).setup().get();
        TextView title = (TextView) page.findViewById(R.id.remarket_info_title_tv);
        // and its first word load back: a word sent while it is out is not reloaded, and its late answer would hide the word
        Wait.until("the ad", () -> title.getText().toString().equals("九成新书桌便宜卖")
                && ((TextView) page.findViewById(R.id.market_info_comment_tv)).getText().toString().equals("留言(0)"));

        // a word left, then deleted by its writer
        page.findViewById(R.id.shop_info_comment).performClick();
        ((EditText) page.findViewById(R.id.shop_info_et_Sendmessage)).setText("还在吗？可以便宜点吗");
        // The word is sent from the bottom bar opened by the comment button above.
        page.findViewById(R.id.shop_info_bottom_send_message_btn).performClick();
        ListView words = (ListView) page.findViewById(R.id.shop_info_listview);
        TextView count = (TextView) page.findViewById(R.id.market_info_comment_tv);
        Wait.until("the word listed", () -> count.getText().toString().equals("留言(1)"));
        // The stored word is attributed to the logged-in buyer, not to the seller.
        assertEquals(1, store().find("tcLeaveWord", w -> me.equals(w.get("username").getAsString())).size());
        // Positions count the list's header, so position 1 is the first word; the listener is
        // called directly because long presses are not simulated.
        words.getOnItemLongClickListener().onItemLongClick(words, null, 1, 0);
        // The delete choice is found by its text in the latest popup.
        popupText("删除").performClick();
        Wait.until("the word deleted", () -> store().rows("tcLeaveWord").isEmpty() && count.getText().toString().equals("留言(0)"));

        // favourite, and undo
        CheckBox fav = (CheckBox) page.findViewById(R.id.shop_info_collection_rb);
        fav.performClick();
        // Both the stored favourite row and the checkbox label must change, since the label
        // follows the server's answer.
        Wait.until("the favourite", () -> store().rows("tcFavorite").size() == 1 && "已收藏".contentEquals(fav.getText()));
        fav.performClick();
        Wait.until("the favourite undone", () -> store().rows("tcFavorite").isEmpty() && "收藏".contentEquals(fav.getText()));

        // the seller's other ads
        page.findViewById(R.id.other_fabu).performClick();
        Intent others = shadowOf(page).getNextStartedActivity();
        // The seller's username travels as an extra; HeIssueActivity loads that user's ads from
        // it.
        assertEquals(seller, others.getStringExtra("username"));
        Activity he = Robolectric.buildActivity(HeIssueActivity.class, others).setup().get();
        ListView theirs = (ListView) he.findViewById(R.id.issue_lv);
        // Five, the viewed desk included: the list shows all of the seller's ads.
        Wait.until("the seller's ads", () -> rows(theirs) != null && rows(theirs).getCount() == 5);

        // report it
        page.findViewById(R.id.shop_info_more).performClick();
        // The more button opens a popup; its tvAddGroup item is the one that starts the report
        // screen here.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvAddGroup).performClick();
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(MarketReportActivity.class.getName(), report.getComponent().getClassName());
        Activity complain = Robolectric.buildActivity(MarketReportActivity.class, report).setup().get();
        ListView reasons = (ListView) complain.findViewById(R.id.market_report_lv);
        Wait.until("the reasons", () -> reasons.getAdapter().getCount() > 0);
        reasons.performItemClick(null, 0, 0);
        reasons.performItemClick(null, 0, 0);
        // Submitting stores a report row filtered below by the reporting user.
        complain.findViewById(R.id.market_report_tv).performClick();
        Wait.until("the report stored", () -> store().find("erReport", r -> me.equals(r.get("username").getAsString())).size() == 1);
        // isReportId holds the reported ad's id, compared as a string.
        assertEquals(row.get("id").getAsString(), store().find("erReport", r -> me.equals(r.get("username").getAsString())).get(0).get("isReportId").getAsString());

        // chat with the seller
        page.findViewById(R.id.shop_info_bottom_link).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertTrue(chat.getComponent().getClassName().endsWith("ChatActivity"));
        // The chat partner is passed as a serialized UserLastMsg whose user name must be the
        // seller.
        assertEquals(seller, ((com.garnovia.lawchat.model.entity.msg.UserLastMsg) chat.getSerializableExtra("toUser")).getUserName());
    }

    /**
     * Rules on the ad page: empty and over-long words are refused, a tap on another's word replies
     * to it, a taken-down ad refreshes without spinning forever, and the seller's own page forbids
     * favouriting, allows editing and deleting a word with its replies, and frees its map.
     */
    @Test
    public void adPageRulesForWordsRepliesAndOwnAds() {
        String seller = user("卖家", false);
        JsonObject row = ad(seller, 3, "家具", "九成新书桌便宜卖", 300, "北京|北京市|朝阳区");
        long id = row.get("id").getAsLong();
        JsonObject word = new JsonObject();
        word.addProperty("productId", String.valueOf(id));
        // pid 0 makes this a top-level word; a reply's pid holds the id of the word it answers.
        word.addProperty("pid", 0);
        word.addProperty("username", seller);
        word.addProperty("content", "欢迎咨询");
        word.addProperty("createtime", System.currentTimeMillis());
        store().insert("tcLeaveWord", word);
        String me = user("买家", true);
        // A plain activity serves only as the launcher for invoke; the started Intent is read from
        // its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CityDetailsActivity.invoke(from, id, seller, 0, 1002);
        Activity page = Robolectric.buildActivity(CityDetailsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ListView words = (ListView) page.findViewById(R.id.shop_info_listview);
        TextView count = (TextView) page.findViewById(R.id.market_info_comment_tv);
        // The count text shows that the seller's stored word has loaded.
        Wait.until("the seller's word", () -> count.getText().toString().equals("留言(1)"));

        // an empty word, or one over 140 characters, is not sent
        EditText box = (EditText) page.findViewById(R.id.shop_info_et_Sendmessage);
        // The box is still empty here, so the first send is refused.
        page.findViewById(R.id.shop_info_bottom_send_message_btn).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // new char[141] is 141 NUL characters, each replaced by 问, giving one character over the
        // 140 limit.
        box.setText(new String(new char[141]).replace('\0', '问'));
        page.findViewById(R.id.shop_info_bottom_send_message_btn).performClick();
        assertEquals("内容不能超过140个字", ShadowToast.getTextOfLatestToast());
        // A short pause lets any send that slipped through reach the store before the count is
        // checked.
        Wait.forMs(100);
        assertEquals(1, store().rows("tcLeaveWord").size());

        // a tap on another's word answers it: the answer is listed under it
        words.performItemClick(null, 1, 0);
        // The hint names the author of the tapped word, showing the next send is a reply to it.
        assertEquals("回复卖家", box.getHint().toString());
        box.setText("请问能送货吗");
        page.findViewById(R.id.shop_info_bottom_send_message_btn).performClick();
        Wait.until("the answer listed", () -> count.getText().toString().equals("留言(2)"));
        JsonObject answer = store().last("tcLeaveWord");
        assertEquals(me, answer.get("username").getAsString());
        // The reply's pid points at the seller's word row.
        assertEquals(word.get("id").getAsLong(), answer.get("pid").getAsLong());
        // Adapter position 2 counts the header: the seller's word is at 1 and the reply at 2.
        assertEquals("卖家", ((com.garnovia.lawchat.city.daobean.LiuYanDao) words.getAdapter().getItem(2)).getRepliedGuyName());
        // a chat with the seller, who has no avatar
        page.findViewById(R.id.shop_info_bottom_link).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getComponent().getClassName().endsWith("ChatActivity"));

        // taken down meanwhile, the ad opens blank: a pull there stops spinning, as no load follows
        synchronized (store()) {
            // Both sale flags are cleared on the stored row, under the store's monitor, before the
            // page is opened again.
            row.addProperty("sale", false);
            row.addProperty("isSale", false);
        }
        CityDetailsActivity.invoke(from, id, seller, 0, 1002);
        CityDetailsActivity gone = Robolectric.buildActivity(CityDetailsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // An idle pool shows the refused load has come back.
        Wait.until("the refusal", () -> ((ThreadPoolExecutor) BaseAsyncTask.pool).getActiveCount() == 0);
        android.support.v4.widget.SwipeRefreshLayout pull = (android.support.v4.widget.SwipeRefreshLayout) gone.findViewById(R.id.shop_info_refresh);
        pull.setRefreshing(true); // what the pull shows before it calls onRefresh
        // onRefresh is called directly, so the spinner state set above is what it must clear.
        gone.onRefresh();
        Wait.forMs(100);
        // The spinner must stop within 100 ms even though no load follows a refused ad.
        assertTrue(!pull.isRefreshing());

        // the seller may not favourite their own ad
        SharedPreferenceManager.setUserName(seller);
        // The session is moved to the seller by hand: the stored user name, the seller's table, a
        // saved User, and then initUser to pick them up.
        DBHelper.getInstance().createTable(seller);
        User u = new User();
        u.setUsername(seller);
        new FriendDBManager().saveUser(u, true);
        BaseApplication.initUser();
        CityDetailsActivity.invoke(from, id, seller, 0, 1002);
        ActivityController<CityDetailsActivity> ownPage = Robolectric.buildActivity(CityDetailsActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        Activity own = ownPage.get();
        Wait.until("the ad", () -> ((TextView) own.findViewById(R.id.remarket_info_title_tv)).length() > 0);
        // The chat button is hidden on one's own ad.
        assertEquals(View.GONE, own.findViewById(R.id.shop_info_bottom_link).getVisibility());
        own.findViewById(R.id.shop_info_collection_rb).performClick();
        assertEquals("自己发布的不可收藏", ShadowToast.getTextOfLatestToast());
        Wait.forMs(100);
        // After the refusal toast, the pause shows that no favourite was stored.
        assertTrue(store().rows("tcFavorite").isEmpty());

        // edited from its own page while taken down: the edit puts it on sale, and the page shows so
        assertEquals(View.VISIBLE, own.findViewById(R.id.shop_info_not_sale_iv).getVisibility());
        // The owner's menu button replaces the comment button, and its popup's tvGroup item opens
        // the editor.
        own.findViewById(R.id.shop_info_comment_ownself).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvGroup).performClick();
        // started() skips other screens this page started for a result and returns the editor's
        // Intent.
        Intent edit = started(own, ShopPublishActivity.class);
        ShopPublishActivity editor = Robolectric.buildActivity(ShopPublishActivity.class, edit).setup().get();
        text(editor, R.id.shop_report_lianxiren, "王先生");
        // Request 708 with result 709 is the place-picked result these tests send; the editor
        // needs a contact and a place before it saves.
        result(editor, 708, 709, new Intent().putExtra("strLocation", "北京|北京市|朝阳区"));
        editor.findViewById(R.id.shop_report_btn).performClick();
        Wait.until("the edit saved", editor::isFinishing);
        // The editor's result is handed back to the ad page as the framework would on return.
        shadowOf(own).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Saving the edit puts the ad back on sale, and the not-on-sale marker must hide once the
        // page reloads.
        Wait.until("the ad shown on sale", () -> own.findViewById(R.id.shop_info_not_sale_iv).getVisibility() == View.GONE);

        // turned, the page shows the ad again
        Activity turned = ownPage.recreate().get();
        // After recreation, the title shows again once the ad reloads.
        Wait.until("the ad turned", () -> ((TextView) turned.findViewById(R.id.remarket_info_title_tv)).length() > 0);

        // the seller deletes their word: the answer under it goes with it
        ListView ownWords = (ListView) turned.findViewById(R.id.shop_info_listview);
        TextView ownCount = (TextView) turned.findViewById(R.id.market_info_comment_tv);
        // Two data rows, header and footer excluded: the seller's word and the buyer's reply.
        Wait.until("the word and its answer", () -> ownWords.getCount() - ownWords.getHeaderViewsCount() - ownWords.getFooterViewsCount() == 2);
        // Position 1 is the seller's word, the parent of the reply.
        ownWords.getOnItemLongClickListener().onItemLongClick(ownWords, null, 1, 0);
        popupText("删除").performClick();
        // Deleting the parent word empties the table, so its reply is removed with it.
        Wait.until("both gone", () -> store().rows("tcLeaveWord").isEmpty() && ownCount.getText().toString().equals("留言(0)"));

        // left, the page's map view is freed with it
        View map = turned.findViewById(R.id.bmapView);
        // Driving the page to destroy must free the map view fetched before.
        ownPage.pause().stop().destroy();
        // The map view's private destroyed flag is read directly.
        assertTrue((Boolean) ReflectionHelpers.getField(map, "destroyed"));
    }

    /** The geocoder AddressActivity asks for a place's coordinates. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * Reporting a geocoder as present makes the address lookup use getFromLocationName below.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * The name and max are ignored: every lookup returns one address at the same fixed
         * coordinates.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address a = new Address(java.util.Locale.CHINA);
            a.setLatitude(39.92);
            a.setLongitude(116.46);
            List<Address> out = new ArrayList<>();
            out.add(a);
            return out;
        }
    }

    /**
     * Publishing a phone ad with a chosen place and two pictures, then seeing it listed, shown on
     * the success screen, and edited from the user's own listings.
     */
    @Test
    @Config(shadows = Geocoding.class)
    public void publishAdWithPlaceAndPicturesThenListedAndEdited() throws Exception {
        String me = user("发布人", true);
        ActivityController<SameCityActivity> home = sameCity();
        ListView list = (ListView) home.get().findViewById(R.id.lv_data);
        // Group row 2 is stored as type 3 below, as group row 0 is stored as type 1 in the job
        // case.
        ShopPublishActivity form = publishForm(home.get(), 2, "手机");
        text(form, R.id.shop_report_title, "苹果手机九成新转让");
        text(form, R.id.shop_report_describe, "自用一年，无划痕，配件齐全");
        text(form, R.id.shop_report_phone, "13900001111");
        text(form, R.id.shop_report_lianxiren, "李先生");

        // the place, chosen in AddressActivity
        form.findViewById(R.id.shop_report_weizhi).performClick();
        // The place picker is started for a result by the form.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity address = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        ListView places = (ListView) address.findViewById(R.id.listview);
        Wait.until("the provinces", () -> places.getAdapter().getCount() > 0);
        // Province, city and district are tapped in turn, each matched by name in the list field
        // the picker fills.
        placeClick(address, places, "listProvince", "北京");
        placeClick(address, places, "listCity", "北京市");
        placeClick(address, places, "listDistrict", "朝阳区");
        Wait.until("the place chosen", address::isFinishing);
        // Request 708 is the one the form reads a place from; the picker's own result code and
        // data are forwarded.
        result(form, 708, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("北京|北京市|朝阳区", ((TextView) form.findViewById(R.id.shop_report_weizhi)).getText().toString());

        ArrayList<String> pictures = new ArrayList<>();
        pictures.add("file://" + picture("a.png"));
        pictures.add("file://" + picture("b.png"));
        // Request 100 carries the selected pictures under intent_selected_picture.
        result(form, 100, Activity.RESULT_OK, new Intent().putStringArrayListExtra("intent_selected_picture", pictures));
        // a video chooser that comes back with no video leaves the pictures to upload
        result(form, 1118, Activity.RESULT_OK, new Intent());
        form.findViewById(R.id.shop_report_btn).performClick();
        // started() drains the form's for-result queue, passing over any screen started before the
        // success screen.
        Intent success = started(form, SuccessActivity.class);
        JsonObject row = store().last("tcProduct");
        assertEquals(me, row.get("username").getAsString());
        assertEquals(3, row.get("type").getAsInt());
        assertEquals("手机", row.get("productType").getAsString());
        // No price was entered, so the stored price is 0.
        assertEquals(0, row.get("price").getAsInt());
        assertEquals("北京|北京市|朝阳区", row.get("location").getAsString());
        // Both pictures end up in the row's imagepath array.
        assertEquals(2, row.getAsJsonArray("imagepath").size());

        // it is listed
        home.pause().resume();
        // The list must reload on resume to show the new ad.
        Wait.until("the ad in the list", () -> titles(rows(list)).contains("苹果手机九成新转让"));

        Activity done = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
        // The success screen joins the title and the description with two spaces.
        assertEquals("苹果手机九成新转让  自用一年，无划痕，配件齐全", ((TextView) done.findViewById(R.id.success_title_price)).getText().toString());

        // and edited later from the user's own listings (opened as the me tab opens them: the
        // success screen's own button ends in ActivityManager.goBackTo, which calls the success
        // screen's finish again without end)
        Activity published = Robolectric.buildActivity(ActivityMyPublish.class).setup().get();
        ListView goods = (ListView) published.findViewById(R.id.publish_listview);
        // One listing: the ad published above.
        Wait.until("the user's listings", () -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.ll_goods_setting).performClick();
        // The row's settings popup offers the editor through its tvGroup item.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvGroup).performClick();
        Intent edit = started(published, ShopPublishActivity.class);
        ShopPublishActivity editor = Robolectric.buildActivity(ShopPublishActivity.class, edit).setup().get();
        // The editor opens with the stored title filled in.
        assertEquals("苹果手机九成新转让", ((TextView) editor.findViewById(R.id.shop_report_title)).getText().toString());
        text(editor, R.id.market_report_now_pirce_et, "1200");
        text(editor, R.id.shop_report_lianxiren, "李先生");
        result(editor, 708, 709, new Intent().putExtra("strLocation", "北京|北京市|朝阳区"));
        editor.findViewById(R.id.shop_report_btn).performClick();
        Wait.until("the edit saved", editor::isFinishing);
        // The finished editor's result carries the my-goods code under "success".
        assertEquals(com.garnovia.lawchat.buisness.message.add.group.TypeCodeing.STR_REQUESTCODE_MY_GOODS, shadowOf(editor).getResultIntent().getStringExtra("success"));
    }

    /**
     * Each publish rule in turn refuses a send with its own toast and stores no row, and a job ad
     * stores its chosen pay range as a code.
     */
    @Test
    public void publishRulesRefuseWhatBreaksThem() {
        user("发布人", true);
        ShopPublishActivity form = publishForm(sameCity().get(), 2, "手机");
        // A 9-character title, inside the 8 to 20 range.
        String ok = "苹果手机九成新转让";
        // title: required, 8 to 20 characters, no special signs
        assertRefused(form, "标题不能为空");
        // 6 characters, under 8.
        text(form, R.id.shop_report_title, "苹果手机转让");
        assertRefused(form, "商品标题只能为8到20个字符");
        // 21 characters, over 20.
        text(form, R.id.shop_report_title, "苹果手机九成新转让自用一年无划痕配件齐全了");
        assertRefused(form, "商品标题只能为8到20个字符");
        // 9 characters plus two exclamation marks, which the form refuses as special signs.
        text(form, R.id.shop_report_title, "苹果手机九成新转让!!");
        assertRefused(form, "标题不允许输入特殊符号");
        text(form, R.id.shop_report_title, ok);
        // description: 10 characters at least, 300 at most (an empty one gets a default text)
        text(form, R.id.shop_report_describe, "九成新手机");
        assertRefused(form, "商品描述不得少于10个字符");
        // 301 characters, over 300.
        text(form, R.id.shop_report_describe, new String(new char[301]).replace('\0', '好'));
        assertRefused(form, "商品描述不能超过300个字符");
        // With an empty description the next send is refused for the phone instead, and the
        // description is filled with a default text.
        text(form, R.id.shop_report_describe, "");
        // phone, contact, category, place and (for second-hand goods) a picture
        assertRefused(form, "请填写手机号");
        assertEquals("喜欢的话就赶快联系我吧", ((TextView) form.findViewById(R.id.shop_report_describe)).getText().toString());
        text(form, R.id.shop_report_phone, "13900001111");
        assertRefused(form, "请填写联系人");
        text(form, R.id.shop_report_lianxiren, "李先生");
        // The category field is cleared to reach its rule, then set again.
        text(form, R.id.shop_reprot_classify, "");
        assertRefused(form, "请选择商品分类");
        text(form, R.id.shop_reprot_classify, "手机");
        assertRefused(form, "请选择位置");
        result(form, 708, 709, new Intent().putExtra("strLocation", "北京|北京市|朝阳区"));
        // A type-3 ad with every field filled is still refused without a picture.
        assertRefused(form, "至少需要一张图片");

        // a job's pay is chosen from ranges and sent as a code, with no picture needed
        ShopPublishActivity job = publishForm(sameCity().get(), 0, "销售");
        text(job, R.id.shop_report_title, "招聘销售人员若干名");
        text(job, R.id.shop_report_describe, "底薪加提成，周末双休");
        text(job, R.id.shop_report_phone, "13900001111");
        text(job, R.id.shop_report_lianxiren, "张经理");
        // The pay text is a range the form turns into a code: 3000-5000元 is stored as
        // originalPrice 4, with price 0.
        text(job, R.id.market_report_now_pirce_et, "3000-5000元");
        result(job, 708, 709, new Intent().putExtra("strLocation", "北京|北京市|海淀区"));
        job.findViewById(R.id.shop_report_btn).performClick();
        // The job is published with no picture, and the table holds only this row since every
        // earlier send was refused.
        Wait.until("the job published", () -> store().rows("tcProduct").size() == 1);
        JsonObject row = store().last("tcProduct");
        assertEquals(1, row.get("type").getAsInt());
        assertEquals(4, row.get("originalPrice").getAsInt());
        assertEquals(0, row.get("price").getAsInt());
    }

    /** ClassiFied, opened by the same-city page's publish button, and a category of its group row. */
    private static ShopPublishActivity publishForm(Activity city, int group, String category) {
        ((View) ReflectionHelpers.getField(fragment(city), "headView")).findViewById(R.id.llDynamic).performClick();
        // The publish button starts ClassiFied from the application, so its Intent is in the
        // application's queue.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity classes = Robolectric.buildActivity(ClassiFied.class, open).setup().get();
        ListView groups = (ListView) classes.findViewById(R.id.list_class);
        // Five group rows show that the categories have loaded.
        Wait.until("the categories", () -> groups.getAdapter() != null && groups.getAdapter().getCount() == 5);
        // The group row is built off-screen from the adapter, so its grid is not laid out.
        RecyclerView grid = (RecyclerView) groups.getAdapter().getView(group, null, groups).findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = grid.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            // Each holder is created and bound by hand because the grid has no laid-out children
            // to read.
            RecyclerView.ViewHolder h = a.onCreateViewHolder(grid, 0);
            a.onBindViewHolder(h, i);
            if (category.equals(((TextView) h.itemView.findViewById(R.id.tv_name)).getText().toString())) {
                h.itemView.findViewById(R.id.line_view).performClick();
                // The form is started for a result from the category screen.
                Intent form = shadowOf(classes).getNextStartedActivityForResult().intent;
                return Robolectric.buildActivity(ShopPublishActivity.class, form).setup().get();
            }
        }
        // Reached only when no cell of the group has that name.
        throw new AssertionError("no category " + category);
    }

    /** The next screen of that class started for a result, passing over others. */
    private static Intent started(Activity from, Class<?> screen) {
        // A one-element array lets the lambda hand back the Intent it found.
        Intent[] found = new Intent[1];
        Wait.until(screen.getSimpleName() + " started", () -> {
            ShadowActivity.IntentForResult i;
            // Each poll empties the for-result queue, dropping non-matching intents, until the
            // wanted screen appears.
            while ((i = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (screen.getName().equals(i.intent.getComponent().getClassName())) {
                    found[0] = i.intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void assertRefused(Activity form, String toast) {
        form.findViewById(R.id.shop_report_btn).performClick();
        // The latest toast must be this rule's message, not one left by an earlier check.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        Wait.forMs(100);
        // The pause gives a wrongly sent ad time to reach the store; the check relies on noAds
        // having emptied the table.
        assertTrue(store().rows("tcProduct").isEmpty());
    }

    private static void text(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void placeClick(Activity address, ListView places, String field, String name) {
        // The picker's list field is read by name, and each entry's getName is called
        // reflectively.
        List<?> rows = ReflectionHelpers.getField(address, field);
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(ReflectionHelpers.callInstanceMethod(rows.get(i), "getName"))) {
                // The index is used without a header offset, the same one the entry had in the
                // field's list.
                places.performItemClick(null, i, 0);
                return;
            }
        }
        // Reached only when no entry has that name.
        throw new AssertionError("no place " + name);
    }

    private static void result(Activity a, int request, int code, Intent data) {
        // Delivers a result straight to the activity's onActivityResult, bypassing the shadow's
        // result queue.
        ReflectionHelpers.callInstanceMethod(a, "onActivityResult", ClassParameter.from(int.class, request),
                ClassParameter.from(int.class, code), ClassParameter.from(Intent.class, data));
    }

    private static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 40x30 bitmap; PNG is lossless, so the quality of 100 does not change the output.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** The item of the list popup SelectPopuwindow shows. */
    private static View popupText(String text) {
        // findViewsWithText matches views whose text contains the word, ignoring case, and the
        // first match is returned.
        ArrayList<View> found = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static Object fragment(Activity a) {
        // The first fragment in the support fragment manager; the cast requires a
        // FragmentActivity.
        return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments().get(0);
    }

    /** The titles CityToSecondActivity lists. */
    @SuppressWarnings("unchecked")
    private static List<String> second(Activity a) {
        List<String> out = new ArrayList<>();
        // The list is copied before the loop, as background loads may change listProduct while it
        // is read.
        for (Recommand.DataBean d : new ArrayList<>((List<Recommand.DataBean>) ReflectionHelpers.getField(a, "listProduct"))) {
            out.add(d.getTcProduct().getTitle());
        }
        return out;
    }

    /** A row of the price menu, as a tap on it gives. */
    private static void filter(Activity a, int row) {
        // The menu field is created or refreshed by the click that opens the menu, so it is read
        // only after the click.
        a.findViewById(R.id.ll_filter).performClick();
        ListSelectPopWindow menu = ReflectionHelpers.getField(a, "selectPopwindow");
        // onItemClick is called directly with null parent and view; only the row index is used
        // here.
        menu.onItemClick(null, null, row, 0);
    }

    /** Three taps in the area menu. */
    private static void area(Activity a, String... path) {
        // The menu's data loads asynchronously, so opening it is retried until the first list
        // holds path[0].
        ComPopWindowView menu = ReflectionHelpers.getField(a, "shop_sort_linearylayout");
        Wait.until("the area menu's data", () -> {
            a.findViewById(R.id.ll_area).performClick();
            // Ready only once the menu is showing and its first list contains the first name.
            boolean ready = menu.isShowing() && index(menu.getListViewOne(), path[0]) >= 0;
            if (!ready && menu.isShowing()) {
                // A menu opened too early is dismissed, so the next poll's click starts from a
                // closed menu.
                menu.dismiss();
            }
            return ready;
        });
        // Taps go down the three lists in order; a two-name path stops after the second list.
        ListView[] lists = {menu.getListViewOne(), menu.getListViewTwo(), menu.getListViewThree()};
        for (int i = 0; i < path.length; i++) {
            // The open menu is measured and laid out before each tap, as drawing it would do.
            View shown = menu.getContentView(); // the open menu measured and laid out, as drawing it does
            shown.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            shown.layout(0, 0, 480, 800);
            // A list with no children means that level of the menu never showed.
            assertTrue(path[i] + " shown", lists[i].getChildCount() > 0);
            lists[i].performItemClick(null, index(lists[i], path[i]), 0);
        }
    }

    private static int index(ListView l, String name) {
        // Returns -1 when the adapter is null or no item equals the name; items are compared with
        // equals, so they must be the plain names.
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            if (name.equals(l.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An ad page stopped before its load answers must still show a working map once the user
     * returns.
     */
    @Test
    public void anAdPageLeftBeforeItLoadsShowsItsMapOnReturn() {
        String seller = user("卖家", false);
        // The ad's id is taken from the stored row so the page can be opened for it directly.
        long id = ad(seller, 3, "家具", "九成新书桌便宜卖", 300, "北京|北京市|朝阳区").get("id").getAsLong();
        user("买家", true);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CityDetailsActivity.invoke(from, id, seller, 0, 1002);
        ActivityController<CityDetailsActivity> page;
        synchronized (store()) { // the ad answers only once the user has gone home
            // The page is driven through pause, state save and stop while the lock is held, before
            // the load can answer.
            page = Robolectric.buildActivity(CityDetailsActivity.class, shadowOf(from).getNextStartedActivity()).setup().pause().saveInstanceState(new Bundle()).stop();
        }
        // The map view exists once the load has answered while the page was stopped.
        Wait.until("the ad's map", () -> page.get().findViewById(R.id.bmapView) != null);
        page.restart().start().resume();
        // After restart and resume, the map view's private paused flag must be cleared again.
        assertEquals(false, ReflectionHelpers.getField(page.get().findViewById(R.id.bmapView), "paused"));
    }
}
