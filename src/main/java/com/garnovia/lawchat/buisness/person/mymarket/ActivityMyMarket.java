/*
 * Menu screen for the user's market section. onCreate inflates the layout, looks up three row
 * views and gives all of them one shared click listener, which opens the publish screen or the
 * goods collection screen depending on which row was tapped.
 */
package com.garnovia.lawchat.buisness.person.mymarket;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.person.mymarket.collection.ActivityMyGoodsCollection;
import com.garnovia.lawchat.buisness.person.mymarket.publish.ActivityMyPublish;

public class ActivityMyMarket extends BaseActivity {

    private RelativeLayout rlMyPublish;
    private RelativeLayout rlMyCollection;
    private RelativeLayout rlMyWords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_market);
        setTitle("我的市场");
        initViews();
        initListener();
    }

    /**
     * One listener serves every row and branches on the clicked view's id, so a new row needs both
     * a setOnClickListener call and a case here.
     */
    View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.per_my_publish:
                    toActivity( ActivityMyPublish.class);
                    break;
                case R.id.per_my_collection:
                    toActivity( ActivityMyGoodsCollection.class);
                    break;
            }
        }
    };

    private void initViews() {
        rlMyPublish = (RelativeLayout) findViewById(R.id.per_my_publish);
        rlMyCollection = (RelativeLayout) findViewById(R.id.per_my_collection);
        rlMyWords = (RelativeLayout) findViewById(R.id.per_my_words);
    }

    /**
     * Must run after initViews, because these fields stay null until the lookups there assign
     * them.
     */
    private void initListener() {
        rlMyPublish.setOnClickListener(itemClick);
        rlMyCollection.setOnClickListener(itemClick);
        rlMyWords.setOnClickListener(itemClick);
    }
}
