/*
 * Builds the personal-profile tab. init looks up the views, chooses between the signed-in scroll
 * view and a child NoLoginFragment from the stored user name and password, and wires most rows to
 * one shared click listener that opens other screens. QueryUserInfo runs a request on a background
 * task, then fills the name, avatar, level and VIP badges, counters and certification row, updates
 * the application's user object, saves it to the friend database and sends a local "headerRefresh"
 * broadcast. onResume and the AUTHCODE branch of onActivityResult redraw the certification row
 * from the user's certificate status. A switch stores a server choice and calls URL.initUrl, and a
 * popup under the add icon offers group chat, add friend, scan and shake.
 */
package com.garnovia.lawchat.buisness.person;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.buisness.contacts.CircleContactsFragment;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.buisness.message.add.friend.NewFriendActivity;
import com.garnovia.lawchat.buisness.message.add.group.CreatChatersGroupActivity;
import com.garnovia.lawchat.buisness.person.attention.AttentionActivity;
import com.garnovia.lawchat.buisness.person.attention.AttentionNewActivity;
import com.garnovia.lawchat.buisness.person.circle.PersonIndustryActivity;
import com.garnovia.lawchat.buisness.person.circle.PersonLifeActivity;
import com.garnovia.lawchat.buisness.person.media.MyMediaActivity;
import com.garnovia.lawchat.buisness.person.membership.MemberShipActivity;
import com.garnovia.lawchat.buisness.person.myatt.MyAttentionCircleActivity;
import com.garnovia.lawchat.buisness.person.mymarket.publish.ActivityMyPublish;
import com.garnovia.lawchat.buisness.person.notepad.MyNotePadActivity;
import com.garnovia.lawchat.buisness.person.personauthentication.AuthentictionActivity;
import com.garnovia.lawchat.buisness.person.redact.EditInfoActivity;
import com.garnovia.lawchat.buisness.person.shake.PersonShakeActivity;
import com.garnovia.lawchat.buisness.person.shake.ShakeAShakeActivity;
import com.garnovia.lawchat.buisness.person.video.LawForumActivity;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.buisness.redpacket.ActivityPackge;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.near.AttentionResult;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zxing.lib.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements SwitchView.OnStateChangedListener so that the sv_ip switch reports its changes to
 * toggleToOn and toggleToOff below.
 */
public class PersonFragment extends BaseFragment implements SwitchView.OnStateChangedListener {
    private TextView tv_name;
    private RelativeLayout rl_my_info;
    private LinearLayout layout_no_login;
    private ScrollView sv_login;
    private Button bt_login_out;
    private TextView tv_magicNo;
    /**
     * Holds the stored login name when both name and password are present, and stays null
     * otherwise. It is the argument for QueryUserInfo and the key for the attention-list change
     * flag in SharedPreferenceManager.
     */
    private String username = null;
    private RelativeLayout rl_membership;
    private TextView tvFansNum;
    private TextView tvMediaStatus;
    private RelativeLayout rlMyMarket;
    //邀请
    private ImageView iv_add;
    private LinearLayout layout_pop;
    private PopupWindow popupWindow;
    private RelativeLayout rl_my_industry;
    private RelativeLayout rl_help;
    private RelativeLayout rl_my_circle;
    private RelativeLayout rl_my_attest;
    private TextView tvIndustry;
    private TextView tvAttest;
    private TextView tvAuth;
    private ImageView tvAuthPic;
    private ImageView tvAuthPicTag;
    private ImageView tvAuthPicTagNew;
    private TextView tvAuthName;
    private TextView tvName;
    private RelativeLayout rl_setting;
    /**
     * strLevel, strVipLevel and strSex are copied from the last successful QueryUserInfo response
     * and passed to MemberShipActivity. Until a query succeeds they keep their defaults of 0, 0
     * and null.
     */
    private int strLevel;
    private int strVipLevel;
    private String strSex;
    private TextView tv_dynamic;//动态
    private TextView tv_collection;//收藏
    private TextView tv_attention;//关注
    private TextView tv_fans;//粉丝
    private TextView tv_fabao_number;
    private ImageView ivHeader;//头像
    private RelativeLayout rl_person_info;
    private SwitchView sv_ip;
    private ImageView ivGrade;
    private ImageView ivVip;
    /**
     * Request code for every AuthentictionActivity launch from this fragment; onActivityResult
     * matches it to redraw the certification row.
     */
    private final int AUTHCODE = 1234;
    /**
     * Avatar display settings: the default head drawable is shown while loading, for an empty URI
     * and on failure. Bitmaps are cached in memory and on disk and drawn with rounded corners of
     * radius 8.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.morentouxiang)
            .showImageOnLoading(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang)
            .cacheInMemory(true)
            .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(8))
            .build();
    /**
     * Following count from the last query; onActivityResult adds the increments reported under
     * request code 51 and the type value 61.
     */
    private int attentions;
    /**
     * Follower count taken from the last successful QueryUserInfo response.
     */
    private int fans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        // init must run first because it fills every view field that later code reads, including
        // those used by onResume.
        init(view);

