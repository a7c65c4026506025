/*
 * Shows the version update notes: onCreate inflates activity_version_update_explain and calls an
 * empty init, so the layout supplies all content.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

/**
 * 版本更新说明
 */
public class VersionExplainActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_update_explain);

        init();
    }

    private void init() {
    }
}
