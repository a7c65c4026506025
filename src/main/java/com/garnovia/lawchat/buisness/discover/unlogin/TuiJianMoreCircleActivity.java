/*
 * Shows a paged, searchable list of recommended circles to a user who is not logged in, in one of
 * three modes fixed by the integer passed to invoke: industries, life circles or global city
 * circles. onCreate looks up the views, then setData picks the mode, builds one
 * UnloginCircleAdapter with that mode's list and code (1001, 1002 or 1003) and loads the first
 * page. Pull-to-refresh, load-more and typing in the search box all branch on the same mode and
 * call either a recommendation loader or a search loader through putAsyncTask. The recommendation
 * loaders and the life and global searches page with one shared pageNum counter, and each mode
 * keeps its recommendation results apart from its search results, so the adapter is switched
 * between the two lists as the box fills or empties.
 */
package com.garnovia.lawchat.buisness.discover.unlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.model.entity.discover.IndustryDynamicResult;
import com.garnovia.lawchat.model.entity.discover.global.UnloginCityGlobalResult;
import com.garnovia.lawchat.model.entity.me.AttentionIndustryResult;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleMyResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleResult;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐更多
 */
public class TuiJianMoreCircleActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    private View viewHeader;
    private ListView listView;
    private RelativeLayout rlUnLoginMore;
    private TextView tvUnloginMore;
    private UnloginCircleAdapter mCircleAdapter;
    private EditText ediSearch;
    private ArrayList<CityGlobal> globalArea_normal;

    /**
     * Next page to request, shared by every mode and by both recommendation and search loaders. It
     * is reset to 1 on refresh and on each text change, and it moves forward only after a
     * non-empty page arrives. Switching between search and recommendation therefore restarts from
     * page 1.
     */
    private int pageNum = 1;
    /**
     * Search loaders write only to the search lists, so a search never overwrites the
     * recommendations that are shown again when the box is cleared.
     */
    public ArrayList<AttentionIndustryResult.AttentionIndustry> tjCircleData = new ArrayList<>();
    public ArrayList<AttentionIndustryResult.AttentionIndustry> tjSearchCircleData = new ArrayList<>();
    public ArrayList<CreateLifeResult.Themes> lifeCircleData = new ArrayList<>();
    public ArrayList<CreateLifeResult.Themes> lifeSarchCircleData = new ArrayList<>();
    public ArrayList<UnloginCityGlobalResult.CityGlobal> globalCircleData = new ArrayList<>();
    public ArrayList<UnloginCityGlobalResult.CityGlobal> globalSearchCircleDataTmp = new ArrayList<>();
    /**
     * Holds the mode read from the intent, or -1 when the extra is absent. With -1, setData and
     * every listener match no branch, so no adapter is created and nothing loads.
     */
    private int typeFrom;

    /**
     * Starts the screen with the mode stored under the extra key that onCreate reads back. Only
     * 21, 22 or 23 lead to a list being loaded.
     */
    public static void invoke(Activity mActivity,int typeFrom){
        Intent intent = new Intent(mActivity,TuiJianMoreCircleActivity.class);
        intent.putExtra("type_froom",typeFrom);//21 更多行业  22更多生活圈  23 更多全球圈
        mActivity.startActivity(intent);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unlogin_industy_layout);
        typeFrom = getIntent().getIntExtra("type_froom",-1);
        // initView must run first because setData and the listeners use the views it looks up.
        // initLilstener comes after setData because the text watcher calls mCircleAdapter, which
        // only setData creates.
        initView();
        setData();
        initLilstener();
    }

    /**
     * Each mode gives the adapter only its own list, in the matching slot, with null in the other
     * two, plus its mode code. Mode 22 leaves the more row and the search hint at their layout
     * defaults.
     */
    private void setData() {
        if(typeFrom == 21){
            setTitle("更多推荐");
            rlUnLoginMore.setVisibility(View.VISIBLE);
            ediSearch.setHint("搜索感兴趣的职业");
            mCircleAdapter = new UnloginCircleAdapter(this, tjCircleData, null,null, 1001);
            listView.setAdapter(mCircleAdapter);
            findTuiJIanIndustry();

        }else if(typeFrom == 22){
            setTitle("推荐更多的生活圈子");
            mCircleAdapter = new UnloginCircleAdapter(this, null, null,lifeCircleData, 1002);
            listView.setAdapter(mCircleAdapter);
            getRecommendLifeCircle();
        }else if(typeFrom == 23){
            setTitle("更多推荐");
            // Fetches the city list before the adapter exists. With isRefresh false its callback
            // only stores globalArea_normal, so the missing adapter does no harm, and
            // getRecommendCityCircle uses the stored list if it has already arrived.
            findGlobalCity(false);
            ediSearch.setHint("搜索全球圈子城市");
            rlUnLoginMore.setVisibility(View.VISIBLE);
            mCircleAdapter = new UnloginCircleAdapter(this, null, globalCircleData,null, 1003);
            listView.setAdapter(mCircleAdapter);
            getRecommendCityCircle();
        }
    }

    /**
     * Hides the view_head_search header and shows header_search_edi instead, then takes the search
     * box from inside the header that is now visible.
     */
    private void initView() {
        refreshLayout = (RefreshLayout)findViewById(R.id.unlogin_refreshlayout);
        listView = (ListView)findViewById(R.id.unlogin_listview);
        rlUnLoginMore = (RelativeLayout)findViewById(R.id.rl_login_more);
        tvUnloginMore = (TextView)findViewById(R.id.tv_unlogin_more);
        View searcheHeader = findViewById(R.id.view_head_search);
        searcheHeader.setVisibility(View.GONE);
        viewHeader = findViewById(R.id.header_search_edi);
        viewHeader.setVisibility(View.VISIBLE);
        ediSearch =  (SearchClearEditText) viewHeader.findViewById(R.id.header_edi_search);
    }

    private void initLilstener() {
        tvUnloginMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more row closes this screen rather than opening another one.
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and reloads whatever kind of list the box
                // implies: the search for its text if it has any, otherwise the recommendations.
                if(typeFrom == 21){
                    refreshLayout.setRefreshing(true);
                    pageNum = 1;
                    if(!TextUtils.isEmpty(ediSearch.getText().toString().trim())){
                        search(ediSearch.getText().toString().trim());
                    }else{
                        findTuiJIanIndustry();
                    }
                }else if(typeFrom == 22){
                    refreshLayout.setRefreshing(true);
                    pageNum = 1;
                    if(!TextUtils.isEmpty(ediSearch.getText().toString())){
                        searchKeyTheme("nouser",ediSearch.getText().toString().trim());
                    }else{
                        getRecommendLifeCircle();
                    }
                }else if(typeFrom == 23){
                    refreshLayout.setRefreshing(true);
                    pageNum = 1;
                    if(!TextUtils.isEmpty(ediSearch.getText().toString())){
                        searchGlobal(ediSearch.getText().toString().trim());
                    }else{
                        getRecommendCityCircle();
                    }
                }
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more leaves pageNum unchanged, so the chosen loader asks for the page after
                // the last non-empty one received. The call is posted through the layout to run
                // 500 ms later.
                if(typeFrom == 21){
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!TextUtils.isEmpty(ediSearch.getText().toString().trim())){
                                search(ediSearch.getText().toString().trim());
                            }else{
                                findTuiJIanIndustry();
                            }
                        }
                    }, 500L);
                }else if(typeFrom == 22){
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!TextUtils.isEmpty(ediSearch.getText().toString())){
                                searchKeyTheme("nouser",ediSearch.getText().toString().trim());
                            }else{
                                getRecommendLifeCircle();
                            }
                        }
                    }, 500L);
                }else if(typeFrom == 23){
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!TextUtils.isEmpty(ediSearch.getText().toString())){
                                searchGlobal(ediSearch.getText().toString().trim());
                            }else{
                                getRecommendCityCircle();
                            }
                        }
                    }, 500L);
                }
            }
        });
        ediSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so each keystroke starts a new request from page 1. Mode 23
                // passes the raw text, while the other modes trim it first.
                if(ediSearch.getText().toString().length() > 0){
                    pageNum = 1;
                    if(typeFrom == 22){
                        searchKeyTheme("nouser",ediSearch.getText().toString().trim());
                    }else if(typeFrom == 21){
                        search(ediSearch.getText().toString().trim());
                    }else if(typeFrom == 23){
                        searchGlobal(s.toString());
                    }
                }else{
                    // 搜索框清空时恢复推荐列表
                    pageNum = 1;
                    if(typeFrom == 22){
                        // Recommendation lists are kept apart from the search lists, so clearing
                        // the box shows them at once. They are then reloaded from page 1 so that
                        // paging starts again from there.
                        mCircleAdapter.updateAdapterLife(lifeCircleData, 1002);
                        getRecommendLifeCircle();
                    }else if(typeFrom == 21){
                        mCircleAdapter.updateAdapter(tjCircleData, 1001);
                        findTuiJIanIndustry();
                    }else if(typeFrom == 23){
                        mCircleAdapter.updateAdapterGlobal(globalCircleData, 1003);
                        getRecommendCityCircle();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 获取推荐行业
     */
    private void findTuiJIanIndustry(){
        // Reads pageNum when the background request runs and again in onPostExecute, so the result
        // is placed according to the counter's value at reply time.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String str) {
                return RequestNear.getInstance().getRecommendJobsCircle(pageNum);

            }

            public void onPostExecute(Serializable result, String exception) {
                AttentionIndustryResult mResult = (AttentionIndustryResult)result;

                // Status 0 is handled as success. Any other status only shows the server's info
                // text and leaves the list and pageNum unchanged.
                if(mResult.getStatus() == 0){
                    List<AttentionIndustryResult.AttentionIndustry>list = mResult.getData();
                    if(list != null && list.size() > 0){
                        // Page 1 clears the list before adding to it, so a refresh replaces the
                        // list instead of appending. Example: after pages 1 and 2, pageNum is 3. A
                        // refresh sets it to 1, the reply clears tjCircleData, adds page 1 and
                        // leaves pageNum at 2.
                        if(pageNum == 1){tjCircleData.clear();}
                        tjCircleData.addAll(list);
                        pageNum++;
                        // A non-empty page passes true to setLoadingMore and an empty page passes
                        // false. Because pageNum is not advanced on an empty page, a later load
                        // asks for the same page again.
                        refreshLayout.setLoadingMore(true);
                    }else{
                        refreshLayout.setLoadingMore(false);
                    }
                    // Updating even after an empty page points the adapter back at the
                    // recommendation list, which matters when it was last showing search results.
                    mCircleAdapter.updateAdapter(tjCircleData, 1001);
                }else{
                    ToastUtil.show(mResult.getInfo());
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 推荐生活圈
     */
    private void getRecommendLifeCircle(){
        // Follows the same paging rules as the industry loader, but uses the life-circle request
        // and the LifeCircleMyResult response.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String str) {
                return RequestNear.getInstance().getRecommendLifeCircle(pageNum);
            }
            @Override
            public void onPostExecute(Serializable result, String exception) {
                LifeCircleMyResult json = (LifeCircleMyResult) result;
                if (json.getStatus() == 0) {
                    List<CreateLifeResult.Themes> list = json.getData();
                    if (list != null && list.size() > 0) {
                        if(pageNum == 1){
                            lifeCircleData.clear();
                        }
                        lifeCircleData.addAll(list);
                        pageNum++;
                        refreshLayout.setLoadingMore(true);
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }
                    mCircleAdapter.updateAdapterLife(lifeCircleData, 1002);
                } else {
                    ToastUtil.show(json.getInfo());
                }
                refreshLayout.setRefreshing(false);
            }

        });


    }

    /**
     * 行业搜索
     */
    private void search(String key){
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String str) {
                // Industry search is not paged. The key is sent without pageNum, and each
                // non-empty reply replaces tjSearchCircleData entirely.
                return RequestFriend.getInstance().searchIndustry(key);
            }
            public void onPostExecute(Serializable result, String exception) {
                IndustryDynamicResult mResult = (IndustryDynamicResult)result;
                if (mResult.getStatus() == 0) {
                    List<IndustryDynamicResult.IndustryDynamic> data = mResult.getData();
                    if(data != null && data.size() > 0 ){
                        tjSearchCircleData.clear();
                        AttentionIndustryResult.AttentionIndustry industry;
                        // Each hit is copied field by field into an AttentionIndustry, the element
                        // type the adapter is given in mode 1001.
                        for (int i = 0; i < data.size(); i++) {
                            industry = new AttentionIndustryResult.AttentionIndustry();
                            industry.setName(data.get(i).getName());
                            industry.setCode(data.get(i).getCode());
                            industry.setUsercount(data.get(i).getUsercount());
                            industry.setActivemembercnt(data.get(i).getActivemembercnt());
                            industry.setTopiccnt(data.get(i).getTopiccnt());
                            tjSearchCircleData.add(industry);
                        }
                        mCircleAdapter.updateAdapter(tjSearchCircleData, 1001);
                    }else{
                        // An empty result only shows a toast and leaves the previous list in the
                        // adapter. A non-zero status shows nothing and only stops the refresh
                        // indicator.
                        ToastUtil.show("没有更多的数据了");
                    }
                }
                cancelLoading();
                refreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * 生活圈搜索
     */
    private void searchKeyTheme(final String username, final String keyWord) {
        // Captures the page when the call is made, so the reply sets pageNum to that page plus one
        // instead of incrementing whatever pageNum has become by then. Example: a search sent for
        // page 1 leaves pageNum at 2, even if a text change reset it meanwhile.
        final int page = pageNum;
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String str) {
                // Asks for 20 themes per page under the given username. The callers here pass
                // nouser.
                return RequestNear.getInstance().searchKeyTheme(username, keyWord, page, 20);
            }

            @Override
            public void onPostExecute(Serializable result, String exception) {
                LifeCircleResult mResult = (LifeCircleResult) result;
                if (mResult.getStatus() == 0) {
                    List<CreateLifeResult.Themes> mList = mResult.getData().getThemeList();
                    if (mList != null && mList.size() > 0) {
                        // Only a reply for page 1 clears the search list, so load-more replies for
                        // later pages append to what is shown.
                        if(page == 1){
                            lifeSarchCircleData.clear();
                        }
                        pageNum = page + 1;
                        lifeSarchCircleData.addAll(mList);
                        mCircleAdapter.updateAdapterLife(lifeSarchCircleData, 1002);
                        refreshLayout.setLoadingMore(true);
                    }else{
                        refreshLayout.setLoadingMore(false);
                        // An empty page passes false to setLoadingMore and shows a toast, and the
                        // earlier search results stay on screen.
                        ToastUtil.show("没有更多的数据了");
                    }
                } else {
                    ToastUtil.show(mResult.getInfo());
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void searchGlobal(final String key){
        // Uses the same captured-page scheme as searchKeyTheme, with 50 cities per page. The
        // current user's relative name from BaseApplication is sent along with the key.
        final int page = pageNum;
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String str) {
                return RequestFriend.getInstance().searchGlobal(
                       BaseApplication.getUserInfo().getUserRelativeName(), key,page,50);
            }
            public void onPostExecute(Serializable result, String exception) {
                UnloginCityGlobalResult beans = (UnloginCityGlobalResult) result;
                if(beans.getStatus()==0){
                    // A non-zero status or null data changes nothing except ending the refresh
                    // indicator, and no toast is shown.
                    if(beans.getData()!=null){
                        List<UnloginCityGlobalResult.CityGlobal> list=  beans.getData();
                        if(list!=null&&!list.isEmpty()){
                            if(page == 1){
                                globalSearchCircleDataTmp.clear();
                            }
                            pageNum = page + 1;
                            globalSearchCircleDataTmp.addAll(list);
                            mCircleAdapter.updateAdapterGlobal(globalSearchCircleDataTmp, 1003);
                            refreshLayout.setLoadingMore(true);
                        }else{
                            ToastUtil.show("没有更多的数据了");
                            refreshLayout.setLoadingMore(false);
                        }
                    }
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 推荐城市排行
     */
    private void getRecommendCityCircle(){
        // Pages like the other recommendation loaders, but the adapter also needs the city list
        // from findGlobalCity before it is given the rows.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(
                    String str) {
                return RequestNear.getInstance().getRecommendCityCircle(
                        pageNum);
            }

            @Override
            public void onPostExecute(Serializable result,
                                      String exception) {
                UnloginCityGlobalResult beans = (UnloginCityGlobalResult) result;
                if(beans.getStatus()==0 && beans.getData()!=null){
                    List<UnloginCityGlobalResult.CityGlobal> list=  beans.getData();
                    if(list!=null&&!list.isEmpty()){
                        if(pageNum == 1){
                            globalCircleData.clear();
                        }
                        globalCircleData.addAll(list);
                        pageNum++;
                        refreshLayout.setLoadingMore(true);
                    }else{
                        refreshLayout.setLoadingMore(false);
                    }
                    // 城市列表未加载时先加载，加载完成后再刷新
                    if(globalArea_normal!=null&&globalArea_normal.size()>0){
                        mCircleAdapter.updateAdapterGlobalMore(globalCircleData, 1003,globalArea_normal);
                    }else {
                        // With isRefresh true, the fetch's callback hands the adapter
                        // globalCircleData as it stands when the city list arrives, including any
                        // pages added in the meantime.
                        findGlobalCity(true);
                    }
                }else{
                    ToastUtil.show(beans.getInfo());
                }
                refreshLayout.setRefreshing(false);
            }

        });
    }

    /**
     * Loads the city list named globalcity_noall.txt through RequestDiscover, passing this
     * activity as the context.
     */
    private void findGlobalCity(final boolean isRefresh){
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String str) {
                return RequestDiscover.getInstance().findGlobalCity(TuiJianMoreCircleActivity.this,
                        "globalcity_noall.txt");
            }

            @Override
            public void onPostExecute(Serializable result, String exception) {
                // A null result is ignored, which keeps any list already stored and skips the
                // adapter update.
                if(result==null){
                    return;
                }
                globalArea_normal = (ArrayList<CityGlobal>) result;
                // Only a call made with isRefresh true pushes the list to the adapter. The early
                // call from setData just stores it for getRecommendCityCircle.
                if(isRefresh){
                    mCircleAdapter.updateAdapterGlobalMore(globalCircleData, 1003,globalArea_normal);
                }
            }
        });
    }
}
