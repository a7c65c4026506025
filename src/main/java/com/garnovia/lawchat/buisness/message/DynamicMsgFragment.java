/*
 * Lists notifications stored as messages for one sender name, passed in as uName. A background
 * task reads that name's stored messages, parses each message body as JSON into a DynamicNotify,
 * formats its time, and marks the messages read. The list adapter is built only after that task
 * completes. Each row shows an avatar, text and time, and tapping it opens the related topic's
 * detail screen. Pull-to-refresh only stops the spinner.
 */
package com.garnovia.lawchat.buisness.message;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.friends.FriendDynamicInfoActivity;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.DynamicNotify;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicMsgFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    private RefreshLayout refreshLayout;
    
	private ListView lvListView = null;
	
	/**
	 * Filled on the background thread in init and read by the adapter only after the task
	 * completes.
	 */
	private List<DynamicNotify> notifyList = new ArrayList<DynamicNotify>();
	
	private MessageDBManager msgDB; 
	
	private String uName; 

	/**
	 * The name is stored under "uName", which onViewCreated reads back; the arguments must be
	 * present for that read.
	 */
	public static void invoke(Activity activity, String uName) {
		Bundle bd = new Bundle();
		bd.putString("uName", uName);
		BaseFragmentActivity.toFragment(activity, DynamicMsgFragment.class, bd);
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dynamic_msg, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getBaseActivity().setTitle("动态通知");
		msgDB = new MessageDBManager();
		
		refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        refreshLayout.setOnRefreshListener(this);
        
		uName = getArguments().getString("uName"); 
		
		init();
	}

	private void init(){
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String args) {
				initViewAdapter();
			}
			@Override
			public Serializable doInBackground(String args) {
				
				// Reads at most ChatActivity.pageSize messages for this name; the other arguments
				// are passed through as they stand.
				List<MessageCon> chatCon = msgDB.getChatCon(uName, -1, true, ChatActivity.pageSize);

				notifyList.clear();
				String dyn_con;
				for (MessageCon msg : chatCon) {
					DynamicNotify notify;
					dyn_con = msg.getContent();
					Logger.e(this, "dyn_con =  " + dyn_con);
					// A message whose body does not parse yields no entry, so the list can be
					// shorter than the number of messages read.
					notify = JsonParser.parse(dyn_con,DynamicNotify.class);
					if (null != notify) {
						// A time of zero or less leaves strTime as it came from the parsed JSON.
						if (notify.getTime() > 0) {
							notify.setStrTime(DateUtil.getDistanceDayForList(notify.getTime()));
						}
						notifyList.add(notify);
					}
				}
				
				// Marks this name's messages read once they have been parsed, even if some were
				// skipped.
				msgDB.setMessageHasRead(uName);
				return null;
			}
			
		});
	}
	
	private void initViewAdapter() {
		final DisplayImageOptions optionHead = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true).showImageForEmptyUri(R.drawable.icon_head_default)
		.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(getActivity(),10)))
		.build();
		lvListView = (ListView) getView().findViewById(R.id.lvListView);
		// The adapter is created only after loading, so the list shows nothing until the task
		// finishes.
		lvListView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				if (null == notifyList) {
					return 0;
				}
				return notifyList.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View cv, ViewGroup parent) {
				// Rows are recycled through the Holder stored in the view tag; a new listener is
				// set on each bind so a tap opens this row's topic.
				final DynamicNotify msg = notifyList.get(position);
				Holder holder;
				if (null == cv) {
					cv = View.inflate(getActivity(),
							R.layout.item_list_dynamic_msg, null);
					holder = new Holder(cv);
					cv.setTag(holder);
				} else {
					holder = (Holder) cv.getTag();
				}
				
				Logger.e(this, "imgPath = " + URL.getFileUrl(msg.getImageforheadpath()));
				ImageLoader.getInstance().displayImage(URL.getFileUrl(msg.getImageforheadpath()), holder.ivHeader, optionHead);
				
				holder.tvCon.setText(msg.getContent());
				holder.tvTime.setText(msg.getStrTime());
				
				cv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FriendDynamicInfoActivity.invode(DynamicMsgFragment.this.getActivity(), 90, BaseApplication.getUserInfo().getUserRelativeName(), msg.getTopicNo());
					}
				});
				return cv;
			}

		});
	}
	
	@Override
	public void onRefresh() {
		refreshLayout.setRefreshing(false);
	}


	/**
	 * Caches the three row views so recycled rows avoid repeated findViewById lookups.
	 */
	public class Holder {

		ImageView ivHeader;

		TextView tvCon;

		TextView tvTime;

		public Holder(View convertView) {
			super();
			ivHeader =  (ImageView) convertView.findViewById(R.id.ivHeader);
			tvCon =  (TextView) convertView.findViewById(R.id.tvCon);
			tvTime =  (TextView) convertView.findViewById(R.id.tvTime);
		}

	}
}
