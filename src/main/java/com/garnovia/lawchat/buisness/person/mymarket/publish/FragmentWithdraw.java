/*
 * Shows the signed-in user's withdrawn goods as a paged list, ten items per request, with
 * pull-to-refresh and load-more. Each load runs myProducts on a background task. Its result
 * replaces the list when currentNum is 0 and is appended otherwise, and currentNum, totalNum and
 * nextPage carry the paging state between calls. Tapping an item's settings area stores its index
 * in position and opens a popup whose edit, relist and delete actions act on that item through
 * further background requests. The host activity's tab callback changes type and reloads, and
 * onActivityResult reloads after certain returns from other screens.
 */
package com.garnovia.lawchat.buisness.person.mymarket.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.add.group.TypeCodeing;
import com.garnovia.lawchat.city.act.ClassiFied;
import com.garnovia.lawchat.city.act.ShopPublishActivity;
import com.garnovia.lawchat.city.daobean.DetailsBean;
import com.garnovia.lawchat.city.discover.Share2;
import com.garnovia.lawchat.city.request.RequestProduct;
import com.garnovia.lawchat.model.entity.goods.ProductEntity;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.net.request.RequestGoods;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的商货--已下架
 * 
 */
public class FragmentWithdraw extends BaseFragment {
	private ListView listView;
	/** 适配器 */
	private AdapterItemGoods mAdapter;
	/** 发布列表对象 */
	private List<SearchList.GoodsEntity> listProducts = new ArrayList<SearchList.GoodsEntity>();
	private RefreshLayout freshLayout;// 刷新布局
	private LinearLayout llNoGoods;// 没有商货时显示
	private Button btnPublishNow;// 去发布按钮
	private MyPopupWindow myPopup;// 基础PopupWindow，可以设置显示位置，动画效果等
	/**
	 * Number of items loaded so far. A value of 0 tells the next load result to replace the list
	 * instead of appending to it.
	 */
	private int currentNum;// 当前条数
	private int totalNum;// 总条数
	/**
	 * Page number sent with the next request. Every reset path sets it back to 1 together with
	 * currentNum = 0.
	 */
	private int nextPage = 1;// 下一页

