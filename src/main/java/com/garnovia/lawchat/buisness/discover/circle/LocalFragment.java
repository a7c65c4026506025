/*
 * A product-list screen for a goods market whose header, requests and empty state are chosen by
 * the integer "type" argument. 30 shows a shortcut header, 27 and 29 show an industry header with
 * a fading title bar and filter row, and 28 shows the user's favorites. initUI builds the header
 * for that type, wraps the shared data list in one adapter, then starts the first request in
 * initData and wires listeners in setListener. Each background request reads the shared filter
 * fields (pageNum, requestType, business, productType, sort, sortLocation, keyword, username) when
 * it runs. Results are appended or replace the list, and pageNum advances. Refresh, load-more,
 * filter picks and returning activities all reload through refreshAndLoadData.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.DiscoverFragment;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.buisness.discover.remarket.CommoditySortsFragment;
import com.garnovia.lawchat.buisness.discover.remarket.ExtensiveMarketFragment;
import com.garnovia.lawchat.buisness.discover.remarket.MarketPopupWindow;
import com.garnovia.lawchat.buisness.discover.remarket.SearchGoodsActivity;
import com.garnovia.lawchat.buisness.discover.remarket.report.ReportPopupWindow;
import com.garnovia.lawchat.buisness.discover.remarket.report.ShopReportActivity;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.person.MyCollectionActivity;
import com.garnovia.lawchat.buisness.person.mymarket.publish.ActivityMyPublish;
import com.garnovia.lawchat.city.act.CityDetailsActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.market.OwnselfResult;
import com.garnovia.lawchat.model.entity.discover.market.ShopIndustryResult;
import com.garnovia.lawchat.model.entity.discover.market.ShopListResult;
import com.garnovia.lawchat.model.entity.goods.ProductFavorite;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestGoods;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.ImageSaveUtils;
import com.garnovia.lawchat.utils.ImgCollectInterFace;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.ShopSortLinearLayout;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment registers itself as the click, item-click, pull-to-refresh and load-more listener
 * in setListener, so all four callbacks are routed through the methods below.
 */
