/*
 * Edits the user's list of joined circles. onCreate loads the joined circles into aData and copies
 * them to aDataOriginal, then loads recommended circles 20 per page into the list. Tapping a
 * recommendation adds it to the joined grid, and the grid's delete callback removes it; both
 * change only local state. Saving sends every selected code. On success, each circle that was in
 * the snapshot but is no longer selected gets an unavailable presence for its room, and the screen
 * finishes with RESULT_OK. Each request runs its network call in doInBackground and handles the
 * reply in onPostExecute.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.globalcircle.ChangeCityFragment;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleNewAadapter;
import com.garnovia.lawchat.buisness.message.PresenceManager;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.IndustryDynamicResult;
import com.garnovia.lawchat.model.entity.discover.IndustryEntity;
import com.garnovia.lawchat.model.entity.me.AttentionIndustryResult;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.FullGridView;
import com.garnovia.lawchat.widget.dialog.CustomDialogUtil;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地圈添加地圈
 */
public class IndustryCircleListActivity extends BaseActivity {

    /**
     * The three intent extras are stored but not read again here; userName stays null unless saved
     * credentials exist, and it is sent as-is to the recommendation request.
     */
    private String strFrom, strTitle, mCategary, userName;
    private ListView listView;
    private RefreshLayout refreshLayout;
    /**
     * The next page to request: reset to 1 on refresh or after a join or exit, and advanced only
     * after a non-empty page.
     */
    private int pageNum = 1;
    /**
     * Recommendations from every loaded page, in order; positions from the list adapter's callback
     * index into this list.
     */
    private List<IndustryEntity.JobTree> industryEntityList = new ArrayList<>();
    private IndustryAdapter attAdapter;
    private CircleNewAadapter mAdapter;
    /**
     * aData is the live selection shown in the grid; aDataOriginal is the selection as loaded, and
     * saving compares against it.
     */
    private List<IndustryDynamicResult.IndustryDynamic> aData = new ArrayList<>();
    private List<IndustryDynamicResult.IndustryDynamic> aDataOriginal = new ArrayList<>();
    private FullGridView gv_attention;
    private TextView tv_attention;

