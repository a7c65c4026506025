/*
 * Lets the user search themes by keyword and page through the matches in a list. The text watcher
 * switches the label of tvCancel between "取消" and "搜索". The click handler reads that label to
 * decide whether to close the screen or start a new search from page 1. searchKeyTheme sends the
 * current pageNum to the server, 20 items per page. Its result replaces the list on page 1 and is
 * appended on later pages, and it records the server's total. Loading more at the list's end waits
 * 500 ms and then asks for the next page while fewer items than that total are loaded.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.TopicItemActivity;
import com.garnovia.lawchat.buisness.person.circle.PersonLifeAdapter;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LifeThemeSearchActivity extends BaseActivity {
    private ListView listview;
    /**
     * Backing list handed to the adapter in initView and changed in place, so notifyDataSetChanged
     * is enough for the list view to show new results.
     */
    private List<CreateLifeResult.Themes> data = new ArrayList<CreateLifeResult.Themes>();
    private PersonLifeAdapter mAdapter;
    private RefreshLayout freshLayout;
    private SearchClearEditText ediSearch;
    private TextView tvCancel;
    /**
     * Page number sent with each search, starting at 1; a new search resets it to 1 and
     * goToNextPage raises it by one.
     */
    private int pageNum = 1;
    private String userName;
    private RelativeLayout emptyLayout;
    /**
     * totalNum stays 0 until a search succeeds, so loading more before that finds data.size() < 0
     * false and only shows the no-more-data toast.
     */
    private int currentNum, totalNum;

    /**
     * Starts the screen with the caller's request code, so the caller gets onActivityResult when
     * it finishes.
     */
    public static void invoke(Activity context, int req) {
        Intent inten = new Intent(context, LifeThemeSearchActivity.class);
        context.startActivityForResult(inten, req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_theme_search);
        // Read once at creation; if it is empty, every tap on tvCancel shows the error toast
        // instead of cancelling or searching.
        userName = BaseApplication.getUserInfo().getUserRelativeName();
        initView();
        initListener();
    }

    private void initListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes data directly because the adapter was built over this
                // same list.
                CreateLifeResult.Themes theme = data.get(position);
                TopicItemActivity.invode(LifeThemeSearchActivity.this, theme, 1009);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(userName)) {
                    ToastUtil.show("数据错误，或重新登录");
                } else {
                    // The label text set by the text watcher is the only state choosing the
                    // action, so both literals must match those set in onTextChanged.
                    if (TextUtils.equals(tvCancel.getText().toString(), "取消")) {
                        finish();
                    } else if (TextUtils.equals(tvCancel.getText().toString(), "搜索")) {
                        // Resetting to page 1 makes onPostExecute clear the old results instead of
                        // appending to them.
                        pageNum = 1;
                        searchKeyTheme(userName, ediSearch.getText().toString().trim());
                    }
                }

            }
        });
        ediSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so input of only spaces still counts as empty and keeps the cancel
                // label.
                if (ediSearch.getText().toString().trim().length() > 0) {
                    tvCancel.setText("搜索");
                } else {
                    tvCancel.setText("取消");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        freshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads nothing here; it only stops the spinner.
                freshLayout.setRefreshing(false);
            }
        });
        freshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                freshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToNextPage();

                    }
                }, 500);
            }
        });
    }

    public interface searchBack {
        void setSearchBack(String type, CreateLifeResult.Themes result);
    }

    /**
     * Kept in a static field, so the callback set through setBack applies to any instance of this
     * screen and is called from finish.
     */
    private static searchBack callBack;

    public static void setBack(searchBack ca) {
        callBack = ca;
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish reports an empty type and a null theme, including a plain cancel.
        if (callBack != null) {
            callBack.setSearchBack("", null);
        }
    }

    private void initView() {
        freshLayout = (RefreshLayout) findViewById(R.id.rlLife);
        emptyLayout= (RelativeLayout) findViewById(R.id.rl_empty_layout);
        ediSearch = (SearchClearEditText) findViewById(R.id.edi_search_homepage);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        listview = (ListView) findViewById(R.id.listview);
        // The adapter gets the same data list the search results are written into.
        mAdapter = new PersonLifeAdapter(this, data, 1003, false);
        listview.setAdapter(mAdapter);
    }

    private void searchKeyTheme(final String userName, final String keyTheme) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String jsonStr) {
                LifeCircleResult mResult = (LifeCircleResult) result;
                // When the status is not 0, the list is left as it was and only the refresh
                // spinner is stopped.
                if (mResult.getStatus() == 0) {// success
                    List<CreateLifeResult.Themes> results = mResult.getData().getThemeList();
                    if (results != null && results.size() >= 0) {
                        // Example with a server total of 45: page 1 fills data with 20, page 2
                        // appends 20 for 40, and page 3 appends 5 for 45. After that, goToNextPage
                        // sees 45 < 45 fail and shows the toast.
                        if (pageNum == 1) {
                            data.clear();
                        }
                        currentNum = results.size();
                        data.addAll(results);
                        mAdapter.notifyDataSetChanged();
                    }
                    // The empty layout depends on the accumulated list, not on the size of this
                    // page.
                    if (data.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        freshLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        freshLayout.setVisibility(View.GONE);
                    }
                    totalNum = mResult.getData().getPages().getTotal();
                }
                freshLayout.setRefreshing(false);
            }

            @Override
            public Serializable doInBackground(String param) {
                // pageNum is read when the request is built, so it reflects any increment done by
                // goToNextPage before the call.
                return RequestNear.getInstance().searchKeyTheme(userName, keyTheme, pageNum, 20);
            }
        });
    }

    private void goToNextPage() {
        // More pages are requested only while the number of loaded items is below totalNum, the
        // total reported by the server. currentNum holds the size of the last page received.
        if (data.size() < totalNum) {
            pageNum++;
            searchKeyTheme(userName, ediSearch.getText().toString().trim());
        } else {
            //暂无更多数据
            ToastUtil.show("没有更多的数据了");
        }
        freshLayout.setLoadingMore(true);
    }


}
