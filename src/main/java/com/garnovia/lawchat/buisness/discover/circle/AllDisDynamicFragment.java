/*
 * Shows a paged feed of circle topics loaded through RequestNear.recommendTopicByUsername into a
 * HomeDynamicAdapter, and reacts to the adapter's per-item callbacks. Each setPop callback stores
 * the tapped item in the shared field topic. The action menu (add friend, message, collect), the
 * share sheet and the async result handlers later read that field, so every action works on the
 * item tapped most recently. Requests go through putAsyncTask: doInBackground makes the network
 * call and onPostExecute updates views and state. Paging is driven by pageNum, which is reset by
 * pull-to-refresh and advanced only by non-empty pages.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentNew;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.ForwardMessageActivity;
import com.garnovia.lawchat.buisness.near.HomeDynamicAdapter;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.buisness.near.info.DynamicInfoActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.model.entity.near.ClickLikeResult;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is the click listener for the root layout, the action menu items and the share
 * sheet items, so a single onClick switch handles view ids from three inflated layouts; it is also
 * the list's refresh/load listener and the share SDK callback.
 */
public class AllDisDynamicFragment extends BaseFragment implements View.OnClickListener,
        UMShareListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {
    private RelativeLayout rlAll;
    private ListView mListView;
    private RefreshLayout refreshLayout;
    /**
     * The adapter holds this same list instance, so pages are merged in place and then announced
     * with notifyDataSetChanged; the positions the adapter reports are indices into it.
     */
    private List<FriendDynamicResult.DynamicTopic> data = new ArrayList<>();
    /**
     * Read once when the fragment object is built and reused for every page request and collection
     * call in this class; later changes to the stored user info are not picked up here.
     */
    private String username = BaseApplication.getUserInfo().getUserRelativeName();
    /**
     * Share sheet built by shareVideoPop and opened by adapter callback type 108.
     */
    private SelectPopuwindow sPopuwindow;
    /**
     * Action menu built by userRelationPop and positioned by setScreenPop.
     */
    private PopupWindow rePopupWindow;
    private LinearLayout layout_pop;
    private TextView tv_add_friend, tv_message, tv_collection, tv_report, tv_delete;
    /**
     * cview is the action menu's content view and sView is the share sheet's content view; both
     * are inflated once and reused on every show.
     */
    private View tv_line1, tv_line2, tv_line3, tv_line4, cview, sView;
    /**
     * page is set to 98 and never reassigned in this class, so the check in onItemClick always
     * passes; pageNum is the next page number to request, starting at 1; clickIndex is never
     * assigned here, so it is passed on as 0.
     */
    private int page = 98, pageNum = 1, clickIndex;
    private HomeDynamicAdapter mAdapter;
    /**
     * The item from the latest setPop call. The async handlers read it when their result arrives,
     * not when the request starts, so a newer tap before then changes which item they update.
     */
    private FriendDynamicResult.DynamicTopic topic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_dis_dynamic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() already returns the view inflated in onCreateView at this point, so these
        // lookups find the same views as the view parameter would.
        rlAll = (RelativeLayout) getView().findViewById(R.id.rl_alldynamic);
        mListView = (ListView) getView().findViewById(R.id.home_lv);
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.home_dynamic_refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        rlAll.setOnClickListener(this);

        // The adapter must exist before setAdapterData, which installs its callback; the popups
        // only need to exist before the first user tap.
        mAdapter = new HomeDynamicAdapter(getActivity(), data);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);

        // Builds the share sheet now so that callback type 108 and the share ids in onClick have
        // sPopuwindow and sView ready.
        shareVideoPop();

        // The first request runs with pageNum 1, so its result clears data before appending; the
        // call returns at once and the list fills later in onPostExecute.
        findTopicListOfIndustryCircle(username);

        setAdapterData();

        userRelationPop();
    }

    /**
     * Inflates the action menu once and keeps references to all five items and four divider lines,
     * so setPop can switch their visibility before each show instead of inflating again.
     */
    private void userRelationPop() {
        cview = LayoutInflater.from(getActivity()).inflate(R.layout.item_industry_sc, null);
        layout_pop = (LinearLayout) cview.findViewById(R.id.show_pop_layout);
        tv_add_friend = (TextView) cview.findViewById(R.id.dynamic_add_friend);
        tv_message = (TextView) cview.findViewById(R.id.dynamic_friend_message);
        tv_collection = (TextView) cview.findViewById(R.id.dynamic_collection);
        tv_report = (TextView) cview.findViewById(R.id.dynamic_complain);
        tv_delete = (TextView) cview.findViewById(R.id.dynamic_delete);

        tv_line1 = cview.findViewById(R.id.dynamic_line1);
        tv_line2 = cview.findViewById(R.id.dynamic_line2);
        tv_line3 = cview.findViewById(R.id.dynamic_line3);
        tv_line4 = cview.findViewById(R.id.dynamic_line4);


        // WRAP_CONTENT lets the window size itself to whichever items are visible; its measured
        // height is read later by setScreenPop.
        rePopupWindow = new PopupWindow(cview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rePopupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
        rePopupWindow.setOutsideTouchable(true);// 设置PopupWindow外部可触摸
        // A non-null background goes with setOutsideTouchable, because on older platform versions
        // PopupWindow only handles outside touches when it has a background.
        rePopupWindow.setBackgroundDrawable(new ColorDrawable());

        tv_add_friend.setOnClickListener(this);
        tv_message.setOnClickListener(this);
        tv_collection.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        // Any touch on the menu content dismisses the window; returning false leaves the event
        // unconsumed by this listener.
        cview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (rePopupWindow.isShowing()) {
                    rePopupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Share sheet items map to setShareInfo codes: dynamic 0, friend 1, WeChat 2, WeChat moments
     * 3, QZone 4, QQ 5, Sina 6, group 7. setShareInfo runs before the sheet is cancelled, and it
     * reads topic as set by callback 108.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_dynamic_tv:// 转发动态
                setShareInfo(0);
                sPopuwindow.cancel();
                break;
            case R.id.share_friend_tv:// 转发给朋友
                setShareInfo(1);
                sPopuwindow.cancel();
                break;
            case R.id.share_group_tv:// 转发到群聊
                setShareInfo(7);
                sPopuwindow.cancel();
                break;
            case R.id.share_weixin_tv:// 微信朋友
                setShareInfo(2);
                sPopuwindow.cancel();
                break;
            case R.id.share_weixin_circle_tv:// 微信朋友圈
                setShareInfo(3);
                sPopuwindow.cancel();
                break;
            case R.id.share_qqzone_tv:// QQ空间
                setShareInfo(4);
                sPopuwindow.cancel();
                break;
            case R.id.share_qq_tv:// QQ好友
                setShareInfo(5);
                sPopuwindow.cancel();
                break;
            case R.id.share_sina_tv:// 新浪微博
                setShareInfo(6);
                sPopuwindow.cancel();
                break;
            case R.id.share_cancel_tv:// 取消
                sPopuwindow.cancel();
                break;
            // The target name comes from the inner Topic, not from the User that addUser later
            // caches. An empty name skips the dialog, but the menu is still dismissed.
            case R.id.dynamic_add_friend: {// 添加好友
                FriendDynamicResult.DynamicTopic.Topic topic1 = topic.getTopic();
                if (topic1 != null) {
                    String username = topic1.getUsername();
                    if (!TextUtils.isEmpty(username)) {
                        initDialog(username);
                    }
                }
                rePopupWindow.dismiss();
                break;
            }
            // Copies only username, nickname and the first head image path into a fresh User for
            // ChatActivity; the avatar stays unset when the image list is empty or its first entry
            // is null.
            case R.id.dynamic_friend_message: {// 给TA传消息
                if (topic != null) {
                    User user = topic.getUser();
                    if (user != null) {
                        com.garnovia.lawchat.model.entity.user.User u = new com.garnovia.lawchat.model.entity.user.User();
                        u.setUsername(user.getUsername());
                        u.setNickname(user.getNickname());
                        List<CommentResult.CommentData.Pictures> imgforheadlist = user.getImgforheadlist();

                        if (imgforheadlist != null && imgforheadlist.size() > 0) {
                            if (imgforheadlist.get(0) != null) {
                                u.setAvatarfile(imgforheadlist.get(0).getImagepath());
                            }
                        }
                        ChatActivity.invoke(getActivity(), u);
                    }
                }
                rePopupWindow.dismiss();
                break;
            }
            // When isCollections is 0, a collection is created with technologyType "1" and a null
            // serial number; the loading indicator shown here is closed in createCollections'
            // result handler. Any other value goes to deleteCollections.
            case R.id.dynamic_collection: {// 收藏
                if (topic != null) {
                    if (topic.getIsCollections() == 0) {
                        FriendDynamicResult.DynamicTopic.Topic topic1 = topic.getTopic();
                        if (topic1 != null) {
                            showLoading("收藏中...");
                            createCollections(topic1.getTitle(), null, "1", username, topic1.getTopicNo());
                        }
                    } else {
                        if (topic.getTopic() != null) {
                            deleteCollections(topic.getTopic().getTopicNo());
                        }
                    }
                }
                rePopupWindow.dismiss();
                break;
            }
            // A new SelectPopuwindow is created on each tap to show select_dynamic_layout from the
            // center, using ids vB and rl_layout in that layout.
            case R.id.rl_alldynamic:// 全局
                View v1 = View.inflate(getActivity(), R.layout.select_dynamic_layout, null);
                SelectPopuwindow selectPopuwindow = new SelectPopuwindow();
                selectPopuwindow.showPopupWindowAnimationFronCenter(getActivity(), v1, R.id.vB, R.id.rl_layout);
                break;
        }
    }

    /**
     * Called by the collection menu item when topic is already collected, with that topic's
     * number.
     */
    private void deleteCollections(String topicNo) {

    }

    /**
     * Builds the add-friend dialog, prefilled with a greeting made from the user's nickname, or
     * from magicno when the nickname is empty.
     */
    private void initDialog(final String username) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item_edi, null);
        final EditText edt = (EditText) view.findViewById(R.id.edi_dialog);
        if (TextUtils.isEmpty(BaseApplication.getUserInfo().getNickname())) {
            edt.setText("我是" + BaseApplication.getUserInfo().getMagicno());
        } else {
            edt.setText("我是" + BaseApplication.getUserInfo().getNickname());
        }
        builder.setTitle("添加好友");
        builder.setContentView(view);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = edt.getText().toString();
                        // Only an exactly empty string is rejected, so whitespace-only text is
                        // sent. The dialog is dismissed in the non-empty branch only, which leaves
                        // it open for editing after the toast.
                        if ("".equals(content)) {
                            ToastUtil.show("内容不能为空", Toast.LENGTH_SHORT);
                        } else {
                            dialog.dismiss();
                            edt.setText(null);
                            addUser(username, content);
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        edt.setText(null);
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Sends a friend request from the signed-in user to username with content as the message. On
     * status 0 the target is cached through FriendDBManager with userType 1 and relation 4.
     * Loading is closed and the server's info text is toasted whatever the status.
     */
    private void addUser(final String username, final String content) {
        showLoading("请稍候");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String error) {
                Result r = (Result) result;
                if (r.getStatus() == 0) {
                    // Uses topic as it is when the result arrives; if it is null or has no User,
                    // nothing is cached even though the request succeeded.
                    if (topic != null && topic.getUser() != null) {
                        User user = topic.getUser();
                        com.garnovia.lawchat.model.entity.user.User u = new com.garnovia.lawchat.model.entity.user.User();
                        u.setUsername(user.getUsername());
                        u.setNickname(user.getNickname());
                        if (user.getImgforheadlist() != null && !user.getImgforheadlist().isEmpty()) {
                            if (user.getImgforheadlist().get(0) != null) {
                                u.setAvatarfile(user.getImgforheadlist().get(0).getImagepath());
                            }
                        }
                        u.setUserType(1);
                        u.setRelation(4);
                        u.setLocationX(user.getLocationX());
                        u.setLocationY(user.getLocationY());
                        new FriendDBManager().saveUser(u);
                    }
                }
                cancelLoading();
                ToastUtil.show(r.getInfo());
            }

            @Override
            public Serializable doInBackground(String error) {
                RequestFriend rf = RequestFriend.getInstance();
                return rf.addFriend(BaseApplication.getUserInfo().getUserRelativeName(), username, "", "", content);
            }
        });
    }

    /**
     * The caller shows the loading indicator, so this closes it first. On status 0 it marks the
     * current topic as collected (1), so the next setPop labels the menu item as already
     * collected.
     */
    private void createCollections(final String title, final String serialNo,
                                   final String technologyType, final String username, final String topicNo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String error) {
                cancelLoading();
                Result r = (Result) result;
                ToastUtil.show(r.getInfo());
                if (r.getStatus() == 0) {
                    if (topic != null) {
                        topic.setIsCollections(1);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public Serializable doInBackground(String error) {
                RequestNear rf = RequestNear.getInstance();
                return rf.createCollections(title, serialNo, technologyType, username, topicNo);
            }
        });
    }

    // 弹出水平方向菜单
    private void setScreenPop(ImageView rbScreen) {
        // Opens below the anchor unless the space under it is too small for the menu, and then
        // flips it above. For example, with screenHeigh 1920, an anchor at top 1500 and height 60,
        // and a menu height of 300: y = 1560 and h = 360 > 300, so it opens below with sy_xuanze.
        // With the anchor top at 1700: y = 1760 and h = 160, so y becomes 1760 - 60 - 300 = 1400
        // with sy_xuanze_xia. Before the menu has been laid out once, its height reads 0, so the
        // first show goes below.
        int[] location = new int[2];
        rbScreen.getLocationOnScreen(location);
        int x = location[0];// x坐标
        int y = location[1] + rbScreen.getHeight();// y坐标
        int h = BaseApplication.screenHeigh - y;
        if (h > layout_pop.getHeight()) {
            layout_pop.setBackgroundResource(R.drawable.sy_xuanze);
        } else {
            layout_pop.setBackgroundResource(R.drawable.sy_xuanze_xia);
            y = y - rbScreen.getHeight() - layout_pop.getHeight();
        }
        // The horizontal position is the anchor's left edge taken straight from location[0].
        rePopupWindow.showAtLocation(rbScreen, Gravity.NO_GRAVITY, location[0], y);
    }

    /**
     * Installs the adapter callback. Only setPop does anything; setThemename and setCommentList
     * are empty.
     */
    private void setAdapterData() {
        mAdapter.setCallBack(new HomeDynamicAdapter.CallBack() {
            @Override
            public void setThemename(TextView content, String txt) {
            }

            @Override
            public void setCommentList(String cotent, FriendDynamicResult.DynamicTopic topic,
                                       CommentResult.CommentData comment, int isCnaiCha) {
            }

            // topic is assigned before the switch, so every type, including navigation and like
            // toggles, makes t the target of later menu and share actions. Types 62, 63 and 64
            // expect v to be an ImageView and only open the menu when judgeLoginStatusDialog
            // returns 0.
            @Override
            public void setPop(int type, FriendDynamicResult.DynamicTopic t, final View v, int isCollect, final int position) {
                topic = t;
                switch (type) {
                    case 62: {
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            tv_message.setVisibility(View.GONE);
                            tv_collection.setVisibility(View.VISIBLE);
                            tv_report.setVisibility(View.VISIBLE);
                            tv_add_friend.setVisibility(View.VISIBLE);
                            tv_delete.setVisibility(View.GONE);

                            tv_line1.setVisibility(View.VISIBLE);
                            tv_line2.setVisibility(View.GONE);
                            tv_line3.setVisibility(View.VISIBLE);
                            tv_line4.setVisibility(View.GONE);
                            if (t != null) {
                                // An isCollections value other than 0 or 1 keeps the label from
                                // the previous show.
                                if (t.getIsCollections() == 1) {
                                    tv_collection.setText("已收藏");
                                } else if (t.getIsCollections() == 0) {
                                    tv_collection.setText("收藏");
                                }
                            }
                            setScreenPop((ImageView) v);
                        }
                        break;
                    }
                    case 63: {
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            tv_message.setVisibility(View.GONE);
                            tv_collection.setVisibility(View.VISIBLE);
                            tv_report.setVisibility(View.GONE);
                            tv_add_friend.setVisibility(View.GONE);
                            tv_delete.setVisibility(View.VISIBLE);

                            tv_line1.setVisibility(View.GONE);
                            tv_line2.setVisibility(View.GONE);
                            tv_line3.setVisibility(View.VISIBLE);
                            tv_line4.setVisibility(View.GONE);
                            if (t != null) {
                                if (t.getIsCollections() == 1) {
                                    tv_collection.setText("已收藏");
                                } else if (t.getIsCollections() == 0) {
                                    tv_collection.setText("收藏");
                                }
                            }
                            setScreenPop((ImageView) v);
                        }
                        break;
                    }
                    case 64: {
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            tv_message.setVisibility(View.VISIBLE);
                            tv_collection.setVisibility(View.VISIBLE);
                            tv_report.setVisibility(View.VISIBLE);
                            tv_add_friend.setVisibility(View.GONE);
                            tv_delete.setVisibility(View.GONE);

                            tv_line1.setVisibility(View.GONE);
                            tv_line2.setVisibility(View.VISIBLE);
                            tv_line3.setVisibility(View.VISIBLE);
                            tv_line4.setVisibility(View.GONE);
                            if (t != null) {
                                if (t.getIsCollections() == 1) {
                                    tv_collection.setText("已收藏");
                                } else if (t.getIsCollections() == 0) {
                                    tv_collection.setText("收藏");
                                }
                            }
                            setScreenPop((ImageView) v);
                        }
                        break;
                    }
                    case 200: {
                        // fromCircle "3", "1" or "2" selects which circle list opens; any other
                        // value does nothing. The item is looked up by position in data, not taken
                        // from t.
                        if ("3".equals(data.get(position).getFromCircle())) {// 朋友圈
                            CircleCategaryActivity.invoke(getActivity(), "friend_circle");
                        } else if ("1".equals(data.get(position).getFromCircle())) {// 职业圈
                            CircleListFragmentIndustry.invoke(getActivity(), "industry_list", "职业圈", "");
                        } else if ("2".equals(data.get(position).getFromCircle())) {// 全球圈
                            CircleListFragmentNew.invoke(getActivity(), "global_list", "全球圈", "");
                        }

                        break;
                    }
                    // Same fromCircle rule as type 200, but it opens the detail screen for the
                    // item at position.
                    case 201: {
                        if ("3".equals(data.get(position).getFromCircle())) {// 朋友圈
                            GlobleOrLifeCircleDetailsActivity.invokeFromDyna(getActivity(), 1, 3, data.get(position));
                        } else if ("1".equals(data.get(position).getFromCircle())) {// 职业圈
                            ProfessionCircleDetailsActivity.invoke(getActivity(), 2, data.get(position));
                        } else if ("2".equals(data.get(position).getFromCircle())) {// 全球圈
                            GlobleOrLifeCircleDetailsActivity.invokeFromDyna(getActivity(), 1, 2, data.get(position));
                        }
                        break;
                    }
                    case 101: {
                        // Opens the same detail screen with the same arguments as onItemClick.
                        FriendDynamicResult.DynamicTopic Topic = data.get(position);
                        if (Topic != null && Topic.getTopic() != null) {
                            DynamicInfoActivity.invoke(getActivity(), 70, Topic, 89, clickIndex, page);
                        }
                        break;
                    }
                    // Types 102 and 103 expect v to be the like CheckBox whose text is the current
                    // count; 102 sends -1 to cancel and 103 sends 1 to like.
                    case 102: {
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            getClickData(BaseApplication.getUserInfo().getUserRelativeName(), t.getTopic().getTopicNo(), -1, (CheckBox) v);
                        }
                        break;
                    }
                    case 103: {
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            getClickData(BaseApplication.getUserInfo().getUserRelativeName(), t.getTopic().getTopicNo(), 1, (CheckBox) v);
                        }
                        break;
                    }
                    // The share sheet opens from the bottom; topic was already set above, so the
                    // share actions use this item.
                    case 108: {
                        sPopuwindow.showPopupWindowAnimationFronBottom(getActivity(), sView,
                                R.id.shape_vb, R.id.shape_ll);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the next result replace the list instead of appending to it.
        pageNum = 1;
        refreshLayout.setRefreshing(true);
        findTopicListOfIndustryCircle(username);
    }

    @Override
    public void onLoad() {
        // Requests whatever pageNum is now; it only advances after a non-empty page.
        findTopicListOfIndustryCircle(username);
    }

    /**
     * pageNum is read inside doInBackground, so the request uses its value when the task runs. For
     * example, after a refresh pageNum is 1: a page of 10 items clears data, appends them and sets
     * pageNum to 2, so the next onLoad asks for "2". An empty page or a non-zero status leaves
     * data and pageNum unchanged.
     */
    private void findTopicListOfIndustryCircle(final String username) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String error) {
                refreshLayout.setRefreshing(false);
                // Load-more is turned back on for each result and turned off again only when the
                // page is empty.
                refreshLayout.setLoadingMore(true);
                FriendDynamicResult r = (FriendDynamicResult) result;
                if (r.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> topics = r.getData();
                    if (topics != null && topics.size() > 0) {
                        if (pageNum == 1) {
                            data.clear();
                        }
                        data.addAll(topics);
                        mAdapter.notifyDataSetChanged();
                        pageNum++;
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }
                }
            }

            @Override
            public Serializable doInBackground(String error) {
                RequestNear near = RequestNear.getInstance();
                // The page number goes to the server as a string; 10 is passed as the page size.
                return near.recommendTopicByUsername(username, 0, String.valueOf(pageNum), 10);
            }
        });
    }

    /**
     * The checkbox's text must parse as an int, or parseInt throws. Nothing changes locally unless
     * topic and its clickMaplist are both non-null when the result arrives.
     */
    private void getClickData(final String username, final String topicNo,
                              final int isClickOrCannel, final CheckBox checkBox) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String error) {
                ClickLikeResult r = (ClickLikeResult) result;
                ToastUtil.show(r.getInfo());
                if (r.getStatus() == 0) {

                    int clickcount = Integer.parseInt(checkBox.getText().toString());
                    if (topic != null) {
                        List<FriendDynamicResult.DynamicTopic.ClickData> clickMaplist = topic.getClickMaplist();
                        if (clickMaplist != null) {
                            // For example, with text "5", a like makes it 6 and puts the current
                            // user's entry at the head of clickMaplist; a cancel makes it 4 and
                            // removes entries whose username matches.
                            if (isClickOrCannel == 1) {
                                checkBox.setChecked(true);
                                clickcount++;
                                FriendDynamicResult.DynamicTopic.ClickData data = new FriendDynamicResult.DynamicTopic.ClickData();
                                data.setUsername(username);
                                data.setHeadimg(BaseApplication.getUserInfo().getAvatarfile());
                                data.setNickname(BaseApplication.getUserInfo().getNickname());
                                clickMaplist.add(0, data);
                            } else {
                                checkBox.setChecked(false);
                                clickcount--;
                                for (int i = 0; i < clickMaplist.size(); i++) {
                                    FriendDynamicResult.DynamicTopic.ClickData data = clickMaplist.get(i);
                                    if (data != null && username.equals(data.getUsername())) {
                                        clickMaplist.remove(i);
                                    }
                                }
                            }

                            checkBox.setText(clickcount + "");

                            // Refreshes the list so the liker avatars rebuild from the changed
                            // clickMaplist.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtil.show(r.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String error) {
                RequestNear rn = RequestNear.getInstance();
                return rn.handleClickLike(username, topicNo, isClickOrCannel);
            }
        });
    }

    /**
     * Wires every share item to this fragment's onClick; the group item is explicitly made
     * VISIBLE.
     */
    private void shareVideoPop() {
        sPopuwindow = new SelectPopuwindow();
        sView = LayoutInflater.from(getActivity()).inflate(R.layout.item_video_share_pop, null);
        View share_dynamic_tv = sView.findViewById(R.id.share_dynamic_tv);
        share_dynamic_tv.setOnClickListener(this);
        View share_friend_tv = sView.findViewById(R.id.share_friend_tv);
        share_friend_tv.setOnClickListener(this);
        View share_tv = sView.findViewById(R.id.share_group_tv);
        share_tv.setVisibility(View.VISIBLE);
        share_tv.setOnClickListener(this);
        View share_weixin_tv = sView.findViewById(R.id.share_weixin_tv);
        share_weixin_tv.setOnClickListener(this);
        View share_weixin_circle_tv = sView.findViewById(R.id.share_weixin_circle_tv);
        share_weixin_circle_tv.setOnClickListener(this);
        View share_qqzone_tv = sView.findViewById(R.id.share_qqzone_tv);
        share_qqzone_tv.setOnClickListener(this);
        View share_qq_tv = sView.findViewById(R.id.share_qq_tv);
        share_qq_tv.setOnClickListener(this);
        View share_sina_tv = sView.findViewById(R.id.share_sina_tv);
        share_sina_tv.setOnClickListener(this);
        View share_cancel_tv = sView.findViewById(R.id.share_cancel_tv);
        share_cancel_tv.setOnClickListener(this);
    }

    /**
     * Builds one UMWeb for the current topic and then sends it according to type. Types 1 and 7
     * hand off to setTranslateDynamic and type 0 to DynamicAddActivity; the others go through
     * ShareAction with this fragment as callback.
     */
    private void setShareInfo(int type) {
        if (topic != null) {
            FriendDynamicResult.DynamicTopic.Topic topic1 = topic.getTopic();
            UMImage um = null;
            String imageUrl = null;
            if (topic1 != null) {
                // The thumbnail is the first image with "-s" appended when there are images and no
                // video, or the video URL with "-start-s" appended when there is a video and no
                // images. If both or neither exist, the launcher icon is used.
                if (topic1.getImagepath() != null && topic1.getImagepath().size() > 0 && TextUtils.isEmpty(topic1.getVideourl())) {
                    imageUrl = topic1.getImagepath().get(0) + "-s";
                } else if ((topic1.getImagepath() == null || topic1.getImagepath().size() == 0)
                        && !TextUtils.isEmpty(topic1.getVideourl())) {
                    imageUrl = topic1.getVideourl() + "-start-s";
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    um = new UMImage(getActivity(), URL.getFileUrl(imageUrl));
                } else {
                    um = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                }
            } else {
                um = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            }
            String desc = null;
            if (topic1 != null) {
                // Empty content falls back to the share URL. Content longer than 140 characters is
                // cut with substring(0, 139), so 200 characters become 139; 140 or fewer are kept
                // as they are.
                if (TextUtils.isEmpty(topic1.getContent())) {
                    desc = URL.getShareUrl(topic1.getTopicNo());
                } else {
                    if (topic1.getContent().length() > 140) {
                        desc = topic1.getContent().substring(0, 139);
                    } else {
                        desc = topic1.getContent();
                    }
                }
            }
            // Checked only after the thumbnail is built; without an inner Topic there is no topic
            // number to build a share URL from, so nothing is shared.
            if (topic1 == null) {
                return;
            }
            UMWeb web = new UMWeb(URL.getShareUrl(topic1.getTopicNo()));
            web.setTitle("分享一个动态，点击查看");// 标题
            web.setThumb(um);  //缩略图
            web.setDescription(desc);//描述
            switch (type) {
                case 0: {// 转发动态
                    // Forwarding into the app requires a stored username and password; if either
                    // is empty, the login screen opens instead.
                    String username = SharedPreferenceManager.getUserName();
                    String password = SharedPreferenceManager.getUserPassword();
                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                        ShareDynamic share = new ShareDynamic();
                        share.setShareTitle(topic1.getContent());
                        // topictype 0 and 4 set image type 0 and topictype 2 sets type 1 with the
                        // video start frame. Any other topictype leaves the image fields unset.
                        if (topic1.getTopictype() == 0) {// 文本
                            share.setShareImageType(0);
                        } else if (topic1.getTopictype() == 2) {// 视频
                            share.setShareImageType(1);
                            share.setShareImageUrl(topic1.getVideourl() + "-start-s");
                        } else if (topic1.getTopictype() == 4) {// 图片
                            share.setShareImageType(0);
                            if (topic1.getImagepath() != null && !topic1.getImagepath().isEmpty()) {
                                share.setShareImageUrl(URL.getFileUrl(topic1.getImagepath().get(0)));
                            }
                        }
                        share.setShareUrl(URL.getShareUrl(topic1.getTopicNo()));
                        DynamicAddActivity.invoke(getActivity(), 27, null, share);
                    } else {
                        LoginActivity.invoke(getActivity());
                    }
                    break;
                }
                case 1: {// 转发给朋友
                    // 43 and 44 are passed through unchanged to ForwardMessageActivity.
                    setTranslateDynamic(43);
                    break;
                }
                case 2: {// 微信朋友
                    // Cases 2 through 6 differ only in the SHARE_MEDIA platform; the result comes
                    // back through onResult or onError below.
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(this)
                            .withMedia(web)
                            .share();
                    break;
                }
                case 3: {// 微信朋友圈
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(this)
                            .withMedia(web)
                            .share();
                    break;
                }
                case 4: {// QQ空间
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(this)
                            .withMedia(web)
                            .share();
                    break;
                }
                case 5: {// QQ好友
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(this)
                            .withMedia(web)
                            .share();
                    break;
                }
                case 6: {// 新浪微博
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(this)
                            .withMedia(web)
                            .share();
                    break;
                }
                case 7: {// 转发到群聊
                    setTranslateDynamic(44);
                    break;
                }
            }
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        ToastUtil.show("分享成功", Toast.LENGTH_SHORT);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtil.show("分享失败", Toast.LENGTH_SHORT);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    private void setTranslateDynamic(int type) {
        // Needs topic, its inner Topic and its User; if any is missing, nothing happens. The JSON
        // keys built here are the fields of the forwarded message's content.
        if (topic != null && topic.getTopic() != null && topic.getUser() != null) {
            FriendDynamicResult.DynamicTopic.Topic mTopic = topic.getTopic();
            User user = topic.getUser();
            try {
                JSONObject j = new JSONObject();

                j.put("shareUrl", URL.getShareUrl(mTopic.getTopicNo()));
                j.put("shareTitle", mTopic.getContent());
                j.put("shareFrom", "圈子");
                List<String> imagepaths = mTopic.getImagepath();
                String video = mTopic.getVideourl();
                // A video takes precedence over images (type 1, start frame). Images alone give
                // type 0 with the first image plus "-s". With neither, no image keys are written.
                if (TextUtils.isEmpty(video)) {
                    if (imagepaths != null && imagepaths.size() > 0) {
                        j.put("shareImageType", 0);
                        j.put("shareImageUrl", URL.getFileUrl(imagepaths.get(0) + "-s"));
                    }
                } else {
                    j.put("shareImageType", 1);

                    j.put("shareImageUrl", URL.getFileUrl(video + "-start-s"));
                }

                // The message is typed 22 and carries the topic author's username and nickname,
                // not the sender's.
                MessageCon f = new MessageCon();
                f.setMsgType(22);
                f.setUsername(user.getUsername());
                f.setNickname(user.getNickname());
                f.setContent(j.toString());

                ArrayList<MessageCon> list = new ArrayList<MessageCon>();
                list.add(f);
                // Only 43 and 44 open the forward screen; any other value builds the message and
                // discards it.
                if (type == 43) {
                    ForwardMessageActivity.invoke(getActivity(), list, 43);
                } else if (type == 44) {
                    ForwardMessageActivity.invoke(getActivity(), list, 44);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // page is always 98 in this class, so every row click opens the detail screen for
        // data.get(i), the same as adapter callback type 101.
        if (page == 36 || page == 66 || page == 98 || page == 1030) {
            FriendDynamicResult.DynamicTopic Topic = data.get(i);
            if (Topic != null && Topic.getTopic() != null) {
                DynamicInfoActivity.invoke(getActivity(), 70, Topic, 89, clickIndex, page);
            }
        }
    }
}
