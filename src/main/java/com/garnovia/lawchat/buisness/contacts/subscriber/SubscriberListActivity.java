/*
 * Shows a scrolling list of 30 locally built SubContent entries through SubDetailAdapter, plus a
 * back button and a detail button. onCreate reads the "bundle" extra first, because the attention
 * flag and the detail navigation both use it. It fills listContent before initViews hands that
 * list to the adapter.
 */
package com.garnovia.lawchat.buisness.contacts.subscriber;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

import java.util.ArrayList;
import java.util.List;

public class SubscriberListActivity extends BaseActivity {
    private ListView listView;
    private SubDetailAdapter mAdapter;
    private TextView tvAuthor;
    private ImageView ivBack,ivDetail;
    private Bundle bundle;
    private boolean FLAG_ALREADY_ATTENTION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_detail);
        // Callers must supply a Bundle under "bundle": the next line calls getBoolean on it
        // directly.
        bundle = getIntent().getBundleExtra("bundle");
        FLAG_ALREADY_ATTENTION = bundle.getBoolean("already_attention");
        initData();
        initViews();
        initListener();
    }

    private List<SubContent> listContent = new ArrayList<>();
    private void initData() {
        // Even indices get view code 0 and odd ones their own index. For example, i = 0, 1, 2, 3
        // give codes 0, 1, 0, 3.
        for (int i = 0; i < 30; i++) {
            SubContent subContent = new SubContent();
            if (i % 2 == 0) {
                subContent.setViewCode(0);
            } else {
                subContent.setViewCode(i);
            }
            listContent.add(subContent);
        }
    }
    private void initViews() {
        listView = (ListView) findViewById(R.id.sub_lv);
        mAdapter = new SubDetailAdapter(this, listContent);
        tvAuthor = (TextView) findViewById(R.id.tv_author);
        ivBack = (ImageView) findViewById(R.id.iv_sub_back);
        ivDetail = (ImageView) findViewById(R.id.iv_detail);
        listView.setAdapter(mAdapter);
    }
    private void initListener() {
        ivDetail.setOnClickListener(onClick);
        ivBack.setOnClickListener(onClick);
    }
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_detail:
                    // The same bundle received from the caller is passed on unchanged to the
                    // author homepage.
                    toActivity(SubscriberAuthorHomepageActivity.class,bundle);
                    break;
                case R.id.iv_sub_back:
                    finish();
                    break;
            }
        }
    };
}
