/*
 * Lets a user compose a post from text, up to nine images or one video, an optional address and
 * visibility choices, and publish it to one of several destinations chosen by the integer "type"
 * extra. The static invoke overloads pack the extras; onCreate reads them through initRecycleView,
 * shows or hides setting rows per createType, and may open the image picker or video recorder
 * straight away per gotoType. Picked media come back through onActivityResult into the shared data
 * list, which InnerAdapter draws with a trailing add tile. Publishing runs createTopic, then
 * upLoadFile for media, then createDynamic, creatDynamic and createTopics, each network call going
 * through putAsyncTask. The overridden finish sets the result and either closes or asks whether to
 * discard the draft.
 */
package com.garnovia.lawchat.buisness.near.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.discover.createtopic.VisibilityActivity;
import com.garnovia.lawchat.buisness.message.bottomfunction.ImageGridFragment;
import com.garnovia.lawchat.buisness.near.info.PoiSearchAddressActivity;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.discover.CircleDetail;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.CreateTopic;
import com.garnovia.lawchat.model.entity.near.PublishTopicResult;
import com.garnovia.lawchat.model.entity.near.UpFileResult;
import com.garnovia.lawchat.model.entity.topic.FindAllTopicesult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.BitmapUtil;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.VideoUtils;
import com.garnovia.lawchat.widget.KeyboardListenRelativeLayout;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.expression.ExpressionFragment;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.garnovia.lawchatlib.imgbrowser.ImagePagerActivity;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/************************************************
 *
 * 动态编辑页面
 *
 *
 ************************************************
 */
