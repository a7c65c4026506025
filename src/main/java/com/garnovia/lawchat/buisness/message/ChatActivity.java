/*
 * Runs one conversation screen for the peer, group, multi-person chat, subscription or type-11
 * account carried in the launching Intent as a UserLastMsg; its user type selects the title,
 * header button, join bar and input limits. onCreate reads the Intent extras and adds two
 * fragments: a middle one whose list view and adapter show the shared list al, and a bottom one
 * for input. init then pages stored messages from MessageDBManager into al. Every outgoing message
 * is built through SendMessageManager, saved, appended to al and then sent or uploaded. Send
 * results and incoming messages arrive through the brMsg receiver and are merged into al. Results
 * from child screens are routed in onActivityResult, and friend, join and account requests run as
 * background tasks that update the friend database and the views.
 */
package com.garnovia.lawchat.buisness.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.Manifest;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.contacts.subscriber.SubscriberAuthorHomepageActivity;
import com.garnovia.lawchat.buisness.message.add.group.GroupCircleDataActivity;
import com.garnovia.lawchat.buisness.message.add.group.MultiChatDetailActivity;
import com.garnovia.lawchat.buisness.message.stranger.StrangerChatSettingActivity;
import com.garnovia.lawchat.buisness.near.sendcards.CardSendFriendFragment;
import com.garnovia.lawchat.city.view.TuiJianLayout;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.KeFuEntitiy;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.model.entity.msg.GroupNotify;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.SubscriptionEntity;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.Guser;
import com.garnovia.lawchat.model.entity.user.Token;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.service.BindXmpp;
import com.garnovia.lawchat.service.XmppService;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.BitmapUtil;
import com.garnovia.lawchat.utils.CutStringUtils;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.ImageSaveUtils;
import com.garnovia.lawchat.utils.PermissionUtil;
import com.garnovia.lawchat.utils.PicConfirmActivity;
import com.garnovia.lawchat.utils.SoundPlayer;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchat.widget.KeyboardListenRelativeLayout;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchat.widget.dialog.CustomDialogUtil;
import com.garnovia.lawchatlib.imgbrowser.ImagePagerActivity;
import com.garnovia.lawchatlib.imgbrowser.PreViewLongBack;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.StringUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/*
 *聊天类
 */
public class ChatActivity extends BaseActivity implements ChatListView.ChatListViewListenner,View.OnClickListener {
    /**
     * Group membership record of the signed-in user in this group, loaded in init only for user
     * type 2; its shut-up time decides whether the input field and send button are disabled.
     */
    public Guser guser;
    /**
     * Set when a child screen returns result code 17 with sub_fresh; finish then clears it and
     * reports RESULT_FIRST_USER + 16, which is 1 + 16 = 17, with msg_sub_fresh to the caller.
     */
    private boolean FLAG_SUB_FRESH;
    FriendDBManager dbFManager;
    MessageDBManager dbManager;
    GroupDBManager groupDBManager;

    /**
     * Rows per database page; parseMessageCons treats a page with fewer rows than this as the
     * oldest end of the history.
     */
    public static int pageSize = 20;
    /**
     * Zero-based page index for readDbList. onScrollTop increments it each time the list reaches
     * the top, so the second load asks for page 1.
     */
    private int page = 0;

    /**
     * Timestamped jpg path that selectPicFromCamera passes to PicConfirmActivity as the capture
     * target.
     */
    private String cameraFilePath = null;
    /**
     * Messages backing the middle fragment's adapter. New messages are appended at the end, and
     * older pages are inserted at the front. The synchronized wrapper makes single add, get and
     * clear calls atomic.
     */
    public List<MessageCon> al = Collections.synchronizedList(new ArrayList<MessageCon>());
    /**
     * Conversation target read from the "toUser" extra. getUserType() values 1, 2, 3, 8 and 11
     * each get their own handling in init and onClickEvent, and type 11 may have its user name
     * replaced by requestKefuUserName.
     */
    public UserLastMsg toUser = null;
    /**
     * Day-distance label of the message handled just before in parseMessageCons, kept between
     * pages so a label change across a page boundary is still detected.
     */
    String strTimeIndex = "";
    /**
     * Gate for addMessage and refreshUI. Nothing in this class sets it to false, so new messages
     * are appended and scrolled to.
     */
    private boolean isAddMsgTolist = true;

    /**
     * Built in init by initSendMessageManager. The getMessage* builders and all send paths call
     * it, so they can run only after init; its callback writes each send outcome back to the
     * database.
     */
    private SendMessageManager sendMM = null;

    KeyboardListenRelativeLayout keyboardListenLayout;

    /**
     * Static user name of the conversation on screen. It is set in onCreate and again when a
     * type-11 account is assigned, and cleared in onDestroy, so other classes can check which chat
     * is open.
     */
    public static String TARGET_USER_NAME;

    private Context context = null;
    /**
     * From the "search" extra. When true, init loads the page around toUser's message id instead
     * of the newest page.
     */
    private boolean isFromSearch = false;

    ChatMiddleFragment fmChatMiddle;
    ChatBottomFragment fmChatBottom;
    ImageView ivBG;

    public boolean isSnapChat = false;

    private RelativeLayout layout_stranger;//陌生人提示
    private TextView msg_stranger_chat_add_attention;
    private TextView msg_stranger_chat_add_friend;
    private TextView tvJoin;//加入圈子

    /**
     * From the "joinCircleType" extra, defaulting to 0. Any value above zero makes the three join
     * helpers call applyEnjoyGroup directly and skip their preliminary request.
     */
    private int joinCircleType = 0;

    private LinearLayout l_tuijian;

    /**
     * Chooses which join request tvJoin and the isOpenChat start trigger: 1 createAttention, 2
     * joinCitycircle, 3 createThemeofusermap. 0 (the default) hides tvJoin for groups.
     */
    private int category;//关注or创建圈子
    /**
     * From the "type" extra. A value of 1 makes onCreate add a TuiJianLayout to l_tuijian and show
     * it.
     */
    private int type;
    /**
     * Circle identifier passed to the join requests. joinCitycircle parses it as an int.
     */
    private String circleNo;
    /**
     * Filled in onCreate by isCpuSupport() from the device ABI list.
     */
    public boolean isCpuSupport;

    //定义请求类型
    public static final int REQUEST_CODE_SEND_RED_PACKET = 1;
    /**
     * onActivityResult compares the LOCATION, CALL_AUDIO_AND_VIDEO, SEND_RED_PACKET and QUIT
     * values against resultCode, not requestCode, so screens that produce those results must
     * return them as result codes.
     */
    public static final int REQUEST_CODE_PIC = 1001;
    public static final int REQUEST_CODE_CAMERA = 1002;
    public static final int REQUEST_CODE_PIC_SNAP = 1003;
    public static final int REQUEST_CODE_CAMERA_SNAP = 1004;
    public static final int REQUEST_CODE_LOCATION = 1005;
    public static final int REQUEST_CODE_CALL_AUDIO_AND_VIDEO = 1006;
    public static final int REQUEST_CODE_CARD = 1008;
    public static final int REQUEST_CODE_QUIT = 9001;

    //跳转发送聊天页面
    public static void invoke(Activity activity, UserLastMsg toUser) {
        // Each launcher uses FLAG_ACTIVITY_CLEAR_TOP and request code 0, so results this screen
        // sets in finish reach the caller under code 0. An empty isItemFriend and joinCircleType 1
        // give the default subscription button path and direct group joins.
        Intent it = new Intent(activity, ChatActivity.class);
        it.putExtra("toUser", toUser);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("isItemFriend", "");
        it.putExtra("joinCircleType", 1);
        activity.startActivityForResult(it, 0);
    }

    //跳转发送聊天页面
    public static void invokeOpenSpeak(Activity activity, UserLastMsg toUser) {
        // Same extras as invoke plus isSpeak true, which onCreate forwards to the bottom fragment
        // as an argument Bundle.
        Intent it = new Intent(activity, ChatActivity.class);
        it.putExtra("toUser", toUser);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("isItemFriend", "");
        it.putExtra("joinCircleType", 1);
        it.putExtra("isSpeak", true);
        activity.startActivityForResult(it, 0);
    }

