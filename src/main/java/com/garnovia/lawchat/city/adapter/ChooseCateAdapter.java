/*
 * Shows category entries in choose_lv_item rows by passing that layout to JavaBeanBaseAdapter and
 * filling each row in bindView with the class name and a count line.
 */
package com.garnovia.lawchat.city.adapter;

import android.content.Context;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.city.daobean.GroupKeyWord;

public class ChooseCateAdapter extends
        JavaBeanBaseAdapter<GroupKeyWord.DataBean.TcProductListBean> {

    public ChooseCateAdapter(Context context) {
        super(context, R.layout.choose_lv_item);
    }

    @Override
    protected void bindView(int position, ViewHolder holder,
                            GroupKeyWord.DataBean.TcProductListBean bean) {
        TextView cateTv = (TextView) holder.getView(R.id.cate_tv);
        TextView cateCountTv = (TextView) holder.getView(R.id.cate_count_tv);
        cateTv.setText(bean.getClassname());
        // The count is followed by a fixed suffix; for example a count of 5 shows as "5条信息".
        cateCountTv.setText(bean.getCount() + "条信息");
    }

}
