package com.garnovia.lawchat.city.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The choices of a filter list, one line each; the chosen one (setIndex) is shown in red. An
 * index outside the list marks none.
 */
public class ChoiceAdapter extends ArrayAdapter<String> {

    private int index = -1;

    public ChoiceAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    /**
     * Replaces the choices.
     */
    public void updata(List<String> data) {
        setNotifyOnChange(false);
        clear();
        if (data != null) {
            addAll(data);
        }
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setTextColor(position == index ? 0xffe53935 : Color.DKGRAY);
        return tv;
    }
}
