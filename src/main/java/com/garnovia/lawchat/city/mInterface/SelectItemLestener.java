/*
 * Callback that reports a tapped list item with its position, value and view.
 */
package com.garnovia.lawchat.city.mInterface;

import android.view.View;

public interface SelectItemLestener<T>{

	void onItemClick(int position,T item,View v);
}
