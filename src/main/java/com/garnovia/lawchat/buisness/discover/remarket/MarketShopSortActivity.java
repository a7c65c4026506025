/*
 * Shop-sort activity whose onCreate only delegates to BaseActivity, setting no layout or state of
 * its own.
 */
package com.garnovia.lawchat.buisness.discover.remarket;

import android.os.Bundle;

import com.garnovia.lawchat.BaseActivity;

/**
 * 类名称：MarketShopSortActivity<BR>
 * 类描述：店铺排序<BR>
 */
public class MarketShopSortActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
