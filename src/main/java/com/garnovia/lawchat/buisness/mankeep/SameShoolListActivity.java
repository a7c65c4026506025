/*
 * Shows a paged list of the people that RequestRecommend.findRosterSameSchool returns for the
 * given user and school, under a title built from the nickname and school name passed to invoke.
 * onCreate reads the three extras, gives the ListView a UserAdapter, wires pull-to-refresh to page
 * 1 and load-more to pageNum + 1, then starts the first load itself. recommendFriend runs the
 * request through putAsyncTask and hands successful non-empty pages to the adapter.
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

public class SameShoolListActivity extends BaseActivity {
	private RefreshLayout refreshLayout;
	private ListView listView;
	UserAdapter mAdapter;
	private String userName;
	private String nickName;
	private String schoolName;
	/**
	 * Last page accepted with status 0 and at least one row; a failed or empty reply leaves it
	 * unchanged, so the next load-more asks for the same page again.
	 */
	private int pageNum = 1;

	public static void invoke(Activity activity, String userName, String nickName, String schoolName) {
		Intent intent = new Intent(activity, SameShoolListActivity.class);
		intent.putExtra("userName", userName);
		intent.putExtra("nickName", nickName);
		intent.putExtra("schoolName", schoolName);
		activity.startActivityForResult(intent, 0);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_same_shool_list);
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		listView = (ListView) findViewById(R.id.listView);
		userName = getIntent().getStringExtra("userName");
		nickName = getIntent().getStringExtra("nickName");
		// Kept in a field because the background request reads it along with userName on every
		// page.
		schoolName = getIntent().getStringExtra("schoolName");
		setTitle(nickName + "在" + schoolName + "的好友");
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
		// No swipe started this first load, so the indicator is turned on by hand; onPostExecute
		// turns it off.
		refreshLayout.setRefreshing(true);
		recommendFriend(userName, 1);
	}

	private void recommendFriend(final String userName, final int page) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String callBackID) {
				return RequestRecommend.getInstance().findRosterSameSchool(userName, schoolName, page + "");
			}

			@Override
			public void onPostExecute(Serializable result, String callBackID) {
				ManKeepUser.ManKeepUserResult rsult = (ManKeepUser.ManKeepUserResult) result;
				if (rsult.getStatus() == 0
						&& rsult.getData() != null
						&& rsult.getData() != null
						&& rsult.getData().size() > 0) {
					// Page 1 replaces the adapter's rows and later pages add to them.
					if (page == 1) {
						mAdapter.update(rsult.getData());
					} else {
						mAdapter.add(rsult.getData());
					}
					// Pages hold up to 20 rows here: a reply of 8 rows passes false to
					// setLoadingMore, while a full 20 passes true so load-more can fetch the next
					// page.
					if (rsult.getData().size() < 20) {
						refreshLayout.setLoadingMore(false);
					} else {
						refreshLayout.setLoadingMore(true);
					}
					pageNum = page;
				}
				// Runs after every reply, so a failed or empty request also clears the indicator.
				refreshLayout.setRefreshing(false);
			}
		});
	}
}
