package com.garnovia.lawchat.buisness.contacts.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.message.add.group.GroupFenLeiActivity;

/**
 * The first step of creating a chat room: it opens the category choice in its "creatGroup" mode,
 * which goes on to the location, the name and the room's details.
 */
public class CreateGroupFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_create_group, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getBaseActivity().setTitle("创建聊天室");
		view.findViewById(R.id.btnCreateGroup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GroupFenLeiActivity.invoke(getActivity(), "creatGroup");
			}
		});
	}
}
