/*
 * Once its view exists, embeds a NearFragment in the flRoot container. It passes page code 1011
 * and asks for the header search to be shown.
 */
package com.garnovia.lawchat.buisness.person.collection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.near.NearFragment;

public class CollectionDynamicFragment extends BaseFragment {

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_collection_dynamic, container,false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		intoNearFragment();
	}

	private void intoNearFragment() {
		NearFragment nearFragment = new NearFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("page", 1011);
		bundle.putBoolean("is_show_header_search",true);
		nearFragment.setArguments(bundle);
		// replace swaps out any fragment already in flRoot instead of stacking a second one.
		// commitAllowingStateLoss lets the commit go ahead even after the state has been saved.
		getChildFragmentManager().beginTransaction().replace(R.id.flRoot, nearFragment).commitAllowingStateLoss();
	}


}