	/**
	 * Index of the last tapped item, read from the view's tag. The popup and delete-dialog
	 * handlers read it later, so they act on whichever item was tapped last.
	 */
	private int position;// 展示适配器item的位置
	/**
	 * Sent as the last argument of findMyProducts. Only the host activity's tab callback changes
	 * it.
	 */
	private int type = 0;// 商货类型
	/**
	 * Used without a null check after a successful update, so setCallback must be called before
	 * any delete or relist can complete.
	 */
	private FragmentMyGoods.NotifyRefresh callback;// 通知刷新回调

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_my_goods, container, false);

		return view;
	}

	/**
	 * 创建初始化
	 * 
	 * @param view
	 * @param savedInstanceState
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views and the adapter must exist before the first load, because onPostExecute touches
		// freshLayout, llNoGoods and mAdapter.
		initViews(view);
		myProducts(BaseApplication.getUserInfo().getUserRelativeName());
		initListener();
		reFreshData();
	}

	/**
	 * 刷新数据
	 */
	private void reFreshData() {
		// The cast assumes the host is ActivityMyPublish; any other host would throw
		// ClassCastException here.
		ActivityMyPublish activity = (ActivityMyPublish) getActivity();
		if (activity != null) {
			activity.setReFreshData(new ActivityMyPublish.ReFreshData() {
				@Override
				public void refresh(int position) {
					type = position;
					// The spinner, the paging reset and the reload run in a Runnable posted to the
					// layout's queue. With currentNum reset to 0, the result replaces the whole
					// list for the new type.
					freshLayout.post(new Runnable() {
						@Override
						public void run() {
							freshLayout.setRefreshing(true);
							nextPage = 1;
							currentNum = 0;
							myProducts(BaseApplication.getUserInfo()
									.getUserRelativeName());
						}
					});
				}
			});
		}
	}

	/**
	 * 刷新下架产品
	 */
	public void refresh() {
		// Resets paging so the next result replaces the list from page one.
		nextPage = 1;
		currentNum = 0;
		myProducts(BaseApplication.getUserInfo().getUserRelativeName());
		freshLayout.setRefreshing(false);
	}

	private void initViews(View view) {
		listView = (ListView) view.findViewById(R.id.publish_listview);
		freshLayout = (RefreshLayout) view
				.findViewById(R.id.publish_fresh_layout);
		llNoGoods = (LinearLayout) view.findViewById(R.id.ll_nogooods);
		btnPublishNow = (Button) view.findViewById(R.id.btn_publish_now);

		// The adapter receives listProducts and goodsCallBack, which receives taps on item views.
		mAdapter = new AdapterItemGoods(getActivity(), listProducts,
				705, goodsCallBack,
				711);
		listView.setAdapter(mAdapter);
		myPopup = MyPopupWindow.getInstance();
	}

	private void initListener() {
		freshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 刷新列表信息
				nextPage = 1;
				currentNum = 0;
				myProducts(BaseApplication.getUserInfo().getUserRelativeName());
				freshLayout.setRefreshing(false);
			}

		});
		freshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more waits 500 ms before goToNextPage decides whether another page exists.
				freshLayout.postDelayed(new Runnable() {
					public void run() {
						goToNextPage();
					}
				}, 500);

			}
		});

		btnPublishNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(getActivity(), ClassiFied.class));
			}
		});
	}

	/**
	 * 获取我的下架产品
	 *
	 * @param username
	 */
	private void myProducts(final String username) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String extra) {
				// Requests page nextPage with a page size of 10 for the given user and the current
				// type.
				return RequestGoods.getInstance().findMyProducts(nextPage, 10, 0,
						username, type);
			}

			@Override
			public void onPostExecute(Serializable result, String extra) {
				SearchList list = (SearchList) result;
				// A null result or a non-zero status only shows a toast and leaves the list and
				// paging state unchanged.
				if (list != null && list.getStatus() == 0) {
					totalNum = list.getTotal();
					if (list.getData() != null && list.getData().size() > 0) {
						// Treats currentNum 0 (pull, external or tab refresh) as a first-page load,
						// so the list is replaced; any larger count means a later page, which is
						// appended.
						if (currentNum == 0) {
							listProducts.clear();
						}

						freshLayout.setVisibility(View.VISIBLE);
						llNoGoods.setVisibility(View.GONE);
						// 获取当前条数
						currentNum += list.getData().size();
						listProducts.addAll(list.getData());

						freshLayout.setLoadingMore(true);
						mAdapter.updateGoodsAdapter(listProducts,
								705);

					} else if (list.getData() == null || list.getData().size() <= 0) {
						// An empty page turns load-more off. The list is hidden behind the empty
						// view only when nothing has been loaded yet.
						freshLayout.setLoadingMore(false);
						if (currentNum == 0) {
							llNoGoods.setVisibility(View.VISIBLE);
							freshLayout.setVisibility(View.GONE);
						}
					}
					Logger.e(this, "num=" + nextPage + "=total="
							+ totalNum + "=currentNum=" + currentNum);
				} else {
					ToastUtil.show("请刷新网络，或稍后再试");
				}
			}
		});

	}

	/**
	 * 操作(删除 2, 上架3)商品和服务
	 * 
	 * @param product
	 *            ---下架的项目
	 * @param way
	 *            --删除 2, 上架3
	 */
	private void updateProducts(final ProductEntity product, final int way) {

		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String extra) {
				RequestProduct requestProduct = RequestProduct.getInstance();
				return requestProduct.updateProduct(product, way);
			}

			@Override
			public void onPostExecute(Serializable result, String extra) {
				final ProductEntity dataBean = (ProductEntity) result;
				// On status 0, delete (2) and relist (3) both drop the row at position, since
				// either way the item no longer belongs in the withdrawn list.
				if (dataBean.getStatus() == 0) {
					// 删除(2)或者上架(3)后在列表中删除下架商货
					if (way == 2) {
						listProducts.remove(position);
					} else if (way == 3) {
						listProducts.remove(position);
					}
					callback.refresh1();
					// When the last row is removed, the empty view replaces the list and load-more
					// is turned off.
					if (listProducts != null && listProducts.size() > 0) {
						freshLayout.setLoadingMore(true);
						mAdapter.updateGoodsAdapter(listProducts,
								705);
					} else {
						llNoGoods.setVisibility(View.VISIBLE);
						freshLayout.setVisibility(View.GONE);
						freshLayout.setLoadingMore(false);
					}
				}

			}
		});
	}

	AdapterItemGoods.CallBackGoodsItem goodsCallBack = new AdapterItemGoods.CallBackGoodsItem() {
		@Override
		public void goodsItemClick(View view) {
			// The tapped view's tag must hold an Integer index into listProducts; it is unboxed
			// here.
			position = (int) view.getTag();
			switch (view.getId()) {
			case R.id.ll_goods_setting:
				View viewPop = View.inflate(getActivity(),
						R.layout.popup_context_create_group, null);
				myPopup.showAsPopuWindow(getActivity(), viewPop, 1,
						R.id.ll);
				final TextView tvGroup = (TextView) viewPop
						.findViewById(R.id.tvGroup);
				tvGroup.setText("编辑");
				viewPop.findViewById(R.id.ll_republish).setVisibility(
						View.VISIBLE);
				final TextView tvPublish = (TextView) viewPop
						.findViewById(R.id.tvPublish);
				tvPublish.setText("重新上架");
				final TextView tvAddGroup = (TextView) viewPop
						.findViewById(R.id.tvAddGroup);
				tvAddGroup.setText(getResources().getString(
						R.string.str_Goods_delete_persist));
				tvAddGroup.setTextColor(getResources().getColor(
						R.color.text_red));
				// 上架
				viewPop.findViewById(R.id.tvPublish).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myPopup.cancel();
								// Relisting sends way 3 for the product at position as it stands
								// when the popup button is pressed.
								ProductEntity tcProduct = listProducts.get(
										position).getTcProduct();
								updateProducts(tcProduct,
										3);
							}
						});
				// 取消
				viewPop.findViewById(R.id.tvCancel).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myPopup.cancel();
							}
						});
				// 编辑
				tvGroup.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						myPopup.cancel();
						// Editing first fetches the full product by its id and username, then
						// opens the publish screen from the result.
						selectErProductById(listProducts.get(position)
										.getTcProduct().getId(),
								listProducts.get(position).getTcProduct()
										.getUsername());
					}
				});
				// 删除
				tvAddGroup.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myPopup.cancel();
						showGoodsDelete();
					}
				});
				break;

			case R.id.ll_goods_share:

				// Sharing is skipped when the entry or its product is null.
				if (listProducts.get(position) != null
						&& listProducts.get(position).getTcProduct() != null) {
					Share2 share = new Share2();
					share.share(getActivity(),
							listProducts.get(position).getTcProduct(),
							1008);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that carry no Intent return here, so they never trigger a reload, whatever the
		// codes.
		if (data == null) {
			return;
		}

		// With request code 711 and result code 1005, the list reloads only if the "success" extra
		// equals TypeCodeing.STR_REQUESTCODE_WITHDRAW. Request code 710 with any result, or 711
		// with result code 1002, always reloads.
		if (requestCode == 711
				&& resultCode == 1005) {
			String string = data.getStringExtra("success");
			if (TextUtils.equals(string, TypeCodeing.STR_REQUESTCODE_WITHDRAW)) {
				freshLayout.setRefreshing(true);
				refresh();
			}
		} else if (requestCode == 710
				|| (requestCode == 711
						&& resultCode == 1002)) {
			freshLayout.setRefreshing(true);
			refresh();
		}
	}

	/**
	 * 加载更多
	 */
	private void goToNextPage() {
		// Another page is requested only while fewer items are loaded than the server's total.
		// Otherwise a toast is shown and load-more is switched off.
		if (currentNum < totalNum) {
			nextPage += 1;
			myProducts(BaseApplication.getUserInfo().getUserRelativeName());
		} else {
			ToastUtil.show("没有更多的数据了");
			freshLayout.setLoadingMore(false);
		}
		Logger.e(this, "num22=" + nextPage + "=total22=" + totalNum
				+ "=currentNum2=" + currentNum);
	}

	/** 重新编辑 */
	private void selectErProductById(final long prodictId, final String user) {

		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String extra) {
				RequestProduct requestDetail = RequestProduct.getInstance();
				return requestDetail.selectErProductById(prodictId, user);
			}

			@Override
			public void onPostExecute(Serializable result, String extra) {
				DetailsBean dataBean = (DetailsBean) result;
				// Opens ShopPublishActivity only on status 0 with non-null data. It passes the
				// product type twice and 711, the same value onActivityResult checks.
				if (dataBean.getStatus() == 0) {
					final DetailsBean.DataBean data = dataBean.getData();
					if (data == null) {
						return;
					}
					ShopPublishActivity.invoke(getActivity(),
							1005, data,
							711,
							data.getTcProduct().getProductType(), data.getTcProduct().getProductType());
				}
			}
		});
	}

	private ProductEntity initData(){
		ProductEntity product = new ProductEntity();
		product.setId(listProducts.get(position).getErProduct().getId());
		product.setTitle("席梦思床垫");
		product.setContent("躺上去老舒服了");
		product.setProductType("男装");
		product.setUsername(BaseApplication.getUserInfo().getUserRelativeName());
		product.setOriginalPrice(111.22);
		return product;
	}

	/**
	 * 删除商品对话框
	 */
	private void showGoodsDelete() {
		// A confirmation popup shown in the centre. Confirming sends way 2 (delete) for the item
		// at position, and cancelling only closes the popup.
		View view = View.inflate(getActivity(), R.layout.popup_goods_delete,
				null);
		myPopup.showPopupWindowFronCenter(getActivity(), view);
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
						myPopup.cancel();
						updateProducts(listProducts.get(position).getTcProduct(),
								2);
					}
				});
	}

	public void setCallback(FragmentMyGoods.NotifyRefresh callback) {
		// Stores the listener that updateProducts calls after each successful delete or relist.
		this.callback = callback;
	}
}
