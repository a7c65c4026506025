/*
 * Lists the user's collected goods in a pull-to-refresh list, where each row holds a horizontally
 * scrolling image gallery. onCreate builds the in-memory item list first, then attaches a list
 * adapter that reads that list, then sets the refresh and load-more listeners on the refresh
 * layout. Each item carries its own gallery adapter, which the list adapter hands to the row's
 * Gallery whenever a row is bound.
 */
package com.garnovia.lawchat.buisness.person.mymarket.collection;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ListView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.person.mymarket.collection.mode.GoodsCollection;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyGoodsCollection extends BaseActivity {

    private RefreshLayout freshLayout;
    private ListView listView;
    /**
     * Set to this activity in onCreate before initData runs, because each item's initAdapter
     * receives it and the list adapter inflates rows with it.
     */
    private Context context;
    /**
     * Backing data for AdapterCollection: count, item lookup and row binding all read it directly,
     * so later changes only show after notifyDataSetChanged is called on the adapter.
     */
    private List<GoodsCollection> listGoods= new ArrayList<GoodsCollection>();
    /**
     * Every item's gallery adapter is built from this same array.
     */
    private String[] imageUrls = {"http://imglf.nosdn.127.net/img/NGkvN0prbi96Nis5ZEx6WDlWTzkxT3RpaGErMHlxMS9zelFSNWdCMzJZcFliclRPUXBOUXdRPT0.jpg",
            "http://imglf0.nosdn.127.net/img/Z1JmSU5VMENsUlVqQWd0d2xaU2ZJUFNqU0hmdUNRbTZKMzhISlMzNXNzQ2VRTnllM29PUDBnPT0.jpg",
            "http://imglf0.nosdn.127.net/img/NGkvN0prbi96NjhQekNYWkdhQTJuSStTSVdaOUJ5SjlpaHc3dXE0TDB4Y0h1UU00NzZvdm9BPT0.jpg",
            "http://imglf0.nosdn.127.net/img/bUpCNHhjT3pRQzdkQ1UyeTFRWmlncWNDSkYvbUpYTEF2Z2xQcTllK293Zi93ZFFvdk4vb0l3PT0.jpg",
            "http://imglf1.nosdn.127.net/img/N1JtQ3NaQkJBdWRvT1EwcCsyd21sQmhTUDNrbSsvN2dPU05odndqMGgzWHRJaW9odTY4SDlRPT0.jpg",
            "http://imglf.nosdn.127.net/img/eWYvZUdOSEU1S0hMcW92WlNOelVHSVVxU24yS09XbXVWTWlpOVFUQ2Q2eXl6TDlDOEZzU1d3PT0.jpg",
            "http://imglf2.nosdn.127.net/img/NGkvN0prbi96NjlyM09DMlJyaWdXWjNaY0MybncvUS8yaWIvSzl6NHdqR3dJendqVVdXNmNnPT0.jpg"};

    private AdapterCollection mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_goods_collection);
        context = this;
        setTitle(getResources().getString(R.string.str_my_goods_collection));
        initData();
        initViews();
        updataCollection();
        initListener();
    }

    private void initData() {
        // Builds ten sample items named with a suffix of 0 through 9, each with its own gallery
        // adapter made from imageUrls and the activity context.
        for (int i=0;i<10;i++){
            GoodsCollection collection = new GoodsCollection();
            collection.setName("捷安特自行车"+i);
            collection.initAdapter(context,imageUrls);
            listGoods.add(collection);
        }
    }

    private void initViews() {
        freshLayout = (RefreshLayout) findViewById(R.id.freshLayout);
        listView = (ListView)findViewById(R.id.listView);

        mAdapter = new AdapterCollection();
        listView.setAdapter(mAdapter);
    }

    SwipeRefreshLayout.OnRefreshListener freshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Waits 500 ms on the layout's message queue, then shows a toast and calls
            // setRefreshing(false); without that call the refresh indicator would keep spinning.
            freshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("refresh");
                    freshLayout.setRefreshing(false);
                }
            }, 500);
        }
    };
    RefreshLayout.OnLoadListener loadListener = new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
            ToastUtil.show("loadore");
        }
    };
    /**
     * Needs freshLayout from initViews, so it runs after initViews in onCreate.
     */
    private void initListener(){
        freshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.YELLOW, Color.GRAY); // 设置色彩
        freshLayout.setOnRefreshListener(freshListener);
        freshLayout.setOnLoadListener(loadListener);
    }


    private void updataCollection() {

    }

    public class AdapterCollection extends BaseAdapter {

        @Override
        public int getCount() {
            return listGoods.size();
        }

        @Override
        public Object getItem(int position) {
            return listGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a fresh row is inflated and tagged with a new holder. A recycled row reuses the
            // holder stored in its tag, so the Gallery lookup happens once per row view.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_adap_collection, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GoodsCollection goods = listGoods.get(position);
            // Set on every bind, not only on inflation, because a recycled row may still hold the
            // previous item's adapter.
            holder.viewFlipper.setAdapter(goods.adapter);
            return convertView;
        }

        class ViewHolder {
            Gallery viewFlipper;

            public ViewHolder(View convertView) {
                viewFlipper = (Gallery) convertView.findViewById(R.id.viewFliper);
            viewFlipper.setSelection(1);
            }
        }
    }
}
