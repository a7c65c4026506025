/*
 * Backs a list of group members: each User row shows an avatar with rounded corners, a nickname, a
 * letter header when the user is flagged as first in its letter group, a muted label and, in
 * multi-select mode, a checkbox that mirrors the user's checked flag. The list is held by
 * reference and replaced through setList, which refreshes the view. Sorting is left to the caller,
 * who can use the public PinyinComprator to put '#' keys last. Section lookup returns the first
 * index whose key starts with a given letter, so the result is meaningful only on a sorted list.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 群成员
 */
public class GroupCircleMemberAdapter extends BaseAdapter implements
        SectionIndexer {

    Activity activity;
    ArrayList<User> aList;
    DisplayImageOptions optionHead;
    public PinyinComprator comprator;

    /**
     * Set by the caller and read by getView; setMultiSelect does not refresh, so visible rows
     * change only after the next notifyDataSetChanged or redraw.
     */
    private boolean isMultiSelect;

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    public void setMultiSelect(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
    }

    GroupCircleMemberAdapter(Activity activity, ArrayList<User> aList) {
        this.activity = activity;
        this.aList = aList;
        // Disk and memory caching, a default head image for empty or failed URLs, and a 10dp
        // corner radius converted to pixels for the device.
        optionHead = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.morentouxiang)
                .showImageOnFail(R.drawable.morentouxiang)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(activity, 10.0F))).build();
        comprator = new PinyinComprator();
    }

    public void setList(ArrayList<User> aList) {
        // Keeps the passed list by reference, so later changes to it show on the next refresh.
        this.aList = aList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return aList.size();
    }

    @Override
    public Object getItem(int position) {
        return aList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        User user = aList.get(position);
        // Rows are recycled, so each block below sets visibility and checked state both ways;
        // dropping an else branch would leak state from the row previously bound to this view.
        if (convertView == null) {
            convertView = View.inflate(this.activity, R.layout.item_circle_member_shutup, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (user.isShowFirstAscInTitle()) {
            viewHolder.llGroup.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llGroup.setVisibility(View.GONE);
        }
        //是否禁言
        if(user.isShutup()){
            viewHolder.tvShutup.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvShutup.setVisibility(View.GONE);
        }
        // Position 0 never gets a checkbox, even in multi-select mode.
        if (isMultiSelect && position != 0) {
            viewHolder.cbBtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cbBtn.setVisibility(View.GONE);
        }

        if (user.isCheckd()) {
            viewHolder.cbBtn.setChecked(true);
        } else {
            viewHolder.cbBtn.setChecked(false);
        }

        viewHolder.tvGroup.setText(user.getFirstAsc());
        ImageLoader.getInstance().displayImage(URL.getFileUrl(user.getAvatarfile()), viewHolder.ivHeader, optionHead);
        viewHolder.name.setText(user.getNickname());

        return convertView;
    }

    /**
     * Scans in list order for the first user whose firstAsc, uppercased, starts with the section
     * character, skipping empty keys. The star section maps to 0 as soon as any non-empty key is
     * seen; -1 means no match, which is also the result for an empty list. Example: keys ["a",
     * "b", "#"] with section 'B' gives 1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = aList.get(i).getFirstAsc();
            if (sortStr.length() > 0) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (section == '☆') {
                    return 0;
                } else if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getSectionForPosition(int position) {
        // Uses the first character of the pinyin name, not of firstAsc, and does not uppercase it.
        return aList.get(position).getPinyinName().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section array is provided; the section logic lives only in the two lookup methods
        // above.
        return null;
    }

    public final class ViewHolder {
        ImageView ivHeader;
        TextView name;
        TextView tvGroup;
        TextView tvShutup;
        LinearLayout llGroup;
        CheckBox cbBtn;
        RelativeLayout rlContent;
        View line;

        public ViewHolder(View itemView) {
            llGroup = (LinearLayout) itemView.findViewById(R.id.llPersonGroup);
            tvGroup = (TextView) itemView.findViewById(R.id.tvPersonGroup);
            tvShutup = (TextView) itemView.findViewById(R.id.tvShutup);
            rlContent = (RelativeLayout) itemView.findViewById(R.id.rlContent);
            ivHeader = (ImageView) itemView.findViewById(R.id.ivHeader);
            name = (TextView) itemView.findViewById(R.id.tvCircleName);
            cbBtn = (CheckBox) itemView.findViewById(R.id.cbBtn);
            line = itemView.findViewById(R.id.line);
        }
    }


    /**
     * 比较器
     */
    public static class PinyinComprator implements Comparator<User> {

        int count = -1;

        @Override
        public int compare(User lhs, User rhs) {
            String str1 = lhs.getFirstAsc();
            String str2 = rhs.getFirstAsc();

            count++;
            // A null key sorts before every non-null key.
            if (str1 == null || str2 == null) {
                return str1 == str2 ? 0 : (str1 == null ? -1 : 1);
            }
            // '#' sorts after every other key; other keys use case-sensitive String.compareTo.
            // Example: "B" against "#" gives -1, so B comes first; "a" against "B" is positive
            // because lowercase letters follow uppercase in UTF-16.
            if (str1.equals("#")) {
                return str2.equals("#") ? 0 : 1;
            } else if (str2.equals("#")) {
                return -1;
            } else {
                return str1.compareTo(str2);
            }
        }
    }
}
