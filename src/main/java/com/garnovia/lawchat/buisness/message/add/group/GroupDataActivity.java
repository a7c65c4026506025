/*
 * Shows one chat room's details, lets its owner or admins edit them and its picture album, and
 * lets viewers outside the room join it. onCreate takes the room name from the launching intent
 * and calls updateGroupDetial. That call's callback passes the server's Group to setG, which works
 * out the viewer's role, fills the views and feeds both grid adapters. The role flags, the
 * edit-mode flag and the per-field change flags are shared by the click handlers, both adapters
 * and onActivityResult, which collects edits from child screens until the title button submits
 * them. On finish, a local broadcast is sent if anything changed.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.message.PresenceManager;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.group.CreateGroupEntity;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupDelImg;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CutStringUtils;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.dialog.CustomDialogUtil;
import com.garnovia.lawchatlib.imgbrowser.ImagePagerActivity;
import com.garnovia.lawchatlib.imgbrowser.NoScrollGridView;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * All screen state lives in fields. setG recomputes the role flags after each detail load, while
 * the edit and change flags persist until a submit or refresh clears them.
 */
public class GroupDataActivity extends BaseActivity {
    String TAG = GroupDataActivity.class.getCanonicalName();
    private ImageView ivHoster;
    private Context context;
    private TextView tvGroupHoster, tvGroupNum, tvGroupFenLei, tvGroupLocation, tvGroupJieShao, tvGroupTiaoJian, tvGroupDate, tvGroupName;
    private LinearLayout llGroupName, llGroupLocation, llGroupTiaoJian, llGroupJieShao, llGroupSetting, llGroupHoster, llGroupFenLei, llGroupFoot, llGroupEnjoy, ll_member_layout;
    private View viewData1;
    private String strOwnAvatarfile = "", strOwnJid, strOwnerUserName;
    private NoScrollGridView gvIcon, memberIcon;
    private IconAdapter iconAdapter;
    private MembersIconAdapter mIconAdapter;
    /**
     * Empty list the member adapter starts with; setG later hands that adapter a fresh list on
     * every load.
     */
    private List<User> userList = new ArrayList<>();
    /**
     * Stored paths of the room's album images, shown by IconAdapter and turned into full URLs with
     * URL.getFileUrl before display or browsing.
     */
    ArrayList<String> iconImgList = new ArrayList<>();
    /**
     * Local paths picked while editing; each pick is appended and the whole list is uploaded, and
     * the list is emptied after a successful upload or a refresh.
     */
    ArrayList<String> newImgList = new ArrayList<>();
    ArrayList<String> allImgList = new ArrayList<>();
    private double latitude, longitude;
    private Group groupDetail;
    /**
     * Viewer's role for the loaded room: MY_CREATE_GROUP for the owner, MY_ENJOY_GROUP for a plain
     * member, MY_UNENJOY_GROUP when setG found the viewer in no list. MY_CREATE_GROUP_EDIT is the
     * edit mode turned on by the title button.
     */
    private boolean MY_ENJOY_GROUP, MY_CREATE_GROUP, MY_UNENJOY_GROUP = false, MY_CREATE_GROUP_EDIT = false;//全文变量
    /**
     * One request code is used for every child screen launched from here, so onActivityResult
     * tells the answers apart by their result code instead.
     */
    private int REQUESTCODE = 13;//全文变量
    private String groupName, userName;
    /**
     * Index of the album image whose delete icon was last pressed; the delete callback removes
     * this index from iconImgList.
     */
    private int mPosition = -1;
    private TextView tvTitle;
    /**
     * Text of the title button while not editing; the button's handler compares its current text
     * with this to tell an edit press from a submit press.
     */
    static final String EDIT = "编辑";
    private ImageLoader imgLoader = ImageLoader.getInstance();
    /**
     * Counts of owners, admins and members from the last load, with -1 standing for a missing or
     * empty list so the role checks in setG skip it.
     */
    private int o_size = -1, a_size = -1, m_size = -1;
    /**
     * Owner avatar options: the default avatar drawable stands in for empty or failed URIs, and
     * images are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
            .cacheOnDisk(true).build();
    private FriendDBManager dbFManager;
    private GroupDBManager gDBM;
    /**
     * True when the viewer matches one of the room's admins; admins may edit the name, location,
     * introduction and join terms, but not the category.
     */
    private boolean isAdmin;

    /**
     * Starts this screen for a result with request code 0; onCreate reads the room name from the
     * roomName extra.
     */
    public static void invoke(Activity mContext, String roomName, String toGroupData) {
        Intent intent = new Intent(mContext, GroupDataActivity.class);
        intent.putExtra("toGroupData", toGroupData);//跳转到群資料
        intent.putExtra("roomName", roomName);
        mContext.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_data);
        context = this;
        gDBM = new GroupDBManager();
        dbFManager = new FriendDBManager();
        getLatLng();//得到经纬度
        // initViews must run before the detail request, because the request's callback uses the
        // adapters and views it sets up.
        initViews();//初始化UI
        // On a new instance groupName is still null, so the room name comes from the launching
        // intent here.
        if (TextUtils.isEmpty(groupName)) {
            groupName = getIntent().getStringExtra("roomName");
        }
        // userName is the viewer's relative name; setG compares it with each listed user's cut
        // username to find the viewer's role.
        userName = BaseApplication.getUserInfo().getUserRelativeName();
        updateGroupDetial(groupName, userName);
        //初始化标题栏
        setTitle("");

