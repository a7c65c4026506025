/*
 * Shows one video with its description, view count, like and collection state, related videos and
 * comments, and lets a logged-in user like, collect, report, share, comment, reply and delete.
 * onCreate reads the video passed through invode, builds the views in initUI and asks the server
 * for the full record through findOneVideo. Each server call goes through putAsyncTask, with the
 * request in doInBackground and the view updates in onPostExecute. relateData and comData back the
 * two list adapters; they are changed in place and then followed by notifyDataSetChanged. Most
 * actions first ask JudgeLoginUtils and go ahead only when it returns 0.
 */
package com.garnovia.lawchat.buisness.person.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.ForwardMessageActivity;
import com.garnovia.lawchat.buisness.message.add.group.JuBaoFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.VideoCommentSuc;
import com.garnovia.lawchat.model.entity.discover.VideoInfoResult;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.NetworkType;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.AlertDialogFragment;
import com.garnovia.lawchat.widget.CommonVideoView;
import com.garnovia.lawchat.widget.FullListView;
import com.garnovia.lawchat.widget.KeyboardListenRelativeLayout;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.expression.ExpressionFragment;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header controls and the share popup rows, as the playback
 * callback of commonVideoView, and as the result listener given to each ShareAction. All of these
 * events therefore arrive in methods of this class.
 */
