/*
 * Shows a visitor without login a header list of recommended industry circles above a paged feed
 * of topics from one of them. initUI builds the lists and calls findTuiJIanIndustry, which stores
 * the first circle's code in codesData and starts the topic request. Refresh and load-more use
 * codesData when it is filled, and otherwise request the circles again. Each topic request
 * captures pageNum as a local page when it is issued and writes page + 1 back after a non-empty
 * response. onStop stops the refresh indicator.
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
import com.garnovia.lawchat.buisness.homepage.search.HomePageSearchActivity;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.me.AttentionIndustryResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.FullListView;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnLoginIndustryFragment extends BaseFragment{

    private ListView listView;
    private ListView listViewTuiJian;
    private UnloginCircleAdapter mCircleAdapter;
    private UnloginCircleDymicAdapter mCircleDymicAdapter;

    private View headerSearch;
    private View bootomTitle;

    /**
     * Shared by reference with mCircleAdapter and also passed again through updateAdapter after
     * each load.
     */
    public ArrayList<AttentionIndustryResult.AttentionIndustry> tjCircleData = new ArrayList<AttentionIndustryResult.AttentionIndustry>();
    /**
     * Circle codes; once non-empty, refresh and load-more request topics instead of circles.
     */
    private List<String> codesData = new ArrayList<String>();
    /**
     * Backing list of mCircleDymicAdapter, cleared and filled in place.
     */
    private List<FriendDynamicResult.DynamicTopic> dynamicData = new ArrayList<FriendDynamicResult.DynamicTopic>();

    /**
     * Next topic page to request; findLocalTopicListOfIndustryCircle copies it when the request is
     * issued.
     */
    private int pageNum = 1;
    private RefreshLayout refreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.unlogin_industy_layout,container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        initListener();
    }

    private void initUI() {
        headerSearch = getView().findViewById(R.id.view_head_search);
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.unlogin_refreshlayout);
        listView = (ListView) getView().findViewById(R.id.unlogin_listview);

        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.unlogin_industy_header_tuijian,null);
        bootomTitle = LayoutInflater.from(getActivity()).inflate(R.layout.bootom_title,null);
        // The view is cast to FullListView but stored through a plain ListView field.
        listViewTuiJian = (FullListView) headView.findViewById(R.id.unlogin_insty_header_lv);
        mCircleAdapter = new UnloginCircleAdapter(getActivity(),tjCircleData,null,null, 1001);
        mCircleDymicAdapter = new UnloginCircleDymicAdapter(getActivity(),dynamicData);
        // The header is added as non-selectable and before setAdapter, which ListView required on
        // older platform versions.
        listView.addHeaderView(headView,null,false);
        // Must run before listViewTuiJian.setAdapter on the next line, for the same reason.
        judgeLongth();
        listViewTuiJian.setAdapter(mCircleAdapter);
        listView.setAdapter(mCircleDymicAdapter);
        findTuiJIanIndustry();
    }

    private void judgeLongth() {
        listViewTuiJian.addFooterView(bootomTitle,null,false);
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // With pageNum at 1, the next topic response clears dynamicData before appending.
                pageNum = 1;
                if (codesData != null && codesData.size() > 0) {
                    findLocalTopicListOfIndustryCircle(codesData);
                }else {
                    findTuiJIanIndustry();
                }
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (codesData != null && codesData.size() > 0) {
                    // The page request is deferred by 500 ms. pageNum is read when the deferred
                    // request is sent.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findLocalTopicListOfIndustryCircle(codesData);
                        }
                    },500);
                }else{
                    // With no codes yet, load-more falls back to loading the circles from the
                    // start.
                    pageNum = 1;
                    findTuiJIanIndustry();
                }

            }
        });

        headerSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageSearchActivity.invoke(getActivity(), 10012);

            }
        });

        bootomTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TuiJianMoreCircleActivity.invoke(getActivity(), 21);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        //下拉刷新控件关闭，不然出现刷新动画
        refreshLayout.setRefreshing(false);
    }

    //获取推荐行业圈
    private void findTuiJIanIndustry() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String userId) {
                // Argument 0 is passed to the request as it stands.
                return RequestNear.getInstance().getRecommendJobsCircle(0);
            }

            @Override
            public void onPostExecute(Serializable res, String error) {
                AttentionIndustryResult findResult = (AttentionIndustryResult)res;
                if (findResult.getStatus() == 0){
                    List<AttentionIndustryResult.AttentionIndustry> data = findResult.getData();
                    if (data != null && data.size() >0){
                      tjCircleData.clear();
                      tjCircleData.addAll(data);
                        // The loop runs exactly once and appends only the first circle's code;
                        // codesData is not cleared first.
                        for (int i = 0;i<1;i++){
                            codesData.add(data.get(i).getCode());
                        }
                        if (codesData != null && codesData.size() > 0) {
                            findLocalTopicListOfIndustryCircle(codesData);
                            refreshLayout.setLoadingMore(true);
                        } else {
                            //加载完毕
                            refreshLayout.setLoadingMore(false);
                            refreshLayout.setRefreshing(false);
                            ToastUtil.show("职业圈动态为空");

                        }

                    } else {
                        // An empty circle list keeps the old tjCircleData and only stops the
                        // spinner.
                        refreshLayout.setRefreshing(false);
                    }
                    // Runs for every status-0 response, whether or not new circles arrived.
                    mCircleAdapter.updateAdapter(tjCircleData, 1001);
                }else{
                    ToastUtil.show(findResult.getInfo());
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    //获取某推荐的行业圈动态信息
    private void findLocalTopicListOfIndustryCircle(final List<String> codes) {
        // Captured now, so the background request and the clear and increment below use the same
        // page even if pageNum changes meanwhile.
        final int page = pageNum;
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String userId) {
                return RequestNear.getInstance().getRecommendJobCircleTopic(
                        codes, page);
            }

            @Override
            public void onPostExecute(Serializable res, String error) {
                FriendDynamicResult friendDynamicResult = (FriendDynamicResult) res;
                if (friendDynamicResult.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> data = friendDynamicResult.getData();
                    // An empty page keeps the feed as it is and turns load-more off.
                    if (data == null || data.size() <= 0) {
                        //加载完毕
                        refreshLayout.setLoadingMore(false);
                    } else {
                        if (page == 1)
                            dynamicData.clear();
                        // Example: page 3 returns items, so pageNum becomes 4 and the next load
                        // asks for page 4.
                        pageNum = page + 1;
                        dynamicData.addAll(data);
                        mCircleDymicAdapter.notifyDataSetChanged();
                        refreshLayout.setLoadingMore(true);
                    }
                } else {
                    ToastUtil.show(friendDynamicResult.getInfo());
                }
                // Reached on every path, so the refresh indicator always stops.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
