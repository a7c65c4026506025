/*
 * Wraps a ListAdapter so each row comes back as a SwipeMenuLayout around the wrapped adapter's row
 * view. getView either reuses a recycled layout, closing it and letting the wrapped adapter rebind
 * its content, or builds a fresh SwipeMenu, fills it through the creator and wraps new content.
 * Every call then stamps the row position and, when the listener is set, the first button's title.
 * All other adapter calls pass straight to the wrapped adapter, so counts, ids and view types are
 * its own.
 */
package com.garnovia.lawchatlib.listview.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the screen's adapter: each row comes back inside a layout that carries the row's swipe
 * menu. The listener may give the first menu button's title per row.
 */
public class SwipeMenuAdapter implements WrapperListAdapter {

    public interface SwipeMenuAdapterListenner {
        String getItemString(int index);
    }

    private final ListAdapter adapter;
    private final Context context;
    private final SwipeMenuCreator creator;
    private final SwipeMenuAdapterListenner listenner;
    private final SwipeMenuLayout.OnItemClick click;

    SwipeMenuAdapter(Context context, ListAdapter adapter, SwipeMenuCreator creator,
                     SwipeMenuAdapterListenner listenner, SwipeMenuLayout.OnItemClick click) {
        this.context = context;
        this.adapter = adapter;
        this.creator = creator;
        this.listenner = listenner;
        this.click = click;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        // A recycled row is closed first so a menu left open on the row this view last showed does
        // not appear on the new one. The wrapped adapter gets the old content view to reuse.
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            layout.close();
            layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
        } else {
            SwipeMenu menu = new SwipeMenu(context);
            // The view type is set before create, so the creator can choose buttons per view type.
            menu.setViewType(adapter.getItemViewType(position));
            if (creator != null) {
                creator.create(menu);
            }
            layout = new SwipeMenuLayout(adapter.getView(position, null, parent), menu, click);
        }
        // Position is set on both paths because a recycled layout still holds its old row's
        // position, and click and swipe callbacks report this value.
        layout.setPosition(position);
        if (listenner != null) {
            layout.setMenuTitle(0, listenner.getItemString(position));
        }
        return layout;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
