/*
 * Shows city circles in one list built from two internal lists, data1 then data2, which getCount,
 * getItem and getView treat as one run of positions. notifyDataSetChanged rebuilds data1 from the
 * caller's list. It keeps entries whose iscreateorjoin is 1 or 2, and while collapsed only the
 * first two of them, so the constructor or setData alone shows nothing until it runs. getView
 * binds each row from that state and wires expand toggles that flip a flag and rebuild. Two
 * private helpers build and place a popup offering circle creation and city choice.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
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
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult.CityGlobal;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GlobalHomeAdapter extends BaseAdapter {
    /**
     * Values for setTypeFrom that choose the statistics line in getView; TYPE_FROM starts at 0,
     * which matches none of them and falls to the last branch.
     */
    public static final int TYPE_FROM_GLOBAL = 0X100;
    public static final int TYPE_FROM_INDUSTRY = 0X102;
    public static final int TYPE_FROM_LIFE = 0X104;
    private Context context;
    /**
     * Rows actually shown; getCount and getItem read these rather than data, so what is visible
     * only changes inside notifyDataSetChanged.
     */
    private List<CityGlobal> data1 = new ArrayList<CityGlobal>();
    private List<CityGlobal> data2 = new ArrayList<CityGlobal>();
    /**
     * Caller's full list, read only by notifyDataSetChanged, where it is filtered into data1.
     */
    private List<CityGlobal> data;
    private LayoutInflater inflater;
    private int TYPE_FROM;
    private TextView tv_add_friend;
    private TextView tv_message;
    /**
     * Popup state is created by userRelationPop and read by setScreenPop and the popup's click
     * handlers, so userRelationPop must run before the popup is placed.
     */
    private PopupWindow rePopupWindow;
    private LinearLayout layout_pop;
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(true).showImageForEmptyUri(R.drawable.default_image).showImageOnLoading(
                    R.drawable.default_image).showImageOnFail(R.drawable.default_image).build();
    /**
     * Whether each section shows every matching entry or only the first two; flipped by the
     * tvExpand1 and tvExpand2 click handlers.
     */
    private boolean isExpand1;
    private boolean isExpand2;
    private EditText et_comment;
    private View cview;
    /**
     * Must be set through setCallBack before the user collapses the first section, because that
     * click calls it directly.
     */
    private GlobalStickCallBack callBack;

    public GlobalHomeAdapter(Context context, List<CityGlobal> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the source reference; call notifyDataSetChanged afterwards, since the shown rows
     * are rebuilt there.
     */
    public void setData(List<CityGlobal> data) {
        this.data = data;
    }

    public void setTypeFrom(int type) {
        this.TYPE_FROM = type;
    }

    @Override
    public int getCount() {
        // Counts filtered rows, so it stays 0 until notifyDataSetChanged has run at least once.
        return data1.size() + data2.size();
    }

    /**
     * index1 counts every matching entry in the last rebuild, including those hidden while
     * collapsed; getView uses it for the header count and to decide whether an expand toggle is
     * needed.
     */
    int index1 = 0;
    int index2 = 0;

    @Override
    public void notifyDataSetChanged() {
        // Counters and lists are reset so repeated calls rebuild from scratch instead of appending
        // to the previous result.
        index1 = 0;
        index2 = 0;
        data1.clear();
        data2.clear();
        for (CityGlobal cityGlobal : data) {
            // Matching entries are tagged with the header name and type "1" that getView reads;
            // the tags are written onto the caller's own objects.
            if (cityGlobal.getIscreateorjoin() == 1 || cityGlobal.getIscreateorjoin() == 2) {
                cityGlobal.setHeadername("圈子");
                cityGlobal.setType("1");
                // Example: five matching entries while collapsed give data1 two entries and index1
                // of 5; after expanding, data1 holds all five.
                if (isExpand1) {
                    data1.add(cityGlobal);
                } else if (index1 < 2) {
                    data1.add(cityGlobal);
                }
                index1++;
            }
        }

        // The base call comes last so the ListView redraws only after data1 is ready.
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        List<CityGlobal> data;
        // Positions past data1 are offset into data2; with two entries in data1, position 3 maps
        // to data2 index 1.
        if (position < data1.size()) {
            data = data1;
        } else {
            data = data2;
            position -= data1.size();
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GlobalHomeViewHolder viewHolder;
        // A new row is inflated and its views cached in a holder only when the ListView offers no
        // row to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_global_home_header, null);
            viewHolder = new GlobalHomeViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GlobalHomeViewHolder)convertView.getTag();
        }
        // Every optional view is reset first because a recycled row still carries the visibility
        // set for its previous position.
        viewHolder.tvHeader.setVisibility(View.GONE);
        viewHolder.rlGlobal.setVisibility(View.GONE);
        viewHolder.layoutBottom.setVisibility(View.GONE);
        viewHolder.tvNewCount.setVisibility(View.GONE);
        viewHolder.tvExpand1.setVisibility(View.GONE);
        viewHolder.tvExpand2.setVisibility(View.GONE);
        viewHolder.tvLine.setVisibility(View.GONE);
        viewHolder.rlItem.setVisibility(View.VISIBLE);
        viewHolder.tvNoJoin.setVisibility(View.GONE);
        viewHolder.tvLifeTag.setVisibility(View.GONE);
        final CityGlobal item;
        if (data1.size() > position) {
            item = data1.get(position);
        } else {
            item = data2.get(position - data1.size());
        }
        // Only the first row shows the title bar with the add button.
        if (position == 0) {
            viewHolder.rlGlobal.setVisibility(View.VISIBLE);
        }
        if (data1.get(position).getIscreateorjoin() == 1) {
            viewHolder.tvLifeTag.setVisibility(View.VISIBLE);
        }
        // The last row of the first section carries the expand toggle, shown only when more than
        // two entries matched; with two or fewer nothing is hidden.
        if (position == data1.size() - 1) {
            if (index1 > 2) {
                viewHolder.tvLine.setVisibility(View.VISIBLE);
                viewHolder.tvExpand1.setVisibility(View.VISIBLE);
                viewHolder.tvExpand2.setVisibility(View.GONE);
            }
            // The listener is reattached on every bind because rows are recycled across positions.
            // Expanding only sets the flag; collapsing first calls the callback, then the rebuild
            // trims the section back to two entries.
            viewHolder.tvExpand1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isExpand1) {
                        isExpand1 = true;
                    } else {
                        callBack.setTopPosition();
                        isExpand1 = false;
                    }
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
        if (item != null) {
            // Unread badge: 1 to 99 shows the number, 100 and above shows 99+, and 0 or less hides
            // it.
            if (item.getNewCount() > 0) {
                viewHolder.tvNewCount.setVisibility(View.VISIBLE);
                if (item.getNewCount() <= 99) {
                    viewHolder.tvNewCount.setText(item.getNewCount() + "");
                } else {
                    viewHolder.tvNewCount.setText("99+");
                }
            } else {
                viewHolder.tvNewCount.setVisibility(View.GONE);
            }
            // The header shows the total match count index1, not the rows on screen, so five
            // matches while collapsed still read (5). Types "6" and "5" replace the row with an
            // empty-state label and a fixed zero count.
            if (item.isHeaderChecked()) {
                viewHolder.tvHeader.setVisibility(View.VISIBLE);
                viewHolder.tvHeader.setText(item.getHeadername() + " (" + index1 + ")");
                if (item.getType().equals("6")) {
                    viewHolder.rlItem.setVisibility(View.GONE);
                    viewHolder.tvNoJoin.setVisibility(View.VISIBLE);
                    viewHolder.tvNoJoin.setText("尚未加入");
                    viewHolder.tvHeader.setText("加入的全球圈 (0)");
                } else if (item.getType().equals("5")) {
                    viewHolder.rlItem.setVisibility(View.GONE);
                    viewHolder.tvNoJoin.setVisibility(View.VISIBLE);
                    viewHolder.tvNoJoin.setText("尚未创建");
                    viewHolder.tvHeader.setText("创建的全球圈 (0)");
                }
            }

            viewHolder.tvGlobalName.setText(item.getThemename());
            // The statistics line depends on the screen set through setTypeFrom: the global screen
            // appends the area, and the industry screen repeats the topic count as a post count.
            if (TYPE_FROM == TYPE_FROM_GLOBAL) {
                viewHolder.tvGlobalNum.setText(
                        item.getUsercount() + "人加入 | " + item.getTopiccount() + "人活跃 | " + item.getArea());
            } else if (TYPE_FROM == TYPE_FROM_INDUSTRY) {
                viewHolder.tvGlobalNum.setText(
                        item.getUsercount() + "人加入 | " + item.getTopiccount() + "人活跃 | " + item.getTopiccount() + "条帖子");
            } else if (TYPE_FROM == TYPE_FROM_LIFE) {
                viewHolder.tvGlobalNum.setText(item.getUsercount() + "人加入 | " + item.getTopiccount() + "人活跃 | ");
            } else {
                viewHolder.tvGlobalNum
                        .setText(item.getUsercount() + "人加入 | " + item.getTopiccount() + "人活跃 | ");
            }
            // URL.getFileUrl turns the stored path into a full image address; the options show the
            // default image while loading, on failure and for an empty path, and cache on disk and
            // in memory.
            ImageLoader.getInstance().displayImage(URL.getFileUrl(item.getImagepath()),
                    viewHolder.ivGlobal, options);
        }
        // The add button opens the city choice fragment with type 1026 and 1031, the same call the
        // popup's city option makes.
        viewHolder.mImgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1026);
                BaseFragmentActivity.toFragment2((Activity)context, GlobalChoiceCityFragment.class,
                        bundle, 1031);
            }
        });
        // The final copy lets the click listener capture the bound item. Clicks on a null item or
        // on the empty-state types "5" and "6" are ignored; others open the circle's dynamics
        // screen, passing 1031.
        final CityGlobal theme = item;
        viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (theme == null) {
                    return;
                }
                if (theme.getType().equals("5") || theme.getType().equals("6")) {
                    return;
                }
                GlobalSingleDynamicActivity.invoke((Activity)context, theme, 1031);
            }
        });
        return convertView;
    }

    // 创建新建全球圈 / 选择城市的弹窗
    @SuppressWarnings("deprecation")
    private void userRelationPop() {
        // The popup wraps its content, takes focus and closes on outside touches; a background
        // drawable is set because older Android versions need one for outside-touch dismissal to
        // work.
        cview = LayoutInflater.from(context).inflate(R.layout.item_industry_sc_life, null);
        layout_pop = (LinearLayout)cview.findViewById(R.id.show_pop_layout_life);
        tv_add_friend = (TextView)cview.findViewById(R.id.dynamic_friend_message_life);
        tv_message = (TextView)cview.findViewById(R.id.dynamic_collection_life);
        rePopupWindow = new PopupWindow(cview, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        rePopupWindow.setFocusable(true);
        rePopupWindow.setOutsideTouchable(true);
        rePopupWindow.setBackgroundDrawable(new ColorDrawable());
        tv_add_friend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each option starts its screen and then closes the popup if it is still showing.
                GlobalCircleCreateFirst.invoke((Activity)context);
                if (rePopupWindow.isShowing()) {
                    rePopupWindow.dismiss();
                }
            }
        });
        tv_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1026);
                BaseFragmentActivity.toFragment2((Activity)context, GlobalChoiceCityFragment.class,
                        bundle, 1031);
                if (rePopupWindow.isShowing()) {
                    rePopupWindow.dismiss();
                }
            }
        });
        // 触摸弹窗内容时隐藏弹窗，并清除输入框焦点
        cview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (rePopupWindow.isShowing()) {
                    rePopupWindow.dismiss();
                }
                if (et_comment != null) {
                    et_comment.clearFocus();
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after the popup is dismissed.
                return false;
            }
        });
    }

    // 动态设置弹窗出现位置
    @SuppressWarnings("deprecation")
    private void setScreenPop(ImageView img_follow) {

        // Places the popup just below the anchor image, or flips it above when the space below is
        // not larger than the popup. Example: anchor top 1700 and height 60 on a 1920 screen with
        // a 300-high popup gives y 1760; 160 left is too little, so y becomes 1760 - 60 - 300 =
        // 1400 and the alternate background is used.
        int[] location = new int[2];
        img_follow.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1] + img_follow.getHeight();
        if (BaseApplication.screenHeigh - y > layout_pop.getHeight()) {
            layout_pop.setBackgroundResource(R.drawable.sy_xuanze);
        } else {
            layout_pop.setBackgroundResource(R.drawable.sy_xuanze_xia);
            y = y - img_follow.getHeight() - layout_pop.getHeight();
        }
        rePopupWindow.showAtLocation(img_follow, Gravity.NO_GRAVITY, location[0], y);
    }

    public void setCallBack(GlobalStickCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Called just before the first section collapses, so the host can reposition its list.
     */
    public interface GlobalStickCallBack {
        void setTopPosition();
    }

    /**
     * Holds a row's views, found once at inflation and reused through the row's tag.
     */
    class GlobalHomeViewHolder {

        public TextView tvHeader, tvGlobalName, tvGlobalNum, tvExpand1, tvExpand2, tvLine, tvNoJoin,
                tvLifeTag;
        public ImageView ivGlobal;
        private LinearLayout layoutBottom, layoutJoin, layoutCreate;
        private RelativeLayout rlGlobal, rlItem;
        private ImageView mImgeView;
        private TextView tvNewCount;

        public GlobalHomeViewHolder(View view) {
            tvHeader = (TextView)view.findViewById(R.id.global_att_title_tv);
            tvGlobalName = (TextView)view.findViewById(R.id.per_global_name);
            tvGlobalNum = (TextView)view.findViewById(R.id.per_global_lively_num);
            ivGlobal = (ImageView)view.findViewById(R.id.global_lv_image);
            layoutBottom = (LinearLayout)view.findViewById(R.id.global_circle_create_layout);
            layoutJoin = (LinearLayout)view.findViewById(R.id.global_circle_more);
            layoutCreate = (LinearLayout)view.findViewById(R.id.global_create_circle_create);
            rlGlobal = (RelativeLayout)view.findViewById(R.id.rl_circle_golaba_title);
            mImgeView = (ImageView)view.findViewById(R.id.iv_add_global);
            tvNewCount = (TextView)view.findViewById(R.id.tv_global_count);
            tvExpand1 = (TextView)view.findViewById(R.id.tvExpand1Global);
            tvExpand2 = (TextView)view.findViewById(R.id.tvExpand2Global);
            tvLine = (TextView)view.findViewById(R.id.tv_global_line);
            rlItem = (RelativeLayout)view.findViewById(R.id.global_list_att_layout);
            tvNoJoin = (TextView)view.findViewById(R.id.tv_global_nojoin);
            tvLifeTag = (TextView)view.findViewById(R.id.tv_life_tag);
        }
    }

}
