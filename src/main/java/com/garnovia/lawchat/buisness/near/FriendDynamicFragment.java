/*
 * Shows a social feed of friends' posts (topics) in a pull-to-refresh list, under a header that
 * holds the user's avatar, name, background picture and a horizontal new-friend strip, and lets
 * the user like, comment, reply, collect and delete posts and change the background. init binds
 * the views and adapter and first shows the locally stored list; refreshData then loads page 1
 * from the network, and load-more fetches further pages, tracked by pageNum. Adapter callbacks
 * (DaCallBack) record the tapped post in the shared fields topic, index, topicNo, parentNum and
 * cd. Later clicks in onClick and the async result handlers read those fields, so each action
 * applies to the post last tapped. Two local broadcast receivers are registered in onViewCreated
 * and removed in onDestroy.
 */
package com.garnovia.lawchat.buisness.near;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.discover.CircleOfFriendAdapter;
import com.garnovia.lawchat.buisness.discover.DiscoverFragment;
import com.garnovia.lawchat.buisness.discover.DiscoverNewFragment;
import com.garnovia.lawchat.buisness.mankeep.FriendCircleNewFrienListActivity;
import com.garnovia.lawchat.buisness.message.DynamicMsgFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic;
import com.garnovia.lawchat.model.entity.me.BgResult;
import com.garnovia.lawchat.model.entity.mankeep.NewSecendFriend;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.near.ClickLikeResult;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.near.CommentResult.CommentData;
import com.garnovia.lawchat.model.entity.near.ThemeData;
import com.garnovia.lawchat.model.entity.user.ManKeepUser;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.RequestRecommend;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.ImageSaveUtils;
import com.garnovia.lawchat.utils.ImgCollectInterFace;
import com.garnovia.lawchat.utils.NetworkType;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchat.widget.CommonVideoView;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.expression.ExpressionFragment;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance acts as the refresh, load-more, scroll, click and long-click listener for its own
 * views; onClick tells the sources apart by view id, so any new clickable view wired to this needs
 * its own case there.
 */
public class FriendDynamicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener, View.OnLongClickListener {

    public void setFragment(DiscoverFragment fragment) {
    }

