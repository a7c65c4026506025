/*
 * Backs a list of life circles in one of four modes set by the constants below. The modes are the
 * user's own circles with a trailing "see more" row, followed circles, recommended circles with a
 * join button, and search results. The constructor sets the mode and a flag that hides the join
 * button, and updateAdapter can replace both together with the list. getCount and getView both
 * read the mode, so the extra MY_LIFE row exists in both. setInfo fills the shared icon, title and
 * counts, and join taps go to an AttentionCallBack set from outside.
 */
package com.garnovia.lawchat.buisness.person.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class PersonLifeAdapter extends BaseAdapter {

    public final static int MY_LIFE = 1000;
    public final static int ATT_LIFE = 1001;
    public final static int RECOMMEND_LIFE = 1002;
    public final static int RECOMMEND_SEARCH = 1003;

    private LayoutInflater inflater;
    private List<CreateLifeResult.Themes> data;
    /**
     * Overwritten by the constructor; it must match one of the four constants for getView to set
     * up a row.
     */
    private int show = 1001;
    private DisplayImageOptions options; // 小图标
    private AttentionCallBack callBack;

    /**
     * When true, recommended rows hide the join button entirely.
     */
    private boolean FLAG_SHOW_ATTENTION;

    public PersonLifeAdapter(Context context, List<CreateLifeResult.Themes> data, int show,
            boolean FLAG_SHOW_ATTENTION) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.show = show;
        this.FLAG_SHOW_ATTENTION = FLAG_SHOW_ATTENTION;
        // Icons get rounded corners of 3dp, converted to pixels for this context, on top of the
        // shared cache and placeholder settings.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .showImageOnLoading(R.drawable.default_image)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(context, 3))).build();
    }

    public void setAttentionCallBack(AttentionCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        // Only MY_LIFE adds a row for "see more": 4 circles give 5 rows, and position 4 is that
        // row.
        if (show == MY_LIFE) {
            return data.size() + 1;
        }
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

    /**
     * 更新Adapter标识
     */
    public void updateAdapter(List<CreateLifeResult.Themes> data, int show, boolean FLAG_SHOW_ATTENTION) {
        // Replaces the list, mode and flag together and then redraws, so rows never mix an old
        // mode with new data.
        this.data = data;
        this.show = show;
        this.FLAG_SHOW_ATTENTION = FLAG_SHOW_ATTENTION;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_life_circle_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (show) {
        case MY_LIFE: // 我的生活圈
            holder.btn_attention.setVisibility(View.GONE);
            holder.ivRight.setVisibility(View.VISIBLE);
            if (position == getCount() - 1) { // 查看更多布局
                holder.tvContent.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(
                        "drawable://" + R.drawable.life_look_for_more_bg, holder.ivIcon, options);
                holder.tvTitle.setText("查看更多生活圈");
                return convertView;
            }
            // Turned back on because a recycled "see more" row may have hidden it.
            holder.tvContent.setVisibility(View.VISIBLE);
            CreateLifeResult.Themes themes = data.get(position);
            setInfo(holder, themes);
            break;
        case ATT_LIFE: // 我的关注
            holder.btn_attention.setVisibility(View.GONE);
            holder.ivRight.setVisibility(View.VISIBLE);
            setInfo(holder, data.get(position));
            break;
        case RECOMMEND_LIFE: // 推荐的生活圈
            holder.btn_attention.setVisibility(View.VISIBLE);
            holder.ivRight.setVisibility(View.GONE);
            setInfo(holder, data.get(position));
            // Checked after setInfo, so the row still shows its title and counts when the button
            // is hidden.
            if (FLAG_SHOW_ATTENTION) {
                holder.btn_attention.setVisibility(View.GONE);
                return convertView;
            }
            // A value of 1 means already joined; any other value shows the join label.
            if (data.get(position).getIsAttention() == 1) {
                holder.btn_attention.setText("已加入");
            } else {
                holder.btn_attention.setText("加入");
            }
            holder.btn_attention.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Re-checks at click time, because updateAdapter may have replaced the list
                    // after this row was drawn; passes the position, the theme number and the
                    // current join flag.
                    if (callBack != null && data != null && data.size() > position) {
                        if (data.get(position) != null) {
                            callBack.attention(position, data.get(position).getThemeNo(), data.get(position).getIsAttention());
                        }
                    }
                }
            });
            holder.btn_attention.setVisibility(View.VISIBLE);
            break;
        case RECOMMEND_SEARCH: // 搜索生活圈
            // Search rows show the divider line and hide the arrow.
            holder.ivRight.setVisibility(View.GONE);
            holder.lineB.setVisibility(View.VISIBLE);
            setInfo(holder, data.get(position));
            break;
        }
        return convertView;
    }

    /**
     * A null theme leaves the row's recycled contents in place.
     */
    private void setInfo(ViewHolder holder, final CreateLifeResult.Themes themes) {
        if (themes == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(URL.getFileUrl(themes.getImagepath()), holder.ivIcon, options);
        holder.tvTitle.setText(themes.getThemename());
        // 12 joined and 5 topics show "12加入 | 5人活跃".
        holder.tvContent.setText(themes.getAttentioncount() + "加入 | " + themes.getTopiccount() + "人活跃");
    }

    /**
     * Implemented by the owner to handle a join tap; it receives the row position, the theme
     * number and the join flag at tap time.
     */
    public interface AttentionCallBack {
        public void attention(int postion, String theme, int flagAtt);
    }

    private void setListener(ViewHolder holder, final CreateLifeResult.Themes themes) {
        if (themes == null) {
            return;
        }
    }

    /**
     * Holds a row's child views, looked up once per inflated row and reused through the row's tag.
     */
    class ViewHolder {

        private RelativeLayout rlLayout;
        private View lineB;

        public Button btn_attention; // 加入

        public TextView tvTitle; // 组圈标题
        public TextView tvContent; // 内容 /人数加入
        public ImageView ivIcon;
        public TextView tvTHemeSearch;
        private ImageView ivRight;

        public ViewHolder(View view) {
            rlLayout = (RelativeLayout) view.findViewById(R.id.rl_layout);
            btn_attention = (Button) view.findViewById(R.id.life_attention_btn);
            ivIcon = (ImageView) view.findViewById(R.id.life_circle_iv);
            tvTitle = (TextView) view.findViewById(R.id.life_title_tv);
            tvTHemeSearch = (TextView) view.findViewById(R.id.tv_theme_search);
            tvContent = (TextView) view.findViewById(R.id.life_content_tv);
            ivRight = (ImageView) view.findViewById(R.id.life_right_arrow_iv);
            lineB = view.findViewById(R.id.line_life);
        }
    }
}