    //跳转发送聊天页面
    public static void invoke(Activity activity, UserLastMsg toUser,int joinCircleType,int category,String circleNo) {
        // The caller supplies joinCircleType, category and circleNo, which drive the tvJoin
        // visibility and the join request chosen on click.
        Intent it = new Intent(activity, ChatActivity.class);
        it.putExtra("toUser", toUser);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("isItemFriend", "");
        it.putExtra("joinCircleType", joinCircleType);
        it.putExtra("category",category);
        it.putExtra("circleNo",circleNo);
        activity.startActivityForResult(it, 0);
    }
    //跳转发送聊天页面
    public static void invoke(Activity activity, UserLastMsg toUser,int joinCircleType,int category,String circleNo,boolean isOpenChat) {
        // Adds isOpenChat, which makes onCreate start the category's join request right after
        // init, with no click needed.
        Intent it = new Intent(activity, ChatActivity.class);
        it.putExtra("toUser", toUser);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("isItemFriend", "");
        it.putExtra("joinCircleType", joinCircleType);
        it.putExtra("category",category);
        it.putExtra("circleNo",circleNo);
        it.putExtra("isOpenChat",isOpenChat);
        activity.startActivityForResult(it, 0);
    }
    //订阅跳转发送聊天页面
    public static void invokeSub(Activity activity, UserLastMsg toUser) {
        // Puts the same extras as invoke(Activity, UserLastMsg). Because isItemFriend is empty,
        // the subscription header button takes the invokeNotif path.
        Intent it = new Intent(activity, ChatActivity.class);
        it.putExtra("toUser", toUser);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("isItemFriend", "");
        it.putExtra("joinCircleType", 1);
        activity.startActivityForResult(it, 0);
    }

    /**
     * Adds "type"; a value of 1 shows the TuiJianLayout strip. category stays 0, so tvJoin is
     * hidden for groups.
     */
    public static void invoke(Activity activity, UserLastMsg toUser,int type) {
        Intent it = new Intent(activity, ChatActivity.class);
        it.putExtra("toUser", toUser);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("isItemFriend", "");
        it.putExtra("joinCircleType", 1);
        it.putExtra("type", type);
        activity.startActivityForResult(it, 0);
    }

    /**
     * When isItemFriend equals the literal "isItemFriend", the type-8 header button opens
     * SubscriberAuthorHomepageActivity.invoke instead of invokeNotif.
     */
    public static void invokeSub(Activity activity, UserLastMsg toUser,String isItemFriend) {
        Intent it = new Intent(activity, ChatActivity.class);
        it.putExtra("toUser", toUser);
        it.putExtra("isItemFriend", isItemFriend);
        it.putExtra("joinCircleType", 1);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(it, 0);
    }

