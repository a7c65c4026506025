package com.garnovia.lawchat.buisness.near;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.add.group.JuBaoFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.buisness.near.info.DynamicInfoActivity;
import com.garnovia.lawchat.buisness.person.PersonFragment;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.CircleDetail;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.KeyBoardUtils;
import com.garnovia.lawchat.utils.ShareToHotUtils;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.expression.ExpressionFragment;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.umeng.socialize.UMShareListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnTouchListener, View.OnClickListener,
        AdapterView.OnItemClickListener, UMShareListener, AbsListView.OnScrollListener {
    private boolean FLAG_IS_HIDE_HEADER_SEARCH;
    private InputMethodManager inputMethodManager;
    public ListView mListView;
    private HomeDynamicAdapter mAdapter;
    private List<FriendDynamicResult.DynamicTopic> data = new ArrayList<FriendDynamicResult.DynamicTopic>();
    private LinearLayout layout_pop;
    private PopupWindow rePopupWindow;
    //标记读取的页数
    public int pageNum = 1;
    private int clickIndex;
    private int index;
    private long start;
    private LinearLayout layout_ex, layout_bottom;
    private ExpressionFragment expressionFragment;
    private EditText et_comment;
    //是否显示表情
    private boolean flag = false;
    private ImageView ivEx;
    private SelectPopuwindow aPopuwindow;
    private String parentName = null, parentNum = null, topicNo = null;
    private SelectPopuwindow sPopuwindow;
    private View sView;
    private boolean isflag = false;
    /**
     * Read once when the fragment is created; a later change of the logged-in user is not
     * reflected here.
     */
    private String username = BaseApplication.getUserInfo().getUserRelativeName();
    private int page;
    private FriendDynamicResult.DynamicTopic topic;
    private TextView dynamicTop, dynamicFeatured;

    @Override
    public void onClick(View v)
    {
        ShareToHotUtils shareToHotUtils = new ShareToHotUtils();
        switch (v.getId())
        {
            case R.id.home_send_message_btn:
            {
                String comment = et_comment.getText().toString();
                // An empty comment is rejected. length() counts UTF-16 chars, so 140 Chinese
                // characters is the limit.
                if (TextUtils.isEmpty(comment))
                {
                    ToastUtil.show("评论内容不能为空");
                } else if (comment.length() > 140)
                {
                    ToastUtil.show("评论内容不能超过140个汉字");
                    return;
                } else
                {
                    showLoading("评论中");
                    getCreateComment(topicNo, parentNum, parentName, username, comment);
                }
                break;
            }
            case R.id.home_comment_expression_iv:
                // 显示表情
                if (flag)
                {
                    flag = false;
                    layout_ex.setVisibility(View.GONE);
                    // commitAllowingStateLoss does not throw after the state is saved, but this
                    // hide or show may be lost if the state is restored.
                    getChildFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
                    ivEx.requestFocus();
                    et_comment.clearFocus();
                } else
                {
                    flag = true;
                    layout_ex.setVisibility(View.VISIBLE);
                    getChildFragmentManager().beginTransaction().show(expressionFragment).commitAllowingStateLoss();
                    KeyBoardUtils.hideKeyboard(getActivity(), ivEx);
                    ivEx.requestFocus();
                    et_comment.clearFocus();
                }
                break;
            case R.id.dynamic_add_friend:
                hideKeyboard();
                FriendDynamicResult.DynamicTopic.Topic topic2 = topic.getTopic();
                if (topic2 != null)
                {
                    String friend = topic2.getUsername();
                    if (!TextUtils.isEmpty(friend))
                        initDialog(friend);
                }
                // The menu closes whether or not an action ran.
                rePopupWindow.dismiss();
                break;
            case R.id.dynamic_delete:
                hideKeyboard();
                deleteDialog(topic);
                rePopupWindow.dismiss();
                break;
            case R.id.dynamic_collection:
                if (topic != null)
                {
                    // isCollections 0 means not yet collected, so the topic is added; any other
                    // value removes it.
                    if (topic.getIsCollections() == 0)
                    {
                        FriendDynamicResult.DynamicTopic.Topic topicTmp = topic.getTopic();
                        if (topicTmp != null)
                        {
                            showLoading("收藏中...");
                            createCollections(topicTmp.getTitle(), null, "1", username, topicTmp.getTopicNo());
                        }
                    } else
                    {
                        if (topic.getTopic() != null)
                            deleteCollections(topic.getTopic().getTopicNo());
                    }
                }
                rePopupWindow.dismiss();
                break;
            case R.id.dynamic_friend_message:
                if (topic != null && topic.getUser() != null)
                {
                    User user = new User();
                    user.setUsername(topic.getUser().getUsername());
                    user.setNickname(topic.getUser().getNickname());
                    List<CommentResult.CommentData.Pictures> imgforheadlist = topic.getUser().getImgforheadlist();
                    // The avatar comes from the first head image only when the list is non-empty
                    // and that entry is non-null.
                    if (imgforheadlist != null && imgforheadlist.size() > 0
                            && imgforheadlist.get(0) != null)
                    {
                        user.setAvatarfile(imgforheadlist.get(0).getImagepath());
                    }
                    ChatActivity.invoke(getActivity(), user);
                }
                rePopupWindow.dismiss();
                break;
            case R.id.dynamic_complain:
                if (topic != null && topic.getTopic() != null)
                {
                    // The complaint page opens only when the login check returns 0.
                    if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0)
                    {
                        JuBaoFragment.invoke(getActivity(), "NearFragment", topic.getTopic().getTopicNo());
                    }
                }
                rePopupWindow.dismiss();
                break;
            case R.id.dynamic_top:
                // The second and third arguments are stick and choice. A positive isStick clears
                // the stick with 0, otherwise it is set with 1; choice is sent as 3 while toggling
                // stick.
                if (topic.isStick() > 0)
                {
                    settingToTopOrFeaturedTopic(topic.getTopic().getTopicNo(), 0, 3, topic.getCircleNo());
                } else
                {
                    settingToTopOrFeaturedTopic(topic.getTopic().getTopicNo(), 1, 3, topic.getCircleNo());
                }
                rePopupWindow.dismiss();
                break;
            case R.id.dynamic_featured:
                // Mirror of dynamic_top: choice toggles between 0 and 1 and stick is sent as 3.
                if (topic.getIsChoice() > 0)
                {
                    settingToTopOrFeaturedTopic(topic.getTopic().getTopicNo(), 3, 0, topic.getCircleNo());
                } else
                {
                    settingToTopOrFeaturedTopic(topic.getTopic().getTopicNo(), 3, 1, topic.getCircleNo());
                }
                rePopupWindow.dismiss();
                break;
            case R.id.share_dynamic_tv:
                shareToHotUtils.setShareContent(getActivity(), topic, 34);
                sPopuwindow.cancel();
                break;
            case R.id.share_friend_tv:
                shareToHotUtils.setShareContent(getActivity(), topic, 817);
                sPopuwindow.cancel();
                break;
            case R.id.share_group_tv:
                shareToHotUtils.setShareContent(getActivity(), topic, 69);
                sPopuwindow.cancel();
                break;
            case R.id.share_hot:
                shareToHotUtils.setShareContent(getActivity(), topic, 451);
                sPopuwindow.cancel();
                break;
            case R.id.share_weixin_tv:
                shareToHotUtils.setShareContent(getActivity(), topic, 181);
                sPopuwindow.cancel();
                break;
            case R.id.share_weixin_circle_tv:
                shareToHotUtils.setShareContent(getActivity(), topic, 396);
                sPopuwindow.cancel();
                break;
            case R.id.share_qqzone_tv:
                shareToHotUtils.setShareContent(getActivity(), topic, 92);
                sPopuwindow.cancel();
                break;
            case R.id.share_qq_tv:
                shareToHotUtils.setShareContent(getActivity(), topic, 889);
                sPopuwindow.cancel();
                break;
            case R.id.share_sina_tv:
                shareToHotUtils.setShareContent(getActivity(), topic, 545);
                sPopuwindow.cancel();
                break;
            case R.id.share_cancel_tv:
                sPopuwindow.cancel();
                break;
            case R.id.home_dynamic_report:
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0)
                {
                    // Posting requires both the user's industry and code to be non-empty;
                    // otherwise the user is asked to join an industry first.
                    if (TextUtils.isEmpty(BaseApplication.getUserInfo().getMyindustry()) || TextUtils.isEmpty(BaseApplication.getUserInfo().getCode()))
                    {
                        showJoinIndustryDialog();
                    } else
                    {
                        CircleDetail.Data circleData = new CircleDetail.Data();
                        circleData.setCircleNo(topic.getCircleNo());
                        circleData.setCircleName(topic.getFromCircle());
                        DynamicAddActivity.invoke(getActivity(), 67, circleData);
                    }
                }
                break;
            case R.id.home_dynamic_header_tv:
                // a double tap on the header scrolls the list back to the top
                long end = System.currentTimeMillis();
                // Double tap: two header taps less than 500 ms apart scroll back to the first row,
                // but only when page is 69. start is updated on every tap, so taps at 1000 and
                // 1400 ms scroll, and a third at 1800 ms scrolls again.
                if (end - start < 500 && page == 69)
                {
                    mListView.setSelection(0);
                }
                start = end;
                break;
            case R.id.home_dynamic_person:
                BaseFragmentActivity.toFragment(getActivity(), PersonFragment.class);
                break;
            case R.id.tvAddGroup:
                if (topic != null && topic.getUser() != null)
                {
                    // Uses the stored index, not clickIndex.
                    cancelAttention(index, username, topic.getUser().getUsername());
                }
                aPopuwindow.cancel();
                break;
            case R.id.tvCancel:
                aPopuwindow.cancel();
                break;
            case R.id.industry_notify_dynamic_layout:
                refreshIndustryData();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the stick/choice change in the background, then shows the server's info text. The
     * result is cast to Result, and the loading indicator closes after the toast.
     */
    private void settingToTopOrFeaturedTopic(final String topicNo, final int stick, final int choice, final String circleNo)
    {
        showLoading();
        putAsyncTask(new BaseAsyncTask.Listenner()
        {
            @Override
            public Serializable doInBackground(String params)
            {
                return RequestNear.getInstance().stickOrChoiceTopic(topicNo, stick, choice, circleNo);
            }

            @Override
            public void onPostExecute(Serializable result, String notifyId)
            {
                Result res = (Result) result;
                ToastUtil.show(res.getInfo());
                cancelLoading();
                boolean inCircleDetails = getActivity() instanceof GlobleOrLifeCircleDetailsActivity;
            }
        });
    }


    public interface OnScrollListener
    {
        public void onScrollTop();
    }

    private void showPop(ImageView view)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        final int parentX = location[0];
        final int parentY = location[1] + view.getHeight();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_pop.getLayoutParams();
        // The menu goes below the anchor only if the space left under it exceeds the menu height;
        // otherwise it goes above. Example: screen 1700, anchor top 1500, height 60, menu 300:
        // parentY is 1560, 140 is less than 300, so topMargin is 1560 - 60 - 300 = 1200.
        if (BaseApplication.screenHeigh - parentY > layout_pop.getHeight())
        {
            layout_pop.setBackgroundResource(R.drawable.sy_xlcd_baisebeijing);
            layoutParams.topMargin = parentY;
        } else
        {
            layout_pop.setBackgroundResource(R.drawable.sy_xlcd_baisebeijing_xia);
            layoutParams.topMargin = parentY - view.getHeight() - layout_pop.getHeight();
        }
        layout_pop.setLayoutParams(layoutParams);
        // The visible position comes from layout_pop's top margin set above, not from these
        // offsets.
        rePopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private void setScreenPop(ImageView view, boolean hasFeatured, boolean hasTop)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        final int parentX = location[0];
        final int parentY = location[1] + view.getHeight();
        int y;
        // Same below-or-above choice as showPop, but y is passed straight to showAtLocation with
        // NO_GRAVITY.
        if (BaseApplication.screenHeigh - parentY > layout_pop.getHeight())
        {
            layout_pop.setBackgroundResource(R.drawable.sy_xuanze);
            y = parentY;
        } else
        {
            layout_pop.setBackgroundResource(R.drawable.sy_xuanze_xia);
            y = parentY - view.getHeight() - layout_pop.getHeight();
        }

        // Labels flip between setting and cancelling, so the same buttons toggle featured and top.
        if (dynamicFeatured != null)
        {
            if (hasFeatured)
                dynamicFeatured.setText("取消精选");
            else
                dynamicFeatured.setText("精选");
        }

        if (dynamicTop != null)
        {
            if (hasTop)
                dynamicTop.setText("取消置顶");
            else
                dynamicTop.setText("置顶");
        }
        rePopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], y);
    }

    // 隐藏键盘
    private void hideKeyboard()
    {
        // Hides the whole bottom comment bar, not just the soft keyboard, plus the expression
        // panel once it exists.
        layout_bottom.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(
                et_comment.getWindowToken(), 0);
        if (expressionFragment != null)
            getChildFragmentManager().beginTransaction()
                    .hide(expressionFragment).commitAllowingStateLoss();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
    {
        try
        {
            int count = mAdapter.getCount();
            int size = data.size();
            // the list header rows shift the position depending on the page type
            if (page == 36 || page == 66 || page == 98 || page == 1030)
            {
                // For these page types two rows sit above the data, so position 5 maps to data
                // index 3. Tapping a header row gives a negative index; data.get then throws, and
                // the catch below only logs it.
                clickIndex = position - 2;
                FriendDynamicResult.DynamicTopic topic = data.get(clickIndex);
                if (topic != null && topic.getTopic() != null)
                {
                    DynamicInfoActivity.invoke(getActivity(), 70, topic, 89, clickIndex, page);
                }
            } else if (page == 1001 || page == 69 || page == 1032 || page == 93 || page == 2011)
            {
                clickIndex = position;
                FriendDynamicResult.DynamicTopic topic = data.get(clickIndex);
                if (topic != null && topic.getTopic() != null)
                {
                    DynamicInfoActivity.invoke(getActivity(), 70, topic, 89, clickIndex, page);
                }
            } else
            {
                if (FLAG_IS_HIDE_HEADER_SEARCH)
                {
                    // With the header search hidden, positions 0 and 1 both map to data index 0.
                    if (position == 0)
                    {
                        clickIndex = position;
                    } else
                    {
                        clickIndex = position - 1;
                    }
                    FriendDynamicResult.DynamicTopic topic = data.get(clickIndex);
                    if (topic != null && topic.getTopic() != null)
                    {
                        DynamicInfoActivity.invoke(getActivity(), 70, topic, 89, clickIndex, page);
                    }
                } else
                {
                    // Otherwise one header row sits above the data. Topics whose isCollections is
                    // 100 never open the details page here.
                    clickIndex = position - 1;
                    FriendDynamicResult.DynamicTopic topic = data.get(clickIndex);
                    if (topic != null && topic.getTopic() != null && topic.getIsCollections() != 100)
                    {
                        DynamicInfoActivity.invoke(getActivity(), 70, topic, 89, clickIndex, page);
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Resets paging to the first page and sets isflag before reloading.
     */
    public void refreshIndustryData()
    {
        pageNum = 1;
        isflag = true;
        refreshAndloading();
    }


    /**
     * Builds a new share popup and view on each call. The group share entry is forced visible, and
     * every entry is routed back to onClick.
     */
    private void shareVideoPop()
    {
        sPopuwindow = new SelectPopuwindow();
        sView = LayoutInflater.from(getActivity()).inflate(R.layout.item_video_share_pop, null);
        sView.findViewById(R.id.share_dynamic_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_friend_tv).setOnClickListener(this);

        sView.findViewById(R.id.share_group_tv).setVisibility(View.VISIBLE);
        sView.findViewById(R.id.share_group_tv).setOnClickListener(this);

        sView.findViewById(R.id.share_hot).setOnClickListener(this);
        sView.findViewById(R.id.share_weixin_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_weixin_circle_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_qqzone_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_qq_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_sina_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_cancel_tv).setOnClickListener(this);
    }
}
