/*
 * Binds a list of new fans to rows showing avatar, name, the date the fan followed and industry.
 * The adapter reads the caller's list directly, so it reflects changes once the caller notifies
 * it. Each row's views are found once and cached in a ViewHolder stored as the row's tag. Recycled
 * rows are rebound through setUserInfo(). The shown name prefers a remark name from the local
 * friend database, then the nickname, then the username.
 */
package com.garnovia.lawchat.buisness.person.attention;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.near.AttentionResult;
import com.garnovia.lawchat.model.entity.near.FansResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class NewFansAdapter extends BaseAdapter {
    private List<FansResult.FollowEntity.Fans> data;

    private LayoutInflater inflater;

    /**
     * Avatars are cached in memory and on disk, show the default image while loading or when the
     * URL is empty, and are drawn with rounded corners of radius 8.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_image)
            .showImageOnLoading(R.drawable.default_image)
            .displayer(new RoundedBitmapDisplayer(8)).build();

    public NewFansAdapter(Context context, List<FansResult.FollowEntity.Fans> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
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
        // The row position doubles as the item id, since entries have no id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and builds a holder only for new rows; recycled rows reuse the holder from
        // their tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_new_fans, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FansResult.FollowEntity.Fans fans = data.get(position);
        if (fans != null) {
            setUserInfo(viewHolder, fans);
        }

        return convertView;
    }

    /**
     * 设置用户基本信息
     */
    private void setUserInfo(ViewHolder viewHolder, FansResult.FollowEntity.Fans fans) {
        AttentionResult.Blogger follower = fans.getFollower();
        // With no follower nothing is bound, not even the avatar.
        if (follower == null) {
            return;
        }
        //设置用户头像
        ImageLoader.getInstance().displayImage(URL.getFileUrl(follower.getAvatarfile()), viewHolder.iv, options);
        //设置用户昵称
        String nickName = follower.getNickname();
        // Looks the follower up in the local friend database on every bind; a stored remark name
        // takes priority over nickname and username.
        User user = new FriendDBManager().getUser(follower.getUsername());
        if(user!=null){
            String markName = user.getMarkname();
            if(TextUtils.isEmpty(markName)){
                // Falls back to the username when the nickname is empty, the same rule as the
                // no-friend branch below.
                if (TextUtils.isEmpty(nickName)) {
                    viewHolder.tvName.setText(follower.getUsername());
                } else {
                    viewHolder.tvName.setText(nickName);
                }
            }else{
                viewHolder.tvName.setText(markName);
            }
        }else{
            if (TextUtils.isEmpty(nickName)) {
                viewHolder.tvName.setText(follower.getUsername());
            } else {
                viewHolder.tvName.setText(nickName);
            }
        }
        //设置用户关注时间
        long createDate = fans.getCreatedate();
        // The follow timestamp is formatted by CalculateDistance.calculateDate before display.
        viewHolder.tvTime.setText(CalculateDistance.calculateDate(Long.valueOf(createDate)));
        //设置用户行业
        String industry = follower.getMyindustry();
        // Visibility is set in both branches because a recycled row may still be hidden from an
        // earlier fan with no industry.
        if (TextUtils.isEmpty(industry)) {
            viewHolder.tvIndustry.setVisibility(View.GONE);
        } else {
            viewHolder.tvIndustry.setVisibility(View.VISIBLE);
            viewHolder.tvIndustry.setText(industry);
        }
    }


    /**
     * Caches the four child views of one row so rebinding avoids repeated lookups.
     */
    class ViewHolder {
        public ImageView iv;
        public TextView tvName;
        public TextView tvIndustry;
        public TextView tvTime;

        public ViewHolder(View convertView) {
            iv = (ImageView) convertView.findViewById(R.id.news_fans_iv);
            tvName = (TextView) convertView.findViewById(R.id.news_fans_name_tv);
            tvIndustry = (TextView) convertView.findViewById(R.id.news_fans_industry);
            tvTime = (TextView) convertView.findViewById(R.id.news_fans_time);
        }
    }
}
