/*
 * Binds a list of video entries to rows showing a cover image, title, author and play count. Each
 * row's views are looked up once and cached in a ViewHolder on the row's tag, so recycled rows
 * skip the lookups. The list is kept by reference and read on every call.
 */
package com.garnovia.lawchat.buisness.person.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相关视频列表：封面、标题、作者和播放次数。
 */
public class RelateVideoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<VideoResult.Video> data;

    /**
     * One default image stands in while loading, on failure and for an empty URL, and covers are
     * cached in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_image)
            .showImageOnFail(R.drawable.default_image)
            .showImageForEmptyUri(R.drawable.default_image)
            .cacheInMemory(true).cacheOnDisk(true).build();

    public RelateVideoAdapter(Context context, List<VideoResult.Video> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // A new row gets its holder stored as the tag, and every recycled row passed through
            // this branch first, so the cast in the else branch always finds a ViewHolder.
            view = inflater.inflate(R.layout.item_relate_video, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        VideoResult.Video video = data.get(position);
        holder.tv_name.setText(video.getVname());
        holder.tv_author.setText(video.getAuthor());
        // The play count gets a suffix, so 120 becomes 120次播放.
        holder.tv_visites.setText(video.getVisites() + "次播放");
        // ImageLoader ties the request to this ImageView, so a recycled row shows the new cover
        // and not the one it showed before.
        ImageLoader.getInstance().displayImage(video.getVpicurl(), holder.iv_pic, options);
        return view;
    }

    class ViewHolder {
        ImageView iv_pic;
        TextView tv_name;
        TextView tv_author;
        TextView tv_visites;

        ViewHolder(View v) {
            iv_pic = (ImageView) v.findViewById(R.id.relate_video_iv);
            tv_name = (TextView) v.findViewById(R.id.relate_video_name_tv);
            tv_author = (TextView) v.findViewById(R.id.relate_video_author_tv);
            tv_visites = (TextView) v.findViewById(R.id.relate_video_visites_tv);
        }
    }
}
