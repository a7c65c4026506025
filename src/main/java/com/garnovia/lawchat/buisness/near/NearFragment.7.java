package com.garnovia.lawchat.buisness.near;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic;
import com.garnovia.lawchat.model.entity.near.AddAttention;
import com.garnovia.lawchat.model.entity.near.AttentionResult;
import com.garnovia.lawchat.model.entity.near.AttentionResult.Attentions;
import com.garnovia.lawchat.model.entity.near.AttentionResult.Blogger;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.expression.ExpressionFragment;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnTouchListener, View.OnClickListener, AdapterView.OnItemClickListener, UMShareListener, AbsListView.OnScrollListener {

    private LinearLayout layout_bottom;
    private EditText et_comment;
    private RefreshLayout refreshLayout;
    public ListView mListView;
    private HomeDynamicAdapter mAdapter;
    private List<DynamicTopic> data = new ArrayList<>();
    public int pageNum = 1;
    private InputMethodManager inputMethodManager;
    private DynamicTopic topic;
    private ExpressionFragment expressionFragment;
    private int type;
    private String filtercode = "123";
    /**
     * Read once, when the fragment is created. Page 69 later replaces an empty value with the
     * stored login name or "nouser".
     */
    private String username = BaseApplication.getUserInfo().getUserRelativeName();
    private int page;
    private RelativeLayout layout_header;
    private boolean isCollection = false;// 是否收藏
    private String themeNo = "";
    private boolean isAttentionStatus = false;
    private List<Attentions> attentions = new ArrayList<>();
    private boolean FLAG_FROM_WORK_SEARCH;
    private String strKeyWords;
    private int searchgCategory;
    private String strCode;
    private CircleImageView ivHeader;
    private int circleCategory = 0;
    private int citycircleId;
    private String circleNo = "";

    private void addAttention(final int position, final String username_, final String following) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String extra) {
                return RequestNear.getInstance().addAttention(username_, following);
            }

            @Override
            public void onPostExecute(Serializable serializable, String extra) {
                cancelLoading();
                AddAttention attention = (AddAttention) serializable;
                if (attention.getStatus() == 0) {
                    ToastUtil.show("关注成功！", 0);
                    // Marked true after a successful follow or unfollow. The attention-list
                    // loaders set it back to false once the server list has been read.
                    SharedPreferenceManager.setAttentionStatus(username, true);

                    DynamicTopic dt = data.get(position);
                    if (dt != null) {
                        Attentions a = new Attentions();
                        AttentionResult mAR = new AttentionResult();
                        Blogger b = mAR.new Blogger();
                        b.setUsername(following);
                        a.setBlogger(b);
                        // Only "0" and "1" set ismutual; any other info value leaves the new
                        // entry's default untouched. position must still be a valid index into
                        // data, because the list is read before the null check.
                        if (attention.getInfo().equals("0")) {
                            a.setIsmutual(0);
                        } else if (attention.getInfo().equals("1")) {
                            a.setIsmutual(1);
                        }
                        attentions.add(a);
                        judge();
                    }
                    // The follow count is bumped only when this fragment is hosted by
                    // MainActivity.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).refreshAttentionNum(1);
                    }
                } else {
                    ToastUtil.show("关注失败！", 0);
                }
                cancelLoading();
            }
        });
    }

    private void cancelAttention(final int position, final String username, final String following) {
        showLoading("取消中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String extra) {
                return RequestNear.getInstance().cancelAttention(username, following);
            }

            @Override
            public void onPostExecute(Serializable serializable, String extra) {
                cancelLoading();
                AddAttention attention = (AddAttention) serializable;
                if (attention.getStatus() == 0) {
                    ToastUtil.show("取消成功！", 0);
                    SharedPreferenceManager.setAttentionStatus(username, true);
                    DynamicTopic dt = data.get(position);
                    if (dt != null) {
                        removeAttention(following);
                    }
                } else {
                    ToastUtil.show("取消失败！", 0);
                }
            }
        });

    }

    /**
     * 主页添加关注的人
     */
    private void addAttention(String bloggerName) {
        Attentions a = new Attentions();
        AttentionResult mAR = new AttentionResult();
        // Blogger is an inner class, so it needs an AttentionResult instance to be created.
        Blogger b = mAR.new Blogger();
        b.setUsername(bloggerName);
        a.setBlogger(b);
        a.setIsmutual(0);
        attentions.add(a);
        judge();
    }

    /**
     * 主页移除某个人
     */
    private void removeAttention(String bloggerName) {
        Attentions a = new Attentions();
        AttentionResult mAR = new AttentionResult();
        Blogger b = mAR.new Blogger();
        b.setUsername(bloggerName);
        a.setBlogger(b);
        attentions.remove(a);
        judge();
    }

    /**
     * 根据关注列表更新动态的关注状态
     */
    private void judge() {
        if (isAttentionStatus && attentions != null && attentions.size() != 0) {
            if (TextUtils.equals("nouser", username)) {
                for (int i = 0; i < data.size(); i++) {
                    DynamicTopic dt = data.get(i);
                    if (dt != null) {
                        dt.setIsmutual(-1);
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                int len = attentions.size();
                for (int i = 0; i < data.size(); i++) {
                    DynamicTopic dt = data.get(i);
                    if (dt != null) {
                        if (dt.getUser() != null) {
                            String name = dt.getUser().getUsername();
                            for (int j = 0; j < len; j++) {
                                Attentions a = attentions.get(j);
                                if (a != null && a.getBlogger() != null) {
                                    String bloggerName = a.getBlogger().getUsername();
                                    if (bloggerName.equals(name)) {
                                        dt.setIsmutual(0);
                                        break;
                                    }
                                }
                                // This runs only when the last entry is reached without a match,
                                // because a match breaks out first. So a topic is marked -1 only
                                // after all of attentions has been checked.
                                if (j + 1 == len) {
                                    dt.setIsmutual(-1);
                                }
                            }

                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        } else {
            for (int i = 0; i < data.size(); i++) {
                DynamicTopic dt = data.get(i);
                if (dt != null) {
                    dt.setIsmutual(-1);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns 1 and shows a login prompt when either the stored username or the stored password is
     * empty. Returns 0 when both are present.
     */
    public int judgeLoginStatusDialog() {
        if (TextUtils.isEmpty(SharedPreferenceManager.getUserName()) || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            builder.setMessage("请先登录");
            builder.setMessageGravity(Gravity.CENTER);
            builder.setMessageSize(17);
            builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LoginActivity.invoke(getActivity());
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Loads up to 1000 followed users starting at offset 0. An empty or missing server list keeps
     * the current entries rather than clearing them.
     */
    private void findAttentionList(final boolean isRefresh) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String extra) {
                return RequestNear.getInstance().findAttentionListData(username, 0, 1000);
            }

            @Override
            public void onPostExecute(Serializable serializable, String extra) {
                AttentionResult mAR = (AttentionResult) serializable;
                if (mAR.getStatus() == 0) {
                    SharedPreferenceManager.setAttentionStatus(username, false);
                    List<AttentionResult.Attentions> followerEntities = mAR.getData().getFollowerEntities();
                    if (followerEntities != null && followerEntities.size() > 0) {
                        attentions.clear();
                        attentions.addAll(followerEntities);
                    }
                    // On a refresh, judge is skipped because findIndexTopics reloads page 1.
                    // isAttentionStatus is set for that path even when the request fails.
                    if (!isRefresh) {
                        judge();
                    }
                }
                if (isRefresh) {
                    isAttentionStatus = true;
                    refreshLayout.setRefreshing(true);
                    pageNum = 1;
                    mListView.setSelection(0);
                    findIndexTopics(username);
                }
            }
        });
    }

    private void findAttentionList() {
        findAttentionList(false);
    }

    private void findUserAttentionList(final boolean flag) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String extra) {
                return RequestNear.getInstance().findAttentionListData(username, 0, 1000);
            }

            @Override
            public void onPostExecute(Serializable serializable, String extra) {
                AttentionResult mAR = (AttentionResult) serializable;
                if (mAR.getStatus() == 0) {
                    SharedPreferenceManager.setAttentionStatus(username, false);
                    List<AttentionResult.Attentions> followerEntities = mAR.getData().getFollowerEntities();
                    if (followerEntities != null && followerEntities.size() > 0) {
                        attentions.clear();
                        attentions.addAll(followerEntities);
                    }
                }
                // Set even when the request fails, so judge runs on whatever list is already held.
                // When flag is true, the current page is reloaded from page 1.
                isAttentionStatus = true;
                if (flag) {
                    pageNum = 1;
                    refreshAndloading();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The own avatar is shown only on page 69 (the home page, per its case comment) and only
        // when both a stored username and a stored password exist.
        if (page == 69 && !TextUtils.isEmpty(SharedPreferenceManager.getUserName()) && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.morentouxiang).showImageOnLoading(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang).build();
            if (ivHeader != null)
                ImageLoader.getInstance().displayImage(URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()) + "", ivHeader, options);
        }
        refreshUserHeader();
    }

    /**
     * Tries the local attention list first. It falls back to the server when the local list is
     * empty or the status is not 0, and only a non-empty local result enables follow marking here.
     */
    private void findLocalUserAttentionList() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String extra) {
                return RequestNear.getInstance().findLocalAttentionListData(username, 0, 1000);
            }

            @Override
            public void onPostExecute(Serializable serializable, String extra) {
                AttentionResult mAR = (AttentionResult) serializable;
                if (mAR.getStatus() == 0) {
                    List<AttentionResult.Attentions> followerEntities = mAR.getData().getFollowerEntities();
                    if (followerEntities != null && followerEntities.size() > 0) {
                        attentions.clear();
                        attentions.addAll(followerEntities);
                        isAttentionStatus = true;
                    } else {
                        findUserAttentionList(false);
                    }
                } else {
                    findUserAttentionList(false);
                }
            }
        });
    }

    /**
     * 添加好友
     */
    private void initDialog(final String username) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item_edi, null);
        final EditText edt = (EditText) view.findViewById(R.id.edi_dialog);
        // The default greeting uses the nickname, falling back to magicno when the nickname is
        // empty.
        if (TextUtils.isEmpty(BaseApplication.getUserInfo().getNickname())) {
            edt.setText("我是" + BaseApplication.getUserInfo().getMagicno());
        } else {
            edt.setText("我是" + BaseApplication.getUserInfo().getNickname());
        }
        builder.setTitle("添加好友");
        builder.setContentView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String input = edt.getText().toString();
                // Only an exactly empty string is rejected; whitespace passes. Returning without
                // dismiss keeps the dialog open for another try.
                if ("".equals(input)) {
                    ToastUtil.show("内容不能为空", 0);
                    return;
                } else {
                    dialog.dismiss();
                    // The field is cleared before the request so the dialog's text does not carry
                    // over.
                    edt.setText(null);
                    addUser(username, input);

                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                edt.setText(null);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    public void onLoad() {
        refreshAndloading();
    }

    @Override
    public void onRefresh() {
        // A pull-down refresh always restarts at page 1. It also leaves work-search mode, so page
        // 69 goes back to index topics.
        pageNum = 1;
        FLAG_FROM_WORK_SEARCH = false;
        // The followed list is refetched only when a change is flagged for this user. The topic
        // reload then starts without waiting for it.
        if (SharedPreferenceManager.isChangeAttention(username)) {
            findUserAttentionList(false);
        }
        refreshAndloading();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        layout_bottom.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
        getChildFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
        // Returning false lets the list still scroll or click after the comment bar, keyboard and
        // expression panel are hidden.
        return false;// 让这个事件进一步被处理
    }

    public interface OnScrollListener {
        void onScrollTop();
    }

    /**
     * The switch is keyed on the page code, and pageNum must already be set by the caller: 1 for a
     * refresh, higher for load-more. When loading a later page, the pull-to-refresh spinner is
     * turned off so only the load-more indicator shows.
     */
    private void refreshAndloading() {
        // isCollection is set on every load, whatever the page.
        isCollection = true;
        if (pageNum > 1 && refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        switch (page) {
            // Codes 98, 97 and 112 all load industry-circle topics and differ only in type: 0, 1
            // and 3. Only 98 also loads the user's own industry and the industries they follow.
            case 98:// 我的职业圈
                type = 0;
                findMyIndustryAndTopic();
                findTopicListOfIndustryCircle(username, type, filtercode);
                findMyAttentionIndustry(username);
                break;
            case 97:
                type = 1;
                findTopicListOfIndustryCircle(username, type, filtercode);
                break;
            case 112:
                type = 3;
                findTopicListOfIndustryCircle(username, type, filtercode);
                break;
            case 69:// 首页
                // The empty username falls back to the stored login name, then to "nouser". judge
                // treats "nouser" as a guest and clears every follow flag.
                if (TextUtils.isEmpty(username)) {
                    username = SharedPreferenceManager.getUserName();
                }
                if (TextUtils.isEmpty(username)) {
                    username = "nouser";
                }
                // Work-search mode keeps the home page showing keyword results, 20 per page.
                if (FLAG_FROM_WORK_SEARCH) {
                    keyWordSearch(strKeyWords, strCode, searchgCategory, pageNum, 20);
                } else {
                    findIndexTopics(username);
                }
                break;
            case 1011:// 我的收藏列表
                findCollections(username);
                break;
            case 36:// 我的主题列表
                // Pages 36 and 66 show topics from all followed themes when no themeNo is set,
                // otherwise that one theme. Only 36 also loads the user's own themes.
                if ("".equals(themeNo)) {
                    findAttentionThemeTopics();
                } else {
                    findTopicListOfThemeCircle(username, themeNo);
                }
                findMyTheme(username);
                break;
            case 66:// 我的关注列表
                if ("".equals(themeNo)) {
                    findAttentionThemeTopics();
                } else {
                    findTopicListOfThemeCircle(username, themeNo);
                }
                break;
            case 93:
                // With no themeNo, page 93 loads nothing.
                if (!TextUtils.isEmpty(themeNo)) {
                    findTopicListOfThemeCircle(username, themeNo);
                }
                break;
            case 1001:
            case 1004:
                keyWordSearch(strKeyWords, strCode, searchgCategory, pageNum, 20);
                break;
            case 1030: {
                findJoinedCitycircleByUsername();//加入的城市圈
                findTopicListOfCityCircleE();
            }
            break;
            case 1032: {
                // The header is hidden, and topics load only for a citycircleId of 0 or above.
                layout_header.setVisibility(View.GONE);
                if (citycircleId > -1) {
                    findTopicListOfCityCircle(citycircleId);
                }
            }
            break;
            case 2010: {
                type = 0;
                homePageRefresh(circleCategory, strKeyWords);
            }
            break;
            case 2011: {
                selectStickTopic(1, circleNo, circleCategory);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The header ad is refreshed only when MainActivity holds ad data with showbanner set.
     */
    private void updateAdPage() {
        //广告
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).adInfo != null && ((MainActivity) getActivity()).adInfo.getData() != null && ((MainActivity) getActivity()).adInfo.getData().isShowbanner())
            refreshHeaderAd(((MainActivity) getActivity()).adInfo.getData().getImagepath());
    }

    public void homePageRefresh(int category, String keywords) {
        this.circleCategory = category;
        this.strKeyWords = keywords;
        // Categories below 4 are recommendations. Logged-in users get a per-user feed plus a
        // category sync, guests get the generic feed, and both refresh the ad header.
        if (circleCategory < 4) {
            //推荐
            if (BaseApplication.getUserInfo().isLogin()) {
                recommendTopicByUsername(username, circleCategory, true);
                updateCirleCategoryListRemote();//同步圈子类别更新
            } else {
                //游客浏览
                recommendTopic(circleCategory);
            }

            updateAdPage();//广告
        } else {//搜索
            // 4 and above is a keyword search with an empty code and category 0, 20 results per
            // page.
            keyWordSearch(strKeyWords, "", 0, pageNum, 20);
        }
    }

    public void showJoinIndustryDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessageGravity(Gravity.CENTER);
        builder.setMessage("您还没有设置自己的职业圈");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CircleListFragmentIndustry.invoke(getActivity(), "industry_list", "职业圈", "");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
