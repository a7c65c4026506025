/*
 * Adapter that draws selectable user rows with a check image, a display name and a rounded avatar.
 * The caller supplies the list and whether it holds search results, and swaps both through
 * updateListView. In search mode the matched part of each name, taken from the user's keyoffset,
 * is colored green. Each bind sets the check image from User.isCheckd, so selection is stored on
 * the users, not in the adapter.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private Context context;
    private List<User> list;
    private boolean flagSearch;
    /**
     * One default image serves both an empty URL and a failed load; images are cached in memory
     * and on disk with corners rounded by 13.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang)
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(13))
            .build();

    /**
     * The context is only used to inflate rows.
     */
    public SearchAdapter(List<User> list, boolean flagSearch, Context actiang) {
        this.list = list;
        this.flagSearch = flagSearch;
        this.context = actiang;
    }

    @Override
    public int getCount() {
        // A null or empty list reports 0 rows, so getView and getItem are not called on a null
        // list.
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show after the next
     * notifyDataSetChanged.
     */
    public void updateListView(List<User> list, boolean flagSearch) {
        this.list = list;
        this.flagSearch = flagSearch;
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return super.areAllItemsEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final User mContent = list.get(position);
        ViewHolder viewHolder = null;
        // Views are looked up once per inflated row and kept in the tag for reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_group, null);
            viewHolder.llGroup = (RelativeLayout) convertView.findViewById(R.id.llGroup);
            viewHolder.ivCk = (ImageView) convertView.findViewById(R.id.iv_group_default);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvGroupUserName);
            viewHolder.ivUserIcon = (ImageView) convertView.findViewById(R.id.ivGroupUserIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Name falls back from markname to nickname to username, else the empty string.
        String name = "";
        if (!TextUtils.isEmpty(mContent.getMarkname())) {
            name = mContent.getMarkname();
        } else if (!TextUtils.isEmpty(mContent.getNickname())) {
            name = mContent.getNickname();
        } else if (!TextUtils.isEmpty(mContent.getUsername())) {
            name = mContent.getUsername();
        }
        if (flagSearch) {
            SpannableString spannableString = new SpannableString(name);
            // keyoffset is start and length; a negative start leaves the name unhighlighted.
            int[] keyoff = mContent.getKeyoffset();
            if (keyoff[0] >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(Color.GREEN),
                        keyoff[0], keyoff[0] + keyoff[1],
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            viewHolder.tvUserName.setText(spannableString);
        } else {
            viewHolder.tvUserName.setText(name);
        }
        // Both branches set an image so that a recycled row does not keep the previous user's
        // check state.
        if (mContent.isCheckd()) {
            viewHolder.ivCk.setImageResource(R.drawable.duoxuan_juxing2);
        } else {
            viewHolder.ivCk.setImageResource(R.drawable.duoxuan_juxing1);
        }
        String url = mContent.getAvatarfile();
        ImageLoader.getInstance().displayImage(URL.getFileUrl(url), viewHolder.ivUserIcon, options);
        return convertView;
    }

    final class ViewHolder {
        RelativeLayout llGroup;
        ImageView ivCk, ivUserIcon;
        TextView tvUserName;
    }

}
