/*
 * Shows the user's notes as a paged list with pull-to-refresh and load-more, plus a fan of
 * composer buttons that opens a note-creation screen. findNoteList runs a background request for
 * page pageNum. On a status-0 reply it either replaces (page 1) or appends to the data list the
 * adapter displays, then advances pageNum. onRefresh resets pageNum to 1 before fetching, while
 * onLoad fetches whatever page pageNum already holds. Returning from the creation screen with
 * request code 82 and RESULT_OK triggers a refresh.
 */
package com.garnovia.lawchat.buisness.person.notepad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.person.collection.NoteAdapter;
import com.garnovia.lawchat.buisness.person.collection.addNotpageActivity;
import com.garnovia.lawchat.model.entity.me.CreateNoteResult;
import com.garnovia.lawchat.model.entity.me.NoteResult;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.composerLayout;
import com.garnovia.lawchatlib.listview.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyNotePadActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener,
		View.OnClickListener {

	/**
	 * 1-based page to request next; only onRefresh resets it, and only a status-0 reply advances
	 * it.
	 */
	private int pageNum = 1;
	private LinearLayout layoutSearch;
	private RefreshLayout refreshLayout;
	private ListView mListView;
	private TextView tvEmpty;
	private NoteAdapter mAdapter;
	private composerLayout cLayout;
	/**
	 * The same list instance is handed to NoteAdapter, so it is changed in place with clear/addAll
	 * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
	 * old one.
	 */
	private List<CreateNoteResult.CreateNote> data = new ArrayList<CreateNoteResult.CreateNote>();

	public static void invoke(Activity activity) {
		activity.startActivity(new Intent(activity, MyNotePadActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_note_pad);
		initUI();
	}

	private void initUI() {
		layoutSearch = (LinearLayout) findViewById(R.id.notepad_search_layout);
		refreshLayout = (RefreshLayout) findViewById(R.id.notepad_refresh);
		mListView = (ListView) findViewById(R.id.notepad_listview);
		tvEmpty = (TextView) findViewById(R.id.notepad_empty);
		cLayout = (composerLayout) findViewById(R.id.composer_layout);
		// The empty view appears whenever the adapter has no rows, including before the first
		// reply arrives.
		mListView.setEmptyView(tvEmpty);
		mAdapter = new NoteAdapter(this, data);
		mListView.setAdapter(mAdapter);
		cLayout.init(new int[] { R.drawable.gr_wodejishiben_bianji,
				R.drawable.gr_wodejishiben_xiangji,
				R.drawable.gr_wodejishiben_tupian,
				R.drawable.gr_wodejishiben_weizhi_dianji,
				R.drawable.gr_wodejishiben_yuyin1 }, 0,
				R.drawable.gr_wodejishiben, composerLayout.RIGHTTOP,
				BaseApplication.screenWidth / 4, 300);
		// The first load runs with pageNum still 1, so its reply replaces the list rather than
		// appending to it.
		findNoteList();
		setListener();
	}

	private void setListener() {
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		findViewById(R.id.notepad_header_back).setOnClickListener(this);
		cLayout.setButtonsOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An id outside 100 to 104 leaves type at -1 and isrecordvoice false, and the
				// creation screen is still opened with those values.
				int type = -1;
				boolean isrecordvoice = false;
				switch (v.getId()) {
				case 100:// 编辑
					type = 1;
					break;
				case 101:// 拍照
					isrecordvoice = true;
					type = 2;
					break;
				case 102:// 图片
					type = 2;
					break;
				case 103:// 位置
					type = 5;
					break;
				case 104:// 录音
					type = 3;
					break;
				}
				// Request code 82 is the value onActivityResult checks before refreshing.
				addNotpageActivity.invode(MyNotePadActivity.this, type,
						isrecordvoice, 82);
			}
		});
	}

	private void findNoteList() {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable response, String msg) {
				NoteResult result = (NoteResult) response;
				if (result.getStatus() == 0) {
					// Page 1 means a fresh load, so old rows are dropped first; for example, a
					// refresh after three pages leaves only page 1's rows.
					if (pageNum == 1) {
						data.clear();
						mAdapter.notifyDataSetChanged();
					}
					List<CreateNoteResult.CreateNote> create = result.getData();
					if (create != null && create.size() > 0) {
						data.addAll(create);
						mAdapter.notifyDataSetChanged();
						// Passes true when the page had rows and false when it came back null or
						// empty.
						refreshLayout.setLoadingMore(true);
					} else {
						refreshLayout.setLoadingMore(false);
					}
					// This advances after every status-0 response, even an empty page. A non-zero
					// status leaves the list and the page as they were; the refresh spinner is
					// stopped and cancelLoading runs either way.
					pageNum++;
				}
				refreshLayout.setRefreshing(false);
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String task) {
				// pageNum is read here when the task runs, so the page requested is whatever value
				// it holds at that moment.
				return RequestMe.getInstance().getUserNotes(
						BaseApplication.getUserInfo().getUserRelativeName(),
						pageNum);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 新建的记事保存后（82）重新加载列表
		if (requestCode == 82 && resultCode == RESULT_OK) {
			onRefresh();
		}
	}

	@Override
	public void onLoad() {
		// Does not touch pageNum; it relies on the increment made after the previous successful
		// reply.
		findNoteList();
	}

	@Override
	public void onRefresh() {
		// The spinner is set here so the refresh started from onActivityResult also shows it;
		// onPostExecute clears it.
		refreshLayout.setRefreshing(true);
		pageNum = 1;
		findNoteList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.notepad_header_back) {
			MyNotePadActivity.this.finish();
		}
	}
}
