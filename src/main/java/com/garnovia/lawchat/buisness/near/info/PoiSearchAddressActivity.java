/*
 * Lets the user pick a nearby place or search for one by keyword, then returns the chosen place's
 * name and coordinates to the caller. On creation it reverse-geocodes the position cached in
 * BaseApplication. That callback records the city and street and fills the list with the nearby
 * places it returns, also keeping a copy for later restoring. Keyword searches in the recorded
 * city go through the POI search, whose callback replaces or appends pages in the same list the
 * adapter shows. Loading more advances load_Index until totalPageNum is reached, and tapping an
 * item finishes the activity with result code 119.
 */
package com.garnovia.lawchat.buisness.near.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * POI search results arrive through onGetPoiResult on this class, while reverse-geocode results
 * arrive through the separate listenerGeoCoder field.
 */
public class PoiSearchAddressActivity extends BaseActivity implements OnGetPoiSearchResultListener {
    private Context context;
    /**
     * Request code used by invoke; invokeChatLocation lets the caller choose its own.
     */
    public static final int ItemAddressReqest = 123;//搜索地址
    private PoiSearch mPoiSearch = null;
    private GeoCoder geoCoder;


    private RefreshLayout reLayout;

    private TextView tvClosed, tvChatCancel, tvEmptyLayout, tvLeftTitle;
    private ImageView ivRightSearch;

    private ListView lv;


    private PoiSearchAdapter adapter;

    /**
     * One-based page number of the current keyword search; while it is 1 the next result replaces
     * the list instead of being appended.
     */
    private int load_Index = 1;

    /**
     * Backing list shared with the adapter; each change is followed by notifyDataSetChanged so the
     * ListView stays in step with it.
     */
    private List<PoiInfo> listPoiInfo = new ArrayList<>();
    /**
     * Nearby places from reverse geocoding, kept to restore the list when search mode is closed;
     * it is appended to on each successful geocode result and never cleared.
     */
    private List<PoiInfo> listPoiInfoOld = new ArrayList<>();

    private SearchClearEditText ediSearch;

    private LinearLayout llChatSearchLocation;

    private String strFrom;

    double latitude = 0;
    double longitude = 0;

    /**
     * Both are set by the reverse-geocode callback and stay null if it fails, in which case
     * searchCity returns without sending a request.
     */
    private String strCity, strLine;

    /**
     * Page count of the latest successful keyword search; it stays 0 until one succeeds, which
     * lets onGetPoiResult tell a first empty search apart from running past the last page.
     */
    private int totalPageNum = 0;

    private boolean FLAG_FROM_CHAT;
    /**
     * True while the search bar is shown, set only by titleShow; it decides whether the close
     * button leaves search mode or finishes the activity.
     */
    private boolean FLAG_IS_SHOWING;

    public static void invoke(Activity context) {
        Intent showActivity = new Intent(context, PoiSearchAddressActivity.class);
        context.startActivityForResult(showActivity, ItemAddressReqest);
    }

    /**
     * Passing "chat_location" as the extra opens the screen directly in search mode; any other
     * value shows the title bar first.
     */
    public static void invokeChatLocation(Activity context, int requestCode, String str) {
        Intent showActivity = new Intent(context, PoiSearchAddressActivity.class);
        showActivity.putExtra("strFrom", str);
        context.startActivityForResult(showActivity, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised before the GeoCoder and PoiSearch instances below are
        // created.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_item_address);
        context = this;
        // Created before initLocation, which registers its listener and immediately issues the
        // reverse-geocode request.
        geoCoder = GeoCoder.newInstance();
        initLocation();
        initUI();
        initListener();
        // The loading dialog is dismissed by the reverse-geocode callback on both its success and
        // failure paths.
        showLoading("获取列表中...");
    }

    private void initLocation() {
        geoCoder.setOnGetGeoCodeResultListener(listenerGeoCoder);
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        latitude = BaseApplication.latitude;
        longitude = BaseApplication.longitude;
        search(new LatLng(latitude, longitude));
    }

    private void search(LatLng latLng) {
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latLng);
        // The return value only says whether the request was sent; the result itself arrives later
        // in listenerGeoCoder.
        boolean b = geoCoder.reverseGeoCode(reverseGeoCodeOption);
        Logger.e(this, "=== " + b);
    }

