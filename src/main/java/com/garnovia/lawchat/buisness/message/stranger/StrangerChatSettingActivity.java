/*
 * Shows chat settings for one user, identified by the "username" extra, by loading that user's
 * record from the local friend database and closing at once when no record exists. Two switches
 * edit the record's reject-message and voice/vibration flags in memory, and the overridden
 * finish() writes the record back. A server profile query fills in the name, signature, avatar and
 * follow state. Button clicks run background tasks through putAsyncTask to add a friend, follow,
 * unfollow (after a bottom popup), remove a follower (after a dialog) or delete stored messages
 * (after a bottom popup). The isAttention field, set by the profile query and by follow/unfollow
 * results, decides which follow action a click starts.
 */
package com.garnovia.lawchat.buisness.message.stranger;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.message.add.group.JuBaoFragment;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.near.AddAttention;
import com.garnovia.lawchat.model.entity.near.AttentionResult;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @local描述：  陌生人设置
 */
public class StrangerChatSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Loads the user in initData and saves it in finish(), so both steps use this same manager
     * instance.
     */
    private FriendDBManager dbManager;
    /**
     * Local record for the target user, edited by the switch listeners and saved only in finish();
     * if the lookup returns null, the activity finishes before any view is bound.
     */
    private User user;
    private ImageView ivHeader;
    /**
     * sPopuwindow shows sView, the clear-chat confirmation; aPopuwindow shows aView, the unfollow
     * confirmation.
     */
    private SelectPopuwindow sPopuwindow, aPopuwindow;
    private View sView, aView;
    /**
     * Target username from the launching intent; every request and the message deletion act on it.
     */
    private String username = null;
    private TextView tvName, tvContent;
    private SwitchView svSend, svTrouble;
    private MessageDBManager dbMSGManager;
    private Button btnAddFriend, btnAttention, btnRemove;
    /**
     * isAttention is 1 when the current user follows this user and 0 otherwise, set from the
     * profile query and after successful follow or unfollow; isFans mirrors the server's
     * isfollower value in the same way.
     */
    private int isAttention, isFans;
    /**
     * Avatar images are cached in memory and on disk, with default_image shown while loading, for
     * an empty URI and on failure, and corners rounded with radius 8.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
            .showImageOnLoading(R.drawable.default_image).displayer(new RoundedBitmapDisplayer(8)).build();
    private List<AttentionResult.Attentions> attentions = new ArrayList<>();

    /**
     * Starts the activity for a result with the caller's request code; initData reads the username
     * back from the "username" extra.
     */
    public static void invode(Activity mContext, int code, String username) {
        Intent intent = new Intent(mContext, StrangerChatSettingActivity.class);
        intent.putExtra("username", username);
        mContext.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stranger_chat_setting);
        setTitle("聊天设置");
        //初始化数据
        initData();
    }

    /**
     * Both database managers are created before the lookup, so finish() can run safely on the
     * early-exit path, where user is still null and nothing is saved.
     */
    private void initData() {
        dbManager = new FriendDBManager();
        dbMSGManager = new MessageDBManager();
        username = getIntent().getStringExtra("username");
        user = dbManager.getUser(username);
        // Early exit: initUI never runs, so no listeners are attached and onClick cannot fire with
        // unbound views.
        if (user == null) {
            finish();
        } else {
            initUI();
        }
    }

    private void initUI() {
        ivHeader = (ImageView) findViewById(R.id.msg_stranger_iv);
        tvName = (TextView) findViewById(R.id.msg_stranger_name);
        tvContent = (TextView) findViewById(R.id.msg_stranger_sign);
        svSend = (SwitchView) findViewById(R.id.msg_stranger_send_sv);
        svTrouble = (SwitchView) findViewById(R.id.msg_stranger_notrouble_sv);
        btnAddFriend = (Button) findViewById(R.id.msg_stranger_add_friend);
        btnAttention = (Button) findViewById(R.id.msg_stranger_add_attention);
        btnRemove = (Button) findViewById(R.id.msg_stranger_remove_fans);
        // The no-disturb switch is on unless both voice and vibration are enabled; for example,
        // voice true and vibration false gives on. The send switch simply mirrors isRejectMessage.
        if (user != null) {
            if (user.isVoice() && user.isVibration())
                svTrouble.setOpened(false);
            else
                svTrouble.setOpened(true);
            if (user.isRejectMessage())
                svSend.setOpened(true);
            else// 拒绝陌生人信息
                svSend.setOpened(false);
        }
        // Starts the asynchronous profile query; its result later overwrites name, signature,
        // avatar and follow state.
        QueryUserInfo(BaseApplication.getUserInfo().getUserRelativeName(), username);
        setListener();
        // Both popups are built here, so sPopuwindow and aPopuwindow exist before any click
        // reaches onClick.
        deletePop();
        initPop();
    }

    private void setListener() {
        findViewById(R.id.msg_stranger_header_layout).setOnClickListener(this);
        findViewById(R.id.msg_stranger_delete).setOnClickListener(this);
        findViewById(R.id.msg_stranger_report).setOnClickListener(this);
        findViewById(R.id.msg_stranger_add_attention).setOnClickListener(this);
        findViewById(R.id.msg_stranger_add_friend).setOnClickListener(this);
        findViewById(R.id.msg_stranger_remove_fans).setOnClickListener(this);
        // Each callback sets the flag first and then calls toggleSwitch with the same state, so
        // the shown switch matches the stored flag; the change is persisted only when finish()
        // runs.
        svSend.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View v) {
                user.setRejectMessage(true);
                svSend.toggleSwitch(true);
            }

            @Override
            public void toggleToOff(View v) {
                user.setRejectMessage(false);
                svSend.toggleSwitch(false);
            }
        });
        // Turning no-disturb on clears both voice and vibration, and turning it off sets both.
        // This is the inverse of the reading in initUI, so a saved record reopens with the same
        // switch state.
        svTrouble.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View v) {
                if (user != null) {
                    user.setVoice(false);
                    user.setVibration(false);
                    svTrouble.toggleSwitch(true);
                }
            }

            @Override
            public void toggleToOff(View v) {
                if (user != null) {
                    user.setVoice(true);
                    user.setVibration(true);
                    svTrouble.toggleSwitch(false);
                }
            }
        });
    }

    /**
     * Saves the edited record on every finish() call, which is the only place the switch changes
     * reach the database.
     */
    @Override
    public void finish() {
        if (user != null)
            dbManager.saveUser(user);
        super.finish();
    }

    /**
     * Reuses the create-group popup layout, hides the group row and its divider, and relabels
     * tvAddGroup as the clear-history action. Its clicks are routed to this activity's onClick by
     * view id.
     */
    private void deletePop() {
        sPopuwindow = new SelectPopuwindow();
        sView = LayoutInflater.from(this).inflate(R.layout.popup_context_create_group, null);
        sView.findViewById(R.id.tvGroup).setVisibility(View.GONE);
        sView.findViewById(R.id.group_line1).setVisibility(View.GONE);
        TextView tvDelete = (TextView) sView.findViewById(R.id.tvAddGroup);
        TextView tvCancel = (TextView) sView.findViewById(R.id.tvCancel);
        tvDelete.setText("清空聊天记录");
        tvDelete.setTextColor(Color.rgb(250, 83, 61));
        tvCancel.setTextColor(Color.rgb(56, 172, 255));
        tvDelete.setTextSize(17);
        tvDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * 请求服务器 查询个人信息
     */
    private void QueryUserInfo(final String myname, final String username) {
        // The request runs in doInBackground; onPostExecute updates the UI only when status is 0
        // and data is non-null, otherwise the views keep their layout defaults.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String key) {
                QueryUserInfo queryUserInfo = (QueryUserInfo) result;
                if (queryUserInfo.getStatus() == 0) {
                    QueryUserInfo.QueryUserData userData = queryUserInfo.getData();
                    if (userData != null)
                        setUserInfo(userData);
                }
            }

            @Override
            public Serializable doInBackground(String key) {
                return RequestMe.getInstance().requestQueryInfo(myname, username);
            }
        });
    }

    private void setUserInfo(QueryUserInfo.QueryUserData userData) {
        String name = userData.getNickname();
        // Shows the nickname when it is non-empty and falls back to the username otherwise; for
        // example, a nickname of "" with username "u1" displays "u1".
        if (!TextUtils.isEmpty(name) && !"".equals(name))
            tvName.setText(name);
        else
            tvName.setText(userData.getUsername());
        tvContent.setText(userData.getSign());
        List<CommentResult.CommentData.Pictures> pic = userData.getImgforheadlist();
        // Only the first entry of the avatar list is displayed, and only when the list is
        // non-empty and that entry is non-null.
        if (pic != null && pic.size() > 0) {
            CommentResult.CommentData.Pictures picture = pic.get(0);
            if (picture != null)
                ImageLoader.getInstance().displayImage(URL.getFileUrl(picture.getImagepath()), ivHeader, options);
        }
        // A value of exactly 1 means followed; any other value is treated as not followed, and the
        // button label is set to match.
        if (userData.getIsfollowing() == 1) {//关注
            isAttention = 1;
            btnAttention.setText("取消关注");
        } else {
            isAttention = 0;
            btnAttention.setText("+关注");
        }
        // The remove-follower button is visible only when the server reports this user as a
        // follower.
        if (userData.getIsfollower() == 1) {//粉丝
            isFans = 1;
            btnRemove.setVisibility(View.VISIBLE);
        } else {
            btnRemove.setVisibility(View.GONE);
            isFans = 0;
        }

    }

    /**
     * 添加好友
     */
    private void initDialog() {
        // Builds an add-friend dialog whose text field is prefilled with "我是" plus the current
        // user's display name.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_item_edi, null);
        final EditText edt = (EditText) view.findViewById(R.id.edi_dialog);
        edt.setText("我是" + BaseApplication.getUserInfo().getShowName());
        builder.setTitle("添加好友");
        builder.setContentView(view);
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = edt.getText().toString();
                // An empty message shows a toast and leaves the dialog open; otherwise the dialog
                // closes, the field is cleared and the request is sent.
                if ("".equals(text)) {
                    ToastUtil.show("内容不能为空", Toast.LENGTH_SHORT);
                } else {
                    dialog.dismiss();
                    edt.setText(null);
                    if (username != null)
                        addUser(username, text);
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
        builder.create().show();
    }

    /**
     * 添加好友
     */
    private void addUser(final String username, final String content) {
        // The loading indicator appears before the task and is hidden in onPostExecute, which
        // shows the server's info text whatever the status.
        showLoading("请稍候");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String key) {
                Result rs = (Result) result;
                rs.getStatus();
                cancelLoading();
                ToastUtil.show(rs.getInfo());
            }

            @Override
            public Serializable doInBackground(String key) {
                return RequestFriend
                        .getInstance()
                        .addFriend(
                                BaseApplication.getUserInfo().getUserRelativeName(),
                                username, "", "", content);
            }
        });
    }

    /**
     * 添加关注
     */
    private void addAttention(final String username, final String following) {
        // The caller in onClick shows the loading indicator, and it is hidden here on both success
        // and failure; on status 0 the follow state flips to 1 and the button changes to its
        // unfollow label.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String key) {
                AddAttention addAttention = (AddAttention) result;
                if (addAttention.getStatus() == 0) {
                    ToastUtil.show("关注成功！", Toast.LENGTH_SHORT);
                    SharedPreferenceManager.setAttentionStatus(BaseApplication
                            .getUserInfo().getUserRelativeName(), true);
                    isAttention = 1;
                    btnAttention.setText("取消关注");
                } else
                    ToastUtil.show("关注失败！", Toast.LENGTH_SHORT);
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String key) {
                return RequestNear.getInstance().addAttention(username, following);
            }
        });
    }

    /**
     * 取消关注
     */
    private void cancelAttention(final String username, final String following) {
        // The unfollow popup's confirm handler shows the loading indicator, and it is hidden here
        // on both outcomes; on status 0 the follow state returns to 0 and the button label resets.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String key) {
                AddAttention addAttention = (AddAttention) result;
                if (addAttention.getStatus() == 0) {
                    ToastUtil.show("取消成功！", Toast.LENGTH_SHORT);
                    SharedPreferenceManager.setAttentionStatus(BaseApplication
                            .getUserInfo().getUserRelativeName(), true);
                    isAttention = 0;
                    btnAttention.setText("+关注");
                } else
                    ToastUtil.show("取消失败！", Toast.LENGTH_SHORT);
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String key) {
                return RequestNear.getInstance().cancelAttention(username, following);
            }
        });
    }

    /**
     * 移除粉丝
     */
    private void removeFans(final String username, final String follower) {
        // No loading indicator is used here. On status 0 the remove button is hidden, while isFans
        // keeps its previous value.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String key) {
                AddAttention addAttention = (AddAttention) result;
                if (addAttention.getStatus() == 0) {
                    ToastUtil.show("成功移除", Toast.LENGTH_SHORT);
                    btnRemove.setVisibility(View.GONE);
                } else {
                    ToastUtil.show("移除失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public Serializable doInBackground(String key) {
                return RequestNear.getInstance().removefans(username, follower);
            }
        });
    }

    /**
     * Confirmation dialog for removing a follower; confirming sends the current user's name and
     * the target username to removeFans, then dismisses.
     */
    private void removeDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("移除粉丝");
        builder.setMessage("确定将他移除你的粉丝列表");
        builder.setMessageGravity(Gravity.CENTER);
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeFans(BaseApplication.getUserInfo().getUserRelativeName(), username);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Unfollow confirmation popup that uses tvGroup as the prompt text. Its buttons get their own
     * listeners, so they never reach the activity's onClick even though their ids match sView's.
     */
    private void initPop() {
        aPopuwindow = new SelectPopuwindow();
        aView = getLayoutInflater().inflate(R.layout.popup_context_create_group, null);
        TextView tvGroup = (TextView) aView.findViewById(R.id.tvGroup);
        TextView tvAddGroup = (TextView) aView.findViewById(R.id.tvAddGroup);
        TextView tvCancel = (TextView) aView.findViewById(R.id.tvCancel);
        tvGroup.setText("确定不再关注");
        tvAddGroup.setText("确定");
        tvGroup.setTextColor(Color.rgb(153, 153, 153));
        tvAddGroup.setTextColor(Color.rgb(56, 172, 255));
        tvCancel.setTextColor(Color.rgb(56, 172, 255));
        tvAddGroup.setTextSize(17);
        tvCancel.setTextSize(17);
        tvGroup.setTextSize(14);
        tvAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator shown here is hidden by cancelAttention's onPostExecute.
                showLoading("退出圈子...");
                aPopuwindow.cancel();
                cancelAttention(BaseApplication.getUserInfo().getUserRelativeName(), username);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aPopuwindow.cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the layout buttons and from sView's buttons. For tvAddGroup and
        // tvCancel, only sView's buttons reach this method because aView's buttons have their own
        // listeners.
        switch (v.getId()) {
            case R.id.msg_stranger_header_layout:
                // Opens the profile page using the nickname from the local record, not the one
                // from the server query.
                HomePageInfoActivity.invode(this, username, user.getNickname(), 0, null);
                break;
            case R.id.msg_stranger_delete:
                sPopuwindow.showPopupWindowAnimationFronBottom(this, sView, R.id.rlSBG, R.id.ll);
                break;
            case R.id.msg_stranger_report:
                JuBaoFragment.invoke(this, "user", username);
                break;
            case R.id.msg_stranger_add_attention:
                // Follows directly when isAttention is 0 and asks for confirmation before
                // unfollowing when it is 1; any other value does nothing.
                if (isAttention == 0) {
                    showLoading("关注中...");
                    addAttention(BaseApplication.getUserInfo().getUserRelativeName(), username);
                } else if (isAttention == 1) {
                    aPopuwindow.showPopupWindowAnimationFronBottom(this, aView, R.id.vB, R.id.ll);
                }
                break;
            case R.id.msg_stranger_add_friend:
                if (username != null) {
                    // Sends the friend request at once with the default greeting, without showing
                    // the editable dialog.
                    addUser(username, "我是" + BaseApplication.getUserInfo().getShowName());
                }
                break;
            case R.id.msg_stranger_remove_fans:
                removeDialog();
                break;
            case R.id.tvAddGroup:
                // Starts deleting stored messages before closing the popup; the deletion continues
                // in the background task.
                deleteMessage();
                sPopuwindow.cancel();
                break;
            case R.id.tvCancel:
                sPopuwindow.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * Deletes messages stored for the target username through the message database manager on the
     * background path. onPostExecute only hides the loading indicator and ignores the returned
     * result.
     */
    private void deleteMessage() {
        showLoading("消息删除中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String key) {
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String key) {
                return dbMSGManager.deleteMessageByUser(username);
            }
        });
    }
}
