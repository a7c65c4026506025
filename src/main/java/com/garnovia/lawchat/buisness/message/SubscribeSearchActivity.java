/*
 * Searches the subscription last-message list that initViews loads once from the database. Each
 * text change calls search, which rebuilds searchArr with the entries whose nickname or raw
 * content contains the keyword. SearchAdapter draws searchArr with the same row layout and rules
 * as the subscription list. An empty keyword leaves the results empty, and the cancel label
 * finishes the activity.
 */
package com.garnovia.lawchat.buisness.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.SubscriptionEntity;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchat.widget.CircleTextView;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SubscribeSearchActivity extends Activity{
	private ListView listView;
	private TextView tvNoMsg;
	private TextView tvCancle;
	private SearchClearEditText ediSearch;
	private MessageDBManager mdb;
	
	private SearchAdapter msgAdapter;
	/**
	 * sListArr is the full list, loaded once at creation; searchArr holds the matches that the
	 * adapter draws, and it is cleared and refilled in place.
	 */
	private List<UserLastMsg> sListArr = new ArrayList<UserLastMsg>();
	private List<UserLastMsg> searchArr = new ArrayList<UserLastMsg>();
	/**
	 * Filled by getSections with the section labels, in the same order as their indexes.
	 */
	List<String> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_search);
		initViews();
		initListener();
	}

	private void initViews() {
		listView = (ListView)findViewById(R.id.listView);
		// The adapter is built with no backing array; getCount and getView are overridden to work
		// from searchArr instead.
		msgAdapter = new SearchAdapter(this,R.layout.item_subscribe_adapter);
		listView.setAdapter(msgAdapter);
		ediSearch = (SearchClearEditText)findViewById(R.id.edi_search);
		ediSearch.setHint("输入要查询的消息");
		tvCancle = (TextView) findViewById(R.id.tvCanale1);
		tvNoMsg = (TextView)findViewById(R.id.tvNoMsg);
		mdb= new MessageDBManager();
		// A snapshot taken once; messages that arrive while this screen is open are not searched.
		sListArr = mdb.getSubscriptLastMsgList();
	}
	
	private void initListener() {
		/**
		 * 取消
		 */
		tvCancle.setOnClickListener(onClick);
		/**
		 * 搜索
		 */
		ediSearch.addTextChangedListener(textWatcher);
	}
	
	/**
	 * 搜索动作
	 * @param keyStr 关键词
	 */
	private void search(String keyStr) {
		// The list is cleared first, so an empty keyword shows no rows. The match is
		// case-sensitive and runs against the raw stored content, which is the JSON string, so a
		// keyword can match text outside the shown preview.
		searchArr.clear();
		if (!TextUtils.isEmpty(keyStr)) {
			for (UserLastMsg info : sListArr) {
				if (info.getNickName().contains(keyStr) || info.getContent().contains(keyStr)) {
					searchArr.add(info);
				}
			}
			msgAdapter.notifyDataSetChanged();
		}else {
			msgAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 输入监听
	 */
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			// Runs on every edit, on the UI thread, scanning the whole snapshot each time.
			search(text.toString());
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * 监听
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tvCanale1) {
				finish();
			}
		}
	};
	
	
	public class SearchAdapter extends ArrayAdapter<SubscriptionEntity> implements SectionIndexer {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.morenquntouxiang).cacheOnDisk(true)
				.cacheInMemory(true).build();
		
		public SearchAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public int getCount() {
			// The row count comes from searchArr, so notifyDataSetChanged in search is enough to
			// show new results.
			return searchArr.size();
		}

		@Override
		public SubscriptionEntity getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserLastMsg mall = searchArr.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SubscribeSearchActivity.this).inflate(R.layout.item_subscribe_adapter, null);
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
			
			if(mall.getPriority()>0){
				holder.rlContent.setSelected(true);
			}else{
				holder.rlContent.setSelected(false);
			}
			
			// Renders a row with the same priority, preview-text and badge rules as the
			// subscription list's adapter.
			SubscriptionEntity sEntity = JsonParser.parse(mall.getContent(), SubscriptionEntity.class);
			if(sEntity != null){
				ImageLoader.getInstance().displayImage(URL.getFileUrl(sEntity.getSubscript().getImgpath()), holder.ivIcon, options);
				holder.tvTitle.setText(sEntity.getSubscript().getSubname());
				String cont = "";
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
				holder.tvTime.setText(DateUtil.getDistanceTimeForList(Long.parseLong(mall.getTime() ) ));
				
			}
			searchArr.get(position).getNewCount();
			if(searchArr.get(position).getNewCount()==0){
				holder.tvNewCount.setVisibility(View.GONE);
			}else{
				holder.tvNewCount.setVisibility(View.VISIBLE);
			}
			holder.tvNewCount.setNotifiText(searchArr.get(position).getNewCount());
			return convertView;
		}

		class ViewHolder {
			RelativeLayout rlContent;
			ImageView ivIcon;
			TextView tvTitle;
			TextView tvContent;
			TextView tvTime;
			CircleTextView ivCount;
			CircleTextView tvNewCount;
		}
		
		private SparseIntArray sectionOfPosition;
		private MyFilter myFilter;
		private boolean notiyfyByFilter;
		
		/**
		 * Reads the maps that getSections fills, so these lookups depend on getSections having run
		 * first.
		 */
		@Override
		public int getPositionForSection(int sectionIndex) {
			return positionOfSection.get(sectionIndex);
		}

		@Override
		public int getSectionForPosition(int position) {
			return sectionOfPosition.get(position);
		}

		private SparseIntArray positionOfSection;
		@Override
		public Object[] getSections() {
			// Position 0 always opens section 0 under the first fixed label. From position 1 on, a
			// new section starts whenever an item's subname differs from the latest label. For
			// subnames x, A, A, B the labels become the fixed label, A and B; A maps to position 1
			// and B to position 3, and positions 0 to 3 map to sections 0, 1, 1 and 2.
			positionOfSection = new SparseIntArray(); 
			sectionOfPosition = new SparseIntArray();
			int count = getCount();
			list = new ArrayList<String>();
			list.add("搜");
			positionOfSection.put(0, 0);
			sectionOfPosition.put(0, 0);
			for (int i = 1; i < count; i++) {				
				String letter=getItem(i).getSubscript().getSubname();
				int section = list.size() - 1;
				if(list.get(section) != null && !(list.get(section)).equals(letter) ){
					list.add(letter);				
					section++;
					positionOfSection.put(section, i);
					}
				sectionOfPosition.put(i, section);
			}
			return list.toArray(new String[list.size()]); 
		}

		@Override
		public Filter getFilter() {
			// The filter is created lazily on first use and keeps the sListArr reference from that
			// moment.
			if (myFilter ==null) {
				myFilter = new MyFilter(sListArr);
			}
			return myFilter;
		}
		
		private class MyFilter extends Filter {
			List<UserLastMsg> mOriginalList = null;  
			public MyFilter(List<UserLastMsg> myList){  
				this.mOriginalList=myList;  
			}
			@Override
			protected synchronized FilterResults performFiltering(CharSequence cs){
				FilterResults filterResults = new FilterResults();
				if(mOriginalList ==null){
				    mOriginalList = new ArrayList<UserLastMsg>();
				}
					return filterResults;
			}

			@Override
			protected synchronized void publishResults(CharSequence constraint,FilterResults results){
			}

		}
		
	}

}
