/*
 * Shows an empty-state layout whose tap target asks the owning GlobalFragment, set through
 * setFragment, to show the city chooser via updateUI; with no owner set, a tap does nothing.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;

public class GlobalEmptyFragment extends BaseFragment implements View.OnClickListener {

	private GlobalFragment fragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_global_empty, container, false);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		initUI();
	}

	public GlobalFragment getFragment() {
		return fragment;
	}

	public void setFragment(GlobalFragment fragment) {
		this.fragment = fragment;
	}

	private void initUI() {
		// Runs from onViewCreated, when getView() already returns the inflated layout.
		getView().findViewById(R.id.global_frist_enter_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(getFragment() != null)
			getFragment().updateUI();
	}
}
