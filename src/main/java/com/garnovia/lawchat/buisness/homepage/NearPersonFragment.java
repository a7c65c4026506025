/*
 * Shows a paged list of nearby users, loaded through RequestNear background tasks, and opens a
 * user's home page when a row is tapped. When the view is created it runs selectUserLocal, and
 * that call's completion always chains into selectUser for page 1. The filter fields and
 * pageSelectNum keep the last query, so onLoad can fetch the next page with the same filters.
 * selectUserOne swaps the adapter over to the single-result list alOne and raises CONS_KID_NEW,
 * after which pull-to-refresh only stops the spinner. Row clicks look the user up in nearUsers
 * first and then in alOne, allowing for the optional header row.
 */
package com.garnovia.lawchat.buisness.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.model.entity.near.FindNearUser;
import com.garnovia.lawchat.model.entity.near.NearUserResult;
import com.garnovia.lawchat.model.entity.near.NearUserResult.NearUser;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearPersonFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
	private boolean isFirst = true;
	View.OnClickListener clickListener;
	public RefreshLayout refreshLayout = null;
	public ListView lv = null;
	/**
	 * The adapter is built on this same list object, and the callbacks change it in place, so
	 * clearing or adding here is what the adapter shows.
	 */
	private List<NearUser> nearUsers = new ArrayList<NearUser>();
	/**
	 * Filled only by selectUserOne; onItemClick falls back to it when nearUsers is empty.
	 */
	private List<NearUser> alOne = new ArrayList<NearUser>();
	/**
	 * Next page number for onLoad. selectUser resets it on page 1 and then increments it after
	 * each non-null result.
	 */
	private int pageSelectNum = 1;
	/**
	 * Filter defaults for the first query; each selectUser or selectUserLocal call overwrites
	 * them, and onLoad reuses them.
	 */
	private int sex = 0;
	private int activeTime = 4;
	private int minAge = 10;
	private int maxAge = 60;
	private String interestlabel = "";
	private String myindustry = "";
	private String address = "";
	private boolean isHeader;
	private int mHeight;
	/**
	 * Counts successful selectUserOne results. Once it is positive, onRefresh stops the spinner
	 * without querying.
	 */
	private int CONS_KID_NEW = 0;
	private View headerView;
	private String userName;
	InnerAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_item_near_person, container,
				false);
	}

	/**
	 * Must be set before onViewCreated runs for the listener to fire; it is then called once with
	 * a null view.
	 */
	public void listenViewCreated(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		refreshLayout = (RefreshLayout) view.findViewById(R.id.rlList);
		lv = (ListView) view.findViewById(R.id.listView);
		mAdapter = new InnerAdapter(nearUsers);

		// A header row is added only when the "headerId" argument is positive. It is added before
		// setAdapter, as older ListView versions require, and isHeader records it so click
		// positions can be shifted.
		if (getArguments() != null && getArguments().getInt("headerId") > 0) {
			headerView = View.inflate(getActivity(),
					getArguments().getInt("headerId"), null);
			lv.addHeaderView(headerView);
			isHeader = true;
		}
		lv.setAdapter(mAdapter);

		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		lv.setOnItemClickListener(this);
		if (clickListener != null)
			clickListener.onClick(null);
		final FindNearUser findNearUser = new FindNearUser();
		findNearUser.setLocationX(BaseApplication.longitude);
		findNearUser.setLocationY(BaseApplication.latitude);
		// Starts the initial load chain: selectUserLocal, then selectUser for page 1.
		selectUserLocal(false, userName, pageSelectNum, sex, activeTime,
				minAge, maxAge, interestlabel, myindustry, address);
		refreshLayout.setRefreshing(true);
	}

	public View getHeaderView() {
		return headerView;
	}

	@Override
	public void onPageSelect() {
		if (isFirst) {

			isFirst = false;
		}
		super.onPageSelect();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this exact result code triggers a refresh; any other result is ignored.
		if (resultCode == 189121) {
			onRefresh();
		}
	}

	@Override
	public void onLoad() {
		// Requests page pageSelectNum with the stored filters. For example, after the initial
		// chain pageSelectNum is 2, so the first load-more asks for page 2.
		selectUser(false, userName, pageSelectNum, sex, activeTime, minAge,
				maxAge, interestlabel, myindustry, address);
	}

	@Override
	public void onRefresh() {
		// After selectUserOne has shown its single-result list, refresh does not reload the nearby
		// list.
		if (CONS_KID_NEW > 0) {
			refreshLayout.setRefreshing(false);
		} else {
			selectUser(false, BaseApplication.getUserInfo().getUsername(), 1, 0,
					activeTime, 16, 200, interestlabel, myindustry, address);
		}

	}

	/**
	 * Stores the filters for later onLoad calls, then queries in the background and merges the
	 * result into nearUsers on the UI thread.
	 */
	public void selectUser(boolean select, final String userName, final int page,
			int sex, int activeTime, int minAge, int maxAge,
			String interestlabel, String myindustry, String address) {
		this.userName = userName;
		this.sex = sex;
		this.activeTime = activeTime;
		this.minAge = minAge;
		// A maxAge of 60 is stored as 200, so later pages use the wider range. The request made
		// here still uses the parameter as passed.
		if (maxAge == 60) {
			this.maxAge = 200;
		} else {
			this.maxAge = maxAge;
		}
		this.interestlabel = interestlabel;
		this.myindustry = myindustry;
		this.address = address;
		// Only a first-page query shows the spinner; load-more keeps its own footer state.
		if (page == 1)
			refreshLayout.setRefreshing(true);
		final String nickname = "";
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String uniqueTaskKey) {
				return RequestNear.getInstance().selectUser(userName, page, sex,
						activeTime, minAge, maxAge, interestlabel, myindustry,
						address, nickname);
			}

			@Override
			public void onPostExecute(Serializable result, String uniqueTaskKey) {
				NearUserResult nur = (NearUserResult) result;
				refreshLayout.setRefreshing(false);
				// A non-zero status leaves the list and load-more state as they were; only the
				// spinner is stopped.
				if (nur.getStatus() == 0) {
					List<NearUser> data = nur.getData();
					if (data != null) {
						// Page 1 replaces the list instead of appending. pageSelectNum becomes 1
						// here and then 2 just below.
						if (page == 1) {
							nearUsers.clear();
							pageSelectNum = page;
						}
						alOne.clear();
						pageSelectNum++;
						nearUsers.addAll(data);
						// Fewer than 5 rows is taken as the last page. For example, a page of 3
						// disables load-more, while a page of 5 keeps it on.
						if (data.size() < 5) {
							refreshLayout.setLoadingMore(false);
						} else {
							refreshLayout.setLoadingMore(true);
						}
					} else {
						refreshLayout.setLoadingMore(false);
					}

					// Points the adapter back at nearUsers, which undoes an earlier switch to
					// alOne.
					mAdapter.updateAdapter(nearUsers);
					// When select is true, the list scrolls to the top, offset by the height given
					// to setHeightTop.
					if (select)
						lv.smoothScrollToPositionFromTop(0, mHeight);
				}
			}
		});
	}

	/**
	 * Works like selectUser but calls selectUserLocal, does not advance pageSelectNum, and always
	 * ends by calling selectUser for page 1, whatever the status.
	 */
	public void selectUserLocal(boolean select, final String userName,
			final int page, int sex, int activeTime, int minAge, int maxAge,
			String interestlabel, String myindustry, String address) {
		this.userName = userName;
		this.sex = sex;
		this.activeTime = activeTime;
		this.minAge = minAge;
		if (maxAge == 60) {
			this.maxAge = 200;
		} else {
			this.maxAge = maxAge;
		}
		Logger.i("AAAA", "QQQQQQQQQQQQQQQQQQQQQQ");
		this.interestlabel = interestlabel;
		this.myindustry = myindustry;
		this.address = address;
		refreshLayout.setRefreshing(true);
		final String nickname = "";
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String uniqueTaskKey) {
				return RequestNear.getInstance().selectUserLocal(userName,
						page, sex, activeTime, minAge, maxAge, interestlabel,
						myindustry, address, nickname);
			}

			@Override
			public void onPostExecute(Serializable result, String uniqueTaskKey) {
				NearUserResult nur = (NearUserResult) result;
				refreshLayout.setRefreshing(false);
				if (nur.getStatus() == 0) {
					List<NearUser> data = nur.getData();
					if (data != null) {
						if (page == 1) {
							nearUsers.clear();
							pageSelectNum = page;
						}
						alOne.clear();
						nearUsers.addAll(data);
						if (data.size() < 5) {
							refreshLayout.setLoadingMore(false);
						} else {
							refreshLayout.setLoadingMore(true);
						}
					} else {
						refreshLayout.setLoadingMore(false);
					}

					mAdapter.updateAdapter(nearUsers);
				}
				// Runs even when the status is non-zero. It uses sex 0 and ages 16 to 200, and
				// replaces the filters just stored.
				selectUser(false, BaseApplication.getUserInfo().getUsername(),
						1, 0, activeTime, 16, 200, interestlabel, myindustry,
						address);
			}
		});
	}

	/**
	 * Offset used by smoothScrollToPositionFromTop after a selected search or selectUserOne.
	 */
	public void setHeightTop(int mHeight) {
		this.mHeight = mHeight;
	}

	/**
	 * Replaces the shown list with one result set: it clears nearUsers, fills alOne and binds the
	 * adapter to alOne.
	 */
	public void selectUserOne(final String userName, final int page,
			final int pageSize) {
		refreshLayout.setRefreshing(true);
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String uniqueTaskKey) {
				return RequestNear.getInstance().selectUserOne(userName, page,
						pageSize);
			}

			@Override
			public void onPostExecute(Serializable result, String uniqueTaskKey) {
				NearUserResult nur = (NearUserResult) result;
				refreshLayout.setRefreshing(false);
				if (nur.getStatus() == 0) {
					List<NearUser> data = nur.getData();
					if (data != null) {
						alOne.clear();
						nearUsers.clear();
						alOne.addAll(data);
						// From now on onRefresh no longer queries; see onRefresh.
						CONS_KID_NEW++;
						refreshLayout.setLoadingMore(false);
					}

					// Runs on any status-0 result, even when data is null. In that case alOne
					// keeps its old contents.
					mAdapter.updateAdapter(alOne);
					lv.smoothScrollToPositionFromTop(0, mHeight);
				}
			}
		});
	}

	/**
	 * Replaces nearUsers with page 1 from findLocalForNear, drops the entry that equals a NearUser
	 * carrying the stored user name, then refreshes whatever the status.
	 */
	private void findUserAfterLocalUser(final String roomJID) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String uniqueTaskKey) {
				return RequestNear.getInstance().findLocalForNear(1, roomJID);
			}

			@Override
			public void onPostExecute(Serializable result, String uniqueTaskKey) {
				NearUserResult l_result = (NearUserResult) result;
				if (l_result.getStatus() == 0) {
					List<NearUser> data = l_result.getData();
					if (data != null) {
						nearUsers.clear();
						nearUsers.addAll(data);
						// Notifies without rebinding, so the change shows only while the adapter
						// still points at nearUsers.
						mAdapter.notifyDataSetChanged();
					}
					if (!TextUtils.isEmpty(SharedPreferenceManager
							.getUserName())) {// 移除当前用户
						NearUser user = new NearUser();
						user.getUser().setUsername(
								SharedPreferenceManager.getUserName());
						// List.remove relies on NearUser.equals, so whether a match is found
						// depends on that class.
						nearUsers.remove(user);
					}
					int friendSize = nearUsers.size();
				}
				onRefresh();
			}

		});
	}

	/**
	 * 内部Adapter
	 * 
	 */
	public class InnerAdapter extends BaseAdapter {

		private List<NearUser> listUser;

		/**
		 * The list is kept by reference, so changes the fragment makes to it appear on the next
		 * notify.
		 */
		public InnerAdapter(List<NearUser> listUser) {
			this.listUser = listUser;
		}

		@Override
		public int getCount() {
			return listUser.size();
		}

		/**
		 * Rebinds to another list, for example alOne or nearUsers, and redraws the rows.
		 */
		private void updateAdapter(List<NearUser> listUser) {
			this.listUser = listUser;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.morentouxiang)
				// 设置图片 link 地址 URI（即下面的 imageUri）为空或错误时将显示的图片
				.showImageForEmptyUri(R.drawable.morentouxiang)
				// 设置正在加载中时显示的图片
				.showImageOnLoading(R.drawable.morentouxiang)
				.displayer(new RoundedBitmapDisplayer(5)) // set之后图片圆角
				.cacheInMemory(true)// 设置从内存中读取.
				.cacheOnDisk(true)
				.build();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final NearUser user = listUser.get(position);
			Holder mViewHolder = null;
			
			// Recycled rows reuse their Holder from the tag, which saves repeated view lookups.
			if (null == convertView) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_item_near_person, null);
				mViewHolder = new Holder(convertView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (Holder) convertView.getTag();
			}

			// Any exception while binding is printed and the row is returned partly filled, so one
			// bad record does not stop the list.
			try {
				ImageLoader.getInstance().displayImage(
						URL.getFileUrl(user.getUser().getAvatarfile()),
						mViewHolder.ivHeader, options);

				mViewHolder.tvName.setText(user.getUser().getNickname());
				// 性别+年龄
				String sex = user.getUser().getSex();
				mViewHolder.tvAge.setVisibility(View.GONE);
				// The age badge stays hidden unless sex is non-empty and the age is greater than 0
				// as read by StringUtil.getInt. Only the two matching sex strings set an icon.
				if (!TextUtils.isEmpty(sex)
						&& !TextUtils.isEmpty(user.getUser().getAge())
						&& StringUtil.getInt(user.getUser().getAge()) > 0) {
					if ("男".equals(sex)) {
						mViewHolder.tvAge.setSelected(true);
						mViewHolder.tvAge.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(R.drawable.qz_nan),
								null, null, null);
					} else if ("女".equals(sex)) {
						mViewHolder.tvAge.setSelected(false);
						mViewHolder.tvAge.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(R.drawable.qz_nv),
								null, null, null);
					}
					mViewHolder.tvAge.setText(user.getUser().getAge());
					mViewHolder.tvAge.setVisibility(View.VISIBLE);
				}
				// The outer check uses the girl_level length even for the boy branch, so a level
				// must fall inside both tables to get an icon.
				if (Constant.girl_level.length > user.getUser().getLevel()) {
					if (!TextUtils.isEmpty(sex) && "女".equals(sex)) { // 女
						if (user.getUser().getLevel() < Constant.girl_level.length) {
							mViewHolder.ivLevel
									.setImageResource(Constant.girl_level[user
											.getUser().getLevel()]);
						}
					} else {
						if (user.getUser().getLevel() < Constant.boy_level.length) {
							mViewHolder.ivLevel
									.setImageResource(Constant.boy_level[user
											.getUser().getLevel()]);
						}
					}
				}

				// VIP状态
				mViewHolder.ivLevelVip.setVisibility(View.GONE);
				mViewHolder.tvName.setTextColor(getResources().getColor(
						R.color.text_black));
				// A VIP level above 0 turns the name red and shows the badge; the icon is set only
				// when the level indexes Constant.vip.
				if (user.getUser().getViplevel() > 0) {
					mViewHolder.tvName.setTextColor(getResources().getColor(
							R.color.text_red));
					mViewHolder.ivLevelVip.setVisibility(View.VISIBLE);
					if (user.getUser().getViplevel() < Constant.vip.length) {
						mViewHolder.ivLevelVip
								.setImageResource(Constant.vip[user.getUser()
										.getViplevel()]);
					}
				}
				// 行业
				String myindustry = user.getUser().getMyindustry();
				if (TextUtils.isEmpty(myindustry)) {
					mViewHolder.tvProfession.setVisibility(View.GONE);
				} else {
					mViewHolder.tvProfession.setVisibility(View.VISIBLE);
					mViewHolder.tvProfession.setText(myindustry);
				}
				String distance = "";
				distance = CalculateDistance.calculateDistance(user.getUser()
						.getLocationX(), user.getUser().getLocationY());

				if (TextUtils.isEmpty(distance)) {

				}

				long lastlogintime = user.getUser().getLastlogintime();
				// A last-login time of 0 or less shows empty text instead of a relative date.
				if (lastlogintime > 0) {
					String displayTime = DateUtil
							.getDistanceDayForList(lastlogintime);
					mViewHolder.tvLasttime.setText(displayTime);
				} else {
					mViewHolder.tvLasttime.setText("");
				}

				String fromCircleString = "";
				// Circle values 1 to 3 add a prefix; any other value leaves only the circle name.
				switch (user.getFromCircle()) {
				case 1:
					fromCircleString = "来自职业圈 | ";
					break;
				case 2:
					fromCircleString = "来自全球圈 | ";
					break;
				case 3:
					fromCircleString = "来自生活圈 | ";
					break;

				default:
					break;
				}
				String circleName = "";
				if (!TextUtils.isEmpty(user.getFromCircleName())) {
					circleName = user.getFromCircleName();
				}
				mViewHolder.tvDescription.setText(fromCircleString
						+ circleName);
			} catch (Exception e) {
				e.printStackTrace(); // 打印栈信息
			}
			return convertView;
		}

	}

	/**
	 * Caches the row's child views so getView looks them up once per inflated row.
	 */
	public static class Holder {

		ImageView ivHeader;
		TextView tvName;
		ImageView ivLevel, ivLevelVip;
		TextView tvAge;
		TextView tvProfession;
		TextView tvDescription;
		TextView tvLasttime;

		Holder(View convertView) {
			ivHeader = (ImageView) convertView.findViewById(R.id.ivHeader);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
			ivLevelVip = (ImageView) convertView.findViewById(R.id.ivLevelVip);
			tvAge = (TextView) convertView.findViewById(R.id.tvAge);
			tvProfession = (TextView) convertView.findViewById(R.id.tvProfession);
			tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
			tvLasttime = (TextView) convertView.findViewById(R.id.tvLasttime);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		NearUser nearUserTemp = null;
		if (nearUsers != null && nearUsers.size() > 0) {
			// The header takes list position 0, so tapping it gives -1, which the range check
			// rejects.
			if (isHeader) {
				position -= 1;
			}
			if (position >= 0 && position < nearUsers.size()) {
				nearUserTemp = nearUsers.get(position);
			}
		} else if (alOne != null && alOne.size() > 0) {
			if (isHeader) {
				position -= 1;
			}
			if (position >= 0 && position < alOne.size()) {
				nearUserTemp = alOne.get(position);
			}
		}
		// 点击头部或列表外的项时忽略
		if (nearUserTemp == null) {
			return;
		}
		final NearUser nearUser = nearUserTemp;
		HomePageInfoActivity.invode(getActivity(), nearUser.getUser().getUsername(),
				nearUser.getUser().getNickname(), 0, null);
	}

}
