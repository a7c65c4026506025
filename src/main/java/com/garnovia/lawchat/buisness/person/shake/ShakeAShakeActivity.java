/*
 * Runs the shake-to-find screen: a ShakeListener reports a phone shake, and the activity then
 * stops listening, plays a start sound and animates two hand panels. The activity hands mhHandler
 * to the animations from NeedForAnim, and the message codes that reach that handler drive the rest
 * of the flow. One code sends a background request for a nearby person, and its reply fills and
 * reveals a result card with sound. Another code restarts the listener for the next shake.
 * Listening runs only between onResume and onPause/onStop, and tapping a result card opens that
 * person's or group's page.
 */
package com.garnovia.lawchat.buisness.person.shake;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.message.add.group.GroupDataActivity;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.near.NearGroupResult;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SoundPlayer;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.List;

public class ShakeAShakeActivity extends BaseActivity implements View.OnClickListener, ShakeListener.OnShakeListenerCallBack, 
CompoundButton.OnCheckedChangeListener
{
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private LinearLayout mImgUpLine;
	private LinearLayout mImgDnLine;
	private LinearLayout layout_near;
	private TextView tvName;
	private TextView tvContent;
	private ImageView ivHeader;
	private ImageView iv_bottom;
	private ImageView iv_top;
	private ImageView iv_sex;
	private TextView tvSex;
	private TextView tvDistance;
	private TextView tvIndustry;
	private TextView tvTime;
	private LinearLayout layout_shake;
	private LinearLayout layout_bar;
	private ShakeListener mShakeListener;
	private double locationX;
	private double locationY;
	private LinearLayout layout_group;
	private TextView tgName;
	private TextView tgDis;
	private TextView tgInfo;
	private ImageView ivGroup;
	private TextView tNum;
	/**
	 * Last group result, stored by shakeInterestForGroup; onClick opens group data only when this
	 * is non-null.
	 */
	private NearGroupResult.NearGroups groups;
	private boolean isflag = true;
	/**
	 * Starts as the signed-in user's relative name, and setUserInfo replaces it with each found
	 * user's username. The person card click opens that name's home page, and the group request
	 * sends it.
	 */
	private String username=BaseApplication.getUserInfo().getUserRelativeName();

	/**
	 * Created on the activity's thread, so codes 1020 to 1024 are handled on the UI thread. The
	 * handler reaches NeedForAnim through startShakeAnim, startResultVisibleAnim and
	 * startResultGoneAnim.
	 */
	private Handler mhHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 1022:
				//显示手的Layout
				setHandLineVisible(true);
				break;
			case 1023:
				// 开始摇一摇周围的人
						shakeInterest();
						setHandLineVisible(false);
				break;
			case 1021:
				setResultVisible(false);
				break;
			case 1024:
				showShakeResultView(true);
				break;
			case 1020:
				// Re-arms the shake detection that onShake stopped.
				mShakeListener.start();
				break;
			}
		}
	};

	/**
	 * One option set is shared by the person header and the group icon: 8-pixel rounded corners,
	 * cached in memory and on disk.
	 */
	private DisplayImageOptions options = 
			new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(8))
			.build();
	
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_a_shake);
		init();
	}

	private void init() 
	{
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		mImgUpLine = (LinearLayout) findViewById(R.id.shakeImgUp_line);
		mImgDnLine = (LinearLayout) findViewById(R.id.shakeImgDown_line);
		layout_near = (LinearLayout) findViewById(R.id.shake_near_layout);
		tvName = (TextView) findViewById(R.id.tv_Name);
		tvContent = (TextView) findViewById(R.id.tv_Comment);
		tvDistance = (TextView) findViewById(R.id.tv_Distance);
		tvIndustry = (TextView) findViewById(R.id.tv_Lawer);
		tvSex = (TextView) findViewById(R.id.tvSex_law);
		tvTime = (TextView) findViewById(R.id.tv_Time);
		ivHeader = (ImageView) findViewById(R.id.iv_Header);
		layout_shake = (LinearLayout) findViewById(R.id.shake_layout);
		iv_sex = (ImageView) findViewById(R.id.l_sex_iv);
		layout_bar = (LinearLayout) findViewById(R.id.shake_progressbar_layout);
		layout_group = (LinearLayout) findViewById(R.id.shake_near_group_layout);
		ivGroup = (ImageView) findViewById(R.id.group_icon);
		tgName = (TextView) findViewById(R.id.group_name);
		tNum = (TextView) findViewById(R.id.group_num);
		tgDis = (TextView) findViewById(R.id.group_dis);
		tgInfo = (TextView) findViewById(R.id.group_info);
		
		findViewById(R.id.shake_right_tv).setOnClickListener(this);

		layout_group.setOnClickListener(this);
		layout_near.setOnClickListener(this);
		
		// Starting state: hand lines gone, result card invisible and loading bar gone, until a
		// shake and the handler codes change them.
		setHandLineVisible(false);
		setResultVisible(false);
		showShakeLoading(false);
		// 进行摇动的初始化
		initShake();
	}


	private void initShake() 
	{
		// Sounds are registered before the listener exists, so the first shake can already play
		// its start sound.
		NeedForSound.getInstance().addSound(this);
		mShakeListener = new ShakeListener(this);
		// 设置摇一摇的回调函数
		mShakeListener.setOnShakeListener(this);
	}

	private void showShakeResultView(boolean hasInterest) 
	{
		// The loading bar is hidden whether or not a person was found.
		showShakeLoading(false);
		if(hasInterest)
		{
			NeedForSound.getInstance().playEndSound();
			//显示显示结果
			startResultVisibleAnim();
		}else
		{
			//结束声音
			NeedForSound.getInstance().playNothingSound();
		}
	}

	private void startShakeAnim()
	{
		// start up hand animation
		mImgUp.startAnimation(NeedForAnim.getInstance().getUpAnim(mhHandler));
		// start down hand animation
		mImgDn.startAnimation(NeedForAnim.getInstance().getDownAnim());
		// An earlier result card fades out while the hands animate; a card left invisible by
		// setResultVisible(false) is skipped.
		if(layout_near.getVisibility()==View.VISIBLE)
		{
			// 如果Result已经被显示出来
			startResultGoneAnim();
		}
	}

	public void startResultVisibleAnim()
	{
		setResultVisible(true);
		// The panel is made visible before the animation starts so that the animation runs on a
		// shown view.
		layout_near.startAnimation(NeedForAnim.getInstance().getResultVisibleAnim(mhHandler));
	}

	public void startResultGoneAnim()
	{
		layout_near.startAnimation(NeedForAnim.getInstance().getResultGoneAnim(mhHandler));
	}

	//摇动手机时出现的手拉线面板的显示与隐藏
	private void setHandLineVisible(boolean show)
	{
		if(this==null)
			return;
		try {
			if(show)
			{
				mImgUpLine.setVisibility(View.VISIBLE);
				mImgDnLine.setVisibility(View.VISIBLE);
			} else 
			{
				mImgUpLine.setVisibility(View.GONE);
				mImgDnLine.setVisibility(View.GONE);
			}
		} catch (NullPointerException e) {
		}
		
	}

	//摇动结束后Result面板的显示与隐藏
	private void setResultVisible(boolean show)
	{
		if(this==null)
			return;
		if(show)
		{
			layout_near.setVisibility(View.VISIBLE);
		} else 
		{
			// INVISIBLE, not GONE, so the card keeps its space in the layout while hidden.
			layout_near.setVisibility(View.INVISIBLE);
		}
	}

	private void showShakeLoading(boolean show)
	{
		if(this==null)
			return;
		if(show)
		{
			layout_bar.setVisibility(View.VISIBLE);
		} else
		{
			layout_bar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The listener is created in onCreate, so it exists here; it starts again every time the
		// screen returns to the foreground.
		mShakeListener.start();
	}

	@Override
	public void onPause()
	{
		// Shake detection stops before the activity loses focus, so a shake in the background
		// triggers nothing.
		mShakeListener.stop();
		super.onPause();
	}

	@Override
	public void onStop() 
	{
		mShakeListener.stop();
		super.onStop();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
	}

	private void shakeInterest()
	{
		putAsyncTask(new BaseAsyncTask.Listenner() 
		{
			@Override
			public void onPostExecute(Serializable result, String tag) 
			{
				// A status of 0 means a user was found; any other status only shows the toast and
				// leads to the nothing sound.
				QueryUserInfo queryUserInfo=(QueryUserInfo)result;
				ToastUtil.show(queryUserInfo.getInfo(), 0);
				layout_bar.setVisibility(View.GONE);
				//将Result面板显示出来  setVisibility(true)
				if(queryUserInfo.getStatus()==0)
				{
					layout_near.setVisibility(View.VISIBLE);
					layout_group.setVisibility(View.GONE);
					QueryUserInfo.QueryUserData userData=queryUserInfo.getData();
					SoundPlayer.getInstance().playSystemSound(ShakeAShakeActivity.this);
					//进行人员信息的设置和填充
					if(userData!=null)
					{
						setUserInfo(userData);	
					}
				}
				cancelLoading();
				// On status 0 this plays the end sound and animates the card in; otherwise it
				// plays the nothing sound.
				showShakeResultView(queryUserInfo.getStatus()==0);
				
			}
			@Override
			public Serializable doInBackground(String tag)
			{
				// Sends the signed-in user's name from BaseApplication, not the username field,
				// which setUserInfo overwrites.
				return RequestDiscover.getInstance().shakeInterest(BaseApplication.getUserInfo().getUserRelativeName(), locationX, locationY);
			}
		});
	}

	private void shakeInterestForGroup() 
	{
		putAsyncTask(new BaseAsyncTask.Listenner() 
		{
			@Override
			public void onPostExecute(Serializable result, String tag) 
			{
				NearGroupResult.NearGroups nearGroups=(NearGroupResult.NearGroups)result;
				layout_bar.setVisibility(View.GONE);
				//将群的Result面板显示出来  setVisibility(true)
				if(nearGroups.getStatus()==0)
				{
					layout_near.setVisibility(View.GONE);
					layout_group.setVisibility(View.VISIBLE);
					//加载群组信息
					groups=nearGroups;
					// Keeps the result so that a tap on the group card can open this room.
					SoundPlayer.getInstance().playSystemSound(ShakeAShakeActivity.this);
					//进行群组信息的设置与填充
					setGroupInfo(nearGroups);
				}
				
				cancelLoading();
				
			}
			@Override
			public Serializable doInBackground(String tag)
			{
				return RequestDiscover.getInstance().shakeInterestForGroup(username);
			}
		});
	}

	//设置用户的相关信息
	private void setUserInfo(QueryUserInfo.QueryUserData userData) 
	{
		//首先设置昵称
		String nickName=userData.getNickname();
		// Replaces the field, so a later tap on the person card opens this user's page.
		username=userData.getUsername();
		// With a null or empty nickname, the username is shown; for example, nickname "" and
		// username "li01" shows "li01".
		if(!TextUtils.isEmpty(nickName)&&!"".equals(nickName))
		{
			tvName.setText(nickName);
		}else
		{
			tvName.setText(username);
		}
		//设置行业
		String industry=userData.getMyindustry();
		if(!TextUtils.isEmpty(industry)&&!"".equals(industry))
		{
			tvIndustry.setVisibility(View.VISIBLE);
			tvIndustry.setText(industry);
		}else
		{
			tvIndustry.setVisibility(View.GONE);
		}
		//设置距离
		String juli=CalculateDistance.calculateDistance(userData.getLocationX(),userData.getLocationY());
		// An empty distance string clears the text, so no distance is left over from an earlier
		// result.
		if(!TextUtils.isEmpty(juli))
		{
			tvDistance.setText(juli);
		}else
		{
			tvDistance.setText(null);
		}
		//设置时间
		long l=userData.getLastlogintime();
		// A zero or negative login time leaves tvTime unchanged.
		if(l>0)
		{
			String str=CalculateDistance.calculateDate(l);
			tvTime.setText(str);
		}
		//设置个性签名
		tvContent.setText(userData.getSign());
		// Runs after tvName is set, because it saves the text now shown; "u" marks a person entry.
		ShakeHistoryActivity.save(this, "u", username, tvName.getText().toString());
		//设置性别
		String  s=userData.getSex();
		// Only these two values change the icon; any other value leaves the current icon.
		if("男".equals(s))
		{
			iv_sex.setImageResource(R.drawable.qz_nan);
		}else if("女".equals(s))
		{
			iv_sex.setImageResource(R.drawable.qz_nv);
		}
		//设置年龄
		tvSex.setText(userData.getAge());
		//设置头像
		
		List<CommentResult.CommentData.Pictures> l_p= userData.getImgforheadlist();
		// A missing or empty picture list shows the default header image.
		if(l_p!=null&&l_p.size()>0)
		{
			CommentResult.CommentData.Pictures p=l_p.get(0);
			if(p!=null)
			{
				String imgpath=p.getImagepath();
				if(!"".equals(imgpath))
				{
					// The "-s" suffix is appended before building the URL; for example, "a/b.jpg"
					// is requested as getFileUrl("a/b.jpg-s").
					ImageLoader.getInstance().displayImage(URL.getFileUrl(imgpath+"-s"),ivHeader,options);
				}else
				{
					ImageLoader.getInstance().displayImage("drawable://2131165567",ivHeader,options);
				}
			}else
			{
				ImageLoader.getInstance().displayImage("drawable://2131165567",ivHeader,options);
			}
		}else
		{
			ImageLoader.getInstance().displayImage("drawable://2131165567",ivHeader,options);
		}
		
	}

	private void setGroupInfo(NearGroupResult.NearGroups groups) 
	{
		//设置头像
		List<String> l= groups.getAvatarlist();
		// Only the first avatar is shown; an empty or null list falls back to a bundled drawable.
		if(l!=null&& l.size()>0)
		{
			String s=l.get(0);
			ImageLoader.getInstance().displayImage(URL.getFileUrl(s),ivGroup,options);
		}else
		{
			ImageLoader.getInstance().displayImage("drawable://2131165509",ivGroup,options);
		}
		//设置名称
		tgName.setText(groups.getRoomName());
		//设置简介
		tgInfo.setText(groups.getIntroduction());
		// Stored under kind "g", with the room name as both key and label.
		ShakeHistoryActivity.save(this, "g", groups.getRoomName(), tgName.getText().toString());
		//设置人数
		tNum.setText(groups.getMembercnt()+"");
		//设置距离
		tgDis.setText(CalculateDistance.calculateDistance(groups.getLocationX(), groups.getLocationY()));
	}
	

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		
		case R.id.shake_near_layout:
			//个人的resultlayout布局被点击了
			HomePageInfoActivity.invode(this, username, BaseApplication.getUserInfo().getNickname(), 0, null);
			break;
		case R.id.shake_near_group_layout:
			//群的resultlayout布局被点击了
			if(groups!=null)
			{
				// Opens the group page for the stored room name.
				GroupDataActivity.invoke(this, groups.getRoomName(), "otherGroupData");
			}
			break;
		case R.id.shake_right_tv:
			ShakeSettingActivity.invode(ShakeAShakeActivity.this);
			break;
		}
	}


	@Override
	public void onShake()
	{
		startShakeAnim();
		// Stopping after the animation starts means shakes are ignored until code 1020 restarts
		// the listener.
		mShakeListener.stop();
		NeedForSound.getInstance().playStartSound();
	}

}
