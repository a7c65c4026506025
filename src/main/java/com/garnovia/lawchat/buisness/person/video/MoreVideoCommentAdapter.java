/*
 * Binds a flat list of video comments to item_video_comment rows, showing each comment's name,
 * time, avatar, like count, reply count and content, with replies marked as such. For each comment
 * the row's header area is hidden, and the divider is dropped on the last row. A delete action
 * appears only on comments whose observer equals the current user's relative name. Delete, reply
 * and like-state binding go to an optional CallBack, each behind a null check. The SectionIndexer
 * methods report no sections.
 */
package com.garnovia.lawchat.buisness.person.video;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.model.entity.discover.VideoInfoResult;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 视频全部评论
 */
public class MoreVideoCommentAdapter extends BaseAdapter implements SectionIndexer{

    private LayoutInflater inflater;
    private Context context;
    private DisplayImageOptions options;
    private List<VideoInfoResult.VideoInfo.VideoComment> data;
    private CallBack callBack;

    public MoreVideoCommentAdapter(Context context, List<VideoInfoResult.VideoInfo.VideoComment> data){
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        // Avatar options: the morentouxiang drawable shows while loading, on failure and for an
        // empty URI; images are cached in memory and on disk with corners rounded by 8 pixels.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.morentouxiang)
                .showImageForEmptyUri(R.drawable.morentouxiang)
                .showImageOnLoading(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(8)).build();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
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
        // The row id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_video_comment,null);
            holder = new VideoViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (VideoViewHolder) convertView.getTag();
        }
        // Rows are recycled, so the divider is reset to visible before being hidden for the last
        // position only.
        holder.line.setVisibility(View.VISIBLE);
        if(position== getCount()-1){
            holder.line.setVisibility(View.GONE);
        }

