/*
 * Lists the life circles the user has not followed yet, with pull-to-refresh, load-more paging and
 * a follow action on each row. Every load is a chain: findMyTheme runs first and then hands the
 * same page number to findAllTheme. On page 1, each of the two results clears the shared data list
 * before its own items are added. Pages after 1 skip the first request and only fetch the
 * all-themes page. The adapter, item clicks and the follow callback all index into the one data
 * list, and pageNum records the last all-themes page that loaded successfully.
 */
package com.garnovia.lawchat.buisness.person.circle;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.TopicItemActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleMyResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendLifeFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private RefreshLayout rlLife;
    private ListView mListView;
    private PersonLifeAdapter mAdapter;
    /**
     * The only list behind the adapter, filled by setThemes. It holds only themes whose attention
     * flag is 0, and list-view positions index straight into it.
     */
    private List<CreateLifeResult.Themes> data = new ArrayList<CreateLifeResult.Themes>();
    /**
     * Page size sent with every all-themes request.
     */
    private int pageSize = 30;
    /**
     * Last page loaded with status 0. Load-more asks for pageNum + 1, so after pages 1 and 2
     * succeed the next request is for page 3.
     */
    private int pageNum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend_life, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private void initUI() {
        getBaseActivity().setTitle("更多生活圈");
        rlLife = (RefreshLayout) getView().findViewById(R.id.rlLife);
        mListView = (ListView) getView().findViewById(R.id.per_recommend_lv);
        // The adapter shares the data list, so changes to data appear once notifyDataSetChanged is
        // called.
        mAdapter = new PersonLifeAdapter(getActivity(), data, 1002, false);
        mListView.setAdapter(mAdapter);
        // The loading indicator shown here is closed in findMyTheme's onPostExecute, whatever the
        // status.
        showLoading();
        findMyTheme(BaseApplication.getUserInfo().getUserRelativeName(), 1);
        mListView.setOnItemClickListener(this);
        getView().findViewById(R.id.per_recomment_life_search_tv).setOnClickListener(this);
        // The adapter reports the tapped row position and a theme number; the user name is read at
        // tap time.
        mAdapter.setAttentionCallBack(new PersonLifeAdapter.AttentionCallBack() {
            @Override
            public void attention(int position, String object, int flag) {
                attentionLifeCircle(position, BaseApplication.getUserInfo().getUserRelativeName(), object);
            }
        });


        // Pull-to-refresh restarts from page 1, which clears the list once the request succeeds.
        rlLife.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findMyTheme(BaseApplication.getUserInfo().getUserRelativeName(), 1);
            }
        });

        rlLife.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                findMyTheme(BaseApplication.getUserInfo().getUserRelativeName(), pageNum + 1);
            }
        });
    }

    /**
     * 关注生活圈
     */
    private void attentionLifeCircle(final int position, final String userName, final String themeNo) {
        // A position past the end gives null, so a later success removes nothing.
        final CreateLifeResult.Themes target = position < data.size() ? data.get(position) : null;
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String s) {
                return RequestNear.getInstance().createThemeofusermap(userName, themeNo);
            }

            @Override
            public void onPostExecute(Serializable serializable, String result) {
                Result getBack = (Result) serializable;
                // A non-zero status leaves the list unchanged and shows no message.
                if (getBack.getStatus() == 0) {
                    // The item was taken when it was tapped. A refresh during the request may have
                    // replaced the list, so an item no longer in it is ignored and no toast is
                    // shown.
                    if (target != null && data.remove(target)) {
                        mAdapter.notifyDataSetChanged();
                        ToastUtil.show("关注成功");
                    }
                }
            }
        });
    }

    /**
     * First step of every load; pageNumL is the page being requested.
     */
    private void findMyTheme(final String userName, final int pageNumL) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                // For later pages a status-0 result with no data is returned without a network
                // call, so onPostExecute goes straight on to findAllTheme.
                if (pageNumL > 1) {
                    LifeCircleMyResult result = new LifeCircleMyResult();
                    result.setStatus(0);
                    return result;
                }
                return RequestNear.getInstance().findMyTheme(userName);
            }

            @Override
            public void onPostExecute(Serializable serializable, String result) {
                final LifeCircleMyResult lifeCircleMyResult = (LifeCircleMyResult) serializable;
                // Only a status-0 result continues to findAllTheme. On failure the chain stops
                // here and the refresh spinner is stopped.
                if (lifeCircleMyResult.getStatus() == 0) {
                    if (pageNumL == 1) {
                        data.clear();
                        mAdapter.notifyDataSetChanged();
                        List<CreateLifeResult.Themes> today = lifeCircleMyResult.getData();
                        if (today != null && today.size() > 0) {
                            setThemes(today);
                        }
                    }
                    //全部生活圈
                    findAllTheme(userName, pageNumL);
                } else {
                    rlLife.setRefreshing(false);
                }
                // Closes the initial loading indicator on both outcomes.
                cancelLoading();
            }
        });
    }

    /**
     * Second step: fetches one page of all themes and updates pageNum only on status 0, so a
     * failed load-more asks for the same page again next time.
     */
    private void findAllTheme(final String userName, final int pageNumL) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                return RequestNear.getInstance().findAllTheme(userName, pageNumL, pageSize);
            }

            @Override
            public void onPostExecute(Serializable serializable, String result) {
                LifeCircleResult lifeCircleResult = (LifeCircleResult) serializable;
                if (lifeCircleResult.getStatus() == 0) {
                    if (pageNumL == 1) {
                        pageNum = 1;
                        data.clear();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        pageNum = pageNumL;
                    }
                    List<CreateLifeResult.Themes> list = lifeCircleResult.getData().getThemeList();
                    // A non-empty page keeps load-more on, and an empty page turns it off. A page
                    // whose themes were all filtered out in setThemes still counts as non-empty.
                    if (list != null && list.size() > 0) {
                        rlLife.setLoadingMore(true);
                        setThemes(list);
                    } else {
                        rlLife.setLoadingMore(false);
                    }
                }
                // The spinner stops whether or not the request succeeded.
                rlLife.setRefreshing(false);
            }
        });
    }

    /**
     * Appends only non-null themes whose attention flag is 0. For example, 30 themes of which 5
     * are already followed add 25 rows. The adapter is notified once, after the loop.
     */
    private void setThemes(List<CreateLifeResult.Themes> list) {
        for (int i = 0; i < list.size(); i++) {
            CreateLifeResult.Themes bean = list.get(i);
            //剔除我已经关注的生活圈
            if (bean != null && bean.getIsAttention() == 0) {
                data.add(bean);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position from the list view indexes data directly.
        CreateLifeResult.Themes data1 = data.get(position);
        if (data1 == null)
            return;
        // Opens the topic screen for the tapped theme.
        TopicItemActivity.invode(getActivity(), data1, 1009);
    }

    @Override
    public void onClick(View v) {
    }
}
