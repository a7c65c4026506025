/*
 * Shows the user's followed subscription accounts as a list grouped by letter, with a letter side
 * bar. Loading starts in initViews: a background request fills data through sortMedia. sortMedia
 * keys each entry by the first letter of its converted name, sorts by that key and flags the first
 * entry of each group for a header. MediaListAdapter draws straight from data, and the side bar
 * jumps to a letter through getPositionForSection while an overlay briefly shows it. Row clicks
 * open a chat with the account, and the search screens can trigger a reload through
 * onActivityResult.
 */
package com.garnovia.lawchat.buisness.contacts.subscriber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.model.entity.media.MediaHomePageDetailsResult;
import com.garnovia.lawchat.model.entity.media.MyAttentionMediaResult;
import com.garnovia.lawchat.model.entity.msg.SubscriptionEntity;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.net.request.RequestMedia;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CharacterParser;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchat.widget.SideBar;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubscriberActivity extends BaseActivity implements
		SideBar.OnTouchingLetterChangedListener {

	private RelativeLayout llFather;
	private RelativeLayout noEmptyLayout;
	private RelativeLayout emptyLayout;

	private Context context;
	private RelativeLayout rlBack/* 返回键 */,rlTopTitle;
	private LinearLayout llSearch;

	private ListView listView;

	private LinearLayout layout_find;

	private MediaListAdapter mAdapter;
	private SideBar sideBar;
	private TextView overlay;// 显示字母
	/**
	 * Backing list for MediaListAdapter, the item click handler and the search screen. sortMedia
	 * changes its contents in place, so the adapter, which keeps no copy, sees every reload.
	 */
	private List<MediaHomePageDetailsResult.MediaHomePageDetails> data = new ArrayList<MediaHomePageDetailsResult.MediaHomePageDetails>();


	private String strHint = "搜索自媒体号";
	private boolean FLAG_NEW_LISTVIEW;// 是否更新list

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscriber);
		context = this;
		initViews();
		initListener();
	}

	private void initViews() {
		layout_find = (LinearLayout) findViewById(R.id.find_media_layout);
		listView = (ListView) findViewById(R.id.lv_sub);
		llSearch = (LinearLayout) findViewById(R.id.ll_sub_search);
		llFather = (RelativeLayout)findViewById(R.id.father_title);
		rlBack = (RelativeLayout) findViewById(R.id.rl_sub_back);
		sideBar = (SideBar) findViewById(R.id.media_list_sidebar);
		overlay = (TextView) findViewById(R.id.overlay);
		rlTopTitle=(RelativeLayout)findViewById(R.id.rl_sub_top_title);
		noEmptyLayout=(RelativeLayout)findViewById(R.id.sub_no_empty_layout);
		emptyLayout=(RelativeLayout)findViewById(R.id.sub_empty_layout);
		// The adapter is attached before the request starts, so notifyDataSetChanged in sortMedia
		// updates a list that is already bound.
		mAdapter = new MediaListAdapter();
		listView.setAdapter(mAdapter);
		// The find layout stays visible until a result arrives, and onPostExecute hides it
		// whatever the status.
		layout_find.setVisibility(View.VISIBLE);

		getMyAttentionMediaList(BaseApplication.getUserInfo()
				.getUserRelativeName());

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the list only for request code 0 with a true "sub_fresh" extra. The search
		// screens here are started with 0 (40 and 41 are their type), and the author page hands
		// sub_fresh back through ActivityManager.goBackTo, which also passes 0.
		if (requestCode == 0 && data != null && data.getBooleanExtra("sub_fresh",false)) {
			Logger.e(this,"订阅号有操作更新==="+data.getBooleanExtra("sub_fresh",false));
			getMyAttentionMediaList(BaseApplication.getUserInfo()
					.getUserRelativeName());
		}
	}


	private void initListener() {
		llSearch.setOnClickListener(onClick);
		rlBack.setOnClickListener(onClick);
		listView.setOnItemClickListener(onItemListener);
		sideBar.setOnTouchingLetterChangedListener(this);// 给listview设置联动监听器
		findViewById(R.id.add_media_iv).setOnClickListener(onClick);

	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_sub_back:
					finish();
					break;
				case R.id.ll_sub_search:// 搜索
					// The search screen gets the current data list. The add button opens the same
					// screen without a list.
					MediaSearchActivity.invoke(SubscriberActivity.this, data,41);
					break;
				case R.id.add_media_iv:
					MediaSearchActivity.invoke(SubscriberActivity.this,
							40);
					break;
				default:
					break;
			}

		}
	};

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

			ToastUtil.show("search--" + s);
			if (s != null && s.length() > 0) {
				FLAG_NEW_LISTVIEW = true;
			} else {
				FLAG_NEW_LISTVIEW = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The click position is used directly as an index into data, the same list the adapter
			// draws from. A null entry is ignored.
			MediaHomePageDetailsResult.MediaHomePageDetails item = data
					.get(position);
			if (item == null) {
				return;
			}
			UserLastMsg userLastMsg=new UserLastMsg();
			userLastMsg.setUserName(item.getSubname());
			// The chat opens as user type 8, with a Subscript built from the account's image path,
			// name and id.
			userLastMsg.setUserType(8);
			SubscriptionEntity.Subscript subscript=new SubscriptionEntity.Subscript();
			subscript.setImgpath(item.getSubimgpath());
			subscript.setSubname(item.getSubname());
			subscript.setSubId(item.getSub_id());
			userLastMsg.setSubscript(subscript);
			ChatActivity.invokeSub(SubscriberActivity.this, userLastMsg,"isItemFriend");
		}
	};

	/* 订阅号列表 */

	private void getMyAttentionMediaList(final String username) {
		// doInBackground fetches the list for username, passing 0 and 1000, and onPostExecute uses
		// the result to update the views.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String flag) {
				MyAttentionMediaResult myAttentionMedia = (MyAttentionMediaResult) result;
				layout_find.setVisibility(View.GONE);

				// Only status 0 updates data. Any other status shows the server's info text and
				// leaves data as it was.
				if (myAttentionMedia.getStatus() == 0) {
					List<MediaHomePageDetailsResult.MediaHomePageDetails> entities = myAttentionMedia
							.getWmEntities();
					sortMedia(entities, myAttentionMedia);
				} else {
					ToastUtil.show(myAttentionMedia.getInfo());
				}
				// Runs for both outcomes, so after a failed reload the empty or list view matches
				// whatever the previous load left in data.
				if(data.isEmpty()){
					noEmptyLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}else{
					noEmptyLayout.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
				}

			}

			@Override
			public Serializable doInBackground(String flag) {
				return RequestMedia.getInstance().getMyAttentionMediaList(
						username, 0, 1000);
			}

		});

	}

	/**
	 *
	 * 给list排序
	 *
	 */
	private void sortMedia(
			List<MediaHomePageDetailsResult.MediaHomePageDetails> entities,
			MyAttentionMediaResult myAttentionMediaResult) {
		// A null list clears the screen only when the cursor is 0. With any other cursor, data is
		// left unchanged.
		if (entities == null) {
			if(myAttentionMediaResult.getCursor()==0){
				data.clear();
				mAdapter.notifyDataSetChanged();
			}
			return;
		}

		for (MediaHomePageDetailsResult.MediaHomePageDetails obj : entities) {
			// Entries with no name get no keys here but are still sorted and added to data below.
			// If their key is empty, PinyinComparator puts them first.
			if (obj == null
					|| TextUtils.isEmpty(obj.getSubname())) {
				continue;
			}
			// pinyinName keeps the raw uppercased first character, which getSectionForPosition
			// uses. fristStr holds the grouping key: the first character of the CharacterParser
			// result, uppercased, if it is an ASCII letter, otherwise "#". A converted string
			// starting with "z" gives "Z", and one starting with "3" gives "#".
			String name = obj.getSubname().substring(0, 1).toUpperCase();
			if (TextUtils.isEmpty(name)) {
				continue;
			}
			obj.setPinyinName(name);
			name = CharacterParser.getInstance().convert(name);
			name = name.substring(0, 1).toUpperCase();
			if (name.matches("[a-zA-Z]")) {
				obj.setFristStr(name);
			} else {
				obj.setFristStr("#");
			}
		}

		MediaHomePageDetailsResult.MediaHomePageDetails preValue = null;
		Collections.sort(entities, new PinyinComparator());// 排序

		for (MediaHomePageDetailsResult.MediaHomePageDetails o : entities) {
			// 首项或首字母变化时显示分组标题
			if (preValue == null
					|| !TextUtils.isEmpty(preValue.getFristStr())
					&& !TextUtils.isEmpty(o.getFristStr())
					&& !preValue.getFristStr().equals(o.getFristStr())) {
				// Because && binds tighter than ||, the first entry always gets a header. Later
				// entries get one only when both keys are non-empty and differ. Sorted keys A, A,
				// B, # flag positions 0, 2 and 3.
				o.setShowFirstAsIntitle(true);
			}
			preValue = o;
		}
		// Cleared and refilled rather than reassigned, because the adapter reads this same list
		// object.
		data.clear();
		data.addAll(entities);
		mAdapter.notifyDataSetChanged();
	}



	class MediaListAdapter extends BaseAdapter implements SectionIndexer {
		/**
		 * The default image is shown while loading, when loading fails and for an empty path.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SubscriberActivity.this)
						.inflate(R.layout.item_sub_media_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MediaHomePageDetailsResult.MediaHomePageDetails obj = data
					.get(position);
			if (obj != null) {
				// Only the first entry of a letter group shows the header. Every other row hides
				// it, which also clears a header left on a recycled view.
				if (obj.isShowFirstAsIntitle()) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(obj.getFristStr());
				} else {
					holder.tvTitle.setVisibility(View.GONE);
				}
				// The stored image path goes through URL.getFileUrl before the image is loaded.
				ImageLoader.getInstance().displayImage(
						URL.getFileUrl(obj.getSubimgpath()), holder.ivIcon,
						options);
				holder.tvName.setText(obj.getSubname());
			}

			return convertView;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		/**
		 * Scans data from the top and returns the first index whose key starts with the section
		 * character, or -1 if none does. With keys A, A, B, #, section 'B' (66) gives 2 and '#'
		 * gives 3. A section of 9734 returns 0 as soon as the scan reaches an entry with a
		 * non-empty key.
		 */
		@Override
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = data.get(i).getFristStr();
				if (sortStr != null && sortStr.length() > 0) {
					char firstChar = sortStr.toUpperCase().charAt(0);

					if (section == 9734) {
						return 0;
					}

					if (firstChar == section) {
						return i;
					}
				}
			}
			return -1;
		}

		/**
		 * Returns the raw first character from pinyinName, not the grouping key, so a name that
		 * does not start with a letter gives that character rather than '#'.
		 */
		@Override
		public int getSectionForPosition(int position) {
			return data.get(position).getPinyinName().charAt(0);
		}

	}

	/**
	 * Row views for item_sub_media_list, stored in the row's tag so recycled rows skip the
	 * lookups.
	 */
	class ViewHolder {
		public TextView tvTitle;// 标题
		private CircleImageView ivIcon;
		public TextView tvName;

		public ViewHolder(View rootView) {
			tvTitle = (TextView) rootView.findViewById(R.id.media_list_title_tv);
			tvName = (TextView) rootView.findViewById(R.id.media_list_name_tv);
			ivIcon = (CircleImageView) rootView.findViewById(R.id.media_list_image);
		}

	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// 该字母首次出现的位置
		int position = mAdapter.getPositionForSection(s.charAt(0));
		// -1 means no entry has that letter, and then the list position and the overlay are left
		// as they are.
		if (position != -1) {
			listView.setSelection(position);
			if (s != null) {
				overlay.setText(s.substring(0, 1));
				overlay.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onTouchUP() {
		// Hides the overlay one second after the finger lifts.
		CountDownTimer cdt = new CountDownTimer(1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				overlay.setVisibility(View.GONE);
			}
		};
		// Every earlier timer is cancelled before the new one starts, so a timer from an earlier
		// lift cannot hide the overlay during a later touch.
		for (CountDownTimer arrC1 : arrC) {
			if (arrC1 != null) {
				arrC1.cancel();
			}
		}
		cdt.start();
		arrC.add(cdt);

	}
	/**
	 * Holds every hide timer started by onTouchUP, so the next lift can cancel them.
	 */
	ArrayList<CountDownTimer> arrC = new ArrayList<CountDownTimer>();

	/**
	 *
	 * 给List进行排序
	 *
	 */
	private class PinyinComparator implements
			Comparator<MediaHomePageDetailsResult.MediaHomePageDetails> {

		/**
		 * Letters sort by string order, and "#" sorts after every letter, giving A..Z then #. If
		 * either key is empty, empty keys sort before all others.
		 */
		@Override
		public int compare(
				MediaHomePageDetailsResult.MediaHomePageDetails arg0,
				MediaHomePageDetailsResult.MediaHomePageDetails arg1) {
			String fristStr0 = arg0.getFristStr();
			String fristStr1 = arg1.getFristStr();
			if (TextUtils.isEmpty(fristStr0) || TextUtils.isEmpty(fristStr1)) {
				// An empty key against "B" gives 0 - 1 = -1, so the empty one comes first, and two
				// empty keys give 0.
				return (TextUtils.isEmpty(fristStr0) ? 0 : 1) - (TextUtils.isEmpty(fristStr1) ? 0 : 1);
			}
			if (fristStr0.equals(fristStr1)) {
				return 0;
			}
			if (fristStr0.equals("#")) {
				return 1;
			} else if (fristStr1.equals("#")) {
				return -1;
			} else {
				// Keys set by sortMedia are single uppercase letters here, so compareTo gives
				// alphabetical order: "A" against "C" is negative.
				return fristStr0.compareTo(fristStr1);
			}
		}
	}

}
