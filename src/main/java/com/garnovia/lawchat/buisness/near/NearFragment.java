/*
 * Shows a paged feed of posts in a ListView, and the integer `page` argument decides which feed,
 * header and loaders are used. initUI reads the fragment arguments, adds the header views for that
 * page and starts its first loader. Each loader is a putAsyncTask: doInBackground calls a Request*
 * singleton, and onPostExecute merges the reply into the shared `data` list behind mAdapter. The
 * counter pageNum drives paging: loaders clear `data` when it is 1 and advance it after a
 * non-empty page, and refresh and load-more both go through refreshAndloading, which switches on
 * `page` again. Row actions from HomeDynamicAdapter reach setPop, which stores the tapped post in
 * `topic` and `index`, so popup clicks handled later in onClick act on that post. The follow list
 * `attentions` is merged into posts by judge, and onActivityResult reconciles changes returned by
 * screens this fragment opens.
 */
package com.garnovia.lawchat.buisness.near;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.discover.circle.IndustryCircleFragment;
import com.garnovia.lawchat.buisness.discover.circle.LifeCircleAdapter;
import com.garnovia.lawchat.buisness.discover.circle.LifeCircleFragment;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.buisness.discover.globalcircle.GlobalFragment;
import com.garnovia.lawchat.buisness.discover.globalcircle.GlobalHomeAdapter;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.buisness.homepage.search.HomePageSearchActivity;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.buisness.person.circle.PersonIndustryAdapter;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.discover.CircleDetail;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;
import com.garnovia.lawchat.model.entity.me.AttentionIndustryResult;
import com.garnovia.lawchat.model.entity.near.AttentionResult;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchat.widget.CommonVideoView;
import com.garnovia.lawchat.widget.FullListView;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialogUtil;
import com.garnovia.lawchatlib.expression.ExpressionFragment;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareListener;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.buisness.contacts.CircleContactsFragment;
import com.garnovia.lawchat.buisness.discover.NewMediaVideoFragment;
import com.garnovia.lawchat.buisness.discover.TopicItemActivity;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.buisness.discover.circle.IndustryChoiceFragment;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentGlobal;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.mankeep.ManKeepListActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.ForwardMessageActivity;
import com.garnovia.lawchat.buisness.message.add.group.JuBaoFragment;
import com.garnovia.lawchat.buisness.near.info.DynamicInfoActivity;
import com.garnovia.lawchat.buisness.near.life.CreateLifeAcitivity;
import com.garnovia.lawchat.buisness.person.PersonFragment;
import com.garnovia.lawchat.city.act.SameCityActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic.ClickData;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic.Topic;
import com.garnovia.lawchat.model.entity.discover.global.AttentionGlobalResult;
import com.garnovia.lawchat.model.entity.me.AttentionIndustryResult.AttentionIndustry;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.model.entity.near.AddAttention;
import com.garnovia.lawchat.model.entity.near.AttentionResult.Attentions;
import com.garnovia.lawchat.model.entity.near.AttentionResult.Blogger;
import com.garnovia.lawchat.model.entity.near.ClickLikeResult;
import com.garnovia.lawchat.model.entity.near.CommentResult.CommentData;
import com.garnovia.lawchat.model.entity.near.LifeCircleMyResult;
import com.garnovia.lawchat.model.entity.near.ThemeData;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.ImageSaveUtils;
import com.garnovia.lawchat.utils.ImgCollectInterFace.ImgCollectBack;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.KeyBoardUtils;
import com.garnovia.lawchat.utils.ShareToHotUtils;
import com.garnovia.lawchat.widget.SelectPopuwindow.ClickListener;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements the refresh, load-more, touch, click, item-click, share and scroll listener
 * interfaces itself, so one method of each kind serves the list, the refresh layout, the comment
 * bar and all popups built here. The share-listener callbacks only toast the outcome.
 */
public class NearFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnTouchListener, View.OnClickListener, AdapterView.OnItemClickListener, UMShareListener, AbsListView.OnScrollListener {

    /**
     * Post menu popup (add friend, message, collect, report, delete, top, featured), built once in
     * userRelationPop. setPop toggles its items for each action, and setScreenPop places and shows
     * it.
     */
    private PopupWindow rePopupWindow;
    private RelativeLayout layout_notify;
    /**
     * layout_bottom is the comment input bar: setPop and setCommentList show it, and onTouch and
     * hideKeyboard hide it. layout_ex hosts the expression panel.
     */
    private LinearLayout layout_bottom, layout_ex;
    private ExpressionFragment expressionFragment;
    private ImageView ivEx;
    private EditText et_comment;
    private Button btn_send;
    private RelativeLayout layout_header;
    public ListView mListView;
    /**
     * emptyLayout swaps with refreshLayout for pages without a details header. industryEmptyLayout
     * sits inside the page header built by setEmptyLife. rlKeywordEmptyLayout is used only by
     * keyWordSearch.
     */
    private RelativeLayout emptyLayout, industryEmptyLayout, rlKeywordEmptyLayout;
    private HomeDynamicAdapter mAdapter;
    private PersonIndustryAdapter mAttAdapter;
    private LifeCircleAdapter headAdapter;
    private GlobalHomeAdapter globalHomeAdapter;
    public FullListView mFullListView;
    /**
     * Backing list handed to mAdapter in initUI. Every loader mutates this same list in place, so
     * each change must be followed by notifyDataSetChanged. A list position minus the header rows
     * gives the index into it (see onItemClick).
     */
    private List<FriendDynamicResult.DynamicTopic> data = new ArrayList<FriendDynamicResult.DynamicTopic>();
    /**
     * Next page to request, counted from 1. Loaders read it in doInBackground, clear data when it
     * is 1 and increment it after a non-empty page. Callers set it back to 1 before a full reload
     * and leave it alone for load-more.
     */
    public int pageNum = 1;
    private View viewHeader, emptyLayoutHeader;
    /**
     * parentName, parentNum and topicNo describe the target of the next comment. Action 101 sets
     * them for a new comment with parentNum null, setCommentList sets them for a reply, and the
     * send button passes them to getCreateComment.
     */
    private String parentName = null;
    private String parentNum = null;// 父级Number
    private String topicNo = null;// 话题编号
    /**
     * True while the expression panel is shown. The expression icon toggles it, and hideExPress
     * clears it.
     */
    private boolean flag = false;
    private boolean isflag = false;
    /**
     * Time of the previous tap on the header title, in milliseconds. onClick compares it with the
     * next tap to detect a double tap.
     */
    private long start;
    /**
     * Category code passed to the industry-circle loaders. On page 112 initUI replaces it with the
     * "code" argument.
     */
    private String filtercode = "123";
    private LifeCircleFragment lifeCircleFragment;
    private IndustryCircleFragment fragment;
    private GlobalFragment globalFragment;

    /**
     * Username sent with most requests. It becomes the literal "nouser" whenever no stored
     * username exists (and in onCreateView also when no password exists), and judge treats
     * "nouser" as signed out.
     */
    private String username = BaseApplication.getUserInfo().getUserRelativeName();
    private SelectPopuwindow sPopuwindow, aPopuwindow;
    private View sView, aView;
    private LinearLayout layout_pop;
    private TextView tv_delete, tv_add_friend, tv_collection, tv_report, tv_message;
    private View tv_line1, tv_line2, tv_line3, tv_line4;
    /**
     * Works as a show-error flag. refreshAndloading sets it true, and several loaders toast a
     * failure only while it is true and then clear it, so failures of loads started by other paths
     * stay silent.
     */
    private boolean isCollection = false;
    /**
     * Comment being replied to, captured by setCommentList. When a parent comment number is
     * present, getCreateComment copies this comment's author into the new comment's parent fields.
     */
    private CommentResult.CommentData cd;

    /**
     * Adapter position of the post last acted on, set by setPop and setCommentList.
     * cancelAttention and deleteCollections use it as an index into data.
     */
    private int index;
    private int clickIndex;

    /**
     * Post last acted on, set by setPop or setCommentList. onClick popup items, sharing, likes and
     * collections all read it, so they act on whatever row was touched last. It is null until the
     * first row action.
     */
    private FriendDynamicResult.DynamicTopic topic;
    private TextView tvEmpty;
    /**
     * page is the screen mode read from the arguments (default -1) and drives every switch on page
     * in this class. type is the circle type passed to the industry loaders.
     */
    private int searchType, type, page;
    /**
     * When true, refreshes on page 69 run keyWordSearch instead of findIndexTopics. A 10012 search
     * result sets it, and onRefresh clears it.
     */
    private boolean FLAG_FROM_WORK_SEARCH;
    private boolean FLAG_IS_HIDE_HEADER_SEARCH;
    private String strKeyWords, strCode, themeName;
    private RefreshLayout refreshLayout;
    private TextView dynamic_n;

    private boolean isRefresh = true;
    /**
     * Theme whose posts are listed. On pages 36 and 66 an empty string makes refreshAndloading
     * call findAttentionThemeTopics; any other value calls findTopicListOfThemeCircle.
     */
    private String themeNo = "";

    /**
     * Becomes true once a follow list has been loaded. judge matches posts against attentions only
     * while this is true; otherwise it marks every post as not followed.
     */
    private boolean isAttentionStatus = false;// 是否关注职业圈
    private int searchgCategory;
    /**
     * Followed industries shown in the page-98 header. The field is static, so all instances share
     * one list, and setEmptyLife replaces it each time it runs.
     */
    public static ArrayList<AttentionIndustryResult.AttentionIndustry> attentionData;
    /**
     * Usernames the current user follows, kept in memory. The follow loaders fill it, addAttention
     * and removeAttention edit it locally, and judge reads it to set each post's ismutual.
     */
    private List<AttentionResult.Attentions> attentions = new ArrayList<>();
    private AttentionIndustryResult.AttentionIndustry attentionIndustry;
    /**
     * Position of the row whose video view was last reported by action 49, or -1. onScroll stops
     * commonVideoView once that position leaves the visible range.
     */
    private int currentIndex = -1;
    private ImageView ivAd;

    // 我的收藏
    private ImageView ivCollction;
    private TextView tvCollection;
    private RelativeLayout collectionLayout;
    private View cview;

    /**
     * Plain accessors for circle fragments that other screens set and read. This class only stores
     * them.
     */
    public GlobalFragment getGlobalFragment() {
        return globalFragment;
    }

    public void setGlobalFragment(GlobalFragment globalFragment) {
        this.globalFragment = globalFragment;
    }

    public IndustryCircleFragment getFragment() {
        return fragment;
    }

    /**
     * Themes shown in the header list on pages 36 and 66. Both header adapters are built over this
     * same list, and setThemes replaces its contents in place so they see the change.
     */
    private List<CreateLifeResult.Themes> ths = new ArrayList<CreateLifeResult.Themes>();

    public void setFragment(IndustryCircleFragment fragment) {
        this.fragment = fragment;
    }

    public LifeCircleFragment getLifeCircleFragment() {
        return lifeCircleFragment;
    }

    public void setLifeCircleFragment(LifeCircleFragment fragment) {
        this.lifeCircleFragment = fragment;
    }

    /**
     * Page size sent by the recommendation loaders. The other loaders pass their own sizes (15 or
     * 20) or none.
     */
    private int pageSize = 10;
    /**
     * Region tree loaded by findGlobalCity. findArear searches its children and grandchildren to
     * build area labels.
     */
    ArrayList<CityGlobal> globalArea_normal;
    /**
     * Circle id from the arguments on page 1032, -1 when missing. refreshAndloading skips loading
     * while it is negative.
     */
    private int citycircleId;
    /**
     * Category used by the recommendation loaders. homePageRefresh treats values below 4 as
     * recommendations and 4 or more as a keyword search.
     */
    private int circleCategory = 0;
    private List<CityGlobalResult.CityGlobal> cityGlobals;
    /**
     * Fields of the page-98 header, assigned in setEmptyLife and filled by findMyIndustryAndTopic.
     */
    TextView tvIndustryName;
    private LinearLayout linearLayout;
    private CircleImageView ivHeader;
    TextView tvDyanmic;
    TextView tvLivelyNum;
    TextView tvNum;
    private InputMethodManager inputMethodManager;
    private String circleNo = "";
    private TextView dynamicTop;
    private TextView dynamicFeatured;
    private View dynamicLine13;
    private View dynamicLine14;

    /**
     * Items of the horizontal header list on page 2010. Four fixed entries come first and
     * positions 0 to 3 open fixed screens. Joined circles follow, and a trailing see-more entry
     * marked with isAttention 9 may end the list.
     */
    private List<CircleContactsEntity.CircleItem> arrayCircleCategory;
    private RecyclerView.Adapter circleCategoryAdapter;

    private CommonVideoView commonVideoView;
    private ArrayList<CircleContactsEntity.CircleItem> circleItems = new ArrayList<>();
    /**
     * Every circle the user joined, delivered through handlerAllCircle. The compose button on page
     * 2010 picks its target circle from this list.
     */
    private ArrayList<CircleContactsEntity.CircleItem> circleAllItems = new ArrayList<>();
    private LoginBroadcastReceiver mReceiver = new LoginBroadcastReceiver();

