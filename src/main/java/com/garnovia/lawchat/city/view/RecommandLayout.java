package com.garnovia.lawchat.city.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.garnovia.lawchat.city.adapter.RecommandAdapter;
import com.garnovia.lawchat.city.daobean.Recommand;
import com.garnovia.lawchat.widget.FullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "recommended" block of a same-city category page: the recommended ads, each a row of
 * RecommandAdapter, in a list as tall as its rows.
 */
public class RecommandLayout extends FullListView {

    private final List<Recommand.DataBean> data = new ArrayList<>();
    private final RecommandAdapter adapter;

    public RecommandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new RecommandAdapter((Activity) context, data);
        setAdapter(adapter);
    }

    public void setData(List<Recommand.DataBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }
}
