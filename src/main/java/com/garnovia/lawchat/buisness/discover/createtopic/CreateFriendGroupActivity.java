/*
 * Lists the user's friend label groups with their member counts and opens GroupMemberActivity to
 * create or edit one. The list starts from any "group" intent extra. It is then refreshed from the
 * server with handler type 6 in initUI, in onRestart, and after a child screen reports an update.
 * data holds the display strings and members holds the matching rosters at the same index, so both
 * are cleared and filled together. When an update was reported, finish returns result code 0 with
 * flag_data_changed set.
 */
package com.garnovia.lawchat.buisness.discover.createtopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.near.GroupMember;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateFriendGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Entries look like "name(count)"; entry i belongs to members.get(i).
     */
    private List<String> data=new ArrayList<>();
    private List<List<GroupMember.RosterMap>> members=new ArrayList<>();
    private ListView  mListView;
    /**
     * Set when a child screen reports an update and cleared in finish once the result is set.
     */
    private boolean FLAG_DATA_CHANGED;
    private MoreGroupAdapter mAdapter;
    public static void invode(Activity from){
        Intent intent=new Intent(from,CreateFriendGroupActivity.class);
        // Request code 0 is what onActivityResult checks for.
        from.startActivityForResult(intent,0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createfriend_group);
        setTitle("标签");
        addTitleRightBtn("新建",this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the member screen with no name, no members and code 86; item clicks pass a
                // name, its roster and 85.
                GroupMemberActivity.invode(CreateFriendGroupActivity.this,null,null,86);
            }
        });
        initUI();
    }
    private void initUI() {

        mListView=(ListView)findViewById(R.id.friend_label_lv);
        mAdapter=new MoreGroupAdapter(this,data);
        mListView.setAdapter(mAdapter);
        // These extra strings show only until a successful server reply replaces them, and they
        // have no matching entries in members.
        List<String> listExtra = (List<String>) getIntent().getSerializableExtra("group");
       if (listExtra!=null){
                data.addAll(listExtra);
                mAdapter.notifyDataSetChanged();
       }
        mListView.setOnItemClickListener(this);
        handlerUserTopicGroup(6, BaseApplication.getUserInfo().getUserRelativeName(),null,null,null);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads each time the activity comes back to the foreground.
        handlerUserTopicGroup(6, BaseApplication.getUserInfo().getUserRelativeName(),null,null,null);

    }
    private void handlerUserTopicGroup(final int handlertype, final String username, final String groupname, final List<String> rosternamelist,final String newgroupname )
    {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            public Serializable doInBackground(String arg0) {

                    return RequestAction.getInstance().handlerUserTopicGroup(handlertype,username,groupname,rosternamelist,newgroupname);
                }

            public void onPostExecute(Serializable arg0, String err) {
                GroupMember result = (GroupMember) arg0;
                if (result.getStatus() == 0) {
                  List<GroupMember.Groups> groupses= result.getData();
                    if (groupses!=null&&groupses.size()>0){

                        // Both lists are reset only after status 0, so a failed request leaves the
                        // current rows in place.
                        data.clear();
                        members.clear();

                        for (int i = 0, size = groupses.size(); i < size; i++) {
                            GroupMember.Groups groups = groupses.get(i);
                            List<GroupMember.RosterMap> rostermapList = groups.getRostermap();
                            // Groups with a null roster are left out of both lists, which keeps
                            // the indices aligned. For example, A with 2 members, B with null and
                            // C with 0 members give data ["A(2)", "C(0)"].
                            if (rostermapList!=null) {
                                int size2 = rostermapList.size();
                                data.add(groups.getGroupname()+"("+size2+")");
                                // Copies the roster into a new list element by element.
                                List<GroupMember.RosterMap> rostermaps=new ArrayList<>();
                                for (int j = 0; j <size2; j++) {
                                    rostermaps.add(rostermapList.get(j));
                                }
                                members.add(rostermaps);
                            }
                        }

                    }else {
                        data.clear();
                        members.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data!=null) {
            // Only request 0 with result 0 and tab_group_update true triggers a reload and marks
            // the data as changed.
            if (requestCode == 0 && resultCode == 0) {
                boolean update = data.getBooleanExtra("tab_group_update", false);
                if (update) {
                    handlerUserTopicGroup(6, BaseApplication.getUserInfo().getUserRelativeName(),null,null,null);
                    FLAG_DATA_CHANGED=true;

                }
            }
        }
    }

    @Override
    public void finish() {
        if (FLAG_DATA_CHANGED){
            FLAG_DATA_CHANGED=false;
            Intent intent = new Intent();
            intent .putExtra("flag_data_changed", true);
            // Result code 0 with flag_data_changed lets the opener see the change.
            setResult(0,intent);
        }
        super.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String name = data.get(i);
        // Cuts the text at the last "(" to drop the count, so "Work(3)" becomes "Work" and
        // "A(b)(2)" becomes "A(b)".
        GroupMemberActivity.invode(CreateFriendGroupActivity.this,name.substring(0,name.lastIndexOf("(")),  members.get(i),85);
    }

    @Override
    public void onClick(View v) {

    }
}
