/*
 * Lists price strings in a plain BaseAdapter, one price_item_layout row per string, with the row's
 * text set from the list.
 */
package com.garnovia.lawchat.city.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;

import java.util.List;

public class JiaGeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and must be non-null, because getCount calls size on it directly.
     */
    private List<String> price;

    public JiaGeAdapter(Context context, List<String> price) {
        this.price = price;
        this.context = context;
    }

    @Override
    public int getCount() {
        return price.size();
    }

    @Override
    public Object getItem(int position) {
        return price.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stored as the row's tag so that a recycled row reuses the TextView found when the row was
     * first created.
     */
    class ViewHolderG {
        private TextView tvname;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderG holder;
        // A null convertView means no recycled row is available, so a new row is inflated and
        // tagged; otherwise the tag's holder is reused.
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.price_item_layout, null);
            holder = new ViewHolderG();
            holder.tvname = (TextView) convertView.findViewById(R.id.tvname);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderG) convertView.getTag();
        }

        holder.tvname.setText(price.get(position));

        return convertView;
    }


}
