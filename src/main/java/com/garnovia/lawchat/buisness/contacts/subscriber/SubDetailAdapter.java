/*
 * Backs a ListView of subscription detail items with two row layouts, chosen per item from its
 * view code. getItemViewType maps each SubContent to row type 0 or 1. getView inflates or reuses
 * the layout for that type and caches its holder in the view tag, then attaches a click listener
 * that acts on the same type. updateListView swaps the list and asks the list view to redraw.
 */
package com.garnovia.lawchat.buisness.contacts.subscriber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 订阅号的详情界面的adapter
 *
 */
public class SubDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Row type constants. ListView requires every value from getItemViewType to lie between 0 and
     * getViewTypeCount minus one, so the two types must stay 0 and 1 while the count is 2.
     */
    private final int TYPE_ITEMVIEW_ALL = 2;//子布局的种类
    private final int TYPE_ITEMVIEW1 = 0;//媒体号信息
    private final int TYPE_ITEMVIEW2 = 1;//订阅号重点推荐
    private List<SubContent> list=null;
    /**
     * Shared by every row: an empty URI shows the default drawable, and loaded images are cached
     * in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.morentouxiang).cacheOnDisk(true).cacheInMemory(true)
            .build();

    public SubDetailAdapter(Context c, List<SubContent> list) {
        this.mContext = c;
        this.list=list;
    }

    @Override
    public int getItemViewType(int position) {
        // The mapping is the reverse of the names: view code 0 gets type 1 (the
        // item_sub_adap_view2 layout), and any other code, such as 1 or 5, gets type 0
        // (item_sub_adap_view1).
        if (list.get(position).getViewCode() == TYPE_ITEMVIEW1) {
            return TYPE_ITEMVIEW2;
        } else {
            return TYPE_ITEMVIEW1;
        }
    }

    /**
     * Keeps the caller's list reference instead of copying it. notifyDataSetChanged makes the
     * ListView call getCount again and rebind its rows.
     */
    public void updateListView(List<SubContent> list) {
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_ITEMVIEW_ALL;//种类为2种
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id can point to a different item after updateListView.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Worked out once and captured by the click listener below, so a recycled view acts on the
        // type of the item it was last bound to.
        final int type=getItemViewType(position);
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        SubContent subContent = list.get(position);
        // A new row inflates the layout for its type and stores its holder as the tag, and a
        // recycled row reuses that tag. ListView only passes back a convertView created for the
        // same view type, which is why the casts below get the matching holder class.
        if (convertView == null) {
            switch (type) {
                case TYPE_ITEMVIEW1:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_sub_adap_view1, null);
                    viewHolder1 = new ViewHolder1(convertView);
                    convertView.setTag(viewHolder1);
                    break;
                case TYPE_ITEMVIEW2:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_sub_adap_view2, null);
                    viewHolder2 = new ViewHolder2(convertView);
                    convertView.setTag(viewHolder2);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_ITEMVIEW1:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_ITEMVIEW2:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }
        // Type 0 rows load the icon with the shared options and set a fixed message text.
        if(type==TYPE_ITEMVIEW1) {
            ImageLoader.getInstance().displayImage( "", viewHolder1.ivIcon, options);
            viewHolder1.tvMsg.setText("\u6b22\u8fce\u4e0b\u6b21\u5149\u4e34,\u6b22\u8fce\u5173\u6ce8\u6211\u7684\u6587\u7ae0 \u8fd9\u662f\u81ea\u5a92\u4f53\u53f7\u53d1\u9001\u7684\u6d88\u606f,\u6b22\u8fce\u4e0b\u6b21\u5149\u4e34,\u6b22\u8fce\u5173\u6ce8\u6211\u7684\u6587\u7ae0 \u8fd9\u662f\u81ea\u5a92\u4f53\u53f7\u53d1\u9001\u7684\u6d88\u606f,\u6b22\u8fce\u4e0b\u6b21\u5149\u4e34,\u6b22\u8fce\u5173\u6ce8\u6211\u7684\u6587\u7ae0 \u8fd9\u662f\u81ea\u5a92\u4f53\u53f7\u53d1\u9001\u7684\u6d88\u606f");
        }
        // Each bind replaces the row's previous listener. Type 0 rows only show a toast, and type
        // 1 rows also start SubscriberItemDeatilActivity from mContext.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case TYPE_ITEMVIEW1:
                        ToastUtil.show("this  is  txt");
                        break;
                    case TYPE_ITEMVIEW2:
                        ToastUtil.show("this is 文章");
                        Intent intent=new Intent();
                        intent.setClass(mContext,SubscriberItemDeatilActivity.class);
                        intent.putExtra("",new Bundle());
                        mContext.startActivity(intent);
                        break;
                }
            }
        });


        return convertView;
    }


    /**
     * Holder for type 0 rows (item_sub_adap_view1). Its views are looked up once per inflated
     * view, so rebinding skips findViewById.
     */
    class ViewHolder1 {
        private ImageView ivIcon/*头像*/;

        private TextView tvMsg;//描述
        private TextView tvTime;

        public ViewHolder1(View convertView) {
            ivIcon = (ImageView) convertView.findViewById(R.id.iv_sub_icon);
            tvMsg = (TextView) convertView.findViewById(R.id.tv_author_msg);
            tvTime=(TextView)convertView.findViewById(R.id.tv_sub_time);
        }
    }

    /**
     * Holder for type 1 rows (item_sub_adap_view2), found once per inflated view.
     */
    class ViewHolder2 {
        private ImageView ivBac;//背景图
        private TextView tvTime2;//时间
        private TextView tvNoteTitle;//标题
        private TextView tvNoteTime;//时间

        public ViewHolder2(View convertView) {
            tvTime2 = (TextView) convertView.findViewById(R.id.tv_sub_time2);
            tvNoteTitle = (TextView) convertView.findViewById(R.id.tv_note_title);
            tvNoteTime=(TextView)convertView.findViewById(R.id.tv_note_time);
            ivBac=(ImageView)convertView.findViewById(R.id.iv_note_bg);
        }
    }

}
