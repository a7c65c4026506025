/*
 * Shows the circles another user has joined and lets the signed-in user enter or join each one.
 * invoke packs the target username and a title into arguments for BaseFragmentActivity.
 * onViewCreated reads the username back, builds the list and loads the circles in a background
 * task. The adapter reads straight from aList, which that load replaces. Each row routes by
 * category either to the circle details screen or, if not yet joined, to
 * joinGlobleOrLifeOrJobCircle, which on success marks the circle as joined and redraws the list.
 */
package com.garnovia.lawchat.buisness.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.user.FindedUserCircle;
import com.garnovia.lawchat.model.entity.user.UserCircle;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.widget.dialog.CustomDialogUtil;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OtherCircleFragment extends BaseFragment {

	private ListView listView;
	private CircleAdapter mAdapter;
	/**
	 * Backing list for CircleAdapter, which reads this field directly and keeps no copy of its
	 * own; updateCirleList points it at the server's list.
	 */
	private List<UserCircle> aList = new ArrayList<>();

	public static void invoke(Activity act, String findedUserName, String nameTitle) {
		Bundle b = new Bundle();
		b.putString("username", findedUserName);
		b.putString("title", nameTitle);
		BaseFragmentActivity.toFragment(act, OtherCircleFragment.class, b);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_other_circle_layout, container,
				false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Relies on the arguments bundle that invoke sets, reading the "username" key.
		final Bundle b = getArguments();
		String findedUserName = b.getString("username");
		initUI();
		// The request carries the signed-in user's relative name and the viewed username; each
		// returned circle's relation value later decides its row button.
		updateCirleList(BaseApplication.getUserInfo().getUserRelativeName(),findedUserName);
		initListener();
	}

	private void initUI() {
		getBaseActivity().setTitle("他的圈子");
		listView = (ListView) getView().findViewById(R.id.list_view);
		mAdapter = new CircleAdapter();
		listView.setAdapter(mAdapter);

	}

	/**
	 * showLoading here is paired with cancelLoading in onPostExecute, which runs on both the
	 * success and the failure path.
	 */
	private void updateCirleList(final String userName,final String findedUserName) {
		showLoading();
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String keycode) {
				return RequestNear.getInstance().findOneUsernameJoinedAllCircle(userName,findedUserName);
			}

			@Override
			public void onPostExecute(Serializable result, String keycode) {
				FindedUserCircle model = (FindedUserCircle) result;
				// Status 0 with non-null data counts as success; anything else only logs, and the
				// rows already shown stay.
				if (model.getStatus() == 0&&model.getData()!=null) {
					aList.clear();
					aList = model.getData();
					if(aList!=null){
						mAdapter.notifyDataSetChanged();
					}
				}else {
					Logger.e(this, "获取好友列表失败");
				}
				cancelLoading();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void initListener() {
	
	}

	// 适配器
	public class CircleAdapter extends BaseAdapter {
		/**
		 * Display options shared by every row icon: cached on disk and in memory, with a fallback
		 * image for empty or failed URLs, and corners rounded by 10 dp converted to pixels for the
		 * screen.
		 */
		DisplayImageOptions optionHead = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.morentouxiang)
		.showImageOnFail(R.drawable.morentouxiang)
		.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(getActivity(), 10)))
		.build();

		CircleAdapter() {
		}

		@Override
		public int getCount() {
			return aList.size();
		}

		@Override
		public Object getItem(int position) {
			return aList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A row is inflated and given a Holder only when no recycled view is passed in;
			// otherwise the Holder stored in its tag is reused.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_life_circle_list, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(
					URL.getFileUrl(aList.get(position).getImagepath()), holder.ivIcon,
					optionHead);
			//圈子标题
			String title = "";
			if (!TextUtils.isEmpty(aList.get(position).getThemename()))
				title = aList.get(position).getThemename();
			holder.tvTitle.setText(title);
			
			// Builds the stats line from the two counts and leaves out any count of zero, e.g. 12
			// members and 3 active give "12人加入 | 3人活跃", while 0 members and 3 active give " |
			// 3人活跃".
			String text = "";
			if (aList.get(position).getUsercount() > 0) {
				text += aList.get(position).getUsercount() + "人加入";
			}
			if (aList.get(position).getActivecount() > 0) {
				text += " | ";
				text += aList.get(position).getActivecount() + "人活跃";
			}
			holder.tvContent.setText(text);
			
			// A tap on the row opens the circle whether or not the user has joined. Category 1
			// passes the circle code as both code and theme number, 2 uses the city circle id and
			// name, 3 uses the theme number, and other categories do nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (aList.get(position).getCategory()) {
					case 1:
						CircleContactsEntity.CircleItem item = new CircleContactsEntity.CircleItem();
						item.setCode(aList.get(position).getCode()+"");
						item.setThemeNo(aList.get(position).getCode()+"");
						item.setThemename(aList.get(position).getThemename());
						GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 1, aList.get(position).getCategory(), item);
						break;
					case 2:
						FriendDynamicResult.DynamicTopic topic = new FriendDynamicResult.DynamicTopic();
						topic.setCircleNo(aList.get(position).getCityCircleId()+"");
						topic.setFromCircleName(aList.get(position).getThemename());
						GlobleOrLifeCircleDetailsActivity.invokeFromDyna(getActivity(), 1, 2, topic);
						break;
					case 3:
						FriendDynamicResult.DynamicTopic jobtopic = new FriendDynamicResult.DynamicTopic();
						jobtopic.setCircleNo(aList.get(position).getThemeNo());
						GlobleOrLifeCircleDetailsActivity.invokeFromDyna(getActivity(), 1, 3, jobtopic);
						break;
					}
				}
			});
			
			// A non-zero relation shows an orange "进入" button and zero shows a green "加入" one.
			// Both branches set text, background and color, so no styling carries over from a
			// recycled row.
			if(!(aList.get(position).getUserCircleRelation() == 0)){
				holder.btn.setText("进入");
				holder.btn.setBackgroundResource(R.drawable.selector_bg_orange_button);
				holder.btn.setTextColor(getResources().getColor(R.color.bg_orangef));
			}else{
				holder.btn.setText("加入");
				holder.btn.setBackgroundResource(R.drawable.selector_bg_green_button);
				holder.btn.setTextColor(getResources().getColor(R.color.bg_green11));
			}
			if (aList != null && aList.size() > 0) {
				
				// The button joins when the relation is 0; otherwise it opens the circle the same
				// way as a row tap. The category is passed to the join call as its type.
				holder.btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switch (aList.get(position).getCategory()) {
						case 1:
							if (aList.get(position).getUserCircleRelation() == 0) {
							
								joinGlobleOrLifeOrJobCircle(aList.get(position),1);
							}else{
								CircleContactsEntity.CircleItem item = new CircleContactsEntity.CircleItem();
								item.setCode(aList.get(position).getCode()+"");
								item.setThemeNo(aList.get(position).getCode()+"");
								item.setThemename(aList.get(position).getThemename());
								GlobleOrLifeCircleDetailsActivity.invoke(getActivity(), 1, aList.get(position).getCategory(), item);
							}
							break;
						case 2:
							if (aList.get(position).getUserCircleRelation() == 0) {
							
								joinGlobleOrLifeOrJobCircle(aList.get(position),2);
							}else{
								FriendDynamicResult.DynamicTopic topic = new FriendDynamicResult.DynamicTopic();
								topic.setCircleNo(aList.get(position).getCityCircleId()+"");
								topic.setFromCircleName(aList.get(position).getThemename());
								GlobleOrLifeCircleDetailsActivity.invokeFromDyna(getActivity(), 1, 2, topic);
							}
							
							
							break;
						case 3:
							if (aList.get(position).getUserCircleRelation() == 0) {
							
								joinGlobleOrLifeOrJobCircle(aList.get(position),3);
							}else{
								FriendDynamicResult.DynamicTopic topic = new FriendDynamicResult.DynamicTopic();
								topic.setCircleNo(aList.get(position).getThemeNo());
								GlobleOrLifeCircleDetailsActivity.invokeFromDyna(getActivity(), 1, 3, topic);
							}
							
							
							break;
						}
						
					}
				});
			}
			
			return convertView;
		}

	}

	/**
	 * Keeps the four row views, found once per inflated row, so getView need not search the layout
	 * again.
	 */
	public class Holder {
		private TextView tvTitle;
		private TextView tvContent;
		private ImageView ivIcon;
		private Button btn;

		public Holder(View v) {
			tvTitle = (TextView) v.findViewById(R.id.life_title_tv);
			tvContent = (TextView) v.findViewById(R.id.life_content_tv);
			ivIcon = (ImageView) v.findViewById(R.id.life_circle_iv);
			btn = (Button) v.findViewById(R.id.life_attention_btn);

		}
	}
	
	/**
	 * Sends the join request for the circle's kind: type 1 uses the circle code with the user's
	 * relative name, type 2 the city circle id, and any other type the theme number, the last two
	 * with the username.
	 */
	private void joinGlobleOrLifeOrJobCircle(final UserCircle userCircle,final int type) {
		showLoading("加入中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String code) {
				if (type==1) {
					return RequestNear.getInstance().joinedJobStree(BaseApplication.getUserInfo().getUserRelativeName(), userCircle.getCode()+"");

				}else if(type==2){ //地域圈
					// A city circle id that cannot be parsed leaves id at 0, and the request is
					// still sent with it.
					int id =0;
					try {
						id= Integer.valueOf(userCircle.getCityCircleId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return RequestDiscover.getInstance().joinCitycircle(id,BaseApplication.getUserInfo().getUsername());
				}else{
					return RequestNear.getInstance().createThemeofusermap(BaseApplication.getUserInfo().getUsername(), userCircle.getThemeNo());

				}

			}

			@Override
			public void onPostExecute(Serializable result, String code) {
				Result model = (Result) result;
				// On success the flag is set on the same UserCircle object held in aList, so the
				// redraw turns that row's button into "进入". Status 1 calls showDialogIndustry;
				// other failures show the server's message.
				if (model.getStatus() == 0) {
					userCircle.setUserCircleRelation(1);
					mAdapter.notifyDataSetChanged();
				} else {
					if (model.getStatus()==1) {
						CustomDialogUtil.getInstance().showDialogIndustry(getActivity());
					}else {
						ToastUtil.show(model.getInfo());
					}
				}
				cancelLoading();
			}
		});
	}
}
