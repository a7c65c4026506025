/*
 * Shows the search history kept by HomePageSearchDBManager, lets the user delete one entry after a
 * confirm popup or clear all entries, and passes a tapped keyword back through
 * WithKeyWordCallBack. searchLocalHistory reads the records in a background task, wraps them in
 * the serializable HomepageItem, then switches between the list and an empty layout whose image
 * depends on typeFrom. Deleting and clearing write to the database and then call
 * searchLocalHistory, while saveKeyWords only writes. setCallBack must be called before a history
 * row can be tapped.
 */
package com.garnovia.lawchat.buisness.homepage.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.db.HomePageSearchDBManager;
import com.garnovia.lawchat.model.entity.near.HomePageSearchRecoder;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.SearchListView;
import com.garnovia.lawchatlib.uitl.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WithKeywordFragment extends BaseFragment {
	private HomePageSearchDBManager homeDBM;
	private LinearLayout llSearchLayout;// 搜索布局显示隐藏
	private ItemAdapter itemAdapter;
	private SearchListView listView;// 搜索历史列表
	private TextView tvCleanRecord;// 清除搜索记录
	/**
	 * Index of the row whose delete icon was tapped, read from that view's tag.
	 */
	private int currentPosition = -1;
	private List<HomePageSearchRecoder> homePageSearchRecoderList = new ArrayList<HomePageSearchRecoder>();// 搜索历史记录
	private MyPopupWindow myPopup;
	private RelativeLayout llEmptyLayout;// 空界面
	private LinearLayout llContantLayout;
	private ScrollView scro_view;
	private ImageView ivEmptyShouYe;
	private LinearLayout llSearchLayout1;
	private LinearLayout llSearchLayout2;
	/**
	 * Read from the "typeFrom" argument; judgeFromPage uses it to pick the empty-state image and
	 * layout.
	 */
	private int typeFrom = -1;

	private ImageLoader loder = ImageLoader.getInstance();

	public WithKeywordFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_search_goods, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 搜索列表保存数据
		homeDBM = new HomePageSearchDBManager(getActivity());

		Bundle bundle = getArguments();
		// The arguments must be non-null; an absent key gives 0, which matches no branch in
		// judgeFromPage.
		typeFrom = bundle.getInt("typeFrom");

		initViews(view);
		// Runs before any history load, so the empty-state image is set even when no user name
		// exists and history is never read.
		judgeFromPage();
		if (!TextUtils.isEmpty(BaseApplication.getUserInfo()
				.getUserRelativeName()))
			searchLocalHistory(true);

		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {

		// 隐藏不要的头部
		view.findViewById(R.id.ll_location).setVisibility(View.GONE);
		view.findViewById(R.id.rl_search_history).setVisibility(View.GONE);

		scro_view = (ScrollView) view.findViewById(R.id.scro_view);
		listView = (SearchListView) view.findViewById(R.id.goods_listview);
		tvCleanRecord = (TextView) view.findViewById(R.id.tv_clean_record2);
		llSearchLayout = (LinearLayout) view
				.findViewById(R.id.ll_goods_search);
		llEmptyLayout = (RelativeLayout) view
				.findViewById(R.id.ll_key_empty_layout);
		ivEmptyShouYe = (ImageView) view
				.findViewById(R.id.iv_bg_sousuo_shouye);
		llContantLayout = (LinearLayout) view.findViewById(R.id.ll_contant);
		llSearchLayout1 = (LinearLayout) view
				.findViewById(R.id.ll_search_layout1);
		llSearchLayout2 = (LinearLayout) view
				.findViewById(R.id.ll_global_search_layout2);

		myPopup = MyPopupWindow.getInstance();

		itemAdapter = new ItemAdapter(getActivity(), homePageSearchRecoderList,
				true, new ItemAdapter.WithKeyAdapterCallBack() {
					@Override
					public void itemClick(View view) {
						// The tag must be an Integer index into homePageSearchRecoderList; the
						// record id is turned into a string for deleteHistoryByID.
						currentPosition = (Integer) view.getTag();
						// 删除搜索记录
						deleteSingleHitory(homePageSearchRecoderList.get(
								currentPosition).get_id()
								+ "");
					}
				});
		listView.setAdapter(itemAdapter);
	}

	private void initListener() {

		llSearchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// 清除搜索记录
		tvCleanRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(BaseApplication.getUserInfo()
						.getUserRelativeName())) {
					// Clearing, like single delete, only happens with a non-empty user name, and
					// the list is then read again so the empty layout appears.
					homeDBM.clearHistory();
					searchLocalHistory(true);
				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// withKeyWordCallBack must have been set through setCallBack, or this tap throws a
				// NullPointerException.
				withKeyWordCallBack
						.setKeyWordBack(homePageSearchRecoderList.get(position)
								.getSearch());
			}
		});

	}

	/**
	 * 保存搜索信息
	 */
	public void saveKeyWords(String keyWord) {
		// Only writes the record; the list on screen changes at the next searchLocalHistory.
		HomePageSearchRecoder homePageSearchRecoder = new HomePageSearchRecoder();
		homePageSearchRecoder.setSearch(keyWord);
		homeDBM.saveHistory(homePageSearchRecoder);
	}

	/**
	 * 搜索历史记录
	 */
	public void searchLocalHistory(final boolean isFocus) {
		Logger.e(this, "fresh===");

		// The database read runs in doInBackground, and all view changes wait for onPostExecute.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			public Serializable doInBackground(String action) {
				HomepageItem items = new HomepageItem();
				List<HomePageSearchRecoder> shopItems = homeDBM.getRecordList();
				Logger.e(this, "list=" + shopItems.toString());
				items.setListHomePage(shopItems);
				return items;
			}

			@Override
			public void onPostExecute(Serializable result, String action) {
				HomepageItem items = (HomepageItem) result;
				// A non-empty list shows the content layouts; a null or empty list hides them,
				// shows the empty layout and sets its image again.
				if (items.getListHomePage() != null
						&& items.getListHomePage().size() > 0) {
					homePageSearchRecoderList.clear();
					// The field now refers to the list just read, so later index lookups by the
					// delete and item-click handlers use these records.
					homePageSearchRecoderList = items
							.getListHomePage();
					llEmptyLayout.setVisibility(View.GONE);
					llContantLayout.setVisibility(View.VISIBLE);
					llSearchLayout.setVisibility(View.VISIBLE);
					scro_view.setVisibility(View.VISIBLE);
				} else {
					llSearchLayout.setVisibility(View.GONE);
					llContantLayout.setVisibility(View.GONE);
					scro_view.setVisibility(View.GONE);
					llEmptyLayout.setVisibility(View.VISIBLE);
					judgeFromPage();
				}
				// Called in both branches, so the adapter also gets a null or empty list; isFocus
				// is passed through unchanged.
				itemAdapter.updateAdapter(items.getListHomePage(), true,isFocus);
			}
		});
	}

	/**
	 * 判断从哪里跳过来的，然后加载不同的图片
	 */
	private void judgeFromPage() {
		// Only 10093 also swaps which search layout is shown; any other value not listed leaves
		// the image and layouts unchanged.
		if (typeFrom == 1008) {
			loder.displayImage("drawable://2131166467", ivEmptyShouYe);
		} else if (typeFrom == 10091) {
			loder.displayImage("drawable://2131166487", ivEmptyShouYe);
		} else if (typeFrom == 10092) {
			loder.displayImage("drawable://2131166486", ivEmptyShouYe);
		} else if (typeFrom == 10093) {
			llSearchLayout2.setVisibility(View.VISIBLE);
			llSearchLayout1.setVisibility(View.GONE);
			loder.displayImage("drawable://2131166478", ivEmptyShouYe);
		}
	}

	/**
	 * 删除单条搜索历史
	 */
	private void deleteSingleHitory(final String conId) {
		// A new popup view is inflated on each call; cancel only closes it, and confirm deletes by
		// conId and reloads the list.
		View view = View.inflate(getActivity(), R.layout.popup_goods_delete,
				null);
		myPopup.showPopupWindowFronCenter(getActivity(), view);
		((TextView) view.findViewById(R.id.tv_pop_title)).setText(getResources()
				.getString(R.string.str_search_goods_delete_history));
		((TextView) view.findViewById(R.id.tv_goods_d_commit))
				.setText(getResources().getString(
						R.string.str_search_goods_delete));
		view.findViewById(R.id.tv_goods_d_cencle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myPopup.cancel();
					}
				});

		view.findViewById(R.id.tv_goods_d_commit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With an empty user name, confirm does nothing and the popup stays open.
						if (!TextUtils.isEmpty(BaseApplication.getUserInfo()
								.getUserRelativeName())) {
							homeDBM.deleteHistoryByID(conId);
							myPopup.cancel();
							searchLocalHistory(true);
						}
					}
				});
	}

	public void setCallBack(WithKeyWordCallBack callBack) {
		this.withKeyWordCallBack = callBack;
	}

	private WithKeyWordCallBack withKeyWordCallBack;

	public interface WithKeyWordCallBack {
		public void setKeyWordBack(String keyWord);
	}

	/**
	 * Lets the record list travel through the task as its Serializable result.
	 */
	class HomepageItem implements Serializable {
		private List<HomePageSearchRecoder> listHomePage;

		public List<HomePageSearchRecoder> getListHomePage() {
			return listHomePage;
		}

		public void setListHomePage(List<HomePageSearchRecoder> listHomePage) {
			this.listHomePage = listHomePage;
		}
	}
}
