/*
 * Binds a mixed list of followed users (AttentionResult.Attentions, whose user is the blogger) and
 * followers (FansResult.FollowEntity.Fans, whose user is the follower) to list rows. getView
 * reuses or inflates a row, then judgeType fills avatar, name, industry and sign through setInfo
 * and picks the follow-status badge from ismutual. judgeType returns a type code, and a click on
 * the row's status area turns that code into an AttentionCallBack call with 56 or 57, the
 * username, the position and whether the entry is a follower. The callback must be set before any
 * status area is clicked. setFlagSearch decides whether tapping the avatar opens a home page.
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
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.near.AttentionResult;
import com.garnovia.lawchat.model.entity.near.FansResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 关注我的人,关注列表
 *
 */
public class AttentionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Entries are either Attentions or Fans objects. The list is kept by reference, and getCount
     * and getItem read it directly.
     */
    public List<Object> data;
    private Activity mActivity;
    /**
     * Shared by every avatar load: rounded corners of 8, memory and disk caching, and the
     * morentouxiang drawable while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions options;

    /**
     * Row click listeners call this without a null check, so it must be set before a status area
     * can be clicked.
     */
    private AttentionCallBack callBack;
    /**
     * Only when true does getView attach the avatar click that opens a home page.
     */
    private boolean FLAG_IS_SEARCH;


    /**
     * The inflater comes from the given activity, and the image options are built once here.
     */
    public AttentionAdapter(Activity mActivity,List<Object> data) {
        this.data=data;
        this.mActivity=mActivity;
        inflater = LayoutInflater.from(mActivity);
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(8))
                .showImageOnLoading(R.drawable.morentouxiang)
                .showImageForEmptyUri(R.drawable.morentouxiang)
                .showImageOnFail(R.drawable.morentouxiang).build();
    }


    /**
     * The status-area click listeners read this field at click time, so it can be replaced after
     * rows are bound.
     */
    public void setAttentionCallBack(AttentionCallBack callBack){
        this.callBack=callBack;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Replaces the activity used to launch HomePageInfoActivity. It calls notifyDataSetChanged so
     * visible rows rebind under the new flag.
     */
    public void setFlagSearch(Activity mActivity,boolean search) {
        FLAG_IS_SEARCH=search;
        this.mActivity=mActivity;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The ViewHolder is kept in the view tag, so a recycled row skips the findViewById
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_person_attention_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Object obj=data.get(position);
        // A null entry gets no binding and no listeners.
        if(obj!=null){
            // Must run before the listener is built, because the listener captures the returned
            // code: 1 for mutual, 0 for followed, and -1 for not followed, for the user's own row
            // (-2) and for any other value.
            final int type= judgeType(viewHolder,obj);//判断类型
            viewHolder.layout_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With code -1, both kinds send 57. Anything that is not Attentions is cast to
                    // Fans.
                    if(type==-1){//加关注
                        if(obj instanceof AttentionResult.Attentions){
                            AttentionResult.Attentions items= (AttentionResult.Attentions) obj;
                            if(items!=null&&items.getBlogger()!=null){
                                callBack.callBack(57,items.getBlogger().getUsername(),position, false);
                            }
                        }else{
                            FansResult.FollowEntity.Fans item=(FansResult.FollowEntity.Fans)obj;
                            if(item!=null&&item.getFollower()!=null){
                                callBack.callBack(57,item.getFollower().getUsername(),position,true);
                            }
                        }
                    }else if(type==0){
                        // With code 0, a Fans row sends 57 with isFans true, and an Attentions row
                        // sends 56 with isFans false.
                        if(obj instanceof FansResult.FollowEntity.Fans){
                            FansResult.FollowEntity.Fans item=(FansResult.FollowEntity.Fans)obj;
                            if(item!=null&&item.getFollower()!=null){
                                callBack.callBack(57,item.getFollower().getUsername(),position,true);
                            }
                        }else if(obj instanceof AttentionResult.Attentions){
                            AttentionResult.Attentions items=(AttentionResult.Attentions)obj;
                            if(items!=null&&items.getBlogger()!=null){
                                callBack.callBack(56,items.getBlogger().getUsername(),position, false);
                            }
                        }
                    }else{//互相关注
                        // With any other code (mutual), both kinds send 56, and isFans is true
                        // only for Fans rows.
                        if(obj instanceof AttentionResult.Attentions){
                            AttentionResult.Attentions items=(AttentionResult.Attentions)obj;
                            if(items!=null&&items.getBlogger()!=null){
                                callBack.callBack(56,items.getBlogger().getUsername(),position, false);
                            }
                        }else{
                            FansResult.FollowEntity.Fans item=(FansResult.FollowEntity.Fans)obj;
                            if(item!=null&&item.getFollower()!=null){
                                callBack.callBack(56,item.getFollower().getUsername(),position, true);
                            }
                        }
                    }
                }
            });


            // Only Attentions entries open a home page, passing the blogger's username and
            // nickname. Fans entries ignore the avatar tap.
            if (FLAG_IS_SEARCH) {
                viewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(obj instanceof AttentionResult.Attentions){
                            AttentionResult.Attentions items=(AttentionResult.Attentions)obj;
                            if(items.getBlogger()!=null){
                                HomePageInfoActivity.invode(mActivity, items.getBlogger().getUsername(), items.getBlogger().getNickname(), 0, null);
                            }
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * ismutual 0关注了  -2自己   1互相关注  -1没有关注过
     *
     * @param viewHolder
     *
     */
    private int judgeType(ViewHolder viewHolder,Object obj) {
        // Both kinds read the same ismutual codes, but the badge for 0 differs. An Attentions row
        // shows 已关注 with the followed icon, while a Fans row shows 加关注 with the add icon. Both
        // still return 0.
        if(obj instanceof AttentionResult.Attentions){
            AttentionResult.Attentions item=(AttentionResult.Attentions)obj;
            if(item==null){
                //未关注
                viewHolder.layout_type.setVisibility(View.VISIBLE);
                viewHolder.ivStatus.setImageResource(R.drawable.fs_jiaguanzhu);
                viewHolder.tvStatus.setText("加关注");
                viewHolder.tvStatus.setTextColor(Color.parseColor("#FF9601"));
                return -1;
            }
            // setInfo runs first and leaves the 已关注 badge as a default. The ismutual branches
            // below overwrite it, so an unmatched value such as 2 keeps that badge and returns -1.
            setInfo(viewHolder,item.getBlogger());
            if (item.getIsmutual() == 1) {
                // 互相关注
               viewHolder.layout_type.setVisibility(View.VISIBLE);
                viewHolder.ivStatus.setImageResource(R.drawable.fs_yiguanzhu);
                viewHolder.tvStatus.setText("互相关注");
                viewHolder.tvStatus.setTextColor(Color.rgb(79,79,79));
                return 1;
            } else if (item.getIsmutual() == 0) {
                viewHolder.layout_type.setVisibility(View.VISIBLE);
                viewHolder.ivStatus.setImageResource(R.drawable.fs_yiguanzhu);
                viewHolder.tvStatus.setText("已关注");
                viewHolder.tvStatus.setTextColor(Color.rgb(79,79,79));
                return 0;
            } else if (item.getIsmutual() == -1) {
                // 未关注
                viewHolder.layout_type.setVisibility(View.VISIBLE);
                viewHolder.ivStatus.setImageResource(R.drawable.fs_jiaguanzhu);
                viewHolder.tvStatus.setText("加关注");
                viewHolder.tvStatus.setTextColor(Color.parseColor("#FF9601"));
                return -1;
            } else if (item.getIsmutual() == -2) {
                // Code -2 hides the status area entirely, so no click reaches the listener for
                // that row.
                viewHolder.layout_type.setVisibility(View.GONE);
                return -1;
            }

        }else if(obj instanceof FansResult.FollowEntity.Fans){
            FansResult.FollowEntity.Fans item=(FansResult.FollowEntity.Fans)obj;
            if(item!=null){
                // Fans rows take their display fields from getFollower, which has the same Blogger
                // type as an Attentions row's blogger.
                setInfo(viewHolder,item.getFollower());
            }

            if (item.getIsmutual() == 1) {
                // 互相关注
                viewHolder.layout_type.setVisibility(View.VISIBLE);
                viewHolder.ivStatus.setImageResource(R.drawable.fs_yiguanzhu);
                viewHolder.tvStatus.setText("互相关注");
                viewHolder.tvStatus.setTextColor(Color.rgb(79,79,79));
                return 1;
            } else if (item.getIsmutual() == 0) {
                viewHolder.layout_type.setVisibility(View.VISIBLE);
                viewHolder.ivStatus.setImageResource(R.drawable.fs_jiaguanzhu);
                viewHolder.tvStatus.setText("加关注");
                viewHolder.tvStatus.setTextColor(Color.parseColor("#FF9601"));
                return 0;
            } else if (item.getIsmutual() == -1) {
                // 未关注
                viewHolder.layout_type.setVisibility(View.VISIBLE);
                viewHolder.ivStatus.setImageResource(R.drawable.fs_jiaguanzhu);
                viewHolder.tvStatus.setText("加关注");
                viewHolder.tvStatus.setTextColor(Color.parseColor("#FF9601"));
                return -1;
            } else if (item.getIsmutual() == -2) {
                viewHolder.layout_type.setVisibility(View.GONE);
                return -1;
            }
        }
        // Reached for an unknown entry type or for an ismutual value not matched above.
        return -1;
    }

    /**
     * 设置数据
     */
    private void setInfo(final ViewHolder viewHolder,AttentionResult.Blogger item){
        // A null Blogger leaves the row's avatar and text as they were.
        if(item!=null){
            //头像
            if (TextUtils.isEmpty(item.getAvatarfile())) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_image, viewHolder.ivHeader, options);
            } else {
                ImageLoader.getInstance().displayImage(URL.getFileUrl(item.getAvatarfile()), viewHolder.ivHeader, options);
            }

            // 昵称
            viewHolder.tvName.setText(setName(item));

            //职业
            viewHolder.tvIndustry.setText(item.getMyindustry());

            // 简介
            viewHolder.tvConent.setText(item.getSign());

            // 状态 关注
            viewHolder.tvStatus.setText("已关注");
            // This is the default badge, which judgeType overrides for ismutual values it
            // recognises.
            viewHolder.ivStatus.setImageResource(R.drawable.fs_yiguanzhu);
        }

    }

    /**
     * 设置昵称
     */
    private String setName(AttentionResult.Blogger item) {
        String username = item.getUsername();
        String nickName = item.getNickname();
        // The local friend store takes precedence. A saved friend shows getShowName, even when the
        // server nickname differs.
        FriendDBManager friendDBManager = new FriendDBManager();
        User user = friendDBManager.getUser(username);
        if (user != null) {
            return user.getShowName();
        } else {
            // With no saved friend, a non-empty nickname wins. For username "u1" with an empty
            // nickname, the row shows "u1".
            if (!TextUtils.isEmpty(nickName)) {
                return nickName;
            } else {
                return username;
            }
        }
    }

    /**
     * Holds the row's child views, found once per inflated row and reused on recycling.
     */
    class ViewHolder {
        public ImageView ivHeader;// 头像
        public ImageView ivStatus;// 右边状态
        public TextView tvName;// 昵称
        public TextView tvIndustry;//职业
        public TextView tvConent;// 简介
        public TextView tvStatus;// 右边状态文字
        public LinearLayout layout_type;//右上角的判断类型

        public ViewHolder(View convertView) {
            ivHeader = (ImageView) convertView.findViewById(R.id.attention_header_iv);
            ivStatus = (ImageView) convertView.findViewById(R.id.attention_status_iv);
            tvName = (TextView) convertView.findViewById(R.id.attention_name_tv);
            tvIndustry = (TextView) convertView.findViewById(R.id.attention_industry_tv);
            tvConent = (TextView) convertView.findViewById(R.id.attention_content_tv);
            tvStatus = (TextView) convertView.findViewById(R.id.attention_status_tv);
            // The status area is the click target for the follow callback and is hidden for the
            // user's own row.
            layout_type= (LinearLayout) convertView.findViewById(R.id.person_attention_type);
        }
    }

    /**
     * Implemented by the hosting screen to act on a status-area click.
     */
    public interface AttentionCallBack{
        /**
         * type is 56 or 57 as chosen in getView. userName comes from the blogger or follower,
         * position is the adapter position, and isFans is true for Fans entries.
         */
        public void callBack(int type,String userName,int position,boolean isFans);
    }
}
