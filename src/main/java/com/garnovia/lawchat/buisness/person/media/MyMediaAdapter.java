/*
 * Turns the self-media list shared with MyMediaActivity into rows showing an avatar, a title, and
 * new and total follower counts. The list is read on every call rather than copied, so the
 * activity changes it and then calls notifyDataSetChanged. Rows are recycled through a ViewHolder
 * stored in each row view's tag.
 */
package com.garnovia.lawchat.buisness.person.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.me.MyMediaResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyMediaAdapter extends BaseAdapter {
    private List<MyMediaResult.MyMeida> data;
    private LayoutInflater inflater;

    //对图片进行处理
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_image)
            .showImageOnLoading(R.drawable.default_image)
            .build();

    public MyMediaAdapter(Context context, List<MyMediaResult.MyMeida> data) {
        super();
        inflater = LayoutInflater.from(context);
        this.data = data;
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
        // The position doubles as the ID, so an item's ID changes whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no view to recycle. Its holder is kept in the
        // tag so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_media_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyMediaResult.MyMeida entity = data.get(position);
        // A null entry leaves the row's views untouched, so a recycled view keeps the previous
        // row's content.
        if (entity != null) {
            ImageLoader.getInstance().displayImage(entity.getSubimgpath(), holder.iv_media, options);
            // The remark takes priority as the title. When the remark is null or empty, for
            // example "", the subname is shown instead.
            if (TextUtils.isEmpty(entity.getRemark())) {
                holder.tvTitle.setText(entity.getSubname());
            } else {
                holder.tvTitle.setText(entity.getRemark());
            }
            // Concatenating with "" turns the count into text. If the count were passed as an int,
            // setText would read it as a string resource ID.
            holder.tv_add.setText(entity.getNewfollowercnt() + "");
            holder.tv_all.setText(entity.getTotalfollowercnt() + "");
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tv_add;   //增加的关注人数
        public TextView tv_all;   //全部的关注人数
        public TextView tvTitle;  //标题
        public ImageView iv_media; //自媒体的头像
        public ViewHolder(View item) {
            this.tv_add = (TextView) item.findViewById(R.id.media_add_num);
            this.tv_all = (TextView) item.findViewById(R.id.media_all_num);
            this.tvTitle = (TextView) item.findViewById(R.id.media_title_tv);
            this.iv_media = (ImageView) item.findViewById(R.id.media_title_iv);
        }
    }
}
