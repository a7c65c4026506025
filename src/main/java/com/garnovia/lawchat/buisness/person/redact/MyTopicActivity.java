/*
 * Shows a fixed set of interest topics in a grid and wires a button to toActivity with
 * ChooseIndustryActivity. The topics come only from the hard-coded array, copied into a fresh list
 * for TopicAdapter each time the screen is created.
 */
package com.garnovia.lawchat.buisness.person.redact;

import android.os.Bundle;
import android.view.View;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.person.dynamic.ChooseIndustryActivity;
import com.garnovia.lawchat.widget.FullGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我感兴趣的话题
 */
public class MyTopicActivity extends BaseActivity {
    private FullGridView gv_topic;
    /**
     * The only source of grid entries; the six strings are copied in order into the adapter's
     * list.
     */
    private String[] topics = {"法律", "互联网", "电影", "音乐", "爬山", "读书"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytopic);
        initUI();
    }

    private void initUI() {
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < topics.length; i++) {
            data.add(topics[i]);
        }
        gv_topic = (FullGridView) findViewById(R.id.interested_topic_gv);
        findViewById(R.id.add_topic_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(ChooseIndustryActivity.class);
            }
        });
        TopicAdapter adapter = new TopicAdapter(data, this);
        gv_topic.setAdapter(adapter);
    }
}
