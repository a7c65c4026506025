/*
 * Shows a paged list of videos fetched with RequestDiscover.getVmByPage, using the current user's
 * relative name and an empty video name, and opens the video detail screen for a tapped row. The
 * first page loads in initUI. Pull-to-refresh and the empty-view retry reset pageNum to 1, while
 * load-more requests the current pageNum. Each successful non-empty page is appended to data,
 * which RelateVideoAdapter also holds, and advances pageNum; an empty page turns load-more off. An
 * empty list or a non-zero status replaces the list with the empty layout.
 */
package com.garnovia.lawchat.buisness.person.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 更多视频内容
 */
public class MoreVideoActivity extends BaseActivity implements RefreshLayout.OnLoadListener,SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener{

    private LinearLayout layout_empty;
    private TextView tv_empty;
    private RefreshLayout refreshLayout;
    private ListView mListView;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, so the adapter
     * keeps seeing the same list.
     */
    private List<VideoResult.Video> data = new ArrayList<>();
    /**
     * Next page to request; it starts at 1 and grows only after a page arrives with items.
     */
    private int pageNum = 1;
    private RelateVideoAdapter mAdapter;

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void invode(Activity activity){
        Intent intent = new Intent(activity,MoreVideoActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_relation_video);
        setTitle("更多视频");
        initUI();
    }

    private void initUI(){
        layout_empty = (LinearLayout) findViewById(R.id.empty_layout);
        tv_empty = (TextView) findViewById(R.id.empty_tv);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mListView = (ListView) findViewById(R.id.lv_re);
        mAdapter = new RelateVideoAdapter(this,data);
        mListView.setAdapter(mAdapter);
        // Starts the request for the first page; its result arrives later in onPostExecute.
        findVideoLists(BaseApplication.getUserInfo().getUserRelativeName(),"",pageNum);
        mListView.setOnItemClickListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        layout_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the empty view, shows the list again and reloads from page 1.
                layout_empty.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                pageNum = 1;
                findVideoLists(BaseApplication.getUserInfo().getUserRelativeName(),"",pageNum);
            }
        });
    }

    /**
     * The pageNum parameter shadows the field. The parameter records which page this request was
     * for and decides whether data is cleared; the field is advanced through
     * MoreVideoActivity.this.
     */
    private void findVideoLists(final String uid, final String vname, final int pageNum) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String response) {
                return RequestDiscover.getInstance().getVmByPage(uid,vname,pageNum);
            }

            @Override
            public void onPostExecute(Serializable response, String str) {
                // Load-more is re-enabled and any refresh spinner stopped before the result is
                // inspected.
                refreshLayout.setLoadingMore(true);
                refreshLayout.setRefreshing(false);
                VideoResult result = (VideoResult) response;
                if (result.getStatus() == 0) {
                    List<VideoResult.Video> list = result.getData();
                    if (list!= null&&list.size() > 0) {
                        // Example: a refresh sends page 1, so data is cleared and replaced; with
                        // 10 items back, the field becomes 2 and the next onLoad asks for page 2.
                        if (pageNum == 1) {
                            data.clear();
                        }
                        data.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        MoreVideoActivity.this.pageNum++;
                        refreshLayout.setLoadingMore(true);
                    } else {
                        // An empty first page clears the old rows; an empty later page keeps them
                        // and only stops further load-more.
                        if (pageNum == 1) {
                            data.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        refreshLayout.setLoadingMore(false);
                    }
                    // Checked on every success, so a cleared list shows the retry message instead
                    // of a blank list.
                    if (data.size() == 0) {
                        refreshLayout.setVisibility(View.GONE);
                        layout_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText("数据为空，点击重新获取");
                    }
                    refreshLayout.setRefreshing(false);

                } else {
                    // A non-zero status shows the server's info text in the empty layout, and
                    // tapping it retries.
                    refreshLayout.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText(result.getInfo());
                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside data, and null entries, are ignored.
        if(data.size()<= position){
            return;
        }
        VideoResult.Video video = data.get(position);
        if(video== null){
            return;
        }
        VideoInfoAcitivty.invode(this,video);
    }

    @Override
    public void onLoad() {
        // Requests whatever page the field holds; the field was advanced after the last non-empty
        // page.
        findVideoLists(BaseApplication.getUserInfo().getUserRelativeName(),"",pageNum);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the response clear data before adding the new rows.
        refreshLayout.setRefreshing(true);
        pageNum = 1;
        findVideoLists(BaseApplication.getUserInfo().getUserRelativeName(),"",pageNum);
    }
}
