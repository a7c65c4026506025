/*
 * Runs a keyword search and shows the results: matching users appear in a header above the list,
 * and matching topics appear in the list itself, with more topic pages loaded as the user scrolls.
 * Typing switches the right-hand button between two labels. Tapping that button with an empty box
 * finishes the activity; otherwise it starts a page-1 search. searchKeyWord sends the request
 * through putAsyncTask and, when the result arrives, merges users and topics into userData and
 * dynamicData. The two adapters read those lists directly. pageNum and searchSeq are shared by
 * refresh, load-more and the button: a page-1 search resets paging and causes older pending
 * results to be dropped.
 */
package com.garnovia.lawchat.buisness.discover.search;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.unlogin.UnloginCircleDymicAdapter;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.UserTopicEntity;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.FullListView;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewDiscoverSearchFragment extends BaseFragment{
	private SearchClearEditText mSearchEdi;
	private RefreshLayout refreshLayout;
	private TextView tvCancel,tvFindPeople,tvFindDongT;
	private ListView listView;
	private RelativeLayout rlEmptyLayout;
	
	private View viewHeaderUser;
	private FullListView headerListView;
	/**
	 *		adapters
	 */
	private UnloginCircleDymicAdapter mCircleDymicAdapter;
	/**
	 * Created with type true, so the header shows at most three users; the llMore row opens the
	 * full people search.
	 */
	private SerarchUserHeaderAdap userAdapter;
	
	
	/**
	 *		search result data
	 */
	private List<UserTopicEntity.SearchUser> userData = new ArrayList<>();
	private List<FriendDynamicResult.DynamicTopic> dynamicData = new ArrayList<>();
	private LinearLayout llMore;
	/**
	 * Page to request next: reset to 1 on refresh or a button search, and incremented after each
	 * successful result, so load-more asks for the page after the last one loaded.
	 */
	private int pageNum = 1;
	/** Counts searches started at page 1; a result from an earlier search is not applied. */
	private int searchSeq;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_disc_search_flayout, container, false);
		

		return view;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		initListener();
	}
	
	private void initViews() {
		viewHeaderUser = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_header_user_topic, null);
		headerListView = (FullListView) viewHeaderUser.findViewById(R.id.search_header_lv);
		llMore = (LinearLayout)viewHeaderUser.findViewById(R.id.ll_more);
		userAdapter = new SerarchUserHeaderAdap(getActivity(), userData,true);
		headerListView.setAdapter(userAdapter);
		
		// getView() is only non-null after onCreateView has returned, which is why initViews is
		// called from onViewCreated.
		mSearchEdi = (SearchClearEditText)getView().findViewById(R.id.edi_search_new_disc);
		
		refreshLayout = (RefreshLayout)getView().findViewById(R.id.refreshlayout);
		tvCancel = (TextView) getView().findViewById(R.id.tv_cancel);
		listView = (ListView) getView().findViewById(R.id.rv_circle_new_search);
		
		rlEmptyLayout = (RelativeLayout)getView().findViewById(R.id.rl_empty_layout);
		tvFindPeople = (TextView) getView().findViewById(R.id.tv_find_people);
		tvFindDongT = (TextView) getView().findViewById(R.id.tv_find_dongtai);
        
        mCircleDymicAdapter = new UnloginCircleDymicAdapter(getActivity(), dynamicData);
        // The header is added before setAdapter, which older ListView versions require; passing
        // false makes the header row not selectable.
        listView.addHeaderView(viewHeaderUser, null, false);
        listView.setAdapter(mCircleDymicAdapter);
	}
	
	private void initListener() {
		tvCancel.setOnClickListener(onClickListener);
		tvFindPeople.setOnClickListener(onClickListener);
		tvFindDongT.setOnClickListener(onClickListener);
		llMore.setOnClickListener(onClickListener);
		
		mSearchEdi.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, 
					int before, int count) {
				// This checks the untrimmed text, while the click handler trims it, so a box
				// holding only spaces shows the search label but finishes the activity when
				// tapped.
				if (mSearchEdi.getText().toString().length()>0) {
					tvCancel.setText("搜索");
				}else {
					tvCancel.setText("取消");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, 
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			
			@Override
			public void onLoad() {
				
				// Load-more keeps the current pageNum and does not bump searchSeq, so its result
				// is appended to the current search.
				searchKeyWord(mSearchEdi.getText().toString().trim(), pageNum);
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageNum = 1;
				searchKeyWord(mSearchEdi.getText().toString().trim(), pageNum);
			}
		});
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Bundle bundle;
			switch (v.getId()) {
			// Both this row and tv_find_people open FindPeopleFragment with the trimmed keyword
			// under "key_search"; tv_find_dongtai passes an empty bundle instead.
			case R.id.ll_more:
				bundle = new Bundle();
				bundle.putString("key_search", mSearchEdi.getText().toString().trim());
				BaseFragmentActivity.toFragment(getActivity(),FindPeopleFragment.class,bundle);
				break;
			case R.id.tv_cancel: 
				if (TextUtils.isEmpty(mSearchEdi.getText().toString().trim())) {
					getActivity().finish();
				}else {
					// The list is made visible and the spinner started before the request, so the
					// spinner shows while the request is pending.
					rlEmptyLayout.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
			        refreshLayout.setRefreshing(true);
					pageNum = 1;
					searchKeyWord(mSearchEdi.getText().toString().trim(), pageNum);
				}
				break;
			case R.id.tv_find_people: 
				bundle = new Bundle();
				bundle.putString("key_search", mSearchEdi.getText().toString().trim());
				BaseFragmentActivity.toFragment(getActivity(),FindPeopleFragment.class,bundle);
				break;
			case R.id.tv_find_dongtai: 
				BaseFragmentActivity.toFragment(getActivity(),FindDynamicFragment.class,new Bundle());
				break;
			default:
				break;
			}
		}
	};
	
	private void searchKeyWord(final String keyword,final int page) {
		// Only page-1 searches start a new sequence number. For example, the first search takes
		// seq 1, and a load-more while it is pending also uses 1. A new search then takes 2, so
		// both older tasks return early when they finish.
		final int seq = page == 1 ? ++searchSeq : searchSeq;
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public Serializable doInBackground(String taskName) {
				return RequestNear.getInstance().selectKeyWord(BaseApplication.getUserInfo().getUsername(), page, keyword);
				
			}
			
			@Override
			public void onPostExecute(Serializable result, String taskName) {
				// A stale result leaves the lists and the spinner alone; the newer request updates
				// both when it completes.
				if (seq != searchSeq) {
					return;
				}
				UserTopicEntity entity = (UserTopicEntity)result;
				
				if (entity.getStatus() == 0) {
					List<FriendDynamicResult.DynamicTopic> topiclist = entity.getData().getTopiclist();
					List<UserTopicEntity.SearchUser> userList = entity.getData().getUserList();
					// Page 1 replaces the previous results, while later pages append to them.
					if (page == 1) {
						userData.clear();
						dynamicData.clear();
						// The user adapter is notified here; the topic adapter is notified once
						// below, in both the success and the error case.
						userAdapter.notifyDataSetChanged();
					}
					if (userList != null && userList.size() > 0) {
						userData.addAll(userList);
						userAdapter.notifyDataSetChanged();
					}
					
					if (topiclist != null && topiclist.size() > 0) {
						dynamicData.addAll(topiclist);
					}
					
					// The list is hidden only when there are no users at all and no topics have
					// been loaded.
					if ((userData == null || userData.size() <= 0)
							&& (dynamicData == null || dynamicData.size() <= 0)) {
						listView.setVisibility(View.GONE);
					}else {
						listView.setVisibility(View.VISIBLE);
					}
					// The page advances even when topiclist comes back empty.
					pageNum++;
					refreshLayout.setLoadingMore(true);
				}else {
					// On a non-zero status pageNum stays the same, so the next load-more requests
					// that page again, and the server's info text is shown as a toast.
					refreshLayout.setLoadingMore(false);
					ToastUtil.show(entity.getInfo());
				}
				
				mCircleDymicAdapter.notifyDataSetChanged();
				// The spinner is stopped whatever the status was.
				refreshLayout.setRefreshing(false);
			}
		});
	}

}
