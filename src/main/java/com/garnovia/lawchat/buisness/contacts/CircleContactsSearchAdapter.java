/*
 * Adapter that turns CircleItem rows into list views that show a group header, a rounded avatar,
 * the name with the search key highlighted, member and active counts, and a "more" footer. Rows
 * are read straight from the list passed in, so the owner changes that list and calls
 * notifyDataSetChanged.
 */
package com.garnovia.lawchat.buisness.contacts;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class CircleContactsSearchAdapter extends BaseAdapter{
    /**
     * This is the caller's list and is not a copy.
     */
    ArrayList<CircleContactsEntity.CircleItem> arrayList;
    BaseActivity baseActivity;

    DisplayImageOptions optionHead;

    CircleContactsSearchAdapter(BaseActivity activity,ArrayList<CircleContactsEntity.CircleItem> list){
        // Caches avatars on disk and in memory, shows the default avatar for an empty or failed
        // path, and rounds corners by 10dp converted to pixels for this screen.
        optionHead = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.morentouxiang)
                .showImageOnFail(R.drawable.morentouxiang)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(activity,10f))).build();
        this.baseActivity = activity;
        this.arrayList  = list;
    }
    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        CircleContactsEntity.CircleItem item = arrayList.get(position);
        // Recycled rows reuse the ViewHolder stored in the view's tag, so each view field must be
        // set on every call.
        if(null == convertView){
            convertView = View.inflate(baseActivity, R.layout.item_circle_contacts_search,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Visibility is set in both branches because a recycled view may still carry the previous
        // row's state.
        if(item.isShowFirstAscInTitle()){
            viewHolder.llGroup.setVisibility(View.VISIBLE);
        }else {
            viewHolder.llGroup.setVisibility(View.GONE);
        }
        viewHolder.tvGroup.setText(item.getFirstAsc());
        ImageLoader.getInstance().displayImage(URL.getFileUrl(item.getImagepath()),viewHolder.ivHeader,optionHead);

        // The offset is {start, length} from the search screen. {2, 2} colours characters 2 and 3
        // opaque green. Rows with no offset are shown without highlighting.
        SpannableString spannableString = new SpannableString(item.getThemename());
        int[] offset = item.getKeyOffset();
        if(offset != null && offset.length >= 2 && offset[0] >= 0){
            spannableString.setSpan(new ForegroundColorSpan(0xFF00FF00), offset[0], offset[0]+offset[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        viewHolder.tvCircleName.setText(spannableString);
        viewHolder.tvAdd.setText(item.getUsercount()+"人加入");
        viewHolder.tvActive.setText(item.getActivecount()+"人活跃");

        // The footer and its divider are shown or hidden together, following the showMore mark set
        // on the fifth item of a category.
        if(item.isShowMore()){
            viewHolder.tvMore.setVisibility(View.VISIBLE);
            viewHolder.viewDivider.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tvMore.setVisibility(View.GONE);
            viewHolder.viewDivider.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the child views looked up once per inflated row.
     */
    public final class ViewHolder {
        LinearLayout llGroup;
        TextView tvGroup;
        RelativeLayout rlContent;
        ImageView ivHeader;
        TextView tvCircleName;
        TextView tvAdd;
        TextView tvActive;
        TextView tvMore;
        View line,viewDivider;
        public ViewHolder(View convertView) {
            llGroup = (LinearLayout)convertView.findViewById(R.id.llPersonGroup);
            tvGroup = (TextView)convertView.findViewById(R.id.tvGroup);
            rlContent = (RelativeLayout)convertView.findViewById(R.id.rlContent);
            ivHeader = (ImageView)convertView.findViewById(R.id.ivHeader);
            tvCircleName = (TextView)convertView.findViewById(R.id.tvCircleName);
            tvAdd = (TextView)convertView.findViewById(R.id.tvAdd);
            tvActive = (TextView)convertView.findViewById(R.id.tvActive);
            tvMore = (TextView)convertView.findViewById(R.id.tvMore);
            line = convertView.findViewById(R.id.line);
            viewDivider = convertView.findViewById(R.id.viewDivider);
        }
    }
}
