/*
 * Shows a paged list of goods, either a general listing or one sorted by the device's stored
 * location, chosen by the "oldgoods_fragment" argument. onViewCreated resolves the user name,
 * builds the list and adapter, sets the query values type, sort and sortLocation, and then starts
 * the first fetch. findProductlist runs the request through putAsyncTask, appends each returned
 * page to listProduct, which RemarketAdapter shares, and advances pageNum. The load-more listener
 * fetches the next page. Scroll callbacks work out whether the first row sits at the top and which
 * way the list moves, and pass both to an optional listener.
 */
package com.garnovia.lawchat.buisness.discover.oldgoods;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.RemarketAdapter;
import com.garnovia.lawchat.city.act.CityDetailsActivity;
import com.garnovia.lawchat.model.entity.discover.market.ShopListResult;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentNearGoods extends BaseFragment{
	/**
	 * Backing list shared with mAdapter; it is changed in place so the adapter sees every page
	 * without being replaced.
	 */
	private List<SearchList.GoodsEntity> listProduct = new ArrayList<SearchList.GoodsEntity>();
	private RefreshLayout refreshLayout;
	private ListView listView;
	/**
	 * Next page to request, starting at 1; it is advanced only after a non-empty page arrives, and
	 * page 1 replaces the list instead of appending to it.
	 */
	private int pageNum = 1;
	private RemarketAdapter mAdapter;
	/**
	 * Query selectors sent with every request; case 0 keeps 0 and 0, while case 1 uses 5 and 2
	 * together with sortLocation.
	 */
	private int type=0;
	private int sort=0;
	/**
	 * Extra filters sent on each request; sortLocation is the only one this class sets, and the
	 * others stay empty.
	 */
	private String business = "",productType = "",sortLocation = "",keyword = "";

	private String username;// 用户名

	/**
	 * Receives, after each scroll callback, whether the first row is flush with the top and
	 * whether the content moved toward later rows.
	 */
	public static interface IsFirstItemVisible {
        void isFirstItemVisible(boolean isFirstItemVisible, boolean isScrollToUp);
    }
    private IsFirstItemVisible isFirstItemVisibleListener;


    /**
     * Fallback for a missing argument; -1 matches no case in onViewCreated, so no fetch starts.
     */
    private static int defaultValue=-1;
    private int mScrollState = 0;
    private int mListViewFirstItem = 0;
    /**
     * Screen Y of the first visible child at the last scroll callback, used to tell the direction
     * while the first visible index stays the same.
     */
    private int mScreenY = 0;

    private boolean firstItemVisible;
    private boolean mIsScrollToUp;

    public void setIsFirstItemVisibleListener(IsFirstItemVisible isFirstItemVisibleListener) {
        this.isFirstItemVisibleListener = isFirstItemVisibleListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view= inflater.inflate(R.layout.fragment_goods,null,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If either stored value is empty, the user counts as anonymous under "nouser", which
        // later suppresses error toasts.
        if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName()) && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            username = SharedPreferenceManager.getUserName();
        } else {
            username = "nouser";
        }
        // Views and the adapter are created before the first fetch is queued, since its result
        // handler updates them.
        initViews(view);
        switch (getArguments().getInt("oldgoods_fragment",defaultValue)){
            case 0:
                 type=0;
                 sort=0;
                 findProductlist();
                break;
            case 1:
                 type=5;
                 sort=2;

                 // When all three location parts are known, builds a "|"-joined path and drops the
                 // duplicate when province equals city: province X, city X, area Y gives "X|Y",
                 // otherwise the result is "P|C|A".
                 if(!TextUtils.isEmpty(BaseApplication.province)&&
                         !TextUtils.isEmpty(BaseApplication.city)&&
                         !TextUtils.isEmpty(BaseApplication.area)){
                     if(BaseApplication.province.equals(BaseApplication.city)){
                         sortLocation=BaseApplication.city+"|"+BaseApplication.area;
                     }else{
                         sortLocation=BaseApplication.province+"|"+BaseApplication.city+"|"+BaseApplication.area;
                     }
                 }else{
                     sortLocation="";
                 }

                findProductlist();
                break;
        }
       initListener();
       isFirstItemVisible();
    }

    private void initViews(View mView) {
        refreshLayout = (RefreshLayout) mView.findViewById(R.id.refreshlayout);
        listView = (ListView) mView.findViewById(R.id.lv_data);
        mAdapter = new RemarketAdapter(getActivity(),listProduct);
        listView.setAdapter(mAdapter);
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Pull-to-refresh only hides the spinner; it neither resets pageNum nor fetches again.
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            // Load-more requests page pageNum, which the previous successful load has already
            // advanced.
            @Override
            public void onLoad() {
                    findProductlist();
            }
        });
        //listView滚动监听
        refreshLayout.setOnScrollY(new RefreshLayout.OnScrollY() {

            @Override
            public void onScrollStatus(final int scrollState) {
                mScrollState = scrollState;
            }

            @Override
            public void onScroll(final int firstVisibleItem, final int visibleItemCount, int totalItemCount) {
                // location[1] becomes the first child's screen Y. firstItemVisible is recalculated
                // only while index 0 is first, so otherwise it keeps its last value. A changed
                // first index sets the direction by index, with a larger index counting as up. An
                // unchanged index lets Y decide: 300 before and 280 now means the content moved
                // up, so mIsScrollToUp is true. With totalItemCount 0 the listener still gets the
                // previous values.
                int[] location = new int[2];
                if (totalItemCount != 0) {
                    View view = listView.getChildAt(0);
                    if (view != null) {
                        view.getLocationOnScreen(location);
                    }
                    if (firstVisibleItem == 0) {
                        View section = listView.getChildAt(0);
                        if (section != null && section.getTop() == 0) {
                            firstItemVisible = true;
                        } else {
                            firstItemVisible = false;
                        }
                    }
                    if (firstVisibleItem != mListViewFirstItem) {
                        if (firstVisibleItem >= mListViewFirstItem) {
                            mIsScrollToUp = true;
                        } else {
                            mIsScrollToUp = false;
                        }
                        mListViewFirstItem = firstVisibleItem;
                        mScreenY = location[1];
                    } else {
                        if (mScreenY >= location[1]) {
                            mIsScrollToUp = true;
                        } else {
                            mIsScrollToUp = false;
                        }
                        mScreenY = location[1];
                    }
                }
                setFirstItemVisible(firstItemVisible, mIsScrollToUp);
            }
        });
        mAdapter.setCallBack(new RemarketAdapter.CallBack() {

            // Collect values 0 and 1 both open the details screen for the tapped row's product and
            // owner, with request code 1002; other values are ignored.
            @Override
            public void collection(int position, long productId, int collect) {
                switch (collect) {
                    case 0:
                    case 1:
                        CityDetailsActivity.invoke(getActivity(),
                                productId, listProduct.get(position).getErProduct().getUsername(), position, 1002);
                        break;
                }
            }
        });
    }

    /**
     * Scroll state is forwarded only when a listener has been set; otherwise the values are
     * dropped.
     */
    private void setFirstItemVisible(final boolean isItemVisible, final boolean toUp) {
        if (isFirstItemVisibleListener != null) {
            isFirstItemVisibleListener.isFirstItemVisible(isItemVisible, toUp);
        }
    }

    private void isFirstItemVisible() {
    }
    /**
     * Fetches page pageNum of 10 items with the current filters; doInBackground does the request
     * and onPostExecute updates the list.
     */
    private void findProductlist(){
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String name) {
                return RequestDiscover.getInstance().findProductlist(pageNum, 10, type, username, business, productType, sort,
                        sortLocation,keyword);
            }

            @Override
            public void onPostExecute(Serializable result, String name) {
                // A null result returns before setRefreshing(false), leaving the refresh indicator
                // as it was.
                if (result == null) {
                    return;
                }
                ShopListResult collectionResult = (ShopListResult) result;
                if (collectionResult.getStatus() == 0) {
                    List<SearchList.GoodsEntity> list = collectionResult.getData();
                    // A non-empty page advances pageNum and calls setLoadingMore(true); an empty
                    // or null data list calls setLoadingMore(false) instead and leaves pageNum
                    // unchanged.
                    if (list != null && !list.isEmpty()) {
                        if (pageNum == 1) {
                            listProduct.clear();
                        }
                        listProduct.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        pageNum++;
                        refreshLayout.setLoadingMore(true);
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }
                } else {
                    // Status -2000 is never shown, and other error messages appear only for a
                    // signed-in user.
                    if (collectionResult.getStatus() != -2000) {
                        if (!TextUtils.isEmpty(username) && !TextUtils.equals("nouser", username)) {
                            ToastUtil.show(collectionResult.getInfo());
                        }
                    }
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sends the same request to findProductlistLocal, but a successful page does not advance
     * pageNum. With isfresh true it then calls findProductlist for the same page, so at pageNum 1
     * the server result clears and replaces the rows just shown.
     */
    private void findProductlistLocal(final boolean isfresh){
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String name) {
                return RequestDiscover.getInstance().findProductlistLocal(pageNum, 10, type, username, business, productType, sort,
                        sortLocation,keyword);
            }

            @Override
            public void onPostExecute(Serializable result, String name) {
                if (result == null) {
                    return;
                }
                ShopListResult collectionResult = (ShopListResult) result;
                if (collectionResult.getStatus() == 0) {
                    List<SearchList.GoodsEntity> list = collectionResult.getData();
                    if (list != null && !list.isEmpty()) {
                        if (pageNum == 1) {
                            listProduct.clear();
                        }
                        listProduct.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        refreshLayout.setLoadingMore(true);
                    } else {
                        refreshLayout.setLoadingMore(false);
                    }
                } else {
                    if (collectionResult.getStatus() != -2000) {
                        if (!TextUtils.isEmpty(username) && !TextUtils.equals("nouser", username)) {
                            ToastUtil.show(collectionResult.getInfo());
                        }
                    }
                }
                if(isfresh){
                    findProductlist();
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
