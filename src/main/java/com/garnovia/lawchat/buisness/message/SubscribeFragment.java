/*
 * Lists the latest message from each subscription account, read from MessageDBManager. init runs
 * on every onStart: it reloads listMsgArr, builds a new adapter and wires the listeners, and the
 * adapter reads the shared list on every call. Tapping a row marks that user's messages as read
 * and clears the row's badge. It then parses the row's JSON content to attach the subscript and
 * opens ChatActivity. A result with code 17 and msg_sub_fresh set to true reloads the list, and
 * the back row finishes the activity.
 */
package com.garnovia.lawchat.buisness.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.SubscriptionEntity;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.widget.CircleTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubscribeFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,View.OnClickListener {
	
	private ListView listView;
	private MessageDBManager mdb;
	private View view;
	private SubscribeAdapter subscribeAdapter;
	private Context context;
	/**
	 * Reassigned on every reload rather than changed in place; the adapter and onItemClick read
	 * the field fresh each time, so they always see the current list.
	 */
	private List<UserLastMsg> listMsgArr = new ArrayList<UserLastMsg>();
	private LinearLayout  llSearch;
	private LinearLayout llFather;
	private RelativeLayout rlBack;
	private RelativeLayout  rlTopTitle;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The child views are looked up here because init, which runs from onStart after
		// onCreateView, needs them in order to attach listeners.
		view = inflater.inflate(R.layout.fragment_subscribe, null);
		listView = (ListView) view.findViewById(R.id.lv_sub);
		llSearch = (LinearLayout) view.findViewById(R.id.ll_sub_search);
		llFather = (LinearLayout) view.findViewById(R.id.father_title);
		rlBack = (RelativeLayout) view.findViewById(R.id.rl_sub_back);
		rlTopTitle = (RelativeLayout) view.findViewById(R.id.rl_sub_top_title);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getBaseActivity().setTitle("自媒体号");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			// Only result code 17 with a true "msg_sub_fresh" extra triggers a reload; any other
			// code, or a null Intent, leaves the list as it is.
			if (resultCode == 17) {
				boolean flag = data.getBooleanExtra("msg_sub_fresh",false);
				if (flag) {
					listMsgArr.clear();
					// When mdb is null, the list stays cleared in this pass and only a manager is
					// created; the next onStart fills the list through init.
					if(mdb != null){
						listMsgArr = mdb.getSubscriptLastMsgList();
					}else{
						mdb = new MessageDBManager();
					}
					if(subscribeAdapter == null){
						subscribeAdapter = new SubscribeAdapter();
					}
					// This refresh takes effect because getCount and getView read listMsgArr again
					// rather than a copy.
					subscribeAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		init();
	}
	/**
	 * Runs on every onStart, so coming back from ChatActivity or the search screen rebuilds the
	 * list from the database with a new adapter.
	 */
	private void init() {
		context = getActivity();
		mdb = new MessageDBManager();
		listMsgArr = mdb.getSubscriptLastMsgList();
		llSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toActivity(SubscribeSearchActivity.class);
			}
		});
		subscribeAdapter = new SubscribeAdapter();
		listView.setAdapter(subscribeAdapter);
		listView.setOnItemClickListener(this);
		rlBack.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the messages as read in the database and sets the in-memory new count to 0, so the
		// badge hides on the next redraw without a reload.
		mdb.setMessageHasRead(listMsgArr.get(position).getUserName());
		listMsgArr.get(position).setNewCount(0);
		UserLastMsg userLastMsg = listMsgArr.get(position);
		String content = userLastMsg.getContent();
		// The stored content is JSON; the parsed entity's subscript is attached to the row object
		// before it is handed to ChatActivity with an empty third argument.
		SubscriptionEntity se = JsonParser.parse(content, SubscriptionEntity.class);
		userLastMsg.setSubscript(se.getSubscript());
		ChatActivity.invokeSub(getActivity(), userLastMsg , "");
	}
	
	@Override
	public void onRefresh() {
	}
	
	class SubscribeAdapter extends BaseAdapter {
		/**
		 * Avatars are cached on disk and in memory and fall back to the default head image. The
		 * corner radius is 10 dp.
		 */
		DisplayImageOptions optionHead = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(getActivity(), 10.0f))).build();
		@Override
		public int getCount() {
			return listMsgArr.size();
		}

		@Override
		public Object getItem(int position) {
			return listMsgArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserLastMsg mall = listMsgArr.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_subscribe_adapter, null);
				holder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);
				holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_sub_icon);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_sub_content);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_sub_time);
				holder.ivCount = (CircleTextView) convertView.findViewById(R.id.iv_sub_count);
				holder.tvNewCount = (CircleTextView) convertView.findViewById(R.id.tvNewCount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Rows with a positive priority are drawn in the selected state, and all other rows
			// are reset, because recycled views keep their earlier state.
			if(mall.getPriority()>0){
				holder.rlContent.setSelected(true);
			}else{
				holder.rlContent.setSelected(false);
			}
			
			// If the parse returns null, the icon, title, preview and time keep whatever the
			// recycled view last showed.
			SubscriptionEntity sEntity = JsonParser.parse(mall.getContent(), SubscriptionEntity.class);
			if(sEntity != null){
				ImageLoader.getInstance().displayImage(URL.getFileUrl(sEntity.getSubscript().getImgpath()), holder.ivIcon, optionHead);
				holder.tvTitle.setText(sEntity.getSubscript().getSubname());
				String cont = "";
				// The preview text depends on the type. 401 shows the entity content, 402 and 403
				// show the first article title, and 404 and 405 show fixed labels. Any other type
				// shows an empty string.
				if (401 == mall.getMsgType()) { // 纯文本
					cont = sEntity.getContent();
				} else if (402 == mall.getMsgType() || 403 == mall.getMsgType()) { // 图文
					cont = sEntity.getArticles_list().get(0).getTitle();
				}else if (404 == mall.getMsgType()) { // 图片
					cont = "图片信息";
				}else if (405 == mall.getMsgType()) { // 视频
					cont = "视频信息";
				}
				holder.tvContent.setText(cont);
				// The time is stored as a string holding a long; it is parsed and turned into
				// relative text by DateUtil.
				holder.tvTime.setText(DateUtil.getDistanceTimeForList(Long.parseLong(mall.getTime() ) ));
				
			}
			listMsgArr.get(position).getNewCount();
			// A zero count hides the badge, but the count is still set as its text below.
			if(listMsgArr.get(position).getNewCount()==0){
				holder.tvNewCount.setVisibility(View.GONE);
			}else{
				holder.tvNewCount.setVisibility(View.VISIBLE);
			}
			holder.tvNewCount.setNotifiText(listMsgArr.get(position).getNewCount());
			return convertView;
		}

		/**
		 * Attached to each inflated row with setTag, so recycled rows skip the findViewById
		 * lookups.
		 */
		class ViewHolder {
			RelativeLayout rlContent;
			ImageView ivIcon;
			TextView tvTitle;
			TextView tvContent;
			TextView tvTime;
			CircleTextView ivCount;
			CircleTextView tvNewCount;
		}

	}

	/**
	 * A Serializable holder for a list of SubscriptionEntity; getListArr and setListArr read and
	 * write the public field list.
	 */
	class Sub implements Serializable {
		public List<SubscriptionEntity> list;
		
		public List<SubscriptionEntity> getListArr() {
			return list;
		}

		public void setListArr(List<SubscriptionEntity> listArr) {
			this.list = listArr;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		//返回
		if (id == R.id.rl_sub_back) {
			getActivity().finish();
		}
	}

}
