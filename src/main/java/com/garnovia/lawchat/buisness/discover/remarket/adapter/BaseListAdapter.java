/*
 * Counting, item lookup and position ids are shared here; subclasses supply only getView.
 */
package com.garnovia.lawchat.buisness.discover.remarket.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the market's ListView adapters: holds the screen, its inflater and the rows; subclasses
 * draw a row in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Activity mActivity;
    protected LayoutInflater mInflater;
    protected List<T> mList;

    public BaseListAdapter(Activity activity, List<T> list) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        // A null list is replaced by an empty ArrayList, so getCount is 0 rather than failing.
        mList = list != null ? list : new ArrayList<T>();
    }

    /**
     * Neither clearAll nor addALL refreshes the view, so callers call notifyDataSetChanged after
     * them.
     */
    public void clearAll() {
        mList.clear();
    }

    public void addALL(List<T> list) {
        // A null list is ignored.
        if (list != null) {
            mList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
