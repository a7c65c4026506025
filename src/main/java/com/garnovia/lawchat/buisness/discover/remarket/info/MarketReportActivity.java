/*
 * Lets the user pick a report reason for an item from a two-level list fetched from the server,
 * then submit it. onCreate reads the item id and type, binds the shared data list to a
 * MarketReportAdapter and loads the top-level reasons. Tapping a parent row swaps the list for its
 * children, and tapping a leaf marks it checked and records the reason. The fristreason field
 * holds the chosen parent while the child list is shown, and finish uses it to step back to the
 * top level instead of closing. Submitting sends the reason with the user's name and closes the
 * screen on a zero status.
 */
package com.garnovia.lawchat.buisness.discover.remarket.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.market.report.ReportResut;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 二手举报详情
 */
public class MarketReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Id and type of the reported item, read from the extras that invoke puts; both are passed
     * unchanged to the report request.
     */
    private String id;
    private String type;

    private MarketReportAdapter mAdapter;
    private ListView mListView;

    /**
     * This is the same list instance the adapter holds, so every refresh clears and refills it in
     * place and then notifies the adapter.
     */
    private List<ReportResut.Report> data = new ArrayList<ReportResut.Report>();

    /**
     * Reason of the parent row while its children are on screen; null or empty means the top level
     * is showing.
     */
    private String fristreason;
    /**
     * Reason to submit; it stays empty until a leaf row is tapped, and the submit button refuses
     * to send without it.
     */
    private String reason;

    public static void invoke(Activity activity, String type, String id) {
        Intent intent = new Intent(activity, MarketReportActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_report);
        initUI();
    }

    @Override
    public void finish() {
        // Going back from the child level reloads the top-level list from the server rather than
        // closing. Clearing both reasons first makes the next finish really close the screen.
        if (!TextUtils.isEmpty(fristreason)) {
            fristreason = null;
            reason = null;
            findReportList();
        } else {
            super.finish();
        }
    }

    private void initUI() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        setTitle("选择举报原因");
        mListView = (ListView) findViewById(R.id.market_report_lv);
        mAdapter = new MarketReportAdapter(this, data);
        mListView.setAdapter(mAdapter);
        findReportList();

        findViewById(R.id.market_report_tv).setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 获取列表
     */
    private void findReportList() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestDiscover.getInstance().findReportList(MarketReportActivity.this);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                ReportResut resut = (ReportResut) result;
                List<ReportResut.Report> rs = resut.getData();
                // A null or empty reply keeps whatever rows are already shown.
                if (rs == null || rs.isEmpty()) {
                    return;
                }
                data.clear();
                data.addAll(rs);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 创建举报
     */
    private void createReportShop(final String reason, final String isReportId, final String type, final String username) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String tag) {
                return RequestDiscover.getInstance().createErReport(reason, isReportId, type, username);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                Result rs = (Result) result;
                ToastUtil.show(rs.getInfo());
                // Status 0 counts as success, and the server message is shown either way. Both
                // reasons are cleared before finish, so the override closes the screen instead of
                // reloading the list.
                if (rs.getStatus() == 0) {
                    fristreason = null;
                    MarketReportActivity.this.reason = null;
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.market_report_tv:
            // Submitting needs a chosen leaf reason; the user name comes from the logged-in user's
            // info.
            if (TextUtils.isEmpty(reason)) {
                ToastUtil.show("举报类型不能为空");
                return;
            }
            createReportShop(reason, id, type, BaseApplication.getUserInfo().getUserRelativeName());
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ReportResut.Report r = data.get(position);
        if (r == null) {
            return;
        }
        // At the top level, a row with children drills in: the parent's reason is saved and the
        // list is replaced by its children. reason is cleared so nothing is sent until a child is
        // picked. A row without children is itself the reason.
        if (TextUtils.isEmpty(fristreason)) {
            List<ReportResut.Report> childs = r.getChilds();
            if (childs != null && !childs.isEmpty()) {
                fristreason = r.getReason();
                reason = null;
                data.clear();
                data.addAll(childs);
            } else {
                reason = r.getReason();
                // Only the tapped row stays checked; the flag lives on the Report object that the
                // adapter reads.
                for (int i = 0; i < data.size(); i++) {
                    ReportResut.Report rs = data.get(i);
                    if (i == position) {
                        rs.setChecked(true);
                    } else {
                        rs.setChecked(false);
                    }
                }
            }
        } else {
            // A child pick is joined to its parent, e.g. parent "A" and child "B" give the reason
            // "A.B".
            reason = fristreason + "." + r.getReason();
            for (int i = 0; i < data.size(); i++) {
                ReportResut.Report rs = data.get(i);
                if (i == position) {
                    rs.setChecked(true);
                } else {
                    rs.setChecked(false);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
