/*
 * Shows the stored history of new fans and opens a fan's home page when a row is tapped. The
 * history is read from MessageDBManager in a background task and copied into data, the list shared
 * with NewFansAdapter. The new fans are then flagged as viewed.
 */
package com.garnovia.lawchat.buisness.person.attention;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.near.FansResult;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewFansFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private ListView mListView;
    /**
     * The same list instance is given to the adapter, so it must be updated in place and followed
     * by notifyDataSetChanged.
     */
    private List<FansResult.FollowEntity.Fans> data = new ArrayList<>();
    private NewFansAdapter mAdapter;
    private MessageDBManager dbManager;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_fans, container,
                false);
        return v;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().setTitle("新的粉丝");
        // Created before initUI() because findNewFansList() uses it in its background task.
        dbManager = new MessageDBManager();
        initUI();
    }

    private void initUI(){
        mListView = (ListView) getView().findViewById(R.id.new_fans_lv);
        mAdapter = new NewFansAdapter(getActivity(), data);
        mListView.setAdapter(mAdapter);
        findNewFansList();
        mListView.setOnItemClickListener(this);
    }
    private void findNewFansList(){
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String tag) {
                // Cast to ArrayList because the task must return a Serializable, which the List
                // interface is not.
                return (ArrayList)dbManager.getFansHistory();
            }

            @Override
            public void onPostExecute(Serializable result, String tag) {
                // Runs before the null check, so opening this screen marks fans as viewed even
                // when no history comes back.
                dbManager.setNewFansLooked();
                if(result == null)
                    return;
                List<FansResult.FollowEntity.Fans> list = (List<FansResult.FollowEntity.Fans>) result;
                // An empty history leaves whatever the list already held.
                if(list != null && !list.isEmpty()){
                    data.clear();
                    data.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        FansResult.FollowEntity.Fans fans = data.get(i);
        // Rows without follower data are not clickable.
        if(fans == null || fans.getFollower() == null)
            return;
        // Opens the follower's home page by username and nickname, with 0 and null for the
        // remaining arguments.
        HomePageInfoActivity.invode(getActivity(), fans.getFollower().getUsername(), fans.getFollower().getNickname(), 0, null);
    }
}
