/*
 * Shows one city circle's feed. It reads the CityGlobalResult.CityGlobal passed as the "city"
 * extra by invoke, fills the header with its theme name and counts, and embeds a NearFragment
 * whose arguments carry the circle id. A header button sends a join request or, once the user has
 * joined, opens a bottom popup for leaving. Each request runs through putAsyncTask, and on success
 * it updates the shared isjoin state, the city object and the button label. Only a signed-in
 * member can post, and finish returns isChange to the caller.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.near.NearFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.CircleDetail;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.JudgeLoginUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class GlobalSingleDynamicActivity extends BaseActivity implements OnClickListener {
	/**
	 * The city must be Serializable, because onCreate reads it back with getSerializableExtra
	 * under the same "city" key.
	 */
	public static void invoke(Activity activity, CityGlobalResult.CityGlobal city, int requestCode) {
		Intent intent = new Intent(activity, GlobalSingleDynamicActivity.class);
		intent.putExtra("city", city);
		activity.startActivityForResult(intent, requestCode);
	}

	private NearFragment nearFragment;
	private CityGlobalResult.CityGlobal cityGlobal;
	/**
	 * Copied from getIscreateorjoin: 1 hides the button, 2 shows the leave label, and 0 or 3 block
	 * posting; a successful join sets it to 2 and a successful leave sets it to 3.
	 */
	private int isjoin;
	TextView myTextView;
	/**
	 * Flipped on each successful join or leave, so two successful actions bring it back to false;
	 * finish returns it to the caller.
	 */
	public boolean isChange=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_global_single_dynamic);
		
		if (getIntent() != null) {
			cityGlobal = (CityGlobalResult.CityGlobal) getIntent().getSerializableExtra("city");
		}
		// initUI needs cityGlobal to be read first, and initPop has to run before the leave button
		// can be clicked, because onClick uses aPopuwindow and aView.
		initUI();
		initPop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When no city was passed, no fragment exists and the result is dropped; otherwise it is
		// forwarded to the embedded NearFragment.
		if (nearFragment == null) {
			return;
		}

		nearFragment.onActivityResult(requestCode, resultCode, data);
	}

	private void initUI() {
		
		TextView header_center_tv = (TextView) findViewById(R.id.global_single_header_center_tv);
		TextView tvGlabal2=(TextView)findViewById(R.id.gtvGlabal2);
		findViewById(R.id.global_single_header_back_iv).setOnClickListener(this);
		findViewById(R.id.add_topic_layout_global).setOnClickListener(this);
		myTextView = (TextView) findViewById(R.id.tv_global_title_guanzhu);
		myTextView.setOnClickListener(this);
		// 未登录时隐藏加入按钮
		final String username = SharedPreferenceManager.getUserName();
		String userName = SharedPreferenceManager.getUserPassword();
		// The join button is hidden unless both the stored user name and the stored password are
		// non-empty.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(userName)) {
			myTextView.setVisibility(View.GONE);
		}
		if (cityGlobal != null) {
			// Stores the current topic count under a key built from getCode() and getPcode().
			SharedPreferenceManager.setUnreadCount(cityGlobal.getCode()+cityGlobal.getPcode(), cityGlobal.getTopiccount());
			
			isjoin = cityGlobal.getIscreateorjoin();
			if(isjoin==1){//自己创建的圈子不显示
				// INVISIBLE keeps the button's space in the header, unlike the GONE used for
				// signed-out users.
				myTextView.setVisibility(View.INVISIBLE);
			}else if(isjoin==2){
				myTextView.setText("退出");
			}else{
				myTextView.setText("加入");
			}
			header_center_tv.setText(cityGlobal.getThemename());
			tvGlabal2.setText(cityGlobal.getUsercount()+"人加入 | "+cityGlobal.getTopiccount()+"新内容");
			nearFragment = new NearFragment();

			// 共享附近内容
			Bundle bundle = new Bundle();
			bundle.putInt("page", 1032);
			bundle.putBoolean("is_show_header_search", true);
			bundle.putInt("citycircleId", cityGlobal.getCitycircleId());
			nearFragment.setArguments(bundle);

			// commitAllowingStateLoss lets the replace go through even after state was saved; the
			// change can then be lost if the activity is restored.
			getSupportFragmentManager().beginTransaction().replace(R.id.global_single_header_layout, nearFragment)
					.commitAllowingStateLoss();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.global_single_header_back_iv:
			finish();
			break;
		case R.id.add_topic_layout_global:// 点击发点添加动态
			// A blank user name in the application's user info opens the login prompt instead of
			// posting.
			if (TextUtils.isEmpty(BaseApplication.getUserInfo().getUsername())) {
				JudgeLoginUtils.getInstance().judgeLoginStatusDialog(this);
				return;
			}
			// isjoin 0 (never joined) and 3 (left the circle) are refused here.
			if(isjoin==0 || isjoin==3){
				ToastUtil.show("加入圈子才能发表动态哦~");
				return;
			}
			// Only the circle id, as a string, and the theme name are copied into the
			// CircleDetail.Data that DynamicAddActivity receives.
			if (cityGlobal != null) {
				ArrayList<Object> userHashSet = new ArrayList<Object>();
				userHashSet.add(cityGlobal);
				CircleDetail.Data circleDetail = new CircleDetail.Data();
				circleDetail.setCircleNo(cityGlobal.getCitycircleId()+"");
				circleDetail.setCircleName(cityGlobal.getThemename());

				DynamicAddActivity.invoke(this, 1028, circleDetail);
			}

			break;
		case R.id.tv_global_title_guanzhu:
			BaseApplication.getUserInfo().getUserRelativeName();
			// When isjoin is 2, the leave option is shown in the bottom popup; in any other state
			// the click sends a join request.
			if(isjoin==2){
				aPopuwindow.showPopupWindowAnimationFronBottom(this, aView, R.id.vB, R.id.ll);
				
			}else{
				joinGlobalCircle(cityGlobal);
			}
			break;
		// The popup rows built in initPop share this listener; leaving closes the popup at once,
		// before the request completes.
		case R.id.tvAddGroup:
			deletejoinCitycircle(cityGlobal.getCitycircleId());
			aPopuwindow.cancel();
			break;
		case R.id.tvCancel:
			aPopuwindow.cancel();
			break;
		}
	}

	private void joinGlobalCircle(final CityGlobalResult.CityGlobal cityGlobal) {
		if (cityGlobal == null)
			return;
		// 加入附近圈子
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String mark) {
				String userName = BaseApplication.getUserInfo().getUserRelativeName();
				return RequestDiscover.getInstance().joinCitycircle(cityGlobal.getCitycircleId(), userName);
			}

			@Override
			public void onPostExecute(Serializable serializable, String mark) {
				Result result = (Result) serializable;
				// Only status 0 counts as success; any other status shows the server's info text.
				if (result.getStatus() == 0) {
					isChange=!isChange;
					isjoin = 2;
					cityGlobal.setIscreateorjoin(2);
					Toast.makeText(GlobalSingleDynamicActivity.this, "加入成功", Toast.LENGTH_SHORT).show();
					myTextView.setText("退出");
					if (nearFragment != null) {
						// Tells the embedded fragment about the join by calling its
						// onActivityResult directly with fixed codes.
						nearFragment.onActivityResult(1031, 1333, null);
					}
				} else {
					ToastUtil.show(result.getInfo());
				}

			}
		});
	}
	private void deletejoinCitycircle(final int citycircleId) {

		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String mark) {
				String userName = BaseApplication.getUserInfo().getUserRelativeName();
				return RequestDiscover.getInstance().deletejoinCitycircle(citycircleId, userName);
			}

			@Override
			public void onPostExecute(Serializable serializable, String mark) {
				Result result = (Result) serializable;

				if (result.getStatus() == 0) {
					isChange=!isChange;
					isjoin = 3;
					// This updates the activity's cityGlobal field, which is the object that came
					// in through the intent.
					cityGlobal.setIscreateorjoin(3);
					Toast.makeText(GlobalSingleDynamicActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
					myTextView.setText("加入");
				} else {
					ToastUtil.show(result.getInfo());
				}
			}
		});
	}
	 @Override
     public void finish() {
      // Because finish is overridden, the header back button and any other call to finish return
      // isChange with result code 1033.
      Intent intent = new Intent();
      intent.putExtra("isChange",isChange);
      setResult(1033, intent);
      super.finish();
     }
	private SelectPopuwindow aPopuwindow;
	private View aView;
	/**
	 * Builds the leave popup once: the first row and its divider are hidden, leaving the leave and
	 * cancel rows, and both are wired to onClick.
	 */
	private void initPop() {
		aPopuwindow = new SelectPopuwindow();
		aView = LayoutInflater.from(this).inflate(R.layout.popup_context_create_group, null);
		TextView tv1 = (TextView) aView.findViewById(R.id.tvGroup);
		TextView tv2 = (TextView) aView.findViewById(R.id.tvAddGroup);
		TextView tv3 = (TextView) aView.findViewById(R.id.tvCancel);
		tv2.setText("退出圈子");
		tv1.setVisibility(View.GONE);
		aView.findViewById(R.id.group_line1).setVisibility(View.GONE);
		tv2.setTextColor(Color.rgb(250, 83, 61));
		tv3.setTextColor(Color.rgb(56, 172, 255));
		tv2.setTextSize(17);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
	}
}
