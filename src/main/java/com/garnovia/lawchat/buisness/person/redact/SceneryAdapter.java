/*
 * Shows a grid of image cells for a mixed list of items: strings are used as file paths, while
 * User and CreateGroupEntity.GUser entries also put a name under their avatar. getCount decides
 * how many action cells follow the data. getView works back from the gap between getCount and
 * data.size to pick its case: no extra cell, one trailing add icon, or an add icon followed by a
 * second icon. When isshow is on, each data cell's delete icon is shown and handed with its
 * position to the CallBackImage listener, which must be set first. Images load through the shared
 * ImageLoader with one options set.
 */
package com.garnovia.lawchat.buisness.person.redact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.contacts.group.CreateGroupEntity;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class SceneryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Items may be String, User or CreateGroupEntity.GUser; an item of another type makes no image
     * or name call, so the cell keeps its earlier content.
     */
    private List<Object> data;
    /**
     * Receives each shown delete icon with its position; must be non-null whenever isshow is true,
     * since getView calls it without a check.
     */
    private CallBackImage callBackImage;
    /**
     * When true, data cells show their delete icon; action cells always hide it.
     */
    private boolean isshow = false;
    /**
     * Fixed at construction: true appends two action cells, false appends at most one.
     */
    private boolean isflag;

    public void setCallBackImage(CallBackImage callBackImage) {
        this.callBackImage = callBackImage;
    }

    /**
     * Images are cached on disk but not in memory, use the same placeholder drawable while
     * loading, on failure and for an empty URI, and are drawn with corners rounded by 8.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false)
            .showImageOnLoading(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang)
            .showImageForEmptyUri(R.drawable.morentouxiang)
            .displayer(new RoundedBitmapDisplayer(8))
            .build();

    public SceneryAdapter(List<Object> data, Context context, boolean isflag) {
        this.isflag = isflag;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    public boolean isIsshow() {
        return isshow;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }

    @Override
    public int getCount() {
        // Worked counts: with isflag and 3 items there are 5 cells; without isflag, 8 or more
        // items give exactly that many cells, and 5 items give 6.
        if (isflag) {
            return data.size() + 2;
        } else {
            if (data.size() >= 8) {
                return data.size();
            } else {
                return data.size() + 1;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Only valid for positions below data.size(); the trailing action cells have no backing
        // item.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A cell is inflated and its holder tagged only once; recycled cells reuse the holder, so
        // every case below must set the delete icon's visibility itself.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_scenery_image, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // No action cell: every position maps straight to an item.
        if (data.size() == getCount()) {
            if (isIsshow()) {
                holder.iv_delete.setVisibility(View.VISIBLE);
                // The listener is called on every bind of a data cell, including when a recycled
                // cell is bound again.
                callBackImage.showDelete(holder.iv_delete, position);
            } else {
                holder.iv_delete.setVisibility(View.GONE);
            }
            Object object = data.get(position);
            // A String item is passed to URL.getFileUrl as a path and sets no name text.
            if (object instanceof String) {
                String uri = (String) data.get(position);
                ImageLoader.getInstance().displayImage(URL.getFileUrl(uri), holder.iv_scenery, options);
            } else if (object instanceof User) {
                User users = (User) object;
                holder.tv_friend.setText(users.getShowName());
                String username = users.getAvatarfile();
                ImageLoader.getInstance().displayImage(URL.getFileUrl(username), holder.iv_scenery, options);
            } else if (object instanceof CreateGroupEntity.GUser) {
                CreateGroupEntity.GUser users = (CreateGroupEntity.GUser) object;
                holder.tv_friend.setText(users.getUsername());
                ImageLoader.getInstance().displayImage(URL.getFileUrl(users.getAvatarfile()), holder.iv_scenery, options);
            }
            return convertView;
        } else if (data.size() == getCount() - 1) {
            if (position == getCount() - 1) {
                holder.iv_delete.setVisibility(View.GONE);
                holder.tv_friend.setText("");
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.jiahaoyou, holder.iv_scenery, options);
            } else {
                if (isIsshow()) {
                    holder.iv_delete.setVisibility(View.VISIBLE);
                    callBackImage.showDelete(holder.iv_delete, position);
                } else {
                    holder.iv_delete.setVisibility(View.GONE);
                }
                Object object = data.get(position);
                if (object instanceof String) {
                    String uri = (String) data.get(position);
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(uri), holder.iv_scenery, options);
                } else if (object instanceof User) {
                    User users = (User) object;
                    holder.tv_friend.setText(users.getShowName());
                    String username = users.getAvatarfile();
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(username), holder.iv_scenery, options);
                } else if (object instanceof CreateGroupEntity.GUser) {
                    CreateGroupEntity.GUser users = (CreateGroupEntity.GUser) object;
                    holder.tv_friend.setText(users.getUsername());
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(users.getAvatarfile()), holder.iv_scenery, options);
                }
            }
            return convertView;
        } else {
            if (position == getCount() - 2) {
                holder.iv_delete.setVisibility(View.GONE);
                // INVISIBLE hides the name but keeps its space in the layout.
                holder.tv_friend.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.jiahaoyou, holder.iv_scenery, options);
            } else if (position == getCount() - 1) {
                holder.iv_delete.setVisibility(View.GONE);
                holder.tv_friend.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.jizhudaozushou, holder.iv_scenery, options);
            } else if (position < data.size()) {
                holder.tv_friend.setVisibility(View.VISIBLE);
                if (isIsshow()) {
                    holder.iv_delete.setVisibility(View.VISIBLE);
                    callBackImage.showDelete(holder.iv_delete, position);
                } else {
                    holder.iv_delete.setVisibility(View.GONE);
                }
                Object object = data.get(position);
                if (object instanceof String) {
                    String uri = (String) data.get(position);
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(uri), holder.iv_scenery, options);
                } else if (object instanceof User) {
                    User users = (User) object;
                    holder.tv_friend.setText(users.getShowName());
                    String username = users.getAvatarfile();
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(username), holder.iv_scenery, options);
                } else if (object instanceof CreateGroupEntity.GUser) {
                    CreateGroupEntity.GUser users = (CreateGroupEntity.GUser) object;
                    holder.tv_friend.setText(users.getUsername());
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(users.getAvatarfile()), holder.iv_scenery, options);
                }
            }
            return convertView;
        }
    }


    class ViewHolder {
        public ImageView iv_scenery;
        public TextView tv_friend;
        public ImageView iv_delete;


        public ViewHolder(View convertView) {
            iv_scenery = (ImageView) convertView.findViewById(R.id.iv_scenery);
            tv_friend = (TextView) convertView.findViewById(R.id.friend_name_tv);
            iv_delete = (ImageView) convertView.findViewById(R.id.group_delete_iv);
            // Each image is forced square at the screen width divided by 4.5, truncated to int,
            // e.g. 1080 px wide gives 240 by 240.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (BaseApplication.screenWidth / 4.5), (int) (BaseApplication.screenWidth / 4.5));
            iv_scenery.setLayoutParams(layoutParams);
        }
    }

    /**
     * Called from getView with each shown delete icon and the data position of its cell.
     */
    public interface CallBackImage {
        public void showDelete(ImageView iv_delete, int position);
    }
}
