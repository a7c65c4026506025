/*
 * Shows the detail screen for one circle and lets the user join or leave it, post to it, search,
 * or open its chat room. The launching intent supplies a circle item and an integer category (1, 2
 * or 3), and the category decides the list fragment's arguments, the detail request and which join
 * or leave calls run. searchCircle loads the circle's details in the background, then binds the
 * header, wires most click handlers and caches the circle's room as a local user. isAttention
 * holds the membership state, and join and leave results update it together with the join/leave
 * button pair. When membership changes, finish() reports it back to the caller as an activity
 * result.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.oldgoods.RecommendCircleFragment;
import com.garnovia.lawchat.buisness.homepage.search.HomePageSearchActivity;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.PresenceManager;
import com.garnovia.lawchat.buisness.message.add.group.GroupCircleDataActivity;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.buisness.person.video.MediaVideoByCategoryFragment;
import com.garnovia.lawchat.city.act.HeIssueActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.model.entity.discover.CircleDetail;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CutStringUtils;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.AlertDialogFragment;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchat.widget.dialog.CustomDialogUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;

public class GlobleOrLifeCircleDetailsActivity extends BaseActivity implements View.OnClickListener,NearFragment.OnPageLoaded,NearFragment.OnScrollListener {
    /**
     * Built in onCreate with 10dp rounded corners and used for the circle head image;
     * initHeaderView declares a local with the same name, which hides this field there.
     */
    DisplayImageOptions options;
    private TextView tvName, tvPeople, tvHuoyue;
    private ImageView headImageview;
    private Button btnJoin, btnNojoin;
    /**
     * Circle details from the last status-0 searchCircle response; null before that, or an empty
     * Data that carries only the code when the server sent no data.
     */
    private CircleDetail.Data themeDetail;
    private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3, relativeLayout4;
    /**
     * Circle item from the "data" extra; its theme number is the key for the detail, join and
     * leave requests.
     */
    private CircleContactsEntity.CircleItem theme;
    /**
     * Membership state: 0 means not joined, and any value above 0 shows the leave button. A
     * successful local join sets it to 2, and each detail load replaces it with the server value.
     * Value 1 is treated as creator: it may open the chat room and, outside category 1, cannot
     * leave.
     */
    private int isAttention;
    /**
     * Set by each successful join or leave; finish() turns it into an activity result for the
     * caller.
     */
    private boolean isAttentionChanged = false;

    /**
     * Hosts the circle's list. After recreation it is replaced by the instance the fragment
     * manager restored.
     */
    NearFragment fragment;
    private FrameLayout frameLayout;
    private FriendDBManager friendDBManager;
    /**
     * Content view of the leave popup, inflated in initPop and passed as the anchor when the popup
     * is shown.
     */
    private View aView;
    private SelectPopuwindow aPopuwindow;
    private ImageView ivBack;
    private ImageView ivFabu;
    private LinearLayout btnBack;
    private LinearLayout llMsgSearch;
    /**
     * Category from the intent extra, 2 if absent; selects branches throughout this class.
     */
    private int category;
    /**
     * Circle name copied from the detail response and passed to HeIssueActivity; empty until
     * details load.
     */
    private String productType = "";

