/*
 * Runs a shake screen that, after each device shake, searches for either a nearby person or a
 * group and shows the match as a card. ShakeListener reports a shake to onShake, which stops
 * listening, plays the start sound if enabled and starts the split-image animation. The animations
 * receive mhHandler, whose message codes 1020 to 1024 drive the rest: showing the hand lines,
 * starting the request, hiding or revealing the result and restarting the listener. The radio
 * group sets flag, which picks the person or group search at request time. Each result fills its
 * card, saves an entry to the shake history and keeps the found username or group for the card's
 * click.
 */
package com.garnovia.lawchat.buisness.person.shake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.message.add.group.GroupDataActivity;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.near.NearGroupResult;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.List;

/**
 * Acts as its own listener for shakes, for clicks on the two result cards and the settings text,
 * and for the person/group radio choice.
 */
public class PersonShakeActivity extends BaseActivity implements ShakeListener.OnShakeListenerCallBack,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * The two image halves animated apart in startShakeAnim; the two *Line layouts are hidden or
	 * shown together with them by setHandLineVisible.
	 */
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private LinearLayout mImgUpLine;
	private LinearLayout mImgDnLine;
	private LinearLayout mShakeLoading;
	private ShakeListener mShakeListener = null;
	/**
	 * Longitude and latitude are copied once in initUI, so shakeInfo sends the position read at
	 * creation, not any later update.
	 */
	private double locationX;
	private double locationY;
	// 查询结果
	private LinearLayout layout_near;
	private LinearLayout layout_result;
	private TextView tvName;
	private TextView tvContent;
	private TextView tvDistance;
	private ImageView ivHeader;
	// 寻觅
	private LinearLayout layout_shake;
	// 寻找的对象
	private String username = BaseApplication.getUserInfo().getUserRelativeName();

	// 等级图标
	private ImageView ivSex;
	private ImageView ivGrade;
	private ImageView ivVip;
	private ImageView ivGroup;
	// 进度条
	private LinearLayout layout_bar;
	private TextView tvIndustry;
	private TextView tvTime;

	private TextView tgName;
	private TextView tgDis;
	private TextView tgInfo;
	private TextView tNum;
	// 寻找群组还是人
	private boolean flag = true;
	private LinearLayout layout_group;

	/**
	 * Person avatars are cached in memory and on disk, show the default avatar while loading, on
	 * failure or for an empty URI, and get corners rounded with radius 8.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageOnFail(R.drawable.morentouxiang).showImageForEmptyUri(R.drawable.morentouxiang)
			.showImageOnLoading(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(8)).build();
	/**
	 * Same settings for group avatars, with the default group image as the fallback.
	 */
	private DisplayImageOptions groupOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.morenquntouxiang).showImageOnFail(R.drawable.morenquntouxiang)
			.showImageOnLoading(R.drawable.morenquntouxiang).displayer(new RoundedBitmapDisplayer(8)).build();

	public static void invoke(Activity context) {
		Intent intent = new Intent(context, PersonShakeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_shake);
		initUI();
	}

	private void initUI() {
		locationX = BaseApplication.longitude;
		locationY = BaseApplication.latitude;
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		mImgUpLine = (LinearLayout) findViewById(R.id.shakeImgUp_line);
		mImgDnLine = (LinearLayout) findViewById(R.id.shakeImgDown_line);
		mShakeLoading = (LinearLayout) findViewById(R.id.shake_loading);
		// 附近的人结果：
		layout_near = (LinearLayout) findViewById(R.id.shake_near_layout_f);
		layout_result = (LinearLayout) findViewById(R.id.shake_result_layout);
		tvName = (TextView) findViewById(R.id.tv_Name_f);
		tvContent = (TextView) findViewById(R.id.tv_Comment_f);
		tvDistance = (TextView) findViewById(R.id.tv_Distance_f);
		tvIndustry = (TextView) findViewById(R.id.tv_Lawer_f);
		tvTime = (TextView) findViewById(R.id.tv_Time_f);
		ivHeader = (ImageView) findViewById(R.id.iv_Header_f);
		layout_shake = (LinearLayout) findViewById(R.id.shake_layout);
		// 附近的人等级图标
		ivSex = (ImageView) findViewById(R.id.sex_shake_iv);
		ivGrade = (ImageView) findViewById(R.id.grade_shake_iv);
		ivVip = (ImageView) findViewById(R.id.vip_shake_iv);
		layout_bar = (LinearLayout) findViewById(R.id.shake_progressbar_layout);
		// 附近群
		layout_group = (LinearLayout) findViewById(R.id.shake_near_group_layout_f);
		// 群结果信息
		ivGroup = (ImageView) findViewById(R.id.group_icon); // 群头像
		tgName = (TextView) findViewById(R.id.group_name); // 群名称
		tNum = (TextView) findViewById(R.id.group_num); // 群人数
		tgDis = (TextView) findViewById(R.id.group_dis); // 群距离
		tgInfo = (TextView) findViewById(R.id.group_info); // 群简介

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.shake_rg);
		radioGroup.setOnCheckedChangeListener(this);

		findViewById(R.id.shake_right_tv).setOnClickListener(this);
		layout_near.setOnClickListener(this);
		layout_group.setOnClickListener(this);

		// Hand lines, result area and spinner start hidden; the handler shows them as the shake
		// sequence moves on.
		setHandLineVisible(false);
		setResultVisible(false);
		showShakeLoading(false);

		// Must run before onResume, which calls start on mShakeListener and would throw if it were
		// still null.
		initShake();
	}

	private Handler mhHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages can arrive after the screen is closing; touching views then is skipped.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Re-enables shake detection, which onShake turned off so one shake starts one search.
			case 1020:
				mShakeListener.start();
				break;
			case 1021:
				setResultVisible(false);
				break;
			case 1022:
				setHandLineVisible(true);
				break;
			// Both cards are hidden first so only the one for the current mode is shown, then the
			// matching request starts.
			case 1023:
				mShakeLoading.setVisibility(View.VISIBLE);
				layout_near.setVisibility(View.GONE);
				layout_group.setVisibility(View.GONE);
				// flag is read here, not at shake time, so switching the radio during the
				// animation changes which search runs.
				if (flag) {
					layout_near.setVisibility(View.VISIBLE);
					shakeInfo();
				} else {
					layout_group.setVisibility(View.VISIBLE);
					shakeInterestForGroup();
				}
				setHandLineVisible(false);
				break;
			// The only path that passes true, which selects the end sound instead of the nothing
			// sound.
			case 1024:
				showShakeResultView(true);
				break;
			}
		}
	};

	private void initShake() {
		// Sounds are registered here so the later play calls in onShake and showShakeResultView
		// have something to play.
		NeedForSound.getInstance().addSound(this);
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(this);
	}

	/**
	 * Hides the spinner, plays the end sound for true or the nothing sound for false, only when
	 * the sound setting is on, then reveals the result card.
	 */
	private void showShakeResultView(boolean isShake) {
		showShakeLoading(false);
		if (SharedPreferenceManager.getShakeSound()) {
			if (isShake)
				NeedForSound.getInstance().playEndSound();
			else
				NeedForSound.getInstance().playNothingSound();
		}
		startResultVisibleAnim();
	}

	/**
	 * Only the upper animation gets the handler; a result card left visible from the previous
	 * shake is animated out as well.
	 */
	private void startShakeAnim() {
		mImgUp.startAnimation(NeedForAnim.getInstance().getUpAnim(mhHandler));
		mImgDn.startAnimation(NeedForAnim.getInstance().getDownAnim());
		if (layout_result.getVisibility() == View.VISIBLE) {
			startResultGoneAnim();
		}
	}

	public void startResultVisibleAnim() {
		setResultVisible(true);
		layout_result.startAnimation(NeedForAnim.getInstance().getResultVisibleAnim(mhHandler));
	}

	public void startResultGoneAnim() {
		layout_result.startAnimation(NeedForAnim.getInstance().getResultGoneAnim(mhHandler));
	}

	/**
	 * Any NullPointerException from the line views is caught and ignored, so the call has no
	 * effect then.
	 */
	private void setHandLineVisible(boolean isVisible) {
		if (this == null)
			return;
		try {
			if (isVisible) {
				mImgUpLine.setVisibility(View.VISIBLE);
				mImgDnLine.setVisibility(View.VISIBLE);
			} else {
				mImgUpLine.setVisibility(View.GONE);
				mImgDnLine.setVisibility(View.GONE);
			}
		} catch (NullPointerException ex) {

		}
	}

	private void setResultVisible(boolean isVisible) {
		if (this == null)
			return;
		if (isVisible)
			layout_result.setVisibility(View.VISIBLE);
		else
			layout_result.setVisibility(View.GONE);
	}

	private void showShakeLoading(boolean isShow) {
		if (this == null)
			return;
		if (isShow)
			mShakeLoading.setVisibility(View.VISIBLE);
		else
			mShakeLoading.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listening runs only while the screen is in the foreground; onPause and onStop both stop
		// it.
		mShakeListener.start();
	}

	@Override
	public void onPause() {
		mShakeListener.stop();
		super.onPause();
	}

	@Override
	public void onStop() {
		mShakeListener.stop();
		super.onStop();
	}

	/** 摇啊摇找到人 */
	private void shakeInfo() {
		// The request sends the current user's relative name and the stored coordinates; the
		// result is cast to QueryUserInfo, status 0 with non-null data fills the person card, any
		// other status toasts the server's info text.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String refreshtype) {
				return RequestDiscover.getInstance().shakeInterest(BaseApplication.getUserInfo().getUserRelativeName(), locationX, locationY);
			}

			@Override
			public void onPostExecute(Serializable result, String refreshtype) {
				// The card is revealed whatever the status, so a failed search still shows the
				// previous or empty card.
				showShakeResultView(false);
				mShakeLoading.setVisibility(View.GONE);
				QueryUserInfo queryUserInfo = (QueryUserInfo) result;
				if (queryUserInfo.getStatus() == 0) {
					QueryUserInfo.QueryUserData data = queryUserInfo.getData();
					if (data != null) {
						setUserInfo(data);
					}
				} else {
					ToastUtil.show(queryUserInfo.getInfo());
				}
			}
		});
	}

	/** 摇啊摇找群 */
	private void shakeInterestForGroup() {
		// The group search sends only the user's name, no coordinates.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String refreshtype) {
				return RequestDiscover.getInstance().shakeInterestForGroup(BaseApplication.getUserInfo().getUserRelativeName());
			}

			@Override
			public void onPostExecute(Serializable result, String refreshtype) {
				showShakeResultView(false);
				mShakeLoading.setVisibility(View.GONE);
				NearGroupResult.NearGroups nearGroups = (NearGroupResult.NearGroups) result;
				// On status 0 the result is kept in groups for the card click; otherwise a fixed
				// toast is shown and groups keeps its earlier value.
				if (nearGroups.getStatus() == 0) {
					groups = nearGroups;
					setGroupInfo(nearGroups);
				} else {
					ToastUtil.show("没有摇到同时摇晃手机的用户");
				}
			}
		});
	}

	private void setUserInfo(QueryUserInfo.QueryUserData data) {

		String nickname = data.getNickname();
		// The field is overwritten with the found user, so the person card click uses this name,
		// not the current user's.
		username = data.getUsername();
		if (TextUtils.isEmpty(nickname)) {
			tvName.setText(username);
		} else {
			tvName.setText(nickname);
		}
		ivVip.setVisibility(View.GONE);
		tvName.setTextColor(getResources().getColor(R.color.text_black));
		int viplevel = data.getViplevel();// 当前使用的vip
		// viplevel must be a valid index into Constant.vip; zero or below leaves the name black
		// and the VIP icon hidden.
		if (viplevel > 0) {
			tvName.setTextColor(getResources().getColor(R.color.text_red));
			ivVip.setVisibility(View.VISIBLE);
			ivVip.setImageResource(Constant.vip[viplevel]);
		}
		String myindustry = data.getMyindustry();
		if (TextUtils.isEmpty(myindustry) || "".equals(myindustry)) {
			tvIndustry.setVisibility(View.GONE);
		} else {
			tvIndustry.setVisibility(View.VISIBLE);
			tvIndustry.setText(myindustry);
		}
		// An empty distance string clears the text rather than keeping the previous match's value.
		String distance = CalculateDistance.calculateDistance(data.getLocationX(), data.getLocationY());
		if (!TextUtils.isEmpty(distance)) {
			tvDistance.setText(distance);
		} else {
			tvDistance.setText(null);
		}
		long lastlogintime = data.getLastlogintime();
		// A zero or negative login time leaves the previous text in place.
		if (lastlogintime > 0) {
			tvTime.setText(CalculateDistance.calculateDate(lastlogintime));
		}
		tvContent.setText(data.getSign());
		// Person entries are saved with tag "u" and group entries with tag "g", each with the id
		// and the name as shown.
		ShakeHistoryActivity.save(this, "u", username, tvName.getText().toString());

		String sex = data.getSex();
		// The level is checked against girl_level's length before either array is indexed; an
		// unknown sex string leaves both icons unchanged.
		if (!TextUtils.isEmpty(sex) && Constant.girl_level.length > data.getLevel()) {
			if ("男".equals(sex)) {
				ivSex.setImageResource(R.drawable.sy_djtx_nan);
				ivGrade.setImageResource(Constant.boy_level[data.getLevel()]);
			} else if ("女".equals(sex)) {
				ivSex.setImageResource(R.drawable.sy_djtx_nv);
				ivGrade.setImageResource(Constant.girl_level[data.getLevel()]);
			}
		}
		List<CommentResult.CommentData.Pictures> imgforheadlist = data.getImgforheadlist();
		// Only the first picture is used; a null first entry shows the default avatar, while a
		// null or empty list leaves the previous image.
		if (imgforheadlist != null && imgforheadlist.size() > 0) {
			CommentResult.CommentData.Pictures pictures = imgforheadlist.get(0);
			if (pictures != null) {
				ImageLoader.getInstance().displayImage(URL.getFileUrl(pictures.getImagepath()), ivHeader, options);
			} else {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.morentouxiang, ivHeader, options);
			}
		}
	}

	/**
	 * Null until the first successful group search; onClick checks it before opening group
	 * details.
	 */
	private NearGroupResult.NearGroups groups;

	private void setGroupInfo(NearGroupResult.NearGroups data) {
		List<String> avatarlist = data.getAvatarlist();
		if (avatarlist != null && avatarlist.size() > 0) {
			ImageLoader.getInstance().displayImage(URL.getFileUrl(avatarlist.get(0)), ivGroup, groupOptions);
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.morenquntouxiang, ivGroup, groupOptions);
		}
		// Falls back to the room name when there is no natural name; the room name is also the id
		// passed to history and to GroupDataActivity.
		if (TextUtils.isEmpty(data.getNaturalName())) {
			tgName.setText(data.getRoomName());
		} else {
			tgName.setText(data.getNaturalName());
		}
		tgInfo.setText(data.getIntroduction());
		ShakeHistoryActivity.save(this, "g", data.getRoomName(), tgName.getText().toString());
		// Joined to a string because setText with an int would look it up as a resource id, for
		// example 12 members would be read as resource 12.
		tNum.setText("" + data.getMembercnt());
		tgDis.setText(CalculateDistance.calculateDistance(data.getLocationX(), data.getLocationY()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 附近的人
		case R.id.shake_near_layout_f:
			// username is the current user's relative name until a person is found, then the found
			// user's name; the nickname passed is always the current user's.
			HomePageInfoActivity.invode(PersonShakeActivity.this, username, BaseApplication.getUserInfo().getNickname(), 0, null);
			break;
		// 附近群
		case R.id.shake_near_group_layout_f:
			if (groups != null)
				GroupDataActivity.invoke(this, groups.getRoomName(), "otherGroupData");
			break;
		case R.id.shake_right_tv:
			ShakeSettingActivity.invode(PersonShakeActivity.this);
			break;
		}
	}

	@Override
	public void onShake() {
		// Listening is stopped right after the animation starts, so further shakes are ignored
		// until message 1020 restarts it.
		startShakeAnim();
		mShakeListener.stop();
		if (SharedPreferenceManager.getShakeSound())
			NeedForSound.getInstance().playStartSound();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Person mode is the default; the choice only matters when the next request step reads
		// flag.
		switch (checkedId) {
		case R.id.shake_person_rb:
			flag = true;
			break;
		case R.id.shake_group_rb:
			flag = false;
			break;
		}
	}
}
