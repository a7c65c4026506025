/*
 * Search screen for the city section: it shows a flow of suggested product names fetched for the
 * current category index `type`, plus a list of past searches kept in GoodsSearchDBManager.
 * Tapping a suggestion, tapping a history row or pressing the keyboard search action all end in
 * toResultActivity with the current `type`; suggestions and typed searches also report the term
 * through createTopSearch. Server and database reads run through putAsyncTask and update views in
 * onPostExecute, after which isShowEmpty chooses between the content scroll view and the empty
 * layout. Choosing another category in the popup rewrites `type` and refetches the flow. History
 * is loaded only for a user with a non-empty relative name.
 */
package com.garnovia.lawchat.city.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.city.adapter.AdapterSearchCityItem;
import com.garnovia.lawchat.city.daobean.SeletePro;
import com.garnovia.lawchat.city.mInterface.SelectItemLestener;
import com.garnovia.lawchat.city.request.RequestCity;
import com.garnovia.lawchat.city.view.GridSelectPopwindow;
import com.garnovia.lawchat.city.view.MyFlowLayout;
import com.garnovia.lawchat.model.db.GoodsSearchDBManager;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索商品
 */
public class SearchCityActivity extends BaseActivity {

	private AdapterSearchCityItem mAdapter; // 搜索历史适配器

	private ListView listView; // 历史记录

	/**
	 * Latest suggestion list from the server; it stays null until the first fetch completes, and
	 * isShowEmpty has to cope with that.
	 */
	private List<SeletePro.DataBean> data;
	private GoodsSearchDBManager goodsDBM;// 本地查询

	private MyPopupWindow myPopup; // 提示窗口
	private String strKey = ""; // 查询关键字
	private SearchClearEditText searchEdi; // 搜索编辑框
	private MyFlowLayout search_fl;// 推荐搜索
	private LinearLayout city_iv;//空布局
	private ScrollView city_sv;//scrollview
	private ImageView fl_refresh_iv;//刷新

	private LinearLayout rlSearchHitory; // 最近搜索模块
	private TextView tvSearch, tvCleanRecord, tv_empty; // 搜索按钮，清空最近搜搜，空提示

	/**
	 * False until the first onResume, so that resume does not reload what onCreate has just
	 * requested; every later resume refreshes the lists.
	 */
	private boolean ishow;
	/**
	 * Category index, taken from the intent extra and later from the popup; it indexes the
	 * city_selet string array and is sent with every product request, top-search report and result
	 * launch.
	 */
	private int type = 0;
	private CheckedTextView sj_ct_all_ctv;
	private ArrayList<String> list;
	private GridSelectPopwindow selectPopwindow;

	public static void invoke(Activity activity) {
		Intent intent = new Intent(activity, SearchCityActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * type must be a valid index into R.array.city_selet, because setPopData reads list.get(type)
	 * and would throw otherwise.
	 */
	public static void invoke(Activity activity, int type) {
		Intent intent = new Intent(activity, SearchCityActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_city2);
		// Created before initViews because the view callbacks, including isShowEmpty after the
		// first fetch, read from it.
		goodsDBM = new GoodsSearchDBManager(SearchCityActivity.this);
		initViews();
		// Without a relative name no history is read, and the history area keeps its layout
		// defaults.
		if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())) {
			searchLocalHistory();
		}
		initListener();
	}

