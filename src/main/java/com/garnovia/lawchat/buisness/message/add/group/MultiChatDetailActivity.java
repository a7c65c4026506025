/*
 * Builds the screen that shows one chat group's details: a member grid, name, owner, mute and pin
 * switches, history clearing, chat search, files, background, and leaving or dissolving the group.
 * onCreate reads the room name from the launching intent and starts a background group request.
 * setMulti then fills userList and memberList, refreshes the grid and header texts, and attaches
 * every click and switch listener, so no control responds until one load has succeeded. The pin
 * state lives in FLAG_IS_TOP and is written to the message database in onPause, which also
 * broadcasts rename and refresh events. Results from the rename and member screens return through
 * onActivityResult and trigger either a server update or a reload.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.message.PresenceManager;
import com.garnovia.lawchat.buisness.message.chatcontent.ChatContentActivity;
import com.garnovia.lawchat.buisness.message.chatsetting.ChatFileActivity;
import com.garnovia.lawchat.buisness.person.set.ChatBackgroundActivity;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.group.CreateGroupEntity;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.imgbrowser.NoScrollGridView;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群详情页面
 */
public class MultiChatDetailActivity extends BaseActivity {
    private String TAG = "PeoplesChatActivity";
    private MessageDBManager mDBM;
    private Vibrator vibrator2;
    private Context context;
    /**
     * Starts from the stored contact's priority in searchUser, then follows the pin switch;
     * onPause writes it to the message database on every pause.
     */
    private boolean FLAG_IS_TOP;
    /**
     * IS_OWNER turns true in setMulti when the signed-in username matches any owner, and nothing
     * resets it to false. FLAG_IS_CHANGE marks a rename that onPause still has to broadcast.
     */
    private boolean IS_OWNER, FLAG_IS_CHANGE;
    private boolean FLAG_SHOW_DELETE;
    /**
     * Username and nickname of the first owner, filled by setMulti and opened by the owner row.
     */
    private String strOwnJid, strOwnName;
    private String roomName;
    /**
     * Last group returned with status 0; it stays null until the first load succeeds, and the
     * dialog, exit and background handlers read it.
     */
    private Group groupDetail;
    private GroupDBManager gDBM;
    private FriendDBManager fDBM;
    private LinearLayout llGroupName2, llNick;
    private LinearLayout llGroupHoster2;
    private LinearLayout llGroupMsgClean, llSearch;
    private LinearLayout llGroupQR;
    private LinearLayout llGroupFile;
    private LinearLayout llGroupBg, llAllMember;
    private LinearLayout llGroupComplain;
    private SwitchView swViewNovice, swViewTop, swViewNick;
    private TextView tvGroupName2, tvAllMember;
    private TextView tvGroupHoster2, tvNick;
    /**
     * Set after a member change or after leaving the group; onPause sends one refresh broadcast
     * and clears it.
     */
    private boolean FLAG_FRESH;
    /**
     * FLAG_NAME_CHANGED tells updateGroupInformation to send the name currently shown in
     * tvGroupName2, and is cleared as soon as it is read.
     */
    private boolean FLAG_NAME_CHANGED, FLAG_MULTI_FREAH;
    private Button btnExitGroup;
    /**
     * Row count from the last clear that removed messages; finish() turns any positive value into
     * result code 21.
     */
    private long deleteLong;
    /**
     * Name shown before a rename was submitted, put back if the server rejects the change.
     */
    private String previousGroupName;
    /**
     * Copied from the application in getLatLng, which runs before initViews so the adapter is
     * built with these values.
     */
    private double la, lo;
    private long[] pattern = {100, 500, 100, 500}; // 停止 开启 停止 开启
    private Group localGroup;

    /**
     * Both values select, in setDialog, how the dialog text is laid out and what its confirm
     * button runs.
     */
    private int TYPE_CLEAN_MSG = 110;
    private int TYPE_EXIT_MULTI = 112;

    /**
     * Request code for the rename screen; result codes 101, 203 and 7 are only handled under it.
     */
    private final int REQUESTCODE = 15;
    /**
     * IS_NAME and IS_GROUP select which key setBundle fills.
     */
    private final int IS_NAME = 20;
    private CustomDialog mDialog;
    private NoScrollGridView gridView;
    private ArrayList<User> userList = new ArrayList<>();
    private ArrayList<User> memberList = new ArrayList<>();
    private MemberAdapter memberAdapter;
    /**
     * The grid shows at most this many member cells, plus the add cell and, for owners, the delete
     * cell.
     */
    private int FLAG_MAX_COUNT = 40;//群成员上限
    private final int IS_GROUP = 22;

