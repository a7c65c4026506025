/*
 * Binds items of type T into rows built from one layout resource. getView inflates a row only when
 * no recycled row is passed in, and it pins a ViewHolder to that row through its tag. It then
 * passes the holder and the item at that position to the subclass's bindView. The holder keeps
 * each child view after its first lookup by id, so repeated binds skip findViewById.
 */
package com.garnovia.lawchat.city.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * A list adapter over beans of one type: every row is inflated from one layout, and the
 * subclass fills it in bindView through a holder that finds (and remembers) the row's views.
 */
public abstract class JavaBeanBaseAdapter<T> extends ArrayAdapter<T> {

    protected Context mContext;
    private final int layoutRes;

    public JavaBeanBaseAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
        this.mContext = context;
        this.layoutRes = layoutRes;
    }

    protected abstract void bindView(int position, ViewHolder holder, T entity);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row can be reused, so a new one is inflated without
        // attaching it to parent. A reused row already carries the holder stored in its tag here.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder, getItem(position));
        return convertView;
    }

    public static class ViewHolder {
        private final View convertView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        public View getConvertView() {
            return convertView;
        }

        public View getView(int id) {
            View v = views.get(id);
            // A null result is stored as well, so an id missing from the row is searched again on
            // every call.
            if (v == null) {
                v = convertView.findViewById(id);
                views.put(id, v);
            }
            return v;
        }
    }
}
