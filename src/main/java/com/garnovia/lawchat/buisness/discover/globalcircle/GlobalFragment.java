/*
 * Fills one child area with either a circle list (NearFragment, page 1030) or a city chooser
 * (GlobalChoiceCityFragment, type 1025). The list appears when the user has created or follows at
 * least one global circle, and the chooser otherwise. initUI runs when the view is created and on
 * every resume. The null checks on the two child fields stop it from replacing a child that
 * already matches the current count. Activity results can set isShow and run initUI again; the
 * remaining results pass to whichever child exists.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.DiscoverFragment;
import com.garnovia.lawchat.buisness.near.NearFragment;

public class GlobalFragment extends BaseFragment {
	private DiscoverFragment fragment;
	private GlobalChoiceCityFragment globalChoiceCityFragment;
	public NearFragment nearFragment;
	private int type;
	/**
	 * When true, the next switch to the list also calls the parent DiscoverFragment's setGlobal.
	 * updateFragment and activity results set it, and nothing here clears it.
	 */
	private boolean isShow = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_global, container, false);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		initUI();
	}

	public DiscoverFragment getFragment() {
		return fragment;
	}

	public void setFragment(DiscoverFragment fragment) {
		this.fragment = fragment;
	}

	private void initUI() {
		// 已创建或关注圈子时显示圈子列表，否则显示城市选择
		if(BaseApplication.getUserInfo().getCreate_gcircles_cnt()
				+ BaseApplication.getUserInfo().getFollowing_gcircles_cnt() > 0) {
			if(nearFragment != null)
				return;
			// Clearing the chooser reference lets a later zero count build a new chooser.
			globalChoiceCityFragment = null;
			if(isShow) {
				if(fragment != null)
					fragment.setGlobal();
			}
			nearFragment = new NearFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("page", 1030);
			nearFragment.setGlobalFragment(this);
			nearFragment.setArguments(bundle);

			// commitAllowingStateLoss lets the switch go through even when it runs after the state
			// is saved, as from a result callback.
			getChildFragmentManager().beginTransaction().replace(R.id.global_circle_layout, nearFragment)
					.commitAllowingStateLoss();
		} else{
			if(globalChoiceCityFragment != null)
				return;
			// Clearing the list reference lets a later non-zero count build a new list.
			nearFragment = null;
			updateUI();
		}
	}

	@Override
	public void onResume() {
		initUI();
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 81032) {
			// With more than one circle the list already shows and handles the result. Otherwise
			// a shown list still gets the result, then initUI re-checks the count and may switch children.
			if(BaseApplication.getUserInfo().getCreate_gcircles_cnt()
					+ BaseApplication.getUserInfo().getFollowing_gcircles_cnt() > 1) {
				if(nearFragment != null)
					nearFragment.onActivityResult(requestCode, resultCode, data);
			} else {
				if(nearFragment != null)
					nearFragment.onActivityResult(requestCode, resultCode, data);
				isShow = true;
				initUI();
			}
		}
		if(requestCode == 1025) {
			// isChoice true with a count of zero re-runs initUI, which then keeps or rebuilds the
			// chooser. Any other 1025 result goes to the list, if there is one.
			if(data != null && data.getBooleanExtra("isChoice", false) &&
					BaseApplication.getUserInfo().getCreate_gcircles_cnt()
							+ BaseApplication.getUserInfo().getFollowing_gcircles_cnt() == 0) {
				isShow = true;
				initUI();
			} else if(nearFragment != null)
				nearFragment.onActivityResult(requestCode, resultCode, data);
		}
		else if(requestCode == 1031) {
			if(data != null && data.getBooleanExtra("isChoice", false) &&
					BaseApplication.getUserInfo().getCreate_gcircles_cnt()
							+ BaseApplication.getUserInfo().getFollowing_gcircles_cnt() == 0) {
				isShow = true;
				initUI();
			} else if(nearFragment != null)
				nearFragment.onActivityResult(requestCode, resultCode, data);
		}
		// The chooser, if present, receives every result, whatever code it carries.
		if(globalChoiceCityFragment != null)
			globalChoiceCityFragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 更新界面显示
	 */
	public void updateFragment() {
		isShow = true;
		initUI();
	}

	public void updateUI() {
		// Always builds a new chooser, even if one is already shown. GlobalEmptyFragment also
		// calls this.
		globalChoiceCityFragment = new GlobalChoiceCityFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1025);
		globalChoiceCityFragment.setArguments(bundle);
		globalChoiceCityFragment.setGlobalFragment(this);
		getChildFragmentManager().beginTransaction().replace(R.id.global_circle_layout, globalChoiceCityFragment)
				.commitAllowingStateLoss();
	}
}