        //初始化会员等级
        initVipLevel();

        return view;
    }

    @Override
    public void onResume() {
        // All four certification views are hidden first, so only the views chosen by the matching
        // branch end up visible. Status values 0 and -1 show the icon with "未认证", 1 and 3 show the
        // icon with "认证中", and 2 hides both and shows the two tag images. Any other value leaves
        // all four hidden and keeps the previous text.
        super.onResume();
        tvAuthPicTag.setVisibility(View.GONE);
        tvAuthPicTagNew.setVisibility(View.GONE);
        tvAuthPic.setVisibility(View.GONE);
        tvAuth.setVisibility(View.GONE);
        FriendDBManager friendDBM = new FriendDBManager();
        int authFlag = BaseApplication.getUserInfo().getCertificateStatus();
        // The int is compared through its string form; for example, a status of 3 becomes "3" and
        // takes the fourth branch.
        if ("0".equals("" + authFlag)) {
            tvAuthPic.setVisibility(View.VISIBLE);
            tvAuth.setVisibility(View.VISIBLE);
            tvAuth.setText("未认证");
        } else if ("1".equals("" + authFlag)) {
            tvAuthPic.setVisibility(View.VISIBLE);
            tvAuth.setVisibility(View.VISIBLE);
            tvAuth.setText("认证中");
        } else if ("2".equals("" + authFlag)) {
            tvAuth.setText("已认证");
            tvAuthPic.setVisibility(View.GONE);
            tvAuth.setVisibility(View.GONE);
            tvAuthPicTag.setVisibility(View.VISIBLE);
            tvAuthPicTagNew.setVisibility(View.VISIBLE);
        } else if ("3".equals("" + authFlag)) {
            tvAuthPic.setVisibility(View.VISIBLE);
            tvAuth.setVisibility(View.VISIBLE);
            tvAuth.setText("认证中");
        } else if ("-1".equals("" + authFlag)) {
            tvAuthPic.setVisibility(View.VISIBLE);
            tvAuth.setVisibility(View.VISIBLE);
            tvAuth.setText("未认证");
        }
        // tvAttest mirrors tvAuth's text even when tvAuth is hidden, so status 2 still shows "已认证"
        // there.
        tvAttest.setText(tvAuth.getText().toString());
    }

    private void init(View view) {
        // tv_name and tvName below are both looked up with R.id.tv_name, so both fields refer to
        // the same TextView.
        layout_no_login = (LinearLayout) view.findViewById(R.id.no_login_layout_person);
        tvAuthName = (TextView) view.findViewById(R.id.tv_rz_name);
        tvAuth = (TextView) view.findViewById(R.id.tv_renzheng);
        tvIndustry = (TextView) view.findViewById(R.id.person_my_industy);
        tvAuthPic = (ImageView) view.findViewById(R.id.im_renzheng);
        tvAuthPicTag = (ImageView) view.findViewById(R.id.iv_renzheng_tag);
        tvAuthPicTagNew = (ImageView) view.findViewById(R.id.iv_renzheng_tag_new);
        tvAttest = (TextView) view.findViewById(R.id.person_my_attest);
        sv_login = (ScrollView) view.findViewById(R.id.login_person_scrollview);
        rl_help = (RelativeLayout) view.findViewById(R.id.rl_help);
        rl_my_info = (RelativeLayout) view.findViewById(R.id.rl_my_info);
        rl_membership = (RelativeLayout) view.findViewById(R.id.rl_huiyuan);
        rl_my_industry = (RelativeLayout) view.findViewById(R.id.rl_my_industy);
        rl_my_circle = (RelativeLayout) view.findViewById(R.id.rl_my_circle);
        rl_my_attest = (RelativeLayout) view.findViewById(R.id.rl_my_attest);
        rl_person_info = (RelativeLayout) view.findViewById(R.id.rl_person_info);
        rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        tv_fabao_number = (TextView) view.findViewById(R.id.tv_fabao_number);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_magicNo = (TextView) view.findViewById(R.id.magicno_tv);
        tv_dynamic = (TextView) view.findViewById(R.id.person_dynamic_tv);
        tvFansNum = (TextView) view.findViewById(R.id.person_fans_num_tv);
        tvMemberShip = (TextView) view.findViewById(R.id.person_status_tv);
        tv_collection = (TextView) view.findViewById(R.id.person_collection_tv);
        tv_attention = (TextView) view.findViewById(R.id.person_attention_tv);
        tv_fans = (TextView) view.findViewById(R.id.person_fans_tv);
        iv_add = (ImageView) view.findViewById(R.id.person_header_add);
        ivGrade = (ImageView) view.findViewById(R.id.person_grade_iv);
        ivVip = (ImageView) view.findViewById(R.id.person_vip_iv);
        sv_ip = (SwitchView) view.findViewById(R.id.svPersion1);
        rlMyMarket = (RelativeLayout) view.findViewById(R.id.per_my_market_layout);
        ivHeader = (ImageView) view.findViewById(R.id.img_head);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvMediaStatus = (TextView) view.findViewById(R.id.person_media_status_tv);
        // Restores the switch from the stored preference; the state listener is registered only
        // later in this method.
        sv_ip.setOpened(SharedPreferenceManager.getIp());
        // The user counts as signed in only when both the stored name and the stored password are
        // non-empty. In that case the profile scroll view and the add icon are shown, and the
        // profile is fetched with the name passed as both arguments.
        if (!TextUtils.isEmpty(
                SharedPreferenceManager.getUserName()) && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            username = SharedPreferenceManager.getUserName();
            layout_no_login.setVisibility(View.GONE);
            sv_login.setVisibility(View.VISIBLE);
            iv_add.setVisibility(View.VISIBLE);
            QueryUserInfo(username, username);
        } else {
            layout_no_login.setVisibility(View.VISIBLE);
            sv_login.setVisibility(View.GONE);
            iv_add.setVisibility(View.GONE);
            // Shows NoLoginFragment in the placeholder layout; commitAllowingStateLoss lets the
            // replacement go through even after the host's state has been saved.
            getChildFragmentManager().beginTransaction().replace(R.id.no_login_layout_person, new NoLoginFragment())
                    .commitAllowingStateLoss();
        }
        // Registered after setOpened, so the listener is attached only once the stored state has
        // been applied.
        sv_ip.setOnStateChangedListener(this);
        rl_help.setOnClickListener(click);
        rl_my_info.setOnClickListener(click);
        rl_membership.setOnClickListener(click);
        rl_my_industry.setOnClickListener(click);
        rl_my_circle.setOnClickListener(click);
        rl_my_attest.setOnClickListener(click);
        rlMyMarket.setOnClickListener(click);
        rl_person_info.setOnClickListener(click);
        rl_setting.setOnClickListener(click);
        iv_add.setOnClickListener(click);
        tv_dynamic.setOnClickListener(click);
        tv_attention.setOnClickListener(click);
        tv_collection.setOnClickListener(click);
        tv_fans.setOnClickListener(click);
        // The status text and the new tag image each start AuthentictionActivity for a result with
        // AUTHCODE, the same as the attest row in the shared listener, so that onActivityResult
        // can redraw the row afterwards.
        tvAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AuthentictionActivity.class);
                startActivityForResult(intent, AUTHCODE);
            }
        });
        tvAuthPicTagNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AuthentictionActivity.class);
                startActivityForResult(intent, AUTHCODE);
            }
        });
        ((RelativeLayout) view.findViewById(R.id.rl_jiangtang)).setOnClickListener(click);
        
        view.findViewById(R.id.rl_yaoyiyao).setOnClickListener(click);
        view.findViewById(R.id.rl_saoyisao).setOnClickListener(click);
        view.findViewById(R.id.rl_qianbao).setOnClickListener(click);

        view.findViewById(R.id.rl_industry).setOnClickListener(click);
        view.findViewById(R.id.rl_life_circle).setOnClickListener(click);
        view.findViewById(R.id.rl_zimeiti).setOnClickListener(click);
        view.findViewById(R.id.rl_create_circle).setOnClickListener(click);
        view.findViewById(R.id.rl_jishi).setOnClickListener(click);
        //我的关注
        view.findViewById(R.id.per_my_attention_layout).setOnClickListener(click);

        tv_attention.setOnClickListener(click);
        // The invite popup is built once here and is only positioned and shown later by showPop.
        initPop();
    }

    /**
     * 初始化邀请弹窗
     */
    private void initPop() {
        // The popup content is inflated with no parent; its size comes from the PopupWindow
        // constructor instead.
        View vPop = LayoutInflater.from(getActivity()).inflate(R.layout.item_person_pop, null);
        layout_pop = (LinearLayout) vPop.findViewById(R.id.person_add_layout);
        // The width is half of BaseApplication.screenWidth, so a screen width of 1080 gives 540,
        // and the height wraps the content.
        popupWindow = new PopupWindow(vPop, BaseApplication.screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Focusable plus outside-touchable with a non-null background drawable lets touches
        // outside the popup, and the back key, dismiss it on older Android versions as well.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // The four popup actions use the same shared listener; each of their branches closes the
        // popup after starting its screen.
        vPop.findViewById(R.id.person_group_chat).setOnClickListener(click);
        vPop.findViewById(R.id.person_friend_add).setOnClickListener(click);
        vPop.findViewById(R.id.person_saoyisao).setOnClickListener(click);
        vPop.findViewById(R.id.person_yaoyiyao).setOnClickListener(click);
        //消失popuwindow
        vPop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 页面的点击事件
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack1:
                    getActivity().finish();
                    break;
                case R.id.per_my_attention_layout://我的关注
                    MyAttentionCircleActivity.invoke(getActivity());
                    break;
                case R.id.rl_qianbao:
                    // startChange opens ActivityPackge with the value 0.
                    startChange();
                    break;
                case R.id.rl_zimeiti:
                    MyMediaActivity.invode(getActivity());
                    break;
                case R.id.rl_jiangtang:
                    toActivity(LawForumActivity.class);
                    break;
                case R.id.rl_saoyisao:
                    toActivity(CaptureActivity.class);
                    break;
                case R.id.rl_yaoyiyao:
                    toActivity(ShakeAShakeActivity.class);
                    break;
                case R.id.rl_my_info:
                    toActivity(PerfectInformationActivity.class);
                    break;
                case R.id.rl_person_info://个人信息编辑
                    // 1011 is the request code that onActivityResult checks to re-query the
                    // profile when the result carries isChange as true.
                    EditInfoActivity.invode(getActivity(), 1011);
                    break;
                case R.id.per_my_market_layout://我的发布
                    toActivity(ActivityMyPublish.class);
                    break;
                case R.id.rl_my_industy://我的行业圈
                    CircleListFragmentIndustry.invoke(getActivity(), "industry_list", "职业圈", "");
                    break;
                case R.id.rl_my_circle://联系人
                    BaseFragmentActivity.toFragment(getActivity(), CircleContactsFragment.class);
                    break;
                case R.id.rl_my_attest:
                    Intent intent = new Intent(getActivity(), AuthentictionActivity.class);
                    // Launched for a result with AUTHCODE so that the certification row is redrawn
                    // on return.
                    startActivityForResult(intent, AUTHCODE);
                    break;
                case R.id.rl_huiyuan://会员特权
                    // Sends the level, VIP level and sex cached from the last query; before any
                    // query succeeds these are 0, 0 and null.
                    MemberShipActivity.invoke(getActivity(), strSex, strLevel, strVipLevel);
                    break;
                case R.id.rl_help://帮助中心
                    // The help page address is formed by appending a fixed path to
                    // URL.HOME_URL_WEB.
                    WebviewFragment.invoke(URL.HOME_URL_WEB + "/Page/help/index.html", getActivity(),
                            false);
                    break;
                //我的动态
                case R.id.person_dynamic_tv:
                    // Builds a QueryUserData from the cached application user instead of a network
                    // response. It has the username, the nickname and a one-entry picture list
                    // holding the avatar path, so MyDynamicsActivity gets the header data
                    // directly.
                    QueryUserInfo.QueryUserData data = new QueryUserInfo.QueryUserData();
                    User userInfo = BaseApplication.getUserInfo();
                    data.setUsername(userInfo.getUsername());
                    data.setNickname(userInfo.getNickname());
                    List<CommentResult.CommentData.Pictures> list = new ArrayList<>();
                    CommentResult.CommentData.Pictures pictures =
                            new CommentResult.CommentData.Pictures();
                    pictures.setImagepath(userInfo.getAvatarfile());
                    list.add(pictures);
                    data.setImgforheadlist(list);
                    MyDynamicsActivity.invode(getActivity(), data);
                    break;
                case R.id.person_fans_tv://关注列表
                    // getAttentionList decides whether the list is loaded locally or from the
                    // network before AttentionActivity opens.
                    getAttentionList();
                    break;
                case R.id.person_attention_tv://关注
                    Intent intentAttention = new Intent(getActivity(), AttentionNewActivity.class);
                    startActivity(intentAttention);
                    break;
                case R.id.person_collection_tv://我的收藏
                    toActivity(MyCollectionActivity.class);
                    break;
                //           邀请相关
                case R.id.person_header_add:
                    // The popup is dismissed first so that showPop positions a newly shown popup
                    // at the icon's current place.
                    popupWindow.dismiss();
                    showPop();
                    break;
                //建群
                case R.id.person_group_chat:
                    // Passes an empty string and two nulls as the arguments for creating a new
                    // group, then closes the popup.
                    CreatChatersGroupActivity.invoke(getActivity(), "", null, null);
                    popupWindow.dismiss();
                    break;
                //添加好友
                case R.id.person_friend_add:
                    NewFriendActivity.invoke(getActivity());
                    popupWindow.dismiss();
                    break;
                case R.id.person_saoyisao:
                    toActivity(CaptureActivity.class);
                    popupWindow.dismiss();
                    break;
                case R.id.person_yaoyiyao:
                    PersonShakeActivity.invoke(getActivity());
                    popupWindow.dismiss();
                    break;
                case R.id.rl_setting://设置
                    toActivity(SettingsActivity.class);
                    break;
                case R.id.rl_industry://我的行业圈
                    PersonIndustryActivity.invode(getActivity());
                    break;
                case R.id.rl_life_circle://我的生活圈
                    PersonLifeActivity.invode(getActivity());
                    break;
                case R.id.rl_create_circle://我创建的圈子
                    MyCreateActivity.invoke(getActivity());
                    break;
                case R.id.rl_jishi:
                    MyNotePadActivity.invoke(getActivity());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (!TextUtils.isEmpty(
                    SharedPreferenceManager.getUserName()) && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
                username = SharedPreferenceManager.getUserName();
                layout_no_login.setVisibility(View.GONE);
                sv_login.setVisibility(View.VISIBLE);
                iv_add.setVisibility(View.VISIBLE);
                QueryUserInfo(username, username);
            } else {
                layout_no_login.setVisibility(View.VISIBLE);
                sv_login.setVisibility(View.GONE);
                iv_add.setVisibility(View.GONE);

                NoLoginFragment fragment = new NoLoginFragment();
                Bundle arg = new Bundle();
                arg.putString("from", "personfragment");
                fragment.setArguments(arg);

                getChildFragmentManager().beginTransaction().replace(R.id.no_login_layout_person, fragment)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
        // Dispatches on the request code; a return inside a case only skips the rest of that case,
        // because nothing follows the switch.
        switch (requestCode) {
            case 1011://我的属性
                // A result without data leaves the profile untouched for request 1011.
                if (data == null) {
                    return;
                }
                if (data.getBooleanExtra("isChange", false)) {
                    QueryUserInfo(username, username);
                }
                break;
            case AUTHCODE:
                // The certification row is redrawn only when the returning activity supplied data.
                // Unlike onResume, this branch does not change the two tag images.
                if (data != null) {
                    int authFlag= BaseApplication.getUserInfo().getCertificateStatus();
                    if ("0".equals("" + authFlag)) {
                        tvAuthPic.setVisibility(View.VISIBLE);
                        tvAuth.setVisibility(View.VISIBLE);
                        tvAuth.setText("未认证");
                    } else if ("1".equals("" + authFlag)) {
                        tvAuthPic.setVisibility(View.VISIBLE);
                        tvAuth.setVisibility(View.VISIBLE);
                        tvAuth.setText("认证中");
                    } else if ("2".equals("" + authFlag)) {
                        tvAuth.setText("已认证");
                        tvAuthPic.setVisibility(View.GONE);
                        tvAuth.setVisibility(View.GONE);
                    } else if ("3".equals("" + authFlag)) {
                        tvAuthPic.setVisibility(View.VISIBLE);
                        tvAuth.setVisibility(View.VISIBLE);
                        tvAuth.setText("认证中");
                    } else if ("-1".equals("" + authFlag)) {
                        tvAuthPic.setVisibility(View.VISIBLE);
                        tvAuth.setVisibility(View.VISIBLE);
                        tvAuth.setText("未认证");
                    }
                    tvAttest.setText(tvAuth.getText().toString());
                }
                break;
            case 51:
                // Continues only when data is present and isChange is exactly true; a missing
                // extra defaults to false and returns.
                if (data == null || data.getBooleanExtra("isChange", false) != true) {
                    return;
                }
                // The change is a signed delta added to the cached count, and it defaults to 0
                // when missing.
                int isAddNum = data.getIntExtra("isChangeNum", 0);
                switch (data.getIntExtra("type", -1)) {
                    //关注
                    case 61:
                        // For example, attentions 10 with isChangeNum -1 gives the text "9\n关注",
                        // and the grey span covers the single digit.
                        attentions = attentions + isAddNum;
                        SpannableString ss = new SpannableString(attentions + "\n关注");
                        // The span runs from 0 to the number of digits, so only the count turns
                        // grey (0xaa in each channel) and the label keeps the default colour.
                        ss.setSpan(new ForegroundColorSpan(Color.rgb(0xaa, 0xaa, 0xaa)), 0,
                                String.valueOf(attentions).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_attention.setText(ss);
                        break;
                    default:
                        break;
                }
                break;
            case 0:
                // Continues only when data is present and the result code is 0, which is the value
                // of Activity.RESULT_CANCELED.
                if (data == null || resultCode != 0) {
                    Logger.e(this, "pay==222222222");
                    return;
                }
                // The profile is re-queried only when the returning screen set flag_finish to
                // true.
                boolean finish = data.getBooleanExtra("flag_finish", false);
                if (finish) {
                    Logger.e(this, "pay==");
                    // Falls back to the application user's relative name when no login name is
                    // cached.
                    if (!TextUtils.isEmpty(username)) {
                        QueryUserInfo(username, username);
                    } else {
                        QueryUserInfo(BaseApplication.getUserInfo().getUserRelativeName(),
                                BaseApplication.getUserInfo().getUserRelativeName());
                    }
                }
                break;
        }
    }

    //设置用户信息数据
    private void setUser() {
        User userInfo = BaseApplication.getUserInfo();
        String avatarfile = userInfo.getAvatarfile();
        ImageLoader.getInstance().displayImage(URL.getFileUrl(avatarfile), ivHeader, options);
        String nickname = userInfo.getNickname();
        if (nickname != null) {
            tvName.setText(nickname);
        } else {
            tvName.setText(BaseApplication.getUserInfo().getUsername());
        }
        // String.valueOf turns the number into text; passing an int straight to setText would be
        // read as a resource id.
        tv_magicNo.setText(String.valueOf(userInfo.getMagicno()));
    }

    /**
     * Bound in init to the status view; QueryUserInfo sets it to "会员" when the VIP level is above
     * 0, and to "普通用户" otherwise.
     */
    private TextView tvMemberShip;

    /**
     * When the stored flag says this user's attention list changed, the list is fetched from the
     * network; otherwise the local copy is tried first.
     */
    private void getAttentionList() {
        if (SharedPreferenceManager.isChangeAttention(username)) {
            findUserAttentionList();
        } else {
            findLocalUserAttentionList();
        }
    }

    /**
     * 从网络获取关注列表
     */
    private void findUserAttentionList() {
        // The list is requested with the arguments 0 and 1000. On status 0 the changed flag is
        // cleared, so the next tap takes the local path. AttentionActivity always opens with
        // request code 51 and a type value of 60, and the list is added only when it is non-empty.
        // A failed status still opens the screen, without a list.
        BaseAsyncTask.Listenner listenner = new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable t, String id) {
                AttentionResult result = (AttentionResult) t;
                Bundle arg = new Bundle();
                arg.putInt("type", 60);
                if (result.getStatus() == 0) {
                    SharedPreferenceManager.setAttentionStatus(username, false);
                    List<AttentionResult.Attentions> data = result.getData().getFollowerEntities();
                    if (data != null && data.size() > 0) {
                        // The cast to ArrayList is needed because Bundle.putSerializable takes a
                        // Serializable and the List interface does not extend it.
                        arg.putSerializable("attention", (ArrayList<AttentionResult.Attentions>) data);
                    }
                }
                AttentionActivity.invode(getActivity(), 51, arg);
            }

            @Override
            public Serializable doInBackground(String url) {
                return RequestNear.getInstance().findAttentionListData(username, 0, 1000);
            }
        };
        putAsyncTask(listenner);
    }

    /**
     * 从本地获取关注列表，没有数据时从网络获取
     */
    private void findLocalUserAttentionList() {
        // Opens AttentionActivity right away only when the local query succeeds with a non-empty
        // list. An empty list or a non-zero status falls through to findUserAttentionList, so the
        // screen opens in every case.
        BaseAsyncTask.Listenner listenner = new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable t, String id) {
                AttentionResult result = (AttentionResult) t;
                if (result.getStatus() == 0) {
                    List<AttentionResult.Attentions> data = result.getData().getFollowerEntities();
                    if (data != null && data.size() > 0) {
                        Bundle arg = new Bundle();
                        arg.putInt("type", 60);
                        arg.putSerializable("attention", (ArrayList<AttentionResult.Attentions>) data);
                        AttentionActivity.invode(getActivity(), 51, arg);
                    } else {
                        findUserAttentionList();
                    }
                } else {
                    findUserAttentionList();
                }
            }

            @Override
            public Serializable doInBackground(String url) {
                return RequestNear.getInstance().findLocalAttentionListData(username, 0, 1000);
            }
        };
        putAsyncTask(listenner);
    }

    /*
    * 查询并更新当前用户信息
    * */
    private void QueryUserInfo(final String myname, final String username) {
        BaseAsyncTask.Listenner listener = new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable t, String id) {
                QueryUserInfo mQueryUserInfo = (QueryUserInfo) t;
                if (mQueryUserInfo.getStatus() == 0) {//查询成功
                    QueryUserInfo.QueryUserData data = mQueryUserInfo.getData();
                    if (data != null) {
                        // The level icon changes only when the level is a valid index. For
                        // example, with five icons a level of 5 skips this block and keeps the old
                        // icon. The female array is used when sex equals "女", and the male array
                        // in every other case, including an empty sex.
                        if (Constant.girl_level.length > data.getLevel()) {
                            if (!TextUtils.isEmpty(data.getSex()) && TextUtils.equals("女", data.getSex())) {
                                ivGrade.setImageResource(Constant.girl_level[data.getLevel()]);
                            } else {
                                ivGrade.setImageResource(Constant.boy_level[data.getLevel()]);
                            }
                        }
                        //设置自媒体显示内容
                        if (data.getMywemediacnt() == 0) {
                            tvMediaStatus.setText("免费开通");
                        } else {
                            tvMediaStatus.setText("");
                        }
                        // The badge and name colour are reset first, so a response with VIP level
                        // 0 turns back the red name and the badge from an earlier query.
                        ivVip.setVisibility(View.GONE);
                        tv_name.setTextColor(getResources().getColor(R.color.text_black));
                        if (data.getViplevel() > 0) {
                            tv_name.setTextColor(getResources().getColor(R.color.text_red));
                            ivVip.setVisibility(View.VISIBLE);
                            // The VIP level indexes Constant.vip directly, and the application
                            // user's VIP level is updated only in this branch.
                            ivVip.setImageResource(Constant.vip[data.getViplevel()]);
                            BaseApplication.getUserInfo().setViplevel(data.getViplevel());
                        }
                        tv_magicNo.setText(data.getMagicno() + "");
                        int topictotal = data.getTopictotal();
                        strLevel = data.getLevel();
                        strVipLevel = data.getViplevel();
                        strSex = data.getSex();
                        // An empty nickname shows the username instead and stores it as the
                        // application user's username; otherwise the nickname is shown and stored.
                        if (TextUtils.isEmpty(data.getNickname())) {
                            tvName.setText(data.getUsername());
                            Logger.e(this, "zhegename==" + BaseApplication.getUserInfo());
                            BaseApplication.getUserInfo().setUsername(data.getUsername());
                        } else {
                            tvName.setText(data.getNickname());
                            Logger.e(this, "zhegename==" + BaseApplication.getUserInfo());
                            BaseApplication.getUserInfo().setNickname(data.getNickname());
                        }
                        String industryAll = "";
                        if (!TextUtils.isEmpty(data.getMyindustry())) industryAll = data.getMyindustry();
                        tvIndustry.setText(industryAll);
                        List<CommentResult.CommentData.Pictures> imgList = data.getImgforheadlist();
                        // The list is checked on its first element, but the avatar and the stored
                        // avatarfile both come from the last element's path. The path is expanded
                        // to a full URL by URL.getFileUrl.
                        if (imgList != null && !imgList.isEmpty() && imgList.get(0) != null) {
                            ImageLoader.getInstance()
                                    .displayImage(URL.getFileUrl(
                                            imgList.get(imgList.size() - 1).getImagepath()), ivHeader, options);
                            BaseApplication.getUserInfo()
                                    .setAvatarfile(URL.getFileUrl(
                                            imgList.get(imgList.size() - 1).getImagepath()));
                        } else {
                            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.morentouxiang, ivHeader,
                                    options);
                        }
                        if (strVipLevel > 0) {
                            tvMemberShip.setText("会员");
                        } else {
                            tvMemberShip.setText("普通用户");
                        }
                        // Each counter shows the number above its label, with only the digits
                        // greyed. For example, 25 topics gives "25\n动态" with the span over two
                        // characters.
                        SpannableString ss = new SpannableString(topictotal + "\n动态");
                        ss.setSpan(new ForegroundColorSpan(Color.rgb(0xaa, 0xaa, 0xaa)), 0,
                                String.valueOf(topictotal).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_dynamic.setText(ss);
                        int followingcnt = data.getFollowingcnt();
                        // The following count is cached here so that later results under request
                        // code 51 can adjust it without a new query.
                        attentions = followingcnt;
                        SpannableString ss1 = new SpannableString(followingcnt + "\n关注");
                        ss1.setSpan(new ForegroundColorSpan(Color.rgb(0xaa, 0xaa, 0xaa)), 0,
                                String.valueOf(followingcnt).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_attention.setText(ss1);
                        int followercnt = data.getFollowercnt();
                        fans = followercnt;
                        SpannableString ss2 = new SpannableString(followercnt + "\n粉丝");
                        ss2.setSpan(new ForegroundColorSpan(Color.rgb(0xaa, 0xaa, 0xaa)), 0,
                                String.valueOf(followercnt).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_fans.setText(ss2);
                        //收藏
                        int mycollectiontotal = data.getMycollectiontotal();
                        SpannableString ssCollection = new SpannableString(mycollectiontotal + "\n收藏");
                        ssCollection.setSpan(new ForegroundColorSpan(Color.rgb(0xaa, 0xaa, 0xaa)), 0,
                                String.valueOf(mycollectiontotal).length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_collection.setText(ssCollection);
                        // The name line is filled only when the response has both a company and an
                        // industry, but its text is read from the application user object. In that
                        // case the status text and icon stay hidden for status 2 and are shown for
                        // any other status. Without both values all three are cleared.
                        if (!TextUtils.isEmpty(data.getCompany()) && !TextUtils.isEmpty(data.getRealindustry())) {
                            tvAuthName.setText(BaseApplication.getUserInfo().getCompany()+" "+BaseApplication.getUserInfo().getRealindustry());
                            if ("2".equals("" + BaseApplication.getUserInfo().getCertificateStatus())) {
                                tvAuth.setVisibility(View.GONE);
                                tvAuthPic.setVisibility(View.GONE);
                            } else {
                                tvAuth.setVisibility(View.VISIBLE);
                                tvAuthPic.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvAuth.setVisibility(View.GONE);
                            tvAuthPic.setVisibility(View.GONE);
                            tvAuthName.setText("");
                        }
                        // tvAttest mirrors tvAuth's current text, which this method does not
                        // change.
                        tvAttest.setText(tvAuth.getText().toString());
                        //更新DB数据
                        FriendDBManager dbm = new FriendDBManager();
                        // The updated application user is written to the friend database, with
                        // true as the second argument.
                        dbm.saveUser(BaseApplication.getUserInfo(), true);
                        //发送广播，刷新HeaderView头像
                        LocalBroadcastManager localBroadcastManager =
                                LocalBroadcastManager.getInstance(getActivity());
                        // Receivers registered with LocalBroadcastManager for the "headerRefresh"
                        // action get this intent; it stays within the app's process.
                        Intent localIntent = new Intent("headerRefresh");
                        localBroadcastManager.sendBroadcast(localIntent);

                    }
                }
                // The loading indicator is cancelled whether or not the query succeeded.
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String url) {
                return RequestMe.getInstance().requestQueryInfo(myname, username);
            }
        };

        putAsyncTask(listener);
    }

    /**
     * Re-queries the profile with the application user's relative name and the cached login name;
     * the counts shown afterwards come from that response.
     */
    public void updataAttentionNum(int attentionNum) {
        QueryUserInfo(BaseApplication.getUserInfo().getUserRelativeName(), username);
    }

    /**
     * Places the popup's top-left corner at the icon's left edge and just below it. For example,
     * an icon at screen position (900, 120) with height 60 puts the popup at (900, 180), and
     * Gravity.NO_GRAVITY keeps those raw coordinates.
     */
    private void showPop() {
        int[] location = new int[2];
        iv_add.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1] + iv_add.getHeight();
        popupWindow.showAtLocation(iv_add, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * A positive count shows the badge with that number; 0 or a negative count hides it.
     */
    public void showFansNum(int fansNum) {
        if (fansNum > 0) {
            tvFansNum.setVisibility(View.VISIBLE);
            tvFansNum.setText("" + fansNum);
        } else {
            tvFansNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void toggleToOn(View v) {
        sv_ip.toggleSwitch(true);
        SharedPreferenceManager.setIp(true);
        URL.initUrl();
        ToastUtil.show("转到阿里服务器");
    }

    @Override
    public void toggleToOff(View v) {
        sv_ip.toggleSwitch(false);
        SharedPreferenceManager.setIp(false);
        URL.initUrl();
        ToastUtil.show("关闭阿里服务器");
    }
    
    /**
     * The new-fans count is read from the message database on the background thread. A count of 0
     * or less comes back as null, onPostExecute turns that into 0 and the badge is hidden. For
     * example, 3 comes back as "3" and is shown as the badge text.
     */
    public void updateFansNum() {
        BaseAsyncTask.Listenner listen = new BaseAsyncTask.Listenner() {
            // The database manager is created once for each task instance that this method builds.
            public MessageDBManager messageDBM = new MessageDBManager();

            @Override
            public void onPostExecute(Serializable t, String id) {
                String fansNum = (String) t;
                int fNum = 0;
                if (fansNum != null) {
                    fNum = Integer.valueOf(fansNum);
                }
                showFansNum(fNum);
            }

            @Override
            public Serializable doInBackground(String data) {
                int count = messageDBM.getNewFansCount();
                if (count > 0) {
                    return "" + count;
                }
                return null;
            }
        };
        putAsyncTask(listen);
    }

    /**
     * Started from the wallet row in the shared click listener.
     */
    public void startChange() {
        ActivityPackge.invokePackge(getActivity(), 0);
    }

    /**
     * Called from onCreateView after init; its body performs no work.
     */
    private void initVipLevel() {
    }
}
