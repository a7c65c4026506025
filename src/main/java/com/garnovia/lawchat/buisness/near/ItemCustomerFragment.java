/*
 * Shows a user's theme circles in three lists nested inside one another: the recommended list sits
 * in a header of the main list, and the followed list sits in a header of the recommended list.
 * Loading starts in onViewCreated with the local themes, whose response always chains a server
 * fetch of page 0; pull-to-refresh and load-more then fetch pages through findAllTheme. Each
 * response sorts themes into the three backing lists by isAttention and notifies all three
 * adapters. Following a recommended circle posts to the server and reloads page 0. The search bar
 * toggles between a tappable layout and an edit field.
 */
package com.garnovia.lawchat.buisness.near;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.TopicItemActivity;
import com.garnovia.lawchat.buisness.near.life.LifeCircleAdapter;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.FullListView;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemCustomerFragment extends BaseFragment implements View.OnClickListener{
	private LinearLayout layout_search;
	private EditText et_search;

	private RefreshLayout rlLife;
	private ListView lv_life;
	private FullListView lv_recommend;
	private FullListView lv_attention;
	private TextView tv_attention;

	/**
	 * Sent as the page size with every request, local or server.
	 */
	private int pageSize = 30;
	/**
	 * Last page that returned items; load-more asks for the one after it.
	 */
	private int pageNum = 1;
	private List<CreateLifeResult.Themes> attentions = new ArrayList<CreateLifeResult.Themes>();
	private List<CreateLifeResult.Themes> myCirlces = new ArrayList<CreateLifeResult.Themes>();
	private List<CreateLifeResult.Themes> recommends = new ArrayList<CreateLifeResult.Themes>();

	private LifeCircleAdapter attentionAdapter ;
	private LifeCircleAdapter recommendAdapter ;
	private LifeCircleAdapter mAdapter ;
	/**
	 * Read once when the fragment is created; the follow callback reads the user name afresh each
	 * time instead.
	 */
	private String username = BaseApplication.getUserInfo().getUserRelativeName();
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_item_customer, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initUI must run here, after onCreateView, because it finds its views through getView().
		super.onViewCreated(view, savedInstanceState);
		initUI();
		findLocalTheme(username);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Puts the search back in the state initUI sets, so the edit field is hidden when the user
		// returns.
		et_search.setVisibility(View.GONE);
		layout_search.setVisibility(View.VISIBLE);
	}

	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without an Intent are ignored even when the request code matches.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 0x50:
			ToastUtil.show("这个方法");

			break;
		}
	}
	
	private void initUI(){
		View viewAttention = View.inflate(getActivity(), R.layout.item_life_attention, null);
		View viewRecommend = View.inflate(getActivity(), R.layout.item_life_recommend, null);

		tv_attention = (TextView) viewAttention.findViewById(R.id.life_attention_tv);
		// The nested lists come from separately inflated layouts, while rlLife, lv_life and the
		// search views come from the fragment's own layout.
		rlLife = (RefreshLayout) getView().findViewById(R.id.rlLife);

		lv_attention = (FullListView) viewAttention.findViewById(R.id.pop_list);
		lv_recommend = (FullListView) viewRecommend.findViewById(R.id.pop_list);
		lv_life = (ListView) getView().findViewById(R.id.life_lv);
		layout_search = (LinearLayout) getView().findViewById(R.id.search_layout);
		et_search = (EditText) getView().findViewById(R.id.search_et);

		layout_search.setVisibility(View.VISIBLE);
		et_search.setVisibility(View.GONE);
		
		attentionAdapter = new LifeCircleAdapter(getActivity(), attentions);
		recommendAdapter = new LifeCircleAdapter(getActivity(), recommends);
		mAdapter = new LifeCircleAdapter(getActivity(), myCirlces);

		// Headers are added with isSelectable false and before setAdapter, which older ListView
		// versions require; the recommended list thus carries the followed list inside its own
		// header.
		lv_life.addHeaderView(viewRecommend, null, false);
		lv_recommend.addHeaderView(viewAttention, null, false);
		// 关注的生活圈 和推荐的生活圈的设置adapter
		lv_attention.setAdapter(attentionAdapter);
		lv_recommend.setAdapter(recommendAdapter);
		// 我的生活圈
		lv_life.setAdapter(mAdapter);
		
		layout_search.setOnClickListener(this);
		
		// Tapping the follow action on a recommended circle sends its theme number to the server
		// under the current user's name.
		recommendAdapter.setCallBackData(new LifeCircleAdapter.CallBackData() {
			
			@Override
			public void sendData(int index, CreateLifeResult.Themes theme) {
				createThemeofusermap(BaseApplication.getUserInfo().getUserRelativeName(),
						theme.getThemeNo());
			}
		});
		lv_life.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// Position 0 in lv_life is the recommended header, so items are offset by one;
				// e.g. index 3 opens myCirlces.get(2).
				if (index == 0) {
					return;
				}
				handlerThemes(myCirlces.get(index - 1));
			}
		});
		lv_attention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// lv_attention has no header, so the click index maps straight into attentions.
				handlerThemes(attentions.get(index));
			}
		});
		lv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// Same offset as lv_life: position 0 here is the followed-circles header.
				if (index == 0) {
					return;
				}
				handlerThemes(recommends.get(index - 1));
			}
		});
		
		rlLife.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 刷新
				findAllTheme(username, 0);
			}
		});
		rlLife.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// 加载更多
				findAllTheme(username, pageNum + 1);
			}
		});
		
	}
	
	private void handlerThemes(CreateLifeResult.Themes themes) {
		// A null theme opens nothing.
		if (themes != null) {
			TopicItemActivity.invode(getActivity(), themes, 1009);
		}
	}
	
	private void findAllTheme(final String username,final int pageNumber){
		
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable response, String flag) {
				LifeCircleResult result = (LifeCircleResult) response;
				// Only status 0 changes the lists or the follow count; the refresh indicator is
				// stopped in either case.
				if (result.getStatus() == 0) {
					List<CreateLifeResult.Themes> list = result.getData().getThemeList();
					if (list != null && list.size() > 0) {

						// Page 0 means a refresh: lists are cleared and the counter reset. The server
						// reads page 0 as page 1, and load-more asks for pageNum + 1, so after a
						// refresh the next pages are 2, 3, and so on. pageNum only moves when a page
						// returns items. An empty page leaves it unchanged, so the same page is
						// requested again next time.
						// Before the first non-empty refresh pageNum is still 1, so load-more asks
						// for page 2.
						if (pageNumber == 0) {
							pageNum = 1;
							// 刷新数据
							recommends.clear();
							attentions.clear();
							myCirlces.clear();
						} else {
							pageNum = pageNumber;
						}
						for (int i = 0; i < list.size(); i++) {
							CreateLifeResult.Themes theme = list.get(i);
							// Themes whose isAttention is not 0, 1 or 2 match no case and are
							// dropped.
							switch (theme.getIsAttention()) {
							case 0:
								// 推荐生活圈
								recommends.add(theme);
								break;
							case 1:// 我关注的
								attentions.add(theme);
								break;
							case 2:// 我创建的
								myCirlces.add(theme);
								break;
							}
						}
						attentionAdapter.notifyDataSetChanged();
						recommendAdapter.notifyDataSetChanged();
						mAdapter.notifyDataSetChanged();
					}
					// The count label is set even when the page is empty, so it always shows the
					// current size of attentions.
					tv_attention.setText("我关注的生活圈（" + attentions.size() + "）");
				}
				rlLife.setRefreshing(false);
			}

			@Override
			public Serializable doInBackground(String param) {
				return RequestNear.getInstance().findAllTheme(username, pageNumber, pageSize);
			}
		});
	}
	
	private void findLocalTheme(final String username){
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable response, String flag) {
				LifeCircleResult result = (LifeCircleResult) response;
				if (result.getStatus() == 0) {
					List<CreateLifeResult.Themes> list = result.getData().getThemeList();
					// An empty or missing local list leaves whatever was already shown.
					if (list != null && list.size() > 0) {
						// 刷新数据  首次初始化
							recommends.clear();
							attentions.clear();
							myCirlces.clear();
						for (int i = 0; i < list.size(); i++) {
							CreateLifeResult.Themes theme = list.get(i);
							switch (theme.getIsAttention()) {
							case 0:
								// 推荐生活圈
								recommends.add(theme);
								break;
							case 1:// 我关注的
								attentions.add(theme);
								break;
							case 2:// 我创建的
								myCirlces.add(theme);
								break;
							}
						}
						attentionAdapter.notifyDataSetChanged();
						recommendAdapter.notifyDataSetChanged();
						mAdapter.notifyDataSetChanged();
					}
					tv_attention.setText("我关注的生活圈（" + attentions.size() + "）");
				}
				// Runs whatever the status, so the server's page 0 always follows and replaces the
				// local data when it returns themes.
				findAllTheme(username, 0);
			}

			@Override
			public Serializable doInBackground(String param) {
				// The local query always asks for page 0 with the same page size.
				return RequestNear.getInstance().findLocalTheme(username, 0, pageSize);
			}
		});
	}
	private void createThemeofusermap(final String username,final String themeno){
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable response, String flag) {
				Result result = (Result) response;
				if (result.getStatus() == 0) {
					// Duration 0 is Toast.LENGTH_SHORT; the text shown is the server's info
					// message.
					Toast.makeText(getActivity(), result.getInfo(), 0).show();
					// All lists are cleared, then page 0 is reloaded, so every circle is re-sorted
					// by its new isAttention. The adapters are told of the clearing at once.
					attentions.clear();
					recommends.clear();
					myCirlces.clear();
					attentionAdapter.notifyDataSetChanged();
					recommendAdapter.notifyDataSetChanged();
					mAdapter.notifyDataSetChanged();
					findAllTheme(BaseApplication.getUserInfo().getUserRelativeName(), 0);
				}
			}

			@Override
			public Serializable doInBackground(String param) {
				return RequestNear.getInstance().createThemeofusermap(username, themeno);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_layout:
			// Tapping the search layout swaps it for the edit field; onPause swaps them back.
			layout_search.setVisibility(View.GONE);
			et_search.setVisibility(View.VISIBLE);
			break;
		}
	}
	
}
