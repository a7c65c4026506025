/*
 * Screen titled 打招呼 that lists stored hello messages. onViewCreated sets the title, then initView
 * attaches an adapter to the list. After that, initData loads the messages from SayHelloDBManager
 * through a task and refreshes the adapter when it finishes.
 */
package com.garnovia.lawchat.buisness.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.db.SayHelloDBManager;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;

public class SayHelloFragment extends BaseFragment {

    ListView listView;
    /**
     * Replaced wholesale by the load in initData rather than filled in place; the adapter reads
     * this field on each call, so it sees the new list.
     */
    ArrayList<MessageCon> messages = new ArrayList<MessageCon>();
    BaseAdapter adapter;
    SayHelloDBManager dbManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sayhello, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because the task's onPostExecute calls
        // adapter.notifyDataSetChanged and adapter is only assigned in initView.
        getBaseActivity().setTitle("打招呼");
        initView();
        initData();
    }

    private void initData() {
        dbManager = new SayHelloDBManager(getActivity());
        // doInBackground swaps in the list from getHelloMsg and returns null; onPostExecute
        // ignores its result and only tells the adapter the data changed.
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable object, String taskName) {
                if (messages != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public Serializable doInBackground(String taskName) {
                messages = (ArrayList<MessageCon>) dbManager.getHelloMsg();
                return null;
            }
        });

    }

    private void initView() {
        // getView() only returns the layout after onCreateView has run, which is why this is
        // called from onViewCreated.
        listView = (ListView) getView().findViewById(R.id.lv);
        adapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MessageCon con = messages.get(position);
                Holder holder;
                // A row layout is inflated only when the list offers no reusable view, and its
                // Holder is stored as the view's tag so recycled rows skip the inflate.
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.item_sayhello, null);
                    holder = new Holder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                return convertView;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }
        };
        listView.setAdapter(adapter);
    }


    public static class Holder {

        public Holder(View convertView) {
        }
    }
}
