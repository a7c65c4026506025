/*
 * Second step of group setup: reads the category from the fragment arguments, lets the user pick a
 * place, and passes the category and place on to GroupAddNameFragment. Tapping the location row
 * opens LocationFragment with request code 15, and onActivityResult shows the returned address.
 * The Next button collects the category and the displayed address into a fresh bundle. initViews
 * must run before initListener, since the listeners attach to the views it finds.
 */
package com.garnovia.lawchat.buisness.contacts.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.message.add.group.LocationFragment;
import com.garnovia.lawchatlib.uitl.Logger;

public class GroupSelectLocationFragment extends BaseFragment{
	public static void invoke(Activity activity, String classroot,String classsub){
		Bundle bundle = new Bundle();
		bundle.putString("classroot", classroot);
		bundle.putString("classsub", classsub);
		BaseFragmentActivity.toFragment(activity, GroupSelectLocationFragment.class, bundle);
	}
	String yx="0,0";
	private RelativeLayout rlLocation;
	private TextView tvLocaton;
	private String strLocation;
	private Button btnNext;
	private String classroot,classsub;
	private int REQUESTCODE=15;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_group_location, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getBaseActivity().setTitle("选择群地点");
		Bundle bundle = getArguments();
		// Missing keys fall back to fixed defaults rather than null, so the Next step always has
		// category strings to forward.
		classroot=bundle.getString("classroot", "qq");
		classsub=bundle.getString("classsub", "QQ");
		initViews();
		initListener();
	}

	private void initListener() {
		rlLocation.setOnClickListener(onClick);
		btnNext.setOnClickListener(onClick);
	}
	View.OnClickListener onClick =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rlLocation:
				LocationFragment.invoke(getActivity(),REQUESTCODE);
				break;
			case R.id.btnNext:
                Bundle bundle = new Bundle();
                setBundle(bundle,classroot,"classroot");
                setBundle(bundle,classsub,"classsub");
                // The location is read from the text view, not from strLocation, so if nothing was
                // picked, whatever text the layout shows is forwarded.
                String location=tvLocaton.getText().toString();
                setBundle(bundle, location, "location");
                Logger.i("TAG", "classroot"+classroot+"classsub="+classsub);
                BaseFragmentActivity.toFragment(getActivity(), GroupAddNameFragment.class, bundle);
                break;
			default:
				break;
			}
		}

		
	};

	/**
	 * Looks views up through getView() rather than a passed view, so it only works once the view
	 * exists, as when called from onViewCreated.
	 */
	private void initViews() {
		rlLocation = (RelativeLayout) getView().findViewById(R.id.rlLocation);
		tvLocaton = (TextView) getView().findViewById(R.id.tvAddress2);
		btnNext = (Button) getView().findViewById(R.id.btnNext);
	}
	/**
	 * Empty or null values are left out, so the next fragment finds the key missing rather than
	 * holding an empty string.
	 */
	private void setBundle(Bundle bundle, String content, String key) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		bundle.putString(key, content);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts only request code 15 with result code 68; an empty address keeps the previous
		// text.
		if (requestCode == REQUESTCODE && resultCode == 68) {
			String address = data.getStringExtra("strLocation");
			if (!TextUtils.isEmpty(address)) {
				this.strLocation = address;
				tvLocaton.setText(address);
			}
		}
	}
}
