/*
 * Shows a paged list of life-circle themes the user does not yet follow, fetching pages of 30 in a
 * background task and keeping only items whose attention flag is 0. A pull-down refresh, a return
 * from the topic page with request code 1009, or a call to updateThem reloads page 1, which clears
 * the list; a pull-up requests pageNum + 1. Following an item through the adapter callback removes
 * that row and sets isChange, which isBack passes to the host activity as result code 1010. The
 * callbacks share data, pageNum and mAdapter, and every change to data is followed by
 * notifyDataSetChanged.
 */
package com.garnovia.lawchat.buisness.homepage.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.TopicItemActivity;
import com.garnovia.lawchat.buisness.person.circle.PersonLifeAdapter;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现--->生活圈----->更多生活圈（只显示未关注的生活圈）
 */
public class MoreLifeCircleFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private PersonLifeAdapter mAdapter;
	private RefreshLayout rlLife;// 上拉下拉控件
	private ListView mListView;

	// 是否有更改
	private boolean isChange = false;
	/**
	 * Read from the "typeFrom" argument; the value 10092 passes true to the adapter and skips both
	 * the title and the loading dialog.
	 */
	private int typeFrom = -1;

	public MoreLifeCircleFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_more_life_cirlce, container,
				false);
	}

	/**
	 * Used by pull refresh and pull load with "nouser" as a fallback, while the first load,
	 * updateThem and onActivityResult pass the raw user name, which may be empty.
	 */
	private String userName;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		userName = BaseApplication.getUserInfo().getUserRelativeName();
		if (TextUtils.isEmpty(userName))
			userName = "nouser";
		initUI();
	}

	private void initUI() {
		Bundle bundle = getArguments();
		// The arguments must be non-null or this throws; if the key is absent getInt returns 0,
		// which takes the non-10092 branch.
		typeFrom = bundle.getInt("typeFrom");

		rlLife = (RefreshLayout) getView().findViewById(R.id.rlLife);
		mListView = (ListView) getView().findViewById(R.id.per_recommend_lv);

		if (typeFrom == 10092) {
			mAdapter = new PersonLifeAdapter(getActivity(), data, 1002, true);
		} else {
			getBaseActivity().setTitle("更多生活圈");
			mAdapter = new PersonLifeAdapter(getActivity(), data, 1002, false);
		}

		mListView.setAdapter(mAdapter);
		// 转圈
		if (typeFrom != 10092)
			showLoading("加载中...");
		// The spinner and the loading dialog are both cleared in findAllTheme's onPostExecute,
		// whatever the response status.
		rlLife.setRefreshing(true);
		findAllTheme(BaseApplication.getUserInfo().getUserRelativeName(), 1);
		mListView.setOnItemClickListener(this);
		getView().findViewById(R.id.per_recomment_life_search_tv)
				.setOnClickListener(this);
		// The action argument from the adapter is ignored; any tap here sends a follow request for
		// themeNo.
		mAdapter.setAttentionCallBack(new PersonLifeAdapter.AttentionCallBack() {
			@Override
			public void attention(final int position, final String themeNo,
					final int action) {
				attentionLifeCircle(position, BaseApplication.getUserInfo()
						.getUserRelativeName(), themeNo);

			}
		});

		// 下拉刷新
		rlLife.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				findAllTheme(userName, 1);
			}
		});
		// 上拉加载
		rlLife.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// pageNum only advances when a response has status 0, so a failed load is retried
				// on the same page: with pageNum 2 this asks for 3, and after a failure pageNum
				// stays 2.
				findAllTheme(userName, pageNum + 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public boolean isBack() {
		// Only set after at least one follow succeeded, so the host gets result 1010 only when the
		// list really changed.
		if (isChange) {
			Intent intent = new Intent();
			intent.putExtra("isChange", isChange);
			getActivity().setResult(1010, intent);
		}
		return super.isBack();
	}

	/**
	 * 关注生活圈
	 * 
	 * @param themeNo
	 */
	private void attentionLifeCircle(final int position, final String username,
			final String themeNo) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String action) {
				return RequestNear.getInstance().createThemeofusermap(username,
						themeNo);
			}

			@Override
			public void onPostExecute(Serializable result, String action) {
				Result result2 = (Result) result;
				if (result2.getStatus() == 0) {
					// 删掉关注项
					if (position < data.size()) {
						isChange = true;
						data.remove(position);
						mAdapter.notifyDataSetChanged();
						ToastUtil.show("关注成功");
					}

				}
			}
		});
	}

	/**
	 * 刷新数据页面
	 */
	public void updateThem() {
		rlLife.setRefreshing(true);
		findAllTheme(BaseApplication.getUserInfo().getUserRelativeName(), 1);
	}

	/**
	 * 进入话题详情页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CreateLifeResult.Themes theme = data.get(position);
		if (theme == null)
			return;
		TopicItemActivity.invode(getActivity(), theme, 1009);
	}

	/**
	 * 从话题详情页面返回后刷新数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null)
			return;

		// An intent that is null returns early, so request 1009 reloads only when the topic page
		// set a result intent.
		switch (requestCode) {
		case 1009:
			rlLife.setRefreshing(true);
			findAllTheme(BaseApplication.getUserInfo().getUserRelativeName(), 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Sent with every request; pageNum holds the last page that loaded with status 0.
	 */
	private int pageSize = 30;// 每次请求多少条数据
	private int pageNum = 1;
	private List<CreateLifeResult.Themes> data = new ArrayList<CreateLifeResult.Themes>();

	/**
	 * 获取生活圈
	 * 
	 * @param username
	 *            用户账号
	 * @param requestPage
	 *            查询页码
	 */
	private void findAllTheme(final String username, final int requestPage) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String action) {
				return RequestNear.getInstance().findAllTheme(username,
						requestPage, pageSize);
			}

			@Override
			public void onPostExecute(Serializable result, String action) {
				LifeCircleResult result2 = (LifeCircleResult) result;
				// A non-zero status leaves data and pageNum unchanged but still stops the spinners
				// below.
				if (result2.getStatus() == 0) {

					// Page 1 replaces the list: pageNum resets and the old rows are cleared before
					// the new ones are added.
					if (requestPage == 1) {// 重新加载
						pageNum = 1;
						data.clear();
						mAdapter.notifyDataSetChanged();
					} else {
						pageNum = requestPage;
					}

					List<CreateLifeResult.Themes> themes = result2.getData().getThemeList();

					// An empty or null page adds nothing; page 1 has already refreshed the adapter above.
					if (themes != null && themes.size() > 0) {
						setThemes(themes);
					}

				}
				rlLife.setRefreshing(false);
				rlLife.setLoadingMore(true);
				cancelLoading();
			}
		});
	}

	/**
	 * 添加未关注的生活圈并刷新列表
	 * 
	 * @param themes
	 */
	private void setThemes(List<CreateLifeResult.Themes> themes) {
		// Null items and followed items are skipped, so a page can add fewer than pageSize rows:
		// 30 returned with 12 followed adds 18.
		for (int i = 0; i < themes.size(); i++) {
			CreateLifeResult.Themes item = themes.get(i);
			if (item != null) {
				int focusNo = item.getIsAttention();
				// 添加未关注的生活圈
				if (focusNo == 0) {
					data.add(item);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
