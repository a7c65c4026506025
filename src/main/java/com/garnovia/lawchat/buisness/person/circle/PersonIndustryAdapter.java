/*
 * Backs a list of the user's followed professional circles, showing at most two until the user
 * expands it. getCount works out the number of rows from the list size and the isExpand flag.
 * getView uses the same rule, so once there are more than two circles the last row becomes an
 * expand/collapse toggle. Tapping the toggle flips isExpand and notifies the list, which calls
 * getCount again. A normal row shows a circle's counts and an unread badge, and tapping it opens
 * that circle and passes along the whole list; a circle named "尚未关注" is a placeholder that shows
 * an empty header instead.
 */
package com.garnovia.lawchat.buisness.person.circle;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.circle.IndustryClassifyDynamicActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.model.entity.me.AttentionIndustryResult;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：我关注的职业圈适配器
 */
public class PersonIndustryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AttentionIndustryResult.AttentionIndustry> data;
    /**
     * Holds the last value returned by getCount, which recomputes it on every call.
     */
    private int count = 0;
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_image)
            .showImageOnFail(R.drawable.default_image).showImageOnLoading(R.drawable.default_image)
            .build();
    private Context context;
    /**
     * Starts false, so lists of more than two entries start collapsed.
     */
    private boolean isExpand;

    public PersonIndustryAdapter(Context context, List<AttentionIndustryResult.AttentionIndustry> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    /**
     * With more than two circles there is one extra toggle row. Collapsed, the list shows two
     * circles plus the toggle (3 rows); expanded, it shows every circle plus the toggle. For
     * example, 5 circles give 3 rows collapsed and 6 expanded, while 2 or fewer give exactly that
     * many rows and no toggle.
     */
    @Override
    public int getCount() {
        if (data.size() > 2) {
            if (isExpand) {
                count = data.size() + 1;
            } else {
                count = 3;
            }
        } else {
            count = data.size();
        }
        return count;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_per_industry, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows keep the visibility from their last position, so every optional part is
        // hidden first and only the parts this row needs are turned back on.
        holder.moreLayout.setVisibility(View.GONE);
        holder.industryLayout.setVisibility(View.GONE);
        holder.tvHeader.setVisibility(View.GONE);
        holder.mImageView.setVisibility(View.GONE);
        holder.tvNoJoin.setVisibility(View.GONE);
        holder.tvExpand.setVisibility(View.GONE);
        // Stays null for the toggle row, so the row click handler below does nothing there.
        AttentionIndustryResult.AttentionIndustry industry = null; //当前是否有职业圈
        //因为我关注的职业圈有可能为空,职业圈list 只显示2条数据,这里额外添加了一条数据
        if (data.size() > 2 && position == getCount() - 1) { //更多布局
            holder.tvExpand.setVisibility(View.VISIBLE);
            holder.tvExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the flag changes getCount, and notifyDataSetChanged makes the list
                    // rebuild with the new row count.
                    isExpand = !isExpand;
                    notifyDataSetChanged();
                }
            });
            if (isExpand) {
                holder.tvExpand.setText("收起");
            } else {
                holder.tvExpand.setText("展开");
            }
        } else {
            holder.industryLayout.setVisibility(View.VISIBLE);
            industry = data.get(position);
            if (industry != null) {
                // The badge is hidden at zero, exact up to 99 and capped above that: 7 shows "7",
                // and 150 shows "99+".
                if (industry.getNewCount() > 0) {
                    holder.tvNewCount.setVisibility(View.VISIBLE);
                    if (industry.getNewCount() <= 99) {
                        holder.tvNewCount.setText(industry.getNewCount() + "");
                    } else {
                        holder.tvNewCount.setText("99+");
                    }
                } else {
                    holder.tvNewCount.setVisibility(View.GONE);
                }
                // A checked circle carries the "关注 (n)" header, where n is the full list size,
                // plus the add icon that opens the circle list.
                if (industry.isChecked()) {
                    holder.tvHeader.setVisibility(View.VISIBLE);
                    holder.tvHeader.setText("关注 (" + data.size() + ")");
                    holder.mImageView.setVisibility(View.VISIBLE);
                }
                // For the placeholder entry, hides the circle body and shows a zero-count header
                // with the no-follow text; the name must not be null for this check.
                if (industry.getName().equals("尚未关注")) {
                    holder.tvNoJoin.setVisibility(View.VISIBLE);
                    holder.tvHeader.setVisibility(View.VISIBLE);
                    holder.industryLayout.setVisibility(View.GONE);
                    holder.tvNoJoin.setText("尚未关注");
                    holder.tvHeader.setText("关注 (0)");
                }
                holder.tvTitle.setText(industry.getName());
                holder.tvCount.setText(industry.getUsercount() + "人加入" + " | ");
                // The active figure is half the user count rounded down, not a separate field: 7
                // users show "3人活跃 | ".
                holder.tvAction
                        .setText(Math.round(Math.floor(industry.getUsercount() / 2)) + "人活跃" + " | ");
                holder.tvDynamic.setText(industry.getTopiccnt() + "条帖子");

                industry.getTopicVO(); // 帖子对象
            }
        }
        // Rebound on every call so a recycled row never keeps an older handler; the icon is
        // visible only on checked rows.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleListFragmentIndustry.invoke((Activity) context, "industry_list", "职业圈", "");
            }
        });

        // Captured for the click handler; it is null on the toggle row.
        final AttentionIndustryResult.AttentionIndustry finalIndustry = industry;
        holder.industryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalIndustry == null) {
                    return;
                }
                // The placeholder entry has no circle to open.
                if (finalIndustry.getName().equals("尚未关注")){
                    return;
                }
                IndustryResult.Industry industry = new IndustryResult.Industry();
                industry.setCode(finalIndustry.getCode());
                industry.setId(finalIndustry.getId());
                industry.setName(finalIndustry.getName());
                industry.setPcode(finalIndustry.getPcode());
                // Requires the list given to the constructor to be an ArrayList, otherwise this
                // cast throws on click.
                ArrayList<AttentionIndustryResult.AttentionIndustry> industries =(ArrayList<AttentionIndustryResult.AttentionIndustry>) data;
                // Passes the chosen circle, the value 98 and the whole followed list.
                IndustryClassifyDynamicActivity.invodeResult((Activity) context, industry, 98, industries);
            }
        });
        return convertView;
    }

    /** 布局 */
    class ViewHolder {
        private TextView tvHeader;
        public TextView tvTitle;
        public TextView tvDynamic;
        public TextView tvCount;
        public TextView tvAction;
        private LinearLayout moreLayout; // 更多布局
        private LinearLayout moreAtt; // 创建布局
        private LinearLayout moreIndustry; // 查看更多布局
        private RelativeLayout industryLayout; // 你关注的职业圈布局
        public RelativeLayout layout; // 当前关注可见布局
        private ImageView mImageView;
        public TextView tvNewCount;
        private TextView tvNoJoin;
        private TextView tvExpand;// 展开

        public ViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.per_industry_name);
            tvCount = (TextView) view.findViewById(R.id.per_industry_num);
            tvAction = (TextView) view.findViewById(R.id.per_industry_lively_num);
            tvDynamic = (TextView) view.findViewById(R.id.per_industry_dyanmic);
            layout = (RelativeLayout) view.findViewById(R.id.my_attention_visiable_layout);
            tvHeader = (TextView) view.findViewById(R.id.industry_att_title_tv);
            industryLayout = (RelativeLayout) view.findViewById(R.id.industry_list_att_layout);
            moreLayout = (LinearLayout) view.findViewById(R.id.industry_circle_create_layout);
            moreAtt = (LinearLayout) view.findViewById(R.id.industry_att_circle_create);
            moreIndustry = (LinearLayout) view.findViewById(R.id.industry_circle_more);
            mImageView = (ImageView) view.findViewById(R.id.iv_add_industry);
            tvNewCount = (TextView) view.findViewById(R.id.tv_industry_count);
            tvNoJoin = (TextView) view.findViewById(R.id.tv_industry_nojoin);
            tvExpand = (TextView) view.findViewById(R.id.tvExpand);
        }
    }
}
