/*
 * Renders a list of comments on a market item, each with the commenter's avatar, display name,
 * relative time and emoji-parsed text. getView recycles rows through a view holder, binds them
 * with setCommentInfo and wires the avatar to open the commenter's home page. The username set
 * from outside marks rows written by that user with an extra icon. It is compared on every bind,
 * so setUsername must be followed by notifyDataSetChanged to refresh the visible rows.
 */
package com.garnovia.lawchat.buisness.discover.remarket.info;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.model.entity.discover.market.ShopComment;
import com.garnovia.lawchat.model.entity.discover.market.ShopListResult;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 商品评论
 */
public class ShopInfoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared avatar options: disk and memory caching, one placeholder for loading, failure and
     * empty URLs, and corners rounded with radius 8.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageOnFail(R.drawable.morentouxiang)
            .showImageOnLoading(R.drawable.morentouxiang).showImageForEmptyUri(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(8)).build();

    private LayoutInflater inflater;
    private List<ShopComment> data;
    private String username;

    public ShopInfoAdapter(Context context, List<ShopComment> data) {
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_info_comment, null);
            holder = new ShopViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShopViewHolder) convertView.getTag();
        }

        final ShopComment comment = data.get(position);
        if (comment == null) {
            return convertView;
        }

        setCommentInfo(holder, comment);
        // The listener is reset on every bind, so a recycled row opens the comment it now shows;
        // the context must be an Activity for the cast to work.
        holder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopListResult.ShopUser user = comment.getUserResultVO();
                if (user == null) {
                    return;
                }
                HomePageInfoActivity.invode((Activity) context, user.getUsername(), user.getNickname(), 0, null);
            }
        });
        return convertView;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Display name order: the remark, unless it is empty or the literal text "null", then the
     * nickname, then the account username. For example, remark "null" and nickname "" yield the
     * username.
     */
    private String getUsername(ShopListResult.ShopUser shopUser) {
        if (!TextUtils.isEmpty(shopUser.getNameRemark()) && !TextUtils.equals(shopUser.getNameRemark(), "null")) {
            return shopUser.getNameRemark();
        } else if (TextUtils.isEmpty(shopUser.getNickname())) {
            return shopUser.getUsername();
        } else {
            return shopUser.getNickname();
        }
    }

    /**
     * 设置评论信息
     */
    private void setCommentInfo(ShopViewHolder holder, ShopComment comment) {
        // Clear the row first, so these early returns do not leave a recycled row's previous data.
        holder.ivIcon.setVisibility(View.GONE);
        holder.tvName.setText(null);
        holder.tvTime.setText(null);
        holder.tvComment.setText(null);
        ImageLoader.getInstance().displayImage(null, holder.ivHeader, options);
        // Rows without the comment body or the commenter stay blank after the reset above.
        if (comment.getErLeaveWordVO() == null) {
            return;
        }

        ShopListResult.ShopUser user = comment.getUserResultVO();
        if (user == null) {
            return;
        }
        holder.ivIcon.setVisibility(View.GONE);
        // The marker icon shows only when this commenter's username equals the one given by
        // setUsername.
        if (TextUtils.equals(this.username, user.getUsername())) {
            holder.ivIcon.setVisibility(View.VISIBLE);
        }

        holder.tvName.setText(getUsername(user));
        ImageLoader.getInstance().displayImage(URL.getFileUrl(user.getHeadPath()), holder.ivHeader, options);
        holder.tvTime.setText(CalculateDistance.calculateDate(comment.getErLeaveWordVO().getCreatetime()));

        Spannable span = null;

        // A pid of 0 is a top-level comment whose content is shown as is, with emoji codes turned
        // into images by SmileUtils.
        if (comment.getErLeaveWordVO().getPid() == 0) { // 没有回复
            String content = comment.getErLeaveWordVO().getContent();
            span = SmileUtils.getSmiledText(context, content);
        } else { // 有回复
            String sname = comment.getErLeaveWordVO().getSname(); // 回复人名字
            // A reply is prefixed with the two characters 回复 and the replied-to name. With no
            // name, the span stays null and the text view is emptied.
            if (!TextUtils.isEmpty(sname)) {
                String msg = "回复" + sname + ":" + comment.getErLeaveWordVO().getContent(); // 评论内容
                span = SmileUtils.getSmiledText(context, msg);
                // The blue span covers only the name: it starts after the two-character prefix and
                // ends at the name length plus two, so a 3-character name spans offsets 2 to 5.
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_blue)), 2, sname.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.tvComment.setText(span);
    }

    class ShopViewHolder {

        public ImageView ivHeader;
        public ImageView ivIcon;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvComment;

        public ShopViewHolder(View v) {
            ivHeader = (ImageView) v.findViewById(R.id.shop_info_comment_header_iv);
            ivIcon = (ImageView) v.findViewById(R.id.shop_info_comment_iv);
            tvName = (TextView) v.findViewById(R.id.shop_info_comment_name);
            tvTime = (TextView) v.findViewById(R.id.shop_info_comment_time);
            tvComment = (TextView) v.findViewById(R.id.shop_info_comment_data);
        }
    }
}
