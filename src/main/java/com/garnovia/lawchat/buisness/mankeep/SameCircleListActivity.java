/*
 * Shows a paged list of circles shared with another user, under a title built from the nickname
 * passed to invoke. onCreate reads the extras, wires pull-to-refresh to reload page 1 and
 * load-more to request pageNum + 1, then starts the first load itself. findSameCircle runs
 * RequestRecommend.findSameCircle through putAsyncTask and, on a successful non-empty reply, fills
 * the list field that ContactsAdapter renders. Each row shows the circle's image, name, member and
 * active counts and an optional tag, and a tap opens GlobleOrLifeCircleDetailsActivity with
 * arguments chosen by the circle's category.
 */
package com.garnovia.lawchat.buisness.mankeep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.net.request.RequestRecommend;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能描述：我和 XXX的共同圈子
 * 
 */
public class SameCircleListActivity extends BaseActivity {
	private RefreshLayout refreshLayout;
	private ListView listView;
	ContactsAdapter mAdapter;
	private String userName;
	private String nickName;
	/**
	 * Last page that came back with status 0 and at least one item; it starts at 1, and load-more
	 * asks for the page after it, so a failed or empty reply leaves it unchanged and the same page
	 * is asked for again next time.
	 */
	private int pageNum = 1;
	/**
	 * Rows shared by findSameCircle, which writes them, and ContactsAdapter, which reads them;
	 * each write must be followed by notifyDataSetChanged so the ListView sees the new count.
	 */
	private List<CircleContactsEntity.CircleItem> list = new ArrayList<CircleContactsEntity.CircleItem>();

