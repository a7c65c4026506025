/*
 * Binds the activity's list of chosen industries to grid cells, each with a name and a delete
 * icon. The list is held by reference, so the owner edits it and calls notifyDataSetChanged to
 * refresh. Items may be Strings or Industry objects. Each bind hands the delete icon and its
 * position to ImageCallBack, so the owner decides what a tap does.
 */
package com.garnovia.lawchat.buisness.person.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.me.IndustryResult;

import java.util.List;

public class IndustryHeaderAdapter extends BaseAdapter {

    /**
     * Not copied: changes the owner makes to this list show after the next notifyDataSetChanged.
     */
    private List<Object> data;

    private LayoutInflater inflater;

    private ImageCallBack callBack;

    /**
     * Read only when a ViewHolder is created. A change through setIsshow affects newly inflated
     * cells, not recycled ones.
     */
    private boolean isshow = false;

    public IndustryHeaderAdapter(Context context, List<Object> data, boolean isshow) {
        super();
        this.isshow = isshow;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public boolean isIsshow() {
        return isshow;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }

    public void setCallBack(ImageCallBack callBack) {
        this.callBack = callBack;
    }

    public interface ImageCallBack {
        public void setImage(ImageView imageView, int position);
    }

    class ViewHolder {
        public TextView tv_add_industry;

        public ImageView iv_delete_industry;

        public ViewHolder(View v) {
            tv_add_industry = (TextView) v.findViewById(R.id.industry_header_tv);
            iv_delete_industry = (ImageView) v.findViewById(R.id.industry_header_delete_iv);
            if (isshow) {
                iv_delete_industry.setVisibility(View.VISIBLE);
            } else {
                iv_delete_industry.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getCount() {
        return data.size();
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
        ViewHolder holder = null;
        if (convertView == null) {
            // A new cell is inflated only when there is no view to recycle. The holder is stored
            // in the tag so later binds skip findViewById.
            convertView = inflater.inflate(R.layout.item_industry_header_gridview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object name = data.get(position);
        // Items of any other type leave the text as null, so the cell shows no name.
        String string = null;
        if (name instanceof String) {
            string = (String) name;

        } else if (name instanceof IndustryResult.Industry) {
            string = ((IndustryResult.Industry) name).getName();
        }
        holder.tv_add_industry.setText(string);
        // Called on every bind, so setCallBack must be called before the grid first draws or this
        // line fails. Passing the current position lets the owner's listener delete the right
        // entry.
        callBack.setImage(holder.iv_delete_industry, position);

        return convertView;
    }

}
