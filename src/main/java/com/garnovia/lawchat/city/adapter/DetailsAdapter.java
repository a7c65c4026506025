/*
 * Shows a list of comments, each with the author's rounded avatar, nickname, relative time and
 * message text with emoticons rendered. When a comment is a reply to a named person, its text is
 * prefixed with that person's name in blue. The username given through setUsername marks that
 * user's own comments with an extra icon, so it must be set before the rows are drawn for the icon
 * to appear. Tapping an avatar opens that author's home page.
 */
package com.garnovia.lawchat.city.adapter;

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
import com.garnovia.lawchat.city.daobean.LiuYanDao;
import com.garnovia.lawchat.model.entity.discover.market.ShopListResult;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class DetailsAdapter extends BaseAdapter {
    private Context context;
    private List<LiuYanDao> data;
    private LayoutInflater inflater;
    /**
     * User whose own comments show the extra icon. TextUtils.equals treats two nulls as equal, so
     * while this is unset, only comments whose username is also null get the icon.
     */
    private String username;
    /**
     * Avatars are cached in memory and on disk and are drawn with corners rounded by 8 pixels. The
     * default avatar is shown while loading, on failure, and for an empty URL.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true)
            .showImageOnFail(R.drawable.morentouxiang)
            .showImageOnLoading(R.drawable.morentouxiang)
            .showImageForEmptyUri(R.drawable.morentouxiang)
            .displayer(new RoundedBitmapDisplayer(8)).build();

    public DetailsAdapter(Context context, List<LiuYanDao> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopViewHolder holder;
        // Each row is inflated once, and recycled rows reuse the holder kept in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_info_comment, null);
            holder = new ShopViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShopViewHolder) convertView.getTag();
        }
        final LiuYanDao shopComment = data.get(position);
        if (shopComment != null) {
            setCommentInfo(holder, shopComment);
            holder.ivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shopComment == null) {
                        return;
                    }
                    // The context is cast to Activity here, so the adapter must be built with an
                    // Activity context, or a tap on the avatar throws a ClassCastException.
                    HomePageInfoActivity.invode((Activity) context, shopComment.getUsername(), shopComment
                            .getNickName(), 0, null);
                }
            });
        }
        return convertView;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String getUsername(ShopListResult.ShopUser shopUser) {
        // Picks a display name in this order: the remark, unless it is empty or the literal text
        // null, then the nickname, and the username only when the nickname is empty.
        if ((!TextUtils.isEmpty(shopUser.getNameRemark())) && (!TextUtils.equals(shopUser.getNameRemark(), "null"))) {
            return shopUser.getNameRemark();
        }
        if (TextUtils.isEmpty(shopUser.getNickname())) {
            return shopUser.getUsername();
        }
        return shopUser.getNickname();
    }

    private void setCommentInfo(ShopViewHolder holder, LiuYanDao comment) {
        if (comment == null) {
            return;
        }
        // Hidden at the start of every bind so a recycled row does not keep the icon from a
        // previous comment.
        holder.ivIcon.setVisibility(View.GONE);
        if (TextUtils.equals(this.username, comment.getUsername())) {
            holder.ivIcon.setVisibility(View.VISIBLE);
        }
        holder.tvName.setText(comment.getNickName());
        ImageLoader.getInstance().displayImage(URL.getFileUrl(comment.getHeadProtrait()), holder.ivHeader, options);
        holder.tvTime.setText(CalculateDistance.calculateDate(comment.getCreatetime()));
        String content = comment.getContent();
        // The default text is the plain content with emoticons. It stays in use for a reply whose
        // replied name is empty.
        Spannable smiledText = SmileUtils.getSmiledText(this.context, content);
        // A pid of 0 marks a top-level comment, which shows its content alone.
        if (comment.getPid() == 0) {
            String topContent = comment.getContent();
            smiledText = SmileUtils.getSmiledText(this.context, topContent);
        } else {
            String repliedGuyName = comment.getRepliedGuyName();
            if (!TextUtils.isEmpty(repliedGuyName)) {
                holder.tvName.setText(comment.getNickName());
                ImageLoader.getInstance().displayImage(URL.getFileUrl(comment.getHeadProtrait()), holder.ivHeader, options);
                String replyText = "回复" + repliedGuyName + ":" + comment.getContent();
                // The reply prefix is two characters, so the blue span starts at index 2 and
                // covers exactly the name. For example, a replied name of 5 characters is colored
                // from index 2 up to, but not including, index 7. The flag value 33 is
                // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                smiledText = SmileUtils.getSmiledText(this.context, replyText);
                // 被回复人的名字标为蓝色
                smiledText.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.text_blue)), 2, 2 + repliedGuyName.length(), 33);
            }
        }
        holder.tvComment.setText(smiledText);
    }

    /**
     * Caches the avatar, owner icon, comment text, name and time views of one row.
     */
    class ShopViewHolder {
        public ImageView ivHeader;
        public ImageView ivIcon;
        public TextView tvComment;
        public TextView tvName;
        public TextView tvTime;

        public ShopViewHolder(View view) {
            this.ivHeader = ((ImageView) view.findViewById(R.id.shop_info_comment_header_iv));
            this.ivIcon = ((ImageView) view.findViewById(R.id.shop_info_comment_iv));
            this.tvName = ((TextView) view.findViewById(R.id.shop_info_comment_name));
            this.tvTime = ((TextView) view.findViewById(R.id.shop_info_comment_time));
            this.tvComment = ((TextView) view.findViewById(R.id.shop_info_comment_data));
        }
    }
}
