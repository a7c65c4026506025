/*
 * Shows the product categories in a four-column grid. Once the view exists, the fragment builds a
 * SortAdapter over its own data list and then starts a background fetch. When the fetch returns,
 * that same list is refilled in place and the adapter is notified, so the fragment and the adapter
 * keep sharing one list object.
 */
package com.garnovia.lawchat.buisness.discover.remarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.goods.ProductSearch;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommoditySortsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SortAdapter mAdapter;
    private List<ProductSearch> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without the container, so the root gets no layout params from the parent.
        return inflater.inflate(R.layout.fragment_market_sort, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private void initUI() {
        getBaseActivity().setTitle("商品分类");
        recyclerView = (RecyclerView) getView().findViewById(R.id.market_sort_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new SortAdapter(getActivity(), data);
        recyclerView.setAdapter(mAdapter);
        // The fetch starts only after the adapter is attached, so the result always has an adapter
        // to notify.
        findClassifyList();
    }

    private void findClassifyList() {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String args) {
                return RequestDiscover.getInstance().findShopClassify(getActivity());
            }

            @Override
            public void onPostExecute(Serializable result, String args) {
                // A null or empty result returns early and leaves whatever the grid already
                // showed.
                if (result == null) {
                    return;
                }
                List<ProductSearch> productSearchList = (List<ProductSearch>) result;
                if (productSearchList == null || productSearchList.isEmpty()) {//数据为null或者为空
                    return;
                }
                // Entries whose classname is "全部" are dropped so the grid lists only concrete
                // categories.
                for (int i = 0; i < productSearchList.size(); i++) {
                    if (productSearchList.get(i).getClassname().equals("全部")) {
                        productSearchList.remove(i);//移除全部字段
                    }
                }
                // Clearing and refilling rather than reassigning keeps the list object the adapter
                // was built with. Assigning a new list would leave the adapter reading the old
                // one.
                data.clear();
                data.addAll(productSearchList);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only delegates to the base class; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, intent);

    }
}
