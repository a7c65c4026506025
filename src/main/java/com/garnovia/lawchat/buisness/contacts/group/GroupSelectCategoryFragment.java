/*
 * First step of choosing a group's category: invoke opens it with "strFrom" and "strName", and the
 * test button forwards the hosting activity's intent extras, with a category added, to
 * GroupSelectLocationFragment.
 */
package com.garnovia.lawchat.buisness.contacts.group;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;

public class GroupSelectCategoryFragment extends BaseFragment {

	public static void invoke(Activity activity, String strFrom,
			String strName) {
		Bundle bundle = new Bundle();
		bundle.putString("strFrom", strFrom);
		bundle.putString("strName", strName);
		BaseFragmentActivity.toFragment(activity,
				GroupSelectCategoryFragment.class, bundle);
	}
	/**
	 * The category is fixed: every tap sends root "行业交流" and sub "律师" as "classroot" and
	 * "classsub".
	 */
	String classroot="行业交流";
	String classsub="律师";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_group_category, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getBaseActivity().setTitle("选择分类");
		view.findViewById(R.id.btnTest).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The category is added to the activity's own extras bundle, so the bundle
						// passed on holds the existing extras plus the category.
						Bundle bundle = getActivity().getIntent().getExtras();
						bundle.putString("classroot", classroot);
						bundle.putString("classsub", classsub);
						BaseFragmentActivity.toFragment(getActivity(), GroupSelectLocationFragment.class, bundle);
					}
				});

	}
}
