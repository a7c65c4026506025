/*
 * Binds the comment rows of a question's detail list. For each comment it shows the commenter's
 * name and avatar, the text, a relative time, the reply, like and dislike counts, and icons that
 * depend on whether the user has liked or disliked it. The typeFrom string fixed at construction
 * picks one of two row styles. Taps on like and dislike are passed to a QuestionInfoCallBack with
 * the comment number and the current flag, so the receiver decides what to change.
 */
package com.garnovia.lawchat.buisness.discover;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.question.AttentionQuestionEntity;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 问题详情中评论列表
 */
public class QuestionCommenterAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<AttentionQuestionEntity.QuesstionListEntity> listData;
    /**
     * Compared in getView against "father_commenter" and "child_commenter"; any other value leaves
     * the footer and right-hand time as they are in the layout or recycled view.
     */
    private String typeFrom;
    /**
     * Loading, empty-URI and failure all show the same default avatar, and images are cached in
     * memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.morentouxiang)
            .showImageForEmptyUri(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(8)).build();//设置图片的圆角弧度
    /**
     * May stay null; the like and dislike handlers then do nothing.
     */
    private QuestionInfoCallBack callBack;

    public QuestionCommenterAdapter(Activity activity, List<AttentionQuestionEntity.QuesstionListEntity> data, String typeFrom) {
        mActivity =activity;
        listData = data;
        this.typeFrom = typeFrom;
    }

    /**
     * Swaps in a new list reference rather than copying it, so later changes to the caller's list
     * show up after the next notifyDataSetChanged.
     */
    public void updateAdapter(List<AttentionQuestionEntity.QuesstionListEntity> data) {
        listData = data;
        notifyDataSetChanged();
    }

    public void setClickCallBack(QuestionInfoCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard holder reuse: a new row is inflated only when there is no recycled view, and
        // its ViewHolder is stored in the view's tag.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.question_item_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (listData !=null && listData.size() >0) {
            // Falls back to the username when the nickname is null or empty.
            if (TextUtils.isEmpty(listData.get(position).getCommentuser().getNickname())) {
                holder.tvName.setText(listData.get(position).getCommentuser().getUsername());
            } else {
                holder.tvName.setText(listData.get(position).getCommentuser().getNickname());
            }
            holder.tvContent.setText(listData.get(position).getContent());
            String time = DateUtil.getDistanceTimeForList(listData.get(position).getCreatetime());
            holder.tvTime.setText(time);
            holder.tvComment.setText(listData.get(position).getAnswercount() + "");
            holder.tvZanUp.setText(listData.get(position).getIsclickCount() + "");
            holder.tvZanDown.setText(listData.get(position).getIsstampCount() + "");
            // An isclick of 1 selects the liked icon and any other value the plain one. The
            // dislike icon below uses the value 2 of isstamp instead.
            if (listData.get(position).getIsclick() == 1) {
                Drawable tsDrawable_right = mActivity.getResources().getDrawable(R.drawable.qz_zan2);
                // setCompoundDrawables draws using the drawable's bounds, so they are set to its
                // minimum size first or the icon would not show.
                tsDrawable_right.setBounds(0, 0, tsDrawable_right.getMinimumWidth(), tsDrawable_right.getMinimumHeight());
                holder.tvZanUp.setCompoundDrawables(tsDrawable_right, null, null, null);
            } else {
                Drawable tsDrawable_right = mActivity.getResources().getDrawable(R.drawable.qz_zan1);
                tsDrawable_right.setBounds(0, 0, tsDrawable_right.getMinimumWidth(), tsDrawable_right.getMinimumHeight());
                holder.tvZanUp.setCompoundDrawables(tsDrawable_right, null, null, null);
            }
            if (listData.get(position).getIsstamp() == 2) {
                Drawable tsDrawable_right = mActivity.getResources().getDrawable(R.drawable.qz_wenti_fandui);
                tsDrawable_right.setBounds(0, 0, tsDrawable_right.getMinimumWidth(), tsDrawable_right.getMinimumHeight());
                holder.tvZanDown.setCompoundDrawables(tsDrawable_right, null, null, null);
            } else {
                Drawable tsDrawable_right = mActivity.getResources().getDrawable(R.drawable.qz_wenti_fandui_1);
                tsDrawable_right.setBounds(0, 0, tsDrawable_right.getMinimumWidth(), tsDrawable_right.getMinimumHeight());
                holder.tvZanDown.setCompoundDrawables(tsDrawable_right, null, null, null);
            }

            // Falls back to an empty path when the user has no avatar, so getFileUrl always gets a
            // non-null string.
            String userImagePath = "";
            if (!TextUtils.isEmpty(listData.get(position).getCommentuser().getUserimagepath())) {
                userImagePath = listData.get(position).getCommentuser().getUserimagepath();
            }
            ImageLoader.getInstance().displayImage(URL.getFileUrl(userImagePath), holder.ivHeader, options);
            // The parent style shows the footer with counts and hides the right-hand time. The
            // child style does the reverse and makes the whole row show a toast with its position.
            if (TextUtils.equals(typeFrom, "father_commenter")) {
                holder.llFooterLayout.setVisibility(View.VISIBLE);
                holder.tvTimeRight.setVisibility(View.GONE);
            } else if (TextUtils.equals(typeFrom, "child_commenter")) {
                holder.llFooterLayout.setVisibility(View.GONE);
                holder.tvTimeRight.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show("click  " + position);
                    }
                });
            }



            // Listeners are set again on every bind so the captured position matches the row now
            // shown, not the one the recycled view last held.
            holder.tvZanUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.clickZanUp(listData.get(position).getQuestioncommentNo(), listData.get(position).getIsclick());
                    }
                }
            });

            holder.tvZanDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.clickZanDown(listData.get(position).getQuestioncommentNo(), listData.get(position).getIsstamp());
                    }
                }
            });
        }
        return convertView;
    }


    /**
     * Events sent to the owner of the list. Each passes the comment number, and the like and
     * dislike events also pass the comment's current flag.
     */
    public interface QuestionInfoCallBack {
        void clickComent(String questioncommentNO, String commentUserName);

        void clickZanUp(String questioncommentNO, int isclick);

        void clickZanDown(String questioncommentNO, int isstamp);
    }

    /**
     * Holds the row's child views so that findViewById runs once per inflated row, not on every
     * bind.
     */
    final class ViewHolder {
        private LinearLayout llFooterLayout;
        ImageView ivHeader;
        TextView tvName;
        TextView tvContent;
        TextView tvTime;
        private TextView tvTimeRight;
        TextView tvComment;
        TextView tvZanUp;
        TextView tvZanDown;

        public ViewHolder(View view) {
            llFooterLayout = (LinearLayout) view.findViewById(R.id.ll_layout);
            ivHeader = (ImageView) view.findViewById(R.id.iv_user_icon_q);
            tvName = (TextView) view.findViewById(R.id.tv_user_name);
            tvContent = (TextView) view.findViewById(R.id.tv_cotent);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvTimeRight = (TextView) view.findViewById(R.id.tv_user_time);
            tvComment = (TextView) view.findViewById(R.id.tv_comment);
            tvZanUp = (TextView) view.findViewById(R.id.tv_zan_up);
            tvZanDown = (TextView) view.findViewById(R.id.tv_zan_down);

        }
    }
}
