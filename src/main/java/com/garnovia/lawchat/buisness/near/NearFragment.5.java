package com.garnovia.lawchat.buisness.near;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentGlobal;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.widget.CommonVideoView;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.umeng.socialize.UMShareListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the dynamic-topic list. The topic, row index and comment target picked in the adapter
 * callbacks are kept in fields, because the popup, comment-bar and network handlers that run later
 * read them from there.
 */
public class NearFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnTouchListener, View.OnClickListener, AdapterView.OnItemClickListener, UMShareListener, AbsListView.OnScrollListener {

    private RefreshLayout refreshLayout;
    private List<FriendDynamicResult.DynamicTopic> data = new ArrayList<>();
    private HomeDynamicAdapter mAdapter;
    public int pageNum = 1;
    private InputMethodManager inputMethodManager;
    private int type;
    private LinearLayout layout_bottom;
    private TextView tv_add_friend, tv_message, tv_report, tv_collection, tv_delete;
    private View tv_line1, tv_line2, tv_line3, tv_line4;
    private TextView dynamicTop, dynamicFeatured;
    private View dynamicLine13, dynamicLine14;
    private SelectPopuwindow aPopuwindow, sPopuwindow;
    private View aView, sView;
    private EditText et_comment;
    private String parentName = null;
    private String parentNum = null;
    private String topicNo = null;
    private FriendDynamicResult.DynamicTopic topic;
    private CommentResult.CommentData cd;
    private String filtercode = "123";
    /**
     * Read once, when the fragment is created. A later change of the logged-in user does not reach
     * this field; the request methods that take it keep using the old value.
     */
    private String username = BaseApplication.getUserInfo().getUserRelativeName();
    private int currentIndex = -1;
    private int index;
    private CommonVideoView commonVideoView;

    public interface OnScrollListener {
        void onScrollTop();
    }

