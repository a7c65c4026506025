/*
 * Shows a paged, pull-to-refresh list of forum videos for the current user and handles liking and
 * sharing them. findVideoLists loads one page in the background and appends it to data, the same
 * list instance the LawForumAdapter renders, so the adapter only needs notifyDataSetChanged. The
 * adapter reports row actions through LawForumCallBack. The activity answers a like with a server
 * request, and a share by remembering the chosen video and opening a popup whose buttons map to
 * share codes. pageNum is the next page to fetch: refresh resets it to 1, and each page that
 * returns videos advances it by one.
 */
package com.garnovia.lawchat.buisness.person.video;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 法律微论坛列表
 */

public class LawForumActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener, View.OnClickListener, UMShareListener {

    private ListView mListView;
    private LawForumAdapter mAdapter;
    /**
     * The adapter is given this exact list rather than a copy, so clearing or extending it here
     * changes what the rows show once the adapter is notified.
     */
    private List<VideoResult.Video> data = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private TextView tv_back, tv_empty;
    /**
     * Read once when the activity object is built, before onCreate runs, and sent as the uid with
     * every list and like request.
     */
    private String username = BaseApplication.getUserInfo().getUserRelativeName();
    private SelectPopuwindow sPopuwindow;
    private View sView;
    private LinearLayout layout_empty;
    /**
     * Next page to request, starting at 1; findVideoLists advances it only after a page that
     * returned at least one video.
     */
    private int pageNum = 1;
    /**
     * Video last chosen for sharing; setShareInfo reads it when a share button in the popup is
     * pressed.
     */
    private VideoResult.Video video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_forum);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        init();
    }

    private void init() {
        tv_back = (TextView) findViewById(R.id.fx_back_tv);
        mListView = (ListView) findViewById(R.id.lv_re);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        layout_empty = (LinearLayout) findViewById(R.id.empty_layout);
        tv_empty = (TextView) findViewById(R.id.empty_tv);
        mAdapter = new LawForumAdapter(this, data);
        mListView.setAdapter(mAdapter);
        // Builds the share popup and wires its buttons before any row can ask for it to be shown.
        shareVideoPop();
        // The callback is set right after the adapter, before any page arrives, because the
        // adapter's getView calls it for every row it binds.
        mAdapter.setCallBack(new LawForumAdapter.LawForumCallBack() {
            @Override
            public void send(View view, final String videoUrl) {
                // The adapter calls send each time a row is bound, so the play image's listener is
                // replaced with one for that row's current video URL.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoPlayActivity.invode(LawForumActivity.this, videoUrl);
                    }
                });
            }

            @Override
            public void vClick(CheckBox box, int videoId, int isClickLike) {
                // isClickLike is 1 to like and 0 to unlike, and the request is made under the
                // username read at construction.
                videoClick(box, username, videoId, isClickLike);
            }

            @Override
            public void share(TextView view, VideoResult.Video video) {
                // Stored in a field because the popup's button handlers only receive a View and
                // need to know which video to share.
                LawForumActivity.this.video = video;
                sPopuwindow.showPopupWindowAnimationFronBottom(LawForumActivity.this, sView, R.id.shape_vb, R.id.shape_ll);
            }

            @Override
            public void Collection(VideoResult.Video video, LawForumAdapter.ViewHolder item) {
            }

            @Override
            public void CancleCollection(VideoResult.Video video, LawForumAdapter.ViewHolder item) {
            }

            @Override
            public void deletedVideo(VideoResult.Video video, int position) {
            }

        });
        // The first load asks for page 1 with an empty name filter.
        findVideoLists(username, "", pageNum);
        tv_back.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        mListView.setOnItemClickListener(this);
        findViewById(R.id.video_search_iv).setOnClickListener(this);
        layout_empty.setOnClickListener(this);
    }

    //获取视频信息
    private void findVideoLists(final String uid, final String vname, final int pageNum) {
        // The request runs in doInBackground and the result is handled in onPostExecute. The
        // pageNum parameter is the page being sent, while LawForumActivity.this.pageNum is the
        // next page to ask for.
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String url) {
                VideoResult result1 = (VideoResult) result;
                // Status 0 counts as success; any other status hides the list and shows the
                // server's info text in the empty layout, which can be tapped to retry.
                if (result1.getStatus() == 0) {
                    // 第一页的结果替换旧列表
                    if (pageNum == 1) {
                        data.clear();
                    }
                    List<VideoResult.Video> list = result1.getData();
                    // Example: page 1 returns 10 videos, so data holds 10, pageNum becomes 2 and
                    // loading more stays on. If page 2 then comes back empty, loading more is
                    // switched off and pageNum stays at 2.
                    if (list != null && list.size() > 0) {
                        data.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        LawForumActivity.this.pageNum++;
                        LawForumActivity.this.refreshLayout.setLoadingMore(true);
                    } else {
                        //加载更多完成
                        LawForumActivity.this.refreshLayout.setLoadingMore(false);
                    }
                    // An empty list after a success, such as a refresh whose first page is empty,
                    // swaps the list for the tap-to-retry empty view.
                    if (LawForumActivity.this.data.size() == 0) {
                        LawForumActivity.this.refreshLayout.setVisibility(View.GONE);
                        LawForumActivity.this.layout_empty.setVisibility(View.VISIBLE);
                        LawForumActivity.this.tv_empty.setText("数据为空，点击重新获取");
                    }

                    LawForumActivity.this.refreshLayout.setRefreshing(false);
                } else {
                    LawForumActivity.this.refreshLayout.setVisibility(View.GONE);
                    LawForumActivity.this.layout_empty.setVisibility(View.VISIBLE);
                    LawForumActivity.this.tv_empty.setText(result1.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String extra) {
                return RequestDiscover.getInstance().getVmByPage(uid, vname, pageNum);
            }
        });
    }

    //视频点赞
    private void videoClick(final CheckBox c, final String uid, final int vmid, final int isClickLike) {
        // The like count lives in the CheckBox hint as text; on success it is parsed, moved by one
        // and written back.
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String url) {
                Result result1 = (Result) result;
                // The server's message is shown whether or not the request succeeded.
                ToastUtil.show(result1.getInfo());
                if (result1.getStatus() == 0) {
                    // Example: hint "5" with isClickLike 1 becomes "6" and the box is checked;
                    // with isClickLike 0 it becomes "4" and the box is unchecked.
                    int click = Integer.parseInt(c.getHint().toString());
                    c.setClickable(true);
                    if (isClickLike == 1) {
                        click++;
                        c.setChecked(true);
                    } else {
                        click--;
                        c.setChecked(false);
                    }
                    c.setHint(click + "");
                }
            }

            @Override
            public Serializable doInBackground(String extra) {
                return RequestDiscover.getInstance().VmClickLike(uid, vmid, isClickLike);
            }
        });
    }

    //分享
    private void shareVideoPop() {
        // The popup view is inflated once and reused for every share, and all of its buttons route
        // to this activity's onClick.
        sPopuwindow = new SelectPopuwindow();
        sView = getLayoutInflater().inflate(R.layout.item_video_share_pop, null);
        sView.findViewById(R.id.share_dynamic_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_friend_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_weixin_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_weixin_circle_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_qqzone_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_qq_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_sina_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_cancel_tv).setOnClickListener(this);
    }

    /**
     * Codes 2 to 6 each pick one share platform and send the video's brief as text, with an image
     * built from the file URL of its vurl. Nothing happens before a row has chosen a video.
     */
    private void setShareInfo(int num) {
        if (video != null) {
            UMImage image = new UMImage(this, URL.getFileUrl(video.getVurl()));
            switch (num) {
                case 2:
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).
                            setCallback(this).withText(video.getBrief()).withMedia(image).share();
                    break;
                case 3:
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
                            setCallback(this).withText(video.getBrief()).withMedia(image).share();
                    break;
                case 4:
                    new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).
                            setCallback(this).withText(video.getBrief()).withMedia(image).share();
                    break;
                case 5:
                    new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).
                            setCallback(this).withText(video.getBrief()).withMedia(image).share();
                    break;
                case 6:
                    new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).
                            setCallback(this).withText(video.getBrief()).withMedia(image).share();
                    break;
            }
        }
    }

    /**
     * The popup is closed on cancel, on error and on success alike, each with its own toast;
     * onStart does nothing.
     */
    @Override
    public void onCancel(SHARE_MEDIA arg0) {
        ToastUtil.show("取消分享", 0);
        sPopuwindow.cancel();

    }

    @Override
    public void onError(SHARE_MEDIA arg0, Throwable arg1) {
        ToastUtil.show("分享失败", 0);
        sPopuwindow.cancel();
    }

    @Override
    public void onResult(SHARE_MEDIA arg0) {
        ToastUtil.show("分享成功", 0);
        sPopuwindow.cancel();
    }

    @Override
    public void onStart(SHARE_MEDIA arg0) {

    }

    @Override
    public void onLoad() {
        // Load more asks for pageNum, which already points one past the last page that returned
        // videos.
        findVideoLists(username, "", pageNum);
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes findVideoLists clear data before adding the new first page.
        pageNum = 1;
        findVideoLists(username, "", pageNum);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight onto data, and the tapped video opens its detail screen.
        VideoResult.Video video = data.get(position);
        if (video != null) {
            VideoInfoAcitivty.invode(this, video);
        }
    }

    @Override
    public void onClick(View v) {
        // The share buttons pass codes 0 to 6 to setShareInfo, in the order they appear in the
        // popup.
        switch (v.getId()) {
            case R.id.fx_back_tv:
                finish();
                break;
            case R.id.share_dynamic_tv:
                setShareInfo(0);
                break;
            case R.id.share_friend_tv:
                setShareInfo(1);
                break;
            case R.id.share_weixin_tv:
                setShareInfo(2);
                break;
            case R.id.share_weixin_circle_tv:
                setShareInfo(3);
                break;
            case R.id.share_qqzone_tv:
                setShareInfo(4);
                break;
            case R.id.share_qq_tv:
                setShareInfo(5);
                break;
            case R.id.share_sina_tv:
                setShareInfo(6);
                break;
            case R.id.share_cancel_tv:
                sPopuwindow.cancel();
                break;
            case R.id.video_search_iv:
                SearchRelationVideoFragment.invode(this);
                break;
            case R.id.empty_layout:
                // Tapping the empty view shows the list again and reloads from page 1.
                refreshLayout.setVisibility(View.VISIBLE);
                layout_empty.setVisibility(View.GONE);
                onRefresh();
                break;
        }
    }
}