    private RefreshLayout refreshLayout;
    public ListView mListView;
    private TextView tv_dynamic, tv_notify;
    private ImageView iv_notify;
    private ImageView ivBg;
    private CircleImageView iv_header;
    private TextView tv_name;
    private LinearLayout layout_bottom_edit;
    private EditText et_comment;
    private LinearLayout layoutEm;
    private CircleOfFriendAdapter mAdapter;
    /**
     * Backing list handed to mAdapter in init and shared with it: every load, delete and merged
     * result changes this same list in place and then notifies the adapter, so the field must not
     * be reassigned to a new list.
     */
    private List<FriendDynamicResult.DynamicTopic> data = new ArrayList<FriendDynamicResult.DynamicTopic>();
    /**
     * Next page to ask the server for; set to 1 before a refresh and moved to page + 1 after a
     * load that returned items.
     */
    private int pageNum = 1;
    /**
     * X holds longitude and Y latitude, both copied from BaseApplication before each load and
     * passed on to the adapter.
     */
    private double locationX, locationY;
    private InputMethodManager inputMethodManager;
    /**
     * Background picture options: the same placeholder is shown for an empty URI, while loading
     * and on failure; RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving
     * memory for this large image.
     */
    private DisplayImageOptions bgOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.pengyouquan_morenbeijing_daizi)
            .showImageOnFail(R.drawable.pengyouquan_morenbeijing_daizi)
            .showImageOnLoading(R.drawable.pengyouquan_morenbeijing_daizi).bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Default-avatar options for the header icon; uploadFile also uses them when it shows a newly
     * uploaded background.
     */
    private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.morentouxiang).showImageOnLoading(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
            .cacheOnDisk(true).build();
    /**
     * Receiver for the "headerRefresh" local broadcast; recreated in onViewCreated and
     * unregistered in onDestroy.
     */
    HeaderRefresh headerRefresh;
    private LoginBroadcastReceiver mReceiver = new LoginBroadcastReceiver();
    /**
     * The two halves of the "N posts refreshed" banner animation, chained through handler messages
     * 1000 and 1001.
     */
    private AnimationSet astart, aend;
    private View uView;
    /**
     * sPopuwindow shows the collect/report sheet built in setPopuuWindow; uPopuwindow shows the
     * change-background sheet built in updateCircleBackground.
     */
    private SelectPopuwindow sPopuwindow, uPopuwindow;
    /**
     * Adapter position of the post last acted on; -1 until a callback sets it, and
     * getCreateComment skips adding the new comment locally while it is still -1.
     */
    private int index = -1;
    /**
     * Only refreshData reads this, and it is set to false there and never back to true, so
     * refreshData loads at most once per fragment instance; pull-to-refresh goes through onRefresh
     * instead.
     */
    private boolean isRefresh = true;
    /**
     * Post last picked through an adapter callback; onClick, getClickData, getCreateComment and
     * createCollections all act on whatever this holds when they run.
     */
    private FriendDynamicResult.DynamicTopic topic;
    /**
     * Read when the instance is built and read again in init; used as the poster, liker and
     * commenter name in requests.
     */
    private String username = BaseApplication.getUserInfo().getUserRelativeName();
    /**
     * Target of the next comment: topicNo is the post, parentNum the comment number being replied
     * to, null for a top-level comment.
     */
    private String topicNo, parentName = null, parentNum = null;
    private LinearLayout layout_ex;
    private boolean flag = true;
    private ExpressionFragment expressionFragment;
    private TextView tv_parse;
    private TextView tv_comment;
    private TextView tv_collect;
    /**
     * Comment being replied to, stored by setCommentList; getCreateComment copies its author into
     * the new reply's parent info.
     */
    private CommentResult.CommentData cd;
    private List<CommentResult.CommentData> commentDatas;
    private boolean isflag = true;
    private PopupWindow popupWindow;
    private View popView, addPopView;
    private RelativeLayout layout_report, layout_notify;
    private LinearLayout layout_parse;
    private MessageDBManager messageDBManager;
    private UserLastMsg ulm;
    private SelectPopuwindow addPopuwindow;
    /**
     * Chooses what the praise button sends: true sends 1 (like), false sends -1 (cancel a like).
     */
    private boolean isclick = false;
    /**
     * Video view last reported by the adapter with callback id 49; onScroll stops it once its row
     * leaves the screen.
     */
    private CommonVideoView commonVideoView;
    /**
     * Data position (header not counted) of the video stored in commonVideoView.
     */
    private int currentIndex;
    /**
     * Drives the banner: 1000 makes tv_dynamic visible and plays astart; when astart ends,
     * setListener posts 1001 after 1000 ms, which plays aend, and aend's end hides the view again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                tv_dynamic.setVisibility(View.VISIBLE);
                tv_dynamic.startAnimation(astart);
            } else if (msg.what == 1001) {
                tv_dynamic.startAnimation(aend);
            }
        }
    };
    private DiscoverFragment fragment;
    private DiscoverNewFragment newFragment;

    public DiscoverNewFragment getFragment() {
        return newFragment;
    }

    public void setFragment(DiscoverNewFragment fragment) {
        this.newFragment = fragment;
    }

    private int position;

    /**
     * Loads page 1 from the network and shows the spinner; refreshLayout is null until init runs,
     * so calls before onViewCreated do nothing.
     */
    public void refreshData() {
        if (isRefresh && refreshLayout != null) {
            isRefresh = false;
            pageNum = 1;
            refreshLayout.setRefreshing(true);
            findTopicListOfRosterCircle(username);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Changes the pixel format of the whole host activity window, not only this fragment's
        // views.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        return inflater.inflate(R.layout.activity_circle_of_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // init must run before refreshData because it binds refreshLayout, and refreshData does
        // nothing while that is null.
        super.onViewCreated(view, savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        init();
        refreshData();
        // The field is overwritten on the next line, so a receiver left from an earlier view of
        // this fragment is unregistered first to avoid two copies refreshing the header.
        if (headerRefresh != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(headerRefresh);
        }
        headerRefresh = new HeaderRefresh();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(headerRefresh, new IntentFilter("headerRefresh"));
        registerLoginBroadcast();
        // Fills the new-friend strip in the header, which init has just bound.
        updateNewFriend();
    }

    /**
     * Listens for "discover.notity.top"; LoginBroadcastReceiver scrolls the list to the top when
     * the intent carries currentNum 1.
     */
    private void registerLoginBroadcast() {
        IntentFilter filter = new IntentFilter("discover.notity.top");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);
    }

    private void unRegisterLoginBroadcast() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        // Both receivers stay registered for the fragment's whole lifetime, not just while its
        // view exists.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(headerRefresh);
        unRegisterLoginBroadcast();
        super.onDestroy();
    }

    /**
     * Views of the new-friend strip in the list header, bound in init and filled by
     * updateNewFriend.
     */
    RecyclerView recyclerView;
    LinearLayout llNewFriends;
    RelativeLayout rlNewFriend;
    TextView tvNameAndJob, tvPNum;
    ImageView ivRZ;
    private ImageView ivArrow;

    /**
     * Asks for new-friend suggestions for the signed-in user; on status 0 with at least one entry
     * it shows the strip, fills the labels from the first entry and builds a fresh adapter, so
     * each successful call replaces the strip's items rather than adding to them.
     */
    public void updateNewFriend() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestRecommend.getInstance().findNewFriend(BaseApplication.getUserInfo().getUsername(), "1");
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                NewSecendFriend.NewSecendFriendResult r = (NewSecendFriend.NewSecendFriendResult) result;
                // If this check fails the strip's visibility is left unchanged.
                if (r.getStatus() == 0 && r.getData() != null && r.getData().size() > 0) {
                    llNewFriends.setVisibility(View.VISIBLE);

                    String nickname = "";
                    List<ManKeepUser> data = new ArrayList<>();
                    // only the first new friend is shown
                    for (NewSecendFriend bean : r.getData()) {
                        // Items shown are the suggested friend first, then that friend's rosters;
                        // for a friend with 3 rosters the strip holds 4 avatars and tvPNum shows
                        // 3.
                        ManKeepUser user = new ManKeepUser();
                        user.setUsername(bean.getUsername());
                        user.setNickname(bean.getNickname());
                        user.setHeadPath(bean.getHeadpath());
                        // Marks the leading entry so onBindViewHolder shows its ivRR indicator;
                        // roster entries keep whatever flag they already carry.
                        user.setShowArrow(true);
                        data.add(user);
                        data.addAll(bean.getRosters());
                        int size = bean.getRosters().size();

                        tvNameAndJob.setText(bean.getNickname() + bean.getRealindustry());
                        tvPNum.setText(size + "");
                        // The verified badge shows only when certificateStatus is 1.
                        ivRZ.setVisibility(bean.getCertificateStatus() == 1 ? View.VISIBLE : View.GONE);
                        nickname = bean.getNickname();
                        break;
                    }

                    // The listener below needs a final copy of the nickname found in the loop.
                    final String nicknameClick = nickname;

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(new RecyclerView.Adapter() {
                        @Override
                        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_friend_circle, parent, false);
                            return new NewFriendViewHolder(view);
                        }

                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                            NewFriendViewHolder vh = (NewFriendViewHolder) holder;
                            // Reads the local list built above in onPostExecute, not the
                            // fragment's data field.
                            ManKeepUser u = data.get(position);

                            // No DisplayImageOptions are passed, so the loader's default options
                            // apply to these avatars.
                            ImageLoader.getInstance().displayImage(URL.getFileUrl(u.getHeadPath()), vh.ivCamera);
                            if (u.isShowArrow()) {
                                vh.ivRR.setVisibility(View.VISIBLE);
                            } else {
                                vh.ivRR.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public int getItemCount() {
                            return data.size();
                        }
                    });

                    // Tapping the strip opens the new-friend list screen, passing the first
                    // suggestion's nickname.
                    rlNewFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FriendCircleNewFrienListActivity.invoke(getActivity(), nicknameClick);
                        }
                    });
                }
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code the report layout passes to DynamicAddActivity; after posting,
        // the feed reloads from page 1.
        if (requestCode == 11) {
            pageNum = 1;
            refreshLayout.setRefreshing(true);
            findTopicListOfRosterCircle(username); // 发布动态
        } else if (requestCode == 71) {
            if (data == null) {
                return;
            }
            DynamicTopic dt = (DynamicTopic) data.getSerializableExtra("dyTopic");
            int pos = data.getIntExtra("pos", -1);
            if (dt == null || pos <= -1) {
                return;
            }
            DynamicTopic d1 = this.data.get(pos);
            if (d1 == null) {
                return;
            }
            List<CommentData> comments1 = d1.getCommentlist();
            List<CommentData> comments2 = dt.getCommentlist();
            // Comments are replaced only when the returned list is non-empty, while likes are
            // replaced even by an empty list; for example an empty returned like list clears the
            // local likes but an empty comment list keeps the old comments.
            if (comments1 != null && comments2 != null && comments2.size() > 0) {
                comments1.clear();
                comments1.addAll(comments2);
            }
            List<DynamicTopic.ClickData> click1 = d1.getClickMaplist();
            List<DynamicTopic.ClickData> click2 = dt.getClickMaplist();
            if (click1 != null && click2 != null) {
                click1.clear();
                click1.addAll(click2);
            }
            // Like and collect flags are copied unconditionally; the topic body is replaced only
            // when the result carries one.
            d1.setIsClickOrCannel(dt.getIsClickOrCannel());
            d1.setIsCollections(dt.getIsCollections());
            DynamicTopic.Topic t1 = dt.getTopic();
            if (t1 != null) {
                d1.setTopic(t1);
            }
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 100) {
            if (data == null) {
                return;
            }
            ArrayList<String> list = data.getStringArrayListExtra("intent_selected_picture");
            if (list != null && list.size() > 0) {
                showLoading("更换中...");
                // Uploads the picked pictures as the new background and closes the background
                // sheet; uploadFile clears the loading dialog.
                uploadFile(username, list);
                uPopuwindow.cancel();
            }
        }
    }

    private void init() {
        username = BaseApplication.getUserInfo().getUserRelativeName();
        astart = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.push_top1);
        aend = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.push_top2);
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.refresh_layout_f);
        mListView = (ListView) getView().findViewById(R.id.lv_re_f);
        tv_dynamic = (TextView) getView().findViewById(R.id.dynamic_n);
        layout_bottom_edit = (LinearLayout) getView().findViewById(R.id.circle_bottom_edit_layout);
        et_comment = (EditText) getView().findViewById(R.id.circle_et_Sendmessage);
        layout_ex = (LinearLayout) getView().findViewById(R.id.circle_expression_bottom_layout);

        // The header is inflated without a parent and added as a non-selectable list header, which
        // shifts list positions by the header count that onScroll adds back.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_personal_dynamic_header, null);
        layoutEm = (LinearLayout) headerView.findViewById(R.id.dynamic_circle_empty_layout);
        layout_report = (RelativeLayout) headerView.findViewById(R.id.friend_dynamic_report_layout);
        layout_report.setVisibility(View.GONE);
        layout_notify = (RelativeLayout) headerView.findViewById(R.id.notify_dynamic_layout);
        tv_notify = (TextView) headerView.findViewById(R.id.notify_dynamic_tv);
        iv_notify = (ImageView) headerView.findViewById(R.id.notify_dynamic_iv);
        messageDBManager = new MessageDBManager();
        // The header is added before setAdapter below, the order older platform versions require
        // for ListView headers.
        mListView.addHeaderView(headerView, null, false);
        ivBg = (ImageView) headerView.findViewById(R.id.dynamic_background_iv);
        RelativeLayout layout1 = (RelativeLayout) headerView.findViewById(R.id.friend_header_image_layout);
        // Header picture area height is screenWidth * 119 / 160 in integer math; for a 1080 px
        // wide screen that is 128520 / 160 = 803 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenWidth * 119 / 160);
        layout1.setLayoutParams(params);

        iv_header = (CircleImageView) headerView.findViewById(R.id.user_icon_iv);
        tv_name = (TextView) headerView.findViewById(R.id.user_name_tv);

        llNewFriends = (LinearLayout) headerView.findViewById(R.id.llNewFriends);
        tvNameAndJob = (TextView) headerView.findViewById(R.id.tvNameAndJob);
        ivRZ = (ImageView) headerView.findViewById(R.id.ivRZ);
        tvPNum = (TextView) headerView.findViewById(R.id.tvPNum);
        rlNewFriend = (RelativeLayout) headerView.findViewById(R.id.rlNewFriend);
        ivArrow = (ImageView) headerView.findViewById(R.id.ivArrow);
        recyclerView = (RecyclerView) headerView.findViewById(R.id.recyclerView);

        // Needs tv_name and iv_header bound just above; it also starts the background picture
        // fetch.
        setHeaderInfo();
        mAdapter = new CircleOfFriendAdapter(data, getActivity());
        mListView.setAdapter(mAdapter);
        // Shows stored posts first so the list has content while refreshData's network load runs.
        findLocalTopicListOfRosterCircle(username);   // 获取本地圈子内容
        expressionFragment = new ExpressionFragment();
        expressionFragment.setExpressionEditText(et_comment);
        // The expression panel is added and then hidden in a second transaction so it starts
        // hidden; commitAllowingStateLoss avoids the exception a plain commit throws after state
        // has been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.circle_expression_bottom_layout, expressionFragment).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
        // The listeners and callbacks set here read tv_parse, tv_collect and the sheets created in
        // the next calls; they run only on later user actions, by which time those exist.
        setListener();   // 监听器
        setAdapterData();
        initPop();  // 初始化赞,评论PopupWindow
        updateCircleBackground();   // 改变朋友圈背景
        setPopuuWindow();   // 收藏，举报，取消PopupWindow
        Logger.e(this, "----is234324324Show--1111------");
        // Gaining focus hides the expression panel and calls hideAnim on a MainActivity host;
        // losing focus calls showAnim; isShowSoftInput mirrors the focus state.
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isShowSoftInput = hasFocus;
                FragmentActivity activity = getActivity();
                if (hasFocus) {
                    hideExPress();
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).hideAnim();
                    }
                } else {
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).showAnim();
                    }
                }
            }
        });
    }

    /**
     * Sets flag to true, so the next tap on the expression icon opens the panel.
     */
    public void hideExPress() {
        // Does nothing before init has created the expression panel.
        if (expressionFragment != null) {
            flag = true;
            getChildFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
            layout_ex.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without both a stored user name and password the header is not refreshed.
        if (TextUtils.isEmpty(SharedPreferenceManager.getUserName()) || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            return;
        }
        DisplayImageOptions op = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.morentouxiang).showImageOnLoading(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang).build();
        setHeaderInfo();
    }

    /**
     * Shows the nickname, or the relative user name when the nickname is empty, and the avatar;
     * the background comes from the network when connected, otherwise from local storage.
     */
    private void setHeaderInfo() {
        User user = BaseApplication.getUserInfo();
        if (user != null) {
            String nickname = user.getNickname();
            if (TextUtils.isEmpty(nickname)) {
                tv_name.setText(user.getUserRelativeName());
            } else {
                tv_name.setText(nickname);
            }
            ImageLoader.getInstance().displayImage(URL.getFileUrl(user.getAvatarfile()), iv_header, headOptions);
        }
        if (NetworkType.getInstance().isNetworkConnected(getActivity())) {
            getBackgroundImage();   // 获取朋友圈背景
        } else {
            getLocalBackgroundImage();
        }

    }

    private void setListener() {
        iv_header.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        getView().findViewById(R.id.circle_bottom_send_message_btn).setOnClickListener(this);
        // Collecting an image from a post shows a centred popup with one option; picking it saves
        // a collection entry built from the poster's details, the image path and the current time.
        mAdapter.setImgCollectBack(new ImgCollectInterFace.ImgCollectBack() {
            @Override
            public void setImgCollectBack(final String strFrom, final String userIcon, final String industy, final String sex, final String vip, final String level, int imgIndex, final String strPath) {
                SelectPopuwindow mPopuwindow = new SelectPopuwindow();
                mPopuwindow.showPopupWindowAnimationFronCenter(getActivity(), new SelectPopuwindow.ClickListener() {
                    @Override
                    public void onClick(String content) {
                        if ("收藏".equals(content)) {
                            ArrayList<String> imgs = new ArrayList<String>();
                            imgs.add(strPath);
                            ImageSaveUtils.createCollecImg(getActivity(), strFrom, userIcon, industy, System.currentTimeMillis(), sex, String.valueOf(vip), String.valueOf(level), imgs);
                        }
                    }
                }, new String[]{"收藏"});
            }
        });
        ivBg.setOnLongClickListener(this);
        layout_report.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        layout_notify.setOnClickListener(this);
        refreshLayout.setOnScrollListener(this);
        getView().findViewById(R.id.friend_comment_expression_iv).setOnClickListener(this);
        // Any touch on the list hides the comment bar and expression panel; the keyboard is hidden
        // for every event except ACTION_UP, and returning false lets the list still scroll and
        // handle clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                layout_bottom_edit.setVisibility(View.GONE);
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                }
                layout_ex.setVisibility(View.GONE);
                getChildFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
                return false;
            }
        });
        astart.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keeps the banner on screen for 1000 ms after it slides in before aend starts.
                Message m = Message.obtain();
                m.what = 1001;
                handler.sendMessageDelayed(m, 1000);
            }
        });
        aend.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_dynamic.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Removes the first post whose topic number equals the given one and refreshes the list; posts
     * without a topic are skipped, and an empty number returns at once.
     */
    public void delDynamic(String targetTopicNo) {
        if (TextUtils.isEmpty(targetTopicNo)) {
            return;
        }
        DynamicTopic dynamicTopic;
        for (int i = 0; i < data.size(); i++) {
            dynamicTopic = data.get(i);
            if (dynamicTopic != null && dynamicTopic.getTopic() != null
                    && dynamicTopic.getTopic().getTopicNo().equals(targetTopicNo)) {
                data.remove(i);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Only builds the change-background sheet; onLongClick on the background shows it, and its two
     * buttons are handled in onClick under tvAddGroup and tvCancel.
     */
    private void updateCircleBackground() {
        uPopuwindow = new SelectPopuwindow();
        uView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_context_create_group,
                null);
        TextView tv_cg = (TextView) uView.findViewById(R.id.tvGroup);
        TextView tv_ag = (TextView) uView.findViewById(R.id.tvAddGroup);
        tv_cg.setTextColor(Color.rgb(136, 136, 136));
        tv_cg.setText("操作");
        tv_ag.setText("从相册中选择");
        tv_ag.setOnClickListener(this);
        uView.findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    private void createCollecImg(final String from, final String content, final String type, final String username,
                                 final String topicNo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().createCollections(from, content, type, username, topicNo);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                Result r = (Result) result;
                ToastUtil.show(r.getInfo());
            }
        });
    }

    /**
     * Builds the like/comment popup, half the screen wide and 36 dp tall, that showPop places next
     * to a post's action icon.
     */
    private void initPop() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_comment, null);
        layout_parse = (LinearLayout) view.findViewById(R.id.circle_comment_parse_layout);
        tv_parse = (TextView) view.findViewById(R.id.praise_iv_f);
        tv_comment = (TextView) view.findViewById(R.id.dynamic_comment_tv_f);
        popupWindow = new PopupWindow(view, BaseApplication.screenWidth / 2, DensityUtil.dp2px(getActivity(), 36));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);//特别重要（此时要是出现其他问题请检查popupwindow的背景是否有值，如果没有值则必须设置）
        // An empty ColorDrawable draws nothing, so the popup looks the same while still having a
        // background set.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        tv_parse.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
    }

    private void setAdapterData() {
        mAdapter.setDaCallBack(new CircleOfFriendAdapter.DaCallBack() {
            @Override
            public void setPop(int id, final DynamicTopic topic, View v, int index) {
                FriendDynamicFragment.this.topic = topic;
                FriendDynamicFragment.this.index = index;
                switch (id) {
                    // 0 makes the collect item clickable in blue, 1 greys it out as already
                    // collected; any other value leaves the item as the previous post set it.
                    case 104:// 弹出收藏、举报popup
                        int isCollections = 0;
                        if (topic != null) {
                            isCollections = topic.getIsCollections();
                            if (isCollections == 0) {
                                tv_collect.setText("收藏");
                                tv_collect.setClickable(true);
                                tv_collect.setTextColor(Color.rgb(56, 173, 255));
                            } else if (isCollections == 1) {
                                tv_collect.setClickable(false);// 已经收藏改变已收藏字体颜色不可点击
                                tv_collect.setTextColor(Color.rgb(153, 143, 153));
                                tv_collect.setText("已收藏");
                            }
                        }
                        sPopuwindow.showPopupWindowAnimationFronBottom(getActivity(), popView, R.id.vB,
                                R.id.ll);
                        break;
                    case 101:// 评论
                        // Empty parentName and null parentNum mark a top-level comment; when the
                        // post has no topic, topicNo keeps its previous value.
                        parentName = "";
                        parentNum = null;
                        DynamicTopic.Topic t = topic.getTopic();
                        if (t != null) {
                            topicNo = t.getTopicNo();
                        }
                        layout_bottom_edit.setVisibility(View.VISIBLE);
                        et_comment.setHint("评论");
                        // The comment bar is shown first, and focus plus keyboard are requested
                        // 1000 ms later.
                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                et_comment.requestFocus();
                                et_comment.requestFocusFromTouch();
                                boolean boo = inputMethodManager.showSoftInput(et_comment,
                                        InputMethodManager.SHOW_IMPLICIT);
                                Logger.e(this, "----isShow-----" + boo);
                            }
                        }, 1000);

                        break;

                    // 102 prepares the popup to cancel a like (isclick false sends -1), 103 to add
                    // one (isclick true sends 1).
                    case 102:// 取消
                        isclick = false;
                        tv_parse.setText("取消");
                        showPop((ImageView) v);
                        break;

                    case 103:// 点赞
                        isclick = true;
                        tv_parse.setText("赞");
                        showPop((ImageView) v);
                        break;
                    case 105:// 删除
                        deleteDialog(topic, index);
                        break;
                    // Remembers the video the adapter reports so onScroll can stop it off screen.
                    case 49:// 记录当前播放的视频
                        currentIndex = index;
                        if (v instanceof CommonVideoView) {
                            commonVideoView = (CommonVideoView) v;
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void setThemename(TextView v, String themeNo) {
                findOneTheme(v, username, themeNo);
            }

            // Tapping a comment starts a reply to it; comments without an author and the user's
            // own comments are ignored, and the hint names the author by nickname, or by username
            // when that is empty.
            @Override
            public void setCommentList(String topicNo, DynamicTopic dynamicTopic, CommentData tcomment, int index) {
                if (tcomment.getCommentuser() == null) {
                    return;
                }
                String tname = BaseApplication.getUserInfo().getUserRelativeName();
                String cname = tcomment.getCommentuser().getUsername();
                if (TextUtils.equals(tname, cname)) {
                    return;
                }
                FriendDynamicFragment.this.topicNo = topicNo;
                FriendDynamicFragment.this.topic = dynamicTopic;
                FriendDynamicFragment.this.index = index;
                FriendDynamicFragment.this.cd = tcomment;
                parentName = tcomment.getCommentuser().getUsername();
                parentNum = tcomment.getCommentNo();
                if (TextUtils.isEmpty(tcomment.getCommentuser().getNickname())) {
                    et_comment.setHint("回复：" + tcomment.getCommentuser().getUsername());
                } else {
                    et_comment.setHint("回复：" + tcomment.getCommentuser().getNickname());
                }
                layout_bottom_edit.setVisibility(View.VISIBLE);
                et_comment.requestFocus();
                inputMethodManager.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Reuses a sort popup layout: unused rows are hidden, tvTimeActive becomes the collect item
     * and tvFirstA the report item.
     */
    private void setPopuuWindow() {
        sPopuwindow = new SelectPopuwindow();
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_context_sort, null);
        popView.findViewById(R.id.handle_tv).setVisibility(View.GONE);
        popView.findViewById(R.id.line01).setVisibility(View.GONE);
        popView.findViewById(R.id.line02).setVisibility(View.GONE);
        popView.findViewById(R.id.line03).setVisibility(View.GONE);
        popView.findViewById(R.id.tvDistance).setVisibility(View.GONE);

        tv_collect = (TextView) popView.findViewById(R.id.tvTimeActive);
        popView.findViewById(R.id.tvTimeFriend).setVisibility(View.GONE);
        TextView tvFirstA = (TextView) popView.findViewById(R.id.tvFirstA);
        tv_collect.setText("收藏");

        tvFirstA.setText("举报");
        tv_collect.setOnClickListener(this);
        tvFirstA.setOnClickListener(this);
        popView.findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    /**
     * Sends a like (1) or a cancel (any other value) and shows the server message. On status 0 it
     * updates the post in the topic field when the response arrives: a like puts the current user
     * first, so likes [A, B] become [C, A, B]; a cancel removes entries with the user's name and
     * resets the flag to 0.
     */
    private void getClickData(final String username, final String topicNo, final int isClickOrCannel) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().handleClickLike(username, topicNo, isClickOrCannel);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                ClickLikeResult cResult = (ClickLikeResult) result;
                ToastUtil.show(cResult.getInfo());
                if (cResult.getStatus() == 0) {
                    if (topic != null) {
                        List<DynamicTopic.ClickData> clist = topic.getClickMaplist();
                        if (clist != null) {
                            if (isClickOrCannel == 1) { // 赞
                                topic.setIsClickOrCannel(1);
                                DynamicTopic.ClickData cd = new DynamicTopic.ClickData();
                                cd.setUsername(username);
                                cd.setHeadimg(BaseApplication.getUserInfo().getAvatarfile());
                                cd.setNickname(BaseApplication.getUserInfo().getNickname());
                                clist.add(0, cd);
                                tv_parse.setText("取消");
                            } else {
                                topic.setIsClickOrCannel(0);
                                tv_parse.setText("赞");
                                for (int i = 0; i < clist.size(); i++) {
                                    DynamicTopic.ClickData c = clist.get(i);
                                    if (c != null) {
                                        if (username.equals(c.getUsername())) {
                                            clist.remove(i);
                                        }
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // The like popup stays open when the request fails.
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Removes the post by the position captured when the dialog opened, so the list must not shift
     * between the dialog and the server reply.
     */
    private void deleteTopic(final String topicNo, final int position) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().deleteTopic(topicNo);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                Result r = (Result) result;
                ToastUtil.show(r.getInfo());
                if (r.getStatus() == 0) {
                    data.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Confirmation before deleting; both buttons close the dialog, and the confirm button also
     * sends the delete request when a post is given.
     */
    public void deleteDialog(final DynamicTopic topic, final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessageGravity(Gravity.CENTER);
        builder.setMessage("确定要删除这个动态吗？");
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (topic != null) {
                    deleteTopic(topic.getTopic().getTopicNo(), position);
                }
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Sends a comment or reply. On status 0, and when a post was picked, it appends the returned
     * comment with the current user's details filled in locally, adds 1 to the comment count, then
     * hides the input bar, panel and keyboard and clears the text; otherwise it shows the server
     * message. Either way it clears the loading dialog onClick showed.
     */
    private void getCreateComment(final String topicNo, final String parentCommentNo, final String parentusername,
                                  final String childusername, final String content) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().createComment(topicNo, parentCommentNo, parentusername, childusername,
                        content);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                CommentResult r = (CommentResult) result;
                if (r.getStatus() == 0) {
                    if (index != -1 && topic != null) {
                        CommentResult.CommentData comment = r.getCommentData();
                        if (comment != null) {
                            // Posts with no comments yet get an empty list so the append below
                            // works.
                            if (topic.getCommentlist() == null) {
                                topic.setCommentlist(new ArrayList<CommentResult.CommentData>());
                            }
                            List<CommentResult.CommentData> l = topic.getCommentlist();
                            DynamicTopic.Topic t = topic.getTopic();
                            if (t != null) {
                                t.setCommentcount(t.getCommentcount() + 1);
                            }
                            CommentResult.CommentData.Commentuser commentuser = new CommentResult.CommentData.Commentuser();
                            commentuser.setImagepath(BaseApplication.getUserInfo().getAvatarfile());
                            commentuser.setNickname(BaseApplication.getUserInfo().getNickname());
                            commentuser.setRemark(BaseApplication.getUserInfo().getMarkname());
                            commentuser.setUsername(BaseApplication.getUserInfo().getUsername());
                            comment.setCommentuser(commentuser);
                            // A non-empty parent comment number marks a reply; its parent details
                            // come from cd, the comment picked in setCommentList.
                            if (!TextUtils.isEmpty(parentCommentNo) && cd != null && cd.getCommentuser() != null) {
                                CommentResult.CommentData.ParentComment pc = new CommentResult.CommentData.ParentComment();
                                pc.setParentimagepath(cd.getCommentuser().getImagepath());
                                pc.setParentnickname(cd.getCommentuser().getNickname());
                                pc.setParentusername(cd.getCommentuser().getUsername());
                                comment.setParentcommentuser(pc);
                            }
                            l.add(comment);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    layout_bottom_edit.setVisibility(View.GONE);
                    layout_ex.setVisibility(View.GONE);
                    getChildFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
                    inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                    et_comment.setText(null);
                } else {
                    ToastUtil.show(r.getInfo());
                }
                cancelLoading();
            }
        });
    }

    /**
     * Loads page 1 from local storage; when that succeeds with items it replaces the list, and
     * when it succeeds empty it falls back to a network load of the current page. The empty
     * placeholder shows whenever the list ends up empty.
     */
    private void findLocalTopicListOfRosterCircle(final String username) {
        locationY = BaseApplication.latitude;
        locationX = BaseApplication.longitude;
        mAdapter.setLocationX1(locationX);
        mAdapter.setLocationY1(locationY);
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().findLocalTopicList(username, 1);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                FriendDynamicResult hResult = (FriendDynamicResult) result;
                if (hResult.getStatus() == 0) {
                    List<DynamicTopic> datas = hResult.getData();
                    if (datas != null && datas.size() > 0) {
                        data.clear();
                        data.addAll(datas);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        findTopicListOfRosterCircle(username);
                    }
                }
                if (data.isEmpty()) {
                    layoutEm.setVisibility(View.VISIBLE);
                } else {
                    layoutEm.setVisibility(View.GONE);
                }
            }
        });
    }

    private void findTopicListOfRosterCircle(final String username) {
        // The page is captured now, so pageNum changes made before the reply do not change what is
        // requested.
        final int page = pageNum;
        locationY = BaseApplication.latitude;
        locationX = BaseApplication.longitude;
        mAdapter.setLocationX1(locationX);
        mAdapter.setLocationY1(locationY);
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().findTopicListOfRosterCircle(username, page);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                FriendDynamicResult hResult = (FriendDynamicResult) result;
                if (hResult.getStatus() == 0) {
                    List<DynamicTopic> datas = hResult.getData();
                    if (datas != null && datas.size() > 0) {
                        // The list is cleared only when page 1 returns posts, so a refresh that
                        // comes back empty keeps the old feed; page 1 also sets the banner count,
                        // starts the banner and fetches the background again.
                        if (page == 1) {
                            tv_dynamic.setText("共刷新" + datas.size() + "条动态");
                            data.clear();
                            Message m1 = Message.obtain();
                            m1.what = 1000;
                            handler.sendMessage(m1);
                            getBackgroundImage();   // 获取朋友圈背景
                        }
                        data.addAll(datas);
                        mAdapter.notifyDataSetChanged();
                        // After a page with posts, load-more stays on; an empty page turns it off.
                        pageNum = page + 1;
                        refreshLayout.setLoadingMore(true);
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }
                }
                if (data.isEmpty()) {
                    layoutEm.setVisibility(View.VISIBLE);
                } else {
                    // With 5 or fewer posts in total load-more is turned off; a refresh that
                    // returns 4 posts leaves no load-more, while one that returns 10 moves pageNum
                    // to 2 and keeps it on.
                    if (data.size() <= 5) {
                        refreshLayout.setLoadingMore(false);
                    }
                    layoutEm.setVisibility(View.GONE);
                }
                // The spinner stops on every reply, including non-zero statuses.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void deleteComment(final String topicNo, final String commentNo, final String username) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().deleteComment(topicNo, commentNo, username);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                if (result == null || !(result instanceof CommentResult)) {
                    return;
                }
                CommentResult cResult = (CommentResult) result;
                ToastUtil.show(cResult.getInfo());
            }
        });
    }

    /**
     * Fills the theme label as "# name" when the lookup returns status 0; other statuses leave the
     * label as it is.
     */
    private void findOneTheme(final TextView tvTheme, final String username, final String themeNo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().findOneTheme(username, themeNo);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                ThemeData tData = (ThemeData) result;
                if (tData.getStatus() == 0) {
                    tvTheme.setText("# " + tData.getData().getThemename());
                }
            }
        });
    }

    /**
     * The collect/report sheet is closed at the end for every id except the over-length comment,
     * which returns early.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_bottom_send_message_btn: // 评论
                String comment = et_comment.getText().toString();
                // Only an exactly empty string is rejected; the 140 limit counts Java chars, one
                // per Chinese character.
                if ("".equals(comment)) {
                    ToastUtil.show("评论内容不能为空");
                } else if (comment.length() > 140) {
                    ToastUtil.show("评论内容不能超过140个汉字");
                    return;
                } else {
                    showLoading("评论中");
                    // The post author's username, or empty when no post was picked.
                    String parentUsername = "";
                    if (topic != null && !TextUtils.isEmpty(topic.getUser().getUsername())) {
                        parentUsername = topic.getUser().getUsername();
                    }
                    // topicNo and parentNum were set by the adapter callbacks or the popup's
                    // comment button; username is the commenter.
                    getCreateComment(topicNo, parentNum, parentUsername, username, comment);
                }
                break;
            case R.id.dynamic_comment_tv_f:
                popupWindow.dismiss();
                // A comment from the like/comment popup is top-level: both reply fields are
                // cleared.
                parentName = null;
                parentNum = null;
                DynamicTopic.Topic t = topic.getTopic();
                if (t != null) {
                    topicNo = t.getTopicNo();
                }
                et_comment.setHint("评论");
                layout_bottom_edit.setVisibility(View.VISIBLE);
                et_comment.requestFocus();
                break;
            case R.id.empty_tv:
                findTopicListOfRosterCircle(username);
                break;
            case R.id.user_icon_iv:
            case R.id.user_name_tv:
                HomePageInfoActivity.invode(getActivity(), BaseApplication.getUserInfo()
                                .getUserRelativeName(), BaseApplication.getUserInfo().getNickname(),
                        0, null);
                break;
            case R.id.friend_comment_expression_iv:
                // Toggles the expression panel: opening it hides the keyboard, closing it focuses
                // the text box and shows the keyboard with flag 2 (SHOW_FORCED).
                if (flag) {
                    flag = false;
                    layout_ex.setVisibility(View.VISIBLE);
                    getChildFragmentManager().beginTransaction().show(expressionFragment).commitAllowingStateLoss();
                    inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                } else {
                    flag = true;
                    layout_ex.setVisibility(View.GONE);
                    et_comment.requestFocus();
                    getChildFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
                    inputMethodManager.showSoftInput(et_comment, 2);
                }
                break;
            case R.id.friend_dynamic_report_layout:
                DynamicAddActivity.invoke(getActivity(), 11, null);
                break;
            case R.id.notify_dynamic_layout: // 消息
                layout_notify.setVisibility(View.GONE);
                if (ulm != null && ulm.getUserName() != null && ulm.getNewCount() > 0) {
                    messageDBManager.setMessageHasRead(ulm.getUserName());
                    DynamicMsgFragment.invoke(getActivity(), ulm.getUserName());
                }
                break;
            case R.id.praise_iv_f:
                // Sends 1 to like or -1 to cancel, as chosen by case 103 or 102 of the adapter
                // callback.
                if (isclick) {
                    getClickData(BaseApplication.getUserInfo().getUserRelativeName(), topic.getTopic().getTopicNo(),
                            1);
                } else {
                    getClickData(BaseApplication.getUserInfo().getUserRelativeName(), topic.getTopic().getTopicNo(),
                            -1);
                }

                break;
            case R.id.tvAddGroup:// 添加图片
                ChooseImageActivity.invoke(getActivity(), false, 100, FileUtil.TEMP_IMAGE_PATH, false, 1);
                break;
            // Both sheets use the id tvCancel; this closes the background sheet and the call after
            // the switch closes the collect/report sheet.
            case R.id.tvCancel:// 取消
                uPopuwindow.cancel();
                break;
            case R.id.tvTimeActive:// 收藏
                if (topic != null) {
                    DynamicTopic.Topic t1 = topic.getTopic();
                    if (t1 != null) {
                        showLoading("收藏中...");
                        // Collects the post with type "1" and its title; the success result greys
                        // out the collect item next time.
                        createCollections(t1.getTitle(), null, "1", username, t1.getTopicNo());
                    }
                }
                break;
            default:
                break;
        }
        sPopuwindow.cancel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onLoad() {
        // Load-more does nothing until at least one post is in the list.
        if (data != null && data.size() > 0) {
            findTopicListOfRosterCircle(username);
        }
    }

    @Override
    public void onRefresh() {
        // Unlike refreshData this is not limited by isRefresh, and it also reloads the new-friend
        // strip.
        if (refreshLayout != null) {
            pageNum = 1;
            refreshLayout.setRefreshing(true);
            findTopicListOfRosterCircle(username);
            updateNewFriend();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change closes the comment bar, keyboard and expression panel.
        layout_bottom_edit.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
        getChildFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // stop the playing video once its item leaves the visible range
        int listPos = currentIndex + mListView.getHeaderViewsCount();
        if (listPos < firstVisibleItem || listPos > mListView.getLastVisiblePosition()) {
            if (commonVideoView != null) {
                commonVideoView.stop();
            }
        }
    }

    /**
     * Reloads the header's name, avatar and background when a "headerRefresh" broadcast arrives.
     */
    public class HeaderRefresh extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setHeaderInfo();
        }
    }

    /**
     * Uploads the picked pictures; on status 0 the background shows the first picked path through
     * URL.getFileUrl, and the loading dialog is cleared either way.
     */
    private void uploadFile(final String username, final ArrayList<String> files) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestAction.getInstance().requestUploadFile(username,
                        128, 123, files);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                Result r = (Result) result;
                if (r.getStatus() == 0) {
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(files.get(0)), ivBg, headOptions);
                }
                cancelLoading();
            }
        });
    }

    /**
     * On status 0 marks the picked post as collected; the server message is shown and the loading
     * dialog cleared whatever the status.
     */
    private void createCollections(final String title, final String content, final String type,
                                   final String username, final String topicNo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().createCollections(title, content, type, username, topicNo);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                Result r = (Result) result;
                ToastUtil.show(r.getInfo());
                if (r.getStatus() == 0) {
                    if (topic != null) {
                        topic.setIsCollections(1);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                cancelLoading();
            }
        });
    }

    /**
     * Fetches the background from the server and shows it with bgOptions on status 0 with data.
     */
    private void getBackgroundImage() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestMe.getInstance().getBackgroundImage(username, 1);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                BgResult r = (BgResult) result;
                if (r.getStatus() == 0) {
                    CommentData.Pictures p = r.getData();
                    if (p != null) {
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(p.getImagepath()), ivBg, bgOptions);
                    }
                }
            }
        });
    }

    /**
     * Same as getBackgroundImage but reads the locally stored background, used when there is no
     * network.
     */
    private void getLocalBackgroundImage() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestMe.getInstance().getLocalBackgroundImage(username, 1);
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                BgResult r = (BgResult) result;
                if (r.getStatus() == 0) {
                    CommentData.Pictures p = r.getData();
                    if (p != null) {
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(p.getImagepath()), ivBg, bgOptions);
                    }
                }
            }
        });
    }

    private boolean isShowSoftInput = false;

    /**
     * Places the popup left of the icon and centred on it; an icon at (900, 500) and 60 px high
     * with a 540 by 108 popup gives x = 900 - 540 - 10 = 350 and y = 500 - (108 - 60) / 2 = 476.
     */
    private void showPop(ImageView v) {
        int[] arrayOfInt = new int[2];
        v.getLocationOnScreen(arrayOfInt);
        int x = arrayOfInt[0] - popupWindow.getWidth() - 10;
        int y = arrayOfInt[1] - (popupWindow.getHeight() - v.getHeight()) / 2;
        popupWindow.setAnimationStyle(R.style.cricleBottomAnimation);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
    }

    @Override
    public boolean onLongClick(View v) {
        uPopuwindow.showPopupWindowAnimationFronBottom(getActivity(), uView, R.id.vB, R.id.ll);
        // Returns false, so the long click is not marked as consumed.
        return false;
    }

    /**
     * On currentNum 1 scrolls the list to the first row; the scroll is posted so it runs after
     * pending layout.
     */
    private class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int currentNum = intent.getIntExtra("currentNum", -1);
            if (currentNum == 1) {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(0);
                    }
                });
            }
        }

    }


}
