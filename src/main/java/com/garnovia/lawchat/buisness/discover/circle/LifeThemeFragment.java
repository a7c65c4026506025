/*
 * Lists life-circle themes the user does not yet follow, pages through them with pull-to-refresh
 * and load-more, and lets the user follow a theme or narrow the list to themes picked through
 * search. On first view it loads local themes and then always chains a load of all themes for the
 * same page; both fill the shared data list, keeping only entries whose getIsAttention() is 0.
 * Search picks arrive either through a static callback on LifeThemeSearchActivity or through
 * onActivityResult and collect in dataSearchBack, which the adapter then shows in place of data.
 * Following a theme removes it from the shown list and asks the parent fragment to update.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.buisness.person.circle.PersonLifeAdapter;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 生活圈主题页面
 */

public class LifeThemeFragment extends BaseFragment implements View.OnClickListener {

    private ListView lv_Recommend;
    private PersonLifeAdapter mAdapter;
    private RefreshLayout rlLife;
    private View viewHeader;
    private TextView vShowTitle;

    /**
     * Parent fragment set through setFragment; its updateLife is called after a successful follow,
     * and a null value just skips that call.
     */
    private LifeCircleFragment fragment;

    /**
     * Themes requested per page by both theme queries.
     */
    private int pageSize = 30;
    /**
     * Last page that returned themes. Load-more asks for pageNum + 1, and pageNum only advances
     * when that page has items, so an empty or failed page is requested again on the next load.
     */
    private int pageNum = 1;

    /**
     * Themes shown while no search is active; both loaders clear and refill it.
     */
    private List<CreateLifeResult.Themes> data = new ArrayList<CreateLifeResult.Themes>();
    /**
     * Themes picked through search. While it is non-empty it is the list on screen, and follows
     * remove from it first.
     */
    private List<CreateLifeResult.Themes> dataSearchBack = new ArrayList<CreateLifeResult.Themes>();

    /**
     * Request code passed to LifeThemeSearchActivity and matched in onActivityResult.
     */
    private int REQUEST_CODE = 10010;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_life_theme, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    public LifeCircleFragment getFragment() {
        return fragment;
    }

    public void setFragment(LifeCircleFragment fragment) {
        this.fragment = fragment;
    }

