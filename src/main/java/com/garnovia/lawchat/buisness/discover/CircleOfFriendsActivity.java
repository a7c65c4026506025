/*
 * Shows a paged feed of the user's circle topics under a header with the user's name, avatar and
 * background image, and lets the user like, comment on, reply to, collect and delete topics. Each
 * server call goes through putAsyncTask with a Listenner: doInBackground calls a request
 * singleton, and onPostExecute updates the shared data list and notifies the adapter. The adapter
 * reports row actions through the DaCallBack set in setAdapterData. That callback stores the
 * touched topic, its position and the comment target in fields, which the send button and the
 * collect item read later. pageNum tracks the next page to fetch; it is reset to 1 on refresh and
 * advanced after each non-empty page.
 */
package com.garnovia.lawchat.buisness.discover;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.CircleOfFriendAdapter.DaCallBack;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic.Topic;
import com.garnovia.lawchat.model.entity.me.BgResult;
import com.garnovia.lawchat.model.entity.near.ClickLikeResult;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.near.CommentResult.CommentData;
import com.garnovia.lawchat.model.entity.near.CommentResult.CommentData.Pictures;
import com.garnovia.lawchat.model.entity.near.ThemeData;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask.Listenner;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchat.widget.dialog.CustomDialog.Builder;
import com.garnovia.lawchatlib.expression.ExpressionFragment;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleOfFriendsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		RefreshLayout.OnLoadListener, OnItemClickListener, OnClickListener,OnScrollListener {
	private CircleOfFriendAdapter mAdapter;
	private RefreshLayout refreshLayout;
	private ListView mListView;
	/**
	 * Topics shown by the list; the adapter is built over this same list instance, so every change
	 * here must be followed by notifyDataSetChanged.
	 */
	private List<DynamicTopic> data = new ArrayList<DynamicTopic>();
	private LinearLayout layout_empty, layout_bottom_edit;
	private TextView tv_empty, tv_dynamic, tv_name, tv_collect;
	private ImageView iv_header,ivBg;
	private boolean isflag = true;
	/**
	 * Next page to request; page 1 replaces data instead of appending to it and triggers the
	 * refresh-count banner.
	 */
	private int pageNum = 1;
	/**
	 * -1 means no row has been chosen yet; getCreateComment only appends a new comment locally
	 * when this is not -1.
	 */
	private int index = -1;// 记录点中item的索引
	private View popView;
	private View addPopView;
	private SelectPopuwindow sPopuwindow;
	/**
	 * Second bottom popup whose items all route to listener, which closes it on any click.
	 */
	private SelectPopuwindow addPopuwindow;
	private EditText et_comment;
	// 评论人 昵称
	private String parentName = null;
	// 评论 编号
	private String parentNum = null;
	// 话题 编号
	private String topicNo;
	/**
	 * Read once when the activity is constructed; used as the requesting user for the list,
	 * comment, collect and background calls.
	 */
	private String username = BaseApplication.getUserInfo().getUserRelativeName();
	// 被点击的那个话题
	private DynamicTopic topic;
	/**
	 * locationY holds latitude and locationX longitude, copied from BaseApplication before each
	 * list request and handed to the adapter.
	 */
	private double locationY, locationX;
	private InputMethodManager inputMethodManager;
	private ExpressionFragment expressionFragment;
	private AnimationSet astart, aend;
	/**
	 * Message 1000 shows tv_dynamic and starts astart; astart's end listener posts 1001 a second
	 * later, which starts aend, whose end hides the view again. The isFinishing check stops a
	 * delayed message from animating a closing activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (CircleOfFriendsActivity.this.isFinishing())
				return;
			if (msg.what == 1000) {
				tv_dynamic.setVisibility(View.VISIBLE);
				tv_dynamic.startAnimation(astart);
			} else if (msg.what == 1001) {
				tv_dynamic.startAnimation(aend);
			}
		}

	};
	/**
	 * Shared by the avatar and the background image: an empty URI shows R.drawable.image, and
	 * loaded images are cached in memory and on disk.
	 */
	private DisplayImageOptions  headOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.image)
		.cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_of_friends);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		init();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches below read the returned Intent, so a result without one changes nothing.
		if (data == null) {
			return;
		}

		// Empties the list at once and reloads from page 1, so the list does not show stale rows
		// while the request runs.
		if (requestCode == 11) {
			this.data.clear();
			mAdapter.notifyDataSetChanged();
			pageNum = 1;
			findTopicListOfRosterCircle(username);
		}
		// Merges a topic changed in another screen back into the matching row.
		if (requestCode == 71) {
			DynamicTopic dyTopic = (DynamicTopic) data.getSerializableExtra("dyTopic");
			int pos = data.getIntExtra("pos", -1);
			// -1 is the default when the "pos" extra is missing.
			if (dyTopic == null || pos <= -1) {
				return;
			}
			// pos is used directly as an index into data, not as a ListView position.
			DynamicTopic targetTopic = this.data.get(pos);
			if (targetTopic == null) {
				return;
			}

			List<CommentData> targetCommentList = targetTopic.getCommentlist();
			List<CommentData> commentList = dyTopic.getCommentlist();
			// Comments are replaced only when the returned list is non-empty; an empty returned
			// list keeps the old comments.
			if (targetCommentList != null && commentList != null && commentList.size() > 0) {
				targetCommentList.clear();
				targetCommentList.addAll(commentList);
			}

			//点击  、 取消点击 数据的更新
			// 点击了赞之后
			targetTopic.setIsClickOrCannel(dyTopic.getIsClickOrCannel());
			// 收藏了之后
			targetTopic.setIsCollections(dyTopic.getIsCollections());
			// topic表
			Topic topic = dyTopic.getTopic();
			if (topic != null) {
				targetTopic.setTopic(topic);
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	private void init() {
		// The casts require both animation resources to have a set as their root element.
		astart = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.push_top1);
		aend = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.push_top2);

		refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout_f);
		mListView = (ListView) findViewById(R.id.lv_re_f);
		mListView.setDividerHeight(10);
		layout_empty = (LinearLayout) findViewById(R.id.empty_layout);
		tv_empty = (TextView) findViewById(R.id.empty_tv);
		tv_dynamic = (TextView) findViewById(R.id.dynamic_n);
		layout_bottom_edit = (LinearLayout) findViewById(R.id.circle_bottom_edit_layout);
		et_comment = (EditText) findViewById(R.id.circle_et_Sendmessage);

		View mHeaderView = getLayoutInflater().inflate(R.layout.item_personal_dynamic_header, null);
		// The header is added as non-selectable and takes ListView position 0, so ListView
		// positions are one ahead of data indexes.
		mListView.addHeaderView(mHeaderView, null, false);
		ivBg = (ImageView) mHeaderView.findViewById(R.id.dynamic_background_iv);
		iv_header = (ImageView) mHeaderView.findViewById(R.id.user_icon_iv);
		tv_name = (TextView) mHeaderView.findViewById(R.id.user_name_tv);
		
		setHeaderInfo();
		
		// The adapter holds the same list that the request callbacks clear and fill.
		mAdapter = new CircleOfFriendAdapter(data,this);
		mListView.setAdapter(mAdapter);
		findTopicListOfRosterCircle(username);

		// 表情Fragment动态显示隐藏
		expressionFragment = new ExpressionFragment();
		// The emoji panel is added first and then hidden in a second transaction, so it exists but
		// starts out invisible.
		getSupportFragmentManager().beginTransaction().replace(R.id.circle_expression_bottom_layout, expressionFragment)
				.commitAllowingStateLoss();
		getSupportFragmentManager().beginTransaction().hide(expressionFragment).commit();

		setListener();
		setAdapterData();
		setPopuuWindow();
		initAddTopicPop();
	}

	/**
	 * 设置头部信息
	 */
	private void setHeaderInfo() {
		// The name falls back to the relative user name when the nickname is empty; the background
		// image is fetched by a separate request.
		User targetUser = BaseApplication.getUserInfo();
		if (targetUser != null) {
			String nickname = targetUser.getNickname();
			if (TextUtils.isEmpty(nickname)) {
				tv_name.setText(targetUser.getUserRelativeName());
			} else {
				tv_name.setText(nickname);
			}
			ImageLoader.getInstance().displayImage(URL.getFileUrl(targetUser.getAvatarfile()), iv_header, headOptions);
		}
		
		getBackgroundImage();
	}
	
	private void setListener() {
		findViewById(R.id.circle_bottom_send_message_btn).setOnClickListener(this);
		// pos - 1 turns the ListView position into a data index because the header occupies
		// position 0.
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
				final DynamicTopic topic = data.get(pos - 1);
			}
		});
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		tv_empty.setOnClickListener(this);

		// Any touch on the list closes the comment bar, the keyboard and the emoji panel;
		// returning false leaves the touch to the list, so scrolling and clicks still work.
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				layout_bottom_edit.setVisibility(View.GONE);
				inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
				getSupportFragmentManager().beginTransaction().hide(expressionFragment).commit();
				return false;
			}
		});

		astart.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// Keeps the refresh-count banner on screen for 1000 ms before the exit animation
			// starts.
			@Override
			public void onAnimationEnd(Animation animation) {
				Message msg = Message.obtain();
				msg.what = 1001;
				handler.sendMessageDelayed(msg, 1000);
			}
		});
		aend.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_dynamic.setVisibility(View.GONE);
			}
		});
	}

	private void setAdapterData() {
		mAdapter.setDaCallBack(new DaCallBack() {
			@Override
			public void setPop(int taxisnum, DynamicTopic topic, View v, int pos) {
				// The topic and its position are stored before the switch so that later callbacks,
				// the send button and the collect item, act on this row.
				CircleOfFriendsActivity.this.topic = topic;
				CircleOfFriendsActivity.this.index = pos;
				switch (taxisnum) {
				case 101:// 评论
					// Clearing the reply target makes the next send a top-level comment rather
					// than a reply left over from an earlier setCommentList.
					parentName = null;
					parentNum = null;
					Topic topicTNo = topic.getTopic();
					if (topicTNo != null) {
						topicNo = topicTNo.getTopicNo();
					}
					et_comment.setHint("评论");
					layout_bottom_edit.setVisibility(View.VISIBLE);
					et_comment.requestFocus();
					inputMethodManager.showSoftInput(et_comment, 1);
					break;
				case 102:// 取消赞
					// -1 unlikes and 1 likes; the CheckBox is passed so the result can update its
					// checked state and count text.
					getClickData(BaseApplication.getUserInfo().getUserRelativeName(), topic.getTopic().getTopicNo(), -1, (CheckBox) v);
					break;
				case 103:// 赞
					getClickData(BaseApplication.getUserInfo().getUserRelativeName(), topic.getTopic().getTopicNo(), 1, (CheckBox) v);
					break;
				case 104:// 收藏
					if (topic != null) {
						int isCollections = topic.getIsCollections();
						// The popup item reflects the stored flag: 1 shows it as collected and not
						// clickable, 0 restores it. Any other value leaves the item as it was last
						// set.
						if (isCollections == 1) {// 已收藏
							tv_collect.setClickable(false);
							tv_collect.setText("已收藏");
						} else if (isCollections == 0) {// 未收藏
							tv_collect.setText("收藏");
							tv_collect.setClickable(true);
						}
					}
					sPopuwindow.showPopupWindowAnimationFronBottom(CircleOfFriendsActivity.this, popView, R.id.vB, R.id.ll);
					break;
				case 105:// 删除
					deleteDialog(topic);
					break;
				}
			}

			@Override
			public void setThemename(final TextView tvTheme, String themeNo) {
				// The theme name arrives later and is written straight into the given TextView.
				findOneTheme(tvTheme, username, themeNo);
			}

			@Override
			public void setCommentList(String topicNumber, final DynamicTopic topic, final CommentData data, final int pos) {
				topicNo = topicNumber;
				CircleOfFriendsActivity.this.topic = topic;
				index = pos;
				// The reply target: parentName is the commenter being answered and parentNum their
				// comment number, both sent with the next comment.
				parentName = data.getChildusername();
				parentNum = data.getCommentNo();
				et_comment.setHint("回复：" + parentName);
				layout_bottom_edit.setVisibility(View.VISIBLE);
				et_comment.requestFocus();
				inputMethodManager.showSoftInput(et_comment, 1);
			}

		});
	}

	/**
	 * Reuses the sort popup layout, hiding the sort rows and relabeling tvTimeActive as collect
	 * and tvFirstA as report.
	 */
	private void setPopuuWindow() {
		sPopuwindow = new SelectPopuwindow();
		popView = getLayoutInflater().inflate(R.layout.popup_context_sort, null);
		popView.findViewById(R.id.handle_tv).setVisibility(View.GONE);
		popView.findViewById(R.id.line01).setVisibility(View.GONE);
		popView.findViewById(R.id.line02).setVisibility(View.GONE);
		popView.findViewById(R.id.line03).setVisibility(View.GONE);
		popView.findViewById(R.id.tvDistance).setVisibility(View.GONE);
		// Kept as a field so the collect case in setPop can change its text and clickability
		// before the popup shows.
		tv_collect = (TextView) popView.findViewById(R.id.tvTimeActive);
		popView.findViewById(R.id.tvTimeFriend).setVisibility(View.GONE);
		TextView tvFirstA = (TextView) popView.findViewById(R.id.tvFirstA);
		tv_collect.setText("收藏");
		tvFirstA.setText("举报");
		// These clicks go to the activity's onClick, whose final sPopuwindow.cancel() closes the
		// popup for every item.
		tv_collect.setOnClickListener(this);
		tvFirstA.setOnClickListener(this);
		popView.findViewById(R.id.tvCancel).setOnClickListener(this);
	}

	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			default:

				break;
			}
			// Runs after the switch, so every item, including cancel, closes the add-topic popup.
			addPopuwindow.cancel();
		}
	};

	/**
	 * Builds the second popup from the same layout with four labeled entries and a cancel row, all
	 * routed to listener.
	 */
	private void initAddTopicPop() {
		addPopuwindow = new SelectPopuwindow();
		addPopView = getLayoutInflater().inflate(R.layout.popup_context_sort, null);
		addPopView.findViewById(R.id.handle_tv).setVisibility(View.GONE);
		addPopView.findViewById(R.id.line01).setVisibility(View.GONE);
		TextView d = (TextView) addPopView.findViewById(R.id.tvDistance);
		TextView accordingTime = (TextView) addPopView.findViewById(R.id.tvTimeActive);
		TextView frindsTime = (TextView) addPopView.findViewById(R.id.tvTimeFriend);
		TextView origin = (TextView) addPopView.findViewById(R.id.tvFirstA);
		d.setText("文字");
		accordingTime.setText("小视频");
		frindsTime.setText("拍照");
		origin.setText("相册中选择");
		d.setOnClickListener(listener);
		accordingTime.setOnClickListener(listener);
		frindsTime.setOnClickListener(listener);
		origin.setOnClickListener(listener);
		addPopView.findViewById(R.id.tvCancel).setOnClickListener(listener);
	}

	//点赞
	private void getClickData(final String username, final String topicNo, final int isClickOrCannel, final CheckBox checkBox) {
		// On status 0 the count shown on the CheckBox is adjusted locally instead of reloading the
		// list: a like on "5" shows "6", an unlike on "5" shows "4".
		putAsyncTask(new Listenner() {
			@Override
			public void onPostExecute(Serializable t, String param) {
				ClickLikeResult result = (ClickLikeResult) t;
				if (result.getStatus() == 0) {
					Toast.makeText(CircleOfFriendsActivity.this, result.getInfo(), Toast.LENGTH_SHORT).show();
					// The CheckBox text must hold a plain integer count, or parseInt throws.
					int clickNo = Integer.parseInt(checkBox.getText().toString());
					if (isClickOrCannel == 1) {
						checkBox.setChecked(true);
						clickNo++;
					} else {
						checkBox.setChecked(false);
						clickNo--;
					}
					checkBox.setText("" + clickNo);
				}
			}

			@Override
			public Serializable doInBackground(String param) {
				return RequestNear.getInstance().handleClickLike(username, topicNo, isClickOrCannel);
			}

		});
	}

	// 评论
	private void getCreateComment(final String topicNo, final String parentCommentNo, final String parentusername, final String childusername,
			final String content) {
		// On success the returned comment is appended to the stored topic and its comment count
		// raised by one, for example 3 to 4. Then the input bar, emoji panel and keyboard are
		// closed and the text is cleared.
		putAsyncTask(new Listenner() {
			@Override
			public void onPostExecute(Serializable t, String param) {
				CommentResult result = (CommentResult) t;
				ToastUtil.show(result.getInfo());
				if (result.getStatus() == 0) {
					// With no chosen row the local append is skipped, but the list is still
					// refreshed and the input closed.
					if (index != -1 && topic != null) {
						CommentData commentData = result.getCommentData();
						if (commentData != null) {
							List<CommentData> commentList = topic.getCommentlist();
							Topic topic1 = topic.getTopic();
							if (topic1 != null) {
								topic1.setCommentcount(topic1.getCommentcount() + 1);
							}
							List<Pictures> lPictures = new ArrayList<Pictures>();
							Pictures picturesHead = new Pictures();
							picturesHead.setImagepath(BaseApplication.getUserInfo().getAvatarfile());
							lPictures.add(picturesHead);
							commentList.add(commentData);
						}
					}
					mAdapter.notifyDataSetChanged();
					layout_bottom_edit.setVisibility(View.GONE);
					getSupportFragmentManager().beginTransaction().hide(expressionFragment).commit();
					inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
					et_comment.setText(null);
				}
				// Runs for every status, so the loading dialog opened by the send button always
				// closes.
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String param) {
				return RequestNear.getInstance().createComment(topicNo, parentCommentNo, parentusername, childusername, content);
			}

		});
	}

	// 获得自己圈子中的话题
	private void findTopicListOfRosterCircle(final String username) {
		// The current coordinates go to the adapter before the request, so rows from this page use
		// them.
		locationY = BaseApplication.latitude;
		locationX = BaseApplication.longitude;
		mAdapter.setLocationX1(locationX);
		mAdapter.setLocationY1(locationY);
		putAsyncTask(new Listenner() {
			@Override
			public void onPostExecute(Serializable t, String param) {
				FriendDynamicResult dynamicResult = (FriendDynamicResult) t;
				if (dynamicResult.getStatus() == 0) {
					List<DynamicTopic> temp = dynamicResult.getData();
					Toast.makeText(CircleOfFriendsActivity.this, dynamicResult.getInfo(), Toast.LENGTH_SHORT).show();
					if (temp != null && temp.size() > 0) {
						// On the first page the count banner is set, for example 10 topics gives
						// "共刷新10条动态", and the old rows are dropped before the new ones are added.
						if (pageNum == 1) {
							tv_dynamic.setText("共刷新" + temp.size() + "条动态");
							data.clear();
							Message msg = Message.obtain();
							msg.what = 1000;
							handler.sendMessage(msg);
						}
						data.addAll(temp);
						mAdapter.notifyDataSetChanged();
						refreshLayout.setLoadingMore(true);
						// pageNum advances only after a non-empty page, so an empty page leaves it
						// unchanged and the next load asks for the same page.
						pageNum++;
					} else {
						refreshLayout.setLoadingMore(false);
					}
					// The empty layout is shown when no topics remain at all, whether or not this
					// page was empty.
					if (data.size() == 0) {
						layout_empty.setVisibility(View.VISIBLE);
						refreshLayout.setVisibility(View.GONE);
						tv_empty.setText("数据为空");
					} else {
						layout_empty.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.VISIBLE);

					}
				} else {
					// A non-zero status hides the list and shows the server message in tv_empty;
					// tapping it retries through onClick.
					layout_empty.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
					tv_empty.setText(dynamicResult.getInfo());
				}
			}

			@Override
			public Serializable doInBackground(String param) {
				// pageNum is read when the background work runs, not when the request was queued.
				return RequestNear.getInstance().findTopicListOfRosterCircle(username, pageNum);
			}

		});
	}

	// 删除话题
	private void deleteTopic(final String topicNo) {
		putAsyncTask(new Listenner() {

			@Override
			public void onPostExecute(Serializable t, String param) {
				// The instanceof test also rejects a null result.
				if (t != null && t instanceof Result) {
					Result result = (Result) t;
					Toast.makeText(CircleOfFriendsActivity.this, result.getInfo(), Toast.LENGTH_SHORT).show();
					if (result.getStatus() != 0) {
						return;
					}
					int size = data.size();
					// Removes the first topic whose number matches and returns at once, so the
					// loop never continues over indexes shifted by the removal.
					for (int i = 0; i < size; i++) {
						Logger.i("test", data.get(i).getTopic().getTopicNo() + "---------" + topicNo);
						if (data.get(i).getTopic().getTopicNo().equals(topicNo)) {
							data.remove(i);
							Logger.i("test", "删除");
							mAdapter.notifyDataSetChanged();
							return;
						}
					}
				}
			}

			@Override
			public Serializable doInBackground(String param) {
				return RequestNear.getInstance().deleteTopic(topicNo);
			}

		});
	}

	// 删除评论
	private void deleteComment(final String topicNo, final String commentNo, final String username) {
		// Only shows the server message; the local comment list is not changed here.
		putAsyncTask(new Listenner() {
			@Override
			public void onPostExecute(Serializable t, String param) {
				if (t != null && t instanceof CommentResult) {
					CommentResult result = (CommentResult) t;
					Toast.makeText(CircleOfFriendsActivity.this, result.getInfo(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public Serializable doInBackground(String param) {
				return RequestNear.getInstance().deleteComment(topicNo, commentNo, username);
			}

		});
	}

	// 根据themeNo 获取themeName
	private void findOneTheme(final TextView tvTheme, final String username, final String themeNo) {
		putAsyncTask(new Listenner() {
			@Override
			public void onPostExecute(Serializable t, String param) {
				ThemeData result = (ThemeData) t;
				if (result.getStatus() == 0) {
					// Prefixes the theme name with "# ", for example "# travel".
					tvTheme.setText("# " + result.getData().getThemename());
				}
			}

			@Override
			public Serializable doInBackground(String param) {
				return RequestNear.getInstance().findOneTheme(username, themeNo);
			}
		});
	}

	@Override
	public void onClick(View v) {
		String content = "";
		switch (v.getId()) {
		// Needs a topic chosen through the collect case of setPop; the request sends a null
		// content and type "1".
		case R.id.tvTimeActive:// 收藏
			if (topic != null) {
				Topic top = topic.getTopic();
				if (top != null) {
					showLoading("收藏中...");
					createCollections(top.getTitle(), null, "1", username, top.getTopicNo());
				}
			}
			break;
		// Retries the list request from the current pageNum after an error or empty result.
		case R.id.empty_tv:
			findTopicListOfRosterCircle(username);
			break;
		case R.id.circle_bottom_send_message_btn:
			content = et_comment.getText().toString();
			// Only an exactly empty string is rejected; text made only of spaces is still sent.
			if ("".equals(content)) {
				ToastUtil.show("评论内容不能为空");
				break;
			}
			showLoading("评论中");
			// parentNum and parentName are null for a top-level comment and set for a reply,
			// depending on which callback ran last.
			getCreateComment(topicNo, parentNum, parentName, username, content);
			break;
		}
		// Runs after every case, including send and retry, not only for popup items.
		sPopuwindow.cancel();
	}

	/**
	 * Asks for confirmation first; the topic is deleted only from the positive button.
	 */
	public void deleteDialog(final DynamicTopic topic) {
		Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("确定要删除这个动态吗？");
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteTopic(topic.getTopic().getTopicNo());
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onLoad() {
		findTopicListOfRosterCircle(username);
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the result replace the list; the spinner is stopped right away
		// rather than when the response arrives.
		pageNum = 1;
		findTopicListOfRosterCircle(username);
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * On success the stored topic is marked collected, so the next collect popup for it shows
	 * "已收藏" and is not clickable.
	 */
	private void createCollections(final String title, final String content, final String type, final String username,
			final String topicNo) {
		putAsyncTask(new Listenner() {

			@Override
			public void onPostExecute(Serializable t, String param) {
				Result result = (Result) t;
				ToastUtil.show(result.getInfo());
				// Uses the topic stored when the popup opened, which is the one the request was
				// sent for unless another row was touched meanwhile.
				if (result.getStatus() == 0 && topic != null) {
					topic.setIsCollections(1);
					mAdapter.notifyDataSetChanged();
				}
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String param) {
				return RequestNear.getInstance().createCollections(title, content, type, username, topicNo);
			}

		});
	}
	
	private void getBackgroundImage() {
		putAsyncTask(new Listenner() {
			@Override
			public void onPostExecute(Serializable t, String param) {
				BgResult result = (BgResult) t;
				if (result.getStatus() == 0) {
					// Only a status 0 result with image data changes the header background;
					// otherwise the current image stays.
					Pictures data = result.getData();
					if (data != null) {
						ImageLoader.getInstance()
								.displayImage(URL.getFileUrl(data.getImagepath()), ivBg, headOptions);
					}
				}
			}

			@Override
			public Serializable doInBackground(String param) {
				return RequestMe.getInstance().getBackgroundImage(username, 1);
			}
		});
	}
	
	@Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		Logger.i("user", "---------------"+scrollState);
		layout_bottom_edit.setVisibility(View.GONE);
		inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
		getSupportFragmentManager().beginTransaction().hide(expressionFragment).commit();
    }
 
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    	Logger.i("user", "---------------"+firstVisibleItem);
    }
}