    // 接收全部圈子列表
    final Handler handlerAllCircle = new Handler() {
        // handlerAllCircle uses the looper of the thread that constructs the fragment, so the
        // Message sent from a circle task's doInBackground is handled there. It replaces
        // circleAllItems only when the status is 0 and data is present.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CircleContactsEntity entity = (CircleContactsEntity) msg.obj;
            if (entity.getStatus() == 0 && entity.getData() != null) {
                circleAllItems = entity.getData();
            }
        }
    };

    /**
     * Settles the login state before inflating. Without both a stored username and password it
     * clears attentions and uses "nouser"; otherwise it starts loading the follow list, so judge
     * can mark followed authors once posts arrive.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (TextUtils.isEmpty(SharedPreferenceManager.getUserName()) || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            attentions.clear();
            username = "nouser";
        } else {
            username = SharedPreferenceManager.getUserName();

            // 获取关注 频道
            updataAttention();


        }
        View view = inflater.inflate(R.layout.fragment_near, container, false);
        return view;
    }

    /**
     * getView() returns the view only from this point on, and initUI calls findViewById on it
     * throughout, so setup runs here rather than in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        initUI();
    }

    /**
     * Reads the page mode and search options from the arguments, binds views, picks the header
     * layout and first loader for the page, then builds the popups, listeners and broadcast
     * receiver. mAdapter is created before the page switch because the loaders started there
     * notify it.
     */
    private void initUI() {
        if (getArguments() != null) {
            // page defaults to -1 when absent. No switch in this class matches -1, so no feed
            // loads in that case.
            page = getArguments().getInt("page", -1);
            strKeyWords = getArguments().getString("keywords");
            searchType = getArguments().getInt("searchType", -1);
            searchgCategory = getArguments().getInt("type_search", -1);
            FLAG_IS_HIDE_HEADER_SEARCH = getArguments().getBoolean("is_show_header_search");
            themeNo = getArguments().getString("themeNo");
            themeName = getArguments().getString("themeName");
        }
        Logger.e(this, "page===" + page);

        layout_notify = (RelativeLayout) getView().findViewById(R.id.industry_notify_dynamic_layout);
        layout_bottom = (LinearLayout) getView().findViewById(R.id.home_dynamic_bottom_comment);
        layout_ex = (LinearLayout) getView().findViewById(R.id.home_expression_bottom_layout);
        et_comment = (EditText) getView().findViewById(R.id.home_et_Sendmessage);
        btn_send = (Button) getView().findViewById(R.id.home_send_message_btn);
        ivEx = (ImageView) getView().findViewById(R.id.home_comment_expression_iv);
        layout_header = (RelativeLayout) getView().findViewById(R.id.home_dynamic_header_t);
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.home_dynamic_refreshlayout);
        mListView = (ListView) getView().findViewById(R.id.home_lv);
        emptyLayout = (RelativeLayout) getView().findViewById(R.id.dynamic_empty_layout);
        // The search header is inflated on its own and added to the list only for some pages (see
        // below). Page 2010 also uses its recycler view and avatar.
        viewHeader = View.inflate(getActivity(), R.layout.view_header_search, null);
        dynamic_n = (TextView) getView().findViewById(R.id.dynamic_n);
        rlKeywordEmptyLayout = (RelativeLayout) getView().findViewById(R.id.rl_keyword_empty_layout);
        linearLayout = (LinearLayout) getView().findViewById(R.id.home_dynamic_layout);

        ivAd = (ImageView) viewHeader.findViewById(R.id.ivAd);

        // 按当前页面打开对应的搜索类型
        viewHeader.findViewById(R.id.ll_header_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (page) {
                    case 36:
                        HomePageSearchActivity.invoke(getActivity(), 10013);
                        break;

                    case 69:
                        HomePageSearchActivity.invoke(getActivity(), 10012);

                        break;
                    case 98:
                        HomePageSearchActivity.invoke(getActivity(), 10014);

                        break;

                    case 1030:
                        HomePageSearchActivity.invoke(getActivity(), 10015);
                        break;

                    case 2010:
                        HomePageSearchActivity.invoke(getActivity(), 10013);
                        break;
                }
            }
        });

        // Adds the search header unless the arguments hide it or the page is one of four values
        // that supply their own header. Headers are added here, before setAdapter runs in the
        // delayed timer below, as older ListView releases require.
        if (!FLAG_IS_HIDE_HEADER_SEARCH && 69 != page
                && 1032 != page
                && 93 != page
                && 112 != page) {
            // Passing false for isSelectable makes the header row disabled, so taps on it do not
            // reach onItemClick.
            mListView.addHeaderView(viewHeader, null, false);
        }


        ivHeader = (CircleImageView) getView().findViewById(R.id.home_dynamic_person);
        // The expression panel is attached in one transaction and hidden in a second, so it exists
        // but starts invisible. commitAllowingStateLoss lets both commits go through even after
        // the activity has saved its state.
        expressionFragment = new ExpressionFragment();
        expressionFragment.setExpressionEditText(et_comment);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.home_expression_bottom_layout, expressionFragment).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
        // The adapter wraps the data field itself, so in-place changes to data show after a
        // notify.
        mAdapter = new HomeDynamicAdapter(getActivity(), data);
        mAdapter.setHideMoreSelect(true);
        mAdapter.setFragment(this);
        // Builds the page-specific header for pages 36, 66, 98, 1011 and 1030, and starts the
        // loaders that fill it.
        setEmptyLife();

        if (TextUtils.isEmpty(username)) {
            username = "nouser";
        }
        pageNum = 1;

        // Chooses the first load for each page. Several branches start a cached (Local) loader
        // whose callback then calls refreshAndloading or is superseded by a remote load.
        switch (page) {
            case 36:
                mListView.removeHeaderView(viewHeader);
                layout_header.setVisibility(View.GONE);
                refreshLayout.setRefreshing(true);
                findAttentionThemeTopics();
                break;
            case 66:
                layout_header.setVisibility(View.GONE);
                findAttentionThemeTopics();
                break;
            case 69:
                type = -1;
                if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName())
                        && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .showImageForEmptyUri(R.drawable.morentouxiang).showImageOnLoading(R.drawable.morentouxiang)
                            .showImageOnFail(R.drawable.morentouxiang).build();
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()), ivHeader, options);
                }
                // Shows cached index posts first. That loader's callback always calls
                // refreshAndloading, which fetches the remote first page.
                findLocalIndexTopics(username);
                layout_header.setVisibility(View.GONE);
                viewHeader.setVisibility(View.GONE);
                break;
            case 93:

                // Pages 93, 112 and 1032 use a details header with its own empty view. A non-null
                // emptyLayoutHeader makes their loaders toggle that view instead of swapping
                // emptyLayout and refreshLayout.
                View detailsHeader = View.inflate(getActivity(), R.layout.global_life_circle_details_header, null);
                emptyLayoutHeader = detailsHeader.findViewById(R.id.emptyLayout);
                layout_header.setVisibility(View.GONE);
                if (layout_header != null) {
                    mListView.removeHeaderView(layout_header);
                }
                mListView.addHeaderView(detailsHeader);
                refreshLayout.setRefreshing(true);

                if (!TextUtils.isEmpty(themeNo)) {
                    findTopicListOfThemeCircle(username, themeNo);
                }
                break;
            case 97:
                type = 1;
                layout_header.setVisibility(View.GONE);
                findLocalTopicListOfIndustryCircle(username);
                break;
            case 98:
                type = 0;
                layout_header.setVisibility(View.GONE);
                findLocalTopicListOfIndustryCircle(username);
                break;
            case 112:

                View globalDetailsHeader = View.inflate(getActivity(), R.layout.global_life_circle_details_header, null);
                emptyLayoutHeader = globalDetailsHeader.findViewById(R.id.emptyLayout);
                layout_header.setVisibility(View.GONE);
                if (layout_header != null) {
                    mListView.removeHeaderView(layout_header);
                }
                mListView.addHeaderView(globalDetailsHeader);
                type = 3;
                refreshLayout.setRefreshing(true);
                // Page 112 lists posts filtered by the "code" argument. Later reloads reuse it
                // through filtercode.
                filtercode = getArguments().getString("code");
                findTopicListOfIndustryCircle(username, type, filtercode);
                break;
            case 1001:
                page = 1001;
                // 就是没有头部搜索
                mListView.removeHeaderView(viewHeader);
                pageNum = 1;
                refreshLayout.setRefreshing(true);
                // 正常关键字搜索
                keyWordSearch(strKeyWords, strCode, searchgCategory, pageNum, 20);

                break;
            case 1011:// 收藏
                findCollections(username);
                break;
            case 1030:
                layout_header.setVisibility(View.GONE);
                findTopicListOfCityCircleE();
                break;
            case 1032:

                View globalLifeCircleDetailsHeader =
                        View.inflate(getActivity(), R.layout.global_life_circle_details_header, null);
                emptyLayoutHeader = globalLifeCircleDetailsHeader.findViewById(R.id.emptyLayout);
                layout_header.setVisibility(View.GONE);
                if (layout_header != null) {
                    mListView.removeHeaderView(layout_header);
                }
                mListView.addHeaderView(globalLifeCircleDetailsHeader);
                if (getArguments() != null) {
                    citycircleId = getArguments().getInt("citycircleId", -1);
                    findTopicListOfCityCircle(citycircleId);
                }
                break;
            case 2010:
                page = 2010;
                pageNum = 1;
                type = 0;
                viewHeader.findViewById(R.id.rl_alldynamic).setVisibility(View.VISIBLE);
                // Opens the post composer for a circle chosen from circleAllItems. The loop stops
                // at the first item with category 1 or whose code equals the user's code; with no
                // match circleItem ends as the last item. For example, with [category 2, category
                // 1] it stops at the second. When no circles are loaded, a dialog offers the
                // industry circle list instead.
                viewHeader.findViewById(R.id.llDynamic).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (judgeLoginStatusDialog() == 0) {

                            if (judgeLoginStatusDialog() == 1) {
                                return;
                            }

                            CircleDetail.Data data = new CircleDetail.Data();
                            data.setCircleName("");
                            data.setCircleNo("");

                            CircleContactsEntity.CircleItem circleItem = null;

                            if (circleAllItems != null && circleAllItems.size() > 0) {
                                for (int i = 0; i < circleAllItems.size(); i++) {
                                    circleItem = circleAllItems.get(i);
                                    if (circleItem.getCategory() == 1) {
                                        break;
                                    }

                                    if (TextUtils.equals(circleItem.getCode(), BaseApplication.getUserInfo().getCode())) {
                                        break;
                                    }
                                }
                                DynamicAddActivity.invoke(getActivity(), 30, data, circleItem);
                            } else {
                                View convertView = View.inflate(getActivity(), R.layout.view_alert_addjob, null);
                                CustomDialogUtil.getInstance().showDialog(getActivity(), convertView);
                                convertView.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        CircleListFragmentIndustry.invoke(getActivity(), "industry_list", "职业圈", "");
                                        CustomDialogUtil.getInstance().dismissDialog();
                                    }
                                });
                                convertView.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        CustomDialogUtil.getInstance().dismissDialog();
                                    }
                                });
                            }
                        }
                    }
                });

                // 获取头部服务
                initHomePageHeader();

                // Signed-in users get the cached personalised feed and then the remote one. The
                // cached callback fills data only while it is still empty, so it is dropped if the
                // remote reply arrives first and replaced by it if it arrives later.
                if (BaseApplication.getUserInfo().isLogin()) {
                    recommendTopicByUsernameLocal(username, circleCategory);
                    recommendTopicByUsername(username, circleCategory, true);
                } else {
                    recommendTopicLocal(circleCategory);
                    recommendTopic(circleCategory);
                }
                refreshLayout.setRefreshing(true);
                break;
            case 2011:
                mListView.removeHeaderView(viewHeader);
                layout_header.setVisibility(View.GONE);
                page = 2011;
                // Page 2011 shows the sticky posts of the circle named by the "circleNo" argument,
                // with its category passed along.
                circleNo = getArguments().getString("circleNo");
                circleCategory = getArguments().getInt("category");
                selectStickTopic(1, circleNo, circleCategory);
                break;
        }

        initPop();

        setAdapterData();

        userRelationPop();

        shareVideoPop();

        setListener();
        // Gaining focus hides the expression panel and asks MainActivity to hide its animation;
        // losing focus asks it to show the animation again. Both calls happen only when
        // MainActivity hosts the fragment.
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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

        // Attaches the adapter after a 300 ms delay, and onTick does nothing. Loader results that
        // arrive before this only fill data and appear once the adapter is set.
        new CountDownTimer(300, 300) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mListView.setAdapter(mAdapter);
            }
        }.start();

        // Fires when setup ends. The loaders are asynchronous, so data may still be empty at this
        // point.
        if (onPageLoaded != null) {
            onPageLoaded.onLoaded();
        }

        // Registers for the scroll-to-top broadcast; onDestroy unregisters it.
        registerLoginBroadcast();
        updateAdPage();
    }

    /**
     * Callback for the host, invoked from onScroll when the first row sits exactly at the top. It
     * is a separate interface from AbsListView.OnScrollListener, which this class also implements.
     */
    public interface OnScrollListener {
        void onScrollTop();
    }

    OnScrollListener onScrollListener;

    public interface OnPageLoaded {
        void onLoaded();
    }

    OnPageLoaded onPageLoaded;

    /**
     * Registered by registerLoginBroadcast for the local action "discover.notity.top". A
     * "currentNum" extra of 0 scrolls to the first row; posting to the list makes the selection
     * apply after any pending layout.
     */
    private class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int num = intent.getIntExtra("currentNum", -1);
            if (num == 0) {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(0);
                    }
                });
            }
        }
    }

    /**
     * Holder for circle_new_item_home rows in the page-2010 horizontal list; rootView receives the
     * click.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvCategory;
        ImageView imgView;
        View rootView;

        public HeaderHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.circle_item_title);
            tvCategory = (TextView) itemView.findViewById(R.id.tvCategory);
            imgView = (ImageView) itemView.findViewById(R.id.circle_item_iv_header);
        }
    }

    /**
     * 刷新头部广告图片
     *
     * @param url
     */
    public void refreshHeaderAd(String url) {
        // Shows the ad image from the given URL with memory and disk caching. View.setBackground
        // exists only from API 16, hence the version check before swapping the search box
        // background.
        ivAd.setVisibility(View.VISIBLE);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, ivAd, options);
        if (Build.VERSION.SDK_INT >= 16) {
            viewHeader.findViewById(R.id.ll_header_search).setBackground(getResources().getDrawable(R.drawable.shap_edittext_search1));
        }
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent inside this app process.
     */
    private void registerLoginBroadcast() {
        IntentFilter filer = new IntentFilter("discover.notity.top");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filer);
    }

    private void unRegisterLoginBroadcast() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnPageLoaded(OnPageLoaded onPageLoaded) {
        this.onPageLoaded = onPageLoaded;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterLoginBroadcast();
    }

    /**
     * Restarts the recommendation feed for the given category from page 1 behind a loading
     * indicator. It does not store category into circleCategory, so a later refreshAndloading on
     * page 2010 reloads the stored category.
     */
    public void requestTopic(int category) {
        showLoading();
        pageNum = 1;
        if (BaseApplication.getUserInfo().isLogin()) {
            recommendTopicByUsername(username, category, true);
        } else {
            recommendTopic(category);
        }


    }

    /**
     * 刷新头像
     */
    public void refreshUserHeader() {
        // Reloads the user's avatar into the page-2010 header with an 8 px corner radius. It
        // returns early when the header or its ivHeader view is missing and loads nothing while
        // mAdapter is null. The local ivHeader hides the field of the same name, which page 69
        // uses.
        if (viewHeader == null) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.morentouxiang)
                .showImageOnLoading(R.drawable.morentouxiang)
                .showImageOnFail(R.drawable.morentouxiang)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(8))
                .build();
        ImageView ivHeader = (ImageView) viewHeader.findViewById(R.id.ivHeader);
        if (ivHeader == null) {
            return;
        }
        if (mAdapter != null) {
            ImageLoader.getInstance().displayImage(URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()), ivHeader, options);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Called by the base class when this page is selected; each selection refreshes the header
     * avatar.
     */
    @Override
    public void onPageSelect() {
        super.onPageSelect();
        refreshUserHeader();
    }


    /**
     * 初始化首页头部的圈子分类列表
     */
    public void initHomePageHeader() {
        // Builds the horizontal circle list on page 2010. Clicks switch on the bound position: 0
        // to 3 are the fixed entries added by updateCirleCategoryListLocal, and later positions
        // open a circle's details by its category unless the item is the see-more entry.
        refreshUserHeader();
        RecyclerView recyclerView = (RecyclerView) viewHeader.findViewById(R.id.recyclerView);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        arrayCircleCategory = new ArrayList<CircleContactsEntity.CircleItem>();

        circleCategoryAdapter = new RecyclerView.Adapter() {


            // One options object shared by all rows; the same placeholder shows for an empty URI,
            // while loading and on failure.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.ms_more_job)
                    .showImageOnLoading(R.drawable.ms_more_job)
                    .showImageOnFail(R.drawable.ms_more_job)
                    .displayer(new RoundedBitmapDisplayer(150))
                    .build();


            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = View.inflate(getActivity(), R.layout.circle_new_item_home, null);
                return new HeaderHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder mholder, final int position) {
                HeaderHolder holder = (HeaderHolder) mholder;
                final CircleContactsEntity.CircleItem data = arrayCircleCategory.get(position);
                holder.imgView.setTag(data.getImagepath());
                String url = URL.getFileUrl(data.getImagepath());
                ImageLoader.getInstance().displayImage(url, holder.imgView, options);
                String str = data.getThemename();
                holder.tvName.setText(str);
                // isAttention 1 and 2 get differently coloured badges. Rows are recycled, so the
                // else branch must hide a badge left by an earlier binding.
                if (data.getIsAttention() == 1) {
                    holder.tvCategory.setVisibility(View.VISIBLE);
                    holder.tvCategory.setBackgroundColor(getResources().getColor(R.color.bg_blue_0db));
                    holder.tvCategory.setText("创");
                } else if (data.getIsAttention() == 2) {
                    holder.tvCategory.setVisibility(View.VISIBLE);
                    holder.tvCategory.setBackgroundColor(getResources().getColor(R.color.bg_blue));
                    holder.tvCategory.setText("加");
                } else {
                    holder.tvCategory.setVisibility(View.GONE);
                }

                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (position) {
                            case 0:
                                // judgeLoginStatusDialog returns 1 and shows a login prompt when
                                // signed out, so these entries open only for signed-in users.
                                if (judgeLoginStatusDialog() != 0) {
                                    return;
                                }
                                CreateLifeAcitivity.invode(getActivity(), 68, -1, "");
                                break;
                            case 1:
                                Intent intent = new Intent(getActivity(), SameCityActivity.class);
                                getActivity().startActivity(intent);

                                break;
                            case 2:
                                if (judgeLoginStatusDialog() != 0) {
                                    return;
                                }
                                Intent intent1 = new Intent(getActivity(), ManKeepListActivity.class);
                                getActivity().startActivity(intent1);
                                break;
                            case 3:
                                BaseFragmentActivity.toFragment(getActivity(), NewMediaVideoFragment.class);
                                break;
                            default:
                                // The see-more entry appended by updateCirleCategoryListRemote
                                // carries isAttention 9 and opens the full circle list.
                                if (data.getIsAttention() == 9) {
                                    BaseFragmentActivity.toFragment(getActivity(), CircleContactsFragment.class);
                                    return;
                                }
                                // Categories 1 to 3 open the details screen with the same category
                                // number; any other category does nothing.
                                switch (data.getCategory()) {
                                    case 1:
                                        GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 1, 1, data);
                                        break;
                                    case 2:
                                        GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 1, 2, data);
                                        break;
                                    case 3:
                                        GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 1, 3, data);
                                        break;
                                }
                        }


                    }
                });
            }

            @Override
            public int getItemCount() {
                return arrayCircleCategory.size();
            }
        };

        recyclerView.setAdapter(circleCategoryAdapter);

        updateCirleCategoryList();
    }


    /**
     * 修改圈子列表
     */
    private void updateCirleCategoryList() {
        // Starts the cached-then-remote chain: the local loader's callback always calls
        // updateCirleCategoryListRemote.
        updateCirleCategoryListLocal();
    }


    /**
     * Rebuilds the header list from the server: the four fixed entries, then joined circles, then
     * a see-more entry once the list holds at least 8 items. For example, 4 fixed plus 4 circles
     * makes 8 and adds it, while 4 plus 3 makes 7 and does not. On a failed status the earlier
     * list stays.
     */
    private void updateCirleCategoryListRemote() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String from) {
                // arrayCircleCategory is created only by initHomePageHeader. This callback can
                // also be reached from onActivityResult or homePageRefresh, so it returns when the
                // list was never built.
                if (arrayCircleCategory == null) {
                    return;
                }
                CircleContactsEntity entity = (CircleContactsEntity) result;
                if (entity.getStatus() == 0 && entity.getData() != null) {
                    arrayCircleCategory.clear();
                    CircleContactsEntity.CircleItem itemCreate = new CircleContactsEntity.CircleItem();
                    itemCreate.setThemename("创建圈子");
                    itemCreate.setImagepath("drawable://" + R.drawable.btn_create_new_circle);
                    arrayCircleCategory.add(itemCreate);

                    CircleContactsEntity.CircleItem itemSame = new CircleContactsEntity.CircleItem();
                    itemSame.setThemename("同城服务");
                    itemSame.setImagepath("drawable://" + R.drawable.same_city_icon);
                    arrayCircleCategory.add(itemSame);

                    CircleContactsEntity.CircleItem itemManKeep = new CircleContactsEntity.CircleItem();
                    itemManKeep.setThemename("圈子人脉");
                    itemManKeep.setImagepath("drawable://" + R.drawable.mankeep_icon);
                    arrayCircleCategory.add(itemManKeep);


                    CircleContactsEntity.CircleItem itemVideo = new CircleContactsEntity.CircleItem();
                    itemVideo.setThemename("视频");
                    itemVideo.setImagepath("drawable://" + R.drawable.video_icon);
                    arrayCircleCategory.add(itemVideo);

                    circleItems = entity.getData();
                    arrayCircleCategory.addAll(circleItems);
                    // 列表足够长时追加“查看更多”入口
                    if (arrayCircleCategory.size() >= 8) {
                        CircleContactsEntity.CircleItem item = new CircleContactsEntity.CircleItem();
                        item.setThemename("查看更多");
                        item.setImagepath("drawable://" + R.drawable.btn_circle_see_more);
                        item.setIsAttention(9);
                        arrayCircleCategory.add(item);
                    }
                    circleCategoryAdapter.notifyDataSetChanged();
                } else {
                    Logger.e(this, entity.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String from) {
                // Makes two requests. The full joined-circle list goes to handlerAllCircle as a
                // Message, so it is applied on the handler's thread; the index list becomes the
                // task result handled in onPostExecute.
                final CircleContactsEntity entityall = RequestFriend.getInstance().findJoinedAllCircleByUsernam(BaseApplication.getUserInfo().getUserRelativeName());
                Message message = Message.obtain();
                message.obj = entityall;
                handlerAllCircle.sendMessage(message);
                return RequestFriend.getInstance().indexfindJoinedAllCircleByUsername(BaseApplication.getUserInfo().getUserRelativeName());
            }
        });
    }

    /**
     * Shows the four fixed entries at once, then appends cached joined circles when the cached
     * reply succeeds. It adds no see-more entry and always hands over to the remote refresh, which
     * rebuilds the list from scratch.
     */
    private void updateCirleCategoryListLocal() {
        arrayCircleCategory.clear();
        CircleContactsEntity.CircleItem itemCreate = new CircleContactsEntity.CircleItem();
        itemCreate.setThemename("创建圈子");
        itemCreate.setImagepath("drawable://" + R.drawable.btn_create_new_circle);
        arrayCircleCategory.add(itemCreate);

        CircleContactsEntity.CircleItem itemSame = new CircleContactsEntity.CircleItem();
        itemSame.setThemename("同城服务");
        itemSame.setImagepath("drawable://" + R.drawable.same_city_icon);
        arrayCircleCategory.add(itemSame);

        CircleContactsEntity.CircleItem itemManKeep = new CircleContactsEntity.CircleItem();
        itemManKeep.setThemename("圈子人脉");
        itemManKeep.setImagepath("drawable://" + R.drawable.mankeep_icon);
        arrayCircleCategory.add(itemManKeep);

        CircleContactsEntity.CircleItem itemVideo = new CircleContactsEntity.CircleItem();
        itemVideo.setThemename("视频");
        itemVideo.setImagepath("drawable://" + R.drawable.video_icon);
        arrayCircleCategory.add(itemVideo);

        circleCategoryAdapter.notifyDataSetChanged();
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String from) {

                CircleContactsEntity entity = (CircleContactsEntity) result;
                if (entity.getStatus() == 0 && entity.getData() != null) {
                    circleItems = entity.getData();
                    arrayCircleCategory.addAll(circleItems);
                    circleCategoryAdapter.notifyDataSetChanged();
                } else {
                    Logger.e(this, entity.getInfo());
                }

                updateCirleCategoryListRemote();
            }

            @Override
            public Serializable doInBackground(String from) {
                final CircleContactsEntity entityall = RequestFriend.getInstance().findJoinedAllCircleByUsernamLocal(BaseApplication.getUserInfo().getUserRelativeName());
                Message message = Message.obtain();
                message.obj = entityall;
                handlerAllCircle.sendMessage(message);
                return RequestFriend.getInstance().indexfindJoinedAllCircleByUsernameLocal(BaseApplication.getUserInfo().getUserRelativeName());
            }
        });

    }


    /**
     * 创建收藏图文信息
     */
    private void createCollecImg(final String from, final String content, final String type, final String username, final String topicNo) {

        // Sends a collection request with the given fields and only toasts the server's message;
        // no row state changes.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String s) {

                Result entity = (Result) result;

                ToastUtil.show(entity.getInfo());

            }

            @Override
            public Serializable doInBackground(String s) {

                return RequestNear.getInstance().createCollections(from, content, type, username, topicNo);

            }
        });

    }

    /**
     * Builds the header above the posts for pages 36, 66, 98, 1011 and 1030 and starts the loaders
     * that fill it; other pages get no header here. Each call replaces the static attentionData
     * with a new empty list.
     */
    private void setEmptyLife() {
        attentionData = new ArrayList<AttentionIndustryResult.AttentionIndustry>();
        if (page == 36) {
            View vFull = LayoutInflater.from(getActivity()).inflate(R.layout.per_my_life_list, null);
            // Added with the default selectable flag, so a tap on this header reaches onItemClick,
            // which subtracts the header count (see there).
            mListView.addHeaderView(vFull);//将自定义的头View添加进去
            mFullListView = (FullListView) vFull.findViewById(R.id.per_life_lv);
            TextView tv = (TextView) vFull.findViewById(R.id.circle_dynamic_myindustry);
            ((RelativeLayout) vFull.findViewById(R.id.rl_join_industry)).setVisibility(View.VISIBLE);
            tv.setText("动态");
            vFull.findViewById(R.id.dynamic_empty_magin).setVisibility(View.VISIBLE);
            industryEmptyLayout = (RelativeLayout) vFull.findViewById(R.id.near_industry_empty_layout);
            // The empty placeholder is two thirds of BaseApplication.screenHeigh tall, using
            // integer division; a 1920 px screen gives 1280 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh * 2 / 3);
            industryEmptyLayout.setLayoutParams(params);

            tvEmpty = (TextView) vFull.findViewById(R.id.near_empty_tv);
            headAdapter = new LifeCircleAdapter(getActivity(), ths);
            mFullListView.setAdapter(headAdapter);
            mFullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CreateLifeResult.Themes theme = (CreateLifeResult.Themes) headAdapter.getItem(position);
                    if (theme == null)
                        return;
                    // types 5 and 6 do not open the topic page
                    if (!theme.getType().equals("5") && !theme.getType().equals("6")) {
                        // Opens the theme's topic list with request code 1009; onActivityResult
                        // reloads on pages 36 and 66 when it returns with isChange.
                        TopicItemActivity.invode(getActivity(), theme, 1009);
                    }
                }
            });
            // The adapter calls back after sticking a theme, and the list jumps to its first row.
            headAdapter.setCallBack(new LifeCircleAdapter.StickCallBack() {
                @Override
                public void setTopPosition() {
                    mListView.setSelection(0);
                }
            });
            // Loads created and followed themes; setThemes fills ths and notifies headAdapter.
            findMyTheme(username);
        } else if (page == 66) {
            View vFull = LayoutInflater.from(getActivity()).inflate(R.layout.per_my_life_list, null);
            mFullListView = (FullListView) vFull.findViewById(R.id.per_life_lv);
            vFull.findViewById(R.id.dynamic_empty_magin).setVisibility(View.VISIBLE);
            industryEmptyLayout = (RelativeLayout) vFull.findViewById(R.id.near_industry_empty_layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh * 2 / 3);
            industryEmptyLayout.setLayoutParams(params);

            tvEmpty = (TextView) vFull.findViewById(R.id.near_empty_tv);
            mListView.addHeaderView(vFull, null, false);
            headAdapter = new LifeCircleAdapter(getActivity(), ths);
            mFullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads ths by position directly; headAdapter is built over this same list, so
                    // the indexes line up.
                    CreateLifeResult.Themes theme = ths.get(position);
                    if (theme == null)
                        return;
                    TopicItemActivity.invode(getActivity(), theme, 1009);
                }
            });
            mFullListView.setAdapter(headAdapter);
        } else if (page == 98) {
            View vFull = LayoutInflater.from(getActivity()).inflate(R.layout.per_my_life_list, null);
            TextView tv = (TextView) vFull.findViewById(R.id.iv_add_industry_change);
            TextView tvDynamic = (TextView) vFull.findViewById(R.id.circle_dynamic_myindustry);
            RelativeLayout layoutName = (RelativeLayout) vFull.findViewById(R.id.rl_join_industry);
            RelativeLayout layoutItem = (RelativeLayout) vFull.findViewById(R.id.rl_industry_onitem);
            tvIndustryName = (TextView) vFull.findViewById(R.id.per_industry_name_join);
            tvNum = (TextView) vFull.findViewById(R.id.per_industry_num);
            tvLivelyNum = (TextView) vFull.findViewById(R.id.per_industry_lively_num);
            tvDyanmic = (TextView) vFull.findViewById(R.id.per_industry_dyanmic);
            layoutName.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
            layoutItem.setVisibility(View.VISIBLE);
            tvDynamic.setText("动态");
            mFullListView = (FullListView) vFull.findViewById(R.id.per_life_lv);
            vFull.findViewById(R.id.circle_dynamic_myindustry).setVisibility(View.VISIBLE);
            industryEmptyLayout = (RelativeLayout) vFull.findViewById(R.id.near_industry_empty_layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh * 2 / 3);
            industryEmptyLayout.setLayoutParams(params);

            tvEmpty = (TextView) vFull.findViewById(R.id.near_empty_tv);
            // Must follow the tvEmpty lookup above, since it writes to that field.
            handlerIndustryEmptyText();
            mListView.addHeaderView(vFull, null, false);
            attentionData = new ArrayList<AttentionIndustryResult.AttentionIndustry>();
            // mAttAdapter is built over the new attentionData list, and findMyAttentionIndustry
            // fills that list in place.
            mAttAdapter = new PersonIndustryAdapter(getActivity(), attentionData);
            mFullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            // Opens the industry picker with type 31 and request code 98. On return,
            // onActivityResult case 98 reloads posts when the type extra is 31.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 31);
                    BaseFragmentActivity.toFragment2(getActivity(), IndustryChoiceFragment.class, bundle, 98);
                }
            });
            mFullListView.setAdapter(mAttAdapter);
            findMyAttentionIndustry(username);
            findMyIndustryAndTopic();
        } else if (page == 1011) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_collection_layout, null);
            collectionLayout = (RelativeLayout) v.findViewById(R.id.collection_empty_layout);
            ivCollction = (ImageView) v.findViewById(R.id.collection_empty_iv);
            ivCollction.setImageResource(R.drawable.wushoucangdongtai);
            tvCollection = (TextView) v.findViewById(R.id.collection_empty_tv);
            // The collection empty view fills the screen height minus 45 dp converted to pixels.
            collectionLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh - DensityUtil.dp2px(getActivity(), 45.0F)));
            mListView.addHeaderView(v, null, false);
        } else if (page == 1030) {
            View vFull = LayoutInflater.from(getActivity()).inflate(R.layout.per_my_life_list, null);
            mFullListView = (FullListView) vFull.findViewById(R.id.per_life_lv);
            RelativeLayout rlName = (RelativeLayout) vFull.findViewById(R.id.rl_join_industry);
            TextView tv = (TextView) vFull.findViewById(R.id.circle_dynamic_myindustry);
            rlName.setVisibility(View.VISIBLE);
            tv.setText("动态");
            industryEmptyLayout = (RelativeLayout) vFull.findViewById(R.id.near_industry_empty_layout);
            vFull.findViewById(R.id.dynamic_empty_magin).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh * 2 / 3);
            industryEmptyLayout.setLayoutParams(params);

            tvEmpty = (TextView) vFull.findViewById(R.id.near_empty_tv);
            // globalHomeAdapter starts on this empty list; sortGlobal later fills the list and
            // also calls setData with the sorted list.
            cityGlobals = new ArrayList<CityGlobalResult.CityGlobal>();
            globalHomeAdapter = new GlobalHomeAdapter(getActivity(), cityGlobals);
            mFullListView.setAdapter(globalHomeAdapter);
            globalHomeAdapter.setTypeFrom(256);
            globalHomeAdapter.notifyDataSetChanged();
            // Starts the chain that fills the global circle header: joined circles, then the
            // region tree, then sortGlobal.
            findJoinedCitycircleByUsername();
            globalHomeAdapter.setCallBack(new GlobalHomeAdapter.GlobalStickCallBack() {
                @Override
                public void setTopPosition() {
                    mListView.setSelection(0);

                }
            });
        }
    }

    /**
     * Loads one page of industry-circle posts for circleType and categoryNo at the current
     * pageNum. It enables load-more and then turns it off when the page is empty or shorter than
     * 10 posts; 7 posts, for instance, means no further pages. A non-zero status leaves data
     * untouched but still stops the spinner.
     */
    private void findTopicListOfIndustryCircle(final String username, final int circleType, final String categoryNo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable serializable, String message) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(true);
                FriendDynamicResult result = (FriendDynamicResult) serializable;
                if (result.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> topics = result.getData();
                    if (null != topics && topics.size() > 0) {
                        if (pageNum == 1)
                            data.clear();
                        data.addAll(topics);
                        mAdapter.notifyDataSetChanged();
                        pageNum++;
                        if (topics.size() < 10)
                            refreshLayout.setLoadingMore(false);
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }

                }
                cancelLoading();

            }

            @Override
            public Serializable doInBackground(String id) {
                return RequestNear.getInstance().findTopicListOfIndustryCircle(username, String.valueOf(pageNum), circleType, categoryNo);
            }
        }); }

    /**
     * Loads personalised recommendations for page pageNum with pageSize posts. On page 1 it counts
     * the posts that are new since the last visit, shows that count in dynamic_n with an animation
     * when isAnimtion is true, and saves the first post's id for next time.
     */
    private void recommendTopicByUsername(final String username, final int free, final boolean isAnimtion) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String message) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(true);
                FriendDynamicResult result = (FriendDynamicResult) serializable;
                if (result.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> topics = result.getData();
                    if (null != topics && topics.size() > 0) {
                        if (pageNum == 1) {

                            data.clear();
                            mAdapter.notifyDataSetChanged();
                            // count the topics that came in ahead of the last one seen
                            int lastTopicId = SharedPreferenceManager.getLastTopicId();
                            // num stays 20 when no id was saved (-1). Otherwise it counts posts
                            // until the saved id: with saved id 42 and ids [50, 47, 42, 40] it
                            // gives 2. If 42 is absent every post counts, so a full page of 10
                            // gives 10.
                            int num = 20;
                            if (lastTopicId == -1) {
                                num = 20;
                            } else {
                                num = 0;
                                for (FriendDynamicResult.DynamicTopic dynamicTopic : topics) {
                                    int topicId = dynamicTopic.getTopic().getId();
                                    if (topicId != lastTopicId)
                                        ++num;
                                    else
                                        break;
                                }
                            }
                            // Shown only for a positive count and only when the caller asked for
                            // the animation; onActivityResult passes false.
                            if (num > 0 && isAnimtion) {
                                dynamic_n.setVisibility(View.VISIBLE);
                                dynamic_n.setText(String.format(getResources().getString(R.string.refresh_topic), num));
                                dynamic_n.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.in_left_out_hide));
                            }
                            // Saves the first post's id even when no banner was shown, so the next
                            // refresh counts from here.
                            SharedPreferenceManager.saveLastTopicId(topics.get(0).getTopic().getId());
                        }
                        // No short-page check here, so load-more stays enabled until a page comes
                        // back empty.
                        data.addAll(topics);
                        mAdapter.notifyDataSetChanged();
                        pageNum++;
                    } else {
                        refreshLayout.setLoadingMore(false);

                    }

                }
                cancelLoading();

            }

            @Override
            public Serializable doInBackground(String id) {
                return RequestNear.getInstance().recommendTopicByUsername(username, free, String.valueOf(pageNum), pageSize);
            }
        });
    }

    /**
     * Reads cached recommendations and fills data only while it is empty. It leaves pageNum and
     * the refresh spinner alone, so the remote loader still starts from page 1.
     */
    private void recommendTopicByUsernameLocal(final String username, final int free) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String message) {
                FriendDynamicResult result = (FriendDynamicResult) serializable;
                if (result.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> topics = result.getData();
                    if (null != topics && topics.size() > 0) {
                        if (data.isEmpty()) {
                            data.addAll(topics);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public Serializable doInBackground(String id) {
                return RequestNear.getInstance().recommendTopicByUsernameLocal(username, free, String.valueOf(pageNum), pageSize);
            }
        });
    }

    /**
     * Recommendation feed for signed-out users. It has the same paging as recommendTopicByUsername
     * but no new-post banner.
     */
    private void recommendTopic(final int free) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String message) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(true);
                FriendDynamicResult result = (FriendDynamicResult) serializable;
                if (result.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> topics = result.getData();
                    if (null != topics && topics.size() > 0) {
                        if (pageNum == 1) {
                            data.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        data.addAll(topics);
                        mAdapter.notifyDataSetChanged();
                        pageNum++;
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }

                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String id) {
                return RequestNear.getInstance().recommendTopic(free, pageNum, pageSize);
            }
        });
    }

    /**
     * Cached guest feed; like the signed-in cache, it fills data only while data is empty.
     */
    private void recommendTopicLocal(final int free) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String message) {
                FriendDynamicResult result = (FriendDynamicResult) serializable;
                if (result.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> topics = result.getData();
                    if (null != topics && topics.size() > 0) {
                        if (data.isEmpty()) {
                            data.addAll(topics);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public Serializable doInBackground(String id) {
                return RequestNear.getInstance().recommendTopicLocal(free, pageNum, pageSize);
            }
        });
    }

    /**
     * Loads the sticky posts of circle categoryCode at pageNum. An empty first page hides the list
     * and shows emptyLayout; later empty pages only stop load-more. Pages shorter than 10 posts
     * also stop load-more.
     */
    private void selectStickTopic(final int stick, final String categoryCode, final int free) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String message) {
                refreshLayout.setRefreshing(false);
                // The list is shown and the empty view hidden before the result is checked, so an
                // earlier empty state is undone when posts now exist.
                refreshLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                FriendDynamicResult result = (FriendDynamicResult) serializable;
                if (result.getStatus() == 0) {
                    List<FriendDynamicResult.DynamicTopic> topics = result.getData();
                    if (null != topics && topics.size() > 0) {
                        if (pageNum == 1)
                            data.clear();
                        data.addAll(topics);
                        mAdapter.notifyDataSetChanged();
                        pageNum++;
                        if (topics.size() < 10)
                            refreshLayout.setLoadingMore(false);
                        else
                            refreshLayout.setLoadingMore(true);
                    } else {
                        if (pageNum == 1) {
                            refreshLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        refreshLayout.setLoadingMore(false);
                    }

                } else {
                    refreshLayout.setLoadingMore(false);
                }

                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String id) {
                return RequestNear.getInstance().selectStickTopic(username, stick, categoryCode, "" + pageNum, free);
            }
        });
    }

    /**
     * 我关注的行业
     */
    private void findMyAttentionIndustry(final String username) {
        // Fills the static attentionData in place with followed industries and checks only the
        // first one. Each item's new-post count is topiccnt minus the stored unread count, so 30
        // topics with 25 stored gives 5. A null list becomes one placeholder item, checked as the
        // first entry.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String extra) {
                return RequestMe.getInstance().findAttentionJobstree(username);
            }

            @Override
            public void onPostExecute(Serializable result, String extra) {
                AttentionIndustryResult attentionIndustryResult = (AttentionIndustryResult) result;
                if (attentionIndustryResult.getStatus() == 0) {
                    List<AttentionIndustry> mDatas = attentionIndustryResult.getData();
                    attentionData.clear();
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
                            if (i == 0) {
                                ai.setChecked(true);
                            } else {
                                ai.setChecked(false);
                            }
                            int unReadNum = SharedPreferenceManager.getUnreadCount(ai.getId());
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
        // Fills the page-98 header with the first joined industry circle: name, member count,
        // active count and post count. It writes to views that exist only after setEmptyLife ran
        // with page 98.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String extra) {
                return RequestMe.getInstance().findMyIndustryAndTopic(1, BaseApplication.getUserInfo().getUserRelativeName());
            }

            @Override
            public void onPostExecute(Serializable result, String extra) {
                AttentionIndustryResult result2 = (AttentionIndustryResult) result;
                if (result2.getStatus() == 0) {
                    List<AttentionIndustry> data = result2.getData();
                    if (data != null && data.size() > 0) {
                        AttentionIndustry attentionIndustry = data.get(0);
                        if (attentionIndustry != null) {

                            // Kept in the attentionIndustry field; the local variable of the same
                            // name hides that field here.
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
        // Routes refresh, load-more and scroll events from refreshLayout and the list to this
        // fragment's own handlers. Any touch on the list closes the comment bar through onTouch.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnScrollListener(this);
        mListView.setOnTouchListener(this);
        btn_send.setOnClickListener(this);
        ivEx.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        layout_notify.setOnClickListener(this);
        mListView.setOnScrollListener(this);
        getView().findViewById(R.id.home_dynamic_header_tv).setOnClickListener(this);
        // 举报
        getView().findViewById(R.id.home_dynamic_report).setOnClickListener(this);
        // 头像
        getView().findViewById(R.id.home_dynamic_person).setOnClickListener(this);
        // Long-pressing an image offers a single option; choosing it saves that one image path as
        // a collection through ImageSaveUtils together with the author details passed in.
        mAdapter.setImgCollectBack(new ImgCollectBack() {

            @Override
            public void setImgCollectBack(final String strFrom, final String userIcon, final String industy, final String sex, final String vip, final String level,
                                          int position, final String strPath) {
                SelectPopuwindow pop = new SelectPopuwindow();
                pop.showPopupWindowAnimationFronCenter(getActivity(), new ClickListener() {
                    @Override
                    public void onClick(String flag) {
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

    /**
     * Switches to another theme and reloads from page 1. data is cleared at once, so the old
     * theme's posts vanish before the reply arrives.
     */
    public void setThemeData(String themeNo) {
        this.themeNo = themeNo;
        pageNum = 1;
        data.clear();
        refreshAndloading();
    }

    /**
     * Reloads follows from the server when SharedPreferenceManager reports them changed for this
     * user, otherwise from the local cache.
     */
    private void updataAttention() {
        if (SharedPreferenceManager.isChangeAttention(username)) {
            findUserAttentionList(false);
        } else {
            findLocalUserAttentionList();
        }
    }

    /**
     * Reload from page 1 through the page dispatcher.
     */
    public void refreshList() {
        pageNum = 1;
        refreshAndloading();
    }

    /**
     * Same reload as refreshList, but also sets isRefresh to false first.
     */
    public void refreshListAll() {
        isRefresh = false;
        pageNum = 1;
        refreshAndloading();
    }

    /**
     * Re-reads the username first, since a launched screen may have signed the user in or out, and
     * forwards the result to the share SDK. It then reconciles: a detail screen's result patches
     * data in place and returns early; otherwise the request and result codes pick a reload. It
     * ends by refreshing the header avatar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        username = SharedPreferenceManager.getUserName();
        if (TextUtils.isEmpty(username)) {
            username = "nouser";
        }
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        // These three checks are independent ifs. One result can match more than one of them and
        // trigger several reloads.
        // the joined city circles are listed on page 1030 only
        if (resultCode == 81032 && page == 1030) {
            pageNum = 1;
            findJoinedCitycircleByUsername();
            refreshAndloading();
        }
        // A successful result on page 2010 refreshes the circle header and the feed without the
        // new-post animation.
        if (resultCode == Activity.RESULT_OK && page == 2010) {
            updateCirleCategoryListRemote();// 更新圈子的类别列表
            pageNum = 1;
            recommendTopicByUsername(username, circleCategory, false);
        }
        // Reloads only when the stored flag says follows changed, then clears the flag so the next
        // 888 result does not reload again.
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

        // Everything below reads extras from data, so a result without an Intent ends here.
        if (data == null) {
            return;
        }
        // A detail screen returns isChange together with the page it was opened from, and a
        // matching page means the "postion" extra (spelled this way) indexes this data. isDelete
        // removes that row, otherwise the returned copy replaces it. The author's follow state is
        // then synced: ismutual of 0 or more adds to attentions, a negative value removes.
        if (data.getBooleanExtra("isChange", false)
                && page == data.getIntExtra("page", -1)) {
            FriendDynamicResult.DynamicTopic dynamicTopic = (FriendDynamicResult.DynamicTopic) data.getSerializableExtra("topic");
            int postion = data.getIntExtra("postion", -1);
            if (dynamicTopic != null) {
                if (postion >= 0) {
                    if (data.getBooleanExtra("isDelete", false)) {
                        this.data.remove(postion);
                    } else {
                        this.data.set(postion, dynamicTopic);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                if (dynamicTopic.getIsmutual() >= 0) {// 个人关注
                    addAttention(dynamicTopic.getUser().getUsername());
                } else {
                    removeAttention(dynamicTopic.getUser().getUsername());
                }
                // Returning here skips the request-code switch and the avatar refresh below.
                return;
            }
        }
        // Result code 1033 reloads the joined global circles and the feed from page 1.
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
                // When a report came back and the host is TopicItemActivity, its title count is
                // updated and it is marked changed before the reload.
                if (data.getBooleanExtra("report", false) && getActivity() instanceof TopicItemActivity) {
                    TopicItemActivity activity = (TopicItemActivity) getActivity();
                    activity.setTopiccountTitleReport();
                    activity.isChange = true;
                }
                refreshAndloading();
                break;
            // Both 51 and 55 reload the follow list without restarting the feed; judge then
            // updates the shown posts.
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
            // 67 is the composer opened from the header button. updateData may already start a
            // reload, and this reload runs as well.
            case 67:
                updateData(data);
                pageNum = 1;
                refreshAndloading();
                break;
            // 70 is the post detail screen opened from onItemClick; most of its changes were
            // already applied by the isChange branch above.
            case 70:
                updateData(data);
                break;
            // The industry picker returns here. 1006 means an industry was unfollowed, so the
            // followed list reloads; 31 reloads the posts.
            case 98:
                findMyIndustryAndTopic();
                if (data.getIntExtra("type", -1) == 1006) {// 取消关注行业圈，刷新关注
                    findMyAttentionIndustry(username);
                } else if (data.getIntExtra("type", -1) == 31) {
                    pageNum = 1;
                    refreshAndloading();
                }
                break;
            // Only pages 36 and 66 reload, and only when the result code matches the request code
            // and the screen reported a change.
            case 1009:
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
            // Each search code runs only on its matching page: it reads "circleno" into strCode
            // and searches the first page of 20. 10012 also sets FLAG_FROM_WORK_SEARCH, so later
            // refreshes on page 69 keep searching until pull-to-refresh clears it.
            case 10012:
                if (page == 69) {
                    pageNum = 1;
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
        refreshUserHeader();
    }

    /**
     * When the returned screen reports a change and follows changed too, the follow list reloads
     * and its callback (flag true) restarts the feed. Otherwise the feed restarts directly.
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
     * Copies comments, likes, like and collection state and the topic from a returned post into
     * the object already at postion, so the object mAdapter holds stays the same. Each list is
     * replaced in place only when both sides are non-null.
     */
    private void updataInfo(Intent data, int postion) {
        FriendDynamicResult.DynamicTopic dynamicTopic = (FriendDynamicResult.DynamicTopic) data.getSerializableExtra("dyTopic");
        if (dynamicTopic != null) {
            dynamicTopic.getIsCollections();
            if (postion > -1 && postion < this.data.size()) {
                FriendDynamicResult.DynamicTopic dynamicTopic2 = this.data.get(postion);
                if (dynamicTopic2 != null) {
                    List<CommentData> commentList = dynamicTopic2.getCommentlist();
                    List<CommentData> commentList2 = dynamicTopic.getCommentlist();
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
                    if (topic != null) {
                        dynamicTopic2.setTopic(topic);
                    }
                }
            }
        }
    }

    /**
     * Builds the unfollow sheet: it reuses the group popup layout with the first option and its
     * divider hidden and the second option relabelled. Both buttons route to onClick through
     * tvAddGroup and tvCancel.
     */
    private void initPop() {
        aPopuwindow = new SelectPopuwindow();
        aView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_context_create_group, null);
        TextView tvGroup = (TextView) aView.findViewById(R.id.tvGroup);
        TextView tvAddGroup = (TextView) aView.findViewById(R.id.tvAddGroup);
        TextView tvCancel = (TextView) aView.findViewById(R.id.tvCancel);
        tvAddGroup.setText("取消关注");
        tvGroup.setVisibility(View.GONE);
        aView.findViewById(R.id.group_line1).setVisibility(View.GONE);
        tvAddGroup.setTextColor(Color.rgb(250, 83, 61));
        tvCancel.setTextColor(Color.rgb(56, 172, 255));
        tvAddGroup.setTextSize(17);
        tvAddGroup.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Builds the post menu once; setPop shows or hides its items for each action before showing
     * it. Being focusable with a background drawable lets taps outside the popup dismiss it.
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
        dynamicTop = (TextView) cview.findViewById(R.id.dynamic_top);
        dynamicFeatured = (TextView) cview.findViewById(R.id.dynamic_featured);
        dynamicLine13 = cview.findViewById(R.id.dynamic_line13);
        dynamicLine14 = cview.findViewById(R.id.dynamic_line14);
        rePopupWindow = new PopupWindow(cview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rePopupWindow.setFocusable(true);
        rePopupWindow.setOutsideTouchable(true);
        rePopupWindow.setBackgroundDrawable(new ColorDrawable());
        tv_add_friend.setOnClickListener(this);
        tv_message.setOnClickListener(this);
        tv_collection.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        dynamicTop.setOnClickListener(this);
        dynamicFeatured.setOnClickListener(this);
        // Any touch on the popup content dismisses it and clears the comment field's focus.
        // Returning false lets the touched item's click still fire.
        cview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (rePopupWindow.isShowing()) {
                    rePopupWindow.dismiss();
                }
                if (et_comment != null) {
                    et_comment.clearFocus();
                }
                return false;
            }
        });
    }

    /**
     * 刷新
     */
    public void updata(int value) {
        // Reloads industry posts from page 1 as type 0 or type 1; any other value only resets
        // pageNum.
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
        pageNum = 1;
    }

    /**
     * Shows or hides two share entries in the given share view; a null view is ignored.
     */
    private void showTranView(View v, boolean issearch) {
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

    private void setAdapterData() {
        // Wires the adapter's row callback. setPop receives an action code with the post, the
        // touched view and the row position, and records topic and index first, so every popup or
        // request that follows acts on that post.
        mAdapter.setCallBack(new HomeDynamicAdapter.CallBack() {

            @Override
            public void setPop(int action, FriendDynamicResult.DynamicTopic data, View parentView, int row, int position) {
                topic = data;

                index = position;
                switch (action) {

                    // Actions 62, 63 and 64 configure the same menu differently. 62 shows
                    // add-friend, collect and report; 63 shows collect and delete; 64 shows
                    // message, collect and report. Each shows it only after the login check
                    // passes.
                    case 62:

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
                            // The top and featured items are made visible only when the signed-in
                            // user created the post.
                            if (TextUtils.equals(BaseApplication.getUserInfo().getUsername(), data.getCreateusername())) {
                                dynamicTop.setVisibility(View.VISIBLE);
                                dynamicLine13.setVisibility(View.VISIBLE);
                                dynamicFeatured.setVisibility(View.VISIBLE);
                                dynamicLine14.setVisibility(View.VISIBLE);
                            }
                            hideKeyboard();
                            if (data != null) {
                                int iscollection = data.getIsCollections();
                                // 1 shows the collected label and 0 the collect label; any other
                                // value keeps the previous text.
                                if (iscollection == 1) {
                                    tv_collection.setText("已收藏");
                                } else if (iscollection == 0) {
                                    tv_collection.setText("收藏");
                                }
                            }
                            // parentView must be the menu's ImageView anchor; the two flags choose
                            // the cancel or set labels for featured and top.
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
                            // judge sets ismutual to -1 for authors not followed. Those are
                            // followed at once; any other value opens the unfollow sheet instead.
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

                        currentIndex = position;
                        if (parentView instanceof CommonVideoView) {
                            commonVideoView = (CommonVideoView) parentView;
                        }
                        break;
                    // 102 sends -1 (remove like) and 103 sends 1 (like). parentView must be the
                    // like CheckBox, whose text getClickData updates.
                    case 102:
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            hideKeyboard();
                            getClickData(BaseApplication.getUserInfo().getUserRelativeName(), data.getTopic().getTopicNo(), -1, (CheckBox) parentView);
                        }
                        break;
                    case 101://发表评论（评论动态）
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            // A null parentNum makes the next send a top-level comment on the
                            // post, addressed to its author.
                            parentNum = null;
                            final FriendDynamicResult.DynamicTopic.Topic datas = data.getTopic();
                            if (datas != null) {
                                topicNo = datas.getTopicNo();
                                parentName = datas.getUsername();
                            }

                            et_comment.setHint("评论");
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
                    // Sharing needs no login check here; each share item in onClick acts on topic.
                    case 108://分享操作
                        hideKeyboard();
                        sPopuwindow.showPopupWindowAnimationFronBottom(getActivity(), sView, R.id.shape_vb, R.id.shape_ll);
                        break;
                    // Opens the add-friend dialog for the post's author when the author's name is
                    // present.
                    case 107:
                        if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                            hideKeyboard();
                            FriendDynamicResult.DynamicTopic.Topic topic = data.getTopic();
                            if (topic != null) {
                                String replname = topic.getUsername();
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
                        if (judgeLoginStatusDialog() == 1) {
                            return;
                        }

                        // NearFragment.this.data refers to the feed list, because the parameter
                        // named data hides the field inside this method.
                        if ("3".equals(NearFragment.this.data.get(position).getFromCircle())) {
                            CircleCategaryActivity.invoke(getActivity(), "friend_circle");
                        } else if ("1".equals(NearFragment.this.data.get(position).getFromCircle())) {//职业圈
                            CircleListFragmentIndustry.invoke(getActivity(), "industry_list", "职业圈", "");
                        } else if ("2".equals(NearFragment.this.data.get(position).getFromCircle())) {//全球圈
                            CircleListFragmentGlobal.invoke(getActivity(), "global_list", "全球圈", "");
                        }

                        break;
                    case 201://按动态来源的圈子打开圈子详情
                        // Unlike action 200, opening circle details needs no login check; it
                        // passes the row's post to the details screen with the matching number.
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
                // Prepares a reply to a comment. It is ignored when the comment has no author or
                // when that author is the current user. It stores the post, position and comment,
                // sets parentName and parentNum for getCreateComment, and uses the nickname in the
                // hint, falling back to the username.
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0) {
                    if (commentdata.getCommentuser() == null) {
                        return;
                    }
                    if (TextUtils.equals(BaseApplication.getUserInfo().getUserRelativeName(), commentdata.getCommentuser().getUsername())) {
                        return;
                    }

                    topicNo = topicNo1;
                    topic = topicnew;
                    index = positon;
                    cd = commentdata;//将评论整个类带过来
                    parentName = commentdata.getCommentuser().getUsername();
                    parentNum = commentdata.getCommentNo();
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
        // Sends a collection request and dismisses the caller's loading indicator. On status 0 it
        // marks the post in topic as collected (1) and redraws, relying on topic still holding the
        // post from the last row action.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable data, String attach) {
                cancelLoading();
                Result result = (Result) data;
                ToastUtil.show(result.getInfo());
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
        // Confirmation before deleting; only the positive button calls deleteTopic, and a null
        // topic just closes the dialog.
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
        // Appends cached first-page industry posts without clearing and without changing pageNum,
        // then applies follow state. Only when data is still empty afterwards does it call
        // refreshAndloading for remote posts; if the cache had posts, no remote load starts here.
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
        // Cached followed-theme posts for pageNum: it clears on page 1, appends, applies follow
        // state and stops the refresh spinner.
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
                        mAdapter.setShow(false);
                        judge();
                    }
                    NearFragment.this.data.size();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public Serializable doInBackground(String attach) {
                return RequestNear.getInstance().findLocalAttentionThemeTopics(
                        pageNum, username);
            }
        });
    }

    private void findAttentionThemeTopics() {
        // Loads followed-theme posts for pages 36 and 66 at pageNum. A non-empty page is appended
        // (cleared first on page 1), follow state is applied and load-more enabled. Load-more is
        // then forced off whenever data holds 5 or fewer posts, for example a first page of 4.
        // industryEmptyLayout shows while data is empty.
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
                    // Failures toast only for loads started through refreshAndloading, which set
                    // isCollection.
                    if (isCollection) {
                        isCollection = false;
                        ToastUtil.show(results.getInfo());
                    }
                }
                refreshLayout.setRefreshing(false);
                if (industryEmptyLayout != null) {
                    if (data.isEmpty()) {
                        industryEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        industryEmptyLayout.setVisibility(View.GONE);
                    }
                }

                if (data.size() <= 5) {
                    refreshLayout.setLoadingMore(false);
                }
            }
        });
    }

    /**
     * Re-reads the stored username, falling back to "nouser" and dropping follows, then reloads
     * follows with the refresh flag set. That callback scrolls to the top and reloads the index
     * feed from page 1.
     */
    public void reload() {
        username = SharedPreferenceManager.getUserName();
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

        // Index feed for page 69 at pageNum. Any non-empty page leaves load-more enabled whatever
        // its size; only an empty page turns it off. isCollection is cleared after every reply.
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
        // Appends cached first-page index posts, then always calls refreshAndloading, so the cache
        // shows until the remote first page replaces it.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                return RequestNear.getInstance().findLocalIndexTopics(1, username);
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                FriendDynamicResult results = (FriendDynamicResult) result;
                if (0 == results.getStatus()) {
                    List<FriendDynamicResult.DynamicTopic> topics = results.getData();
                    if (topics != null && topics.size() > 0) {
                        data.addAll(topics);
                        mAdapter.setShow(true);
                        judge();
                    }
                }
                refreshAndloading();
            }
        });
    }

    /**
     * 点赞或取消点赞，isClickOrCannel：1点赞，其他取消
     */
    private void getClickData(final String u, final String topicNo, final int isClickOrCannel, final CheckBox c) {
        // On success the like count text in the CheckBox changes by one, so "12" becomes "13"
        // after a like. The current user's entry is inserted at the front of, or removed from, the
        // like list of the post in topic, and refreshAndloading also reloads the feed. The
        // CheckBox text must be a plain integer for Integer.parseInt.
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
                    int size = Integer.parseInt(c.getText().toString());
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
                                clickMaplist.add(0, clickData);
                            } else {
                                c.setChecked(false);
                                size = size - 1;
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

    /***
     * 评论
     */
    private void getCreateComment(final String topicNo, final String parentCommentNo, final String parentusername, final String childusername, final String content) {
        // Posts a comment or a reply. On success it appends the returned comment to the post in
        // topic locally instead of reloading: it increments commentcount, fills the author from
        // the current user and, for replies with a parent number, copies the parent author from
        // cd. A post without a comment list gets a new one.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                return RequestNear.getInstance().createComment(topicNo, parentCommentNo, parentusername, childusername, content);
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                CommentResult results = (CommentResult) result;
                if (0 == results.getStatus()) {
                    if (index != -1 && topic != null) {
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
                            if (!TextUtils.isEmpty(parentCommentNo)) {
                                if (NearFragment.this.cd != null && NearFragment.this.cd.getCommentuser() != null) {
                                    CommentResult.CommentData.ParentComment parentComment = new CommentResult.CommentData.ParentComment();
                                    parentComment.setParentimagepath(NearFragment.this.cd.getCommentuser().getImagepath());
                                    parentComment.setParentnickname(NearFragment.this.cd.getCommentuser().getNickname());
                                    parentComment.setParentusername(NearFragment.this.cd.getCommentuser().getUsername());
                                    cd.setParentcommentuser(parentComment);
                                }
                            }
                            // The new list is attached to the post before the comment is added, so
                            // the post sees the addition.
                            if (commentlist == null) {
                                commentlist = new ArrayList<>();
                                topic.setCommentlist(commentlist);
                            }
                            commentlist.add(cd);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    et_comment.setText(null);
                    hideKeyboard();
                } else {
                    ToastUtil.show(results.getInfo());
                }
                cancelLoading();
            }
        });
    }

    /***
     * 删除动态
     */
    private void deleteTopic(final FriendDynamicResult.DynamicTopic topic) {
        // On success refreshAndloading reloads the feed and the post object is removed from data
        // by equality. Inside TopicItemActivity the host's title count is also updated and it is
        // marked changed.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                return RequestNear.getInstance().deleteTopic(topic.getTopic().getTopicNo());
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                Result results = (Result) result;
                ToastUtil.show(results.getInfo());
                if (0 == results.getStatus()) {
                    refreshAndloading();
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
        // Deletes a comment on the server; only a failure produces feedback, as a toast.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                return RequestNear.getInstance().deleteComment(topicNo, commentNo, username);
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                CommentResult results = (CommentResult) result;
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
        // Loads one theme and writes its name, prefixed with "# ", into the given TextView.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String params) {
                return RequestNear.getInstance().findOneTheme(username, themeNo);
            }

            @Override
            public void onPostExecute(Serializable result, String params) {
                ThemeData td = (ThemeData) result;
                if (0 == td.getStatus()) {
                    tvTheme.setText("# " + td.getData().getThemename());
                }
            }
        });
    }

    /**
     * Sends a friend request carrying message con. On success it saves the author of the post in
     * topic as a local friend entry (user type 1, relation 4), using the first head image as
     * avatar when one exists.
     */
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
                    if (topic != null && topic.getUser() != null) {
                        User user = topic.getUser();
                        User userList = new User();
                        userList.setUsername(user.getUsername());
                        userList.setNickname(user.getNickname());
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
        // Runs a search with an explicit page and size; callers pass pageNum and 20. A non-empty
        // page is appended (cleared first on page 1), pageNum advances, and load-more stops when
        // fewer than 5 results arrive, for example 3. linearLayout and rlKeywordEmptyLayout swap
        // by whether data is empty, even after an error.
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
                        if (pageNum == 1) {
                            data.clear();
                        }
                        data.addAll(lawyerFriendResult.getData());
                        pageNum++;
                        refreshLayout.setLoadingMore(true);
                        judge();

                        if (lawyerFriendResult.getData().size() < 5) {
                            refreshLayout.setLoadingMore(false);
                        }
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }

                } else {
                    ToastUtil.show(lawyerFriendResult.getInfo());
                }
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
        // Loads one theme's posts at pageNum. The empty state uses emptyLayoutHeader when a
        // details header exists, otherwise it hides the list and shows emptyLayout. Load-more
        // turns off when data holds 2 or fewer posts. Errors toast only for a signed-in user and
        // only while isCollection is set.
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
                    if (!TextUtils.isEmpty(username) && !TextUtils.equals("nouser", username)) {
                        if (isCollection) {
                            ToastUtil.show(lawyerFriendResult.getInfo());
                        }
                    }
                }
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
                if (null == data || data.size() <= 2) {
                    refreshLayout.setLoadingMore(false);
                }
                isCollection = false;
            }
        });
    }

    /**
     * The username field is non-empty even for guests ("nouser"), so the fallback to the app
     * user's name applies only before that field is set.
     */
    public void findCollectImg() {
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
        // Replaces data with the user's collected posts in reverse server order. Load-more is
        // enabled when any exist, and the collection empty view with its message shows when none
        // remain.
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
                    data.clear();
                    if (topics != null && topics.size() > 0) {
                        // 倒序加入列表
                        int count = 0;
                        // Walks the reply from the end while count rises from 0: for [A, B, C] it
                        // inserts C at 0, B at 1 and A at 2, giving [C, B, A].
                        for (int i = topics.size() - 1; i >= 0; i--, count++) {
                            data.add(count, topics.get(i));
                        }
                        refreshLayout.setLoadingMore(true);
                    } else {
                        refreshLayout.setLoadingMore(false);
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
                    // collectionLayout exists only on page 1011, so other pages skip the empty
                    // view.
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

    /**
     * Follows the author. On success it sets the per-user flag through setAttentionStatus, adds a
     * local follow entry whose ismutual comes from the info string ("0" or "1"), reapplies judge,
     * and asks MainActivity to raise its follow count by 1. It reads data at the position captured
     * by setPop.
     */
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
                    // findAttentionList and findUserAttentionList set this same per-user flag back
                    // to false after a successful server load.
                    SharedPreferenceManager.setAttentionStatus(username, true);

                    DynamicTopic dt = data.get(position);
                    if (dt != null) {
                        Attentions a = new Attentions();
                        AttentionResult mAR = new AttentionResult();
                        Blogger b = mAR.new Blogger();
                        b.setUsername(following);
                        a.setBlogger(b);
                        if (attention.getInfo().equals("0")) {
                            a.setIsmutual(0);
                        } else if (attention.getInfo().equals("1")) {
                            a.setIsmutual(1);
                        }
                        attentions.add(a);
                        judge();
                    }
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

    /**
     * Unfollows behind a loading indicator; on success it drops the author from attentions through
     * removeAttention, which also reapplies judge.
     */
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
        // Local-only follow added when a detail screen reports one; ismutual 0 matches the value
        // judge sets for followed authors.
        Attentions a = new Attentions();
        AttentionResult mAR = new AttentionResult();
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
        // Builds a probe entry holding only the blogger name and removes it from attentions.
        // List.remove(Object) drops the first element equal to the probe, so this depends on how
        // Attentions defines equality.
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
        // Sets each post's ismutual to 0 when its author is in attentions and to -1 otherwise.
        // Matching runs only when the follow list has loaded and is non-empty and the user is not
        // "nouser"; otherwise every post gets -1. For attentions [A] and posts by A and B, the
        // results are 0 and -1.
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
                                // A post gets -1 only after the last follow entry is checked
                                // without a match; a match breaks out before reaching this.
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
     * Returns 0 when both a username and a password are stored. Otherwise it shows a login prompt
     * that can open LoginActivity and returns 1.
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
     * Loads follows from the server, passing 0 and 1000. A successful non-empty list replaces
     * attentions, while an empty one keeps the old entries. With isRefresh false it reapplies
     * judge; with true it marks the list loaded, scrolls to the top and restarts findIndexTopics
     * from page 1, whose callback applies judge.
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

    /**
     * Shorthand that reloads follows and reapplies judge without restarting the feed.
     */
    private void findAttentionList() {
        findAttentionList(false);
    }

    /**
     * Same server load as findAttentionList, but it marks the list loaded even when the request
     * fails. With flag true it then restarts the feed from page 1.
     */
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
                isAttentionStatus = true;
                if (flag) {
                    pageNum = 1;
                    refreshAndloading();
                }
            }
        });
    }

    /**
     * On page 69 a signed-in user's avatar is reloaded into ivHeader; every page then refreshes
     * the page-2010 header avatar.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (page == 69 && !TextUtils.isEmpty(SharedPreferenceManager.getUserName()) && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.morentouxiang).showImageOnLoading(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang).build();
            if (ivHeader != null)
                ImageLoader.getInstance().displayImage(URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()) + "", ivHeader, options);
        }
        refreshUserHeader();
    }

    /**
     * Tries the cached follow list first and marks it loaded only when the cache holds entries. An
     * empty or failed cache falls back to findUserAttentionList.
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
        // Friend request dialog prefilled with a greeting built from the nickname, or from the
        // magic number when there is no nickname. An empty message is refused with a toast and the
        // click returns without dismissing.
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
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String input = edt.getText().toString();
                if ("".equals(input)) {
                    ToastUtil.show("内容不能为空", 0);
                    return;
                } else {
                    dialog.dismiss();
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

    /**
     * Load-more simply dispatches again; pageNum was already advanced by the previous successful
     * page.
     */
    @Override
    public void onLoad() {
        refreshAndloading();
    }

    /**
     * Pull-to-refresh restarts from page 1 and leaves search mode. When follows changed, their
     * reload starts alongside the feed reload and does not wait for it.
     */
    @Override
    public void onRefresh() {
        pageNum = 1;
        FLAG_FROM_WORK_SEARCH = false;
        if (SharedPreferenceManager.isChangeAttention(username)) {
            findUserAttentionList(false);
        }
        refreshAndloading();
    }

    /**
     * Any touch on the list closes the comment bar, the keyboard and the expression panel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        layout_bottom.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
        getChildFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
        return false;// 让这个事件进一步被处理
    }

    /**
     * Central reload and next-page dispatcher keyed on page. Every branch uses the current
     * pageNum, so callers set it to 1 for a reload and leave it for load-more. It sets
     * isCollection so loaders may toast errors; pages without a branch, such as -1, load nothing.
     */
    private void refreshAndloading() {
        isCollection = true;
        // A pageNum above 1 means load-more, so any pull spinner is stopped.
        if (pageNum > 1 && refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        switch (page) {
            // Page 98 runs three loaders at once: the header circle, the posts and the followed
            // industries.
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
                if (TextUtils.isEmpty(username)) {
                    username = SharedPreferenceManager.getUserName();
                }
                if (TextUtils.isEmpty(username)) {
                    username = "nouser";
                }
                // Stays in search mode after a 10012 search result until onRefresh clears the
                // flag.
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
                // Only an exact empty string selects followed themes; findMyTheme then refreshes
                // the header's theme list as well.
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
                if (!TextUtils.isEmpty(themeNo)) {
                    findTopicListOfThemeCircle(username, themeNo);
                }
                break;
            // Both search pages rerun the stored query at the current pageNum.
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
                layout_header.setVisibility(View.GONE);
                // A missing circle id (-1) loads nothing.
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
     * Shows the banner only when hosted by MainActivity and its ad info has data with isShowbanner
     * true.
     */
    private void updateAdPage() {
        //广告
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).adInfo != null && ((MainActivity) getActivity()).adInfo.getData() != null && ((MainActivity) getActivity()).adInfo.getData().isShowbanner())
            refreshHeaderAd(((MainActivity) getActivity()).adInfo.getData().getImagepath());
    }

    /**
     * Stores the category and keywords for later reloads. Categories below 4 load recommendations
     * (signed-in users also refresh the circle header) and then the ad; 4 or more run a keyword
     * search. Category 5, for example, searches with an empty circle number and category 0.
     */
    public void homePageRefresh(int category, String keywords) {
        this.circleCategory = category;
        this.strKeyWords = keywords;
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
            keyWordSearch(strKeyWords, "", 0, pageNum, 20);
        }
    }

    /**
     * Prompts the user to choose an industry circle before posting; "set" opens the industry
     * circle list.
     */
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

    /**
     * One click handler for the comment bar, the post menu, the share sheet and the unfollow
     * sheet. Menu and share items act on the topic field set by the last setPop. A new
     * ShareToHotUtils is made for every click.
     */
    @Override
    public void onClick(View v)
    {
        ShareToHotUtils shareToHotUtils = new ShareToHotUtils();
        switch (v.getId())
        {
            case R.id.home_send_message_btn:
            {
                String comment = et_comment.getText().toString();
                // Empty text is refused, as is text over 140 chars by String.length, so 141 chars
                // are blocked.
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
                    // parentNum and parentName come from the last comment or reply setup; username
                    // is sent as the commenting user.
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
                    // An uncollected post (0) is collected with type "1"; any other value removes
                    // the collection.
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
                    if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(getActivity()) == 0)
                    {
                        JuBaoFragment.invoke(getActivity(), "NearFragment", topic.getTopic().getTopicNo());
                    }
                }
                rePopupWindow.dismiss();
                break;
            case R.id.dynamic_top:
                // The top item sends stick 0 to unset or 1 to set, with choice 3. The featured
                // item below mirrors this with stick 3 and choice 0 or 1. Neither updates the row
                // locally.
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
                // Each share item passes its own code with the post to ShareToHotUtils, then
                // closes the sheet.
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
                    // Posting needs both an industry and a code on the user; without them the join
                    // dialog shows. The composer opens with request code 67 and gets the last
                    // post's circle when one was touched.
                    if (TextUtils.isEmpty(BaseApplication.getUserInfo().getMyindustry()) || TextUtils.isEmpty(BaseApplication.getUserInfo().getCode()))
                    {
                        showJoinIndustryDialog();
                    } else
                    {
                        CircleDetail.Data circleData = new CircleDetail.Data();
                        if (topic != null)
                        {
                            circleData.setCircleNo(topic.getCircleNo());
                            circleData.setCircleName(topic.getFromCircle());
                        }
                        DynamicAddActivity.invoke(getActivity(), 67, circleData);
                    }
                }
                break;
            case R.id.home_dynamic_header_tv:
                // a double tap on the header scrolls the list back to the top
                long end = System.currentTimeMillis();
                // Taps at 1000 ms and 1400 ms differ by 400, under 500, so the list scrolls to the
                // top. start is updated on every tap, so a third tap can pair with the second.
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
                    // Unfollows the author of the post picked by action 58; index is the row
                    // position captured there.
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
     * Sends a stick or featured change and toasts the server message. The row is not updated
     * locally.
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

    /**
     * Places layout_pop below the anchor when the space below is larger than the menu, otherwise
     * above it with the other background; the window itself is centred. With a screen of 1920, an
     * anchor bottom of 1700 and a menu of 300, 220 < 300, so it opens above at 1700 minus the
     * anchor height minus 300.
     */
    private void showPop(ImageView view)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        final int parentX = location[0];
        final int parentY = location[1] + view.getHeight();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_pop.getLayoutParams();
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
        rePopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Same placement rule as showPop, but the popup opens at absolute screen coordinates at the
     * anchor's x. It also sets the featured and top labels from the flags.
     */
    private void setScreenPop(ImageView view, boolean hasFeatured, boolean hasTop)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        final int parentX = location[0];
        final int parentY = location[1] + view.getHeight();
        int y;
        if (BaseApplication.screenHeigh - parentY > layout_pop.getHeight())
        {
            layout_pop.setBackgroundResource(R.drawable.sy_xuanze);
            y = parentY;
        } else
        {
            layout_pop.setBackgroundResource(R.drawable.sy_xuanze_xia);
            y = parentY - view.getHeight() - layout_pop.getHeight();
        }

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
        // With NO_GRAVITY, showAtLocation treats x and y as screen coordinates, matching
        // getLocationOnScreen.
        rePopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], y);
    }

    // 隐藏键盘
    private void hideKeyboard()
    {
        // Closes the comment bar, the keyboard and the expression panel. It leaves flag unchanged,
        // unlike hideExPress.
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
                // For these page types the header rows above the data are subtracted, so with two
                // headers position 5 maps to data index 3. Tapping a header row gives a negative
                // index; data.get then throws, and the catch below only logs it.
                clickIndex = position - mListView.getHeaderViewsCount();
                FriendDynamicResult.DynamicTopic topic = data.get(clickIndex);
                if (topic != null && topic.getTopic() != null)
                {
                    DynamicInfoActivity.invoke(getActivity(), 70, topic, 89, clickIndex, page);
                }
            } else if (page == 1001 || page == 69 || page == 1032 || page == 93 || page == 2011)
            {
                // These pages also subtract the header rows; the detail screen gets clickIndex so
                // its result can replace the same row.
                clickIndex = position - mListView.getHeaderViewsCount();
                FriendDynamicResult.DynamicTopic topic = data.get(clickIndex);
                if (topic != null && topic.getTopic() != null)
                {
                    DynamicInfoActivity.invoke(getActivity(), 70, topic, 89, clickIndex, page);
                }
            } else
            {
                // With the search header hidden, positions 0 and 1 both map to index 0. Otherwise
                // one header row is assumed and position 1 maps to 0. Posts whose isCollections is
                // 100 do not open.
                if (FLAG_IS_HIDE_HEADER_SEARCH)
                {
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
     * Reloads from page 1 through the page dispatcher and sets isflag.
     */
    public void refreshIndustryData()
    {
        pageNum = 1;
        isflag = true;
        refreshAndloading();
    }


    /**
     * Share sheet built once; every item routes to onClick, and the group item is made visible
     * explicitly.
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

	/**
	 * Builds a web share card for the post in topic, chosen by id. Ids 1 and 7 forward the post as
	 * a chat message, 0 and 8 open the composer with a ShareDynamic (login required), and 2 to 6
	 * share through ShareAction with this fragment as callback.
	 */
	private void setShareInfo(int id) {
		if (topic != null) {
			FriendDynamicResult.DynamicTopic.Topic dynamictopic = topic
					.getTopic();
			UMImage image = null;
			String imageUrl = null;

			// The thumbnail is the first image plus "-s" when there is no video, the video URL
			// plus "-start-s" when there are no images, and the launcher icon otherwise.
			if (dynamictopic != null) {
				if (dynamictopic.getImagepath() != null
						&& dynamictopic.getImagepath().size() > 0
						&& TextUtils.isEmpty(dynamictopic.getVideourl())) {
					// 取第一张图片作为分享图标
					imageUrl = dynamictopic.getImagepath().get(0);
					imageUrl += "-s";
				} else if ((dynamictopic.getImagepath() == null || dynamictopic
						.getImagepath().size() == 0)
						&& !TextUtils.isEmpty(dynamictopic.getVideourl())) {
					// 是视频，取视频的开始截图作为分享图标
					imageUrl = dynamictopic.getVideourl();
					imageUrl += "-start-s";
				}
				if (!TextUtils.isEmpty(imageUrl)) { // 设置图片
					image = new UMImage(getActivity(),
							URL.getFileUrl(imageUrl));
				} else {
					image = new UMImage(getActivity(), BitmapFactory
							.decodeResource(getResources(),
									R.drawable.ic_launcher));
				}
			} else {
				image = new UMImage(getActivity(), BitmapFactory
						.decodeResource(getResources(),
								R.drawable.ic_launcher));
			}
			String dynamicText = null;
			if (dynamictopic != null) {
				// The description is the post text, cut to the first 139 characters when longer
				// than 140 (200 characters give 139), or the share URL when the text is empty.
				if (TextUtils.isEmpty(dynamictopic.getContent())) { // 如果没有动态文案，就用动态的分享地址
					dynamicText = URL.getShareUrl(dynamictopic.getTopicNo());
				} else if (dynamictopic.getContent().length() > 140) { // 超过140个字时截取前139个字
					dynamicText = dynamictopic.getContent()
							.substring(0, 139);
				} else {
					dynamicText = dynamictopic.getContent();
				}
			}
			if (dynamictopic == null) {
				return;
			}
			UMWeb web = new UMWeb(URL.getShareUrl(dynamictopic.getTopicNo()));
			web.setTitle("分享一个动态，点击查看");
			web.setThumb(image);
			web.setDescription(dynamicText);
			switch (id) {
			// 转发动态

			case 1: // 转发给朋友
				setTranslateDynamic(43);

				break;

			case 7:
				setTranslateDynamic(44);
				break;

			case 5: // 分享到QQ
				new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
						.setCallback(this).withMedia(web).share();
				break;

			case 4: // 分享到QQ空间
				new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE)
						.setCallback(this).withMedia(web).share();
				break;

			case 2: // 分享微信好友
				new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(this).withMedia(web).share();
				break;

			case 3: // 分享到朋友圈
				new ShareAction(getActivity())
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(this).withMedia(web).share();
				break;

			case 6: // 分享到微博
				new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA)
						.setCallback(this).withMedia(web).share();
				break;

			case 0: // 发布动态
				String username = SharedPreferenceManager.getUserName();
				String password = SharedPreferenceManager
						.getUserPassword();
				if (!TextUtils.isEmpty(username)
						&& !TextUtils.isEmpty(password)) {
					ShareDynamic shareDynamic = new ShareDynamic();
					shareDynamic.setShareTitle(dynamictopic.getContent());

					// Only topic types 0, 2 and 4 set an image type; other types leave the image
					// fields unset.
					if(dynamictopic.getTopictype() == 0){ //纯文字

						shareDynamic.setShareImageType(0);
					}else if(dynamictopic.getTopictype() == 2){//视频(带图片)

						shareDynamic.setShareImageType(1);
						shareDynamic.setShareImageUrl(dynamictopic.getVideourl()+"-start-s");
					}else if(dynamictopic.getTopictype() == 4){//图片（带图片）

						shareDynamic.setShareImageType(0);
						if(dynamictopic.getImagepath() != null && !dynamictopic.getImagepath().isEmpty()){

							shareDynamic.setShareImageUrl(URL.getFileUrl(dynamictopic.getImagepath().get(0)));
						}
					}

					shareDynamic.setShareUrl(URL.getShareUrl(dynamictopic
							.getTopicNo()));
					DynamicAddActivity.invoke(getActivity(),
							27, null,
							shareDynamic);
				} else {
					LoginActivity.invoke(getActivity());
				}
				break;
			case 8: //发布到生活圈
				String name = SharedPreferenceManager.getUserName();
				String pass = SharedPreferenceManager.getUserPassword();
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pass)) {
					ShareDynamic sd = new ShareDynamic();
					sd.setShareTitle(dynamictopic.getContent());

					if(dynamictopic.getTopictype() == 0){ //纯文字

						sd.setShareImageType(0);
					}else if(dynamictopic.getTopictype() == 2){//视频(带图片)

						sd.setShareImageType(1);
						sd.setShareImageUrl(dynamictopic.getVideourl()+"-start-s");
					}else if(dynamictopic.getTopictype() == 4){//图片（带图片）

						sd.setShareImageType(0);
						if(dynamictopic.getImagepath() != null && !dynamictopic.getImagepath().isEmpty()){

							sd.setShareImageUrl(URL.getFileUrl(dynamictopic.getImagepath().get(0)));
						}
					}

					sd.setShareUrl(URL.getShareUrl(dynamictopic.getTopicNo()));
					DynamicAddActivity.invoke(getActivity(), 177, null, sd);

				}else {
					LoginActivity.invoke(getActivity());
				}
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Share SDK callbacks: failure and success only toast; start and cancel do nothing.
	 */
	@Override
	public void onError(SHARE_MEDIA arg0, Throwable arg1) {
		ToastUtil.show("分享失败", 0);
	}

	@Override
	public void onResult(SHARE_MEDIA arg0) {
		ToastUtil.show("分享成功", 0);
	}

	/**
	 * Builds a chat message of type 22 whose content is a JSON object with the share URL, the post
	 * text, a source label and, when present, an image type and URL (the video's "-start-s" frame
	 * or the first image with "-s"). It opens ForwardMessageActivity with code 43 or 44. Any JSON
	 * error is caught and nothing is forwarded.
	 */
	private void setTranslateDynamic(int activityId) {
		if (topic != null && topic.getTopic() != null && topic.getUser() != null) {
			FriendDynamicResult.DynamicTopic.Topic t = topic.getTopic();
			User u = topic.getUser();
			try {
				JSONObject object = new JSONObject();
				object.put("shareUrl", URL.getShareUrl(t.getTopicNo()));
				object.put("shareTitle", t.getContent());
				object.put("shareFrom", "圈子");
				List images = t.getImagepath();
				String video = t.getVideourl();
				if (TextUtils.isEmpty(video)) {
					if (images != null && images.size() > 0) {
						object.put("shareImageType", 0);
						object.put("shareImageUrl",
								URL.getFileUrl((String) images.get(0) + "-s"));
					}
				} else {
					object.put("shareImageType", 1);
					object.put("shareImageUrl",
							URL.getFileUrl(video + "-start-s"));
				}

				MessageCon msg = new MessageCon();
				msg.setMsgType(22);
				msg.setUsername(u.getUsername());
				msg.setNickname(u.getNickname());
				msg.setContent(object.toString());

				ArrayList<MessageCon> msgs = new ArrayList<MessageCon>();
				msgs.add(msg);
				if (activityId == 43) { // 转发好友
					ForwardMessageActivity.invoke(getActivity(), msgs,
							43);
				} else if (activityId == 44) {
					ForwardMessageActivity.invoke(getActivity(), msgs,
							44);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Removes the first post whose topic number matches and redraws; an empty number does nothing.
	 */
	public void delDyanmic(String topicNo) {
		if (TextUtils.isEmpty(topicNo)) {
			return;
		}
		for (int i = 0; i < data.size(); i++) {
			FriendDynamicResult.DynamicTopic dynamic = data.get(i);
			if (dynamic != null && dynamic.getTopic() != null
					&& dynamic.getTopic().getTopicNo().equals(topicNo)) { // 移除动态
				data.remove(i);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Stops the remembered video once its row scrolls out of view: with currentIndex 3 and visible
	 * rows 5 to 9, 3 < 5 stops it. The host's scroll-to-top callback fires only when row 0's view
	 * starts exactly at the top.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if((currentIndex < firstVisibleItem || currentIndex > mListView.getLastVisiblePosition())
				&& commonVideoView != null){
			commonVideoView.stop();
		}
		if(onScrollListener != null){
			if(firstVisibleItem == 0){
				View firstVisiableChildView = view.getChildAt(firstVisibleItem);
				if(firstVisiableChildView != null && firstVisiableChildView.getTop() == 0){
					onScrollListener.onScrollTop();
				}
			}
		}

	}


	/*** 获取我创建的和关注的生活圈主题 */
	private void findMyTheme(final String username) {
		// Loads the themes the user created or follows and passes them to setThemes on success.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String taskId) {
				LifeCircleMyResult circleResult = (LifeCircleMyResult) result;
				if (circleResult.getStatus() == 0) { // 获取该用户的主题列表
					ArrayList<CreateLifeResult.Themes> ths = circleResult.getData();
					setThemes(ths);
				}
			}

			@Override
			public Serializable doInBackground(String taskId) {
				return RequestNear.getInstance().findMyTheme(username);
			}
		});
	}

	/** 对列表排序--一排序 */
	class NumComparator implements Comparator<CreateLifeResult.Themes> {

        /**
         * Orders themes by their type string, so "1" (created) comes before "2" (followed). When
         * either type is empty it returns -1.
         */
        public int compare(CreateLifeResult.Themes t1, CreateLifeResult.Themes t2) {
        	String type1 = t1.getType();
        	String type2 = t2.getType();
        	if(TextUtils.isEmpty(type1) || TextUtils.isEmpty(type2)){
				return -1;
			}
			return type1.compareTo(type2);
        }
    }

	/**
	 * Keeps themes with isAttention 2 (created, type "1") or 1 (followed, type "2"), sorts them so
	 * created come first, and sets the new count to topiccount minus the stored unread count. The
	 * first theme and the first of each new type get setShow(true), which starts a section. For
	 * example, [followed X, created Y, followed Z] becomes [Y, X, Z], with Y and X starting
	 * sections.
	 */
	private void setThemes(List<CreateLifeResult.Themes> ths){
		List<CreateLifeResult.Themes> themesList = new ArrayList<CreateLifeResult.Themes>();
		if(ths != null){
			int size = ths.size();
			for(int i =0; i < size; i++){
				CreateLifeResult.Themes t1 = ths.get(i);
				if(t1 != null){
					if(t1.getIsAttention() == 2){
						t1.setTitleName("创建的生活圈");
						t1.setType("1");
						themesList.add(t1);
					}else if(t1.getIsAttention() == 1){
						t1.setTitleName("关注的生活圈");
						t1.setType("2");
						themesList.add(t1);
					}
				}
			}
		}
		// With no qualifying themes the header list is emptied rather than left showing stale
		// themes.
		if(themesList.isEmpty()){
			this.ths.clear();
			headAdapter.notifyDataSetChanged();
			return;
		}
		// Collections.sort is stable, so themes of the same type keep their server order.
		Collections.sort(themesList, new NumComparator());
		CreateLifeResult.Themes tmp = null;
		for(CreateLifeResult.Themes t : themesList){
			if(tmp == null){
				t.setShow(true);
			}else{
				String currentType = tmp.getType();
				String currentTypeTwo =t.getType();
				if(!(TextUtils.isEmpty(currentType) || TextUtils.isEmpty(currentTypeTwo))){
					if(!tmp.getType().equals(t.getType())){
						t.setShow(true);
					}
				}
			}
			int size = SharedPreferenceManager.getUnreadCount(t.getId());
			t.setNewContent(t.getTopiccount() - size);
			tmp = t;
		}

		this.ths.clear();
		this.ths.addAll(themesList);

		headAdapter.notifyDataSetChanged();
	}



	/** 取消收藏动态 */
	public void deleteCollections(final String topicNo) {
		// Removes a collection on the server. On page 1011 the row at index leaves the list;
		// elsewhere the post in topic is marked uncollected (0) and redrawn.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String taskId) {
				return RequestNear.getInstance().deleteCollections(BaseApplication.getUserInfo().getUserRelativeName(),topicNo);
			}

			@Override
			public void onPostExecute(Serializable result, String taskId) {
				Result commResult = (Result) result;
				if (commResult.getStatus() == 0) {
					if (topic != null) {
						if(page==1011){
							//刷新动态
							if(index < data.size()){
								// index comes from the last setPop; the size check prevents
								// removing past the end after the list shrank.
								data.remove(index);
								mAdapter.notifyDataSetChanged();
							}
						}else {
							topic.setIsCollections(0);
							mAdapter.notifyDataSetChanged();
						}

					}
					ToastUtil.show("取消成功");
				}
			}
		});

	}
	/**
	 * On page 36 with themes present, opens the composer (request code 13) when the user has a
	 * created theme, or else a followed one. It passes the circle number and name of the post in
	 * topic.
	 */
	public void reportLifeDynamic(){
		if(ths == null || ths.isEmpty()){
			return;
		}
		switch (page){
			case 36:
				CreateLifeResult.Themes temp = null;
				int flag = -1;
				for(int i = 0; i < ths.size(); i++){
					CreateLifeResult.Themes t = ths.get(i);
					if(t.getIsAttention() == 2){ //创建的生活圈
						temp = t;
						flag = 1;
						break;
					}
				}
				if(flag == 1 && temp != null){
					CircleDetail.Data data = new CircleDetail.Data();
					data.setCircleNo(topic.getCircleNo());
					data.setCircleName(topic.getFromCircle());
					DynamicAddActivity.invoke(getActivity(), 13, data);
				}else{
					for(int i = 0; i < ths.size(); i++){
						CreateLifeResult.Themes t = ths.get(i);
						if(t.getIsAttention() == 1){ // 关注的生活圈
							temp = t;
							flag = 1;
							break;
						}
					}
					if(flag == 1 && temp != null){
						CircleDetail.Data data = new CircleDetail.Data();
						data.setCircleNo(topic.getCircleNo());
						data.setCircleName(topic.getFromCircle());
						DynamicAddActivity.invoke(getActivity(), 13, data);
					}
				}
				break;
		}
	}

	/**
	 * Closes the expression panel and resets flag so the next icon tap opens it again.
	 */
	public void hideExPress(){
		if(expressionFragment != null){
			flag = false;
			getChildFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
			layout_ex.setVisibility(View.GONE);

		}
	}


	/** 获取产业条目下的动态结果集 */
	private void findTopicListOfCityCircleE() {
		// Loads 15 posts per page for page 1030 at pageNum. Load-more is off when a page is empty
		// or when data holds 5 or fewer posts, and industryEmptyLayout shows while data is empty.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String taskId) {
				return RequestDiscover.getInstance()
						.findTopicListOfCityCircleE(username, pageNum,
								15);
			}

			@Override
			public void onPostExecute(Serializable result, String taskId) {
				refreshLayout.setRefreshing(false);
				FriendDynamicResult dynamicResult = (FriendDynamicResult) result;
				if (dynamicResult.getStatus() == 0) {
					List<FriendDynamicResult.DynamicTopic> topics = dynamicResult
							.getData();
					if (topics == null || topics.isEmpty()) {
						refreshLayout.setLoadingMore(false);
					} else {
						if (pageNum == 1) {
							data.clear();
						}
						data.addAll(topics);
						mAdapter.notifyDataSetChanged();
						pageNum++;
						refreshLayout.setLoadingMore(true);
					}
				} else {
					if(isCollection) ToastUtil.show(dynamicResult.getInfo());
				}

				if (industryEmptyLayout != null) {
					if (data.isEmpty()) {
						industryEmptyLayout.setVisibility(View.VISIBLE);
					} else {
						industryEmptyLayout.setVisibility(View.GONE);
					}
				}
				if (data.size() <= 5) {
					refreshLayout.setLoadingMore(false);
				}

				isCollection = false;
			}
		});
	}

	/** 获取城市圈的动态结果集 */
	private void findTopicListOfCityCircle( final int citycircleId) {
		// Loads 15 posts per page of one city circle. The empty state follows the same
		// header-or-layout rule as findTopicListOfThemeCircle, and load-more is off when data
		// holds 5 or fewer posts.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String taskId) {
				return RequestDiscover.getInstance().findTopicListOfCityCircle(
						username, pageNum, 15, citycircleId);
			}

			@Override
			public void onPostExecute(Serializable result, String taskId) {
				refreshLayout.setRefreshing(false);
				FriendDynamicResult dynamicResult = (FriendDynamicResult) result;
				if (dynamicResult.getStatus() == 0) {
					List<FriendDynamicResult.DynamicTopic> topics = dynamicResult
							.getData();
						if (topics==null||topics.isEmpty()) {
							refreshLayout.setLoadingMore(false);
						} else {
							if (pageNum == 1) {
								data.clear();
							}
							data.addAll(topics);
							mAdapter.notifyDataSetChanged();
							pageNum++;
							refreshLayout.setLoadingMore(true);
						}
				} else {
					if(isCollection)ToastUtil.show(dynamicResult.getInfo());
				}
				if (data.isEmpty()) {
					if(emptyLayoutHeader!=null){
						emptyLayoutHeader.setVisibility(View.VISIBLE);
					}else{
						refreshLayout.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if(emptyLayoutHeader!=null){
						emptyLayoutHeader.setVisibility(View.GONE);
					}else{
						refreshLayout.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
					}
				}
				if (data == null || data.size() <= 5) {
					refreshLayout.setLoadingMore(false);
				}
				isCollection = false;


			}
		});
	}
	
	@Override
	public void onStart(SHARE_MEDIA share_media) {

	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {
	}
	/**
	 * 查询全球圈
	 */
	private void findJoinedCitycircleByUsername(){
		// Loads the user's joined global circles for the page-1030 header. An empty list clears
		// the posts in data, not the header. A non-empty list is kept in cityGlobals, and
		// findGlobalCity then loads the region tree before sortGlobal runs.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String totalSize) {
				AttentionGlobalResult mresult= (AttentionGlobalResult) result;
				if(mresult.getStatus()==0&&mresult.getData()!=null){
					List<CityGlobalResult.CityGlobal> cityGlobals = mresult.getData().getCitycirclelist();
					if(cityGlobals==null||cityGlobals.isEmpty()){
						data.clear();
                        mAdapter.notifyDataSetChanged();
					}else {
						NearFragment.this.cityGlobals=cityGlobals;
						findGlobalCity();
					}
				}
			}
			
			@Override
			public Serializable doInBackground(String totalSize) {
				return RequestDiscover.getInstance().findJoinedCitycircleByUsername(username);
			}
		});
	}

	/**
	 * Labels each circle with its area, sets the header name and type from iscreateorjoin (1
	 * becomes type "1", 2 becomes type "2"), and sets the new count to topiccount minus the unread
	 * count stored under code plus pcode. It then sorts, marks section starts and hands the list
	 * to the adapter.
	 */
	private void sortGlobal(List<CityGlobalResult.CityGlobal> cityGlobals){
		List<CityGlobalResult.CityGlobal> sortGlobals=new ArrayList<CityGlobalResult.CityGlobal>();
		for(int i=0;i<cityGlobals.size();i++){
			CityGlobalResult.CityGlobal global=cityGlobals.get(i);
			if(global!=null){
				global.setArea(findArear(global.getPcode(),global.getCode()));
			}else{
				continue;
			}
			//显示创建 加入 标题
			if(global.getIscreateorjoin()==1){
				global.setHeadername("创建的全球圈");
				global.setType("1");
			}else if(global.getIscreateorjoin()==2){
				global.setHeadername("加入的全球圈");
				global.setType("2");
			}else if(global.getIscreateorjoin()==0){

			}

			int unreadCount = SharedPreferenceManager.getUnreadCount(global.getCode()+global.getPcode());

			//显示新帖子有多少条
			global.setNewCount(global.getTopiccount()- unreadCount);

				sortGlobals.add(global);
		}
		// Nothing qualified, so the adapter keeps its earlier list.
		if(sortGlobals.isEmpty()) return;
		Collections.sort(sortGlobals,new GlobalComparator());
		CityGlobalResult.CityGlobal previous=null;
		for(CityGlobalResult.CityGlobal global:sortGlobals){
			// 第一项或分组类型变化时显示头部
			if(previous==null||!TextUtils.isEmpty(previous.getType())&&!TextUtils.isEmpty(global.getType())
					&&!previous.getType().equals(global.getType())){
				// The first circle, and any circle whose non-empty type differs from the previous
				// one, opens a section header.
				global.setHeaderChecked(true);
			}
			previous=global;
		}
		this.cityGlobals.clear();
		this.cityGlobals.addAll(sortGlobals);
		globalHomeAdapter.setData(sortGlobals);
		globalHomeAdapter.setTypeFrom(256);
		globalHomeAdapter.notifyDataSetChanged();

	}
	
	/**
	 * 查询地址
	 */
	private void findGlobalCity(){//加载数据
		// Reads the region file "globalcity_noall.txt" through RequestDiscover; a null result
		// skips sorting and leaves the header unchanged.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String totalSize) {
				if(result==null){
					return ;
				}
				globalArea_normal=(ArrayList<CityGlobal>) result;
				sortGlobal(cityGlobals);
			}
			@Override
			public Serializable doInBackground(String totalSize) {
				return RequestDiscover.getInstance().findGlobalCity(getActivity(),"globalcity_noall.txt");
			}
		});
	}

	/**
	 * Searches the region tree. A child whose pid equals pcode and id equals code gives
	 * "parent,name"; otherwise its grandchildren are checked and give "中国,parent,name", or
	 * "中国,parent" when parent and name are equal. Nothing breaks out, so the last match wins, and
	 * no match returns "". globalArea_normal must already be loaded.
	 */
	public String findArear(String pcode,String code){
		String result="";
		for (int i = 0; i<globalArea_normal.size(); i++){
			for (int j = 0;j<globalArea_normal.get(i).getChildren().size(); j++){
				CityGlobal child=globalArea_normal.get(i).getChildren().get(j);
				if(child.getPid().equals(pcode)
						&&child.getId().equals(code)){
					result=child.getPname()+","+child.getName();
				}else{
					for(int k=0;k<child.getChildren().size();k++){
						CityGlobal grandChild=child.getChildren().get(k);
						if(grandChild.getPid().equals(pcode)
								&&grandChild.getId().equals(code)){
							result="中国,"+grandChild.getPname()+","+grandChild.getName();
							if(grandChild.getPname().equals(grandChild.getName())){
								result="中国,"+grandChild.getPname();
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Same ordering rule as NumComparator, applied to global circles: type "1" before "2", and -1
	 * when either type is empty.
	 */
	class GlobalComparator implements Comparator<CityGlobalResult.CityGlobal>{

		@Override
		public int compare(CityGlobalResult.CityGlobal lhs, CityGlobalResult.CityGlobal rhs) {
			String left=lhs.getType();
			String right=rhs.getType();
			if(TextUtils.isEmpty(left)||TextUtils.isEmpty(right)){
				return -1;
			}
			return left.compareTo(right);
		}
	}
	
	/**
	 * 刷新item
	 * @param topic
	 * @param index
	 */
	private void setItem(FriendDynamicResult.DynamicTopic topic,int index){
		// Replaces the row at index and redraws; a null post or an index outside data is ignored.
		if(topic==null) return;
		if(data.size()<=index||index<0) return;
		data.set(index, topic);
        mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 弹出不看他（她）的消息，不看这条动态，投诉的选项
	 */
	public  void showPopupNoSee(final FriendDynamicResult.DynamicTopic topic) {
		// Bottom sheet for one post: hide this post ("0"), hide all posts by its author ("1"),
		// report, or cancel.
		final SelectPopuwindow sp = new SelectPopuwindow();
		View view = View.inflate(getActivity(), R.layout.popup_topic_nosee, null);
		sp.showPopupWindowAnimationFronBottom(getActivity(), view, R.id.vB,
				R.id.ll);
		view.findViewById(R.id.tvBKDT).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userScreenTopic(topic,"0");
				sp.cancel();
			}
		});
		view.findViewById(R.id.tvBKR).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userScreenTopic(topic, "1");
				sp.cancel();
			}
		});
		view.findViewById(R.id.tvTS).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JuBaoFragment.invoke(getActivity(), "NearFragment", topic.getTopic().getTopicNo());
				sp.cancel();
			}
		});
		view.findViewById(R.id.tvQX).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.cancel();
			}
		});

	}
	/**
	 * 用户屏蔽动态
	 * @param topic
	 */
	private void userScreenTopic(final FriendDynamicResult.DynamicTopic topic, final String type){
		// Sends the hide request. On success, type "0" removes just this post; any other type
		// removes every post by the same author.
		showLoading();
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String totalSize) {
				cancelLoading();
				Result m = (Result) result;
				if (m.getStatus() == 0) {
					if(type.equals("0")){
						data.remove(topic);
					}else{
						removeTopicByUser(topic);
					}
					mAdapter.notifyDataSetChanged();
				}else{
					ToastUtil.show(m.getInfo());
				}
			}
			
			@Override
			public Serializable doInBackground(String totalSize) {
				return RequestNear.getInstance().userScreenTopic(BaseApplication.getUserInfo().getUsername(),topic.getTopic().getTopicNo(), topic.getTopic().getUsername(),type);
			}
		});
	}
	
	/**
	 * 移除同一个人的所有贴子
	 * @param topic
	 */
	private void removeTopicByUser(FriendDynamicResult.DynamicTopic topic){
		// Iterates over a copy so posts can be removed from data during the loop without a
		// ConcurrentModificationException.
		ArrayList<FriendDynamicResult.DynamicTopic> moreData=new ArrayList<FriendDynamicResult.DynamicTopic>();
		moreData.addAll(data);
		for(FriendDynamicResult.DynamicTopic topic2:moreData){
			if(TextUtils.equals(topic.getUser().getUsername(),topic2.getUser().getUsername())){
				data.remove(topic2);
			}
		}
		moreData.clear();
	}

	/**
	 * Scroll state changes need no handling; video stopping happens in onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}


}
