/*
 * Lets a user pick one job circle from a paged server list and join it before moving on to the
 * interest-category step. onCreate reads the user from the intent. getJobTreeCircle then fetches
 * pages in the background into industryEntityList, which the adapter shows. Pull-to-refresh
 * restarts at page 1, and load-more asks for the next page. Tapping an item's join button makes it
 * the single selected entry and enables tvNext, which sends the join request and opens
 * LoginSelectLifeActivity on success. A RESULT_OK coming back from that screen is passed straight
 * up to this activity's own caller.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleBaseAadapter;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.IndustryEntity;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginSelectJobActivity extends BaseActivity {
    private RefreshLayout refreshLayout;
    private ListView listView;
    private CircleBaseAadapter mAdapter;
    private TextView tvNext;
    /**
     * Next page to request. It advances only after a non-empty page arrives, so an empty or failed
     * page is asked for again with the same number on the next load.
     */
    private int pageNum = 1;
    private List<IndustryEntity.JobTree> industryEntityList = new ArrayList<>();
    /**
     * Code of the chosen circle. It is null until a join button is tapped, and tvNext stays
     * disabled while it is empty.
     */
    private String code;
    QueryUserInfo.QueryUserData queryUserData ;
    /**
     * Starts with request code 0 and passes the user as the serializable "user" extra, which
     * onCreate reads back.
     */
    public static void invoke(Activity activity, QueryUserInfo.QueryUserData user) {
        Intent i = new Intent(activity, LoginSelectJobActivity.class);
        i.putExtra("user", user);
        activity.startActivityForResult(i, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select_job);
        setTitle("选择职业圈");
        queryUserData = (QueryUserInfo.QueryUserData) getIntent().getSerializableExtra("user");
        tvNext= (TextView) findViewById(R.id.tvNext);
        // Stays disabled until a circle with a non-empty code is chosen in the item click handler.
        tvNext.setEnabled(false);
        refreshLayout = (RefreshLayout) findViewById(R.id.rl_global_new);
        listView = (ListView) findViewById(R.id.lv_global_new);
        // The same value 1003 is passed again to setUpdateIndustryCircle whenever the list
        // changes.
        mAdapter = new CircleBaseAadapter(this, null, null, 1003);
        listView.setAdapter(mAdapter);
        getJobTreeCircle();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded. A cancelled next step leaves the user here to choose again.
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    private void getJobTreeCircle() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String data) {
                // Requests 20 entries per page for the current pageNum.
                return RequestNear.getInstance().recommendJobStreeCircle(queryUserData.getUsername(),
                        pageNum, 20);
            }

            @Override
            public void onPostExecute(Serializable data, String errorMsg) {
                IndustryEntity mResult = (IndustryEntity) data;
                if (mResult.getStatus() == 0) {
                    List<IndustryEntity.JobTree> mList = mResult.getData();
                    if (mList != null && mList.size() > 0) {
                        // Page 1 replaces the list and later pages append to it. For example, a
                        // refresh sets pageNum to 1, and a 20-item reply clears the list, adds 20
                        // entries and moves pageNum to 2; the next load then appends page 2.
                        if (pageNum == 1) {
                            industryEntityList.clear();
                        }
                        pageNum++;
                        industryEntityList.addAll(mList);
                        mAdapter.setUpdateIndustryCircle(industryEntityList,1003);
                        refreshLayout.setLoadingMore(true);
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }
                } else {
                    ToastUtil.show(mResult.getInfo());
                    refreshLayout.setLoadingMore(false);
                }
                // Runs after every branch, so the refresh spinner stops on success, on an empty
                // page and on a server error.
                refreshLayout.setRefreshing(false);
            }

        });

    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the reply clear the old list instead of appending to it.
                pageNum = 1;
                refreshLayout.setRefreshing(true);
                getJobTreeCircle();
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Uses pageNum as left by the last non-empty page, which is the next unseen page.
                getJobTreeCircle();
            }
        });
        mAdapter.setOnItemClickL(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only taps on the join button inside a row act. Position i indexes
                // industryEntityList, the list the adapter was given.
                if(view.getId()==R.id.btn_enjoy){
                    IndustryEntity.JobTree jobTree =  industryEntityList.get(i);
                    // Keeps the choice to a single item: every flag is cleared, then this one is
                    // set. Tapping the item that is already selected changes nothing, so there is
                    // no way to deselect.
                    if(jobTree.getIsAttention()!=1){
                        for (IndustryEntity.JobTree item:industryEntityList){
                            item.setIsAttention(0);
                        }
                        jobTree.setIsAttention(1);
                        code = jobTree.getCode();
                    }
                    // The chosen item's code may itself be empty, in which case the next button
                    // stays off.
                    if(TextUtils.isEmpty(code)){
                        tvNext.setEnabled(false);
                    }else{
                        tvNext.setEnabled(true);
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAttention(queryUserData.getUsername(),code);
            }
        });
    }

    /**
     * Joins the circle on the server, then moves to the interest step.
     */
    private void createAttention(final String username, final String code) {
        showLoading("加入中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable data, String errorMsg) {
                // A null reply skips both branches, but the loading dialog is still dismissed
                // below.
                if (data != null) {
                    Result result = (Result) data;
                    if (result.getStatus() == 0) {
                        // Opened for a result, so its RESULT_OK arrives in this activity's
                        // onActivityResult.
                        LoginSelectLifeActivity.invoke(LoginSelectJobActivity.this,queryUserData);
                    } else {
                        ToastUtil.show(result.getInfo());
                    }
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String data) {
                return RequestNear.getInstance().joinedJobStree(username, code);
            }
        });
    }
}
