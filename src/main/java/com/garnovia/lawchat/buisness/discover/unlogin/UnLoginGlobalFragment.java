/*
 * Shows a visitor without login a header list of recommended city circles above a paged feed of
 * topics from one of those circles. initUI builds both lists and requests the circles. The first
 * circle's id goes into codesData, which then drives every topic request. That circle's pcode and
 * code are also matched against a region tree from RequestDiscover to build a location label for
 * the header adapter. Pull-to-refresh and load-more reuse codesData when it is filled, and
 * otherwise request the circles again. pageNum is shared by the listeners and the topic request:
 * it is reset to 1 on refresh and advanced after each non-empty page.
 */
package com.garnovia.lawchat.buisness.discover.unlogin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.buisness.homepage.search.HomePageSearchActivity;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.global.UnloginCityGlobalResult;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnLoginGlobalFragment extends BaseFragment {

    private RefreshLayout refreshLayout;
    /**
     * 每页显示条数
     */
    private int pageSize = 30;
    private UnloginCircleAdapter headAdapter;
    private ListView headListview;
    /**
     * Passed by reference to headAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<UnloginCityGlobalResult.CityGlobal> headData = new ArrayList<UnloginCityGlobalResult.CityGlobal>() ;


    public ListView mListView;
    /**
     * Backing list of mAdapter, kept as the same instance for the same reason as headData.
     */
    private List<FriendDynamicResult.DynamicTopic> data = new ArrayList<FriendDynamicResult.DynamicTopic>();
    private UnloginCircleDymicAdapter mAdapter;

    /**
     * Circle ids as strings; once non-empty, refresh and load-more request topics instead of
     * circles.
     */
    private List<String> codesData = new ArrayList<String>();

    /**
     * Next topic page to request; 1 means the next non-empty response replaces the feed.
     */
    private int pageNum = 1;

    private View headerSearch;
    private View bootomTitle;

    /**
     * Region tree; stays null until findGlobalCity gets a non-null result, and findArear reads it
     * without a null check.
     */
    private ArrayList<CityGlobal> globalArea_normal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.unlogin_industy_layout,container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must run first, because initListener attaches listeners to views that initUI
        // looks up or inflates.
        initUI();
        initListener();
    }

    private void initUI() {
        headerSearch = getView().findViewById(R.id.view_head_search);
        // Inflated without a parent; judgeLongth attaches it as the footer of the header list.
        bootomTitle = LayoutInflater.from(getActivity()).inflate(R.layout.bootom_title,null);
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.unlogin_refreshlayout);

        View heardView = LayoutInflater.from(getActivity()).inflate(R.layout.unlogin_head_life_circle,null);
        headListview = (ListView)heardView.findViewById(R.id.per_recommend_lv);
        headAdapter = new UnloginCircleAdapter(getActivity(), null, headData, null, 1003);
        // The footer is added before setAdapter, which ListView required on older platform
        // versions.
        judgeLongth();
        headListview.setAdapter(headAdapter);

        mListView = (ListView) getView().findViewById(R.id.unlogin_listview);
        // The circle list becomes row 0 of mListView, so feed positions there are offset by one.
        mListView.addHeaderView(heardView);
        mAdapter = new UnloginCircleDymicAdapter(getActivity(), data);
        mListView.setAdapter(mAdapter);

        getRecommendCityCircle();
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // Resetting to 1 makes the topic response clear the feed before adding the fresh
                // page.
                pageNum = 1;
                // Refresh reloads only the topics when circle ids exist; the header circles are
                // not requested again.
                if (codesData != null && codesData.size() > 0){
                    getRecommendCityCircleTopic(codesData);
                }else{
                    getRecommendCityCircle();
                }

            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (codesData!= null && codesData.size() > 0){
                    // pageNum is not captured here; the topic request reads it only when its
                    // background work runs.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getRecommendCityCircleTopic(codesData);
                        }
                    },500);
                }else{
                    // With no circle ids yet, load-more falls back to loading the circles from the
                    // start.
                    pageNum = 1;
                    getRecommendCityCircle();
                }

            }
        });

        headerSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageSearchActivity.invoke(getActivity(), 10015);

            }
        });

        bootomTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TuiJianMoreCircleActivity.invoke(getActivity(), 23);
            }
        });
    }


    //请求推荐的市圈
    private void getRecommendCityCircle() {
        BaseAsyncTask.Listenner listenner = new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String userId) {
                return RequestNear.getInstance().getRecommendCityCircle(0);
            }

            @Override
            public void onPostExecute(Serializable res, String error) {
                UnloginCityGlobalResult result = (UnloginCityGlobalResult) res;
                // A non-zero status only stops the refresh indicator, with no message.
                if (result.getStatus() == 0) {
                    if (result.getData() != null) {
                        List<UnloginCityGlobalResult.CityGlobal> data = result.getData();
                        // An empty circle list turns load-more off and keeps the previous header
                        // contents.
                        if (data == null || data.isEmpty()) {
                            refreshLayout.setLoadingMore(false);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            headData.clear();
                            headData.addAll(data);
                            // The loop runs exactly once and appends only the first circle's id;
                            // if that id is 42, codesData becomes ["42"].
                            for (int i =0;i<1;i++){
                                codesData.add(data.get(i).getCitycircleId()+"");
                            }
                            if (codesData != null && codesData.size() > 0) {
                                getRecommendCityCircleTopic(codesData);
                            }else{
                                ToastUtil.show("全球圈动态为空");
                            }
                            // The location label is built from the first circle only, matching the
                            // id used for the topics.
                            findGlobalCity(result.getData().get(0).getPcode(),result.getData().get(0).getCode());
                            refreshLayout.setLoadingMore(true);
                        }
                    }
                }
                // Reached on every path of this callback, so the spinner always stops.
                refreshLayout.setRefreshing(false);

            }
        };
        putAsyncTask(listenner);
    }

    private void judgeLongth() {
        // isSelectable is false, so the footer row cannot be selected; clicks are handled by its
        // own listener.
        headListview.addFooterView(bootomTitle,null,false);
    }

    //获取推荐的市圈动态信息
    private void getRecommendCityCircleTopic(final List<String> codes) {
        BaseAsyncTask.Listenner listenner = new BaseAsyncTask.Listenner(){
            @Override
            public void onPostExecute(Serializable res, String error) {
                FriendDynamicResult friendDynamicResult = (FriendDynamicResult)res;
                if (friendDynamicResult.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> topics = friendDynamicResult.getData();
                    // An empty page leaves the feed as it is and turns load-more off.
                    if (topics == null || topics.size() <= 0) {
                        ToastUtil.show("没有更多的数据了");
                        refreshLayout.setLoadingMore(false);
                    } else {
                        // Example: after a refresh pageNum is 1, so the feed is cleared, the page
                        // is appended and pageNum becomes 2; the next load asks for page 2.
                        if (pageNum == 1) {
                            data.clear();
                        }
                        pageNum++;
                        data.addAll(topics);
                        mAdapter.notifyDataSetChanged();
                        refreshLayout.setLoadingMore(true);
                    }
                } else {
                    // Shows the server's info text when the status is not 0.
                    ToastUtil.show(friendDynamicResult.getInfo());
                }
                refreshLayout.setRefreshing(false);

            }

            @Override
            public Serializable doInBackground(String userId) {
                // Uses pageNum as it is at this moment, not as it was when the task was queued.
                return RequestNear.getInstance().getRecommendCityCircleTopic(codes, pageNum);
            }
        };
        putAsyncTask(listenner);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 获取全球圈位置

    private void findGlobalCity(final String pCode, final String cityId) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String keyWord) {

                return RequestDiscover.getInstance().findGlobalCity(getActivity(), "globalcity_noall.txt");
            }

            @Override
            public void onPostExecute(Serializable result, String error) {
                // With no region tree, the header keeps its previous label.
                if (result == null) {
                    return;
                }
                globalArea_normal = (ArrayList<CityGlobal>) result;

                // The label is " | " plus the matched place, or empty when the tree is empty;
                // findArear returning "A B" gives " | A B".
                String WeiZhi = globalArea_normal != null && globalArea_normal.size() > 0
                        ? " | " + findArear(pCode, cityId) : "";
                headAdapter.updateAdapterGlobalArea(headData, 1003, WeiZhi);
            }
        });
    }

    // 查寻位置
    public String findArear(String pCode, String cityId) {
        // Walks two levels of children under each root. A first-level child whose pid equals pCode
        // and whose id equals cityId gives "pname name". Otherwise the child's own children are
        // checked, and a match gives 中国 followed by pname and name. The loops never break, so the
        // last match wins, and the result is empty when nothing matches.
        String WeiZhi = "";
        for (int i = 0; i < globalArea_normal.size(); i++) {
            for (int j = 0; j < globalArea_normal.get(i).getChildren().size(); j++) {
                if (globalArea_normal.get(i).getChildren().get(j).getPid().equals(pCode) && globalArea_normal.get(i).getChildren().get(j).getId().equals(cityId)) {
                    WeiZhi = globalArea_normal.get(i).getChildren().get(j).getPname() + " " + globalArea_normal.get(i).getChildren().get(j).getName();
                } else {
                    for (int k = 0; k < globalArea_normal.get(i).getChildren().get(j).getChildren().size(); k++) {
                        if (globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getPid().equals(pCode) && globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getId().equals(cityId)) {
                            WeiZhi = "中国" + " " + globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getPname() + " " + globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getName();
                            // When pname and name are equal, the name is dropped so the place is
                            // not printed twice.
                            if (globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getPname().equals(globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getName())){
                                WeiZhi = "中国" + " " + globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getPname();
                            }
                        }
                    }
                }
            }
        }

        return WeiZhi;
    }

}
