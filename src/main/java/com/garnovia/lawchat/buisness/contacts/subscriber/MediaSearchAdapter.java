/*
 * Renders media search rows. For each entry it sets the introduction and the name, coloring every
 * occurrence of the current search term, and loads the avatar through Universal Image Loader with
 * one shared set of display options. The activity owns the list passed in and changes it in place,
 * so the adapter reads that same list on each call. setSearch must be called before a refresh for
 * the highlights to follow a new term.
 */
package com.garnovia.lawchat.buisness.contacts.subscriber;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.media.MediaHomePageDetailsResult;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 自媒体号搜索结果列表，高亮搜索词
 */
public class MediaSearchAdapter extends BaseAdapter {
    /**
     * The caller's list is kept as is, so the caller's clear and addAll calls change what is shown
     * after notifyDataSetChanged.
     */
    private List<MediaHomePageDetailsResult.MediaHomePageDetails> data;
    private LayoutInflater inflater;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Term to highlight; null or empty turns highlighting off.
     */
    private String search;

    public MediaSearchAdapter(Context context,
                              List<MediaHomePageDetailsResult.MediaHomePageDetails> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        // Avatars are cached in memory and on disk, and the default image is shown while loading,
        // on failure and for an empty path.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .showImageOnLoading(R.drawable.default_image).build();
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view reuses the ViewHolder stored in its tag, which avoids repeating the
        // findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sub_media_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MediaHomePageDetailsResult.MediaHomePageDetails details = data.get(position);
        if (details != null) {
            String content = details.getIntroduction();
            // Holders are reused, so visibility is set in both branches; otherwise a recycled row
            // could keep a hidden or shown state from another entry.
            if (!TextUtils.isEmpty(content)) {
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setText(backSpanString(content));

            } else {
                viewHolder.tvContent.setVisibility(View.GONE);
            }
            // An empty name gives a null span, which leaves the name text empty.
            viewHolder.tvName.setText(backSpanString(details.getSubname()));

            // URL.getFileUrl turns the stored image path into the address that is loaded.
            ImageLoader.getInstance().displayImage(
                    URL.getFileUrl(details.getSubimgpath()),
                    viewHolder.ivIcon, options);
        }

        return convertView;
    }

    class ViewHolder {
        private CircleImageView ivIcon;
        public TextView tvContent;
        public TextView tvName;

        public ViewHolder(View view) {
            tvContent = (TextView) view.findViewById(R.id.media_list_content_tv);
            tvContent.setVisibility(View.VISIBLE);
            tvName = (TextView) view.findViewById(R.id.media_list_name_tv);
            ivIcon = (CircleImageView) view.findViewById(R.id.media_list_image);
        }
    }

    /**
     * Returns null for empty input and a plain span when no term is set; otherwise it colors each
     * non-overlapping match.
     */
    private SpannableString backSpanString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (TextUtils.isEmpty(getSearch())) {
            return new SpannableString(str);
        }
        SpannableString spannableString = new SpannableString(str);
        int nextStart = 0;
        while (true) {
            // Each search resumes right after the previous match, so matches never overlap. For
            // example, "aa" in "aaaa" colors 0–2 and 2–4, and the loop ends when indexOf returns
            // -1.
            int strCode = str.indexOf(getSearch(), nextStart);
            if (strCode >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(context
                        .getResources().getColor(R.color.text_green11)), strCode,
                        strCode + getSearch().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nextStart = strCode + getSearch().length();
            } else {
                break;
            }
        }
        return spannableString;
    }
}
