/*
 * Shows one subscription account's homepage and lets the user follow it, open its chat, or use its
 * settings menu. onCreate finds the views and reads the intent extras, then requests the account
 * details. Each successful follow or unfollow request fetches the details again, which redraws the
 * page, and records the outcome in FLAG_IS_ATTENTION. finish() combines that flag with the
 * entry-path flags to save or delete the local friend record and to choose what is sent back to
 * the caller. Clearing history goes through a confirmation dialog and a background delete whose
 * row count, deleteLong, can also set the returned result.
 */
package com.garnovia.lawchat.buisness.contacts.subscriber;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.add.group.JuBaoFragment;
import com.garnovia.lawchat.buisness.near.sendcards.SendMyCardsActivity;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.media.MediaHomePageDetailsResult;
import com.garnovia.lawchat.model.entity.msg.SubscriptionEntity;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.near.AddAttention;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestMedia;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchat.widget.TopPopwindow;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

/**
 * Implements TopPopwindow.ItemCallBack so that taps on the settings popup's items arrive in
 * itemClick.
 */
public class SubscriberAuthorHomepageActivity extends BaseActivity implements TopPopwindow.ItemCallBack {
    /**
     * 昵称
     */
    private TextView tvAuthor;
    /**
     * 身份
     */
    private TextView tvFrom;
    /**
     * 会话记录清空
     */
    private long deleteLong;
    /**
     * 介绍
     */
    private TextView tvIntroduct;
    /**
     * 关注按钮
     */
    private Button btnEnterSub;
    /**
     * 返回按钮
     */
    private ImageView ivBack;
    /**
     * 设置按钮
     */
    private ImageView ivSetting;
    /**
     * 接收信息按钮
     */
    private SwitchView swReceive;
    /**
     * 置顶信息框
     */
    private SwitchView swTop;
    /**
     * 公众号的名字
     */
    private TextView tvMediaName;
    /**
     * 公众号的ID
     */
    private int sub_id;
    /**
     * 公众号的magico
     */
    private TextView tvMediaMaginco;
    /**
     * 公众号的数据类
     */
    private MediaHomePageDetailsResult.MediaHomePageDetails mPageDetails;
    /**
     * 公众号的图标
     */
    private CircleImageView ivMediaImage;
    /**
     * 查看会话记录
     */
    private TextView tvCheckHistory;

    private boolean FLAG_ALREADY_ATTENTION;
    private LinearLayout layout_media;
    private RelativeLayout llReceive;
    private LinearLayout llFrom, llF;

    /**
     * 自定义 dialog
     */
    private CustomDialog dialog;
    private MessageDBManager dbMSGManager;
    /**
     * Local friend record found by the "subname" extra; it stays null when there is none, and then
     * the switches keep their layout defaults and toggles change no stored state.
     */
    private User user = null;
    private FriendDBManager fDB;
    /**
     * -1 means no change in this visit, 1 means the last successful request was a follow, 2 means
     * it was an unfollow; finish() acts only on 1 or 2.
     */
    private int FLAG_IS_ATTENTION = -1;
    // 判断是否经过好友列表
    boolean isItemFriend = false;
    private Bundle bundle;
    /**
     * Supplied only by invokeNotif; when true, finish() also reports an unfollow as result 17, not
     * just a follow.
     */
    boolean isFromMsgFrag = false;