	private void initViews() {
		// Read first because setPopData and FlowaddChildView both depend on it.
		type = getIntent().getIntExtra("type", 0);
		listView = (ListView) findViewById(R.id.goods_listview);
		city_iv = (LinearLayout) findViewById(R.id.ll_search_layout1);
		city_sv = (ScrollView) findViewById(R.id.city_sv);
		search_fl = (MyFlowLayout) findViewById(R.id.search_fl);
		fl_refresh_iv = (ImageView) findViewById(R.id.fl_refresh_iv);
		searchEdi = (SearchClearEditText) findViewById(R.id.edi_search_goods);// 搜索编辑框
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		rlSearchHitory = (LinearLayout) findViewById(R.id.rl_search_history);// 历史记录
		sj_ct_all_ctv = (CheckedTextView) findViewById(R.id.sj_ct_all_ctv);
		tvCleanRecord = (TextView) findViewById(R.id.tv_clean_record2);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		myPopup = MyPopupWindow.getInstance();
		mAdapter = new AdapterSearchCityItem(this);
		listView.setAdapter(mAdapter);
		setPopData();
		FlowaddChildView();
		fl_refresh_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner started here is cleared by cancelLoading in the fetch's
				// onPostExecute.
				showLoading("");
				FlowaddChildView();
			}
		});
	}

	/**
	 * Rebuilds the suggestion flow: old tags are removed at once, then the list for the current
	 * type is fetched off the UI thread and one clickable tag is inflated per entry.
	 */
	private void FlowaddChildView() {
		if (search_fl.getChildCount() > 0) {
			search_fl.removeAllViews();
		}
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String arg) {
				return RequestCity.getInstance().selectProducts(type);
			}

			@Override
			public void onPostExecute(Serializable result, String exception) {
				// Loading is cancelled before the null check, so a failed request still clears the
				// spinner; the flow then stays empty and the empty state is not recomputed.
				cancelLoading();
				if (result == null)
					return;
				SeletePro pro1 = (SeletePro) result;
				data = pro1.getData();
				if (data != null && !data.isEmpty()) {
					for (SeletePro.DataBean listBean : data) {
						View childView = View.inflate(SearchCityActivity.this, R.layout.city_flow_item, null);
						final TextView fl_textView = (TextView) childView.findViewById(R.id.fl_tv_item);
						fl_textView.setText(listBean.getName());
						search_fl.addView(childView);
						fl_textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// 跳转新页面，热门搜索
								SearchList.GoodsEntity goodsEntity1 = new SearchList.GoodsEntity();
								// Blank names are ignored; a non-blank name is stored for users
								// with a relative name, opened in the result screen and reported
								// as a top search.
								if (!TextUtils.isEmpty(fl_textView.getText().toString().trim())) {
									goodsEntity1.setSearch(fl_textView.getText().toString().trim());
									if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())) {
										goodsDBM.saveHistory(goodsEntity1);
									}
									toResultActivity(fl_textView.getText().toString().trim());
									createTopSearch(fl_textView.getText().toString().trim());
								}
							}
						});
					}
				}
				isShowEmpty(data);
			}
		});
	}

	/**
	 * Shows the scroll view when either source has content: a non-empty suggestion list or at
	 * least one stored record. Example: data still null and one history row gives the scroll view;
	 * an empty data list and no rows give the empty layout.
	 */
	private void isShowEmpty(List<SeletePro.DataBean> data) {
		if ((data != null && (data == null || data.size() > 0)) || (goodsDBM.getRecordList() != null && (goodsDBM.getRecordList() == null || goodsDBM.getRecordList().size() > 0))) {
			city_iv.setVisibility(View.GONE);
			city_sv.setVisibility(View.VISIBLE);
		} else {
			city_iv.setVisibility(View.VISIBLE);
			city_sv.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置类型选择弹窗数据
	 */
	private void setPopData() {
		selectPopwindow = new GridSelectPopwindow(this);
		list = new ArrayList<>();
		// Labels keep the array's order, so a label's position is the type value selected in the
		// popup.
		for (String str : getResources().getStringArray(R.array.city_selet)) {
			list.add(str);
		}
		selectPopwindow.setData(list);
		selectPopwindow.setSelect(type);
		sj_ct_all_ctv.setText(list.get(type));
	}

	private void initListener() {
		// 事件监听

		tvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This view closes the screen rather than starting a search; searches start from
				// the keyboard action.
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转新页面，最近搜搜
				SearchList.GoodsEntity goodsEntity = new SearchList.GoodsEntity();
				// The tapped term is saved again without a relative-name check, then opened;
				// history taps send no top-search report.
				goodsEntity.setSearch(mAdapter.getListData().get(position).getSearch());
				goodsDBM.saveHistory(goodsEntity);
				toResultActivity(mAdapter.getListData().get(position).getSearch());

			}
		});
		//清楚所有数据
		tvCleanRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hideHistory switches to the empty hint at once, and searchLocalHistory then
				// reloads the now empty list into the adapter.
				goodsDBM.clearHistory();
				hideHistory();
				searchLocalHistory();
			}
		});

		// 搜索框搜索
		searchEdi.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled; other actions return false so their default
				// handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					SearchList.GoodsEntity goodsEntity2 = new SearchList.GoodsEntity();
					if (!TextUtils.isEmpty(searchEdi.getText().toString().trim())) {
						goodsEntity2.setSearch(searchEdi.getText().toString().trim());
						if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())) {
							goodsDBM.saveHistory(goodsEntity2);
						}

						toResultActivity(searchEdi.getText().toString().trim());
						createTopSearch(searchEdi.getText().toString().trim());

					} else {
						ToastUtil.show(getResources().getString(R.string.str_search_goods_anotion));
					}
					// 隐藏软键盘
					hideInputMethod();

					// The event is consumed and the keyboard hidden for blank and non-blank input
					// alike.
					return true;
				}
				return false;
			}
		});

		mAdapter.setDeleteListener(new SelectItemLestener<SearchList.GoodsEntity>() {
			@Override
			public void onItemClick(int position, SearchList.GoodsEntity item, View paramView) {
				// Deletion goes through the confirmation popup in deleteHitory, with the record id
				// passed as a string.
				if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())) {
					deleteHitory(item.get_id() + "");
				}
			}
		});
		sj_ct_all_ctv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideInputMethod();
				// The checked state mirrors whether the popup is open: it is toggled here and
				// reset by the dismiss listener when the popup closes any other way.
				sj_ct_all_ctv.setChecked(!sj_ct_all_ctv.isChecked());
				if (sj_ct_all_ctv.isChecked()) {
					// 现实类型选择
					selectPopwindow.show(findViewById(R.id.ll_location));
				} else {
					selectPopwindow.dismiss();
				}
			}
		});
		selectPopwindow.setFinishListener(new SelectItemLestener<String>() {
			@Override
			public void onItemClick(int data, String value, View view) {
				sj_ct_all_ctv.setText(value);
				// The chosen index becomes type and the flow is refetched; later searches and
				// result launches use the new type.
				type = data;
				showLoading("");
				FlowaddChildView();
			}
		});
		selectPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				sj_ct_all_ctv.setChecked(false);
			}
		});

	}

	/**
	 * Reports a searched name with the current type in the background; the response and any
	 * exception are ignored.
	 */
	private void createTopSearch(final String name) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String arg) {
				return RequestCity.getInstance().createTopSearch(type, name);
			}

			@Override
			public void onPostExecute(Serializable result, String exception) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.e(this, "===============onDestroy===================");
	}

	/**
	 * 删除历史记录
	 */
	private void deleteHitory(final String conId) {
		final View popView = View.inflate(this, R.layout.popup_goods_delete, null);
		myPopup.showPopupWindowFronCenter(this, popView);

		((TextView) popView.findViewById(R.id.tv_pop_title)).setText(getResources().getString(R.string.str_search_goods_delete_history));
		((TextView) popView.findViewById(R.id.tv_goods_d_commit)).setText(getResources().getString(R.string.str_search_goods_delete));

		popView.findViewById(R.id.tv_goods_d_cencle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myPopup.cancel();
			}
		});
		popView.findViewById(R.id.tv_goods_d_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Deletes the record, reloads the list so the row disappears for users with a
				// relative name, and closes the popup in both cases.
				goodsDBM.deleteHistoryByID(conId);
				if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())) {
					searchLocalHistory();
				}
				myPopup.cancel();
			}
		});
	}

	/**
	 * 跳转搜索结果页
	 *
	 * @param key 搜索关键字
	 */
	private void toResultActivity(String key) {
		CityToSecondActivity.invoke(SearchCityActivity.this, key, type);
	}

	/**
	 * 展示最近搜索
	 */
	private void showHistory() {
		rlSearchHitory.setVisibility(View.VISIBLE);
		tv_empty.setVisibility(View.GONE);
	}

	/**
	 * 历史为空
	 */
	private void hideHistory() {
		rlSearchHitory.setVisibility(View.GONE);
		tv_empty.setVisibility(View.VISIBLE);
		// With no history shown, the screen depends on the suggestion list alone, so the empty
		// layout is re-evaluated.
		isShowEmpty(data);
	}

	/**
	 * 搜索本地数据
	 */
	private void searchLocalHistory() {


		// Records are read in doInBackground and shown in onPostExecute; the adapter receives the
		// data in both branches, so a cleared list is redrawn empty.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String exception) {
				SearchList goodsResponse = (SearchList) result;
				if (goodsResponse.getData() != null && goodsResponse.getData().size() > 0) {
					setLocalSearchBg(false, goodsResponse);
				} else {
					setLocalSearchBg(true, goodsResponse);
				}
			}

			@Override
			public Serializable doInBackground(String arg) {
				SearchList goodsResponse = new SearchList();
				goodsResponse.setData(goodsDBM.getRecordList());
				return goodsResponse;
			}
		});
		// Runs right after the task is queued, before it finishes; isShowEmpty reads the record
		// list itself instead of waiting for the adapter.
		isShowEmpty(data);

	}

	/**
	 *
	 * @param isEmpty true为空时，否则不为空
	 */
	private void setLocalSearchBg(boolean isEmpty, SearchList goodsResponse) {

		if (isEmpty) {
			hideHistory();
			mAdapter.updateAdapterSearch(goodsResponse.getData(), true);
		} else {
			showHistory();
			mAdapter.updateAdapterSearch(goodsResponse.getData(), true);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Suggestions are refetched on every resume after the first; history only for users with a
		// relative name.
		if (ishow) {
			if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getUserRelativeName())) {
				searchLocalHistory();
			}
			FlowaddChildView();
		}
		ishow = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 701 with a data intent is handled: result 702 puts the returned
		// "result_history" text into the search box and hides history, result 703 closes this
		// screen as well.
		if (data != null && requestCode == 701) {
			if (resultCode == 702) {
				String result = data.getStringExtra("result_history");
				searchEdi.setText(result);
				hideHistory();
			} else if (resultCode == 703) {
				finish();
			}
		}

	}
}
