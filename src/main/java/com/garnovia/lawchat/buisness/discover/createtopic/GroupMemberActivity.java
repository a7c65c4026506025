/*
 * Shows one member group and lets the user edit it: the screen is filled from the launch extras,
 * and the user can rename the group, add members through a picker screen, remove members from the
 * grid, or delete the group. Each of these changes is sent to the server on a background task.
 * Members are kept as User objects in the data list, which the grid adapter shows directly, so
 * every change to that list is followed by notifyDataSetChanged. The type extra, read in setInfo,
 * decides which request the save button sends. A reply with status 0 ends the screen and returns a
 * tab_group_update flag.
 */
package com.garnovia.lawchat.buisness.discover.createtopic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.add.group.CreatChatersGroupActivity;
import com.garnovia.lawchat.buisness.person.redact.SceneryAdapter;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.near.GroupMember;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.ClearEditText;
import com.garnovia.lawchat.widget.FullGridView;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组管理成员类
 */
public class GroupMemberActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private FullGridView gv_member;
    private SceneryAdapter mAdapter;
    private ClearEditText et_group_name;
    private TextView tv_group_name;
    /**
     * Members as User objects. The same list instance is handed to SceneryAdapter, so edits made
     * here appear once notifyDataSetChanged is called.
     */
    private List<Object> data = new ArrayList<Object>();
    /**
     * Value passed to the adapter on the next toggle tap. It flips after every tap and starts as
     * true.
     */
    private boolean isshow = true;
    private TextView tvRightBtn;
    private String groupname;
    private FriendDBManager dbManager;
    /**
     * Mode read from the "type" extra, or -1 when the extra is absent. With -1 the save button
     * sends nothing.
     */
    private int type = -1;
    /**
     * Read when the activity object is constructed, so user info must already be set in
     * BaseApplication by then.
     */
    private String username = BaseApplication.getUserInfo().getUserRelativeName();
    /**
     * Usernames sent with a save. The list is cleared and rebuilt from data right before each
     * request that uses it.
     */
    private List<String> memberList = new ArrayList<String>();

    /**
     * Starts this screen for a result with request code 0. The members list must be an ArrayList
     * at runtime, because the cast here fails for any other List.
     */
    public static void invode(Activity activity, String groupName, List<GroupMember.RosterMap> members,
                              int type) {
        Intent intent = new Intent(activity, GroupMemberActivity.class);
        intent.putExtra("groupname", groupName);
        intent.putExtra("members", (ArrayList<GroupMember.RosterMap>) members);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_label_member);
        setTitle("标签成员");
        setTvRightBtn("保存");
        initUI();
    }

    /**
     * 右侧按钮回调
     */
    View.OnClickListener rightListener = new View.OnClickListener() {
        @SuppressWarnings("unchecked")
        public void onClick(View v) {
            // The checks run in a fixed order. An empty name is refused first, then a name longer
            // than 6 characters, and only after that does type pick the request. Any type other
            // than 85 or 86 does nothing.
            if (!"".equals(et_group_name.getText().toString())) {
                if (et_group_name.getText().toString().length() > 6) {
                    ToastUtil.show("最多不能超过6个字符");
                    return;
                }
                switch (type) {
                    case 85:
                        updateGroup();
                        break;
                    case 86:
                        // Collects the username of every non-null member and sends request 0 with
                        // the typed name. When there are no members, nothing is sent.
                        if (!"".equals(et_group_name.getText().toString()) && data.size() > 0) {
                            memberList.clear();
                            for (int i = 0, size = data.size(); i < size; i++) {
                                User user = (User) data.get(i);
                                if (user != null) {
                                    memberList.add(user.getUsername());
                                }
                            }
                            handlerUserTopicGroup(0, username, et_group_name.getText().toString(), memberList, "");
                        }
                        break;
                }
            } else {
                ToastUtil.show("组名不能为空",0);
            }
        }
    };


    /**
     * Creates the title button on the first call and only changes its label afterwards, so
     * rightListener is attached once.
     */
    private void setTvRightBtn(String label) {
        if (tvRightBtn == null) {
            tvRightBtn = addTitleRightBtn(label, rightListener);
        } else {
            tvRightBtn.setText(label);
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("user", "------------------------------");
        // Only a RESULT_OK reply that carries a "user" list is used. Its users are appended to
        // data as they are, with no check for users already shown.
        if (data != null && resultCode == Activity.RESULT_OK) {
            List<User> list = (List<User>) data.getSerializableExtra("user");
            if (list != null && list.size() > 0) {
                this.data.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initUI() {
        gv_member = (FullGridView) findViewById(R.id.group_member_gv);
        et_group_name = (ClearEditText) findViewById(R.id.group_name_et);
        tv_group_name = (TextView) findViewById(R.id.group_name_tv1);
        dbManager = new FriendDBManager();
        mAdapter = new SceneryAdapter(data, this, true);
        gv_member.setAdapter(mAdapter);
        // setInfo runs after the adapter is attached, so its notifyDataSetChanged reaches the
        // grid.
        setInfo();
        findViewById(R.id.group_delete_btn).setOnClickListener(this);
        tv_group_name.setOnClickListener(this);
        gv_member.setOnItemClickListener(this);
        // The adapter passes each delete icon together with its position. Tapping the icon asks
        // for confirmation before that member is removed.
        mAdapter.setCallBackImage(new SceneryAdapter.CallBackImage() {

            @Override
            public void showDelete(ImageView image, final int position) {
                image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handlerImageDialog(position);

                    }
                });

            }
        });
    }

    /**
     * @Description 信息回显
     */
    private void setInfo() {
        groupname = getIntent().getStringExtra("groupname");
        // The edit field and the label both start with the launch name. updateGroup later reads
        // the label as the old name.
        et_group_name.setText(groupname);
        tv_group_name.setText(groupname);

        type = getIntent().getIntExtra("type", -1);
        List<GroupMember.RosterMap> members = (List<GroupMember.RosterMap>) getIntent().getSerializableExtra("members");
        if (members != null && members.size() > 0) {
            for (int i = 0, size = members.size(); i < size; i++) {
                // A member with an empty username is looked up by nickname instead. Members that
                // are not found in the local friend database are left out of the grid.
                String username = "";
                if (!TextUtils.isEmpty(members.get(i).getUsername())) {
                    username = members.get(i).getUsername();
                } else {
                    username = members.get(i).getNickname();
                }
                User user = dbManager.getUserByRelativeName(username);
                if (user != null) {
                    data.add(user);
                }
            }
            mAdapter.notifyDataSetChanged();
        }

    }


    /**
     * 删除成员确认对话框
     *
     * @param i 要删除成员的位置
     */
    private void handlerImageDialog(final int i) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder
                .setMessage("你确定要删除该成员吗?");
        customBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the member by the position captured when the icon was bound.
                        data.remove(i);
                        mAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });

        customBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = customBuilder.create();
        dialog.show();
    }

    /**
     * 删除分组确认对话框
     *
     * @param groupname 要删除的分组名
     */
    private void deleteFriendDialog(final String groupname) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder
                .setMessage("你确定要删除该分组吗?");
        customBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Request 2 carries only the owner and the group name; the member list and
                        // the new name are null.
                        handlerUserTopicGroup(2, username, groupname, null, null);
                        dialog.dismiss();
                    }
                });

        customBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = customBuilder.create();
        dialog.show();
    }

    /**
     * Sends the request through putAsyncTask: doInBackground calls RequestAction off the UI
     * thread, and onPostExecute handles the Result. The server's info text is always shown. Only
     * status 0 closes the screen, returning RESULT_CANCELED with tab_group_update set to true; any
     * other status leaves the screen open so the user can try again.
     */
    private void handlerUserTopicGroup(final int type, final String user, final String groupname, final List<String> list, final String newgroupname) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String tag) {
                Result topicgroup = (Result) result;
                ToastUtil.show(topicgroup.getInfo(),0);
                if (topicgroup.getStatus() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("tab_group_update", true);
                    GroupMemberActivity.this.setResult(Activity.RESULT_CANCELED, intent);
                    GroupMemberActivity.this.finish();
                }
            }

            @Override
            public Serializable doInBackground(String tag) {
                return RequestAction.getInstance().handlerUserGroup(type, user, groupname, list, newgroupname);
            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_delete_btn:
                deleteFriendDialog(groupname);
                break;
            case R.id.group_name_tv1:
                // Tapping the name label swaps it for the edit field. The label is not updated, so
                // it keeps the old name for updateGroup.
                tv_group_name.setVisibility(View.GONE);
                et_group_name.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 修改组名
     */
    @SuppressWarnings("unchecked")
    private void updateGroup() {
        // The label still holds the name from launch, while the edit field holds what the user
        // typed.
        String oldGroupName = tv_group_name.getText().toString();
        String newGroupName = et_group_name.getText().toString();
        //获取修改后的成员名称
        memberList.clear();
        if (data.size() > 0) {
            for (int i = 0, size = data.size(); i < size; i++) {
                User user = (User) data.get(i);
                if (user != null) {
                    memberList.add(user.getUsername());
                }
            }
        }

        // Both branches send request 7 with the old name as groupname. The last argument is the
        // new name, which equals the old one when the name is unchanged. For example, renaming
        // "Work" to "Team" sends "Work" as groupname and "Team" as the new name.
        if (oldGroupName.equals(newGroupName)) {
            handlerUserTopicGroup(7, username, oldGroupName, memberList, oldGroupName);
        } else {
            handlerUserTopicGroup(7, username, oldGroupName, memberList, newGroupName);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {


        // Taps beyond the last member land on the extra cells. With 3 members, position 3 opens
        // the member picker and position 4 turns the delete icons on or off.
        if (position == data.size()) {

            ArrayList<User> userList = new ArrayList<>();
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    Object o = data.get(i);
                    if (o instanceof User) {
                        User user = (User) o;
                        // Leaves the current user out of the list passed to the picker.
                        if (!TextUtils.equals(user.getUsername(), BaseApplication.getUserInfo().getUserRelativeName())) {//本人不能添加
                            userList.add(user);
                        }
                    }
                }
            }
            // The picker gets the current members minus the signed-in user. Its reply arrives in
            // onActivityResult.
            CreatChatersGroupActivity.invokeTabUser(this, "other", userList);

        } else if (position == data.size() + 1) {
            // The adapter receives the value before it flips, so the first tap passes true and the
            // next tap passes false.
            if (isshow) {
                mAdapter.setIsshow(isshow);
                isshow = false;
            } else {
                mAdapter.setIsshow(isshow);
                isshow = true;
            }
            mAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Plain holder for a username, a display name and a path, with getters and setters.
     */
    public class MemberFriend {
        private String username;
        private String name;
        private String path;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }


}