public class VideoInfoAcitivty extends BaseActivity  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
CommonVideoView.ClickVideoCallBack,UMShareListener{

    /**
     * Stays -1 when no video extra arrives. Otherwise it is copied from the passed video and used
     * as the id in the fetch, delete, like, comment and collection requests.
     */
    private int vmid = -1;// 视频Id
    /**
     * Set from the passed video's URL in onCreate. Playback below reads video.getVurl() directly
     * instead.
     */
    private String path = null;//视频的链接地址
    private SelectPopuwindow sPopuwindow;
    /**
     * The entry handed in through invode. It supplies the cover and video URLs, the author id
     * checked for the delete button, and the data used for sharing and reporting.
     */
    private VideoResult.Video video;
    private View sView;
    private ImageView ivDelete;
    private CommonVideoView commonVideoView;

    /**
     * Starts this screen for a result with request code 0, so a caller can learn of a deletion
     * through RESULT_OK. The video travels as a Serializable extra under the key "video", which
     * onCreate reads back. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
     * instance of this screen in the task.
     */
    public static void invode(Activity context, VideoResult.Video vm) {
        Intent intent = new Intent(context, VideoInfoAcitivty.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("video", vm);
        context.startActivityForResult(intent,0);
    }

    // 布局
    private FullListView vListView;
    private ListView cListView;
    private View vfootView, cfootView;
    private TextView tvVfoot, tvCfoot;
    private TextView tv_info, tv_see, tv_commentNum; // 信息，观看次数，共几条评论
    private CheckBox cb_praise, cb_Collection;// 喜欢，收藏
    private TextView iv_comment; // 举报
    private EditText et_comment;//评论编辑
    private Button tv_send_word;//发送评论
    private InputMethodManager inputMethodManager;
    private ExpressionFragment exFragment;
    private LinearLayout layout_bottom,layout_expression;

    /**
     * Releasing every player instance before the base class pauses stops playback whenever this
     * screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        JCVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    // 数据
    private VideoCommentAdapter cAdapter;
    private RelateVideoAdapter relateVideoAdapter;
    /**
     * Backs relateVideoAdapter. findOneVideo refills it in place, so the adapter keeps the same
     * list reference.
     */
    private List<VideoResult.Video> relateData = new ArrayList<>();// 更多视频的内容
    /**
     * Backs cAdapter. Each comment row of cListView sits one position after its index here,
     * because the list carries one header row.
     */
    private List<VideoInfoResult.VideoInfo.VideoComment> comData = new ArrayList<>();// 评论的内容
    /**
     * Zero, the int default, means a new top-level comment. The adapter's reply callback sets it
     * to the target comment id, and a successful send resets it to 0.
     */
    private int pid;// 被回复评论的id
    private String username = "";
    private BaseApplication application = new BaseApplication();
    private boolean isflag = true;
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .build();
    private JCVideoPlayerStandard jcVideoPlayerStandard;

    /**
     * Order matters here. username, the video and the expression fragment must exist before
     * initUI, because initUI binds the fragment, reads video fields and starts the fetch.
     * initListener needs iv_expression, which initUI looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_info);
        // Kept for showing and hiding the soft keyboard around the comment field and the
        // expression panel.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The stored account name. It is the user id for the delete, like, comment and collection
        // requests, while the fetch and comment deletion use the relative name from
        // BaseApplication.
        username = SharedPreferenceManager.getUserName();// 获取用户名
        video = (VideoResult.Video) getIntent().getSerializableExtra("video");
        exFragment = new ExpressionFragment();
        // Without the extra, vmid stays -1 and path stays null.
        if (video != null) {
            vmid = video.getId();
            path = video.getVurl();
        }
        initUI();// 初始化UI、数据
        initListener();
    }

    /**
     * True while the expression panel is hidden. It is flipped by the expression button and set
     * back to true when the keyboard layout reports state -3.
     */
    private boolean flag = true;
    /**
     * Each tap swaps between the expression panel and the soft keyboard. Showing the panel hides
     * the keyboard, and hiding the panel brings the keyboard back for the comment field.
     */
    private void initListener() {
        iv_expression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_expression.getVisibility();
                if(flag){
                    flag = false;
                    layout_expression.setVisibility(View.VISIBLE);
                    // commitAllowingStateLoss lets the show or hide run even after the activity
                    // state has been saved, instead of throwing.
                    getSupportFragmentManager().beginTransaction().show(exFragment).commitAllowingStateLoss();
                    inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                }else {
                    flag = true;
                    layout_expression.setVisibility(View.GONE);
                    getSupportFragmentManager().beginTransaction().hide(exFragment).commitAllowingStateLoss();
                    inputMethodManager.showSoftInput(et_comment,InputMethodManager.SHOW_FORCED);
                }
            }
        });
    }

    /**
     * Back releases all players before the normal back handling finishes the screen.
     */
    @Override
    public void onBackPressed() {
        JCVideoPlayer.releaseAllVideos();
        super.onBackPressed();
    }

    /**
     * Builds the whole screen. The comment ListView carries a footer and a header view; the header
     * holds the description, counters, like, collection, report and share controls, and the
     * related-video list with its own footer. Lookups through view search the inflated header, and
     * the others search the activity layout. The method then sets up the player, comment field,
     * expression panel and share popup, starts the detail fetch and wires every listener.
     */
    private void initUI() {

        // 最底部
        vfootView = LayoutInflater.from(this).inflate(R.layout.item_video_info_list_foot, null);
        tvVfoot = (TextView) vfootView.findViewById(R.id.video_info_list_foot_tv);
        tvVfoot.setText("暂无相关视频");
        cfootView = LayoutInflater.from(this).inflate(R.layout.item_video_info_list_foot, null);
        tvCfoot = (TextView) cfootView.findViewById(R.id.video_info_list_foot_tv);
        tvCfoot.setText("暂无更多评论");
        View view = getLayoutInflater().inflate(R.layout.item_video_header, null);
        vListView = (FullListView) view.findViewById(R.id.video_lv);
        tv_info = (TextView) view.findViewById(R.id.video_info_tv);
        tv_see = (TextView) view.findViewById(R.id.see_number_tv);
        cb_praise = (CheckBox) view.findViewById(R.id.v_praise_cb);
        tv_commentNum = (TextView) view.findViewById(R.id.comment_Num);
        cListView = (ListView) findViewById(R.id.video_comment_lv);
        cb_Collection = (CheckBox) view.findViewById(R.id.collection_video_cb);
        iv_comment = (TextView) view.findViewById(R.id.video_jubao_iv);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        layout_bottom = ((LinearLayout)findViewById(R.id.video_bottom_layout));
        commonVideoView = (CommonVideoView) findViewById(R.id.person_video_info_co);

        jcVideoPlayerStandard = (JCVideoPlayerStandard)findViewById(R.id.custom_videoplayer_standard);
        // The player takes the full width and a third of the screen height, for example 640 pixels
        // on a 1920-pixel screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh/3);
        jcVideoPlayerStandard.setLayoutParams(params);

        // Reads video directly, so this call expects the video extra to be present.
        jcVideoPlayerStandard.setUp(video.getVpicurl(),video.getVurl(),0,new Object[]{"动态详情"});
        // The footers and the header are added before setAdapter, which older Android versions
        // require for ListView. The false argument makes these rows unselectable, so item clicks
        // reach only data rows, and the footers use their own click listeners.
        cListView.addFooterView(cfootView, null, false);
        cListView.addHeaderView(view, null, false);
        vListView.addFooterView(vfootView, null, false);
        relateVideoAdapter = new RelateVideoAdapter(VideoInfoAcitivty.this, relateData);
        vListView.setAdapter(relateVideoAdapter);
        cAdapter = new VideoCommentAdapter(this, comData);
        cListView.setAdapter(cAdapter);
        NetworkType.getConnectedType(this);
        et_comment = (EditText)findViewById(R.id.et_Sendmessage);
        // When the field gains focus, a logged-in user can type. Otherwise the key listener is
        // removed so typing has no effect. Losing focus keeps the field focusable for later taps.
        final KeyListener keyListener = et_comment.getKeyListener();
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(VideoInfoAcitivty.this) == 0) {
                        et_comment.setFocusable(true);
                        et_comment.setKeyListener(keyListener);
                    } else { // 未登录
                        et_comment.setKeyListener(null);
                    }
                } else {
                    et_comment.setFocusableInTouchMode(true);
                }
            }
        });

        iv_expression = (ImageView)findViewById(R.id.comment_expression_iv);
        tv_send_word = (Button)findViewById(R.id.bottom_send_message_btn);
        layout_expression = (LinearLayout) findViewById(R.id.expression_bottom_layout);
        // The fragment is placed into the expression container and then hidden, so the panel
        // starts closed, in step with flag being true.
        getSupportFragmentManager().beginTransaction().replace(R.id.expression_bottom_layout,exFragment).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().hide(exFragment).commit();
        // Gives the fragment the comment field as its target.
        exFragment.setExpressionEditText(et_comment);

        shareVideoPop();
        // Fetches the full record for vmid under the current user's relative name. The lists and
        // counters fill in when the response returns.
        findOneVideo(BaseApplication.getUserInfo().getUserRelativeName(), vmid);
        setListener(view);
        jcVideoPlayerStandard.backToOtherListener();

        // 评论的点赞、回复和删除
        cAdapter.setCallBack(new VideoCommentAdapter.CallBack() {
            @Override
            public void setPraise(final int postion, final VideoInfoResult.VideoInfo.VideoComment comment, RadioGroup rgVideoCommentPraise) {
                // The adapter attaches this listener to each row. It acts only when the praise
                // button becomes checked, the comment exists and the user is logged in. It then
                // sends the like for that comment's id and row position.
                rgVideoCommentPraise.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        if (comment != null) {
                            if (i == R.id.rb_comment_praise) {
                                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(VideoInfoAcitivty.this) == 0) {
                                    vmCommClicklike(comment.getId(), postion);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void comment(VideoInfoResult.VideoInfo.VideoComment comment) {
                // Replying to one's own comment is ignored: nothing is focused and pid keeps its
                // value.
                if(TextUtils.equals(comment.getObserverName(),BaseApplication.getUserInfo().getUserRelativeName())){
                    return;
                }
                et_comment.requestFocus();
                inputMethodManager.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT);
                String userName = "";
                // The hint names the reply target by nickname when one is set, and by account name
                // otherwise.
                if (!TextUtils.isEmpty(comment.getObserverNickName())) {
                    userName = comment.getObserverNickName();
                } else {
                    userName = comment.getObserverName();
                }
                et_comment.setHint("回复 ：" + userName);
                // Stored for the send button, which passes it to createVmComment as the reply
                // target.
                pid = comment.getId();
            }

            @Override
            public void delete(int possion, VideoInfoResult.VideoInfo.VideoComment videoComment) {
                // The row is removed only after the server confirms, inside deleteVmComment.
                deleteVmComment(possion,videoComment.getId());
            }
        });
        // The player's back action closes the screen.
        jcVideoPlayerStandard.setCallBack(new JCVideoPlayer.CallBack() {
            @Override
            public void back() {
                finish();
            }
        });
        // The delete button appears only when the stored username equals the video's author id.
        // Otherwise it keeps its layout visibility and gets no listener.
        if (TextUtils.equals(BaseApplication.getUserInfo().getUsername(), video.getAuthorid())) {
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialogFragment.getInstance().showViewConfirm(VideoInfoAcitivty.this,
                            "删除视频",
                            "您确定要删除该视频吗？",
                            "取消",
                            "确定",
                            new AlertDialogFragment.OnButtonListener() {
                                @Override
                                public void onClick(String text) {
                                    // The dialog reports the text of the tapped button, so only
                                    // the confirm label starts the deletion.
                                    if ("确定".equals(text)) {
                                        requestDeleteMV();
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * 删除视频
     */
    private void requestDeleteMV() {
        // Deletes vmid for username. On success, RESULT_OK tells the caller started through invode
        // that the video is gone, and the screen closes. On failure, the server message is shown
        // and the screen stays open.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String taskId) {
                return RequestDiscover.getInstance().deleteVideo(username, vmid);
            }

            @Override
            public void onPostExecute(Serializable serializable, String taskId) {
                Result result = (Result) serializable;
                if (result.getStatus() == 0) {
                    ToastUtil.show("视频删除成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(result.getInfo());
                }
            }
        });
    }

    /**
     * Builds the share popup once. Each of its rows routes to onClick, which maps the row to a
     * setShareInfo index and closes the popup.
     */
    private void shareVideoPop() {
        sPopuwindow = new SelectPopuwindow();
        sView = LayoutInflater.from(this).inflate(R.layout.item_video_share_pop, null);
        sView.findViewById(R.id.share_dynamic_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_group_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_friend_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_weixin_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_weixin_circle_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_qqzone_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_qq_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_sina_tv).setOnClickListener(this);
        sView.findViewById(R.id.share_cancel_tv).setOnClickListener(this);

    }

    /**
     * Wires the header controls, both lists, both footers, the keyboard listener and the send
     * button. view is the inflated header, where the share icon lives.
     */
    private void setListener(View view) {
        cb_praise.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        cb_Collection.setOnClickListener(this);
        commonVideoView.setClickVideoCallBack(this);
        view.findViewById(R.id.shape_video_iv).setOnClickListener(this);
        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(VideoInfoAcitivty.this) == 0) {
                    // The related list has no header, so i indexes relateData directly. The footer
                    // row is unselectable and never reaches this listener.
                    VideoResult.Video video = relateData.get(i);
                    if (video != null) {
                        VideoInfoAcitivty.invode(VideoInfoAcitivty.this, video);
                    }
                }
            }
        });
        // A tapped comment opens the second-level comment screen with that comment and the current
        // video wrapped in one CommentInfo.
        cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(VideoInfoAcitivty.this) == 0) {
                    // 列表带一个头部，位置需减一
                    VideoInfoResult.VideoInfo.VideoComment videoComment = comData.get(i - 1);
                    if (videoComment != null && video != null) {
                        CommentInfo commentInfo = new CommentInfo();
                        commentInfo.setComment(videoComment);
                        commentInfo.setVideo(video);
                        VideoMoreCommentSecondActivity.invode(VideoInfoAcitivty.this,commentInfo);
                    }
                }
            }
        });
        // Each footer opens its full list only when that list has data, so the "none" text shown
        // for an empty list leads nowhere.
        vfootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(VideoInfoAcitivty.this) == 0) {
                    if (!relateData.isEmpty()) {
                        MoreVideoActivity.invode(VideoInfoAcitivty.this);
                    }
                }
            }
        });
        cfootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(VideoInfoAcitivty.this) == 0) {
                    if (!comData.isEmpty()) {
                        if (video != null) {
                            MoreCommentActivity.invode(VideoInfoAcitivty.this,video);
                        }
                    }
                }
            }
        });

        ((KeyboardListenRelativeLayout)findViewById(R.id.video_info_comment)).setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // Only state -3 closes the expression panel and resets flag, which keeps flag in
                // step with the panel's visibility.
                if(state == -3){
                    getSupportFragmentManager().beginTransaction().hide(exFragment).commitAllowingStateLoss();
                    layout_expression.setVisibility(View.GONE);
                    flag = true;
                }
            }
        });

        // Sending needs a login and non-empty text. Empty text shows a toast instead of sending.
        tv_send_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(VideoInfoAcitivty.this) == 0) {
                    String text = et_comment.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        // Length is counted in Java chars, so a text of 141 characters is refused
                        // while one of 140 is sent.
                        if (text.length() > 140) {
                            ToastUtil.show("评论信息不能超过140个汉字");
                            return;
                        }
                        showLoading("评论中...");
                        // pid chooses between a new comment (0) and a reply. The observer argument
                        // is null and username goes in the observered position, in that parameter
                        // order.
                        createVmComment(vmid,pid,null,username,text);
                    } else {
                        ToastUtil.show("评论类容不能为空", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * 判断用户的登录状态(非嵌套dialog)
     * 1：未登陆
     * 0：已登陆
     */
    private int judgeLoginStatusDialog() {
        // Treats the user as logged in when both the stored name and password are non-empty.
        // Otherwise it shows the login prompt and returns 1 at once, without waiting for the
        // user's choice.
        String userName = SharedPreferenceManager.getUserName();
        String userPasswd = SharedPreferenceManager.getUserPassword();
        if (!TextUtils.isEmpty(userName)
                && !TextUtils.isEmpty(userPasswd)) {
            return 0;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(
                VideoInfoAcitivty.this);
        builder.setMessage("请先登录");
        builder.setMessageGravity(Gravity.CENTER);
        builder.setMessageSize(17.0F);
        builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LoginActivity.invoke(VideoInfoAcitivty.this);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
        return 1;
    }

    private void setShareInfo(int viewId) {
        if (video != null) {
            // The shared page link is built from the current user's relative name and the video
            // id, with the cover image as its thumbnail. The five external platform cases use it.
            UMImage image = new UMImage(this, URL.getFileUrl(video.getVpicurl()));
            new UMImage(this, URL.getFileUrl(video.getVurl()));
            UMWeb web = new UMWeb(URL.getVideoUrl(BaseApplication.getUserInfo().getUserRelativeName(), video.getId()));
            web.setTitle("分享一个视频");//标题
            web.setThumb(image);  //缩略图
            web.setDescription("分享一个视频");//描述
            // viewId comes from onClick. 0 posts to the dynamic feed, 1 and 2 forward the video as
            // a chat message, and 3 to 7 go to external platforms. Any other value does nothing.
            switch (viewId) {
                case 0: // 动态
                    String userName = SharedPreferenceManager.getUserName();
                    String userPasswd = SharedPreferenceManager.getUserPassword();
                    // The dynamic post checks the stored credentials itself and sends a user
                    // without them to login instead.
                    if (TextUtils.isEmpty(userName)
                            || TextUtils.isEmpty(userPasswd)) {
                        LoginActivity.invoke(VideoInfoAcitivty.this);
                        return;
                    }
                    ShareDynamic shareDynamic = new ShareDynamic();
                    shareDynamic.setShareImageType(1);// 链接类型
                    shareDynamic.setShareImageUrl(video.getVpicurl());
                    shareDynamic.setShareTitle(video.getBrief());
                    shareDynamic.setShareUrl(URL.getVideoUrl(BaseApplication.getUserInfo().getUserRelativeName(), video.getId()));
                    DynamicAddActivity.invoke(this, 27, null, shareDynamic);
                    break;
                case 1:// 好友
                    translate(43,video);
                    break;
                case 2:// 群组
                    translate(44,video);
                    break;
                case 3:// 微信
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(this).withMedia(web).share();
                    break;
                case 4:// 微信朋友圈
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(this).withMedia(web).share();
                    break;
                case 5:// qq空间
                    new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(this).withMedia(web).share();
                    break;
                case 6:// qq好友
                    new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(this).withMedia(web).share();
                    break;
                case 7:// 新浪微博
                    new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).setCallback(this).withMedia(web).share();
                    break;
                default:
                    break;
            }
        }
    }
    // 跳往聊天消息
    private void translate(int msgType,VideoResult.Video video) {
        // Wraps the video as one chat message of type 22, sent by the current user, whose content
        // is the JSON from getJson. msgType 43 or 44 is passed on to pick the forward target; any
        // other msgType builds the message but opens nothing.
        MessageCon con = new MessageCon();
        con.setMsgType(22);
        con.setUsername(BaseApplication.getUserInfo().getUserRelativeName());
        con.setNickname(BaseApplication.getUserInfo().getNickname());
        con.setContent(getJson(video));
        ArrayList<MessageCon> data = new ArrayList<>();
        data.add(con);
        if (msgType == 43) {
            ForwardMessageActivity.invoke(VideoInfoAcitivty.this, data, 43);
        } else if (msgType == 44) {
            ForwardMessageActivity.invoke(VideoInfoAcitivty.this, data, 44);
        }
    }
    // 返回json字符串
    private String getJson(VideoResult.Video video) {
        // Returns null for a missing video. Otherwise it returns a JSON object with the cover URL,
        // brief, video URL and image type 1. A JSONException is only logged, so the string still
        // holds the keys put before it.
        if (null == video) {
            return null;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("shareImageUrl", video.getVpicurl());
            obj.put("shareTitle", video.getBrief());
            obj.put("shareUrl", video.getVurl());
            obj.put("shareImageType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 获取单个视频信息
     */
    private void findOneVideo(final String uid, final int vmid) {
        // Loads the video detail, the nearby videos and the comments. Either list is replaced only
        // when the response has entries, so an empty list from the server leaves the shown rows in
        // place.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String taskId) {
                return RequestDiscover.getInstance().getVmById(uid, vmid);
            }

            @Override
            public void onPostExecute(Serializable serializable, String taskId) {
                VideoInfoResult result = (VideoInfoResult) serializable;
                if (result.getStatus() == 0) {
                    VideoInfoResult.VideoInfo info = result.getData();
                    if (info != null) {
                        List<VideoResult.Video> videoList = info.getNearVms(); // 附近视频
                        // clear then addAll keeps the list object the adapter already holds.
                        if (videoList != null && videoList.size() > 0) {
                            relateData.clear();
                            relateData.addAll(videoList);
                            relateVideoAdapter.notifyDataSetChanged();
                        }
                        List<VideoInfoResult.VideoInfo.VideoComment> commentList = info.getCommentList(); // 评论列表
                        if (commentList != null && commentList.size() > 0) {
                            comData.clear();
                            comData.addAll(commentList);
                            cAdapter.notifyDataSetChanged();
                        }
                        tv_info.setText(info.getBrief());
                        tv_see.setText((info.getVisites()) + " 次");
                        // A flag value of 1 means set, and any other value unchecks the box.
                        // setChecked sends no request here, because the boxes are given click
                        // listeners.
                        if (info.getIsThisUserClicklike() == 1) { // 自己是否点过赞
                            cb_praise.setChecked(true);
                        } else {
                            cb_praise.setChecked(false);
                        }
                        // The like count is stored as the box's text, and videoClick later parses
                        // it back to adjust it.
                        cb_praise.setText(info.getClicklikes() + "");
                        if(info.getIscollection()==1) {
                            cb_Collection.setChecked(true);
                        } else {
                            cb_Collection.setChecked(false);
                        }
                    }
                }
                // The footer and count texts are set after the status check, so they follow the
                // current lists even when the request fails. With 3 comments, the count reads 共3评论
                // and the footer offers more comments.
                if (comData.isEmpty()) {
                    tvCfoot.setText("暂无更多评论");
                    tv_commentNum.setText("暂无评论");
                } else {
                    tvCfoot.setText("查看更多评论");
                    tv_commentNum.setText("共" + comData.size() + "评论");
                }
                if(relateData.isEmpty()){
                    tvVfoot.setText("暂无相关视频");
                }else{
                    tvVfoot.setText("查看全部");
                }
            }
        });
    }

    // 给视频评论点赞
    private void vmCommClicklike(final int cid, final int position) {
        // On success, adds one to the isclicklike value of the comment at position and redraws.
        // position must still index comData when the response arrives.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String taskId) {
                return RequestDiscover.getInstance().vmCommClicklike(cid);
            }

            @Override
            public void onPostExecute(Serializable serializable, String taskId) {
                Result result = (Result) serializable;
                if (result.getStatus() == 0) {
                    VideoInfoResult.VideoInfo.VideoComment comment = comData.get(position);
                    if (comment != null) {
                        comment.setIsclicklike(comment.getIsclicklike() + 1);
                        cAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    // 给视频点赞
    private void videoClick(final String uid, final int vmid, final int isClickLike) {
        // isClickLike is 1 to like and 0 to unlike. The server message is always shown as a toast.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String taskId) {
                return RequestDiscover.getInstance().VmClickLike(uid, vmid, isClickLike);
            }

            @Override
            public void onPostExecute(Serializable serializable, String taskId) {
                Result result = (Result) serializable;
                ToastUtil.show(result.getInfo());
                if (result.getStatus() == 0) {
                    // On success the count text is parsed and moved by one. For example, 12
                    // becomes 13 on a like and 11 on an unlike.
                    int number = Integer.parseInt(cb_praise.getText().toString());
                    cb_praise.setClickable(true);
                    if (isClickLike == 1) {
                        number += 1;
                    } else {
                        number -= 1;
                    }
                    cb_praise.setText(number + "");
                }
            }
        });
    }

    // 视频评论
    private void createVmComment(final int vmid, final int vmcommentid,
                                 final String observerid, final String observeredid, final String content) {
        // Sends a new comment or a reply. The loading indicator started by the send button is
        // cancelled first, whatever the outcome.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String taskId) {
                VideoCommentSuc result = RequestDiscover.getInstance()
                        .createVmComment(vmid, vmcommentid, observerid, observeredid, content);
                return result;
            }

            @Override
            public void onPostExecute(Serializable serializable, String taskId) {
                cancelLoading();
                VideoCommentSuc suc = (VideoCommentSuc) serializable;
                if (suc.getStatus() == 0) {
                    et_comment.setText(null);
                    // Clearing the text and pid after success makes the next send a new top-level
                    // comment.
                    pid = 0;
                    VideoInfoResult.VideoInfo.VideoComment comment = suc.getData();
                    if (comment != null) {
                        // A top-level comment is appended locally and the count is updated. A
                        // reply triggers a full reload through findOneVideo instead.
                        if (vmcommentid == 0) {
                            comData.add(comment);
                            tv_commentNum.setText("共" + comData.size() + "条评论");
                            if (cAdapter != null) {
                                cAdapter.notifyDataSetChanged();
                            }
                        } else {
                            findOneVideo(BaseApplication.getUserInfo().getUserRelativeName(), vmid);
                        }
                    }
                    // The keyboard is hidden only on success, so a failed send keeps the text for
                    // another try.
                    inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                } else {
                    ToastUtil.show(suc.getInfo());
                }
            }
        });
    }


    /**
     * Collects the video for username. Success checks the box and shows a toast; failure shows the
     * server message.
     */
    private void vCollection(final int vid) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String taskId) {
                return RequestDiscover.getInstance().vmcollection(username, vid);
            }

            @Override
            public void onPostExecute(Serializable serializable, String taskId) {
                Result result = (Result) serializable;
                if (result.getStatus() == 0) {
                    cb_Collection.setChecked(true);
                    ToastUtil.show("收藏成功");
                } else {
                    ToastUtil.show(result.getInfo(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 取消收藏
     *
     * @param vid
     */
    private void cancelCollection(final int vid) {
        // Removes the video from username's collection. Success unchecks the box; failure shows
        // the server message.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String taskId) {
                return RequestDiscover.getInstance().cancelVmCollection(username, vid);
            }

            @Override
            public void onPostExecute(Serializable serializable, String taskId) {
                Result result = (Result) serializable;
                if (result.getStatus() == 0) {
                    cb_Collection.setChecked(false);
                    ToastUtil.show("取消收藏");
                } else {
                    ToastUtil.show(result.getInfo());
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Dispatches clicks from the header controls and the share popup rows. The share rows pass
        // 0 to 7 to setShareInfo in the order it expects, which is not the order of these cases.
        switch (view.getId()) {
            case R.id.v_praise_cb: // 赞
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this) == 0) { // 登录了
                    int i = 0;
                    // A CheckBox has already toggled when its click listener runs, so isChecked
                    // gives the new state. Checked sends a like (1), and unchecked sends an unlike
                    // (0).
                    if (cb_praise.isChecked()) { // 赞了
                        i = 1;
                    } else {
                        i = 0;
                    }
                    videoClick(username, vmid, i);
                } else { // 没登录
                    // A tap by a user who is not logged in is undone by unchecking the box.
                    cb_praise.setChecked(false);
                }
                break;
            case R.id.video_jubao_iv: // 举报
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this) == 0) { // 登录了
                    // Reports the video by its id as a string, along with this class name as a
                    // string.
                    JuBaoFragment.invoke(this, "VideoInfoAcitivty", video.getId()+"");
                }
                break;
            case R.id.collection_video_cb: // 收藏
                if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this) == 0) { // 登录了
                    if (cb_Collection.isChecked()) { // 收藏了
                        vCollection(vmid);
                    } else {
                        cancelCollection(vmid);
                    }
                } else {
                    cb_Collection.setChecked(false);
                }
                break;
            case R.id.shape_video_iv:
                // Shows the popup built in shareVideoPop, animated from the bottom.
                sPopuwindow.showPopupWindowAnimationFronBottom(VideoInfoAcitivty.this, sView, R.id.shape_vb, R.id.shape_ll);
                break;
            case R.id.share_dynamic_tv://动态
                setShareInfo(0);
                sPopuwindow.cancel();
                break;
            case R.id.share_group_tv://群组
                setShareInfo(2);
                sPopuwindow.cancel();
                break;
            case R.id.share_friend_tv://好友
                setShareInfo(1);
                sPopuwindow.cancel();
                break;
            case R.id.share_weixin_tv://微信
                setShareInfo(3);
                sPopuwindow.cancel();
                break;
            case R.id.share_weixin_circle_tv:
                setShareInfo(4);
                sPopuwindow.cancel();
                break;
            case R.id.share_qqzone_tv:
                setShareInfo(5);
                sPopuwindow.cancel();
                break;
            case R.id.share_qq_tv:
                setShareInfo(6);
                sPopuwindow.cancel();
                break;
            case R.id.share_sina_tv:
                setShareInfo(7);
                sPopuwindow.cancel();
                break;
            case R.id.share_cancel_tv:
                sPopuwindow.cancel();
                break;
        }
    }

    /**
     * Formats a millisecond span. A span over 60 whole minutes uses HH:mm:ss, and anything else
     * uses mm:ss. For 3,600,000 ms the minutes are 60, which is not over 60, so mm:ss is used;
     * 3,660,000 ms gives 61 and HH:mm:ss. The Calendar and the formatter use the default time
     * zone.
     */
    private String getShowTime(long time) {

        Calendar ttime = Calendar.getInstance();

        ttime.setTimeInMillis(time);

        SimpleDateFormat dateFormater = time / (60 * 1000) > 60 ?
                new SimpleDateFormat("HH:mm:ss") : new SimpleDateFormat(
                "mm:ss");

        String showTime = dateFormater.format(ttime.getTime());

        return showTime;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Maps the checked state to 1 or 0 and sends the like request with it, as the praise
        // branch of onClick does.
        int i = 0;
        if (b) {
            i = 1;
        } else {
            i = 0;
        }
        videoClick(username, vmid, i);
    }

    /**
     * The back image of the common video view closes the screen.
     */
    @Override
    public void backImage() {
        finish();
    }

    @Override
    public void fullScreen() {
        // Restores the bottom bar and a player one third of the screen high, and locks the screen
        // to portrait.
        layout_bottom.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh/3);
        commonVideoView.setLayoutParams(params);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void normalScreen() {
        // Hides the bottom bar, lets the player fill its parent, and locks the screen to
        // landscape.
        layout_bottom.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        commonVideoView.setLayoutParams(params);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void imageClick() {

    }

    @Override
    public void startPlay() {

    }

    @Override
    public void stopPlay() {

    }

    /**
     * Warns about playing over mobile data. Going back closes the screen. Continuing stops the
     * common video view and replays the video URL through it.
     */
    public void dialogWIFI() {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                VideoInfoAcitivty.this);
        builder.setMessage("你正在使用非wifi网络，播放将产生流量费用");
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                commonVideoView.stop();
                commonVideoView.setShowLayout(104);
                commonVideoView.play(102, 101, video.getVurl());
            }
        });
        builder.create().show();
    }

    /**
     * 删除评论
     *
     * @param position
     * @param id
     */
    private void deleteVmComment(final int position, final int id) {
        // Shows the loading indicator before the request. The row is removed only on success and
        // only if position still indexes comData.
        showLoading("删除中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String taskId) {
                return RequestDiscover.getInstance().deleteVmComment(BaseApplication.getUserInfo().getUserRelativeName(), id);
            }

            @Override
            public void onPostExecute(Serializable serializable, String taskId) {
                cancelLoading();
                Result result = (Result) serializable;
                if (result.getStatus() == 0) {
                    if (position < comData.size()) {
                        comData.remove(position);
                        cAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.show(result.getInfo());
                }
                // The count is rewritten after either outcome, from the current size of comData.
                tv_commentNum.setText("共" + comData.size() + "条评论");
            }
        });
    }
    private ImageView iv_expression;

    /**
     * Every share outcome closes the popup. Success and failure also show a toast, while cancel
     * shows nothing.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        ToastUtil.show("分享成功",Toast.LENGTH_SHORT);
        sPopuwindow.cancel();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtil.show("分享失败", Toast.LENGTH_SHORT);
        sPopuwindow.cancel();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        sPopuwindow.cancel();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }
}
