package com.garnovia.lawchatlib.listview.swipe;

/**
 * Fills the swipe menu of a row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