// app子页面的跳转 -------
    public static void invoke(Activity activity, int reqCode, int type, CircleContactsEntity.CircleItem theme) {
        // An empty or "0" theme number is replaced by the city circle id as text, e.g. themeNo "0"
        // with cityCircleId 57 becomes "57", so later requests have a usable key.
        if(TextUtils.isEmpty(theme.getThemeNo()) || "0".equals(theme.getThemeNo())){
            theme.setThemeNo(theme.getCityCircleId()+"");
        }
        Intent intent = new Intent(activity, GlobleOrLifeCircleDetailsActivity.class);
        // CLEAR_TOP finishes any activities above an existing instance of this screen in the task,
        // so the new request reaches that instance rather than stacking on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("category", type);
        intent.putExtra("data", theme);
        // The caller receives this screen's result under reqCode; finish() sets RESULT_OK with
        // extra "is" only when membership changed.
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Builds a minimal circle item from a dynamic topic, carrying only category, circle number and
     * name. Unlike invoke, it applies no fallback for an empty or "0" number.
     */
    public static void invokeFromDyna(Activity activity, int reqCode, int category, FriendDynamicResult.DynamicTopic topic ) {
        CircleContactsEntity.CircleItem item = new CircleContactsEntity.CircleItem();
        item.setCategory(category);
        item.setThemeNo( topic.getCircleNo());
        item.setThemename( topic.getFromCircleName());
        Intent intent = new Intent(activity, GlobleOrLifeCircleDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("category", category);
        intent.putExtra("data", item);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_life_circle_details);
        // Empty or failed image URIs fall back to the default avatar drawable; images are cached
        // in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(this, 10))).build();
        // All view and data setup happens in init, after the content view exists.
        init();
    }

    public void init() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // A category missing from the extras gives 2, which selects the branch that parses the
            // theme number as an integer id.
            theme = (CircleContactsEntity.CircleItem) intent.getSerializableExtra("data");
            category = intent.getIntExtra("category", 2);
        }
        frameLayout = (FrameLayout) this.findViewById(R.id.frameLayout);
        fragment = new NearFragment();
        // Category 1: an empty or "0" theme number falls back to the item's code, and that number
        // is passed both as "themeNo" and as "code".
        if(category == 1){
            Bundle bundle = new Bundle();
            bundle.putInt("page", 112);
            if(TextUtils.isEmpty(theme.getThemeNo()) || "0".equals(theme.getThemeNo())){
                theme.setThemeNo(theme.getCode());
            }
            bundle.putString("themeNo", theme.getThemeNo());
            bundle.putString("themeName", theme.getThemename());
            bundle.putInt("category", category);
            bundle.putString("code",theme.getThemeNo());
            fragment.setArguments(bundle);
        }else if(category == 2){
            Bundle bundle = new Bundle();
            bundle.putInt("page", 1032);
            // Category 2 also needs a numeric id: "57" gives 57, while a non-numeric value such as
            // "abc" prints the stack trace and keeps -1.
            int citycircleId = -1;
            try {
                citycircleId = Integer.valueOf(theme.getThemeNo());
            }catch (Exception e){
                e.printStackTrace();
            }
            bundle.putInt("citycircleId", citycircleId);
            bundle.putString("themeNo", theme.getThemeNo());
            bundle.putString("themeName", theme.getThemename());
            bundle.putInt("category", category);
            fragment.setArguments(bundle);
        }else if(category == 3){
            Bundle bundle = new Bundle();
            bundle.putInt("page", 93);
            bundle.putString("themeNo", theme.getThemeNo());
            bundle.putString("themeName", theme.getThemename());
            bundle.putInt("category", category);
            fragment.setArguments(bundle);
        }
        // After recreation the fragment manager has already restored a NearFragment in this
        // container; reusing it avoids adding a second copy, so the freshly built fragment and its
        // arguments are dropped. commitAllowingStateLoss lets the add go through even after state
        // has been saved.
        if (getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof NearFragment) {
            fragment = (NearFragment) getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout, fragment)
                    .commitAllowingStateLoss();
        }

        // Local friend store that caches the circle's chat room as a user record.
        friendDBManager = new FriendDBManager();
        ivBack = (ImageView) this.findViewById(R.id.iv_life_back);
        ivBack.setOnClickListener(this);
        ivFabu = (ImageView) this.findViewById(R.id.iv_life_fabu);
        btnBack = (LinearLayout) this.findViewById(R.id.ll_goods_back);
        llMsgSearch = (LinearLayout) this.findViewById(R.id.ll_msg_search);
        // Starts the detail load. Its callback binds the header and wires the click handlers, so
        // most controls on this screen do nothing until it succeeds.
        searchCircle(BaseApplication.getUserInfo().getUsername(), theme.getThemeNo());
        // The popup must exist before the leave button, wired after the detail load, can show it.
        initPop();
    }

    /**
     * Binds the header views and sets up the post entry. The tvName == null guard makes repeated
     * detail loads, such as the one after onActivityResult, bind and register listeners only once.
     * It also shows the signed-in user's own avatar with 8px rounded corners.
     */
    public void initHeaderView() {
        if (tvName == null) {
            tvName = (TextView) findViewById(R.id.tv_life_name);
            tvPeople = (TextView) findViewById(R.id.tv_life_people);
            tvHuoyue = (TextView) findViewById(R.id.tv_life_huoyue);
            headImageview = (ImageView) findViewById(R.id.iv_life_head);
            btnJoin = (Button) findViewById(R.id.btn_life_join);
            btnNojoin = (Button) findViewById(R.id.btn_life_nojoin);
            relativeLayout1 = (RelativeLayout) findViewById(R.id.rl_disc1);
            relativeLayout2 = (RelativeLayout) findViewById(R.id.rl_disc2);
            relativeLayout3 = (RelativeLayout) findViewById(R.id.rl_disc3);
            relativeLayout4 = (RelativeLayout) findViewById(R.id.rl_disc4);
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.morentouxiang).showImageOnLoading(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
                    .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(8)).build();
            ImageView ivHeader = (ImageView) findViewById(R.id.ivHeader);
            ImageLoader.getInstance().displayImage(URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()), ivHeader, options);
            findViewById(R.id.llDynamic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-zero result from the shared login check means the user is not signed
                    // in, so nothing else runs.
                    if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(GlobleOrLifeCircleDetailsActivity.this) != 0)
                        return;
                    // Posting requires membership: a user who has not joined gets the join prompt
                    // instead. Members open DynamicAddActivity with a request code that depends on
                    // category, and any result comes back through onActivityResult.
                    if (isAttention == 0) {
                        themeDialog();
                    } else {
                        if(category == 1) {
                            DynamicAddActivity.invoke(GlobleOrLifeCircleDetailsActivity.this, 12, themeDetail);
                        }else if(category == 2){
                            DynamicAddActivity.invoke(GlobleOrLifeCircleDetailsActivity.this, 1028, themeDetail);
                        }else if(category == 3){
                            DynamicAddActivity.invoke(GlobleOrLifeCircleDetailsActivity.this, 13, themeDetail);
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the circle's details for the user and keyword (the theme number) in the background,
     * then fills the header and caches the room locally.
     */
    private void searchCircle(final String userName, final String keyWord) {

        this.putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable data, String id) {
                CircleDetail table = (CircleDetail) data;
                // Only status 0 is handled; any other status leaves the header and listeners as
                // they were.
                if (table.getStatus() == 0 ) {
                    themeDetail = table.getData();
                    if(themeDetail != null) {
                        // Views are looked up here on first success, so the field reads below
                        // never see unbound views.
                        initHeaderView();
                        tvName.setText(themeDetail.getCircleName());
                        productType = themeDetail.getCircleName();
                        tvPeople.setText(themeDetail.getUserCount() + "人加入" + "   ");
                        tvHuoyue.setText(themeDetail.getActiveCount() + "人活跃");
                        // Category 1 circles show no head image; the other categories load it from
                        // the detail's image path.
                        if(category == 1) {
                            headImageview.setVisibility(View.GONE);
                        }else {
                            ImageLoader.getInstance().displayImage(URL.getFileUrl(themeDetail.getImagePath()), headImageview, options);
                        }

                        isAttention = themeDetail.getIscreateorjoin();
                        // Any positive server value counts as joined and shows the leave button,
                        // e.g. 1 or 2; 0 shows the join button.
                        if (isAttention > 0) {
                            btnJoin.setVisibility(View.GONE);
                            btnNojoin.setVisibility(View.VISIBLE);
                        } else {
                            btnJoin.setVisibility(View.VISIBLE);
                            btnNojoin.setVisibility(View.GONE);
                        }

                        // Copies the theme number into the detail so DynamicAddActivity and later
                        // requests receive the circle key with themeDetail.
                        themeDetail.setCode(theme.getThemeNo());
                        // Listeners are registered only after a successful load, because their
                        // handlers read themeDetail.
                        relativeLayout1.setOnClickListener(GlobleOrLifeCircleDetailsActivity.this);
                        relativeLayout2.setOnClickListener(GlobleOrLifeCircleDetailsActivity.this);
                        relativeLayout3.setOnClickListener(GlobleOrLifeCircleDetailsActivity.this);
                        relativeLayout4.setOnClickListener(GlobleOrLifeCircleDetailsActivity.this);
                        ivFabu.setOnClickListener(GlobleOrLifeCircleDetailsActivity.this);
                        btnJoin.setOnClickListener(GlobleOrLifeCircleDetailsActivity.this);
                        btnNojoin.setOnClickListener(GlobleOrLifeCircleDetailsActivity.this);
                        llMsgSearch.setOnClickListener(GlobleOrLifeCircleDetailsActivity.this);
                        headImageview.setOnClickListener(GlobleOrLifeCircleDetailsActivity.this);

                        // Caches the circle's room as a type-2 user keyed by room name. An
                        // existing record is updated in place, otherwise a new one is created;
                        // name, nickname and avatar come from the circle.
                        User user = friendDBManager.getUser(themeDetail.getRoomName());
                        if (user == null) {
                            user = new User();
                        }
                        user.setUsername(themeDetail.getRoomName());
                        user.setUserType(2);
                        user.setNickname(themeDetail.getCircleName());
                        user.setNaturename(themeDetail.getCircleName());
                        user.setAvatarfile(themeDetail.getImagePath());
                        friendDBManager.saveUser(user);
                    }else{
                        // 防止接口空指针异常
                        themeDetail = new CircleDetail.Data();
                        // Click handlers read themeDetail, so this placeholder keeps them off a
                        // null reference; only the code is filled in.
                        themeDetail.setCode(theme.getThemeNo());
                    }
                }
            }

            @Override
            public Serializable doInBackground(String id) {
                // The request's last argument mirrors category; any other category returns an
                // empty CircleDetail without a network call.
                switch (category){
                    case 1:
                        return RequestNear.getInstance().searchCircle(userName, keyWord, 1);
                    case 2:
                        return RequestNear.getInstance().searchCircle(userName, keyWord, 2);
                    case 3:
                        return RequestNear.getInstance().searchCircle(userName, keyWord, 3);
                    default:
                        return new CircleDetail();
                }

            }
        });
    }

    /**
     * Single click dispatcher for the header controls wired in searchCircle, the back button, and
     * the popup items wired in initPop.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // Join: login is checked first, then the category chooses the join call. Category 1
            // keys on themeDetail's circle number; categories 2 and 3 use the theme number.
            case R.id.btn_life_join:
                //加入
                if (judgeLoginStatusDialog() == 1) return;
                if (theme == null) return;
                if (category == 1) {
                    joinedJobStree();
                } else if (category == 2) {
                   joinCitycircle(BaseApplication.getUserInfo().getUsername(), theme.getThemeNo());
                }else if(category == 3){
                    createThemeofusermap(BaseApplication.getUserInfo().getUsername(), theme.getThemeNo());
                }
                break;
            // Leave, from the popup. Category 2 sends the relative user name, while category 3
            // sends the plain user name.
            case R.id.tvAddGroup:
                //确认取消

                if (judgeLoginStatusDialog() == 1) return;
                String username = BaseApplication.getUserInfo().getUserRelativeName();
                // A creator (isAttention 1) cannot leave unless the category is 1, in which case
                // the leave goes ahead.
                if (isAttention == 1 && category != 1) {
                    ToastUtil.show("您是创建者，不能退出该圈子");
                    return;
                }
                if (category == 1) {
                    deleteJoinedJobStree();
                } else if (category == 2) {
                    deletejoinCitycircle(username, theme.getThemeNo());
                }else if(category == 3){
                    dropThemeofusermap(BaseApplication.getUserInfo().getUsername(), theme.getThemeNo());
                }
                // The popup closes as soon as the request starts, not after its result arrives.
                aPopuwindow.cancel();
                break;
            case R.id.tvCancel:
                aPopuwindow.cancel();
                break;
            // The leave button only opens the popup; the leave itself starts from its tvAddGroup
            // item.
            case R.id.btn_life_nojoin:
                ///窗口 取消 退出
                aPopuwindow.showPopupWindowAnimationFronBottom(this, aView, R.id.rlSBG, R.id.ll);
                break;
            case R.id.iv_life_back:
                finish();
                break;
            // Same membership gate as the post entry in initHeaderView, with the local login check
            // run before the shared one.
            case R.id.iv_life_fabu:
                if (judgeLoginStatusDialog() == 1) return;
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(GlobleOrLifeCircleDetailsActivity.this) != 0)
                    return;
                if (isAttention == 0) {
                    themeDialog();
                } else {
                    if(category == 1) {
                        DynamicAddActivity.invoke(GlobleOrLifeCircleDetailsActivity.this, 12, themeDetail);
                    }else if(category == 2){
                        DynamicAddActivity.invoke(GlobleOrLifeCircleDetailsActivity.this, 1028, themeDetail);
                    }else if(category == 3){
                        DynamicAddActivity.invoke(GlobleOrLifeCircleDetailsActivity.this, 13, themeDetail);
                    }
                }
                break;
            // Opens the group data screen with the room name passed through
            // CutStringUtils.substringBeforeLast.
            case R.id.iv_life_head:
                if (judgeLoginStatusDialog() == 1) return;
                GroupCircleDataActivity.invoke(this, CutStringUtils.substringBeforeLast(themeDetail.getRoomName()));
                break;

            // The search screen is opened with a request code chosen by category; any other
            // category does nothing.
            case R.id.ll_msg_search:
                switch (category){
                    case 1:
                        HomePageSearchActivity.invoke(this, 10014);
                        break;
                    case 2:
                        HomePageSearchActivity.invoke(this, 10015);
                        break;
                    case 3:
                        HomePageSearchActivity.invoke(this, 10013);
                        break;

                }
                break;
            // 开通聊天室
            case R.id.rl_disc1:
                // Chat room entry. When getCandiscoverjid is 0 there is no room yet: a creator is
                // asked to open one, and anyone else sees a toast. Otherwise the room is wrapped
                // in a type-2 UserLastMsg and the chat opens.
                if (judgeLoginStatusDialog() == 1) return;
                if(themeDetail != null) {
                    if (themeDetail.getCandiscoverjid() == 0) {
                        if(isAttention == 1) {
                            // 创建者可开通聊天室
                            AlertDialogFragment.getInstance().showViewConfirm(this, "开通聊天室", " 您确定要开通聊天室吗？"
                                    , "取消", "确定", new AlertDialogFragment.OnButtonListener() {
                                        @Override
                                        public void onClick(String value) {
                                            // The callback receives the pressed button's label, so
                                            // only the confirm label starts opening the room.
                                            if("确定".equals(value)){
                                                openOrCloseChattingRoom(themeDetail.getCircleNo(),0);
                                            }
                                        }
                                    });
                        }else {
                            ToastUtil.show("该圈子还没有开通聊天室");
                        }
                        return;
                    }
                    // The chat screen also gets the membership state and category, so it can apply
                    // the same creator rules.
                    UserLastMsg msg = new UserLastMsg();
                    msg.setUserType(2);
                    msg.setUserName(themeDetail.getRoomName());
                    msg.setNaturename(themeDetail.getCircleName());
                    msg.setNickName(themeDetail.getCircleName());
                    msg.setHead(themeDetail.getImagePath());
                    ChatActivity.invoke(this, msg, isAttention, category, themeDetail.getCircleNo());
                }
                break;
            // Like rl_disc3, this reads themeDetail directly; it is wired only after a successful
            // load.
            case R.id.rl_disc2:
                if (judgeLoginStatusDialog() == 1) return;
                MediaVideoByCategoryFragment.invoke(this,themeDetail.getCircleNo(),themeDetail.getCircleName(),category);
                break;
            case R.id.rl_disc3:
                if (judgeLoginStatusDialog() == 1) return;
                RecommendCircleFragment.invoke(this,themeDetail.getCircleNo(),category);
                break;
            // Needs no login; productType is the circle name, so the target screen receives an
            // empty string until details have loaded.
            case R.id.rl_disc4:
                Intent intent = new Intent(this, HeIssueActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("productType", productType);
                startActivity(intent);
                break;
        }
    }

    /**
     * Prompts a user who has not joined, with a message chosen by category, the last one covering
     * every category other than 1 and 2. Its join button runs the same per-category join calls as
     * btn_life_join.
     */
    private void themeDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        if(category == 1){
            builder.setMessage(" 您还没有加入该职业圈，点击右下角按钮加入");
        }else if(category == 2){
            builder.setMessage("您还没有加入该全球圈，点击右下角按钮加入");
        }else{
            builder.setMessage("您还没有加入该生活圈，点击右下角按钮加入");
        }
        builder.setPositiveButton("加入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (theme != null) {
                    if (theme == null) return;
                    if (category == 1) {
                        joinedJobStree();
                    } else if (category == 2) {
                        joinCitycircle(BaseApplication.getUserInfo().getUsername(), theme.getThemeNo());
                    }else if(category == 3){
                        createThemeofusermap(BaseApplication.getUserInfo().getUsername(), theme.getThemeNo());
                    }
                }
            }
        });
        builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 开通/关闭聊天室
     */
    private void openOrCloseChattingRoom(final String circleNo, final int isOpen){
        // isOpen 0 opens the room and any other value closes it; it only chooses the loading text,
        // the flag sent and the success handling.
        String msg ;
        if(isOpen == 0){
            msg = "开通中。。。";
        }else{
            msg = "关闭中。。。";
        }
        showLoading(msg);
        this.putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String id) {
                int type;
                // The type argument is 1 for category 3 and 2 for every other category.
                if(category == 3){
                    type = 1;
                }else{
                    type = 2;
                }
                // The flag sent is the reverse of isOpen: opening sends 1 and closing sends 0. The
                // other descriptive arguments are the fixed values shown.
                if (isOpen == 0){
                    return RequestGroup.getInstance().modifyCityCircleOrThemeInfo(circleNo, "-1",
                            -1, "-1", "-1", 1,
                            "-1", type, BaseApplication.getUserInfo().getUsername());
                }else{
                    return RequestGroup.getInstance().modifyCityCircleOrThemeInfo(circleNo, "-1",
                            -1, "-1", "-1", 0,
                            "-1", type, BaseApplication.getUserInfo().getUsername());
                }

            }
            @Override
            public void onPostExecute(Serializable data, String id) {
                Result result = (Result) data;
                cancelLoading();
                // On failure nothing is shown apart from dismissing the loading indicator.
                if(result.getStatus() == 0){
                    if(isOpen == 0) {
                        // Opening: the room user is reused or created, marked with relation 1 and
                        // saved. Available presence is then sent, and the chat screen opens with
                        // the extra true flag.
                        User user = friendDBManager.getUser(themeDetail.getRoomName());
                        if (user == null) {
                            user = new User();
                            user.setNaturename(themeDetail.getCircleName());
                            user.setUsername( themeDetail.getRoomName());
                            user.setUserType(2);
                        }
                        user.setRelation(1);
                        friendDBManager.saveUser( user);
                        PresenceManager.sendPresence(GlobleOrLifeCircleDetailsActivity.this, themeDetail.getRoomName(), BaseApplication.getUserInfo().getUserRelativeName(), true);
                        UserLastMsg msg = new UserLastMsg();
                        msg.setUserType(2);
                        msg.setUserName( themeDetail.getRoomName());
                        msg.setNaturename( themeDetail.getCircleName());
                        msg.setNickName(themeDetail.getCircleName());
                        msg.setHead(themeDetail.getImagePath());
                        ChatActivity.invoke( GlobleOrLifeCircleDetailsActivity.this, msg, isAttention, category, themeDetail.getCircleNo(),true);
                    }else{
                        // Closing: the server's message is shown, the cached room user is removed,
                        // and unavailable presence is sent.
                        ToastUtil.show(result.getInfo());
                        friendDBManager.deleteUser( themeDetail.getRoomName());
                        PresenceManager.sendPresence(GlobleOrLifeCircleDetailsActivity.this, themeDetail.getRoomName(), BaseApplication.getUserInfo().getUserRelativeName(), false);
                    }
                }
            }
        });

    }

    /**
     * Handles results from every screen this activity starts, including the search, post and chat
     * screens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK or the custom code 9001 trigger a refresh; any other result code is
        // ignored.
        if (resultCode == this.RESULT_OK || resultCode == 9001) {
            if(data != null){
                // An "isAddSuccess" flag marks the user as joined at once. The detail reload below
                // then replaces isAttention with the server value.
                if(data.getBooleanExtra("isAddSuccess", false)) {
                    isAttention =2;
                    btnJoin.setVisibility(View.GONE);
                    btnNojoin.setVisibility(View.VISIBLE);
                }
            }
            // Reloads the header and the fragment's list, so changes made on the child screen
            // appear here.
            searchCircle(BaseApplication.getUserInfo().getUsername(), theme.getThemeNo());
            fragment.refreshList();
        }
    }

    /**
     * Joins a category 2 circle with the numeric id. A non-numeric id prints the stack trace and
     * sends 0, e.g. "57" sends 57 but "x" sends 0.
     */
    private void joinCitycircle(String username, final String circleid) {
        showLoading("加入中...");
        this.putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable data, String id) {
                cancelLoading();
                Result table = (Result) data;
                // Success marks the user as joined (2), swaps the buttons and flags the change for
                // finish(); failure shows the server's info text.
                if (table.getStatus() == 0) {
                    isAttention =2;
                    Toast.makeText(GlobleOrLifeCircleDetailsActivity.this, "加入成功", Toast.LENGTH_SHORT).show();
                    btnJoin.setVisibility(View.GONE);
                    btnNojoin.setVisibility(View.VISIBLE);
                    isAttentionChanged = true;
                }else{
                    ToastUtil.show(table.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String id) {
                int index = 0;
                try {
                    index = Integer.valueOf(circleid);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return RequestDiscover.getInstance().joinCitycircle(index, username);
            }

        });
    }

    /**
     * Category 3 join; the id is sent as text without parsing, and the result handling matches
     * joinCitycircle.
     */
    private void createThemeofusermap(String username, final String circleid) {
        showLoading("加入中...");
        this.putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable data, String id) {
                cancelLoading();
                Result table = (Result) data;
                if (table.getStatus() == 0) {
                    isAttention =2;
                    Toast.makeText(GlobleOrLifeCircleDetailsActivity.this, "加入成功", Toast.LENGTH_SHORT).show();
                    btnJoin.setVisibility(View.GONE);
                    btnNojoin.setVisibility(View.VISIBLE);
                    isAttentionChanged = true;
                }else{
                    ToastUtil.show(table.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String id) {
                return RequestNear.getInstance().createThemeofusermap(username, circleid);
            }

        });
    }

    /**
     * 退出全球圈
     */
    private void deletejoinCitycircle(String username, final String circleid) {
        showLoading("取消中...");
        this.putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable data, String id) {
                cancelLoading();
                Result table = (Result) data;
                if (table.getStatus() == 0) {
                    isAttention =0;
                    ToastUtil.show("退出成功");
                    btnJoin.setVisibility(View.VISIBLE);
                    btnNojoin.setVisibility(View.GONE);
                    isAttentionChanged = true;
                }else{
                    ToastUtil.show("退出不成功,请稍后再试");
                }
            }

            @Override
            public Serializable doInBackground(String id) {
                int index = 0;
                try {
                 index = Integer.valueOf(circleid);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Without details there is no room name to leave, so the generic error result is
                // returned and the failure toast appears.
                if(themeDetail == null) return Result.getErr();
                GroupEntityResult localRes = RequestGroup.getInstance().exitgroup(username, themeDetail.getRoomName());
                if(localRes.getStatus() == 0){
                    // The cached room user is removed only when the room exit succeeded.
                    new FriendDBManager().deleteUser(themeDetail.getRoomName());
                    // Presence is posted to the UI thread, since doInBackground runs away from it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PresenceManager.sendPresence(GlobleOrLifeCircleDetailsActivity.this, themeDetail.getRoomName(), BaseApplication.getUserInfo().getUserRelativeName(), false);
                        }
                    });
                }

                return RequestDiscover.getInstance().deletejoinCitycircle(index, username);
            }

        });
    }

    /**
     * 退出生活圈
     */
    private void dropThemeofusermap(final String username, final String circleid) {
        showLoading("取消中...");
        this.putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable data, String id) {
                cancelLoading();
                Result table = (Result) data;
                if (table.getStatus() == 0) {
                    isAttention =0;
                    ToastUtil.show("退出成功");
                    btnJoin.setVisibility(View.VISIBLE);
                    btnNojoin.setVisibility(View.GONE);
                    isAttentionChanged = true;
                }else{
                    ToastUtil.show("退出不成功,请稍后再试");
                }
            }

            @Override
            public Serializable doInBackground(String id) {
                if(themeDetail == null) return Result.getErr();
                GroupEntityResult localRes = RequestGroup.getInstance().exitgroup(username, themeDetail.getRoomName());
                if(localRes.getStatus() == 0){
                    new FriendDBManager().deleteUser(themeDetail.getRoomName());
                    //退出房间
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PresenceManager.sendPresence(GlobleOrLifeCircleDetailsActivity.this, themeDetail.getRoomName(), BaseApplication.getUserInfo().getUserRelativeName(), false);
                        }
                    });
                    // Its status, not the room exit's, decides whether isAttention returns to 0.
                    return RequestNear.getInstance().dropThemeofusermap(username, circleid);
                }
                return localRes;
            }

        });
    }

    /**
     * Category 1 join, using the relative user name and themeDetail's circle number. Status 0
     * marks the user joined and status 1 opens the industry dialog from CustomDialogUtil. Any
     * other status shows the server's info, and null data only dismisses the loading indicator.
     */
    private void joinedJobStree() {
        showLoading("加入中...");
        this.putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable data, String id) {
                cancelLoading();
                if (data != null) {
                    Result result = (Result) data;
                    if (result.getStatus() == 0) {
                        ToastUtil.show("加入成功");
                        btnJoin.setVisibility(View.GONE);
                        btnNojoin.setVisibility(View.VISIBLE);
                        isAttention =2;
                        isAttentionChanged = true;
                    }else if(result.getStatus() == 1){
                        CustomDialogUtil.getInstance().showDialogIndustry(GlobleOrLifeCircleDetailsActivity.this);
                    }else{
                        ToastUtil.show(result.getInfo());
                    }
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String id) {

                return RequestNear.getInstance().joinedJobStree(BaseApplication.getUserInfo().getUserRelativeName(), themeDetail.getCircleNo());
            }

        });
    }

    /**
     * Category 1 leave. It follows the same sequence as deletejoinCitycircle, but uses the
     * relative user name and themeDetail's circle number for both requests.
     */
    private void deleteJoinedJobStree() {
        showLoading("退出中...");
        this.putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable data, String id) {
                cancelLoading();
                // Null data only dismisses the loading indicator; buttons and isAttention stay
                // unchanged.
                if (data == null) return;
                Result result = (Result) data;
                if (result.getStatus() == 0) {
                    ToastUtil.show("退出成功");
                    btnJoin.setVisibility(View.VISIBLE);
                    btnNojoin.setVisibility(View.GONE);
                    isAttention = 0;
                    isAttentionChanged = true;
                } else {
                    ToastUtil.show(result.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String id) {
                if (themeDetail == null)
                    return Result.getErr();

                // The circle leave below is sent even when this room exit fails.
                GroupEntityResult localRes = RequestGroup.getInstance().exitgroup(BaseApplication.getUserInfo().getUserRelativeName(), themeDetail.getRoomName());
                if (localRes.getStatus() == 0) {
                    new FriendDBManager().deleteUser(themeDetail.getRoomName());
                    //退出房间
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PresenceManager.sendPresence(GlobleOrLifeCircleDetailsActivity.this, themeDetail.getRoomName(), BaseApplication.getUserInfo().getUserRelativeName(), false);
                        }
                    });
                }

                return RequestNear.getInstance().deleteJoinedJobStree(BaseApplication.getUserInfo().getUserRelativeName(), themeDetail.getCircleNo());
            }

        });
    }

    @Override
    public void finish() {
        // With no change the result is left as it was, so the caller gets no RESULT_OK from this
        // method.
        if(isAttentionChanged) {
            Intent intent = new Intent();
            intent.putExtra("is", true);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Reuses the create-group popup layout: the first item and its divider are hidden, and the
     * second item is relabelled as the exit action. Both remaining items route clicks to onClick,
     * keyed by view id.
     */
    private void initPop() {
        aPopuwindow = new SelectPopuwindow();
        aView = LayoutInflater.from(this).inflate(R.layout.popup_context_create_group, null);
        TextView tvGroup = (TextView) aView.findViewById(R.id.tvGroup);
        TextView tvAddGroup = (TextView) aView.findViewById(R.id.tvAddGroup);
        TextView tvCancel = (TextView) aView.findViewById(R.id.tvCancel);
        //退出圈子
        tvAddGroup.setText("退出圈子");
        tvGroup.setVisibility(View.GONE);
        aView.findViewById(R.id.group_line1).setVisibility(View.GONE);
        tvAddGroup.setTextColor(Color.rgb(250, 83, 61));
        tvCancel.setTextColor(Color.rgb(56, 172, 255));
        tvAddGroup.setTextSize(17);
        tvAddGroup.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Returns 1 and shows a login prompt when the stored user name or password is empty; otherwise
     * 0. It does not wait for the dialog, so callers simply return when they get 1.
     */
    public int judgeLoginStatusDialog() {
        if (TextUtils.isEmpty(SharedPreferenceManager.getUserName()) || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("请先登录");
            builder.setMessageGravity(Gravity.CENTER);
            builder.setMessageSize(17);
            builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LoginActivity.invoke(GlobleOrLifeCircleDetailsActivity.this);
                }
            });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
            return 1;
        }
        return 0;
    }

    /**
     * NearFragment scroll callback; this screen takes no action when the list reaches the top.
     */
    @Override
    public void onScrollTop() {

    }

    /**
     * NearFragment page-load callback; this screen takes no action when a page loads.
     */
    @Override
    public void onLoaded() {

    }
}
