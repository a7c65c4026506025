/*
 * Shows one post (a "dynamic") in full with its comment list, and lets the viewer like, comment,
 * reply, follow, favorite, report, delete, add the author as a friend and share it. The post
 * either arrives serialized in the starting Intent or is fetched by topic number. Before
 * initTopicData renders it, init wires the header row (a ViewHolder over a list header), the
 * comment adapter and the popups. Each action runs as a background request through putAsyncTask,
 * and its onPostExecute patches both the on-screen views and the shared dynamicTopic object and
 * sets a change flag. finish hands the patched topic back to the caller when any of those flags is
 * set.
 */
package com.garnovia.lawchat.buisness.near.info;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.ForwardMessageActivity;
import com.garnovia.lawchat.buisness.message.add.group.JuBaoFragment;
import com.garnovia.lawchat.buisness.message.bottomfunction.FriendLocationFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicInfoAdapter;
import com.garnovia.lawchat.buisness.near.dynamic.PreviewVideoFragment;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity.CircleItem;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic.ClickData;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic.Topic;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.model.entity.near.AddAttention;
import com.garnovia.lawchat.model.entity.near.AttentionResult;
import com.garnovia.lawchat.model.entity.near.AttentionResult.Attentions;
import com.garnovia.lawchat.model.entity.near.AttentionResult.Blogger;
import com.garnovia.lawchat.model.entity.near.ClickLikeResult;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.near.CommentResult.CommentData;
import com.garnovia.lawchat.model.entity.near.CommentResult.CommentData.Commentuser;
import com.garnovia.lawchat.model.entity.near.CommentResult.CommentData.ParentComment;
import com.garnovia.lawchat.model.entity.near.CommentResult.CommentData.Pictures;
import com.garnovia.lawchat.model.entity.near.OneTopicResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CopyUtils;
import com.garnovia.lawchat.utils.ImageSaveUtils;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.ShareToHotUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.utils.VideoUtils;
import com.garnovia.lawchat.widget.CommonVideoView;
import com.garnovia.lawchat.widget.KeyboardListenRelativeLayout;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchat.widget.lib.NineGridlayout;
import com.garnovia.lawchatlib.expression.ExpressionFragment;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.garnovia.lawchatlib.imgbrowser.ImagePagerActivity;
import com.garnovia.lawchatlib.imgbrowser.PreViewLongBack;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 动态详情页面
 */
