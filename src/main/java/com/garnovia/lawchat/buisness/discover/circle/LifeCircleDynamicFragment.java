/*
 * Wraps the shared nearby feed for one circle's dynamics page: the host passes the theme number
 * and name in, and once the view exists the feed is placed in the child container with them as
 * arguments.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.near.NearFragment;

public class LifeCircleDynamicFragment extends BaseFragment {
	private String themeNo;
	private String getThemename;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_life_circle_dynamic, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadNearFragment();
	}

	private void loadNearFragment() {
		NearFragment fragmen = new NearFragment();
		Bundle args = new Bundle();
		// The page value 93 and the header search flag pass straight through as arguments for
		// NearFragment to read.
		args.putInt("page", 93);
		args.putBoolean("is_show_header_search", true);
		args.putString("themeNo", themeNo);
		args.putString("themeName", getThemename);
		fragmen.setArguments(args);
		getChildFragmentManager().beginTransaction().replace(R.id.life_single_layout1, fragmen)
				.commitAllowingStateLoss();
	}

	/**
	 * Must be called before onViewCreated, because loadNearFragment copies these fields into the
	 * feed's arguments at that point and later values never reach the feed.
	 */
	public void setThemeno(String themeno, String name) {
		this.themeNo = themeno;
		this.getThemename = name;
	}

}
