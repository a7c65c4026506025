/*
 * RecyclerView adapter that inflates list_item_near_person rows into Holder objects. getItemCount
 * returns 20 whatever userList holds. onBindViewHolder only attaches the optional click listener,
 * so each row shows the layout's own content.
 */
package com.garnovia.lawchat.buisness.discover.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.UserTopicEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class FindPeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.spxq_tupianjiazai_big) // 设置图片Uri为空的时候显示的图片
            .showImageOnFail(R.drawable.spxq_tupianjiazai_big)
            .cacheInMemory(true).cacheOnDisk(true).build();

    private Activity mActivity;

    private List<UserTopicEntity.SearchUser> userList;

    /**
     * Keeps the caller's list reference.
     */
    public FindPeopleAdapter(Activity mActivity, List<UserTopicEntity.SearchUser> userList) {
        this.mActivity = mActivity;
        this.userList = userList;
    }

    /**
     * Finds the row's header image, name, level, VIP, age, profession, description and time views
     * once, when the row is inflated.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView ivHeader;     //头像
        TextView tvName;        //姓名
        ImageView ivLevel;      //等级
        ImageView ivLevelVip;   //VIP标志

        TextView tvAge;         //年龄
        TextView tvProfession;  //职业
        TextView tvDescription; //律师描述

        TextView tvLasttime;    //一年前
        public Holder(View itemView) {
            super(itemView);
            ivHeader = (ImageView) itemView.findViewById(R.id.ivHeader);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            ivLevel = (ImageView) itemView.findViewById(R.id.ivLevel);
            ivLevelVip= (ImageView) itemView.findViewById(R.id.ivLevelVip);
            tvAge= (TextView) itemView.findViewById(R.id.tvAge);
            tvProfession= (TextView) itemView.findViewById(R.id.tvProfession);
            tvDescription= (TextView) itemView.findViewById(R.id.tvDescription);
            tvLasttime= (TextView) itemView.findViewById(R.id.tvLasttime);
        }
    }

    //监听
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Optional. While it is null, rows get no click handling.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Holder holder1= (Holder) holder;
        //绑定监听
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when the row was bound.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int ivLevel) {
        // The second parameter is the view type and is ignored. Inflating with a null parent means
        // the row root's XML layout params are not applied.
        return new Holder(LayoutInflater.from(mActivity).inflate(R.layout.list_item_near_person, null));
    }

    @Override
    public int getItemCount() {
        // Fixed at 20 rows.
        return 20;
    }
}
