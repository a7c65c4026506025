/*
 * Shows a letter-indexed list of countries read from the country_codes string array and returns
 * the chosen name to the caller. getDateList wraps each string in a MediaHomePageDetails, and
 * sortMedia gives each one an index letter, sorts them, marks group headers and copies the result
 * into the shared data list. The adapter and the click listeners all read that list. The SideBar
 * jumps through the adapter's getPositionForSection, and an overlay shows the touched letter until
 * a timer hides it.
 */
package com.garnovia.lawchat.buisness.logreg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.contacts.subscriber.MediaSearchActivity;
import com.garnovia.lawchat.model.entity.media.MediaHomePageDetailsResult.MediaHomePageDetails;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.CharacterParser;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchat.widget.SideBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RegisterCountryActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener{

	private RelativeLayout llFather, rlBack, rlTopTitle;
	private LinearLayout layout_find, llSearch;
	
	private ListView listView;
	private SideBar sideBar;
	private TextView overlay;
	private MediaListAdapter mAdapter;
	
	/**
	 * Shared by the adapter, the item click listener and the search launcher; sortMedia replaces
	 * its contents, so list positions index straight into it.
	 */
	private List<MediaHomePageDetails> data = new ArrayList<>();
	/**
	 * Every timer started by onTouchUP is kept here so later releases can cancel earlier ones.
	 */
	ArrayList<CountDownTimer> arrC = new ArrayList<>();
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_country);
		context = this;
		initViews();
		initListener();
	}
	
	@Override
	public void onTouchingLetterChanged(String s) {
		// 该字母首次出现的位置
		int position = mAdapter.getPositionForSection(s.charAt(0));
		// getPositionForSection returns -1 when no entry has that letter; the list then stays put
		// and the overlay is not shown. The overlay shows only the first character of the letter
		// string.
		if (position != (-1)) {
			listView.setSelection(position);
			if (s != null) {
				overlay.setText(s.substring(0,1));
				overlay.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onTouchUP() {
		// Each release schedules hiding the overlay one second later; the loop below cancels every
		// earlier timer first, so the overlay hides one second after the latest release rather
		// than at an earlier deadline.
		CountDownTimer cd = new CountDownTimer(1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				overlay.setVisibility(View.GONE);
			}
		};
		for (CountDownTimer countDownTimer : arrC) {
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
		}
		cd.start();
		arrC.add(cd);
	}
	
	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_sub);
		llSearch = (LinearLayout) findViewById(R.id.ll_sub_search);
		llFather = (RelativeLayout) findViewById(R.id.father_title);
		rlBack = (RelativeLayout) findViewById(R.id.rl_sub_back);
		sideBar = (SideBar)findViewById(R.id.media_list_sidebar);
		overlay = (TextView)findViewById(R.id.overlay);
		rlTopTitle = (RelativeLayout) findViewById(R.id.rl_sub_top_title);
		mAdapter = new MediaListAdapter();
		listView.setAdapter(mAdapter);
		// Runs after the adapter is attached because sortMedia ends with notifyDataSetChanged on
		// mAdapter.
		getDateList();
	}
	
	private void initListener() {
		llSearch.setOnClickListener(onClick);
		rlBack.setOnClickListener(onClick);
		listView.setOnItemClickListener(onItemListener);
		sideBar.setOnTouchingLetterChangedListener(this);
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_sub_back:// 后退
				finish();
				break;
			case R.id.ll_sub_search:// 搜索
				// Hands the full sorted list to the search screen with request code 41.
				MediaSearchActivity.invoke(RegisterCountryActivity.this, data, 41);
				break;
			}
		}
	};
	
	AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes data directly because the adapter renders data in the same order;
			// the chosen country name goes back to the caller under the "registercountry" extra.
			MediaHomePageDetails mhp = data.get(position);
			if(mhp == null){
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("registercountry", mhp.getSubname());
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private void getDateList() {
		String [] country = getResources().getStringArray(R.array.country_codes);
		// This local list shadows the field, and sortMedia later copies it into the field; an
		// empty array returns early and leaves the field and the list untouched.
		List<MediaHomePageDetails> data = new ArrayList<>();
		if (country != null && country.length > 0) {
			for (int i = 0; i < country.length; i++) {
				MediaHomePageDetails subData = new MediaHomePageDetails();
				subData.setSubname(country[i]);
				data.add(subData);
			}
		}
		if (data == null || data.size() <= 0) {
			return;
		}
		sortMedia(data);
	}
	
	/**
	 * "#" entries sort after all letters. Entries with an empty key sort before all others.
	 */
	private class PinyinComparator implements Comparator<MediaHomePageDetails> {//根据拼音进行排序

		@Override
		public int compare(MediaHomePageDetails o1, MediaHomePageDetails o2) {
			// Keys are the index letters set by sortMedia; entries it skipped have no key and land
			// first under the rule above. Example: "C" against "#" returns -1, and "C" against "B"
			// returns a positive value through compareTo.
			String lhs = o1.getFristStr();
			String rhs = o2.getFristStr();
			if(TextUtils.isEmpty(lhs) || TextUtils.isEmpty(rhs)){
				return TextUtils.isEmpty(lhs) ? (TextUtils.isEmpty(rhs) ? 0 : -1) : 1;
			}
			if (lhs.equals(rhs)) {
				return 0;
			} else if (lhs.equals("#")) {
				return 1;
			} else if (rhs.equals("#")) { 
				return -1;
			} else {
				return lhs.compareTo(rhs);
			}
		}

	}

	private void sortMedia(List<MediaHomePageDetails> listData) {
		if(listData==null){
			return;
		}
		
		MediaHomePageDetails subData;
		Iterator<MediaHomePageDetails> local_data_it = listData.iterator();
		while (local_data_it.hasNext()) {
			subData = local_data_it.next();
			if (subData != null && !TextUtils.isEmpty(subData.getSubname())) {
				// Only the first character is used. Its uppercase form is stored as the pinyin
				// name, then CharacterParser converts it and the first letter of that result
				// becomes the index key, so "China" gives "C". Anything that is not an ASCII
				// letter after conversion is filed under "#".
				String local_name = subData.getSubname().substring(0, 1).toUpperCase();
				if (!TextUtils.isEmpty(local_name)) {
					subData.setPinyinName(local_name);
					local_name = CharacterParser.getInstance().convert(local_name).substring(0, 1).toUpperCase();
					if (local_name.matches("[a-zA-Z]")) {
						subData.setFristStr(local_name);
					} else {
						subData.setFristStr("#");
					}
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(listData, new PinyinComparator());
		// 每组首字母的第一项显示标题
		MediaHomePageDetails previous = null;
		local_data_it = listData.iterator();
		while (local_data_it.hasNext()) {
			subData = local_data_it.next();
			// && binds tighter than ||, so the first entry always gets a header. A later entry
			// gets one only when both keys are non-empty and differ from the previous entry's key.
			// Example: Albania, Algeria, Brazil marks Albania and Brazil.
			if (previous == null || !TextUtils.isEmpty(previous.getFristStr())
					&& !TextUtils.isEmpty(subData.getFristStr())
					&& !previous.getFristStr().equals(subData.getFristStr())) {
				subData.setShowFirstAsIntitle(true);
			}
			previous = subData;
		}
		// Clearing and refilling keeps the same list object the adapter reads, so
		// notifyDataSetChanged is enough to redraw.
		data.clear();
		data.addAll(listData);
		mAdapter.notifyDataSetChanged();
	}
	
	class MediaListAdapter extends BaseAdapter implements SectionIndexer{

		/**
		 * Every image slot shows default_image while loading, on failure or when the URI is empty;
		 * loaded images are cached in memory and on disk.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.showImageOnLoading(R.drawable.default_image).build();
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getPositionForSection(int section) {
			// Linear scan that returns the first entry whose key starts with the requested
			// character, so a jump lands on the group's header row. A section of 9734 returns 0 as
			// soon as a non-empty key is reached.
			for (int i = 0, len = getCount(); i < len; i++) {
				String sortStr = data.get(i).getFristStr();
				if (sortStr.length() > 0) {
					char firstChar = sortStr.toUpperCase().charAt(0);
					if (section == 9734) {
						return 0;
					} else if (firstChar == section) {
						return i;
					}
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Returns the first character of the stored pinyin name as the section value.
			return data.get(position).getPinyinName().charAt(0);
		}

		@Override
		public Object[] getSections() {
			return null;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a new view is inflated and given a ViewHolder only when none is
			// passed in; otherwise the holder stored in the tag is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(RegisterCountryActivity.this).inflate(R.layout.item_sub_country_list, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MediaHomePageDetails subData = data.get(position);
			if (subData == null) {
			} else  {
				// Only the entry that sortMedia flagged as first of its group shows the letter
				// header. Visibility is set in both branches because a recycled row may still
				// carry a visible header.
				if (subData.isShowFirstAsIntitle()) {
					viewHolder.tvTitle.setVisibility(View.VISIBLE);
					viewHolder.tvTitle.setText(subData.getFristStr());
				} else
					viewHolder.tvTitle.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(URL.getFileUrl(subData.getSubimgpath()),viewHolder.ivIcon, options);
				viewHolder.tvName.setText(subData.getSubname());
			}
			return convertView;
		}

	}
	
	/**
	 * Caches a row's title, name and icon views so getView avoids repeated findViewById calls.
	 */
	class ViewHolder {
		public TextView tvTitle;
		public TextView tvName ;
		private CircleImageView ivIcon;

		public ViewHolder(View convertView) {
			tvTitle = (TextView) convertView.findViewById(R.id.media_list_title_tv);
			tvName = (TextView) convertView.findViewById(R.id.media_list_name_tv);
			ivIcon = (CircleImageView) convertView.findViewById(R.id.media_list_image);
		}

	} 
	
}
