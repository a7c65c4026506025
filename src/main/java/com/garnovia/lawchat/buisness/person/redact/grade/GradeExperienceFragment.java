/*
 * Hosts a two-tab page. A radio group swaps a brisk or a charm child fragment into one container
 * and slides an indicator line under the chosen tab by changing the line's left margin. The layout
 * params object is read once in initUI and kept in a field, so each tab change mutates that same
 * object and reapplies it. The back button finishes the host activity.
 */
package com.garnovia.lawchat.buisness.person.redact.grade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;

public class GradeExperienceFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
		View.OnClickListener {
	
	private RadioButton rb_brisk, rb_charm;
	
	private TextView tvLine;
	private RelativeLayout.LayoutParams params;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_grade_experience, container, false);
	}
	
	/**
	 * initUI runs here rather than in onCreateView because it reads views through getView(), which
	 * is only set after onCreateView returns.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initUI();
	}
	
	private void initUI() {
		rb_brisk = (RadioButton)getView().findViewById(R.id.brisk_rb);
		rb_charm = (RadioButton)getView().findViewById(R.id.charm_rb);
		
		tvLine = (TextView) getView().findViewById(R.id.grade_experience_line);
		params = (RelativeLayout.LayoutParams) tvLine.getLayoutParams();
		// The line starts a quarter of the screen width in, under the brisk tab; on a 1080 px wide
		// screen that is 270 px.
		params.leftMargin = (BaseApplication.screenWidth / 4);
		tvLine.setLayoutParams(params);
		
		// The brisk page is loaded up front because the checked-change listener is registered only
		// below, so no callback delivers the first page.
		getChildFragmentManager().beginTransaction().replace(R.id.grade_experience_layout,
				new GradeBriskFragment()).commit();

		RadioGroup group = (RadioGroup) getView().findViewById(R.id.grade_experience_rg);
		group.setOnCheckedChangeListener(this);
		
		getView().findViewById(R.id.grade_experience_join_vip).setOnClickListener(this);
		getView().findViewById(R.id.grade_experience_back).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.brisk_rb: {
			params.leftMargin = params.leftMargin = (BaseApplication.screenWidth / 4);
			// setLayoutParams is called again so that the changed margin triggers a new layout
			// pass.
			tvLine.setLayoutParams(params);
			getChildFragmentManager().beginTransaction().replace(R.id.grade_experience_layout,
					new GradeBriskFragment()).commit();
		}
			break;
		case R.id.charm_rb: {
			int[] location = new int[2];
			rb_charm.getLocationOnScreen(location);
			// The margin is the tab's on-screen x plus its width minus the line's width, which
			// puts the line's right edge under the tab's right edge in screen coordinates. For x
			// 540, tab width 540 and line width 100, the margin is 980.
			params.leftMargin = location[0] + (rb_charm.getWidth() - tvLine.getWidth());
			tvLine.setLayoutParams(params);
			// replace removes whatever child sits in the container, so only one tab page is
			// attached at a time.
			getChildFragmentManager().beginTransaction().replace(R.id.grade_experience_layout,
					new GradeCharmFragment()).commit();
		}
			break;
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grade_experience_join_vip:
			
			break;
		case R.id.grade_experience_back:
			getActivity().finish();
			break;

		}
	}
	
}
