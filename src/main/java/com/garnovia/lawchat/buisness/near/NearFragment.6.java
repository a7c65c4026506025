package com.garnovia.lawchat.buisness.near;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.TopicItemActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.near.AttentionResult;
import com.garnovia.lawchat.model.entity.near.ClickLikeResult;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.near.ThemeData;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.umeng.socialize.UMShareListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 周边Fragmet
 */
public class NearFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnTouchListener, View.OnClickListener, AdapterView.OnItemClickListener, UMShareListener, AbsListView.OnScrollListener {
    private RefreshLayout refreshLayout;
    private HomeDynamicAdapter mAdapter;
    private List<FriendDynamicResult.DynamicTopic> data = new ArrayList<>();//数据List
    /**
     * Next page to request for the paged loaders; shared by all of them, so a refresh must reset
     * it to 1.
     */
    public int pageNum = 1;
    /**
     * Read once when the fragment is created; reload() replaces it with the stored name or
     * "nouser".
     */
    private String username = BaseApplication.getUserInfo().getUserRelativeName();
    private boolean isCollection = false;
    private List<AttentionResult.Attentions> attentions = new ArrayList<>();

    private TextView tvCollection;
    private RelativeLayout emptyLayout, industryEmptyLayout, collectionLayout, rlKeywordEmptyLayout;
    private LinearLayout linearLayout;
    private View emptyLayoutHeader;

    private int index;

    public interface OnScrollListener {
        void onScrollTop();
    }

    private void findAttentionThemeTopics() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                return RequestNear.getInstance().findAttentionThemeTopics(pageNum, username);
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                FriendDynamicResult results = (FriendDynamicResult) result;
                if (0 == results.getStatus()) {
                    List<FriendDynamicResult.DynamicTopic> topics = results.getData();
                    if (topics != null && topics.size() > 0) {
                        // Page 1 means a refresh, so the old list is replaced; later pages are
                        // appended. pageNum only advances after a non-empty page, so an empty page
                        // leaves it where it is.
                        if (pageNum == 1) {
                            data.clear();
                        }
                        data.addAll(topics);
                        mAdapter.setShow(false);
                        judge();
                        pageNum++;
                        refreshLayout.setLoadingMore(true);
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }

                    if (data.size() == 0)
                        industryEmptyLayout.setVisibility(View.VISIBLE);
                    else
                        industryEmptyLayout.setVisibility(View.GONE);

                } else {
                    // Error toasts appear only when isCollection is set, and the flag is cleared
                    // on that path.
                    if (isCollection) {
                        isCollection = false;
                        ToastUtil.show(results.getInfo());
                    }
                }
                // Refreshing is stopped on success and failure alike.
                refreshLayout.setRefreshing(false);
                if (industryEmptyLayout != null) {
                    if (data.isEmpty()) {
                        industryEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        industryEmptyLayout.setVisibility(View.GONE);
                    }
                }

