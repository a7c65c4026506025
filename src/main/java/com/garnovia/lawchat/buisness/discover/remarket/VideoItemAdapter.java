/*
 * Shows videos in a RecyclerView, each row with the video name and a thumbnail loaded from its
 * picture URL. Tapping a row hands the whole video object to the video detail screen.
 */
package com.garnovia.lawchat.buisness.discover.remarket;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.person.video.VideoInfoAcitivty;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VideoItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<VideoResult.Video> data;
    private Activity mActivity;

    /**
     * Shared by all rows, and caching in memory and on disk lets a thumbnail loaded once be shown
     * again from cache when rows scroll back.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public VideoItemAdapter(Activity activity, ArrayList<VideoResult.Video> list) {
        mActivity = activity;
        this.data = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout attributes on the row's root that depend on a
        // parent are not applied.
        return new Holder(LayoutInflater.from(mActivity).inflate(R.layout.item_video_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Holder holder1= (Holder) holder;
        final VideoResult.Video video=data.get(position);
        if (null!=data&&data.size()>0){
            holder1.tvRight.setText(video.getVname());
            // The image arrives asynchronously into the given ImageView, so the thumbnail can
            // appear after the name text is already set.
            ImageLoader.getInstance().displayImage(video.getVpicurl(), holder1.ivRight,options);
            holder1.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The video captured at bind time is passed, so the click opens the item this
                    // row was last bound to.
                    VideoInfoAcitivty.invode(mActivity,video);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        ImageView ivRight;
        TextView tvRight;
        LinearLayout layout;

        public Holder(View view) {
            super(view);
            ivRight = (ImageView) view.findViewById(R.id.ivRight);
            tvRight = (TextView) view.findViewById(R.id.tvRight);
            layout= (LinearLayout) view.findViewById(R.id.ll_video_layout);
        }
    }
}
