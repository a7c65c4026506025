/*
 * Feeds a single-column picker whose rows can be provinces, cities, areas, plain strings, product
 * categories or category sub-entries, all held in one Object list. getView branches on the runtime
 * class of each entry to pick the label and the way the row at index is highlighted. The type
 * field chooses between flat background colours (1) and the selector_rl_item drawable (2). Callers
 * move the highlight with setIndex and then refresh, or swap the whole list through updata.
 */
package com.garnovia.lawchat.buisness.discover.remarket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.market.city.Area;
import com.garnovia.lawchat.model.entity.discover.market.city.City;
import com.garnovia.lawchat.model.entity.discover.market.city.Province;
import com.garnovia.lawchat.model.entity.goods.ProductSearch;

import java.util.List;

public class ChoiceLocationAdapter extends BaseAdapter {

    /**
     * Mixed list: each element's class decides how its row is drawn, and a null element leaves the
     * recycled row as it was.
     */
    private List<Object> data;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Starts at -2, which no adapter position can equal, so no row is highlighted until setIndex
     * is called.
     */
    private int index = -2;
    /**
     * 1 paints rows with fixed background colours and 2 with the selector drawable. Other values
     * leave most backgrounds untouched.
     */
    private int type;


    public ChoiceLocationAdapter(Context context, List<Object> data, int type) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Only stores the value; rows already on screen show the new highlight only after
     * notifyDataSetChanged.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes appear on
     * the next redraw.
     */
    public void updata(List<Object> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choice_location_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Object object = data.get(position);
        if (object != null) {
            // Provinces and product categories share one scheme. For example, with index 3 and
            // type 1, the row at position 3 is grayf5 and every other row is grayd3. In type 2
            // every row gets the selector, chosen or not.
            if (object instanceof Province) {
                if (position == getIndex()) {
                    if (type == 1) {
                        viewHolder.tvName.setBackgroundColor(context.getResources().getColor(R.color.bg_grayf5));
                    } else if (type == 2) {
                        viewHolder.tvName.setBackgroundResource(R.drawable.selector_rl_item);
                    }
                } else {
                    if (type == 1) {
                        viewHolder.tvName.setBackgroundColor(context.getResources().getColor(R.color.bg_grayd3));
                    } else if (type == 2) {
                        viewHolder.tvName.setBackgroundResource(R.drawable.selector_rl_item);
                    }
                }
                Province industry = (Province) object;
                viewHolder.tvName.setText(industry.getName());
            } else if (object instanceof City) {
                // Cities, and the sub-entries further down, mark the chosen row with a white
                // background in either type. Other rows get grayf5 in type 1 or the selector in
                // type 2.
                if (position == getIndex()) {
                    viewHolder.tvName.setBackgroundColor(context.getResources().getColor(R.color.bg_white));
                } else {
                    if (type == 1) {
                        viewHolder.tvName.setBackgroundColor(context.getResources().getColor(R.color.bg_grayf5));
                    } else if (type == 2) {
                        viewHolder.tvName.setBackgroundResource(R.drawable.selector_rl_item);
                    }
                }
                City industry = (City) object;
                viewHolder.tvName.setText(industry.getName());
            } else if (object instanceof Area) {
                // Areas always start from white and show the choice through blue text rather than
                // background. Unchosen rows get gray6 text in type 1, while in type 2 the selector
                // replaces the white background and the text colour is left as it was.
                viewHolder.tvName.setBackgroundColor(context.getResources().getColor(R.color.bg_white));
                if (position == getIndex()) {
                    viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.text_blue));
                } else {
                    if (type == 1) {
                        viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.text_gray6));
                    } else if (type == 2) {
                        viewHolder.tvName.setBackgroundResource(R.drawable.selector_rl_item);
                    }
                }
                Area industry = (Area) object;
                viewHolder.tvName.setText(industry.getName());
            } else if (object instanceof String) {
                // Strings mark the choice with red text and every other row with gray6, whatever
                // the type.
                if (getIndex() == position) {
                    viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.text_red));
                } else {
                    viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.text_gray6));
                }
                String search = (String) object;
                viewHolder.tvName.setText(search);
            } else if (object instanceof ProductSearch) {
                if (position == getIndex()) {
                    if (type == 1) {
                        viewHolder.tvName.setBackgroundColor(context.getResources().getColor(R.color.bg_grayf5));
                    } else if (type == 2) {
                        viewHolder.tvName.setBackgroundResource(R.drawable.selector_rl_item);
                    }
                } else {
                    if (type == 1) {
                        viewHolder.tvName.setBackgroundColor(context.getResources().getColor(R.color.bg_grayd3));
                    } else if (type == 2) {
                        viewHolder.tvName.setBackgroundResource(R.drawable.selector_rl_item);
                    }
                }
                ProductSearch pro = (ProductSearch) object;
                viewHolder.tvName.setText(pro.getClassname());
            } else if (object instanceof ProductSearch.ProductSearchEntity) {
                if (position == getIndex()) {
                    viewHolder.tvName.setBackgroundColor(context.getResources().getColor(R.color.bg_white));
                } else {

                    if (type == 1) {
                        viewHolder.tvName.setBackgroundColor(context.getResources().getColor(R.color.bg_grayf5));
                    } else if (type == 2) {
                        viewHolder.tvName.setBackgroundResource(R.drawable.selector_rl_item);
                    }
                }
                ProductSearch.ProductSearchEntity pro = (ProductSearch.ProductSearchEntity) object;
                viewHolder.tvName.setText(pro.getClassname());
            }
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tvName;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.market_choice_location_name);
        }
    }

}
