/*
 * Shows the signed-in user's follow list, with a header row of up to three recommended people, and
 * lets the user follow or unfollow from either part. The header list
 * (followerEntityList/HeaderAdapter) and the main list (data/AttentionAdapter) are filled by
 * separate background requests through putAsyncTask, and each result is applied in onPostExecute.
 * Tapping a row in the main list reports a type code: 56 stores the target in the following and
 * position fields and opens a bottom popup whose "不再关注" item then unfollows. Code 57 follows
 * straight away. Successful follows and unfollows change the affected row in place and refresh the
 * adapter instead of reloading the list.
 */
package com.garnovia.lawchat.buisness.person.attention;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.near.AddAttention;
import com.garnovia.lawchat.model.entity.near.AttentionResult;
import com.garnovia.lawchat.model.entity.near.FansResult;
import com.garnovia.lawchat.model.entity.near.FollowerEntity;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 关注朋友页面
 */
public class AttentionFriendFragment extends BaseFragment implements
		View.OnClickListener {
	
	private ListView mListView;
	private AttentionAdapter mAdapter;
	/**
	 * Page number for findAttentionListData. It starts at 1 and goes up by one after each
	 * non-empty page, so a value of 1 means the next result replaces the list.
	 */
	private int cursor = 1;
	/**
	 * Adapter row chosen by the last type-56 callback. The popup's unfollow button reads it later,
	 * together with following.
	 */
	private int position = 0;
	private String following="";
	private SelectPopuwindow sPopuwindow;
	private View sView;
	/**
	 * Records whether the row that was last tapped belongs to a fans list. cancelAttention uses it
	 * to decide between marking the row -1 and removing it.
	 */
	private boolean isFans=false;
	private HeaderAdapter headerAdapter;
	private TextView tvMore;
	private LinearLayout llSearch;
	
	public AttentionFriendFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_attention_friend, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI();
		// Asks for page 1 of category 1 with five results. The handler keeps only the first three
		// of them.
		recommendFans(BaseApplication.getUserInfo().getUserRelativeName(), 1, 1, 5);
		initListener();
	}
	
	private void initListener() {
		tvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreAttentionFansFragment.invoke(getActivity(), 2);
			}
		});
		//搜索
		llSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttentionSearchFragment.invoke(getActivity(), 1010, "");
			}
		});
	}
	/**
	 * Read once, when the fragment object is constructed. cancelAttention compares this value with
	 * the current user name.
	 */
	private String username=BaseApplication.getUserInfo().getUserRelativeName();
	/**
	 * HeaderAdapter is given this same list. Changes made in place are then passed to it through
	 * updateAdapter.
	 */
	private List<FollowerEntity.FolEntity> followerEntityList = new ArrayList<FollowerEntity.FolEntity>();
	private void initUI() {
		mListView = (ListView) getView().findViewById(R.id.person_attention_lv);
		LayoutInflater from = LayoutInflater.from(getActivity());
		View headerView = from.inflate(R.layout.item_attention_list_header, null);
		ListView listView = (ListView) headerView.findViewById(R.id.listview);
		tvMore = (TextView) headerView.findViewById(R.id.tv_more);
		llSearch = (LinearLayout) headerView.findViewById(R.id.ll_msg_search);
		headerAdapter = new HeaderAdapter(getActivity(), followerEntityList, 480, mHeaderCall);
		listView.setAdapter(headerAdapter);
		// The header is added as not selectable, so the main list's own items start after it.
		mListView.addHeaderView(headerView, null, false);
		
		// AttentionAdapter is given the data list itself. Every later clear, add or remove on data
		// shows up after notifyDataSetChanged.
		mAdapter = new AttentionAdapter(getActivity(), data);
		mListView.setAdapter(mAdapter);
		findAttentionListData(BaseApplication.getUserInfo().getUserRelativeName());
		mAdapter.setAttentionCallBack(new AttentionAdapter.AttentionCallBack() {
			@Override
			public void callBack(int type, String following, int position,boolean isFans) {
				
				// Set on every callback, whatever the type, so it always describes the row that
				// was tapped last.
				AttentionFriendFragment.this.isFans=isFans;//列表为粉丝
				
				switch (type) {
				// Type 56 does not unfollow yet. It saves the target and the row so that onClick
				// can act on them once the popup's unfollow item is pressed.
				case 56:
					AttentionFriendFragment.this.following=following;
					AttentionFriendFragment.this.position=position;
					sPopuwindow.showPopupWindowAnimationFronBottom(getActivity(), sView,R.id.vB,R.id.ll);
					break;
				// Type 57 follows the given user straight away, with no confirmation popup.
				case 57:
					showLoading("关注中...");
					addAttention(position,BaseApplication.getUserInfo().getUserRelativeName(),following);
					break;
				default:
					break;
				}
			}
		});
		// Builds sPopuwindow and sView. They must exist before a type-56 callback tries to show
		// the popup.
		initPop();
	}
	
	HeaderAdapter.HeaderCallback mHeaderCall = new HeaderAdapter.HeaderCallback() {
		@Override
		public void setAttention(int position) {
			// A relation type of 1, which addAttentionHeader sets after a successful follow, turns
			// a second tap on that header row into a no-op.
			if(followerEntityList.get(position).getRelationType()==1){
				return;
			}
			addAttentionHeader(position, BaseApplication.getUserInfo().getUserRelativeName(), followerEntityList.get(position).getUser().getUsername());
		}
	};
	
	private void recommendFans(final String username, final int category, final int page, final int pageSize) {

		// The request runs in doInBackground and the list is changed in onPostExecute. An empty
		// result, a null result or a non-zero status leaves the header as it was.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable result, String requestFunFlag) {
				FollowerEntity rst = (FollowerEntity) result;
				if (rst.getStatus() == 0 && rst.getData() != null
						&& rst.getData().size() > 0) {
					if (page == 1) {
						followerEntityList.clear();
					}
					// Keeps at most three entries. For example, with the five requested, indices 0
					// to 2 are added and 3 and 4 are dropped.
					if (rst.getData().size() > 3) {
						for (int i = 0; i < 3; i++) {
							followerEntityList.add(rst.getData().get(i));
						}
					} else {
						followerEntityList.addAll(rst.getData());
					}
					headerAdapter.updateAdapter(followerEntityList);
				}

			}
			
			@Override
			public Serializable doInBackground(String requestFunFlag) {
				return RequestNear.getInstance().recommendJobFollower(username, category, page, pageSize);
			}
		});
	}

	/**
	 * Reuses the create-group popup layout as an unfollow sheet. It hides the top item and its
	 * divider, relabels the middle item as unfollow, and sends clicks from both visible items to
	 * this fragment's onClick.
	 */
	private void initPop() {
		sPopuwindow=new SelectPopuwindow();
	    sView=LayoutInflater.from(getActivity()).inflate(R.layout.popup_context_create_group, null);
	    
		TextView top = (TextView) sView.findViewById(R.id.tvGroup);
		TextView center = (TextView) sView.findViewById(R.id.tvAddGroup);
		TextView bottom = (TextView) sView.findViewById(R.id.tvCancel);
		top.setVisibility(View.GONE);
		sView.findViewById(R.id.group_line1).setVisibility(View.GONE);
		center.setText("不再关注");
		center.setTextColor(Color.rgb(250, 83, 61));
		bottom.setTextColor(Color.rgb(56, 172, 255));
		center.setTextSize(17);
		center.setOnClickListener(this);
		bottom.setOnClickListener(this);
		
	}

	// 按钮点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvAddGroup:
			// Uses the target and row saved by the last type-56 callback. The popup closes whether
			// or not a request is sent.
			if(following!=null){
				showLoading("取消中...");
				cancelAttention(position,BaseApplication.getUserInfo().getUserRelativeName(),following);
			}
			sPopuwindow.cancel();
			break;
		case R.id.person_attention_cancel:
			getActivity().finish();
			break;
		case R.id.wo_fans_news:
			BaseFragmentActivity.toFragment(getActivity(), NewFansFragment.class);
			break;
		case R.id.tvCancel:
			sPopuwindow.cancel();
			break;
		default:
			break;
		}
	}
	
	private List<Object> data = new ArrayList<Object>();
	private List<AttentionResult.Attentions> listAttentions = new ArrayList<AttentionResult.Attentions>();
	/**
	 * 获取关注列表
	 */
	private void findAttentionListData(final String username) {
		
		// Loads 20 entries of the page given by cursor. A non-zero status shows the server's info
		// text, and an empty page changes nothing.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable result, String requestFunFlag) {
				AttentionResult rst = (AttentionResult) result;
				if (rst.getStatus() == 0) {
					List<AttentionResult.Attentions> attentionList = rst.getData().getFollowerEntities();
					if (attentionList != null && attentionList.size() > 0) {
						if (cursor == 1) {
							data.clear();
						}
						listAttentions.clear();
						// cursor advances only after a non-empty page, so an empty reply can be
						// requested again with the same page number.
						cursor++;
						listAttentions.addAll(attentionList);
						//判断间关系
						judgeAttentionRelation(attentionList);
					}
				} else {
					ToastUtil.show(rst.getInfo());
				}
			}
			
			@Override
			public Serializable doInBackground(String requestFunFlag) {
				return RequestNear.getInstance().findAttentionListData(username, cursor, 20);
			}
		});
	}
	
	private boolean isChange = false;
	private int isChangeNum = 0;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 587 with is_change set to true triggers a reload. The reload runs just
		// the recommendation header request, again page 1 with five results.
		if (data!=null&&resultCode == 587) {
			if (data.getBooleanExtra("is_change", false)) {
				recommendFans(BaseApplication.getUserInfo().getUserRelativeName(), 1, 1, 5);
			}
		}
	}
	
	/**
	 * Reference list for judge. The mutual flag of each new entry is looked up here by the
	 * blogger's username.
	 */
	private List<AttentionResult.Attentions> attentions = new ArrayList<AttentionResult.Attentions>();
	/**
	 * 判断是否互相关注
	 * 
	 * @param followerEntityList
	 */
	private void judgeAttentionRelation(final List<AttentionResult.Attentions> followerEntityList) {
		// With reference entries, each new entry gets its mutual flag from judge before it is
		// added. Without them, the entries are copied in unchanged. Both paths replace the
		// contents of data with this page.
		if (attentions != null && attentions.size() != 0) {
			int len = followerEntityList.size();
			if (len > 0)
				data.clear();
			for (int i = 0; i < len; i++) {
				AttentionResult.Attentions entity = followerEntityList.get(i);
				if (entity != null && entity.getBlogger() != null) {
					entity.setIsmutual(judge(entity.getBlogger().getUsername()));
				}
				data.add(entity);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			data.clear();
			data.addAll(followerEntityList);
			mAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Returns -2 for the signed-in user's own name. For the first reference entry with the same
	 * blogger name it returns 1 if that entry is mutual and 0 otherwise. It returns -1 when no
	 * entry matches.
	 */
	private int judge(String username) {
		int index = -1;
		if (username.equals(BaseApplication.getUserInfo()
				.getUserRelativeName()))
			return -2;
		int len = attentions.size();
		for (int i=0;i<len;i++) {
			AttentionResult.Attentions entity = attentions.get(i);
			if (entity != null && entity.getBlogger() != null
					&& entity.getBlogger().getUsername().equals(username)) {
				index = entity.getIsmutual() == 1 ? 1 : 0;
				break;
			}
		}
		return index;
	}
	
	private void addAttentionHeader(final int position,final String username,final String following) {
		
		// The loading indicator is shown here, but addAttention relies on its caller to show one.
		// Both methods close it when the result arrives.
		showLoading("关注中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result,
					String requestFunFlag) {
				Result rst = (Result) result;
				if (rst.getStatus() == 0) {
					SharedPreferenceManager.setAttentionStatus(BaseApplication.getUserInfo().getUserRelativeName(), true);
					// Marks the header row as followed. The callback checks this value to ignore
					// later taps on the same row.
					followerEntityList.get(position).setRelationType(1);
					headerAdapter.updateAdapter(followerEntityList);
				} else {
					ToastUtil.show("关注失败！", 0);
				}
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String requestFunFlag) {
				return RequestNear.getInstance().addAttention(username, following);
			}
		});
	}

	/**
	 * 关注
	 */
	private void addAttention(final int position, final String username,final String following) {
		
		// On success, the server's info text picks the new row state: "1" makes the row mutual and
		// "0" makes it one-way. Any other text leaves the row as it is.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable result, String requestFunFlag) {
				AddAttention rst = (AddAttention) result;
				if (rst.getStatus() == 0) {
					ToastUtil.show("关注成功！", 0);
					SharedPreferenceManager.setAttentionStatus(BaseApplication.getUserInfo().getUserRelativeName(), true);
					if(rst.getInfo().equals("1")){
						updata(1, position);
					} else if(rst.getInfo().equals("0")) {
						updata(0, position);
					}
					if (!isChange) {
						isChange = true;
					}
					isChangeNum++;
				} else {
					ToastUtil.show("关注失败！", 0);
				}
				cancelLoading();
			}
			
			@Override
			public Serializable doInBackground(String requestFunFlag) {
				return RequestNear.getInstance().addAttention(username, following);
			}
		});
	}
	
	/**
	 * 取消关注
	 */
	private void cancelAttention(final int position, final String usernameN,final String followingN) {
		
		// The request uses the usernameN and followingN arguments. The success branch compares the
		// field username with the current user.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable result, String requestFunFlag) {
				AddAttention rst = (AddAttention) result;
				if (rst.getStatus() == 0) {
					ToastUtil.show("取消成功！", 0);
					SharedPreferenceManager.setAttentionStatus(BaseApplication.getUserInfo().getUserRelativeName(), true);
					SharedPreferenceManager.setChangedAttention(true);
					
					// When the list belongs to the signed-in user and the row is not a fan, the
					// row is removed from listAttentions and from data at the same position.
					// Otherwise it stays in place and is marked -1.
					if (username.equals(BaseApplication.getUserInfo().getUserRelativeName())) {
						if(isFans)
							updata(-1, position);
						else{
							listAttentions.remove(position);
							data.remove(position);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						updata(-1, position);
					}
					if (!isChange) {
						isChange = true;
					}
					
					isChangeNum--;
				} else {
					ToastUtil.show("取消失败！", 0);
				}
				cancelLoading();
			}
			
			@Override
			public Serializable doInBackground(String requestFunFlag) {
				return RequestNear.getInstance().cancelAttention(usernameN, followingN);
			}
		});
	}
	
	/*更新数据
	 * index:1 互相关注 0 ：单向关注，-1取消关注
	 */
	private void updata(int index, int position){
		// A position beyond the end of data, or a null row, is ignored. The row's type decides
		// which entity class receives the new mutual value.
		if (position >= data.size()) {
			return;
		}
		Object obj = data.get(position);
		if (obj == null) {
			return;
		}
		if (obj instanceof AttentionResult.Attentions) {
			AttentionResult.Attentions item = (AttentionResult.Attentions) obj;
			item.setIsmutual(index);
		} else if (obj instanceof FansResult.FollowEntity.Fans) {
			FansResult.FollowEntity.Fans item = (FansResult.FollowEntity.Fans) obj;
			item.setIsmutual(index);
		}
		mAdapter.notifyDataSetChanged();
	}
}
