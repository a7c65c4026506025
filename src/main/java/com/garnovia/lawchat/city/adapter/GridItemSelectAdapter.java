/*
 * Shows strings in a grid of check boxes where only the box at the selected index is checked.
 * setSelect changes the index and redraws the grid, and index 0 is checked until setSelect is
 * first called.
 */
package com.garnovia.lawchat.city.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.garnovia.lawchat.R;

public class GridItemSelectAdapter extends JavaBeanBaseAdapter<String> {

    private int select = 0;

    public GridItemSelectAdapter(Context context) {
        super(context, R.layout.item_text_select);
    }

    public void setSelect(int select){
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(int i, ViewHolder holder, String s) {
        CheckBox textView = (CheckBox)holder.getView(R.id.textview);
        textView.setText(TextUtils.isEmpty(s) ? "" : s);
        // A select index outside the list leaves every box unchecked.
        textView.setChecked(i == select);
    }
}
