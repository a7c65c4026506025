/*
 * Shows a paged list of server-supplied entries. Each NewSecendFriend carries a roster of
 * ManKeepUser, and every roster member becomes one row. getList fetches a page in the background
 * and appends the entries to friends. It flattens their rosters into users, and each user records
 * the index of its entry in friends. The adapter draws one row per user, pairing that entry's
 * name, badge and avatar with the user's own. Pull-to-refresh reloads page 1, and load-more asks
 * for pageNum + 1.
 */
package com.garnovia.lawchat.buisness.mankeep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.model.entity.mankeep.NewSecendFriend;
import com.garnovia.lawchat.model.entity.user.ManKeepUser;
import com.garnovia.lawchat.net.request.RequestRecommend;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 好友圈--新的朋友 列表
 */
public class FriendCircleNewFrienListActivity extends BaseActivity {

	private RefreshLayout refressLayout;
	private ListView lvListView;
	private MAdapter mAdapter;
	/**
	 * The last page that came back with data; it is only advanced in onPostExecute.
	 */
	private int pageNum = 1;
	DisplayImageOptions optionHead;

	/**
	 * Rows find their entry by index into this list, so it must be cleared and appended in step
	 * with users.
	 */
	ArrayList<NewSecendFriend> friends = new ArrayList<NewSecendFriend>();
	/**
	 * One element per roster member across all loaded entries; its size is the row count.
	 */
	ArrayList<ManKeepUser> users = new ArrayList<ManKeepUser>();

	/**
	 * The nick name only builds the title. The screen is started for a result with request code 0.
	 */
	public static void invoke(Activity from, String nickName) {
		Intent i = new Intent(from, FriendCircleNewFrienListActivity.class);
		i.putExtra("nickName", nickName);
		from.startActivityForResult(i, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_circle_new_frien_list);
		setTitle(getIntent().getStringExtra("nickName") + "的好友");

		refressLayout = (RefreshLayout) findViewById(R.id.refressLayout);
		lvListView = (ListView) findViewById(R.id.lvListView);

		mAdapter = new MAdapter();
		lvListView.setAdapter(mAdapter);

		// Loads the first page right away; a successful page-1 reply replaces whatever was listed.
		getList(1);
		refressLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			public void onRefresh() {
				getList(1);
			}
		});
		refressLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			public void onLoad() {
				// If that page comes back empty or fails, pageNum stays the same, so the next load
				// asks for the same page again.
				getList(pageNum + 1);
			}
		});
	}

	public class MAdapter extends BaseAdapter {

		MAdapter() {
			// Builds rounded-corner avatar options with a 10 dp radius converted to pixels for
			// this screen.
			optionHead = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
					.showImageForEmptyUri(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(FriendCircleNewFrienListActivity.this,10))).build();
		}


		public final class ViewHolder {
			public ViewHolder(View convertView) {
				tvNameAndJob = (TextView) convertView.findViewById(R.id.tvNameAndJob);
				ivRZ = (ImageView) convertView.findViewById(R.id.ivRZ);
				rlNewFriend = (RelativeLayout) convertView.findViewById(R.id.rlNewFriend);
				ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
				ivUser1 = (CircleImageView) convertView.findViewById(R.id.ivUser1);
				ivRR = (ImageView) convertView.findViewById(R.id.ivRR);
				ivUser2 = (CircleImageView) convertView.findViewById(R.id.ivUser2);
				tvName = (TextView) convertView.findViewById(R.id.tvName);
				tvJob = (TextView) convertView.findViewById(R.id.tvJob);
				line = convertView.findViewById(R.id.line);
			}

			private TextView tvNameAndJob;
			private ImageView ivRZ;
			private RelativeLayout rlNewFriend;
			private ImageView ivArrow;
			private CircleImageView ivUser1;
			private ImageView ivRR;
			private CircleImageView ivUser2;
			private TextView tvName;
			private TextView tvJob;
			View line;
		}

		@Override
		public int getCount() {
			return users.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final ManKeepUser person = users.get(position);
			ViewHolder holder;
			// Inflates and tags a new row only when there is no recycled view; otherwise it reuses
			// the holder stored in the tag.
			if (convertView == null) {
				convertView = View.inflate(FriendCircleNewFrienListActivity.this, R.layout.item_friendcircile_new_friend,
						null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// person.getPosition() picks the owning entry. For example, an entry at index 2 with
			// three roster members gives three rows that all show entry 2's nickname and industry.
			holder.tvNameAndJob.setText(
					friends.get(person.getPosition()).getNickname() + "." + friends.get(person.getPosition()).getRealindustry());
			// The badge is visible only for certificate status 1 and is hidden otherwise, so a
			// recycled row never keeps a stale badge.
			holder.ivRZ.setVisibility(friends.get(person.getPosition()).getCertificateStatus() == 1 ? View.VISIBLE : View.GONE);
			ImageLoader.getInstance().displayImage(URL.getFileUrl(friends.get(person.getPosition()).getHeadpath()), holder.ivUser1);
			ImageLoader.getInstance().displayImage(URL.getFileUrl(person.getHeadPath()), holder.ivUser2);
			holder.tvName.setText(person.getNickname());
			// Visibility is set on both branches because a recycled row may still have the job
			// hidden from an earlier item.
			if(TextUtils.isEmpty(person.getRealindustry()))
			{
				holder.tvJob.setVisibility(View.GONE);
			}
			else {
				holder.tvJob.setVisibility(View.VISIBLE);
				holder.tvJob.setText(person.getRealindustry());
			}
			// The listener is replaced on every bind, so a recycled row opens the person it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HomePageInfoActivity.invode(FriendCircleNewFrienListActivity.this, person.getUsername(),person.getNickname(),0,null);
				}
			});
			return convertView;
		}

	}

	public void getList(final int page) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable serializable, String sError) {
				NewSecendFriend.NewSecendFriendResult result = (NewSecendFriend.NewSecendFriendResult) serializable;
				// Only a successful, non-empty reply changes pageNum or the lists. Any other reply
				// just stops the refresh spinner below.
				if(result.getStatus() == 0&&result.getData()!=null&&result.getData().size()>0) {
					pageNum = page;
					if(page == 1)
					{
						friends.clear();
						users.clear();
					}
					friends.addAll(result.getData());
					// A page with fewer than 10 entries turns load-more off, and 10 or more turns
					// it on.
					if(result.getData().size()<10)
						refressLayout.setLoadingMore(false);
					else
						refressLayout.setLoadingMore(true);
					// each user remembers the index of the friend entry it belongs to
					int i = friends.size() - result.getData().size();
					for(NewSecendFriend friend : result.getData()) {
						// An entry with an empty roster adds no rows but still advances i, so
						// later indices stay aligned.
						for(ManKeepUser person : friend.getRosters())
						{
							person.setPosition(i);
							users.add(person);
						}
						i++;
					}
					mAdapter.notifyDataSetChanged();
				}
				// Runs after every reply, including failures, so the spinner never stays on.
				refressLayout.setRefreshing(false);
			}

			@Override
			public Serializable doInBackground(String sError) {
				// Sends the current user's username and the page number as a string.
				return RequestRecommend.getInstance().findNewFriend(BaseApplication.getUserInfo().getUsername(), ""+page);
			}
		});
	}
}
