/*
 * Shows the industries the current user follows. After the view is created, initUI binds an
 * adapter to a list. It then starts a background request keyed by the user's relative name and
 * registers this fragment as the click listener. When the request returns with status 0, its items
 * are appended to the shared list and the adapter is notified. A click converts the chosen entry
 * into an IndustryResult.Industry and opens the industry dynamic activity with it.
 */
package com.garnovia.lawchat.buisness.person.myatt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.IndustryClassifyDynamicActivity;
import com.garnovia.lawchat.buisness.person.circle.PersonIndustryAdapter;
import com.garnovia.lawchat.model.entity.me.AttentionIndustryResult;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的行业圈
 */
public class MyAttIndustryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * The adapter is built over this same list instance, so appending here and calling
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private List<AttentionIndustryResult.AttentionIndustry> data = new ArrayList();
    private PersonIndustryAdapter mAdapter;
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_att_industry, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private void initUI() {
        // getView() only returns the inflated layout once onCreateView has returned, which is why
        // initUI runs from onViewCreated.
        mListView = (ListView) getView().findViewById(R.id.my_att_industry_lv);
        mAdapter = new PersonIndustryAdapter(getActivity(), data);
        mListView.setAdapter(mAdapter);
        findMyAttentionIndustry(BaseApplication.getUserInfo().getUserRelativeName());
        mListView.setOnItemClickListener(this);
    }

    private void findMyAttentionIndustry(final String userName) {
        // The loading indicator is dismissed at the start of onPostExecute, before the status is
        // checked, so it closes on failure too.
        showLoading("加载中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String s) {
                cancelLoading();
                AttentionIndustryResult result = (AttentionIndustryResult) serializable;
                // Only status 0 is treated as success. Any other status, or an empty or null data
                // list, leaves the list and the screen unchanged.
                if (result.getStatus() == 0) {
                    List<AttentionIndustryResult.AttentionIndustry> temp = result.getData();
                    if (temp != null &&
                            temp.size() > 0) {
                        data.addAll(temp);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public Serializable doInBackground(String s) {
                // The value returned here is the Serializable that onPostExecute casts to
                // AttentionIndustryResult.
                return RequestMe.getInstance().findAttentionJobstree(userName);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // pos indexes the same list the adapter renders, so it lines up with the tapped row.
        AttentionIndustryResult.AttentionIndustry attentionIndustry = data.get(pos);
        if (attentionIndustry == null) {
            return;
        }
        // Only code, id, name and pcode are copied across, because the activity launcher takes an
        // IndustryResult.Industry rather than the attention entry.
        IndustryResult.Industry industry = new IndustryResult.Industry();
        industry.setCode(attentionIndustry.getCode());
        industry.setId(attentionIndustry.getId());
        industry.setName(attentionIndustry.getName());
        industry.setPcode(attentionIndustry.getPcode());
        IndustryClassifyDynamicActivity.invode(getActivity(), industry);
    }
}
