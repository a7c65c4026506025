/*
 * Lists the life-circle topics the current user follows. initUI binds a PersonLifeAdapter to a
 * shared list and starts one background findAllTheme request for the user's relative name. When it
 * returns with status 0, only non-null themes whose isAttention flag equals 1 are appended.
 * Tapping a row opens TopicItemActivity for that theme with the code 1009.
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
import com.garnovia.lawchat.buisness.discover.TopicItemActivity;
import com.garnovia.lawchat.buisness.person.circle.PersonLifeAdapter;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleResult;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的生活圈
 */
public class MyAttentionLifeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private PersonLifeAdapter mAdapter;
    private List<CreateLifeResult.Themes> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_att_life, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private void initUI() {
        mListView = (ListView) getView().findViewById(R.id.my_att_life_lv);
        mAdapter = new PersonLifeAdapter(getActivity(), data, 1001, false);
        mListView.setAdapter(mAdapter);
        findAllTheme(BaseApplication.getUserInfo().getUserRelativeName());
        mListView.setOnItemClickListener(this);
    }

    /**
     * 获取生活圈话题列表
     */
    private void findAllTheme(final String userName) {
        // The loading dialog is cancelled first in onPostExecute, before the status check, so it
        // closes whatever the outcome.
        showLoading("加载中...");
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable serializable, String s) {
                cancelLoading();
                LifeCircleResult result = (LifeCircleResult) serializable;
                if (result.getStatus() == 0) {
                    // Only the themes from this single request are considered. The followed ones
                    // are picked out on the client rather than asked for from the server.
                    List<CreateLifeResult.Themes> data1 = result.getData().getThemeList();
                    if (data1 != null && data1.size() > 0) {
                        int size = data1.size();
                        for (int i = 0; i < size; i++) {
                            CreateLifeResult.Themes temp = data1.get(i);
                            // For example, if the request returns three themes with isAttention 1,
                            // 0 and 1, two are appended. Null entries are skipped.
                            if (temp != null && temp.getIsAttention() == 1) {
                                data.add(temp);
                            }
                        }
                        // This runs whenever the response held any themes, even if none passed the
                        // filter.
                        mAdapter.notifyDataSetInvalidated();
                    }
                }
            }

            @Override
            public Serializable doInBackground(String s) {
                return RequestNear.getInstance().findAllTheme(userName, 0, 50);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // pos indexes the filtered list, which is the list the adapter renders, not the raw
        // response.
        CreateLifeResult.Themes temp = data.get(pos);
        if (temp == null) {
            return;
        }
        TopicItemActivity.invode(getActivity(), temp, 1009);
    }
}
