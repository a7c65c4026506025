/*
 * Shows a paged list of circles that the user can browse, search and join, and tells the caller
 * whether any join happened. The "from" extra picks the source. The category-based sources load
 * through getCirclesByCatetory into dataCategoryLife, and other sources load through findAllTheme
 * into data. Typing in either search box switches to searchKeyTheme results in dataSearch. Each
 * request goes through putAsyncTask, and its callback updates the shared lists, page counters,
 * spinner and load-more state. FLAG_IS_SEARCH decides which list refresh, load-more, item clicks
 * and joins act on, and a successful join sets isChange so finish() returns result code 1010.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.TopicItemActivity;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.buisness.near.life.CreateLifeAcitivity;
import com.garnovia.lawchat.buisness.person.circle.PersonLifeAdapter;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleMyResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreLifeCirlceActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private RefreshLayout rlLife;
    private ListView mListView;
    private PersonLifeAdapter mAdapter;
    private LinearLayout emptyLayout;
    private SearchClearEditText ediSearch;
    private TextView tvShow;
    private TextView tvShowMore;
    /**
     * Page size used only by findAllTheme requests; searchKeyTheme asks for pages of 20.
     */
    private int pageSize = 30;
    /**
     * Page counter for the non-search lists. findAllTheme sets it to the page it just received,
     * while getCirclesByCatetory advances it after each non-empty page, so in category mode it
     * already holds the next page to request.
     */
    private int pageNum = 1;
    /**
     * Holds only circles the user has not joined, because setThemes adds only entries with
     * isAttention == 0.
     */
    private List<CreateLifeResult.Themes> data = new ArrayList<>();
    /**
     * Search results across all fetched pages; item clicks and joins index into it while
     * FLAG_IS_SEARCH is true.
     */
    private List<CreateLifeResult.Themes> dataSearch = new ArrayList<>();
    /**
     * Accumulated category results; page 1 replaces its contents and later pages append.
     */
    private List<CreateLifeResult.Themes> dataCategoryLife = new ArrayList<>();
    /**
     * Stays null unless stored credentials exist, and is passed as is to getCirclesByCatetory.
     */
    private String userName;
    /**
     * True while either search box holds non-blank text; refresh, load-more, joins and item clicks
     * branch on it.
     */
    private boolean FLAG_IS_SEARCH = false;
    /**
     * Set when a join succeeds during a search. When the search text is cleared it makes the
     * watcher reload from the server instead of reusing the cached list, then it is reset to
     * false.
     */
    private boolean FLAG_IS_SEARCH_ENJPY = false;

    private SearchClearEditText viewLifeEdiSearch;
    private TextView viewLifeCancel;
    private View viewLifeSearch;
    private boolean isChange = false; //是否有加入圈子的操作
    /**
     * pageNumSearch is the search page to request, currentNum counts search results received so
     * far, and totalNum is the total the server reported; goToNextPage compares the two counts.
     */
    private int pageNumSearch = 1;
    private int currentNum;
    private int totalNum;
    private String strTitle;
    private String from;
    /**
     * onCreate overwrites this with the "category" extra, which falls back to -1 when the extra is
     * absent, as it is when started through invoke.
     */
    private int mCategory = -2;

    /**
     * Starts the screen without title or category extras, so strTitle is null and mCategory
     * becomes -1.
     */
    public static void invoke(Activity mContext, String from, int requestCode) {
        Intent intent = new Intent(mContext, MoreLifeCirlceActivity.class);
        intent.putExtra("from", from);
        mContext.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the screen for a category; the title is shown in the bar and the category number is
     * sent with each category request.
     */
    public static void invokeCategory(Activity mContext, String from, String title, int category, int requestCode) {
        Intent intent = new Intent(mContext, MoreLifeCirlceActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("title", title);
        intent.putExtra("category", category);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_life_cirlce);

        // userName is filled only when both the stored user name and password are non-empty.
        if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName()) && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            userName = BaseApplication.getUserInfo().getUserRelativeName();
        }

        // The extras must be read before initUI, because initUI branches on from and sends the
        // first request.
        from = getIntent().getStringExtra("from");
        strTitle = getIntent().getStringExtra("title");
        mCategory = getIntent().getIntExtra("category",-1);
        initUI();
        initListener();
    }

    /**
     * Overriding finish() means the cancel button and any other path that calls finish() attach
     * the result. Without a join the caller receives no result data.
     */
    @Override
    public void finish() {
        if (isChange) {
            Intent intent = new Intent();
            intent.putExtra("isChange", isChange);
            this.setResult(1010, intent);
        }
        super.finish();
    }

    private void initUI() {
        tvShow = (TextView) findViewById(R.id.tv_show);
        tvShowMore = (TextView) findViewById(R.id.tv_show_right);
        rlLife = (RefreshLayout) findViewById(R.id.rlLife);
        mListView = (ListView) findViewById(R.id.per_recommend_lv);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_search_layout);
        ediSearch = (SearchClearEditText) findViewById(R.id.edit_more_theme);
        // Shows the spinner before the first load; each request callback turns it off.
        rlLife.setRefreshing(true);

        viewLifeSearch = findViewById(R.id.life_search);
        viewLifeEdiSearch = (SearchClearEditText) viewLifeSearch.findViewById(R.id.hot_edi_search);
        viewLifeCancel = (TextView) viewLifeSearch.findViewById(R.id.hot_tv_canael);
        tvShowMore.setVisibility(View.VISIBLE);
        // The adapter starts bound to data. Category and search callbacks later rebind it to their
        // own list through updateAdapter.
        mAdapter = new PersonLifeAdapter(MoreLifeCirlceActivity.this, data, 1002, false);
        mListView.setAdapter(mAdapter);
        // hotlife_search shows the separate search bar with its cancel button. The three category
        // sources show ediSearch and load by category, and any other value loads all circles.
        if (TextUtils.equals(from, "hotlife_search")) {
            tvShow.setText("生活圈");
            viewLifeEdiSearch.setHint("搜索");
            viewLifeSearch.setVisibility(View.VISIBLE);
            rlLife.setRefreshing(true);
            findAllTheme(BaseApplication.getUserInfo().getUserRelativeName(), 1);

        } else if (TextUtils.equals(from, "category_life")) {
            setTitle(strTitle);
            tvShow.setText("选择");
            ediSearch.setVisibility(View.VISIBLE);
            ediSearch.setHint("搜索感兴趣的圈子");

            getCirclesByCatetory();
        } else if (TextUtils.equals(from, "unlogin_life")) {
            setTitle(strTitle);
            tvShow.setText("推荐圈子");
            ediSearch.setVisibility(View.VISIBLE);
            ediSearch.setHint("搜索感兴趣的圈子");
            getCirclesByCatetory();
        } else if (TextUtils.equals(from, "friend_circle")) {
            setTitle(strTitle);
            tvShow.setText("选择");
            // friend_circle hides the create button that the other sources keep visible.
            tvShowMore.setVisibility(View.GONE);
            ediSearch.setVisibility(View.VISIBLE);
            ediSearch.setHint("搜索感兴趣的圈子");
            getCirclesByCatetory();
        } else {
            ediSearch.setVisibility(View.VISIBLE);
            setTitle("更多生活圈");
            viewLifeEdiSearch.setHint("搜索");
            tvShow.setText("推荐的生活圈");
            rlLife.setRefreshing(true);
            findAllTheme(BaseApplication.getUserInfo().getUserRelativeName(), 1);
        }

        mListView.setOnItemClickListener(this);
        // A join needs a login: any nonzero result from the login check stops here. A circle
        // already marked isAttention == 1 only gets a toast and sends no request.
        mAdapter.setAttentionCallBack(new PersonLifeAdapter.AttentionCallBack() {
            @Override
            public void attention(final int position, String themeNo, int isAttention) {
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(MoreLifeCirlceActivity.this) != 0) {
                    return;
                }
                if (isAttention == 1) {
                    ToastUtil.show("已经加入该圈子了");
                    return;
                }
                String members = BaseApplication.getUserInfo().getUserRelativeName();
                attentionLifeCircle(position, members, themeNo);
            }
        });

        rlLife.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts at page 1 in whichever mode is active, and page 1
                // replaces the list contents in each request callback.
                if (FLAG_IS_SEARCH) {
                    pageNumSearch = 1;
                    searchKeyTheme(BaseApplication.getUserInfo().getUsername(), getSearchKey());
                } else {
                    pageNum = 1;
                    // category_life, unlogin_life and friend_circle reload by category. Every other
                    // source reloads all circles.
                    if (TextUtils.equals(from, "category_life") || TextUtils.equals(from, "unlogin_life") || TextUtils.equals(from, "friend_circle")) {
                        getCirclesByCatetory();
                    } else {
                        findAllTheme(BaseApplication.getUserInfo().getUserRelativeName(), 1);
                    }
                }
            }
        });

        rlLife.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // In search mode, load-more waits 500 ms and then runs goToNextPage. Category
                // load-more reuses pageNum, which the last category callback already advanced,
                // while findAllTheme asks for pageNum + 1.
                if (FLAG_IS_SEARCH) {
                    rlLife.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goToNextPage();
                        }
                    }, 500);
                } else {
                    if (TextUtils.equals(from, "category_life") || TextUtils.equals(from, "unlogin_life") || TextUtils.equals(from, "friend_circle")) {
                        getCirclesByCatetory();
                    } else {
                        findAllTheme(BaseApplication.getUserInfo().getUserRelativeName(), pageNum + 1);
                    }
                }
            }
        });
    }

    private void initListener() {
        //监听搜索的文字输入
        ediSearch.addTextChangedListener(textWatcher);
        // Both search fields share one watcher, so the watcher always reads both fields to decide
        // whether search mode is on.
        viewLifeEdiSearch.addTextChangedListener(textWatcher);
        viewLifeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreLifeCirlceActivity.this.finish();
            }
        });

        tvShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(MoreLifeCirlceActivity.this) != 0) {
                    return;
                }

                // category_life opens circle creation with the current category and title preset
                // under request code 168; the other sources open the category chooser first.
                if (TextUtils.equals(from, "category_life")) {
                    CreateLifeAcitivity.invode(MoreLifeCirlceActivity.this, 168, mCategory,strTitle);
                } else {
                    CircleCategaryActivity.invoke(MoreLifeCirlceActivity.this, "创建");
                }
            }
        });
    }


    /**
     * 根据关键字搜索生活圈
     */
    private void searchKeyTheme(final String username, final String keyWord) {
        // Requests page pageNumSearch with 20 items. Page 1 replaces dataSearch and resets
        // currentNum, and later pages append. An empty or missing list hides the list, shows the
        // empty layout and turns off load-more.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String parameter) {
                return RequestNear.getInstance().searchKeyTheme(username, keyWord, pageNumSearch, 20);
            }

            @Override
            public void onPostExecute(Serializable object, String errorDesc) {
                LifeCircleResult result = (LifeCircleResult) object;
                if (result.getStatus() == 0) {
                    rlLife.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    List<CreateLifeResult.Themes> list = result.getData().getThemeList();
                    if (list != null && list.size() > 0) {
                        if (pageNumSearch == 1) {
                            dataSearch.clear();
                            currentNum = 0;
                        }
                        currentNum += list.size();
                        dataSearch.addAll(list);
                        rlLife.setLoadingMore(true);
                        mAdapter.updateAdapter(dataSearch, 1002, false);
                    } else {
                        rlLife.setVisibility(View.GONE);
                        rlLife.setLoadingMore(false);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    // totalNum is refreshed on every successful response, so goToNextPage uses the
                    // latest total.
                    totalNum = result.getData().getPages().getTotal();
                }
                // The spinner is cleared whatever the status.
                rlLife.setRefreshing(false);
            }
        });
    }

    /**
     * 获取二级分类
     */
    private void getCirclesByCatetory() {
        // Requests page pageNum for mCategory, sent as a string. pageNum advances only after a
        // non-empty page, so an empty page leaves it unchanged and the next load asks for the same
        // page.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String parameter) {
                return RequestNear.getInstance().getCirclesByCatetory(userName, pageNum, mCategory + "");
            }

            @Override
            public void onPostExecute(Serializable object, String errorDesc) {
                LifeCircleMyResult result = (LifeCircleMyResult) object;
                if (result.getStatus() == 0) {
                    List<CreateLifeResult.Themes> list = result.getData();
                    if (list != null && list.size() > 0) {
                        if (pageNum == 1) { // 第一页
                            dataCategoryLife.clear();
                        }
                        dataCategoryLife.addAll(list);
                        pageNum++;
                    }
                    // The empty layout depends on the accumulated list and not on the last page.
                    // An empty later page therefore keeps the items already shown.
                    if (dataCategoryLife != null && dataCategoryLife.size() > 0) {
                        rlLife.setLoadingMore(true);
                        mAdapter.updateAdapter(dataCategoryLife, 1002, false);
                    } else {
                        rlLife.setVisibility(View.GONE);
                        rlLife.setLoadingMore(false);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    Logger.e(this, "二级分类 ==== " + dataCategoryLife.size());
                } else {
                    ToastUtil.show("网络异常,请稍后重试");
                }
                // This check runs after the status branch, so it also applies on failure. With 8
                // items in total, load-more is switched off even if the branch above had just
                // switched it on.
                if (dataCategoryLife.size() <= 10) { // 不超过10条时不再显示加载更多
                    rlLife.setLoadingMore(false);
                }
                rlLife.setRefreshing(false);
            }
        });

    }

    /**
     * 搜索框文字监听
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Search mode ends only when both fields are blank after trimming.
            if (TextUtils.isEmpty(ediSearch.getText().toString().trim()) && TextUtils.isEmpty(viewLifeEdiSearch.getText().toString().trim())) {
                dataSearch.clear();
                mAdapter.notifyDataSetChanged();
                FLAG_IS_SEARCH = false;
                rlLife.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // If a join happened during the search, the list is reloaded from the server. On
                // the all-circles path setThemes then leaves out the newly joined circle.
                if (FLAG_IS_SEARCH_ENJPY) {
                    rlLife.setRefreshing(true);
                    if (TextUtils.equals(from, "category_life") || TextUtils.equals(from, "unlogin_life")) {
                        pageNum = 1;
                        getCirclesByCatetory();
                    } else {
                        findAllTheme(BaseApplication.getUserInfo().getUserRelativeName(), 1);
                    }
                } else {
                    // With no join during the search, the cached list is shown again without a
                    // request. The all-circles path falls back to a request when its cache is
                    // empty.
                    if (TextUtils.equals(from, "category_life") || TextUtils.equals(from, "unlogin_life")) {
                        mAdapter.updateAdapter(dataCategoryLife, 1002, false);
                    } else {
                        if (data != null && data.size() > 0) {
                            mAdapter.updateAdapter(data, 1002, false);
                        } else {
                            rlLife.setRefreshing(true);
                            findAllTheme(BaseApplication.getUserInfo().getUserRelativeName(), 1);
                        }
                    }
                }
                FLAG_IS_SEARCH_ENJPY = false;
            } else {
                // Any non-blank text restarts the search at page 1, so each text change sends a
                // new request and the page-1 callback replaces the previous results.
                FLAG_IS_SEARCH = true;
                pageNumSearch = 1;
                if (TextUtils.equals(from, "hotlife_search")) {
                    searchKeyTheme(BaseApplication.getUserInfo().getUsername(),
                            viewLifeEdiSearch.getText().toString().trim());
                } else if (TextUtils.equals(from, "category_life")) {
                    searchKeyTheme(BaseApplication.getUserInfo().getUsername(),
                            ediSearch.getText().toString().trim());
                } else {
                    searchKeyTheme(BaseApplication.getUserInfo().getUsername(),
                            ediSearch.getText().toString().trim());
                }

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 滚动加载更多
     */
    private void goToNextPage() {
        // Fetches another page only while fewer results have arrived than the server total. With a
        // total of 45 and pages of 20, currentNum goes 20, 40, 45, and the next load-more shows
        // the no-more-data toast.
        if (currentNum < totalNum) {
            pageNumSearch++;
            searchKeyTheme(BaseApplication.getUserInfo().getUsername(), getSearchKey());
        } else {
            ToastUtil.show("没有更多的数据了");
        }
        // Load-more stays enabled after both branches.
        rlLife.setLoadingMore(true);
    }

    /**
     * hotlife_search types into the separate search bar; every other source uses ediSearch.
     */
    private String getSearchKey() {
        if (TextUtils.equals(from, "hotlife_search")) {
            return viewLifeEdiSearch.getText().toString().trim();
        }
        return ediSearch.getText().toString().trim();
    }


    /**
     * 获得自己的圈子和别人的
     */
    private void findMyTheme(final String username, final int pageNumber) {
        // For page 1 this fetches the user's own circles, clears data, adds the unjoined ones and
        // then chains findAllTheme for the same page. For later pages it skips the request and
        // returns an empty result with status 0, so only findAllTheme runs.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String parameter) {
                if (pageNumber > 1) {
                    LifeCircleMyResult result = new LifeCircleMyResult();
                    result.setStatus(0);
                    return result;
                } else {
                    return RequestNear.getInstance().findMyTheme(username);
                }
            }

            @Override
            public void onPostExecute(Serializable object, String errorDesc) {
                LifeCircleMyResult lifeCircleResultMy = (LifeCircleMyResult) object;
                if (lifeCircleResultMy.getStatus() == 0) {

                    if (pageNumber == 1) {
                        data.clear();
                        List<CreateLifeResult.Themes> list = lifeCircleResultMy.getData();
                        if (list != null && list.size() > 0) {
                            setThemes(list);
                        }
                    }
                    findAllTheme(username, pageNumber);
                }
            }
        });
    }

    /**
     * 找到所有的
     */
    private void findAllTheme(final String username, final int pageNumber) {
        // Requests pageNumber with pageSize items. Page 1 clears data and resets pageNum, and
        // later pages record pageNumber so the next load-more asks for the page after it. An empty
        // page turns load-more off. The spinner and loading indicator are cleared whatever the
        // status.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String parameter) {
                return RequestNear.getInstance().findAllTheme(username, pageNumber, pageSize);
            }

            @Override
            public void onPostExecute(Serializable object, String errorDesc) {
                LifeCircleResult result = (LifeCircleResult) object;
                if (result.getStatus() == 0) {
                    if (pageNumber == 1) {
                        pageNum = 1;
                        data.clear();
                    } else {
                        pageNum = pageNumber;
                    }
                    List<CreateLifeResult.Themes> list = result.getData().getThemeList();
                    if (list != null && list.size() > 0) {
                        rlLife.setLoadingMore(true);
                        setThemes(list);
                    } else {
                        rlLife.setLoadingMore(false);
                    }
                }
                rlLife.setRefreshing(false);
                cancelLoading();
            }
        });
    }

    /**
     * 只添加未加入的圈子
     */
    private void setThemes(List<CreateLifeResult.Themes> list) {
        // Appends and never clears, so callers clear data first when they need page 1. Null
        // entries and joined circles are skipped: a page of 30 with 5 joined circles adds 25 rows.
        for (int i = 0; i < list.size(); i++) {
            CreateLifeResult.Themes themesFindAll = list.get(i);
            if (themesFindAll != null) {
                if (themesFindAll.getIsAttention() == 0) {

                    data.add(themesFindAll);
                }
            }
        }
        mAdapter.updateAdapter(data, 1002, false);
    }

    /**
     * 关注更多的生活圈
     */
    private void attentionLifeCircle(final int position, final String userName, final String themeNo) {
        // Sends the join request. FLAG_IS_SEARCH is read when the response arrives, so the list
        // that gets updated is the one for the mode active at that moment.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String parameter) {
                return RequestNear.getInstance().createThemeofusermap(userName, themeNo);
            }

            @Override
            public void onPostExecute(Serializable object, String errorDesc) {
                Result result = (Result) object;
                if (FLAG_IS_SEARCH) {
                    // The position is checked against dataSearch because the search list may have
                    // been replaced while the request was running.
                    if (result.getStatus() == 0 && position < dataSearch.size()) {
                        // The flag is set on every successful join, so finish() returns a result.
                        isChange = true;
                        FLAG_IS_SEARCH_ENJPY = true;
                        dataSearch.get(position).setIsAttention(1);
                        mAdapter.updateAdapter(dataSearch, 1002, false);
                        ToastUtil.show("加入成功");
                    } else {
                        ToastUtil.show("已经加入过了");
                    }
                } else {
                    if (result.getStatus() == 0) {
                        isChange = true;
                        // Category lists keep the joined circle and mark it as joined. The
                        // all-circles list drops it, which keeps the rule that data holds only
                        // unjoined circles.
                        if (TextUtils.equals(from, "category_life") || TextUtils.equals(from, "friend_circle")) {
                            dataCategoryLife.get(position).setIsAttention(1);
                            mAdapter.updateAdapter(dataCategoryLife, 1002, false);
                        } else {
                            data.remove(position);
                            mAdapter.notifyDataSetChanged();
                        }
                        ToastUtil.show("加入成功");

                    } else {
                        ToastUtil.show("网络错误或者已经加入过了");
                    }


                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing reloads when the child returns no data intent. Code 1007 reloads by category and
        // 1009 reloads all circles, and only when the child reports isChange.
        if (data != null) {
            switch (requestCode) {
                case 1007:
                    // The spinner is started only when isChange is set.
                    if (data.getBooleanExtra("isChange", false)) {
                        rlLife.setRefreshing(true);
                        getCirclesByCatetory();
                    }
                    break;
                case 1009:
                    if (data.getBooleanExtra("isChange", false)) {
                        rlLife.setRefreshing(true);
                        findAllTheme(BaseApplication.getUserInfo().getUserRelativeName(), 1);
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picks the list for the current mode, and position indexes into that same list. The login
        // check runs only after a circle has been found.
        CreateLifeResult.Themes themesObject = null;
        if (FLAG_IS_SEARCH) {
            if (TextUtils.equals(from, "category_life") || TextUtils.equals(from, "friend_circle")) {
                themesObject = dataSearch.get(position);
            } else {
                themesObject = dataSearch.get(position);
            }
        } else {
            if (TextUtils.equals(from, "category_life") || TextUtils.equals(from, "unlogin_life") || TextUtils.equals(from, "friend_circle")) {
                themesObject = dataCategoryLife.get(position);
            } else {
                themesObject = data.get(position);
            }
        }
        if (themesObject == null) {
            return;
        }
        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(MoreLifeCirlceActivity.this) != 0) {
            return;
        }
        // category_life opens the circle with code 1007 so onActivityResult reloads by category;
        // every other source uses 1009, which reloads all circles.
        if (TextUtils.equals(from, "hotlife_search") || TextUtils.equals(from, "friend_circle")) {
            TopicItemActivity.invode(MoreLifeCirlceActivity.this, themesObject, 1009);
        } else if (TextUtils.equals(from, "category_life")) {
            TopicItemActivity.invode(MoreLifeCirlceActivity.this, themesObject, 1007);
        } else
            TopicItemActivity.invode(MoreLifeCirlceActivity.this, themesObject, 1009);
    }
}