        // The popup and its content view are built once here and reused by every setPop call.
        mpopuwindow = MyPopupWindow.getInstance();
        popViewGroup = LayoutInflater.from(context).inflate(R.layout.popup_context_create_group, null);
    }

    /**
     * Result kept by onActivityResult when a child returns code 21. finish calls setResult only
     * when intent is non-null, so without it any result set by applyEnjoyGroup stands.
     */
    int resultCode = 0;
    Intent intent = null;


    @Override
    public void finish() {
        if (intent != null) {
            setResult(resultCode, intent);
        }
        // The refresh broadcast is sent just before the activity finishes, when anything was
        // changed during the visit.
        toGroupUpate();
        super.finish();
        Logger.e(this, "TAG==" + IS_UPDATE_ANYONE);
    }

    /**
     * 在更新过群信息后 跳转至常用群 刷新成员信息
     */
    private boolean IS_UPDATE_MEMBER_FLAG;
    /**
     * IS_UPDATE_ANYONE marks that the room changed during this visit (album, details or members).
     * IS_UPDATE_MEMBER_FLAG, set when a child asks for a refresh, makes the next successful detail
     * load set it.
     */
    private boolean IS_UPDATE_ANYONE;

    /**
     * Sends the fixed action through LocalBroadcastManager, so only receivers inside this app's
     * process hear it. It resets the three flags, so a second finish call sends nothing more.
     */
    private void toGroupUpate() {
        Logger.e(this, "TAG2==" + IS_UPDATE_ANYONE);
        if (IS_UPDATE_ANYONE) {
            MY_CREATE_GROUP_EDIT = false;
            IS_UPDATE_MEMBER_FLAG = false;
            IS_UPDATE_ANYONE = false;
            Intent intent = new Intent();
            intent.setAction("lawchat.buisness.message.add.group.mostuse_msg");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Applies the locally stored room detail when its status is 0, then asks the server through
     * updateGroupDetial whatever the outcome. The loading dialog shown here is closed by that
     * later request's callback.
     */
    private void updateGroupLocal(final String userName) {

        showLoading("玩儿命加载中...");
        //查詢本地數據庫
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String errorStr) {
                Group data = (Group) result;
                if (data.getStatus() == 0) {
                    groupDetail = data;
                    setG(data);
                    initListener();
                }
                //成功或失败网络查询
                updateGroupDetial(groupName, userName);
            }

            @Override
            public Serializable doInBackground(String param) {
                return RequestGroup.getInstance().getGroupDetailLocal(groupName, userName);
            }
        });
    }

    /**
     * 更新群头像
     */
    private void updateGroupHeadImg(final String roomNumber, final ArrayList<String> imgList, final ArrayList<String> arr) {
        // imgList, which is newImgList, goes to the server. arr holds only the paths from the
        // latest pick, and it is what gets appended to iconImgList on success.
        showLoading("请稍等，正在更新聊天室相册...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String errorStr) {
                Result data = (Result) result;
                if (data.getStatus() == 0) {
                    ToastUtil.show("聊天室头像更新完成");
                    newImgList.clear();
                    ITEM_LONG_CLICK = false;
                    ToastUtil.show("上传成功");
                    for (int i = 0; i < arr.size(); i++) {
                        iconImgList.add(arr.get(i));
                    }
                    // Marks the change for the finish broadcast and records the album change in a
                    // shared preference flag.
                    IS_UPDATE_ANYONE = true;
                    iconAdapter.updataIconList(iconImgList);
                    SharedPreferenceManager.setGroupImgChanged(true);
                } else {
                    ToastUtil.show(data.getInfo() + " 或检查网络");
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String param) {
                return RequestAction.getInstance().requestUploadFile(roomNumber,
                        16, 123, imgList);
            }
        });
    }

    /**
     * 制定聊天室资料 “编辑”
     */
    private void setEdi() {
        // The button is added only once. setG calls this method on every load for an owner or
        // admin, and later calls find tvTitle set and do nothing.
        if (tvTitle == null) {
            tvTitle = addTitleRightBtn(EDIT, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tvTitle = (TextView) v;
                    // First press switches to edit mode: the album grid is redrawn so IconAdapter
                    // shows its add slot, and the setting row becomes visible. A press while the
                    // text reads 提交 submits.
                    if (EDIT.equals(tvTitle.getText().toString())) {
                        tvTitle.setText("提交");
                        MY_CREATE_GROUP_EDIT = true;
                        iconAdapter.updataIconList(iconImgList);
                        llGroupSetting.setVisibility(View.VISIBLE);
                    } else {
                        // Submits only if some field was changed through a child screen since the
                        // last submit; otherwise it only reports that there is nothing to update
                        // and stays in edit mode.
                        if (FLAG_NAME_CHANGED || FLAG_LOCATION_CHANGED || FLAG_JOIN_ITEM_CHANGED || FLAG_INTRODUCTION_CHANGED || FLAG_FENLEI_CHANGED) {

                            if (TextUtils.isEmpty(BaseApplication.getUserInfo().getUsername())) {
                                ToastUtil.show("用户名错误、或账号在别处登录,请检查账号安全或重新登陆!");
                            }else{
                                updateGroupInformation(tvTitle);//更新群资料
                            }

                        } else {
                            ToastUtil.show("没有可更新的操作");
                        }
                    }
                }

            });
        }

    }

    /**
     * Per-field change flags. onActivityResult sets one when a child returns a value different
     * from the shown text, and updateGroupInformation clears it as it copies that field.
     */
    private boolean FLAG_NAME_CHANGED, FLAG_LOCATION_CHANGED, FLAG_JOIN_ITEM_CHANGED, FLAG_INTRODUCTION_CHANGED, FLAG_FENLEI_CHANGED;

    /**
     * 提交群组更新资料
     */
    private void updateGroupInformation(final TextView tvTitle) {
        // Only fields whose flag is set go into the entity, each read back from its TextView. For
        // example, after editing only the introduction, the entity carries just the introduction
        // text.
        final CreateGroupEntity ggEntity = new CreateGroupEntity();
        if (FLAG_NAME_CHANGED) {
            FLAG_NAME_CHANGED = false;
            ggEntity.setNaturalName(tvGroupName.getText().toString());
        }
        if (FLAG_FENLEI_CHANGED) {
            ggEntity.setClassroot(tvGroupFenLei.getText().toString());
            FLAG_FENLEI_CHANGED = false;
        }
        if (FLAG_LOCATION_CHANGED) {
            ggEntity.setLocationname(tvGroupLocation.getText().toString());
            FLAG_LOCATION_CHANGED = false;
        }
        if (FLAG_INTRODUCTION_CHANGED) {
            ggEntity.setIntroduction(tvGroupJieShao.getText().toString());
            FLAG_INTRODUCTION_CHANGED = false;
        }
        if (FLAG_JOIN_ITEM_CHANGED) {
            ggEntity.setJointerm(tvGroupTiaoJian.getText().toString());
            FLAG_JOIN_ITEM_CHANGED = false;
        }
        //网络请求更新群组
        showLoading("请稍后，正在更新中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String errorStr) {
                GroupEntityResult data = (GroupEntityResult) result;
                // On success the returned Group is saved to the local group table, edit mode ends
                // and the button reads 编辑 again. ITEM_LONG_CLICK is reset, so the delete icons
                // disappear on the redraw.
                if (data.getStatus() == 0) {
                    ToastUtil.show("更新聊天室信息成功");
                    ITEM_LONG_CLICK = false;
                    iconAdapter.notifyDataSetChanged();
                    IS_UPDATE_ANYONE = true;
                    Group groupTemep = data.getResultEntity();
                    //群修改信息本地更新
                    gDBM.saveGroup(groupTemep);
                    MY_CREATE_GROUP_EDIT = false;
                    iconAdapter.updataIconList(iconImgList);
                    if (tvTitle != null) {
                        tvTitle.setText(EDIT);
                    }
                } else {
                    ToastUtil.show("上传失败，请稍后再试..");
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String param) {
                // The room id and group type come from the last loaded detail; the submit button
                // exists only after setG has run on such a detail.
                return RequestGroup.getInstance().updateGroup(groupDetail.getRoomid() + "", groupDetail.getGrouptype() + "", ggEntity);
            }
        });

    }

    /**
     * 删除常用群中的某张群头像
     */
    private void updateGroupDelImg(final String imgpath) {
        // Deletes one stored image path from the room on the server. Only after status 0 is the
        // entry at mPosition removed locally, so a failed delete leaves the grid as it was.
        showLoading("请稍后，正在删除中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String errorStr) {
                GroupDelImg data = (GroupDelImg) result;
                if (data.getStatus() == 0) {
                    // mPosition is set by the delete icon's click handler in IconAdapter.getView.
                    iconImgList.remove(mPosition);
                    iconAdapter.updataIconList(iconImgList);
                    SharedPreferenceManager.setGroupImgChanged(true);
                    IS_UPDATE_ANYONE = true;
                } else {
                    ToastUtil.show("删除聊天室头像失败，请稍后再试..");
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String param) {
                return RequestGroup.getInstance().delImg(groupDetail.getRoomid() + "", imgpath);
            }
        });
    }

    /**
     * 设置群详情内容
     */
    private void initViewsContent(Group group) {
        // The natural name is shown when present, else the room name. The title adds the member
        // count, e.g. a natural name Study with 12 members gives Study(12人).
        if (!TextUtils.isEmpty(group.getNaturalName())) {
            steTextContent(tvGroupName, group.getNaturalName());
            setTitle(group.getNaturalName() + "(" + group.getMembercnt() + "人)");
        } else {
            steTextContent(tvGroupName, group.getRoomName());
            setTitle(group.getRoomName() + "(" + group.getMembercnt() + "人)");
        }
        steTextContent(tvGroupNum, group.getRoomid() + "");
        // Owner name and avatar come from fields that setG fills before calling here; if this load
        // had no owners, they keep the values of an earlier load.
        steTextContent(tvGroupHoster, strOwnerUserName);
        imgLoader.displayImage(URL.getFileUrl(strOwnAvatarfile), ivHoster, options);

        steTextContent(tvGroupFenLei, group.getClassroot());
        // Distance comes from the room's stored coordinates. When CalculateDistance returns null
        // only the place name is shown; otherwise the place name is followed by " | " and the
        // distance text.
        String distance = CalculateDistance.calculateDistance(group.getLocation_x(), group.getLocation_y());
        if (distance != null) {
            steTextContent(tvGroupLocation, group.getLocationname() + " | " + distance);
        } else {
            steTextContent(tvGroupLocation, group.getLocationname());
        }
        steTextContent(tvGroupJieShao, group.getIntroduction());
        steTextContent(tvGroupTiaoJian, group.getJointerm());
        steTextContent(tvGroupDate, DateUtil.parserTimeLongToYmd(group.getCreationDate()));
    }

    /**
     * 获取经纬度
     */
    private void getLatLng() {
        // Copies the coordinates BaseApplication holds when the screen is created; this screen
        // does not read them again.
        latitude = BaseApplication.latitude;
        longitude = BaseApplication.longitude;
    }

    /**
     * 更新群信息
     */
    private void updateGroupDetial(final String roomName, final String userName) {
        // Loads the room detail from the server for the given room and viewer. On status 0 it
        // stores groupDetail, redraws through setG and sets the listeners again, so repeated loads
        // after refreshes or result 21 rebuild the screen.
        showLoading("玩儿命加载中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String errorStr) {
                Group data = (Group) result;
                if (data.getStatus() == 0) {
                    groupDetail = data;
                    setG(data);
                    initListener();
                    // A refresh asked for by a child counts as a change, so finish will send the
                    // broadcast.
                    if (IS_UPDATE_MEMBER_FLAG) {
                        IS_UPDATE_ANYONE = true;
                        Logger.e(this, "TAG1==" + IS_UPDATE_ANYONE);
                    }
                    // A reload puts the title button text back to 编辑.
                    if (tvTitle != null) {
                        tvTitle.setText(EDIT);
                    }
                    // Members who already joined the group never see the join row.
                    if (groupDetail.isJoinedincircle() && !MY_UNENJOY_GROUP) {//已加入
                        llGroupEnjoy.setVisibility(View.GONE);
                    }

                } else {
                    ToastUtil.show(data.getInfo());
                    Logger.e("GroupDataActivity", "获取聊天室详情失败");
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String param) {
                return RequestGroup.getInstance().getGroupDetail(roomName, userName);
            }
        });
    }

    /**
     * Resets the role flags and sizes first so values from an earlier load never carry over, then
     * checks owners, admins and members in that order.
     */
    private void setG(Group data) {
        Logger.e(this, "=====0");
        List<User> memberList = new ArrayList<>();
        o_size = -1;
        a_size = -1;
        m_size = -1;
        MY_CREATE_GROUP = false;
        MY_ENJOY_GROUP = false;
        MY_UNENJOY_GROUP = false;
        isAdmin = false;
        // Only the first owner counts: its avatar, username and display name feed the host row.
        if (data.getOwners() != null && data.getOwners().size() > 0) {
            o_size = data.getOwners().size();
            strOwnAvatarfile = data.getOwners().get(0).getAvatarfile();
        }
        if (data.getAdmins() != null && data.getAdmins().size() > 0) {
            a_size = data.getAdmins().size();
        }
        if (data.getMembers() != null && data.getMembers().size() > 0) {
            m_size = data.getMembers().size();
        }
        Logger.e(this, "=====0==\n o_size=" + o_size + "\n a-size= " + a_size + "\n m_size=" + m_size);

        //0:群主；1:管理员；2：普通成员
        if (o_size > 0) {
            Logger.e(this, "=====1");
            memberList.addAll(data.getOwners());//群主
            strOwnJid = data.getOwners().get(0).getUsername();
            strOwnerUserName = data.getOwners().get(0).getShowName();
            // The viewer is matched by comparing CutStringUtils.substringBeforeLast of a listed
            // username with userName. An owner match shows the footer and management block and
            // adds the edit button.
            if (TextUtils.equals(CutStringUtils.substringBeforeLast(data.getOwners().get(0).getUsername()), userName)) {//本人是群主
                MY_CREATE_GROUP = true;
                llGroupFoot.setVisibility(View.VISIBLE);
                viewData1.setVisibility(View.VISIBLE);
                Logger.e(this, "=====2");
                setEdi();
            }
        }
        if (a_size > 0) {
            Logger.e(this, "=====3");
            memberList.addAll(data.getAdmins());
            // The loop stops at the first matching admin. setEdi does nothing if the owner branch
            // already added the button.
            for (int i = 0; i < a_size; i++) {//遍历本人是群管理
                if (TextUtils.equals(CutStringUtils.substringBeforeLast(data.getAdmins().get(i).getUsername()), userName)) {//相等
                    isAdmin = true;
                    viewData1.setVisibility(View.VISIBLE);//显示管理
                    llGroupFoot.setVisibility(View.VISIBLE);
                    Logger.e(this, "=====4");
                    setEdi();
                    break;
                }
            }
        }

        // memberList gets owners, then admins, then members, so the first cells of the member grid
        // show the owner and admins.
        ArrayList<String> list = data.getAvatarlist();
        if (m_size > 0) {
            Logger.e(this, "=====5");
            memberList.addAll(data.getMembers());
            // A plain member gets the footer and setting row but no edit button.
            for (int i = 0; i < m_size; i++) {//遍历本人是群普通员
                if (TextUtils.equals(CutStringUtils.substringBeforeLast(data.getMembers().get(i).getUsername()), userName)) {
                    MY_ENJOY_GROUP = true;
                    llGroupFoot.setVisibility(View.VISIBLE);
                    llGroupSetting.setVisibility(View.VISIBLE);
                    Logger.e(this, "=====6");
                    break;
                }
            }
        }
        // A load with no avatar list keeps the album entries already in iconImgList.
        if (list != null && list.size() > 0) {
            iconImgList.clear();
            Logger.e(this, "=====7");
            iconImgList.addAll(list);
        }
        // Viewer in no list: marked as an outsider, the join row is shown and the footer hidden.
        if (!MY_CREATE_GROUP && !MY_ENJOY_GROUP && !isAdmin) {//未加入
            MY_UNENJOY_GROUP = true;
            Logger.e(this, "=====8");
            llGroupEnjoy.setVisibility(View.VISIBLE);
            llGroupFoot.setVisibility(View.GONE);
        }
        //群详情
        initViewsContent(data);
        iconAdapter.updataIconList(iconImgList);
        // Outsiders get a 4-column member grid shifted right by 100 px. MembersIconAdapter then
        // shows at most 4 avatars and no trailing cell, matching those columns.
        if (MY_UNENJOY_GROUP) {
            memberIcon.setNumColumns(4);
            memberIcon.setPadding(100, 0, 0, 0);
        } else {
            memberIcon.setNumColumns(5);
        }
        // The adapter is handed a new list on each load, so the previous member list is dropped.
        mIconAdapter.updataIconList(memberList);
    }

    /**
     * Every row click first checks that the logged-in username is non-empty. Edit rows then open
     * only in edit mode and for the owner, or for an admin on any row but the category.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(BaseApplication.getUserInfo().getUsername())) {
                ToastUtil.show("用户名错误、或账号在别处登录,请检查账号安全或重新登陆!");
            }else{
                switch (v.getId()) {
                    case R.id.ll_group_name://群名称
                        if ((MY_CREATE_GROUP || isAdmin) && MY_CREATE_GROUP_EDIT) {
                            llGroupName.setClickable(true);
                            String name = tvGroupName.getText().toString();
                            // The name editor's answer comes back as result 101 with
                            // type_group_name, and onActivityResult compares it with the shown
                            // name.
                            SetNameFragment.invoke(GroupDataActivity.this, "GroupName", name, null, REQUESTCODE);
                        }
                        break;
                    case R.id.ll_group_fenlei://群分类
                        if ((MY_CREATE_GROUP) && MY_CREATE_GROUP_EDIT) {
                            llGroupFenLei.setClickable(true);
                            // The category answer is read in onActivityResult as result 401 with
                            // classroot and classsub.
                            Intent intent = new Intent();
                            intent.setClass(GroupDataActivity.this, GroupFenLeiActivity.class);
                            intent.putExtra("groupData", "groupData");
                            startActivityForResult(intent, REQUESTCODE);
                        }
                        break;
                    case R.id.ll_group_location://群位置
                        if ((MY_CREATE_GROUP || isAdmin) && MY_CREATE_GROUP_EDIT) {
                            // onActivityResult reads a new location from result code 68 with the
                            // strLocation extra.
                            LocationFragment.invoke(GroupDataActivity.this, REQUESTCODE);
                        }
                        break;
                    case R.id.ll_group_setting://设置
                        // The setting screen needs a loaded detail, so the click is ignored until
                        // a load has succeeded.
                        if (groupDetail == null) {
                            return;
                        }
                        // A plain member is checked first and gets mode enjoy; the owner gets
                        // create, and an admin also gets enjoy.
                        if (MY_ENJOY_GROUP) {
                            GroupSettingFragment.invoke(GroupDataActivity.this, "GroupSetting", "enjoy", null, groupDetail, REQUESTCODE);
                            Logger.e(this, "enjoy" + groupDetail.toString());
                        } else if (MY_CREATE_GROUP) {
                            GroupSettingFragment.invoke(GroupDataActivity.this, "GroupSetting", "create", null, groupDetail, REQUESTCODE);
                            Logger.e(this, "creat");
                        } else if (isAdmin) {
                            GroupSettingFragment.invoke(GroupDataActivity.this, "GroupSetting", "enjoy", null, groupDetail, REQUESTCODE);
                            Logger.e(this, "isAdmin" + "_enjoy");
                        }
                        break;
                    case R.id.ll_group_hoster://查看群主资料
                        // Opens the owner's profile with the first owner's username and display
                        // name saved by setG.
                        HomePageInfoActivity.invode(GroupDataActivity.this, strOwnJid, strOwnerUserName, 0, groupName);
                        break;
                    case R.id.ll_group_enjoy://加入
                        // The room's category picks which circle request runs before the join
                        // request.
                        joinGlobleOrLifeOrJobCircle(groupDetail, groupDetail.getCategory());
                        break;
                    case R.id.ll_group_jieshao://群简介
                        if ((MY_CREATE_GROUP || isAdmin) && MY_CREATE_GROUP_EDIT) {
                            llGroupJieShao.setClickable(true);
                            String name = tvGroupJieShao.getText().toString();
                            SetNameFragment.invoke(GroupDataActivity.this, "GroupOther", name, "jieshao", REQUESTCODE);
                        }
                        break;
                    case R.id.ll_group_tiaojian://加入条件
                        if ((MY_CREATE_GROUP || isAdmin) && MY_CREATE_GROUP_EDIT) {
                            llGroupJieShao.setClickable(true);
                            String name = tvGroupTiaoJian.getText().toString();
                            SetNameFragment.invoke(GroupDataActivity.this, "GroupOther", name, "tiaojian", REQUESTCODE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Full URLs are built for every stored album path, so the picture browser opens at the tapped
     * index over the whole album.
     */
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (TextUtils.isEmpty(BaseApplication.getUserInfo().getUsername())) {
                ToastUtil.show("用户名错误、或账号在别处登录,请检查账号安全或重新登陆!");
            }else{
                ArrayList<String> iconList = new ArrayList<String>();
                iconList.clear();
                if (iconImgList != null && iconImgList.size() > 0) {
                    for (int i = 0; i < iconImgList.size(); i++) {
                        iconList.add(i, URL.getFileUrl(iconImgList.get(i)));
                    }
                }
                // In edit mode the last cell is the add slot: with 8 or more images it refuses,
                // else it opens the camera/album popup. For example, 8 images give 9 cells, and
                // tapping index 8 shows the limit toast. Other cells open the browser unless
                // delete mode is on.
                if (MY_CREATE_GROUP_EDIT) {
                    if (position == parent.getCount() - 1) {
                        if (iconImgList.size() > 7) {
                            ToastUtil.show("聊天室头像长度最多能传8张哦");
                        } else {
                            setPop();//出现头像选择框
                        }
                    } else {
                        if (!ITEM_LONG_CLICK) {
                            ImagePagerActivity.invoke(position, iconList, context);
                        }
                    }
                } else {
                    // Outside edit mode the browser opens only when the album has at least one
                    // image, since an empty album has only the hidden add slot.
                    if (iconImgList.size() > 0) {
                        ImagePagerActivity.invoke(position, iconList, context);
                    }
                }
            }
        }
    };
    /**
     * Delete mode for the album grid. While true, IconAdapter shows a delete icon on each image
     * cell and taps in edit mode no longer open the browser. It is cleared after a successful
     * upload or submit.
     */
    private boolean ITEM_LONG_CLICK;
    AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View childView, int position, long id) {
            if (TextUtils.isEmpty(BaseApplication.getUserInfo().getUsername())) {
                ToastUtil.show("用户名错误、或账号在别处登录,请检查账号安全或重新登陆!");
            }else{
                // Delete mode starts only in edit mode, on an image cell rather than the add slot,
                // with a non-empty album. Returning true consumes the long press in every case, so
                // no ordinary click follows it.
                if (MY_CREATE_GROUP_EDIT && position != parent.getCount() - 1 && iconImgList.size() > 0) {
                    ITEM_LONG_CLICK = true;
                    setShake(childView, 3);//抖动
                    iconAdapter.updataIconList(iconImgList);
                }
            }
            return true;
        }

    };

    /**
     * Called after every successful detail load; setting the same listener objects again replaces
     * them with themselves.
     */
    private void initListener() {
        llGroupName.setOnClickListener(onClick);
        llGroupLocation.setOnClickListener(onClick);
        llGroupSetting.setOnClickListener(onClick);
        llGroupHoster.setOnClickListener(onClick);
        llGroupFenLei.setOnClickListener(onClick);
        llGroupJieShao.setOnClickListener(onClick);
        llGroupTiaoJian.setOnClickListener(onClick);

        llGroupEnjoy.setOnClickListener(onClick);

        gvIcon.setOnItemClickListener(onItemClick);
        gvIcon.setOnItemLongClickListener(onItemLongClick);

    }

    /**
     * The adapters are created here over iconImgList and userList. IconAdapter keeps the
     * iconImgList reference, so later changes to that list show after notifyDataSetChanged.
     */
    private void initViews() {
        gvIcon = (NoScrollGridView) findViewById(R.id.ngv_user_icon);
        memberIcon = (NoScrollGridView) findViewById(R.id.ngv_member_icon);
        gvIcon.setSelector(new ColorDrawable(Color.TRANSPARENT));
        iconAdapter = new IconAdapter(iconImgList);
        gvIcon.setAdapter(iconAdapter);

        mIconAdapter = new MembersIconAdapter(userList);
        memberIcon.setAdapter(mIconAdapter);
        memberIcon.setSelector(new ColorDrawable(Color.TRANSPARENT));

        viewData1 = findViewById(R.id.inc_group_data1);
        ll_member_layout = (LinearLayout) findViewById(R.id.ll_member_layout);
        llGroupName = (LinearLayout) findViewById(R.id.ll_group_name);
        llGroupLocation = (LinearLayout) findViewById(R.id.ll_group_location);
        llGroupJieShao = (LinearLayout) findViewById(R.id.ll_group_jieshao);
        llGroupTiaoJian = (LinearLayout) findViewById(R.id.ll_group_tiaojian);
        llGroupSetting = (LinearLayout) findViewById(R.id.ll_group_setting);

        llGroupHoster = (LinearLayout) findViewById(R.id.ll_group_hoster);
        llGroupFoot = (LinearLayout) findViewById(R.id.ll_group_foot);
        llGroupEnjoy = (LinearLayout) findViewById(R.id.ll_group_enjoy);
        llGroupFenLei = (LinearLayout) findViewById(R.id.ll_group_fenlei);

        ivHoster = (ImageView) findViewById(R.id.iv_group_hoster);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        tvGroupNum = (TextView) findViewById(R.id.tv_group_num);
        tvGroupFenLei = (TextView) findViewById(R.id.tv_group_fenlei);
        tvGroupHoster = (TextView) findViewById(R.id.tv_group_hoster);
        tvGroupLocation = (TextView) findViewById(R.id.tv_group_location);
        tvGroupJieShao = (TextView) findViewById(R.id.tv_group_jieshao);
        tvGroupTiaoJian = (TextView) findViewById(R.id.tv_group_tiaojian);
        tvGroupDate = (TextView) findViewById(R.id.tv_group_date);
    }

    /**
     * Album grid: one cell per stored image plus, for most sizes, a trailing add slot that is
     * drawn only in edit mode.
     */
    @SuppressWarnings("unused")
    private class IconAdapter extends BaseAdapter {
        private ArrayList<String> iconlist;
        /**
         * Album images get rounded corners of radius 10 and fall back to the add drawable for an
         * empty URI, which is how the add slot is drawn.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.fx_tianjiachengyuan)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();

        private BaseApplication application = new BaseApplication();

        public IconAdapter(ArrayList<String> data) {
            this.iconlist = data;

        }

        /**
         * More than 7 images give 8 cells, or 9 in edit mode. Exactly 4 give 4, or 5 in edit mode.
         * Any other size gives size + 1, e.g. 3 images give 4 cells whose last is hidden outside
         * edit mode.
         */
        @Override
        public int getCount() {
            if (iconlist.size() > 7) {
                if (MY_CREATE_GROUP_EDIT) {
                    return 9;// 增加一个+号
                }
                return 8;
            } else if (iconlist.size() == 4) {
                if (MY_CREATE_GROUP_EDIT) {
                    return 5;
                }
                return 4;
            }
            return iconlist.size() + 1;// 增加一个+号
        }

        @Override
        public Object getItem(int position) {
            if (position >= iconlist.size()) {
                position = iconlist.size();
            }
            return iconlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Swaps the backing list and redraws; every call in this class passes iconImgList, so it
         * mainly forces a redraw after a flag change.
         */
        private void updataIconList(ArrayList<String> dataList) {
            this.iconlist = dataList;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their ViewHolder in the view tag, so findViewById runs once per
            // inflated cell.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grouper_icon, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A position equal to the list size is the add slot. In edit mode it loads an empty
            // URI, so ImageLoader shows the showImageForEmptyUri drawable of these options;
            // otherwise the slot is hidden.
            if (position == iconlist.size()) {
                if (MY_CREATE_GROUP_EDIT) {
                    viewHolder.ivShow.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("",
                            viewHolder.ivShow, options);
                } else {
                    viewHolder.ivShow.setVisibility(View.GONE);
                }
            } else {
                viewHolder.ivShow.setVisibility(View.VISIBLE);
                final String iconUrl = iconlist.get(position);
                ImageLoader.getInstance().displayImage((URL.getFileUrl(iconUrl)),
                        viewHolder.ivShow, options);
            }
            // In delete mode every image cell gets a delete icon whose handler deletes that cell's
            // stored path and records its index in mPosition; the add slot never gets one.
            if (ITEM_LONG_CLICK) {
                if (position == iconlist.size()) {
                    viewHolder.ivIconDelete.setVisibility(View.GONE);
                } else {
                    viewHolder.ivIconDelete.setVisibility(View.VISIBLE);
                }
                viewHolder.ivIconDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateGroupDelImg(iconlist.get(position));
                        mPosition = position;
                    }
                });
            } else {
                viewHolder.ivIconDelete.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            private ImageView ivShow, ivIconDelete;

            public ViewHolder(View convertView) {
                ivShow = (ImageView) convertView.findViewById(R.id.iv_icon_show);
                ivIconDelete = (ImageView) convertView.findViewById(R.id.iv_icon_delete);
                // Each image is a square one fifth of screenWidth wide, e.g. 216 px when
                // screenWidth is 1080.
                ivShow.setLayoutParams(new RelativeLayout.LayoutParams(application.screenWidth / 5, application.screenWidth / 5));
            }
        }
    }

    /**
     * 聊天室成员头像
     */
    public class MembersIconAdapter extends BaseAdapter {
        /**
         * IS_BIG_4 is set inside getCount and read by getView to find the trailing cell, so
         * getView relies on getCount having run first.
         */
        private List<User> mIconlist;
        private boolean IS_BIG_4;
        /**
         * Member avatars use rounded corners of radius 13 and the default avatar for empty or
         * failed URIs.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(getResources().getDrawable(R.drawable.morentouxiang))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(getResources().getDrawable(R.drawable.morentouxiang))
                .displayer(new RoundedBitmapDisplayer(13))
                .build();

        public MembersIconAdapter(List<User> data) {
            this.mIconlist = data;
        }

        /**
         * Outsiders see at most 4 avatars and no extra cell. Others see up to 4 avatars plus a
         * trailing cell: 6 members give 5 cells with IS_BIG_4 true, and 3 members give 4 cells,
         * the fourth being the trailing one.
         */
        @Override
        public int getCount() {
            if (MY_UNENJOY_GROUP) {
                if (mIconlist.size() > 4) {
                    return 4;
                }
                return mIconlist.size();
            } else {
                if (mIconlist.size() > 4) {
                    IS_BIG_4 = true;
                    return 5;// 增加一个+号
                } else {
                    IS_BIG_4 = false;
                    return mIconlist.size() + 1;// 增加一个+号
                }
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private void updataIconList(List<User> dataList) {
            this.mIconlist = dataList;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_group_member_icon, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // An empty URI is loaded first, so a recycled cell drops its old avatar and shows the
            // placeholder before the real image is requested.
            ImageLoader.getInstance().displayImage("", viewHolder.ivShow, options);
            if (MY_UNENJOY_GROUP) {
                ImageLoader.getInstance().displayImage(URL.getFileUrl(mIconlist.get(position).getAvatarfile()), viewHolder.ivShow, options);
            } else {
                // With more than 4 members the trailing image sits in the last cell, index 4;
                // otherwise it sits at index size, right after the last avatar.
                if (IS_BIG_4) {
                    if (position == getCount() - 1) {
                        ImageLoader.getInstance().displayImage("drawable://2131166882", viewHolder.ivShow, options);
                    } else {
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(mIconlist.get(position).getAvatarfile()), viewHolder.ivShow, options);
                    }
                } else {
                    if (position == mIconlist.size()) {
                        ImageLoader.getInstance().displayImage("drawable://2131166882", viewHolder.ivShow, options);
                    } else {
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(mIconlist.get(position).getAvatarfile()), viewHolder.ivShow, options);
                    }
                }

            }
            // Tapping any cell, avatar or trailing, opens the member list. The mode follows the
            // role, and the owner and an admin both get mycreat.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(BaseApplication.getUserInfo().getUsername())) {
                        ToastUtil.show("用户名错误、或账号在别处登录,请检查账号安全或重新登陆!");
                    } else {
                        if (MY_CREATE_GROUP) {
                            GroupMemberActivity1.invoke(GroupDataActivity.this, groupDetail, "mycreat");
                        } else if (MY_ENJOY_GROUP) {
                            GroupMemberActivity1.invoke(GroupDataActivity.this, groupDetail, "myenjoy");
                        } else if (isAdmin) {
                            GroupMemberActivity1.invoke(GroupDataActivity.this, groupDetail, "mycreat");
                        } else if (MY_UNENJOY_GROUP) {
                            GroupMemberActivity1.invoke(GroupDataActivity.this, groupDetail, "unenjoy");
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            private ImageView ivShow;

            public ViewHolder(View convertView) {
                ivShow = (ImageView) convertView.findViewById(R.id.iv_member_icon_);
            }
        }
    }

    /**
     * The view oscillates diagonally by up to 5 px either way. CycleInterpolator(counts) repeats
     * the swing counts times within the 1000 ms, so 3 gives three shakes.
     */
    private void setShake(View view, int counts) {
        /** 
         * TranslateAnimation平移动画 
         * 四个参数顺序是X轴的开始位置(fromXDelta)，X轴结束位置(toXDelta)， 
         * Y轴开始位置(fromYDelta)，Y轴结束位置(toYDelta) 
         */
        TranslateAnimation shakeAnimation = new TranslateAnimation(0, 5, 0, 5);
        shakeAnimation.setInterpolator(new CycleInterpolator(counts));
        shakeAnimation.setDuration(1000);
        view.startAnimation(shakeAnimation);//此视图控件的长按事件的动画 。
    }

    /**
     * 加入无圈圈 享圈圈 情圈圈
     */
    private void joinGlobleOrLifeOrJobCircle(final Group group, final int flag) {
        // If the group reports its circle as joined, the join request is sent at once. Otherwise
        // the circle request chosen by flag runs first: status 0 leads on to applyEnjoyGroup,
        // status 1 shows a dialog with the room's name, and any other status shows the server
        // message.
        showLoading("加入中...");
        if (group.isJoinedincircle()) {//是否加入无圈圈 享圈圈
            applyEnjoyGroup(BaseApplication.getUserInfo().getUsername(), group.getRoomName(), "我是" + BaseApplication.getUserInfo().getShowName());

        } else {
            putAsyncTask(new BaseAsyncTask.Listenner() {
                @Override
                public void onPostExecute(Serializable result, String errorStr) {
                    Result data = (Result) result;
                    if (data.getStatus() == 0) {
                        applyEnjoyGroup(BaseApplication.getUserInfo().getUsername(), group.getRoomName(), "我是" + BaseApplication.getUserInfo().getShowName());
                    } else if (data.getStatus() == 1) {//已加入本地圈圈
                        CustomDialogUtil.getInstance().showDialogIndustryChat(GroupDataActivity.this, group.getNaturalName());
                    } else {
                        ToastUtil.show(data.getInfo());
                    }
                    cancelLoading();
                }

                @Override
                public Serializable doInBackground(String param) {
                    // circleNo is parsed to an int only for the flag 2 request; a value that fails
                    // to parse leaves 0.
                    int flag1 = 0;
                    try {
                        flag1 = Integer.valueOf(group.getCircleNo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //当其类型为职业圈
                    if (flag == 1) {
                        return RequestNear.getInstance().joinedJobStree(
                                BaseApplication.getUserInfo().getUserRelativeName(),
                                group.getCircleNo());

                    } else {
                        if (flag == 2) {//当其类型为享圈圈
                            return RequestDiscover.getInstance().joinCitycircle(
                                    (flag1), BaseApplication.getUserInfo().getUserRelativeName());

                        } else {//当其类型为无圈圈 情圈圈 请求的变量都不一样
                            return RequestNear.getInstance().createThemeofusermap(
                                    BaseApplication.getUserInfo().getUserRelativeName(),
                                    group.getCircleNo());

                        }
                    }

                }

            });
        }

    }

    /**
     * Sends the join request with strCommit as its message, e.g. 我是 followed by the viewer's show
     * name. A status of 0, or server info starting with Already, both count as joined.
     */
    private void applyEnjoyGroup(final String userName, final String groupName, final String strCommit) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String errorStr) {
                GroupEntityResult data = (GroupEntityResult) result;
                if (data.getStatus() == 0 || (data.getInfo() != null && data.getInfo().startsWith("Already"))) {
                    Intent intent = new Intent();
                    intent.putExtra("isJoinedState", true);
                    // The caller gets RESULT_OK with isJoinedState true; an intent kept from a
                    // result 21 would replace it in finish.
                    GroupDataActivity.this.setResult(RESULT_OK, intent);
                    llGroupEnjoy.setVisibility(View.GONE);//加入条件隐藏
                    //发送加群消息
                    PresenceManager.sendPresence(GroupDataActivity.this, groupName, BaseApplication.getUserInfo().getUserRelativeName(), true);

                    // The room is stored in the friend table under its room name. If no record
                    // exists, one is built from the loaded detail with the first album path as
                    // avatar. Type 2 and relation 1 are set on both new and existing records.
                    User u = dbFManager.getUser(groupName);
                    if (null == u) {
                        u = new User();
                        u.setUsername(groupName);
                        u.setNickname(groupDetail.getNaturalName());
                        u.setNaturename(groupDetail.getNaturalName());
                        List<String> avatarlist = groupDetail.getAvatarlist();
                        if (avatarlist != null && avatarlist.size() > 0) {
                            u.setAvatarfile(avatarlist.get(0));
                        }
                    }
                    u.setUserType(2);
                    u.setRelation(1);
                    dbFManager.saveUser(u);
                } else {
                    ToastUtil.show(data.getInfo());
                }
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String param) {
                return RequestGroup.getInstance().addToGroup(userName, groupName, 1, strCommit);
            }
        });
    }

    /**
     * 设置控件中的内容
     */
    private void steTextContent(TextView tv, String text) {
        // A null value leaves the view's previous text, so fields missing from a reload keep what
        // was shown before.
        if (text != null) {
            tv.setText(text);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String roomName = data.getStringExtra("roomName");
            // Any returned intent may ask for a reload through is_refresh or is_group_fresh. That
            // clears both image lists, leaves edit mode and reloads the room named in the result's
            // roomName extra.
            if (data.getBooleanExtra("is_refresh", false) || data.getBooleanExtra("is_group_fresh", false)) {
                iconImgList.clear();
                newImgList.clear();
                MY_CREATE_GROUP_EDIT = false;
                IS_UPDATE_MEMBER_FLAG = true;
                Logger.e(this, "fresh==" + data.getBooleanExtra("is_refresh", false));
                updateGroupDetial(roomName, BaseApplication.getUserInfo().getUserRelativeName());

            }
            // Field edits are matched by result code. Each sets its change flag only when the new
            // text differs from what is shown, so entering the same text again submits nothing.
            if (requestCode == REQUESTCODE) {
                //群名称修改
                if (resultCode == 101) {
                    String strNmae = data.getStringExtra("type_group_name");
                    if (!TextUtils.equals(strNmae, tvGroupName.getText().toString())) {
                        FLAG_NAME_CHANGED = true;
                        tvGroupName.setText(strNmae);
                        // The title is rebuilt from the new name and the last loaded member count.
                        setTitle(strNmae + "(" + groupDetail.getMembercnt() + "人)");
                    }
                }
                //简介修改
                else if (resultCode == 102) {
                    String strNmae = data.getStringExtra("type_jieshao");
                    if (!TextUtils.equals(strNmae, tvGroupJieShao.getText().toString())) {
                        FLAG_INTRODUCTION_CHANGED = true;
                        tvGroupJieShao.setText(strNmae);
                    }
                }
                //条件修改
                else if (resultCode == 103) {
                    String strNmae = data.getStringExtra("type_tiaojian");
                    if (!TextUtils.equals(strNmae, tvGroupTiaoJian.getText().toString())) {
                        FLAG_JOIN_ITEM_CHANGED = true;
                        tvGroupTiaoJian.setText(strNmae);
                    }
                } else if (resultCode == 68) {
                    String strNmae = data.getStringExtra("strLocation");
                    if (!TextUtils.equals(strNmae, tvGroupLocation.getText().toString())) {
                        FLAG_LOCATION_CHANGED = true;
                        tvGroupLocation.setText(strNmae);
                    }
                }
                // The category result sets its flag when either part is non-empty and shows both
                // parts joined by " | ".
                if (resultCode == 401) {
                    String strName = data.getStringExtra("classroot");
                    String strSub = data.getStringExtra("classsub");
                    if (!TextUtils.isEmpty(strName) || !TextUtils.isEmpty(strSub)) {
                        FLAG_FENLEI_CHANGED = true;
                        steTextContent(tvGroupFenLei, strName + " | " + strSub);
                    }
                } else if (resultCode == RESULT_OK) {
                    // RESULT_OK here is the image picker's answer. The picked paths are added to
                    // newImgList and uploaded with whatever it already holds, while only the new
                    // paths are passed as arr.
                    final ArrayList<String> paths = data.getStringArrayListExtra("intent_selected_picture");
                    //群头像更新
                    if (TextUtils.isEmpty(BaseApplication.getUserInfo().getUsername())) {
                        ToastUtil.show("用户名错误、或账号在别处登录,请检查账号安全或重新登陆!");
                    } else {
                        if (paths != null && paths.size() > 0) {
                            newImgList.addAll(paths);//原路径加新路径
                            Logger.e(this, "l0op" + paths.toString());
                            updateGroupHeadImg(groupDetail.getRoomid() + "", newImgList, paths);
                        }
                    }
                } else if (resultCode == 21) {
                    Logger.e(this, "======常用群变了");
                    if (TextUtils.isEmpty(groupName)) {
                        groupName = getIntent().getStringExtra("roomName");
                    } else {
                        if (TextUtils.isEmpty(userName)) {
                            userName = BaseApplication.getUserInfo().getUserRelativeName();
                        } else {
                            updateGroupDetial(groupName, userName);
                        }
                    }
                    this.resultCode = resultCode;
                    this.intent = data;
                }


            }
        }

    }

    @Override
    protected void onPause() {
        Logger.i("TAG", "onPause");
        super.onPause();
    }
    /**更换头像*/
    private MyPopupWindow mpopuwindow;
    private View popViewGroup;

    /**
     * Shows the shared popup with its two options relabelled as camera and album. Both open
     * ChooseImageActivity with the shared request code, so the picked paths are read in
     * onActivityResult's RESULT_OK branch. Each call sets the listeners again on the same views.
     */
    private void setPop() {
        mpopuwindow.showAsPopuWindow(GroupDataActivity.this, popViewGroup, 1, R.id.ll);
        ((TextView) popViewGroup.findViewById(R.id.tvGroup)).setText("拍照");
        ((TextView) popViewGroup.findViewById(R.id.tvAddGroup)).setText("从相册选择");
        popViewGroup.findViewById(R.id.tvGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopuwindow.cancel();
                // The camera option passes CAMERA_IMAGE_PATH as the location argument, the album
                // option below TEMP_IMAGE_PATH.
                ChooseImageActivity.invoke(GroupDataActivity.this, false, REQUESTCODE, FileUtil.CAMERA_IMAGE_PATH, true, 1);
            }
        });
        popViewGroup.findViewById(R.id.tvAddGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopuwindow.cancel();
                ChooseImageActivity.invoke(GroupDataActivity.this, true, REQUESTCODE, FileUtil.TEMP_IMAGE_PATH, false, 1);
            }
        });
        popViewGroup.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopuwindow.cancel();
            }
        });
    }
}