    /**
     * Sets no joinCircleType, so it reads as 0 and joins go through the preliminary request. With
     * "search" true, init positions the list on toUser's msgId.
     */
    public static void invokeFromSearch(Activity activity, UserLastMsg toUser) {
        Intent it = new Intent(activity, ChatActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("toUser", toUser);
        it.putExtra("search", true);
        activity.startActivityForResult(it, 0);
    }

    /**
     * Copies the nickname, user name, user type, nature name and avatar into a new UserLastMsg;
     * its other fields keep their defaults.
     */
    public static void invoke(Activity activity, User toUser) {
        UserLastMsg user = new UserLastMsg();
        user.setNickName(toUser.getNickname());
        user.setUserName(toUser.getUsername());
        user.setUserType(toUser.getUserType());
        user.setNaturename(toUser.getNaturename());
        user.setHead(toUser.getAvatarfile());
        invoke(activity, user);
    }

    /**
     * Same field copy as the User overload, then forwards the type extra.
     */
    public static void invoke(Activity activity, User toUser,int type) {
        UserLastMsg user = new UserLastMsg();
        user.setNickName(toUser.getNickname());
        user.setUserName(toUser.getUsername());
        user.setUserType(toUser.getUserType());
        user.setNaturename(toUser.getNaturename());
        user.setHead(toUser.getAvatarfile());
        invoke(activity, user,type);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed before any view work; the result only lands in the public field.
        isCpuSupport=isCpuSupport();
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.garnovia.lawchat.buisness.message.receiver.MessageReceiver");
        intent.addAction("garnovia.lawchat.msg.login.type");
        intent.addAction("garnovia.lawchat.msg.logout.type");
        // The receiver accepts only senders holding Manifest.permission.APP_BROADCAST. It is
        // unregistered in onDestroy.
        registerReceiver(brMsg, intent, Manifest.permission.APP_BROADCAST, null);

        setContentView(R.layout.activity_chat);
        toUser = (UserLastMsg) getIntent().getSerializableExtra("toUser");
        // Publishes the peer name statically for the lifetime of this screen.
        TARGET_USER_NAME = toUser.getUserName();
        isFromSearch = getIntent().getBooleanExtra("search", false);
        joinCircleType = getIntent().getIntExtra("joinCircleType",0);
        category = getIntent().getIntExtra("category",0);
        circleNo = getIntent().getStringExtra("circleNo");
        layout_stranger = (RelativeLayout) findViewById(R.id.msg_chat_stranger_layout);
        msg_stranger_chat_add_attention = (TextView) findViewById(R.id.msg_stranger_chat_add_attention);
        msg_stranger_chat_add_friend = (TextView) findViewById(R.id.msg_stranger_chat_add_friend);
        l_tuijian=(LinearLayout)findViewById(R.id.l_tuijian);
        type = getIntent().getIntExtra("type",0);
        // Only type 1 inflates and shows the TuiJianLayout strip; every other value hides the
        // container.
        if(type==1){
            TuiJianLayout tuiJ=new TuiJianLayout(this);
            l_tuijian.addView(tuiJ);
            l_tuijian.setVisibility(View.VISIBLE);
        }else{
            l_tuijian.setVisibility(View.GONE);
        }
        tvJoin = (TextView) findViewById(R.id.tvJoin);
        if (toUser == null) {
            finish();
            return;
        }

        requestIgnoreBattryO();

        //打开聊天时取消消息通知
        NotificationTool.cleanNotification(BaseApplication.getAppContext());


        // The three database managers must exist before init, requestUserToken and the receivers
        // use them.
        dbManager = new MessageDBManager();
        dbFManager = new FriendDBManager();
        groupDBManager = new GroupDBManager();


        ivBG = (ImageView) findViewById(R.id.ivBg);

        fmChatMiddle = new ChatMiddleFragment();
        fmChatBottom = new ChatBottomFragment();

        // The Bundle is attached only when isSpeak is true, so the bottom fragment otherwise gets
        // no arguments.
        boolean isSpeak = getIntent().getBooleanExtra("isSpeak",false);
        if(isSpeak){
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSpeak",isSpeak);
            fmChatBottom.setArguments(bundle);
        }


        // commitAllowingStateLoss commits even if state was already saved, at the cost of losing
        // the transaction on restore. The fragments are attached asynchronously.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fmChatMiddle, fmChatMiddle).commitAllowingStateLoss();

        getSupportFragmentManager().beginTransaction().add(R.id.fmChatBottom,
                fmChatBottom).commitAllowingStateLoss();



        /**用来监听键盘的*/
         keyboardListenLayout = (KeyboardListenRelativeLayout) findViewById(R.id.kLR);
        // Camera and microphone permissions are requested up front for the photo, video and voice
        // features.
        PermissionUtil.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"});

        // init needs toUser, the managers and both fragment instances set above.
        init();

        boolean isOpenChat = getIntent().getBooleanExtra("isOpenChat", false);
        // Runs the same category dispatch as a tvJoin click. For example, category 2 with circleNo
        // "15" calls joinCitycircle("15").
        if (isOpenChat) {
            switch (category) {
                case 1:
                    createAttention(circleNo);
                    break;
                case 2:
                    joinCitycircle(circleNo);
                    break;
                case 3:
                    createThemeofusermap(circleNo);
                    break;
                default:
                    break;
            }
        }

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click sends 20 text messages labelled with the click counter and the loop
                // index. The first click sends "0=send =0" through "0=send =19", then the counter
                // becomes 1.
                for (int i = 0; i < 20; i++) {
                    sendMessageTxt(indextt+"=send ="+i, false);
                }
                indextt++;
            }
        });

        // Runs last, after init has saved a User row for this name when none was found; the lookup
        // in requestUserToken relies on that.
        requestUserToken();
    }


    private void requestUserToken() {
        // Only one-to-one chats (type 1) need a token. A request is made only when the stored user
        // has none, and on status 0 the token is saved to the friend database in the background.
        // onPostExecute just casts the result.
        if (toUser.getUserType() == 1) {
            final FriendDBManager friendDBManager = new FriendDBManager();
            final User user = friendDBManager.getUser(toUser.getUserName());
            if (TextUtils.isEmpty(user.getToken())) {
                putAsyncTask(new BaseAsyncTask.Listenner() {
                    @Override
                    public Serializable doInBackground(String param) {
                        Token.TokenResult result = RequestAction.getInstance().reequestToken(toUser.getUserName());
                        if (result.getStatus() == 0) {
                            user.setToken(result.getData());
                            friendDBManager.saveUser(user);
                        }
                        return result;
                    }

                    @Override
                    public void onPostExecute(Serializable result, String param) {
                        Token.TokenResult tokenResult = (Token.TokenResult) result;
                    }
                });
            }

        }
    }

    private void init() {

        // Makes sure the friend database has a row for the target, built from toUser's name,
        // nickname and head, so later getUser lookups find it.
        User tu = dbFManager.getUser(toUser.getUserName());
        if (tu == null) {
            User user = new User();
            user.setUsername(toUser.getUserName());
            user.setNickname(toUser.getNickName());
            user.setAvatarfile(toUser.getHead());
            dbFManager.saveUser(user);
        }

        context = this;

        if (toUser.getUserType() == 1) {
            // Relation 1 hides the stranger bar. Otherwise the bar is hidden for the signed-in
            // user and for account "1001001". Relation 3 relabels the two buttons as reject and
            // agree, which onClick routes to rejectFriend and agreeFriend; any other relation
            // shows only the add-friend button.
            if (getRelation(toUser.getUserName()) == 1) {
                layout_stranger.setVisibility(View.GONE);
            } else {
                if(TextUtils.equals(toUser.getUserName(),BaseApplication.getUserInfo().getUsername())){
                    layout_stranger.setVisibility(View.GONE);
                }else if(TextUtils.equals(toUser.getUserName(),"1001001")){
                    layout_stranger.setVisibility(View.GONE);
                }else{
                    layout_stranger.setVisibility(View.VISIBLE);
                    if (getRelation(toUser.getUserName()) == 3) {
                        layout_stranger.setVisibility(View.VISIBLE);
                        msg_stranger_chat_add_attention.setVisibility(View.VISIBLE);
                        msg_stranger_chat_add_attention.setText("拒绝");
                        msg_stranger_chat_add_friend.setText("同意");
                    } else {
                        msg_stranger_chat_add_attention.setVisibility(View.GONE);
                        msg_stranger_chat_add_friend.setText("+好友");
                    }
                }

            }

            setTitle(toUser.showUserName());
        } else if (toUser.getUserType() == 2) {
            setTitle(toUser.showGroupName());
            // tvJoin is shown when the user is not yet a member (relation other than 1), but
            // category 0 always hides it afterwards.
            if (getRelation(toUser.getUserName()) == 1) {
                tvJoin.setVisibility(View.GONE);
            } else {
                tvJoin.setVisibility(View.VISIBLE);
            }
            if(category == 0){
                tvJoin.setVisibility(View.GONE);
            }

            guser = groupDBManager.getGuser(toUser.getUserName(), BaseApplication.getUserInfo().getUsername());
            if (guser != null) {
                // A positive shut-up time or -1 disables the input field and send button and fills
                // the field with a muted notice; 0 and other negatives leave input enabled. The
                // bottom fragment's views must exist at this point.
                if (guser.getShutupTime() > 0) {
                    long t = (guser.getShutupTime() / 1000 / 60);
                    fmChatBottom.etSendmessage.setEnabled(false);
                    fmChatBottom.etSendmessage.setText("禁言中...");
                    fmChatBottom.btnSend.setEnabled(false);
                } else if (guser.getShutupTime() == -1) {
                    fmChatBottom.etSendmessage.setEnabled(false);
                    fmChatBottom.etSendmessage.setText("禁言中...");
                    fmChatBottom.btnSend.setEnabled(false);
                }
            }

        }
        else if (toUser.getUserType() == 3) {
            setTitle("多人聊天");
        }
        else if (toUser.getUserType() == 8 && toUser.getSubscript() != null) {
            setTitle(toUser.getSubscript().getSubname());
        }
        else if (toUser.getUserType() == 11) {
            tvJoin.setVisibility(View.GONE);
            setTitle(toUser.showUserName());
            // Type 11 chats fetch the account to talk to from the server; the reply may replace
            // toUser's user name after this point.
            requestKefuUserName();
        }

        al = this.al;
        // initData marks messages read and loads the background. Then the first page is loaded:
        // around the searched message when coming from search, otherwise page 0 scrolled to the
        // bottom.
        initData();
        if (isFromSearch) {
            readDbListById(toUser.getMsgId(), false);
        } else {
            readDbList(page, true);
        }

        // Built after readDbList is queued but before any send method can run.
        initSendMessageManager();


        // brCleanMsg is registered here, after the early return for a null toUser in onCreate, and
        // is unregistered in onDestroy.
        context.registerReceiver(brCleanMsg, new IntentFilter("lawchat.buisness.message.add.group.clean_msg"), Manifest.permission.APP_BROADCAST, null);

        onClickEvent();

        findViewById(R.id.btnTest).setOnClickListener(new View.OnClickListener() {
            // Ticks every 500 ms for up to Integer.MAX_VALUE ms, sending the fixed video path with
            // zero duration on each tick. It is stored in testTimer so onDestroy can cancel it.
            CountDownTimer cd = testTimer = new CountDownTimer(Integer.MAX_VALUE, 500) {
                int index = 0;

                @Override
                public void onFinish() {

                }

                @Override
                public void onTick(long millisUntilFinished) {
                    index++;
                    sendMessageVideo("/storage/emulated/0/LLW/LawChat/demo1/msg_video/video_124fcb3a0340f9e995c7bacb8f3bdcaa1861263831.mp4",0);//上传视频
                }
            };

            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // The button label doubles as the state: one label starts the timer and switches
                // the label, the other cancels it and switches back.
                if ("开始循环发送".equals(tv.getText().toString())) {
                    tv.setText("停止循环发送");
                    cd.start();
                } else {
                    tv.setText("开始循环发送");
                    cd.cancel();
                }
            }
        });
    }

    /**
     * Click counter used as the prefix of the button2 message texts.
     */
    int indextt = 0;

    private CountDownTimer testTimer;

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void finish() {
        // Marks the whole conversation read before leaving, so the list screen sees no unread
        // count for it.
        dbManager.setMessageHasRead(toUser.getUserName());

        if (FLAG_SUB_FRESH) {
            FLAG_SUB_FRESH = false;
            Intent intent = new Intent();
            intent.putExtra("msg_sub_fresh", true);
            setResult(Activity.RESULT_FIRST_USER + 16, intent);
        }

        // A tag of 2 is set by applyEnjoyGroup after a successful join. If both conditions hold,
        // this RESULT_OK replaces the code-17 result set above, because the last setResult before
        // super.finish wins.
        if (tvJoin.getVisibility() == View.GONE && tvJoin.getTag() != null && (int) tvJoin.getTag() == 2) {
            Intent intent = new Intent();
            intent.putExtra("isAddSuccess", true);
            setResult(Activity.RESULT_OK, intent);
        }

        super.finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored Intent; toUser, the list and the fragments keep the data loaded
        // in onCreate.
        setIntent(intent);
    }

    private void onClickEvent() {

        // Guests get no click handlers at all: the stranger buttons, the header button and tvJoin
        // stay inert.
        if (BaseApplication.getUserInfo().isGuest()) {
            return;
        }
        msg_stranger_chat_add_friend.setOnClickListener(this);
        msg_stranger_chat_add_attention.setOnClickListener(this);

        if (toUser.getUserType() == 1) {
            setTitleRightBtn(R.drawable.sy_gerenzhongxin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userName = toUser.getUserName();
                    // Friends and account "1001001" open the chat settings screen; any other peer
                    // opens the stranger settings with mode 0.
                    if (getRelation(userName) == 1) {
                        ChatSetingFragment.invode(ChatActivity.this, userName);
                    } else {
                        if(TextUtils.equals(toUser.getUserName(),"1001001")){
                            ChatSetingFragment.invode(ChatActivity.this, userName);
                        }else{
                            StrangerChatSettingActivity.invode(ChatActivity.this, 0, userName);
                        }

                    }
                }
            });
        } else if (toUser.getUserType() == 2) {
            String userName = toUser.getUserName();
            setTitleRightBtn(R.drawable.txl_duorenduihua_01, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Group and multi-person screens get the room id obtained by cutting the user
                    // name with CutStringUtils.substringBeforeLast.
                    GroupCircleDataActivity.invoke(ChatActivity.this, CutStringUtils.substringBeforeLast(toUser.getUserName()));

                }
            });
        } else if (toUser.getUserType() == 3) {
            setTitleRightBtn(R.drawable.txl_duorenduihua_01, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultiChatDetailActivity.invoke(ChatActivity.this, CutStringUtils.substringBeforeLast(toUser.getUserName()));
                }
            });
        } else if (toUser.getUserType() == 8) {
            setTitleRightBtn(R.drawable.sy_gerenzhongxin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubscriptionEntity.Subscript subscript = toUser.getSubscript();
                    // A missing Subscript makes the button do nothing.
                    if (subscript != null && "isItemFriend".equals(getIntent().getStringExtra("isItemFriend"))) {
                        SubscriberAuthorHomepageActivity.invoke(ChatActivity.this, subscript.getSubname(), subscript.getSubId(), 0, true);
                    } else if (subscript != null) {
                        SubscriberAuthorHomepageActivity.invokeNotif(ChatActivity.this, subscript.getSubname(), subscript.getSubId(), 0, true);
                    }

                }
            });
        }

        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same category dispatch as the isOpenChat start in onCreate; category 0 does
                // nothing.
                switch (category) {
                    case 1:
                        createAttention(circleNo);
                        break;
                    case 2:
                        joinCitycircle(circleNo);
                        break;
                    case 3:
                        createThemeofusermap(circleNo);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Returns 0 when no row exists, otherwise the stored relation. The callers treat 1 as a friend
     * or member and 3 as a pending incoming request.
     */
    private int getRelation(String userName) {
        User user = this.dbFManager.getUser(userName);
        if (user == null) return 0;
        return user.getRelation();
    }

    /**
     * Runs from init and on every onResume. The background step marks the chat read, loads this
     * chat's background image, falls back to the signed-in user's own background when none is set,
     * and refreshes the at-me tab. The UI step shows the image with memory and disk caching and a
     * plain background drawable on failure.
     */
    private void initData() {
        final DisplayImageOptions optionImg = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageOnFail(R.drawable.shape_chat_background)
                .build();
        BaseAsyncTask.Listenner task = new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String param) {
                String bg = (String) result;
                ImageLoader.getInstance().displayImage(bg, ivBG, optionImg);
            }

            @Override
            public Serializable doInBackground(String param) {
                dbManager.setMessageHasRead(toUser.getUserName());
                String bg = dbFManager.getBgImage(toUser.getUserName());
                if (bg == null)
                    bg = dbFManager.getBgImage(BaseApplication.getUserInfo().getUsername());

                // 更新@我的列表
                dbFManager.setMessageAtMeTab(toUser.getUserName());

                return bg;
            }
        };

        putAsyncTask(task);
    }

    private void initSendMessageManager() {
        sendMM = new SendMessageManager(this,
                new SendMessageManager.SendMessageManagerListenner() {
                    @Override
                    public void onSend(MessageCon messageCon,int errCode) {
                        dbManager.updateChatCon(messageCon);
                    }
                });
    }

    public void entryPicturePage(MessageCon m) {
        User user=null;
        ArrayList<String> selectedUriList = new ArrayList<String>();
        int currentItem = 0;
        int i = 0;
        for (MessageCon mm : al) {
            // Snapchat images (snapchat == 1) and non-image messages are excluded. For example, if
            // al holds text, image A, a snap image and image B, tapping B gives the list [A, B]
            // and currentItem 1.
            if (mm.getMsgType() == 1 && mm.getSnapchat() != 1) {
                if (mm.equals(m)) {
                    currentItem = i;
                }
                selectedUriList.add(URL.getFileUrl(mm.getFileUrl()));
                i++;
            }
        }
        // The viewer opens only when the sender's row exists in the friend database; otherwise the
        // tap does nothing.
        user= dbFManager.getUser(UserNameUtil.getCutName(m.getFromUser()));
        if(user!=null){
            String industry=user.getMyindustry();
            ImagePagerActivity.invoke(currentItem,
                    selectedUriList, this,m.getFromUser(),
                    18,m.getUserHead(),industry,user.getSex(),String.valueOf(user.getViplevel()),String.valueOf(user.getLevel()),imgPreLongClickBack);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-running initData after returning from another screen picks up a changed background
        // and clears messages that arrived while away.
        initData();
    }



    /**
     * Long-press actions from the image viewer: save the bitmap to the gallery, or create a
     * collected-image entry stamped with the current time.
     */
    PreViewLongBack.ImgPreLongClickBack imgPreLongClickBack=new PreViewLongBack.ImgPreLongClickBack() {
        @Override
        public void setPreImgSaveToPhoto(Bitmap bitmap, String fileUrl, String infoContent) {
            ImageSaveUtils.saveImgToPhoto(ChatActivity.this,bitmap,infoContent);
        }

        @Override
        public void setPreImgSaveToCollect(String imageUrl, ArrayList<String> tag, String naturalname, String nickName, String username, String springTime, String industry) {
            ImageSaveUtils.createCollecImg(context, imageUrl, naturalname, nickName, System.currentTimeMillis(), username, springTime, industry, tag);
        }
    };

    private void readDbList(int page, boolean isBT) {
        // The page parameter shadows the field, so the captured value is the index requested at
        // call time, and isBT picks between scrolling to the bottom and keeping position.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String param) {
                parseMessageCons(result, isBT);

            }

            @Override
            public Serializable doInBackground(String param) {
                ArrayList<MessageCon> mcs = (ArrayList<MessageCon>) dbManager.getChatCon(toUser.getUserName(),
                        page, true, pageSize);
                return mcs;
            }
        });
    }

    private void readDbListById(final int id, boolean isBT) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String param) {
                // After the page around the id is merged, the row with a matching _id is selected.
                // If it is not in the loaded page, the list keeps the position parseMessageCons
                // gave it.
                parseMessageCons(result, isBT);


                for (int i = 0; i < al.size(); i++) {
                    MessageCon mc = al.get(i);
                    if (mc.get_id() == id) {
                        fmChatMiddle.recView.setSelection(i);
                        break;
                    }
                }

            }

            @Override
            public Serializable doInBackground(String param) {
                return (ArrayList<MessageCon>) dbManager.getChatCon(toUser.getUserName(), id, pageSize);
            }
        });
    }

    private String[] PERMISSIONS_CONTACT = {
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS"
    };

    /**
     * Remembers whether the latest page load was bottom-anchored; onSizeChange uses it to keep the
     * list pinned to the newest message.
     */
    private boolean isBT = false;


    /**
     * Last message handled by parseMessageCons. It persists across pages so the next page can flag
     * it when the day label changes.
     */
    MessageCon lastMessage = null;

    /**
     * Called on the main thread with one page from the database. Each message gets a day label,
     * and the previously handled message is flagged to show its label when the new one's label
     * differs. Each message is then inserted at index 0. For example, labels Today, Today,
     * Yesterday flag only the second message, and the list ends with the third message first.
     */
    private void parseMessageCons(Serializable result, boolean isBT) {
        this.isBT = isBT;
        ArrayList<MessageCon> mcs = (ArrayList<MessageCon>) result;
        // A null page is treated as empty, so the end-of-history and loading-complete steps still
        // run.
        if (mcs == null) {
            mcs = new ArrayList<MessageCon>();
        }

        for (MessageCon mc : mcs) {
            long l = StringUtil.getLong(mc.getSendTime());
            String head = DateUtil.getDistanceDayForList(l);
            mc.setSendTimeDistance(head);
            if (lastMessage != null) {
                if (!strTimeIndex.equals(head)) {
                    lastMessage.setShowTimeDistance(true);
                }
            }
            strTimeIndex = head;
            lastMessage = mc;
            al.add(0, mc);
        }
        // A page shorter than pageSize means the history is exhausted. Top loading is switched off
        // and the oldest message shows its label. With pageSize 20, a 7-row page triggers this,
        // and so does a 0-row page when an earlier page set lastMessage.
        if (lastMessage != null && mcs.size() < pageSize) {
            fmChatMiddle.recView.setOnLoadingToTop(this, false);
            lastMessage.setShowTimeDistance(true);
            fmChatMiddle.iAdapter.notifyDataSetChanged();
        }

        // Bottom-anchored loads jump to the newest row. Pages loaded from the top select index
        // mcs.size(), so after 20 rows are prepended the old top row, now at index 20, stays in
        // view.
        if (isBT) {
            fmChatMiddle.recView.scrollToBottom(al.size());
        } else {
            fmChatMiddle.recView.setSelection(mcs.size());
        }

        // Lets the list accept the next scroll-to-top request.
        fmChatMiddle.recView.loadingComplete();

    }

    @Override
    public void onScrollTop() {
        // Loads the next older page; the reply is prepended by parseMessageCons without scrolling
        // to the bottom.
        page++;
        readDbList(page, false);
    }

    @Override
    public void onSizeChange(int size) {
        // While the latest load was bottom-anchored, every size change (such as the keyboard
        // opening) re-scrolls to the newest row after a delay.
        if (isBT) {
            fmChatMiddle.recView.scrollToBottomDelay(al.size());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any voice clip still playing when the screen is no longer visible.
        SoundPlayer.getInstance().stopPlay();
    }

    @Override
    protected void onDestroy() {
        // Clears the static peer name first, so other classes stop treating this chat as open,
        // then releases both receivers and the repeating send timer and sends the "destory" target
        // to XmppService.
        TARGET_USER_NAME = null;
        if (brMsg != null)
            unregisterReceiver(brMsg);

        unregisterReceiver(brCleanMsg);

        if (testTimer != null) {
            testTimer.cancel();
        }

        Intent it = new Intent(this, XmppService.class);
        it.putExtra("target", "destory");
        startService(it);

        super.onDestroy();
    }

    public void selectPicFromCamera(boolean snap) {
        // Requires mounted external storage. The capture file is MSG_IMAGE_PATH plus the current
        // epoch milliseconds plus ".jpg", so each shot gets a new name.
        if (!FileUtil.getSDCardMount()) {
            ToastUtil.show("SD卡不存在，不能拍照");
            return;
        }

        cameraFilePath = FileUtil.MSG_IMAGE_PATH
                + new Date().getTime() + ".jpg";

        // The snap flag only picks the request code; onActivityResult later maps
        // REQUEST_CODE_CAMERA_SNAP to a snapchat image.
        if (snap) {
            PicConfirmActivity.invoke(this, REQUEST_CODE_CAMERA_SNAP, cameraFilePath, false);
        } else {
            PicConfirmActivity.invoke(this, REQUEST_CODE_CAMERA, cameraFilePath, false);
        }
    }

    public void selectPicFromPicture(boolean snap) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            // Picking goes through PicConfirmActivity with TEMP_IMAGE_PATH and the flag true; any
            // exception ends in an error toast.
            if (snap) {
                PicConfirmActivity.invoke(this, REQUEST_CODE_PIC_SNAP, FileUtil.TEMP_IMAGE_PATH, true);
            } else {
                PicConfirmActivity.invoke(this, REQUEST_CODE_PIC, FileUtil.TEMP_IMAGE_PATH, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("无法进入相册");
        }
    }

    private String getPicUri(Uri data) {
        // Reads the DATA column of the first row for content URIs. When the resolver returns no
        // cursor, the URI's own path is used as a file path.
        Cursor cursor = getContentResolver().query(data, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String picUri = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
            return picUri;
        }

        return new File(data.getPath()).getAbsolutePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The if-else chain routes by request or result code and only the first matching branch
        // runs. The independent checks after it then always run, except for the QUIT result, which
        // returns early. Any exception is caught and printed, so a bad extra cannot crash the
        // screen.
        try {
            String picUri = null;
            // A child returning REQUEST_CODE_QUIT as its result makes this chat finish with
            // RESULT_OK as well.
            if (resultCode == REQUEST_CODE_QUIT) {
                setResult(RESULT_OK);
                finish();
                return;
            } else if (requestCode == REQUEST_CODE_PIC) {
                if (data != null) {
                    ArrayList<String> picList =
                            data.getStringArrayListExtra("intent_selected_picture");
                    // The loop index becomes part of the compressed temp file name, so images in
                    // one batch do not share a file: three picks give indices 0, 1 and 2.
                    int i = 0;
                    for (String s : picList) {
                        sendMessageImg("" + i, s, false);
                        i++;
                    }
                }
            } else if (requestCode == REQUEST_CODE_PIC_SNAP) {
                if (data != null) {
                    ArrayList<String> picList =
                            data.getStringArrayListExtra("intent_selected_picture");
                    int i = 0;
                    for (String s : picList) {
                        sendMessageImg("" + i, s, true);
                        i++;
                    }
                }
            } else if (requestCode == REQUEST_CODE_CAMERA || resultCode == REQUEST_CODE_CAMERA) {
                if (data != null) {
                    ArrayList<String> picList =
                            data.getStringArrayListExtra("intent_selected_picture");
                    sendMessageImg("1", picList.get(0), false);
                }
            } else if (requestCode == REQUEST_CODE_CAMERA_SNAP || resultCode == REQUEST_CODE_CAMERA_SNAP) {
                if (data != null) {
                    ArrayList<String> picList =
                            data.getStringArrayListExtra("intent_selected_picture");
                    sendMessageImg("1", picList.get(0), true);
                }
            } else if (resultCode == REQUEST_CODE_LOCATION) {
                if (data != null) {
                    String location = data.getStringExtra("location");
                    picUri = data.getStringExtra("path");
                    String address = data.getStringExtra("address");
                    sendMessageLocation(picUri, location, address);
                }
            } else if (requestCode == 1118) {
                if (data != null) {
                    int time = data.getIntExtra("time", 0);
                    String file = data.getStringExtra("file");
                    // For request 1118, result 888 sends the returned file as a video with its
                    // duration; any other result sends it as an ordinary image.
                    if (resultCode == 888) {
                        sendMessageVideo(file, time);
                    } else {
                        sendMessageImg("1", file, false);
                    }

                }
            } else if (resultCode == REQUEST_CODE_CALL_AUDIO_AND_VIDEO) {
                if (data != null) {
                    // A finished call returns its record message, which is appended directly
                    // without a database write here.
                    al.add((MessageCon) data.getSerializableExtra("voiceVideoMsgCon"));
                    refreshUI();
                }
            } else if (resultCode == REQUEST_CODE_SEND_RED_PACKET) {
                if (data != null) {
                    // Red-packet and code-39 results merge the returned message into al by send
                    // time without rewriting the database.
                    updateMessage((MessageCon) data.getSerializableExtra("msg"), false);
                }
            } else if (resultCode == 39) {
                if (data != null) {
                    updateMessage((MessageCon) data.getSerializableExtra("msg"), false);
                }
            } else if (data != null && data.getBooleanExtra("isJoinedState", false)) {
                if (data != null && data.getBooleanExtra("isJoinedState", false)) {
                    // The join button stays hidden when already a member or when category is 0,
                    // mirroring init.
                    if (getRelation(toUser.getUserName()) == 1 || category == 0) {
                        tvJoin.setVisibility(View.GONE);
                    } else {
                        tvJoin.setVisibility(View.VISIBLE);
                    }
                }
            }

            if(fmChatBottom!=null){
                // The bottom fragment sees every result as well, including ones handled above.
                fmChatBottom.onActivityResult(requestCode,resultCode,data);
            }

            if (data != null) {
                // A "fresh_ui" extra equal to "fresh" appends the returned call message,
                // independent of the chain above.
                if (TextUtils.equals(data.getStringExtra("fresh_ui"), "fresh")) {
                    MessageCon con = (MessageCon) data.getSerializableExtra("voiceVideoMsgCon");
                    al.add(con);
                    refreshUI();
                }
            }
            if (data != null) {
                if (resultCode == SnapChatFragment.ACTIVITY_RESULT) {
                    MessageCon con = (MessageCon) data.getSerializableExtra("msg");
                    if (con != null) {
                        updateMessage(con, false);
                        Logger.e(this, "updateMessage~~~");
                    }
                }
            }

            // Result 21 with isDelete clears the visible list; the database is not touched here.
            if (resultCode == 21 && data != null) {
                if (data.getBooleanExtra("isDelete", false)) {
                    al.clear();
                    fmChatMiddle.iAdapter.notifyDataSetChanged();
                }
            }

            // Result 22 with msg_clean_all on request code 0 clears the visible list.
            if (data != null && requestCode == 0 && resultCode == 22) {
                if (data.getBooleanExtra("msg_clean_all", false)) {
                    al.clear();
                    fmChatMiddle.iAdapter.notifyDataSetChanged();
                }
            }


            // The flag set here is consumed in finish, which reports the refresh request upward.
            if (data != null && requestCode == 0 && resultCode == 17) {
                if (data.getBooleanExtra("sub_fresh", false)) {
                    FLAG_SUB_FRESH = true;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resendMessage(MessageCon m) {
        // The row is reset to state 0 and written to the database through updateMessage before
        // sending starts.
        m.setSendState(0);
        updateMessage(m, true);
        fmChatMiddle.iAdapter.notifyDataSetChanged();
        if (m.getFileUrl() != null && m.getFileUrl().startsWith("http://")) {
            sendMM.sendMessage(m);
        } else {
            switch (m.getMsgType()) {
                case 0:
                    sendMM.sendMessage(m);
                    break;
                case 1:
                    sendMM.uploadFile(m, 1, m.getFileUrl());
                    break;
                case 2:
                    sendMM.uploadFile(m, 2, m.getFileUrl());
                    break;
                case 3:
                    sendMM.uploadFile(m, 1, m.getFileUrl());
                    break;
                case 4:
                    sendMM.uploadFile(m, 4, m.getFileUrl(), m.getVideoPicPath());
                    break;
                default:
                    break;

            }
        }
    }

    public void sendMessageTxt(String content, boolean isSnap) {
        // Content that is empty after trimming is rejected with a toast. The message is saved
        // before sending, so the row exists when the send callback calls updateChatCon.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.show("不能发送空白信息");
            return;
        }
        MessageCon mc = getMessageTxt(
                BaseApplication.getUserInfo(),
                toUser.getUser(), content);
        if (isSnap) {
            mc.setSnapchat(1);
        }
        dbManager.saveChatCon(mc);
        addMessage(mc);
        sendMM.sendMessage(mc);
    }

    /**
     * Builds a type-501 message in state 0 that is saved and shown but never passed to sendMM.
     */
    public void sendMessageRedTxt(String content) {
        MessageCon mc = getMessageTxt(
                BaseApplication.getUserInfo(),
                toUser.getUser(), "");
        mc.setMsgType(501);
        mc.setSendState(0);
        mc.setContent(content);

        dbManager.saveChatCon(mc);
        addMessage(mc);
    }

    /**
     * Same type-501 message as sendMessageRedTxt, but it is also handed to sendMM for delivery.
     */
    public void sendGroupMessageTxt(String content) {
        MessageCon mc = getMessageTxt(
                BaseApplication.getUserInfo(),
                toUser.getUser(), "");
        mc.setMsgType(501);
        mc.setSendState(0);
        mc.setContent(content);
        dbManager.saveChatCon(mc);
        addMessage(mc);
        sendMM.sendMessage(mc);
    }

    /**
     * Sends an empty-content text message, skipping the blank check of sendMessageTxt.
     */
    public void sendMessageLog() {
        MessageCon mc = getMessageTxt(BaseApplication.getUserInfo(),
                toUser.getUser(), "");

        dbManager.saveChatCon(mc);
        addMessage(mc);
        sendMM.sendMessage(mc);
    }

    public void sendCardMsg() {

        // Opens the card-sending screen with the current peer as "obj", type 39 and isChat true.
        if (toUser != null) {
            User user = new User();
            user.setUsername(toUser.getUserName());
            user.setNickname(toUser.getNickName());
            user.setAvatarfile(toUser.getHead());
            user.setUserType(toUser.getUserType());

            Bundle bundle = new Bundle();
            bundle.putSerializable("obj", user);
            bundle.putInt("type", 39);
            bundle.putBoolean("isChat", true);
            BaseFragmentActivity.toFragment(this, CardSendFriendFragment.class, bundle);
        }
    }


    public void sendRevocationMessage(MessageCon mc) {
        // The revocation goes out first and the local row is then updated with the same
        // MessageCon.
        sendMM.sendRevocationMessage(mc);
        dbManager.updateChatCon(mc);
    }


    //发送图片信息
    public void sendMessageImg(String i, String picUri, boolean snap) {
        // The message keeps the original picture path for display, but the upload uses a copy
        // scaled to at most 1920 by 1920. With i = "1" the copy is TEMP_IMAGE_PATH plus
        // "msg_tmp_img_1_.jpg".
        MessageCon mc = getMessageImg(BaseApplication.getUserInfo(), toUser.getUser(), picUri);
        if (snap)
            mc.setSnapchat(1);
        dbManager.saveChatCon(mc);
        addMessage(mc);
        String tmpName = "msg_tmp_img_" + i + "_" + ".jpg";
        String path = BitmapUtil.getBitmapZoomedImg(picUri, FileUtil.TEMP_IMAGE_PATH + tmpName, 1920, 1920, this);
        sendMM.uploadFile(mc, 1, path);

    }

    //发送语音消息  recordTime 秒
    public void sendMessageAudio(String audioUri, int recordTime) {
        // Upload kind 2 matches the audio case in resendMessage.
        MessageCon mc = getMessageAudio(BaseApplication.getUserInfo(), toUser.getUser(), audioUri, recordTime);
        dbManager.saveChatCon(mc);

        addMessage(mc);
        sendMM.uploadFile(mc, 2, audioUri);
    }

    //上传一个视频  recordTime 秒
    public void sendMessageVideo(String videoUri, int recordTime) {
        try {

            // A frame taken from the video becomes its preview, saved as MSG_VIDEO_PATH plus the
            // file name plus "-s". The video and its preview are uploaded together as kind 4. Any
            // failure, such as an unreadable path, skips the send and only prints the trace.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoUri);
            Bitmap b = media.getFrameAtTime();
            media.release();

            String filePath = FileUtil.MSG_VIDEO_PATH + URL.getFileName(videoUri) + "-s";
            FileUtil.saveBitmap(this, b, filePath);


            MessageCon mc = getMessageVideo(BaseApplication.getUserInfo(),
                    toUser.getUser(), videoUri, recordTime);
            mc.setVideoPicPath(filePath);
            dbManager.saveChatCon(mc);

            addMessage(mc);
            sendMM.uploadFile(mc, 4, videoUri, filePath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //上传一个位置
    public void sendMessageLocation(String imageUri, String latLng, String address) {
        // The location is built as message type 3, but its snapshot is uploaded as kind 1, like
        // the image case in resendMessage.
        MessageCon mc = getMessageLocation(BaseApplication.getUserInfo(),
                toUser.getUser(), imageUri, latLng, address);

        dbManager.saveChatCon(mc);
        addMessage(mc);
        sendMM.uploadFile(mc, 1, imageUri);
    }

    private void addMessage(MessageCon mc) {
        // Appends, refreshes and then scrolls after a delay, so the new row is laid out before the
        // jump to the last index.
        if (isAddMsgTolist) {
            al.add(mc);
            fmChatMiddle.iAdapter.notifyDataSetChanged();
            fmChatMiddle.recView.scrollToBottomDelay(al.size());
        }
    }

    public void refreshUI() {
        if (isAddMsgTolist) {
            fmChatMiddle.iAdapter.notifyDataSetChanged();
            fmChatMiddle.recView.scrollToBottomDelay(al.size());
        }
    }

    public void updateMsgSendState(MessageCon m) {
        // Matches by message id and updates only the first match's send state and error code;
        // other fields stay as they were.
        for (MessageCon mc : al) {
            if (TextUtils.equals(m.getId(), mc.getId())) {
                mc.setSendState(m.getSendState());
                mc.setErrCode(m.getErrCode());
                fmChatMiddle.iAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void updateMessage(final MessageCon msg, boolean updateDB) {
        // Drops updates for other conversations by exact user-name equality. It then searches from
        // the newest message backwards for the same send time and copies the read, receipt,
        // send-state, snap-viewed, file-URL, error and red-packet fields. With updateDB set, the
        // database write runs on the shared pool. An update with an unseen send time is appended
        // as a new message.
        if (!toUser.getUserName().equals(msg.getUsername())) return;
        for (int i = al.size() - 1; i >= 0; i--) {
            final MessageCon mc = al.get(i);
            if (TextUtils.equals(mc.getSendTime(), msg.getSendTime())) {
                mc.setIsRead(msg.getIsRead());
                mc.setMsgReceipt(msg.isMsgReceipt());

                mc.setSendState(msg.getSendState());
                mc.setSnapChatLooked(msg.isSnapChatLooked());
                mc.setFileUrl(msg.getFileUrl());

                mc.setErrCode(msg.getErrCode());

                mc.setRPOver(msg.isRPOver());

                fmChatMiddle.iAdapter.notifyDataSetChanged();
                if (updateDB) {
                    BaseAsyncTask.pool.execute(new Runnable() {
                        @Override
                        public void run() {
                            dbManager.updateChatConByTime(msg);
                        }
                    });
                }

                return;
            }
        }

        al.add(msg);
        fmChatMiddle.iAdapter.notifyDataSetChanged();
        fmChatMiddle.recView.scrollToBottomDelay(al.size());
    }


    public void listScrollToBottom() {
        // Selecting index al.size() lets the list clamp to its last row without a delayed scroll.
        fmChatMiddle.recView.setSelection(al.size());
    }

    BroadcastReceiver brMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if ("com.garnovia.lawchat.buisness.message.receiver.MessageReceiver".equals(intent.getAction())) {
                String target = intent.getStringExtra("target");
                // A send result carrying a read receipt, or with send state 2, only updates the
                // state of the matching row. Other results are merged in full by send time.
                if ("msg.send".equals(target)) {
                    MessageCon mc = (MessageCon) intent.getSerializableExtra("res");
                    if (mc != null) {
                        if (mc.isMsgReceipt() || mc.getSendState() == 2) {
                            updateMsgSendState(mc);
                        } else {
                            updateMessage(mc, false);
                        }
                    }
                } else if ("msg.receive".equals(target)) {
                    MessageCon mc = (MessageCon) intent.getSerializableExtra("res");

                    if (mc != null) {
                        // Type 206 or 207 notices for this room close the chat, because the
                        // notice's room name equals the open conversation.
                        switch (mc.getMsgType()) {
                            case 206:
                            case 207:
                                GroupNotify groupNotify = JsonParser.parse(mc.getContent(), GroupNotify.class);
                                if (TextUtils.equals(toUser.getUserName(), groupNotify.getRoomname())) {
                                    finish();
                                    return;
                                }
                                break;
                        }
                    }


                    // Accepts messages for this peer, compared through UserNameUtil.equals, and
                    // any type-11 message while a type-11 chat is open. Types 9, 10, 301, 302, 303
                    // and 9923 are not shown; 9922 hides the stranger bar and is then merged like
                    // the rest.
                    if (mc != null && (UserNameUtil.equals(mc.getUsername(), toUser.getUserName()) || (toUser.getUserType() == 11 && mc.getUserType() == 11))) {
                        if (mc == null) return;

                        switch (mc.getMsgType()) {
                            case 9:
                            case 10:
                            case 301:
                            case 302:
                            case 303:
                            case 9923:
                                return;
                            case 9922: {
                                layout_stranger.setVisibility(View.GONE);
                                break;
                            }
                            default:
                                break;
                        }

                        updateMessage(mc, false);

                    }
                }
            } else if ("garnovia.lawchat.msg.login.type".equals(intent.getAction())) {
                String type = intent.getStringExtra("type");
                // A login type of "true" calls entryChat for the peer; a value containing
                // "conflict" or "not-authorized" closes the chat.
                if ("true".equals(type)) {
                    entryChat(toUser.getUserName());
                } else if (type.contains("conflict")) {
                    finish();

                } else if (type.contains("not-authorized")) {
                    finish();

                }

            } else if ("garnovia.lawchat.msg.logout.type".equals(intent.getAction())) {


            }
        }

    };
    BroadcastReceiver brCleanMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the clean_msg action empties the visible list; the stored
            // messages are left as they are.
            al.clear();
            fmChatMiddle.iAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void setBindXmpp(BindXmpp bindXmpp) {
        super.setBindXmpp(bindXmpp);
        // Called once the XMPP binding is available, after the base class stores it.
        entryChat(toUser.getUserName());
    }

    public void entryChat(String toUserName) {


    }


    public void login(String name, String password) {
        // Hands the credentials to XmppService under the "login" target, with the password in the
        // "paw" extra.
        Intent it = new Intent(this, XmppService.class);
        it.putExtra("target", "login");
        it.putExtra("name", name);
        it.putExtra("paw", password);
        startService(it);
    }

    public void register(String name, String password) {
        // Same extras as login, under the "register" target.
        Intent it = new Intent(this, XmppService.class);
        it.putExtra("target", "register");
        it.putExtra("name", name);
        it.putExtra("paw", password);
        startService(it);
    }


    public MessageCon getMessageTxt(User sender, User receiver, String content) {
        // The type numbers passed to getMessageCon (0 text, 1 image, 2 audio, 3 location, 4 video)
        // are the same codes that resendMessage switches on. sendMM must already exist.
        MessageCon message = sendMM.getMessageCon(sender, receiver, 0);
        message.setContent(content);
        return message;
    }

    public MessageCon getMessageImg(User sender, User receiver, String imgPath) {
        // The image path is stored as the file URL until the upload replaces it.
        MessageCon message = sendMM.getMessageCon(sender, receiver, 1);
        message.setFileUrl(imgPath);
        return message;
    }

    public MessageCon getMessageAudio(User sender, User receiver, String audioPath, int recordTime) {
        // recordTime is in seconds, as the caller's comment states.
        MessageCon message = sendMM.getMessageCon(sender, receiver, 2);
        message.setFileUrl(audioPath);
        message.setRecordTime(recordTime);
        return message;
    }

    public MessageCon getMessageVideo(User sender, User receiver, String videoPath, int recordTime) {
        // The local video path goes into the file URL, and the preview path is set by the caller.
        MessageCon message = sendMM.getMessageCon(sender, receiver, 4);
        message.setFileUrl(videoPath);
        message.setRecordTime(recordTime);
        return message;
    }

    public MessageCon getMessageLocation(User sender, User receiver,
                                         String imgPath, String location, String address) {
        // The snapshot path, coordinates and address all travel in one type-3 message.
        MessageCon message = sendMM.getMessageCon(sender, receiver, 3);
        message.setFileUrl(imgPath);
        message.setLocation(location);
        message.setAddress(address);
        return message;
    }

    private void initDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View v = (LayoutInflater.from(this)).inflate(R.layout.dialog_item_edi, null);
        final EditText edt = (EditText) v.findViewById(R.id.edi_dialog);
        // The greeting is prefilled from the nickname, falling back to the relative name when the
        // nickname is empty.
        if (TextUtils.isEmpty(BaseApplication.getUserInfo().getNickname())) {
            edt.setText("我是" + BaseApplication.getUserInfo().getUserRelativeName());
        } else {
            edt.setText("我是" + BaseApplication.getUserInfo().getNickname());
        }
        builder.setTitle("添加好友");
        builder.setContentView(v);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String etContent = edt.getText().toString();
                        // Only non-empty text reaches the branch that dismisses the dialog and
                        // sends the request.
                        if ("".equals(etContent)) {
                            ToastUtil.show("内容不能为空", 0);
                        } else {
                            dialog.dismiss();
                            edt.setText(null);
                            if (toUser != null) {
                                addUser(toUser.getUserName(), etContent);
                            }


                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        edt.setText(null);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    //添加好友

    private void addUser(final String userName, String etContent) {
        // The server result's info is shown either way. On status 0 the peer is stored as a type-1
        // user with relation 4, so later getRelation calls return 4 and the bar still offers
        // add-friend.
        showLoading("请稍候");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String param) {
                Result rResult = (Result) result;
                if (rResult.getStatus() == 0) {
                    User tempUser = new User();
                    tempUser.setUsername(toUser.getUserName());
                    tempUser.setNickname(toUser.getNickName());
                    tempUser.setAvatarfile(toUser.getHead());
                    tempUser.setUserType(1);
                    tempUser.setRelation(4);
                    dbFManager.saveUser(tempUser);
                }
                cancelLoading();
                ToastUtil.show(rResult.getInfo());
            }

            @Override
            public Serializable doInBackground(String param) {
                return RequestFriend.getInstance().addFriend(BaseApplication.getUserInfo().getUserRelativeName(),
                        userName, "", "", etContent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The attention button always rejects. The friend button agrees when a request from the
        // peer is pending (relation 3), otherwise it sends a request greeting with the user's
        // nickname.
        switch (v.getId()) {
            case R.id.msg_stranger_chat_add_attention:
                rejectFriend(toUser.getUserName());
                break;
            case R.id.msg_stranger_chat_add_friend:
                if (getRelation(toUser.getUserName()) == 3) {
                    agreeFriend(toUser.getUserName());
                } else {
                    addUser(toUser.getUserName(), "我是" + BaseApplication.getUserInfo().getNickname());
                }
                break;
            default:
                break;
        }
    }

    /**
     * On success the peer's row is deleted and saved again with only the name, nickname and
     * avatar, so its relation is whatever a fresh User holds. The reject button is then hidden and
     * the other button goes back to add-friend.
     */
    private void rejectFriend(final String userName) {
        showLoading("请稍等...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String param) {
                Result rResult = (Result) result;
                if (rResult.getStatus() == 0) {
                    dbFManager.deleteUser(toUser.getUserName());
                    User user = new User();
                    user.setUsername(toUser.getUserName());
                    user.setNickname(toUser.getNickName());
                    user.setAvatarfile(toUser.getHead());
                    dbFManager.saveUser(user);
                    msg_stranger_chat_add_attention.setVisibility(View.GONE);
                    msg_stranger_chat_add_friend.setText("+好友");

                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String param) {
                return RequestFriend.getInstance().rejectFriend(BaseApplication.getUserInfo().getUserRelativeName(),
                        userName);
            }
        });
    }


    /**
     * On success the stored relation becomes 1 and the stranger bar is hidden; later getRelation
     * calls treat the peer as a friend.
     */
    private void agreeFriend(final String userName) {
        showLoading("请稍等...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String param) {
                Result rResult = (Result) result;
                if (rResult.getStatus() == 0) {

                    User user = dbFManager.getUser(toUser.getUserName());

                    user.setRelation(1);
                    dbFManager.saveUser(user);
                    layout_stranger.setVisibility(View.GONE);
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String param) {
                return RequestFriend.getInstance().agreeFriend(BaseApplication.getUserInfo().getUserRelativeName(),
                        userName);
            }
        });
    }


    /**
     * 关注圈子
     *
     * @param circleNo 加入的应用场景名称
     */
    private void createAttention(final String circleNo) {
        // With joinCircleType above zero the group is joined directly. Otherwise joinedJobStree
        // runs first: status 0 continues to applyEnjoyGroup, status 1 shows the industry dialog,
        // and other statuses show the server text. The trailing cancelLoading hides the spinner
        // even while applyEnjoyGroup is still running.
        showLoading("加入中...");
        if (joinCircleType > 0) {
            applyEnjoyGroup(BaseApplication.getUserInfo().getUsername(), toUser.getUserName(), "我是" + BaseApplication.getUserInfo().getShowName());
        } else {
            putAsyncTask(new BaseAsyncTask.Listenner() {
                @Override
                public void onPostExecute(Serializable result, String param) {
                    if (result != null) {
                        Result rResult = (Result) result;
                        if (rResult.getStatus() == 0) {
                            applyEnjoyGroup(BaseApplication.getUserInfo().getUsername(), toUser.getUserName(), "我是" + BaseApplication.getUserInfo().getShowName());
                        } else if (rResult.getStatus() == 1) {
                            CustomDialogUtil.getInstance().showDialogIndustryChat(ChatActivity.this, toUser.getNaturename());
                        } else {
                            ToastUtil.show(rResult.getInfo());
                            cancelLoading();
                        }
                    }
                    cancelLoading();
                }

                @Override
                public Serializable doInBackground(String param) {
                    return RequestNear.getInstance().joinedJobStree(BaseApplication.getUserInfo().getUserRelativeName(), circleNo);
                }
            });
        }
    }

    /***
     * 关注同城圈子
     */
    private void joinCitycircle(final String domain) {
        // Same two-step join as createAttention, but the first request is joinCitycircle and only
        // status 0 continues.
        showLoading("加入中...");
        if (joinCircleType > 0) {
            applyEnjoyGroup(BaseApplication.getUserInfo().getUsername(), toUser.getUserName(), "我是" + BaseApplication.getUserInfo().getShowName());
        } else {
            putAsyncTask(new BaseAsyncTask.Listenner() {
                @Override
                public void onPostExecute(Serializable result, String param) {
                    Result rResult = (Result) result;
                    if (rResult.getStatus() == 0) {
                        applyEnjoyGroup(BaseApplication.getUserInfo().getUsername(), toUser.getUserName(), "我是" + BaseApplication.getUserInfo().getShowName());
                    } else {
                        ToastUtil.show(rResult.getInfo());
                        cancelLoading();
                    }
                }

                @Override
                public Serializable doInBackground(String param) {
                    // A circle number that does not parse as an int, such as "abc", is logged and
                    // the request still goes out with id 0.
                    int themeOrApplicationId = 0;
                    try {
                        themeOrApplicationId = Integer.valueOf(domain);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return RequestDiscover.getInstance().joinCitycircle(themeOrApplicationId, BaseApplication.getUserInfo().getUserRelativeName());
                }
            });
        }
    }


    private void createThemeofusermap(final String domain) {
        // Same two-step join, with createThemeofusermap as the first request.
        showLoading("加入中...");
        if (joinCircleType > 0) {
            applyEnjoyGroup(BaseApplication.getUserInfo().getUsername(), toUser.getUserName(), "我是" + BaseApplication.getUserInfo().getShowName());
        } else {
            putAsyncTask(new BaseAsyncTask.Listenner() {
                @Override
                public void onPostExecute(Serializable result, String param) {
                    Result rResult = (Result) result;
                    if (rResult.getStatus() == 0) {
                        applyEnjoyGroup(BaseApplication.getUserInfo().getUsername(), toUser.getUserName(), "我是" + BaseApplication.getUserInfo().getShowName());
                    } else {
                        ToastUtil.show(rResult.getInfo());
                        cancelLoading();
                    }
                }

                @Override
                public Serializable doInBackground(String param) {
                    return RequestNear.getInstance().createThemeofusermap(BaseApplication.getUserInfo().getUserRelativeName(), domain);
                }
            });
        }


    }


    private void applyEnjoyGroup(final String userName, final String roomName, final String strCommit) {
        // A status of 0, or info starting with "Already", counts as joined. The join button is
        // hidden and tagged 2 for finish, presence is sent to the room, and the room is saved as a
        // type-2 member (relation 1) with its natural name and first avatar when the server
        // returned them.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String param) {
                GroupEntityResult rResult = (GroupEntityResult) result;
                if (rResult.getStatus() == 0 || (rResult.getInfo()!=null && rResult.getInfo().startsWith("Already"))) {
                    tvJoin.setVisibility(View.GONE);
                    tvJoin.setTag(2);
                    PresenceManager.sendPresence(ChatActivity.this, roomName, BaseApplication.getUserInfo().getUserRelativeName(), true);
                    User tempUser = new User();
                    tempUser.setUsername(roomName);
                    if (rResult.getResultEntity() != null) {
                        tempUser.setNickname(rResult.getResultEntity().getNaturalName());
                        tempUser.setNaturename(rResult.getResultEntity().getNaturalName());
                        List<String> list = rResult.getResultEntity().getAvatarlist();
                        if (list != null && list.size() > 0) {
                            tempUser.setAvatarfile(list.get(0));
                        }
                    } else {
                        Logger.e(this, "群信息不全");
                    }
                    tempUser.setUserType(2);
                    tempUser.setRelation(1);
                    dbFManager.saveUser(tempUser);
                } else {
                    ToastUtil.show(rResult.getInfo());
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String param) {
                return RequestGroup.getInstance().addToGroup(userName,
                        roomName, 1, strCommit);
            }
        });
    }

    //客服相关请求

    /**
     * 获取下一个账号
     */
    private void requestKefuUserName() {
        // Status 0 replaces toUser's user name and the static TARGET_USER_NAME with the assigned
        // account and calls entryChat. Status -2 shows the dialog that ends the session; other
        // statuses show the server text.
        showLoading("连接客服中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String param) {
                return RequestFriend.getInstance().requestKeFu();
            }

            @Override
            public void onPostExecute(Serializable serializable, String param) {
                KeFuEntitiy result = (KeFuEntitiy) serializable;
                cancelLoading();
                if (result.getStatus() == 0) {
                    toUser.setUserName(result.getData());
                    TARGET_USER_NAME = toUser.getUserName();
                    entryChat(toUser.getUserName());
                } else if (result.getStatus() == -2) {
                    showDialogForKefu();
                } else {
                    ToastUtil.show(result.getInfo());
                }
            }
        });
    }

    /**
     * 展示中断会话Dialog
     */
    private void showDialogForKefu() {
        // The dialog's single button closes the dialog and the chat together.
        View view = View.inflate(this, R.layout.dialog_kefu, null);
        Button btn = (Button) view.findViewById(R.id.btnOk);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogUtil.getInstance().dismissDialog();
                finish();
            }
        });
        CustomDialogUtil.getInstance().showDialog(this, view);
    }

    private void requestCameraPermission() {

    }

    private void requestIgnoreBattryO() {

    }

    private boolean isCpuSupport(){
        // API 21 and later read SUPPORTED_ABIS; older devices use CPU_ABI and CPU_ABI2. The first
        // armeabi-v7a or x86 entry returns true, so ["arm64-v8a", "armeabi-v7a"] returns true on
        // its second entry, and an arm64-only list returns false.
        String[] abis = new String[]{};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        StringBuilder abiList = new StringBuilder();
        for( String abi : abis){
            abiList.append(abi);
            abiList.append(',');
            if ("armeabi-v7a".equals(abi)) {
                return true;
            }
            if ("x86".equals(abi)) {
                return  true;
            }
        }
      return  false;
    }

}
