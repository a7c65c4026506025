/*
 * Shows a paged list of one user's fans or followed accounts, chosen by the "type" extra, with a
 * header of up to three recommended accounts and a local search over the loaded rows. Each page
 * request runs through putAsyncTask. Its response is added to a full copy, listAttentions or
 * listFans, and to data, the rows the AttentionAdapter draws, and cursor holds the next page
 * number. Row callbacks and popup buttons start follow, unfollow and remove-fan requests, and
 * their results patch data in place instead of reloading it. Follow-count changes are tallied in
 * isChange and isChangeNum and handed back to the caller in finish().
 */
package com.garnovia.lawchat.buisness.person.attention;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.near.AddAttention;
import com.garnovia.lawchat.model.entity.near.AttentionResult;
import com.garnovia.lawchat.model.entity.near.AttentionResult.Attentions;
import com.garnovia.lawchat.model.entity.near.FansResult;
import com.garnovia.lawchat.model.entity.near.FansResult.FollowEntity.Fans;
import com.garnovia.lawchat.model.entity.near.FollowerEntity;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SearchUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttentionActivity extends BaseActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener,
        AdapterView.OnItemClickListener {

    /**
     * Read from the "type" extra. If the extra is absent the value stays -1, no case in initUI or
     * refreshAndLoad matches, and no list request is made.
     */
    private int type = -1;// 列表类型(粉丝/关注)

    private LinearLayout llFatherLayout;
    private SearchUtils searchUtils;

    private RefreshLayout refreshLayout;
    private ListView mListView;

    private LinearLayout noEmptyLayout;
    private RelativeLayout emptyLayout;
    private TextView tvFansNums;
    private AttentionAdapter mAdapter;
    private HeaderAdapter headerAdapter;
    private ImageView ivRight;
    private RelativeLayout layout_fans;

    /**
     * One-based page number for the next list request. Pull-to-refresh, closing the search and a
     * successful follow reset it to 1, and it advances only after a non-empty page.
     */
    private int cursor = 1;
    /**
     * Rows drawn by mAdapter, holding Attentions or Fans objects. The list is passed to the
     * adapter when the adapter is built, and each change to it here is followed by
     * notifyDataSetChanged.
     */
    private List<Object> data = new ArrayList<Object>();
    private String username = "";
    private String userNikeName = "";
    private User user;
    /**
     * Follow records passed in through the "attention" extra. When the list is non-empty, judge()
     * checks each loaded following row against it to set that row's follow state.
     */
    private List<Attentions> attentions = new ArrayList<AttentionResult.Attentions>();
    /**
     * All followed-account pages loaded so far, in load order. Search filters this list, and
     * clearing the search text restores data from it.
     */
    private List<Attentions> listAttentions = new ArrayList<AttentionResult.Attentions>();
    /**
     * Latest search result for the following list. While results are shown, cancelAttention
     * indexes it by row position.
     */
    List<Attentions> searchList = new ArrayList<AttentionResult.Attentions>();

    /**
     * All fan pages loaded so far. Fan search works on it, and an empty search text restores data
     * from it.
     */
    private List<Fans> listFans = new ArrayList<FansResult.FollowEntity.Fans>();

    /**
     * True while data holds search results rather than the full list.
     */
    private boolean FLAG_IS_SEARCH;
    /**
     * These four flags are set in initUI from type and from whether username is the logged-in
     * user. Search and the close-search reload use them to pick the fans or the following list.
     */
    private boolean FLAG_MY_ATTENTION;
    private boolean FLAG_MY_FANS;
    private boolean FLAG_SHOUYE_FANS;
    private boolean FLAG_SHOUYW_ATTENTION;
    private SelectPopuwindow sPopuwindow;
    private View sView;
    /**
     * Row index saved when the unfollow popup opens. The popup buttons read it later in onClick.
     */
    private int position = 0;
    /**
     * Username of the row whose popup was opened. It is the target of a remove-fan or unfollow
     * request, and it stays "" until the first callback.
     */
    private String following = "";
    private TextView tvHeader, tvSearch, tvMore;
    private TextView tvAll;
    /**
     * Value of the "from" extra. "FLAG_FROM_OTHER" makes the unfollow action open that user's
     * homepage instead of the popup.
     */
    private String typeFrom;
    /**
     * Set by the adapter callback. In cancelAttention it decides whether the row is only marked as
     * unfollowed or is removed.
     */
    private boolean isFans = false;
    private MessageDBManager dbManager;
    private RelativeLayout rlAttentionSearch;
    private RelativeLayout rlTitleLayout;

    /**
     * Starts this screen for a result and copies every extra from data into the intent. The
     * caller's result handler receives whatever finish() sets.
     */
    public static void invode(Activity act, int requestCode, Bundle data) {
        Intent intent = new Intent(act, AttentionActivity.class);
        intent.putExtras(data);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_person_attention);
        // dbUserManager must exist before initUI runs, because initUI looks the user up through
        // it.
        dbUserManager = new FriendDBManager();
        initUI();
        // Fills the recommendation header with page 1 at a size of 5. recommendFans keeps at most
        // 3 of the returned entries.
        recommendFans(BaseApplication.getUserInfo().getUserRelativeName(), 2, 1, 5);
        initListener();
    }

    private void initListener() {
        tvMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //更多数据
                MoreAttentionFansFragment.invoke(AttentionActivity.this, 1);
            }
        });

    }

    private boolean isChange = false;//数据是否改变了
    private int isChangeNum = 0;//当前用户关注数的变化量,关注时+1,取消关注时-1

    @Override
    public void finish() {
        // The result is set only after at least one follow or unfollow succeeded. Otherwise
        // Android hands the caller the default RESULT_CANCELED with no data. Example: follow two
        // accounts and unfollow one, and the caller gets isChangeNum 1.
        if (isChange) {
            // The intent only carries extras back to the caller; its MainActivity target does not
            // affect how the result is delivered.
            Intent dataResult = new Intent(this, MainActivity.class);
            dataResult.putExtra("isChange", true);
            dataResult.putExtra("type", type);
            dataResult.putExtra("isChangeNum", isChangeNum);
            setResult(RESULT_OK, dataResult);
        }
        super.finish();
    }

    private FriendDBManager dbUserManager;

    private void initUI() {

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                type = bundle.getInt("type", -1);
                typeFrom = bundle.getString("from");
                // When the extra is absent, the list owner falls back to the logged-in user, so
                // the list shows that user's own fans or follows.
                username = bundle.getString("username", BaseApplication.getUserInfo().getUserRelativeName());
                userNikeName = bundle.getString("usernikename", "");
                // Unchecked cast of the serialized follow-record list. A missing key yields null,
                // which the check below handles.
                List<Attentions> serializable = (List<Attentions>) bundle.getSerializable("attention");
                user = dbUserManager.getUser(username);
                // Only a non-empty list replaces attentions. With no list, judgeAttentionRelation
                // appends rows unchanged and keeps the follow state the server sent.
                if (serializable != null && serializable.size() > 0) {
                    this.attentions.clear();
                    this.attentions.addAll(serializable);
                }
            }
        }
        layout_fans = (RelativeLayout) findViewById(R.id.wo_fans_news);
        // The list header is inflated separately with its own ListView for recommendations. tvMore
        // and tvAll live inside it, so they are looked up on inflate rather than on the activity.
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_attention_list_header, null);
        ListView mHeaderList = (ListView) inflate.findViewById(R.id.listview);
        tvMore = (TextView) inflate.findViewById(R.id.tv_more);
        // headerAdapter is given followerEntityList, and mHeaderCall indexes the same list by
        // position. mHeaderCall is a field initializer, so it already exists when initUI runs.
        headerAdapter = new HeaderAdapter(this, followerEntityList, 480, mHeaderCall);
        mHeaderList.setAdapter(headerAdapter);


        emptyLayout = (RelativeLayout) findViewById(R.id.attention_empty_layout);
        rlAttentionSearch = (RelativeLayout) findViewById(R.id.rl_attention_search);
        rlTitleLayout = (RelativeLayout) findViewById(R.id.person_attention_header);
        TextView emptyTV = (TextView) findViewById(R.id.attention_empty_tv);
        ImageView emptyIV = (ImageView) findViewById(R.id.attention_empty_iv);
        noEmptyLayout = (LinearLayout) findViewById(R.id.attention_no_empty_layout);
        llFatherLayout = (LinearLayout) findViewById(R.id.ll_attention_father_layout);

        refreshLayout = (RefreshLayout) findViewById(R.id.attention_refreshlayout);
        tvHeader = (TextView) findViewById(R.id.person_attention_header_tv);
        tvSearch = (TextView) findViewById(R.id.person_attention_search_tv);
        tvAll = (TextView) inflate.findViewById(R.id.person_attention_all_tv);
        ivRight = (ImageView) findViewById(R.id.person_attention_choice);

        tvFansNums = (TextView) findViewById(R.id.wo_fans_num);

        // SearchUtils calls textWatcher on each edit of the search text and calls hideCallBack
        // when the search bar closes.
        searchUtils = new SearchUtils(this, rlTitleLayout, llFatherLayout, "搜索全部关注", textWatcher, hideCallBack);

        mListView = (ListView) findViewById(R.id.person_attention_lv);
        // Adding a header view shifts every row's list position up by one. onItemClick undoes this
        // with position - 1.
        mListView.addHeaderView(inflate, mListView, false);
        mAdapter = new AttentionAdapter(this, data);
        mListView.setAdapter(mAdapter);
        // For 58 and 59 the mode flags depend on whether the list owner is the logged-in user,
        // while 60 and 61 always mark the user's own list. Only case 60 leaves layout_fans, the
        // new-fans entry, visible. The title falls back to the username when no nickname was
        // passed.
        switch (type) {
            case 58: {//粉丝

                if (TextUtils.equals(username, BaseApplication.getUserInfo().getUserRelativeName())) {
                    FLAG_MY_FANS = true;
                } else {
                    FLAG_SHOUYE_FANS = true;
                }
                layout_fans.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(userNikeName)) {
                    tvHeader.setText(userNikeName + "的粉丝");
                    emptyTV.setText(userNikeName + "目前还没有粉丝");
                } else {
                    tvHeader.setText(username + "的粉丝");
                    emptyTV.setText(username + "目前还没有粉丝");
                }
                tvAll.setText("全部粉丝");
                tvSearch.setVisibility(View.GONE);
                emptyIV.setImageResource(R.drawable.wufensi);
                // First page request. cursor is still 1, so the response replaces data.
                findFansListData(username);

                break;
            }
            case 59: {//关注
                if (TextUtils.equals(username, BaseApplication.getUserInfo().getUserRelativeName())) {
                    FLAG_MY_ATTENTION = true;
                } else {
                    FLAG_SHOUYW_ATTENTION = true;
                }
                layout_fans.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(userNikeName)) {
                    tvHeader.setText(userNikeName + "的关注");
                    emptyTV.setText(userNikeName + "尚未关注他人");
                } else {
                    tvHeader.setText(username + "的关注");
                    emptyTV.setText(username + "尚未关注他人");
                }
                tvSearch.setVisibility(View.GONE);
                tvAll.setText("全部关注");
                emptyIV.setImageResource(R.drawable.wuguanzhu);
                findAttentionListData(username);
                break;
            }

            case 60: {//我的粉丝
                FLAG_MY_FANS = true;
                tvHeader.setText("我的粉丝");
                tvAll.setText("全部粉丝");
                tvSearch.setText("搜索全部粉丝");
                emptyTV.setText("您目前还没有粉丝");
                emptyIV.setImageResource(R.drawable.wufensi);

                findFansListData(username);

                break;
            }
            case 61: {//我关注的

                FLAG_MY_ATTENTION = true;

                layout_fans.setVisibility(View.GONE);

                tvHeader.setText("我关注的");
                tvAll.setText("全部关注");
                tvSearch.setText("搜索全部关注");
                emptyTV.setText("您尚未关注他人");
                emptyIV.setImageResource(R.drawable.wuguanzhu);

                findAttentionListData(username);
                break;
            }
        }
        dbManager = new MessageDBManager();
        // The new-fans badge is shown only for a positive count. Example: a count of 3 shows "3",
        // and 0 hides the badge.
        int queryNewFans = dbManager.getNewFansCount();
        if (queryNewFans > 0) {
            tvFansNums.setVisibility(View.VISIBLE);
            tvFansNums.setText(queryNewFans + "");
        } else {
            tvFansNums.setVisibility(View.GONE);
        }

        // setListener only registers callbacks. sPopuwindow, created next in initPop, is first
        // used when a row callback fires.
        setListener();
        initPop();
    }

    private void setListener() {
        findViewById(R.id.person_attention_cancel).setOnClickListener(this);
        rlAttentionSearch.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        mListView.setOnItemClickListener(this);
        // The adapter reports row actions here. Action 56 opens the unfollow popup or, when the
        // screen was opened from another user, that user's homepage. Action 57 follows the row's
        // user right away.
        mAdapter.setAttentionCallBack(new AttentionAdapter.AttentionCallBack() {

            @Override
            public void callBack(int action, String username, int position,
                                 boolean isFans) {

                // While search results are shown, the search keyboard is hidden before the action
                // runs.
                if (FLAG_IS_SEARCH) {

                    searchUtils.hideKeyBoard();
                }
                AttentionActivity.this.isFans = isFans;
                switch (action) {
                    case 56: { //取消关注
                        following = username;

                        if (TextUtils.equals(typeFrom, "FLAG_FROM_OTHER")) {
                            HomePageInfoActivity.invode(AttentionActivity.this, username, "", 0, null);
                        } else {
                            // The popup buttons run later in onClick, so the row index is stored
                            // here for them to use.
                            AttentionActivity.this.position = position;

                            sPopuwindow.showPopupWindowAnimationFronBottom(AttentionActivity.this, sView, R.id.vB, R.id.ll);
                        }
                        break;
                    }
                    case 57: { //添加关注
                        // The follow runs from the logged-in user to the row's user, whoever owns
                        // the list.
                        addAttention(position, BaseApplication.getUserInfo().getUserRelativeName(), username);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The popup's three buttons route to onClick: tvPublish unfollows, tvAddGroup removes a fan,
     * and tvCancel closes the popup. The new-fans entry layout_fans gets its click listener here
     * as well.
     */
    private void initPop() {
        sPopuwindow = new SelectPopuwindow();
        sView = LayoutInflater.from(this).inflate(
                R.layout.popup_context_create_group, null);
        sView.findViewById(R.id.ll_republish).setVisibility(View.VISIBLE);
        TextView tvGroup = (TextView) sView.findViewById(R.id.tvGroup);
        TextView tvPublish = (TextView) sView.findViewById(R.id.tvPublish);
        TextView tvAddGroup = (TextView) sView.findViewById(R.id.tvAddGroup);
        TextView tvCancel = (TextView) sView.findViewById(R.id.tvCancel);

        tvGroup.setTextColor(getResources().getColor(R.color.text_black_dark));
        tvGroup.setText("确定不再关注");
        tvPublish.setText("不在关注");
        tvAddGroup.setText("移除粉丝");
        tvAddGroup.setTextColor(Color.rgb(250, 83, 61));
        tvCancel.setTextColor(Color.rgb(56, 172, 255));
        tvAddGroup.setTextSize(17);
        tvPublish.setTextSize(17);
        tvAddGroup.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        layout_fans.setOnClickListener(this);

    }

    /**
     * 请求 我关注的
     */
    private void findAttentionListData(final String username) {

        // Loads one page of followed accounts for username at the page number cursor holds when
        // the task runs.
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String attachment) {
                // The refresh spinner is stopped on every response, including failures.
                refreshLayout.setRefreshing(false);
                AttentionResult ar = (AttentionResult) result;
                if (ar.getStatus() == 0) {
                    List<AttentionResult.Attentions> list = ar.getData()
                            .getFollowerEntities();
                    if (list != null && list.size() > 0) {
                        if (cursor == 1) {
                            data.clear();
                            listAttentions.clear();
                        }
                        // Page 1 starts listAttentions and data over; later pages are appended to
                        // both, so they accumulate across pages.
                        // cursor advances only after a non-empty page, so an empty or failed
                        // response asks for the same page next time.
                        cursor++;
                        listAttentions.addAll(list);

                        // Appends the page to data, after setting each row's follow state when
                        // attentions is non-empty, and then refreshes the adapter.
                        judgeAttentionRelation(list);
                        refreshLayout.setLoadingMore(true);
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }
                } else {
                    // A non-zero status shows the server message and leaves every list as it was.
                    ToastUtil.show(ar.getInfo());
                }

                // The empty-state view is chosen from data after every response. Example: a failed
                // first load with no rows shows the empty layout.
                if (data.isEmpty()) {
                    noEmptyLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    noEmptyLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public Serializable doInBackground(String attachment) {
                // Page size is fixed at 20.
                return RequestNear.getInstance().findAttentionListData(username, cursor, 20);
            }
        });
    }

    /**
     * Recommended accounts shown in the header. headerAdapter draws them, and the positions
     * mHeaderCall receives index into this list.
     */
    List<FollowerEntity.FolEntity> followerEntityList = new ArrayList<>();

    /**
     * Fetches recommended accounts for userId in the given category. Up to three of them replace
     * the header contents when the request succeeds.
     */
    private void recommendFans(final String userId, final int Category, final int pageNo, final int pageSize) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg0) {
                return RequestNear.getInstance().recommendJobFollower(userId, Category, pageNo, pageSize);
            }

            @Override
            public void onPostExecute(Serializable serializable, String arg1) {
                FollowerEntity result = (FollowerEntity) serializable;
                // A non-zero status or an empty result leaves the header unchanged and shows no
                // message.
                if (result.getStatus() == 0) {
                    if (result.getData() != null && result.getData().size() > 0) {
                        // recommendFans is called only with page 1 here, so each successful
                        // response replaces the header entries.
                        if (pageNo == 1) {
                            followerEntityList.clear();
                        }
                        // 最多显示3个推荐
                        if (result.getData().size() > 3) {
                            // Example: with 5 entries returned, indices 0 to 2 are added. With 2
                            // entries, both are added by addAll below.
                            for (int i = 0; i < 3; i++) {
                                followerEntityList.add(result.getData().get(i));
                            }
                        } else {
                            followerEntityList.addAll(result.getData());
                        }
                        headerAdapter.updateAdapter(followerEntityList);
                    }
                }
            }
        });
    }

    /**
     * 请求 全部 粉丝
     */
    private void findFansListData(final String userName) {

        // Loads one page of fans for userName. Unlike the following path, fan rows are appended
        // straight to data without judgeFansRelation, so each row keeps the follow state the
        // server sent.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String attachment) {
                refreshLayout.setRefreshing(false);
                FansResult fr = (FansResult) result;
                if (fr.getStatus() == 0) {
                    List<Fans> list = fr.getData().getFollowerEntities();
                    if (list != null && list.size() > 0) {
                        if (cursor == 1) {
                            data.clear();
                            listFans.clear();
                        }

                        // listFans and data get the same page in the same order, so a row index
                        // means the same entry in both until a search changes data.
                        listFans.addAll(list);
                        // cursor advances only after a non-empty page, so an empty or failed
                        // response leaves it unchanged and the next load asks for the same page
                        // again.
                        cursor++;
                        data.addAll(list);

                        refreshLayout.setLoadingMore(true);
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }
                    mAdapter.notifyDataSetChanged();

                } else {
                    ToastUtil.show(fr.getInfo());
                }

                if (data.isEmpty()) {
                    noEmptyLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    noEmptyLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                // Hides any loading dialog after the list update. This covers the loading dialog
                // that addAttention or removeAttention may have left open.
                cancelLoading();

            }

            @Override
            public Serializable doInBackground(String attachment) {
                return RequestNear.getInstance().findFansListData(userName, cursor, 20);
            }
        });
    }

    /**
     * 和当前登录用户进行比对
     */
    private void judgeAttentionRelation(List<AttentionResult.Attentions> alist) {
        // With no follow records to compare against, the page is appended as it is.
        if (attentions == null || attentions.size() == 0) {
            data.addAll(alist);
            mAdapter.notifyDataSetChanged();
            return;
        }

        int size = alist.size();
        // Rows are appended to data; the caller clears data for page 1.
        for (int i = 0; i < size; i++) {
            AttentionResult.Attentions a = alist.get(i);
            if (a != null && a.getBlogger() != null) {
                // Rows with a null entry or a null blogger are still appended but keep their own
                // ismutual value. Example: a blogger found in attentions with ismutual 1 gets 1,
                // and one not found gets -1.
                a.setIsmutual(judge(a.getBlogger().getUsername()));// 设置关注状态
            }
            data.add(a);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 和当前登录用户进行比对
     */
    private void judgeFansRelation(List<FansResult.FollowEntity.Fans> alist) {
        // Works like judgeAttentionRelation but appends each fan to both data and listFans. A
        // caller must therefore not also add the page to listFans.
        if (attentions == null || attentions.size() == 0) {
            data.addAll(alist);
            mAdapter.notifyDataSetChanged();
            return;
        }

        int size = alist.size();
        for (int i = 0; i < size; i++) {
            FansResult.FollowEntity.Fans a = alist.get(i);
            if (a != null && a.getFollower() != null) {
                a.setIsmutual(judge(a.getFollower().getUsername()));// 设置关注状态
            }
            data.add(a);
            listFans.add(a);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 参数要比对的账号信息
     *
     * @return -1 未关注 1或0 已关注(关注记录的互关状态为1时返回1) -2 自己
     */
    private int judge(String userName) {
        // The search is linear over attentions and the first matching record decides the result.
        // userName must be non-null, because equals is called on it.
        int ret = 0;
        if (!userName.equals(BaseApplication.getUserInfo().getUserRelativeName())) {// 不是自己
            int size = attentions.size();
            for (int i = 0; i < size; i++) {
                AttentionResult.Attentions a = attentions.get(i);
                if (a != null && a.getBlogger() != null
                        && a.getBlogger().getUsername().equals(userName)) {// 是否匹配成功
                    if (a.getIsmutual() == 1) {
                        ret = 1;
                    }
                    return ret;
                }
            }
            return -1;// 未关注
        } else {
            return -2;// 自己
        }
    }

    /**
     * 更新关注信息
     */
    private void updata(int ismutual, int position) {
        // position is an index into data, not a list position. Indices at or past data.size() and
        // null entries are ignored.
        if (position >= data.size())
            return;
        Object object = data.get(position);
        if (object == null) {
            return;
        }

        // Only Attentions and Fans rows carry a follow state. Any other object is left alone,
        // although the adapter is still refreshed.
        if (object instanceof AttentionResult.Attentions) {
            ((AttentionResult.Attentions) object).setIsmutual(ismutual);
        } else if (object instanceof FansResult.FollowEntity.Fans) {
            ((FansResult.FollowEntity.Fans) object).setIsmutual(ismutual);
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 关注用户
     */
    HeaderAdapter.HeaderCallback mHeaderCall = new HeaderAdapter.HeaderCallback() {
        // relationType 1 is set after a successful follow from the header, so a second tap on the
        // same entry sends no request.
        @Override
        public void setAttention(final int position) {
            if (followerEntityList.get(position).getRelationType() == 1) {
                return;
            }
            addAttentionHeader(position, BaseApplication.getUserInfo().getUserRelativeName(),
                    followerEntityList.get(position).getUser().getUsername());
        }
    };

    /**
     * Follows a recommended account from the header. Unlike addAttention, it leaves isChange and
     * isChangeNum unchanged, so the caller is not told about this change.
     */
    private void addAttentionHeader(final int position, final String username, final String following) {
        showLoading("关注中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg0) {
                return RequestNear.getInstance().addAttention(username, following);
            }

            @Override
            public void onPostExecute(Serializable serializable, String arg1) {
                Result result = (Result) serializable;
                if (result.getStatus() == 0) {
                    //标记关注状态改变
                    SharedPreferenceManager.setAttentionStatus(BaseApplication.getUserInfo().getUserRelativeName(), true);

                    followerEntityList.get(position).setRelationType(1);
                    headerAdapter.updateAdapter(followerEntityList);
                } else {
                    ToastUtil.show("关注失败！", Toast.LENGTH_SHORT);
                }
                // Reached on both success and failure, so the "关注中..." dialog always closes.
                cancelLoading();
            }
        });
    }

    /**
     * Follows the user of a list row. On success it marks that row as followed and counts the
     * change for the result returned by finish().
     */
    private void addAttention(final int position, final String username, final String following) {
        showLoading("关注中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg0) {
                return RequestNear.getInstance().addAttention(username, following);
            }

            @Override
            public void onPostExecute(Serializable serializable, String arg1) {
                Result result = (Result) serializable;
                if (result.getStatus() == 0) {
                    //标记关注状态改变
                    SharedPreferenceManager.setAttentionStatus(BaseApplication.getUserInfo().getUserRelativeName(), true);

                    // Resetting cursor makes the next load fetch page 1, which clears data and
                    // reloads it. Example: after a follow, scrolling to the bottom replaces the
                    // list with a fresh first page instead of appending page 2.
                    cursor = 1;
                    // position comes from the adapter callback and indexes data. Value 1 marks the
                    // row as followed.
                    updata(1, position);
                    mAdapter.notifyDataSetChanged();
                    if (!isChange) {
                        isChange = true;
                    }
                    isChangeNum++;
                }
                // The server's message is shown on both success and failure.
                ToastUtil.show(result.getInfo());
                cancelLoading();

            }
        });
    }

    /**
     * 移除粉丝
     */
    private void removeAttention(final int position, final String username, final String following) {
        showLoading("移除中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg0) {
                return RequestNear.getInstance().removeAttention(username, following);
            }

            @Override
            public void onPostExecute(Serializable serializable, String arg1) {
                Result result = (Result) serializable;
                if (result.getStatus() == 0) {
                    // Removes the row by the popup's saved position in the adapter's own data
                    // list.
                    mAdapter.data.remove(position);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(result.getInfo());
                }
                cancelLoading();
            }
        });

    }

    /**
     * 取消关注 (不再关注)
     *
     * @param targetUsername 当前登录账号
     * @param targetfollowing 点击取消关注的人员账号信息
     *
     */
    private void cancelAttention(final int position, final String targetUsername, final String targetfollowing) {
        // The matching loading dialog is opened by onClick before this call and closed at the end
        // of onPostExecute.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg0) {
                return RequestNear.getInstance().cancelAttention(targetUsername, targetfollowing);
            }

            @Override
            public void onPostExecute(Serializable serializable, String arg1) {
                AddAttention aa = (AddAttention) serializable;
                if (aa.getStatus() == 0) {
                    ToastUtil.show("取消成功！", Toast.LENGTH_SHORT);
                    //标记关注状态改变
                    SharedPreferenceManager.setAttentionStatus(BaseApplication.getUserInfo().getUserRelativeName(), true);
                    SharedPreferenceManager.setChangedAttention(true);
                    // username here is the list owner's field, not targetUsername. On the user's
                    // own list, a fan row is only marked as unfollowed while a following row is
                    // removed. On another user's list the row is only marked as unfollowed.
                    if (username.equals(BaseApplication.getUserInfo().getUserRelativeName())) {
                        if (isFans) {
                            updata(-1, position);
                        } else {
                            if (FLAG_IS_SEARCH) {

                                if (searchList != null && searchList.size() > 0) {
                                    // In search mode, the first full-list entry whose blogger
                                    // matches the chosen search row is removed, then that row
                                    // leaves searchList and data is rebuilt from searchList. The
                                    // break ends the for-each right after the remove, which stops
                                    // the iterator from failing with
                                    // ConcurrentModificationException.
                                    for (AttentionResult.Attentions a : listAttentions) {
                                        if (TextUtils.equals(a.getBlogger().getUsername(), searchList.get(position).getBlogger().getUsername())) {
                                            listAttentions.remove(a);
                                            break;
                                        }
                                    }
                                    searchList.remove(position);

                                    data.clear();
                                    data.addAll(searchList);
                                }
                            } else {
                                // Outside search, listAttentions and data were filled with the
                                // same pages in the same order, so one index removes the same
                                // account from both.
                                listAttentions.remove(position);
                                data.remove(position); // 取消关注了 不用重新请求数据 直接移除
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (FLAG_IS_SEARCH) {

                            updata(-1, position);
                            // On another user's list, an unfollow made from search results clears
                            // the search flag while data still holds those results.
                            FLAG_IS_SEARCH = false;
                        } else {
                            updata(-1, position);
                        }
                    }
                    if (!isChange) {
                        isChange = true;
                    }
                    // Counts the unfollow. Example: one follow followed by one unfollow returns
                    // isChangeNum 0, but isChange stays true.
                    isChangeNum--;
                } else {
                    ToastUtil.show("取消失败！", Toast.LENGTH_SHORT);
                }
                cancelLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_attention_cancel: {// 返回
                finish();
                break;
            }
            case R.id.rl_attention_search: {

                searchUtils.showSearchBar();
                break;
            }
            case R.id.tvAddGroup:
                // 删除粉丝 关注的人没有移除
                removeAttention(position, BaseApplication.getUserInfo().getUserRelativeName(), following);
                sPopuwindow.cancel();
                break;
            case R.id.tvCancel: {
                sPopuwindow.cancel();
                break;
            }
            case R.id.tvPublish:// 取消关注
                // The loading dialog is shown here because cancelAttention does not open one
                // itself.
                if (following != null) {
                    showLoading("取消中...");
                    cancelAttention(position, BaseApplication.getUserInfo().getUserRelativeName(), following);
                }
                sPopuwindow.cancel();

                break;
            case R.id.wo_fans_news:
                // Opening the new-fans list hides the badge before the new-fans page is shown.
                tvFansNums.setVisibility(View.GONE);
                BaseFragmentActivity.toFragment(AttentionActivity.this, NewFansFragment.class);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps cursor, so the next page is requested and appended.
     */
    @Override
    public void onLoad() {
        refreshAndLoad();
    }

    @Override
    public void onRefresh() {
        cursor = 1;
        refreshAndLoad();
    }

    private void refreshAndLoad() {
        // onRefresh resets cursor to 1 and onLoad keeps it. The request uses whatever page cursor
        // holds, and the spinners are turned on only for page 1.
        if (cursor == 1) {
            refreshLayout.setRefreshing(true);
            refreshLayout.setLoadingMore(true);
        } else {
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadingMore(false);
        }
        // Uses the same type cases as initUI. Fans types reload fans and following types reload
        // follows, and an unknown type requests nothing.
        switch (type) {
            case 58:
                findFansListData(username);
                break;
            case 59:
                findAttentionListData(username);
                break;
            case 60:
                findFansListData(username);
                break;
            case 61:
                findAttentionListData(username);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header view sits at list position 0, so position - 1 is the row's index in data.
        if (data.get(position - 1) == null) {
            return;
        }
        // The name stays "" when the row has no blogger or follower, and the homepage is still
        // opened with it.
        String userName = "";
        Object o = data.get(position - 1);
        if (o instanceof Attentions) {
            Attentions a = (Attentions) o;
            if (a.getBlogger() != null) {
                userName = a.getBlogger().getUsername();
            }
        } else if (o instanceof Fans) {
            Fans f = (Fans) o;
            if (f.getFollower() != null) {
                userName = f.getFollower().getUsername();
            }
        }
        HomePageInfoActivity.invode(AttentionActivity.this, userName, "", 0,
                null);
    }

    /**
     * 搜索好友
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Non-empty text filters the full copy for the current mode. Empty text puts the full
            // copy back into data.
            if (!TextUtils.isEmpty(s)) {
                List<AttentionResult.Attentions> listGroup = new ArrayList<AttentionResult.Attentions>();

                if (FLAG_MY_ATTENTION || FLAG_SHOUYW_ATTENTION) {// 我关注的 | 首页关注
                    // This assigns the searchList field that cancelAttention reads. The fans
                    // branch below uses a local list of the same name, so the field is not changed
                    // there.
                    searchList = LocalAttentionSearchUtils.searchGroup(s, listAttentions);

                    if (searchList != null && searchList.size() > 0) {
                        data.clear();
                        data.addAll(searchList);
                        mAdapter.setFlagSearch(AttentionActivity.this, true);
                        searchUtils.showListView(mAdapter, null);
                    } else {
                        // With no matches, data keeps its previous rows, and FLAG_IS_SEARCH still
                        // becomes true below.
                        ToastUtil.show("没搜到哦，换个词吧!");
                    }
                } else if (FLAG_MY_FANS || FLAG_SHOUYE_FANS) {// 全部粉丝 | 首页粉丝
                    List<Fans> searchList = LocalFansSearchUtils
                            .searchFans(s, listFans);

                    if (searchList != null && searchList.size() > 0) {
                        data.clear();
                        data.addAll(searchList);
                        mAdapter.setFlagSearch(AttentionActivity.this, true);
                        searchUtils.showListView(mAdapter, null);
                    } else {
                        ToastUtil.show("没搜到哦，换个词吧!");
                    }
                }

                FLAG_IS_SEARCH = true;
            } else {// 关键字为空

                // The full copy also holds every page loaded so far. Example: after two pages of
                // 20, clearing the search text shows all 40 rows again.
                data.clear();

                if (FLAG_MY_ATTENTION || FLAG_SHOUYW_ATTENTION) {// 我关注的|首页关注
                    data.addAll(listAttentions);
                } else if (FLAG_MY_FANS || FLAG_SHOUYE_FANS) {// 全部粉丝 | 首页粉丝
                    data.addAll(listFans);
                }
                searchUtils.hideListView(false);

                mAdapter.notifyDataSetChanged();
                FLAG_IS_SEARCH = false;
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 搜索监听
     */
    SearchUtils.HideCallBack hideCallBack = new SearchUtils.HideCallBack() {

        // Closing the search reloads page 1 from the server for the current mode, which replaces
        // data and the full copy. Both fans branches make the same request and differ only in the
        // log line.
        @Override
        public void setComplateCallBack() {
            cursor = 1;
            FLAG_IS_SEARCH = false;

            if (FLAG_MY_ATTENTION || FLAG_SHOUYW_ATTENTION) {// 我关注的 | 首页关注
                findAttentionListData(username);
            } else if (FLAG_MY_FANS) {// 全部粉丝
                findFansListData(username);
                Logger.i("TAG", "my----fans");
            } else if (FLAG_SHOUYE_FANS) {// 首页粉丝
                findFansListData(username);
                Logger.i("TAG", "other----fans");
            }
        }
    };
}
