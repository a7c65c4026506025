/*
 * Shows the signed-in user's published goods as a paged, pull-to-refresh list and lets them edit,
 * take off the shelf or share each item. Every load goes through myProducts, which fetches one
 * page of ten on a background task and, on the result, appends to listProducts, the list the
 * adapter shows. currentPageNum, goodsCount and type decide which page and filter are fetched, and
 * they are reset together before each reload from page one. A row click stores its index in
 * position, and the edit, off-shelf and share actions that follow all read that shared index.
 * Edits come back through onActivityResult, which reloads the list.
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
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.goods.ProductEntity;
import com.garnovia.lawchat.model.entity.goods.ProductFavorite;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.net.request.RequestGoods;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentMyGoods extends BaseFragment {

	private ListView listView;
	private RefreshLayout freshLayout;

	private TextView tvNoGoods;
	private LinearLayout llNoGoods;
	private Button btnPublish;

	private MyPopupWindow myPopup;

	/**
	 * Backing list handed to the adapter; pages are appended in order, and the list is cleared
	 * only when page one returns data.
	 */
	private List<SearchList.GoodsEntity> listProducts = new ArrayList<>();

	private AdapterItemGoods mAdapter;

	/**
	 * Running count of items received since the last reset to page one; goToNextPage compares it
	 * with totalPageNum.
	 */
	private int goodsCount = 0;

	private int currentPageNum = 1;
	/**
	 * Holds the total reported by the server on the last successful load, which goToNextPage
	 * compares against the item count rather than a page count.
	 */
	private int totalPageNum = 0;
	/**
	 * Filter value sent with every fetch; it changes only when the host activity calls the
	 * registered refresh with a new value.
	 */
	private int type = 0;
	/**
	 * Index of the row last clicked, read later by the popup actions and by the removal after an
	 * off-shelf request.
	 */
	private int position = 0;

	private NotifyRefresh callback;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_my_goods, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// The first load runs before the listeners are attached; myProducts needs initViews to
		// have set freshLayout and the adapter first.
		myProducts(BaseApplication.getUserInfo().getUserRelativeName());
		initListener();
		reFreshData();
	}

	private void reFreshData() {
		// The host is cast to ActivityMyPublish, and the registered callback lets it switch the
		// filter type and reload from page one, resetting goodsCount and currentPageNum so they
		// match a fresh list.
		ActivityMyPublish mActivity = (ActivityMyPublish) getActivity();
		if (mActivity != null) {
			mActivity.setReFreshData(new ActivityMyPublish.ReFreshData() {
				@Override
				public void refresh(int _type) {
					FragmentMyGoods.this.type = _type;
					FragmentMyGoods.this.currentPageNum = 1;
					FragmentMyGoods.this.goodsCount = 0;
					myProducts(BaseApplication.getUserInfo().getUserRelativeName());
				}
			});
		}
	}

	private void initViews(View view) {

		listView = (ListView) view.findViewById(R.id.publish_listview);
		freshLayout = (RefreshLayout) view.findViewById(R.id.publish_fresh_layout);
		tvNoGoods = (TextView) view.findViewById(R.id.tv_no_goods_annotion);
		llNoGoods = (LinearLayout) view.findViewById(R.id.ll_nogooods);
		btnPublish = (Button) view.findViewById(R.id.btn_publish_now);

		mAdapter = new AdapterItemGoods(getActivity(), listProducts, 704, goodsCallBack,710);
		listView.setAdapter(mAdapter);
		myPopup = MyPopupWindow.getInstance();
	}

	private void initListener() {
		freshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPageNum = 1;
				goodsCount = 0;
				myProducts(BaseApplication.getUserInfo().getUserRelativeName());
				// This runs right after the task is queued, so it does not wait for the result;
				// myProducts also clears the indicator when its result arrives.
				freshLayout.setRefreshing(false);
			}
		});
		freshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// The next page is requested half a second after the load-more gesture.
				freshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						goToNextPage();
					}
				}, 500);
			}
		});

		btnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), ClassiFied.class));
			}
		});
	}


	private void goToNextPage() {

		// Example: with a total of 23, after pages one and two goodsCount is 20, so page three is
		// fetched; after it goodsCount is 23, so the no-more-data toast is shown and load-more is
		// stopped.
		if (goodsCount < totalPageNum) {

			currentPageNum++;
			myProducts(BaseApplication.getUserInfo().getUserRelativeName());

		} else {
			ToastUtil.show("没有更多的数据了");
			freshLayout.setLoadingMore(false);
		}
	}

	private void selectErProductById(final long productId, final String username) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String param) {
				return RequestProduct.getInstance().selectErProductById(productId, username);
			}

			@Override
			public void onPostExecute(Serializable object, String param) {
				DetailsBean detailsBean = (DetailsBean) object;

				// Only status 0 with non-null data opens the editor; any other outcome is dropped
				// without a message.
				if (detailsBean.getStatus() == 0) {
					DetailsBean.DataBean dataBean = detailsBean.getData();
					if (dataBean == null) {
						return;
					}

					// The 710 and 1005 passed here are the same request and result codes that
					// onActivityResult checks before reloading after an edit.
					ShopPublishActivity.invoke(getActivity(), 1005, dataBean, 710, dataBean.getTcProduct().getProductType(), dataBean.getTcProduct().getProductType());
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			// An edit result reloads only when its "success" extra matches the my-goods constant.
			if (requestCode == 710 && resultCode == 1005) {
				if (TextUtils.equals(data.getStringExtra("success"), TypeCodeing.STR_REQUESTCODE_MY_GOODS)) {
					freshLayout.setRefreshing(true);
					refresh();
				}
			} else if (requestCode == 710 || requestCode == 711 && resultCode == 1002) {
				freshLayout.setRefreshing(true);
				refresh();
			}
		}
	}

	private void addToCollection(final ProductFavorite.ProductCollect product) {

		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String param) {
				return RequestGoods.getInstance().addToCollection(product);
			}

			@Override
			public void onPostExecute(Serializable object, String param) {

				ProductFavorite productFavorite = (ProductFavorite) object;
			}
		});
	}

	private void cancelToCollection(final String userName, final long productId) {

		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String param) {
				return RequestGoods.getInstance().cancelToCollection(userName, productId);
			}

			@Override
			public void onPostExecute(Serializable object, String param) {

				Result result = (Result) object;

				if (result != null) {
					result.getStatus();
				}
			}
		});
	}

	private void myProducts(final String userName) {

		// Shows the spinner at once; the post-execute step turns it off and cancels the loading
		// state whether or not the request succeeded.
		freshLayout.setRefreshing(true);

		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String param) {
				// Requests page currentPageNum with page size 10 for the given user and the
				// current type filter.
				return RequestGoods.getInstance().findMyProducts(currentPageNum, 10, 1, userName, type);
			}

			@Override
			public void onPostExecute(Serializable object, String param) {

				SearchList searchList = (SearchList) object;

				if (searchList != null && searchList.getStatus() == 0) {
					totalPageNum = searchList.getTotal();
					if (searchList.getData() != null && searchList.getData().size() > 0) {
						// Clearing only here keeps earlier pages during load-more, while a reload
						// from page one replaces the whole list.
						if (currentPageNum == 1) {
							listProducts.clear();
						}
						freshLayout.setVisibility(View.VISIBLE);
						llNoGoods.setVisibility(View.GONE);
						goodsCount += searchList.getData().size();
						listProducts.addAll(searchList.getData());
						mAdapter.updateGoodsAdapter(listProducts, 704);
					} else if (currentPageNum == 1 && (searchList.getData() == null || searchList.getData().size() <= 0)) {
						freshLayout.setVisibility(View.GONE);
						llNoGoods.setVisibility(View.VISIBLE);
						tvNoGoods.setText(getResources().getString(R.string.str_my_goods_publish_annotion));
						btnPublish.setText("您还没有上架的同城消息哦");
						freshLayout.setLoadingMore(false);
					}
					// Load-more stays enabled only when this page returned more than two items, so
					// a page of 2 disables it even if the total says more exist.
					if (searchList.getData() != null && searchList.getData().size() > 2) {
						freshLayout.setLoadingMore(true);
					} else {
						freshLayout.setLoadingMore(false);
					}
				} else {
					// A null result or a non-zero status only shows a toast asking the user to
					// check the network or retry; the list is left unchanged.
					ToastUtil.show("请刷新网络，或稍后再试");
				}
				freshLayout.setRefreshing(false);
				cancelLoading();
			}
		});
	}

	private void showGoodsDelete() {

		View convertView = View.inflate(getActivity(), R.layout.popup_goods_delete, null);
		myPopup.showPopupWindowFronCenter(getActivity(), convertView);
		convertView.findViewById(R.id.tv_goods_d_cencle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				myPopup.cancel();
			}
		});
		convertView.findViewById(R.id.tv_goods_d_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				myPopup.cancel();
				// The off-shelf request goes to the product at the saved position, and the row is
				// removed once the request succeeds.
				updateProducts(listProducts.get(position).getTcProduct(), 1);
			}
		});
	}

	/**
	 * Public entry for a full reload from page one, used after returning from an editor; the
	 * spinner call after it does not wait for the result.
	 */
	public void refresh() {
		currentPageNum = 1;
		goodsCount = 0;
		myProducts(BaseApplication.getUserInfo().getUserRelativeName());
		freshLayout.setRefreshing(false);
	}

	private void updateProducts(final ProductEntity entity, final int type) {

		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String param) {
				return RequestProduct.getInstance().updateProduct(entity, 1);
			}

			@Override
			public void onPostExecute(Serializable object, String param) {

				ProductEntity product = (ProductEntity) object;

				// The row at position is removed only for type 1 with status 0, so position must
				// still point at the chosen row; this relies on callback having been set through
				// setCallback.
				if (type == 1 && product.getStatus() == 0) {
					listProducts.remove(position);
					callback.refresh2();
				}

				// After any result the view is re-synced: a non-empty list re-enables load-more
				// and refreshes the adapter, and an empty one switches to the no-goods view.
				if (listProducts != null && listProducts.size() > 0) {
					freshLayout.setLoadingMore(true);
					mAdapter.updateGoodsAdapter(listProducts, 704);
				} else {
					llNoGoods.setVisibility(View.VISIBLE);
					freshLayout.setVisibility(View.GONE);
					freshLayout.setLoadingMore(false);
				}

			}

		});
	}

	AdapterItemGoods.CallBackGoodsItem goodsCallBack = new AdapterItemGoods.CallBackGoodsItem() {
		@Override
		public void goodsItemClick(View v) {

			// Each clickable row view carries its list index as its tag; storing it here lets the
			// popups act on the right row later.
			position = (int) v.getTag();

			switch (v.getId()) {

				case R.id.tv_show_time:

					View convertViewGoodsS = View.inflate(getActivity(), R.layout.popup_goods_showtime, null);
					myPopup.showPopupWindowFronCenter(getActivity(), convertViewGoodsS);

					convertViewGoodsS.findViewById(R.id.iv_pop_delete).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							myPopup.cancel();
						}
					});
					break;

				case R.id.ll_goods_setting:

					// The settings menu reuses a generic popup layout and relabels its two entries
					// as edit and take off the shelf.
					View convertViewGoods = View.inflate(getActivity(), R.layout.popup_context_create_group, null);
					myPopup.showAsPopuWindow(getActivity(), convertViewGoods, 1, R.id.ll);

					TextView tvEdit = (TextView) convertViewGoods.findViewById(R.id.tvGroup);
					tvEdit.setText("编辑");
					TextView tvOffShelf = (TextView) convertViewGoods.findViewById(R.id.tvAddGroup);
					tvOffShelf.setText("商品下架");
					tvOffShelf.setTextColor(getResources().getColor(R.color.text_red));

					convertViewGoods.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							myPopup.cancel();
						}
					});

					tvEdit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							myPopup.cancel();
							if (listProducts.get(position) != null) {
								// Edit first loads the full product details, and
								// selectErProductById then opens the editor.
								selectErProductById(listProducts.get(position).getTcProduct().getId(), listProducts.get(position).getTcProduct().getUsername());
							}
						}
					});
					tvOffShelf.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							myPopup.cancel();
							// Taking off the shelf asks for confirmation first; the request is
							// sent only from the confirm button.
							showGoodsDelete();
						}
					});

					break;

				case R.id.ll_goods_share:
					// Sharing is skipped when the row or its product is null.
					if (listProducts.get(position) == null || listProducts.get(position).getTcProduct() == null)
						return;

					Share2 share = new Share2();
					share.share(getActivity(), listProducts.get(position).getTcProduct(), 1008);
					break;
			}

		}
	};

	/**
	 * Must be called before any off-shelf request completes, because its result handler notifies
	 * this callback.
	 */
	public void setCallback(NotifyRefresh callback) {
		this.callback = callback;
	}

	View.OnClickListener shareClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	protected void showPopShare(View convertView) {
	}

	/**
	 * Lets the owner hear about list changes; in this class only refresh2 is called, after a
	 * successful off-shelf removal.
	 */
	public interface NotifyRefresh {

		public void refresh2();

		public void refresh1();
	}
}
