/*
 * Shows one life circle: a header with its name and counts, a join/leave control, and an embedded
 * NearFragment that lists the circle's posts. The static launchers put either a Themes or a
 * CircleEntity extra plus an optional "from" tag, and that tag decides which of the two drives the
 * screen. onCreate runs initUI (reads the extras, fills the header, embeds the fragment, builds
 * the post-type sheet) and then initPop (builds the leave sheet). Joining and leaving run as
 * background tasks through putAsyncTask and update isAttention and isChange, and finish hands
 * isChange back with result code 1009. Posting opens DynamicAddActivity with request 13, and a
 * "report" result from it reloads the fragment.
 */
package com.garnovia.lawchat.buisness.discover;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.CircleDetail;
import com.garnovia.lawchat.model.entity.discover.MoreCircleEntity;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

//动态界面
public class TopicItemActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Theme passed under "themes"; it stays null when the screen was opened through invodeCircle.
	 */
	CreateLifeResult.Themes themes;
	/**
	 * Set only by invodeCircle; every "circle_item_info" branch reads it instead of themes.
	 */
	private MoreCircleEntity.CircleEntity circleEntity;
	
	/**
	 * aPopuwindow holds the leave sheet built in initPop and sPopuwindow the post-type sheet built
	 * in setPopuuWindow; onClick cancels both, so both must exist before any click, which the
	 * order in onCreate ensures.
	 */
	private SelectPopuwindow aPopuwindow,sPopuwindow;
	private View popView,aView;
	private TextView tv_attention;
    private LinearLayout llFaBu;
	/**
	 * Any value other than 1 or 0 makes initUI hide the toggle as invisible.
	 */
	private int isAttention;//是否已经加入 1是  0否
	/**
	 * username is read once, when the activity object is constructed, and is reused for every join
	 * request; strFrom holds the "from" extra that picks the branch in initUI, loadNearFragment,
	 * onActivityResult and onClick.
	 */
	private String strFrom,username=BaseApplication.getUserInfo().getUserRelativeName();
	/**
	 * Set when membership or content changed during this visit; finish turns it into the result
	 * sent to the caller.
	 */
	public boolean isChange=false;
	FriendDBManager friendDBManager;

	/**
	 * Launches with only a theme; strFrom stays null, so initUI and loadNearFragment take the
	 * themes path and show the post button.
	 */
	public static void invode(Activity act, CreateLifeResult.Themes value, int requstCode) {
		Intent intent = new Intent(act, TopicItemActivity.class);
		intent.putExtra("themes", value);
		act.startActivityForResult(intent, requstCode);
	}
	
	/**
	 * Launches from a circle entity; callers must pass "circle_item_info" for the header and
	 * fragment to read the entity, because themes will be null.
	 */
	public static void invodeCircle(Activity act,String strFrom, MoreCircleEntity.CircleEntity value,int requstCode){
		
		Intent intent = new Intent(act, TopicItemActivity.class);
		intent.putExtra("circle_info", value);
		intent.putExtra("from", strFrom);
		act.startActivityForResult(intent, requstCode);
	}
	
	/**
	 * Same as the theme launcher plus a tag: "life_circle_item" hides the join toggle and
	 * "unlogin_life" hides the post button.
	 */
	public static void invode(Activity act, CreateLifeResult.Themes value,String strFrom,int requstCode){
		Intent intent = new Intent(act, TopicItemActivity.class);
		intent.putExtra("themes", value);
		intent.putExtra("from", strFrom);
		act.startActivityForResult(intent, requstCode);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_topic_detail);
		friendDBManager = new FriendDBManager();
		initUI();
		initPop();
	}
	 
	@Override
	public void finish() {

		// A theme with unseen content counts as changed even if the user did nothing here, e.g.
		// newContent 3 still returns 1009 with isChange true.
		if(themes != null && themes.getNewContent() > 0){
			isChange = true;
		}

		// When nothing changed no result is set, so the caller gets the default result instead of
		// 1009.
		if(isChange){
			Intent resultIntent = new Intent();
			resultIntent.putExtra("isChange",isChange);
			setResult(1009,resultIntent);
		}
		super.finish();
	}
	
	/**
	 * Decrements the cached topic count and rewrites the counts line, e.g. 12 follows and 5
	 * contents become "12关注 | 4内容"; it does nothing for circle-entity launches, and no code in
	 * this class calls it.
	 */
	public void setTopiccountTitle(){
		if (themes != null) {
			themes.setTopiccount(themes.getTopiccount() - 1);
			((TextView) findViewById(R.id.tv_item_content)).setText(themes.getAttentioncount() + "关注"+" | "+ themes.getTopiccount() + "内容");
		}
	}

	/**
	 * Counterpart that adds one to the count; onActivityResult calls it after a post is reported
	 * on the themes path.
	 */
	public void setTopiccountTitleReport(){
		if (themes != null) {
			themes.setTopiccount(themes.getTopiccount() + 1);
			((TextView) findViewById(R.id.tv_item_content)).setText(themes.getAttentioncount() + "关注"+" | "+ themes.getTopiccount() + "内容");
		}
	}
	
	private  void initUI(){
		TextView tv_attentonCount = (TextView) findViewById(R.id.tv_itemtopic_title);
		TextView tv_topicCount = (TextView)findViewById(R.id.tv_item_content);
		tv_attention=(TextView) findViewById(R.id.tv_topic_attention);
		
		final String accountNo = SharedPreferenceManager.getUserName();
		final String accountPswd = SharedPreferenceManager.getUserPassword();
		// Without a stored user name and password the join/leave toggle is hidden.
		if (TextUtils.isEmpty(accountNo) || TextUtils.isEmpty(accountPswd)) {
			tv_attention.setVisibility(View.GONE);
		}
		
		// Both extras are read; whichever launcher was used leaves the other one null.
		themes = (CreateLifeResult.Themes)getIntent().getSerializableExtra("themes");
		circleEntity=(MoreCircleEntity.CircleEntity)getIntent().getSerializableExtra("circle_info");
		this.strFrom = getIntent().getStringExtra("from");
		if(TextUtils.equals(this.strFrom,"life_circle_item")){
			tv_attention.setVisibility(View.GONE);
		}

		// The circle branch sets only the title and membership state; the counts line keeps its
		// layout text.
		if (TextUtils.equals(this.strFrom,"circle_item_info") && (circleEntity != null)) {
			tv_attentonCount.setText(circleEntity.getThemename());
			isAttention=circleEntity.getIsAttention();
			if (isAttention == 1) {
				tv_attention.setText("退出");
			} else if (isAttention == 0) {
				tv_attention.setText("加入");
			} else {
				tv_attention.setVisibility(View.INVISIBLE);
			}
		}
		// This branch runs after the circle branch, so if both extras were present the theme wins
		// for the header and isAttention.
		if (themes != null) {
			// Stores the current topic count under the theme id as the read marker for this
			// circle.
			SharedPreferenceManager.setUnreadCount(themes.getId(),themes.getTopiccount());   //将当前生活圈动态数标记为已读
			tv_attentonCount.setText(themes.getThemename());
			tv_topicCount.setText(themes.getAttentioncount() + "关注"+" | "+ themes.getTopiccount() + "内容");
			
			isAttention=themes.getIsAttention();
			if (isAttention == 1) {
				tv_attention.setText("退出");
			} else if (isAttention == 0) {
				tv_attention.setText("加入");
			} else {
				tv_attention.setVisibility(View.INVISIBLE);
			}
		}
			findViewById(R.id.theme_cancel).setOnClickListener(this);
        llFaBu = (LinearLayout) findViewById(R.id.add_topic_layout);
			llFaBu.setOnClickListener(this);
			tv_attention.setOnClickListener(this);
			// loadNearFragment changes llFaBu's visibility, so llFaBu must be assigned before this
			// call.
			loadNearFragment();
		setPopuuWindow();
	}

	/**
	 * Picks the fragment arguments: "unlogin_life" hides the post button and then falls through to
	 * the themes path, "circle_item_info" uses the entity and returns early leaving the button as
	 * laid out, and any other tag shows the button; both paths pass page 93 and the search header
	 * flag.
	 */
	private void loadNearFragment(){
		NearFragment nearFragment = new NearFragment();
		Bundle args = new Bundle();

		if(TextUtils.equals(this.strFrom,"unlogin_life")){
            llFaBu.setVisibility(View.GONE);
        }else {
			if(TextUtils.equals(this.strFrom,"circle_item_info")){
				args.putInt("page", 93);
				args.putBoolean("is_show_header_search", true);
				args.putString("themeNo",circleEntity.getThemeNo());
				args.putString("themeName", circleEntity.getThemename());
				nearFragment.setArguments(args);
				// commitAllowingStateLoss lets the replace go through even after the state was
				// saved, at the price of that transaction not being restored.
				getSupportFragmentManager().beginTransaction().replace(R.id.life_single_layout, nearFragment).commitAllowingStateLoss();
				return;
			}else {
				llFaBu.setVisibility(View.VISIBLE);
			}
        }
		args.putInt("page", 93);
		args.putBoolean("is_show_header_search", true);
		args.putString("themeNo",themes.getThemeNo());
		args.putString("themeName", themes.getThemename());
		nearFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.life_single_layout, nearFragment).commitAllowingStateLoss();
	}
	
	/**
	 * Builds the post-type sheet by reusing the sort popup layout: the handle row is hidden and
	 * four rows are relabelled as post types, and in onClick each of them only closes the sheet.
	 */
	private void setPopuuWindow() {
		// 弹出范围
		sPopuwindow = new SelectPopuwindow();
		// 弹出对象
		popView = getLayoutInflater().inflate(R.layout.popup_context_sort, null);
		popView.findViewById(R.id.handle_tv).setVisibility(View.GONE);
		TextView tvDistance = (TextView) popView.findViewById(R.id.tvDistance);
		TextView tvTimeActive = (TextView) popView.findViewById(R.id.tvTimeActive);
		TextView tvTimeFriend = (TextView) popView.findViewById(R.id.tvTimeFriend);
		TextView tvFirstA = (TextView) popView.findViewById(R.id.tvFirstA);
		tvDistance.setText("发说说");
		tvTimeActive.setText("小视频");
		tvTimeFriend.setText("拍照");
		tvFirstA.setText("从手机相册选择");
		tvDistance.setOnClickListener(this);
		tvTimeActive.setOnClickListener(this);
		tvTimeFriend.setOnClickListener(this);
		tvFirstA.setOnClickListener(this);
		popView.findViewById(R.id.tvCancel).setOnClickListener(this);
	}

	/**
	 * Shows a loading message, sends the leave request on a background thread, and on status 0
	 * records the change, resets isAttention to 0, relabels the toggle and closes the screen; any
	 * other status shows a retry toast.
	 */
	private void dropThemeofusermap(final String accountNo,final String themeNo){
		showLoading("取消中...");
       putAsyncTask(new BaseAsyncTask.Listenner() {
		
		@Override
		public void onPostExecute(Serializable result, String error) {
			cancelLoading();
			Result aResult = (Result) result;
			if(aResult.getStatus()==0){
				// The flag is flipped, not set: leaving alone gives true, while joining and then
				// leaving in the same visit flips it back to false.
				isChange = !isChange;
				isAttention=0;
				ToastUtil.show("退出成功");
				tv_attention.setText("加入");
				// finish reads isChange right here, so the caller gets result 1009 only if the
				// flag ended true.
				finish();
			}else{
				ToastUtil.show("退出不成功,请稍后再试");
			}
		}
		
		@Override
		public Serializable doInBackground(String requestKey) {
			return RequestNear.getInstance().dropThemeofusermap(accountNo, themeNo);
		}
	});
	}
	
	/**
	 * Sends the join request the same way; on status 0 isAttention becomes 1, so the next tap on
	 * the toggle opens the leave sheet instead of joining again; otherwise the server's info text
	 * is shown.
	 */
	private void createThemeofusermap(final String accountNo,final String themeNo){
		showLoading("加入中...");
      putAsyncTask(new BaseAsyncTask.Listenner() {
		
		@Override
		public void onPostExecute(Serializable result, String error) {
			cancelLoading();
			Result aResult = (Result) result;
			if(aResult.getStatus()==0){
				isChange = !isChange;
				isAttention = 1;
				Toast.makeText(TopicItemActivity.this, "加入成功", Toast.LENGTH_SHORT).show();
				tv_attention.setText("退出");
			}else{
				ToastUtil.show(aResult.getInfo());
			}
		}
		
		@Override
		public Serializable doInBackground(String requestKey) {
			return RequestNear.getInstance().createThemeofusermap(accountNo, themeNo);
		}
	    });
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// 13 is the request code onClick passes to DynamicAddActivity; only a result carrying
		// "report" true reloads the list.
		if(requestCode == 13){
			if(data != null && data.getBooleanExtra("report", false)){
				if (TextUtils.equals(this.strFrom, "circle_item_info")) {
					isChange = true;
					NearFragment nearFragment = new NearFragment();
					Bundle args = new Bundle();
					args.putInt("page", 93);
					args.putBoolean("is_show_header_search", true);
					args.putString("themeNo",circleEntity.getThemeNo());
					nearFragment.setArguments(args);
					getSupportFragmentManager().beginTransaction().replace(R.id.life_single_layout,nearFragment ).commitAllowingStateLoss();
				}else{
					// On the themes path the header count goes up by one before the fragment is
					// rebuilt, so the header matches the new post.
					setTopiccountTitleReport();
					isChange = true;
					NearFragment nearFragment = new NearFragment();
					Bundle args = new Bundle();
					args.putInt("page", 93);
					args.putBoolean("is_show_header_search", true);
					args.putString("themeNo",themes.getThemeNo());
					nearFragment.setArguments(args);
					getSupportFragmentManager().beginTransaction().replace(R.id.life_single_layout,nearFragment ).commitAllowingStateLoss();
				}
			}
		}
	}

	//点击加入 弹出提示
	private void themeDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您还没有加入该生活圈，点击右下角按钮加入");
		builder.setPositiveButton("加入", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(themes != null){
					createThemeofusermap(username,themes.getThemeNo());
				}else if(circleEntity != null){
					createThemeofusermap(username,circleEntity.getThemeNo());
				}
				}
		});
		builder.setNegativeButton("放弃", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}	
		
	@Override
	public void onClick(View v) {
		// One listener serves the header, the post button and the rows of both popup sheets.
		switch (v.getId()) {
		case R.id.theme_cancel:
			finish();
			break;
		// tvAddGroup is the leave row in the leave sheet; the theme number comes from the entity
		// or the theme, depending on strFrom.
		case R.id.tvAddGroup:
			String accountNo =BaseApplication.getUserInfo().getUserRelativeName();
			if (TextUtils.equals(this.strFrom, "circle_item_info")) {
				dropThemeofusermap(accountNo,circleEntity.getThemeNo());
			}else{
				dropThemeofusermap(accountNo,themes.getThemeNo());
			}
			aPopuwindow.cancel();
			break;
		// tvCancel appears in both popup layouts, so both sheets are cancelled whichever one is
		// open.
		case R.id.tvCancel:
			aPopuwindow.cancel();
			sPopuwindow.cancel();
			break;
		case R.id.tv_topic_attention:
			// Any value other than 1, including 0 or an unknown state, leads to a join request.
			if (isAttention == 1) {// 如果已经加入生活圈，可以选择退出
				aPopuwindow.showPopupWindowAnimationFronBottom(this, aView,R.id.vB, R.id.ll);
			} else {// 尚未加入生活圈
				if (TextUtils.equals(this.strFrom, "circle_item_info")) {
					createThemeofusermap(this.username, circleEntity.getThemeNo());
				} else {
					createThemeofusermap(this.username,themes.getThemeNo());
				}
			}
			break;
		case R.id.add_topic_layout://添加内容
			// Goes on only when the login check returns 0.
			if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this) == 0) {
				if(isAttention == 0){
					themeDialog();//加入提示
				}else {
				// Builds the post target from the theme, using its theme number both as circle
				// number and as code.
				CircleDetail.Data data = new CircleDetail.Data();
				data.setCircleNo(themes.getThemeNo());
				data.setCircleName(themes.getThemename());
				data.setCode(themes.getThemeNo());
				DynamicAddActivity.invoke(TopicItemActivity.this, 13, data);
				}
			}
			break;
		case R.id.tvTimeFriend://拍照
			sPopuwindow.cancel();
			break;
		case R.id.tvDistance://发说说
			sPopuwindow.cancel();
			break;
		case R.id.tvTimeActive://小视频
			sPopuwindow.cancel();
			break;
		case R.id.tvFirstA://从手机相册选择
			sPopuwindow.cancel();
			break;
		}
	}
	
	/**
	 * Builds the leave sheet from the group popup layout: the first row and its divider are
	 * hidden, the leave row is relabelled, enlarged and coloured red, and the cancel row blue;
	 * onClick shows it anchored on R.id.vB and R.id.ll.
	 */
	private void initPop() {
		// 弹出范围
		aPopuwindow = new SelectPopuwindow();
		// 弹出对象
		aView = LayoutInflater.from(this).inflate(
				R.layout.popup_context_create_group, null);
		TextView tvGroup = (TextView) aView.findViewById(R.id.tvGroup);
		TextView tvAddGroup = (TextView) aView.findViewById(R.id.tvAddGroup);
		TextView tvCancel = (TextView) aView.findViewById(R.id.tvCancel);
		tvAddGroup.setText("退出圈子");
		tvGroup.setVisibility(View.GONE);
		aView.findViewById(R.id.group_line1).setVisibility(View.GONE);
		tvAddGroup.setTextColor(Color.rgb(250, 83, 61));
		tvCancel.setTextColor(Color.rgb(56, 172, 255));
		tvAddGroup.setTextSize(17);
		tvAddGroup.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}
	
}
