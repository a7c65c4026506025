/*
 * Shows a list of map points of interest around the location stored in BaseApplication and hands
 * the one the user taps back to the hosting activity. onViewCreated turns the int argument "hello"
 * into a search keyword and asks Baidu PoiSearch for page 0 of a bounded-area search. Results
 * arrive in onGetPoiResult, are appended to listPoiInfo, and are drawn by ItemAdapter straight
 * from that list. A pull-up load calls goToNextPage, which requests the following pages until the
 * reported page count is reached. Tapping a row returns its name with result code 68 and finishes
 * the activity.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationItemFragment extends BaseFragment implements OnGetPoiSearchResultListener {

    private ListView lv;
    private BaseFragmentActivity baseA;
    /**
     * Fallback for a missing "hello" argument; onViewCreated compares the value read against the
     * literal -1, so both must stay equal.
     */
    private static int defaultValue = -1;
    private RefreshLayout rfLayout;
    ItemAdapter mAdapter;
    private PoiSearch mPoiSearch = null;
    private List<PoiInfo> listPoiInfo = new ArrayList<PoiInfo>();
    /**
     * Zero-based index of the last page requested. It is reset in onViewCreated and advanced only
     * by goToNextPage.
     */
    private int load_page = 0;
    /**
     * Page count from the latest successful result. It stays 0 until the first result arrives, so
     * an early goToNextPage (page 1 >= 0) shows the done toast instead of searching.
     */
    private int totalPageNum = 0;
    /**
     * Keyword from the argument, kept so that later pages repeat the same search.
     */
    private String strCurrent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // baseA is assigned in onAttach, which runs before onCreateView, so it is set here.
        baseA.setTitle("选择群地点");
        return inflater.inflate(R.layout.fragment_item_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before any search, because it creates mPoiSearch and mAdapter, which
        // boundSearch and the result callback use.
        initViews(view);
        // listPoiInfo is a field, so it survives a destroyed and recreated view; clearing it and
        // the page index starts the new view from page 0.
        listPoiInfo.clear();
        load_page = 0;
        Bundle bundle = getArguments();
        // Without arguments the method returns early, so no search runs and neither the row click
        // nor the refresh and load listeners are set.
        if (bundle == null) {
            return;
        }
        int i = bundle.getInt("hello", defaultValue);
        if (i == -1) {
            ToastUtil.show("请稍后再试");
        } else {
            // A value outside 0 to 3 leaves strCurrent null and starts no search, but the
            // listeners below are still attached.
            switch (i) {
                case 0:
                    strCurrent = "全部";
                    boundSearch(load_page, strCurrent);
                    break;
                case 1:
                    strCurrent = "小区";
                    boundSearch(load_page, strCurrent);
                    break;
                case 2:
                    strCurrent = "商用楼";
                    boundSearch(load_page, strCurrent);
                    break;
                case 3:
                    strCurrent = "学校";
                    boundSearch(load_page, strCurrent);
                    break;
            }
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // ItemAdapter shows listPoiInfo index for index, so the row position picks the
                // matching entry.
                String name = listPoiInfo.get(arg2).name;
                setResult(name);
            }
        });
        initListener();
    }

    private void initViews(View view) {
        // 初始化检索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        rfLayout = (RefreshLayout) view.findViewById(R.id.rl_refresh_location);
        lv = (ListView) view.findViewById(R.id.lv_location);
        mAdapter = new ItemAdapter();
        lv.setAdapter(mAdapter);
    }

    private void initListener() {
        rfLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner; it does not search again.
                rfLayout.setRefreshing(false);
            }
        });
        rfLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // After a 100 ms delay the loading-more indicator is shown and the next page is
                // requested.
                rfLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rfLayout.setLoadingMore(true);
                        goToNextPage();
                    }
                }, 100);
            }
        });
    }

    /**
     * Searches a rectangle of ±0.01 latitude and ±0.012 longitude around the stored position, 20
     * results per page. At 30.00, 120.00 the corners are 29.99, 119.988 and 30.01, 120.012.
     */
    private void boundSearch(int page, String str) {
        PoiBoundSearchOption nearbySearchOption = new PoiBoundSearchOption();
        LatLng center1 = new LatLng(BaseApplication.latitude - 0.01, BaseApplication.longitude - 0.012);
        LatLng center2 = new LatLng(BaseApplication.latitude + 0.01, BaseApplication.longitude + 0.012);
        LatLngBounds bounds = new LatLngBounds.Builder().include(center1).include(center2).build();
        nearbySearchOption.bound(bounds);
        nearbySearchOption.keyword(str);
        nearbySearchOption.pageCapacity(20);
        nearbySearchOption.pageNum(page);
        mPoiSearch.searchInBound(nearbySearchOption);
    }

    /**
     * Searches a 1000 m radius circle around the given point, 20 results per page, reporting to
     * the same onGetPoiResult callback.
     */
    private void nearbySearch(int page, double latitude, double longitude, String str) {
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
        nearbySearchOption.location(new LatLng(latitude, longitude));
        nearbySearchOption.keyword(str);
        nearbySearchOption.radius(1000);
        nearbySearchOption.pageNum(page);
        nearbySearchOption.pageCapacity(20);
        mPoiSearch.searchNearby(nearbySearchOption);
    }

    /**
     * Searches inside the named city with the keyword; results also arrive in onGetPoiResult.
     */
    private void citySearch(int page, String district, String str) {
        PoiCitySearchOption poicitySearchOption = new PoiCitySearchOption();
        poicitySearchOption.city(district);
        poicitySearchOption.keyword(str);
        poicitySearchOption.pageCapacity(page);
        poicitySearchOption.pageNum(page);
        mPoiSearch.searchInCity(poicitySearchOption);
    }

    @Override
    public void onDestroyView() {
        // Releases the search object once per view. initViews creates a new one when the view is
        // built again.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
            mPoiSearch = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 判断当前Fragment所在的Activity是否有实现Fragment通讯接口，没有的话就抛出异常
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host is not a BaseFragmentActivity the cast fails, and it is rethrown with
            // the activity's description in the message.
            baseA = (BaseFragmentActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implements OnStrBackCommitListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Shows a not-found toast on any error, otherwise the place's name and address.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(baseA, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(baseA, "详细地址=" + result.getName() + ": "
                    + result.getAddress(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null or not-found result returns at once, leaving the refresh and loading-more
        // indicators as they are.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> poiInfos = result.getAllPoi();
            // Updated on each successful page; goToNextPage compares load_page against it.
            totalPageNum = result.getTotalPageNum();
            int PoiNum = result.getTotalPoiNum();
            // An empty page returns before the adapter or the refresh indicator is touched.
            if (poiInfos == null || poiInfos.size() == 0) {
                return;
            } else {
                for (PoiInfo poi : poiInfos) {
                    Logger.i("yxx", "==1=poi===城市：" + poi.city + "名字："
                            + poi.name + "地址：" + poi.address + "\npNum=" + totalPageNum + "npoiNum="
                            + PoiNum + "currentPage=" + result.getCurrentPageNum() + "describeContents="
                            + poi.describeContents());
                }
            }
            // Pages are appended in arrival order. The list is cleared only when the view is created.
            listPoiInfo.addAll(poiInfos);
            mAdapter.notifyDataSetChanged();
            rfLayout.setRefreshing(false);
        }
    }

    private void setResult(String string) {
        Intent intent = new Intent();
        intent.putExtra("strLocation", string);
        // The caller reads the chosen name from the "strLocation" extra under result code 68.
        baseA.setResult(68, intent);
        baseA.finish();
    }

    /**
     * 加载下一页
     */
    public void goToNextPage() {
        // The index is incremented before the check. With totalPageNum 3, successive calls request
        // pages 1 and 2, and the next call shows the done toast.
        load_page++;
        if (load_page >= totalPageNum) {
            ToastUtil.show("加载完了!");
            rfLayout.setLoadingMore(false);
        } else {
            boundSearch(load_page, strCurrent);
        }
    }

    /**
     * Reads listPoiInfo live, so notifyDataSetChanged after addAll is enough to show new pages.
     */
    class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listPoiInfo.size();
        }

        @Override
        public Object getItem(int arg0) {
            return listPoiInfo.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            Holder holder;
            View view = arg1;
            // Inflates a row only when there is no view to reuse and keeps its Holder in the tag,
            // so later binds skip the lookups.
            if (arg1 == null) {
                view = View.inflate(getActivity(), R.layout.fragment_item_location, null);
                holder = new Holder(view);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.tvItem.setText(listPoiInfo.get(arg0).name);
            holder.tvItemAddress.setText(listPoiInfo.get(arg0).address);
            return view;
        }
    }

    /**
     * Finds the row's name and address views once per inflated row.
     */
    public class Holder {
        TextView tvItem;
        TextView tvItemAddress;

        public Holder(View v) {
            tvItem = (TextView) v.findViewById(R.id.tv_frag_item_location);
            tvItemAddress = (TextView) v.findViewById(R.id.tv_frag_item_location_address);
        }
    }

}
