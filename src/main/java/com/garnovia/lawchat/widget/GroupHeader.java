/*
 * A ViewGroup whose `onLayout` and `addHeader` have empty bodies, so it positions no children and
 * ignores the strings it is given.
 */
package com.garnovia.lawchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class GroupHeader extends ViewGroup {
	public GroupHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public void addHeader(String[] strings) {
	}
}
