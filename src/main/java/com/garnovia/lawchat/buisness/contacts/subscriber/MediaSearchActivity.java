/*
 * Searches media accounts and shows the matches in a list with pull-to-refresh and load-more. The
 * launch type picks the mode. With type 40, each edit resets the cursor and sends a network query
 * through putAsyncTask, and load-more fetches from the cursor the server returned. With type 41,
 * edits filter the list passed in through the "list" extra. Both modes fill the shared data list
 * that MediaSearchAdapter renders and switch the list, header text and empty-state text together.
 * Item clicks open an author homepage in the first mode and a subscription chat in the second.
 */
package com.garnovia.lawchat.buisness.contacts.subscriber;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.model.entity.media.MediaHomePageDetailsResult;
import com.garnovia.lawchat.model.entity.media.MyAttentionMediaResult;
import com.garnovia.lawchat.model.entity.msg.SubscriptionEntity;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.net.request.RequestMedia;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.ClearEditText;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自媒体号搜索
 */
public class MediaSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
    private MediaSearchAdapter mAdapter;
    /**
     * Rows currently shown. The adapter holds this same list, so it is cleared and refilled in
     * place, never replaced.
     */
    private List<MediaHomePageDetailsResult.MediaHomePageDetails> data = new ArrayList<>();
    /**
     * Local source list for type 41, copied from the "list" extra; searching only reads it.
     */
    private List<MediaHomePageDetailsResult.MediaHomePageDetails> mPageDetails = new ArrayList<>();
    /**
     * Paging position for online search. When it is 0, the next non-empty response replaces data
     * instead of appending. After each non-empty response it takes the cursor the server returned.
     */
    private int cursor = 0;
    private int type;
    private ClearEditText etSearch;
    private ListView mListView;
    private TextView tvEmpty;
    private TextView tView;
    private RefreshLayout refreshLayout;

    public static void invoke(Activity mActivity, int type) {
        Intent intent = new Intent(mActivity, MediaSearchActivity.class);
        intent.putExtra("type", type);
        mActivity.startActivityForResult(intent, 0);
    }

    /**
     * The list is cast to ArrayList so it can go into the Intent as a Serializable extra; passing
     * any other List type throws ClassCastException here.
     */
    public static void invoke(Activity mActivity, List<MediaHomePageDetailsResult.MediaHomePageDetails> pageDetails, int type) {
        Intent intent = new Intent(mActivity, MediaSearchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("list", (ArrayList<MediaHomePageDetailsResult.MediaHomePageDetails>) pageDetails);
        mActivity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_media_list);
        initUI();
        initListener();
    }

    private void initUI() {
        // With the default of 40, a launch without the extra uses online search.
        type = getIntent().getIntExtra("type", 40);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout_sub);
        // Online mode loads a first result set with an empty query before the user types anything.
        if (type == 40) {
            showLoading("查询中");
            getSearchMediaList("");
        }
        List<MediaHomePageDetailsResult.MediaHomePageDetails> pageDetailses = (List<MediaHomePageDetailsResult.MediaHomePageDetails>) getIntent().getSerializableExtra("list");
        if (pageDetailses != null) {
            mPageDetails.addAll(pageDetailses);
        }
        tvEmpty = (TextView) findViewById(R.id.media_search_empty_tv);
        tView = (TextView) findViewById(R.id.media_search_list_t);
        mListView = (ListView) findViewById(R.id.media_search_list_lv);
        etSearch = (ClearEditText) findViewById(R.id.media_search_et);
        mAdapter = new MediaSearchAdapter(this, data);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        etSearch.addTextChangedListener(this);
        findViewById(R.id.media_search_cannel).setOnClickListener(this);
    }

    private void initListener() {
        refreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        // Pull-to-refresh restarts paging from cursor 0 with the current trimmed query; in local
        // mode it only stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (type == 40) {
                    cursor = 0;
                    setFresh(etSearch.getText().toString().trim());
                }
                refreshLayout.setRefreshing(false);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // Load-more keeps the current cursor, so the response is appended; in local mode
                // it just ends the loading state.
                if (type == 40) {
                    setFresh(etSearch.getText().toString().trim());
                } else {
                    refreshLayout.setLoadingMore(false);
                }
            }
        });
    }

    /***刷新UI**/
    private void setFresh(String search) {
        // An empty trimmed query still sends a request, with an empty name.
        if (!TextUtils.isEmpty(search)) {
            getSearchMediaList(search);
        } else {
            getSearchMediaList("");
        }
    }

    /**
     * 无结果提示，高亮搜索词
     */
    private void setTextType(String search) {
        if (TextUtils.isEmpty(search)) {
            return;
        }
        // The colored range starts just after the opening quote and spans the search length. For
        // "abc" it covers exactly the three characters between the quotes.
        String str = "没有找到“" + search + "”相关结果";
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_green)), str.indexOf("“") + 1,
                str.indexOf("“") + 1 + search.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvEmpty.setText(spannableString);
    }

    /**
     * 在线搜索
     */
    private void getSearchMediaList(final String inputName) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String params) {
                // Runs in the background task and sends the user's relative name, the query, the
                // current cursor and 30.
                return RequestMedia.getInstance().getSearchMediaList(
                        BaseApplication.getUserInfo().getUserRelativeName(),
                        inputName, cursor, 30);
            }

            @Override
            public void onPostExecute(Serializable result, String e) {
                MyAttentionMediaResult myAttentionMediaResult = (MyAttentionMediaResult) result;
                // Only status 0 changes the list; any other status leaves the rows as they are,
                // but the loading state is still ended below.
                if (myAttentionMediaResult.getStatus() == 0) {
                    List<MediaHomePageDetailsResult.MediaHomePageDetails> entities = myAttentionMediaResult.getWmEntities();
                    if (entities != null && entities.size() > 0) {
                        // A fresh search (cursor reset to 0) replaces old rows; a load-more with a
                        // nonzero cursor appends to them.
                        if (cursor == 0) {
                            data.clear();
                        }
                        mListView.setVisibility(View.VISIBLE);
                        tvEmpty.setVisibility(View.GONE);
                        tView.setVisibility(View.VISIBLE);
                        data.addAll(entities);
                        // The returned cursor is stored for the next load-more call.
                        cursor = myAttentionMediaResult.getCursor();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty response with returned cursor 0 only shows a toast and keeps
                        // the current rows. With any other cursor, the list is hidden and the
                        // empty text shows the query highlighted.
                        if (myAttentionMediaResult.getCursor() == 0) {
                            ToastUtil.show("没有更多的数据了");
                        } else {
                            mListView.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                            tView.setVisibility(View.GONE);
                            setTextType(inputName);
                        }
                    }
                }
                refreshLayout.setLoadingMore(true);
                // Closes the loading indicator opened by showLoading; this runs for every
                // response.
                cancelLoading();
            }

        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty input clears the rows and shows the empty-state message without sending a request.
        if (TextUtils.isEmpty(s)) {
            data.clear();
            tvEmpty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            tView.setVisibility(View.GONE);
            tvEmpty.setText("没有搜索结果");
            return;
        }
        switch (type) {
            case 40:
                // In online mode every keystroke restarts from cursor 0, so its response replaces
                // data.
                cursor = 0;
                setFresh(etSearch.getText().toString().trim());
                refreshLayout.setRefreshing(false);
                break;
            case 41:
                // Local mode filters with the untrimmed text, while online mode trims it.
                searchLocalMedia(s.toString());

                break;
        }

    }

    /**
     * 本地搜索
     *
     * @param search
     */
    private void searchLocalMedia(String search) {
        // data is cleared first, so a search with no hits leaves nothing from the previous search.
        data.clear();
        List<MediaHomePageDetailsResult.MediaHomePageDetails> tempData = new ArrayList<>();
        // An entry matches if its name contains the query, or else if its introduction does; the
        // test is a case-sensitive substring check, and null entries are skipped. For example,
        // "law" matches the name "lawchat" without the introduction being checked, and also
        // matches an entry with an empty name whose introduction contains "law".
        for (int i = 0; i < mPageDetails.size(); i++) {
            MediaHomePageDetailsResult.MediaHomePageDetails pageDetails = mPageDetails.get(i);
            if (pageDetails != null) {
                String name = pageDetails.getSubname();
                if (!TextUtils.isEmpty(name)) {
                    if (name.indexOf(search) >= 0) {
                        tempData.add(pageDetails);
                    } else {
                        String content = pageDetails.getIntroduction();
                        if (!TextUtils.isEmpty(content)) {
                            if (content.indexOf(search) >= 0) {
                                tempData.add(pageDetails);
                            }
                        }
                    }
                } else {
                    String content = pageDetails.getIntroduction();
                    if (!TextUtils.isEmpty(content)) {
                        if (content.indexOf(search) >= 0) {
                            tempData.add(pageDetails);
                        }
                    }
                }
            }
        }
        if (tempData.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            tView.setVisibility(View.VISIBLE);

            // The query is stored on the adapter so each row can highlight it.
            mAdapter.setSearch(search);
            data.addAll(tempData);
        } else {
            mListView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            tView.setVisibility(View.GONE);
            setTextType(search);
        }
        // The adapter is notified in both branches because data was cleared either way.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes data, the same list the adapter shows, so it matches the tapped row.
        MediaHomePageDetailsResult.MediaHomePageDetails details = data.get(position);
        if (details == null) {
            return;
        }
        switch (type) {
            case 40:
                // Online mode opens the author homepage with the account's name and id.
                SubscriberAuthorHomepageActivity.invoke(this, details.getSubname(), details.getSub_id(), 1010);
                break;
            case 41:
                // Local mode builds a UserLastMsg carrying the account's name, image path and id,
                // and ChatActivity opens the chat from it.
                UserLastMsg userLastMsg = new UserLastMsg();
                userLastMsg.setUserName(details.getSubname());
                userLastMsg.setUserType(8);
                SubscriptionEntity.Subscript subscript = new SubscriptionEntity.Subscript();
                subscript.setImgpath(details.getSubimgpath());
                subscript.setSubname(details.getSubname());
                subscript.setSubId(details.getSub_id());
                userLastMsg.setSubscript(subscript);
                ChatActivity.invokeSub(this, userLastMsg);
                break;
        }

    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        setResult(0, intent);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }
}
