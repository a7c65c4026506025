/*
 * Lets the user choose who may see a post: friends only, private, or chosen member groups. The
 * checked radio button sets a status text. Under the chosen-groups option, each checked group adds
 * its members' usernames to members. Groups are fetched from the server with request 6 the first
 * time that option is chosen, and again when the group editor reports changes. The done button
 * returns members and the status text with RESULT_OK.
 */
package com.garnovia.lawchat.buisness.discover.createtopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.near.GroupMember;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.FullListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择是否可见类
 */
public class VisibilityActivity extends BaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private CreateGroupAdapter mAdapter;
    private List<GroupName> data = new ArrayList<GroupName>();
    private FullListView lv_group;
    /**
     * Usernames allowed to see the post, returned in the result under "members".
     */
    private ArrayList<String> members = new ArrayList<String>();
    private TextView tv_label;
    /**
     * The adapter's backing list. When groups load it is cleared and refilled in place, so the
     * adapter shows the new content after notifyDataSetChanged.
     */
    private ArrayList<GroupMember.Groups> groupMembers = new ArrayList<GroupMember.Groups>();
    /**
     * Status label; it stays empty until a radio button is checked.
     */
    private String stStatus = "";
    FriendDBManager friendDBManager = null;

    /**
     * typetab is used as the request code, so the caller matches the reply by it.
     */
    public static void invode(Activity activity, int typetab) {
        Intent intent = new Intent(activity, VisibilityActivity.class);
        activity.startActivityForResult(intent, typetab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visibility);
        setTitle("谁可以见");
        // The done button puts members and stStatus into the result and closes the screen with
        // RESULT_OK.
        addTitleRightBtn("完成", this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VisibilityActivity.this, DynamicAddActivity.class);
                intent.putExtra("members", members);
                intent.putExtra("stStatus", stStatus);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        friendDBManager = new FriendDBManager();
        initUI();
    }

    private void initUI() {
        lv_group = (FullListView) findViewById(R.id.create_group_lv);
        tv_label = (TextView) findViewById(R.id.edit_group_label_tv);
        mAdapter = new CreateGroupAdapter(this, groupMembers);
        lv_group.setAdapter(mAdapter);
        tv_label.setOnClickListener(this);
        //监听radiogroup事件
        RadioGroup rg = (RadioGroup) findViewById(R.id.group_rg);
        rg.setOnCheckedChangeListener(this);
        mAdapter.setCallBack(new CreateGroupAdapter.CallBack() {

            @Override
            public void send(int position, boolean flag) {
                // Checking a group appends each of its usernames to members. Unchecking removes
                // one occurrence of each, because List.remove(Object) drops only the first match.
                // If two checked groups both contain "a", members holds "a" twice, and unchecking
                // one group leaves one "a".
                if (groupMembers != null && groupMembers.size() > 0) {

                    if (flag) {//选中
                        List<GroupMember.RosterMap> rosterMaps = groupMembers.get(position).getRostermap();
                        if (rosterMaps != null && rosterMaps.size() > 0) {
                            for (int i = 0; i < rosterMaps.size(); i++) {
                                members.add(rosterMaps.get(i).getUsername());
                            }
                        }
                    } else {//取消
                        List<GroupMember.RosterMap> rosterMaps = groupMembers.get(position).getRostermap();
                        if (rosterMaps != null && rosterMaps.size() > 0) {
                            for (int i = 0; i < rosterMaps.size(); i++) {
                                members.remove(rosterMaps.get(i).getUsername());
                            }
                        }
                    }
                }
            }
        });
    }

    private void handlerUserTopicGroup(final int type, final String user, final String groupname, final List<String> list, final String newgroupname) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String tag) {
                GroupMember topicgroup = (GroupMember) result;

                // Only status 0 changes the screen: the group list is replaced and shown only when
                // it has entries. Any other status leaves the earlier groups in place.
                if (topicgroup.getStatus() == 0) {

                    List<GroupMember.Groups> groups = topicgroup.getData();
                    data.clear();
                    groupMembers.clear();
                    if (groups != null && groups.size() > 0) {
                        for (int i = 0, size = groups.size(); i < size; i++) {
                            GroupMember.Groups group = groups.get(i);
                            GroupName groupName = new GroupName();
                            groupName.setGroupname(group.getGroupname());
                        }
                        groupMembers.addAll(groups);
                    }

                    if (groupMembers.size() > 0) {
                        lv_group.setVisibility(View.VISIBLE);
                    } else {
                        lv_group.setVisibility(View.GONE);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public Serializable doInBackground(String tag) {
                return RequestAction.getInstance().handlerUserTopicGroup(type, user, groupname, list, newgroupname);
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A reply with request code 0 and RESULT_CANCELED, carrying flag_data_changed set to
            // true, causes the groups to be fetched again with request 6.
            if (requestCode == 0 && resultCode == 0) {
                boolean isShowDialog = data.getBooleanExtra(
                        "flag_data_changed", false);
                if (isShowDialog) {
                    handlerUserTopicGroup(6, BaseApplication.getUserInfo().getUserRelativeName(), null, null, null);

                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRight:
                Intent intent = new Intent(this, DynamicAddActivity.class);
                intent.putExtra("members", members);
                intent.putExtra("stStatus", stStatus);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.edit_group_label_tv:
                // Opens the group editor; its reply is handled in onActivityResult.
                CreateFriendGroupActivity.invode(this);
                break;
        }

    }


    /**
     * Holder for a group name and a member name with getters and setters.
     */
    public class GroupName {
        private String groupname;
        private String membername;

        public String getGroupname() {
            return groupname;
        }

        public void setGroupname(String groupname) {
            this.groupname = groupname;
        }

        public String getMembername() {
            return membername;
        }

        public void setMembername(String membername) {
            this.membername = membername;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.friend_rb:
                tv_label.setVisibility(View.GONE);
                lv_group.setVisibility(View.GONE);
                // Friends only: the member list is emptied and the group controls are hidden.
                stStatus = "只给好友看";
                members.clear();
                break;
            case R.id.private_rb:
                stStatus = "私密";
                members.clear();
                // Private: the member list holds only the current user's username.
                members.add(BaseApplication.getUserInfo().getUsername());
                tv_label.setVisibility(View.GONE);
                lv_group.setVisibility(View.GONE);
                break;
            case R.id.some_rb:
                stStatus = "部分好友可见";
                tv_label.setVisibility(View.VISIBLE);
                // Groups are fetched lazily. If none are loaded when this option is chosen, a
                // request is sent, and the list appears when the reply arrives.
                if (groupMembers != null && groupMembers.size() > 0) {
                    lv_group.setVisibility(View.VISIBLE);
                } else {
                    handlerUserTopicGroup(6, BaseApplication.getUserInfo().getUserRelativeName(), null, null, null);
                }
                break;

        }

    }
}
