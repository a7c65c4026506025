/*
 * Shows a pull-to-refresh list of videos in one of two modes chosen by the "page" argument: 1012
 * lists the user's collected videos below a full-height empty-state header, and any other value
 * loads a local list and then the network list. Each request goes through putAsyncTask, with the
 * server call in doInBackground and list or view updates in onPostExecute. All loaders share
 * pageNum and the data list that the adapter displays. Adapter callbacks drive like, collect,
 * uncollect, delete and share; sharing stores the chosen Video in a field that the share popup's
 * click handler reads later.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.DiscoverFragment;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.ForwardMessageActivity;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicVideoAddFragment;
import com.garnovia.lawchat.buisness.person.video.LawForumAdapter;
import com.garnovia.lawchat.buisness.person.video.LawForumAdapter.ViewHolder;
import com.garnovia.lawchat.buisness.person.video.VideoInfoAcitivty;
import com.garnovia.lawchat.buisness.person.video.VideoPlayActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.garnovia.lawchat.model.entity.discover.VideoResult.Video;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.task.BaseAsyncTask.Listenner;
import com.garnovia.lawchat.utils.DoubleClick;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaVideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, OnItemClickListener, OnClickListener, UMShareListener {

    /**
     * Backing list handed to LawForumAdapter; loaders add to it or clear it in place and then call
     * notifyDataSetChanged, so the adapter and this field always hold the same list object.
     */
    private List<Video> data = new ArrayList<>();
    private RelativeLayout headerLayout;
    private DiscoverFragment fragment;
    private TextView tv_back;
    /**
     * Mode switch read from the arguments: 1012 selects the collection list, any other value
     * (including -1, or 0 when no arguments are given) selects the local-then-network list.
     */
    private int page;
    /**
     * Set once when the fragment is created; refreshList later replaces it with the name stored in
     * SharedPreferenceManager.
     */
    private String username = BaseApplication.getUserInfo().getUserRelativeName();
    /**
     * Next page to request. It starts at 1 and only goes up after a non-empty page arrives, so an
     * empty page leaves it unchanged and the next load asks for the same page again.
     */
    private int pageNum = 1;
    private LawForumAdapter mAdapter;
    public ListView mListView;
    private RefreshLayout refreshLayout;
    /**
     * Lets refreshList run once. It starts true, so the first onPageSelect reloads; afterwards
     * only onActivityResult with RESULT_REFRESH turns it back on.
     */
    private boolean isRefresh = true;
    private LinearLayout layout_empty;
    private TextView tv_empty;
    /**
     * True only for loads the user triggers (pull to refresh or load more) in collection mode, so
     * only those loads toast an empty or failed result; it is cleared after one toast.
     */
    private boolean isCollection = false;
    private SelectPopuwindow sPopuwindow;
    private View sView;
    /**
     * Video whose share button was tapped last; setShareInfo reads it after the share popup is
     * closed.
     */
    private Video video;
    private RelativeLayout collectionLayout;
    private ImageView ivCollction;
    private TextView tvCollection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Changes the pixel format of the host activity's whole window, not just this fragment's
        // views.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        return inflater.inflate(R.layout.activity_law_forum, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, page keeps its default of 0, which selects the non-collection
            // mode.
            page = getArguments().getInt("page", -1);
        }
        // init needs getView(), so it can only run here, after onCreateView has returned the
        // inflated layout.
        init();
    }

    AbsListView.OnScrollListener onScrollListener;

    /**
     * Must be called before the view is created, because init only attaches the listener once,
     * while it builds the list.
     */
    public void setOnScroll(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void onPageSelect() {
        // Does nothing unless isRefresh is set, so switching pages repeatedly does not reload each
        // time.
        refreshList();
    }

    public DiscoverFragment getFragment() {
        return fragment;
    }

    public void setFragment(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 初始化
     */
    private void init() {
        tv_back= (TextView) getView().findViewById(R.id.fx_back_tv);
        mListView = (ListView) getView().findViewById(R.id.media_video_listview);
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.media_video_refreshlayout);
        headerLayout = (RelativeLayout) getView().findViewById(R.id.rl_top_title);
        layout_empty = (LinearLayout) getView().findViewById(R.id.empty_layout);
        tv_empty = (TextView) getView().findViewById(R.id.empty_tv);
        // A double tap on the title bar scrolls the list to the top. It starts from firstposition,
        // which GoTopTask's own scroll listener keeps up to date.
        DoubleClick.registerDoubleClickListener(headerLayout, new DoubleClick.OnDoubleClickListener() {
            @Override
            public void OnDoubleClick(View v) {
                new GoTopTask().execute(firstposition);
            }

            @Override
            public void OnSingleClick(View v) {

            }
        });
        // Adds the collection header before setAdapter, because before KitKat ListView only
        // accepts header views added before an adapter is set.
        setEmpty();
        mAdapter = new LawForumAdapter(getActivity(), data);
        mListView.setAdapter(mAdapter);
        shareVideoPop();
        // The adapter calls back for per-row actions; each callback passes the row's Video or view
        // so the matching request can update that row when it finishes.
        mAdapter.setCallBack(new LawForumAdapter.LawForumCallBack() {
            @Override
            public void send(View view, final String videoUrl) {
                // The adapter hands over the view to bind; tapping it opens the player with that
                // row's URL.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoPlayActivity.invode(getActivity(), videoUrl);
                    }
                });
            }

            @Override
            public void vClick(CheckBox c, int vmid, int isClickLike) {
                videoClick(c, username, vmid, isClickLike);
            }

            @Override
            public void share(TextView view, final Video vb) {
                // Kept in a field because the share popup's buttons are routed through onClick,
                // which cannot receive the row's Video.
                video = vb;
                sPopuwindow.showPopupWindowAnimationFronBottom(getActivity(), sView, R.id.shape_vb, R.id.shape_ll);
            }

            @Override
            public void Collection(Video vmid, LawForumAdapter.ViewHolder vh) {
                vCollection(vmid, vh);
            }

            @Override
            public void CancleCollection(Video vmid, LawForumAdapter.ViewHolder vh) {
                cancelCollection(vmid, vh);
            }

            @Override
            public void deletedVideo(final Video vmid, final int position) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setMessageGravity(Gravity.CENTER);
                builder.setMessage("确定要删除这个视频吗？");
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // position is the index into data; the row is removed only after the
                        // server reports success.
                        deleteMyVideo(vmid.getId(), position);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        // Collection mode hides the title bar and loads collected videos; the other mode starts
        // with the local list, which then chains into the network list.
        if (page == 1012) {
            headerLayout.setVisibility(View.GONE);
            findCollectionVideo();
        } else {
            findLocalVideoList(username, "");
        }
        tv_back.setOnClickListener(this);
        // Tapping the empty view hides it, shows the list again and reloads from page 1.
        layout_empty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_empty.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                onRefresh();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        mListView.setOnItemClickListener(this);
        // Attached here only if setOnScroll was called before the view was created.
        if (onScrollListener != null) {
            mListView.setOnScrollListener(onScrollListener);
        }
        getView().findViewById(R.id.ivJiaHao).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored password counts as logged out and sends the user to login
                // instead of opening the publish popup.
                if (TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
                    LoginActivity.invoke(getActivity());
                } else {
                    showConfirm(getActivity());
                }
            }
        });
    }

    // 收藏视频
    private void vCollection(final Video vmid, final ViewHolder vh) {
        // On status 0 both the checkbox and the Video's iscollection flag are set, so the row
        // shows the same state when it is redrawn; on any other status both stay as they were and
        // the server's message is shown.
        super.putAsyncTask(new Listenner() {
            @Override
            public void onPostExecute(Serializable o, String from) {
                Result r = (Result) o;
                if (r.getStatus() == 0) {
                    vh.cb_Collection.setChecked(true);
                    vmid.setIscollection(1);
                    ToastUtil.show("收藏成功");
                } else {
                    ToastUtil.show(r.getInfo(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public Serializable doInBackground(String from) {
                return RequestDiscover.getInstance().vmcollection(username, vmid.getId());
            }
        });
    }

    //取消视频收藏
    private void cancelCollection(final Video vmid, final ViewHolder vh) {
        // Reverse of vCollection: clears the flag and the checkbox only when the server returns
        // status 0.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String from) {
                return RequestDiscover.getInstance().cancelVmCollection(username, vmid.getId());
            }

            @Override
            public void onPostExecute(Serializable o, String from) {
                Result r = (Result) o;
                if (r.getStatus() == 0) {
                    vmid.setIscollection(0);
                    vh.cb_Collection.setChecked(false);
                    ToastUtil.show("取消收藏");
                } else {
                    ToastUtil.show(r.getInfo());
                }
            }
        });

    }

    /**
     * 删除我的视频
     */
    private void deleteMyVideo(final int vmid, final int position) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String from) {
                return RequestDiscover.getInstance().deleteVideo(username, vmid);
            }

            @Override
            public void onPostExecute(Serializable o, String from) {
                Result result = (Result) o;
                if (result.getStatus() == 0) {
                    ToastUtil.show("视频删除成功");
                    // Removes by the position captured when the dialog was built, then redraws the
                    // list.
                    data.remove(position);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(result.getInfo());
                }
            }
        });
    }

    private void setEmpty() {
        // Builds a header that fills the screen height minus 45dp and shows the no-collection
        // message. It is added as not selectable, which shifts every data row's list position up
        // by one in this mode.
        if (page == 1012) {
            View collectionView = LayoutInflater.from(getActivity()).inflate(R.layout.item_collection_layout, null);
            collectionLayout = (RelativeLayout) collectionView.findViewById(R.id.collection_empty_layout);
            ivCollction = (ImageView) collectionView.findViewById(R.id.collection_empty_iv);
            ivCollction.setImageResource(R.drawable.wushoucangshipin);
            tvCollection = (TextView) collectionView.findViewById(R.id.collection_empty_tv);
            collectionLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh - DensityUtil.dp2px(getActivity(), 45)));
            mListView.addHeaderView(collectionView, null, false);
        }
    }

    /**
     * Centered popup with two choices, a local video upload screen or a web release page; each
     * choice and the close icon dismiss the popup.
     */
    public void showConfirm(final Activity activity) {
        View v = View.inflate(activity, R.layout.popup_confirm_video, null);
        final SelectPopuwindow seP = new SelectPopuwindow();
        seP.showPopupWindowAnimationFronCenter(activity, v,
                R.id.rlSBG, R.id.ll);
        TextView tvPublish = (TextView) v.findViewById(R.id.tvPublish);
        tvPublish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragmentActivity.toFragment(activity, DynamicVideoAddFragment.class);
                DynamicVideoAddFragment.invoke(activity, null);
                seP.cancel();
            }
        });
        TextView tvGotoMedia = (TextView) v.findViewById(R.id.tvGotoMedia);
        tvGotoMedia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewFragment.invoke(URL.HOME_URL_WEB + "/Page/toRelease/toRelease.html", activity, true);
                seP.cancel();
            }
        });
        ImageView tvCancel = (ImageView) v.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seP.cancel();
            }
        });
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        // Resets to page 1 so the loader clears data before adding the first page, and takes the
        // user name from SharedPreferenceManager.
        if (isRefresh) {
            username = SharedPreferenceManager.getUserName();
            isRefresh = false;
            pageNum = 1;
            refreshLayout.setRefreshing(true);
            if (page == 1012) {
                findCollectionVideo();
            } else {
                findVideoLists(username, "");
            }
        }
    }

    /**
     * Compared against resultCode, not requestCode, so any started screen that returns 188
     * triggers a full reload.
     */
    public final static int RESULT_REFRESH = 188;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_REFRESH:
                isRefresh = true;
                refreshList();
                break;
            default:
                break;
        }
    }

    /**
     * 请求我的收藏网络视频列表
     */
    private void findCollectionVideo() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String from) {
                return RequestMe.getInstance().getVmcollection(BaseApplication.getUserInfo().getUserRelativeName(), pageNum);
            }

            @Override
            public void onPostExecute(Serializable o, String from) {
                // Ends the refresh spinner whatever the result is.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(true);
                VideoResult r = (VideoResult) o;
                if (r.getStatus() == 0) {
                    List<Video> vbList = r.getData();
                    if (vbList != null && vbList.size() > 0) {
                        // Page 1 replaces the list and later pages append, so a refresh never
                        // doubles rows.
                        if (pageNum == 1) {
                            data.clear();
                        }
                        data.addAll(vbList);
                        mAdapter.notifyDataSetChanged();
                        pageNum++;
                    } else {
                        if (isCollection) {
                            isCollection = false;
                            ToastUtil.show(r.getInfo());
                        }
                    }
                } else {
                    if (isCollection) {
                        isCollection = false;
                        ToastUtil.show(r.getInfo());
                    }
                }

                // collectionLayout only exists in collection mode; it is shown while data is empty
                // and hidden once any row is present.
                if (collectionLayout != null) {
                    if (data.isEmpty()) {
                        collectionLayout.setVisibility(View.VISIBLE);
                        tvCollection.setText("您还没有收藏的视频哦~");
                    } else {
                        collectionLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 请求网络视频列表
     */
    private void findVideoLists(final String uid, final String vname) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String from) {
                // pageNum is read when the background call runs, not when the task is queued.
                return RequestDiscover.getInstance().getVmByPage(uid, vname, pageNum);
            }

            @Override
            public void onPostExecute(Serializable o, String from) {
                // Same paging rules as findCollectionVideo: page 1 clears, a non-empty page
                // appends and advances pageNum, and a failed status shows the server message.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(true);
                VideoResult r = (VideoResult) o;
                if (r.getStatus() == 0) {
                    List<Video> vbList = r.getData();
                    if (vbList != null && vbList.size() > 0) {
                        if (pageNum == 1) {
                            data.clear();
                        }
                        data.addAll(vbList);
                        mAdapter.notifyDataSetChanged();
                        pageNum++;
                    }
                } else
                    ToastUtil.show(r.getInfo());
                // Only switches to the empty layout. Tapping the empty layout hides it again and
                // retries the load.
                if (data.size() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText("数据为空，点击重新获取");
                }
            }
        });
    }

    /**
     * 请求本地视频列表
     */
    private void findLocalVideoList(final String uid, final String vname) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String from) {
                return RequestDiscover.getInstance().getLocalVmByPage(uid, vname, pageNum);
            }

            @Override
            public void onPostExecute(Serializable o, String from) {
                // No spinner handling and no clearing here; local rows are appended to whatever
                // data already holds.
                VideoResult r = (VideoResult) o;
                if (r.getStatus() == 0) {
                    List<Video> vbList = r.getData();
                    if (vbList != null && vbList.size() > 0) {
                        data.addAll(vbList);
                        mAdapter.notifyDataSetChanged();
                        pageNum++;
                    }
                }

                // Always runs next, whatever the local result, and uses the same shared pageNum.
                // For example, if the local call returns rows and moves pageNum from 1 to 2, the
                // network call asks for page 2 and appends without clearing.
                findVideoLists(uid, vname);
            }
        });
    }


    /**
     * isClick 1 likes and any other value unlikes; the checkbox hint holds the displayed count as
     * decimal text.
     */
    private void videoClick(final CheckBox c, final String uid, final int vmid,
                            final int isClick) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String from) {
                return RequestDiscover.getInstance().VmClickLike(uid, vmid, isClick);
            }

            @Override
            public void onPostExecute(Serializable o, String from) {
                Result r = (Result) o;
                // The server message is shown on success and on failure alike.
                ToastUtil.show(r.getInfo());
                if (r.getStatus() == 0) {
                    // Integer.parseInt throws if the hint is not a decimal integer. For example, a
                    // hint of "5" becomes "6" after a like and "4" after an unlike.
                    Number cNum = Integer.parseInt(c.getHint().toString());
                    c.setClickable(true);
                    if (isClick == 1) {
                        c.setChecked(true);
                        cNum = cNum.intValue() + 1;
                    } else {
                        c.setChecked(false);
                        cNum = cNum.intValue() - 1;
                    }
                    c.setHint(cNum + "");
                }
            }
        });
    }

    /**
     * Inflated once and reused for every share. Each button is routed to this fragment's onClick,
     * which maps the button id to a setShareInfo type.
     */
    private void shareVideoPop() {
        sPopuwindow = new SelectPopuwindow();
        sView = LayoutInflater.from(getActivity()).inflate(R.layout.item_video_share_pop, null);
        sView.findViewById(R.id.share_dynamic_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_group_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_friend_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_weixin_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_weixin_circle_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_qqzone_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_qq_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_sina_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_cancel_tv).setOnClickListener(this);
    }

    /**
     * 设置分享
     *
     * @param type // 0，转发动态，1,分享好友， 2，分享群组，3，分享微信，4,分享朋友圈
     *             5,分享QQ空间，6,分享QQ， 7,分享微博
     */
    private void setShareInfo(final int type) {
        // A one-element array lets the background step hand the loaded bitmap to onPostExecute,
        // since the listener methods can only capture final variables.
        final Bitmap[] bitmap = new Bitmap[1];
        // Without a selected video nothing happens, since every share type needs its image, title
        // and id.
        if (video != null) {
            putAsyncTask(new Listenner() {

                @Override
                public Serializable doInBackground(String from) {
                    // Runs off the UI thread because loadImageSync blocks until the thumbnail is
                    // fetched; the task itself returns null.
                    bitmap[0] = ImageLoader.getInstance().loadImageSync(URL.getFileUrl(video.getVpicurl()));
                    return null;
                }

                @Override
                public void onPostExecute(Serializable o, String from) {
                    // Falls back to the launcher icon when the thumbnail could not be loaded.
                    UMImage image = bitmap[0] == null ? new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)) : new UMImage(getActivity(), bitmap[0]);
                    UMWeb web = new UMWeb(URL.getVideoUrl(BaseApplication.getUserInfo().getUserRelativeName(), video
                            .getId()));
                    web.setTitle("分享一个视频");
                    web.setThumb(image);
                    web.setDescription(video.getBrief());
                    switch (type) {
                        case 0:
                            // Posting as a dynamic needs both a stored user name and password; if
                            // either is empty the user is sent to login and nothing is shared.
                            String username = SharedPreferenceManager.getUserName();
                            String password = SharedPreferenceManager.getUserPassword();
                            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                                LoginActivity.invoke(getActivity());
                                break;
                            }
                            ShareDynamic shareDynamic = new ShareDynamic();
                            shareDynamic.setShareImageType(1);
                            shareDynamic.setShareImageUrl(video.getVpicurl());
                            shareDynamic.setShareTitle(video.getBrief());
                            shareDynamic.setShareUrl(URL.getVideoUrl(BaseApplication.getUserInfo()
                                    .getUserRelativeName(), video.getId()));
                            DynamicAddActivity.invoke(getActivity(),
                                    27, null, shareDynamic);
                            break;
                        case 1:
                            // Types 1 and 2 forward the video as a chat message through translate,
                            // passing 43 for friends and 44 for groups.
                            translate(43, video);
                            break;
                        case 2:
                            translate(44, video);
                            break;
                        case 3:
                            // UMWeb 封装网络资源(链接和标题描述缩略图)
                            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(MediaVideoFragment.this)
                                    .withMedia(web).share();
                            break;
                        case 4:
                            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(MediaVideoFragment.this).withMedia(web).share();
                            break;
                        case 5:
                            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE).setCallback(MediaVideoFragment.this).withMedia(web).share();
                            break;
                        case 6:
                            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ).setCallback(MediaVideoFragment.this)
                                    .withMedia(web).share();
                            break;
                        case 7:
                            // Only this platform's share call is wrapped, so an exception from it
                            // is printed instead of ending the callback.
                            try {
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA).setCallback(MediaVideoFragment.this)
                                        .withMedia(web).share();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        default:
                            break;
                    }

                }
            });
        }
    }

    /**
     * 好友转发
     */
    private void translate(int type, Video vb) {
        // Packs the video into a message of type 22 whose content is getJson's string; only types
        // 43 and 44 open the forward screen, and any other type builds the message and then drops
        // it.
        MessageCon m = new MessageCon();
        m.setMsgType(22);
        m.setUsername(BaseApplication.getUserInfo().getUserRelativeName());
        m.setNickname(BaseApplication.getUserInfo().getNickname());
        m.setContent(getJson(vb));
        ArrayList<MessageCon> list = new ArrayList<MessageCon>();
        list.add(m);
        if (type == 43)
            ForwardMessageActivity.invoke(getActivity(), list, 43);
        else if (type == 44)
            ForwardMessageActivity.invoke(getActivity(), list, 44);

    }

    /**
     * Produces the same four fields that the dynamic share in setShareInfo sets on ShareDynamic,
     * with shareImageType fixed at 1; a null video gives null.
     */
    private String getJson(Video vb) {
        if (vb == null)
            return null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("shareImageUrl", vb.getVpicurl());
            obj.put("shareTitle", vb.getBrief());
            obj.put("shareUrl", URL.getVideoUrl(BaseApplication.getUserInfo().getUserRelativeName(), vb.getId()));
            obj.put("shareImageType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    @Override
    public void onLoad() {
        // Loads the next page. pageNum is not reset, so the loaders append unless pageNum is still
        // 1.
        if (page == 1012) {
            isCollection = true;
            findCollectionVideo();
        } else {
            findVideoLists(username, "");
        }
    }

    @Override
    public void onRefresh() {
        // Resetting pageNum to 1 makes the loader clear data before adding the new first page.
        pageNum = 1;
        refreshLayout.setRefreshing(true);
        if (page == 1012) {
            isCollection = true;
            findCollectionVideo();
        } else {
            findVideoLists(username, "");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        VideoResult.Video vb;
        // In collection mode the header view holds list position 0, so list position 1 is data
        // index 0.
        if (page == 1012) {
            vb = data.get(position - 1);
        } else {
            vb = data.get(position);
        }
        if (vb != null) {
            VideoInfoAcitivty.invode(getActivity(), vb);
        }
    }

    @Override
    public void onClick(View v) {
        // Each share button closes the popup first, then passes the index listed in setShareInfo's
        // doc; note that share_friend_tv gives 1 and share_group_tv gives 2.
        switch (v.getId()) {
            case R.id.share_dynamic_tv:
                sPopuwindow.cancel();
                setShareInfo(0);
                break;
            case R.id.share_friend_tv:
                sPopuwindow.cancel();
                setShareInfo(1);
                break;
            case R.id.share_group_tv:
                sPopuwindow.cancel();
                setShareInfo(2);
                break;
            case R.id.share_weixin_tv:
                sPopuwindow.cancel();
                setShareInfo(3);
                break;
            case R.id.share_weixin_circle_tv:
                sPopuwindow.cancel();
                setShareInfo(4);
                break;
            case R.id.share_qqzone_tv:
                sPopuwindow.cancel();
                setShareInfo(5);
                break;
            case R.id.share_qq_tv:
                sPopuwindow.cancel();
                setShareInfo(6);
                break;
            case R.id.share_sina_tv:
                sPopuwindow.cancel();
                setShareInfo(7);
                break;
            case R.id.share_cancel_tv:
                sPopuwindow.cancel();
                break;
            case R.id.fx_back_tv:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Share results from the share library come back through this fragment, set as the
        // callback in setShareInfo; each result closes the share popup.
        ToastUtil.show("分享成功", Toast.LENGTH_SHORT);
        sPopuwindow.cancel();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtil.show("分享失败", Toast.LENGTH_SHORT);
        sPopuwindow.cancel();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        sPopuwindow.cancel();
    }

    /**
     * Updated only by the scroll listener that GoTopTask installs, so it stays 0 until the first
     * double tap.
     */
    int firstposition = 0;// 第一个可见item

    /**
     * Scrolls the list toward the top one row at a time, 5 ms apart, and jumps straight to row 0
     * after 16 steps.
     */
    private class GoTopTask extends AsyncTask<Integer, Integer, String> {
        int time;

        @Override
        protected void onPreExecute() {
            time = 0;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Example from row 40: publishes rows 40 down to 25, at which point time reaches 16,
            // then publishes 0 and stops. From row 10 it walks 10 down to 0 without a jump.
            for (int i = params[0]; i >= 0; i--) {
                publishProgress(i);
                time += 1;
                if (time > 15) {
                    publishProgress(0);
                    break;
                }

                try {
                    Thread.sleep(5L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Each step installs a listener that copies the first visible row into firstposition.
            // ListView keeps only one scroll listener, so this one takes over from any set through
            // setOnScroll.
            mListView.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    firstposition = firstVisibleItem;
                }
            });
            // Runs on the UI thread, which is the only thread allowed to move the list.
            mListView.setSelection(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
