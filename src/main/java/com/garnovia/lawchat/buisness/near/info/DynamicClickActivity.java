/*
 * Lists the people who liked a post, given as a ClickData list in the intent. On start a
 * background task tags each entry with a relation code by checking the current user's name and the
 * local friend database, and the tagged list then replaces the adapter's data. The adapter's
 * button calls back here: code 0 sends a friend request with a default greeting and code 1 opens a
 * chat. Tapping a row opens the person's home page, and the refresh and load-more gestures only
 * stop their indicators.
 */
package com.garnovia.lawchat.buisness.near.info;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic.ClickData;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicClickActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
	private ListView mListView;
	private DynamicClickAdapter mAdapter;
	private RefreshLayout refreshLayout;
	/**
	 * Used from doInBackground to look up each liker's stored relation.
	 */
	private FriendDBManager db;

	/**
	 * The same list object the adapter draws from; findDynamicClickList replaces its contents in
	 * place.
	 */
	private List<DynamicTopic.ClickData> data = new ArrayList<FriendDynamicResult.DynamicTopic.ClickData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_click);
		initUI();
	}

	/**
	 * The list goes in as a Serializable extra under "clickdata", the key initData reads back.
	 */
	public static void invode(Activity context, ArrayList<DynamicTopic.ClickData> data) {
		Intent intent = new Intent(context, DynamicClickActivity.class);
		intent.putExtra("clickdata", data);
		context.startActivity(intent);
	}

	private void initUI() {
		setTitle("赞过的人");
		db = new FriendDBManager();
		mListView = (ListView) findViewById(R.id.dynamic_click_listview);
		refreshLayout = (RefreshLayout)findViewById(R.id.dynamic_click_refreshlayout);
		// The adapter is built on the empty list before initData starts the background fill.
		mAdapter = new DynamicClickAdapter(this, data);
		mListView.setAdapter(mAdapter);
		initData();
		// The branches follow the adapter's button labels; code 2, the current user, shows no
		// button and has no branch here.
		mAdapter.setCallBack(new DynamicClickAdapter.ClickCallBack() {

			@Override
			public void handlerClick(ClickData clickData) {
				if (clickData == null) {
					return;
				}
				if (clickData.getIsFriend() == 0) {
					// Sends the request directly with a greeting built from the current user's
					// nickname, without the editable dialog.
					addUser(clickData, "我是" + BaseApplication.getUserInfo().getNickname());
				} else if(clickData.getIsFriend() == 1) {
					User user = new User();
					user.setUsername(clickData.getUsername());
					user.setNickname(clickData.getNickname());
					user.setAvatarfile(clickData.getHeadimg());
					// The User carries only the username, nickname and avatar taken from the row.
					ChatActivity.invoke(DynamicClickActivity.this, user);
				}
			}
		});

		mListView.setOnItemClickListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		if (getIntent() == null) {
			return;
		}
		List<ClickData> clickdata = (List<ClickData>) getIntent().getSerializableExtra("clickdata");
		// With no likers there is no background task, and the list stays empty.
		if (clickdata == null || clickdata.isEmpty()) {
			return;
		}
		findDynamicClickList(clickdata);
	}

	private void findDynamicClickList(final List<ClickData> clickdata) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable serializable, String arg1) {
				// A null or empty result leaves the current list unchanged.
				if (serializable == null) {
					return;
				}
				ArrayList<ClickData> result = (ArrayList<ClickData>) serializable;
				if (result.isEmpty()) {
					return;
				}
				// Replaces the list instead of appending, so running the task again does not
				// duplicate rows.
				data.clear();
				data.addAll(result);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public Serializable doInBackground(String arg0) {
				// Tags entries in place on the objects read from the intent. Example: your own
				// name gets 2; a name stored with relation 1 gets 1; relation 0 or no stored row
				// gets 0; any other stored relation leaves isFriend as it arrived. Null entries
				// are still added, and the adapter and onItemClick skip them.
				ArrayList<ClickData> newclickdata = new ArrayList<FriendDynamicResult.DynamicTopic.ClickData>();
				for (int i=0;i<clickdata.size();i++) {
					ClickData data = clickdata.get(i);
					if (data != null) {
						// The own-name check comes first so the current user never gets an
						// add-friend or message button.
						if (TextUtils.equals(BaseApplication.getUserInfo().getUserRelativeName(), data.getUsername())) {
							data.setIsFriend(2);
						} else {
							User user = db.getUser(data.getUsername());
							if (user != null) {
								if (user.getRelation() == 0) {
									data.setIsFriend(0);
								} else if (user.getRelation() == 1) {
									data.setIsFriend(1);
								}
							} else {
								data.setIsFriend(0);
							}
						}
					}
					newclickdata.add(data);
				}
				return newclickdata;
			}
		});
	}

	private void addUser(final ClickData clickData, final String con) {
		// The loading indicator stays up until onPostExecute calls cancelLoading.
		showLoading("请稍候");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable serializable, String arg1) {
				Result result = (Result) serializable;
				// On status 0 the person is saved locally with relation 4; a later run of
				// findDynamicClickList matches neither branch for 4, so that entry keeps the
				// isFriend value it came with.
				if (result.getStatus() == 0) {
					User user = new User();
					user.setUsername(clickData.getUsername());
					user.setNickname(clickData.getNickname());
					user.setAvatarfile(clickData.getHeadimg());
					user.setUserType(1);
					user.setRelation(4);
					new FriendDBManager().saveUser(user);
				}
				cancelLoading();
				// The server's info text is shown whatever the status.
				ToastUtil.show(result.getInfo());
			}

			@Override
			public Serializable doInBackground(String arg0) {
				return RequestFriend.getInstance().addFriend(BaseApplication.getUserInfo().getUserRelativeName(), clickData.getUsername(), "", "", con);
			}
		});
	}

	/**
	 * Builds a dialog that lets the greeting be edited before sending, prefilled with the
	 * nickname, or with the user name when the nickname is empty.
	 */
	private void initDialog(final ClickData clickData) {
		String username = clickData.getUsername();
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_item_edi, null);
		final EditText edt = (EditText) view.findViewById(R.id.edi_dialog);
		if (TextUtils.isEmpty(BaseApplication.getUserInfo().getNickname())) {
			edt.setText("我是" + BaseApplication.getUserInfo().getUserRelativeName());
		} else {
			edt.setText("我是" + BaseApplication.getUserInfo().getNickname());
		}

		builder.setTitle("添加好友");
		builder.setContentView(view);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String con = edt.getText().toString();
						// Only an exactly empty text is rejected; whitespace-only text is sent.
						if ("".equals(con)) {
							ToastUtil.show("内容不能为空", 0);
							return;
						}
						// The field is cleared on both confirm and cancel, so text does not carry
						// over into the next dialog.
						dialog.dismiss();
						edt.setText(null);
						
						addUser(clickData, con);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						edt.setText(null);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes data directly; null entries are ignored.
		ClickData clickData = data.get(position);
		if (clickData == null) {
			return;
		}
		HomePageInfoActivity.invode(this, clickData.getUsername(), clickData.getNickname(), 0, null);
	}

	@Override
	public void onLoad() {
		// The likers come whole with the intent, so there is no next page: the footer goes.
		refreshLayout.setLoadingMore(false);
	}

	@Override
	public void onRefresh() {
		// Nothing is reloaded, so the spinner is stopped as soon as the gesture starts it.
		refreshLayout.setRefreshing(false);
	}

}