    private void setAdapterData() {
        mAdapter.setCallBack(new HomeDynamicAdapter.CallBack() {

            @Override
            public void setPop(int action, FriendDynamicResult.DynamicTopic data, View parentView, int row, int position) {
                // Set before the switch so every action, and every popup opened from it, works on
                // the row that was just tapped. createCollections reads topic again only when its
                // response arrives, so it marks whatever row was selected last by then.
                topic = data;

                index = position;
                switch (action) {

                    // Cases 62, 63 and 64 open the same popup. They differ only in which items and
                    // divider lines are visible.
                    case 62:

                        // An action goes ahead only when the login check returns 0.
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
                            // The top and featured items are only made visible here, and only when
                            // the current user created the topic.
                            if (TextUtils.equals(BaseApplication.getUserInfo().getUsername(), data.getCreateusername())) {
                                dynamicTop.setVisibility(View.VISIBLE);
                                dynamicLine13.setVisibility(View.VISIBLE);
                                dynamicFeatured.setVisibility(View.VISIBLE);
                                dynamicLine14.setVisibility(View.VISIBLE);
                            }
                            hideKeyboard();
                            if (data != null) {
                                int iscollection = data.getIsCollections();
                                // 1 shows "已收藏" and 0 shows "收藏". Any other value leaves the label
                                // as it was before.
                                if (iscollection == 1) {
                                    tv_collection.setText("已收藏");
                                } else if (iscollection == 0) {
                                    tv_collection.setText("收藏");
                                }
                            }
                            // This action's parentView must be an ImageView, or the cast throws.
                            // Any positive value counts as true for both flags.
                            setScreenPop((ImageView) parentView, data.getIsChoice() > 0, data.isStick() > 0);
                        }
                        break;
                    case 63:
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
                            if (TextUtils.equals(BaseApplication.getUserInfo().getUsername(), data.getCreateusername())) {
                                dynamicTop.setVisibility(View.VISIBLE);
                                dynamicLine13.setVisibility(View.VISIBLE);
                                dynamicFeatured.setVisibility(View.VISIBLE);
                                dynamicLine14.setVisibility(View.VISIBLE);
                            }
                            hideKeyboard();
                            if (data != null) {
                                int iscollection = data.getIsCollections();
                                if (iscollection == 1) {
                                    tv_collection.setText("已收藏");
                                } else if (iscollection == 0) {
                                    tv_collection.setText("收藏");
                                }
                            }
                            setScreenPop((ImageView) parentView, data.getIsChoice() > 0, data.isStick() > 0);
                        }

                        break;
                    case 64:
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
                            if (TextUtils.equals(BaseApplication.getUserInfo().getUsername(), data.getCreateusername())) {
                                dynamicTop.setVisibility(View.VISIBLE);
                                dynamicLine13.setVisibility(View.VISIBLE);
                                dynamicFeatured.setVisibility(View.VISIBLE);
                                dynamicLine14.setVisibility(View.VISIBLE);
                            }
                            hideKeyboard();
                            if (data != null) {
                                int iscollection = data.getIsCollections();
                                if (iscollection == 1) {
                                    tv_collection.setText("已收藏");
                                } else if (iscollection == 0) {
                                    tv_collection.setText("收藏");
                                }
                            }
                            setScreenPop((ImageView) parentView, data.getIsChoice() > 0, data.isStick() > 0);
                        }
                        break;
                    case 58://关注或显示关注操作弹窗
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {

                            int isMutual = data.getIsmutual();//判断是否相互关注
                            // -1 sends a follow request straight away, and only when the topic has
                            // a user. Any other value opens the follow popup.
                            if (isMutual == -1) {
                                if (data.getUser() != null) {
                                    showLoading("关注中...");
                                    addAttention(position, username, data.getUser().getUsername());
                                }
                            } else {
                                aPopuwindow.showPopupWindowAnimationFronBottom(getActivity(), aView, R.id.vB, R.id.ll);
                            }
                        }

                        break;
                    case 49://记录当前点击的视频条目

                        // currentIndex starts at -1, which means no video row has been recorded.
                        // This case has no login check. If parentView is not a CommonVideoView,
                        // the previous reference is kept.
                        currentIndex = position;
                        if (parentView instanceof CommonVideoView) {
                            commonVideoView = (CommonVideoView) parentView;
                        }
                        break;
                    case 102:
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            hideKeyboard();
                            // parentView must be a CheckBox here and in case 103. Case 102 passes
                            // -1 and case 103 passes 1.
                            getClickData(BaseApplication.getUserInfo().getUserRelativeName(), data.getTopic().getTopicNo(), -1, (CheckBox) parentView);
                        }
                        break;
                    case 101://发表评论（评论动态）
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            // Cleared so that a reply target left over from setCommentList is not
                            // reused, and the text is sent as a comment on the topic itself.
                            parentNum = null;
                            final FriendDynamicResult.DynamicTopic.Topic datas = data.getTopic();
                            // If the topic is null, topicNo and parentName keep their previous
                            // values.
                            if (datas != null) {
                                topicNo = datas.getTopicNo();
                                parentName = datas.getUsername();
                            }

                            et_comment.setHint("评论");
                            // Focus comes first because showSoftInput only shows the keyboard for
                            // the view that has focus.
                            et_comment.requestFocus();
                            layout_bottom.setVisibility(View.VISIBLE);
                            inputMethodManager.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT);
                        }
                        break;
                    case 103:
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            hideKeyboard();
                            getClickData(BaseApplication.getUserInfo().getUserRelativeName(), data.getTopic().getTopicNo(), 1, (CheckBox) parentView);
                        }
                        break;
                    case 104:
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            hideKeyboard();
                            if (data != null) {
                                int isCollection = data.getIsCollections();
                                if (isCollection == 1) {
                                    tv_collection.setText("已收藏");
                                } else if (isCollection == 0) {
                                    tv_collection.setText("收藏");
                                }
                            }
                        }
                        break;
                    case 105://删除动态确认
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            hideKeyboard();
                            deleteDialog(data);
                        }
                        break;
                    // Sharing is the only popup here that does not need a login.
                    case 108://分享操作
                        hideKeyboard();
                        sPopuwindow.showPopupWindowAnimationFronBottom(getActivity(), sView, R.id.shape_vb, R.id.shape_ll);
                        break;
                    case 107:
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            hideKeyboard();
                            FriendDynamicResult.DynamicTopic.Topic topic = data.getTopic();
                            if (topic != null) {
                                String replname = topic.getUsername();
                                // The dialog opens only when the topic has a non-empty username.
                                if (!TextUtils.isEmpty(replname)) {
                                    initDialog(replname);
                                }
                            }
                        }

                        break;
                    case 100:
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            hideKeyboard();
                        }
                        break;
                    case 200://按动态来源的圈子跳转到对应的圈子列表
                        // A result of 1 ends setPop at once, so no circle list opens.
                        if (judgeLoginStatusDialog() == 1) {
                            return;
                        }

                        // position indexes this fragment's own list, not the adapter argument, so
                        // the two must stay in the same order. fromCircle "3", "1" and "2" each
                        // open a different list. Any other value does nothing.
                        if ("3".equals(NearFragment.this.data.get(position).getFromCircle())) {
                            CircleCategaryActivity.invoke(getActivity(), "friend_circle");
                        } else if ("1".equals(NearFragment.this.data.get(position).getFromCircle())) {//职业圈
                            CircleListFragmentIndustry.invoke(getActivity(), "industry_list", "职业圈", "");
                        } else if ("2".equals(NearFragment.this.data.get(position).getFromCircle())) {//全球圈
                            CircleListFragmentGlobal.invoke(getActivity(), "global_list", "全球圈", "");
                        }

                        break;
                    case 201://按动态来源的圈子打开圈子详情
                        // This case has no login check. The third argument passes the same circle
                        // code that was matched here.
                        if ("3".equals(NearFragment.this.data.get(position).getFromCircle())) {
                            GlobleOrLifeCircleDetailsActivity.invokeFromDyna(getActivity(), 1, 3, NearFragment.this.data.get(position));
                        } else if ("1".equals(NearFragment.this.data.get(position).getFromCircle())) {
                            GlobleOrLifeCircleDetailsActivity.invokeFromDyna(getActivity(), 1, 1, NearFragment.this.data.get(position));
                        } else if ("2".equals(NearFragment.this.data.get(position).getFromCircle())) {
                            GlobleOrLifeCircleDetailsActivity.invokeFromDyna(getActivity(), 1, 2, NearFragment.this.data.get(position));
                        }
                        break;
                }
            }

            @Override
            public void setThemename(TextView cb, String text) {

            }

            @Override

            public void setCommentList(String topicNo1, FriendDynamicResult.DynamicTopic topicnew, CommentResult.CommentData commentdata, int positon) {
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                    // Returns when the comment has no user, and also when the comment user is the
                    // current user, so a user never replies to their own comment.
                    if (commentdata.getCommentuser() == null) {
                        return;
                    }
                    if (TextUtils.equals(BaseApplication.getUserInfo().getUserRelativeName(), commentdata.getCommentuser().getUsername())) {
                        return;
                    }

                    topicNo = topicNo1;
                    topic = topicnew;
                    index = positon;
                    // The whole comment is kept along with its number. parentNum set here marks
                    // the next send as a reply.
                    cd = commentdata;//将评论整个类带过来
                    parentName = commentdata.getCommentuser().getUsername();
                    parentNum = commentdata.getCommentNo();
                    // Uses the nickname when there is one, otherwise the username.
                    if (TextUtils.isEmpty(commentdata.getCommentuser().getNickname())) {
                        et_comment.setHint("回复：" + commentdata.getCommentuser().getUsername());
                    } else {
                        et_comment.setHint("回复：" + commentdata.getCommentuser().getNickname());
                    }
                    layout_bottom.setVisibility(View.VISIBLE);
                    et_comment.requestFocus();
                    inputMethodManager.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT);

                }

            }

        });
    }

    /**
     * 收藏动态
     */
    public void createCollections(final String title, final String content,
                                  final String type, final String username, final String topicNo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable data, String attach) {
                cancelLoading();
                // doInBackground must return a Result, or this cast throws.
                Result result = (Result) data;
                ToastUtil.show(result.getInfo());
                // A status of 0 counts as success. The toast shows the server message whatever the
                // status is.
                if (result.getStatus() == 0) {
                    if (topic != null) {
                        topic.setIsCollections(1);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public Serializable doInBackground(String attach) {
                return RequestNear.getInstance().createCollections(title, content, type, username, topicNo);
            }
        });
    }

    /**
     * 删除动态
     *
     * @param topic
     */
    public void deleteDialog(final FriendDynamicResult.DynamicTopic topic) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        builder.setMessage("确定要删除这个动态吗？");
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes only a non-null topic. The dialog is closed on either button.
                        if (topic != null) {
                            deleteTopic(topic);
                        }
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * 行业圈获得动态数据
     *
     * @param username
     */
    private void findLocalTopicListOfIndustryCircle(final String username) {
        // This always asks for page "1" and appends without clearing. Calling it twice adds the
        // same rows twice. It also sends the current type and filtercode.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable data, String attach) {
                FriendDynamicResult result = (FriendDynamicResult) data;
                if (result.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> list = result.getData();
                    if (list != null && list.size() > 0) {
                        NearFragment.this.data.addAll(list);
                        mAdapter.setShow(false);
                        judge();
                    }
                }
                // Runs whether or not the request succeeded, as long as the list is still empty.
                if (NearFragment.this.data.size() == 0) {
                    refreshAndloading();
                }
            }

            @Override
            public Serializable doInBackground(String attach) {
                return RequestNear.getInstance().findLocalTopicListOfIndustryCircle(username, String.valueOf(1), type, filtercode);
            }
        });
    }

    /**
     * 获得我的关注动态
     */
    private void findLocalAttentionThemeTopics() {
        // When pageNum is 1 the list is cleared before the new rows are added, so a refresh
        // replaces the list and later pages append to it. An empty or failed result leaves the
        // current rows as they are. The refresh spinner is stopped in every case.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable data, String attach) {
                FriendDynamicResult result = (FriendDynamicResult) data;
                if (result.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> list = result.getData();
                    if (list != null && list.size() > 0) {
                        if (pageNum == 1) {
                            NearFragment.this.data.clear();
                        }
                        NearFragment.this.data.addAll(list);
                        // setShow(false) runs only when rows arrived. An empty page leaves the
                        // adapter's previous setting.
                        mAdapter.setShow(false);
                        judge();
                    }
                    NearFragment.this.data.size();
                }
                // Runs even when the status is not 0, so a failed request still ends the refresh
                // animation.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public Serializable doInBackground(String attach) {
                return RequestNear.getInstance().findLocalAttentionThemeTopics(
                        pageNum, username);
            }
        });
    }
}
