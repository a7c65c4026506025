/*
 * Backs a list of search suggestions that shows either goods entries or product categories, chosen
 * by the type field (1 goods, 2 categories). getCount, getItem and getView all read the list that
 * matches the current type. The two update methods swap in a new list, which can be reversed
 * first, set the type and redraw. Each row is one text label, and recycled rows keep their holder
 * in the view tag.
 */
package com.garnovia.lawchat.buisness.discover.remarket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.goods.ProductSearch;
import com.garnovia.lawchat.model.entity.goods.SearchList;

import java.util.Collections;
import java.util.List;

public class AdapterSearchGoodsItem extends BaseAdapter {

    private Context context;
    private List<SearchList.GoodsEntity> listItem;
    private List<ProductSearch> listItemSearch;
    // type  1 选择物品   2 选择分类
    private int type;

    public AdapterSearchGoodsItem(List<SearchList.GoodsEntity> listItem, List<ProductSearch> listItemSearch, Context context, int type) {
        this.listItem = listItem;
        this.listItemSearch = listItemSearch;
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        // Returns the size of the list that type picks when either list has entries. For example,
        // type 2 with three categories gives 3. Any other type, or both lists null or empty, gives
        // 0.
        if ((listItem != null && listItem.size() > 0) || (listItemSearch != null && listItemSearch.size() > 0)) {
            if (type == 1) {
                return listItem.size();
            }else if(type==2){
                return listItemSearch.size();
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (type==1) {
            return listItem.get(position);
        }else if(type==2){
            return listItemSearch.get(position);
        }
        // For a type other than 1 or 2, the position itself comes back as a boxed Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public  void updateAdapter(List<SearchList.GoodsEntity> listItem, boolean sortType, int type){
        // When sortType is true the passed list is reversed in place, so the caller's own list
        // changes order as well.
        if (sortType)
            Collections.reverse(listItem);
        // Empties the list held until now, which is the very list object an earlier caller passed
        // in, before the reference is replaced.
        this.listItem.clear();
        this.listItem = listItem;
        this.type = type;
        notifyDataSetChanged();
    }
    public void updateAdapterSearch(List<ProductSearch> listItemSearch, boolean sortType, int type) {
        if (sortType)
            Collections.reverse(listItemSearch);
        // Same steps as updateAdapter: the previously passed category list is emptied, then the
        // new one is kept by reference.
        this.listItemSearch.clear();
        this.listItemSearch = listItemSearch;
        this.type = type;
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // With a null root, the inflated row gets no layout params from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The label comes from getSearch for goods and from getClassname for categories. With any
        // other type the recycled row keeps its old text.
        if (type == 1) {
            vh.tvGoodsName.setText(listItem.get(position).getSearch());
        } else if (type == 2) {
            vh.tvGoodsName.setText(listItemSearch.get(position).getClassname());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvGoodsName;

        public ViewHolder(View v) {
            this.tvGoodsName = (TextView) v.findViewById(R.id.tv_goods_item);
        }
    }
}
