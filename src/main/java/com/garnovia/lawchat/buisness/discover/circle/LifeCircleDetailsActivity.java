/*
 * Shows one life circle's detail page: it reads the theme number, theme name and circle number
 * from the launching intent, wires the header views, and fetches the circle's details in the
 * background to fill in the name, the counts, the avatar and the join state. That join state, kept
 * in isAttention, decides whether the join or the leave button is visible. It also decides whether
 * publishing opens the post editor or first asks the user to join. Joining and leaving run as
 * background requests whose replies update isAttention and the buttons. Leaving is confirmed
 * through a bottom popup built once in initPop, and a successful leave closes the page.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.buisness.person.attention.AttentionQuestionFragment;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.CircleDetail;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.net.XmppConnectionM;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.garnovia.lawchatlib.viewpager.indicator.MyPageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

public class LifeCircleDetailsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3, relativeLayout4;
	private SparseArray<BaseFragment> sparseArr = new SparseArray<BaseFragment>();
	private LinearLayout btnBack;
	private Button btnJoin, btnNojoin;
	private TextView tvName, tvPeople, tvHuoyue;
	private ImageView headImageview;
	private ViewPager vp;
	private MPageAdapter nAdapter;
	/**
	 * Join state taken from the server's iscreateorjoin field; 2 shows the leave button, 0 makes
	 * publishing ask the user to join first, a successful join sets 1 and a successful leave sets
	 * 0.
	 */
	private int isAttention;
	private ImageView ivFabu, ivBack;
	/**
	 * Circle detail from the last successful search; it stays null until that reply arrives, and
	 * the join dialog and group chat handlers check it for null.
	 */
	private CircleDetail.Data theme;
	// 先声明一个弹出框口
	private SelectPopuwindow aPopuwindow;
	/**
	 * Content view of the leave popup, inflated in initPop and handed to the popup each time it is
	 * shown.
	 */
	private View aView;
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	/**
	 * Overwritten from the launching intent in init; getStringExtra returns null for a missing
	 * extra, so these can end up null despite the empty defaults.
	 */
	private String themeNo = "";
	private String themeName = "";
	private String circleNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life_circle_details);
		init();
	}

	/**
	 * Must run after setContentView, since every findViewById here searches that layout; the
	 * extras are read first because the first pager page and the detail fetch both use them.
	 */
	public void init() {
		Intent intent = getIntent();
		if (intent != null) {
			themeNo = intent.getStringExtra("themeno");
			themeName = intent.getStringExtra("themename");
			circleNo = intent.getStringExtra("circleNo");
		}

		tvName = (TextView) findViewById(R.id.tv_life_name);
		tvPeople = (TextView) findViewById(R.id.tv_life_people);
		tvHuoyue = (TextView) findViewById(R.id.tv_life_huoyue);
		headImageview = (ImageView) findViewById(R.id.iv_life_head);
		ivBack = (ImageView) findViewById(R.id.iv_life_back);
		ivFabu = (ImageView) findViewById(R.id.iv_life_fabu);
		btnJoin = (Button) findViewById(R.id.btn_life_join);
		btnNojoin = (Button) findViewById(R.id.btn_life_nojoin);
		vp = (ViewPager) findViewById(R.id.vp);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.rl_disc1);

		relativeLayout2 = (RelativeLayout) findViewById(R.id.rl_disc2);

		relativeLayout3 = (RelativeLayout) findViewById(R.id.rl_disc3);

		relativeLayout4 = (RelativeLayout) findViewById(R.id.rl_disc4);

		relativeLayout1.setOnClickListener(this);

		relativeLayout2.setOnClickListener(this);

		relativeLayout3.setOnClickListener(this);

		relativeLayout4.setOnClickListener(this);

		ivFabu.setOnClickListener(this);
		btnJoin.setOnClickListener(this);
		btnNojoin.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		MyPageIndicator indicator = (MyPageIndicator) this.findViewById(R.id.tabIndicator);
		btnBack = (LinearLayout) findViewById(R.id.ll_goods_back);
		// Keeps up to two pages on each side alive, so with this adapter's two pages neither
		// fragment is destroyed by swiping.
		vp.setOffscreenPageLimit(2);

		nAdapter = new MPageAdapter(getSupportFragmentManager());

		vp.setAdapter(nAdapter);
		indicator.addViewPager(vp, new MyPageIndicator.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}
		});
		// The circle number from the intent is sent as the search keyword together with the
		// current user's name.
		searchCircle(BaseApplication.getUserInfo().getUsername(), circleNo);
		initPop();
	}

	/**
	 * Fixed two-page adapter: page 0 is the circle's dynamics feed, built with the intent's theme
	 * number and name, and page 1 is the question list; each created page is also recorded in
	 * sparseArr by position.
	 */
	public class MPageAdapter extends FragmentPagerAdapter {

		public MPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
				case 0:
					fragment = new LifeCircleDynamicFragment();
					((LifeCircleDynamicFragment) fragment).setThemeno(themeNo, themeName);

					break;
				case 1:
					fragment = new AttentionQuestionFragment();
					break;
			}
			// If a page is created again, append stores the new fragment under the same key,
			// replacing the older entry.
			sparseArr.append(position, fragment);
			return fragment;
		}

	}

	private void searchCircle(final String username, final String keyWord) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String error) {
				CircleDetail circleDetail = (CircleDetail) result;
				// Status 0 is success; any other status is dropped without a message, while a
				// success with no data shows the server's info text.
				if (circleDetail.getStatus() == 0) {
					theme = circleDetail.getData();
					if (theme != null) {

						tvName.setText(theme.getCircleName());
						// Example: a userCount of 12 and an activeCount of 5 fill the two text
						// views with 12 joined and 5 active.
						tvPeople.setText(theme.getUserCount() + "人加入   ");
						tvHuoyue.setText(theme.getActiveCount() + "人活跃");

						ImageLoader.getInstance().displayImage(
								URL
								.getFileUrl(theme.getImagePath()), headImageview, options);

						isAttention = theme.getIscreateorjoin();
						// Only value 2 shows the leave button; any other value, including 0 and 1,
						// shows the join button.
						if (isAttention == 2) {
							btnJoin.setVisibility(View.GONE);
							btnNojoin.setVisibility(View.VISIBLE);
						} else {
							btnJoin.setVisibility(View.VISIBLE);
							btnNojoin.setVisibility(View.GONE);
						}

					} else {
						ToastUtil.show(circleDetail.getInfo());
					}

				}
			}

			@Override
			public Serializable doInBackground(String arg) {
				return RequestNear.getInstance().searchCircle(username, keyWord, 3);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One handler for the header views, the buttons and the two popup entries; the popup
		// entries reach here only because initPop registers this activity as their listener.
		switch (v.getId()) {
			case R.id.tvAddGroup:
				// Leaving sends the user's relative name while joining sends the plain user name;
				// the popup closes at once, before the request finishes.
				dropThemeofusermap(BaseApplication.getUserInfo().getUserRelativeName(), themeNo);
				aPopuwindow.cancel();
				break;
			case R.id.tvCancel:
				// 退出回复框口
				aPopuwindow.cancel();
				break;
			case R.id.iv_life_back:
				finish();
				break;
			case R.id.iv_life_fabu:
				// A result of 0 lets the user go on; any other result ends the click here and
				// leaves the rest to the login check.
				if (JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this) == 0) {
					// With isAttention 0 the user is asked to join first; any other value, such as
					// 2 from the server or 1 after joining here, opens the post editor with 13 and
					// the loaded circle.
					if (isAttention == 0) {
						themeDialog();
					} else {
						DynamicAddActivity.invoke(this, 13, theme);
					}
				} else {
					return;
				}

				break;
			case R.id.btn_life_join:
				// The join button sends themeNo from the intent, whereas the join dialog sends the
				// code of the loaded circle.
				if (themeNo != null) {
					createThemeofusermap(BaseApplication.getUserInfo().getUsername(), themeNo);
				}
				break;
			case R.id.btn_life_nojoin:
				// Slides the leave popup in from the bottom; its entries report back to this
				// method as tvAddGroup and tvCancel.
				aPopuwindow.showPopupWindowAnimationFronBottom(this, aView, R.id.vB, R.id.ll);
				break;
			case R.id.rl_disc1:
				break;
			case R.id.rl_disc2:
				break;
			case R.id.rl_disc3:
				break;
			case R.id.rl_disc4:
				// Opens the circle's group chat: user type 2 and a name made of the circle's
				// username plus the XMPP group suffix address the group, titled with the circle
				// name; nothing happens before the details have loaded.
				if (theme != null) {
					UserLastMsg ulm = new UserLastMsg();
					ulm.setUserType(2);
					ulm.setUserName(theme.getUsername() + XmppConnectionM.SERVER_GROUP_NAME);
					ulm.setNaturename(theme.getCircleName());
					ChatActivity.invoke(this, ulm);
				}

				break;
		}
	}

	/**
	 * Two-button confirm dialog; accepting joins with the loaded circle's code, declining only
	 * dismisses.
	 */
	private void themeDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您还没有加入该生活圈，点击右下角按钮加入");
		builder.setPositiveButton("加入", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (theme != null) {
					createThemeofusermap(
							BaseApplication.getUserInfo().getUsername(), theme
							.getCode());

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

	/**
	 * 加入生活圈
	 * 
	 * @param username
	 * @param themeno
	 *            生活圈编码
	 */

	private void createThemeofusermap(final String username, final String themeno) {
		// The loading indicator is cancelled first thing in onPostExecute, so it closes on a
		// failed status too.
		showLoading("加入中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String error) {
				cancelLoading();
				Result res = (Result) result;
				if (res.getStatus() == 0) {
					// Marks the user as joined, so publishing now goes straight to the editor, and
					// swaps the buttons to show leave.
					isAttention = 1;
					Toast.makeText(LifeCircleDetailsActivity.this, "加入成功", Toast.LENGTH_SHORT).show();
					btnJoin.setVisibility(View.GONE);
					btnNojoin.setVisibility(View.VISIBLE);
				} else {
					ToastUtil.show(res.getInfo());
				}

			}

			@Override
			public Serializable doInBackground(String arg) {
				return RequestNear.getInstance().createThemeofusermap(username, themeno);
			}
		});
	}

	/**
	 * 取消加入生活圈
	 * 
	 * @param username
	 * @param themeno
	 */
	private void dropThemeofusermap(final String username, final String themeno) {
		showLoading("取消中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String error) {
				cancelLoading();
				Result res = (Result) result;
				if (res.getStatus() == 0) {
					// Resets the join state and then finishes the activity, returning the user to
					// the previous screen.
					isAttention = 0;
					ToastUtil.show("退出成功");
					btnJoin.setVisibility(View.GONE);
					btnNojoin.setVisibility(View.VISIBLE);
					finish();
				} else {
					ToastUtil.show("退出不成功,请稍后再试");
				}

			}

			@Override
			public Serializable doInBackground(String arg) {
				return RequestNear.getInstance().dropThemeofusermap(username, themeno);
			}
		});
	}

	/**
	 * Builds the leave popup once from the shared create-group layout: the first entry and its
	 * divider are hidden, the second entry is relabelled as leave circle in red at 17sp, and
	 * cancel turns blue; both visible entries send their clicks to this activity's onClick.
	 */
	private void initPop() {
		aPopuwindow = new SelectPopuwindow();
		aView = LayoutInflater.from(this).inflate(R.layout.popup_context_create_group, null);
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
