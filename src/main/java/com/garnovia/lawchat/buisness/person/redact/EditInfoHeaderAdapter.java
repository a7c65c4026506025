/*
 * Adapter for a grid of image paths that adds a trailing "add" cell while fewer than eight paths
 * are held. Each path goes through URL.getFileUrl and is loaded by ImageLoader into a square cell
 * a quarter of the screen width, minus 50dp. The list is held by reference, so the caller's
 * changes show after a data-set notification.
 */
package com.garnovia.lawchat.buisness.person.redact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 描述: 头像adapter
 */
public class EditInfoHeaderAdapter extends BaseAdapter{

    private List<String> data;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Rounded corners with radius 8 and the same placeholder for loading, empty and failed images.
     */
    private DisplayImageOptions options =new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.morentouxiang).showImageOnLoading(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(8)).build();
    public EditInfoHeaderAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Example: 3 paths give 4 cells, the last being the add cell. 8 or more paths give exactly
        // that many cells and no add cell.
        if (data.size() >= 8) {
            return data.size();
        }
        return data.size() + 1;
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
        EditHeaderViewHolder holder ;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_edit_header, null);
            holder = new EditHeaderViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (EditHeaderViewHolder) convertView.getTag();
        }

        // Equal counts mean there is no add cell, so every position is an image path.
        if (data.size() == getCount()) {
            ImageLoader.getInstance().displayImage(URL.getFileUrl(data.get(position)), holder.ivHeader,options);
        } else {
                // 最后一项显示添加图片
                if (position == getCount()-1){
                    // The last cell shows a fixed drawable resource address through the same
                    // loader and options.
                    ImageLoader.getInstance().displayImage("drawable://2131165633", holder.ivHeader, options);
                }else{
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(data.get(position)), holder.ivHeader, options);
                }
        }
        return convertView;
    }


    class EditHeaderViewHolder {
        public ImageView ivHeader ;
        public EditHeaderViewHolder(View view) {
            ivHeader = (ImageView) view.findViewById(R.id.edit_header_gridview_iv);

            // Each cell is square with side (screen width − 50dp) / 4. Example: at 1080 px wide
            // and density 3, 50dp is 150 px, so each side is 232 px. The parameters are
            // LinearLayout ones.
            LinearLayout.LayoutParams reParams = new LinearLayout.LayoutParams(
                    (BaseApplication.screenWidth-DensityUtil.dp2px(context, 50))/4, (BaseApplication.screenWidth-DensityUtil.dp2px(context, 50))/4);
            ivHeader.setLayoutParams(reParams);

        }
    }

}
