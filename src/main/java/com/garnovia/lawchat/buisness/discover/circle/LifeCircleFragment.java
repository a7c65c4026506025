/*
 * Hosts the life-circle tab and picks its content from the user's circle counts: when attended
 * plus created circles is above zero it shows the nearby feed, otherwise the circle chooser.
 * initUI runs when the view is created, on every resume, from updateLife and after a matching
 * activity result, and returns early when the chosen child is already shown. Outside feed actions
 * are passed on only while a feed exists.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.DiscoverFragment;
import com.garnovia.lawchat.buisness.near.NearFragment;

public class LifeCircleFragment extends BaseFragment {

	private DiscoverFragment fragment;
	
	/** 附近的动态 */
	public NearFragment fragmen;
	/**选择生活圈*/
	public LifeThemeFragment lifeFragment ;

	/**
	 * 打开生活圈
	 * 
	 * @param activity
	 */
	public static void invoke(Activity activity) {

		BaseFragmentActivity.toFragment(activity, LifeCircleFragment.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_life_circle, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI();
	}

	public DiscoverFragment getFragment() {
		return fragment;
	}

	public void setFragment(DiscoverFragment fragment) {
		this.fragment = fragment;
	}

	private void initUI() {
		// Example: 0 attended and 1 created gives 1, so the feed is shown; 0 and 0 shows the
		// chooser.
		if ((BaseApplication.getUserInfo().getAttentiontheme_cnt() + BaseApplication.getUserInfo()
				.getCreatetheme_cnt()) > 0) {//有生活圈
			// Feed already shown: keep it instead of replacing the child fragment.
			if(fragmen != null && fragmen instanceof NearFragment){
				return;
			}
			
			// Clearing lifeFragment lets the chooser be built again if the counts later drop to
			// zero.
			this.lifeFragment = null;
			fragmen = new NearFragment();

			Bundle args = new Bundle();
			// Page value 36 is passed through for NearFragment to read; the feed also gets a
			// reference back to this fragment.
			args.putInt("page", 36);
			fragmen.setArguments(args);
			fragmen.setLifeCircleFragment(this);
			getChildFragmentManager().beginTransaction().replace(R.id.life_dy_layout, fragmen).commitAllowingStateLoss();
		} else {
			if(lifeFragment != null && lifeFragment instanceof LifeThemeFragment){
				return;
			}
			
			// Clearing fragmen stops reportLife, hideEx and result forwarding from reaching a feed
			// that is no longer shown, and lets a later switch build a new one.
			fragmen = null ;
			choiceLife();
			
		}
	};
	
	
	
	@Override
	public void onResume() {
		// Re-checked before super.onResume, so a change in the stored circle counts since the last
		// visit switches the content.
		initUI();
		super.onResume();
	}

	/**
	 * 跳转到选择生活圈列表
	 */
	public void choiceLife(){
		lifeFragment = new LifeThemeFragment();
		lifeFragment.setFragment(this);
		getChildFragmentManager().beginTransaction().replace(R.id.life_dy_layout, lifeFragment).commitAllowingStateLoss();
	}
	
	public void updateLife(){
		initUI() ;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are dropped entirely and are not forwarded to the feed either.
		if(data == null) {
			return ;
		}
		if(fragmen != null){
			fragmen.onActivityResult(requestCode, resultCode, data);
		}

		
		// Request code 20 with a type extra of 20 shows the parent's right-hand image and re-runs
		// initUI; the default of -1 keeps a missing extra from matching.
		if (requestCode == 20 && data.getIntExtra("type", -1) == 20) {
				if(getFragment() != null){
					getFragment().showLifeRightImg();
				}
				initUI() ;
		}
	}
	
	/**
	 * 发布生活动态
	 */
	public void reportLife() {
		if (fragmen != null) {
			fragmen.reportLifeDynamic();
		}
	}

	public void hideEx() {
		if (fragmen != null) {
			fragmen.hideExPress();
		}
	}

}
