/*
 * Feeds a list of category groups to a list view, where each row shows the group's name above a
 * nested three-column grid of its subcategories. Each row builds a fresh ClassFiedAdapter2 from
 * the group's subcategory list and hands it the group name, the row position and the is value. The
 * nested grid uses the position to choose its layout and passes the group name on when an item is
 * tapped.
 */
package com.garnovia.lawchat.city.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.city.daobean.ProductBean;
import com.garnovia.lawchat.city.view.RecyclerViewEmptyNew;

import java.util.List;

public class ClassFiedAdapter extends BaseAdapter {
    private List<ProductBean.DataBean> bean;
    private Context context;
    private Activity activity;
    /**
     * Passed unchanged to every nested adapter, which forwards it to ShopPublishActivity.invoke
     * when an item is tapped.
     */
    private int is;

    public ClassFiedAdapter(List<ProductBean.DataBean> bean, Context context, Activity activity, int is) {
        this.bean = bean;
        this.context = context;
        this.activity = activity;
        this.is = is;
    }

    @Override
    public int getCount() {
        return bean.size();
    }

    @Override
    public Object getItem(int position) {
        return bean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderG holder;
        // Views are inflated and looked up only when no recycled row is given. A recycled row
        // reuses the holder stored in its tag, so the findViewById calls run once per row view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.classfied_recycler, null);
            holder = new ViewHolderG();
            holder.classname = (TextView) convertView.findViewById(R.id.classname);
            holder.recyclerViewEmpty = (RecyclerViewEmptyNew) convertView.findViewById(R.id.recyclerView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderG) convertView.getTag();
        }
        //listview作为容器显示的数据
        holder.classname.setText(bean.get(position).getClassname());
        // Both branches install a new layout manager and adapter, so a recycled row always gets a
        // grid that matches its new position. They differ only in the type flag, which is 1 for
        // the first row and 0 for every other row.
        if (position == 0) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            holder.recyclerViewEmpty.setLayoutManager(staggeredGridLayoutManager);
            // Turned off so the inner grid does not take part in nested scrolling with its
            // scrolling parent.
            holder.recyclerViewEmpty.setNestedScrollingEnabled(false);
            holder.recyclerViewEmpty.setAdapter(new ClassFiedAdapter2(bean.get(position).getSubTcProductTypes(), context, activity, bean.get(position).getClassname(), position, is));
            holder.recyclerViewEmpty.type = 1;
        } else {
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            holder.recyclerViewEmpty.setLayoutManager(staggeredGridLayoutManager);
            holder.recyclerViewEmpty.setNestedScrollingEnabled(false);
            holder.recyclerViewEmpty.setAdapter(new ClassFiedAdapter2(bean.get(position).getSubTcProductTypes(), context, activity, bean.get(position).getClassname(), position, is));
            holder.recyclerViewEmpty.type = 0;
        }

        return convertView;
    }

    /**
     * Caches the group title and the nested grid of one list row.
     */
    public static class ViewHolderG {
        private TextView classname;
        public RecyclerViewEmptyNew recyclerViewEmpty;
    }

}
