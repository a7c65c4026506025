/*
 * Draws the chat background grid from the activity's entry list, plus one add tile at the end.
 * Each entry tile shows its image through Universal Image Loader, or a default text for the "null"
 * path. A download overlay appears while the entry is not downloaded, and a check mark appears at
 * pageSelect, which the activity sets directly before calling notifyDataSetChanged. Views are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.garnovia.lawchat.buisness.person.set;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 聊天背景的adapter
 */
public class ChatBackgroundAdapter extends BaseAdapter {
    /**
     * This is the activity's own list, held by reference, so the activity's changes appear after
     * notifyDataSetChanged.
     */
    private List<ChatBackgroundActivity.ChatBackGround> data;
    /**
     * Caches on disk and in memory, shows default_image while loading, on failure and for an empty
     * URI, and rounds corners with radius 10.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true).showImageOnFail(R.drawable.default_image)
            .showImageForEmptyUri(R.drawable.default_image).showImageOnLoading(R.drawable.default_image)
            .displayer(new RoundedBitmapDisplayer(10)).build();
    /**
     * Grid position of the checked tile, where 0 is the default tile.
     */
    public int pageSelect = 0;
    private LayoutInflater inflater;

    private static BaseApplication application;

    public ChatBackgroundAdapter(Context context, List<ChatBackgroundActivity.ChatBackGround> list) {
        this.data = list;
        inflater = LayoutInflater.from(context);
        application = new BaseApplication();
    }

    public int getCount() {
        // One more than the entries, for the add tile at position data.size().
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
        ViewHolder viewUtil;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_background_girdview, null);
            viewUtil = new ViewHolder(convertView);
            convertView.setTag(viewUtil);
        } else {
            viewUtil = (ViewHolder) convertView.getTag();
        }
        // For the add tile, every entry overlay is hidden and any image load still bound to this
        // recycled view is cancelled, so that load cannot replace the plus icon.
        if (position == data.size()) {
            viewUtil.layout_download.setVisibility(View.GONE);
            viewUtil.iv_checked.setVisibility(View.GONE);
            viewUtil.tv_moren.setVisibility(View.GONE);
            viewUtil.download_image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().cancelDisplayTask(viewUtil.download_image);
            viewUtil.download_image.setImageResource(R.drawable.qz_chuangjianshengguoquan_jiahao);

        } else {
            // Each branch sets every overlay, because a recycled view may still carry another
            // tile's state.
            viewUtil.layout_download.setVisibility(View.VISIBLE);
            ChatBackgroundActivity.ChatBackGround background = data.get(position);
            if (background.isIsdown()) {
                viewUtil.layout_download.setVisibility(View.GONE);
            } else {
                viewUtil.layout_download.setVisibility(View.VISIBLE);
            }

            // Only the tile whose position equals pageSelect shows the check mark.
            if (position == pageSelect) {
                viewUtil.iv_checked.setVisibility(View.VISIBLE);
            } else {
                viewUtil.iv_checked.setVisibility(View.GONE);
            }
            viewUtil.tv_moren.setVisibility(View.GONE);
            viewUtil.download_image.setVisibility(View.GONE);
            String path = background.getPath();

            // An empty or "null" path shows the default text instead of loading an image.
            if (TextUtils.isEmpty(path) || TextUtils.equals("null", path)) {
                viewUtil.tv_moren.setVisibility(View.VISIBLE);
            } else {
                viewUtil.download_image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(path, viewUtil.download_image, options);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView download_image;
        public ImageView iv_checked;
        public ImageView iv_download;
        public TextView tv_moren;
        public RelativeLayout layout_download;
        public ProgressBar pb_download;

        public ViewHolder(View view) {
            download_image = (ImageView) view.findViewById(R.id.download_image);
            iv_checked = (ImageView) view.findViewById(R.id.checked_iv);
            iv_download = (ImageView) view.findViewById(R.id.download_iv);
            tv_moren = (TextView) view.findViewById(R.id.moren_download_tv);
            layout_download = (RelativeLayout) view.findViewById(R.id.download_layout);
            pb_download = (ProgressBar) view.findViewById(R.id.download_bar);

            // The image and the default text get the same size: a third of the screen width wide
            // and the width divided by 2.5 high, for example 360 by 432 on a screen 1080 pixels
            // wide.
            RelativeLayout.LayoutParams localParams1 = new RelativeLayout.LayoutParams(BaseApplication.screenWidth / 3,
                    (int) (BaseApplication.screenWidth / 2.5));
            download_image.setLayoutParams(localParams1);
            tv_moren.setLayoutParams(localParams1);
        }
    }
}