public class DynamicInfoActivity extends BaseActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener,
		View.OnLongClickListener, AdapterView.OnItemLongClickListener, UMShareListener {

	/**
	 * True while the emoji panel is closed. The emoji button flips it, and the keyboard listener
	 * only closes the panel while it is true.
	 */
	private boolean flag = true;
	private SelectPopuwindow sPopuwindow;
	private SelectPopuwindow aPopuwindow;
	private SelectPopuwindow sharePopuwindow;

	private int index = -1;
	private int position;

	/**
	 * Binds the post header row inflated in init. Every render and action handler writes through
	 * it, so init must create it before initTopicData runs.
	 */
	private ViewHolder vh;
	private View cview;
	private LinearLayout layout_pop;
	private DynamicInfoAdapter mInfoAdapter;

	/**
	 * The comment currently being replied to. onItemClick sets it, CreateComment reads it to fill
	 * in the reply's parent user, and it is cleared after a comment is sent.
	 */
	private CommentResult.CommentData cd;

	private EditText et_comment;
	/**
	 * Key listener taken from the comment field so it can be put back after the logged-out branch
	 * removes it.
	 */
	private KeyListener commentKeyListener;
	private ImageView iv_expression;
	private TextView tv_collection, tv_collect,tv_message ;
	private TextView tv_report, tv_add_friend, tv_delete;

	/**
	 * Follow entry built after a successful follow and cleared after an unfollow.
	 */
	private AttentionResult.Attentions attentions;

	private ExpressionFragment exFragment;// 表情选择
	private LinearLayout layout_expression;
	private String reUsername; // 跳转传入的用户名
	private ImageView iv_menu;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
			.showImageOnFail(R.drawable.default_image).cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Used for author and like avatars: a placeholder for loading, empty and failed loads, memory
	 * and disk caching, and corners rounded by 8.
	 */
	private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.morentouxiang).showImageForEmptyUri(R.drawable.morentouxiang)
			.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(8)).build();
	/**
	 * Single timestamp handed to DynamicInfoAdapter when it is created in init.
	 */
	private Date date = new Date();

	private BaseApplication application;

	/**
	 * Comments shown below the header. List position p maps to index p - 1 here because the header
	 * takes position 0.
	 */
	private List<CommentResult.CommentData> data = new ArrayList<CommentResult.CommentData>();
	/**
	 * Like entries kept in step with the topic's like list. getClickData edits this list and
	 * stores it back into dynamicTopic.
	 */
	private List<ClickData> clickDatas = new ArrayList<ClickData>();

	/**
	 * type, requestCode, pos and page are copied from the Intent in init. pos and page are sent
	 * back unchanged in finish so the caller can find the item it opened.
	 */
	private int type = -1; // 跳转来源类型
	private int isAttention = 0; // 是否关注
	private int requestCode = -1000;// 默认-1000
	private int pos = -1; // 记录跳转中对应的具体位置
	private String username = null;// 记录当前用户
	private FriendDynamicResult.DynamicTopic dynamicTopic;// 动态实体
	private int status = 1;// 默认1
	private Topic topic; // 内部实体
	private TextView tvFromCN; // 来自**圈子名称
	private TextView tvFromC;// 来自**
	private int iscollection;// 是否收藏1-收藏；0-没有收藏
	/**
	 * 1 when the viewer has liked the post, 0 after an unlike succeeds.
	 */
	private int isclick;// 是否点赞
	/**
	 * Username the next comment replies to: the post author by default, or the author of a tapped
	 * comment.
	 */
	private String parentusername;
	/**
	 * Number of the comment being replied to. When it is null, the next send is a top-level
	 * comment.
	 */
	private String commentNo;
	/**
	 * Post number used by every request. It is taken from the Intent and then replaced by the
	 * loaded topic's number.
	 */
	private String topicNo;
	// 收藏、点赞、评论、关注、删除、添加好友
	private boolean isClick = false;
	/**
	 * All of these except isComment are toggled on each success rather than set. Two opposite
	 * successful actions, such as follow then unfollow, therefore leave the flag false, and finish
	 * sends no result for them.
	 */
	private boolean isCollection = false;
	private boolean isAtt = false;
	private boolean isComment = false;
	private boolean isDelete = false;
	private boolean isAdd = false;
	private int page = -1;

	private double locationX;
	private double locationY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_dynamic_info);
		application = new BaseApplication();
		// Fetched before init runs because the focus, item click, scroll, emoji and send handlers
		// all use it to show or hide the soft keyboard.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first so that getIntent inside init reads the new extras rather than
		// the ones the screen was first started with.
		setIntent(intent);
		init();
	}

	/**
	 * Starts the screen with the whole topic serialized in the Intent, so nothing has to be
	 * fetched before rendering. The result comes back to the caller under requestCode.
	 */
	public static void invoke(Activity activity, int requestCode, FriendDynamicResult.DynamicTopic topic, int type, int position,int page) {
		Intent intent = new Intent(activity, DynamicInfoActivity.class);
		intent.putExtra("topic", topic);
		intent.putExtra("position", position);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("type", type);
		intent.putExtra("page", page);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Starts the screen with only a topic number and username. No "topic" extra is set, so
	 * dynamicTopic arrives null and the topic is fetched by its number.
	 */
	public static void invode(Activity activity, int type, String username, String topicNo, int requestCode, int index, int page) {
		Intent intent = new Intent(activity, DynamicInfoActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("topicNo", topicNo);
		intent.putExtra("username", username);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("position", index);
		intent.putExtra("page", page);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {

		// With no flag set, no result is set at all, so the caller gets the default cancelled
		// result with no data.
		if (isAdd || isCollection || isDelete || isAtt || isClick || isComment) {

			Intent intent = new Intent();
			intent.putExtra("isChange", true);
			intent.putExtra("topic", dynamicTopic);
			// The caller must read the position under the key "postion", spelled exactly as here.
			intent.putExtra("postion", pos);
			intent.putExtra("page", page);
			// isDelete is true only after deleteTopic succeeded, and the topic sent with it is the
			// one that was removed.
			intent.putExtra("isDelete", isDelete);
			setResult(RESULT_OK, intent);

		}

		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// 开启网络请求，获取数据
		if (resultCode == 189121) {
			// Overwrites the launch requestCode read from the Intent. The follow state is then
			// rebuilt by getAttentionList, which chooses a server or a local source.
			this.requestCode = 189121;
			// 获取关注列表数据
			getAttentionList();
		}
		// A returned "atts" flag means the follow state changed on another screen, so the button
		// label is flipped here instead of being fetched again.
		if (data != null && data.getBooleanExtra("atts", false)) {
			// 切换关注状态
			isAtt = true;
			// The current label decides the direction. "+关注" becomes followed (ismutual 0); any
			// other label, including the mutual one, becomes not followed (ismutual -1).
			String str = vh.tvAttention.getText().toString();
			if (str.equals("+关注")) {
				vh.tvAttention.setText("取消");
				vh.tvAttention.setTextColor(getResources().getColor(R.color.text_yellow));
				dynamicTopic.setIsmutual(0);
			} else {
				vh.tvAttention.setText("+关注");
				vh.tvAttention.setTextColor(Color.rgb(56, 172, 255));
				dynamicTopic.setIsmutual(-1);
			}
		}

	}

	/**
	 * 初始化
	 */
	private void init() {

		// Runs first so that tv_collect exists before any click can reach it.
		setPopuuWindow();

		username = SharedPreferenceManager.getUserName();

		// A logged-out viewer gets the placeholder name "nouser", which is then sent as the
		// username in topic and attention requests.
		if (TextUtils.isEmpty(username)) {
			username = "nouser";
		}
		et_comment = (EditText) findViewById(R.id.et_Sendmessage);
		// Saved only while null, so a second init after onNewIntent cannot capture the null
		// listener left by the logged-out branch below.
		if (commentKeyListener == null) {
			commentKeyListener = et_comment.getKeyListener();
		}
		et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// A result of 0 is treated as logged in throughout this class. When not logged
					// in, removing the key listener leaves the field unable to accept typed text
					// until it is put back once logged in.
					if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(DynamicInfoActivity.this) == 0) {
						if (et_comment.getKeyListener() == null) {
							et_comment.setKeyListener(commentKeyListener);
						}
						et_comment.setFocusable(true);
					} else {
						et_comment.setKeyListener(null);
					}
				}
			}
		});

		iv_expression = (ImageView) findViewById(R.id.comment_expression_iv);
		iv_menu = (ImageView) findViewById(R.id.dynamic_info_attention_iv);

		layout_expression = (LinearLayout) findViewById(R.id.expression_bottom_layout);

		// The header row reuses the home list item layout, with its home-only strip hidden and its
		// detail-only strip shown.
		View view = getLayoutInflater().inflate(R.layout.item_home_dynamic_list, null);
		view.findViewById(R.id.ll_shouye).setVisibility(View.GONE);
		view.findViewById(R.id.rlZhan).setVisibility(View.VISIBLE);
		tvFromC = (TextView) view.findViewById(R.id.tvFromC);

		tvFromCN = (TextView) view.findViewById(R.id.tvFromCN);

		getLayoutInflater().inflate(R.layout.view_foot, null); 

		layout_ept = (LinearLayout) findViewById(R.id.layout_empty_dynamic);
		mListView = (ListView) findViewById(R.id.dynamic_info_lv);
		// Added as a non-selectable header, which puts it at list position 0 and shifts every
		// comment down by one. onItemClick, onItemLongClick and deleteComment all subtract 1 for
		// this.
		mListView.addHeaderView(view, null, false);

		mInfoAdapter = new DynamicInfoAdapter(this, data, date);
		mListView.setAdapter(mInfoAdapter);
		exFragment = new ExpressionFragment();
		// The emoji fragment is attached and then hidden in a second transaction, so the panel
		// starts closed, matching flag = true.
		getSupportFragmentManager().beginTransaction().replace(R.id.expression_bottom_layout, exFragment)
				.commitAllowingStateLoss();
		getSupportFragmentManager().beginTransaction().hide(exFragment).commit();

		// 设置被选中的表情
		exFragment.setExpressionEditText(et_comment);

		mListView.setOnCreateContextMenuListener(this);
		// Created after the header is inflated and before initTopicData and setListener, both of
		// which write to its views.
		vh = new ViewHolder(view);

		Intent intent = getIntent();
		if (intent != null) {

			type = intent.getIntExtra("type", -1);
			requestCode = intent.getIntExtra("requestCode", -1000);
			reUsername = intent.getStringExtra("username");
			topicNo = intent.getStringExtra("topicNo");
			pos = intent.getIntExtra("position", -1);
			page = intent.getIntExtra("page", -1);

			// 跳转传入的动态信息
			dynamicTopic = (DynamicTopic) intent.getSerializableExtra("topic");
			// When only a topic number is given, the post is fetched in the background and
			// initTopicData below does nothing because dynamicTopic is still null. findTopic
			// renders the post when its result arrives.
			if (dynamicTopic == null && !TextUtils.isEmpty(topicNo)) {
				findTopic(username, topicNo);
			}
			initTopicData();

			// Fetched from the server on every init. When findTopic also succeeds, it runs this
			// fetch once more after rendering.
			findUserAttentionList();

		}

		// The remaining popups are built after the topic is set up. Their views are used only from
		// click handlers.
		initPop();
		setListener(view);

		userRelationPop();
		shareVideoPop();
		findViewById(R.id.viewLine).setVisibility(View.GONE);

	}

	private LinearLayout layout_ept;
	private ListView mListView;

	/**
	 * Builds the anchored more-actions menu once. judgeType later chooses which of its entries and
	 * divider lines are visible.
	 */
	private void userRelationPop() {
		cview = getLayoutInflater().inflate(R.layout.item_industry_sc, null);
		layout_pop = (LinearLayout) cview.findViewById(R.id.show_pop_layout);
		tv_add_friend = (TextView) cview.findViewById(R.id.dynamic_add_friend);
		tv_message = (TextView) cview.findViewById(R.id.dynamic_friend_message);
		tv_collection = (TextView) cview.findViewById(R.id.dynamic_collection);
		tv_report = (TextView) cview.findViewById(R.id.dynamic_complain);
		tv_delete = (TextView) cview.findViewById(R.id.dynamic_delete);
		tv_line1 = cview.findViewById(R.id.dynamic_line1);
		tv_line2 = cview.findViewById(R.id.dynamic_line2);
		tv_line3 = cview.findViewById(R.id.dynamic_line3);
		tv_line4 = cview.findViewById(R.id.dynamic_line4);

		rePopupWindow = new PopupWindow(cview, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rePopupWindow.setFocusable(true);
		rePopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, together with setOutsideTouchable, a tap outside
		// the menu dismisses it.
		rePopupWindow.setBackgroundDrawable(new ColorDrawable());
		tv_add_friend.setOnClickListener(this);
		tv_message.setOnClickListener(this);
		tv_collection.setOnClickListener(this);
		tv_report.setOnClickListener(this);
		tv_delete.setOnClickListener(this);

		// Any touch on the menu's root view dismisses it. Returning false lets the touched entry
		// still receive its click.
		cview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (rePopupWindow.isShowing()) {
					rePopupWindow.dismiss();
				}
				return false;
			}
		});

	}

	private View tv_line1;
	private View tv_line2;
	private View tv_line3;
	private View tv_line4;
	private PopupWindow rePopupWindow;

	/** 弹出框 */
	private void setPopuuWindow() {
		// Reuses the sort-popup layout as a two-entry sheet. Its tvTimeActive entry becomes "收藏"
		// and is handled in onClick; tvFirstA becomes "举报", which only closes the sheet.
		sPopuwindow = new SelectPopuwindow();
		popView = getLayoutInflater().inflate(R.layout.popup_context_sort, null);
		popView.findViewById(R.id.handle_tv).setVisibility(View.GONE);
		popView.findViewById(R.id.line01).setVisibility(View.GONE);
		popView.findViewById(R.id.line02).setVisibility(View.GONE);
		popView.findViewById(R.id.line03).setVisibility(View.GONE);
		popView.findViewById(R.id.tvDistance).setVisibility(View.GONE);
		tv_collect = (TextView) popView.findViewById(R.id.tvTimeActive);
		popView.findViewById(R.id.tvTimeFriend).setVisibility(View.GONE);
		TextView tvFirstA = (TextView) popView.findViewById(R.id.tvFirstA);
		tv_collect.setText("收藏");
		tvFirstA.setText("举报");

		tv_collect.setOnClickListener(this);
		tvFirstA.setOnClickListener(this);
		popView.findViewById(R.id.tvCancel).setOnClickListener(this);
	}

	/** 显示动态详情 */
	private void initTopicData() {
		// Everything below depends on dynamicTopic, so a null topic (still loading) leaves the
		// header untouched.
		if (dynamicTopic != null) {
			User user = dynamicTopic.getUser();
			// Only the value 1 checks the like box; any other value leaves it unchecked.
			isclick = dynamicTopic.getIsClickOrCannel();
			iscollection = dynamicTopic.getIsCollections(); // 收藏
			// 记录是否点击
			if (isclick == 1) {
				vh.cb_praise.setChecked(true);
			} else {
				vh.cb_praise.setChecked(false);
			}
			if (user != null) {
				// The post author becomes the default reply target for sendComment.
				parentusername = user.getUsername();
				setTopicUserInfo(vh, user);
			}

			setAttention(dynamicTopic);
			topic = dynamicTopic.getTopic();

			if (topic != null) {
				// Replaces the number taken from the Intent with the loaded topic's own number.
				topicNo = topic.getTopicNo();

				setTopicInfo(vh, topic,locationX,locationY);
				// 点赞
				setPrase(dynamicTopic.getClickMaplist());
				// 显示图片或者视频
				setImageOrVideo(topic, vh, user);
				// 设置好友状态,添加好友
				addFriend(topic.getUsername(), setBtn(topic.getUsername(), dynamicTopic.getRelation()));
				// The fromCircle codes "1", "2" and "3" pick the origin label; any other value
				// leaves the label as inflated.
				if ("1".equals(dynamicTopic.getFromCircle())) {
					tvFromC.setText("来自职业圈 | ");
				} else if ("2".equals(dynamicTopic.getFromCircle())) {
					tvFromC.setText("来自全球圈 | ");
				} else if ("3".equals(dynamicTopic.getFromCircle())) {
					tvFromC.setText("来自生活圈 | ");
				}

				// The circle name falls back to the topic's theme name. When both are empty, the
				// label keeps its inflated text.
				if (!TextUtils.isEmpty(dynamicTopic.getFromCircleName())) {
					tvFromCN.setText(dynamicTopic.getFromCircleName());
				} else if (!TextUtils.isEmpty(dynamicTopic.getTopic().getThemename())) {
					tvFromCN.setText(dynamicTopic.getTopic().getThemename());
				}

			}

			// 评论列表
			List<CommentData> commentlist = dynamicTopic.getCommentlist();
			// The comment count label is rewritten here only when comments exist; otherwise it
			// keeps the commentcount set by setTopicInfo.
			if (commentlist != null && commentlist.size() > 0) {
				// Appended, not replaced, so data holds the topic's comments in the topic's order.
				// deleteComment relies on this when it removes the same index from both lists.
				data.addAll(commentlist);
				vh.tv_comment_num.setText("评论 " + data.size());
				mInfoAdapter.notifyDataSetChanged();
			}

			// 点赞数据
			List<ClickData> clickMaplist = dynamicTopic.getClickMaplist();
			if (clickMaplist != null) {
				// Copies the like list into clickDatas, which getClickData then edits and stores
				// back into the topic.
				clickDatas.addAll(clickMaplist);
			}

			// 来自什么圈子
			tvFromC.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The topic is read from the field at click time, so a topic loaded later by
					// findTopic is used.
					if ("3".equals(dynamicTopic.getFromCircle())) {
						CircleCategaryActivity.invoke(DynamicInfoActivity.this, "friend_circle");
					} else if ("1".equals(dynamicTopic.getFromCircle())) {
						CircleListFragmentIndustry.invoke(DynamicInfoActivity.this, "industry_list", "职业圈", "");
					} else if ("2".equals(dynamicTopic.getFromCircle())) {
						GlobleOrLifeCircleDetailsActivity.invokeFromDyna(DynamicInfoActivity.this, 1, 2, dynamicTopic);
					}

				}
			});
			// 圈子名称
			tvFromCN.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Builds a minimal circle item from the topic, using the topic code as both
					// the theme number and the code.
					CircleContactsEntity.CircleItem item = new CircleItem();
					item.setThemename(dynamicTopic.getTopic().getThemename());
					item.setThemeNo(dynamicTopic.getTopic().getCode());
					item.setCode(dynamicTopic.getTopic().getCode());
					if ("3".equals(dynamicTopic.getFromCircle())) {
						GlobleOrLifeCircleDetailsActivity.invoke(DynamicInfoActivity.this, 1, 3, item);
					} else if ("1".equals(dynamicTopic.getFromCircle())) {
						GlobleOrLifeCircleDetailsActivity.invoke(DynamicInfoActivity.this, 1, 1, item);
					} else if ("2".equals(dynamicTopic.getFromCircle())) {
						GlobleOrLifeCircleDetailsActivity.invoke(DynamicInfoActivity.this, 1, 2, item);
					}
				}
			});

		}
	}

	/**
	 * Must run after vh exists. It registers this activity as the handler for the header, send
	 * button, back button and list events, so onClick switches on the view id.
	 */
	private void setListener(View view) {
		iv_expression.setOnClickListener(this);
		findViewById(R.id.bottom_send_message_btn).setOnClickListener(this);
		findViewById(R.id.dynamic_info_back).setOnClickListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		vh.tvContent.setOnLongClickListener(this);

		vh.cb_praise.setOnClickListener(this);

		vh.ivHeader.setOnClickListener(this);
		vh.tvAddress.setOnClickListener(this);
		vh.iv_show.setOnClickListener(this);
		iv_menu.setOnClickListener(this);
		vh.tvAttention.setOnClickListener(this);
		vh.tvTran.setOnClickListener(this);
		// 视频
		vh.commonVideoView.setClickVideoCallBack(new CommonVideoView.ClickVideoCallBack() {

			@Override
			public void stopPlay() {
			}

			@Override
			public void startPlay() {
			}

			@Override
			public void normalScreen() {
			}

			// Only a tap on the video image reacts; it opens the full video screen with the
			// topic's video URL.
			@Override
			public void imageClick() {
				VideoViewInfoActivity.invode(DynamicInfoActivity.this, dynamicTopic.getTopic().getVideourl(), false);
			}

			@Override
			public void fullScreen() {
			}

			@Override
			public void backImage() {
			}
		});

		// 一条动态的点赞头像的监听器
		for (int i = 0; i < vh.ivParse.length; i++) {
			// Each of the six like avatars opens the full likers list. Nothing happens when the
			// viewer is not logged in or the topic has no likes.
			vh.ivParse[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(DynamicInfoActivity.this) == 0) {
						// 去往点击头像列表
						if (dynamicTopic == null) {
							return;
						}
						List<ClickData> clickMaplist = dynamicTopic.getClickMaplist();
						if (clickMaplist == null || clickMaplist.isEmpty()) {
							return;
						}
						DynamicClickActivity.invode(DynamicInfoActivity.this, (ArrayList<ClickData>) clickMaplist);
					}
				}
			});
		}

		// 监听键盘弹出和隐藏
		((KeyboardListenRelativeLayout) findViewById(R.id.home_dynamic_info_layout))
				.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
					@Override
					public void onKeyboardStateChanged(int status) {
						// While flag is false the emoji panel was opened on purpose, which itself
						// hides the keyboard, so the panel must not be closed here.
						if (status == -3 && flag) {
							// 键盘隐藏
							getSupportFragmentManager().beginTransaction().hide(exFragment).commitAllowingStateLoss();
							layout_expression.setVisibility(View.GONE);
						}
					}
				});

	}

	private View popView;
	private InputMethodManager inputMethodManager;
	private TextView tv_attention;

	/**
	 * Builds the unfollow confirmation sheet shown when the follow button is tapped on an
	 * already-followed author. tvAddGroup confirms and tvCancel closes the sheet.
	 */
	private void initPop() {
		aPopuwindow = new SelectPopuwindow();
		aView = getLayoutInflater().inflate(R.layout.popup_context_create_group, null);
		aView.findViewById(R.id.tvGroup).setVisibility(View.GONE);
		aView.findViewById(R.id.group_line1).setVisibility(View.GONE);
		TextView tvAddGroup = (TextView) aView.findViewById(R.id.tvAddGroup);
		TextView tvCancel = (TextView) aView.findViewById(R.id.tvCancel);
		tvAddGroup.setText("取消关注");
		tvAddGroup.setTextColor(Color.rgb(250, 83, 61));
		tvCancel.setTextColor(Color.rgb(56, 172, 255));
		tvAddGroup.setTextSize(17);
		tvAddGroup.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	/**
	 * 判断是否关注
	 * 
	 * @param topic
	 */
	private void setAttention(DynamicTopic topic) {
		// Without a user, the follow button keeps its previous state.
		if (topic.getUser() == null)
			return;

		// setBtn gives -1 for the viewer's own post, 0 for an author with relation 1, 2 or 3, and
		// 1 for anyone else. Both 0 and 1 show the button.
		switch (setBtn(topic.getUser().getUsername(), topic.getRelation())) {
		case -1:
			vh.tvAttention.setVisibility(View.GONE);
			break;
		case 0:
		case 1:
			vh.tvAttention.setVisibility(View.VISIBLE);
			// 判断关注
			switch (topic.getIsmutual()) {
			// An ismutual value outside -1, 0 and 1 leaves the label text and colour as they were.
			case -1: // 没关注
				vh.tvAttention.setText("+关注");
				vh.tvAttention.setTextColor(Color.rgb(56, 172, 255));
				break;
			case 0:// 已关注
				vh.tvAttention.setText("取消");
				vh.tvAttention.setTextColor(getResources().getColor(R.color.text_yellow));
				break;
			case 1:// 互相关注
				vh.tvAttention.setText("相互关注");
				vh.tvAttention.setTextColor(Color.rgb(153, 153, 153));
				break;
			}
			break;
		}
	}

	/**
	 * Returns 1 by default, so when either the author name or the stored login name is empty the
	 * author is treated as a stranger. Example: stored name "a" and author "b" with relation 4
	 * gives 1, relation 2 gives 0, and author "a" gives -1 whatever the relation.
	 */
	private int setBtn(String username, int relation) {
		int aCase = 1;
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(SharedPreferenceManager.getUserName())) {
			if (username.equals(SharedPreferenceManager.getUserName())) {
				// 自己
				aCase = -1;
			} else if (relation == 1 || relation == 2 || relation == 3) {
				aCase = 0;
			}
		}
		return aCase;
	}

	/**
	 * Sends a friend request with the given greeting. On success, the author is also saved to the
	 * local friend database with relation 4 and user type 1, using the first head image as the
	 * avatar.
	 */
	private void addUser(final String username, final String con) {
		showLoading("请稍候");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String command) {
				Result r = (Result) result;
				if (r.getStatus() == 0) {
					// Toggled like the other change flags, so finish reports this change to the
					// caller.
					isAdd = !isAdd;
					if (dynamicTopic != null) {
						if (dynamicTopic.getUser() != null) {
							User u = dynamicTopic.getUser();
							User use = new User();
							use.setUsername(u.getUsername());
							use.setNickname(u.getNickname());
							if (u.getImgforheadlist() != null && !u.getImgforheadlist().isEmpty()) {
								List<Pictures> listp = u.getImgforheadlist();
								if (listp.get(0) != null) {
									use.setAvatarfile(listp.get(0).getImagepath());
								}
							}
							use.setUserType(1);
							use.setRelation(4);
							use.setLocationX(u.getLocationX());
							use.setLocationY(u.getLocationY());
							new FriendDBManager().saveUser(use);
						}
					}
				}

				// The server's info text is shown whether or not the request succeeded.
				cancelLoading();
				ToastUtil.show(r.getInfo());
			}

			@Override
			public Serializable doInBackground(String command) {
				return RequestFriend.getInstance().addFriend(BaseApplication.getUserInfo().getUserRelativeName(),
						username, "", "", con);
			}
		});
	}

	/**
	 * Asks for a greeting before calling addUser. The text is prefilled with "我是" plus the
	 * viewer's nickname, or the magic number when the nickname is empty.
	 */
	private void initDialog(final String username) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_item_edi, null);
		final EditText edt = (EditText) layout.findViewById(R.id.edi_dialog);
		if (TextUtils.isEmpty(BaseApplication.getUserInfo().getNickname())) {
			edt.setText("我是" + BaseApplication.getUserInfo().getMagicno());
		} else {
			edt.setText("我是" + BaseApplication.getUserInfo().getNickname());
		}
		builder.setTitle("添加好友");
		builder.setContentView(layout);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				String content = edt.getText().toString();
				// An empty greeting only shows a toast. The dialog stays open so the user can edit
				// and retry.
				if ("".equals(content)) {
					ToastUtil.show("内容不能为空", Toast.LENGTH_SHORT);
				} else {
					dialog.dismiss();
					edt.setText(null);
					addUser(username, content);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				edt.setText(null);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Writes the time, text, like, comment and read counts and the address into the header. The
	 * time is skipped when createtime is 0 or negative, leaving the earlier text.
	 */
	public void setTopicInfo(ViewHolder vh, Topic topic, double locationX, double locationY) {
		if (topic.getCreatetime() > 0) {
			vh.tvTime.setText(CalculateDistance.calculateDate(topic.getCreatetime()));
		}

		Spannable span = null;

		// All three branches produce the same smiley-rendered text. The raw content is shown only
		// if that rendering returns null.
		if (!TextUtils.isEmpty(topic.getThemeNo()) && TextUtils.isEmpty(topic.getCitycirclename())) {// 特殊圈
			span = SmileUtils.getSmiledText(this, topic.getContent());
		} else if (TextUtils.isEmpty(topic.getThemeNo()) && !TextUtils.isEmpty(topic.getCitycirclename())) {// 城市圈
			span = SmileUtils.getSmiledText(this, topic.getContent());
		} else {  
			span = SmileUtils.getSmiledText(this, topic.getContent());
		}
		if (span != null) {
			vh.tvContent.setText(span);
		} else {
			vh.tvContent.setText(topic.getContent());
		}
		// The like checkbox's text holds the numeric like count, which getClickData later parses
		// back.
		vh.cb_praise.setText(String.valueOf(topic.getClickcout()));
		vh.tv_comment_num.setText("评论 " + topic.getCommentcount());
		vh.tvRead.setText("阅读量 " + topic.getReadcount());

		double tlocationX = topic.getLocationX();
		double tlocationY = topic.getLocationY();
		String address = topic.getAddress();
		// The literal address "不显示" hides the address, just as an empty address does.
		if ("不显示".equals(address) || TextUtils.isEmpty(address)) {
			vh.tvAddress.setVisibility(View.GONE);
		} else {
			vh.tvAddress.setVisibility(View.VISIBLE);
			// The distance is measured from the topic's own coordinates. A null distance shows the
			// address alone.
			String distance = CalculateDistance.calculateDistance(tlocationX, tlocationY);
			if (distance != null) {
				vh.tvAddress.setText(distance + "  " + topic.getAddress());
			} else {
				vh.tvAddress.setText(topic.getAddress());
			}
		}

	}

	/**
	 * Fills up to six like avatars, one per ivParse slot, from the head of the list; likers past
	 * the sixth are not shown. Example: a list of two shows slots 0 and 1 and hides slots 2 to 5.
	 */
	private void setPrase(List<ClickData> list) {
		if (list == null || list.size() == 0) {
			vh.layout_parse.setVisibility(View.GONE);
			return;
		} else {
			vh.layout_parse.setVisibility(View.VISIBLE);
			for (int i = 0; i < vh.ivParse.length; i++) {
				if (i < list.size()) {
					vh.ivParse[i].setVisibility(View.VISIBLE);
					ClickData data = list.get(i);
					if (data != null) {

						ImageLoader.getInstance().displayImage(URL.getFileUrl(data.getHeadimg()), vh.ivParse[i],
								headOptions);
					} else {
						// A null like entry gets a fixed drawable image instead of a network head
						// image.
						ImageLoader.getInstance().displayImage("drawable://2131165567", vh.ivParse[i],
								headOptions);
					}
				} else {
					vh.ivParse[i].setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * The display name prefers the mark name, then the nickname, then the raw username.
	 */
	public void setTopicUserInfo(ViewHolder vh, final User user) {
		String name;
		if (TextUtils.isEmpty(user.getMarkname())) {
			name = user.getNickname();
		} else {
			name = user.getMarkname();
		}
		if (TextUtils.isEmpty(name)) {
			vh.tvName.setText(user.getUsername());
		} else {
			vh.tvName.setText(name);
		}
		// The level icon is set only when the level is a valid index into the girl_level table.
		// The boy table is used for every sex other than "女".
		if (Constant.girl_level.length > user.getLevel()) {
			if (!TextUtils.isEmpty(user.getSex()) && TextUtils.equals("女", user.getSex())) {
				vh.ivGrade.setImageResource(Constant.girl_level[user.getLevel()]);
			} else {
				vh.ivGrade.setImageResource(Constant.boy_level[user.getLevel()]);
			}
		}
		// The VIP icon and name colour are reset first, so a non-VIP user does not keep the
		// styling of an earlier render. A viplevel above 0 indexes the vip icon table.
		vh.ivVip.setVisibility(View.GONE);
		vh.tvName.setTextColor(getResources().getColor(R.color.text_black));
		if (user.getViplevel() > 0) {
			vh.tvName.setTextColor(getResources().getColor(R.color.text_red));
			vh.ivVip.setVisibility(View.VISIBLE);
			vh.ivVip.setImageResource(Constant.vip[user.getViplevel()]);
		}
		String myindustry = user.getMyindustry();
		if (!TextUtils.isEmpty(myindustry)) {
			vh.tvIndustry.setVisibility(View.VISIBLE);
			vh.tvIndustry.setText(myindustry);
		} else {
			vh.tvIndustry.setVisibility(View.GONE);
		}
		List<Pictures> imgforheadlist = user.getImgforheadlist();
		// Only the first head image is shown. With none, the head view keeps whatever it showed
		// before.
		if (imgforheadlist != null && imgforheadlist.size() > 0) {
			ImageLoader.getInstance().displayImage(URL.getFileUrl(imgforheadlist.get(0).getImagepath()), vh.ivHeader,
					headOptions);
		}

		vh.ivHeader.setOnClickListener(this);
	}

	/**
	 * Images are shown only when the topic has no video, and the video only when it has no images.
	 * With both or neither, all three media views stay hidden.
	 */
	private void setImageOrVideo(final Topic topic, final ViewHolder vh, final User user) {

		ArrayList<String> imagePath = new ArrayList<String>();
		imagePath = topic.getImagepath();
		if (topic == null) {
			return;
		}
		// imgList holds full file URLs for the image viewer, while the grid receives the raw
		// paths.
		final ArrayList<String> imgList = new ArrayList<String>();
		if (imagePath != null) {
			for (String url : imagePath) {
				imgList.add(URL.getFileUrl(url));
			}
		}
		String videopath = topic.getVideourl();
		int imgsize = 0;
		if (imagePath != null) {
			imgsize = imagePath.size();
		}
		vh.layout_image.setVisibility(View.GONE);
		vh.nineGridlayout.setVisibility(View.GONE);
		vh.commonVideoView.setVisibility(View.GONE);
		if (imgsize != 0 || !TextUtils.isEmpty(videopath)) {
			if (imgsize > 0 && TextUtils.isEmpty(videopath)) {
				vh.layout_image.setVisibility(View.VISIBLE);
				vh.nineGridlayout.setVisibility(View.VISIBLE);
				// The grid width is the screen width minus 20dp.
				vh.nineGridlayout.setImagesData(imagePath,
						BaseApplication.screenWidth - DensityUtil.dp2px(DynamicInfoActivity.this, 20));

				vh.nineGridlayout.setOnClick(new NineGridlayout.ImgOnClickBack() {

					@Override
					public void setImgOnClick(int position, String path) {

						// The viewer also receives the author's name, industry, sex, levels and
						// first head image for its caption, plus the long-press callback for
						// saving or collecting.
						List<Pictures> imgforheadlist = user.getImgforheadlist();
						String userImg = "";
						if (imgforheadlist != null && imgforheadlist.size() > 0) {
							userImg = imgforheadlist.get(0).getImagepath();
						}
						ImagePagerActivity.invoke(position, imgList, DynamicInfoActivity.this, vh.tvName.getText().toString(),
								18, userImg,
								vh.tvIndustry.getText().toString(), user.getSex(), user.getViplevel() + "",
								user.getLevel() + "",imgPreLongClickBack);
					}
				});

			} else if (imgsize == 0 && !TextUtils.isEmpty(videopath)) {
				vh.layout_image.setVisibility(View.VISIBLE);
				vh.commonVideoView.setVisibility(View.VISIBLE);
				// The thumbnail is the video path with "-start" and "-s" appended, the same suffix
				// form used for share thumbnails.
				vh.commonVideoView.start(103, videopath, videopath + "-start" + "-s");
			}
		}
	}

	/**
	 * Loads one topic by number for the invode path. On success it replaces dynamicTopic, renders
	 * it and refreshes the follow state.
	 */
	private void findTopic(final String username, final String topicNo) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String command) {
				OneTopicResult topicResult = (OneTopicResult) result;
				cancelLoading();
				if (topicResult.getStatus() == 0) {
					DynamicTopic dt = topicResult.getData();
					if (dt != null) {
						dynamicTopic = dt;
						initTopicData();
					}
					// 获取关注列表
					findUserAttentionList();

				} else {
					// The exact info text separates a deleted post, which shows the empty view and
					// hides the more menu, from any other failure, which keeps the menu.
					if (topicResult.getInfo().equals("查找一个帖子--findTopic:---null")) {// 已删除
						layout_ept.setVisibility(View.VISIBLE);
						iv_menu.setVisibility(View.GONE);

					} else {// 网络异常
						layout_ept.setVisibility(View.GONE);
						iv_menu.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public Serializable doInBackground(String command) {
				return RequestNear.getInstance().findTopic(username, topicNo);
			}
		});
	}

	/** 点赞 */
	private void getClickData(final String username, final String topicNo, final int isClickOrCannel) {

		// Sends a like (1) or an unlike (any other value; onClick sends -1). On success it updates
		// the counter, the avatars and the topic so that finish can return them.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String command) {
				ClickLikeResult clickLikeResult = (ClickLikeResult) result;

				if (clickLikeResult.getStatus() == 0) {
					isClick = !isClick;
					Toast.makeText(DynamicInfoActivity.this, clickLikeResult.getInfo(), Toast.LENGTH_SHORT).show();
					// The current count is read back from the checkbox text. Example: text "5"
					// becomes 6 after a like and 4 after an unlike.
					int num = Integer.parseInt(vh.cb_praise.getText().toString());
					if (isClickOrCannel == 1) {
						num++;
						isclick = 1;
						ClickData c = new ClickData();
						c.setHeadimg(BaseApplication.getUserInfo().getAvatarfile());
						c.setUsername(username);
						c.setNickname(BaseApplication.getUserInfo().getNickname());
						// The viewer is inserted at the front so their avatar appears in the first
						// slot of setPrase.
						clickDatas.add(0, c);
					} else {
						num--;
						isclick = 0;
						// 取消点赞
						for (int i = 0; i < clickDatas.size(); i++) {
							// Removes the viewer's entries from the like list by matching
							// username.
							ClickData c = clickDatas.get(i);
							if (c != null) {
								if (username.equals(c.getUsername())) {
									clickDatas.remove(i);
								}
							}
						}

					}
					// The new count is copied into the inner topic so the returned topic carries
					// it.
					if (topicNo != null) {
						topic.setClickcout(num);
					}
					// 设置点赞图标
					setPrase(clickDatas);
					vh.cb_praise.setText(num + "");
					// The topic keeps the raw value sent, so an unlike stores -1, not 0, in
					// isClickOrCannel.
					dynamicTopic.setIsClickOrCannel(isClickOrCannel);
					dynamicTopic.setClickMaplist(clickDatas);

				}

			}

			@Override
			public Serializable doInBackground(String command) {
				return RequestNear.getInstance().handleClickLike(username, topicNo, isClickOrCannel);
			}
		});
	}

	// 加关注
	private void addAttention(final String username, final String following) {

		// Follows the author. On success ismutual becomes 0, and setAttention relabels the button
		// as followed.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String command) {
				AddAttention addAttention = (AddAttention) result;
				if (addAttention.getStatus() == 0) {
					isAtt = !isAtt;
					isAttention = 1;
					ToastUtil.show("关注成功！", Toast.LENGTH_SHORT);
					// Marks the viewer's attention status as changed (true). findUserAttentionList
					// writes false after a server fetch, and getAttentionList asks
					// isChangeAttention before choosing server or local data.
					SharedPreferenceManager.setAttentionStatus(DynamicInfoActivity.this.username, true);
					Attentions attentions = new Attentions();
					Blogger blogger = new AttentionResult().new Blogger();
					blogger.setUsername(following);
					attentions.setBlogger(blogger);
					if (dynamicTopic != null) {
						dynamicTopic.setIsmutual(0);
					}
					DynamicInfoActivity.this.attentions = attentions;
					setAttention(dynamicTopic);

				} else {
					ToastUtil.show("关注失败！", Toast.LENGTH_SHORT);
				}
				cancelLoading();

			}

			@Override
			public Serializable doInBackground(String command) {

				return RequestNear.getInstance().addAttention(username, following);
			}
		});
	}

	// 取消关注
	private void cancelAttention(final String myusernumber, final String bloggerusername) {

		// Unfollows the author. On success ismutual becomes -1 and the button returns to "+关注".
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String command) {
				AddAttention cancelAttention = (AddAttention) result;
				if (cancelAttention.getStatus() == 0) {
					isAtt = !isAtt;
					ToastUtil.show("取消成功！", Toast.LENGTH_SHORT);
					SharedPreferenceManager.setAttentionStatus(myusernumber, true);// 标记为有关注
					isAttention = -1;
					// The follow entry built by addAttention is dropped.
					attentions = null;
					if (dynamicTopic != null) {
						dynamicTopic.setIsmutual(-1);
					}
					setAttention(dynamicTopic);
				} else {
					ToastUtil.show("取消失败！", Toast.LENGTH_SHORT);
				}

				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String command) {
				return RequestNear.getInstance().cancelAttention(myusernumber, bloggerusername);
			}
		});
	}

	/**
	 * Tapping a comment makes it the reply target, unless the viewer wrote it. Position 0 is the
	 * header and is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// 点击评论，回复该评论
		if (position != 0) {
			// Header offset: list position 3 is data index 2.
			CommentData cd = data.get(position - 1);
			if (cd != null && cd.getCommentuser() != null) {
				if (TextUtils.equals(BaseApplication.getUserInfo().getUserRelativeName(),
						cd.getCommentuser().getUsername())) {
					return;
				}
				this.cd = cd;
				// commentNo and parentusername stay set until a comment is sent, so the next send
				// is a reply to this comment.
				this.commentNo = cd.getCommentNo();
				this.parentusername = cd.getCommentuser().getUsername();
				if (TextUtils.isEmpty(cd.getCommentuser().getNickname())) {
					et_comment.setHint("回复：" + cd.getCommentuser().getUsername());
				} else {
					et_comment.setHint("回复：" + cd.getCommentuser().getNickname());
				}
				et_comment.requestFocus();
				inputMethodManager.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Created on every click, though only the share cases use it.
		ShareToHotUtils shareToHotUtils = new ShareToHotUtils();
		switch (v.getId()) {
		case R.id.dynamic_info_back:
			finish();
			break;
		// Stops any playing video, then opens the full preview with the file URL of the topic's
		// video.
		case R.id.video_iv:
			new VideoUtils().stopPlay();
			Bundle bundle = new Bundle();
			bundle.putString("path", URL.getFileUrl(dynamicTopic.getTopic().getVideourl()));
			BaseFragmentActivity.toFragment(DynamicInfoActivity.this, PreviewVideoFragment.class, bundle);
			break;
		case R.id.comment_expression_iv:
			layout_expression.getVisibility();
			// flag true means the panel is closed: open it and hide the keyboard. Otherwise close
			// it and force the keyboard back up. The keyboard listener in setListener reads the
			// same flag.
			if (flag) {
				flag = false;
				layout_expression.setVisibility(View.VISIBLE);
				getSupportFragmentManager().beginTransaction().show(exFragment).commitAllowingStateLoss();
				inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
			} else {
				flag = true;
				layout_expression.setVisibility(View.GONE);
				getSupportFragmentManager().beginTransaction().hide(exFragment).commitAllowingStateLoss();
				inputMethodManager.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
			}
			break;

		case R.id.dynamic_collection:// 气泡收藏
			if (dynamicTopic != null) {
				// The stored collection state decides the direction, so once the request has
				// succeeded a second tap undoes the first.
				if (dynamicTopic.getIsCollections() == 1) {// 已收藏，点击取消收藏
					if (dynamicTopic.getTopic() != null) {
						deleteCollections(dynamicTopic.getTopic().getTopicNo());
					}
				} else {
					Topic t = dynamicTopic.getTopic();
					if (t != null) {
						createCollections(t.getTitle(), null, "1", username, t.getTopicNo());
					}
				}

			}
			// The menu is dismissed whether or not an action was sent.
			rePopupWindow.dismiss();
			break;

		case R.id.dynamic_friend_message: // 气泡私信
			// Opens a chat with a copy of the author that holds only the name, nickname and first
			// head image.
			if (dynamicTopic != null) {
				if (dynamicTopic.getUser() != null) {
					User user = new User();
					user.setUsername(dynamicTopic.getUser().getUsername());
					user.setNickname(dynamicTopic.getUser().getNickname());
					List<Pictures> pictures = dynamicTopic.getUser().getImgforheadlist();
					if (pictures != null && pictures.size() > 0) {

						if (pictures.get(0) != null) {
							user.setAvatarfile(pictures.get(0).getImagepath());
						}
					}
					ChatActivity.invoke(this, user);
				}
			}
			rePopupWindow.dismiss();
			break;

		case R.id.dynamic_complain: // 气泡举报
			if (dynamicTopic != null) {
				if (dynamicTopic.getTopic() != null
						&& JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this) == 0) {
					// Reporting needs a loaded topic and a logged-in viewer.
					JuBaoFragment.invoke(this, "NearFragment", dynamicTopic.getTopic().getTopicNo());
				}

			}
			rePopupWindow.dismiss();
			break;

		case R.id.dynamic_delete:
			deleteDialog(dynamicTopic);
			rePopupWindow.dismiss();
			break;

		case R.id.dynamic_add_friend:
			// Sends the friend request at once with a fixed greeting built from the viewer's show
			// name, without the initDialog prompt.
			Topic t1 = dynamicTopic.getTopic();
			if (t1 != null) {
				String username = t1.getUsername();
				if (!TextUtils.isEmpty(username)) {
					addUser(username, "我是" + BaseApplication.getUserInfo().getShowName());
				}
			}
			rePopupWindow.dismiss();
			break;
		case R.id.tvAddGroup: // 取消关注
			if (dynamicTopic != null) {
				if (dynamicTopic.getUser() != null) {
					showLoading("取消中...");
					// Cancels the follow on behalf of the stored username, against the post
					// author.
					cancelAttention(username, dynamicTopic.getUser().getUsername());
				}
			}
			aPopuwindow.cancel();
			break;
		case R.id.home_dynamic_header:
			// 头像跳转个人详情
			if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(DynamicInfoActivity.this) == 0) {
				// Opens the author's home page with the fixed code 54. Nothing happens when the
				// topic has no user.
				User user = dynamicTopic.getUser();
				if (user != null) {
					HomePageInfoActivity.invode(DynamicInfoActivity.this, user.getUsername(), user.getNickname(), 54,
							null);
				}
			}
			break;
		case R.id.home_dynamic_cb: // 点赞
			if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(DynamicInfoActivity.this) == 0) {

				// By the time onClick runs, the checkbox has already toggled. Checked therefore
				// means the viewer is liking now and sends 1; unchecked sends -1.
				if (vh.cb_praise.isChecked()) {
					getClickData(username, topicNo, 1);

				} else {
					getClickData(username, topicNo, -1);
				}

			} else {
				// When logged out, the like icon is reset to the plain drawable and no request is
				// sent.
				Drawable nav_up = getResources().getDrawable(R.drawable.qz_zan1);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				vh.cb_praise.setCompoundDrawables(nav_up, null, null, null);
			} 
			break;
		case R.id.home_dynamic_address:// 位置显示
			if (dynamicTopic != null) {
				if (dynamicTopic.getTopic() != null) {
					if (!TextUtils.isEmpty(dynamicTopic.getTopic().getAddress())) {
						// Passes "x,y" coordinates and the address to the location screen. An
						// empty address does nothing.
						Bundle bundle1 = new Bundle();
						bundle1.putString("location",
								dynamicTopic.getTopic().getLocationX() + "," + dynamicTopic.getTopic().getLocationY());
						bundle1.putString("address", dynamicTopic.getTopic().getAddress());
						BaseFragmentActivity.toFragment(this, FriendLocationFragment.class, bundle1);
					}
				}
			}

			break;
		case R.id.home_dynamic_attention: // 关注
			if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(DynamicInfoActivity.this) == 0) {

				// Only ismutual -1 follows directly. Followed (0) and mutual (1) authors get the
				// unfollow confirmation sheet first.
				if (dynamicTopic.getIsmutual() == -1) {
					showLoading("关注中...");

					addAttention(username, dynamicTopic.getUser().getUsername());
				} else {
					aPopuwindow.showPopupWindowAnimationFronBottom(DynamicInfoActivity.this, aView, R.id.vB, R.id.ll);
				}
			}
			break;
		case R.id.dynamic_info_attention_iv:
			// 更多操作
			if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(DynamicInfoActivity.this) == 0) {
				judgeType();
			}
			break;
		case R.id.bottom_send_message_btn:
			if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(DynamicInfoActivity.this) == 0) {
				String cmessage = et_comment.getText().toString();
				// sendComment checks the text and sends it as a reply or a top-level comment,
				// depending on the current reply target.
				sendComment(cmessage);
			}

			break;
		case R.id.home_dynamic_translate:
			// Opens the share sheet from the bottom of the screen.
			sharePopuwindow.showPopupWindowAnimationFronBottom(this, shareView, R.id.shape_vb, R.id.shape_ll);
			break;
		case R.id.share_cancel_tv:
			sharePopuwindow.cancel();
			break;
		case R.id.share_dynamic_tv:
			// Each share entry passes its own code to ShareToHotUtils and then closes the sheet.
			shareToHotUtils.setShareContent(this, dynamicTopic, 34);
			sharePopuwindow.cancel();

			break;
		case R.id.share_friend_tv:
			shareToHotUtils.setShareContent(this, dynamicTopic, 817);
			sharePopuwindow.cancel();
			break;
		case R.id.share_group_tv:
			shareToHotUtils.setShareContent(this, dynamicTopic, 69);
			sharePopuwindow.cancel();
			break;
		case R.id.share_weixin_tv:
			shareToHotUtils.setShareContent(this, dynamicTopic, 181);
			sharePopuwindow.cancel();
			break;
		case R.id.share_hot:
			shareToHotUtils.setShareContent(this, dynamicTopic, 451);
			sharePopuwindow.cancel();
			break;
		case R.id.share_weixin_circle_tv:
			shareToHotUtils.setShareContent(this, dynamicTopic, 396);
			sharePopuwindow.cancel();
			break;
		case R.id.share_qqzone_tv:
			shareToHotUtils.setShareContent(this, dynamicTopic, 92);
			sharePopuwindow.cancel();
			break;
		case R.id.share_qq_tv:
			shareToHotUtils.setShareContent(this, dynamicTopic, 889);
			sharePopuwindow.cancel();
			break;
		case R.id.share_sina_tv:
			shareToHotUtils.setShareContent(this, dynamicTopic, 545);
			sharePopuwindow.cancel();
			break;

		// Both sheets share this id, so it closes both.
		case R.id.tvCancel:
			sPopuwindow.cancel();
			aPopuwindow.cancel();
			break;
		case R.id.tvFirstA:
			sPopuwindow.cancel();
			break;
		case R.id.tvTimeActive:
			// Adds a favorite from the sort sheet. Unlike the bubble menu, this path never removes
			// one.
			createCollections(dynamicTopic.getTopic().getTitle(), null, "1", username, dynamicTopic.getTopic().getTopicNo());
			sPopuwindow.cancel();
			break;
		default:
			break;
		}

	}

	/**
	 * Returns 0 only when both a stored username and a stored password are non-empty, otherwise 1.
	 * It shows no dialog.
	 */
	public int judgeLoginStatusDialog() {
		String name = SharedPreferenceManager.getUserName();
		String password = SharedPreferenceManager.getUserPassword();
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
			return 0;
		}

		return 1;
	}

	/**
	 * Prompt that offers the login screen; either button dismisses it.
	 */
	private void initUnloginDialog() {

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("请先登录");
		builder.setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		builder.setMessageSize(17);
		builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				LoginActivity.invoke(DynamicInfoActivity.this);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Configures the more-actions menu for the relation given by setBtn, then shows it below or
	 * above the menu icon.
	 */
	private void judgeType() {

		// Without a loaded topic, the menu is not shown at all.
		if (dynamicTopic == null || dynamicTopic.getTopic() == null) {
			return;
		}
		dynamicTopic.getRelation();
		switch (setBtn(dynamicTopic.getTopic().getUsername(), dynamicTopic.getRelation())) {
		// Own post: only favorite and delete are offered.
		case -1: // 自己
			tv_message.setVisibility(View.GONE);
			tv_collection.setVisibility(View.VISIBLE);
			tv_report.setVisibility(View.GONE);
			tv_add_friend.setVisibility(View.GONE);
			tv_delete.setVisibility(View.VISIBLE);

			tv_line1.setVisibility(View.GONE);
			tv_line2.setVisibility(View.GONE);
			tv_line3.setVisibility(View.VISIBLE);
			tv_line4.setVisibility(View.GONE);
			if (dynamicTopic != null) {

				int iscollection = dynamicTopic.getIsCollections();
				// Only the values 1 and 0 relabel the entry; any other value keeps the previous
				// label.
				if (iscollection == 1) {// 已收藏
					tv_collection.setText("已收藏");
				} else if (iscollection == 0) {// 未收藏
					tv_collection.setText("收藏");
				}

			}

			break;
		// Related author (relation 1 to 3): message, favorite and report.
		case 0:
			tv_message.setVisibility(View.VISIBLE);
			tv_collection.setVisibility(View.VISIBLE);
			tv_report.setVisibility(View.VISIBLE);
			tv_add_friend.setVisibility(View.GONE);
			tv_delete.setVisibility(View.GONE);

			tv_line1.setVisibility(View.GONE);
			tv_line2.setVisibility(View.VISIBLE);
			tv_line3.setVisibility(View.VISIBLE);
			tv_line4.setVisibility(View.GONE);

			if (dynamicTopic != null) {

				int iscollection = dynamicTopic.getIsCollections();
				if (iscollection == 1) {// 已收藏
					tv_collection.setText("已收藏");
				} else if (iscollection == 0) {// 未收藏
					tv_collection.setText("收藏");
				}

			}

			break;
		// Anyone else: favorite, report and add friend.
		case 1:
			tv_message.setVisibility(View.GONE);
			tv_collection.setVisibility(View.VISIBLE);
			tv_report.setVisibility(View.VISIBLE);
			tv_add_friend.setVisibility(View.VISIBLE);
			tv_delete.setVisibility(View.GONE);

			tv_line1.setVisibility(View.VISIBLE);
			tv_line2.setVisibility(View.GONE);
			tv_line3.setVisibility(View.VISIBLE);
			tv_line4.setVisibility(View.GONE);

			if (dynamicTopic != null) {

				int iscollection = dynamicTopic.getIsCollections();
				if (iscollection == 1) {// 已收藏
					tv_collection.setText("已收藏");
				} else if (iscollection == 0) {// 未收藏
					tv_collection.setText("收藏");
				}

			}

			break;
		}

		// setBtn returns only -1, 0 or 1, so one of the three cases above always applies before
		// the menu is shown.
		setScreenPop(iv_menu);
	}

	// 分享到弹出框
	private void shareVideoPop() {
		// Every share entry is routed to this activity's onClick.
		sharePopuwindow = new SelectPopuwindow();
		shareView = LayoutInflater.from(this).inflate(R.layout.item_video_share_pop, null);
		shareView.findViewById(R.id.share_dynamic_tv).setOnClickListener(this);
		shareView.findViewById(R.id.share_friend_tv).setOnClickListener(this);
		shareView.findViewById(R.id.share_group_tv).setOnClickListener(this);
		shareView.findViewById(R.id.share_weixin_tv).setOnClickListener(this);
		shareView.findViewById(R.id.share_hot).setOnClickListener(this);
		shareView.findViewById(R.id.share_weixin_circle_tv).setOnClickListener(this);
		shareView.findViewById(R.id.share_qqzone_tv).setOnClickListener(this);
		shareView.findViewById(R.id.share_qq_tv).setOnClickListener(this);
		shareView.findViewById(R.id.share_sina_tv).setOnClickListener(this);
		shareView.findViewById(R.id.share_cancel_tv).setOnClickListener(this);

	}

	private View aView; // 取消关注

	private View shareView; // 分享

	/**
	 * Builds a web share card for the topic and sends it by type. 0 reposts it into a new post, 1
	 * and 7 forward it as a chat card, and 2 to 6 share it through the social library to the
	 * platform named in each case.
	 */
	private void setShareInfo(int type) {
		// The outer check uses the topic field set by initTopicData, while the body rereads the
		// topic from dynamicTopic.
		if (topic != null) {
			Topic topic = dynamicTopic.getTopic();
			UMImage umImage = null;

			if (topic != null) {
				// Thumbnail rules: images with no video use the first image plus "-s". Images
				// together with a video, or no video at all, leave path null and use the launcher
				// icon. Only a video with no images uses its start frame. Example: two images and
				// no video give the first path plus "-s".
				String path = null;
				if (topic.getImagepath() != null && topic.getImagepath().size() > 0
						&& TextUtils.isEmpty(topic.getVideourl())) {
					path = topic.getImagepath().get(0) + "-s";
				} else if ((topic.getImagepath() != null && topic.getImagepath().size() != 0)
						|| TextUtils.isEmpty(topic.getVideourl())) {
					path = null;
				} else {
					path = topic.getVideourl() + "-start" + "-s";
				}

				if (!TextUtils.isEmpty(path)) {
					umImage = new UMImage(this, URL.getFileUrl(path));
				} else {
					umImage = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
				}
			} else {
				umImage = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
			}
			String description = null;
			if (topic != null) {
				// An empty content falls back to the share URL as the description.
				if (TextUtils.isEmpty(topic.getContent())) {
					description = URL.getShareUrl(topic.getTopicNo());
				} else {
					description = topic.getContent();
				}
			}

			if (topic == null) {
				return;
			}
			UMWeb umWeb = new UMWeb(URL.getShareUrl(topic.getTopicNo()));
			umWeb.setTitle("分享一个动态，点击查看");
			umWeb.setThumb(umImage);
			umWeb.setDescription(description);

			switch (type) {
			case 0:

				// Reposting needs a stored username and password. Without them, the login screen
				// opens instead.
				String name = SharedPreferenceManager.getUserName();
				String pwd = SharedPreferenceManager.getUserPassword();

				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
					LoginActivity.invoke(DynamicInfoActivity.this);
					return;
				}

				ShareDynamic shareDynamic = new ShareDynamic();
				shareDynamic.setShareTitle(topic.getContent());
				// topictype 0 gives a plain card, 2 uses the video start frame and 4 uses the
				// first image. Other types leave the image fields unset.
				if (topic.getTopictype() == 0) {
					shareDynamic.setShareImageType(0);
				} else if (topic.getTopictype() == 2) {
					shareDynamic.setShareImageType(1);
					shareDynamic.setShareImageUrl(topic.getVideourl() + "-start" + "-s");
				} else if (topic.getTopictype() == 4) {
					shareDynamic.setShareImageType(0);
					if (topic.getImagepath() != null && !topic.getImagepath().isEmpty()) {
						shareDynamic.setShareImageUrl(URL.getFileUrl(topic.getImagepath().get(0)));
					}
				}
				shareDynamic.setShareUrl(URL.getShareUrl(topic.getTopicNo()));
				DynamicAddActivity.invoke(DynamicInfoActivity.this, 27, null, shareDynamic);

				break;
			case 1:
				setTranslateDynamic(43);
				break;
			case 2: // 微信好友
				// Each platform share reports back through this activity's UMShareListener
				// methods.
				new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(this).withMedia(umWeb).share();
				break;
			case 3: // 微信朋友圈
				new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(this).withMedia(umWeb).share();
				break;
			case 4: // QQ空间
				new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(this).withMedia(umWeb).share();
				break;
			case 5: // QQ好友
				new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(this).withMedia(umWeb).share();
				break;
			case 6:// 新浪微博
				new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).setCallback(this).withMedia(umWeb).share();
				break;
			case 7:
				setTranslateDynamic(44);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Packs the topic into a JSON share card inside a message of type 22 and opens the forward
	 * screen with mode 43 or 44. Any other type builds the card and does nothing with it.
	 */
	private void setTranslateDynamic(int type) {
		if (dynamicTopic == null || dynamicTopic.getTopic() == null || dynamicTopic.getUser() == null) {
			return;
		}

		Topic topic = dynamicTopic.getTopic();
		User user = dynamicTopic.getUser();

		try {
			JSONObject jb = new JSONObject();
			jb.put("shareUrl", URL.getShareUrl(topic.getTopicNo()));
			jb.put("shareTitle", topic.getContent());
			jb.put("shareFrom", "圈子");
			List<String> imagepaths = topic.getImagepath();
			String videourl = topic.getVideourl();
			// A video takes priority: its start frame becomes the image, with type 1. Without a
			// video the first image's thumbnail is used, with type 0. With neither, no image
			// fields are written.
			if (TextUtils.isEmpty(videourl)) {
				if (imagepaths != null && imagepaths.size() > 0) { // 单图
					jb.put("shareImageType", 0);
					jb.put("shareImageUrl", URL.getFileUrl(topic.getImagepath().get(0) + "-s"));
				}
			} else {
				jb.put("shareImageType", 1);
				jb.put("shareImageUrl", URL.getFileUrl(videourl + "-start" + "-s"));
			}
			MessageCon msgCon = new MessageCon();
			msgCon.setMsgType(22);
			msgCon.setUsername(user.getUsername());
			msgCon.setNickname(user.getNickname());
			msgCon.setContent(jb.toString());
			ArrayList<MessageCon> msgCons = new ArrayList<MessageCon>();
			msgCons.add(msgCon);
			if (type == 43) {
				ForwardMessageActivity.invoke(DynamicInfoActivity.this, msgCons, 43);
			} else if (type == 44) {
				ForwardMessageActivity.invoke(this, msgCons, 44);
			}
		} catch (Exception e) {
			// A failure while building the JSON ends the forward without any message.
			return;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		return;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Logger.i("test", "滑动状态");
		// A fling hides the keyboard and the emoji fragment but leaves flag and the panel
		// container as they were.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
			getSupportFragmentManager().beginTransaction().hide(exFragment).commit();
		}
	}

	/**
	 * Confirms before deleting. The topic's inner topic must be present so its number can be read.
	 */
	public void deleteDialog(final DynamicTopic topic) {

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		builder.setMessage("确定要删除这个动态吗？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (topic != null) {
					showLoading("删除中...");
					deleteTopic(topic.getTopic().getTopicNo());
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * On success the screen closes. The isDelete flag is flipped here, and finish returns it.
	 */
	private void deleteTopic(final String topicNo) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String command) {
				Result deleteComment = (Result) result;
				ToastUtil.show(deleteComment.getInfo());
				if (deleteComment.getStatus() == 0) {// 删除成功
					isDelete = !isDelete;
					status = 0;
					finish();
				}
				// Runs even after finish has been called on success, so the loading indicator is
				// always cleared.
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String command) {
				return RequestNear.getInstance().deleteTopic(topicNo);
			}
		});
	}

	/**
	 * Checks the comment text before sending. Empty text, or text over 140 characters, shows a
	 * toast and sends nothing.
	 */
	private void sendComment(String msg) {

		if (TextUtils.isEmpty(msg)) {
			ToastUtil.show("评论类容不能为空");
			return;

		} else if (msg.length() > 140) {
			// length counts UTF-16 units, so 140 Chinese characters pass and a 141st is rejected;
			// characters outside the basic plane count as two.
			ToastUtil.show("评论内容不能超过140个汉字");
			return;
		}
		// The loading view is closed in CreateComment's onPostExecute.
		showLoading("评论中...");
		// commentNo and parentusername come from the last tapped comment. Before any tap, and
		// again after a comment is sent, they are null and the post author.
		CreateComment(topicNo, commentNo, parentusername, username, msg);
	}

	/**
	 * Posts a comment or reply. On success it appends the comment locally with the viewer as
	 * author, so the list needs no reload.
	 */
	private void CreateComment(final String topicNo, final String parentCommentNo, final String parentusername,
			final String childusername, final String content) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String command) {
				CommentResult cr = (CommentResult) result;
				if (cr.getStatus() == 0) {
					// 评论成功
					isComment = true;
					et_comment.setText(null);
					inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
					getSupportFragmentManager().beginTransaction().hide(exFragment).commit();

					// 加载评论条目
					CommentData cd = cr.getCommentData();
					// The commenter is filled from the logged-in user's profile, replacing
					// whatever commenter the result carried.
					Commentuser us = new Commentuser();
					us.setImagepath(BaseApplication.getUserInfo().getAvatarfile());
					us.setNickname(BaseApplication.getUserInfo().getNickname());
					us.setRemark(BaseApplication.getUserInfo().getMarkname());
					us.setUsername(BaseApplication.getUserInfo().getUsername());
					cd.setCommentuser(us);

					// 回复人信息
					if (!TextUtils.isEmpty(parentCommentNo)) {
						// Parent details are copied from the tapped comment held in cd, and only
						// when a parent comment number was sent.
						if (DynamicInfoActivity.this.cd != null && DynamicInfoActivity.this.cd.getCommentuser() != null) {
							ParentComment parentuser = new ParentComment();
							parentuser.setParentimagepath(DynamicInfoActivity.this.cd.getCommentuser().getImagepath());
							parentuser.setParentnickname(DynamicInfoActivity.this.cd.getCommentuser().getNickname());
							parentuser.setParentusername(DynamicInfoActivity.this.cd.getCommentuser().getUsername());
							cd.setParentcommentuser(parentuser);
						}
					}

					// Added to both data and the topic's list, so finish returns the new comment
					// and the two lists keep matching indexes.
					data.add(cd);
					if (dynamicTopic.getCommentlist() == null) {
						dynamicTopic.setCommentlist(new ArrayList<CommentData>());
					}
					dynamicTopic.getCommentlist().add(cd);
					mInfoAdapter.notifyDataSetChanged();
					// Resets the reply target to the post author, so the next send is a top-level
					// comment.
					commentNo = null;
					DynamicInfoActivity.this.cd = null;
					DynamicInfoActivity.this.parentusername = dynamicTopic.getUser() == null ? null : dynamicTopic.getUser().getUsername();

					// The count is the number of loaded comments, which replaces the server's
					// commentcount.
					int commentcount = data.size();
					vh.tv_comment_num.setText("评论 " + commentcount);

					if (topic != null) {
						topic.setCommentcount(commentcount);
					}

				}

				ToastUtil.show(cr.getInfo());
				cancelLoading();

			}

			@Override
			public Serializable doInBackground(String command) {
				return RequestNear.getInstance().createComment(topicNo, parentCommentNo, parentusername, childusername,
						content);
			}

		});
	}

	// 删除自己的收藏
	private void deleteCollections(final String string) {
		// Removes the viewer's favorite of this topic. Nothing is shown on failure.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String command) {

				return RequestNear.getInstance().deleteCollections(BaseApplication.getUserInfo().getUserRelativeName(),
						string);
			}

			@Override
			public void onPostExecute(Serializable result, String arg1) {
				Result deleteCollections = (Result) result;

				if (deleteCollections.getStatus() == 0) {

					isCollection = !isCollection;
					iscollection = 0;
					dynamicTopic.setIsCollections(iscollection);
					ToastUtil.show("取消成功");
				}

			}
		});
	}

	// 删除评论
	private void deleteComment(final String topicNo, final String commentNO, final String username,
			final int position) {

		// position is the list position from onItemLongClick. Index position - 1 is removed from
		// both data and the topic's list, which relies on the two lists sharing one order.
		// Example: a long press at position 2 removes index 1.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String command) {
				CommentResult cr = (CommentResult) result;
				ToastUtil.show(cr.getInfo());
				if (cr.getStatus() == 0) {// 删除评论成功
					isComment = true;
					data.remove(position - 1);
					dynamicTopic.getCommentlist().remove(position - 1);
					vh.tv_comment_num.setText("评论 " + data.size());
					int commentcount = data.size();
					if (topic != null) {
						topic.setCommentcount(commentcount);
					}
					mInfoAdapter.notifyDataSetChanged();
				}
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String command) {
				return RequestNear.getInstance().deleteComment(topicNo, commentNO, username);
			}
		});
	}

	// 创建收藏
	private void createCollections(final String ttle, final String content, final String type, final String username,
			final String topicNo) {
		// Adds a favorite. The server's info toast shows for both outcomes; on failure only the
		// local iscollection is reset and the topic keeps its value.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String arg1) {

				Result cs = (Result) result;
				Toast.makeText(DynamicInfoActivity.this, cs.getInfo(), Toast.LENGTH_SHORT).show();
				if (cs.getStatus() == 0) {
					isCollection = !isCollection;
					iscollection = 1;
					dynamicTopic.setIsCollections(iscollection);
				} else {
					iscollection = 0;
				}
			}

			@Override
			public Serializable doInBackground(String arg0) {

				return RequestNear.getInstance().createCollections(ttle, content, type, username, topicNo);
			}
		});
	}

	// 查找当前用户的关注列表
	private void findUserAttentionList() {
		// Fetches up to 1000 followed users from the server, starting at 0, and marks the
		// attention status as unchanged. An empty list leaves the button as setAttention drew it.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String command) {
				cancelLoading();
				AttentionResult ar = (AttentionResult) result;
				if (ar.getStatus() == 0) {
					SharedPreferenceManager.setAttentionStatus(username, false);
					List<Attentions> list = ar.getData().getFollowerEntities();

					if (list != null && list.size() > 0) {
						judge(list);
					}
				}
			}

			@Override
			public Serializable doInBackground(String arg0) {
				return RequestNear.getInstance().findAttentionListData(username, 0, 1000);
			}
		});
	}

	// 查找本地数据库关注列表
	private void findLocalUserAttentionList() {
		// Reads the locally stored follow list, and falls back to the server fetch when it is
		// empty or the read fails.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String command) {
				cancelLoading();
				AttentionResult ar = (AttentionResult) result;
				if (ar.getStatus() == 0) {
					List<Attentions> list = ar.getData().getFollowerEntities();
					if (list != null && list.size() > 0) {
						judge(list);
					} else {
						findUserAttentionList();
					}

				} else {
					findUserAttentionList();
				}
			}

			@Override
			public Serializable doInBackground(String arg0) {
				return RequestNear.getInstance().findLocalAttentionListData(username, 0, 1000);
			}
		});
	}

	/**
	 * Runs only for a logged-in viewer: it uses the server list when the attention status is
	 * marked changed, and the local list otherwise.
	 */
	private void getAttentionList() {
		if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName())
				&& !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
			if (SharedPreferenceManager.isChangeAttention(username)) {
				findUserAttentionList();
			} else {
				findLocalUserAttentionList();
			}
		}
	}

	/**
	 * Sets the follow button from the viewer's follow list. A match on the post author shows "取消"
	 * and copies that entry's ismutual into the topic, so a mutual follow still reads "取消" here.
	 * No match shows "+关注" with ismutual -1.
	 */
	private void judge(List<Attentions> list) {
		if (dynamicTopic == null || dynamicTopic.getTopic() == null) {
			return;
		}
		String currentName = dynamicTopic.getTopic().getUsername();
		for (int i = 0; i < list.size(); i++) { // 关注列表
			Attentions a = list.get(i);
			if (a != null && a.getBlogger() != null) {
				String bloggerName = a.getBlogger().getUsername();
				// The first match wins and ends the search.
				if (bloggerName.equals(currentName)) { // 查询出是否有关注这个人
					vh.tvAttention.setText("取消");
					vh.tvAttention.setTextColor(getResources().getColor(R.color.text_yellow));
					dynamicTopic.setIsmutual(a.getIsmutual());
					return;
				}
			}
		}

		// 未遍历找到，直接设置为关注
		vh.tvAttention.setText("+关注");
		vh.tvAttention.setTextColor(Color.rgb(56, 172, 255));
		dynamicTopic.setIsmutual(-1);

	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		// Long-pressing the post text offers to copy the shown text. Returning false below lets
		// the press continue to other handlers.
		case R.id.home_dynamic_content:
			new SelectPopuwindow().showPopupWindowAnimationFronCenter(this, new SelectPopuwindow.ClickListener() {

				@Override
				public void onClick(String msg) {
					if ("复制".equals(msg)) {
						CopyUtils.getInstance().copy(vh.tvContent.getText().toString());
					}
				}
			}, new String[] {"复制"});
			break;

		}
		return false;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
		// With no comments, or on the header row, there is nothing to act on, and false lets the
		// long press continue.
		if (data.size() == 0) {
			return false;
		}
		if (position == 0) {
			return false;
		}
		// 根据是否是本人决定弹框选项
		final CommentData commentData = data.get(position - 1);
		String[] context = null;
		if (commentData != null) {
			// Ownership is decided by childusername: the viewer's own comments also offer delete.
			// An empty childusername shows no menu.
			String username = commentData.getChildusername();
			if (!TextUtils.isEmpty(username)) {
				if (username.equals(BaseApplication.getUserInfo().getUserRelativeName())) {
					context = new String[] {"复制", "删除"};
				} else {
					context = new String[] {"复制"};
				}
			}
			if (null != context) {
				SelectPopuwindow sPopuwindow2 = new SelectPopuwindow();
				sPopuwindow2.showPopupWindowAnimationFronCenter(this, new SelectPopuwindow.ClickListener() {
					@Override
					public void onClick(final String url) {

						if ("复制".equals(url)) {
							// Copies the comment's stored content, not its rendered text, to the
							// system clipboard.
							ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText("copy", commentData.getContent());
							cm.setPrimaryClip(clip);
							ToastUtil.show("已复制到剪切板", Toast.LENGTH_SHORT);
						} else if ("删除".equals(url)) {
							showLoading("删除中...");
							// The list position, not the data index, is passed; deleteComment
							// subtracts the header.
							deleteComment(topicNo, commentData.getCommentNo(),
									BaseApplication.getUserInfo().getUserRelativeName(), position);

						}
					}
				}, context);
			}
		}

		// Consumed, so the list does not also deliver an item click that sets a reply target.
		return true;
	}

	/**
	 * Anchors the menu under the icon, or flips it above when the room below is not larger than
	 * the menu. Example: icon top 100 px and height 40 px on a 1920 px screen gives y 140 with
	 * 1780 px below, so it opens downward. Flipped, y becomes 140 - 40 - the menu height. Before
	 * the menu has been shown once its height reads 0, so the first show opens downward.
	 */
	private void setScreenPop(ImageView v) {
		// 获取自身的高
		int height = v.getHeight();
		int[] location = new int[2];
		// 获取在整个屏幕内的绝对坐标
		v.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1] + height;

		int mScreenHeight = BaseApplication.screenHeigh;
		int scrHeight = mScreenHeight - y;
		if (scrHeight > layout_pop.getHeight()) {
			layout_pop.setBackgroundResource(R.drawable.sy_xuanze);
		} else {
			layout_pop.setBackgroundResource(R.drawable.sy_xuanze_xia);
			y = y - height - layout_pop.getHeight();
		}

		rePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], y);
	}

	/**
	 * 图片预览长按保存或者收藏
	 */
	PreViewLongBack.ImgPreLongClickBack imgPreLongClickBack = new PreViewLongBack.ImgPreLongClickBack() {

		@Override
		public void setPreImgSaveToPhoto(Bitmap bitmap, String path, String url) {
			// Saves the previewed bitmap to the photo gallery under the image's URL.
			ImageSaveUtils.saveImgToPhoto(DynamicInfoActivity.this, bitmap, url);

		}

		@Override
		public void setPreImgSaveToCollect(String senderName, ArrayList<String> linkUrl, String themeNo,
										   String circleno, final String modulecode, String circletype, String categary) {
			// Collects the previewed image links, stamped with the current time in milliseconds.
			ImageSaveUtils.createCollecImg(DynamicInfoActivity.this, senderName, themeNo, circleno,
					System.currentTimeMillis(), modulecode, circletype, categary, linkUrl);

		}
	};

	/**
	 * Callbacks from the social share library for setShareInfo's platform shares; each shows only
	 * a toast.
	 */
	@Override
	public void onCancel(SHARE_MEDIA arg0) {
		ToastUtil.show("取消分享", Toast.LENGTH_SHORT);
	}

	@Override
	public void onError(SHARE_MEDIA arg0, Throwable arg1) {
		// 分享失败的时候执行的方法
		ToastUtil.show("分享失败", Toast.LENGTH_SHORT);

	}

	@Override
	public void onResult(SHARE_MEDIA arg0) {
		// 分享成功的时候执行的方法
		ToastUtil.show("分享成功", Toast.LENGTH_SHORT);
	}

	private void addFriend(String username, int relation) {
	}

	@Override
	public void onStart(SHARE_MEDIA arg0) {
		// 分享开始时候的执行的方法

	}

	/**
	 * Holds the header row's views and sets its detail-page defaults: the comment count is shown,
	 * while the inline comment list, comment box, limit text and show icon are hidden.
	 */
	class ViewHolder {
		public ImageView ivHeader;
		public ImageView iv_show;
		private ImageView ivGrade;
		private ImageView ivVip;
		public TextView tvName;
		public TextView tvIndustry;
		public TextView tvTime;
		public TextView tvContent;
		public TextView tvLimit;
		public TextView tvAddress;
		public TextView tvRead;
		public TextView tvMore;

		public TextView tv_comment_num;
		public TextView tvTran;

		private LinearLayout layout_image;

		private CheckBox cb_praise;
		private RelativeLayout layout_comment;

		private RelativeLayout layout_comment_num;
		private LinearLayout layout_parse;
		private LinearLayout layout_comment_list;
		private ImageView[] ivParse;
		public TextView tvAttention;

		private CommonVideoView commonVideoView;
		public NineGridlayout nineGridlayout;

		private TextView tvComment;

		public ViewHolder(View v) {

			ivHeader = (ImageView) v.findViewById(R.id.home_dynamic_header);
			iv_show = (ImageView) v.findViewById(R.id.home_dyanmic_show);
			ivGrade = (ImageView) v.findViewById(R.id.user_grade_iv);
			ivVip = (ImageView) v.findViewById(R.id.user_vip);
			tvName = (TextView) v.findViewById(R.id.home_dynamic_name);
			tvIndustry = (TextView) v.findViewById(R.id.home_dynamic_industry);
			tvTime = (TextView) v.findViewById(R.id.home_dynamic_time);
			tvContent = (TextView) v.findViewById(R.id.home_dynamic_content);
			tvLimit = (TextView) v.findViewById(R.id.home_dynamic_limit);
			tvTran = (TextView) v.findViewById(R.id.home_dynamic_translate); // 转发
			tvAddress = (TextView) v.findViewById(R.id.home_dynamic_address);
			tvRead = (TextView) v.findViewById(R.id.home_dynamic_read);
			tvMore = (TextView) v.findViewById(R.id.home_comment_more);
			tvComment = (TextView) v.findViewById(R.id.home_dynamic_comment);// 添加评论
			tv_comment_num = (TextView) v.findViewById(R.id.comment_num_info_tv); // 评论数量
			tvAttention = (TextView) v.findViewById(R.id.home_dynamic_attention);
			cb_praise = (CheckBox) v.findViewById(R.id.home_dynamic_cb);
			layout_image = (LinearLayout) v.findViewById(R.id.home_dynamic_video_image); // 图片或者视频
			layout_parse = (LinearLayout) v.findViewById(R.id.home_dy_parse); // 点赞显示
			layout_comment_list = (LinearLayout) v.findViewById(R.id.layout_comment_list); // 评论列表
			layout_comment = (RelativeLayout) v.findViewById(R.id.home_dynamic_layout_comment); // 创建评论
			layout_comment_num = (RelativeLayout) v.findViewById(R.id.dynamic_info_comment_layout);
			commonVideoView = (CommonVideoView) v.findViewById(R.id.video_common_layout);
			layout_comment_num.setVisibility(View.VISIBLE);
			tvAttention.setVisibility(View.VISIBLE);
			layout_comment_list.setVisibility(View.GONE);
			layout_comment.setVisibility(View.GONE);
			tvLimit.setVisibility(View.GONE);
			iv_show.setVisibility(View.GONE);
			// Six like-avatar slots; setPrase and the click listeners in setListener use this
			// length as their limit.
			ivParse = new ImageView[6];
			ivParse[0] = (ImageView) v.findViewById(R.id.home_praise_iv1);
			ivParse[1] = (ImageView) v.findViewById(R.id.home_praise_iv2);
			ivParse[2] = (ImageView) v.findViewById(R.id.home_praise_iv3);
			ivParse[3] = (ImageView) v.findViewById(R.id.home_praise_iv4);
			ivParse[4] = (ImageView) v.findViewById(R.id.home_praise_iv5);
			ivParse[5] = (ImageView) v.findViewById(R.id.home_praise_iv6);
			nineGridlayout = (NineGridlayout) v.findViewById(R.id.nine_image_home_dynamic);
		}

	}

}
