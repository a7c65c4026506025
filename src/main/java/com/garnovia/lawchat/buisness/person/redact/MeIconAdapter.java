/*
 * Fills a grid or list with one rounded picture per entry of the user's profile pictures, loading
 * each through the shared ImageLoader. The adapter keeps the caller's list by reference and reads
 * it on every call, so changes to that list appear after notifyDataSetChanged.
 */
package com.garnovia.lawchat.buisness.person.redact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 描述: 个人资料页的头像列表adapter，显示用户的全部头像
 */
public class MeIconAdapter extends BaseAdapter {

    private List<CommentResult.CommentData.Pictures> data;
    private LayoutInflater inflater;
    /**
     * Images are cached in memory and on disk, one default avatar drawable covers the empty,
     * loading and failed states, and corners are rounded with a radius of 8 px.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.morentouxiang).showImageOnLoading(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(8)).build();

    public MeIconAdapter(Context context, List<CommentResult.CommentData.Pictures> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_edit_header, null);
        }
        ImageView ivHeader = (ImageView) convertView.findViewById(R.id.edit_header_gridview_iv);
        CommentResult.CommentData.Pictures pictures = data.get(position);
        // A null entry sends a null URI, which ImageLoader answers with the empty-URI placeholder
        // instead of fetching anything.
        ImageLoader.getInstance().displayImage(pictures == null ? null : URL.getFileUrl(pictures.getImagepath()), ivHeader, options);
        return convertView;
    }
}
