/*
 * Lists the second-level industries under one first-level code and opens a local listing for the
 * tapped industry. The parent ExtensiveMarketFragment calls update with a code. The fragment then
 * fetches the matching industries in the background and refills its data list, which the adapter
 * built in initUI reads. A tap packs the chosen industry into a Bundle and opens LocalFragment
 * through BaseFragmentActivity.
 */
package com.garnovia.lawchat.buisness.discover.remarket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.circle.LocalFragment;
import com.garnovia.lawchat.model.entity.discover.market.ShopIndustryResult;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 泛市场右侧行业列表
 */
public class ExtensiveMarketRightFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private ExtensiveMarketRightAdapter mAdapter;
    /**
     * Back-reference set by the parent through setFragment; this class only stores and returns it.
     */
    private ExtensiveMarketFragment fragment;

    private int pageNum = 1;
    private List<ShopIndustryResult.SecondIndustry> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_extensive_right_market, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    public ExtensiveMarketFragment getFragment() {
        return fragment;
    }

    public void setFragment(ExtensiveMarketFragment fragment) {
        this.fragment = fragment;
    }

    public ListView getmListView() {
        return mListView;
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    public ExtensiveMarketRightAdapter getmAdapter() {
        return mAdapter;
    }

    public void setmAdapter(ExtensiveMarketRightAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    public void update(String id) {
        // A null or empty code returns early, so the list keeps the previous industry's entries.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        findSecondIndustry(id);
    }

    private void initUI() {
        mListView = (ListView) getView().findViewById(R.id.extensive_market_right_lv);
        // The adapter reads the data field directly, so the fetch refills that list instead of
        // replacing it.
        mAdapter = new ExtensiveMarketRightAdapter(getActivity(), data);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 查询二级行业
     */
    public void findSecondIndustry(final String code) {
        // Each call starts its own task; code is final so the anonymous listener can capture it
        // for the background call.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String arg) {
                return RequestDiscover.getInstance().findBusinessByCode(code);
            }

            @Override
            public void onPostExecute(Serializable result, String arg) {
                ShopIndustryResult shopIndustryResult = (ShopIndustryResult) result;
                // The cast assumes the request returns a ShopIndustryResult.
                if (shopIndustryResult.getStatus() == 0) {
                    List<ShopIndustryResult.SecondIndustry> shopIndustries = shopIndustryResult.getData();
                    // A null or empty result leaves the previous entries on screen rather than
                    // clearing them.
                    if (shopIndustries != null && !shopIndustries.isEmpty()) {
                        data.clear();
                        data.addAll(shopIndustries);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tap position indexes data directly, since this fragment adds no header rows to the
        // list.
        ShopIndustryResult.SecondIndustry secondIndustry = data.get(position);
        if (secondIndustry == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // LocalFragment receives the int 27 under "type" and the chosen industry as a Serializable
        // under "secondIndustry".
        bundle.putInt("type", 27);
        bundle.putSerializable("secondIndustry", secondIndustry);
        BaseFragmentActivity.toFragment(getActivity(), LocalFragment.class, bundle);

    }
}
