/*
 * Shows a group's members in a letter-indexed, searchable list and lets the user mute or unmute
 * them. Each load runs getGroupDetail in the background, merges admins, members and already-muted
 * outcasts, sorts them by first letter and puts owners on top. The result replaces aList, while
 * aListCopy keeps the full list for search filtering. Tapping a member, or confirming a
 * multi-selection, fills aListCheckde and opens GroupShutupSetTimeActivity; the chosen minutes
 * come back through onActivityResult and drive requestShutup. Muted members instead get a popup
 * that calls requestUnShutup, and any successful request reloads the list.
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
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CharacterParser;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.SideBar;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 群禁言设置 成员列表
 */

public class GroupShutupMemberActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	// 成员数据
	ArrayList<User> aList = new ArrayList<>();
	/**
	 * Unfiltered copy of the last loaded members; searchInnerMember rebuilds aList from it, so it
	 * is refilled on every successful load.
	 */
	ArrayList<User> aListCopy = new ArrayList<>();
	String groupName;// 群名
	String groupId;
	String circleId;
	private ListView lv = null;
	GroupCircleMemberAdapter cAdapter;

	RefreshLayout rl;
	TextView tvCreateUserName;

	/**
	 * Users chosen for the next mute request. The list is passed to GroupShutupSetTimeActivity and
	 * read again in onActivityResult when the minutes return.
	 */
	ArrayList<User> aListCheckde = new ArrayList<>();

	public static void invoke(Activity act, String circleId, String groupId,
			String groupName) {
		Intent it = new Intent(act, GroupShutupMemberActivity.class);
		it.putExtra("circleId", circleId);
		it.putExtra("groupId", groupId);
		it.putExtra("groupName", groupName);
		act.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_shutup_manage);
		setTitle("圈子成员");
		setRightTitle("多选");
		circleId = getIntent().getStringExtra("circleId");
		groupId = getIntent().getStringExtra("groupId");
		groupName = getIntent().getStringExtra("groupName");

		rl = (RefreshLayout) findViewById(R.id.rlRR);
		lv = (ListView) findViewById(R.id.lvCL);

		cAdapter = new GroupCircleMemberAdapter(this, aList);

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
		rl.setRefreshing(true);

		// The list is loaded as the current user; the refresh spinner started above is stopped in
		// the load's onPostExecute.
		updateUserList(groupName, BaseApplication.getUserInfo().getUsername());
	}

	@Override
	public void onRefresh() {

		updateUserList(groupName, BaseApplication.getUserInfo().getUsername());

	}
	private void setRightTitle(final String btn) {
		setTitleRightBtn(btn, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button's own label decides the action, and each branch re-registers the
				// listener under the other label, so presses alternate between entering
				// multi-select and confirming it.
				if (btn.equals("确定")) {
					setRightTitle("多选");
					cAdapter.setMultiSelect(false);
					GroupShutupSetTimeActivity.invoke(GroupShutupMemberActivity.this, aListCheckde);
				}else if(btn.equals("多选")){
					setRightTitle("确定");
					cAdapter.setMultiSelect(true);
				}
				cAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Filters by refilling aList, the list last handed to the adapter, and then notifying the
	 * adapter. An empty key restores every member; otherwise a member stays only when its nickname
	 * contains the key, matched case-sensitively.
	 */
	private void searchInnerMember(String key) {
		if (TextUtils.isEmpty(key)) {
			aList.clear();
			aList.addAll(aListCopy);
		} else {
			aList.clear();
			for (User u : aListCopy) {
				// 01.根据关键字 去 存储大数据的集合查找
				// 02.把找到的数据 存入到过滤的集合中
				if (u.getNickname().contains(key))
					aList.add(u);
			}
		}
		cAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted. Only an OK result carrying a positive min sends a mute
		// request for the checked users; for example, min 30 is sent as "30".
		if (resultCode != RESULT_OK)
			return;
		if (data == null)
			return;
		min = data.getIntExtra("min", -1);
		if (min > 0) {
			requestShutup(groupId, "" + min, aListCheckde);
		}
		
	}

	private String info = "";

	/**
	 * Loads the member list in the background. On a non-zero status the returned list is empty, so
	 * onPostExecute shows the server's info message and leaves the current rows in place.
	 */
	private void updateUserList(final String roomName, final String userName) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String type) {
				// This local list shadows the field; below, the field's old contents are cleared
				// and the field is then pointed at this list.
				ArrayList<User> aList = (ArrayList<User>) result;

				rl.setRefreshing(false);

				if (null != aList && aList.size() > 0) {
					aListCopy.clear();
					aListCopy.addAll(aList);
					GroupShutupMemberActivity.this.aList.clear();
					GroupShutupMemberActivity.this.aList = aList;
					if (GroupShutupMemberActivity.this.aList != null) {
						cAdapter.setList(GroupShutupMemberActivity.this.aList);
					}
				} else {
					Logger.e(this, "获取好友列表失败");
					ToastUtil.show(info);
				}
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String type) {
				Group g = RequestGroup.getInstance().getGroupDetail(roomName,
						userName);
				ArrayList<User> all = new ArrayList<User>();
				if (g.getStatus() == 0) {
					for (User use : g.getAdmins()) {
						all.add(use);
					}
					for (User use : g.getMembers()) {
						all.add(use);
					}

					// Muted members come from outcasts and are flagged shutup, so tapping one
					// offers unmuting instead of a new mute.
					for (User use : g.getOutcasts()) {
						use.setShutup(true);
						all.add(use);
					}

					// Sorting happens before owners are added, so owners stay on top whatever
					// their names. Each owner is inserted at index 0 with the creator title shown;
					// with two owners, the later one ends up first.
					sortUser(all);

					for (User user : g.getOwners()) {
						user.setFirstAsc("创建的人");
						user.setShowFirstAscInTitle(true);
						all.add(0, user);
					}
				}

				// Set on the worker thread and shown by onPostExecute only when no members came
				// back.
				GroupShutupMemberActivity.this.info = g.getInfo();
				return all;
			}
		});
	}

	private void updateGroupDetial(final String roomName, final String userName) {
		showLoading("玩儿命加载中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String type) {
				Group g = (Group) result;
				if (g.getStatus() != 0) {
					ToastUtil.show(g.getInfo());
					Logger.e("GroupDataActivity", "获取聊天室详情失败");
				}
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String type) {
				return RequestGroup.getInstance()
						.getGroupDetail(roomName, userName);
			}
		});
	}

	/**
	 * Timers started to hide the letter overlay, kept so a later touch release can cancel earlier
	 * ones.
	 */
	ArrayList<CountDownTimer> arrC = new ArrayList<CountDownTimer>();

	private void initContactsViews(final GroupCircleMemberAdapter adapter) {
		tvCreateUserName = (TextView) LayoutInflater.from(this).inflate(
				R.layout.header_circle_member_shutup, null)
				.findViewById(R.id.tvCUserName);

		SideBar sb = (SideBar) findViewById(R.id.sideBar);
		final TextView overlay = (TextView) findViewById(R.id.overlay);
		sb.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchUP() {
				// 一秒后隐藏字母提示,之前未结束的计时器先取消
				CountDownTimer cdt = new CountDownTimer(1000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						overlay.setVisibility(View.GONE);
					}
				};
				for (CountDownTimer c : arrC) {
					if (c != null)
						c.cancel();
				}
				cdt.start();
				arrC.add(cdt);
			}

			@Override
			public void onTouchingLetterChanged(String s) {
				// Maps the touched letter's first character, upper-cased, to the first list
				// position of that section. A result of -1 means no member has that letter, so the
				// list does not scroll.
				int position = adapter.getPositionForSection(s.toUpperCase()
						.charAt(0));
				if (position != -1)
					lv.setSelection(position);
				overlay.setText(s.substring(0, 1));
				overlay.setVisibility(View.VISIBLE);
			}
		});

		lv.setAdapter(adapter);
		sb.invalidate();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The list has no header view, so every position maps directly to aList.
				User user = GroupShutupMemberActivity.this.aList.get(pos);
				// In multi-select, a tap toggles the user's check flag and keeps aListCheckde in
				// step. Otherwise, a muted user gets the unmute popup, and any other user becomes
				// the only entry of aListCheckde before the time screen opens.
				if (adapter .isMultiSelect()) {
					user.setCheckd(!user.isCheckd());
					if (user.isCheckd()) {
						aListCheckde.add(user);
					}else{
						aListCheckde.remove(user);
					}
				}else{
					if(user.isShutup()){
						initUnShutupPop(user);
					}else{
						aListCheckde.clear();
						aListCheckde.add(aList.get(pos));
						GroupShutupSetTimeActivity.invoke(GroupShutupMemberActivity.this, aListCheckde);
					}
				}
				cAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * 对群成员进行排序并计算首字母
	 * 
	 * @param aList
	 */
	private void sortUser(ArrayList<User> aList) {
		// The first nickname character is stored as pinyinName and converted with CharacterParser.
		// A converted first letter in A–Z becomes firstAsc and anything else becomes "#". A
		// failure, such as an empty or null nickname, sets two spaces.
		if (null != aList) {
			for (User user : aList) {
				try {
					String n = user.getNickname().trim();
					String fa = n.substring(0, 1).toUpperCase();
					user.setPinyinName(fa);
					fa = CharacterParser.getInstance().convert(fa)
							.substring(0, 1).toUpperCase();
					if (fa.matches("[a-zA-Z]")) {
						user.setFirstAsc(fa);
					} else {

						user.setFirstAsc("#");
					}
				} catch (Exception e) {
					Logger.e(this, "转拼音错误:" + e.toString());
					user.setFirstAsc("  ");
				}

			}

			// After sorting with the adapter's comparator, only the first user of each run of
			// equal firstAsc values shows a section title; for example, firstAsc values A, A, B
			// flag the first and third users.
			Collections.sort(aList, cAdapter.comprator);
			User ul = null;
			for (User user : aList) {
				if (ul == null || !ul.getFirstAsc().equals(user.getFirstAsc())) {
					user.setShowFirstAscInTitle(true);
				}
				ul = user;
			}
		}
	}

	/**
	 * Minutes last returned from the time screen.
	 */
	private int min;
	private SelectPopuwindow selectPopuwindow;

	// 请求禁言接口
	private void requestShutup(final String roomId, final String minutes, ArrayList<User> users) {
		// Usernames are joined with commas, so u1 and u2 give "u1,u2". A null list stops with a
		// prompt, while an empty list sends an empty member string.
		String strMember = "";
		if (users == null) {
			ToastUtil.show("请选择成员");
			return;
		}
		for (int i = 0; i < users.size(); i++) {
			strMember += (i == 0 ? "" : ",") + users.get(i).getUsername();
		}
		showLoading("请球中...");
		final String strMember2 = strMember;
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String type) {
				Result re = (Result) result;
				// On success the selection is cleared and the list reloaded, so newly muted users
				// show as muted. The server's message and the loading cancel happen in either
				// case.
				if (re.getStatus() == 0) {
					aListCheckde.clear();
					updateUserList(groupName, BaseApplication.getUserInfo()
							.getUsername());
				}
				ToastUtil.show(re.getInfo());
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String type) {
				return RequestGroup.getInstance().groupBlock(
						BaseApplication.getUserInfo().getUsername(), roomId,
						strMember2, minutes);
			}
		});
	}

	// 请求解禁接口
	private void requestUnShutup(final String roomId, final String... userNames) {
		// Joins the given names with commas, the same way requestShutup does; no loading dialog is
		// shown for this request.
		String strMember = "";
		if (userNames == null) {
			ToastUtil.show("请选择成员");
			return;
		}
		for (int i = 0; i < userNames.length; i++) {
			strMember += (i == 0 ? "" : ",") + userNames[i];
		}

		final String strMember2 = strMember;
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String type) {
				Result re = (Result) result;
				if (re.getStatus() == 0) {
					updateUserList(groupName, BaseApplication.getUserInfo()
							.getUsername());
				}
				ToastUtil.show(re.getInfo());
			}

			@Override
			public Serializable doInBackground(String type) {
				return RequestGroup.getInstance().groupUnBlock(
						BaseApplication.getUserInfo().getUsername(), roomId,
						strMember2);
			}
		});
	}

	private void initUnShutupPop(final User user) {
		// Any earlier popup is dismissed first, so only one unmute popup is open at a time.
		if (null != selectPopuwindow) {
			selectPopuwindow.cancel();
			selectPopuwindow = null;
		}

		selectPopuwindow = new SelectPopuwindow();
		View view = View.inflate(this, R.layout.popup_unshutup, null);

		view.findViewById(R.id.tvFa).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes at once; the list shows the unmute only after the background
				// request succeeds and updateUserList reloads it.
				requestUnShutup(groupId, user.getUsername());
				selectPopuwindow.cancel();
				cAdapter.notifyDataSetChanged();

			}
		});

		view.findViewById(R.id.tvCancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectPopuwindow.cancel();
					}
				});
		selectPopuwindow.showPopupWindowAnimationFronBottom(this, view,
				R.id.vB, R.id.ll);
	}
}
