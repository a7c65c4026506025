/*
 * Lists a group's people so one can be picked as the target of a reply, then hands the choice back
 * to the calling activity. onViewCreated reads the group name from the arguments, attaches the
 * adapter and starts a background load. doInBackground reads the Group from GroupDBManager, and
 * onPostExecute appends its admins, owners and members to users and refreshes the list. Tapping a
 * row sets result code ACTIVITY_RESULT with the user in the "user" extra and finishes the
 * activity.
 */
package com.garnovia.lawchat.buisness.message.bottomfunction;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

public class AtGroupFragment extends BaseFragment {
	/**
	 * Sent as the resultCode of setResult, so the caller must check for 919 rather than RESULT_OK.
	 */
	public static final int ACTIVITY_RESULT = 919;
	/**
	 * The adapter reads this list directly; it starts empty, so the list stays blank until the
	 * load finishes, and it is only ever appended to.
	 */
	ArrayList<User> users = new ArrayList<>();
	ListView listView = null;
	InnerAdapter iAdapter = null;
	GroupDBManager groupDb = null;
	String groupName = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_at_group, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getBaseActivity().setTitle("选择回复的人");
		groupDb = new GroupDBManager();
		// The "group" argument is passed unchanged to GroupDBManager.getGroup on the background
		// thread.
		groupName = getArguments().getString("group");
		listView = (ListView) view.findViewById(R.id.lv);
		iAdapter = new InnerAdapter();
		listView.setAdapter(iAdapter);
		// The adapter is attached before the load starts, so notifyDataSetChanged in onPostExecute
		// always has a list to refresh.
		updateList();
	}
	
	private void updateList() {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable resultObj, String desc) {
			         Group group = ((Group) resultObj);
						// A null result, meaning no group was found, leaves the list empty.
						if (AtGroupFragment.this.users != null&&group!=null) {
							
							// Admins come first here, then owners, then members; a user held in
							// two of these lists is shown twice.
							if (group.getAdmins() != null) {
								AtGroupFragment.this.users.addAll(group.getAdmins());
							}
							if (group.getOwners() != null) {
								AtGroupFragment.this.users.addAll(group.getOwners());
							}

							if (group.getMembers() != null) {
								AtGroupFragment.this.users.addAll(group.getMembers());
							}	
							iAdapter.notifyDataSetChanged();
						}
				
			}
			
			@Override
			public Serializable doInBackground(String desc) {

				return groupDb.getGroup(groupName);
			}
		});
	}
	
	public class Holder {
		ImageView civHead;
		TextView tvName;

		public Holder(View v) {
			civHead = ((ImageView) v.findViewById(R.id.civHeader));
			tvName = ((TextView) v.findViewById(R.id.tvName));

		}
	}
	public class InnerAdapter extends BaseAdapter {
		/**
		 * Avatars are cached on disk and in memory, show a default image for an empty URI and get
		 * 10 dp rounded corners converted to pixels. The options are built when the adapter is
		 * created, which needs the fragment to be attached.
		 */
		DisplayImageOptions optionHead = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.morentouxiang)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(getActivity(), 10.0f))).build();
	  
		@Override
		public int getCount() {
			return users.size();
			
		}

		@Override
		public Object getItem(int position) {

			return users.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0, so the list has no stable ids to go by.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new row view is inflated only when no recycled view is offered; its Holder is kept
			// in the tag so later binds skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_message_at_group,
						null);
				 holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder =  (Holder) convertView.getTag();
			}
			final User item = users.get(position);
			holder.tvName.setText(item.getShowName());
			// The listener is replaced on every bind, so a recycled row always returns the user
			// now shown in it.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();        
					intent.putExtra("user", (java.io.Serializable) item);		
					getActivity().setResult(ACTIVITY_RESULT,intent);					
			        getActivity().finish();
				}
			});
			// The stored avatar path becomes a full address through URL.getFileUrl before loading.
			ImageLoader.getInstance().displayImage(URL.getFileUrl(item.getAvatarfile()), holder.civHead, optionHead);
			return convertView;
		}
		
		
	}

}
