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
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment listing dynamics in one of several modes, chosen by the "page" argument. Each page
 * value sets which headers the list shows and which loader fills it. The class also serves as the
 * list's click, scroll, refresh, load-more and share listener.
 */
public class NearFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnTouchListener, View.OnClickListener, AdapterView.OnItemClickListener, UMShareListener, AbsListView.OnScrollListener {

    private PopupWindow rePopupWindow;
    private RelativeLayout layout_notify;
    private LinearLayout layout_bottom, layout_ex;
    private ExpressionFragment expressionFragment;
    private ImageView ivEx;
    private EditText et_comment;
    private Button btn_send;
    private RelativeLayout layout_header;
    public ListView mListView;
    private RelativeLayout emptyLayout, industryEmptyLayout, rlKeywordEmptyLayout;
    private HomeDynamicAdapter mAdapter;
    private PersonIndustryAdapter mAttAdapter;
    private LifeCircleAdapter headAdapter;
    private GlobalHomeAdapter globalHomeAdapter;
    public FullListView mFullListView;
    private List<FriendDynamicResult.DynamicTopic> data = new ArrayList<FriendDynamicResult.DynamicTopic>();
    public int pageNum = 1;
    private View viewHeader, emptyLayoutHeader;
    private String parentName = null;
    private String parentNum = null;// 父级Number
    private String topicNo = null;// 话题编号
    private boolean flag = false;
    private boolean isflag = false;
    private long start;
    private String filtercode = "123";
    private LifeCircleFragment lifeCircleFragment;
    private IndustryCircleFragment fragment;
    private GlobalFragment globalFragment;

    /**
     * Set when the fragment is constructed, then overwritten in onCreateView from the stored
     * login, so this value is only a starting point.
     */
    private String username = BaseApplication.getUserInfo().getUserRelativeName();
    private SelectPopuwindow sPopuwindow, aPopuwindow;
    private View sView, aView;
    private LinearLayout layout_pop;
    private TextView tv_delete, tv_add_friend, tv_collection, tv_report, tv_message;
    private View tv_line1, tv_line2, tv_line3, tv_line4;
    private boolean isCollection = false;
    private CommentResult.CommentData cd;

    private int index;
    private int clickIndex;

    private FriendDynamicResult.DynamicTopic topic;
    private TextView tvEmpty;
    private int searchType, type, page;
    private boolean FLAG_FROM_WORK_SEARCH;
    private boolean FLAG_IS_HIDE_HEADER_SEARCH;
    private String strKeyWords, strCode, themeName;
    private RefreshLayout refreshLayout;
    private TextView dynamic_n;

    private boolean isRefresh = true;
    private String themeNo = "";

    private boolean isAttentionStatus = false;// 是否关注职业圈
    private int searchgCategory;
    public static ArrayList<AttentionIndustryResult.AttentionIndustry> attentionData;
    private List<AttentionResult.Attentions> attentions = new ArrayList<>();
    private AttentionIndustryResult.AttentionIndustry attentionIndustry;
    private int currentIndex = -1;
    private ImageView ivAd;

    // 我的收藏
    private ImageView ivCollction;
    private TextView tvCollection;
    private RelativeLayout collectionLayout;
    private View cview;

    public GlobalFragment getGlobalFragment() {
        return globalFragment;
    }

    public void setGlobalFragment(GlobalFragment globalFragment) {
        this.globalFragment = globalFragment;
    }

    public IndustryCircleFragment getFragment() {
        return fragment;
    }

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

    private int pageSize = 10;
    ArrayList<CityGlobal> globalArea_normal;
    private int citycircleId;
    private int circleCategory = 0;
    private List<CityGlobalResult.CityGlobal> cityGlobals;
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

    private List<CircleContactsEntity.CircleItem> arrayCircleCategory;
    private RecyclerView.Adapter circleCategoryAdapter;

    private CommonVideoView commonVideoView;
    private ArrayList<CircleContactsEntity.CircleItem> circleItems = new ArrayList<>();
    private ArrayList<CircleContactsEntity.CircleItem> circleAllItems = new ArrayList<>();
    /**
     * One receiver instance is kept per fragment and registered by registerLoginBroadcast at the
     * end of initUI.
     */
    private LoginBroadcastReceiver mReceiver = new LoginBroadcastReceiver();

    // 接收全部圈子列表
    final Handler handlerAllCircle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CircleContactsEntity entity = (CircleContactsEntity) msg.obj;
            // A failed status or null data keeps the previous list, so an error reply never
            // empties circleAllItems.
            if (entity.getStatus() == 0 && entity.getData() != null) {
                circleAllItems = entity.getData();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This changes the pixel format of the whole host window, not just this fragment's view.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // A missing user name or password counts as a guest. The guest gets the "nouser" name and
        // no followed channels, and the followed-channel request is skipped.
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

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        initUI();
    }

