/*
 * Shows a list of numbered rows with pull-to-refresh and load-more. The index field holds the next
 * number to add: init fills 0 to 59, each load appends the next 60 after 1.5 seconds, and a
 * refresh resets index to 0 and refills 0 to 59 after one second. Every path changes data, the
 * list the ArrayAdapter was built on, and then notifies the adapter.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.listview.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PerfectInformationActivity extends BaseActivity {

    private RefreshLayout reLayout;
    private ListView mListView;
    private List<String> data;
    private ArrayAdapter<String> adapter;
    /**
     * Next number to append; it is 60 once init has run.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_information);
        init();
    }

    private void init() {
        reLayout = (RefreshLayout) findViewById(R.id.swiperefresh);
        mListView = (ListView) findViewById(R.id.lv_sw);
        data = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            data.add("" + index);
            index++;
        }
        // The adapter is built on data itself, so later clear and add calls show up once
        // notifyDataSetChanged is called.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, data);
        mListView.setAdapter(adapter);
        reLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Toast.makeText(PerfectInformationActivity.this, "refresh", Toast.LENGTH_SHORT).show();
                // The list empties at once and index restarts, and the adapter is told at once;
                // the refill follows one second later.
                data.clear();
                adapter.notifyDataSetChanged();
                index = 0;
                // Runs on the UI thread after 1000 ms and ends the refresh spinner only after the
                // rows are back.
                reLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 60; i++) {
                            data.add("" + index);
                            index++;
                        }
                        adapter.notifyDataSetChanged();
                        reLayout.setRefreshing(false);
                    }
                }, 1000);

            }
        });
        reLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                Toast.makeText(PerfectInformationActivity.this, "load", Toast.LENGTH_SHORT).show();
                // Appends from the current index, so the first load after start adds 60 to 119 and
                // the second adds 120 to 179.
                reLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 60; i++) {
                            data.add("" + index);
                            index++;
                        }
                        adapter.notifyDataSetChanged();
                        reLayout.setLoadingMore(true);
                    }
                }, 1500);

            }
        });
    }


}
