/*
 * Binds FollowerEntity entries to the same row layout used for attention lists, showing name,
 * signature, industry, avatar and a follow-status button. getView shows the following look when
 * relationType is 1 and the orange add-follow look for any other value. A tap on the button passes
 * the row position to HeaderCallback, and a tap on the row opens that user's home page. The
 * adapter keeps the list it is given, and updateAdapter swaps in another list and redraws.
 */
package com.garnovia.lawchat.buisness.person.attention;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.model.entity.near.FollowerEntity;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HeaderAdapter extends BaseAdapter {

    private Activity mContext;
    private List<FollowerEntity.FolEntity> listData;
    private HeaderCallback mCallBack;
    private int mType;

    public static final int TYPE = 0x1e0;
    public static final int TYPE_MORE = 0x1e1;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(8))
            .showImageOnLoading( R.drawable.morentouxiang).showImageForEmptyUri( R.drawable.morentouxiang)
            .showImageOnFail( R.drawable.morentouxiang).build();


    /**
     * callBack may be null; in that case getView sets no click listener on the status button.
     */
    public HeaderAdapter(Activity mContext, List<FollowerEntity.FolEntity> list, int type, HeaderCallback callBack) {
        this.listData = list;
        this.mContext = mContext;
        this.mCallBack = callBack;
        mType = type;
    }

    @Override
    public int getCount() {
        return listData.size();
    }


    public void updateAdapter(List<FollowerEntity.FolEntity> list) {
        this.listData = list;
        notifyDataSetChanged();
    }


    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate( R.layout.item_person_attention_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = "";
        // Shows the nickname when it is non-empty, and the username otherwise. Every entry must
        // carry a non-null user, since it is read without a check.
        if (!TextUtils.isEmpty(listData.get(position).getUser().getNickname())) {
            name = listData.get(position).getUser().getNickname();
        } else {
            name = listData.get(position).getUser().getUsername();
        }
        holder.tvName.setText(name);
        //设置签名
        holder.tvConent.setText(listData.get(position).getUser().getSign());
        holder.tvIndustry.setText(listData.get(position).getUser().getMyindustry());

        // An empty avatar file stays an empty string and is still passed to URL.getFileUrl. The
        // options show the default avatar while loading, for an empty URI and on failure.
        String avartar = "";
        if (!TextUtils.isEmpty(listData.get(position).getUser().getAvatarfile())) {
            avartar = listData.get(position).getUser().getAvatarfile();
        }
        // relationType 1 is shown as followed, and every other value, for example 0 or 2, gets the
        // add-follow look. Both branches make the button visible again because a recycled row may
        // arrive in either state.
        if (listData.get(position).getRelationType() == 1) {
            holder.layout_type.setVisibility(View.VISIBLE);
            holder.ivStatus.setImageResource( R.drawable.fs_yiguanzhu);
            holder.tvStatus.setText("已关注");
            holder.tvStatus.setTextColor(Color.rgb(79, 79, 79));
        } else {
            holder.layout_type.setVisibility(View.VISIBLE);
            holder.ivStatus.setImageResource( R.drawable.fs_jiaguanzhu);
            holder.tvStatus.setText("加关注");
            holder.tvStatus.setTextColor(Color.parseColor("#FF9601"));
        }
        ImageLoader.getInstance().displayImage(URL.getFileUrl(avartar), holder.ivHeader, options);

        // The listener is rebound on each bind so the callback receives this row's current
        // position.
        if (mCallBack != null) {
            holder.layout_type.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCallBack.setAttention(position);
                }
            });
        }

        // The whole row opens the home page by username with an empty nickname. The listener is
        // rebound each time so it reads the entry at this row's position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HomePageInfoActivity.invode(mContext,listData.get(position).getUser().getUsername(),"",0,null);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public ImageView ivHeader;
        public ImageView ivStatus;
        public TextView tvName;
        public TextView tvIndustry;
        public TextView tvConent;
        public TextView tvStatus;
        public LinearLayout layout_type;

        public ViewHolder(View view) {
            ivHeader = (ImageView) view.findViewById(R.id.attention_header_iv);
            ivStatus = (ImageView) view.findViewById(R.id.attention_status_iv);
            tvName = (TextView) view.findViewById(R.id.attention_name_tv);
            tvIndustry = (TextView) view.findViewById(R.id.attention_industry_tv);
            tvConent = (TextView) view.findViewById(R.id.attention_content_tv);
            tvStatus = (TextView) view.findViewById(R.id.attention_status_tv);
            layout_type = (LinearLayout) view.findViewById(R.id.person_attention_type);
        }
    }

    /**
     * Receives only the row position; the matching entry is available through getItem.
     */
    public interface HeaderCallback {
        public void setAttention(int position);
    }
}