    OnGetGeoCoderResultListener listenerGeoCoder = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
            }

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // On failure the dialog closes and the list stays empty; strCity stays unset, so later
            // keyword searches send nothing.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                cancelLoading();
                return;
            }
            strCity = result.getAddressDetail().city;
            strLine = result.getAddressDetail().street;
            Logger.e(this, "===strCity=" + strCity + "=strLine=" + strLine);

            // With load_Index at 1 the visible list is replaced, while the same places are
            // appended to listPoiInfoOld for restoring after a search.
            if (result.getPoiList() != null && result.getPoiList().size() > 0) {
                if (load_Index == 1) {
                    listPoiInfo.clear();
                }
                listPoiInfoOld.addAll(result.getPoiList());
                listPoiInfo.addAll(result.getPoiList());
                adapter.notifyDataSetChanged();
            }
            cancelLoading();
        }
    };

    /**
     * Overload of Activity.setResult that puts the place name under "address", longitude under
     * "locationX" and latitude under "locationY", then finishes with code 119.
     */
    private void setResult(String detail, double locationX, double locationY) {
        Intent intent = new Intent();
        intent.putExtra("address", detail);
        intent.putExtra("locationX", locationX);
        intent.putExtra("locationY", locationY);
        Logger.i("Address", detail);
        Logger.e(this, "精度=" + locationX + "=唯独=" + locationY);
        setResult(119, intent);
        finish();
    }

    private void initListener() {
        // Enters search mode: hides the title, shows the search bar, opens the keyboard and
        // empties the list so only search results appear.
        ivRightSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleShow(false);
                openKeyboard();
                listPoiInfo.clear();
                adapter.notifyDataSetChanged();
            }
        });

        tvChatCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isGraphic is true only if the trimmed text has at least one visible character,
                // so "   " trims to "", gives false and starts no search.
                boolean edittext = TextUtils.isGraphic(ediSearch.getText().toString().trim());
                if (edittext) {
                    // A new query restarts from page 1, so onGetPoiResult replaces the list
                    // instead of appending to it.
                    load_Index = 1;
                    searchCity(strCity, load_Index);
                }
            }
        });

        tvClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // In search mode the close button restores the nearby list; otherwise it leaves
                // the activity without setting a result.
                if (FLAG_IS_SHOWING) {
                    ediSearch.setText("");
                    titleShow(true);
                    hideInputMethod();
                    listPoiInfo.clear();
                    tvEmptyLayout.setVisibility(View.GONE);
                    reLayout.setVisibility(View.VISIBLE);
                    // If no nearby places were ever loaded, it instead searches the city with the
                    // street name as keyword, using the current load_Index.
                    if (listPoiInfoOld != null && listPoiInfoOld.size() > 0) {
                        listPoiInfo.addAll(listPoiInfoOld);
                        adapter.notifyDataSetChanged();
                    } else {
                        searchLine(strCity, strLine);
                    }
                } else {
                    finish();
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                String detail = "";
                double locationX = 0;
                double locationY = 0;
                // A position beyond the list yields an empty name and 0,0 coordinates, which are
                // still returned; both branches below return only the place name.
                if (listPoiInfo.size() > position) {
                    if (!TextUtils.isEmpty(listPoiInfo.get(position).city)) {
                        detail = listPoiInfo.get(position).name;
                        detail = listPoiInfo.get(position).name;
                    } else {
                        detail = listPoiInfo.get(position).name;
                    }
                    // Longitude goes into locationX and latitude into locationY, matching the
                    // extras written in setResult.
                    locationX = listPoiInfo.get(position).location.longitude;
                    locationY = listPoiInfo.get(position).location.latitude;

                }

                setResult(detail, locationX, locationY);
            }
        });

        reLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The next page is requested 100 ms later through a runnable posted on the layout.
                reLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToNextPage();
                    }
                }, 100);
            }
        });
        reLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner and sends no new request.
                reLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 初始化界面控件
     */
    private void initUI() {
        strFrom = getIntent().getStringExtra("strFrom");
        reLayout = (RefreshLayout) findViewById(R.id.address_swiperefresh);

        lv = (ListView) findViewById(R.id.lv_address_search);//ListView
        llChatSearchLocation = (LinearLayout) findViewById(R.id.ll_location);
        ediSearch = (SearchClearEditText) findViewById(R.id.edi_search_homepage);
        tvClosed = (TextView) findViewById(R.id.tv_closed);
        tvEmptyLayout = (TextView) findViewById(R.id.tv_empty_locatioon);
        tvChatCancel = (TextView) findViewById(R.id.tvCancel);


        tvLeftTitle = (TextView) findViewById(R.id.tv_left_title);
        ivRightSearch = (ImageView) findViewById(R.id.iv_right_search);

        if (TextUtils.equals(strFrom, "chat_location")) {
            FLAG_FROM_CHAT = true;
            titleShow(false);
        } else {
            FLAG_FROM_CHAT = false;
            titleShow(true);
        }
        adapter = new PoiSearchAdapter(this, listPoiInfo);
        lv.setAdapter(adapter);
    }

    /**
     * True shows the title and search icon, hides the search bar and leaves search mode; false
     * does the reverse and focuses the search field.
     */
    private void titleShow(boolean isShow) {
        if (isShow) {
            FLAG_IS_SHOWING = false;
            tvLeftTitle.setVisibility(View.VISIBLE);
            ivRightSearch.setVisibility(View.VISIBLE);
            llChatSearchLocation.setVisibility(View.GONE);
        } else {
            FLAG_IS_SHOWING = true;
            tvLeftTitle.setVisibility(View.GONE);
            ivRightSearch.setVisibility(View.GONE);
            llChatSearchLocation.setVisibility(View.VISIBLE);
            ediSearch.requestFocus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideInputMethod();
    }

    @Override
    public void hideInputMethod() {
        super.hideInputMethod();
    }


    @Override
    protected void onDestroy() {
        // Both search objects created in onCreate are released before the superclass teardown.
        mPoiSearch.destroy();
        geoCoder.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * 在城市内按输入的关键字检索
     */
    private void searchCity(String city, int load_index) {
        // Without a city from reverse geocoding no search is sent; otherwise the raw, untrimmed
        // field text is the keyword, with 20 results per page.
        if (city == null) {
            return;
        }
        if (ediSearch != null) {
            mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).
                    keyword(ediSearch.getText().toString()).pageNum(load_index)
                    .pageCapacity(20));
        } else if (ediSearch != null) {
            mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).
                    keyword(ediSearch.getText().toString()).pageNum(load_index)
                    .pageCapacity(20));
        }
    }

    /**
     * 打开输入法面板
     */
    private void openKeyboard() {
        // The task runs on the timer's thread with zero delay and toggles the soft keyboard rather
        // than forcing it open.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * City search using the street name as keyword at page load_Index, 20 results per page;
     * results arrive in onGetPoiResult.
     */
    private void searchLine(String city, String line) {
        mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(line)
                .pageNum(load_Index).pageCapacity(20));
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(PoiSearchAddressActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        //获取POI检索结果
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            // A null or not-found result before any success reports no results; after that it
            // reports the end only once load_Index has reached totalPageNum.
            if (totalPageNum == 0) {
                ToastUtil.show("未找到结果.");
            } else {
                if (load_Index >= totalPageNum) {
                    ToastUtil.show("加载完了!");
                }
            }
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> allPoi = result.getAllPoi();
            if (allPoi != null && allPoi.size() != 0) {
                for (PoiInfo poi : allPoi) {
                    Log.i("yxx", "==1=poi===城市：" + poi.city + "名字：" + poi.name + "地址：" + poi.address + "==经纬度=" + poi.location);
                }
                // Recorded on each non-empty page; goToNextPage compares load_Index against it.
                totalPageNum = result.getTotalPageNum();
                Logger.i("totalPageNum", totalPageNum + "CurrentPageNum--" + result.getCurrentPageNum());
                // Page 1 replaces the list, later pages append, so a new query never mixes with
                // old results.
                if (load_Index == 1) {
                    listPoiInfo.clear();
                }
                // Shows the list and hides the empty-state text, which the close button also
                // resets.
                reLayout.setVisibility(View.VISIBLE);
                tvEmptyLayout.setVisibility(View.GONE);
                listPoiInfo.addAll(allPoi);
                adapter.notifyDataSetChanged();
            }
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            // Builds a message naming each suggested city followed by a comma; it is shown only
            // while no search has succeeded yet.
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            if (totalPageNum == 0) {
                ToastUtil.show(strInfo);
            } else {
                if (load_Index >= totalPageNum) {
                    ToastUtil.show("加载完了!");
                }
            }
        }
    }

    public void goToNextPage() {
        // Example: with 3 pages and page 2 loaded, load_Index becomes 3 and page 3 is requested;
        // the next load only shows the end message and stops the loading indicator.
        if (load_Index >= totalPageNum) {
            ToastUtil.show("加载完了!");
            reLayout.setLoadingMore(false);
        } else {
            load_Index++;
            searchCity(strCity, load_Index);
            reLayout.setLoadingMore(true);
        }
    }

    private void boundSearch(String keyString, final int pageNum, double latitude,
                             double longitude) {
        // Searches a rectangle of ±0.01 degrees latitude and ±0.012 degrees longitude around the
        // point, so (30.0, 120.0) gives corners (29.99, 119.988) and (30.01, 120.012); results
        // reach onGetPoiResult.
        PoiBoundSearchOption boundSearch = new PoiBoundSearchOption();
        LatLng southwest = new LatLng(latitude - 0.01, longitude - 0.012);
        LatLng northeast = new LatLng(latitude + 0.01, longitude + 0.012);
        LatLngBounds bounds = new LatLngBounds.Builder().include(southwest)
                .include(northeast).build();// 得到一个地理范围对象
        boundSearch.bound(bounds);// 设置poi检索范围
        boundSearch.keyword(keyString);// 检索关键字
        boundSearch.pageNum(pageNum);
        mPoiSearch.searchInBound(boundSearch);// 发起poi范围检索请求
    }

    /**
     * 发起周边检索
     *
     * @param pageNum   页码
     * @param latitude  纬度
     * @param longitude 经度
     */

    private void nearbySearch(int pageNum, double latitude, double longitude) {
        // Searches within 1000 m of the point with an empty keyword; results reach onGetPoiResult
        // like any other POI search.
        PoiNearbySearchOption nearSearch = new PoiNearbySearchOption();
        nearSearch.location(new LatLng(latitude, longitude));
        nearSearch.keyword("");
        nearSearch.radius(1_000);// 检索半径，单位是米
        nearSearch.pageNum(pageNum);
        mPoiSearch.searchNearby(nearSearch);// 发起附近检索请求
    }

}
