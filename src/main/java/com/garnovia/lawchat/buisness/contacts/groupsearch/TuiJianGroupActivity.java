/*
 * Shows a list of groups carried in a GroupTuijian extra and lets the user filter it by typing.
 * onCreate reads the extra, initViews binds the adapter to the data list, and initListener then
 * wires the item click and the text watcher, so it must run after initViews. The watcher switches
 * the adapter between the full list and a LocalGroupSearch result. The IS_SEARCH_RESULT flag tells
 * the click handler which list the tapped position belongs to. A tap opens GroupDataActivity for
 * that group's room name.
 */
package com.garnovia.lawchat.buisness.contacts.groupsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.message.add.group.GroupDataActivity;
import com.garnovia.lawchat.buisness.message.add.searchutil.LocalGroupSearch;
import com.garnovia.lawchat.buisness.near.GroupChatAdapter;
import com.garnovia.lawchat.buisness.near.GroupTuijian;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动：群聊
 */
public class TuiJianGroupActivity extends BaseActivity {
    private ListView listView;
    private GroupChatAdapter mAdapter;
    private GroupTuijian groupT;
    /**
     * Full group list. onCreate replaces it with the extra's data when a GroupTuijian is present;
     * otherwise it stays empty, so the adapter and the search always get a non-null list.
     */
    private List<Group> data = new ArrayList<>();
    /**
     * Latest filtered list from the search box; the click handler only indexes it while
     * IS_SEARCH_RESULT is set.
     */
    private List<Group> listNewGroup = new ArrayList<>();
    private SearchClearEditText ediSearch;
    private boolean IS_SEARCH_RESULT;

    /**
     * Puts the GroupTuijian directly into the Intent extras, which is the second path onCreate
     * reads.
     */
    public static void invoke(Activity from, GroupTuijian groupTuijian) {
        Intent intent = new Intent();
        intent.setClass(from, TuiJianGroupActivity.class);
        intent.putExtra("group_tuijian", groupTuijian);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_tuijian);
        setTitle("添加聊天室");
        // 数据可能放在 "bundle" 中，也可能直接放在 Intent 中
        Bundle extras = getIntent().getBundleExtra("bundle");
        // The "bundle" path is checked first; the direct extra is read only when no bundle is
        // present.
        if (extras != null) {
            groupT = (GroupTuijian) extras.getSerializable("group_tuijian");
        } else {
            groupT = (GroupTuijian) getIntent().getSerializableExtra("group_tuijian");
        }
        // If neither path supplies a group, data keeps its initial empty list.
        if (groupT != null) {
            data = groupT.getData();
        }
        initViews();
        initListener();
    }

    private void initViews() {
        ediSearch = (SearchClearEditText) findViewById(R.id.edi_search_g_tuijian);
        listView = (ListView) findViewById(R.id.listView);
        // The adapter is built on the same data list that the click handler indexes when no search
        // is active.
        mAdapter = new GroupChatAdapter(this, data, 603, false);
        listView.setAdapter(mAdapter);
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks the list whose rows are on screen, so the position maps to the tapped
                // group.
                if (IS_SEARCH_RESULT) {
                    GroupDataActivity.invoke(TuiJianGroupActivity.this, listNewGroup.get(position).getRoomName(), "otherGroupData");
                } else {
                    GroupDataActivity.invoke(TuiJianGroupActivity.this, data.get(position).getRoomName(), "otherGroupData");
                }
            }
        });

        ediSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {                   //判断是否为空
                    // Every non-empty change filters the full data list again; it does not narrow
                    // the previous result.
                    listNewGroup = LocalGroupSearch.searchGroup(s, data);
                    if (listNewGroup != null && listNewGroup.size() > 0) {
                        IS_SEARCH_RESULT = true;
                    } else {
                        ToastUtil.show("搜索为空");
                    }
                    // The adapter is switched to the search result even when it is empty, after
                    // the toast.
                    mAdapter.isShowGroupNo(listNewGroup, true);
                } else {
                    // Clearing the box restores the full list and makes clicks index data again.
                    IS_SEARCH_RESULT = false;
                    mAdapter.isShowGroupNo(data, false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
