/*
 * Shows a paged, pull-to-refresh list of recommended circles for one circle number and category,
 * and lets the user join a circle or open its details from each row. invoke packs the circle
 * number and category into a Bundle that onViewCreated reads back. getCircleByName then fetches 20
 * rows per page on a background task and merges them into arrayList, the single list that
 * CircleAdapter renders. The shared page counter moves forward only after a successful fetch, so
 * refresh restarts at 1 and load-more asks for the next page. Joining runs one of three request
 * methods chosen by the row's category; on success the row's attention flag is set to 2 and the
 * adapter redraws it as joined.
 */
package com.garnovia.lawchat.buisness.discover.oldgoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleNewImgAdapter;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.discover.RecommendCircleResult;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendCircleFragment extends BaseFragment {
    /**
     * Backing store for CircleAdapter. It is cleared only when a page-1 response succeeds and is
     * appended to otherwise, so it holds every page loaded since the last refresh.
     */
    ArrayList<RecommendCircleResult.RecommendCircleEntity> arrayList = new ArrayList<>();
    CircleAdapter circleAdapter;
    ListView listView;
    RefreshLayout refreshLayout;
    private String circleNo;
    /**
     * Next page to request; starts at 1 and is updated by getCircleByName after each successful
     * response.
     */
    private int page = 1;
    /**
     * Category read from the arguments; it decides which list in the response is used, with 2
     * choosing one list and every other value the other.
     */
    private int category;

    /**
     * Opens the fragment inside a BaseFragmentActivity. The bundle keys must match the ones read
     * in onViewCreated, or the fragment gets a null circle number and category 0.
     */
    public static void invoke(Activity activity, String circleNo, int category) {
        Bundle bundle = new Bundle();
        bundle.putString("circleNo", circleNo);
        bundle.putInt("category", category);
        BaseFragmentActivity.toFragment(activity, RecommendCircleFragment.class, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recommend_circle_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().setTitle("推荐圈子");
        // getArguments is assumed non-null here, which holds when the fragment is started through
        // invoke.
        circleNo = getArguments().getString("circleNo");
        category = getArguments().getInt("category");
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshView);
        listView = (ListView) view.findViewById(R.id.listView);
        circleAdapter = new CircleAdapter();
        listView.setAdapter(circleAdapter);
        // The spinner is shown before the first request, and getCircleByName turns it off when any
        // response arrives, success or not.
        refreshLayout.setRefreshing(true);
        // The first load and every pull-to-refresh ask for page 1 with 20 rows, which makes the
        // response handler clear the list and reset page.
        getCircleByName(BaseApplication.getUserInfo().getUsername(), circleNo, category, 1, 20);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCircleByName(BaseApplication.getUserInfo().getUsername(), circleNo, category, 1, 20);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // page already points at the next page after each successful load
                getCircleByName(BaseApplication.getUserInfo().getUsername(), circleNo, category, page, 20);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches one page in the background and merges it into arrayList on the main thread. Worked
     * example: the first call uses pageNum 1, so on success the list is cleared, page is set to 1
     * and then incremented to 2; the next load-more passes 2, appends, and leaves page at 3. A
     * null or non-zero-status result leaves page unchanged, so the same page is requested again
     * next time. The parameter categary is the value that picks the response list.
     */
    private void getCircleByName(final String userName, final String circleNo, final int categary, final int pageNum, final int pageSize) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestDiscover.getInstance().recommendCircleByCategory(userName, circleNo, String.valueOf(categary), pageNum, pageSize);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                RecommendCircleResult resultPublic = (RecommendCircleResult) result;
                // Status 0 marks success. A non-null failure shows the server's message, and a
                // null result just ends the refresh silently.
                if (resultPublic != null && resultPublic.getStatus() == 0) {
                    // Only a page-1 response resets the list, so old rows are dropped once a fresh
                    // first page is in hand, not when the request starts.
                    if (pageNum == 1) {
                        arrayList.clear();
                        page = 1;
                    }
                    if (categary == 1) {
                        arrayList.addAll(resultPublic.getData().getCirclecategoryList());
                        // A batch shorter than the page size of 20 means there are no more pages,
                        // so load-more is switched off; a full batch of 20 keeps it on.
                        if (resultPublic.getData().getCirclecategoryList().size() < 20) {
                            refreshLayout.setLoadingMore(false);
                        } else {
                            refreshLayout.setLoadingMore(true);
                        }
                    } else if (categary == 2) {
                        arrayList.addAll(resultPublic.getData().getCategorycirclelist());
                        if (resultPublic.getData().getCategorycirclelist().size() < 20) {
                            refreshLayout.setLoadingMore(false);
                        } else {
                            refreshLayout.setLoadingMore(true);
                        }

                    } else {
                        // Categories other than 1 and 2, including 0 when no category was passed,
                        // fall back to the same list as category 1.
                        arrayList.addAll(resultPublic.getData().getCirclecategoryList());
                        if (resultPublic.getData().getCirclecategoryList().size() < 20) {
                            refreshLayout.setLoadingMore(false);
                        } else {
                            refreshLayout.setLoadingMore(true);
                        }
                    }
                    // Advanced after every successful response so the load-more listener requests
                    // the following page.
                    page++;
                } else if (resultPublic != null) {
                    ToastUtil.show(resultPublic.getInfo());
                }
                // These run on success and failure alike, so the list, loading dialog and refresh
                // spinner always settle after a request.
                circleAdapter.notifyDataSetChanged();
                cancelLoading();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Row adapter over arrayList. Item ids are simply positions, so they do not stay the same
     * across refreshes.
     */
    class CircleAdapter extends BaseAdapter {
        public CircleAdapter() {
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Rows are recycled: a new view and ViewHolder are made only when convertView is null,
            // otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.recommend_circle_item, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final RecommendCircleResult.RecommendCircleEntity jobTree = arrayList.get(position);
            if (jobTree != null) {
                vh.tvName.setText("" + jobTree.getThemename());
                vh.tvCount.setText("圈子" + jobTree.getUsercount() + "人");
                // Attention values 1 and 2 draw the orange enter style; 0 and any other value draw
                // the green join style.
                if (jobTree.getIsAttention() == 1 || jobTree.getIsAttention() == 2) {
                    vh.btnEnjoy.setText("进入");
                    vh.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_orange_button);
                    vh.btnEnjoy.setTextColor(getActivity().getResources().getColor(R.color.text_orange2));
                } else {
                    vh.btnEnjoy.setText("加入");
                    vh.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_green_button);
                    vh.btnEnjoy.setTextColor(getActivity().getResources().getColor(R.color.text_green));
                }
                // The image strip is shown only for a non-empty path list. A fresh adapter and
                // horizontal layout manager are set on every bind, so a recycled row never keeps
                // the previous item's images.
                if (null != jobTree.getImagePathList() && jobTree.getImagePathList().size() > 0) {
                    vh.recyclerView.setVisibility(View.VISIBLE);
                    CircleNewImgAdapter adapter = new CircleNewImgAdapter(getActivity(), jobTree.getImagePathList(), 2);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    vh.recyclerView.setLayoutManager(linearLayoutManager);
                    vh.recyclerView.setAdapter(adapter);
                } else {
                    vh.recyclerView.setVisibility(View.GONE);
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // The listener is reassigned on each bind so it captures this position's item
                // rather than the one a recycled view last showed.
                vh.btnEnjoy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's own category picks the join request: 1 uses joinedJobStree, 2
                        // joinCitycircle, 3 createThemeofusermap. Attention 0 means not yet
                        // joined, and any other value opens the details screen with the category
                        // number passed as the third argument. Other categories do nothing.
                        switch (jobTree.getCategory()) {
                            case 1:
                                if (jobTree.getIsAttention() == 0) {
                                    joinedJobStree(jobTree);
                                } else {
                                    CircleContactsEntity.CircleItem item = new CircleContactsEntity.CircleItem();
                                    item.setThemeNo(jobTree.getThemeNo());
                                    item.setCode(jobTree.getCode());
                                    item.setThemename(jobTree.getThemename());
                                    GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 0, 1, item);
                                }
                                break;
                            case 2:
                                if (jobTree.getIsAttention() == 0) {
                                    joinCitycircle(jobTree);
                                } else {
                                    CircleContactsEntity.CircleItem item = new CircleContactsEntity.CircleItem();
                                    item.setThemeNo(jobTree.getThemeNo());
                                    item.setCode(jobTree.getCode());
                                    // Only the category-2 item carries the city circle id in
                                    // addition to theme number, code and name.
                                    item.setCityCircleId(jobTree.getCityCircleId());
                                    item.setThemename(jobTree.getThemename());
                                    GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 0, 2, item);
                                }
                                break;
                            case 3:
                                if (jobTree.getIsAttention() == 0) {
                                    createThemeofusermap(jobTree);
                                } else {
                                    CircleContactsEntity.CircleItem item = new CircleContactsEntity.CircleItem();
                                    item.setThemeNo(jobTree.getThemeNo());
                                    item.setCode(jobTree.getCode());
                                    item.setThemename(jobTree.getThemename());
                                    GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 0, 3, item);
                                }
                                break;
                        }

                    }
                });
                vh.tvUserName.setText(jobTree.getCircletopicanynickname());
                String circleContent = jobTree.getCircletopicanycontent();
                // The separator is added only when both nickname and content are non-empty. For
                // example, nickname A and content B show A in one view and " : B" in the other,
                // while an empty nickname leaves the content unprefixed.
                if (!TextUtils.isEmpty(jobTree.getCircletopicanynickname()) && !TextUtils.isEmpty(circleContent)) {
                    circleContent = " : " + circleContent;
                }
                vh.tvContant.setText(circleContent);
            }
            return convertView;
        }

        /**
         * Caches the row's child views once per inflated row so getView avoids repeated
         * findViewById lookups.
         */
        final class ViewHolder {
            public TextView tvName;
            public TextView tvUserName;
            public TextView tvCount;
            public TextView tvContant;
            public TextView tvLocation;
            private RecyclerView recyclerView;
            private Button btnEnjoy;

            public ViewHolder(View convertView) {
                tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
                tvUserName = (TextView) convertView.findViewById(R.id.tv_item_user_nick);
                tvCount = (TextView) convertView.findViewById(R.id.tv_item_count);
                btnEnjoy = (Button) convertView.findViewById(R.id.btn_enjoy);
                tvContant = (TextView) convertView.findViewById(R.id.tv_item_contant);
                tvLocation = (TextView) convertView.findViewById(R.id.tv_item_location);
                recyclerView = (RecyclerView) convertView.findViewById(R.id.rv_circle_new);
            }
        }
    }

    /**
     * Joins a category-1 circle using the user's relative name and the circle's code. On status 0
     * the entity's attention flag becomes 2, so the redraw shows the enter style; otherwise the
     * server message is shown. A null result only closes the loading dialog.
     */
    private void joinedJobStree(final RecommendCircleResult.RecommendCircleEntity recommend) {
        showLoading("加入中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().joinedJobStree(BaseApplication.getUserInfo().getUserRelativeName(), recommend.getCode());
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                cancelLoading();
                if (null != result) {
                    Result resultLogin = (Result) result;
                    if (resultLogin.getStatus() == 0) {
                        // Changing the entity held in arrayList, rather than reloading, updates
                        // just this row on the next redraw.
                        recommend.setIsAttention(2);
                        circleAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(resultLogin.getInfo());
                    }
                }
                cancelLoading();
            }
        });
    }

    /**
     * Joins a category-2 circle by numeric city code and user name, with the same result handling
     * as the other join methods.
     */
    private void joinCitycircle(final RecommendCircleResult.RecommendCircleEntity recommend) {
        showLoading("加入中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                int cityCode = 0;
                // The city code arrives as text. If it is null or not a valid integer, the
                // exception is logged and the request goes out with code 0.
                try {
                    cityCode = Integer.valueOf(recommend.getCitycode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return RequestDiscover.getInstance().joinCitycircle(cityCode, BaseApplication.getUserInfo().getUsername());
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                // The dialog is closed before the null check so it is dismissed even when no
                // result comes back.
                cancelLoading();
                Result resultLogin = (Result) result;
                if (resultLogin == null) return;
                if (resultLogin.getStatus() == 0) {
                    recommend.setIsAttention(2);
                    circleAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(resultLogin.getInfo());
                }
            }
        });
    }

    /**
     * Joins a category-3 circle by user name and the circle's theme number, then marks the row
     * joined on status 0 or shows the server message.
     */
    private void createThemeofusermap(final RecommendCircleResult.RecommendCircleEntity recommend) {
        showLoading("加入中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().createThemeofusermap(BaseApplication.getUserInfo().getUsername(), recommend.getThemeNo());
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                cancelLoading();
                Result resultLogin = (Result) result;
                if (resultLogin == null) return;
                if (resultLogin.getStatus() == 0) {
                    recommend.setIsAttention(2);
                    circleAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(resultLogin.getInfo());
                }
            }
        });
    }
}
