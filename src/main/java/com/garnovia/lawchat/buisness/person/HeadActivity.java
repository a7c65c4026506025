/*
 * Displays a user's profile screen. onCreate binds the views, attaches the three grids to adapters
 * built over lists that are later changed in place, shows a loading indicator, and then queues a
 * user-info query through putAsyncTask. When that query returns status 0 with data, setUserInfo
 * stores the data in queryUserData and fills the fields, hiding rows whose values are empty. It
 * also starts a second query for followed industries, whose result is written back into
 * queryUserData and into the industry grid. The QR-code row passes queryUserData to
 * TwoCodeActivity, so it only carries data once the first query has succeeded.
 */
package com.garnovia.lawchat.buisness.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.person.dynamic.IndustryHeaderAdapter;
import com.garnovia.lawchat.buisness.person.redact.MeIconAdapter;
import com.garnovia.lawchat.buisness.person.redact.TwoCodeActivity;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.imgbrowser.NoScrollGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeadActivity extends BaseActivity implements View.OnClickListener {

	private PopupWindow mPopupWindow;
	private View mPopView;
	/**
	 * Backing list for iconAdapter. The adapter is built over this same instance, so updates
	 * append here and then call notifyDataSetChanged instead of replacing the list.
	 */
	private List<CommentResult.CommentData.Pictures> headerlist = new ArrayList<CommentResult.CommentData.Pictures>();
	private TextView tv_distance, tv_nickname, tv_starsign, tvTime,
			tv_everyday, tv_mycircle, tv_workinfo, tv_project, tv_school,
			tv_graduate, tv_workplace, tv_degree, tv_emotion, tv_edutime,
			tv_worktype, tv_worktime, tv_groupone, tv_grouptwo,
			tv_groupthree, tv_info, tv_hometown, tv_user_birthday, tv_number;
	private TextView tv_one_circle, tv_two_circle, tv_three_circle,
			tv_four_circle, tv_sex;
	private NoScrollGridView gv_icon, gv_label, gv_industry;
	private ImageView iv_sex;
	/**
	 * Interest labels split out by setLabels. This list backs iAdapter on the label grid.
	 */
	private List<Object> pLabels = new ArrayList<Object>();
	private Button btn_redact, btn_photo, btn_get_picture, btn_cancel;
	private MeIconAdapter iconAdapter;
	/**
	 * Read from BaseApplication when the activity object is constructed, before onCreate runs.
	 * This value, not the intent extra, is the name handed to QueryUserInfo.
	 */
	private String username = BaseApplication.getUserInfo().getUserRelativeName();
	// 圈子
	private LinearLayout layout_my_life, layout_group;
	private RelativeLayout layout_code;
	// 关注行业
	private IndustryHeaderAdapter iAdapter, aAdapter;
	/**
	 * Followed industries appended by findAttentionJobstree. This list backs aAdapter on the
	 * industry grid.
	 */
	private List<Object> attIndustries = new ArrayList<Object>();
	private LinearLayout layout_number, layout_sign, layout_mycircle, layout_attentioncircle,
	layout_nickname, layout_birthday, layout_emotion,
	layout_everyday, layout_hometown, layout_label, layout_work,
	 layout_edu;

	/**
	 * Starts HeadActivity with the given name in the "username" extra. init only uses that extra
	 * as the title text.
	 */
	public static void invode(Activity activity, String username) {
		Intent intent = new Intent(activity, HeadActivity.class);
		intent.putExtra("username", username);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head);

		// init must run first because it creates the popup view and the adapters that
		// showPopupWindow and setListener use right after.
		init();
		showLoading("加载中...");
		QueryUserInfo(username);
		showPopupWindow();
		setListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	private void init() {
		
		TextView title = (TextView) findViewById(R.id.person_tv);
		// A missing extra leaves the layout's own title text in place.
		String nick = getIntent().getStringExtra("username");
		if (nick != null) {
			title.setText(nick);
		}
		btn_redact = (Button) findViewById(R.id.redact_person_btn);
		gv_icon = (NoScrollGridView) findViewById(R.id.p_user_icon_gv);
		tv_user_birthday = (TextView) findViewById(R.id.p_user_birthday_tv);
		tv_nickname = (TextView) findViewById(R.id.p_user_nickname_tv);
		tv_number = (TextView) findViewById(R.id.p_user_name_tv);
		tv_emotion = (TextView) findViewById(R.id.p_user_emotion_tv);
		tv_info = (TextView) findViewById(R.id.p_user_info_tv);
		tv_sex = (TextView) findViewById(R.id.tvSex_p);
		tv_starsign = (TextView) findViewById(R.id.p_starsign_tv);
		tv_distance = (TextView) findViewById(R.id.person_distance_tv);
		tvTime = (TextView) findViewById(R.id.login_time_tv);
		tv_mycircle = (TextView) findViewById(R.id.tv_my_circle);
		tv_everyday = (TextView) findViewById(R.id.everyday_to_tv);
		tv_hometown = (TextView) findViewById(R.id.my_hometown_tv);
		tv_workplace = (TextView) findViewById(R.id.workplace_tv);
		tv_worktime = (TextView) findViewById(R.id.work_time_tv);
		tv_worktype = (TextView) findViewById(R.id.work_type_tv);
		tv_workinfo = (TextView) findViewById(R.id.work_info_tv);
		tv_graduate = (TextView) findViewById(R.id.graduate_tv);
		tv_edutime = (TextView) findViewById(R.id.education_time_tv);
		tv_school = (TextView) findViewById(R.id.education_school_tv);
		tv_degree = (TextView) findViewById(R.id.degree_tv);
		tv_project = (TextView) findViewById(R.id.project_edu_tv);
		tv_groupone = (TextView) findViewById(R.id.group_tv1);
		tv_grouptwo = (TextView) findViewById(R.id.group_tv2);
		tv_groupthree = (TextView) findViewById(R.id.group_tv3);
		tv_one_circle = (TextView) findViewById(R.id.circle_tv1);
		tv_two_circle = (TextView) findViewById(R.id.circle_tv2);
		tv_three_circle = (TextView) findViewById(R.id.circle_tv3);
		tv_four_circle = (TextView) findViewById(R.id.circle_tv4);
		gv_label = (NoScrollGridView) findViewById(R.id.label_gv1);
		gv_industry = (NoScrollGridView) findViewById(R.id.attention_industry_person);
		layout_number = (LinearLayout) findViewById(R.id.number_layout);
		layout_sign = (LinearLayout) findViewById(R.id.sign_layout);
		layout_code = (RelativeLayout) findViewById(R.id.twocode_layout);
		layout_mycircle = (LinearLayout) findViewById(R.id.my_circle_layout);
		layout_attentioncircle = (LinearLayout) findViewById(R.id.attention_circle_layout);
		layout_nickname = (LinearLayout) findViewById(R.id.nickname_layout);
		layout_birthday = (LinearLayout) findViewById(R.id.birthday_layout);
		layout_emotion = (LinearLayout) findViewById(R.id.emotion_layout);
		layout_everyday = (LinearLayout) findViewById(R.id.everyday_layout);
		layout_hometown = (LinearLayout) findViewById(R.id.hometown_layout);
		layout_label = (LinearLayout) findViewById(R.id.label_layout);
		layout_work = (LinearLayout) findViewById(R.id.work_person_layout);
		layout_edu = (LinearLayout) findViewById(R.id.education_person_layout);
		layout_group = (LinearLayout) findViewById(R.id.my_group_layout);
		layout_my_life = (LinearLayout) findViewById(R.id.my_life_layout);
		iv_sex = (ImageView) findViewById(R.id.p_sex_iv);
		// Inflated with a null parent because it becomes the content of the PopupWindow built in
		// showPopupWindow rather than part of this layout.
		mPopView = getLayoutInflater().inflate(
				R.layout.item_login_more_dialog, null);
		btn_photo = (Button) mPopView.findViewById(R.id.change_account_btn);
		btn_get_picture = (Button) mPopView.findViewById(R.id.register_btn);
		btn_cancel = (Button) mPopView.findViewById(R.id.cancel_btn);

		iAdapter = new IndustryHeaderAdapter(this, pLabels, false);
		gv_label.setAdapter(iAdapter);
		
	    btn_photo.setText("拍照");
	    btn_get_picture.setText("从手机相册中选择");
		
		iconAdapter = new MeIconAdapter(this, headerlist);
		gv_icon.setAdapter(iconAdapter);
		
		aAdapter = new IndustryHeaderAdapter(this, attIndustries, false);
		gv_industry.setAdapter(aAdapter);
		
	}

	private void setListener(){
		btn_redact.setOnClickListener(this);
		layout_code.setOnClickListener(this);
		
		iAdapter.setCallBack(new IndustryHeaderAdapter.ImageCallBack() {
			
			@Override
			public void setImage(ImageView imageView, int position) {
			}
		});
		
		aAdapter.setCallBack(new IndustryHeaderAdapter.ImageCallBack() {
			
			@Override
			public void setImage(ImageView imageView, int position) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.redact_person_btn:
			break;
		// queryUserData may still be null here if the user-info query has not succeeded yet.
		case R.id.twocode_layout:
			TwoCodeActivity.invode(this, queryUserData);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a focusable popup around mPopView, sized from the screen dimensions stored in
	 * BaseApplication. Any touch reaching the popup view's listener dismisses the popup if it is
	 * showing. Returning false leaves the event unconsumed by the listener.
	 */
	private void showPopupWindow() {
		mPopupWindow = new PopupWindow(mPopView, BaseApplication.screenWidth,
				BaseApplication.screenHeigh, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Queues a task via putAsyncTask, and onPostExecute receives the background result. The data
	 * is applied only when status is 0 and data is non-null. The loading indicator shown in
	 * onCreate is hidden whatever the status.
	 */
	private void QueryUserInfo(final String username) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String what) {
				return null;
			}

			@Override
			public void onPostExecute(Serializable result, String what) {
				QueryUserInfo info = (QueryUserInfo) result;
				if (info.getStatus() == 0) {
					QueryUserInfo.QueryUserData data = info.getData();
					if (data != null) {
						setUserInfo(data);
					}
				}
				cancelLoading();
			}
		});
	}

	/**
	 * Fetches the followed-industry list for the given name. On status 0, a non-empty list is
	 * saved into queryUserData (already assigned by setUserInfo), its section is shown, and the
	 * list is appended to the grid. An empty or null list hides the section, and any other status
	 * leaves the section as it is.
	 */
	private void findAttentionJobstree(final String username) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String what) {
				return RequestMe.getInstance().findAttentionJobstree(username);
			}

			@Override
			public void onPostExecute(Serializable result, String what) {
				IndustryResult info = (IndustryResult) result;
				if (info.getStatus() == 0) {
					List<IndustryResult.Industry> data = info.getData();
					if (data != null && data.size() > 0) {
						queryUserData.setIndustries(data);
						layout_attentioncircle.setVisibility(View.VISIBLE);
						attIndustries.addAll(data);
						aAdapter.notifyDataSetChanged();
					}else {
						layout_attentioncircle.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	/**
	 * Set by setUserInfo and extended with industries later. It stays null until a query succeeds,
	 * and it is what the QR-code row hands to TwoCodeActivity.
	 */
	private QueryUserInfo.QueryUserData queryUserData;
	
	private void setUserInfo(QueryUserInfo.QueryUserData data) {
		// Assigned before findAttentionJobstree is started further down, because that callback
		// writes into this object.
		queryUserData = data;
		List<CommentResult.CommentData.Pictures> imgforheadlist = data.getImgforheadlist();
		if (imgforheadlist != null && imgforheadlist.size() > 0) {
			headerlist.addAll(imgforheadlist);
			iconAdapter.notifyDataSetChanged();
		}
		
		//nickname
		String nickName = data.getNickname();
		if (TextUtils.isEmpty(nickName)) {
			layout_nickname.setVisibility(View.GONE);
		}else {
			layout_nickname.setVisibility(View.VISIBLE);
			tv_nickname.setText(nickName);
		} 
		//性别年龄
		String sex = data.getSex();
		// Only these two exact values change the icon. Anything else, including null, keeps the
		// layout's default image.
		if ("男".equals(sex)) {
			iv_sex.setImageResource(R.drawable.qz_nan);
		}else if("女".equals(sex)){
			iv_sex.setImageResource(R.drawable.qz_nv);
		}
		tv_sex.setText(data.getAge());
		//星座
		tv_starsign.setText(data.getStarsign());
		//number
		tv_number.setText(data.getMagicno()+"");
		//birthday
		String birtgDay = data.getBirthday();
		if (TextUtils.isEmpty(birtgDay)) {
			layout_birthday.setVisibility(View.GONE);
		}else {
			layout_birthday.setVisibility(View.VISIBLE);
			tv_user_birthday.setText(birtgDay);
		}
		//emotion
		String emotion = data.getMaritalstatus();
		if (TextUtils.isEmpty(emotion)) {
			layout_emotion.setVisibility(View.GONE);
		}else {
			layout_emotion.setVisibility(View.VISIBLE);
			tv_emotion.setText(emotion);
		} 
		//signature
		String signature = data.getSign();
		if (TextUtils.isEmpty(signature)) {
			layout_sign.setVisibility(View.GONE);
		}else {
			layout_sign.setVisibility(View.VISIBLE);
			tv_info.setText(signature);
		} 
		//address
		tv_everyday.setText(data.getAddress());
		tv_hometown.setText(data.getHometown());
		//last login time
		long lastlogintime = data.getLastlogintime();
		// A non-positive time skips the update, leaving whatever text the view already holds.
		if (lastlogintime>0) {
			tvTime.setText(CalculateDistance.calculateDate(lastlogintime));
		}
		//myindustry
		String myindustry = data.getMyindustry();
		if (TextUtils.isEmpty(myindustry)) {
			layout_mycircle.setVisibility(View.GONE);
		}else {
			layout_mycircle.setVisibility(View.VISIBLE);
			tv_mycircle.setText(myindustry);
		} 
		//关注行业
		findAttentionJobstree(data.getUsername());
		//labels
		String labels = data.getInterestlabel();
		// A null string skips parsing, since setLabels calls indexOf on its argument directly.
		if (labels != null) {
			setLabels(labels);
		}
		//distance
		String distanceText = CalculateDistance.calculateDistance(
				data.getLocationX(), data.getLocationY());
		// An empty result from calculateDistance hides the distance view instead of showing blank
		// text.
		if (TextUtils.isEmpty(distanceText)) {
			tv_distance.setVisibility(View.GONE);
		}else {
			tv_distance.setVisibility(View.VISIBLE);
			tv_distance.setText(distanceText);
		} 
		
	}
	
	/**
	 * Splits on commas by repeatedly taking the text before the first comma and keeping the rest,
	 * so a segment is added only when a comma follows it. For example, "law,tax,court" adds "law"
	 * and "tax", and then "court" has no comma, so the loop ends. Labels are appended to pLabels,
	 * so any earlier entries remain.
	 */
	private void setLabels(String labeltext){
		while (true) {
			int index = labeltext.indexOf(",");
			if(index >= 0 && index < labeltext.length()){
				String subString = labeltext.substring(0, index);
				pLabels.add(subString);
				labeltext = labeltext.substring(index+1);
			}else {
				break;
			}
		}
		iAdapter.notifyDataSetChanged();
	}
	
	

}