                // With five topics or fewer in total, load-more stays off, even if the last page
                // returned items.
                if (data.size() <= 5) {
                    refreshLayout.setLoadingMore(false);
                }
            }
        });
    }

    public void reload() {
        username = SharedPreferenceManager.getUserName();
        // "nouser" stands in for a missing login name, and the attention list is cleared so no
        // earlier user's entries remain.
        if (TextUtils.isEmpty(username)) {
            username = "nouser";
            attentions.clear();
        }
        findAttentionList(true);
    }


    /**
     * 查找各圈子的动态
     */
    private void findIndexTopics(final String username) {

        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                return RequestNear.getInstance().findIndexTopics(pageNum, username);
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                refreshLayout.setRefreshing(false);
                FriendDynamicResult results = (FriendDynamicResult) result;
                if (0 == results.getStatus()) {
                    List<FriendDynamicResult.DynamicTopic> topics = results.getData();
                    if (topics != null && topics.size() > 0) {
                        if (pageNum == 1) {
                            data.clear();
                        }
                        data.addAll(topics);
                        mAdapter.setShow(false);
                        judge();
                        pageNum++;
                        refreshLayout.setLoadingMore(true);
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }
                    int size = data.size();
                } else {
                    if (isCollection) {
                        ToastUtil.show(results.getInfo());
                    }
                }
                isCollection = false;
            }
        });
    }


    /**
     * 获取本地圈分享动态数据
     */
    private void findLocalIndexTopics(final String username) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                // Always asks for page 1 and appends without clearing, so these topics follow
                // whatever the list already holds.
                return RequestNear.getInstance().findLocalIndexTopics(1, username);
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                FriendDynamicResult results = (FriendDynamicResult) result;
                if (0 == results.getStatus()) {
                    List<FriendDynamicResult.DynamicTopic> topics = results.getData();
                    if (topics != null && topics.size() > 0) {
                        data.addAll(topics);
                        // setShow(true) here, while the paged loaders pass false.
                        mAdapter.setShow(true);
                        judge();
                    }
                }
                refreshAndloading();
            }
        });
    }

    /**
     * Topic currently being acted on; the like, comment and add-friend callbacks read it when
     * their response arrives, not when the request was made.
     */
    private FriendDynamicResult.DynamicTopic topic;

    /**
     * 点赞或取消点赞，isClickOrCannel：1点赞，其他取消
     */
    private void getClickData(final String u, final String topicNo, final int isClickOrCannel, final CheckBox c) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                return RequestNear.getInstance().handleClickLike(u, topicNo, isClickOrCannel);
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                ClickLikeResult clr = (ClickLikeResult) result;
                ToastUtil.show(clr.getInfo());
                if (0 == clr.getStatus()) {
                    // The checkbox text must be a plain integer, or Integer.parseInt throws
                    // NumberFormatException.
                    int size = Integer.parseInt(c.getText().toString());
                    // The count, check state and click list change only when both topic and its
                    // click list are non-null; otherwise the server result is shown as a toast and
                    // nothing else changes.
                    if (topic != null) {
                        List<FriendDynamicResult.DynamicTopic.ClickData> clickMaplist = topic.getClickMaplist();
                        if (clickMaplist != null) {
                            if (isClickOrCannel == 1) {
                                c.setChecked(true);
                                size = size + 1;
                                FriendDynamicResult.DynamicTopic.ClickData clickData = new FriendDynamicResult.DynamicTopic.ClickData();
                                clickData.setUsername(u);
                                clickData.setHeadimg(BaseApplication.getUserInfo().getAvatarfile());
                                clickData.setNickname(BaseApplication.getUserInfo().getNickname());
                                // The current user goes to the front of the click list, so the
                                // newest like is listed first.
                                clickMaplist.add(0, clickData);
                            } else {
                                c.setChecked(false);
                                size = size - 1;
                                // Every entry whose username equals u is removed, not just the
                                // first one.
                                for (int i = 0; i < clickMaplist.size(); i++) {
                                    FriendDynamicResult.DynamicTopic.ClickData clickData = clickMaplist.get(i);
                                    if (clickData != null && u.equals(clickData.getUsername())) {
                                        clickMaplist.remove(i);
                                    }
                                }
                            }
                            c.setText(size + "");
                            refreshAndloading();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtil.show(clr.getInfo());
                }
            }
        });
    }

    private EditText et_comment;

    private CommentResult.CommentData cd;

    /***
     * 评论
     */
    private void getCreateComment(final String topicNo, final String parentCommentNo, final String parentusername, final String childusername, final String content) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                return RequestNear.getInstance().createComment(topicNo, parentCommentNo, parentusername, childusername, content);
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                CommentResult results = (CommentResult) result;
                if (0 == results.getStatus()) {
                    // The local list is patched only when a target topic is set and index is not
                    // -1; otherwise only the adapter is refreshed.
                    if (index != -1 && topic != null) {
                        // This local cd is the comment the server just created;
                        // NearFragment.this.cd is the comment being replied to, set outside this
                        // method.
                        CommentResult.CommentData cd = results.getCommentData();
                        if (cd != null) {
                            List<CommentResult.CommentData> commentlist = topic.getCommentlist();
                            FriendDynamicResult.DynamicTopic.Topic t = topic.getTopic();
                            if (t != null)
                                t.setCommentcount(t.getCommentcount() + 1);
                            CommentResult.CommentData.Commentuser commentuser = new CommentResult.CommentData.Commentuser();
                            commentuser.setImagepath(BaseApplication.getUserInfo().getAvatarfile());
                            commentuser.setNickname(BaseApplication.getUserInfo().getNickname());
                            commentuser.setUsername(BaseApplication.getUserInfo().getUsername());

                            cd.setCommentuser(commentuser);
                            // Parent author details are attached only for a reply, and only when
                            // the replied-to comment and its author are known; otherwise the new
                            // comment is shown without a parent.
                            if (!TextUtils.isEmpty(parentCommentNo)) {
                                if (NearFragment.this.cd != null && NearFragment.this.cd.getCommentuser() != null) {
                                    CommentResult.CommentData.ParentComment parentComment = new CommentResult.CommentData.ParentComment();
                                    parentComment.setParentimagepath(NearFragment.this.cd.getCommentuser().getImagepath());
                                    parentComment.setParentnickname(NearFragment.this.cd.getCommentuser().getNickname());
                                    parentComment.setParentusername(NearFragment.this.cd.getCommentuser().getUsername());
                                    cd.setParentcommentuser(parentComment);
                                }
                            }
                            if (commentlist == null) {
                                commentlist = new ArrayList<>();
                                topic.setCommentlist(commentlist);
                            }
                            commentlist.add(cd);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // The input is cleared and the keyboard hidden only after success, so a failed
                    // comment stays editable.
                    et_comment.setText(null);
                    hideKeyboard();
                } else {
                    ToastUtil.show(results.getInfo());
                }
                // Loading is cancelled on both success and failure.
                cancelLoading();
            }
        });
    }

    /***
     * 删除动态
     */
    private void deleteTopic(final FriendDynamicResult.DynamicTopic topic) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                // Expects topic.getTopic() to be non-null; the topic number is read on the
                // background thread.
                return RequestNear.getInstance().deleteTopic(topic.getTopic().getTopicNo());
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                Result results = (Result) result;
                ToastUtil.show(results.getInfo());
                if (0 == results.getStatus()) {
                    refreshAndloading();
                    // Removes the given object from the list; if the host is TopicItemActivity,
                    // its count title is updated and it is marked as changed.
                    data.remove(topic);
                    if (getActivity() instanceof TopicItemActivity) {
                        TopicItemActivity ti = (TopicItemActivity) getActivity();
                        ti.setTopiccountTitle();
                        ti.isChange = true;
                    }
                } else {
                    ToastUtil.show(results.getInfo());
                }
            }
        });
    }

    /***
     * 删除评论
     */
    private void deleteComment(final String topicNo, final String commentNo, final String username) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                return RequestNear.getInstance().deleteComment(topicNo, commentNo, username);
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                CommentResult results = (CommentResult) result;
                // On success nothing local changes here; only a failure is reported.
                if (0 != results.getStatus()) {
                    ToastUtil.show(results.getInfo());
                }
            }
        });
    }

    /***
     * 获取当前话题
     */
    private void findOneTheme(final TextView tvTheme, final String username, final String themeNo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                return RequestNear.getInstance().findOneTheme(username, themeNo);
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                ThemeData td = (ThemeData) result;
                if (0 == td.getStatus()) {
                    // On status 0, td.getData() is used without a null check.
                    tvTheme.setText("# " + td.getData().getThemename());
                }
            }
        });
    }

    private void addUser(final String username, final String con) {
        showLoading("请稍候");
        //发送好友请求
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                return RequestFriend.getInstance().addFriend(
                        BaseApplication.getUserInfo().getUserRelativeName(), username, "", "", con);
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                Result loginResult = (Result) result;

                if (loginResult.getStatus() == 0) {
                    // The saved friend record is built from the current topic's author, not from
                    // the username argument.
                    if (topic != null && topic.getUser() != null) {
                        User user = topic.getUser();
                        User userList = new User();
                        userList.setUsername(user.getUsername());
                        userList.setNickname(user.getNickname());
                        // The avatar is the first head image's path, and only when that list has a
                        // non-null first entry.
                        if (user.getImgforheadlist() != null && !user.getImgforheadlist().isEmpty()) {
                            if (user.getImgforheadlist().get(0) != null) {
                                userList.setAvatarfile(user.getImgforheadlist().get(0).getImagepath());
                            }
                        }

                        userList.setUserType(1);
                        userList.setRelation(4);
                        userList.setLocationX(user.getLocationX());
                        userList.setLocationY(user.getLocationY());
                        FriendDBManager dbm = new FriendDBManager();
                        // Written only after the server accepts the request; loading is cancelled
                        // and the server message shown whether or not it succeeded.
                        dbm.saveUser(userList);
                    }
                }
                cancelLoading();
                ToastUtil.show(loginResult.getInfo());
            }
        });
    }

    /***
     * 关键字搜索
     */
    public void keyWordSearch(final String keyWords, final String circleno, final int category, final int pageN, final int pageSize) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                return RequestDiscover.getInstance().getHomePageSearchNew(BaseApplication.getUserInfo().getUserRelativeName(), keyWords, circleno, category, pageN, pageSize);
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                FriendDynamicResult lawyerFriendResult = (FriendDynamicResult) result;
                if (0 == lawyerFriendResult.getStatus()) {
                    if (lawyerFriendResult.getData() != null && lawyerFriendResult.getData().size() > 0) {
                        // The clear/append choice follows the fragment's pageNum, while the
                        // request itself uses pageN from the caller.
                        if (pageNum == 1) {
                            data.clear();
                        }
                        data.addAll(lawyerFriendResult.getData());
                        pageNum++;
                        refreshLayout.setLoadingMore(true);
                        judge();

                        // Fewer than five items on this page is taken as the last page.
                        if (lawyerFriendResult.getData().size() < 5) {
                            refreshLayout.setLoadingMore(false);
                        }
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }

                } else {
                    ToastUtil.show(lawyerFriendResult.getInfo());
                }
                // Shows either the result list or the keyword empty view, never both.
                if (null != data && data.size() > 0) {
                    linearLayout.setVisibility(View.VISIBLE);
                    rlKeywordEmptyLayout.setVisibility(View.GONE);
                } else {

                    linearLayout.setVisibility(View.GONE);
                    rlKeywordEmptyLayout.setVisibility(View.VISIBLE);
                }

                refreshLayout.setRefreshing(false);
                cancelLoading();
            }
        });
    }

    /**
     * 查询话题圈主题圈的动态列表
     */
    private void findTopicListOfThemeCircle(final String username, final String themeNo) {
        // The spinner starts before the request and is stopped first thing in onPostExecute.
        refreshLayout.setRefreshing(true);
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                return RequestNear.getInstance().findTopicListOfThemeCircle(username, pageNum, themeNo);
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                FriendDynamicResult lawyerFriendResult = (FriendDynamicResult) result;
                refreshLayout.setRefreshing(false);
                if (0 == lawyerFriendResult.getStatus()) {
                    List<FriendDynamicResult.DynamicTopic> topics = lawyerFriendResult.getData();
                    if (topics != null && topics.size() > 0) {
                        if (pageNum == 1) {
                            data.clear();
                        }
                        data.addAll(topics);
                        mAdapter.notifyDataSetChanged();
                        pageNum++;
                        refreshLayout.setLoadingMore(true);
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }
                } else {
                    // Failure toasts are shown only for a real user name (not empty and not
                    // "nouser") and only while isCollection is set.
                    if (!TextUtils.isEmpty(username) && !TextUtils.equals("nouser", username)) {
                        if (isCollection) {
                            ToastUtil.show(lawyerFriendResult.getInfo());
                        }
                    }
                }
                // With a header-style empty view, only the header is toggled; without one, the
                // whole list is swapped for emptyLayout.
                if (data.isEmpty()) {
                    if (emptyLayoutHeader != null) {
                        emptyLayoutHeader.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (emptyLayoutHeader != null) {
                        emptyLayoutHeader.setVisibility(View.GONE);
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }

                }
                // Two items or fewer turns load-more off, whatever the page returned.
                if (null == data || data.size() <= 2) {
                    refreshLayout.setLoadingMore(false);
                }
                // isCollection is reset on every response, so a failure toast is shown at most
                // once per request that set it.
                isCollection = false;
            }
        });
    }

    public void findCollectImg() {
        // Falls back to the logged-in user only when username is empty; "nouser" is not empty and
        // is passed through as is.
        if (!TextUtils.isEmpty(username)) {
            findCollections(username);
        } else {
            findCollections(BaseApplication.getUserInfo().getUsername());
        }
    }


    /**
     * 获取收藏的动态
     */
    public void findCollections(final String username) {
        refreshLayout.setRefreshing(true);
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                return RequestMe.getInstance().findCollections(username);
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                FriendDynamicResult lawyerFriendResult = (FriendDynamicResult) result;
                if (0 == lawyerFriendResult.getStatus()) {
                    List<FriendDynamicResult.DynamicTopic> topics = lawyerFriendResult.getData();
                    // Collections are not paged: every successful response replaces the whole
                    // list, and pageNum is neither read nor advanced here.
                    data.clear();
                    if (topics != null && topics.size() > 0) {
                        // 倒序加入列表
                        int count = 0;
                        // Walks the server list from the end while the insert index climbs from 0,
                        // so the list is stored reversed: [A, B, C] becomes [C, B, A].
                        for (int i = topics.size() - 1; i >= 0; i--, count++) {
                            data.add(count, topics.get(i));
                        }
                        refreshLayout.setLoadingMore(true);
                    } else {
                        refreshLayout.setLoadingMore(false);
                        // An empty collection shows the server message only while isCollection is
                        // set.
                        if (isCollection) {
                            ToastUtil.show(lawyerFriendResult.getInfo());
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (isCollection) {
                        isCollection = false;
                        ToastUtil.show(lawyerFriendResult.getInfo());
                    }
                }
                refreshLayout.setRefreshing(false);
                //如果集合为空，显示一个"暂无结果"的页面，否则隐藏
                if (null != collectionLayout) {
                    if (data.size() == 0) {
                        collectionLayout.setVisibility(View.VISIBLE);
                        tvCollection.setText("您还没有收藏的动态哦~");
                    } else {
                        collectionLayout.setVisibility(View.GONE);
                    }
                }
                isCollection = false;
            }
        });
    }
}
