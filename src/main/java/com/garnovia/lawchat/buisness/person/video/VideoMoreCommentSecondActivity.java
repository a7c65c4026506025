/*
 * Shows one video comment, the replies under it and the video it belongs to, and lets the user
 * page through, re-sort, like and delete those replies. `invode` passes a `CommentInfo` in the
 * intent, and `setInfo` takes `pid` and `vmid` from it for every `findComment` request. All
 * fetches share `pageNum` and the `data` list that backs the adapter. A refresh or a sort change
 * resets `pageNum` to 1 so the next successful response clears the list, while `onLoad` keeps
 * `pageNum` so results are appended.
 */
package com.garnovia.lawchat.buisness.person.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.person.video.VideoCommentAdapter.CallBack;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.MoreVideoComment;
import com.garnovia.lawchat.model.entity.discover.VideoInfoResult.VideoInfo.VideoComment;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.garnovia.lawchat.model.entity.discover.VideoResult.Video;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask.Listenner;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.listview.RefreshLayout.OnLoadListener;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoMoreCommentSecondActivity extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener, OnRefreshListener, OnLoadListener {
	private TextView tvName, tvTime, tvInfo, tvComment, tvComN, tvVideo;
	private CheckBox cbParise;
	private ImageView ivIcon, ivVideo;
	private RefreshLayout refreshLayout;
	private ListView mListView;
	/**
	 * Next page to request; it only advances after a non-empty page arrives, and resetting it to 1
	 * makes the next successful response replace the list.
	 */
	private int pageNum = 1;
	/**
	 * Sort order sent with each request: 0 when the hot button is checked, 1 when the time button
	 * is checked, starting at 1.
	 */
	private int order = 1;
	private List<VideoComment> data = new ArrayList<VideoComment>();
	private VideoCommentAdapter mAdapter;
	/**
	 * Avatar style with corners rounded by 8, and the same default picture while loading, on
	 * failure and for an empty URI.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(8)).showImageOnLoading(R.drawable.morentouxiang)
			.showImageOnFail(R.drawable.morentouxiang).showImageForEmptyUri(R.drawable.morentouxiang).build();
	private DisplayImageOptions options2 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageOnLoading(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
			.showImageOnFail(R.drawable.default_image).build();
	private VideoResult.Video video;
	/**
	 * Stays -1 (and `pid` stays 0) unless `setInfo` finds a video (or comment) in the intent;
	 * `findComment` sends whatever values these hold.
	 */
	private int vmid = -1;
	private int pid = 0;
	private LinearLayout layout_empty;
	private TextView tv_empty;

	/**
	 * Read back in `initUI` through `getSerializableExtra` under the same "info" key.
	 */
	public static void invode(Activity activity, CommentInfo info) {
		Intent intent = new Intent(activity, VideoMoreCommentSecondActivity.class);
		intent.putExtra("info", info);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_more_comment_sencond);
		setTitle("更多回复");
		initUI();
	}

	private void initUI() {
		CommentInfo info = (CommentInfo) getIntent().getSerializableExtra("info");
		layout_empty = (LinearLayout) findViewById(R.id.empty_layout);
		tv_empty = (TextView) findViewById(R.id.empty_tv);
		tvName = (TextView) findViewById(R.id.mv_comment_name);
		tvTime = (TextView) findViewById(R.id.mv_comment_time);
		tvInfo = (TextView) findViewById(R.id.mv_comment_info);
		tvComN = (TextView) findViewById(R.id.video_second_comment_tv);
		tvVideo = (TextView) findViewById(R.id.video_info);
		tvComment = (TextView) findViewById(R.id.mv_comment_reply);
		cbParise = (CheckBox) findViewById(R.id.mcb_comment_praise);
		ivIcon = (ImageView) findViewById(R.id.mv_comment_icon);
		ivVideo = (ImageView) findViewById(R.id.iv_video);
		refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
		mListView = (ListView) findViewById(R.id.lv_re);
		mListView.setDividerHeight(1);
		// The adapter shares `data`, so every change to that list is followed by
		// `notifyDataSetChanged`.
		mAdapter = new VideoCommentAdapter(this, data);
		mAdapter.setShow(false);
		mListView.setAdapter(mAdapter);
		if (info != null) {
			setInfo(info);
		}
		// The first fetch uses page 1 and the ids `setInfo` just stored, so it must come after
		// that call.
		findComment(vmid, pid, order);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.video_comment_rg);
		radioGroup.setOnCheckedChangeListener(this);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		findViewById(R.id.video_layout2).setOnClickListener(this);
		mAdapter.setCallBack(new CallBack() {

			@Override
			public void setPraise(final int position, final VideoComment comment, RadioGroup mRadioGroup) {
				mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (comment != null) {
							if (checkedId == R.id.rb_comment_praise) {
								vmCommClicklike(comment.getId(), position);
							}
						}
					}
				});
			}

			@Override
			public void delete(int position, VideoComment comment) {
				// Asks for confirmation before deleting.
				deleteComment(comment.getId(), position);
			}

			@Override
			public void comment(VideoComment comment) {
			}

		});
	}

	/**
	 * Stores the ids that scope the reply query and keeps `video` for the click that opens the
	 * video page.
	 */
	private void setInfo(CommentInfo info) {
		VideoComment comment = info.getComment();
		if (comment != null) {
			pid = comment.getId();
			setCommentInfo(comment);
		}
		video = info.getVideo();
		if (video != null) {
			vmid = video.getId();
			setVideoInfo(video);
		}
	}

	private void setCommentInfo(VideoComment comment) {
		String name = comment.getObserverNickName();
		if (TextUtils.isEmpty(name)) {
			tvName.setText(comment.getObserverName());
		} else {
			tvName.setText(name);
		}
		long time = comment.getCreatime();
		// A creation time of 0 or less leaves the time label unchanged.
		if (time > 0) {
			String cTime = CalculateDistance.calculateDate(time);
			tvTime.setText(cTime);
		}
		String con = comment.getContent();
		tvInfo.setText(con);
		List<String> files = comment.getObserverImgPath();
		if (files != null && files.size() > 0) {
			// Only the first image path is used as the avatar.
			ImageLoader.getInstance().displayImage(URL.getFileUrl(files.get(0)), ivIcon, options);
		}
	}

	private void setVideoInfo(Video video) {
		tvVideo.setText(video.getBrief());
		// Appending "" turns the count into a string, so the `CharSequence` overload of `setText`
		// is used rather than the one taking a resource id.
		tvComment.setText(video.getComments() + "");
		cbParise.setText(video.getClicklikes() + "");
		String path = video.getVpicurl();
		ImageLoader.getInstance().displayImage(URL.getFileUrl(path), ivVideo, options2);
	}

	/**
	 * On status 0, increments the like count of the comment at `position` in `data` and redraws
	 * the list; any other status changes nothing.
	 */
	private void vmCommClicklike(final int cid, final int position) {
		putAsyncTask(new Listenner() {
			@Override
			public Serializable doInBackground(String tag) {
				return RequestDiscover.getInstance().vmCommClicklike(cid);
			}

			@Override
			public void onPostExecute(Serializable result, String tag) {
				Result mResult = (Result) result;
				if (mResult.getStatus() == 0) {
					VideoComment comment = data.get(position);
					if (comment != null) {
						int num = comment.getIsclicklike();
						num++;
						comment.setIsclicklike(num);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * The parameters shadow the fields, but `pageNum` is read from the field when the background
	 * call runs.
	 */
	private void findComment(final int vmid, final int pid, final int order) {
		putAsyncTask(new Listenner() {
			@Override
			public Serializable doInBackground(String tag) {
				return RequestDiscover.getInstance().getVmCommByVmId(vmid, pid, pageNum, order);
			}

			@Override
			public void onPostExecute(Serializable result, String tag) {
				MoreVideoComment mResult = (MoreVideoComment) result;
				if (mResult.getStatus() == 0) {
					// The list is cleared only after a successful response, so a failed refresh
					// keeps the old rows.
					if (pageNum == 1) {
						data.clear();
					}
					List<VideoComment> list = mResult.getData();
					if (list != null && list.size() > 0) {
						data.addAll(list);
						mAdapter.notifyDataSetChanged();
						// A non-empty page re-enables loading more and advances `pageNum`; an
						// empty page turns loading more off, and `pageNum` stays put.
						refreshLayout.setLoadingMore(true);
						pageNum++;
					} else {
						refreshLayout.setLoadingMore(false);
					}
				} else {
					ToastUtil.show(mResult.getInfo());
				}
				refreshLayout.setRefreshing(false);
				// The count shows the replies loaded so far, not a server total.
				tvComN.setText("共" + data.size() + "回复");
				// With no rows at all, the list area is hidden and the empty layout is shown
				// instead.
				if (data.size() == 0) {
					refreshLayout.setVisibility(View.GONE);
					layout_empty.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void deleteComment(final int vmcommentid, final int position) {

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否删除该评论?");
		builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteVmComment(vmcommentid, position);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void deleteVmComment(final int vmcommentid, final int position) {

		putAsyncTask(new Listenner() {
			@Override
			public Serializable doInBackground(String tag) {
				// The delete request carries the current user's relative name as well as the
				// comment id.
				return RequestDiscover.getInstance().deleteVmComment(BaseApplication.getUserInfo().getUserRelativeName(), vmcommentid);
			}

			@Override
			public void onPostExecute(Serializable result, String tag) {
				Result mResult = (Result) result;
				if (mResult.getStatus() == 0) {
					// Removes the row by the position captured when the delete was requested.
					data.remove(position);
					mAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(mResult.getInfo());
				}
			}
		});
	}

	@Override
	public void onLoad() {
		// Stops the refresh spinner, then fetches the current `pageNum`, so the new rows are
		// appended.
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
		findComment(vmid, pid, order);
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		findComment(vmid, pid, order);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked change restarts at page 1; an id that matches neither case keeps the
		// previous `order` but still fetches again.
		pageNum = 1;
		switch (checkedId) {
		case R.id.video_comment_hot_rb:
			order = 0;
			break;
		case R.id.video_comment_time_rb:
			order = 1;
			break;
		}
		findComment(vmid, pid, order);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.video_layout2) {
			// Passes the video stored by `setInfo`, which is null when the intent carried none.
			VideoInfoAcitivty.invode(this, video);
		}
	}
}
