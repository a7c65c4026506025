/*
 * Shows the comments on one micro-video passed in the intent: a block of hot comments at the head
 * of data, followed by pages of the latest comments. The initial load, pull-to-refresh and
 * load-more fetch only the latest comments. After a successful post, findHotComment rebuilds the
 * hot block and then chains into findTimeComment for page 1. hotCount marks the boundary between
 * the two blocks, and deletion keeps it in step. Adapter callbacks let the user reply to a comment
 * (which sets pid), like it or delete it. Tapping a row opens a second-level screen carrying the
 * comment and the video.
 */
package com.garnovia.lawchat.buisness.person.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.MoreVideoComment;
import com.garnovia.lawchat.model.entity.discover.VideoCommentSuc;
import com.garnovia.lawchat.model.entity.discover.VideoInfoResult;
import com.garnovia.lawchat.model.entity.discover.VideoInfoResult.VideoInfo.VideoComment;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.garnovia.lawchat.model.entity.discover.VideoResult.Video;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.KeyboardListenRelativeLayout;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreCommentActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

	// 微视频id
	private int vmid = -1;
	private MoreVideoCommentAdapter mAdapter;
	private ListView mListView;
	// 分页
	private int pageNum = 1;
	/**
	 * This list is shared with the adapter, so it must be changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<VideoComment> data = new ArrayList<VideoInfoResult.VideoInfo.VideoComment>();

	private LinearLayout layout_empty;
	private TextView tv_empty, tv_comment;
	private LinearLayout layout_et;
	private EditText et_comment;
	private InputMethodManager inputMethodManager;
	private VideoResult.Video video = null;
	/**
	 * Id of the comment last chosen for reply, or 0 until one is chosen. It is reset after
	 * posting and is passed as the vmcommentid argument of createVmComment.
	 */
	private int pid = 0;
	// Number of hot comments at the head of data.
	private int hotCount = 0;
	private RefreshLayout refreshLayout;

	/**
	 * initUI reads the video back under the same "video" key.
	 */
	public static void invode(Activity activity, VideoResult.Video video) {
		Intent intent = new Intent(activity, MoreCommentActivity.class);
		intent.putExtra("video", video);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_video);
		setTitle("详情");
		// Used to show the soft keyboard for the comment box and to hide it again after a post
		// succeeds.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initUI();
	}

	private void initUI() {
		// If the extra is missing, vmid stays -1, so no initial load happens, but the listeners
		// are still attached.
		video = (Video) getIntent().getSerializableExtra("video");
		if (video != null) {
			vmid = video.getId();
		}
		refreshLayout = (RefreshLayout) findViewById(R.id.more_video_comment_refreshlayout);
		mListView = (ListView) findViewById(R.id.video_more_listview);
		layout_empty = (LinearLayout) findViewById(R.id.empty_layout);
		tv_empty = (TextView) findViewById(R.id.empty_tv);
		tv_comment = (TextView) findViewById(R.id.video_more_comment_tv);
		layout_et = (LinearLayout) findViewById(R.id.video_more_comment_bottom_layout);
		et_comment = (EditText) findViewById(R.id.video_more_comment_et);

		mAdapter = new MoreVideoCommentAdapter(this, data);
		mListView.setAdapter(mAdapter);

		// pageNum is 1 and hotCount is 0 at this point, so the first response replaces the whole
		// list.
		if (vmid > -1) {
			showLoading("查询中...");
			findTimeComment(vmid, 0);
		}

		refreshLayout.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

		mAdapter.setCallBack(new MoreVideoCommentAdapter.CallBack() {

			@Override
			public void send(int position, String videoObid, VideoComment comment) {
				// 先判断是否是自己评论自己
				// 查看评论里面显示的名称是否和当前的用户一致
				if (TextUtils.equals(comment.getObserverName(), BaseApplication
						.getUserInfo().getUserRelativeName())) {
					return;
				}
				tv_comment.setVisibility(View.GONE);
				layout_et.setVisibility(View.VISIBLE);
				et_comment.requestFocus();
				inputMethodManager.showSoftInput(et_comment,
						InputMethodManager.SHOW_IMPLICIT);

				// 显示要回复观察者的昵称，如果没有昵称则显示用户名
				String relativeName = comment.getObserverNickName();
				if (TextUtils.isEmpty(relativeName)) {
					relativeName = comment.getObserverName();
				}
				et_comment.setHint("回复 ：" + relativeName);

				// The reply target is remembered by comment id.
				pid = comment.getId();
			}

			@Override
			public void setPraise(int position, VideoComment comment,
					RadioGroup radioGroup) {
				// Each call replaces the group's single checked-change listener. Any change of
				// checked state then calls the like request for this comment's id and position.
				radioGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								// 调用点赞接口
								if (comment != null) {
									vmCommClicklike(comment.getId(), position);
								}

							}
						});
			}

			@Override
			public void delete(int position, VideoComment comment) {

				// The row is removed locally only after the server reports success.
				deleteVmComment(position, comment.getId());
			}

		});

		// Sends vmid and pid (0 when no reply target was chosen), with null as observerid and the
		// current user's name as observeredid. Only an exactly empty string is rejected.
		findViewById(R.id.video_more_comment_send_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {// 发送
						String content = et_comment.getText().toString();
						if (!"".equals(content)) {

							createVmComment(vmid, pid, null,
									BaseApplication.getUserInfo()
											.getUserRelativeName(), content);
						} else {
							ToastUtil.show("评论类容不能为空",
									Toast.LENGTH_SHORT);
						}
					}
				});
		tv_comment.setOnClickListener(this);

		((KeyboardListenRelativeLayout) findViewById(R.id.video_more_comment_layout))
				.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

					// Any state other than -3 swaps the input bar back to the placeholder text.
					@Override
					public void onKeyboardStateChanged(int state) {
						// -3：软键盘弹出
						if (state == -3) {
							layout_et.setVisibility(View.VISIBLE);
							tv_comment.setVisibility(View.GONE);
						} else {
							layout_et.setVisibility(View.GONE);
							tv_comment.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	private void deleteVmComment(final int position, final int vmcommentid) {
		showLoading("删除中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String arg0) {
				return RequestDiscover.getInstance().deleteVmComment(
						BaseApplication.getUserInfo().getUserRelativeName(),
						vmcommentid);
			}

			@Override
			public void onPostExecute(Serializable serializable, String info) {
				cancelLoading();
				Result result = (Result) serializable;
				if (result.getStatus() == 0) {
					// 直接删除当前的数据
					if (position < data.size()) {
						if (position < hotCount) {
							hotCount--;
						}
						data.remove(position);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					ToastUtil.show(result.getInfo());
				}
			}
		});
	}

	/**
	 * On success the like count is bumped locally rather than reloaded, and only if the position
	 * is still inside data.
	 */
	private void vmCommClicklike(final int cid, final int position) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String arg0) {
				return RequestDiscover.getInstance().vmCommClicklike(cid);
			}

			@Override
			public void onPostExecute(Serializable serializable, String info) {

				Result result = (Result) serializable;
				if (result.getStatus() == 0) {
					// 当前的列表数据+1

					if (position < data.size()) {
						VideoComment comment = data.get(position);
						if (comment != null) {
							comment.setIsclicklike(comment.getIsclicklike() + 1);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
	}

	/**
	 * On success this clears the input, resets pid so the next post is not a reply, hides the
	 * keyboard, and sets pageNum to 1 before reloading hot comments, which in turn triggers page 1
	 * of the latest comments.
	 */
	private void createVmComment(final int vmid, final int vmcommentid,
			final String observerid, final String observeredid,
			final String content) {
		showLoading("评论中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String arg0) {
				return RequestDiscover.getInstance().createVmComment(vmid,
						vmcommentid, observerid, observeredid, content);
			}

			@Override
			public void onPostExecute(Serializable serializable, String info) {
				cancelLoading();
				VideoCommentSuc res = (VideoCommentSuc) serializable;

				if (res.getStatus() == 0) {
					et_comment.setText(null);
					pid = 0;
					tv_comment.setVisibility(View.VISIBLE);
					layout_et.setVisibility(View.GONE);
					inputMethodManager.hideSoftInputFromWindow(
							et_comment.getWindowToken(), 0);
					pageNum = 1;
					findHotComment(vmid, 0);
				} else {
					ToastUtil.show(res.getInfo());
				}
			}
		});
	}

	/**
	 * Passes 1 and 0 as the last two arguments, where findTimeComment passes pageNum and 1. No
	 * loading dialog is opened here; the failure branch only cancels one.
	 */
	private void findHotComment(int vmid, int pid) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			public Serializable doInBackground(String arg0) {
				return RequestDiscover.getInstance().getVmCommByVmId(vmid, pid,
						1, 0);
			}

			@Override
			public void onPostExecute(Serializable serializable, String info) {
				MoreVideoComment res = (MoreVideoComment) serializable;
				if (res.getStatus() == 0) {
					// The whole list is cleared, dropping the latest comments too; findTimeComment
					// refills them on page 1. Each hot item gets the title "热门" and type 1, and
					// setShow(true) is set only on the first.
					data.clear();
					List<VideoComment> comment = res.getData();
					if (comment != null && comment.size() > 0) {
						for (int i = 0; i < comment.size(); i++) {
							VideoComment c = comment.get(i);
							if (c != null) {
								c.setTitlename("热门");
								c.setType(1);
								if (i == 0) {
									c.setShow(true);
								} else {
									c.setShow(false);
								}
								data.add(c);
							}
						}
					}
					// Counts only the non-null entries actually added. A response of 3 items with
					// one null gives hotCount 2.
					hotCount = data.size();
					// 当前热门评论处理完之后，再去请求最新评论
					findTimeComment(vmid, pid);
				} else {
					cancelLoading();
				}
			}
		});
	}

	/**
	 * Requests page pageNum of the latest comments. Every caller in this class passes 0 as pid.
	 */
	private void findTimeComment(final int vmid, final int pid) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String arg0) {
				return RequestDiscover.getInstance().getVmCommByVmId(vmid, pid,
						pageNum, 1);
			}

			@Override
			public void onPostExecute(Serializable serializable, String info) {
				cancelLoading();
				// Load-more is re-enabled before every response and switched off again below when
				// a page looks like the last one.
				refreshLayout.setLoadingMore(true);
				refreshLayout.setRefreshing(false);
				MoreVideoComment res = (MoreVideoComment) serializable;
				if (res.getStatus() == 0) {
					List<VideoComment> comment = res.getData();
					if (comment != null && comment.size() > 0) {
						// Page 1 replaces the latest comments, keeping hot ones, and later pages
						// append. pageNum advances only
						// when a page brought items, so an empty page is requested again next
						// time.
						if (pageNum == 1) {
							// Example: with hotCount 2 and data size 7, subList(2,7) is cleared,
							// leaving the two hot comments. Math.min keeps the range valid if
							// hotCount ever exceeds the size.
							data.subList(Math.min(hotCount, data.size()), data.size()).clear();
						}
						data.addAll(comment);
						pageNum++;
						// A page with fewer than 10 items is treated as the last page.
						if (comment.size() < 10) {
							refreshLayout.setLoadingMore(false);
						}
						mAdapter.notifyDataSetChanged();
					}
				} else {
					ToastUtil.show(res.getInfo());
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		// Only the placeholder text view is routed here; tapping it opens the input bar and
		// keyboard.
		switch (arg0.getId()) {
		case R.id.video_more_comment_tv:
			tv_comment.setVisibility(View.GONE);
			layout_et.setVisibility(View.VISIBLE);
			et_comment.requestFocus();
			inputMethodManager.showSoftInput(et_comment,
					InputMethodManager.SHOW_IMPLICIT);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guards against positions past the end of data.
		if (data.size() <= position) {
			return;
		}
		VideoComment comment = data.get(position);
		if (comment == null) {
			return;
		}

		if (video == null) {
			return;
		}
		if (video == null) {
			return;
		}

		// CommentInfo carries both the tapped comment and the video to the second-level screen.
		CommentInfo info = new CommentInfo();
		info.setComment(comment);
		info.setVideo(video);
		VideoMoreCommentSecondActivity.invode(this, info);

	}

	@Override
	public void onLoad() {
		// Uses the current pageNum, so this appends the next page after the ones already loaded.
		findTimeComment(vmid, 0);
	}

	@Override
	public void onRefresh() {
		// The spinner stays on until findTimeComment's callback turns it off.
		refreshLayout.setRefreshing(true);
		// Back to page 1 so the response replaces the latest comments instead of appending.
		pageNum = 1;
		findTimeComment(vmid, 0);
	}

}