    /**
     * The extras keys "strFrom", "title" and "categary" are the ones onCreate reads back; the
     * caller gets the result under request code 0.
     */
    public static void invoke(Activity context, String str, String title, String category) {
        Intent intent = new Intent(context, IndustryCircleListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("strFrom", str);
        intent.putExtra("title", title);
        intent.putExtra("categary", category);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_circlel_list);
        setTitle("修改职业圈");
        strFrom = getIntent().getStringExtra("strFrom");
        strTitle = getIntent().getStringExtra("title");
        mCategary = getIntent().getStringExtra("categary");
        // The user name is read only when both the stored login name and the password are
        // non-empty.
        if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName()) && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            userName = BaseApplication.getUserInfo().getUserRelativeName();
        }
        gv_attention = (FullGridView) findViewById(R.id.attention_industry_gv1);
        tv_attention = (TextView) findViewById(R.id.attention_industry_tv);
        // The grid adapter is built on the aData list itself, so every change to aData followed by
        // notifyDataSetChanged shows up in the grid.
        attAdapter = new IndustryAdapter(this, aData);
        gv_attention.setAdapter(attAdapter);
        // initViews must come before setRefreshing and initListener, which use refreshLayout;
        // attAdapter must already exist for the delete callback to be attached.
        initViews();
        refreshLayout.setRefreshing(true);
        initListener();
        // Starts the load chain: joined circles first, then the first recommendation page from
        // that request's onPostExecute.
        findMyAttentionIndustry();
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, so the next reply replaces the list instead of
                // appending.
                pageNum = 1;
                refreshLayout.setRefreshing(true);
                getJobTreeCircle();
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more keeps pageNum, which the last successful page already advanced.
                getJobTreeCircle();
            }
        });

        // 删除关注行业
        attAdapter.setDelCallBack(new IndustryAdapter.DelCallBack() {
            @Override
            public void delete(int i) {
                // Removal is local only; the server learns of it on save.
                aData.remove(i);
                attAdapter.notifyDataSetChanged();
                tv_attention.setText("加入(" + aData.size() + ")");
            }
        });

        addTitleRightBtn("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving goes ahead only when the login check returns 0, and an empty selection is
                // refused with a toast.
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(IndustryCircleListActivity.this) == 0) {

                    if (aData.size() == 0) {
                        ToastUtil.show("您至少需要选择一个职业圈");
                        return;
                    }
                    saveIndustry(true);
                }
            }
        });
    }

    public void saveIndustry(boolean isSave) {
        if (!isSave) return;
        // One code per selected entry, in grid order; for example, three selected circles give a
        // three-element array.
        String jobTree[] = new String[aData.size()];
        if (aData != null && aData.size() > 0) {
            for (int x = 0; x < aData.size(); x++) {
                jobTree[x] = aData.get(x).getCode();
            }
        }
        updateMyIndustry(BaseApplication.getUserInfo().getUserRelativeName(), jobTree);
    }

    /**
     * 关注or取消关注行业
     */
    private void updateMyIndustry(final String username, final String jobTree[]) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String errorInfo) {
                cancelLoading();
                if (result != null) {
                    Result resres = (Result) result;
                    if (resres.getStatus() == 0) {
                        // Removing every still-selected entry leaves only the dropped ones; for
                        // example, an original A, B, C with A, C now selected leaves B, and only
                        // B's room is notified.
                        for (IndustryDynamicResult.IndustryDynamic in : aData) {
                            aDataOriginal.remove(in);
                        }

                        for (IndustryDynamicResult.IndustryDynamic rm : aDataOriginal) {
                            PresenceManager.sendPresence(IndustryCircleListActivity.this, rm.getRoomName(), BaseApplication.getUserInfo().getUsername(), false);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                    // The server's info text is shown on success and on failure alike; a null
                    // reply shows nothing and keeps the screen open.
                    ToastUtil.show(resres.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String id) {
                return RequestNear.getInstance().updateJobStree(username, jobTree);
            }
        });
    }

    /**
     * 查询我的关注行业
     */
    public void findMyAttentionIndustry() {
        // This dialog is dismissed by cancelLoading in getJobTreeCircle's reply, not here.
        showLoading("查询中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String ignored) {
                return RequestMe.getInstance().findJoinJobstree(BaseApplication.getUserInfo().getUserRelativeName());
            }

            @Override
            public void onPostExecute(Serializable result, String errorInfo) {
                AttentionIndustryResult attentionIndustryResult = (AttentionIndustryResult) result;
                if (attentionIndustryResult.getStatus() == 0) {
                    List<AttentionIndustryResult.AttentionIndustry> attentionIndustryList = attentionIndustryResult.getData();
                    // A null or empty list clears the selection, so the grid and count show zero.
                    if (attentionIndustryList != null && attentionIndustryList.size() > 0) {
                        aData.clear();
                        for (int x = 0; x < attentionIndustryList.size(); x++) {
                            AttentionIndustryResult.AttentionIndustry it = attentionIndustryList.get(x);
                            if (it != null) {
                                IndustryDynamicResult result1 = new IndustryDynamicResult();
                                // IndustryDynamic is an inner class, so an outer
                                // IndustryDynamicResult instance is needed to create it.
                                IndustryDynamicResult.IndustryDynamic in = result1.new IndustryDynamic();
                                in.setCode(it.getCode());
                                in.setDescrition(it.getDescrition());
                                in.setName(it.getName());
                                in.setId(it.getId());
                                in.setIsJoinOrAttention(it.getIsJoinOrAttention());
                                in.setPcode(it.getPcode());
                                in.setRoomName(it.getRoomName());
                                aData.add(in);
                            }
                        }
                        // The snapshot is taken after the fill, so it holds the same entries that
                        // the later remove calls match against.
                        aDataOriginal.clear();
                        aDataOriginal.addAll(aData);
                        attAdapter.notifyDataSetChanged();
                    } else {
                        aData.clear();
                        attAdapter.notifyDataSetChanged();
                    }
                    tv_attention.setText("加入(" + aData.size() + ")");
                }
                // Runs whatever the status is, so recommendations still load and the dialog still
                // closes after a failed query.
                getJobTreeCircle();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_global_new);
        refreshLayout = (RefreshLayout) findViewById(R.id.rl_global_new);
        findViewById(R.id.edit_search_circle).setVisibility(View.GONE);
        // The adapter's tap callback is enjoyCallBack; 1003 is passed unchanged here and again in
        // setUpdateIndustryCircle.
        mAdapter = new CircleNewAadapter(this, null, null, 1003, enjoyCallBack);
        mAdapter.setIsChangeBtn(false);
        listView.setAdapter(mAdapter);
    }

    /**
     * 获取推荐职业圈
     */
    private void getJobTreeCircle() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String ignored) {
                return RequestNear.getInstance().recommendJobStreeCircle(userName, pageNum, 20);
            }

            @Override
            public void onPostExecute(Serializable item, String errorInfo) {
                IndustryEntity industryEntity = (IndustryEntity) item;
                if (industryEntity.getStatus() == 0) {
                    List<IndustryEntity.JobTree> jobTrees = industryEntity.getData();
                    if (null != jobTrees && jobTrees.size() > 0) {
                        // Page 1 replaces the accumulated list; later pages are appended to it.
                        if (pageNum == 1) {
                            industryEntityList.clear();
                        }
                        pageNum++;
                        industryEntityList.addAll(jobTrees);
                        mAdapter.setUpdateIndustryCircle(industryEntityList, 1003);
                        // Load-more stays on only after a non-empty page; an empty page or an
                        // error status turns it off.
                        refreshLayout.setLoadingMore(true);
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }
                } else {
                    ToastUtil.show(industryEntity.getInfo());
                    refreshLayout.setLoadingMore(false);
                }
                // The spinner and dialog are closed on every reply, whichever branch ran.
                refreshLayout.setRefreshing(false);
                cancelLoading();

            }
        });
    }

    /**
     * 添加到加入列表（不重名，最多9个）
     */
    private void setHeaderVipLayout(IndustryDynamicResult.IndustryDynamic inds) {
        int x = 0;
        // x reaches aData.size() only when no selected entry has the same name; TextUtils.equals
        // also treats two null names as equal.
        for (; x < aData.size(); x++) {
            if (TextUtils.equals(inds.getName(), aData.get(x).getName())) {
                break;
            }
        }

        // Adds only new names while fewer than 9 are selected; with 9 already chosen, a tap leaves
        // the list and count unchanged.
        if (x == aData.size() && aData.size() < 9) {
            aData.add(inds);
            attAdapter.notifyDataSetChanged();
        }
        tv_attention.setText("加入(" + aData.size() + ")");
    }

    /**
     * 创建加入职业圈
     */
    private void createAttention(final String username, final String code) {
        showLoading("玩命加载中...");

        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String errorInfo) {

                if (result != null) {
                    Result resresult = (Result) result;
                    if (resresult.getStatus() == 0) {
                        // On a successful join, recommendations reload from page 1, the code is
                        // saved on the user and stored locally, and the result intent carries "is"
                        // = true, but the screen stays open.
                        pageNum = 1;
                        getJobTreeCircle();
                        ToastUtil.show("加入职业圈成功");
                        BaseApplication.getUserInfo().setCode(code);
                        FriendDBManager friendDBManager = new FriendDBManager();
                        friendDBManager.saveUser(BaseApplication.getUserInfo());
                        Intent intent = new Intent();
                        intent.putExtra("is", true);
                        setResult(RESULT_OK, intent);
                    } else if (resresult.getStatus() == 1) {
                        // Status 1 gets a dialog instead of a toast; any other non-zero status
                        // shows the server's info text.
                        CustomDialogUtil.getInstance().showDialogIndustry(IndustryCircleListActivity.this, true);
                    } else {
                        ToastUtil.show(resresult.getInfo());
                    }
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String id) {
                return RequestNear.getInstance().joinedJobStree(username, code);
            }
        });
    }


    /**
     * 删除加入的职业圈
     */
    private void deleteJoinedJobStree(final int position) {
        showLoading("退出中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String errorInfo) {
                cancelLoading();
                if (result != null) {
                    Result resresult = (Result) result;
                    if (resresult.getStatus() == 0) {
                        pageNum = 1;
                        getJobTreeCircle();
                        ToastUtil.show("退出成功");
                    } else {
                        ToastUtil.show(resresult.getInfo());
                    }
                }
            }

            @Override
            public Serializable doInBackground(String id) {
                // Leaves the room first; only if that succeeds are the local record deleted and an
                // unavailable presence sent on the UI thread. The delete request below runs either
                // way, and its reply decides the toast.
                if (RequestGroup.getInstance().exitgroup(BaseApplication.getUserInfo().getUserRelativeName(), industryEntityList.get(position).getRoomName()).getStatus() == 0) {
                    FriendDBManager friendDBManager = new FriendDBManager();
                    friendDBManager.deleteUser(industryEntityList.get(position).getRoomName());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PresenceManager.sendPresence(IndustryCircleListActivity.this, industryEntityList.get(position).getRoomName(), BaseApplication.getUserInfo().getUserRelativeName(), false);
                        }
                    });
                }
                return RequestNear.getInstance().deleteJoinedJobStree(BaseApplication.getUserInfo().getUserRelativeName(), industryEntityList.get(position).getCode());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Back closes the screen; the right button opens ChangeCityFragment with the value
            // 1205.
            switch (view.getId()) {
                case R.id.rlGroupBack:
                    finish();
                    break;
                case R.id.tv_right:
                    ChangeCityFragment.invoke(IndustryCircleListActivity.this, "change_city", 1205);
                    break;
            }
        }
    };

    CircleNewAadapter.EnjoyCallBack enjoyCallBack = new CircleNewAadapter.EnjoyCallBack() {

        @Override
        public void enjoyOrExit(int position, String name, int flag, int isEnjoy) {

            IndustryDynamicResult result = new IndustryDynamicResult();
            IndustryDynamicResult.IndustryDynamic indus = result.new IndustryDynamic();
            indus.setCode(industryEntityList.get(position).getCode());
            indus.setName(industryEntityList.get(position).getThemename());

            // The entry joins the local selection only when the login check returns 0; nothing is
            // sent until save.
            if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(IndustryCircleListActivity.this) == 0) {
                setHeaderVipLayout(indus);
            }
        }
    };
}
