/*
 * Shows logged-out users a header list of recommended life circles above a paged list of posts
 * from those circles. onViewCreated builds the views and then requests the circles. When that
 * request returns a non-empty list, the first circle's number goes into codesData and drives the
 * post requests. Pull-to-refresh and load-more both branch on codesData: with circle numbers they
 * fetch posts for pageNum, and without them they request the circles again. Requests run in the
 * doInBackground of tasks queued through putAsyncTask, and onPostExecute updates the shared lists,
 * adapters and refresh indicators.
 */
package com.garnovia.lawchat.buisness.discover.unlogin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.buisness.homepage.search.HomePageSearchActivity;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleMyResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnLoginLifeFragment extends BaseFragment {
    private View headerSearch;
    private View bootomTitle;

    public ListView mListView;

    private SearchClearEditText ediSearch;

    private RefreshLayout refreshLayout;
    /**
     * Next page of posts to request; it starts at 1, a refresh sets it back to 1, and only a
     * non-empty post page moves it on.
     */
    private int pageNum = 1;
    private UnloginCircleAdapter headAdapter;
    private UnloginCircleDymicAdapter mAdapter;
    private ListView headListview;

    /**
     * Opens this fragment inside the given activity through BaseFragmentActivity.toFragment.
     */
    public static void invoke(Activity activity) {
        BaseFragmentActivity.toFragment(activity, UnLoginLifeFragment.class);
    }
    /**
     * Circles shown in the header list; each circle request with status 0 and a non-empty list
     * appends to it and hands the same list back to headAdapter.
     */
    private ArrayList<CreateLifeResult.Themes> headData = new ArrayList<>();
    /**
     * Posts shown in the main list; mAdapter holds this same list object, so clearing or adding
     * here followed by notifyDataSetChanged is what updates the screen.
     */
    private List<FriendDynamicResult.DynamicTopic> data = new ArrayList<>();
    /**
     * Circle numbers sent with every post request; while it is empty, refresh and load-more fall
     * back to requesting the circles.
     */
    private List<String> codesData = new ArrayList<>();

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         return inflater.inflate(R.layout.unlogin_industy_layout, container, false);
     }

     @Override
     public void onViewCreated(View view, Bundle savedInstanceState) {
         super.onViewCreated(view, savedInstanceState);
         initUI();
         initListener();
     }

     private void initUI() {
         headerSearch = getView().findViewById(R.id.view_head_search);
        bootomTitle= LayoutInflater.from(getActivity()).inflate(R.layout.bootom_title, null);

        refreshLayout = (RefreshLayout) getView().findViewById(R.id.unlogin_refreshlayout);

         // The circle list lives in its own inflated header that is added to mListView, so circles
         // and posts scroll as one list.
         View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.unlogin_head_life_circle, null);
         headListview = (ListView) convertView.findViewById(R.id.per_recommend_lv);
         mListView = (ListView) getView().findViewById(R.id.unlogin_listview);

         headAdapter = new UnloginCircleAdapter(getActivity(), null, null, headData, UnloginCircleAdapter.TYPE_LIFE);
         mAdapter = new UnloginCircleDymicAdapter(getActivity(), data);
         // The footer is added here before headListview gets its adapter, and the header below is
         // added before mListView gets its adapter, the order older ListView versions require.
         judgeLongth();

         headListview.setAdapter(headAdapter);

         mListView.addHeaderView(convertView);
         mListView.setAdapter(mAdapter);
         getRecommendLifeCircle();
    }


    /**
     * 在推荐圈子列表底部添加入口
     */
    private void judgeLongth() {
        // The footer is added as not selectable, so it gets no list item click; taps reach it
        // through the listener set in initListener.
        headListview.addFooterView(bootomTitle, null, false);
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                               @Override
                                               public void onRefresh() {
                                                   refreshLayout.setRefreshing(true);
                                                   // A refresh always restarts at page 1; with no
                                                   // circle number yet it repeats the circle request
                                                   // instead.
                                                   pageNum = 1;
                                                   if (codesData != null && codesData.size() > 0) {
                                                       getRecommendLifeCircleTopic(codesData);
                                                   } else {
                                                       getRecommendLifeCircle();
                                                   }
                                               }
                                           }
        );
        /** 加载下一页 */
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                                            @Override
                                            public void onLoad() {
                                                // With circle numbers the next page is fetched after
                                                // a 500 ms delay; without them load-more turns into
                                                // a full refresh that requests the circles again.
                                                refreshLayout.setLoadingMore(true);


                                                if (codesData != null && codesData.size() > 0) {
                                                    refreshLayout.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            getRecommendLifeCircleTopic(codesData);
                                                        }
                                                    }, 500);
                                                } else {
                                                    refreshLayout.setRefreshing(true);
                                                    pageNum = 1;
                                                    getRecommendLifeCircle();
                                                }
                                            }
                                        }
        );


        //点击搜索框
        headerSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen, passing 10013 as given.
                HomePageSearchActivity.invoke(getActivity(), 10013);
            }
        });

        bootomTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleCategaryActivity.invoke(getActivity(), "unlogin_life");
            }
        });

    }


    /**
     * Requests recommended circles with argument 0 from doInBackground. On status 0 with a
     * non-empty list it appends them to headData, records the first circle's number and starts the
     * post request for the current pageNum. Any other status shows the server's info text, and the
     * refresh indicator is stopped at the end either way.
     */
    private void getRecommendLifeCircle() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable data, String msg) {
                // The result is cast to LifeCircleMyResult, so a null result would fail at
                // getStatus.
                LifeCircleMyResult mResult = (LifeCircleMyResult) data;
                if (mResult.getStatus() == 0) {
                    List<CreateLifeResult.Themes> listData = mResult.getData();
                    if (listData != null && listData.size() > 0) {
                        headData.addAll(listData);
                        // 只取第一个圈子的动态
                        for (int i = 0; i < 1; i++) {
                            codesData.add(listData.get(i).getThemeNo());
                        }
                        if (codesData != null && codesData.size() > 0) {
                            getRecommendLifeCircleTopic(codesData);
                            refreshLayout.setLoadingMore(true);
                        } else {
                            refreshLayout.setLoadingMore(false);
                            ToastUtil.show("生活圈动态为空");
                        }
                        // Passes the same headData list back, so the adapter just refreshes with
                        // the appended circles.
                        headAdapter.updateAdapterLife(headData, UnloginCircleAdapter.TYPE_LIFE);
                    }

                } else {
                    ToastUtil.show(mResult.getInfo());
                }
                refreshLayout.setRefreshing(false);

            }

            @Override
            public Serializable doInBackground(String arg) {
                return RequestNear.getInstance().getRecommendLifeCircle(0);
            }
        });
    }

    /**
     * Loads page pageNum of posts for the given circle numbers. The page is read when the request
     * is made, a result is dropped if pageNum has changed since then, and
     * onPostExecute advances it only after a non-empty page. For example, after pages 1 and 2 it
     * is 3; a refresh sets 1, and the next result clears the list, adds page 1 and sets 2.
     */
    private void getRecommendLifeCircleTopic(final List<String> codesData) {
        final int requestPage = pageNum;
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable data, String msg) {
                if (requestPage != pageNum) {
                    return;
                }
                FriendDynamicResult mResult = (FriendDynamicResult) data;
                if (mResult.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> listData = mResult.getData();
                    if (listData != null && listData.size() > 0) {
                        // Clearing happens only once page 1 comes back non-empty, so an empty
                        // first page keeps the earlier posts on screen.
                        if (pageNum == 1) {
                            UnLoginLifeFragment.this.data.clear();
                        }
                        pageNum = pageNum + 1;
                        UnLoginLifeFragment.this.data.addAll(listData);
                        mAdapter.notifyDataSetChanged();
                        refreshLayout.setLoadingMore(true);
                    } else {
                        // An empty page turns load-more off; pageNum is left as is, so any later
                        // post request asks for that page again.
                        refreshLayout.setLoadingMore(false);
                    }
                } else {
                    ToastUtil.show(mResult.getInfo());
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public Serializable doInBackground(String arg) {
                // Uses requestPage rather than pageNum, so the page sent matches the one checked
                // in onPostExecute.
                return RequestNear.getInstance().getRecommendLifeCircleTopic(codesData, requestPage);
            }
        });
    }

}
