/*
 * Right-hand pane that lists chat rooms for a category chosen in the left list. handleGroup
 * empties the shared room list, refreshes the adapter and starts a background request, and
 * onPostExecute appends the returned rooms only when they belong to the newest request, which it
 * checks against the counter mQueryGen. Tapping a row opens that room's detail screen by room
 * name.
 */
package com.garnovia.lawchat.buisness.near.groupclassify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.message.add.group.GroupDataActivity;
import com.garnovia.lawchat.buisness.near.GroupChatAdapter;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.near.NearGroupResult;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类的右面的Fragment
 */
public class GroupClassifyFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
	private ListView mListVew;
	/**
	 * Shared with GroupChatAdapter: handleGroup clears it and onPostExecute appends to it in
	 * place, so the adapter always reads this list.
	 */
	private List<Group> data = new ArrayList<Group>();
	private GroupChatAdapter mAdapter;
	private RefreshLayout refreshLayout;
	/**
	 * Raised by every query; a reply whose captured generation differs is dropped. Example: query
	 * A gets 1 and query B gets 2; if A returns after B has started, 1 != 2, so A's rooms are not
	 * mixed into B's list.
	 */
	private int mQueryGen;


	/**
	 * Type 101 queries by "classroot" alone. Type 100 queries by "classsub" alone, passing null
	 * for the root. Other types are ignored. The list is cleared before the request, and results
	 * of the latest request are appended when it returns.
	 */
	public void handleGroup(int type, Bundle bundle) {
		String classroot;
		String classsub;
		switch (type) {
		case 101:
			classroot = bundle.getString("classroot");
			// Clearing and refreshing before the request removes the previous category's rooms at
			// once instead of when the reply arrives.
			data.clear();
			refreshAdapter();
			queryGroupFromClassify(classroot, null);
			break;

		case 100:
			classroot = bundle.getString("classroot");
			classsub = bundle.getString("classsub");
			data.clear();
			refreshAdapter();
			queryGroupFromClassify(null, classsub);
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View view = inflater
		        .inflate(R.layout.item_group_classify_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI();
	}

	/**
	 * Runs from onViewCreated because getView() returns the inflated layout only after
	 * onCreateView has returned.
	 */
	private void initUI() {
		mListVew = (ListView) getView().findViewById(R.id.lv_re);
		mListVew.setDividerHeight(3);
		refreshLayout = (RefreshLayout) getView().findViewById(R.id.refresh_layout);

		mAdapter = new GroupChatAdapter(getActivity(), data, 603, false);
		mListVew.setAdapter(mAdapter);
		mListVew.setOnItemClickListener(this);
	}

	/**
	 * mAdapter is null until the view is built; handleGroup can run before that, and then only the
	 * data list changes, which the adapter picks up when initUI constructs it.
	 */
	private void refreshAdapter() {
		if (mAdapter != null) {
			// The adapter is given the current list size together with the change notice, as
			// onPostExecute also does after appending.
			mAdapter.setIndex(data.size());
			mAdapter.notifyDataSetChanged();
		}
	}

	private void queryGroupFromClassify(final String classroot, final String classsub) {
		// Each task captures its own generation so onPostExecute can tell whether a newer query
		// has replaced it.
		final int gen = ++mQueryGen;
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String arg0) {
				return RequestGroup.getInstance().queryGroupFromClassify(classroot, classsub);
			}

			@Override
			public void onPostExecute(Serializable serializable, String arg1) {
				if (gen != mQueryGen) {
					return;
				}
				// A null reply, a reply of another type, a status other than 0, or a null room
				// list all leave the cleared list as it is.
				if (serializable == null || !(serializable instanceof NearGroupResult)) {
					return;
				}

				NearGroupResult result = (NearGroupResult)serializable;
				if (result.getStatus() != 0) {
					return;
				}

				List<Group> chatRoom = result.getChatRoom();
				if (chatRoom == null) {
					return;
				}

				// Rooms are appended rather than replacing the list, because handleGroup already
				// cleared it when this request began.
				data.addAll(chatRoom);
				mAdapter.setIndex(data.size());
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
		Group group = data.get(position);
		if (group == null) {
			return;
		}
		GroupDataActivity.invoke(getActivity(), group.getRoomName(), "groupd");
	}
}