    /**
     * Starts the screen for a result with request code 0, so the result code 21 that finish() may
     * set reaches the caller.
     */
    public static void invoke(Activity activity, String roomName) {
        Intent intent = new Intent(activity, MultiChatDetailActivity.class);
        intent.putExtra("roomName", roomName);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_group_data2);
        context = this;
        gDBM = new GroupDBManager();
        fDBM = new FriendDBManager();
        mDBM = new MessageDBManager();
        vibrator2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        setTitle("");
        // Must run before initViews, because the adapter copies la and lo when it is constructed.
        getLatLng();
        initViews();
        // The field is empty on a fresh create, so the name comes from the intent and the
        // asynchronous load starts; its result fills the views later.
        if (TextUtils.isEmpty(roomName)) {
            roomName = getIntent().getStringExtra("roomName");
            updateGroupDetial(roomName);
        }
        // Runs immediately, before the network load returns, and reads the locally stored record
        // for this room to preset the switches.
        searchUser();
    }

    private void initViews() {
        gridView = (NoScrollGridView) findViewById(R.id.peoples_user_icon);
        // A transparent selector hides the default press highlight; the adapter marks the chosen
        // cell with an orange background instead.
        gridView.setSelector(new ColorDrawable(0));
        memberAdapter = new MemberAdapter(la, lo);
        gridView.setAdapter(memberAdapter);
        llGroupName2 = (LinearLayout) findViewById(R.id.ll_group_name2);
        llGroupHoster2 = (LinearLayout) findViewById(R.id.ll_group_hoster2);
        llGroupMsgClean = (LinearLayout) findViewById(R.id.ll_group_msg_clean);
        llGroupQR = (LinearLayout) findViewById(R.id.ll_group_QR);
        llGroupFile = (LinearLayout) findViewById(R.id.ll_group_file);
        llGroupBg = (LinearLayout) findViewById(R.id.ll_group_bg);
        llGroupComplain = (LinearLayout) findViewById(R.id.ll_group_complain);
        tvGroupName2 = (TextView) findViewById(R.id.tv_group_name2);
        tvGroupHoster2 = (TextView) findViewById(R.id.tv_group_hoster2);
        btnExitGroup = (Button) findViewById(R.id.btn_exit_chat);
        swViewNovice = (SwitchView) findViewById(R.id.multi_sw_msg_novoice);
        swViewTop = (SwitchView) findViewById(R.id.multi_sw_msg_top);
        swViewNick = (SwitchView) findViewById(R.id.multi_sw_show_nick);
        llNick = (LinearLayout) findViewById(R.id.ll_multi_nick);
        llAllMember = (LinearLayout) findViewById(R.id.ll_multi_all_member);
        tvNick = (TextView) findViewById(R.id.tv_nick_name2);
        tvAllMember = (TextView) findViewById(R.id.tv_multi_all_member);
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
    }

    /**
     * Stored contact record for the group room, or null when none exists; mute and rename changes
     * are saved to it only when it is present.
     */
    User user;

    private void searchUser() {
        if (!TextUtils.isEmpty(roomName)) {
            user = fDBM.getUser(roomName);
            if (user != null) {
                // Any priority above zero counts as pinned; for example, priority 1 opens the pin
                // switch and 0 closes it.
                if (user.getPriority() > 0) {
                    FLAG_IS_TOP = true;
                    swViewTop.setOpened(true);
                } else {
                    FLAG_IS_TOP = false;
                    swViewTop.setOpened(false);
                }
                if (user.isIstrouble()) {
                    swViewNovice.setOpened(true);
                } else {
                    swViewNovice.setOpened(false);
                }
                Logger.e(TAG, "sw=" + user.getPriority() + "=undisturb=" + user.isIstrouble());
            }
        }

    }

    /**
     * Called from setMulti after each successful load. setOnClickListener replaces any earlier
     * listener, so repeated loads do not stack click handlers.
     */
    private void initListener() {
        llGroupName2.setOnClickListener(onClick);// 修改群名称
        llNick.setOnClickListener(onClick);//我在群聊里的昵称
        llAllMember.setOnClickListener(onClick);//全部成员列表
        llGroupHoster2.setOnClickListener(onClick);// 查看群主信息
        llGroupMsgClean.setOnClickListener(onClick);// 清空聊天
        llGroupQR.setOnClickListener(onClick);// 群二维码
        llGroupFile.setOnClickListener(onClick);// 聊天文件
        llGroupBg.setOnClickListener(onClick);// 设置聊天背景
        llGroupComplain.setOnClickListener(onClick);// 群投诉
        btnExitGroup.setOnClickListener(onClick);// 退出群聊
        gridView.setOnItemClickListener(onItemClick);
        swViewNovice.setOnStateChangedListener(onStateChangedListener); //消息免打扰
        swViewTop.setOnStateChangedListener(onStateChangedListener);//消息置顶
        swViewNick.setOnStateChangedListener(onStateChangedListener);//是否显示群成员昵称
        llSearch.setOnClickListener(onClick);// 聊天搜索
    }

    /**
     * Sends the group update for the current room id on a background task; the name goes into the
     * entity only when a rename is pending.
     */
    private void updateGroupInformation(String strName) {
        CreateGroupEntity ggEntity = new CreateGroupEntity();
        // The flag is consumed here, so a later update without a new rename does not resend the
        // name.
        if (FLAG_NAME_CHANGED) {
            FLAG_NAME_CHANGED = false;
            String naName = tvGroupName2.getText().toString();
            ggEntity.setNaturalName(naName);
        }
        showLoading("请稍后，正在提交...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String command) {
                Serializable response = RequestGroup.getInstance()
                        .updateGroup("" + groupDetail.getRoomid(), "2", ggEntity);
                return response;
            }

            @Override
            public void onPostExecute(Serializable response, String command) {
                GroupEntityResult mBack = ((GroupEntityResult) response);
                if (mBack.getStatus() == 0) {
                    ToastUtil.show("更新群信息成功");
                    String mString = strName;
                    // Names over 15 characters are cut to their first 13; a 20-character name
                    // shows 13 characters followed by "(N人)", while 14 or 15 characters show in
                    // full.
                    if (strName.length() > 15) {
                        mString = strName.substring(0, 13);
                    }
                    // The member count comes from groupDetail as last loaded, not from this
                    // response.
                    setTitle(mString + "(" + groupDetail.getMembercnt() + "人)");
                    // Keeps the stored contact's name in step with the new group name.
                    if (user != null) {
                        user.setNaturename(strName);
                        fDBM.saveUser(user);
                    }
                    // Saves the returned group locally when the response carries one.
                    if (mBack.getResultEntity() != null) {
                        gDBM.saveGroup(mBack.getResultEntity());
                    }
                } else {
                    // On failure the previous name is restored and FLAG_IS_CHANGE is cleared, so
                    // onPause does not broadcast a rename that never happened.
                    ToastUtil.show("上传失败，请稍后再试..");
                    tvGroupName2.setText(previousGroupName);
                    FLAG_IS_CHANGE = false;
                }
                cancelLoading();
            }
        });
    }

    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The same empty-username guard opens every click and switch handler, and stops the
            // action before any request or navigation.
            if (TextUtils.isEmpty(BaseApplication.getUserInfo().getUsername())) {
                ToastUtil.show("用户名错误、或账号在别处登录,请检查账号安全或重新登陆!");
                return;
            }
            // Grid layout depends on role, matching MemberAdapter.getCount. For an owner with 5
            // users the count is 7: positions 0–4 are members, 5 is add and 6 is delete.
            if (IS_OWNER) {
                if (position == parent.getCount() - 2) {// add member
                    CreatChatersGroupActivity.invoke(MultiChatDetailActivity.this,
                            "addMember",
                            "m_add",
                            setBundle(null, groupDetail, IS_GROUP));
                } else if (position == parent.getCount() - 1) {// delete member
                    CreatChatersGroupActivity.invoke(MultiChatDetailActivity.this,
                            "deleteMember",
                            "",
                            setBundle(null, groupDetail, IS_GROUP));
                } else {
                    // Guards against an empty list while a reload is running, when only the action
                    // cells are present.
                    if (userList.size() > 0) {
                        final String strJid = userList.get(position).getUsername();
                        // Stores the position so getView paints that cell orange, then redraws
                        // before opening the profile.
                        memberAdapter.setSeclection(position);
                        memberAdapter.notifyDataSetChanged();
                        HomePageInfoActivity.invode(MultiChatDetailActivity.this, strJid, userList.get(position).getNickname(), 0, null);
                    }
                }
            } else {// just joined group
                // For a non-owner with 5 users the count is 6, and position 5 is the add cell.
                if (position == parent.getCount() - 1) {// add joiner
                    CreatChatersGroupActivity.invoke(MultiChatDetailActivity.this,
                            "addMember",
                            "m_add",
                            setBundle(null, groupDetail, IS_GROUP));
                } else {
                    if (userList.size() > 0) {
                        final String strJid = userList.get(position).getUsername();
                        HomePageInfoActivity.invode(MultiChatDetailActivity.this, strJid, userList.get(position).getNickname(), 0, null);
                    }

                }
            }
        }
    };

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(BaseApplication.getUserInfo().getUsername())) {
                ToastUtil.show("用户名错误、或账号在别处登录,请检查账号安全或重新登陆!");
                return;
            }
            switch (v.getId()) {
                case R.id.ll_multi_all_member://全部群成员列表
                    // Opens the full member list only when members are loaded, wrapping userList
                    // in AllMember and passing the group under the "groupD" key.
                    if (userList != null && userList.size() > 0) {
                        MultiChatAllMemberActivity.invoke(MultiChatDetailActivity.this,
                                memberInBundle(userList),
                                setBundle(null, groupDetail, IS_GROUP));
                    }
                    break;
                case R.id.ll_group_name2:// 修改群名称
                    String mOldName = tvGroupName2.getText().toString();
                    // The rename screen returns result code 101 with the new name, handled in
                    // onActivityResult.
                    SetNameFragment.invoke(MultiChatDetailActivity.this, "GroupName", mOldName, null, REQUESTCODE);
                    break;
                case R.id.ll_group_hoster2:// 查看群主信息
                    HomePageInfoActivity.invode(MultiChatDetailActivity.this, strOwnJid, strOwnName, 0, null);
                    break;
                case R.id.btn_exit_chat:// 退出群聊
                    // Both roles get the same dialog type and only the wording differs;
                    // setDialog's confirm handler checks IS_OWNER again to choose between
                    // dissolving and leaving.
                    if (IS_OWNER) {
                        setDialog("要解散群聊吗？", TYPE_EXIT_MULTI);
                        mDialog.show();
                    } else {
                        setDialog("要退出群聊吗？", TYPE_EXIT_MULTI);
                        mDialog.show();
                    }
                    break;
                case R.id.ll_group_msg_clean:// 清空聊天记录
                    // A new dialog is built before each show, and mDialog holds it so its buttons
                    // can dismiss it.
                    setDialog("确定要清除聊天记录吗?", TYPE_CLEAN_MSG);
                    mDialog.show();
                    break;
                case R.id.ll_group_bg:// 设置聊天背景
                    ChatBackgroundActivity.invode(MultiChatDetailActivity.this,
                            groupDetail.getRoomName());
                    break;
                case R.id.llSearch:
                    // Search and files use the room name from the intent rather than groupDetail.
                    ChatContentActivity.invoke(MultiChatDetailActivity.this, roomName);
                    break;
                case R.id.ll_group_file:
                    ChatFileActivity.invoke(MultiChatDetailActivity.this, roomName);
                    break;
                default:
                    break;
            }
        }
    };

    SwitchView.OnStateChangedListener onStateChangedListener = new SwitchView.OnStateChangedListener() {

        @Override
        public void toggleToOn(View v) {
            if (TextUtils.isEmpty(BaseApplication.getUserInfo().getUsername())) {
                ToastUtil.show("用户名错误、或账号在别处登录,请检查账号安全或重新登陆!");
                return;
            }
            switch (v.getId()) {
                case R.id.multi_sw_msg_novoice:// 开启消息免打扰
                    // Turning mute on also turns off vibration and sound for the room, and saves
                    // the record.
                    if (user != null) {
                        user.setIstrouble(true);
                        user.setVibration(false);
                        user.setVoice(false);
                        fDBM.saveUser(user);
                    }
                    break;
                case R.id.multi_sw_msg_top:// 消息置顶
                    // Pinning is kept in memory only; onPause writes it to the database.
                    FLAG_IS_TOP = true;
                    break;
                case R.id.multi_sw_show_nick:// 显示群成员昵称
                    ToastUtil.show("open显示群成员昵称");
                    break;

                default:
                    break;
            }
            ((SwitchView) v).toggleSwitch(true);
        }

        @Override
        public void toggleToOff(View v) {
            if (TextUtils.isEmpty(BaseApplication.getUserInfo().getUsername())) {
                ToastUtil.show("用户名错误、或账号在别处登录,请检查账号安全或重新登陆!");
                return;
            }
            ((SwitchView) v).toggleSwitch(false);
            switch (v.getId()) {
                case R.id.multi_sw_msg_novoice:// 关闭消息免打扰
                    if (user != null) {
                        user.setIstrouble(false);
                        user.setVibration(true);
                        user.setVoice(true);
                    }
                    // Vibrates once as feedback when mute is turned off, even when no stored
                    // record exists to update.
                    vibrator2.vibrate(pattern, -1); // -1 不重复，非-1为从pattern的指定下标开始重复
                    if (user != null) {
                        fDBM.saveUser(user);
                    }
                    break;
                case R.id.multi_sw_msg_top: // 取消置顶
                    FLAG_IS_TOP = false;
                    break;
                case R.id.multi_sw_show_nick:// 不显示群成员昵称
                    ToastUtil.show("off不显示群成员昵称");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns null for a null or empty list; the all-member click checks for a non-empty list
     * before calling.
     */
    private AllMember memberInBundle(ArrayList<User> userList2) {
        if (null != userList2 && userList2.size() > 0) {
            AllMember mAll = new AllMember();
            mAll.setUserDate(userList2);
            return mAll;
        } else {
            return null;
        }

    }

    @Override
    public void finish() {
        // deleteLong holds the row count from the last clear in this visit that removed something,
        // so only a clear that removed something reports isDelete.
        if (deleteLong > 0) {
            Intent isDelete = new Intent();
            isDelete.putExtra("isDelete", true);
            this.setResult(21, isDelete);
        }
        super.finish();
    }

    /**
     * Removes every stored message for the room on a background task and reports the outcome with
     * a toast.
     */
    protected void deleteMsg(final String targetRoom) {
        showLoading("删除中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String command) {
                // The count is returned to onPostExecute, which decides the success or failure
                // toast; deleteLong keeps only a count above zero.
                long count = mDBM.deleteMessageByUser(targetRoom);
                if (count > 0) {
                    deleteLong = count;
                }
                if (!TextUtils.isEmpty("" + count)) {
                    Logger.e(TAG, "long_m=" + count);
                }
                return count;
            }

            @Override
            public void onPostExecute(Serializable response, String command) {
                // The response is the boxed row count; null or 0 shows the failure toast, so
                // clearing an already empty history reports failure.
                if (response != null && (Long) response > 0) {
                    ToastUtil.show("记录清除成功");
                } else {
                    ToastUtil.show("清除记录失败");
                }
                cancelLoading();
            }
        });
    }

    /**
     * Reads the location cached on the application; it is taken once, before the adapter is
     * created.
     */
    private void getLatLng() {
        la = BaseApplication.latitude;
        lo = BaseApplication.longitude;
    }

    /**
     * IS_NAME stores "userjid" when the id is non-empty, IS_GROUP stores "groupD" when the group
     * is non-null, and any other type returns an empty bundle. Every call here passes IS_GROUP
     * with a null id.
     */
    private Bundle setBundle(String jid, Group group, int type) {
        Bundle bundle = new Bundle();
        if (type == IS_NAME) {
            if (!TextUtils.isEmpty(jid)) {
                bundle.putString("userjid", jid);
            }
        } else if (type == IS_GROUP) {
            if (null != group) {
                bundle.putSerializable("groupD", group);
            }
        }
        return bundle;
    }

    /**
     * Builds the confirm dialog and stores it in mDialog. It reads groupDetail's room name while
     * building, so it needs a loaded group; the listeners that call it are attached only after a
     * load.
     */
    protected void setDialog(final String strTitle, final int type) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        if (type == TYPE_CLEAN_MSG) {
            builder.setTitle(strTitle);
        } else if (type == TYPE_EXIT_MULTI) {
            // Exit prompts are centred as the message body, while the clear prompt is set as the
            // title.
            builder.setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            builder.setMessage(strTitle);
        }
        // Username and room name are captured when the dialog is built, not when the button is
        // pressed.
        final String strName = BaseApplication.getUserInfo().getUsername();
        final String roomName = groupDetail.getRoomName();
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == TYPE_CLEAN_MSG) {// 清空聊天
                            deleteMsg(roomName);
                        } else if (type == TYPE_EXIT_MULTI) {// 退出群聊
                            // An owner dissolves the group by room id; anyone else leaves with
                            // their username and the room name.
                            if (IS_OWNER) {
                                disDisGrop(groupDetail.getRoomid() + "");
                            } else {
                                subDisGrop(strName, roomName);
                            }
                        }
                        // Dismisses the dialog right after starting the background task, without
                        // waiting for its result.
                        mDialog.dismiss();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                });

        mDialog = builder.create();
    }

    /**
     * Recreates the database managers if they are missing, then persists the pin state and sends
     * any pending broadcasts.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (fDBM == null) {
            fDBM = new FriendDBManager();
        }
        if (mDBM == null) {
            mDBM = new MessageDBManager();
        }
        // Runs on every pause, so the stored priority always matches the switch's last state,
        // whether or not it was toggled.
        if (FLAG_IS_TOP) {
            if (groupDetail != null) {
                mDBM.updateUserPriority(groupDetail.getRoomName());
            }
        } else {
            if (groupDetail != null) {
                mDBM.cancelUserPriority(groupDetail.getRoomName());
            }
        }
        // Broadcasts the new name with the room id once, and clears the flag so a later pause does
        // not repeat it.
        if (FLAG_IS_CHANGE) {
            Logger.e(TAG, "pp2=" + FLAG_IS_CHANGE);
            FLAG_IS_CHANGE = false;
            Intent intent1 = new Intent();
            intent1.setAction("com.add.group.MultiChatDetailActivity");
            intent1.putExtra("is_multi_fresh_name", true);
            intent1.putExtra("m_group_id", groupDetail.getRoomid());
            intent1.putExtra("m_group_name", tvGroupName2.getText());
            sendBroadcast(intent1);
        }
        // Asks listeners for a general refresh after member changes, then clears the flag.
        if (FLAG_FRESH) {
            FLAG_FRESH = false;
            Intent intent1 = new Intent();
            intent1.setAction("com.add.group.MultiChatDetailActivity");
            intent1.putExtra("is_multi_fresh", true);
            sendBroadcast(intent1);
        }
    }

    /**
     * Loads the group through getGroupDetailLocal, using the roomName field, applies it on status
     * 0, then chains to updateGroupDetial with roomName2 for the server copy; only that second
     * step cancels the loading indicator.
     */
    private void updateGroupLocal(final String roomName2) {
        showLoading("玩儿命加载中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String command) {
                Serializable response = RequestGroup.getInstance()
                        .getGroupDetailLocal(roomName,
                                BaseApplication.getUserInfo().getUsername());
                return response;
            }

            @Override
            public void onPostExecute(Serializable response, String command) {
                Group data = (Group) response;
                if (data.getStatus() == 0) {

                    groupDetail = data;
                    setMulti(data);
                }
                Logger.e(this, "==net==");
                updateGroupDetial(roomName2);
            }
        });
    }

    /**
     * Fetches the group from the server on a background task. On status 0 it replaces groupDetail
     * and rebuilds the screen; otherwise it only logs. Either way the loading indicator is closed.
     */
    private void updateGroupDetial(final String roomName2) {
        showLoading("玩命加载中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String command) {
                Serializable response = RequestGroup.getInstance()
                        .getGroupDetail(roomName2,
                                BaseApplication.getUserInfo().getUsername());
                Group g = (Group) response;
                // This local variable hides the user field; the stored contact for the room is
                // passed to saveUserInternetOnly while still on the background thread.
                User user = fDBM.getUser(g.getRoomName());
                if (user != null) {
                    fDBM.saveUserInternetOnly(user);
                }
                return response;
            }

            @Override
            public void onPostExecute(Serializable response, String command) {
                Group data = (Group) response;
                if (data.getStatus() == 0) {
                    groupDetail = null;
                    groupDetail = data;
                    setMulti(data);
                } else {
                    Logger.e(TAG, "获取聊天室详情失败");
                }
                cancelLoading();
            }
        });
    }

    /**
     * Rebuilds the lists: owners first, then members, so owners lead the grid. memberList collects
     * members and admins. The adapter is notified after IS_OWNER may have changed, because
     * getCount depends on it. Then texts are filled and listeners attached.
     */
    private void setMulti(Group data) {
        // Clearing first keeps reloads from duplicating entries.
        userList.clear();
        memberList.clear();
        if (data.getOwners() != null) {
            int ownMember = data.getOwners().size();
            if (ownMember > 0) {
                for (int i = 0; i < ownMember; i++) {
                    if (TextUtils.equals(data.getOwners().get(i)
                                    .getUsername(),
                            BaseApplication.getUserInfo().getUsername())) {
                        IS_OWNER = true;
                    }
                    userList.add(data.getOwners().get(i));
                }
                // The first owner is the one the owner row shows and opens.
                strOwnJid = data.getOwners().get(0).getUsername();
                strOwnName = data.getOwners().get(0).getNickname();
            }
        }
        if (data.getMembers() != null) {
            int memberCount = data.getMembers().size();
            if (memberCount > 0) {
                for (int i = 0; i < memberCount; i++) {
                    userList.add(data.getMembers().get(i));
                    memberList.add(data.getMembers().get(i));
                }
            }
        }
        if (data.getAdmins() != null) {
            int adminMember = data.getAdmins().size();
            if (adminMember > 0) {
                for (int i = 0; i < adminMember; i++) {
                    memberList.addAll(data.getAdmins());
                }
            }
        }
        memberAdapter.notifyDataSetChanged();
        initViewsContent(data);
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any returning intent with "is_m_fresh" true empties the grid, reloads the group under
        // the "roomName" extra, and sets FLAG_FRESH so onPause broadcasts a refresh.
        if (intent != null) {
            String mString = intent.getStringExtra("roomName");
            Logger.e(this, "roomName=" + mString);
            if (intent != null) {
                boolean FLAG_IS_FRESH = intent.getBooleanExtra("is_m_fresh", false);
                if (FLAG_IS_FRESH) {
                    // The grid is redrawn with only its action cells until the reload's setMulti
                    // refills it.
                    userList.clear();
                    memberAdapter.notifyDataSetChanged();
                    FLAG_MULTI_FREAH = true;
                    FLAG_FRESH = true;
                    updateGroupDetial(mString);
                }
            }
            // For a rename, the old name is saved for rollback, the new name is shown at once,
            // both flags are set, and the change is sent to the server.
            if (requestCode == REQUESTCODE) {
                if (resultCode == 101) {
                    String GROUP_RECORD = intent.getStringExtra("type_group_name");
                    previousGroupName = tvGroupName2.getText().toString();
                    tvGroupName2.setText(GROUP_RECORD);
                    FLAG_NAME_CHANGED = true;
                    FLAG_IS_CHANGE = true;
                    updateGroupInformation(GROUP_RECORD);
                } else if (resultCode == 203) {
                    String GROUP_TICK_RECORD = intent.getStringExtra("group_tick");
                    TextUtils.isEmpty(GROUP_TICK_RECORD);
                } else if (resultCode == 7) {
                    // A null or empty nickname is shown as an empty string.
                    String nick = intent.getStringExtra("type_nick");
                    if (TextUtils.isEmpty(nick)) {
                        nick = "";
                    }
                    tvNick.setText(nick);
                }
            }
        }
    }

    /**
     * The header prefers the group's display name, then its room name, with the same 13-of-15
     * truncation as after a rename; when both are empty the field is cleared and the title is left
     * unchanged.
     */
    private void initViewsContent(Group data) {
        if (!TextUtils.isEmpty(data.getNaturalName())) {
            tvGroupName2.setText(data.getNaturalName());
            String mString = data.getNaturalName();
            if (data.getNaturalName().length() > 15) {
                mString = data.getNaturalName().substring(0, 13);
            }
            setTitle(mString + "(" + data.getMembercnt() + "人)");
        } else if (!TextUtils.isEmpty(data.getRoomName())) {
            tvGroupName2.setText(data.getRoomName());
            String mString = data.getRoomName();
            if (data.getRoomName().length() > 15) {
                mString = data.getRoomName().substring(0, 13);
            }
            setTitle(mString + "(" + data.getMembercnt() + "人)");
        } else {
            tvGroupName2.setText("");
        }
        if (data.getOwners() != null && data.getOwners().size() > 0) {
            // Shows the first owner's display name when the group has any owners.
            tvGroupHoster2.setText(data.getOwners().get(0).getShowName());
        }
        tvAllMember.setText("全部群成员(" + data.getMembercnt() + ")");
        if (IS_OWNER) {
            btnExitGroup.setText("删除并退出");
        } else {
            btnExitGroup.setText("删除并退出");
        }
    }


    /**
     * Leaves the group for a non-owner. On success it deletes the stored contact for the room,
     * sends a presence update with false, and returns to the main screen carrying the room name.
     */
    protected void subDisGrop(
            final String jid, final String roomName
    ) {
        showLoading("正在提交...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String command) {
                return RequestGroup.getInstance().exitgroup(jid, roomName);
            }

            @Override
            public void onPostExecute(Serializable response, String command) {
                Result mBack = ((Result) response);
                if (mBack.getStatus() == 0) {// 退出群聊成功
                    FLAG_MULTI_FREAH = true;
                    FLAG_FRESH = true;
                    // Closes the indicator before navigating back; the call after the branch also
                    // covers the failure path.
                    cancelLoading();
                    fDBM.deleteUser(groupDetail.getRoomName());
                    PresenceManager.sendPresence(MultiChatDetailActivity.this,
                            groupDetail.getRoomName(),
                            BaseApplication.getUserInfo().getUserRelativeName(),
                            false);
                    Intent intent = new Intent();
                    intent.putExtra("msg_room_name", groupDetail.getRoomName());
                    ActivityManager.getInstance().goBackTo(MainActivity.class.getName(), intent);
                } else {
                    ToastUtil.show("退出不成功");
                }
                cancelLoading();
            }
        });
    }

    /**
     * Dissolves the group by room id for the owner, with the same success path as leaving: local
     * record removed, presence sent, and a return to the main screen.
     */
    protected void disDisGrop(
            final String strIds) {
        showLoading("正在提交...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String command) {
                return RequestGroup.getInstance().dissGroup(
                        strIds);
            }

            @Override
            public void onPostExecute(Serializable response, String command) {
                Result mBack = ((Result) response);
                if (mBack.getStatus() == 0) {// 解散群聊成功
                    FLAG_MULTI_FREAH = true;
                    FLAG_FRESH = true;
                    cancelLoading();
                    fDBM.deleteUser(groupDetail.getRoomName());
                    PresenceManager.sendPresence(MultiChatDetailActivity.this,
                            groupDetail.getRoomName(),
                            BaseApplication.getUserInfo().getUserRelativeName(),
                            false);
                    Intent intent = new Intent();
                    intent.putExtra("msg_room_name", groupDetail.getRoomName());
                    ActivityManager.getInstance().goBackTo(MainActivity.class.getName(), intent);
                } else {
                    ToastUtil.show("解散不成功");
                }
                cancelLoading();
            }
        });
    }

    /**
     * Feeds the member grid straight from the outer userList and IS_OWNER, so the outer class must
     * notify it after changing either.
     */
    private class MemberAdapter extends BaseAdapter {
        private double la, lo;
        private BaseApplication application = new BaseApplication();
        /**
         * Avatars are cached on disk and in memory, fall back to a default picture for an empty
         * URI, and are drawn with rounded corners of radius 10.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.morentouxiang)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
        private ImageLoader imageLoader = ImageLoader.getInstance();

        public MemberAdapter(double la, double lo) {
            this.la = la;
            this.lo = lo;
        }

        /**
         * Position painted orange by getView; -1 highlights nothing.
         */
        private int clickTemp = -1;

        public void setSeclection(int position) {
            clickTemp = position;
        }

        /**
         * Member cells are capped at 40 and the action cells follow. An owner with 3 users gets 5
         * cells and one with 45 gets 42; a non-owner with 45 gets 41.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (userList.size() < FLAG_MAX_COUNT) {
                if (IS_OWNER) {
                    count = userList.size() + 2;
                } else {
                    count = userList.size() + 1;
                }
            } else {
                if (IS_OWNER) {
                    count = FLAG_MAX_COUNT + 2;
                } else {
                    count = FLAG_MAX_COUNT + 1;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            if (position >= userList.size()) {
                position = userList.size();
            }
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the holder stored in the row's tag, then chooses the cell type by position,
         * checking the capped positions before the ones counted from userList.size().
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grouper_icon2, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Once userList reaches 40, positions 40 and 41 are checked before the userList.size()
            // positions, so the add and delete icons sit in those fixed places.
            if (userList.size() >= FLAG_MAX_COUNT && position == FLAG_MAX_COUNT) {// add 40 position
                String url = "drawable://2131165501";
                holder.tvName.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().displayImage(url, holder.ivShow, options);
            } else if (position == FLAG_MAX_COUNT + 1) {// delete 41 position
                String url = "drawable://2131165493";
                holder.tvName.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().displayImage(url, holder.ivShow, options);
            } else if (position == userList.size()) {// add join position
                holder.tvName.setVisibility(View.INVISIBLE);
                holder.ivShow.setImageResource(R.drawable.fx_tianjiachengyuan);
            } else if (position == (userList.size() + 1)) {// delete member position
                String url = "drawable://2131165493";
                holder.tvName.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().displayImage(url, holder.ivShow);
            } else {
                // Member cells show a shortened display name and load the avatar from a URL built
                // out of the member's avatar file.
                holder.tvName.setText(UserNameUtil.getCutName(userList.get(position).getShowName()));
                String strThumb = userList.get(position).getAvatarfile();
                holder.tvName.setVisibility(View.VISIBLE);
                long l = userList
                        .get(position).getLastlogintime();
                if (l > 0) {
                    CalculateDistance
                            .calculateDate(l);
                }

                userList.get(position)
                        .getLocationX();
                userList.get(position)
                        .getLocationY();
                imageLoader.displayImage(URL.getFileUrl(strThumb), holder.ivShow, options);
            }
            // The background is set on every bind, so a recycled view never keeps a stale
            // highlight.
            if (clickTemp == position) {
                holder.ivShow.setBackgroundResource(R.color.bg_orange);
            } else {
                holder.ivShow.setBackgroundResource(0);
            }
            return convertView;
        }

        class ViewHolder {
            private ImageView ivShow;
            private TextView tvName;

            public ViewHolder(View v) {
                ivShow = (ImageView) v.findViewById(R.id.iv_icon_show2);
                tvName = (TextView) v.findViewById(R.id.tv_chater_name);
                // Each icon is a square one fifth of the screen width; on a 1080-pixel screen that
                // is 216 pixels.
                ivShow.setLayoutParams(new LinearLayout.LayoutParams((BaseApplication.screenWidth / 5), (BaseApplication.screenWidth / 5)));
            }
        }
    }
}
