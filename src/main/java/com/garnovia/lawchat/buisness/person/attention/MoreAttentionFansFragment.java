/*
 * Shows paged recommendations of accounts to follow for one category and lets the user follow them
 * from the list. The category arrives in the fragment arguments. The first page is requested when
 * the view is created, pull-to-refresh restarts from page 1, and load-more asks for the next page.
 * Every page request is a background task whose result is appended to followerEntityList. That
 * list is the one handed to HeaderAdapter. Following a row runs a second task and, on success,
 * marks the row as followed so it cannot be followed again.
 */
package com.garnovia.lawchat.buisness.person.attention;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.near.FollowerEntity;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreAttentionFansFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener{
    private RefreshLayout refreshLayout;

    private ListView mListView;
    private List<FollowerEntity.FolEntity> followerEntityList = new ArrayList<>();
    private HeaderAdapter mAdapter;
    /**
     * Next page to request; it advances only after a successful, non-empty page, so an empty or
     * failed load retries the same page.
     */
    private int mPageNum = 1;
    private int mCategory;
    /**
     * Rows whose relation type is already 1 are ignored; otherwise the current user follows that
     * row's user.
     */
    HeaderAdapter.HeaderCallback mCallBack = new HeaderAdapter.HeaderCallback() {
        @Override
        public void setAttention(int position) {
            if(followerEntityList.get(position).getRelationType() == 1)
                return;
            addAttentionHeader(position, BaseApplication.getUserInfo().getUserRelativeName(), followerEntityList.get(position).getUser().getUsername());
        }
    };

    /**
     * Opens this fragment in the shared host activity, passing the category under the key read
     * back in initUI().
     */
    public static void invoke(Activity activity, int category) {
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        BaseFragmentActivity.toFragment(activity, MoreAttentionFansFragment.class, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_fresh_layout, container,
                false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        refreshLayout.setRefreshing(true);
        // Relies on initUI() having already read mCategory from the arguments.
        recommendFans(BaseApplication.getUserInfo()
                .getUserRelativeName(), mCategory, mPageNum, 20);
        setListener();
    }

    private void initUI(){
        getBaseActivity().setTitle("更多推荐");
        mCategory = getArguments().getInt("category");
        refreshLayout = (RefreshLayout)getView().findViewById(R.id.refreshlayout);
        mListView = (ListView) getView().findViewById(R.id.listview);
        mAdapter = new HeaderAdapter(getActivity(), followerEntityList,
                481, mCallBack);
        mListView.setAdapter(mAdapter);
    }

    private void setListener(){
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    /**
     * 推荐关注列表
     * @param username
     * @param pageNo
     * @param pageSize
     */
    private void recommendFans(final String username, final int category, final int pageNo, final int pageSize) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().recommendJobFollower(username, category, pageNo, pageSize);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {

                FollowerEntity entity = (FollowerEntity) result;
                // Failed or empty responses leave the list and page number untouched and only stop
                // the refresh spinner.
                if (entity.getStatus() == 0 && entity.getData() != null && entity.getData().size() > 0) {
                    // A page-1 result replaces the list, which is how refresh drops stale rows
                    // instead of duplicating them.
                    if (pageNo == 1) {
                        followerEntityList.clear();
                    }
                    mPageNum++;
                    followerEntityList.addAll(entity.getData());
                    // Uses the accumulated total, not the page size; a first page of 8 rows gives
                    // 8 and passes false, while 20 rows passes true.
                    if (followerEntityList.size() < 10) {
                        refreshLayout.setLoadingMore(false);
                    } else {
                        refreshLayout.setLoadingMore(true);
                    }

                    mAdapter.updateAdapter(followerEntityList);
                }
                refreshLayout.setRefreshing(false);

            }

        });
    }

    /**
     * 设置关注
     * @param position
     * @param fans
     * @param followEntity
     */
    private void addAttentionHeader(final int position, final String fans, final String followEntity) {
        showLoading("关注中...");

        putAsyncTask(new BaseAsyncTask.Listenner() {


            @Override
            public void onPostExecute(Serializable result, String tag) {
                Result r = (Result) result;

                if (r.getStatus() == 0) {
                    // Records the follow in shared preferences under the current user and sets the
                    // row's relation type to 1, which the callback checks to block repeat follows.
                    SharedPreferenceManager.setAttentionStatus(BaseApplication.getUserInfo().getUserRelativeName(), true);
                    followerEntityList.get(position).setRelationType(1);
                    mAdapter.updateAdapter(followerEntityList);
                } else {
                    ToastUtil.show("关注失败！", 0);
                }

                // Runs after both outcomes so the loading dialog never stays open.
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String arg0) {
                return RequestNear.getInstance().addAttention(fans, followEntity);
            }

        });
    }

    @Override
    public void onLoad() {
        // Requests mPageNum, which the last successful load already advanced to the following
        // page.
        recommendFans(BaseApplication.getUserInfo()
                .getUserRelativeName(), mCategory,  mPageNum, 20);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes onPostExecute clear the list before adding fresh results.
        mPageNum = 1;
        refreshLayout.setRefreshing(true);
        recommendFans(BaseApplication.getUserInfo()
                .getUserRelativeName(), mCategory,  mPageNum, 20);
    }
}
