/*
 * Holds the ordered buttons of one row's swipe menu and the row's view type. SwipeMenuAdapter
 * creates one per new row, sets its view type and passes it to the creator to fill, and
 * SwipeMenuLayout then builds one button per item.
 */
package com.garnovia.lawchatlib.listview.swipe;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons shown when a row is swiped left, in the order added.
 */
public class SwipeMenu {

    private final Context context;
    /**
     * getMenuItems returns this list itself, so a change made through that list shows up in the
     * menu.
     */
    private final List<SwipeMenuItem> items = new ArrayList<>();
    private int viewType;

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        items.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return items.get(index);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
