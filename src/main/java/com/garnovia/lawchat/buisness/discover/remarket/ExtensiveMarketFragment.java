/*
 * Splits the market screen into a left list of first-level industries and a child
 * ExtensiveMarketRightFragment that lists the second-level industries of the chosen entry. After
 * the view exists, the fragment embeds the child, fetches the first-level list, checks its first
 * entry and passes that entry's code to the child. Each later tap moves the check to the tapped
 * row and passes the new code. The data list is shared with ChoiceIndustryLeftAdapter, so changes
 * to it appear after notifyDataSetChanged.
 */
package com.garnovia.lawchat.buisness.discover.remarket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.circle.ChoiceIndustryLeftAdapter;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.net.request.RequestFriend;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 泛市场
 */
public class ExtensiveMarketFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mListView;
    private ChoiceIndustryLeftAdapter mAdapter;
    private ExtensiveMarketRightFragment fragment;
    private RelativeLayout headerLayout;
    private ImageView ivCancel;

    /**
     * Filled in place by the fetch; the adapter was built with this same list object.
     */
    private List<IndustryResult.Industry> data = new ArrayList<>();
    /**
     * Fixed at 1; nothing in this fragment changes it, so only the first page is requested.
     */
    private int pageNum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_extensive_market, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private void initUI() {
        getBaseActivity().setTitle("圈子市场");
        headerLayout = (RelativeLayout) getView().findViewById(R.id.extensive_market_layout);
        ivCancel = (ImageView) getView().findViewById(R.id.extensive_cancel);
        mListView = (ListView) getView().findViewById(R.id.extensive_lv);
        fragment = new ExtensiveMarketRightFragment();
        // Gives the child a reference back to this fragment before the transaction is committed.
        fragment.setFragment(this);
        // The commit is scheduled rather than run at once, so the child's view may not exist yet
        // when initUI returns.
        getChildFragmentManager().beginTransaction().replace(R.id.extensive_layout, fragment).commit();
        mAdapter = new ChoiceIndustryLeftAdapter(getActivity(), data);
        mListView.setAdapter(mAdapter);
        findFirstLevelIndustry();
        mListView.setOnItemClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    /**
     * 查询所有一级行业信息
     */
    private void findFirstLevelIndustry() {
        // The loading indicator is closed first thing in onPostExecute, before the result is read.
        showLoading("查询中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String args) {
                return RequestFriend.getInstance().findFirstLevelIndustry(pageNum);
            }

            @Override
            public void onPostExecute(Serializable result, String args) {
                cancelLoading();
                IndustryResult src = (IndustryResult) result;
                if (src.getStatus() == 0) {
                    // This local list shadows the field, which is why the field is reached through
                    // ExtensiveMarketFragment.this below.
                    List<IndustryResult.Industry> data = src.getData();
                    if (data != null && data.size() > 0) {
                        ExtensiveMarketFragment.this.data.clear();
                        for (int i = 0; i < data.size(); i++) {
                            IndustryResult.Industry industry = data.get(i);
                            if (industry != null) {
                                // For a response [A, B, C], A is checked, B and C are unchecked,
                                // and the child loads A's code. Null entries are skipped, so if
                                // the first response entry is null no row is checked and the child
                                // is not asked to load.
                                if (i == 0) {
                                    industry.setChecked(true);
                                    if (fragment != null) {
                                        fragment.update(industry.getCode());
                                    }
                                } else {
                                    industry.setChecked(false);
                                }
                                ExtensiveMarketFragment.this.data.add(industry);
                            }
                        }
                        // The adapter's type is set before the refresh so the redraw uses it.
                        mAdapter.setType(1);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Walks every row so that only the tapped non-null entry stays checked. For example,
        // tapping position 2 checks entry 2, unchecks 0 and 1, and reloads the child with entry
        // 2's code. Tapping the row that is already checked still reloads the child.
        for (int i = 0; i < data.size(); i++) {
            IndustryResult.Industry industry = data.get(i);
            if (industry != null) {
                if (position == i) {
                    industry.setChecked(true);
                    if (fragment != null) {
                        fragment.update(industry.getCode());
                    }
                } else {
                    industry.setChecked(false);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.extensive_cancel:
                // Hides the header for the rest of this view's life; nothing here makes it visible
                // again.
                headerLayout.setVisibility(View.GONE);
                break;
        }
    }
}
