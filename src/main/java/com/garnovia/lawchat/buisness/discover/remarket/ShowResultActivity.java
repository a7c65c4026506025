/*
 * Shows marketplace search results as a two-column grid of goods fetched page by page, filtered by
 * search text, category, area and sort order. onCreate reads the launch extras, wires the views
 * and fires the first request. Pull-to-refresh, the area/category/filter panel and
 * scroll-to-bottom all feed into findProductsByConditions. That method runs RequestGoods off the
 * main thread with the current paging and filter fields, then updates the shared list, the adapter
 * and the empty-state views. A serial counter makes a response count only if no newer fresh search
 * has started.
 */
package com.garnovia.lawchat.buisness.discover.remarket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.remarket.goodsadapter.DividerItemDecoration;
import com.garnovia.lawchat.buisness.discover.remarket.goodsadapter.RecyclerViewAdapter;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.net.request.RequestGoods;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.ShopSortLinearLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowResultActivity extends BaseActivity {

    /**
     * Search text from the "history" extra; initView clears it unless the launch mode is
     * "multiple", and in "circle_market" mode it is first moved into productType.
     */
    private String strSearch = "";
    /**
     * Launch mode ("multiple", "circle_market" or anything else); it picks the request type, the
     * empty-state view and how the search bar behaves.
     */
    private String strFrom = "";
    private boolean isByCity;

    private View viewFooter;
    private Button btnNoData;
    private LinearLayout llArea, llCategory, llFillter;
    private TextView tvArea, tvCategory, tvFilter;
    private ImageView ivToTop;
    private LinearLayout locationLayout, llBack, headerLayout, llGoodsSearch;
    private View noDataLayout, noDataLayout2;
    private TextView tvShowSearch;

    private Button btnProductTypeAll;//展示全部商品种类按钮

    /**
     * Loaded goods across all fetched pages; the same list instance is passed to the adapter here
     * and again on every updateAdapter call.
     */
    private List<SearchList.GoodsEntity> travelingList = new ArrayList<SearchList.GoodsEntity>();
    private boolean isLastItem;
    /**
     * currentNum counts items received since the last reset, and totalNum is the server's total;
     * goToNextPage compares the two to decide whether another page exists.
     */
    private int currentNum;//当前的项数
    private int totalNum;//总项数
    /**
     * Page number sent with the next request; reset to 1 for any fresh search, so its response
     * replaces the list instead of appending to it.
     */
    private int nextPage=1;//下一页的内容
    /**
     * Request mode passed to findProductlist: 4 for "multiple", 3 for "circle_market", 5 for
     * by-city launches or after any panel choice, otherwise 0.
     */
    private int requestType;
    private String business = "";
    private String productType = "";
    private int sort = 0;
    private String sortLocation = "";//地址排序

    double la = 0, lo = 0;

    private ShopSortLinearLayout shopSortLinearLayout;
    private GeoCoder geoCoder;
    private String currentLocation = "";
    private String userName = "";

    RecyclerView recyclerView;
    private RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, travelingList);
    SwipeRefreshLayout swipeRefreshLayout;
    private boolean isChoice;
    private Handler handler = new Handler();
    /**
     * Set while a delayed load-more is pending, so repeated idle scroll events at the bottom
     * schedule only one.
     */
    private boolean isLoading;


    /**
     * Launches for a result with the search text as "history" and the mode as "strFrom"; the
     * caller gets result code 702 or 703 back from this screen's search bar and back button.
     */
    public static void invode(Activity activity, String strFrom, String string, int request) {
        Intent intent = new Intent(activity, ShowResultActivity.class);
        intent.putExtra("history", string);
        intent.putExtra("strFrom", strFrom);
        activity.startActivityForResult(intent, request);
    }

    /**
     * By-city launch: forces "circle_market" mode with no "history" extra and sets the flag that
     * onCreate reads to filter by the app's current city.
     */
    public static void invodeByCity(Activity activity, int request) {
        Intent intent = new Intent(activity, ShowResultActivity.class);
        intent.putExtra("isByCity", true);
        intent.putExtra("strFrom", "circle_market");
        activity.startActivityForResult(intent, request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search_result);

        strSearch = getIntent().getStringExtra("history");
        strFrom = getIntent().getStringExtra("strFrom");
        isByCity = getIntent().getBooleanExtra("isByCity", false);

        userName = BaseApplication.getUserInfo().getUserRelativeName();
        initView();
        // nextPage still holds its initial 1 here, so this branch hides the back-to-top arrow.
        if (nextPage > 3) {
            ivToTop.setVisibility(View.VISIBLE);
        } else {
            ivToTop.setVisibility(View.GONE);
        }
        initLocation();
        // Runs after initView, so for by-city launches requestType 5 replaces the 3 that initView
        // set for "circle_market".
        if (isByCity) {
            sortLocation = BaseApplication.city;
            requestType = 5;
        }
        findProductsByConditions(true);
        initListener();
    }



    /**
     * Creates the geocoder with its result listener and copies the app's last known coordinates;
     * onDestroy releases the geocoder.
     */
    private void initLocation() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(listenerGeoCoder);
        la = BaseApplication.latitude;
        lo = BaseApplication.longitude;
    }

    /**
     * an initial the view of the page
     */
    public void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        noDataLayout = findViewById(R.id.view_no_data_layout);
        viewFooter = findViewById(R.id.view_footer_layout);
        btnProductTypeAll = (Button) noDataLayout.findViewById(R.id.btn_no_search_goods);
        noDataLayout2 = (TextView) findViewById(R.id.tv_no_search_goods);
        shopSortLinearLayout = (ShopSortLinearLayout) findViewById(R.id.shop_sort_linearylayout);
        btnNoData = (Button) noDataLayout.findViewById(R.id.btn_no_search_goods);
        llBack = (LinearLayout) findViewById(R.id.ll_goods_back);
        llGoodsSearch = (LinearLayout) findViewById(R.id.ll_msg_search);
        locationLayout = (LinearLayout) findViewById(R.id.ll_choice_father);
        headerLayout = (LinearLayout) findViewById(R.id.ll_title_father);
        llArea = (LinearLayout) findViewById(R.id.ll_area);
        llCategory = (LinearLayout) findViewById(R.id.ll_category);
        llFillter = (LinearLayout) findViewById(R.id.ll_filter);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        tvFilter = (TextView) findViewById(R.id.tv_filter);
        ivToTop = (ImageView) findViewById(R.id.iv_to_top);
        tvShowSearch = (TextView) findViewById(R.id.tv_show_search);

        // The mode decides the starting query. "multiple" keeps the text as a keyword and shows it
        // in the category tab, while "circle_market" sends it as productType with no keyword.
        if (TextUtils.equals(strFrom, "multiple")) {
            tvShowSearch.setText(strSearch);
            requestType = 4;
            tvCategory.setText(strSearch);
        } else if (TextUtils.equals(strFrom, "circle_market")) {
            tvShowSearch.setText("请输入您在查找的宝贝");
            productType = strSearch;
            strSearch = "";
            requestType = 3;
        } else {
            strSearch = "";
        }
        // 设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        //开始进来的时候就显示下拉加载窗口
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });


        // Declared final so the scroll listener can read the last visible position from it.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // 设置适配器
        recyclerView.setAdapter(adapter);

        /**监听RecyclerView的滚动状态*/
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                Log.d("test", "StateChanged = " + newState);
                // 当不滚动时
                if (newState == recyclerView.SCROLL_STATE_IDLE) {
                    if (lastVisibleItemPosition + 1 == adapter.getItemCount() && !isLoading) {
                        isLoading = true;
                        // The one-second delay goes through the shared handler, so onDestroy can
                        // drop it. isLoading is cleared once the request is queued, not when its
                        // response returns.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.e(this, "load more completed");
                                goToNextPage();
                                isLoading = false;
                            }
                        }, 1000);
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取最后一个可见view的位置
                lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();

            }
        });

        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ToastUtil.show("click="+position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    //用来获取最后一个可见view的位置
    int lastVisibleItemPosition;

    /**
     * Stops the refresh spinner after finishing, whichever button or path led here.
     */
    @Override
    public void finish() {
        super.finish();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh waits two seconds, then resets paging so the page-1 response replaces
                // the list. The old items stay visible until that response arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextPage = 1;
                        currentNum = 0;
                        findProductsByConditions(true);//下拉刷新放在这个位置
                        isLastItem = false;
                        ivToTop.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });

        shopSortLinearLayout.setCallBack(new ShopSortLinearLayout.OnClickCallBack() {

            @Override
            public void checkText(int where, String text, String code, int tableLayoutid) {
                // Every panel choice hides the panel, switches to request type 5 and starts a
                // fresh search from page 1. Unlike pull-to-refresh, it clears the list at once.
                shopSortLinearLayout.setVisibility(View.GONE);
                requestType = 5;
                switch (where) {
                    case 1001:
                        if (tvArea != null) {
                            tvArea.setText(text);
                            tvArea.setTextColor(getResources().getColor(R.color.market_choose));
                            tvCategory.setTextColor(getResources().getColor(R.color.text_gray6));
                            tvFilter.setTextColor(getResources().getColor(R.color.text_gray6));
                            // The code returned by the area panel becomes the location filter. It
                            // replaces any location set by a by-city launch or by the distance
                            // sort.
                            sortLocation = code;
                            isChoice = true;
                            nextPage = 1;
                            totalNum = 0;
                            currentNum = 0;
                            travelingList.clear();
                            findProductsByConditions(true);
                        }
                        break;
                    case 1002:
                        if (tvCategory != null) {
                            tvCategory.setText(text);
                            tvArea.setTextColor(getResources().getColor(R.color.text_gray6));
                            tvCategory.setTextColor(getResources().getColor(R.color.market_choose));
                            tvFilter.setTextColor(getResources().getColor(R.color.text_gray6));
                            // Category choice changes only productType; area and sort filters stay
                            // as they were.
                            productType = code;
                            nextPage = 1;
                            currentNum = 0;
                            travelingList.clear();
                            findProductsByConditions(true);
                        }
                        break;
                    case 1003:
                        if (tvFilter != null) {
                            // The sort value is the id the panel returns. When it is 2, the
                            // location filter is rebuilt from the app's stored province, city and
                            // area, and it is cleared if any of them is empty.
                            sort = tableLayoutid;
                            if (tableLayoutid == 2) {
                                if (!TextUtils.isEmpty(BaseApplication.province) && !TextUtils.isEmpty(BaseApplication.city) && !TextUtils.isEmpty(BaseApplication.area)) {
                                    // Skips the province when it equals the city. For example,
                                    // province "A", city "A", area "B" gives "A|B", while province
                                    // "P", city "A", area "B" gives "P|A|B".
                                    if (BaseApplication.province.equals(BaseApplication.city)) {
                                        sortLocation = BaseApplication.city + "|" + BaseApplication.area;
                                    } else {
                                        sortLocation = BaseApplication.province + "|" + BaseApplication.city + "|" + BaseApplication.area;
                                    }
                                } else {
                                    sortLocation = "";
                                }
                            }

                            tvFilter.setText(text);
                            tvArea.setTextColor(getResources().getColor(R.color.text_gray6));
                            tvCategory.setTextColor(getResources().getColor(R.color.text_gray6));
                            tvFilter.setTextColor(getResources().getColor(R.color.market_choose));
                            isChoice = true;
                            nextPage = 1;
                            totalNum = 0;
                            currentNum = 0;
                            travelingList.clear();
                            findProductsByConditions(true);
                        }
                        break;
                }
            }

            @Override
            public void cancel() {
                shopSortLinearLayout.setVisibility(View.GONE);
            }
        });
        llArea.setOnClickListener(showPopListener);
        llCategory.setOnClickListener(showPopListener);
        llFillter.setOnClickListener(showPopListener);
        toTopListener();

        // Opens the category screen and closes this one, so going back does not return to the
        // empty result.
        btnProductTypeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragmentActivity.toFragment(ShowResultActivity.this, CommoditySortsFragment.class);
                finish();
            }
        });
        // Back returns result code 703 with an empty intent.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(703, intent);
                finish();
            }
        });
        // In "circle_market" mode the search screen opens empty, and in "multiple" mode it opens
        // prefilled with the current text. Any other mode hands the text back with result 702 and
        // closes.
        llGoodsSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(strFrom, "circle_market")) {
                    SearchGoodsActivity.invoke(ShowResultActivity.this, "");
                } else if (TextUtils.equals(strFrom, "multiple")) {
                    SearchGoodsActivity.invoke(ShowResultActivity.this, tvShowSearch.getText().toString().trim());
                } else {
                    Intent intent1 = new Intent();
                    intent1.putExtra("result_history", tvShowSearch.getText().toString());
                    setResult(702, intent1);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed refresh and load-more runnables so they cannot run after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        geoCoder.destroy();
        swipeRefreshLayout.setRefreshing(false);
    }
    private int FLAG_IS_FIRST_ENTRY=1;
    /**
     * Incremented for each fresh search; load-more requests reuse the current value, so they
     * belong to the search that is showing.
     */
    private int requestSerial;
    private void findProductsByConditions(final boolean isPulldown) {
        Logger.e(this, "productType=" + productType);
        // For example, a filter choice sends serial 3 and a second choice sends serial 4. When the
        // response for 3 arrives, requestSerial is 4, so it is ignored.
        final int serial = isPulldown ? ++requestSerial : requestSerial;
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String str) {
                return RequestGoods.getInstance().findProductlist(nextPage, 20, requestType,
                        userName, business, productType, sort, sortLocation, strSearch);
            }

            @Override
            public void onPostExecute(Serializable serializable, String exceptionString) {
                // Ignores stale responses, so a slow earlier search cannot overwrite a newer one's
                // list or paging counts.
                if (serial != requestSerial) {
                    return;
                }
                SearchList rp = (SearchList) serializable;
                // A status of 0 means success; totalNum is replaced by the server total whether or
                // not this page has items.
                if (rp.getStatus() == 0) {
                    totalNum = rp.getTotal();
                    if (rp.getData() != null && rp.getData().size() > 0) {
                        // Page 1 replaces the list, which is how both refresh and panel choices
                        // discard old results.
                        if (nextPage == 1) {
                            travelingList.clear();
                        }
                        // Adds this page's size. For example, two pages of 20 give 40, which
                        // goToNextPage then checks against totalNum.
                        currentNum = currentNum + rp.getData().size();
                        travelingList.addAll(rp.getData());
                        adapter.updateAdapter(travelingList, false);
                        noDataLayout.setVisibility(View.GONE);
                        noDataLayout2.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);

                            FLAG_IS_FIRST_ENTRY++;


                    } else {
                        // An empty page only switches to the no-data view if nothing is loaded
                        // yet. An empty later page leaves the current list on screen.
                        if (travelingList == null || travelingList.size() == 0) {
                            if (TextUtils.equals(strFrom, "multiple")) {
                                noDataLayout2.setVisibility(View.VISIBLE);
                            } else if (TextUtils.equals(strFrom, "circle_market")) {
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                            swipeRefreshLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // On a non-zero status, the server's info text is shown and the list is left
                    // unchanged.
                    ToastUtil.show(rp.getInfo());
                }
                // These run on every accepted response, whatever its status, so the spinner and
                // loading state always end.
                cancelLoading();
                swipeRefreshLayout.setRefreshing(false);
                showTopImageView();

                Logger.e(this, "currentPage=" + nextPage + "=totalCount=" + totalNum + "=currentCount=" + currentNum);
            }
        });
    }

    View.OnClickListener showPopListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            shopSortLinearLayout.setVisibility(View.VISIBLE);
            // Puts the bar's on-screen position in location[1]. Adding its height gives the y
            // coordinate just below the bar; for example, top 200 and height 120 open the panel at
            // 320.
            int[] location = new int[2];
            locationLayout.getLocationOnScreen(location);
            switch (v.getId()) {
                case R.id.ll_area:
                    tvArea.setTextColor(getResources().getColor(R.color.market_choose));
                    tvCategory.setTextColor(getResources().getColor(R.color.text_gray6));
                    tvFilter.setTextColor(getResources().getColor(R.color.text_gray6));
                    // 1001, 1002 and 1003 are the same codes that checkText switches on to tell
                    // which tab produced a choice.
                    shopSortLinearLayout.show(1001, (location[1] + locationLayout.getHeight()));
                    break;
                case R.id.ll_category:
                    tvArea.setTextColor(getResources().getColor(R.color.text_gray6));
                    tvCategory.setTextColor(getResources().getColor(R.color.market_choose));
                    tvFilter.setTextColor(getResources().getColor(R.color.text_gray6));

                    shopSortLinearLayout.show(1002, (location[1] + locationLayout.getHeight()));
                    break;
                case R.id.ll_filter:
                    tvArea.setTextColor(getResources().getColor(R.color.text_gray6));
                    tvCategory.setTextColor(getResources().getColor(R.color.text_gray6));
                    tvFilter.setTextColor(getResources().getColor(R.color.market_choose));

                    shopSortLinearLayout.show(1003, (location[1] + locationLayout.getHeight()));
                    break;
                default:
                    break;
            }
        }

    };

    OnGetGeoCoderResultListener listenerGeoCoder = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Returns before reading the address when the lookup failed or gave no result.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Logger.e(this, "无法获取您当前的位置");
                return;
            }
            String strCity = result.getAddressDetail().city;
            String province = result.getAddressDetail().province;
            String district = result.getAddressDetail().district;
            Logger.e(this, "strCity=" + strCity + "=province=" + province + "=district=" + district);
            currentLocation = strCity + province + district;

        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // Only logs a failed forward lookup; a successful one is not used.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Logger.e(this, "无法获取您当前的位置");
            }
        }
    };

    private void toTopListener() {
        // The touch listener returns false, so the RecyclerView still gets every event and scrolls
        // normally. The arrow hides during a drag and is shown again on release.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.e(this, "ACTION_DOWN");
                        break;
                    case MotionEvent.ACTION_UP:
                        Logger.e(this, "ACTION_UP");
                        showTopImageView();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Logger.e(this, "ACTION_MOVE");
                        ivToTop.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });

        ivToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * The arrow shows once nextPage reaches 3, which takes two load-more steps after page 1. A
     * refresh resets nextPage to 1 and so hides it.
     */
    private void showTopImageView() {
        //当下载的项数超过三页的时候就可以返回到顶部了
        if (nextPage >= 3) {
            ivToTop.setVisibility(View.VISIBLE);
        } else {
            ivToTop.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the delayed load-more runnable, and requests the next page only while fewer
     * items are loaded than the server total. For example, with total 45 and 40 loaded, page 3 is
     * fetched and brings the count to 45. The next call then hides the footer, marks the adapter
     * complete and shows the no-more-data toast.
     */
    private void goToNextPage() {
        if (currentNum < totalNum) {
            nextPage++;
            findProductsByConditions(false);
        } else {
            isLastItem = true;
            viewFooter.setVisibility(View.GONE);
            adapter.isLoadComplete(true);
            ToastUtil.show("没有更多的数据了");
        }
    }

    private void updataAdapter(List<SearchList.GoodsEntity> data) {
        adapter.updateAdapter(data, false);
        swipeRefreshLayout.setRefreshing(false);
    }
}
