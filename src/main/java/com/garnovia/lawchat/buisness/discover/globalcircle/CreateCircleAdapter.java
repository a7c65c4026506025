/*
 * Backs a grid of circle icons followed by one extra create cell, reading each GlobleCircle from
 * the list passed in. getView recycles rows through a ViewHolder stored as the view's tag. By
 * position, and by each circle's icons and path fields, it chooses between a remote image, an
 * asset image and the create icon.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CreateCircleAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CircleCreatActivity.GlobleCircle> data;
    private DisplayImageOptions options = null;

    private BaseApplication application = new BaseApplication();

    public CreateCircleAdapter(Context context, List<CircleCreatActivity.GlobleCircle> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        // Images are cached in memory and on disk and drawn with corners rounded to a radius of
        // 10.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
    }

    @Override
    public int getCount() {
        // One more than the list size: with 3 circles the grid has 4 cells, positions 0 to 2 for
        // circles and 3 for the create cell.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_create_life, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // the extra last cell is the "create" button
        if (position == data.size()) {
            // The create cell hides the small overlay icon and shows only the create drawable.
            holder.iv_add.setVisibility(View.GONE);
            holder.iv_create.setVisibility(View.VISIBLE);
            holder.iv_create.setImageResource(R.drawable.qz_icon_chuanjian00);
        } else {
            holder.iv_add.setVisibility(View.VISIBLE);
            holder.iv_create.setVisibility(View.VISIBLE);
            CircleCreatActivity.GlobleCircle circle = data.get(position);
            if (circle != null) {
                String path = circle.getPath();
                int icons = circle.getIcons();
                // An icons value of -1 with a path means a server file, loaded by its full URL.
                // Any value above -1 treats the path as a file under assets. With -1 and no path,
                // or a value below -1, no image is requested.
                if (icons == -1 && !TextUtils.isEmpty(path)) {
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(path), holder.iv_create, options);
                } else if (icons > -1) {
                    ImageLoader.getInstance().displayImage("assets://" + path, holder.iv_create, options);
                }
                // The overlay icon switches between two drawables according to the circle's show
                // flag.
                boolean show = circle.isShow();
                if (show) {
                    holder.iv_add.setImageResource(R.drawable.qz_icon_chuanjian09);
                } else {
                    holder.iv_add.setImageResource(R.drawable.qz_icon_chuanjian10);
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView iv_add;
        public ImageView iv_create;

        public ViewHolder(View view) {
            iv_add = (ImageView) view.findViewById(R.id.create_add_iv);
            iv_create = (ImageView) view.findViewById(R.id.create_iv);
            // Each icon is made a square one fifth of the screen width, so five fit across; on a
            // 1080-pixel-wide screen each is 216 by 216 pixels.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(BaseApplication.screenWidth / 5, BaseApplication.screenWidth / 5);
            iv_create.setLayoutParams(layoutParams);
        }
    }
}