public class DynamicAddActivity extends BaseActivity implements
        SwitchView.OnStateChangedListener, TextWatcher , View.OnLayoutChangeListener{
    /**
     * Request code for ChooseImageActivity; onActivityResult matches it to read the
     * "intent_selected_picture" list.
     */
    public static final int RequestPic = 100;
    /**
     * Values held by selectType: SELECT_DEFAULT is text only, SELECT_PICTURE is up to nine image
     * URIs in data, SELECT_VIDEO is a single video path. createTopic dispatches on them and
     * creatDynamic maps them to topictype 0, 4 and 2.
     */
    public static final int SELECT_DEFAULT = 0;
    public static final int SELECT_PICTURE = 1;
    public static final int SELECT_VIDEO = 2;
    public static final int SELECT_EXPRESSION = 3;
    /**
     * Static, but onCreate puts it back to SELECT_DEFAULT so each new instance starts clean. A
     * successful publish, an emptied list in the delete dialog, and several result paths put it
     * back to SELECT_DEFAULT.
     */
    private static int selectType = SELECT_DEFAULT;
    /**
     * Horizontal list of the chosen media, backed by ia and the data list.
     */
    RecyclerView rv = null;
    private EditText etContent = null;
    InnerAdapter ia = null;
    LinearLayout llImg = null;
    private SwitchView sv_Visiblity;
    private SwitchView sv_homePage;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvWhoCanSee;
    private TextView tvGlobalName;
    private TextView tvImageSize;
    private TextView tvLocation;
    private ImageView ivPic;
    private ImageView ivPlay;
    private RadioButton rbQQ;
    private RadioButton rbWeiBo;
    private RadioButton rbWeChat;
    private TextView tvCancel;
    private TextView tv_limit;
    private RelativeLayout rlToCircle;
    private TextView tvCircleName;
    /**
     * Repost payload read from the "shareDynamic" extra under types 27 and 177; getJson writes the
     * typed text into it before it is sent.
     */
    private ShareDynamic shareDynamic;
    /**
     * Sent back to the caller as the "dynamictopic" extra in finish.
     */
    private FriendDynamicResult.DynamicTopic dynamicTopic;
    private User user;
    private VideoUtils videoUtils;
    private RelativeLayout tranLayout;
    private RelativeLayout icLayout;
    private boolean isReport = true;
    private List<CityGlobalResult.CityGlobal> cities = new ArrayList<CityGlobalResult.CityGlobal>();
    private List<CreateLifeResult.Themes> citieLifes = new ArrayList<>();
    /**
     * Inner-class instance filled by setTopicInfo, setImageInfo and setVideoInfo.
     */
    private FriendDynamicResult.DynamicTopic.Topic topic;
    /**
     * Read from the "type" extra; case 30 and a circle picked later can rewrite it to 12, 1028 or
     * 13. It decides which rows show, which branch creatDynamic takes and whether finish builds a
     * result intent.
     */
    private int createType;
    /**
     * Circle data: taken from the "data" extra for types 12, 13 and 1028, or built from circleItem
     * when a circle comes from a list.
     */
    private CircleDetail.Data themes;

    private LinearLayout layout_image;

    /**
     * Media kind held in data: -1 none, 0 pictures, 1 video. When it is 1, the next picture result
     * clears data first, so a video and images never share the list.
     */
    private int CameraType = -1;
    /**
     * Local paths or file URIs of the chosen media; pictures are capped at nine and a video leaves
     * exactly one entry.
     */
    private ArrayList<String> data = new ArrayList<String>();
    /**
     * Coordinates come from the address result (request 123, result 119); creatDynamic sends them
     * only when tvShowAddress has text.
     */
    private double locationY;
    private double locationX;
    private String visiblity = "";
    /**
     * Members chosen on the visibility screen (request 79), passed to the server as the roster.
     */
    private List<String> rosterList = new ArrayList<>();
    /**
     * Both flags are 0 or 1, set by the two SwitchViews in toggleToOn and toggleToOff;
     * createDynamic passes -1 instead for some types.
     */
    private int isRosterAccess = 0;
    private int isIndexAccess = 0;
    private LinearLayout layout_ex_add;
    private ImageView iv_add_ex;
    private LinearLayout layout_ex;
    private ExpressionFragment expressionFragment;
    /**
     * Set true when the emoji panel opens and false when it closes; elsewhere it is only logged.
     */
    private boolean isExpress = false;
    private LinearLayout layout_bottom_ex;
    private LinearLayout layout_bottom_text;
    private TextView tvShowAddress;
    private InputMethodManager inputMethodManager;
    private boolean report = false;
    /**
     * True only from the invoke overload that carries a circleItem; under type 30 it makes the
     * circle chooser row visible.
     */
    private boolean isFromHome;
    /**
     * From the "gotoType" extra, -1 when absent: 0 opens the nine-image picker, 1 opens the picker
     * with its flag set and a limit of one, 2 opens the video recorder.
     */
    private int gotoType;
    private CircleContactsEntity.CircleItem circleItem;
    private int isKeyborad = 0;

    /**
     * The request code equals the type, so a caller starting several kinds of post can tell the
     * results apart.
     */
    public static void invoke(Activity req, int type, CircleDetail.Data themes) {
        Intent i = new Intent(req, DynamicAddActivity.class);
        i.putExtra("type", type);
        i.putExtra("data", themes);
        req.startActivityForResult(i, type);
    }

    /**
     * Also sets isFromHome, so type 30 shows the row for choosing a circle, and the circleItem
     * name fills tvCircleName.
     */
    public static void invoke(Activity req, int type, CircleDetail.Data themes, CircleContactsEntity.CircleItem circleItem) {
        Intent i = new Intent(req, DynamicAddActivity.class);
        i.putExtra("type", type);
        i.putExtra("circleItem", circleItem);
        i.putExtra("data", themes);
        i.putExtra("isFromHome", true);
        req.startActivityForResult(i, type);
    }

    /**
     * gotoType makes onCreate open a picker or the recorder as soon as the screen starts.
     */
    public static void invoke(Activity req, int type, CircleDetail.Data data, int gotoType) {
        Intent i = new Intent(req, DynamicAddActivity.class);
        i.putExtra("type", type);
        i.putExtra("gotoType", gotoType);
        i.putExtra("data", data);
        req.startActivityForResult(i, type);
    }

    /**
     * For reposts: initRecycleView reads the share payload under types 27 and 177 and draws a
     * preview of it.
     */
    public static void invoke(Activity req, int type, CreateLifeResult.Themes themes, ShareDynamic dynamic) {
        Intent i = new Intent(req, DynamicAddActivity.class);
        i.putExtra("type", type);
        i.putExtra("shareDynamic", dynamic);
        i.putExtra("theme", themes);
        req.startActivityForResult(i, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initRecycleView, because its resetDefaultList asks the adapter for a
        // count that reads selectType.
        selectType = SELECT_DEFAULT;
        setContentView(R.layout.activity_publish_dynamics);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        user = BaseApplication.getUserInfo();
        // Order matters: initViews finds tvCircleName and the switches that initRecycleView writes
        // to, and initClick uses tvCancel, etContent and iv_add_ex, which initRecycleView finds.
        initViews();
        initRecycleView();
        initClick();
        videoUtils = new VideoUtils();
        // gotoType was read inside initRecycleView; a value of -1 (no extra) starts nothing.
        switch (gotoType) {
            case 0:
                ChooseImageActivity.invoke(this, false, RequestPic, FileUtil.TEMP_IMAGE_PATH, false, 9);
                break;
            case 1:
                ChooseImageActivity.invoke(this, false, RequestPic, FileUtil.TEMP_IMAGE_PATH, true, 1);
                break;
            case 2:
                VideoRecoderActivity.invoke(this, FileUtil.BBS_VIDEO_PATH);
                break;
        }
        // Builds the video popup once; showVideoRecodeAlert reuses it from then on.
        initPopVideo();
    }

    private void initViews() {
        dynamicTopic = new FriendDynamicResult.DynamicTopic();
        // Topic is an inner class, so it needs an enclosing DynamicTopic instance to be created.
        topic = new FriendDynamicResult.DynamicTopic().new Topic();

        rbQQ = (RadioButton) findViewById(R.id.rb_qzone);
        rbWeiBo = (RadioButton) findViewById(R.id.rb_wb);
        rbWeChat = (RadioButton) findViewById(R.id.rb_wx);
        sv_Visiblity = (SwitchView) findViewById(R.id.add_topic_sv);
        sv_homePage = (SwitchView) findViewById(R.id.synchronous_homepage_sv);
        // Both switches start off, which matches the initial 0 of isRosterAccess and
        // isIndexAccess.
        sv_Visiblity.setOpened(false);
        sv_homePage.setOpened(false);

        // 设置为发布到圈子
        rlToCircle = (RelativeLayout) findViewById(R.id.rlToCircle);
        tvCircleName = (TextView) findViewById(R.id.tvCircleName);
        sv_Visiblity.setOnStateChangedListener(this);
        sv_homePage.setOnStateChangedListener(this);
        // One listener serves all three radio buttons and makes them behave as a single-choice
        // group.
        rbQQ.setOnCheckedChangeListener(onCheckListener);
        rbWeiBo.setOnCheckedChangeListener(onCheckListener);
        rbWeChat.setOnCheckedChangeListener(onCheckListener);
    }

    /**
     * 初始化照片布局
     */
    private void initRecycleView() {
        // Extras are read here and not in onCreate, so gotoType is set by the time onCreate's
        // switch runs.
        createType = getIntent().getIntExtra("type", -1);
        gotoType = getIntent().getIntExtra("gotoType", -1);
        isFromHome = getIntent().getBooleanExtra("isFromHome", false);
        circleItem = (CircleContactsEntity.CircleItem) getIntent().getSerializableExtra("circleItem");
        // Only the overload that carries a circleItem supplies it; for the others it stays null
        // until a circle case builds one.
        if (circleItem != null) {
            tvCircleName.setText(circleItem.getThemename());
        }

        layout_image = (LinearLayout) findViewById(R.id.image_nine_layout);

        tvImageSize = (TextView) findViewById(R.id.tvImageSize);

        tranLayout = (RelativeLayout) findViewById(R.id.dynamic_share_layout);
        icLayout = (RelativeLayout) findViewById(R.id.dynamic_share_icon_re);
        tvTitle = (TextView) findViewById(R.id.dynamic_share_title);

        tvGlobalName = (TextView) findViewById(R.id.global_report_dynamic_title_tv);
        tvContent = (TextView) findViewById(R.id.dynamic_share_content);
        tvWhoCanSee = (TextView) findViewById(R.id.tv_who_can_see);
        ivPic = (ImageView) findViewById(R.id.dynamic_share_icon);
        ivPlay = (ImageView) findViewById(R.id.dynamic_share_icon_play);
        rv = (RecyclerView) findViewById(R.id.rvImg);
        tvShowAddress = (TextView) findViewById(R.id.tvShowAddress);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        // 输入内容
        etContent = (EditText) findViewById(R.id.etContent);

        RelativeLayout rlSee = (RelativeLayout) findViewById(R.id.rl_see);
        RelativeLayout rlWhoCanSee = (RelativeLayout) findViewById(R.id.rlWhoCanSee);
        RelativeLayout rlHomePage = (RelativeLayout) findViewById(R.id.synchronous_homepage_layout);
        layout_ex = (LinearLayout) findViewById(R.id.report_add_layout);
        layout_bottom_ex = (LinearLayout) findViewById(R.id.report_ex_layout);
        layout_bottom_text = (LinearLayout) findViewById(R.id.report_bottom_emo_layout);
        // 表情框添加 -按钮
        iv_add_ex = (ImageView) findViewById(R.id.report_add_text);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvCancel = (TextView) findViewById(R.id.dynamic_tv_cancel);

        //添加表情
        expressionFragment = new ExpressionFragment();
        // The fragment is added and then hidden in a separate transaction, so the emoji panel
        // exists but starts hidden; the emoji button shows it later.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.report_ex_layout, expressionFragment).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().hide(expressionFragment)
                .commitAllowingStateLoss();
        // Links the panel to the text box so chosen emoji go into etContent.
        expressionFragment.setExpressionEditText(etContent);
        // Types 11, 27 and 177 show the "who can see" row, which opens VisibilityActivity; 12, 13,
        // 67, 1028 and 30 show the roster switch row instead. Types 27 and 177 also swap the image
        // grid for the repost preview.
        switch (createType) {
            case 11://生活广场非转发
                rlToCircle.setVisibility(View.GONE);
                rlSee.setVisibility(View.VISIBLE);//谁可以看
                rlWhoCanSee.setVisibility(View.GONE);//设置谁可以看问题
                rlHomePage.setVisibility(View.GONE);//设置同步到个人首页
                rlSee.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Request code 79 is read in onActivityResult to fill rosterList and the
                        // tvWhoCanSee label.
                        VisibilityActivity.invode(DynamicAddActivity.this, 79);
                    }
                });
                break;
            case 12:
                sv_Visiblity.setOpened(false);
                isRosterAccess = 0;
                rlSee.setVisibility(View.GONE);
                rlWhoCanSee.setVisibility(View.VISIBLE);
                // With no circleItem from the intent, one is built from the circle name so that
                // tvCircleName still shows it.
                themes = (CircleDetail.Data) getIntent().getSerializableExtra("data");
                if (circleItem == null) {
                    circleItem = new CircleContactsEntity.CircleItem();
                    circleItem.setThemename(themes.getCircleName());
                    tvCircleName.setText(circleItem.getThemename());
                }
                break;
            case 13://专题非转发动态
                rlWhoCanSee.setVisibility(View.VISIBLE);
                sv_Visiblity.setOpened(false);
                isRosterAccess = 0;
                themes = (CircleDetail.Data) getIntent().getSerializableExtra("data");
                etContent.setHintTextColor(getResources().getColor(R.color.text_blue));
                // The hint shows the circle name between hash marks, for example "#Name#", in
                // blue.
                etContent.setHint("#" + themes.getCircleName() + "#");
                if (circleItem == null) {
                    circleItem = new CircleContactsEntity.CircleItem();
                    circleItem.setThemename(themes.getCircleName());
                    tvCircleName.setText(circleItem.getThemename());
                }
                rlSee.setVisibility(View.GONE);
                break;
            case 67:
                rlSee.setVisibility(View.GONE);//谁可以看
                rlWhoCanSee.setVisibility(View.VISIBLE);//设置谁可以看问题
                rlHomePage.setVisibility(View.GONE);//设置同步到个人首页
                break;
            case 27:
                rlSee.setVisibility(View.VISIBLE);//谁可以看
                rlWhoCanSee.setVisibility(View.GONE);//设置谁可以看问题
                rlHomePage.setVisibility(View.GONE);//设置同步到个人首页
                layout_image.setVisibility(View.GONE);//图片九宫格
                tranLayout.setVisibility(View.VISIBLE);//转发图片
                // Without a payload the preview keeps its layout defaults; getJson then returns
                // null.
                shareDynamic = (ShareDynamic) getIntent().getSerializableExtra("shareDynamic");
                if (shareDynamic != null) {
                    setTranslateInfo();
                }
                rlSee.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        VisibilityActivity.invode(DynamicAddActivity.this, 79);
                    }
                });
                break;
            case 1028:
                rlWhoCanSee.setVisibility(View.VISIBLE);
                sv_Visiblity.setOpened(false);
                isRosterAccess = 0;
                tvGlobalName.setVisibility(View.VISIBLE);
                tvLocation.setText("所在位置");
                tvCancel.setText("");
                Drawable drawable = getResources().getDrawable(R.drawable.back);
                // setCompoundDrawables draws nothing unless bounds are set, so the back icon gets
                // its intrinsic minimum size; the text is cleared to leave only the icon.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvCancel.setCompoundDrawables(drawable, null, null, null);
                rlSee.setVisibility(View.GONE);
                rlHomePage.setVisibility(View.GONE);
                themes = (CircleDetail.Data) getIntent().getSerializableExtra("data");
                if (circleItem == null) {
                    circleItem = new CircleContactsEntity.CircleItem();
                    circleItem.setThemename(themes.getCircleName());
                    tvCircleName.setText(circleItem.getThemename());
                }

                // The title label shows the circle name between hash marks only when there is a
                // name.
                if (themes != null && !TextUtils.isEmpty(themes.getCircleName())) {
                    String themes5 = "#" + themes.getCircleName() + "#";
                    tvGlobalName.setText(themes5);
                }
                break;
            case 30://圈子
                rlSee.setVisibility(View.GONE);//谁可以看
                if (isFromHome) {
                    //只有在首页才能选择是否发布到圈子
                    rlToCircle.setVisibility(View.VISIBLE);
                }
                rlWhoCanSee.setVisibility(View.VISIBLE);//设置谁可以看问题
                sv_Visiblity.setOpened(false);
                isRosterAccess = 0;
                // Maps the list item's category onto a concrete post type: 1 becomes 12 with the
                // circle code, 2 becomes 1028, 3 becomes 13. Example: category 2 with an empty
                // themeNo and cityCircleId 57 gives circleNo "57", which creatDynamic later parses
                // back to 57.
                if (circleItem != null) {
                    themes = new CircleDetail.Data();
                    themes.setCircleName(circleItem.getThemename());
                    switch (circleItem.getCategory()) {
                        case 1:
                            //生活
                            createType = 12;
                            themes.setCode(circleItem.getCode());
                            break;
                        case 2:
                            //市
                            createType = 1028;
                            if (TextUtils.isEmpty(circleItem.getThemeNo())) {
                                //城市的还没有 circleNo
                                themes.setCircleNo("" + circleItem.getCityCircleId());
                            } else {
                                themes.setCircleNo(circleItem.getThemeNo());
                            }
                            break;
                        case 3:
                            //专题
                            createType = 13;
                            themes.setCircleNo(circleItem.getThemeNo());
                            break;

                    }
                }

                break;
            case 177:
                rlSee.setVisibility(View.VISIBLE);//谁可以看
                rlWhoCanSee.setVisibility(View.GONE);//设置谁可以看问题
                rlHomePage.setVisibility(View.GONE);//设置同步到个人首页
                layout_image.setVisibility(View.GONE);//图片九宫格
                tranLayout.setVisibility(View.VISIBLE);//转发图片
                shareDynamic = (ShareDynamic) getIntent().getSerializableExtra("shareDynamic");
                if (shareDynamic != null) {
                    setTranslateInfo();
                }
                rlSee.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        VisibilityActivity.invode(DynamicAddActivity.this, 79);
                    }
                });
                break;
        }

        // Horizontal layout, so the images and the add tile sit in one row.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);

        ia = new InnerAdapter();
        rv.setLayoutManager(llm);
        rv.setAdapter(ia);
        // data is still empty here, so the list shows only the add tile.
        resetDefaultList();

        etContent.addTextChangedListener(this);
        KeyboardListenRelativeLayout keyboardListenRelativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.report_key_layout);
        // Keyboard state -3 hides the emoji add panel and shows the text bottom bar; any other
        // state hides that bar.
        keyboardListenRelativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

            @Override
            public void onKeyboardStateChanged(int state) {
                if (state == -3) {
                    layout_ex.setVisibility(View.GONE);
                    layout_bottom_text.setVisibility(View.VISIBLE);
                } else {
                    layout_bottom_text.setVisibility(View.GONE);
                }
            }
        });
        // The chosen circle comes back in onActivityResult as the "item" extra under RESULT_OK,
        // where it is mapped to a post type again.
        rlToCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCircleDefaultActivity.invoke(DynamicAddActivity.this, circleItem);
            }
        });
    }

    // 隐藏动画
    private void hideAnim() {
        // Shows the bottom emoji bar and hides the add panel, then slides the bar in; the end
        // listener sets it visible again once the animation has finished.
        layout_bottom_ex.setVisibility(View.VISIBLE);
        layout_ex.setVisibility(View.GONE);
        AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(DynamicAddActivity.this,
                R.anim.translate_show);
        layout_bottom_ex.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                layout_bottom_ex.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Share image type 0 is a still: an empty URL hides the icon, otherwise the image loads. Type
     * 1 is a video, so the play overlay is shown over the thumbnail. Any other type leaves the
     * icon area visible with nothing loaded. The share title always goes into tvContent.
     */
    private void setTranslateInfo() {
        icLayout.setVisibility(View.VISIBLE);
        if (shareDynamic.getShareImageType() == 0) {
            if (TextUtils.isEmpty(shareDynamic.getShareImageUrl())) {
                icLayout.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().displayImage(URL.getFileUrl(shareDynamic.getShareImageUrl()),
                        ivPic, options);
            }
        } else if (shareDynamic.getShareImageType() == 1) {
            ivPlay.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(URL.getFileUrl(shareDynamic.getShareImageUrl()),
                    ivPic, options);
        }
        tvContent.setText(shareDynamic.getShareTitle());
    }

    /**
     * The placeholder image covers loading, empty URI and failure, with memory and disk caching. A
     * field initializer runs before onCreate, so it is ready when setTranslateInfo needs it.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_image)
            .showImageOnFail(R.drawable.default_image).showImageOnLoading(R.drawable.default_image)
            .build();

    /**
     * 重置默认列表
     */
    private void resetDefaultList() {
        // Only redraws; data is not changed here.
        ia.notifyDataSetChanged();
    }

    /**
     * Draws each entry of data as a picture or inline video, plus a trailing add tile while there
     * is room.
     */
    public class InnerAdapter extends RecyclerView.Adapter<Holder> {

        DisplayImageOptions dio = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageOnFail(
                R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
                .showImageOnLoading(R.drawable.default_image).build();

        /**
         * The add tile is left out when one video is held or nine or more entries exist. Examples:
         * a video gives 1, nine pictures give 9, three pictures give 4, an empty list gives 1
         * (just the add tile).
         */
        public int getItemCount() {
            if (data.size() == 1 && selectType == SELECT_VIDEO) {
                return data.size();
            } else if (data.size() >= 9) {
                return data.size();
            }
            return data.size() + 1;
        }

        public void onBindViewHolder(Holder holder, final int position) {

            // A count equal to the list size means there is no add tile, so every position is a
            // media item.
            if (data.size() == getItemCount()) {
                holder.ivRelease.setVisibility(View.GONE);
                holder.layout_carema.setVisibility(View.GONE);
                holder.layout.setVisibility(View.VISIBLE);
                holder.iv.setVisibility(View.GONE);
                holder.layout_v.setVisibility(View.GONE);
                holder.iv_delete.setVisibility(View.VISIBLE);
                holder.layout_pic.setVisibility(View.GONE);
                holder.layout_video.setVisibility(View.GONE);
                // Opens the full-screen pager at this position over the whole data list.
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePagerActivity.invoke(position, data, DynamicAddActivity.this);
                    }
                });
                // Any touch on the inline video stops playback and opens the preview for the first
                // path, the only entry in video mode; returning false lets the touch carry on to
                // the view.
                holder.vv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Logger.e(this, "onClick---setOnClickListaner--");
                        videoUtils.stopPlay();
                        Bundle bundle = new Bundle();
                        bundle.putString("path", data.get(0));
                        BaseFragmentActivity.toFragment(DynamicAddActivity.this, PreviewVideoFragment.class, bundle);
                        return false;
                    }
                });
                if (selectType == SELECT_PICTURE) {
                    holder.iv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(data.get(position), holder.iv, dio);

                } else if (selectType == SELECT_VIDEO) {
                    holder.layout_v.setVisibility(View.VISIBLE);
                    // Plays the local file inline in the holder's VideoView; download progress is
                    // only logged.
                    videoUtils.startPlay(holder.vv, data.get(position), false, 0, new VideoUtils.VideoDownloadListenener() {

                        @Override
                        public void onProcess(int max) {

                            Logger.e(this, "video downloading..." + max);

                        }
                    });
                }

            } else if (position == getItemCount() - 1) {
                holder.ivRelease.setVisibility(View.VISIBLE);
                holder.layout_carema.setVisibility(View.GONE);
                holder.layout.setVisibility(View.GONE);
                holder.layout_pic.setVisibility(View.GONE);

                holder.ivRelease.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopS();
                    }
                });
            } else {
                holder.ivRelease.setVisibility(View.GONE);
                holder.layout_carema.setVisibility(View.GONE);
                holder.layout.setVisibility(View.VISIBLE);
                holder.iv.setVisibility(View.GONE);
                holder.layout_v.setVisibility(View.GONE);
                holder.iv_delete.setVisibility(View.VISIBLE);
                holder.layout_pic.setVisibility(View.GONE);
                holder.layout_video.setVisibility(View.GONE);
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePagerActivity.invoke(position, data, DynamicAddActivity.this);
                    }
                });
                holder.vv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Logger.e(this, "onClick---setOnClickListaner--");
                        videoUtils.stopPlay();
                        Bundle bundle = new Bundle();
                        bundle.putString("path", data.get(0));
                        BaseFragmentActivity.toFragment(DynamicAddActivity.this, PreviewVideoFragment.class, bundle);
                        return false;
                    }
                });
                String url = data.get(position);
                if (selectType == SELECT_PICTURE) {
                    holder.iv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(data.get(position), holder.iv, dio);
                } else if (selectType == SELECT_VIDEO) {
                    holder.layout_v.setVisibility(View.VISIBLE);
                    videoUtils.startPlay(holder.vv, data.get(position), false, 0, new VideoUtils.VideoDownloadListenener() {

                        @Override
                        public void onProcess(int max) {

                            Logger.e(this, "video downloading..." + max);

                        }
                    });
                }
            }

            // Every bound row gets the delete handler for its own position; the dialog confirms
            // before removing anything.
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlerImageDialog(position);
                }
            });

            // Both picker tiles refuse once nine entries exist, so the total never passes the cap.
            holder.layout_carema.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.size() >= 9) {
                        ToastUtil.show("最多不能超过9张");
                        return;
                    }
                    ChooseImageActivity.invoke(DynamicAddActivity.this, false, RequestPic, FileUtil.TEMP_IMAGE_PATH, true, 1);
                }
            });
            holder.layout_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.size() >= 9) {
                        ToastUtil.show("最多不能超过9张");
                        return;
                    }
                    ChooseImageActivity.invoke(DynamicAddActivity.this, false, RequestPic, FileUtil.TEMP_IMAGE_PATH, false, 9);
                }
            });
            // Goes straight to the video recorder; its file comes back through onActivityResult.
            holder.layout_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoRecoderActivity.invoke(DynamicAddActivity.this, FileUtil.BBS_VIDEO_PATH);
                }
            });
        }

        @SuppressLint("InflateParams")
        public Holder onCreateViewHolder(ViewGroup arg0, int arg1) {
            // Inflated without a parent, so the item layout's root layout params are not applied.
            View v = View.inflate(DynamicAddActivity.this, R.layout.item_dynamic_img, null);
            return new Holder(v);
        }
    }

    /**
     * Caches the item views once per holder, so binding does no lookups.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        public ImageView iv;
        public VideoView vv;
        public LinearLayout layout_carema;
        public LinearLayout layout_pic;
        public LinearLayout layout_video;
        public ImageView ivRelease;
        public LinearLayout layout_v;
        public ImageView iv_delete;
        public RelativeLayout layout;

        public Holder(View v) {
            super(v);
            iv = (ImageView) v.findViewById(R.id.iv);
            vv = (VideoView) v.findViewById(R.id.videoView_report);
            layout_carema = (LinearLayout) v.findViewById(R.id.topic_add_crame_report_layout);
            layout_pic = (LinearLayout) v.findViewById(R.id.topic_add_pic_report_layout);
            layout_video = (LinearLayout) v.findViewById(R.id.topic_add_video_report_layout);
            ivRelease = (ImageView) v.findViewById(R.id.ivRelease);
            layout_v = (LinearLayout) v.findViewById(R.id.video_layout_report);
            iv_delete = (ImageView) v.findViewById(R.id.topic_delete_iv);
            layout = (RelativeLayout) v.findViewById(R.id.dynamic_report_pic);
        }
    }


    public void initClick() {

        // The length check counts characters of the raw text, emoji codes included. Example: 2001
        // characters gives a toast and no publish; 2000 goes on to createTopic.
        findViewById(R.id.tvFabu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (etContent.getText().toString().length() > 2000) {
                    ToastUtil.show("动态字数不能查过2000字");
                } else {
                    createTopic();
                }
            }
        });
        // Goes through the overridden finish, which may ask about discarding the draft.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rlPlace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked address comes back in onActivityResult under request 123 with result
                // code 119.
                PoiSearchAddressActivity.invoke(DynamicAddActivity.this);
            }
        });
        findViewById(R.id.report_add_emo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the panel shows, so the two do not overlap.
                isExpress = true;
                layout_bottom_text.setVisibility(View.GONE);
                layout_ex.setVisibility(View.VISIBLE);
                layout_bottom_ex.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                getSupportFragmentManager().beginTransaction().show(expressionFragment)
                        .commitAllowingStateLoss();
            }
        });
        iv_add_ex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isExpress = false;
                layout_bottom_text.setVisibility(View.VISIBLE);
                layout_ex.setVisibility(View.GONE);
                // Brings the keyboard back and hides the emoji fragment, the reverse of the emoji
                // button.
                inputMethodManager.showSoftInput(etContent, InputMethodManager.HIDE_NOT_ALWAYS);
                getSupportFragmentManager().beginTransaction().hide(expressionFragment).commitAllowingStateLoss();
            }
        });
        etContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("topic", "--------------------" + isExpress);
                // Tapping the text box while the emoji panel is up hides the fragment, so the
                // keyboard takes its place.
                if (layout_ex.getVisibility() == View.VISIBLE) {
                    isExpress = false;
                    getSupportFragmentManager().beginTransaction().hide(expressionFragment).commit();
                }
            }
        });
    }

    /**
     * Treats a drop of the bottom edge by more than a third of the screen height as the keyboard
     * opening. Example: with screenHeigh 1920 the threshold is 640; bottom going from 1800 to 1000
     * (800) hides the emoji panel and shows the text bar, and the reverse change hides the bar.
     * Zero values are skipped, so the first layout pass does nothing.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > BaseApplication.screenHeigh / 3) {
            layout_ex.setVisibility(View.GONE);
            layout_bottom_text.setVisibility(View.VISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > BaseApplication.screenHeigh / 3) {
            layout_bottom_text.setVisibility(View.GONE);
        }
    }




    /**
     * Builds the CreateTopic request. Categories by type: 11 and 27 give 0, 12 gives 2, 13 gives
     * 4, 67 and 177 give 8, 1028 gives 16; any other type leaves -1. imagecount is the size of
     * data, so a video counts as 1.
     */
    private void creatDynamic(int isRosterAccess, int isIndexAccess,
                              List<String> roster, int type, List<String> videoAndImage) {


        CreateTopic createTopic = new CreateTopic();

        // The same relative name fills both username and userNo.
        String userId = user.getUserRelativeName();
        createTopic.setUsername(userId);
        createTopic.setUserNo(userId);
        createTopic.setTitle("");
        createTopic.setImagecount(data.size());
        createTopic.setVisiblity(visiblity);
        createTopic.setMachine(BaseApplication.machine);
        createTopic.setCode(user.getCode());
        int category = -1;
        switch (type) {
            case 11:
                createTopic.setThemeNo("");
                createTopic.setThemename("");
                createTopic.setSourceTopicNo("");
                createTopic.setContent(etContent.getText().toString());
                category = 0;
                break;
            case 67:
                createTopic.setThemeNo("");
                createTopic.setThemename("");
                createTopic.setSourceTopicNo("");
                createTopic.setContent(etContent.getText().toString());
                category = 8;//好友
                break;
            case 12:
                createTopic.setSourceTopicNo("");
                // For life circles the user's code set above is replaced by the circle code, which
                // also serves as themeNo.
                createTopic.setCode(themes.getCode());
                createTopic.setThemeNo(themes.getCode());// 专题id
                createTopic.setThemename(themes.getCircleName());// 专题名字
                createTopic.setContent(etContent.getText().toString());
                category = 2;
                break;
            case 13:
                if (themes != null) {
                    createTopic.setThemeNo(themes.getCircleNo());// 专题id
                    createTopic.setThemename(themes.getCircleName());// 专题名字
                }
                createTopic.setSourceTopicNo("");
                createTopic.setContent(etContent.getText().toString());
                category = 4;
                break;
            case 177:
                createTopic.setThemeNo("");
                createTopic.setThemename("");
                // Reposts carry the typed text inside the share payload, not in the content field.
                createTopic.setShareDynamic(getJson());
                category = 8;
                break;
            case 1028:
                category = 16;//城市
                createTopic.setSourceTopicNo("");
                if (themes != null) {
                    createTopic.setThemeNo(themes.getCircleNo());// 专题id
                    createTopic.setThemename(themes.getCircleName());// 专题名字
                }
                List<CityGlobalResult.CityGlobal> citycircleIdList = new ArrayList<>();
                CityGlobalResult.CityGlobal cityGlobal = new CityGlobalResult.CityGlobal();

                int citycircleId;

                // Any exception gives id 0, including a non-numeric circleNo or a null themes.
                // Example: "57" gives 57, "" gives 0.
                try {
                    citycircleId = Integer.valueOf(themes.getCircleNo());
                } catch (Exception e) {
                    e.printStackTrace();
                    citycircleId = 0;
                }
                cityGlobal.setCitycircleId(citycircleId);
                citycircleIdList.add(cityGlobal);
                createTopic.setCitycircleIdList(citycircleIdList);
                createTopic.setContent(etContent.getText().toString());
                break;
            case 27:
                createTopic.setThemeNo("");
                createTopic.setThemename("");
                createTopic.setShareDynamic(getJson());
                category = 0;
                break;
        }


        createTopic.setCategory(category);
        int topictype = -1;

        // Text only gives topictype 0, pictures 4, video 2; reposts are then forced to 8 whatever
        // media state holds.
        switch (selectType) {
            case SELECT_DEFAULT:
                topictype = 0;
                break;
            case SELECT_PICTURE:
                topictype = 4;
                break;
            case SELECT_VIDEO:
                topictype = 2;
                break;
        }
        if (type == 27 || type == 177) {//转发
            topictype = 8;
        }
        createTopic.setTopictype(topictype);

        // The address and coordinates go out only when the address label has text; both branches
        // then send the request.
        if (TextUtils.isEmpty(tvShowAddress.getText().toString())) {
            createTopic.setAddress("");
            createTopics(createTopic, isRosterAccess, isIndexAccess, roster, type, videoAndImage);
        } else {
            createTopic.setLocationX(locationX);
            createTopic.setLocationY(locationY);
            createTopic.setAddress(tvShowAddress.getText().toString());
            createTopics(createTopic, isRosterAccess, isIndexAccess, roster, type, videoAndImage);
        }

    }

    /**
     * Writes the current text into the held payload object and returns it, or null when there is
     * no payload.
     */
    private ShareDynamic getJson() {
        if (shareDynamic == null) {
            return null;
        }
        shareDynamic.setContent(etContent.getText().toString());
        return shareDynamic;
    }

    /**
     * Fetches the published-topic list and only logs it.
     */
    protected void findAllTopic() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            public Serializable doInBackground(String id) {
                return RequestAction.getInstance().findAllPublishTopic1("ashf5341531");
            }

            @Override
            public void onPostExecute(Serializable result, String id) {
                FindAllTopicesult ftr = (FindAllTopicesult) result;
                Logger.i("FINDALLTOPIC1", ftr.toString() + "---" + ftr.getData().toString());
            }
        });
    }

    /**
     * Sends the topic in the background. On status 0 the text and data are cleared before finish,
     * so finish sees an empty draft and closes without the discard dialog, and report makes it
     * return RESULT_OK.
     */
    private void createTopics(final CreateTopic topic, final int isRosterAccess, final int isIndexAccess, final List<String> roster, final int type, final List<String> videoAndImage) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String id) {
                return RequestNear.getInstance().createTopic(topic, isRosterAccess, isIndexAccess, roster, type, videoAndImage);

            }


            @Override
            public void onPostExecute(Serializable result, String id) {
                cancelLoading();
                PublishTopicResult pt = (PublishTopicResult) result;
                if (pt.getStatus() == 0) {
                    etContent.setText(null);
                    selectType = 0;
                    data.clear();
                    report = true;
                    finish();
                } else {
                    // Lifts the input-method block that createTopic set, so the user can edit
                    // again after a failed publish.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    ToastUtil.show(pt.getInfo());
                }
            }
        });
    }

    /**
     * Copies the server's returned fields onto topic.
     */
    private void setTopicInfo(PublishTopicResult.Data data) {
        topic.setAddress(data.getAddress());
        topic.setCategory(data.getCategory());
        topic.setClickcout(data.getClickcout());
        topic.setCommentcount(data.getCommentcount());
        topic.setContent(data.getContent());
        topic.setUpDateTime(data.getUpdatetime());
        topic.setReadcount(data.getReadcount());
        topic.setThemeNo(data.getThemeNo());
        topic.setThemename(data.getThemename());
        topic.setTitle(data.getTitle());
        topic.setTopicNo(data.getTopicNo());
        topic.setTopictype(data.getTopictype());
        topic.setUserNo(data.getUserNo());
        topic.setUsername(data.getUsername());
        topic.setVideourl(data.getVideourl());
        topic.setVisiblity(data.getVisiblity());
        topic.setCreatetime(SystemClock.currentThreadTimeMillis());
    }

    /**
     * Uploads files for an already created topic id: type 64 scales each image to fit 720 by 1080
     * and drops any that fail; type 8 sends the video with a first-frame thumbnail. On failure it
     * deletes the topic by id.
     */
    private void uploadFile(final String id, final ArrayList<String> files, final int type) {

        putAsyncTask(new BaseAsyncTask.Listenner() {

            public Serializable doInBackground(String result) {
                ArrayList<String> list = new ArrayList<String>();
                if (type == 64) {

                    for (int i = 0; i < files.size(); i++) {
                        String path = files.get(i);

                        String bitmap = BitmapUtil.getBitmapZoomedImg(path, FileUtil.TEMP_IMAGE_PATH, 720, 1080, DynamicAddActivity.this);
                        if (bitmap != null) {
                            list.add(bitmap);
                        }
                    }
                } else if (type == 8) {
                    String path = files.get(0);

                    if (!TextUtils.isEmpty(path)) {

                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(path);
                        Bitmap bitmap = media.getFrameAtTime();
                        FileUtil.saveBitmap(DynamicAddActivity.this, bitmap, FileUtil.TEMP_IMAGE_PATH + getClass().getName() + "_video_s");
                        selectType = SELECT_VIDEO;
                        CameraType = 1;
                        list.clear();
                        list.add(path);
                        // The thumbnail path is fixed per class name, so each run overwrites the
                        // previous thumbnail.
                        list.add(FileUtil.TEMP_IMAGE_PATH + getClass().getName() + "_video_s");

                    }
                }
                RequestAction action = RequestAction.getInstance();
                return action.requestUpFiles(id, type, 123, list);
            }

            @Override
            public void onPostExecute(Serializable result, String s) {

                UpFileResult r = (UpFileResult) result;
                if (r.getStatus() == 0) {
                    List<String> filename = r.getFilename();
                    if (filename != null) {
                        if (filename.size() > 0) {
                            if (type == 64) {
                            } else if (type == 8) {
                            }
                        }
                    }
                    etContent.setText(null);
                    data.clear();
                    finish();
                } else {
                    ToastUtil.show(r.getInfo());
                    deleteTopic(id);
                }
                cancelLoading();
            }

        });

    }

    /**
     * Deletes a topic by number and shows the server's message.
     */
    private void deleteTopic(final String topicNo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            public Serializable doInBackground(String result) {
                return RequestNear.getInstance().deleteTopic(topicNo);

            }

            @Override
            public void onPostExecute(Serializable result, String id) {
                Result r = (Result) result;
                ToastUtil.show(r.getInfo());
                r.getStatus();

            }
        });
    }

    private void setImageInfo(ArrayList<String> videoAndImage, List<String> result) {

        ArrayList<String> imgList = new ArrayList<String>();
        int size = videoAndImage.size();
        if (size == result.size()) {
            for (int i = 0; i < size; i++) {
                String path = videoAndImage.get(i);
                if (!TextUtils.isEmpty(path)) {
                    imgList.add("file://"+path);
                }
            }
        }
        topic.setImagepath(imgList);
    }

    /**
     * Acts only when both lists hold exactly two entries, the video and its thumbnail, and the
     * video file exists.
     */
    private void setVideoInfo(ArrayList<String> videoAndImage, List<String> result) {

        int size = videoAndImage.size();
        if (size == result.size() && size == 2) {

            String path = videoAndImage.get(0);
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                if (f.exists()) {
                    String change = path.substring(0, path.lastIndexOf("/"));
                    File f1 = new File(change);
                    if (f.renameTo(f1)) {
                        topic.setVideourl(f1.getAbsolutePath());
                    }
                }

            }
        }


    }

    /**
     * A null result intent is ignored completely, so a cancelled picker leaves selectType and data
     * as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        if (result != null) {
            if (requestCode == RequestPic) {
                ArrayList<String> select = result.getStringArrayListExtra("intent_selected_picture");
                if (select != null && select.size() > 0) {

                    // Coming from video mode, the video is dropped so that pictures do not mix
                    // with it.
                    if (CameraType == 1) {
                        data.clear();
                    }
                    selectType = SELECT_PICTURE;
                    CameraType = 0;
                    // Adds until nine. Example: seven held and four picked adds two, shows a toast
                    // and stops, so the counter reads "9/9".
                    for (int i = 0; i < select.size(); i++) {
                        if (data.size() >= 9) {
                            ToastUtil.show("最多9张图片");
                            break;
                        }
                        data.add(select.get(i));
                    }
                    tvImageSize.setVisibility(View.VISIBLE);
                    tvImageSize.setText(data.size() + "/9");
                    ia.notifyDataSetChanged();
                } else if (data.isEmpty()) {
                    selectType = SELECT_DEFAULT;
                }
            } else if (requestCode == 1118) {
                String datas = result.getStringExtra("file");
                if (!TextUtils.isEmpty(datas)) {

                    if (resultCode == 888) {
                        data.clear();
                        data.add(datas);
                        CameraType = 1;
                        selectType = SELECT_VIDEO;
                        tvImageSize.setVisibility(View.VISIBLE);
                        tvImageSize.setText(data.size() + "/1");
                    } else {
                        if (CameraType == 1) {
                            data.clear();
                        }
                        data.add("file://" + datas);
                        selectType = SELECT_PICTURE;
                        CameraType = 0;
                        tvImageSize.setVisibility(View.VISIBLE);
                        tvImageSize.setText(data.size() + "/9");
                    }
                    ia.notifyDataSetChanged();
                } else if (data.isEmpty()) {
                    selectType = SELECT_DEFAULT;
                }
            } else if (requestCode == 123) {
                // Only result code 119 carries an address; missing coordinates default to 0.
                if (resultCode == 119) {
                    String address = result.getStringExtra("address");
                    locationX = result.getDoubleExtra("locationX", 0);
                    locationY = result.getDoubleExtra("locationY", 0);
                    if (!TextUtils.isEmpty(address)) {
                        tvShowAddress.setText(address);
                        Logger.i("strA2",address);
                    }

                }
            } else if (requestCode == 79) {
                //可以查看的对象
                List<String> members = (List<String>) result.getSerializableExtra("members");
                String stStatus = result.getStringExtra("stStatus");
                if (members != null && members.size() > 0) {
                    // Members replace the earlier selection, so only the latest visit to the
                    // visibility screen counts in rosterList.
                    rosterList.clear();
                    rosterList.addAll(members);
                }
                if (stStatus != null) {
                    tvWhoCanSee.setText(stStatus);
                }
            } else if (resultCode == RESULT_OK) {
                circleItem = (CircleContactsEntity.CircleItem) result.getSerializableExtra("item");
                if (circleItem != null) {
                    tvCircleName.setText(circleItem.getThemename());
                    themes = new CircleDetail.Data();
                    themes.setCircleName(circleItem.getThemename());
                    switch (circleItem.getCategory()) {
                        case 1:
                            //生活
                            createType = 12;
                            themes.setCode(circleItem.getCode());
                            break;
                        case 2:
                            //市
                            createType = 1028;
                            if (TextUtils.isEmpty(circleItem.getThemeNo())) {
                                //城市的还没有 circleNo
                                themes.setCircleNo("" + circleItem.getCityCircleId());
                            } else {
                                themes.setCircleNo(circleItem.getThemeNo());
                            }
                            break;
                        case 3:
                            //专题
                            createType = 13;
                            themes.setCircleNo(circleItem.getThemeNo());
                            break;

                    }
                }
            } else {
                selectType = SELECT_DEFAULT;
            }
        }
    }


    CompoundButton.OnCheckedChangeListener onCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a button becoming checked acts: it stays checked and the other two are
            // unchecked, acting as a single-choice group.
            if (!isChecked) {
                return;
            }
            switch (buttonView.getId()) {
                case R.id.rb_qzone:
                    // setChecked(true) on an already checked button fires no change, and the
                    // setChecked(false) calls only re-enter the listener to hit the early return,
                    // so there is no loop.
                    rbQQ.setChecked(true);
                    rbWeiBo.setChecked(false);
                    rbWeChat.setChecked(false);
                    ToastUtil.show("QQ");
                    break;
                case R.id.rb_wb:
                    rbWeiBo.setChecked(true);
                    rbQQ.setChecked(false);
                    rbWeChat.setChecked(false);
                    ToastUtil.show("WeiBo");
                    break;
                case R.id.rb_wx:
                    rbWeChat.setChecked(true);
                    rbWeiBo.setChecked(false);
                    rbQQ.setChecked(false);
                    ToastUtil.show("WeChat");
                    break;

            }
        }
    };

    @Override
    public void finish() {
        // Every close, including after a successful post, goes through here, so inline playback
        // stops first.
        videoUtils.stopPlay();
        Intent intent = null;
        // Only types 67, 12, 11, 1028 and 13 build a result intent; 27, 177 and any unmapped type
        // leave it null.
        switch (createType) {
            case 67:
                intent = new Intent(this, MainActivity.class);
                break;
            case 12:
                intent = new Intent(this, MainActivity.class);
                break;
            case 11:
                intent = new Intent(this, MainActivity.class);
                break;
            case 1028:
                intent = new Intent(this, MainActivity.class);
                break;
            case 13:
                intent = new Intent(this, MainActivity.class);
                break;
        }
        if (intent != null) {
            intent.putExtra("dynamictopic", dynamicTopic);
            if (report) {
                intent.putExtra("report", true);
            }
            setResult(RESULT_OK, intent);
        }

        // A post gives RESULT_OK, with the intent above (and its "report" extra) where there is one.
        if (report) {
            setResult(RESULT_OK, intent);
        }
        // An empty draft closes at once; otherwise the discard popup shows. Example: text typed,
        // cancel tapped, popup shown; choosing quit clears the draft and calls finish again, which
        // now closes.
        if (TextUtils.isEmpty(etContent.getText().toString()) && data.size() <= 0) {
            super.finish();
            return;
        } else {
            backDialog();
            return;
        }

    }

    /**
     * Quit clears the text and data and sets report false, so the second finish closes without a
     * success result; Cancel only dismisses the popup.
     */
    private void backDialog() {
        View view = View.inflate(this, R.layout.popup_dynamic_add_cancel, null);
        final SelectPopuwindow pop = new SelectPopuwindow();
        pop.showPopupWindowAnimationFronBottom(this, view, R.id.vB, R.id.ll_B);
        view.findViewById(R.id.tvQuit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.cancel();
                etContent.setText(null);
                data.clear();
                report = false;
                finish();
            }
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.cancel();
            }
        });
    }

    /**
     * Returns a URI for IMG_<date>_<time>.jpg in the given directory, creating the directory if
     * needed; it returns null when creation fails. Only the URI is built and no file is written.
     */
    protected Uri getOutputMediaFileUri(String type) {
        File mediaStorageDir = new File(type);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return Uri.fromFile(mediaFile);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the limit label past 2000 characters, the same bound the publish button checks.
        if (s.length() > 2000) {
            Spannable objectSpan = SmileUtils.getSmiledText(this, s);
            objectSpan.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 1000, s
                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_limit.setVisibility(View.VISIBLE);
        } else {
            tv_limit.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Confirms, then removes media. In video mode the whole list is cleared; otherwise only this
     * position. Example: three pictures, delete position 1, two remain and the counter reads
     * "2/9". An empty list resets both media modes.
     */
    private void handlerImageDialog(final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessageGravity(Gravity.CENTER_VERTICAL);
        builder.setMessage("你确定要删除这张图片吗?");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectType == SELECT_VIDEO) {
                            data.clear();
                            tvImageSize.setVisibility(View.GONE);
                            tvImageSize.setText("");
                        } else {
                            data.remove(position);
                            if (data.isEmpty()) {
                                tvImageSize.setVisibility(View.GONE);
                                tvImageSize.setText("");
                            } else {
                                tvImageSize.setText(data.size() + "/9");
                            }
                        }
                        ia.notifyDataSetChanged();

                        if (data.size() == 0) {
                            selectType = SELECT_DEFAULT;
                            CameraType = -1;
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * The SwitchView asks before changing: the switch is moved here and its flag set to 1 for the
     * server request.
     */
    @Override
    public void toggleToOn(View v) {
        switch (v.getId()) {
            case R.id.add_topic_sv:
                sv_Visiblity.toggleSwitch(true);
                isRosterAccess = 1;
                break;
            case R.id.synchronous_homepage_sv:
                sv_homePage.toggleSwitch(true);
                isIndexAccess = 1;
                break;
        }
    }

    /**
     * Mirrors toggleToOn, moving the switch off and setting the flag to 0.
     */
    @Override
    public void toggleToOff(View v) {
        switch (v.getId()) {
            case R.id.add_topic_sv:
                sv_Visiblity.toggleSwitch(false);
                isRosterAccess = 0;
                break;
            case R.id.synchronous_homepage_sv:
                sv_homePage.toggleSwitch(false);
                isIndexAccess = 0;
                break;
        }
    }

    /**
     * Starts publishing. Type 27 skips the empty check, the loading dialog and uploads, going
     * straight to the request.
     */
    private void createTopic() {
        if (createType == 27) {
            createDynamic(null);
            return;
        }
        // A post with no text and no media is refused except for type 177, whose empty text is
        // allowed because the repost payload carries the content.
        if (TextUtils.isEmpty(etContent.getText().toString().trim()) && data.size() == 0) {
            if (createType == 177) {
                etContent.setText("");
            } else {
                ToastUtil.show("必须要有文字、图片或者视频");
                return;
            }
        }

        // Keeps the input method from showing over the window during upload; it is cleared on
        // failure.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        switch (selectType) {
            case SELECT_DEFAULT:
                showLoading("发布中...");
                createDynamic(null);
                break;
            case SELECT_PICTURE:
                upLoadFile(64, data);
                break;
            case SELECT_VIDEO:
                upLoadFile(8, data);
                break;
        }
    }

    /**
     * Uploads media, then publishes using the server's file names. An empty list publishes at
     * once. Images are scaled to fit 720 by 1080, and any that fail are dropped; a video sends two
     * files, the video and its first-frame thumbnail.
     */
    private void upLoadFile(final int fileType, final ArrayList<String> files) {
        showLoading("发布中");
        if (files == null || files.size() <= 0) {
            createDynamic(null);
            return;
        }

        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg0) {
                final ArrayList<String> imgs = new ArrayList<>();
                Result result = null;
                if (fileType == 64) {

                    for (int i = 0; i < files.size(); i++) {
                        String bitmap = BitmapUtil.getBitmapZoomedImg(files.get(i), FileUtil.TEMP_IMAGE_PATH, 720, 1080, DynamicAddActivity.this);
                        if (bitmap != null) {
                            imgs.add(bitmap);
                        }
                    }
                    result = RequestNear.getInstance().upLoadFile(fileType, 0, imgs);

                } else if (fileType == 8) {
                    String path = files.get(0);

                    if (!TextUtils.isEmpty(path)) {

                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(path);
                        Bitmap bitmap = media.getFrameAtTime();
                        try {
                            // Frees the retriever once the frame is taken; a declared IOException
                            // is only logged.
                            media.release();
                        } catch (java.io.IOException e) {
                            e.printStackTrace();
                        }
                        FileUtil.saveBitmap(DynamicAddActivity.this, bitmap, FileUtil.TEMP_IMAGE_PATH + getClass().getName() + "_video_s");
                        selectType = SELECT_VIDEO;
                        CameraType = 1;
                        imgs.clear();
                        imgs.add(path);
                        imgs.add(FileUtil.TEMP_IMAGE_PATH + getClass().getName() + "_video_s");
                    }
                    result = RequestNear.getInstance().upLoadFile(fileType, 0, imgs, new HttpReq.UploadFileListenner() {
                        @Override
                        public void onLoading(final int index, final long count, final long current) {

                            if (count != 0) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Overall percent: index is the file number, current and
                                        // count are the bytes sent and total. Example: two files,
                                        // index 1, 50 of 100 bytes gives 100/2 + (5000/100)/2 = 50
                                        // + 25, so "75%".
                                        updateLoading((index * 100) / imgs.size() + (current * 100 / count) / imgs.size() + "%");
                                    }
                                });

                            }

                        }
                    });
                } else {
                    result = Result.getErr();
                }
                return result;
            }

            @Override
            public void onPostExecute(Serializable result, String id) {
                // On success images pass every server name on; for video only the first name, the
                // video and not its thumbnail, goes to createDynamic. On failure loading stops,
                // input is unblocked and the server message shows.
                UpFileResult r = (UpFileResult) result;
                if (r.getStatus() == 0) {
                    List<String> filename = r.getFilename();
                    if (filename != null && !filename.isEmpty()) {
                        if (fileType == 64) {
                            createDynamic(filename);
                        } else if (fileType == 8) {
                            List<String> al = new ArrayList<>();
                            al.add(filename.get(0));
                            createDynamic(al);
                        }
                    }
                } else {
                    cancelLoading();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    ToastUtil.show(r.getInfo());
                }
            }

        });


    }

    /**
     * Source popup for the add tile. In picture mode the video option is hidden, so images and
     * video are never mixed; the other two open the nine-image picker or the picker with its flag
     * set and a limit of one.
     */
    public void showPopS() {
        View input = View.inflate(this, R.layout.popup_release_select, null);
        final SelectPopuwindow pop = new SelectPopuwindow();
        pop.showPopupWindowAnimationFronBottom(this, input, R.id.vB, R.id.ll_B);
        if (selectType == SELECT_PICTURE) {
            input.findViewById(R.id.tvPS).setVisibility(View.GONE);
        }
        input.findViewById(R.id.tvXC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.cancel();

                ChooseImageActivity.invoke(DynamicAddActivity.this, false, RequestPic, FileUtil.TEMP_IMAGE_PATH, false, 9);
            }
        });
        input.findViewById(R.id.tvZP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.cancel();
                ChooseImageActivity.invoke(DynamicAddActivity.this, false, RequestPic, FileUtil.TEMP_IMAGE_PATH, true, 1);
            }
        });
        input.findViewById(R.id.tvPS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.cancel();
                showVideoRecodeAlert();
            }
        });
    }


    /**
     * Routes to creatDynamic by createType with the right access flags: 11 and 27 send -1 for
     * both, 1028 and 177 send -1 for the home-page flag, and the rest send the switch values. A
     * type with no case sends nothing.
     */
    private void createDynamic(List<String> videoAndImage) {
        switch (createType) {
            case 11:
                creatDynamic(-1, -1,
                        rosterList, 11, videoAndImage);
                break;
            case 67:
                creatDynamic(isRosterAccess, isIndexAccess,
                        rosterList, 67, videoAndImage);
                break;
            case 12:
                creatDynamic(isRosterAccess, isIndexAccess,
                        rosterList, 12, videoAndImage);
                break;
            case 13:
                creatDynamic(isRosterAccess, isIndexAccess,
                        rosterList, 13, videoAndImage);
                break;
            case 1028:
                creatDynamic(isRosterAccess, -1,
                        rosterList, 1028, videoAndImage);
                break;
            case 27:
                creatDynamic(-1, -1,
                        rosterList, 27, videoAndImage);
                break;
            case 177:
                creatDynamic(isRosterAccess, -1,
                        rosterList, 177, videoAndImage);
                break;
        }

    }

    /**
     * Depends on initPopVideo having run in onCreate.
     */
    private void showVideoRecodeAlert() {
        popVideo.showPopupWindowAnimationFronBottom(this, popVideoView, R.id.vB, R.id.ll);

    }

    SelectPopuwindow popVideo;
    View popVideoView;

    /**
     * The record button opens the recorder; the pick button opens the image grid under request
     * 1118, whose result onActivityResult reads (result code 888 means video).
     */
    private void initPopVideo() {
        popVideo = new SelectPopuwindow();
        popVideoView = View.inflate(this, R.layout.popup_msg_video, null);
        popVideoView.findViewById(R.id.tvPai).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VideoRecoderActivity.invoke(DynamicAddActivity.this, FileUtil.BBS_VIDEO_PATH);
                popVideo.cancel();
            }
        });
        popVideoView.findViewById(R.id.tvFa).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //选择图片
                BaseFragmentActivity.toFragment2(DynamicAddActivity.this, ImageGridFragment.class, new Bundle(), 1118);
                popVideo.cancel();
            }
        });
        popVideoView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popVideo.cancel();
            }
        });
    }

    private void reportTopic() {
    }
}
