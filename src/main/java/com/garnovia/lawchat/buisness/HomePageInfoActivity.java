/*
 * Shows another user's profile page: a ListView whose header holds the profile, with rows of
 * recommended users below it. invode starts it with a jid, a request code, a nickname and an
 * optional group room name. initUI reads those extras, cuts the jid at its last "@" and calls
 * findUserInfo. findUserInfo fills the header, then chains findNewTopicOfUser and
 * findUserResearcher. In parallel, updataList loads the logged-in user's follow list, which sets
 * isAttentionStatus and isflag for onClick to read; finish turns requestCode, isAttentionChange
 * and IS_ADD_USER into the result the caller receives.
 */
package com.garnovia.lawchat.buisness;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.homepage.GoodFriendSettingActivity;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.mankeep.FriendRelationListActivity;
import com.garnovia.lawchat.buisness.mankeep.SameCompanyListActivity;
import com.garnovia.lawchat.buisness.mankeep.SameShoolListActivity;
import com.garnovia.lawchat.buisness.mankeep.UserAdapter;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.add.group.JuBaoFragment;
import com.garnovia.lawchat.buisness.person.MyDynamicsActivity;
import com.garnovia.lawchat.buisness.person.OtherCircleFragment;
import com.garnovia.lawchat.buisness.person.PersonInfoOnGroup;
import com.garnovia.lawchat.buisness.person.attention.AttentionActivity;
import com.garnovia.lawchat.city.act.HeIssueActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.mankeep.EduationExperience;
import com.garnovia.lawchat.model.entity.mankeep.WorkExperience;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.near.AddAttention;
import com.garnovia.lawchat.model.entity.near.AttentionResult;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.near.UserNewTopicResult;
import com.garnovia.lawchat.model.entity.user.ManKeepUser;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.RequestRecommend;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.imgbrowser.ImagePagerActivity;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友详情页面 包含好友详细信息， 个人信息（头像，发的说说，个人相册）
 */
