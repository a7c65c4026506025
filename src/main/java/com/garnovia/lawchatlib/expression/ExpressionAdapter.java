/*
 * Builds each grid cell as a bare ImageView, reusing the recycled one when the grid offers it, and
 * sets the item's drawable id on it.
 */
package com.garnovia.lawchatlib.expression;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The cells of an emoji page: each item is the drawable id of one emoji (or of the delete key).
 */
public class ExpressionAdapter extends ArrayAdapter<Integer> {

    /**
     * getView builds its own views, so the layout id given here is only passed on to ArrayAdapter.
     */
    public ExpressionAdapter(Context context, int textViewResourceId, List<Integer> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv;
        if (convertView instanceof ImageView) {
            iv = (ImageView) convertView;
        } else {
            // New cells are 36dp square with a sixth of that as padding: at density 2, that is 72
            // px with 12 px on each side.
            int size = (int) (36 * getContext().getResources().getDisplayMetrics().density);
            int pad = size / 6;
            iv = new ImageView(getContext());
            iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
            iv.setPadding(pad, pad, pad, pad);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        iv.setImageResource(getItem(position));
        return iv;
    }
}
