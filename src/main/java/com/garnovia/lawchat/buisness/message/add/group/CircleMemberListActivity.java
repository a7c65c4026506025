/*
 * Shows the members of a circle in a searchable list grouped by first letter, with a letter side
 * bar for jumping. onCreate reads the circle extras and wires up the list, the search box and the
 * side bar. It then starts updateUserList, which fetches the group detail in the background,
 * flattens its member groups, sorts them with sortUser and hands the result to the adapter.
 * aListCopy holds the full fetched list and aList holds what is displayed, so each search rebuilds
 * aList from aListCopy. Pull-to-refresh reruns the same fetch.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.user.Member;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CharacterParser;
import com.garnovia.lawchat.widget.SideBar;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class CircleMemberListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    RefreshLayout rl;
    /**
     * Rows currently displayed. Each successful load replaces this list, and searchInnerMember
     * refills it from aListCopy.
     */
    ArrayList<User> aList = new ArrayList<User>();
    GroupCircleMemberAdapter cAdapter;
    /**
     * Full, unfiltered result of the last successful load, which every search filters from.
     */
    ArrayList<User> aListCopy = new ArrayList<User>();
    String circleId;
    String groupName;
    private ListView lv = null;
    ArrayList<User> aListCheckde = new ArrayList<User>();
    /**
     * Server message from the last load. It is set in the background step and shown as a toast
     * when a load yields no rows.
     */
    private String info = "";
    /**
     * Read from the intent with a default of 0; it is passed only to the request in
     * updateUserListNew.
     */
    private int category;
    TextView tvCreateUserName;

    /**
     * Starts this screen with extras that onCreate reads back under the same keys, so a key
     * renamed here must also be renamed there.
     */
    public static void invoke(Activity act, String groupName,String circleId,int category) {
        Intent intent = new Intent(act, CircleMemberListActivity.class);
        intent.putExtra("circleId", circleId);
        intent.putExtra("groupName",groupName);
        intent.putExtra("category", category);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_shutup_manage);
        setTitle("圈子成员");
        circleId=getIntent().getStringExtra("circleId");
        groupName=getIntent().getStringExtra("groupName");
        category=getIntent().getIntExtra("category",0);
        rl = (RefreshLayout) findViewById(R.id.rlRR);
        lv = (ListView) findViewById(R.id.lvCL);
        cAdapter = new GroupCircleMemberAdapter(this,aList);
        initContactsViews(cAdapter);
        EditText etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                searchInnerMember(s.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });


        rl.setOnRefreshListener(this);
        // Shows the spinner for the first load. Each onPostExecute turns it off whether or not the
        // load returned rows.
        rl.setRefreshing(true);
        // Loads members as seen by the logged-in user; onRefresh repeats exactly this call.
        updateUserList(groupName,BaseApplication.getUserInfo().getUsername());
    }
    @Override
    public void onRefresh() {
        updateUserList(groupName,BaseApplication.getUserInfo().getUsername());
    }
    private void setRightTitle(String text) {
        setTitleRightBtn(text, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cAdapter.notifyDataSetChanged();
            }
        });

    }
    /**
     * 按昵称筛选成员
     *
     */
    private void searchInnerMember(String input) {
        // Empty input restores the full list. Otherwise it keeps users whose nickname contains the
        // input as a case-sensitive substring, so "Li" matches "Lily" but "li" does not.
        if (TextUtils.isEmpty(input)) {
            aList.clear();
            aList.addAll(aListCopy);
        } else {
            aList.clear();
            for (User user : aListCopy) {
                if (user.getNickname().contains(input)) {
                    aList.add(user);
                }
            }
        }
        cAdapter.notifyDataSetChanged();
    }
    private void updateUserListNew() {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String s) {
                // Each returned member becomes a User, with username and nickname copied and the
                // image path used as the avatar. Any response other than status 0 with data yields
                // an empty list.
                Member friendList = RequestGroup.getInstance().selectAllUserByCircleNo(
                        BaseApplication.getUserInfo().getUsername(), ""+circleId,category, 1, 1000000);
                ArrayList<User> list = new ArrayList<User>();
                if (friendList.getStatus() == 0&&friendList.getData()!=null) {
                    for (Member.User tempUser : friendList.getData().getUserlist()){
                        User user = new User();
                        user.setUsername(tempUser.getUsername());
                        user.setNickname(tempUser.getNickname());
                        user.setAvatarfile(tempUser.getImagepath());
                        list.add(user);
                    }
                    sortUser(list);
                    // After sorting, the first entry is relabelled with the creator heading, so
                    // the top row appears under that title.
                    if(list.size()>0){
                        list.get(0).setFirstAsc("创建的人");
                        list.get(0).setShowFirstAscInTitle(true);
                    }
                }
                info = friendList.getInfo();
                return list;
            }

            @Override
            public void onPostExecute(Serializable result, String error) {
                ArrayList<User> list = (ArrayList<User>) result;
                rl.setRefreshing(false);
                if (list != null && list.size() > 0) {
                    aListCopy.clear();
                    aListCopy.addAll(list);
                    aList.clear();
                    aList = list;
                    if (aList != null) {
                        cAdapter.setList(aList);
                    }
                } else {
                    Logger.e(this, "获取好友列表失败");
                    ToastUtil.show(info);
                }
                cancelLoading();
            }
        });
    }
    /***
     * 获取圈子成员
     *
     * @param roomName
     * @param userName
     */
    private void updateUserList(final String roomName, final String userName) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                Group group = RequestGroup.getInstance().getGroupDetail(
                        roomName, userName);
                ArrayList<User> list = new ArrayList<User>();
                // Admins, members and outcasts are gathered in that order, with outcasts flagged
                // as muted, and are sorted together. Owners stay out of the sort and are inserted
                // at index 0 afterwards under the creator heading. With owners O1 then O2, O2 ends
                // up first, because each insert goes in front.
                if (group.getStatus() == 0) {
                    for (User member : group.getAdmins()) {
                        list.add(member);
                    }
                    for (User member : group.getMembers()) {
                        list.add(member);
                    }
                    for (User member : group.getOutcasts()) {
                        member.setShutup(true);
                        list.add(member);
                    }
                    sortUser(list);
                    for (User member : group.getOwners()) {
                        member.setFirstAsc("创建的人");
                        member.setShowFirstAscInTitle(true);
                        list.add(0,member);
                    }
                }
                // Read even when status is non-zero, so the failure toast in onPostExecute can
                // show the server's message.
                info = group.getInfo();
                return list;
            }

            @Override
            public void onPostExecute(Serializable result, String error) {
                ArrayList<User> list = (ArrayList<User>) result;
                rl.setRefreshing(false);
                // Only a non-empty result replaces the data: aListCopy gets the rows for later
                // searches and aList becomes the list given to the adapter. An empty or failed
                // load keeps the old rows and shows the server info.
                if (list != null && list.size() > 0) {
                    aListCopy.clear();
                    aListCopy.addAll(list);
                    aList.clear();
                    aList = list;
                    if (aList != null) {
                        cAdapter.setList(aList);
                    }
                } else {
                    Logger.e(this, "获取好友列表失败");
                    ToastUtil.show(info);
                }
                cancelLoading();
            }
        });
    }

    private void updateGroupDetial(final String roomName, final String userName) {
        // The loading dialog is dismissed in onPostExecute. A non-zero status shows the server
        // info and logs the failure.
        showLoading("玩儿命加载中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public Serializable doInBackground(String s) {
                Group group = RequestGroup.getInstance().getGroupDetail(
                        roomName, userName);
                return group;
            }

            @Override
            public void onPostExecute(Serializable result, String error) {
                Group group = (Group) result;
                if (group.getStatus() == 0) {

                } else {
                    ToastUtil.show(group.getInfo());
                    Logger.e("GroupDataActivity", "获取聊天室详情失败");
                }
                cancelLoading();
            }
        });

    }

    /**
     * Timers started each time a finger leaves the side bar. Every new touch-up cancels all
     * earlier ones, so only the latest timer hides the overlay.
     */
    ArrayList<CountDownTimer> arrC = new ArrayList<CountDownTimer>();

    /**
     * 初始化侧边栏监听
     */
    private void initContactsViews(final GroupCircleMemberAdapter adapter) {
        LayoutInflater inflater = LayoutInflater.from(CircleMemberListActivity.this);
        View header = inflater.inflate(R.layout.header_circle_member_shutup, null);
        tvCreateUserName= (TextView) header.findViewById(R.id.tvCUserName);
		SideBar sb = (SideBar) findViewById(R.id.sideBar);
		final TextView overlay = (TextView) findViewById(R.id.overlay);

		sb.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
                int positionForSection = adapter.getPositionForSection(s
                        .toUpperCase().charAt(0));
                // The adapter is asked for the uppercase first letter, and -1 means no row starts
                // that section. In that case the list stays where it is while the overlay still
                // shows the letter.
                if (positionForSection != -1) {
                    lv.setSelection(positionForSection);
                }
                overlay.setText(s.substring(0, 1));
				overlay.setVisibility(View.VISIBLE);
			}

			@Override
			public void onTouchUP() {
                // One-second timer whose only effect is to hide the overlay when it finishes.
                CountDownTimer cd = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        overlay.setVisibility(View.GONE);
                    }
                };
                for (CountDownTimer cDownTimer : arrC) {
                    if (cDownTimer != null) {
                        cDownTimer.cancel();
                    }
                }
                cd.start();
                arrC.add(cd);
			}
		});

        lv.setAdapter(adapter);
        sb.invalidate();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes aList, the rows currently shown, so a tap in a filtered list
                // opens the member that was tapped.
                User user = aList.get(position);
                HomePageInfoActivity.invode(CircleMemberListActivity.this, user.getUsername(),
                        user.getNickname(), 888,groupName);
                cAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Gives each user a section key, sorts with the adapter's comparator, and flags where sections
     * start. The key starts from the first character of the trimmed show name, uppercased and
     * stored as pinyinName, which CharacterParser then converts. A resulting letter becomes the
     * key, and anything else becomes "#".
     */
    private void sortUser(ArrayList<User> list) {
        if (list != null) {
            for (User user : list) {
                try {
                    String sortString = user.getShowName().trim().substring(0, 1)
                            .toUpperCase();
                    user.setPinyinName(sortString);
                    sortString = CharacterParser.getInstance()
                            .convert(sortString).substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[a-zA-Z]")) {
                        user.setFirstAsc(sortString);
                    } else {
                        user.setFirstAsc("#");
                    }
                } catch (Exception e) {
                    // Any failure, such as an empty show name making substring(0, 1) throw, gives
                    // the two-space key instead of aborting the whole sort.
                    Logger.e(this, "转拼音错误:" + e.toString());
                    user.setFirstAsc("  ");
                }
            }
            Collections.sort(list, cAdapter.comprator);
            User prevFriend = null;
            // After sorting, the first user of each run of equal keys is flagged to show its
            // heading: keys A, A, B flag the first A and the B.
            for (User user : list) {
                if (prevFriend == null
                        || !prevFriend.getFirstAsc().equals(
                        user.getFirstAsc())) {
                    user.setShowFirstAscInTitle(true);
                }
                prevFriend = user;
            }
        }
    }
}
