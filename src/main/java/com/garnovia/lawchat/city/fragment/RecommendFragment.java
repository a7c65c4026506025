/*
 * Shows a paged list of recommended items for the city saved in CitySave. A header above the list
 * holds a search entry, category shortcuts and a post entry that needs a login. Every load goes
 * through findProductlist on a background task. The first view, a pull to refresh and each resume
 * after the first load page 1, and loading more asks for pageNum. requestSeq marks each request,
 * so a response that arrives after a newer request has started is dropped. pageNum moves forward
 * only after a successful response.
 */
package com.garnovia.lawchat.city.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.city.act.CityDetailsActivity;
import com.garnovia.lawchat.city.act.CityToSecondActivity;
import com.garnovia.lawchat.city.act.ClassiFied;
import com.garnovia.lawchat.city.act.SearchCityActivity;
import com.garnovia.lawchat.city.adapter.RecommandAdapter;
import com.garnovia.lawchat.city.daobean.Recommand;
import com.garnovia.lawchat.city.request.RequestCity;
import com.garnovia.lawchat.city.utils.CitySave;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView;
    private RecommandAdapter mAdapter;
    /**
     * The same list the adapter shows. A page-1 result replaces its contents and later pages are
     * added to the end. The adapter callback's position indexes into it.
     */
    private List<Recommand.DataBean> listProduct = new ArrayList<>();
    private RefreshLayout refreshLayout;
    /**
     * Next page to request, counting from 1. Refresh and resume set it back to 1, and each
     * successful response adds 1.
     */
    private int pageNum = 1;
    /**
     * Goes up by one for each request started. Example: a load-more starts as request 2 and a
     * refresh then starts as request 3. If request 2 answers last, it is ignored because
     * requestSeq is already 3.
     */
    private int requestSeq;
    /**
     * Never changed here, so every request sends 0 as the type.
     */
    private int type = 0;
    private View headView;
    private TextView mTvShowTitle;
    private RelativeLayout mSameZfRl;
    private RelativeLayout mSameSwRl;
    private RelativeLayout mSameJzRl;
    private RelativeLayout mSameGzRl;
    private RelativeLayout mSameEsRl;
    private LinearLayout mLlDynamic;
    private ImageView mIvHeader;
    private RelativeLayout mRlSsearch;
    private LinearLayout mLlHeaderSearch;
    /**
     * Set by the first onResume: later resumes reload.
     */
    private boolean isShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Shows the spinner before the first load, because a load started from code does not
        // trigger the refresh listener.
        refreshLayout.setRefreshing(true);
        findProductlist();
        initListener();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first resume comes just after onViewCreated has already begun loading, so only later
        // resumes reload page 1.
        if (isShow) {
            pageNum = 1;
            refreshLayout.setRefreshing(true);
            findProductlist();
        }
        isShow = true;
    }

    /**
     * 初始化view
     *
     * @param contentView
     */
    private void initViews(View contentView) {
        headView = View.inflate(getActivity(), R.layout.activity_same_city_head, null);
        mRlSsearch = (RelativeLayout) headView.findViewById(R.id.rl_ssearch);
        mSameEsRl = (RelativeLayout) headView.findViewById(R.id.same_es_rl);
        mSameGzRl = (RelativeLayout) headView.findViewById(R.id.same_gz_rl);
        mSameJzRl = (RelativeLayout) headView.findViewById(R.id.same_jz_rl);
        mSameSwRl = (RelativeLayout) headView.findViewById(R.id.same_sw_rl);
        mSameZfRl = (RelativeLayout) headView.findViewById(R.id.same_zf_rl);
        mLlDynamic = (LinearLayout) headView.findViewById(R.id.llDynamic);

        mRlSsearch.setOnClickListener(this);
        mSameEsRl.setOnClickListener(this);
        mSameGzRl.setOnClickListener(this);
        mSameJzRl.setOnClickListener(this);
        mSameSwRl.setOnClickListener(this);
        mSameZfRl.setOnClickListener(this);
        mLlDynamic.setOnClickListener(this);

        refreshLayout = (RefreshLayout) contentView.findViewById(R.id.refreshlayout);
        listView = (ListView) contentView.findViewById(R.id.lv_data);

        mAdapter = new RecommandAdapter(getActivity(), listProduct);

        listView.setAdapter(mAdapter);

        listView.addHeaderView(headView);

        // The avatar is loaded only when a user name and a password are both saved, the same test
        // judgeLoginStatusDialog uses. Otherwise the header keeps its layout image.
        if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName()) && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            DisplayImageOptions imageOpt = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.morentouxiang)
                    .showImageOnLoading(R.drawable.morentouxiang)
                    .showImageOnFail(R.drawable.morentouxiang)
                    .displayer(new RoundedBitmapDisplayer(8))
                    .build();
            ImageLoader.getInstance().displayImage(URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()), (ImageView) headView.findViewById(R.id.ivHeader), imageOpt);
        }

    }


    private void initListener() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only a pull to refresh goes back to page 1. onLoad keeps the current pageNum.
                pageNum = 1;
                findProductlist();
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                findProductlist();
            }
        });

        mAdapter.setCallBack(new RecommandAdapter.CallBack() {
            @Override
            public void collection(int position, long id, int flag) {
                // Flags 0 and 1 both open the detail page with request code 1002. Any other flag
                // does nothing.
                switch (flag) {
                    case 0:
                    case 1:
                        CityDetailsActivity.invoke(getActivity(), id, listProduct.get(position).getUser().getUsername(), position, 1002);
                        break;
                }
            }
        });
    }


    /**
     * Loads page pageNum, 20 items per page, for the city saved in CitySave. The page is captured
     * when the request starts, and only the latest request's result is applied.
     */
    private void findProductlist() {
        // The sequence number and page are fixed when the request starts, so a later change to
        // pageNum does not alter what this response means.
        final int seq = ++requestSeq;
        final int page = pageNum;
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String parameters) {

                String city = CitySave.getInstance().getCityName();

                return RequestCity.getInstance().findRecommandlist(page, 20, type,city);
            }

            @Override
            public void onPostExecute(Serializable result, String parameters) {
                // A stale response changes nothing, not even the spinner; the newer request clears
                // it when it ends.
                if (seq != requestSeq) {
                    return;
                }
                // With no result, only the spinner stops. pageNum stays the same, so the next load
                // asks for the same page again.
                if (result == null) {
                    refreshLayout.setRefreshing(false);
                    return;
                }

                Recommand listHome = (Recommand) result;
                if (listHome.getStatus() == 0) {
                    List<Recommand.DataBean> list = listHome.getData();
                    if (list != null) {
                        if (page == 1) {
                            listProduct.clear();
                        }
                        listProduct.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }

                    // The end-of-data message needs all three conditions: the adapter count has
                    // reached the total, this is not page 1, and the page came back empty.
                    // Example: with a total of 45 and pages of 20, 20 and 5, the third page is
                    // short. It takes the else branch, which turns load-more off and sets pageNum
                    // to 4.
                    if (mAdapter.getCount() >= listHome.getTotal() && page != 1 && (list == null || list.isEmpty())) {

                        ToastUtil.show("没有更多的数据了");
                        refreshLayout.setLoadingMore(false);
                    } else {
                        pageNum++;
                        // A page shorter than 20 turns load-more off. A null list also reaches
                        // this branch and turns it on.
                        if (list != null && list.size() < 20) {
                            refreshLayout.setLoadingMore(false);
                        } else {
                            refreshLayout.setLoadingMore(true);
                        }
                    }
                } else {
                    // A non-zero status shows the server's info text. The list and pageNum are
                    // left as they were.
                    ToastUtil.show(listHome.getInfo());
                }

                // The tv_recom line in the header shows only when the adapter has no rows.
                if (mAdapter.getCount() > 0) {
                    headView.findViewById(R.id.tv_recom).setVisibility(View.GONE);
                } else {
                    headView.findViewById(R.id.tv_recom).setVisibility(View.VISIBLE);
                }

                refreshLayout.setRefreshing(false);

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each category row opens the second-level list with its own code. The post entry opens
        // ClassiFied only after the login check.
        switch (v.getId()) {
            case R.id.rl_ssearch:
                SearchCityActivity.invoke(getActivity());
                break;
            case R.id.llDynamic:
                if (judgeLoginStatusDialog() == 1) {
                    LoginActivity.invoke(getActivity());
                } else
                    startActivity(new Intent(getActivity(), ClassiFied.class));
                break;
            case R.id.same_es_rl:
                CityToSecondActivity.invoke(getActivity(), "ES");
                break;
            case R.id.same_gz_rl:
                CityToSecondActivity.invoke(getActivity(), "ZGZ");
                break;
            case R.id.same_jz_rl:
                CityToSecondActivity.invoke(getActivity(), "JZ");
                break;
            case R.id.same_sw_rl:
                CityToSecondActivity.invoke(getActivity(), "SWFW");
                break;
            case R.id.same_zf_rl:
                CityToSecondActivity.invoke(getActivity(), "ZF");
                break;
        }
    }

    /**
     * Returns 1 if either the saved user name or the saved password is empty, and 0 if both are
     * set.
     */
    public int judgeLoginStatusDialog() {

        if (TextUtils.isEmpty(SharedPreferenceManager.getUserName()) || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            return 1;
        } else {
            return 0;
        }
    }


}
