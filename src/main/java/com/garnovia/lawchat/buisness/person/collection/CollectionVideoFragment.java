/*
 * Shows the current user's saved videos as a paged list with pull-to-refresh and load-more. It
 * also lets the user like or unlike a video and start playback from a row. `findCollectionVideo`
 * fetches page `pageNum` in the background and appends it to `data`, the list shared with
 * `LawForumAdapter`. Row actions come back from the adapter through a `LawForumCallBack`: the like
 * toggle goes to `videoClick`, and the play view is wired to `VideoPlayActivity`. The first load
 * starts from `initUI`, so the list is fetched once per view creation and not on every `onStart`.
 */
package com.garnovia.lawchat.buisness.person.collection;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.person.video.LawForumAdapter;
import com.garnovia.lawchat.buisness.person.video.VideoPlayActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的视频收藏
 */
public class CollectionVideoFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    private LawForumAdapter mAdapter;
    private ListView mListView;
    private RefreshLayout rLayout;
    private LinearLayout layout_empty;
    private TextView tv_empty;

    /**
     * Next page to request, 1-based; reset by `onRefresh` and advanced only when a page returns at
     * least one video.
     */
    private int pageNum = 1;
    /**
     * Shared by reference with `mAdapter`; mutate it only together with `notifyDataSetChanged`.
     */
    private List<VideoResult.Video> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_video, container,
                false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private void initUI() {

        rLayout = (RefreshLayout) getView().findViewById(R.id.refresh_layout);
        mListView = (ListView) getView().findViewById(R.id.lv_re);

        layout_empty = (LinearLayout) getView().findViewById(R.id.empty_layout);
        tv_empty = (TextView) getView().findViewById(R.id.empty_tv);

        mAdapter = new LawForumAdapter(getActivity(), data);
        mListView.setAdapter(mAdapter);

        // Started before the callbacks and listeners below are attached; the response is delivered
        // later through `putAsyncTask`.
        findCollectionVideo();

        mAdapter.setCallBack(new LawForumAdapter.LawForumCallBack() {

            @Override
            public void vClick(CheckBox checkBox, int vmid, int isClickLike) {
                // Forwards the adapter's like toggle, along with the logged-in user's relative
                // name, to the like request.
                videoClick(checkBox, BaseApplication.getUserInfo().getUserRelativeName(), vmid, isClickLike);
            }

            @Override
            public void share(TextView shareBtn, VideoResult.Video v) {
                //分享
            }

            @Override
            public void send(View userBtn, final String murl) {
                // The adapter passes the row's play view and the video address; tapping that view
                // opens the player with the address.
                userBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 播放视频
                        VideoPlayActivity.invode(getActivity(), murl);
                    }
                });
            }

            @Override
            public void deletedVideo(VideoResult.Video v, int position) {

            }

            @Override
            public void Collection(VideoResult.Video v, LawForumAdapter.ViewHolder holder) {

            }

            @Override
            public void CancleCollection(VideoResult.Video v, LawForumAdapter.ViewHolder holder) {

            }
        });

        tv_empty.setOnClickListener(this);
        rLayout.setOnRefreshListener(this);
        rLayout.setOnLoadListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

    }

    /**
     * 查看收藏视频
     */
    private void findCollectionVideo() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String tag) {
                return RequestMe.getInstance().getVmcollection(BaseApplication.getUserInfo().getUserRelativeName(), pageNum);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                VideoResult vResult = (VideoResult) result;
                // Status 0 is success; any other status hides the list and shows the server's info
                // text, whatever was loaded before.
                if (vResult.getStatus() == 0) {

                    // Page 1 replaces the current rows instead of appending to them.
                    if (pageNum == 1) {
                        data.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    List<VideoResult.Video> vs = vResult.getData();
                    if (vs != null && vs.size() > 0) {
                        // `pageNum` moves on only after a non-empty page, so an empty page leaves
                        // the next load-more asking for the same page.
                        data.addAll(vs);
                        mAdapter.notifyDataSetChanged();
                        pageNum++;
                        rLayout.setLoadingMore(true);
                    } else {
                        rLayout.setLoadingMore(false);
                    }

                    // A successful response that leaves nothing loaded hides the list and shows
                    // the fixed empty text.
                    if (data.size() == 0) {
                        rLayout.setVisibility(View.GONE);
                        layout_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText("数据为空");
                    }
                } else {
                    rLayout.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText(vResult.getInfo());
                }

                rLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 视频点赞
     */
    private void videoClick(final CheckBox c, final String uid, final int vmid,
            final int isClickLike) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String tag) {
                // Sends the like or unlike for video `vmid`; the meaning of `isClickLike` is taken
                // from the branch below, where 1 adds a like.
                return RequestDiscover.getInstance().VmClickLike(uid, vmid, isClickLike);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                Result VmLike = (Result) result;
                // The server's message is toasted whether or not the request succeeded.
                ToastUtil.show(VmLike.getInfo());
                if (VmLike.getStatus() == 0) {
                    // The check box's hint holds the displayed like count as text; with hint "7",
                    // `isClickLike` 1 gives "8" and checks the box, while any other value gives
                    // "6" and unchecks it.
                    CharSequence text = c.getHint().toString();
                    int Likes = Integer.parseInt(text.toString());
                    c.setClickable(true);
                    if (isClickLike == 1) {
                        Likes += 1;
                        c.setChecked(true);
                    } else {
                        Likes -= 1;
                        c.setChecked(false);
                    }
                    c.setHint(Likes + "");
                }
            }
        });
    }

    @Override
    public void onLoad() {
        findCollectionVideo();
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 before the fetch, so the response clears `data` before appending.
        pageNum = 1;
        rLayout.setRefreshing(true);
        findCollectionVideo();
    }
}
