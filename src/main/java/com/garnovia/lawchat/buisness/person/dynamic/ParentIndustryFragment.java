/*
 * Loads the whole industry tree once and shows the top-level entries as a list. The fetch splits
 * the flat result into parents and children. It then sends the children of the first parent
 * through CallBackIndustry so the other list is filled at start. A tap on a parent filters the
 * stored children by that parent's code and sends the matching list through the same callback.
 * setCallBack must be called before the fetch returns, because both paths call it without a null
 * check.
 */
package com.garnovia.lawchat.buisness.person.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ParentIndustryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView parentListView;

    private ChoiceIndustryAdapter industryAdapter;

    /**
     * Top-level entries, bound to the adapter.
     */
    private List<IndustryResult.Industry> data = new ArrayList<IndustryResult.Industry>();

    /**
     * Children of the selected parent. The list is reused on every selection, and the receiving
     * fragment copies its contents, so clearing it later does not change what that fragment shows.
     */
    private List<IndustryResult.Industry> childs = new ArrayList<IndustryResult.Industry>();

    /**
     * All non-top-level entries from the last fetch, kept so a tap can filter locally without
     * another request.
     */
    private List<IndustryResult.Industry> childData = new ArrayList<IndustryResult.Industry>();

    private CallBackIndustry callBackIndustry;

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
        parentListView = (ListView) getView().findViewById(R.id.industry_lv);
        industryAdapter = new ChoiceIndustryAdapter(getActivity(), data, false);
        parentListView.setAdapter(industryAdapter);
        // Runs after the adapter is bound, so the fetched parents appear once notifyDataSetChanged
        // is called in the result.
        findAllJobstree();
        parentListView.setOnItemClickListener(this);
    }


    public void setCallBack(CallBackIndustry callBack) {
        this.callBackIndustry = callBack;
    }

    interface CallBackIndustry {
        public void callback(List<IndustryResult.Industry> childData);
    }

    private void findAllJobstree() {
        // The current time is sent as lastaccesstime with the request.
        final long lastaccesstime = new Date().getTime();
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String s) {
                return RequestMe.getInstance().findAllJobstree(lastaccesstime);
            }

            @Override
            public void onPostExecute(Serializable response, String s) {

                IndustryResult result = (IndustryResult) response;
                int status = result.getStatus();
                if (status == 0) {
                    List<IndustryResult.Industry> result_data = result.getData();
                    if (result_data != null) {
                        // All three lists are cleared together, so a repeated fetch does not
                        // duplicate entries.
                        data.clear();
                        childData.clear();
                        childs.clear();

                        // Top-level industries have an empty parent code
                        int size = result_data.size();
                        for (int i = 0; i < size; i++) {
                            IndustryResult.Industry industry = result_data.get(i);
                            String pCode = industry.getPcode();
                            if ("".equals(pCode)) {
                                data.add(industry);
                            } else {
                                childData.add(industry);
                            }
                        }

                        int size_child = childData.size();
                        for (int i = 0; i < size_child; i++) {
                            IndustryResult.Industry industry = childData.get(i);
                            // The first top-level entry is shown as selected at start. Only
                            // children whose pcode equals its code go into childs. For example, if
                            // the first parent's code is "10", entries with pcode "10" are sent,
                            // and entries with pcode "20" wait for a tap.
                            if (data.get(0).getCode().equals(industry.getPcode())) {
                                childs.add(industry);
                            }
                        }

                        // Fills the child list before the parent list refreshes.
                        callBackIndustry.callback(childs);
                        industryAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Clears the old selection first. Otherwise, children of the previously tapped parent
        // would stay in the list sent to the callback.
        childs.clear();
        IndustryResult.Industry industry = data.get(position);
        for (int i = 0; i < childData.size(); i++) {
            IndustryResult.Industry industry_child = childData.get(i);
            // The match is on exact string equality between the parent's code and each child's
            // pcode. A child whose pcode matches no parent is never shown.
            if (industry.getCode().equals(industry_child.getPcode())) {
                childs.add(industry_child);
            }

        }
        Logger.i("group", "data ================= " + childs.size());
        callBackIndustry.callback(childs);
    }


}
