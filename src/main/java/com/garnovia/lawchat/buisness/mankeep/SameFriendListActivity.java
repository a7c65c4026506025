/*
 * Shows a paged list of the users that RequestRecommend.findSameRoster returns for the given user,
 * under a title built from the nickname passed to invoke. onCreate reads the extras, attaches a
 * UserAdapter, wires pull-to-refresh to page 1 and load-more to pageNum + 1, then starts the first
 * load itself. recommendFriend runs the request through putAsyncTask and, on success, takes the
 * rows from the reply's nested roster list and hands them to the adapter.
 */
package com.garnovia.lawchat.buisness.mankeep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.user.ManKeepUser;
import com.garnovia.lawchat.net.request.RequestRecommend;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;

import java.io.Serializable;

/**
 * 
 * 功能描述：我和XXX的共同好友
 * 
 */
public class SameFriendListActivity extends BaseActivity {
	private RefreshLayout refreshLayout;
	private ListView listView;
	UserAdapter mAdapter;
	private String userName;
	private String nickName;
	/**
	 * Last page accepted with status 0 and at least one roster entry; a failed or empty reply
	 * leaves it unchanged, so load-more asks for that page again.
	 */
	private int pageNum = 1;

	public static void invoke(Activity activity, String userName, String nickName) {
		Intent intent = new Intent(activity, SameFriendListActivity.class);
		intent.putExtra("userName", userName);
		intent.putExtra("nickName", nickName);
		activity.startActivityForResult(intent, 0);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_same_friend_list);
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		listView = (ListView) findViewById(R.id.listView);
		userName = getIntent().getStringExtra("userName");
		nickName = getIntent().getStringExtra("nickName");
		setTitle("我和" + nickName + "的共同好友");
		mAdapter = new UserAdapter(this, (short) 0, null);
		listView.setAdapter(mAdapter);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				recommendFriend(userName, 1);
			}
		});

		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				recommendFriend(userName, pageNum + 1);
			}

		});
		// No swipe started this first load, so the indicator is turned on by hand and cleared when
		// the reply arrives.
		refreshLayout.setRefreshing(true);
		recommendFriend(userName, 1);
	}

	private void recommendFriend(final String userName, final int page) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String callBackID) {
				return RequestRecommend.getInstance().findSameRoster(userName, page + "");
			}

			@Override
			public void onPostExecute(Serializable result, String callBackID) {
				ManKeepUser.SameFriendRsult rsult = (ManKeepUser.SameFriendRsult) result;
				// The rows sit one level down, under getData().getRosters(), so both levels are
				// null-checked before the size test; an empty or failed reply changes neither rows
				// nor paging.
				if (rsult.getStatus() == 0
						&& rsult.getData() != null
						&& rsult.getData().getRosters() != null
						&& rsult.getData().getRosters().size() > 0) {
					// Page 1 goes to update and every later page to add.
					if (page == 1) {
						mAdapter.update(rsult.getData().getRosters());
					} else {
						mAdapter.add(rsult.getData().getRosters());
					}
					// Pages hold up to 20 entries: a reply of 3 passes false to setLoadingMore,
					// while a full 20 passes true so another page can be requested.
					if (rsult.getData().getRosters().size() < 20) {
						refreshLayout.setLoadingMore(false);
					} else {
						refreshLayout.setLoadingMore(true);
					}
					pageNum = page;
				}
				// Runs after every reply, so a failed request also clears the indicator.
				refreshLayout.setRefreshing(false);
			}
		});
	}
}
