/*
 * Shows a two-column grid of videos for one category, loaded page by page, with pull-to-refresh,
 * load-more and a popup for publishing a video. invoke packs the category id, name and category
 * list into the arguments, and onViewCreated reads them back before building the views and
 * starting the first load. Every load goes through requestData, which guards against running the
 * same later page twice. Its callback clears the shared arrayList on page 1, appends the results,
 * records pageNum and tells the RefreshLayout whether more pages may follow.
 */
package com.garnovia.lawchat.buisness.discover;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.remarket.VideoItemAdapter;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicVideoAddFragment;
import com.garnovia.lawchat.buisness.person.video.SearchRelationVideoFragment;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.garnovia.lawchat.model.entity.media.MediaCategory;
import com.garnovia.lawchat.net.request.RequestMedia;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class NewMediaVideoListFragment extends BaseFragment implements RefreshLayout.OnScrollY {
    /**
     * Backing list handed to the adapter in initUi; requestData clears and appends to this same
     * instance, then calls notifyDataSetChanged.
     */
    private ArrayList<VideoResult.Video> arrayList = new ArrayList<>();
    private RecyclerView rvView;
    private VideoItemAdapter mAdapter;
    private RefreshLayout refreshLayout;

    GridLayoutManager layManager;

    /**
     * Position of the last visible grid cell, refreshed on every scroll so the idle-state check in
     * initData can tell when the end is reached.
     */
    private int lastVisibleItem;
    /**
     * Last page that loaded successfully; it changes only when a response has status 0, so after a
     * failed load the next load-more asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * Page of the load-more request still in progress, or 0 when none is.
     */
    private int loadingPage;
    /**
     * Set from the arguments in onViewCreated and sent with every page request.
     */
    private int categoryId;

    private TextView tvCategory;
    private ImageView ivSearch, ivFaBu, ivBack1;

    ArrayList<MediaCategory.Item> arrayCategory;

    SelectPopuwindow popVideo;
    View popVideoView;
    private String categoryName;
    private LinearLayout ll_header_search;
    private View headerSearch;

    /**
     * The three keys used here must match the ones onViewCreated reads back with getInt, getString
     * and getSerializable.
     */
    public static void invoke(Activity activity, int id, String name, ArrayList<MediaCategory.Item> arrayCategory) {
        Bundle args = new Bundle();
        args.putInt("categoryId", id);
        args.putString("name", name);
        args.putSerializable("arrayList", arrayCategory);
        BaseFragmentActivity.toFragment(activity, NewMediaVideoListFragment.class, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_media_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoryId = getArguments().getInt("categoryId");
        categoryName = getArguments().getString("name");
        // Read before initUi, because the publish popup's handlers check this list.
        arrayCategory = (ArrayList<MediaCategory.Item>) getArguments().getSerializable("arrayList");
        // initUi must run before initData, which uses refreshLayout, rvView, mAdapter and
        // layManager.
        initUi();
        initData();
    }

    private void initUi() {
        headerSearch = getView().findViewById(R.id.inc_header_search);
        ivBack1 = (ImageView) getView().findViewById(R.id.ivBack1);
        ivFaBu = (ImageView) getView().findViewById(R.id.ivFaBu);
        ivSearch = (ImageView) getView().findViewById(R.id.ivSearch);
        tvCategory = (TextView) getView().findViewById(R.id.tvCategory);
        tvCategory.setText(categoryName);

        rvView = (RecyclerView) getView().findViewById(R.id.video_sort_rv);
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.refreshLayout);
        mAdapter = new VideoItemAdapter(getActivity(), arrayList);
        // Two columns per row.
        layManager = new GridLayoutManager(getActivity(), 2);

        rvView.setLayoutManager(layManager);
        rvView.setAdapter(mAdapter);

        // Lets this fragment receive onScroll, which shows or hides the search icon.
        refreshLayout.setOnScrollY(this);

        ivBack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        tvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchRelationVideoFragment.invode(getActivity());
            }
        });

        ivFaBu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only when the login check returns 0.
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                    showVideoRecodeAlert();
                }
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchRelationVideoFragment.invode(getActivity());
            }
        });
        headerSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchRelationVideoFragment.invode(getActivity());
            }
        });
        initPopVideo();
    }

    private void showVideoRecodeAlert() {
        popVideo.showPopupWindowAnimationFronBottom(getActivity(), popVideoView, R.id.vB, R.id.ll);
    }

    private void initPopVideo() {
        popVideo = new SelectPopuwindow();
        popVideoView = View.inflate(getActivity(), R.layout.popup_msg_video, null);
        // Both record and publish pass the category list to DynamicVideoAddFragment, with true for
        // this button and false for the other. If the list is empty no screen opens, but the popup
        // still closes.
        popVideoView.findViewById(R.id.tvPai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!arrayCategory.isEmpty()) {
                    DynamicVideoAddFragment.invoke(getActivity(), arrayCategory, true);
                }
                popVideo.cancel();
            }
        });
        popVideoView.findViewById(R.id.tvFa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!arrayCategory.isEmpty()) {
                    DynamicVideoAddFragment.invoke(getActivity(), arrayCategory, false);
                }

                popVideo.cancel();
            }
        });
        popVideoView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popVideo.cancel();
            }
        });
    }

    private void initData() {
        // Shows the spinner for the first load; onPostExecute hides it whatever the response.
        refreshLayout.setRefreshing(true);
        requestData(1);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(1);
            }
        });

        // Load-more can start from two places, this listener and the scroll listener below. Both
        // ask for pageNum + 1, and the loadingPage guard in requestData keeps a second identical
        // request from starting.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestData(pageNum + 1);
            }
        });
        rvView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops on the last cell; for example, with 10 items the last
                // index is 9, and 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount()) {
                    requestData(pageNum + 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layManager.findLastVisibleItemPosition();
            }
        });
    }


    /**
     * Public helper that opens a centred dialog offering to publish a video, open the release web
     * page or cancel. Each choice closes the dialog.
     */
    public void showConfirm(final Activity activity) {
        final View output = View.inflate(activity, R.layout.popup_confirm_video, null);
        final SelectPopuwindow seP = new SelectPopuwindow();
        seP.showPopupWindowAnimationFronCenter(activity, output, R.id.rlSBG, R.id.ll);
        TextView tvPublish = (TextView) output.findViewById(R.id.tvPublish);
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicVideoAddFragment.invoke(activity, arrayCategory);
                seP.cancel();
            }
        });
        TextView tvGotoMedia = (TextView) output.findViewById(R.id.tvGotoMedia);
        tvGotoMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewFragment.invoke(URL.HOME_URL_WEB + "/Page/toRelease/toRelease.html", activity, true);
                seP.cancel();
            }
        });
        ImageView tvCancel = (ImageView) output.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seP.cancel();
            }
        });
    }

    private void requestData(final int page) {
        // Only later pages are de-duplicated. For example, with pageNum 2 the scroll listener and
        // onLoad may both ask for page 3: the first call stores 3 in loadingPage and the second
        // returns here. Page 1 (first load and pull-to-refresh) is never blocked.
        if (page > 1 && page == loadingPage) {
            return;
        }
        if (page > 1) {
            loadingPage = page;
        }
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg) {
                VideoResult result = RequestMedia.getInstance().getVideoByCatetory(categoryId, page,BaseApplication.getUserInfo().getUserRelativeName());
                return result;
            }

            @Override
            public void onPostExecute(Serializable response, String extra) {
                // Cleared before the status check so a failed load does not block a retry, and
                // only when it still equals this page, so the finish of an older request cannot
                // clear a newer page's mark.
                if (loadingPage == page) {
                    loadingPage = 0;
                }
                refreshLayout.setRefreshing(false);
                VideoResult result = (VideoResult) response;
                if (result.getStatus() == 0) {
                    // A page 1 result replaces the list, while later pages append to it.
                    if (page == 1) {
                        arrayList.clear();
                    }
                    pageNum = page;
                    // 将返回的视频逐个添加到数据列表
                    for (int i = 0; i < result.getData().size(); i++) {
                        VideoResult.Video video = result.getData().get(i);
                        arrayList.add(video);
                    }
                    mAdapter.notifyDataSetChanged();
                    // A page with fewer than 5 videos is taken as the last one and turns load-more
                    // off; for example, 3 results turns it off and 10 leave it on.
                    if (result.getData().size() < 5) {
                        refreshLayout.setLoadingMore(false);
                    } else {
                        refreshLayout.setLoadingMore(true);
                    }
                } else {
                    // A non-zero status shows the server's message and leaves the list and pageNum
                    // as they were.
                    ToastUtil.show(result.getInfo());
                }
            }
        });
    }

    @Override
    public void onScroll(int firstVisi, int visi, int total) {
        Logger.e(this, "onScroll--------------  -" + firstVisi);
        // The search icon appears once the first visible item is past position 0 and hides again
        // at the top.
        if (firstVisi > 0) {
            ivSearch.setVisibility(View.VISIBLE);
        } else {
            ivSearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStatus(int state) {

    }
}