public class HomePageInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * layout_bottom is hidden only when the profile is the logged-in user's own; judgeRelation
     * toggles the other four between the stranger bar (add friend) and the friend bar (voice).
     */
    private LinearLayout layout_message, layout_bottom, layout_add_friend, layout_voice, layout_attention;
    private TextView tvCountCircle;
    /**
     * Most of these live in the list header and are filled from the profile response in
     * findUserInfo; tv_more is the exception, found in the activity layout itself.
     */
    private TextView tv_info, tv_name, tv_title, tvTime, tvAge, tvImage_num, tvDynamic_num, home_page_user_nikename, tvAttention, tvFans, tvHometown, tv_distance, tv_industry, tv_magicno, tv_nickname, tv_more;
    // 文本消息，内容，年龄，图片个数，说说个数,行业，距离
    private Button btnVoice, btn_attention, btn_al_attention, btn_eachother_attention;
    /**
     * iv_more and tv_more act as alternative top-right menu entries; judgeRelation shows at most
     * one of them, depending on group origin and relation.
     */
    private ImageView iv_more, iv_sex, iv_one_dynamic, iv_two_dynamic, iv_three_dynamic, ivheader, ivGrade, ivVip, ivVerify;
    private RelativeLayout rlAttention, rlFans, rlCircle, rl_layout_goods;
    private TextView tvCountAttention, tvCountFans, tvLikeCategory, tvWorkAddress, tv_count_goods;
    /**
     * Local database copy of the viewed user, or null when the user is not stored; judgeRelation
     * reads its relation to choose the bottom bar.
     */
    private User user;
    /**
     * Viewed user's account with everything from the last "@" on removed; used as the profile
     * query key, for follow calls and to match entries of the follow list.
     */
    private String username = null;
    private List<FriendDynamicResult.DynamicTopic> topics = new ArrayList<FriendDynamicResult.DynamicTopic>();
    private FriendDBManager dbManager;
    /**
     * Full URLs of the viewed user's avatar pictures, built by setImage and handed to the image
     * pager when the header avatar is tapped.
     */
    private String[] imageurls;
    /**
     * Copied from the launch extras and replaced with 189121 by onActivityResult when a child
     * returns that code; finish switches on it to decide what result to set.
     */
    private int requestCode = 0;
    /**
     * Flipped on each successful follow or unfollow, so following and then unfollowing brings it
     * back to false and the caller sees no change in "atts".
     */
    private boolean isAttentionChange = false;
    /**
     * addAttention and an attention-list match set it to 0; cancelAttention and a miss set it to
     * -1. The attention button uses it to choose between following and opening the unfollow sheet.
     */
    private int isAttentionStatus = -1;// 关注状态 -1：未关注 ；0，已关注
    private PopupWindow popupWindow;
    /**
     * Becomes true once a follow-list lookup has finished; until then the attention and fans rows
     * ignore taps.
     */
    private boolean isflag = false;
    /**
     * Relation copied from the local user record in judgeRelation; only 0 and 1 change the bottom
     * bar.
     */
    private int type = -1;
    /**
     * Header avatar options: rounded corners of radius 8 and the default avatar drawable while
     * loading, on failure and for an empty URI.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang) // 设置图片加载或解码过程中发生错误显示的图片
            .showImageForEmptyUri(R.drawable.morentouxiang) // 设置图片Uri为空或是错误的时候显示的图片
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(8)) // 设置成圆角图片
            .build();
    /**
     * Caching-only options with no placeholder, used for the three recent-post thumbnails.
     */
    private DisplayImageOptions op = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * The logged-in user's follow list from the last successful lookup; its contents are replaced
     * rather than merged, and it is passed on to AttentionActivity.
     */
    private List<AttentionResult.Attentions> attentions = new ArrayList<AttentionResult.Attentions>();
    /**
     * Latest profile data from findUserInfo, assigned before the status is checked. Most click
     * handlers test it for null because it stays null until the first response arrives.
     */
    private QueryUserInfo.QueryUserData queryUserData;
    /**
     * Launch extras, kept so that onResume can read the user and request code again.
     */
    Bundle bundle;
    /**
     * Set by a successful friend request; finish reports result 101 only when the request code was
     * also 101, and it clears the flag as it does so.
     */
    private boolean IS_ADD_USER;
    /**
     * A non-empty roomName means the page was opened from a group; roomId is looked up from it,
     * and all three are passed to PersonInfoOnGroup.
     */
    private String roomName, roomId, nickName;
    /**
     * Holds up to five small avatars taken from the profile's picture list; seeOurRelation is
     * shown only when at least one is added.
     */
    LinearLayout llImgRelation;
    TextView seeOurRelation;
    private TextView tvPhoneNum;
    /**
     * Set when a child activity returns result code 0; after that, onResume no longer reloads the
     * profile, and no code in this class clears it.
     */
    private boolean FLAG_NO_CHANGE;
    private boolean isFromGroup = false;
    /**
     * 0 for the user's own profile, 1 for relation 1, 2 for relation 0, and -1 otherwise;
     * forwarded to PersonInfoOnGroup.
     */
    private int userType = -1;
    /**
     * Bottom sheet built in initPop that offers unfollow and cancel; sView is its content, passed
     * in each time it is shown.
     */
    private SelectPopuwindow sPopuwindow;
    private View sView;


    /**
     * The header inflated in initUI holds the whole profile; the adapter rows come from
     * findUserResearcher.
     */
    ListView listView;
    UserAdapter mAdapter;
    private int pageNum;
    LinearLayout llEducationList, llEducation, llWorkList, llWork;
    /**
     * Friend levels 1 to 3 map to indexes 0 to 2 of this array; other levels show no icon.
     */
    int[] imgFriendLevel = new int[]{R.drawable.renmai_yidu, R.drawable.renmai_erdu, R.drawable.renmai_sandu};
    ImageView ivFriendLevel;

    /**
     * Sets the content view before initUI, because initUI looks up views with findViewById and
     * needs the layout already in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage_info);

        initUI();
    }

    /**
     * Static launcher. The jid goes under "userjid" and may include an "@" part. Because of
     * startActivityForResult, the result prepared in finish goes back to the launching activity
     * under the same request code.
     */
    public static void invode(Activity activity, String username, String nickName, int requestCode, String roomName) {
        Intent intent = new Intent(activity, HomePageInfoActivity.class);
        // CLEAR_TOP removes any activities above an instance of this activity already in the task,
        // instead of stacking a second profile on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("userjid", username);
        bundle.putInt("requestCode", requestCode);
        bundle.putString("nickName", nickName);
        bundle.putString("roomName", roomName);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets the result before super.finish, so the caller receives it. Request code 54 sends
     * RESULT_OK with "atts"; 55 does the same with an intent aimed at MainActivity; 189121 echoes
     * that code with no data. Any other code sets nothing here.
     */
    @Override
    public void finish() {
        switch (requestCode) {
            case 54:
                Intent intent = new Intent();
                intent.putExtra("atts", isAttentionChange);
                setResult(RESULT_OK, intent);
                break;
            case 55:
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.putExtra("atts", isAttentionChange);
                setResult(RESULT_OK, mainIntent);
                break;
            case 189121:
                setResult(189121);
                break;
        }

        // Request code 101 is handled outside the switch: result 101 is set only when a friend
        // request succeeded while the page was open.
        if (requestCode == 101) {
            if (IS_ADD_USER) {
                IS_ADD_USER = false;
                setResult(101);
            }
        }
        super.finish();
    }

    /**
     * Order matters here. The header is added before setAdapter, views are bound, then the extras
     * start the remote loads, and only then are the popups and click listeners wired.
     */
    private void initUI() {
        dbManager = new FriendDBManager();
        listView = (ListView) findViewById(R.id.listView);
        LayoutInflater headerView = LayoutInflater.from(this);
        // Inflated with no parent, because addHeaderView supplies the list's own layout
        // parameters.
        View headerLayout = headerView.inflate(R.layout.activity_homepage_info_header, null);
        listView.addHeaderView(headerLayout);
        // The adapter starts with no data and is filled later by findUserResearcher.
        mAdapter = new UserAdapter(this, (short) 0, null);
        listView.setAdapter(mAdapter);


        llEducationList = (LinearLayout) headerLayout.findViewById(R.id.llEducationList);
        llEducation = (LinearLayout) headerLayout.findViewById(R.id.llEducation);
        llWorkList = (LinearLayout) headerLayout.findViewById(R.id.llWorkList);
        llWork = (LinearLayout) headerLayout.findViewById(R.id.llWork);
        tvSeeHe = (TextView) headerLayout.findViewById(R.id.tvSeeHe);
        llImgRelation = (LinearLayout) headerLayout.findViewById(R.id.llImgRelation);
        ivFriendLevel = (ImageView) headerLayout.findViewById(R.id.ivFriendLevel);
        seeOurRelation = (TextView) headerLayout.findViewById(R.id.seeOurRelation);

        tv_name = (TextView) headerLayout.findViewById(R.id.home_page_name);
        home_page_user_nikename = (TextView) headerLayout.findViewById(R.id.home_page_user_nikename);
        tvPhoneNum = (TextView) headerLayout.findViewById(R.id.tvPhoneNum);
        tv_nickname = (TextView) headerLayout.findViewById(R.id.home_page_nickname);
        tv_industry = (TextView) headerLayout.findViewById(R.id.homepage_industry_tv);
        tv_distance = (TextView) headerLayout.findViewById(R.id.homepage_distance_tv);
        tv_magicno = (TextView) headerLayout.findViewById(R.id.home_page_num);
        tv_info = (TextView) headerLayout.findViewById(R.id.homepage_info_tv);
        tv_title = (TextView) headerLayout.findViewById(R.id.tv_title_name_home);
        tvTime = (TextView) headerLayout.findViewById(R.id.login_homepagetime_tv);
        tvAge = (TextView) headerLayout.findViewById(R.id.tvAge);
        tvImage_num = (TextView) headerLayout.findViewById(R.id.home_pager_img_num);
        tvDynamic_num = (TextView) headerLayout.findViewById(R.id.personal_dynamic_tv);
        tvAttention = (TextView) headerLayout.findViewById(R.id.home_page_attention);
        tvFans = (TextView) headerLayout.findViewById(R.id.home_page_fans);
        tvHometown = (TextView) headerLayout.findViewById(R.id.homepage_hometown_tv);
        // Found in the activity layout, not the header, so it stays fixed outside the scrolling
        // list.
        tv_more = (TextView) findViewById(R.id.h_more_tv);
        iv_one_dynamic = (ImageView) headerLayout.findViewById(R.id.first_dynamic_iv);
        iv_two_dynamic = (ImageView) headerLayout.findViewById(R.id.second_dynamic_iv);
        iv_three_dynamic = (ImageView) headerLayout.findViewById(R.id.thrid_dynamic_iv);
        iv_sex = (ImageView) headerLayout.findViewById(R.id.home_page_sex);
        ivGrade = (ImageView) headerLayout.findViewById(R.id.home_page_grade);
        ivVip = (ImageView) headerLayout.findViewById(R.id.home_page_vip);
        ivheader = (ImageView) headerLayout.findViewById(R.id.home_pager_iv);
        ivVerify = (ImageView) headerLayout.findViewById(R.id.ivVerify);
        tvCountAttention = (TextView) headerLayout.findViewById(R.id.tv_count_attention);
        tvCountFans = (TextView) headerLayout.findViewById(R.id.tv_count_fans);
        tvLikeCategory = (TextView) headerLayout.findViewById(R.id.tvLikeCategory);
        tvWorkAddress = (TextView) headerLayout.findViewById(R.id.tvWorkAddress);
        tvCountCircle = (TextView) headerLayout.findViewById(R.id.tv_count_circle);
        rlAttention = (RelativeLayout) headerLayout.findViewById(R.id.rl_layout_attention);
        rlFans = (RelativeLayout) headerLayout.findViewById(R.id.rl_layout_fans);
        rlCircle = (RelativeLayout) headerLayout.findViewById(R.id.rl_layout_circle);
        rl_layout_goods = (RelativeLayout) headerLayout.findViewById(R.id.rl_layout_goods);
        tv_count_goods = (TextView) headerLayout.findViewById(R.id.tv_count_goods);
        rl_layout_goods.setOnClickListener(this);


        // The bottom bar and buttons belong to the activity layout, so they stay on screen while
        // the header scrolls.
        layout_bottom = (LinearLayout) this.findViewById(R.id.bottom_layout11);
        layout_message = (LinearLayout) this.findViewById(R.id.send_message_layout);
        layout_add_friend = (LinearLayout) this.findViewById(R.id.add_friend_layout);
        layout_voice = (LinearLayout) this.findViewById(R.id.home_voice_layout);
        layout_attention = (LinearLayout) this.findViewById(R.id.home_attention_layout);

        btn_attention = (Button) this.findViewById(R.id.home_attention_btn);
        btn_al_attention = (Button) this.findViewById(R.id.home_al_attention_btn);
        btn_eachother_attention = (Button) this.findViewById(R.id.home_eachother_attention_btn);
        btnVoice = (Button) this.findViewById(R.id.home_voice_btn);
        iv_more = (ImageView) this.findViewById(R.id.more_iv);
        // Without extras nothing is loaded; the page only gets its popups and listeners.
        bundle = getIntent().getExtras();

        if (bundle != null) {
            requestCode = bundle.getInt("requestCode", 0);
            username = bundle.getString("userjid", null);
            roomName = bundle.getString("roomName", null);
            nickName = bundle.getString("nickName", null);
            // A non-empty room name marks group origin; roomId stays null when the group is not in
            // the local database.
            if (!TextUtils.isEmpty(roomName)) {
                isFromGroup = true;
                GroupDBManager groupDBManager = new GroupDBManager();
                Group group = groupDBManager.getGroup(roomName);
                if (group != null) {
                    roomId = group.getRoomid() + "";
                }
            }
            if (!TextUtils.isEmpty(username)) {
                // Cuts a jid such as "abc@server" to "abc"; a name without "@" is left unchanged.
                int position = username.lastIndexOf("@");
                if (position >= 0) {
                    username = username.substring(0, position);
                }
                // Read before the profile request so that judgeRelation, which runs in the
                // response, sees the stored relation.
                user = dbManager.getUser(username);
                // The loading dialog is closed by findNewTopicOfUser's response on success, or by
                // findUserInfo itself when the profile request fails.
                showLoading("加载中...");
                String s = BaseApplication.getUserInfo().getUserRelativeName();
                // When the logged-in user has no relative name, "nouser" is sent as the requester
                // instead.
                findUserInfo(!TextUtils.isEmpty(s) ? s : "nouser", username);
                // The follow-list lookup runs alongside the profile request, and the two do not
                // wait for each other.
                updataList();
            }
        }

        // Both popups are built once here and only shown or hidden later.
        initPop();
        userRelationPop();

        this.findViewById(R.id.home_page_back).setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        ivheader.setOnClickListener(this);
        headerLayout.findViewById(R.id.dynamic_layout).setOnClickListener(this);
        layout_message.setOnClickListener(this);
        layout_add_friend.setOnClickListener(this);
        layout_voice.setOnClickListener(this);
        layout_attention.setOnClickListener(this);
        rlAttention.setOnClickListener(this);
        rlFans.setOnClickListener(this);
        rlCircle.setOnClickListener(this);
        seeOurRelation.setOnClickListener(this);
    }

    /**
     * onResume also runs right after onCreate, so this reload happens on first open as well as
     * each time the page comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Set by onActivityResult when a child returned code 0; the page keeps what it already
        // shows.
        if (FLAG_NO_CHANGE) {
            return;
        }
        if (bundle != null) {
            requestCode = bundle.getInt("requestCode", 0);
            username = bundle.getString("userjid", null);

            if (!TextUtils.isEmpty(username)) {
                int position = username.lastIndexOf("@");
                if (position >= 0) {
                    username = username.substring(0, position);
                }
                user = dbManager.getUser(username);
                // Unlike initUI, there is no "nouser" fallback here: with no relative name,
                // nothing is reloaded.
                if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())) {
                    showLoading("加载中...");
                    findUserInfo(BaseApplication.getUserInfo().getUserRelativeName(), username);
                    updataList();
                }
            }
        }
    }

    // 更新关注列表
    private void updataList() {
        // Runs only when a username and password are stored. A set change flag, which addAttention
        // and cancelAttention raise, makes it fetch from the server; otherwise it uses the local
        // copy, which itself falls back to the server.
        if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName()) && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            boolean isChange = SharedPreferenceManager.isChangeAttention(BaseApplication.getUserInfo().getUserRelativeName());
            if (isChange) {
                findUserAttentionList();
            } else {
                findLocalUserAttentionList();
            }
        }
    }

    /**
     * Called from the profile response. Group origin comes first, then the user's own profile,
     * then the stored relation; no stored user or no login means the stranger bar.
     */
    private void judgeRelation() {
        if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName()) && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            if (user != null) {
                // From a group only the text menu entry is switched on; the bottom bar keeps
                // whatever visibility it had.
                if (isFromGroup) {
                    tv_more.setVisibility(View.VISIBLE);
                    iv_more.setVisibility(View.GONE);
                } else if (UserNameUtil.equals(user.getUsername(), BaseApplication.getUserInfo().getUsername())) {
                    layout_bottom.setVisibility(View.GONE);
                    iv_more.setVisibility(View.GONE);
                    tv_more.setVisibility(View.GONE);
                    userType = 0;
                } else {// 如果是好友 显示 好友 关注状态
                    // Message and attention are shown for any other stored user; type then picks
                    // add-friend or voice.
                    layout_message.setVisibility(View.VISIBLE);
                    layout_attention.setVisibility(View.VISIBLE);
                    // Only relations 0 and 1 are handled. Another value, such as the 4 that
                    // addUser stores, leaves the add-friend and voice entries as they were.
                    type = user.getRelation();
                    if (type == 0) {
                        userType = 2;
                        iv_more.setVisibility(View.VISIBLE);
                        tv_more.setVisibility(View.GONE);
                        layout_add_friend.setVisibility(View.VISIBLE);
                        layout_voice.setVisibility(View.GONE);
                    } else if (type == 1) {// 好友
                        userType = 1;
                        iv_more.setVisibility(View.GONE);
                        tv_more.setVisibility(View.VISIBLE);
                        layout_add_friend.setVisibility(View.GONE);
                        layout_voice.setVisibility(View.VISIBLE);
                    }
                }
            } else {// 未加入数据库，对方不是好友
                // Not in the local database, so the page treats the user as a non-friend: add
                // friend is offered, and voice is hidden.
                layout_message.setVisibility(View.VISIBLE);
                layout_attention.setVisibility(View.VISIBLE);
                iv_more.setVisibility(View.VISIBLE);
                tv_more.setVisibility(View.GONE);
                layout_add_friend.setVisibility(View.VISIBLE);
                layout_voice.setVisibility(View.GONE);
            }
        } else {// 未登录，对方不是好友
            // Not logged in: the stranger bar is shown, and tv_more keeps its current visibility.
            layout_message.setVisibility(View.VISIBLE);
            layout_attention.setVisibility(View.VISIBLE);
            iv_more.setVisibility(View.VISIBLE);
            layout_add_friend.setVisibility(View.VISIBLE);
            layout_voice.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the top-right popup from a shared item layout. Every entry and divider is hidden
     * except the complain entry, whose tap is routed to onClick.
     */
    private void userRelationPop() {
        View view = getLayoutInflater().inflate(R.layout.item_industry_sc, null);
        view.findViewById(R.id.dynamic_add_friend).setVisibility(View.GONE);
        view.findViewById(R.id.dynamic_friend_message).setVisibility(View.GONE);
        view.findViewById(R.id.dynamic_collection).setVisibility(View.GONE);
        TextView tvComplain = (TextView) view.findViewById(R.id.dynamic_complain);
        view.findViewById(R.id.dynamic_delete).setVisibility(View.GONE);
        view.findViewById(R.id.dynamic_line1).setVisibility(View.GONE);
        view.findViewById(R.id.dynamic_line2).setVisibility(View.GONE);
        view.findViewById(R.id.dynamic_line3).setVisibility(View.GONE);
        view.findViewById(R.id.dynamic_line4).setVisibility(View.GONE);
        // WRAP_CONTENT on both sides makes the popup only as big as the single visible entry.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Focusable, outside-touchable and with a background drawable, so a tap outside dismisses
        // the popup on platform versions that need a background for that.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        tvComplain.setOnClickListener(this);
    }

    /**
     * Switches on resultCode, not requestCode, so any child that returns one of these codes
     * triggers the branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // Code 0 is RESULT_CANCELED, which a child also returns when left with Back; from then
            // on onResume skips reloading.
            case 0:
                FLAG_NO_CHANGE = true;
                break;
            // GoodFriendSettingActivity is started with 1010; a result carrying data reloads the
            // profile, so changes such as a new remark name appear.
            case 1010:
                if (data != null) {
                    findUserInfo(BaseApplication.getUserInfo().getUserRelativeName(), username);
                }
                break;
            case 189121:
                if (data != null) {
                    // Storing 189121 makes finish pass that code back to this page's own caller.
                    this.requestCode = 189121;
                    if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName()) && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
                        findUserInfo(BaseApplication.getUserInfo().getUserRelativeName(), username);
                        updataList();
                    }
                }
                break;
        }
    }

    /**
     * An empty industry leaves whatever text the view already had.
     */
    private void setIndustry(String myindustry) {
        if (TextUtils.isEmpty(myindustry)) {
            return;
        }
        tv_industry.setText(myindustry);
    }

    /**
     * Builds one URL per picture and shows the first as the header avatar. A null entry leaves a
     * null slot in the array, yet it still counts in the label; for example, three pictures give
     * "3张". A null or empty list keeps the previous array.
     */
    private void setImage(List<CommentResult.CommentData.Pictures> urlPaths) {
        if (urlPaths != null && urlPaths.size() > 0) {
            imageurls = new String[urlPaths.size()];
            for (int i = 0; i < urlPaths.size(); i++) {
                CommentResult.CommentData.Pictures picture = urlPaths.get(i);
                if (picture != null) {
                    if (i == 0)
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(picture.getImagepath()), ivheader, options);
                    imageurls[i] = URL.getFileUrl(picture.getImagepath());
                }
            }
            tvImage_num.setText(imageurls.length + "张");
        }
    }

    /**
     * The remark name wins over the nickname, which wins over the account name.
     */
    private void setNickname(String markname, String nickname, String username) {
        if (!TextUtils.isEmpty(markname)) {
            tv_name.setText(markname);
        } else if (!TextUtils.isEmpty(nickname)) {
            tv_name.setText(nickname);
        } else {
            tv_name.setText(username);
        }
    }

    /**
     * The level bound is checked against girl_level only, and it guards both level arrays. An
     * empty sex or an out-of-range level leaves the sex, grade and age views as they were.
     */
    private void setAgeandSex(QueryUserInfo.QueryUserData info) {
        String sex = info.getSex();
        if (!TextUtils.isEmpty(sex) && Constant.girl_level.length > info.getLevel()) {
            // Only the two sex strings compared here change the icons; any other non-empty value
            // still sets the age text.
            if ("男".equals(sex)) {
                iv_sex.setImageResource(R.drawable.sy_djtx_nan);
                ivGrade.setImageResource(Constant.boy_level[info.getLevel()]);
                tvAge.setSelected(true);
                tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.qz_nan), null, null, null);
            } else if ("女".equals(sex)) {
                iv_sex.setImageResource(R.drawable.sy_djtx_nv);
                ivGrade.setImageResource(Constant.girl_level[info.getLevel()]);
                tvAge.setSelected(false);
                tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.qz_nv), null, null, null);
            }
            tvAge.setText(info.getAge());
        }

        // VIP state is reset first, so a reload never leaves an earlier red name or VIP icon in
        // place.
        ivVip.setVisibility(View.GONE);
        tv_name.setTextColor(getResources().getColor(R.color.text_black));
        if (info.getViplevel() > 0) {
            tv_name.setTextColor(getResources().getColor(R.color.text_red));
            ivVip.setVisibility(View.VISIBLE);
            // A VIP level at or past the end of the array still turns the name red and shows the
            // icon view, but its image is not replaced.
            if (info.getViplevel() < Constant.vip.length) {
                ivVip.setImageResource(Constant.vip[info.getViplevel()]);
            }
        }

    }

    /**
     * Only the signature and the distance are displayed; the location's X goes in as w and its Y
     * as j.
     */
    private void setOtherInfo(String birthday, String sign, String starsign, double w, double j) {
        tv_info.setText(sign);
        String distance = CalculateDistance.calculateDistance(w, j);
        tv_distance.setText(distance);
    }

    /**
     * Builds a friend-request dialog whose greeting is prefilled from the logged-in user's
     * nickname, or from the magic number when the nickname is empty.
     */
    private void initDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_item_edi, null);
        final EditText edt = (EditText) view.findViewById(R.id.edi_dialog);
        if (TextUtils.isEmpty(BaseApplication.getUserInfo().getNickname())) {
            edt.setText("我是" + BaseApplication.getUserInfo().getMagicno());
        } else {
            edt.setText("我是" + BaseApplication.getUserInfo().getNickname());
        }
        builder.setTitle("添加好友");
        builder.setContentView(view);
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String add_content = edt.getText().toString();
                // Only an exactly empty string is rejected; whitespace passes, and the dialog
                // stays open after the toast.
                if ("".equals(add_content)) {
                    ToastUtil.show("内容不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                dialog.dismiss();
                edt.setText(null);
                // The request is sent only once the profile has loaded, because the target account
                // comes from queryUserData.
                if (queryUserData != null) {
                    addUser(queryUserData.getUsername(), add_content);
                }

            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                edt.setText(null);
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reuses a group-menu layout as the unfollow sheet: the first entry and its divider are
     * hidden, and the second is relabelled and recoloured.
     */
    private void initPop() {
        sPopuwindow = new SelectPopuwindow();
        sView = getLayoutInflater().inflate(R.layout.popup_context_create_group, null);
        TextView tvGroup = (TextView) sView.findViewById(R.id.tvGroup);
        TextView tvAddGroup = (TextView) sView.findViewById(R.id.tvAddGroup);
        TextView tvCancel = (TextView) sView.findViewById(R.id.tvCancel);

        tvAddGroup.setText("取消关注");
        tvGroup.setVisibility(View.GONE);
        sView.findViewById(R.id.group_line1).setVisibility(View.GONE);
        tvAddGroup.setTextColor(Color.rgb(250, 83, 61));
        tvCancel.setTextColor(Color.rgb(56, 172, 255));
        tvAddGroup.setTextSize(17);
        // Both remaining entries route to onClick, matched as tvAddGroup (unfollow) and tvCancel.
        tvAddGroup.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Sends a friend request with the given greeting. On status 0, it saves the target as a local
     * user with relation 4 and marks IS_ADD_USER; a toast shows the server's info text whether or
     * not the request succeeded.
     */
    private void addUser(final String friendId, final String addStatus) {
        showLoading("请稍候");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String tag) {
                Result result2 = (Result) result;
                if (result2.getStatus() == 0) {
                    User userTemp = new User();
                    userTemp.setUsername(queryUserData.getUsername());
                    userTemp.setNickname(queryUserData.getNickname());
                    // The avatar is saved only when the first head picture exists, so an empty or
                    // null list leaves the stored user without one.
                    if (queryUserData.getImgforheadlist() != null && !queryUserData.getImgforheadlist().isEmpty() && queryUserData.getImgforheadlist().get(0) != null) {
                        userTemp.setAvatarfile(queryUserData.getImgforheadlist().get(0).getImagepath());
                    }
                    userTemp.setUserType(1);
                    userTemp.setRelation(4);
                    userTemp.setHasbeenRelation(true);
                    IS_ADD_USER = true;
                    userTemp.setLocationX(queryUserData.getLocationX());
                    userTemp.setLocationY(queryUserData.getLocationY());
                    // A new manager is created here; it shadows the field of the same name.
                    FriendDBManager dbManager = new FriendDBManager();
                    dbManager.saveUser(userTemp);

                }
                cancelLoading();
                ToastUtil.show(result2.getInfo());

            }

            @Override
            public Serializable doInBackground(String tag) {
                return RequestFriend.getInstance().addFriend(BaseApplication.getUserInfo().getUserRelativeName(), friendId, "", "", addStatus);
            }
        });
    }

    /**
     * friendId is the requester (the logged-in user's relative name or "nouser") and account is
     * the viewed user. The response fills the whole header, then starts the recent-post and
     * recommended-user requests.
     */
    private void findUserInfo(final String friendId, final String account) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String tag) {
                // A null or unexpected result only closes the loading dialog and leaves the
                // previous profile on screen.
                if (result != null && result instanceof QueryUserInfo) {
                    // Assigned before the status check, so a failed response with data still
                    // replaces the field that click handlers use.
                    queryUserData = ((QueryUserInfo) result).getData();
                    if (((QueryUserInfo) result).getStatus() == 0 && queryUserData != null) {
                        if (queryUserData.getImgforheadlist() != null && !queryUserData.getImgforheadlist().isEmpty() && queryUserData.getImgforheadlist().get(0) != null) {
                            // The first head picture's path is cached in the friend database.
                            dbManager.saveUserHead(queryUserData.getUsername(), queryUserData.getImgforheadlist().get(0).getImagepath());
                        }
                        // judgeRelation reads the user field, which was loaded from the database
                        // before this request was sent.
                        judgeRelation();
                        tv_magicno.setText(queryUserData.getMagicno() + "");
                        setIndustry(queryUserData.getMyindustry());
                        setImage(queryUserData.getImgforheadlist());
                        // Looked up again, not taken from the field, so a remark name saved
                        // meanwhile is picked up; this local variable shadows the field.
                        User user = dbManager.getUser(queryUserData.getUsername());
                        String markname = "";
                        if (user != null) {
                            markname = user.getMarkname();
                        }
                        setNickname(markname, queryUserData.getNickname(), queryUserData.getUsername());
                        // The real industry is preferred over the self-chosen industry as the
                        // subtitle. The verify icon is shown only when a real industry comes with
                        // an empty real name, and this code never hides it again.
                        if (TextUtils.isEmpty(queryUserData.getRealindustry())) {
                            home_page_user_nikename.setText(queryUserData.getMyindustry());
                        } else {
                            home_page_user_nikename.setText(queryUserData.getRealindustry());
                            if (TextUtils.isEmpty(queryUserData.getRealname())) {
                                ivVerify.setVisibility(View.VISIBLE);
                            }
                        }
                        // The account name is shown as the phone number only when the profile
                        // allows it.
                        if (queryUserData.isPNOpen()) {
                            tvPhoneNum.setText(queryUserData.getUsername());
                        }
                        setAgeandSex(queryUserData);
                        setOtherInfo(queryUserData.getBirthday(), queryUserData.getSign(), queryUserData.getStarsign(), queryUserData.getLocationX(), queryUserData.getLocationY());
                        tvCountAttention.setText("" + queryUserData.getFollowingcnt());
                        tvCountFans.setText("" + queryUserData.getFollowercnt());
                        tvCountCircle.setText("" + queryUserData.getMyjoinedcirclecnt());
                        tv_count_goods.setText("" + queryUserData.getCommitCount());
                        tvHometown.setText(queryUserData.getHometown());
                        tvTime.setText(CalculateDistance.calculateDate(queryUserData.getLastlogintime()));
                        tvLikeCategory.setText(queryUserData.getInterestlabel());
                        tvWorkAddress.setText(queryUserData.getWorkAddress());

                        // Recent posts are requested only for a real account; this call also
                        // closes the loading dialog.
                        if (!TextUtils.isEmpty(account) && !"nouser".equals(account)) {
                            findNewTopicOfUser(account, 3, 0);
                        }
                        // Hidden first, so the link appears only when this response adds at least
                        // one avatar.
                        seeOurRelation.setVisibility(View.GONE);
                        // Relation avatars are skipped on the user's own profile.
                        if (queryUserData.getPictureList() != null && !TextUtils.equals(BaseApplication.getUserInfo().getUsername(), queryUserData.getUsername())) {
                            llImgRelation.removeAllViews();
                            int maxCount = 0;
                            for (String imgPath : queryUserData.getPictureList()) {
                                // The whole list is walked, but only the first five paths are
                                // shown; a list of eight gives five 30dp circles spaced 3dp apart.
                                if (maxCount < 5) {
                                    CircleImageView circleImageView = new CircleImageView(HomePageInfoActivity.this);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(HomePageInfoActivity.this, 30), DensityUtil.dp2px(HomePageInfoActivity.this, 30));
                                    layoutParams.rightMargin = DensityUtil.dp2px(HomePageInfoActivity.this, 3);
                                    llImgRelation.addView(circleImageView, layoutParams);
                                    ImageLoader.getInstance().displayImage(URL.getFileUrl(imgPath), circleImageView);
                                    maxCount++;
                                }
                            }
                            if (maxCount > 0) {
                                seeOurRelation.setVisibility(View.VISIBLE);
                            }
                        }

                        // Local options with a rounded radius of 50, used for the school, company
                        // and roster heads; they shadow the field of the same name.
                        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                .showImageForEmptyUri(R.drawable.morentouxiang)
                                .showImageOnFail(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(50)).build();

                        // Rows are rebuilt only when entries exist; otherwise the whole section is
                        // hidden.
                        if (queryUserData.getUserEduationList() != null && queryUserData.getUserEduationList().size() > 0) {
                            llEducation.setVisibility(View.VISIBLE);
                            llEducationList.removeAllViews();
                            for (final EduationExperience ee : queryUserData.getUserEduationList()) {
                                View view = View.inflate(HomePageInfoActivity.this, R.layout.item_eduation, null);
                                ImageView ivHead = (ImageView) view.findViewById(R.id.ivHead);
                                ImageLoader.getInstance().displayImage(URL.getFileUrl(ee.getImagepath()), ivHead, options);
                                TextView tvSchool = (TextView) view.findViewById(R.id.tvSchool);
                                tvSchool.setText(ee.getSchool());
                                TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
                                String time1 = ee.getBeginTime();
                                // A two-part date such as "2010-09" becomes "2010.09". Any other
                                // number of parts, such as "2010-09-01", is kept as given.
                                String[] beginParts = ee.getBeginTime().split("-");
                                if (beginParts != null && beginParts.length == 2) {
                                    time1 = beginParts[0] + "." + beginParts[1];
                                }
                                String time2 = ee.getEndTime();
                                String[] endParts = ee.getEndTime().split("-");
                                if (endParts != null && endParts.length == 2) {
                                    time2 = endParts[0] + "." + endParts[1];
                                }
                                // Produces text like "2010.09-2014.06," followed by the specialty.
                                tvTime.setText(time1 + "-" + time2 + "," + ee.getSpecialty());
                                TextView tvDes = (TextView) view.findViewById(R.id.tvDes);
                                tvDes.setText(ee.getDescription());
                                LinearLayout llImgList = (LinearLayout) view.findViewById(R.id.ll_img_list);
                                // A non-empty roster list adds its heads, the count text and a tap
                                // that opens the same-school list. An empty list hides the arrow.
                                // A null list leaves the arrow without any tap action.
                                if (ee.getRosterHeadPath() != null) {
                                    if (ee.getRosterHeadPath().size() > 0) {
                                        for (String imgPath : ee.getRosterHeadPath()) {
                                            ImageView ivItemHead = new ImageView(HomePageInfoActivity.this);
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(HomePageInfoActivity.this, 30), DensityUtil.dp2px(HomePageInfoActivity.this, 30));
                                            layoutParams.topMargin = DensityUtil.dp2px(HomePageInfoActivity.this, 5);
                                            layoutParams.rightMargin = DensityUtil.dp2px(HomePageInfoActivity.this, 5);
                                            ivItemHead.setLayoutParams(layoutParams);
                                            llImgList.addView(ivItemHead);
                                            ImageLoader.getInstance().displayImage(URL.getFileUrl(imgPath), ivItemHead, options);
                                        }
                                        TextView tvPeopleName = new TextView(HomePageInfoActivity.this);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                        tvPeopleName.setLayoutParams(layoutParams);
                                        tvPeopleName.setTextSize(13);
                                        SpannableString spannableString = new SpannableString("他有" + ee.getRosterCount() + "个好友在此学校");
                                        // The span covers every digit of the count after "他有".
                                        // For a count of 12, "12" is blue.
                                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), 2, 2 + ("" + ee.getRosterCount()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        tvPeopleName.setText(spannableString);
                                        llImgList.addView(tvPeopleName);
                                        view.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                SameShoolListActivity.invoke(HomePageInfoActivity.this, account, nickName, ee.getSchool());
                                            }
                                        });
                                    } else {
                                        ImageView ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
                                        ivArrow.setVisibility(View.GONE);
                                    }
                                }
                                llEducationList.addView(view);
                            }
                        } else {
                            llEducation.setVisibility(View.GONE);
                        }


                        // The work rows are removed before the check, so no earlier rows remain
                        // when the new list is empty.
                        llWorkList.removeAllViews();
                        if (queryUserData.getUserWorkExperienceList() != null && queryUserData.getUserWorkExperienceList().size() > 0) {
                            llWork.setVisibility(View.VISIBLE);
                            for (final WorkExperience experience : queryUserData.getUserWorkExperienceList()) {
                                View view = View.inflate(HomePageInfoActivity.this, R.layout.item_eduation, null);
                                ImageView ivHead = (ImageView) view.findViewById(R.id.ivHead);
                                // Company logos load without the options, so they get no rounding
                                // or placeholder, unlike the roster heads below.
                                ImageLoader.getInstance().displayImage(URL.getFileUrl(experience.getImagepath()), ivHead);
                                TextView tvSchool = (TextView) view.findViewById(R.id.tvSchool);
                                tvSchool.setText(experience.getCompany());
                                TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
                                String time1 = experience.getBeginTime();
                                String[] beginParts = experience.getBeginTime().split("-");
                                if (beginParts != null && beginParts.length == 2) {
                                    time1 = beginParts[0] + "." + beginParts[1];
                                }
                                String time2 = experience.getEndTime();
                                String[] endParts = experience.getEndTime().split("-");
                                if (endParts != null && endParts.length == 2) {
                                    time2 = endParts[0] + "." + endParts[1];
                                }
                                tvTime.setText(time1 + "-" + time2 + "," + experience.getPosition());
                                TextView tvDes = (TextView) view.findViewById(R.id.tvDes);
                                tvDes.setText(experience.getDescription());
                                LinearLayout llImgList = (LinearLayout) view.findViewById(R.id.ll_img_list);
                                // Same roster rules as for education, but the tap opens the
                                // same-company list.
                                if (experience.getRosterHeadPath() != null) {
                                    if (experience.getRosterHeadPath().size() > 0) {
                                        for (String imgPath : experience.getRosterHeadPath()) {
                                            ImageView ivItemHead = new ImageView(HomePageInfoActivity.this);
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(HomePageInfoActivity.this, 30), DensityUtil.dp2px(HomePageInfoActivity.this, 30));
                                            layoutParams.topMargin = DensityUtil.dp2px(HomePageInfoActivity.this, 5);
                                            layoutParams.rightMargin = DensityUtil.dp2px(HomePageInfoActivity.this, 5);
                                            ivItemHead.setLayoutParams(layoutParams);
                                            llImgList.addView(ivItemHead);
                                            ImageLoader.getInstance().displayImage(URL.getFileUrl(imgPath), ivItemHead, options);
                                        }
                                        TextView tvPeopleName = new TextView(HomePageInfoActivity.this);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                        tvPeopleName.setLayoutParams(layoutParams);
                                        tvPeopleName.setTextSize(13);
                                        SpannableString spannableString = new SpannableString("他有" + experience.getRosterCount() + "个好友在此公司");
                                        // Same span as the education row: every digit of the
                                        // roster count is coloured, for example "35".
                                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), 2, 2 + ("" + experience.getRosterCount()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        tvPeopleName.setText(spannableString);
                                        llImgList.addView(tvPeopleName);
                                        view.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                SameCompanyListActivity.invoke(HomePageInfoActivity.this, account, nickName, experience.getCompany());
                                            }
                                        });
                                    } else {
                                        ImageView ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
                                        ivArrow.setVisibility(View.GONE);
                                    }
                                }
                                llWorkList.addView(view);
                            }
                        } else {
                            llWork.setVisibility(View.GONE);
                        }

                        // For friend level 2, imgFriendLevel[1] is shown. Levels outside 1 to 3,
                        // or the user's own profile, leave the icon unchanged.
                        if (queryUserData.getFriendlevel() <= imgFriendLevel.length && queryUserData.getFriendlevel() > 0 && !TextUtils.equals(BaseApplication.getUserInfo().getUsername(), queryUserData.getUsername())) {
                            ImageLoader.getInstance().displayImage("drawable://" + imgFriendLevel[queryUserData.getFriendlevel() - 1], ivFriendLevel);
                        }

                        // Recommended users are fetched only after a successful profile load.
                        findUserResearcher(account);

                    } else {
                        // A failed status ends here with only the loading dialog closed, so the
                        // recent-post and recommendation requests are not started.
                        cancelLoading();
                    }
                } else {
                    cancelLoading();
                }

            }

            @Override
            public Serializable doInBackground(String tag) {
                return RequestMe.getInstance().requestQueryInfo(friendId, account);
            }
        });
    }

    TextView tvSeeHe;
    /**
     * Loads users tied to the viewed account and shows them as list rows, together with the label
     * above them. An empty or failed result leaves both unchanged.
     */
    private void findUserResearcher(final String userName) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                return RequestRecommend.getInstance().findUserResearcher(userName, "1");
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                ManKeepUser.ManKeepUserResult result2 = (ManKeepUser.ManKeepUserResult) result;
                // The result is cast directly, so a null result would fail before this check.
                if (result2.getStatus() == 0 && result2.getData() != null && result2.getData().size() > 0) {
                    tvSeeHe.setVisibility(View.VISIBLE);
                    mAdapter.update(result2.getData());
                }
            }
        });
    }

    /**
     * Requests up to pageSize recent posts and shows the first image of each as a thumbnail. The
     * loading dialog opened before findUserInfo is closed here.
     */
    private void findNewTopicOfUser(final String findusername, final int pageSize, final int filter) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String tag) {
                // Closed before the status is checked, so a failed response also ends the loading
                // state.
                cancelLoading();
                UserNewTopicResult result2 = (UserNewTopicResult) result;
                if (result2.getStatus() == 0) {
                    List<UserNewTopicResult.NewTopics> datas = result2.getData();
                    if (datas != null) {
                        if (datas.size() > 0) {
                            // All three thumbnails are hidden first, and the switch re-shows one
                            // per post; any other count leaves all three hidden.
                            int count = datas.size();
                            iv_one_dynamic.setVisibility(View.GONE);
                            iv_two_dynamic.setVisibility(View.GONE);
                            iv_three_dynamic.setVisibility(View.GONE);
                            switch (count) {
                                case 1:
                                    iv_one_dynamic.setVisibility(View.VISIBLE);
                                    List<String> imagePats1 = datas.get(0).getImagepath();
                                    if (imagePats1 != null && imagePats1.size() > 0) {
                                        // The thumbnail URL is built from the first image path
                                        // with "-s" appended; a post without images keeps its slot
                                        // visible but empty.
                                        ImageLoader.getInstance().displayImage(URL.getFileUrl(imagePats1.get(0) + "-s"), iv_one_dynamic, op);
                                    }
                                    break;
                                case 2:
                                    iv_one_dynamic.setVisibility(View.VISIBLE);
                                    iv_two_dynamic.setVisibility(View.VISIBLE);
                                    List<String> imagePats3 = datas.get(0).getImagepath();
                                    if (imagePats3 != null && imagePats3.size() > 0) {
                                        ImageLoader.getInstance().displayImage(URL.getFileUrl(imagePats3.get(0) + "-s"), iv_one_dynamic, op);
                                    }
                                    List<String> imagePats4 = datas.get(1).getImagepath();
                                    if (imagePats4 != null && imagePats4.size() > 0) {
                                        ImageLoader.getInstance().displayImage(URL.getFileUrl(imagePats4.get(0) + "-s"), iv_two_dynamic, op);
                                    }
                                    break;
                                case 3:
                                    iv_one_dynamic.setVisibility(View.VISIBLE);
                                    iv_two_dynamic.setVisibility(View.VISIBLE);
                                    iv_three_dynamic.setVisibility(View.VISIBLE);
                                    List<String> imagePats5 = datas.get(0).getImagepath();
                                    if (imagePats5 != null && imagePats5.size() > 0) {
                                        ImageLoader.getInstance().displayImage(URL.getFileUrl(imagePats5.get(0) + "-s"), iv_one_dynamic, op);
                                    }
                                    List<String> imagePats6 = datas.get(1).getImagepath();
                                    if (imagePats6 != null && imagePats6.size() > 0) {
                                        ImageLoader.getInstance().displayImage(URL.getFileUrl(imagePats6.get(0) + "-s"), iv_two_dynamic, op);
                                    }
                                    List<String> imagePats7 = datas.get(2).getImagepath();
                                    if (imagePats7 != null && imagePats7.size() > 0) {
                                        ImageLoader.getInstance().displayImage(URL.getFileUrl(imagePats7.get(0) + "-s"), iv_three_dynamic, op);
                                    }
                                    break;

                                default:
                                    break;
                            }
                            // The post total is read from the first entry, not counted from the
                            // list; for example, 3 returned posts may come with a total of 17.
                            int total = datas.get(0).getTotal();
                            tvDynamic_num.setText("" + total);
                        }
                    }
                }
            }

            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().findNewTopicOfUser(findusername, pageSize, filter);
            }
        });
    }

    /**
     * Handles every view registered in initUI, initPop and userRelationPop. Most actions first ask
     * JudgeLoginUtils and go ahead only when it returns 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_page_back:
                finish();
                break;
            // From a group it opens the group member page; otherwise it opens friend settings with
            // 1010, whose result reloads the profile.
            case R.id.h_more_tv:
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this) == 0) {
                    if (queryUserData != null) {
                        if (isFromGroup) {
                            PersonInfoOnGroup.invoke(HomePageInfoActivity.this, queryUserData, roomId, roomName, nickName, userType);
                        } else {
                            GoodFriendSettingActivity.invode(HomePageInfoActivity.this, queryUserData, 1010);
                        }
                    }
                }
                break;
            // The sheet closes whether or not an unfollow request was sent.
            case R.id.tvAddGroup:
                if (!TextUtils.isEmpty(username))
                    cancelAttention(BaseApplication.getUserInfo().getUserRelativeName(), username);
                sPopuwindow.cancel();
                break;
            // The popup is dismissed even when the login check blocks the report.
            case R.id.dynamic_complain:
                if (queryUserData != null) {
                    if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this) == 0) {
                        JuBaoFragment.invoke(this, "user", queryUserData.getUsername());
                    }
                }
                popupWindow.dismiss();
                break;
            case R.id.tvCancel:
                sPopuwindow.cancel();
                break;
            case R.id.dynamic_layout:
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this) == 0) {
                    if (queryUserData != null) {
                        MyDynamicsActivity.invode(this, queryUserData);
                    }
                }
                break;
            case R.id.home_voice_layout:
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this) == 0) {
                    if (queryUserData != null) {
                        UserLastMsg userMsql = new UserLastMsg();
                        userMsql.setUserName(queryUserData.getUsername());
                        userMsql.setNickName(queryUserData.getNickname());
                        ChatActivity.invokeOpenSpeak(this, userMsql);
                    }
                }
                break;
            // Viewing avatars needs no login, only at least one URL from setImage.
            case R.id.home_pager_iv:
                if (imageurls != null && imageurls.length > 0) {
                    ImagePagerActivity.invoke(0, imageurls, this);
                }
                break;
            // Sends the default greeting straight away; the editable dialog in initDialog is not
            // involved.
            case R.id.add_friend_layout:
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this) == 0) {
                    if (queryUserData != null) {
                        if (TextUtils.isEmpty(BaseApplication.getUserInfo().getNickname())) {
                            addUser(queryUserData.getUsername(), "我是" + BaseApplication.getUserInfo().getMagicno());
                        } else {
                            addUser(queryUserData.getUsername(), "我是" + BaseApplication.getUserInfo().getNickname());
                        }
                    }
                }
                break;
            // From a group this opens the member page even if the profile has not loaded;
            // otherwise the complain popup opens below the icon.
            case R.id.more_iv:
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this) == 0) {
                    if (isFromGroup) {// 从群聊页面进入
                        PersonInfoOnGroup.invoke(HomePageInfoActivity.this, queryUserData, roomId, roomName, nickName, userType);
                    } else {
                        showPop();
                    }
                }
                break;
            // Builds a minimal user, with name, nickname and first head picture, for the chat
            // screen.
            case R.id.send_message_layout:
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this) == 0) {
                    if (queryUserData != null) {
                        User user = new User();
                        user.setUsername(queryUserData.getUsername());
                        user.setNickname(queryUserData.getNickname());
                        List<CommentResult.CommentData.Pictures> picList = queryUserData.getImgforheadlist();
                        if (picList != null && picList.size() > 0 && picList.get(0) != null) {
                            user.setAvatarfile(picList.get(0).getImagepath());
                        }
                        ChatActivity.invoke(this, user);
                    }
                }
                break;
            case R.id.home_attention_layout:
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this) == 0) {
                    // Not following (-1) sends a follow request; any other state opens the sheet
                    // so the user confirms the unfollow.
                    if (isAttentionStatus == -1) {
                        if (!TextUtils.isEmpty(username))
                            addAttention(BaseApplication.getUserInfo().getUserRelativeName(), username);
                    } else {
                        sPopuwindow.showPopupWindowAnimationFronBottom(this, sView, R.id.vB, R.id.ll);
                    }
                }
                break;
            // The goods and circle rows need only a loaded profile, with no login check.
            case R.id.rl_layout_goods:
                if (queryUserData != null) {
                    HeIssueActivity.invoke(this, queryUserData.getUsername());
                }
                break;
            case R.id.rl_layout_circle:
                if (queryUserData != null) {
                    OtherCircleFragment.invoke(HomePageInfoActivity.this, queryUserData.getUsername(), "");
                }
                break;
            case R.id.rl_layout_attention:
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this) == 0) {
                    // Blocked until a follow-list lookup has finished; position 0 opens follows
                    // and 1 opens fans.
                    if (isflag) {
                        toActivity(0, attentions);
                    }
                }
                break;
            case R.id.rl_layout_fans:
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this) == 0) {
                    if (isflag) {
                        toActivity(1, attentions);
                    }
                }
                break;
            // The link is visible only after a profile load has added relation avatars, so
            // queryUserData is set by then.
            case R.id.seeOurRelation:
                FriendRelationListActivity.invoke(this, queryUserData.getUsername(), queryUserData.getNickname());
                break;
        }
    }

    /**
     * Places the popup at the icon's left edge, just below it. With the icon at (600, 40) and 48
     * px high, the popup opens at (600, 88).
     */
    private void showPop() {
        int[] location = new int[2];
        iv_more.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1] + iv_more.getHeight();
        popupWindow.showAtLocation(iv_more, Gravity.NO_GRAVITY, location[0], y);
    }

    /**
     * Returns 1 and shows a login prompt when the stored username or password is empty; returns 0
     * otherwise. Callers go ahead only on 0.
     */
    private int judgeLoginStatusDialog() {
        if (TextUtils.isEmpty(SharedPreferenceManager.getUserName()) || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("请先登录");
            builder.setMessageGravity(Gravity.CENTER);
            builder.setMessageSize(17);
            builder.setPositiveButton("去登录", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LoginActivity.invoke(HomePageInfoActivity.this);

                }
            });
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            final CustomDialog dialog = builder.create();
            dialog.show();
            // Returning 1 tells the caller to stop; the dialog's positive button opens
            // LoginActivity.
            return 1;
        }
        return 0;
    }

    /**
     * username is the follower (the logged-in user) and following is the viewed account. Success
     * switches the buttons to already-following and raises the change flag, so the next updataList
     * reads the list from the server.
     */
    private void addAttention(final String username, final String following) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String tag) {
                AddAttention result2 = (AddAttention) result;
                if (result2.getStatus() == 0) {
                    ToastUtil.show("关注成功！", Toast.LENGTH_SHORT);
                    // Marks the logged-in user's follow list as changed.
                    SharedPreferenceManager.setAttentionStatus(BaseApplication.getUserInfo().getUserRelativeName(), true);
                    btn_eachother_attention.setVisibility(View.GONE);
                    btn_al_attention.setVisibility(View.VISIBLE);
                    btn_attention.setVisibility(View.GONE);
                    isAttentionStatus = 0;
                    if (queryUserData != null) {
                        // The follower count is raised locally, so the label updates without
                        // another profile request.
                        queryUserData.setFollowercnt(queryUserData.getFollowercnt() + 1);
                        tvFans.setText("关注 " + queryUserData.getFollowercnt());
                    }
                    isAttentionChange = !isAttentionChange;
                } else {
                    // On failure only a generic toast is shown, and the button state does not
                    // change.
                    String msg = result2.getInfo().toString();
                    ToastUtil.show("关注失败！", Toast.LENGTH_SHORT);
                }

            }

            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().addAttention(username, following);
            }
        });
    }

    /**
     * Mirror of addAttention: success shows the follow button, resets the status to -1, lowers the
     * follower count by one and marks the follow list as changed.
     */
    private void cancelAttention(final String username, final String following) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String tag) {
                AddAttention result2 = (AddAttention) result;
                if (result2.getStatus() == 0) {
                    ToastUtil.show("取消成功！", Toast.LENGTH_SHORT);
                    SharedPreferenceManager.setAttentionStatus(BaseApplication.getUserInfo().getUserRelativeName(), true);
                    btn_eachother_attention.setVisibility(View.GONE);
                    btn_al_attention.setVisibility(View.GONE);
                    btn_attention.setVisibility(View.VISIBLE);
                    isAttentionStatus = -1;
                    if (queryUserData != null) {
                        // Lowered locally; a count of 0 would show -1 until the next profile load.
                        queryUserData.setFollowercnt(queryUserData.getFollowercnt() - 1);
                        tvFans.setText("关注 " + queryUserData.getFollowercnt());
                    }
                    isAttentionChange = !isAttentionChange;
                } else {
                    ToastUtil.show("取消失败！", Toast.LENGTH_SHORT);
                }
                // Closes the loading dialog after both outcomes.
                cancelLoading();

            }

            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().cancelAttention(username, following);
            }
        });
    }

    /**
     * Fetches the logged-in user's follow list from the server, up to 1000 entries from page 0,
     * and sets the follow buttons by looking for the viewed account in it.
     */
    private void findUserAttentionList() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String tag) {
                AttentionResult result2 = (AttentionResult) result;
                if (result2.getStatus() == 0) {
                    // A successful fetch clears the change flag, so the next updataList can use
                    // the local copy.
                    SharedPreferenceManager.setAttentionStatus(BaseApplication.getUserInfo().getUserRelativeName(), false);
                    AttentionResult.Data data = result2.getData();
                    List<AttentionResult.Attentions> attentionsList = data.getFollowerEntities();
                    if (attentionsList != null && attentionsList.size() > 0) {
                        // The shared list is replaced only when the response has entries; an empty
                        // result keeps the old entries and the old button state.
                        attentions.clear();
                        attentions.addAll(attentionsList);
                        // Leaves before isflag is set when there is no viewed account.
                        if (TextUtils.isEmpty(username)) {
                            return;
                        }
                        int count = attentionsList.size();
                        for (int i = 0; i < count; i++) {
                            AttentionResult.Attentions attentions = attentionsList.get(i);
                            if (attentions != null) {
                                AttentionResult.Bloggers blogger = attentions.getBlogger();
                                if (blogger != null) {
                                    // The first entry whose blogger name matches counts as already
                                    // followed, and the scan stops there.
                                    if (username.equals(blogger.getUsername())) {
                                        btn_eachother_attention.setVisibility(View.GONE);
                                        btn_al_attention.setVisibility(View.VISIBLE);
                                        btn_attention.setVisibility(View.GONE);
                                        isAttentionStatus = 0;
                                        isflag = true;
                                        return;
                                    }
                                }
                            }
                        }
                        // No entry matched, so the user is shown as not followed.
                        btn_eachother_attention.setVisibility(View.GONE);
                        btn_al_attention.setVisibility(View.GONE);
                        btn_attention.setVisibility(View.VISIBLE);
                        isAttentionStatus = -1;
                    }
                }
                // Also reached on a failed status or an empty list, so the attention and fans rows
                // become usable even then.
                isflag = true;
            }

            @Override
            public Serializable doInBackground(String tag) {
                return RequestNear.getInstance().findAttentionListData(BaseApplication.getUserInfo().getUserRelativeName(), 0, 1000);
            }
        });
    }

    // 查询本地的个人关注列表
    private void findLocalUserAttentionList() {
        // Same matching as findUserAttentionList, but it reads the stored copy. An empty list or a
        // failed status falls through to the server fetch, which then sets isflag.
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String tag) {
                AttentionResult result2 = (AttentionResult) result;
                if (result2.getStatus() == 0) {
                    AttentionResult.Data data = result2.getData();
                    List<AttentionResult.Attentions> attentionsList = data.getFollowerEntities();
                    if (attentionsList != null && attentionsList.size() > 0) {
                        attentions.clear();
                        attentions.addAll(attentionsList);
                        if (TextUtils.isEmpty(username)) {
                            return;
                        }

                        int count = attentionsList.size();
                        for (int i = 0; i < count; i++) {
                            AttentionResult.Attentions attentions = attentionsList.get(i);
                            if (attentions != null) {
                                AttentionResult.Bloggers blogger = attentions.getBlogger();
                                if (blogger != null) {
                                    if (username.equals(blogger.getUsername())) {
                                        btn_eachother_attention.setVisibility(View.GONE);
                                        btn_al_attention.setVisibility(View.VISIBLE);
                                        btn_attention.setVisibility(View.GONE);
                                        isAttentionStatus = 0;
                                        isflag = true;
                                        return;
                                    }
                                }
                            }
                        }
                        btn_eachother_attention.setVisibility(View.GONE);
                        btn_al_attention.setVisibility(View.GONE);
                        btn_attention.setVisibility(View.VISIBLE);
                        isAttentionStatus = -1;

                        isflag = true;
                    } else {
                        findUserAttentionList();
                    }
                } else {
                    findUserAttentionList();
                }
            }

            @Override
            public Serializable doInBackground(String tag) {
                // Same paging as the server request: page 0 with up to 1000 entries.
                return RequestNear.getInstance().findLocalAttentionListData(BaseApplication.getUserInfo().getUserRelativeName(), 0, 1000);
            }
        });
    }

    /**
     * Opens AttentionActivity with request code 52. Position 0 selects the follow list and 1 the
     * fans list; the type code depends on whether the viewed account is the logged-in user's own.
     */
    private void toActivity(int position, List<AttentionResult.Attentions> attentions) {
        Bundle bundle = new Bundle();
        String usernikename = "";
        // Without a viewed account, nothing is opened.
        if (TextUtils.isEmpty(username)) {
            return;
        } else {
            // Display name order: nickname, then account name, then an empty string when the
            // profile has not loaded.
            if (queryUserData != null) {
                if (!TextUtils.isEmpty(queryUserData.getNickname())) {
                    usernikename = queryUserData.getNickname();
                } else {
                    if (!TextUtils.isEmpty(queryUserData.getUsername())) {
                        usernikename = queryUserData.getUsername();
                    }
                }
            }
            bundle.putString("username", username);
            bundle.putString("usernikename", usernikename);
            if (position == 0) {// 关注页面
                if (BaseApplication.getUserInfo().getUserRelativeName().equals(username)) {
                    // type 取值范围58、59,58表示查看他人粉丝，59查看他人关注,60查看自己粉丝，61查看自己关注
                    bundle.putInt("type", 61);
                } else {
                    bundle.putInt("type", 59);
                }
            } else if (position == 1) {// 粉丝页面
                if (TextUtils.equals(BaseApplication.getUserInfo().getUserRelativeName(), username)) {
                    bundle.putInt("type", 60);
                } else {
                    bundle.putInt("type", 58);
                }
            }
            // The list is attached only when it has entries; the cast holds because the field is
            // created as an ArrayList.
            if (attentions != null && attentions.size() > 0) {
                bundle.putSerializable("attention", (ArrayList<AttentionResult.Attentions>) attentions);
            }
            // Marks the screen as opened from another user's profile.
            bundle.putString("from", "FLAG_FROM_OTHER");// 从他人进入页
            AttentionActivity.invode(this, 52, bundle);
        }

    }

}
