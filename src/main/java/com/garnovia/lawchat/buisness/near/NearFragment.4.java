package com.garnovia.lawchat.buisness.near;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.garnovia.lawchat.buisness.discover.TopicItemActivity;
import com.garnovia.lawchat.buisness.discover.circle.LifeCircleAdapter;
import com.garnovia.lawchat.buisness.person.circle.PersonIndustryAdapter;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic.ClickData;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic.Topic;
import com.garnovia.lawchat.model.entity.me.AttentionIndustryResult;
import com.garnovia.lawchat.model.entity.me.AttentionIndustryResult.AttentionIndustry;
import com.garnovia.lawchat.model.entity.near.CommentResult.CommentData;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.ImageSaveUtils;
import com.garnovia.lawchat.utils.ImgCollectInterFace.ImgCollectBack;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.SelectPopuwindow.ClickListener;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnTouchListener, View.OnClickListener, AdapterView.OnItemClickListener, UMShareListener, AbsListView.OnScrollListener {

    private Button btn_send;
    private EditText et_comment;
    private ImageView ivEx;
    private RelativeLayout layout_notify;
    private HomeDynamicAdapter mAdapter;
    public ListView mListView;
    private RefreshLayout refreshLayout;
    private FriendDynamicResult.DynamicTopic topic;
    private TextView tvEmpty;
    private List<FriendDynamicResult.DynamicTopic> data = new ArrayList<>();
    public int pageNum = 1;
    private String filtercode = "123";
    private String username = BaseApplication.getUserInfo().getUserRelativeName();
    private boolean isRefresh = true;
    private String themeNo = "";

    private int                                 page;                          // 界面标识
    public static ArrayList<AttentionIndustry> attentionData;
    private PersonIndustryAdapter mAttAdapter;
    private boolean FLAG_FROM_WORK_SEARCH;
    private String strKeyWords;
    private String strCode;
    private int searchType;
    private int searchgCategory;

    private LinearLayout layout_pop;
    private View aView;

    private AttentionIndustry attentionIndustry;

    public interface OnScrollListener {
        public void onScrollTop();
    }

    /**
     * 我关注的行业
     */
    private void findMyAttentionIndustry(final String username) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String extra) {
                return RequestMe.getInstance().findAttentionJobstree(username);
            }

            @Override
            public void onPostExecute(Serializable result, String extra) {
                AttentionIndustryResult attentionIndustryResult = (AttentionIndustryResult) result;
                // Only status 0 touches the shared list. Any other status leaves attentionData and
                // the adapter as they were.
                if (attentionIndustryResult.getStatus() == 0) {
                    List<AttentionIndustry> mDatas = attentionIndustryResult.getData();
                    attentionData.clear();
                    // A null list from the server becomes a single checked "尚未关注" entry, so the
                    // industry list never shows blank in that case. An empty but non-null list is
                    // not replaced and leaves attentionData empty.
                    if (mDatas == null) {
                        mDatas = new ArrayList<AttentionIndustry>();
                        AttentionIndustry nullInd = new AttentionIndustry();
                        nullInd.setChecked(true);
                        nullInd.setName("尚未关注");
                        mDatas.add(nullInd);
                    }
                    if (mDatas != null && mDatas.size() > 0) {
                        for (int i = 0; i < mDatas.size(); i++) {
                            AttentionIndustry ai = mDatas.get(i);
                            // Exactly one entry is checked, always the first. Any checked state
                            // from the server is overwritten.
                            if (i == 0) {
                                ai.setChecked(true);
                            } else {
                                ai.setChecked(false);
                            }
                            int unReadNum = SharedPreferenceManager.getUnreadCount(ai.getId());
                            // The badge is the post count minus the count stored for this industry
                            // id. For example, 12 posts with 9 stored gives a badge of 3. A stored
                            // count above the post count gives a negative value.
                            ai.setNewCount(ai.getTopiccnt() - unReadNum);
                            attentionData.add(ai);
                        }
                    }
                    mAttAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 查找用户加入的行业圈,微动态置顶/精选帖子 查询
     */
    private void findMyIndustryAndTopic() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String extra) {
                return RequestMe.getInstance().findMyIndustryAndTopic(1, BaseApplication.getUserInfo().getUserRelativeName());
            }

            @Override
            public void onPostExecute(Serializable result, String extra) {
                AttentionIndustryResult result2 = (AttentionIndustryResult) result;
                if (result2.getStatus() == 0) {
                    // This local list hides the field of the same name. Only the first element is
                    // shown in the header.
                    List<AttentionIndustry> data = result2.getData();
                    if (data != null && data.size() > 0) {
                        AttentionIndustry attentionIndustry = data.get(0);
                        if (attentionIndustry != null) {

                            // The qualifier is needed because the local variable hides the field.
                            // The field keeps the first industry for later use.
                            NearFragment.this.attentionIndustry = attentionIndustry;
                            tvIndustryName.setText(attentionIndustry.getName());
                            tvNum.setText(attentionIndustry.getUsercount() + "人加入 | ");
                            tvLivelyNum.setText("" + attentionIndustry.getActivemembercnt() + "人活跃 | ");
                            tvDyanmic.setText("" + attentionIndustry.getTopiccnt() + "条帖子");

                            attentionIndustry.getTopicVO();

                        }
                    }
                }
            }
        });
    }

    TextView tvIndustryName, tvNum, tvLivelyNum, tvDyanmic;

    private void handlerEmptyText() {
        tvEmpty.setText("网络刷新失败，或者关注或者创建的生活圈\n还没有发布动态");
    }

    private void handlerIndustryEmptyText() {
        tvEmpty.setText("网络刷新失败，或者加入的职业圈\n还没有发布动态");
    }

    /**
     * 设置监听
     */
    private void setListener() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnScrollListener(this);
        mListView.setOnTouchListener(this);
        btn_send.setOnClickListener(this);
        ivEx.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        layout_notify.setOnClickListener(this);
        mListView.setOnScrollListener(this);
        // getView() must already return the inflated view, so this can only run after the view has
        // been created.
        getView().findViewById(R.id.home_dynamic_header_tv).setOnClickListener(this);
        // 举报
        getView().findViewById(R.id.home_dynamic_report).setOnClickListener(this);
        // 头像
        getView().findViewById(R.id.home_dynamic_person).setOnClickListener(this);
        mAdapter.setImgCollectBack(new ImgCollectBack() {

            @Override
            public void setImgCollectBack(final String strFrom, final String userIcon, final String industy, final String sex, final String vip, final String level,
                                          int position, final String strPath) {
                SelectPopuwindow pop = new SelectPopuwindow();
                pop.showPopupWindowAnimationFronCenter(getActivity(), new ClickListener() {
                    @Override
                    public void onClick(String flag) {
                        // "收藏" is the only option offered. The image is saved with the current
                        // time as its timestamp.
                        if ("收藏".equals(flag)) {
                            ArrayList<String> paths = new ArrayList<>();
                            paths.add(strPath);
                            ImageSaveUtils.createCollecImg(getActivity(), strFrom, userIcon, industy, System.currentTimeMillis(), sex, vip, level, paths);
                        }
                    }
                }, new String[]{"收藏"});
            }
        });
    }

    public void setThemeData(String themeNo) {
        this.themeNo = themeNo;
        pageNum = 1;
        // Old items are dropped before loading, so items from the previous theme are never mixed
        // into the new one.
        data.clear();
        refreshAndloading();
    }

    private void updataAttention() {
        // When the stored flag says the follow list changed for this user, it is fetched again.
        // Otherwise the local copy is used.
        if (SharedPreferenceManager.isChangeAttention(username)) {
            findUserAttentionList(false);
        } else {
            findLocalUserAttentionList();
        }
    }

    public void refreshList() {
        pageNum = 1;
        refreshAndloading();
    }

    public void refreshListAll() {
        // This differs from refreshList only in clearing isRefresh before the reload.
        isRefresh = false;
        pageNum = 1;
        refreshAndloading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user name is read again before any branch below uses it. An empty name becomes
        // "nouser" so the requests never get an empty user.
        username = SharedPreferenceManager.getUserName();
        if (TextUtils.isEmpty(username)) {
            username = "nouser";
        }
        // Every result is forwarded to the share SDK, before any early return, so share callbacks
        // still arrive.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        // These three checks are independent ifs. One result can match more than one of them and
        // trigger several reloads.
        if (resultCode == 81032) {
            pageNum = 1;
            findJoinedCitycircleByUsername();
            refreshAndloading();
        }
        if (resultCode == Activity.RESULT_OK) {
            updateCirleCategoryListRemote();// 更新圈子的类别列表
            pageNum = 1;
            recommendTopicByUsername(username, circleCategory, false);
        }
        if (requestCode == 888) {
            if (SharedPreferenceManager.getChangedAttention()) { // 关注改变的时候
                pageNum = 1;
                if (SharedPreferenceManager.isChangeAttention(username)) {
                    findUserAttentionList(false);
                }
                refreshAndloading();
                SharedPreferenceManager.setChangedAttention(false);
            }
        }

        // The checks above need only the codes. Everything below reads extras, so a result without
        // an Intent stops here.
        if (data == null) {
            return;
        }
        // This applies only when the result carries isChange and names this fragment's page, so
        // results meant for other list screens sharing this fragment class are ignored here.
        if (data.getBooleanExtra("isChange", false)
                && page == data.getIntExtra("page", -1)) {
            FriendDynamicResult.DynamicTopic dynamicTopic = (FriendDynamicResult.DynamicTopic) data.getSerializableExtra("topic");
            int postion = data.getIntExtra("postion", -1);
            if (dynamicTopic != null) {
                // A position of -1 skips the list edit, but the follow state below is still
                // synced.
                if (postion >= 0) {
                    if (data.getBooleanExtra("isDelete", false)) {
                        this.data.remove(postion);
                    } else {
                        this.data.set(postion, dynamicTopic);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // An ismutual value of 0 or more counts as followed. Any negative value removes
                // the follow.
                if (dynamicTopic.getIsmutual() >= 0) {// 个人关注
                    addAttention(dynamicTopic.getUser().getUsername());
                } else {
                    removeAttention(dynamicTopic.getUser().getUsername());
                }
                // This returns early, so the resultCode 1033 check, the request-code switch and
                // refreshUserHeader are all skipped for this result.
                return;
            }
        }
        if (resultCode == 1033) {
            findJoinedCitycircleByUsername();
            pageNum = 1;
            refreshAndloading();
        }
        switch (requestCode) {
            case 12:
                pageNum = 1;
                refreshAndloading();
                break;
            case 13:
                pageNum = 1;
                if (data.getBooleanExtra("report", false) && getActivity() instanceof TopicItemActivity) {
                    TopicItemActivity activity = (TopicItemActivity) getActivity();
                    activity.setTopiccountTitleReport();
                    activity.isChange = true;
                }
                refreshAndloading();
                break;
            case 51:
                if (data.getBooleanExtra("isChange", false)) {
                    findAttentionList();
                }
                break;
            case 55:
                // 取消关注刷新
                if (data.getBooleanExtra("atts", false)) {
                    findAttentionList();
                }
                break;
            case 67:
                updateData(data);
                pageNum = 1;
                refreshAndloading();
                break;
            case 70:
                updateData(data);
                break;
            case 98:
                findMyIndustryAndTopic();
                if (data.getIntExtra("type", -1) == 1006) {// 取消关注行业圈，刷新关注
                    findMyAttentionIndustry(username);
                } else if (data.getIntExtra("type", -1) == 31) {
                    pageNum = 1;
                    refreshAndloading();
                }
                break;
            case 1009:
                // This is handled only on pages 36 and 66, only when the result code equals the
                // request code, and only after the header adapter exists.
                if ((page == 36 || page == 66) && resultCode == 1009 && data.getBooleanExtra("isChange", false)
                        && headAdapter != null) {
                    refreshAndloading();
                }
                break;
            case 1010:
                if ((page == 36 || page == 66) && resultCode == 1010 && data.getBooleanExtra("isChange", false)
                        && headAdapter != null) {
                    refreshAndloading();
                }
                break;
            case 1028:
                if (data.getBooleanExtra("report", false)) {
                    pageNum = 1;
                    refreshAndloading();
                }
                break;
            case 1031:
                if (data.getBooleanExtra("isChoice", false)) {
                    findJoinedCitycircleByUsername();
                    pageNum = 1;
                    refreshAndloading();
                }
                break;
            // Each search request code is honoured only on its own page. The search restarts at
            // page 1 with 20 items per page.
            case 10012:
                if (page == 69) {
                    pageNum = 1;
                    // Only this code marks the search as coming from the work search and sets
                    // searchType to 1. The other search codes keep the previous values.
                    FLAG_FROM_WORK_SEARCH = true;
                    strCode = data.getStringExtra("circleno");
                    searchType = 1;
                    keyWordSearch(strKeyWords, strCode, searchgCategory, pageNum, 20);
                }
                break;
            case 10013:
                if (page == 36) {
                    pageNum = 1;
                    strCode = data.getStringExtra("circleno");
                    keyWordSearch(strKeyWords, strCode, searchgCategory, pageNum, 20);
                }
                break;
            case 10014:
                if (page == 98) {
                    pageNum = 1;
                    strCode = data.getStringExtra("circleno");
                    keyWordSearch(strKeyWords, strCode, searchgCategory, pageNum, 20);
                }
                break;
            case 10015:
                if (page == 1030) {
                    pageNum = 1;
                    strCode = data.getStringExtra("circleno");
                    keyWordSearch(strKeyWords, strCode, searchgCategory, pageNum, 20);
                }
                break;
            default:
                break;
        }
        // This runs for every result that carries data and did not return early, whichever case
        // matched.
        refreshUserHeader();
    }

    /**
     * When the follow list has changed, it is fetched again. Otherwise the first page is reloaded
     * directly. Nothing happens without isChange.
     */
    private void updateData(Intent data) {
        if (data.getBooleanExtra("isChange", false)) {
            if (SharedPreferenceManager.isChangeAttention(username)) {
                findUserAttentionList(true);
            } else {
                pageNum = 1;
                refreshAndloading();
            }
        }
    }

    /**
     * The new values are copied into the existing list item rather than replacing it, so
     * references already held to that item see the update.
     */
    private void updataInfo(Intent data, int postion) {
        FriendDynamicResult.DynamicTopic dynamicTopic = (FriendDynamicResult.DynamicTopic) data.getSerializableExtra("dyTopic");
        if (dynamicTopic != null) {
            dynamicTopic.getIsCollections();
            // Positions outside the current list are ignored.
            if (postion > -1 && postion < this.data.size()) {
                FriendDynamicResult.DynamicTopic dynamicTopic2 = this.data.get(postion);
                if (dynamicTopic2 != null) {
                    List<CommentData> commentList = dynamicTopic2.getCommentlist();
                    List<CommentData> commentList2 = dynamicTopic.getCommentlist();
                    // Copying is done in place, and only when both lists exist. A null list on
                    // either side leaves the old entries unchanged.
                    if (commentList != null && commentList2 != null) {
                        commentList.clear();
                        commentList.addAll(commentList2);
                    }
                    List<ClickData> clickList = dynamicTopic2.getClickMaplist();
                    List<ClickData> clickList2 = dynamicTopic.getClickMaplist();
                    if (clickList != null && clickList2 != null) {
                        clickList.clear();
                        clickList.addAll(clickList2);
                    }
                    dynamicTopic2.setIsClickOrCannel(dynamicTopic.getIsClickOrCannel());
                    dynamicTopic2.setIsCollections(dynamicTopic.getIsCollections());
                    Topic topic = dynamicTopic.getTopic();
                    // A null topic in the result keeps the current topic.
                    if (topic != null) {
                        dynamicTopic2.setTopic(topic);
                    }
                }
            }
        }
    }

    private SelectPopuwindow aPopuwindow;

    private void initPop() {
        aPopuwindow = new SelectPopuwindow();
        aView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_context_create_group, null);
        TextView tvGroup = (TextView) aView.findViewById(R.id.tvGroup);
        TextView tvAddGroup = (TextView) aView.findViewById(R.id.tvAddGroup);
        TextView tvCancel = (TextView) aView.findViewById(R.id.tvCancel);
        tvAddGroup.setText("取消关注");
        // The shared layout is reduced to the "取消关注" option and cancel by hiding the first option
        // and its divider.
        tvGroup.setVisibility(View.GONE);
        aView.findViewById(R.id.group_line1).setVisibility(View.GONE);
        tvAddGroup.setTextColor(Color.rgb(250, 83, 61));
        tvCancel.setTextColor(Color.rgb(56, 172, 255));
        tvAddGroup.setTextSize(17);
        tvAddGroup.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    private PopupWindow rePopupWindow;
    private View cview;
    private TextView tv_add_friend, tv_message, tv_collection, tv_report, tv_delete, dynamicTop, dynamicFeatured;
    private View dynamicLine13, dynamicLine14;
    private View tv_line1, tv_line2, tv_line3, tv_line4;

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
        dynamicTop = (TextView) cview.findViewById(R.id.dynamic_top);
        dynamicFeatured = (TextView) cview.findViewById(R.id.dynamic_featured);
        dynamicLine13 = cview.findViewById(R.id.dynamic_line13);
        dynamicLine14 = cview.findViewById(R.id.dynamic_line14);
        rePopupWindow = new PopupWindow(cview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rePopupWindow.setFocusable(true);
        rePopupWindow.setOutsideTouchable(true);
        // PopupWindow needs a background drawable before a touch outside it dismisses it on older
        // Android versions.
        rePopupWindow.setBackgroundDrawable(new ColorDrawable());
        tv_add_friend.setOnClickListener(this);
        tv_message.setOnClickListener(this);
        tv_collection.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        dynamicTop.setOnClickListener(this);
        dynamicFeatured.setOnClickListener(this);
        cview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (rePopupWindow.isShowing()) {
                    rePopupWindow.dismiss();
                }
                if (et_comment != null) {
                    et_comment.clearFocus();
                }
                // Returning false lets the touched child still receive the event after the popup
                // is dismissed and the comment field loses focus.
                return false;
            }
        });
    }

    private LifeCircleAdapter headAdapter;
    private int type;
    private int circleCategory = 0;

    /**
     * 刷新
     */
    public void updata(int value) {
        // The page is reset even for values other than 0 and 1, which otherwise do nothing.
        pageNum = 1;
        switch (value) {
            case 0: {
                type = 0;
                findTopicListOfIndustryCircle(username, type, filtercode);
            }
            break;
            case 1: {
                type = 1;
                findTopicListOfIndustryCircle(username, type, filtercode);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 刷新
     */
    public void updataTheme(int value) {
        // This only resets paging. The next load starts from page 1.
        pageNum = 1;
    }

    private void showTranView(View v, boolean issearch) {
        // A null view is ignored.
        if (v == null)
            return;
        if (issearch) {
            v.findViewById(R.id.share_dynamic_tv).setVisibility(View.VISIBLE);
            v.findViewById(R.id.share_hot).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.share_dynamic_tv).setVisibility(View.GONE);
            v.findViewById(R.id.share_hot).setVisibility(View.GONE);
        }
    }
}