	public static void invoke(Activity activity, String userName,
			String nickName) {
		Intent intent = new Intent(activity, SameCircleListActivity.class);
		intent.putExtra("userName", userName);
		intent.putExtra("nickName", nickName);
		// Uses request code 0, and the extra keys must match the ones onCreate reads back.
		activity.startActivityForResult(intent, 0);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_same_circle_list);
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		listView = (ListView) findViewById(R.id.listView);
		mAdapter = new ContactsAdapter();
		listView.setAdapter(mAdapter);
		userName = getIntent().getStringExtra("userName");
		nickName = getIntent().getStringExtra("nickName");
		setTitle("我和" + nickName + "的共同圈子");
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				findSameCircle(userName, 1);
			}
		});

		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				findSameCircle(userName, pageNum + 1);
			}

		});
		// The first load is not started by a swipe, so the indicator is turned on by hand here;
		// onPostExecute turns it off.
		refreshLayout.setRefreshing(true);
		findSameCircle(userName, 1);
	}

	private void findSameCircle(final String userName, final int page) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String callBackID) {
				return RequestRecommend.getInstance().findSameCircle(userName,
						page + "");
			}

			@Override
			public void onPostExecute(Serializable result, String callBackID) {
				CircleContactsEntity entity = (CircleContactsEntity) result;
				// Only status 0 with at least one item changes rows or paging; any other reply
				// just clears the indicator, so an empty or failed page 1 keeps the rows already
				// shown.
				if (entity.getStatus() == 0 && entity.getData() != null
						&& entity.getData().size() > 0) {
					// Page 1, as after a pull-to-refresh, replaces the rows; later pages are
					// appended after the ones already shown.
					if (page == 1) {
						list.clear();
					}
					list.addAll(entity.getData());
					mAdapter.notifyDataSetChanged();
					pageNum = page;
					// 10 serves as the page size here: a reply of 7 items is taken as the last
					// page and passes false to setLoadingMore, while a full page of 10 passes true
					// so another load can follow.
					if (entity.getData().size() < 10) {
						refreshLayout.setLoadingMore(false);
					} else {
						refreshLayout.setLoadingMore(true);
					}
				}
				// Runs after every reply, so the indicator is also cleared when the request failed
				// or returned nothing.
				refreshLayout.setRefreshing(false);
			}
		});
	}

	public class ContactsAdapter extends BaseAdapter {
		/**
		 * Options used for every row image: cached on disk and in memory, the default head
		 * drawable shown for an empty path or a failed load, and corners rounded by 10dp converted
		 * to pixels for this activity's screen.
		 */
		DisplayImageOptions optionHead = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.morentouxiang)
				.showImageOnFail(R.drawable.morentouxiang)
				.displayer(
						new RoundedBitmapDisplayer(DensityUtil.dip2px(
								SameCircleListActivity.this, 10))).build();

		ContactsAdapter() {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; nothing in this class reads item ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CircleContactsEntity.CircleItem person = list.get(position);
			ViewHolder holder;
			// A recycled row reuses the ViewHolder kept in its tag, so every view set below must
			// be set in both states, or values from an earlier row would show through.
			if (convertView == null) {
				convertView = View.inflate(SameCircleListActivity.this,
						R.layout.item_circle_contacts, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The group header with the first letter is shown only on rows flagged by
			// isShowFirstAscInTitle; its text is set either way.
			if (person.isShowFirstAscInTitle()) {
				holder.llGroup.setVisibility(View.VISIBLE);
			} else {
				holder.llGroup.setVisibility(View.GONE);
			}
			holder.tvGroup.setText(person.getFirstAsc());
			ImageLoader.getInstance().displayImage(
					URL.getFileUrl(person.getImagepath()), holder.ivHeader,
					optionHead);
			holder.tvCircleName.setText(person.getThemename());
			holder.tvAdd.setText(person.getUsercount() + "人加入");
			holder.tvActive.setText(person.getActivecount() + "人活跃");
			// isAttention 1 shows a bg_blue_0db tag reading 创, 2 shows a bg_blue tag reading 加,
			// and any other value hides the tag.
			if (person.getIsAttention() == 1) {
				holder.tvCategory.setVisibility(View.VISIBLE);
				holder.tvCategory.setBackgroundColor(getResources().getColor(
						R.color.bg_blue_0db));
				holder.tvCategory.setText("创");
			} else if (person.getIsAttention() == 2) {
				holder.tvCategory.setVisibility(View.VISIBLE);
				holder.tvCategory.setBackgroundColor(getResources().getColor(
						R.color.bg_blue));
				holder.tvCategory.setText("加");
			} else {
				holder.tvCategory.setVisibility(View.GONE);
			}
			holder.rlContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Category 1 opens the details screen with 1 and 1, categories 2 and 3 pass
					// 300 with the category number, and any other category makes the tap do
					// nothing.
					switch (person.getCategory()) {
					case 1:
						GlobleOrLifeCircleDetailsActivity.invoke(
								SameCircleListActivity.this, 1, 1,
								person);
						break;
					case 2:
						GlobleOrLifeCircleDetailsActivity.invoke(
								SameCircleListActivity.this, 300, 2,
								person);
						break;
					case 3:
						GlobleOrLifeCircleDetailsActivity.invoke(
								SameCircleListActivity.this, 300, 3,
								person);
						break;
					default:
						break;
					}
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's child views, looked up once when the row is inflated and reused on each
		 * later bind.
		 */
		public final class ViewHolder {
			LinearLayout llGroup;
			TextView tvGroup;
			RelativeLayout rlContent;
			ImageView ivHeader;
			TextView tvCircleName;
			TextView tvCategory;
			View line;
			TextView tvAdd;
			TextView tvActive;

			public ViewHolder(View view) {
				llGroup = (LinearLayout) view.findViewById(R.id.llPersonGroup);
				tvGroup = (TextView) view.findViewById(R.id.tvPersonGroup);
				rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);
				ivHeader = (ImageView) view.findViewById(R.id.ivHeader);
				tvCircleName = (TextView) view.findViewById(R.id.tvCircleName);
				tvCategory = (TextView) view.findViewById(R.id.tvCategory);
				tvAdd = (TextView) view.findViewById(R.id.tvAdd);
				tvActive = (TextView) view.findViewById(R.id.tvActive);
				line = view.findViewById(R.id.line);
			}
		}
	}
}
