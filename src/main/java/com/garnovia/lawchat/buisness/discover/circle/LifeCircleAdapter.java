/*
 * Feeds a ListView with life-circle theme rows taken from a caller-supplied list, built as two
 * sections backed by data1 and data2. The source list is only read inside notifyDataSetChanged,
 * which rebuilds the sections and the per-section counters, so the adapter shows nothing until
 * that method has been called once. getView reads the rebuilt sections, the counters and the
 * expand flags to decide which header, tag, badge and expand toggle each row shows. Tapping a
 * toggle flips its flag and calls notifyDataSetChanged again. The owner is told through
 * StickCallBack when the first section collapses.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LifeCircleAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * The first section, rebuilt on every notifyDataSetChanged; positions 0..data1.size()-1 map
     * here.
     */
    private List<CreateLifeResult.Themes> data1 = new ArrayList();
    private List<CreateLifeResult.Themes> data2 = new ArrayList();
    /**
     * The caller's list itself, kept by reference, so edits to it take effect on the next
     * notifyDataSetChanged.
     */
    private List<CreateLifeResult.Themes> data;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private LinearLayout layout_pop;
    private TextView tv_add_friend;
    private TextView tv_message;
    private PopupWindow rePopupWindow;
    private View cview;
    private EditText et_comment;
    private Context context;
    private StickCallBack callBack;

    public LifeCircleAdapter(Context context, List<CreateLifeResult.Themes> list) {
        inflater = LayoutInflater.from(context);
        this.data = list;
        this.context = context;
        // Cached in memory and on disk; default_image stands in while loading, on failure and for
        // an empty URI.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .showImageOnLoading(R.drawable.default_image)
                .build();
    }

    @Override
    public int getCount() {
        // Both lists start empty, so this is 0 until notifyDataSetChanged has filled them.
        return data1.size() + data2.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past data1 are shifted into data2, e.g. with data1.size() == 2, position 3
        // reads data2.get(1).
        return position < data1.size() ? data1.get(position) : data2.get(position - data1.size());
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a theme when the sections are rebuilt
        // or expanded.
        return position;
    }

    /**
     * Full counts per section, reset on each rebuild; index1 counts every matching theme even when
     * the collapsed section keeps only two, e.g. 5 matches collapsed gives data1.size() == 2 and
     * index1 == 5.
     */
    int index1 = 0;
    int index2 = 0;

    @Override
    public void notifyDataSetChanged() {
        // Counters and lists are reset first so repeated calls do not append duplicates.
        index1 = 0;
        index2 = 0;

        data1.clear();
        data2.clear();

        // Only themes with attention 1 or 2 go into data1; every other value, 3 included, is added
        // to neither section.
        for (CreateLifeResult.Themes themes : data) {
            if (themes.getIsAttention() == 2 || themes.getIsAttention() == 1) {
                // These setters change the caller's own theme objects, not copies.
                themes.setTitleName("圈子");
                themes.setType("1");
                //创建的
                if (isExpand1) data1.add(themes);
                else {
                    // Collapsed, only the first two matches are kept while index1 still counts all
                    // of them.
                    if (index1 < 2) {
                        data1.add(themes);
                    }
                }
                index1++;
            } else if (themes.getIsAttention() == 3) {
                continue;
            }
        }

        // The override must end here so the attached list view re-queries getCount and getView.
        super.notifyDataSetChanged();
    }

    /**
     * Expand flags for the two sections, flipped by the toggle rows and read during the rebuild.
     */
    private boolean isExpand1 = false;
    private boolean isExpand2 = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final LifeViewHolder viewHolder;
        // Standard holder reuse: a row is inflated and its views looked up once, then recycled
        // rows fetch the cached holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circle_life_list, null);
            viewHolder = new LifeViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LifeViewHolder) convertView.getTag();
        }

        // Recycled rows carry the previous row's visibility, so every optional view is reset
        // before the per-position rules below turn some back on.
        viewHolder.typeLayout.setVisibility(View.GONE);
        viewHolder.lifeLayout.setVisibility(View.GONE);
        viewHolder.tvExpand1.setVisibility(View.GONE);
        viewHolder.tvExpand2.setVisibility(View.GONE);
        viewHolder.tvLine.setVisibility(View.GONE);
        viewHolder.rlItem.setVisibility(View.VISIBLE);
        viewHolder.tvNoJoin.setVisibility(View.GONE);
        viewHolder.rlTitleLine.setVisibility(View.GONE);
        viewHolder.tvLifeTag.setVisibility(View.GONE);
        viewHolder.tvCount.setVisibility(View.GONE);
        viewHolder.lifeLayout.setVisibility(View.VISIBLE);

        final CreateLifeResult.Themes themes = data1.size() > position ? data1.get(position) : data2.get(position - data1.size());

        // Only the very first row shows the section header line.
        if (position == 0) {
            viewHolder.rlTitleLine.setVisibility(View.VISIBLE);
        }

        if (data1.get(position).getIsAttention() == 2) {
            viewHolder.tvLifeTag.setVisibility(View.VISIBLE);
        }

        // The last row of the first section hosts its toggle, shown only when more than two themes
        // matched, e.g. index1 == 3.
        if (position == data1.size() - 1) {
            if (index1 > 2) {
                viewHolder.tvLine.setVisibility(View.VISIBLE);
                viewHolder.tvExpand1.setVisibility(View.VISIBLE);
                viewHolder.tvExpand2.setVisibility(View.GONE);
            }
            viewHolder.tvExpand1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding just sets the flag; collapsing first calls
                    // callBack.setTopPosition(), so setCallBack must have been called or that
                    // click throws a NullPointerException.
                    if (!isExpand1) {
                        isExpand1 = true;
                    } else {
                        callBack.setTopPosition();
                        isExpand1 = false;
                    }
                    // Rebuilding applies the new flag: all matches when expanded, two when
                    // collapsed.
                    notifyDataSetChanged();
                }
            });
            if (isExpand1) {
                viewHolder.tvExpand1.setText("收起");
            } else {
                viewHolder.tvExpand1.setText("展开");
            }
        } else if (position == data1.size() + data2.size() - 1) {
            if (index2 > 2) {
                viewHolder.tvLine.setVisibility(View.VISIBLE);
                viewHolder.tvExpand2.setVisibility(View.VISIBLE);
                viewHolder.tvExpand1.setVisibility(View.GONE);
            }
            viewHolder.tvExpand2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isExpand2) {
                        isExpand2 = true;
                    } else {
                        isExpand2 = false;
                    }
                    notifyDataSetChanged();
                }
            });
            if (isExpand2) {
                viewHolder.tvExpand2.setText("收起");
            } else {
                viewHolder.tvExpand2.setText("展开");
            }
        }

        if (themes != null) {
            viewHolder.tView.setVisibility(View.GONE);
            // The heading shows only for themes flagged isShow, with the title and index1 in
            // parentheses.
            if (themes.isShow()) {
                viewHolder.tView.setVisibility(View.VISIBLE);
                viewHolder.tView.setText(themes.getTitleName() + " (" + index1 + ")");
                // Placeholder types hide the normal item body and show fixed text with a zero
                // count instead.
                if (themes.getType().equals("6")) {//未加入生活圈
                    viewHolder.rlItem.setVisibility(View.GONE);
                    viewHolder.tvNoJoin.setVisibility(View.VISIBLE);
                    viewHolder.tvNoJoin.setText("尚未加入");
                    viewHolder.tView.setText("加入的生活圈 (0)");
                } else if (themes.getType().equals("5")) {//未创建生活圈
                    viewHolder.rlItem.setVisibility(View.GONE);
                    viewHolder.tvNoJoin.setVisibility(View.VISIBLE);
                    viewHolder.tvNoJoin.setText("尚未创建");
                    viewHolder.tView.setText("创建的生活圈 (0)");
                }
            }

            setInfo(viewHolder, themes);
        }

        // The unread badge needs both a topic count and new content above zero, and caps its text,
        // e.g. 42 shows "42" while 150 shows "99+".
        if (themes != null && themes.getTopiccount() > 0) {
            if (themes.getNewContent() > 0) {
                viewHolder.tvCount.setVisibility(View.VISIBLE);
                if (themes.getNewContent() <= 99) {
                    viewHolder.tvCount.setText(themes.getNewContent() + "");
                } else {
                    viewHolder.tvCount.setText("99+");
                }
            } else {
                viewHolder.tvCount.setVisibility(View.GONE);
            }
        }

        viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to have been built with an Activity context; any
                // other Context throws ClassCastException here.
                CircleCategaryActivity.invoke((Activity) context, "category_life");
            }
        });

        // Setting a listener makes the header clickable, so taps on it land on this no-op rather
        // than reaching the row.
        viewHolder.rlTitleLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    private void setInfo(LifeViewHolder viewHolder, CreateLifeResult.Themes themes) {
        if (themes != null) {
            // The image path goes through URL.getFileUrl before loading with the shared options.
            ImageLoader.getInstance().displayImage(URL.getFileUrl(themes.getImagepath()), viewHolder.ivIcon, options);
            viewHolder.tvTitle.setText(themes.getThemename());
            // Active count is half the joined count rounded down, e.g. 7 joined shows 3 active.
            viewHolder.tvContent.setText(themes.getAttentioncount() + "人加入 | " + Math
                    .round(Math.floor(themes.getAttentioncount() / 2)) + "人活跃");
        }
    }


    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first position whose type is non-empty, or -1 when no row has one.
        for (int i = 0; i < getCount(); i++) {
            String type = ((CreateLifeResult.Themes) getItem(i)).getType();
            if (type.length() > 0) {
                char firstChar = type.toUpperCase().charAt(0);
                return i;
            }
        }
        return -1;

    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the type's first letter, e.g. type "1" gives 49; an empty
        // type throws StringIndexOutOfBoundsException.
        return ((CreateLifeResult.Themes) getItem(position)).getType().charAt(0);
    }


    private void userRelationPop() {
        // Builds the two-option popup menu; its views are kept in fields because setScreenPop
        // reads layout_pop and rePopupWindow.
        cview = LayoutInflater.from(context).inflate(R.layout.item_industry_sc_life, null);
        layout_pop = (LinearLayout) cview.findViewById(R.id.show_pop_layout_life);
        tv_add_friend = (TextView) cview.findViewById(R.id.dynamic_friend_message_life);
        tv_message = (TextView) cview.findViewById(R.id.dynamic_collection_life);

        // -2 is WRAP_CONTENT for both width and height.
        rePopupWindow = new PopupWindow(cview, -2, -2);
        rePopupWindow.setFocusable(true);
        // Outside touches dismiss the popup only when a background drawable is set as well, hence
        // the empty ColorDrawable.
        rePopupWindow.setOutsideTouchable(true);
        rePopupWindow.setBackgroundDrawable(new ColorDrawable());

        tv_add_friend.setOnClickListener(new View.OnClickListener() // 创建
        {
            @Override
            public void onClick(View v) {
                // Each option opens CircleCategaryActivity with its own argument and then closes
                // the popup.
                CircleCategaryActivity.invoke((Activity) context, "创建");
                if (rePopupWindow.isShowing()) {
                    rePopupWindow.dismiss(); // 关闭
                }
            }
        });

        tv_message.setOnClickListener(new View.OnClickListener() { // 查找
            @Override
            public void onClick(View v) {
                CircleCategaryActivity.invoke((Activity) context, "category_life");
                if (rePopupWindow.isShowing()) {
                    rePopupWindow.dismiss(); // 关闭
                }
            }
        });

        // Any touch on the popup content closes it and drops focus from et_comment if one is set;
        // returning false lets the touch reach child views.
        cview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (rePopupWindow.isShowing()) {
                    rePopupWindow.dismiss(); // 关闭
                }

                if (et_comment != null) {
                    et_comment.clearFocus();
                }
                return false;
            }
        });
    }

    /**
     * Places the popup under the icon when it fits, otherwise above it.
     */
    private void setScreenPop(ImageView iv_right_pop) {
        int[] location = new int[2];
        //获取在整个屏幕内的绝对坐标
        iv_right_pop.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1] + iv_right_pop.getHeight();
        // Example: icon top 1000, icon height 50, popup 300, screen 1200 gives y = 1050 and only
        // 150 below, so the upward background is used and y becomes 1050 - 50 - 300 = 700.
        if ((BaseApplication.screenHeigh - y) > layout_pop.getHeight()) {
            layout_pop.setBackgroundResource(R.drawable.sy_xuanze);
        } else {
            layout_pop.setBackgroundResource(R.drawable.sy_xuanze_xia);
            y = y - iv_right_pop.getHeight() - layout_pop.getHeight();
        }

        // Gravity 0 means the x and y given are used as absolute screen coordinates.
        rePopupWindow.showAtLocation(iv_right_pop, 0,
                location[0], y);
    }

    public void setCallBack(StickCallBack callBack) {
        this.callBack = callBack;
    }

    class LifeViewHolder {
        public LinearLayout typeLayout;
        public LinearLayout lifeLayout;
        public LinearLayout moreLayout;
        public LinearLayout createLayout;
        public RelativeLayout rlTitleLine;
        public CircleImageView ivIcon;
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tView;
        public ImageView mImageView;
        public TextView tvCount;
        public TextView tvExpand1;
        public TextView tvExpand2;
        public TextView tvLine;
        public RelativeLayout rlItem;
        public TextView tvNoJoin;
        public TextView tvLifeTag;

        public LifeViewHolder(View convertView) {
            ivIcon = (CircleImageView) convertView.findViewById(R.id.c_cricle_life_theme_iv);
            tvTitle = (TextView) convertView.findViewById(R.id.c_theme_life_title_tv);
            tvContent = (TextView) convertView.findViewById(R.id.c_theme_life_content_tv);
            tView = (TextView) convertView.findViewById(R.id.c_life_circle_title_tv);
            moreLayout = (LinearLayout) convertView.findViewById(R.id.c_life_circle_more);
            createLayout = (LinearLayout) convertView.findViewById(R.id.c_life_circle_create);
            typeLayout = (LinearLayout) convertView.findViewById(R.id.c_life_circle_create_layout);
            lifeLayout = (LinearLayout) convertView.findViewById(R.id.c_life_circle_layout);
            rlTitleLine = (RelativeLayout) convertView.findViewById(R.id.rl_circle_life_title);
            mImageView = (ImageView) convertView.findViewById(R.id.iv_creatorjoin);
            tvCount = (TextView) convertView.findViewById(R.id.tv_life_count);
            tvExpand1 = (TextView) convertView.findViewById(R.id.tvExpand1);
            tvExpand2 = (TextView) convertView.findViewById(R.id.tvExpand2);
            tvLine = (TextView) convertView.findViewById(R.id.tv_life_line);
            rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_life_item);
            tvNoJoin = (TextView) convertView.findViewById(R.id.tv_life_nojoin);
            tvLifeTag = (TextView) convertView.findViewById(R.id.tv_life_tag);
        }
    }

    /**
     * Implemented by the owner to scroll back to the top; called only just before the first
     * section collapses.
     */
    public interface StickCallBack {
        void setTopPosition();
    }
}
