/*
 * Shows a list of circles whose content and behaviour depend on the "strFrom" value given to
 * invoke. In "circle_list" mode it pages through the circles of one category. While the search box
 * holds text, it pages through keyword-search results instead. The other modes set up the adapter
 * but fetch nothing. Each request goes through putAsyncTask: doInBackground calls the server, and
 * onPostExecute updates the two Themes lists, the refresh and load-more indicators, and the
 * empty-state image. The page counters and search totals are shared by the refresh, load-more and
 * text-change handlers and by the result callbacks.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.buisness.message.PresenceManager;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.global.AttentionOrJoinResult;
import com.garnovia.lawchat.model.entity.discover.market.city.City;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleMyResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleResult;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.thirdapi.BaiDuLocation;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleListFragmentNew extends BaseFragment{
    private String strFrom, strTitle, userName;
    private TextView tvTitle, tvLocation;
    private RelativeLayout rlBack;
    private ImageView ivBgPic;
    private SearchClearEditText ediSearch;
    private RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * pageNum is the category page the next request asks for, and it advances only after a
     * non-empty page arrives. pageNumSearch is the page of the current keyword search; load-more
     * increments it first, and a new keyword or a refresh resets it to 1.
     */
    private int pageNum = 1, pageNumSearch = 1;
    private BaiDuLocation baiDuLocation;
    private CircleNewAadapter mAdapter;
    private String cCode;
    private String mCategary;
    private City city;
    /**
     * totalNum comes from the last search response's page total, and currentNum counts search
     * items received since page 1; search load-more continues only while currentNum < totalNum.
     * For example, with a total of 45 and pages of 20, pages 1 and 2 give 40, so page 3 is
     * requested; after it currentNum is 45 and the next load shows the no-more toast.
     */
    private int totalNum;
    private int currentNum;
    private List<CreateLifeResult.Themes> dataLifeSearch = new ArrayList<>();// 搜索结果
    private List<CreateLifeResult.Themes> dataCategoryLife = new ArrayList<>();// 全部的数据
    /**
     * Handed to the adapter only in industry_list mode; nothing here fills it.
     */
    private List<AttentionOrJoinResult.GlobalAttentionOrJoin> dataGlobal = new ArrayList<>();
    /**
     * The same three keys are read back in onViewCreated from the host activity's Intent, not from
     * getArguments(), so the key strings must stay the same in both places.
     */
    public static void invoke(Activity activity, String strFrom, String title, String categary) {
        Bundle args = new Bundle();
        args.putString("strFrom", strFrom);
        args.putString("title", title);
        args.putString("categary", categary);
        BaseFragmentActivity.toFragment(activity, CircleListFragmentNew.class, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.global_new_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        strFrom = intent.getStringExtra("strFrom");
        strTitle = intent.getStringExtra("title");
        mCategary = intent.getStringExtra("categary");
        // userName is set only when both a stored user name and a password exist; otherwise it
        // stays null and the category request is sent with a null user name.
        if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName())
                && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            userName=BaseApplication.getUserInfo().getUserRelativeName();
        }
        // initViews must run first because initListener attaches to the views it looks up; in
        // circle_list mode initViews also starts the first category load.
        initViews();
        initListener();
    }

    private void initListener() {
        rlBack.setOnClickListener(onClickListener);
        tvLocation.setOnClickListener(onClickListener);
        ediSearch.addTextChangedListener(textWatcher);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting pageNum makes the next category result clear dataCategoryLife before
                // appending; this happens in every mode.
                pageNum = 1;
                if (TextUtils.equals(strFrom, "industry_list")) {
                    ToastUtil.show("职业圈");
                    refreshLayout.setRefreshing(false);
                } else if (TextUtils.equals(strFrom, "circle_list")) {
                    // With text in the box, refresh restarts the keyword search at page 1;
                    // otherwise it reloads the category list from page 1.
                    if (!TextUtils.isEmpty(ediSearch.getText().toString().trim())) {
                        pageNumSearch = 1;
                        searchKeyTheme(BaseApplication.getUserInfo().getUsername(), ediSearch.getText().toString().trim());
                    } else {
                        getCirclesByCatetory(userName,mCategary);//圈子列表
                    }
                } else if (TextUtils.equals(strFrom, "circle_tuijian")) {
                }
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // In industry_list mode load-more acts only when the search box has text, even
                // though initViews hides that box in this mode.
                if (TextUtils.equals(strFrom, "industry_list")) {
                    if (!TextUtils.isEmpty(ediSearch.getText().toString().trim())) {
                        pageNum = 1;
                        ToastUtil.show("职业圈");
                        refreshLayout.setLoadingMore(false);
                    }
                } else if (TextUtils.equals(strFrom, "circle_list")) {//圈子列表
                    if (!TextUtils.isEmpty(ediSearch.getText().toString().trim())) {

                        if (currentNum<totalNum) {
                            pageNumSearch++;
                            searchKeyTheme(BaseApplication.getUserInfo().getUsername(), ediSearch.getText().toString().trim());
                        }else {
                            refreshLayout.setLoadingMore(false);
                            ToastUtil.show("没有更多的数据了");
                        }
                    } else {
                        // Category load-more requests the page pageNum already points to, because
                        // getCirclesByCatetory advances it after each non-empty page; an empty
                        // page shows a toast and stops load-more instead.
                        getCirclesByCatetory(userName,mCategary);
                    }
                } else if (TextUtils.equals(strFrom, "circle_tuijian")) {
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both indicators are cleared so a request that finishes after the pause does not leave a
        // spinner running; whether more can load is kept.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(refreshLayout.isLoadingMore());
    }

    // 搜索关键字主题
    private void searchKeyTheme(final String username, final String keyWord) {
        // Sends pageNumSearch as it is when doInBackground runs, with a page size of 20; the
        // response is cast to LifeCircleResult.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg) {
                return RequestNear.getInstance().searchKeyTheme(username, keyWord, pageNumSearch, 20);
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                LifeCircleResult baseResult = (LifeCircleResult) serializable;
                refreshLayout.setRefreshing(false);
                if (baseResult.getStatus() == 0) {
                    List<CreateLifeResult.Themes> themes = baseResult.getData().getThemeList();
                    if (themes != null && themes.size() > 0) {
                        // Clearing only on page 1 lets the first page replace old results while
                        // later pages append, and currentNum restarts with the list.
                        if (pageNumSearch == 1) {
                            dataLifeSearch.clear();
                            currentNum = 0;
                        }

                        currentNum=currentNum+themes.size();

                        dataLifeSearch.addAll(themes);

                        refreshLayout.setLoadingMore(true);
                        refreshLayout.setVisibility(View.VISIBLE);
                        ivBgPic.setVisibility(View.GONE);
                        mAdapter.setUpdateLifeCircle(dataLifeSearch, 1000);
                    } else {
                        // Any empty page, including a later one, hides the list behind the empty
                        // image.
                        ivBgPic.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        refreshLayout.setLoadingMore(false);
                        ToastUtil.show("暂未搜索到您想要的数据");
                    }
                    // totalNum is refreshed on every successful response, whether or not the page
                    // had items.
                    totalNum=baseResult.getData().getPages().getTotal();
                } else {
                    refreshLayout.setLoadingMore(false);
                }
            }
        });
    }

    // 初始化控件
    private void initViews() {
        // Views are found through getView(), which is valid here only because this runs from
        // onViewCreated, after onCreateView returned the layout.
        listView = (ListView) getView().findViewById(R.id.lv_global_new);
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.rl_global_new);
        tvTitle = (TextView) getView().findViewById(R.id.tvTitle);
        tvLocation = (TextView) getView().findViewById(R.id.tv_right);
        rlBack = (RelativeLayout) getView().findViewById(R.id.rlGroupBack);
        ediSearch = (SearchClearEditText) getView().findViewById(R.id.edit_search_circle);
        ivBgPic=(ImageView)getView().findViewById(R.id.iv_no_circle2);

        tvTitle.setText(strTitle);
        // Each mode decides which list object the adapter holds and which int mode it gets. Later
        // updates clear and refill those same lists and pass them back through
        // setUpdateLifeCircle.
        if (TextUtils.equals(strFrom, "industry_list")) {
            mAdapter = new CircleNewAadapter(getActivity(), null, dataGlobal, 1003, enjoyCallBack);
            listView.setAdapter(mAdapter);
            tvLocation.setVisibility(View.GONE);
            ediSearch.setVisibility(View.GONE);
            refreshLayout.setRefreshing(true);
        } else if (TextUtils.equals(strFrom, "circle_tuijian")) {
            tvLocation.setVisibility(View.GONE);
            mAdapter = new CircleNewAadapter(getActivity(), dataCategoryLife, null, 1000, enjoyCallBack);
            listView.setAdapter(mAdapter);
        } else if (TextUtils.equals(strFrom, "circle_list")) {
            mAdapter = new CircleNewAadapter(getActivity(), dataCategoryLife, null, 1003, enjoyCallBack);
            listView.setAdapter(mAdapter);
            refreshLayout.setRefreshing(true);
            tvLocation.setVisibility(View.GONE);
            // Only circle_list fetches data at start; industry_list just shows the refresh
            // spinner, and circle_tuijian loads nothing here.
            getCirclesByCatetory(userName,mCategary);//圈子列表
        } else {
            tvLocation.setVisibility(View.GONE);
        }
    }

    // 获取行业圈
    private void getJobStreeCircle() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg) {
                return null;
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
            }
        });
    }

    // 加入圈子
    private void attentionLifeCircle(final int position,final String username,final String themeNo) {
        // The list is picked when the join is requested, based on whether the search box was empty
        // at that moment, so a later text change does not redirect the update.
        final List<CreateLifeResult.Themes> shownList = TextUtils.isEmpty(ediSearch.getText().toString().trim()) ? dataCategoryLife : dataLifeSearch;
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg) {
                return RequestNear.getInstance().createThemeofusermap(username, themeNo);
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                Result result = (Result) serializable;
                if (result.getStatus()==0){
                    ToastUtil.show("加入成功");
                    // position indexes the list shown when the join was requested, so that list
                    // must not be reordered or reloaded while the join request is in flight. Only
                    // the local flag is changed; the list is not fetched again.
                    shownList.get(position).setIsAttention(1);
                    mAdapter.setUpdateLifeCircle(shownList,1000);
                }else {
                    ToastUtil.show(result.getInfo());
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    // 退出群聊
    private void dropThemeofusermap(final int position, final String username, final String themeNo) {
        // First leaves the group through RequestGroup. On success it deletes the local friend
        // record for themeNo and sends a presence update. Then, whatever that outcome, it calls
        // dropThemeofusermap, and only that Result drives the UI.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg) {
                Result result = RequestGroup.getInstance().exitgroup(BaseApplication.getUserInfo().getUserRelativeName(), themeNo);
                if (result.getStatus()==0){
                    FriendDBManager friendDBManager=new FriendDBManager();
                    friendDBManager.deleteUser(themeNo);
                    // sendPresence is posted to the UI thread instead of being called from
                    // doInBackground.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PresenceManager.sendPresence(getActivity(),themeNo, BaseApplication.getUserInfo().getUserRelativeName(),false);
                        }
                    });
                }
                return RequestNear.getInstance().dropThemeofusermap(username, themeNo);
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                Result result = (Result) serializable;
                if (result.getStatus() == 0) {
                    ToastUtil.show("退出成功");
                    // position indexes dataCategoryLife directly, unlike attentionLifeCircle,
                    // which uses whichever list was shown.
                    dataCategoryLife.get(position).setIsAttention(0);
                    mAdapter.setUpdateLifeCircle(dataCategoryLife, 1000);
                } else {
                    ToastUtil.show(result.getInfo());
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    //获取圈子按分类
    private void getCirclesByCatetory(final String userName,final String mCategory) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg) {
                // pageNum is read when the background work runs, not when the task is queued.
                return RequestNear.getInstance().getCirclesByCatetory(userName,
                        pageNum,mCategory);
            }

            @Override
            public void onPostExecute(Serializable serializable, String s) {
                LifeCircleMyResult result = (LifeCircleMyResult) serializable;
                refreshLayout.setRefreshing(false);
                if (result.getStatus() == 0) {
                    List<CreateLifeResult.Themes> data = result.getData();
                    if (data != null && data.size() > 0) {
                        // Example: pageNum 1 returns 20 items, so the list is cleared, filled and
                        // pageNum becomes 2, and the next load fetches page 2. An empty page
                        // leaves pageNum unchanged, so the same page is asked for again.
                        if (pageNum == 1) dataCategoryLife.clear();
                        dataCategoryLife.addAll(data);
                        pageNum++;
                    } else {
                        ToastUtil.show("暂无数据");
                        refreshLayout.setLoadingMore(false);
                    }
                    // Visibility follows the accumulated list, so an empty later page keeps the
                    // earlier items on screen.
                    if (dataCategoryLife != null && dataCategoryLife.size() > 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        ivBgPic.setVisibility(View.GONE);
                        mAdapter.setUpdateLifeCircle(dataCategoryLife, 1000);
                    } else {
                        ivBgPic.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(result.getInfo());
                    refreshLayout.setLoadingMore(false);
                }
            }
        });
    }

    /**
     * Runs on every edit of the search box; each change that leaves text starts a new search from
     * page 1.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // Clearing the box drops the search state and shows the category list already loaded,
            // without sending a new request.
            if (TextUtils.isEmpty(ediSearch.getText().toString().trim())) {
                if (TextUtils.equals(strFrom, "industry_list")) {
                    pageNumSearch = 1;
                    ToastUtil.show("职业圈");
                } else if (TextUtils.equals(strFrom, "circle_tuijian")) {
                } else if (TextUtils.equals(strFrom, "circle_list")) {
                    currentNum=0;
                    pageNumSearch=1;
                    dataLifeSearch.clear();
                    if (dataCategoryLife.size() > 0 && dataCategoryLife != null) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        ivBgPic.setVisibility(View.GONE);
                        mAdapter.setUpdateLifeCircle(dataCategoryLife, 1000);
                    } else {
                        ivBgPic.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // The spinner is switched on here, but the call at the end of this method turns it
                // off as soon as the search is queued.
                refreshLayout.setRefreshing(true);
                if (TextUtils.equals(strFrom, "industry_list")) {
                    pageNumSearch = 1;
                    ToastUtil.show("职业圈");
                } else if (TextUtils.equals(strFrom, "circle_tuijian")) {
                } else if (TextUtils.equals(strFrom, "circle_list")) {
                    // 新的关键字从第一页开始搜索
                    pageNumSearch = 1;
                    // Each keystroke queues its own search; every response writes into the shared
                    // dataLifeSearch as it completes.
                    searchKeyTheme(BaseApplication.getUserInfo().getUsername(), ediSearch.getText().toString().trim());
                }
            }
            // Runs for every branch, so the indicator set above stays on only until this point.
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back finishes the host activity. tv_right opens ChangeCityFragment with 1205, but
            // every branch of initViews hides that view.
            switch (v.getId()) {
                case R.id.rlGroupBack:// 返回
                    getActivity().finish();
                    break;
                case R.id.tv_right:// 切换城市
                    ChangeCityFragment.invoke(getActivity(), "change_city", 1205);
                    break;
                default:
                    break;
            }
        }
    };
    // 加入回调
    CircleNewAadapter.EnjoyCallBack enjoyCallBack = new CircleNewAadapter.EnjoyCallBack() {
        @Override
        public void enjoyOrExit(int position,String themeNo, int isAttention, int type) {
            if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) != 0) {
                return;
            }
            if (type==1003) {
                return;
            }
            if (type == 1000) {
                if (isAttention==1){
                    // The topic carries only the circle number; invokeFromDyna receives it with 1
                    // and 3.
                    FriendDynamicResult.DynamicTopic topic = new FriendDynamicResult.DynamicTopic();
                    topic.setCircleNo(themeNo);
                    GlobleOrLifeCircleDetailsActivity.invokeFromDyna(getActivity(), 1, 3, topic);
                }else {
                    refreshLayout.setRefreshing(true);
                    attentionLifeCircle(position,BaseApplication.getUserInfo().getUserRelativeName(), themeNo);
                }
            }
        }
    };

    /**
     * Nothing is reloaded on resume; the lists keep whatever the last responses left.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the superclass handles results; nothing from the city picker is read here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