    /**
     * 加载图片的类
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true) // 加载图片时会在内存中加载缓存
            .cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存
            .showImageForEmptyUri(R.drawable.default_image)
            .showImageOnFail(R.drawable.default_image) // 加载图片出现问题，会显示该图片
            .showImageOnLoading(R.drawable.default_image) // 预设的图片
            .build(); // 创建配置过得DisplayImageOption对象


    /**
     * 页面跳转使用invoke静态方法
     *
     * @param subname 公众号的名字
     * @param sub_id 公众号的ID
     */
    public static void invoke(Activity activity, String subname, int sub_id, int requestCode) {
        // Every entry point puts "subname" and "sub_id" here, and initViews reads them back;
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance in the task.
        Intent intent = new Intent(activity, SubscriberAuthorHomepageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("subname", subname);
        intent.putExtra("sub_id", sub_id);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void invoke(Activity activity, String subname, int sub_id, int requestCode, boolean isFriend) {
        Intent intent = new Intent(activity, SubscriberAuthorHomepageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("subname", subname);
        intent.putExtra("sub_id", sub_id);
        intent.putExtra("isItemFriend", isFriend);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void invokeNotif(Activity activity, String subname, int sub_id, int requestCode, boolean isFromMsgFrag) {
        Intent intent = new Intent(activity, SubscriberAuthorHomepageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("subname", subname);
        intent.putExtra("sub_id", sub_id);
        intent.putExtra("isFromMsgFrag", isFromMsgFrag);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_acthor);
        fDB = new FriendDBManager();
        dbMSGManager = new MessageDBManager();
        initViews();
        // Must run after initViews, because sub_id is only read from the intent there; called
        // earlier, the request would carry 0.
        getMediaDetailsData(BaseApplication.getUserInfo().getUserRelativeName(), sub_id + "");
        initListener();
    }

    private void initViews() {
        layout_media = (LinearLayout) findViewById(R.id.media_page_message_layoout);
        ivMediaImage = (CircleImageView) findViewById(R.id.iv_media_icon);
        tvMediaMaginco = (TextView) findViewById(R.id.tv_media_no);
        tvMediaName = (TextView) findViewById(R.id.tv_media_name);
        tvCheckHistory = (TextView) findViewById(R.id.sub_history_tv);
        tvAuthor = (TextView) findViewById(R.id.tv_media_author);
        tvIntroduct = (TextView) findViewById(R.id.tv_function_show);
        tvFrom = (TextView) findViewById(R.id.tv_from);
        ivBack = (ImageView) findViewById(R.id.iv_sub_back);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);
        swReceive = (SwitchView) findViewById(R.id.sub_sw_receive);
        swTop = (SwitchView) findViewById(R.id.sub_sw_top);
        btnEnterSub = (Button) findViewById(R.id.btn_enter_sub);
        llF = (LinearLayout) findViewById(R.id.ll_function_show);
        llFrom = (LinearLayout) findViewById(R.id.ll_from);
        llReceive = (RelativeLayout) findViewById(R.id.ll_receive);

        Logger.e(this, "flag=" + FLAG_ALREADY_ATTENTION);
        Intent intent = getIntent();
        if (intent != null) {
            // Reading the flags here, before the details request, means finish() sees them however
            // soon the page closes.
            sub_id = intent.getIntExtra("sub_id", -1);
            isItemFriend = intent.getBooleanExtra("isItemFriend", false);
            isFromMsgFrag = intent.getBooleanExtra("isFromMsgFrag", false);
            String roomName = intent.getStringExtra("subname");
            // With an empty or missing name, the title waits for the server response and user
            // stays null.
            if (!TextUtils.isEmpty(roomName)) {
                tvAuthor.setText(roomName);

                user = fDB.getUser(roomName);
                if (user != null) {
                    // Receive is shown as on only when both voice and vibration are on; voice on
                    // with vibration off shows off.
                    if (user.isVoice() && user.isVibration()) {
                        swReceive.setOpened(true);
                    } else {
                        swReceive.setOpened(false);
                    }
                    // Pinned when the priority is positive, so a priority of 0 or a negative one
                    // shows the switch off.
                    swTop.setOpened(user.getPriority() > 0 ? true : false);
                }
            }
        }
    }

    private void initListener() {
        btnEnterSub.setOnClickListener(onClick);
        ivBack.setOnClickListener(onClick);
        ivSetting.setOnClickListener(onClick);
        llF.setOnClickListener(onClick);
        llFrom.setOnClickListener(onClick);
        tvCheckHistory.setOnClickListener(onClick);
        /** sw相关状态 */
        swReceive.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                // Unlike the pin switch, this switch only moves when a local record exists; the
                // changed flags stay in memory until finish() saves the user.
                if (user != null) {
                    user.setVoice(true);
                    user.setVibration(true);
                    swReceive.toggleSwitch(true);
                }
            }

            @Override
            public void toggleToOff(View view) {
                if (user != null) {
                    user.setVoice(false);
                    user.setVibration(false);
                    swReceive.toggleSwitch(false);
                }
            }
        });

        swTop.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                swTop.toggleSwitch(true);
                if (user != null) {
                    // Pinning adds 1 to the current priority (0 becomes 1), and unpinning resets
                    // it to 0; either way it is persisted only if finish() saves the user.
                    user.setPriority(user.getPriority() + 1);
                }
            }

