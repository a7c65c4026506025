/*
 * Shows a pageable, pull-to-refresh list of Recommand entries in one of two modes, chosen by the
 * type extra. With type 1 it loads recommendations for the city stored in CitySave and the
 * logged-in user through CityRecommListAdapter; otherwise it loads the entries of the username
 * extra through IssueAdapter. Refresh resets pageNum to 1 and load-more fetches the next page, and
 * both go through findProductlist. That method tags each request with a sequence number so that a
 * superseded response is dropped. Pages hold 20 items, and listProduct accumulates them across
 * pages.
 */
package com.garnovia.lawchat.city.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.city.adapter.CityRecommListAdapter;
import com.garnovia.lawchat.city.adapter.IssueAdapter;
import com.garnovia.lawchat.city.adapter.JavaBeanBaseAdapter;
import com.garnovia.lawchat.city.daobean.Recommand;
import com.garnovia.lawchat.city.request.RequestCity;
import com.garnovia.lawchat.city.utils.CitySave;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeIssueActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mHomePageBack;

    private ListView mIssueLv;

    private RefreshLayout mIssueRfs;

    private int pageNum = 1;
    /**
     * Incremented on each request. Only the response whose seq equals the latest value is applied,
     * so when a refresh overlaps a load-more, only the newer result is kept.
     */
    private int requestSeq;

    private List<Recommand.DataBean> listProduct = new ArrayList<>();

    private JavaBeanBaseAdapter<Recommand.DataBean> adapter;

    private String username;

    private TextView tv_empty_iss;

    private LinearLayout issuse_ll;

    private int type;

    /**
     * initView replaces this with the productType extra, which may be null; in that case the type
     * 1 request sends an empty string.
     */
    private String productType = "";

    /**
     * Sets only the username extra, so type reads as 0 and the screen uses the IssueAdapter mode
     * for that user.
     */
    public static void invoke(Activity activity,String username){
        Intent intent = new Intent(activity,HeIssueActivity.class);
        intent.putExtra("username",username);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_issue);

        initView();
      
    }

    private void initView(){

        username = getIntent().getStringExtra("username");

        type = getIntent().getIntExtra("type",0);
        productType = getIntent().getStringExtra("productType");

        if (type == 1){
            TextView tv_title = (TextView)findViewById(R.id.tv_title);
            tv_title.setText("同城服务");
        }

        mHomePageBack = (ImageView)findViewById(R.id.home_page_back);
        mHomePageBack.setOnClickListener(this);

        mIssueLv = (ListView)findViewById(R.id.issue_lv);
        tv_empty_iss = (TextView) findViewById(R.id.tv_empty_iss);
        issuse_ll = (LinearLayout) findViewById(R.id.issuse_ll);

        mIssueRfs = (RefreshLayout)findViewById(R.id.issue_rfs);

        if (type == 1){
            adapter = new CityRecommListAdapter(this);
            tv_empty_iss.setText("这个圈子静悄悄，还没有动态哦~");
        }else{

            adapter = new IssueAdapter(this);
        }
        mIssueLv.setAdapter(adapter);

        initData();

        mIssueRfs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Resetting to 1 makes the next response clear listProduct before adding, so the
                // list is replaced rather than extended.
                pageNum = 1;
                findProductlist();
            }
        });

        mIssueRfs.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                findProductlist();
            }
        });
    }

    private void initData(){
        mIssueRfs.setRefreshing(true);
        findProductlist();
    }

    private void findProductlist(){
        final int seq = ++requestSeq;
        // The page is captured now because pageNum may change before the response arrives. The
        // handler decides clearing and end-of-list from this copy.
        final int page = pageNum;
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                if (type == 1){

                    String cityName = CitySave.getInstance().getCityName();

                    return RequestCity.getInstance().interestedTcProduct(page,20,cityName,BaseApplication.getUserInfo().getUsername(),productType == null? "" : productType);

                }else {
                    return RequestCity.getInstance().findTcProductList(username, page, 20,true);
                }
            }

            @Override
            public void onPostExecute(Serializable t, String s) {
                // Only the latest request's result is applied.
                if (seq != requestSeq) {
                    return;
                }

                // A null result clears the refreshing indicator and returns here without changing
                // pageNum.
                if (t == null) {
                    mIssueRfs.setRefreshing(false);
                    return;
                }

                Recommand bean = (Recommand) t;

                if (bean.getStatus() == 0){
                    List<Recommand.DataBean> data = bean.getData();
                    if (data != null && data != null){

                        if (page == 1){
                            listProduct.clear();
                        }

                        listProduct.addAll(data);

                        if (type == 1){
                            ((CityRecommListAdapter)adapter).setData(listProduct);
                        }else {
                            ((IssueAdapter)adapter).setData(listProduct);
                        }
                    }

                    // End of list is declared only past page 1, when the adapter already holds at
                    // least total items and this page came back empty; pageNum is then left
                    // unchanged. For example, with total 27 and 27 shown, an empty page 3 shows
                    // the toast and turns loading-more off.
                    if (adapter.getCount() >= bean.getTotal() && page != 1 && (data == null || data.isEmpty())){
                        ToastUtil.show("没有更多的数据了");
                        mIssueRfs.setLoadingMore(false);
                    }else {
                        ++pageNum;
                        // A short page ends load-more but still advances pageNum. Page 1 with 20
                        // items moves to page 2 with loading on; page 2 with 7 items moves to 3
                        // with loading off.
                        if (data!=null&&data.size() < 20){
                            mIssueRfs.setLoadingMore(false);
                        }else{
                            mIssueRfs.setLoadingMore(true);
                        }
                    }

                }else {
                    ToastUtil.show(bean.getInfo());
                }
                // The empty view is shown whenever the adapter reports no rows, including after a
                // non-zero status on the first page.
                if (adapter.getCount() > 0){
                    issuse_ll.setVisibility(View.GONE);
                }else {
                    issuse_ll.setVisibility(View.VISIBLE);
                }
                
                // Refreshing is cleared after both a zero and a non-zero status, once the empty
                // view has been updated.
                mIssueRfs.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.home_page_back:

                finish();

                break;
        }

    }
}