    /**
     * Reads the arguments, binds views and starts the loader for the current page. It uses
     * getView(), so it must run after onCreateView has returned a view, as it does from
     * onViewCreated.
     */
    private void initUI() {
        if (getArguments() != null) {
            // With no "page" argument this is -1, which matches no case below, so nothing is
            // loaded.
            page = getArguments().getInt("page", -1);
            strKeyWords = getArguments().getString("keywords");
            searchType = getArguments().getInt("searchType", -1);
            searchgCategory = getArguments().getInt("type_search", -1);
            // When true, the search header is never added to the list, whatever the page.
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
        viewHeader = View.inflate(getActivity(), R.layout.view_header_search, null);
        dynamic_n = (TextView) getView().findViewById(R.id.dynamic_n);
        rlKeywordEmptyLayout = (RelativeLayout) getView().findViewById(R.id.rl_keyword_empty_layout);
        linearLayout = (LinearLayout) getView().findViewById(R.id.home_dynamic_layout);

        ivAd = (ImageView) viewHeader.findViewById(R.id.ivAd);

        // 按当前页面打开对应的搜索类型
        viewHeader.findViewById(R.id.ll_header_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages without a case here, such as 66, 97 or 1001, ignore the click. Pages 36
                // and 2010 open the same search type.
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

        // The header must be added before the adapter is set; the adapter is only set later, by
        // the timer below. Page 36 passes this check, so its header is added here and removed
        // again in the switch.
        if (!FLAG_IS_HIDE_HEADER_SEARCH && 69 != page
                && 1032 != page
                && 93 != page
                && 112 != page) {
            mListView.addHeaderView(viewHeader, null, false);
        }


        ivHeader = (CircleImageView) getView().findViewById(R.id.home_dynamic_person);
        expressionFragment = new ExpressionFragment();
        expressionFragment.setExpressionEditText(et_comment);
        // The expression panel is attached and then hidden, so it exists but starts invisible.
        // State loss is allowed in case the host state was already saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.home_expression_bottom_layout, expressionFragment).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
        mAdapter = new HomeDynamicAdapter(getActivity(), data);
        mAdapter.setHideMoreSelect(true);
        mAdapter.setFragment(this);
        setEmptyLife();

        if (TextUtils.isEmpty(username)) {
            username = "nouser";
        }
        // Every loader below starts from the first page; paging is 1-based.
        pageNum = 1;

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
                findLocalIndexTopics(username);
                layout_header.setVisibility(View.GONE);
                viewHeader.setVisibility(View.GONE);
                break;
            case 93:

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
                    // The circle list is loaded only when arguments exist; a missing
                    // "citycircleId" is passed as -1.
                    citycircleId = getArguments().getInt("citycircleId", -1);
                    findTopicListOfCityCircle(citycircleId);
                }
                break;
            case 2010:
                page = 2010;
                pageNum = 1;
                type = 0;
                viewHeader.findViewById(R.id.rl_alldynamic).setVisibility(View.VISIBLE);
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

                            // The loop picks the first item with category 1 or with the user's own
                            // code. If neither is found, circleItem ends as the last item in the
                            // list. Example: for items of category 2, 2 and 1, the third is
                            // chosen.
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

                // Both calls use circleCategory, which is 0 unless set elsewhere. Logged-in users
                // get the username-based pair; guests get the pair without a user.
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
                circleNo = getArguments().getString("circleNo");
                // A missing "category" argument reads as 0.
                circleCategory = getArguments().getInt("category");
                selectStickTopic(1, circleNo, circleCategory);
                break;
        }

        initPop();

        setAdapterData();

        userRelationPop();

        shareVideoPop();

        setListener();
        // While the comment box has focus, the expression panel is hidden along with the host's
        // animation. Losing focus shows the animation again. Both steps act only when the host is
        // a MainActivity.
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

        // Attaches the adapter once, 300 ms later on the main thread, after every header above has
        // been added or removed. Until then the list shows no rows. onTick stays empty because the
        // interval equals the whole duration.
        new CountDownTimer(300, 300) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mListView.setAdapter(mAdapter);
            }
        }.start();

        // Fires as soon as loading has been started, before any data arrives and before the
        // adapter is attached.
        if (onPageLoaded != null) {
            onPageLoaded.onLoaded();
        }

        registerLoginBroadcast();
        updateAdPage();
    }

    /**
     * Inside this class the simple name OnScrollListener means this interface, not
     * AbsListView.OnScrollListener. That is why the class declaration names the list listener in
     * full.
     */
    public interface OnScrollListener {
        void onScrollTop();
    }

    OnScrollListener onScrollListener;

    public interface OnPageLoaded {
        void onLoaded();
    }

    OnPageLoaded onPageLoaded;

    private class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "currentNum" extra reads as -1 and is ignored. Only 0 scrolls the list
            // back to its first row.
            int num = intent.getIntExtra("currentNum", -1);
            if (num == 0) {
                // Posted so the selection runs on the list's queue after any pending layout,
                // rather than inside onReceive.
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