    private void initUI() {
        rlLife = (RefreshLayout) getView().findViewById(R.id.rlLife);
        lv_Recommend = (ListView) getView().findViewById(R.id.recommend_life_lv);

        viewHeader = View.inflate(getActivity(), R.layout.view_header_search, null);
        viewHeader.findViewById(R.id.rlMore).setVisibility(View.VISIBLE);
        viewHeader.findViewById(R.id.tvMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleCategaryActivity.invoke(getActivity(),"category_life");
            }
        });

        vShowTitle = (TextView) viewHeader.findViewById(R.id.tv_show_title);
        // Added with isSelectable false, so tapping the header itself fires no item click.
        lv_Recommend.addHeaderView(viewHeader, null, false);

        mAdapter = new PersonLifeAdapter(getActivity(), data, 1002, false);
        lv_Recommend.setAdapter(mAdapter);

        // The first load asks for page 1; findLocalAllTheme then chains findAllTheme for the same
        // page.
        findLocalAllTheme(BaseApplication.getUserInfo().getUserRelativeName(),1);

        mAdapter.setAttentionCallBack(new PersonLifeAdapter.AttentionCallBack() {
            @Override
            public void attention(int position, String themeName, int isInterested) {
                attentionLifeCircle(position, BaseApplication.getUserInfo().getUserRelativeName(), themeName);
            }
        });


        rlLife.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findAllTheme(BaseApplication.getUserInfo().getUserRelativeName(),1);
            }
        });

        rlLife.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: with pageNum 2 this requests page 3, and pageNum becomes 3 only if page
                // 3 returns themes.
                findAllTheme(BaseApplication.getUserInfo().getUserRelativeName(),pageNum+1);
            }
        });

        // A static callback, so the search screen can push a pick straight into this fragment. A
        // non-null theme is appended to dataSearchBack and shown with the search text as title. A
        // null theme clears the title and the search list and shows data again. Both paths stop
        // the refresh indicator.
        LifeThemeSearchActivity.setBack(new LifeThemeSearchActivity.searchBack() {
            @Override
            public void setSearchBack(String search,CreateLifeResult.Themes theme) {

                if(theme!= null){
                    vShowTitle.setText(search);
                    dataSearchBack.add(theme);
                    mAdapter.updateAdapter(dataSearchBack, 1002, false);
                    rlLife.setLoadingMore(true);
                }else{
                    vShowTitle.setText("");
                    dataSearchBack.clear();

                    if(data != null){
                        mAdapter.updateAdapter(data, 1002, false);
                    }else{
                        findAllTheme(BaseApplication.getUserInfo().getUserRelativeName(),1);
                    }

                    rlLife.setLoadingMore(false);
                }

                rlLife.setRefreshing(false);
            }
        });
    }

    /**
     * Opens the search screen for a result; it is attached to the header's search area only after
     * a load returns at least one theme.
     */
    View.OnClickListener searchListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LifeThemeSearchActivity.invoke(getActivity(),REQUEST_CODE);
        }
    };

    private void findLocalAllTheme(final String username,final int page){
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String msg) {
                // data is replaced only for status 0 with a non-empty list. In every case
                // findAllTheme runs next, and if its page 1 returns themes it clears data again,
                // so the local results give way to the full list.
                LifeCircleResult result = (LifeCircleResult) serializable;
                if (result.getStatus() == 0) {
                    List<CreateLifeResult.Themes> themeList = result.getData().getThemeList();
                    if (themeList != null && themeList.size()>0) {
                        data.clear();
                        for(int i = 0;i< themeList.size();i++){
                            CreateLifeResult.Themes themes = themeList.get(i);
                            // Only themes with getIsAttention() equal to 0 are kept, so a page of
                            // 30 can add fewer than 30 rows.
                            if(themes != null && themes.getIsAttention() == 0){
                                data.add(themes);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        viewHeader.findViewById(R.id.ll_header_search).setOnClickListener(searchListener);
                    }
                }
                findAllTheme(username, page);
            }
            @Override
            public Serializable doInBackground(String s) {
                return RequestNear.getInstance().findLocalTheme(username, page, pageSize);
            }
        });
    }

    private void findAllTheme(final String username,final int page){
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String msg) {
                LifeCircleResult result = (LifeCircleResult) serializable;
                if (result.getStatus() == 0) {
                    List<CreateLifeResult.Themes> themeList = result.getData().getThemeList();
                    if (themeList != null && themeList.size()>0) {
                        // Page 1 acts as a refresh: pageNum resets and old rows are dropped before
                        // the new ones are appended. Any other page appends its rows and records
                        // that page number.
                        if(page == 1){
                            pageNum = 1;
                            data.clear();
                        }else{
                            pageNum = page;
                        }
                        for(int i = 0;i< themeList.size();i++){
                            CreateLifeResult.Themes themes = themeList.get(i);
                            if(themes != null && themes.getIsAttention() == 0){
                                data.add(themes);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        viewHeader.findViewById(R.id.ll_header_search).setOnClickListener(searchListener);
                        // Load-more is passed true while pages return themes and false after an
                        // empty page; a non-zero status changes neither.
                        rlLife.setLoadingMore(true);
                    }else{
                        rlLife.setLoadingMore(false);
                    }
                }
                // The refresh indicator stops whether or not the request succeeded.
                rlLife.setRefreshing(false);
            }
            @Override
            public Serializable doInBackground(String s) {
                return RequestNear.getInstance().findAllTheme(username, page, pageSize);
            }
        });
    }

    private void attentionLifeCircle(final int position,final String username,final String themeNo){
        // cancelLoading runs first in onPostExecute, so the loading dialog also closes on failure.
        showLoading("关注中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                return RequestNear.getInstance().createThemeofusermap(username, themeNo);
            }

            @Override
            public void onPostExecute(Serializable serializable, String msg) {
                cancelLoading();
                Result result = (Result) serializable;
                if(result.getStatus() == 0){
                    // A non-empty search list is what the adapter shows, so position indexes it;
                    // otherwise position indexes data.
                    List<CreateLifeResult.Themes> shown = dataSearchBack.isEmpty() ? data : dataSearchBack;
                    // A position past the end of the shown list is ignored, and then no toast is
                    // shown and the parent is not told.
                    if(position < shown.size()){
                        CreateLifeResult.Themes removed = shown.remove(position);
                        // data.remove(Object) drops the first entry equal to the removed theme, if
                        // there is one. Example: the search list holds one theme at position 0;
                        // that theme is removed from both lists, the search list becomes empty,
                        // and the next follow indexes data.
                        if(shown != data){
                            data.remove(removed);
                        }
                        mAdapter.notifyDataSetChanged();
                        ToastUtil.show("关注成功");
                        if(null != getFragment()){
                            getFragment().updateLife();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A matching result appends the returned theme to dataSearchBack and shows that list under
        // the returned name, like the non-null case of the static search callback.
        if(intent != null){
            if(requestCode == REQUEST_CODE){
                CreateLifeResult.Themes theme = (CreateLifeResult.Themes) intent.getSerializableExtra("search_theme");
                String str = intent.getStringExtra("search_name");

                vShowTitle.setText(str);
                dataSearchBack.add(theme);
                mAdapter.updateAdapter(dataSearchBack, 1002, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
