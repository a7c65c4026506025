/*
 * Lists industry circles and opens a circle's screen when a row is tapped. At first display it
 * reads a locally cached industry tree; only when the cached reply's status is not 0 does it fall
 * back to fetching from the network. refresh() also fetches from the network, but only on its
 * first call for this fragment instance. Both loads fill the same list the adapter holds, so each
 * change only needs a notifyDataSetChanged.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndustryListFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    private ListView mListView;
    /**
     * The adapter keeps this same list instance, so loads must clear and refill it rather than
     * assign a new list.
     */
    private List<IndustryResult.Industry> data = new ArrayList<>();
    private AttentionIndustryAdapter mAdapter;
    /**
     * Read once when the fragment object is built, so later calls use the user who was logged in
     * at that time.
     */
    private String username = BaseApplication.getUserInfo().getUserRelativeName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_industry_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI();
    }

    private void initUI() {

        mListView = (ListView) getView().findViewById(R.id.industry_lv);
        mAdapter = new AttentionIndustryAdapter(getActivity(), data);
        mListView.setAdapter(mAdapter);
        //第一次进来时先去取本地缓存
        findLocalAttentionJobstree(username);

        mListView.setOnItemClickListener(this);


    }


    /**
     * Set to false by the first refresh() and not set back in this class, so later refresh() calls
     * send no request.
     */
    private boolean isNet = true;

    private void findAttentionJobstree(final String mUserName) {

        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable object, String error) {
                IndustryResult result = (IndustryResult) object;
                if (result.getStatus() == 0) {
                    List<IndustryResult.Industry> datas = result.getData();
                    // An empty or missing list leaves the rows already shown in place instead of
                    // blanking them.
                    if (datas != null && datas.size() > 0) {
                        data.clear();
                        data.addAll(datas);
                        mAdapter.notifyDataSetChanged();
                    }
                }


            }

            @Override
            public Serializable doInBackground(String param) {
                return RequestMe.getInstance().findAttentionJobstree(mUserName);
            }
        });

    }


    /**
     * 获取业务树的值  本地缓存
     *
     * @param mUserName
     */
    private void findLocalAttentionJobstree(final String mUserName) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable object, String error) {
                IndustryResult result = (IndustryResult) object;
                if (result.getStatus() == 0) {
                    List<IndustryResult.Industry> datas = result.getData();
                    if (datas != null && datas.size() > 0) {
                        data.clear();
                        data.addAll(datas);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A cache miss, meaning any non-zero status, falls through to the network
                    // request for the same user.
                    findAttentionJobstree(mUserName);
                }

            }

            @Override
            public Serializable doInBackground(String param) {
                return RequestMe.getInstance().findLocalAttentionJobstree(mUserName);
            }
        });

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes data directly; a null entry is ignored instead of opening an empty
        // circle.
        IndustryResult.Industry industry = data.get(position);
        if (industry == null) {
            return;
        }
        IndustryClassifyDynamicActivity.invode(getActivity(), industry);
    }

    /**
     * Example: calling refresh() twice sends one request, because the first call sets isNet to
     * false.
     */
    public void refresh() {
        if(isNet){
            isNet=false;
            findAttentionJobstree(username);
        }

    }

}
