/*
 * Shows, page by page, the people that the current user and another user both follow. invoke
 * passes that user's name and nickname, and onCreate titles the screen with the nickname and loads
 * page 1 at once. Pull-to-refresh reloads page 1, while load-more asks for the page after pageNum.
 * Each reply replaces the adapter's data on page 1 and is appended on later pages.
 */
package com.garnovia.lawchat.buisness.mankeep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.user.ManKeepUser;
import com.garnovia.lawchat.net.request.RequestRecommend;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;

import java.io.Serializable;

public class SameAttentionActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Last page that returned data. It advances only after a non-empty reply, so an error or empty
     * load-more asks for the same page again next time.
     */
    private int pageNum = 1;

    private String userName;
    private String nickName;

    UserAdapter mAdapter;

    public static void invoke(Activity mContext, String username, String nickName) {
        Intent intent = new Intent(mContext, SameAttentionActivity.class);
        intent.putExtra("userName", username);
        intent.putExtra("nickName", nickName);
        mContext.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_attention);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);

        // The adapter starts with no data and display type 1, and the first reply fills it.
        mAdapter = new UserAdapter(this, (short) 1, null);

        this.userName = getIntent().getStringExtra("userName");
        this.nickName = getIntent().getStringExtra("nickName");
        setTitle("我和" + nickName + "的共同关注");

        listView.setAdapter(mAdapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                findSameAttention(userName, 1);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // For example, after pages 1 and 2 have loaded, pageNum is 2 and this requests
                // page 3.
                findSameAttention(userName, pageNum + 1);
            }
        });

        refreshLayout.setRefreshing(true);
        findSameAttention(userName, 1);
    }

    private void findSameAttention(final String userName, final int page) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestRecommend.getInstance().findSameAttention(userName, page + "");
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                ManKeepUser.ManKeepUserResult res = (ManKeepUser.ManKeepUserResult) result;
                if (res.getStatus() == 0) {
                    // An error status or empty page leaves the list, pageNum and the load-more
                    // state unchanged, and only the spinner is cleared.
                    if (res.getData() != null && res.getData().size() > 0) {
                        if (page == 1) {
                            mAdapter.update(res.getData());
                        } else {
                            mAdapter.add(res.getData());
                        }
                        // A page shorter than 20 items is treated as the last one and stops
                        // load-more, on page 1 as on later pages.
                        if (res.getData().size() < 20) {
                            refreshLayout.setLoadingMore(false);
                        } else {
                            refreshLayout.setLoadingMore(true);
                        }
                        pageNum = page;
                    }
                }

                refreshLayout.setRefreshing(false);
            }
        });
    }
}