public class LocalFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
	public ListView mListView;
	private LinearLayout locationLayout, choiceLayout;
	private RefreshLayout refreshLayout;
	private TextView tvArea, tvChoice, tvIndustry, tvMoods, tvReport, tvSort, tvCircleEmpty, tvHomeEmpty;
	private TextView tvHomeLine, tvHomeArea, tvHomeChoice, tvHomeSort;
	private ShopSortLinearLayout layoutSort;
	private ImageView ivArea, ivChoice, ivSort, ivHomeArea, ivHomeChoice, ivHomeSort, ivReport, ivCollction;
	private RelativeLayout collectionLayout;
	private TextView  tvCollection;
	private RelativeLayout headerLayout;
	/**
	 * Scratch array that onScroll reuses to hold the on-screen position of locationLayout,
	 * avoiding a new allocation per scroll event.
	 */
	private int[] location = new int[2];
	/**
	 * True until onScroll has measured height and headHeight once; after that the measurement is
	 * frozen.
	 */
	private boolean flag = true;
	/**
	 * headHeight is the title bar's screen top plus 40dp, and height is the initial distance from
	 * locationLayout down to that line, used as the fade range.
	 */
	private int height = 0, headHeight = 0;
	/**
	 * Read from the "type" argument, default -1; any value other than 27–30 builds no header and
	 * starts no request.
	 */
	private int type;// 局部功能类型 30首页3个功能页 ，27职业圈集市跳过来的页面，29我的职业集市，28，我收藏的
	/**
	 * Set true only when a favorites reload goes through refreshAndLoadData, so the server's
	 * failure message is toasted once for a user-started reload and not on the first load.
	 */
	private boolean isCollection = false;

	public DiscoverFragment getFragment() {
		return fragment;
	}

	public void setFragment(DiscoverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_local, container, false);
	}

	/**
	 * initUI runs here, not in onCreateView, because it calls getView(), which is only non-null
	 * after onCreateView has returned the inflated layout.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initUI();
	}

	private void initUI() {
		// A missing password counts as logged out even when a user name is stored; the "nouser"
		// marker is later used to suppress error toasts.
		if (TextUtils.isEmpty(SharedPreferenceManager.getUserName()) || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
			username = "nouser";
		} else {
			username = SharedPreferenceManager.getUserName();
		}
		// The fragment must be created with an arguments bundle, since getArguments() returns null
		// otherwise and this line would throw.
		type = getArguments().getInt("type", -1);
		// These views come from the fragment layout itself, so they exist for every type, unlike
		// the header views inflated below.
		refreshLayout = (RefreshLayout) getView().findViewById(R.id.circle_shop_refreshlayout);
		mListView = (ListView) getView().findViewById(R.id.circle_shop_lv);
		headerLayout = (RelativeLayout) getView().findViewById(R.id.remarket_header_layout);
		choiceLayout = (LinearLayout) getView().findViewById(R.id.remarket_home_location_layout);
		ivReport = (ImageView) getView().findViewById(R.id.market_report_dynamic);;
		layoutSort = (ShopSortLinearLayout) getView().findViewById(R.id.shop_sort_linearylayout);
		tvHomeArea = (TextView) getView().findViewById(R.id.remarket_home_loc_tv);
		tvHomeChoice = (TextView) getView().findViewById(R.id.remarket_home_classify_tv);
		tvHomeSort = (TextView) getView().findViewById(R.id.remarket_home_sort_tv);
		ivHomeArea = (ImageView) getView().findViewById(R.id.remarket_home_loc_iv);
		ivHomeChoice = (ImageView) getView().findViewById(R.id.remarket_home_classify_iv);
		ivHomeSort = (ImageView) getView().findViewById(R.id.remarket_home_sort_iv);
		if (type == 30) {
			View mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.item_homepage_market_header, null);
			tvHomeEmpty = (TextView) mHeader.findViewById(R.id.market_empty_tv);
			tvHomeLine = (TextView) mHeader.findViewById(R.id.market_home_line);
			int[] location = new int[2];
			tvHomeLine.getLocationOnScreen(location);
			// The empty-state text is half a screen tall so it fills the space under the home
			// header.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh / 2);
			tvHomeEmpty.setLayoutParams(params);
			handlerEmptyText(tvHomeEmpty);
			mHeader.findViewById(R.id.circle_remark_header_search).setOnClickListener(this); // 搜索
			mHeader.findViewById(R.id.circle_remarket_header_frist).setOnClickListener(this); // 我的职业集市
			mHeader.findViewById(R.id.circle_remarket_header_second).setOnClickListener(this);// 广域集市
			mHeader.findViewById(R.id.circle_remarket_header_thrid).setOnClickListener(this);;//按照分类的热搜
			mHeader.findViewById(R.id.circle_market_header_center).setOnClickListener(this);

			// Passing isSelectable false keeps the header out of item clicks, but it still
			// occupies list position 0, which is why onItemClick subtracts 1.
			mListView.addHeaderView(mHeader, null, false);

		} else if (type == 29 || type == 27) {
			// Only types 27 and 29 read the serialized industry; it stays null for the other types
			// and can be null here too.
			secondIndustry = (ShopIndustryResult.SecondIndustry) getArguments().getSerializable("secondIndustry");
			// The floating publish button is shown only to users whose profile has an industry
			// code.
			if (TextUtils.isEmpty(BaseApplication.getUserInfo().getCode())) {// 未设置职业圈
				ivReport.setVisibility(View.GONE);
			} else {
				ivReport.setVisibility(View.VISIBLE);
			}
			headerLayout.setVisibility(View.VISIBLE);
			View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_remarket_header, null);
			tvCircleEmpty = (TextView) header.findViewById(R.id.circle_market_empty_tv);
			// The circle empty view is a full screen tall, unlike the home variant.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseApplication.screenHeigh);
			tvCircleEmpty.setLayoutParams(params);
			handlerEmptyText(tvCircleEmpty);
			locationLayout = (LinearLayout) header.findViewById(R.id.remarket_cir_location_layout);
			tvIndustry = (TextView) header.findViewById(R.id.remarket_cir_industry);
			tvMoods = (TextView) header.findViewById(R.id.remarket_cir_moods);
			tvReport = (TextView) header.findViewById(R.id.remarket_cir_report);
			// The header counters are filled from the passed industry; for type 29,
			// findOwnselfIndustry overwrites them once its request returns.
			if (secondIndustry != null) {
				tvIndustry.setText(secondIndustry.getName());
				tvReport.setText("发布数" + secondIndustry.getReleaseProductCount());
				tvMoods.setText("人气数" + secondIndustry.getPopularityCount());
			}
			tvArea = (TextView) header.findViewById(R.id.remarket_cir_loc_tv);
			tvChoice = (TextView) header.findViewById(R.id.remarket_cir_classify_tv);
			tvSort = (TextView) header.findViewById(R.id.remarket_cir_sort_tv);
			ivArea = (ImageView) header.findViewById(R.id.remarket_cir_loc_iv);
			ivChoice = (ImageView) header.findViewById(R.id.remarket_cir_classify_iv);
			ivSort = (ImageView) header.findViewById(R.id.remarket_cir_sort_iv);

			header.findViewById(R.id.remarket_cir_loc_layout).setOnClickListener(this);
			header.findViewById(R.id.remarket_cir_classify_layout).setOnClickListener(this);
			header.findViewById(R.id.remarket_cir_sort_layout).setOnClickListener(this);
			mListView.addHeaderView(header, null, false);

		}else if (type==28){

			View mViewHeads = LayoutInflater.from(getActivity()).inflate(R.layout.item_collection_layout, null);
			collectionLayout = (RelativeLayout) mViewHeads.findViewById(R.id.collection_empty_layout);
			tvCollection = (TextView) mViewHeads.findViewById(R.id.collection_empty_tv);
			ivCollction=(ImageView)mViewHeads.findViewById(R.id.collection_empty_iv);
			ivCollction.setImageResource(R.drawable.wushoutangshanpin);;
			// The favorites empty layout is the screen height minus 45dp.
			int screenHeight = BaseApplication.screenHeigh -DensityUtil.dp2px(getActivity(),45);
			RelativeLayout.LayoutParams  lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,screenHeight);
			collectionLayout.setLayoutParams(lp);
			mListView.addHeaderView(mViewHeads, null, false);
		}
		
		// The adapter wraps the same list object that every request mutates before calling
		// notifyDataSetChanged, so data must never be reassigned.
		mAdapter = new RemarketAdapter(getActivity(), data);
		mListView.setAdapter(mAdapter);

		// initData runs before setListener, but setListener must still follow adapter creation,
		// because it installs callbacks on mAdapter.
		initData();
		setListener();

		// When hosted by MyCollectionActivity, that activity can push a city filter. Only type 28
		// reacts, restarting at page 1 and storing the filter in typeCity before reloading
		// favorites.
		MyCollectionActivity activity = getActivity() instanceof MyCollectionActivity ? (MyCollectionActivity) getActivity() : null;
		if (activity != null) {
			activity.setReFreshData(new MyCollectionActivity.ReFreshData() {
				@Override
				public void refresh(int type) {
					if (LocalFragment.this.type == 28) {
						refreshLayout.setRefreshing(true);
						pageNum = 1;
						typeCity = type;
						selectfavoritProducts();
					}
				}
			});
		}
	}

	/**
	 * 是否登录，未登录时弹出登录提示
	 *
	 * @return 0 已登录，1 未登录
	 */
	public int judgeLoginStatusDialog() {
		// This uses the same logged-out test as initUI, and returns 1 after showing the prompt so
		// callers can bail out of the click.
		if (TextUtils.isEmpty(SharedPreferenceManager.getUserName()) || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
			CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
			builder.setMessage("请先登录");
			builder.setMessageGravity(Gravity.CENTER);
			builder.setMessageSize(17);
			builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					LoginActivity.invoke(getActivity());
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			return 1;
		}
		return 0;
	}

	public void showPop() {
		ReportPopupWindow reportPop = new ReportPopupWindow(getActivity());
		reportPop.showMarketReportPopupWindow();
	}

	/**
	 * Offers to open the industry list when the user has none; it is shown from the "my market"
	 * shortcut.
	 */
	private void showJoinIndustryDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessageGravity(Gravity.CENTER);
		builder.setMessage("您还没有设置自己的职业圈");
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				CircleListFragmentIndustry.invoke(getActivity(), "industry_list", "职业圈", "");
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * This resets page and filters before the first request. Because pageNum is 1 here,
	 * findProductlist(true) first queries the local source and then chains a network request. For
	 * example, type 30 sends requestType 0 with an empty business, while type 27 with a null
	 * industry sends nothing.
	 */
	private void initData() {
		pageNum = 1;
		business = "";
		productType = "";
		switch (type) {
		case 30: // 首页集市
			requestType = 0;
			findProductlist(pageNum == 1);
			break;
		case 27: // 领域
			if (null != secondIndustry) {
				requestType = 2;
				business = secondIndustry.getCode();
				showLoading("加载中...");
				findProductlist(pageNum == 1);
			}
			break;
		case 29: // 我的
			requestType = 1;
			business = BaseApplication.getUserInfo().getCode();
			showLoading("加载中...");
			findProductlist(pageNum == 1);
			// Type 29 also fetches the user's own industry to fill the header counters.
			findOwnselfIndustry(BaseApplication.getUserInfo().getCode());
			break;
		case 28: // 收藏
			// Favorites load with the current typeCity, which is 0 until the hosting activity
			// changes it.
			selectfavoritProducts();
			break;
		}
	}

	/**
	 * 处理空文字
	 * 
	 * @param view
	 */
	private void handlerEmptyText(TextView view) {
		// The two clickable ranges are character offsets into this literal: 3–5 and 12–14. Editing
		// the text requires moving all four setSpan ranges.
		SpannableString ss = new SpannableString("还没有发布商品，或者网络刷新异常");
		ss.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				// The first range opens the publish popup.
				LocalFragment.this.showMarketReportPopupWindow();
			}
		}, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				// The second range restarts from page 1, which is also the only reload path on the
				// home type while its empty view is showing (see onRefresh).
				LocalFragment.this.pageNum = 1;
				refreshAndLoadData();
			}
		}, 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.rgb(67, 178, 0)), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.rgb(67, 178, 0)), 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		view.setText(ss);
		// ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void setListener() {
		// The home filter row and title bar live in the fragment layout, so these lookups succeed
		// for every type.
		getView().findViewById(R.id.remarket_home_loc_layout).setOnClickListener(this);
		getView().findViewById(R.id.remarket_home_classify_layout).setOnClickListener(this);
		getView().findViewById(R.id.remarket_home_sort_layout).setOnClickListener(this);

		getView().findViewById(R.id.circle_remarket_back).setOnClickListener(this);
		getView().findViewById(R.id.circle_remarket_search).setOnClickListener(this);
		ivReport.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setOnScrollY(new RefreshLayout.OnScrollY() {

			@Override
			public void onScrollStatus(int scrollStatus) {
				// For type 29 the floating publish button hides while the list is dragged or flung
				// and returns when scrolling stops.
				if (type == 29) {
					if (scrollStatus == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollStatus == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						ivReport.setVisibility(View.GONE);
					} else if (scrollStatus == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						ivReport.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// locationLayout exists only for types 27 and 29, so this branch is limited to
				// them. The sticky choiceLayout is hidden until the in-list filter row reaches the
				// title bar.
				if (type == 29 || type == 27) {
					choiceLayout.setVisibility(View.GONE);
					if (firstVisibleItem == 0) {
						locationLayout.getLocationOnScreen(location);
						if (flag) {
							int[] loc = new int[2];
							headerLayout.getLocationOnScreen(loc);
							// These values are measured once, on the first scroll event seen while
							// the header is at the top.
							headHeight = loc[1] + DensityUtil.dp2px(getActivity(), 40);
							height = location[1] - headHeight;
							flag = false;
						}
						// 标题栏背景随列表滚动渐变
						int al = (int) ((1.0 - (float) (location[1] - headHeight) / (float) height) * 255.0);
						if (al < 255) {
							headerLayout.setBackgroundColor(Color.argb(al, 53, 52, 56));
						} else {
							headerLayout.setBackgroundColor(Color.rgb(53, 52, 56));
							choiceLayout.setVisibility(View.VISIBLE);
						}
					} else {
						// Once the header item has scrolled off, the bar stays opaque and the
						// sticky filter row stays visible.
						headerLayout.setBackgroundColor(Color.rgb(53, 52, 56));
						choiceLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		mAdapter.setCallBack(new RemarketAdapter.CallBack() {
			@Override
			public void collection(int position, long product_id, int type) {
				// Adapter type 0 removes a favorite and 1 adds one. Both use the profile's
				// relative name, not the username field.
				switch (type) {
				case 0:
					String username = BaseApplication.getUserInfo().getUserRelativeName();
					updateErFavorite(position, username, product_id);
					break;
				case 1:
					ProductFavorite.ProductCollect productCollect = new ProductFavorite.ProductCollect();
					productCollect.setUsername(BaseApplication.getUserInfo().getUserRelativeName());
					productCollect.setProductId("" + product_id);
					insertErFavorite(position, productCollect);
					break;
				}
			}
		});

		layoutSort.setCallBack(new ShopSortLinearLayout.OnClickCallBack() {
			@Override
			public void checkText(int type, String str, String id, int sort) {
				// Any pick closes the panel and switches later product requests to requestType 5,
				// the condition query.
				layoutSort.setVisibility(View.GONE);
				requestType = 5;
				changeColor(false, type);
				switch (type) {
				case 1001:
					// The circle-header labels exist only for types 27 and 29, so for other types
					// a pick only closes the panel and reloads nothing.
					if (tvArea != null && tvHomeArea != null) {
						tvArea.setText(str);
						tvHomeArea.setText(str);
						sortLocation = id;
						keyword = "";
						pageNum = 1;
						// Each pick drops the keyword, restarts at page 1 and clears the list
						// before reloading with the new filter.
						data.clear();
						refreshAndLoadData();
					}
					break;
				case 1002:
					if (tvChoice != null && tvHomeChoice != null) {
						tvChoice.setText(str);
						tvHomeChoice.setText(str);
						productType = id;
						keyword = "";
						pageNum = 1;
						data.clear();
						refreshAndLoadData();
					}
					break;
				case 1003:
					if (tvSort != null && tvHomeSort != null) {
						tvSort.setText(str);
						tvHomeSort.setText(str);
						LocalFragment.this.sort = sort;
						// Sort 2 builds a location key from the app's stored position. With
						// province and city both "P" and area "A" it is "P|A", otherwise
						// "province|city|area", and empty if any part is missing. Other sort
						// values keep whatever sortLocation an earlier area pick set.
						if (sort == 2) {
							if (TextUtils.isEmpty(BaseApplication.province) || TextUtils.isEmpty(BaseApplication.city) || TextUtils.isEmpty(BaseApplication.area)) {
								sortLocation = "";
							} else
								sortLocation = BaseApplication.province.equals(BaseApplication.city) ?
										BaseApplication.city + "|" + BaseApplication.area :
										BaseApplication.province + "|" + BaseApplication.city + "|" + BaseApplication.area;
						}
						keyword = "";
						pageNum = 1;
						data.clear();
						refreshAndLoadData();
					}
					break;
				}
			}

			@Override
			public void cancel() {
				layoutSort.setVisibility(View.GONE);
			}
		});

		mAdapter.setImgCollectBack(new ImgCollectInterFace.ImgCollectBack() {

			@Override
			public void setImgCollectBack(final String strFrom, final String userIcon, final String industy, final String sex, final String vip, final String level, int id,
					final String strPath) {
				// The popup offers a single option; choosing it saves the tapped image path as a
				// collection entry stamped with the current time.
				SelectPopuwindow mSelectPopuwindow = new SelectPopuwindow();
				mSelectPopuwindow.showPopupWindowAnimationFronCenter(getActivity(), new SelectPopuwindow.ClickListener() {
					@Override
					public void onClick(String selectName) {
						if ("收藏".equals(selectName)) {
							ArrayList<String> mImageList = new ArrayList<String>();
							mImageList.add(strPath);
							ImageSaveUtils.createCollecImg(getActivity(), strFrom, userIcon, industy, System.currentTimeMillis(), sex, vip, level, mImageList);

						}
					}

				}, new String[] { "收藏" });
			}
		});
	}

	/**
	 * 创建收藏
	 */
	private void createCollecImg(final String from, final String content, final String type, final String username, final String topicNo) {
		// Sends the collection request on the background task and toasts the server's info message
		// without changing the list.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String arg) {
				Result data1 = (Result) result;
				ToastUtil.show(data1.getInfo());
			}

			@Override
			public Serializable doInBackground(String arg) {

				return RequestNear.getInstance().createCollections(from, content, type, username, topicNo);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The user name is re-read on every result because the returning activity may have been a
		// login. A missing name falls back to "nouser".
		username = SharedPreferenceManager.getUserName();
		if (TextUtils.isEmpty(username)) {
			username = "nouser";
		}
		
		// Results without an intent are ignored, so neither the reload nor the item update below
		// runs.
		if(data==null){
			return;
		}
		
		// Request codes 1000, 1001 and 1003 are the ones used by the publish popup's picture,
		// camera and draft entries, and each triggers a reload from page 1.
		switch (requestCode) {
		case 1000:
		case 1001:
		case 1003:
			pageNum=1;
			refreshAndLoadData();
			break;
		}

		// Result code 1002 carries a position and an updated entity. The favorites list (type 28)
		// drops that row, while other types replace it in place.
		switch (resultCode) {
		case 1002:
			int position = data.getIntExtra("position", -1);
			SearchList.GoodsEntity shop = (SearchList.GoodsEntity) data.getSerializableExtra("shop");
			if (position < this.data.size()) {
				if (type == 28) {
					this.data.remove(position);
					this.mAdapter.notifyDataSetChanged();
				} else {
					this.data.remove(position);
					this.data.add(position, shop);
					this.mAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/**
	 * Fetches a page of 15 items. The filter fields are read on the background thread when the
	 * task runs, not when it was queued, so changes made in between are picked up.
	 */
	private void findProductlist(final boolean iLocal) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String arg) {
				if (iLocal) {
					return RequestDiscover.getInstance().findProductlistLocal(pageNum, 15, requestType, username, business, productType, sort, sortLocation, keyword);
				} else {
					return RequestDiscover.getInstance().findProductlist(pageNum, 15, requestType, username, business, productType, sort, sortLocation, keyword);
				}
			}

			@Override
			public void onPostExecute(Serializable result, String arg) {
				// Spinners are cleared before the null check, so a failed request still stops the
				// refresh animation. It does skip the empty-view update and the chained network
				// request.
				cancelLoading();
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoadingMore(true);
				if (result == null)
					return;
				ShopListResult orderList = (ShopListResult) result;
				if (orderList.getStatus() == 0) {
					List<SearchList.GoodsEntity> orderEntities = orderList.getData();
					if (orderEntities != null && !orderEntities.isEmpty()) {
						//成功，维护分页页码，加载数据显示
						if (pageNum == 1) {
							LocalFragment.this.data.clear();
						}

						LocalFragment.this.data.addAll(orderEntities);
						LocalFragment.this.mAdapter.notifyDataSetChanged();
						pageNum++;
					}
				} else if (!(orderList.getStatus() == -2000) && !TextUtils.isEmpty(username) && !TextUtils.equals("nouser", username)) {
					ToastUtil.show(orderList.getInfo());
				}

				// Only types 30, 29 and 27 have an empty view here; favorites manage their own in
				// selectfavoritProducts.
				if (LocalFragment.this.data.size() == 0) {
					switch (type) {
					case 30:
						tvHomeEmpty.setVisibility(View.VISIBLE);
						break;
					case 29:
						tvCircleEmpty.setVisibility(View.VISIBLE);
						break;
					case 27:
						tvCircleEmpty.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				} else {
					switch (type) {
					case 30:
						tvHomeEmpty.setVisibility(View.GONE);
						break;
					case 29:
						tvCircleEmpty.setVisibility(View.GONE);
						break;
					case 27:
						tvCircleEmpty.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				}

				// A local-source request is always followed by one network request with the same
				// fields.
				if (iLocal) {
					findProductlist(false);
				}
			}
		});
	}

	/**
	 * Adding a favorite updates the row locally on success instead of reloading: the flag is set
	 * and the counter increases by 1.
	 */
	private void insertErFavorite(final int position, final ProductFavorite.ProductCollect productCollect) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String arg) {

				return RequestGoods.getInstance().addToCollection(productCollect);

			}

			@Override
			public void onPostExecute(Serializable result, String arg) {
				Result result1 = (Result) result;
				if (result1 == null)
					return;
				ToastUtil.show(result1.getInfo());
				if (result1.getStatus() == 0) {
					// position is the adapter index reported by the row callback, and it is used
					// directly against data.
					SearchList.GoodsEntity goodsEntity = data.get(position);
					if (goodsEntity != null) {

						if (goodsEntity.getMap() != null) {
							goodsEntity.getMap().setFavorite(true);
							long favoritetotal = goodsEntity.getMap().getFavoritetotal() + 1;
							goodsEntity.getMap().setFavoritetotal(favoritetotal);
							mAdapter.notifyDataSetChanged();
						}

					}
				}
			}
		});
	}

	/**
	 * On success the favorites list (type 28) removes the row outright; other lists clear the flag
	 * and decrease the counter by 1.
	 */
	private void updateErFavorite(final int position, final String username, final long productId) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String arg) {

				return RequestGoods.getInstance().cancelToCollection(username, productId);
			}

			@Override
			public void onPostExecute(Serializable result, String arg) {
				// The local name shadows the data field, so the list is reached through
				// LocalFragment.this.data below.
				Result data = (Result) result;
				ToastUtil.show(data.getInfo());
				if (data.getStatus() == 0) {

					if (type == 28) {

						LocalFragment.this.data.remove(position);
						mAdapter.notifyDataSetChanged();

					} else {
						SearchList.GoodsEntity goodsEntity = LocalFragment.this.data.get(position);
						if (goodsEntity != null) {
							if (goodsEntity.getMap() != null) {
								goodsEntity.getMap().setFavorite(false);
								long favoritetotal = goodsEntity.getMap().getFavoritetotal() - 1;
								goodsEntity.getMap().setFavoritetotal(favoritetotal);
								mAdapter.notifyDataSetChanged();
							}

						}
					}

				}
			}
		});
	}

	/**
	 * 收藏
	 */

	private void selectfavoritProducts() {
		// Loads one page of 15 favorites for the current typeCity filter.
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String arg) {

				return RequestGoods.getInstance().myCollection(pageNum, 15, BaseApplication.getUserInfo().getUserRelativeName(), typeCity);
			}

			@Override
			public void onPostExecute(Serializable result, String arg) {
				refreshLayout.setLoadingMore(true);
				refreshLayout.setRefreshing(false);
				ShopListResult data = (ShopListResult) result;
				if (data.getStatus() == 0) {
					List<SearchList.GoodsEntity> orderEntities = data.getData();
					if (orderEntities != null) {
						// A non-null page, even an empty one, is counted. On page 1 it clears the
						// list and pageNum still advances.
						if (pageNum == 1) {
							LocalFragment.this.data.clear();
						}
						LocalFragment.this.data.addAll(orderEntities);
						mAdapter.notifyDataSetChanged();
						pageNum++;

					} else {
						// A null list or a failed status toasts the server message only for a
						// user-started reload, and then clears that marker.
						if(isCollection){
							isCollection = false;
							ToastUtil.show(data.getInfo());
						}
					}
					// A page shorter than 15 is taken as the last one and turns load-more off.
					// This is the only place in the fragment that disables it.
					if (orderEntities != null && orderEntities.size() < 15)
						refreshLayout.setLoadingMore(false);
				} else {
					if(isCollection){
						isCollection = false;
						ToastUtil.show(data.getInfo());
					}
				}
				// collectionLayout exists only for type 28, so other types skip the empty-state
				// toggle.
				if(collectionLayout!=null){
					if (LocalFragment.this.data.isEmpty()) {
						collectionLayout.setVisibility(View.VISIBLE);
						tvCollection.setText("您还没有收藏的同城消息哦~");
					} else {
						collectionLayout.setVisibility(View.GONE);
					}
				}
				
			}
		});
	}

	/**
	 * Runs the condition query with the current sort, location, industry and product type, but no
	 * keyword, using the same page-of-15 bookkeeping as findProductlist.
	 */
	private void findProductsByConditions() {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String arg) {
				return RequestDiscover.getInstance().findProductsByCondition(pageNum, 15, sort, sortLocation, username, business, productType);
			}

			@Override
			public void onPostExecute(Serializable result, String arg) {
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoadingMore(true);
				if (result == null)
					return;
				ShopListResult orderList = (ShopListResult) result;
				if (orderList.getStatus() == 0) {
					List<SearchList.GoodsEntity> orderEntities = orderList.getData();
					if (orderEntities != null && !orderEntities.isEmpty()) {
						if (pageNum == 1) {
							LocalFragment.this.data.clear();
						}
						LocalFragment.this.data.addAll(orderEntities);
						LocalFragment.this.mAdapter.notifyDataSetChanged();
						pageNum++;
					}
				}
				// Only the circle types toggle an empty view here; the home empty view is left as
				// it is.
				if (LocalFragment.this.data.size() == 0) {
					switch (type) {

					case 29:
						tvCircleEmpty.setVisibility(View.VISIBLE);
						break;
					case 27:
						tvCircleEmpty.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				} else {
					switch (type) {

					case 29:
						tvCircleEmpty.setVisibility(View.GONE);
						break;
					case 27:
						tvCircleEmpty.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Fills the circle header with the user's own industry name and counts; each label is
	 * null-checked because the header exists only for types 27 and 29.
	 */
	private void findOwnselfIndustry(final String code) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String arg) {
				return RequestDiscover.getInstance().findOwnselfIndustry(code);
			}

			@Override
			public void onPostExecute(Serializable result, String arg) {
				OwnselfResult data = (OwnselfResult) result;
				if (data == null)
					return;
				ShopIndustryResult.SecondIndustry secondEntity = data.getData();
				if (secondEntity == null)
					return;
				if (tvIndustry != null)
					tvIndustry.setText(secondEntity.getName());
				if (tvReport != null)
					tvReport.setText("发布 : " + secondEntity.getReleaseProductCount());
				if (tvMoods != null)
					tvMoods.setText("人气 : " + secondEntity.getPopularityCount());

			}
		});
	}

	// 上拉加载更多，下拉刷新
	private void refreshAndLoadData() {
		// Page 1 shows the pull-to-refresh spinner and later pages show the load-more indicator.
		if (pageNum == 1) {
			refreshLayout.setRefreshing(true);
		} else {
			refreshLayout.setLoadingMore(true);
		}

		switch (type) {
		case 30:
			findProductlist(false);
			break;
		case 29:
			// Type 29 re-reads the profile's industry code on every reload, so a changed industry
			// takes effect without recreating the fragment.
			business = BaseApplication.getUserInfo().getCode();
			findProductlist(false);
			break;
		case 27:
			// Type 27 reloads nothing when no industry was passed in. Unlike initData, product
			// reloads always go straight to the network source.
			if (null != secondIndustry) {
				business = secondIndustry.getCode();
				findProductlist(false);
			}
			break;
		case 28:
			isCollection =true;
			selectfavoritProducts();
			break;
		default:
			break;
		}

	}

	@Override
	public void onLoad() {
		// On the home type, load-more is skipped while the empty view is visible.
		if (type != 30) {
			refreshAndLoadData();
		} else {
			if (tvHomeEmpty.getVisibility() == View.GONE) {
				refreshAndLoadData();
			}
		}
	}

	@Override
	public void onRefresh() {
		// The page is reset before the type check, so even a skipped home refresh leaves pageNum
		// at 1.
		pageNum = 1;
		if (type != 30) {
			refreshAndLoadData();
		} else {
			if (tvHomeEmpty.getVisibility() == View.GONE) {
				refreshAndLoadData();
			} else {
				// With the home empty view visible, the spinner is stopped and nothing loads; the
				// empty text's refresh link handles reloading instead.
				refreshLayout.setRefreshing(false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every type except -1 adds a header at position 0, so the list index is the adapter
		// position minus 1.
		SearchList.GoodsEntity shop = data.get(position - 1);
		if (shop != null) {
			if (shop.getErProduct() != null) {
				// Only entries carrying a product open the detail screen, which is passed the data
				// index and 1002.
				CityDetailsActivity.invoke(getActivity(), shop.getErProduct().getId(), shop.getErProduct().getUsername(), position - 1, 1002);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 市场 **/
		case R.id.market_report_dynamic://发布商品
				showPop();
			break;
		case R.id.remarket_cir_loc_layout://领域区域切换
				// The circle header rows anchor the filter panel on locationLayout, and the home
				// row anchors it on choiceLayout.
				showP(locationLayout, 1001);
				break;
		case R.id.remarket_cir_classify_layout://领域分类切换
				showP(locationLayout, 1002);
				break;
		case R.id.remarket_cir_sort_layout://领域排序切换
				showP(locationLayout, 1003);
				break;
		case R.id.remarket_home_loc_layout://首页区域切换
				showP(choiceLayout, 1001);

			break;
		case R.id.remarket_home_classify_layout://首页分类切换
				showP(choiceLayout, 1002);

			break;
		case R.id.remarket_home_sort_layout://首页排序切换
				showP(choiceLayout, 1003);

			break;

		/** 市场---标题 **/
		case R.id.circle_remarket_back:
			//判断是否应该关闭popwind
			if(layoutSort.getVisibility()==View.VISIBLE){
				layoutSort.setVisibility(View.GONE);
			}else{
				getActivity().finish();
			}
			break;
		case R.id.circle_remarket_search:
			SearchGoodsActivity.invoke(getActivity(), "");
			break;

		/** 首页市场---切换 **/
		case R.id.circle_remarket_header_frist://我的领域切换
			// The three home shortcuts and the publish button below are gated on login; the prompt
			// is shown and the click is dropped.
			if (judgeLoginStatusDialog() !=0) {
				return;
			}
			// "My market" opens a new instance of this fragment as type 29, and only when the
			// profile has both an industry name and a code.
			if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getMyindustry()) && !TextUtils.isEmpty(BaseApplication.getUserInfo().getCode())) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 29);
				BaseFragmentActivity.toFragment(getActivity(), LocalFragment.class, bundle);
			} else {
				showJoinIndustryDialog();
			}
			break;
		case R.id.circle_remarket_header_second://广域领域切换
			if (judgeLoginStatusDialog() != 0) {
				return;
			}
			BaseFragmentActivity.toFragment(getActivity(), ExtensiveMarketFragment.class);
			break;
		case R.id.circle_remarket_header_thrid://热搜品类切换
			if (judgeLoginStatusDialog() != 0) {
				return;
			}
			BaseFragmentActivity.toFragment(getActivity(), CommoditySortsFragment.class);
			break;
		case R.id.circle_market_header_center:// 发布商品
			if (judgeLoginStatusDialog() != 0) {
				return;
			}
			ActivityMyPublish.invoke(getActivity());
			break;
		case R.id.circle_remark_header_search:// 搜索（综合）
			SearchGoodsActivity.invoke(getActivity(), "");
			break;
		default:
			break;
		}
	}

	
	private void showP(View view, int type) {
		// When anchored on the in-list filter row, the list first scrolls so that row meets the
		// bottom of the title bar, and the sticky row is shown in its place. For example, with the
		// row at y=600 and a title bar at 0 that is 120 tall, the list scrolls by 480 over 50ms.
		if(view.equals(locationLayout)){
        int[] locationV = new int[2];
			  view.getLocationOnScreen(locationV);
			  int[] Hloc = new int[2];
			  headerLayout.getLocationOnScreen(Hloc);
			  if (view instanceof LinearLayout) {
				  if (view.equals(locationLayout)) {	
					  mListView.smoothScrollBy(locationV[1] - (Hloc[1] + headerLayout.getHeight()), 50);	
					  }
				  	}
			  choiceLayout.setVisibility(View.VISIBLE);
		}
        // The panel is positioned just below the sticky row's bottom edge, measured after any
        // scroll request.
        int[] locationUI = new int[2];
		  choiceLayout.getLocationOnScreen(locationUI);
			  layoutSort.setVisibility(View.VISIBLE);
			  layoutSort.show(type, locationUI[1] + choiceLayout.getHeight());
	}
	
	/**
	 * 首页弹
	 * 
	 * @param anchor
	 */
	private void showPop(final View anchor, final int type) {
		// Marks the chosen filter as open, then shows a MarketPopupWindow below the title bar plus
		// the anchor's height, scrolling the in-list row up first when it is the anchor.
		changeColor(true, type);
		View pView = LayoutInflater.from(getActivity()).inflate(R.layout.item_market_choice_location, null);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int[] Hloc = new int[2];
		headerLayout.getLocationOnScreen(Hloc);
		if (anchor instanceof LinearLayout) {
			if (anchor.equals(locationLayout)) {
				mListView.smoothScrollBy(location[1] - (Hloc[1] + headerLayout.getHeight()), 50);
			}
		}
		final MarketPopupWindow popWind = new MarketPopupWindow(getActivity(), Hloc[1] + headerLayout.getHeight() + anchor.getHeight(), pView);
		popWind.setFocusable(true);
		popWind.setOutsideTouchable(true);
		popWind.setBackgroundDrawable(new ColorDrawable());
		popWind.setAnimationStyle(R.style.marketReport);
		popWind.show(type);
		// Touching the popup content dismisses it and restores the closed colours. Returning false
		// lets the touch continue to other handlers.
		pView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popWind.isShowing()) {
					popWind.dismiss();
					changeColor(false, type);
				}
				return false;
			}
		});
		// This replaces any earlier click listener on the title bar; a tap hides the sticky row
		// and makes the bar fully transparent.
		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceLayout.setVisibility(View.GONE);
				headerLayout.setBackgroundColor(Color.argb(0, 53, 52, 56));
			}
		});
		popWind.setOnClickCallBack(new com.garnovia.lawchat.buisness.discover.remarket.MarketPopupWindow.OnClickCallBack() {
			@Override
			public void checkText(int type, String str, String id, int sort) {
			}

			@Override
			public void onClick(int type) {
				// Choosing another filter tab in the popup reopens it for that type on the same
				// anchor.
				showPop(anchor, type);
			}
		});
	}

	private void showMarketReportPopupWindow() {
		TextUtils.isEmpty(BaseApplication.getUserInfo().getMyindustry());
		View popView = LayoutInflater.from(getActivity()).inflate(R.layout.item_market_report_pop, null);
		// The width and height of -1 make the popup fill the window, so its root catches touches
		// outside the buttons.
		final PopupWindow popWind = new PopupWindow(popView, -1, -1);
		LinearLayout mDraft = (LinearLayout) popView.findViewById(R.id.market_report_draft);
		String draft = SharedPreferenceManager.getDraft(BaseApplication.getUserInfo().getUserRelativeName());
		// The draft entry is hidden when no draft is stored or the stored value is "1"; any other
		// value shows it.
		if (TextUtils.isEmpty(draft)) {
			mDraft.setVisibility(View.GONE);
		} else if (TextUtils.equals("1", draft)) {
			mDraft.setVisibility(View.GONE);
		}
		popWind.setFocusable(true);
		popWind.setOutsideTouchable(true);
		popWind.setBackgroundDrawable(new ColorDrawable());
		popWind.setAnimationStyle(R.style.marketReport);
		// Touches not consumed by a child button reach the root and dismiss the popup.
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popWind.isShowing()) {
					popWind.dismiss();
				}
				return false;
			}
		});

		popView.findViewById(R.id.market_report_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWind.dismiss();
				// The request codes 1001, 1000 and 1003 used here are the ones onActivityResult
				// reloads on.
				ShopReportActivity.invoke(getActivity(), 1001, null, 1001);
			}
		});
		popView.findViewById(R.id.market_report_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWind.dismiss();
				ShopReportActivity.invoke(getActivity(), 1000, null, 1000);
			}
		});
		popView.findViewById(R.id.market_cancel_report_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWind.dismiss();
			}
		});
		mDraft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWind.dismiss();
				ShopReportActivity.invoke(getActivity(), 1003, null, 1003);
			}
		});
		popWind.showAtLocation(popView, Gravity.START, 0, 0);
	}

	/**
	 * 切换时颜色切换
	 * 
	 * @param isOpen
	 */
	private void changeColor(boolean isOpen, int type) {
		// Open shows the up arrow and blue text, and closed shows the down arrow and gray text.
		// Codes other than 1001–1003 change nothing. Both the home and circle rows are updated, so
		// the circle-header views, set only for types 27 and 29, must exist when this runs.
		if (isOpen) {
			switch (type) {
			case 1001:
				ivHomeArea.setImageResource(R.drawable.qzsc_xiangshang);
				tvHomeArea.setTextColor(getActivity().getResources().getColor(R.color.text_blue));
				ivArea.setImageResource(R.drawable.qzsc_xiangshang);
				tvArea.setTextColor(getActivity().getResources().getColor(R.color.text_blue));
				break;
			case 1002:
				ivHomeChoice.setImageResource(R.drawable.qzsc_xiangshang);
				tvHomeChoice.setTextColor(getActivity().getResources().getColor(R.color.text_blue));
				ivChoice.setImageResource(R.drawable.qzsc_xiangshang);
				tvChoice.setTextColor(getActivity().getResources().getColor(R.color.text_blue));
				break;
			case 1003:
				ivHomeSort.setImageResource(R.drawable.qzsc_xiangshang);
				tvHomeSort.setTextColor(getActivity().getResources().getColor(R.color.text_blue));
				ivSort.setImageResource(R.drawable.qzsc_xiangshang);
				tvSort.setTextColor(getActivity().getResources().getColor(R.color.text_blue));
				break;
			}
		} else {
			switch (type) {
			case 1001:
				ivHomeArea.setImageResource(R.drawable.qzsc_xiangxia);
				tvHomeArea.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
				ivArea.setImageResource(R.drawable.qzsc_xiangxia);
				tvArea.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
				break;
			case 1002:
				ivHomeChoice.setImageResource(R.drawable.qzsc_xiangxia);
				tvHomeChoice.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
				ivChoice.setImageResource(R.drawable.qzsc_xiangxia);
				tvChoice.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
				break;
			case 1003:
				ivHomeSort.setImageResource(R.drawable.qzsc_xiangxia);
				tvHomeSort.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
				ivSort.setImageResource(R.drawable.qzsc_xiangxia);
				tvSort.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
				break;
			}
		}
	}

	/**
	 * A single adapter instance is created in initUI over data; setListener installs its favorite
	 * and image callbacks.
	 */
	private RemarketAdapter mAdapter;

	/** 获取信息列表 **/
	private List<SearchList.GoodsEntity> data = new ArrayList<SearchList.GoodsEntity>();

	/** 页码 **/
	private int pageNum = 1;
	/** 排序，2为按距离 **/
	private int sort = 0;
	/** 商品类型 **/
	private String productType;
	/**
	 * Held only through the getter and setter; nothing else in this class reads it.
	 */
	private DiscoverFragment fragment;
	/**
	 * The industry code sent as the business filter: empty on the home type, the passed industry
	 * for 27 and the profile's code for 29.
	 */
	private String business;
	/**
	 * Taken from the arguments for types 27 and 29, and may stay null.
	 */
	private ShopIndustryResult.SecondIndustry secondIndustry = null;

	/**
	 * Reset to empty on every filter pick and sent with each product request.
	 */
	private String keyword;
	/** 搜索方式 0:首页 1:我的职业集市 2:职业圈集市 5：条件查询 **/
	private int requestType;
	/** 排序地区（省|市|区 或 市|区） **/
	private String sortLocation;
	/**
	 * Holds "nouser" when logged out; product requests send it as is, and findProductlist uses it
	 * to mute error toasts.
	 */
	private String username;
	/**
	 * The city filter for favorites, 0 at start and replaced by the hosting activity's refresh
	 * callback.
	 */
	private int typeCity = 0;// 收藏的
}