        // Delete starts hidden on every bind and is shown below only for the current user's own
        // comment; a null comment keeps it hidden.
        holder.tv_delete.setVisibility(View.GONE);
        final VideoInfoResult.VideoInfo.VideoComment videoComment = data.get(position);
        if(videoComment!= null){
            //非头部的更多评论
            holder.moreLayout.setVisibility(View.GONE);
            // TextUtils.equals treats two nulls as equal, so a comment with no observer still
            // shows delete when the user's relative name is also null.
            if(android.text.TextUtils.equals(BaseApplication.getUserInfo().getUserRelativeName(),videoComment.getObserver())){
                holder.tv_delete.setVisibility(View.VISIBLE);
            }
            setCommentInfo(holder,videoComment);
            // Passes the row position along with the comment to the callback.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callBack!= null){
                        callBack.delete(position,videoComment);
                    }
                }
            });
            // The reply control's label is the comment's child comment count from
            // getChlidcommcount.
            holder.tv_reply.setText(""+videoComment.getChlidcommcount());
            holder.tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reply target name is the nickname, falling back to the account name when
                    // the nickname is empty.
                    String name ;
                    if(!android.text.TextUtils.isEmpty(videoComment.getObserverNickName())){
                        name = videoComment.getObserverNickName();
                    }else{
                        name = videoComment.getObserverName();
                    }
                    if(callBack!= null){
                        callBack.send(videoComment.getId(),name,videoComment);
                    }
                }
            });
            // The callback applies like state on every bind because the RadioGroup belongs to a
            // recycled row.
            if(callBack!= null){
                callBack.setPraise(position,videoComment,holder.rg_praise);
            }
        }

        return convertView;
    }

    /**
     * Builds the row's text and avatar the same way as MoreCommentAdapter.setCommentInfo. The
     * nickname wins over the name, the time is blank when the creation time is not positive, and
     * content with pid 0 is plain text with emoticons. Any other pid gives a reply line colored by
     * setCommentText.
     */
    private void setCommentInfo(VideoViewHolder holder,VideoInfoResult.VideoInfo.VideoComment comment ){
        String observerNickName = comment.getObserverNickName();
        String observerName = comment.getObserverName();

        if(android.text.TextUtils.isEmpty(observerNickName)){
            holder.tv_name.setText(observerName);
        }else{
            holder.tv_name.setText(observerNickName);
        }
        holder.rb_parise.setText(""+comment.getIsclicklike());
        if(comment.getCreatime()> 0){
            holder.tv_time.setText(CalculateDistance.calculateDate(comment.getCreatime()));
        }else{
            holder.tv_time.setText("");
        }
        int pid = comment.getPid();
        String content = comment.getContent();
        if(pid== 0){
            Spannable span = SmileUtils.getSmiledText(context,content);
            holder.tv_comment.setText(span);
        }else{
            String observeredName = comment.getObserveredName();
            String msg ;
            if(android.text.TextUtils.isEmpty(comment.getObserveredNickName())){
                observeredName = comment.getObserveredName();
                msg = "回复"+observeredName+":"+content;
            }else{
                observeredName = comment.getObserveredNickName();
                msg = "回复"+observeredName+":"+content;
            }
            setCommentText(msg,observeredName,holder.tv_comment);
        }
        List<String> observerImgPath = comment.getObserverImgPath();
        if(observerImgPath!= null&&observerImgPath.size()> 0){
            ImageLoader.getInstance().displayImage(com.garnovia.lawchat.net.request.URL.getFileUrl(observerImgPath.get(0)), holder.pl_cion,options);
        }else{
            // With no image path, a fixed drawable URI replaces any avatar left on the recycled
            // row.
            ImageLoader.getInstance().displayImage("drawable://2131165567", holder.pl_cion,options);
        }
    }

    /**
     * No sections: an empty array is returned, and every position and section maps to 0.
     */
    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Holds one row's views, including the header title and header layout that come from the same
     * row layout.
     */
    class VideoViewHolder {
        public ImageView pl_cion;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_reply;
        public TextView tvTitle;
        public TextView tv_comment;
        public RadioButton rb_parise;
        public RadioGroup rg_praise;
        public TextView tv_delete;
        private LinearLayout moreLayout;
        private View line;

        public VideoViewHolder(View view){
            pl_cion = (ImageView) view.findViewById(R.id.v_comment_icon);
            tv_name = (TextView) view.findViewById(R.id.v_comment_name);
            tv_time = (TextView) view.findViewById(R.id.v_comment_time);
            tv_reply = (TextView) view.findViewById(R.id.v_comment_reply);
            tvTitle = (TextView) view.findViewById(R.id.more_comment_hot_tv);
            tv_comment = (TextView) view.findViewById(R.id.v_comment_info);
            tv_delete = (TextView) view.findViewById(R.id.v_comment_delete);
            rb_parise = (RadioButton) view.findViewById(R.id.rb_comment_praise);
            rg_praise = (RadioGroup) view.findViewById(R.id.rg_comment_parise);
            moreLayout = (LinearLayout) view.findViewById(R.id.video_more_header_layout);
            line = view.findViewById(R.id.video_list_line);
        }
    }

    /**
     * The three color spans assume a two-character prefix followed by name. With name length n and
     * text length L, 0–2 and n+2 to L are dark gray and 2 to n+2 is blue; for example, n = 3 and L
     * = 8 make 2–5 blue.
     */
    private void setCommentText(String cotent,String name,TextView view){
        Spannable span = SmileUtils.getSmiledText(context,cotent);
        span.setSpan(new ForegroundColorSpan(Color.rgb(55,60,80)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.rgb(40,180,255)),2, name.length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.rgb(55,60,80)), name.length()+2, cotent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }
    /**
     * send gets the comment id, the name to reply to and the comment; delete gets the row position
     * and the comment; setPraise binds like state onto the row's RadioGroup.
     */
    interface CallBack{
        void send(int id,String name,VideoInfoResult.VideoInfo.VideoComment itemComment);
        void setPraise(int position,VideoInfoResult.VideoInfo.VideoComment comment,RadioGroup rg);
        void delete(int position,VideoInfoResult.VideoInfo.VideoComment itemComment);
    }
}