            @Override
            public void toggleToOff(View view) {
                swTop.toggleSwitch(false);
                if (user != null) {
                    user.setPriority(0);
                }
            }
        });
    }

    /**
     * Deletes every stored message filed under userName in the background and keeps the row count
     * in deleteLong; on the main thread a count of 0, for example when there was no history, shows
     * the failure toast.
     */
    protected void deleteMsg(final String userName) {
        showLoading("删除中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String listTag) {
                if (deleteLong > 0) {
                    ToastUtil.show("记录清除成功");
                } else {
                    ToastUtil.show("清除记录失败");
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String listTag) {

                deleteLong = dbMSGManager.deleteMessageByUser(userName);
                if (!TextUtils.isEmpty(deleteLong + "")) {
                    Logger.e("TAG", "long_m=" + deleteLong);
                }

                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new dialog on every call and stores it in the field; both buttons dismiss through
     * that field, so the dialog must be created here before it is shown, as itemClick does.
     */
    private void setDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("将删除该应用所有的历史内容");
        builder.setPositiveButton("清空内容", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SubscriberAuthorHomepageActivity.this.dialog.dismiss();
                // The messages are stored under the account's name, with or without a friend record.
                deleteMsg(getIntent().getStringExtra("subname"));
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SubscriberAuthorHomepageActivity.this.dialog.dismiss();
            }
        });

        dialog = builder.create();
    }

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.sub_history_tv:
                    // The history link is made visible only by a details response with relation 1,
                    // which also sets mPageDetails.
                    WebviewFragment.invoke(URL.HOME_URL_WEB + "/Page/ms_details/details_message.html?subId=" + mPageDetails.getSub_id(), SubscriberAuthorHomepageActivity.this, false);
                    break;
                case R.id.iv_sub_back:
                    finish();
                    break;
                case R.id.iv_setting://设置按钮
                    TopPopwindow itemPopwindow = new TopPopwindow();
                    itemPopwindow.showRightPopuwindow(SubscriberAuthorHomepageActivity.this, ivSetting, SubscriberAuthorHomepageActivity.this);
                    break;
                case R.id.btn_enter_sub:
                    if (mPageDetails != null) {
                        // Relation 1 means followed: the tap opens the chat with a user type 8
                        // entry built from the details; otherwise it sends a follow request.
                        if (mPageDetails.getRelation() == 1) {
                            UserLastMsg info = new UserLastMsg();
                            info.setUserName(mPageDetails.getSubname());
                            info.setUserType(8);// 跳转公众号，8
                            SubscriptionEntity.Subscript sub_g = new SubscriptionEntity.Subscript();
                            sub_g.setImgpath(mPageDetails.getSubimgpath());
                            sub_g.setSubname(mPageDetails.getSubname());
                            sub_g.setSubId(mPageDetails.getSub_id());
                            info.setNickName(sub_g.getSubname());
                            info.setSubscript(sub_g);
                            ChatActivity.invoke(SubscriberAuthorHomepageActivity.this, info);
                        } else {
                            addAttentionMedia(BaseApplication.getUserInfo().getUserRelativeName(), mPageDetails.getSub_id());
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void itemClick(View v) {
        // The popup is reachable only through ivSetting, which is visible only after details with
        // relation 1 have loaded.
        switch (v.getId()) {
            // 举报
            case R.id.sub_tv_complain:
                // A report needs a stored login; judgeLoginStatusDialog returns 0 only in that
                // case and otherwise shows its own prompt.
                if (judgeLoginStatusDialog() == 0) {
                    JuBaoFragment.invoke(SubscriberAuthorHomepageActivity.this, "subscriber", mPageDetails.getSub_id() + "");
                }
                break;
            // 清除聊天记录
            case R.id.sub_tv_clear_content:
                // The dialog is rebuilt before each show so that its buttons refer to the current
                // field value.
                setDialog();
                dialog.show();
                break;
            // 取消关注
            case R.id.sub_tv_not_attention:
                if (mPageDetails != null) {
                    cancelAttentionMedia(
                            BaseApplication.getUserInfo()
                                    .getUserRelativeName(),
                            mPageDetails.getSub_id());
                }
                break;
            // 推荐给其他人
            case R.id.sub_tv_recommon_to_other:
                if (mPageDetails != null) {
                    // Copies the id, image path, name and magicno into a Medias and opens the
                    // card-sending screen with request code 38.
                    Medias media = new Medias();
                    media.setSub_id(mPageDetails.getSub_id());
                    media.setSubimgpath(mPageDetails.getSubimgpath());
                    media.setSubname(mPageDetails.getSubname());
                    media.setMagicno(mPageDetails.getMagicno());
                    SendMyCardsActivity.invoke(this, media, 38);
                }
                break;
        }

    }

    /**
     * Returns 1 and shows a login prompt when the stored user name or password is empty; returns 0
     * otherwise and shows nothing.
     */
    private int judgeLoginStatusDialog() {
        if (TextUtils.isEmpty(SharedPreferenceManager.getUserName()) || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {

            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("请先登录");
            builder.setMessageGravity(Gravity.CENTER);// 设置显示布局居中
            builder.setMessageSize(17);// 设置字体显示大小
            builder.setPositiveButton("去登录", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LoginActivity.invoke(SubscriberAuthorHomepageActivity.this);
                }
            });
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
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

    @Override
    public void finish() {
        // Only a successful follow (1) or unfollow (2) during this visit leads to saving or
        // deleting the friend record and reporting a refresh.
        if (FLAG_IS_ATTENTION == 1 || FLAG_IS_ATTENTION == 2) {
            // On the friend-list path a follow saves the in-memory user (switch changes included)
            // and an unfollow deletes it; then the "sub_fresh" intent is handed to
            // SubscriberActivity through ActivityManager.
            if (isItemFriend) {
                if (FLAG_IS_ATTENTION == 1) {
                    if (user != null) {
                        fDB.saveUser(user);
                    }
                } else {
                    if (FLAG_IS_ATTENTION == 2) {
                        if (user != null) {
                            fDB.deleteUser(user);
                        }
                    }
                }

                isItemFriend = false;
                Intent intent = new Intent();
                intent.putExtra("sub_fresh", true);
                ActivityManager.getInstance().goBackTo(SubscriberActivity.class.getName(), 0, intent);
            } else if (FLAG_IS_ATTENTION == 1 || isFromMsgFrag) {
                if (FLAG_IS_ATTENTION == 1) {
                    if (user != null) {
                        fDB.saveUser(user);
                    }
                } else {
                    if (FLAG_IS_ATTENTION == 2) {
                        if (user != null) {
                            fDB.deleteUser(user);
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("sub_fresh", true);
                setResult(17, intent);
            }
        }
        // setResult replaces any earlier result, so after a follow followed by a successful clear
        // the caller gets only 22 with "msg_clean_all", not 17.
        if (deleteLong > 0) {
            Intent intent = new Intent();
            intent.putExtra("msg_clean_all", true);
            setResult(22, intent);
        }
        super.finish();
    }

    /**
     * On status 0 the page fetches the details again, so the button and visibility switch to the
     * followed layout, and FLAG_IS_ATTENTION becomes 1; on any other status only the loading
     * indicator is dismissed.
     */
    private void addAttentionMedia(final String username, final int wemediaid) {
        showLoading("...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String listTag) {
                AddAttention resultData = (AddAttention) result;
                if (resultData.getStatus() == 0) {
                    getMediaDetailsData(username, wemediaid + "");
                    ToastUtil.show("关注成功");
                    FLAG_IS_ATTENTION = 1;
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String listTag) {
                return RequestMedia.getInstance().attentionMedia(username, wemediaid);
            }
        });
    }

    /**
     * Mirror of addAttentionMedia: on status 0 the page fetches the details again to show the
     * unfollowed layout and sets FLAG_IS_ATTENTION to 2, so a follow then an unfollow ends at 2.
     */
    private void cancelAttentionMedia(final String username, final int wemediaid) {
        showLoading("...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String listTag) {
                AddAttention resultData = (AddAttention) result;
                if (resultData.getStatus() == 0) {
                    getMediaDetailsData(username, wemediaid + "");
                    FLAG_IS_ATTENTION = 2;
                    ToastUtil.show("已取消关注");
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String listTag) {
                return RequestMedia.getInstance().cancelAttentionMedia(username, wemediaid);
            }
        });
    }

    /**
     * Runs at startup and after every successful follow or unfollow; it redraws only when the
     * status is 0 and data is present, and otherwise leaves the page and mPageDetails as they
     * were.
     */
    private void getMediaDetailsData(final String username, final String wemediaid) {
        showLoading("...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String listTag) {
                MediaHomePageDetailsResult resultData = (MediaHomePageDetailsResult) result;

                if (resultData.getStatus() == 0) {
                    final MediaHomePageDetailsResult.MediaHomePageDetails data = resultData.getData();
                    if (data != null) {
                        mPageDetails = data;
                        tvMediaMaginco.setText("圈子号: " + data.getMagicno());
                        tvMediaName.setText(data.getSubname());
                        // A null or empty path, or a failed load, shows default_image through
                        // options; the same image is shown while loading.
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(data.getSubimgpath()), ivMediaImage, options);

                        tvAuthor.setText(data.getSubname());
                        if (!TextUtils.isEmpty(data.getIntroduction())) {
                            tvIntroduct.setText(SmileUtils.getSmiledText(SubscriberAuthorHomepageActivity.this, data.getIntroduction()));
                        } else {
                            tvIntroduct.setText("");
                        }
                        // Type 0 shows the fixed personal label, and any other type shows the
                        // returned legal name.
                        if (data.getType() == 0) {
                            tvFrom.setText("个人");
                        } else {
                            tvFrom.setText(data.getLegalname());
                        }

                        // Visibility here gates the settings menu, the message layout and the
                        // history link, so those actions exist only while the details say the
                        // account is followed.
                        if (data.getRelation() == 1) {  //已关注 0未关注
                            btnEnterSub.setText("进入公众号");
                            layout_media.setVisibility(View.VISIBLE);
                            ivSetting.setVisibility(View.VISIBLE);
                            tvCheckHistory.setVisibility(View.VISIBLE);
                        } else {
                            btnEnterSub.setText("关注");
                            layout_media.setVisibility(View.GONE);
                            ivSetting.setVisibility(View.GONE);
                            tvCheckHistory.setVisibility(View.GONE);
                        }
                    }

                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String listTag) {
                return RequestMedia.getInstance().getMediaDetailsData(username, wemediaid);
            }
        });
    }
}
