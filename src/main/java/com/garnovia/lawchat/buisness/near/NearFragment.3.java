package com.garnovia.lawchat.buisness.near;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.TopicItemActivity;
import com.garnovia.lawchat.buisness.discover.circle.IndustryChoiceFragment;
import com.garnovia.lawchat.buisness.discover.circle.LifeCircleAdapter;
import com.garnovia.lawchat.buisness.discover.globalcircle.GlobalHomeAdapter;
import com.garnovia.lawchat.buisness.person.circle.PersonIndustryAdapter;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;
import com.garnovia.lawchat.model.entity.me.AttentionIndustryResult;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.FullListView;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.umeng.socialize.UMShareListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnTouchListener, View.OnClickListener,
        AdapterView.OnItemClickListener, UMShareListener, AbsListView.OnScrollListener {
    public ListView mListView;
    public FullListView mFullListView;
    private RelativeLayout industryEmptyLayout;
    private HomeDynamicAdapter mAdapter;//主题列表
    private List<FriendDynamicResult.DynamicTopic> data = new ArrayList<FriendDynamicResult.DynamicTopic>();
    /**
     * This is static, so every instance of this fragment shares one list.
     */
    public static ArrayList<AttentionIndustryResult.AttentionIndustry> attentionData;
    private PersonIndustryAdapter mAttAdapter;
    private LifeCircleAdapter headAdapter;
    private RelativeLayout emptyLayout, collectionLayout;
    /**
     * Page index for whichever loader is active. 1 means the next response replaces the list.
     */
    public int pageNum = 1;//请求页码，通用
    private RefreshLayout refreshLayout;
    /**
     * The user name is read once, when the fragment is constructed. A later change of user is not
     * picked up by this instance.
     */
    private String username = BaseApplication.getUserInfo().getUserRelativeName();
    private ImageView ivCollction;
    private TextView tvCollection;
    private TextView dynamic_n;//最近更新数
    private TextView tvEmpty;
    private List<CreateLifeResult.Themes> ths = new ArrayList<CreateLifeResult.Themes>();
    private int page;
    TextView tvIndustryName, tvNum, tvLivelyNum, tvDyanmic;
    private List<CityGlobalResult.CityGlobal> cityGlobals;
    private GlobalHomeAdapter globalHomeAdapter;
    private int pageSize = 10;

    public interface OnScrollListener {
        void onScrollTop();
    }

    /**
     * Builds the list header for the screen chosen by page. Each branch inflates its own header
     * and adds it to mListView; other page values add no header. attentionData is static, so
     * resetting it here also resets it for every other instance.
     */
    private void setEmptyLife() {
        attentionData = new ArrayList<AttentionIndustryResult.AttentionIndustry>();
        if (page == 36) {
            View vFull = LayoutInflater.from(getActivity()).inflate(R.layout.per_my_life_list, null);
            // This branch adds the header as a selectable item, while the other branches add it
            // with isSelectable false.
            mListView.addHeaderView(vFull);//将自定义的头View添加进去
            mFullListView = (FullListView) vFull.findViewById(R.id.per_life_lv);
            TextView tv = (TextView) vFull.findViewById(R.id.circle_dynamic_myindustry);
            ((RelativeLayout) vFull.findViewById(R.id.rl_join_industry)).setVisibility(View.VISIBLE);
            tv.setText("动态");
            vFull.findViewById(R.id.dynamic_empty_magin).setVisibility(View.VISIBLE);
            industryEmptyLayout = (RelativeLayout) vFull.findViewById(R.id.near_industry_empty_layout);
            // The empty area is two thirds of the screen height, for example 1280 px on a 1920 px
            // screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh * 2 / 3);
            industryEmptyLayout.setLayoutParams(params);

            tvEmpty = (TextView) vFull.findViewById(R.id.near_empty_tv);
            headAdapter = new LifeCircleAdapter(getActivity(), ths);
            mFullListView.setAdapter(headAdapter);
            mFullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position is within the inner list, so the item is taken from the inner
                    // adapter, not from mListView.
                    CreateLifeResult.Themes theme = (CreateLifeResult.Themes) headAdapter.getItem(position);
                    if (theme == null)
                        return;
                    // types 5 and 6 do not open the topic page
                    if (!theme.getType().equals("5") && !theme.getType().equals("6")) {
                        TopicItemActivity.invode(getActivity(), theme, 1009);
                    }
                }
            });
            headAdapter.setCallBack(new LifeCircleAdapter.StickCallBack() {
                @Override
                public void setTopPosition() {
                    // Scrolls the outer list back to its top, where this header sits.
                    mListView.setSelection(0);
                }
            });
            findMyTheme(username);
        } else if (page == 66) {
            View vFull = LayoutInflater.from(getActivity()).inflate(R.layout.per_my_life_list, null);
            mFullListView = (FullListView) vFull.findViewById(R.id.per_life_lv);
            vFull.findViewById(R.id.dynamic_empty_magin).setVisibility(View.VISIBLE);
            industryEmptyLayout = (RelativeLayout) vFull.findViewById(R.id.near_industry_empty_layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh * 2 / 3);
            industryEmptyLayout.setLayoutParams(params);

            tvEmpty = (TextView) vFull.findViewById(R.id.near_empty_tv);
            mListView.addHeaderView(vFull, null, false);
            headAdapter = new LifeCircleAdapter(getActivity(), ths);
            mFullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Unlike the branch for page 36, this reads ths directly and opens every type,
                    // including 5 and 6.
                    CreateLifeResult.Themes theme = ths.get(position);
                    if (theme == null)
                        return;
                    TopicItemActivity.invode(getActivity(), theme, 1009);
                }
            });
            mFullListView.setAdapter(headAdapter);
        } else if (page == 98) {
            View vFull = LayoutInflater.from(getActivity()).inflate(R.layout.per_my_life_list, null);
            TextView tv = (TextView) vFull.findViewById(R.id.iv_add_industry_change);
            TextView tvDynamic = (TextView) vFull.findViewById(R.id.circle_dynamic_myindustry);
            RelativeLayout layoutName = (RelativeLayout) vFull.findViewById(R.id.rl_join_industry);
            RelativeLayout layoutItem = (RelativeLayout) vFull.findViewById(R.id.rl_industry_onitem);
            tvIndustryName = (TextView) vFull.findViewById(R.id.per_industry_name_join);
            tvNum = (TextView) vFull.findViewById(R.id.per_industry_num);
            tvLivelyNum = (TextView) vFull.findViewById(R.id.per_industry_lively_num);
            tvDyanmic = (TextView) vFull.findViewById(R.id.per_industry_dyanmic);
            layoutName.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
            layoutItem.setVisibility(View.VISIBLE);
            tvDynamic.setText("动态");
            mFullListView = (FullListView) vFull.findViewById(R.id.per_life_lv);
            vFull.findViewById(R.id.circle_dynamic_myindustry).setVisibility(View.VISIBLE);
            industryEmptyLayout = (RelativeLayout) vFull.findViewById(R.id.near_industry_empty_layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh * 2 / 3);
            industryEmptyLayout.setLayoutParams(params);

            tvEmpty = (TextView) vFull.findViewById(R.id.near_empty_tv);
            handlerIndustryEmptyText();
            mListView.addHeaderView(vFull, null, false);
            // A fresh list is made for this branch's adapter. attentionData was already reset when
            // the method started.
            attentionData = new ArrayList<AttentionIndustryResult.AttentionIndustry>();
            mAttAdapter = new PersonIndustryAdapter(getActivity(), attentionData);
            mFullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 31);
                    BaseFragmentActivity.toFragment2(getActivity(), IndustryChoiceFragment.class, bundle, 98);
                }
            });
            mFullListView.setAdapter(mAttAdapter);
            findMyAttentionIndustry(username);
            findMyIndustryAndTopic();
        } else if (page == 1011) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_collection_layout, null);
            collectionLayout = (RelativeLayout) v.findViewById(R.id.collection_empty_layout);
            ivCollction = (ImageView) v.findViewById(R.id.collection_empty_iv);
            ivCollction.setImageResource(R.drawable.wushoucangdongtai);
            tvCollection = (TextView) v.findViewById(R.id.collection_empty_tv);
            // The collection empty view fills the screen less 45dp. At density 3, a 1920 px screen
            // gives 1920 - 135 = 1785 px.
            collectionLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh - DensityUtil.dp2px(getActivity(), 45.0F)));
            mListView.addHeaderView(v, null, false);
        } else if (page == 1030) {
            View vFull = LayoutInflater.from(getActivity()).inflate(R.layout.per_my_life_list, null);
            mFullListView = (FullListView) vFull.findViewById(R.id.per_life_lv);
            RelativeLayout rlName = (RelativeLayout) vFull.findViewById(R.id.rl_join_industry);
            TextView tv = (TextView) vFull.findViewById(R.id.circle_dynamic_myindustry);
            rlName.setVisibility(View.VISIBLE);
            tv.setText("动态");
            industryEmptyLayout = (RelativeLayout) vFull.findViewById(R.id.near_industry_empty_layout);
            vFull.findViewById(R.id.dynamic_empty_magin).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh * 2 / 3);
            industryEmptyLayout.setLayoutParams(params);

            tvEmpty = (TextView) vFull.findViewById(R.id.near_empty_tv);
            cityGlobals = new ArrayList<CityGlobalResult.CityGlobal>();
            globalHomeAdapter = new GlobalHomeAdapter(getActivity(), cityGlobals);
            mFullListView.setAdapter(globalHomeAdapter);
            // The type is set after setAdapter, so notifyDataSetChanged follows to redraw the list
            // with it.
            globalHomeAdapter.setTypeFrom(256);
            globalHomeAdapter.notifyDataSetChanged();
            findJoinedCitycircleByUsername();
            globalHomeAdapter.setCallBack(new GlobalHomeAdapter.GlobalStickCallBack() {
                @Override
                public void setTopPosition() {
                    // Scrolls the outer list back to its top, where this header sits.
                    mListView.setSelection(0);

                }
            });
        }
    }

    private void findTopicListOfIndustryCircle(final String username, final int circleType, final String categoryNo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable serializable, String message) {
                refreshLayout.setRefreshing(false);
                // Loading more is switched back on before the result is read. It stays on when the
                // status is not 0.
                refreshLayout.setLoadingMore(true);
                FriendDynamicResult result = (FriendDynamicResult) serializable;
                if (result.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> topics = result.getData();
                    if (null != topics && topics.size() > 0) {
                        // pageNum 1 means this response replaces the list instead of extending it.
                        // pageNum only grows after a non-empty page, so an empty or failed
                        // response asks for the same page again.
                        if (pageNum == 1)
                            data.clear();
                        data.addAll(topics);
                        mAdapter.notifyDataSetChanged();
                        pageNum++;
                        // A page shorter than 10 is taken as the last one. The 10 is a literal,
                        // separate from the pageSize field.
                        if (topics.size() < 10)
                            refreshLayout.setLoadingMore(false);
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }

                }
                cancelLoading();

            }

            @Override
            public Serializable doInBackground(String id) {
                // pageNum is read when the task runs, not when it is queued.
                return RequestNear.getInstance().findTopicListOfIndustryCircle(username, String.valueOf(pageNum), circleType, categoryNo);
            }
        }); }

    /**
     * Loads the user's recommended topics. On the first page it shows how many topics are new
     * since the last visit, but only when isAnimtion is set.
     */
    private void recommendTopicByUsername(final String username, final int free, final boolean isAnimtion) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String message) {
                refreshLayout.setRefreshing(false);
                // Unlike the other loaders, this one switches loading more off only on an empty
                // page, never on a short one.
                refreshLayout.setLoadingMore(true);
                FriendDynamicResult result = (FriendDynamicResult) serializable;
                if (result.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> topics = result.getData();
                    if (null != topics && topics.size() > 0) {
                        if (pageNum == 1) {

                            data.clear();
                            mAdapter.notifyDataSetChanged();
                            // count the topics that came in ahead of the last one seen
                            int lastTopicId = SharedPreferenceManager.getLastTopicId();
                            int num = 20;
                            if (lastTopicId == -1) {
                                num = 20;
                            } else {
                                num = 0;
                                for (FriendDynamicResult.DynamicTopic dynamicTopic : topics) {
                                    int topicId = dynamicTopic.getTopic().getId();
                                    if (topicId != lastTopicId)
                                        ++num;
                                    else
                                        break;
                                }
                            }
                            if (num > 0 && isAnimtion) {
                                dynamic_n.setVisibility(View.VISIBLE);
                                dynamic_n.setText(String.format(getResources().getString(R.string.refresh_topic), num));
                                dynamic_n.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.in_left_out_hide));
                            }
                            // The newest topic's id is stored only on a first-page load, so the
                            // next refresh counts against what is at the top now. Later pages
                            // never move it.
                            SharedPreferenceManager.saveLastTopicId(topics.get(0).getTopic().getId());
                        }
                        data.addAll(topics);
                        mAdapter.notifyDataSetChanged();
                        pageNum++;
                    } else {
                        refreshLayout.setLoadingMore(false);

                    }

                }
                cancelLoading();

            }

            @Override
            public Serializable doInBackground(String id) {
                return RequestNear.getInstance().recommendTopicByUsername(username, free, String.valueOf(pageNum), pageSize);
            }
        });
    }

    /**
     * Fills the list from the Local request only while nothing else has been shown. It never
     * touches the refresh state or pageNum.
     */
    private void recommendTopicByUsernameLocal(final String username, final int free) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String message) {
                FriendDynamicResult result = (FriendDynamicResult) serializable;
                if (result.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> topics = result.getData();
                    if (null != topics && topics.size() > 0) {
                        // Local results fill the list only while it is still empty. A network page
                        // that arrived first is never overwritten, and a Local result arriving
                        // after it is dropped.
                        if (data.isEmpty()) {
                            data.addAll(topics);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public Serializable doInBackground(String id) {
                // pageNum is not advanced here, so the next network request still asks for the
                // same page the Local request read.
                return RequestNear.getInstance().recommendTopicByUsernameLocal(username, free, String.valueOf(pageNum), pageSize);
            }
        });
    }

    /**
     * Same paging as the other loaders, but an empty page alone stops loading more. A short page
     * does not.
     */
    private void recommendTopic(final int free) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String message) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(true);
                FriendDynamicResult result = (FriendDynamicResult) serializable;
                if (result.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> topics = result.getData();
                    if (null != topics && topics.size() > 0) {
                        if (pageNum == 1) {
                            data.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        data.addAll(topics);
                        mAdapter.notifyDataSetChanged();
                        pageNum++;
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }

                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String id) {
                return RequestNear.getInstance().recommendTopic(free, pageNum, pageSize);
            }
        });
    }

    /**
     * Fills the list from the Local request only while the list is empty. It never touches the
     * refresh state or pageNum.
     */
    private void recommendTopicLocal(final int free) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String message) {
                FriendDynamicResult result = (FriendDynamicResult) serializable;
                if (result.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> topics = result.getData();
                    if (null != topics && topics.size() > 0) {
                        if (data.isEmpty()) {
                            data.addAll(topics);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public Serializable doInBackground(String id) {
                return RequestNear.getInstance().recommendTopicLocal(free, pageNum, pageSize);
            }
        });
    }

    /**
     * Loads stick topics page by page. It also handles the empty first page by showing emptyLayout
     * in place of the list.
     */
    private void selectStickTopic(final int stick, final String categoryCode, final int free) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String message) {
                refreshLayout.setRefreshing(false);
                // The list is shown again on every response, so a refresh after an empty first
                // page clears the empty layout.
                refreshLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                FriendDynamicResult result = (FriendDynamicResult) serializable;
                if (result.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> topics = result.getData();
                    if (null != topics && topics.size() > 0) {
                        if (pageNum == 1)
                            data.clear();
                        data.addAll(topics);
                        mAdapter.notifyDataSetChanged();
                        pageNum++;
                        if (topics.size() < 10)
                            refreshLayout.setLoadingMore(false);
                        else
                            refreshLayout.setLoadingMore(true);
                    } else {
                        // An empty first page swaps the list for the empty layout. An empty later
                        // page only stops loading more.
                        if (pageNum == 1) {
                            refreshLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        refreshLayout.setLoadingMore(false);
                    }

                } else {
                    // A status other than 0 stops loading more, but whatever is already in the
                    // list stays.
                    refreshLayout.setLoadingMore(false);
                }

                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String id) {
                // pageNum is read when the task runs, not when it is queued.
                return RequestNear.getInstance().selectStickTopic(username, stick, categoryCode, "" + pageNum, free);
            }
        });
    }
}
